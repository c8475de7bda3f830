package com.pribedex.datatools.dtp.sqltools.result.core;

/**
 * A checked exception that carries a reason beside the optional message and cause.
 */
public final class ResultsException extends Exception {

    /**
     * A fixed serialVersionUID keeps serialized instances compatible while the fields stay the
     * same.
     */
    private static final long serialVersionUID = 4314313382395302970L;
    private ExceptionReason reason;

    
    /**
     * Lets callers branch on the kind of failure without parsing the message.
     */
    public enum ExceptionReason {
        /** sql exception*/
        SqlException,
        /** invalid row number */
        InvalidRow,
        /** nested exception */
        NestedException;
    }

    
    /**
     * Constructor with reason.
     * @param reason the reason
     */
    public ResultsException(ExceptionReason reason) {
        // Message and cause are both null.
        this(reason, null, null);
    }

    /**
     * Constructor with reason and message.
     * @param reason the reason
     * @param message the message
     */
    public ResultsException(ExceptionReason reason, String message) {
        this(reason, message, null);
    }

    /**
     * Constructor with reason and cause.
     * @param reason the reason
     * @param cause the cause
     */
    public ResultsException(ExceptionReason reason, Throwable cause) {
        this(reason, null, cause);
    }

    /**
     * Constructor with reason, message, and cause.
     * @param reason the reason
     * @param message the message
     * @param cause the cause
     */
    public ResultsException(ExceptionReason reason, String message, Throwable cause) {
        // The reason is stored as given and may be null.
        super(message, cause);
        this.reason = reason;
    }

    /**
     * Get the reason.
     * @return the reason
     */
    public ExceptionReason getReason() {
        return reason;
    }


}
