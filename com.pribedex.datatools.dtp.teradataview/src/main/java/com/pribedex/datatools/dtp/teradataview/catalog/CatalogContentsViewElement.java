/*
 * Builds the tab for a database, a schema, or a stored-procedure or user-defined-function folder
 * node. It shows the names of the children from the catalog model, one per line. createElement
 * resolves a folder node to its parent schema and keeps both, and every other method relies on
 * those fields, so createElement must run first. The child list is chosen by the kind of owner and
 * input and read afresh whenever the text item asks for its value. A refresh of the owner resets
 * that item.
 */
package com.pribedex.datatools.dtp.teradataview.catalog;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogSchema;
import com.pribedex.datatools.dtp.teradataview.AbstractTeradataViewElement;
import com.pribedex.datatools.dtp.teradataview.Messages;
import com.pribedex.datatools.dtp.teradataview.util.TextViewItem;
import com.pribedex.datatools.dtp.teradataview.util.ViewTabFolder;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.providers.content.virtual.StoredProcedureNode;
import org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.providers.content.virtual.UDFNode;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.core.ui.explorer.virtual.IVirtualNode;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Tab of a database, a database or user, or the Stored Procedures or User-Defined Functions folder of the Data
 * Source Explorer: the names of what it holds, from the catalog, one a line.
 */
public final class CatalogContentsViewElement extends AbstractTeradataViewElement {

	/**
	 * The input exactly as given: a virtual folder node, or the database or schema itself.
	 */
	private Object object;
	/** The database or schema shown, or the schema the folder belongs to. */
	private SQLObject owner;
	private ViewTabFolder folder;
	private TextViewItem namesItem;

	public boolean isDisplayingObject(Object theObject) {
		// Equality rather than identity is used, so an equal folder node maps to this tab too;
		// calling this before createElement fails on the null field.
		return object.equals(theObject);
	}

	public Control createElement(Composite parent, Object input) {
		object = input;
		// A folder node stands for its parent schema; any other input is itself the owner and must
		// be a SQLObject.
		owner = (SQLObject) (input instanceof IVirtualNode ? ((IVirtualNode) input).getParent() : input);
		closeViewPartIfConnectionClosed(((ICatalogObject) owner).getConnection());

		folder = new ViewTabFolder(parent, SWT.NONE, null);
		namesItem = new TextViewItem(Messages.CatalogContentsViewElement_0, Messages.CatalogContentsViewElement_1,
				Messages.CatalogContentsViewElement_0, Messages.CatalogContentsViewElement_1,
				"com.pribedex.datatools.dtp.teradataview", "icons/sql.gif") { //$NON-NLS-1$ //$NON-NLS-2$
			@Override
			protected String getTextValue() {
				StringBuilder text = new StringBuilder();
				for (Object child : getChildren()) {
					text.append(((SQLObject) child).getName()).append('\n');
				}
				return text.toString();
			}
		};
		folder.addViewTabItem(namesItem);
		return folder.getControl();
	}

	private List<?> getChildren() {
		// A database lists its schemas whatever the input was.
		if (owner instanceof Database) {
			return ((Database) owner).getSchemas();
		}
		// Any other owner must be a TeradataCatalogSchema, or the cast fails.
		TeradataCatalogSchema schema = (TeradataCatalogSchema) owner;
		if (object instanceof StoredProcedureNode) {
			return schema.getProcedures();
		}
		if (object instanceof UDFNode) {
			return schema.getUDFs();
		}
		// A plain schema lists tables, then routines, then macros, in a new list so the catalog's
		// own lists are not changed.
		List<Object> children = new ArrayList<Object>(schema.getTables());
		children.addAll(schema.getRoutines());
		children.addAll(schema.getMacros());
		return children;
	}

	/** A folder's name, or the database's or schema's (a database of a profile without a name has none). */
	public String getName() {
		if (object instanceof IVirtualNode) {
			return ((IVirtualNode) object).getDisplayName();
		}
		// A null owner name becomes an empty string, so the tab title is never null.
		return owner.getName() == null ? "" : owner.getName(); //$NON-NLS-1$
	}

	@Override
	public String getTooltip() {
		// For a folder the tooltip is the schema name, a dot and the folder's display name: folder
		// X under schema Sales gives "Sales.X".
		return object instanceof IVirtualNode ? owner.getName() + '.' + getName() : getName();
	}

	public void setActiveState(ActiveState activeState) {
		folder.setActiveState(activeState);
	}

	public void objectRefreshed(ICatalogObject catalogObject) {
		// Only a refresh of the owner itself, compared by identity, makes the text item read the
		// child names again.
		if (catalogObject == owner) {
			namesItem.resetObject(object);
		}
	}
}
