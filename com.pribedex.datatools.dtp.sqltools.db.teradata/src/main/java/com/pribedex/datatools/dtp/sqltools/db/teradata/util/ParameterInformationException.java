package com.pribedex.datatools.dtp.sqltools.db.teradata.util;

/**
 * The parameters of a parameterized statement could not be worked out; the cause tells why.
 */
public final class ParameterInformationException extends Exception {

    private static final long serialVersionUID = 1L;

    public ParameterInformationException(String message, Throwable cause) {
        super(message, cause);
    }
}
