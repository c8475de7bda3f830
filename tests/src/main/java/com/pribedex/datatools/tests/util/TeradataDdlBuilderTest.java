/*
 * Checks the type strings and the DDL generator of the Teradata 13.10 database definition. Column
 * type strings come from ColumnWrapper on model columns built in memory. Database DDL comes from a
 * catalog loaded over a direct driver connection after creating a database, and the generated
 * statement is run again under a changed name. Routine DDL comes from in-memory procedure and
 * function models with Java external names.
 */
package com.pribedex.datatools.tests.util;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.Statement;
import java.util.Properties;

import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.internal.core.definition.DatabaseDefinitionRegistryImpl;
import org.eclipse.datatools.modelbase.sql.datatypes.FixedPrecisionDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.PredefinedDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.PrimitiveType;
import org.eclipse.datatools.modelbase.sql.datatypes.SQLDataTypesFactory;
import org.eclipse.datatools.modelbase.sql.datatypes.TimeDataType;
import org.eclipse.datatools.modelbase.sql.routines.DataAccess;
import org.eclipse.datatools.modelbase.sql.routines.Parameter;
import org.eclipse.datatools.modelbase.sql.routines.ParameterMode;
import org.eclipse.datatools.modelbase.sql.routines.Procedure;
import org.eclipse.datatools.modelbase.sql.routines.Routine;
import org.eclipse.datatools.modelbase.sql.routines.SQLRoutinesFactory;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaFactory;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.SQLTablesFactory;
import org.junit.Test;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogDatabase;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogUserDefinedFunction;
import com.pribedex.datatools.dtp.ddl.DdlConstants;
import com.pribedex.datatools.dtp.util.ColumnWrapper;

/** Type strings and DDL of the Teradata database definition's generator. */
public class TeradataDdlBuilderTest {
	/**
	 * Looked up once from the DTP registry by vendor and version; every builder in this class uses
	 * it.
	 */
	private static final DatabaseDefinition DEFINITION = DatabaseDefinitionRegistryImpl.INSTANCE.getDefinition("Teradata", "13.10");

	private static String column(String name, PredefinedDataType type) {
		Column column = SQLTablesFactory.eINSTANCE.createColumn();
		column.setName(name);
		column.setContainedType(type);
		// The wrapper's toString gives the column as name followed by type.
		return new ColumnWrapper(column, DEFINITION).toString();
	}

	@Test
	public void typeStringsTakeTheTeradataForm() {
		FixedPrecisionDataType decimal = SQLDataTypesFactory.eINSTANCE.createFixedPrecisionDataType();
		decimal.setPrimitiveType(PrimitiveType.DECIMAL_LITERAL);
		decimal.setName("DECIMAL");
		decimal.setPrecision(10);
		decimal.setScale(2);
		assertEquals("amount DECIMAL(10,2)", column("amount", decimal));

		TimeDataType time = SQLDataTypesFactory.eINSTANCE.createTimeDataType();
		time.setPrimitiveType(PrimitiveType.TIME_LITERAL);
		time.setName("TIME");
		time.setFractionalSecondsPrecision(6);
		time.setTimeZone(true);
		// Precision 6 and the time zone flag yield TIME(6) WITH TIME ZONE.
		assertEquals("at TIME(6) WITH TIME ZONE", column("at", time));
	}

	@Test
	public void databaseDdlNamesOwnerAndSpace() throws Exception {
		// The clock suffix keeps the name new on each run, since the database and its copy are not
		// dropped.
		String db = "ddl" + System.currentTimeMillis() % 1000000;
		Properties logon = new Properties();
		logon.put("user", "dbc");
		logon.put("password", "dbc");
		// The driver is loaded by class name through reflection and connected directly, so no
		// profile is needed.
		Connection connection = ((Driver) Class.forName("com.pribedex.jdbc.TeraDriver").getDeclaredConstructor().newInstance())
				.connect("jdbc:teradata://localhost", logon);
		try (Statement s = connection.createStatement()) {
			s.execute("CREATE DATABASE " + db + " FROM DBC AS PERM = 2000000");
			// The catalog provider builds the catalog model over this connection, and each
			// database appears among its schemas.
			TeradataCatalogDatabase database = (TeradataCatalogDatabase) DEFINITION.getDatabaseCatalogProvider().getCatalogDatabase(connection);
			SQLObject schema = null;
			// The last case-insensitive match wins; if none matches, schema stays null.
			for (Object each : database.getSchemas()) {
				if (((SQLObject) each).getName().equalsIgnoreCase(db)) {
					schema = (SQLObject) each;
				}
			}
			String nl = DdlConstants.NEWLINE;
			String ddl = DEFINITION.getDDLGenerator().generateDDL(new SQLObject[] { schema }, null)[0];
			// PERM is the 2000000 given at creation, the owner is DBC, and SPOOL and TEMPORARY are
			// zero. Clauses are separated by DdlConstants.NEWLINE and indented with tabs.
			assertEquals("CREATE DATABASE \"" + schema.getName() + "\" FROM \"DBC\" AS" + nl + "\tPERM = 2000000," + nl
					+ "\tSPOOL = 0," + nl + "\tTEMPORARY = 0;", ddl);
			s.execute(ddl.replace(schema.getName(), schema.getName() + "c")); // the copy is created
		} finally {
			connection.close();
		}
	}

	/**
	 * Every parameter is INTEGER from the definition's predefined types. The function's return
	 * value is built here with a null name.
	 */
	private static Parameter parameter(String name, ParameterMode mode) {
		Parameter parameter = SQLRoutinesFactory.eINSTANCE.createParameter();
		parameter.setName(name);
		parameter.setMode(mode);
		parameter.setDataType(DEFINITION.getPredefinedDataType("INTEGER"));
		return parameter;
	}

	/**
	 * Sets the fields both routines share, so the two differ only in their own settings; the
	 * generated DDL quotes the name add.
	 */
	private static String ddl(Routine routine, Schema schema, String externalName) {
		routine.setName("add");
		routine.setSchema(schema);
		routine.setLanguage("JAVA");
		routine.setSqlDataAccess(DataAccess.NO_SQL_LITERAL);
		routine.setExternalName(externalName);
		return DEFINITION.getDDLGenerator().generateDDL(new SQLObject[] { routine }, null)[0];
	}

	@Test
	public void newJavaRoutinesGetTheirCreateStatement() {
		Database database = SQLSchemaFactory.eINSTANCE.createDatabase();
		database.setVendor("Teradata");
		database.setVersion("13.10");
		Schema schema = SQLSchemaFactory.eINSTANCE.createSchema();
		schema.setName("db");
		schema.setDatabase(database);
		String nl = DdlConstants.NEWLINE;

		Procedure procedure = SQLRoutinesFactory.eINSTANCE.createProcedure();
		// Parameters appear in list order with their modes, and one maximum result set becomes
		// DYNAMIC RESULT SETS 1.
		procedure.getParameters().add(parameter("a", ParameterMode.IN_LITERAL));
		procedure.getParameters().add(parameter("sum", ParameterMode.OUT_LITERAL));
		procedure.setMaxResultSets(1);
		assertEquals("CREATE PROCEDURE \"db\".\"add\" (IN \"a\" INTEGER, OUT \"sum\" INTEGER)" + nl + "LANGUAGE JAVA NO SQL" + nl
				+ "DYNAMIC RESULT SETS 1" + nl + "PARAMETER STYLE JAVA" + nl + "EXTERNAL NAME 'j:p.C.add(int,int[])';",
				ddl(procedure, schema, "'j:p.C.add(int,int[])'"));

		TeradataCatalogUserDefinedFunction function = new TeradataCatalogUserDefinedFunction();
		function.getParameters().add(parameter("a", ParameterMode.IN_LITERAL));
		// The return scalar gives RETURNS INTEGER, and setNullCall(true) gives CALLED ON NULL
		// INPUT.
		function.setReturnScalar(parameter(null, ParameterMode.OUT_LITERAL));
		function.setNullCall(true);
		assertEquals("CREATE FUNCTION \"db\".\"add\" (\"a\" INTEGER)" + nl + "RETURNS INTEGER" + nl + "LANGUAGE JAVA NO SQL" + nl
				+ "PARAMETER STYLE JAVA" + nl + "NOT DETERMINISTIC" + nl + "CALLED ON NULL INPUT" + nl + "EXTERNAL NAME 'j:p.C.add';",
				ddl(function, schema, "'j:p.C.add'"));
	}
}
