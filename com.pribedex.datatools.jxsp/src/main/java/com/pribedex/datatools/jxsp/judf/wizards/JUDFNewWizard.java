/*
 * Drives a multi-page Eclipse new-wizard that builds a Java user-defined function for a Teradata
 * database, either by generating a new Java class or by starting from an existing source file. One
 * JXSPAttributes object for the "JUDF" type is shared by all pages: each page writes its values
 * into it through updateFileAttributes and is refilled from it through updateDialogAttributes. One
 * TeradataCatalogUserDefinedFunction routine is handed to the pages and swapped when the mode or
 * the chosen source changes. addPages picks the page set, getNextPage reorders the default page
 * sequence and keeps pages in step, and performFinish gathers the attributes, generates the class
 * when needed, writes the file and opens it in an editor.
 */
package com.pribedex.datatools.jxsp.judf.wizards;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogUserDefinedFunction;
import com.pribedex.datatools.jxsp.IJXSPPage;
import com.pribedex.datatools.jxsp.JXSPAttributes;
import com.pribedex.datatools.jxsp.JXSPJavaUtil;
import com.pribedex.datatools.jxsp.ProcedureTypeManager;
import com.pribedex.datatools.jxsp.wizards.JXSPConnectionWizardPage;
import com.pribedex.datatools.jxsp.wizards.JXSPEditMethodWizardPage;
import com.pribedex.datatools.jxsp.wizards.JXSPFileExistsWizardPage;
import com.pribedex.datatools.jxsp.wizards.JXSPJarWizardPage;
import com.pribedex.datatools.jxsp.wizards.JXSPNewMethodWizardPage;
import com.pribedex.datatools.jxsp.wizards.JXSPParameterSummaryWizardPage;
import com.pribedex.datatools.jxsp.wizards.JXSPWizardPage;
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
import org.eclipse.datatools.modelbase.sql.schema.Schema;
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

/**
 * Being an INewWizard, the workbench calls init with the current selection before addPages, and
 * that selection is passed to every page constructor.
 */
public final class JUDFNewWizard extends Wizard implements INewWizard {

	/** The logger */
	private static Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.jxsp");
	/**
	 * Routine model shared by the pages; it is replaced by createRoutine or by the routine read on
	 * the file-exists page, and its schema link is cleared before each replacement.
	 */
	private TeradataCatalogUserDefinedFunction udf = null;
	/**
	 * Attribute store for the "JUDF" type; pages write into it and read from it, and its content
	 * stream becomes the generated file.
	 */
	private JXSPAttributes prop = null;
	private ISelection selection;
	/**
	 * Set through setSchema before pages are added; when null the connection page is placed second
	 * and the routine starts without a schema.
	 */
	private Schema selectedSchema;
	private JUDFReturnTypeWizardPage judfReturnType = null;
	/**
	 * Guards the refresh that follows the new-method page in getNextPage; it is cleared when the
	 * routine is recreated.
	 */
	private boolean updated = false;
	/**
	 * Mode last seen on the first page; getNextPage compares it with page.fromExistingSource() to
	 * detect a switch between new and existing source and reset the pages.
	 */
	private boolean fileExists = false;
	/**
	 * Source location given to the second constructor; when non-null it selects the compile-unit
	 * page set and changes navigation in getNextPage.
	 */
	private String fileName = null;
	
	/**
	 * First page, where the mode is chosen; its fromExistingSource() drives most of the branching
	 * in this class.
	 */
	private JXSPWizardPage page;
	private JUDFNewJavaClassNewWizardPage javaPage = null;
	private JXSPNewMethodWizardPage javaMethodPage = null;
	private JXSPConnectionWizardPage connectPage = null;
	private JXSPParameterSummaryWizardPage javaParameterPage = null;
	private JXSPJarWizardPage jarPage = null;
	private JUDFOptionWizardPage udfOptions = null;
	private JUDFSQLPreviewWizardPage sqlPreviewPage = null;
	private JXSPFileExistsWizardPage fileExistsPage = null;
	private JXSPEditMethodWizardPage editMethodPage = null;

	private JUDEditReturnTypeWizardPage editReturnTypedPage = null;

	/**
	 * Function type as last read from prop; a change while working from existing source makes the
	 * file-exists page check the file again.
	 */
	private String judfType = null;
	
	   /**
     * Constructor for JUDFNewWizard.
     */
    public JUDFNewWizard() {
		super();
		// Lets performFinish run the generation operation in the wizard container with a progress
		// monitor.
		setNeedsProgressMonitor(true);
		
		// Both constructors create the attribute store for the "JUDF" type and take the window
		// title from its procedure type.
		prop = new JXSPAttributes("JUDF");
		setWindowTitle(ProcedureTypeManager.getProcedureTypeTitle(prop.getProcedureType()));

		ImageDescriptor image = TeradataDialogsPlugin.imageDescriptorFromPlugin("com.pribedex.datatools.jxsp", "icons/tdide.gif");
		setDefaultPageImageDescriptor(image);
	}
    
    
	/**
	 * Constructor for a wizard that starts from an existing source file.
	 * @param fileName
	 */
    public JUDFNewWizard(String fileName) {
		super();
		// Stored before addPages runs, so the wizard opens with the existing-source page set.
		this.fileName = fileName;
		
		setNeedsProgressMonitor(true);
		
		prop = new JXSPAttributes("JUDF");
		setWindowTitle(ProcedureTypeManager.getProcedureTypeTitle(prop.getProcedureType()));
		
		ImageDescriptor image = TeradataDialogsPlugin.imageDescriptorFromPlugin("com.pribedex.datatools.jxsp", "icons/tdide.gif");

		setDefaultPageImageDescriptor(image);
	}
	
	/**
	 * Set the schema/database for the new function.
	 * @param schema
	 */
	void setSchema(Schema schema){
		// Only has an effect when called before addPages, since the page order and the new
		// routine's schema are fixed there.
		selectedSchema = schema;
	}
	
	public void addPages(){
		if (fileName == null)
			addPagesFromDTP();
		else
			addPagesFromCompileUnit();
		
  		// Read after the pages are built, giving getNextPage its baseline for spotting a change of
  		// function type.
  		judfType = prop.getJUDFType();

	}

	public void addPagesFromDTP() {
		// Created before any page because every page below is constructed against this routine.
		udf = createRoutine();

		page = new JXSPWizardPage(selection, prop.getProcedureType(),prop);
		addPage(page);
		
		// Without a preset schema the connection is asked first, as with existing source.
		connectPage = new JXSPConnectionWizardPage(selection, selectedSchema, udf, prop, prop.getProcedureType());
		if (selectedSchema == null)
			addPage(connectPage);
		
		javaPage = new JUDFNewJavaClassNewWizardPage(udf, prop);
		javaPage.setTitle(Messages.getString("JUDFNewWizard.0")); //$NON-NLS-1$
		javaPage.setDescription(Messages.getString("JUDFNewWizard.1")); //$NON-NLS-1$
		// Makes the generated class public, and the false argument keeps that modifier from being
		// changed on the JDT new-type page.
		javaPage.setModifiers(javaPage.F_PUBLIC , false);
		addPage(javaPage);
		
		// These later pages all take the connection page as a collaborator, even when it is added
		// further down the list.
		javaMethodPage = new JXSPNewMethodWizardPage (selection, connectPage, udf, 
				prop.getProcedureType(), prop);
		addPage(javaMethodPage);
		judfReturnType = new JUDFReturnTypeWizardPage (selection,connectPage, udf, prop, prop.getProcedureType());
		addPage(judfReturnType);
		javaParameterPage = new JXSPParameterSummaryWizardPage(selection,  connectPage, udf);
		addPage(javaParameterPage);
		jarPage = new JXSPJarWizardPage(selection,  connectPage, prop.getProcedureType());
		addPage(jarPage);
		
		// Pages appear in the order added, so with a preset schema the connection page comes after
		// the jar page even though the pages above were built against it.
		if (selectedSchema != null)
			addPage(connectPage);
		
		udfOptions = new JUDFOptionWizardPage (selection,  connectPage);
		addPage(udfOptions);
		
		sqlPreviewPage = new JUDFSQLPreviewWizardPage(selection,  connectPage, udf);
		addPage(sqlPreviewPage);
		
		// The existing-source pages are built in the new-source set too, because the user can
		// switch mode on the first page; getNextPage jumps to them only in that mode.
		fileExistsPage = new JXSPFileExistsWizardPage(selection, connectPage, prop.getProcedureType());
		addPage(fileExistsPage);

		editMethodPage = new JXSPEditMethodWizardPage(selection, connectPage, udf, prop.getProcedureType(), prop);
		addPage(editMethodPage);

		editReturnTypedPage = new JUDEditReturnTypeWizardPage(selection, connectPage, udf, prop);
		addPage(editReturnTypedPage);

	}

	/**
	 * Adds the pages used when starting from an existing source file.
	 */
	public void addPagesFromCompileUnit() {
		// Here the connection page always follows the first page and the edit pages come before
		// the parameter, jar, option and preview pages; no new-class or new-method page is built,
		// so those fields stay null.
		udf = createRoutine();
		
		page = new JXSPWizardPage(selection, prop.getProcedureType(),prop);
		addPage(page);
		// Puts the first page into existing-source mode from the start.
		page.setFromExistingSource();
		
		connectPage = new JXSPConnectionWizardPage(selection, selectedSchema, udf, prop, prop.getProcedureType());
		addPage(connectPage);
		
		fileExistsPage = new JXSPFileExistsWizardPage(selection, connectPage, prop.getProcedureType());
		// Preloads the file-exists page with the location given to the constructor.
		fileExistsPage.setSourceLocation(fileName);
		addPage(fileExistsPage);
		
		editMethodPage = new JXSPEditMethodWizardPage(selection, connectPage, udf, prop.getProcedureType(), prop);
		addPage(editMethodPage);

		editReturnTypedPage = new JUDEditReturnTypeWizardPage(selection, connectPage, udf, prop);
		addPage(editReturnTypedPage);
		
		javaParameterPage = new JXSPParameterSummaryWizardPage(selection,  connectPage, udf);
		addPage(javaParameterPage);
		
		jarPage = new JXSPJarWizardPage(selection,  connectPage, prop.getProcedureType());
		addPage(jarPage);
		
		udfOptions = new JUDFOptionWizardPage(selection,  connectPage);
		addPage(udfOptions);
		
		sqlPreviewPage = new JUDFSQLPreviewWizardPage(selection, connectPage, udf);
		addPage(sqlPreviewPage);
		
	}
	/**
	 * This method is called when 'Finish' button is pressed in
	 * the wizard. We will create an operation and run it
	 * using wizard as execution context.
	 */
	public boolean performFinish() {
		// Commits the return type from whichever return-type page is in use before the pages copy
		// their values into prop.
		apply();
		// Kept in final locals so the background runnable can read them; the mode decides which
		// pages contribute attributes and whether a class is generated.
		final boolean fileExists = page.fromExistingSource();
		final String containerName = prop.getMultiEditorContainerName();
		final String fileName = prop.getMultiEditorFileName();
		
		udfOptions.updateFileAttributes(prop);
		
		if (fileExists){
			editMethodPage.updateFileAttributes(prop);
			editReturnTypedPage.updateFileAttributes(prop);
			fileExistsPage.updateFileAttributes(prop);
		}else{
			javaPage.updateFileAttributes(prop);
			javaMethodPage.updateFileAttributes(prop);
		}

		jarPage.updateDialogAttributes(prop);
		jarPage.updateFileAttributes(prop);
		connectPage.updateFileAttributes(prop);
		
		// javaPage is null in the existing-source page set, so the method name is pushed to it
		// only when it was built.
		if (javaPage != null)
		{
			javaPage.setMethodName(prop.getStoredProcedureMethod());
		}

		
		// New source first generates the Java type, then both modes write the file; any failure is
		// logged and wrapped so the container rethrows it as InvocationTargetException.
		IRunnableWithProgress op = new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor) throws InvocationTargetException {
				try {
					if (!fileExists)
						finishPage(monitor);
					doFinish(containerName, fileName, monitor);
				} catch (Exception e) {
					logger.error("DTS0609: Unable to generate code " + e.getMessage(), e); //$NON-NLS-1$
					throw new InvocationTargetException(e);
				} finally {
					monitor.done();
				}
			}
		};
		try {
			// Runs the operation in a forked thread (true) with cancellation disabled (false).
			getContainer().run(true, false, op);
		} catch (InterruptedException e) {
			logger.error("DTS0609: Unable to generate code " + e.getMessage(), e); //$NON-NLS-1$
			return false;
		} 
		catch (InvocationTargetException e) {
			logger.error("DTS0609: Unable to generate code " + e.getMessage(), e); //$NON-NLS-1$
			// The message of the wrapped exception is shown to the user, and returning false keeps
			// the wizard open.
			Throwable realException = e.getTargetException();
			MessageDialog.openError(getShell(), Messages.getString("JUDFNewWizard.2"), realException.getMessage()); //$NON-NLS-1$
			return false;
		}
		// Return-type pages are cleaned up only after a successful run; a failed run leaves them
		// for another attempt or for cancel.
		if (editReturnTypedPage != null)
			editReturnTypedPage.cleanUp();
		if (judfReturnType!=null)
			judfReturnType.cleanUp();
		
		if (fileExists)
			refresh();
			
		return true;
	}

	/**
	 * The worker method. It will find the container, create the
	 * file if missing or just replace its contents, and open
	 * the editor on the newly created file.
	 */
	private void doFinish(String containerName, String fileName, IProgressMonitor monitor) throws CoreException {
		try {
			// Two work units: one for writing the file and one for scheduling the editor;
			// getValidFileName also yields the name of the file created below.
			monitor.beginTask(Messages.getString("JUDFNewWizard.3") + JXSPJavaUtil.getValidFileName(fileName, prop.getProcedureType()), 2); //$NON-NLS-1$
			
			IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
			// The container path is resolved against the workspace root; a missing or
			// non-container member aborts with a CoreException.
			IResource resource = root.findMember(new Path(containerName));
			if (resource == null || !resource.exists() || !(resource instanceof IContainer)) {
				throwCoreException(Messages.getString("JUDFNewWizard.4") + containerName + Messages.getString("JUDFNewWizard.5")); //$NON-NLS-1$ //$NON-NLS-2$
			}
			IContainer container = (IContainer) resource;
			final IFile file = container.getFile(new Path(JXSPJavaUtil.getValidFileName(fileName, prop.getProcedureType())));
			try {
				InputStream stream = prop.openContentStream();
				// An existing file is overwritten with force and keep-history set; otherwise the
				// file is created with force.
				if (file.exists()) {
					file.setContents(stream, true, true, monitor);
				} else {
					file.create(stream, true, monitor);
				}
				
				stream.close();
			} catch (IOException e) {
				logger.debug(e.getMessage(), e);
				// An IOException from the content stream is reported as a CoreException naming the
				// file.
				throwCoreException(Messages.getString("JUDFNewWizard.6") + JXSPJavaUtil.getValidFileName(fileName, prop.getProcedureType())); //$NON-NLS-1$
			}
			monitor.worked(1);
			monitor.setTaskName(Messages.getString("JUDFNewWizard.7")); //$NON-NLS-1$
			// This method runs in the forked operation while the editor must be opened on the UI
			// thread, so the open is posted asynchronously; an editor failure shows a dialog
			// instead of failing the finish.
			getShell().getDisplay().asyncExec(new Runnable() {
				public void run() {
					IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
					try {
						
						IDE.openEditor(page, file, true);
					} catch (PartInitException e) {
						logger.debug(e.getMessage(), e);
						MessageDialog.openError(getShell(), Messages.getString("JUDFNewWizard.8"), e.getMessage()); //$NON-NLS-1$
					}
				}
			});
			monitor.worked(1);
		} finally {
			// Runs on success and failure alike: the routine, its return table and the connection
			// page's routine are detached from their schema and their names are cleared.
			if (udf != null) {
				if (udf.getReturnTable() != null)
					udf.getReturnTable().setSchema(null);
				udf.setSchema(null);
				udf.setName(""); //$NON-NLS-1$
			}
			if (connectPage.getRoutine() != null) {
				connectPage.getRoutine().setSchema(null);
				connectPage.getRoutine().setName(""); //$NON-NLS-1$
			}
		}
	}
	
	private void throwCoreException(String message) throws CoreException {
		// The status carries the plug-in id from the message bundle, the OK code and no cause, so
		// the caller's message is its only detail.
		IStatus status =
			new Status(IStatus.ERROR, Messages.getString("JUDFNewWizard.9"), IStatus.OK, message, null); //$NON-NLS-1$
		throw new CoreException(status);
	}

	/**
	 * We will accept the selection in the workbench to see if
	 * we can initialize from it.
	 * @see IWorkbenchWizard#init(IWorkbench, IStructuredSelection)
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.selection = selection;
	}

	// Creates the new class for the new JUDF method
	protected void finishPage(IProgressMonitor monitor) throws InterruptedException, CoreException {
		// Uses the settings of the new-class page; performFinish calls it only in new-source mode,
		// inside the background operation.
		javaPage.createType(monitor); // use the full progress monitor
	}

	   /**
 * This method is used to get a routine.
 * @return TeradataCatalogUserDefinedFunction
 */
private TeradataCatalogUserDefinedFunction createRoutine() {
		// A previous routine and its return table are detached from their schema before the new
		// routine replaces it.
		if (udf != null) {
			if (udf.getReturnTable() != null)
				udf.getReturnTable().setSchema(null);
			udf.setSchema(null);
		}
		TeradataCatalogUserDefinedFunction newRoutine = null;
		
		newRoutine = new TeradataCatalogUserDefinedFunction();
		newRoutine.setSchema(selectedSchema);
		// With a preset schema, exists is set to false while the parameters are fetched and marked
		// loaded, then the original flag is put back.
		if (selectedSchema != null){
			boolean exists = newRoutine.getExists();
			newRoutine.setExists(false); 
			newRoutine.getParameters();
			newRoutine.setParametersLoaded(true);
			newRoutine.setExists(exists);
		}
		return newRoutine;
	}
   
	public IWizardPage getNextPage(IWizardPage wizardPage) {
		
		// A new-class page with an empty source folder text is forced incomplete whatever the page
		// itself decided.
		if (javaPage != null){
			if (javaPage.getPackageFragmentRootText().length() == 0)
				javaPage.setPageComplete(false);
		}
		
		// In existing-source mode a changed function type clears the file page's invalid flag and
		// its completion, so the chosen file must be checked again.
		if (page.fromExistingSource()){
			if (!judfType.equals(prop.getJUDFType())){
				fileExistsPage.setFileInvalid(false);
				fileExistsPage.setPageComplete(false);
			}
			judfType = prop.getJUDFType();
		}

		// Leaving the connection page with a method already known resets the options page and
		// refills it from prop.
		if (page.fromExistingSource() && wizardPage.getName().equals("JXSPConnectionWizardPage")
				&& prop.getStoredProcedureMethod() != null){

			udfOptions.reset();
			udfOptions.updateDialogAttributes(prop);
		}
		// Without a preset schema the connection page comes first; the pages built without one are
		// set up from it before the routine is moved to the chosen schema.
		if (wizardPage == connectPage && selectedSchema == null && fileName == null) {
			javaMethodPage.setRoutine(udf);
			judfReturnType.setRoutine(udf);
			javaParameterPage.setRoutine(udf);
			sqlPreviewPage.setRoutine(udf);
		}
		// The cast requires every page to implement IJXSPPage; a complete page writes its values
		// into prop before later pages read them.
		if (wizardPage.isPageComplete())
			((IJXSPPage)wizardPage).updateFileAttributes(prop);

		// Past the first page, existing-source mode marks the new-source pages complete so they do
		// not block Finish, and the edit-method page skips its mode list.
		if (!wizardPage.getName().equals("JXSPWizardPage") && page.fromExistingSource()){
			if (javaMethodPage!=null)
				javaMethodPage.setPageComplete(true);
			if (judfReturnType!=null)
				judfReturnType.setPageComplete(true);
			if (javaPage!=null)
				javaPage.setPageComplete(true);
			if (editMethodPage != null)
				editMethodPage.setSkipModeList(true);
				
		}
		
		else if (!wizardPage.getName().equals("JXSPWizardPage")){
			fileExistsPage.setPageComplete(true);
			editMethodPage.setPageComplete(true);
			editReturnTypedPage.setPageComplete(true);
			if (judfReturnType!=null)
				judfReturnType.updateDialogAttributes(prop);
		}
		
		else if (fileExists != page.fromExistingSource()){
			reset();
			fileExists = page.fromExistingSource();
			page.updateFileAttributes(prop);
			if (javaMethodPage!=null)
				javaMethodPage.setPageComplete(false);
			if (judfReturnType!=null)
				judfReturnType.setPageComplete(false);
			
			if (javaPage != null)
				javaPage.setPageComplete(false);

			if (fileExistsPage != null)
				fileExistsPage.setPageComplete(false);

			if (editMethodPage != null){
				editMethodPage.setPageComplete(false);
				editMethodPage.setSkipModeList(true);			
			}
			if (editReturnTypedPage != null){
				editReturnTypedPage.setPageComplete(false);			
			}
			
			if (!fileExists){

				if (udf != null) {
					if (udf.getReturnTable() != null)
						udf.getReturnTable().setSchema(null);

					udf.setSchema(null);
				}

				udf = createRoutine();
				
				connectPage.setRoutine(udf);
				javaParameterPage.setRoutine(udf);
				sqlPreviewPage.setRoutine(udf);

				javaMethodPage.setRoutine(udf);
			
				javaPage.setRoutine(udf);
				judfReturnType.setRoutine(udf);
				updated = false;
				
			}
			
		}
		
		// Leaving the parameter summary gives it the Java parameter names from prop and activates
		// it.
		if (wizardPage.getName().equals("ParameterSummaryWizardPage")) {
			//Java parameter page
			javaParameterPage.setJavaParamNames(prop);
			javaParameterPage.setActiveState(true);
			
		} else if (wizardPage.getName().equals("FileExistsWizardPage") && wizardPage.isPageComplete() 
				&& prop.getStoredProcedureMethod() != null) {
			
			if (udf != null){
				if (udf.getReturnTable() != null)
					udf.getReturnTable().setSchema(null);
				
				udf.setSchema(null);
			}
			
			udf = (TeradataCatalogUserDefinedFunction)fileExistsPage.getRoutine();
			
			editMethodPage.setRoutine(udf);
			editReturnTypedPage.setRoutine(udf); 
			connectPage.setRoutine(udf);
			javaParameterPage.setRoutine(udf);
			sqlPreviewPage.setRoutine(udf);
			
			connectPage.updateDialogAttributes(prop);
			javaParameterPage.updateDialogAttributes(prop);
			javaParameterPage.setActiveState(true);
			editMethodPage.updateDialogAttributes(prop);
			editReturnTypedPage.updateDialogAttributes(prop);
			jarPage.updateDialogAttributes(prop);
			udfOptions.updateDialogAttributes(prop);
			sqlPreviewPage.updateDialogAttributes(prop);
		} else if (wizardPage.getName().equals("NewJXSPMethodWizardPage") && wizardPage.isPageComplete() && !updated){
			javaParameterPage.updateDialogAttributes(prop);
			javaParameterPage.setActiveState(true);
			jarPage.updateDialogAttributes(prop);
			udfOptions.updateDialogAttributes(prop);
			connectPage.updateDialogAttributes(prop);
			sqlPreviewPage.updateDialogAttributes(prop);
		}
		
		// The order of addPage calls is the starting point and is overridden below.
		IWizardPage nextPage = super.getNextPage(wizardPage);
		// Without a preset schema existing source skips the new-class and new-method pages from the
		// connection page.
		if (wizardPage == connectPage && selectedSchema == null && fileName == null && page.fromExistingSource())
			nextPage = fileExistsPage;
		
		if (wizardPage.getName().equals("ParameterSummaryWizardPage")){
			apply();
		}else if (wizardPage.getName().equals("JXSPWizardPage") && nextPage.getName().equals("NewJavaClassNewWizardPage")){
			if (page.fromExistingSource()){
				nextPage = fileExistsPage;
				if (connectPage.isPageComplete() && !fileExistsPage.isPageComplete()
						&& fileExistsPage.isSourceFileSet() && fileExistsPage.getErrorMessage() != null){
					fileExistsPage.updateFileAttributes(prop);
					fileExistsPage.updateStatus(null);
				}
			}
			
		}else if (wizardPage.getName().equals("FileExistsWizardPage") && wizardPage.isPageComplete()){
			
			nextPage = editMethodPage;
		
		}else if  (wizardPage.getName().equals("JXSPEditMethodWizardPage") && wizardPage.isPageComplete()  )
		{
			nextPage = editReturnTypedPage ;
		}
		else if  (wizardPage.getName().equals("JUDEditReturnTypeWizardPage") && wizardPage.isPageComplete() )
		{
			nextPage = javaParameterPage;
		}
				
		else if ((page.fromExistingSource() || (!wizardPage.getName().equals("NewJXSPMethodWizardPage") || !wizardPage.isPageComplete()) ) && wizardPage.getName().equals("SQLPreviewWizardPage")){			
			nextPage = null;
		}
		
		// With a source file given to the constructor, reaching an incomplete, valid file-exists
		// page reads the file into prop; a found method completes the downstream pages, otherwise
		// the edit pages stay incomplete; the connection page is marked complete either way.
		if (nextPage != null && fileName != null && nextPage.getName().equals("FileExistsWizardPage")
				&& !nextPage.isPageComplete() && !fileExistsPage.isFileInvalid()){
			
			fileExistsPage.updateFileAttributes(prop);
			
			if (prop.getStoredProcedureMethod() != null){
				editMethodPage.setPageComplete(true);
				editReturnTypedPage.setPageComplete(true);
				javaParameterPage.setPageComplete(true);
				jarPage.updateDialogAttributes(prop);
				udfOptions.updateDialogAttributes(prop);
				sqlPreviewPage.setPageComplete(true);
				fileExistsPage.setPageComplete(true);
			}else{
				editMethodPage.setPageComplete(false);
				editReturnTypedPage.setPageComplete(false);
				fileExistsPage.setPageComplete(false);		
			}
			
			connectPage.setPageComplete(true);
		}
		else if (nextPage != null && nextPage.getName().equals("SQLPreviewWizardPage")){	
			
			sqlPreviewPage.showTheSQL(prop);
		}
		return nextPage;
	}
	
	/**
	 * Mirrors the finish cleanup: the return-type pages clean up and the routine loses its schema
	 * before the default cancel runs.
	 */
	public boolean performCancel(){
		if ( judfReturnType!=null)
			judfReturnType.cleanUp();
		
		if (editReturnTypedPage != null)
			editReturnTypedPage.cleanUp();
		
		if (udf.getReturnTable() != null)
			udf.getReturnTable().setSchema(null);
		udf.setSchema(null);
		
		return super.performCancel();
	}

	/**
	 * Called on a mode switch in getNextPage; resets each page that was built and clears the
	 * parameters and SQL procedure name from prop.
	 */
	void reset()
	{   
		if (editMethodPage != null)
			editMethodPage.reset();
		if (javaMethodPage != null) {
			javaMethodPage.reset();
		}
		if (jarPage !=null) {
			jarPage.reset();
		}
		if (udfOptions != null) {
			udfOptions.reset();
		}
  
		if (javaPage != null) {
			javaPage.reset();
		}

		prop.clearAllParmeters();
		prop.removeSQLProcedureName();
		
	}


	private void refresh() {
	}
	
	/**
	 * Takes the return type from the edit page for existing source, otherwise from the new-source
	 * return-type page; called before finishing and when leaving the parameter summary.
	 */
	private void apply()
	{
		if (page.fromExistingSource()) {
			editReturnTypedPage.apply();
		}else{
		   judfReturnType.apply();//Set the return type
		}
	}

}
