package com.pribedex.datatools.xsltgenerator.internal.xsltwriter;

/**
 * Exception thrown when an error occurs while generating XSLT
 * 
 * 
 */
public final class XsltWriterException extends Exception {
	private static final long serialVersionUID = 4581903089360201531L;

	/**
	 * This is the generator state describing the failure. writeXslt always passes GenerationError.
	 */
	private IXsltWriter.XsltGeneratorState error;

	/**
	 * Constructor
	 * 
	 * @param error
	 * @param message
	 * @param cause
	 */
	public XsltWriterException(IXsltWriter.XsltGeneratorState error, String message, Throwable cause) {
		super(message, cause);
		this.error = error;
	}

	/**
	 * Constructor
	 * 
	 * @param error
	 * @param message
	 */
	public XsltWriterException(IXsltWriter.XsltGeneratorState error, String message) {
		// There is no underlying cause, so null is passed.
		this(error, message, null);
	}

	/**
	 * @return error
	 */
	public IXsltWriter.XsltGeneratorState getError() {
		return error;
	}

}
