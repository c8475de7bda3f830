/*
 * Lets the user choose whether a Java user-defined function returns a scalar, a table or an
 * aggregate, and shows the matching panel for that choice. All three panels occupy the same place:
 * the two unused ones are hidden and excluded from the grid layout. dialogChanged swaps the panels
 * when the selection differs from the one shown, and records the type in JXSPAttributes and the
 * aggregate flag on the routine. The panels are initialized against the database definition only
 * once the connection has a schema, either in createControl or later in setRoutine. apply copies
 * the chosen return type into the routine and the attributes, and setSaved copies the table
 * columns.
 */
package com.pribedex.datatools.jxsp.judf.wizards;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogParameter;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogUserDefinedFunction;
import com.pribedex.datatools.dtp.util.ColumnWrapper;
import com.pribedex.datatools.dtp.util.rules.ITeradataNameValidator;
import com.pribedex.datatools.dtp.util.rules.ReservedWordChecker;
import com.pribedex.datatools.jxsp.IJXSPConnect;
import com.pribedex.datatools.jxsp.IJXSPPage;
import com.pribedex.datatools.jxsp.IStatus;
import com.pribedex.datatools.jxsp.JUDFTableNameValidator;
import com.pribedex.datatools.jxsp.JXSPAttributes;
import com.pribedex.datatools.jxsp.JXSPJavaUtil;
import com.pribedex.datatools.jxsp.JXSPNameValidator;
import com.pribedex.datatools.jxsp.ProcedureTypeManager;
import com.pribedex.datatools.jxsp.ValidateJavFnc;
import com.pribedex.datatools.jxsp.judf.panels.JUDFAggregatePanel;
import com.pribedex.datatools.jxsp.judf.panels.JUDFNewReturnTypePanel;
import com.pribedex.datatools.jxsp.judf.panels.JUDFSetReturnTypePanel;
import com.pribedex.datatools.jxsp.judf.panels.JUDFTablePanel;
import com.pribedex.datatools.sqldev.dialogs.CreateRoutineDialog;
import com.pribedex.datatools.sqldev.dialogs.createroutine.ICreateRoutineDialog;
import com.pribedex.datatools.sqldev.util.IPersistSqlCallback;

import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.internal.core.definition.DatabaseDefinitionRegistryImpl;
import org.eclipse.datatools.modelbase.sql.routines.Routine;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public final class JUDFReturnTypeWizardPage extends WizardPage implements ICreateRoutineDialog, IJXSPPage, IStatus {
	
	public static  final String PAGE_NAME = "NewJXSPMethodWizardPage";
    private static final int RESET_ID = 99;
    /** Routine being edited */
    private Routine routine;
    
    /** The routine type */
    private CreateRoutineDialog.RoutineType routineType; 
    
    /** Referenced database of the routine */
    private DatabaseDefinition databaseDefinition;
    
   /** Callback handler on success/failure */
    private IPersistSqlCallback callback;
    
    /** A flag to save whether SQL of the dialog content has changed */
    private boolean containsChanges = false;
    
    /** Validator used for name validation in subcontrols. */
    private JXSPNameValidator nameValidator;
    
    /** Reserved word checker */
    private ReservedWordChecker reservedWordChecker;
    
    /** A flag to tell if a new routine was created by this wizard */
    private boolean createdRoutine = false;
    private Text fileText;
    
    private ISelection selection;
    private JUDFNewReturnTypePanel scalerPanel = null;
    private IJXSPConnect jconnect = null;
    
    /**
     * Not read or written by the shown code.
     */
    private String lastMethod = "";
    
    private JXSPAttributes attrib = null;
    private JUDFSetReturnTypePanel setReturnTypePanel = null;
    
    private Composite containerParent = null;
    
    private JUDFTablePanel tablePanel = null;
    
    private JUDFAggregatePanel aggregatePanel = null;
    
	/**
	 * Created lazily by getNameValidator the first time the Table type asks for a validator, then
	 * reused.
	 */
	private JUDFTableNameValidator judfTableValidator = null;
    
    /**
     * Last database version seen by updateDialogAttributes; it starts empty, so the first call
     * always regenerates the table template.
     */
    private String dbsFullVersion = "";
    
	public JUDFReturnTypeWizardPage(ISelection selection, IJXSPConnect jconnect, Routine routine, JXSPAttributes attributes, String procOrFunc) {
		super(PAGE_NAME);
		setTitle(ProcedureTypeManager.getProcedureTypeTitle(procOrFunc) + " "  + Messages.getString("JUDFReturnTypeWizardPage.2"));
		setDescription(Messages.getString("JUDFReturnTypeWizardPage.3") + " " + ProcedureTypeManager.getProcedureTypeTitle(procOrFunc) + " " + Messages.getString("JUDFReturnTypeWizardPage.6")); 
		this.selection = selection;	
		this.routine = routine;
		this.jconnect = jconnect;
		this.attrib = attributes;
	}

	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {
		containerParent = new org.eclipse.swt.widgets.Composite(parent, SWT.NONE);
		// Help context for this page
		JXSPJavaUtil.assignHelpContext(containerParent, "PanelWizard");
		
		GridLayout layout = new GridLayout();
		containerParent.setLayout(layout);
		layout.numColumns = 1;
		layout.verticalSpacing = 9;
		
		setReturnTypePanel = new JUDFSetReturnTypePanel(containerParent, SWT.NONE, this);
		GridData gd_returnTypePanel = new GridData(SWT.FILL, SWT.CENTER, true, false);
		setReturnTypePanel.setLayoutData(gd_returnTypePanel);
		setReturnTypePanel.setReturnType(JXSPAttributes.getJUDFTypes());
		
		// Help context for this panel
		JXSPJavaUtil.assignHelpContext(setReturnTypePanel, ProcedureTypeManager.getTypeHelp("JUDF", "selectreturntype"));
		
		// The three return-type panels are built only when a connection exists; the table and
		// aggregate panels start hidden and excluded from the layout, so the scalar panel takes
		// the space.
		if (jconnect != null) {
			scalerPanel = new JUDFNewReturnTypePanel(containerParent, SWT.NONE, routine, this, true);
			scalerPanel.useUDTTypes(false);
			GridData gd2 = new GridData(GridData.FILL_BOTH);
			scalerPanel.setLayoutData(gd2); 

			tablePanel = new JUDFTablePanel(containerParent, SWT.NONE, attrib, true);
			tablePanel.setVisible(false);
			GridData gd3 = new GridData();
			gd3.exclude = true;
			tablePanel.setLayoutData(gd3);
			tablePanel.setBounds(8, 40, 535, 440);	
		
			aggregatePanel = new JUDFAggregatePanel(containerParent, SWT.NONE, routine, this, attrib);
			aggregatePanel.setVisible(false);
			GridData gd4 = new GridData();
			gd4.exclude = true;
			aggregatePanel.setLayoutData(gd4);
			aggregatePanel.setBounds(8, 40, 535, 440);	
		}
		initialize();
	
		// Without a schema the database definition is unknown, so panel setup is deferred to
		// setRoutine.
		if (jconnect != null && jconnect.getSchema() != null) {
			setupPanels();
		}
		if (jconnect != null) {
			dialogChanged();
		}
		setControl(containerParent);
	}
	
	private void initialize() {
	}

	private void setupPanels() {
		// Fills databaseDefinition, which setRoutine later tests to tell whether setup has already
		// run.
		this.databaseDefinition = DatabaseDefinitionRegistryImpl.INSTANCE.getDefinition(jconnect.getSchema().getDatabase());
		this.nameValidator = new JXSPNameValidator(jconnect.getNameValidator());
		this.reservedWordChecker = ReservedWordChecker.getReservedWordChecker(this.databaseDefinition);
		
		scalerPanel.initialize(routine, databaseDefinition, this);
		tablePanel.initialize(routine, databaseDefinition, this);
		aggregatePanel.initialize(routine, databaseDefinition, this);
		
		JXSPJavaUtil.assignHelpContext(aggregatePanel, ProcedureTypeManager.getTypeHelp("JUDF", "aggreturntype"));
		JXSPJavaUtil.assignHelpContext(scalerPanel, ProcedureTypeManager.getTypeHelp("JUDF", "returntype"));
		JXSPJavaUtil.assignHelpContext(tablePanel, ProcedureTypeManager.getTypeHelp("JUDF", "tablereturntype"));
	}
	/**
	 * Shows the panel for the selected return type and updates the page status.
	 */
	private void dialogChanged() {
		// A branch only switches panels when the selected type's panel is not already shown;
		// otherwise control falls to updateDialogStatus, which just re-validates the current
		// panel.
		if (setReturnTypePanel.getReturnType() == JUDFSetReturnTypePanel.RETURN_TYPE_SCALAR && !scalerPanel.isVisible()) {

			GridData gd3 = new GridData();
			gd3.exclude = true;
			tablePanel.setLayoutData(gd3);
			tablePanel.setVisible(false);
			tablePanel.setBounds(8, 40 , 535, 440);			
			
			GridData gd4 = new GridData();
			gd4.exclude = true;
			aggregatePanel.setLayoutData(gd4);
			aggregatePanel.setVisible(false);
			aggregatePanel.setBounds(8, 40, 535, 440);	
			
			GridData gd2 = new GridData(GridData.FILL_BOTH);
			scalerPanel.setLayoutData(gd2); 
			scalerPanel.setVisible(true);
			
			attrib.setScalarTrace(scalerPanel.getDebugTracing());
			attrib.setJUDFType("Scalar");
			((TeradataCatalogUserDefinedFunction)routine).setAggregate(false);
			// The layout is refreshed after the exclude flags change so that the newly shown panel
			// takes over the space.
			resize();
			
			updateStatus(scalerPanel.returnTypeState());
		} else if (setReturnTypePanel.getReturnType() == JUDFSetReturnTypePanel.RETURN_TYPE_TABLE && !tablePanel.isVisible()) {
			// Table and aggregate functions need the JavFnc support in the Java project; without
			// it the selection is reset to scalar, an error is shown, and the attributes and
			// panels are left unchanged.
			if (!ValidateJavFnc.isJavFncLoaded(JXSPJavaUtil.getJavaProject(attrib))) {
				setReturnTypePanel.setToScalar();
				MessageDialog.openError(getShell(), Messages.getString("JUDFReturnTypeWizardPage.0"), Messages.getString("JUDFReturnTypeWizardPage.1"));
				return;
			}
			
			GridData gd3 = new GridData();
			gd3.exclude = true;
			scalerPanel.setLayoutData(gd3);
			scalerPanel.setVisible(false);
			scalerPanel.setBounds(8, 40, 535, 440);	
			
			GridData gd4 = new GridData();
			gd4.exclude = true;
			aggregatePanel.setLayoutData(gd4);
			aggregatePanel.setVisible(false);
			aggregatePanel.setBounds(8, 40, 535, 440);	
			
			tablePanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			tablePanel.setVisible(true);
			attrib.setJUDFType("Table");
			resize();
			// clear out any old return tables
			if (routine != null) {
				((TeradataCatalogUserDefinedFunction)routine).setReturnTable(null);
			}
			// A table function has no scalar return, so the Java return type recorded earlier is
			// dropped.
			attrib.clearReturnJavaType();
			((TeradataCatalogUserDefinedFunction)routine).setAggregate(false);
			updateStatus(tablePanel.returnTypeState());
		} else if (setReturnTypePanel.getReturnType() == JUDFSetReturnTypePanel.RETURN_TYPE_AGGREGATE && !aggregatePanel.isVisible()) {
			if (!ValidateJavFnc.isJavFncLoaded(JXSPJavaUtil.getJavaProject(attrib))) {
				setReturnTypePanel.setToScalar();
				MessageDialog.openError(getShell(), Messages.getString("JUDFReturnTypeWizardPage.0"), Messages.getString("JUDFReturnTypeWizardPage.1"));
				return;
			}
			GridData gd3 = new GridData();
			gd3.exclude = true;
			tablePanel.setLayoutData(gd3);
			tablePanel.setVisible(false);
			tablePanel.setBounds(8, 40, 535, 440);	
			
			GridData gd4 = new GridData();
			gd4.exclude = true;
			scalerPanel.setLayoutData(gd4);
			scalerPanel.setVisible(false);
			scalerPanel.setBounds(8, 40, 535, 440);	
			
			GridData gd2 = new GridData(GridData.FILL_BOTH);
			aggregatePanel.setLayoutData(gd2);
			aggregatePanel.setVisible(true);
			attrib.setJUDFType("Aggregate");
			((TeradataCatalogUserDefinedFunction)routine).setAggregate(true);
			resize();
			updateStatus(aggregatePanel.returnTypeState());
		} else {
			updateDialogStatus();
		} 
	}
	
	/**
	 * A null message clears the error and marks the page complete; any other message is shown and
	 * marks it incomplete.
	 */
	public void updateStatus(String message) {
		setErrorMessage(message);
		setPageComplete(message == null);
		setPageComplete(message == null);
	}
	
	public String getFileName() {
		// This page has no file name field, so it names no file.
		return null;
	}

	public void setChanged() {
		containsChanges = true;
		// Panels report edits through this method, so every change re-runs the panel switch and
		// validation.
		dialogChanged();
	}

	/**
	 * Returns identifier validator for this control.
	 * @return identifier validator.
	 */
	public ITeradataNameValidator getNameValidator() {
		// The wrapped SQL validator is refreshed from the connection on every call. Table
		// functions get the table-specific validator that wraps the same name validator and the
		// attributes; the other types get the name validator directly.
		nameValidator.setSQLNameValidator(jconnect.getNameValidator());
		if (setReturnTypePanel.getReturnType() == JUDFSetReturnTypePanel.RETURN_TYPE_TABLE) {
			if (judfTableValidator == null) {
				judfTableValidator = new JUDFTableNameValidator(nameValidator, attrib);
			}
			return judfTableValidator;
		}
		return nameValidator;
	}
	
	public void setSaved() {
		// Table columns are written into the routine and the attributes before the flag is
		// cleared, whatever return type is selected.
		updateTable();
		containsChanges = false;		
	}
	
	/**
	 * If the definition is ready ie all pages are valid
	 * @param displayMessage, if true display the message of why it is not complete
	 */
	public boolean isDefinitionComplete(boolean displayMessage) {
		// Always reports incomplete.
		return false;
	}

	/* (non-Javadoc)
	 * @see com.pribedex.datatools.sqldev.dialogs.createroutine.ICreateRoutineDialog#getCallback()
	 */
	public IPersistSqlCallback getCallback() {
		return callback;
	}

	// not used for this wizard page
	public void updateFileAttributes(JXSPAttributes attrib) {		
	}

	
	// called to populate the panel from the attributes that are in the current definition
	public void updateDialogAttributes(JXSPAttributes attrib) {
		// The table template is rebuilt only when the connection reports a different version
		// string; the string is parsed as a float for the table panel, and the new template is
		// copied into the given attributes.
		if (!jconnect.getDBSFullVersion().equals(dbsFullVersion)) {
			// database has changed, update the table select statement
			dbsFullVersion = jconnect.getDBSFullVersion();
			float version = Float.valueOf(dbsFullVersion);
			if (tablePanel != null) {
				tablePanel.updateTemplate(version);
				attrib.setJUDFTableTemplate(tablePanel.getTablePhaseTemplate());
			}
		} 
	}
	
	public void reset() {
		
	}
	public void setRoutine(Routine routine) {
	    this.routine = routine;
	    // Without a schema at createControl, the panels are set up once the connection has one.
	    if (databaseDefinition == null && jconnect.getSchema() != null) {
	        setupPanels();
	        return;
	    }
	    // The table panel is not reset here; only the scalar and aggregate panels receive the new
	    // routine.
	    scalerPanel.reset(this.routine);
	    aggregatePanel.reset(this.routine);
	}

	public void apply() {
		// For scalar and aggregate types the panel writes its return value into the routine first;
		// its Java class name is then copied to the attributes, or cleared when there is none, and
		// any return table is removed. For the table type, updateTable does the work.
		if (setReturnTypePanel.getReturnType() == JUDFSetReturnTypePanel.RETURN_TYPE_SCALAR) {
			scalerPanel.apply();
			TeradataCatalogParameter newParameter = (TeradataCatalogParameter) ((TeradataCatalogUserDefinedFunction)routine).getReturnScalar();
			if (newParameter != null) {
				attrib.setReturnJavaType(newParameter.getJavaClassName());
			} else {
				attrib.clearReturnJavaType();
			}
			((TeradataCatalogUserDefinedFunction)routine).setReturnTable(null);
		} else if (setReturnTypePanel.getReturnType() == JUDFSetReturnTypePanel.RETURN_TYPE_AGGREGATE) {
			aggregatePanel.apply();
			TeradataCatalogParameter newParameter = (TeradataCatalogParameter) ((TeradataCatalogUserDefinedFunction)routine).getReturnScalar();
			if (newParameter != null) {
				attrib.setReturnJavaType(newParameter.getJavaClassName());
			} else {
				attrib.clearReturnJavaType();
			}
			((TeradataCatalogUserDefinedFunction)routine).setReturnTable(null);			
		} else {
			updateTable();
		}
	}
	
	private void resize() {
		// createControl calls dialogChanged before setControl, so no control exists yet and the
		// layout refresh is skipped.
		if (getControl() == null) {
			// initializing
			return;
		}
		// Passing true twice marks the layout as changed and lays out every descendant, so the
		// exclude flags of nested panels take effect.
		getControl().getShell().layout(true, true);
		getControl().getShell().update();
	}
	
	private void updateTable() {		
		// Clears any error and marks the page complete before the routine is switched from a
		// scalar return to a table return.
		updateStatus(null);
		((TeradataCatalogUserDefinedFunction)routine).setReturnScalar(null);
    	TeradataCatalogUserDefinedFunction udf = (TeradataCatalogUserDefinedFunction)routine;
    	udf.setReturnTable(tablePanel.getResultTable());
    	// make sure the names are updated in the correct order
    	int count = 0;
    	// Column names and Java types are stored by index in list order, and the count equals the
    	// list size. For example, three columns fill indexes 0 to 2 and set the count to 3.
    	for (int i = 0; i < tablePanel.getColumnList().size(); i++) {
    		ColumnWrapper columnWrapper = (ColumnWrapper) tablePanel.getColumnList().get(i);
    		attrib.setColumnParamName(i, columnWrapper.getColumn().getName());
    		attrib.setColumnJavaType(i, columnWrapper.getJavaClassName());
    		count++;
    	}
    	attrib.setColumnCount(count);
    	attrib.setCreateContextClass(tablePanel.getCreateContextClass());
    	attrib.setJUDFTableTemplate(tablePanel.getTablePhaseTemplate());
	}
	public void cleanUp() {
		if (tablePanel != null) {
			// Nothing is done when the table panel was never built or has no result table.
			if ((tablePanel.getResultTable() != null)) {
				// remove schema reference
				tablePanel.getResultTable().setSchema(null);
			}
		}
	}
	private void updateDialogStatus() {

		
		if (setReturnTypePanel.getReturnType() == JUDFSetReturnTypePanel.RETURN_TYPE_SCALAR) {
			// Debug tracing also needs JavFnc: when it is missing, tracing is switched off and an
			// error is shown, and the previous trace setting in the attributes is kept.
			if (scalerPanel.getDebugTracing() && !ValidateJavFnc.isJavFncLoaded(JXSPJavaUtil.getJavaProject(attrib))) {
				scalerPanel.resetDebugTracing();
				MessageDialog.openError(getShell(), Messages.getString("JUDFReturnTypeWizardPage.0"), Messages.getString("JUDFReturnTypeWizardPage.1"));
			} else {				
				attrib.setScalarTrace(scalerPanel.getDebugTracing());
			}
			// Status always comes from the selected panel's state, even after the tracing error.
			updateStatus(scalerPanel.returnTypeState());
		}else if (setReturnTypePanel.getReturnType() == JUDFSetReturnTypePanel.RETURN_TYPE_TABLE) {
			updateStatus(tablePanel.returnTypeState());
		} else if (setReturnTypePanel.getReturnType() == JUDFSetReturnTypePanel.RETURN_TYPE_AGGREGATE) {
			updateStatus(aggregatePanel.returnTypeState());
		}
	}
	
	public void performHelp() {	
		// Help context for this page
		JXSPJavaUtil.assignHelpContext(getShell(), ProcedureTypeManager.getTypeHelp("JUDF", "selectreturntype"));
		super.performHelp();
	}
}
