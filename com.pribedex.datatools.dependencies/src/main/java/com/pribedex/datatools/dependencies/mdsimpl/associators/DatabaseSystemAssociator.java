/*
 * Treats the catalog database object as the root of the hierarchy and maps it to the MDS type
 * DatabaseSystem. It has no parent and empty ancestor and object keys, so it adds nothing to the
 * key chains that other associators build from property components. getChildByName resolves only
 * MDS Database children, searching the database's schemas by exact name through getSchema; any
 * other type gives null. Its name comes from the mdsimpl-level Utils.getSystemName rather than
 * from the object's own name as in AbstractAssociator.
 */
package com.pribedex.datatools.dependencies.mdsimpl.associators;

import com.pribedex.datatools.dtp.catalog.CatalogUtils;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogDatabase;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogSchema;
import com.pribedex.datatools.mdswsclient.IMdsObject;
import com.pribedex.datatools.mdswsclient.TeradataMdsConstants;

import java.util.Iterator;

import org.eclipse.datatools.modelbase.sql.schema.SQLObject;

/**
 * An ICatalogMdsAssociator class for DatabaseSystem objects
 */
public final class DatabaseSystemAssociator extends AbstractAssociator
{
	/**
	 * @see com.pribedex.datatools.dependencies.mdsimpl.associators.ICatalogMdsAssociator#getHandledClassNames()
	 */
	@Override
	public String[] getHandledClassNames()
	{
		return new String[]
		{
			TeradataCatalogDatabase.class.getName(),
		};
	}

	/**
	 * @see com.pribedex.datatools.dependencies.mdsimpl.associators.ICatalogMdsAssociator#getHandledMdsObjectTypes()
	 */
	@Override
	public TeradataMdsConstants.MdsObjectType[] getHandledMdsObjectTypes()
	{
		return new TeradataMdsConstants.MdsObjectType[]
		{
			TeradataMdsConstants.MdsObjectType.DatabaseSystem,
		};
	}

	/**
	 * @see com.pribedex.datatools.dependencies.mdsimpl.associators.ICatalogMdsAssociator#getChildByName(org.eclipse.datatools.modelbase.sql.schema.SQLObject, java.lang.String, com.pribedex.datatools.mdswsclient.TeradataMdsConstants.MdsObjectType)
	 */
	@Override
	public SQLObject getChildByName(SQLObject parent, String childName, TeradataMdsConstants.MdsObjectType mdsType)
	{
		// Guards the cast below; a non-database fails with IllegalArgumentException.
		if ( ! (parent instanceof TeradataCatalogDatabase) )
			throw new IllegalArgumentException(
				"SQLObject not instance of TeradataCatalogDatabase");

		SQLObject returnValue = null;

		TeradataCatalogDatabase database = (TeradataCatalogDatabase)parent;

		// Switching on a null mdsType throws NullPointerException before any case is tried.
		switch ( mdsType )
		{
			// An MDS Database is resolved against the catalog's schemas by name.
			case Database:
				returnValue = getSchema(database, childName);
				break;
			// Every other MDS type has no matching child here and leaves the result null.
			default:
				break;
		}

		return returnValue;
	}

	/**
	 * Returns the schema of the given database whose name equals childName, or null if none.
	 */
	private SQLObject getSchema(TeradataCatalogDatabase database, String childName)
	{
		// Linear scan: the first schema whose name matches wins, so duplicate names resolve to the
		// earliest in iteration order.
		for ( Iterator<?> iterator = database.getSchemas().iterator() ; iterator.hasNext() ; )
		{
			// The cast assumes every element is a TeradataCatalogSchema; any other element type
			// throws ClassCastException.
			TeradataCatalogSchema schema = (TeradataCatalogSchema) iterator.next();
			// Case-sensitive equals called on childName, so a null childName throws
			// NullPointerException, while a schema with a null name simply does not match.
			if ( childName.equals(schema.getName()))
				return schema;
		}
		// Reached for an empty schema list or when no name matches.
		return null;
	}

	/**
	 * @see com.pribedex.datatools.dependencies.mdsimpl.associators.ICatalogMdsAssociator#getParent(org.eclipse.datatools.modelbase.sql.schema.SQLObject)
	 */
	@Override
	public SQLObject getParent(SQLObject child)
	{
		if ( ! (child instanceof TeradataCatalogDatabase) )
			throw new IllegalArgumentException(
				"SQLObject not instance of TeradataCatalogDatabase");

		// Null marks the top of the hierarchy; the type check still runs so a wrong object is
		// rejected.
		return null;
	}

	/**
	 * @see com.pribedex.datatools.dependencies.mdsimpl.associators.ICatalogMdsAssociator#getMdsType(org.eclipse.datatools.modelbase.sql.schema.SQLObject)
	 */
	@Override
	public TeradataMdsConstants.MdsObjectType getMdsType(SQLObject obj)
	{
		return TeradataMdsConstants.MdsObjectType.DatabaseSystem;
	}

	/**
	 * @see com.pribedex.datatools.dependencies.mdsimpl.associators.ICatalogMdsAssociator#getName(org.eclipse.datatools.modelbase.sql.schema.SQLObject)
	 */
	@Override
	public String getName(SQLObject obj)
	{
		// Fully qualified because this package has its own Utils class, which the other
		// associators use for key components.
		return com.pribedex.datatools.dependencies.mdsimpl.Utils.getSystemName(obj);
	}

	/**
	 * @see com.pribedex.datatools.dependencies.mdsimpl.associators.ICatalogMdsAssociator#getIdeType(org.eclipse.datatools.modelbase.sql.schema.SQLObject)
	 */
	@Override
	public CatalogUtils.ObjectType getIdeType(SQLObject obj)
	{
		return CatalogUtils.ObjectType.DATABASE_SYSTEM;
	}

	/**
	 * @see com.pribedex.datatools.dependencies.mdsimpl.associators.ICatalogMdsAssociator#getAncestorKey(com.pribedex.datatools.mdswsclient.IMdsObject)
	 */
	@Override
	public String getAncestorKey(IMdsObject obj)
	{
		// Empty because no ancestors contribute key components.
		return "";
	}

	/**
	 * @see com.pribedex.datatools.dependencies.mdsimpl.associators.ICatalogMdsAssociator#getObjectKey(com.pribedex.datatools.mdswsclient.IMdsObject)
	 */
	@Override
	public String getObjectKey(IMdsObject obj)
	{
		// Also empty, so every DatabaseSystem MDS object yields the same key string.
		return "";
	}
}
