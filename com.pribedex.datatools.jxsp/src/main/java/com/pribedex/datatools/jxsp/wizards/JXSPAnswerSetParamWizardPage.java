package com.pribedex.datatools.jxsp.wizards;

import com.pribedex.datatools.jxsp.IJXSPConnect;
import com.pribedex.datatools.jxsp.IJXSPPage;
import com.pribedex.datatools.jxsp.JXSPAttributes;
import com.pribedex.datatools.jxsp.JXSPJavaUtil;
import com.pribedex.datatools.jxsp.panels.JXSPAnswerSetParamPanel;

import java.util.ArrayList;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * This page is part of the JavaStoredProcedure Wizard and will ask for the
 * Answer Set Parameters To edit the Answer Set Parameters use the
 * JavaStoredProcedure Wizard again See full description in JavaStoredProcedure
 * Wizard
 */
public final class JXSPAnswerSetParamWizardPage extends WizardPage implements
		IJXSPPage {
	public static final String PAGE_ID = "JXSPResultSetParamWizardPage"; //$NON-NLS-1$
	private boolean containsChanges = false;
	private ISelection selection;
	private JXSPAnswerSetParamPanel panel = null;
	private IJXSPConnect jconnect = null;
	private JXSPAttributes attrib = null;
	private boolean reviewOnly = false;

	/**
	 * Constructor for the JXSPAnswerSetParamWizardPage This will set a Title
	 * and a Description
	 * 
	 * @param selection
	 */
	public JXSPAnswerSetParamWizardPage(ISelection selection,
			IJXSPConnect jconnect, boolean reviewOnly) {
		super(PAGE_ID);
		setTitle(Messages.JXSPAnswerSetParamWizardPage_0);
		setDescription(Messages.JXSPAnswerSetParamWizardPage_1);
		this.selection = selection;
		this.jconnect = jconnect;
		this.reviewOnly = reviewOnly;
	}

	/**
	 * This creates a SWT Gird Control See the SWT Docs for all the possible
	 * Layouts and Controls
	 */
	public void createControl(Composite parent) {
		// Create the Container for all the Controls
		Composite container = new Composite(parent, SWT.NULL);

		// This is how you set a ContextID for the Help System
		JXSPJavaUtil.assignHelpContext(container,
				"answersetwizard"); //$NON-NLS-1$

		// Select a Layout
		GridLayout layout = new GridLayout();
		container.setLayout(layout);

		// Now Configure your Layout
		layout.numColumns = 1;
		layout.verticalSpacing = 9;

		// Select a LayoutData
		GridData gd = new GridData(
				GridData.FILL_BOTH);

		// Assign LayoutData to Control
		container.setLayoutData(gd);

		// Make your Controls

		panel = new JXSPAnswerSetParamPanel(container, container.getStyle(),
				this, reviewOnly);

		// Select a Layout
		layout = new GridLayout();
		panel.setLayout(layout);

		// Now Configure your Layout
		layout.numColumns = 1;
		layout.verticalSpacing = 9;

		// Select a LayoutData
		gd = new GridData(
				GridData.FILL_BOTH);

		// Assign LayoutData to Control
		panel.setLayoutData(gd);

		// These run after the panel exists. setControl comes last so the page registers the fully
		// built container.
		initialize();
		dialogChanged();
		setControl(container);
	}

	private void initialize() {
	}

	private void dialogChanged() {

	}

	public void updateStatus(String message) {
	}

	/**
	 * This will set the flag if the Dialog contains unsaved changes.
	 */
	public void setChanged() {
		containsChanges = true;
		// This copies panel values into the attributes from the last updateFileAttributes call.
		// attrib is null until that call happens.
		updateFileAttributes(attrib);
	}

	public void setSaved() {
		containsChanges = false;
	}

	public void updateFileAttributes(JXSPAttributes attrib) {
		this.attrib = attrib;

		// This reads the panel, so createControl must have run first.
		String[] rsp = panel.getResultSetParameters();
		if (rsp != null) {
			for (int i = 0; i < rsp.length; i++) {
				 		       attrib.setResultSetParameter(i, rsp[i]);
			}		     
			// The count is written after the entries. Entries past rsp.length from an earlier,
			// longer list are not removed here. For example, after 3 entries then 2, the count
			// becomes 2 but index 2 may still hold an old value.
			attrib.setResultSetParameterCount(rsp.length);
		}
	}

	/**
	 * This Method restores all the Settings saved in jspAttributs and allows
	 * when this page is displayed again to edit them for example save a String
	 * as String[] with
	 * 
	 * panel.setCompilerOptionsList(attrib.getCompilerOptionsPattern().split(",")
	 * ); and change it back like this
	 * attrib.setCompilerOptionsPattern(listToString(panel.getCompilerOptionsList()));
	 * 
	 * @see updateFileAttributes
	 */
	public void updateDialogAttributes(JXSPAttributes attrib) {
		String args[] = null;
		ArrayList<String> listArgs = new ArrayList<String>();

		// Exactly this many entries are read, from index 0 to rpCount - 1. A count of 0 gives the
		// panel an empty array.
		int rpCount = attrib.getResultParameterCount();
		for (int i = 0; i < rpCount; i++) {
			listArgs.add(attrib.getResultSetParameter(i));
		}		 
		args = new String[listArgs.size()];
		// toArray fills and returns the presized array when it fits, and the size matches here.
		args = listArgs.toArray(args);		
		panel.setResultSetParamerList(args);
	}

	/**
	 * This will set all data in this page to defaults.
	 */
	public void reset() {
		// Reset does nothing until updateFileAttributes has supplied attributes. Afterwards it
		// clears them and then refreshes the panel from the cleared state.
		if (attrib != null) {
			attrib.clearAllResultSetParmeter();
			updateDialogAttributes(attrib);
		}
	}
	
	public void performHelp() {
	    // The help context is assigned to the shell before super.performHelp, so help opens on the
	    // "answersetwizard" topic.
	    JXSPJavaUtil.assignHelpContext(getShell(), "answersetwizard"); //$NON-NLS-1$
	    super.performHelp();
	}
}
