package com.pribedex.datatools.jxsp;

/**
 * This is the interface implemented by the tab panel that contains the
 * package source contents.
 */
public interface IJXSPSource {

    public void updateAttributesFromSource();
    
    public void setOverLoadIndex(int final_index);
    
    /**
     * Can throw any Exception, so callers must handle a failed load.
     */
    public void loadNewSourceFile () throws Exception;
}
