package com.pribedex.datatools.dtp.sqltools.db.teradata.services;

/**
 * A script could not be split into statements (a literal, quoted name or comment does not end).
 */
public final class TeradataSplitParserException extends Exception {

    private static final long serialVersionUID = 1L;

    public TeradataSplitParserException(String message) {
        super(message);
    }
}
