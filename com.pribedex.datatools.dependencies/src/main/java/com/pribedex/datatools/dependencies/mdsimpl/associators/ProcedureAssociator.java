/*
 * Links stored procedures in the catalog to metadata StoredProcedure objects. A procedure's parent
 * is its schema, and its SPParameter children are found by case-insensitive name. The ancestor key
 * is the DatabaseId component, and the object key adds ProcedureId. ParameterAssociator builds the
 * same pair as the ancestor key of an SPParameter, which ties parameters to their procedure.
 */
package com.pribedex.datatools.dependencies.mdsimpl.associators;

import com.pribedex.datatools.dtp.catalog.CatalogUtils.ObjectType;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogProcedure;
import com.pribedex.datatools.mdswsclient.IMdsObject;
import com.pribedex.datatools.mdswsclient.IMdsProperty;
import com.pribedex.datatools.mdswsclient.TeradataMdsConstants.MdsObjectType;

import java.util.Iterator;
import java.util.List;

import org.eclipse.datatools.modelbase.sql.routines.Parameter;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;

public final class ProcedureAssociator extends AbstractAssociator {

	@Override
	public SQLObject getChildByName(SQLObject parent, String childName,
			MdsObjectType mdsObjectType) {
		if (!(parent instanceof TeradataCatalogProcedure))
			throw new IllegalArgumentException(
					"SQLObject not instance of TeradataCatalogProcedure");

		SQLObject returnValue = null;
		TeradataCatalogProcedure proc = (TeradataCatalogProcedure) parent;
		// Any child type other than SPParameter is not searched and yields null.
		switch (mdsObjectType) {
		case SPParameter:
			returnValue = getParameter(proc, childName);
		}
		return returnValue;
	}

	private SQLObject getParameter(TeradataCatalogProcedure procedure,
			String childName) {
		// The raw iterator casts each entry to Parameter, and the first name equal ignoring case
		// is returned.
		for (Iterator iterator = procedure.getParameters().iterator(); iterator
				.hasNext();) {
			Parameter param = (Parameter) iterator.next();
			if (childName.equalsIgnoreCase(param.getName()))
				return param;
		}
		return null;
	}

	@Override
	public String[] getHandledClassNames() {
		return new String[] { TeradataCatalogProcedure.class.getName() };
	}

	@Override
	public MdsObjectType[] getHandledMdsObjectTypes() {
		return new MdsObjectType[] { MdsObjectType.StoredProcedure };
	}

	@Override
	public MdsObjectType getMdsType(SQLObject obj) {
		// This returns a fixed value with no type check, while getParent and getChildByName reject
		// other objects.
		return MdsObjectType.StoredProcedure;
	}

	@Override
	public SQLObject getParent(SQLObject child) {
		if (!(child instanceof TeradataCatalogProcedure))
			throw new IllegalArgumentException(
					"SQLObject not instance of TeradataCatalogProcedure");

		return ((TeradataCatalogProcedure) child).getSchema();
	}

	@Override
	public ObjectType getIdeType(SQLObject obj) {
		return ObjectType.STORED_PROCEDURE;
	}

	@Override
	public String getAncestorKey(IMdsObject obj) {
		String rval = "";
		List<IMdsProperty> props = obj.getProperties();
		rval += Utils.getKeyComponent("DatabaseId", props);
		return rval;
	}

	@Override
	public String getObjectKey(IMdsObject obj) {
		return getAncestorKey(obj)
				+ Utils.getKeyComponent("ProcedureId", obj.getProperties());
	}
}
