/*
 * Wraps one message string, fixed at construction, for callers that expect an IMessageInformation;
 * a null message is stored and returned unchanged.
 */
package com.pribedex.datatools.dtp.sqltools.result.core.internal;

import com.pribedex.datatools.dtp.sqltools.result.core.IMessageInformation;

public class MessageInformation implements IMessageInformation {
    private String message;
    
    public MessageInformation (String message) {
    	this.message = message;
    }
    
    public String getMessage() {
    	return message;
    } 

}
