package com.pribedex.datatools.dtp.fastload.loaddata;

import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;
import com.pribedex.eclipse.datatools.sqltools.result.OperationCommand;

import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Vector;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.datatools.sqltools.data.internal.core.common.Output;
import org.eclipse.datatools.sqltools.data.internal.ui.load.IExternalLoad;

/**
 * Loads delimited rows into a table through the FastLoad JDBC API. It sends one batch per buffer
 * read from the input reader and commits once at the end unless cancelled.
 */
public final class FastLoadData implements IExternalLoad{

	/*
	 * table to be loaded
	 */
	private Table table = null;

	/*
	 * the input data reader
	 */
    private FastLoadInputReader handler = null;

    /*
     * control the load progress monitor
     */
    private IProgressMonitor progressMonitor = null;

    /*
     * size of the insertion batch
     */
    private int batchCount = 0;

    /*
     * column separator
     */
    private String colDelim = ",";

    /*
     * string qualifier
     */
    private String stringDelim = "\"";
    /**
     * Used only to find where a structured value starts and ends. They are not tokenizer
     * delimiters, so commas inside parentheses still split tokens.
     */
    private String leftParenthesis = "(";
    private String rightParenthesis = ")";
    private static final String ENDL = System.getProperty("line.separator");

    /**
     * A 1160 in the exception chain is counted as a partial load.
     */
    private static final int TERADATA_FASTLOAD_PRIMARY_KEY_ERROR = 1160;
    private static final int TERADATA_FASTLOAD_GET_NEXT_ERROR = 1145;
    private static final int TERADATA_FASTLOAD_EXCEPTION_CHAIN_ERROR = 1156;
    private static final int TERADATA_FASTLOAD_FASTLOAD_ERROR = 1148;
    private static final int TERADATA_FASTLOAD_ROW_COUNT_ERR2_ERROR = 1159;
    private static final int TERADATA_FASTLOAD_SELECTING_ERR2_ERROR = 1162;

    private String[] warnings = null;

    /*
     * logger
     */
    private static Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.dtp.fastload");

    /*
     * table loader using JDBC FastLoad API
     */
    private FastLoadTableLoader loader = null;

    /*
     * total progress is divided by 100 pieces
     * load takes 80% of the task
     * for each load, we perform batch which takes 20% of the task
     * and increment 5%
     */
    private static final int TASK_LOAD_TOTAL = 80;
    private static final int TASK_DO_BATCH = 20;
    private static final int TASK_INCREMENT = 5;

    public FastLoadData(Table table, FastLoadInputReader fileHandler) {
        this.table = table;
        this.handler = fileHandler;
    }

    @Override
    public int doLoad(Output output) {
    	// TASK_LOAD_TOTAL (80) is the share of progress given to per-row increments.
    	return doLoad(output, null, TASK_LOAD_TOTAL);
    }

    /**
     * Performs the load operation
     * @param output - The output message console
     * @param monitor ProgressMonitor object. In case of load using fastload the
     * input stream may be empty and execute loop may not run at all. So passed the
     * progressMonitor thru the shell
     * @return
     */

    @Override
    public int doLoad(Output output, IProgressMonitor monitor, int totalLoadTask) {
    	// A NullProgressMonitor lets the load call worked() and isCanceled() without null checks.
    	this.progressMonitor = monitor != null ? monitor : new NullProgressMonitor();

        output.write(Messages.FastLoadData_0);
        try {
            doLoadData(totalLoadTask);
        }  catch (Exception ex) {
        	int partialLoadCnt = 0;
        	if (ex instanceof SQLException) {
                partialLoadCnt = processSQLException((SQLException) ex, output);
            } else {
                output.write(Messages.FastLoadData_1+ ex.getMessage());
                logger.error(ex.getMessage(), ex);
            }

            // Reports the rows inserted before the failure.
            output.write(Messages.FastLoadData_2 + loader.getInsertedRows());

            // Return codes: 3 success, 4 loaded with primary key errors or warnings, 5 cancelled,
            // 6 failed.
            int status = 0;
    		// Any primary key error in the chain turns the failure into a partial load.
    		if (partialLoadCnt > 0) {
    			output.write(Messages.FastLoadData_3 + partialLoadCnt);
    			Object[] args = {TERADATA_FASTLOAD_PRIMARY_KEY_ERROR};
    			output.write(MessageFormat.format(Messages.FastLoadData_4, args));
    			status = OperationCommand.STATUS_WARNING;
              } else {
            	  output.write(Messages.FastLoadData_5);
            	  status = OperationCommand.STATUS_FAILED;
              }

            if (this.warnings != null && this.warnings.length > 0) {
                output.write(ENDL);
                output.write(Messages.FastLoadData_9);
                for (String warning: this.warnings) {
            		output.write(warning);
            	}
            }
            return status;
        }


        // Warnings win over cancel, so a cancelled load with warnings still returns STATUS_WARNING.
        if (this.warnings != null && this.warnings.length > 0) {
        	output.write(Messages.FastLoadData_8);

            String report = loader.getInsertedRows() + Messages.FastLoadData_12;
            output.write(report);

            output.write(ENDL);
            output.write(Messages.FastLoadData_9);
        	for (String warning: this.warnings) {
        		output.write(warning);
        	}
        	return OperationCommand.STATUS_WARNING;
        } else if (progressMonitor.isCanceled()) {
        	output.write(Messages.FastLoadData_11);
        	return OperationCommand.STATUS_TERMINATED;
        } else{
        	output.write(Messages.FastLoadData_6);
        	String report = loader.getInsertedRows() + Messages.FastLoadData_10;
        	output.write(report);
        	return OperationCommand.STATUS_SUCCEEDED;
        }
    }

    /**
     * Writes every exception of the chain to the output and counts the
     * primary key errors, which indicate a partial load.
     * @param sqe the exception
     * @param output
     * @return
     */
    private int processSQLException(SQLException sqe, Output output) {
        int errorCode = 0;
        String state = null;
        String message = null;

        int partialLoadCount = 0;
        // Walks the whole getNextException chain so every chained error is written, not just the
        // first.
        while (sqe != null) {
            errorCode = sqe.getErrorCode();
            state = sqe.getSQLState();
            message = sqe.getMessage();
            Object[] args = {errorCode , state, message};
            String errorMessage = MessageFormat.format(Messages.FastLoadData_7, args);
            if (sqe.getCause() != null) {
                errorMessage += "\n Cause Exception = " + sqe.getCause().toString();
            }

            // These codes are still written to the output but kept out of the error log.
            if (errorCode != TERADATA_FASTLOAD_FASTLOAD_ERROR &&
              errorCode != TERADATA_FASTLOAD_EXCEPTION_CHAIN_ERROR &&
              errorCode != TERADATA_FASTLOAD_ROW_COUNT_ERR2_ERROR &&
              errorCode != TERADATA_FASTLOAD_SELECTING_ERR2_ERROR) {
                logger.error("Fastload Exception: " + sqe.getMessage(), sqe);
            }
            output.write(errorMessage);
            output.write(ENDL);

            if (errorCode == TERADATA_FASTLOAD_PRIMARY_KEY_ERROR) {
            	partialLoadCount++;
            }
            sqe = sqe.getNextException();
        }
        return partialLoadCount;
    }

    /**
     * This is the workhorse method of the Loader. This method gets the data from the
     * Reader and inserts on to the database using the FastLoad API.
     * @throws Exception
     */
    private void doLoadData(int totalLoadTask) throws Exception {
    	// Created before the try so the finally block can collect warnings and close it.
    	loader = new FastLoadTableLoader(table);
        try{
        	loader.open();

        	 /*
        	     * open() would have taken some time. So incrementing the progress bar
        	     */
        	progressMonitor.worked(TASK_INCREMENT);

        	 /*
        	     * buffer reads in the min. transfer size
        	     */
        	while(handler.readBuffer() && !progressMonitor.isCanceled()){
        		 // Counts rows of the current buffer only, so it restarts for each buffer.
        		 batchCount = 0;
                 String line = new String();
                 while((line = handler.readRowFromBuffer(stringDelim)) != null){
                	/*
                	 * parse out the data for the current record from the line
                	 * first separate using the colDelim. This will return all tokens
                	 * If the string qualifier is found enclosing any column, then we
                	 * need to ensure that the colDelim is treated as ignore since they will
                	 * occur within the strings.
                	 */
                     DataTokenizer tokens = new DataTokenizer(line, this.colDelim + this.stringDelim);

                     /*
                      * insert row into the loader. The row will be only added to a batch, later to be flushed out
                      */
                     loader.loadRow(parseRow(tokens));

                     /*
                      * update the number of rows inserted into the batch
                      */
                     batchCount++;

	                /*
	                 * progress indicator, only load accounts for the specified total load task,
	                 * the rest will be saved for load
	                 */
	                if (batchCount * TASK_INCREMENT < totalLoadTask)
	                	progressMonitor.worked(TASK_INCREMENT);
                 } // while

                 /*
                  * when readRowFromBuffer returns null data (EOF/cancel), we reach here.
                  * An empty batch is an error, otherwise the batch is flushed out
                  */
                 if (batchCount <= 0)
                	 throw new SQLException("FastLoad Error: Batch is empty.");
                 // An empty buffer has already thrown, so executeBatch always gets at least one
                 // row.
                 loader.executeBatch(batchCount);
                 /* progress indicator */
                 progressMonitor.worked(TASK_DO_BATCH);
           }  // while

        	if(!progressMonitor.isCanceled()){
        		loader.commit();
        	}

        } catch(SQLException sqle){
        	// If rollback fails, the original exception is still the one rethrown.
        	try {
				logger.info("FastLoad caught SQL Exception, perform Rollback");
            	loader.rollback();
        	} catch(SQLException e){
        		// Only the last exception of the rollback chain is kept. setNextException appends
        		// it to the end of the load exception's chain, so processSQLException reports
        		// both.
        		while (e.getNextException() != null) {
        			e = e.getNextException();
        		}
        		sqle.setNextException(e);
        	}
           throw sqle;
        }finally {
        	// Runs on success, failure and cancel. Warnings are taken before the loader is closed.
        	handler.close();
        	this.warnings = loader.getWarnings();
        	loader.close();
        }
    }

    /**
     * Parse out the column data from the line using the tokenizer tokens.
     * This returns a string array containing the data for the rest of
     * the columns in the input line. This is used by doLoadData().
     * @param tokens
     * @return String[]
     * @throws Exception
     */
    private String[] parseRow(DataTokenizer tokens) throws Exception{
    	// A row always has at least one column; an empty line gives {null}. With ',' as delimiter,
    	// "1,,abc" gives {"1", null, "abc"} and "2," gives {"2", null}.
    	Vector<String> colValues = new Vector<String>();

    	colValues.add(parseColumn(tokens));
        while(tokens.peek() != null){
            // Each later column must be preceded by exactly the column delimiter; any other token
            // throws DataFormatException.
            tokens.consume(this.colDelim);
            colValues.add(parseColumn(tokens));
        }
    	return colValues.toArray(new String[colValues.size()]);
    }

    /** parse out one column. It is called by parseRow method.
     *
     */
    private String parseColumn(DataTokenizer tokens) throws Exception{
        // An empty field (delimiter next, or end of line) becomes null. A quoted "" becomes an
        // empty string.
        if(tokens.peek() == null || tokens.peek().equals(this.colDelim)){
            return null;
        }else if(tokens.peek().equals(this.stringDelim)){
            return parseQuotedString(tokens);
        }else if(tokens.peek().startsWith(this.leftParenthesis)){
            return parseStructure(tokens);
        }else{
            return tokens.getNextToken();
        }
    }

    /** parse a quoted string. Return the string inside the quotes. For
     * quote qualified comma, we make them as non-delimiter.
     */
    private String parseQuotedString(DataTokenizer tokens) throws Exception{
        // Two qualifiers in a row inside quotes stand for one literal qualifier, so "a""b" yields
        // a"b. Column delimiters inside the quotes are kept as text.
        StringBuffer sb = new StringBuffer();
        tokens.consume(this.stringDelim);
        String token = tokens.getNextToken();
        while(true){
            if(token == null){
                throw new SQLException("FastLoad Error: Missing closing string qualifier.");
            }
            if(token.equals(this.stringDelim)){
                if(tokens.peek() != null && tokens.peek().equals(this.stringDelim)){
                    sb.append(tokens.getNextToken());
                }else{
                    break;
                }
            }else{
                sb.append(token);
            }
            token = tokens.getNextToken();
        }
        return sb.toString();
    }

    /** parse structured column<br>
     * like struct(1,'2','3',4) and structarray(1,2,3,4)
     * @param tokens
     * @return
     * @throws Exception
     */
    private String parseStructure(DataTokenizer tokens) throws Exception{
        StringBuffer sb = new StringBuffer();
        // Tokens, delimiter tokens included, are joined until one ends with ')'. So (1,'2') comes
        // back as one value; without a ')' the value runs to the end of the line.
        String token = tokens.getNextToken();
        while(token != null){
            sb.append(token);
            if(token.endsWith(this.rightParenthesis)){
                break;
            }
            token = tokens.getNextToken();
        }
        return sb.toString();
    }

    @Override
    public boolean isUseExternalLoad() {
    	return false;
    }

    @Override
    public void setDelimiters(String colDelim, String stDelim) {
    	// Both must be single characters. The tokenizer splits on each character, while parsing
    	// compares whole tokens with these strings.
    	this.colDelim = colDelim;
	    this.stringDelim = stDelim;

    }

    @Override
    public void setFilePath(String path) {
    	// do nothing

    }

    @Override
    public void setReplace(boolean replace) {
    	// do nothing

    }

    @Override
    public void setTable(Table table) {
    	this.table = table;
    }

    @Override
    public int getInsertedRows() {
    	// 0 before any load has started.
    	if (loader != null) {
    		return loader.getInsertedRows();
    	}
    	return 0;
   }

}
