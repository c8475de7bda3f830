// Stand-in for DTP sqm.core.ui's Data Source Explorer content: the catalog model of a connected profile as a tree.
package org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.providers.content;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.datatools.connectivity.ConnectEvent;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.IManagedConnection;
import org.eclipse.datatools.connectivity.IManagedConnectionListener;
import org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.providers.content.virtual.SchemaNode;
import org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.providers.content.virtual.StoredProcedureNode;
import org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.providers.content.virtual.TableNode;
import org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.providers.content.virtual.TriggerNode;
import org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.providers.content.virtual.UDFNode;
import org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.providers.content.virtual.UDTNode;
import org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.providers.content.virtual.ViewNode;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObjectListener;
import org.eclipse.datatools.connectivity.sqm.core.rte.RefreshManager;
import org.eclipse.datatools.connectivity.sqm.core.ui.explorer.providers.content.virtual.VirtualNode;
import org.eclipse.datatools.connectivity.sqm.core.ui.explorer.virtual.IVirtualNode;
import org.eclipse.datatools.modelbase.sql.constraints.Index;
import org.eclipse.datatools.modelbase.sql.constraints.TableConstraint;
import org.eclipse.datatools.modelbase.sql.routines.Parameter;
import org.eclipse.datatools.modelbase.sql.routines.Routine;
import org.eclipse.datatools.modelbase.sql.schema.Catalog;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.BaseTable;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.datatools.modelbase.sql.tables.ViewTable;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.Viewer;

/**
 * Profile (connected) -> Database -> "Schemas" -> schema -> Tables / Views / Stored Procedures /
 * User-Defined Functions / User-Defined Types -> objects; a table shows its columns and Constraints, Indexes and
 * Triggers folders, a routine its parameters.
 * Schemas of every catalog are listed together under the database's Schemas folder.
 * A catalog object that tells DTP's RefreshManager it was refreshed is refreshed in the tree with all below it.
 */
public class CatalogContentProvider implements ITreeContentProvider, ICatalogObjectListener {

	/** Factory id of the SQL model connection DTP adds to every JDBC profile. */
	public static final String CONNECTION_INFO_ID = "org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo"; //$NON-NLS-1$

	private static final Object[] NONE = new Object[0];

	private StructuredViewer viewer;
	private final Set<IConnectionProfile> watched = new HashSet<>();

	/** The Constraints or Indexes folder of a table. */
	private static final class TableFolder extends VirtualNode {
		TableFolder(String name, Object table) {
			super(name, name, table);
		}
	}

	private final IManagedConnectionListener connectionListener = new IManagedConnectionListener() {
		public void opened(ConnectEvent event) {
			refresh(event.getConnectionProfile());
		}

		public void closed(ConnectEvent event) {
			refresh(event.getConnectionProfile());
		}

		public void modified(ConnectEvent event) {
		}

		public boolean okToClose(ConnectEvent event) {
			return true;
		}

		public void aboutToClose(ConnectEvent event) {
		}
	};

	public CatalogContentProvider() {
		RefreshManager.getInstance().AddListener(null, this);
	}

	public void inputChanged(Viewer v, Object oldInput, Object newInput) {
		viewer = v instanceof StructuredViewer ? (StructuredViewer) v : null;
	}

	public void notifyChanged(ICatalogObject object, int eventType) {
		refresh(object);
	}

	public Object[] getElements(Object input) {
		return getChildren(input);
	}

	public Object[] getChildren(Object element) {
		if (element instanceof IConnectionProfile) {
			Database db = getDatabase((IConnectionProfile) element);
			return db == null ? NONE : new Object[] { db };
		}
		if (element instanceof Database) {
			return new Object[] { new SchemaNode(Messages.CatalogContent_Schemas, Messages.CatalogContent_Schemas, element) };
		}
		if (element instanceof SchemaNode) {
			Database db = (Database) ((SchemaNode) element).getParent();
			Set<Object> schemas = new LinkedHashSet<>(db.getSchemas());
			for (Object c : db.getCatalogs()) {
				schemas.addAll(((Catalog) c).getSchemas());
			}
			return schemas.toArray();
		}
		if (element instanceof Schema) {
			return new Object[] { new TableNode(Messages.CatalogContent_Tables, Messages.CatalogContent_Tables, element),
					new ViewNode(Messages.CatalogContent_Views, Messages.CatalogContent_Views, element),
					new StoredProcedureNode(Messages.CatalogContent_Procedures, Messages.CatalogContent_Procedures, element),
					new UDFNode(Messages.CatalogContent_UDFs, Messages.CatalogContent_UDFs, element),
					new UDTNode(Messages.CatalogContent_UDTs, Messages.CatalogContent_UDTs, element) };
		}
		if (element instanceof TableNode || element instanceof ViewNode) {
			boolean views = element instanceof ViewNode;
			List<Object> tables = new ArrayList<>();
			for (Object t : ((Schema) ((IVirtualNode) element).getParent()).getTables()) {
				if (t instanceof ViewTable == views) {
					tables.add(t);
				}
			}
			return tables.toArray();
		}
		if (element instanceof StoredProcedureNode) {
			return ((Schema) ((IVirtualNode) element).getParent()).getProcedures().toArray();
		}
		if (element instanceof UDFNode) {
			return ((Schema) ((IVirtualNode) element).getParent()).getUDFs().toArray();
		}
		if (element instanceof UDTNode) {
			return ((Schema) ((IVirtualNode) element).getParent()).getUserDefinedTypes().toArray();
		}
		if (element instanceof TriggerNode) {
			return ((Table) ((IVirtualNode) element).getParent()).getTriggers().toArray();
		}
		if (element instanceof TableFolder) {
			BaseTable table = (BaseTable) ((TableFolder) element).getParent();
			return (Messages.CatalogContent_Constraints.equals(((TableFolder) element).getName()) ? table.getConstraints()
					: table.getIndex()).toArray();
		}
		if (element instanceof Routine) {
			return ((Routine) element).getParameters().toArray();
		}
		if (element instanceof Table) {
			List<Object> children = new ArrayList<Object>(((Table) element).getColumns());
			if (!(element instanceof ViewTable)) {
				children.add(new TableFolder(Messages.CatalogContent_Constraints, element));
				children.add(new TableFolder(Messages.CatalogContent_Indexes, element));
				children.add(new TriggerNode(Messages.CatalogContent_Triggers, Messages.CatalogContent_Triggers, element));
			}
			return children.toArray();
		}
		return NONE;
	}

	public Object getParent(Object element) {
		if (element instanceof IVirtualNode) {
			return ((IVirtualNode) element).getParent();
		}
		if (element instanceof Schema) {
			Database db = ((Schema) element).getDatabase();
			if (db == null && ((Schema) element).getCatalog() != null) {
				db = ((Schema) element).getCatalog().getDatabase();
			}
			return db == null ? null : new SchemaNode(Messages.CatalogContent_Schemas, Messages.CatalogContent_Schemas, db);
		}
		if (element instanceof ViewTable) {
			return new ViewNode(Messages.CatalogContent_Views, Messages.CatalogContent_Views, ((Table) element).getSchema());
		}
		if (element instanceof Table) {
			return new TableNode(Messages.CatalogContent_Tables, Messages.CatalogContent_Tables, ((Table) element).getSchema());
		}
		if (element instanceof Column) {
			return ((Column) element).getTable();
		}
		if (element instanceof TableConstraint) {
			return new TableFolder(Messages.CatalogContent_Constraints, ((TableConstraint) element).getBaseTable());
		}
		if (element instanceof Index && ((Index) element).getTable() instanceof BaseTable) {
			return new TableFolder(Messages.CatalogContent_Indexes, ((Index) element).getTable());
		}
		if (element instanceof Parameter) {
			return ((Parameter) element).getRoutine();
		}
		return null;
	}

	public boolean hasChildren(Object element) {
		if (element instanceof IConnectionProfile) {
			return getDatabase((IConnectionProfile) element) != null;
		}
		return element instanceof Database || element instanceof Schema || element instanceof Table
				|| element instanceof Routine || element instanceof IVirtualNode;
	}

	/**
	 * The shared catalog database of a connected profile, or null. Starts watching the profile's SQL model
	 * connection so the tree follows connect and disconnect.
	 */
	private Database getDatabase(IConnectionProfile profile) {
		IManagedConnection mc = profile.getManagedConnection(CONNECTION_INFO_ID);
		if (mc == null) {
			return null;
		}
		synchronized (watched) {
			if (watched.add(profile)) {
				mc.addConnectionListener(connectionListener);
			}
		}
		if (!mc.isConnected() || mc.getConnection() == null) {
			return null;
		}
		Object raw = mc.getConnection().getRawConnection();
		return raw instanceof ConnectionInfo ? ((ConnectionInfo) raw).getSharedDatabase() : null;
	}

	/** Refreshes the node of a profile or catalog object and all below it, on the UI thread. */
	private void refresh(final Object element) {
		final StructuredViewer v = viewer;
		if (v != null && v.getControl() != null && !v.getControl().isDisposed()) {
			v.getControl().getDisplay().asyncExec(() -> {
				if (!v.getControl().isDisposed()) {
					v.refresh(element, true);
				}
			});
		}
	}

	public void dispose() {
		RefreshManager.getInstance().removeListener(null, this);
		synchronized (watched) {
			for (IConnectionProfile p : watched) {
				IManagedConnection mc = p.getManagedConnection(CONNECTION_INFO_ID);
				if (mc != null) {
					mc.removeConnectionListener(connectionListener);
				}
			}
			watched.clear();
		}
	}
}
