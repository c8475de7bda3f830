/*
 * Supplies the text for an SQL tab by running the SHOW statement that the subclass's
 * getShowSqlElements builds on the database's JDBC connection. getTextValue and getSecondPart both
 * call loadSql. loadSql queries again only when nothing is cached or the inherited dirty flag is
 * set, and it does so under a busy cursor. Rows of the first result set become the main text, and
 * rows of any later result sets are kept as a second part. SQL errors are appended to the text
 * itself, so the user sees them in place of the DDL.
 */
package com.pribedex.datatools.dtp.teradataview.util;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogDatabase;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfoImpl;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.DatabaseConnectionRegistry;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

public abstract class SqlViewItem extends TextViewItem
{
    private static final String SQL = Messages.SqlViewItem_0;
    private static final String SQL_TOOLTIP = Messages.SqlViewItem_1;
    private static final String PLUGIN_NAME = "com.pribedex.datatools.dtp.teradataview"; // $NON-NLS-1$
    private static final String DEFAULT_ICON_NAME = "icons/sql.gif"; // $NON-NLS-1$
    
    /*
     * We have to make sure we load the SQL before returning
     */
    private String theDDL;
    /**
     * Stays null until a load gets a result set. A load that gets no result set leaves the
     * previous value in place.
     */
    private String secondPart;
    
    // Logger
    private Logger logger = LoggerFactory.getLogger(PLUGIN_NAME);
    
    public SqlViewItem()
    {
        super(SQL, SQL_TOOLTIP, SQL, SQL_TOOLTIP, PLUGIN_NAME, DEFAULT_ICON_NAME);
    }
    
    private void loadSql() 
    {
        // showText clears the dirty flag only after it has called getTextValue, so the flag is
        // still set here and a reset object is queried again.
        if (theDDL == null || isDirty())
        {
        	Shell shell = null;
        	IWorkbench wb = PlatformUI.getWorkbench();
        	// With no active workbench window, a new Shell is made only to reach a Display for the
        	// busy cursor.
        	if (wb != null && wb.getActiveWorkbenchWindow() != null)
        		shell = wb.getActiveWorkbenchWindow().getShell();
        	else
        		shell = new Shell();
        	// BusyIndicator.showWhile runs the runnable on the calling thread and waits for it, so
        	// theDDL is set when loadSql returns.
        	BusyIndicator.showWhile(shell.getDisplay(),
        			new Runnable()
        	{

				public void run()
				{
					loadSqlWithHourglass();
				}
        	});
        }
    }
    private void loadSqlWithHourglass()
    {
        ShowSqlElements sse = getShowSqlElements();
    	
        String query = sse.getShowSqlStatement();
        Database database = sse.getDatabase();
        database.getName();
        StringBuffer ddlText = new StringBuffer();
        
        ConnectionInfo connInfo = DatabaseConnectionRegistry.getInstance().getConnectionForDatabase(database);
        // A query runs only for a ConnectionInfoImpl registration; otherwise theDDL becomes an
        // empty string. The cast below needs the database to be a TeradataCatalogDatabase.
        if (connInfo instanceof ConnectionInfoImpl)
        {
        	((ConnectionInfoImpl)connInfo).getConnectionProfile();
        	Connection connection = ((TeradataCatalogDatabase)database).getConnection();

        	Statement stmt = null;
        	ResultSet result = null;
        	ResultSet resultmore = null;
        	
        	try
        	{
        		stmt = connection.createStatement();
        		boolean haveResultSet = stmt.execute(query);
        		logger.debug("HaveResultSet = " + haveResultSet); //$NON-NLS-1$
        		
        		if (haveResultSet)
        		{
        			result = stmt.getResultSet();
        			// Column 1 of each row is appended with no separator, so DDL split across rows
        			// is rejoined as one text.
        			while (result.next())
        				ddlText.append(result.getString(1));
        			
        			result.close();
        			StringBuffer secondPartBuffer = new StringBuffer();
        			try 
        			{
        				// getMoreResults moves to the next result, and each further set's first
        				// column goes into the second part. An error here is appended to that
        				// part, and the main DDL already read is kept.
        				while (stmt.getMoreResults())
        				{
        					resultmore = stmt.getResultSet();
        					while (resultmore.next())
        						secondPartBuffer.append(resultmore.getString(1));
        					resultmore.close();
        				}
        			}
        			catch (SQLException e)
        			{
        				secondPartBuffer.append(e);
						logger.error(Messages.SqlViewItem_DTS0121);
        			}
        			secondPart = secondPartBuffer.toString();
        			logger.debug("DDL = " + ddlText.toString());  //$NON-NLS-1$
        			logger.debug("Second Part = " + secondPart); //$NON-NLS-1$
        		}
        	}
        	catch (SQLException e) 
        	{
        		// A failure while executing or reading the first set puts the exception's text
        		// into the DDL shown to the user.
        		ddlText.append(e); // will show exception
				logger.error(Messages.SqlViewItem_DTS0122, e);
        	}
        	finally
        	{
        		// Result sets closed above are closed again here, and closing a closed JDBC result
        		// set has no effect.
        		closeFinally(result, stmt, resultmore);
        	}
        }

        theDDL = ddlText.toString();
    }
    
    public abstract ShowSqlElements getShowSqlElements();
    
    private void closeFinally(ResultSet result, Statement statement, ResultSet resultMore)
    {
    	try
    	{
	    	if (result != null)
	    		result.close();
	    	
	    	if (resultMore != null)
	    		resultMore.close();

	    	if (statement != null)
	    		statement.close();
    	} catch (SQLException se)
    	{
    		logger.error(se.getMessage());
    	}
    }

    public final String getSecondPart()
    {
    	loadSql();
    	return secondPart;
    }
    
    @Override
    protected final String getTextValue()
    {
        loadSql();
        return theDDL;
    }
    
    
}
