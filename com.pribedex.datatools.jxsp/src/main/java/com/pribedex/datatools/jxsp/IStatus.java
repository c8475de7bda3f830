package com.pribedex.datatools.jxsp;

/**
 * An interface to clients that can update the status bar.
 */
public interface IStatus {

    /**
     * Receives the text to show in the status bar.
     */
    public void updateStatus(String message);
}
