package com.pribedex.datatools.dtp.sqltools.resultview;

/**
 * Listener for changes to a result set model.
 */
public interface IRSModelChangeListener {
    /**
     * Called when the result set model has changed.
     *
     * @param event the change event
     */
    public void modelChanged(RSModelChangeEvent event);
}
