/*
 * Treats user defined types of all three catalog classes as one MDS Type. Every handled class maps
 * to the same MDS and IDE type, and the parent is the schema reached through the common
 * UserDefinedType. Keys come only from MDS properties: DatabaseId for the ancestor key, with
 * TypeId appended for the object key.
 */
package com.pribedex.datatools.dependencies.mdsimpl.associators;

import com.pribedex.datatools.dtp.catalog.CatalogUtils.ObjectType;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogDistinctUserDefinedType;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogStructuredUserDefinedType;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogUserDefinedType;
import com.pribedex.datatools.mdswsclient.IMdsObject;
import com.pribedex.datatools.mdswsclient.TeradataMdsConstants.MdsObjectType;

import org.eclipse.datatools.modelbase.sql.datatypes.UserDefinedType;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;

/**
 * One associator covers the base, structured and distinct catalog user defined type classes.
 */
final public class UDTAssociator extends AbstractAssociator
{
	/**
	 * Returns null for any input without checking the parent's class, so no child of a type is
	 * resolved by name.
	 */
	@Override
    public SQLObject getChildByName(final SQLObject parent, final String childName, final MdsObjectType mdsObjectType)
	{
		return null;
	}

	@Override
    public String[] getHandledClassNames()
	{
		return new String[] { TeradataCatalogUserDefinedType.class.getName(), TeradataCatalogStructuredUserDefinedType.class.getName(),
				TeradataCatalogDistinctUserDefinedType.class.getName() };
	}

	@Override
    public MdsObjectType[] getHandledMdsObjectTypes()
	{
		return new MdsObjectType[] { MdsObjectType.Type };
	}

	@Override
    public MdsObjectType getMdsType(final SQLObject obj)
	{
		// The argument is not inspected, so a structured and a distinct type both report Type.
		return MdsObjectType.Type;
	}

	@Override
    public SQLObject getParent(final SQLObject child)
	{
		// Checks the common UserDefinedType type, so an instance of any of the three handled
		// classes passes.
		if (!(child instanceof UserDefinedType))
			throw new IllegalArgumentException("SQLObject not instance of UserDefinedType");
		return ((UserDefinedType) child).getSchema();
	}

	@Override
    public ObjectType getIdeType(final SQLObject obj)
	{
		return ObjectType.USER_DEFINED_TYPE;
	}

	@Override
    public String getAncestorKey(final IMdsObject obj)
	{
		return Utils.getKeyComponent("DatabaseId", obj.getProperties());
	}

	@Override
    public String getObjectKey(final IMdsObject obj)
	{
		// The object key always begins with the ancestor key, so its DatabaseId part ties the type
		// to its schema.
		return getAncestorKey(obj) + Utils.getKeyComponent("TypeId", obj.getProperties());
	}

}
