/*
 * Links check-constraint objects of the catalog model to MDS objects of type Check, for lookups
 * that go by getHandledClassNames and getHandledMdsObjectTypes. A constraint's parent is its base
 * table, and it has no children in this mapping, so getChildByName yields null once its type check
 * passes. Keys are built by concatenation: getAncestorKey joins the DatabaseId and TableId
 * components of the MDS object's properties, and getObjectKey appends the CheckBool component to
 * that, so an object key always begins with its ancestor key.
 */
package com.pribedex.datatools.dependencies.mdsimpl.associators;

import com.pribedex.datatools.dtp.catalog.CatalogUtils;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogCheckConstraint;
import com.pribedex.datatools.mdswsclient.IMdsObject;
import com.pribedex.datatools.mdswsclient.IMdsProperty;
import com.pribedex.datatools.mdswsclient.TeradataMdsConstants;

import java.util.List;

import org.eclipse.datatools.modelbase.sql.schema.SQLObject;

/**
 * An ICatalogMdsAssociator class for CheckConstraint objects
 */
public final class CheckConstraintAssociator extends AbstractAssociator
{
	/**
	 * @see com.pribedex.datatools.dependencies.mdsimpl.associators.ICatalogMdsAssociator#getChildByName(org.eclipse.datatools.modelbase.sql.schema.SQLObject, java.lang.String, com.pribedex.datatools.mdswsclient.TeradataMdsConstants.MdsObjectType)
	 */
	@Override
	public SQLObject getChildByName(SQLObject parent, String childName, TeradataMdsConstants.MdsObjectType mdsType)
	{
		// The argument type is checked even though no child is ever returned, so a wrong object
		// fails with IllegalArgumentException rather than quietly yielding null.
		if ( ! (parent instanceof TeradataCatalogCheckConstraint) )
			throw new IllegalArgumentException(
				"SQLObject not instance of TeradataCatalogCheckConstraint");

		// Check constraints have no child objects here, so every lookup by name finds nothing.
		return null;
	}

	/**
	 * @see com.pribedex.datatools.dependencies.mdsimpl.associators.ICatalogMdsAssociator#getHandledClassNames()
	 */
	@Override
	public String[] getHandledClassNames()
	{
		// A one-element array: only this catalog class is routed to this associator.
		return new String[]
		{
			TeradataCatalogCheckConstraint.class.getName(),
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
			TeradataMdsConstants.MdsObjectType.Check,
		};
	}

	/**
	 * @see com.pribedex.datatools.dependencies.mdsimpl.associators.ICatalogMdsAssociator#getMdsType(org.eclipse.datatools.modelbase.sql.schema.SQLObject)
	 */
	@Override
	public TeradataMdsConstants.MdsObjectType getMdsType(SQLObject obj)
	{
		// The result does not depend on obj; every object handled here maps to Check.
		return TeradataMdsConstants.MdsObjectType.Check;
	}

	/**
	 * @see com.pribedex.datatools.dependencies.mdsimpl.associators.ICatalogMdsAssociator#getParent(org.eclipse.datatools.modelbase.sql.schema.SQLObject)
	 */
	@Override
	public SQLObject getParent(SQLObject child)
	{
		// Same type guard as getChildByName, so a non-constraint fails here before the cast below.
		if ( ! (child instanceof TeradataCatalogCheckConstraint) )
			throw new IllegalArgumentException(
				"SQLObject not instance of TeradataCatalogCheckConstraint");

		// The base table is the parent, matching the DatabaseId and TableId components that
		// getAncestorKey places in front of the key.
		return ((TeradataCatalogCheckConstraint)child).getBaseTable();
	}

	/**
	 * @see com.pribedex.datatools.dependencies.mdsimpl.associators.ICatalogMdsAssociator#getIdeType(org.eclipse.datatools.modelbase.sql.schema.SQLObject)
	 */
	@Override
	public CatalogUtils.ObjectType getIdeType(SQLObject obj)
	{
		return CatalogUtils.ObjectType.CHECK_CONSTRAINT;
	}

	/**
	 * @see com.pribedex.datatools.dependencies.mdsimpl.associators.ICatalogMdsAssociator#getAncestorKey(com.pribedex.datatools.mdswsclient.IMdsObject)
	 */
	@Override
	public String getAncestorKey(IMdsObject obj)
	{
		String rval = "";
		List<IMdsProperty> props = obj.getProperties();
		// Order matters: the database component comes first and the table component second, so the
		// key reads from the outermost container inward.
		rval += Utils.getKeyComponent("DatabaseId", props);
		rval += Utils.getKeyComponent("TableId", props);
		return rval;
	}

	/**
	 * @see com.pribedex.datatools.dependencies.mdsimpl.associators.ICatalogMdsAssociator#getObjectKey(com.pribedex.datatools.mdswsclient.IMdsObject)
	 */
	@Override
	public String getObjectKey(IMdsObject obj)
	{
		// Reusing getAncestorKey keeps the prefix identical, so constraints of the same table
		// differ only in the CheckBool component.
		String rval = getAncestorKey(obj);
		rval += Utils.getKeyComponent("CheckBool", obj.getProperties());
		return rval;
	}
}
