package com.pribedex.datatools.dtp.sqltools.db.teradata.parameterized;

import com.pribedex.datatools.dtp.sqltools.db.teradata.Messages;
import com.pribedex.datatools.dtp.sqltools.db.teradata.TeradataGroupSQLResultRunnable;

import java.sql.Connection;
import java.util.HashMap;
import java.util.List;

import org.eclipse.datatools.sqltools.core.DatabaseIdentifier;
import org.eclipse.datatools.sqltools.core.dbitem.ParameterDescriptor;

/**
 * Runs a parameterized script with the given values, on a connection it leaves open.
 */
public class ParameterizedResultRunnable extends TeradataGroupSQLResultRunnable {

    /**
     * @param normalizedSql the script with every marker as "?"
     * @param originalSql the script as written, shown with the results
     * @param values one value (a string, or null for SQL NULL) per descriptor, in marker order
     */
    public ParameterizedResultRunnable(Connection conn, String normalizedSql, String originalSql, Runnable postRun,
            DatabaseIdentifier databaseIdentifier, String consumerName, ParameterDescriptor[] pds, List values) {
        super(conn, false, new String[] { normalizedSql }, null, postRun, databaseIdentifier, true,
            map(pds, values, originalSql), Messages.TERADATA_GROUP_EXECUTION, consumerName);
    }

    private static HashMap<String, Object> map(ParameterDescriptor[] pds, List values, String originalSql) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put(PARAMETER_DESCRIPTORS, pds);
        map.put(PARAMETER_VALUES, values);
        map.put(ORIGINAL_SQL, originalSql);
        return map;
    }
}
