/*
 * Links catalog hash indexes to MDS HashIndex objects. A hash index hangs directly off its schema,
 * so the ancestor key holds only the DatabaseId component, and the object key adds HashIndexID. No
 * named children are resolved.
 */
package com.pribedex.datatools.dependencies.mdsimpl.associators;

import com.pribedex.datatools.dtp.catalog.CatalogUtils;
import com.pribedex.datatools.dtp.catalog.CatalogUtils.ObjectType;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogHashIndex;
import com.pribedex.datatools.mdswsclient.IMdsObject;
import com.pribedex.datatools.mdswsclient.IMdsProperty;
import com.pribedex.datatools.mdswsclient.TeradataMdsConstants.MdsObjectType;

import java.util.List;

import org.eclipse.datatools.modelbase.sql.schema.SQLObject;

public final class HashIndexAssociator extends AbstractAssociator {

	/**
	 * Always returns null, whatever the arguments, and unlike the other associators it does not
	 * check the parent's type.
	 */
	@Override
	public SQLObject getChildByName(SQLObject parent, String childName, MdsObjectType mdsObjectType) {
		return null;
	}

	@Override
	public String[] getHandledClassNames() {
		return new String[] { TeradataCatalogHashIndex.class.getName() };
	}

	@Override
	public MdsObjectType[] getHandledMdsObjectTypes() {
		return new MdsObjectType[] { MdsObjectType.HashIndex  };
	}

	@Override
	public MdsObjectType getMdsType(SQLObject obj) {
		return MdsObjectType.HashIndex;
	}
	
	/**
	 * Returns the schema rather than a table, which is why the ancestor key has only a database
	 * component.
	 */
	@Override  
	public SQLObject getParent(SQLObject child){
		if (!(child instanceof TeradataCatalogHashIndex)) {
			throw new IllegalArgumentException("SQLObject not instance of TeradataCatalogHashIndex");
		}
		return ((TeradataCatalogHashIndex)child).getSchema();
	}
	
	@Override
	public ObjectType getIdeType(SQLObject obj) {
		return CatalogUtils.ObjectType.HASH_INDEX;
	}

	/**
	 * Only DatabaseId is used here, whereas table-level objects also add TableId.
	 */
	@Override
	public String getAncestorKey(IMdsObject obj) {
		String rval = "";
		List<IMdsProperty> props = obj.getProperties();
		rval = rval + Utils.getKeyComponent("DatabaseId", props);
		return rval;
	}

	/**
	 * The property name HashIndexID is looked up exactly as written, so its capitalisation must
	 * match the MDS property.
	 */
	@Override
	public String getObjectKey(IMdsObject obj) {
		return getAncestorKey(obj)+
				Utils.getKeyComponent("HashIndexID", obj.getProperties());
	}
}
