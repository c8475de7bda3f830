/*
 * An SWT page in the Java external procedure editor where the user describes a jar: file name,
 * workspace container, jar ID, extra classes and extra jars. It deploys that jar to the database.
 * Values move between the JXSPJarPanel and a JXSPAttributes object: updateDialogAttributes fills
 * the panel, and updateFileAttributes writes the panel back. The deploy button runs canDeploy's
 * checks, then installJar under a busy cursor. installJar saves the dirty editor, drops an
 * existing routine of the same name through the callback, then builds the jar and installs it over
 * JDBC. setAttributes and setRoutine must run before deploying, and updateStatus records the
 * header and error text that canDeploy starts from.
 */
package com.pribedex.datatools.jxsp.editors;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogSchema;
import com.pribedex.datatools.jxsp.IJXSPConnect;
import com.pribedex.datatools.jxsp.IJXSPPage;
import com.pribedex.datatools.jxsp.JXSPAttributes;
import com.pribedex.datatools.jxsp.JXSPJavaReflectionUtil;
import com.pribedex.datatools.jxsp.JXSPJavaUtil;
import com.pribedex.datatools.jxsp.JXSPSQLUtil;
import com.pribedex.datatools.jxsp.ProcedureTypeManager;
import com.pribedex.datatools.jxsp.panels.JXSPJarPanel;
import com.pribedex.datatools.sqldev.dialogs.ExceptionDialog;
import com.pribedex.datatools.sqldev.util.IPersistSqlCallback;
import com.pribedex.datatools.sqldev.util.PersistSqlSpecification;
import com.pribedex.datatools.util.dao.DAOException;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;
import com.pribedex.datatools.util.validation.IValidator;

import java.text.MessageFormat;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.core.rte.DDLGenerator;
import org.eclipse.datatools.connectivity.sqm.internal.core.definition.DatabaseDefinitionRegistryImpl;
import org.eclipse.datatools.modelbase.sql.routines.Routine;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

// Jar file page of the Java external procedure editor

public final class JXSPJarFilePage extends Composite implements IJXSPPage {
	
	private static Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.dtp.catalog"); 
	/**
	 * Resolved in setRoutine from the routine's database; getDropSQL reads it only when the
	 * routine has a schema.
	 */
	private DatabaseDefinition databaseDefinition = null;
	/**
	 * Result of the last updateStatus run; it becomes true only when every check there passes.
	 */
	private boolean validJarId = false;
	private ISelection selection;
	/**
	 * headerString and errorString are set together by updateStatus and are both null after a
	 * passing run; canDeploy starts from these values.
	 */
	private String headerString = null;
	private String errorString = null;
	private Routine routine = null;
	private JXSPJarPanel panel = null;
	/**
	 * Set by updateDialogAttributes; until then setChanged does nothing, so filling the panel does
	 * not mark the editor changed.
	 */
	private boolean isSetup = false;
	/**
	 * True only while the drop statement runs in checkForProcedure; a finally block clears it.
	 */
	private boolean isRunning = false;
	private Composite parentComposite = null;
	private IPersistSqlCallback callback = null;
	private Button deployButton = null;
	private IJXSPConnect jconnect = null;
	private IAttribEditor editor = null;
	/**
	 * Set through setAttributes; most methods dereference it without a null check.
	 */
	private JXSPAttributes attrib;
	
	// ================
	// == Constructor ==
	// ================
							
	public JXSPJarFilePage( Composite parent, int style ) {
		// Builds the same controls but leaves jconnect, callback and editor null.
		super(parent, style);
		initialize();
	}
	
	public JXSPJarFilePage( Composite parent, IAttribEditor editor, IJXSPConnect jconnect, IPersistSqlCallback callback, int style ){
		super(parent, style);
		// The help topic "jarfiles" is chosen by the procedure type of the connection's routine.
		JXSPJavaUtil.assignHelpContext(this, ProcedureTypeManager.getTypeHelp(ProcedureTypeManager.getType(jconnect.getRoutine()), "jarfiles"));
		initialize();
		// These fields are assigned after initialize, so the panel built during initialize already
		// holds this page while they are still null.
		this.jconnect = jconnect;
		this.callback = callback;
		this.editor = editor;
	}
	
	// ====================
	// == Gui Methods   ==
	// ====================
		
	private void initialize() {
		createParentComposite();
		setSize(new Point(500, 300));
		setLayout(new GridLayout());
	}
	
	/**
	 * Creates the composite which will contain all the controls for
	 * this page.
	 */
	private void createParentComposite() {
		
		// Fill and grab in both directions so the page content stretches with the editor.
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.verticalAlignment = GridData.FILL;
		
		parentComposite = new Composite(this, SWT.NULL);
		parentComposite.setLayout(new GridLayout( ));
		
		parentComposite.setLayoutData(gridData);
		
		createControl(parentComposite);
	}
	
	/**
	 * Creates the contents of the container (including the panel)
	 * in the provided parent composite
	 * 
	 * @param parent
	 *            the parent composite
	 */
	public void createControl(Composite parent) {
				
		// Two nested grids: container2 holds the panel, and containerParent stacks container2
		// above the deploy button.
		Composite containerParent = new Composite(parent, SWT.NULL);
		
		GridLayout layout = new GridLayout( );
		containerParent.setLayout(layout);
		// The layout is changed after setLayout; this works because the same GridLayout object is
		// read when layout happens.
		layout.numColumns = 1;
		layout.verticalSpacing = 9;
		
		GridData gdParent = new GridData( GridData.FILL_BOTH );
		containerParent.setLayoutData(gdParent);
		
		Composite container2 = new Composite(containerParent, SWT.NULL);
		layout = new GridLayout( );
		container2.setLayout(layout);
		layout.numColumns = 1;
		layout.verticalSpacing = 9;
		
		GridData gd = new GridData( GridData.FILL_BOTH );
		container2.setLayoutData(gd);

		// The panel receives this page so it can call back into it.
		panel = new JXSPJarPanel(container2, container2.getStyle(), this);

		// The button is centred and kept at the bottom without grabbing height, so container2
		// takes the remaining space.
		GridData gridData1 = new GridData();
		gridData1.horizontalAlignment = GridData.CENTER;
		gridData1.grabExcessVerticalSpace = false;
		gridData1.verticalAlignment = GridData.END;
		
		deployButton = new Button(containerParent, SWT.NULL);
		deployButton.setText(Messages.JXSPJarFilePage_0);
		deployButton.setToolTipText(Messages.JXSPJarFilePage_1);
		deployButton.setLayoutData(gridData1);
		deployButton.addSelectionListener(new SelectionAdapter( ) {
			public void widgetSelected(SelectionEvent e) {
				deployJar( );
				return;
			}
		});
		
	} 
	
	// =======================
	// == Control Methods   ==
	// =======================
	
	private void deployJar( ){
		// canDeploy shows its own error or overwrite dialog, and a false result stops before the
		// busy cursor appears.
		if(!canDeploy( ))return;
		// showWhile runs installJar synchronously on the UI thread while showing a busy cursor.
		BusyIndicator.showWhile(getShell( ).getDisplay( ), new Runnable( ) {
			public void run( ){
				installJar( );
			}
		});
	}
	
	private void installJar( ){

		// Copies the current panel input into attrib first, so saving and jar creation use what
		// the user typed.
		updateFileAttributes(attrib);
		
		try {
			
			// The order is: save the editor, remove any existing routine, then build and install;
			// a false from either check ends the deploy.
			boolean continueOn = savePropertiesIfNeeded( );
			if(!continueOn) return;

			continueOn = checkForProcedure( );
			if(!continueOn) return;
			
			createJar( );
			
		} catch (Exception e) {
			// Any exception escaping these steps is logged and shown; DAOException from the
			// install itself is handled inside createJar.
			logger.error(e.getMessage( ), e);
			ExceptionDialog exptDialog = new ExceptionDialog(getShell( ), e.getMessage( ), e);
			exptDialog.open( );
		}
	}
	
	public void setAttributes(JXSPAttributes attrib){
		this.attrib = attrib;
		panel.setAttributes(attrib);
	}
		
	// =============================
	// == Handle Data Input  ==
	// =============================
		
	public void updateFileAttributes(JXSPAttributes attrib) {

		// =============
		// == Jar Info ==
		// =============
		
		if(panel.getJarFileName( ) != null){
			// A null panel value leaves the attribute unchanged.
			attrib.setJarFileName(panel.getJarFileName( ));
		}
		
		if(panel.getJarContainerName( ) != null){
			attrib.setJarContainerName(panel.getJarContainerName( ));
		}
		
		String[] additionalClasses = panel.getAdditionalClassList( );
		if(additionalClasses != null){
			for(int i = 0; i < additionalClasses.length;i++){
				// Entries are written by index and the count is set afterwards, e.g. three classes
				// write indices 0 to 2 and then a count of 3.
				attrib.setAdditionalClass(i, additionalClasses[i]);
			}
			attrib.setAdditionalClassCount(additionalClasses.length);
		}
		
		String[] additionalJars = panel.getAdditionalJarList( );
		if(additionalJars != null){
			for(int i = 0; i < additionalJars.length;i++){
				attrib.setAdditionalJar(i, additionalJars[i]);
			}
			attrib.setAdditionalJarCount(additionalJars.length);
		}
		
		if(panel.getJarID( ) != null) attrib.setJarName(panel.getJarID( ));
		// Copied unconditionally, unlike the nullable fields above.
		attrib.setUseClassesInProject(panel.useAll( ));
	}
	
	public void updateDialogAttributes(JXSPAttributes attrib) {
		
		// The panel is overwritten when the attribute is non-null or the panel field is empty. For
		// example, "a.jar" is set; null over "" sets null; null over "x.jar" keeps "x.jar".
		if(attrib.getJarFileName( ) != null ||panel.getJarFileName( ).length( ) == 0) panel.setJarFileName(attrib.getJarFileName( ));
		if(attrib.getJarContainerName( ) != null || panel.getJarContainerName( ).length( ) == 0) panel.setJarContainerName(attrib.getJarContainerName( ));
		
		int count = attrib.getAdditionalClassCount( );
		for(int i = 0; i < count; i++){
			// Entries are appended to the panel lists without clearing them here; reset clears
			// them.
			panel.addClass(attrib.getAdditionalClass(i));
		}
		count = attrib.getAdditionalJarCount( );
		for(int i = 0; i < count; i++){
			panel.addJar(attrib.getAdditionalJar(i));
		}
		
		if(attrib.getJarName( ) !=null || panel.getJarID( ).length( ) == 0) panel.setJarID(attrib.getJarName( ));
		panel.setUseAllClasses(attrib.useAllClassesInProject( ));
		// From here on, setChanged pushes panel edits into attrib and the editor.
		isSetup = true;
		
	}
		
	// ==========================
	// == Status Methods     ==
	// ==========================

	public void updateStatus(String message) {

        String procedureName = null;
		
		// A caller-supplied message wins and is stored with a generic header, without recolouring
		// any field.
		if( message != null ){
			headerString = Messages.JXSPJarFilePage_2;
			errorString = message;
			validJarId = false;
			return;
		}
		
		// The jar ID must differ from this name: the lowercased SQL procedure name, or else the
		// stored procedure method.
		if(attrib != null ){
			if(attrib.getSQLProcedureName( ) != null){
				procedureName = attrib.getSQLProcedureName( ).toLowerCase( );
			}else{
				procedureName = attrib.getStoredProcedureMethod( );
			}
		}
		
		// Checks run in order, and the first failure sets the header and error, marks a field red,
		// clears validJarId and returns.
		if(panel.getJarID( ) == null || panel.getJarID( ).length( ) == 0){
			headerString = Messages.JXSPJarFilePage_25;
			errorString = Messages.JXSPJarFilePage_26;
			panel.setJarIDRed( );
			validJarId = false;
			return;
		}
		
		
		// The validator is optional; when jconnect has none, this check is skipped.
		if(jconnect.getJarValidator( )!= null && jconnect.getJarValidator( ).checkValidity(panel.getJarID( ), null) != IValidator.ValidationStatus.IS_VALID ){
			headerString = Messages.JXSPJarFilePage_27;
			errorString = Messages.JXSPJarFilePage_28;
			panel.setJarIDRed( );
			validJarId = false;
			return;		
		}
		
		// Case-insensitive, so a jar ID "MyProc" with SQL name "myproc" fails.
		if(procedureName != null && panel.getJarID( ).toLowerCase( ).equals(procedureName.toLowerCase( ))){
			headerString = Messages.JXSPJarFilePage_29;
			errorString = Messages.JXSPJarFilePage_30 + ProcedureTypeManager.getProcedureTypeTitle(attrib.getProcedureType( ));
			panel.setJarIDRed( );
			validJarId = false;
			return;	
		}
		
		// A non-empty jar file name must end with the suffix from Messages.JXSPJarFilePage_31; an
		// empty name passes.
		if(message == null && panel.getJarFileName( )!= null && panel.getJarFileName( ).length( ) != 0 && !panel.getJarFileName( ).endsWith(Messages.JXSPJarFilePage_31)){
				headerString = Messages.JXSPJarFilePage_32;
				errorString = Messages.JXSPJarFilePage_33;
				panel.setJarFileNameRed( );
				validJarId = false;
				return;	
		}
		
		// Every check passed, so the colours and messages are cleared.
		panel.setJarFileDefaultColor( );
		panel.setJarIDDefaultColor( );
		headerString = null;
		errorString = null;
		validJarId = true;
		return;	
		
		
	}
	
	public boolean getValidjarId( ){
		return this.validJarId;
	}
	
	public void setChanged( ){
		// Before updateDialogAttributes has run, this does nothing.
		if(isSetup){
			updateFileAttributes(attrib);
			editor.setChanged( );
		}
	}
	
	public String getDropSQL(){
		String theSql = null;
		// Needs setRoutine to have resolved databaseDefinition. The generator returns an array,
		// and only its last statement is kept; the result is null without a schema.
		if(routine.getSchema( ) != null){
			DDLGenerator	ddlGenerator	= databaseDefinition.getDDLGenerator();
			SQLObject[] sqlObjects = new SQLObject[1];
			sqlObjects[0] = routine;
			String[] sqls = ddlGenerator.dropSQLObjects(sqlObjects, true, true, new NullProgressMonitor( ));
			for(int i =0; i < sqls.length;i++) theSql = sqls[i];
			return theSql;
		}
		return theSql;
	}
	
	private PersistSqlSpecification[] getSqlActions( ){
		PersistSqlSpecification[] actions = new PersistSqlSpecification[1];
		PersistSqlSpecification.ObjectType type = PersistSqlSpecification.ObjectType.PROCEDURE;
		// One REMOVE action, naming the routine by name and schema.
		actions[0] = new PersistSqlSpecification(PersistSqlSpecification.Action.REMOVE, type, routine.getName( ), routine.getSchema( ));
		return actions;
	}
	
	public void setRoutine(Routine routine){
		this.routine = routine;
		// A routine without a schema keeps the previously resolved definition.
		if(routine.getSchema( ) != null) databaseDefinition = DatabaseDefinitionRegistryImpl.INSTANCE.getDefinition(routine.getSchema( ).getDatabase( ));
	}
	
	// ==========================
	// == Deploy Jar         ==
	// ==========================
	
	private void createJar( ) throws Exception {
		
		// createJar returns true when the user cancels, and then nothing is installed.
		boolean canceled = JXSPJavaUtil.createJar(attrib, getShell( ));
		if(canceled)return;

		try {
			// On success an information dialog opens; a DAOException is shown and logged here and
			// not rethrown.
			JXSPSQLUtil.installJar(jconnect.getTeradataJDBCConnection( ), jconnect.getSchema( ), jconnect.getJarValidator( ), attrib);
			MessageDialog dialog = new MessageDialog(null, Messages.JXSPJarFilePage_59, null, Messages.JXSPJarFilePage_60, MessageDialog.INFORMATION, new String[]{Messages.JXSPJarFilePage_61}, 0);
			dialog.open( );
		} catch (DAOException e) {
			MessageDialog.openError(getShell( ), Messages.JXSPJarFilePage_43, MessageFormat.format(Messages.JXSPJarFilePage_44, e.getMessage( )));
			logger.error(Messages.JXSPJarFilePage_45, e);
		}
		

	}
	
	// ============================
	// == Check for Procedure  ==
	// ============================
	
	private boolean checkForProcedure( ) {
		
		Object storeProcedure = null;
		// The schema is detached and the catalog refreshed so the lookup reflects the database;
		// the schema is then reattached.
		routine.setSchema(null);
		((TeradataCatalogSchema)jconnect.getSchema( )).refresh( );
		
		// The type "JXSP" is looked up as a procedure, and any other type as a UDF.
		if(attrib.getProcedureType( ).equals("JXSP")){
			storeProcedure = JXSPSQLUtil.doesProcedureExist(jconnect.getSchema( ), attrib.getSQLProcedureName( ));
		}else{
			storeProcedure = JXSPSQLUtil.doesUDFExist(jconnect.getSchema( ), attrib.getSQLProcedureName( ));
		}
		routine.setSchema(jconnect.getSchema( ));
		
		if(storeProcedure != null){
			
			MessageDialog dialog = new MessageDialog(null,  Messages.JXSPJarFilePage_11 + ProcedureTypeManager.getProcedureTypeTitle(attrib.getProcedureType( ))
					,null, Messages.JXSPJarFilePage_7 + ProcedureTypeManager.getProcedureTypeTitle(attrib.getProcedureType( )) + " " + attrib.getSQLProcedureName( ) + Messages.JXSPJarFilePage_8, MessageDialog.QUESTION, new String[]{Messages.JXSPJarFilePage_9,  Messages.JXSPJarFilePage_10},0);
			int result = dialog.open( );

			
			// Only button index 0 continues; the other button or closing the dialog aborts the
			// deploy.
			if(result != 0) return false;
			
			isRunning = true;
			// The schema is attached while the drop SQL and action are built, then detached during
			// runSql; the finally block reattaches it even on exception.
			routine.setSchema(jconnect.getSchema( ));
			try{
				String dropSQL = getDropSQL( );
				PersistSqlSpecification[] actions = getSqlActions( );
				routine.setSchema(null);
				boolean succeeded = callback.runSql(getShell( ), editor, dropSQL, actions);
				// The editor is marked saved only on success, but the method returns true whether
				// or not the drop succeeded.
				if(succeeded)editor.setSaved( );
			}finally{
				routine.setSchema(jconnect.getSchema( ));
				isRunning = false;
			}
		}
		return true;
	}
	
	// ==========================
	// == Save Properties    ==
	// ==========================
	
	private boolean savePropertiesIfNeeded( ){		
		// Prompts only when the editor is dirty; index 0 saves and continues, and anything else
		// stops.
		if(editor.isDirty( )){
			MessageDialog dialog = new MessageDialog(null,  Messages.JXSPJarFilePage_13,null, Messages.JXSPJarFilePage_14 + editor.getJXSPAttributes( ).getMultiEditorFileName( ) + "." + attrib.getProcedureType( ).toLowerCase( ) + "?" , MessageDialog.QUESTION, new String[]{ Messages.JXSPJarFilePage_16,  Messages.JXSPJarFilePage_17},0);
			int result = dialog.open( );
			if(result != 0) return false;
			editor.doSave(new NullProgressMonitor( ));
		}
		return true;
	}
	
	// =======================
	// == Deploy Checks     ==
	// =======================
	
	public boolean canDeploy( ) {
		
		try {
			// Refresh and build failures are only logged, and the checks below still run.
			JXSPJavaReflectionUtil.refresh(attrib);
			JXSPJavaReflectionUtil.buildAll(new NullProgressMonitor( ), editor.getJXSPAttributes( ));
		} catch (Exception e) {
			logger.error(e.getMessage( ), e);
		} 
			
		// Starts from the last updateStatus result, so an invalid jar ID blocks deployment.
		String errorMessage = errorString;
		String header = headerString;
		
		// With a DBS version below 13, result parameters override any earlier error.
		if(jconnect.getDBSVersion( ) < 13){
			if(attrib.getResultParameterCount( ) > 0 ){
				errorMessage = Messages.JXSPJarFilePage_62;
				header = Messages.JXSPJarFilePage_63;
			}
		}
		
		if(errorMessage == null){
			if(!JXSPJavaUtil.validJXSP(attrib)){
				errorMessage = Messages.JXSPJarFilePage_49 + attrib.getMultiEditorContainerName( ) + Messages.JXSPJarFilePage_50;
				header = Messages.JXSPJarFilePage_51;
			}
		}
		
		if(errorMessage == null){
			if(!JXSPJavaUtil.canJavaSrcBeOpened(attrib)){
				errorMessage = Messages.JXSPJarFilePage_56 + attrib.getSourceLocation( ) + Messages.JXSPJarFilePage_57;
				header = Messages.JXSPJarFilePage_58;
			}
		}

		// The container path comes from the panel, not from attrib, and is resolved against the
		// workspace root.
		IResource container = ResourcesPlugin.getWorkspace( ).getRoot( ).findMember(new Path(panel.getJarContainerName( )));
		if(errorMessage == null){
			// The bitmask test rejects anything that is neither a folder nor a project, such as a
			// file.
			if( container == null || (container.getType( ) & (IResource.FOLDER | IResource.PROJECT)) == 0){
				errorMessage = Messages.JXSPJarFilePage_52;
				header = Messages.JXSPJarFilePage_53;
			}
		}

		if(errorMessage == null){
			// container is non-null here, because a null one already set an error above.
			if(!container.isAccessible( )){
				errorMessage = Messages.JXSPJarFilePage_54;
				header = Messages.JXSPJarFilePage_55;
			}
		}
		
		if(errorMessage == null){
			if(!JXSPJavaUtil.jarWritable(attrib)){
				errorMessage = Messages.JXSPJarFilePage_34 + JXSPJavaUtil.getJarFilePath(attrib) + Messages.JXSPJarFilePage_35;
				header = Messages.JXSPJarFilePage_36;
			}
		}
		
		if(errorMessage == null){
			// These checks return null when fine, or a message that gets a prefix.
			errorMessage = JXSPJavaUtil.classCheck(attrib);
			if(errorMessage != null){
				errorMessage = Messages.JXSPJarFilePage_18 + errorMessage;
				header = Messages.JXSPJarFilePage_19 + ProcedureTypeManager.getProcedureTypeTitle(attrib.getProcedureType( )) + " class";
			}
		}
		
		if(errorMessage == null){
			errorMessage = JXSPJavaUtil.additionalClassCheck(attrib);
			if(errorMessage != null){
				errorMessage = Messages.JXSPJarFilePage_20 + errorMessage;
				header = Messages.JXSPJarFilePage_21;
			}
		}

		if(errorMessage == null){
			errorMessage = JXSPJavaUtil.additionalJarCheck(attrib);
			if(errorMessage != null){
				errorMessage = Messages.JXSPJarFilePage_22 + errorMessage;
				header = Messages.JXSPJarFilePage_23;
			}
		}

		if(errorMessage != null){
			// Only the first failing check's message is shown.
			MessageDialog dialog = new MessageDialog(null,  header,null, errorMessage, MessageDialog.ERROR, new String[]{ Messages.JXSPJarFilePage_24},0);
			dialog.open( );
		}
	
		// If the jar already exists, the user confirms the overwrite, and index 0 proceeds.
		if(errorMessage == null && JXSPJavaUtil.jarExists(attrib)){
            MessageDialog dialog = new MessageDialog(null,  Messages.JXSPJarFilePage_37,null, Messages.JXSPJarFilePage_38 + attrib.getJarContainerName( ) + "/" + attrib.getJarFileName( ) + "?" , MessageDialog.QUESTION, new String[]{ Messages.JXSPJarFilePage_41,  Messages.JXSPJarFilePage_42},0);
            int result = dialog.open( );
            if(result == 0){
            	return true;
            }else{
                return false;
            }
		}else if( errorMessage == null){
			return true;
		}
		return false;
	}

	public String getHeaderString() {
		return headerString;
	}
	
	public String getErrorString( ) {
		return errorString;
	}

	public void reset( ) {
		// Clears only the panel's lists; attrib changes on the next updateFileAttributes.
		panel.resetClassList( );
		panel.resetJarList( );
	}

	public void setJarContainerName(String containerName) {
		// Forwards to the panel only; attrib receives it on the next updateFileAttributes.
		panel.setJarContainerName(containerName);
	}
	
}
