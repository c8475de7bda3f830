/*
 * SWT composite that shows a read-only combo of connection profile names and a two-column table of
 * the selected profile's connection settings. The owning code fills the combo through add and may
 * preselect a name with setSelectedProfile. A user selection, or a direct call to updateDBTable,
 * looks up the profile through ProfileManager and writes five fixed rows. The
 * connection-properties value is cut at "LOGDATA=" before display. A static map shared by all
 * instances turns each property key into its display label; initialize builds it before creating
 * any widget.
 */
package com.pribedex.datatools.jxsp.panels;

import com.pribedex.datatools.jxsp.IJXSPPage;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public final class JXSPChangeConnectionPanel extends Composite
{
    private Canvas connectionComboCanvas = null;

    private Label connectionLabel = null;

    private Combo connectionCombo = null;

    private Table connectionPropetiesTable = null;

    private IJXSPPage dialog = null;

    private Database database = null;

    private HashMap<String, Schema> schemaMap = new HashMap<String, Schema>();

    private Group connectSpecGroup = null;

    private Group conPropGroup = null;

    /**
     * Static and shared by all panels; built once by initDbProps and read by formatKey, mapping
     * each displayed property key to its column label.
     */
    private static Hashtable dbProps = null;

    public JXSPChangeConnectionPanel(Composite parent, int style,
            IJXSPPage dialog)
    {
        super(parent, style);
        this.dialog = dialog;
        initialize();
    }

    /**
     * Leaves dialog null.
     */
    public JXSPChangeConnectionPanel(Composite parent, int style)
    {
        super(parent, style);
        initialize();
    }

    /**
     * This method initializes this
     */
    private void initialize()
    {
        // Must run before any row is added, because formatKey reads the map.
        initDbProps();
        GridLayout mainLayout = new GridLayout();
        mainLayout.verticalSpacing = 0;
        mainLayout.numColumns = 2;

        GridData panelGridData = new GridData(GridData.FILL_HORIZONTAL
                | GridData.VERTICAL_ALIGN_FILL
                | GridData.GRAB_HORIZONTAL
                | GridData.GRAB_VERTICAL);

        this.setLayoutData(panelGridData);
        // Order matters: the combo canvas and the properties group are both children of
        // connectSpecGroup, so it must exist first.
        createConnectSpecGroup();
        createConnectionComboCanvas();
        createSchemaCanvas();

        // Two columns; connectSpecGroup spans both.
        this.setLayout(mainLayout);

        createConPropGroup();

        GridData tableGridData = new GridData();
        tableGridData.horizontalAlignment = GridData.FILL;
        tableGridData.grabExcessHorizontalSpace = true;
        tableGridData.grabExcessVerticalSpace = true;
        tableGridData.verticalSpan = 0;
        tableGridData.verticalAlignment = GridData.FILL;
        this.setSize(new Point(456, 302));
        // Parent is conPropGroup, so createConPropGroup must already have run.
        connectionPropetiesTable = new Table(conPropGroup, SWT.NONE);
        connectionPropetiesTable.setHeaderVisible(true);
        connectionPropetiesTable.setLayoutData(tableGridData);
        connectionPropetiesTable.setLinesVisible(true);
        connectionPropetiesTable
                .setToolTipText(Messages.JXSPChangeConnectionPanel_11);

        TableColumn column1 = new TableColumn(connectionPropetiesTable,
                SWT.LEFT);
        TableColumn column2 = new TableColumn(connectionPropetiesTable,
                SWT.LEFT);
        column1.setText(Messages.JXSPChangeConnectionPanel_10);
        column2.setText(Messages.JXSPChangeConnectionPanel_9);
        // First column holds the label, the wider second the value.
        column1.setWidth(150);
        column2.setWidth(275);
        connectionPropetiesTable.setHeaderVisible(true);
    }

    public void add(String value)
    {
        this.connectionCombo.add(value);
    }

    /**
     * Linear search for the name; with no match index stays 0, so the first item is chosen.
     * Example: items [A, B] and value "C" selects A. A programmatic select does not fire the
     * selection listener, so the caller must call updateDBTable to refresh the table.
     */
    public void setSelectedProfile(String value)
    {
        String[] items = this.connectionCombo.getItems();
        int index = 0;
        for (int i = 0; i < items.length; i++)
        {
            if (items[i].equals(value))
            {
                index = i;
                break;
            }
        }

        this.connectionCombo.select(index);
    }

    public int getComboItemCount()
    {
        return this.connectionCombo.getItemCount();
    }

    /**
     * Returns null when nothing is selected, since getSelectionIndex gives -1 then.
     */
    public String getSelectedProfile()
    {
        String[] items = this.connectionCombo.getItems();
        int selectionIndex = this.connectionCombo.getSelectionIndex();
        if (selectionIndex < 0)
        {
            return null;
        }
        return items[selectionIndex];

    }

    /**
     * This method initializes connectionComboCanvas
     */
    private void createConnectionComboCanvas()
    {
        GridData gridData1 = new GridData();
        gridData1.horizontalAlignment = GridData.END;
        gridData1.verticalAlignment = GridData.CENTER;
        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 2;
        GridData gridData = new GridData();
        gridData.horizontalAlignment = GridData.FILL;
        gridData.grabExcessHorizontalSpace = true;
        gridData.verticalSpan = 0;
        gridData.verticalAlignment = GridData.CENTER;
        connectionComboCanvas = new Canvas(connectSpecGroup, SWT.NONE);
        connectionComboCanvas.setLayoutData(gridData);
        connectionComboCanvas.setLayout(gridLayout);
        connectionLabel = new Label(connectionComboCanvas, SWT.NONE);
        connectionLabel.setText(Messages.JXSPChangeConnectionPanel_8);
        connectionLabel.setLayoutData(gridData1);
        createConnectionCombo();
    }

    /**
     * This method initializes connectionCombo
     */
    private void createConnectionCombo()
    {
        GridData comboGridData = new GridData();
        comboGridData.horizontalAlignment = GridData.FILL;
        comboGridData.grabExcessHorizontalSpace = true;
        comboGridData.verticalAlignment = GridData.CENTER;

        connectionCombo = new Combo(connectionComboCanvas, SWT.READ_ONLY);
        connectionCombo.setLayoutData(comboGridData);
        connectionCombo.setToolTipText(Messages.JXSPChangeConnectionPanel_7);
        connectionCombo.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                updatePanelByProfile();
            }
        });
    }

    /**
     * Called from the combo's selection listener.
     */
    void updatePanelByProfile()
    {
        updateDBTable();
    }

    /**
     * Clears the table first, so with no selection it stays empty and null is returned. Otherwise
     * it resolves the profile by name and adds rows in fixed order: URL, user name, connection
     * properties, database name, version. The profile is returned to the caller.
     */
    public IConnectionProfile updateDBTable()
    {
        this.connectionPropetiesTable.removeAll();
        if (this.getSelectedProfile() == null)
        {
            return null;
        }
        IConnectionProfile prof = ProfileManager.getInstance()
                .getProfileByName(this.getSelectedProfile());
        Properties props = prof.getBaseProperties();
        this
                .addTableRowFromProperty(props,
                        "org.eclipse.datatools.connectivity.db.URL");
        this.addTableRowFromProperty(props,
                "org.eclipse.datatools.connectivity.db.username");
        this
                .addTableRowFromProperty(props,
                        "org.eclipse.datatools.connectivity.db.connectionProperties");

        this.addTableRowFromProperty(props,
                "org.eclipse.datatools.connectivity.db.databaseName");
        this.addTableRowFromProperty(props,
                "org.eclipse.datatools.connectivity.db.version");
        return prof;

    }

    private void addTableRowFromProperty(Properties props, String key)
    {

        // Each key always yields one row, even when the profile lacks that property.
        TableItem item = new TableItem(connectionPropetiesTable, SWT.LEFT);
        if (key
                .equals("org.eclipse.datatools.connectivity.db.connectionProperties"))
        {
            // Hide the LOGDATA part of the connection properties
            String value = props.getProperty(key);
            // Example: "a=1;LOGDATA=x" finds index 4, steps back to 3 and keeps "a=1", dropping
            // the separator too. A value starting with "LOGDATA=" becomes an empty string.
            if (value != null && value.contains("LOGDATA="))
            {
                int index = value.indexOf("LOGDATA=");
                if (index > 0)
                {
                    index--;
                }
                value = value.substring(0, index);
            }
            item.setText(new String[] { formatKey(key), value });
        }
        else
        {
            item.setText(new String[] { formatKey(key), props.getProperty(key) });
        }
    }

    /**
     * Returns the label from dbProps, or null for a key not put there by initDbProps.
     */
    private String formatKey(String value)
    {
        return (String) dbProps.get(value);

    }

    private void createSchemaCanvas()
    {
        GridData schemaLabelData = new GridData();
        schemaLabelData.horizontalAlignment = GridData.END;
        schemaLabelData.horizontalIndent = 17;
        schemaLabelData.verticalAlignment = GridData.CENTER;
        GridLayout schemaLayout = new GridLayout();
        schemaLayout.numColumns = 2;
        GridData schemaComboData = new GridData();
        schemaComboData.horizontalAlignment = GridData.FILL;
        schemaComboData.grabExcessHorizontalSpace = true;
        schemaComboData.verticalSpan = 0;
        schemaComboData.verticalAlignment = GridData.CENTER;
    }

    /**
     * This method initializes connectSpecGroup
     */
    private void createConnectSpecGroup()
    {
        // horizontalSpan 2 lets the group fill both columns of the panel's layout.
        GridData connectSpecData = new GridData();
        connectSpecData.horizontalAlignment = GridData.FILL;
        connectSpecData.grabExcessHorizontalSpace = true;
        connectSpecData.grabExcessVerticalSpace = true;
        connectSpecData.horizontalSpan = 2;
        connectSpecData.verticalAlignment = GridData.FILL;
        connectSpecGroup = new Group(this, SWT.NONE);
        connectSpecGroup.setLayout(new GridLayout());
        connectSpecGroup.setText(Messages.JXSPChangeConnectionPanel_6);
        connectSpecGroup.setLayoutData(connectSpecData);
    }

    /**
     * This method initializes conPropGroup
     */
    private void createConPropGroup()
    {
        GridData conPropData = new GridData();
        conPropData.horizontalAlignment = GridData.FILL;
        // Unlike the outer group, this group does not take extra horizontal space.
        conPropData.grabExcessHorizontalSpace = false;
        conPropData.grabExcessVerticalSpace = true;
        conPropData.verticalAlignment = GridData.FILL;
        conPropGroup = new Group(connectSpecGroup, SWT.NONE);
        conPropGroup.setLayout(new GridLayout());
        conPropGroup.setLayoutData(conPropData);
        conPropGroup.setText(Messages.JXSPChangeConnectionPanel_5);
    }

    private void initDbProps()
    {
        // Filled only on the first construction; later panels reuse the same map.
        if (dbProps == null)
        {
            dbProps = new Hashtable();
            dbProps.put("org.eclipse.datatools.connectivity.db.URL",
                    Messages.JXSPChangeConnectionPanel_4);
            dbProps.put("org.eclipse.datatools.connectivity.db.username",
                    Messages.JXSPChangeConnectionPanel_3);
            dbProps
                    .put(
                            "org.eclipse.datatools.connectivity.db.connectionProperties",
                            Messages.JXSPChangeConnectionPanel_2);
            dbProps.put("org.eclipse.datatools.connectivity.db.databaseName",
                    Messages.JXSPChangeConnectionPanel_1);
            dbProps.put("org.eclipse.datatools.connectivity.db.version",
                    Messages.JXSPChangeConnectionPanel_0);

        }
    }

}
