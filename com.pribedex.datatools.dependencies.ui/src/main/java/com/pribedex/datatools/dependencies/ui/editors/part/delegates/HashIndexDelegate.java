package com.pribedex.datatools.dependencies.ui.editors.part.delegates;

import com.pribedex.datatools.dependencies.ui.editors.model.DatabaseObject;
import com.pribedex.datatools.dtp.catalog.CatalogUtils.ObjectType;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Delegate for Hash Index objects.
 */
public final class HashIndexDelegate extends AbstractDatabaseObjectPartDelegate {
	// all types that could refer to this type of object (Schema, Macro, Stored Procedure)
	private ObjectType[] allReferringTypes = { ObjectType.SCHEMA, ObjectType.MACRO, ObjectType.STORED_PROCEDURE };

	// default types for referring object types
	private ObjectType[] defaultReferringTypes = { ObjectType.SCHEMA, ObjectType.MACRO, ObjectType.STORED_PROCEDURE };

	// all types for referred-to object types
	private ObjectType[] allReferredToTypes = { ObjectType.USER_DEFINED_FUNCTION, ObjectType.INDEX,
			ObjectType.PRIMARY_INDEX, ObjectType.PRIMARY_KEY, ObjectType.PRIMARY_INDEX, ObjectType.TABLE,
			ObjectType.TABLE_COLUMN };

	// default types for referred-to object types
	private ObjectType[] defaultReferredToTypes = { ObjectType.USER_DEFINED_FUNCTION, ObjectType.INDEX,
			ObjectType.PRIMARY_INDEX, ObjectType.PRIMARY_INDEX, ObjectType.PRIMARY_KEY, ObjectType.TABLE };

	@Override
	public String getImageURL() {
		return "/hashindex.gif"; //$NON-NLS-1$
	}

	@Override
	public String getTypeText() {
		return Messages.HashIndexDelegate_1;
	}

	@Override
	public DatabaseObject getParent() {
		// Always null, so a hash index is shown without a parent object.
		return null;
	}

	@Override
	public boolean calculateEnabled(String action) {
		// The toggle columns action is always enabled for hash indexes.
		if ("togglecolumnsaction".equals(action))
			return true;
		else
			return super.calculateEnabled(action);
	}

	@Override
	public boolean isActionChecked(String action) {
		if ("togglecolumnsaction".equals(action)) {

			// Checked exactly when at least one table column is shown. Null or empty means
			// unchecked.
			HashMap<DatabaseObject, String> tableCols = databaseObjectPart.getShownCollection(ObjectType.TABLE_COLUMN);
			if ((tableCols != null) && (tableCols.size() > 0)) {
				return true;
			} else {
				return false;
			}
		} else {
			return super.isActionChecked(action);

		}

	}

	@Override
	public void performAction(String action, boolean checked) {
		if ("togglecolumnsaction".equals(action)) {
			// Enable the referred columns, then add each column's parent object.
			if (checked) {
				// Show the columns first, so the collection read next already contains them.
				databaseObjectPart.showReferred(checked, ObjectType.TABLE_COLUMN);
				HashMap<DatabaseObject, String> indexCols = databaseObjectPart.getShownCollection(ObjectType.TABLE_COLUMN);

				// Each shown column also brings in its parent object. No column shown leaves the
				// collection null.
				if (indexCols != null) {
					for (Iterator<DatabaseObject> theCols = indexCols.keySet().iterator(); theCols.hasNext();) {
						DatabaseObject theCol = theCols.next();
						theCol.addParentObject();
					}
				}
			} else {
				// Restore the columns representation
				databaseObjectPart.showReferred(checked, ObjectType.TABLE_COLUMN);
			}
		} else {

			super.performAction(action, checked);

		}

	}

	/**
	 * Defaults omit TABLE_COLUMN, so columns appear only through the toggle columns action.
	 */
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
