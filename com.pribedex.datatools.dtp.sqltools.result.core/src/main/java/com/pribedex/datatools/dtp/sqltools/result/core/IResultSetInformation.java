package com.pribedex.datatools.dtp.sqltools.result.core;

/**
 * This interface defines a result set consisting of rows. 
 */
public interface IResultSetInformation extends IResultInformation {

    /**
     * Get the row count.
     * @return the row count
     */
    int getRowCount();

}
