/*
 * Provides an SWT panel for building and editing the column list of a table model that belongs to
 * a routine-creation dialog. The constructor only builds widgets; initialize(Table,
 * DatabaseDefinition, ICreateRoutineDialog) must run next to fill the type combo with one options
 * handler per data type and to hook the orderable list's callbacks. Choosing a list entry loads
 * that column into the name field, the type combo and the matching handler's options panel. Apply
 * writes the values back into the table's column EList and the list's wrapper. A dirty flag plus
 * the current handler's own change state drive the discard prompts, and every change or save is
 * reported to the dialog through setChanged and setSaved.
 */
package com.pribedex.datatools.jxsp.judf.panels;

import com.pribedex.datatools.dtp.util.ColumnWrapper;
import com.pribedex.datatools.dtp.util.SqlModelAnnotationUtilities;
import com.pribedex.datatools.sqldev.dialogs.createroutine.ICreateRoutineDialog;
import com.pribedex.datatools.sqldev.dialogs.createtable.ChangeListener;
import com.pribedex.datatools.sqldev.dialogs.createtable.IDialogComponentValidator;
import com.pribedex.datatools.sqldev.dialogs.createtable.options.OptionsHandler;
import com.pribedex.datatools.sqldev.dialogs.util.OrderableList;
import com.pribedex.datatools.sqldev.dialogs.util.OrderableListListener;
import com.pribedex.datatools.util.ui.MessageUtilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.modelbase.dbdefinition.PredefinedDataTypeDefinition;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.SQLTablesFactory;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.emf.common.notify.impl.NotificationImpl;
import org.eclipse.emf.common.util.EList;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;

/**
 * Acts as the validator for the dialog and as the ChangeListener passed to every options handler,
 * so edits made inside a handler's panel arrive through valueChanged.
 */
public class JUDFColumnsPanel extends Composite implements
		IDialogComponentValidator,
		ChangeListener {
	/**
	 * This is the key used to hide columns of all datatypes starting with the string "PERIOD" from the UI.
	 */
	private static final String FILTER_PERIOD = "PERIOD";
	/**
	 * This is the key used to hide columns of type "User-defined" from the UI.
	 */
	private static final String FILTER_USER_DEFINED_TYPE = "User-defined Type";
	
	public static int JAVA_CLASS_NAME = 1007;
	private DatabaseDefinition dbDef;
	private Table table;
	/**
	 * Refreshed from table.getColumns() on each resetPanel and used only to build the list items;
	 * moves, removals and adds always go through table.getColumns() directly.
	 */
	private EList columns;

	/**
	 * Insertion order matters: selectAndSetupItemType treats the nth key as the nth combo item.
	 * That holds only while display names are unique, because a repeated name adds a second combo
	 * item but replaces the earlier map entry.
	 */
	private LinkedHashMap<String, OptionsHandler> optionsMap 
		= new LinkedHashMap<String, OptionsHandler>();
	/**
	 * At most one handler panel inside perTypeOptions is visible at a time; both fields are null
	 * when no type is chosen, and validation then rejects the column.
	 */
	private Composite currentOptionsPanel = null;
	private OptionsHandler currentOptionsHandler = null;
	private OrderableList columnList = null;
	private Group mainArea = null;
	private CLabel nameLabel = null;
	/**
	 * This is column's name text box
	 */
	private Text columnName = null;
	private CLabel typeLabel = null;
	private Combo types = null;
	private Group typeOptions = null;
	private Composite perTypeOptions = null;
	private Composite allTypesOptions = null;
	private Button nullableCheckBox = null;
	private Button uniqueCheckBox = null;
	private Composite actionButtons = null;
	private Button applyButton = null;
	private Button cancelButton = null;

	/**
	 * A null value means Apply creates and appends a new column; otherwise Apply edits this column
	 * in place.
	 */
	private Column columnBeingEdited = null;
	
	/**
	 * Covers edits to the name, type and check boxes only; containsUncommittedColumnChanges() also
	 * asks the current handler whether its panel changed.
	 */
	private boolean containsUncommittedColumnChanges = false;
	private ICreateRoutineDialog dialog;
	/**
	 * While true, setChanged does nothing, so filling widgets from a column in code (setText fires
	 * the modify listener) does not mark the column as edited.
	 */
	private boolean initializing;
	
	
	/**
	 * Builds the widget tree only; the type list, handlers and table are empty until
	 * initialize(Table, ...) is called.
	 */
	public JUDFColumnsPanel(Composite parent, int style) {
		super(parent, style);
		initialize();
	}

	/**
	 * Runs the full column check, so a failing call also opens an error dialog and moves focus.
	 */
	public boolean isValid() {
		return validateColumnDefinition();
	}

	
	public void setActiveState(boolean isActivated) {
		/*
		 * Stubbed out just to maintain the IDialogComponentValidator contract.
		 */
	}

	/**
	 * The fields must be assigned first: the user-defined type handler reads the table's schema,
	 * and resetPanel reads the table's columns.
	 */
	public void initialize(Table table, final DatabaseDefinition db, ICreateRoutineDialog dialog) {

		this.table = table;
		this.dbDef = db;
		this.dialog = dialog;
		
		initializeTypeList();
		initializeColumnList();
		
		resetPanel();
	}
	
	private void resetPanel() {
		
		columns = table.getColumns();
		
		resetColumnsList();
		clearColumnDefinition();
	}

	/**
	 * Each predefined type may yield several handlers or none, and all of their panels are created
	 * inside perTypeOptions. The user-defined type handler is added last, so it sits at the end of
	 * the combo.
	 */
	private void initializeTypeList() {

		for (Iterator predefTypes = dbDef.getPredefinedDataTypes(); predefTypes.hasNext();) {
			Object obj = predefTypes.next();
			PredefinedDataTypeDefinition type = (PredefinedDataTypeDefinition)obj;
			List<OptionsHandler> optionsHandlers =  OptionsHandler.createOptionsHandlers(dbDef, type, perTypeOptions, this);
			if (optionsHandlers != null) {
				for (OptionsHandler optionsHandler: optionsHandlers) {
					addOptionHandler(optionsHandler);
				}
			}
		}
		
		if (dbDef.supportsUserDefinedType()){
			OptionsHandler udtHandler = OptionsHandler.createUdtHandler((ICatalogObject) table.getSchema(), perTypeOptions, this);
			if (udtHandler != null) {
				addOptionHandler(udtHandler);
			}
		}
	}

	/**
	 * A filtered handler still has its panel hidden but is kept out of both the combo and the map,
	 * so it can never be selected or matched to a column.
	 */
	private void addOptionHandler(OptionsHandler optionsHandler) {
		String displayName = optionsHandler.getDisplayName();
		boolean okToAdd = isValidHandler(displayName);
		if (okToAdd) {
			types.add(displayName);
		}
		
		Composite thePanel = optionsHandler.getOptionsPanel();
		thePanel.setVisible(false);
		
		if (okToAdd) {
		    optionsMap.put(displayName, optionsHandler);
		}
	}

	/**
	 * This is in support of the filter to shut off columns with PERIOD or
	 * user-defined types as the data type.
	 * @param datatypeName
	 * @return
	 */
	protected boolean isValidHandler(String datatypeName) {
		// The prefix test is case-sensitive: a name beginning with "PERIOD" is hidden, but one
		// beginning with "Period" is kept.
		if( datatypeName.startsWith( FILTER_PERIOD ) ) {
			return false;
		}
		
		// Only an exact match is filtered; other user-defined type names pass.
		if( datatypeName.equals( FILTER_USER_DEFINED_TYPE ) ){
			return false;
		}
		
		return true;
	}
	
	private void initializeColumnList() {
        // Forwards each list action to a do-method and returns its result. Selection and New
        // return false only when the user declines to discard uncommitted edits; move and remove
        // always return true.
        columnList.setOrderableListListener(new OrderableListListener() {
			public boolean entrySelected(Object selectedEntry, int index,
					Object previousEntry, int previousIndex) {
				return doEntrySelected(selectedEntry, index, previousEntry, previousIndex);
			}

			public boolean moveDownSelected(Object selectedEntry, int index) {
				return doMoveDownSelected(selectedEntry, index);
			}

			public boolean moveUpSelected(Object selectedEntry, int index) {
				return doMoveUpSelected(selectedEntry, index);
			}

			public boolean newSelected() {
				return doNewSelected();
			}

			public boolean removeSelected(Object selectedEntry, int index) {
				return doRemoveSelected(selectedEntry, index);
			}
        
        });
	}
	
	/**
	 * Builds one wrapper per table column and fills in the Java class name of the first handler
	 * that claims the column. A column no handler claims keeps the wrapper's default class name.
	 */
	private void resetColumnsList() {

		List<ColumnWrapper> listItems = new ArrayList<ColumnWrapper>(columns.size());
		
		for (Object obj : columns) {
			ColumnWrapper colWrapper = new ColumnWrapper((Column) obj, dbDef);
			// getOptionHandler also clears the combo selection as a side effect.
			OptionsHandler handler = getOptionHandler((Column)obj);
			if (handler != null) {
				colWrapper.setJavaClassName(handler.getJavaClassName());
			}
			listItems.add(colWrapper);
		}	

		columnList.setListItems(listItems);
	}

	/**
	 * Only selectedEntry is used; the index and previous-entry arguments are ignored.
	 */
	protected boolean doEntrySelected(Object selectedEntry,
			int index, Object previousEntry, int previousIndex) {
		
		if (containsUncommittedColumnChanges()) {
			if (!okToLoseAnyUncommittedColumnChanges()) {
				return false;
			}
		}
		
		// Guards the programmatic setText and handler applyValues calls below from marking the
		// column dirty.
		initializing = true;
		columnBeingEdited = ((ColumnWrapper) selectedEntry).getColumn();
		resetWidgets();
		selectAndSetupItemType(columnBeingEdited);
		
		// The hook runs after the type panel is filled but before the check boxes are set from the
		// column.
		entrySelectedHook( columnBeingEdited, 0, null, 0 );
				
		nullableCheckBox.setSelection(columnBeingEdited.isNullable());
		uniqueCheckBox.setSelection( SqlModelAnnotationUtilities.isUnique(columnBeingEdited));
		// Clears the dirty flag and also reports the dialog as saved.
		setUnchanged();
		initializing=false;
		return true;
	}

	/**
	 * Assumes the list index equals the column's position in the table's EList. Example: [A,B,C]
	 * with index 0 becomes [B,A,C] after removing A and re-adding it at 1. For the last index,
	 * add(index + 1) would be out of range.
	 */
	private boolean doMoveDownSelected(Object selectedEntry, int index) {
		
		EList tableColumns = table.getColumns();
		Object obj = tableColumns.remove(index);
		tableColumns.add(index + 1, obj);
		dialog.setChanged();
		return true;
	}

	/**
	 * Example: [A,B,C] with index 2 becomes [A,C,B] after removing C and re-adding it at 1; index
	 * 0 would call add with -1.
	 */
	protected boolean doMoveUpSelected(Object selectedEntry, int index) {
		
		EList tableColumns = table.getColumns();

		Object obj = tableColumns.remove(index);
		tableColumns.add(index - 1, obj);
		dialog.setChanged();
		return true;
	}

	/**
	 * Leaves columnBeingEdited null, so the next Apply appends a new column rather than
	 * overwriting the one that was selected.
	 */
	protected boolean doNewSelected() {
		
		if (containsUncommittedColumnChanges()) {
			if (!okToLoseAnyUncommittedColumnChanges()) {
				return false;
			}
		}
		
		initializing = true;
		clearColumnDefinition();
		columnBeingEdited = null;
		containsUncommittedColumnChanges = false;
		initializing=false;
		columnName.setFocus();
		return true;
		
	}

	/**
	 * Removes by position from the model without a discard prompt; any edits in progress are
	 * dropped by clearColumnDefinition.
	 */
	protected boolean doRemoveSelected(Object selectedEntry, int index) {
		
		EList tableColumns = table.getColumns();
		tableColumns.remove(index);

		clearColumnDefinition();
		dialog.setChanged();
		return true;
	}

	/**
	 * setText("") can fire the modify listener and set the dirty flag, which is why the flag is
	 * cleared at the end rather than the start.
	 */
	private void clearColumnDefinition() {
		columnName.setText("");
		types.deselectAll();
		nullableCheckBox.setSelection(false);
		uniqueCheckBox.setSelection(false);
		if (currentOptionsPanel != null) {
			currentOptionsPanel.setVisible(false);
			currentOptionsPanel = null;
		}
		currentOptionsHandler = null;
		resetWidgets();
		containsUncommittedColumnChanges = false;
		columnBeingEdited = null;
	}

	/**
	 * True when either the panel's own widgets or the current handler's options report an unsaved
	 * change.
	 */
	protected boolean containsUncommittedColumnChanges() {
		boolean subpanelChanged = currentOptionsHandler != null 
								&& currentOptionsHandler.containsChanges();
		if (!containsUncommittedColumnChanges && !subpanelChanged) {
			return false;
		}

		return true;
	}

	/**
	 * Prompts only when there is something to lose; a Yes answer returns true and lets the caller
	 * go on.
	 */
	private boolean okToLoseAnyUncommittedColumnChanges() {
		boolean rval = true;
		
		if (containsUncommittedColumnChanges()) {
			rval = MessageUtilities.askYesNoQuestion(this.getShell(),
					Messages.getString("JUDFColumnsPanel.0"), //$NON-NLS-1$
					Messages.getString("JUDFColumnsPanel.1")); //$NON-NLS-1$
		}
		
		return rval;
	}

	/**
	 * Resets every registered handler, not just the visible one, so a later type switch never
	 * shows stale values.
	 */
	private void resetWidgets() {
		for (String key : optionsMap.keySet()) {
			OptionsHandler handler = optionsMap.get(key);
			handler.reset();
		}
	}
	
	/**
	 * Picks the first handler in map order whose handles(column) is true, so when several handlers
	 * accept a column, the earlier one wins. If none matches, the combo stays empty, no panel
	 * shows, and Apply will fail the type check.
	 */
	private void selectAndSetupItemType(Column column) {
		types.deselectAll();
		if (currentOptionsPanel != null) {
			currentOptionsPanel.setVisible(false);
			currentOptionsPanel = null;
			currentOptionsHandler = null;
		}
		
		// Fires the modify listener, so callers either set initializing or call setUnchanged
		// afterward.
		columnName.setText(column.getName());
		
		Set<String> keys = optionsMap.keySet();
		int i = 0;
		// The counter i both bounds the loop and tracks the combo index, advancing in step with
		// the iterator.
		for (Iterator it = keys.iterator(); i < keys.size(); ) {
			OptionsHandler handler = optionsMap.get(it.next());
			if (handler.handles(column)) {
				currentOptionsHandler = handler;
				// Combo.select does not send a selection event, so doTypeChanged is not triggered
				// here.
				types.select(i);
				currentOptionsPanel = handler.getOptionsPanel();
				currentOptionsPanel.setVisible(true);
				handler.applyValues(column);
				break;
			}
			
			++i;
		}
	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		
		// Two grid columns: the orderable list on the left and the editing group on the right.
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		gridLayout.verticalSpacing = 10;
		gridLayout.marginWidth = 10;
		gridLayout.marginHeight = 10;
		gridLayout.horizontalSpacing = 10;
		setLayout(gridLayout);
		
		createColumnList();
		createMainArea();
		
		this.setSize(new Point(55, 327));
		
	}

	/**
	 * This method initializes columnList	
	 *
	 */
	private void createColumnList() {
		
		// The list keeps its natural width and stretches vertically only; the editing group takes
		// the extra width.
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.BEGINNING;
		gridData.grabExcessVerticalSpace = true;
		gridData.verticalAlignment = GridData.FILL;
		
		columnList = new OrderableList(this, SWT.BORDER, Messages.getString("JUDFColumnsPanel.2")); //$NON-NLS-1$
		columnList.setLayout(new GridLayout());
		columnList.setListTooltip(Messages.getString("JUDFColumnsPanel.3")); //$NON-NLS-1$
		columnList.setLayoutData(gridData);
	}

	/**
	 * This method initializes mainArea	
	 *
	 */
	private void createMainArea() {
		
		// for the combo box
		GridData typeLayoutData = new GridData();
		typeLayoutData.widthHint = 200;
		typeLayoutData.verticalAlignment = GridData.CENTER;
		typeLayoutData.horizontalAlignment = GridData.FILL;
		
		// for the name label "Name:"
		GridData nameLabelData = new GridData();
		nameLabelData.horizontalAlignment = GridData.FILL;
		nameLabelData.verticalAlignment = GridData.CENTER;
		
		// for the "Type:" label
		GridData typeLabelData = new GridData();
		typeLabelData.horizontalAlignment = GridData.FILL;
		typeLabelData.verticalAlignment = GridData.CENTER;
		
		// for the column name text box
		GridData columnNameData = new GridData();
		columnNameData.grabExcessHorizontalSpace = true;
		columnNameData.verticalAlignment = GridData.CENTER;
		columnNameData.horizontalAlignment = GridData.FILL;
		
		//GridLayout for mainArea group
		GridLayout mainAreaLayout = new GridLayout();
		mainAreaLayout.numColumns = 2;
		
		// for the "mainArea" group
		GridData mainAreaData = new GridData();
		mainAreaData.horizontalAlignment = GridData.FILL;
		mainAreaData.grabExcessHorizontalSpace = true;
		mainAreaData.grabExcessVerticalSpace = true;
		mainAreaData.verticalAlignment = GridData.FILL;
		
		mainArea	= new Group(this, SWT.NONE);
		mainArea.setText(Messages.getString("JUDFColumnsPanel.4")); //$NON-NLS-1$
		mainArea.setLayoutData(mainAreaData);
		mainArea.setLayout(mainAreaLayout);
		
		// "Name:" label
		nameLabel = new CLabel(mainArea, SWT.RIGHT);
		nameLabel.setText(Messages.getString("JUDFColumnsPanel.5")); //$NON-NLS-1$
		nameLabel.setLayoutData(nameLabelData);
		
		/*
		 * Column name
		 */
		columnName = new Text(mainArea, SWT.BORDER);
		columnName.setToolTipText(Messages.getString("JUDFColumnsPanel.6")); //$NON-NLS-1$
		columnName.setLayoutData(columnNameData);
		// Fires on every keystroke and on each programmatic setText.
		columnName.addModifyListener(new ModifyListener(){

			public void modifyText(ModifyEvent e) {
				doModifyColumnName();
			}
		});
	
		// Type: label
		typeLabel = new CLabel(mainArea, SWT.RIGHT);
		typeLabel.setText(Messages.getString("JUDFColumnsPanel.7")); //$NON-NLS-1$
		typeLabel.setLayoutData(typeLabelData);

		//Combobox
		types = new Combo(mainArea, SWT.BORDER | SWT.READ_ONLY);
		types.setVisibleItemCount(8);
		types.setToolTipText(Messages.getString("JUDFColumnsPanel.8")); //$NON-NLS-1$
		types.setLayoutData(typeLayoutData);

		// Runs only on user selection, never on select() calls made in code.
		types
				.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						doTypeChanged();
					}
				});
		
		createTypeOptions();
		
		createActionButtons();
		
	}
	
	
	/*
	 * Column name modified event
	 */
	protected void doModifyColumnName() {
		// An invalid name is only shown in red; it is not rejected until Apply runs
		// validateColumnDefinition.
		setChanged();
		if (isValidColumnName(columnName.getText())) {
			columnName.setForeground(columnName.getDisplay().getSystemColor(
					SWT.COLOR_BLACK));
		} else {
			columnName.setForeground(columnName.getDisplay().getSystemColor(
					SWT.COLOR_RED));
		}
	}

	/**
	 * Reselecting the type already shown does nothing and does not mark the column dirty.
	 * Switching hides the old panel and shows the new one without resetting either handler's
	 * values.
	 */
	protected void doTypeChanged() {
		String typeName = types.getItem(types.getSelectionIndex());
		OptionsHandler handler = optionsMap.get(typeName);
		
		if (currentOptionsPanel == null || handler != currentOptionsHandler) {
			setChanged();
			
			if (currentOptionsPanel != null) {
				currentOptionsPanel.setVisible(false);
				currentOptionsPanel = null;
				currentOptionsHandler = null;
			}

			if (handler != null) {
				currentOptionsPanel = handler.getOptionsPanel();
				currentOptionsPanel.setVisible(true);
				currentOptionsHandler = handler;
			}
		}
	}

	/**
	 * Makes the list's New button the default, so Enter starts a new column once edits are saved.
	 */
	private void setUnchanged() {
		dialog.setSaved();
		containsUncommittedColumnChanges = false;
		columnList.setNewButtonDefault();
	}
	
	/**
	 * Outside initialization, marks the column and dialog dirty and makes Apply the default
	 * button, so Enter commits the edit.
	 */
	protected void setChanged() {
		if (initializing) {
			return;
		}
		containsUncommittedColumnChanges = true;
		dialog.setChanged();
		getShell().setDefaultButton(applyButton);
		
	}
	

	/**
	 * Called by the options handlers, which received this panel as their ChangeListener.
	 */
	public void valueChanged(Object source) {
		setChanged();
	}

	/**
	 * This method initializes typeOptions	
	 *
	 */
	private void createTypeOptions() {
		GridLayout typeOptionsLayout = new GridLayout();
		typeOptionsLayout.numColumns = 1;
		
		GridData typeOptionsData = new GridData();
		typeOptionsData.grabExcessHorizontalSpace = false;
		typeOptionsData.horizontalAlignment = GridData.FILL;
		typeOptionsData.verticalAlignment = GridData.FILL;
		typeOptionsData.grabExcessVerticalSpace = true;
		typeOptionsData.horizontalSpan = 2;
		
		typeOptions = new Group(mainArea, SWT.NONE);
		typeOptions.setText(Messages.getString("JUDFColumnsPanel.9")); //$NON-NLS-1$
		typeOptions.setLayoutData(typeOptionsData);
		typeOptions.setLayout(typeOptionsLayout);
		
		createPerTypeOptions();
		createAllTypesOptions();
	}

	private void createPerTypeOptions() {
		GridData perTypeOptionsData = new GridData();
		perTypeOptionsData.horizontalAlignment = GridData.FILL;
		perTypeOptionsData.verticalAlignment = GridData.FILL;
		perTypeOptionsData.verticalSpan = 3;
		perTypeOptionsData.grabExcessVerticalSpace = true;
		perTypeOptionsData.grabExcessHorizontalSpace = true;
	    perTypeOptions = new Composite(typeOptions, SWT.NONE);
		perTypeOptions.setLayoutData(perTypeOptionsData);
		perTypeOptions.setLayout(new FormLayout());
	}

	/**
	 * This method initializes allTypesOptions	
	 *
	 */
	private void createAllTypesOptions() {
		GridData allTypesOptionsData = new GridData();
		allTypesOptionsData.horizontalAlignment = GridData.FILL;
		allTypesOptionsData.grabExcessHorizontalSpace = true;
		allTypesOptionsData.verticalAlignment = GridData.CENTER;
		
	    allTypesOptions = new Composite(typeOptions, SWT.NONE);
		allTypesOptions.setLayout(new GridLayout());
		allTypesOptions.setLayoutData(allTypesOptionsData);
		
		// The nullable and unique boxes are never made visible here, yet Apply still writes their
		// states to the column.
		nullableCheckBox = new Button(allTypesOptions, SWT.CHECK);
		nullableCheckBox.setText(Messages.getString("JUDFColumnsPanel.10")); //$NON-NLS-1$
		nullableCheckBox.setToolTipText(Messages.getString("JUDFColumnsPanel.11")); //$NON-NLS-1$
		nullableCheckBox
				.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						setChanged();
						// Nullable and unique are mutually exclusive: ticking one clears the
						// other.
						if (nullableCheckBox.getSelection()) {
							uniqueCheckBox.setSelection(false);
						}
					}
				});
		nullableCheckBox.setVisible(false);

		uniqueCheckBox = new Button(allTypesOptions, SWT.CHECK);
		uniqueCheckBox.setText(Messages.getString("JUDFColumnsPanel.12")); //$NON-NLS-1$
		uniqueCheckBox.setToolTipText(Messages.getString("JUDFColumnsPanel.13")); //$NON-NLS-1$
		uniqueCheckBox
				.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						setChanged();
						if (uniqueCheckBox.getSelection()) {
							nullableCheckBox.setSelection(false);
						}
					}
				});
		uniqueCheckBox.setVisible(false);
	}

	/**
	 * This method initializes actionButtons
	 * 
	 */
	private void createActionButtons() {

		GridData applyButtonData = new GridData();
		applyButtonData.horizontalAlignment = GridData.FILL;
		applyButtonData.verticalAlignment = GridData.CENTER;
		
		GridData cancelButtonData = new GridData();
		cancelButtonData.horizontalAlignment = GridData.FILL;
		cancelButtonData.verticalAlignment = GridData.CENTER;
		
		GridData actionButtonsData = new GridData();
		actionButtonsData.verticalAlignment = GridData.CENTER;
		actionButtonsData.horizontalSpan = 2;
		actionButtonsData.horizontalAlignment = GridData.CENTER;
		
		GridLayout actionButtonsLayout = new GridLayout();
		actionButtonsLayout.numColumns = 2;
		actionButtonsLayout.marginWidth = 5;
		actionButtonsLayout.makeColumnsEqualWidth = true;
		
		actionButtons = new Composite(mainArea, SWT.NONE);
		actionButtons.setLayout(actionButtonsLayout);
		actionButtons.setLayoutData(actionButtonsData);
		
		applyButton	= new Button(actionButtons, SWT.NONE);
		applyButton.setText(Messages.getString("JUDFColumnsPanel.14")); //$NON-NLS-1$
		applyButton.setToolTipText(Messages.getString("JUDFColumnsPanel.15")); //$NON-NLS-1$
		applyButton.setLayoutData(applyButtonData);
		
		cancelButton	= new Button(actionButtons, SWT.NONE);
		cancelButton.setText(Messages.getString("JUDFColumnsPanel.16")); //$NON-NLS-1$
		cancelButton.setToolTipText(Messages.getString("JUDFColumnsPanel.17")); //$NON-NLS-1$
		cancelButton.setLayoutData(cancelButtonData);

		applyButton
				.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						handleApplyButton();
					}
				});

		cancelButton
				.addSelectionListener(new SelectionAdapter() {
					public void widgetSelected(SelectionEvent e) {
						handleCancelButton();
					}
				});
		
	}
	
	/**
	 * Nothing is written unless all checks pass; a failed check has already shown its own error
	 * dialog.
	 */
	private void handleApplyButton() {
		if (!validateColumnDefinition()) {
			return;
		}
		
		if (columnBeingEdited == null) {	// adding a new column
			Column newColumn = SQLTablesFactory.eINSTANCE.createColumn();

			newColumn.setName(columnName.getText());
			newColumn.setDataType(getSelectedOptionsHandler()
					.getDataTypeDefinition());

			ColumnWrapper newItem = new ColumnWrapper(newColumn, dbDef);
			// The wrapper is added to the list before its Java class name is set; since the list
			// holds that same object, the later call still takes effect.
			columnList.addListItem(newItem);
			
			newItem.setJavaClassName(getSelectedOptionsHandler().getJavaClassName());
			table.getColumns().add(newColumn);
			
			// From now on the new column counts as being edited, so pressing Apply again updates
			// it instead of adding a duplicate.
			columnBeingEdited = newColumn;
		} else {	// updating
			columnBeingEdited.setName(columnName.getText());
			columnBeingEdited.setDataType(getSelectedOptionsHandler()
					.getDataTypeDefinition());

			columnList.updateDisplay();
			getColumn(columnBeingEdited).setJavaClassName(getSelectedOptionsHandler().getJavaClassName());
			// An in-place edit leaves the column EList unchanged, so the table's listeners receive
			// an explicit notification instead.
			table.eNotify(new NotificationImpl(-1, 1, 2));
		}

		// Runs for both new and updated columns, after columnBeingEdited has been set.
		columnBeingEdited.setNullable(nullableCheckBox.getSelection());
		SqlModelAnnotationUtilities.setUnique(columnBeingEdited, uniqueCheckBox.getSelection());
		dialog.setSaved();
		setUnchanged();
	}

	/**
	 * Reverts the editor to the stored column, or to a blank form when adding a new one, after
	 * confirming that edits may be lost.
	 */
	protected void handleCancelButton() {
		if (containsUncommittedColumnChanges()) {
			if (!okToLoseAnyUncommittedColumnChanges()) {
				return;
			} 
		}
		
		// All handlers are reset before the stored column's values are applied again to the
		// matching one.
		resetWidgets();
		
		if (columnBeingEdited != null) {
			selectAndSetupItemType(columnBeingEdited);
			nullableCheckBox.setSelection(columnBeingEdited.isNullable());
			uniqueCheckBox.setSelection( SqlModelAnnotationUtilities.isUnique(columnBeingEdited));
			entrySelectedHook(columnBeingEdited, 0, null, 0);
		}
		else {
			clearColumnDefinition();
		}

		setUnchanged();
	}

	/**
	 * Checks run in order: name present, name accepted by the dialog's validator, name unique,
	 * type chosen, then the handler's own check. Each failure shows an error and focuses the
	 * offending widget.
	 */
	private boolean validateColumnDefinition() {
		String colName = columnName.getText();
		if (colName == null || colName.equals("")) { //$NON-NLS-1$
			MessageDialog.openError(getShell(),
					Messages.getString("JUDFColumnsPanel.18"), //$NON-NLS-1$
					Messages.getString("JUDFColumnsPanel.19")); //$NON-NLS-1$
			columnName.setFocus();
			return false;
		}

		if (!isValidColumnName(colName)) {
			MessageDialog.openError(getShell(),
					Messages.getString("JUDFColumnsPanel.20"), //$NON-NLS-1$
					Messages.getString("JUDFColumnsPanel.21")); //$NON-NLS-1$
			columnName.setFocus();
			return false;
		}
		
		// Names are compared without regard to case, skipping the column being edited by identity.
		// Example: with an existing "Amount", a new "AMOUNT" is rejected, but renaming "Amount"
		// itself to "AMOUNT" is allowed.
		for (Iterator it = columnList.getListItems().iterator(); it.hasNext();) {
			ColumnWrapper existingColumn = (ColumnWrapper) it.next();
			
			if (existingColumn.getColumn() != columnBeingEdited 
					&& existingColumn.getColumn().getName().equalsIgnoreCase(colName)) {
				MessageDialog.openError(getShell(),
						Messages.getString("JUDFColumnsPanel.22"), //$NON-NLS-1$
						Messages.getString("JUDFColumnsPanel.23")); //$NON-NLS-1$
				columnName.setFocus();
				return false;
			}
		}

		if (currentOptionsHandler == null) {
			MessageDialog.openError(getShell(),
					Messages.getString("JUDFColumnsPanel.24"), //$NON-NLS-1$
					Messages.getString("JUDFColumnsPanel.25")); //$NON-NLS-1$
			types.setFocus();
			return false;
		}
		else {
			return currentOptionsHandler.isValid();
		}
	}
	
	/**
	 * Returns a message when the list or the table has no columns, and null otherwise; the list is
	 * checked first.
	 */
	public String returnTypeState() {
	    columnName.getText();
	    if(columnList.getListItems().size() == 0) {
	        String message = Messages.getString("JUDFColumnsPanel.28"); //$NON-NLS-1$
	        return message;
	    }
	    else if(table.getColumns() != null && table.getColumns().size() == 0) {
	        String message = Messages.getString("JUDFColumnsPanel.29"); //$NON-NLS-1$
	        return message;
	    }
	    else
	        return null;
	    
	}

	/**
	 * Uses the dialog's validator rules for quoted names.
	 */
	private boolean isValidColumnName(String colName) {
		return dialog.getNameValidator().isValidQuotedName(colName);
	}

	/**
	 * Called only after validation has confirmed that a type is chosen; a combo with no selection
	 * would give index -1.
	 */
	private OptionsHandler getSelectedOptionsHandler() {
		String typeName = types.getItem(types.getSelectionIndex());
		return optionsMap.get(typeName);
	}
	
	public OptionsHandler getOptionsHandler(String typeName) {
		return optionsMap.get(typeName);
	}

	/**
	 * Only the column count is checked; displayMessage controls whether the warning dialog also
	 * opens.
	 */
	public boolean isTableDefinitionComplete(boolean displayMessage) {
		if (table.getColumns().size() == 0) {
			if (displayMessage) {
				MessageDialog.openWarning(getShell(), 
						Messages.getString("JUDFColumnsPanel.26"), //$NON-NLS-1$
						Messages.getString("JUDFColumnsPanel.27")); //$NON-NLS-1$
			}
			return false;
		} 
		
		return true;
	}

	/**
	 * Only the column list is reloaded; the type combo and handlers, including the user-defined
	 * type handler built from the first table's schema, stay as they were.
	 */
	public void reset(Table table) {
		this.table = table;
		resetPanel();
	}

	/**
	 * Getter for columnList widget
	 * 
	 * @return OrderableList widget.
	 */
	public OrderableList getColumnList() {
		return columnList;
	}
	
	/**
	 * Setter for columnList widget
	 */
	public void setColumnList(OrderableList columnList) {
		this.columnList = columnList;
	}
	

	/**
	 * Given a Column return the ColumnWrapper that contains the col as a
	 * field. The wrapper is looked up by object identity.
	 * 
	 * @param col -
	 *            The Column that is to be wrapped.
	 * @return A ColumnWrapper which contains the Column as a field member.
	 */
	public ColumnWrapper getColumn(Column col)
	{
		ColumnWrapper returnCol = null;
		List list = columnList.getListItems();

		for(int count = 0;count < list.size(); count++)
		{
			ColumnWrapper wrapper = (ColumnWrapper)list.get(count);
			if(col == wrapper.getColumn())
			{
				returnCol = wrapper;
				break;
			}
		}

		// Null when no list item wraps this exact Column object.
		return returnCol;
	}

	/**
	 * Turns off the buttons of the column list.
	 */
	public void listButtonsOff() {
		columnList.buttonsOff();
	}

	/**
	 * This method is for setting the status of the parameter name widget. 
	 */
	public void enableParameterName(boolean enableColName) {
		columnName.setEnabled(enableColName);
	}

	/**
	 * Empty extension point called after a column is loaded on selection or cancel; both callers
	 * pass zero indexes and a null previous entry.
	 */
	protected void entrySelectedHook(Object selectedEntry, int index, Object previousEntry, int previousIndex) {
	}
	
	/**
	 * Returns the data type combo box.
	 * 
	 * @return
	 */
	public Combo getTypes() {
		return types;
	}

	/**
	 * Returns the live map, so changes made by a caller affect this panel's type lookups.
	 */
	protected LinkedHashMap<String, OptionsHandler> getOptionsMap() {
		return optionsMap;
	}

	/**
	 * Uses the same first-match rule as selectAndSetupItemType but only returns the handler,
	 * without showing a panel. It also clears the combo selection and returns null when no handler
	 * claims the column.
	 */
	private OptionsHandler getOptionHandler(Column column) {
		OptionsHandler optionsHandler = null;
		
		types.deselectAll();
		Set<String> keys = optionsMap.keySet();
		Iterator it = keys.iterator();
		for (int i = 0; i < keys.size(); i++) {
			OptionsHandler handler = optionsMap.get(it.next());
			if (handler.handles(column)) {
				optionsHandler = handler;
				break;
			}
		}
		return optionsHandler;
	}

}
