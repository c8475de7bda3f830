/*
 * Lets the user choose a user-defined function's return type from a combo of the database's data
 * types and user-defined types, and writes the choice into the routine's return scalar parameter.
 * Each type is paired with an OptionsHandler whose panel is shown only while that type is
 * selected. The constructor only builds the widgets, so initialize(Routine, DatabaseDefinition,
 * ICreateRoutineDialog) must follow to fill the combo and load the routine's existing return type.
 * Type selections, option edits and the nullable and debug check boxes all go through setChanged,
 * which marks pending changes, notifies the dialog, and either enables Apply/Cancel or sends a
 * validation message to the IStatus. Apply (or apply()) copies the selected handler's data type
 * and Java class name into the return parameter, creating one when none exists, while Cancel and
 * reset reload it from the routine.
 */
package com.pribedex.datatools.jxsp.judf.panels;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogParameter;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogUserDefinedFunction;
import com.pribedex.datatools.dtp.ddl.TeradataDdlBuilder;
import com.pribedex.datatools.jxsp.IStatus;
import com.pribedex.datatools.modelbase.teradata.sql.routines.Macro;
import com.pribedex.datatools.sqldev.dialogs.createroutine.ICreateRoutineDialog;
import com.pribedex.datatools.sqldev.dialogs.createroutine.ICreateRoutineElement;
import com.pribedex.datatools.sqldev.dialogs.createroutine.IRoutineConstants;
import com.pribedex.datatools.sqldev.dialogs.createtable.ChangeListener;
import com.pribedex.datatools.sqldev.dialogs.createtable.IDialogComponentValidator;
import com.pribedex.datatools.sqldev.dialogs.createtable.options.OptionsHandler;
import com.pribedex.datatools.util.ui.MessageUtilities;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.modelbase.dbdefinition.PredefinedDataTypeDefinition;
import org.eclipse.datatools.modelbase.sql.datatypes.DataType;
import org.eclipse.datatools.modelbase.sql.datatypes.PredefinedDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.UserDefinedType;
import org.eclipse.datatools.modelbase.sql.routines.Parameter;
import org.eclipse.datatools.modelbase.sql.routines.ParameterMode;
import org.eclipse.datatools.modelbase.sql.routines.Procedure;
import org.eclipse.datatools.modelbase.sql.routines.Routine;
import org.eclipse.emf.common.util.EList;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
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

/**
 * <p>Composite panel used for choosing a routine return type</p>
 */
public class JUDFReturnTypePanel extends Composite implements IDialogComponentValidator, ICreateRoutineElement, ChangeListener, IRoutineConstants
{

	/**
	 * Bound in initialize(Routine, ...); supplies the predefined types, the UDT support flag and
	 * the version string that isValidHandler checks.
	 */
	private DatabaseDefinition dbDef;

	/**
	 * Compared with handler display names in isValidHandler using equals, so a match must be
	 * exact, including case.
	 */
	private static String BLOB = "BINARY LARGE OBJECT";

	private static String CLOB = "CHARACTER LARGE OBJECT";

	/**
	 * Matched case-insensitively against dbDef.getVersion(), so both "5.x" and "5.X" count.
	 */
	private static String VERSION_5_X = "5.x";

	/**
	 * Its return scalar is read and written through a cast to TeradataCatalogUserDefinedFunction,
	 * so it must be of that type.
	 */
	private Routine routine;

	private EList parameters;

	private boolean displayNullable = false;

	/**
	 * Stamped onto the return parameter on every apply, both when a parameter is created and when
	 * one is updated.
	 */
	private ParameterMode paramMode = ParameterMode.IN_LITERAL;

	private HashMap<String, ParameterMode> modeMap = new HashMap<String, ParameterMode>();

	/**
	 * Keys are combo display names. Insertion order matches the combo's item order, and
	 * selectAndSetupItemType relies on this to turn a map position into a combo index.
	 */
	private LinkedHashMap<String, OptionsHandler> optionsMap = new LinkedHashMap<String, OptionsHandler>();

	/**
	 * The panel of the selected handler. It is the only per-type panel left visible, and it is
	 * hidden before another one is shown.
	 */
	private Composite currentOptionsPanel = null;

	private OptionsHandler currentOptionsHandler = null;

	private Group mainArea = null;

	private CLabel typeLabel = null;

	private Combo types = null;

	private Group typeOptions = null;

	private Composite perTypeOptions = null;

	private Composite allTypesOptions = null;

	private Button nullableCheckBox = null;

	private Composite actionButtons = null;

	private Button applyButton = null;

	private Button cancelButton = null;

	/**
	 * The return scalar being shown. When it is null, the next apply creates a new parameter
	 * instead of updating one.
	 */
	private TeradataCatalogParameter paramBeingEdited = null;

	/**
	 * Set by setChanged and cleared by setUnchanged and clearReturnTypeDefinition.
	 * containsUncommittedParameterChanges() also checks the current handler's own changes.
	 */
	private boolean containsUncommittedParameterChanges = false;

	private ICreateRoutineDialog dialog;

	/**
	 * While true, setChanged returns at once, so no flag, button or dialog update happens.
	 */
	private boolean initializing;

	/**
	 * Read only while the type list is built, so it must be set before initialize(Routine, ...) to
	 * have any effect.
	 */
	private boolean useUDTTypes = true;
	/**
	 * When null the panel builds its own Apply/Cancel buttons; otherwise state messages go to this
	 * status and no buttons are created.
	 */
	private IStatus status = null;
	/**
	 * Combo index of the last selection; -1 after clearing, so the first pick afterwards always
	 * counts as a change.
	 */
	private int lastIndex = -1;
	
	/**
	 * Read while the constructor builds the widgets; changing it later through setCreateDebug does
	 * not add or remove the check box.
	 */
	private boolean createDebug = false;
	private Button debugTracingButton = null;
	/**
	 * Raised by resetDebugTracing around a programmatic clear so the check box listener does not
	 * report it as a user change.
	 */
	private boolean ignoreTrace = false;

	/**
	 * This is the first step in initialization, only setting up instantiation
	 * and UI initialization.
	 * 
	 * @param parent
	 * @param style
	 */
	public JUDFReturnTypePanel(Composite parent, int style, Routine routine, IStatus status, boolean createDebug)
	{
		super(parent, style);
		// createDebug and status are assigned before initialize() because createMainArea reads
		// both to decide which widgets to build.
		this.createDebug = createDebug;
		this.status = status;
		initialize();
		if (status != null) {
			status.updateStatus(Messages.getString("JUDFReturnTypePanel.0")); //$NON-NLS-1$
		}
		
	}

	@Override
	public boolean isValid() { 
		// Shows an error dialog and fails when no type is selected; otherwise the selected
		// handler's own validation decides.
		return validateParameterDefinition();
	}

	public void setActiveState(boolean isActivated)
	{
	}

	/**
	 * Binds the panel to a routine and database definition, fills the type
	 * list and selects the routine's current return type.
	 * 
	 * @param theRoutine
	 * @param theDbDef
	 * @param theDialog
	 */
	public void initialize(Routine theRoutine, DatabaseDefinition theDbDef, ICreateRoutineDialog theDialog)
	{
		routine = theRoutine; 
		dbDef = theDbDef; 
		dialog = theDialog;
		parameters = routine.getParameters();

		// The type list must be filled first, because setSelectedParameter searches optionsMap for
		// a handler of the loaded return type and selects its combo index.
		initializeTypeList();
		setSelectedParameter();
	}

	/**
	 * Fills the types combo with the data types available for the database.
	 */
	private void initializeTypeList()
	{
		/*
		 * Add types available for this database
		 */

		Iterator predefTypes = dbDef.getPredefinedDataTypes();
		// Each predefined type can yield several handlers, one or none; a null list adds nothing.
		while (predefTypes.hasNext())
		{
			Object obj = predefTypes.next();
			PredefinedDataTypeDefinition type = (PredefinedDataTypeDefinition) obj;
			List<OptionsHandler> optionsHandlers = createOptionHandlers(dbDef, 
																                           type, 
																                           perTypeOptions, 
																                           this);

			if (optionsHandlers != null)
			{
				for (OptionsHandler optionsHandler : optionsHandlers)
				{
					addOptionHandler(optionsHandler);
				}
			}
		}

		/*
		 * Add UDTs available for this database
		 */
		if (useUDTTypes && dbDef.supportsUserDefinedType())
		{
			// The UDT handler is built from the routine's schema, so the routine must already
			// belong to a schema that is an ICatalogObject.
			OptionsHandler udtHandler = OptionsHandler.createUdtHandler((ICatalogObject)routine.getSchema(), 
					perTypeOptions, this);
			if (udtHandler != null)
			{
				addOptionHandler(udtHandler);
			}
		}
	}

	private void addOptionHandler(OptionsHandler optionsHandler)
	{

		String displayName = optionsHandler.getDisplayName();
		boolean okToAdd = isValidHandler(displayName);

		// The combo item and the map entry are added together and only when okToAdd, which keeps
		// the two in the same order; this alignment requires every display name to be distinct.
		if (okToAdd) types.add(displayName);

		Composite thePanel = optionsHandler.getOptionsPanel();
		// The panel is hidden even when the handler is rejected, so a filtered-out type's panel
		// never appears in the shared area.
		thePanel.setVisible(false);

		// set the type list display name and store the map
		if (okToAdd) optionsMap.put(displayName, optionsHandler);

	}

	/*
	 * LOB types are not offered for stored procedures on version 5.x.
	 */
	protected boolean isValidHandler(String datatypeName)
	{
		String tdVersion = dbDef.getVersion();
		boolean isStoredProcedure = routine instanceof Procedure && !(routine instanceof Macro);
		// Example: a Procedure that is not a Macro, on version "5.X", named CHARACTER LARGE OBJECT
		// gives false; the same procedure on any other version gives true, and a routine that is
		// not a Procedure always gives true.
		boolean valid = !isStoredProcedure || !tdVersion.equalsIgnoreCase(VERSION_5_X)
		                                                         || (!datatypeName.equals(CLOB) && !datatypeName.equals(BLOB));

		return valid;
	}

	private void clearReturnTypeDefinition()
	{
		types.deselectAll();
		lastIndex = -1;
		// The check box exists only when displayNullable is set, so it is touched only then.
		if (displayNullable) nullableCheckBox.setSelection(false);
		if (currentOptionsPanel != null)
		{
			currentOptionsPanel.setVisible(false);
			currentOptionsPanel = null;
		}
		currentOptionsHandler = null;

		// Resets every handler in the map, not just the one that was visible, so no stale option
		// values carry over.
		resetWidgets();
		containsUncommittedParameterChanges = false;

		// With no edited parameter, the next apply creates a new return scalar unless
		// setSelectedParameter loads one first.
		paramBeingEdited = null;
		if (status != null) {
			status.updateStatus(Messages.getString("JUDFReturnTypePanel.1")); //$NON-NLS-1$
		}
	}

	/**
	 * @return boolean indicating whether or not there are any changes to the
	 *         return type definition that have not yet been applied to the
	 *         routine
	 */
	protected boolean containsUncommittedParameterChanges()
	{

		boolean subpanelChanged =
		                                                       currentOptionsHandler != null && currentOptionsHandler.containsChanges();

		// True when either the panel's own flag is set or the visible handler reports edits of its
		// own.
		if (!containsUncommittedParameterChanges && !subpanelChanged) { return false; }

		return true;
	}

	/**
	 * Determines if the user wishes to lose uncommitted data.
	 * 
	 * @return boolean indicating whether or not to proceed with the action
	 *         which caused the user to be prompted
	 */
	private boolean okToLoseAnyUncommittedParameterChanges()
	{
		boolean rval = true;
		// The user is asked only when there is something to lose; with no pending changes the
		// method returns true without a prompt.
		if (containsUncommittedParameterChanges())
		{
			rval =
			                          MessageUtilities.askYesNoQuestion(getShell(),
			                                                                  Messages.getString("ReturnTypePanel.3"), Messages.getString("ReturnTypePanel.4")); //$NON-NLS-1$
		}
		return rval;
	}

	/**
	 * this method resets the options panels' widgets.
	 */
	private void resetWidgets()
	{
		Set<String> keys = optionsMap.keySet();
		Iterator it = keys.iterator();
		while (it.hasNext())
		{
			// Iterates keys and looks each one up, so every handler, selected or not, is reset.
			OptionsHandler handler = optionsMap.get(it.next());
			handler.reset();
		}
	}

	/**
	 * this method selects and displays the options for a type in the types
	 * combo box.
	 * 
	 * @param parameter
	 */
	private void selectAndSetupItemType(TeradataCatalogParameter parameter)
	{

		// Clearing the selection first means that if no handler accepts the parameter, the combo
		// ends up empty and no panel is shown.
		types.deselectAll();

		// hide any panel that is visible
		if (currentOptionsPanel != null)
		{
			currentOptionsPanel.setVisible(false);
			currentOptionsPanel = null;
			currentOptionsHandler = null;
		}

		// select the NULL bullet depending on the parameter setting
		if (displayNullable) nullableCheckBox.setSelection(parameter.isNullable());

		// select and display the the options panel according to the current
		// parameter
		Set<String> keys = optionsMap.keySet();
		Iterator it = keys.iterator(); 
		// iterate through the elements 
		for (int i = 0; i < keys.size(); i++)
		{
			OptionsHandler handler = optionsMap.get(it.next());
			if (handler.handles(parameter))
			{
				currentOptionsHandler = handler;
				types.select(i);
				currentOptionsPanel = handler.getOptionsPanel();
				currentOptionsPanel.setVisible(true);
				handler.applyValues(parameter);
				// Writes the handler's Java class name back into the parameter, so loading the
				// display also updates the model.
				parameter.setJavaClassName(currentOptionsHandler.getJavaClassName());
				break;
			}
		}

	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initialize()
	{
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		gridLayout.verticalSpacing = 10;
		gridLayout.marginWidth = 10;
		gridLayout.marginHeight = 10;
		gridLayout.horizontalSpacing = 10;
		this.setLayout(gridLayout);

		createMainArea();

		// Fixed preferred size; the GridLayout above then arranges the group inside it.
		this.setSize(new Point(510, 327)); 
	}

	/**
	 * This method initializes mainArea
	 * 
	 */
	private void createMainArea()
	{
		GridData gridData9 = new org.eclipse.swt.layout.GridData();
		gridData9.widthHint = 200; 
		gridData9.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER; 
		gridData9.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL; 
		gridData9.grabExcessHorizontalSpace = true; 

		GridData gridData3 = new org.eclipse.swt.layout.GridData();
		gridData3.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL; 
		gridData3.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER; 

		GridLayout gridLayout1 = new GridLayout();
		gridLayout1.numColumns = 2;

		GridData gridData1 = new org.eclipse.swt.layout.GridData();
		gridData1.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL; 
		gridData1.grabExcessHorizontalSpace = true; 
		gridData1.grabExcessVerticalSpace = true; 
		gridData1.verticalAlignment = org.eclipse.swt.layout.GridData.FILL; 

		mainArea = new Group(this, SWT.NONE);
		mainArea.setText(Messages.getString("ReturnTypePanel.5")); //$NON-NLS-1$
		mainArea.setLayoutData(gridData1); 
		mainArea.setLayout(gridLayout1); 

		// types Group: type list, options panel & action buttons
		typeLabel = new CLabel(mainArea, SWT.RIGHT);
		typeLabel.setText(Messages.getString("ReturnTypePanel.6")); //$NON-NLS-1$
		typeLabel.setLayoutData(gridData3); 

		// Read-only, so the only possible entries are the handler display names added by
		// addOptionHandler.
		types = new Combo(mainArea, SWT.BORDER | SWT.READ_ONLY);
		types.setVisibleItemCount(8); 
		types.setToolTipText(Messages.getString("ReturnTypePanel.7")); //$NON-NLS-1$
		types.setLayoutData(gridData9); 
		// set up listener to display selected Option panel
		types.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{

				// The item text is the key into optionsMap; an item without a handler leaves no
				// panel visible.
				String typeName = types.getItem(types.getSelectionIndex());

				// first, remove the current panel
				if (currentOptionsPanel != null)
				{
					currentOptionsPanel.setVisible(false);
					currentOptionsPanel = null;
					currentOptionsHandler = null;
				}

				// second, add the selected panel
				OptionsHandler handler = optionsMap.get(typeName);
				if (handler != null)
				{
					currentOptionsPanel = handler.getOptionsPanel();
					currentOptionsPanel.setVisible(true);
					currentOptionsHandler = handler;
				}
				// Example: with lastIndex 3, picking item 3 again flags nothing; picking item 1
				// calls setChanged and lastIndex becomes 1.
				if (lastIndex != types.getSelectionIndex()) {
					setChanged();
				}
				lastIndex = types.getSelectionIndex();

			}
		});

		// Options
		createTypeOptions();

		// Apply/Cancel exist only when there is no status; with a status, changes are reported as
		// messages and written through apply().
		if (status == null) createActionButtons();
		if (createDebug)    createDebugTraceButton();
	}

	private void setUnchanged() {
		containsUncommittedParameterChanges = false;
		// Null checks are needed because the buttons exist only when the panel was built without a
		// status.
		if (applyButton != null) applyButton.setEnabled(false);
		if (cancelButton != null) cancelButton.setEnabled(false);
	}
	protected void setChanged() {
		if (initializing) return;
		containsUncommittedParameterChanges = true;
		if (applyButton != null) applyButton.setEnabled(true);
		if (cancelButton != null) cancelButton.setEnabled(true);
		// dialog is set only by initialize(Routine, ...), so that call must happen before any
		// change event arrives.
		dialog.setChanged();
		if (status == null) {
			// Makes Enter trigger Apply once something has changed.
			getShell().setDefaultButton(applyButton);
		} else {
			String message = null;
			// With no type chosen the status gets the fixed message; otherwise it gets the
			// handler's isValidOption result, which returnTypeState also reports.
			if (currentOptionsHandler == null) {
				message = Messages.getString("JUDFReturnTypePanel.2"); //$NON-NLS-1$
			} else {
				message = currentOptionsHandler.isValidOption();
			}
			status.updateStatus(message);
		}
	}

	/**
	 * Option handlers receive this panel as their ChangeListener when they are created, so their
	 * edits arrive here.
	 */
	public void valueChanged(Object source) {
		setChanged();
	}

	/**
	 * This method initializes the options group, holding the per-type options
	 * and the options common to all types.
	 * 
	 */
	private void createTypeOptions()
	{
		GridLayout gridLayout2 = new org.eclipse.swt.layout.GridLayout();
		gridLayout2.numColumns = 1;
		GridData gridData5 = new org.eclipse.swt.layout.GridData();
		gridData5.grabExcessHorizontalSpace = false;
		gridData5.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL; 
		gridData5.verticalAlignment = org.eclipse.swt.layout.GridData.FILL; 
		gridData5.grabExcessVerticalSpace = true; 
		// Spans both columns of mainArea, below the label and the combo.
		gridData5.horizontalSpan = 2; 
		typeOptions = new Group(mainArea, SWT.NONE);
		typeOptions.setText(Messages.getString("ReturnTypePanel.8")); //$NON-NLS-1$
		typeOptions.setLayoutData(gridData5); 
		typeOptions.setLayout(gridLayout2);

		createPerTypeOptions();
		createAllTypesOptions();
	}

	/**
	 * This method initializes perTypeOptions
	 * 
	 */
	private void createPerTypeOptions()
	{
		GridData gridData6 = new org.eclipse.swt.layout.GridData();
		gridData6.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL; 
		gridData6.verticalAlignment = org.eclipse.swt.layout.GridData.FILL; 
		gridData6.verticalSpan = 3; 
		gridData6.grabExcessVerticalSpace = true; 
		gridData6.grabExcessHorizontalSpace = true; 
		perTypeOptions = new Composite(typeOptions, SWT.NONE);
		perTypeOptions.setLayoutData(gridData6); 
		// FormLayout lets every handler panel occupy the same area; visibility alone decides which
		// one shows.
		perTypeOptions.setLayout(new org.eclipse.swt.layout.FormLayout());
	}

	/**
	 * This method initializes allTypesOptions
	 * 
	 */
	private void createAllTypesOptions()
	{
		GridLayout gridLayout4 = new GridLayout();
		gridLayout4.numColumns = 2;
		GridData gridData7 = new org.eclipse.swt.layout.GridData();
		gridData7.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL; 
		gridData7.grabExcessHorizontalSpace = true; 
		gridData7.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER; 
		allTypesOptions = new Composite(typeOptions, SWT.NONE);
		allTypesOptions.setLayoutData(gridData7); 
		allTypesOptions.setLayout(gridLayout4);

		// first option, the nullable check box
		if (displayNullable)
		{
			// Created only when displayNullable is set; every later use of the check box is
			// guarded by the same flag.
			nullableCheckBox = new Button(allTypesOptions, SWT.CHECK);
			nullableCheckBox.setText(Messages.getString("ReturnTypePanel.9")); //$NON-NLS-1$
			nullableCheckBox.setToolTipText(Messages.getString("ReturnTypePanel.10")); //$NON-NLS-1$
			nullableCheckBox.addSelectionListener(new SelectionAdapter()
			{
				public void widgetSelected(SelectionEvent e)
				{
					setChanged();
				}
			});
		}

	}
	private void createDebugTraceButton() {
		debugTracingButton = new Button(mainArea, SWT.CHECK);
		debugTracingButton.setText(Messages.getString("JUDFReturnTypePanel.3")); //$NON-NLS-1$
		debugTracingButton.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				// Programmatic changes made by resetDebugTracing are skipped by checking
				// ignoreTrace.
				if (!ignoreTrace) {
					setChanged();
				}
			}
		});
	}
	public void resetDebugTracing() {
		// The check box exists only if createDebug was true at construction; the flag is restored
		// right after the clear.
		ignoreTrace = true;
		debugTracingButton.setSelection(false);
		ignoreTrace = false;
	}

	/**
	 * This method initializes applyButton and cancelButton
	 * 
	 */
	private void createActionButtons()
	{
		GridData gridData11 = new org.eclipse.swt.layout.GridData();
		gridData11.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL; 
		gridData11.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER; 
		GridData gridData10 = new org.eclipse.swt.layout.GridData();
		gridData10.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL; 
		gridData10.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER; 
		GridData gridData8 = new org.eclipse.swt.layout.GridData();
		gridData8.verticalAlignment = org.eclipse.swt.layout.GridData.CENTER; 
		gridData8.horizontalSpan = 2; 
		gridData8.horizontalAlignment = org.eclipse.swt.layout.GridData.CENTER; 

		GridLayout gridLayout3 = new org.eclipse.swt.layout.GridLayout();
		gridLayout3.numColumns = 2;
		gridLayout3.marginWidth = 5;
		gridLayout3.makeColumnsEqualWidth = true;
		// Spans both columns and centers the two equal-width buttons under the options group.
		actionButtons = new Composite(mainArea, SWT.NONE);
		actionButtons.setLayout(gridLayout3);
		actionButtons.setLayoutData(gridData8); 

		applyButton = new Button(actionButtons, SWT.NONE);
		applyButton.setText(Messages.getString("ReturnTypePanel.11")); //$NON-NLS-1$
		applyButton.setToolTipText(Messages.getString("ReturnTypePanel.12")); //$NON-NLS-1$
		applyButton.setLayoutData(gridData11); 
		cancelButton = new Button(actionButtons, SWT.NONE);
		cancelButton.setText(Messages.getString("ReturnTypePanel.13")); //$NON-NLS-1$
		cancelButton.setToolTipText(Messages.getString("ReturnTypePanel.14")); //$NON-NLS-1$
		cancelButton.setLayoutData(gridData10); 

		applyButton.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				// validate
				if (!validateParameterDefinition()) return;

				// The first apply creates a parameter and installs it as the routine's return
				// scalar; later applies update that same parameter in place.
				if (paramBeingEdited == null)
				{
					TeradataCatalogParameter newParameter = new TeradataCatalogParameter();
					newParameter.setDataType(getSelectedOptionsHandler().getDataTypeDefinition());
					newParameter.setJavaClassName(getSelectedOptionsHandler().getJavaClassName());

					((TeradataCatalogUserDefinedFunction)routine).setReturnScalar(newParameter);
					paramBeingEdited = newParameter;
					// setUnchanged runs here and again at the end, so the buttons are disabled and
					// the flag is cleared in both branches.
					setUnchanged();
				}
				else
				{
					paramBeingEdited.setDataType(getSelectedOptionsHandler().getDataTypeDefinition());
					paramBeingEdited.setJavaClassName(getSelectedOptionsHandler().getJavaClassName());					
					routine.setName(routine.getName());
				}

				// The mode and the nullable flag are applied in both branches.
				paramBeingEdited.setMode(paramMode);

				if (displayNullable) paramBeingEdited.setNullable(nullableCheckBox.getSelection());
				setUnchanged();
			}
		});

		cancelButton.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				// Does nothing when nothing changed, and declining the prompt keeps the edits.
				if (containsUncommittedParameterChanges())
				{
					if (!okToLoseAnyUncommittedParameterChanges())
					{
						return;
					}
					// revert back to the original return type
					resetWidgets();
					// All handlers are reset, then the display is reloaded from the routine's
					// return scalar; if the routine has none, the current selection stays.
					setSelectedParameter();
				}

			}
		});
	}

	/**
	 * validate the parameter definition
	 * 
	 * @return true if a type is selected and its options are valid
	 */
	private boolean validateParameterDefinition()
	{
		if (currentOptionsHandler == null)
		{
			MessageDialog.openError(getShell(), Messages.getString("ReturnTypePanel.15"), Messages.getString("ReturnTypePanel.16")); //$NON-NLS-1$
			// Focus goes back to the combo so the user can pick a type right after the error.
			types.setFocus();
			return (false);
		}

		// The cast requires every handler stored in optionsMap to implement
		// IDialogComponentValidator.
		return ((IDialogComponentValidator)currentOptionsHandler).isValid();
	}

	/**
	 * describes the state of the return type definition
	 * 
	 * @return status message of the selected type's options
	 */
	public String returnTypeState()
	{
		// Same message setChanged sends to the status when no type is chosen.
		if (currentOptionsHandler == null) return Messages.getString("JUDFReturnTypePanel.2");  //$NON-NLS-1$
		
		return currentOptionsHandler.isValidOption();
	}

	private OptionsHandler getSelectedOptionsHandler()
	{
		// A type must be selected: with none, getSelectionIndex returns -1, which Combo.getItem
		// rejects with an exception.
		String typeName = types.getItem(types.getSelectionIndex());
		return (optionsMap.get(typeName));
	}

	// inner class to associate an Parameter object with its name for display
	// within the choice dialog; toString() utilizes the
	// associated dbDef for postprocessPredefinedDataTypeString() formatting
	static class ParameterWrapper
	{

		/**
		 * Equality and hashing both delegate to this parameter, so wrappers of the same parameter
		 * are interchangeable as keys.
		 */
		private Parameter parameter;

		private DatabaseDefinition dbDef;

		ParameterWrapper(Parameter parameter, DatabaseDefinition dbDef)
		{
			this.parameter = parameter;
			this.dbDef = dbDef;
		}

		public String toString()
		{
			// A null name becomes empty, so the text then starts with the separating space.
			String name = parameter.getName();
			if (name == null)
			{
				name = ""; //$NON-NLS-1$
			}

			DataType dataType = parameter.getDataType();
			String parameterType = ""; //$NON-NLS-1$
			// Predefined types are formatted by the database definition and then post-processed by
			// the DDL builder; UDTs show their name, and any other type leaves the type part
			// empty.
			if (dataType instanceof PredefinedDataType)
			{
				PredefinedDataType predefinedType = (PredefinedDataType)dataType;
				parameterType = dbDef.getPredefinedDataTypeFormattedName(predefinedType);
				parameterType =
				                                TeradataDdlBuilder.postprocessPredefinedDataTypeString(predefinedType,
				                                                                                             parameterType);
			}
			else if (dataType instanceof UserDefinedType)
			{
				UserDefinedType udt = (UserDefinedType)dataType;
				parameterType = udt.getName();
			}

			// Example: parameter P1 with a user-defined type named T1 gives "P1 T1".
			return (name + " " + parameterType); //$NON-NLS-1$
		}

		Parameter getParameter()
		{
			return (parameter);
		}

		public boolean equals(Object obj)
		{
			if (obj instanceof ParameterWrapper)
			{
				return (parameter.equals(((ParameterWrapper)obj).parameter));
			}
			else
			{
				return (false);
			}
		}

		public int hashCode()
		{
			return parameter.hashCode();
		}
	}

	/**
	 * @return true
	 */
	public boolean isDefinitionComplete(boolean displayMessage)
	{
		// displayMessage is ignored, and the result is the same for every state of the panel.
		return true;
	}

	/**
	 * This method resets the routine object.
	 * 
	 * @param theRoutine
	 */
	public void reset(Routine theRoutine)
	{
		routine = theRoutine;
		
		// The type list is not rebuilt, so the combo keeps the entries that were filtered for the
		// previous routine.
		clearReturnTypeDefinition();
		setSelectedParameter();
	}
	/**
	 * Takes effect only if called before initialize(Routine, ...), where the type list is built.
	 */
	public void useUDTTypes(boolean useUDTTypes) {
		this.useUDTTypes = useUDTTypes;
	}
	protected Combo getTypes() { 
		return types;
	}
	/**
	 * Default does nothing; setSelectedParameter calls it with the loaded parameter as both the
	 * new and the previous entry, and 0 as both indexes.
	 */
	protected void entrySelectedHook(Object selectedEntry, int index, Object previousEntry, int previousIndex) {
		// provides customized processing when an Parameter entry from the 
		// Types combo is selected.
		return;
	}
	protected LinkedHashMap<String, OptionsHandler> getOptionsMap() {
		return (optionsMap);
	}
	protected HashMap<String, ParameterMode> getModeMap() {
		return (modeMap);
	}
	protected List<OptionsHandler> createOptionHandlers(final DatabaseDefinition dbDef,
			                                          final PredefinedDataTypeDefinition type,
			                                          final Composite perTypeOptions,
			                                          final ChangeListener changeListener) {
		// Override point that decides which option handlers a predefined type gets; the default
		// delegates to OptionsHandler.
		return (OptionsHandler.createOptionsHandlers(dbDef, type, perTypeOptions, changeListener));
	}
	protected static TeradataCatalogParameter getTeradataCatalogParameter(Object value) { 
		return (TeradataCatalogParameter)value;
	}

	public final void setSelectedParameter() { 
		// The casts require the routine to be a TeradataCatalogUserDefinedFunction and its return
		// scalar to be a TeradataCatalogParameter; when no return scalar exists, nothing in the
		// display changes.
		paramBeingEdited = (TeradataCatalogParameter)((TeradataCatalogUserDefinedFunction)routine).getReturnScalar();
		if (paramBeingEdited != null)
		{
			selectAndSetupItemType(paramBeingEdited);
			entrySelectedHook(paramBeingEdited,0,paramBeingEdited,0);
			// Runs after the selection so the panel's flag and buttons start clean once loading is
			// done.
			setUnchanged();
			// Recording the loaded index means re-picking the same type is not counted as a
			// change.
			lastIndex = types.getSelectionIndex();
		}
	}

	public final void apply() {
			// Same steps as the Apply button but without validation. The update branch also
			// re-installs the return scalar, and the method ends with setChanged so the dialog and
			// the status see the change.
			if (paramBeingEdited == null)
		{
			TeradataCatalogParameter newParameter = new TeradataCatalogParameter();
			newParameter.setDataType(getSelectedOptionsHandler().getDataTypeDefinition());
			newParameter.setJavaClassName(getSelectedOptionsHandler().getJavaClassName());
			((TeradataCatalogUserDefinedFunction)routine).setReturnScalar(newParameter);
			paramBeingEdited = newParameter;
		}
		else
		{
			paramBeingEdited.setDataType(getSelectedOptionsHandler().getDataTypeDefinition());
			paramBeingEdited.setJavaClassName(getSelectedOptionsHandler().getJavaClassName());
			((TeradataCatalogUserDefinedFunction)routine).setReturnScalar(paramBeingEdited);
			routine.setName(routine.getName());
		}

		paramBeingEdited.setMode(paramMode);

		if (displayNullable) paramBeingEdited.setNullable(nullableCheckBox.getSelection());
		
		// Unlike the Apply button, this marks the panel changed instead of unchanged.
		setChanged();
	}

	public void resetCurrentOptionsHandler() {
		if (currentOptionsHandler != null) {
			currentOptionsHandler.reset();
		}
	}

	public void refreshCurrentOptionsHandler() { 
		if (currentOptionsHandler != null) {
			// Clears the handler's widgets, then refills them from the edited return parameter.
			currentOptionsHandler.reset();
			currentOptionsHandler.applyValues(paramBeingEdited);
		}
	}

	public boolean isCreateDebug()
	{
		return createDebug;
	}

	public void setCreateDebug(boolean createDebug)
	{
		this.createDebug = createDebug;
	}

	public boolean getDebugTracing() {
		boolean trace = false;
		// Stays false when the panel was built without the debug check box.
		if (debugTracingButton != null) {
			trace = debugTracingButton.getSelection();
		}
		return(trace);
	}
}
