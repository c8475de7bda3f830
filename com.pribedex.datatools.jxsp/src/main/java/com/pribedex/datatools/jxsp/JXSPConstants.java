/*
 * Holds shared, non-instantiable constants for JXSP and JUDF tooling: type tags with their version
 * numbers, help-context ids, folder and template file names, names of generated target files and
 * libraries, and fragments of Java source text. Several string values are meant to be joined with
 * others, so their leading or trailing spaces, slashes, quotes and brackets matter. The class
 * holds only static constants.
 */
package com.pribedex.datatools.jxsp;

/**
 *
 * The JXSPConstants is for defining common data constants
 *
 */
public final class JXSPConstants {

	/**
	 * The private constructor, together with the final class, means nothing can create or extend
	 * this class; members are reached only statically.
	 */
	private JXSPConstants() {
		// do nothing
	}

	public static final String TRUE = "true";

	/**
	 * Each type tag is paired with its own version number: JUDF goes with 13 and JXSP with 12.
	 */
	public static final String JUDF_TYPE = "JUDF";
	public static final int JUDF_VERSION = 13;
	
	public static final String JXSP_TYPE = "JXSP";
	public static final int JXSP_VERSION = 12;
	
	/**
	 * The value is null, so any check against it must use == or a null test; calling equals on
	 * this constant throws NullPointerException.
	 */
	public static final String STATUS_IS_VALID = null;
	
	public static final String JXSP_EXT = "jxsp";
	public static final String EDITOR_PANEL_HELP = "Panel";
	public static final String JRE_CONTAINER = "org.eclipse.jdt.internal.launching.JREContainer";
	
	// Control panel help ids
	public static final String CLASS_DEF_PANEL_HELP = "classDefiniton";
	/**
	 * Help ids are matched by their string values, so the spelling of a value counts, not the name
	 * of its constant.
	 */
	public static final String CLASS_CONNECTION_PANEL_HELP = "connection";
	public static final String CLASS_OPTIONS_PANEL_HELP = "options";
	public static final String CLASS_AGG_OPTIONS_PANEL_HELP = "aggoptions";
	public static final String CLASS_JAR_FILE_PANEL_HELP = "jarfiles";
	public static final String CLASS_RETURN_TYPE_HELP = "judfeditreturntype";
	public static final String CLASS_AGG_RETURN_TYPE_HELP = "judfeditaggreturntype";
	public static final String CLASS_TABLE_RETURN_TYPE_HELP = "judfeditreturntabletype";
	public static final String CLASSS_SQL_PANEL_HELP = "sql";
	public static final String SPECIFY_EDITOR_FILE_WIZARD_HELP = "specifyeditorfilewizard";
	public static final String USE_EXISTING_SRC_HELP = "useexistingfilewizard";
	public static final String SRC = "src";
	public static final String RETURN_TYPE_HELP = "returntype";
	public static final String AGG_RETURN_TYPE_HELP = "aggreturntype";
	public static final String TABLE_RETURN_TYPE_HELP = "tablereturntype";
	public static final String EDIT_TABLE_RETURN_TYPE_HELP = "edittablereturntype";
	public static final String EDIT_SCALAR_RETURN_TYPE_HELP = "editscalarreturntype";
	public static final String EDIT_AGGREGATE_RETURN_TYPE_HELP = "editaggreturntype";
	public static final String SELECT_RETURN_TYPE_HELP = "selectreturntype";
	public static final String SPECIFY_SOURCE_FILE_WIZARD_HELP = "specifysourcefilewizard";
	public static final String PARAMETER_SUMMARY_WIZARD_HELP = "parametersummarywizard";
	public static final String ANSWER_SET_WIZARD_HELP = "answersetwizard";
	public static final String JAR_WIZARD_HELP = "jarwizard";
	public static final String OPTIONS_WIZARD_HELP = "optionswizard";
	public static final String SQL_WIZARD_HELP = "sqlwizard";
	public static final String CONNECTION_WIZARD_HELP = "connectionwizard";
	/**
	 * The values differ from the constant names: "PanelWizard" and "EditPanelWizard".
	 */
	public static final String PARAMETER_WIZARD_HELP = "PanelWizard";
	public static final String PARAMETER_EDIT_WIZARD_HELP = "EditPanelWizard";
	
	public static final String VENDOR = "Teradata";
	public static final String JAR_ID = "JarId";
	public static final String JAR_FILE = "JarFile";
	
	/**
	 * Holds the same text as ANSWER_SETS, so the two constants can be used interchangeably.
	 */
	public static final String RESULT_SET_ARRRAY = "java.sql.ResultSet[]";
	
	// Folders
	public static final String SQL_DIR = "/sql";
	/**
	 * The two folder names start with "/" so they can be appended to an existing path, while
	 * TEMPLATES_DIR ends with "/" so a template name follows it, as in TEMPLATES_DIR +
	 * DROP_PROC_TEMPLATE giving "templates/DropProcSQL.txtjet".
	 */
	public static final String CONFIG_DIR = "/config";
	
	public static final String TEMPLATES_DIR = "templates/";
	
	// Source templates
	
	// Drop procedure template
	public static final String DROP_PROC_TEMPLATE = "DropProcSQL.txtjet";
	
	// Drop function template
	public static final String DROP_FUN_TEMPLATE = "DropFunSQL.txtjet";
	
	// Install Jar files template
	public static final String INSTALL_JAR_TEMPLATE = "InstallJarSQL.txtjet";	
	
	// JDBC properties template
	public static final String JDBC_PROP_TEMPLATE = "JDBCProp.txtjet";
	
	// build xml file
	public static final String BUILD_XML_TEMPLATE = "BuildJXSP.txtjet";
	
	// Remove additional jars template
	public static final String REMOVE_ADD_JARS_TEMPLATE = "RemoveAdditionalJarsSQL.txtjet";
	
	// Install additional jars template
	public static final String INSTALL_ADD_JARS_TEMPLATE = "InstallAdditionalJarsSQL.txtjet";
	
	// Alter Path template
	public static final String ALTER_PATH_TEMPLATE = "AlterPathSQL.txtjet";
	
	// Target file names
	public static final String CREATE_FILENAME = "Create.sql";
	/**
	 * These are names of the output files, as opposed to the template names above.
	 */
	public static final String DROP_FILENAME = "Drop.sql";
	public static final String REMOVE_JARS_FILENAME = "RemoveJars.sql";
	public static final String INSTALL_JARS_FILENAME = "InstallJars.sql";
	public static final String INSTALL_FILENAME = "Install.sql";
	public static final String ALTER_PATH_FILENAME = "AlterPath.sql";
	public static final String JDBC_PROP_FILENAME = "jdbc.properties";
	public static final String BUILD_XML_FILENAME = "build.xml";
	public static final String JAVFNC_LIB = "javFnc.jar";
	public static final String JDBC_LIB = "terajdbc4.jar";
	public static final String TGSS_LIB = "tdgssconfig.jar";
	
	// Java elements
	public static final String SQL_EXCEPTION = "java.sql.SQLException";
	public static final String THROWS = "throws";
	/**
	 * The returned name must stay in step with RETURN_VALUE_VAR, and the text already ends with
	 * its semicolon.
	 */
	public static final String RETURN_VALUE = "return returnValue;";
	public static final String RETURN_VALUE_VAR = "returnValue";
	public static final String PUBLIC_STATIC = "public static";
	public static final String VOID = "void";
	/**
	 * This is an opening fragment with two spaces before GenCtx; it ends at "implements", so an
	 * interface name has to be appended.
	 */
	public static final String GEN_CTX = "class  GenCtx implements";
	/**
	 * Ends with a newline, so the text that follows starts on its own line.
	 */
	public static final String CONSTRUCTOR_COMMENT = "// TODO Initialize to context object to maximum size\n";
	public static final String SERIALIZABLE = "java.io.Serializable";
	public static final String PROTECTED = "protected";
	public static final String PRIVATE = "private";
	/**
	 * Ends with an open parenthesis, so the parameter list and the closing bracket have to be
	 * appended.
	 */
	public static final String GEN_CTX_CONSTRUCTOR = "public GenCtx(";
	public static final String THIS = "this";
	/**
	 * A property name is appended to form a setter call on obj.
	 */
	public static final String OBJECT_SET = "obj.set";
	public static final String TBL = "com.pribedex.fnc.Tbl";
	public static final String IO_EXCEPTION =  "java.io.IOException";
	public static final String CONTEXT_ARRAY = "Context[]";
	public static final String PHASE = "Phase";
	
	public static final String CONTEXT_PARAM = "context";
	public static final String PHASE_PARAM = "phase";
	
	/**
	 * The dot is part of the value, so a class name plus this suffix gives a file name such as
	 * "Foo.java".
	 */
	public static final String JAVA_SUFIX = ".java";
	public static final String CONTEXT_IMPORT = "com.pribedex.fnc.Context";
	public static final String PHASE_IMPORT = "com.pribedex.fnc.Phase";
	public static final String CLASS = "class";
	public static final String STORAGE = "Storage";
	public static final String IMPLEMENTS = "implements";

	// Templates
	public static final String PHASE_TEMPLATE = "PhaseTemplate.txtjet";
	public static final String PHASEEX_TEMPLATE = "PhaseExTemplate.txtjet";
	public static final String PHASEEX_SUM_TEMPLATE = "PhaseExSumTemplate.txtjet";
	public static final String GETTER_TEMPLATE = "CreateGetter.txtjet";
	public static final String SETTER_TEMPLATE = "CreateSetter.txtjet";
	public static final String STORAGE_TEMPLATE = "StorageTemplate.txtjet";
	public static final String PUBLIC = "public";
	/**
	 * Appended to a class name to name its storage class, for example "Sum" becomes "SumStor".
	 */
	public static final String STORAGE_CLASS_SUFFIX = "Stor";
	public static final String CREATE_CONTEXT_COMMENTS_TEMPLATE = "CreateContextComments.txtjet";
	public static final String CREATE_STORAGE_COMMENTS_TEMPLATE = "CreateStorageComments.txtjet";
	public static final String CONTEXT_CONSTRUCTOR_COMMENTS_TEMPLATE = "ContextConstructorComments.txtjet";
	public static final String TRACEOBJ_PACKAGE = "com.pribedex.fnc.TraceObj";
	public static final String DBSINFO_PACKAGE = "com.pribedex.fnc.DbsInfo";	
	public static final String TRACE_TEMPLATE = "CreateTraceMethod.txtjet";
	/**
	 * Starts with a space and uses the returnValue variable, so it only fits code that declares a
	 * variable named as RETURN_VALUE_VAR.
	 */
	public static final String SHOW_TRACE_RETURN_VALUE = " trace(\"Return Value =\" + returnValue);"; //$NON-NLS-1$
	/**
	 * The JAVA type name for a result set array
	 */
	public static final String ANSWER_SETS = "java.sql.ResultSet[]";
	/**
	 * Same text as SQL_EXCEPTION.
	 */
	public static final String SQLEXCEPTION = "java.sql.SQLException";
	/**
	 * Opens a single-quoted name; whoever appends to it must add the name and the closing quote.
	 */
	public static final String TODO_QUERY = "// TODO run query for '";
	public static final String SQL_CONNECTION = "java.sql.Connection";
	public static final String DRIVER_MANAGER = "java.sql.DriverManager";
	public static final String TRACE_BODY = "CreateJXSPTraceBody.txtjet";
	/**
	 * Ends inside an open string literal and uses the DEBUG_HEADER field that DEBUG_HEADER
	 * declares; callers append the message, a closing quote, a parenthesis and a semicolon.
	 */
	public static final String CALL_TRACE = "trace(DEBUG_HEADER,System.currentTimeMillis(), \"";
	/**
	 * CON_EQUALS + DRIVER_MANAGER + GET_CONNECTION gives "con =
	 * java.sql.DriverManager.getConnection("jdbc:default:connection/charset=utf8"); ".
	 */
	public static final String CON_EQUALS_NULL = " con = null;";
	public static final String CON_EQUALS = "con = ";
	public static final String GET_CONNECTION = ".getConnection(\"jdbc:default:connection/charset=utf8\"); ";
	/**
	 * Both headers are complete field declarations, each ending in its own semicolon.
	 */
	public static final String DEBUG_HEADER = "static private final String DEBUG_HEADER = \"DebugJXSP: \";";
	public static final String EXCEPTION_HEADER = "static private final String EXCEPTION_HEADER = \"ExceptionJXSP: \";";
	public static final String TRACE_METHOD = "CreateJXSPTraceMethod.txtjet";
	public static final String TRACE_EXCEPTION = "CreateJXSPExceptionTraceMethod.txtjet";
	
}
