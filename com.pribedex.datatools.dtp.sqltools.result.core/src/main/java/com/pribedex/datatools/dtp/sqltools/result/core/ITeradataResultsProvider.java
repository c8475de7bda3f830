package com.pribedex.datatools.dtp.sqltools.result.core;

import com.pribedex.eclipse.datatools.sqltools.result.OperationCommand;

import java.util.Iterator;

/**
 * This interface allows the presentation layer to see the raw ResultSet,
 * or a list of Parameters.
 */
public interface ITeradataResultsProvider {
    /**
     * Whether the rows are a real result set or parameter values, so the presentation layer can
     * treat them accordingly.
     */
    enum ResultsType {
        ResultSet, Parameters
    }
    
    /**
     * Column metadata describing the rows returned by getRowData and getAllRecords.
     */
    ITeradataResultSetMetadata getMetadata();

    /**
     * Get the row count
     * @return the row count
     */
    int getRowCount();

    /**
     * Get data for one row
     * @param rowNumber the row [0-based index]
     * @return data for the one row
     * @throws ResultsException on fetch error
     */
    ITeradataResultSetRow getRowData(int rowNumber) throws ResultsException;

    /**
     * Get all the records
     * @return everything
     * @throws ResultsException
     */
    Iterator<ITeradataResultSetRow> getAllRecords() throws ResultsException;


    /**
     * Get the operation command
     * @return the operation command
     */
    OperationCommand getOperationCommand();
    /**
     * Used to determine if this provider is providing an actual result set or parameters
     * back and how the presentation framework should treat the data.
     * 
     * @return type of result
     */
    ResultsType getResultsType();
}
