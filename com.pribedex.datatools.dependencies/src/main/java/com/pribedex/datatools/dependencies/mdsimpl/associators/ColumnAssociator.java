/*
 * Links catalog columns to MDS objects of type Column or ViewColumn, choosing between them by
 * whether the column's owner is a table or a view. getParent supplies that owner and getMdsType
 * relies on it, while getChildByName only validates its argument, since columns have no children
 * here. getAncestorKey puts the DatabaseId component first, then TableId for a Column or ViewId
 * for a ViewColumn, and getObjectKey appends ColumnId. For example, a view column's object key is
 * its DatabaseId, ViewId and ColumnId components in that order.
 */
package com.pribedex.datatools.dependencies.mdsimpl.associators;

import com.pribedex.datatools.dtp.catalog.CatalogUtils;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogColumn;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogTable;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogView;
import com.pribedex.datatools.mdswsclient.IMdsObject;
import com.pribedex.datatools.mdswsclient.IMdsProperty;
import com.pribedex.datatools.mdswsclient.TeradataMdsConstants;

import java.util.List;

import org.eclipse.datatools.modelbase.sql.schema.SQLObject;

/**
 * An ICatalogMdsAssociator class for Column objects
 */
public final class ColumnAssociator extends AbstractAssociator
{
	/**
	 * @see com.pribedex.datatools.dependencies.mdsimpl.associators.ICatalogMdsAssociator#getChildByName(org.eclipse.datatools.modelbase.sql.schema.SQLObject, java.lang.String, com.pribedex.datatools.mdswsclient.TeradataMdsConstants.MdsObjectType)
	 */
	@Override
	public SQLObject getChildByName(SQLObject parent, String childName, TeradataMdsConstants.MdsObjectType mdsType)
	{
		// Guards the argument type even though the result is always null, so a non-column fails
		// with IllegalArgumentException.
		if ( ! (parent instanceof TeradataCatalogColumn) )
			throw new IllegalArgumentException(
				"SQLObject not instance of TeradataCatalogColumn");

		// Columns have no child objects in this mapping.
		return null;
	}

	/**
	 * @see com.pribedex.datatools.dependencies.mdsimpl.associators.ICatalogMdsAssociator#getHandledClassNames()
	 */
	@Override
	public String[] getHandledClassNames()
	{
		return new String[]
		{
			TeradataCatalogColumn.class.getName(),
		};
	}

	/**
	 * @see com.pribedex.datatools.dependencies.mdsimpl.associators.ICatalogMdsAssociator#getHandledMdsObjectTypes()
	 */
	@Override
	public TeradataMdsConstants.MdsObjectType[] getHandledMdsObjectTypes()
	{
		// Two MDS types map to the one catalog class, so both table columns and view columns reach
		// this associator.
		return new TeradataMdsConstants.MdsObjectType[]
		{
			TeradataMdsConstants.MdsObjectType.Column,
			TeradataMdsConstants.MdsObjectType.ViewColumn,
		};
	}

	/**
	 * @see com.pribedex.datatools.dependencies.mdsimpl.associators.ICatalogMdsAssociator#getMdsType(org.eclipse.datatools.modelbase.sql.schema.SQLObject)
	 */
	@Override
	public TeradataMdsConstants.MdsObjectType getMdsType(SQLObject obj)
	{
		// getParent throws IllegalArgumentException for a non-column, and that failure propagates
		// out of this method too.
		SQLObject parent = getParent(obj);
		if ( parent instanceof TeradataCatalogTable )
			return TeradataMdsConstants.MdsObjectType.Column;
		// A null parent, or one that is neither a table nor a view, yields null, since instanceof
		// is false for null.
		if ( parent instanceof TeradataCatalogView )
			return TeradataMdsConstants.MdsObjectType.ViewColumn;
		else
			return null;
	}

	/**
	 * @see com.pribedex.datatools.dependencies.mdsimpl.associators.ICatalogMdsAssociator#getParent(org.eclipse.datatools.modelbase.sql.schema.SQLObject)
	 */
	@Override
	public SQLObject getParent(SQLObject child)
	{
		if ( ! (child instanceof TeradataCatalogColumn) )
			throw new IllegalArgumentException(
				"SQLObject not instance of TeradataCatalogColumn");

		// getTable gives the owner for both tables and views; getMdsType tells them apart by the
		// runtime class of this result.
		return ((TeradataCatalogColumn)child).getTable();
	}

	/**
	 * @see com.pribedex.datatools.dependencies.mdsimpl.associators.ICatalogMdsAssociator#getIdeType(org.eclipse.datatools.modelbase.sql.schema.SQLObject)
	 */
	@Override
	public CatalogUtils.ObjectType getIdeType(SQLObject obj)
	{
		// Always TABLE_COLUMN whatever the owner; unlike getMdsType, this does not separate view
		// columns.
		return CatalogUtils.ObjectType.TABLE_COLUMN;
	}

	/**
	 * @see com.pribedex.datatools.dependencies.mdsimpl.associators.ICatalogMdsAssociator#getAncestorKey(com.pribedex.datatools.mdswsclient.IMdsObject)
	 */
	@Override
	public String getAncestorKey(IMdsObject obj)
	{
		String rval = "";
		List<IMdsProperty> props = obj.getProperties();
		rval += Utils.getKeyComponent("DatabaseId", props);
		// The owner component depends on the MDS type: TableId for Column, ViewId for ViewColumn;
		// for any other type only the DatabaseId component is present.
		if ( TeradataMdsConstants.MdsObjectType.Column.equals(obj.getObjectType()) )
			rval += Utils.getKeyComponent("TableId", props);
		else if ( TeradataMdsConstants.MdsObjectType.ViewColumn.equals(obj.getObjectType()))
			rval += Utils.getKeyComponent("ViewId", props);
		return rval;
	}

	/**
	 * @see com.pribedex.datatools.dependencies.mdsimpl.associators.ICatalogMdsAssociator#getObjectKey(com.pribedex.datatools.mdswsclient.IMdsObject)
	 */
	@Override
	public String getObjectKey(IMdsObject obj)
	{
		// Starting from getAncestorKey keeps every column key prefixed by its owner's components,
		// so columns of one table or view differ only in ColumnId.
		String rval = getAncestorKey(obj);
		rval += Utils.getKeyComponent("ColumnId", obj.getProperties());
		return rval;
	}
}
