package com.pribedex.datatools.dtp.sqltools.result.core;

/**
 * This interface defines a message consisting of a String. 
 */
public interface IMessageInformation extends IResultInformation {
    /**
     * Get the message.
     * @return the message
     */
    String getMessage();
}
