package com.pribedex.datatools.dtp.xsltmanager.viewparts;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogDatabase;
import com.pribedex.datatools.dtp.teradataview.AbstractTeradataViewElement;
import com.pribedex.datatools.dtp.teradataview.IActionStateListener;
import com.pribedex.datatools.dtp.teradataview.ITeradataViewElement;
import com.pribedex.datatools.dtp.teradataview.util.IModelChangeListener;
import com.pribedex.datatools.dtp.teradataview.util.ModelChangeEvent;
import com.pribedex.datatools.dtp.teradataview.util.SimpleTable;
import com.pribedex.datatools.dtp.teradataview.util.ViewTabItem;
import com.pribedex.datatools.dtp.xsltmanager.XSLTMgrException;
import com.pribedex.datatools.dtp.xsltmanager.XSLTMgrService;
import com.pribedex.datatools.dtp.xsltmanager.XSLTMgrSessionModeException;
import com.pribedex.datatools.dtp.xsltmanager.viewparts.dialogs.EditXSLTDialog;
import com.pribedex.datatools.dtp.xsltmanager.viewparts.dialogs.RegisterXSLTDialog;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;
import com.pribedex.datatools.util.ui.MessageUtilities;
import com.pribedex.datatools.util.xml.XMLIOUtils;
import com.pribedex.datatools.xsltgenerator.IXsltGenerator;
import com.pribedex.datatools.xsltgenerator.XsltGeneratorException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.sql.Connection;
import java.text.MessageFormat;

import org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.sqm.core.connection.DatabaseConnectionRegistry;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * This object represents a view part which
 * displays an XSLT UDT associated with a Teradata database.
 */
public final class XSLTViewPart extends AbstractTeradataViewElement implements IActionStateListener{

	private TeradataCatalogDatabase database;   // database with XSLTs
	
	private XSLTDefinition xsltDef = null;      // Definition of selected XSLT
	private String xsltURI = null;              // Selected XSLT URI (unique ID for the XSLT in the database)
	
	private Composite parent = null;

	private ITeradataViewElement.ActiveState activeState;   // state of the view part
		
	/**
	 * Logger
	 */
   private static Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.xsltmanager"); //$NON-NLS-1$
	
	/**
	 * Constructor for an XSLTViewPart with nothing initialized
	 */
	public XSLTViewPart(){
		// Initialize all action states as disabled (1)
	    setActionState("com.pribedex.datatools.dtp.xsltmanager.viewparts.ViewXSLTAction", ACTION_DISABLED);
		setActionState("com.pribedex.datatools.dtp.xsltmanager.viewparts.ExportXSLTAction", ACTION_DISABLED); //$NON-NLS-1$
		setActionState("com.pribedex.datatools.dtp.xsltmanager.viewparts.ReplaceXSLTAction", ACTION_DISABLED); //$NON-NLS-1$
		setActionState("com.pribedex.datatools.dtp.xsltmanager.viewparts.EditXSLTAction", ACTION_DISABLED); //$NON-NLS-1$
		setActionState("com.pribedex.datatools.dtp.xsltmanager.viewparts.DropAction", ACTION_DISABLED); //$NON-NLS-1$
	}

	/**
	 * Sets the object displayed in this XSLT viewPart.
	 */
	private void setObject(Object object) {
		if (object instanceof XSLTDefinition){
		   	xsltDef = (XSLTDefinition)object;
		   	database = xsltDef.getDatabase();
		   	xsltURI = xsltDef.getXlstURI();
		   	// Fields are assigned before this call so the connection is read from the newly
		   	// selected definition; any other kind of object leaves all fields unchanged.
		   	closeViewPartIfConnectionClosed(database.getConnection());
		}
	}

	
	/**
	 * Returns the XSLT definition selected in the XSLTList view
	 */
	public XSLTDefinition getSelectedXSLTDef() {
		return xsltDef;
	}

	/**
	 * Return true if we are currently showing data for the specified
	 * XSLT URI (unique id in the database);
	 */
	public boolean isDisplayingObject(Object object) {
		// Throws NullPointerException when object is null; otherwise true only when it equals the
		// stored URI, so it is false before an XSLTDefinition has been set.
		return object.equals(xsltURI);
	}
	
	/**
	 * Sets the displayed XSLT and parent; no control is created.
	 */
	public Control createElement(Composite theParent, Object theObject) {
		setObject(theObject);  // set local pointer to xsltdefinition data
		parent = theParent;
		// This part builds no control of its own; callers receive null.
		return null;
	}

	/**
	 * Returns the ViewTabItem used to display a model of all the XSLT's in the
	 * currently selected database in the Teradata XSLT Management view.
	 */
	public static ViewTabItem getXSLTListItem(
		final IActionStateListener actionStateListener,
		final TeradataCatalogDatabase database, final Composite parent) {
		return new ViewTabItem(Messages.XSLTViewPart_0, Messages.XSLTViewPart_1,
			"com.pribedex.datatools.xsltmanager", "icons/xslt.gif") { //$NON-NLS-1$ //$NON-NLS-2$
			
			/**
			 * XSLT list displayed by a table 
			 */
			private XSLTListModel xsltListModel;      // model of XSLTDefinitions
			private SimpleTable table;                // table that uses the model
			private ITeradataViewElement.ActiveState activeState;  // state of the view part

			/**
		     * Whether the model needs to be reset
		     */
			private boolean isDirty = false;
			
			/**
			 * Currently selected XSLTDefinition
			 */
			private XSLTDefinition xsltSelected = null;

			/**
			 * Sets the active state.
			 * @param activeState
			 */
			public void setActiveState(ITeradataViewElement.ActiveState activeState) {
				// The field must be stored before ensureUpToDate, which checks it; for any state
				// other than ACTIVATED ensureUpToDate does nothing and all actions end up
				// disabled.
				this.activeState = activeState;
			    ensureUpToDate();
				if (activeState != ITeradataViewElement.ActiveState.ACTIVATED) {
					disableActions();
				}
			}

			/**
			 * Creates the view listing XSLT's in a model that sits behind it
			 * of a table.  If the Unicode XSLT support is not installed in this database
			 * or XSLT is not supported, a dialog is posted indicating it
			 */
			public Control getControl(Composite parent) {
				xsltListModel = new XSLTListModel(database,new XSLTDatabaseDefinition(database));
				// Keeps the action states in step with the table selection every time the model
				// reports a change.
				xsltListModel.addModelChangeListener(new IModelChangeListener() {
					public void modelChanged(ModelChangeEvent event) {
						setActions();
					}
				});
				// These dialogs are informational only: the table is still built either way, and
				// the Unicode check comes first so at most one dialog is shown.
				if (!database.getInstalledUnicodeXSLT()) {
					MessageDialog.openInformation(parent.getShell(),
						Messages.XSLTViewPart_54, Messages.XSLTViewPart_57);   		
				    } else if (!database.getSupportsXSLT()) {
						MessageDialog.openInformation(parent.getShell(), Messages.XSLTViewPart_54,
						    Messages.XSLTViewPart_55);		
				}
				
				table = new SimpleTable(parent, xsltListModel);
				return table.getControl();
				
			}
			
			/**
			 * Updates the model when significant changes have occurred that
			 * would cause the XSLT's in the model to be out of date.
			 */
			public void resetObject(Object theObject) {
				isDirty = true;
				ensureUpToDate();
			}
			
			private void ensureUpToDate(){
				// Model reloads and action updates happen only while the tab is ACTIVATED, so work
				// requested while it is hidden is deferred.
				if (this.activeState == ITeradataViewElement.ActiveState.ACTIVATED) {
					if (isDirty) {
						isDirty = false;
						// Clearing the flag before the reset means any number of resetObject calls
						// made while the tab is inactive collapse into a single reload on the next
						// activation.
						xsltListModel.reset(database);
					}
					setActions();
				}
			}
			
			/**
			 * Enables (0) / disables (1) actions based on the selected XSLT
			 */
			final void setActions() {
				xsltSelected = xsltListModel.getSelectedXSLTDef();
				// Selection-dependent actions are enabled only when the selected definition has
				// both a database and a URI.
				if ((xsltSelected == null) || (xsltSelected.getDatabase() == null) || (xsltSelected.getXlstURI() == null)){
					actionStateListener.actionStateChanged(this,
							"com.pribedex.datatools.dtp.xsltmanager.viewparts.DropAction", //$NON-NLS-1$
							ACTION_DISABLED);	
					actionStateListener.actionStateChanged(this, 
							"com.pribedex.datatools.dtp.xsltmanager.viewparts.ExportXSLTAction", //$NON-NLS-1$
							ACTION_DISABLED);
					actionStateListener.actionStateChanged(this,
							"com.pribedex.datatools.dtp.xsltmanager.viewparts.ReplaceXSLTAction", //$NON-NLS-1$
							ACTION_DISABLED);
					actionStateListener.actionStateChanged(this,
							"com.pribedex.datatools.dtp.xsltmanager.viewparts.EditXSLTAction", //$NON-NLS-1$
							ACTION_DISABLED);
				}
				else{
					actionStateListener.actionStateChanged(this,
							"com.pribedex.datatools.dtp.xsltmanager.viewparts.DropAction", //$NON-NLS-1$
							ACTION_ENABLED);	
					actionStateListener.actionStateChanged(this, 
							"com.pribedex.datatools.dtp.xsltmanager.viewparts.ExportXSLTAction", //$NON-NLS-1$
							ACTION_ENABLED);
					actionStateListener.actionStateChanged(this,
							"com.pribedex.datatools.dtp.xsltmanager.viewparts.ReplaceXSLTAction", //$NON-NLS-1$
							ACTION_ENABLED);
					actionStateListener.actionStateChanged(this,
							"com.pribedex.datatools.dtp.xsltmanager.viewparts.EditXSLTAction", //$NON-NLS-1$
							ACTION_ENABLED);	
				}
				// RegisterXSLTAction is only ever enabled here; within this item only
				// disableActions sets it back to disabled.
				if(xsltListModel.isSYSXMLSupported()){
					actionStateListener.actionStateChanged(this,
							"com.pribedex.datatools.dtp.xsltmanager.viewparts.RegisterXSLTAction", //$NON-NLS-1$
							ACTION_ENABLED);
				}
			}
			
			/**
			 * Disables all actions on xslt's
			 */
			private void disableActions() {
				actionStateListener.actionStateChanged(this,
						"com.pribedex.datatools.dtp.xsltmanager.viewparts.DropAction", //$NON-NLS-1$
						ACTION_DISABLED);
				actionStateListener.actionStateChanged(this,
						"com.pribedex.datatools.dtp.xsltmanager.viewparts.ExportXSLTAction", //$NON-NLS-1$
						ACTION_DISABLED);
				actionStateListener.actionStateChanged(this,
						"com.pribedex.datatools.dtp.xsltmanager.viewparts.ReplaceXSLTAction", //$NON-NLS-1$
						ACTION_DISABLED);
				actionStateListener.actionStateChanged(this,
						"com.pribedex.datatools.dtp.xsltmanager.viewparts.RegisterXSLTAction", //$NON-NLS-1$
						ACTION_DISABLED);
				actionStateListener.actionStateChanged(this,
						"com.pribedex.datatools.dtp.xsltmanager.viewparts.EditXSLTAction", //$NON-NLS-1$
						ACTION_DISABLED);	
			} 
			
			/**
			 * Runs the drop, export, replace or edit action on the selected XSLT
			 */
			public void doAction(String actionID, boolean checked) {
				// Without a selected definition that has a URI, every action request is ignored.
				String xsltURI = (xsltSelected == null ? null : xsltSelected.getXlstURI());
				if (xsltURI != null) {
					if ("com.pribedex.datatools.dtp.xsltmanager.viewparts.DropAction".equals(actionID)) { //$NON-NLS-1$
						doDrop(parent.getShell(), xsltSelected);
						// setActions immediately re-reads the selection from the model and updates
						// the action states to match it.
						xsltSelected = null;
						setActions();
					} else if ("com.pribedex.datatools.dtp.xsltmanager.viewparts.ExportXSLTAction".equals(actionID)) //$NON-NLS-1$
						doExport(parent.getShell(), xsltSelected);
					else if ("com.pribedex.datatools.dtp.xsltmanager.viewparts.ReplaceXSLTAction".equals(actionID)) //$NON-NLS-1$
						doReplace(parent.getShell(),xsltSelected);
					else if ("com.pribedex.datatools.dtp.xsltmanager.viewparts.EditXSLTAction".equals(actionID)) //$NON-NLS-1$
						doEditXSLT(parent.getShell(),xsltSelected);
				}
			}
		};
	}

	/**
	 * Required method for the interface; does nothing.
	 */
	public void doAction(String actionID, boolean checked) {}
	
	/**
	 * Drops an XSLT from its database
	 * 
	 * @param shell is the parent shell for all dialogs
	 * @param xsltDef is an XSLTDefinition representing the XSLT being dropped
	 */
	static void doDrop(final Shell shell, final XSLTDefinition xsltDef) {
		boolean confirmRequest = MessageDialog.openConfirm(shell,
			Messages.XSLTViewPart_3,
			MessageFormat.format(Messages.XSLTViewPart_4, new Object[] {xsltDef.getXlstURI()}));
		if (confirmRequest) {
			// BusyIndicator.showWhile runs the runnable synchronously on this thread; the state
			// change is made by doDropAction only when the drop succeeds.
			doActionWithHourglass(shell, new Runnable() {
				public void run() {
					doDropAction(shell, xsltDef);
				}
			});
		}
	}
	
	/**
	 * Drops the XSLT
	 * Called internally by doDrop after confirmation
	 */
	private static void doDropAction(final Shell shell, XSLTDefinition xsltDef) {
		try {
	   		// drop the XSLT in the XSLT service
			XSLTMgrService service = new XSLTMgrService(getConnectionForDatabase(xsltDef.getDatabase()), logger);
			try{
				service.dropXSLT(xsltDef.getXlstURI());
				MessageDialog.openInformation(shell, Messages.XSLTViewPart_5,
					MessageFormat.format(Messages.XSLTViewPart_6, new Object[] {xsltDef.getXlstURI()}));
				// tell database a refresh is necessary
				xsltDef.getDatabase().refresh();
			} catch(XSLTMgrSessionModeException e){
				Object params[] = {xsltDef.getXlstURI()};
				service.retryCommandInvalidSessionMode(
						XSLTMgrService.XSLTRetryCommands.DROP, params);
				MessageDialog.openInformation(shell, Messages.XSLTViewPart_5,
					MessageFormat.format(Messages.XSLTViewPart_6, new Object[] {xsltDef.getXlstURI()}));
				// tell database a refresh is necessary
				xsltDef.getDatabase().refresh();
			}
			xsltDef.setState(XSLTDefinition.XSLTState.DROPPED);
		} catch (XSLTMgrException ex) {
			// Report the drop failure
			MessageDialog.openError(shell, Messages.XSLTViewPart_7,
				MessageFormat.format(Messages.XSLTViewPart_8, 
						new Object [] {xsltDef.getXlstURI(), ex.getMessage()}));
			logger.error(Messages.XSLTViewPart_9, ex);
		}
	 }

	/**
	 * Opens the register dialog and registers an XSLT.
	 */
	public static void doRegister(final Shell shell,
			final TeradataCatalogDatabase database) {
		// The definition carries a placeholder single-space URI and is used only to open the
		// dialog; false selects register mode, while doReplace passes true.
		XSLTDefinition xsltdef = new XSLTDefinition(database, " "); //$NON-NLS-1$
		RegisterXSLTDialog dialog = 
			new RegisterXSLTDialog(shell, xsltdef, false);
		dialog.open();
		if (dialog.getReturnCode() == Dialog.OK) {
			// Dialog values are copied into final locals so the runnable can use them after the
			// dialog has closed.
			final String xsltID = dialog.getXsltIdValue();
			final String xsltLocation = dialog.getXsltLocation();
			doActionWithHourglass(shell, new Runnable() {
				public void run() {
					doRegisterAction(shell, xsltLocation, xsltID, database);
				}
			});
		}
	}
	
	/**
	 *  Does the register action, called from doRegister after clicking "ok" in the dialog
	 */
	private static void doRegisterAction(final Shell shell, String xsltLocation, String xsltID, TeradataCatalogDatabase database){
				try {
		   		// register the XSLT with the XSLT service
				XSLTMgrService service = 
					new XSLTMgrService(getConnectionForDatabase(database), logger);
	    		File file = new File(xsltLocation);
	    		// The file is opened before the encoding is looked up, so a missing file goes to
	    		// the FileNotFoundException handler rather than to the encoding fallback.
	    		InputStream istream = new FileInputStream(file);
	    		
	    		String encoding = null;
                try {
                     // If the encoding cannot be read from the file, the default encoding is used
                     // instead of failing the registration.
                     encoding = XMLIOUtils.getEncoding(xsltLocation);
                } catch (IOException io) {
                     logger.debug("IO Exception trying to get encoding: ", io); //$NON-NLS-1$
                     encoding = XMLIOUtils.getDefaultEncoding();
                }
                Reader reader = new InputStreamReader(istream, encoding);
				try{
					service.registerXSLT(xsltID, reader);
					MessageDialog.openInformation(shell, Messages.XSLTViewPart_11,
						Messages.XSLTViewPart_12);
					// tell database a refresh is necessary
					database.refresh();	
				} catch(XSLTMgrSessionModeException e){
					// The retry for REGISTER_XSLT takes the ID and a new reader on the file, in that order.
					Reader retryReader = new InputStreamReader(new FileInputStream(file), encoding);
					Object params[] = {xsltID, retryReader};
					try {
						service.retryCommandInvalidSessionMode(
								XSLTMgrService.XSLTRetryCommands.REGISTER_XSLT, params);
					} finally {
						try {
							retryReader.close();
						} catch (IOException io) {
							logger.debug("IO Exception closing reader: ", io); //$NON-NLS-1$
						}
					}
					MessageDialog.openInformation(shell, Messages.XSLTViewPart_11,
						Messages.XSLTViewPart_12);
					// tell database a refresh is necessary
					database.refresh();	
				} finally {
					try {
						reader.close();
					} catch (IOException io) {
						logger.debug("IO Exception closing reader: ", io); //$NON-NLS-1$
					}
				}
			} catch (FileNotFoundException fnf) {
		     	MessageDialog.openError(shell, Messages.XSLTViewPart_13, 
		             MessageFormat.format(Messages.XSLTViewPart_14, new Object []{ fnf.getMessage() }));
		        logger.error(Messages.XSLTViewPart_35, fnf);	
			} catch (XSLTMgrException ex) {
		     	MessageDialog.openError(shell, Messages.XSLTViewPart_13, 
		             MessageFormat.format(Messages.XSLTViewPart_14, new Object []{ ex.getMessage() }));
		   		logger.error(Messages.XSLTViewPart_15, ex);
			} catch (UnsupportedEncodingException uee) {
	          	MessageDialog.openError(shell, Messages.XSLTViewPart_13, 
		             MessageFormat.format(Messages.XSLTViewPart_14, new Object []{ uee.getMessage() }));
		        logger.error(Messages.XSLTViewPart_DTS0436, uee);      
			}
	}
	
	/**
	 * Exports an XSLT from its database as an external file (xml format)
	 * 
	 * @param shell the parent shell for dialogs
	 * @param xsltDef the XSLTdefinition for the XSLT being exported
	 */
	public static void doExport(final Shell shell, final XSLTDefinition xsltDef) {
		final FileDialog fileDialog = new FileDialog(shell, SWT.SAVE);
		fileDialog.setText(Messages.XSLTViewPart_16);
		fileDialog.setFileName(xsltDef.getXlstURI());
		fileDialog.setFilterPath(""); //$NON-NLS-1$
		String[] extensions = {"*.xsl"}; //$NON-NLS-1$
		fileDialog.setFilterExtensions(extensions);
		String returnCode = fileDialog.open();
		// A null result means the user cancelled, so nothing is exported.
		if(returnCode != null){ 
			String newXsltName = fileDialog.getFileName();
			String newXsltPath = fileDialog.getFilterPath();
			// Joins the chosen folder and file name, e.g. folder "out" and name "a.xsl" give "out"
			// + separator + "a.xsl".
			final String outLocation = new StringBuilder(String.valueOf(newXsltPath)).append(File.separatorChar).append(newXsltName).toString();
			File outFile = new File(outLocation);
			boolean doOverwrite = true;
			// The user is asked to confirm only when the target file already exists; otherwise it
			// is written directly.
			if(outFile.exists()){
				doOverwrite = MessageUtilities.askYesNoQuestion(shell, Messages.XSLTViewPart_52,
					MessageFormat.format(Messages.XSLTViewPart_53, new Object[]{outLocation}));
			}
			if(doOverwrite){
				doActionWithHourglass(shell, new Runnable(){
					public void run(){
						doExportAction(shell, xsltDef, outLocation);
					}
				});
			}
		}
	}
	
	/**
	 * Export Action called by doExport after overwrite is confirmed
	 * @param shell - modal display
	 * @param xsltDef - definition for the xslt to export
	 * @param outLocation - location to write the xslt to outside of the database
	 */
	private static void doExportAction(Shell shell, XSLTDefinition xsltDef, String outLocation){
		// export the XSLT from the XSLT service to the output file, using the XSLT's own encoding
		try {
			XSLTMgrService service = 
					new XSLTMgrService(getConnectionForDatabase(xsltDef.getDatabase()), logger);
		    // The XSLT text is fetched first only to read the encoding from its XML declaration;
		    // the export below fetches it again and writes it through a writer in that encoding.
		    String xslt = service.getXSLTByName(xsltDef.getXlstURI());
			String encoding = XMLIOUtils.getXMLStringEncoding(xslt);
			logger.debug(new StringBuilder("DoExportAction: encoding = ").append(encoding).toString()); //$NON-NLS-1$
			FileOutputStream fos = new FileOutputStream(outLocation);
			try {
				Writer fileWriter = new OutputStreamWriter(fos, encoding);
				service.exportXSLTByName(xsltDef.getXlstURI(), fileWriter);
			} finally {
				fos.close();
			}
			MessageDialog.openInformation(shell, Messages.XSLTViewPart_18, 
			     MessageFormat.format(Messages.XSLTViewPart_19, new Object[] {xsltDef.getXlstURI(), outLocation}));	
		} catch (XSLTMgrException ex) {
	     	MessageDialog.openError(shell, Messages.XSLTViewPart_20, 
	            MessageFormat.format(Messages.XSLTViewPart_21, new Object []{ ex.getMessage() }));
	   		logger.error(Messages.XSLTViewPart_22, ex);
		} catch(IOException io){
	     	MessageDialog.openError(shell, Messages.XSLTViewPart_20, 
	            MessageFormat.format(Messages.XSLTViewPart_21, new Object []{ io.getMessage() }));
	    	logger.error(Messages.XSLTViewPart_38, io);
		}
	}
	
	/**
	 * Replaces an XSLT in its database with a new XSLT
	 * from an external named file (selected via Dialog Box)
	 * 
	 * @param shell the parent shell for dialogs
	 * @param xsltDef the XSLTdefinition of the XSLT being replaced
	 */
	public static void doReplace(final Shell shell, final XSLTDefinition xsltDef) {
		RegisterXSLTDialog dialog = 
			new RegisterXSLTDialog(shell, xsltDef, true);
		dialog.open();
		if (dialog.getReturnCode() == Dialog.OK){
			final String xsltLocation = dialog.getXsltLocation();
			try {
	    		File file = new File(xsltLocation);
	    		// The file is opened and its encoding resolved before the confirmation question,
	    		// so a missing file or unsupported encoding is reported without asking the user
	    		// anything.
	    		InputStream istream = new FileInputStream(file);
	    		
	    		String encoding = null;
                try {
                     encoding = XMLIOUtils.getEncoding(xsltLocation);
                 } catch (IOException io) {
                     logger.debug("IO Exception trying to get encoding: ", io); //$NON-NLS-1$
                     encoding = XMLIOUtils.getDefaultEncoding();
                 }
                 final Reader reader = new InputStreamReader(istream, encoding);
				boolean confirmRequest = MessageDialog.openConfirm(shell,
					Messages.XSLTViewPart_23,
					MessageFormat.format(Messages.XSLTViewPart_24, 
					     new Object []{ xsltDef.getXlstURI(), xsltLocation }));
				if(confirmRequest){
					doActionWithHourglass(shell, new Runnable(){
						public void run(){
							doReplaceAction(shell, reader, xsltLocation, xsltDef);
						}
					});
					// Runs after the synchronous replace attempt has returned and marks the
					// definition DIRTY.
					xsltDef.setState(XSLTDefinition.XSLTState.DIRTY);
				}
				try {
					reader.close();
				} catch (IOException io) {
					logger.debug("IO Exception closing reader: ", io); //$NON-NLS-1$
				}
			} catch (FileNotFoundException fnf) {
		     	MessageDialog.openError(shell, Messages.XSLTViewPart_28, 
		             MessageFormat.format(Messages.XSLTViewPart_29, new Object []{ fnf.getMessage() }));
		        logger.error(Messages.XSLTViewPart_30, fnf);       
			} catch (UnsupportedEncodingException uee) {
	          	MessageDialog.openError(shell, Messages.XSLTViewPart_13, 
		             MessageFormat.format(Messages.XSLTViewPart_14, new Object []{ uee.getMessage() }));
		        logger.error(Messages.XSLTViewPart_DTS0436, uee);      
			}
		}
	}
	
	/**
	 * called from doReplace action when replace is confirmed
	 * @param shell modal display
	 * @param reader - contains new XSLT
	 * @param xsltLocation - location the xslt was read from, or null when it was edited
	 * @param xsltDef - Definition for the xslt being replaced
	 */
	private static void doReplaceAction(final Shell shell, Reader reader, String xsltLocation, XSLTDefinition xsltDef) {
		try {
	   		XSLTMgrService service = 
	    		new XSLTMgrService(getConnectionForDatabase(xsltDef.getDatabase()), logger);
			try{
				service.replaceXSLT(xsltDef.getXlstURI(), reader); 
				// A null location means the new XSLT came from the editor, so the message that
				// does not mention a file is shown.
				if(xsltLocation != null)
					MessageDialog.openInformation(shell, Messages.XSLTViewPart_26,
				        MessageFormat.format(Messages.XSLTViewPart_27, new Object []{ xsltDef.getXlstURI(), 
				        xsltLocation }));
				else
					MessageDialog.openInformation(shell, Messages.XSLTViewPart_26,
					MessageFormat.format(Messages.XSLTViewPart_44, new Object []{ xsltDef.getXlstURI()}));
			} catch(XSLTMgrSessionModeException e){
				// The retry for REPLACE_XSLT takes the URI and the same reader, in that order.
				Object params[] = {xsltDef.getXlstURI(), reader};
				service.retryCommandInvalidSessionMode(
						XSLTMgrService.XSLTRetryCommands.REPLACE_XSLT, params);
				if(xsltLocation != null)
					MessageDialog.openInformation(shell, Messages.XSLTViewPart_26,
				        MessageFormat.format(Messages.XSLTViewPart_27, new Object []{ xsltDef.getXlstURI(), 
				        xsltLocation }));
				else
					MessageDialog.openInformation(shell, Messages.XSLTViewPart_26,
					MessageFormat.format(Messages.XSLTViewPart_44, new Object []{ xsltDef.getXlstURI()}));			}
		} catch (XSLTMgrException ex) {
	     	MessageDialog.openError(shell, Messages.XSLTViewPart_28, 
	             MessageFormat.format(Messages.XSLTViewPart_29, new Object []{ ex.getMessage() }));
	        logger.error(Messages.XSLTViewPart_30, ex);
		}
	}
	
	/**
	 * Edit an XSLT through an XSLT generator.
	 * @param shell parent shell
	 * @param xsltDef represents the XSLT being edited.
	 */
	public static void doEditXSLT(final Shell shell, XSLTDefinition xsltDef) {
		try {
	   		XSLTMgrService service = 
			    	new XSLTMgrService(getConnectionForDatabase(xsltDef.getDatabase()), logger);
		
		try{
	    	String xslt = service.getXSLTByName(xsltDef.getXlstURI()); 
	    	StringReader xsltReader = new StringReader(xslt);
			IXsltGenerator generator = 
				service.createXSLTGenerator(xsltReader);
			
			
			boolean confirmContinue = true;
			// An XSLT that was changed outside the generator needs explicit user consent before it
			// is opened in the editor.
			if (generator.getGeneratorCreationState() ==
				IXsltGenerator.GeneratorCreationState.CreatedFromModifiedXslt) {
				confirmContinue = MessageDialog.openQuestion(
					shell,
					Messages.XSLTViewPart_41,
					Messages.XSLTViewPart_56
					);
			}
			if (confirmContinue) {
				EditXSLTDialog dialog = new EditXSLTDialog(shell, generator);
				dialog.open();
					if (dialog.getReturnCode() == Dialog.OK) {
					StringWriter newXslt = dialog.getXsltWriter();
					
					// A null writer means the dialog produced no new XSLT, so nothing is replaced.
					if (newXslt != null){
						boolean confirmReplace = MessageDialog.openQuestion(shell, 
								Messages.XSLTViewPart_41,
								MessageFormat.format(Messages.XSLTViewPart_42, 
										new Object[]{xsltDef.getXlstURI()}));
						if(confirmReplace){
							final StringReader newXsltReader = new StringReader(newXslt.toString());
							doActionWithHourglass(shell, new Runnable(){
								public void run(){
									// Passing a null location makes doReplaceAction show the
									// editor-specific success message.
									doReplaceAction(shell, newXsltReader, null, xsltDef);
								}
							});
							xsltDef.setState(XSLTDefinition.XSLTState.DIRTY);
						}
					}
				}
			}
		}catch(XsltGeneratorException xge){
     		MessageDialog.openError(shell, Messages.XSLTViewPart_47, 
            		MessageFormat.format(Messages.XSLTViewPart_48, new Object []{ xge.getMessage() }));
   			logger.error(Messages.XSLTViewPart_22, xge);
		}
		}catch (XSLTMgrException ex){
	     	MessageDialog.openError(shell, Messages.XSLTViewPart_47, 
	            MessageFormat.format(Messages.XSLTViewPart_50, new Object []{ ex.getMessage() }));
	   		logger.error(Messages.XSLTViewPart_22, ex);
		}
	}

	/**
	 * Returns the connection for a Database.
	 */
	private static Connection getConnectionForDatabase(Database database) {
		ConnectionInfo connInfo = DatabaseConnectionRegistry.getConnectionForDatabase(database);
		// Every service call uses the registry's shared connection for the database, not a
		// connection of its own.
		return connInfo.getSharedConnection();
	}

	/**
	 * Gets the View Part name.
	 */
	public String getName() {
		return Messages.XSLTViewPart_31;
	}

	/**
	 * Gets the View Part Tool Tip.
	 */
	public String getTooltip() {
 		// Requires createElement to have been called with an XSLTDefinition; database and xsltDef
 		// are dereferenced here without checks.
 		String connectionName = getParenthesizedConnectionName(database);

		// The tooltip ID is the parenthesized connection name followed directly by the XSLT URI.
		String xsltId = "" + connectionName + xsltDef.getXlstURI(); //$NON-NLS-1$
		Object args[] = { xsltId };
		return MessageFormat.format(Messages.XSLTViewPart_32, args);
	}
	
	/**
	 * This part ignores activation changes; the list item handles its own.
	 */
	public void setActiveState(ITeradataViewElement.ActiveState activeState) { }

	/**
	 * refreshes an object.
	 */
	public void objectRefreshed(ICatalogObject catalogObject) { }
	
	public void actionStateChanged(Object source, String actionID, int actionState) {
		// Forwards action states reported by the list item to this part's own action states.
		setActionState(actionID, actionState);
	}
	
	/**
	 * Runs provided runnable with a busy indicator installed on the provided shell's display.
	 * @param shell - shell to attach hour glass to
	 * @param runnable  - runnable Java class
	 */
	protected static void doActionWithHourglass (Shell shell, Runnable runnable) {
        // BusyIndicator.showWhile runs the runnable on the calling thread and returns only when it
        // has finished, so callers can rely on the action being complete afterwards.
        BusyIndicator.showWhile (shell.getDisplay(), runnable);
    }
}
