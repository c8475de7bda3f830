package com.pribedex.datatools.dtp.find.dialogs;

import com.pribedex.datatools.dependencies.SQLObjectWrapper;
import com.pribedex.datatools.dependencies.TeradataInterdependenciesException;
import com.pribedex.datatools.dtp.catalog.CatalogUtils;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogSchema;
import com.pribedex.datatools.dtp.copycompare.dialogs.CopyCompareObjectUtilities;
import com.pribedex.datatools.dtp.dse.ui.explorer.providers.virtual.MacroFolder;
import com.pribedex.datatools.dtp.dse.ui.explorer.providers.virtual.SchemaIndexFolder;
import com.pribedex.datatools.dtp.find.FindDependenciesHelper;
import com.pribedex.datatools.dtp.find.TeradataFindObjectJob;
import com.pribedex.datatools.sqldev.dialogs.util.TwoListListener;
import com.pribedex.datatools.sqldev.dialogs.util.TwoListModel;
import com.pribedex.datatools.sqldev.dialogs.util.TwoListSelection;
import com.pribedex.datatools.sqldev.dialogs.util.TwoListSelectionEvent;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;
import com.pribedex.datatools.util.ui.TeradataDialog;
import com.pribedex.datatools.util.validation.IValidator;
import com.pribedex.datatools.util.validation.IntegerRangeValidator;

import java.text.Collator;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.providers.content.virtual.SchemaNode;
import org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.providers.content.virtual.StoredProcedureNode;
import org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.providers.content.virtual.TableNode;
import org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.providers.content.virtual.ViewNode;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.core.ui.explorer.providers.content.virtual.VirtualNode;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * Dialog to set options for searching for elements in the CAT tables.
 */
public final class FindObjectsDialog extends TeradataDialog {

	/**
	 * This is overwritten by the modify listener whenever findValueText changes, including
	 * programmatic changes.
	 */
	private String findValue = " ";

	private SQLObject referencedObject = null;

	private VirtualNode folderIndicator = null;

	private Button findButton = null;

	private Group schemaSelectGroup = null;

	private Group findValueGroup = null;

	private Combo searchPatternType = null;
	
	private Text findValueText = null;
	
	private CLabel sizeLabel;

	private Text size = null;

	private Button selectAll = null;

	private Button unselectAll = null;

	private Group typeGroup = null;

	private TwoListSelection schemaSelection = null;

	private TwoListModel model;

	// Schema object selection indicators
	private Group schemaGroup = null;

	private Button schemaName = null;

	// Table object selection indicators
	private Group tableGroup = null;

	private Button tableName = null;

	private Button columnName = null;

	private Button fkName = null;

	private Button indexName = null;

	private Button pkName = null;

	private Button checkConstName = null;

	// Macros object selection indicators
	private Group macroGroup = null;

	private Button macroName = null;

	private Button macroParamName = null;

	// Stored Procedures object selection indicators
	private Group procedureGroup = null;

	private Button procName = null;

	private Button procParamName = null;

	// Trigger object selection indicators
	private Group triggerGroup = null;

	private Button triggerName = null;

	// Views object selection indicators
	private Group viewGroup = null;

	private Button viewName = null;

	private Button viewColumnName = null;

	// Indexes object selections
	private Group indexGroup = null;

	private Button joinIndexName = null;
	
	private Button hashIndexName = null;

	/**
	 * The range is 1 to 500 with a default of 100. The bounds are also shown in the size tooltip.
	 */
	private static long MAX_SEARCH_LIMIT = 500;

	private static long DEFAULT_SEARCH_LIMIT = 100;
	
	private static long MIN_SEARCH_LIMIT = 1;

	/**
	 * This is static, so it is shared by every instance of the dialog. 0 means no valid limit was
	 * entered.
	 */
	private static long searchLimit = 0;

	// Validators
	private IntegerRangeValidator integerValidator = null;

	private Shell parentShell = null;

	private ArrayList<Schema> selectedSchemaList = new ArrayList<Schema>();

	private List<SQLObjectWrapper> schemaCandidates = null;

	private FindOptions options = null;

	private boolean exceptionFound = false;

	private String errorMessage = "";

	private static Collator defaultCollator = Collator
			.getInstance(Locale.getDefault());

	// SQL LIKE wildcard
	private static final String SQL_PATTERN_KEY = "%"; //$NON-NLS-1$

	private SearchPattern[] searchPatternAttributes = SearchPattern.values();
	private SearchPattern searchPattern = null;

	
	private static Logger logger = LoggerFactory
			.getLogger("com.pribedex.datatools.dtp.find"); //$NON-NLS-1$

	
	/**
	 * Constructor.
	 * 
	 * @param theParentShell
	 */
	public FindObjectsDialog(Shell theParentShell, SQLObject sqlobject,
			VirtualNode folder, FindOptions theOptions) {
		super(theParentShell);

		// The dialog is resizable so that the schema two-list and the value field, which grab
		// excess space, can grow.
		this.setShellStyle(this.getShellStyle() | SWT.RESIZE);

		referencedObject = sqlobject;
		folderIndicator = folder;
		if (theOptions == null) {
			options = new FindOptions();
		} else {
			options = theOptions;
		}

		// The options' schemas are copied into the dialog's own list, so edits made in the dialog
		// do not touch the caller's list until storeOptions.
		if (options.getSchemaList() != null) {
			selectedSchemaList.addAll(options.getSchemaList());
		}
		parentShell = theParentShell;

		// Allowed range of the search limit
		integerValidator = new IntegerRangeValidator(MIN_SEARCH_LIMIT, MAX_SEARCH_LIMIT);
	}

	/**
	 * Create the dialog
	 * 
	 * @param parent
	 * @return Control
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);

		// Extract candidate list for SchemaChooser
		if (schemaCandidates == null){
			// This must run before the schema model is built and before the message is chosen.
			// JFace builds the dialog area before the button bar, so exceptionFound is also set
			// before createButtonsForButtonBar reads it.
			initializeSchemaCandidates();
		}
		
		// allow the user to select schemas if the current node is a database
		if (referencedObject instanceof Database) {
			// Layout for Schema selection group
			GridLayout gridLayoutS = new GridLayout();
			gridLayoutS.marginWidth = 0;
			gridLayoutS.marginHeight = 0;

			GridData gridDataS = new GridData(GridData.FILL, GridData.FILL,
					true, true);

			schemaSelectGroup = new Group(container, SWT.NONE);
			schemaSelectGroup.setLayout(gridLayoutS);
			schemaSelectGroup.setLayoutData(gridDataS);
			schemaSelectGroup.setText(Messages.FindObjectsDialog_7);

			// Create the schema selection list
			createSchemaSelectGroup();
			// At this point selectedSchemaList holds only the schemas carried over from the
			// options.
			model = createModel(selectedSchemaList);
			schemaSelection.setModel(model);

			// If not a database obtained, make sure the referencedObject is included in
			// the selectedSchemaList
		} else {
			// Adding the schema gives okToFind at least one schema to search. If the object is
			// neither a Database nor a Schema, the list keeps only what the options supplied.
			if (!selectedSchemaList.contains(referencedObject)
					&& referencedObject instanceof Schema) {
				selectedSchemaList.add((Schema) referencedObject);
			}
		}

		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 4;
		// Expand columns when resized
		GridData gridData = new GridData(GridData.FILL, SWT.TOP, true,
				false);

		// Create search value group
		findValueGroup = new Group(container, SWT.NONE);
		findValueGroup.setLayout(gridLayout);
		findValueGroup.setLayoutData(gridData);
		findValueGroup.setText(Messages.FindObjectsDialog_8);
		createFindValueGroup();

		GridLayout gridLayoutT = new GridLayout();
		gridLayoutT.numColumns = 4;

		// Expand columns when resized
		GridData gridDataT = new GridData(GridData.FILL, SWT.TOP, true,
				false);

		// Create the object type selection group
		typeGroup = new Group(container, SWT.NONE);
		typeGroup.setLayout(gridLayoutT);
		typeGroup.setLayoutData(gridDataT);
		typeGroup.setText(Messages.FindObjectsDialog_9);
		createSelectionOptions();

		// This must follow the creation of the find value group and the type group, because it
		// sets their widgets. Groups not built for this node stay null and are skipped.
		initializeSelectionsOptions(options);

		// Set the preliminary message
		if (!exceptionFound) {
			String message = Messages.FindObjectsDialog_10;
			// Tack on the object if no folder node was selected
			if (folderIndicator == null) {
				// When there is no folder, the message names only the object type and name.
				// referencedObject must be non-null here.
				Object[] args = new Object[] {
						CatalogUtils.getObjectType(referencedObject),
						referencedObject.getName() };
				message += MessageFormat.format(Messages.FindObjectsDialog_11,
						args);
				// Tack on the object and folder if a folder node selected
			} else {
				Object[] args = new Object[] {
						CatalogUtils.getObjectType(referencedObject),
						referencedObject.getName(),
						folderIndicator.getName() };
				message += MessageFormat.format(Messages.FindObjectsDialog_12,
						args);
			}
			setMessage(message);
		} else {
			setErrorMessage(errorMessage);
		}
		
		// Add help control
		try {
			// A failure to register help is only logged and does not stop the dialog from opening.
			PlatformUI.getWorkbench().getHelpSystem().setHelp(container, "com.pribedex.datatools.dtp.find.findobjects"); //$NON-NLS-1$
		} catch (Exception e) {
			logger.error(Messages.FindObjectsDialog_DTS0318);			
		}


		return container;
	}

	/**
	 * Create the two-list schema selection control.
	 */
	private void createSchemaSelectGroup() {
		GridData gridData1;

		gridData1 = new GridData();
		gridData1.horizontalAlignment = GridData.FILL;
		gridData1.grabExcessHorizontalSpace = true;
		gridData1.grabExcessVerticalSpace = true;
		gridData1.verticalAlignment = GridData.FILL;

		schemaSelection = new TwoListSelection(schemaSelectGroup, SWT.NONE);
		schemaSelection.setSelectedListLabel(Messages.FindObjectsDialog_13);
		schemaSelection.setCandidateListTooltip(Messages.FindObjectsDialog_14);
		schemaSelection.setSelectedListTooltip(Messages.FindObjectsDialog_15);

		schemaSelection.setLayoutData(gridData1);
		schemaSelection.setSelectionListLabel(Messages.FindObjectsDialog_16);

	}

	// Obtain list of schemas
	private void initializeSchemaCandidates() {
		Database databaseToSearch = null;

		// Set up schemaCandidates
		if (referencedObject instanceof Database) {
			databaseToSearch = (Database) referencedObject;
		} else {
			// Any referenced object that is not a Database must implement ICatalogObject, or this
			// cast throws.
			databaseToSearch = ((ICatalogObject) referencedObject)
					.getCatalogDatabase();
		}

		try {
			// Initially, OK.
			this.exceptionFound = false;

			schemaCandidates = FindDependenciesHelper
					.getSchemaList(databaseToSearch);

			// If selected object is a schema, check if still in the list
			if (referencedObject instanceof Schema) {
				boolean inlist = false;

				// Iterate through list
				for (SQLObjectWrapper wrapper : schemaCandidates) {
					SQLObject sqlobject = wrapper.getSqlObject();
					if (sqlobject != null) {
						// Schemas are matched by exact, case-sensitive name here, not by identity
						// as in createModel.
						if (sqlobject.getName().equals(
								referencedObject.getName())) {
							inlist = true;
							break;
						}
					}
				}
				// Missing? Flag exception found
				if (!inlist) {
					// The selected schema no longer exists in the catalog. This sets the error
					// message and later disables the Find button.
					this.exceptionFound = true;
				}
			}

		} catch (TeradataInterdependenciesException ie) {
			this.exceptionFound = true;
			logger.debug(Messages.FindObjectsDialog_17+ ie.getMessage());
		}

		if (exceptionFound) {

			String profileName = CopyCompareObjectUtilities
					.getProfileName(referencedObject);

			// If this Find was called from the Find Dependencies node, the
			// database will be the referenced object.
			// If the referenced object is not a database, then the
			// schema it belongs to was not found
			// and is the referenced object.
			if (referencedObject instanceof Database) {
				// For a Database, the schema list itself could not be read, so the message names
				// the connection profile. Otherwise it names the schema that was not found.
				errorMessage = MessageFormat.format(
						Messages.FindObjectsDialog_18, profileName);
			} else {
				errorMessage = MessageFormat.format(
						Messages.FindObjectsDialog_19, referencedObject
								.getName());
			}
		}
	}

	/**
	 * Create the search pattern, search value and result limit controls.
	 */
	private void createFindValueGroup() {
		GridData gridData = null;
		GridData gridDataVal = null;
		GridData gridDataNC = null;
		GridData gridDataNCT = null;

		// Define a combo box for selecting the search expression pattern
		gridData = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
		searchPatternType = new Combo(findValueGroup, SWT.BORDER
				| SWT.READ_ONLY);
		searchPatternType.setToolTipText(Messages.FindObjectsDialog_20);
		searchPatternType.setLayoutData(gridData);
		searchPatternType.setItems(getSearchDescriptions());
		searchPatternType.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				handleSearchPatternSelection(e);
			}
		});

		// A programmatic select does not fire widgetSelected, so searchPattern is not set here.
		// initializeSelectionsOptions sets it.
		searchPatternType.select(0);

		// Define the keywords to search on themselves here
		gridData = new GridData();
		gridData.horizontalAlignment = GridData.BEGINNING;
		gridData.verticalAlignment = GridData.CENTER;
		CLabel findValueLabel = new CLabel(findValueGroup, SWT.RIGHT);
		findValueLabel.setLayoutData(gridData);

		findValueLabel.setText(Messages.FindObjectsDialog_21);

		gridDataVal = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gridDataVal.widthHint = 200;
		findValueText = new Text(findValueGroup, SWT.BORDER);
		findValueText.setLayoutData(gridDataVal);
		findValueText.setToolTipText(Messages.FindObjectsDialog_22);
		findValueText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				findValue = findValueText.getText();
			}

		});


		// Number of objects found should be restricted
		gridDataNC = new GridData();
		gridDataNC.horizontalAlignment = GridData.BEGINNING;
		gridDataNC.verticalAlignment = GridData.BEGINNING;
		gridDataNC.grabExcessHorizontalSpace = false;
		sizeLabel = new CLabel(findValueGroup, SWT.NONE);
		sizeLabel.setText(Messages.FindObjectsDialog_23);
		sizeLabel.setLayoutData(gridDataNC);

		gridDataNCT = new GridData();
		gridDataNCT.horizontalAlignment = GridData.BEGINNING;
		gridDataNCT.verticalAlignment = GridData.BEGINNING;
		gridDataNCT.grabExcessHorizontalSpace = false;
		gridDataNCT.widthHint = 30;
		size = new Text(findValueGroup, SWT.BORDER);
		size.setLayoutData(gridDataNCT);
		size.setText(Long.toString(DEFAULT_SEARCH_LIMIT));
		// MIN_SEARCH_LIMIT and MAX_SEARCH_LIMIT are passed as the two format arguments of the
		// tooltip text.
		Object[] args = new Object[] {MIN_SEARCH_LIMIT, MAX_SEARCH_LIMIT };
		String sizeTooltip =  MessageFormat.format(
				Messages.FindObjectsDialog_24, args);
		size.setToolTipText(sizeTooltip);
		
		// Set the filter on the content of the size of the number of identifiers
		// found to less than or equal to MAX_SEARCH_LIMIT
		size.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				handleSizeLimitChange(e);
			}
		});
	}

	/**
	 * Create the Dependency Object selection options
	 */
	private void createSelectionOptions() {
		GridData gridDataBH;
		GridLayout gridLayoutBH;

		gridDataBH = new GridData(SWT.LEFT, SWT.TOP, true, false, 4, 1);
		gridLayoutBH = new GridLayout();
		gridLayoutBH.numColumns = 2;
		gridLayoutBH.makeColumnsEqualWidth = true;

		// Create a buffer to hold the two buttons
		Composite buttonHolder = new Composite(typeGroup, SWT.NONE);
		buttonHolder.setLayout(gridLayoutBH);
		buttonHolder.setLayoutData(gridDataBH);

		selectAll = new Button(buttonHolder, SWT.NONE);
		selectAll.setText(Messages.FindObjectsDialog_25);
		selectAll.setToolTipText(Messages.FindObjectsDialog_26);
		selectAll.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				setAllNameSelections();
			}
		});

		unselectAll = new Button(buttonHolder, SWT.NONE);
		unselectAll.setText(Messages.FindObjectsDialog_5);
		unselectAll.setToolTipText(Messages.FindObjectsDialog_6);
		unselectAll.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				unsetAllNameSelections();
			}
		});

		// No node selected
		if (folderIndicator == null) {
			// Database node selected
			if (referencedObject instanceof Database) {
				addTablesGroup();
				addMacrosGroup();
				addProceduresGroup();
				addTriggersGroup();
				addViewsGroup();
				addIndexesGroup();
				// Schema node selected
			} else if (referencedObject instanceof TeradataCatalogSchema) {
				addTablesGroup();
				addMacrosGroup();
				addProceduresGroup();
				addTriggersGroup();
				addViewsGroup();
				addIndexesGroup();
			}

		} else {
			// Schema node is a folder
			if (folderIndicator instanceof SchemaNode) {
				addTablesGroup();
				addMacrosGroup();
				addProceduresGroup();
				addTriggersGroup();
				addViewsGroup();
				addIndexesGroup();
				// Table node is a folder
			} else if (folderIndicator instanceof TableNode) {
				// A table folder offers table and trigger elements.
				addTablesGroup();
				addTriggersGroup();
				// Stored Procedure node is a folder
			} else if (folderIndicator instanceof StoredProcedureNode) {
				addProceduresGroup();
				// View node is a folder
			} else if (folderIndicator instanceof ViewNode) {
				addViewsGroup();
				// Macro node is a folder
			} else if (folderIndicator instanceof MacroFolder) {
				addMacrosGroup();
				// Index node is folder
			} else if (folderIndicator instanceof SchemaIndexFolder) {
				addIndexesGroup();
			}
		}
	}

	/**
	 * If a Database node or Schema node has been selected, the Schema elements
	 * option should be made available. Unimplemented.
	 */
	private void addSchemasGroup() {

		GridData gridData = null;
		GridLayout gridLayoutS = null;

		// Set the schema Elements group here
		schemaGroup = new Group(typeGroup, SWT.NONE);
		gridLayoutS = new GridLayout();
		gridLayoutS.numColumns = 2;
		schemaGroup.setLayout(gridLayoutS);
		gridData = new GridData(GridData.FILL, GridData.FILL, false,
				false);
		schemaGroup.setLayoutData(gridData);
		schemaGroup.setText(Messages.FindObjectsDialog_27);

		schemaName = new Button(schemaGroup, SWT.CHECK);
		schemaName.setText(Messages.FindObjectsDialog_28);
		schemaName.setToolTipText(Messages.FindObjectsDialog_29);
	}

	/**
	 * If no specific node has been selected (the referencedObject is a Database
	 * node or Schema node) OR a Table node, the Table Elements option should be
	 * made available
	 */
	private void addTablesGroup() {
		GridData gridData = null;
		GridLayout gridLayoutS = null;

		// Set the table Elements group here
		tableGroup = new Group(typeGroup, SWT.NONE);
		gridLayoutS = new GridLayout();
		tableGroup.setLayout(gridLayoutS);
		gridData = new GridData(GridData.FILL, GridData.FILL, false,
				false);
		tableGroup.setLayoutData(gridData);
		tableGroup.setText(Messages.FindObjectsDialog_30);

		tableName = new Button(tableGroup, SWT.CHECK);
		tableName.setText(Messages.FindObjectsDialog_31);
		tableName.setToolTipText(Messages.FindObjectsDialog_32);

		columnName = new Button(tableGroup, SWT.CHECK);
		columnName.setText(Messages.FindObjectsDialog_33);
		columnName.setToolTipText(Messages.FindObjectsDialog_34);

		fkName = new Button(tableGroup, SWT.CHECK);
		fkName.setText(Messages.FindObjectsDialog_35);
		fkName.setToolTipText(Messages.FindObjectsDialog_36);

		pkName = new Button(tableGroup, SWT.CHECK);
		pkName.setText(Messages.FindObjectsDialog_37);
		pkName.setToolTipText(Messages.FindObjectsDialog_38);

		indexName = new Button(tableGroup, SWT.CHECK);
		indexName.setText(Messages.FindObjectsDialog_39);
		indexName.setToolTipText(Messages.FindObjectsDialog_40);

		checkConstName = new Button(tableGroup, SWT.CHECK);
		checkConstName.setText(Messages.FindObjectsDialog_41);
		checkConstName.setToolTipText(Messages.FindObjectsDialog_42);
	}

	/**
	 * If no specific node has been selected (the referencedObject is a Database
	 * node or Schema node) OR a Macro node has been selected, the Macro
	 * Elements option should be made available
	 */
	private void addMacrosGroup() {
		GridData gridData = null;
		GridLayout gridLayoutS = null;

		// References for Macro Elements group
		macroGroup = new Group(typeGroup, SWT.NONE);
		gridLayoutS = new GridLayout();
		macroGroup.setLayout(gridLayoutS);
		gridData = new GridData(GridData.FILL, GridData.FILL, false,
				false);
		macroGroup.setLayoutData(gridData);
		macroGroup.setText(Messages.FindObjectsDialog_43);

		macroName = new Button(macroGroup, SWT.CHECK);
		macroName.setText(Messages.FindObjectsDialog_44);
		macroName.setToolTipText(Messages.FindObjectsDialog_45);

		macroParamName = new Button(macroGroup, SWT.CHECK);
		macroParamName.setText(Messages.FindObjectsDialog_46);
		macroParamName.setToolTipText(Messages.FindObjectsDialog_47);
	}

	/**
	 * If no specific node has been selected (the referencedObject is a Database
	 * node or Schema node) OR a Stored Procedure node has been selected, the
	 * Procedure Elements option should be made available
	 */
	private void addProceduresGroup() {
		GridData gridData = null;
		GridLayout gridLayoutS = null;

		// Create Procedure Elements group here
		procedureGroup = new Group(typeGroup, SWT.NONE);
		gridLayoutS = new GridLayout();
		procedureGroup.setLayout(gridLayoutS);
		gridData = new GridData(GridData.FILL, GridData.FILL, false,
				false);
		procedureGroup.setLayoutData(gridData);
		procedureGroup.setText(Messages.FindObjectsDialog_48);

		procName = new Button(procedureGroup, SWT.CHECK);
		procName.setText(Messages.FindObjectsDialog_49);
		procName.setToolTipText(Messages.FindObjectsDialog_50);

		procParamName = new Button(procedureGroup, SWT.CHECK);
		procParamName.setText(Messages.FindObjectsDialog_51);
		procParamName.setToolTipText(Messages.FindObjectsDialog_52);
	}

	/**
	 * If no specific node has been selected (the referencedObject is a Database
	 * node or Schema node) OR a View node has been selected, the View Elements
	 * option should be made available
	 */
	private void addViewsGroup() {
		GridData gridData = null;
		GridLayout gridLayoutS = null;

		// Create the references for View Elements group here
		viewGroup = new Group(typeGroup, SWT.NONE);
		gridLayoutS = new GridLayout();
		viewGroup.setLayout(gridLayoutS);
		gridData = new GridData(GridData.FILL, GridData.FILL, false,
				false);
		viewGroup.setLayoutData(gridData);
		viewGroup.setText(Messages.FindObjectsDialog_53);

		viewName = new Button(viewGroup, SWT.CHECK);
		viewName.setText(Messages.FindObjectsDialog_54);
		viewName.setToolTipText(Messages.FindObjectsDialog_55);

		viewColumnName = new Button(viewGroup, SWT.CHECK);
		viewColumnName.setText(Messages.FindObjectsDialog_56);
		viewColumnName.setToolTipText(Messages.FindObjectsDialog_57);
	}

	/**
	 * If no specific node has been selected (the referencedObject is a Database
	 * node or Schema node) OR a Table node, the Trigger Elements option should
	 * be made available
	 */
	private void addTriggersGroup() {
		GridData gridData = null;
		GridLayout gridLayoutS = null;

		// Create Trigger Elements group here
		triggerGroup = new Group(typeGroup, SWT.NONE);
		gridLayoutS = new GridLayout();
		triggerGroup.setLayout(gridLayoutS);
		gridData = new GridData(GridData.FILL, GridData.FILL, false,
				false);
		triggerGroup.setLayoutData(gridData);
		triggerGroup.setText(Messages.FindObjectsDialog_58);

		triggerName = new Button(triggerGroup, SWT.CHECK);
		triggerName.setText(Messages.FindObjectsDialog_59);
		triggerName.setToolTipText(Messages.FindObjectsDialog_60);
	}

	/**
	 * If no specific node has been selected (the referencedObject is a Database
	 * node or Schema node), or an Index folder node, the Index Elements option
	 * should be made available.
	 */
	private void addIndexesGroup() {
		GridData gridData = null;
		GridLayout gridLayoutS = null;

		indexGroup = new Group(typeGroup, SWT.NONE);
		gridLayoutS = new GridLayout();
		indexGroup.setLayout(gridLayoutS);
		gridData = new GridData(GridData.FILL, GridData.FILL, false,
				false);
		indexGroup.setLayoutData(gridData);
		indexGroup.setText(Messages.FindObjectsDialog_62);

		joinIndexName = new Button(indexGroup, SWT.CHECK);
		joinIndexName.setText(Messages.FindObjectsDialog_69);
		joinIndexName.setToolTipText(Messages.FindObjectsDialog_70);

		hashIndexName = new Button(indexGroup, SWT.CHECK);
		hashIndexName.setText(Messages.FindObjectsDialog_71);
		hashIndexName.setToolTipText(Messages.FindObjectsDialog_72);
	}
	
	/**
	 * Based on the selection action, change the state of the boolean buttons.
	 * @param event
	 */
	private void handleSearchPatternSelection(SelectionEvent event){
		
		// The combo items come from SearchPattern.values() in declaration order, so the selection
		// index is also the enum index. Reordering the constants changes which pattern each item
		// maps to.
		searchPattern = searchPatternAttributes[searchPatternType.getSelectionIndex()];

		// If the mode of operation is anonymous, no search value is taken
		// from the user of the application
		if (searchPattern== SearchPattern.ANON_NAME){
			// Assign an empty string
			findValueText.setText("");
			// The text is cleared before the field is disabled, and findValue is also reset in
			// case the listener has not run.
			findValueText.setEnabled(false);
			findValue = "";
			// Disable the name fields, clear and set them to unchecked and uneditable
			if(schemaName != null){ 
				//schemaName cannot be checked
				schemaName.setEnabled(false);
			}
			// Only name-type buttons are cleared and disabled. The foreign key, primary key, index
			// and check constraint boxes remain usable in anonymous mode.
			if(tableName != null){
				tableName.setSelection(false);
				tableName.setEnabled(false);
				columnName.setSelection(false);
				columnName.setEnabled(false);
			}
			if(macroName != null){
				macroName.setSelection(false);
				macroName.setEnabled(false);
				macroParamName.setSelection(false);
				macroParamName.setEnabled(false);
			}
			if(triggerName != null){
				triggerName.setSelection(false);
				triggerName.setEnabled(false);
			}
			if(procName != null){
				procName.setSelection(false);
				procName.setEnabled(false);
				procParamName.setSelection(false);
				procParamName.setEnabled(false);
			}
			if(viewName != null){
				viewName.setSelection(false);
				viewName.setEnabled(false);
				viewColumnName.setSelection(false);
				viewColumnName.setEnabled(false);
			}
			if(joinIndexName != null){
				joinIndexName.setSelection(false);
				joinIndexName.setEnabled(false);
			}
			if(hashIndexName != null){
				hashIndexName.setSelection(false);
				hashIndexName.setEnabled(false);
			}
		} else {
			// Re-enable the fields if not anonymous
			findValueText.setEnabled(true);
			if(schemaName != null){ 
				//schemaName can be checked
				schemaName.setEnabled(true);
			}
			if(tableName != null){
				tableName.setEnabled(true);
				columnName.setEnabled(true);
			}
			if(macroName != null){
				macroName.setEnabled(true);
				macroParamName.setEnabled(true);
			}
			if(procName != null){
				procName.setEnabled(true);
				procParamName.setEnabled(true);
			}
			if(triggerName != null){
				triggerName.setEnabled(true);
			}
			if(viewName != null){
				viewName.setEnabled(true);
				viewColumnName.setEnabled(true);
			}
			if(joinIndexName != null){
				joinIndexName.setEnabled(true);
			}
			if(hashIndexName != null){
				hashIndexName.setEnabled(true);
			}
		}

	}

	/**
	 * Check all enabled buttons in the selection group.
	 */
	private void setAllNameSelections() {
		// Buttons disabled by anonymous mode are skipped. The four table boxes not tied to names
		// are always set.
		if (schemaName != null && schemaName.getEnabled()) {
			schemaName.setSelection(true);
		}
		if (tableName != null) {
			if (tableName.getEnabled()) {
				tableName.setSelection(true);
				columnName.setSelection(true);
			}
			// These are never disabled
			fkName.setSelection(true);
			indexName.setSelection(true);
			pkName.setSelection(true);
			checkConstName.setSelection(true);
		}
		if (macroName != null && macroName.getEnabled()) {
			macroName.setSelection(true);
			macroParamName.setSelection(true);
		}
		if (procName != null && procName.getEnabled()) {
			procName.setSelection(true);
			procParamName.setSelection(true);
		}
		if (triggerName != null && triggerName.getEnabled()) {
			triggerName.setSelection(true);
		}
		if (viewName != null && viewName.getEnabled()) {
			viewName.setSelection(true);
			viewColumnName.setSelection(true);
		}
		if (joinIndexName != null && joinIndexName.getEnabled()) {
			joinIndexName.setSelection(true);
		}
		if (hashIndexName != null && hashIndexName.getEnabled()) {
			hashIndexName.setSelection(true);
		}
	}

	/**
	 * Uncheck all enabled buttons in the selection group.
	 */
	private void unsetAllNameSelections() {
		if (schemaName != null && schemaName.getEnabled()) {
			schemaName.setSelection(false);
		}
		if (tableName != null) {
			if (tableName.getEnabled()) {
				tableName.setSelection(false);
				columnName.setSelection(false);
			}
			// These are never disabled
			fkName.setSelection(false);
			indexName.setSelection(false);
			pkName.setSelection(false);
			checkConstName.setSelection(false);
		}
		if (macroName != null && macroName.getEnabled()) {
			macroName.setSelection(false);
			macroParamName.setSelection(false);
		}
		if (procName != null && procName.getEnabled()) {
			procName.setSelection(false);
			procParamName.setSelection(false);
		}
		if (triggerName != null && triggerName.getEnabled()) {
			triggerName.setSelection(false);
		}
		if (viewName != null && viewName.getEnabled()) {
			viewName.setSelection(false);
			viewColumnName.setSelection(false);
		}
		if (joinIndexName != null && joinIndexName.getEnabled()) {
			joinIndexName.setSelection(false);
		}
		if (hashIndexName != null && hashIndexName.getEnabled()) {
			hashIndexName.setSelection(false);
		}

	}


	/**
	 * Build the schema selection model from the candidates, marking the
	 * already selected schemas.
	 * 
	 * @param selectedSchemas
	 * @return
	 */
	private TwoListModel createModel(ArrayList<Schema> selectedSchemas) {
		SQLObject sqlobject = null;
		int[] onesSelected = new int[selectedSchemas.size()];
		int indexIndex = 0;
		ArrayList<SchemaWrapper> schemaList = new ArrayList<SchemaWrapper>();

		// Put all possible candidates in the list
		if (schemaCandidates != null) {
			for (SQLObjectWrapper object : schemaCandidates) {
				sqlobject = object.getSqlObject();
				if (sqlobject != null) {
					if (sqlobject instanceof Schema) {
						// Only wrappers holding a Schema become choices. Wrappers with a null
						// object, or with other object types, are skipped.
						schemaList.add(new SchemaWrapper((Schema) sqlobject));
					}
				}
			}
		}

		// Selected already? Make sure its in the selected list
		SchemaWrapper member = null;
		for (Schema schema : selectedSchemas) {
			int index = -1;
			// Find the schema in the whole list
			for (int i = 0; i < schemaList.size(); i++) {
				member = schemaList.get(i);
				// Matching is by identity, not by name. A stored schema is preselected only if it
				// is the same instance as one of the candidates.
				if (member.getSchema() == schema) {
					index = i;
					break;
				}
			}
			// Found? Add the index to the columns selected
			if (index >= 0) {
				onesSelected[indexIndex++] = index;
			}
		}

		// Give the full list of schemas and those which satisfy the conditions
		onesSelected = Arrays.copyOf(onesSelected, indexIndex);
		final TwoListModel newModel = new TwoListModel(schemaList, onesSelected);

		// Adds listener so that every time the add/remove buttons are pressed
		// selectionChanged function is called which calls setSchemaSelection
		newModel.addTwoListListener(new TwoListListener() {
			public void selectionChanged(TwoListSelectionEvent e) {
				// Every add or remove in the two-list control replaces selectedSchemaList
				// wholesale.
				setSchemaSelection(newModel.getSelectedItems());
			}
		});
		return newModel;
	}

	/**
	 * Replaces the selected schema list with the given selection.
	 * 
	 * @param selectedItems
	 */
	private void setSchemaSelection(List<Object> selectedItems) {
		// Clear the contents of selectedSchemaList
		selectedSchemaList.clear();

		for (Iterator<Object> i = selectedItems.iterator(); i.hasNext();) {
			// The cast holds because createModel fills the model only with SchemaWrapper items.
			SchemaWrapper schemaWrapper = (SchemaWrapper) i.next();

			// Add the value of schemaWrapper.getSchema() to selectedSchemaList
			selectedSchemaList.add(schemaWrapper.getSchema());
		}
	}
	
	private void handleSizeLimitChange(ModifyEvent e){
		// The only listener calling this is on the size field, so the source is always that Text.
		Text field = (Text)e.getSource();
		String textValue = field.getText();
		
		boolean valid = isValidSizeLimit(textValue);
		if (valid) {
			// Set numeric values back to black from red
			size.setForeground(size.getDisplay().getSystemColor(SWT.COLOR_BLACK));
			
			// This parse cannot fail, because the validator has already accepted the text as an
			// integer from 1 to 500.
			searchLimit = Integer.parseInt(textValue);
		} else {
			// Set numeric values to red until something valid is entered
			size.setForeground(size.getDisplay().getSystemColor(SWT.COLOR_RED));
			// 0 marks an invalid limit. okToFind re-checks the text itself and blocks the search.
			searchLimit=0;
		}
	}

	
	/**
	 * Test the validity of the limit size for searches
	 * @return
	 */
	private boolean isValidSizeLimit(String value){
		boolean valid = false;
		
		// Null or blank text is rejected before the validator is consulted.
		if (value == null || value.trim().length() == 0){
			return valid;
		}
		
		IValidator.ValidationStatus status = integerValidator.checkValidity(value, null);			
		if (status == IValidator.ValidationStatus.IS_VALID){
			valid = true;
		}
		return valid;
	}

	/**
	 * Test if the search value is usable for the selected search pattern.
	 * @return
	 */
	private boolean isValidSearchValue(String value){
		boolean valid = true;
		// Disregard validation check for the ANON search pattern
		if (searchPattern != SearchPattern.ANON_NAME){
			if (value.length() == 0){
				valid = false;
			} else if (value.trim().length() == 0 && searchPattern != SearchPattern.STARTS_WITH){
				valid = false;
			}
		}

		return valid;
	}


	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		findButton = createButton(parent, IDialogConstants.OK_ID,
				Messages.FindObjectsDialog_61, true);

		createButton(parent, IDialogConstants.CANCEL_ID,
				IDialogConstants.CANCEL_LABEL, false);

		// If an exception has occurred, the OK Button must be disabled
		if (exceptionFound) {
			// The Find button stays disabled when the schema list could not be read or the
			// selected schema was missing. Cancel remains available.
			findButton.setEnabled(false);
		}
	}

	@Override
	protected void okPressed() {
		// The limit is re-read from the text here because the size modify listener is attached
		// after the default text is set. Without this, searchLimit could still hold the value from
		// another instance, since the field is static.
		if (isValidSizeLimit(size.getText())){
			searchLimit = Integer.parseInt(size.getText());
		} else {
			searchLimit = 0;
		}
		// Initialize output
		this.storeOptions(this.options);

		// If minimum requirements are not satisfied, display a message and do
		// not close the dialog
		if (this.okToFind()) {

			// Perform the Find given the options and value
			performFindJob(selectedSchemaList, referencedObject, findValue,
					options, folderIndicator);

			// Return the same Find options by returning OK
			setReturnCode(OK);
			// The dialog closes only after the job is scheduled. If a check fails, okToFind shows
			// a message and the dialog stays open.
			close();
		} 
	}

	/**
	 * Check that all inputs satisfy minimum conditions
	 * @return
	 */
	private boolean okToFind() {
		boolean ok = true;
		String infoMessage = "";

		// No schemas selected?
		if (selectedSchemaList.size() == 0) {
			ok = false;
			infoMessage = Messages.FindObjectsDialog_63;
		} else if (!isValidSearchValue(findValue)){
			ok = false;
			infoMessage = Messages.FindObjectsDialog_64;
		} else if (!isValidSizeLimit(size.getText())){
			ok = false;
			infoMessage = Messages.FindObjectsDialog_65;
		} else if (
				// No boxes selected?
				!options.isTblNames() && 
				!options.isColNames() && 
				!options.isFkNames() &&
				!options.isPkNames() && 
				!options.isCheckConstNames() &&
				!options.isIndNames() && 
				!options.isTriggerNames() &&
				!options.isMacroNames() && 
				!options.isMacroParamNames() &&
				!options.isSpNames() && 
				!options.isSpParamNames() &&
				!options.isViewNames() && 
				!options.isViewColNames() &&
				!options.isSchemaNames() && 
				!options.isJoinIndexNames() &&
				!options.isHashIndexNames())
		{
			ok = false;
			infoMessage = Messages.FindObjectsDialog_66;
		}
		
		// Only the first failing check is reported. The checks run in this order: schemas, search
		// value, limit, then check boxes.
		if (!ok){
			MessageDialog.openInformation(getShell(), Messages.FindObjectsDialog_67, infoMessage);
		}
		return ok;
	}


	@Override
	protected Point getInitialSize() {
		Point superSize = super.getInitialSize();
		// The width is fixed at 550 pixels. The height is whatever the layout computes.
		return new Point(550, superSize.y);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		// Place a title on the dialog
		newShell.setText(Messages.FindObjectsDialog_68);
	}

	
	//********************************************************************************
	//   Creation of FindObjectsJob with configuration
	//********************************************************************************
	

	/**
	 * Custom enumeration to indicate the search pattern.
	 * 
	 */
	public enum SearchPattern {
		/**
		 * Declaration order sets both the combo item order and the index-to-pattern mapping. The
		 * first constant, STARTS_WITH, is the fallback when no pattern was stored.
		 */
		STARTS_WITH(Messages.FindObjectsDialog_1), ENDS_WITH(Messages.FindObjectsDialog_2), CONTAINS(
				Messages.FindObjectsDialog_3),
				ANON_NAME(Messages.FindObjectsDialog_0),
				OPEN_PATTERN(Messages.FindObjectsDialog_4);

		private String description = null;

		SearchPattern(String theDescription) {
			description = theDescription;
		}

		public String getDescription() {
			return description;
		}
	}

	
	/**
	 * Initialize the job thread to resolve the referenced object to an SQLObject
	 * with the given search value
	 * @param schemaList
	 * @param sqlobject
	 * @param value
	 * @param findOptions
	 * @param folder
	 */
	private void performFindJob(ArrayList<Schema> schemaList, 
			SQLObject sqlobject, String value, FindOptions findOptions,
			VirtualNode folder) {
	
		// Given the search pattern, apply it before starting the search
		String findPattern = createFindPattern(searchPattern, value);
		
		// The job receives the same list instance that storeOptions placed in the options.
		TeradataFindObjectJob job = new TeradataFindObjectJob(schemaList, sqlobject, 
				findPattern, findOptions, folder);
		// The job runs asynchronously, so the dialog closes without waiting for any results.
		job.schedule();
	}
	
	/**
	 * Enforce the search pattern convention based on the search pattern
	 * @param searchPattern
	 * @param value
	 * @return
	 */
	private String createFindPattern(SearchPattern searchPattern, String value) {
		String pattern = null;

		// Complete list of cases
		switch (searchPattern) {
			case STARTS_WITH :
				// With the value "EMP": STARTS_WITH gives "EMP%", ENDS_WITH gives "%EMP", and
				// CONTAINS gives "%EMP%".
				pattern = value + SQL_PATTERN_KEY;
				break;
			case ENDS_WITH:
				pattern = SQL_PATTERN_KEY + value;
				break;
			case CONTAINS:
				pattern = SQL_PATTERN_KEY + value + SQL_PATTERN_KEY;
				break;
			case ANON_NAME:
			// OPEN_PATTERN passes the value through unchanged, so any wildcards must be typed by
			// the user. In ANON_NAME mode findValue has been cleared to "", so the pattern is "".
			case OPEN_PATTERN:
				pattern = value;
				break;
			// Every constant is handled above. The null pattern returned here could only come from
			// a constant added without a case.
			default:
				break;
		}

		return pattern;
	}

	private String[] getSearchDescriptions() {
		SearchPattern[] values = SearchPattern.values();
		String[] list = new String[values.length];

		for (int i = 0; i < values.length; i++) {
			list[i] = (values[i]).getDescription();

		}
		return list;
	}
	

	/**
	 * Store all information into the FindOptions object to return to the
	 * caller
	 */
	private void storeOptions(FindOptions findOptions) {
		// This hands over the dialog's own list instance, not a copy.
		findOptions.setSchemaList(selectedSchemaList);

		// Set the true/false states to the option class
		if (schemaName != null) {
			findOptions.setSchemaNames(schemaName.getSelection());
		}
		if (tableName != null) {
			findOptions.setTblNames(tableName.getSelection());
			findOptions.setColNames(columnName.getSelection());
			findOptions.setFkNames(fkName.getSelection());
			findOptions.setPkNames(pkName.getSelection());
			findOptions.setIndNames(indexName.getSelection());
			findOptions.setCheckConstNames(checkConstName.getSelection());
		}
		if (macroName != null) {
			findOptions.setMacroNames(macroName.getSelection());
			findOptions.setMacroParamNames(macroParamName.getSelection());
		}
		if (procName != null) {
			findOptions.setSpNames(procName.getSelection());
			findOptions.setSpParamNames(procParamName.getSelection());
		}
		if (triggerName != null) {
			findOptions.setTriggerNames(triggerName.getSelection());
		}
		if (viewName != null) {
			findOptions.setViewNames(viewName.getSelection());
			findOptions.setViewColNames(viewColumnName.getSelection());
		}
		if (joinIndexName != null) {
			findOptions.setJoinIndNames(joinIndexName.getSelection());
		}
		if (hashIndexName != null) {
			findOptions.setHashIndNames(hashIndexName.getSelection());
		}
		// Always set these values
		findOptions.setFindLimit(searchLimit);
		findOptions.setFindValue(findValue);
		findOptions.setPatternSelected(this.searchPattern);
	}


	private void initializeSelectionsOptions(FindOptions findOptions) {
	
		// Initialize all member group flags if the option indicates it.
		boolean anonPattern = findOptions.getPatternSelected() == SearchPattern.ANON_NAME;
		if (schemaName != null){
			schemaName.setSelection(findOptions.isSchemaNames());
			// If in anonymous pattern mode, disable this button
			if (anonPattern){
				schemaName.setEnabled(false);
			}
		}

		if (tableName != null){
			tableName.setSelection(findOptions.isTblNames());
			columnName.setSelection(findOptions.isColNames());
			fkName.setSelection(findOptions.isFkNames());
			pkName.setSelection(findOptions.isPkNames());
			indexName.setSelection(findOptions.isIndNames());
			checkConstName.setSelection(findOptions.isCheckConstNames());
			// If in anonymous pattern mode, disable this button
			if (anonPattern){
				tableName.setEnabled(false);
				columnName.setEnabled(false);
			}
		}

		if (macroName != null){
			macroName.setSelection(findOptions.isMacroNames());
			macroParamName.setSelection(findOptions.isMacroParamNames());
			// If in anonymous pattern mode, disable this button
			if (anonPattern){
				macroName.setEnabled(false);
				macroParamName.setEnabled(false);
			}
		}
		
		if (procName != null){
			procName.setSelection(findOptions.isSpNames());
			procParamName.setSelection(findOptions.isSpParamNames());
			// If in anonymous pattern mode, disable this button
			if (anonPattern){
				procName.setEnabled(false);
				procParamName.setEnabled(false);
			}
		}

		if (triggerName != null){
			triggerName.setSelection(findOptions.isTriggerNames());
			// If in anonymous pattern mode, disable this button
			if (anonPattern){
				triggerName.setEnabled(false);
			}
		}
		
		if (viewName != null){
			viewName.setSelection(findOptions.isViewNames());
			viewColumnName.setSelection(findOptions.isViewColNames());
			// If in anonymous pattern mode, disable this button
			if (anonPattern){
				viewName.setEnabled(false);
				viewColumnName.setEnabled(false);
			}
		}
		
		if (joinIndexName != null){
			joinIndexName.setSelection(findOptions.isJoinIndexNames());
			// If in anonymous pattern mode, disable this button
			if (anonPattern){
				joinIndexName.setEnabled(false);
			}
		}

		if (hashIndexName != null){
			hashIndexName.setSelection(findOptions.isHashIndexNames());
			// If in anonymous pattern mode, disable this button
			if (anonPattern){
				hashIndexName.setEnabled(false);
			}
		}
		
		// Keep the default limit unless a positive one was stored
		if (findOptions.getFindLimit() > 0) {
			// setText fires handleSizeLimitChange, which updates searchLimit. Otherwise the text
			// keeps the default of 100, and searchLimit is set only when OK is pressed.
			size.setText(Long.toString(findOptions.getFindLimit()));
		}
		
		// setText fires the modify listener, so findValue picks up the stored value here and
		// replaces its initial " ".
		findValueText.setText(findOptions.getFindValue());
		if (anonPattern){
			findValueText.setEnabled(false);
		}
		
		// Set the pattern value here
		this.searchPattern = findOptions.getPatternSelected();
		// If no pattern was stored, the first constant is used. This keeps searchPattern non-null
		// for isValidSearchValue and createFindPattern.
		if (this.searchPattern == null){
			this.searchPattern = this.searchPatternAttributes[0];
			searchPatternType.select(0);
		} else {
			// ordinal() works as a combo index only because the items are listed in declaration
			// order. Calling select() programmatically fires no SelectionEvent, so
			// handleSearchPatternSelection does not run here. The anonymous-mode disabling above
			// is done by hand for that reason.
			searchPatternType.select(this.searchPattern.ordinal());
		}
		
	}

}
