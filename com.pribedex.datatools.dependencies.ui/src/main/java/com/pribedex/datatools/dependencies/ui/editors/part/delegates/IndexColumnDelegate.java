package com.pribedex.datatools.dependencies.ui.editors.part.delegates;

import com.pribedex.datatools.dependencies.ui.editors.model.DatabaseObject;
import com.pribedex.datatools.dtp.catalog.CatalogUtils.ObjectType;

/**
 * Delegate for Index Column objects.
 */
public final class IndexColumnDelegate extends AbstractDatabaseObjectPartDelegate {
	// all types that could refer to this type of object (Table)
	private ObjectType[] allReferringTypes = { ObjectType.TABLE };

	// default types for referring object types
	private ObjectType[] defaultReferringTypes = { ObjectType.TABLE };

	// all types for referred-to object types 
	private ObjectType[] allReferredToTypes = {};

	// default types for referred-to object types
	private ObjectType[] defaultReferredToTypes = {};

	@Override
	public String getImageURL() {
		return "/columns.gif"; //$NON-NLS-1$
	}

	@Override
	public String getTypeText() {
		return Messages.IndexColumnDelegate_1;
	}

	@Override
	public DatabaseObject getParent() {
		// Always null: this delegate gives index columns no parent object.
		return null;
	}

	@Override
	public ObjectType[] getDefaultReferredToObjectTypes() {
		// Empty: index columns refer to nothing.
		return defaultReferredToTypes;
	}

	@Override
	public ObjectType[] getDefaultReferringObjectTypes() {
		// By default only tables are shown as referring to an index column.
		return defaultReferringTypes;
	}

	@Override
	protected ObjectType[] getAllReferredToTypes() {
		return allReferredToTypes;
	}

}
