/*
 * Shows an XML schema definition's text in a view tab and saves it on request. createElement keeps
 * the schema object, builds a text tab item whose text comes from that schema, and returns its
 * control. doAction answers the save action by opening a native save dialog, confirming any
 * overwrite, writing the characters through a FileWriter and reporting the outcome in dialogs. A
 * workspace path (doSaveAsWorkspaceDialog, runSaveFile, saveWorkspaceFile, createFile) writes
 * encoded bytes into a workspace IFile under a progress dialog and turns each exception type into
 * a logged error dialog.
 */
package com.pribedex.datatools.dtp.xsd;

import com.pribedex.datatools.dtp.teradataview.AbstractTeradataViewElement;
import com.pribedex.datatools.dtp.teradataview.IActionStateListener;
import com.pribedex.datatools.dtp.teradataview.ITeradataViewElement;
import com.pribedex.datatools.dtp.teradataview.util.TextViewItem;
import com.pribedex.datatools.dtp.teradataview.util.ViewTabItem;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;
import com.pribedex.datatools.util.xml.XMLIOUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;

import org.eclipse.core.internal.resources.ResourceException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.dialogs.SaveAsDialog;

public final class XSDViewPart extends AbstractTeradataViewElement implements IActionStateListener
{
	/**
	 * Index 0 is Yes, so a dialog return code of 0 means overwrite.
	 */
	private static final String[] YES_NO_BUTTONS = new String[] {IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL};

	/**
	 * The constructor enables this id, and doAction compares incoming ids against it.
	 */
	public static final String SAVE_XSD_ACTION = "com.pribedex.datatools.dtp.xsd.SaveXSDAction";
	
	private static final String LABEL = Messages.XSDViewPart_0;
	private static final String TOOLTIP = Messages.XSDViewPart_1;

	/**
	 * Set only by setObject; isDisplayingObject and both save paths read it.
	 */
	private XMLSchemaDefinition xsdDefinition;
	private Control theControl;
	private ViewTabItem xsdItem;
	private ITeradataViewElement.ActiveState activeState;
	private Composite parent;
	private Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.dtp.xsd");

	public XSDViewPart()
	{
		// The save action starts enabled. Later changes arrive through actionStateChanged.
		setActionState(SAVE_XSD_ACTION, ACTION_ENABLED);
	}

	public void doAction(String actionID, boolean checked)
	{
		// Other action ids are ignored, and so is the checked flag.
		if (actionID.equals(SAVE_XSD_ACTION))
		{
			this.doFileSaveDialog();
		}
	}

	/**
	 * Does a simple SaveDialog
	 */
	private void doFileSaveDialog()
	{
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();

		FileDialog fileDialog = new FileDialog(shell, SWT.SAVE);
		fileDialog.setText(Messages.XSDViewPart_2);
		fileDialog.setFilterPath("");
		String[] extensions =
		{ "*.xsd" };
		fileDialog.setFilterExtensions(extensions);
		// open dialog and block
		String returnCode = fileDialog.open();
		if (returnCode != null)
		{
			// User did not select Cancel
			String xsdName = fileDialog.getFileName();
			// The filter path after open is the directory the user chose, so "C:\out" with "a.xsd"
			// gives "C:\out\a.xsd".
			String xsdPath = fileDialog.getFilterPath();
			String outLocation = xsdPath + File.separatorChar + xsdName;
			File outFile = new File(outLocation);
			boolean doOverwrite = true;
			if (outFile.exists() == true)
			{
				// The default button is index 1 (No), and any return code other than 0, including
				// closing the dialog, keeps the existing file.
				MessageDialog md = new MessageDialog(shell, Messages.XSDViewPart_2, null, MessageFormat.format(Messages.XSDViewPart_30, outLocation),
						MessageDialog.QUESTION, YES_NO_BUTTONS, 1);
				md.open();
				doOverwrite = md.getReturnCode() == 0 ? true : false;
			}
			if (doOverwrite == true)
			{
				try
				{
					// Opening the FileWriter truncates or creates the file and uses the platform
					// default encoding; an open failure goes to the catch below.
					FileWriter fileWriter = new FileWriter(outLocation);
					// saveToFileSystem handles its own IOException and returns false, so a failed
					// write is reported there and the success dialog does not appear.
					boolean ranOK = saveToFileSystem(fileWriter, xsdDefinition.getXsd(), shell);
					if (ranOK == true)
					{
						MessageDialog.openInformation(shell, Messages.XSDViewPart_4, MessageFormat.format(Messages.XSDViewPart_5, outLocation));
					}
				}
				catch (IOException io)
				{
					// Only the FileWriter constructor's exception reaches here, because
					// saveToFileSystem catches its own write errors.
					MessageDialog.openError(shell, Messages.XSDViewPart_6, MessageFormat.format(Messages.XSDViewPart_7, io.getMessage()));
					logger.error(Messages.XSDViewPart_8, io);
				}
			}
		}
	}

	/**
	 * Saves into the workspace instead of the file system. create() must run before setTitle and
	 * setMessage so that the title area controls exist.
	 */
	private void doSaveAsWorkspaceDialog()
	{
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();

		SaveAsDialog saveDialog = new SaveAsDialog(shell);
		saveDialog.create();
		saveDialog.setTitle(Messages.XSDViewPart_9);
		saveDialog.setMessage(Messages.XSDViewPart_10);
		saveDialog.setOriginalName(Messages.XSDViewPart_11);
		// Stays false when no path is returned, so only the error dialog appears in that case.
		boolean runresult = false;
		if (saveDialog.open() == SaveAsDialog.OK)
		{
			org.eclipse.core.runtime.IPath path = saveDialog.getResult();
			if (path != null)
			{
				runresult = runSaveFile(path, xsdDefinition.getXsd(), shell);
			}
			else
			{
				MessageDialog.openError(shell, Messages.XSDViewPart_15, Messages.XSDViewPart_16);
				logger.error(Messages.XSDViewPart_17);
			}
			if (runresult == true)
			{
				MessageDialog.openInformation(shell, Messages.XSDViewPart_18, Messages.XSDViewPart_19);
			}
		}
	}

	/**
	 * Any other object type leaves the previous definition in place.
	 */
	private void setObject(Object object)
	{
		if (object instanceof XMLSchemaDefinition)
		{
			xsdDefinition = (XMLSchemaDefinition) object;
		}
	}

	@Override
	public boolean isDisplayingObject(Object object)
	{
		boolean rc = false;
		if (object instanceof XMLSchemaDefinition)
		{
			XMLSchemaDefinition xmlSchema = (XMLSchemaDefinition) object;
			// Matches on XSD text, so two distinct definitions with equal text count as displayed;
			// xsdDefinition must already be set by createElement.
			if (xmlSchema.getXsd().equals(xsdDefinition.getXsd()))
			{
				rc = true;
			}
		}
		return rc;
	}

	@Override
	public Control createElement(Composite theParent, Object theObject)
	{
		this.parent = theParent;
		setObject(theObject);
		// Passes this part as the action state listener for the new tab item.
		xsdItem = getXSDItem(this, xsdDefinition);
		theControl = xsdItem.getControl(parent);
		return theControl;
	}

	/**
	 * getTextValue reads xsddef.getXsd() on every call, so the tab shows the schema's current text
	 * rather than a snapshot. Being static, it can build the tab without an instance of this
	 * class.
	 */
	public static TextViewItem getXSDItem(final IActionStateListener actionStateListener,
			final XMLSchemaDefinition xsddef)
	{
		return new TextViewItem(LABEL, TOOLTIP, LABEL, TOOLTIP, "com.pribedex.datatools.dtp.xsd",
				"icons/XSDFile.gif") 
		{
			public String getTextValue()
			{
				return xsddef.getXsd();
			}
		};
	}

	/**
	 * BusyIndicator.showWhile runs the runnable synchronously on the calling thread with a busy
	 * cursor. Without a workbench, a new Shell supplies the display.
	 */
	protected static void doActionWithHourglass(Runnable runnable)
	{
		Shell shell = null;
		IWorkbench wb = PlatformUI.getWorkbench();
		if (wb != null)
		{
			shell = wb.getActiveWorkbenchWindow().getShell();
		}
		else
		{
			shell = new Shell();
		}

		BusyIndicator.showWhile(shell.getDisplay(), runnable);
	}

	public String getName()
	{
		return LABEL;
	}

	public String getTooltip()
	{
		return TOOLTIP;
	}

	@Override
	public void setActiveState(ITeradataViewElement.ActiveState activeState)
	{
		this.activeState = activeState;
	}

	public void objectRefreshed(ICatalogObject catalogObject)
	{
	}

	/**
	 * The source is ignored; any reported state is copied onto this part's own state for that
	 * action id.
	 */
	public void actionStateChanged(Object source, String actionID, int actionState)
	{
		setActionState(actionID, actionState);
	}

	/**
	 * Runs the save file in the workspace. Returns true if successful. False if something goes wrong.
	 * 
	 * @param path
	 * @param xsd
	 * @param shell
	 * @return true if the file was saved
	 */
	private boolean runSaveFile(org.eclipse.core.runtime.IPath path, String xsd,
			Shell shell)
	{
		logger.debug("ext = " + path.getFileExtension());
		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		// The path is workspace-relative and must name at least a project and a file.
		org.eclipse.core.resources.IFile file = workspace.getRoot().getFile(path);
		try
		{
			// True is returned only when saveWorkspaceFile completes without throwing.
			saveWorkspaceFile(file, xsd, shell);
			return true;
		}
		catch (CoreException ce)
		{
			handleCoreException(shell, ce);
			return false;
		}
		catch (InvocationTargetException ite)
		{
			handleInvocationTargetException(shell, ite);
			return false;
		}
		catch (InterruptedException ie)
		{
			handleInterruptedException(shell, ie);
			return false;
		}
		catch (IOException ioe)
		{
			handleIOException(shell, ioe);
			return false;
		}
	}

	private void handleCoreException(Shell shell, CoreException ce)
	{
		// Falls back to a fixed message when the exception has no text; the same pattern is used
		// by the other handlers.
		String message = ce.getLocalizedMessage();
		if (message == null)
		{
			message = Messages.XSDViewPart_20;
		}
		logger.error(message, ce);
		MessageDialog.openError(shell, Messages.XSDViewPart_21, message);
	}

	private void handleInvocationTargetException(Shell shell, InvocationTargetException ite)
	{
		String message = ite.getLocalizedMessage();
		if (message == null)
		{
			message = Messages.XSDViewPart_22;
		}
		// For a wrapped ResourceException, the dialog shows the resource error's text plus an
		// extra line, and that combined text is also what gets logged.
		if (ite.getTargetException() instanceof org.eclipse.core.internal.resources.ResourceException)
		{
			message = ite.getTargetException().getLocalizedMessage() + "\n" + Messages.XSDViewPart_23;
			MessageDialog.openError(shell, Messages.XSDViewPart_24, message);

		}
		else
		{
			MessageDialog.openError(shell, Messages.XSDViewPart_25, message);
		}
		logger.error(message, ite);
	}

	private void handleInterruptedException(Shell shell, InterruptedException ie)
	{
		String message = ie.getLocalizedMessage();
		if (message == null)
		{
			message = Messages.XSDViewPart_26;
		}
		logger.error(message, ie);
		MessageDialog.openError(shell, Messages.XSDViewPart_27, message);
	}

	private void handleIOException(Shell shell, IOException ioe)
	{
		String message = ioe.getLocalizedMessage();
		if (message == null)
		{
			message = Messages.XSDViewPart_28;
		}
		logger.error(message, ioe);
		MessageDialog.openError(shell, Messages.XSDViewPart_29, message);
	}

	/**
	 * Writes the XSD into the workspace file, creating it or replacing its contents,
	 * inside a progress dialog.
	 */
	private void saveWorkspaceFile(final org.eclipse.core.resources.IFile file, final String xsd, Shell shell)
			throws CoreException,
			InvocationTargetException, InterruptedException, IOException
	{
		logger.debug("About to save to file: " + file.getLocation().toString());
		// execute may only throw CoreException, so an IOException is stored in this one-element
		// array and rethrown after the operation finishes.
		final IOException[] ioeHolder = new IOException[1];
		WorkspaceModifyOperation op = new WorkspaceModifyOperation()
		{
			public void execute(IProgressMonitor monitor) throws CoreException
			{
				try
				{
					byte[] data = createFile(xsd);
					if (file.exists())
					{
						// Existing files are overwritten with force=true and no local history; new
						// files are created with force=true.
						file.setContents(new ByteArrayInputStream(data), true, false, monitor);
					}
					else
					{
						file.create(new ByteArrayInputStream(data), true, monitor);
					}
				}
				catch (IOException ioe)
				{
					ioeHolder[0] = ioe;
				}
			}
		};
		// fork=false runs the operation on the UI thread, and cancelable=true lets the user
		// cancel. A CoreException thrown inside execute reaches the caller wrapped in an
		// InvocationTargetException.
		new ProgressMonitorDialog(shell).run(false, true, op);
		// Checked only after run returns, so a write failure surfaces as an IOException to
		// runSaveFile.
		if (ioeHolder[0] != null)
		{
			throw ioeHolder[0];
		}
	}

	/**
	 * Create the String related stream data for writing
	 * 
	 * @param xsd
	 * @return the bytes of the XSD
	 * @throws IOException
	 */
	private byte[] createFile(String xsd)
			throws IOException
	{
		// The charset name comes from XMLIOUtils for this XSD text, and the resulting bytes are
		// copied unchanged into an in-memory buffer.
		ByteArrayOutputStream result = new ByteArrayOutputStream();
		DataOutputStream output = new DataOutputStream(result);
		output.write(xsd.getBytes(XMLIOUtils.getXMLStringEncoding(xsd)));
		return result.toByteArray();
	}

	/**
	 * Saves the String to the given filesystem location
	 * 
	 * @param writer
	 * @param xsd
	 * @param shell
	 * @return true if the file was written
	 */
	private boolean saveToFileSystem(FileWriter writer, String xsd,
			Shell shell)
	{
		boolean retval = true;
		try
		{
			// Copies the XSD one character at a time until read returns -1, the end of the string.
			int chunk = 0;
			StringReader xsdinput = new StringReader(xsd);
			while ((chunk = xsdinput.read()) != -1)
			{
				writer.write(chunk);
			}
			// Closing also flushes the writer; if this step is skipped, buffered characters may
			// never reach the file.
			writer.close();
			logger.debug("Save File XSD Completed");
		}
		catch (IOException io)
		{
			logger.error(io.getMessage());
			try
			{
				// Closes the writer on failure as well so the file handle is released; a second
				// failure here is only logged.
				writer.close();
			}
			catch (IOException closeError)
			{
				logger.error(closeError.getMessage());
			}
			// Uses the same error messages as the outer catch in doFileSaveDialog, so the user
			// sees one kind of report whether the open or the write fails.
			MessageDialog.openError(shell, Messages.XSDViewPart_6, MessageFormat.format(Messages.XSDViewPart_7, io.getMessage()));
			retval = false;
		}
		return retval;
	}
}
