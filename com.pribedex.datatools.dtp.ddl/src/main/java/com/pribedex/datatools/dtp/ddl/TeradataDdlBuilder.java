/*
 * Turns catalog model objects into Teradata CREATE and DROP statements for the DTP engineering
 * framework. createSQLObjects sends each object through createStatement, which chooses a builder
 * by type. Schemas and indexes are built from model attributes. Java routines not yet in the
 * database are built from their parameters and options. Views, routines and triggers use their
 * stored text, and anything else falls back to a SHOW query through a CatalogDAO opened on the
 * object's connection. The quoting and qualifying flags, the progress monitor and the callback are
 * all ignored, so every name comes out quoted and schema-qualified.
 */
package com.pribedex.datatools.dtp.ddl;

import com.pribedex.datatools.dao.CatalogDAO;
import com.pribedex.datatools.dao.DAOConstants;
import com.pribedex.datatools.dao.DatatoolsDAOFactoryGenerator;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogSchema;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogUserDefinedFunction;
import com.pribedex.datatools.modelbase.teradata.sql.routines.Macro;
import com.pribedex.datatools.util.dao.DAOException;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.core.rte.DDLGenerator;
import org.eclipse.datatools.connectivity.sqm.core.rte.EngineeringOption;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.core.rte.IEngineeringCallBack;
import org.eclipse.datatools.connectivity.sqm.internal.core.definition.DatabaseDefinitionRegistryImpl;
import org.eclipse.datatools.connectivity.sqm.internal.core.rte.EngineeringOptionCategory;
import org.eclipse.datatools.modelbase.sql.constraints.Index;
import org.eclipse.datatools.modelbase.sql.constraints.IndexMember;
import org.eclipse.datatools.modelbase.sql.datatypes.DataType;
import org.eclipse.datatools.modelbase.sql.datatypes.FixedPrecisionDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.PredefinedDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.TimeDataType;
import org.eclipse.datatools.modelbase.sql.routines.Parameter;
import org.eclipse.datatools.modelbase.sql.routines.Procedure;
import org.eclipse.datatools.modelbase.sql.routines.Routine;
import org.eclipse.datatools.modelbase.sql.routines.UserDefinedFunction;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.statements.SQLStatement;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.datatools.modelbase.sql.tables.Trigger;
import org.eclipse.datatools.modelbase.sql.tables.ViewTable;

/**
 * The DDL generator of the Teradata database definition. CREATE statements come from the catalog
 * model: databases and users from their owner and space, secondary indexes from their columns,
 * views, macros and triggers from their stored text, Java routines not yet created from the
 * routine being built; the rest from the database's SHOW.
 */
public class TeradataDdlBuilder implements DDLGenerator {

	/**
	 * DAO failures are logged here and not rethrown; the statement is built from whatever was
	 * read.
	 */
	private static final Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.dtp.ddl"); //$NON-NLS-1$

	/**
	 * Adjusts a type name formatted by the database definition to the form Teradata DDL uses:
	 * no blanks around the comma of a precision and scale; TIME and TIMESTAMP with their fractional
	 * seconds precision and time zone.
	 */
	public static String postprocessPredefinedDataTypeString(PredefinedDataType type, String typeString) {
		String result = typeString;
		if (type instanceof FixedPrecisionDataType) {
			// Blanks around the comma are removed, so "DECIMAL(10 , 2)" becomes "DECIMAL(10,2)".
			result = result.replaceAll("\\s*,\\s*", ","); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (type instanceof TimeDataType) {
			TimeDataType timeType = (TimeDataType) type;
			// Precision is added only when the formatted name has no parenthesis yet: "TIMESTAMP"
			// with precision 6 becomes "TIMESTAMP(6)", while "TIMESTAMP(6)" is left as it is.
			if (result.indexOf('(') < 0 && timeType.getFractionalSecondsPrecision() > 0) {
				result += "(" + timeType.getFractionalSecondsPrecision() + ")"; //$NON-NLS-1$ //$NON-NLS-2$
			}
			// The zone clause goes after any precision, giving for example "TIME(3) WITH TIME
			// ZONE".
			if (timeType.isTimeZone()) {
				result += " WITH TIME ZONE"; //$NON-NLS-1$
			}
		}
		return result;
	}

	/**
	 * @param withNames
	 *            true to put each parameter's name before its type
	 * @return the parameter types of the function, comma separated
	 */
	public static String getParameterTypes(TeradataCatalogUserDefinedFunction function, boolean withNames) {
		// The type formatting comes from the function's schema's database, so the function must
		// already belong to a schema in a database.
		DatabaseDefinition definition = DatabaseDefinitionRegistryImpl.INSTANCE.getDefinition(function.getSchema().getDatabase());
		StringBuilder types = new StringBuilder();
		for (Object each : function.getParameters()) {
			Parameter parameter = (Parameter) each;
			// A separator goes before every parameter but the first: with names this gives "x
			// INTEGER, y DATE", without names "INTEGER, DATE", and with no parameters "".
			if (types.length() > 0) {
				types.append(", "); //$NON-NLS-1$
			}
			if (withNames) {
				types.append(parameter.getName()).append(' ');
			}
			types.append(getTypeString(parameter.getDataType(), definition));
		}
		return types.toString();
	}

	/**
	 * Predefined types are formatted by the database definition and then adjusted. Other types use
	 * their own name, and a missing type gives "" so a signature can still be built.
	 */
	private static String getTypeString(DataType type, DatabaseDefinition definition) {
		if (type instanceof PredefinedDataType) {
			PredefinedDataType predefined = (PredefinedDataType) type;
			return postprocessPredefinedDataTypeString(predefined, definition.getPredefinedDataTypeFormattedName(predefined));
		}
		return type == null ? "" : type.getName(); //$NON-NLS-1$
	}

	public String[] generateDDL(SQLObject[] elements, IProgressMonitor progressMonitor) {
		// Both flags are passed as true, but createSQLObjects ignores them.
		return createSQLObjects(elements, true, true, progressMonitor);
	}

	public String[] generateDDL(SQLObject[] elements, IProgressMonitor progressMonitor, IEngineeringCallBack callback) {
		return generateDDL(elements, progressMonitor);
	}

	public String[] createSQLObjects(SQLObject[] elements, boolean quoteIdentifiers, boolean qualifyNames,
			IProgressMonitor progressMonitor, IEngineeringCallBack callback) {
		return createSQLObjects(elements, quoteIdentifiers, qualifyNames, progressMonitor);
	}

	/**
	 * One CREATE statement per object; names are always quoted and qualified.
	 */
	public String[] createSQLObjects(SQLObject[] elements, boolean quoteIdentifiers, boolean qualifyNames,
			IProgressMonitor progressMonitor) {
		// Output matches input one to one and in order, including any "" produced when SHOW fails.
		List<String> statements = new ArrayList<String>();
		for (SQLObject element : elements) {
			statements.add(createStatement(element));
		}
		return statements.toArray(new String[statements.size()]);
	}

	public String[] dropSQLObjects(SQLObject[] elements, boolean quoteIdentifiers, boolean qualifyNames,
			IProgressMonitor progressMonitor, IEngineeringCallBack callback) {
		return dropSQLObjects(elements, quoteIdentifiers, qualifyNames, progressMonitor);
	}

	/**
	 * One DROP statement per object; names are always quoted and qualified.
	 */
	public String[] dropSQLObjects(SQLObject[] elements, boolean quoteIdentifiers, boolean qualifyNames,
			IProgressMonitor progressMonitor) {
		List<String> statements = new ArrayList<String>();
		for (SQLObject element : elements) {
			String name;
			// A schema is dropped by its bare quoted name, since databases and users are not
			// qualified.
			if (element instanceof Schema) {
				name = quote(element.getName());
			} else if (element instanceof Index) {
				Table table = ((Index) element).getTable();
				// An unnamed index is identified by its column list: an index on columns A and B
				// of table S.T gives 'DROP INDEX ("A", "B") ON "S"."T";'.
				name = (element.getName() != null && element.getName().length() > 0 ? quote(element.getName()) : columnList((Index) element))
						+ " ON " + qualifiedName(table.getSchema(), table); //$NON-NLS-1$
			} else {
				// Qualification uses getSchema, which finds a schema for tables, routines and
				// triggers.
				name = qualifiedName(getSchema(element), element);
			}
			statements.add("DROP " + getKind(element) + ' ' + name + DdlConstants.SEMICOLON); //$NON-NLS-1$
		}
		return statements.toArray(new String[statements.size()]);
	}

	public EngineeringOption[] getOptions(SQLObject[] elements) {
		// No engineering options or categories are offered.
		return new EngineeringOption[0];
	}

	public EngineeringOptionCategory[] getOptionCategories() {
		return new EngineeringOptionCategory[0];
	}

	private String createStatement(SQLObject element) {
		// Order matters here: schemas and indexes are always built from the model before any
		// stored text is considered.
		if (element instanceof Schema) {
			return createSchema((Schema) element);
		}
		if (element instanceof Index) {
			return createIndex((Index) element);
		}
		// A Java procedure is built from the model only when it is not a catalog object, and a
		// Java catalog function only when getExists is false; other routines fall through to
		// stored text or SHOW.
		if (element instanceof Routine && "JAVA".equalsIgnoreCase(((Routine) element).getLanguage()) //$NON-NLS-1$
				&& (element instanceof Procedure && !(element instanceof ICatalogObject)
						|| element instanceof TeradataCatalogUserDefinedFunction && !((TeradataCatalogUserDefinedFunction) element).getExists())) {
			return createJavaRoutine((Routine) element);
		}
		String text = null;
		// Stored text is the view's query, a routine's source body, or the first action statement
		// of a trigger.
		if (element instanceof ViewTable && ((ViewTable) element).getQueryExpression() != null) {
			text = ((ViewTable) element).getQueryExpression().getSQL();
		} else if (element instanceof Routine && ((Routine) element).getSource() != null) {
			text = ((Routine) element).getSource().getBody();
		} else if (element instanceof Trigger && !((Trigger) element).getActionStatement().isEmpty()) {
			text = ((SQLStatement) ((Trigger) element).getActionStatement().get(0)).getSQL();
		}
		if (text == null) {
			// SHOW is used only when nothing is stored, and gives "" when it cannot run.
			text = show(element);
		}
		// The pattern ignores case, skips an optional RECURSIVE and a one-word kind, then replaces
		// the first token up to a blank or parenthesis. "REPLACE VIEW v1 AS SELECT 1" in schema S
		// becomes 'REPLACE VIEW "S"."v1" AS SELECT 1', and "CREATE PROCEDURE p(IN x INT)" becomes
		// 'CREATE PROCEDURE "S"."p"(IN x INT)'. Text that does not match, such as "", is left
		// unchanged. quoteReplacement stops a $ or backslash in a name from being read as a group
		// reference.
		if (element instanceof ViewTable || element instanceof Routine) {
			// The stored text names the view or routine as it was typed; the statement names it
			// quoted and qualified, as the copy's schema rewriting expects.
			text = text.replaceFirst("(?i)^(\\s*(?:CREATE|REPLACE)\\s+(?:RECURSIVE\\s+)?\\w+\\s+)[^\\s(]+", //$NON-NLS-1$
					"$1" + Matcher.quoteReplacement(qualifiedName(getSchema(element), element))); //$NON-NLS-1$
		}
		return text;
	}

	/**
	 * CREATE DATABASE or USER under the owner, with the space the dictionary gives. A user's
	 * password is left for the caller to add after AS.
	 */
	private String createSchema(Schema schema) {
		StringBuilder ddl = new StringBuilder("CREATE ").append(getKind(schema)).append(' ').append(quote(schema.getName())); //$NON-NLS-1$
		// FROM is written only when the owner is known.
		if (schema instanceof TeradataCatalogSchema && ((TeradataCatalogSchema) schema).getOwnerName() != null) {
			ddl.append(" FROM ").append(quote(((TeradataCatalogSchema) schema).getOwnerName())); //$NON-NLS-1$
		}
		Map<String, Object> space = null;
		try {
			CatalogDAO dao = getCatalogDAO(schema);
			if (dao != null) {
				// Every schema row is read, and the one whose trimmed DatabaseName equals the
				// schema name exactly (case-sensitive) is kept. If several match, the last one
				// wins.
				for (Map<String, Object> row : dao.loadSchemas(null)) {
					if (schema.getName().equals(String.valueOf(value(row, "DatabaseName")).trim())) { //$NON-NLS-1$
						space = row;
					}
				}
			}
		} catch (DAOException e) {
			// On failure the space row stays null, so PERM, SPOOL and TEMPORARY are all written as
			// 0.
			logger.error(e.getMessage(), e);
		}
		// For example, schema D owned by O with PermSpace 1000000000 gives 'CREATE DATABASE "D"
		// FROM "O" AS', then "\tPERM = 1000000000," on the next line.
		ddl.append(" AS").append(DdlConstants.NEWLINE).append("\tPERM = ").append(number(space, "PermSpace")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		ddl.append(',').append(DdlConstants.NEWLINE).append("\tSPOOL = ").append(number(space, "SpoolSpace")); //$NON-NLS-1$ //$NON-NLS-2$
		ddl.append(',').append(DdlConstants.NEWLINE).append("\tTEMPORARY = ").append(number(space, "TempSpace")); //$NON-NLS-1$ //$NON-NLS-2$
		if (schema.getDescription() != null && schema.getDescription().length() > 0) {
			// Single quotes are doubled, so a description "it's" is written as 'it''s'.
			ddl.append(DdlConstants.NEWLINE).append("\tCOMMENT '").append(schema.getDescription().replace("'", "''")).append('\''); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		return ddl.append(DdlConstants.SEMICOLON).toString();
	}

	/**
	 * CREATE PROCEDURE or FUNCTION of a Java routine not yet in the database, from the routine
	 * being built: its parameters, return type, options and EXTERNAL NAME (given quoted).
	 */
	private String createJavaRoutine(Routine routine) {
		DatabaseDefinition definition = DatabaseDefinitionRegistryImpl.INSTANCE.getDefinition(routine.getSchema().getDatabase());
		boolean function = routine instanceof UserDefinedFunction;
		StringBuilder ddl = new StringBuilder("CREATE ").append(getKind(routine)).append(' ') //$NON-NLS-1$
				.append(qualifiedName(routine.getSchema(), routine)).append(" ("); //$NON-NLS-1$
		for (int i = 0; i < routine.getParameters().size(); i++) {
			Parameter parameter = (Parameter) routine.getParameters().get(i);
			// Procedures put each parameter's mode literal first and functions do not; a procedure
			// with an IN parameter x of type INTEGER gives '"S"."P" (IN "x" INTEGER)'.
			ddl.append(i > 0 ? ", " : "").append(function ? "" : parameter.getMode().getLiteral() + ' ') //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					.append(quote(parameter.getName())).append(' ').append(getTypeString(parameter.getDataType(), definition));
		}
		ddl.append(')');
		// RETURNS is written only when the function has a return scalar.
		if (function && ((UserDefinedFunction) routine).getReturnScalar() != null) {
			ddl.append(DdlConstants.NEWLINE).append("RETURNS ") //$NON-NLS-1$
					.append(getTypeString(((UserDefinedFunction) routine).getReturnScalar().getDataType(), definition));
		}
		// Underscores in the data access literal become blanks, so a literal such as
		// READS_SQL_DATA is written as READS SQL DATA.
		ddl.append(DdlConstants.NEWLINE).append("LANGUAGE JAVA ").append(routine.getSqlDataAccess().getLiteral().replace('_', ' ')); //$NON-NLS-1$
		// DYNAMIC RESULT SETS is written only for procedures with a positive count.
		if (routine instanceof Procedure && ((Procedure) routine).getMaxResultSets() > 0) {
			ddl.append(DdlConstants.NEWLINE).append("DYNAMIC RESULT SETS ").append(((Procedure) routine).getMaxResultSets()); //$NON-NLS-1$
		}
		ddl.append(DdlConstants.NEWLINE).append("PARAMETER STYLE JAVA"); //$NON-NLS-1$
		if (function) {
			ddl.append(DdlConstants.NEWLINE).append(routine.isDeterministic() ? "DETERMINISTIC" : "NOT DETERMINISTIC"); //$NON-NLS-1$ //$NON-NLS-2$
			ddl.append(DdlConstants.NEWLINE).append(((UserDefinedFunction) routine).isNullCall() ? "CALLED ON NULL INPUT" //$NON-NLS-1$
					: "RETURNS NULL ON NULL INPUT"); //$NON-NLS-1$
		}
		// The external name is appended exactly as the model holds it, with no added quoting.
		return ddl.append(DdlConstants.NEWLINE).append("EXTERNAL NAME ").append(routine.getExternalName()) //$NON-NLS-1$
				.append(DdlConstants.SEMICOLON).toString();
	}

	private String createIndex(Index index) {
		Table table = index.getTable();
		StringBuilder ddl = new StringBuilder("CREATE "); //$NON-NLS-1$
		if (index.isUnique()) {
			ddl.append("UNIQUE "); //$NON-NLS-1$
		}
		ddl.append("INDEX "); //$NON-NLS-1$
		if (index.getName() != null && index.getName().length() > 0) {
			ddl.append(quote(index.getName())).append(' ');
		}
		return ddl.append(columnList(index)).append(" ON ").append(qualifiedName(table.getSchema(), table)).append(DdlConstants.SEMICOLON).toString(); //$NON-NLS-1$
	}

	/**
	 * The text the database's SHOW gives for the object; empty when it cannot be had.
	 */
	private String show(SQLObject element) {
		// An element with no schema or no connection gives "" rather than an exception; SHOW
		// receives the kind, the schema name and the object name, in that order.
		Schema schema = getSchema(element);
		try {
			CatalogDAO dao = getCatalogDAO(element);
			if (dao != null && schema != null) {
				return dao.showObject(new String[] { getKind(element), schema.getName(), element.getName() });
			}
		} catch (DAOException e) {
			logger.error(e.getMessage(), e);
		}
		return ""; //$NON-NLS-1$
	}

	/**
	 * The object kind as CREATE, DROP and SHOW name it.
	 */
	private static String getKind(SQLObject element) {
		// The first match wins. ViewTable is tested before Table because every view is also a
		// table, and anything unmatched is called INDEX.
		if (element instanceof Schema) {
			return element instanceof TeradataCatalogSchema && ((TeradataCatalogSchema) element).isDbUser() ? "USER" : "DATABASE"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (element instanceof ViewTable) {
			return "VIEW"; //$NON-NLS-1$
		}
		if (element instanceof Table) {
			return "TABLE"; //$NON-NLS-1$
		}
		if (element instanceof Macro) {
			return "MACRO"; //$NON-NLS-1$
		}
		if (element instanceof UserDefinedFunction) {
			return "FUNCTION"; //$NON-NLS-1$
		}
		if (element instanceof Procedure) {
			return "PROCEDURE"; //$NON-NLS-1$
		}
		if (element instanceof Trigger) {
			return "TRIGGER"; //$NON-NLS-1$
		}
		return "INDEX"; //$NON-NLS-1$
	}

	/**
	 * Schemas, indexes and any other types give null.
	 */
	private static Schema getSchema(SQLObject element) {
		if (element instanceof Table) {
			return ((Table) element).getSchema();
		}
		if (element instanceof Routine) {
			return ((Routine) element).getSchema();
		}
		if (element instanceof Trigger) {
			return ((Trigger) element).getSchema();
		}
		return null;
	}

	private static CatalogDAO getCatalogDAO(SQLObject element) throws DAOException {
		// Only catalog objects carry a connection; for model-only objects the result is null and
		// callers fall back to defaults or "".
		Connection connection = element instanceof ICatalogObject ? ((ICatalogObject) element).getConnection() : null;
		if (connection == null) {
			return null;
		}
		// Each call makes a fresh DAO, initialises it with the connection and logger, and gives it
		// the server's major version; a metadata failure is rethrown as DAOException.
		CatalogDAO dao = (CatalogDAO) DatatoolsDAOFactoryGenerator.getDAOFactory().getDAO(DAOConstants.CATALOG_DAO);
		dao.init(connection, logger);
		try {
			dao.setDbVersion(connection.getMetaData().getDatabaseMajorVersion());
		} catch (SQLException e) {
			throw new DAOException(e);
		}
		return dao;
	}

	private static Object value(Map<String, Object> row, String column) {
		// Keys match ignoring case, so "DATABASENAME" or "databasename" also matches
		// "DatabaseName"; the first match wins and no match gives null.
		for (Map.Entry<String, Object> entry : row.entrySet()) {
			if (entry.getKey().equalsIgnoreCase(column)) {
				return entry.getValue();
			}
		}
		return null;
	}

	private static String number(Map<String, Object> row, String column) {
		Object value = row == null ? null : value(row, column);
		// A missing row or a non-numeric value gives "0"; a number is truncated to a long, so
		// 1.5E9 gives "1500000000".
		return value instanceof Number ? String.valueOf(((Number) value).longValue()) : "0"; //$NON-NLS-1$
	}

	private static String columnList(Index index) {
		StringBuilder list = new StringBuilder("("); //$NON-NLS-1$
		for (int i = 0; i < index.getMembers().size(); i++) {
			// Members keep their index order: columns A and B give ("A", "B").
			list.append(i > 0 ? ", " : "").append(quote(((IndexMember) index.getMembers().get(i)).getColumn().getName())); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return list.append(')').toString();
	}

	private static String quote(String name) {
		// Embedded double quotes are doubled, so my"t becomes "my""t".
		return DdlConstants.QUOTE + name.replace(DdlConstants.QUOTE, DdlConstants.QUOTE + DdlConstants.QUOTE) + DdlConstants.QUOTE;
	}

	private static String qualifiedName(Schema schema, SQLObject element) {
		// Schema S and object T give "S"."T".
		return quote(schema.getName()) + DdlConstants.DOT + quote(element.getName());
	}
}
