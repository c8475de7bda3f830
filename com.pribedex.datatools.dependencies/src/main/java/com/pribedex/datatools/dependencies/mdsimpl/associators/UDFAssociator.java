/*
 * Lets the association code treat a user defined function as a leaf under its schema. Both type
 * queries return fixed constants whatever the argument. Keys come only from MDS properties: the
 * ancestor key from DatabaseId, and the object key extends it with FunctionId.
 */
package com.pribedex.datatools.dependencies.mdsimpl.associators;

import com.pribedex.datatools.dtp.catalog.CatalogUtils.ObjectType;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogUserDefinedFunction;
import com.pribedex.datatools.mdswsclient.IMdsObject;
import com.pribedex.datatools.mdswsclient.TeradataMdsConstants.MdsObjectType;

import org.eclipse.datatools.modelbase.sql.schema.SQLObject;

/**
 * Maps catalog user defined functions to MDS Function objects, with schemas as parents.
 */
final public class UDFAssociator extends AbstractAssociator
{
	/**
	 * Returns null for every parent, name and type, and unlike getParent it does not check the
	 * parent's class, so no child of a function is ever resolved by name.
	 */
	@Override
    public SQLObject getChildByName(final SQLObject parent, final String childName, final MdsObjectType mdsObjectType)
	{
		return null;
	}

	@Override
    public String[] getHandledClassNames()
	{
		return new String[] { TeradataCatalogUserDefinedFunction.class.getName() };
	}

	@Override
    public MdsObjectType[] getHandledMdsObjectTypes()
	{
		return new MdsObjectType[] { MdsObjectType.Function };
	}

	@Override
    public MdsObjectType getMdsType(final SQLObject obj)
	{
		return MdsObjectType.Function;
	}

	@Override
    public SQLObject getParent(final SQLObject child)
	{
		// Any other SQLObject is rejected with IllegalArgumentException rather than answered with
		// null.
		if (!(child instanceof TeradataCatalogUserDefinedFunction))
			throw new IllegalArgumentException("SQLObject not instance of TeradataCatalogUserDefinedFunction");
		return ((TeradataCatalogUserDefinedFunction) child).getSchema();
	}

	@Override
    public ObjectType getIdeType(final SQLObject obj)
	{
		return ObjectType.USER_DEFINED_FUNCTION;
	}

	@Override
    public String getAncestorKey(final IMdsObject obj)
	{
		return Utils.getKeyComponent("DatabaseId", obj.getProperties());
	}

	@Override
    public String getObjectKey(final IMdsObject obj)
	{
		// Building on getAncestorKey keeps the object key prefixed by the same DatabaseId
		// component that locates the schema.
		return getAncestorKey(obj) + Utils.getKeyComponent("FunctionId", obj.getProperties());
	}

}
