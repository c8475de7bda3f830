package com.pribedex.datatools.jxsp;

/**
 * This is the interface implemented by the class that validated JAR files.
 */
public interface IJarValidator {

    /**
     * Validation results are reported as a message plus a header string.
     */
    public String getErrorMessage();
    
    public String getHeader();
}
