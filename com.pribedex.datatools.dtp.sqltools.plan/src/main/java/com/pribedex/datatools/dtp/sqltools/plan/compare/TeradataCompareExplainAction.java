/*
 * Defines the SQL editor action that opens the execution-plan compare view for a Teradata
 * connection. The constructor sets the labels, icon, command and action ids, binds the editor
 * through setActiveEditor and then calls update, which enables the action only for a connected
 * editor whose vendor product name is Teradata. run wraps doRun in a busy cursor. doRun looks up
 * the QCD name mapped to the editor's connection profile, opens a connection, and hands a
 * QCDAccess wrapped in TeradataExecutionPlansDefinition to TeradataViewLauncher, or shows an error
 * dialog when no QCD is mapped.
 */
package com.pribedex.datatools.dtp.sqltools.plan.compare;

import com.pribedex.datatools.dtp.sqltools.db.teradata.services.TeradataDBConnectionService;
import com.pribedex.datatools.dtp.sqltools.plan.ITeradataPlanConstants;
import com.pribedex.datatools.dtp.sqltools.plan.MapUtilities;
import com.pribedex.datatools.dtp.sqltools.plan.QCDAccess;
import com.pribedex.datatools.dtp.sqltools.plan.TeradataPlanPlugin;
import com.pribedex.datatools.dtp.teradataview.TeradataViewLauncher;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Connection;
import java.text.MessageFormat;
import java.util.HashMap;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.datatools.sqltools.core.DatabaseIdentifier;
import org.eclipse.datatools.sqltools.core.SQLToolsFacade;
import org.eclipse.datatools.sqltools.editor.core.connection.ISQLEditorConnectionInfo;
import org.eclipse.datatools.sqltools.sqleditor.SQLEditor;
import org.eclipse.datatools.sqltools.sqleditor.internal.SQLEditorPlugin;
import org.eclipse.datatools.sqltools.sqleditor.internal.actions.BaseExecuteAction;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

/**
 *Teradata action used to perform a compare from the sql editor.
 */

public final class TeradataCompareExplainAction extends BaseExecuteAction implements
		ITeradataPlanConstants {

	/**
	 * Editor the action works on, null until setActiveEditor is called; doRun, update,
	 * getDatabaseIdentifier and getSQLStatements each check it for null before reading from it.
	 */
	protected SQLEditor sqlEditor;
	/**
	 * Serves as both the command definition id and the action id; TeradataCompareActionExtension
	 * registers this action as a global handler under an identical string, so the two values must
	 * stay equal.
	 */
	public static final String COMPARE_ACTION_ID = "com.pribedex.datatools.dtp.sqltools.plan.CompareExplainAction";
	/**
	 * A platform:/plugin URL, which resolves inside this plugin's bundle; the image file name is
	 * appended to it.
	 */
	protected static final String ICON_FOLDER = "platform:/plugin/com.pribedex.datatools.dtp.sqltools.plan/icons/";
	//For logging
	private Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.dtp.sqltools.plan");
	private static final String COMPARE_EXPLAIN_IMAGE = "compare_plans.gif";
	/**
	 * Static, so one parser is shared by all instances of the action.
	 */
	private static MapUtilities mapUtilities = new MapUtilities();
	/**
	 * Display mask passed to ErrorDialog in doRun; it covers every IStatus severity bit, so the
	 * error status built there is shown.
	 */
	static int DISPLAY_ERROR_MASK = 0xFFFF;
	
	/**
	 * Constructor for compare plans.
	 */
	public TeradataCompareExplainAction(SQLEditor editor) {

		setText(Messages.TeradataCompareExplainAction_1);
		setToolTipText(Messages.TeradataCompareExplainAction_2);
		// set image descriptor
		URL compareURL = null;
		try {
			// Joins the folder and image name into one URL; when that fails, the error is logged
			// and compareURL stays null.
			compareURL = new URL(ICON_FOLDER + COMPARE_EXPLAIN_IMAGE);
		} catch (MalformedURLException e) {
			Object[] args = {COMPARE_EXPLAIN_IMAGE};
			logger.error(Messages.TeradataCompareExplainAction_DTS0077, args, e);
		}
		setImageDescriptor(ImageDescriptor.createFromURL(compareURL));
		setActionDefinitionId(TeradataCompareExplainAction.COMPARE_ACTION_ID);
		setId(COMPARE_ACTION_ID);
		// Must come before update, which reads sqlEditor to decide the enabled state; in the other
		// order the action would always start disabled.
		setActiveEditor(editor);
		update();		
		PlatformUI.getWorkbench().getHelpSystem().setHelp(this,
				"com.pribedex.datatools.dtp.sqltools.plan.sqltoolexplaincomparecmd");
	}

	/**
	 * Editor-to-action association.
	 * 
	 * @param editor
	 */
	public void setActiveEditor(SQLEditor editor) {
		// Only swaps the editor reference; the enabled state is not recomputed here, so a caller
		// must call update or set it itself.
		sqlEditor = editor;
	}

	/**
	 * Teradata specific "run" actions.
	 */
	public void run() {
		// BusyIndicator runs doRun on the calling thread under a busy cursor, so run returns only
		// after doRun ends.
		runWithHourglass(new Runnable() {
			public void run() {
				doRun();
			}
		});
	}

	/**
	 * Teradata specific "run" actions. Worker, call via run(...)
	 */
	public void doRun() {

		if (sqlEditor != null) {
			DatabaseIdentifier dbIdentifier = sqlEditor.getDatabaseIdentifier();
			String profileName = dbIdentifier.getProfileName();
			// determine which QCD to use
			
			IPreferenceStore myStore = TeradataPlanPlugin.getDefault().getPreferenceStore();
			// Stores the editor's profile name in the plugin preferences before the QCD lookup.
			myStore.setValue("PreferenceConstants.teradata.plan.profile.name", profileName);
			String qcdProfileMapStr = myStore.getString("PreferenceConstants.teradata.plan.option.qcd.name");
			// The QCD name is the map value keyed by this editor's profile name; for example, a
			// map {ProfA=QcdA} gives QcdA for profile ProfA and null for ProfB, which leads to the
			// error dialog.
			HashMap qcdProfileMap = mapUtilities.createMapFromString(qcdProfileMapStr);
			String qcdName =(String)qcdProfileMap.get(dbIdentifier.getProfileName());
			logger.debug("profile name = " + profileName +  " , qcdName = " + qcdName);
			if (qcdName != null) {
				// The cast expects the Teradata connection service for this identifier; update
				// enables the action only for Teradata connections.
				TeradataDBConnectionService connectService = (TeradataDBConnectionService) SQLToolsFacade
					.getConnectionService(dbIdentifier);
				// Each run opens its own connection for the QCD access.
				Connection connection = connectService.createConnection(dbIdentifier.getProfileName(), dbIdentifier.getDBname());
				
				QCDAccess qcdaccess = new QCDAccess(dbIdentifier, qcdName, connection);
				// The launcher starts listening to the editor's connection profile before the view
				// is shown.
				TeradataViewLauncher.listenToConnection(sqlEditor.getConnectionInfo().getConnectionProfile());
				// create a class for view to parse
				TeradataViewLauncher.showInTeradataView(new TeradataExecutionPlansDefinition(qcdaccess));		
			} else {
				logger.error(Messages.TeradataCompareExplainAction_DTS0078);
				// syncExec runs the dialog on the display thread and waits for it to finish;
				// profileName is captured by this inner class, so it must stay effectively final.
				Display.getDefault().syncExec(new Runnable() {
		            public void run() {
		                    Shell shell = SQLEditorPlugin.getActiveWorkbenchShell();
		            		Object[] args = {profileName};
		                    String msg =MessageFormat.format(Messages.TeradataCompareExplainAction_0, args);
		                    IStatus errorStatus = new Status(IStatus.ERROR,
		                    		"org.eclipse.core.runtime", //$NON-NLS-1$
		                    		IStatus.ERROR,
		                            msg,
		                            null);
		                    // Title and message come from Messages, while the formatted text
		                    // naming the profile travels inside the status.
		                    ErrorDialog errorDialog = new ErrorDialog(shell, Messages.TeradataCompareExplainAction_3, Messages.TeradataCompareExplainAction_4, errorStatus, DISPLAY_ERROR_MASK);   
		                    errorDialog.setBlockOnOpen(true);
		                    errorDialog.open();
		             }
		        });				
				
			}
		} else {
			// With no editor, nothing runs; only an error is logged.
			logger.error(Messages.TeradataCompareExplainAction_DTS0079);
		}

	}
	/**
	 * Run the runnable with an hour glass while it does its work.
	 * 
	 * @param runnable
	 */
	protected static void runWithHourglass(Runnable runnable) {
		Shell shell = null;
		IWorkbench wb = PlatformUI.getWorkbench();
		if (wb != null) {
			// The busy cursor is shown on the active window's shell.
			shell = wb.getActiveWorkbenchWindow().getShell();
		} else {
			// Action is running OUTSIDE workbench!
			shell = new Shell();
		}
		// showWhile shows the busy cursor on the shell's display until the runnable returns.
		BusyIndicator.showWhile(shell.getDisplay(), runnable);
	}
	/**
	 * Teradata specific update: make sure "compare action" is not "greyed out" if
	 * SQLEditor is used with Teradata Database.
	 */
	public void update() {

		boolean enabled = false;
		// Enabled only when an editor is set, it is connected, and its vendor product name equals
		// Teradata, ignoring case.
		if (sqlEditor != null && sqlEditor.isConnected()) {
			ISQLEditorConnectionInfo editorConnInfo = sqlEditor.getConnectionInfo();
			if (editorConnInfo.getDatabaseVendorDefinitionId().getProductName().equalsIgnoreCase("Teradata")) {
				logger.debug("Connection to =" + editorConnInfo.getConnectionProfileName());
				enabled = true;
			}
		}

		setEnabled(enabled);

		return;
	}

	/**
	 * 
	 * @return DatabaseIdentifier.
	 */
	public DatabaseIdentifier getDatabaseIdentifier() {
		if (sqlEditor != null) {
			String profileName = sqlEditor.getConnectionInfo().getConnectionProfileName();
			String dbName = sqlEditor.getConnectionInfo().getDatabaseName();
			// Built from the editor's connection info, combining the profile name and the database
			// name.
			return new DatabaseIdentifier(profileName, dbName);
		}
		return null;
	}

	/**
	 * 
	 * @return Returns SQL string.
	 */
	public String getSQLStatements() {
		// The editor text is passed through the database helper's script preprocessing before it
		// is returned; null when no editor is set.
		return (sqlEditor == null) ? null : SQLToolsFacade.getDBHelper(
				getDatabaseIdentifier()).preprocessSQLScript(
						sqlEditor.getText());
	}
	/**
	 * Code to be executed once the action has been run.
	 */
	public Runnable getPostRun() {
		Runnable postRun = new Runnable() {
			public void run() {
				// Brings the editor back to the front of the active page once the run has
				// finished.
				PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getActivePage().activate(sqlEditor);
				return;
			}
		};
		return postRun;
	}
	protected SQLEditor getEditor() {
		return sqlEditor;
	}
}
