/*
 * Checked exception with a message and an optional cause, thrown when a build file cannot be read
 * or fails a check.
 */
package com.pribedex.datatools.util.xml;

public final class ParseSQLAntException extends Exception {
    
    public ParseSQLAntException(String msg) {
        super(msg);        
    }
 
    public ParseSQLAntException(String msg, Throwable e) {
        super(msg, e);
    }
}
