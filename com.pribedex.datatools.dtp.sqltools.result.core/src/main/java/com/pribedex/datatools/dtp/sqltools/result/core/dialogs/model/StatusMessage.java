package com.pribedex.datatools.dtp.sqltools.result.core.dialogs.model;

import java.text.MessageFormat;

/**
 * A message with a status.  Used for displaying validity of input.
 * 
 */
public final class StatusMessage {
    public enum Status {
        OK, ERROR
    }

    private Status status;
    private String message;

    /**
     * Creates a status with the given status and message.
     * 
     * @param status status of message (OK, ERROR, etc.)
     * @param message message itself
     */
    public StatusMessage(Status status, String message) {
        this.status = status;
        this.message = message;
    }

    /**
     * Creates a status with the given status and 
     * message (created from the given message format and arguments (if present)
     * 
     * @param status status of message (OK, ERROR, etc.)
     * @param messageFormat format of message
     * @param args arguments to substitute in format
     */
    public StatusMessage(Status status, String messageFormat, Object[] args) {
        // MessageFormat treats braces and single quotes in messageFormat specially, so literal
        // ones must be escaped. An empty format gives an empty message.
        this.status = status;
        this.message = MessageFormat.format(messageFormat, args);
    }

    /**
     * Gets current status.
     * 
     * @return status of message
     */
    public Status getStatus() {
        return status;
    }

    /**
     * Gets the message itself that conveys the status.
     * 
     * @return message
     */
    public String getMessage() {
        return message;
    }

    /**
     * Two messages are equal when both status and text match. Status and message must be non-null
     * here, because both are dereferenced on the other object.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof StatusMessage) {
            StatusMessage that = (StatusMessage) obj;
            if (that.status.equals(status) && that.message.equals(message)) {
                return true;
            } else
                return false;
        } else
            return false;
    }

    @Override
    public int hashCode() {
        // The hash combines the same two fields used by equals, which keeps it consistent with
        // equality.
        return status.hashCode() ^ message.hashCode();
    }
}
