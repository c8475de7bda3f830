package com.pribedex.datatools.jxsp.wizards;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogParameter;
import com.pribedex.datatools.jxsp.IJXSPPage;
import com.pribedex.datatools.jxsp.JXSPAttributes;
import com.pribedex.datatools.jxsp.JXSPException;
import com.pribedex.datatools.jxsp.JXSPGenerateBuild;
import com.pribedex.datatools.jxsp.JXSPJavaUtil;
import com.pribedex.datatools.jxsp.ProcedureTypeManager;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.datatools.modelbase.sql.routines.DataAccess;
import org.eclipse.datatools.modelbase.sql.routines.Parameter;
import org.eclipse.datatools.modelbase.sql.routines.ParameterMode;
import org.eclipse.datatools.modelbase.sql.routines.Routine;
import org.eclipse.emf.common.util.EList;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.Signature;
import org.eclipse.jdt.internal.ui.wizards.dialogfields.SelectionButtonDialogFieldGroup;
import org.eclipse.jdt.ui.CodeGeneration;
import org.eclipse.jdt.ui.wizards.NewTypeWizardPage;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public final class JXSPNewJavaClassNewWizardPage extends NewTypeWizardPage implements IJXSPPage {
	
	public final static String PAGE_NAME = "NewJavaClassNewWizardPage";  //$NON-NLS-1$
	  
	/**
	 * Keys of the boolean settings looked up in this page's dialog settings section by init.
	 */
	private static final String SETTINGS_CREATEMAIN = "create_main"; //$NON-NLS-1$
	private static final String SETTINGS_CREATECONSTR = "create_constructor";  //$NON-NLS-1$
	private static final String SETTINGS_CREATEUNIMPLEMENTED = "create_unimplemented";  //$NON-NLS-1$
	
	private SelectionButtonDialogFieldGroup fMethodStubsButtons;
    /**
     * Line delimiter used for the generated comment, body and every generated code line.
     */
    private static final String LINE_DELIM = "\n"; //$NON-NLS-1$
    /**
     * Name of the generated method and the second half of the trace label; it stays null until
     * setMethodName is called.
     */
    private String methodName = null;
    private Routine routine = null;
    private JXSPAttributes attrib = null;
    /**
     * Folder URL handed to JXSPGenerateBuild.resolveTemplate for every template this page
     * resolves.
     */
    private String basePlugin = null;
    
    
    public JXSPNewJavaClassNewWizardPage(Routine _routine,JXSPAttributes _attrib) {

		super(true, PAGE_NAME);

		routine = _routine;
		attrib =_attrib;
		
	    setTitle("NewClassWizardPage.title"); //$NON-NLS-1$
	    setDescription("NewClassWizardPage.description"); //$NON-NLS-1$

		// fill this array with the button labels and dialog settings keys you'd like
		String[] buttonNames1= new String[] {
				"NewClassWizardPage.methods.main", //$NON-NLS-1$

				"NewClassWizardPage.methods.constructors", //$NON-NLS-1$
				"NewClassWizardPage.methods.inherited" //$NON-NLS-1$
		};

		fMethodStubsButtons= new SelectionButtonDialogFieldGroup(SWT.CHECK, buttonNames1, 1);
		fMethodStubsButtons.setLabelText("NewClassWizardPage.methods.label"); //$NON-NLS-1$
		
		// extract the base plugin directory of ourselves so
		// we can build the template path
		String pid = String.valueOf("com.pribedex.datatools.jxsp"); //$NON-NLS-1$
		
		// The bundle's root entry URL is turned into a string, and "templates/" is appended to
		// form the template folder.
		basePlugin = Platform.getBundle(pid).getEntry("/").toString(); //$NON-NLS-1$

		basePlugin+= "templates/";  //$NON-NLS-1$
	
	}

	/**
	 * The wizard owning this page can call this method to initialize the fields from the current selection and active part.
	 * 
	 * @param elem
	 *            used to initialize the fields
	 */
	@SuppressWarnings("nls")
	public void init(IStructuredSelection elem) {

		// The container and type fields are seeded from the selection before the first status
		// update, so the page opens with their validation already shown.
		IJavaElement jelem= getInitialJavaElement(elem);
		initContainerPage(jelem);
		initTypePage(jelem);
		doStatusUpdate();
		// read the dialog settings values; they are not applied
		IDialogSettings dialogSettings= this.getDialogSettings();
		IDialogSettings section= dialogSettings.getSection(PAGE_NAME);
		if (section != null) {
			section.getBoolean(SETTINGS_CREATEMAIN);
			section.getBoolean(SETTINGS_CREATECONSTR);
			section.getBoolean(SETTINGS_CREATEUNIMPLEMENTED);
		}
	}

	/**
	 * The enclosing-type status takes the package status's place only while the enclosing-type
	 * option is selected.
	 */
	private void doStatusUpdate() {
		// status of all used components
		IStatus[] status= new IStatus[] {
				fContainerStatus,
				isEnclosingTypeSelected() ? fEnclosingTypeStatus : fPackageStatus,
				fTypeNameStatus,
				fModifierStatus
		};

		// the most severe status will be displayed and the ok button enabled/disabled.
		updateStatus(status);
	}

	/*
	 * @see NewTypeWizardPage#handleFieldChanged(String)
	 */
	protected void handleFieldChanged(String fieldName) {
	    // An empty source folder stops handling here, so the superclass never revalidates the
	    // other fields for this change and the page stays incomplete.
	    if (getPackageFragmentRootText().length() == 0) {
	        setErrorMessage(Messages.JXSPNewJavaClassNewWizardPage_0);
	        setPageComplete(false);
	        return;
	      }

		
        // A non-OK container status left from earlier validation is reported with the same message
        // as an empty folder.
        if (fContainerStatus != null && fContainerStatus.getSeverity() != IStatus.OK) {
	        setErrorMessage(Messages.JXSPNewJavaClassNewWizardPage_0);
	        setPageComplete(false);
	        return;
	      }
        
		super.handleFieldChanged(fieldName);
		doStatusUpdate();
	}

	// -------- UI Creation ---------

	/**
	 * Creates the controls of this page.
	 * 
	 * @param parent
	 *            the parent composite
	 */
	public void createControl(Composite parent) {

		initializeDialogUnits(parent);

		Composite composite = new Composite(parent, SWT.NONE);

		JXSPJavaUtil.assignHelpContext(composite,ProcedureTypeManager.getTypeHelp("JXSP", "specifysourcefilewizard")); //$NON-NLS-1$ //$NON-NLS-2$

		// Each create*Controls call spans this column count, so all rows line up in the
		// four-column grid.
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
		
		// Enabling the comment control lets the user toggle isAddComments, which decides whether
		// generated members get comments.
		enableCommentControl(true);

		setControl(composite);

		Dialog.applyDialogFont(composite);
	}

	/*
	 * @see org.eclipse.jface.dialogs.IDialogPage#setVisible(boolean)
	 */
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible) {
			setFocusOnContainer();
		}
	}

	/**
	 * Fixed answers: nothing on this page changes these three values.
	 */
	public boolean isCreateMain() {
		return false;
	}

	public boolean isCreateConstructors() {
		return false;
	}

	public boolean isCreateInherited() {
		return true;
	}

	/*
	 * @see NewTypeWizardPage#createTypeMembers
	 */
	protected void createTypeMembers(IType type, final NewTypeWizardPage.ImportsManager imports, IProgressMonitor monitor) throws CoreException {
		// The superclass adds its own members first, and the routine method is appended after
		// them.
		super.createTypeMembers(type, imports, monitor);

		StringBuffer buf = new StringBuffer(); 

		ArrayList<String> listArgs = new ArrayList<String>();
		ArrayList<String> listTypes = new ArrayList<String>();
		
		int count = 0; 
		// Each routine parameter must be a TeradataCatalogParameter; its Java class name passes
		// through getJavaName, so a parameter of class Integer with mode value 1 becomes
		// Integer[].
		EList parameters  = routine.getParameters();
		Iterator  it = parameters.iterator();
		while(it.hasNext()) {
			
			Parameter parameter = (Parameter)it.next();
			listArgs.add(parameter.getName());
			listTypes.add(getJavaName(((TeradataCatalogParameter)parameter).getJavaClassName(),parameter,parameter.getMode()));
			count++;
		}
		
		// Result-set parameters follow the routine parameters in the signature, each typed
		// java.sql.ResultSet[].
		int rpCount = attrib.getResultParameterCount();
		for(int i = 0; i < rpCount;i++) {
			listArgs.add(attrib.getResultSetParameter(i));
			listTypes.add("java.sql.ResultSet[]");
			count++;
		}
		
		String[] args = new String[listArgs.size()];
		String[] argTypes = new String[listTypes.size()];
		
		args = listArgs.toArray(args);
		argTypes = listTypes.toArray(argTypes);

		// The comment template sees the argument names, no exceptions and a void return.
		if (isAddComments()) {
			String comment = CodeGeneration.getMethodComment(
                    type.getCompilationUnit(),
					type.getTypeQualifiedName('.'),
                    methodName, args,
					new String[0],
					Signature.createTypeSignature("void", true),//$NON-NLS-1$
					null, LINE_DELIM);
			if (comment != null) {
				buf.append(comment);
				buf.append(LINE_DELIM);
			}
		}

	    // Example: method calc with IN a:Integer, mode-1 b:String and one result set rs, under SQL
	    // data access, gives "public static void calc( Integer a, String[] b, ResultSet[] rs)
	    // throws SQLException {".
	    buf.append("public static void " + methodName + "( ");//$NON-NLS-1$ //$NON-NLS-2$

	    for (int i = 0; i < args.length; i++) {
	      if (i != 0) {
	        buf.append(", ");//$NON-NLS-1$
	      }
	      // addImport registers the import and returns the name to write into the signature.
	      buf.append(imports.addImport(argTypes[i]));
	      buf.append(" " + args[i]);//$NON-NLS-1$
	    }
	    buf.append(") ");//$NON-NLS-1$

	    // Only routines whose data access is other than NO SQL declare SQLException.
	    if(!attrib.getDataAccess().equals(DataAccess.NO_SQL_LITERAL)) {
		    buf.append("throws " + imports.addImport("java.sql.SQLException"));//$NON-NLS-1$ //$NON-NLS-2$
		}
	    buf.append(" {");//$NON-NLS-1$
	    buf.append(LINE_DELIM);

	    String content = CodeGeneration.getMethodBodyContent(
                   type.getCompilationUnit(), 
	    		type.getTypeQualifiedName('.'), 
	    		methodName, false, 
	    		
	    		"", //bodyStatement comment 
	    		LINE_DELIM);//line delimiter

	    
	    if (content != null && content.length() != 0) {
			buf.append(content);
	    }
	    buf.append(LINE_DELIM);
	    
	    if(attrib.getJXSPTrace()) {
	    	
	    	// Trace label such as "MyClass.calc", passed to the template or written into the trace
	    	// call.
	    	String jxsp = getTypeName() + "." + methodName;
	    	String commentRPBuff = "";

		    if(!attrib.getDataAccess().equals(DataAccess.NO_SQL_LITERAL)) {
					
				ArrayList traceArgs = new ArrayList();

		    	// Only do when you have Results...
		    	//
				int rpCommentCount  = attrib.getResultParameterCount();
				for(int i = 0; i < rpCommentCount;i++) {
					commentRPBuff = commentRPBuff + "// TODO run query for '" + attrib.getResultSetParameter(i) + "'" +"\n" + "\n";
					count++;
				}
				
				imports.addImport("java.sql.Connection");
				imports.addImport("java.sql.DriverManager");

				traceArgs.add(jxsp); // JXSP
				traceArgs.add(commentRPBuff); // Execution block...
				
				try {
					String traceBody = JXSPGenerateBuild.resolveTemplate(basePlugin,"CreateJXSPTraceBody.txtjet", traceArgs);
					buf.append(traceBody);
				} catch (JXSPException e) {
					// A template failure becomes a CoreException with ERROR status, aborting
					// member creation before the method is added.
					throwCoreException(e.getMessage());
				}

	    	} else {
	    	
	    		// Only do when you have Results...
	    		//
				int rpCommentCount  = attrib.getResultParameterCount();
				for(int i = 0; i < rpCommentCount;i++) {
					commentRPBuff = commentRPBuff + "// TODO run query for '" + attrib.getResultSetParameter(i) + "'" +"\n" + "\n";
					count++;
				}
	    			
				buf.append(commentRPBuff);

	    		// This call names DEBUG_HEADER and trace, which are created further down only
	    		// because the trace flag is set here too.
	    		buf.append("trace(DEBUG_HEADER,System.currentTimeMillis(), \"" + jxsp +"\" );");
		    }
	    	
	    } else {
	    
	    
		    if(!attrib.getDataAccess().equals(DataAccess.NO_SQL_LITERAL)) {
				
		    	buf.append(imports.addImport("java.sql.Connection") + " con = null;");

				String connectionCodeBlock = 
					"con = " +imports.addImport("java.sql.DriverManager") + "." +
						"getConnection(" + 
							"\"jdbc:default:connection/charset=utf8\"); " + 
							
							LINE_DELIM+"\n";

				buf.append(connectionCodeBlock);
				
			}
		    
			// Only do when you have Results...
			int rpCommentCount  = attrib.getResultParameterCount();
			String commentRPBuff = "";
			for(int i = 0; i < rpCommentCount;i++) {
				commentRPBuff = commentRPBuff + "// TODO run query for '" + attrib.getResultSetParameter(i) + "'" +"\n" + "\n";
				count++;
			}
	    	
			buf.append(commentRPBuff);
				
		}
		
	    buf.append("}");//$NON-NLS-1$

	    // The assembled method is added to the type as one source string.
	    type.createMethod(buf.toString(), null, false, null);
	    
	    if(attrib.getJXSPTrace()) {
		    // force true lets these header fields replace existing fields of the same name.
		    type.createField("static private final String DEBUG_HEADER = \"DebugJXSP: \";", null, true, null);
		    type.createField("static private final String EXCEPTION_HEADER = \"ExceptionJXSP: \";", null, true, null);
		    
		    // DbsInfo is imported together with the trace members added below.
		    imports.addImport("com.pribedex.fnc.DbsInfo");
		    
		    try {
		    	ArrayList traceArgs = new ArrayList();
		    	
		    	// The templates get a single argument: "true" when comments are wanted, otherwise
		    	// an empty string.
		    	String addComments = "";
		    	if (isAddComments()) {
		    		addComments = "true";
		    	}
		    	
		    	traceArgs.add(addComments);
		    	
				String traceMethod = JXSPGenerateBuild.resolveTemplate(basePlugin,"CreateJXSPTraceMethod.txtjet", traceArgs);
				type.createMethod(traceMethod, null, false, null);
			} catch (JXSPException e) {
				throwCoreException(e.getMessage());
			}
		    try {
		    	ArrayList traceArgs = new ArrayList();
		    	
		    	String addComments = "";
		    	if (isAddComments()) {
		    		addComments = "true";
		    	}
		    	
		    	traceArgs.add(addComments);
		    	
				String traceMethod = JXSPGenerateBuild.resolveTemplate(basePlugin,"CreateJXSPExceptionTraceMethod.txtjet", traceArgs);
				type.createMethod(traceMethod, null, false, null);
			} catch (JXSPException e) {
				throwCoreException(e.getMessage());
			}
	    }

	    // The monitor may be null, so done is only called when one was supplied.
	    if (monitor != null) {
	      monitor.done();
	    }

	}

	/**
	 * Must be called before the type is created, since createTypeMembers reads this name.
	 */
	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}
	
	public String getFileName() {
	    // Workspace-relative full path of the resource this page creates or modifies.
	    return this.getModifiedResource().getFullPath().toString();
	}

	/**
	 * Copies each value only when it is non-null; the class reference is built from the attribute
	 * values just stored, so it needs both package and class.
	 */
	public void updateFileAttributes(JXSPAttributes attrib) {
		String typeName = getTypeName();
		IResource resource = getModifiedResource();
		String packageName = getPackageText();
		String path = null;
		if(resource != null) {
			 path = resource.getFullPath().toString();
		}
		
		if(typeName != null) {
			attrib.setClassName(typeName);
		}
		
		if(packageName != null) {
			attrib.setPackageName(packageName);
		}
		
		if(path != null) {
			attrib.setSourceLocation(path);
		}
		
		if(packageName != null && typeName != null) {
			attrib.setClassReference(attrib.getPackageName(), attrib.getClassName());
		}

	}

	/**
	 * IJXSPPage callbacks that this page leaves empty.
	 */
	public void updateStatus(String errorMessage) {
		
	}

	public void setChanged() {
		
	}

	public void updateDialogAttributes(JXSPAttributes attrib) {
		
	}

	/**
	 * Mode value 0 keeps the Java name as is; any other mode appends [], e.g. "java.lang.String"
	 * becomes "java.lang.String[]"; parameter is not read.
	 */
	public static  String getJavaName(String javaName,Parameter parameter,ParameterMode paramMode) {
		String name = javaName;
		if (0 == paramMode.getValue()) {
			return javaName;
		}
		name += "[]";
		return name;
	}
	
	public void reset() {
		// Clears type name and package while keeping both fields editable.
		setTypeName("", true);
		setPackageFragment(null,true);
	}
	/**
	 * Replaces the routine whose parameters are used for the generated method.
	 * 
	 * @param _routine
	 */
	void setRoutine(Routine _routine) {
		this.routine = _routine;
	}

	/**
	 * Wraps the message in an ERROR status under plugin id "JSXP" and throws it as a
	 * CoreException.
	 */
	private void throwCoreException(String message) throws CoreException {
		IStatus status = new Status(IStatus.ERROR, "JSXP", 0, message, null); //$NON-NLS-1$
		throw new CoreException(status);
	}
}
