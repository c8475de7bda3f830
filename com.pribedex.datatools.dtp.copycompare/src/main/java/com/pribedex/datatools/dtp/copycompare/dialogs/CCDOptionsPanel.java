/*
 * Builds the options area of the copy/compare/diff dialog as an SWT composite, choosing its
 * widgets by the scope given at construction. Copy and diff get a group of include checkboxes that
 * depends on the object type, while compare gets a read-only list of index columns, a two-list
 * column picker and a validated size field. The owning dialog must call initialize after
 * construction: it stores the dialog that every widget listener reports changes to and, in compare
 * scope, fills the column lists from the reference table or view. Column names picked in the
 * two-list model are copied into a list kept by the panel.
 */
package com.pribedex.datatools.dtp.copycompare.dialogs;

import com.pribedex.datatools.dtp.catalog.CatalogUtils.ObjectType;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogPrimaryIndex;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogTable;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogView;
import com.pribedex.datatools.dtp.copycompare.dialogs.CopyCompareDiffCommandDialog.CCDScope;
import com.pribedex.datatools.sqldev.dialogs.util.DialogUtilities;
import com.pribedex.datatools.sqldev.dialogs.util.TwoListListener;
import com.pribedex.datatools.sqldev.dialogs.util.TwoListModel;
import com.pribedex.datatools.sqldev.dialogs.util.TwoListSelection;
import com.pribedex.datatools.sqldev.dialogs.util.TwoListSelectionEvent;
import com.pribedex.datatools.util.ui.ValidatedText;
import com.pribedex.datatools.util.validation.IntegerRangeValidator;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.datatools.modelbase.sql.constraints.Index;
import org.eclipse.datatools.modelbase.sql.constraints.IndexMember;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.emf.common.util.EList;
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
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;

public final class CCDOptionsPanel extends Composite implements ICCDTabElement {
	/**
	 * Set only by initialize; setChanged dereferences it, so no change event may fire before
	 * initialize has run.
	 */
	private CCDTabbedAbstractDialog dialog;
	

	private Text numCopyText = null;
	private Text sizeCompare = null;
	
	/**
	 * Model behind refColumnSelection, built in initializeColumnLists from candidates; it exists
	 * only in compare scope after initialize.
	 */
	private TwoListModel refModel;
	
	private TwoListSelection refColumnSelection = null;
	/**
	 * Table columns that are not members of the chosen index, in table order; these are the names
	 * the user can move into the compare list.
	 */
	private ArrayList<String> candidates = new ArrayList<String>();
	/**
	 * Column names of the first primary or unique index found on a reference table, in member
	 * order; empty for views or for tables without such an index.
	 */
	private ArrayList<String> indexColNames = new ArrayList<String>();
	/**
	 * Mirror of the model's selected items, rewritten on every selection change by
	 * setCompareColumns.
	 */
	private ArrayList<String> columnsToCompare = new ArrayList<String>();
	
	private Group includesGroup = null;
	private Group indexColGroup = null;
	private Group columnGroup = null;
	
	private CCDScope panelScope = null;
	private SQLObject referenceObject = null;
	private SQLObject destinationObject = null;
	
	private org.eclipse.swt.widgets.List indexList = null;
	
	private Button includeTriggers = null;
	private Button includeTables = null;
	private Button includeMacros = null;
	private Button includeProcedures = null;
	private Button includeViews = null;
	private Button includeUDTs = null;
	private Button includeReferencedObjects = null; // used for both macros and stored procedures copy/compare options.
	
	/**
	 * Inclusive bounds for the compare size field, enforced by the validator attached in
	 * compareSetupOptions; the default of 500 lies inside them.
	 */
	private static final Long MINIMUM_COMPARE_SIZE = Long.valueOf(0);
	private static final Long MAXIMUM_COMPARE_SIZE = Long.valueOf(32767);
	public static final Long DEFAULT_COMPARE_SIZE = Long.valueOf(500);
	
	private ObjectType objectType;
	protected static final String NEWLINE = System.getProperty("line.separator"); //$NON-NLS-1$
	
	/**
	 * Builds the copy/compare/diff options panel
	 * 
	 * @param parent - the parent Composite object
	 * @param style - the Composite style
	 * @param type - the specified object type in the source database
	 * @param scope - defined as Copy, Compare, or Diff
	 * @param referenceObj - The reference object in the source database
	 * @param compareWithObject - The object compared with
	 */
	public CCDOptionsPanel(Composite parent, int style, ObjectType type, 
			CCDScope scope, SQLObject referenceObj, SQLObject compareWithObject) {
		super(parent, style);
		
		objectType = type;
		panelScope = scope;
		referenceObject = referenceObj;
		destinationObject = compareWithObject;
		// Exactly one setup runs; any scope other than COPY or COMPARE, including null, builds the
		// diff layout.
		if (scope == CCDScope.COPY) {
			copySetupOptions();		
		}
		else if (scope == CCDScope.COMPARE) {
			compareSetupOptions();
		}
		else {
			diffSetupOptions();
		}
		DialogUtilities.assignHelpContext(this, "ccdoptions"); //$NON-NLS-1$
	}	
	
	private void copySetupOptions() {
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		// With three grid columns the checkboxes wrap after every third one, so the five schema
		// options take two rows.
		GridData gridData = new GridData(SWT.FILL, SWT.BEGINNING, false, false);
		
		includesGroup = new Group(this, SWT.NONE);
		includesGroup.setLayout(gridLayout);
		includesGroup.setLayoutData(gridData);
		includesGroup.setText(Messages.CCDOptionsPanel_0);	

		// Only table, schema and macro types get checkboxes here; any other type leaves the group
		// empty.
		if (objectType == ObjectType.TABLE) {		
			createTableIncludeOptions();
		}
		else if (objectType == ObjectType.SCHEMA) {
			createSchemaIncludeOptions();
		}
		else if (objectType == ObjectType.MACRO) {
			createMacroIncludeOptions();
		}
		
		setSize(new Point(300, 200));
		setLayout(new GridLayout());
	}
	
	private void compareSetupOptions() {
		GridLayout gridLayout = new GridLayout();		
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		// Fill and grab in both directions let the includes group, and the two-list picker inside
		// it, resize with the dialog.
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		
		includesGroup = new Group(this, SWT.NONE);
		includesGroup.setText(Messages.CCDOptionsPanel_1);	
		includesGroup.setLayout(gridLayout);
		includesGroup.setLayoutData(gridData);
		
		GridData gridDataIC = new GridData();
		gridDataIC.grabExcessHorizontalSpace = true;
		gridDataIC.grabExcessVerticalSpace = false;
		gridDataIC.horizontalAlignment = GridData.FILL;
		gridDataIC.verticalAlignment = GridData.BEGINNING;
		indexColGroup = new Group(includesGroup, SWT.NONE);
		indexColGroup.setText(Messages.CCDOptionsPanel_2);
		// The list stays disabled, so it only displays the index columns that
		// initializeColumnLists adds to it.
		createIndexColumns();		
		indexColGroup.setLayout(new GridLayout());
		indexColGroup.setLayoutData(gridDataIC);
		
		columnGroup = new Group(includesGroup, SWT.NONE);
		columnGroup.setText(Messages.CCDOptionsPanel_3);
		
		// The two-list widget is built without a model; the model is attached in
		// initializeColumnLists once initialize is called.
		createRefColumnSelection();
		columnGroup.setLayout(new GridLayout());
		columnGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		GridLayout gridLayoutSZ = new GridLayout();
		gridLayoutSZ.numColumns = 2;
		
		Group sizeGroup = new Group(this, SWT.NONE);		
		sizeGroup.setLayout(gridLayoutSZ);	
		GridData gridDataLM = new GridData(SWT.FILL, SWT.BEGINNING, true, true);
		sizeGroup.setLayoutData(gridDataLM);
		sizeGroup.setText(Messages.CCDOptionsPanel_4);	
				
		GridData gridDataSZ = new GridData(SWT.FILL, SWT.FILL, false, false);
		CLabel sizeLabel = new CLabel(sizeGroup, SWT.NONE);
		sizeLabel.setText(Messages.CCDOptionsPanel_5);
		sizeLabel.setLayoutData(gridDataSZ);
		
		GridData gridDataSZC = new GridData();
		gridDataSZC.horizontalAlignment = GridData.BEGINNING;
		gridDataSZC.grabExcessHorizontalSpace = false;
		gridDataSZC.grabExcessVerticalSpace = false;
		gridDataSZC.widthHint = 30;
		sizeCompare = new Text(sizeGroup, SWT.BORDER);
		sizeCompare.setLayoutData(gridDataSZC);
		sizeCompare.setToolTipText(Messages.CCDOptionsPanel_6);
		// The default is set before the modify listener is added, so it does not reach setChanged,
		// which would fail while dialog is still null during construction.
		sizeCompare.setText(DEFAULT_COMPARE_SIZE.toString());
		sizeCompare.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				setChanged();
			}
		});
		sizeCompare.setEnabled(true);
		// The attached validator checks the text against the inclusive range from
		// MINIMUM_COMPARE_SIZE to MAXIMUM_COMPARE_SIZE, 0 to 32767.
		ValidatedText.attachValidator(sizeCompare, new IntegerRangeValidator(MINIMUM_COMPARE_SIZE, MAXIMUM_COMPARE_SIZE));
		
		setLayout(new GridLayout());
	}
	
	private void createIndexColumns() {
		indexList = new org.eclipse.swt.widgets.List(indexColGroup, SWT.V_SCROLL | SWT.H_SCROLL);

		indexList.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));

		indexList.setEnabled(false);
	}
	
	private void createRefColumnSelection() {
		GridData gridData1 = new GridData();
		gridData1.horizontalAlignment = GridData.FILL;
		gridData1.grabExcessHorizontalSpace = true;
		gridData1.grabExcessVerticalSpace = true;
		gridData1.verticalAlignment = GridData.FILL;
		
		refColumnSelection = new TwoListSelection(columnGroup, SWT.NONE);
		refColumnSelection.setSelectedListLabel(Messages.CCDOptionsPanel_7);
		refColumnSelection.setCandidateListTooltip(Messages.CCDOptionsPanel_8);
		refColumnSelection.setLayoutData(gridData1);
		refColumnSelection.setSelectionListLabel(Messages.CCDOptionsPanel_9);
		refColumnSelection.setSelectedListTooltip(Messages.CCDOptionsPanel_10);
	}
	
	private void initializeColumnLists() {
		// Only tables and views fill the lists; for any other reference object the picker gets no
		// model and the index list stays empty.
		if (referenceObject instanceof TeradataCatalogTable || referenceObject instanceof TeradataCatalogView) {
			Index pindex = null;
			// Only tables are searched, and the first index that is a primary index or unique
			// wins; for views pindex stays null, so no column is removed from the candidates.
			if (referenceObject instanceof TeradataCatalogTable) {
				TeradataCatalogTable table = (TeradataCatalogTable)referenceObject;
				EList<Index> indexList = table.getIndex();
				for (Index index : indexList) {
					if ((index instanceof TeradataCatalogPrimaryIndex) || index.isUnique()) {
						pindex = index;
						break;
					}
				}
			}
			EList pkeys = null;
			if (pindex != null) {
				pkeys = pindex.getMembers();
				Iterator<IndexMember> it = pkeys.iterator();
				while (it.hasNext()) {
					IndexMember member = it.next();
					Column column = member.getColumn();
					indexColNames.add(column.getName());
					// The EList named indexList is scoped to the table branch above, so here the
					// name refers to the SWT list field, which shows each index column.
					indexList.add(column.getName());
				}
				
			}			

			// The reference object is cast to Table to read its columns. Example: columns A, B, C,
			// D with a primary index on A give indexColNames [A] and candidates [B, C, D].
			refModel = createModel((Table)referenceObject, pkeys, candidates);

			// Every change in the picker rewrites columnsToCompare from the model's selection and
			// marks the dialog as changed.
			refModel.addTwoListListener (
					new TwoListListener() {
						public void selectionChanged (TwoListSelectionEvent event) {
							setCompareColumns(refModel.getSelectedItems());
							setChanged();
						}
					}
			);
			refColumnSelection.setModel(refModel);
		}
	}
	
	/**
	 * Appends to the candidates list it is given every table column whose name is not in
	 * indexColNames, then builds the model with preselected positions taken from columnsToCompare.
	 */
	private TwoListModel createModel(Table table, EList indexList, ArrayList<String> candidates) {
		int indexIndex = 0;
		
		//Get List of Columns
		EList<Column> columnList = table.getColumns();
		for (Column column : columnList) { 
			if (!(indexColNames.contains(column.getName()))) {
				candidates.add(column.getName());
			}

		}

		// One slot per compare column, holding its position in candidates: with columnsToCompare
		// [C] and candidates [B, C, D] the array is [1]. When called from initializeColumnLists,
		// columnsToCompare is still empty, because only the listener added afterwards fills it, so
		// nothing starts selected.
		int [] indexIndexes = new int[columnsToCompare.size()];

		// now iterate through columnsToCompare and add index for each compare column.
		for (Iterator it = columnsToCompare.iterator(); it.hasNext(); ) {
			String name = (String)it.next();
			int index = candidates.indexOf(name);
			if (index >= 0) {
				indexIndexes[indexIndex++] = index;
			}
		}
		return new TwoListModel(candidates, indexIndexes);
	}

	/**
	 * Clears and refills columnsToCompare with the selected names; each item is cast to String,
	 * which holds because the model was built from the String list candidates.
	 */
	private void setCompareColumns(java.util.List<Object> selectedItems) {
		columnsToCompare.clear();
		Iterator<Object> selectedColumns = selectedItems.iterator();
		while (selectedColumns.hasNext()) {
			String columnName = (String)selectedColumns.next();
			columnsToCompare.add(columnName);
		}
	}
	
	/**
	 * Same three-column include group as copySetupOptions under a different title, with an extra
	 * branch that gives stored procedures a checkbox.
	 */
	private void diffSetupOptions() {
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		GridData gridData = new GridData(SWT.FILL, SWT.BEGINNING, false, false);
		
		includesGroup = new Group(this, SWT.NONE);
		includesGroup.setLayout(gridLayout);
		includesGroup.setLayoutData(gridData);
		includesGroup.setText(Messages.CCDOptionsPanel_11);
		
		if (objectType == ObjectType.TABLE) {		
			createTableIncludeOptions();
		}
		else if (objectType == ObjectType.SCHEMA) {
			createSchemaIncludeOptions();
		}
		else if (objectType == ObjectType.MACRO) {
			createMacroIncludeOptions();
		}
		else if (objectType == ObjectType.STORED_PROCEDURE) {
			createProcedureIncludeOptions();
		}
		
		setSize(new Point(300, 200));
		setLayout(new GridLayout());

	}
	
	private void createTableIncludeOptions() {
		includeTriggers = new Button(includesGroup, SWT.CHECK);
		includeTriggers.setText(Messages.CCDOptionsPanel_12);
		includeTriggers.setToolTipText(Messages.CCDOptionsPanel_13);
		includeTriggers.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				setChanged();
			}
		});
	}
	
	/**
	 * Macro and procedure options share the includeReferencedObjects field; only one of them runs
	 * for a panel because the type branches exclude each other.
	 */
	private void createMacroIncludeOptions() {
		includeReferencedObjects = new Button(includesGroup, SWT.CHECK);
		includeReferencedObjects.setText(Messages.CCDOptionsPanel_14);
		includeReferencedObjects.setToolTipText(Messages.CCDOptionsPanel_15);
		includeReferencedObjects.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				setChanged();
			}
		});
	}
	
	/**
	 * Same checkbox field as the macro option, with procedure-specific text and tooltip; it is
	 * reached only from the diff setup.
	 */
	private void createProcedureIncludeOptions() {
		includeReferencedObjects = new Button(includesGroup, SWT.CHECK);
		includeReferencedObjects.setText(Messages.CCDOptionsPanel_16);
		includeReferencedObjects.setToolTipText(Messages.CCDOptionsPanel_17);
		includeReferencedObjects.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				setChanged();
			}
		});
	}
	
	/**
	 * Creates five independent checkboxes in the includes group, each of which only flags the
	 * dialog as changed when toggled.
	 */
	private void createSchemaIncludeOptions () {
		includeTables = new Button(includesGroup, SWT.CHECK);
		includeTables.setText(Messages.CCDOptionsPanel_18);
		includeTables.setToolTipText(Messages.CCDOptionsPanel_19);
		includeTables.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				setChanged();
			}
		});
		
		includeViews = new Button(includesGroup, SWT.CHECK);
		includeViews.setText(Messages.CCDOptionsPanel_20);
		includeViews.setToolTipText(Messages.CCDOptionsPanel_21);
		includeViews.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				setChanged();
			}
		});
		
		includeMacros = new Button(includesGroup, SWT.CHECK);
		includeMacros.setText(Messages.CCDOptionsPanel_22);
		includeMacros.setToolTipText(Messages.CCDOptionsPanel_23);
		includeMacros.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				setChanged();
			}
		});
		
		includeProcedures = new Button(includesGroup, SWT.CHECK);
		includeProcedures.setText(Messages.CCDOptionsPanel_24);
		includeProcedures.setToolTipText(Messages.CCDOptionsPanel_25);
		includeProcedures.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				setChanged();
			}
		});
		
		includeUDTs = new Button(includesGroup, SWT.CHECK);
		includeUDTs.setText(Messages.CCDOptionsPanel_26);
		includeUDTs.setToolTipText(Messages.CCDOptionsPanel_27);
		includeUDTs.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				setChanged();
			}
		});		
	}
	
	/**
	 * Every checkbox, the size field and the column picker report through here, flagging unsaved
	 * changes on the dialog.
	 */
	private void setChanged() {
		dialog.setChanged();
	}

	@Override
	public void initialize(CCDTabbedAbstractDialog theDialog) {
		dialog = theDialog;
		if (panelScope == CCDScope.COMPARE) {
			initializeColumnLists();
		}
	}

	@Override
	public void setActiveState(boolean isActivated) {
	}

	@Override
	public boolean isDefinitionComplete(boolean displayMessage) {
		// Returns false only when the field exists, its text is empty and a message was asked
		// for; with displayMessage false the check always passes.
		if (numCopyText != null && numCopyText.getText().length() == 0 && displayMessage) {
            MessageDialog.openWarning ( getShell(), Messages.CCDOptionsPanel_28,
            		Messages.CCDOptionsPanel_29);
            return false;
        }
        return true;
	}

}
