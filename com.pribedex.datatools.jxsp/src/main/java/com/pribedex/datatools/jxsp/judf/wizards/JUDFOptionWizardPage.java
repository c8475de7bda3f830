/*
 * Hosts the options panel for a Java user-defined function on a wizard page, checks the function
 * name and the aggregate storage size, and moves values between the panel and a JXSPAttributes
 * object. updateDialogAttributes fills the panel from the attributes and keeps that object;
 * updateStatus then checks the name against the catalog, the jar name and the quoted-name rules,
 * and for Aggregate functions also checks the storage size. updateFileAttributes writes the panel
 * back into the attributes and renames the routine. The null-call clause is forced and locked for
 * Table and Aggregate types and when JXSPSQLUtil.allPrimtives reports true for the routine;
 * otherwise the user can edit it.
 */
package com.pribedex.datatools.jxsp.judf.wizards;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogUserDefinedFunction;
import com.pribedex.datatools.jxsp.AggregateSizeValidator;
import com.pribedex.datatools.jxsp.IJXSPConnect;
import com.pribedex.datatools.jxsp.IJXSPPage;
import com.pribedex.datatools.jxsp.JXSPAttributes;
import com.pribedex.datatools.jxsp.JXSPJavaUtil;
import com.pribedex.datatools.jxsp.JXSPSQLUtil;
import com.pribedex.datatools.jxsp.ProcedureTypeManager;
import com.pribedex.datatools.jxsp.judf.panels.JUDFOptionsPanel;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public final class JUDFOptionWizardPage extends WizardPage implements IJXSPPage {

	public static final String PAGE_ID = "JUDFOptionWizardPage";
	/**
	 * Set by setChanged and cleared by setSaved.
	 */
	private boolean containsChanges = false;
	private ISelection selection;
	private JUDFOptionsPanel panel = null;
	private IJXSPConnect jconnect = null;
	/**
	 * Stays null until updateFileAttributes or updateDialogAttributes runs; while it is null,
	 * updateStatus skips the jar-name check and the aggregate storage check.
	 */
	private JXSPAttributes attrib = null;
	/**
	 * Name seen by the previous updateStatus call; it is compared with the current name to decide
	 * whether the catalog lookup must run again.
	 */
	private String lastProcName = "";
	private AggregateSizeValidator aggValidator = new AggregateSizeValidator();
	/**
	 * Result of the last name check; it starts false, so the first updateStatus call with a null
	 * message always runs the catalog lookup.
	 */
	private boolean valid = false;
	
	/**
	 * @wbp.parser.constructor
	 */
	public JUDFOptionWizardPage(ISelection selection, IJXSPConnect jconnect) {
		super(PAGE_ID);
		setTitle(Messages.getString("JUDFOptionWizardPage.0"));
		setDescription(Messages.getString("JUDFOptionWizardPage.1"));
		this.selection = selection;	
		this.jconnect = jconnect;
	}

	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent) {
		Composite container = new org.eclipse.swt.widgets.Composite(parent, SWT.NONE);
		// Help context for this page
		JXSPJavaUtil.assignHelpContext(container, ProcedureTypeManager.getTypeHelp("JUDF", "optionswizard"));
		
		GridLayout layout = new GridLayout();
		container.setLayout(layout);
		layout.numColumns = 1;
		layout.verticalSpacing = 9;
		GridData gd = new GridData(GridData.FILL_BOTH);
		container.setLayoutData(gd);
		
		// The panel must exist before dialogChanged, which dereferences it.
		panel = new JUDFOptionsPanel(container, container.getStyle(), this, true);
		initialize();
		dialogChanged();
		setControl(container);
	}
	
	private void initialize() {
	}
	/**
	 * Lets the options panel refresh its state.
	 */
	private void dialogChanged() {
		 panel.panelChanged();
	}

	/**
	 * A non-null message from the caller is shown as-is, marks the page incomplete and sets valid
	 * to false. A null message triggers the name checks, but only when the name has changed or was
	 * last invalid; otherwise the error text and completion state are left as they were.
	 */
	public void updateStatus(String message) {
		if (message != null) {
			valid = (message == null);
			
			setErrorMessage(message);
			setPageComplete(message == null);
		} else if (jconnect.getSchema() != null && (!valid || !lastProcName.equals(panel.getProcedure()))) {
			// make sure the UDF does not exist
			TeradataCatalogUserDefinedFunction testUDF = JXSPSQLUtil.doesUDFExist(jconnect.getSchema(), panel.getProcedure(), (TeradataCatalogUserDefinedFunction)jconnect.getRoutine());
			// Identity comparison: a catalog match that is the routine being edited is not a
			// conflict, so editing an existing UDF does not report its own name as taken.
			if (testUDF != null && testUDF != jconnect.getRoutine()) {
				message = panel.getProcedure() + Messages.getString("JUDFOptionWizardPage.2");
				panel.setProcedureRed();
				
			} else {
				// This branch runs when no UDF was found or the match is the routine itself.
				// The jar-name check applies in both cases. The names are compared case-insensitively.
				if (attrib != null && attrib.getJarName() != null &&
						attrib.getJarName().toLowerCase().equals(panel.getProcedure().toLowerCase())) {
					message = Messages.getString("JUDFOptionWizardPage.3");
					panel.setProcedureRed();
				}					
			}
			if (jconnect.getSchema() != null) {
				// This check runs last, so its message replaces an earlier duplicate or jar-name
				// message when both apply.
				if (!jconnect.getNameValidator().isValidQuotedName(panel.getProcedure())) {
					message = panel.getProcedure() + Messages.getString("JUDFOptionWizardPage.4");
					panel.setProcedureRed();
				}
			}
			valid = (message == null);
			if (valid) {
				panel.setProcedureDefaultColor();
			}
			setErrorMessage(message);
			setPageComplete(valid);
		}
		
		// The storage colour is updated on every call for Aggregate functions, whatever the state
		// of the name checks.
		if (attrib != null && jconnect.getSchema() != null && attrib.getJUDFType().equals("Aggregate")) {
			String aggMessage = aggValidator.isValidSize(panel.getStorageValue());
			boolean validSize = (aggMessage == null);
			
			if (validSize) {
				panel.setStorageDefaultColor();
			} else {
				panel.setStorageRed();
			}		
			
			if (message == null) {
				message = aggMessage;
			}
			// Status is only overwritten when the name passed, so a name error stays visible.
			// Example: a valid name with a bad size shows the size message and leaves the page
			// incomplete.
			if (valid) {
				setErrorMessage(message);
				setPageComplete(message == null);
			}
		}
		// Remembering the name limits the catalog lookup to calls where the name has changed or
		// was last found invalid.
		lastProcName = panel.getProcedure();
	}
	
	public void setChanged() {
		containsChanges = true;
	}
	
	public void setSaved() {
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

	/**
	 * Keeps the attributes object for later updateStatus checks, then derives the null-call clause
	 * from the JUDF type before storing the name and the fixed SQL settings.
	 */
	public void updateFileAttributes(JXSPAttributes attrib) {
		
		this.attrib = attrib;
		
		// Defaults for every JUDF
		if (attrib.getJUDFType().equals("Aggregate")) {
			// aggregate specific settings
			attrib.setAggregateStorage(panel.getStorageValue());
		} 
		
		if (attrib.getJUDFType().equals("Table") || attrib.getJUDFType().equals("Aggregate")) {
			// must flag used attributes that are turned off on the options wizard
			panel.enableNullClause(false);
			setNullClause("CallOnInput");
		} else {
			if (JXSPSQLUtil.allPrimtives(jconnect.getRoutine())) {
				setNullClause("ReturnNullOnInput");
				panel.enableNullClause(false);
			} else {				
				panel.enableNullClause(true);
			}
		}
		// The routine is renamed through the attributes value, so the routine and the attributes
		// hold the same name.
		if (panel.getProcedure() != null) {
			attrib.setSQLProcedureName(panel.getProcedure());
			jconnect.getRoutine().setName(attrib.getSQLProcedureName());
		}
		attrib.setSQLDataAccess(Integer.toString(4));
		attrib.setParameterStyle("JAVA");
		attrib.setLanguage("JAVA");
		// Read back after setNullClause, so a forced clause such as CallOnInput is the value that
		// gets stored.
		attrib.setNullCallClause(panel.getNullClause());

	}

	// called to populate the panel from the attributes that are in the current definition
	public void updateDialogAttributes(JXSPAttributes attrib) {
		this.attrib = attrib;
		// The storage field is set up for every type, with a flag saying whether the type is
		// Aggregate; the stored size is copied into the panel only for Aggregate.
		panel.setStorageSize(attrib.getJUDFType().equals("Aggregate"));
		if (attrib.getJUDFType().equals("Aggregate")) {
			panel.setStorageValue(attrib.getAggregateStorage());
		}
		
		// The Java method name becomes the default procedure name when no SQL name is stored or
		// when the panel field is empty.
		if (attrib.getSQLProcedureName() == null ||
				panel.getProcedure().length() == 0) {
			panel.setProcedure(attrib.getStoredProcedureMethod());
		}
		
		if (attrib.getJUDFType().equals("Table") || attrib.getJUDFType().equals("Aggregate")) {
			// not for this return type
			panel.enableNullClause(false);
			setNullClause("CallOnInput");
		} else {
			if (JXSPSQLUtil.allPrimtives(jconnect.getRoutine())) {
				setNullClause("ReturnNullOnInput");
				panel.enableNullClause(false);				
			} else {
				panel.enableNullClause(true);
				// The saved clause is restored only in the editable case; the forced cases ignore
				// whatever the attributes hold.
				setNullClause(attrib.getNullCallClause());
			}
		}
		
	}
	public void setNullClause(String nullClause) {
		panel.setNullClause(nullClause);
	}

	/**
	 * Clears only the procedure name; the other panel fields keep their values.
	 */
	public void reset() {		
		panel.setProcedure("");
	}

	public void performHelp() {		
		// The help context is attached to the shell before the standard help runs, so the options
		// topic opens.
		JXSPJavaUtil.assignHelpContext(getShell(), ProcedureTypeManager.getTypeHelp("JUDF", "optionswizard"));
		super.performHelp();
	}

}
