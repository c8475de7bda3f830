package com.pribedex.datatools.dtp.catalog;

import com.pribedex.datatools.dao.CatalogDAO;
import com.pribedex.datatools.dao.DAOConstants;
import com.pribedex.datatools.dao.DatatoolsDAOFactoryGenerator;
import com.pribedex.datatools.util.dao.DAO;
import com.pribedex.datatools.util.dao.DAOException;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.internal.core.definition.DatabaseDefinitionRegistryImpl;
import org.eclipse.datatools.modelbase.sql.constraints.Index;
import org.eclipse.datatools.modelbase.sql.datatypes.PredefinedDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.PrimitiveType;
import org.eclipse.datatools.modelbase.sql.datatypes.SQLDataTypesFactory;
import org.eclipse.datatools.modelbase.sql.datatypes.UserDefinedType;
import org.eclipse.datatools.modelbase.sql.routines.Routine;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.schema.TypedElement;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * Helpers the catalog objects share to load their children: the catalog DAO for a connection,
 * case-insensitive reading of its rows, and data types from the database definition.
 */
public final class TableLoadUtilities
{
	static final Logger LOGGER = LoggerFactory.getLogger("com.pribedex.datatools.dtp.catalog"); //$NON-NLS-1$

	/** Name a Teradata database or schema object takes when the dictionary gives it none. */
	static final String ANONYMOUS = ""; //$NON-NLS-1$

	/** One lookup against the catalog DAO. */
	interface CatalogQuery
	{
		List<Map<String, Object>> run(CatalogDAO dao) throws DAOException;
	}

	private TableLoadUtilities()
	{
	}

	/**
	 * The version of a database definition as a number: "13.10" gives 13.1, "12.x" gives 12.0, no
	 * definition gives 0.0.
	 */
	public static double getDBDefVersion(DatabaseDefinition definition)
	{
		if (definition == null || definition.getVersion() == null)
		{
			return 0.0;
		}
		String digits = definition.getVersion().replaceFirst("^([0-9]+(\\.[0-9]+)?).*$", "$1"); //$NON-NLS-1$ //$NON-NLS-2$
		try
		{
			return Double.parseDouble(digits);
		}
		catch (NumberFormatException e)
		{
			return 0.0;
		}
	}

	/**
	 * @return the database of the schema an object lies in, or null while it lies in none
	 */
	static Database database(Schema schema)
	{
		return schema == null ? null : schema.getDatabase();
	}

	/**
	 * @return the connection of the catalog schema an object lies in, or null
	 */
	static Connection connection(Schema schema)
	{
		return schema instanceof ICatalogObject ? ((ICatalogObject) schema).getConnection() : null;
	}

	/** A DAO of the given type, initialised on the connection and told the server's major version. */
	static DAO getDAO(String type, Connection connection) throws DAOException
	{
		DAO dao = DatatoolsDAOFactoryGenerator.getDAOFactory().getDAO(type);
		dao.init(connection, LOGGER);
		try
		{
			dao.setDbVersion(connection.getMetaData().getDatabaseMajorVersion());
		}
		catch (SQLException e)
		{
			throw new DAOException(e);
		}
		return dao;
	}

	/** The catalog schema a schema, table, column, routine, index or type lies in, or null. */
	static TeradataCatalogSchema schema(ICatalogObject owner)
	{
		Object object = owner instanceof Column ? ((Column) owner).getTable() : owner;
		Object schema = object instanceof Table ? ((Table) object).getSchema()
				: object instanceof Routine ? ((Routine) object).getSchema()
				: object instanceof Index ? ((Index) object).getSchema()
				: object instanceof UserDefinedType ? ((UserDefinedType) object).getSchema() : object;
		return schema instanceof TeradataCatalogSchema ? (TeradataCatalogSchema) schema : null;
	}

	/**
	 * Runs a catalog lookup on the connection of a catalog object, through the schema cache when
	 * the profile caches the object's schema. Rows come back with case-insensitive column names; a
	 * failure is logged and gives no rows, a closed connection (a disconnected profile) none.
	 */
	static List<Map<String, Object>> query(ICatalogObject owner, CatalogQuery query)
	{
		Connection connection = owner.getConnection();
		try
		{
			if (connection == null || connection.isClosed())
			{
				return Collections.emptyList();
			}
			CatalogDAO dao = (CatalogDAO) getDAO(DAOConstants.CATALOG_DAO, connection);
			TeradataCatalogSchema schema = schema(owner);
			List<Map<String, Object>> rows = query.run(schema == null || schema.cachedRows() == null ? dao : SchemaCache.forSchema(schema, dao));
			List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
			if (rows != null)
			{
				for (Map<String, Object> row : rows)
				{
					Map<String, Object> named = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);
					named.putAll(row);
					result.add(named);
				}
			}
			return result;
		}
		catch (DAOException e)
		{
			LOGGER.error(e.getMessage(), e);
			return Collections.emptyList();
		}
		catch (SQLException e)
		{
			LOGGER.error(e.getMessage(), e);
			return Collections.emptyList();
		}
	}

	/** A column value as text without trailing blanks, or null. */
	static String text(Map<String, Object> row, String column)
	{
		Object value = row.get(column);
		return value == null ? null : value.toString().replaceFirst("\\s+$", ""); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** A name column; null (an unnamed object) becomes the empty name. */
	static String name(Map<String, Object> row, String column)
	{
		String value = text(row, column);
		return value == null ? ANONYMOUS : value;
	}

	/** A number column, which the dictionary may return formatted ("1,024"); 0 when empty. */
	static int number(Map<String, Object> row, String column)
	{
		Object value = row.get(column);
		if (value instanceof Number)
		{
			return ((Number) value).intValue();
		}
		String digits = value == null ? "" : value.toString().replaceAll("[^0-9-]", ""); //$NON-NLS-1$ //$NON-NLS-2$
		try
		{
			return Integer.parseInt(digits);
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	/** True when a one-letter flag column holds the given code. */
	static boolean flag(Map<String, Object> row, String column, String code)
	{
		String value = text(row, column);
		return value != null && value.trim().equalsIgnoreCase(code);
	}

	/** The first object of the list that has the name, or null. */
	static <T extends SQLObject> T find(List<?> objects, String name, Class<T> type)
	{
		for (Object object : objects)
		{
			if (type.isInstance(object) && name != null && name.equals(((SQLObject) object).getName()))
			{
				return type.cast(object);
			}
		}
		return null;
	}

	/** The table or view of a database by schema and table name, loading them as needed. */
	static Table findTable(Database database, String schemaName, String tableName)
	{
		if (database == null)
		{
			return null;
		}
		Schema schema = find(database.getSchemas(), schemaName, Schema.class);
		return schema == null ? null : find(schema.getTables(), tableName, Table.class);
	}

	/**
	 * Gives a column, parameter or attribute the data type of a dictionary row (TYPE_NAME,
	 * DATA_TYPE, LENGTH, DECIMAL_TOTAL_DIGITS, DECIMAL_FRACT_DIGITS): a user-defined type of
	 * SYSUDTLIB, else the predefined type of the database definition, else one made from the JDBC
	 * type.
	 */
	static void setDataType(TypedElement element, Map<String, Object> row, Database database)
	{
		String typeName = text(row, "TYPE_NAME"); //$NON-NLS-1$
		if (typeName == null)
		{
			return;
		}
		typeName = typeName.trim();
		if (typeName.toUpperCase().startsWith("SYSUDTLIB.")) //$NON-NLS-1$
		{
			Schema udtLib = database == null ? null : find(database.getSchemas(), "SYSUDTLIB", Schema.class); //$NON-NLS-1$
			UserDefinedType udt = udtLib == null ? null
					: find(udtLib.getUserDefinedTypes(), typeName.substring("SYSUDTLIB.".length()), UserDefinedType.class); //$NON-NLS-1$
			if (udt != null)
			{
				element.setReferencedType(udt);
				return;
			}
		}
		element.setContainedType(predefinedType(typeName, number(row, "DATA_TYPE"), number(row, "LENGTH"), //$NON-NLS-1$ //$NON-NLS-2$
				number(row, "DECIMAL_TOTAL_DIGITS"), number(row, "DECIMAL_FRACT_DIGITS"), database)); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * The predefined type of the given name from the database definition, else one made from the
	 * JDBC type; with its length, precision and scale where the type has them (0 leaves one unset).
	 */
	static PredefinedDataType predefinedType(String typeName, int jdbcType, int length, int precision, int scale, Database database)
	{
		PredefinedDataType type = null;
		DatabaseDefinition definition = database == null ? null : DatabaseDefinitionRegistryImpl.INSTANCE.getDefinition(database);
		if (definition != null && definition.getPredefinedDataTypeDefinition(typeName) != null)
		{
			type = definition.getPredefinedDataType(definition.getPredefinedDataTypeDefinition(typeName));
		}
		if (type == null)
		{
			type = makeDataType(jdbcType);
		}
		setNumber(type, "length", length); //$NON-NLS-1$
		setNumber(type, "precision", precision); //$NON-NLS-1$
		setNumber(type, "scale", scale); //$NON-NLS-1$
		return type;
	}

	private static void setNumber(EObject type, String featureName, int value)
	{
		EStructuralFeature feature = type.eClass().getEStructuralFeature(featureName);
		if (feature != null && value > 0)
		{
			type.eSet(feature, Integer.valueOf(value));
		}
	}

	/** A predefined type for a JDBC type, for databases without a definition. */
	private static PredefinedDataType makeDataType(int jdbcType)
	{
		SQLDataTypesFactory factory = SQLDataTypesFactory.eINSTANCE;
		PredefinedDataType type;
		switch (jdbcType)
		{
		case Types.CHAR:
			type = factory.createCharacterStringDataType();
			type.setPrimitiveType(PrimitiveType.CHARACTER_LITERAL);
			break;
		case Types.CLOB:
			type = factory.createCharacterStringDataType();
			type.setPrimitiveType(PrimitiveType.CHARACTER_LARGE_OBJECT_LITERAL);
			break;
		case Types.TINYINT:
		case Types.SMALLINT:
			type = factory.createIntegerDataType();
			type.setPrimitiveType(PrimitiveType.SMALLINT_LITERAL);
			break;
		case Types.INTEGER:
			type = factory.createIntegerDataType();
			type.setPrimitiveType(PrimitiveType.INTEGER_LITERAL);
			break;
		case Types.BIGINT:
			type = factory.createIntegerDataType();
			type.setPrimitiveType(PrimitiveType.BIGINT_LITERAL);
			break;
		case Types.DECIMAL:
			type = factory.createFixedPrecisionDataType();
			type.setPrimitiveType(PrimitiveType.DECIMAL_LITERAL);
			break;
		case Types.FLOAT:
			type = factory.createApproximateNumericDataType();
			type.setPrimitiveType(PrimitiveType.FLOAT_LITERAL);
			break;
		case Types.DATE:
			type = factory.createDateDataType();
			type.setPrimitiveType(PrimitiveType.DATE_LITERAL);
			break;
		case Types.TIME:
			type = factory.createTimeDataType();
			type.setPrimitiveType(PrimitiveType.TIME_LITERAL);
			break;
		case Types.TIMESTAMP:
			type = factory.createTimeDataType();
			type.setPrimitiveType(PrimitiveType.TIMESTAMP_LITERAL);
			break;
		case Types.BINARY:
			type = factory.createBinaryStringDataType();
			type.setPrimitiveType(PrimitiveType.BINARY_LITERAL);
			break;
		case Types.VARBINARY:
			type = factory.createBinaryStringDataType();
			type.setPrimitiveType(PrimitiveType.BINARY_VARYING_LITERAL);
			break;
		case Types.BLOB:
			type = factory.createBinaryStringDataType();
			type.setPrimitiveType(PrimitiveType.BINARY_LARGE_OBJECT_LITERAL);
			break;
		default:
			type = factory.createCharacterStringDataType();
			type.setPrimitiveType(PrimitiveType.CHARACTER_VARYING_LITERAL);
		}
		return type;
	}
}
