package com.pribedex.datatools.xsltgenerator.internal.simplifiedschema;

/**
 * Generic exception for {@link ISimplifiedSchema}.
 */
public final class SimplifiedSchemaException extends Exception {

    /**
     * Serial ID.
     */
    private static final long serialVersionUID = -7409328634000227582L;

    /**
     * Constructor.
     */
    public SimplifiedSchemaException() {
    }

    /**
     * Constructor.
     * @param message Exception message.
     * @param cause Root cause of the exception.
     */
    public SimplifiedSchemaException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Constructor.
     * @param message Exception message.
     */
    public SimplifiedSchemaException(String message) {
        super(message);
    }

    /**
     * Constructor.
     * @param cause Root cause of the exception.
     */
    public SimplifiedSchemaException(Throwable cause) {
        super(cause);
    }

}
