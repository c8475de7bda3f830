package com.pribedex.eclipse.datatools.sqltools.result.export;

import com.pribedex.eclipse.datatools.sqltools.result.IResultSetObject;
import com.pribedex.eclipse.datatools.sqltools.result.model.IResultInstance;

import java.io.IOException;
import java.util.List;
import java.util.Properties;

/**
 * Writes results to a file in one format. Outputters are registered on the extension point
 * com.pribedex.eclipse.datatools.sqltools.result.resultSetOutputter and offered by the export wizard.
 */
public abstract class AbstractOutputter {

    public abstract void output(IResultSetObject resultSet, Properties props, String path) throws IOException;

    /** Writes the result sets held by the instance. */
    public abstract void output(IResultInstance resultInstance, Properties props, String path) throws IOException;

    public abstract void output(List<IResultSetObject> resultSets, Properties props, String path) throws IOException;
}
