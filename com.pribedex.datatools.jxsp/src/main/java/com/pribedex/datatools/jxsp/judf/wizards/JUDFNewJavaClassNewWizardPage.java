/*
 * Generates the Java source for a user-defined database function in an Eclipse new-class wizard
 * page. The page's form fields give the class location and name, and the UDF model plus an
 * attributes object decide the shape of one public static method. createType runs the base class
 * creation, which calls createTypeMembers; that method builds the method text as a string,
 * appending code from template files under the plugin's "templates/" folder, and adds it to the
 * type. For aggregate functions with a storage class, a second top-level class is then added to
 * the same compilation unit and the whole unit is reformatted. A storage class name, computed once
 * and cached until reset, keeps the template text and the created class in step.
 */
package com.pribedex.datatools.jxsp.judf.wizards;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogParameter;
import com.pribedex.datatools.jxsp.IJXSPPage;
import com.pribedex.datatools.jxsp.JXSPAttributes;
import com.pribedex.datatools.jxsp.JXSPException;
import com.pribedex.datatools.jxsp.JXSPGenerateBuild;
import com.pribedex.datatools.jxsp.JXSPJavaUtil;
import com.pribedex.datatools.jxsp.ProcedureTypeManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.datatools.modelbase.sql.routines.Parameter;
import org.eclipse.datatools.modelbase.sql.routines.ParameterMode;
import org.eclipse.datatools.modelbase.sql.routines.UserDefinedFunction;
import org.eclipse.emf.common.util.EList;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.Signature;
import org.eclipse.jdt.core.ToolFactory;
import org.eclipse.jdt.core.formatter.CodeFormatter;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.SelectionButtonDialogFieldGroup;
import org.eclipse.jdt.ui.CodeGeneration;
import org.eclipse.jdt.ui.wizards.NewTypeWizardPage;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.text.edits.TextEdit;

public final class JUDFNewJavaClassNewWizardPage extends NewTypeWizardPage implements IJXSPPage {
	
	public static final String PAGE_NAME= "NewJavaClassNewWizardPage";
	private static final String SETTINGS_CREATEMAIN= "create_main";
	private static final String SETTINGS_CREATECONSTR= "create_constructor";
	private static final String SETTINGS_CREATEUNIMPLEMENTED= "create_unimplemented";
	
	/**
	 * Used between the generated comment, signature and body pieces; the formatter later rewrites
	 * the layout, so this only has to keep the pieces on separate lines.
	 */
	private static final String LINE_DELIM = "\n";
	
	/**
	 * Name of the generated method; setMethodName must be called before createTypeMembers, which
	 * uses it in the signature and the generated comments.
	 */
	private String methodName = null;
	
	private UserDefinedFunction udf = null;
	private JXSPAttributes attrib = null;
	/**
	 * Cache for getStorageClassName, so that the storage template and the class created in
	 * createType use the same name; reset() clears it.
	 */
	private String storageClassName = null;

	private SelectionButtonDialogFieldGroup fMethodStubsButtons;
	
	/**
	 * Constructor for JUDFNewJavaClassNewWizardPage.
	 * @param udf
	 * @param attrib
	 */
	public JUDFNewJavaClassNewWizardPage(UserDefinedFunction udf, JXSPAttributes attrib) {
		// Passing true makes the base page create a class rather than an interface.
		super(true, PAGE_NAME);
		this.udf = udf;	
		this.attrib = attrib;
		
		setTitle("NewClassWizardPage.title"); //$NON-NLS-1$
		setDescription("NewClassWizardPage.description"); //$NON-NLS-1$
		
		String[] buttonNames2= new String[] {
			"NewClassWizardPage.methods.main", //$NON-NLS-1$
			"NewClassWizardPage.methods.constructors", //$NON-NLS-1$
			"NewClassWizardPage.methods.inherited" //$NON-NLS-1$
		};
		// Check-box group for method stubs with one column; the is-create methods below return
		// fixed values rather than reading it.
		fMethodStubsButtons= new SelectionButtonDialogFieldGroup(SWT.CHECK, buttonNames2, 1);
		fMethodStubsButtons.setLabelText("NewClassWizardPage.methods.label"); //$NON-NLS-1$		
	}

	public void init(IStructuredSelection selection) {
		// Container and type fields are seeded from the workbench selection before the first
		// status update, so the page opens with a computed error or OK state.
		IJavaElement jelem= getInitialJavaElement(selection);
		initContainerPage(jelem);
		initTypePage(jelem);
		doStatusUpdate();
		
		IDialogSettings dialogSettings = getDialogSettings();
		IDialogSettings section= dialogSettings.getSection(PAGE_NAME);
		if (section != null) {
			section.getBoolean(SETTINGS_CREATEMAIN);
			section.getBoolean(SETTINGS_CREATECONSTR);
			section.getBoolean(SETTINGS_CREATEUNIMPLEMENTED);
		}
	}
	
	/**
	 * Combines the field statuses; the package status is replaced by the enclosing-type status
	 * when the type is to be nested in another type.
	 */
	private void doStatusUpdate() {
		// status of all used components
		IStatus[] status= new IStatus[] {
			fContainerStatus,
			isEnclosingTypeSelected() ? fEnclosingTypeStatus : fPackageStatus,
			fTypeNameStatus,
			fModifierStatus,
		};
		// the most severe status will be displayed and the ok button enabled/disabled.
		updateStatus(status);
	}
	
	
	/*
	 * @see org.eclipse.jdt.internal.ui.wizards.NewTypeWizardPage#handleFieldChanged(String)
	 */
	protected void handleFieldChanged(String fieldName) {
		// Test if there's a root package fragment entered.
		boolean rootExists = getPackageFragmentRootText().length() != 0;
		
		// If no root exists, set error message and disable finish
		if (!rootExists)
		{
			// An empty source folder text stops validation here, so the base class is not asked to
			// check the other fields against a missing root.
			setErrorMessage(Messages.getString("JUDFNewJavaClassNewWizardPage.1")); //$NON-NLS-1$
			setPageComplete(false);
			return;
		}
		
		// If a root exists that is a valid root, process the selected option
		if (fContainerStatus != null && fContainerStatus.getSeverity() != IStatus.OK)
		{
			// A folder text that the base class has already judged not OK also ends the check
			// early with its own message and keeps Finish disabled.
			setErrorMessage(Messages.getString("JUDFNewJavaClassNewWizardPage.0")); //$NON-NLS-1$
			setPageComplete(false);
			return;
		}
		
		// The base handler refreshes the per-field status values, so it must run before
		// doStatusUpdate combines them.
		super.handleFieldChanged(fieldName);
		
		// If we are still a valid file, check the status of the entire page.
		doStatusUpdate();
	}
			
	/*
	 * @see WizardPage#createControl
	 */
	public void createControl(Composite parent) {
		initializeDialogUnits(parent);
				
		Composite composite = new Composite(parent, SWT.NONE);
		
		JXSPJavaUtil.assignHelpContext(composite, ProcedureTypeManager.getTypeHelp("JUDF", "specifysourcefilewizard"));
		
		// Four columns match the layout the base page's create-controls helpers expect for label,
		// field and button cells.
		int nColumns = 4;
		
		GridLayout layout = new GridLayout();
		layout.numColumns = nColumns;		
		composite.setLayout(layout);
		
		createContainerControls(composite, nColumns);	
		createPackageControls(composite, nColumns);	
		
		createSeparator(composite, nColumns);
		createTypeNameControls(composite, nColumns);
		
		createSuperClassControls(composite, nColumns);
		createSuperInterfacesControls(composite, nColumns);	
		
		createCommentControls(composite, nColumns);	
		// Comment generation is offered and turned on; isAddComments later decides whether each
		// template gets its comment argument.
		enableCommentControl(true);

		setControl(composite);
		
		Dialog.applyDialogFont(composite);
	}
	
	/*
	 * @see WizardPage#setVisible
	 */	
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible) {
			// Focus goes to the source folder field each time the page is shown.
			setFocusOnContainer();
		}
	}	
		
	/* ------- Access to the components of the first page ------- */
	
	/**
	 * Returns the selected methodstubs.
	 * @return Returns the selection
	 */
	public boolean isCreateMain() {
		return false;
	}

	/**
	 * Returns the selected methodstubs.
	 * @return Returns the selection
	 */
	public boolean isCreateConstructors() {
		return false;
	}
	
	/**
	 * Returns the selected methodstubs.
	 * @return Returns the selection
	 */
	public boolean isCreateInherited() {
		return true;
	}	
	
	/*
	 * @see org.eclipse.jdt.ui.wizards.NewTypeWizardPage#createTypeMembers
	 */
	protected void createTypeMembers(IType type, ImportsManager imports, IProgressMonitor monitor) throws CoreException {
		// The base call adds any inherited stubs first; the UDF method is then built as one source
		// string and added with a single createMethod call.
		super.createTypeMembers(type, imports, monitor);		
		
		
		StringBuffer buf = new StringBuffer();
		
		// Argument names and types are kept in two lists at matching positions. For an aggregate,
		// phase and a context array come first, then each UDF parameter, then for a table one
		// array per result column.
		ArrayList<String> listArgs = new ArrayList<String>();
		ArrayList<String> listTypes = new ArrayList<String>();
		
		if (attrib.getJUDFType().equals("Aggregate")) {
			listArgs.add("phase");
			listTypes.add(imports.addImport("com.pribedex.fnc.Phase"));
			
			listArgs.add("context");						
			listTypes.add(imports.addImport("com.pribedex.fnc.Context") + "[]");
		}
		
		EList parameters = this.udf.getParameters();
		
		int count = 0;
		for (Iterator it = parameters.iterator(); it.hasNext();) {
			Parameter parameter = (Parameter)it.next();

			listArgs.add(parameter.getName());
			// Each parameter must be the catalog parameter type to read its Java class name;
			// getJavaName adds "[]" for any mode that is not IN.
			listTypes.add(getJavaName(((TeradataCatalogParameter)parameter).getJavaClassName(), parameter, parameter.getMode()));
			
			count++;
		}
		
		if (attrib.getJUDFType().equals("Table")) {
			// Result columns become trailing array arguments, e.g. two columns id and name give
			// "int[] id, String[] name" if those are their Java types.
			int colCount = attrib.getColumnCount();
			
			for (int i = 0; i < colCount; i++) {			
				listArgs.add(attrib.getColumnName(i));
				listTypes.add(attrib.getColumnJavaType(i) + "[]");
			}
		}
		
		String args[] = new String[listArgs.size()];
		String argTypes[] = new String[listTypes.size()];
		
		args = listArgs.toArray(args);		
		argTypes = listTypes.toArray(argTypes);
		
		if (isAddComments()) {
			String comment= null;
			String returnType = null;									

			// Table functions return through their column arrays, so the comment and signature
			// both use void.
			if (attrib.getJUDFType().equals("Table") )
				returnType = "void";
			else
				returnType = attrib.getReturnJavaType();
			
			// Builds the method comment from the Eclipse code templates using the final argument
			// names; a null result means no comment is added.
			comment= CodeGeneration.getMethodComment(
					type.getCompilationUnit(), type.getTypeQualifiedName('.'), methodName, args, // parameterNames, 
					new String[0], // typeParameterNames
					Signature.createTypeSignature(returnType, true), // returnType, 
					null,
					"\n"
			);
			
			if (comment != null) {
				buf.append(comment);
				buf.append(LINE_DELIM);
			}
		}
		
		// For non-table kinds the return type goes through the imports manager, so a qualified
		// name is imported and the simple name appears in the signature.
		if (attrib.getJUDFType().equals("Table"))
			buf.append("public static " + "void" + " " +  methodName + "( ");
		else
			buf.append("public static " + imports.addImport(attrib.getReturnJavaType()) + " " +  methodName + "( ");
			
		// Example: a scalar with IN parameter a of type int and OUT parameter b of type String
		// gives "( int a, String[] b) ".
		for (int i = 0; i < args.length; i++) {
			if (i != 0)
				buf.append( ", ");
			buf.append(imports.addImport(argTypes[i]));
			buf.append(" " + args[i]);				
		}
		
		buf.append(") ");
		
		// SQLException is declared for table functions with a template other than "None", for
		// every aggregate, and for scalar functions with tracing; these are the cases whose
		// appended code throws it.
		if ((attrib.getJUDFType().equals("Table") && !attrib.getJUDFTableTemplate().equals("None"))
				|| (attrib.getJUDFType().equals("Aggregate"))) { 
			buf.append("throws " + imports.addImport("java.sql.SQLException"));
		} else if (attrib.getJUDFType().equals("Scalar") && attrib.getScalarTrace()) {
			buf.append("throws " + imports.addImport("java.sql.SQLException"));
		}

		buf.append(" {");

		// A local returnValue, with a starting value from JXSPJavaUtil.initValue, is declared
		// right after the opening brace for scalar and aggregate kinds only.
		if (attrib.getReturnJavaType() != null && (attrib.getJUDFType().equals("Scalar") || attrib.getJUDFType().equals("Aggregate")))
			buf.append(imports.addImport(attrib.getReturnJavaType()) + " " + "returnValue" + JXSPJavaUtil.initValue(attrib.getReturnJavaType()));

		buf.append(LINE_DELIM);
		// Body text from the user's Eclipse code templates; empty or null content adds nothing.
		String content = CodeGeneration.getMethodBodyContent(type.getCompilationUnit(), type.getTypeQualifiedName('.'), methodName, false, "", "\n" /*lineDelim*/); 
		if (content != null && content.length() != 0) {
			buf.append(content);
		}
		buf.append(LINE_DELIM);
		
		String contextConstructorParams = "";
		if (attrib.getJUDFType().equals("Table") && attrib.getCreateContextClass()) {
			// The context class text is appended inside the method body, so GenCtx becomes a local
			// class of the generated method, and its setter calls are passed to the phase
			// template.
			buf.append(createContextClass(imports, monitor));
			contextConstructorParams = getSetParams(imports, monitor);
		}
		
		// The chosen template name, e.g. anything other than "None", is read as a file name under
		// the templates folder.
		if (attrib.getJUDFType().equals("Table") && !attrib.getJUDFTableTemplate().equals("None")) {
			buf.append(getPhaseTemplate(imports, contextConstructorParams, attrib.getJUDFTableTemplate(),
					attrib.getTableTrace()));
		}
		
		if (attrib.getJUDFType().equals("Aggregate") && attrib.getUseStoragePhase()) {
			// returnNoData gives the value the storage template returns when there is no data,
			// based on the return type.
			buf.append(getStorageTemplate(imports, JXSPJavaUtil.returnNoData(attrib.getReturnJavaType()),
					attrib.getCreateStorageClass(), attrib.getAggTrace()));
		}
		
		// The return statement is only written when a return type is set; a table function with a
		// return type would get "return returnValue;" in a void method.
		if (attrib.getReturnJavaType() != null) {
			if (attrib.getJUDFType().equals("Scalar") && attrib.getScalarTrace()) {
				buf.append(" trace(\"Return Value =\" + returnValue);");
			}
			buf.append("return " + "returnValue" + ";" );
		}
		
		buf.append("}");
		
		// Passing true as force lets the method be added even if a method with the same signature
		// exists.
		type.createMethod(buf.toString(), null, true, monitor);
		
		// Each function kind has its own trace flag; when set, the trace helper is added as a
		// second method and its support classes are imported.
		if (attrib.getJUDFType().equals("Scalar") && attrib.getScalarTrace()) {
			imports.addImport("com.pribedex.fnc.TraceObj");
			imports.addImport("com.pribedex.fnc.DbsInfo");
			String tracMethod = getTraceMethod(isAddComments());
			type.createMethod(tracMethod, null, true, monitor);
		}
		
		if (attrib.getJUDFType().equals("Table") && attrib.getTableTrace()) {
				imports.addImport("com.pribedex.fnc.TraceObj");
				imports.addImport("com.pribedex.fnc.DbsInfo");
				String tracMethod = getTraceMethod(isAddComments());
				type.createMethod(tracMethod, null, true, monitor);
		}
		
		if (attrib.getJUDFType().equals("Aggregate") && attrib.getAggTrace()) {
			imports.addImport("com.pribedex.fnc.TraceObj");
			imports.addImport("com.pribedex.fnc.DbsInfo");
			String tracMethod = getTraceMethod(isAddComments());
			type.createMethod(tracMethod, null, true, monitor);
		}
		
		if (attrib.getReturnJavaType() != null) {
			buf.append("return returnValue;" );
		}
		
		if (monitor != null) {
			monitor.done();
		}	
	}

	/**
	 * Builds GenCtx as a Serializable class holding one private field per UDF parameter, using the
	 * same array rule as the method arguments, followed by a no-argument constructor and a getter
	 * and setter per field.
	 */
	String createContextClass(ImportsManager imports, IProgressMonitor monitor) throws CoreException {
		String comments = "";
		if (isAddComments())
			comments = getContextClassComment(getTypeName());	
		
		// imports.addImport returns the simple name after adding the import, so the header reads
		// "implements Serializable".
		StringBuffer contents = new StringBuffer(comments + "class " + " GenCtx "
				+ "implements" + " " + imports.addImport("java.io.Serializable") + " {");
		
		EList parameters = udf.getParameters();	
		for (Iterator it = parameters.iterator(); it.hasNext();) {
			Parameter parameter = (Parameter)it.next();
			
			String javaName = getJavaName(((TeradataCatalogParameter)parameter).getJavaClassName(), parameter, parameter.getMode());			
			String varName = parameter.getName();
			
			String field = "private " + imports.addImport(javaName) + " " + varName + ";";
			contents.append(field);
		}

		if (isAddComments())	
			contents.append(getConstuctorHeaderComments());
		contents.append("public GenCtx(");

		contents.append(")" + " {\n");
		contents.append("// TODO Initialize to context object to maximum size\n");
		contents.append("}");
		
		for (Iterator it = parameters.iterator(); it.hasNext();) {
			Parameter parameter = (Parameter)it.next();
			
			String javaName = getJavaName(((TeradataCatalogParameter)parameter).getJavaClassName(), parameter, parameter.getMode());
			String varName = parameter.getName();
			
			// The "context" argument is only passed on to the template when comments are enabled;
			// otherwise it gets an empty string.
			contents.append(getGetter(varName, javaName, "context"));
			contents.append(getSetter(varName, javaName, "context"));
		}

		contents.append("}");

		return contents.toString();
	}

	/**
	 * Same shape as createContextClass but named by getStorageClassName and importing directly
	 * into the compilation unit, because it runs after the type is created, outside the imports
	 * manager.
	 */
	String createStorageClass(ICompilationUnit cu, IProgressMonitor monitor) throws CoreException {
		String comments = "";
		if (isAddComments())
			comments = getStorageClassComment(getTypeName());	
		
		StringBuffer contents = new StringBuffer(comments + "class" + " "
				+ getStorageClassName() + " " + "implements" + " "
				+ addImport(cu, "java.io.Serializable") + " {");

		EList parameters = udf.getParameters();	
		for (Iterator it = parameters.iterator(); it.hasNext();) {
			Parameter parameter = (Parameter)it.next();
			
			String javaName = getJavaName(((TeradataCatalogParameter)parameter).getJavaClassName(), parameter, parameter.getMode());			
			String varName = parameter.getName();
			
			String field = "private " + addImport(cu, javaName) + " " + varName + ";";
			contents.append(field);
		}

		if (isAddComments())	
			contents.append(getConstuctorHeaderComments());
		contents.append(" public " + getStorageClassName() + "(");

		contents.append(")" + " {\n");
		contents.append("// TODO Initialize to context object to maximum size\n");
		contents.append("}");
		
		for (Iterator it = parameters.iterator(); it.hasNext();) {
			Parameter parameter = (Parameter)it.next();
			
			String javaName = getJavaName(((TeradataCatalogParameter)parameter).getJavaClassName(), parameter, parameter.getMode());
			String varName = parameter.getName();
			
			// Evaluates to "storage", the comment variant passed to the getter and setter
			// templates.
			contents.append(getGetter(varName, javaName, "Storage".toLowerCase()));
			contents.append(getSetter(varName, javaName, "Storage".toLowerCase()));
		}

		contents.append("}");

		return contents.toString();
	}

	/**
	 * Builds one setter call per UDF parameter on a variable named obj; parameters x and y give
	 * "obj.setX(x);obj.setY(y);".
	 */
	String getSetParams(ImportsManager imports, IProgressMonitor monitor) throws CoreException {
		StringBuffer contents = new StringBuffer();
		
		EList parameters = udf.getParameters();	
		int count = 0;
		for (Iterator it = parameters.iterator(); it.hasNext();) {
			Parameter parameter = (Parameter)it.next();

			String param = parameter.getName();
			param = "obj.set" + upperCaseFirstLetter(param) + "(" + param + ");";
			
			contents.append(param);
			
			count++;
		}
		
		return contents.toString();
	}

	String getPhaseTemplate(ImportsManager imports, String constructorParams,
			String phaseTemplate, boolean trace) throws CoreException {
		String traceString = "";
		// The template receives "true" when tracing is on and an empty string otherwise.
		if (trace)
			traceString += trace;
		
		imports.addImport("com.pribedex.fnc.Tbl");
		imports.addImport("java.io.IOException");

		String pluginId = "com.pribedex.datatools.jxsp";
		// Templates are resolved from the "templates/" folder at the root of this plugin's bundle.
		String basePlugin = Platform.getBundle(pluginId).getEntry("/")
				.toString() + "templates/";
		ArrayList args = new ArrayList();

		// Argument order is positional and must match what the template files expect: setter calls
		// first, then the trace flag.
		args.add(constructorParams);
		args.add(traceString);

		String template = null;
		try {
			template = JXSPGenerateBuild.resolveTemplate(basePlugin,
					phaseTemplate, args);
		} catch (JXSPException e) {
			// throwCoreException always throws, so the return below is reached only when the
			// template resolved.
			throwCoreException(e.getMessage());
		}

		return template;
	}

	String getStorageTemplate(ImportsManager imports, String returnNoData, boolean useStorageClass, boolean trace)
			throws CoreException {

		// Flags are passed as the text "true" or an empty string, like the trace flag.
		String storageClass = "";
		if (useStorageClass)
			storageClass += useStorageClass;
		
		String traceString = "";
		if (trace)
			traceString += trace;
		
		imports.addImport("java.sql.SQLException");

		String pluginId = "com.pribedex.datatools.jxsp";
		String basePlugin = Platform.getBundle(pluginId).getEntry("/")
				.toString() + "templates/";
		ArrayList args = new ArrayList();

		args.add(returnNoData);
		// This call may compute and cache the storage class name, which createType later uses to
		// name the class it adds.
		args.add(getStorageClassName());
		args.add(storageClass);
		args.add(traceString);		

		String template = null;
		try {
			template = JXSPGenerateBuild.resolveTemplate(basePlugin,
					"StorageTemplate.txtjet", args);
		} catch (JXSPException e) {
			throwCoreException(e.getMessage());
		}

		return template;
	}

	String getGetter(String varName, String javaType, String getterType)
			throws CoreException {
		String pluginId = "com.pribedex.datatools.jxsp";
		String basePlugin = Platform.getBundle(pluginId).getEntry("/")
				.toString() + "templates/";
		ArrayList args = new ArrayList();

		// Template arguments in order: field name, name with first letter capitalised, Java type,
		// and a comment kind or empty string.
		args.add(varName);
		args.add(upperCaseFirstLetter(varName));
		args.add(javaType);
		String useComments = "";
		if (isAddComments())
			useComments = getterType;	

		args.add(useComments);

		String template = null;
		try {
			template = JXSPGenerateBuild.resolveTemplate(basePlugin,
					"CreateGetter.txtjet", args);
		} catch (JXSPException e) {
			throwCoreException(e.getMessage());
		}

		return template;
	}

	String getSetter(String varName, String javaType, String setterType)
			throws CoreException {
		String pluginId = "com.pribedex.datatools.jxsp";
		String basePlugin = Platform.getBundle(pluginId).getEntry("/")
				.toString() + "templates/";
		ArrayList args = new ArrayList();

		args.add(varName);
		args.add(upperCaseFirstLetter(varName));
		args.add(javaType);
		String useComments = "";
		if (isAddComments())
			useComments = setterType;

		args.add(useComments);

		String template = null;
		try {
			template = JXSPGenerateBuild.resolveTemplate(basePlugin,
					"CreateSetter.txtjet", args);
		} catch (JXSPException e) {
			throwCoreException(e.getMessage());
		}

		return template;
	}
	
	public String getContextClassComment(String typeName) throws CoreException {
		String pluginId = "com.pribedex.datatools.jxsp";
		String basePlugin = Platform.getBundle(pluginId).getEntry("/")
				.toString() + "templates/";
		ArrayList args = new ArrayList();

		args.add(typeName);

		String template = null;
		try {
			template = JXSPGenerateBuild.resolveTemplate(basePlugin,
					"CreateContextComments.txtjet", args);
		} catch (JXSPException e) {
			throwCoreException(e.getMessage());
		}

		return template;
	}
	
	public String getStorageClassComment(String typeName) throws CoreException {
		String pluginId = "com.pribedex.datatools.jxsp";
		String basePlugin = Platform.getBundle(pluginId).getEntry("/")
				.toString() + "templates/";
		ArrayList args = new ArrayList();

		args.add(typeName);

		String template = null;
		try {
			template = JXSPGenerateBuild.resolveTemplate(basePlugin,
					"CreateStorageComments.txtjet", args);
		} catch (JXSPException e) {
			throwCoreException(e.getMessage());
		}

		return template;
	}
	
	/**
	 * Resolves the constructor comment template with no arguments; it is shared by the context and
	 * storage classes.
	 */
	public String getConstuctorHeaderComments() throws CoreException {
		String pluginId = "com.pribedex.datatools.jxsp";
		String basePlugin = Platform.getBundle(pluginId).getEntry("/")
				.toString() + "templates/";
		ArrayList args = new ArrayList();

		String template = null;
		try {
			template = JXSPGenerateBuild.resolveTemplate(basePlugin,
					"ContextConstructorComments.txtjet", args);
		} catch (JXSPException e) {
			throwCoreException(e.getMessage());
		}

		return template;
	}

	/**
	 * @param methodName
	 */
	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public String getFileName() {
		// Full workspace path of the resource the page creates or modifies.
		return getModifiedResource().getFullPath().toString();
	}

	/**
	 * Copies class name, package and source path from the page into the attributes, leaving any
	 * value that is null unchanged; the class reference is only set once both package and name are
	 * known.
	 */
	public void updateFileAttributes(JXSPAttributes attrib) {
		// set the attributes
		String typeName = this.getTypeName();

		IResource resource = getModifiedResource();
		String packageName = getPackageText();
		String path = null;
		if (resource != null)
			path = resource.getFullPath().toString();
		
		if (typeName != null)
			attrib.setClassName(typeName);
		if (packageName != null)
			attrib.setPackageName(packageName);		
		if (path != null)
			attrib.setSourceLocation(path);
		if (packageName != null && typeName != null)
			attrib.setClassReference(attrib.getPackageName(),
				attrib.getClassName());
	}

	public void updateStatus(String message) {
	}

	public void updateDialogAttributes(JXSPAttributes attrib) {
		// not implemented
	}

	public void setChanged() {
		
	}

	
	/**
	 * Example: class name "int" with an INOUT mode gives "int[]"; with IN mode it stays "int".
	 */
	public static String getJavaName(String javaName, Parameter parameter, ParameterMode paramMode) {		
		// mode value 0 is IN; other modes are passed as arrays
		if (0 == paramMode.getValue())
			return javaName;
		else
			return javaName + "[]";
			
	}
	
	/**
	 * Clearing the cached storage name lets the next getStorageClassName pick a new unique name
	 * for the new type name.
	 */
	public void reset() {
		setTypeName("", true);
		setPackageFragment(null, true);
		storageClassName = null;
	}
	
	/**
	 * Wraps a message in an ERROR status and always throws it, so callers treat it as a jump out
	 * of the method.
	 */
	private void throwCoreException(String message) throws CoreException {
		IStatus status = new Status(IStatus.ERROR, "JSXP",
				IStatus.OK, message, null);
		throw new CoreException(status);
	}
	
	
	/**
	 * Capitalises only the first character, e.g. "total" gives "Total" and "x" gives "X"; the
	 * value must be non-empty, since substring(0, 1) throws on an empty string.
	 */
	public static String upperCaseFirstLetter(String value) {
		String newValue = value.substring(0, 1).toUpperCase();
			
		if (value.length() > 1)
			newValue = newValue + value.substring(1);

		return newValue;		
	}
	
	public void createType(IProgressMonitor monitor) throws CoreException, InterruptedException {
		// The base call writes the primary type and runs createTypeMembers; only after that is the
		// compilation unit there to receive the storage class.
		super.createType(monitor);
		
		if (attrib.getJUDFType().equals("Aggregate") && attrib.getCreateStorageClass()) {
			// The storage class is added as a second top-level type in the same compilation unit,
			// then the whole unit is reformatted; any formatting failure is rethrown as a
			// CoreException.
			this.getCreatedType().getCompilationUnit().createType(createStorageClass(this.getCreatedType().getCompilationUnit(), monitor), null, true, monitor);
			try {
				reFormat(this.getCreatedType().getCompilationUnit());
			} catch(Exception e) {
				throwCoreException(e.getMessage());
			}
		}
	}
	
	/**
	 * A name without a dot is returned unchanged; otherwise the import is added to the unit and
	 * the simple name is returned, e.g. "java.io.Serializable" gives "Serializable".
	 */
	public static String addImport(ICompilationUnit cu, String javaType) throws CoreException {
		if (javaType.indexOf(".") == -1)
			return javaType;

		cu.createImport(javaType, null, null);

		int index = javaType.lastIndexOf(".");
		return javaType.substring(index + 1, javaType.length());
	}
	
	public static void reFormat(ICompilationUnit unit) throws Exception {
	     /*format the changed file*/
	     String srcCode = unit.getBuffer().getContents();
	     Document doc = new Document(srcCode);
	     Map options = unit.getJavaProject().getOptions(true);
	     CodeFormatter cf = ToolFactory.createCodeFormatter(options);
	     // The whole unit is formatted with the project's formatter options, starting at
	     // indentation level 0.
	     TextEdit te = cf.format(CodeFormatter.K_COMPILATION_UNIT,srcCode, 0, srcCode.length(), 0, null);
	     te.apply(doc);
	     unit.getBuffer().setContents(doc.get());
	     // The buffer is saved right away, so the formatted text is written to the file.
	     unit.getBuffer().save(null, false);
	}

	
	void setRoutine(UserDefinedFunction udf) {
		this.udf = udf; 
	}
	
	String getStorageClassName() throws JavaModelException {
		if (storageClassName == null) {
		
			// Takes up to three leading characters of the type name, e.g. "MyAgg" gives "MyAStor"
			// and "Ab" gives "AbStor".
			int useLength = 3;
			if (getTypeName().length() < useLength)
				useLength = getTypeName().length();
			
			String className = getTypeName().substring(0, useLength) + "Stor";
			
			// ensure we have a unique class name in the project
			int count = 1;
			// If the name is taken, a number starting at 2 is appended and increased until
			// JXSPJavaUtil reports the name as free, e.g. "MyAStor2", then "MyAStor3".
			while (JXSPJavaUtil.classExists(attrib, className, getJavaProject()))
				className = getTypeName().substring(0, useLength) + "Stor" + ++count;
			
			storageClassName = className;
		}
		return storageClassName;
	}
	
	/**
	 * Resolves the trace helper method template, passing "true" or an empty string to say whether
	 * it should carry comments.
	 */
	public String getTraceMethod(boolean useComments) throws CoreException {
		String pluginId = "com.pribedex.datatools.jxsp";
		String basePlugin = Platform.getBundle(pluginId).getEntry("/")
				.toString() + "templates/";
		ArrayList args = new ArrayList();
		
		String useCommentString = "";
		if (useComments)
			useCommentString += useComments;

		args.add(useCommentString);

		String template = null;
		try {
			template = JXSPGenerateBuild.resolveTemplate(basePlugin,
					"CreateTraceMethod.txtjet", args);
		} catch (JXSPException e) {
			throwCoreException(e.getMessage());
		}

		return template;
	}
}
