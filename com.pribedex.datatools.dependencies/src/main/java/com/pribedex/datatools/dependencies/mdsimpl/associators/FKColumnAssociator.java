/*
 * Handles MDS ReferenceColumn objects, which are the columns of a foreign-key reference. Its key
 * prefix is the same DatabaseId, TableId and ReferenceId sequence that FKAssociator uses for its
 * object key, so each column is keyed under its reference. No catalog class names are registered,
 * and no children are resolved.
 */
package com.pribedex.datatools.dependencies.mdsimpl.associators;

import com.pribedex.datatools.dtp.catalog.CatalogUtils;
import com.pribedex.datatools.dtp.catalog.CatalogUtils.ObjectType;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogColumn;
import com.pribedex.datatools.mdswsclient.IMdsObject;
import com.pribedex.datatools.mdswsclient.IMdsProperty;
import com.pribedex.datatools.mdswsclient.TeradataMdsConstants.MdsObjectType;

import java.util.List;

import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.tables.Column;

public final class FKColumnAssociator extends AbstractAssociator {

	/**
	 * Throws if the parent is not a Column, and otherwise always returns null, because reference
	 * columns have no children here.
	 */
	@Override
	public SQLObject getChildByName(SQLObject parent, String childName, MdsObjectType mdsObjectType) {
		if (!(parent instanceof Column)) {
			throw new IllegalArgumentException("SQLObject not instance of Column");
		}
		
		return null;
	}

	

	/**
	 * An empty array claims no catalog class, so this associator is reached only through its MDS
	 * type.
	 */
	@Override
	public String[] getHandledClassNames() {
		return new String[] {  };
	}
	
	@Override
	public MdsObjectType[] getHandledMdsObjectTypes() {
		return new MdsObjectType[] { MdsObjectType.ReferenceColumn};
	}
	
	@Override
	public MdsObjectType getMdsType(SQLObject obj) {
		return MdsObjectType.ReferenceColumn;
	}
	
	/**
	 * Returns the column's owning table. A plain Column that is not a TeradataCatalogColumn is
	 * rejected.
	 */
	@Override  
	public SQLObject getParent(SQLObject child){
		if (!(child instanceof TeradataCatalogColumn)) {
			throw new IllegalArgumentException("SQLObject not instance of TeradataCatalogColumn");
		}
		return ((TeradataCatalogColumn)child).getTable();
	}

	@Override
	public ObjectType getIdeType(SQLObject obj) {
		return CatalogUtils.ObjectType.FOREIGN_KEY_REFERENCE_COLUMN;
	}

	/**
	 * Builds exactly the same key as FKAssociator.getObjectKey, with the same three components in
	 * the same order.
	 */
	@Override
	public String getAncestorKey(IMdsObject obj) {
		String rval = "";
		List<IMdsProperty> props = obj.getProperties();
		rval = rval + Utils.getKeyComponent("DatabaseId", props);
		rval = rval + Utils.getKeyComponent("TableId", props);
		rval = rval + Utils.getKeyComponent("ReferenceId", props);
		return rval;
	}

	/**
	 * Appending the foreign-key column name separates the columns of one reference from each
	 * other.
	 */
	@Override
	public String getObjectKey(IMdsObject obj) {
		return getAncestorKey(obj)+
				Utils.getKeyComponent("ForeignKeyColName", obj.getProperties());
	}
}
