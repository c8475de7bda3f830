package com.pribedex.datatools.jxsp;

/**
 * The interface implemented by the tab page for editing JUDF attributes. 
 */
public interface IJXSPPage {

    /**
     * Receives the text to show as the page's status.
     */
    public void updateStatus(String message);
    
    public void updateFileAttributes(JXSPAttributes dailog);
    
    public void updateDialogAttributes(JXSPAttributes files);

    public void setChanged();

}
