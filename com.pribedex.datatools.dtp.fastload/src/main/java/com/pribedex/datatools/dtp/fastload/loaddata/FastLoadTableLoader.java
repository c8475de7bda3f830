package com.pribedex.datatools.dtp.fastload.loaddata;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogDatabase;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogTable;
import com.pribedex.datatools.dtp.util.DatabaseUtils;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.ArrayList;

import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.datatools.sqltools.data.internal.core.DataCorePlugin;
import org.eclipse.datatools.sqltools.data.internal.core.load.DataFormatException;

/**
 * Table loader for FastLoad; this wrapper class loads rows into a table through a
 * JDBC PreparedStatement on a FastLoad connection.
 * 
 */
public final class FastLoadTableLoader
{
	private Table table = null;
	private ResultSetMetaData md = null;		// metadata to be used to get column information
	private Connection conn = null;
	private String tableName = null;
	private PreparedStatement insertStmt = null;
	private int[] colTypes;						// types of the columns
	private String[] colNames;					// names of the columns
	private int[] updateCounts = null;
	private int insertedRows = 0;

	private static Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.dtp.fastload");
	
	public FastLoadTableLoader (Table table) {
		this.table = table;
	}
	
	public void open() throws SQLException {
		tableName = DataCorePlugin.getQualifiedTableName(table);
		Statement mdStmt = ((ICatalogObject)table).getConnection().createStatement();
		try {
		
		// The query is run on the catalog connection only to read column metadata. The metadata
		// column order fixes the parameter order of the INSERT and of loadRow.
		md = mdStmt.executeQuery("select * from " + tableName).getMetaData(); //$NON-NLS-1$
		int cc = md.getColumnCount();
		
		colNames = new String[cc];
		colTypes = new int[cc];
		for (int i = 0; i < colNames.length; i++) {
			colNames[i] = md.getColumnName(i+1);
			int type = md.getColumnType(i+1);
			// TIME and TIMESTAMP WITH TIME ZONE get the codes 9999 and 9998, and PERIOD gets 9997.
			// The deserializer and PreparedStatementBinding key on these same values, so they must
			// stay in step.
			if (type == Types.TIME || type == Types.TIMESTAMP) {
				String colTypeName = md.getColumnTypeName(i+1);
				if (colTypeName.contains("WITH TIME ZONE")) { //$NON-NLS-1$
					if (type == Types.TIME) {
						type = FastLoadConstants.TIME_WITH_TIME_ZONE_TYPE; // TIME WITH TIME ZONE
					} else {
						type = FastLoadConstants.TIMESTAMP_WITH_TIME_ZONE_TYPE; // TIMESTAMP WITH TIME ZONE
					}
				}
			}
			else if (type == Types.DISTINCT) {
				// This column is a byte column if the classname is a byte array
				String columnClassName = md.getColumnClassName(i+1);
				// "[B" is the JVM class name of byte[].
				if (columnClassName.equals("[B")) { //$NON-NLS-1$
					type = Types.BINARY;
				}
			}
			else if (type == Types.STRUCT) {
				// This column is a PERIOD column if the type name starts with PERIOD.
				String colTypeName = md.getColumnTypeName(i+1);
				if (colTypeName.startsWith("PERIOD")) { //$NON-NLS-1$
					type = FastLoadConstants.PERIOD_DATA_TYPE; // PERIOD
				}
			}
			
			colTypes[i] = type;
		}
		
		} finally {
			mdStmt.close();
		}
		
		TeradataCatalogDatabase database = (TeradataCatalogDatabase) ((TeradataCatalogTable) table).getCatalogDatabase();
		String charset = "CHARSET=UTF8"; //$NON-NLS-1$
		// A Kanji-enabled database gets the KANJISJIS_0S session charset; every other database
		// uses UTF8.
		if(database.isKanjiEnabled()){
			charset = "CHARSET=KANJISJIS_0S"; //$NON-NLS-1$
		}

		String[] urlPairs = {charset,
						     "TMODE=ANSI",  //$NON-NLS-1$
						     "TYPE=FASTLOAD"}; //$NON-NLS-1$
		
		conn = DatabaseUtils.createConnection((ICatalogObject)table, urlPairs);
		if (conn != null) {
			logger.debug(" Got a FastLoad connection for table = " + table.getName()); //$NON-NLS-1$
			conn.clearWarnings();
			String insertSQL = "INSERT INTO " + tableName + " VALUES("; //$NON-NLS-1$ //$NON-NLS-2$
			// Cast any DISTINCT type columns backed by a byte array.
			for (int i = 0; i < table.getColumns().size(); i++) {
				if (i > 0)
					insertSQL += ","; //$NON-NLS-1$
				
				if (md.getColumnType(i+1) == Types.DISTINCT) {
	            	  String columnClassName = md.getColumnClassName(i+1);
	            	  if (columnClassName.equals("[B")) { //$NON-NLS-1$
	            		  // This is a byte column so we need to cast it.
	            		  int size = md.getColumnDisplaySize(i+1);
	            		  // A distinct type backed by BYTE with display size 10 produces CAST(? AS
	            		  // Byte(10)).
	            		  insertSQL = insertSQL + "CAST(? AS Byte(" + size + "))"; //$NON-NLS-1$ //$NON-NLS-2$
	            	  }
					else {
						insertSQL += "?"; //$NON-NLS-1$
					}
				}
				else {
					insertSQL += "?"; //$NON-NLS-1$
				}
			}
			insertSQL += ")"; //$NON-NLS-1$
			insertStmt = conn.prepareStatement(insertSQL);
			logger.debug(" Created a Statement object. Insert statement = " + insertSQL); //$NON-NLS-1$
  			// With autocommit off, batched rows stay uncommitted until commit() or rollback() is
  			// called.
  			conn.setAutoCommit(false);
		}
		else {
			throw new SQLException(Messages.FastLoadTableLoader_1);
		}
	}
	
	public String[] getWarnings() { 
		ArrayList<String> warnings = new ArrayList<String>(); 
		try{ 
			if(insertStmt != null){

				// Statement warnings are listed before connection warnings. If reading them
				// throws, the exception is logged and the list gathered so far is returned.
				SQLWarning w = insertStmt.getWarnings(); 
				while(w != null){
					String warning = "SQL WARNING from statement: State = " + w.getSQLState() + //$NON-NLS-1$
									 ", Error Code = " + w.getErrorCode() + //$NON-NLS-1$
									 ", Warning = " + w; //$NON-NLS-1$
					w = w.getNextWarning(); 
					warnings.add(warning); 
				} 
			}
			if(conn != null){
				SQLWarning w = conn.getWarnings(); 
				while(w != null){
					String warning = "SQL WARNING from connection: State = " + w.getSQLState() + //$NON-NLS-1$
					 	", Error Code = " + w.getErrorCode() + //$NON-NLS-1$
					 	", Warning = " + w;					 //$NON-NLS-1$
					w = w.getNextWarning(); 
					warnings.add(warning); 
				} 				
			}
		}catch(SQLException sqle){ 
			logger.info("Exception getting SQL Warnings: " + sqle.getMessage()); //$NON-NLS-1$
		} 
		return warnings.toArray(new String[warnings.size()]); 
	}
	
	public void close() throws SQLException {	
		if (insertStmt != null) {
			insertStmt.close();
		}
		if (conn != null) {
			conn.close();
		}
	}

	/**
	 * Binds a single row and adds it to the batch.
	 * @param row The row values
	 * @throws Exception
	 */
	public void loadRow(String[] row) throws Exception {
		// A row with the wrong number of values is rejected before any column is bound.
		if (row.length != table.getColumns().size()) {
			throw new DataFormatException(Messages.FastLoadTableLoader_0);
		}
		for (int i=0; i < colTypes.length; i++) {
			Object o = null;
			o = FastLoadDataDeserializer.deserialize(row[i], colTypes[i], md, i);
			try {
				PreparedStatementBinding.bind(insertStmt, i, colTypes[i], o);
			}
			catch (Exception ex) {
				SQLException se;
				if (ex instanceof SQLException) {
					se = (SQLException) ex;
					// Only the last exception in the chain is logged.
					while (se.getNextException() != null) {
						se = se.getNextException();
					}
					logger.error(se.getMessage(), se);
				}
				else {
					logger.error(ex.getMessage(), ex);
				}
				
				int type = colTypes[i];
				// TIME / TIMESTAMP WITH TIME ZONE
				if (type == FastLoadConstants.TIME_WITH_TIME_ZONE_TYPE
						|| type == FastLoadConstants.TIMESTAMP_WITH_TIME_ZONE_TYPE) {
					Object[] args = { i + 1, o };
					logger.error(MessageFormat.format(Messages.FastLoadTableLoader_DTS0806, args));
					throw ex;
				} else {
					logger.info("FastLoad: loadRow - Exception binding column[" + (i + 1) //$NON-NLS-1$
						+ "] as SQL Type, " + type + ". Set as Null."); //$NON-NLS-1$ //$NON-NLS-2$
					insertStmt.setNull(i+1, type);
				}
			}
		}
		insertStmt.addBatch();
		// This counts rows added to the batch, not rows the database confirmed.
		insertedRows++;
	}

	/**
	 * Executes batch of rows
	 */
	public void executeBatch(int batchCount) throws SQLException {
		updateCounts = insertStmt.executeBatch();

		if (updateCounts != null) {
			// Check that the correct number of rows were inserted
			if (updateCounts.length != batchCount) {
				logger.info("WARNING: The update count does not match the number of rows batched: expected " + batchCount + //$NON-NLS-1$
						", got " + updateCounts.length); //$NON-NLS-1$
			}
			// Verify that each row was inserted into the table
			for (int i = 0; i < updateCounts.length; i++) {
				if (updateCounts[i] != 1) {
					logger.info("WARNING: The update count for row " + (i+1) + " failed: expected " + //$NON-NLS-1$ //$NON-NLS-2$
							1 + ", got " + updateCounts[i]); //$NON-NLS-1$
				}
			}
		} else {
			logger.error(Messages.FastLoadTableLoader_DTS0803);
		}
	}
	
	/**
	 * Commits any batches of rows inserted
	 */
	public void commit() throws SQLException {
		if (conn != null) {
			// Autocommit is switched back on after the commit, so any later statement on this
			// connection commits on its own.
			conn.commit();
			// Turn autocommit back on after the commit.
			conn.setAutoCommit(true);
		}
	}

	public void rollback() throws SQLException {
		if (conn != null) {
			conn.rollback();
		}
	}
	
	/**
	 * Returns the rows that have been inserted so far. 
	 * @return The number of rows inserted
	 */
	public int getInsertedRows() {
		return insertedRows;
	}
}
