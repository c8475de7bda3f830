/*
 * Links catalog foreign keys to MDS Reference objects and builds the string keys used to match the
 * two sides. The ancestor key joins the DatabaseId and TableId components, and the object key adds
 * ReferenceId. For a ReferenceColumn child, getChildByName searches the key's member columns by
 * name. For a nameless MDS reference, the match is made by comparing its ReferenceId with the
 * catalog key's index id.
 */
package com.pribedex.datatools.dependencies.mdsimpl.associators;

import com.pribedex.datatools.dtp.catalog.CatalogUtils;
import com.pribedex.datatools.dtp.catalog.CatalogUtils.ObjectType;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogForeignKey;
import com.pribedex.datatools.mdswsclient.IMdsObject;
import com.pribedex.datatools.mdswsclient.IMdsProperty;
import com.pribedex.datatools.mdswsclient.TeradataMdsConstants.MdsObjectType;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.tables.Column;

/**
 * Associater class to connect up Catalog FK's and MDS FK's.
 */
public final class FKAssociator extends AbstractAssociator {

	
	/**
	 * Throws for any parent that is not a catalog foreign key. Only ReferenceColumn children are
	 * resolved; every other MDS type falls through the empty default and returns null.
	 */
	@Override
	public  SQLObject getChildByName(SQLObject parent, String childName, MdsObjectType mdsObjectType) {
		if (!(parent instanceof TeradataCatalogForeignKey)) {
			throw new IllegalArgumentException("SQLObject not instance of Foreign Key");
		}
		
		TeradataCatalogForeignKey fk = (TeradataCatalogForeignKey)parent;
		SQLObject returnValue = null;
		switch(mdsObjectType) {
			
			case ReferenceColumn: 
				returnValue = getKeyColumn(fk, childName);
				break;
			default:		
		} // end case
		
		return returnValue;
	}

	

	/**
	 * Scans the key's members in order and returns the first column whose name matches, ignoring
	 * case, or null if none matches. Each member is cast to Column, so a member of another type
	 * throws ClassCastException.
	 */
	private SQLObject getKeyColumn(TeradataCatalogForeignKey fk, String childName) {
		for(Object obj: fk.getMembers()){
			Column col = (Column) obj;
			if(childName.equalsIgnoreCase(col.getName())){
				return col;
			}
		}
		return null;
	}



	@Override
	public String[] getHandledClassNames() {
		return new String[] { TeradataCatalogForeignKey.class.getName() };
	}
	
	@Override
	public MdsObjectType[] getHandledMdsObjectTypes() {
		return new MdsObjectType[] { MdsObjectType.Reference};
	}
	
	@Override
	public MdsObjectType getMdsType(SQLObject obj) {
		return MdsObjectType.Reference;
	}
	
	/**
	 * A foreign key's parent is its base table, not its schema.
	 */
	@Override  
	public SQLObject getParent(SQLObject child){
		if (!(child instanceof TeradataCatalogForeignKey)) {
			throw new IllegalArgumentException("SQLObject not instance of ForeignKey");
		}
		return ((TeradataCatalogForeignKey)child).getBaseTable();
	}

	@Override
	public ObjectType getIdeType(SQLObject obj) {
		return CatalogUtils.ObjectType.FOREIGN_KEY_REFERENCE;
	}

	/**
	 * The DatabaseId component comes first and the TableId component follows, which identifies the
	 * owning table. FKColumnAssociator extends this same prefix with ReferenceId.
	 */
	@Override
	public String getAncestorKey(IMdsObject obj) {
		String rval = "";
		List<IMdsProperty> props = obj.getProperties();
		rval = rval + Utils.getKeyComponent("DatabaseId", props);
		rval = rval + Utils.getKeyComponent("TableId", props);
		return rval;
	}

	/**
	 * References on the same table share the ancestor key and differ only in the ReferenceId
	 * component added here.
	 */
	@Override
	public String getObjectKey(IMdsObject obj) {
		return getAncestorKey(obj)+
				Utils.getKeyComponent("ReferenceId", obj.getProperties());
	}
	
	/**
	 * Only MDS objects with an empty name are compared. ReferenceId is read and cast to Number
	 * before the type check, so a missing or non-numeric value fails even when obj is not a
	 * foreign key. For example, ReferenceId 3 with getIndexId() 3 matches.
	 */
	@Override
	public boolean isAnonymousMatch(SQLObject obj, IMdsObject child) {
		if(!child.getName().equals("")){
			return false;
		}
		
		int childId = ((Number)Utils.getPropertyValue("ReferenceId", child.getProperties())).intValue();
		
		if(obj instanceof TeradataCatalogForeignKey){
			int objId = ((TeradataCatalogForeignKey)obj).getIndexId();
			if(childId == objId){
				return true;
			}
		}	
		return false;
	}
	
	/**
	 * The name is the fixed prefix joined to the IndexNumber property, so IndexNumber 2 gives
	 * "---ANON---2".
	 */
	@Override
	public String getNameForAnonymousObject(IMdsObject mdsObj) {
		return "---ANON---" + Utils.getPropertyValue("IndexNumber", mdsObj.getProperties());
	}
	
	/**
	 * Returns the referenced table and then the unique index, in that order. The unchecked cast
	 * throws ClassCastException for any object that is not a foreign key.
	 */
	@Override
	public List<SQLObject> getNonMDSReferencedObjects(SQLObject obj){
		TeradataCatalogForeignKey fk = (TeradataCatalogForeignKey)obj;
		List<SQLObject> rval = new ArrayList<SQLObject>(2);
		rval.add(fk.getReferencedTable());
		rval.add(fk.getUniqueIndex());
		return rval;
	}
}
