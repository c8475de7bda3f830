/*
 * Wizard page that collects how a procedure's classes are packaged into a jar: jar file name,
 * container, jar ID, extra classes and extra jars, all held by a JXSPJarPanel.
 * updateDialogAttributes fills empty panel fields from the procedure attributes, and
 * updateFileAttributes copies the panel back into them. updateStatus validates the jar ID and file
 * name and sets the error message and page completion. The validIds and invalidIds lists persist
 * across calls, so a jar ID is looked up in the database at most until it lands in one of them.
 */
package com.pribedex.datatools.jxsp.wizards;

import com.pribedex.datatools.jxsp.IJXSPConnect;
import com.pribedex.datatools.jxsp.IJXSPPage;
import com.pribedex.datatools.jxsp.JXSPAttributes;
import com.pribedex.datatools.jxsp.JXSPJavaUtil;
import com.pribedex.datatools.jxsp.JXSPSQLUtil;
import com.pribedex.datatools.jxsp.ProcedureTypeManager;
import com.pribedex.datatools.jxsp.panels.JXSPJarPanel;
import com.pribedex.datatools.util.validation.IValidator;

import java.util.Vector;

import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Jar Wizard to make Jar File
 */

public final class JXSPJarWizardPage extends WizardPage implements IJXSPPage
{

	public static final String PAGE_ID = "JXSPJarWizardPage"; //$NON-NLS-1$
	private boolean containsChanges = false; // Keep track if dialog is changed
	private DatabaseDefinition databaseDefinition;
	private ISelection selection; // Wizard selection
	private JXSPJarPanel panel = null; // panel with all the widgets
	private IJXSPConnect jconnect = null; // data model connection
	private JXSPAttributes attrib = null; // Procedure Attributes
	/**
	 * Caches of jar IDs already judged: IDs in validIds skip the existence lookup, and IDs in
	 * invalidIds are rejected without querying again.
	 */
	private Vector validIds = new Vector(); // Jar ID's valid
	private Vector invalidIds = new Vector(); // Invalid Jar ID's
	private String procedureType = null; // Procedure Type
	/**
	 * Additional classes are copied from the attributes into the panel only on the first
	 * updateDialogAttributes call.
	 */
	private boolean firstTime = true;

	/**
	 * Constructor
	 * 
	 * @param selection
	 *            ISelection
	 * @param jconnect
	 *            IJXSPConnect
	 */
	public JXSPJarWizardPage(ISelection selection, IJXSPConnect jconnect, String type)
	{
		super(PAGE_ID);
		this.procedureType = type;
		setTitle(Messages.JXSPJarWizardPage_1);
		setDescription(Messages.JXSPJarWizardPage_2 + " " + ProcedureTypeManager.getProcedureTypeTitle(procedureType)); //$NON-NLS-1$
		this.selection = selection;
		this.jconnect = jconnect;
	}

	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent)
	{
		// The outer composite becomes the page control and carries the help context; the inner one
		// holds the panel and fills both directions.
		Composite containerParent = new Composite(parent, SWT.NULL);

		JXSPJavaUtil.assignHelpContext(containerParent,
				ProcedureTypeManager.getTypeHelp(procedureType, "jarwizard")); //$NON-NLS-1$

		GridLayout layout = new GridLayout();
		containerParent.setLayout(layout);
		layout.numColumns = 1;
		layout.verticalSpacing = 9;

		Composite container = new Composite(containerParent, SWT.NULL);

		layout = new GridLayout();
		container.setLayout(layout);
		layout.numColumns = 1;
		layout.verticalSpacing = 9;

		GridData gridData = new GridData(GridData.FILL_BOTH);
		container.setLayoutData(gridData);

		panel = new JXSPJarPanel(container, container.getStyle(), this);

		initialize();
		dialogChanged();
		setControl(containerParent);
	}

	/**
	 * To initialize with the stored attributes
	 */
	private void initialize()
	{
	}

	/**
	 * Changes in the panel
	 */
	private void dialogChanged()
	{
		panel.panelChanged();
	}

	/**
	 * To update the status of the message
	 * 
	 * @param message
	 *            String
	 */
	@Override
	public void updateStatus(String message)
	{
		// The SQL procedure name wins over the Java method name; it is used below to reject a jar
		// ID equal to it.
		String procedureName = null;
		if (attrib != null)
		{
			if (attrib.getSQLProcedureName() != null)
			{
				procedureName = attrib.getSQLProcedureName().toLowerCase();
			}
			else
			{
				procedureName = attrib.getStoredProcedureMethod();
			}
		}

		// A caller-supplied message is shown as is and every jar check is skipped.
		if (message != null)
		{
			setErrorMessage(message);
			setPageComplete(message == null);
		}
		else
		{
			// The ID counts as taken if it is not cached as valid and is either cached as invalid
			// or found by jarIDExist in the connection's schema.
			if (!validIds.contains(panel.getJarID())
					&& (invalidIds.contains(panel.getJarID())
							|| JXSPSQLUtil.jarIDExist(jconnect, jconnect.getSchema(), panel.getJarID())))
			{
				message = panel.getJarID() + Messages.JXSPJarWizardPage_3; 
				invalidIds.add(panel.getJarID());
				panel.setJarIDRed();
			}
			else if (procedureName != null
					&& panel.getJarID().toLowerCase().equals(procedureName.toLowerCase()))
			{
				// The jar ID is compared with the procedure name ignoring case, so "MyProc"
				// clashes with "myproc".
				message = Messages.JXSPJarWizardPage_0; 
				panel.setJarIDRed();
			}
			else
				panel.setJarIDDefaultColor();

			// The file name is checked only if no earlier error was found; a null or empty name
			// passes, otherwise it must end with the suffix text from the messages.
			if (message == null && panel.getJarFileName() != null
					&& panel.getJarFileName().length() != 0
					&& !panel.getJarFileName().endsWith(Messages.JXSPJarWizardPage_5))
			{
				message = Messages.JXSPJarWizardPage_6; 
				panel.setJarFileNameRed();
			}
			else
				panel.setJarFileDefaultColor();

			// The jar validator runs only when no earlier error exists; the else branch keeps an
			// earlier red ID and resets the colour only when no message was set.
			if (message == null
					&& jconnect.getJarValidator().checkValidity(panel.getJarID(), null) != IValidator.ValidationStatus.IS_VALID)
			{
				message = panel.getJarID() + Messages.JXSPJarWizardPage_4; 
				panel.setJarIDRed();
			}
			else
			{
				if (message == null)
				{
					panel.setJarIDDefaultColor();
				}
			}
			// Any ID not already in invalidIds is added to validIds here, even if a later check in
			// this call reported an error, so later calls skip the existence lookup for it.
			if (!validIds.contains(panel.getJarID()) && !invalidIds.contains(panel.getJarID()))
				validIds.add(panel.getJarID());

			// The page is complete exactly when no message was produced.
			setErrorMessage(message);
			setPageComplete(message == null);
		}
	}

	/**
	 * Something changed
	 */
	@Override
	public void setChanged()
	{
		containsChanges = true;
	}

	/**
	 * Changes saved
	 */
	public void setSaved()
	{
		containsChanges = false;
	}

	/**
	 * If the dialog was completed
	 * 
	 * @return true or false
	 */
	public boolean isDefinitionComplete(boolean displayMessage)
	{
		return false;
	}

	/**
	 * Update the attributes from the dialog
	 * 
	 * @param attrib
	 */
	@Override
	public void updateFileAttributes(JXSPAttributes attrib)
	{
		this.attrib = attrib;
		panel.setAttributes(attrib);
		if (panel.getJarFileName() != null)
			attrib.setJarFileName(panel.getJarFileName());
		if (panel.getJarContainerName() != null)
			attrib.setJarContainerName(panel.getJarContainerName());
		// Each additional class is stored by index, then the count is set; a null list leaves the
		// stored count unchanged. The jar list follows the same pattern.
		String[] additionalClasses = panel.getAdditionalClassList();
		if (additionalClasses != null)
		{
			for (int i = 0; i < additionalClasses.length; i++)
				attrib.setAdditionalClass(i, additionalClasses[i]);
			attrib.setAdditionalClassCount(additionalClasses.length);
		}
		String[] additionalJars = panel.getAdditionalJarList();
		if (additionalJars != null)
		{
			for (int i = 0; i < additionalJars.length; i++)
				attrib.setAdditionalJar(i, additionalJars[i]);
			attrib.setAdditionalJarCount(additionalJars.length);
		}
		if (panel.getJarID() != null)
			attrib.setJarName(panel.getJarID());
		attrib.setUseClassesInProject(panel.useAll());
	}

	/**
	 * This method will update the attributes in the Dialog
	 * 
	 * @param attrib
	 *            JXSPAttributes
	 */
	@Override
	public void updateDialogAttributes(JXSPAttributes attrib)
	{
		this.attrib = attrib;
		// Empty fields get defaults from the class name: for class Foo the file becomes
		// FooJarFile.jar and, below, the ID FooJarId.
		if (attrib.getClassName() != null && panel.getJarFileName().length() == 0)
			panel.setJarFileName(attrib.getClassName() + "JarFile" + ".jar"); //$NON-NLS-1$//$NON-NLS-2$
		// An empty container gets "/" plus the source's project name. If the container names a
		// different project, it is replaced, and both lists and their stored counts are cleared.
		if (attrib.getSourceLocation() != null && panel.getJarContainerName().length() == 0)
			panel.setJarContainerName("/" + JXSPJavaUtil.getProjectName(attrib.getSourceLocation())); //$NON-NLS-1$
		else if (attrib.getSourceLocation() != null && panel.getJarContainerName().length() != 0
				&& !JXSPJavaUtil.getProjectName(attrib.getSourceLocation()).equals(JXSPJavaUtil.getProjectName(panel.getJarContainerName())))
		{
			panel.setJarContainerName("/" + JXSPJavaUtil.getProjectName(attrib.getSourceLocation())); //$NON-NLS-1$
			panel.resetClassList();
			panel.resetJarList();
			attrib.setAdditionalClassCount(0);
			attrib.setAdditionalJarCount(0);
			attrib.setJarContainerName(panel.getJarContainerName());
		}
		if (attrib.getClassName() != null && panel.getJarID().length() == 0)
			panel.setJarID(attrib.getClassName() + "JarId"); //$NON-NLS-1$
		// Only additional classes are restored; the panel's jar list is not refilled from the
		// attributes.
		if (firstTime)
		{
			int count = attrib.getAdditionalClassCount();
			for (int i = 0; i < count; i++)
				panel.addClass(attrib.getAdditionalClass(i));
			firstTime = false;
			return;
		}
	}

	/**
	 * Clears only the panel fields and lists; the attributes and the ID caches keep their values.
	 */
	public void reset()
	{
		panel.setJarFileName(""); //$NON-NLS-1$
		panel.setJarContainerName(""); //$NON-NLS-1$
		panel.setJarID(""); //$NON-NLS-1$
		panel.resetClassList();
		panel.resetJarList();
	}

	@Override
	public void performHelp()
	{
		// The help context is attached to the shell before the default help runs, so it matches
		// this procedure type.
		JXSPJavaUtil.assignHelpContext(getShell(),
				ProcedureTypeManager.getTypeHelp(procedureType, "jarwizard")); //$NON-NLS-1$
		super.performHelp();
	}

}
