/*
 * Generic node description with its own image, the object's type enum text as its label, no parent
 * and no referred-to types; it keeps the inherited null defaults, so showing defaults passes a
 * null type to the part.
 */
package com.pribedex.datatools.dependencies.ui.editors.part.delegates;

import com.pribedex.datatools.dependencies.ui.editors.model.DatabaseObject;
import com.pribedex.datatools.dtp.catalog.CatalogUtils;
import com.pribedex.datatools.dtp.catalog.CatalogUtils.ObjectType;

public final class DefaultDelegate extends AbstractDatabaseObjectPartDelegate {

	@Override
	public String getImageURL() {
		return "/Interdependency.gif"; //$NON-NLS-1$
	}

	@Override
	public String getTypeText() {
		return databaseObjectPart.getDatabaseObject().getSqlWrapper()
				.getObjectType().toString();
	}

	@Override
	public DatabaseObject getParent() {
		return null;
	}

	@Override
	protected ObjectType[] getAllReferredToTypes() {
		return new CatalogUtils.ObjectType[0];
	}

}
