package com.pribedex.datatools.dtp.copycompare;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogSchema;
import com.pribedex.datatools.dtp.fastexport.exportdata.FastExportData;
import com.pribedex.datatools.dtp.fastexport.exportdata.FastExportOutputWriter;
import com.pribedex.datatools.dtp.fastexport.exportdata.TeradataOutputItemAdapter;
import com.pribedex.datatools.dtp.fastload.loaddata.FastLoadData;
import com.pribedex.datatools.dtp.fastload.loaddata.FastLoadInputReader;
import com.pribedex.datatools.dtp.sqltools.result.core.internal.UpdateCountInformation;
import com.pribedex.datatools.dtp.sqltools.result.core.helper.TeradataResultInstance;
import com.pribedex.datatools.dtp.sqltools.result.core.helper.TeradataResultsViewAPI;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;
import com.pribedex.eclipse.datatools.sqltools.result.IResultsViewAPI;
import com.pribedex.eclipse.datatools.sqltools.result.OperationCommand;
import com.pribedex.eclipse.datatools.sqltools.result.ResultsViewAPI;

import java.io.IOException;
import java.io.PipedReader;
import java.io.PipedWriter;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.Date;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.sqm.core.connection.DatabaseConnectionRegistry;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfoImpl;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.datatools.sqltools.data.internal.core.DataCorePlugin;
import org.eclipse.emf.common.util.EList;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * Runnable class used to copy table data.
 */
public final class CopyTableDataJob implements IRunnableWithProgress {
    
    /** monitor task total*/
	private static final int TASK_TOTAL = 100;
	
	/** monitor work for locating the target table*/
	private static final int TASK_TABLENAME = 10;
	
	/** monitor work for the fastexport step*/
	private static final int TASK_FASTEXPORT = 40;
	
	/** monitor work for the fastload step*/
	private static final int TASK_FASTLOAD = 40;
	
	/** monitor work for finishing*/
	private static final int TASK_FINISH = 10;
	
	/** table we are copying data from*/
	private Table fromTable = null;
	
	/** table we are copying data to*/
	private Table toTable = null;
	
	/** name of table we are copying data to*/
	private String toTableName = null;
	
	/** schema that table we are copying data to is in*/
	private TeradataCatalogSchema toSchema = null;
	
	/** start time of the copy operation*/
    private long startTime = 0;
    
    /** end time of the copy operation*/
    private long endTime = 0;
	
	/** pipe buffer size in bytes*/
	private static final int BUFFER_SIZE = 64 * 1024;
	
	/** column delimiter*/
	private String columnDelim = ","; //$NON-NLS-1$
	
	/** character string delimiter*/
	private String stringDelim = "\""; //$NON-NLS-1$
	
	/** used for ResultsView*/
	private static final String FASTCOPY = "FastCopy "; //$NON-NLS-1$
	
	private static Logger logger;
	
	static {
	
	    logger = LoggerFactory.getLogger("com.pribedex.datatools.dtp.copycompare"); //$NON-NLS-1$
	}

    /**
     * Constructor of CopyTableDataJob
     */
	public CopyTableDataJob() {

        super();
    }

	/**
	 * Constructor of CopyTableDataJob
	 * @param fromTable - Table
	 * @param toSchema - TeradataCatalogSchema
	 * @param toTableName - String
	 */
    public CopyTableDataJob(Table fromTable, TeradataCatalogSchema toSchema, String toTableName) {
        
        super();
        this.fromTable = fromTable;
        this.toSchema = toSchema;
        this.toTableName = toTableName;
    }

    /**
	 * Executes CopyTableDataJob.
	 * @param monitor - IProgressMonitor
	 * @throws InvocationTargetException InvocationTargetException
	 * @throws InterruptedException InterruptedException
	 */
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {

		// The total of 100 is split as 10 for locating the target, 40 for export, 40 for load and
		// 10 for finishing.
		monitor.beginTask("Copy Table Data Task", TASK_TOTAL); //$NON-NLS-1$

		// find the table we are moving data to
		EList<Table> tableList = this.toSchema.getTables();
		// The name match is exact and case-sensitive, and the first match wins.
		for (Table table : tableList) {
		    if (table.getName().equals(this.toTableName)) {
		        this.toTable = table;
		        break;
		    }
		}
		
		monitor.worked(TASK_TABLENAME);
		
		
		// if the table we are moving data to is there perform copy
		if (this.toTable != null) {
		    this.performCopy(monitor);
		} else {
		    logger.error(Messages.CopyTableDataJob_DTS0319 + this.toSchema.getName() + "." + this.toTableName); //$NON-NLS-1$
		}

		monitor.done();

		// Cancellation, including from the results view entry, surfaces as InterruptedException
		// after the monitor is closed.
		if (monitor.isCanceled()) {

		    throw new InterruptedException(Messages.CopyTableDataJob_7);

		}

	}

	/** Create ResultsView entry and perform copy.
	 * @param monitor IProgressMonitor
	 */
	private void performCopy(IProgressMonitor monitor) {
        
        // create ResultsView entry
	    final OperationCommand operation = this.initOperationCommand();
	    
        IResultsViewAPI resultsView = TeradataResultsViewAPI.getTeradataInstance();
        // Cancelling the results view entry marks the monitor as cancelled. Both worker threads
        // receive that same monitor.
        resultsView.createNewInstance(operation, new Runnable() {

            @Override
            public void run() {

                monitor.setCanceled(true);
            };
            
        });        
		

        // set begin time of operation
        startTime = (new Date()).getTime();
        endTime = startTime;
        
        try {
        
            // get reader/writer streams
            PipedWriter pwriter = new PipedWriter();
            // Export writes into pwriter and load reads from preader through a pipe buffer of
            // BUFFER_SIZE (64 * 1024 = 65536) characters.
            PipedReader preader = new PipedReader(pwriter, BUFFER_SIZE);
            
            // create extract thread 
            final Thread fastExtractThread = this.createFastExportThread(pwriter, columnDelim, stringDelim, operation, monitor);
            
            // create load thread
            final Thread fastLoadThread = this.createFastLoadThread(preader, columnDelim, stringDelim, operation, monitor);
    
            // start
            fastExtractThread.start();
            // Both threads run concurrently. The writer blocks while the buffer is full and the
            // reader while it is empty.
            fastLoadThread.start();
            
            // wait for load thread to finish before returning
            try {
                // Only the load thread is joined. It reaches end of stream only after the export
                // thread closes the writer. An interrupt here is logged, and the status is still
                // computed below.
                fastLoadThread.join();
            } catch (InterruptedException ie) {
                logger.error(ie.getMessage(), ie);
            }
            
        } catch (IOException e) {
            logger.error(e.getMessage(), e);
        }
        
        int resultStatus = resultsView.calculateStatus(operation);
        // Finishing work is credited only for a succeeded copy.
        if (resultStatus == OperationCommand.STATUS_SUCCEEDED) {
            monitor.worked(TASK_FINISH);
        }
        
        // Status is recomputed from the operation after the load thread has already posted its own
        // status.
        resultsView.updateStatus(operation, resultStatus);
        resultsView.saveDetailResults(operation);
        
	}
	
	/** Create fastExport thread.
	 * @param pwriter Pipe input
	 * @param colDelim column delimiter
	 * @param stringDelim string delimiter
	 * @param operation operation description
	 * @param monitor monitor
	 * @return Thread thread
	 */
	private Thread createFastExportThread(final PipedWriter pwriter, final String colDelim, final String stringDelim, 
			final OperationCommand operation, final IProgressMonitor monitor) {
        
        return new Thread() {
        
            public void run() {
        
                logger.debug("FastExportThread: BEGIN"); //$NON-NLS-1$
                
                // create output handler
                FastExportOutputWriter handler = new FastExportOutputWriter(pwriter);
               
                // do fastexport
                FastExportData fastexport = new FastExportData(fromTable, handler);
                fastexport.setDelimiters(colDelim, stringDelim);
                int ret = fastexport.doExtract(new TeradataOutputItemAdapter(operation), monitor, 
                		TASK_FASTEXPORT);
                
                logger.debug("FastExportThread: return value = " + ret); //$NON-NLS-1$
                
                // close input
                if (pwriter != null) {
                    try {
                        // Closing the writer lets the reader return end of stream once buffered
                        // data is drained. Without it the load would not finish normally.
                        pwriter.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                monitor.worked(TASK_FASTEXPORT);
                logger.debug("FastExportThread: END, rows exported = " + fastexport.getRowsExtracted()); //$NON-NLS-1$
            }
        };
	}
	
	/** Create fastload thread.
	 * @param preader Pipe output
     * @param colDelim column delimiter
     * @param stringDelim string delimiter
	 * @param operation operation description
	 * @param monitor monitor
	 * @return Thread thread
	 */
	private Thread createFastLoadThread(final PipedReader preader, final String colDelim, final String stringDelim,
			final OperationCommand operation, final IProgressMonitor monitor) {
	    
	    return new Thread() {
        
            public void run() {
        
                logger.debug("FastLoadThread: BEGIN"); //$NON-NLS-1$

                // create input handler
                FastLoadInputReader handler = new FastLoadInputReader(preader, BUFFER_SIZE);
                
                // do fastload
                FastLoadData fastload = new FastLoadData(toTable, handler);
                fastload.setDelimiters(colDelim, stringDelim);
                int ret = fastload.doLoad(new TeradataOutputItemAdapter(operation), monitor, 
                		TASK_FASTLOAD);
                
                IResultsViewAPI resultsView = ResultsViewAPI.getInstance(operation);

                endTime = (new Date()).getTime();

                // The inserted row count is added for every return value except 6.
                if (ret != OperationCommand.STATUS_FAILED) {
                    int rowsInserted = fastload.getInsertedRows();
                    TeradataResultInstance itemInstance = (TeradataResultInstance) resultsView.getResultInstance(operation);
                    itemInstance.addResultInformation(new UpdateCountInformation(rowsInserted));
                }
                resultsView.saveElapseTime(operation, endTime - startTime);
                resultsView.saveExecutionTime(operation, endTime - startTime);
                resultsView.updateStatus(operation, ret);
                
                logger.debug("FastLoadThread: return value = " + ret); //$NON-NLS-1$
                
                // close input
                if (preader != null) {
                    try {
                        preader.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                
                monitor.worked(TASK_FASTLOAD);
                logger.debug("FastLoadThread: END"); //$NON-NLS-1$
            }
        };
	}
	
	/** Initialize operation command
	 * @return OperationCommand operation command
	 */
	 protected OperationCommand initOperationCommand() {

	        String fromTabName = DataCorePlugin.getQualifiedTableName(fromTable);
	        String toTabName = DataCorePlugin.getQualifiedTableName(toTable);;
	        
	        int actionType = 10;
	        Object[] fmtArgs = {fromTabName, toTabName};
	        String displayStr = FASTCOPY + MessageFormat.format(Messages.CopyTableDataJob_6, fmtArgs);
	        String consumerName = null;
	        
	        // Uses the catalog's database when the schema has a catalog, otherwise the schema's
	        // own database.
	        Database database = toTable.getSchema().getCatalog() != null ? 
	                toTable.getSchema().getCatalog().getDatabase() : toTable.getSchema().getDatabase();
	        ConnectionInfo connInfo = DatabaseConnectionRegistry.getConnectionForDatabase(database);
	        // connInfo is cast to ConnectionInfoImpl to reach its profile name.
	        String connectionProfieName = ((ConnectionInfoImpl) connInfo).getConnectionProfile().getName();
	        String databaseName = database.getName();
	            
	        OperationCommand opCommand = 
	            new OperationCommand (actionType, displayStr, consumerName, connectionProfieName, databaseName);
	        return opCommand;
	 }
    
}
