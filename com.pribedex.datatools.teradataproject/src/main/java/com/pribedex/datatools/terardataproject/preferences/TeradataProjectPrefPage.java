/*
 * Builds an Eclipse preference page that edits project folder names and library jar paths, backed
 * by a TeradataPreferenceStore created per page instance. createContents lays out a folders group
 * and a libraries group of text fields, then calls init to copy stored values into them; Apply and
 * OK copy them back through saveOptions, while Defaults fills fixed folder names and library paths
 * from TeradataProjectFilesService. Every edit of a folder field re-runs validateSourceFolder,
 * which checks the folder fields in a fixed order and turns the first problem into the page's
 * error message and validity. The ignore flag, shared by init, saveOptions and the folder
 * listeners, mutes that validation while fields are filled in bulk. Library fields are filled one
 * at a time through a shared file dialog, or all at once from a chosen root directory.
 */
package com.pribedex.datatools.terardataproject.preferences;

import com.pribedex.datatools.teradataproject.services.TeradataProjectFilesService;
import com.pribedex.datatools.teradataproject.utils.TeradataProjectUtil;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import java.util.ArrayList;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Teradata Preference Page
 */
public final class TeradataProjectPrefPage extends PreferencePage implements IWorkbenchPreferencePage 
{
	/**
	 * Library jar paths; each sits in its own row with a browse button that writes the chosen file
	 * path into it.
	 */
	private Text ibatsText;
	private Text commonsLogText;
	private Text testNGText;
	private Text SpringTestTexT;
	private Text SpringText;
	/**
	 * Folder fields, validated together by validateSourceFolder; outputText is validated too, but
	 * it is not one of the six fields that alreadySet and isParent compare against.
	 */
	private Text srcJavaText;
	private Text srcConfigText;
	private Text srcResourceText;
	private Text srcSQLText;
	private Text testConfigText;
	private Text testJavaText;
	private Text outputText;

	private Composite comp;
	/**
	 * Source of the values that init reads and target of the values saveOptions writes; each
	 * constructor creates its own instance through doCommonInit.
	 */
	private TeradataPreferenceStore preferenceStore;

	/**
	 * Created on first use by chooseJarFile and then reused by every library browse button, so its
	 * filter and start folder are set up only once.
	 */
	private FileDialog fileDialog = null;
	/**
	 * Created on first use by chooseRoot and reused afterwards, so its start folder is set only
	 * once.
	 */
	private DirectoryDialog dirDialog=null;
	
	private static Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.teradataproject");

	/**
	 * True while init or saveOptions runs over the folder fields; SWT fires a modify event on each
	 * setText, and without this flag validation would run while later fields still hold old or
	 * empty text and could post an error that does not apply to the final values.
	 */
	private boolean ignore = false;
	private Text commonsServletAPIText;
	private Text commonsDBCPText;
	private Text commonsPoolText;

	/**
	 * Creates a preference page for the plugin.
	 */
	public TeradataProjectPrefPage() {
		
		// Every constructor ends in doCommonInit, so preferenceStore exists before
		// init(IWorkbench) or createContents use it.
		doCommonInit();
	}

	/**
	 * Create a new preference page for the plugin.
	 * @param title
	 */
	public TeradataProjectPrefPage(String title) {
		super(title);
		doCommonInit();
	}

	/**
	 * Create a new preference page for the plugin.
	 * @param title
	 * @param image
	 */
	public TeradataProjectPrefPage(String title, ImageDescriptor image) {
		super(title, image);
		doCommonInit();
	}

	/**
	 * Do common initialization
	 */
	private void doCommonInit() {
		preferenceStore = new TeradataPreferenceStore();
	}
	
	//
	// Create the content of the preference page
	//
	protected Control createContents(Composite parent)
	{
		// Folders go above libraries in a one-column grid; init must run after both groups are
		// built, because it calls setText on every field and a field still null would throw.
		comp = new Composite(parent, SWT.NONE);
        GridLayout  layout = new GridLayout();
        comp.setLayout(layout);
        
      //Project Folders
       	createProjectFolders(comp);
       	
       	//Project Support Libraries
       	createProjectLibraries(comp);

       //initialize every field in the component
       init();
       
       TeradataProjectUtil.assignHelpContext(comp ,Messages.TeradataProjectPrefPage_38);
		
		return comp;
	}
	
	/**
	 * Two-column grid of label and text per folder; every text gets a listener that re-validates
	 * all folder fields rather than just the edited one, since duplicate and nesting checks depend
	 * on the other fields' values.
	 */
	private void createProjectFolders(Composite comp)
	{
		Group 	sourceFolderGroup = new Group(comp, SWT.NONE);
		sourceFolderGroup.setText(Messages.TeradataProjectPrefPage_0);
		GridData gd_srcFolderGroup = new GridData(SWT.FILL, SWT.CENTER, true, false);
		sourceFolderGroup.setLayoutData(gd_srcFolderGroup);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		sourceFolderGroup.setLayout(gridLayout);
		
		Label 	javaSrcFolderLabel = new Label(sourceFolderGroup, SWT.NONE);
		javaSrcFolderLabel.setLayoutData(new GridData());
		javaSrcFolderLabel.setText(Messages.TeradataProjectPrefPage_1);
		srcJavaText = new Text(sourceFolderGroup, SWT.BORDER);
		srcJavaText.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e)								
			{
				validateSourceFolder();
			}
		});
		GridData  gd_srcFolder = new GridData(SWT.FILL, SWT.CENTER, true, false);
		srcJavaText.setLayoutData(gd_srcFolder);
		
		Label 	javaConfigFolderLabel = new Label(sourceFolderGroup, SWT.NONE);
		javaConfigFolderLabel.setLayoutData(new GridData());
		javaConfigFolderLabel.setText(Messages.TeradataProjectPrefPage_2);
		srcConfigText = new Text(sourceFolderGroup, SWT.BORDER);
		srcConfigText.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e)								
			{
				validateSourceFolder();
			}
		});
		GridData gd_srcConfig = new GridData(SWT.FILL, SWT.CENTER, true, false);
		srcConfigText.setLayoutData(gd_srcConfig);
		
		Label 	javaResourceFolderLabel = new Label(sourceFolderGroup, SWT.NONE);
		javaResourceFolderLabel.setLayoutData(new GridData());
		javaResourceFolderLabel.setText(Messages.TeradataProjectPrefPage_3);
		srcResourceText = new Text(sourceFolderGroup, SWT.BORDER);
		srcResourceText.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e)								
			{
				validateSourceFolder();
			}
		});
		GridData gd_Resource = new GridData(SWT.FILL, SWT.CENTER, true, false);
		srcResourceText.setLayoutData(gd_Resource);
		
		Label 	javaSQLFolderLabel = new Label(sourceFolderGroup, SWT.NONE);
		javaSQLFolderLabel.setLayoutData(new GridData());
		javaSQLFolderLabel.setText(Messages.TeradataProjectPrefPage_39);
		srcSQLText = new Text(sourceFolderGroup, SWT.BORDER);
		srcSQLText.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e)								
			{
				validateSourceFolder();
			}
		});
		GridData gd_SQL = new GridData(SWT.FILL, SWT.CENTER, true, false);
		srcSQLText.setLayoutData(gd_SQL);
				
		Label 	testJavaFolderLabel = new Label(sourceFolderGroup, SWT.NONE);
		testJavaFolderLabel.setLayoutData(new GridData());
		testJavaFolderLabel.setText(Messages.TeradataProjectPrefPage_4);
		testJavaText = new Text(sourceFolderGroup, SWT.BORDER);
		testJavaText.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e)								
			{
				validateSourceFolder();
			}
		});
		GridData gd_Test = new GridData(SWT.FILL, SWT.CENTER, true, false);
		testJavaText.setLayoutData(gd_Test);
		
		Label 	testConfigFolderLabel = new Label(sourceFolderGroup, SWT.NONE);
		testConfigFolderLabel.setLayoutData(new GridData());
		testConfigFolderLabel.setText(Messages.TeradataProjectPrefPage_5);
		testConfigText = new Text(sourceFolderGroup, SWT.BORDER);
		testConfigText.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e)								
			{
				validateSourceFolder();
			}
		});
		GridData gd_config_Test = new GridData(SWT.FILL, SWT.CENTER, true, false);
		testConfigText.setLayoutData(gd_config_Test);
		
		Label 	outputFolderLabel = new Label(sourceFolderGroup, SWT.NONE);
		outputFolderLabel.setLayoutData(new GridData());
		outputFolderLabel.setText(Messages.TeradataProjectPrefPage_6);
		outputText = new Text(sourceFolderGroup, SWT.BORDER);
		outputText.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e)								
			{
				validateSourceFolder();
			}
		});
		GridData gd_output = new GridData(SWT.FILL, SWT.CENTER, true, false);
		outputText.setLayoutData(gd_output);
	}
	
	/**
	 * Each library row is its own three-column composite of label, text and button, so columns are
	 * not shared across rows; each text's horizontalIndent is set separately per row to offset it
	 * from its label.
	 */
	private void createProjectLibraries(Composite comp)
	{
		Color background = null;
		Group 	projectLibrariesGroup = new Group(comp, SWT.NONE);
		projectLibrariesGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		projectLibrariesGroup.setLayout(new GridLayout());
		projectLibrariesGroup.setText(Messages.TeradataProjectPrefPage_7);
		
		//Spring 
		// Add spring root directory
		Composite	SpringRootComposite = new Composite(projectLibrariesGroup, SWT.NONE);
		SpringRootComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		GridLayout  gridRootLayout = new GridLayout();
		gridRootLayout.numColumns = 3;
		SpringRootComposite.setLayout(gridRootLayout);
		GridData  gd_springRootText = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd_springRootText.horizontalIndent = 30;
		// The root row holds only this button; picking a directory fills every library field at
		// once through chooseRoot.
		Button browseRootSpringButton = new Button(SpringRootComposite, SWT.NONE);
		browseRootSpringButton.setText(Messages.TeradataProjectPrefPage_47);
		browseRootSpringButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e)
			{
				chooseRoot();
			}
		});
		
		// Add spring.jar change button
		Composite	SpringComposite = new Composite(projectLibrariesGroup, SWT.NONE);
		SpringComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		GridLayout  gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		SpringComposite.setLayout(gridLayout);
		Label springLabel = new Label(SpringComposite, SWT.NONE);
		springLabel.setText(Messages.TeradataProjectPrefPage_8);
		
		SpringText = new Text(SpringComposite, SWT.BORDER);
		// The background is read from SpringText before it is made read-only, and the same color
		// is set on each read-only library field, so all of them show that first-read color.
		background = SpringText.getBackground();
 		// Read-only: this path changes only through the browse button, chooseRoot or Defaults.
 		SpringText.setEditable(false);
 		SpringText.setBackground(background);
		GridData  gd_springText = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd_springText.horizontalIndent = 73;
		SpringText.setLayoutData(gd_springText);
		
		Button browseSpringButton = new Button(SpringComposite, SWT.NONE);
		browseSpringButton.setText(Messages.TeradataProjectPrefPage_9);
		browseSpringButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e)
			{
				chooseJarFile(SpringText);
			}
		});
		
		//Spring Test
		Composite 	SpringTestComposit = new Composite(projectLibrariesGroup, SWT.NONE);
		GridData  gd_springTestComposit = new GridData(SWT.FILL, SWT.CENTER, true, false);
		SpringTestComposit.setLayoutData(gd_springTestComposit);
		GridLayout  gridLayout_1 = new GridLayout();
		gridLayout_1.numColumns = 3;
		SpringTestComposit.setLayout(gridLayout_1);
		Label springTestLabel = new Label(SpringTestComposit, SWT.NONE);
		springTestLabel.setText(Messages.TeradataProjectPrefPage_10);
		
		SpringTestTexT = new Text(SpringTestComposit, SWT.BORDER);
		SpringTestTexT.setEditable(false);
		SpringTestTexT.setBackground(background);
		GridData  gd_springTestTexT = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd_springTestTexT.horizontalIndent = 49;
		SpringTestTexT.setLayoutData(gd_springTestTexT);
		
		Button browseSpringTestButton = new Button(SpringTestComposit, SWT.NONE);
		browseSpringTestButton.setText(Messages.TeradataProjectPrefPage_11);
		browseSpringTestButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e)
			{
				chooseJarFile(SpringTestTexT);
			}
		});
		
		//TestNG
		Composite 	testngComposite = new Composite(projectLibrariesGroup, SWT.NONE);
		GridData gd_testngComposite = new GridData(SWT.FILL, SWT.CENTER, true, false);
		testngComposite.setLayoutData(gd_testngComposite);
		GridLayout  gridLayout_2 = new GridLayout();
		gridLayout_2.numColumns = 3;
		testngComposite.setLayout(gridLayout_2);
		Label testNGLabel = new Label(testngComposite, SWT.NONE);
		testNGLabel.setText(Messages.TeradataProjectPrefPage_12);
		
		testNGText = new Text(testngComposite, SWT.BORDER);
		testNGText.setEditable(false);
		testNGText.setBackground(background);
		GridData gd_testNGText = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd_testNGText.horizontalIndent = 69;
		testNGText.setLayoutData(gd_testNGText);
		
		Button browseTestNGButton = new Button(testngComposite, SWT.NONE);
		browseTestNGButton.setText(Messages.TeradataProjectPrefPage_13);
		browseTestNGButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e)
			{
				chooseJarFile(testNGText);
			}
		});
		
		//commons Logging	
		Composite	commonsLoggingComposite = new Composite(projectLibrariesGroup, SWT.NONE);
		GridData  gd_commonsLoggingComposite = new GridData(SWT.FILL, SWT.CENTER, true, false);
		commonsLoggingComposite.setLayoutData(gd_commonsLoggingComposite);
		GridLayout  gridLayout_3 = new GridLayout();
		gridLayout_3.numColumns = 3;
		commonsLoggingComposite.setLayout(gridLayout_3);
		
		Label commonsLoggingLabel = new Label(commonsLoggingComposite, SWT.NONE);
		commonsLoggingLabel.setText(Messages.TeradataProjectPrefPage_14);
		
		commonsLogText = new Text(commonsLoggingComposite, SWT.BORDER);
		commonsLogText.setEditable(false);
		commonsLogText.setBackground(background);
		GridData  gd_commonsLogText = new GridData(SWT.FILL, SWT.CENTER, true, false);
		commonsLogText.setLayoutData(gd_commonsLogText);
		
		Button commonsLoggingButton = new Button(commonsLoggingComposite, SWT.NONE);
		commonsLoggingButton.setText(Messages.TeradataProjectPrefPage_15);
		commonsLoggingButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e)
			{
				chooseJarFile(commonsLogText);
			}
		});
		
		//commmons pool
		Composite commonPoolComposite = new Composite(projectLibrariesGroup, SWT.NONE);
		GridData  gd_commonPoolComposite = new GridData(SWT.FILL, SWT.CENTER, true, false);
		commonPoolComposite.setLayoutData(gd_commonPoolComposite);
		GridLayout  gridLayout_5 = new GridLayout();
		gridLayout_5.numColumns = 3;
		commonPoolComposite.setLayout(gridLayout_5);
		
	    Label commonsLabel = new Label(commonPoolComposite, SWT.NONE);
		commonsLabel.setText(Messages.TeradataProjectPrefPage_40);
		
		// Unlike the rows above, the pool, DBCP and servlet API texts are left editable and keep
		// their own background, so a path can also be typed in.
		commonsPoolText = new Text(commonPoolComposite, SWT.BORDER);
		GridData  gd_commonsPoolText = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd_commonsPoolText.horizontalIndent = 26;
		commonsPoolText.setLayoutData(gd_commonsPoolText);
		
		Button commonsPoolButton = new Button(commonPoolComposite, SWT.NONE);
		commonsPoolButton.setText(Messages.TeradataProjectPrefPage_41);
		commonsPoolButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e)
			{
				chooseJarFile(commonsPoolText);
			}
		});
		
		//common DBCP
		Composite commonDBCPComposite = new Composite(projectLibrariesGroup, SWT.NONE);
		GridData  gd_commonDBCPComposite = new GridData(SWT.FILL, SWT.CENTER, true, false);
		commonDBCPComposite.setLayoutData(gd_commonDBCPComposite);
		GridLayout  gridLayout_6 = new GridLayout();
		gridLayout_6.numColumns = 3;
		commonDBCPComposite.setLayout(gridLayout_6);
		
		Label commonsDBCPLabel = new Label(commonDBCPComposite, SWT.NONE);
		commonsDBCPLabel.setText(Messages.TeradataProjectPrefPage_42);
		
		commonsDBCPText = new Text(commonDBCPComposite, SWT.BORDER);
		GridData  gd_commonsDBCPText = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd_commonsDBCPText.horizontalIndent = 20;
		commonsDBCPText.setLayoutData(gd_commonsDBCPText);
		
		Button commonsDBCPButton = new Button(commonDBCPComposite, SWT.NONE);
		commonsDBCPButton.setText(Messages.TeradataProjectPrefPage_43);
		commonsDBCPButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e)
			{
				chooseJarFile(commonsDBCPText);
			}
		});
		
		//common servlet API
		Composite commonServletAPIComposite = new Composite(projectLibrariesGroup, SWT.NONE);
		GridData  gd_commonServletAPIComposite = new GridData(SWT.FILL, SWT.CENTER, true, false);
		commonServletAPIComposite.setLayoutData(gd_commonServletAPIComposite);
		GridLayout  gridLayout_7 = new GridLayout();
		gridLayout_7.numColumns = 3;
		commonServletAPIComposite.setLayout(gridLayout_7);
		
		Label servletAPILabel = new Label(commonServletAPIComposite, SWT.NONE);
		servletAPILabel.setText(Messages.TeradataProjectPrefPage_44);
		
		commonsServletAPIText = new Text(commonServletAPIComposite, SWT.BORDER);
		GridData  gd_commonsServletAPIText = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd_commonsServletAPIText.horizontalIndent = 53;
		commonsServletAPIText.setLayoutData(gd_commonsServletAPIText);
		
		Button commonsServletAPIButton = new Button(commonServletAPIComposite, SWT.NONE);
		commonsServletAPIButton.setText(Messages.TeradataProjectPrefPage_45);
		commonsServletAPIButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e)
			{
				chooseJarFile(commonsServletAPIText);
			}
		});
		//ibatis
		Composite ibatisComposite = new Composite(projectLibrariesGroup, SWT.NONE);
		GridData  gd_ibatisComposite = new GridData(SWT.FILL, SWT.CENTER, true, false);
		ibatisComposite.setLayoutData(gd_ibatisComposite);
		GridLayout  gridLayout_4 = new GridLayout();
		gridLayout_4.numColumns = 3;
		ibatisComposite.setLayout(gridLayout_4);
		Label iBatisLabel = new Label(ibatisComposite, SWT.NONE);
		iBatisLabel.setText(Messages.TeradataProjectPrefPage_16);
		
		ibatsText = new Text(ibatisComposite, SWT.BORDER);
		ibatsText.setEditable(false);
		ibatsText.setBackground(background);
		GridData  gd_ibatsText = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd_ibatsText.horizontalIndent = 81;
		ibatsText.setLayoutData(gd_ibatsText);
		
		Button ibatisBrowseButton = new Button(ibatisComposite, SWT.NONE);
		ibatisBrowseButton.setText(Messages.TeradataProjectPrefPage_17);
		ibatisBrowseButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e)
			{
				chooseJarFile(ibatsText);
			}
		});
	}
	
	//
	//Initialize field from the data in the preferenceStore
	//
	protected void init()
	{
		//Initialize project folders.
		ignore = true;
		// Folder values are loaded with ignore set so no validation fires per field; as a result a
		// stored value that would fail validation shows no error until the next edit of a folder
		// field.
		srcJavaText.setText(preferenceStore.getSrcJava());
		srcConfigText.setText(preferenceStore.getSrcConfig());
		srcResourceText.setText(preferenceStore.getSrcResource());
		srcSQLText.setText(preferenceStore.getSrcSQL());
		testConfigText.setText(preferenceStore.getTestConfig());
		testJavaText.setText(preferenceStore.getTestJava());
		outputText.setText(preferenceStore.getOutPut());
		// Library texts have no modify listeners, so clearing ignore before filling them changes
		// nothing for them.
		ignore = false;
		//Initial project libraries
		SpringText.setText(preferenceStore.getSpring());
		SpringTestTexT.setText(preferenceStore.getSpringTest());
		testNGText.setText(preferenceStore.getTestNG());
		commonsLogText.setText(preferenceStore.getCommonLogging());
		ibatsText.setText(preferenceStore.getIBatis());	
		commonsPoolText.setText(preferenceStore.getCommonPool());
		commonsDBCPText.setText(preferenceStore.getCommonDBCP());
		commonsServletAPIText.setText(preferenceStore.getServletAPI());
	}
	
	public void init(IWorkbench workbench) {
		// Called by the workbench when the page is created; it gives the page the JFace store
		// wrapped by preferenceStore, separate from the field copying done by init().
		setPreferenceStore(preferenceStore.getPreferenceStore());
	}

	//
	// Returns true if is OK to leave this page
	//
	public boolean okToLeave()
	{
		boolean ok = true;
		// ok is overwritten by the superclass result, so leaving the page depends only on
		// PreferencePage's check of the valid state that updateStatus sets.
		ok = super.okToLeave();
		return ok;
	}

	//
	// Performs actions when the Apply button is pressed
	//
	protected void performApply()
	{
		// Apply and OK both go through saveOptions, so they write exactly the same fields.
		saveOptions();
	}

	//
	// Save option data stored in UI components into data presentation layer.
	//
	private void saveOptions()
	{
		ignore = true;
		// Copies every field to the store one to one, mirroring the reads in init; a field added
		// to the page needs a matching line here, in init and in performDefaults.
		preferenceStore.setSrcJava(srcJavaText.getText());
		preferenceStore.setSrcConfig(srcConfigText.getText());
		preferenceStore.setSrcResource(srcResourceText.getText());
		preferenceStore.setSrcSQL(srcSQLText.getText());
		preferenceStore.setTestConfig(testConfigText.getText());
		preferenceStore.setTestJava(testJavaText.getText());
		preferenceStore.setOutPut(outputText.getText());
		ignore = false;
		preferenceStore.setSpring(SpringText.getText());
		preferenceStore.setSpringTest(SpringTestTexT.getText());
		preferenceStore.setTestNG(testNGText.getText());
		preferenceStore.setCommonLogging(commonsLogText.getText());
		preferenceStore.setIBatis(ibatsText.getText());
		preferenceStore.setCommonPool(commonsPoolText.getText());
		preferenceStore.setCommonDBCP(commonsDBCPText.getText());
		preferenceStore.setServletAPI(commonsServletAPIText.getText());
		
	}

	//
	// Performs special processing when this page's Cancel button is pressed.
	//
	public boolean performCancel()
	{
		boolean ok = true;
		// Nothing is written to the store here, so edits still in the fields are not saved.
		ok = super.performCancel();
		return ok;
	}

	//
	// Performs special processing when this page's Defaults button has been pressed.
	protected void performDefaults()
	{
		//Initialize project folders.
		srcJavaText.setText("src/java");
		// Defaults only fill the fields; they reach the store on Apply or OK. ignore is not set
		// here, so each folder setText re-runs validation; earlier results are replaced, and the
		// call made after outputText is set reflects all the folder defaults together.
		srcConfigText.setText("src/config");
		srcResourceText.setText("src/resource");
		srcSQLText.setText("src/sql");
		testConfigText.setText("test/config");
		testJavaText.setText("test/java");
		outputText.setText("bin");
		// Library defaults come from TeradataProjectFilesService.getTerdataLibs by jar name; these
		// names differ from the files chooseRoot looks for, e.g. testng-jdk15.jar here versus
		// testng-5.8-jdk15.jar there.
		ibatsText.setText(TeradataProjectFilesService.getTerdataLibs("ibatis.jar"));
		commonsLogText.setText(TeradataProjectFilesService.getTerdataLibs("commons-logging.jar"));
		testNGText.setText(TeradataProjectFilesService.getTerdataLibs("testng-jdk15.jar"));
		SpringTestTexT.setText(TeradataProjectFilesService.getTerdataLibs("spring-test.jar"));
		SpringText.setText(TeradataProjectFilesService.getTerdataLibs("spring.jar"));
		commonsPoolText.setText(TeradataProjectFilesService.getTerdataLibs("commons-pool.jar"));
		commonsDBCPText.setText(TeradataProjectFilesService.getTerdataLibs("commons-dbcp.jar"));
		commonsServletAPIText.setText(TeradataProjectFilesService.getTerdataLibs("servlet-api.jar"));
		super.performDefaults();
	}

	//
	// Performs special processing when this page's Help button is pressed.
	public void performHelp()
	{
		super.performHelp();
	}

	//
	// Performs special processing when this page's OK button is pressed.
	//
	public boolean performOk()
	{
		boolean ok = true;
		// Saves and always returns true, so the dialog is allowed to close.
		saveOptions();
		return ok;
	}

	/**
	 * Choose a jar file from the file system.
	 * Open up a file selection dialog.
	 * @param jarText
	 */
	private void chooseJarFile(Text jarText)
	{
		// Only the first call configures the dialog: a jar filter plus a second filter from
		// Messages, starting in the workspace root's file-system location. A null result from open
		// means the dialog was cancelled, and jarText keeps its old text.
		if (fileDialog == null)
		{
			fileDialog = new FileDialog(getShell(), SWT.OPEN);
			fileDialog.setFilterExtensions(new String[] {"*.jar", Messages.TeradataProjectPrefPage_23}); //$NON-NLS-2$
			fileDialog.setFilterPath(ResourcesPlugin.getWorkspace().getRoot().getLocation().toString());
		}
		String file = fileDialog.open();
		if (file != null) {
			jarText.setText(file);
		}
	}	

	private void chooseRoot()
	{
		// Each library path is the chosen directory plus a fixed relative path joined with
		// backslashes, e.g. a chosen D:\spring gives D:\spring\dist\spring.jar for the Spring
		// field.
		if(dirDialog==null)
		{
			dirDialog = new DirectoryDialog(getShell(), SWT.OPEN);
			dirDialog.setFilterPath(ResourcesPlugin.getWorkspace().getRoot().getLocation().toString());
		}
		String file = dirDialog.open();
		if (file != null) 
		{
			// One list is passed to every validateFileLocation call, so whatever entries those
			// calls add accumulate and are reported together in a single dialog.
			ArrayList deficientList = new ArrayList();
			// Each field is set to the string validateFileLocation returns, not to the built path
			// itself.
			SpringText.setText(TeradataProjectFilesService.validateFileLocation(file+"\\dist\\spring.jar", deficientList));
			SpringTestTexT.setText(TeradataProjectFilesService.validateFileLocation(file+"\\dist\\modules\\spring-test.jar", deficientList));
			testNGText.setText(TeradataProjectFilesService.validateFileLocation(file+"\\lib\\testng\\testng-5.8-jdk15.jar", deficientList));
			commonsLogText.setText(TeradataProjectFilesService.validateFileLocation(file+"\\lib\\jakarta-commons\\commons-logging.jar", deficientList));
			commonsPoolText.setText(TeradataProjectFilesService.validateFileLocation(file+"\\lib\\jakarta-commons\\commons-pool.jar", deficientList));
			commonsDBCPText.setText(TeradataProjectFilesService.validateFileLocation(file+"\\lib\\jakarta-commons\\commons-dbcp.jar", deficientList));
			commonsServletAPIText.setText(TeradataProjectFilesService.validateFileLocation(file+"\\lib\\j2ee\\servlet-api.jar", deficientList));
			ibatsText.setText(TeradataProjectFilesService.validateFileLocation(file+"\\lib\\ibatis\\ibatis-2.3.4.726.jar", deficientList));
			
			// The error dialog appears only when at least one entry was added; the fields have
			// already been updated either way.
			if(deficientList.size()!=0)
				MessageDialog.openError(getShell(), Messages.TeradataProjectPrefPage_48, formatList(deficientList));
		}
		
	}
	
    //format the deficient file list
	String formatList(ArrayList list)
	{
		// Starts with a header message and appends each element's toString with no separator in
		// between; e.g. header H and list [a, b] give Hab, and an empty list gives just H.
		StringBuffer record = new StringBuffer(Messages.TeradataProjectPrefPage_49);
		
		for(int i=0; i<list.size();i++)
			record.append(list.get(i));
		
		return record.toString();
	}
	
    
	
	/**
	   * Update the page state to match the current message.
	   */
	  public void updateStatus(String message) {
	    // A null message clears the error and marks the page valid; any text is shown as the error
	    // and makes the page invalid, which okToLeave then reports.
	    setErrorMessage(message);
	    setValid(message == null);
	  }

	  /**
	   * Checks in a fixed order and returns the first failure as label plus message, or null when
	   * all pass: nesting, duplicate, empty, a forbidden substring, then workspace path syntax.
	   * Because isParent runs first and treats text shorter than two characters as a parent, an
	   * empty or one-character field gets the nesting message, not the empty one.
	   */
	  String validateSrcFolder(String label, Text t)
	  {
	  	//parent is not allowed
	  	if(isParent(t)){
	  		return label + Messages.TeradataProjectPrefPage_36;
	  	}
	  	
	  	//set it already
	  	if(alreadySet(t)){
	  		return label + Messages.TeradataProjectPrefPage_37;
	  	}
	  	if((t.getText()==null) || (t.getText().length()==0) )
	  		return label + Messages.TeradataProjectPrefPage_24;
	  	
	  	// The text is rejected if it contains the Messages.TeradataProjectPrefPage_25 string
	  	// anywhere.
	  	if(t.getText().indexOf(Messages.TeradataProjectPrefPage_25)!=-1){
	  		return label + Messages.TeradataProjectPrefPage_26;
	  	} else 
			{
				// Builds a path from the workspace root's project-relative path made absolute, two
				// message pieces and the field text, and has the workspace validate it as a folder
				// path; only ERROR severity fails, so warnings pass.
				String prjPath = ResourcesPlugin.getWorkspace().getRoot().getProjectRelativePath().makeAbsolute().toOSString();
				String path = prjPath + Messages.TeradataProjectPrefPage_27
				+ Messages.TeradataProjectPrefPage_28 + t.getText();
				IStatus status = ResourcesPlugin.getWorkspace().validatePath(path, IResource.FOLDER);
				if (status.getSeverity() == IStatus.ERROR) {
					//Invalid 
					return label + Messages.TeradataProjectPrefPage_29 + t.getText();
					
				}
				
			}
	  	return null;
	  }
	  
	  /**
	   * Runs on every folder-field edit unless ignore is set. It stops at the first field that
	   * fails, in page order, so only one error shows at a time and fixing it may reveal the next
	   * one.
	   */
	  private void validateSourceFolder()
	  {
		  //less noises
		  if(ignore)
			  return;
		  String returnMessage = null;

		  returnMessage = validateSrcFolder(Messages.TeradataProjectPrefPage_30, srcJavaText);
		  
		  if(returnMessage ==null)
			  returnMessage = validateSrcFolder(Messages.TeradataProjectPrefPage_31, srcConfigText); 
		  
		  if(returnMessage ==null)
			  returnMessage = validateSrcFolder(Messages.TeradataProjectPrefPage_32, srcResourceText); 
		  
		  if(returnMessage ==null)
			  returnMessage = validateSrcFolder(Messages.TeradataProjectPrefPage_46, srcSQLText); 
		  
		  if(returnMessage ==null)
			  returnMessage = validateSrcFolder(Messages.TeradataProjectPrefPage_33,testConfigText); 
		  
		  if(returnMessage ==null)
			  returnMessage = validateSrcFolder(Messages.TeradataProjectPrefPage_34,testJavaText); 
		  
		  if(returnMessage ==null)
			  returnMessage = validateSrcFolder(Messages.TeradataProjectPrefPage_35,outputText);
		  
		  // Called with null when every field passes, which clears any earlier error and makes the
		  // page valid again.
		  updateStatus(returnMessage);
	  }
	  
	  
	  /**
	   * Judge if this location had been set
	   * 
	   * @param t
	   * @return true - the location is already set
	   * 		 false - not set
	   */
	  boolean alreadySet(Text t)
	  {
	  	// The t != field checks skip comparing a field with itself. Comparison is exact, so
	  	// "src/java" and "src/java/" are not equal here, though isParent flags that pair when the
	  	// shorter one is checked. outputText is not among the six compared fields, but validating
	  	// outputText itself still compares it with all six.
	  	if((t!=srcConfigText)&&srcConfigText.getText().equals(t.getText()))
	  		return true;
	  	if((t!=srcJavaText)&&srcJavaText.getText().equals(t.getText()))
	  		return true;
	  	if((t!=srcResourceText)&&srcResourceText.getText().equals(t.getText()))
	  		return true;
	  	if((t!=srcSQLText)&&srcSQLText.getText().equals(t.getText()))
	  		return true;
	  	if((t!=testConfigText)&&testConfigText.getText().equals(t.getText()))
	  		return true;
	  	if((t!=testJavaText)&&testJavaText.getText().equals(t.getText()))
	  		return true;
	  	return false;
	  }
	  
	  /**
	   * Judge if this location is parent
	   * 
	   * @param t
	   * @return true - another folder lies inside this location
	   * 		 false - otherwise
	   */
	  boolean isParent(Text t)
	  {
	  	
	  	// Text shorter than two characters counts as a parent at once. Otherwise trailing '/' and
	  	// then trailing '\' are stripped and one '/' appended, and t is a parent if another of the
	  	// six fields starts with that prefix. E.g. "src//" becomes "src/", which "src/java" starts
	  	// with, so true; "src/java" becomes "src/java/", which "src/javadoc" does not start with,
	  	// so sibling names that share a prefix are not flagged.
	  	String s = t.getText();
	  	if(s.length()<2) //So far as to parent
	  		return true;
	  		
	  	int index=0;
	  	index = s.lastIndexOf("/");
	  	// lastIndexOf is recomputed after each cut; the loop ends once the text is empty or its
	  	// last character is not a '/', for instance "a//" trims to "a" after two passes.
	  	while( s.length()>0 && (s.length()-1)==index)
	  	{
	  		s = s.substring(0, index);
	  		index = s.lastIndexOf("/");
	  	}
	  	
	  	
	  	// Backslashes are trimmed only after slashes, with the same loop, so only a run of
	  	// trailing '\' characters left after the '/' pass is removed.
	  	index = s.lastIndexOf("\\");
	  	while( s.length()>0 && (s.length()-1)==index)
	  	{
	  		s = s.substring(0, index);
	  		index = s.lastIndexOf("\\");
	  	}
	  	
	  	// The appended '/' makes the prefix match whole path segments only, so "src" matches
	  	// "src/java" but not "srcx".
	  	s=s+"/";
		
	  	if((t!=srcConfigText)&&srcConfigText.getText().startsWith(s))
	  		return true;
	  	if((t!=srcJavaText)&&srcJavaText.getText().startsWith(s))
	  		return true;
	  	if((t!=srcResourceText)&&srcResourceText.getText().startsWith(s))
	  		return true;
	  	if((t!=srcSQLText)&&srcSQLText.getText().startsWith(s))
	  		return true;
	  	if((t!=testConfigText)&&testConfigText.getText().startsWith(s))
	  		return true;
	  	if((t!=testJavaText)&&testJavaText.getText().startsWith(s))
	  		return true;
	  	
	  	return false;
	  }
}
