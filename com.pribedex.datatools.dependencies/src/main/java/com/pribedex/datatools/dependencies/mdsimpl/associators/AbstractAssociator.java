package com.pribedex.datatools.dependencies.mdsimpl.associators;

import com.pribedex.datatools.mdswsclient.IMdsObject;

import java.util.Collections;
import java.util.List;

import org.eclipse.datatools.modelbase.sql.schema.SQLObject;

/**
 * An ICatalogMdsAssociator class with default implementations of the methods common
 * to most MDS object types and their contained objects
 */
public abstract class AbstractAssociator
implements ICatalogMdsAssociator
{
	/**
	 * @see com.pribedex.datatools.dependencies.mdsimpl.associators.ICatalogMdsAssociator#getName(org.eclipse.datatools.modelbase.sql.schema.SQLObject)
	 */
	@Override
	public String getName(SQLObject obj)
	{
		// By default the association name is the catalog object's own name.
		// DatabaseSystemAssociator overrides this with a system name.
		return obj.getName();
	}

	/**
	 * These defaults suit types with no anonymous children: no child is found, nothing matches,
	 * the name is empty and there are no extra referenced objects.
	 */
	@Override
	public SQLObject getAnonymousChild(SQLObject parent, IMdsObject mdsObj) {
		return null;
	}

	@Override
	public boolean isAnonymousMatch(SQLObject obj, IMdsObject mdsObj) {
		return false;
	}

	@Override
	public String getNameForAnonymousObject(IMdsObject obj) {
		return "";
	}

	@Override
	public List<SQLObject> getNonMDSReferencedObjects(SQLObject obj) {
		return Collections.emptyList();
	}
}
