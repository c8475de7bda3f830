package com.pribedex.datatools.dtp.fastload.loaddata;

import com.pribedex.datatools.dtp.fastexport.exportdata.TeradataOutputItemAdapter;
import com.pribedex.datatools.dtp.sqltools.result.core.helper.TeradataResultInstance;
import com.pribedex.datatools.dtp.sqltools.result.core.helper.TeradataResultsViewAPI;
import com.pribedex.datatools.dtp.sqltools.result.core.internal.UpdateCountInformation;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;
import com.pribedex.eclipse.datatools.sqltools.result.IResultsViewAPI;
import com.pribedex.eclipse.datatools.sqltools.result.OperationCommand;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.util.Date;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.sqm.core.connection.DatabaseConnectionRegistry;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfoImpl;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.datatools.sqltools.data.internal.core.DataCorePlugin;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.PlatformUI;

/**
 * Implements a wizard that will take a text file and insert the rows into a
 * table. This class uses a FastLoadFileFormatWizardPage to 
 * set the file format and then performs the FastLoad.
 * 
 *
 */
public final class FastLoadWizard extends Wizard {

	private static final String UTF_8 = "UTF-8"; //$NON-NLS-1$
	private static final String UTF_16BE = "UTF-16BE"; //$NON-NLS-1$
	private static final String UTF_16LE = "UTF-16LE"; //$NON-NLS-1$
	private static final String FASTLOAD = "FastLoad "; //$NON-NLS-1$
	
	private String errorMessage = ""; //$NON-NLS-1$
	private Table table = null;  // The table to load
	private String filePath = null;
	private String encoding = null;
    /**
     * doLoad is given 80 of the 100 monitor units; monitor.done() closes out the rest.
     */
    private static final int TASK_TOTAL     = 100; // the total fastload task amount
    private static final int TASK_LOAD_TOTAL     = 80; // the real fastload data amount
    /**
     * 64 * 1024 = 65,536 chars per readBuffer call.
     */
    private static final int BUFFER_SIZE = 64 * 1024;  // the buffer used in FastLoadInputReader
    private FastLoadFileFormatWizardPage page;
    
	private static Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.dtp.fastload");

	public FastLoadWizard(Table table) {
		this.table = table;
        setWindowTitle(Messages.FastLoadWizard_0);
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.wizard.Wizard#addPages()
	 */
	public void addPages() {
		page = new FastLoadFileFormatWizardPage();
		addPage(page);
	}
	
	public boolean canFinish() {
		PlatformUI.getWorkbench().getHelpSystem().setHelp(page.getControl(), "com.pribedex.datatools.dtp.fastload.fastloadwizard");//$NON-NLS-1$
	    return super.canFinish();            
	  }

	public boolean performFinish() {
		// Save the settings of the file format page
		page.saveSettings();
		
		String colDelim = page.getColumnDelimiter();	
		String stringDelim = page.getStringDelimiter();
		
		filePath = page.getFilePath();
		encoding = page.getEncoding();
		
		// Create an OperationCommand object that gets passed to the results view API.
		// This will display the results in the UI.
		final OperationCommand item = initOperationCommand();
		
		try {
			FileInputStream fis = new FileInputStream(filePath);
			InputStreamReader isr = new InputStreamReader(fis, encoding);
			BufferedReader reader = new BufferedReader(isr);
			// This checks for the Byte Order Mark and reads out the file accordingly
			checkForBOM(reader);
			final FastLoadInputReader handler = new FastLoadInputReader(reader, BUFFER_SIZE);
			final FastLoadData fastload = new FastLoadData(table, handler); 

			fastload.setDelimiters(colDelim, stringDelim);
			
			ProgressMonitorDialog progressMonitorDialog = new ProgressMonitorDialog(
			        getShell());
			
			// fork=true runs the load off the UI thread, and cancelable=true lets the dialog set
			// the monitor to canceled.
			progressMonitorDialog.run(true, true, new IRunnableWithProgress() {
				public void run(IProgressMonitor monitor) {
			        monitor.beginTask("FastLoad Task", TASK_TOTAL); //$NON-NLS-1$
			        
					int ret = 0;

					// Accesses the results view API for Teradata
					final IResultsViewAPI resultsView = TeradataResultsViewAPI.getTeradataInstance();
					// Create the results view item and pass in the OperationCommand object created
					resultsView.createNewInstance(item, 
												new Runnable(){
													public void run() {
														monitor.setCanceled(true);
						}			
					});
					// Record the time when the FastLoad starts
					long startTime = new Date().getTime();
					long endTime = startTime;
	
					// Start performing the FastLoad
					ret = fastload.doLoad(new TeradataOutputItemAdapter(item), monitor, TASK_LOAD_TOTAL);
					
					// FastLoad has completed. Record the end time
					endTime = new Date().getTime();
					if (ret != OperationCommand.STATUS_FAILED) {
						// Update the results view with the rows inserted
						int rowsInserted = fastload.getInsertedRows();
						
						TeradataResultInstance itemInstance = (TeradataResultInstance)resultsView.getResultInstance(item);
						itemInstance.addResultInformation(new UpdateCountInformation(rowsInserted));
					}
					// Elapsed and execution time are both set to the same wall-clock span in
					// milliseconds.
					resultsView.saveElapseTime(item, endTime-startTime);
					resultsView.saveExecutionTime(item, endTime-startTime);
					resultsView.updateStatus(item, ret);
					resultsView.saveDetailResults(item);
					monitor.done();
				}
			});			
		} catch (IOException io) {
			// This also covers an encoding name that InputStreamReader does not support, since
			// UnsupportedEncodingException is an IOException.
			errorMessage = Messages.FastLoadWizard_9 + filePath;
			logger.error(errorMessage, io);
			MessageDialog.openError(getShell(),
					Messages.FastLoadWizard_10, errorMessage);
		} catch (InterruptedException ie) {
			logger.error(ie.getMessage(), ie);
			MessageDialog.openError(getShell(),
					Messages.FastLoadWizard_12, ie.getMessage());
		} catch (InvocationTargetException ite) {
			logger.error(ite.getMessage(), ite);
			MessageDialog.openError(getShell(),
					Messages.FastLoadWizard_14, ite.getMessage());
		}
				
		// The method always returns true, so the wizard closes even after an error dialog.
		return true;
	}		
	
	private void checkForBOM(BufferedReader reader) {
		if (isBomEncoding()) {
			try {
				// The decoded Byte Order Mark is a single character
				if (encoding.equals(UTF_8))
					reader.skip(1L);
				else
					reader.skip(1L);
			} catch (IOException io) {
				logger.error(io.getMessage());
			}
		}
	}
	
	/**
	 * The file is opened separately and only its first three bytes are checked. A BOM counts only
	 * when it matches the selected encoding: FF FE with UTF-8 selected is not a BOM. A file
	 * shorter than the mark reads -1 and never matches.
	 */
	public boolean isBomEncoding() {
		boolean isBOM = false;

		try (FileInputStream fis = new FileInputStream(filePath)) {
			int byteOne = fis.read();
			int byteTwo = fis.read();
			int byteThree = fis.read();

			// A Byte Order Mark exists when the following are true:
			// encoding = UTF-8 and the byte order in the file is 0xEF 0xBB 0xBF
			// encoding = UTF-16BE and the byte order is 0xFE 0xFF
			// encoding = UTF-16LE and the byte order is 0xFF 0xFE
			if ((encoding.equals(UTF_8))
					&& ((byteOne == 0xEF) && (byteTwo == 0xBB) && (byteThree == 0xBF))) {
				isBOM = true;
			} else if ((encoding.equals(UTF_16BE)) && 
						((byteOne == 0xFE) && (byteTwo == 0xFF))) {
				isBOM = true;
			} else if ((encoding.equals(UTF_16LE)) && 
						((byteOne == 0xFF) && (byteTwo == 0xFE))) {
				isBOM = true;
			}
		} catch (IOException io) {
			logger.error(io.getMessage());
		}
		return isBOM;
	}
	
	protected OperationCommand initOperationCommand() {
		String qualifiedTableName = DataCorePlugin.getQualifiedTableName(table);

		int actionType = 10;
		
		String displayStr = FASTLOAD + Messages.FastLoadWizard_18 + qualifiedTableName;
		
		Database database;
		// The database is found through the catalog when the schema has one, and otherwise through
		// the schema itself.
		if (table.getSchema().getCatalog() != null)
			database = table.getSchema().getCatalog().getDatabase();
		else
			database = table.getSchema().getDatabase();	
		
		ConnectionInfo connInfo =
			DatabaseConnectionRegistry.getConnectionForDatabase(database);
		String connectionProfieName = ((ConnectionInfoImpl)connInfo).getConnectionProfile().getName();
		String databaseName = database.getName();
		
		final String actionId = null;
		
		OperationCommand opCommand =
			new OperationCommand(actionType, displayStr, actionId, connectionProfieName, databaseName);

		return opCommand;
	}

	protected String getFullyQualifiedName (){	
	   // Schema S and table T give "S"."T".
	   return '\"'+ table.getSchema().getName()
	          +'\"'+'.'+'\"'+ table.getName() + '\"';
	}

}
