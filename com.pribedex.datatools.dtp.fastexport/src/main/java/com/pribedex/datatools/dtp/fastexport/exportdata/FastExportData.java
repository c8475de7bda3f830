/*
 * Exports every row of one catalog table to a delimited text file, over a separate Teradata
 * connection opened with TYPE=FASTEXPORT. doExtract drives the run. doExtractData calls open,
 * which reads column names and types from a metadata query and prepares SELECT * on the new
 * connection. It then executes that query and hands the rows to writeData, which formats each
 * column through getColumnValue and passes one line per row to the FastExportOutputWriter. Column
 * failures collected in errorColumns, and SQL warnings gathered before close, decide the returned
 * status. close ends the result set, the connection and the output writer, so an instance serves
 * one extraction.
 */
package com.pribedex.datatools.dtp.fastexport.exportdata;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogDatabase;
import com.pribedex.datatools.dtp.util.DatabaseUtils;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;
import com.pribedex.eclipse.datatools.sqltools.result.OperationCommand;

import java.io.IOException;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Struct;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.TimeZone;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.datatools.sqltools.data.internal.core.DataCorePlugin;
import org.eclipse.datatools.sqltools.data.internal.core.common.Output;
import org.eclipse.datatools.sqltools.data.internal.core.common.data.DataSerializer;
import org.eclipse.datatools.sqltools.data.internal.core.common.data.ResultSetReader;
import org.eclipse.datatools.sqltools.data.internal.ui.extract.IExternalExtract;

@SuppressWarnings("restriction")
public final class FastExportData implements IExternalExtract {

   /**
    * Receives one formatted line per row. close closes it, so the output file is complete only
    * after an extraction ends.
    */
   private FastExportOutputWriter handler = null;
   private IProgressMonitor progressMonitor = null;

   private Table table = null;

   private String colDelim = ","; //$NON-NLS-1$
   private String stringDelim = "\""; //$NON-NLS-1$
   private static final String ENDL = System.getProperty("line.separator"); //$NON-NLS-1$
   private static final String BINARY_ARRAY_CLASSNAME = "[B"; //$NON-NLS-1$

   private Connection conn = null;
   private ResultSet results = null;
   private String tableName = null;
   private PreparedStatement selectStmt = null;
   /**
    * Parallel to colNames and indexed from zero. open fills it from the table metadata, recording
    * DISTINCT byte-array columns as BINARY. getColumnValue uses it to choose quoting and
    * serialization.
    */
   private int[] colTypes;
   private String[] colNames;
   /**
    * Names of columns whose value could not be formatted in at least one row, each listed once.
    * Any entry makes doExtract report STATUS_WARNING.
    */
   private ArrayList<String> errorColumns = new ArrayList<String>();
   private int rowsExtracted = 0;
   /**
    * Row count from the SELECT COUNT(*) in open; it is only logged.
    */
   private int numberRows = 0;
   /**
    * Filled in the finally block of doExtractData, before close, from the statement and connection
    * warnings.
    */
   private String[] warnings = null;
   private static Logger logger = LoggerFactory
            .getLogger("com.pribedex.datatools.dtp.fastexport");

   private static final int TASK_TOTAL = 100;
   /**
    * Progress units reported for each setup step and for each written row.
    */
   private static final int TASK_INCREMENT = 2;
   /**
    * Weight of one row when writeData compares rowsExtracted with totalExtractTask.
    */
   private static final int TASK_ROW_INCREMENT = 1;

   /**
    * JDBC types whose string values are wrapped in stringDelim; needsQuote checks this list.
    */
   protected static final int[] NEEDS_QUOTES = {
            java.sql.Types.BIT, java.sql.Types.BLOB, java.sql.Types.CLOB,
            java.sql.Types.CHAR, java.sql.Types.VARCHAR, java.sql.Types.LONGVARCHAR,
            java.sql.Types.BINARY, java.sql.Types.VARBINARY, java.sql.Types.LONGVARBINARY,
            java.sql.Types.DATE, java.sql.Types.TIME, java.sql.Types.TIMESTAMP,
            java.sql.Types.OTHER                     };

   /**
    * From here on this object owns the writer, since close closes it.
    */
   public FastExportData(Table table, FastExportOutputWriter writer) {
      this.table = table;
      this.handler = writer;
   }

   @Override
   public int doExtract(Output output) {
      // Without a caller's monitor, progress goes to a NullProgressMonitor, which is never
      // cancelled, and the task budget is 100 units.
      return doExtract(output, new NullProgressMonitor(), 100);
   }

   @Override
   public int doExtract(Output output, IProgressMonitor monitor,
            int totalExtractTask) {
      // Kept in a field because doExtractData, writeData and the status checks below all read it.
      progressMonitor = monitor;
      output.write(Messages.FastExportData_0);
      try {
         // Any exception ends the run as failed. A SQLException is reported with its whole chain;
         // anything else is reported with its message only.
         doExtractData(totalExtractTask);
      } catch (Exception ex) {
         if (ex instanceof SQLException) {
            processSQLException((SQLException) ex, output);
          } else {
            output
                     .write(new StringBuilder(Messages.FastExportData_1).append(
                              ex.getMessage()).toString());
            logger.error(ex.getMessage(), ex);
         }
         output.write(Messages.FastExportData_2);
         return OperationCommand.STATUS_FAILED;
      }
      // Failed columns take precedence over SQL warnings, and warnings take precedence over
      // cancellation, so a cancelled run with warnings still returns STATUS_WARNING.
      if (errorColumns.size() > 0) {
         output.write(Messages.FastExportData_3);
         output.write(new StringBuilder().append(rowsExtracted).append(
                  Messages.FastExportData_4).toString());
         output.write(ENDL);
         StringBuffer sb = new StringBuffer();
         sb.append(Messages.FastExportData_5);
         for (Iterator it = errorColumns.iterator(); it.hasNext();) {
            sb.append(it.next().toString());
            if (it.hasNext()) {
               sb.append(", "); //$NON-NLS-1$
            }
         }
         output.write(sb.toString());
         return OperationCommand.STATUS_WARNING;
      } else {
         if (warnings != null && warnings.length > 0) {
            output.write(Messages.FastExportData_6);
            output.write(new StringBuilder().append(rowsExtracted).append(
                     Messages.FastExportData_4).toString());
            output.write(ENDL);
            output.write(Messages.FastExportData_8);
            for (String warning : warnings) {
               output.write(warning);
            }
            return OperationCommand.STATUS_WARNING;
         }
         if (progressMonitor.isCanceled()) {
            output.write(Messages.FastExportData_7);
            output.write(new StringBuilder().append(rowsExtracted).append(
                     Messages.FastExportData_4).toString());
            output.write(ENDL);
            return OperationCommand.STATUS_TERMINATED;
         }
      }
      output.write(Messages.FastExportData_9);
      output.write(new StringBuilder().append(rowsExtracted).append(
               Messages.FastExportData_4).toString());
      return OperationCommand.STATUS_SUCCEEDED;
   }

   /**
    * Writes one line per exception in the getNextException chain and logs each one. Each line is
    * formatted from the error code, SQL state and message, with the cause appended when present.
    */
   private void processSQLException(SQLException sqe, Output output) {
      for (; sqe != null; sqe = sqe.getNextException()) {
         int errorCode = sqe.getErrorCode();
         String state = sqe.getSQLState();
         String message = sqe.getMessage();
         Object[] args = new Object[] {errorCode, state, message};
         String errorMessage = MessageFormat.format(
                  Messages.FastExportData_11, args);
         if (sqe.getCause() != null) {
            errorMessage = new StringBuilder(errorMessage).append(
                     Messages.FastExportData_12).append(sqe.getCause()).toString();
         }
         logger.error(new StringBuilder(Messages.FastExportData_13).append(
                  sqe.getMessage()).toString(), sqe);
         output.write(errorMessage);
         output.write(ENDL);
      }
   }

   /**
    * Reports two units before connecting, two after open and two after the query runs, then leaves
    * per-row progress to writeData. The finally block reads warnings before close, because the
    * statement and connection are closed there. It also closes everything when open or the query
    * throws.
    */
   private void doExtractData(int totalExtractTask) throws Exception {
      progressMonitor.worked(TASK_INCREMENT);
      try {
         this.open();
         progressMonitor.worked(TASK_INCREMENT);
         this.results = selectStmt.executeQuery();
         progressMonitor.worked(TASK_INCREMENT);
         writeData(results, totalExtractTask);
      } finally {
         warnings = getWarnings();
         this.close();
      }
   }

   // output the table content
   private void writeData(ResultSet rs, int totalExtractTask)
            throws SQLException, IOException {
      // rs.next() is evaluated before the cancel check, so on cancellation the cursor has already
      // moved onto a row that is not written.
      while (rs.next() && !progressMonitor.isCanceled()) {
         StringBuffer line = new StringBuffer();
         for (int i = 0; i < colTypes.length; i++) {
            if (i != 0) {
               line.append(colDelim);
            }

            // A null return leaves an empty field between delimiters, so with the default
            // delimiter a row of 1, a failed column and x becomes 1,,x.
            String columnValue = getColumnValue(rs, i);
            if (columnValue != null) {
               line.append(columnValue);
            }
         }
         handler.writeLine(line.toString());
         line = new StringBuffer();
         rowsExtracted++;
         // Progress stops advancing once the row count reaches the budget. With totalExtractTask
         // 996, rows 1 to 995 each report two units and later rows report nothing.
         if (rowsExtracted * TASK_ROW_INCREMENT < totalExtractTask) {
            progressMonitor.worked(TASK_INCREMENT);
         }
      }
   }

   /**
    * col is zero-based; metadata and colTypes/colNames are addressed with col + 1 and col
    * respectively. On any failure the column is recorded once in errorColumns and null is
    * returned, so the export continues and doExtract returns STATUS_WARNING.
    */
   public String getColumnValue(ResultSet rs, int col) {
      String colData = null;
      try {
         // Strings, times, timestamps and structs are formatted here. Every other object goes to
         // DataSerializer together with the column's JDBC type.
         Object o = ResultSetReader.read(rs, col);
         String columnTypeName = rs.getMetaData().getColumnTypeName(col + 1);
         if (o instanceof String) {
            colData = (String) o;
            // Leading and trailing whitespace is dropped before quoting.
            colData = colData.trim();
            int type = colTypes[col];
            // Example with stringDelim ": the VARCHAR value ab"c becomes "ab""c". A String read
            // from a type not in NEEDS_QUOTES stays unquoted.
            if (colData != null && needsQuote(type)) {
               colData = new StringBuilder(String.valueOf(stringDelim)).append(
                        doubleStringDelim(colData, stringDelim)).append(
                        stringDelim).toString();
            }
         } else if (o instanceof java.sql.Time) {
            Time time = (Time) o;
            // The column type name, not the Java class, decides whether an offset such as +05:30
            // is appended.
            colData = getTimeWithNanos(time);
            if (columnTypeName.contains("WITH TIME ZONE")) { //$NON-NLS-1$
               colData = new StringBuilder(String.valueOf(colData)).append(
                        getTimeZone(new Timestamp(time.getTime()))).toString();
            }
         } else if (o instanceof java.sql.Timestamp) {
            Timestamp ts = (Timestamp) o;
            // Timestamp.toString gives the JDBC escape form yyyy-mm-dd hh:mm:ss followed by the
            // fractional seconds.
            colData = ts.toString();
            if (columnTypeName.contains("WITH TIME ZONE")) { //$NON-NLS-1$
               colData = new StringBuilder(String.valueOf(colData)).append(
                        getTimeZone(ts)).toString();
            }
         } else if (o instanceof Struct) { // this is for udt and periods
            colData = handleStructType((Struct) o);
         } else {
            colData = DataSerializer.write(o, colTypes[col], stringDelim);
         }
      } catch (Exception e) {
         // The column is recorded and logged only the first time it fails. A column that fails on
         // every row therefore adds one entry, not one per row.
         String columnNm = colNames[col];
         if (!errorColumns.contains(columnNm)) {
            errorColumns.add(colNames[col]);
            logger.warn(new StringBuilder(Messages.FastExportData_14).append(
                     columnNm).toString(), e);
         }
      }
      return colData;
   }

   /**
    * Formats a struct as its attributes in parentheses separated by comma and space, such as (a,
    * b); a null attribute leaves an empty slot. Time and Timestamp attributes are formatted the
    * same way as top-level columns. When the type name contains WITH TIME ZONE, the local offset
    * is appended to each of them.
    */
   private String handleStructType(Struct struct) throws SQLException {
      StringBuffer buffer = new StringBuffer();
      buffer.append("("); //$NON-NLS-1$
      Object[] attributes = struct.getAttributes();
      boolean withTimezone = struct.getSQLTypeName().contains("WITH TIME ZONE"); //$NON-NLS-1$
      for (int i = 0; i < attributes.length; i++) {
         Object attribute = attributes[i];
         if (i > 0) {
            buffer.append(", "); //$NON-NLS-1$
         }
         if (attribute instanceof Time || attribute instanceof Timestamp) {
            Timestamp ts = null;
            if (attribute instanceof Time) {
               Time time = (Time) attribute;
               ts = new Timestamp(time.getTime());
               buffer.append(getTimeWithNanos(time));
            } else {
               ts = (Timestamp) attribute;
               buffer.append(ts);
            }
            if (withTimezone) {
               buffer.append(getTimeZone(ts));
            }
         } else {
            buffer.append(attribute == null ? "" : attribute.toString()); //$NON-NLS-1$
         }
      }
      buffer.append(")"); //$NON-NLS-1$
      return buffer.toString();
   }

   /**
    * Time.toString drops milliseconds, so the fraction is recovered through a Timestamp built from
    * the same milliseconds. For example, 10:15:30 plus 123 ms gives 10:15:30.123000000; a whole
    * second adds nothing.
    */
   private String getTimeWithNanos(Time time) {
      StringBuffer newTime = new StringBuffer();
      Timestamp ts = new Timestamp(time.getTime());
      newTime.append(time.toString());
      int nanos = ts.getNanos();
      if (nanos > 0) {
         newTime.append(String.format(".%09d", nanos)); //$NON-NLS-1$
      }
      return newTime.toString();
   }

   /**
    * Builds the offset of the JVM default time zone as HH:MM with a sign, from its raw offset.
    * Daylight saving is therefore not included, and the timestamp argument does not change the
    * result. Example: a raw offset of 19800000 ms gives tzHours 5, min 330 and tzMinutes 330 % 300
    * = 30, so +05:30. A negative offset takes its sign from the number format, as in -03:30.
    */
   private String getTimeZone(Timestamp ts) {
      String timezone = null;
      // Set the time
      Calendar cal = Calendar.getInstance();
      cal.setTime(new java.sql.Date(ts.getTime()));

      // get the GMT offset in milliseconds
      TimeZone zone = cal.getTimeZone();
      long tzHours = zone.getRawOffset() / 3600000;
      long min = zone.getRawOffset() / 60000;
      long tzMinutes = 0;
      if (tzHours != 0) {
         tzMinutes = Math.abs(min) % (60L * Math.abs(tzHours));
      }
      NumberFormat nf = NumberFormat.getInstance();
      nf.setMinimumIntegerDigits(2);

      timezone = new StringBuilder(tzHours >= 0 ? "+" : "").append(nf.format(tzHours)) //$NON-NLS-1$ //$NON-NLS-2$
               .append(":").append(nf.format(tzMinutes)).toString(); //$NON-NLS-1$
      return timezone;
   }

   // Check whether data for type type needs quotes

   public static boolean needsQuote(int type) {

      // Linear scan of NEEDS_QUOTES. Any type not listed, such as the numeric types, is written
      // unquoted.
      for (int i = 0; i < NEEDS_QUOTES.length; i++) {
         if (NEEDS_QUOTES[i] == type) {
            return true;
         }
      }
      return false;

   }

   // Double up any occurrence of the delimiter, which is ostensibly " (it's a
   // one character string, but we don't assume that its a
   // single char)

   public static String doubleStringDelim(String data, String delim) {
      // first test if this delim is one we need to handle
      if (delim != null && delim.length() > 0) {
         // Do something here only if the delim occurs
         if (data.indexOf(delim) > -1) {
            // Example with delim ": a"b becomes a""b.
            data = data.replace(delim, new StringBuilder(delim).append(
                     delim).toString());
         }
      }
      return data;
   }

   public void open() throws SQLException {
      // open must run before selectStmt is used. It fills colNames, colTypes and numberRows
      // through the catalog connection, then prepares selectStmt on a new FastExport connection.
      tableName = DataCorePlugin.getQualifiedTableName(table);
      // read the table definition from the metadata of a query on the table
      Statement stmt = ((ICatalogObject) this.table).getConnection()
               .createStatement();
      try {
      // Only the metadata of this result is read and its rows are never fetched. The second
      // executeQuery on the same statement and the close below end it.
      ResultSetMetaData md = stmt.executeQuery(
               new StringBuilder("select * from ").append(tableName).toString()).getMetaData(); //$NON-NLS-1$
      int cc = md.getColumnCount();
      colNames = new String[cc];
      colTypes = new int[cc];
      for (int i = 0; i < colNames.length; i++) {
         colNames[i] = md.getColumnName(i + 1);
         int type = md.getColumnType(i + 1);
         if (type == java.sql.Types.DISTINCT) {
            // a DISTINCT column backed by a byte array is exported as binary
            String columnClassName = md.getColumnClassName(i + 1);
            if (columnClassName.equals(BINARY_ARRAY_CLASSNAME)) {
               // its a byte array
               type = java.sql.Types.BINARY;
            }
         }
         colTypes[i] = type;
      }
      // Get the row count prior to starting extract
      String query = new StringBuilder("SELECT COUNT(*) FROM ") //$NON-NLS-1$
               .append(tableName).toString();

      ResultSet result = stmt.executeQuery(query);
      while (result.next()) {
         // COUNT(*) yields a single row, so the loop reads one value.
         numberRows = result.getInt(1);
      }
      logger.debug(new StringBuilder("RowCount = ").append(numberRows) //$NON-NLS-1$
               .toString());
      } finally {
         // close the old stmt
         stmt.close();
      }

      // get the source connection
      TeradataCatalogDatabase database = (TeradataCatalogDatabase) ((ICatalogObject) this.table)
               .getCatalogDatabase();
      // The session character set depends on whether the catalog database has Kanji enabled.
      // TMODE=ANSI and TYPE=FASTEXPORT are passed with it as URL settings.
      String charset = "CHARSET=UTF8"; //$NON-NLS-1$
      if (database.isKanjiEnabled()) {
         charset = "CHARSET=KANJISJIS_0S"; //$NON-NLS-1$
      }
      String[] urlPairs = {charset, "TMODE=ANSI", "TYPE=FASTEXPORT"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
      // A null connection is turned into a SQLException below, which doExtract reports as a failed
      // run.
      conn = DatabaseUtils.createConnection((ICatalogObject) this.table,
               urlPairs);

      if (conn != null) {
         // got a valid connection...
         // create a select statement on the source table
         logger.debug(" Got a FastExport connection."); //$NON-NLS-1$
         // Cleared so that getWarnings later reports only warnings raised from this point on.
         conn.clearWarnings();
         String selectSQL = new StringBuilder("SELECT * FROM ").append( //$NON-NLS-1$
                  tableName).toString();
         selectStmt = conn.prepareStatement(selectSQL);
         logger.debug(new StringBuilder(
                  " Created a Statement object. Select statement = ") //$NON-NLS-1$
                  .append(selectSQL).toString());
      } else {
         // no FastExport connection could be created
         throw new SQLException(Messages.FastExportData_10);
      }
   }

   @Override
   public void close() throws SQLException {
      // results and conn are null-checked because open or the query can fail before they are set.
      if (results != null) {
         results.close();
      }
      if (conn != null) {
         conn.close();
      }
      if (handler != null) {
         handler.close();
      }
   }

   /**
    * Collects statement warnings first, then connection warnings, following each chain through
    * getNextWarning. A SQLException while reading stops collection and is logged, and the warnings
    * gathered so far are returned. The result is an array, possibly empty, never null.
    */
   public String[] getWarnings() {
      ArrayList<String> warnings = new ArrayList<String>();
      try {
         if (selectStmt != null) {
            SQLWarning w = selectStmt.getWarnings();
            while (w != null) {
               String warning = new StringBuilder(
                        "SQL WARNING from statement: State = ").append( //$NON-NLS-1$
                        w.getSQLState()).append(", Error Code = ").append( //$NON-NLS-1$
                        w.getErrorCode()).append(", Warning = ").append(w) //$NON-NLS-1$
                        .toString();
               warnings.add(warning);
               w = w.getNextWarning();
            }
         }
         if (conn != null) {
            SQLWarning w = conn.getWarnings();
            while (w != null) {
               String warning = new StringBuilder(
                        "SQL WARNING from connection: State = ").append( //$NON-NLS-1$
                        w.getSQLState()).append(", Error Code = ").append( //$NON-NLS-1$
                        w.getErrorCode()).append(", Warning = ").append(w) //$NON-NLS-1$
                        .toString();
               warnings.add(warning);
               w = w.getNextWarning();
            }
         }
      } catch (SQLException sqle) {
         logger.info(new StringBuilder("Exception getting SQL Warnings: ") //$NON-NLS-1$
                  .append(sqle.getMessage()).toString());
      }
      return warnings.toArray(new String[warnings.size()]);
   }

   @Override
   public boolean isUseExternalExtract() {
      return false;
   }

   @Override
   public void setDelimiters(String colDelim, String stDelim) {
      // colDelim separates fields; stDelim wraps quoted values and is doubled inside them.
      this.colDelim = colDelim;
      stringDelim = stDelim;
   }

   /**
    * The output target is the writer passed to the constructor, so the path is ignored.
    */
   @Override
   public void setFilePath(String path) {
      // not needed here
   }

   @Override
   public void setTable(Table table) {
      // Takes effect only at the next open; column metadata already read stays until open runs
      // again.
      this.table = table;
   }

   /**
    * Read by the wizard after doExtract to report the rows written, including those of a cancelled
    * run.
    */
   public int getRowsExtracted() {
      return rowsExtracted;
   }

}
