/*
 * SWT composite used in a wizard page: it shows six labelled text fields for project folder paths
 * (Java source, config, resource, SQL, test Java, test config). At construction init fills them
 * from the preference store, and update later replaces them with a project's stored properties.
 * Every user edit goes through panelChanged to page.dialogChanged. validateSourceFolder checks the
 * fields in a fixed order and returns the first error message. The ignore flag is shared state
 * that is set while fields are filled from code, so those fills trigger no validation.
 */
package com.pribedex.datatools.teradataproject.panels;

import com.pribedex.datatools.teradataproject.services.TeradataPrjPropService;
import com.pribedex.datatools.teradataproject.services.TeradataPrjProps;
import com.pribedex.datatools.teradataproject.wizards.IJavaBeanPage;
import com.pribedex.datatools.terardataproject.preferences.TeradataPreferenceStore;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public final class TeradataProjectDefaultPanel extends Composite {

    IJavaProject jproject = null;
	// Java Source Folder
	private Text srcJavaText;
	// Java Config Folder
	private Text srcConfigText;
	// JAva Resource Folder
	private Text srcResourceText;
	// JAva SQL Folder
	private Text srcSQLText;
	// Java TEST Config Folder
	private Text testConfigText;
	// JAva TEST  Folder
	private Text testJavaText;
	// Container of the folder controls
	private Composite comp;
	// Project Folder preference store
	private TeradataPreferenceStore preferenceStore;
	// File dialogs
	private FileDialog fileDialog= null;

	private static Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.teradataproject");
	
	// When disabled, ignore all dialog changes
	private boolean ignore= false;
	/**
	 * Receives dialogChanged callbacks from panelChanged and update; it must be non-null before
	 * any field is edited while ignore is false.
	 */
	private IJavaBeanPage page = null;
	/**
	 * Kept from the last update call; the code here does nothing more with it after reading the
	 * properties.
	 */
	private TeradataPrjPropService propService = null;

	public TeradataProjectDefaultPanel(Composite parent, int style, IJavaBeanPage page) {
		super(parent, style);
		// The page is stored before createContents because the modify listeners created there call
		// page.dialogChanged whenever ignore is false.
		this.page = page;
		setLayout(new GridLayout());
		createContents(parent);
	}

	protected void createContents(Composite parent) {
		// The inner composite is a child of this panel, not of the parent argument, so all folder
		// controls sit inside the panel's own grid layout.
		comp = new Composite(this,SWT.NONE);
		GridLayout layout = new GridLayout();
		comp.setLayout(layout);

		createProjectFolders(comp);
		GridData gdPanel = new GridData(GridData.FILL_BOTH);
		comp.setLayoutData(gdPanel);
		// init has to run after createProjectFolders, because it writes into the text fields
		// created there; before that they are still null.
		init();
	}

	// Creates the controls that allow the user to choose the paths for the folders
	private void createProjectFolders(Composite comp){
		
		// Create group
		Group sourceFolderGroup = new Group(comp, SWT.NONE);
		sourceFolderGroup.setText("Project Folders"); 
		
		GridData gd_srcFolderGroup = new GridData(SWT.FILL,SWT.TOP, true, false);
		sourceFolderGroup.setLayoutData(gd_srcFolderGroup);
		
		GridLayout gridLayout = new GridLayout();
		// With two columns, each label and the text field created right after it form one row, so
		// the creation order sets the on-screen row order.
		gridLayout.numColumns = 2;
		sourceFolderGroup.setLayout(gridLayout);
		
		// Source folder
		Label javaSrcFolderLabel = new Label(sourceFolderGroup, SWT.NONE);
		javaSrcFolderLabel.setLayoutData(new GridData());
		javaSrcFolderLabel.setText(Messages.getString("TeradataProjectDefaultPanel.0")); //$NON-NLS-1$

		// Text for SRC Folder
		srcJavaText = new Text(sourceFolderGroup, SWT.BORDER);
		// All six fields register the same kind of listener, so any keystroke in any field leads
		// to one page.dialogChanged call through panelChanged.
		srcJavaText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				panelChanged();
			}
		});
		// The text field grabs the extra horizontal space while its label keeps its preferred
		// size, so the paths line up in the second column.
		GridData gd_srcFolder = new GridData(SWT.FILL, SWT.CENTER, true, false);
		srcJavaText.setLayoutData(gd_srcFolder);
		
		
		// Config folder
		Label javaConfigFolderLabel = new Label(sourceFolderGroup, SWT.NONE);
		javaConfigFolderLabel.setLayoutData(new GridData());
		javaConfigFolderLabel.setText(Messages.getString("TeradataProjectDefaultPanel.1")); //$NON-NLS-1$

		// Text for Config Folder
		srcConfigText = new Text(sourceFolderGroup, SWT.BORDER);
		srcConfigText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				panelChanged();
			}
		});
		GridData gd_srcConfig = new GridData(SWT.FILL, SWT.CENTER, true, false);
		srcConfigText.setLayoutData(gd_srcConfig);
		
		// Resource folder
		Label javaResourceFolderLabel = new Label(sourceFolderGroup, SWT.NONE);
		javaResourceFolderLabel.setLayoutData(new GridData());
		javaResourceFolderLabel.setText(Messages.getString("TeradataProjectDefaultPanel.2")); //$NON-NLS-1$

		// Text for Resource Folder
		srcResourceText = new Text(sourceFolderGroup, SWT.BORDER);
		srcResourceText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				panelChanged();
			}
		});
		GridData gd_Resource = new GridData(SWT.FILL, SWT.CENTER, true, false);
		srcResourceText.setLayoutData(gd_Resource);
		
		// SQL folder
		Label javaSQLFolderLabel = new Label(sourceFolderGroup, SWT.NONE);
		javaSQLFolderLabel.setLayoutData(new GridData());
		javaSQLFolderLabel.setText(Messages.getString("TeradataProjectDefaultPanel.3")); //$NON-NLS-1$

		// Text for SQL Folder
		srcSQLText = new Text(sourceFolderGroup, SWT.BORDER);
		srcSQLText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				panelChanged();
			}
		});
		GridData gd_SQL = new GridData(SWT.FILL, SWT.CENTER, true, false);
		srcSQLText.setLayoutData(gd_SQL);
		
		// test Source folder
		Label testJavaFolderLabel = new Label(sourceFolderGroup, SWT.NONE);
		testJavaFolderLabel.setLayoutData(new GridData());
		testJavaFolderLabel.setText(Messages.getString("TeradataProjectDefaultPanel.4")); //$NON-NLS-1$

		// Text for test SRC Folder
		testJavaText = new Text(sourceFolderGroup, SWT.BORDER);
		testJavaText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				panelChanged();
			}
		});
		GridData gd_Test = new GridData(SWT.FILL, SWT.CENTER, true, false);
		testJavaText.setLayoutData(gd_Test);
		
		// test Config folder
		Label testConfigFolderLabel = new Label(sourceFolderGroup, SWT.NONE);
		testConfigFolderLabel.setLayoutData(new GridData());
		testConfigFolderLabel.setText(Messages.getString("TeradataProjectDefaultPanel.5")); //$NON-NLS-1$

		// Text for test Config Folder
		testConfigText = new Text(sourceFolderGroup, SWT.BORDER);
		testConfigText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				panelChanged();
			}
		});
		GridData gd_config_Test = new GridData(SWT.FILL, SWT.CENTER, true, false);
		testConfigText.setLayoutData(gd_config_Test);
		
	}

	////////////////////
    // Initialization
	////////////////////

	protected void init() {
		// A new preference store is created on each init, so the fields always show the stored
		// defaults at the time of the call.
		preferenceStore = new TeradataPreferenceStore();
		// We do not want a dialog validation to be triggered while we initialize
		ignore= true;

		srcJavaText.setText(preferenceStore.getSrcJava());
		srcConfigText.setText(preferenceStore.getSrcConfig());
		srcResourceText.setText(preferenceStore.getSrcResource());
		srcSQLText.setText(preferenceStore.getSrcSQL());
		testConfigText.setText(preferenceStore.getTestConfig());
		testJavaText.setText(preferenceStore.getTestJava());

		// Unlike update, init does not call page.dialogChanged after the fields are filled.
		ignore= false;
	}
	
	/**
	 * Stores the service, copies its six folder values into the fields with events suppressed,
	 * then triggers a single validation.
	 */
	public void update(TeradataPrjPropService propService){
		this.propService =  propService;
		TeradataPrjProps tdProp = propService.getProjectProperties();		
		ignore= true;
		
		srcJavaText.setText(tdProp.getSrcJava());
		srcConfigText.setText(tdProp.getSrcConfig());
		srcResourceText.setText(tdProp.getSrcResource());
		srcSQLText.setText(tdProp.getSrcSQL());
		testConfigText.setText(tdProp.getTestConfig());
		testJavaText.setText(tdProp.getTestJava());
		
		ignore= false;
		// One dialogChanged call after all six fields are set replaces the six calls the setText
		// events would otherwise have made.
		page.dialogChanged();
	}

	/**
	 * Enables the shell help to use the given context
	 */
    public static void assignHelpContext(Control control, String contextIdSuffix) {
        // Any exception while registering help is caught, so the control still works without a
        // help context. The id is "com.pribedex.datatools.teradataproject." plus the suffix.
        try {
            PlatformUI.getWorkbench().getHelpSystem()
                    .setHelp(control, "com.pribedex.datatools.teradataproject."+contextIdSuffix); //$NON-NLS-1$
        } catch (Exception e) {
            Object[] args = new Object[1];
            args[0] = contextIdSuffix;
        }
    }

	// Validation helpers
	
	/**
	 * Validate that a source folder is okay
	 * @param srcFolder 
	 * @return an error message if an error is found else null
	 */

	public String validateSrcFolder(String srcLabel, Text srcFolder)
	{
		// Checks run in this order: parent, duplicate, empty, forbidden text, workspace path. Text
		// shorter than two characters, including empty text, is already caught here by isParent,
		// so it gets message 6 rather than the empty-folder message 8.
		if (isParent(srcFolder))
            return srcLabel+Messages.getString("TeradataProjectDefaultPanel.6"); //$NON-NLS-1$
		if (alreadySet(srcFolder))
            return srcLabel+Messages.getString("TeradataProjectDefaultPanel.7"); //$NON-NLS-1$
		if (srcFolder.getText() == null || srcFolder.getText().length() ==0){
			return srcLabel+Messages.getString("TeradataProjectDefaultPanel.8"); //$NON-NLS-1$		
		 }
		// The substring searched for is itself read from bundle key 9, so what counts as forbidden
		// depends on the messages file.
		if (srcFolder.getText().indexOf(Messages.getString("TeradataProjectDefaultPanel.9"))!=-1) //$NON-NLS-1$
			return srcLabel+Messages.getString("TeradataProjectDefaultPanel.10"); //$NON-NLS-1$		
		else {
			// The fixed "root/" segment makes the text the second and later segments of the path.
			// Workspace validatePath requires a folder path to have at least two segments, so
			// "src/java" is checked as rootPath + "/root/src/java".
			String rootPath =
				ResourcesPlugin.getWorkspace().getRoot().getProjectRelativePath().makeAbsolute().toOSString();
			String srcPath =	rootPath+"/"+"root/"+srcFolder.getText(); //$NON-NLS-1$ //$NON-NLS-2$
			// Only ERROR severity rejects the folder; warning or info statuses pass.
			if (
					ResourcesPlugin.getWorkspace().validatePath(srcPath,
							IResource.FOLDER).getSeverity()
							== IStatus.ERROR)
		            return srcLabel+Messages.getString("TeradataProjectDefaultPanel.11")+srcFolder.getText(); //$NON-NLS-1$
		}
		// Null means the folder passed every check.
		return null;
	}
	
	/**
	 * Validate that the list of source folders is okay
	 * @return an error message if an error is found else null
	 */
	public String validateSourceFolder()
	{
		// Returns no error while fields are being filled from code, matching how panelChanged
		// behaves.
		if (ignore) return null;
		
		String errorMessage= null;
		// Fields are checked as Java source, config, resource, SQL, test config, then test Java,
		// and the first non-null message wins. This differs from the on-screen order, where test
		// Java comes before test config.
		errorMessage = validateSrcFolder(Messages.getString("TeradataProjectDefaultPanel.12"),srcJavaText); //$NON-NLS-1$
		if (errorMessage==null)		
			errorMessage = validateSrcFolder(Messages.getString("TeradataProjectDefaultPanel.13"),srcConfigText); //$NON-NLS-1$
		if (errorMessage==null)		
			errorMessage = validateSrcFolder(Messages.getString("TeradataProjectDefaultPanel.14"),srcResourceText); //$NON-NLS-1$
		if (errorMessage==null)		
			errorMessage = validateSrcFolder(Messages.getString("TeradataProjectDefaultPanel.15"),srcSQLText); //$NON-NLS-1$
		if (errorMessage==null)		
			errorMessage = validateSrcFolder(Messages.getString("TeradataProjectDefaultPanel.16"),testConfigText); //$NON-NLS-1$
		if (errorMessage==null)		
			errorMessage = validateSrcFolder(Messages.getString("TeradataProjectDefaultPanel.17"),testJavaText); //$NON-NLS-1$

		return errorMessage;
	}
		
	// ---------- Helper methods ----------
	
	/**
	 * Returns whether a folder is set already
	 */
	boolean alreadySet(Text srcFolder)
	{
		// Each other field is compared by exact, case-sensitive text, and the field itself is
		// skipped by identity. So "src" and "src/" do not count as duplicates, but two empty
		// fields do.
		if (srcFolder != srcConfigText && srcConfigText.getText().equals(srcFolder.getText())) return true;
		if (srcFolder != srcJavaText && srcJavaText.getText().equals(srcFolder.getText())) return true;
		if (srcFolder != srcResourceText && srcResourceText.getText().equals(srcFolder.getText())) return true;
		if (srcFolder != srcSQLText && srcSQLText.getText().equals(srcFolder.getText())) return true;
		if (srcFolder != testConfigText && testConfigText.getText().equals(srcFolder.getText())) return true;
		if (srcFolder != testJavaText && testJavaText.getText().equals(srcFolder.getText())) return true;
		return false;
	}
	
	/**
	 * Returns whether a folder is parent of any other folder
	 */	
	boolean isParent(Text srcFolder)
	{
		String parent = srcFolder.getText();
		// Any text shorter than two characters, such as "" or "a", is reported as a parent without
		// comparing it to the other fields.
		if (parent.length() < 2) return true;
		// Trailing forward slashes are stripped first, e.g. "src//" becomes "src".
		int index = parent.lastIndexOf("/");
		while(index >= 0 && parent.length()-1==index){
			parent=parent.substring(0, index);
			index = parent.lastIndexOf("/");
		}
		// Trailing backslashes are stripped only after the slash pass, so "a\/" becomes "a" but
		// "a/\" ends as "a/".
		index = parent.lastIndexOf("\\");
		while(index >= 0 && parent.length()-1==index){
			parent=parent.substring(0, index);
			index = parent.lastIndexOf("\\");
		}
		// Appending "/" makes "src" match "src/java" but not "srcgen". A field that uses backslash
		// separators, like "src\java", never matches.
		parent+="/";
		// As in alreadySet, the field being checked is skipped by identity, so text equal to its
		// own prefix does not count.
		if (srcFolder != srcConfigText && srcConfigText.getText().startsWith(parent)) return true;
		if (srcFolder != srcJavaText && srcJavaText.getText().startsWith(parent)) return true;
		if (srcFolder != srcResourceText && srcResourceText.getText().startsWith(parent)) return true;
		if (srcFolder != srcSQLText && srcSQLText.getText().startsWith(parent)) return true;
		if (srcFolder != testConfigText && testConfigText.getText().startsWith(parent)) return true;
		if (srcFolder != testJavaText && testJavaText.getText().startsWith(parent)) return true;
		return false;
	}
	
	// Page change validator

	/**
	 * Called when the contents of the panel changes for validation
	 */
	private void panelChanged()
	{
       	// Edits made while ignore is set, which happens only during init and update, do not reach
       	// the page.
       	if (ignore) return;
		page.dialogChanged();
	}
	
	////////////////////
    // Getters
	////////////////////
	
	public String getSrcJava() {
		return srcJavaText.getText();
	}
	public String getSrcConfig() {
		return srcConfigText.getText();
	}	
	public String getSrcResource() {
		return srcResourceText.getText();
	}
	public String getSrcSQL() {
		return srcSQLText.getText();
	}
	public String getTestConfig() {
		return testConfigText.getText();
	}
	public String getTestJava() {
		return testJavaText.getText();
	}
}
