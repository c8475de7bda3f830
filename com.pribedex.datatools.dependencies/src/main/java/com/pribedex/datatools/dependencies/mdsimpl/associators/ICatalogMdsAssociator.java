/*
 * Contract for matching catalog SQLObjects with MDS objects. Each implementation declares the
 * catalog classes and MDS types it handles, moves between parent and child objects, and builds
 * string keys from MDS properties.
 */
package com.pribedex.datatools.dependencies.mdsimpl.associators;

import com.pribedex.datatools.dtp.catalog.CatalogUtils.ObjectType;
import com.pribedex.datatools.mdswsclient.IMdsObject;
import com.pribedex.datatools.mdswsclient.TeradataMdsConstants.MdsObjectType;

import java.util.List;

import org.eclipse.datatools.modelbase.sql.schema.SQLObject;

public interface ICatalogMdsAssociator {

	/**
	 * Returns fully qualified catalog class names, and the array may be empty.
	 */
	public abstract String[] getHandledClassNames();

	public abstract SQLObject getChildByName(SQLObject parent, String childName, MdsObjectType mdsObjectType);

	SQLObject getAnonymousChild(SQLObject parent, IMdsObject child);
	
	SQLObject getParent(SQLObject child);
	
	String getName(SQLObject obj);

	public abstract MdsObjectType getMdsType(SQLObject obj);

	public abstract ObjectType getIdeType(SQLObject obj);

	/**
	 * In the shown implementations, the object key is this ancestor key with one more component
	 * appended.
	 */
	public abstract String getAncestorKey(IMdsObject obj);

	public abstract String getObjectKey(IMdsObject obj);
	
	public abstract MdsObjectType[] getHandledMdsObjectTypes();
	
	/**
	 * Matches an MDS object that carries no usable name against a catalog object.
	 */
	public abstract boolean isAnonymousMatch(SQLObject object, IMdsObject mdsObj);
	
	public abstract String getNameForAnonymousObject(IMdsObject child);
	
	public abstract List<SQLObject> getNonMDSReferencedObjects(SQLObject obj);

}
