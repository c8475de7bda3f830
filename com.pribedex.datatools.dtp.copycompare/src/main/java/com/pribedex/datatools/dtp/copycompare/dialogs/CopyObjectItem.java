package com.pribedex.datatools.dtp.copycompare.dialogs;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogDatabase;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogSchema;

import java.util.ArrayList;

import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.modelbase.dbdefinition.PredefinedDataTypeDefinition;
import org.eclipse.datatools.modelbase.sql.datatypes.DistinctUserDefinedType;
import org.eclipse.datatools.modelbase.sql.datatypes.SQLDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.StructuredUserDefinedType;
import org.eclipse.datatools.modelbase.sql.datatypes.UserDefinedType;
import org.eclipse.datatools.modelbase.sql.routines.Parameter;
import org.eclipse.datatools.modelbase.sql.routines.Routine;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.emf.common.util.EList;

/**
 * The CopyObjectItem represents an object from the From side, and the copy options.
 */
public final class CopyObjectItem
{

    /** The From object. */
    private SQLObject sqlobject = null;
    /** DDL of the From Object */
    private String ddl = null;

    /** Array List that contains the invalid dataytypes */
    private ArrayList<DataTypeWrapper> invalidDataTypes = new ArrayList<DataTypeWrapper>();
    /** Flag to indicate if the array list of invalid datatypes has been populated */
    private boolean invalidDTLoaded = false;
    /** The name of the UDT Schema */
    private static final String UDT_SCHEMA_NAME = "SYSUDTLIB";
    /** The schema on the copy to connection. */
    private Schema copyToSchema = null;

    /**
     * Constructor for the CopyObjectItem class.
     * @param theObject is the object we are looking at
     * @param schema is the schema that we are looking at
     */
    public CopyObjectItem(SQLObject theObject, Schema schema)
    {
        sqlobject = theObject;
        copyToSchema = schema;
    }

    /**
     * Get the sqlobject.
     * 
     * @return the sqlobject.
     */
    public SQLObject getSqlobject()
    {
        return sqlobject;
    }

    /**
     * Set the DDL.
     * 
     * @param sql the sql to set
     */
    public void setDdl(String sql)
    {
        ddl = sql;
    }

    /**
     * Get the DDL.
     * 
     * @return the ddl
     */
    public String getDdl()
    {
    	
        return ddl;
    }
    
	/**
	 * getInvalidDatatypes method extracts the datatypes that are not valid on the target. These may be UDT's or invalid data types if the DDL is being applied to a different database.
	 * @param dbdef
	 *            is the database definition used to look up the predefined datatypes
	 * @param database
	 *            is the target database that we are copying to
	 * @return arraylist with a mapping of the column names and associated datatypes that are not valid
	 */
	public ArrayList<DataTypeWrapper> getInvalidDataTypes(DatabaseDefinition dbdef, TeradataCatalogDatabase database)
	{
		// The result is computed once and cached. The definition and database from the first call
		// decide it, and later calls return the same list whatever is passed.
		if (!invalidDTLoaded) {
			loadInvalidDatatypes(dbdef, database);
		}
		return invalidDataTypes;
	}
	
	
	/**
	 * Only tables and routines are checked. Any other object gives an empty list.
	 */
	private void loadInvalidDatatypes(DatabaseDefinition dbdef, TeradataCatalogDatabase database) {
		ArrayList<DataTypeWrapper> invalidDT = new ArrayList<DataTypeWrapper>();
		// Make sure we are processing a table
		if (sqlobject instanceof Table) {
			Table table = (Table) sqlobject;
			// Cycle through all of the columns to for the the valid DT's
			EList<Column> columnList = table.getColumns();
			for (Column column : columnList) {
				// A contained type is a predefined type. When it is null, the column refers to a
				// user defined type instead.
				SQLDataType datatype = column.getContainedType();
				// Make sure that the datatype is not null, then valid it.
				if (datatype != null) {
					// Make sure we have a valid system level datatype
					String typename = datatype.getName();
					PredefinedDataTypeDefinition typeDefinition = dbdef
							.getPredefinedDataTypeDefinition(typename);

					// If the predefined data type definition is null, the DT is invalid.
					if (typeDefinition == null) {
						invalidDT.add(new DataTypeWrapper(datatype, column
								.getName()));
					}
				} else {
					// A column with neither a contained nor a referenced type is reported as
					// invalid, because isValidUDT returns false for null.
					if (!isValidUDT(database, column.getReferencedType())) {
						invalidDT.add(new DataTypeWrapper(column
								.getReferencedType(), column.getName()));
					}
				}
			}
		} else if (sqlobject instanceof Routine) {
			// Handle checking the UDTs on the Routine Parameter list

			Routine routine = (Routine) sqlobject;
			EList<Parameter> parameterList = routine.getParameters();
			for (Parameter parameter : parameterList) {
				SQLDataType datatype = parameter.getContainedType();
				// Make sure that the datatype is not null, then valid it.
				if (datatype != null) {
					// Make sure we have a valid system level datatype
					String typename = datatype.getName();
					PredefinedDataTypeDefinition typeDefinition = dbdef
							.getPredefinedDataTypeDefinition(typename);
					// If the predefined data type definition is null, the DT
					// is invalid.
					if (typeDefinition == null) {
						invalidDT.add(new DataTypeWrapper(datatype, parameter
								.getName()));
					}
				} else {
					if (!isValidUDT(database, parameter.getReferencedType())) {
						invalidDT.add(new DataTypeWrapper(
								parameter.getDataType(), parameter
										.getName()));
					}
				}

			}
		}
		// The field is replaced only after the whole scan finishes, and the loaded flag is set
		// last.
		invalidDataTypes = invalidDT;
		invalidDTLoaded = true;
	}

	/**
	 * isValidUDT will check a datatype and find if it is a valid UDT that exists in the Target database. This is done as follows:
	 * 
	 * 1. Look for the SYSUDTLIB schema 2. Look for the UDT in the SYSUDTLIB Schema. 3. Run a series of checks to validate the UDT object.
	 * 
	 * @param toDatabase
	 *            is the target database
	 * @param udt
	 *            is the user defined type we are checking
	 * @return return true if the former datatype exists in the target is valid, return false otherwise
	 */
	private boolean isValidUDT(TeradataCatalogDatabase toDatabase,
			UserDefinedType udt) {

		// Just in case the udt is null
		if (udt == null) {
			// A missing type is reported as invalid, never as valid.
			return false;
		}

		boolean isValid = false;

		// Look for the UDT Schema
		TeradataCatalogSchema udtSchema = null;
		// The schema name is matched without regard to case, and the first match is used.
		EList<Schema> schemaList = toDatabase.getSchemas();
		for (Schema schema : schemaList) {
			if (UDT_SCHEMA_NAME.equalsIgnoreCase(schema.getName())) {
				// This cast assumes the target catalog holds TeradataCatalogSchema objects. Any
				// other kind of schema with this name throws ClassCastException.
				udtSchema = (TeradataCatalogSchema) schema;
				break;
			}
		}

		// If the schema exists, try to see if the datatype exists.
		if (udtSchema != null) {
			// GRab the UDTs and check each one
			EList<UserDefinedType> udts = udtSchema.getUserDefinedTypes();
			for (UserDefinedType userType : udts) {
				// If the name matches then run some checks
				if (userType.getName().equalsIgnoreCase(udt.getName())) {
					// If the udt type and userType type are distinct, run
					// comparison
					if (udt instanceof DistinctUserDefinedType
							&& userType instanceof DistinctUserDefinedType) {
						// Distinct types match when their predefined representations have the same
						// name, with case taken into account.
						DistinctUserDefinedType udtDist = (DistinctUserDefinedType) udt;
						DistinctUserDefinedType userTypeDist = (DistinctUserDefinedType) userType;
						// Compare the predefined representation
						if (udtDist.getPredefinedRepresentation().getName()
								.equals(
										userTypeDist.getPredefinedRepresentation()
												.getName())) {
							isValid = true;
						}
					} else if (udt instanceof StructuredUserDefinedType
							&& userType instanceof StructuredUserDefinedType) {
						// Structured types are compared by counts only. For example, 2 methods and
						// 3 attributes on each side count as a match even if the names differ.
						StructuredUserDefinedType udtStruct = (StructuredUserDefinedType) udt;
						StructuredUserDefinedType userTypeStruct = (StructuredUserDefinedType) userType;

						// Compare the methods and attributes
						if (udtStruct.getMethods().size() == userTypeStruct
								.getMethods().size()
								&& udtStruct.getAttributes().size() == userTypeStruct
										.getAttributes().size()) {
							isValid = true;
						}
					}
					// Break out of the loop since we have processed the UDT
					break;
				}
			}
		}

		// Only the first type with a matching name is examined. A distinct type set against a
		// structured one, or a name not found, gives false.
		return isValid;
	}

}
