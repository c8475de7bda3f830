/*
 * Drives an Eclipse wizard that collects settings for a Java stored procedure, either for a new
 * class or for existing source, then writes the generated file and opens it in an editor. addPages
 * builds one of two page sequences, depending on whether a source file name was given to the
 * constructor. All pages share one JXSPAttributes object: a page writes into it through
 * updateFileAttributes, and another page reads from it through updateDialogAttributes. The pages
 * also share one Routine, whose schema is cleared whenever it is replaced or the wizard ends.
 * getNextPage pushes data between pages and overrides the default page order, and performFinish
 * runs generation as a forked, non-cancelable operation.
 */
package com.pribedex.datatools.jxsp.wizards;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogSchema;
import com.pribedex.datatools.jxsp.IJXSPPage;
import com.pribedex.datatools.jxsp.JXSPAttributes;
import com.pribedex.datatools.jxsp.JXSPJavaReflectionUtil;
import com.pribedex.datatools.jxsp.JXSPJavaUtil;
import com.pribedex.datatools.sqldev.dialogs.TeradataDialogsPlugin;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.datatools.modelbase.sql.routines.Routine;
import org.eclipse.datatools.modelbase.sql.routines.SQLRoutinesFactory;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IType;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

public final class JXSPNewWizard extends Wizard implements INewWizard
{
	/**
	 * Static and shared by all wizard instances; error messages from the finish operation go to
	 * error, while UI-side failures are logged at debug.
	 */
	private static Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.jxsp");
	private JXSPWizardPage page; // base page that collects naming information.
	// holds all the data needed to generate class
	private Routine routine = null;
	private JXSPNewJavaClassNewWizardPage javaPage = null;
	private JXSPNewMethodWizardPage javaMethodPage = null;
	private JXSPAnswerSetParamWizardPage rsParameterPage = null;
	private JXSPParameterSummaryWizardPage javaParameterPage = null;
	private JXSPJarWizardPage jarPage = null;
	private JXSPDDLOptionWizardPage jarOptions = null;
	private JXSPConnectionWizardPage connectPage = null;
	private JXSPSQLPreviewWizardPage sqlPreviewPage = null;
	private JXSPFileExistsWizardPage fileExistsPage = null;
	private JXSPEditMethodWizardPage editMethodPage = null;
	/**
	 * Set by init and handed to every page constructor, so init has to run before addPages for the
	 * pages to see it.
	 */
	private ISelection selection;
	// database information
	private Schema selectedSchema;
	/**
	 * Shared store that every page reads from and writes into; doFinish also takes the generated
	 * file content from it.
	 */
	private JXSPAttributes prop = null;
	/**
	 * Gates the push of attributes after the new-method page in getNextPage; it is set back to
	 * false whenever a fresh routine is created there.
	 */
	private boolean updated = false;
	/**
	 * Last seen value of the base page's existing-source choice; getNextPage resets the pages only
	 * when the current choice differs from it, and it starts false, matching new source.
	 */
	private boolean fileExists = false;
	/**
	 * A non-null value selects the existing-source page sequence in addPages and enables the
	 * file-exists handling at the end of getNextPage.
	 */
	private String fileName = null;

	/**
	 * Constructor for JXSPNewWizard.
	 */
	public JXSPNewWizard()
	{
		super();
		setNeedsProgressMonitor(true);
		prop = new JXSPAttributes("JXSP");
		setWindowTitle(Messages.JXSPNewWizard_9);
		ImageDescriptor image = TeradataDialogsPlugin.imageDescriptorFromPlugin(
				"com.pribedex.datatools.jxsp", "icons/tdide.gif");
		setDefaultPageImageDescriptor(image);
	}

	/**
	 * Opens the wizard on an existing source file: the given path is handed to the file-exists
	 * page, and a different window title is used.
	 */
	public JXSPNewWizard(String fileName)
	{
		super();
		this.fileName = fileName;
		setNeedsProgressMonitor(true);
		prop = new JXSPAttributes("JXSP");
		setWindowTitle(Messages.JXSPNewWizard_10);
		ImageDescriptor image = TeradataDialogsPlugin.imageDescriptorFromPlugin(
				"com.pribedex.datatools.jxsp", "icons/tdide.gif");
		setDefaultPageImageDescriptor(image);
	}

	/**
	 * Must be called before addPages to take effect, because createRoutine and the connection page
	 * read the schema when they are built and it decides where the connection page goes.
	 */
	public void setSchema(Schema schema)
	{
		this.selectedSchema = schema;
	}

	/**
	 * Adding of the default pages used in the wizard.
	 */
	public void addPages()
	{
		// A null file name means the wizard starts from the data tools catalog with a new class;
		// otherwise it starts from a compilation unit.
		if (fileName == null)
		{
			addPagesFromDTP();
		}
		else
			addPagesFromCompileUnit();
	}

	/**
	 * Pages are shown in the order they are added. connectPage is built early because the other
	 * pages take it; with a schema preset it is added after the DDL options page, without one it
	 * comes first, as in the existing-source sequence.
	 */
	public void addPagesFromDTP()
	{
		// Every page below that takes a routine gets this same instance, so a later swap of the
		// routine has to be pushed to each of them again.
		routine = createRoutine();
		page = new JXSPWizardPage(selection, prop.getProcedureType(), prop);
		addPage(page);
		connectPage = new JXSPConnectionWizardPage(selection, selectedSchema,
				routine, prop, prop.getProcedureType());
		if (selectedSchema == null)
			addPage(connectPage);
		javaPage = new JXSPNewJavaClassNewWizardPage(routine, prop);
		javaPage.setTitle(Messages.JXSPNewWizard_0);
		javaPage.setDescription(Messages.JXSPNewWizard_1);
		// Forces the generated class to be public, with the modifier control disabled.
		javaPage.setModifiers(javaPage.F_PUBLIC, false);
		addPage(javaPage);
		javaMethodPage = new JXSPNewMethodWizardPage(selection, connectPage,
				routine, prop.getProcedureType(), prop);
		addPage(javaMethodPage);
		rsParameterPage = new JXSPAnswerSetParamWizardPage(selection,
				connectPage, false);
		addPage(rsParameterPage);
		javaParameterPage = new JXSPParameterSummaryWizardPage(selection,
				connectPage, routine);
		addPage(javaParameterPage);
		jarPage = new JXSPJarWizardPage(selection, connectPage,
				prop.getProcedureType());
		addPage(jarPage);
		jarOptions = new JXSPDDLOptionWizardPage(selection, connectPage);
		addPage(jarOptions);
		if (selectedSchema != null)
			addPage(connectPage);
		sqlPreviewPage = new JXSPSQLPreviewWizardPage(selection, connectPage,
				routine);
		addPage(sqlPreviewPage);
		fileExistsPage = new JXSPFileExistsWizardPage(selection, connectPage,
				prop.getProcedureType());
		addPage(fileExistsPage);
		editMethodPage = new JXSPEditMethodWizardPage(selection, connectPage,
				routine, prop.getProcedureType(), prop);
		addPage(editMethodPage);
	}

	/**
	 * The new-class, new-method and answer-set pages are never built here and stay null, so code
	 * that touches them either checks for null or runs only when the source is new.
	 */
	public void addPagesFromCompileUnit()
	{
		routine = createRoutine();
		page = new JXSPWizardPage(selection, prop.getProcedureType(), prop);
		addPage(page);
		page.setFromExistingSource();
		connectPage = new JXSPConnectionWizardPage(selection, selectedSchema,
				routine, prop, prop.getProcedureType());
		addPage(connectPage);
		fileExistsPage = new JXSPFileExistsWizardPage(selection, connectPage,
				prop.getProcedureType());
		// Points the file-exists page at the source given to the constructor.
		fileExistsPage.setSourceLocation(fileName);
		addPage(fileExistsPage);
		editMethodPage = new JXSPEditMethodWizardPage(selection, connectPage,
				routine, prop.getProcedureType(), prop);
		addPage(editMethodPage);
		javaParameterPage = new JXSPParameterSummaryWizardPage(selection,
				connectPage, routine);
		addPage(javaParameterPage);
		jarPage = new JXSPJarWizardPage(selection, connectPage, prop.getProcedureType());
		addPage(jarPage);
		jarOptions = new JXSPDDLOptionWizardPage(selection, connectPage);
		addPage(jarOptions);
		sqlPreviewPage = new JXSPSQLPreviewWizardPage(selection, connectPage,
				routine);
		addPage(sqlPreviewPage);
	}

	/**
	 * This method is called when 'Finish' button is pressed in the wizard. We
	 * will create an operation and run it using wizard as execution context.
	 */
	@SuppressWarnings("synthetic-access") // inner class
	public boolean performFinish()
	{
		// Local copy that hides the field of the same name; it is read from the base page at the
		// moment Finish is pressed.
		final boolean fileExists = page.fromExistingSource();

		// Read into final locals so the anonymous operation below can use them.
		final String containerName = prop.getMultiEditorContainerName();
		final String fileName = prop.getMultiEditorFileName();
		if (fileExists)
		{
			// Existing source takes its class and method data from the edit-method and file-exists
			// pages; new source takes it from the new-class and new-method pages.
			editMethodPage.updateFileAttributes(prop);
			fileExistsPage.updateFileAttributes(prop);
		}
		else
		{
			javaPage.updateFileAttributes(prop);
			javaMethodPage.updateFileAttributes(prop);
		}
		jarPage.updateDialogAttributes(prop);
		jarPage.updateFileAttributes(prop);
		jarOptions.updateFileAttributes(prop);
		connectPage.updateFileAttributes(prop);
		// javaPage is null on the existing-source sequence.
		if (javaPage != null)
			javaPage.setMethodName(prop.getStoredProcedureMethod());
		IRunnableWithProgress op = new IRunnableWithProgress()
		{
			public void run(IProgressMonitor monitor) throws InvocationTargetException
			{
				try
				{
					if (!fileExists){
						// Only new source needs the Java type created first; existing source goes
						// straight to writing the file.
						finishPage(monitor);
					}
					doFinish(containerName, fileName, monitor);
				}
				catch (Exception e)
				{
					logger.error("DTS0609: Unable generacte code " + e.getMessage(), e);
					// Wrapping the failure lets the container rethrow it, so it reaches the
					// InvocationTargetException handler below, which shows its message.
					throw new InvocationTargetException(e);
				}
				finally
				{
					monitor.done();
				}
			}
		};
		try
		{
			// fork true runs the operation off the UI thread, which is why doFinish opens the
			// editor through asyncExec; cancelable false hides the cancel button.
			getContainer().run(true, false, op);
		}
		catch (InterruptedException e)
		{
			logger.debug("DTS0609: Unable generacte code " + e.getMessage(), e);
			// Returning false keeps the wizard open.
			return false;
		}
		catch (InvocationTargetException e)
		{
			logger.debug("DTS0609: Unable generacte code " + e.getMessage(), e);
			// Shows the cause's message, not the wrapper's, so the user sees the error from
			// doFinish or finishPage.
			Throwable realException = e.getTargetException();
			MessageDialog.openError(getShell(), Messages.JXSPNewWizard_2,
					realException.getMessage());
			return false;
		}
		if (fileExists)
			refresh();
		return true;
	}

	/**
	 * The worker method. It will find the container, create the file if missing
	 * or just replace its contents, and open the editor on the newly created
	 * file.
	 */
	private void doFinish(final String containerName, final String fileName,
			IProgressMonitor monitor) throws CoreException
	{
		try
		{
			// Two units of work: one after the file is written and one after the editor open has
			// been scheduled.
			monitor.beginTask(Messages.JXSPNewWizard_3
					+ JXSPJavaUtil.getValidFileName(fileName, prop.getProcedureType()), 2);
			IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
			IResource resource = root.findMember(new Path(containerName));
			// throwCoreException always throws, so the cast below is reached only for an existing
			// container.
			if (resource == null || !resource.exists() || !(resource instanceof IContainer))
			{
				throwCoreException(Messages.JXSPNewWizard_4 + containerName
						+ Messages.JXSPNewWizard_5);
			}
			IContainer container = (IContainer) resource;
			final IFile file = container.getFile(new Path(JXSPJavaUtil
					.getValidFileName(fileName, prop.getProcedureType())));
			try
			{
				InputStream stream = prop.openContentStream();
				if (file.exists())
				{
					// An existing file is overwritten with force and with local history kept,
					// rather than failing.
					file.setContents(stream, true, true, monitor);
				}
				else
				{
					file.create(stream, true, monitor);
				}
				stream.close();
			}
			catch (IOException e)
			{
				logger.debug(e.getMessage(), e);
				throwCoreException(Messages.JXSPNewWizard_6
						+ JXSPJavaUtil.getValidFileName(fileName, prop.getProcedureType()));
			}
			monitor.worked(1);
			monitor.setTaskName(Messages.JXSPNewWizard_7); 
			// Runs on the UI thread later, after this operation may already have finished; a
			// failure there is reported in its own dialog and does not fail the finish.
			getShell().getDisplay().asyncExec(new Runnable()
			{
				public void run()
				{
					IWorkbenchPage page = PlatformUI.getWorkbench()
							.getActiveWorkbenchWindow().getActivePage();
					try
					{
						IDE.openEditor(page, file, true);
					}
					catch (PartInitException e)
					{
						logger.debug(e.getMessage(), e);
						MessageDialog.openError(getShell(), Messages.JXSPNewWizard_8,
								e.getMessage());
					}
				}
			});
			monitor.worked(1);
		}
		finally
		{
			//reset the schema we modified to null
			routine.setSchema(null);
			// Runs even when writing fails, so the routine is left with no schema and an empty
			// name whatever the outcome.
			routine.setName("");
		}
	}

	/**
	 * Throws a core exception with the passed message. 
	 */
	private void throwCoreException(String message) throws CoreException
	{
		// The message set here is the one performFinish shows in its error dialog.
		IStatus status = new Status(IStatus.ERROR, "JSXP", IStatus.OK,
				message, null);
		throw new CoreException(status);
	}

	/**
	 * We will accept the selection in the workbench to see if we can initialize
	 * from it.
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection)
	{
		// Only the selection is kept; the workbench is not stored.
		this.selection = selection;
	}

	protected void finishPage(IProgressMonitor monitor) throws InterruptedException,
			CoreException
	{
		// Only called for new source, the only case in which javaPage was built.
		javaPage.createType(monitor);
	}

	private Routine createRoutine()
	{
		// Detaches the previous routine from its schema before it is replaced, so the schema is
		// not left holding the old routine.
		if (routine != null)
			routine.setSchema(null);
		Routine newRoutine = null;
		// Always a procedure; its schema is the preset one, which may be null until the connection
		// page supplies one.
		newRoutine = SQLRoutinesFactory.eINSTANCE.createProcedure();
		newRoutine.setSchema(selectedSchema);
		return newRoutine;
	}

	public IWizardPage getNextPage(IWizardPage page)
	{
		// A new-class page with an empty source folder is forced incomplete on every page change.
		if (javaPage != null && javaPage.getPackageFragmentRootText().length() == 0)
		{
			javaPage.setPageComplete(false);
		}
		// For existing source that leaves the connection page with a method already known, the DDL
		// options are reset and refilled from the shared attributes.
		if (this.page.fromExistingSource() && page.getName().equals("JXSPConnectionWizardPage") //$NON-NLS-1$
				&& prop.getStoredProcedureMethod() != null)
		{
			jarOptions.reset();
			jarOptions.updateDialogAttributes(prop);
		}
		// Without a preset schema the connection page comes first; the pages built without one are
		// set up from it before the routine is moved to the chosen schema.
		if (page == connectPage && selectedSchema == null && fileName == null)
		{
			javaMethodPage.setRoutine(routine);
			javaParameterPage.setRoutine(routine);
			sqlPreviewPage.setRoutine(routine);
		}
		// don't update if the page is not valid.
		if (page.isPageComplete())
			((IJXSPPage) page).updateFileAttributes(prop);
		// Leaving any page other than the base page marks the pages of the sequence not being used
		// as complete, so they cannot block Finish.
		if (!page.getName().equals("JXSPWizardPage") && this.page.fromExistingSource())//$NON-NLS-1$
		{
			if (javaMethodPage != null)
				javaMethodPage.setPageComplete(true);
			if (javaPage != null)
				javaPage.setPageComplete(true);
		}
		else if (!page.getName().equals("JXSPWizardPage")) //$NON-NLS-1$
		{
			fileExistsPage.setPageComplete(true);
			editMethodPage.setPageComplete(true);
		}
		else if (this.fileExists != this.page.fromExistingSource())
		{
			// Reached only when leaving the base page after the new-or-existing choice has
			// changed: the pages and attributes are cleared and the affected pages are marked
			// incomplete again.
			reset();
			this.fileExists = this.page.fromExistingSource();
			this.page.updateFileAttributes(prop);
			if (javaMethodPage != null)
				javaMethodPage.setPageComplete(false);
			if (javaPage != null)
				javaPage.setPageComplete(false);
			if (fileExistsPage != null)
				fileExistsPage.setPageComplete(false);
			if (editMethodPage != null)
				editMethodPage.setPageComplete(false);
			// This tests the field that was just updated; for new source a fresh routine replaces
			// the old one on every page that holds it.
			if (!fileExists)
			{
				// a fresh routine is only needed when creating new source
				if (routine != null)
					routine.setSchema(null);
				this.routine = createRoutine();
				connectPage.setRoutine(routine);
				javaParameterPage.setRoutine(routine);
				sqlPreviewPage.setRoutine(routine);
				javaMethodPage.setRoutine(routine);
				javaPage.setRoutine(routine);
				updated = false;
			}
		}
		if (page.getName().equals("ParameterSummaryWizardPage")) { //$NON-NLS-1$
			// Parameter names are copied from the shared attributes each time the summary page is
			// left.
			javaParameterPage.setJavaParamNames(prop);
			javaParameterPage.setActiveState(true);
		} else {

			// Once the file-exists page has found a method, its routine becomes the shared one,
			// and every later page is set to it and refilled from the attributes.
			if (page.getName().equals("FileExistsWizardPage") //$NON-NLS-1$
					&& page.isPageComplete() 
					&& prop.getStoredProcedureMethod() != null) { 
				if (routine != null)
					routine.setSchema(null);
				this.routine = fileExistsPage.getRoutine();
				editMethodPage.setRoutine(routine);
				connectPage.setRoutine(routine);
				javaParameterPage.setRoutine(routine);
				sqlPreviewPage.setRoutine(routine);
				connectPage.updateDialogAttributes(prop);
				javaParameterPage.updateDialogAttributes(prop);
				javaParameterPage.setActiveState(true);
				editMethodPage.updateDialogAttributes(prop);
				jarPage.updateDialogAttributes(prop);
				jarOptions.updateDialogAttributes(prop);
				sqlPreviewPage.updateDialogAttributes(prop);
			} else {
				// After a valid new method, later pages are refilled from the attributes, unless
				// updated is set.
				if (page.getName().equals("NewJXSPMethodWizardPage") //$NON-NLS-1$
						&& page.isPageComplete()
						&& !updated) {
					javaParameterPage.updateDialogAttributes(prop);
					javaParameterPage.setActiveState(true);
					rsParameterPage.updateDialogAttributes(prop);
					jarPage.updateDialogAttributes(prop);
					jarOptions.updateDialogAttributes(prop);
					connectPage.updateDialogAttributes(prop);
					sqlPreviewPage.updateDialogAttributes(prop);
				}
			}
		}
		// The default order is taken first; the branches below override it.
		IWizardPage nextPage = super.getNextPage(page);
		// Without a preset schema existing source skips the new-class and new-method pages from the
		// connection page.
		if (page == connectPage && selectedSchema == null && fileName == null && this.page.fromExistingSource())
			nextPage = fileExistsPage;
		// Existing source skips the new-class and new-method pages, going from the base page
		// straight to the file-exists page.
		if (page.getName().equals("JXSPWizardPage")
				&& nextPage.getName().equals("NewJavaClassNewWizardPage"))
		{
			if (this.page.fromExistingSource())
			{
				nextPage = fileExistsPage; // return one step ahead
			}
		}
		else if (page.getName().equals( //$NON-NLS-1$
		"FileExistsWizardPage") //$NON-NLS-1$
				&& page.isPageComplete()) {
			nextPage = editMethodPage;
		} else
			if (page.getName().equals("JXSPEditMethodWizardPage") //$NON-NLS-1$
					&& page.isPageComplete())
			{
				nextPage = javaParameterPage;
			}
			else if (!this.page.fromExistingSource()
					&& page.getName().equals("NewJXSPMethodWizardPage")
					&& page.isPageComplete())
			{
				// The database version reported by the connection page decides whether the
				// answer-set page is shown; for example, 13 leads to rsParameterPage and 12 to
				// javaParameterPage.
				if (connectPage.getDBSVersion() > 12)
				{
					nextPage = rsParameterPage;
				}
				else
					nextPage = javaParameterPage;
			}
			else if (rsParameterPage != null
					&& page.getName().equals("JXSPConnectionWizardPage"))
			{
				// Below 13 the answer-set page is cleared and the summary page's back button is
				// pointed at the method page of the active sequence; at 13 or above it is pointed
				// back at the answer-set page for new source.
				if (connectPage.getDBSVersion() < 13)
				{
					rsParameterPage.reset();
					if (this.page.fromExistingSource())
					{
						javaParameterPage.setPreviousPage(editMethodPage);
					}
					else
						javaParameterPage.setPreviousPage(javaMethodPage);
				}
				else if (!this.page.fromExistingSource())
				{
					javaParameterPage.setPreviousPage(rsParameterPage);
				}
			}
			else if (page.getName().equals("SQLPreviewWizardPage"))
			{
				nextPage = null; // last page so we should never get here
			}
		// On the existing-source sequence, entering an incomplete file-exists page whose file is
		// not invalid reads the file; if a method is found, the remaining pages are marked
		// complete so the wizard can move on or finish.
		if (nextPage != null && fileName != null && nextPage.getName().equals("FileExistsWizardPage")
				&& !(nextPage.isPageComplete()) && !fileExistsPage.isFileInvalid())
		{
			fileExistsPage.updateFileAttributes(prop);
			if (prop.getStoredProcedureMethod() != null)
			{
				editMethodPage.setPageComplete(true);
				javaParameterPage.setPageComplete(true);
				jarPage.updateDialogAttributes(prop);
				jarOptions.updateDialogAttributes(prop);
				sqlPreviewPage.setPageComplete(true);
				fileExistsPage.setPageComplete(true);
			}
			else
			{
				editMethodPage.setPageComplete(false);
				fileExistsPage.setPageComplete(false);
			}
			connectPage.setPageComplete(true);
		}
		else if (nextPage != null && nextPage.getName().equals("SQLPreviewWizardPage")) {
			// The SQL text is rebuilt from the current attributes each time the preview page is
			// about to be shown.
			sqlPreviewPage.showTheSQL(prop);
		}
		return nextPage;
	}

	public boolean performCancel() {
		// Detaches the routine from its schema so a cancelled wizard leaves nothing attached.
		routine.setSchema(null);
		return super.performCancel();
	}

	//resets the dialog wizards when selecting a new source
	void reset()
	{
		if (editMethodPage != null)
			editMethodPage.reset();
		if (javaMethodPage != null)
			javaMethodPage.reset();
		if (jarPage != null)
			jarPage.reset();
		if (jarOptions != null)
			jarOptions.reset();
		if (javaPage != null)
			javaPage.reset();
		if (rsParameterPage != null)
			rsParameterPage.reset();
		// Clearing the shared attributes as well keeps stale parameters and the procedure name
		// from carrying over into the newly chosen source.
		prop.clearAllParmeters();
		prop.removeSQLProcedureName();
	}

	private void refresh() {
		// Assumes the connection page's schema is a TeradataCatalogSchema; any other type fails
		// the cast.
		Schema schema = connectPage.getSchema();
		((TeradataCatalogSchema) schema).refresh();
	}

	/**
	 * Turns each source path into a class file path: it finds the compilation unit and its primary
	 * type, resolves the class path of the type's fully qualified name, and appends ".class".
	 */
	public void setAdditonalClassesFromSrc(String[] srcList) throws Exception {
		String[] classList = new String[srcList.length];
		for (int i = 0; srcList.length > i; i++) {
			ICompilationUnit cu = JXSPJavaReflectionUtil
					.getCompilationUnit(srcList[i]);
			IType classType = cu.findPrimaryType();
			String classPath = JXSPJavaReflectionUtil.getClassPath(cu, classType
					.getFullyQualifiedName());
			classList[i] = classPath + ".class";
		}
		setAdditonalClasses(classList);
	}

	public void setAdditonalClasses(String[] classList) {
		for (int i = 0; classList.length > i; i++) {
			// Each class is stored under its array index, and the count is set to the array length
			// afterwards; an empty array stores nothing and sets the count to 0.
			prop.setAdditionalClass(i, classList[i]);
		}
		prop.setAdditionalClassCount(classList.length);
	}
}
