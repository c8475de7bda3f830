/*
 * Provides catalog lookups for a Teradata database by running SQL templates named by keys such as
 * "CatalogSQL_0017" through the query helpers inherited from JdbcDAO. Each method turns its
 * arguments into template parameters, sometimes with an extra filter clause appended, and returns
 * the rows as maps or a single map or string. Many methods first pass a version range string to
 * setVersion, chosen from getDbVersion(), before they run their query. That range is shared DAO
 * state: loadUDFs, getJoinMembers and getHashMembers clear it with setVersion(null) in a finally
 * block, and the other methods leave whatever they set. The three jar methods switch the session's
 * default database for one query and then switch it back.
 */
package com.pribedex.datatools.dao;

import com.pribedex.datatools.util.dao.DAOException;
import com.pribedex.datatools.util.dao.JdbcDAO;
import com.pribedex.datatools.util.db.DefaultRowProcessor;
import com.pribedex.datatools.util.db.ListMapResultSetProcessor;
import com.pribedex.datatools.util.db.MapResultSetProcessor;
import com.pribedex.datatools.util.db.TrimOperator;
import com.pribedex.datatools.util.db.TrimTrailingOperator;

import java.text.MessageFormat;
import java.util.List;
import java.util.Map;

public class TeradataCatalogDAO extends JdbcDAO implements CatalogDAO
{
    /**
     * Key of the column in the CatalogSQL_0001 result map that holds the session's current
     * database name.
     */
    private static final String COLUMN_NAME = "Current DataBase";
    /**
     * Version thresholds compared against getDbVersion() to pick a version range or a view name
     * variant.
     */
    private static final double TERADATA_VER_6_0   = 6.0;
    private static final double TERADATA_VER_12_0  = 12.0;
    private static final double TERADATA_VER_13_0  = 13.0;
    /**
     * Prefixes matched against the upper-cased character setting in getKanjiEnabledFlag: KANJI
     * before 12.0, JAPANESE from 12.0.
     */
    private static final String KANJI = "KANJI";
    private static final String JAPANESE = "JAPANESE";
    /**
     * Double quote used by quoteName to delimit identifiers, and doubled when it appears inside
     * one.
     */
    private static final String QUOTE = "\"";

    /**
     * Reads the single-row result of CatalogSQL_0001 and returns its "Current DataBase" value. The
     * loadJxspJars family calls this to save the database they must restore.
     */
    @Override
    public final String getDefaultDB() throws DAOException
    {
        String defaultName = null;
        logDebug("Entered TeradataCatalog:getDefaultDB");
        Map<String, Object> dbColumns = runQuery("CatalogSQL_0001", null);
        defaultName = (String) dbColumns.get(COLUMN_NAME);
        return defaultName;
    }

    @Override
    public final List<Map<String, Object>> loadIdentity(final String[] params) throws DAOException
    {
        logDebug("Entered TeradataCatalog:loadIdentity");
        return runQuery(params, "CatalogSQL_0002", "DBC.Columns");
    }

    /**
     * Like most list methods here, this sets the version range first so the query matches the
     * server release, then forwards the caller's parameters unchanged.
     */
    @Override
    public final List<Map<String, Object>> getPrimaryKey(final String[] params) throws DAOException
    {
        logDebug("Entered TeradataCatalog:getPrimaryKey");
        setVersionForPerformance();
        return runQuery(params, "CatalogSQL_0003", "DBC.Indices");
    }

    @Override
    public final List<Map<String, Object>> getForeignKeys(final String[] params) throws DAOException
    {
        logDebug("Entered TeradataCatalog:getForeignKeys");
        setVersionForPerformance();
        return runQuery(params, "CatalogSQL_0004", "DBC.All_RI_Children");
    }

    @Override
    public final List<Map<String, Object>> getCheckConstraint(final String[] params) throws DAOException
    {
        logDebug("Entered TeradataCatalog:getCheckConstraint");
        setVersionForPerformance();
        return runQuery(params, "CatalogSQL_0005", "DBC.Table_LevelConstraints");
    }

    @Override
    public final List<Map<String, Object>> getTriggers(final String[] params) throws DAOException
    {
        logDebug("Entered TeradataCatalog:getTriggers");
        setVersionForPerformance();
        return runQuery(params, "CatalogSQL_0006", "DBC.Triggers");
    }

    @Override
    public final List<Map<String, Object>> getIndexes(final String[] params) throws DAOException
    {
        logDebug("Entered TeradataCatalog:getIndexes");
        setVersionForPerformance();
        return runQuery(params, "CatalogSQL_0007", "DBC.Indices");
    }

    @Override
    public final List<Map<String, Object>> checkForPrimaryKeyAsPrimaryIndex(final String[] params) throws DAOException
    {
        logDebug("Entered TeradataCatalog:checkForPrimaryKeyAsPrimaryIndex");
        setVersionForPerformance();
        return runQuery(params, "CatalogSQL_0008", "DBC.Indices");
    }

    /**
     * Chooses the default-journals view by server version: below 12.0 it uses the X-suffixed view
     * with the plain view as its pair, and from 12.0 the VX/V pair. It then runs every query that
     * makeQueries builds.
     */
    @Override
    public final List<Map<String, Object>> getDefaultJournalTables() throws DAOException
    {
        logDebug("Entered TeradataCatalog:getDefaultJournalTables");
        String[] queries = null;
        if (getDbVersion() < TERADATA_VER_12_0) {
            queries = makeQueries("CatalogSQL_0010", new String[] { "DBC.Database_Default_JournalsX" }, "DBC.Database_Default_JournalsX", "DBC.Database_Default_Journals");
        } else {
            queries = makeQueries("CatalogSQL_0010", new String[] { "DBC.Database_Default_JournalsVX" }, "DBC.Database_Default_JournalsVX", "DBC.Database_Default_JournalsV");
        }
        return runQueries(queries);
    }

    /**
     * Lists databases, optionally narrowed by filterClause. A null filter adds no WHERE clause, so
     * every row of the view is returned.
     */
    @Override
    public final List<Map<String, Object>> loadSchemas(final String filterClause) throws DAOException
    {
        logDebug("Entered TeradataCatalog:loadSchemas");
        String[] queries = null;
        String addClause = "";
        setVersionForPerformance();
        if (getDbVersion() < TERADATA_VER_12_0) {
            if (filterClause != null) {
                // filterClause is appended as raw SQL right after the column name. For example,
                // "LIKE 'SALES%'" gives " WHERE DBC.DATABASESX.DatabaseName LIKE 'SALES%' OR
                // DBC.DATABASESX.DatabaseName = 'SYSUDTLIB'", so SYSUDTLIB is kept even when the
                // filter excludes it.
                addClause = new StringBuilder(" WHERE DBC.DATABASESX.DatabaseName ").append(filterClause).append(" OR DBC.DATABASESX.DatabaseName = 'SYSUDTLIB'").toString();
            }
            queries = makeQueries("CatalogSQL_0011", new String[] { "DBC.DATABASESX", addClause }, "DBC.DATABASESX", "DBC.DATABASES");
        } else {
            if (filterClause != null) {
                addClause = new StringBuilder(" WHERE DBC.DATABASESVX.DatabaseName ").append(filterClause).append(" OR DBC.DATABASESVX.DatabaseName = 'SYSUDTLIB'").toString();
            }
            queries = makeQueries("CatalogSQL_0011", new String[] { "DBC.DATABASESVX", addClause }, "DBC.DATABASESVX", "DBC.DATABASESV");
        }
        return runQueries(queries);
    }

    @Override
    public final List<Map<String, Object>> getViews(final String[] params) throws DAOException
    {
        logDebug("Entered TeradataCatalog:loadViews");
        return runQuery(params, "CatalogSQL_0012", "DBC.Tables");
    }

    /**
     * Returns the CommentString of the first matching row, or null when the query returns no map
     * or an empty one.
     */
    @Override
    public final String loadMethodComments(final  String methodName) throws DAOException
    {
        logDebug("Entered TeradataCatalog:loadMethodComments");
        String comment = null;
        Map<String, Object> result = runQuery("CatalogSQL_0013", new String[] { methodName }, "DBC.Tables");
        if (result != null && !result.isEmpty()) {
            comment = (String) result.get("CommentString");
        }
        return comment;
    }

    /**
     * Uses the same template as loadOrder, but it returns only a single row and trims values on
     * both sides with TrimOperator.
     */
    @Override
    public final Map<String, Object> getHelpForType(final  String type) throws DAOException
    {
        logDebug("Entered TeradataCatalog:getHelpForType");
        MapResultSetProcessor processor = new MapResultSetProcessor( new DefaultRowProcessor( new TrimOperator() ) );
        String sql = getSQL("CatalogSQL_0014", new String[] { type });
        setQuery(sql);
        return getMapResult(processor);
    }

    @Override
    public final List<Map<String, Object>>loadMethods(final  String type) throws DAOException
    {
        logDebug("Entered TeradataCatalog:loadMethods");
        ListMapResultSetProcessor processor = new ListMapResultSetProcessor( new DefaultRowProcessor( new TrimTrailingOperator() ) );
        String sql = getSQL("CatalogSQL_0015", new String[] { type });
        setQuery(sql);
        return getListMapResult(processor);
    }

    /**
     * Uses the same CatalogSQL_0014 template as getHelpForType, but it returns every row and trims
     * only trailing blanks.
     */
    @Override
    public final List<Map<String, Object>> loadOrder(final String type) throws DAOException
    {
        logDebug("Entered TeradataCatalog:loadOrder");
        ListMapResultSetProcessor processor = new ListMapResultSetProcessor( new DefaultRowProcessor( new TrimTrailingOperator() ) );
        String sql = getSQL("CatalogSQL_0014", new String[] { type });
        setQuery(sql);
        return getListMapResult(processor);
    }

    @Override
    public final String loadFunctionComment(final String functionName) throws DAOException
    {
        logDebug("Entered TeradataCatalog:loadFunctionComment");
        String comment = null;
        // A null function name is passed as null template arguments rather than as an array
        // holding null.
        Map<String, Object> result = runQuery("CatalogSQL_0016", functionName == null ? null : new String[] { functionName }, "DBC.Tables");
        if (result != null && !result.isEmpty()) {
            comment = (String) result.get("CommentString");
        }
        return comment;
    }

    /**
     * The filter is always supplied as one template argument: a null filter becomes "" so the
     * placeholder is still filled.
     */
    @Override
    public final List<Map<String, Object>> loadTables(final String[] params, final String filter) throws DAOException
    {
        logDebug("Entered TeradataCatalog:loadTables");
        String[] filterArgs = null;
        // The filter text, when present, is inserted as is, so it must already be valid SQL for
        // the template.
        if (filter == null) {
            filterArgs = new String[] { "" };
        } else {
            filterArgs = new String[] { filter };
        }
        setVersionForPerformance();
        return runQuery(params, filterArgs, "CatalogSQL_0017", "DBC.Tables");
    }

    /**
     * A non-null filter becomes " AND TableName " followed by the filter text. For example, "=
     * 'P1'" gives " AND TableName = 'P1'". A null filter adds nothing.
     */
    @Override
    public final List<Map<String, Object>> loadSQLStoredProcedures(final String[] params, final String filter) throws DAOException
    {
        logDebug("Entered TeradataCatalog:loadSQLStoredProcedures");
        String addClause = "";
        if (filter != null) {
            addClause = new StringBuilder(" AND TableName ").append(filter).toString();
        }
        setVersionForPerformance();
        return runQuery(params, new String[] { addClause }, "CatalogSQL_0018", "DBC.Tables");
    }

    @Override
    public final List<Map<String, Object>> loadExternalStoredProcedures(final String[] params, final String filter) throws DAOException
    {
        logDebug("Entered TeradataCatalog:loadExternalStoredProcedures");
        String addClause = "";
        if (filter != null) {
            addClause = new StringBuilder(" AND TableName ").append(filter).toString();
        }
        setVersionForPerformance();
        return runQuery(params, new String[] { addClause }, "CatalogSQL_0019", "DBC.Tables");
    }

    /**
     * Picks a version range for the UDF query and always clears it afterwards. For example,
     * version 5.1 selects "[5.0, 6.0)", while 0.0 skips the first branch and gets "[6.0, 12.0)"
     * from setVersionForPerformance. Version 14.0 sets no range.
     */
    @Override
    public final List<Map<String, Object>> loadUDFs(final String[] params, final String filter) throws DAOException
    {
        logDebug("Entered TeradataCatalog:loadUDFs");
        String addClause = "";
        if (filter != null) {
            addClause = new StringBuilder(" AND FunctionName ").append(filter).toString();
        }
        // The != 0.0 check keeps a version of zero out of the pre-6.0 range.
        if (getDbVersion() != 0.0 && getDbVersion() < TERADATA_VER_6_0) {
            setVersion("[5.0, 6.0)");
        } else {
            setVersionForPerformance();
        }
        try {
            return runQuery(params, new String[] { addClause }, "CatalogSQL_0020", "DBC.Functions");
        } finally {
            // Clears the range even when the query throws, so later calls start without it.
            setVersion(null);
        }
    }

    @Override
    public final List<Map<String, Object>> loadMacros(final String[] params) throws DAOException
    {
        logDebug("Entered TeradataCatalog:loadMacros");
        setVersionForPerformance();
        return runQuery(params, "CatalogSQL_0021", "DBC.Tables");
    }

    @Override
    public final List<Map<String, Object>> loadUDTs(final String[] params, final String filter) throws DAOException
    {
        logDebug("Entered TeradataCatalog:getUDTs");
        String addClause = "";
        if (filter != null) {
            addClause = new StringBuilder(" AND TypeName ").append(filter).toString();
        }
        setVersionForPerformance();
        return runQuery(params, new String[] { addClause }, "CatalogSQL_0022", "DBC.Tables");
    }

    @Override
    public List<Map<String, Object>> loadTriggers(final String[] params, final String filter) throws DAOException
    {
        logDebug("Entered TeradataCatalog:loadTriggers");
        String addClause = "";
        if (filter != null) {
            addClause = new StringBuilder(" AND TriggerName ").append(filter).toString();
        }
        setVersionForPerformance();
        return runQuery(params, new String[] { addClause }, "CatalogSQL_0041", "DBC.Triggers");
    }

    @Override
    public List<Map<String, Object>> getTriggerSubjectTable(final String[] params) throws DAOException
    {
        logDebug("Entered TeradataCatalog:getTriggerSubjectTable");
        setVersionForPerformance();
        return runQuery(params, "CatalogSQL_0042", "DBC.Triggers");
    }
    
    /**
     * Returns true when the server's default character setting begins with the expected language
     * prefix, and false when the query returns nothing.
     */
    @Override
    public final boolean getKanjiEnabledFlag() throws DAOException
    {
        MapResultSetProcessor processor = new MapResultSetProcessor( new DefaultRowProcessor( new TrimOperator() ) );
        boolean enabled = false;
        String columnName = null;
        String matchString = null;
        // Below 12.0, the result column and prefix differ from those of later releases, so both
        // are chosen together here.
        if (getDbVersion() < TERADATA_VER_12_0) {
            setVersion("[6.0, 12.0)");
            columnName = "Default Character Type";
            matchString = KANJI;
        } else {
            columnName = "InfoData";
            matchString = JAPANESE;
        }
        // Below 12.0, this sets the same "[6.0, 12.0)" range again. From 12.0 it sets nothing, so
        // any range left by an earlier call stays in effect.
        setVersionForPerformance();
        String query = getSQL("CatalogSQL_0023");
        setQuery(query);
        Map<String, Object> resultMap = getMapResult(processor);
        if ( resultMap != null && !resultMap.isEmpty() )    {
            String languageType = (String)resultMap.get(columnName);
            logDebug(new StringBuilder("Provider: setKanjiEnabledFlag: Kanji value = ").append(languageType).toString());
            // The match is a prefix test on the upper-cased value, so any value that starts with
            // the prefix in any letter case counts as enabled.
            enabled = languageType.toUpperCase().startsWith(matchString);
        }
        return enabled;
    }


    /**
     * Builds the text of a SHOW-style request for an object. params needs at least three entries:
     * the first is passed as is, and the second and third are quoted as identifiers.
     */
    @Override
    public String showObject(String[] params) throws DAOException
    {
        logDebug("Entered TeradataCatalogDAO:showObject");

        ListMapResultSetProcessor processor = new ListMapResultSetProcessor( new DefaultRowProcessor( new TrimTrailingOperator() ) );
        // Replaces the caller's array with a new one, so the caller's array is not changed.
        params = new String[]{params[0], quoteName(params[1]), quoteName(params[2])};
        String query = getSQL( "CatalogSQL_0038", params );
        setQuery( query );
        StringBuffer sb = new StringBuffer();
        List<Map<String, Object>> listMap = getListMapResult( processor );

        // Only rows with exactly one column contribute. Their values are joined in row order with
        // no separator, and an empty result gives "".
        for(Map<String, Object> entry : listMap )
        {
            Object[] keys = entry.keySet().toArray();
            if ( keys.length == 1 ){
                sb.append( entry.get( keys[0] ));
            }
        }

        return sb.toString();
    }

    /**
     * Returns the first row found for the user, or null when the query returns no rows.
     */
    @Override
    public Map<String, Object> loadUser( String userName ) throws DAOException
    {
        logDebug( "Entered TeradataCatalogDAO:loadUser" );
        String[] params = new String[] { userName };
        setVersionForPerformance();

        List<Map<String, Object>> result = runQuery(params, "CatalogSQL_0039", null);

        if (result.size() > 0)
        {
            return result.get(0);
        }
        return null;
    }

    /**
     * Runs CatalogSQL_0031 with params[0] as the session's default database, then restores the
     * database that was current before the call.
     */
    @Override
    public List<Map<String, Object>> loadJxspJars(String[] params) throws DAOException
    {
        logDebug("Entered TeradataCatalog:loadJxspJars");
        String defaultDB = null;
        try
        {
            // The current database is saved before the switch. If this call throws, defaultDB
            // stays null and the finally block skips the restore.
            defaultDB = getDefaultDB();
            setDefaultDB(params[0]);
            return runQuery(null, "CatalogSQL_0031", null);
        }
        finally
        {
            // Reset default DB
            if (defaultDB != null)
                try
                {
                    setDefaultDB(defaultDB);
                }
                catch (DAOException daoException)
                {
                    // A failed restore is only logged, so it does not replace the query's result
                    // or the exception it threw.
                    logError(daoException);
                }
        }
    }

    /**
     * Uses the same save, switch, query and restore sequence as loadJxspJars, with
     * CatalogSQL_0032.
     */
    @Override
    public List<Map<String, Object>> loadRoutineJarUsage(String[] params) throws DAOException
    {
        logDebug("Entered TeradataCatalog:loadRoutineJarUsage");
        String defaultDB = null;
        try
        {
            defaultDB = getDefaultDB();
            setDefaultDB(params[0]);
            return runQuery(null, "CatalogSQL_0032", null);
        }
        finally
        {
            // Reset default DB
            if (defaultDB != null)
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

    /**
     * Uses the same save, switch, query and restore sequence as loadJxspJars, with
     * CatalogSQL_0033.
     */
    @Override
    public List<Map<String, Object>> loadJarJarUsage(String[] params) throws DAOException
    {
        logDebug("Entered TeradataCatalog:loadJarJarUsage");
        String defaultDB = null;
        try
        {
            defaultDB = getDefaultDB();
            setDefaultDB(params[0]);
            return runQuery(null, "CatalogSQL_0033", null);
        }
        finally
        {
            // Reset default DB
            if (defaultDB != null)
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
    public final List<Map<String, Object>> loadAttributes(final String[] params) throws DAOException
    {
        logDebug("Entered TeradataCatalog:loadAttributes");
        setVersionForPerformance();
        return runQuery(params, "CatalogSQL_0040", "DBC.Columns");
    }

    /**
     * Fills the CatalogSQL_0030 template's first placeholder with the quoted database name and
     * runs it as an update, which changes the database the following queries use.
     */
    private void setDefaultDB( final String defaultDB ) throws DAOException
    {
        String databaseSQL = getSQL( "CatalogSQL_0030" );
        String quotedDefaultDB = quoteName( defaultDB );
        databaseSQL = MessageFormat.format(databaseSQL, quotedDefaultDB);
        setQuery( databaseSQL );
        update();
    }

    /**
     * Makes a delimited identifier by doubling each embedded double quote and wrapping the result
     * in quotes. For example, ab"c becomes "ab""c".
     */
    private String quoteName( final String name )
    {
        return new StringBuilder( QUOTE )
                        .append( name.replaceAll( QUOTE, "\"\"" ) )
                        .append( QUOTE )
                        .toString();
    }

    @Override
    public List<Map<String, Object>> loadTableSpaces( final String[] params ) throws DAOException
    {
        logDebug( "Entered TeradataCatalog:loadTableSpaces" );
        setVersionForPerformance();
        return runQuery( params, "CatalogSQL_0043", "DBC.TableSize" );
    }

    @Override
    public List<Map<String, Object>> loadJournalNames( final String[] params ) throws DAOException
    {
        logDebug("Entered TeradataCatalog:loadJournalNames");
        setVersionForPerformance();
        return runQuery(params, "CatalogSQL_0044", "DBC.Journals");
    }

    /**
     * Runs without setting a version range, so any range left by an earlier call still applies.
     */
    @Override
    public List<Map<String, Object>> getSpaceByAMP( final String[] params ) throws DAOException
    {
        logDebug("Entered TeradataCatalog:loadJournalNames");
        return runQuery(params, "CatalogSQL_0045", "DBC.TableSize");
    }

    @Override
    public List<Map<String, Object>> getJoinIndexes( final String[] params ) throws DAOException
    {
        logDebug("Entered TeradataCatalog:getJoinIndexes");
        setVersionForPerformance();
        return runQuery(params, "CatalogSQL_0046", "DBC.Indices");
    }

    @Override
    public List<Map<String, Object>> getHashIndexes( final String[] params ) throws DAOException
    {
        logDebug("Entered TeradataCatalog:getHashIndexes");
        setVersionForPerformance();
        return runQuery(params, "CatalogSQL_0047", "DBC.Indices");
    }

    /**
     * Below 13.0, it runs with the "[6.0, 12.0)" range and all parameters, and clears the range
     * afterwards. From 13.0 it sets no range and passes only params[1] and params[2], so the array
     * needs at least three entries.
     */
    @Override
    public List<Map<String, Object>> getJoinMembers( final String[] params ) throws DAOException
    {
        logDebug(new StringBuilder("Entered TeradataCatalog:getJoinMembers, params = ").append(params).toString());
        if (getDbVersion() < TERADATA_VER_13_0)
        {
            setVersion("[6.0, 12.0)");
            try {
                return runQuery(params, "CatalogSQL_0048", "DBC.Indices");
            } finally {
                setVersion(null);
            }
        }
        else
        {
            // The 13.0 and later form of the query takes two arguments, so the first parameter is
            // dropped.
            String[] newParams = new String[] { params[1], params[2] };
            return runQuery(newParams, "CatalogSQL_0048", "DBC.Indices");
        }
    }

    /**
     * Shares the CatalogSQL_0048 template and the version-dependent parameter handling of
     * getJoinMembers.
     */
    @Override
    public List<Map<String, Object>> getHashMembers( final String[] params ) throws DAOException
    {
        logDebug(new StringBuilder("Entered TeradataCatalog:getHashMembers, params = ").append(params).toString());
        if (getDbVersion() < TERADATA_VER_13_0)
        {
            setVersion("[6.0, 12.0)");
            try {
                return runQuery(params, "CatalogSQL_0048", "DBC.Indices");
            } finally {
                setVersion(null);
            }
        }
        else
        {
            String[] newParams = new String[] { params[1], params[2] };
            return runQuery(newParams, "CatalogSQL_0048", "DBC.Indices");
        }
    }

    @Override
    public List<Map<String, Object>> getSchemaIndexCommentsRequest( final String[] params ) throws DAOException
    {
        setVersionForPerformance();
        return runQuery(params, "CatalogSQL__0049", "DBC.Tables");
    }

    /**
     * Picks the column-parameter variant by version. For example, 6.0 or any lower value,
     * including 0.0, selects "[6.0, 6.1)", and 6.1 selects "[6.1, 6.2]". From 12.0 it sets no
     * range and does not clear one already set.
     */
    @Override
    public List<Map<String, Object>> getColumnParameters(String schemaName, String objName) throws DAOException
    {
        double version = getDbVersion();
        if (version <= TERADATA_VER_6_0) {
            setVersion("[6.0, 6.1)");
        } else if (version < TERADATA_VER_12_0) {
            setVersion("[6.1, 6.2]");
        }
        String[] params = new String[] { schemaName, objName };
        return runQuery(params, "CatalogSQL__0050", "DBC.Columns");
    }

    /**
     * Any version below 12.0, including 0.0, gets "[6.0, 12.0)". From 12.0 it leaves the current
     * range untouched.
     */
    private void setVersionForPerformance() {
        double version = getDbVersion();
        if (version < TERADATA_VER_12_0) {
            // use the pre-12.0 variants of the catalog queries
            setVersion("[6.0, 12.0)");
        }
    }
}
