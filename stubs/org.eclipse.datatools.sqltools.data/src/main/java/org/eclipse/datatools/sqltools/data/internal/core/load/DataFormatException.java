// Stand-in for DTP's org.eclipse.datatools.sqltools.data.internal.core.load.DataFormatException (table data
// core): a line of a load file that does not fit the table. Own code; only the members this repository calls.
package org.eclipse.datatools.sqltools.data.internal.core.load;

public class DataFormatException extends Exception {

    private static final long serialVersionUID = 1L;

    public DataFormatException(String message) {
        super(message);
    }
}
