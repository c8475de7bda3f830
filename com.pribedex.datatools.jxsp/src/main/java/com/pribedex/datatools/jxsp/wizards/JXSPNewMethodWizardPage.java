package com.pribedex.datatools.jxsp.wizards;

import com.pribedex.datatools.dtp.util.rules.ITeradataNameValidator;
import com.pribedex.datatools.dtp.util.rules.ReservedWordChecker;
import com.pribedex.datatools.jxsp.IJXSPConnect;
import com.pribedex.datatools.jxsp.IJXSPPage;
import com.pribedex.datatools.jxsp.JUDFTableParameterNameValidator;
import com.pribedex.datatools.jxsp.JXSPAttributes;
import com.pribedex.datatools.jxsp.JXSPJavaUtil;
import com.pribedex.datatools.jxsp.JXSPNameValidator;
import com.pribedex.datatools.jxsp.JXSPSQLUtil;
import com.pribedex.datatools.jxsp.ProcedureTypeManager;
import com.pribedex.datatools.jxsp.panels.JXSPNewParameterPanel;
import com.pribedex.datatools.sqldev.dialogs.CreateRoutineDialog;
import com.pribedex.datatools.sqldev.dialogs.createroutine.ICreateRoutineDialog;
import com.pribedex.datatools.sqldev.util.IPersistSqlCallback;

import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.internal.core.definition.DatabaseDefinitionRegistryImpl;
import org.eclipse.datatools.modelbase.sql.routines.Routine;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * New Method wizard page for a JXSP module.
 * 
 */
public final class JXSPNewMethodWizardPage extends WizardPage implements
		ICreateRoutineDialog, IJXSPPage {

	public final static String PAGE_NAME = "NewJXSPMethodWizardPage"; //$NON-NLS-1$

	private static final int RESET_ID = 99;
	
	private Routine routine;
	
	private CreateRoutineDialog.RoutineType routineType;

	private DatabaseDefinition databaseDefinition;

	private IPersistSqlCallback callback;

	private boolean containsChanges = false;

	private JXSPNameValidator nameValidator;

	private ReservedWordChecker reservedWordChecker;

	private boolean createdRoutine = false;

	private Text fileText;

	private JXSPMethodName methodName = null;

	private ISelection selection;

	private JXSPNewParameterPanel panel = null;

	private IJXSPConnect jconnect = null;

	private String lastMethod = ""; //$NON-NLS-1$

	private String procedureType = null;

	private JUDFTableParameterNameValidator judfNameParmeterValidator = null;
	private JXSPAttributes attrib = null;

	

	/**
	 * Constructor for JXSPNewMethodWizardPage.
	 */
	public JXSPNewMethodWizardPage(ISelection selection, IJXSPConnect jconnect, Routine routine, String procedureType, JXSPAttributes _attrib) {
		super(PAGE_NAME);

		this.procedureType = procedureType;
		setTitle(ProcedureTypeManager.getProcedureTypeTitle(procedureType)+ " " + Messages.JXSPNewMethodWizardPage_1);

		setDescription(Messages.JXSPNewMethodWizardPage_2 + " " + ProcedureTypeManager.getProcedureTypeTitle(procedureType)+ " " + Messages.JXSPNewMethodWizardPage_1); //$NON-NLS-1$

		this.selection = selection;
		this.routine = routine;
		this.jconnect = jconnect;
		this.attrib = _attrib;
	}

	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {
		Composite containerParent = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		containerParent.setLayout(layout);
		layout.numColumns = 1;
		layout.verticalSpacing = 9;

		// Create method name controls
		methodName = new JXSPMethodName(containerParent, SWT.NULL);
		// The method name row uses two columns, while the outer container stacks its children in
		// one column.
		layout = new GridLayout();
		methodName.setLayout(layout);
		layout.numColumns = 2;
		layout.verticalSpacing = 9;
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		methodName.setLayoutData(gd);

		methodName.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialogChanged();
			}
		});

		if (jconnect != null) {
			panel = new JXSPNewParameterPanel(containerParent, SWT.NULL,
					routine, ProcedureTypeManager.getTypeHelp(procedureType, "PanelWizard"));
			panel.useUDTTypes(false);
			GridData panelGridData = new GridData(GridData.FILL_BOTH);
			panel.setLayoutData(panelGridData);
			panel.setNameLabel(Messages.JXSPNewMethodWizardPage_7);
		}

		initialize();

		// The database definition, name validator and reserved-word checker exist only when the
		// connection has a schema; without one, setRoutine sets them up later, and
		// getNameValidator creates the name validator if it is asked first.
		if (jconnect.getSchema() != null) {
			setupPanel();
		}
		
		JXSPJavaUtil.assignHelpContext(containerParent,ProcedureTypeManager.getTypeHelp(procedureType, "PanelWizard")); //$NON-NLS-1$ //$NON-NLS-2$

		
		// Validates once at creation, so an empty name leaves the page incomplete from the start.
		dialogChanged();
		setControl(containerParent);
	}

	private void initialize() {
	}

	/** panel.initialize needs the definition of the connection's schema. */
	private void setupPanel() {
		databaseDefinition = DatabaseDefinitionRegistryImpl.INSTANCE.getDefinition(jconnect.getSchema().getDatabase());
		nameValidator = new JXSPNameValidator(jconnect.getNameValidator());
		reservedWordChecker = ReservedWordChecker.getReservedWordChecker(databaseDefinition);
		
		panel.initialize(routine, databaseDefinition,this);
		
		JXSPJavaUtil.assignHelpContext(panel,ProcedureTypeManager.getTypeHelp(procedureType, "PanelWizard")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Uses the standard JFace validation mechanism and verifies what has been
	 * filled into the various input fields.
	 */
	private void dialogChanged() {

		// An empty name is an error, and the validity check below is never reached. lastMethod is
		// cleared, so the next non-empty name, even the one before, is checked again.
		if (getMethodName().length() == 0) {
			updateStatus(Messages.JXSPNewMethodWizardPage_5);
			lastMethod = ""; //$NON-NLS-1$
			return;
		}

		// An unchanged non-empty name returns here without touching the current status.
		if (lastMethod.equals(getMethodName())) {
			return;
		}
		lastMethod = getMethodName();

		if (!getNameValidator().isValidQuotedName(getMethodName())) {
			updateStatus(Messages.JXSPNewMethodWizardPage_6);
			methodName.setMethodNameRed();
			return;
		}

		methodName.setMethodDefaultColor();

		updateStatus(null);

	}


	/**
	 * @see IJXSPPage#updateStatus(String)
	 */
	public void updateStatus(String message) {

		// A method name starting with an upper-case character raises a warning but does not block
		// completion.
		if (methodName.getMethodText() != null && methodName.getMethodText().length() > 0) {
				String t = methodName.getMethodText().substring(0, 1);
				
				if( ! t.toLowerCase().equals(t)) {
					setMessage(Messages.JXSPNewMethodWizardPage_0, IMessageProvider.WARNING);
				}
		} else {
			setMessage(null,IMessageProvider.WARNING);
		}
		setErrorMessage(message);
		// The page is complete exactly when there is no error message.
		setPageComplete(message == null);
		setPageComplete(message == null);
	}

	public String getMethodName() {
		return methodName.getMethodText();
	}

	public String getFileName() {
		// This page has no file name field, so it names no file.
		return null;
	}

	/**
	 * @see IJXSPPage#setChanged()
	 */
	public void setChanged() {
		containsChanges = true;
	}

	/*
	 * @see ICreateRoutineDialog#getNameValidator()
	 */
	public ITeradataNameValidator getNameValidator() {
		// The Java name validator is created here when setupPanel has not run yet, as when the
		// connection had no schema when the page was built. The SQL validator is refreshed from
		// the connection on every call. For JUDF type "Table" it is wrapped once in a cached
		// table-parameter validator. getJUDFType() must not be null.
		if (nameValidator == null) {
			nameValidator = new JXSPNameValidator(jconnect.getNameValidator());
		}
		nameValidator.setSQLNameValidator(jconnect.getNameValidator());
		if (attrib.getJUDFType().equals("Table")) {
			if (judfNameParmeterValidator == null) {
				judfNameParmeterValidator = new JUDFTableParameterNameValidator(
						nameValidator, attrib);
			}
			return judfNameParmeterValidator;
		}
		return nameValidator;
	}

	/**
	 * @see ICreateRoutineDialog#setSaved()
	 */
	public void setSaved() {
		containsChanges = false;
	}

	public boolean isDefinitionComplete(boolean displayMessage) {
		return false;
	}

	public IPersistSqlCallback getCallback() {
		return callback;
	}

	/*
	 * Pushes the method name and parameters out to the attributes.
	 */
	public void updateFileAttributes(JXSPAttributes attrib) {

		if (getMethodName() != null) {
			attrib.setStoredProcedureMethod(getMethodName());
		}
		
		// The routine name follows the method name only when no SQL procedure name has been given.
		if (attrib.getSQLProcedureName() == null
				|| attrib.getSQLProcedureName().length() == 0) {
			routine.setName(getMethodName());
		}

		// Parameter attributes are taken from the routine and the definition found in
		// createControl.
		JXSPSQLUtil.updateParamAttributes(attrib, routine,
				databaseDefinition, false);

	}

	public void updateDialogAttributes(JXSPAttributes attrib) {

	}

	/**
	 * Reset this wizard page..
	 * 
	 * @see com.pribedex.datatools.jxsp.IJXSPPage#reset()
	 */
	public void reset() {
		methodName.setMethodText("");
	}
	
	/**
	 * Base can ask us to update our routine...
	 * 
	 * @param _routine
	 */
	public void setRoutine(Routine _routine) {
		routine = _routine;
		// The panel must already exist, that is, createControl must have run with a connection.
		// Without a schema then, it is set up once the connection has one.
		if (databaseDefinition == null && jconnect.getSchema() != null)
			setupPanel();
		else
			panel.reset(routine);
	}

	public void performHelp() {
		// The shell's help context is set before super.performHelp opens help.
		JXSPJavaUtil.assignHelpContext(this.getShell(),ProcedureTypeManager.getTypeHelp(procedureType, "PanelWizard")); //$NON-NLS-1$ //$NON-NLS-2$
		super.performHelp();
	}
	
	
}
