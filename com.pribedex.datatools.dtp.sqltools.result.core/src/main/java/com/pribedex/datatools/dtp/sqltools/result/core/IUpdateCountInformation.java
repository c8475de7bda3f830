package com.pribedex.datatools.dtp.sqltools.result.core;

/**
 * This interface defines an update count. 
 */
public interface IUpdateCountInformation extends IResultInformation {
    
    /**
     * Get the update count.
     * @return the update count
     */
    int getUpdateCount();

}
