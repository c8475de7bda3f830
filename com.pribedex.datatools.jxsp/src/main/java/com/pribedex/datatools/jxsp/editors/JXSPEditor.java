/*
 * Edits a JXSP attribute document in an Eclipse editor. init parses the input file's XML into a
 * JXSPAttributes object. createPartControl builds a read-only form for source location, package,
 * class and method, plus a parameter area, and doSave writes the attributes back into a workspace
 * file. The routine and schema arrive later through addRoutineParamters or setRoutine, which build
 * the JXSPSummaryPanel; setRoutine also fills the method combo by reflection over the Java source.
 * Picking a method or a new source file stores the choice in the attributes, asks the IJXSPSource
 * given to setSourceManager to reread the source, and marks the editor dirty through
 * containsChanges.
 */
package com.pribedex.datatools.jxsp.editors;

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
import org.eclipse.datatools.modelbase.sql.routines.Routine;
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
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.views.navigator.ResourceComparator;

public final class JXSPEditor extends EditorPart implements ICreateRoutineDialog, IJXSPPage, IAttribEditor
{

	private static Logger                 logger                 = LoggerFactory.getLogger("com.pribedex.datatools.jxsp"); //$NON-NLS-1$	
	public static final String            ID                     = Messages.JXSPEditor_16;
	/**
	 * Set when a source file from another project moves the jar container to that project; only
	 * setJarReset clears it again.
	 */
	private boolean                       jarReset               = false;
	/**
	 * Backs isDirty and isSaveAsAllowed; setChanged() and setSaved() also fire PROP_DIRTY so the
	 * workbench refreshes its dirty marker, while setChanged(boolean) does not.
	 */
	private boolean                       containsChanges        = false;
	private Composite                     top                    = null;
	private Canvas                        packageNameCanvas      = null;
	private Label                         packageNameLabel       = null;
	private Text                          pakageNameText         = null;
	private Canvas                        classNameCanvas        = null;
	private CLabel                        classLabel             = null;
	private Text                          classText              = null;
	private Canvas                        sourceLocation         = null;
	private Label                         sourceLocationLabel    = null;
	private Text                          sourceLocationText     = null;
	/**
	 * Attributes parsed from the editor input in init; the form fields, the save, the reflection
	 * lookups and the source manager all read or write this one object.
	 */
	private JXSPAttributes                prop                   = null;
	private Canvas                        methodCanvas           = null;
	private Label                         methodNameLabel        = null;
	private Composite                     parameterSummaryComposite = null;
	private Routine                       routine;
	private CreateRoutineDialog.RoutineType routineType;
	private DatabaseDefinition            databaseDefinition;
	private Schema                        selectedSchema;
	private IPersistSqlCallback           callback;
	private JXSPSummaryPanel              panel                  = null;
	private ITeradataNameValidator        nameValidator;
	private ReservedWordChecker           reservedWordChecker;
	private Group                         topGroup               = null;
	private Group                         parameterGroup         = null;
	private Combo                         methodCombo            = null;
	private Button                        browsebutton           = null;
	/**
	 * Supplied through setSourceManager; updatefromSource and selectSourceLocation call it without
	 * a null check, so it has to be set before a method or a source file is picked.
	 */
	private IJXSPSource                   sourceManager          = null;
	/**
	 * Last result of the source selection dialog, kept so the next dialog opens with the same
	 * resource already selected.
	 */
	private Object[]                      elements               = null;

	@Override
	public void doSave(IProgressMonitor monitor)
	{
		// The target folder is found by the workspace path stored in the attributes; a missing
		// member, or one that is not a container, stops the save with an error and leaves the
		// editor dirty.
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		IResource resource = root.findMember(new Path(prop.getMultiEditorContainerName()));
		if (resource == null || !resource.exists() || !(resource instanceof IContainer)) {
			MessageDialog.openError(getSite().getShell(), Messages.JXSPEditor_1, Messages.JXSPEditor_2 + prop.getMultiEditorContainerName() + Messages.JXSPEditor_3);
			return;
		}
		IContainer container = (IContainer) resource;
		IFile file = container.getFile(new Path(JXSPJavaUtil.getValidFileName(prop.getMultiEditorFileName(),prop.getProcedureType())));
		try {
			// Parameter attributes are refreshed from the routine and database definition before
			// the content stream is opened, so the stream carries them.
			JXSPSQLUtil.updateParamAttributes(prop,routine,databaseDefinition,true);
			InputStream stream = prop.openContentStream();
			// An existing file is overwritten with force and local history kept; otherwise it is
			// created, so the first save under a new name works too.
			if (file.exists()) {
				file.setContents(stream, true, true, monitor);
			} else {
				file.create(stream, true, monitor);
			}
			stream.close();
			// Only a write that completes clears the dirty flag; on any exception the user sees
			// the target file name and the editor stays dirty.
			setSaved();
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			MessageDialog.openError(getSite().getShell(), Messages.JXSPEditor_4, Messages.JXSPEditor_5 + JXSPJavaUtil.getValidFileName(prop.getMultiEditorFileName(),prop.getProcedureType()));
		}
		// Reached after both success and failure, but not after the early return for a missing
		// folder.
		monitor.worked(1);

	}

	@Override
    public void doSaveAs()
	{
	}

	public void init(IEditorSite site, IEditorInput input) throws PartInitException
	{
		// Site and input must be set before the contents are read; the overridden setInput below
		// also fires the title and input property changes at this point.
		setSite(site);
		setInput(input);
		try {
			// The input is cast to FileEditorInput; a different input type, an unreadable file or
			// bad XML is logged and turned into a PartInitException, so the editor does not open.
			InputStream is = ((FileEditorInput) input).getFile().getContents();
			prop = new JXSPAttributes("JXSP"); //$NON-NLS-1$
			prop.loadFromXML(is);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			PartInitException e2 = new PartInitException(Messages.JXSPEditor_6);
			throw e2;

		}
	}

	@Override
    public boolean isDirty()
	{
		return containsChanges;
	}

	@Override
    public boolean isSaveAsAllowed()
	{
		return containsChanges;
	}

	@Override
    public void createPartControl(Composite parent)
	{
		JXSPJavaUtil.assignHelpContext(parent, ProcedureTypeManager.getTypeHelp("JXSP", "classDefiniton")); //$NON-NLS-1$ //$NON-NLS-2$
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		gridLayout.makeColumnsEqualWidth = false;
		// Children are created in display order: the source location, package, class and method
		// rows and then the parameter group stack in topGroup's single column. The summary
		// composite goes inside the parameter group, so each parent has to exist before its
		// children.
		top = new Composite(parent, SWT.NONE);
		top.setLayout(gridLayout);
		createTopGroup();
		createsourceLocation();
		createpackageNameCanvas();
		createclassNameCanvas();
		createMethodCanvas();
		createParameterGroup();
		createParameterSummaryComposite();
		// Runs last because it writes into the text fields created above; calling it earlier would
		// hit null widgets.
		setValues();
	}

	@Override
    public void setFocus()
	{

	}

	private void createpackageNameCanvas()
	{

		GridData gridData4 = new GridData();
		gridData4.horizontalAlignment = GridData.FILL;
		gridData4.grabExcessHorizontalSpace = true;
		gridData4.verticalAlignment = GridData.CENTER;

		GridData gridData1 = new GridData();
		gridData1.horizontalAlignment = GridData.END;
		gridData1.horizontalIndent = 5;
		gridData1.verticalAlignment = GridData.CENTER;

		GridLayout gridLayout5 = new GridLayout();
		gridLayout5.numColumns = 2;

		GridData gridData3 = new GridData();
		gridData3.verticalAlignment = GridData.FILL;
		gridData3.grabExcessHorizontalSpace = false;
		gridData3.grabExcessVerticalSpace = false;
		gridData3.widthHint = 30;
		gridData3.horizontalAlignment = GridData.FILL;

		// Two-column row: a right-aligned label indented by 5 pixels, then a read-only text that
		// takes the remaining width.
		packageNameCanvas = new Canvas(topGroup, SWT.NONE);
		packageNameCanvas.setLayoutData(gridData3);
		packageNameCanvas.setLayout(gridLayout5);
		packageNameLabel = new Label(packageNameCanvas, SWT.NONE);
		packageNameLabel.setText(Messages.JXSPEditor_7);	
		packageNameLabel.setLayoutData(gridData1);
		pakageNameText = new Text(packageNameCanvas, SWT.BORDER);
		pakageNameText.setEditable(false);
		pakageNameText.setLayoutData(gridData4);
		pakageNameText.setToolTipText(Messages.JXSPEditor_0);

	}

	private void createclassNameCanvas()
	{

		GridData gridData5 = new GridData();
		gridData5.horizontalAlignment = GridData.FILL;
		gridData5.grabExcessHorizontalSpace = true;
		gridData5.verticalAlignment = GridData.CENTER;

		GridData gridData4 = new GridData();
		gridData4.horizontalAlignment = GridData.END;
		gridData4.horizontalIndent = 15;
		gridData4.verticalAlignment = GridData.CENTER;

		GridLayout gridLayout4 = new GridLayout();
		gridLayout4.numColumns = 2;

		GridData gridData2 = new GridData();
		gridData2.horizontalAlignment = GridData.FILL;
		gridData2.grabExcessHorizontalSpace = false;
		gridData2.widthHint = -1;
		gridData2.verticalAlignment = GridData.CENTER;

		// Same two-column pattern as the package row, with a 15 pixel label indent.
		classNameCanvas = new Canvas(topGroup, SWT.NONE);
		classNameCanvas.setLayoutData(gridData2);
		classNameCanvas.setLayout(gridLayout4);
		classLabel = new CLabel(classNameCanvas, SWT.NONE);
		classLabel.setText(Messages.JXSPEditor_8);	
		classLabel.setLayoutData(gridData4);
		classText = new Text(classNameCanvas, SWT.BORDER);
		classText.setEditable(false);
		classText.setLayoutData(gridData5);
		classText.setToolTipText(Messages.JXSPEditor_13);

	}

	private void createsourceLocation()
	{
		GridData gridData21 = new GridData();
		gridData21.horizontalAlignment = GridData.FILL;
		gridData21.grabExcessHorizontalSpace = true;
		gridData21.verticalAlignment = GridData.CENTER;

		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.END;
		gridData.verticalAlignment = GridData.CENTER;

		GridLayout gridLayout1 = new GridLayout();
		gridLayout1.numColumns = 3;

		GridData gridData5 = new GridData();
		gridData5.widthHint = -1;
		gridData5.horizontalAlignment = GridData.FILL;
		gridData5.verticalAlignment = GridData.CENTER;
		gridData5.grabExcessHorizontalSpace = true;
		gridData5.heightHint = 30;

		// Three-column row of label, path text and Browse button; the text is read-only, so the
		// path changes only through the button's selection dialog.
		sourceLocation = new Canvas(topGroup, SWT.NONE);
		sourceLocation.setLayoutData(gridData5);
		sourceLocation.setLayout(gridLayout1);
		sourceLocationLabel = new Label(sourceLocation, SWT.NONE);
		sourceLocationLabel.setText(Messages.JXSPEditor_9);	
		sourceLocationLabel.setLayoutData(gridData);
		sourceLocationText = new Text(sourceLocation, SWT.BORDER);
		sourceLocationText.setLayoutData(gridData21);
		sourceLocationText.setToolTipText(Messages.JXSPEditor_21);
		sourceLocationText.setToolTipText(Messages.JXSPEditor_14);
		sourceLocationText.setEditable(false);
        browsebutton = new Button(sourceLocation, SWT.NONE);
		browsebutton.setText(Messages.JXSPEditor_17);
		browsebutton.setToolTipText(Messages.JXSPEditor_22);
		
		browsebutton.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {
			public void widgetSelected(org.eclipse.swt.events.SelectionEvent e) {
				selectSourceLocation();
			}
		});
	}
	void setValues()
	{
		updateDialogAttributes(prop);
	}

	public String getSourceLocation()
	{
		return prop.getSourceLocation();
	}
	
	
	private void createMethodCanvas()
	{
		
		GridData  labelD =	new GridData();
		labelD.horizontalAlignment = GridData.END; 
		labelD.horizontalIndent =	1 * 10;
		labelD.verticalAlignment = GridData.CENTER; 

		GridLayout gridLayout =  new GridLayout();
		gridLayout.numColumns = 2; 
	 		GridData  canvasD =	new GridData();	
		canvasD.horizontalAlignment = GridData.FILL; 
		canvasD.grabExcessHorizontalSpace = true;
		canvasD.verticalAlignment = GridData.CENTER; 
		methodCanvas =  new Canvas(topGroup, SWT.NONE);
		
		methodCanvas.setLayoutData(canvasD);
		methodCanvas.setLayout(gridLayout);
		methodNameLabel = new Label(methodCanvas, SWT.NONE);
		methodNameLabel.setText(Messages.JXSPEditor_10);	
		methodNameLabel.setLayoutData(labelD);
		createMethodCombo();
	}

    public void updateStatus(String message)
    {

    }
	
	
    public void updateFileAttributes(JXSPAttributes attrib)
    {
    	
                
    }
    /**
     * Copies package, class and source location into the text fields. A null package, which
     * selectSourceLocation stores for a class without a package declaration, is shown as an empty
     * string because SWT Text rejects null.
     */
    public void updateDialogAttributes(JXSPAttributes attrib)
    {
    	String packageName = attrib.getPackageName();
    	if (packageName == null)
    		packageName = ""; //$NON-NLS-1$
    	pakageNameText.setText(packageName);
    	classText.setText(attrib.getClassName());
    	sourceLocationText.setText(attrib.getSourceLocation());	
    	
    }
    public JXSPAttributes getJXSPAttributes()
    {
    	return prop;
    }
    
    
    
    private void createParameterSummaryComposite()
    {
    	GridData gridData14 = new GridData();
		gridData14.horizontalAlignment = GridData.FILL;
		gridData14.grabExcessHorizontalSpace = true;
		gridData14.grabExcessVerticalSpace = true;
		gridData14.verticalAlignment = GridData.FILL;
		parameterSummaryComposite = new Composite(parameterGroup, SWT.NONE);
		parameterSummaryComposite.setLayout(new GridLayout());
		parameterSummaryComposite.setLayoutData(gridData14);
    }


	/**
	 * Stores the schema and routine; the summary panel is built only when a schema is given,
	 * otherwise setRoutine can build it later from the routine's own schema.
	 */
	public void addRoutineParamters(Schema schema, Routine inputRoutine)
	{
		this.selectedSchema = schema;
		this.routine = inputRoutine;
		if (selectedSchema != null)
			createSummaryPanel();
		
	}
	
	@Override
    public Shell getShell()
	{
		return top.getShell();
	}

	/**
	 * Marks the editor dirty and notifies the workbench so the save action and the title's dirty
	 * marker update.
	 */
	@Override
    public void setChanged()
	{
		containsChanges = true;
		firePropertyChange(PROP_DIRTY);
	}
	
	/**
	 * Changes the flag without firing PROP_DIRTY, so the workbench sees the new state only at the
	 * next property change.
	 */
	public void setChanged (boolean containsChanges)
	{
		this.containsChanges = containsChanges;
	}

	@Override
    public ITeradataNameValidator getNameValidator()
	{
		return nameValidator;
	}

	@Override
    public boolean isDefinitionComplete(boolean displayMessage)
	{
		return false;
	}

	@Override
    public IPersistSqlCallback getCallback()
	{
		return callback;
	}

	@Override
    public void setSaved()
	{
		containsChanges = false;
		firePropertyChange(PROP_DIRTY);
	}

	/**
	 * Needs the summary panel, which exists only after a schema was supplied through
	 * addRoutineParamters or setRoutine.
	 */
	public void setActiveState(boolean isActivated)
	{
		panel.setActiveState(isActivated);
	}
	/**
	 * Default GridLayout has one column, which is what stacks the rows added to this group.
	 */
	private void createTopGroup()
	{
		GridLayout gridLayoutData1 = new GridLayout();
		gridLayoutData1.horizontalSpacing = 5;
		GridData gridData91 = new GridData();
		gridData91.horizontalAlignment = GridData.FILL;
		gridData91.grabExcessHorizontalSpace = true;
		gridData91.grabExcessVerticalSpace = true;
		gridData91.verticalAlignment = GridData.FILL;
		topGroup = new Group(top, SWT.NONE);
		topGroup.setText(Messages.JXSPEditor_11);
		topGroup.setLayout(gridLayoutData1);
		topGroup.setLayoutData(gridData91);
	}
	private void createParameterGroup()
	{

		GridData gridData9 = new GridData();
		gridData9.horizontalAlignment = GridData.FILL;
		gridData9.grabExcessHorizontalSpace = true;
		gridData9.grabExcessVerticalSpace = true;
		gridData9.verticalAlignment = GridData.FILL;
		parameterGroup = new Group(topGroup, SWT.NONE);
		parameterGroup.setLayout(new GridLayout());
		parameterGroup.setText(Messages.JXSPEditor_12);
		parameterGroup.setLayoutData(gridData9);
	}
	private void createMethodCombo()
	{
		
		GridData gridData66 = new GridData();
		gridData66.horizontalAlignment = GridData.FILL;
		gridData66.grabExcessHorizontalSpace = true;
		gridData66.verticalAlignment = GridData.CENTER;
		methodCombo = new Combo(methodCanvas, SWT.READ_ONLY);
		methodCombo.setLayoutData(gridData66);
		methodCombo.setToolTipText(Messages.JXSPEditor_15);
		methodCombo.addSelectionListener(new SelectionAdapter()
		{
	
			public void widgetSelected(SelectionEvent e)
			{
				updatefromSource();
			}
		});
	}
	/**
	 * Adopts the routine's schema when none was given earlier and builds the summary panel at that
	 * point. With a schema, the method names found by reflection over the attributes fill the
	 * combo, and MethodProps supplies both the index to select and the Java parameter names passed
	 * to the panel before it is initialized with the routine. Any exception is logged and reported
	 * in an error dialog.
	 */
	public void setRoutine(Routine inputRoutine)
	{
		this.routine = inputRoutine;
		if ((selectedSchema == null) && (routine.getSchema() != null))
		{
			selectedSchema = routine.getSchema();
			createSummaryPanel();
		}
		if (selectedSchema != null)
		{

			this.databaseDefinition = DatabaseDefinitionRegistryImpl.INSTANCE.getDefinition(selectedSchema.getDatabase());
			try
			{
				Object[] methodNames = JXSPJavaReflectionUtil.getMethodNames(prop);
				MethodProps mprops =  JXSPJavaReflectionUtil.getMethodProps(prop, prop.getJavaTypes(), methodNames);
				String[] javaParamNames = mprops.getMethodParameterNames();
				panel.setJavaParamNames(javaParamNames);
				panel.initialize(inputRoutine, databaseDefinition, this);
				// The combo is cleared before refilling so repeated calls do not duplicate
				// entries; mprops.getMethodIndex() indexes this same order from getMethodNames.
				methodCombo.removeAll();
				for (int i = 0; i < methodNames.length; i++) {
					methodCombo.add((String)methodNames[i]);
				}
				methodCombo.select(mprops.getMethodIndex());
			}
			catch (Exception e)
			{
				logger.error(e.getMessage(), e);
				MessageDialog.openError(getSite().getShell(),Messages.JXSPEditor_23, Messages.JXSPEditor_24);
			}
			
		}
	}
	 /**
	  * True while no schema has been supplied, i.e. before the summary panel can be built.
	  */
	 public boolean needSchema()
	 {
		 if (selectedSchema == null) 
			 return true;
		 else 
			 return false;
	 }
	/**
	 * Requires selectedSchema and parameterSummaryComposite to exist. Besides the panel, it sets
	 * the database definition, the reserved word checker and the name validator from the schema's
	 * database; getNameValidator later returns that validator.
	 */
	private void createSummaryPanel()
	{
			panel = new JXSPSummaryPanel(parameterSummaryComposite, SWT.NONE, routine, 4);
			panel.setShowJavaTypes(true);
			this.databaseDefinition = DatabaseDefinitionRegistryImpl.INSTANCE.getDefinition(selectedSchema.getDatabase());
			reservedWordChecker = ReservedWordChecker.getReservedWordChecker(this.databaseDefinition);
			nameValidator = TeradataNameValidator.getNameValidator(selectedSchema.getDatabase());
			panel.initialize (routine,databaseDefinition,this);
			// One column with 9 pixels between rows, filling the whole summary composite.
			GridLayout gridLayout1 = new GridLayout();
			panel.setLayout(gridLayout1);
			gridLayout1.numColumns = 1;
			gridLayout1.verticalSpacing = 9;
			GridData gridData14 = new GridData(GridData.FILL_BOTH);
			panel.setLayoutData(gridData14);
	

	}
	/**
	 * Runs on every combo selection. The chosen name goes into the attributes and the combo
	 * position goes to the source manager as the overload index; then the attributes are reread
	 * from source and the editor becomes dirty. An empty combo yields a null name, and then
	 * nothing changes.
	 */
	public void updatefromSource()
	{
		String methodName = getSelectedMethodName();
		if (methodName != null) {
			prop.setStoredProcedureMethod(methodName);
			sourceManager.setOverLoadIndex(getOverLoadIndex());
			sourceManager.updateAttributesFromSource();
			setChanged();
		}
		
	}
	public void updateAttributesFromSource()
	{
		sourceManager.updateAttributesFromSource();
	}
	
    /**
     * Returns null when the combo holds no items; otherwise returns the item at the current
     * selection index.
     */
    public String getSelectedMethodName()
	{
		String[] items = methodCombo.getItems();
		if (items == null || items.length == 0)
			return null;
		else 
			return items[methodCombo.getSelectionIndex()];

	}

    public void setSourceManager(IJXSPSource sourceManager)
    {
    	this.sourceManager = sourceManager;
    	
    }
 	/**
 	 * The combo position, not the method name, is what the source manager receives as the overload
 	 * index; it follows the order setRoutine filled in from getMethodNames.
 	 */
 	public int getOverLoadIndex()
 	{
 		return methodCombo.getSelectionIndex();
 	}

 /**
  * Lets the user pick a workspace resource as the new Java source, then derives class name,
  * package and source location from its compilation unit. When the file lies in a different
  * project than the jar container, the user is asked first, and a yes points the jar container at
  * the new project. Errors are logged and shown with the chosen path.
  */
 private void selectSourceLocation() 
 {
	 String file = null;
	 try	
		{
			ILabelProvider lp = new WorkbenchLabelProvider();
		    ITreeContentProvider cp = new WorkbenchContentProvider();	
		    ElementTreeSelectionDialog  dialog = new ElementTreeSelectionDialog(getShell(), lp, cp);
		    dialog.setValidator(null);
		    dialog.setAllowMultiple(false);
		    dialog.setTitle("Source Location"); //$NON-NLS-1$
		    dialog.setMessage("Select a new class file from your workspace"); //$NON-NLS-1$
		    dialog.setInput(ResourcesPlugin.getWorkspace().getRoot());
		    dialog.setComparator(new ResourceComparator(ResourceComparator.NAME));
		   	// Reopening the dialog preselects whatever was picked last time.
		   	if(elements != null)
		   		dialog.setInitialSelections(elements); 
		   	
		 if (dialog.open() == Window.OK )
	        {
	   	       elements = dialog.getResult();
	   	       // Only a single selected resource is acted on; any other result size changes
	   	       // nothing, though the result is still remembered in elements.
	   	       if(elements.length == 1)
	   	       {
	   	    	   file = ((IResource) elements[0]).getFullPath().toString();

	   	    	   
	   	    	   //if the file is in another project than the jar container, reset the jar settings to that project
	   	    	    if (file != null && !JXSPJavaUtil.getProjectName(file).equals(JXSPJavaUtil.getProjectName(prop.getJarContainerName())))
	   	    	    {
	   	    		   // Declining leaves the attributes untouched and abandons the whole
	   	    		   // selection, including the source location change.
	   	    		   boolean doIt = MessageDialog.openQuestion(getShell(), Messages.JXSPEditor_25,Messages.JXSPEditor_26);
	   	    		   if (!doIt)
	   	    			   return;
	   	    		   // The additional class and jar counts restart at zero as the jar container
	   	    		   // moves to the new project; jarReset records that this happened.
	   	    		   prop.setAdditionalClassCount(0);
	   	    		   prop.setAdditionalJarCount(0);
	   	    		   prop.setJarContainerName(JXSPJavaUtil.getProjectName(file));
		   	    		   setChanged ();
		   	    		   jarReset = true;
	   	    	    }
	   	    	    // When the workspace does not build automatically, everything is built
	   	    	    // explicitly before the compilation unit of the chosen file is looked up.
	   	    	    boolean autoBuild = JXSPJavaReflectionUtil.isAutoBuilding();
	   	    	  	if (!autoBuild)
	   	    	  		JXSPJavaReflectionUtil.buildAll(new NullProgressMonitor(),prop);

	   	    		   ICompilationUnit cu = JXSPJavaReflectionUtil.getCompilationUnit(file);
	   	    	        // Class name comes from the compilation unit's element name. The package
	   	    	        // comes from its first package declaration, or is null for a unit with
	   	    	        // none.
	   	    	        prop.setClassName(JXSPJavaUtil.getClassNameOnly(cu.getElementName()));
	   	    		  	if (cu.getPackageDeclarations().length != 0)
	     	    		   prop.setPackageName(cu.getPackageDeclarations()[0].getElementName());
	   	    		  	else
	     	    		   prop.setPackageName(null);
	   	    		  	prop.setSourceLocation(file);
	   	    		  	sourceLocationText.setText(file);
	   	    		  	// The source manager rereads attributes first and then loads the new file;
	   	    		  	// the editor is marked dirty even when no project question was asked.
	   	    		  	sourceManager.updateAttributesFromSource();
	   	    		  	sourceManager.loadNewSourceFile();
	   	    		  	setChanged ();
	   	       }
	        }
		}
		catch (Exception ex)
		{
			logger.error(ex.getMessage(), ex);
		    // file is still null if the failure came before a resource was read, and string
		    // concatenation then starts the message with the text null.
		    MessageDialog.openError(getSite().getShell(), Messages.JXSPEditor_27, file + Messages.JXSPEditor_28);	 			
		}

	
}
 
 /**
  * Package-private accessors for the jar reset flag set in selectSourceLocation.
  */
 boolean getJarReset()
	{
		return jarReset;
	}
 void setJarReset(boolean reset)
	{
		this.jarReset = reset;
	}
  
 /**
  * After the base behaviour, fires title and input changes so listeners refresh; init reaches this
  * through its own setInput call.
  */
 public void setInput(IEditorInput input) 
	{
		super.setInput(input);
		firePropertyChange(PROP_TITLE);
		firePropertyChange(PROP_INPUT);
	}
	 
 /**
  * The part name doubles as the title tooltip, and a title change is fired so the tab updates.
  */
 public void setPartName (String partName) 
	{					
		super.setPartName(partName);
		super.setTitleToolTip(partName);
		firePropertyChange(PROP_TITLE);
	}	


}
