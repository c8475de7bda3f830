/*
 * Reads and writes a query capture database (QCD) over one JDBC connection, either passed in or
 * opened from the connection profile, and closed by cleanUp. checkForQcd records whether the QCD
 * is reachable, and createQCD builds its tables and delete macro and then rechecks. getQCDQueryId
 * explains SQL into the QCD; getQCDSteps, getPlanList, getTableStatisticList and getHelpStats read
 * plans and statistics back. The sqlCode field is shared state: the constructor sets it to the
 * good code, and checkForQcd or a failed query overwrites it, which turns isQcdExists false so the
 * guarded methods skip their queries. Failures are logged and reported as empty results or -1
 * rather than thrown.
 */
package com.pribedex.datatools.dtp.sqltools.plan;

import com.pribedex.datatools.dtp.sqltools.plan.statistics.SchemaNameStats;
import com.pribedex.datatools.dtp.sqltools.plan.statistics.StatisticsHelpResults;
import com.pribedex.datatools.dtp.sqltools.plan.statistics.StatisticsIntervalData;
import com.pribedex.datatools.dtp.sqltools.plan.statistics.TableNameStats;
import com.pribedex.datatools.util.db.DBAccess;
import com.pribedex.datatools.util.db.DBAccessException;
import com.pribedex.datatools.util.db.DefaultRowProcessor;
import com.pribedex.datatools.util.db.MapResultSetProcessor;
import com.pribedex.datatools.util.db.QueryRunner;
import com.pribedex.datatools.util.db.TrimOperator;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.URL;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.datatools.sqltools.core.DatabaseIdentifier;
import org.eclipse.datatools.sqltools.core.SQLDevToolsConfiguration;
import org.eclipse.datatools.sqltools.core.SQLToolsFacade;
import org.eclipse.datatools.sqltools.core.profile.ProfileUtil;

/**
 * QCD Open Access Class - handles all access to the QCD
 * 
 */
public final class QCDAccess implements ITeradataPlanConstants
{
	/**
	 * Holds the database identifier and the raw QCD name; its profile name and database name are
	 * used to open and close the connection and to find the vendor version.
	 */
	private QCD qcd;
	/**
	 * Every statement in this class is created on this connection, whether it came from the
	 * constructor or from the profile, and closeConnection hands it to the profile utilities for
	 * closing in both cases.
	 */
	private Connection qcdConnection = null;
	/**
	 * -1 only while the constructor runs; afterwards it holds the good code or the error code last
	 * stored by a failed query, and isQcdExists reads it.
	 */
	private int sqlCode = -1;
	/**
	 * Localized text of the SQLException whose code was last stored in sqlCode; empty until the
	 * first stored failure.
	 */
	private String lastErrorMessage = "";
	/**
	 * The QCD name as a double-quoted identifier, spliced directly into every SQL string built
	 * here.
	 */
	private String qcdName;
    /**
     * Parsed vendor version; getHelpStats compares it with TERADATA_VER_12_0 to choose how HELP
     * STATISTICS rows are read.
     */
    private double dbVersion;

    /* Values used in calculating/gather Statistics - start */
    private static final int HEX_BASE = 16;
    /**
     * One-based column index where interval data begins in a HELP STATISTICS row from the older
     * reader when a FieldCount column is present; getStatsForTeradata starts one column earlier
     * when it is absent.
     */
    private static final int HELP_STATS_START_INTERVAL_DATA = 15;
	/* Values used in calculating/gather Statistics - end */

	private Logger logger = LoggerFactory
			.getLogger("com.pribedex.datatools.dtp.sqltools.plan");
	
	/**
	 * Quotes the QCD name, parses the vendor version, then keeps the supplied connection or opens
	 * one from the profile; a version that is not numeric after the replacement makes new Double
	 * throw NumberFormatException and the constructor fail.
	 */
	public QCDAccess(DatabaseIdentifier identifier, String theQcdName, Connection connection)
	{
		this.qcd = new QCD (identifier, theQcdName);

		// surround QCD with quotes
		String qcdNamePattern = theQcdName.replaceAll("\"", "\"\"");
		// Doubling embedded quotes before wrapping keeps the name a single delimited identifier;
		// for example ab"c becomes "ab""c".
		this.qcdName = new StringBuilder("\"").append(qcdNamePattern).append("\"").toString();

		// The configuration is found by profile name; its vendor definition supplies the version
		// string used below.
		SQLDevToolsConfiguration config = SQLToolsFacade.getConfigurationByProfileName(identifier.getProfileName());
		config.getDatabaseVendorDefinitionId().getVersion();
		
		// version strings may contain an x placeholder (e.g. 13.x0); treat it as 0
		String versionStr = config.getDatabaseVendorDefinitionId().getVersion();
		// Example: "12.x" uppercases to "12.X", the replace turns it into "12.0", and the parse
		// yields 12.0.
		versionStr = versionStr.toUpperCase().replace('X','0');
		dbVersion = (new Double(versionStr)).doubleValue();
		logger.debug("DBVersion = "+dbVersion);
		
		// A null connection means the profile's own connection is opened through initConnection.
		if (connection == null) {
			initConnection();
		}
		else {
			this.qcdConnection = connection;
		}
		// A finished constructor leaves sqlCode at TD_GOOD_ERROR_CODE, so isQcdExists() is true until checkForQcd
		// or a failing call stores an error code.
		sqlCode = TD_GOOD_ERROR_CODE;
	}
	
    /**
     * initConnection - get a connection to the database and qcd from applicable profile name
     */	
	private void initConnection()
	{
		DatabaseIdentifier dbIdentifier = qcd.getDbIdentifier();
	    // Opens the connection named by the identifier's profile and database name.
	    qcdConnection = ProfileUtil.createConnection(dbIdentifier.getProfileName(), dbIdentifier.getDBname());

	}
	
	/**
	 * Closes the connection even when it was supplied to the constructor, since closeConnection
	 * makes no distinction between the two.
	 */
	public void cleanUp ()
	{
		closeConnection();
	}

	/**
	 * void closeConnection()
	 */
	private void closeConnection()
	{
		DatabaseIdentifier dbIdentifier = qcd.getDbIdentifier();
		// The profile and database name must match those used to open the connection.
		ProfileUtil.closeConnection(dbIdentifier.getProfileName(), dbIdentifier.getDBname(), qcdConnection);
	}		
	/**
	 * @return int sqlCode
	 */
	public int getSQLCode()
	{
		return sqlCode;
	}
	/**
	 * @return Connection connection used by QCD methods
	 */
	public Connection getConnection()
	{
		return this.qcdConnection;
	}
	
	/**
	 * @return QCD 
	 */
	public QCD getQcd()
	{
		return this.qcd;
	}
	
	/**
	 * @return last error
	 */
	public String getLastError()
	{
		return lastErrorMessage;
	}
	
	/**
	 * checkForQcd - runs HELP TABLE on the QCD's QuerySteps table and records
	 * the resulting SQL code (0 when the QCD is available)
	 */
	public void checkForQcd() 
	{
		// If the connection is null the method does nothing and sqlCode keeps its earlier value.
		Statement statement = null;
		if (qcdConnection != null)
		{
			try
			{
				// HELP TABLE on QuerySteps serves as the existence probe: success means the QCD is
				// usable, and an error code tells why it is not.
				String query = "HELP TABLE " + qcdName  + ".QuerySteps";
				statement = qcdConnection.createStatement();
				logger.debug("checkForQCD: query table - "+query);
				statement.execute(query);
				this.sqlCode=TD_GOOD_ERROR_CODE;
			} 
			catch (SQLException sqle)
			{
				// The stored code makes isQcdExists false, so getQCDQueryId, getQCDSteps and
				// getPlanList skip their queries until a later check succeeds.
				this.sqlCode = sqle.getErrorCode();
				//these are not errors, don't log them with a stack trace
				if ( this.sqlCode != TD_DATABASE_OBJECT_DOESNT_EXIST_CODE )
				{
					Object [] args = {this.qcdName};
					logger.error(Messages.QCDAccess_DTS0087, args, sqle);
				}
				lastErrorMessage = sqle.getLocalizedMessage();
			}
			finally 
			{
	    		// Only the statement needs closing; HELP TABLE is run with execute and its result
	    		// is never read.
	    		closeFinally(null,statement);
	    	}
		}		
	}
	
	/**
	 * isQcdExists - was the QCD found to exist
	 * @return boolean
	 */
	private boolean isQcdExists()
	{
		// Only TD_GOOD_ERROR_CODE counts as existing. Any method that stores an SQL error code makes the
		// later calls guarded by this method skip their queries.
		return this.sqlCode == TD_GOOD_ERROR_CODE ? true : false;
	}
	
    /**
     * create query capture database when no QCD found
     */
    public void createQCD ()
	{
		
		// The boolean is only logged; the following checkForQcd decides sqlCode, overwriting any
		// error code createQCDTables stored, as long as the connection is not null.
		boolean createdOK = createQCDTables();
		logger.debug("CreateQCD: QCD - " +qcdName+ " CreatedOK = " +createdOK);
    	checkForQcd();
	}
	
    /**
     * createQCDTables
     * @return boolean - true if QCD tables were created okay
     */
	private boolean createQCDTables()
	{
		// Builds the QCD by reading DDL text from systemfe.CreateQCF in SeqNumber order, where a
		// statement may span several rows, then running the statements and creating the delete
		// macro.
		boolean ok = false;
    	Statement statement=null;
    	ResultSet result = null;
    	// The first entry is the DATABASE command, and the rest are complete statements joined
    	// from CreateQCF rows.
    	ArrayList<String> qcfStatementList = new ArrayList<String>();//the list of create QCF statements.
    	// Counts only statements read from CreateQCF, not the DATABASE command, so tables are
    	// created only when at least one DDL statement was found.
    	int numStatements=0;
		try
		{
			statement = qcdConnection.createStatement();
			result = statement.executeQuery("SELECT TabDefinition FROM systemfe.CreateQCF ORDER BY SeqNumber;");
			
			//Add the Database command
			String databaseCmd="DATABASE "+this.qcdName+";";
			// Running DATABASE first makes unqualified table names in the DDL resolve to the QCD.
			qcfStatementList.add(databaseCmd);
			
			StringBuffer sb=new StringBuffer();
			// Rows are joined with newlines until a row ends with a semicolon; for example, rows
			// "CREATE TABLE Query (" and "QueryId INT);" become one statement "CREATE TABLE Query
			// (\nQueryId INT);\n". A last fragment with no semicolon is never added to the list.
			while ( result.next() )
			{
				String row = result.getString(1);
				sb.append(row);
				
				if ( row.endsWith(";") )
				{
					sb.append('\n');
					qcfStatementList.add(sb.toString());
					numStatements++;

					sb=new StringBuffer();
				}
				else
				{
					sb.append('\n');
				}
			}
		}
		catch (SQLException sqle)
		{
			// The statements collected before the error remain in the list, and they still run
			// below if any were complete.
			logger.error(Messages.QCDAccess_DTS0052, sqle);
		}
		finally
		{
    		closeFinally(result,statement);
    	}

		// When every DDL statement ran, the delete macro is created as well, and its result
		// becomes the return value.
		if ( numStatements>0 )
		{
			ok = runQCDStatements(qcfStatementList);

			if (ok) {
				ok = createQCDDeleteMacro();
			}
		}
		else
		{
			//no qcf statements found...
			logger.error(Messages.QCDAccess_DTS0054);
		}
    	return ok;
		
	}
	
	/**
	 * Runs the statements in list order on one Statement and returns whether the run ended well;
	 * an already-exists error is skipped, but any other error stops the loop and stores its code
	 * in sqlCode.
	 */
	private boolean runQCDStatements(ArrayList<String> qcfStatementList)
	{
		boolean ok = false;
		logger.debug("createQCDTables: Count of QCF statements = "+qcfStatementList.size());
		Statement qcfStatement = null;

		// Counts only statements that succeeded; it appears in the log messages.
		int i=0;
		try
		{
			qcfStatement = qcdConnection.createStatement();
			for ( String qcfDDL : qcfStatementList )
			{
				// The index only shortens the logged text to the part before the first
				// parenthesis, or the whole statement when there is none.
				int index = qcfDDL.indexOf("(");
				if ( index == -1 ) 
				{
					index = qcfDDL.length();
				}
				try {
					int rs = qcfStatement.executeUpdate(qcfDDL);
					logger.debug("createQCDTables: Result int = "+rs+" for statement # "+i+" = "+qcfDDL.substring(0, index));
					// Set after any successful statement, so the leading DATABASE command alone
					// makes a rerun over an existing QCD return true.
					ok = true;
					i++;
				}
				catch (SQLException sqle) {
					logger.debug("createQCDTables: sql excetion = "+sqle.getMessage()+" occurred on statement # "+i+" = "+qcfDDL.substring(0, index));
					// Existing tables are skipped without changing ok, so creating into a QCD that
					// already has some tables continues past them.
					if (sqle.getErrorCode()==TD_TABLE_ALREADY_EXISTS_CODE) continue;
					ok=false;
					this.sqlCode=sqle.getErrorCode();
					lastErrorMessage = sqle.getLocalizedMessage();
					logger.error(Messages.QCDAccess_DTS0053, sqle);
					
					break;
				}
			}
		}
		catch (SQLException sqle2)
		{
			// Reached only when the Statement cannot be created; ok stays false.
			logger.error(Messages.QCDAccess_DTS0053, sqle2);
		}
		finally
		{
    		closeFinally(null,qcfStatement);
    	}
		if ( ok ) 
		{
			logger.debug("createQCDTables: for "+qcdName+", Ran "+i+" QCF DDL statments");
		}
		return ok;
	}
	/**
     * getQCDQueryId - explains the statement into the QCD, replacing any earlier plan
     * of the same name, and returns the id of the new plan
     * @param sqlText 
     * @param sqlEditorName  name of sql editor to find
     * @param withStats  gather stats with explain
     * @param samplePercent gather stats with sampled percent
     * @return int actual id represented in the QCD
     */
	public int getQCDQueryId (String sqlText, String sqlEditorName, boolean withStats, int samplePercent)
	{
		// Example: withStats true and samplePercent 10 give "INSERT EXPLAIN WITH STATISTICS USING
		// SAMPLE 10 INTO "qcd" AS "name" <sqlText>;". The sample clause is added only when
		// statistics are requested and the percentage is positive. Returns -1 when the QCD is not
		// known to exist, on a SQL error, or when no plan row is found.
		int queryId = -1;
		String insertExplain = "INSERT EXPLAIN ";

		if (withStats)
		{
			insertExplain = insertExplain + "WITH STATISTICS " ;
			if (samplePercent > 0)
			{
				insertExplain = insertExplain + "USING SAMPLE " + samplePercent;
			}
		}
		
		if (isQcdExists())
		{
			Statement selectStatement = null;
			Statement insertStatement = null;
			ResultSet result = null;
			
			// The editor name is a string literal here, so single quotes are doubled; in the
			// INSERT EXPLAIN below it is a quoted identifier and double quotes are doubled
			// instead.
			String selectQuery = new StringBuilder("SELECT QueryId FROM ").append(qcdName).append(".Query")
										.append(" WHERE QueryName='")
										.append(sqlEditorName == null ? null : sqlEditorName.replace("'", "''"))
										.append("'").toString(); 
			try 
			{
				logger.debug("getQCDQueryId: select queryID = "+selectQuery);
				selectStatement = qcdConnection.createStatement();
				result = selectStatement.executeQuery(selectQuery);
				// Any earlier plan saved under this name is found first so that it can be deleted.
				queryId = getQueryIdResult(result);
				logger.debug("getQCDQueryId: first result query id = "+queryId);
				
				// remove an earlier plan stored under the same name
				if (queryId > 0) 
				{
					boolean success = deleteQCDQuery(queryId);
					if (success == false) 
					{
						// log error message that query failed
						Object [] args = {Integer.valueOf(queryId)};
						logger.error(Messages.QCDAccess_DTS0088, args);
					}
				}

				String insertExplainQuery = insertExplain  + " INTO " + qcdName + " AS " + "\""
						+ (sqlEditorName == null ? null : sqlEditorName.replace("\"", "\"\"")) + "\"" + " " + sqlText +";";
				logger.debug("getQCDQueryId: Do Insert Explain SQL = "+insertExplainQuery);
				insertStatement = qcdConnection.createStatement();

				int resultCount = insertStatement.executeUpdate(insertExplainQuery);
				logger.debug("getQCDQueryId: result insert = "+resultCount);

				// re-select the QueryId of the newly inserted plan
				result = selectStatement.executeQuery(selectQuery);
				queryId = getQueryIdResult(result);
			}
			catch (SQLException sqle)
			{
				logger.error(Messages.QCDAccess_DTS0055, sqle);
				// Storing the code here makes the later methods that check isQcdExists skip their
				// queries.
				this.sqlCode=sqle.getErrorCode();
				lastErrorMessage = sqle.getLocalizedMessage();
			}
			finally 
			{
	    		closeFinally(result,selectStatement, insertStatement);
	    	}
		}
		else
		{
			Object [] args = {qcdName};
			logger.error(Messages.QCDAccess_0, args);
		}
		return queryId;
	}
	/**
     * deleteQCDQuery - delete away the query ids
     * @param queryId
     * @return boolean did query get deleted
     */
	public boolean deleteQCDQuery (int queryId)
	{
		// Runs the DelQid_v3 macro that createQCDDeleteMacro installs in the QCD; it does not
		// check isQcdExists, and it does not touch sqlCode or lastErrorMessage. Returns true only
		// when execute does not throw.
		boolean success = false;
		Statement macroStatement = null;
		String delQuery = "EXECUTE " + qcdName + ".DelQid_v3(" + queryId + ");";

		logger.debug("deleteQCDQuery: Delete query using macro = "+delQuery);
		try 
		{
			macroStatement = qcdConnection.createStatement();
			boolean runresult = macroStatement.execute(delQuery);
			// execute returns false when the first result is an update count, so the negated value
			// logged here is true in that case.
			logger.debug("deleteQCDQuery: Deleted QueryID result = "+!runresult);
			success = true;
		}
		catch (SQLException sqle)
		{
			logger.error(Messages.QCDAccess_DTS0056, sqle);
			// The finally block still closes the statement before this return takes effect.
			return success;
		}
		finally
		{
    		closeFinally(null,macroStatement);
    	}
		return success;
	}
	
	
	/**
	 * Installs the DelQid_v3 macro in the QCD from an SQL file bundled with the plugin, picking
	 * the file by vendor version. The version is parsed again from the profile configuration
	 * rather than read from the dbVersion field.
	 */
	private boolean createQCDDeleteMacro()
	{
		boolean ok = false;
		logger.debug("Enter createQCDDelMacro");
		Statement macroStatement = null;
		SQLDevToolsConfiguration config = SQLToolsFacade.getConfigurationByProfileName(qcd.getDbIdentifier().getProfileName());
		config.getDatabaseVendorDefinitionId().getVersion();
		BufferedReader in = null;
		StringBuffer createCommand = new StringBuffer();
		String databaseCmd="DATABASE "+this.qcdName ;
		String versionStr =config.getDatabaseVendorDefinitionId().getVersion();
		versionStr = versionStr.toUpperCase().replace('X','0');
		
		double dbVersion = (new Double(versionStr)).doubleValue();
		String macroCommandFileName = "/CreateDeleteMacro_TD60.sql";
		// Any version above TERADATA_VER_6_0 uses the TD62 macro file; all others use the TD60
		// file.
		if (dbVersion > TERADATA_VER_6_0)
		{
			macroCommandFileName = "/CreateDeleteMacro_TD62.sql";
		}
		
		URL url = TeradataPlanPlugin.getDefault()
				.getBundle()
				.getEntry(macroCommandFileName);
		
		try
		{
			in = new BufferedReader(new InputStreamReader(url.openStream()));
			String line;
			
			while ((line = in.readLine()) != null)
			{
				// Tabs become spaces, and every line, including the last, gets a newline before
				// the text is sent as one statement.
				line = line.replaceAll("\t", " ");
				createCommand.append(line+'\n');
				
			}

			//now execute the statements.

			macroStatement = qcdConnection.createStatement();
			// Switching to the QCD database first places the macro there.
			macroStatement.execute(databaseCmd);
			
			// The whole file is sent as one update, so it must hold a single statement the driver
			// accepts in one call.
			int rs = macroStatement.executeUpdate(createCommand.toString());
			logger.debug("createDeleteMacro created for database "+qcdName+" , rs = "+rs);
			ok = true;
		}
		catch (IOException ie)
		{
			Object [] args = {macroCommandFileName};
			logger.error(Messages.QCDAccess_DTS0057, args, ie);
		}
		catch (SQLException sqle)
		{
			logger.error(Messages.QCDAccess_DTS0058, sqle);
			// A failure stores its code, but createQCD's later checkForQcd overwrites it.
			this.sqlCode=sqle.getErrorCode();
			lastErrorMessage = sqle.getLocalizedMessage();
		}
		finally 
		{
			// The reader is closed before the statement, and a close failure is logged without
			// changing ok.
			if ( in != null )
			{
				try
				{
					in.close();
				}
				catch (IOException e)
				{
					logger.error(Messages.QCDAccess_DTS0059);
				}
			}
			
			closeFinally(null,macroStatement);
		}
		return ok;
	}
	/**
	 * getQueryIdResult - used to determine query id from the result set
	 * 
	 * @param result
	 * @return int queryID obtained from result set
	 * @throws SQLException
	 */
	private int getQueryIdResult (ResultSet result) throws SQLException
	{
		// Reads every row and keeps the QueryId of the last one, or -1 when there are none; the
		// caller closes the result set.
		int queryId = -1;
		
		while (result.next ())
		{
			queryId = result.getInt("QueryId");
		}
		return queryId;
	}
	
	/**
	 * getQCDSteps
	 * @param queryId
	 * @return linked list of steps obtained from QCD for queryId
	 */
	public LinkedList<StepItem> getQCDSteps (int queryId)
	{
		// Builds the step list with getSteps, then adds relation, cardinality, sort and confidence
		// details per step; it returns an empty list when the QCD is not known to exist or no
		// steps were found.
		LinkedList<StepItem> steps = new LinkedList<StepItem>();	
		
		if (isQcdExists())
		{
			steps = getSteps (queryId);
			if (steps.size() > 0)
			{
				applyRestStepDetails (steps, queryId);
			}
		}
		else
		{
			// A single space stands in for the profile name in the error message when no
			// identifier is available.
			String profileName = " ";
			if (this.qcd != null && this.qcd.getDbIdentifier() != null) 
			{
				profileName = this.qcd.getDbIdentifier().getProfileName(); 
			}
            Object [] args = {profileName, qcdName};
			logger.error(Messages.QCDAccess_DTS0061, args);
		}
		return steps;
	}	

	/**
	 * getSteps
	 * @param queryId
	 * @return linked list of steps for queryId
	 */
	public LinkedList<StepItem> getSteps(int queryId)
	{
		// Reads the QuerySteps rows of one plan with StepNum above zero and turns each into a
		// StepItem with StepDetails; unlike getQCDSteps it does not check isQcdExists first.
		LinkedList<StepItem> steps = new LinkedList<StepItem>();
		String query =  new StringBuilder("SELECT StepNum, ParallelStepNum, StepText, TRIM(StepKind) AS StepKind, " +
				"TRIM(ParallelKind) AS ParallelKind, TRIM(AMPUsage) AS AMPUsage, Cost, " +
				"TRIM(StepAttributeType) AS StepAttributeType, TRIM(StepAttributeValue) AS StepAttributeValue, " +
				"TRIM(LockType) AS LockType FROM ").append(qcdName).append(".QuerySteps ")
				.append("WHERE QueryId=").append(queryId).append(" AND StepNum > 0").toString();
		

		logger.debug("getQCDSteps: query = "+query);
		String[] queries = new String[]{query};
		DBAccess dbAccess = new DBAccess();
		dbAccess.setConnection(qcdConnection);
		QueryRunner runner = new QueryRunner(queries, dbAccess);
		try
		{
			List<Map<String,Object>> resultMap = runner.executeListQuery();
			Iterator<Map<String,Object>> it = resultMap.iterator();
			logger.debug("Number of steps in result map = "+resultMap.size());
			while (it.hasNext())
			{
				Map<String,Object> row = it.next();
				if (!row.isEmpty())
				{
					// Null numeric columns default to 0 and cost to 0.0; the casts rely on
					// QueryRunner returning Integer and Double values for these columns.
					int stepNum = row.get("StepNum") == null ? 0 : ((Integer)row.get("StepNum")).intValue();
					int parallelStepNum = row.get("ParallelStepNum") == null ? 0 : ((Integer)row.get("ParallelStepNum")).intValue();
					String stepText = (String)row.get("StepText");
					// Parallel steps get their step number as a prefix, and only they have the
					// text trimmed; for example, step 3 with " Lock rows" becomes "3.Lock rows".
					if (parallelStepNum > 0) 
					{
						stepText  = new StringBuilder(String.valueOf(stepNum)).append(".").append(stepText.trim()).toString();
					}
					String stepKind  = (String)row.get("StepKind");
					String parallelKind  = (String)row.get("ParallelKind");
					String ampUsage = (String)row.get("AMPUsage");

					double cost  = row.get("Cost") == null ? 0.0 : ((Double)row.get("Cost")).doubleValue();
					String lockType  = (String)row.get("LockType");
					String stepAttributeType  = (String)row.get("StepAttributeType");
					String stepAttributeValueCode = (String)row.get("StepAttributeValue");
					StepItem finalStep = null;
					// The check uses the iterator, so only the last row returned is examined; for
					// example, "Retrieve rows. -> The result is sent" leaves "Retrieve rows. " in
					// the step and moves "-> The result is sent" to a separate final item added
					// right after it. Text that starts with "->" (index 0) is not split.
					if (!it.hasNext()) 
					{	// this is the last step so there could be the 
						//final step text that begins with ->, we need to pull that out into its own step item
						int index = stepText.indexOf("->");
						if (index >0) {
							finalStep = new StepItem();
							String finalStepText = stepText.substring(index);
							stepText = stepText.substring(0, index);
							finalStep.setSqlText(finalStepText);
							finalStep.setName(Messages.QCDAccess_1);
							finalStep.setFinalStep(true);
						}
					}
					StepItem sqlstep = new StepItem(Messages.QCDAccess_2, stepNum);
					sqlstep.setSqlText(stepText);
					StepDetails stepDetails = new StepDetails (cost, stepKind, ampUsage, lockType,	parallelKind, stepAttributeType, stepAttributeValueCode);
					sqlstep.setDetails (stepDetails);

					// The parallel step number is stored as the child step number;
					// applyRestStepDetails uses it to match this step's QuerySteps row.
					sqlstep.setChildStepNum(parallelStepNum);
					steps.add(sqlstep);
					
					if (finalStep != null) {
						steps.add(finalStep);
					}
				}
			}
		}
		catch (DBAccessException dbe) 
	    {
			logger.error(Messages.QCDAccess_DTS0089, dbe);
		}		
		catch (SQLException sqle)
		{
            Object [] args = {Integer.valueOf(queryId)};
			logger.error(Messages.QCDAccess_DTS0060,args,sqle);

			// Storing the code makes isQcdExists false for later calls, though the steps built so
			// far are still returned.
			this.sqlCode=sqle.getErrorCode();
			lastErrorMessage = sqle.getLocalizedMessage();
		}
		finally 
	    {
			runner.closeSQL();
		}

		return steps;
	}
	/**
	 * applyRestStepDetails
	 * @param steps
	 * @param queryId
	 */
	private void applyRestStepDetails(LinkedList<StepItem> steps, int queryId)
	{
		// Runs one join per step between QuerySteps and Relation through SourceRelation1 and
		// copies the relation's details into the step's existing StepDetails; if a query fails or
		// finds nothing, cardinality becomes 0.0 and the other fields keep their defaults.
		for (StepItem step: steps)
		{
			double cardinality = 0.0;
			String relationkind = null;
			boolean sorted = false;
			String sortkind = null;
			String sortkey = null;
			String relationName = null;
			String confidence = null;
			String query = new StringBuilder("SELECT r.Cardinality, TRIM(RelationKind) AS RelationKind, ")
										.append(" TRIM(Name) AS RelationName, ") 
										.append(" TRIM(SortInfo) AS SortInfo, ") 
										.append(" TRIM(SortKind) AS SortKind, ") 
										.append(" TRIM(SortKey) AS SortKey, ") 
										.append(" TRIM(Confidence) AS Confidence FROM ")
										.append(qcdName).append(".QuerySteps q, ").append(qcdName).append(".Relation r ")
									.append(" WHERE q.QueryId=").append(queryId)
									.append(" AND q.StepNum=").append(step.getNumber())
									.append(" AND q.ParallelStepNum=").append(step.getChildStepNum())
									.append(" AND q.SourceRelation1=r.RelationKey").toString();
			// A fresh DBAccess and a trimming map processor are made for each step; the same pair
			// is reused for the second query below.
			DBAccess dbAccess = new DBAccess();
			dbAccess.setConnection(qcdConnection);
			dbAccess.setQuery(query);
			MapResultSetProcessor processor = 
	            new MapResultSetProcessor(new DefaultRowProcessor(new TrimOperator()));									
			dbAccess.setResultSetProcessor(processor);
		
			try
			{
				Map<String,Object> resultMap = dbAccess.getMapResult();
				if (resultMap != null) 
				{
					relationkind  = (String)resultMap.get("RelationKind");
					// Only SortInfo "T" counts as sorted, and sort kind and key are applied only
					// in that case.
					sorted = "T".equals(resultMap.get("SortInfo"));
					sortkind  = (String)resultMap.get("SortKind");
					sortkey  = (String)resultMap.get("SortKey");
					relationName  = (String)resultMap.get("RelationName");
					confidence  = (String)resultMap.get("Confidence");
					cardinality  = resultMap.get("Cardinality") == null ? 0.0 : ((Double)resultMap.get("Cardinality")).doubleValue();
				}
			}
			catch (DBAccessException dbe) 
		    {
				logger.error(dbe.getMessage(), dbe);
			}
		
			catch (SQLException sqle)
			{
				logger.error(sqle.getMessage());
			}
			finally 
		    {
				dbAccess.closeSQL();
			}
			// For relation kind "S", which the log line labels SPOOL, the query is rerun through
			// SourceRelation2, and only the cardinality is replaced; kind, name, sort and
			// confidence still come from the first relation.
			if (relationkind != null && relationkind.equals("S"))
			{
				// The text "q.SourceRelation1" appears once in the query, in the join condition,
				// so this swaps only the join column.
				String query2 = query.replace("q.SourceRelation1", "q.SourceRelation2"); 
					
				// The DBAccess was closed above; the query and processor are set again before it
				// is reused.
				dbAccess.setQuery(query2);
				dbAccess.setResultSetProcessor(processor);
				try
				{			
					logger.debug("SPOOL get from relation2, qid="+queryId);
					Map<String,Object> resultMap = dbAccess.getMapResult();
					if (resultMap != null)
					{
						cardinality  = resultMap.get("Cardinality") == null ? 0.0 : ((Double)resultMap.get("Cardinality")).doubleValue();
					}
				}
				catch (DBAccessException dbe) 
			    {
					logger.error(dbe.getMessage(), dbe);
				}
				
				catch (SQLException sqle)
				{
					logger.error(sqle.getMessage());
				}
				finally 
			    {
					dbAccess.closeSQL();
				}
			}
			StepDetails details = step.getDetails();
			// Only steps that already have StepDetails are updated; the rest are left unchanged.
			if (details != null)
			{
				details.setCardinality(cardinality);
				if (relationkind != null) 
				{
					// Only the first character of relation kind and confidence is stored.
					details.setRelationKind(relationkind.charAt(0));
				}
				if (sorted) 
				{
					details.setSorted();
					details.setSortKind(sortkind);
					details.setSortKey(sortkey);
				}
				details.setRelationName(relationName);
				if (confidence != null) 
				{
					details.setConfidence(confidence.charAt(0));
				}
				step.setDetails(details);
			}
		}
	}
	
	/**
	 * getPlanList - gets a list of available plans from the QCD
	 * 
	 * @return ArrayList
	 */
    public ArrayList getPlanList()
    {
    	// Reads every row of the QCD's Query table into a QCDPlan, with missing ids becoming 0 and
    	// null names a single space, then marks the plans that have table statistics; the list is
    	// empty when the QCD is not known to exist.
    	ArrayList<QCDPlan> queryPlanList = new ArrayList<QCDPlan>();
		if (isQcdExists())
		{
			String query = new StringBuilder("SELECT QueryID, QueryName, QueryText FROM ")
										.append(qcdName).append(".Query ").toString();

			logger.debug("getPlanList: query = "+query);
			String[] queries = new String[]{query};
			DBAccess dbAccess = new DBAccess();
			dbAccess.setConnection(qcdConnection);
			QueryRunner runner = new QueryRunner(queries, dbAccess);
			try
			{
				List<Map<String,Object>> resultMap = runner.executeListQuery();
				Iterator<Map<String,Object>> it = resultMap.iterator();
				logger.debug("Number of query plans in result map = "+resultMap.size());
				while (it.hasNext())
				{
					Map<String,Object> row = it.next();
					if (!row.isEmpty())
					{
						int queryId = row.get("QueryID") == null ? 0 : ((Integer)row.get("QueryID")).intValue();
						String queryName = (String)row.get("QueryName");
						if (queryName == null) 
						{
							queryName = " ";
						}
						String queryText = (String)row.get("QueryText");

						QCDPlan plan = new QCDPlan(queryId, queryName, queryText);
						queryPlanList.add(plan);
					}
				}
			}
			catch (DBAccessException dbe) 
		    {
				logger.error(Messages.QCDAccess_DTS0090, dbe);
			}		
			catch (SQLException sqle)
			{
				logger.error(Messages.QCDAccess_DTS0076, sqle);

				this.sqlCode=sqle.getErrorCode();
				lastErrorMessage = sqle.getLocalizedMessage();
			}
			finally 
		    {
				runner.closeSQL();
			}
			// set the statistics flag
			setStatisticsFlag(queryPlanList);
		}
    	return queryPlanList;
    }
    
    /**
     * setStatisticsFlag
     * @param queryPlanList
     */
    private void setStatisticsFlag(ArrayList<QCDPlan> queryPlanList)
    {
    	// Reads the distinct QueryIds in TableStatistics and, for each, marks the first plan with
    	// that id by a linear search; plans without a matching id keep their default flag.
    	if (queryPlanList.isEmpty() == false)
		{
			String query = new StringBuilder("SELECT DISTINCT QueryId FROM ")
										.append(qcdName).append(".TableStatistics ").toString();

			String[] queries = new String[]{query};
			DBAccess dbAccess = new DBAccess();
			dbAccess.setConnection(qcdConnection);
			QueryRunner runner = new QueryRunner(queries, dbAccess);
			try
			{
				List<Map<String,Object>> resultMap = runner.executeListQuery();
				Iterator<Map<String,Object>> it = resultMap.iterator();
				while (it.hasNext())
				{
					Map<String,Object> row = it.next();
					if (!row.isEmpty())
					{
						int queryId = row.get("QueryId") == null ? 0 : ((Integer)row.get("QueryId")).intValue();

						Iterator job_iter = queryPlanList.iterator();
				    	while (job_iter.hasNext())
				    	{
				    		QCDPlan plan = (QCDPlan)job_iter.next();
				    		
				    		if (plan.getQueryId() == queryId)
				    		{
				    			plan.setStatsAvailable(true);
				    			break;
				    		}
				    	}
					}
				}
				// The finally block still closes the runner after this return.
				return;
			}
			catch (DBAccessException dbe) 
		    {
				logger.error(Messages.QCDAccess_DTS0090, dbe);
			}		
			catch (SQLException sqle)
			{
				logger.error(Messages.QCDAccess_DTS0076, sqle);

				this.sqlCode=sqle.getErrorCode();
				lastErrorMessage = sqle.getLocalizedMessage();
			}
			finally 
		    {
				runner.closeSQL();
			}
		}
    }
	
	/**
	 * getTableStatisticList
	 * @param queryId
	 * @return ArrayList
	 */
	public ArrayList<SchemaNameStats> getTableStatisticList(int queryId)
    {
    	// Groups the plan's TableStatistics rows into schemas, their tables and their column
    	// names; the ORDER BY keeps equal names adjacent, which the grouping relies on. Example:
    	// rows (D1,T1,a), (D1,T1,b), (D1,T2,c), (D2,T1,d) give D1 with T1 [a,b] and T2 [c], then
    	// D2 with T1 [d]. Does not check isQcdExists.
    	ArrayList<SchemaNameStats> returnList = new ArrayList<SchemaNameStats>();
		
		String query = new StringBuilder("SELECT TRIM(DatabaseName) AS DatabaseName, ")
										.append(" TRIM(TableName) AS TableName, ") 
										.append(" TRIM(ColumnName) AS ColumnName ") 
										.append(" FROM ").append(qcdName).append(".TableStatistics ")
									.append(" WHERE QueryId=").append(queryId)
									.append(" ORDER BY DatabaseName, TableName, ColumnName ").toString();


		logger.debug("getTableStatsList: query = "+query);
		String[] queries = new String[]{query};
		DBAccess dbAccess = new DBAccess();
		dbAccess.setConnection(qcdConnection);
		QueryRunner runner = new QueryRunner(queries, dbAccess);
		try
		{
			List<Map<String,Object>> resultMap = runner.executeListQuery();
			Iterator<Map<String,Object>> it = resultMap.iterator();
			logger.debug("Number of table column stats in result map = "+resultMap.size());

			// Both names start empty, so the first row opens a new schema and table.
			String currentSchemaNm = "";
			String currentTableNm = "";
			ArrayList<String> columnNames = null;
			ArrayList<TableNameStats> tableNames = null;
			TableNameStats tableStats = null;
			SchemaNameStats schemaStats = null;

			while (it.hasNext())
			{
				Map<String,Object> row = it.next();
				if (!row.isEmpty())
				{
					String databaseName = (String)row.get("DatabaseName");
					String tableName = (String)row.get("TableName");
					String columnName = (String)row.get("ColumnName");

					// The DBC.DBASE.DATABASENAME statistics row is left out of the list.
					if ("DBC".equals(databaseName) && "DBASE".equals(tableName) && "DATABASENAME".equals(columnName))
					{
						logger.debug("DBC.DBASE.DATABASENAME don't put in list");
						continue;
					}
					
					if (currentSchemaNm.equals(databaseName) == false)
					{
						currentSchemaNm = databaseName;
						// Resetting the table name makes a table that appears under a new schema
						// start a new entry even when its name repeats.
						currentTableNm = "";
						schemaStats = new SchemaNameStats(databaseName);
						tableNames = new ArrayList<TableNameStats>(); 
						schemaStats.setTableNames(tableNames);
						returnList.add(schemaStats);
					}
					if (currentTableNm.equals(tableName) == false)
					{
						currentTableNm = tableName;
						tableStats = new TableNameStats(tableName);
						columnNames = new ArrayList<String>();
                 	 	columnNames.add(columnName);
                 	 	tableStats.setColumnNames(columnNames);
                 	 	tableNames.add(tableStats);
					}
					else
					{
						// Same schema and table as the previous row, so the column joins the
						// current table's list.
						columnNames.add(columnName);						
					}
				}
			}
		}
		catch (DBAccessException dbe) 
	    {
			logger.error(Messages.QCDAccess_DTS0090, dbe);
		}		
		catch (SQLException sqle)
		{
			logger.error(Messages.QCDAccess_DTS0076, sqle);

			this.sqlCode=sqle.getErrorCode();
			lastErrorMessage = sqle.getLocalizedMessage();
		}
		finally 
	    {
			runner.closeSQL();
		}
    	return returnList;
    }

	/**
	 * getHelpStats
	 * @param queryId 
	 * @param qualifiedTableName Fully qualified table name
	 * @param columnName - used to access Index Statistics
	 * @return StatisticsHelpResults
	 */
	public StatisticsHelpResults getHelpStats(int queryId, String qualifiedTableName, String columnName)
	{
		// The table name and column name go into the command as given, so the caller supplies them
		// qualified and quoted as needed; the version parsed in the constructor picks the reader.
		String query = new StringBuilder("HELP STATISTICS ")
								.append(qualifiedTableName)
								.append(" COLUMN ").append(columnName)
								.append(" FROM ").append(qcdName).append(" FOR QUERY ").append(queryId).toString();
		logger.debug("HELP STATS Query for TD ("+dbVersion+") = "+query);
		StatisticsHelpResults helpresults;
		if (dbVersion >= TERADATA_VER_12_0) {
			helpresults = getStatsForTeradata12(query);
		}
		else {
			helpresults = getStatsForTeradata(query);
		}
		return helpresults;

	}
	
	//Gather stats method for releases before TD 12.0; interval data is read by column position
	private StatisticsHelpResults getStatsForTeradata(String query) 
	{
		// Reads the older HELP STATISTICS layout, where summary values are read by column name and
		// intervals by position; each row overwrites the previous row's values, so the last row
		// wins.
		StatisticsHelpResults helpresults = new StatisticsHelpResults();
		Statement statement = null;
		ResultSet resultset = null;
		try 
		{
			statement = qcdConnection.createStatement();
			resultset = statement.executeQuery(query);
			while (resultset.next())
			{
				ResultSetMetaData resultMeta = resultset.getMetaData();
				if (resultMeta != null)
				{
					int numColumns = resultMeta.getColumnCount();
					logger.debug("Getting Statistics from HELP, num columns = "+numColumns);
					helpresults.setDate(resultset.getString("Date"));
					helpresults.setTime(resultset.getString("Time"));
					helpresults.setNumRows(resultset.getDouble("Number of Rows"));
					helpresults.setNumNulls(resultset.getDouble("Number of Nulls"));

					int numIntervals = resultset.getInt("Number of Intervals");
					helpresults.setNumIntervals(numIntervals);
					helpresults.setNumUniques(resultset.getDouble("Number of Uniques"));
					String numeric = resultset.getString("Numeric").trim();
					// The Numeric flag decides whether minimum, mode and interval values are read
					// as doubles or as byte strings.
					helpresults.setNumeric(numeric.equals("Y")); 	// force boolean

					helpresults.setNumSampled(resultset.getInt("Sampled"));
					helpresults.setSamplePercent(resultset.getInt("Sampled Percent"));
					helpresults.setVersion(resultset.getInt("Version"));
					helpresults.setModeFrequency(resultset.getDouble("Mode Frequency"));
					
					String minval;
					String modeval;
					if (numeric.equals("Y"))
					{
						minval = Double.toString(resultset.getDouble("Min Value"));
						modeval = Double.toString(resultset.getDouble("Mode Value"));
					}
					else 
					{
						// Byte values are rendered as hex literals by byteArrayToString; the
						// string fallback quotes the trimmed text instead.
						try 
						{	
						// if the value cannot be read as bytes, fall back to it as a quoted string
							minval = byteArrayToString(resultset.getBytes("Min Value"));
							modeval = byteArrayToString(resultset.getBytes("Mode Value"));
						}
						catch (SQLException e)
						{
							minval = new StringBuilder("'").append(resultset.getString("Min Value").trim()).append("'").toString();
							modeval = new StringBuilder("'").append(resultset.getString("Mode Value").trim()).append("'").toString();
						}
					}
					helpresults.setMinValue(minval);
					helpresults.setModeValue(modeval);
					// interval data starts one column earlier when there is no FieldCount column
					int colNum = HELP_STATS_START_INTERVAL_DATA;
					try {
					    resultset.getInt("FieldCount");
					} catch (SQLException se) {
						colNum--;
					}
					ArrayList<StatisticsIntervalData> intervalDataList = new ArrayList<StatisticsIntervalData>(); 

					for (int i = 0; i < numIntervals; i++) {
			
			            StatisticsIntervalData intervalData = new StatisticsIntervalData();
			            intervalData.setIntervalNumber(i+1);
			            String maxValue;
			            String intmodeval;
						if (numeric.equals("Y")) {
							maxValue = Double.toString(resultset.getDouble(colNum++));
							intmodeval = Double.toString(resultset.getDouble(colNum));
						}
						else {
							try {
								maxValue = byteArrayToString(resultset.getBytes(colNum));
								colNum++;
								intmodeval = byteArrayToString(resultset.getBytes(colNum));
							}
							catch (SQLException e)
							{
								maxValue = new StringBuilder("'").append(resultset.getString(colNum++).trim()).append("'").toString();
								intmodeval = new StringBuilder("'").append(resultset.getString(colNum).trim()).append("'").toString();
							}
						}
			            intervalData.setMaxValue(maxValue);
			            intervalData.setModeValue(intmodeval);
			            colNum++;
			            intervalData.setModeFrequency(resultset.getDouble(colNum++));
			            intervalData.setNonModalValues(resultset.getDouble(colNum++));
			            intervalData.setNonModalRows(resultset.getDouble(colNum++));
			            // A negative non-modal value count marks a high-biased interval; zero or
			            // more marks an equal-height one.
			            if (intervalData.getNonModalValues() < 0) 
			            {
			            	intervalData.setIntervalType(StatisticsIntervalData.IntervalType.HIGH_BIASED);
			            }
			            else
			            {
			            	intervalData.setIntervalType(StatisticsIntervalData.IntervalType.EQUAL_HEIGHT);
			            }
			            intervalDataList.add(intervalData);
                    }
					// A new interval list is built per row and replaces the previous one.
					helpresults.setIntervalData(intervalDataList);
				}
			}
		}
		catch (SQLException sqle)
		{
			logger.error(Messages.QCDAccess_DTS0091, sqle);
		}
		finally 
	    {
			closeFinally(resultset, statement);
		}
		return helpresults;
	}
	
	/* Method for TD12.0 and later */
	private StatisticsHelpResults getStatsForTeradata12(String query)
	{
		// Reads the release 12 layout by column name, one row per interval: Interval 0 holds the
		// summary and every other row holds an interval with its own number. The Numeric flag is
		// set from each row, so the last row's value is kept.
		StatisticsHelpResults helpresults = new StatisticsHelpResults();
		Statement statement = null;
		ResultSet resultset = null;
		try 
		{
			statement = qcdConnection.createStatement();
			resultset = statement.executeQuery(query);
		    ArrayList<StatisticsIntervalData> intervalDataList = new ArrayList<StatisticsIntervalData>();
		    
			while (resultset.next())
			{
				int interval = resultset.getInt("Interval");
				String numeric = resultset.getString("Numeric").trim();
				helpresults.setNumeric(numeric.equals("Y")); 	// force boolean
				
				if (interval == 0) 
				{
					// Only the summary row sets date, time, counts, sampling, version and the
					// overall max and mode values.
					helpresults.setDate(resultset.getString("Date"));
					helpresults.setTime(resultset.getString("Time"));
					helpresults.setNumRows(resultset.getDouble("Number of Rows"));
					helpresults.setNumNulls(resultset.getDouble("Number of Nulls"));
					helpresults.setNumAllNulls(resultset.getDouble("Number of All Nulls"));
					helpresults.setNumAmps(resultset.getDouble("Number of AMPs"));
					helpresults.setAvgAmpRPV(resultset.getDouble("Average AMP RPV"));	
					
					int numIntervals = resultset.getInt("Number of Intervals");
					helpresults.setNumIntervals(numIntervals);
					helpresults.setNumUniques(resultset.getDouble("Number of Uniques"));
					helpresults.setNumSampled(resultset.getInt("Sampled"));
					helpresults.setSamplePercent(resultset.getInt("Sampled Percent"));
					helpresults.setVersion(resultset.getInt("Version"));
					helpresults.setModeFrequency(resultset.getDouble("Mode Frequency"));
					String maxval;
					String modeval;
					if (numeric.equals("Y"))
					{
						maxval = Double.toString(resultset.getDouble("Max Value"));
						modeval = Double.toString(resultset.getDouble("Mode Value"));
					}
					else 
					{
						try 
						{
							maxval = byteArrayToString(resultset.getBytes("Max Value"));
							modeval = byteArrayToString(resultset.getBytes("Mode Value"));
						}
						catch (SQLException e)
						{
							maxval = new StringBuilder("'").append(resultset.getString("Max Value").trim()).append("'").toString();
							modeval = new StringBuilder("'").append(resultset.getString("Mode Value").trim()).append("'").toString();
						}
					}
					helpresults.setMaxValue(maxval);
					helpresults.setModeValue(modeval);
				}
				else 
				{
		            StatisticsIntervalData intervalData = new StatisticsIntervalData();
		            // The interval number comes from the row rather than from a counter, so gaps
		            // or reordering in the result carry through.
		            intervalData.setIntervalNumber(interval);
		            String maxval;
		            String modeval;
					if (numeric.equals("Y")) {
						maxval = Double.toString(resultset.getDouble("Max Value"));
						modeval = Double.toString(resultset.getDouble("Mode Value"));
					}
					else {
						try {
							maxval = byteArrayToString(resultset.getBytes("Max Value"));
							modeval = byteArrayToString(resultset.getBytes("Mode Value"));
						}
						catch (SQLException e)
						{
							maxval = new StringBuilder("'").append(resultset.getString("Max Value").trim()).append("'").toString();
							modeval = new StringBuilder("'").append(resultset.getString("Mode Value").trim()).append("'").toString();
						}
					}
		            intervalData.setMaxValue(maxval);
		            intervalData.setModeValue(modeval);
		            intervalData.setModeFrequency(resultset.getDouble("Mode Frequency"));
		            intervalData.setNonModalValues(resultset.getDouble("Non-Modal Values"));
		            intervalData.setNonModalRows(resultset.getDouble("Non-Modal Rows"));
		            if (intervalData.getNonModalValues() < 0) 
		            {
		            	intervalData.setIntervalType(StatisticsIntervalData.IntervalType.HIGH_BIASED);
		            }
		            else
		            {
		            	intervalData.setIntervalType(StatisticsIntervalData.IntervalType.EQUAL_HEIGHT);
		            }
		            intervalDataList.add(intervalData);
				}
			}
			// The list is set once after all rows, holding the intervals in the order the rows
			// were returned.
			helpresults.setIntervalData(intervalDataList);
		}
		catch (SQLException sqle)
		{
			logger.error(Messages.QCDAccess_DTS0091, sqle);
		}
		finally 
	    {
			closeFinally(resultset, statement);
		}
		return helpresults;
	}
	
    /**
     * byteArrayToString - used with BYTExx datatypes returned from HELP STATISTICS
     * to return into the QCD.
     */
	private static String byteArrayToString(byte[] array) {
       // BigInteger with signum 1 reads the bytes as an unsigned magnitude, and toString(16) drops
       // leading zeros, so the loop pads to two lowercase hex digits per byte; for example, bytes
       // 0x00 0x0A give 10, then "a", padded to "000a", returned as '000a'XB.
       int stringSz = 2 * array.length;
       
       BigInteger bi = new BigInteger(1, array);
       String arrayStr = bi.toString(HEX_BASE);
       while(arrayStr.length() < stringSz){
          arrayStr = "0" + arrayStr;
       }
       // Note that the 0x prefix is not added, instead we add the
       // XB suffix which converts byte strings to their X-value
       // equivalent
       arrayStr = new StringBuilder("'").append(arrayStr).append("'XB").toString();
       
       return arrayStr;
    }
	
	/**
	 * Closes the result set before its statement; errors are only logged, so calling it from a
	 * finally block does not replace the original exception. If closing the result set throws, the
	 * statement is not closed.
	 */
	private void closeFinally (ResultSet result, Statement statement)
	{
		try
		{
			if  (result != null)
			{
				result.close();
			}
			if (statement != null)
			{
				statement.close();
			}
		}
		catch (SQLException se)
		{
			logger.error(se.getMessage());
		}
	}
	
	/**
	 * The two-argument call already catches its own errors, so this catch covers only closing the
	 * second statement.
	 */
	private void closeFinally (ResultSet result, Statement stat1, Statement stat2)
	{
		try
		{
			closeFinally(result, stat1);
			if (stat2 != null)
			{
				stat2.close();
			}
		}
		catch (SQLException se)
		{
			logger.error(se.getMessage());
		}
	}
}
