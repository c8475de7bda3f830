package com.pribedex.datatools.util.dao;

import com.pribedex.datatools.util.db.DBAccessException;

import java.sql.SQLException;
import java.text.MessageFormat;

/**
 * This is wrapper exception for all DAO specific
 * exceptions
 */
public class DAOException extends Exception {

    private static final long serialVersionUID = -6900218486222707872L;

    /**
     * Constructor
     */
    public DAOException() {
        super();
    }

    /**
     * Constructor
     * @param message the exception message
     * @param cause exception cause
     */
    public DAOException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Constructor
     * @param message exception message
     */
    public DAOException(String message) {
        super(message);
    }

    /**
     * Constructor
     * @param cause the exception cause
     */
    public DAOException(Throwable cause) {
        super(cause);
    }
    
    /**
     * Builds a message from the cause of this exception.
     * @return for a SQLException cause, this message with the SQL state, code and message;
     * for a DBAccessException cause, its message with its error code; otherwise the cause's message,
     * or this message if there is no cause.
     */
    public final String getNestedMsg() {
        final Throwable ne = getCause();
        if(ne instanceof SQLException) {
            final int sqlCode = ((SQLException)ne).getErrorCode();
            final String sqlState = ((SQLException)ne).getSQLState();
            final String sqlMsg = ((SQLException)ne).getMessage();
            return MessageFormat.format("{0}" + System.getProperty("line.separator") + "SQLState = {1}" + System.getProperty("line.separator") + "SQLCode = {2}" + System.getProperty("line.separator") + "{3}", getMessage(), sqlState, String.valueOf(sqlCode), sqlMsg);
        } else if(ne instanceof DBAccessException) {
            return ne.getMessage() + ": " + ((DBAccessException)ne).getErrorCode();
        } else { 
            return ne == null ? getMessage() : ne.getMessage();
        }
    }
}
