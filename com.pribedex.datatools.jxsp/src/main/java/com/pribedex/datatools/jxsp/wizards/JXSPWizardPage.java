/*
 * Builds and validates the wizard page where the user picks a workspace container and a file name
 * for a new procedure source file, with extra controls that depend on the procedure type.
 * createControl lays out the widgets, applies any existing-source preset, seeds the container from
 * the workbench selection, and then runs dialogChanged once so the page opens with a status. Every
 * edit of either text field reruns dialogChanged, which reports the first failing check through
 * updateStatus and otherwise marks the page complete. While its checks run, the shared
 * JXSPAttributes object receives the trace flag and, on JUDF pages, the return type.
 * setFromExistingSource only has an effect if it is called before createControl.
 */
package com.pribedex.datatools.jxsp.wizards;

import com.pribedex.datatools.jxsp.IJXSPPage;
import com.pribedex.datatools.jxsp.JXSPAttributes;
import com.pribedex.datatools.jxsp.JXSPFileNameValidator;
import com.pribedex.datatools.jxsp.JXSPJavaUtil;
import com.pribedex.datatools.jxsp.ProcedureTypeManager;
import com.pribedex.datatools.jxsp.ValidateJavFnc;
import com.pribedex.datatools.jxsp.judf.panels.JUDFSetReturnTypePanel;

import java.text.MessageFormat;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.ContainerSelectionDialog;

/**
 * The "New" wizard page allows setting the container for the new file as well
 * as the file name.
 */

public final class JXSPWizardPage extends WizardPage implements IJXSPPage
{
	/**
	 * Workspace path of the target container, as typed or browsed; getContainerName and
	 * dialogChanged read it directly.
	 */
	private Text containerText;
	
	/**
	 * Preset flag written by setFromExistingSource and read once by setupFromExistingSource during
	 * createControl.
	 */
	private boolean setfromExistingSource = false;
	/**
	 * Created in both branches of createControl, so methods that read it, such as
	 * fromExistingSource, need createControl to have run first.
	 */
	private Button fromExistingSource = null;
	/**
	 * Only created on non-JUDF pages; it stays null on JUDF pages.
	 */
	private Button debugTrace = null;
	public static final String PAGE_NAME = "JXSPWizardPage"; //$NON-NLS-1$
	private Text fileText;
	private Label fillerLabel = null;
	
	private boolean ingnore = false;

	private ISelection selection;
	/**
	 * Key handed to ProcedureTypeManager for the title, extension and help id, and to
	 * getValidFileName when building the target path.
	 */
	private String procedureType = null;
	
	/**
	 * Shared attributes object; its procedure type, not the procedureType field, decides which
	 * widget branch is built and whether setChanged revalidates.
	 */
	private JXSPAttributes attrib = null;
	/**
	 * Only created on JUDF pages.
	 */
	private JUDFSetReturnTypePanel judfSetReturnTypePanel = null;
	private boolean ignore = false;

	/**
	 * Constructor for JXSPWizardPage.
	 * 
	 * @param selection
	 * @param procedureType
	 * @param attrib
	 */
	public JXSPWizardPage(ISelection selection, String procedureType, JXSPAttributes attrib) 
	{
		super(PAGE_NAME);
		// The title is the procedure type's title followed by two message strings.
		setTitle(ProcedureTypeManager.getProcedureTypeTitle(procedureType) + Messages.JXSPWizardPage_3
				+ Messages.TITLE_JXSPWIZARD_PAGE);
		// The procedure file extension is formatted into the placeholder of the description
		// message.
		setDescription(MessageFormat.format(Messages.DESCRIPTION_JXSPWIZARD_PAGE, ProcedureTypeManager
				.getProcedureExt(procedureType)));
		this.selection = selection;
		this.procedureType = procedureType;
		this.attrib = attrib;
	}

	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent) 
	{
		// A single-column outer grid stacks the name grid, a separator, and the type-specific
		// checkboxes or panel.
		Composite topContainer = new Composite(parent, SWT.NO_BACKGROUND);
		
		GridLayout topLayout = new GridLayout();		
		topContainer.setLayout(topLayout);
		topLayout.numColumns = 1;
		topLayout.verticalSpacing = 9;
		
		
		Composite container = new Composite(topContainer, SWT.NULL);	
		// The same help id is set again on the shell in performHelp.
		JXSPJavaUtil.assignHelpContext(topContainer,
				ProcedureTypeManager.getTypeHelp(procedureType, "specifyeditorfilewizard")); //$NON-NLS-1$
		GridLayout layout = new GridLayout();
		container.setLayout(layout);
		// Three columns hold label, text and Browse on the first row; the file row has only label
		// and text, so its third cell stays empty.
		layout.numColumns = 3;
		layout.verticalSpacing = 9;
		GridData cgd = new GridData(GridData.FILL_HORIZONTAL);
		container.setLayoutData(cgd);

		Label label = new Label(container, SWT.NULL);
		label.setText(Messages.CONTAINER_LABEL_JXSPWIZARD_PAGE);

		containerText = new Text(container, SWT.BORDER | SWT.SINGLE);
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		containerText.setLayoutData(gd);
		containerText.setToolTipText(Messages.CONTAINER_TOOL_TIP_JXSPWIZARD_PAGE);

		// Every keystroke in the container field revalidates the whole page.
		containerText
				.addModifyListener(new ModifyListener() 
				{
					public void modifyText(ModifyEvent e) 
					{
						dialogChanged();
					}
				});


		Button button = new Button(container, SWT.PUSH);
		button.setText(Messages.BROWSE_BUTTON);
		button.setToolTipText(Messages.BROWSE_BUTTON_TOOL_TIP_JXSPWIZARD_PAGE);
		button.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				handleBrowse();
			}
		});
		label = new Label(container, SWT.NULL);
		label.setText(Messages.FILE_NAME_JXSPWIZARD_PAGE);

		fileText = new Text(container, SWT.BORDER | SWT.SINGLE);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		fileText.setLayoutData(gd);
		fileText.setToolTipText(Messages.FILE_NAME_TOOL_TIP_JXSPWIZARD_PAGE);
		fileText.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e) 
			{
				dialogChanged();
			}
		});
		
		Label sep = new Label(topContainer, SWT.SEPARATOR | SWT.HORIZONTAL);
		gd = new GridData(GridData.FILL_HORIZONTAL);
		sep.setLayoutData(gd);
		
		// JUDF pages get an existing-source checkbox and a return type panel; all other types get
		// a debug trace checkbox and an existing-source checkbox.
		if (attrib.getProcedureType().equals("JUDF"))
 { //$NON-NLS-1$
			fromExistingSource = new Button(topContainer, SWT.CHECK);
			fromExistingSource.setText(Messages.JXSPWizardPage_4
					+ ProcedureTypeManager.getProcedureTypeTitle(procedureType) + Messages.JXSPWizardPage_5
					+ Messages.JXSPWizardPage_1);

			GridData gridData = new GridData();
			gridData.horizontalIndent = 5;
			fromExistingSource.setLayoutData(gridData);

			fromExistingSource.setToolTipText(Messages.JXSPWizardPage_0);
			
			// The panel starts read-only and filled from getJUDFTypes; it becomes editable only
			// while existing source is checked.
			judfSetReturnTypePanel = new JUDFSetReturnTypePanel(topContainer, SWT.NONE, this);
			judfSetReturnTypePanel.setEditable(false);
			judfSetReturnTypePanel.setReturnType(JXSPAttributes
					.getJUDFTypes());
			gd = new GridData(GridData.FILL_HORIZONTAL);
			judfSetReturnTypePanel.setLayoutData(gd);

			fromExistingSource
					.addSelectionListener(new SelectionAdapter() 
					{
						public void widgetSelected(SelectionEvent e) 
						{
							handleReturnTypeState();
						}
					});
		}
		else {
			debugTrace = new Button(topContainer, SWT.CHECK);
			debugTrace.setText(Messages.JXSPWizardPage_6);
			GridData gridData = new GridData();
			gridData.horizontalIndent = 5;
			debugTrace.setLayoutData(gridData);
			debugTrace.setToolTipText(Messages.JXSPWizardPage_0);
				// Toggling trace checks the selected project through handleDebugState.
				debugTrace.addSelectionListener(new SelectionAdapter()
				{
					public void widgetSelected(SelectionEvent e) 
					{
						if (!ignore) {
							handleDebugState();
						}
					}
				});
				
				fromExistingSource = new Button(topContainer, SWT.CHECK);
				fromExistingSource.setText(Messages.JXSPWizardPage_7
						+ ProcedureTypeManager.getProcedureTypeTitle(procedureType)
						+ " " + Messages.JXSPWizardPage_1); //$NON-NLS-1$

				GridData gridData2 = new GridData();
				gridData2.horizontalIndent = 5;
				fromExistingSource.setLayoutData(gridData2);

				fromExistingSource.setToolTipText(Messages.JXSPWizardPage_0);
				fromExistingSource
							.addSelectionListener(new SelectionAdapter() 
							{
								public void widgetSelected(SelectionEvent e) 
								{
									// Checking existing source forces trace off on non-JUDF pages.
									handleExistState();
								}
							});

		    }
		// The preset needs the checkboxes to exist already; initialize may fill the container
		// text, which fires dialogChanged, and the final dialogChanged gives the page a status
		// even when nothing was filled.
		setupFromExistingSource();
		initialize();
		dialogChanged();
		setControl(topContainer);
		
	}

	/**
	 * Tests if the current workbench selection is a suitable container to use.
	 */
	private void initialize() 
	{
		if (selection != null && !selection.isEmpty()
				&& selection instanceof IStructuredSelection) 
		{
			IStructuredSelection ssel = (IStructuredSelection) selection;
			// A multiple selection leaves the container field empty.
			if (ssel.size() > 1) {
				return;
			}
			Object obj = ssel.getFirstElement();
			if (obj instanceof IResource) 
			{
				IContainer container;
				if (obj instanceof IContainer) {
					container = (IContainer) obj;
				} else {
					container = ((IResource) obj).getParent();
				}
				// setText fires the modify listener, so this also revalidates the page.
				containerText.setText(container.getFullPath().toString());
			}
		}
	}

	/**
	 * Uses the standard container selection dialog to choose the new value for
	 * the container field.
	 */

	private void handleBrowse() 
	{
		// Passing false means the user cannot type a container that does not exist yet.
		ContainerSelectionDialog dialog = new ContainerSelectionDialog(
				getShell(), ResourcesPlugin.getWorkspace().getRoot(), false,
				Messages.BROWSE_PROMPT_JXSPWIZARD_PAGE);
		if (dialog.open() == ContainerSelectionDialog.OK) 
		{
			Object[] result = dialog.getResult();
			// Only a single chosen container is accepted, and its IPath result is written as a
			// string.
			if (result.length == 1) 
			{
				containerText.setText(((Path) result[0]).toString());
			}
		}
	}

	/**
	 * Ensures that both text fields are set.
	 */
	private void dialogChanged() 
	{
		// findMember returns null for a path that does not exist, which the second check handles.
		IResource container = ResourcesPlugin
				.getWorkspace()
				.getRoot()
				.findMember(new Path(getContainerName()));

		String fileName = getFileName();

		// Checks run in a fixed order and stop at the first failure: container empty, wrong type,
		// inaccessible, then file name empty, separator, invalid, already present.
		if (getContainerName().length() == 0) 
		{
			updateStatus(Messages.CONTAINER_ERROR1_JXSPWIZARD_PAGE);
			// Each container failure also unchecks trace and records it as false in attrib.
			if(debugTrace!= null){
				ingnore =true;
				debugTrace.setSelection(false);
				attrib.setJXSPTrace(debugTrace.getSelection());
				ingnore=false;
			}
			return;
		}

		// Both a missing path and a path that resolves to a file fail here: for a FILE resource,
		// ANDing its type with PROJECT|FOLDER gives 0.
		if (container == null
				|| (container.getType() & (IResource.PROJECT | IResource.FOLDER)) == 0) 
		{
			updateStatus(Messages.CONTAINER_ERROR2_JXSPWIZARD_PAGE);
			if(debugTrace!= null){
				ingnore =true;
				debugTrace.setSelection(false);
				attrib.setJXSPTrace(debugTrace.getSelection());
				ingnore=false;
			}
			return;
		}

		// A closed project exists but is not accessible.
		if (!container.isAccessible()) 
		{
			updateStatus(Messages.PROJECT_ERROR_JXSPWIZARD_PAGE);
			if(debugTrace!= null){
				ingnore =true;
				debugTrace.setSelection(false);
				attrib.setJXSPTrace(debugTrace.getSelection());
				ingnore=false;
			}
			return;
		}

		// If the project does not have ValidateJavFnc, turn debug off
		try {
			// Trace stays on only if ValidateJavFnc reports its function loaded in the chosen
			// project; otherwise the box is cleared and attrib is set to false.
			if (debugTrace.getSelection()
					&& !ValidateJavFnc.isJavFncLoaded(JXSPJavaUtil
							.getJavaProject(containerText.getText()))) {
				if(debugTrace!= null){
					ingnore =true;
					debugTrace.setSelection(false);
					attrib.setJXSPTrace(false);
					ingnore=false;
				}
			}
		} catch (Exception e)
		{
            // Any exception raised while resolving or checking the project clears trace in the
            // same way, and validation then goes on.
            if(debugTrace!= null){
            	ingnore =true;
				debugTrace.setSelection(false);
				attrib.setJXSPTrace(false);
				ingnore=false;
			}
		}

		if (fileName.length() == 0) 
		{
			updateStatus(Messages.FILE_NAME_ERROR1_JXSPWIZARD_PAGE);
			return;
		}

		// Backslashes become slashes, and then a slash is searched from index 1: "ab/c" finds it
		// at 2 and fails, while "/c" passes this check.
		if (fileName.replace('\\', '/').indexOf('/', 1) > 0) 
		{
			updateStatus(Messages.FILE_NAME_ERROR2_JXSPWIZARD_PAGE);
			return;
		}

		// File name validation
		if (!JXSPFileNameValidator.isValidFileName(fileName))
		{
			updateStatus(Messages.JXSPWizardPage_2);
			return;
		}
		
		// At this point, the file name is valid
		// Check to see if it already exists
		String fullFileName = container.getFullPath() + "/" + JXSPJavaUtil.getValidFileName(fileName, procedureType); //$NON-NLS-1$

    	IWorkspaceRoot workspaceRoot= ResourcesPlugin.getWorkspace().getRoot();
    	Path path = new Path(fullFileName);

    	// getFile returns a handle even for a missing file, so exists decides.
    	IFile file= workspaceRoot.getFile(path);	// does it already exist as is?

		if (file.exists())
		{
			updateStatus(Messages.FILE_NAME_ERROR3_JXSPWIZARD_PAGE);
			return;
		}

		// The panel's return type constant is mapped to the attribute string; any other value
		// leaves the JUDF type unchanged.
		if(attrib.getProcedureType().equals("JUDF"))
		{
			if(judfSetReturnTypePanel.getReturnType() == JUDFSetReturnTypePanel.RETURN_TYPE_SCALAR)
				attrib.setJUDFType("Scalar"); //$NON-NLS-1$
			else if(judfSetReturnTypePanel.getReturnType() == JUDFSetReturnTypePanel.RETURN_TYPE_AGGREGATE)
				attrib.setJUDFType("Aggregate"); //$NON-NLS-1$
			else if(judfSetReturnTypePanel.getReturnType() == JUDFSetReturnTypePanel.RETURN_TYPE_TABLE)
				attrib.setJUDFType("Table"); //$NON-NLS-1$
		}
		
		// Reached only when every check passed.
		updateStatus(null);
	}

	public void updateStatus(String message) 
	{
		// A null message clears the error and completes the page; any text blocks Next and Finish.
		setErrorMessage(message);
		setPageComplete(message == null);
	}

	public String getContainerName() 
	{
		return containerText.getText();
	}

	public String getFileName() 
	{
		return fileText.getText();
	}

	/*
	 * Update the JXSPAttributes with the selections on this page
	 */
	public void updateDialogAttributes(JXSPAttributes attrib) 
	{

	}

	/*
	 * Update the JXSPAttributes with the selections on this page
	 */
	public void updateFileAttributes(JXSPAttributes attrib) 
	{
		// Copies the current field text into the attributes passed in, which need not be the
		// page's own attrib.
		if (getContainerName() != null)
			attrib.setMultiEditorContainerName(getContainerName());

		if (getFileName() != null)
			attrib.setMultiEditorFileName(getFileName());
	}

	public void setChanged() 
	{
		// Only JUDF pages revalidate on this callback.
		if(attrib.getProcedureType().equals("JUDF"))	{ //$NON-NLS-1$
			dialogChanged();
		}
	}

	public boolean fromExistingSource() 
	{
		return fromExistingSource.getSelection();
	}

	public void setFromExistingSource() 
	{
		setfromExistingSource = true;
	}

	private void setupFromExistingSource() 
	{
		// The preset locks existing source on, makes the return type editable and forces trace off
		// and disabled.
		if (setfromExistingSource) 
		{
			fromExistingSource.setSelection(true);
			fromExistingSource.setEnabled(false);

			if (attrib.getProcedureType().equals("JUDF")) { //$NON-NLS-1$
				judfSetReturnTypePanel.setEditable(true);
			}
			
			if(debugTrace!=null)
			{
				debugTrace.setSelection(false);
				debugTrace.setEnabled(false);
				attrib.setJXSPTrace(false);
			}

		}
	}

    public void disableExistingSource() 
    {
        // Unchecks existing source and locks it so the user cannot turn it back on.
        fromExistingSource.setSelection(false);
        fromExistingSource.setEnabled(false);
    }

	public void handleReturnTypeState() 
	{
		// The panel is editable exactly while existing source is checked.
		judfSetReturnTypePanel.setEditable(fromExistingSource.getSelection());

		// Unchecking resets the panel to the default types and the JUDF type to "Scalar".
		if (!fromExistingSource.getSelection()) 
		{
			judfSetReturnTypePanel.setReturnType(JXSPAttributes
					.getJUDFTypes());
			attrib.setJUDFType("Scalar"); //$NON-NLS-1$
		}
	}

	public void performHelp() 
	{
		// The help id is attached to the shell before super.performHelp shows help for it.
		JXSPJavaUtil.assignHelpContext(getShell(),
				ProcedureTypeManager.getTypeHelp(procedureType, "specifyeditorfilewizard")); //$NON-NLS-1$
		super.performHelp();
	}
	
	public void handleDebugState()
	{
		try {
			// If the function is missing, an error dialog opens and the box is unchecked without
			// updating attrib; otherwise the current checked state is stored.
			if(!ValidateJavFnc.isJavFncLoaded(JXSPJavaUtil.getJavaProject(containerText.getText()))){
				org.eclipse.jface.dialogs.MessageDialog.openError(getShell(), Messages.JXSPWizardPage_10, Messages.JXSPWizardPage_11);
				ingnore =true;
				debugTrace.setSelection(false);
				ingnore=false;
			}
			else{
				attrib.setJXSPTrace(debugTrace.getSelection());
			}
	    } catch (Exception e){
			// A failure while checking shows a different error and unchecks the box; attrib keeps
			// its previous value here too.
			org.eclipse.jface.dialogs.MessageDialog.openError(getShell(), Messages.JXSPWizardPage_12, Messages.JXSPWizardPage_13);
			ingnore =true;
			debugTrace.setSelection(false);
			ingnore=false;
	      }
	}
	
	public void handleExistState()
	{
			// Checking existing source clears and disables trace and records false; unchecking
			// re-enables trace but leaves it unchecked.
			if(fromExistingSource.getSelection())
				{		
					debugTrace.setSelection(false);
					debugTrace.setEnabled(false);
					attrib.setJXSPTrace(false);
				}
				else{debugTrace.setEnabled(true);}
	}
}
