package com.pribedex.datatools.jxsp.wizards;

import com.pribedex.datatools.jxsp.IJXSPConnect;
import com.pribedex.datatools.jxsp.IJXSPPage;
import com.pribedex.datatools.jxsp.JXSPAttributes;
import com.pribedex.datatools.jxsp.JXSPException;
import com.pribedex.datatools.jxsp.JXSPJavaReflectionUtil;
import com.pribedex.datatools.jxsp.JXSPJavaUtil;
import com.pribedex.datatools.jxsp.JXSPSQLUtil;
import com.pribedex.datatools.jxsp.ProcedureTypeManager;
import com.pribedex.datatools.jxsp.panels.JXSPExistingCodePanel;

import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.internal.core.definition.DatabaseDefinitionRegistryImpl;
import org.eclipse.datatools.modelbase.sql.routines.Routine;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Wizard page for using an existing Java source file
 */

public final class JXSPFileExistsWizardPage extends WizardPage implements IJXSPPage
{

	/**
	 * Page that builds a routine from an existing Java source file, titled after the given
	 * procedure type.
	 */
	public static final String PAGE_NAME = "FileExistsWizardPage"; //$NON-NLS-1$

	private boolean containsChanges = false; // Has the page been changed?
	private ISelection selection; // The wizard selection
	private JXSPExistingCodePanel panel = null; // The container of the UI widget
	private IJXSPConnect jconnect = null; // The connection to the database
	private Routine routine = null; // THe routine created from the java file
									// existing
	private JXSPAttributes attrib = null; // Attributes
	private String fileName = null; // The full file name
	private boolean fromSrcEditor = false; // To know if the wizard was launched
											// from the source editor?
	private boolean invalidFile = false; // is the file invalid?
	private String lastFileName = null; // keep track of last file name
	private String procType = null; // procedure type

	/**
	 * Constructor of the class
	 * 
	 * @param selection
	 *            ISelection
	 * @param jconnect
	 *            IJXSPConnect
	 */
	public JXSPFileExistsWizardPage(ISelection selection, IJXSPConnect jconnect, String type)
	{
		super(PAGE_NAME);

		this.procType = type;

		setTitle(Messages.JXSPFileExistsWizardPage_0+ ProcedureTypeManager.getProcedureTypeTitle(procType));
		setDescription(Messages.JXSPFileExistsWizardPage_1 +   ProcedureTypeManager.getProcedureTypeTitle(procType) + Messages.JXSPFileExistsWizardPage_2); //$NON-NLS-1$
		this.selection = selection;
		this.jconnect = jconnect;
	}

	/**
	 * @see IDialogPage#createControl(Composite)
	 */
	public void createControl(Composite parent)
	{
		Composite container = new Composite(parent, SWT.NULL);

		JXSPJavaUtil.assignHelpContext(container,
				ProcedureTypeManager.getTypeHelp(procType, "useexistingfilewizard")); //$NON-NLS-1$
		GridLayout layout = new GridLayout();
		container.setLayout(layout);
		layout.numColumns = 1;
		layout.verticalSpacing = 9;

		GridData containerGridData = new GridData(GridData.FILL_BOTH);
		container.setLayoutData(containerGridData);

		panel = new JXSPExistingCodePanel(container, container.getStyle(), this, procType);

		layout = new GridLayout();
		panel.setLayout(layout);
		layout.numColumns = 1;
		layout.verticalSpacing = 9;

		GridData panelGridData = new GridData(GridData.FILL_HORIZONTAL);
		panel.setLayoutData(panelGridData);

		// Order matters: the panel must exist before setupSourceLocation, which fills its file
		// text and calls updateStatus.
		initialize();
		setControl(container);
		dialogChanged();

		setupSourceLocation();
	}

	/**
	 * Tells the wizard to initialize the values from the destination
	 */
	private void initialize()
	{
	}

	/**
	 * Tells the widget to update the error in the status bar
	 * 
	 * @param message
	 *            String
	 */
	@Override
	public void updateStatus(String message)
	{
		// A file already found invalid keeps its error while the chosen path is unchanged. A null
		// message then shows the invalid-file text instead, so the page stays incomplete until
		// another file is picked.
		if (invalidFile && lastFileName != null & panel != null
				&& lastFileName.equals(panel.getSrcFile()) && message == null)
		{
			message = Messages.JXSPFileExistsWizardPage_3; 
		}
		// Stores the path seen on this call, so the check above compares against the path from the
		// previous call.
		if (panel != null && panel.getSrcFile() != null)
			lastFileName = panel.getSrcFile();
		setErrorMessage(message);
		// The page is complete only when no message remains.
		setPageComplete(message == null);
	}

	/**
	 * Mark the page as changed
	 */
	@Override
	public void setChanged()
	{
		containsChanges = true;
		dialogChanged();
	}

	/**
	 * Previous data has been saved
	 */
	public void setSaved()
	{
		containsChanges = false;
	}

	/**
	 * Indicates whether the definition is complete
	 */
	public boolean isDefinitionComplete(boolean displayMessage)
	{
		return false;
	}

	/**
	 * Tells the widget to update the attributes from the dialog
	 * 
	 * @param attrib
	 *            JXSPAttributes
	 */
	@Override
	public void updateFileAttributes(JXSPAttributes attrib)
	{
		try
		{
			this.attrib = attrib;
			// Any failure while reading the unit or its project falls to the catch blocks below
			// and marks the file invalid.
			ICompilationUnit cu = JXSPJavaReflectionUtil.getCompilationUnit(panel.getSrcFile());
			attrib.setClassName(JXSPJavaUtil.getClassNameOnly(cu.getElementName()));
			// For a class in the default package there is no declaration, so the package name is
			// left as it was.
			if (cu.getPackageDeclarations().length != 0)
				attrib.setPackageName(cu.getPackageDeclarations()[0].getElementName());
			attrib.setSourceLocation(panel.getSrcFile());
			String outputLocation = cu.getJavaProject().getOutputLocation().toString();
			attrib.setOutputLocation(outputLocation.toString());
			attrib.setClassReference(attrib.getPackageName(), attrib.getClassName());

			updateAttributesFromSource();
		}
		catch (JXSPException je)
		{
			// A JXSPException message is shown as is. Other exceptions show the path followed by a
			// fixed suffix.
			invalidFile = true;
			updateStatus(je.getMessage());
		}
		catch (Exception e)
		{
			invalidFile = true;
			updateStatus(panel.getSrcFile() + Messages.JXSPFileExistsWizardPage_4); 
		}
	}

	/**
	 * Tells the widget to update the dialog from the attributes
	 * 
	 * @param attrib
	 *            JXSPAttributes
	 */
	@Override
	public void updateDialogAttributes(JXSPAttributes attrib)
	{

	}

	/**
	 * Updates the attributes of connection
	 */
	public void updateAttributesFromSource()
	{
		try
		{

			DatabaseDefinition databaseDefinition = DatabaseDefinitionRegistryImpl.INSTANCE
					.getDefinition(jconnect.getSchema().getDatabase());

			// Detaches the routine from the previous call before a replacement is built.
			if (routine != null)
			{
				routine.setSchema(null);
			}

			// The two paths differ in order. JUDF reads the Java source first and then creates the
			// UDF from the updated attributes. Other types create the routine, attach the schema
			// and fill parameters before reading the source.
			if (attrib.getProcedureType().equals("JUDF")) //$NON-NLS-1$
			{
				JXSPJavaReflectionUtil.updateAttributesFromJavaSource(jconnect, attrib, -1);
				routine = JXSPSQLUtil.createUDF(attrib, jconnect.getSchema());
				jconnect.setRoutine(routine);
				setErrorMessage(null);
			}
			else
			{
				routine = JXSPSQLUtil.createRoutine(attrib);
				routine.setSchema(jconnect.getSchema());
				JXSPSQLUtil.updateParamAttributes(attrib, routine, databaseDefinition, true);
				JXSPJavaReflectionUtil.updateAttributesFromJavaSource(jconnect, attrib, -1);

				jconnect.setRoutine(routine);
			}
			// Reached only when nothing threw, so a later updateStatus no longer substitutes the
			// invalid-file message.
			invalidFile = false;
		}
		catch (JXSPException je)
		{
			invalidFile = true;
			updateStatus(je.getMessage());
		}
		catch (Exception e)
		{
			invalidFile = true;
			updateStatus(panel.getSrcFile() + Messages.JXSPFileExistsWizardPage_5); 
		}
	}

	/**
	 * Tells the element that the state of the dialog has been changed
	 */
	public void dialogChanged()
	{

	}

	/**
	 * Get the routine that corresponds to this Java file
	 * 
	 * @return Routine
	 */
	public Routine getRoutine()
	{
		return this.routine;
	}

	/**
	 * Set the location of the source from which the wizard was started
	 * 
	 * @param fileName
	 */
	public void setSourceLocation(String fileName)
	{
		this.fileName = fileName;
	}

	/**
	 * Setup the wizard's pages with the file name
	 */
	public void setupSourceLocation()
	{
		// A file name supplied before the controls were created is copied into the panel and
		// validated at once.
		if (fileName != null)
		{
			fromSrcEditor = true;
			panel.setSrcFileText(fileName);
			updateStatus(null);
		}
	}

	/**
	 * Is the selected file invalid?
	 * 
	 * @return true or false
	 */
	public boolean isFileInvalid()
	{
		return invalidFile;
	}

	/**
	 * Set the file as invalid
	 */
	public void setFileInvalid(boolean invalid)
	{
		invalidFile = invalid;
	}

	/**
	 * Is the source file set?
	 * 
	 * @return true or false
	 */
	public boolean isSourceFileSet()
	{
		return panel.isSrcFileSet();
	}

	@Override
	public void performHelp()
	{
		JXSPJavaUtil.assignHelpContext(getShell(),
				ProcedureTypeManager.getTypeHelp(procType, "useexistingfilewizard")); //$NON-NLS-1$
		super.performHelp();
	}
}
