package com.pribedex.datatools.xsltgenerator.internal.xsltwriter;

/**
 * Transfer Object which contains a state to be transfered to GUI layers
 *
 */
public final class XsltWriterState {
	
	/**
	 * State of xslt writer
	 */
	public IXsltWriter.XsltGeneratorState xsltGeneratorState;
	
	/**
	 * Message to be displayed to user - error or warning or just info
	 */
	public String localizedMessage;
	
	/** constructor */
	public XsltWriterState(IXsltWriter.XsltGeneratorState xsltGeneratorState, String localizedMessage) {
		// Both fields are public and mutable, stored without checks. Either may be null.
		this.xsltGeneratorState = xsltGeneratorState;
		this.localizedMessage = localizedMessage;
	}
	
}
