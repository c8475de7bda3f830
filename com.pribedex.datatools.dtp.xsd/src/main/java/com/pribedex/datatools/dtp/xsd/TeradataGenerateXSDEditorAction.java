package com.pribedex.datatools.dtp.xsd;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogDatabase;
import com.pribedex.datatools.dtp.sqltools.db.teradata.services.TeradataDBSQLService;
import com.pribedex.datatools.dtp.sqltools.db.teradata.services.TeradataSplitParserException;
import com.pribedex.datatools.dtp.xsltmanager.XSLTMgrException;
import com.pribedex.datatools.dtp.xsltmanager.XSLTMgrService;
import com.pribedex.datatools.dtp.xsltmanager.XSLTMgrSessionModeException;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;
import com.pribedex.datatools.util.xml.XMLIOUtils;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Properties;

import org.eclipse.core.internal.resources.ResourceException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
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
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.dialogs.SaveAsDialog;
import org.eclipse.ui.part.FileEditorInput;

/**
 * Provides the extension to Generate XSD.
 */
public final class TeradataGenerateXSDEditorAction extends BaseExecuteAction {

    /**
     * Used to hold the file location path that the XSD will be written into.
     */
    private IFile xsdFile = null;

    private Shell shell;

    private DatabaseIdentifier databaseIdentifier = null;

    protected SQLEditor sqlEditor;

    /**
     * The Logger instance.
     */
    private Logger logger = LoggerFactory
            .getLogger("com.pribedex.datatools.dtp.xsd");

    protected static final String ICON_FOLDER = "platform:/plugin/com.pribedex.datatools.dtp.xsd/icons/";

    private static final String XSD_FILE_IMAGE = "XSDFile.gif";

    /**
     * The constructor.
     */
    public TeradataGenerateXSDEditorAction(SQLEditor editor) {
        super();

        setText(Messages.TeradataGenerateXMLSchemaDefAction_0);
        setToolTipText(Messages.TeradataGenerateXMLSchemaDefAction_1);
        setActionDefinitionId(TeradataGenerateXMLSchemaDefActionExtension.GENERATE_XML_SCHEMA_ACTION_ID);

        URL imageURL = null;
        try {
            // If the URL cannot be built, the error is logged and imageURL stays null for the
            // descriptor below.
            imageURL = new URL(ICON_FOLDER + XSD_FILE_IMAGE);
        } catch (MalformedURLException e) {
            Object[] args = { XSD_FILE_IMAGE };
            logger.error(Messages.TeradataGenerateXMLSchemaDefAction_DTS0419, args, e);
        }
        setImageDescriptor(ImageDescriptor.createFromURL(imageURL));
        setId(TeradataGenerateXMLSchemaDefActionExtension.GENERATE_XML_SCHEMA_ACTION_ID);

        // The editor must be set before update, or update always disables the action.
        setActiveEditor(editor);

        update();

        // Product documentation
        PlatformUI.getWorkbench().getHelpSystem().setHelp(this, "com.pribedex.datatools.dtp.xsd.sqltoolgeneratexsdcmd");

    }

    /**
     * This only swaps the editor. Enablement is not recomputed until update runs.
     */
    public void setActiveEditor(SQLEditor editor) {
        sqlEditor = editor;
    }

    /**
     * The user has invoked this action.
     */
    public void run() {

        // BusyIndicator shows the busy cursor on the active window's display while doRun runs
        // synchronously on the calling thread.
        runWithHourglass(new Runnable() {
            public void run() {
                doRun();
            }
        });

    }

    /**
     * Flow: read the editor text, require exactly one statement, generate the XSD over a new
     * connection, ask for a workspace path, write the file, then open it in the XSD editor. Every
     * failure ends the run without a file.
     */
    public void doRun() {

        // Get the text of the SQL content.
        String sql = getSQLStatements();

        // Get the connection/database id
        databaseIdentifier = getDatabaseIdentifier();

        // The identifier is null only when there is no editor. The SQL text is then null as well.
        if (databaseIdentifier == null) {
            return;
        }

        if (sql == null) {
            return;
        }

        // The shell is stored in the field because the dialogs in getXSD use it too.
        shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();

        // If no SQL text is supplied, pop up a dialog telling the user.
        if (sql.trim().length() == 0) {
            MessageDialog.openInformation(shell, Messages.TeradataGenerateXMLSchemaDefAction_3,
                    Messages.TeradataGenerateXSDEditorAction_0);
            return;
        }

        // Go get the SQL Service (SQL parser).
        SQLDevToolsConfiguration config = SQLToolsFacade.getConfigurationByProfileName(databaseIdentifier.getProfileName());

        // Start the SQL parser. Split the SQL command because
        // we have to process them individually.
        String[] groups = new String[] { sql  };
        // Without an SQL service, the whole text is treated as a single statement.
        SQLService sqlService = config.getSQLService();

        // If the SQL Service is available, use it to split up the SQL in case
        // there are multiple statements. We only work with one SQL statement
        // at a time.
        if (sqlService != null) {
            // This assumes the service is a TeradataDBSQLService. A split failure shows an error
            // and stops.
            try {
                // Get the statement as a group.
                groups = ((TeradataDBSQLService) sqlService).splitMultipleStatements(sql, false);
            } catch (TeradataSplitParserException e) {
                MessageDialog.openError(shell,
                        Messages.TeradataGenerateXMLSchemaDefAction_3,
                        Messages.TeradataGenerateXSDEditorAction_1);
                return;
            }
        }

        // If there is more than one statement to process, then pop up a dialog
        // telling the user.
        if (groups.length > 1) {
            // Only one statement at a time is accepted. Several statements are refused with a
            // dialog.
            MessageDialog.openError(shell,
                    Messages.TeradataGenerateXMLSchemaDefAction_3,
                    Messages.TeradataGenerateXMLSchemaDefAction_4);
            return;
        }

        //Get the sql statement.
        sql = groups[0];

        // The result is null after any handled failure or when no connection could be made. The
        // save step then does nothing and returns false.
        String xsd = getXSD(sql);
        
        if (doSaveAsWorkspaceDialog(xsd)) {
            IWorkbenchPage page = PlatformUI.getWorkbench()
                    .getActiveWorkbenchWindow().getActivePage();
            try {
                // xsdFile was set by runSaveFile during the dialog call above. It is read only
                // when that save succeeded.
                FileEditorInput input = new FileEditorInput(xsdFile);
                IEditorPart xsdEditor = page.findEditor(input);
                if (xsdEditor != null) {
                    // An editor already open on this file is closed without saving, so the new
                    // contents are loaded. Unsaved edits in it are discarded.
                    page.closeEditor(xsdEditor, false);
                }
                page.openEditor(input, "org.eclipse.xsd.presentation.XSDEditorID");
            } catch (PartInitException e) {
                logger.error(Messages.TeradataGenerateXSDEditorAction_DTS0426, e);
            }
        }
    } 

    // Get the XSD as a string.
    private String getXSD(String sql) {
        String xsd = null;

        if (sql != null) {
            // Create a connection to the database.
            ConnectionService connectionService = SQLToolsFacade.getConnectionService(databaseIdentifier);

            // This is a separate connection from the connection service, not the editor's own
            // catalog connection.
            Connection connection = connectionService.createConnection(
                    databaseIdentifier.getProfileName(),
                    databaseIdentifier.getDBname());

            if (connection != null) {
                try {
                    IConnectionProfile profile = ProfileUtil.getProfile(databaseIdentifier.getProfileName());
                    java.util.Properties props = profile.getBaseProperties();
                    String userId = props.getProperty("org.eclipse.datatools.connectivity.db.username");
                    String url = props.getProperty("org.eclipse.datatools.connectivity.db.URL");
                    String dbServer = url.substring(url.indexOf("//")+2);
                    String callerUserId = dbServer + "/" + userId;
                    String callerPasswd = props.getProperty("org.eclipse.datatools.connectivity.db.password");
                    // Call the XSLTMgr to create the canonical XSD for the SQL
                    XSLTMgrService service = new XSLTMgrService(connection, logger);
                    try {
                        xsd = service.createCanonicalXSD(sql, callerUserId, callerPasswd);
                    } catch (XSLTMgrSessionModeException e) {
                        Object params[] = {sql, callerUserId, callerPasswd};
                        // On a session mode error, the request is retried through the service with
                        // the arguments in the order sql, caller id, password. An XSLTMgrException
                        // from the retry reaches the outer catch.
                        xsd = service.retryCommandInvalidSessionMode(XSLTMgrService.XSLTRetryCommands.GENERATE_CANONICAL_XSD, params);
                    } catch (XSLTMgrException xle) {
                        // For any other manager error, xsd stays null, so no save dialog follows.
                        MessageDialog.openError(shell,
                                Messages.TeradataGenerateXMLSchemaDefAction_7,
                                MessageFormat.format(Messages.TeradataGenerateXMLSchemaDefAction_8, new Object[]{ xle.getMessage() }));
                        logger.error(Messages.TeradataGenerateXMLSchemaDefAction_DTS0420, xle);
                    }
                } catch(NoSuchProfileException ne) {
                    // If the connection profile cannot be found, the user gets an error dialog and
                    // no XSD is produced.
                    MessageDialog.openError(shell,
                            Messages.TeradataGenerateXMLSchemaDefAction_10,
                            MessageFormat.format(Messages.TeradataGenerateXMLSchemaDefAction_11, new Object[]{ ne.getMessage() }));
                    logger.error(Messages.TeradataGenerateXMLSchemaDefAction_DTS0421, ne);
                } catch (XSLTMgrException xle) {
                    // This catches manager errors thrown outside the inner try, including from the
                    // retry.
                    MessageDialog.openError(shell,
                            Messages.TeradataGenerateXMLSchemaDefAction_7,
                            MessageFormat.format(Messages.TeradataGenerateXMLSchemaDefAction_8, new Object[]{ xle.getMessage() }));
                    logger.error(Messages.TeradataGenerateXMLSchemaDefAction_DTS0420, xle);
                } finally {
                    // The service closes a connection of its own and leaves a profile's shared
                    // connection open.
                    connectionService.closeConnection(connection,
                            databaseIdentifier.getProfileName(),
                            databaseIdentifier.getDBname());
                }
            }
        }
        // The return is null if sql was null, no connection was made, or any failure above was
        // handled.
        return xsd;
    }

    // Open the workspace dialog allowing users to select where to save
    // the output file.
    private boolean doSaveAsWorkspaceDialog(String xsd) {
        boolean runresult = false;
        if (xsd  != null) {
            shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
            SaveAsDialog saveDialog = new SaveAsDialog(shell);
            // create() must come first, because the title, message and name setters act on the
            // dialog area it builds.
            saveDialog.create();
            saveDialog.setTitle(Messages.XSDViewPart_9);
            saveDialog.setMessage(Messages.XSDViewPart_10);
            saveDialog.setOriginalName(Messages.XSDViewPart_11);

            // Cancel returns false without writing anything.
            if (saveDialog.open() == Window.OK) {
                IPath path = saveDialog.getResult();
                if (path != null) {
                    runresult = runSaveFile(path, xsd, shell);
                } else {
                    MessageDialog.openError(shell, Messages.XSDViewPart_15,
                            Messages.XSDViewPart_16);
                    logger.error(Messages.XSDViewPart_17);
                }
            }
        }
        return runresult;
    }

    private boolean runSaveFile(IPath path, String xsd, Shell shell) {
        IWorkspace workspace = ResourcesPlugin.getWorkspace();
        // xsdFile is assigned even when the save below fails.
        xsdFile = workspace.getRoot().getFile(path);
        
        try {
          // Each failure type is logged and shown in its own dialog. False tells doRun not to open
          // an editor.
          saveWorkspaceFile(xsdFile, xsd, shell);
          return true;
        } catch (CoreException ce) {
          handleCoreException(shell, ce);
          return false;
        } catch (InvocationTargetException ite) {
          handleInvocationTargetException(shell, ite);
          return false;
        } catch (InterruptedException ie) {
          handleInterruptedException(shell, ie);
          return false;
        } catch (IOException ioe) {
          handleIOException(shell, ioe);
          return false;
        }
    }
    
    /**
     * Handle a CoreException
     */
    private void handleCoreException(Shell shell, CoreException ce) {
        String message = ce.getLocalizedMessage();
        // may be null, if so substitute the default message
        if (message == null) {
          // The default message is used when the exception carries none.
          message = Messages.XSDViewPart_20;
        }

        // write to log
        logger.error(message, ce);
        MessageDialog.openError(shell, Messages.XSDViewPart_21, message);
      }

    /**
     * Handle a InvocationTargetException
     */
    private void handleInvocationTargetException(Shell shell, InvocationTargetException ite) {
        String message = ite.getLocalizedMessage();
        // may be null, if so substitute the default message
        if (message == null) {
          message = Messages.XSDViewPart_22;
        }

        // check if it really is a ResourceException
        if (ite.getTargetException() instanceof ResourceException) {
          // For a resource failure, the target's own message plus an extra line replaces the
          // wrapper's message. Both branches open the same dialog.
          message = ite.getTargetException().getLocalizedMessage() + "\n" //$NON-NLS-1$
            + Messages.XSDViewPart_23;
          MessageDialog.openError(shell, Messages.XSDViewPart_24, message);
        } else {
          MessageDialog.openError(shell, Messages.XSDViewPart_24, message);
        }

        // write to log
        logger.error(message, ite);
    }

    /**
     * Handle a InterruptedException
     */
    private void handleInterruptedException(Shell shell, InterruptedException ie) {
        String message = ie.getLocalizedMessage();
        // may be null, if so substitute the default message
        if (message == null) {
          message = Messages.XSDViewPart_26;
        }

        // write to log
        logger.error(message, ie);
        MessageDialog.openError(shell, Messages.XSDViewPart_27, message);
    }

    /**
     * Handle a IOException
     */
    private void handleIOException(Shell shell, IOException ioe) {
        String message = ioe.getLocalizedMessage();
        // may be null, if so substitute the default message
        if (message == null) {
            message = Messages.XSDViewPart_28;
        }

        // write to log
        logger.error(message, ioe);
        MessageDialog.openError(shell, Messages.XSDViewPart_29, message);
    }
    
    /**
     * Writes the XSD into the given workspace file, creating it if it does
     * not exist yet.
     */
    private void saveWorkspaceFile(final IFile file, final String xsd, Shell shell) throws CoreException,
      InvocationTargetException,
      InterruptedException, IOException {
        logger.debug("About to save to file: " + file.getLocation().toString()); //$NON-NLS-1$

        // execute may only throw CoreException. An IOException from encoding is therefore held
        // here and rethrown after the operation returns.
        final IOException[] ioeHolder = new IOException[1];
        WorkspaceModifyOperation op = new WorkspaceModifyOperation() {
            public void execute(IProgressMonitor monitor) throws CoreException {
                try {
                  byte[] data = createFile(xsd);
                  // modify the file workspace resource
                  if (file.exists()) {
                    // force is true, so the contents are written even if the resource is out of
                    // sync. keepHistory is false, so no local history entry is kept.
                    file.setContents(new ByteArrayInputStream(data), true, false, monitor);
                  } else {
                    // A missing file is created in place. This requires the parent folder to exist
                    // in the workspace.
                    file.create(new ByteArrayInputStream(data), true, monitor);
                  }
                } catch (IOException ioe) {
                  // save Exception to rethrow later
                  ioeHolder[0] = ioe;
                }
              }
            };

            // run within a progress monitor
            ProgressMonitorDialog pmd = new ProgressMonitorDialog(shell);
            // fork is false, so the operation runs in the UI thread. cancelable is true, and a
            // cancel surfaces as InterruptedException.
            pmd.run(false, true, op);

        // rethrow IOException if any
        if (ioeHolder[0] != null) {
          throw ioeHolder[0];
        }
    }

    /**
      * Encodes the XSD string into bytes, using the encoding declared
      * in the XSD.
      * @return byte array representing the XSD
      * @throws IOException
      *             There was a error writing the bytes
      */
     private byte[] createFile(String xsd) throws IOException {

         ByteArrayOutputStream result = new ByteArrayOutputStream();
         // The bytes use the encoding named in the XSD's own XML declaration, so the file matches
         // what it declares. An unsupported name throws an IOException from the writer.
         String encoding = XMLIOUtils.getXMLStringEncoding(xsd);
         logger.debug("XSD CreateFile encoding = " + encoding); //$NON-NLS-1$
         Writer osw = new OutputStreamWriter(result, encoding);
         BufferedWriter bw = new BufferedWriter(osw);

        bw.write(xsd);
        // close flushes the buffered writer into result. toByteArray before this could return
        // missing bytes.
        bw.close();

         return result.toByteArray();
     }

    /**
     * A new Shell is used only when there is no workbench. The runnable still runs synchronously
     * on the calling thread.
     */
    protected static void runWithHourglass(final Runnable runnable) {
        Shell shl = null;
        IWorkbench wb = PlatformUI.getWorkbench();
        if(wb != null){
            shl = wb.getActiveWorkbenchWindow().getShell();
        }else{
            shl = new Shell();
        }
        BusyIndicator.showWhile(shl.getDisplay(), runnable);
    }

    /**
     * Implement this to update the enablement of this action when a new
     * selection is made.
     */
    public void update() {
        // The action is enabled only for a connected Teradata editor with an open catalog
        // connection and XSLT installed. An SQLException leaves it disabled.
        boolean enabled = false;
        if (sqlEditor != null) {
            if (sqlEditor.isConnected()) {
                ISQLEditorConnectionInfo editorConnInfo = sqlEditor.getConnectionInfo();
                if (editorConnInfo != null) {
                    String prodName = editorConnInfo.getDatabaseVendorDefinitionId().getProductName();
                    if (prodName.equalsIgnoreCase("Teradata")) {
                        TeradataCatalogDatabase database = (TeradataCatalogDatabase) editorConnInfo.getDatabase();
                        try {
                            if ((database != null) && (database.getConnection() != null) && (!database.getConnection().isClosed()) && database.getInstalledXSLT()) {
                                enabled = true;
                                logger.debug("Connection to =" + editorConnInfo.getConnectionProfileName());
                            }
                        } catch (SQLException sqle) {
                            logger.error(sqle.getMessage(), sqle);
                        }
                    }
                }
            }
        }
        // Enablement is recomputed only when update is called.
        setEnabled(enabled);
    }

    /**
     * Returns the DatabaseIdentifier for the current SQL Editor
     *
     * @return the DatabaseIdentifier for the current SQL Editor
     */
    public DatabaseIdentifier getDatabaseIdentifier() {
        if (sqlEditor == null)
            return null;
        String profileName = sqlEditor.getConnectionInfo()
                .getConnectionProfileName();
        String dbName = sqlEditor.getConnectionInfo().getDatabaseName();
        return new DatabaseIdentifier(profileName, dbName);
    }

    /**
     * Returns the text of the SQL Editor
     *
     * @return the text of the SQL Editor
     */
    public String getSQLStatements() {
        // The editor text is preprocessed by the database helper for this identifier before doRun
        // splits it.
        return sqlEditor == null ? null : SQLToolsFacade.getDBHelper(
                getDatabaseIdentifier()).preprocessSQLScript(
                sqlEditor.getTargetText());
    }

    /**
     * Returns a Runnable that should be run as the "post execution" step of
     * this command.
     *
     * @return Runnable the post-processing runnable
     */
    public Runnable getPostRun() {
        return new Runnable() {
            public void run() {
                // After execution, this brings the associated SQL editor back to the front.
                PlatformUI.getWorkbench().getActiveWorkbenchWindow()
                        .getActivePage().activate(sqlEditor);
            }
        };
    }

    /**
     * Returns the current SQL Editor that is associated with this action
     *
     * @return the current SQL Editor that is associated with this action
     */
    protected SQLEditor getEditor() {
        return sqlEditor;
    }

}
