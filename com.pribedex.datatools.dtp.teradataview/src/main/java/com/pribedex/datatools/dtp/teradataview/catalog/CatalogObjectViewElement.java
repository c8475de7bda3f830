/*
 * Builds the tab for a table, view, index or routine, showing the SQL text that a SHOW statement
 * returns for it. createElement finds the object's schema and database and the SHOW object kind,
 * then hands them to a SqlViewItem. That item builds its ShowSqlElements on request from the
 * schema and object names as they stand at that moment. A refresh of the object or of its schema
 * resets the item.
 */
package com.pribedex.datatools.dtp.teradataview.catalog;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogHashIndex;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogJoinIndex;
import com.pribedex.datatools.dtp.teradataview.AbstractTeradataViewElement;
import com.pribedex.datatools.dtp.teradataview.util.ShowSqlElements;
import com.pribedex.datatools.dtp.teradataview.util.SqlViewItem;
import com.pribedex.datatools.dtp.teradataview.util.ViewTabFolder;
import com.pribedex.datatools.modelbase.teradata.sql.routines.Macro;

import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.modelbase.sql.constraints.Index;
import org.eclipse.datatools.modelbase.sql.routines.Routine;
import org.eclipse.datatools.modelbase.sql.routines.UserDefinedFunction;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.datatools.modelbase.sql.tables.ViewTable;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Tab of a table, view, macro, procedure, user-defined function, join or hash index of the Data Source Explorer: its SQL
 * text as SHOW returns it.
 */
public final class CatalogObjectViewElement extends AbstractTeradataViewElement {

	private SQLObject object;
	private Schema schema;
	private ViewTabFolder folder;
	private SqlViewItem sqlItem;

	public boolean isDisplayingObject(Object theObject) {
		// Identity, not equals, decides whether this tab already shows an object.
		return theObject == object;
	}

	public Control createElement(Composite parent, Object input) {
		object = (SQLObject) input;
		// Tables and indexes take their schema from their own getter; any other input is taken to
		// be a Routine, so an unexpected type fails at this cast.
		schema = object instanceof Table ? ((Table) object).getSchema()
				: object instanceof Index ? ((Index) object).getSchema() : ((Routine) object).getSchema();
		final Database database = schema.getDatabase();
		final String type = getShowType(object);
		closeViewPartIfConnectionClosed(((ICatalogObject) database).getConnection());

		folder = new ViewTabFolder(parent, SWT.NONE, null);
		// The SHOW arguments are rebuilt each time they are asked for, so a rename picked up by a
		// refresh shows after reset.
		sqlItem = new SqlViewItem() {
			@Override
			public ShowSqlElements getShowSqlElements() {
				return new ShowSqlElements(schema.getName(), object.getName(), type, database);
			}
		};
		folder.addViewTabItem(sqlItem);
		return folder.getControl();
	}

	/**
	 * @return the object kind SHOW takes for the object
	 */
	private static String getShowType(SQLObject object) {
		// A view is checked before the general table test because ViewTable is a kind of Table and
		// would otherwise be shown as TABLE.
		if (object instanceof ViewTable) {
			return "VIEW"; //$NON-NLS-1$
		}
		if (object instanceof Table) {
			return "TABLE"; //$NON-NLS-1$
		}
		if (object instanceof TeradataCatalogJoinIndex) {
			return "JOIN INDEX"; //$NON-NLS-1$
		}
		if (object instanceof TeradataCatalogHashIndex) {
			return "HASH INDEX"; //$NON-NLS-1$
		}
		if (object instanceof UserDefinedFunction) {
			return "FUNCTION"; //$NON-NLS-1$
		}
		// Every object not matched above is treated as a routine: a Macro gives MACRO and anything
		// else, stored procedures among them, gives PROCEDURE.
		return object instanceof Macro ? "MACRO" : "PROCEDURE"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	public String getName() {
		return object.getName();
	}

	@Override
	public String getTooltip() {
		// The tooltip qualifies the name with its schema, so a table T in schema S shows "S.T".
		return schema.getName() + '.' + object.getName();
	}

	public void setActiveState(ActiveState activeState) {
		folder.setActiveState(activeState);
	}

	public void objectRefreshed(ICatalogObject catalogObject) {
		// A refresh of either the object or its schema, compared by identity, makes the item run
		// its SHOW again.
		if (catalogObject == object || catalogObject == schema) {
			sqlItem.resetObject(object);
		}
	}
}
