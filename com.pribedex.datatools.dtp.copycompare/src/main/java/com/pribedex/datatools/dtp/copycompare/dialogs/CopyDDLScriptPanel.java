package com.pribedex.datatools.dtp.copycompare.dialogs;

import com.pribedex.datatools.dtp.catalog.CatalogUtils;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogDatabase;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogHashIndex;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogJoinIndex;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogProcedure;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogSchema;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogTable;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogTrigger;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogView;
import com.pribedex.datatools.dtp.copycompare.CompareRules;
import com.pribedex.datatools.dtp.copycompare.CopyTableDataJob;
import com.pribedex.datatools.dtp.ddl.DdlConstants;
import com.pribedex.datatools.dtp.util.Actions;
import com.pribedex.datatools.dtp.util.rules.ITeradataNameValidator;
import com.pribedex.datatools.dtp.util.rules.KanjiTeradataNameValidator;
import com.pribedex.datatools.sqldev.util.IPersistSqlCallback;
import com.pribedex.datatools.sqldev.util.PersistSqlSpecification;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.core.rte.DDLGenerator;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.internal.core.definition.DatabaseDefinitionRegistryImpl;
import org.eclipse.datatools.modelbase.sql.constraints.Index;
import org.eclipse.datatools.modelbase.sql.datatypes.DataType;
import org.eclipse.datatools.modelbase.sql.datatypes.UserDefinedType;
import org.eclipse.datatools.modelbase.sql.routines.Routine;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.datatools.modelbase.sql.tables.Trigger;
import org.eclipse.datatools.modelbase.sql.tables.ViewTable;
import org.eclipse.emf.common.util.EList;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Tab panel that builds, verifies, saves and runs the DDL script for copying an object.
 */
@SuppressWarnings("restriction")
public final class CopyDDLScriptPanel extends Composite implements ICCDTabElement {

	private CopyDialog dialog;
	private IPersistSqlCallback callback;
	private DatabaseDefinition databaseDefinition;

	private SQLObject copyToObject = null;
	private SQLObject sqlObject = null;
	private Schema copyToSchema = null;
	private TeradataCatalogDatabase copyToDatabase = null;
	private String fromSchemaName = null;
	private DatabaseDefinition sourceDBDefinition = null;

	private boolean runValidateOK = false;
	private String uniqueName = null;
	private String errorMessage = ""; //$NON-NLS-1$
	private boolean isError = false;
	
	private IConnectionProfile toProfile = null;

	private ArrayList<CopyObjectItem> copyObjectList = new ArrayList<CopyObjectItem>();
	private ArrayList<DependentObject> dependentList = null;
	private List<Integer> markers = new ArrayList<Integer>();

	private Group sqlContainer = null;
	private Composite buttonHolder = null;
	private CatalogUtils.ObjectType objectType;

	private Button saveButton = null;
	private Button runButton = null;
	private Button verifyButton = null;
	private Button resetButton = null;
	private Button copyDataButton = null;
	private StyledText sqlTextArea = null;
	private Text noticeText = null;
	private Composite parent = null;

	private static final int NO_PRIMARY_INDEX_INTRODUCTION_VERSION = 13;
	private static final String NO_PRIMARY_INDEX_CLAUSE = "NO PRIMARY INDEX ;";
	protected static final String NEWLINE = System.getProperty("line.separator"); //$NON-NLS-1$
	protected static final String AS = "AS";
	protected static final String ON = "ON ";
	protected static final String FROM = "FROM ";
	protected static final String ONE_QUOTE = "\"";
	protected static final String TWO_QUOTES = "\"\"";
	protected static final String DOT = ".";
	protected static final String SYSUDTLIB = "SYSUDTLIB";

	private DDLGenerator ddlGenerator;

	private Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.dtp.copycompare"); //$NON-NLS-1$
	private static final Pattern CREATE_TABLE_PATTERN;
	private static final Pattern CREATE_TYPE_PATTERN;

	static {
		int flags = Pattern.MULTILINE | Pattern.CASE_INSENSITIVE | Pattern.DOTALL;

		CREATE_TABLE_PATTERN = Pattern.compile("\\A(create\\s+(multiset|set)\\s+table)(\\s*)(.*)", flags);
		CREATE_TYPE_PATTERN = Pattern.compile("\\A(create type)(\\s*)(.*)", flags);
	}

	/**
	 * Constructor.
	 *
	 * @param parent
	 * @param style
	 * @param type
	 * @param dbDef
	 */
	public CopyDDLScriptPanel(final Composite parent , final int style, final CatalogUtils.ObjectType type, final DatabaseDefinition dbDef) {
		super(parent, style);
		this.parent = parent;
		this.objectType = type;
		this.databaseDefinition = dbDef;
		// dbDef must be non-null. Its generator produces DDL for objects not read through SHOW.
		this.ddlGenerator = databaseDefinition.getDDLGenerator();

		setup();
		CopyCompareObjectUtilities.assignHelpContext(this, "copyobject");
	}

	/**
	 * Setup three sections.
	 */
	private void setup() {
		createSqlContainer();
		createButtonHolder();
		createNoticeMessage();
		setLayout(new GridLayout());
	}

	/**
	 * Create the panel to hold the ddl/sql.
	 */
	private void createSqlContainer() {
		// SQL container displays SQL text entry
		GridData gridDataSqlCntnr = new GridData(SWT.FILL, SWT.FILL, true, true);
		sqlContainer = new Group(this, SWT.BORDER);
		sqlContainer.setLayout(new GridLayout());
		sqlContainer.setLayoutData(gridDataSqlCntnr);
		sqlContainer.setText(Messages.CopyDDLScriptPanel_1);

		sqlTextArea = new StyledText(sqlContainer, SWT.V_SCROLL | SWT.H_SCROLL);
		sqlTextArea.setToolTipText(Messages.CopyDDLScriptPanel_2);
		sqlTextArea.setEditable(false);
		GridData gridDataSqlTxt = new GridData(SWT.FILL, SWT.FILL, true, true);
		sqlTextArea.setLayoutData(gridDataSqlTxt);
	}

	/**
	 * Create the button holder and buttons.
	 */
	private void createButtonHolder() {
		// Button Holder will contain 4 buttons
		GridData gridDataBH = new GridData();
		gridDataBH.horizontalAlignment = GridData.CENTER;
		gridDataBH.verticalAlignment = GridData.CENTER;
		gridDataBH.horizontalSpan = 4;

		GridLayout gridLayoutBH = new GridLayout();
		gridLayoutBH.numColumns = 4;
		gridLayoutBH.makeColumnsEqualWidth = true;
		gridLayoutBH.horizontalSpacing = 30;

		buttonHolder = new Composite(this, SWT.NONE);
		buttonHolder.setLayout(gridLayoutBH);
		buttonHolder.setLayoutData(gridDataBH);

		GridData gridDataButton = new GridData();
		gridDataButton.horizontalAlignment = GridData.FILL;
		gridDataButton.verticalAlignment = GridData.CENTER;
		gridDataButton.horizontalSpan = 4;

		saveButton = new Button(buttonHolder, SWT.NONE);
		saveButton.setText(Messages.CopyDDLScriptPanel_3);
		saveButton.setToolTipText(Messages.CopyDDLScriptPanel_4);
		saveButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				boolean succeeded = callback.saveSql(dialog.getShell(), dialog, sqlTextArea.getText(), getSqlActions());
				if (succeeded) {
					dialog.setSaved();
					MessageDialog.openInformation(parent.getShell(), Messages.CopyDDLScriptPanel_5, Messages.CopyDDLScriptPanel_6);
				}
			}
		});

		verifyButton = new Button(buttonHolder, SWT.NONE);
		verifyButton.setText(Messages.CopyDDLScriptPanel_7);
		verifyButton.setToolTipText(Messages.CopyDDLScriptPanel_8);
		verifyButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				runValidateOK = false;
				runValidateWithHourglass();
				if (runValidateOK) {
					MessageDialog.openInformation(parent.getShell(), Messages.CopyDDLScriptPanel_9, Messages.CopyDDLScriptPanel_10);
				}
				dialog.setVerified();
			}
		});

		runButton = new Button(buttonHolder, SWT.NONE);
		runButton.setText(Messages.CopyDDLScriptPanel_11);
		runButton.setToolTipText(Messages.CopyDDLScriptPanel_12);
		runButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (dialog.isDefinitionComplete(true)) {
					runSQLwithHourglass();
				}
			}
		});
		// The copy-data button exists only for tables, so copyDataButton stays null otherwise, and
		// runSQLwithHourglass checks for that.
		if (objectType == CatalogUtils.ObjectType.TABLE) {
			createCopyDataButton();
		}

		resetButton = new Button(buttonHolder, SWT.NONE);
		resetButton.setText(Messages.CopyDDLScriptPanel_13);
		resetButton.setToolTipText(Messages.CopyDDLScriptPanel_14);
		resetButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				resetObjects();
			}
		});
	}

	/**
	 * Create the copy data button which only appears for  table objects.
	 */
	private void createCopyDataButton() {
		copyDataButton = new Button(buttonHolder, SWT.NONE);
		copyDataButton.setText(Messages.CopyDDLScriptPanel_24);
		copyDataButton.setToolTipText(Messages.CopyDDLScriptPanel_26);
		copyDataButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				submitCopyData();
				// Disabled after one submission. Only another successful Run enables it again.
				copyDataButton.setEnabled(false);
			}
		});
		// Starts disabled and is enabled only after the DDL has been run successfully.
		copyDataButton.setEnabled(false);
		// Button Holder will contain 5 buttons
		GridData gridDataBH = new GridData();
		gridDataBH.horizontalAlignment = GridData.CENTER;
		gridDataBH.verticalAlignment = GridData.CENTER;
		gridDataBH.horizontalSpan = 5;

		GridLayout gridLayoutBH = new GridLayout();
		gridLayoutBH.numColumns = 5;
		gridLayoutBH.makeColumnsEqualWidth = true;
		gridLayoutBH.horizontalSpacing = 30;

		// Replaces the four-column layout from createButtonHolder so all five buttons stay in one
		// row.
		buttonHolder.setLayout(gridLayoutBH);
		buttonHolder.setLayoutData(gridDataBH);
	}

	/**
	 * Create the notification text area for messages to the user.
	 */
	private void createNoticeMessage() {
		GridData gridDataNote = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
		Group notice = new Group(this, SWT.NONE);
		notice.setLayout(new GridLayout());
		notice.setLayoutData(gridDataNote);
		notice.setText(Messages.CopyDDLScriptPanel_0);

		noticeText = new Text(notice, SWT.NONE);
		noticeText.setText(""); //$NON-NLS-1$
		noticeText.setToolTipText(Messages.CopyDDLScriptPanel_19);
		noticeText.setEditable(false);
		noticeText.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
	}

	/**
	 * Initialize the object specific data.
	 */
	@Override
	public void initialize(final CCDTabbedAbstractDialog theDialog) {
		this.dialog = (CopyDialog) theDialog;
		sqlObject = dialog.getReferenceObject();
		copyToObject = dialog.getComparisonObject();
		toProfile = dialog.getCopyToProfile();
		copyToSchema = CopyCompareObjectUtilities.getSchema(copyToObject);
		if (copyToSchema != null) {
			// copyToDatabase stays null when the target is neither inside a schema nor a Database
			// itself. Schema and table lookups below depend on it.
			copyToDatabase = (TeradataCatalogDatabase) copyToSchema.getDatabase();
		} else if (copyToObject instanceof Database) {
			copyToDatabase = (TeradataCatalogDatabase) copyToObject;
		}

		// The source object must resolve to a schema here, or getName fails.
		fromSchemaName = CopyCompareObjectUtilities.getSchema(sqlObject).getName();
		sourceDBDefinition = DatabaseDefinitionRegistryImpl.INSTANCE.getDefinition(getDatabase(sqlObject));
	}

	@Override
	public void setActiveState(final boolean isActivated) {
		if (isActivated) {
			callback = dialog.getCallback();
			// Save and Run need a callback from the dialog. Without one they stay disabled.
			saveButton.setEnabled(callback != null);
			runButton.setEnabled(callback != null);
			resetInfo();
			// getDdl without markerror does not go through showTheSQL, so Run stays disabled until
			// a verify passes with no errors. Enabling it just above therefore has no lasting
			// effect.
			sqlTextArea.setText(getDdl(sqlObject, false));
			runButton.setEnabled(false);
			if (copyDataButton != null) {
				copyDataButton.setEnabled(false);
			}
		}
	}

	/**
	 * Reset to the objects to their original state and reset the dependencies.
	 */
	private void resetObjects() {
		for (CopyObjectItem item : copyObjectList) {
			// Catalog objects are reloaded, dropping any in-memory changes such as the CREATE
			// action set on schemas, before the DDL is rebuilt with markers.
			SQLObject sqlobject = item.getSqlobject();
			if (sqlobject != null && sqlobject instanceof ICatalogObject) {
				((ICatalogObject) sqlobject).refresh();
			}
		}
		resetInfo();
		dialog.setMessage(dialog.getDialogMessage());
		showTheSQL(getDdl(sqlObject, true));
	}

	private boolean validatObject() {
		boolean valid = true;
		for (CopyObjectItem item : copyObjectList) {
			// Each check runs only if the previous one passed, and rename or retype dialogs may
			// open along the way. The DDL is always regenerated with markers afterwards, whatever
			// the outcome.
			valid = validateRules(item.getSqlobject());
			if (valid) {
				valid = validateName();
			}
			if (valid) {
				valid = validateDataTypes(item);
			}
			if (valid) {
				valid = validateDependencies(item.getSqlobject());
			}

		}
		dialog.setErrorMessage(null);
		String[] ddls = getCopyDdlStringsArray(true);
		showTheSQL(convertStringArrayToString(ddls));
		return valid;
	}

	/**
	 * Check against the Copy Rules to see if the object can be copied to the
	 * selected catalog object.
	 *
	 * @param sqlobject
	 * @return true if the object can be copied.
	 */
	private boolean validateRules(final SQLObject sqlobject) {
		boolean rulesOK = false;
		if (CompareRules.copyOK(sqlobject, copyToObject)) {
			if (sqlobject instanceof Routine) {
				rulesOK = CompareRules.copyRoutineOK((Routine) sqlobject);
				if (!rulesOK) {
					errorMessage = MessageFormat.format(Messages.CopyDDLScriptPanel_15, sqlobject.getName());
				}
			} else if (sqlobject instanceof UserDefinedType) {
				rulesOK = CompareRules.copyUDTOK((UserDefinedType) sqlobject);
				if (!rulesOK) {
					errorMessage = MessageFormat.format(Messages.CopyDDLScriptPanel_16, sqlobject.getName());
				} else {
					// UDTs can only be created in the SYSUDTLIB schema
					if (!copyToSchema.getName().equalsIgnoreCase(SYSUDTLIB)) {
						rulesOK = false;
						errorMessage = Messages.CopyDDLScriptPanel_17;
					}
				}
			} else {
				rulesOK = true; // other object types need no further check
			}
		} else {
			rulesOK = false;
			// Any failure sets isError, and errorMessage holds the last failing reason.
			errorMessage = MessageFormat.format(Messages.CopyDDLScriptPanel_18, objectType, CopyCompareObjectUtilities.getObjectType(copyToObject));
		}

		if (!rulesOK) {
			isError = true;
		}
		return rulesOK;
	}

	/**
	 * Check for invalid data types.
	 *
	 * @param item
	 * @return true if valid datatypes
	 */
	private boolean validateDataTypes(final CopyObjectItem item) {

		boolean datatypesOK = true;

		ArrayList<DataTypeWrapper> invalidDataTypes = item.getInvalidDataTypes(databaseDefinition, copyToDatabase);
		for (DataTypeWrapper datatypeWrapper : invalidDataTypes) {
			if (datatypeWrapper.getNewDataType() == null) {
				String oldDataTypeName = CopyCompareObjectUtilities.dataTypeAsString(datatypeWrapper.getDataType(), sourceDBDefinition);
				DataTypeDialog datatypeDialog = new DataTypeDialog(parent.getShell(), item.getSqlobject(), datatypeWrapper, oldDataTypeName, databaseDefinition, copyToSchema, toProfile);

				// Cancelling is only logged. A null replacement type leaves the item invalid,
				// while a chosen type clears the error state so the next pass can succeed.
				if(datatypeDialog.open() != Window.OK) {
					logger.error(Messages.CopyDDLScriptPanel_DTS0306, new Object[] { DataTypeDialog.class.getName() });
				}

				DataType newDatatype = datatypeDialog.getReplaceDataType();
				if (newDatatype != null) {
					datatypeWrapper.setNewDataType(newDatatype);
					dialog.setErrorMessage(null);
					isError = false;
				} else {
					datatypesOK = false;
				}
			}
		}
		return datatypesOK;
	}

	/**
	 * Check to see if the name is unique in the destination.
	 *
	 * @return true if the name is unique.
	 */
	private boolean validateName() {

		// Once a name has been accepted or chosen, the uniqueness check and the rename dialog are
		// skipped until reset.
		if (uniqueName != null) {
			return true;
		}
		boolean nameUnique = CopyCompareObjectUtilities.isNameUnique(sqlObject.getName(), sqlObject, copyToSchema, copyToObject);

		if (!nameUnique) {
			ObjectNameDialog nameDialog = new ObjectNameDialog(parent.getShell(), dialog.getNameValidator(), sqlObject, copyToSchema, copyToObject);

			if(nameDialog.open() != Window.OK) {
				logger.error(Messages.CopyDDLScriptPanel_DTS0306, new Object[] { ObjectNameDialog.class.getName() });
			}

			String newname = nameDialog.getNewName();
			if (newname != null) {
				nameUnique = true;
				uniqueName = newname;
				dialog.setErrorMessage(null);
				isError = false;
			}
		}
		return nameUnique;
	}


	/**
	 * Create CopyDependency list which includes DependentList from the Browser
	 *
	 * @param sqlobject
	 */
	private void createCopyDependencyList(SQLObject sqlobject) {
		// Built once per panel. resetInfo keeps this list but clears the chosen replacement names,
		// so a reset asks again for redirections.
		if (dependentList == null) {
			dependentList = new ArrayList<DependentObject>();

			ArrayList<DependentObject> browserDepList = CopyCompareObjectUtilities.getDependentObjectList(dialog, sqlobject, true);

			for (DependentObject depObject : browserDepList) {
				CopyCompareObjectUtilities.ObjectAttributeType attrType = depObject.getAttributeType();
				// Only table and view dependents are kept, and validateDependencies checks only
				// those that are Tables.
				if (attrType == CopyCompareObjectUtilities.ObjectAttributeType.TABLE || attrType == CopyCompareObjectUtilities.ObjectAttributeType.VIEW) {
					// A trigger's own subject table is left out, because the trigger is retargeted
					// to the copy's table in replaceTriggerClause.
					if (sqlobject instanceof Trigger) { // remove trigger dependency on parent table
						Trigger trigger = (Trigger) sqlobject;
						Table onTable = trigger.getSubjectTable();
						if (!depObject.getSqlObject().equals(onTable)) {
							dependentList.add(depObject);
						}
					} else {
						dependentList.add(depObject);
					}
				}
			}
		}
	}


	/**
	 * Check if the dependent objects exist in the destination.
	 *
	 * @param sqlobject
	 */
	private boolean validateDependencies(final SQLObject sqlobject) {
		boolean dependenciesOK = true;
		createCopyDependencyList(sqlobject);
		for (DependentObject dependObjItem : dependentList) {
			SQLObject dependentObj = dependObjItem.getSqlObject();

			String depSchemaName = copyToSchema.getName(); // default to same as the parent of this object

			if (dependentObj instanceof Table) { // if a Table check dependency
				if (sqlobject instanceof TeradataCatalogTable) {
					// if our object is a table we can also resolve table to table dependencies
					Table sqlTable = (Table) sqlobject;
					Table depTable = (Table) dependentObj;
					// A dependent in the same schema as the source table is assumed to move with
					// it. Its schema is rewritten to the target schema, and existence is checked
					// there. A dependent in another schema is looked up under its own schema name
					// in the destination.
					if (!sqlTable.getSchema().getName().equalsIgnoreCase(depTable.getSchema().getName())) {
						depSchemaName = dependObjItem.getDependentSchemaName();
					} else {
						dependObjItem.setDependentSchemaName(dialog.quoteName(copyToSchema.getName(), false));
					}
				} else {
					depSchemaName = dependObjItem.getDependentSchemaName();
				}
				if (!dependentExistsInDestination(depSchemaName, dependentObj.getName())) {
					// dependency doesn't exist in destination catalog
					dependObjItem.setAvailableFlag(false);
					// Only table copies can redirect a missing dependency. For other object types
					// a missing table or view always fails validation.
					if (sqlobject instanceof TeradataCatalogTable) {
						// Table dependencies can be fixed so open dep dialog
						// to resolve the dependency
						DependencyDialog dependencyDialog = new DependencyDialog(parent.getShell(), copyToDatabase, copyToSchema, depSchemaName, dependentObj.getName());
						// A cancelled dialog is only logged. Its result is still read, and null
						// names fail the dependency.
						if(dependencyDialog.open() != Window.OK) {
							logger.error(Messages.CopyDDLScriptPanel_DTS0306, new Object[] { DependencyDialog.class.getName() });
						}
						String newSchemaName = dependencyDialog.getNewSchemaName();
						String newTableName = dependencyDialog.getNewTableName();

						if (newSchemaName != null && newTableName != null) {
							dependObjItem.setNewSchemaName(dialog.quoteName(newSchemaName, false));
							dependObjItem.setNewObjectName(dialog.quoteName(newTableName, false));
						} else {
							dependenciesOK = false; // if there are dependencies that mark it
						}
					} else {
						dependenciesOK = false; // if there are dependencies for
												// non tables mark it as an error
					}
				}
			}
		}

		if (dependenciesOK) {
			dialog.setErrorMessage(null);
			isError = false;
		}
		if (!dialog.fromSupportsMDS()) {
			setNotificationMessage(MessageFormat.format(Messages.CopyDDLScriptPanel_21, dialog.fromProfileName), true);
		} else {
			setNotificationMessage(Messages.CopyDDLScriptPanel_22, false);
		}
		return dependenciesOK;
	}

	/**
	 * @param schemaName
	 * @param tableName
	 * @return true if the dependent exists in the destination catalog
	 */
	private boolean dependentExistsInDestination(String schemaName, String tableName) {
		boolean exists = false;
		// Schema and table names are compared ignoring case.
		Schema destSchema = getSchema(schemaName);
		if (destSchema != null) {
			Table destTable = getTable(destSchema, tableName);
			if (destTable != null) {
				exists = true;
			}
		}
		return exists;
	}

	/**
	 * Gets the list of schemas from the selected database and checks to see if the provided schema is in the list.
	 * @param schemaName
	 * @return the destination database schema if it exits
	 */
	@SuppressWarnings("unchecked")
	private Schema getSchema(final String schemaName) {
		Schema schema = null;

		EList<Schema> schemaList = copyToDatabase.getSchemas();
		for (Iterator<Schema> iterator = schemaList.iterator(); iterator.hasNext();) {
			Schema listSchema = iterator.next();
			if (listSchema.getName().equalsIgnoreCase(schemaName)) {
				schema = listSchema;
				break;
			}
		}
		return schema;
	}


	/**
	 * Gets the list of tables from the selected schema and checks to see if the table is in the list.
	 *
	 * @param schema
	 * @param tableName
	 * @return the destination table if it exists
	 */
	@SuppressWarnings("unchecked")
	private Table getTable(final Schema schema, final String tableName) {
		Table table = null;

		EList<Table> tableList = schema.getTables();
		for (Iterator<Table> iterator = tableList.iterator(); iterator.hasNext();) {
			Table listTable = iterator.next();
			if (listTable.getName().equalsIgnoreCase(tableName)) {
				table = listTable;
				break;
			}
		}
		return table;
	}

	/**
	 * Get the string array of ddl for the copyObjectList
	 *
	 * @param markerror
	 * @return array of ddl
	 */
	private String[] getCopyDdlStringsArray(final boolean markerror) {
		ArrayList<String> ddlStrings = new ArrayList<String>();
		ddlStrings.addAll(convertStringToArrayList(getCopyDdlHeader(sqlObject)));

		// Marker rows are absolute lines in the text area, so the item's lines are offset by the
		// header size. Blank lines are dropped when splitting and the displayed text is rebuilt
		// from the same list, so list indices and displayed rows line up. The procedure header is
		// empty, so its offset is 0.
		int index = 0;
		markers.clear();
		index = ddlStrings.size();

		for (CopyObjectItem item : copyObjectList) {
			SQLObject sqlobjectItem = item.getSqlobject();

			String objectDdlString = ""; //$NON-NLS-1$
			// Tables, UDTs and join indexes (tested on the root object) and hash indexes (tested
			// on the item) take their DDL from SHOW. Their names are then matched unquoted, unless
			// Kanji. All other objects use the DDL generator, and their names are matched quoted.
			if ((sqlObject instanceof TeradataCatalogTable) || (sqlObject instanceof UserDefinedType) || (sqlObject instanceof TeradataCatalogJoinIndex)
					|| (sqlobjectItem instanceof TeradataCatalogHashIndex)) {

				// DDL from the SHOW command
				objectDdlString = CopyCompareObjectUtilities.runShowCommand(sqlobjectItem, dialog);

				// Drop the ';' after NO PRIMARY INDEX for database versions before 13.

				String version = databaseDefinition.getVersion();
				// Only the part before the first dot is parsed, so "13.10" gives 13 and "12.00"
				// gives 12. A non-numeric major part makes Integer.valueOf throw.
				int dotIndex = version.indexOf('.');
				Integer theVersion = 0;
				if (dotIndex > 0) {
					version = version.substring(0, dotIndex); // majorversion
					theVersion = Integer.valueOf(version);
				}

				// SHOW output for version 13 and later keeps "NO PRIMARY INDEX ;". Older targets
				// get a plain ";" instead. A version string with no dot leaves theVersion at 0, so
				// such a target is treated as older. A clause that starts the DDL at index 0 is
				// not matched.
				if ((objectDdlString.indexOf(NO_PRIMARY_INDEX_CLAUSE) > 0) && (theVersion < NO_PRIMARY_INDEX_INTRODUCTION_VERSION)) {
					objectDdlString = objectDdlString.replaceFirst(NO_PRIMARY_INDEX_CLAUSE, ";"); //$NON-NLS-1$
				}
			} else {
				// DDL from the DDL generator
				SQLObject[] sqlObjects = new SQLObject[1];
				sqlObjects[0] = sqlobjectItem;
				String[] sqls = ddlGenerator.generateDDL(sqlObjects, new NullProgressMonitor());
				objectDdlString = sqls[0];
			}

			// A schema copy keeps its own name and only changes the owner in the FROM clause. The
			// owner becomes the target database when one was picked, otherwise the target schema.
			if (!(sqlObject instanceof Schema)) {
				boolean assumeQuoted = true;
				if (sqlObject instanceof TeradataCatalogTable || sqlObject instanceof UserDefinedType || sqlObject instanceof TeradataCatalogJoinIndex
						|| sqlobjectItem instanceof TeradataCatalogHashIndex) {
					assumeQuoted = false;
				}
				// replace object schemaname with copyTo schema/database name
				String copyToName = copyToObject.getName();
				// When the target is a table, its schema name replaces the source schema.
				if (copyToObject instanceof Table) {
					copyToName = ((Table) copyToObject).getSchema().getName();
				}
				objectDdlString = replaceSchemaName(sqlObject, objectDdlString, fromSchemaName, copyToName, assumeQuoted);
				
				if (sqlObject instanceof Trigger) { // replace trigger table name
					Trigger trigger = (Trigger) sqlObject;
					Table onTable = trigger.getSubjectTable();
					objectDdlString = replaceTriggerClause(onTable.getName(), copyToSchema.getName(), copyToObject.getName(), objectDdlString, assumeQuoted);
				}
			} else {
				if (sqlobjectItem instanceof Schema) {
					// replace the object owner name with new owner name
					if (copyToObject instanceof Database) {
						objectDdlString = replaceFromSchema(objectDdlString, ((TeradataCatalogSchema) sqlobjectItem).getOwnerName(), copyToObject.getName());
					} else {
						objectDdlString = replaceFromSchema(objectDdlString, ((TeradataCatalogSchema) sqlobjectItem).getOwnerName(), copyToSchema.getName());
					}
				}
			}
			
			// Replace 'REPLACE' with 'CREATE'
			if (sqlobjectItem instanceof Trigger || sqlobjectItem instanceof Routine || sqlobjectItem instanceof ViewTable) {
				// Only the first "REPLACE" is changed, so REPLACE forms are turned into CREATE.
				objectDdlString = objectDdlString.replaceFirst("REPLACE", "CREATE");
			}
			
			item.setDdl(objectDdlString);
			List<String> itemDdlList = convertStringToArrayList(objectDdlString);

			// markerror is true only on verify and reset. The first display of the tab shows the
			// raw rewritten DDL without markers or error state.
			if (markerror) {
				boolean isValid = validateRules(sqlobjectItem);
				if (isValid) {
					index = markTheErrors(itemDdlList, item, index);
				} else {
					isError = true;
				}
			}

			// Each item is followed by two NEWLINE entries. convertStringArrayToString adds
			// nothing after entries that already contain NEWLINE, so these show as exactly two
			// blank lines.
			ddlStrings.addAll(itemDdlList);
			ddlStrings.add(NEWLINE);
			ddlStrings.add(NEWLINE);
		}

		return ddlStrings.toArray(new String[ddlStrings.size()]);
	}

	/**
	 * Mark the errors by finding the location in the ddl.
	 *
	 * @param itemDdlList
	 * @param item
	 * @param linenum
	 * @return the line offset
	 */
	private int markTheErrors(final List<String> itemDdlList, final CopyObjectItem item, int linenum) {

		// 1. check name
		SQLObject sqlobjectItem = item.getSqlobject();
		// A unique original name is cached as uniqueName, so validateName and later passes skip
		// the uniqueness query. resetInfo clears it.
		if (uniqueName == null) {
			boolean nameUnique = CopyCompareObjectUtilities.isNameUnique(sqlobjectItem.getName(), sqlobjectItem, copyToSchema, copyToObject);
			if (!nameUnique) {
				markers.add(linenum);
				errorMessage = MessageFormat.format(Messages.CopyDDLScriptPanel_30, sqlobjectItem.getName(), copyToObject.getName().toUpperCase());
				isError = true;
				verifyButton.setText(Messages.CopyDDLScriptPanel_31);
				verifyButton.setToolTipText(Messages.CopyDDLScriptPanel_32);
			} else {
				uniqueName = sqlobjectItem.getName();
			}
		}
		// Only the first DDL line is rewritten, on the assumption that the CREATE statement names
		// the object there.
		if ((uniqueName != null) && (!sqlobjectItem.getName().equals(uniqueName))) {
			String line = itemDdlList.get(0); // change only the name.

			String itemName = sqlobjectItem.getName();

			// Embedded double quotes are doubled before quoting, as in SQL delimited identifiers.
			// For example my"tab becomes my""tab.
			itemName = itemName.replaceAll(ONE_QUOTE, TWO_QUOTES);

			if ((sqlobjectItem instanceof Table) || (sqlobjectItem instanceof UserDefinedType) || (sqlobjectItem instanceof Index)) {
				String newName = dialog.quoteName(uniqueName, false);
				String oldName = dialog.quoteName(itemName, false);
				int startIndex = 0;

				// A quoted old name cannot collide with an unquoted keyword or schema prefix, so
				// the search then starts at 0.
				if (!oldName.startsWith(ONE_QUOTE)) { // trying to be sure that we don't get any matches on a table
														// named the same as the schema.
					if (sqlobjectItem instanceof Table) { // Tables have Multiset or Set after create
						// The pattern is anchored with \A, so it matches only at the start of the
						// line. Group 1 is the keyword run, for example "CREATE MULTISET TABLE"
						// with length 21, and the search for the old name starts after it.
						Matcher tableMatcher = CREATE_TABLE_PATTERN.matcher(line);
						if (tableMatcher.find()) {
							startIndex = tableMatcher.group(1).length();
						}
					} else { // the UDT
						Matcher udtMatcher = CREATE_TYPE_PATTERN.matcher(line);
						if (udtMatcher.find()) {
							startIndex = udtMatcher.group(1).length();
						}
					}
				}

				line = replaceValue(line, oldName, newName, startIndex);
			} else {
				String oldName = dialog.quoteName(itemName, true);
				String newName = dialog.quoteName(uniqueName, true);
				line = replaceValue(line, oldName, newName, 0);
			}
			itemDdlList.remove(0);
			itemDdlList.add(0, line);
		}

		// 2. Check data types
		linenum = handleMarkInvalidDataTypes(linenum, itemDdlList, item);

		// 3. Check dependencies
		linenum = handleMarkDependentList(linenum, itemDdlList, item);
		return linenum;
	}

	/**
	 * For each invalid datatype find the line in the ddl and mark the error or replace the datatype.
	 *
	 * @param linenum
	 * @param itemDdlList
	 * @param item
	 * @return the line offset
	 */
	private int handleMarkInvalidDataTypes(int linenum, final List<String> itemDdlList, final CopyObjectItem item) {
		ArrayList<DataTypeWrapper> invalidDataTypes = item.getInvalidDataTypes(databaseDefinition, copyToDatabase);
		if (invalidDataTypes.size() > 0) {
			for (DataTypeWrapper datatypeWrapper : invalidDataTypes) {
				DataType newDatatype = datatypeWrapper.getNewDataType();
				DataType oldDatatype = datatypeWrapper.getDataType();
				String attrName = datatypeWrapper.getAttributeName();
				String oldDataTypeName = CopyCompareObjectUtilities.dataTypeAsString(oldDatatype, sourceDBDefinition);

				// if new dataType not defined we must mark it as an error
				if (newDatatype == null) {
					int errorLineNumber = CopyCompareObjectUtilities.findLineNumber(itemDdlList, attrName, oldDataTypeName);
					// findLineNumber gives an index within the item's own lines. Adding linenum
					// turns it into a row of the whole text area.
					if (errorLineNumber >= 0) {
						errorLineNumber += linenum; // Convert local offset to mark
													// offset
						markers.add(errorLineNumber);
						if (!isError) {
							isError = true;
							String message = ""; //$NON-NLS-1$
							if (datatypeWrapper.getDataType() instanceof UserDefinedType) {
								message = MessageFormat.format(Messages.CopyDDLScriptPanel_34, datatypeWrapper.getDataTypeName(), toProfile.getName());
							} else {
								message = MessageFormat.format(Messages.CopyDDLScriptPanel_35, oldDataTypeName, databaseDefinition.getVersion());
							}
							errorMessage = message;
							// change Verify button to indicate user action needed
							verifyButton.setText(Messages.CopyDDLScriptPanel_36);
							// Keeps the current height and sets the width to 85 so the changed
							// label fits.
							verifyButton.setSize(85, verifyButton.getSize().y);
							verifyButton.setToolTipText(Messages.CopyDDLScriptPanel_37);
						}
					}

				} else { // replace the data type with the new one
					// With a replacement chosen, the old type text on its line is swapped for the
					// target-dialect type name and nothing is marked.
					int errorLineNumber = CopyCompareObjectUtilities.findLineNumber(itemDdlList, attrName, oldDataTypeName);
					if (errorLineNumber > -1) {
						String line = itemDdlList.get(errorLineNumber);
						String newtype = CopyCompareObjectUtilities.dataTypeAsString(newDatatype, databaseDefinition);
						line = replaceInSQL(line, oldDataTypeName, newtype);
						itemDdlList.remove(errorLineNumber);
						itemDdlList.add(errorLineNumber, line);
					} else {
						logger.warn(Messages.CopyDDLScriptPanel_DTS0312);
					}
				}
			}
		}
		return linenum;
	}

	/**
	 * For every dependent object - check for missing object and highlight offending lines.
	 *
	 * @param linenum
	 * @param itemDdlList
	 * @param item
	 * @return the line offset
	 */
	private int handleMarkDependentList(int linenum, final List<String> itemDdlList, final CopyObjectItem item) {

		SQLObject sqlobjectItem = item.getSqlobject();
		if ((dependentList != null) && (dependentList.size() > 0)) {
			StringBuffer dependentErrorMsg = new StringBuffer();
			// mark lines with error in table that are missing in catalog
			for (DependentObject dependObj : dependentList) {
				if (!dependObj.isAvailable()) {
					if (sqlobjectItem instanceof TeradataCatalogTable) { // if we can resolve it
						String depName = dependObj.getName();

						// Table dependents are located by their dependent name alone. The empty
						// attribute name matches any column.
						if (dependObj.getSqlObject() instanceof Table) { // tables are matched by the dependent name only
							depName = ""; //$NON-NLS-1$
						}
						int errorLineNumber = CopyCompareObjectUtilities.findLineNumber(itemDdlList, depName, dependObj.getDependentName());
						if (errorLineNumber >= 0) {
							// After a replacement the lines below it are searched, so every line
							// naming the same missing table is redirected. An unresolved reference is
							// marked once, and the loop ends with -1.
							while (errorLineNumber >= 0) {
								// A replacement exists only when DependencyDialog returned both a
								// schema and a table name. Otherwise the line is highlighted.
								if ((dependObj.getNewObjectName() != null) && (dependObj.getNewSchemaName() != null)) {
									String line = itemDdlList.get(errorLineNumber);
									String oldDepName = dependObj.getDependentName();
									String newDepName = dependObj.getNewSchemaName() + DOT + dependObj.getNewObjectName();

									line = replaceInSQL(line, oldDepName, newDepName);
									itemDdlList.remove(errorLineNumber);
									itemDdlList.add(errorLineNumber, line);
									// now check for another one in the following lines
									int nextLineNumber = CopyCompareObjectUtilities.findLineNumber(itemDdlList.subList(errorLineNumber + 1, itemDdlList.size()), depName, dependObj.getDependentName());
									errorLineNumber = (nextLineNumber >= 0) ? errorLineNumber + 1 + nextLineNumber : -1;
								} else { // not resolved so mark the error
									errorLineNumber += linenum; // Convert local
																// offset to
																// mark offset
									markers.add(errorLineNumber);
									// Only the first error sets errorMessage. Later problems still
									// add markers but keep the first message.
									if (!isError) {
										errorMessage = MessageFormat.format(Messages.CopyDDLScriptPanel_39, dependObj.getDependentName());
										isError = true;
									}
									errorLineNumber = -1;
								}
							}
						} else {
							logger.debug("Can't find dependent object in DDL: " + dependObj.getDependentName()); //$NON-NLS-1$
							if (!isError) {
								errorMessage = MessageFormat.format(Messages.CopyDDLScriptPanel_39, dependObj.getDependentName());
								isError = true;
							}
						}

					} else { //  it a missing dependent for non tables so we can't resolve it
						// Dependents of non-table objects cannot be redirected, so their names are
						// only collected into one comma-separated summary.
						if (dependentErrorMsg.length() == 0) {
							dependentErrorMsg.append(dependObj.getDependentName());
						} else {
							dependentErrorMsg.append(", " + dependObj.getDependentName()); //$NON-NLS-1$
						}
					}
				}
			}

			// add the summary error message
			if ((dependentErrorMsg.length() > 0) && (!isError)) {
				errorMessage = MessageFormat.format(Messages.CopyDDLScriptPanel_23, dependentErrorMsg);
				isError = true;
			}
		}
		return linenum;
	}

	/**
	 * Replace the first occurrence of the old value in the line, falling back to upper case matching.
	 *
	 * @param line
	 * @param oldValue
	 * @param newValue
	 * @return the line with oldvalue replaced by newValue
	 */
	private String replaceInSQL(final String line, final String oldValue, final String newValue) {
		// The lookup tries an exact match first, then the upper-cased old value against the
		// original line, so SHOW output in upper case is still found.
		String newLine = line;
		int index = line.indexOf(oldValue);
		if (index >= 0) {
			newLine = replaceValue(newLine, oldValue, newValue, 0);
		} else {
			index = newLine.indexOf(oldValue.toUpperCase());
			if (index >= 0) {
				newLine = replaceValue(newLine, oldValue.toUpperCase(), newValue, 0);
			} else {
				// Last fallback: the first match ignoring case is replaced in place, and the rest
				// of the line keeps its case.
				Matcher matcher = Pattern.compile(Pattern.quote(oldValue), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(newLine);
				if (matcher.find()) {
					newLine = newLine.substring(0, matcher.start()) + newValue + newLine.substring(matcher.end());
				}
			}
		}
		return newLine;
	}

	/**
	 * Returns the line with the oldValue replaced with the newValue
	 *
	 * @param line
	 * @param oldvalue
	 * @param newvalue
	 * @param startIndex
	 * @return modified line
	 */
	private String replaceValue(final String line, final String oldvalue, final String newvalue, int startIndex) {
		// Only the first match at or after startIndex is replaced. For example, line "abcab", old
		// value "ab", startIndex 2: the match is found at 1 in "cab" and shifted to 3, giving
		// "abc" + new value. A line with no match is returned unchanged.
		String newline = line;
		int index = line.substring(startIndex).indexOf(oldvalue);
		if (index >= 0) {
			if (startIndex > 0) {
				index += startIndex;
			}
			newline = line.substring(0, index);
			newline += newvalue;
			newline += line.substring(index + oldvalue.length());
		}
		return newline;
	}

	/**
	 * parse the input string into a list of lines and return the list
	 *
	 * @param ddl
	 * @return list of lines
	 */
	private ArrayList<String> convertStringToArrayList(final String ddl) {
		ArrayList<String> lines = new ArrayList<String>();
		// StringTokenizer treats CR and LF each as a delimiter and never returns empty tokens, so
		// SHOW text (CR line ends) splits too. "\r\n" and runs of separators collapse, and blank
		// lines disappear: "a\r\n\r\nb" gives ["a", "b"].
		StringTokenizer tokenizer = new StringTokenizer(ddl, "\r\n", false); //$NON-NLS-1$
		while (tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken();
			if (token.length() > 0) {
				lines.add(token);
			}
		}
		return lines;
	}

	/**
	 *
	 * @return SQL Actions array
	 */
	private PersistSqlSpecification[] getSqlActions() {
		PersistSqlSpecification[] actions = new PersistSqlSpecification[1];
		// The action is always declared as CREATE TABLE with the source object's name, whatever
		// the object type.
		actions[0] = new PersistSqlSpecification(PersistSqlSpecification.Action.CREATE, PersistSqlSpecification.ObjectType.TABLE, sqlObject.getName(), copyToObject);
		return actions;
	}

	/**
	 * Get the header for the ddl.
	 *
	 * @param sqlobject
	 * @return ddl header
	 */
	private String getCopyDdlHeader(final SQLObject sqlobject) {
		// Procedures get no header, so their DDL starts on row 0.
		if (sqlobject instanceof TeradataCatalogProcedure) {
			return ""; //$NON-NLS-1$
		}
		return "/****************************************************" + NEWLINE + "Copy Object Script for " + objectType.toString() + ": " + sqlobject.getName() + NEWLINE //$NON-NLS-1$ //$NON-NLS-2$
				+ "****************************************************/" + NEWLINE + NEWLINE; //$NON-NLS-1$
	}

	/**
	 * @param sqlobject
	 * @param markerror
	 *
	 * @return Complete string ddl for sqlobject
	 */
	private String getDdl(final SQLObject sqlobject, final boolean markerror) {

		if (sqlobject instanceof TeradataCatalogTable) {
			createTableObject((TeradataCatalogTable) sqlobject, 0);
		} else if (sqlobject instanceof Routine) {
			createRoutineObject((Routine) sqlobject, 0);
		} else if (sqlobject instanceof Schema) {
			createSchemaObject((TeradataCatalogSchema) sqlobject, 0);
		} else if (sqlobject instanceof Trigger) {
			createTriggerObject((TeradataCatalogTrigger) sqlobject, 0);
		} else if (sqlobject instanceof UserDefinedType) {
			createUDTObject((UserDefinedType) sqlobject, 0);
		} else if (sqlobject instanceof TeradataCatalogView) {
			createViewObject((TeradataCatalogView) sqlobject, 0);
		} else if (sqlobject instanceof Index) {
			createIndexObject((Index) sqlobject, 0);
		}

		String[] ddls = getCopyDdlStringsArray(markerror);

		return convertStringArrayToString(ddls);
	}

	/**
	 * @param sqlobject
	 * @return the sqlobject catalog database
	 */
	private Database getDatabase(final SQLObject sqlobject) {
		Database database = null;

		// Non-catalog objects give null, which is passed to the definition registry.
		if (sqlobject instanceof ICatalogObject) {
			database = ((ICatalogObject) sqlobject).getCatalogDatabase();
		}
		return database;
	}

	/**
	 * Adds NEWLINE after a line only when the line holds none. Separator entries therefore yield
	 * one line break each, and DDL lines get theirs appended.
	 */
	private String convertStringArrayToString(final String[] lines) {
		StringBuffer returnstring = new StringBuffer();
		for (String line : lines) {
			returnstring.append(line);
			if (!line.contains(NEWLINE)) {
				returnstring.append(NEWLINE);
			}
		}
		return returnstring.toString();
	}

	/**
	 * Highlight the lines with errors in the ddl.
	 *
	 */
	private void highlightSqlTextErrors() {
		for (Integer num : markers) {
			// Colours one full row per marker, including repeated rows from several errors on the
			// same line.
			sqlTextArea.setLineBackground(num, 1, getDisplay().getSystemColor(SWT.COLOR_YELLOW));
		}
	}

	/**
	 * Add the table to the copy object list
	 *
	 * @param table
	 * @param listindex
	 */
	private void createTableObject(final TeradataCatalogTable table, int listindex) {

		CopyObjectItem copyobj = new CopyObjectItem(table, copyToSchema);
		copyObjectList.add(listindex++, copyobj);
	}

	/**
	 * Create a Routine object and add to the list.
	 *
	 * @param routine
	 * @param listindex
	 */
	private void createRoutineObject(final Routine routine, int listindex) {

		CopyObjectItem copyobj = new CopyObjectItem(routine, copyToSchema);
		copyObjectList.add(listindex++, copyobj);
	}

	/**
	 * Create a View object and add to the list.
	 *
	 * @param view
	 * @param listindex
	 */
	private void createViewObject(final TeradataCatalogView view, int listindex) {

		CopyObjectItem copyobj = new CopyObjectItem(view, copyToSchema);
		copyObjectList.add(listindex++, copyobj);
	}

	/**
	 * Create a UDT object and add to the list.
	 *
	 * @param udt
	 * @param listindex
	 */
	private void createUDTObject(final UserDefinedType udt, int listindex) {

		CopyObjectItem copyobj = new CopyObjectItem(udt, copyToSchema);
		copyObjectList.add(listindex++, copyobj);
	}

	/**
	 * Create a trigger object and add it to the list.
	 *
	 * @param trigger
	 * @param listindex
	 */
	private void createTriggerObject(final TeradataCatalogTrigger trigger, int listindex) {

		CopyObjectItem copyobj = new CopyObjectItem(trigger, copyToSchema);
		copyObjectList.add(listindex++, copyobj);
	}

	/**
	 * Create a schema object and add it to the list.
	 *
	 * @param schema
	 * @param listindex
	 */
	private void createSchemaObject(final TeradataCatalogSchema schema, int listindex) {

		// mark the schema for a CREATE action
		schema.setAction(Actions.DDLAction.CREATE);
		// Each create method inserts at the given index. getDdl always passes 0 right after
		// resetInfo has cleared the list, so the list holds one item.
		CopyObjectItem copyobj = new CopyObjectItem(schema, copyToSchema);
		copyObjectList.add(listindex++, copyobj);
	}

	/**
	 * Create a Index object and add it to the list.
	 *
	 * @param index
	 * @param listindex
	 */
	private void createIndexObject(final Index index, int listindex) {

		CopyObjectItem copyobj = new CopyObjectItem(index, copyToSchema);
		copyObjectList.add(listindex++, copyobj);
	}

	/**
	 * Find the old schema/catalog name and replace it with the new schema/catalog name.
	 *
	 * @param sqlobject
	 * @param ddl
	 * @param oldSchemaName
	 * @param newSchemaName
	 * @param assumeQuoted
	 * @return ddl with schema/catalog name replaced
	 */
	private String replaceSchemaName(final SQLObject sqlobject, final String ddl, final String oldSchemaName, final String newSchemaName, final boolean assumeQuoted) {
		String newDdl = ""; //$NON-NLS-1$
		String oldName = oldSchemaName.replaceAll(ONE_QUOTE, TWO_QUOTES);
		String newName = newSchemaName.replaceAll(ONE_QUOTE, TWO_QUOTES);
		boolean oldnameQuoted = assumeQuoted;
		boolean newnameQuoted = assumeQuoted;
		ITeradataNameValidator validator = dialog.getNameValidator();
		// Kanji schema names are always matched and written quoted, whatever assumeQuoted says.
		if (validator instanceof KanjiTeradataNameValidator) {
			// if we have kanji names we will quote them
			if (((KanjiTeradataNameValidator) validator).isKanjiName(oldName)) {
				oldnameQuoted = true;
			}
			if (((KanjiTeradataNameValidator) validator).isKanjiName(newName)) {
				newnameQuoted = true;
			}
		}

		oldName = dialog.quoteName(oldName, oldnameQuoted);
		newName = dialog.quoteName(newName, newnameQuoted);

		// Only the first "old." is replaced here. For tables the remaining upper-cased "OLD."
		// prefixes are replaced below. For triggers, every "ON old" is replaced.
		newDdl = replaceInSQL(ddl, oldName + DOT, newName + DOT);

		if (sqlobject instanceof TeradataCatalogTable) { // make sure table
															// references
															// without quotes
															// are handled
			newDdl = newDdl.replace(oldName.toUpperCase() + DOT, newName + DOT);
		} else if (sqlobject instanceof Trigger) { // replace the schema name in the trigger ON clause
			newDdl = newDdl.replace(ON + oldName, ON + newName);
		}
		return newDdl;
	}

	/**
	 * @param ddl
	 * @param oldSchemaName
	 * @param newSchemaName
	 * @return modified ddl
	 */
	private String replaceFromSchema(final String ddl, final String oldSchemaName, final String newSchemaName) {
		String newDdl = ""; //$NON-NLS-1$
		String oldName = oldSchemaName.replaceAll(ONE_QUOTE, TWO_QUOTES);
		String newName = newSchemaName.replaceAll(ONE_QUOTE, TWO_QUOTES);

		oldName = dialog.quoteName(oldName, true);
		newName = dialog.quoteName(newName, true);

		// Every "FROM owner" in the schema DDL is rewritten, so the new database or user is
		// created under the target owner.
		newDdl = ddl.replace(FROM + oldName, FROM + newName);

		return newDdl;
	}
	
	/**
	 * Replace the table name in the trigger ON clause.
	 *
	 * @param fromObjectName
	 * @param schemaName
	 * @param toObjectName
	 * @param ddl
	 * @param assumeQuoted
	 * @return modified ddl
	 */
	private String replaceTriggerClause(final String fromObjectName, final String schemaName, final String toObjectName, final String ddl, final boolean assumeQuoted) {
		String newDdl = ""; //$NON-NLS-1$
		String oldObjectName = fromObjectName.replaceAll(ONE_QUOTE, TWO_QUOTES);
		String newSchemaName = schemaName.replaceAll(ONE_QUOTE, TWO_QUOTES);
		String newObjectName = toObjectName.replaceAll(ONE_QUOTE, TWO_QUOTES);

		oldObjectName = dialog.quoteName(oldObjectName, assumeQuoted);
		newSchemaName = dialog.quoteName(newSchemaName, assumeQuoted);
		newObjectName = dialog.quoteName(newObjectName, assumeQuoted);
		
		// The search text uses the new schema name because replaceSchemaName has already rewritten
		// the schema in this DDL, so this call must come after that one. Only the first ON clause
		// is changed, and only when its schema and table quoting matches the quoting chosen here.
		newDdl = ddl.replaceFirst(Pattern.quote(ON + newSchemaName + DOT + oldObjectName), Matcher.quoteReplacement(ON + newSchemaName + DOT + newObjectName));

		return newDdl;
	}

	/**
	 * Run Validate with Hourglass wait cursor displayed.
	 */
	private void runValidateWithHourglass() {

		doActionWithHourglass(parent.getShell(), new Runnable() {
			@Override
			public void run() {
				runValidateOK = validatObject();
			}
		});
	}

	/**
	 * Run the SQL with Hourglass wait cursor displayed.
	 */
	private void runSQLwithHourglass() {

		final SQLObject runObject = sqlObject;
		doActionWithHourglass(parent.getShell(), new Runnable() {
			@Override
			public void run() {

				logger.debug("About to run SQL"); //$NON-NLS-1$
				String sqltext = sqlTextArea.getText();
				if (runObject instanceof TeradataCatalogSchema) {
					TeradataCatalogSchema schemaObject = (TeradataCatalogSchema) runObject;
					// A password is asked for only when the copied schema is a database user. A
					// cancelled dialog leaves the password null, and the SQL is then run without a
					// PASSWORD clause.
					if (schemaObject.isDbUser()) {
						PasswordDialog passwordDialog = new PasswordDialog(parent.getShell(), (TeradataCatalogSchema) runObject);

						if(passwordDialog.open() != Window.OK) {
							logger.error(Messages.CopyDDLScriptPanel_DTS0306, new Object[] { PasswordDialog.class.getName() });
						}

						String password = passwordDialog.getPassword();
						if (password != null) {
							sqltext = addPasswordClause(sqltext, password);
						}
					}
				}

				try {
					PersistSqlSpecification[] actions = getSqlActions();
					boolean succeeded = callback.runSql(dialog.getShell(), dialog, sqltext, actions);
					if (succeeded) {
						dialog.setSaved();
						MessageDialog.openInformation(parent.getShell(), Messages.CopyDDLScriptPanel_57, Messages.CopyDDLScriptPanel_58);
						// On success Run is disabled, so the same DDL cannot be run twice, and
						// copying data becomes possible.
						dialog.setCopySuccessful(true);
						runButton.setEnabled(false);
						if (copyDataButton != null) {
							copyDataButton.setEnabled(true);
						}
					} else {
						dialog.setCopySuccessful(false);
					}
				} finally {
					logger.debug("Completed run SQL"); //$NON-NLS-1$
				}
			}
		});
	}

	/**
	 * Submit the Copy data job.
	 */
	private void submitCopyData() {
		// uniqueName is the verified target name. It is set by validateName or markTheErrors
		// before Run can be enabled.
		String objectName = uniqueName;

		if (copyToSchema != null) {
			logger.debug("About to submit copy data to: " + copyToSchema.getName() + "." + objectName); //$NON-NLS-1$ //$NON-NLS-2$

			try {
				IRunnableWithProgress copyJob = new CopyTableDataJob((Table) sqlObject, (TeradataCatalogSchema) copyToSchema, objectName);
				// The job runs forked and can be cancelled. Cancelling surfaces as
				// InterruptedException, and a failure inside the job surfaces as
				// InvocationTargetException.
				new ProgressMonitorDialog(getShell()).run(true, true, copyJob);
				MessageDialog.openInformation(parent.getShell(), Messages.CopyDDLScriptPanel_27, Messages.CopyDDLScriptPanel_28);
			} catch (InvocationTargetException e) {
				MessageDialog.openError(getShell(), Messages.CopyDDLScriptPanel_20, Messages.CopyDDLScriptPanel_29 + copyToSchema.getName() + "." + objectName); //$NON-NLS-1$
			} catch (InterruptedException e) {
				MessageDialog.openError(getShell(), Messages.CopyDDLScriptPanel_38, Messages.CopyDDLScriptPanel_40);
			}
		} else {
			logger.error(MessageFormat.format(Messages.CopyDDLScriptPanel_DTS0313, objectName));
		}
	}

	/**
	 * Add the "PASSWORD=<pstr>,"
	 * @param sqlText
	 * @param password
	 * @return the sql text with the password clause after the first AS, or an empty string if there is none
	 */
	private String addPasswordClause(final String sqlText, final String password) {
		StringBuffer newsqlText = new StringBuffer();
		if(password != null) {
			// The match is case-sensitive and uses the first whole word "AS" after the header
			// comment. "CREATE
			// USER u AS PERM = ..." becomes "CREATE USER u AS", a newline, a tab, then PASSWORD  =
			// "pw", followed by the rest of the text. Double quotes in the password are doubled.
			int index = -1;
			int headerEnd = sqlText.indexOf("*/"); //$NON-NLS-1$
			Matcher asMatcher = Pattern.compile("\\b" + AS + "\\b").matcher(sqlText); //$NON-NLS-1$ //$NON-NLS-2$
			if (asMatcher.find(Math.max(headerEnd, 0))) {
				index = asMatcher.start();
			}
			if(index > 0) {
				index += AS.length();
				newsqlText.append(sqlText.substring(0, index));
				newsqlText.append(DdlConstants.NEWLINE + "\t");
				newsqlText.append("PASSWORD  =  \"" + password.replace(ONE_QUOTE, TWO_QUOTES) + "\"" + ",");
				newsqlText.append(sqlText.substring(index));
			}
		}
		return newsqlText.toString();
	}

	private void showTheSQL(final String theSql) {
		sqlTextArea.setText(theSql);
		// On error, Run is disabled and Verify stays available. A clean pass enables Run when a
		// callback is present and disables Verify.
		if (isError) {
			// Markers must be valid row indices of the text just set.
			highlightSqlTextErrors();
			dialog.setErrorMessage(null);
			dialog.setErrorMessage(errorMessage);
			runButton.setEnabled(false);
			verifyButton.setEnabled(true);
		} else {
			runButton.setEnabled(callback != null);
			verifyButton.setEnabled(false);
		}
	}

	/**
	 * Initialize certain class attributes.
	 */
	private void resetInfo() {
		markers.clear();
		dialog.setErrorMessage(null);
		copyObjectList.clear();

		if (dependentList != null) {
			for (DependentObject dependency : dependentList) { // reset the new Object information
				dependency.setNewObjectName(null);
				dependency.setNewSchemaName(null);
			}
		}

		// Clears name, error and marker state so the next build starts a fresh validation. The
		// dependency list itself is kept.
		isError = false;
		sqlTextArea.setText(""); //$NON-NLS-1$
		uniqueName = null;
	}

	/**
	 * This panel is always complete.
	 *
	 * @see com.pribedex.datatools.dtp.copycompare.dialogs.ICCDTabElement#isDefinitionComplete(boolean)
	 */
	@Override
	public boolean isDefinitionComplete(final boolean displayMessage) {
		// The dialog checks this panel for completeness before Run; this panel never blocks it.
		return true;

	}

	protected static void doActionWithHourglass(Shell shell, final Runnable runnable) {
		BusyIndicator.showWhile(shell.getDisplay(), runnable);
	}

	/**
	 * Set the notification message displayed to the user in the text area.
	 *
	 * @param message
	 * @param error true shows red, false for blue
	 */
	private void setNotificationMessage(final String message, final boolean error) {
		noticeText.setText(message);
		if (error) {
			noticeText.setForeground(getDisplay().getSystemColor(SWT.COLOR_RED));
		} else {
			noticeText.setForeground(getDisplay().getSystemColor(SWT.COLOR_BLUE));
		}
	}
}
