/*
 * Runs an Eclipse multi-page editor whose seven pages (summary form, connection, Java source,
 * method, DDL options, jar file and SQL preview) share the summary editor's attribute object and
 * one Routine instance. Page switches drive the workflow: pageChange offers to save and rebuild
 * dirty Java source and pushes the connection's schema into the routine. It then allows pages
 * other than connection and source only when the connection is valid and the class compiles with
 * at least one method. As a workspace listener, the editor revalidates and reloads attributes when
 * the matching class file is rebuilt, and it retargets itself when the definition or source file
 * is moved. updateAttributesFromSource rebuilds the Routine and hands the new instance to every
 * page so they stay in step.
 */
package com.pribedex.datatools.jxsp.editors;

import com.pribedex.datatools.jxsp.IJXSPSource;
import com.pribedex.datatools.jxsp.JXSPJavaReflectionUtil;
import com.pribedex.datatools.jxsp.JXSPJavaUtil;
import com.pribedex.datatools.jxsp.JXSPSQLUtil;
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
import org.eclipse.datatools.modelbase.sql.routines.Routine;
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
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.part.MultiPageEditorPart;
import org.eclipse.ui.views.navigator.ResourceComparator;

/**
 * Multi-page editor for a JXSP definition. Pages:
 * <ul>
 * <li>page 0 class definition summary
 * <li>page 1 connection
 * <li>page 2 java source
 * <li>page 3 method
 * <li>page 4 DDL options
 * <li>page 5 jar file
 * <li>page 6 generated SQL preview
 * </ul>
 */
public final class JXSPMultiPageEditor extends MultiPageEditorPart implements IResourceChangeListener, IResourceDeltaVisitor,
		IJXSPSource {
	/** Logger */
	private static Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.jxsp"); //$NON-NLS-1$

	/**
	 * Result of the last isValidClass run; set inside the busy-indicator runnable and forced back
	 * to false afterwards if the class has no methods.
	 */
	private boolean valdClassFlag = false;
	/**
	 * True only until the first isValidClass call, which is the single call that refreshes and
	 * fully rebuilds before parsing.
	 */
	private boolean refresh = true;
	/**
	 * Collects compile and validation messages from isValidClass; null means nothing was found.
	 * handleCompileErrors shows it and then resets it to null.
	 */
	private StringBuffer compileErrorBuffer = null;
	private JXSPEditor editor = null;
	/**
	 * Set by saveSourceFile and cleared after a successful reload; together with first it gates
	 * the one-time reload on the first visit to the summary page.
	 */
	private boolean updateParams = true;
	private boolean first = true;
	private CompilationUnitEditor javaEditor = null;
	private JXSPJarFilePage jarDialog = null;
	private JXSPDDLOptionsPage ddlDialog = null;
	private JXSPConnectionPage connectDialog = null;
	private JXSPSQLPreviewPage previewDialog = null;
	private JXSPMethodPage methodDialog = null;
	/**
	 * Output folder of the source file's Java project; the class-file path compared in visit is
	 * built from the copy stored in the attributes.
	 */
	private IPath outputLocation = null;
	/**
	 * The Routine shared by all pages; each rebuild replaces it and passes the new instance to
	 * every page.
	 */
	private Routine routine = null;
	private Font font;
	/**
	 * Page indexes returned by addPage; pageChange compares the new index against them.
	 */
	private int generatedSQLIndex = 0;
	private int summaryIndex = 0;
	private int sourceIndex = 0;
	private int connectionIndex = 0;
	/**
	 * Passed to updateAttributesFromJavaSource; setOverLoadIndex sets it, and it is reset to -1
	 * after every reload, whether the reload succeeds or fails.
	 */
	private int overLoadIndex = -1;
	/**
	 * Set when isValidClass has already shown its own error dialog, so that handleCompileErrors
	 * skips the compile-error dialog once.
	 */
	private boolean fatalError = false;
	private boolean compileErrorDialogOpen = false;
	/**
	 * Ensures the auto-build warning is shown at most once per editor instance.
	 */
	private boolean autoBuildWarning = true;
	/**
	 * Name of the definition file and workspace path of its folder, captured in init and replaced
	 * by visit when the file is moved.
	 */
	private String fileName = null;
	private String containerName = null;
	/**
	 * Last selection in the source-file chooser, reused as its initial selection the next time it
	 * opens.
	 */
	private Object[] elements = null;

	/**
	 * Creates the multi-page editor and registers it for resource changes.
	 */
	public JXSPMultiPageEditor() {
		super();
		// Paired with removal in dispose; events reach resourceChanged, and POST_CHANGE deltas are
		// walked by visit.
		ResourcesPlugin.getWorkspace().addResourceChangeListener(this);
	}

	/**
	 * Creates page 0 of the multi-page editor, which contains the JXSP editor.
	 */

	private void createClassDefinitionPage() {

		try {
			// Every other page reads editor.getJXSPAttributes(), so this page must exist before
			// the rest; setSourceManager gives the summary editor this object as its source
			// handler.
			editor = new JXSPEditor();
			editor.setSourceManager(this);
			summaryIndex = addPage(editor, getEditorInput());
			setPageText(summaryIndex, Messages.JXSPMultiPageEditor_0);

		} catch (PartInitException e) {
			logger.error(e.getMessage(), e);
			ErrorDialog.openError(getSite().getShell(), Messages.JXSPMultiPageEditor_1, null, e.getStatus());
		}

	}

	// Page 1.
	private void createConnectionPage() {

		// Receives the summary editor's attributes and the editor itself.
		connectDialog = new JXSPConnectionPage(getContainer(), SWT.NULL, editor.getJXSPAttributes(), editor);
		GridLayout layout = new GridLayout();
		connectDialog.setLayout(layout);
		layout.numColumns = 1;
		layout.verticalSpacing = 9;
		GridData gd = new GridData(GridData.FILL_BOTH);
		connectDialog.setLayoutData(gd);
		connectionIndex = addPage(connectDialog);
		setPageText(connectionIndex, Messages.JXSPMultiPageEditor_2);
		connectDialog.updateDialogAttributes(editor.getJXSPAttributes());

		// The shared routine is first created here from the stored attributes. It takes the
		// connection page's schema, and the summary editor adds its parameters for that schema, so
		// the method, jar and preview pages built later all start from this instance.
		routine = JXSPSQLUtil.createRoutine(editor.getJXSPAttributes());
		connectDialog.setRoutine(routine);
		routine.setSchema(connectDialog.getSchema());
		editor.addRoutineParamters(connectDialog.getSchema(), routine);
	}

	// Page 5.
	private void createJarFilePage() {

		// Built after the connection page, whose instance it receives along with a
		// routine-creation callback.
		jarDialog = new JXSPJarFilePage(getContainer(), editor, connectDialog,
				new CreateRoutineDialogCallback(), SWT.NONE);
		GridLayout layout = new GridLayout();
		jarDialog.setLayout(layout);
		layout.numColumns = 1;
		layout.verticalSpacing = 9;
		GridData gd = new GridData(GridData.FILL_BOTH);
		jarDialog.setLayoutData(gd);
		int index = addPage(jarDialog);
		setPageText(index, Messages.JXSPMultiPageEditor_3);
		jarDialog.updateDialogAttributes(editor.getJXSPAttributes());
		jarDialog.setAttributes(editor.getJXSPAttributes());
		// Receives the routine created in createConnectionPage, so that method must run first.
		jarDialog.setRoutine(routine);

	}

	// Page 4.
	void createDDLOptionPage() {

		// Reads the connection page and the summary editor's attributes, so it is built after
		// both.
		ddlDialog = new JXSPDDLOptionsPage(getContainer(), connectDialog, editor, editor.getJXSPAttributes(), SWT.NONE);
		GridLayout layout = new GridLayout();
		ddlDialog.setLayout(layout);
		layout.numColumns = 1;
		layout.verticalSpacing = 9;
		GridData gd = new GridData(GridData.FILL_BOTH);
		ddlDialog.setLayoutData(gd);
		int index = addPage(ddlDialog);
		setPageText(index, Messages.JXSPMultiPageEditor_4);
		ddlDialog.updateDialogAttributes(editor.getJXSPAttributes());

	}

	// Page 2.
	void createJavaSourcePage() {

		try {
			JXSPEditor propEd = editor;
			IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
			// The stored source location is resolved as a workspace file; checkforSourceFile may
			// replace it through the refactor lookup or a chooser when the file no longer exists.
			Path path = new Path(propEd.getSourceLocation());
			IFile file = workspaceRoot.getFile(path);
			file = checkforSourceFile(file);
			// Rebuilt from the package and class names, which checkforSourceFile may just have
			// changed.
			propEd.getJXSPAttributes().setClassReference(propEd.getJXSPAttributes().getPackageName(),
					propEd.getJXSPAttributes().getClassName());
			IJavaElement ijava = JavaCore.create(file);
			// Stored in the attributes as well, because visit builds the expected class-file path
			// from the stored value.
			outputLocation = ijava.getJavaProject().getOutputLocation();
			editor.getJXSPAttributes().setOutputLocation(outputLocation.toString());
			javaEditor = new CompilationUnitEditor();
			// A standard Java editor opened on the source file, so its dirty state and saves are
			// tracked independently of page 0.
			sourceIndex = addPage(javaEditor, EditorUtility.getEditorInput(file));
			setPageText(sourceIndex, Messages.JXSPMultiPageEditor_5);

		} catch (PartInitException e) {
			logger.error(e.getMessage(), e);
			ErrorDialog.openError(getSite().getShell(), Messages.JXSPMultiPageEditor_6, null, e.getStatus());
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			MessageDialog.openError(getSite().getShell(), Messages.JXSPMultiPageEditor_16, e.getMessage());
		}
	}

	// Page 3.
	void createEditMethodPage() {

		// Receives the shared routine and the connection page.
		methodDialog = new JXSPMethodPage(getContainer(), routine, connectDialog, editor, editor.getJXSPAttributes(),
				SWT.NONE);
		GridLayout layout = new GridLayout();
		methodDialog.setLayout(layout);
		layout.numColumns = 1;
		layout.verticalSpacing = 9;
		GridData gd = new GridData(GridData.FILL_BOTH);
		methodDialog.setLayoutData(gd);
		int index = addPage(methodDialog);
		setPageText(index, Messages.JXSPMultiPageEditor_7);
		methodDialog.updateDialogAttributes(editor.getJXSPAttributes());
	}

	/**
	 * Builds the generated-SQL page from the shared routine; generatedSQLIndex is what pageChange
	 * uses to refresh it.
	 */
	void createSQLPreviewPage() {

		previewDialog = new JXSPSQLPreviewPage(getContainer(), routine, connectDialog,
				new CreateRoutineDialogCallback(), SWT.NONE);

		GridLayout layout = new GridLayout();
		previewDialog.setLayout(layout);
		layout.numColumns = 1;
		layout.verticalSpacing = 9;
		GridData gd = new GridData(GridData.FILL_BOTH);
		previewDialog.setLayoutData(gd);
		generatedSQLIndex = addPage(previewDialog);
		setPageText(generatedSQLIndex, Messages.JXSPMultiPageEditor_8);
		previewDialog.updateDialogAttributes(editor.getJXSPAttributes());

	}

	/**
	 * Creates the pages of this multi-page editor.
	 */
	@Override
	protected void createPages() {
		// Order matters: the summary page supplies attributes, the connection page creates the
		// routine, and the source page sets the output location before later pages use them.
		createClassDefinitionPage();
		createConnectionPage();
		createJavaSourcePage();
		createEditMethodPage();
		createDDLOptionPage();
		createJarFilePage();
		createSQLPreviewPage();
		// fileName and containerName were captured in init, which runs before createPages.
		editor.getJXSPAttributes().setMultiEditorFileName(fileName);
		editor.getJXSPAttributes().setMultiEditorContainerName(containerName);

	}

	/**
	 * Removes the resource change listener, disposes the nested editors and
	 * closes the connection page.
	 */

	@Override
	public void dispose() {
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
		super.dispose();

		// connectDialog is null if page creation stopped before the connection page was built.
		if (connectDialog != null) {
			connectDialog.close();
		}
	}

	/**
	 * Saves the multi-page editor's document.
	 */

	@Override
	public void doSave(IProgressMonitor monitor) {
		// Page 0 is the summary editor, so this writes the definition file; the Java source is
		// saved and rebuilt only when its editor is dirty.
		getEditor(0).doSave(monitor);

		if (javaEditor != null && javaEditor.isDirty()) {
			saveSourceFile();
		}

	}

	/**
	 * Saves the multi-page editor's document as another file. Also updates the
	 * text for page 0's tab, and updates this multi-page editor's input to
	 * correspond to the nested editor's.
	 */

	@Override
	public void doSaveAs() {
		// This local shadows the editor field; page 0 holds the summary editor.
		IEditorPart editor = getEditor(0);
		editor.doSaveAs();
		setPageText(0, editor.getTitle());
		// Adopts the nested editor's new input so the multi-page editor points at the saved-as
		// file.
		setInput(editor.getEditorInput());
	}

	public void gotoMarker(IMarker marker) {
		// Markers are always shown on the summary page.
		setActivePage(0);
		IDE.gotoMarker(getEditor(0), marker);
	}

	/**
	 * Checks that the input is an instance of <code>IFileEditorInput</code>.
	 */

	@Override
	public void init(IEditorSite site, IEditorInput editorInput) throws PartInitException {
		// Only file inputs are accepted, because the file name and parent folder path are needed
		// below.
		if (!(editorInput instanceof IFileEditorInput))
			throw new PartInitException(Messages.JXSPMultiPageEditor_9);
		super.init(site, editorInput);
		// For a file at /P/dir/name, fileName becomes "name" and containerName becomes "/P/dir".
		fileName = ((IFileEditorInput) editorInput).getFile().getName();
		containerName = ((IFileEditorInput) editorInput).getFile().getParent().getFullPath().toString();
		setPartName(fileName);
	}

	public boolean isSaveAsAllowed() {
		return true;

	}

	@Override
	protected void pageChange(int newPageIndex) {
		super.pageChange(newPageIndex);
		// Runs before any check, so that validation below sees the saved and rebuilt source.
		saveSourceFileIfNeeded();

		// With a usable connection, the current schema is written into the routine and every page
		// is given that routine again before the preview is refreshed.
		if (connectDialog.isValidConnection() && editor.needSchema()) {

			routine.setSchema(connectDialog.getSchema());
			editor.setRoutine(routine);
			editor.setActiveState(true);

			connectDialog.setRoutine(routine);
			methodDialog.setRoutine(routine);
			previewDialog.setRoutine(routine);
			jarDialog.setRoutine(routine);
			previewDialog.showTheSQL(editor.getJXSPAttributes());
		}

		// Only the first switch with workspace auto-build turned off shows this warning;
		// saveSourceFileIfNeeded may already have cleared the flag.
		if (autoBuildWarning && !JXSPJavaReflectionUtil.isAutoBuilding()) {
			String msg = Messages.JXSPMultiPageEditor_34;
			MessageDialog.openWarning(getSite().getShell(), Messages.JXSPMultiPageEditor_35, msg);
			autoBuildWarning = false;
		}

		// The connection and source pages stay reachable so problems can be fixed there. Any other
		// page needs a valid connection first, and only then a valid class; because of the
		// else-if, isValidClass is not run while the connection is bad.
		if (newPageIndex != connectionIndex && newPageIndex != sourceIndex && !connectDialog.isValidConnection()) {
			badConnection();
		} else if (newPageIndex != connectionIndex && newPageIndex != sourceIndex && !isValidClass()) {
			handleCompileErrors();
		} else {

			if (editor.isDirty()) {
				methodDialog.updateFileAttributes(editor.getJXSPAttributes());
			}

			if (newPageIndex == summaryIndex) {

				// Runs once, on the first visit to the summary page. If classCheck returns
				// non-null the source is saved and rebuilt; otherwise attributes are reloaded
				// directly from source.
				if (updateParams && first) {

					if (JXSPJavaUtil.classCheck(editor.getJXSPAttributes()) != null) {
						saveSourceFile();
					} else {
						updateAttributesFromSource();
					}

					updateParams = false;
					first = false;
				}

				editor.setActiveState(true);

			} else if (newPageIndex == generatedSQLIndex) {
				// isValidSQLDefintion also sets the header and error text shown by the preview.
				previewDialog.setDefinitionComplete(isValidSQLDefintion());
				previewDialog.showTheSQL(editor.getJXSPAttributes());
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.resources.IResourceChangeListener
	 * #resourceChanged(org.eclipse.core.resources.IResourceChangeEvent)
	 */
	public void resourceChanged(final IResourceChangeEvent event) {

		// Delta walk errors are only logged, so one bad delta does not break event delivery.
		if (event.getType() == IResourceChangeEvent.POST_CHANGE) {
			IResourceDelta delta = event.getDelta();
			try {
				delta.accept(this);
			} catch (Exception e) {
				logger.error("resourceChanged", e); //$NON-NLS-1$
			}
		}
		// On PRE_CLOSE the resource is the closing project; closing is posted to the UI thread. On
		// each workbench page, the editor whose input is the summary editor's input is closed
		// (with a save prompt) when that file belongs to the project.
		if (event.getType() == IResourceChangeEvent.PRE_CLOSE) {
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {

					IWorkbenchPage[] pages = getSite().getWorkbenchWindow().getPages();
					for (int i = 0; i < pages.length; i++) {

						if (((FileEditorInput) (editor.getEditorInput())).getFile().getProject().equals(event.getResource())) {

							IEditorPart editorPart = pages[i].findEditor(editor.getEditorInput());
							pages[i].closeEditor(editorPart, true);
						}
					}
				}

			});
		}
	}

	public void saveSourceFileIfNeeded() {

		int result = 0;
		String msg = ""; //$NON-NLS-1$
		// Prompts only while the Java source editor holds unsaved changes.
		if (javaEditor != null && javaEditor.isDirty()) {

			// With auto-build off, the prompt starts with a notice and the separate pageChange
			// warning is suppressed.
			if (!JXSPJavaReflectionUtil.isAutoBuilding()) {

				msg = Messages.JXSPMultiPageEditor_37;
				autoBuildWarning = false;

			}

			// Button 0 saves and is the default; the question text embeds the class name.
			MessageDialog dialog = new MessageDialog(null, Messages.JXSPMultiPageEditor_11, null,
					msg + Messages.JXSPMultiPageEditor_12
							+ editor.getJXSPAttributes().getClassName() + Messages.JXSPMultiPageEditor_13, MessageDialog.QUESTION,
					new String[] { Messages.JXSPMultiPageEditor_14, Messages.JXSPMultiPageEditor_15 }, 0);
			result = dialog.open();

			// Any result other than the save button reverts the Java editor to the file on disk,
			// so unsaved edits are discarded.
			if (result == 0) {
				saveSourceFile();
			} else {
				javaEditor.doRevertToSaved();
			}
		}
	}

	public void saveSourceFile() {

		// Marks attributes as needing reload until updateAttributesFromSource clears the flag.
		updateParams = true;

		// Saving and building run as one operation, so a build never sees unsaved source; any
		// failure is wrapped for the progress dialog.
		IRunnableWithProgress op = new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor) throws InvocationTargetException {
				try {

					javaEditor.doSave(monitor);
					JXSPJavaReflectionUtil.build(monitor, editor.getJXSPAttributes());
				} catch (Exception e) {
					logger.error(e.getMessage(), e);
					throw new InvocationTargetException(e);
				} finally {
					monitor.done();
				}
			}
		};
		try {

			// fork=false runs the operation on the UI thread; cancelable=true allows cancellation,
			// which is only logged below.
			new ProgressMonitorDialog(getSite().getShell()).run(false, true, op);
		} catch (InterruptedException e) {
			logger.debug("InterruptedException", e);  //$NON-NLS-1$ 

		} catch (InvocationTargetException e) {
			logger.error(e.getMessage(), e);
			// The wrapped cause is unwrapped so the user sees the save or build error itself.
			Throwable realException = e.getTargetException();
			MessageDialog.openError(getSite().getShell(), Messages.JXSPMultiPageEditor_16, realException.getMessage());
		}

	}

	public void updateAttributesFromSource() {

		try {

			// The database definition comes from the database of the connection page's schema, so
			// a schema must be available here.
			DatabaseDefinition databaseDefinition = DatabaseDefinitionRegistryImpl.INSTANCE.getDefinition(connectDialog
					.getSchema().getDatabase());
			// Parameter attributes are first refreshed from the current routine; the Java source
			// is then read, and codeChanged reports whether it changed the attributes.
			JXSPSQLUtil.updateParamAttributes(editor.getJXSPAttributes(), routine, databaseDefinition, true);
			boolean codeChanged = JXSPJavaReflectionUtil.updateAttributesFromJavaSource(connectDialog,
					editor.getJXSPAttributes(), overLoadIndex);

			// if we havent built a valid routine yet
			boolean routineWasNull = routine == null;

			// A fresh routine replaces the shared one; every page gets the new instance below so
			// that none keeps the old one.
			routine = JXSPSQLUtil.createRoutine(editor.getJXSPAttributes());
			routine.setSchema(connectDialog.getSchema());
			editor.setRoutine(routine);

			// The summary form is refreshed only on the first build or when the source changed the
			// attributes.
			if (routineWasNull || codeChanged) {
				editor.updateDialogAttributes(editor.getJXSPAttributes());
			}

			editor.setActiveState(true);

			connectDialog.setRoutine(routine);
			methodDialog.setRoutine(routine);
			previewDialog.setRoutine(routine);
			jarDialog.setRoutine(routine);

			if (editor.getJarReset()) {
				jarDialog.reset();
				// A slash is prepended, so a container name of P/jars becomes /P/jars.
				jarDialog.setJarContainerName("/"
						+ editor.getJXSPAttributes().getJarContainerName());
				editor.setJarReset(false);
			}
			previewDialog.setDefinitionComplete(isValidSQLDefintion());
			previewDialog.showTheSQL(editor.getJXSPAttributes());

			// Cleared only on success; after an exception it stays as it was, and the user is sent
			// to the source page.
			updateParams = false;
			editor.setChanged(codeChanged);

		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			setActivePage(sourceIndex);
			ExceptionDialog exptDialog = new ExceptionDialog(getSite().getShell(), (e.getMessage()), e);
			exptDialog.open();
		} finally {
			// The overload index is single-use, so every reload consumes it.
			overLoadIndex = -1;
		}
	}

	public boolean isValidClass() {
		// BusyIndicator runs the runnable synchronously on the UI thread; results come back
		// through fields, not a return value.
		BusyIndicator.showWhile(getSite().getShell().getDisplay(), new Runnable() {
			public void run() {
				compileErrorBuffer = null;

				try {

					// Refresh and rebuild only on the first check
					if (refresh) {
						try {
							JXSPJavaReflectionUtil.refresh(editor.getJXSPAttributes());
							JXSPJavaReflectionUtil.buildAll(null, editor.getJXSPAttributes());
						} catch (Exception e) {
							logger.error(e.getMessage(), e);
						}
					}

					refresh = false;
					// Reset before parsing, so any exception below leaves the class marked
					// invalid.
					valdClassFlag = false;

					ICompilationUnit icu = JXSPJavaReflectionUtil.getCompilationUnit(editor.getJXSPAttributes());

					// The unit is parsed with resolved bindings to obtain compiler problems
					// without running a build.
					ASTParser parser = ASTParser.newParser(AST.JLS3);
					parser.setSource(icu);
					parser.setResolveBindings(true);
					CompilationUnit cu = null;
					try {
						cu = (CompilationUnit) parser.createAST(null);

					} catch (Exception e) {
						logger.error(e.getMessage(), e);
						throw new Exception(Messages.JXSPMultiPageEditor_31);
					}

					IProblem problems[] = cu.getProblems();

					int errorCount = 0;
					// Only errors are counted; for two errors and one warning, errorCount is 2,
					// the buffer holds two entries and the class is invalid.
					for (int i = 0; i < problems.length; i++) {

						if (problems[i].isError()) {
							if (compileErrorBuffer == null)
								compileErrorBuffer = new StringBuffer();
							compileErrorBuffer.append(Messages.JXSPMultiPageEditor_17 + problems[i]);
							errorCount++;
						}
					}

					// An empty compilation unit counts as one error even when the parser reports
					// none.
					if (icu.getSourceRange().getLength() == 0) {
						if (compileErrorBuffer == null)
							compileErrorBuffer = new StringBuffer();
						compileErrorBuffer.append(Messages.JXSPMultiPageEditor_39);
						errorCount++;
					}

					valdClassFlag = errorCount == 0;

				} catch (Exception e) {
					logger.error(e.getMessage(), e);
					// Tells handleCompileErrors that a dialog was already shown here, so its own
					// dialog is skipped.
					fatalError = true;
					Throwable realException = e;
					MessageDialog.openError(getSite().getShell(), Messages.JXSPMultiPageEditor_18, realException.getMessage());

				}
			}

		});

		// Runs after the compile check and can only turn a valid result into an invalid one; its
		// message is appended to any compile errors already collected.
		if (!classHasMethods()) {
			if (compileErrorBuffer == null) {
				compileErrorBuffer = new StringBuffer();
			}
			compileErrorBuffer.append(Messages.JXSPMultiPageEditor_32);
			valdClassFlag = false;
		}

		return valdClassFlag;
	}

	// handle javac errors
	private void handleCompileErrors() {
		// The source page is shown even when the dialog is suppressed.
		setActivePage(sourceIndex);

		// compileErrorDialogOpen stops a second compile-error dialog from opening, for example one
		// queued from visit. It is cleared when the dialog closes.
		if (!fatalError && !compileErrorDialogOpen) {
			MessageDialog dialog = new MessageDialog(null, Messages.JXSPMultiPageEditor_19, null,
					Messages.JXSPMultiPageEditor_20
							+ compileErrorBuffer, MessageDialog.ERROR,
					new String[] { Messages.JXSPMultiPageEditor_33 }, 0) {

				@Override
				protected void buttonPressed(int buttonId) {
					// Also clears the flag when a button closes the dialog.
					super.buttonPressed(buttonId);
					compileErrorDialogOpen = false;
				}

			};

			compileErrorDialogOpen = true;
			dialog.open();
			compileErrorDialogOpen = false;
		}

		// Both are reset so the next check starts with no pending messages or suppression.
		fatalError = false;
		compileErrorBuffer = null;
	}

	// handle db connection errors
	private void badConnection() {
		setActivePage(connectionIndex);
		String errorMessage = Messages.JXSPMultiPageEditor_22;
		// The connection page's own error text, if any, is appended to the generic message.
		if (connectDialog.getErrorMessage() != null) {
			errorMessage += connectDialog.getErrorMessage();
		}
		MessageDialog.openError(getSite().getShell(), Messages.JXSPMultiPageEditor_21, errorMessage);
	}

	public void updateProps() {

		// Runs updateAttributesFromSource under a non-forked progress dialog, so it executes on
		// the UI thread.
		IRunnableWithProgress op = new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor) throws InvocationTargetException {
				try {
					updateAttributesFromSource();
				} catch (Exception e) {
					logger.error(e.getMessage(), e);
					throw new InvocationTargetException(e);
				} finally {
					monitor.done();
				}
			}
		};
		try {

			new ProgressMonitorDialog(getSite().getShell()).run(false, true, op);
		} catch (InterruptedException e) {
			logger.error(e.getMessage(), e);
		} catch (InvocationTargetException e) {
			logger.error(e.getMessage(), e);
			Throwable realException = e.getTargetException();
			MessageDialog.openError(getSite().getShell(), Messages.JXSPMultiPageEditor_23, realException.getMessage());
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.core.resources.IResourceDeltaVisitor#visit(org.eclipse.core
	 * .resources.IResourceDelta)
	 */
	public boolean visit(IResourceDelta delta) throws CoreException {
		IResource res = delta.getResource();

		// Expected class-file path: stored output location, then the formatted package name, then
		// the class name plus ".class", compared against each changed file's full workspace path.
		String classFileString = editor.getJXSPAttributes().getOutputLocation()
				+ JXSPJavaUtil.formatPackageName(editor.getJXSPAttributes().getPackageName())
				+ editor.getJXSPAttributes().getClassName() + ".class"; //$NON-NLS-1$

		if (res instanceof IFile) {

			// The path must match and the file must still exist, so removal of the class file does
			// not trigger validation; the work is posted to the UI thread.
			if (((IFile) res).getFullPath().toString().equals(classFileString) && ((IFile) res).exists()) {

				Display.getDefault().asyncExec(new Runnable() {
					public void run() {

						if (!isValidClass()) {
							handleCompileErrors();

						} else {
							// After a valid rebuild, attributes are reloaded from source and the
							// summary editor is saved without progress reporting.
							updateAttributesFromSource();
							editor.doSave(new NullProgressMonitor());

						}
					}

				});

			}
		}
		if (delta.getResource() instanceof IFile) {

			// Only the destination side of a move has a moved-from path; it is compared against
			// both the definition file and the source file.
			if (delta.getMovedFromPath() != null) {
				IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
				// Rebuilds the definition file's pre-move path; if the stored folder is not an
				// existing container, the path is built from the folder name directly.
				IResource resourceContainer = root.findMember(new Path(editor.getJXSPAttributes()
						.getMultiEditorContainerName()));
				IPath validFile = new Path(JXSPJavaUtil.getValidFileName(editor.getJXSPAttributes().getMultiEditorFileName(),editor.getJXSPAttributes().getProcedureType()));
				IFile file = resourceContainer instanceof IContainer ? ((IContainer) resourceContainer).getFile(validFile)
						: root.getFile(new Path(editor.getJXSPAttributes().getMultiEditorContainerName()).append(validFile));
				String oldJXSPFile = file.getFullPath().toPortableString();
				String detaFile = delta.getMovedFromPath().toPortableString().replace('/', '\\');
				// The workspace paths use '/'. On both sides '/' is turned into '\' before the
				// two strings are compared.
				oldJXSPFile = oldJXSPFile.replace('/', '\\');

				// The definition file itself was moved: the new name and folder are recorded, and
				// the editor inputs, names and tooltip are retargeted on the UI thread.
				if (oldJXSPFile.equals(detaFile)) {
					fileName = ((IFile) delta.getResource()).getName();
					containerName = ((IFile) delta.getResource()).getParent().getFullPath().toString();
					editor.getJXSPAttributes().setMultiEditorFileName(fileName);
					editor.getJXSPAttributes().setMultiEditorContainerName(containerName);
					final IFile newFile = (IFile) delta.getResource();
					Display.getDefault().asyncExec(new Runnable() {
						public void run() {
							FileEditorInput input = new FileEditorInput(newFile);
							editor.setInput(input);
							editor.setPartName(fileName);
							setInput(editor.getEditorInput());
							firePropertyChange(PROP_INPUT);
							setPartName(fileName);
							setTitleToolTip(fileName);
							firePropertyChange(PROP_TITLE);

						}
					});

				}
				String oldClassFile = editor.getJXSPAttributes().getSourceLocation();
				oldClassFile = oldClassFile.replace('/', '\\');

				// The Java source file was moved: the source location follows it, and the class
				// name, package and class reference are re-read from the compilation unit when it
				// can be found.
				if (oldClassFile.equals(detaFile)) {
					final IFile newFile = (IFile) delta.getResource();

					editor.getJXSPAttributes().setSourceLocation(newFile.getFullPath().toPortableString());

					ICompilationUnit cu = null;
					try {
						cu = JXSPJavaReflectionUtil.getCompilationUnit(editor.getJXSPAttributes());

					} catch (Exception e) {
						logger.error(e.getMessage(), e);
					}
					
					if(cu!= null){
						editor.getJXSPAttributes().setClassName(JXSPJavaUtil.getClassNameOnly(cu.getElementName()));
						editor.getJXSPAttributes().setPackageName(JXSPJavaReflectionUtil.getPackage(cu));
						editor.getJXSPAttributes().setClassReference(editor.getJXSPAttributes().getPackageName(), editor.getJXSPAttributes().getClassName());
					}

					// The summary form is refreshed and marked changed on the UI thread.
					Display.getDefault().asyncExec(new Runnable() {
						public void run() {

							editor.updateDialogAttributes(editor.getJXSPAttributes());
							editor.setChanged();

						}
					});
				}
			}
		}
		// continue into child deltas
		return true;
	}

	/**
	 * Checks run in order and stop at the first failure, which sets the preview header and error
	 * text: first the jar ID, then the DDL procedure, then whether the jar exists in the connected
	 * schema.
	 */
	private boolean isValidSQLDefintion() {
		if (!jarDialog.getValidjarId()) {
			previewDialog.setHeader(jarDialog.getHeaderString());
			previewDialog.setError(jarDialog.getErrorString());
			return false;
		}
		if (!ddlDialog.getValidProcedure()) {
			previewDialog.setHeader(Messages.JXSPMultiPageEditor_27);
			previewDialog.setError(Messages.JXSPMultiPageEditor_28);
			return false;

		}
		if (!JXSPSQLUtil.jarIDExist(connectDialog, connectDialog.getSchema(), editor.getJXSPAttributes().getJarName())) {
			previewDialog.setHeader(Messages.JXSPMultiPageEditor_29);
			previewDialog.setError(Messages.JXSPMultiPageEditor_30);
			return false;

		}
		// On success, old header and error text are cleared.
		previewDialog.setHeader(null);
		previewDialog.setError(null);
		return true;
	}

	public void setOverLoadIndex(int index) {
		// Single-use: the next updateAttributesFromSource consumes it and resets it to -1.
		overLoadIndex = index;
	}

	/**
	 * Points the existing Java source editor at the current source location and recomputes
	 * outputLocation; the output location stored in the attributes is not updated here.
	 */
	public void loadNewSourceFile() throws Exception {
		JXSPEditor propEd = editor;
		IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
		Path path = new Path(propEd.getSourceLocation());
		IFile file = workspaceRoot.getFile(path);
		IJavaElement ijava = JavaCore.create(file);
		outputLocation = ijava.getJavaProject().getOutputLocation();
		javaEditor.setInput(EditorUtility.getEditorInput(file));
	}

	public boolean classHasMethods() {

		try {

			// Any non-empty method list counts as having methods.
			Object[] methodNames = JXSPJavaReflectionUtil.getMethodNames(editor.getJXSPAttributes());
			if (methodNames.length != 0) {
				return true;
			} else {

				return false;
			}

		} catch (NoClassDefFoundError e) {
			logger.error(e.getMessage(), e);
			return false;
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			return true;
		}
	}

	/**
	 * An existing file is returned unchanged. Otherwise the class reference path is tried first
	 * and the user chooser second, and the file is then resolved again from the possibly updated
	 * source location; after a cancelled chooser it is still missing.
	 */
	private IFile checkforSourceFile(IFile file) throws Exception {

		if (file.exists()) {
			return file;
		}

		if (!setRefactoredFile()) {
			selectSourceLocation(file);
		}

		IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
		editor.updateDialogAttributes(editor.getJXSPAttributes());
		Path path = new Path(editor.getJXSPAttributes().getSourceLocation());

		return workspaceRoot.getFile(path);

	}

	private void selectSourceLocation(IFile oldFile) throws Exception {
		String file = null;

		ILabelProvider lp = new WorkbenchLabelProvider();
		ITreeContentProvider cp = new WorkbenchContentProvider();

		// Single-selection tree of the whole workspace, sorted by name.
		ElementTreeSelectionDialog dialog = new ElementTreeSelectionDialog(getSite().getShell(), lp, cp);
		dialog.setValidator(null);
		dialog.setAllowMultiple(false);
		dialog.setTitle(oldFile.getName() + Messages.JXSPMultiPageEditor_40);
		dialog.setMessage(Messages.JXSPMultiPageEditor_41);
		dialog.setInput(ResourcesPlugin.getWorkspace().getRoot());
		dialog.setComparator(new ResourceComparator(ResourceComparator.NAME));

		if (elements != null) {
			dialog.setInitialSelections(elements);
		}
		if (dialog.open() == MessageDialog.OK) {
			elements = dialog.getResult();
			if (elements.length == 1) {
				file = ((IResource) elements[0]).getFullPath().toString();

				// When additional classes are recorded and the chosen file is in a different
				// project from the jar container, the user may reset the additional class count to
				// 0.
				if (editor.getJXSPAttributes().getAdditionalClassCount() > 0 & file != null) {

					if (!JXSPJavaUtil.getProjectName(file).equals(
							JXSPJavaUtil.getProjectName(editor.getJXSPAttributes()
							.getJarContainerName()))) {
						boolean doIt = MessageDialog.openQuestion(getSite().getShell(), Messages.JXSPMultiPageEditor_42,
								Messages.JXSPMultiPageEditor_43);
						if (doIt) {
							editor.getJXSPAttributes().setAdditionalClassCount(0);
						}

					}
				}
				// The chosen file's compilation unit supplies the class name and package, which
				// are then stored with the new source location and class reference.
				ICompilationUnit cu = JXSPJavaReflectionUtil.getCompilationUnit(file);

				editor.getJXSPAttributes().setClassName(JXSPJavaUtil.getClassNameOnly(cu.getElementName()));

				editor.getJXSPAttributes().setPackageName(JXSPJavaReflectionUtil.getPackage(cu));

				editor.getJXSPAttributes().setSourceLocation(file);

				editor.getJXSPAttributes().setClassReference(editor.getJXSPAttributes().getPackageName(),
						editor.getJXSPAttributes().getClassName());
				editor.setChanged();
			}
		} else {

			// A cancelled chooser changes nothing and reports that the original file could not be
			// found.
			MessageDialog.openError(getSite().getShell(), Messages.JXSPMultiPageEditor_44,
					Messages.JXSPMultiPageEditor_45 + oldFile.getName() + Messages.JXSPMultiPageEditor_46);
		}

	}

	boolean setRefactoredFile() {
		// Without a class reference there is no path to try, so the chooser will be used.
		if (editor.getJXSPAttributes().getClassRefence() == null) {
			return false;
		}

		// Dots become slashes, so a reference yielding a.b.C maps to a/b/C.java under the source
		// base directory.
		String filePath = JXSPJavaUtil.getClassNameOnly(editor.getJXSPAttributes().getClassRefence());
		filePath = filePath.replace('.', '/');

		String file = JXSPJavaUtil.getSrcBaseDir(editor.getJXSPAttributes()) + filePath + ".java"; //$NON-NLS-1$

		try {
			IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
			Path path = new Path(file);

			IFile newFile = workspaceRoot.getFile(path);

			// A missing file or any lookup error returns false, with the source location
			// untouched.
			if (!newFile.exists()) {
				return false;
			}
			file = newFile.getFullPath().toPortableString();

			ICompilationUnit cu = JXSPJavaReflectionUtil.getCompilationUnit(file);

			editor.getJXSPAttributes().setClassName(JXSPJavaUtil.getClassNameOnly(cu.getElementName()));
			editor.getJXSPAttributes().setPackageName(JXSPJavaReflectionUtil.getPackage(cu));

		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			return false;
		}

		// The source location is updated only after the file and its compilation unit were found.
		editor.getJXSPAttributes().setSourceLocation(file);
		editor.setChanged();
		return true;

	}

}
