/*
 * Describes a check-constraint node. It names its base table as parent, offers tables as the
 * default referring type and has no referred-to types, so its menu gets no per-type toggles.
 */
package com.pribedex.datatools.dependencies.ui.editors.part.delegates;

import com.pribedex.datatools.dependencies.SQLObjectWrapper;
import com.pribedex.datatools.dependencies.ui.editors.model.DatabaseObject;
import com.pribedex.datatools.dtp.catalog.CatalogUtils;
import com.pribedex.datatools.dtp.catalog.CatalogUtils.ObjectType;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogCheckConstraint;

public final class CheckConstraintDelegate extends
		AbstractDatabaseObjectPartDelegate {

	private CatalogUtils.ObjectType[] allReferringTypes = new CatalogUtils.ObjectType[] { ObjectType.TABLE };
	private CatalogUtils.ObjectType[] defaultReferringTypes = new CatalogUtils.ObjectType[] { ObjectType.TABLE };
	/**
	 * Empty, so getShowIndividualObjectTypesActions adds neither a separator nor any toggle.
	 */
	private CatalogUtils.ObjectType[] allReferredToTypes = new CatalogUtils.ObjectType[0];
	/**
	 * Empty rather than null, so showing defaults calls showReferred zero times instead of once
	 * with a null type.
	 */
	private CatalogUtils.ObjectType[] defaultReferredToTypes = new CatalogUtils.ObjectType[0];

	@Override
	public String getImageURL() {
		return "/check.gif"; //$NON-NLS-1$
	}

	@Override
	public String getTypeText() {
		return Messages.CheckConstraintDelegate_1;
	}

	@Override
	public DatabaseObject getParent() {
		// Casts the wrapped SQL object, then looks up the model's node for its base table through
		// a new wrapper; with no SQL object there is no parent.
		TeradataCatalogCheckConstraint check = (TeradataCatalogCheckConstraint) databaseObjectPart
				.getDatabaseObject().getSqlWrapper().getSqlObject();
		if (check != null) {
			return databaseObjectPart
					.getDatabaseObject()
					.getInterdepenenciesModel()
					.getDatabaseObjectForSqlObject(
							new SQLObjectWrapper(check.getBaseTable()));
		}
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
