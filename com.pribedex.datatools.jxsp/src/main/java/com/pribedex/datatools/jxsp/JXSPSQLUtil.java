/*
 * Static helpers that install JAR files into the database through DialogDAO and move Java stored
 * procedure and Java UDF definitions between a JXSPAttributes form model and the EMF SQL catalog
 * model. An install installs the main JAR, then each additional JAR, and then sets the main JAR's
 * Java path to the list of the additional ids; an install failure with database error code 7971
 * becomes a replace once the user confirms in a dialog. createRoutine, createUDF and
 * updateRoutineParameters build catalog parameters from attribute indexes through
 * getDataTypeDefinition. updateParamAttributes and the update/apply methods copy catalog types
 * back into the attributes, so each type field must use the same attribute slot in both
 * directions. Several methods open JFace dialogs to confirm a step or report an error.
 */
package com.pribedex.datatools.jxsp;

import com.pribedex.datatools.dao.CatalogDAO;
import com.pribedex.datatools.dao.DatatoolsDAOFactoryGenerator;
import com.pribedex.datatools.dao.DialogDAO;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogParameter;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogProcedure;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogSchema;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogUserDefinedFunction;
import com.pribedex.datatools.dtp.connectivity.db.teradata.TeradataJDBCConnection;
import com.pribedex.datatools.dtp.dialogs.NotCalledFromUIThreadException;
import com.pribedex.datatools.dtp.dialogs.TeradataSQLExceptionDialog;
import com.pribedex.datatools.sqldev.dialogs.createtable.options.CharsetUtils;
import com.pribedex.datatools.util.dao.DAOException;
import com.pribedex.datatools.util.dao.DAOFactory;
import com.pribedex.datatools.util.db.DBAccess;
import com.pribedex.datatools.util.db.DBAccessException;
import com.pribedex.datatools.util.db.QueryRunner;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.internal.core.definition.DatabaseDefinitionRegistryImpl;
import org.eclipse.datatools.modelbase.sql.datatypes.BinaryStringDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.CharacterSet;
import org.eclipse.datatools.modelbase.sql.datatypes.CharacterStringDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.FixedPrecisionDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.IntervalDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.IntervalQualifierType;
import org.eclipse.datatools.modelbase.sql.datatypes.PredefinedDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.PrimitiveType;
import org.eclipse.datatools.modelbase.sql.datatypes.SQLDataTypesFactory;
import org.eclipse.datatools.modelbase.sql.datatypes.TimeDataType;
import org.eclipse.datatools.modelbase.sql.routines.Parameter;
import org.eclipse.datatools.modelbase.sql.routines.ParameterMode;
import org.eclipse.datatools.modelbase.sql.routines.Routine;
import org.eclipse.datatools.modelbase.sql.routines.SQLRoutinesFactory;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EAnnotation;
import org.eclipse.jface.dialogs.MessageDialog;

/**
 * Has no instance state; every member is static and shares only the logger and the constants
 * below.
 */
public final class JXSPSQLUtil {
	private static Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.jxsp");
	/**
	 * Candidate delimiters that getJarDelim tries in this order; the first one absent from a JAR
	 * file name is placed between the "cj" prefix and the name when a JAR is installed or
	 * replaced.
	 */
	final static String[] jarDelim = new String[] { "!", "@", "$", "%", "^", "&", "(", ")", "_", "+", "1", "2", "3",
			"4", "5", "6", "7", "8", "9", "0", "<", ">", "?", "a", "b", "c", "d", "e", "f", "g", "h", "j", "k", "l",
			"m", "n", "o", "p", "q", "r", "s", "t", "w", "v", "u", "x", "y", "z" };
	/**
	 * Used by getAPOSTROPHEName to double single quotes inside names.
	 */
	private final static String APOSTROPHE = "'";
	/**
	 * Used by getQuotedName both to double embedded double quotes and to wrap the whole name.
	 */
	private final static String QUOTE = "\"";

	private JXSPSQLUtil() {
	}

	/**
	 * Looks the DAO up in the shared factory by its interface name and casts the result, so the
	 * factory must return a DialogDAO for that key.
	 */
	private static DialogDAO getDialogDAO(Connection connection)
			throws DAOException {
		DAOFactory daoFactory = DatatoolsDAOFactoryGenerator.getDAOFactory();
		DialogDAO dao = (DialogDAO) daoFactory
				.getDAO("com.pribedex.datatools.dao.DialogDAO"); //$NON-NLS-1$

		// Binds the DAO to the caller's connection; every DialogDAO call below runs on that
		// connection.
		dao.init(connection, null);
		return dao;
	}

	/**
	 * Same lookup-and-init pattern as getDialogDAO, but for catalog queries such as the session's
	 * default database.
	 */
	private static CatalogDAO getCatalogDAO(Connection connection)
			throws DAOException {
		DAOFactory daoFactory = DatatoolsDAOFactoryGenerator.getDAOFactory();
		CatalogDAO dao = (CatalogDAO) daoFactory.getDAO("com.pribedex.datatools.dao.CatalogDAO"); //$NON-NLS-1$

		dao.init(connection, null);
		return dao;
	}

	/**
	 * Returns true when the JAR was installed or replaced, and false only when the replace dialog
	 * was declined. The SQL-side name is "cj" + delimiter + jarName; for "a!b.jar" the delimiter
	 * is "@" because "!" occurs in the name, giving "cja!b.jar" with "@" between "cj" and "a".
	 */
	public static boolean installJar(Connection con, String jarName, String jarId, String jarlocation,
			String selectedSchema) throws DAOException {
		boolean returnFlag = false;
		DialogDAO dao = JXSPSQLUtil.getDialogDAO(con);
		try {

			dao.installJxspJar(jarId, "cj" + getJarDelim(jarName) + jarName, jarlocation, selectedSchema);
			returnFlag = true;
		} catch (DAOException e) {
			// The DAO wraps the driver failure, so the SQL error code is read from the cause.
			Throwable th = e.getCause();
			// Only error code 7971 is retried as a replace; every other failure is logged and
			// rethrown unchanged.
			if (th instanceof SQLException && ((SQLException) th).getErrorCode() == 7971) {
				returnFlag = JXSPSQLUtil.replaceJar(con, jarName, jarId, jarlocation, selectedSchema);
			} else {
				logger.error("DTS0603 Error installing JAR");
				throw e;
			}
		}
		return returnFlag;
	}

	@SuppressWarnings("deprecation")
	public static boolean replaceJar(Connection con, String jarName, String jarId, String jarLocation,
			String selectedSchema) throws DAOException {

		// The dialog has two buttons, and only index 0 (the first button, also the default) leads
		// to the replace.
		MessageDialog dialog = new MessageDialog(null, Messages.JXSPSQLUtil_1, null, Messages.JXSPSQLUtil_3
				+ jarName + Messages.JXSPSQLUtil_55, MessageDialog.QUESTION, new String[] {
				Messages.JXSPSQLUtil_4,
				Messages.JXSPSQLUtil_56}, 0);
		// The DAO is initialised before the dialog opens, so a DAO failure is thrown before the
		// user is asked anything.
		DialogDAO dao = JXSPSQLUtil.getDialogDAO(con);
		// Blocks until the user picks a button or closes the dialog; closing without a button
		// yields a value other than 0, which counts as declining.
		int result = dialog.open();
		if (result == 0) {
			// Uses the same "cj" + delimiter + name form as installJar, so the replacement gets
			// the same SQL-side name as the failed install.
			dao.replaceJxspJar(jarId, "cj" + getJarDelim(jarName) + jarName, jarLocation, selectedSchema);
		}
		if (result == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Sets the Java path of the JAR with this id in the given schema; installJar passes the list
	 * of additional JAR ids built from the form.
	 */
	public static void alterPath(Connection con, String jarName, String newPath, String selectedSchema)
			throws DAOException {
		DialogDAO dao = JXSPSQLUtil.getDialogDAO(con);
		dao.alterJxspJavaPath(jarName, newPath, selectedSchema);

	}

	/**
	 * Installs the form's main JAR and then its additional JARs into the schema, all on the raw
	 * JDBC connection behind the wrapper. The main JAR id and every additional id pass through
	 * jarValidator.getSqlName, so the ids sent to the database are the validator's output rather
	 * than the raw names.
	 */
	public static void installJar(TeradataJDBCConnection teradataConnection, Schema schema,
			JXSPJarValidator jarValidator, JXSPAttributes attrib) throws DAOException {
		String jarName = attrib.getJarFileName();
		String mainJarID = attrib.getJarName();
		mainJarID = jarValidator.getSqlName(mainJarID);
		boolean jarInstalled = false;
		Connection con = null;
		String selectSchema = schema.getName();
		con = (Connection) teradataConnection.getRawConnection();
		try {
			// The main JAR's location comes from JXSPJavaUtil.getResource with the whole attribute
			// set.
			jarInstalled = installJar(con, jarName, mainJarID, JXSPJavaUtil.getResource(attrib), selectSchema);
		} catch (Exception e) {
			logger.error("DTS0603: Error installing JAR", e);
			throw new DAOException(e.toString());
		}
		// Additional JARs and the path change happen only after the main JAR was installed or
		// replaced; a declined replace skips them.
		if (jarInstalled) {
			int count = attrib.getAdditionalJarCount();
			StringBuffer buffer = new StringBuffer(""); //$NON-NLS-1$
			for (int i = 0; i < count; i++) {
				// Backslashes become slashes first so pathOnly and getJarName can split on "/";
				// for "libs\\x.jar" the location is "libs", the name "x.jar" and the id "x",
				// assuming getSqlName leaves it as is.
				jarName = formatJar(attrib.getAdditionalJar(i));
				String location = pathOnly(jarName);
				jarName = JXSPSQLUtil.getJarName(jarName);
				String jarID = JXSPSQLUtil.getJarId(jarName);
				jarID = jarValidator.getSqlName(jarID);
				// Exceptions from these installs are not wrapped and propagate as DAOException; a
				// failure stops the loop before alterPath runs.
				installJar(con, jarName, jarID, location, selectSchema);
				// Each id adds one "(*,id)" entry; with ids x and y the path becomes "(*,x)(*,y)".
				buffer.append("(*," + jarID + ")"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			buffer.append(""); //$NON-NLS-1$
			// Runs even when there are no additional JARs, in which case the path is the empty
			// buffer.
			JXSPSQLUtil.alterPath(con, mainJarID, buffer.toString(), selectSchema);
		}
	}

	/**
	 * Converts Windows separators so later splitting needs to handle only "/"; for
	 * "C:\\lib\\a.jar" it returns "C:/lib/a.jar".
	 */
	public static String formatJar(String jarName) {
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < jarName.length(); i++) {
			char c = jarName.charAt(i);
			if (c == '\\') {
				c = '/';
			}
			buffer.append(c);
		}
		return buffer.toString();
	}

	/**
	 * Expects at least one "/" in the name; returns everything before the last one, so
	 * "lib/x/a.jar" gives "lib/x" without the trailing slash.
	 */
	static String pathOnly(String jarName) {
		int index = jarName.lastIndexOf("/"); //$NON-NLS-1$
		return jarName.substring(0, index);
	}

	/**
	 * Returns the text after the last "/", or after the last "\\" when no "/" exists; a name with
	 * neither comes back whole, as lastIndexOf gives -1 and substring(0) follows.
	 */
	public static String getJarName(String jarName) {
		int index = jarName.lastIndexOf("/"); //$NON-NLS-1$
		if (index == -1) {
			index = jarName.lastIndexOf("\\"); //$NON-NLS-1$
		}
		return jarName.substring(index + 1);
	}

	/**
	 * Drops the last "." and everything after it, so "util.v2.jar" becomes "util.v2"; the name is
	 * expected to contain a dot.
	 */
	public static String getJarId(String jarName) {
		int index = jarName.lastIndexOf("."); //$NON-NLS-1$
		return jarName.substring(0, index);
	}

	@SuppressWarnings("rawtypes")
	public static TeradataCatalogProcedure doesProcedureExist(Schema schema, String procedureName) {
		TeradataCatalogProcedure returnValue = null;
		// This first fetch sits inside a try so a failure while loading the procedure list is only
		// logged; the fetch below is not guarded.
		try {
			schema.getProcedures();

		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}

		EList procedures = schema.getProcedures();
		if (procedures == null) {
			return returnValue;
		}
		TeradataCatalogProcedure storedProcedure = null;
		for (int i = 0; i < procedures.size(); i++) {
			Object obj = procedures.get(i);
			if (obj instanceof TeradataCatalogProcedure) {
				storedProcedure = (TeradataCatalogProcedure) procedures.get(i);
				if (storedProcedure.getName().equalsIgnoreCase(procedureName)) {
					returnValue = storedProcedure;
					break;
				}
			}
		}
		return returnValue;
	}

	@SuppressWarnings({"rawtypes" })
	public static TeradataCatalogUserDefinedFunction doesUDFExist(Schema schema, String udfName,
			TeradataCatalogUserDefinedFunction currentUDF) {
		TeradataCatalogUserDefinedFunction returnValue = null;

		EList udFs = schema.getUDFs();
		if (udFs == null) {
			return returnValue;
		}
		TeradataCatalogUserDefinedFunction udf = null;
		for (int i = 0; i < udFs.size(); i++) {
			Object obj = udFs.get(i);
			if (obj instanceof TeradataCatalogUserDefinedFunction) {
				udf = (TeradataCatalogUserDefinedFunction) udFs.get(i);
				if (udf.getName() != null && udf.getName().equalsIgnoreCase(udfName)) {
					// Finding the UDF being edited ends the search with null, so a routine never
					// counts as a clash with itself; for an edited UDF named "F" looked up as "f",
					// the result is null.
					if (currentUDF != null && currentUDF == udf) {
						break;
					}
					returnValue = udf;
					break;
				}
			}
		}
		return returnValue;
	}

	/**
	 * Looks for any UDF with this name, with no routine excluded.
	 */
	public static TeradataCatalogUserDefinedFunction doesUDFExist(Schema schema, String udfName) {
		return doesUDFExist(schema, udfName, null);
	}

	/**
	 * Returns true when the JAR catalog table has a row whose trimmed JARNAME equals the
	 * upper-cased jarId, searched with the schema set as the session's default database. Failures
	 * return false: a query error is only logged, and an SQLException is logged and shown in an
	 * error dialog when called on the UI thread.
	 */
	public static boolean jarIDExist(IJXSPConnect jconnect, Schema schema, String jarId) {

		boolean returnValue = false;
		Database database = schema.getDatabase();

		String stmt = "SELECT TRIM(JARNAME) " + " FROM SQLJ.JARS WHERE   TRIM(JARNAME)=?"; //$NON-NLS-1$ //$NON-NLS-2$
		logger.debug("Column: loadIdentity: Query = " + stmt); //$NON-NLS-1$

		// The schema must be a catalog schema object that carries its own connection; the cast
		// fails for any other Schema type.
		Connection con = ((TeradataCatalogSchema) schema).getConnection();
		// Read before the switch below so the session can be returned to its previous default
		// database afterwards.
		String defaultDB = getDefaultDB(con);
		try {
			Statement stmt1 = con.createStatement();
			try {
				// Makes the schema the session's default database, using the quoted and escaped
				// form from changeUserSQL.
				stmt1.executeUpdate(JXSPSQLUtil.changeUserSQL(schema.getName()));
				String[] queries = new String[] { stmt };
				DBAccess dbAccess = new DBAccess();
				dbAccess.setConnection(con);
				QueryRunner runner = new QueryRunner(queries, dbAccess);
				List<Map<String, Object>> resultMap;
				try {
					// The id is upper-cased before binding, so the comparison is against the
					// upper-case form of the name.
					String[] params = { jarId.toUpperCase()};
					resultMap = runner.executeListQuery(params);
					logger.debug("Number of Column Identity rows in result map = " + resultMap.size()); //$NON-NLS-1$
					// Any returned row means the JAR id is taken.
					returnValue = resultMap.size() > 0;
				} catch (DBAccessException dbe) {
					logger.error(dbe.getMessage(), dbe);
				} finally {
					// The finally block always closes the query and then restores the default
					// database, unless getDefaultDB could not read it and returned null.
					runner.closeSQL();
					if (defaultDB != null) {
						stmt1.executeUpdate(JXSPSQLUtil.changeUserSQL(defaultDB));
					}
				}
			} finally {
				// Closed in an outer finally so the statement is released even when the switch or
				// the restore throws.
				stmt1.close();
			}
		} catch (SQLException sqle) {
			logger.error(sqle.getMessage(), sqle);
			try {
				// The exception dialog is given the schema's database before it opens; a
				// NotCalledFromUIThreadException from it is only logged.
				TeradataSQLExceptionDialog dialog = new TeradataSQLExceptionDialog(sqle.getMessage());

				dialog.setDatabase(database);
				dialog.open();
			} catch (NotCalledFromUIThreadException e) {
				logger.error("NotCalledFromUIThreadException", e); //$NON-NLS-1$
			}
		}
		return returnValue;
	}

	/**
	 * Builds a new EMF procedure named after the form's method, with one catalog parameter per
	 * form parameter index in order.
	 */
	public static Routine createRoutine(JXSPAttributes attrib) {
		Routine newRoutine = null;
		newRoutine = SQLRoutinesFactory.eINSTANCE.createProcedure();
		newRoutine.setName(attrib.getStoredProcedureMethod());

		int count = attrib.getParamCount();
		for (int i = 0; i < count; i++) {
			TeradataCatalogParameter newParameter = new TeradataCatalogParameter();
			// getDataTypeDefinition throws a RuntimeException for an SQL type name it does not
			// know, which aborts building the routine.
			newParameter.setDataType(JXSPSQLUtil.getDataTypeDefinition(attrib, i));
			newParameter.setName(attrib.getParamNameType(i));
			newParameter.setJavaClassName(attrib.getParamJavaType(i));
			// getParameterMode yields null for a mode string other than IN, OUT or INOUT, and that
			// null becomes the parameter's mode.
			newParameter.setMode(getParameterMode(attrib.getParamMode(i)));
			newParameter.setNullable(attrib.getParamIsNullable(i));
			newParameter.setName(attrib.getParamNameType(i));
			newRoutine.getParameters().add(newParameter);
			// Set inside the loop, so a routine with no parameters keeps its default deterministic
			// flag.
			newRoutine.setDeterministic(true);
		}
		return newRoutine;
	}

	@SuppressWarnings("unchecked")
	public static TeradataCatalogUserDefinedFunction createUDF(JXSPAttributes attrib, Schema schema) {
		TeradataCatalogUserDefinedFunction newRoutine = null;
		newRoutine = new TeradataCatalogUserDefinedFunction();
		newRoutine.setName(attrib.getStoredProcedureMethod());
		newRoutine.setSchema(schema);
		if (schema != null) {
			int count = attrib.getParamCount();
			for (int i = 0; i < count; i++) {
				// The exists flag is cleared while each parameter is added and then restored, so
				// it ends with the value it had before.
				boolean exists = newRoutine.getExists();
				newRoutine.setExists(false);

				TeradataCatalogParameter newParameter = new TeradataCatalogParameter();
				newParameter.setDataType(JXSPSQLUtil.getDataTypeDefinition(attrib, i));
				newParameter.setName(attrib.getParamNameType(i));
				newParameter.setJavaClassName(attrib.getParamJavaType(i));
				newParameter.setMode(getParameterMode(attrib.getParamMode(i)));
				newParameter.setNullable(attrib.getParamIsNullable(i));
				newParameter.setName(attrib.getParamNameType(i));
				newRoutine.getParameters().add(newParameter);
				newRoutine.setDeterministic(true);

				newRoutine.setExists(exists);
			}
			if (count == 0) {
				newRoutine.getParameters();
			}
			// getJUDFType must not be null here; "Table" selects a return table built for the
			// schema's database definition, found through the registry.
			if (attrib.getJUDFType().equals("Table")) { //$NON-NLS-1$

				DatabaseDefinition databaseDefinition = DatabaseDefinitionRegistryImpl.INSTANCE.getDefinition(schema
						.getDatabase());
				newRoutine.setReturnTable(JUDFTableUtil.createTable(databaseDefinition, attrib));

			} else if (attrib.getReturnJavaType() != null) {
				TeradataCatalogParameter returnParameter = new TeradataCatalogParameter();
				returnParameter.setDataType(JXSPSQLUtil.getReturnDataTypeDefinition(attrib));
				returnParameter.setName(attrib.getReturnParamNameType());
				returnParameter.setJavaClassName(attrib.getReturnJavaType());
				returnParameter.setNullable(attrib.getReturnParamIsNullable());
				newRoutine.setReturnScalar(returnParameter);
				newRoutine.setSpecificName(attrib.getStoredProcedureMethod());
			}
			// Marks the parameters as loaded in both branches, so the UDF is treated as fully
			// built from the form.
			newRoutine.setParametersLoaded(true);
		} else {

			newRoutine.setParametersLoaded(true);
		}
		return newRoutine;
	}

	/**
	 * Replaces the routine's parameters with fresh ones built from the form, in form index order;
	 * for a UDF it also replaces the return table or the scalar return.
	 */
	public static void updateRoutineParameters(JXSPAttributes attrib, Routine routine, DatabaseDefinition dbDef) {
		routine.getParameters().clear();
		int count = attrib.getParamCount();
		for (int i = 0; i < count; i++) {
			TeradataCatalogParameter newParameter = new TeradataCatalogParameter();
			newParameter.setDataType(JXSPSQLUtil.getDataTypeDefinition(attrib, i));
			newParameter.setName(attrib.getParamNameType(i));
			newParameter.setJavaClassName(attrib.getParamJavaType(i));
			newParameter.setMode(getParameterMode(attrib.getParamMode(i)));
			newParameter.setNullable(attrib.getParamIsNullable(i));
			newParameter.setName(attrib.getParamNameType(i));
			routine.getParameters().add(newParameter);
		}
		if (routine instanceof TeradataCatalogUserDefinedFunction) {
			if (attrib.getJUDFType().equals("Table")) { //$NON-NLS-1$
				// The old return table is detached from its schema before a new one is built, so
				// the replaced table no longer belongs to that schema.
				if (((TeradataCatalogUserDefinedFunction) routine).getReturnTable() != null) {
					((TeradataCatalogUserDefinedFunction) routine).getReturnTable().setSchema(null);
				}
				((TeradataCatalogUserDefinedFunction) routine).setReturnTable(JUDFTableUtil
						.createTable(dbDef, attrib));
			} else {
				// Any non-"Table" UDF type gets a scalar return built from the form, even when no
				// return Java type is set; unlike createUDF, no name is set on it.
				TeradataCatalogParameter returnParameter = new TeradataCatalogParameter();
				returnParameter.setDataType(JXSPSQLUtil.getReturnDataTypeDefinition(attrib));
				returnParameter.setJavaClassName(attrib.getReturnJavaType());
				returnParameter.setNullable(attrib.getReturnParamIsNullable());
				((TeradataCatalogUserDefinedFunction) routine).setReturnScalar(returnParameter);
			}
		}
	}

	/**
	 * Copies the routine back into the form: parameters first, then the return table or scalar
	 * return for UDFs. Each parameter must be a catalog parameter whose data type is a
	 * PredefinedDataType, because both casts below are unchecked.
	 */
	public static void updateParamAttributes(JXSPAttributes attrib, Routine routine,
			DatabaseDefinition databaseDefinition, boolean edit) {
		// Clears the form's existing parameter entries first so stale entries from a longer list
		// do not survive.
		attrib.clearParmeters(0);

		EList parameters = routine.getParameters();
		int count = 0;
		// count is both the form index being written and, when the loop ends, the number of
		// parameters copied.
		for (Iterator it = parameters.iterator(); it.hasNext(); count++) {
			Parameter parameter = (Parameter) it.next();
			attrib.setParamName(count, parameter.getName());
			attrib.setParamJavaType(count, ((TeradataCatalogParameter) parameter).getJavaClassName());
			String parameterType = parameter.getDataType().getName();
			attrib.setParamSQLType(count, parameterType);

			ParameterMode paramMode = parameter.getMode();
			// The mode's literal is stored, which getParameterMode maps back when the routine is
			// rebuilt.
			attrib.setParamMode(count, paramMode.getLiteral());

			boolean isNullable = ((TeradataCatalogParameter) parameter).isNullable();
			attrib.setParamIsNullable(count, isNullable);

			PredefinedDataType dataType = (PredefinedDataType) parameter.getDataType();

			updateDataTypeAttributes(attrib, dataType, count);
		}
		// Set only after the loop; for an empty parameter list the count is 0.
		attrib.setParamCount(count);
		if (routine instanceof TeradataCatalogUserDefinedFunction) {
			if (attrib.getJUDFType().equals("Table")) { //$NON-NLS-1$
				// The edit flag is passed on to JUDFTableUtil unchanged.
				JUDFTableUtil.updateTableAttributes(attrib, ((TeradataCatalogUserDefinedFunction) routine)
						.getReturnTable(), databaseDefinition, edit);

			} else {
				Parameter parameter = ((TeradataCatalogUserDefinedFunction) routine).getReturnScalar();
				// A UDF without a scalar return leaves the form's return fields as they were.
				if (parameter != null) {
					attrib.setReturnJavaTypeFromParams(((TeradataCatalogParameter) parameter).getJavaClassName());
					String parameterType = parameter.getDataType().getName();
					attrib.setReturnParamSQLType(parameterType);
					boolean isNullable = ((TeradataCatalogParameter) parameter).isNullable();
					attrib.setReturnParamIsNullable(isNullable);
					PredefinedDataType dataType = (PredefinedDataType) parameter.getDataType();
					updateReturnDataTypeAttributes(attrib, dataType);
				}
			}
		}
	}

	@SuppressWarnings("rawtypes")
	public static void updateDataTypeAttributes(JXSPAttributes attrib, PredefinedDataType dataType, int count) {
		if ((dataType instanceof CharacterStringDataType)) {
			// CLOB and plain character types share one class and are told apart by primitive type;
			// the two apply methods write the same fields.
			if (dataType.getPrimitiveType().equals(PrimitiveType.CHARACTER_LARGE_OBJECT_LITERAL)) {
				applyClobTypeValues(attrib, count, (CharacterStringDataType) dataType);
			} else {
				applyCharTypeValues(attrib, count, (CharacterStringDataType) dataType);
			}
		} else if ((dataType instanceof BinaryStringDataType)) {
			if (dataType.getPrimitiveType().equals(PrimitiveType.BINARY_LARGE_OBJECT_LITERAL)) {
				applyBlobTypeValues(attrib, count, (BinaryStringDataType) dataType);
			} else {
				applyBinaryValue(attrib, count, (BinaryStringDataType) dataType);
			}
		} else if ((dataType instanceof FixedPrecisionDataType)) {
			applyDecimalTypeValues(attrib, count, (FixedPrecisionDataType) dataType);
		} else if ((dataType instanceof TimeDataType)) {
			applyTimeTypeValues(attrib, count, (TimeDataType) dataType);
		} else if ((dataType instanceof IntervalDataType)) {
			applyIntervalTypeValues(attrib, count, (IntervalDataType) dataType);
		}
	}

	@SuppressWarnings("rawtypes")
	public static void updateReturnDataTypeAttributes(JXSPAttributes attrib, PredefinedDataType dataType) {
		if ((dataType instanceof CharacterStringDataType)) {
			if (dataType.getPrimitiveType().equals(PrimitiveType.CHARACTER_LARGE_OBJECT_LITERAL)) {
				applyReturnClobTypeValues(attrib, (CharacterStringDataType) dataType);
			} else {
				applyReturnCharTypeValues(attrib, (CharacterStringDataType) dataType);
			}
		} else if ((dataType instanceof BinaryStringDataType)) {
			if (dataType.getPrimitiveType().equals(PrimitiveType.BINARY_LARGE_OBJECT_LITERAL)) {
				applyReturnBlobTypeValues(attrib, (BinaryStringDataType) dataType);
			} else {
				applyReturnBinaryValue(attrib, (BinaryStringDataType) dataType);
			}
		} else if ((dataType instanceof FixedPrecisionDataType)) {
			applyReturnDecimalTypeValues(attrib, (FixedPrecisionDataType) dataType);
		} else if ((dataType instanceof TimeDataType)) {
			applyReturnTimeTypeValues(attrib, (TimeDataType) dataType);
		} else if ((dataType instanceof IntervalDataType)) {
			applyReturnIntervalTypeValues(attrib, (IntervalDataType) dataType);
		}
	}

	/**
	 * Writes the same slots that setIntervalOptions reads, so a round trip keeps the interval
	 * intact. The fractional-seconds precision shares the precision slot used for DECIMAL, and
	 * both qualifiers must be non-null because their names are read.
	 */
	public static void applyIntervalTypeValues(JXSPAttributes attrib, int count, IntervalDataType dataType) {
		attrib.setParamLeadingPrecision(count, dataType.getLeadingFieldPrecision());
		attrib.setParamTrailingPrecision(count, dataType.getTrailingFieldPrecision());
		attrib.setParamPrecision(count, dataType.getFractionalSecondsPrecision());
		attrib.setParamLeadingQualifier(count, dataType.getLeadingQualifier().getName());
		attrib.setParamTrailingQualifier(count, dataType.getTrailingQualifier().getName());
	}

	/**
	 * Return-value counterpart of applyIntervalTypeValues, using the same slots.
	 */
	public static void applyReturnIntervalTypeValues(JXSPAttributes attrib, IntervalDataType dataType) {
		attrib.setReturnParamLeadingPrecision(dataType.getLeadingFieldPrecision());
		attrib.setReturnParamTrailingPrecision(dataType.getTrailingFieldPrecision());
		attrib.setReturnParamPrecision(dataType.getFractionalSecondsPrecision());
		attrib.setReturnParamLeadingQualifier(dataType.getLeadingQualifier().getName());
		attrib.setReturnParamTrailingQualifier(dataType.getTrailingQualifier().getName());
	}

	/**
	 * BYTE and VARBYTE keep only their length.
	 */
	public static void applyBinaryValue(JXSPAttributes attrib, int count, BinaryStringDataType dataType) {
		attrib.setParamTypeLength(count, dataType.getLength());
	}

	public static void applyReturnBinaryValue(JXSPAttributes attrib, BinaryStringDataType dataType) {
		attrib.setReturnParamTypeLength(dataType.getLength());
	}

	/**
	 * Fractional-seconds precision is stored in the type length slot, which is where
	 * setTimeOptions reads it back from; TIME(6) leaves 6 in the length.
	 */
	public static void applyTimeTypeValues(JXSPAttributes attrib, int count, TimeDataType dataType) {
		attrib.setParamTypeLength(count, dataType.getFractionalSecondsPrecision());
	}

	public static void applyReturnTimeTypeValues(JXSPAttributes attrib, TimeDataType dataType) {
		attrib.setReturnParamTypeLength(dataType.getFractionalSecondsPrecision());
	}

	/**
	 * Precision and scale go to their own slots; DECIMAL(10,2) stores precision 10 and scale 2.
	 */
	public static void applyDecimalTypeValues(JXSPAttributes attrib, int count, FixedPrecisionDataType dataType) {
		attrib.setParamPrecision(count, dataType.getPrecision());
		attrib.setParamScale(count, dataType.getScale());
	}

	public static void applyReturnDecimalTypeValues(JXSPAttributes attrib, FixedPrecisionDataType dataType) {
		attrib.setReturnParamPrecision(dataType.getPrecision());
		attrib.setReturnParamScale(dataType.getScale());
	}

	/**
	 * The encoding is written only when a character set is present, so without one the previous
	 * encoding in the form stays as it was.
	 */
	public static void applyCharTypeValues(JXSPAttributes attrib, int count, CharacterStringDataType dataType) {
		attrib.setParamTypeLength(count, dataType.getLength());
		CharacterSet charset = dataType.getCharacterSet();
		if (charset != null) {
			attrib.setParamEncoding(count, charset.getEncoding());
		}
	}

	public static void applyReturnCharTypeValues(JXSPAttributes attrib, CharacterStringDataType dataType) {
		attrib.setReturnParamTypeLength(dataType.getLength());
		CharacterSet charset = dataType.getCharacterSet();
		if (charset != null) {
			attrib.setReturnParamEncoding(charset.getEncoding());
		}
	}

	/**
	 * Same fields as applyCharTypeValues; the LOB units annotation is not copied back.
	 */
	public static void applyClobTypeValues(JXSPAttributes attrib, int count, CharacterStringDataType dataType) {
		attrib.setParamTypeLength(count, dataType.getLength());
		CharacterSet charset = dataType.getCharacterSet();
		if (charset != null) {
			attrib.setParamEncoding(count, charset.getEncoding());
		}
	}

	public static void applyReturnClobTypeValues(JXSPAttributes attrib, CharacterStringDataType dataType) {
		attrib.setReturnParamTypeLength(dataType.getLength());
		CharacterSet charset = dataType.getCharacterSet();
		if (charset != null) {
			attrib.setReturnParamEncoding(charset.getEncoding());
		}
	}

	/**
	 * Only the length is copied back; the LOB units annotation is not.
	 */
	public static void applyBlobTypeValues(JXSPAttributes attrib, int count, BinaryStringDataType dataType) {
		attrib.setParamTypeLength(count, dataType.getLength());
	}

	public static void applyReturnBlobTypeValues(JXSPAttributes attrib, BinaryStringDataType dataType) {
		attrib.setReturnParamTypeLength(dataType.getLength());
	}

	@SuppressWarnings({"unchecked" })
	public static PredefinedDataType getDataTypeDefinition(JXSPAttributes attrib, int index) {

		String typeName = attrib.getParamSQLType(index);
		PredefinedDataType type;
		if ("BYTE".equals(typeName)) { //$NON-NLS-1$
			type = SQLDataTypesFactory.eINSTANCE.createBinaryStringDataType();
			type.setPrimitiveType(PrimitiveType.BINARY_LITERAL);
			((BinaryStringDataType) type).setLength(attrib.getParamTypeLength(index));
		} else if ("VARBYTE".equals(typeName)) { //$NON-NLS-1$
			type = SQLDataTypesFactory.eINSTANCE.createBinaryStringDataType();
			type.setPrimitiveType(PrimitiveType.BINARY_VARYING_LITERAL);
			((BinaryStringDataType) type).setLength(attrib.getParamTypeLength(index));
		} else if ("FLOAT".equals(typeName)) { //$NON-NLS-1$
			type = SQLDataTypesFactory.eINSTANCE.createApproximateNumericDataType();
			type.setPrimitiveType(PrimitiveType.FLOAT_LITERAL);
		} else if ("INTEGER".equals(typeName)) { //$NON-NLS-1$
			type = SQLDataTypesFactory.eINSTANCE.createIntegerDataType();
			type.setPrimitiveType(PrimitiveType.INTEGER_LITERAL);
		} else if ("BIGINT".equals(typeName)) { //$NON-NLS-1$
			type = SQLDataTypesFactory.eINSTANCE.createIntegerDataType();
			type.setPrimitiveType(PrimitiveType.BIGINT_LITERAL);
		} else if ("SMALLINT".equals(typeName)) { //$NON-NLS-1$
			type = SQLDataTypesFactory.eINSTANCE.createIntegerDataType();
			type.setPrimitiveType(PrimitiveType.SMALLINT_LITERAL);
		} else if ("BYTEINT".equals(typeName)) { //$NON-NLS-1$
			// BYTEINT gets the SMALLINT primitive type, but the name set below stays "BYTEINT", so
			// the form shows the original type when read back.
			type = SQLDataTypesFactory.eINSTANCE.createIntegerDataType();
			type.setPrimitiveType(PrimitiveType.SMALLINT_LITERAL);
		} else if ("DATE".equals(typeName)) { //$NON-NLS-1$
			type = SQLDataTypesFactory.eINSTANCE.createDateDataType();
			type.setPrimitiveType(PrimitiveType.DATE_LITERAL);
		} else if ("CHARACTER".equals(typeName) || "VARCHAR".equals(typeName)) { //$NON-NLS-1$ //$NON-NLS-2$
			type = SQLDataTypesFactory.eINSTANCE.createCharacterStringDataType();
			setCharDataOptions(attrib, index, (CharacterStringDataType) type, typeName);
		} else if ("CHARACTER LARGE OBJECT".equals(typeName)) { //$NON-NLS-1$
			type = SQLDataTypesFactory.eINSTANCE.createCharacterStringDataType();
			setCLobDataOptions(attrib, index, (CharacterStringDataType) type);
		} else if ("BINARY LARGE OBJECT".equals(typeName)) { //$NON-NLS-1$
			type = SQLDataTypesFactory.eINSTANCE.createBinaryStringDataType();
			setBLobDataOptions(attrib, index, (BinaryStringDataType) type);
		} else if ("DECIMAL".equals(typeName)) { //$NON-NLS-1$
			type = SQLDataTypesFactory.eINSTANCE.createFixedPrecisionDataType();
			setFixedPrecisonOptions(attrib, index, (FixedPrecisionDataType) type);
		} else if ("TIME".equals(typeName) || "TIME WITH TIME ZONE".equals(typeName) || "TIMESTAMP".equals(typeName) || "TIMESTAMP WITH TIME ZONE".equals(typeName)) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			type = SQLDataTypesFactory.eINSTANCE.createTimeDataType();
			setTimeOptions(attrib, index, (TimeDataType) type, typeName);
		} else if ("INTERVAL DAY TO HOUR".equals(typeName) || "INTERVAL DAY TO MINUTE".equals(typeName) || "INTERVAL DAY TO SECOND".equals(typeName) || "INTERVAL DAY".equals(typeName) || "INTERVAL HOUR TO MINUTE".equals(typeName) || "INTERVAL HOUR TO SECOND".equals(typeName) || "INTERVAL HOUR".equals(typeName) || "INTERVAL MINUTE TO SECOND".equals(typeName) || "INTERVAL MINUTE".equals(typeName) || "INTERVAL SECOND".equals(typeName) || "INTERVAL YEAR TO MONTH".equals(typeName) || "INTERVAL YEAR".equals(typeName)) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$
			type = SQLDataTypesFactory.eINSTANCE.createIntervalDataType();
			setIntervalOptions(attrib, index, (IntervalDataType) type);
		} else {
			// Unknown names, including null, are logged and thrown as a RuntimeException with a
			// localized message that contains the name.
			Object[] args = { typeName};
			String msg = MessageFormat.format(Messages.JXSPSQLUtil_0, args);
			logger.error(msg);
			throw new RuntimeException(msg);
		}
		type.setName(typeName);
		return type;
	}

	@SuppressWarnings("unchecked")
	public static PredefinedDataType getReturnDataTypeDefinition(JXSPAttributes attrib) {

		String typeName = attrib.getReturnParamSQLType();
		PredefinedDataType type;
		if ("BYTE".equals(typeName)) { //$NON-NLS-1$
			type = SQLDataTypesFactory.eINSTANCE.createBinaryStringDataType();
			type.setPrimitiveType(PrimitiveType.BINARY_LITERAL);
			((BinaryStringDataType) type).setLength(attrib.getReturnParamTypeLength());
		} else if ("VARBYTE".equals(typeName)) { //$NON-NLS-1$
			type = SQLDataTypesFactory.eINSTANCE.createBinaryStringDataType();
			type.setPrimitiveType(PrimitiveType.BINARY_VARYING_LITERAL);
			((BinaryStringDataType) type).setLength(attrib.getReturnParamTypeLength());
		} else if ("FLOAT".equals(typeName)) { //$NON-NLS-1$
			type = SQLDataTypesFactory.eINSTANCE.createApproximateNumericDataType();
			type.setPrimitiveType(PrimitiveType.FLOAT_LITERAL);
		} else if ("INTEGER".equals(typeName)) { //$NON-NLS-1$
			type = SQLDataTypesFactory.eINSTANCE.createIntegerDataType();
			type.setPrimitiveType(PrimitiveType.INTEGER_LITERAL);
		} else if ("BIGINT".equals(typeName)) { //$NON-NLS-1$
			type = SQLDataTypesFactory.eINSTANCE.createIntegerDataType();
			type.setPrimitiveType(PrimitiveType.BIGINT_LITERAL);
		} else if ("SMALLINT".equals(typeName)) { //$NON-NLS-1$
			type = SQLDataTypesFactory.eINSTANCE.createIntegerDataType();
			type.setPrimitiveType(PrimitiveType.SMALLINT_LITERAL);
		} else if ("BYTEINT".equals(typeName)) { //$NON-NLS-1$
			// As for parameters, BYTEINT becomes SMALLINT but keeps its own name.
			type = SQLDataTypesFactory.eINSTANCE.createIntegerDataType();
			type.setPrimitiveType(PrimitiveType.SMALLINT_LITERAL);
		} else if ("DATE".equals(typeName)) { //$NON-NLS-1$
			type = SQLDataTypesFactory.eINSTANCE.createDateDataType();
			type.setPrimitiveType(PrimitiveType.DATE_LITERAL);
		} else if ("CHARACTER".equals(typeName) || "VARCHAR".equals(typeName)) { //$NON-NLS-1$ //$NON-NLS-2$
			type = SQLDataTypesFactory.eINSTANCE.createCharacterStringDataType();
			setReturnCharDataOptions(attrib, (CharacterStringDataType) type, typeName);
		} else if ("CHARACTER LARGE OBJECT".equals(typeName)) { //$NON-NLS-1$
			type = SQLDataTypesFactory.eINSTANCE.createCharacterStringDataType();
			setReturnCLobDataOptions(attrib, (CharacterStringDataType) type);
		} else if ("BINARY LARGE OBJECT".equals(typeName)) { //$NON-NLS-1$
			type = SQLDataTypesFactory.eINSTANCE.createBinaryStringDataType();
			setReturnBLobDataOptions(attrib, (BinaryStringDataType) type);
		} else if ("DECIMAL".equals(typeName)) { //$NON-NLS-1$
			type = SQLDataTypesFactory.eINSTANCE.createFixedPrecisionDataType();
			setReturnFixedPrecisonOptions(attrib, (FixedPrecisionDataType) type);
		} else if ("TIME".equals(typeName) || "TIME WITH TIME ZONE".equals(typeName) || "TIMESTAMP".equals(typeName) || "TIMESTAMP WITH TIME ZONE".equals(typeName)) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			type = SQLDataTypesFactory.eINSTANCE.createTimeDataType();
			setReturnTimeOptions(attrib, (TimeDataType) type, typeName);
		} else if ("INTERVAL DAY TO HOUR".equals(typeName) || "INTERVAL DAY TO MINUTE".equals(typeName) || "INTERVAL DAY TO SECOND".equals(typeName) || "INTERVAL DAY".equals(typeName) || "INTERVAL HOUR TO MINUTE".equals(typeName) || "INTERVAL HOUR TO SECOND".equals(typeName) || "INTERVAL HOUR".equals(typeName) || "INTERVAL MINUTE TO SECOND".equals(typeName) || "INTERVAL MINUTE".equals(typeName) || "INTERVAL SECOND".equals(typeName) || "INTERVAL YEAR TO MONTH".equals(typeName) || "INTERVAL YEAR".equals(typeName)) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$
			type = SQLDataTypesFactory.eINSTANCE.createIntervalDataType();
			setReturnIntervalOptions(attrib, (IntervalDataType) type);
		} else {
			Object[] args = { typeName};
			String msg = MessageFormat.format(Messages.JXSPSQLUtil_87, args);
			logger.error(msg);
			throw new RuntimeException(msg);
		}
		type.setName(typeName);
		return type;
	}

	/**
	 * Qualifier names are turned back into enum values with getByName, matching the getName calls
	 * in applyIntervalTypeValues. The fractional-seconds precision is read from the shared
	 * precision slot.
	 */
	public static void setIntervalOptions(JXSPAttributes attrib, int index, IntervalDataType intervalType) {
		intervalType.setPrimitiveType(PrimitiveType.INTERVAL_LITERAL);
		intervalType.setLeadingQualifier(IntervalQualifierType.getByName(attrib.getParamLeadingQualifier(index)));
		intervalType.setTrailingQualifier(IntervalQualifierType.getByName(attrib.getParamTrailingQualifier(index)));
		intervalType.setLeadingFieldPrecision(attrib.getParamLeadingPrecision(index));
		intervalType.setFractionalSecondsPrecision(attrib.getParamPrecision(index));
		intervalType.setTrailingFieldPrecision(attrib.getParamTrailingPrecision(index));
	}

	/**
	 * Return-value counterpart of setIntervalOptions.
	 */
	public static void setReturnIntervalOptions(JXSPAttributes attrib, IntervalDataType intervalType) {
		intervalType.setPrimitiveType(PrimitiveType.INTERVAL_LITERAL);
		intervalType.setLeadingQualifier(IntervalQualifierType.getByName(attrib.getReturnParamLeadingQualifier()));
		intervalType.setTrailingQualifier(IntervalQualifierType.getByName(attrib.getReturnParamTrailingQualifier()));
		intervalType.setLeadingFieldPrecision(attrib.getReturnParamLeadingPrecision());
		intervalType.setFractionalSecondsPrecision(attrib.getReturnParamPrecision());
		intervalType.setTrailingFieldPrecision(attrib.getReturnParamTrailingPrecision());
	}

	/**
	 * The precision comes from the type length slot, mirroring applyTimeTypeValues. A typeName
	 * other than the four handled forms leaves the primitive type unset.
	 */
	public static void setTimeOptions(JXSPAttributes attrib, int index, TimeDataType timeType, String typeName) {

		timeType.setFractionalSecondsPrecision(attrib.getParamTypeLength(index));
		if (typeName.equals("TIME")) //$NON-NLS-1$
		{
			timeType.setPrimitiveType(PrimitiveType.TIME_LITERAL);
		} else if (typeName.equals("TIME WITH TIME ZONE")) { //$NON-NLS-1$
			// A time zone is expressed by the time-zone flag on the same TIME primitive type, not
			// by a separate primitive type.
			timeType.setPrimitiveType(PrimitiveType.TIME_LITERAL);
			timeType.setTimeZone(true);
		} else if (typeName.equals("TIMESTAMP")) //$NON-NLS-1$
		{
			timeType.setPrimitiveType(PrimitiveType.TIMESTAMP_LITERAL);
		} else if (typeName.equals("TIMESTAMP WITH TIME ZONE")) { //$NON-NLS-1$
			timeType.setPrimitiveType(PrimitiveType.TIMESTAMP_LITERAL);
			timeType.setTimeZone(true);
		}
	}

	/**
	 * Return-value counterpart of setTimeOptions.
	 */
	public static void setReturnTimeOptions(JXSPAttributes attrib, TimeDataType timeType, String typeName) {

		timeType.setFractionalSecondsPrecision(attrib.getReturnParamTypeLength());
		if (typeName.equals("TIME")) //$NON-NLS-1$
		{
			timeType.setPrimitiveType(PrimitiveType.TIME_LITERAL);
		} else if (typeName.equals("TIME WITH TIME ZONE")) { //$NON-NLS-1$
			timeType.setPrimitiveType(PrimitiveType.TIME_LITERAL);
			timeType.setTimeZone(true);
		} else if (typeName.equals("TIMESTAMP")) //$NON-NLS-1$
		{
			timeType.setPrimitiveType(PrimitiveType.TIMESTAMP_LITERAL);
		} else if (typeName.equals("TIMESTAMP WITH TIME ZONE")) { //$NON-NLS-1$
			timeType.setPrimitiveType(PrimitiveType.TIMESTAMP_LITERAL);
			timeType.setTimeZone(true);
		}
	}

	/**
	 * The character set is resolved from the form's encoding text by CharsetUtils; length and
	 * primitive type follow, and the primitive type depends on whether the name is CHARACTER or
	 * VARCHAR.
	 */
	public static void setCharDataOptions(JXSPAttributes attrib, int index, CharacterStringDataType charType,
			String typeName) {
		CharacterSet charSet = CharsetUtils.getCharacterSet(attrib.getParamEncoding(index));
		charType.setCharacterSet(charSet);
		charType.setLength(attrib.getParamTypeLength(index));

		if (typeName.equals("CHARACTER")) { //$NON-NLS-1$
			charType.setPrimitiveType(PrimitiveType.CHARACTER_LITERAL);
		} else if (typeName.equals("VARCHAR")) { //$NON-NLS-1$
			charType.setPrimitiveType(PrimitiveType.CHARACTER_VARYING_LITERAL);
		}
	}

	/**
	 * Return-value counterpart of setCharDataOptions.
	 */
	public static void setReturnCharDataOptions(JXSPAttributes attrib, CharacterStringDataType charType,
			String typeName) {
		CharacterSet charSet = CharsetUtils.getCharacterSet(attrib.getReturnParamEncoding());
		charType.setCharacterSet(charSet);
		charType.setLength(attrib.getReturnParamTypeLength());

		if (typeName.equals("CHARACTER")) { //$NON-NLS-1$
			charType.setPrimitiveType(PrimitiveType.CHARACTER_LITERAL);
		} else if (typeName.equals("VARCHAR")) { //$NON-NLS-1$
			charType.setPrimitiveType(PrimitiveType.CHARACTER_VARYING_LITERAL);
		}
	}

	/**
	 * Builds a CLOB with length and character set from the form, and adds a LOB units annotation
	 * whose detail holds unitsStrValue.
	 */
	public static void setCLobDataOptions(JXSPAttributes attrib, int index, CharacterStringDataType charType) {
		String unitsStrValue = ""; //$NON-NLS-1$
		CharacterSet charSet = CharsetUtils.getCharacterSet(attrib.getParamEncoding(index));
		charType.setLength(attrib.getParamTypeLength(index));
		charType.setCharacterSet(charSet);
		charType.setPrimitiveType(PrimitiveType.CHARACTER_LARGE_OBJECT_LITERAL);
		EAnnotation annotation = charType.addEAnnotation("TdLobUnits"); //$NON-NLS-1$
		charType.addEAnnotationDetail(annotation, "TdLobUnitsDetail", unitsStrValue); //$NON-NLS-1$
	}

	/**
	 * Return-value counterpart of setCLobDataOptions.
	 */
	public static void setReturnCLobDataOptions(JXSPAttributes attrib, CharacterStringDataType charType) {
		String unitsStrValue = ""; //$NON-NLS-1$
		CharacterSet charSet = CharsetUtils.getCharacterSet(attrib.getReturnParamEncoding());
		charType.setLength(attrib.getReturnParamTypeLength());
		charType.setCharacterSet(charSet);
		charType.setPrimitiveType(PrimitiveType.CHARACTER_LARGE_OBJECT_LITERAL);
		EAnnotation annotation = charType.addEAnnotation("TdLobUnits"); //$NON-NLS-1$
		charType.addEAnnotationDetail(annotation, "TdLobUnitsDetail", unitsStrValue); //$NON-NLS-1$
	}

	/**
	 * BLOBs take only a length from the form, plus the same units annotation as CLOBs.
	 */
	public static void setBLobDataOptions(JXSPAttributes attrib, int index, BinaryStringDataType binaryType) {
		String unitsStrValue = ""; //$NON-NLS-1$
		binaryType.setPrimitiveType(PrimitiveType.BINARY_LARGE_OBJECT_LITERAL);
		binaryType.setLength(attrib.getParamTypeLength(index));
		EAnnotation annotation = binaryType.addEAnnotation("TdLobUnits"); //$NON-NLS-1$
		binaryType.addEAnnotationDetail(annotation, "TdLobUnitsDetail", unitsStrValue); //$NON-NLS-1$
	}

	/**
	 * Return-value counterpart of setBLobDataOptions.
	 */
	public static void setReturnBLobDataOptions(JXSPAttributes attrib, BinaryStringDataType binaryType) {
		String unitsStrValue = ""; //$NON-NLS-1$
		binaryType.setPrimitiveType(PrimitiveType.BINARY_LARGE_OBJECT_LITERAL);
		binaryType.setLength(attrib.getReturnParamTypeLength());
		EAnnotation annotation = binaryType.addEAnnotation("TdLobUnits"); //$NON-NLS-1$
		binaryType.addEAnnotationDetail(annotation, "TdLobUnitsDetail", unitsStrValue); //$NON-NLS-1$
	}

	/**
	 * DECIMAL precision and scale come from the same slots that applyDecimalTypeValues writes.
	 */
	public static void setFixedPrecisonOptions(JXSPAttributes attrib, int index, FixedPrecisionDataType precType) {

		precType.setPrimitiveType(PrimitiveType.DECIMAL_LITERAL);
		precType.setPrecision(attrib.getParamPrecision(index));
		precType.setScale(attrib.getParamScale(index));
	}

	/**
	 * Return-value counterpart of setFixedPrecisonOptions.
	 */
	public static void setReturnFixedPrecisonOptions(JXSPAttributes attrib, FixedPrecisionDataType precType) {

		precType.setPrimitiveType(PrimitiveType.DECIMAL_LITERAL);
		precType.setPrecision(attrib.getReturnParamPrecision());
		precType.setScale(attrib.getReturnParamScale());
	}

	/**
	 * Matches the mode string exactly against the enum literals and returns null for any other
	 * value; modeString must not be null.
	 */
	private static ParameterMode getParameterMode(String modeString) {
		ParameterMode mode = null;

		if (modeString.equals(ParameterMode.INOUT_LITERAL.getLiteral())) {
			mode = ParameterMode.INOUT_LITERAL;
		} else if (modeString.equals(ParameterMode.OUT_LITERAL.getLiteral())) {
			mode = ParameterMode.OUT_LITERAL;
		} else if (modeString.equals(ParameterMode.IN_LITERAL.getLiteral())) {
			mode = ParameterMode.IN_LITERAL;
		}
		return mode;
	}

	/**
	 * Escapes single quotes only, by doubling them; for the name it's the result is it''s.
	 */
	public static String getSafeString(String value) {
		value = getAPOSTROPHEName(value);
		return value;
	}

	/**
	 * Applies both escapes and wraps the name in double quotes; a user named my"db gives: database
	 * "my""db";
	 */
	public static String changeUserSQL(String user) {
		return "database " + getQuotedName(getSafeString(user)) + ";"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Returns null when the catalog DAO fails, after logging; jarIDExist then skips restoring the
	 * default database.
	 */
	public static String getDefaultDB(Connection con) {
		String defaultDatabase = null;
		try {
			CatalogDAO dao = getCatalogDAO(con);
			defaultDatabase = dao.getDefaultDB();
		} catch (DAOException dae) {
			logger.error(dae.getMessage(), dae);
		}
		return defaultDatabase;
	}

	@SuppressWarnings("boxing")
	static String getJarDelim(String jarName) {
		for (int i = 0; i < jarDelim.length; i++) {
			int index;
			index = jarName.indexOf(jarDelim[i]);
			if (index == -1) {
				return jarDelim[i];
			}
		}
		return null;
	}

	public static String getAPOSTROPHEName(String name) {
		// replaceAll takes a regular expression, but a single quote has no special meaning in one,
		// so every quote is doubled.
		return name.replaceAll(APOSTROPHE, APOSTROPHE + APOSTROPHE);
	}

	public static String getQuotedName(String name) {
		String value = name.replaceAll(QUOTE, QUOTE + QUOTE);
		return QUOTE + value + QUOTE;
	}

	/**
	 * Returns false for a null connection without showing anything. Otherwise it asks the DAO and
	 * shows an error dialog when the answer is false or the DAO call fails, in which case the
	 * result is false.
	 */
	public static boolean installedSQLJ(Connection con) {
		if (con == null) {

			return false;
		}
		boolean installed = false;
		try {
			DialogDAO dao = JXSPSQLUtil.getDialogDAO(con);
			installed = dao.installedSQLJ();
			if (!installed) {
				MessageDialog dialog = new MessageDialog(null, "Java Stored Procedures not supported.", null, Messages.JXSPSQLUtil_95, MessageDialog.ERROR, new String[] { "Ok" }, 0); //$NON-NLS-1$ //$NON-NLS-2$
				dialog.open();
			}
		} catch (DAOException e) {
			MessageDialog dialog = new MessageDialog(null, Messages.JXSPSQLUtil_2, null, e.getMessage(),
					MessageDialog.ERROR, new String[] { "Ok" }, 0); //$NON-NLS-1$
			dialog.open();
		}
		return installed;
	}

	/**
	 * Same pattern as installedSQLJ, but checks the connection's permission rather than
	 * installation and uses its own messages.
	 */
	public static boolean hasPermissionForSQLJ(Connection con) {
		if (con == null) {

			return false;
		}
		boolean permission = false;
		try {
			DialogDAO dao = JXSPSQLUtil.getDialogDAO(con);
			permission = dao.hasPermissionForSQLJ();
			if (!permission) {
				MessageDialog dialog = new MessageDialog(null, "Java Stored Procedures not supported.", null,//$NON-NLS-1$
						Messages.JXSPSQLUtil_96, MessageDialog.ERROR, new String[] { "Ok" }, 0); //$NON-NLS-1$
				dialog.open();
			}
		} catch (DAOException e) {
			MessageDialog dialog = new MessageDialog(null, "Error accessing Database.", null, e.getMessage(),//$NON-NLS-1$
					MessageDialog.ERROR, new String[] { "Ok" }, 0); //$NON-NLS-1$
			dialog.open();
		}
		return permission;
	}

	@SuppressWarnings({ "rawtypes" })
	public static boolean allPrimtives(Routine routine) {
		boolean returnFlag = true;
		if (routine.getSchema() == null) {
			return returnFlag;
		}
		EList parameters = routine.getParameters();
		for (Iterator it = parameters.iterator(); it.hasNext();) {
			Parameter parameter = (Parameter) it.next();
			if (!JXSPJavaUtil.isPrimitiveNumeric(((TeradataCatalogParameter) parameter).getJavaClassName())) {
				returnFlag = false;
				break;
			}
		}
		return returnFlag;
	}

	@SuppressWarnings({ "rawtypes" })
	public static boolean compareJavaTypes(TeradataCatalogUserDefinedFunction routine1,
			TeradataCatalogUserDefinedFunction routine2) {
		boolean returnFlag = true;

		if (routine1.getReturnScalar() != null) {
			Parameter parameter1 = routine1.getReturnScalar();
			String javaName1 = ((TeradataCatalogParameter) parameter1).getJavaClassName();
			Parameter parameter2 = routine2.getReturnScalar();
			if (parameter2 == null) {
				return false;
			}
			String javaName2 = ((TeradataCatalogParameter) parameter2).getJavaClassName();
			if (!javaName1.equals(javaName2)) {
				return false;
			}
		}

		// Parameters are compared by position; the lists must be the same size and each Java class
		// name must match exactly.
		EList parameters1 = routine1.getParameters();
		EList parameters2 = routine2.getParameters();
		if (parameters1.size() != parameters2.size()) {
			return (false);
		}
		int index = 0;
		for (Iterator it = parameters1.iterator(); it.hasNext(); index++) {
			Parameter parameter = (Parameter) it.next();
			if (!((TeradataCatalogParameter) parameter).getJavaClassName().equals(
					((TeradataCatalogParameter) parameters2.get(index)).getJavaClassName())) {
				return (false);
			}
		}
		return returnFlag;
	}

	/**
	 * Only the parameter counts are compared; types and names are not.
	 */
	public static boolean validateNumberOfParams(TeradataCatalogUserDefinedFunction routine1,
			TeradataCatalogUserDefinedFunction routine2) {
		boolean returnFlag = true;

		EList parameters1 = routine1.getParameters();
		EList parameters2 = routine2.getParameters();
		if (parameters1.size() != parameters2.size()) {
			return (false);
		}
		return returnFlag;
	}

	@SuppressWarnings({ "rawtypes" })
	public static void updateJavaTypes(IJXSPConnect jconnect, TeradataCatalogUserDefinedFunction routine) {
		EList parameters = routine.getParameters();
		for (Iterator it = parameters.iterator(); it.hasNext();) {
			Parameter parameter = (Parameter) it.next();
			((TeradataCatalogParameter) parameter).setJavaClassName(jconnect.getJavaName(parameter.getDataType().getName()));
		}
		Parameter parameter = routine.getReturnScalar();
		if (parameter != null) {
			((TeradataCatalogParameter) parameter).setJavaClassName(jconnect.getJavaName(parameter.getDataType().getName()));
		}
		routine.setParametersLoaded(true);
	}

}
