package com.pribedex.datatools.xsltmanager.wizards;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogDatabase;
import com.pribedex.datatools.dtp.sqltools.db.teradata.services.TeradataDBSQLService;
import com.pribedex.datatools.dtp.sqltools.db.teradata.services.TeradataSplitParserException;
import com.pribedex.datatools.dtp.xsltmanager.XSLTMgrException;
import com.pribedex.datatools.dtp.xsltmanager.XSLTMgrService;
import com.pribedex.datatools.dtp.xsltmanager.XSLTMgrSessionModeException;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Properties;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.sqltools.core.DatabaseIdentifier;
import org.eclipse.datatools.sqltools.core.SQLDevToolsConfiguration;
import org.eclipse.datatools.sqltools.core.SQLToolsFacade;
import org.eclipse.datatools.sqltools.core.profile.NoSuchProfileException;
import org.eclipse.datatools.sqltools.core.profile.ProfileUtil;
import org.eclipse.datatools.sqltools.core.services.ConnectionService;
import org.eclipse.datatools.sqltools.core.services.SQLService;
import org.eclipse.datatools.sqltools.editor.core.connection.ISQLEditorConnectionInfo;
import org.eclipse.datatools.sqltools.sqleditor.SQLEditor;
import org.eclipse.datatools.sqltools.sqleditor.internal.actions.BaseExecuteAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

/**
 * The GenerateXSLTWizardAction class to handle actions to generate a XSLT
 * using a GenerateXSLTWizard
 * 
 */
public final class GenerateXSLTWizardAction extends BaseExecuteAction {
    /**
     * When this is null, getDatabaseIdentifier and getSQLStatements return null and doRun does
     * nothing.
     */
    protected SQLEditor sqlEditor;
    
    private Shell shell;
    
    private Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.xsltmanager.wizards"); //$NON-NLS-1$
    
    /**
     * Prefix for image folder;
     */
	protected static final String ICON_FOLDER = "platform:/plugin/com.pribedex.datatools.xsltmanager.wizards/icons/"; //$NON-NLS-1$

    /* Icon File */
	private static final String XSD_FILE_IMAGE = "xslt.gif";
    
	/* Database identifier for the database the action is acting on */
    private DatabaseIdentifier databaseIdentifier = null;
    
    /* Teradata catalog db corresponding to the databaseIdentifier */
    private TeradataCatalogDatabase database = null;
    
    /**
     * Constructor
     */
    public GenerateXSLTWizardAction(SQLEditor editor) {
        super();
        setText(Messages.GenerateXSLTWizardAction_0); 
        setToolTipText(Messages.GenerateXSLTWizardAction_1); 
        setActionDefinitionId("com.pribedex.datatools.xsltmanager.wizards.GenerateXSLTWizardAction"); //$NON-NLS-1$
        URL xsdUrl = null;
        try
        {
        	xsdUrl = new URL(ICON_FOLDER + XSD_FILE_IMAGE);
        }
        catch (MalformedURLException e) 
        {
        	Object [] args = {XSD_FILE_IMAGE};
            // On a malformed URL the error is logged and xsdUrl stays null.
            logger.error(Messages.GenerateXSLTWizardAction_DTS0429, args, e);
        }
        setImageDescriptor(ImageDescriptor.createFromURL(xsdUrl));
        setId("com.pribedex.datatools.xsltmanager.wizards.GenerateXSLTWizardAction"); //$NON-NLS-1$
        
        setActiveEditor( editor );
        // Sets the initial enabled state from the editor's current connection.
        update();
        PlatformUI.getWorkbench().getHelpSystem().setHelp(this, 
        		"com.pribedex.datatools.xsltmanager.wizards.sqltoolgeneratexsltcmd"); //$NON-NLS-1$
    }

    public void setActiveEditor(SQLEditor editor)
    {
        sqlEditor = editor;
    }
    
    /*
     * Entry point for starting the process of generating a xslt.
     * It builds a GenerateXSLTWizard and executes it.
     */
    public void run()
    {
        // The whole run, including the wizard dialog, happens inside the busy-cursor call.
        runWithHourglass(new Runnable()
        {
            public void run()
            {
                doRun();
            }
        });
    }

    /**
     * This does the actual run.
     */
    public void doRun()
    {

    	    String sql = getSQLStatements();
        databaseIdentifier = getDatabaseIdentifier();
        
         // Either null means there is no active editor, so the action returns without a message.
         if ((databaseIdentifier == null) || (sql == null)) 
        {
            // bad database
            return;
        }
        
        // get the shell of the current workbench to reference the dialog windows
        shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
        // Text that is only whitespace counts as empty.
        if (sql.trim().length() == 0)
        {
            MessageDialog.openInformation(
                    shell,
                    Messages.GenerateXSLTWizardAction_3, 
                    Messages.GenerateXSLTWizardAction_10);
            return;
        }        
        // get the SQL service that can split statements...
        SQLDevToolsConfiguration config = SQLToolsFacade.getConfigurationByProfileName(databaseIdentifier.getProfileName());
        // If no SQL service is found, the whole text is treated as one statement.
        String[] groups = { sql };
         SQLService sqlService = config.getSQLService(); 
        if (sqlService != null) {
            try {
                // The cast depends on a Teradata profile; update() enables the action only when
                // the vendor is Teradata.
                groups = ((TeradataDBSQLService)sqlService).splitMultipleStatements(sql, false);
            } catch (TeradataSplitParserException e) {
                // if cannot split then because of errors
                MessageDialog.openError(
                        shell,
                        Messages.GenerateXSLTWizardAction_3, 
                        Messages.GenerateXSLTWizardAction_2);
                return;
            }
        }  else {
            logger.error(Messages.GenerateXSLTWizardAction_DTS0430);
        }  
        
        // check for one only
        if (groups.length > 1) {
            // The canonical XSD is built from exactly one statement, so more than one is rejected.
            MessageDialog.openError(
                    shell,
                    Messages.GenerateXSLTWizardAction_3, 
                    Messages.GenerateXSLTWizardAction_4); 
            return; 
        } 

        // take the first (and only one)
        sql = groups[0]; 
        // retrieve the XSD for the SQL the user entered
        String xsd = getXSD(sql);
        
        // A null XSD means an error dialog was already shown, or no connection could be made; the
        // wizard is not opened.
        if (xsd != null) 
        {
            // call the generate xslt wizard
            GenerateXSLTWizard wizard = new GenerateXSLTWizard(getDatabase(), xsd);
            WizardDialog dialog = new WizardDialog( shell, wizard ) {
                protected void configureShell(Shell newShell) {
                    super.configureShell(newShell);
                    // The wizard shell always opens at 500 by 600 pixels.
                    newShell.setSize(500, 600);
                }};
            // create() must come before open() so the shell exists with the configured size.
            dialog.create();
            dialog.open();
        } 
        return;
    }
    
    /*
     * Using Datatools, execute the sql and get the xsd created from it.
     * Returns "xsd" String if created or null if not for possible error conditions.
     */
    private String getXSD(String sql){
        String xsd = null;
        
        if (sql != null) 
        {
            ConnectionService connectionService = SQLToolsFacade.getConnectionService(databaseIdentifier);

            // A separate connection is opened for the XSD request rather than reusing the
            // editor's.
            Connection connection = connectionService.createConnection(databaseIdentifier.getProfileName(),databaseIdentifier.getDBname());

            if (connection != null) 
            {     
                // We have a connection - lets try to get an XSD from the given sql.
                try
                {
                    IConnectionProfile profile = ProfileUtil.getProfile(databaseIdentifier.getProfileName());
                    Properties props = profile.getBaseProperties();
                    String userId = props.getProperty("org.eclipse.datatools.connectivity.db.username");
                    String url = props.getProperty("org.eclipse.datatools.connectivity.db.URL");
                    String dbServer = url.substring(url.indexOf("//") + 2);
                    String callerUserId = dbServer + "/" + userId;
                    String callerPasswd = props.getProperty("org.eclipse.datatools.connectivity.db.password");

                    // ok now generate a XSLTMgr service to generate XSLT.
                    XSLTMgrService service = new XSLTMgrService(connection, logger);
                    // get the xsd
                    try {

                        // On a session mode error, the same three values are passed in this order
                        // to the GENERATE_CANONICAL_XSD retry.
                        xsd = service.createCanonicalXSD(sql, callerUserId, callerPasswd);
                    } catch (XSLTMgrSessionModeException e) {
                        // special function to fix session mode
                        Object[] params = { sql, callerUserId, callerPasswd };
                        // the service handles the retry
                        xsd = service.retryCommandInvalidSessionMode(
                            XSLTMgrService.XSLTRetryCommands.GENERATE_CANONICAL_XSD, 
                            params);   
                    } catch (XSLTMgrException xle) {
                        // Every failure here shows a dialog, logs it and leaves xsd null.
                        MessageDialog.openError(
                                shell,
                                Messages.GenerateXSLTWizardAction_6, 
                                MessageFormat.format(Messages.GenerateXSLTWizardAction_7, xle.getMessage())); 
                        logger.error(Messages.GenerateXSLTWizardAction_DTS0431, 
                                xle);
                    }
                } catch (NoSuchProfileException ne) {
                    MessageDialog.openError(
                            shell,
                            Messages.GenerateXSLTWizardAction_9,
                            MessageFormat.format(Messages.GenerateXSLTWizardAction_7, ne.getMessage())); 
                    logger.error(Messages.GenerateXSLTWizardAction_DTS0432, 
                            ne);
                } catch (XSLTMgrException xle) {
                    MessageDialog.openError(
                            shell,
                            Messages.GenerateXSLTWizardAction_6, 
                            MessageFormat.format(Messages.GenerateXSLTWizardAction_7, xle.getMessage())); 
                    logger.error(Messages.GenerateXSLTWizardAction_DTS0431, 
                            xle);
                } finally {
                    // The service closes a connection of its own and leaves a profile's shared
                    // connection open.
                    connectionService.closeConnection(connection,
                            databaseIdentifier.getProfileName(),
                            databaseIdentifier.getDBname());
                }
            }
        }
        
        return xsd;
        
    }
    
    /*
     * Get the database for this selected action..
     * First find from the sqlEditor and get the connection info.
     * When found, get the TeradataCatalogDatabase from the connection info object.
     */
    private TeradataCatalogDatabase getDatabase()
    {
        // The database is looked up once per action; update() also assigns this field.
        if (database == null) {
            // get the editor and the connection info
            ISQLEditorConnectionInfo editorConnInfo = sqlEditor.getConnectionInfo();
            if (editorConnInfo != null) {
                database = (TeradataCatalogDatabase) editorConnInfo.getDatabase();
            }
        }
        
        return database;
    }
    
    /**
     * Runs the given runnable while showing a busy cursor (hour glass).
     * 
     * @param runnable the action to run
     */
    protected static void runWithHourglass(Runnable runnable){
        Shell shell = null;
        IWorkbench wb = PlatformUI.getWorkbench();
        if( wb != null ) {
            shell = wb.getActiveWorkbenchWindow().getShell();
        } else {
            shell = new Shell();
        }
        BusyIndicator.showWhile(shell.getDisplay(), runnable);
    }


    public void update()
    {
        boolean enabled = false;

        // check the active editor to see if there is a connection
         if (sqlEditor != null && sqlEditor.isConnected()) 
        { 
        	// Check the Vendor
            ISQLEditorConnectionInfo editorConnInfo = sqlEditor.getConnectionInfo();
            // The TeradataCatalogDatabase cast below relies on this vendor check.
            if(editorConnInfo != null && editorConnInfo.getDatabaseVendorDefinitionId().getProductName().equalsIgnoreCase("Teradata")) { //$NON-NLS-1$
                database = (TeradataCatalogDatabase) editorConnInfo.getDatabase();
                // check for a connection that is closed
                try 
                {
                    if( database != null ) {
                        // Enabled only when the connection is open and the database reports the
                        // XSLT support as installed.
                        if (database.getConnection() != null && !database.getConnection().isClosed()
                                && database.getInstalledXSLT()) {
                            logger.debug("Connection to =" + editorConnInfo.getConnectionProfileName()); //$NON-NLS-1$
                            enabled = true;
                        }
                    }
                } catch (SQLException sqle) {
                    logger.error(sqle.getMessage(),sqle);
                }
            }
        }
        setEnabled(enabled);
        
    }

    /**
     * Get the identifier for the database of the active editor.
     * 
     * @return The editor's database identifier, or null if there is no editor.
     */
    public DatabaseIdentifier getDatabaseIdentifier()
    {
        if (sqlEditor == null)
        {
            return null;
        }
        String profileName = sqlEditor.getConnectionInfo().getConnectionProfileName();
        String dbName = sqlEditor.getConnectionInfo().getDatabaseName();
        return new DatabaseIdentifier(profileName, dbName);
    }
    
    /**
     * Get the editor's target text, preprocessed by the database helper.
     */
    public String getSQLStatements()
    {
        // The editor's target text goes through the database helper before it is split into
        // statements.
        return sqlEditor == null ? null : SQLToolsFacade.getDBHelper(getDatabaseIdentifier()).preprocessSQLScript(sqlEditor.getTargetText());
    }

    /**
     * Make sure the focus is on the active editor when this action is run.
     */
    public Runnable getPostRun()
    {
        final Runnable postRun = new Runnable()
        {
            public void run()
            {
                // Returns focus to the editor after the action has run.
                PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().activate(sqlEditor);
            }
        };
        return postRun;
    } 
    
    protected SQLEditor getEditor()
    {
        return sqlEditor;
    } 
}
