package com.pribedex.datatools.dtp.teradataview.catalog;

import com.pribedex.datatools.dtp.teradataview.IViewRedirector;
import com.pribedex.datatools.dtp.teradataview.ViewObject;

import org.eclipse.datatools.modelbase.sql.constraints.Index;
import org.eclipse.datatools.modelbase.sql.constraints.TableConstraint;
import org.eclipse.datatools.modelbase.sql.routines.Parameter;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.Trigger;

/**
 * Shows a part of a table or routine (column, constraint, index, trigger, parameter) as its table
 * or routine, with the part as the detail object.
 */
public final class CatalogObjectRedirector implements IViewRedirector {

	public ViewObject getViewObject(Object object) {
		Object owner = null;
		if (object instanceof Column) {
			owner = ((Column) object).getTable();
		} else if (object instanceof TableConstraint) {
			owner = ((TableConstraint) object).getBaseTable();
		} else if (object instanceof Index) {
			owner = ((Index) object).getTable();
		} else if (object instanceof Trigger) {
			owner = ((Trigger) object).getSubjectTable();
		} else if (object instanceof Parameter) {
			owner = ((Parameter) object).getRoutine();
		}
		return owner == null ? null : new ViewObject(owner, object);
	}
}
