/*
 * Hosts the pages that edit one Java UDF definition: a properties editor (the class definition
 * page), then connection, Java source, method, return value, DDL options, jar file and SQL preview
 * pages. createPages builds them in a fixed order, because later pages are handed udfEditor,
 * connectDialog and the udf routine created while the connection page is built. pageChange does
 * most of the work. It saves dirty Java source, pushes a changed schema to every page, and keeps
 * the user on the connection page until the connection is valid and on the source page while the
 * class has errors; it also refreshes the summary and SQL preview pages. Workspace events reach
 * resourceChanged and visit, which revalidate when the compiled class file changes, follow moves
 * of the editor file and the Java source, and close the editor when its project closes. The pages
 * share two things: the udf routine and the attributes object from udfEditor.getJXSPAttributes().
 */
package com.pribedex.datatools.jxsp.judf.editors;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogUserDefinedFunction;
import com.pribedex.datatools.jxsp.IJXSPSource;
import com.pribedex.datatools.jxsp.JXSPJavaReflectionUtil;
import com.pribedex.datatools.jxsp.JXSPJavaUtil;
import com.pribedex.datatools.jxsp.JXSPSQLUtil;
import com.pribedex.datatools.jxsp.editors.JXSPConnectionPage;
import com.pribedex.datatools.jxsp.editors.JXSPJarFilePage;
import com.pribedex.datatools.jxsp.editors.JXSPMethodPage;
import com.pribedex.datatools.sqldev.dialogs.ExceptionDialog;
import com.pribedex.datatools.sqldev.dialogs.callbacks.CreateRoutineDialogCallback;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.internal.core.definition.DatabaseDefinitionRegistryImpl;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.compiler.IProblem;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.internal.ui.javaeditor.CompilationUnitEditor;
import org.eclipse.jdt.internal.ui.javaeditor.EditorUtility;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.part.MultiPageEditorPart;
import org.eclipse.ui.views.navigator.ResourceComparator;

/**
 * Multi-page editor for a Java UDF: class definition, connection, Java source,
 * method, return value, DDL options, jar file and SQL preview pages.
 */
public final class JUDFMultiPageEditor extends MultiPageEditorPart implements
		IResourceChangeListener, IResourceDeltaVisitor, IJXSPSource {
	
	/**
	 * One logger, shared by every editor instance.
	 */
	private static Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.jxsp");
	/**
	 * Result of the latest isValidClass run. It is a field because the check runs inside an
	 * anonymous Runnable, which cannot return a value.
	 */
	private boolean valdClassFlag = false;
	/**
	 * Holds the error text gathered by isValidClass. Null means nothing has been recorded.
	 * handleCompileErrors puts it in its dialog and then sets it back to null.
	 */
	private StringBuffer compileErrorBuffer = null;
	/**
	 * Properties editor added as the first page, so it sits at index 0, which doSave, doSaveAs and
	 * gotoMarker reach through getEditor(0). Its attributes object is the state that every other
	 * page shares.
	 */
	private JUDFEditor udfEditor = null;
	/**
	 * Set by saveSourceFile and cleared by updateAttributesFromSource. Together with first, it
	 * decides whether a visit to the summary page reloads attributes from the source.
	 */
	private boolean updateParams = true;
	/**
	 * Cleared on the first qualifying summary-page visit and never set again in this class, so
	 * that reload in pageChange runs at most once per editor instance.
	 */
	private boolean first = true;
	/**
	 * Lets isValidClass do its workspace refresh and full build only on its first call. The flag
	 * is cleared whether or not that build succeeds.
	 */
	private boolean refresh = true;
	// dialogs
	// edit pages
	private CompilationUnitEditor javaEditor = null;
	/**
	 * The remaining pages, each created once by createPages and reached again in pageChange,
	 * updateAttributesFromSource and isValidSQLDefintion.
	 */
	private JXSPJarFilePage jarDialog = null;
	private JUDFOptionsPage ddlDialog = null;
	private JXSPConnectionPage connectDialog = null;
	private JUDFSQLPreviewPage previewDialog = null;
	private JXSPMethodPage methodDialog= null;

	/**
	 * Output folder of the Java project that holds the source file. createJavaSourcePage also
	 * stores its string in the attributes, where visit reads it to find the compiled class file.
	 */
	private IPath outputLocation = null;
	/**
	 * The routine all pages work on. updateAttributesFromSource replaces it with a new object, so
	 * each page must be handed the new reference through setRoutine.
	 */
	private TeradataCatalogUserDefinedFunction udf = null;
	private Font font;
	// page indexes used by pageChange
	private int connectionIndex, generatedSQLIndex, summaryIndex, sourceIndex;
	/** Index page for non-editable overloaded methods */
	private int overLoadIndex = -1;
	/**
	 * Set when isValidClass hits an exception and has already shown its own error. It makes the
	 * next handleCompileErrors skip its dialog, and handleCompileErrors then clears it.
	 */
	private boolean fatalError = false;
	private boolean compileErrorDialogOpen = false;
	/**
	 * Makes the "auto-build is off" warning in pageChange appear once. It is also cleared when the
	 * save prompt already carried that warning.
	 */
	private boolean autoBuildWarning = true;
	/**
	 * Return value page. pageChange refreshes it each time its tab, at index returnPage, is
	 * selected.
	 */
	private JUDFReturnValuePage returnValuePage = null;
	/**
	 * Name and parent full path of the file the editor was opened on. They are set in init, copied
	 * into the attributes by createPages, and updated by visit when the file is moved.
	 */
	private String fileName = null;
	private String containerName = null;
	/**
	 * The last selection in the source-location dialog, offered as the initial selection the next
	 * time it opens.
	 */
	private Object[] elements = null;
	/**
	 * Index of the return value page. It stays 0 until that page is added.
	 */
	private int returnPage = 0;

	/**
	 * Creates the editor and registers it for workspace resource changes.
	 */
	public JUDFMultiPageEditor() {
		super();
		// The listener stays registered for the editor's whole lifetime and is removed in dispose.
		ResourcesPlugin.getWorkspace().addResourceChangeListener(this);
	}

	/**
	 * Creates the class definition page.
	 */
	private void createClassDefinitionPage() {
		
		try {
			// The properties editor gets this multi-page editor as its source manager, so it can
			// call back into methods such as updateProps and setOverLoadIndex.
			udfEditor = new JUDFEditor();
			udfEditor.setSourceManager(this);
			// Added first, so summaryIndex is 0. It takes the same input as the multi-page editor.
			summaryIndex = addPage(udfEditor, getEditorInput());
			setPageText(summaryIndex, Messages.getString("JUDFMultiPageEditor.0")); //$NON-NLS-1$
		} catch (PartInitException e) {
			// On failure the error is only reported. udfEditor has already been assigned, and the
			// page-building steps that follow use it.
			logger.error(e.getMessage(), e);
			ErrorDialog.openError(getSite().getShell(),
					Messages.getString("JUDFMultiPageEditor.1"), null, e.getStatus()); //$NON-NLS-1$
		}
	}
	
	/**
	 * Creates connection page options.
	 */
	private void createConnectionPage() {
		// The connection page reads and writes the shared attributes and is told about the
		// properties editor.
		connectDialog = new JXSPConnectionPage(getContainer(),SWT.NONE, udfEditor.getJXSPAttributes(), udfEditor);
		// create the data entry form
		GridLayout layout = new GridLayout();
		// The GridLayout is held by reference, so setting its fields after setLayout still takes
		// effect at the next layout pass.
		connectDialog.setLayout(layout);
		layout.numColumns = 1;
		layout.verticalSpacing = 9;
		// Fills and grabs space in both directions, so the page covers the whole tab. The other
		// pages use the same layout.
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL
				| GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL
				| GridData.VERTICAL_ALIGN_FILL);
		connectDialog.setLayoutData(gd);
		// connectionIndex lets pageChange and badConnection tell this page apart.
		connectionIndex = addPage(connectDialog);
		setPageText(connectionIndex, Messages.getString("JUDFMultiPageEditor.2")); //$NON-NLS-1$

		// update all dialog data
		connectDialog.updateDialogAttributes(udfEditor.getJXSPAttributes());
		// The first routine is built here from the stored attributes and the schema the page now
		// reports. Every later page receives this object when it is created.
		udf = JXSPSQLUtil.createUDF(udfEditor.getJXSPAttributes(), connectDialog.getSchema());
		// add the UDF reference to the two dialogs
		connectDialog.setRoutine(udf);
		// Gives the properties editor the routine's parameters for the current schema.
		udfEditor.addRoutineParamters(connectDialog.getSchema(), udf);
	}
	
	/**
	 * Creates jar file options.
	 */
	private void createJarFilePage() {
		// create the data entry form
		jarDialog = new JXSPJarFilePage(getContainer(), udfEditor, connectDialog,new CreateRoutineDialogCallback(), SWT.NONE);
		GridLayout layout = new GridLayout();
		jarDialog.setLayout(layout);
		layout.numColumns = 1;
		layout.verticalSpacing = 9;
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL
				| GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL
				| GridData.VERTICAL_ALIGN_FILL);
		jarDialog.setLayoutData(gd);
		int index = addPage(jarDialog);
		setPageText(index, Messages.getString("JUDFMultiPageEditor.3")); //$NON-NLS-1$
		// The page is filled from the attributes, keeps them as its own, and gets the routine.
		jarDialog.updateDialogAttributes(udfEditor.getJXSPAttributes());
		jarDialog.setAttributes(udfEditor.getJXSPAttributes());
		jarDialog.setRoutine(udf);
	}
	
	/**
	 * Creates DDL options.
	 */
	void createDDLOptionPage() {
		// The DDL page works from the connection page, the properties editor and the shared
		// attributes. isValidSQLDefintion later asks it for getValidProcedure.
		ddlDialog = new JUDFOptionsPage(getContainer(),connectDialog, udfEditor, udfEditor.getJXSPAttributes(), SWT.NONE);
		// create the data entry form
		GridLayout layout = new GridLayout();
		ddlDialog.setLayout(layout);
		layout.numColumns = 1;
		layout.verticalSpacing = 9;
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL
				| GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL
				| GridData.VERTICAL_ALIGN_FILL);
		ddlDialog.setLayoutData(gd);
		int index = addPage(ddlDialog);
		setPageText(index, Messages.getString("JUDFMultiPageEditor.4")); //$NON-NLS-1$
		ddlDialog.updateDialogAttributes(udfEditor.getJXSPAttributes());
	}

	/**
	 * Creates the Java source page.
	 */
	void createJavaSourcePage() {
		try {
			
			JUDFEditor propEd = udfEditor;
			IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace()
					.getRoot();
			// The stored source location is a workspace-relative path. getFile returns a handle
			// even when no such file exists.
			Path path = new Path(propEd.getSourceLocation());
			IFile file = workspaceRoot.getFile(path);
			
			// Returns the file unchanged if it exists. Otherwise it resolves a moved file, or lets
			// the user pick one, and returns a handle for the updated source location.
			file = checkforSourceFile(file);
			// The class reference is rebuilt, because checkforSourceFile may have changed the
			// package or class name.
			propEd.getJXSPAttributes().setClassReference(propEd.getJXSPAttributes().getPackageName(),propEd.getJXSPAttributes().getClassName());

			IJavaElement ijava = JavaCore.create(file);
			// The output location is written into the attributes, and visit builds the class file
			// path from it.
			outputLocation = ijava.getJavaProject().getOutputLocation();
			udfEditor.getJXSPAttributes().setOutputLocation(outputLocation.toString());
			
			// javaEditor is assigned only after the steps above succeed. If any of them fails it
			// stays null, which is why doSave and saveSourceFileIfNeeded check for null.
			javaEditor = new CompilationUnitEditor();
			sourceIndex = addPage(javaEditor, EditorUtility.getEditorInput(file));
			setPageText(sourceIndex, Messages.getString("JUDFMultiPageEditor.5")); //$NON-NLS-1$
		} catch (PartInitException e) {
			logger.error(e.getMessage(),e);
		    ErrorDialog.openError(getSite().getShell(),
					Messages.getString("JUDFMultiPageEditor.6"), null, e.getStatus()); //$NON-NLS-1$
		}
		catch (Exception e) {
			// Any other failure, for example no Java element for the file, is logged and shown as
			// a message. No source page is added.
			logger.error(e.getMessage(),e);
			MessageDialog.openError(getSite().getShell(), 
			Messages.getString("JUDFMultiPageEditor.7"),e.getMessage()); //$NON-NLS-1$
		}
		
	}
	
	
	
	/**
	 * Creates the method page.
	 */
	void createEditMethodPage() 
	{
		// Method page, built over the routine and the connection page. Its mode list is switched
		// off right after it is filled.
		methodDialog = new JXSPMethodPage(getContainer(), udf, connectDialog, udfEditor, udfEditor.getJXSPAttributes(), SWT.NONE);
		// create the data entry form
		GridLayout layout = new GridLayout();
		methodDialog.setLayout(layout);
		layout.numColumns = 1;
		layout.verticalSpacing = 9;
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL
				| GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL
				| GridData.VERTICAL_ALIGN_FILL);
		methodDialog.setLayoutData(gd);
		int index = addPage(methodDialog);
		setPageText(index, Messages.getString("JUDFMultiPageEditor.8")); //$NON-NLS-1$
		methodDialog.updateDialogAttributes(udfEditor.getJXSPAttributes());
		methodDialog.setSkipModeList(true);
	}

	/**
	 * Creates the return value page and keeps its index in returnPage, so pageChange can refresh
	 * it when the page is selected.
	 */
	void createReturnMethodPage() 
	{
		returnValuePage = new JUDFReturnValuePage(getContainer(), udf, connectDialog, udfEditor.getJXSPAttributes(), udfEditor, SWT.NONE);
		// create the data entry form
		GridLayout layout = new GridLayout();
		returnValuePage.setLayout(layout);
		layout.numColumns = 1;
		layout.verticalSpacing = 9;
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL
				| GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL
				| GridData.VERTICAL_ALIGN_FILL);
		returnValuePage.setLayoutData(gd);
		returnPage = addPage(returnValuePage);
		setPageText(returnPage, Messages.getString("JUDFMultiPageEditor.9")); //$NON-NLS-1$
		returnValuePage.updateDialogAttributes(udfEditor.getJXSPAttributes());
	}
	
	/**
	 * Creates SQL Preview page.
	 */
	void createSQLPreviewPage() {
		// The preview page gets the routine and the connection. pageChange and
		// updateAttributesFromSource regenerate its SQL and completion state.
		previewDialog = new JUDFSQLPreviewPage(getContainer(), udf, connectDialog, new CreateRoutineDialogCallback(),SWT.NONE);
		// create the data entry form
		GridLayout layout = new GridLayout();
		previewDialog.setLayout(layout);
		layout.numColumns = 1;
		layout.verticalSpacing = 9;
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL
				| GridData.GRAB_HORIZONTAL | GridData.GRAB_VERTICAL
				| GridData.VERTICAL_ALIGN_FILL);
		previewDialog.setLayoutData(gd);
		generatedSQLIndex = addPage(previewDialog);
		setPageText(generatedSQLIndex, Messages.getString("JUDFMultiPageEditor.10")); //$NON-NLS-1$
		previewDialog.updateDialogAttributes(udfEditor.getJXSPAttributes());
	}

	
	// ========================================================================
	@Override
	protected void createPages() {

		/*
		 * The creation order is significant. Each sub page references the previous one
		 */
		
			// create class definition tab called first
			createClassDefinitionPage();
			// create connection page
			createConnectionPage();
			// This must follow Class Definition
			createJavaSourcePage();
			// This must follow connection panel
			createEditMethodPage();
			// This must follow connection panel
			createReturnMethodPage();
			// The DDL, jar and preview pages come last. isValidSQLDefintion reads all three, and
			// updateAttributesFromSource pushes the routine to each of them.
			createDDLOptionPage();
			createJarFilePage();
			createSQLPreviewPage();
			// copy forward the original file info
			
			udfEditor.getJXSPAttributes().setMultiEditorFileName(fileName);
			udfEditor.getJXSPAttributes().setMultiEditorContainerName(containerName);
		
	
	}	
	
			
	// ========================================================================
	public void dispose() {
		// Stops listening before the pages are torn down, and closes the connection page if it was
		// created.
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
		if (connectDialog != null) connectDialog.close();
		super.dispose();
	}

	// ========================================================================
	public void doSave(IProgressMonitor monitor) {
	    // always save the properties editor first
		getEditor(0).doSave(monitor);
		// only save java source if dirty
		if (javaEditor != null && javaEditor.isDirty()) {
			// saveSourceFile also builds the project when auto-build is off.
			saveSourceFile();
		} 
	}
				
	// ========================================================================
	public void doSaveAs() {
		// Save As is handled by the properties editor. Afterwards the first tab's text and this
		// editor's input follow that editor's new input.
		IEditorPart editor = getEditor(0);
		editor.doSaveAs();
		setPageText(0, editor.getTitle());
		setInput(editor.getEditorInput());
	}
	
	// ========================================================================
	/*
	 * (non-Javadoc) Method declared on IEditorPart
	 */
	public void gotoMarker(IMarker marker) {
		// Markers are shown on the properties page, not on the Java source page.
		setActivePage(0);
		IDE.gotoMarker(getEditor(0), marker);
	}

	// ========================================================================
	public void init(IEditorSite site, IEditorInput editorInput)
			throws PartInitException {
		// Only file inputs are accepted, because the file's name and parent folder are needed
		// below and by visit.
		if (!(editorInput instanceof IFileEditorInput))
			throw new PartInitException(Messages.getString("JUDFMultiPageEditor.11")); //$NON-NLS-1$
		super.init(site, editorInput);
		
		fileName =((IFileEditorInput)editorInput).getFile().getName();
		// Full workspace path of the folder holding the editor file, for example "/proj/udfs".
		containerName = ((IFileEditorInput)editorInput).getFile().getParent().getFullPath().toString();
		setPartName(fileName);
	}

	// ========================================================================
	public boolean isSaveAsAllowed() {
		return true;
	}
	
	// ========================================================================
	/*
	 * (non-Javadoc) Method declared on MultiEditorPart.
	 */
	protected void pageChange(int newPageIndex) {
		// Lets the base class switch pages first. The checks below may then switch to another
		// page.
		super.pageChange(newPageIndex);
		
		// always save the java source file if dirty, regardless of page
		saveSourceFileIfNeeded();
		
		// update the schema
		if (connectDialog.isValidConnection() && udfEditor.needSchema()) {
			udf.setSchema(connectDialog.getSchema());

			// the schema may have changed, update UDF
			udfEditor.setRoutine(udf);
			udfEditor.setActiveState(true);
			// set for all pages after the connection page (due to re-initialize with Create dialog)
			connectDialog.setRoutine(udf); 
			methodDialog.setRoutine(udf);
			returnValuePage.setRoutine(udf);
			previewDialog.setRoutine(udf);
			jarDialog.setRoutine(udf);
			previewDialog.showTheSQL(udfEditor.getJXSPAttributes());
		}
		// Shown at most once per editor, on the first page change with workspace auto-build off.
		if (autoBuildWarning && !JXSPJavaReflectionUtil.isAutoBuilding())
		{
			String msg = Messages.getString("JUDFMultiPageEditor.12"); //$NON-NLS-1$

			MessageDialog.openWarning(getSite().getShell(), 
							Messages.getString("JUDFMultiPageEditor.13"), msg); //$NON-NLS-1$
			autoBuildWarning = false;
		}
		
		// The connection is checked first. Any page other than the connection page needs a valid
		// connection; if it is not valid the user goes back there and the rest is skipped.
		if (newPageIndex != connectionIndex && !connectDialog.isValidConnection()) {
			badConnection();
			return;
		} else if (newPageIndex != connectionIndex && newPageIndex != sourceIndex && !isValidClass()) {
			handleCompileErrors();
			return;
		} else {
			
			// The return value page is refreshed each time it is selected.
			if (returnPage == newPageIndex)
			{
				returnValuePage.refresh();
			}
			// update file attributes if dirty
			if (udfEditor.isDirty()) {
				methodDialog.updateFileAttributes(udfEditor.getJXSPAttributes());
				returnValuePage.updateFileAttributes(udfEditor.getJXSPAttributes());
			}
			
			// check for class changes when moving to the summary page
			if (newPageIndex == summaryIndex) {
			
				// Only the first summary visit, and only while updateParams is set, does this. If
				// classCheck returns anything other than null, the source is saved and built
				// instead of being read into the attributes.
				if (updateParams && first) {
					// If there is a java source validation error then dont even try to update the fields.
					if(JXSPJavaUtil.classCheck(udfEditor.getJXSPAttributes()) != null)
					{
						saveSourceFile();
					}
					else
					{
						updateAttributesFromSource();
					}
					updateParams = false;
					first = false;
				}
				udfEditor.setActiveState(true);		
			} else if (newPageIndex == generatedSQLIndex) {
				// finally, the perhaps changed data needs to be maintained
				previewDialog.showTheSQL(udfEditor.getJXSPAttributes());
				
				previewDialog.setDefinitionComplete(isValidSQLDefintion());
				
			}
		}
	}

	public void resourceChanged(final IResourceChangeEvent event) {
		
		// After a change, each delta is walked by visit. Failures are logged and not passed on, so
		// the event loop goes on.
		if(event.getType() == IResourceChangeEvent.POST_CHANGE){
			IResourceDelta delta = event.getDelta();
			try {
				delta.accept(this);
			} catch (Exception e) {
				logger.error(Messages.getString("JUDFMultiPageEditor.14"), e); //$NON-NLS-1$
			}
		}
		
		// close the editor on project close
		if (event.getType() == IResourceChangeEvent.PRE_CLOSE){

			// Closing the editor touches workbench pages, so it is queued on the UI thread. For
			// PRE_CLOSE, event.getResource() is the project about to close.
			Display.getDefault().asyncExec(new Runnable(){
				public void run(){
					IWorkbenchPage[] pages = getSite().getWorkbenchWindow()
					.getPages();
					for (int i = 0; i < pages.length; i++) {
						if (((FileEditorInput) udfEditor
								.getEditorInput()).getFile().getProject().equals(
										event.getResource())) {
							IEditorPart editorPart = pages[i]
									.findEditor(udfEditor.getEditorInput());
							// Passing true asks the workbench to save dirty contents if required
							// before closing.
							pages[i].closeEditor(editorPart, true);
						}
					}
				}
			});
		}
	}

	// ========================================================================
	public void saveSourceFileIfNeeded()
	{
		// If there are no unsaved source edits, nothing happens.
		int result = 0;
	   // if any java source is dirty, we need to save it
		if (javaEditor != null && javaEditor.isDirty()) {
			String msg = ""; //$NON-NLS-1$
			// With auto-build off, the prompt is prefixed with a warning. Clearing
			// autoBuildWarning stops pageChange from showing the same warning again.
			if(!JXSPJavaReflectionUtil.isAutoBuilding()){
				msg = Messages.getString("JUDFMultiPageEditor.15"); //$NON-NLS-1$
				autoBuildWarning = false;
			}
           	MessageDialog dialog =
                new MessageDialog(
                    null,
                    Messages.getString("JUDFMultiPageEditor.16"), //$NON-NLS-1$
                    null,
                    msg
                    + Messages.getString("JUDFMultiPageEditor.17") //$NON-NLS-1$
                    + udfEditor.getJXSPAttributes().getClassName() 
                    + Messages.getString("JUDFMultiPageEditor.18"), //$NON-NLS-1$ 
                   MessageDialog.QUESTION,new String[] {Messages.getString("JUDFMultiPageEditor.19"),Messages.getString("JUDFMultiPageEditor.20")},0); //$NON-NLS-1$ //$NON-NLS-2$
				
	        // Button 0 saves. Any other result, including closing the dialog, reverts the Java
	        // editor to the file on disk, so no unsaved source is left behind.
	        result = dialog.open();
	        if (result == 0) {
			    // ok to save java source
	        	saveSourceFile();
			} else {
				javaEditor.doRevertToSaved();
			}
	    }
	}
	
	// ========================================================================
	public void saveSourceFile()
	{
	   	// ok to save java source
	   	updateParams = true;
		IRunnableWithProgress op = new IRunnableWithProgress() {
					public void run(IProgressMonitor monitor) throws InvocationTargetException {
						try {
							// The save comes first, so that a build started here compiles the
							// saved text. With auto-build on, the workspace builds by itself.
							javaEditor.doSave(monitor);
							boolean autoBuild = JXSPJavaReflectionUtil.isAutoBuilding();
							if(!autoBuild){
								JXSPJavaReflectionUtil.build(monitor, udfEditor.getJXSPAttributes());
							}
					    } catch (Exception e) {
				    		logger.error(e.getMessage(),e);
				    		// Wrapped so ProgressMonitorDialog.run can report it. The original
				    		// exception is unwrapped below for the message.
				    		throw new InvocationTargetException(e);	
					    }
					    finally {
							monitor.done();
						}
					}
				};
		try {
			// fork=false runs the operation on the UI thread, which the editor save needs.
			// cancelable=true shows a cancel button.
			new ProgressMonitorDialog(getSite().getShell()).run(false, true, op);
		} catch (InterruptedException e) {
			// A cancel is only logged, at debug level.
			logger.debug(Messages.getString("JUDFMultiPageEditor.21"),e); //$NON-NLS-1$
		} catch (InvocationTargetException e) {
			logger.error(e.getMessage(),e);
			Throwable realException = e.getTargetException();
			MessageDialog.openError(getSite().getShell(), Messages.getString("JUDFMultiPageEditor.22"), realException.getMessage()); //$NON-NLS-1$
		}
	}

	// ========================================================================
	// update the routine and all pages from the java source
	public void updateAttributesFromSource() {
		try {
			// Looks up the database definition for the connection schema's database, used to map
			// parameter types.
			DatabaseDefinition databaseDefinition = DatabaseDefinitionRegistryImpl.INSTANCE.getDefinition(connectDialog.getSchema().getDatabase());
			// Makes sure the routine's parameters are loaded before they are copied into the
			// attributes.
			checkUDFParams();
			JXSPSQLUtil.updateParamAttributes(udfEditor.getJXSPAttributes(), udf, databaseDefinition, true); 
			// Reads the Java source into the attributes. overLoadIndex selects an overloaded
			// method, with -1 as the default, and the result says whether the code changed.
			boolean codeChanged = JXSPJavaReflectionUtil.updateAttributesFromJavaSource(connectDialog, udfEditor.getJXSPAttributes(), overLoadIndex);		    	   
			// Checked before udf is replaced, so the dialogs are refreshed both when there was no
			// routine before and when the code changed.
			boolean routineWasNull = udf == null;
			
			// Builds a new routine object. Every page below is given it, because they still hold
			// the old one.
			udf = JXSPSQLUtil.createUDF(udfEditor.getJXSPAttributes(), connectDialog.getSchema());
			udfEditor.setRoutine(udf);
			// update the dialogs with the new procedure
			if (routineWasNull || codeChanged) {
				udfEditor.updateDialogAttributes(udfEditor.getJXSPAttributes());
				previewDialog.updateDialogAttributes(udfEditor.getJXSPAttributes());
			}
			udfEditor.setActiveState(true);
			connectDialog.setRoutine(udf);
			methodDialog.setRoutine(udf);
			returnValuePage.setRoutine(udf);
			previewDialog.setRoutine(udf);
			jarDialog.setRoutine(udf);
			// The properties editor can request a jar reset. The jar page is then reset and
			// pointed at the stored container, and the request is cleared so it runs only once.
			if (udfEditor.getJarReset()) {
				jarDialog.reset();
				// A leading "/" makes the stored container name an absolute workspace path, for
				// example "proj/lib" becomes "/proj/lib".
				jarDialog.setJarContainerName("/"+udfEditor.getJXSPAttributes().getJarContainerName()); //$NON-NLS-1$
				udfEditor.setJarReset(false);
			}
			ddlDialog.updateDialogAttributes(udfEditor.getJXSPAttributes());
			ddlDialog.updateFileAttributes(udfEditor.getJXSPAttributes());
			previewDialog.showTheSQL(udfEditor.getJXSPAttributes());
			previewDialog.setDefinitionComplete(isValidSQLDefintion());
			updateParams = false;
			udfEditor.setChanged(codeChanged);
			
		} catch (Exception e) {
			// Any failure moves the user to the Java source page and shows the full exception. The
			// finally block still resets overLoadIndex.
			logger.error(e.getMessage(), e);
			setActivePage(sourceIndex);
			ExceptionDialog exptDialog = 
				new ExceptionDialog(getSite().getShell(), e.getMessage(), e);
			exptDialog.open();
			
			return;
		}
		finally {
			// Resetting here means an index given through setOverLoadIndex applies to one update
			// only.
			overLoadIndex = -1;
		}
		
	}
	
	// ========================================================================
	public boolean isValidClass() {
		// Runs with a busy cursor. Results come back through valdClassFlag and compileErrorBuffer,
		// because a Runnable cannot return a value.
		BusyIndicator.showWhile(getSite().getShell().getDisplay(), new Runnable() {

			public void run() {
				compileErrorBuffer = null;
			
				try {
					// Refresh and full build happen only on the first call. A failure there is
					// logged, and the parse below still runs.
					if (refresh) {
						try {
							JXSPJavaReflectionUtil.refresh(udfEditor.getJXSPAttributes());
							JXSPJavaReflectionUtil.buildAll(null, udfEditor.getJXSPAttributes());
						} catch (Exception e) {
							logger.error(e.getMessage(), e);
						}
					}
					refresh = false;
					valdClassFlag = false;
					ICompilationUnit icu = JXSPJavaReflectionUtil.getCompilationUnit(udfEditor.getJXSPAttributes());
					// Bindings are resolved, so the problems include type errors as well as syntax
					// errors.
					ASTParser parser = ASTParser.newParser(AST.JLS3); 
					parser.setSource(icu);
					parser.setResolveBindings(true); 
					CompilationUnit cu = null;
					try {
						cu = (CompilationUnit)parser.createAST(null);
					} catch (Exception e) {
						logger.error(e.getMessage(), e);
						throw new Exception(Messages.getString("JUDFMultiPageEditor.23")); //$NON-NLS-1$
					}
					IProblem[] problems = cu.getProblems();
					int errorCount = 0;
					// Only problems marked as errors count; warnings are ignored. Each error goes
					// on its own line in the buffer.
					for (int i = 0; i < problems.length; i++) {
						if (problems[i].isError()) {
							if (compileErrorBuffer == null) {
								compileErrorBuffer = new StringBuffer();
							}
							compileErrorBuffer.append("\n"+problems[i]); //$NON-NLS-1$
							errorCount++;
						}
					}
					// A source range of length 0, meaning an empty unit, counts as one more error.
					if (icu.getSourceRange().getLength() == 0) {
						if (compileErrorBuffer == null) {
							compileErrorBuffer = new StringBuffer();
						}
						compileErrorBuffer.append(Messages.getString("JUDFMultiPageEditor.24")); //$NON-NLS-1$
						errorCount++;
					}				
					valdClassFlag = (errorCount == 0);
					return;
				} catch (Exception e) {
					logger.error(e.getMessage(), e);
					
					// fatalError tells handleCompileErrors that this error has already been shown
					// here.
					fatalError = true;
					Throwable realException = e;
					MessageDialog.openError(getSite().getShell(), Messages.getString("JUDFMultiPageEditor.25"), realException.getMessage()); //$NON-NLS-1$
				}
			}
		});	//end busyindicator

		// make sure we have a method defined
		if (!classHasMethods()) {
			if (compileErrorBuffer == null)
				compileErrorBuffer = new StringBuffer();
			
			compileErrorBuffer.append(Messages.getString("JUDFMultiPageEditor.26")); //$NON-NLS-1$
			valdClassFlag = false;
		}
		return valdClassFlag;
	}
	
	// ========================================================================
	private void handleCompileErrors() {
		// The source page is shown whether or not a dialog opens.
		setActivePage(sourceIndex);
		// compileErrorDialogOpen stops a second dialog opening when a page change and a class-file
		// change both report errors. The flag is cleared when the dialog closes.
		if (!fatalError && !compileErrorDialogOpen) {
	    	MessageDialog dialog = 
			    new MessageDialog(null,
			        Messages.getString("JUDFMultiPageEditor.27"), //$NON-NLS-1$
					null,
					Messages.getString("JUDFMultiPageEditor.28") //$NON-NLS-1$
					+ compileErrorBuffer,
					MessageDialog.ERROR, new String[] {Messages.getString("JUDFMultiPageEditor.29")}  //$NON-NLS-1$
					, 0) {
	    			protected void buttonPressed(int buttonId) {
	    				super.buttonPressed(buttonId);
	    				compileErrorDialogOpen = false;
	    				}
	    			};
	    	// open blocks until the dialog closes, so the flag is also cleared right after it.
	    	// buttonPressed clears it as well.
	    	compileErrorDialogOpen = true;
		    dialog.open();
		    compileErrorDialogOpen = false;
		}
		// Both are reset, so the next validation starts from a clean state.
		fatalError = false;
        compileErrorBuffer = null;
	}

	// ========================================================================
	private void badConnection() {
		// The user is sent back to the connection page. The page's own error text, if it has any,
		// is appended to the message.
		setActivePage(connectionIndex);
		String errorMessage = Messages.getString("JUDFMultiPageEditor.30"); //$NON-NLS-1$
		if(connectDialog.getErrorMessage() != null)
		{
			errorMessage = errorMessage + connectDialog.getErrorMessage();
		}
		MessageDialog.openError(getSite().getShell(), Messages.getString("JUDFMultiPageEditor.31"), errorMessage); //$NON-NLS-1$
	}

	// ========================================================================
	// called by summary page to update props - same as updateAttributesFromSource except for wait and exception display
	// this is so the summary page can be updated from other than the pageChange method with adequate error handling
	public void updateProps() {
		 		
		// Lets callers outside pageChange run updateAttributesFromSource under a progress dialog.
		// That method catches Exception itself and shows its own dialog, so the error path here is
		// reached only for something that escapes it.
		IRunnableWithProgress op = new IRunnableWithProgress() {
					public void run(IProgressMonitor monitor) throws InvocationTargetException {
						try {
							updateAttributesFromSource();
					    } catch (Exception e) {
				    		logger.error(e.getMessage(),e);
				    		throw new InvocationTargetException(e);	
					    }
					    finally {
				        	monitor.done();
					    }
					}
				};
		// Run the operation, blocking as requested
		try {
			// Runs on the UI thread (fork=false) and can be cancelled.
			new ProgressMonitorDialog(getSite().getShell()).run(false, true, op);
		} catch (InterruptedException e) {
			logger.error(e.getMessage(),e);
		} catch (InvocationTargetException e) {
			logger.error(e.getMessage(),e);
			Throwable realException = e.getTargetException();
			MessageDialog.openError(getSite().getShell(), Messages.getString("JUDFMultiPageEditor.32"), realException.getMessage()); //$NON-NLS-1$
		}
	}

	// ========================================================================
	// revalidate and update props when the class file in the output directory changes
	// track moves of the editor file and of the java source file
	public boolean visit(IResourceDelta delta) throws CoreException {
		// Called for every delta in a change, from the root down. Returning true at the end makes
		// the children get visited too.
		IResource resource = delta.getResource();
		// Expected class file path: output location, then the formatted package, then the class
		// name and ".class". For example, output "/proj/bin", a formatted package "/p/" and class
		// "F" give "/proj/bin/p/F.class".
		String classFileString = udfEditor.getJXSPAttributes().getOutputLocation()+ JXSPJavaUtil.formatPackageName(udfEditor.getJXSPAttributes().getPackageName()) + udfEditor.getJXSPAttributes().getClassName()+".class"; //$NON-NLS-1$
		// The exists check skips deltas for a class file that was removed.
		if (resource instanceof IFile && 
			((IFile)resource).getFullPath().toString().equals(classFileString) &&			
			((IFile)resource).exists()) {
				// Validation and dialogs need the UI thread. If the class is valid, the attributes
				// are reloaded and the properties editor is saved.
				Display.getDefault().asyncExec(new Runnable(){
					public void run() {
						if (!isValidClass()) {
							handleCompileErrors();
						} else {
							// update the properties
							updateAttributesFromSource();
							// save the properties editor
								udfEditor.doSave(new NullProgressMonitor());
						}
					}
				});
			}
		// Only deltas for files that arrived by a move carry a moved-from path.
		if (delta.getResource() instanceof IFile && delta.getMovedFromPath() != null) {
			IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
			// This needs the container name recorded by createPages or an earlier move. A container
			// that no longer exists gives its path to the workspace root instead.
			IResource resourceContainer = root.findMember(new Path(udfEditor.getJXSPAttributes().getMultiEditorContainerName()));
			// Expected editor file name, built from the stored name and the procedure type.
			IPath validFile = new Path(JXSPJavaUtil.getValidFileName(udfEditor.getJXSPAttributes().getMultiEditorFileName(),udfEditor.getJXSPAttributes().getProcedureType()));
			IFile file = resourceContainer instanceof IContainer ? ((IContainer)resourceContainer).getFile(validFile)
					: root.getFile(new Path(udfEditor.getJXSPAttributes().getMultiEditorContainerName()).append(validFile));
			// Workspace path of the editor file before the move, compared below with where the
			// moved file came from.
			String oldJUDFFile = file.getFullPath().toPortableString();
			String detaFile = delta.getMovedFromPath().toFile().getPath().toString().replace('/', '\\');
			// detaFile comes through java.io.File, so both paths are converted to
			// backslashes before comparing. For example, "/p/a/F" becomes "\p\a\F".
			oldJUDFFile = oldJUDFFile.replace('/', '\\');
			// On a match, the moved file is the one this editor was opened on. The name, container
			// and attributes follow it, and the inputs and titles are updated on the UI thread.
			if(oldJUDFFile.equals(detaFile))
			{
				fileName = ((IFile)delta.getResource()).getName();
				containerName = ((IFile)delta.getResource()).getParent().getFullPath().toString();
				udfEditor.getJXSPAttributes().setMultiEditorFileName(fileName);
				udfEditor.getJXSPAttributes().setMultiEditorContainerName(containerName);
				final IFile newFile = (IFile)delta.getResource();
				Display.getDefault().asyncExec(new Runnable(){
					public void run() {
						FileEditorInput input = new FileEditorInput(newFile);
						udfEditor.setInput(input);
						udfEditor.setPartName(fileName);
						setInput(udfEditor.getEditorInput());
						firePropertyChange(IEditorPart.PROP_INPUT);
						setPartName(fileName);
						setTitleToolTip(fileName);
			    		firePropertyChange(IWorkbenchPart.PROP_TITLE);
					}
				});
			}
			
			// The stored source location gets the same backslash conversion, so a move of the Java
			// source file can be detected the same way.
			String oldClassFile = udfEditor.getJXSPAttributes().getSourceLocation();
			oldClassFile = oldClassFile.replace('/', '\\');
			
			if(oldClassFile.equals(detaFile))
			{	
				final IFile newFile = (IFile)delta.getResource();
				// The source location is updated first, so the compile unit lookup below uses the
				// new path.
				udfEditor.getJXSPAttributes().setSourceLocation(newFile.getFullPath().toPortableString());
				
				ICompilationUnit cu = null;
				try {
					cu = JXSPJavaReflectionUtil.getCompilationUnit(udfEditor.getJXSPAttributes());
				} catch (Exception e) {
					logger.error(e.getMessage(),e);
				}			
				// If the lookup failed, the class and package names stay as they were.
				if(cu != null){
					udfEditor.getJXSPAttributes().setClassName(JXSPJavaUtil.getClassNameOnly(cu.getElementName()));
					udfEditor.getJXSPAttributes().setPackageName(JXSPJavaReflectionUtil.getPackage(cu));
				}
				Display.getDefault().asyncExec(new Runnable(){
					public void run() {
						udfEditor.updateDialogAttributes(udfEditor.getJXSPAttributes());
						udfEditor.setChanged();
					}
				});
			}
		}
		return true;
	}

	// ========================================================================
	// set error message for preview dialog if problems found with
	// ddl or jar id dialog elements
	private boolean isValidSQLDefintion() {
		
		// Checked in order: jar id, DDL options, then whether the jar exists in the database. The
		// first failure sets the preview's header and error. When all pass, both are cleared.
		if (!jarDialog.getValidjarId()) {
			previewDialog.setHeader(jarDialog.getHeaderString());
			previewDialog.setError(jarDialog.getErrorString());
			return false;
		} else if (!ddlDialog.getValidProcedure()) {
			previewDialog.setHeader(Messages.getString("JUDFMultiPageEditor.44")); //$NON-NLS-1$
			previewDialog.setError(ddlDialog.getErrorMessage());
			return false;
		} else if (!JXSPSQLUtil.jarIDExist(connectDialog, connectDialog.getSchema(), udfEditor.getJXSPAttributes().getJarName())) {
			previewDialog.setHeader(Messages.getString("JUDFMultiPageEditor.35")); //$NON-NLS-1$
			previewDialog.setError(Messages.getString("JUDFMultiPageEditor.36")); //$NON-NLS-1$
			return false;
		}
		
		previewDialog.setHeader(null);
		previewDialog.setError(null);		
		return true;
	}
	
	// ========================================================================
	
	public void setOverLoadIndex(int index) {
		// Read by the next updateAttributesFromSource, which sets it back to -1.
		overLoadIndex = index;
	}
	
	// ========================================================================
	
	public void loadNewSourceFile() throws Exception
	{
		// Points the existing Java editor at the current source location and records that
		// project's output folder. javaEditor must already exist.
		JUDFEditor propEd = udfEditor;
		IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace()
				.getRoot();
		Path path = new Path(propEd.getSourceLocation());
		IFile file = workspaceRoot.getFile(path);
		IJavaElement ijava = JavaCore.create(file);
		outputLocation = ijava.getJavaProject().getOutputLocation();
		javaEditor.setInput(EditorUtility.getEditorInput(file));
	}
	
	// ========================================================================
	
	public boolean classHasMethods() {
		try {
			// Asks reflection for the method names that match the stored Java return type. An
			// empty result means the class has no usable method.
			Object[] methodNames = JXSPJavaReflectionUtil.getMethodNames(udfEditor.getJXSPAttributes(), udfEditor.getJXSPAttributes().getReturnJavaType());
			if (methodNames.length == 0) {
				return false;
			}
		} catch(NoClassDefFoundError e) {
			// A class that cannot be loaded counts as having no methods. Any other failure is
			// logged and treated as having methods, so it does not block page changes.
			logger.error(e.getMessage(),e);
			return false;
		} catch(Exception e1) {
			logger.error(e1.getMessage(),e1);
			return true;
		}
		return true;
	}
	
	// ========================================================================
	/**
	 * Loads the UDF parameters if they have not been loaded yet.
	 */
	void checkUDFParams() {
		// Does nothing when the routine already has parameters. Otherwise getParameters is called
		// again with the loaded flag set to true, and the flag is cleared afterwards.
		if (udf.getParameters() == null) {
			udf.setParametersLoaded(true);
			udf.getParameters();
			udf.setParametersLoaded(false);
		}
	}
	
	// ========================================================================
	private IFile checkforSourceFile(IFile file) throws Exception
	{
		// An existing file is returned as it is, and nothing else changes.
		if(file.exists())
		{
			return file;
		}
		// First tries to find the source through the stored class reference. If that fails, the
		// user picks the file.
		if(setRefactoredFile())
		{
			// attributes have been set with new file properties
		}else
		{
			selectSourceLocation(file);
		}
		IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace()
		.getRoot();
		// The dialog fields are refreshed from the attributes. The returned handle may still point
		// to a missing file if the user cancelled the selection.
		udfEditor.updateDialogAttributes(udfEditor.getJXSPAttributes());
		Path path = new Path(udfEditor.getJXSPAttributes().getSourceLocation());
		return workspaceRoot.getFile(path);
	}

	// ========================================================================
	private void selectSourceLocation(IFile oldFile) throws Exception
	{
		String file = null;
		ILabelProvider lp= new WorkbenchLabelProvider();
		ITreeContentProvider cp= new WorkbenchContentProvider();
		// Single-selection tree of the whole workspace, sorted by name. There is no validator, so
		// any resource can be chosen.
		ElementTreeSelectionDialog dialog= new ElementTreeSelectionDialog(getSite().getShell(), lp, cp);
		dialog.setValidator(null);
		dialog.setAllowMultiple(false);
		dialog.setTitle(oldFile.getName() + Messages.getString("JUDFMultiPageEditor.37")); //$NON-NLS-1$
		dialog.setMessage(Messages.getString("JUDFMultiPageEditor.38")); //$NON-NLS-1$
		dialog.setInput(ResourcesPlugin.getWorkspace().getRoot());
		dialog.setComparator(new ResourceComparator(ResourceComparator.NAME));
		
		if (elements != null) {
				dialog.setInitialSelections(elements);
		}
		if (dialog.open() == ElementTreeSelectionDialog.OK) {
			elements = dialog.getResult();
			if (elements.length == 1) {
		    		file = ((IResource)elements[0]).getFullPath().toString();
		    		// possible jar/path conflict, make sure user intends this
		    		if ((udfEditor.getJXSPAttributes().getAdditionalClassCount() > 0) & (file != null)) {
		    			if (!JXSPJavaUtil.getProjectName(file).equals(JXSPJavaUtil.getProjectName(udfEditor.getJXSPAttributes().getJarContainerName()))) {
		    				boolean doIt = MessageDialog.openQuestion(getSite().getShell(), 
		    						Messages.getString("JUDFMultiPageEditor.39"), Messages.getString("JUDFMultiPageEditor.40")); //$NON-NLS-1$ //$NON-NLS-2$
		    				if (doIt) {
		    					udfEditor.getJXSPAttributes().setAdditionalClassCount(0);
		    				}
		    			}
		    		}
		    		// Class name, package, source location and class reference are all taken from
		    		// the chosen file's compile unit, and the properties editor is marked changed.
		    		ICompilationUnit cu = JXSPJavaReflectionUtil.getCompilationUnit(file);
		    		udfEditor.getJXSPAttributes().setClassName(JXSPJavaUtil.getClassNameOnly(cu.getElementName()));
		    		udfEditor.getJXSPAttributes().setPackageName(JXSPJavaReflectionUtil.getPackage(cu));
				udfEditor.getJXSPAttributes().setSourceLocation(file);
				udfEditor.getJXSPAttributes().setClassReference(udfEditor.getJXSPAttributes().getPackageName(),udfEditor.getJXSPAttributes().getClassName());
				udfEditor.setChanged();
			}
		} else {
			// On cancel only an error is shown, and the attributes keep their old values.
			MessageDialog.openError(getSite().getShell(), 
				Messages.getString("JUDFMultiPageEditor.41"), //$NON-NLS-1$
				Messages.getString("JUDFMultiPageEditor.42") + oldFile.getName() + Messages.getString("JUDFMultiPageEditor.43")); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	// ========================================================================
	boolean setRefactoredFile() {
		
		// no class reference means there is no source to look up
		if (udfEditor.getJXSPAttributes().getClassRefence() == null) return false;
		
		// Turns the class reference into a relative source path: dots become slashes and ".java"
		// is appended after the source base directory. For example, "p.q.F" becomes "p/q/F.java".
		String filePath = JXSPJavaUtil.getClassNameOnly(udfEditor.getJXSPAttributes().getClassRefence());
		filePath = filePath.replace('.', '/');
		String file = JXSPJavaUtil.getSrcBaseDir(udfEditor.getJXSPAttributes())+filePath+".java"; //$NON-NLS-1$
		try {
			IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
			Path path = new Path(file);
			IFile newFile = workspaceRoot.getFile(path);
			// A missing file returns false, so checkforSourceFile falls back to asking the user.
			if (!newFile.exists()) return false;
			file = newFile.getFullPath().toPortableString();
			ICompilationUnit cu = JXSPJavaReflectionUtil.getCompilationUnit(file);
			udfEditor.getJXSPAttributes().setClassName(JXSPJavaUtil.getClassNameOnly(cu.getElementName()));
			udfEditor.getJXSPAttributes().setPackageName(JXSPJavaReflectionUtil.getPackage(cu));
		} catch (Exception e) {
			logger.error(e.getMessage(),e);
			return false;
		}
		// These are set only after the file and its compile unit were found. Any failure before
		// this point returns false and leaves the attributes' source location unchanged.
		udfEditor.getJXSPAttributes().setSourceLocation(file);
		udfEditor.setChanged();
		return true;
	}
}
