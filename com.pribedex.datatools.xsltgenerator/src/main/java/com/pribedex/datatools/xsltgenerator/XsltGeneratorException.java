/*
 * Checked exception for generator failures, tagged with a required ExceptionType that carries the
 * user-facing localized text. The free-form message and the cause given to a constructor stay
 * available through getMessage and getCause, while getLocalizedMessage always returns the type's
 * text.
 */
package com.pribedex.datatools.xsltgenerator;

public final class XsltGeneratorException extends Exception {

	private static final long serialVersionUID = 4677302894225361742L;
	
	/**
	 * Each constant stores the matching localized text from the constants below when the enum is
	 * initialized.
	 */
	public static enum ExceptionType {
		InvalidSchemaSpecifier(INVALID_SCHEMA_SPECIFIER_MESSAGE),
		InvalidSourceSchema(INVALID_SOURCE_SCHEMA_MESSAGE),
		InvalidTargetSchema(INVALID_TARGET_SCHEMA_MESSAGE),
		OnlyRecursiveElements(ONLY_RECURSIVE_ELEMENTS_MESSAGE),
		UserCancelledOperation(USER_CANCELLED_OPERATION_MESSAGE),
		CannotCreateInternalXsltGenerator(CANNOT_CREATE_INTERNAL_XSLT_GENERATOR_MESSAGE),
		XsltWriterFailed(XSLT_WRITER_FAILED_MESSAGE), 
		XslReaderFailed(XSL_READER_FAILED_MESSAGE),
		XslDoesntContainEncodedInformation(XSL_DOESNT_CONTAIN_ENCODED_INFORMATION_MESSAGE),
		NoElements(XSL_DOESNT_CONTAIN_ANY_ELEMENTS),
		GeneratorStateIsError(GENERATOR_STATE_IS_ERROR);
		
		private String message;
		
		ExceptionType(String message) {
			this.message = message;
		}
		
		public String getMessage() {
			return this.message;
		}
	}
	
	/**
	 * These are not compile-time constants: each one takes its value from a Messages field when
	 * this class is initialized.
	 */
	public static final String INVALID_SCHEMA_SPECIFIER_MESSAGE = 
		Messages.XsltGeneratorException_0;
	public static final String ONLY_RECURSIVE_ELEMENTS_MESSAGE = 
		Messages.XsltGeneratorException_1;
	public static final String USER_CANCELLED_OPERATION_MESSAGE =
		Messages.XsltGeneratorException_2;
	public static final String CANNOT_CREATE_INTERNAL_XSLT_GENERATOR_MESSAGE = 
		Messages.XsltGeneratorException_3;
	public static final String XSLT_WRITER_FAILED_MESSAGE = 
		Messages.XsltGeneratorException_4;
	public static final String XSL_READER_FAILED_MESSAGE =
		Messages.XsltGeneratorException_5;
	public static final String XSL_DOESNT_CONTAIN_ENCODED_INFORMATION_MESSAGE =
		Messages.XsltGeneratorException_6;
	public static final String XSL_DOESNT_CONTAIN_ANY_ELEMENTS =
		Messages.XsltGeneratorException_7;
	public static final String GENERATOR_STATE_IS_ERROR =
		Messages.XsltGeneratorException_8;
	public static final String INVALID_SOURCE_SCHEMA_MESSAGE =
		Messages.XsltGeneratorException_9;
	public static final String INVALID_TARGET_SCHEMA_MESSAGE =
		Messages.XsltGeneratorException_10;
	
	private ExceptionType exceptionType;
	
	public XsltGeneratorException(ExceptionType exceptionType) {
		this(null, null, exceptionType );
	}
	
	public XsltGeneratorException (String message, ExceptionType exceptionType) {
		this(message, null, exceptionType);
	}


	public XsltGeneratorException(Throwable cause, ExceptionType exceptionType) {
		this(null, cause, exceptionType);
	}
	
	/**
	 * The other constructors delegate here. The message and the cause may be null, but a null type
	 * is rejected with NullPointerException.
	 */
	public XsltGeneratorException(String message, Throwable cause, ExceptionType exceptionType) {
		super(message, cause);
		if (exceptionType == null) {
			throw new NullPointerException("null exceptionType");
		}
		this.exceptionType = exceptionType;
	}

	public ExceptionType getExceptionType() {
		return this.exceptionType;
	}
	
	/**
	 * Ignores the constructor's message, so Throwable.toString shows the type's text; getMessage
	 * still returns the detail text.
	 */
	public String getLocalizedMessage() {
		return exceptionType.getMessage();
	}
}
