/*
 * Treats a Teradata catalog schema (a database or user) as a metadata-service Database object and
 * finds its children by metadata type and name. getChildByName picks, by the requested type, one
 * of the schema's collections and scans it for the first exact, case-sensitive name match,
 * returning null if none is found. getParent leads up to the catalog database, and object keys
 * come from the DatabaseId property with an empty ancestor prefix. UDFs and user-defined types are
 * also reported as non-MDS referenced objects.
 */
package com.pribedex.datatools.dependencies.mdsimpl.associators;

import com.pribedex.datatools.dtp.catalog.CatalogUtils.ObjectType;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogSchema;
import com.pribedex.datatools.mdswsclient.IMdsObject;
import com.pribedex.datatools.mdswsclient.TeradataMdsConstants.MdsObjectType;
import com.pribedex.datatools.modelbase.teradata.sql.routines.Macro;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.datatools.modelbase.sql.constraints.Index;
import org.eclipse.datatools.modelbase.sql.datatypes.UserDefinedType;
import org.eclipse.datatools.modelbase.sql.routines.Function;
import org.eclipse.datatools.modelbase.sql.routines.Procedure;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.datatools.modelbase.sql.tables.Trigger;
import org.eclipse.datatools.modelbase.sql.tables.ViewTable;

public final class SchemaAssociator extends AbstractAssociator
{

	@Override
	public String[] getHandledClassNames()
	{
		return new String[] { TeradataCatalogSchema.class.getName() };
	}

	@Override
	public MdsObjectType[] getHandledMdsObjectTypes()
	{
		return new MdsObjectType[] { MdsObjectType.Database };
	}

	@Override
	public SQLObject getChildByName(SQLObject obj, String name, final MdsObjectType mdsType)
	{
		SQLObject rval = null;
		// Non-schema input is rejected here; a null mdsType would throw NullPointerException at
		// the enum switch, and a null name throws once an element is compared.
		if (!(obj instanceof TeradataCatalogSchema))
		{
			throw new IllegalArgumentException("SQLObject not instance of TeradataCatalogSchema");
		}
		final TeradataCatalogSchema schema = (TeradataCatalogSchema) obj;

		switch (mdsType)
		{
		// A Database child is another schema owned by this one, found among all schemas of the
		// same catalog database.
		case Database:
			rval = getSchema(schema, name);
			break;
		// Hash and join indexes are both looked up in the same index list by name alone, so either
		// type returns the first index with that name whatever its kind.
		case HashIndex:
			rval = getHashIndex(schema, name);
			break;
		case JoinIndex:
			rval = getJoinIndex(schema, name);
			break;
		case Macro:
			rval = getMacro(schema, name);
			break;
		case StoredProcedure:
			rval = getStoredProcedure(schema, name);
			break;
		case Table:
			rval = getTable(schema, name);
			break;
		case Trigger:
			rval = getTrigger(schema, name);
			break;
		case View:
			rval = getView(schema, name);
			break;
		// Functions and user-defined types need no type filter, so they share the generic name
		// search.
		case Function:
			rval = getNamed(schema.getUDFs(), name);
			break;
		case Type:
			rval = getNamed(schema.getUserDefinedTypes(), name);
			break;
		// Types without a lookup here fall through and yield null, as an unmatched name does.
		default:
			break;
		}

		return rval;
	}

	@Override
	public SQLObject getParent(SQLObject obj)
	{
		if (!(obj instanceof TeradataCatalogSchema))
		{
			throw new IllegalArgumentException("SQLObject not instance of TeradataCatalogSchema");
		}
		final TeradataCatalogSchema schema = (TeradataCatalogSchema) obj;
		return schema.getDatabase();
	}

	@SuppressWarnings("rawtypes")
	private SQLObject getView(final TeradataCatalogSchema schema, String childName)
	{
		// Views and base tables share the getTables list, so the ViewTable test keeps only views.
		for (Object obj : schema.getTables())
		{
			if (obj instanceof ViewTable)
			{
				final ViewTable view = (ViewTable) obj;
				if (childName.equals(view.getName()))
				{
					return view;
				}
			}
		}
		return null;
	}

	@SuppressWarnings("rawtypes")
	private SQLObject getStoredProcedure(final TeradataCatalogSchema schema, String childName)
	{
		for (Object obj : schema.getProcedures())
		{
			// Each element is assumed to be a Procedure; the first one whose name matches is
			// returned.
			final Procedure sp = (Procedure) obj;
			if (childName.equals(sp.getName()))
			{
				return sp;
			}
		}
		return null;
	}

	@SuppressWarnings("rawtypes")
	private SQLObject getTable(final TeradataCatalogSchema schema, String childName)
	{
		for (Object obj : schema.getTables())
		{
			// Every non-view element is cast to Table; an element of another type would throw
			// ClassCastException.
			if (!(obj instanceof ViewTable))
			{
				final Table table = (Table) obj;
				if (childName.equals(table.getName()))
				{
					return table;
				}
			}
		}
		return null;
	}

	@SuppressWarnings("rawtypes")
	private SQLObject getMacro(final TeradataCatalogSchema schema, String childName)
	{
		for (Object obj : schema.getMacros())
		{
			final Macro macro = (Macro) obj;
			if (childName.equals(macro.getName()))
			{
				return macro;
			}
		}
		return null;
	}

	@SuppressWarnings("rawtypes")
	private SQLObject getTrigger(final TeradataCatalogSchema schema, String childName)
	{
		for (Object obj : schema.getTriggers())
		{
			final Trigger trigger = (Trigger) obj;
			if (childName.equals(trigger.getName()))
			{
				return trigger;
			}
		}
		return null;
	}

	@SuppressWarnings("rawtypes")
	private SQLObject getNamed(final List objects, String childName)
	{
		// Elements must be SQLObjects; the first match wins, so duplicate names resolve to the
		// earliest entry.
		for (Object obj : objects)
		{
			final SQLObject object = (SQLObject) obj;
			if (childName.equals(object.getName()))
			{
				return object;
			}
		}
		return null;
	}

	/**
	 * Finds a schema (database or user) in the same catalog database whose owner is the given schema.
	 */
	@SuppressWarnings("rawtypes")
	private SQLObject getSchema(final TeradataCatalogSchema schema, String childName)
	{
		final String schemaName = schema.getName();
		for (Object obj : schema.getDatabase().getSchemas())
		{
			final TeradataCatalogSchema s = (TeradataCatalogSchema) obj;
			// Identity comparison skips this schema, so a schema listed as its own owner is never
			// returned as its own child.
			if (schema == s)
			{
				// Don't return the parent
				continue;
			}
			// Example: schema SALES owning SALES_ARCHIVE resolves "SALES_ARCHIVE" to it, while a
			// SALES_ARCHIVE owned by another schema is ignored.
			if (schemaName.equals(s.getOwnerName()) && childName.equals(s.getName()))
			{
				return s;
			}
		}
		return null;
	}

	@SuppressWarnings("rawtypes")
	private SQLObject getJoinIndex(final TeradataCatalogSchema schema, String childName)
	{
		for (Object obj : schema.getIndices())
		{
			final Index index = (Index) obj;
			if (childName.equals(index.getName()))
			{
				return index;
			}
		}
		return null;
	}

	@SuppressWarnings("rawtypes")
	private SQLObject getHashIndex(final TeradataCatalogSchema schema, String childName)
	{
		for (Object obj : schema.getIndices())
		{
			final Index index = (Index) obj;
			if (childName.equals(index.getName()))
			{
				return index;
			}
		}
		return null;
	}

	@Override
	public MdsObjectType getMdsType(SQLObject obj)
	{
		// The argument is not inspected; every object handled here is a Database.
		return MdsObjectType.Database;
	}

	@Override
	public ObjectType getIdeType(SQLObject obj)
	{
		if (obj instanceof TeradataCatalogSchema)
		{
			// Users map to USER and other schemas to SCHEMA; any other object yields null.
			return ((TeradataCatalogSchema) obj).isDbUser() ? ObjectType.USER : ObjectType.SCHEMA;
		}
		return null;
	}

	@Override
	public String getAncestorKey(final IMdsObject obj)
	{
		// With an empty ancestor prefix, getObjectKey reduces to the DatabaseId key component
		// alone.
		return "";
	}

	@Override
	public String getObjectKey(final IMdsObject obj)
	{
		return getAncestorKey(obj) + Utils.getKeyComponent("DatabaseId", obj.getProperties());
	}

	@SuppressWarnings("rawtypes")
	@Override
	public List<SQLObject> getNonMDSReferencedObjects(SQLObject obj)
	{
		// The cast is unchecked, so a non-schema argument throws ClassCastException; the fresh
		// list holds UDFs first, then user-defined types.
		final TeradataCatalogSchema schema = (TeradataCatalogSchema) obj;
		List<SQLObject> rval = new ArrayList<SQLObject>();
		for (Object fcn : schema.getUDFs())
		{
			rval.add((Function) fcn);
		}
		for (Object type : schema.getUserDefinedTypes())
		{
			rval.add((UserDefinedType) type);
		}
		return rval;
	}
}
