/*
 * Describes a function parameter node in the dependency editor: it supplies a fixed icon path, a
 * localized type label and no referred-to types, and it finds its parent by wrapping the
 * parameter's routine and asking the interdependencies model for the matching DatabaseObject.
 */
package com.pribedex.datatools.dependencies.ui.editors.part.delegates;

import com.pribedex.datatools.dependencies.SQLObjectWrapper;
import com.pribedex.datatools.dependencies.ui.editors.model.DatabaseObject;
import com.pribedex.datatools.dtp.catalog.CatalogUtils.ObjectType;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogParameter;

/**
 * Delegate for function parameters.
 */
public final class FunctionParameterDelegate extends AbstractDatabaseObjectPartDelegate {

	@Override
	public String getImageURL() {
		return "/parameter.gif"; //$NON-NLS-1$
	}

	@Override
	public String getTypeText() {
		return Messages.FunctionParameterDelegate_1;
	}

	@Override
	public DatabaseObject getParent() {
		TeradataCatalogParameter param = (TeradataCatalogParameter) databaseObjectPart.getDatabaseObject().getSqlWrapper()
				.getSqlObject();
		// A null SQL object gives no parent instead of a lookup on a null routine.
		if (param != null) {
			return databaseObjectPart.getDatabaseObject().getInterdepenenciesModel().getDatabaseObjectForSqlObject(
					new SQLObjectWrapper(param.getRoutine()));
		}
		return null;
	}

	@Override
	protected ObjectType[] getAllReferredToTypes() {
		return new ObjectType[] {};
	}

}
