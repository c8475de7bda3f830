package com.pribedex.datatools.xsltgenerator.internal.xsltwriter;

import java.util.EventObject;

/**
 * An Event to indicate when an XSLT state changes
 * 
 * 
 */
public final class XsltStateChangeEvent extends EventObject {
	private static final long serialVersionUID = 7955278010704841267L;
	/**
	 * Only the constructor sets this value: the generator state reported to listeners. The source
	 * is the object passed in.
	 */
	private IXsltWriter.XsltGeneratorState state;

	/**
	 * @param source
	 * @param state
	 */
	public XsltStateChangeEvent(Object source, IXsltWriter.XsltGeneratorState state) {
		super(source);
		this.state = state;
	}

	/**
	 * @return xslt generator state
	 */
	public IXsltWriter.XsltGeneratorState getState() {
		return state;
	}


}
