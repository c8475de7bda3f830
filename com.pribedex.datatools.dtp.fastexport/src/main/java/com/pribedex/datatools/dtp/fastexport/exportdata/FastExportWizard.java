/*
 * Drives the export of one table to a delimited file from a one-page wizard. The constructor
 * counts the table's rows, and that count later sizes the progress task. performFinish reads the
 * file path and delimiters from the page, confirms overwriting, opens the file as UTF-8 and runs
 * FastExportData in a forked, cancelable progress dialog. The run reports to a results-view
 * instance made for an OperationCommand. That instance's terminate action cancels the monitor the
 * extractor polls, and afterwards the elapsed time, status and row count are recorded there.
 */
package com.pribedex.datatools.dtp.fastexport.exportdata;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogSchema;
import com.pribedex.datatools.dtp.sqltools.result.core.helper.TeradataResultInstance;
import com.pribedex.datatools.dtp.sqltools.result.core.helper.TeradataResultsViewAPI;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;
import com.pribedex.datatools.util.ui.MessageUtilities;
import com.pribedex.eclipse.datatools.sqltools.result.IResultsViewAPI;
import com.pribedex.eclipse.datatools.sqltools.result.OperationCommand;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.sqm.core.connection.DatabaseConnectionRegistry;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfoImpl;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.datatools.sqltools.data.internal.core.DataCorePlugin;
import org.eclipse.datatools.sqltools.data.internal.ui.FileFormatWizardPage;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.PlatformUI;

@SuppressWarnings("restriction")
public final class FastExportWizard extends Wizard {

   /**
    * Message shown when the output file cannot be opened or written.
    */
   private String errorMessage = ""; //$NON-NLS-1$
   private final static String FASTEXPORT = "FastExport "; //$NON-NLS-1$
   private Table table;
   private String filePath = null;
   /**
    * Stays -1 when the count fails. That is IProgressMonitor.UNKNOWN, so beginTask then shows
    * progress of unknown length.
    */
   private int rowCount = -1;
   /**
    * Subtracted from rowCount to give the row budget passed to doExtract; for example, 1000 rows
    * give 996.
    */
   private static final int TASK_SETUP = 4;
   private FileFormatWizardPage page;
   private static Logger logger = LoggerFactory
            .getLogger("com.pribedex.datatools.dtp.fastexport");

   /**
    * Used by getQuotedName to quote identifiers, with embedded quotes doubled.
    */
   public static final String QUOTE = "\""; //$NON-NLS-1$
   public static final String TWO_QUOTES = "\"\""; //$NON-NLS-1$

   public FastExportWizard(Table table) {
      this.table = table;
      // The count query runs on the caller's thread while the wizard is built.
      rowCount = getRowCount(table);
      setWindowTitle(Messages.FastExportWizard_0);
   }

   @Override
   public void addPages() {
      page = new FileFormatWizardPage(Messages.FastExportWizard_1, true);
      addPage(page);
   }

   /**
    * Sets the help context of the wizard page.
    */
   @Override
   public boolean canFinish() {
      PlatformUI.getWorkbench().getHelpSystem().setHelp(page.getControl(),
               "com.pribedex.datatools.dtp.fastexport.fastexportwizard"); //$NON-NLS-1$
      return super.canFinish();
   }

   @Override
   public boolean performFinish() {

      // Settings are saved before the file is checked, so they persist even if the user declines
      // to overwrite.
      page.saveSettings();
      final String colDelim = page.getColumnDelimiter();
      final String stringDelim = page.getStringDelimiter();
      filePath = page.getFilePath();
      // The command names the table and the file and identifies the connection profile and
      // database for the results view.
      final OperationCommand item = initOperationCommand(filePath);
      try {
         // Declining to overwrite returns false, which keeps the wizard open.
         if (!checkFile(filePath)) {
            return false;
         }

         // Opening the stream truncates an existing file. The BufferedWriter is closed by the
         // extractor's close when the run ends, not here.
         FileOutputStream fos = new FileOutputStream(filePath);
         OutputStreamWriter isr = new OutputStreamWriter(fos, "UTF-8"); //$NON-NLS-1$
         BufferedWriter writer = new BufferedWriter(isr);
         final FastExportOutputWriter handler = new FastExportOutputWriter(
                  writer);
         final FastExportData fastexport = new FastExportData(table, handler);
         fastexport.setDelimiters(colDelim, stringDelim);

         // fork runs the export off the UI thread, while the wizard waits here until run returns.
         new ProgressMonitorDialog(getShell()).run(true, // fork
                  true, // cancelable
                  new IRunnableWithProgress() {

                     @Override
                     public void run(final IProgressMonitor monitor) {
                        monitor.beginTask("FastExport Task", rowCount);
                        final IResultsViewAPI resultsView = TeradataResultsViewAPI
                                 .getTeradataInstance();
                        // The results view's terminate action only sets the cancel flag; writeData
                        // notices it at its next loop check.
                        resultsView.createNewInstance(item, new Runnable() {
                           @Override
                           public void run() {
                              monitor.setCanceled(true);
                           }
                        });

                        long startTime = new Date().getTime();
                        long endTime = startTime;
                        // pass the eclipse progress monitor to the fast export
                        // so that we can update it
                        int ret = fastexport
                                 .doExtract(new TeradataOutputItemAdapter(item),
                                          monitor, rowCount - TASK_SETUP);
                        endTime = new Date().getTime();
                        // A failed run records no row count; runs with warnings and cancelled runs
                        // still do.
                        if (ret != OperationCommand.STATUS_FAILED) {
                           int rowsExtracted = fastexport.getRowsExtracted();
                           TeradataResultInstance itemInstance = (TeradataResultInstance) resultsView
                                    .getResultInstance(item);
                           itemInstance
                                    .addResultInformation(new RowCountInformation(
                                             rowsExtracted));
                        }
                        // Elapsed time and execution time are both the wall time of doExtract
                        // alone, excluding setup.
                        resultsView.saveElapseTime(item, endTime - startTime);
                        resultsView
                                 .saveExecutionTime(item, endTime - startTime);
                        resultsView.updateStatus(item, ret);
                        resultsView.saveDetailResults(item);
                        monitor.done();

                     }
                  });

      } catch (IOException io) {
         errorMessage = new StringBuilder(Messages.FastExportWizard_10).append(
                  filePath).toString();
         logger.error(errorMessage, io);
         MessageDialog.openError(getShell(), Messages.FastExportWizard_11,
                  errorMessage);
      } catch (InterruptedException ie) {
         logger.error(ie.getMessage(), ie);
         MessageDialog.openError(getShell(), Messages.FastExportWizard_2, ie
                  .getMessage());
      } catch (InvocationTargetException ite) {
         logger.error(ite.getMessage(), ite);
         MessageDialog.openError(getShell(), Messages.FastExportWizard_16, ite
                  .getMessage());
      }

      // Returns true after an error dialog as well, so the wizard closes whether or not the export
      // started.
      return true;
   }

   /**
    * Asks before overwriting an existing file; a new path passes without a prompt.
    */
   private boolean checkFile(String filepath) {

      boolean verified = true;
      File f = new File(filepath);
      if (f.exists()) {
         verified = MessageUtilities.askYesNoQuestion(this.getShell(),
                  Messages.FastExportWizard_12, Messages.FastExportWizard_13);
      }
      return verified;
   }

   protected OperationCommand initOperationCommand(String filepath) {
      String qualifiedTableName = DataCorePlugin.getQualifiedTableName(table);
      int actionType = 10;
      String displayStr = new StringBuilder(FASTEXPORT).append(
               Messages.FastExportWizard_14).append(qualifiedTableName).append(
               Messages.FastExportWizard_15).append(filepath).toString();
      String consumerName = null;
      // table didn't contain the database info
      Database database;
      // A table under a catalog gets its database from the catalog; otherwise the schema supplies
      // it.
      if (table.getSchema().getCatalog() != null) {
         // if got a catalog, the database is from the catalog
         database = table.getSchema().getCatalog().getDatabase();
      } else {
         // if no catalog, it could be from the schema
         database = table.getSchema().getDatabase();
      }
      ConnectionInfo connInfo = DatabaseConnectionRegistry
               .getConnectionForDatabase(database);
      String connectionProfieName = ((ConnectionInfoImpl) connInfo)
               .getConnectionProfile().getName();
      String databaseName = database.getName();
      OperationCommand opCommand = new OperationCommand(actionType, displayStr,
               consumerName, connectionProfieName, databaseName);
      return opCommand;
   }

   /**
    * Returns the schema and table names each wrapped in double quotes and joined by a dot, as
    * "s"."t".
    */
   protected String getFullyQualifiedName() {
      return new StringBuilder("\"").append(table.getSchema().getName())
               .append("\".\"").append(table.getName()).append("\"")
               .toString();
   }

   /**
    * Returns -1 when the table or schema is null or when the count query fails; failures are
    * logged, not shown. Names are quoted with getQuotedName, so schema s and table my"t give the
    * query SELECT COUNT(*) FROM "s"."my""t".
    */
   private int getRowCount(Table table) {
      int rowcount = -1;
      if (table != null) {
         TeradataCatalogSchema schema = (TeradataCatalogSchema) table
                  .getSchema();
         if (schema != null) {
            Connection connection = schema.getConnection();
            String schemaPattern = getQuotedName(schema.getName());
            String namePattern = getQuotedName(table.getName());
            String query = new StringBuilder("SELECT COUNT(*) FROM ").append( //$NON-NLS-1$
                     schemaPattern).append(".").append( //$NON-NLS-1$
                     namePattern).toString();
            Statement statement = null;
            try {
               statement = connection.createStatement();
               ResultSet result = statement.executeQuery(query);
               while (result.next()) {
                  rowcount = result.getInt(1);
               }
               return rowcount;
            } catch (SQLException se) {
               logger.error(Messages.FastExportWizard_19, se);
            } finally {
               if (statement != null) {
                  try {
                     statement.close();
                  } catch (SQLException se) {
                     logger.error(Messages.FastExportWizard_19, se);
                  }
               }
            }
         }
      }
      return rowcount;

   }

   /**
    * Example: my"tab becomes "my""tab". replaceAll takes the quote as a regular expression, where
    * it matches itself literally.
    */
   protected static String getQuotedName(String nameToQuote) {
      return new StringBuilder(QUOTE).append(
               nameToQuote.replaceAll(QUOTE, TWO_QUOTES)).append(QUOTE)
               .toString();
   }
}
