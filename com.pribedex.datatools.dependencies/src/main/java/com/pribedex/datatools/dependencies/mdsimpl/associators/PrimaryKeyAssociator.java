/*
 * Links a catalog primary key to metadata Index objects. Its parent is the base table, and its
 * children are member columns matched by name. Keys are DatabaseId plus TableId for the ancestor,
 * with IndexNumber appended for the object. An Index object with an empty name is matched by
 * comparing its IndexNumber with a catalog index id. Such an object is named "---ANON---" followed
 * by that number.
 */
package com.pribedex.datatools.dependencies.mdsimpl.associators;

import com.pribedex.datatools.dtp.catalog.CatalogUtils.ObjectType;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogIndex;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogPrimaryIndex;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogPrimaryKey;
import com.pribedex.datatools.mdswsclient.IMdsObject;
import com.pribedex.datatools.mdswsclient.IMdsProperty;
import com.pribedex.datatools.mdswsclient.TeradataMdsConstants.MdsObjectType;

import java.util.Iterator;
import java.util.List;

import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.tables.Column;

public final class PrimaryKeyAssociator extends AbstractAssociator {

	@Override
	public SQLObject getChildByName(SQLObject parent, String childName,
			MdsObjectType mdsObjectType) {
		if (!(parent instanceof TeradataCatalogPrimaryKey))
			throw new IllegalArgumentException(
					"SQLObject not instance of TeradataCatalogPrimaryKey");

		TeradataCatalogPrimaryKey pk = (TeradataCatalogPrimaryKey) parent;
		SQLObject returnValue = null;

		// Only IndexColumn is searched; every other type leaves returnValue null.
		switch (mdsObjectType) {
		case IndexColumn:
			returnValue = getIndexColumn(pk, childName);
		}
		return returnValue;
	}

	private SQLObject getIndexColumn(TeradataCatalogPrimaryKey pk,
			String childName) {
		// The raw iterator casts each member to Column, and the first case-insensitive match wins,
		// so "ORDER_ID" finds a column named "order_id".
		for (Iterator iterator = pk.getMembers().iterator(); iterator.hasNext();) {
			Column col = (Column) iterator.next();
			// childName is the receiver here, so a null name throws NullPointerException instead
			// of returning null.
			if (childName.equalsIgnoreCase(col.getName()))
				return col;
		}
		return null;

	}

	@Override
	public String[] getHandledClassNames() {
		return new String[] { TeradataCatalogPrimaryKey.class.getName() };
	}

	@Override
	public MdsObjectType[] getHandledMdsObjectTypes() {
		return new MdsObjectType[] { MdsObjectType.Index };
	}

	@Override
	public MdsObjectType getMdsType(SQLObject obj) {
		// This and getIdeType return fixed values without checking the object's type, unlike
		// getParent.
		return MdsObjectType.Index;
	}

	@Override
	public SQLObject getParent(SQLObject child) {
		if (!(child instanceof TeradataCatalogPrimaryKey))
			throw new IllegalArgumentException(
					"SQLObject not instance of TeradataCatalogPrimaryKey");

		return ((TeradataCatalogPrimaryKey) child).getBaseTable();
	}

	@Override
	public ObjectType getIdeType(SQLObject obj) {

		return ObjectType.PRIMARY_KEY;
	}

	@Override
	public String getAncestorKey(IMdsObject obj) {
		String rval = "";
		List<IMdsProperty> props = obj.getProperties();
		rval += Utils.getKeyComponent("DatabaseId", props);
		// The table id follows the database id, so keys of indexes on different tables differ even
		// with equal IndexNumber.
		rval += Utils.getKeyComponent("TableId", props);
		return rval;
	}

	@Override
	public String getObjectKey(IMdsObject obj) {
		return getAncestorKey(obj)
				+ Utils.getKeyComponent("IndexNumber", obj.getProperties());
	}

	@Override
	public boolean isAnonymousMatch(SQLObject obj, IMdsObject child) {
		// look for empty string
		if (!child.getName().equals(""))
			return false;

		// get the indexId of the child.
		int childId = ((Number) Utils.getPropertyValue("IndexNumber",
				child.getProperties())).intValue();

		// get the indexId of the object.
		int objId = 0;
		// Only catalog index and primary index objects carry an id to compare; any other object is
		// never an anonymous match.
		if (obj instanceof TeradataCatalogIndex)
			objId = ((TeradataCatalogIndex) obj).getIndexId();
		else if (obj instanceof TeradataCatalogPrimaryIndex)
			objId = ((TeradataCatalogPrimaryIndex) obj).getIndexId();
		else
			return false;
		// IndexNumber must be a Number, or the cast above fails. Example: a child with IndexNumber
		// 1 matches an index whose getIndexId() is 1, but not one whose id is 2.
		if (childId == objId)
			return true;
		return false;
	}

	@Override
	public String getNameForAnonymousObject(IMdsObject mdsObj) {
		// For example, IndexNumber 2 gives the name "---ANON---2".
		return "---ANON---"
				+ Utils.getPropertyValue("IndexNumber", mdsObj.getProperties());
	}
}
