/*
 * Describes the root system node: it has no parent and no referring types, and it refers to
 * schemas, users and nodes.
 */
package com.pribedex.datatools.dependencies.ui.editors.part.delegates;

import com.pribedex.datatools.dependencies.ui.editors.model.DatabaseObject;
import com.pribedex.datatools.dtp.catalog.CatalogUtils;
import com.pribedex.datatools.dtp.catalog.CatalogUtils.ObjectType;

public final class DatabaseSystemDelegate extends
		AbstractDatabaseObjectPartDelegate {

	private CatalogUtils.ObjectType[] allReferringTypes = new CatalogUtils.ObjectType[0];
	private CatalogUtils.ObjectType[] defaultReferringTypes = new CatalogUtils.ObjectType[0];
	/**
	 * Yields a single toggle, toggleschemasaction, because USER shares SCHEMA's action and NODE
	 * maps to none.
	 */
	private CatalogUtils.ObjectType[] allReferredToTypes = new CatalogUtils.ObjectType[] { ObjectType.SCHEMA, ObjectType.USER, ObjectType.NODE };
	/**
	 * Non-null, so showing defaults walks SCHEMA, USER and NODE in order until a showReferred call
	 * returns false.
	 */
	private CatalogUtils.ObjectType[] defaultReferredToTypes = new CatalogUtils.ObjectType[] { ObjectType.SCHEMA, ObjectType.USER, ObjectType.NODE };

	@Override
	public String getImageURL() {
		return "/teradata_system.gif"; //$NON-NLS-1$
	}

	@Override
	public String getTypeText() {
		return Messages.DatabaseSystemDelegate_1;
	}

	@Override
	public DatabaseObject getParent() {
		return null;
	}

	@Override
	public ObjectType[] getDefaultReferredToObjectTypes() {
		return defaultReferredToTypes;
	}

	@Override
	public ObjectType[] getDefaultReferringObjectTypes() {
		return defaultReferringTypes;
	}

	@Override
	protected ObjectType[] getAllReferredToTypes() {
		return allReferredToTypes;
	}

}
