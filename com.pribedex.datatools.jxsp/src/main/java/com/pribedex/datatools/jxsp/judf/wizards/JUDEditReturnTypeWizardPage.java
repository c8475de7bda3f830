/*
 * Wizard page for editing a Java UDF's return type. It stacks two panels in one composite: a
 * scalar panel for Scalar and Aggregate functions and a table panel for Table functions.
 * setRoutine shows the panel matching attrib's JUDF type and excludes the other from layout. Each
 * panel is initialized against the connection's schema at most once, either at creation or later
 * through setupPanel, and apply writes the chosen return back into the routine and attrib. The
 * skipStatus and refreshReturnType flags make the scalar options refresh happen once without
 * touching the page status.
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
import com.pribedex.datatools.jxsp.JXSPAttributes;
import com.pribedex.datatools.jxsp.JXSPJavaUtil;
import com.pribedex.datatools.jxsp.JXSPNameValidator;
import com.pribedex.datatools.jxsp.JXSPSQLUtil;
import com.pribedex.datatools.jxsp.ProcedureTypeManager;
import com.pribedex.datatools.jxsp.judf.panels.JUDFEditReturnScalarTypePanel;
import com.pribedex.datatools.jxsp.judf.panels.JUDFEditReturnTableTypePanel;
import com.pribedex.datatools.sqldev.dialogs.createroutine.ICreateRoutineDialog;
import com.pribedex.datatools.sqldev.util.IPersistSqlCallback;

import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.internal.core.definition.DatabaseDefinitionRegistryImpl;
import org.eclipse.datatools.modelbase.sql.routines.Routine;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public final class JUDEditReturnTypeWizardPage extends WizardPage implements
		ICreateRoutineDialog, IJXSPPage, IStatus {

	static public final String PAGE_NAME = "JUDEditReturnTypeWizardPage"; // $NON-NLS-1$

	private Routine routine;

	private DatabaseDefinition databaseDefinition;

	private IPersistSqlCallback callback;

	@SuppressWarnings("unused")
	private boolean containsChanges = false;

	private JXSPNameValidator nameValidator;

	private ReservedWordChecker reservedWordChecker;

	private Text fileText;

	private ISelection selection;

	private JXSPAttributes attrib = null;

	/**
	 * setupScalar and setupTable record that the matching panel was initialized with a database
	 * definition, so setupPanel does not repeat it.
	 */
	private boolean setupScalar = false;

	private boolean setupTable = false;

	private IJXSPConnect jconnect = null;

	private JUDFEditReturnScalarTypePanel scalarPanel = null;

	private JUDFEditReturnTableTypePanel tablePanel = null;

	private Composite containerParent = null;

	/**
	 * True until the first scalar options refresh or reset in updateFileAttributes or setRoutine;
	 * after that, neither method repeats it.
	 */
	boolean refreshReturnType = true;

	/**
	 * While true, updateStatus returns at once, so status reported during a panel refresh leaves
	 * the error message and completion unchanged.
	 */
	boolean skipStatus = false;

	/**
	 * Constructor
	 */
	public JUDEditReturnTypeWizardPage(ISelection selection,
			IJXSPConnect jconnect, Routine routine, JXSPAttributes attrib) {
		super(PAGE_NAME);
		setTitle(Messages.getString("JUDEditReturnTypeWizardPage.0")); //$NON-NLS-1$
		setDescription(Messages.getString("JUDEditReturnTypeWizardPage.1")); //$NON-NLS-1$
		this.selection = selection;
		this.routine = routine;
		this.jconnect = jconnect;
		this.attrib = attrib;
	}

	/**
	 * Creates both the scalar and the table return type panels; the table
	 * panel starts hidden.
	 * 
	 * @category SWT
	 */
	public void createControl(Composite parent) {
		containerParent = new Composite(parent, SWT.NONE);

		// Both panels share containerParent, and each method installs a fresh one-column
		// GridLayout on it, so the last one set is the one in effect.
		createControlScalar(containerParent);
		createControlTable(containerParent);
		setControl(containerParent);
	}

	public void createControlScalar(Composite parent) {
		GridLayout gridLayout = new GridLayout();
		containerParent.setLayout(gridLayout);
		gridLayout.numColumns = 1;
		gridLayout.verticalSpacing = 9;

		if (jconnect != null) {
			scalarPanel = new JUDFEditReturnScalarTypePanel(parent, SWT.NONE,
					routine, this);
			scalarPanel.useUDTTypes(false);
			// Without a schema the panel is left uninitialized here; setRoutine later runs
			// setupPanel once a schema and routine exist.
			if (jconnect.getSchema() != null)
				setupScalarPanel();

			GridData gd2 = new GridData(GridData.FILL_BOTH);
			scalarPanel.setLayoutData(gd2);
		}
		initialize();

		if (jconnect.getSchema() != null) {
			databaseDefinition = DatabaseDefinitionRegistryImpl.INSTANCE
					.getDefinition(jconnect.getSchema().getDatabase());

			nameValidator = new JXSPNameValidator(jconnect.getNameValidator());
			reservedWordChecker = ReservedWordChecker
					.getReservedWordChecker(databaseDefinition);
			scalarPanel.initialize(routine, databaseDefinition, this);
			// Aggregate functions get the aggregate help; every other type, Scalar included, gets
			// the scalar help.
			if (attrib.getJUDFType().equals("Aggregate")) //$NON-NLS-1$
				JXSPJavaUtil.assignHelpContext(scalarPanel, ProcedureTypeManager
						.getTypeHelp("JUDF", "editaggreturntype")); //$NON-NLS-1$
			else
				JXSPJavaUtil.assignHelpContext(scalarPanel, ProcedureTypeManager
					.getTypeHelp("JUDF", "editscalarreturntype")); //$NON-NLS-1$
			
			setupScalar = true;
		}
		
		dialogChanged();
	}

	public void createControlTable(Composite parent) {
		GridLayout gridLayout = new GridLayout();
		containerParent.setLayout(gridLayout);
		gridLayout.numColumns = 1;
		gridLayout.verticalSpacing = 9;

		if (jconnect != null) {
			tablePanel = new JUDFEditReturnTableTypePanel(parent, SWT.NONE,
					attrib);
			if (jconnect.getSchema() != null)
				setupTablePanel();

			GridData gd2 = new GridData(GridData.FILL_BOTH);
			tablePanel.setLayoutData(gd2);
		}
		initialize();

		if (jconnect.getSchema() != null) {
			databaseDefinition = DatabaseDefinitionRegistryImpl.INSTANCE
					.getDefinition(jconnect.getSchema().getDatabase());

			nameValidator = new JXSPNameValidator(jconnect.getNameValidator());
			reservedWordChecker = ReservedWordChecker
					.getReservedWordChecker(databaseDefinition);
			tablePanel.initialize(routine, databaseDefinition, this);	
			JXSPJavaUtil.assignHelpContext(tablePanel, ProcedureTypeManager
					.getTypeHelp("JUDF", "edittablereturntype")); //$NON-NLS-1$	

			setupTable = true;
		}
		
		dialogChanged();
		tablePanel.setVisible(false);
	}

	private void initialize() {
	}

	private void dialogChanged() {
		updateStatus(null);
	}

	/**
	 * A null message clears the error and marks the page complete; any other message is shown as
	 * the error and blocks completion.
	 */
	public void updateStatus(String message) {
		if (skipStatus)
			return;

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
	}

	/**
	 * Re-reads the connection's SQL name validator on every call; nameValidator exists only after
	 * a panel was set up with a schema.
	 */
	public ITeradataNameValidator getNameValidator() {
		nameValidator.setSQLNameValidator(jconnect.getNameValidator());
		return nameValidator;
	}

	public void setSaved() {
		containsChanges = false;
	}

	/**
	 * Always reports the definition as incomplete, whatever displayMessage is.
	 */
	public boolean isDefinitionComplete(boolean displayMessage) {
		return false;
	}

	public IPersistSqlCallback getCallback() {
		return callback;
	}

	public void updateFileAttributes(JXSPAttributes attrib) {
		// The scalar options refresh runs only on the first call made while the scalar panel is
		// visible, with status updates suppressed. The routine's parameters are copied into attrib
		// on every call.
		if (scalarPanel != null && refreshReturnType == true
				&& scalarPanel.isVisible()) {
			skipStatus = true;
			scalarPanel.refreshCurrentOptionsHandler();
			skipStatus = false;
			refreshReturnType = false;
		}
		JXSPSQLUtil.updateParamAttributes(attrib, routine, databaseDefinition,
				true);
	}

	public void updateDialogAttributes(JXSPAttributes attrib) {
	}

	public void setRoutine(Routine routine) {
		this.routine = routine;
		// setupPanel runs first so the panel for the current type is initialized before it is
		// shown. Each branch then acts only when the needed panel is not yet visible, so a second
		// call with the same type skips the switch.
		setupPanel();

		if (((attrib.getJUDFType().equals("Scalar")) || (attrib //$NON-NLS-1$
				.getJUDFType().equals("Aggregate"))) //$NON-NLS-1$
				&& (scalarPanel.isVisible() == false)){
			// Scalar clears the aggregate flag, and Aggregate sets it.
			if (attrib.getJUDFType().equals("Scalar")) //$NON-NLS-1$
				((TeradataCatalogUserDefinedFunction) routine).setAggregate(false);
			else
				((TeradataCatalogUserDefinedFunction) routine).setAggregate(true);
			scalarPanel.reset(this.routine);
			scalarPanel.update();

			// exclude takes the hidden panel out of the grid so it claims no space; setting it
			// invisible alone would still reserve its cell.
			GridData gd3 = new GridData();
			gd3.exclude = true;
			tablePanel.setLayoutData(gd3);
			tablePanel.setVisible(false);
			tablePanel.setBounds(8, 40, 560, 440);

			GridData gd2 = new GridData(GridData.FILL_BOTH);
			scalarPanel.setLayoutData(gd2);
			scalarPanel.setVisible(true);
			
			// The first switch to scalar resets the options handler with status updates
			// suppressed. It also clears refreshReturnType so updateFileAttributes will not
			// refresh again.
			if (refreshReturnType == true) { 
				skipStatus = true;
				scalarPanel.resetCurrentOptionsHandler();
				skipStatus = false;
				refreshReturnType = false;
			}
			resize();
		} else if ((attrib.getJUDFType().equals("Table")) //$NON-NLS-1$
				&& (tablePanel.isVisible() == false)) {
			GridData gd3 = new GridData();
			gd3.exclude = true;

			// Table functions are never aggregates, and the table panel is reloaded from the
			// routine's current return table.
			TeradataCatalogUserDefinedFunction udf = (TeradataCatalogUserDefinedFunction) routine;
			((TeradataCatalogUserDefinedFunction) routine)
					.setAggregate(false);

			tablePanel.reset(udf.getReturnTable());
			tablePanel.update();

			scalarPanel.setLayoutData(gd3);
			scalarPanel.setVisible(false);
			scalarPanel.setBounds(8, 40, 560, 440);

			tablePanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			tablePanel.setVisible(true);
			// Unlike the scalar branch, switching to table clears any error and marks the page
			// complete.
			dialogChanged();
			resize();
		}
	}

	/**
	 * Same setup as createControlScalar but run later, followed by a full shell relayout so the
	 * newly initialized panel appears.
	 */
	private void setupScalarPanel() {
		databaseDefinition = DatabaseDefinitionRegistryImpl.INSTANCE
				.getDefinition(jconnect.getSchema().getDatabase());
		nameValidator = new JXSPNameValidator(jconnect.getNameValidator());
		reservedWordChecker = ReservedWordChecker
				.getReservedWordChecker(databaseDefinition);
		scalarPanel.initialize(routine, databaseDefinition, this);

		if (attrib.getJUDFType().equals("Aggregate")) //$NON-NLS-1$
			JXSPJavaUtil.assignHelpContext(scalarPanel, ProcedureTypeManager
					.getTypeHelp("JUDF", "editaggreturntype")); //$NON-NLS-1$
		else 
			JXSPJavaUtil.assignHelpContext(scalarPanel, ProcedureTypeManager
				.getTypeHelp("JUDF", "editscalarreturntype")); //$NON-NLS-1$

		GridData gd = new GridData(GridData.FILL_BOTH);
		scalarPanel.setLayoutData(gd);
		setupScalar = true;
		getShell().layout(true, true);
		getShell().update();
	}

	private void setupTablePanel() {
		databaseDefinition = DatabaseDefinitionRegistryImpl.INSTANCE
				.getDefinition(jconnect.getSchema().getDatabase());
		nameValidator = new JXSPNameValidator(jconnect.getNameValidator());
		reservedWordChecker = ReservedWordChecker
				.getReservedWordChecker(databaseDefinition);
		tablePanel.initialize(routine, databaseDefinition, this);

		JXSPJavaUtil.assignHelpContext(tablePanel, ProcedureTypeManager
				.getTypeHelp("JUDF", "edittablereturntype")); //$NON-NLS-1$	

		GridData gd = new GridData(GridData.FILL_BOTH);
		tablePanel.setLayoutData(gd);
		setupTable = true;
		getShell().layout(true, true);
		getShell().update();
	}

	/**
	 * Needs both a schema and a routine. Scalar and Aggregate initialize the scalar panel and
	 * Table initializes the table panel, each at most once; any other type does nothing.
	 */
	private void setupPanel() {
		if (jconnect.getSchema() != null
				&& routine != null
				&& (setupScalar == false)
				&& ((attrib.getJUDFType().equals("Scalar")) || (attrib //$NON-NLS-1$
						.getJUDFType().equals("Aggregate")))) //$NON-NLS-1$
			setupScalarPanel();
		else if (jconnect.getSchema() != null && routine != null
				&& setupTable == false
				&& (attrib.getJUDFType().equals("Table"))) //$NON-NLS-1$
			setupTablePanel();
	}

	/**
	 * For Scalar and Aggregate, the panel writes into the routine, then the return parameter's
	 * Java class is copied into attrib when one exists. Every other type, not just Table, goes
	 * through updateTable.
	 */
	public void apply() {
		if ((attrib.getJUDFType().equals("Scalar")) //$NON-NLS-1$
				|| (attrib.getJUDFType().equals("Aggregate"))) { //$NON-NLS-1$
			scalarPanel.apply();

			TeradataCatalogParameter newParameter = (TeradataCatalogParameter) ((TeradataCatalogUserDefinedFunction) routine)
					.getReturnScalar();

			if (newParameter != null) {
				attrib.setReturnJavaTypeFromParams(newParameter.getJavaClassName());
			}
		} else
			updateTable();
	}

	/**
	 * Rebuilds the routine's return table from the panel's column list in order, clearing the
	 * return scalar so the function returns only the table. With three column wrappers, columns 0
	 * to 2 are added, attrib gets their SQL names at indexes 0 to 2, and the column count becomes
	 * 3.
	 */
	private void updateTable() {
		updateStatus(null);

		((TeradataCatalogUserDefinedFunction) routine).setReturnScalar(null);

		TeradataCatalogUserDefinedFunction udf = (TeradataCatalogUserDefinedFunction) routine;

		ColumnWrapper columnWrapper;
		int count = 0;

		// Cleared first so repeated apply calls do not add the same columns twice.
		tablePanel.getResultTable().getColumns().clear();

		for (int i = 0; i < tablePanel.getColumnList().size(); i++) {
			columnWrapper = (ColumnWrapper) tablePanel.getColumnList().get(i);

			tablePanel.getResultTable().getColumns()
					.add(columnWrapper.getColumn());
			attrib.setSQLColumnParamName(i, columnWrapper.getColumn().getName());

			count++;
		}

		attrib.setColumnCount(count);
		udf.setReturnTable(tablePanel.getResultTable());
	}

	private void resize() {
		// Before createControl has set the control there is no shell to lay out.
		if (getControl() == null)
			return;

		getControl().getShell().layout(true, true);
		getControl().getShell().update();
	}

	/**
	 * @category SWT
	 */
	void cleanUp() {
		// Detaches the panel's result table from its schema, if both exist.
		if (tablePanel != null && tablePanel.getResultTable() != null) {
			tablePanel.getResultTable().setSchema(null);
		}
	}

	/**
	 * Overrides WizardPage.performHelp() to show the help that matches the
	 * current JUDF type.
	 */
	@Override
	public void performHelp() {
		// The help context on the shell is reassigned for the current type before the standard
		// help runs, so help follows the type at the moment help is asked for rather than at panel
		// creation.
		if (attrib.getJUDFType().equals("Table")) { //$NON-NLS-1$
			JXSPJavaUtil.assignHelpContext(getShell(), ProcedureTypeManager
					.getTypeHelp("JUDF", "edittablereturntype"));
		}
		else if (attrib.getJUDFType().equals("Aggregate")) //$NON-NLS-1$
			JXSPJavaUtil.assignHelpContext(getShell(), ProcedureTypeManager
					.getTypeHelp("JUDF", "editaggreturntype"));
		else
			JXSPJavaUtil.assignHelpContext(getShell(), ProcedureTypeManager
					.getTypeHelp("JUDF", "editscalarreturntype")); //$NON-NLS-1$
		
		super.performHelp();
	}

}
