/*
 * Builds and runs an SWT results table for a catalog find. The constructor copies the schema,
 * table, macro, procedure, view and index hits out of a FindResultLists, wraps a one-pane SashForm
 * around a titled group, and fills a Table grouped by object kind, with indented child rows for
 * matched columns, constraints, indices, triggers and parameters. Each data row keeps its model
 * object in a FindTreeItemWrapper as item data, which the key, mouse and default-selection
 * handlers read back. Space or right-click toggles a check mark, with at most two checked objects
 * kept for getObjectsSelected. Clicking the name header re-sorts each kind and rebuilds every row,
 * restoring check marks; disposing the sash frees the widgets, bold font and check image.
 */
package com.pribedex.datatools.dtp.find.tdview;

import com.pribedex.datatools.dtp.catalog.CatalogUtils;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogJoinIndex;
import com.pribedex.datatools.dtp.find.FindIndexItem;
import com.pribedex.datatools.dtp.find.FindResultLists;
import com.pribedex.datatools.dtp.find.FindRoutineItem;
import com.pribedex.datatools.dtp.find.FindTableViewItem;
import com.pribedex.datatools.dtp.find.FindUtilities;
import com.pribedex.datatools.dtp.teradataview.TeradataViewLauncher;
import com.pribedex.datatools.modelbase.teradata.sql.routines.Macro;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import org.eclipse.datatools.modelbase.sql.constraints.Constraint;
import org.eclipse.datatools.modelbase.sql.constraints.Index;
import org.eclipse.datatools.modelbase.sql.routines.Parameter;
import org.eclipse.datatools.modelbase.sql.routines.Procedure;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.Trigger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;

public final class TableFindResults {

	// Instance variables
	private FindResultLists resultLists = null;
	private Group mainGroup = null;
	private SashForm sash = null;
	private Table displayResultTable = null;
	/**
	 * Category header rows. Each is created by the first entry of its kind and reset to null
	 * before each rebuild, so a kind with no hits gets no header.
	 */
	private TableItem schemaRow = null;
	private TableItem tableRow = null;
	private TableItem macroRow = null;
	private TableItem sprocRow = null;
	private TableItem viewRow = null;
	private TableItem indexRow = null;
	/**
	 * Private copies of the result lists. handleColumnSelected sorts these in place, which leaves
	 * the order inside FindResultLists untouched.
	 */
	private ArrayList<Schema> schemaList = new ArrayList<Schema>();
	private ArrayList<FindTableViewItem> tableList = new ArrayList<FindTableViewItem>();
	private ArrayList<FindRoutineItem> macroList = new ArrayList<FindRoutineItem>();
	private ArrayList<FindRoutineItem> procList = new ArrayList<FindRoutineItem>();
	private ArrayList<FindTableViewItem> viewList = new ArrayList<FindTableViewItem>();
	private ArrayList<FindIndexItem> indexList = new ArrayList<FindIndexItem>();
	/**
	 * Built once from the first row passed to setBold and shared by every bold row afterwards;
	 * disposed along with the sash.
	 */
	private Font boldFont = null;
	/**
	 * Model objects the user has checked, capped at two by checkOrUncheck. The list survives
	 * re-sorts and is used to put check marks back on rebuilt rows.
	 */
	private ArrayList<SQLObject> objectsSelected = new ArrayList<SQLObject>();
	private Composite parent = null;
	private Image checkImage = null;
	protected static final String ICON_FOLDER = "platform:/plugin/com.pribedex.datatools.dtp.find/icons/"; //$NON-NLS-1$
	/**
	 * Never assigned in this class, so setting it on a row removes the check image.
	 */
	private Image nullImage = null;
	private boolean rowSelected = false;
	private Image beforeClickImage = null;
	/**
	 * Prefix that pushes child rows to the right of their parent object in the name column.
	 */
	private static final String INDENT = "     "; //$NON-NLS-1$
	private static final int SPACE_KEY = 32; // Space key
	/**
	 * SWT reports the right mouse button as button 3.
	 */
	private static final int MOUSE_RIGHT_CLICK = 3;
	/**
	 * Table, columns and rows created here, all disposed together when the sash is disposed. Rows
	 * already disposed are pruned from the list before each rebuild.
	 */
	private ArrayList<Widget> widgetsToDispose = new ArrayList<Widget>();
	
	/**
	 * The first column holds the check image and the category labels, so its header is blank. The
	 * array length sets how many columns are created and packed.
	 */
	private static String[] columnHeaders = { " ", Messages.TableFindResults_1, Messages.TableFindResults_2, //$NON-NLS-1$
			Messages.TableFindResults_3, Messages.TableFindResults_4, }; 
	
	private static Logger logger = LoggerFactory
			.getLogger("com.pribedex.datatools.dtp.find"); //$NON-NLS-1$
	/**
	 * Shared locale-aware collator used by all four name comparators, so sorting follows the
	 * default locale rather than raw character codes.
	 */
	private static Collator defaultCollator = Collator.getInstance(Locale
			.getDefault());
	
	// Constructor
	
	public TableFindResults( Composite parent, FindResultLists findLists ) {
		this.parent = parent;
		this.resultLists = findLists;
		
		// Copying references into new lists means later sorting reorders only this class's view of
		// the results.
		schemaList.addAll(resultLists.getSchemaList());
		tableList.addAll(resultLists.getTableList());
		macroList.addAll(resultLists.getMacroList());
		procList.addAll(resultLists.getProcedureList());
		viewList.addAll(resultLists.getViewList());
		indexList.addAll(resultLists.getIndexList());
		
		// Create layout manager and data for SashForm
		GridData gridDataS = new GridData();
		gridDataS.horizontalAlignment = GridData.FILL;
		gridDataS.verticalAlignment = GridData.FILL;
		gridDataS.grabExcessHorizontalSpace = true;
		gridDataS.grabExcessVerticalSpace = true;

		// Create SashForm and set layout
		sash = new SashForm(parent, SWT.SMOOTH | SWT.VERTICAL | SWT.H_SCROLL
				| SWT.V_SCROLL);
		sash.setLayoutData(gridDataS);
		GridLayout gridLayoutS = new GridLayout();
		sash.setLayout(gridLayoutS);
		// Must run after the sash exists, because mainGroup is created as the sash's child.
		initialize();
		// The font and the image are created by this class, so it frees them here together with
		// every widget it tracked.
		sash.addDisposeListener(new DisposeListener() {

			public void widgetDisposed(DisposeEvent e) {
				disposePreviousTableWidgets();
				if (boldFont != null) {
					boldFont.dispose();
				}
				if (checkImage != null) {
					checkImage.dispose();
				}
			}
		});

		// SashForm needs one weight per child. The only child is mainGroup, which gets all the
		// space.
		int[] weights = { 100 };
		sash.setWeights(weights);
		sash.layout(true);
		sash.redraw();
	}
	
	// Method for creating GUI elements 
	
	private void initialize() {
		// Loaded before any row is built. getImage returns null when no descriptor results, and
		// checked rows then show no image.
		checkImage = getImage("check.gif"); //$NON-NLS-1$
		// Set up the main grid group
		GridLayout gridLayoutM = new GridLayout();		
		// Fill with space
		GridData gridDataM = new GridData(GridData.FILL, GridData.FILL, true, true);
		// Create group
		mainGroup = new Group(sash, SWT.NONE);
		// Set layout attributes
		mainGroup.setLayout(gridLayoutM);	
		mainGroup.setLayoutData(gridDataM);
		// The group title is the message pattern filled with the total hit count from
		// FindResultLists.
		Object[] args = {resultLists.getTotalCount()};
		String groupText = MessageFormat.format(
				Messages.TableFindResults_5,
				args);
		mainGroup.setText(groupText);		
		
		// Fill with space
		GridData gridDataT = new GridData(GridData.FILL, GridData.FILL, true, true);
		// Create table		
		displayResultTable = new Table(mainGroup, SWT.FULL_SELECTION);
		displayResultTable.setHeaderVisible(true);
		displayResultTable.setLinesVisible(true);
		displayResultTable.setLayoutData(gridDataT);
		widgetsToDispose.add(displayResultTable);
			
		// Initialize the column titles
		for (int i = 0; i < columnHeaders.length; i++) {
			TableColumn displayColumn = new TableColumn(
					displayResultTable, SWT.NONE);
			displayColumn.setText(columnHeaders[i]);
			widgetsToDispose.add(displayColumn);

			// Add a selection listener for sorting the table
			if (i == 1) {
				displayColumn
						.addSelectionListener(new SelectionListener() {

							public void widgetDefaultSelected(
									SelectionEvent e) {
								handleColumnSelected(e);
							}

							public void widgetSelected(
									SelectionEvent e) {
								handleColumnSelected(e);
							}
						});
				displayResultTable
						.setSortColumn(displayColumn);
				displayResultTable.setSortDirection(SWT.UP);
			}
			
		}
		
		// Select Listener for the table
		displayResultTable.addSelectionListener(new SelectionListener() {

			// Plain selection does nothing. Rows are checked only by Space or right-click, and
			// opened only by default selection.
			public void widgetSelected(SelectionEvent e) {
			}
			
			// Default selection (double-click or Enter) opens the row's object.
			public void widgetDefaultSelected(SelectionEvent e) {
				handleDefaultSelected(e);
			}

		});
		
		// To detect when 'Space' key is pressed
		displayResultTable.addKeyListener(new KeyListener(){
			public void keyPressed(KeyEvent e) {
				// Acts on the currently selected row, not on the row under the pointer; an index
				// of -1 means nothing is selected.
				if (e.keyCode == SPACE_KEY) {
					Table widgetTable = (Table) e.widget;
					int index = widgetTable.getSelectionIndex();
					if (index >= 0) {
						TableItem item = widgetTable.getItem(index);
						checkOrUncheck(item);
					}
				}
			}
			
			public void keyReleased(KeyEvent e) {
				// Do Nothing
			}
		});
		
		// To detect when a right-mouse-click is made
		displayResultTable.addMouseListener(new MouseListener(){
			public void mouseDoubleClick(MouseEvent e) {
				//Do Nothing
			}
			
			public void mouseDown(MouseEvent e) {
				// Uses the selection index as it stands at mouseDown, so the checked row is
				// whichever row is currently selected.
				if(e.button == MOUSE_RIGHT_CLICK){
					Table widgetTable = (Table) e.widget;
					int index = widgetTable.getSelectionIndex();
					if (index >= 0) {
						TableItem item = widgetTable.getItem(index);
						checkOrUncheck(item);
					}
				}
			}
			
			public void mouseUp(MouseEvent e) {
				// Do Nothing
			}			
		});

		
		// Populate results table
		initializeResultsTable();
		
		// Set widths of columns
		for(int col = 0; col < columnHeaders.length; col++)
			displayResultTable.getColumn(col).pack();		
}
	
	// Method used to initialize the results table
	private void initializeResultsTable() {
		// clearAll only blanks existing items, so callers start with an empty table. At
		// construction no rows exist, and handleColumnSelected calls removeAll first.
		displayResultTable.clearAll();
		
		// Resetting the headers makes each create*Display method add its header again during the
		// rebuild.
		schemaRow = null;
		tableRow = null;
		macroRow = null;
		sprocRow = null;
		viewRow = null;
		indexRow = null;
		
		// With no hits, a single message row without data is shown; the check and open handlers
		// ignore it.
		if(resultLists.getTotalCount() == 0)
		{
			TableItem messageItem = new TableItem(displayResultTable, SWT.NONE);
			messageItem.setText(Messages.TableFindResults_6);
		}
		
		else
		{		
			// Schema Item
			for (Schema schema : schemaList) {
			
				// The schema header is added only once a schema exists, so it sits directly above
				// the first schema row.
				if (schemaRow == null) {
					schemaRow = new TableItem(displayResultTable, SWT.NONE);
					schemaRow.setText(0,
							Messages.TableFindResults_7); 
					widgetsToDispose.add(schemaRow);
				}
			
				TableItem schemaTableItem = new TableItem(displayResultTable,
						SWT.NONE);
				// Schema rows show the database name in the third column, where other kinds show
				// the schema, and they are always bold.
				schemaTableItem.setText(new String[] {
						" " //$NON-NLS-1$
						, schema.getName(),
						schema.getDatabase().getName(),
						Messages.TableFindResults_8, 
						FindUtilities.getProfileName(schema) });
				schemaTableItem.setData(new FindTreeItemWrapper(schema));
				setBold(schemaTableItem);
				widgetsToDispose.add(schemaTableItem);
			}
			
			// Table Item
			createTablesDisplay();
			
			// Macro Item
			createMacrosDisplay();
			
			// Stored Procedure Item
			createProceduresDisplay();

			// View Item
			createViewsDisplay();
			
			// Index Item
			createIndexDisplay();
		}

	}
	
	// Sub Method: To display the configured tables in the results table
	private void createTablesDisplay() {
		// For each table the order is: the kind header once, the table row, then its matched
		// columns, constraints, indices and triggers. Every child row is indented and labelled
		// with the table name.
		for (FindTableViewItem item : tableList) {
			org.eclipse.datatools.modelbase.sql.tables.Table table = item
					.getTableViewObj();

			if (tableRow == null) {
				tableRow = new TableItem(displayResultTable, SWT.NONE);
				tableRow.setText(0, Messages.TableFindResults_9); 
				widgetsToDispose.add(tableRow);
			}

			TableItem tableTableItem = new TableItem(displayResultTable,
					SWT.NONE);
			// Only a name hit is bold. A table listed because of a child hit stays normal weight,
			// while its child rows below are always bold.
			if (item.getMatchType() == FindResultLists.MatchType.NAME_MATCH) {
				setBold(tableTableItem);
			}
			tableTableItem.setData(new FindTreeItemWrapper(table));
			tableTableItem.setText(new String[] {
					" " , table.getName(), //$NON-NLS-1$
					table.getSchema().getName(),
					CatalogUtils.ObjectType.TABLE.toString(),
					item.getProfileName() });
			widgetsToDispose.add(tableTableItem);
			// Display the columns for the table
			ArrayList<org.eclipse.datatools.modelbase.sql.tables.Column> columns = item
					.getColumns();
			for (Column column : columns) {
				TableItem colNmItem = new TableItem(
						displayResultTable, SWT.NONE);
				// Child rows set only four texts, leaving the profile column blank. The third
				// column holds the parent table name, not a schema.
				colNmItem.setText(new String[] {
						" " , INDENT //$NON-NLS-1$
								+ column.getName(), table.getName(),
						CatalogUtils.ObjectType.TABLE_COLUMN
								.toString() });
				FindTreeItemWrapper colWrapper = new FindTreeItemWrapper(
						column);
				// Columns cannot be checked, but default selection still opens them, because
				// launchShowObject does not look at selectability.
				colWrapper.setSelectable(false);
				colNmItem.setData(colWrapper);
				setBold(colNmItem);
				widgetsToDispose.add(colNmItem);
			}

			// Display the constraints for the table
			ArrayList<Constraint> constraints = item
					.getConstraints();
			for (Constraint constraint : constraints) {
				// The type label comes from CatalogUtils for each constraint's kind rather than
				// from a fixed value.
				String objectType = CatalogUtils
						.getObjectType(constraint).toString();
				TableItem constrItem = new TableItem(
						displayResultTable, SWT.NONE);
				constrItem
						.setText(new String[] {
								" " , INDENT //$NON-NLS-1$
										+ constraint.getName(), table
										.getName(), objectType });
				FindTreeItemWrapper colWrapper = new FindTreeItemWrapper(
						constraint);
				colWrapper.setSelectable(false);
				constrItem.setData(colWrapper);
				setBold(constrItem);
				widgetsToDispose.add(constrItem);
			}

			// Display the indices for the table
			ArrayList<Index> indices = item.getIndices();
			for (Index index : indices) {
				String objectType = CatalogUtils.getObjectType(
						index).toString();
				TableItem indexItem = new TableItem(
						displayResultTable, SWT.NONE);
				indexItem.setText(new String[] {
						" " , INDENT + index.getName(), //$NON-NLS-1$
						table.getName(), objectType });
				FindTreeItemWrapper colWrapper = new FindTreeItemWrapper(
						index);
				colWrapper.setSelectable(false);
				indexItem.setData(colWrapper);
				setBold(indexItem);
				widgetsToDispose.add(indexItem);
			}

			// Display the triggers for the table
			ArrayList<Trigger> triggers = item.getTriggers();
			for (Trigger trigger : triggers) {
				TableItem triggerItem = new TableItem(
						displayResultTable, SWT.NONE);
				triggerItem.setText(new String[] {
						" " , INDENT + //$NON-NLS-1$
								trigger.getName(), table.getName(),
						CatalogUtils.ObjectType.TRIGGER
								.toString() });
				FindTreeItemWrapper triggerWrapper = new FindTreeItemWrapper(
						trigger);
				// Triggers are the only child rows in this method that can be checked.
				triggerWrapper.setSelectable(true);
				triggerItem.setData(triggerWrapper);
				setBold(triggerItem);
				widgetsToDispose.add(triggerItem);
			}
		}
	}
		
	// Sub Method: To display the configured macros in the results table
	private void createMacrosDisplay() {
		for (FindRoutineItem macroItem : macroList) {
			// Entries in macroList must hold Macro objects; any other routine type throws
			// ClassCastException here.
			Macro macro = (Macro) macroItem.getRoutineObj();

			if (macroRow == null) {
				macroRow = new TableItem(displayResultTable, SWT.NONE);
				macroRow.setText(0, Messages.TableFindResults_10); 
				widgetsToDispose.add(macroRow);
			}

			TableItem macroTableItem = new TableItem(displayResultTable,
					SWT.NONE);
			if (macroItem.getMatchType() == FindResultLists.MatchType.NAME_MATCH) {
				setBold(macroTableItem);
			}
			macroTableItem.setData(new FindTreeItemWrapper(macro));

			macroTableItem.setText(new String[] {
					" ", macro.getName(), //$NON-NLS-1$
					macro.getSchema().getName(),
					CatalogUtils.ObjectType.MACRO.toString(),
					macroItem.getProfileName() });
			widgetsToDispose.add(macroTableItem);

			// Display macro parameters
			ArrayList<Parameter> parameters = macroItem
					.getParameters();
			// Parameters follow their macro as indented, bold, uncheckable rows labelled with the
			// macro name.
			for (Parameter parameter : parameters) {
				TableItem paramItem = new TableItem(
						displayResultTable, SWT.NONE);
				paramItem.setText(new String[] {
						" " , INDENT //$NON-NLS-1$
								+ parameter.getName(),
						macro.getName(),
						CatalogUtils.ObjectType.MACRO_PARAMETER
								.toString() });
				FindTreeItemWrapper paramWrapper = new FindTreeItemWrapper(
						parameter);
				paramWrapper.setSelectable(false);
				paramItem.setData(paramWrapper);
				setBold(paramItem);
				widgetsToDispose.add(paramItem);
			}
		}
	}
	
	// Sub Method: To display the configured procedures in the results table
	private void createProceduresDisplay() {
		for (FindRoutineItem procItem : procList) {
			// Entries in procList must hold Procedure objects, or the cast throws.
			Procedure procedure = (Procedure) procItem.getRoutineObj();

			if (sprocRow == null) {
				sprocRow = new TableItem(displayResultTable, SWT.NONE);
				sprocRow.setText(0, Messages.TableFindResults_11); 
				widgetsToDispose.add(sprocRow);
			}

			TableItem procTableItem = new TableItem(displayResultTable,
					SWT.NONE);
			if (procItem.getMatchType() == FindResultLists.MatchType.NAME_MATCH) {
				setBold(procTableItem);
			}
			procTableItem
					.setData(new FindTreeItemWrapper(procedure));

			procTableItem.setText(new String[] {
					" ", procedure.getName(), //$NON-NLS-1$
					procedure.getSchema().getName(),
					CatalogUtils.ObjectType.STORED_PROCEDURE
							.toString(),
					procItem.getProfileName() });
			widgetsToDispose.add(procTableItem);
			// Display procedure parameters
			ArrayList<Parameter> parameters = procItem
					.getParameters();
			for (Parameter parameter : parameters) {
				TableItem paramItem = new TableItem(
						displayResultTable, SWT.NONE);
				paramItem.setText(new String[] {
						" ", INDENT //$NON-NLS-1$
								+ parameter.getName(),
						procedure.getName(),
						CatalogUtils.ObjectType.SP_PARAMETER
								.toString() });
				FindTreeItemWrapper paramWrapper = new FindTreeItemWrapper(
						parameter);
				paramWrapper.setSelectable(false);
				paramItem.setData(paramWrapper);
				setBold(paramItem);
				widgetsToDispose.add(paramItem);
			}
		}
	}
	
	// Sub Method: To display the configured views in the results table
	private void createViewsDisplay() {
		// Same layout as tables, but only matched columns are shown as children.
		for (FindTableViewItem item : viewList) {
			org.eclipse.datatools.modelbase.sql.tables.Table viewTable = item
					.getTableViewObj();

			if (viewRow == null) {
				viewRow = new TableItem(displayResultTable, SWT.NONE);
				viewRow.setText(0, Messages.TableFindResults_12); 
				widgetsToDispose.add(viewRow);
			}

			TableItem viewTableItem = new TableItem(displayResultTable,
					SWT.NONE);
			if (item.getMatchType() == FindResultLists.MatchType.NAME_MATCH) {
				setBold(viewTableItem);
			}
			viewTableItem.setData(new FindTreeItemWrapper(viewTable));
			viewTableItem.setText(new String[] {
					" ", viewTable.getName(), //$NON-NLS-1$
					viewTable.getSchema().getName(),
					CatalogUtils.ObjectType.VIEW.toString(),
					item.getProfileName() });

			widgetsToDispose.add(viewTableItem);
			// Display the columns for the view
			ArrayList<org.eclipse.datatools.modelbase.sql.tables.Column> columns = item
					.getColumns();
			for (Column column : columns) {
				TableItem colNmItem = new TableItem(
						displayResultTable, SWT.NONE);
				colNmItem.setText(new String[] {
						" ", INDENT + column.getName(), //$NON-NLS-1$
						viewTable.getName(),
						CatalogUtils.ObjectType.VIEW_COLUMN
								.toString() });
				FindTreeItemWrapper colWrapper = new FindTreeItemWrapper(
						column);
				colWrapper.setSelectable(false);
				colNmItem.setData(colWrapper);
				setBold(colNmItem);
				widgetsToDispose.add(colNmItem);
			}
		}
	}
	
	// Sub Method: To display the configured indexes and join indexes in the results table
	private void createIndexDisplay() {
		for (FindIndexItem item : indexList) {
			Index index = item.getIndexObj();

			if (indexRow == null) {
				indexRow = new TableItem(displayResultTable, SWT.NONE);
				indexRow.setText(0, Messages.TableFindResults_0);
				widgetsToDispose.add(indexRow);
			}

			TableItem indexTableItem = new TableItem(displayResultTable,
					SWT.NONE);
			if (item.getMatchType() == FindResultLists.MatchType.NAME_MATCH) {
				setBold(indexTableItem);
			}
			indexTableItem.setData(new FindTreeItemWrapper(index));
			// Every index that is not a TeradataCatalogJoinIndex is labelled as a hash index.
			String objectType = "HASH INDEX"; //$NON-NLS-1$
			if (index instanceof TeradataCatalogJoinIndex) {
				objectType = "JOIN INDEX"; //$NON-NLS-1$
			}
			indexTableItem.setText(new String[] {
					" ", index.getName(), index.getSchema().getName(), //$NON-NLS-1$
					objectType, item.getProfileName() });

			widgetsToDispose.add(indexTableItem);
		}
	}
	
	// Method to handle sorting of table columns
	private void handleColumnSelected(SelectionEvent event) {
		TableColumn sortColumn = displayResultTable.getSortColumn();
		TableColumn currentColumn = (TableColumn) event.widget;
		int direction = displayResultTable.getSortDirection();
		// Example: the first click on the name header finds it is already the sort column with UP,
		// so the direction becomes DOWN; a second click returns it to UP.
		if (sortColumn == currentColumn) {
			direction = (direction == SWT.UP ? SWT.DOWN : SWT.UP);
		} else {
			displayResultTable.setSortColumn(currentColumn);
			direction = SWT.UP;
		}
		boolean ascendingSort = direction == SWT.UP;
		
		// Sort the objects
		if(schemaList.size() > 0)
		{
			Collections.sort(schemaList, reversableComparator(
					getSchemaListComparator(), ascendingSort));
		}
		
		if(tableList.size() > 0)
		{
			Collections.sort(tableList, reversableComparator(
					getFindTableViewItemComparator(), ascendingSort));
		}
		
		if(macroList.size() > 0)
		{
		Collections.sort(macroList, reversableComparator(
				getRoutineItemComparator(), ascendingSort));
		}
		
		if(procList.size() > 0)
		{
		Collections.sort(procList, reversableComparator(
				getRoutineItemComparator(), ascendingSort));
		}
		
		if(viewList.size() > 0)
		{
		Collections.sort(viewList, reversableComparator(
				getFindTableViewItemComparator(), ascendingSort));
		}
		
		if(indexList.size() > 0)
		{
		Collections.sort(indexList, reversableComparator(
				getFindIndexItemComparator(), ascendingSort));
		}
		
		// Clear the table and re-initialize after sorting the lists
		displayResultTable.removeAll();
		// The loop runs backwards so removing by index skips no entries; it drops the rows
		// removeAll just disposed, leaving only live widgets listed.
		for (int i = widgetsToDispose.size() - 1; i >= 0; i--) {
			if (widgetsToDispose.get(i).isDisposed()) {
				widgetsToDispose.remove(i);
			}
		}
		initializeResultsTable();
		// Rebuilt rows are new objects, so check marks are restored by matching each wrapped model
		// object against objectsSelected.
		for (TableItem row : displayResultTable.getItems()) {
			Object rowData = row.getData();
			if (rowData != null && ((FindTreeItemWrapper) rowData).isSelectable()
					&& objectsSelected.contains(((FindTreeItemWrapper) rowData).getSqlobject())) {
				row.setImage(checkImage);
			}
		}
		// Set after the rebuild so the header arrow shows the order just applied.
		displayResultTable.setSortDirection(direction);
		
	}
	
	// Method used to check items on the results display table
	private void checkOrUncheck(TableItem item) {

		// Only handle selectable items
		Object data = item.getData();
		// Header and message rows carry no data and are ignored.
		if (data != null) {
			FindTreeItemWrapper tableItem =  (FindTreeItemWrapper) data;
			if (tableItem.isSelectable()) {
				SQLObject object = tableItem.getSqlobject();
				beforeClickImage = item.getImage();
				if (objectsSelected.contains(object)) {
					objectsSelected.remove(object);
					item.setImage(nullImage);
				} else {
					// Example: with two objects checked, trying a third only shows a message, and
					// unchecking one frees a slot.
					if (objectsSelected.size() < 2) {
						objectsSelected.add(object);
						item.setImage(checkImage);
						rowSelected = true;
					} else {
						// Already have 2 selected -
						// don't allow any more

						// Inform user about it
						 displayMessage( parent.getShell(), Messages.TableFindResults_13 );
					}

				}

			} else {
				// Remember the image shown before this click
				beforeClickImage = item.getImage();
			}
		}
	}
	
	// Method used to display messages
	private static void displayMessage(Shell parentShell, String infoMessage) {
		// Opens a modal information dialog that blocks until the user closes it.
		MessageDialog.openInformation(parentShell,
				Messages.TableFindResults_14, infoMessage);
	}
	
	// Method used for default selection on results table
	private void handleDefaultSelected(SelectionEvent event) {
		TableItem item = (TableItem) event.item;
		launchShowObject(item);
	}
	
	// Method used for showing the object in the Teradata View
	private void launchShowObject(TableItem item) {
		Object data = item.getData();

		if (data != null) {
			FindTreeItemWrapper tableItem =  (FindTreeItemWrapper) data;
			SQLObject showObject = tableItem.getSqlobject();
			// The parent is looked up from the object and passed to the launcher together with the
			// full result lists.
			SQLObject parentObject = FindUtilities
					.getParentObject(showObject);
			if (showObject != null) {
				TeradataViewLauncher.showInTeradataView( showObject, resultLists, parentObject );
			}

		}
	}
	
	// Get method
	public Control getControl() {
		// Callers place and dispose this class through the sash; disposing it runs the cleanup
		// listener.
		return sash;
	}
	
	// Method to dispose the widgets added to the table
	private void disposePreviousTableWidgets() {
		// Disposing the table also disposes its columns and items, and SWT ignores dispose on a
		// widget that is already disposed.
		for (Widget widget : widgetsToDispose) {
			widget.dispose();
		}
		widgetsToDispose.clear();
	}
	
	// Method to set table items to bold
	private void setBold(TableItem tableItem) {
		// Derives the bold font from the first row's font by flipping the BOLD bit in each
		// FontData. For example, a NORMAL style of 0 becomes BOLD, while an already bold font
		// would lose its bold. Later calls reuse this font whatever font the row has.
		if (boldFont == null) {
			Font origFont = tableItem.getFont();
			FontData[] fdArray = origFont.getFontData();
			FontData[] datas = fdArray;
			int length = fdArray.length;
			for (int i = 0; i < length; i++) {
				FontData fd = datas[i];
				int style = fd.getStyle();
				if ((style & SWT.BOLD) != 0)
					style ^= SWT.BOLD;
				else
					style |= SWT.BOLD;
				fd.setStyle(style);
			}
			boldFont = new Font(origFont.getDevice(), fdArray);
		}
		tableItem.setFont(boldFont);
	}
	
	// Get method
	public ArrayList<SQLObject> getObjectsSelected() {
		// Returns the live list, so a caller that changes it also changes the two-item cap and the
		// check marks restored on re-sort.
		return objectsSelected;
	}
	
	// Method used to get an image
	private Image getImage(String filename)
	{
		Image image = null;
		URL treeImageURL = null;
		try {
			// The platform: scheme needs Eclipse's registered URL handler; without it the
			// constructor throws MalformedURLException, which is logged.
			treeImageURL = new URL( ICON_FOLDER + filename );
		} catch (MalformedURLException e) {
			Object[] args = {filename};
			logger.error( MessageFormat.format(Messages.TableFindResults_DTS0317, args) );
		}
		
		ImageDescriptor desc = ImageDescriptor
				.createFromURL(treeImageURL);
		
		// A descriptor is turned into an image only when one exists; otherwise null is returned.
		if (desc != null) {
			image = desc.createImage();
		}
		
		return image;
	}
	
	// Method used to get comparator for column sorting
	protected final Comparator reversableComparator(final Comparator comparator, final boolean normal) {
		return new Comparator() {
			public int compare(Object o1, Object o2) {
				// Example: if the wrapped comparator returns 3 and normal is false, the result is
				// -3, which reverses the order.
				final int direction = normal ? 1 : -1;
				return direction * comparator.compare(o1, o2);
			}
		};
	}		
	
	// Methods for getting the various types of comparator for column sorting on
	// the results table
	private Comparator<FindTableViewItem> getFindTableViewItemComparator() {
		return new Comparator<FindTableViewItem>() {
			public int compare(FindTableViewItem item1,
					FindTableViewItem item2) {
				// Orders tables and views by the name of the wrapped model object.
				return defaultCollator.compare(
						item1.getTableViewObj().getName(), item2
								.getTableViewObj().getName());
			}
		};
	}

	private Comparator<FindRoutineItem> getRoutineItemComparator() {
		return new Comparator<FindRoutineItem>() {
			public int compare(FindRoutineItem item1,
					FindRoutineItem item2) {
				// Orders macros and procedures by routine name.
				return defaultCollator.compare(
						item1.getRoutineObj().getName(), item2
								.getRoutineObj().getName());
			}
		};
	}

	private Comparator<Schema> getSchemaListComparator() {
		return new Comparator<Schema>() {
			public int compare(Schema schema1, Schema schema2) {
				// Orders schemas by name.
				return defaultCollator.compare(schema1.getName(), schema2.getName());
			}
		};
	}
	
	private Comparator<FindIndexItem> getFindIndexItemComparator() {
		return new Comparator<FindIndexItem>() {
			public int compare(FindIndexItem item1,
					FindIndexItem item2) {
				// Orders hash and join indexes by index name.
				return defaultCollator.compare(
						item1.getIndexObj().getName(), item2
								.getIndexObj().getName());
			}
		};
	}
	
}
