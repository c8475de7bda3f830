package com.pribedex.datatools.xsltgenerator.internal.xsltwriter;

/**
 * Listener of XSLT changes
 */
public interface IXsltWriterListener {

	/**
	 * Called when a XsltWriterState changes
	 * @param eventObj
	 */
	public void xsltWriterStateChanged(XsltStateChangeEvent eventObj);
}
