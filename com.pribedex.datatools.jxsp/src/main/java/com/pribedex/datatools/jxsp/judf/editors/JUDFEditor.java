/*
 * Edits the XML attribute file of a Java user-defined function in an Eclipse form and writes it
 * back on save. init parses the input file into a JXSPAttributes model (prop), and
 * createPartControl then builds read-only rows for source location, package and class, plus a
 * method combo and an empty "Class Signature" area. The return and parameter panels are built only
 * once a schema arrives through addRoutineParamters or setRoutine. setRoutine reflects on the Java
 * source to fill the combo and the panels. Picking a method or browsing for a source pushes
 * changes through the IJXSPSource set by setSourceManager and marks the editor dirty. doSave
 * copies parameter attributes from the udf into prop and streams prop into the target file.
 */
package com.pribedex.datatools.jxsp.judf.editors;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogUserDefinedFunction;
import com.pribedex.datatools.dtp.util.rules.ITeradataNameValidator;
import com.pribedex.datatools.dtp.util.rules.ReservedWordChecker;
import com.pribedex.datatools.dtp.util.rules.TeradataNameValidator;
import com.pribedex.datatools.jxsp.IJXSPPage;
import com.pribedex.datatools.jxsp.IJXSPSource;
import com.pribedex.datatools.jxsp.JXSPAttributes;
import com.pribedex.datatools.jxsp.JXSPJavaReflectionUtil;
import com.pribedex.datatools.jxsp.JXSPJavaUtil;
import com.pribedex.datatools.jxsp.JXSPSQLUtil;
import com.pribedex.datatools.jxsp.MethodProps;
import com.pribedex.datatools.jxsp.ProcedureTypeManager;
import com.pribedex.datatools.jxsp.editors.IAttribEditor;
import com.pribedex.datatools.jxsp.judf.panels.JUDFReturnScalarPanel;
import com.pribedex.datatools.jxsp.judf.panels.JUDFTableSummary;
import com.pribedex.datatools.jxsp.panels.JXSPSummaryPanel;
import com.pribedex.datatools.sqldev.dialogs.CreateRoutineDialog;
import com.pribedex.datatools.sqldev.dialogs.createroutine.ICreateRoutineDialog;
import com.pribedex.datatools.sqldev.util.IPersistSqlCallback;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import java.io.InputStream;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.internal.core.definition.DatabaseDefinitionRegistryImpl;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.views.navigator.ResourceComparator;

public final class JUDFEditor extends EditorPart implements
		ICreateRoutineDialog, IJXSPPage, IAttribEditor {

    /**
     * Shared logger; every failure path in this editor logs the exception here before showing an
     * error dialog.
     */
    private static Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.jxsp");

	/**
	 * Public identifier for this editor; code that opens or looks up the editor by id must use
	 * exactly this string.
	 */
	public static final String ID = "com.pribedex.datatools.jsxp.editors.PropertyEditor";

	/**
	 * Dirty flag read by isDirty; setChanged() sets it and fires PROP_DIRTY, setSaved() clears it
	 * and fires PROP_DIRTY, while setChanged(boolean) only assigns it.
	 */
	private boolean containsChanges = false;
	/**
	 * Becomes true when the user confirms a source file from a different project, which also
	 * resets the jar list; read and cleared through the package-private accessors near the end of
	 * the class.
	 */
	private boolean jarReset = false;

	private Composite top = null;
	private Canvas packageNameCanvas = null;
	private Label packageNameLabel = null;
	private Text pakageNameText = null;
	private Canvas classNameCanvas = null;
	private CLabel classLabel = null;
	private Text classText = null;
	private Canvas sourceLocation = null;
	private Label sourceLocationLabel = null;
	private Text sourceLocationText = null;
	/**
	 * Attribute model parsed in init; all widgets are filled from it and doSave serializes it, so
	 * every other method assumes init succeeded.
	 */
	private JXSPAttributes prop = null;
	private Canvas methodCanvas = null;
	private Label methodNameLabel = null;
	private Composite parameterSummaryComposite = null;
	private CreateRoutineDialog.RoutineType routineType;
	/**
	 * Resolved from the selected schema's database in createSummaryPanel and again in setRoutine;
	 * passed to the panels and to updateParamAttributes in doSave.
	 */
	private DatabaseDefinition databaseDefinition;
	/**
	 * Null until addRoutineParamters or setRoutine supplies a schema; needSchema reports this, and
	 * the summary and return panels are created only once it is non-null.
	 */
	private Schema selectedSchema;
	private IPersistSqlCallback callback;
	/**
	 * Parameter summary panel, created in createSummaryPanel; setRoutine and setActiveState call
	 * it directly, so they depend on a schema having been set first.
	 */
	private JXSPSummaryPanel panel = null;
	private ITeradataNameValidator nameValidator;
	private ReservedWordChecker reservedWordChecker;
	private Group topGroup = null;
	private Group parameterGroup = null;
	private Combo methodCombo = null;
	private Button browsebutton = null;
	/**
	 * Supplied through setSourceManager; updatefromSource, updateAttributesFromSource and
	 * selectSourceLocation all delegate to it.
	 */
	private IJXSPSource sourceManager = null;
	/**
	 * Last selection returned by the browse dialog, reused as that dialog's initial selection the
	 * next time it opens.
	 */
	private Object[] elements = null;
	private TeradataCatalogUserDefinedFunction udf = null;
	/**
	 * Exactly one of returnPanel and returnTablePanel is created by createReturnSummaryPanel,
	 * chosen by prop's JUDF type; the other stays null.
	 */
	private JUDFReturnScalarPanel returnPanel = null;
	private JUDFTableSummary returnTablePanel = null;


	/**
	 * Finds the container named by prop, derives the file name with getValidFileName, then copies
	 * parameter data from the udf into prop and writes prop's content stream into that file,
	 * creating it when absent.
	 */
	public void doSave(IProgressMonitor monitor) {
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		IResource resource = root.findMember(new Path(prop
				.getMultiEditorContainerName()));
		if (resource != null && resource.exists() && resource instanceof IContainer) {
			IContainer container = (IContainer) resource;
			IFile file = container.getFile(new Path(JXSPJavaUtil
					.getValidFileName(prop.getMultiEditorFileName(), prop
							.getProcedureType())));
			try {
				// Runs before openContentStream so the serialized content already includes the
				// parameter attributes taken from the udf and database definition.
				JXSPSQLUtil.updateParamAttributes(prop, udf,
						databaseDefinition, true);
				InputStream stream = prop.openContentStream();
				// Both branches pass force=true; setContents also keeps local history
				// (keepHistory=true).
				if (file.exists()) {
					file.setContents(stream, true, true, monitor);
				} else {
					file.create(stream, true, monitor);
				}
				stream.close();
				// Clears the dirty flag and fires PROP_DIRTY only after a successful write.
				setSaved();
			} catch (Exception e) {
                logger.error(e.getMessage(), e);
				MessageDialog
						.openError(
								getSite().getShell(),
								Messages.getString("JUDFEditor.17"),
								Messages.getString("JUDFEditor.1") + JXSPJavaUtil.getValidFileName(prop.getMultiEditorFileName(), prop.getProcedureType()));
			}
			// Reports one unit of work whether or not the write succeeded.
			monitor.worked(1);
			return;

		} else {
			// Container missing, not existing or not a folder or project: nothing is written and
			// the dirty flag is left as it was.
			MessageDialog.openError(getSite().getShell(), Messages
					.getString("JUDFEditor.14"), Messages
					.getString("JUDFEditor.15")
					+ prop.getMultiEditorContainerName()
					+ Messages.getString("JUDFEditor.16"));
		}

	}

	public void doSaveAs() {
		// Do Nothing.
	}

	/**
	 * @param site
	 * @param input
	 */
	public void init(IEditorSite site, IEditorInput input)
			throws PartInitException {

		// Site and input are set before the contents are read; this class's setInput override also
		// fires title and input change events.
		setSite(site);
		setInput(input);
		try {
			// The cast expects a FileEditorInput; any other input type throws ClassCastException,
			// which the catch below turns into a PartInitException.
			InputStream is = ((FileEditorInput) input).getFile().getContents();
			// "JUDF" selects the routine kind of the attribute model before the XML is loaded into
			// it.
			prop = new JXSPAttributes("JUDF");
			prop.loadFromXML(is);
		} catch (Exception e) {
		    logger.error(e.getMessage(), e);
			// Any read or parse failure stops the editor from opening; the underlying cause is
			// only logged.
			throw new PartInitException(Messages.getString("JUDFEditor.18"));
		}
	}

	/**
	 * @see org.eclipse.ui.ISaveablePart#isDirty()
	 */
	public boolean isDirty() {
		return containsChanges;
	}

	/**
	 * @see org.eclipse.ui.ISaveablePart#isSaveAsAllowed()
	 */
	public boolean isSaveAsAllowed() {
		return containsChanges;
	}

	/**
	 * @param parent
	 */
	public void createPartControl(Composite parent) {
		// Attaches the JUDF class-definition help topic to the whole editor area.
		JXSPJavaUtil.assignHelpContext(parent, ProcedureTypeManager.getTypeHelp("JUDF", "classDefiniton"));
		GridLayout gridLayout;
		gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		gridLayout.makeColumnsEqualWidth = false;
		// Single column, so every group and row below stacks vertically.
		top = new Composite(parent, SWT.NONE);
		top.setLayout(gridLayout);
		// Order matters: topGroup must exist before the row canvases that use it as parent,
		// parameterGroup before parameterSummaryComposite, and setValues last because it writes
		// into the text fields created here.
		createTopGroup();
		createsourceLocation();
		createpackageNameCanvas();
		createclassNameCanvas();
		createMethodCanvas();
		createParameterGroup();
		createParameterSummaryComposite();
		setValues();
	}

	public void setFocus() {
	}

	/**
	 * This method initializes packageNameCanvas
	 *
	 */
	private void createpackageNameCanvas() {
		// Builds a two-column row inside topGroup: a right-aligned label and a read-only text that
		// takes the remaining width.
		GridData gridData2 = new GridData();
		gridData2.horizontalAlignment = GridData.FILL;
		gridData2.grabExcessHorizontalSpace = true;
		gridData2.verticalAlignment = GridData.CENTER;
		GridData gridData1 = new GridData();
		gridData1.horizontalAlignment = GridData.END;
		gridData1.horizontalIndent = 5;
		gridData1.verticalAlignment = GridData.CENTER;
		GridLayout gridLayout1 = new GridLayout();
		gridLayout1.numColumns = 2;
		GridData gridData = new GridData();
		gridData.verticalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = false;
		gridData.grabExcessVerticalSpace = false;
		gridData.widthHint = 30;
		gridData.horizontalAlignment = GridData.FILL;
		packageNameCanvas = new Canvas(topGroup, SWT.NONE);
		packageNameCanvas.setLayoutData(gridData);
		packageNameCanvas.setLayout(gridLayout1);
		packageNameLabel = new Label(packageNameCanvas, SWT.NONE);
		packageNameLabel.setText("Package Name:");
		packageNameLabel.setLayoutData(gridData1);
		pakageNameText = new Text(packageNameCanvas, SWT.BORDER);
		// Read-only; the package is only changed by picking a new source file in
		// selectSourceLocation.
		pakageNameText.setEditable(false);
		pakageNameText.setLayoutData(gridData2);
		pakageNameText.setToolTipText(Messages.getString("JUDFEditor.2"));
	}

	/**
	 * This method initializes classNameCanvas
	 *
	 */
	private void createclassNameCanvas() {
		// Same label-plus-read-only-text row as the package row, with a wider indent before the
		// label.
		GridData gridData5 = new GridData();
		gridData5.horizontalAlignment = GridData.FILL;
		gridData5.grabExcessHorizontalSpace = true;
		gridData5.verticalAlignment = GridData.CENTER;
		GridData gridData4 = new GridData();
		gridData4.horizontalAlignment = GridData.END;
		gridData4.horizontalIndent = 15;
		gridData4.verticalAlignment = GridData.CENTER;
		GridLayout gridLayout2 = new GridLayout();
		gridLayout2.numColumns = 2;
		GridData gridData3 = new GridData();
		gridData3.horizontalAlignment = GridData.FILL;
		gridData3.grabExcessHorizontalSpace = false;
		// -1 equals SWT.DEFAULT, so the layout computes the row's natural width.
		gridData3.widthHint = -1;
		gridData3.verticalAlignment = GridData.CENTER;
		classNameCanvas = new Canvas(topGroup, SWT.NONE);
		classNameCanvas.setLayoutData(gridData3);
		classNameCanvas.setLayout(gridLayout2);
		classLabel = new CLabel(classNameCanvas, SWT.NONE);
		classLabel.setText("Class Name:");
		classLabel.setLayoutData(gridData4);
		classText = new Text(classNameCanvas, SWT.BORDER);
		classText.setEditable(false);
		classText.setLayoutData(gridData5);
		classText.setToolTipText(Messages.getString("JUDFEditor.3"));
	}

	/**
	 * This method initializes sourceLocation
	 *
	 */
	private void createsourceLocation() {
		// Three-column row: label, read-only path text, then the browse button that is the only
		// way to change the source location.
		GridData gridData8 = new GridData();
		gridData8.horizontalAlignment = GridData.FILL;
		gridData8.grabExcessHorizontalSpace = true;
		gridData8.verticalAlignment = GridData.CENTER;
		GridData gridData7 = new GridData();
		gridData7.horizontalAlignment = GridData.END;
		gridData7.verticalAlignment = GridData.CENTER;
		GridLayout gridLayout3 = new GridLayout();
		gridLayout3.numColumns = 3;
		GridData gridData6 = new GridData();
		gridData6.widthHint = -1;
		gridData6.horizontalAlignment = GridData.FILL;
		gridData6.verticalAlignment = GridData.CENTER;
		gridData6.grabExcessHorizontalSpace = true;
		// Fixed height hint of 30 pixels keeps the button row from collapsing.
		gridData6.heightHint = 30;
		sourceLocation = new Canvas(topGroup, SWT.NONE);
		sourceLocation.setLayoutData(gridData6);
		sourceLocation.setLayout(gridLayout3);
		sourceLocationLabel = new Label(sourceLocation, SWT.NONE);
		sourceLocationLabel.setText("Source Location:");
		sourceLocationLabel.setLayoutData(gridData7);
		sourceLocationText = new Text(sourceLocation, SWT.BORDER);
		sourceLocationText.setLayoutData(gridData8);
		sourceLocationText.setToolTipText(Messages
				.getString("JUDFEditor.4"));
		sourceLocationText.setToolTipText(Messages
				.getString("JUDFEditor.5"));
		sourceLocationText.setEditable(false);
		browsebutton = new Button(sourceLocation, SWT.NONE);
		browsebutton.setText(Messages.getString("JUDFEditor.6"));
		browsebutton.setToolTipText(Messages.getString("JUDFEditor.7")); //$NON-NLS-1$
		// Pressing the button opens the workspace picker through selectSourceLocation.
		browsebutton.addSelectionListener(new SelectionAdapter() {
			/*
			 * (non-Javadoc)
			 *
			 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			public void widgetSelected(SelectionEvent e) {
				selectSourceLocation();
			}
		});

	}

	/**
	 * Copies prop into the text fields; createPartControl calls it once, after every field exists.
	 */
	void setValues() {
		updateDialogAttributes(prop);
	}

	public String getSourceLocation() {
		return prop.getSourceLocation();
	}


	/**
	 * This method initializes methodCanvas
	 *
	 */
	private void createMethodCanvas() {
		GridData gridData10 = new GridData();
		gridData10.horizontalAlignment = GridData.END;
		gridData10.horizontalIndent = 10;
		gridData10.verticalAlignment = GridData.CENTER;
		GridLayout gridLayout4 = new GridLayout();
		gridLayout4.numColumns = 2;
		GridData gridData9 = new GridData();
		gridData9.horizontalAlignment = GridData.FILL;
		gridData9.grabExcessHorizontalSpace = true;
		gridData9.verticalAlignment = GridData.CENTER;
		methodCanvas = new Canvas(topGroup, SWT.NONE);
		methodCanvas.setLayoutData(gridData9);
		methodCanvas.setLayout(gridLayout4);
		methodNameLabel = new Label(methodCanvas, SWT.NONE);
		// The ampersand makes "M" the mnemonic for this label.
		methodNameLabel.setText("&Method Name:");
		methodNameLabel.setLayoutData(gridData10);
		createMethodCombo();
	}

	/**
	 * @param message
	 * @see com.pribedex.datatools.jxsp.editors.IAttribEditor#updateStatus(java.lang.String)
	 */
	public void updateStatus(String message) {
	}

	/**
	 * @param attrib
	 * @see com.pribedex.datatools.jxsp.editors.IAttribEditor#updateFileAttributes(com.pribedex.datatools.jxsp.JXSPAttributes)
	 */
	public void updateFileAttributes(JXSPAttributes attrib) {
	}

	/**
	 * @param attrib
	 * @see com.pribedex.datatools.jxsp.editors.IAttribEditor#updateDialogAttributes(com.pribedex.datatools.jxsp.JXSPAttributes)
	 */
	public void updateDialogAttributes(JXSPAttributes attrib) {

		// A null package, which selectSourceLocation stores for a default-package source, is shown
		// as an empty string because SWT Text.setText rejects null.
		String  packageName = attrib.getPackageName();
		if (packageName == null ){
			packageName = "";
		}
		pakageNameText.setText(packageName);
		classText.setText(attrib.getClassName());
		sourceLocationText.setText(attrib.getSourceLocation());
	}

	/**
	 * @return attrib
	 * @see com.pribedex.datatools.jxsp.editors.IAttribEditor#getJXSPAttributes()
	 */
	public JXSPAttributes getJXSPAttributes() {
		return prop;
	}

	/**
	 * This method initializes parameterSummaryComposite
	 *
	 */
	private void createParameterSummaryComposite() {
		// Fills all space left in the signature group; the return and parameter panels are added
		// into it later, once a schema is known.
		GridData gridData12 = new GridData();
		gridData12.horizontalAlignment = GridData.FILL;
		gridData12.grabExcessHorizontalSpace = true;
		gridData12.grabExcessVerticalSpace = true;
		gridData12.verticalAlignment = GridData.FILL;
		parameterSummaryComposite = new Composite(parameterGroup, SWT.NONE);
		parameterSummaryComposite.setLayout(new GridLayout());
		parameterSummaryComposite.setLayoutData(gridData12);
	}

	/**
	 * @param schema
	 * @param udf
	 */
	public void addRoutineParamters(Schema schema,
			TeradataCatalogUserDefinedFunction udf) {
		// Stores the schema and udf; the panels are built only when the schema is non-null,
		// otherwise setRoutine can still build them later from the udf's own schema.
		this.selectedSchema = schema;
		this.udf = udf;
		if (selectedSchema != null) {
			createReturnSummaryPanel();
			createSummaryPanel();
		}

	}

	/**
	 * @return
	 * @see com.pribedex.datatools.sqldev.dialogs.createroutine.ICreateRoutineDialog#getShell()
	 */
	public Shell getShell() {
		// Uses the top composite's shell, so it is valid only after createPartControl.
		return top.getShell();
	}

	/**
	 *
	 * @see com.pribedex.datatools.sqldev.dialogs.createroutine.ICreateRoutineDialog#setChanged()
	 */
	public void setChanged() {
		// Firing PROP_DIRTY lets the workbench show the dirty marker and enable Save.
		containsChanges = true;
		firePropertyChange(PROP_DIRTY);
	}

	public void setChanged(boolean value) {
		// Assigns the flag without firing PROP_DIRTY, so the workbench's dirty marker is not
		// refreshed by this call.
		this.containsChanges = value;
	}

	/**
	 * @return nameValidator
	 * @see com.pribedex.datatools.sqldev.dialogs.createroutine.ICreateRoutineDialog#getNameValidator()
	 */
	public ITeradataNameValidator getNameValidator() {
		return nameValidator;
	}

	/**
	 * @return always false
	 * @see com.pribedex.datatools.sqldev.dialogs.createroutine.ICreateRoutineDialog#isDefinitionComplete(boolean)
	 */
	public boolean isDefinitionComplete(boolean forPersist) {
		// Returns false for both values of forPersist.
		return false;
	}

	/**
	 *
	 * @return callback
	 * @see com.pribedex.datatools.sqldev.dialogs.createroutine.ICreateRoutineDialog#getCallback()
	 */
	public IPersistSqlCallback getCallback() {
		return callback;
	}

	/**
	 *
	 * @see com.pribedex.datatools.sqldev.dialogs.createroutine.ICreateRoutineDialog#setSaved()
	 */
	public void setSaved() {
		this.containsChanges = false;
		firePropertyChange(PROP_DIRTY);
	}

	/**
	 *
	 * @param isActivated
	 */
	public void setActiveState(boolean isActivated) {
		// Forwards the state to the parameter panel, then refills the return panel that matches
		// prop's JUDF type: Scalar and Aggregate use the udf's return scalar and the Java return
		// type, Table uses the return table; for any other type only the parameter panel is
		// updated.
		panel.setActiveState(isActivated);
		if (prop.getJUDFType().equals("Scalar") || prop.getJUDFType().equals("Aggregate")) {
			returnPanel.addParameterInformation(udf.getReturnScalar(),
					databaseDefinition, prop.getReturnJavaType());
		} else if (prop.getJUDFType().equals("Table")) {
			returnTablePanel.addParameterInformation(udf.getReturnTable(),
					databaseDefinition, prop);
		}
	}

	/**
	 * This method initializes topGroup
	 *
	 */
	private void createTopGroup() {
		// Outer group holding every row; with the default single column each row stacks under the
		// previous one.
		GridLayout gridLayout5 = new GridLayout();
		gridLayout5.horizontalSpacing = 5;
		GridData gridData13 = new GridData();
		gridData13.horizontalAlignment = GridData.FILL;
		gridData13.grabExcessHorizontalSpace = true;
		gridData13.grabExcessVerticalSpace = true;
		gridData13.verticalAlignment = GridData.FILL;
		topGroup = new Group(top, SWT.NONE);
		topGroup.setText(Messages.getString("JUDFEditor.22"));
		topGroup.setLayout(gridLayout5);
		topGroup.setLayoutData(gridData13);
	}

	/**
	 * This method initializes parameterGroup
	 *
	 */
	private void createParameterGroup() {
		GridData gridData14 = new GridData();
		gridData14.horizontalAlignment = GridData.FILL;
		gridData14.grabExcessHorizontalSpace = true;
		gridData14.grabExcessVerticalSpace = true;
		gridData14.verticalAlignment = GridData.FILL;
		// Nested inside topGroup, so the class signature area sits below the method row and takes
		// the remaining space.
		parameterGroup = new Group(topGroup, SWT.NONE);
		parameterGroup.setLayout(new GridLayout());
		parameterGroup.setText("Class Signature");
		parameterGroup.setLayoutData(gridData14);
	}

	/**
	 * This method initializes methodCombo
	 *
	 */
	private void createMethodCombo() {
		GridData gridData11 = new GridData();
		gridData11.horizontalAlignment = GridData.FILL;
		gridData11.grabExcessHorizontalSpace = true;
		gridData11.verticalAlignment = GridData.CENTER;
		// READ_ONLY limits the user to the listed method names; each selection runs
		// updatefromSource.
		methodCombo = new Combo(methodCanvas, SWT.READ_ONLY);
		methodCombo.setLayoutData(gridData11);
		methodCombo.setToolTipText(Messages.getString("JUDFEditor.8"));
		methodCombo.addSelectionListener(new SelectionAdapter() {
			/*
			 * (non-Javadoc)
			 *
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			public void widgetSelected(SelectionEvent e) {
				updatefromSource();
			}
		});
	}

	/**
	 * @param udf
	 */
	public void setRoutine(TeradataCatalogUserDefinedFunction udf) {
		// Stores the udf, builds the panels from the udf's schema when no schema was given before,
		// then reflects on the source to fill the method combo and the return and parameter
		// panels.
		this.udf = udf;

		// The panels are built here only while selectedSchema is null, so repeated calls after a
		// schema is known do not build them again.
		if (selectedSchema == null && udf.getSchema() != null) {
			this.selectedSchema = udf.getSchema();
			createReturnSummaryPanel();
			createSummaryPanel();
		}

		if (selectedSchema != null) {

			// Re-resolved on every call so the panels receive the definition of the current
			// schema's database.
			databaseDefinition = DatabaseDefinitionRegistryImpl.INSTANCE
					.getDefinition(selectedSchema.getDatabase());

			try {
				// We could have changed source files, so lets change our method
				// signature.
				Object methodNames[] = JXSPJavaReflectionUtil.getMethodNames(
						prop, prop.getReturnJavaType());

				// Takes the names found for the return Java type together with prop's parameter
				// Java types and yields the parameter names and the index of the matching method.
				MethodProps mprops = JXSPJavaReflectionUtil.getMethodProps(
						prop, prop.getJavaTypes(), methodNames);
				String[] javaParamNames = mprops
						.getMethodParameterNames();

				panel.setJavaParamNames(javaParamNames);
				panel.initialize(udf, databaseDefinition, this);
				methodCombo.removeAll();
				// The combo keeps the order of methodNames, so getMethodIndex points into the same
				// list, and getOverLoadIndex later returns a position in that list.
				for (int i = 0; i < methodNames.length; i++) {
					methodCombo.add((String) methodNames[i]);
				}
				methodCombo.select(mprops.getMethodIndex());
				// Table functions fill the table return panel; Scalar and Aggregate share the
				// scalar return panel.
				if (prop.getJUDFType().equals("Table")) {
					returnTablePanel.addParameterInformation(udf.getReturnTable(),
							databaseDefinition, prop);
				} else if (prop.getJUDFType().equals("Scalar") ||
						prop.getJUDFType().equals("Aggregate")) {
					if (prop.getJUDFType().equals("Aggregate")) {
						// Aggregate functions also mark the udf as aggregate before the return
						// scalar is shown.
						udf.setAggregate(true);
					}
					returnPanel.addParameterInformation(
							udf.getReturnScalar(), databaseDefinition,
							prop.getReturnJavaType());

				}



			} catch (Exception e) {
                // Any reflection or panel failure is logged and reported; widgets updated before
                // the failure keep their new contents.
                logger.error(e.getMessage(), e);
				MessageDialog.openError(getSite().getShell(), Messages
						.getString("JUDFEditor.9"), Messages
						.getString("JUDFEditor.10"));

			}
		}
	}

	/**
	 * @return true if no schema has been selected yet.
	 */
	public boolean needSchema() {
		// True until addRoutineParamters or setRoutine has supplied a schema.
		if (selectedSchema == null) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Creates the parameter summary panel.
	 *
	 */
	private void createSummaryPanel() {
		// This local group shadows the parameterGroup field and is placed inside
		// parameterSummaryComposite, after any return panel created just before.
		Group parameterGroup = new Group(parameterSummaryComposite, SWT.NONE);
		parameterGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false));
		parameterGroup.setLayout(new GridLayout());
		parameterGroup.setText(Messages.getString("JUDFEditor.11"));
		panel = new JXSPSummaryPanel(parameterGroup, SWT.NONE, udf, 4);
		panel.setShowJavaTypes(true);
		// The definition, reserved-word checker and name validator all derive from the selected
		// schema's database; nameValidator is what getNameValidator returns.
		databaseDefinition = DatabaseDefinitionRegistryImpl.INSTANCE.
			getDefinition(selectedSchema.getDatabase());
		reservedWordChecker =
				ReservedWordChecker.getReservedWordChecker(databaseDefinition);
		nameValidator = TeradataNameValidator.getNameValidator(selectedSchema
				.getDatabase());
		panel.initialize(udf, databaseDefinition, this);
		// The layout is attached first and then configured; the later field settings still apply
		// because the same object is referenced.
		GridLayout layout = new GridLayout();
		panel.setLayout(layout);
		layout.numColumns = 1;
		layout.verticalSpacing = 2;
		GridData gd = new GridData(GridData.FILL_BOTH);

		panel.setLayoutData(gd);
		GridData gd2 = new GridData(GridData.FILL_BOTH);

		// Replaces the earlier FILL/CENTER layout data so the group grows in both directions.
		parameterGroup.setLayoutData(gd2);
	}

	/**
	 * Create the Summary panel for return information. Depending on the UDF we
	 * are handling. like a scalar or a Table.
	 */
	private void createReturnSummaryPanel() {
		// Only "Table" gets the table panel; every other type, including Scalar and Aggregate,
		// gets the scalar panel.
		if (prop.getJUDFType().equals("Table")) {
			createReturnTableSummaryPanel();
		} else {
			createReturnScalarSummaryPanel();
		}
	}

	/**
	 * Make the Return scalar summary panel.
	 */
	private void createReturnScalarSummaryPanel() {
		// Added to parameterSummaryComposite before createSummaryPanel runs in both callers, so
		// the return panel appears above the parameter summary.
		returnPanel = new JUDFReturnScalarPanel(parameterSummaryComposite,
				SWT.NONE);
		GridLayout layout = new GridLayout();
		returnPanel.setLayout(layout);
		layout.numColumns = 1;
		layout.verticalSpacing = 2;
		GridData gd = new GridData(GridData.GRAB_HORIZONTAL
				| GridData.VERTICAL_ALIGN_CENTER);
		returnPanel.setLayoutData(gd);
	}

	/**
	 * Make the Return table summary panel.
	 */
	private void createReturnTableSummaryPanel() {
		returnTablePanel = new JUDFTableSummary(parameterSummaryComposite,
				SWT.NONE);
		GridLayout layout = new GridLayout();
		returnTablePanel.setLayout(layout);
		layout.numColumns = 1;
		layout.verticalSpacing = 2;
		GridData gd = new GridData(GridData.GRAB_HORIZONTAL
				| GridData.VERTICAL_ALIGN_CENTER);
		returnTablePanel.setLayoutData(gd);
		GridData gd2 = new GridData(GridData.FILL_BOTH);

		// This targets the parameterGroup field, the "Class Signature" group, not the local group
		// made in createSummaryPanel.
		parameterGroup.setLayoutData(gd2);
	}

	/**
	 * Reloads the attributes from the source for the selected method.
	 */
	public void updatefromSource() {
	    // Stores the chosen method name in prop, passes the combo position to the source manager
	    // as the overload index, asks it to refresh attributes and marks the editor dirty; an
	    // empty combo leaves everything untouched.
	    String methodName = getSelectedMethodName();
	    if (methodName != null) {
            prop.setStoredProcedureMethod(methodName);
    		// The overload index is handed over before the refresh call so the refresh runs with
    		// the newly selected position.
    		sourceManager.setOverLoadIndex(getOverLoadIndex());
    		sourceManager.updateAttributesFromSource();
    		setChanged();
	    }
	}

	/**
	 * Display the new values in the JUDF property editor.
	 */
	public void updateAttributesFromSource() {
		sourceManager.updateAttributesFromSource();
	}

    public String getSelectedMethodName() {
        String items[] = methodCombo.getItems();
        // Returns null when the combo has no items, which makes updatefromSource a no-op.
        if (items != null && items.length != 0) {
            return items[methodCombo.getSelectionIndex()];
        }
        return null;
    }

	public void setSourceManager(IJXSPSource source) {
		sourceManager = source;
	}

	/**
	 * Get the overloaded method signature index. This is needed to select the
	 * right method
	 *
	 * @return Overloaded method index
	 */
	public int getOverLoadIndex() {
		// Position in the combo, which lists names in methodNames order; SWT returns -1 when
		// nothing is selected.
		return methodCombo.getSelectionIndex();
	}

	/**
	 * Opens a single-selection workspace tree sorted by name, and on OK rebinds prop to the chosen
	 * source file, rereads it and marks the editor dirty.
	 */
	private void selectSourceLocation() {
	    String file = null;
	    try {

        	ILabelProvider lp= new WorkbenchLabelProvider();
        	ITreeContentProvider cp= new WorkbenchContentProvider();

        	ElementTreeSelectionDialog dialog = new ElementTreeSelectionDialog(getShell(), lp, cp);
        	dialog.setValidator(null);
        	dialog.setAllowMultiple(false);
        	dialog.setTitle(Messages.getString("JUDFEditor.19"));
        	dialog.setMessage(Messages.getString("JUDFEditor.20"));
        	dialog.setInput(ResourcesPlugin.getWorkspace().getRoot());
        	dialog.setComparator(new ResourceComparator(ResourceComparator.NAME));
        	if (elements != null) {
        		dialog.setInitialSelections(elements);
        	}
        	if (dialog.open()== Window.OK) {
        		elements= dialog.getResult();
        		// Full workspace path of the chosen resource, for example "/Proj/src/pkg/Fn.java",
        		// whose first segment is the project.
        		file = ((IResource)elements[0]).getFullPath().toString();

        		if (file != null) {
                    // Compares the chosen file's project with the project of the jar container;
                    // when they differ the user must confirm, and declining returns before prop is
                    // changed.
                    if (!JXSPJavaUtil.getProjectName(file).
                            equals(JXSPJavaUtil.getProjectName(prop.getJarContainerName()))) {
                        boolean doIt = MessageDialog.openQuestion(getShell(),
                                Messages.getString("JUDFEditor.0"),
                                Messages.getString("JUDFEditor.21"));
                        if (doIt == false) {
                            return;
                        }
                        // Lets reset the jar list.
                        prop.setAdditionalClassCount(0);
                        prop.setAdditionalJarCount(0);
                        prop.setJarContainerName(JXSPJavaUtil.getProjectName(file));
                        setChanged();
                        jarReset = true;
                    }
        		}
        		// The dialog allows only one selection, so this branch handles the chosen file.
        		if (elements.length == 1) {
					// Make sure the classes are built before the new
					// source is read, unless auto building does it.
					boolean autoBuild = JXSPJavaReflectionUtil.isAutoBuilding();
					if (autoBuild == false) {
						JXSPJavaReflectionUtil.buildAll(
								new NullProgressMonitor(), prop);
					}
					ICompilationUnit cu = JXSPJavaReflectionUtil
							.getCompilationUnit(file);
					// The class name comes from the compilation unit's element name, reduced by
					// getClassNameOnly.
					prop.setClassName(JXSPJavaUtil.getClassNameOnly(cu
							.getElementName()));

					// The package is taken from the source when it declares one. A file in the
					// default package clears the stored package name.
					if (cu.getPackageDeclarations().length != 0) {
						prop
								.setPackageName(cu
										.getPackageDeclarations()[0]
										.getElementName());
					} else {
						prop.setPackageName(null);
					}

					// The new path is stored in prop and shown in the read-only field before the
					// source manager rereads it.
					prop.setSourceLocation(file);

					sourceLocationText.setText(file);
					// Attributes are refreshed from the new source first, then the source manager
					// loads the new file's contents.
					sourceManager.updateAttributesFromSource();
					// Now update the contents of the file;
					sourceManager.loadNewSourceFile();
        		}
        		// This runs whenever the dialog is confirmed without an exception.
        		setChanged();
        	}
	    } catch (Exception e) {
	        // The message is prefixed with the chosen path, which is still null when the failure
	        // happens before the dialog returns a file.
	        logger.error(e.getMessage(), e);
	        MessageDialog.openError(getSite().getShell(),
	        Messages.getString("JUDFEditor.12"),
	        file + Messages.getString("JUDFEditor.13"));
	    }
	}

    /**
     * Package-private accessors for the jar-reset flag set in selectSourceLocation; callers clear
     * it with setJarReset(false).
     */
    boolean  getJarReset() {
        return jarReset;
    }

    void setJarReset(boolean jarReset) {
        this.jarReset = jarReset;
    }

    public void setInput(IEditorInput input) {

        // After storing the input, PROP_TITLE and PROP_INPUT are fired so listeners refresh the
        // title and anything bound to the input.
        super.setInput(input);
        firePropertyChange(IEditorPart.PROP_TITLE);
        firePropertyChange(IEditorPart.PROP_INPUT);
    }

    public void setPartName(String partName) {
        // The tooltip always mirrors the part name, and PROP_TITLE is fired so the tab updates
        // both.
        super.setPartName(partName);
        super.setTitleToolTip(partName);
        firePropertyChange(IEditorPart.PROP_TITLE);
    }

}
