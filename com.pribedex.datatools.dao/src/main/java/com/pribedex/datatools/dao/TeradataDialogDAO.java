/*
 * Runs administrative statements for a database dialog: dropping a journal table, installing,
 * replacing, removing and re-pathing Java JARs, listing profiles, roles and databases, reporting
 * space usage, and probing SQLJ. SQL text is fetched by key through getSQL. Names and literals are
 * escaped by quoteName or singleQuoteString, then filled in with MessageFormat before setQuery and
 * update, or a query helper, run it. Each JAR method reads the session's current default database,
 * switches to the target schema, does its work and restores the saved default in a finally block.
 * A failure while restoring is logged, not thrown.
 */
package com.pribedex.datatools.dao;

import com.pribedex.datatools.dao.util.ExtraPathClassLoader;
import com.pribedex.datatools.util.dao.DAOException;
import com.pribedex.datatools.util.dao.JdbcDAO;
import com.pribedex.datatools.util.db.DefaultRowProcessor;
import com.pribedex.datatools.util.db.ListMapResultSetProcessor;
import com.pribedex.datatools.util.db.TrimOperator;
import com.pribedex.datatools.util.db.TrimTrailingOperator;

import java.sql.SQLException;
import java.sql.SQLWarning;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TeradataDialogDAO extends JdbcDAO implements DialogDAO
{

    /**
     * Column label read from the single-row result of DialogSQL_0002; it must match exactly, or
     * getDefaultDB returns null.
     */
    private static final String CURRENT_DATABASE_COLUMN_NAME = "Current DataBase";
    private static final char QUOTE = '"';
    private static final String QUOTE_STRING = "\"";
    private static final String APOSTROPHE = "'";
    /**
     * Driver error codes compared with SQLException.getErrorCode or SQLWarning.getErrorCode; each
     * probe tests for exactly one of them.
     */
    private static final int DATABASE_DOESNT_EXIST_ERRORCODE = 3802;
    private static final int NO_PERMISSION_TO_ACCESS_ERRORCODE = 3524;
    private static final int JAVA_METHOD_MISSING_FROM_EXTRENAL_NAME = 7980;

    @Override
    public final boolean dropJournalTable(String database) throws DAOException
    {
        String dropSQL = getSQL("DialogSQL_0001");
        // The database name becomes a quoted identifier before it fills {0}, so names with spaces
        // or quotes survive.
        database = quoteName(database);
        dropSQL = MessageFormat.format(dropSQL, database);
        setQuery(dropSQL);
        update();
        return true;
    }

    private final String getDefaultDB() throws DAOException
    {
        String defaultName = null;
        // The null argument means the query takes no parameter; the single returned row maps
        // column labels to values.
        Map<String, Object> dbColumns = runQuery("DialogSQL_0002", (String) null);
        defaultName = (String) dbColumns.get(CURRENT_DATABASE_COLUMN_NAME);
        return defaultName;
    }

    private void setDefaultDB(String defaultDB) throws DAOException
    {
        String databaseSQL = getSQL("DialogSQL_0003");
        String quotedDefaultDB = quoteName(defaultDB);
        databaseSQL = MessageFormat.format(databaseSQL, quotedDefaultDB);
        setQuery(databaseSQL);
        update();
    }

    private String quoteName(String name)
    {
        // Doubles every double quote, then wraps the result in double quotes, e.g. a"b becomes
        // "a""b".
        return QUOTE + name.replaceAll(QUOTE_STRING, QUOTE_STRING + QUOTE_STRING) + QUOTE;
    }

    @Override
    public void removeJxspJar(String jarIdName, String schema) throws DAOException
    {
        // The current default is saved before switching so the finally block can restore it; if
        // either of these two calls throws, the try is never entered and nothing is restored.
        String defaultDB = getDefaultDB();
        setDefaultDB(schema);
        try
        {
            String removeSQL = getSQL("DialogSQL_0004");
            // The JAR id is inlined as a string literal, e.g. my'jar becomes 'my''jar'.
            jarIdName = singleQuoteString(jarIdName);
            removeSQL = MessageFormat.format(removeSQL, jarIdName);
            setQuery(removeSQL);
            update();
        }
        finally
        {
            // Restore failures are only logged, so an exception from the removal itself is the one
            // that propagates.
            try
            {
                setDefaultDB(defaultDB);
            }
            catch (DAOException daoException)
            {
                logError(daoException);
            }
        }
    }

    @Override
    public void installJxspJar(String jarId, String jarLocationSpec, String jarLocation, String schema)
            throws DAOException
    {
        String defaultDB = getDefaultDB();
        setDefaultDB(schema);
        try
        {
            String installSQL = getSQL("DialogSQL_0005");
            jarId = singleQuoteString(jarId);
            jarLocationSpec = singleQuoteString(jarLocationSpec);
            // The location spec fills {0} and the id fills {1}.
            installSQL = MessageFormat.format(installSQL, jarLocationSpec, jarId);
            setQuery(installSQL);
            // The context class loader is widened with jarLocation only while update runs; the
            // inner finally puts the original loader back even if update throws.
            ClassLoader currentClassLoader = Thread.currentThread().getContextClassLoader();
            Thread.currentThread().setContextClassLoader(new ExtraPathClassLoader(currentClassLoader, jarLocation));
            try
            {
                update();
            }
            finally
            {
                Thread.currentThread().setContextClassLoader(currentClassLoader);
            }
        }
        finally
        {
            try
            {
                setDefaultDB(defaultDB);
            }
            catch (DAOException daoException)
            {
                logError(daoException);
            }
        }
    }

    @Override
    public void replaceJxspJar(String jarId, String jarLocationSpec, String jarLocation, String schema)
            throws DAOException
    {
        String defaultDB = getDefaultDB();
        setDefaultDB(schema);
        try
        {
            String replaceSQL = getSQL("DialogSQL_0006");
            jarId = singleQuoteString(jarId);
            jarLocationSpec = singleQuoteString(jarLocationSpec);
            replaceSQL = MessageFormat.format(replaceSQL, jarLocationSpec, jarId);
            // Replace runs as a callable statement with no parameters, then checkWarnings scans
            // its warnings, so a successful call can still end in a DAOException.
            prepareCall(replaceSQL);
            ClassLoader currentClassLoader = Thread.currentThread().getContextClassLoader();
            Thread.currentThread().setContextClassLoader(new ExtraPathClassLoader(currentClassLoader, jarLocation));
            try
            {
                updateCall(new Object[0]);
                checkWarnings();
            }
            finally
            {
                Thread.currentThread().setContextClassLoader(currentClassLoader);
            }
        }
        finally
        {
            try
            {
                setDefaultDB(defaultDB);
            }
            catch (DAOException daoException)
            {
                logError(daoException);
            }
        }
    }
    
    @Override
    public void alterJxspJavaPath(String jarId, String newPath, String schema) throws DAOException
    {
    	String defaultDB = getDefaultDB();
        setDefaultDB(schema);
        try
        {
            String alterSQL = getSQL("DialogSQL_0007");
            jarId = singleQuoteString(jarId);
            newPath = singleQuoteString(newPath);
            // Here the id fills {0} and the new path {1}, the reverse of the order used by install
            // and replace.
            alterSQL = MessageFormat.format(alterSQL, jarId, newPath);
            setQuery(alterSQL);
            update();
        }
        finally
        {
            try
            {
                setDefaultDB(defaultDB);
            }
            catch (DAOException daoException)
            {
                logError(daoException);
            }
        }
    }

    @Override
    public final List<Map<String, Object>> getProfiles() throws DAOException
    {
        String profileSQL = getSQL("DialogSQL_0009");
        setQuery(profileSQL);
        // Profile rows are trimmed with TrimOperator; getDBs trims only trailing characters, and
        // getRoles applies no row processor.
        DefaultRowProcessor rp = new DefaultRowProcessor(new TrimOperator());
        return getListMapResult(new ListMapResultSetProcessor(rp));
    }

    @Override
    public final List<Map<String, Object>> getRoles() throws DAOException
    {
        String roleSQL = getSQL("DialogSQL_00010");
        setQuery(roleSQL);
        return getListMapResult();
    }

    @Override
    public final List<Map<String, Object>> getDBs() throws DAOException
    {
        String dbSQL = getSQL("DialogSQL_0011");
        setQuery(dbSQL);
        DefaultRowProcessor rp = new DefaultRowProcessor(new TrimTrailingOperator());
        return getListMapResult(new ListMapResultSetProcessor(rp));
    }

    private String singleQuoteString(String theString)
    {
        // Doubles each apostrophe, then wraps the string, e.g. O'Neil becomes 'O''Neil'.
        theString = theString.replaceAll(APOSTROPHE, APOSTROPHE + APOSTROPHE);
        return APOSTROPHE + theString + APOSTROPHE;
    }

    @Override
    public boolean hasPermissionForSQLJ()
    {
        boolean rval = true;
        // Only the no-permission error code makes this false; success or any other failure counts
        // as permitted.
        if (runHelpSQLJForError(NO_PERMISSION_TO_ACCESS_ERRORCODE))
        {
            rval = false;
        }
        return rval;
    }

    @Override
    public boolean installedSQLJ()
    {
        boolean rval = true;
        // Only the database-missing error code makes this false; other failures still report SQLJ
        // as installed.
        if (runHelpSQLJForError(DATABASE_DOESNT_EXIST_ERRORCODE))
        {
            rval = false;
        }
        return rval;
    }

    /**
     * Runs DialogSQL_0008 and returns true only when it fails with exactly the given code, read
     * from the SQLException wrapped as the DAOException's cause; a cause of any other type yields
     * false.
     */
    private boolean runHelpSQLJForError(int errorcode)
    {
        boolean occurred = false;
        try
        {
            runQuery("DialogSQL_0008", (String) null);
            logDebug("SQLJ check is GOOD");
        }
        catch (DAOException e)
        {
            Throwable th = e.getCause();
            if (th instanceof SQLException)
            {
                SQLException sqle = (SQLException) th;
                int sqlErrorcode = sqle.getErrorCode();
                logDebug("SQL Exception: " + sqle.getMessage() + " Errorcode = " + sqlErrorcode);
                if (sqlErrorcode == errorcode)
                {
                    occurred = true;
                }
            }
            else
            {
                logDebug(" DAOException " + e.getMessage());
            }
        }
        return occurred;
    }

    private void checkWarnings() throws DAOException
    {

        // A null list means there is nothing to check; scanning stops at the first warning with
        // the missing-method code.
        ArrayList<SQLWarning> warnings = getWarnings();

        if (warnings == null)
            return;

        for (int i = 0; i < warnings.size(); i++)
        {
            SQLWarning warn = warnings.get(i);
            if (warn.getErrorCode() == JAVA_METHOD_MISSING_FROM_EXTRENAL_NAME)
            {
                throw new DAOException(Messages.TeradataDialogDAO_4, warn);
            }
        }
    }

    @Override
    public List<Map<String, Object>> getSpaceUsage(String schemaName) throws DAOException
    {
    	String[] params = {schemaName};
        // DialogSQL_0014 is run with schemaName as its only parameter.
        return runQuery(params, "DialogSQL_0014", "DBC.DiskSpace");
    }

}
