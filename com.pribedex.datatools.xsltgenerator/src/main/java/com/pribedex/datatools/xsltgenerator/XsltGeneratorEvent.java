/*
 * Carries the event source together with the generator state and message computed at the moment
 * the event was fired. toString shows the source and the state but leaves out the message.
 */
package com.pribedex.datatools.xsltgenerator;

import com.pribedex.datatools.xsltgenerator.IXsltGenerator.GeneratorState;

import java.util.EventObject;

public final class XsltGeneratorEvent extends EventObject {

	private static final long serialVersionUID = 831206768611612533L;

	private GeneratorState generatorState;
	private String generatorStateMessage;
	
	public XsltGeneratorEvent(Object source, GeneratorState generatorState,
			String generatorStateMessage) {
		super(source);
		this.generatorState = generatorState;
		this.generatorStateMessage = generatorStateMessage;
	}

	public GeneratorState getGeneratorState() {
		return generatorState;
	}
	
	public String getGeneratorStateMessage() {
		return generatorStateMessage;
	}

	public String toString() {
		return "[" + source + "," + generatorState + "]";
	}
}
