package com.pribedex.datatools.dtp.sqltools.result.core;

import java.io.Serializable;

/**
 * This holds one row of data.
 */
public interface ITeradataResultSetRow extends Serializable {


    /**
     * Get the data for a row as an array of objects.
     * @return all the data for the row
     * @throws ResultsException on fetch error
     */
    Object[] getData() throws ResultsException;
    
    /**
     * Get a specific datum from the row [0-based index].
     * @param column the column
     * @return the object for the column
     * @throws ResultsException on fetch error
     */
    Object getData(int column) throws ResultsException;
}
