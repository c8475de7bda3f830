/*
 * Shows which connection profile a stored-procedure page works against, lists that profile's
 * connection settings and offers the schemas of the database behind it. updatePanel drives the
 * flow: it writes the profile name, fills the property table from the profile's base properties,
 * then calls updateSchemaList. updateSchemaList opens a new Teradata connection through
 * newConnection, checks the server version and rebuilds the catalog and schema combo. When opening
 * or checking fails, connectErrorMessage puts the previous connection back in teradataConnection
 * and asks the parent to revert to that profile. Schema selections and the change button are
 * passed to the IJXSPConnect parent, and refreshes of the panel's own schemas are passed on to the
 * explorer's schemas.
 */
package com.pribedex.datatools.jxsp.panels;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogDatabase;
import com.pribedex.datatools.dtp.connectivity.db.teradata.TeradataJDBCConnection;
import com.pribedex.datatools.dtp.connectivity.db.teradata.TeradataJDBCConnectionFactory;
import com.pribedex.datatools.jxsp.IJXSPConnect;
import com.pribedex.datatools.jxsp.IJXSPPage;
import com.pribedex.datatools.jxsp.JXSPSQLUtil;
import com.pribedex.datatools.jxsp.ProcedureTypeManager;
import com.pribedex.datatools.sqldev.dialogs.ExceptionDialog;
import com.pribedex.datatools.sqldev.dialogs.MessageDialog;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.IManagedConnection;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObjectListener;
import org.eclipse.datatools.connectivity.sqm.core.rte.RefreshManager;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.emf.common.util.EList;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public final class JXSPConnectionPanel extends Composite {

	/**
	 * Shared by all instances; errors from connecting and from closing connections are written
	 * here.
	 */
	private static Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.jxsp");

	
	private Canvas connectionCanvas = null;
	private Label connectionLabel = null;
	private Text connectionText = null;
	/**
	 * Two columns: a label taken from dbProps and a value. Rows are cleared and refilled by
	 * updateDBTable, and updateSchemaList adds a version row after them.
	 */
	private Table connectionPropetiesTable = null;
	private IJXSPPage dialog = null;
	/**
	 * Receives schema changes, connection-change requests and profile reverts. It also supplies
	 * the routine whose procedure type sets the minimum version in anyValidProfiles.
	 */
	private IJXSPConnect parentConnect = null;
	private Canvas schemaCanvas = null;
	private Label schemaLabel = null;
	private Combo schemaCombo = null;
	/**
	 * Set by updatePanel and cleared when connectErrorMessage falls back to another profile.
	 */
	private String oldProfile = null;
	
	/**
	 * Connection the panel currently owns. newConnection replaces it before its checks and
	 * connectErrorMessage restores the previous one on failure, which is how updateSchemaList
	 * tells an accepted new connection from a failed one.
	 */
	private TeradataJDBCConnection teradataConnection = null;
	

	/**
	 * Catalog built over the panel's own raw connection; explorerRefresher reacts only to schemas
	 * whose database is this object.
	 */
	private Database database = null;
	/**
	 * Keys are lower-cased schema names, matching the combo entries, so getSchema can look up the
	 * selected item.
	 */
	private HashMap<String, Schema> schemaMap = new HashMap<String, Schema>();
	private Group connectSpecGroup = null;
	private Group conPropGroup = null;
	/**
	 * Static and filled once, by the first panel built: maps each profile property key shown in
	 * the table to its display label.
	 */
	private static Hashtable dbProps = null;
	private Button changeConnectionButton = null;

	/**
	 * Null after a profile's properties were read successfully; otherwise says why the profile
	 * can't be used: it has no base properties, or its server major version is below 12.
	 */
	private String errorMessage = null;

	/** Passes a refresh of a schema of this panel's own catalog on to the same schema in the Data Source Explorer. */
	private final ICatalogObjectListener explorerRefresher = new ICatalogObjectListener() {
		public void notifyChanged(final ICatalogObject object, final int eventType) {
			// Only refreshes of a Schema from this panel's catalog pass. The matching explorer
			// schemas are found by exact name in the shared database of the profile's
			// ConnectionInfo managed connection, and nothing happens unless that connection is
			// open.
			if (object instanceof Schema && database != null && ((Schema) object).getDatabase() == database && teradataConnection != null) {
				final IManagedConnection mc = teradataConnection.getConnectionProfile().getManagedConnection(ConnectionInfo.class.getName());
				if (mc != null && mc.isConnected()) {
					for (final Object s : ((ConnectionInfo) mc.getConnection().getRawConnection()).getSharedDatabase().getSchemas()) {
						if (((Schema) s).getName().equals(((Schema) object).getName())) {
							((ICatalogObject) s).refresh();
						}
					}
				}
			}
		}
	};
	
	public JXSPConnectionPanel(final Composite parent, final int style, final IJXSPPage dialog, final IJXSPConnect parentConnect) {
		super(parent, style);
		this.dialog=dialog;
		this.parentConnect = parentConnect;
		initialize();
	}
	/**
	 * With this constructor parentConnect and dialog stay null, so changeConnection, updateSchema,
	 * anyValidProfiles and the failure handling in newConnection need a panel built with the other
	 * constructor.
	 */
	public JXSPConnectionPanel(final Composite parent, final int style) {
		super(parent, style);
		initialize();
	}

	/**
	 * Builds the panel's widgets.
	 */
	private void initialize() {
		// Must run before any table row is added, since formatKey reads dbProps.
		initDbProps();
		// Registered with a null object, so filtering is left to notifyChanged; the dispose
		// listener below removes it so a disposed panel stops forwarding refreshes.
		RefreshManager.getInstance().AddListener(null, explorerRefresher);
		addDisposeListener(e -> RefreshManager.getInstance().removeListener(null, explorerRefresher));
		final GridLayout gridLayout12 = new GridLayout();
		gridLayout12.verticalSpacing = 0;
		gridLayout12.numColumns = 2;
		final GridData gd = new GridData(GridData.GRAB_VERTICAL | GridData.GRAB_HORIZONTAL | GridData.HORIZONTAL_ALIGN_FILL | GridData.VERTICAL_ALIGN_FILL);
		this.setLayoutData(gd);
		
		// The group must exist before the canvases, property group and button, which are its
		// children. Their creation order sets their order in the group's one-column layout:
		// connection row, schema row, property table, then the button.
		createConnectSpecGroup();
		
		createConnectionComboCanvas();
		
		createSchemaCanvas();
		this.setLayout(gridLayout12);
		{
			createConPropGroup();
			final GridData gridData3 = new GridData();
			gridData3.horizontalAlignment = GridData.FILL;
			gridData3.grabExcessHorizontalSpace = true;
			gridData3.grabExcessVerticalSpace = true;
			gridData3.verticalSpan = 0;
			gridData3.verticalAlignment = GridData.FILL;
			// Starting size only; the GridData set on the panel lets it grow with its parent.
			this.setSize(new Point(456, 302));
			connectionPropetiesTable = new Table(conPropGroup, SWT.NONE);
			connectionPropetiesTable.setHeaderVisible(true);
			connectionPropetiesTable.setLayoutData(gridData3);
			connectionPropetiesTable.setLinesVisible(true);
			connectionPropetiesTable.setToolTipText(Messages.JXSPConnectionPanel_0);
			final GridData gridData9 = new GridData();
			gridData9.horizontalAlignment = GridData.CENTER;
			gridData9.verticalAlignment = GridData.CENTER;
			changeConnectionButton = new Button(connectSpecGroup, SWT.NONE);
			changeConnectionButton.setText(Messages.JXSPConnectionPanel_1);
			changeConnectionButton.setLayoutData(gridData9);
			changeConnectionButton.setToolTipText(Messages.JXSPConnectionPanel_2);
			changeConnectionButton.addSelectionListener(new SelectionAdapter() { 
		        public void widgetSelected(final SelectionEvent e) {
		            changeConnection();
		        } 
			});	
			final TableColumn tc1 = new TableColumn(connectionPropetiesTable, SWT.LEFT);
			final TableColumn tc2 = new TableColumn(connectionPropetiesTable, SWT.LEFT);
			tc1.setText(Messages.JXSPConnectionPanel_3);
			tc2.setText(Messages.JXSPConnectionPanel_4);
			// Fixed widths in pixels: 150 for the label column, 275 for the value column.
			tc1.setWidth(150);
			tc2.setWidth(275);   
			connectionPropetiesTable.setHeaderVisible(true);
		}
	}

	/**
	 * Only changes the read-only text; callers refresh the table and connection themselves, as
	 * updatePanel does.
	 */
	public void setSelectedProfile(final String value) {
		this.connectionText.setText(value);
	}
	
	
	
	/**
	 * updateDBTable looks the profile up by this name, so the text field is also the panel's
	 * record of the selected profile.
	 */
	public String getSelectedProfile() {
		return this.connectionText.getText();
	}
	

	private void createConnectionComboCanvas() {
		final GridData gridData1 = new GridData();
		gridData1.horizontalAlignment = GridData.END;
		gridData1.verticalAlignment = GridData.CENTER;
		final GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		final GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.verticalSpan = 0;
		gridData.verticalAlignment = GridData.CENTER;
		connectionCanvas = new Canvas(connectSpecGroup, SWT.NONE);
		connectionCanvas.setLayoutData(gridData);
		connectionCanvas.setLayout(gridLayout);
		connectionLabel = new Label(connectionCanvas, SWT.NONE);
		connectionLabel.setText(Messages.JXSPConnectionPanel_5);
		connectionLabel.setLayoutData(gridData1);
		createConnection();
	}

	private void createConnection() {
		final GridData gridData2 = new GridData();
		gridData2.horizontalAlignment = GridData.FILL;
		gridData2.grabExcessHorizontalSpace = true;
		gridData2.verticalAlignment = GridData.CENTER;
		this.connectionText = new Text(connectionCanvas, SWT.BORDER);
		// Not editable: the profile changes only through the change button and the parent.
		this.connectionText.setEditable(false);
		this.connectionText.setLayoutData(gridData2);
		this.connectionText.setToolTipText(Messages.JXSPConnectionPanel_6);
	}


	/**
	 * Runs the same two steps as updatePanel under a busy cursor; an SQLException is logged and
	 * shown in a dialog instead of propagating.
	 */
	private void updatePanelByProfile(){
		BusyIndicator.showWhile(getShell().getDisplay(), new Runnable() {
			public void run() {
				try {
					IConnectionProfile prof = updateDBTable();
					updateSchemaList(prof);
				} catch (SQLException sqle) {
					logger.error(sqle.getMessage(), sqle);
					ExceptionDialog exptDialog = new ExceptionDialog(getShell(),sqle.getMessage(),sqle);
					exptDialog.open();
				} 
			}
		});					
	}
	
	
	
	
	/**
	 * Returns the profile named in the text field, or null when no profile has that name or it has
	 * no base properties; the latter also sets errorMessage. Because the table is cleared first, a
	 * null result leaves it empty.
	 */
	public IConnectionProfile updateDBTable() {
		this.connectionPropetiesTable.removeAll();
		if (this.getSelectedProfile()==null) {
			return null;
		}
		IConnectionProfile prof = null;
		prof = ProfileManager.getInstance().getProfileByName(this.getSelectedProfile());
		
		if(prof!=null) {
			Properties props = prof.getBaseProperties();
			if (props==null) {
				this.errorMessage = Messages.JXSPConnectionPanel_22 + prof.getName() + Messages.JXSPConnectionPanel_23;
				return null;
			}

			this.errorMessage = null;
			// Rows appear in this order: URL, user name, connection properties, database name.
			addTableRowFromProperty(props, "org.eclipse.datatools.connectivity.db.URL"); //$NON-NLS-1$
			addTableRowFromProperty(props, "org.eclipse.datatools.connectivity.db.username"); //$NON-NLS-1$
			addTableRowFromProperty(props, "org.eclipse.datatools.connectivity.db.connectionProperties"); //$NON-NLS-1$
			addTableRowFromProperty(props, "org.eclipse.datatools.connectivity.db.databaseName"); //$NON-NLS-1$
			
		}
		return prof;
	}
		
	/**
	 * update Schema list.
	 */
	public void updateSchemaList(final IConnectionProfile prof) throws SQLException {
		// Kept so it can be closed once a new connection is accepted, or restored by
		// connectErrorMessage when opening fails.
		final TeradataJDBCConnection oldConnection = this.teradataConnection;
		Connection con = null;
		try {
			// On failure newConnection returns null and has already reset teradataConnection to
			// oldConnection. The finally block below then sees no new connection and leaves the
			// catalog and schema list untouched.
			con = newConnection(prof, oldConnection);
			if(con==null) {
				return ;
			}
			// If this throws, the finally block still runs and the SQLException reaches the
			// caller.
			final int version = con.getMetaData().getDatabaseMajorVersion();
			// Major versions below 12 are refused: the panel ends with no connection and
			// errorMessage set. With teradataConnection null, the finally block does nothing.
			if (version < 12) {
				{
						con.close();		
						this.errorMessage = Messages.JXSPConnectionPanel_24
											+ prof.getName()
											+ Messages.JXSPConnectionPanel_25;
						this.teradataConnection = null;
						if (oldConnection!=null) {
							oldConnection.close();
						}
						return;
				}
			}
			else if (version == 12) {
				this.addTableVersion("org.eclipse.datatools.connectivity.db.version", version);
				Properties props = prof.getBaseProperties();
				// For version 12 the profile itself is given "12.x", which is what the finally
				// block reads as the catalog version and what anyValidProfiles parses back to 12.
				props.setProperty("org.eclipse.datatools.connectivity.db.version", version + ".x");
				prof.setBaseProperties(props);
			}
			else {
				this.addTableVersion("org.eclipse.datatools.connectivity.db.version", version);
			}
		} finally {
			// only a newly opened connection replaces the schema list and the previous connection
			if (this.teradataConnection!=null&&oldConnection!=this.teradataConnection) {
				// Runs only when newConnection stored a connection different from the previous
				// one. The catalog reads from con, and the previous connection is closed even if
				// building the catalog throws.
				try{
					database = new TeradataCatalogDatabase(con);
					Properties props = prof.getBaseProperties();
					database.setVersion(props.getProperty("org.eclipse.datatools.connectivity.db.version"));
					database.setName(props.getProperty("org.eclipse.datatools.connectivity.db.databaseName"));
					database.setVendor(props.getProperty("org.eclipse.datatools.connectivity.db.vendor"));
					// No schema is preselected here; updatePanel selects one afterwards.
					initializedSchemaNameList(database.getSchemas(), null);
				} finally {
					if (oldConnection!=null) {
						oldConnection.close();
					}
				}
			}
		}
	}

	/**
	 * Values are shown as the profile holds them, except connection properties, where LOGDATA= and
	 * everything after it are cut off together with the character before. For
	 * "TMODE=ANSI,LOGDATA=x" the match is at 11 and the cut at 10, leaving "TMODE=ANSI"; when
	 * LOGDATA= starts the string, an empty value is shown.
	 */
	private void addTableRowFromProperty(final Properties props, final String key) {
		final TableItem item = new TableItem(connectionPropetiesTable, SWT.LEFT); 
		if (key.equals("org.eclipse.datatools.connectivity.db.connectionProperties")) {
			String value = props.getProperty(key);
			// hide LOGDATA and everything after it, including the preceding separator
			if (value!=null && value.contains("LOGDATA=")) {
				int index = value.indexOf("LOGDATA=");
				if (index > 0) {
					index --;
				}
				value = value.substring(0, index);
			}
			item.setText(new String[]{formatKey(key), value}); 
		}else {
			item.setText(new String[]{formatKey(key), props.getProperty(key)}); 
		}
	}

	private void addTableVersion(final String versionLabel, final int version) {
		final TableItem item = new TableItem(connectionPropetiesTable, SWT.LEFT); 
		// The value is the major version followed by a localized suffix.
		item.setText(new String[]{formatKey(versionLabel), version + Messages.JXSPConnectionPanel_26});
		return;
	}
	
	/**
	 * Returns null for a key that dbProps does not contain.
	 */
	private String formatKey(final String value) {
		return (String)dbProps.get(value);
	}
	
	
	/*
	 * Canvas with schema list
	 */
	private void createSchemaCanvas() {
		final GridData gridData5 = new GridData();
		gridData5.horizontalAlignment = GridData.END;
		gridData5.horizontalIndent = 17;
		gridData5.verticalAlignment = GridData.CENTER;
		final GridLayout gridLayout1 = new GridLayout();
		gridLayout1.numColumns = 2;
		final GridData gridData4 = new GridData();
		gridData4.horizontalAlignment = GridData.FILL;
		gridData4.grabExcessHorizontalSpace = true;
		gridData4.verticalSpan = 0;
		gridData4.verticalAlignment = GridData.CENTER;
		schemaCanvas = new Canvas(connectSpecGroup, SWT.NONE);
		schemaCanvas.setLayoutData(gridData4);
		schemaCanvas.setLayout(gridLayout1);
		schemaLabel = new Label(schemaCanvas, SWT.NONE);
		schemaLabel.setText(Messages.JXSPConnectionPanel_7);
		schemaLabel.setLayoutData(gridData5);
		createSchemaCombo();
	}
	
	/*
	 * Schema List to display
	 */
	private void createSchemaCombo() {
		final GridData gridData6 = new GridData();
		gridData6.horizontalAlignment = GridData.FILL;
		gridData6.grabExcessHorizontalSpace = true;
		gridData6.verticalAlignment = GridData.CENTER;
		// Read-only, so only listed schemas can be chosen; each selection goes to the parent
		// through updateSchema.
		schemaCombo = new Combo(schemaCanvas, SWT.READ_ONLY);
		schemaCombo.setLayoutData(gridData6);
		schemaCombo.setToolTipText(Messages.JXSPConnectionPanel_8);
		schemaCombo.addSelectionListener(new SelectionAdapter() { 
        public void widgetSelected(final SelectionEvent e) { 
            updateSchema();
        } 
	});		
	}
	/**
	 * initialized Schema Name List of the combo box
	 * 
	 * @param schemaList list of schemas
	 */
	public void initializedSchemaNameList(final EList schemaList, final Schema selectedSchema){
		// Only the combo is cleared; schemaMap keeps earlier entries, and a name seen again
		// overwrites its entry.
		this.schemaCombo.removeAll(); 
		Iterator it = schemaList.iterator();
		int n=0;
		while (it.hasNext()) {
			Schema next = (Schema)it.next();
			// Because of lower-casing, two schemas whose names differ only in case show as two
			// equal entries, and both map to the later one.
			String schemaName = next.getName().toLowerCase();
			this.schemaMap.put(schemaName, next);
			this.schemaCombo.add(schemaName);
			// Matched by identity; passing null leaves nothing selected.
			if(next == selectedSchema){
				this.schemaCombo.select(n);
			}
			n++;
		}
	}
	
	
	/**
	 * Return the selected schema name
	 * @return value schema name
	 */
	public String getSelectedSchemaName() {
		String value;
		final String[] items = this.schemaCombo.getItems();
		if( null == items || 0 == items.length){
			value = null;
		}else{
			// Reads the item at the current selection index; an empty combo yields null instead.
			value = items[this.schemaCombo.getSelectionIndex()];
		}
		return value;
	}
	
	public Schema getSchema() {
		if (this.getSelectedSchemaName() != null) {
			// Lower-cased again to match the keys built in initializedSchemaNameList.
			return schemaMap.get(this.getSelectedSchemaName().toLowerCase());
		}
		return null;
	}
	

	
	/*
	 * Select the schema matching the name, ignoring case; the first one otherwise
	 */
	public void setSelectedSchemaName(final String value) {
		// Falls back to the first entry when value is null or matches no item. For items "dbc" and
		// "sales" with value "SALES", index 1 is selected.
		int index = 0;
		if (value != null) {
			final String[] items = this.schemaCombo.getItems();
			for (int i = 0; i< items.length; i++) {
				if (items[i].toLowerCase().equals(value.toLowerCase())) {
					index = i;
					break;
				}
			}
		}
		this.schemaCombo.select(index);
	}
	
	public TeradataJDBCConnection getTeradataJDBCConnection(){
		return this.teradataConnection;
	}


	private void createConnectSpecGroup() {
		final GridLayout gridLayout2 = new GridLayout();
		gridLayout2.numColumns = 1;
		final GridData gridData7 = new GridData();
		gridData7.horizontalAlignment = GridData.FILL;
		gridData7.grabExcessHorizontalSpace = true;
		gridData7.grabExcessVerticalSpace = true;
		gridData7.horizontalSpan = 2;
		gridData7.verticalAlignment = GridData.FILL;
		connectSpecGroup = new Group(this, SWT.NONE);
		connectSpecGroup.setText(Messages.JXSPConnectionPanel_9);
		connectSpecGroup.setLayout(gridLayout2);
		connectSpecGroup.setLayoutData(gridData7);
		
	}


	private void createConPropGroup() {
		final GridData gridData8 = new GridData();
		gridData8.horizontalAlignment = GridData.FILL;
		gridData8.grabExcessHorizontalSpace = false;
		gridData8.grabExcessVerticalSpace = true;
		gridData8.verticalAlignment = GridData.FILL;
		conPropGroup = new Group(this.connectSpecGroup, SWT.NONE);
		conPropGroup.setLayout(new GridLayout());
		conPropGroup.setLayoutData(gridData8);
		conPropGroup.setText(Messages.JXSPConnectionPanel_10);
	}
	/**
	 * The version key gets no row from updateDBTable; it only labels the row added by
	 * addTableVersion.
	 */
	private void initDbProps() {
		if (dbProps == null) {
			dbProps = new Hashtable();
			dbProps.put("org.eclipse.datatools.connectivity.db.URL", Messages.JXSPConnectionPanel_11); //$NON-NLS-1$
			dbProps.put("org.eclipse.datatools.connectivity.db.username", Messages.JXSPConnectionPanel_12); //$NON-NLS-1$
			dbProps.put("org.eclipse.datatools.connectivity.db.connectionProperties", Messages.JXSPConnectionPanel_13); //$NON-NLS-1$
			dbProps.put("org.eclipse.datatools.connectivity.db.databaseName", Messages.JXSPConnectionPanel_14); //$NON-NLS-1$
			dbProps.put("org.eclipse.datatools.connectivity.db.version", Messages.JXSPConnectionPanel_15); //$NON-NLS-1$
		}
	}

	
	void changeConnection() {
		// The parent is asked to change the connection only when at least one profile qualifies;
		// otherwise an error dialog is shown.
		if(!anyValidProfiles()){
			MessageDialog msgDialog = new MessageDialog(getShell(),
					Messages.JXSPConnectionPanel_28, Messages.JXSPConnectionPanel_29,	MessageDialog.Severity.ERROR);
			msgDialog.open();
			return;
		}
		parentConnect.changeConnection();
	}

	/**
	 * When schema is null, the profile's database name is selected instead, ignoring case, or the
	 * first schema if that name isn't listed. An SQLException is logged and shown, and a schema is
	 * still selected from whatever the combo holds.
	 */
	public void updatePanel(final String profile, final String schema) {
		oldProfile = profile;
		setSelectedProfile(profile);
		IConnectionProfile selectedProfile = updateDBTable();
		if(selectedProfile != null){
			String schemName=schema;
			if(schema == null) {
				schemName = getDatabaseName(selectedProfile);
			} 
			try {
				updateSchemaList(selectedProfile);
			} catch (SQLException sqle) {
				logger.error(sqle.getMessage(), sqle);
				ExceptionDialog exptDialog = new ExceptionDialog(getShell(),sqle.getMessage(),sqle);
				exptDialog.open();
			}
			setSelectedSchemaName(schemName);
		}
	}

	/**
	 * Called on every selection in the schema combo.
	 */
	protected void updateSchema() {
		parentConnect.updateSchema();
	}
	
	/**
	 * Makes oldConnection the panel's connection again. With a previous connection, the text and
	 * table go back to its profile and the parent is told to revert to it; without one, the
	 * parent's own revert profile is used if it has one. A dialog is shown only when
	 * useErrorMessage is true.
	 */
	private void connectErrorMessage(final IConnectionProfile prof, final TeradataJDBCConnection oldConnection, boolean useErrorMessage) {
		this.teradataConnection = oldConnection;
		if (this.teradataConnection !=null) {
			if (useErrorMessage) {
				MessageDialog msgDialog = new MessageDialog(getShell(),
					Messages.JXSPConnectionPanel_16, Messages.JXSPConnectionPanel_17+ prof.getName() +"\n "+ Messages.JXSPConnectionPanel_19 + teradataConnection.getConnectionProfile().getName(),	MessageDialog.Severity.ERROR);
				msgDialog.open();
			}
			this.setSelectedProfile(teradataConnection.getConnectionProfile().getName());
			oldProfile=null;
			this.updateDBTable();
			parentConnect.revertProfile(teradataConnection.getConnectionProfile().getName());
		}else {
			if (useErrorMessage) {
				MessageDialog msgDialog = new MessageDialog(getShell(),
					Messages.JXSPConnectionPanel_20, Messages.JXSPConnectionPanel_21+ prof.getName(),	MessageDialog.Severity.ERROR);
				msgDialog.open();
			}
			if(parentConnect.getRevertProfile() != null){
				this.setSelectedProfile(parentConnect.getRevertProfile());
				oldProfile=null;
				this.updateDBTable();
				parentConnect.revertProfile(parentConnect.getRevertProfile());
			}
		}
	}
	
	
	/**
	 * Replaces teradataConnection with a new connection for prof before any check. The raw JDBC
	 * connection is returned only if it exists, has SQLJ installed and the user has SQLJ
	 * permission; otherwise null is returned after connectErrorMessage restores oldConnection. The
	 * two SQLJ failures pass false, so no dialog is opened for them here.
	 */
	public Connection newConnection(final IConnectionProfile prof, final TeradataJDBCConnection oldConnection) {
		Connection con=null;
		try {
			
			this.teradataConnection = new TeradataJDBCConnection(prof, TeradataJDBCConnectionFactory.class);
			this.teradataConnection.open();
			
			con = (Connection)this.teradataConnection.getRawConnection();
			if(con==null){
				connectErrorMessage(prof, oldConnection, true);
				return con;
			}
			if (!JXSPSQLUtil.installedSQLJ(con)) {
				con.close();
				con = null;
				connectErrorMessage(prof, oldConnection, false);
				return con;
			}
			
			if (JXSPSQLUtil.hasPermissionForSQLJ(con)) {
				return con;
			}else {
				con.close();
				con = null;
				connectErrorMessage(prof, oldConnection, false);
				return con;
			}

		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			// Only a connection created in this call is closed; oldConnection stays open because
			// connectErrorMessage makes it current again.
			if (this.teradataConnection != null && this.teradataConnection != oldConnection) {
				try {
					this.teradataConnection.close();
				} catch (Exception ce) {
					logger.error(ce.getMessage(), ce);
				}
			}
			connectErrorMessage(prof, oldConnection, true);
				}
		return con;
	}	
	
	/**
	 * Becomes false after a refused version, or after a failure when there was no previous
	 * connection.
	 */
	public boolean isValidConnection() {
		if (this.teradataConnection != null) {
			return true;
		}
		return false;

	}
	
	/**
	 * Any exception from closing, including one from a missing connection, is logged and not
	 * rethrown.
	 */
	public void close(){
		try{
			this.teradataConnection.close();
		} catch (Exception e) { 
			logger.error(e.getMessage(), e);
		}
	}
	
	public String getErrorMessage() {
		return this.errorMessage;
	}

	public boolean anyValidProfiles() {
		int count=0;
		final IConnectionProfile[] profiles = ProfileManager.getInstance().getProfiles();
		// Counts Teradata profiles whose major version meets the minimum for the routine's
		// procedure type; for example "13.10" parses as 13, and "13" as 13. A Teradata profile
		// without a version is skipped.
		for (int i=0;i<profiles.length;i++) {
			String vendor = (String)profiles[i].getBaseProperties().get("org.eclipse.datatools.connectivity.db.vendor");
			if ("Teradata".equals(vendor)) {
				String version = (String)profiles[i].getBaseProperties().get("org.eclipse.datatools.connectivity.db.version");
				if (version == null) {
					continue;
				}
				int index = version.indexOf(".");
				if (index >= 0) {
					version = version.substring(0, index);
				}
				int versionNumber = Integer.parseInt(version);
				// The minimum comes from the procedure type of the parent's routine; with a
				// minimum of 13, a profile at "12.x" is not counted and one at "13.10" is.
				if (versionNumber >= ProcedureTypeManager.getVersionNumber(ProcedureTypeManager.getType(this.parentConnect.getRoutine()))) {
					if (vendor.equals("Teradata")) {
						count++;
					}
				}
			}
		}
		if (count==0) {
			return false;
		}else {
			return true;
		}
	}
	
	
	/**
	 * Reads databaseName from the base properties; null when the profile lacks it.
	 */
	public static String getDatabaseName(final IConnectionProfile prof){
		return (String)prof.getBaseProperties().get("org.eclipse.datatools.connectivity.db.databaseName");
	}
			
}
