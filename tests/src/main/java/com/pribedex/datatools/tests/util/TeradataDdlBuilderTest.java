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
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.SQLTablesFactory;
import org.junit.Test;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogDatabase;
import com.pribedex.datatools.dtp.ddl.DdlConstants;
import com.pribedex.datatools.dtp.util.ColumnWrapper;

/** Type strings and DDL of the Teradata database definition's generator. */
public class TeradataDdlBuilderTest {
	private static final DatabaseDefinition DEFINITION = DatabaseDefinitionRegistryImpl.INSTANCE.getDefinition("Teradata", "13.10");

	private static String column(String name, PredefinedDataType type) {
		Column column = SQLTablesFactory.eINSTANCE.createColumn();
		column.setName(name);
		column.setContainedType(type);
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
		assertEquals("at TIME(6) WITH TIME ZONE", column("at", time));
	}

	@Test
	public void databaseDdlNamesOwnerAndSpace() throws Exception {
		String db = "ddl" + System.currentTimeMillis() % 1000000;
		Properties logon = new Properties();
		logon.put("user", "dbc");
		logon.put("password", "dbc");
		Connection connection = ((Driver) Class.forName("com.pribedex.jdbc.TeraDriver").getDeclaredConstructor().newInstance())
				.connect("jdbc:teradata://localhost", logon);
		try (Statement s = connection.createStatement()) {
			s.execute("CREATE DATABASE " + db + " FROM DBC AS PERM = 2000000");
			TeradataCatalogDatabase database = (TeradataCatalogDatabase) DEFINITION.getDatabaseCatalogProvider().getCatalogDatabase(connection);
			SQLObject schema = null;
			for (Object each : database.getSchemas()) {
				if (((SQLObject) each).getName().equalsIgnoreCase(db)) {
					schema = (SQLObject) each;
				}
			}
			String nl = DdlConstants.NEWLINE;
			String ddl = DEFINITION.getDDLGenerator().generateDDL(new SQLObject[] { schema }, null)[0];
			assertEquals("CREATE DATABASE \"" + schema.getName() + "\" FROM \"DBC\" AS" + nl + "\tPERM = 2000000," + nl
					+ "\tSPOOL = 0," + nl + "\tTEMPORARY = 0;", ddl);
			s.execute(ddl.replace(schema.getName(), schema.getName() + "c")); // the copy is created
		} finally {
			connection.close();
		}
	}
}
