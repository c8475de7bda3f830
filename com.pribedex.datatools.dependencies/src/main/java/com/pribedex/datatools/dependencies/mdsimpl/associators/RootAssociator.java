/*
 * Serves as the top of the hierarchy. It handles no metadata object types. It answers only a
 * lookup of a DatabaseSystem child under a null parent, using the database and system name stored
 * by setInitialObject. The parent, type and key queries all return null or an empty string.
 */
package com.pribedex.datatools.dependencies.mdsimpl.associators;

import com.pribedex.datatools.dtp.catalog.CatalogUtils.ObjectType;
import com.pribedex.datatools.mdswsclient.IMdsObject;
import com.pribedex.datatools.mdswsclient.TeradataMdsConstants.MdsObjectType;

import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;

public final class RootAssociator extends AbstractAssociator {

	/**
	 * Both fields stay null until setInitialObject runs.
	 */
	private Database theDatabase;
	private String systemName;

	@Override
	public String[] getHandledClassNames() {
		return new String[] { "RootPseudoClass" };
	}

	@Override
	public MdsObjectType[] getHandledMdsObjectTypes() {
		return new MdsObjectType[0];
	}

	@Override
	public SQLObject getChildByName(SQLObject parent, String childName,
			MdsObjectType mdsObjectType) {
		// The root has no SQLObject of its own, so any non-null parent is an error.
		if (parent != null)
			throw new IllegalArgumentException("SQLObject must be null!");
		if (!mdsObjectType.equals(MdsObjectType.DatabaseSystem))
			throw new IllegalArgumentException(
					"child type must be DatabaseSystem");

		// If setInitialObject has not run, systemName is null, equalsIgnoreCase returns false, and
		// the lookup gives null.
		if (childName.equalsIgnoreCase(systemName))
			return theDatabase;
		return null;
	}

	@Override
	public SQLObject getParent(SQLObject child) {
		return null;
	}

	@Override
	public MdsObjectType getMdsType(SQLObject obj) {
		return null;
	}

	public void setInitialObject(SQLObject obj) {
		// A non-catalog object leaves theDatabase unchanged, null on the first call, but
		// systemName is still replaced.
		if (obj instanceof ICatalogObject) {
			ICatalogObject catObj = (ICatalogObject) obj;
			theDatabase = catObj.getCatalogDatabase();
		}
		systemName = com.pribedex.datatools.dependencies.mdsimpl.Utils.getSystemName(obj);

	}

	@Override
	public ObjectType getIdeType(SQLObject obj) {
		return null;
	}

	@Override
	public String getAncestorKey(IMdsObject obj) {
		// The root adds nothing to keys, so both keys are empty.
		return "";
	}

	@Override
	public String getObjectKey(IMdsObject obj) {
		return "";
	}

}
