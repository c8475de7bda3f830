/*
 * Maps a catalog model object to a Teradata object kind through one chain of instanceof tests,
 * returning at the first match. Several model types extend others, so the order of the tests
 * decides the answer, and a new kind must go above any type it specializes. Columns and parameters
 * take their kind from their owning table or routine.
 */
package com.pribedex.datatools.dtp.catalog;

import com.pribedex.datatools.modelbase.teradata.sql.constraints.PrimaryIndex;
import com.pribedex.datatools.modelbase.teradata.sql.routines.Macro;

import org.eclipse.datatools.modelbase.sql.constraints.CheckConstraint;
import org.eclipse.datatools.modelbase.sql.constraints.ForeignKey;
import org.eclipse.datatools.modelbase.sql.constraints.Index;
import org.eclipse.datatools.modelbase.sql.constraints.IndexMember;
import org.eclipse.datatools.modelbase.sql.constraints.PrimaryKey;
import org.eclipse.datatools.modelbase.sql.datatypes.AttributeDefinition;
import org.eclipse.datatools.modelbase.sql.datatypes.UserDefinedType;
import org.eclipse.datatools.modelbase.sql.routines.Method;
import org.eclipse.datatools.modelbase.sql.routines.Parameter;
import org.eclipse.datatools.modelbase.sql.routines.Procedure;
import org.eclipse.datatools.modelbase.sql.routines.UserDefinedFunction;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.datatools.modelbase.sql.tables.Trigger;
import org.eclipse.datatools.modelbase.sql.tables.ViewTable;

/**
 * The kinds of Teradata database objects, and the kind of a catalog model object.
 */
public final class CatalogUtils
{
	/** Kinds of Teradata database objects; the name is the word Teradata SQL uses where there is one. */
	public enum ObjectType
	{
		DATABASE_SYSTEM, NODE, SCHEMA, USER, TABLE, TABLE_COLUMN, VIEW, VIEW_COLUMN, PRIMARY_KEY, FOREIGN_KEY_REFERENCE,
		FOREIGN_KEY_REFERENCE_COLUMN, CHECK_CONSTRAINT, INDEX, INDEX_COLUMN, PRIMARY_INDEX, JOIN_INDEX, HASH_INDEX, TRIGGER,
		MACRO, MACRO_PARAMETER, STORED_PROCEDURE, SP_PARAMETER, USER_DEFINED_FUNCTION, FUNCTION_PARAMETER,
		USER_DEFINED_TYPE, ATTRIBUTE_DEFINITION, METHOD, UNKNOWN_TYPE
	}

	/**
	 * Holds only static members and is never instantiated.
	 */
	private CatalogUtils()
	{
	}

	/**
	 * The kind of a model object; the more specific kinds are tested first (a view before a table,
	 * a join, hash or primary index before an index, a macro before a procedure, a method before
	 * a function). Parameters and columns take their kind from their owner. UNKNOWN_TYPE for
	 * anything else.
	 */
	public static ObjectType getObjectType(SQLObject object)
	{
		// A null object matches none of the tests and falls through to UNKNOWN_TYPE.
		if (object instanceof Database)
		{
			return ObjectType.DATABASE_SYSTEM;
		}
		if (object instanceof Schema)
		{
			// Only a TeradataCatalogSchema that reports itself a database user becomes USER; any
			// other schema, including one of another implementation, is SCHEMA.
			return object instanceof TeradataCatalogSchema && ((TeradataCatalogSchema) object).isDbUser() ? ObjectType.USER : ObjectType.SCHEMA;
		}
		// Must stay above the Table test, because a view is also a Table and would otherwise come
		// back as TABLE.
		if (object instanceof ViewTable)
		{
			return ObjectType.VIEW;
		}
		if (object instanceof Table)
		{
			return ObjectType.TABLE;
		}
		if (object instanceof Column)
		{
			// A column of a view gives VIEW_COLUMN; a column of a table, or a column with no table
			// yet, gives TABLE_COLUMN.
			return ((Column) object).getTable() instanceof ViewTable ? ObjectType.VIEW_COLUMN : ObjectType.TABLE_COLUMN;
		}
		if (object instanceof PrimaryKey)
		{
			return ObjectType.PRIMARY_KEY;
		}
		if (object instanceof ForeignKey)
		{
			return ObjectType.FOREIGN_KEY_REFERENCE;
		}
		if (object instanceof CheckConstraint)
		{
			return ObjectType.CHECK_CONSTRAINT;
		}
		// These tests come before the PrimaryIndex and Index tests, so the more specific kind wins
		// when an object matches both.
		if (object instanceof TeradataCatalogJoinIndex)
		{
			return ObjectType.JOIN_INDEX;
		}
		if (object instanceof TeradataCatalogHashIndex)
		{
			return ObjectType.HASH_INDEX;
		}
		if (object instanceof PrimaryIndex)
		{
			return ObjectType.PRIMARY_INDEX;
		}
		if (object instanceof Index)
		{
			return ObjectType.INDEX;
		}
		if (object instanceof IndexMember)
		{
			return ObjectType.INDEX_COLUMN;
		}
		if (object instanceof Trigger)
		{
			return ObjectType.TRIGGER;
		}
		// Macro is tested before Procedure, and Method before UserDefinedFunction, so an object
		// that matches both gets the narrower kind.
		if (object instanceof Macro)
		{
			return ObjectType.MACRO;
		}
		if (object instanceof Method)
		{
			return ObjectType.METHOD;
		}
		if (object instanceof UserDefinedFunction)
		{
			return ObjectType.USER_DEFINED_FUNCTION;
		}
		if (object instanceof Procedure)
		{
			return ObjectType.STORED_PROCEDURE;
		}
		if (object instanceof Parameter)
		{
			// A parameter not yet attached to a routine is classified by its EMF container
			// instead.
			Object routine = ((Parameter) object).getRoutine() != null ? ((Parameter) object).getRoutine() : object.eContainer();
			if (routine instanceof Macro)
			{
				return ObjectType.MACRO_PARAMETER;
			}
			// Anything that is neither a macro nor a procedure, including a null routine, counts
			// as a function parameter; the Macro test above keeps a macro routine that also
			// matches Procedure from giving SP_PARAMETER.
			return routine instanceof Procedure ? ObjectType.SP_PARAMETER : ObjectType.FUNCTION_PARAMETER;
		}
		if (object instanceof UserDefinedType)
		{
			return ObjectType.USER_DEFINED_TYPE;
		}
		if (object instanceof AttributeDefinition)
		{
			return ObjectType.ATTRIBUTE_DEFINITION;
		}
		return ObjectType.UNKNOWN_TYPE;
	}
}
