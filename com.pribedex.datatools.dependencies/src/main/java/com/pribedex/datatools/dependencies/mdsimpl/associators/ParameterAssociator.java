/*
 * Maps catalog routine parameters to and from metadata objects of type MacroParameter or
 * SPParameter. The type queries call getParent, so the owning routine decides the answer: a macro
 * gives the macro kinds, a procedure gives the stored-procedure kinds, and any other routine gives
 * null. Keys are joined from property components: database id, then macro or procedure id, then
 * parameter id for the object key. Parameters have no children, so a name lookup only checks the
 * parent type and returns null.
 */
package com.pribedex.datatools.dependencies.mdsimpl.associators;

import com.pribedex.datatools.dtp.catalog.CatalogUtils.ObjectType;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogMacro;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogParameter;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogProcedure;
import com.pribedex.datatools.mdswsclient.IMdsObject;
import com.pribedex.datatools.mdswsclient.IMdsProperty;
import com.pribedex.datatools.mdswsclient.TeradataMdsConstants.MdsObjectType;

import java.util.List;

import org.eclipse.datatools.modelbase.sql.schema.SQLObject;

public final class ParameterAssociator extends AbstractAssociator {

	@Override
	public SQLObject getChildByName(SQLObject parent, String childName,
			MdsObjectType mdsObjectType) {
		// A wrong parent type is still rejected with an exception, even though a valid parent can
		// never yield a child.
		if (!(parent instanceof TeradataCatalogParameter))
			throw new IllegalArgumentException(
					"SQLObject not instance of TeradataCatalogParameter");

		SQLObject returnValue = null;

		// no handled objects
		return returnValue;
	}

	@Override
	public String[] getHandledClassNames() {
		return new String[] { TeradataCatalogParameter.class.getName() };
	}

	@Override
	public MdsObjectType[] getHandledMdsObjectTypes() {
		return new MdsObjectType[] { MdsObjectType.MacroParameter,
				MdsObjectType.SPParameter };
	}

	@Override
	public MdsObjectType getMdsType(SQLObject obj) {
		// getParent throws IllegalArgumentException for anything but a parameter, so this method
		// accepts only parameters.
		SQLObject parent = getParent(obj);
		if (parent instanceof TeradataCatalogMacro)
			return MdsObjectType.MacroParameter;
		else if (parent instanceof TeradataCatalogProcedure)
			return MdsObjectType.SPParameter;

		// A routine of neither kind, or a null routine, falls through to null because instanceof
		// is false for both.
		return null;
	}

	@Override
	public SQLObject getParent(SQLObject child) {
		if (!(child instanceof TeradataCatalogParameter))
			throw new IllegalArgumentException(
					"SQLObject not instance of TeradataCatalogParameter");

		return ((TeradataCatalogParameter) child).getRoutine();
	}

	@Override
	public ObjectType getIdeType(SQLObject obj) {
		SQLObject parent = getParent(obj);
		if (parent instanceof TeradataCatalogMacro)
			return ObjectType.MACRO_PARAMETER;
		else if (parent instanceof TeradataCatalogProcedure)
			return ObjectType.SP_PARAMETER;

		return null;
	}

	@Override
	public String getAncestorKey(IMdsObject obj) {
		String rval = "";
		List<IMdsProperty> props = obj.getProperties();
		rval += Utils.getKeyComponent("DatabaseId", props);
		// An object type other than these two leaves the ancestor key with only the DatabaseId
		// component.
		if (obj.getObjectType().equals(MdsObjectType.MacroParameter))
			rval += Utils.getKeyComponent("MacroID", props);
		else if (obj.getObjectType().equals(MdsObjectType.SPParameter))
			rval += Utils.getKeyComponent("ProcedureId", props);
		return rval;
	}

	@Override
	public String getObjectKey(IMdsObject obj) {
		// For SPParameter the ancestor part, DatabaseId plus ProcedureId, is built the same way as
		// ProcedureAssociator's object key, so a parameter's key starts with its procedure's key.
		return getAncestorKey(obj)
				+ Utils.getKeyComponent("ParameterId", obj.getProperties());
	}
}
