/*
 * Edits a routine's parameters in place: a reorderable list of the routine's parameters sits
 * beside a form with the name, data type, per-type options and mode. initialize builds one options
 * handler per offered type, and reset then lists the parameters. Selecting an entry loads it into
 * the form through show. Apply validates the form and writes it into the selected parameter, or
 * into a new one that it adds to the routine. A filling flag keeps the form's own listeners quiet
 * while show writes to it, so changed marks only user edits. Selecting another entry asks before
 * such edits are dropped, and every change to the routine is reported to its listeners and to the
 * dialog.
 */
package com.pribedex.datatools.sqldev.dialogs.createroutine;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogParameter;
import com.pribedex.datatools.sqldev.dialogs.createtable.ChangeListener;
import com.pribedex.datatools.sqldev.dialogs.createtable.options.OptionsHandler;
import com.pribedex.datatools.sqldev.dialogs.util.OrderableList;
import com.pribedex.datatools.sqldev.dialogs.util.OrderableListListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.modelbase.dbdefinition.PredefinedDataTypeDefinition;
import org.eclipse.datatools.modelbase.sql.datatypes.DataType;
import org.eclipse.datatools.modelbase.sql.datatypes.PredefinedDataType;
import org.eclipse.datatools.modelbase.sql.routines.Parameter;
import org.eclipse.datatools.modelbase.sql.routines.ParameterMode;
import org.eclipse.datatools.modelbase.sql.routines.Routine;
import org.eclipse.emf.common.notify.impl.NotificationImpl;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Edits the parameters of a routine: the list of parameters on the left, and the name, data type
 * (with the options of the type) and mode of the selected or new parameter on the right. Apply
 * adds a new parameter to the routine or changes the selected one in place.
 */
public class ParametersPanel extends Composite implements ICreateRoutineElement {

	/** The parameters in list order; each entry wraps one parameter of the routine. */
	protected OrderableList parameterList;

	/**
	 * Replaced by reset; list indexes match its parameter order because reset builds the entries
	 * from it in order.
	 */
	private Routine routine;
	private DatabaseDefinition dbDef;
	private ICreateRoutineDialog dialog;
	private boolean useUDTTypes = true;

	/**
	 * Maps display name to handler in insertion order, which is the order show() lists the types;
	 * a second handler with the same name replaces the first.
	 */
	private final LinkedHashMap<String, OptionsHandler> optionsMap = new LinkedHashMap<String, OptionsHandler>();
	/**
	 * Filled once in the constructor from every ParameterMode literal, keyed by its toString().
	 */
	private final LinkedHashMap<String, ParameterMode> modeMap = new LinkedHashMap<String, ParameterMode>();

	private Label nameLabel;
	private Text parameterName;
	private Combo types;
	private Combo parameterModeSelect;
	private Composite perTypeOptions;
	private Button applyButton;
	private Button cancelButton;

	/**
	 * The handler whose options panel is visible; null when no type is selected.
	 */
	private OptionsHandler currentOptionsHandler;
	/** Null while the fields describe a new parameter. */
	private TeradataCatalogParameter parameterBeingEdited;
	/**
	 * True after a user edit of the name, type or mode that neither apply nor show has cleared
	 * yet.
	 */
	private boolean changed;
	/**
	 * True only while show() writes the form, so the widgets' listeners do not count that as an
	 * edit.
	 */
	private boolean filling;

	/**
	 * @param helpName the help context suffix of the page; the page assigns the context
	 */
	public ParametersPanel(Composite parent, int style, Routine routine, String helpName) {
		super(parent, style);
		this.routine = routine;
		GridLayout layout = new GridLayout(2, false);
		setLayout(layout);

		parameterList = new OrderableList(this, SWT.BORDER, Messages.ParametersPanel_0);
		GridData listData = new GridData(SWT.BEGINNING, SWT.FILL, false, true);
		listData.widthHint = 240;
		parameterList.setLayoutData(listData);
		parameterList.setListTooltip(Messages.ParametersPanel_1);
		parameterList.setOrderableListListener(new OrderableListListener() {
			public boolean entrySelected(Object selectedEntry, int index, Object previousEntry, int previousIndex) {
				// Returning false keeps the previous entry selected when the user declines to drop
				// unapplied edits.
				if (!okToLoseChanges()) {
					return false;
				}
				show(getTeradataCatalogParameter(selectedEntry));
				entrySelectedHook(selectedEntry, index, previousEntry, previousIndex);
				return true;
			}

			public boolean newSelected() {
				if (!okToLoseChanges()) {
					return false;
				}
				show(null);
				parameterName.setFocus();
				return true;
			}

			public boolean removeSelected(Object selectedEntry, int index) {
				// Removes the parameter without asking about pending edits; the form is then
				// cleared to describe a new parameter.
				ParametersPanel.this.routine.getParameters().remove(getTeradataCatalogParameter(selectedEntry));
				show(null);
				routineChanged();
				return true;
			}

			public boolean moveUpSelected(Object selectedEntry, int index) {
				// EList.move takes the new position first, so the parameter at index moves to
				// index - 1.
				ParametersPanel.this.routine.getParameters().move(index - 1, index);
				routineChanged();
				return true;
			}

			public boolean moveDownSelected(Object selectedEntry, int index) {
				// Moves the parameter at index to index + 1.
				ParametersPanel.this.routine.getParameters().move(index + 1, index);
				routineChanged();
				return true;
			}
		});

		Group main = new Group(this, SWT.NONE);
		main.setText(Messages.ParametersPanel_2);
		main.setLayout(new GridLayout(2, false));
		main.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		nameLabel = new Label(main, SWT.NONE);
		nameLabel.setText(Messages.ParametersPanel_3);
		parameterName = new Text(main, SWT.BORDER);
		parameterName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// setText from show() also fires this listener; setChanged ignores it while filling.
		parameterName.addModifyListener(e -> setChanged());

		new Label(main, SWT.NONE).setText(Messages.ParametersPanel_4);
		types = new Combo(main, SWT.BORDER | SWT.READ_ONLY);
		types.setVisibleItemCount(8);
		types.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		types.addListener(SWT.Selection, e -> {
			// The combo only ever holds keys of optionsMap, so this lookup finds a handler.
			showOptions(optionsMap.get(types.getText()));
			setChanged();
		});

		new Label(main, SWT.NONE).setText(Messages.ParametersPanel_5);
		parameterModeSelect = new Combo(main, SWT.BORDER | SWT.READ_ONLY);
		parameterModeSelect.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		parameterModeSelect.addListener(SWT.Selection, e -> setChanged());

		Group options = new Group(main, SWT.NONE);
		options.setText(Messages.ParametersPanel_6);
		options.setLayout(new GridLayout());
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.horizontalSpan = 2;
		options.setLayoutData(data);
		perTypeOptions = new Composite(options, SWT.NONE);
		perTypeOptions.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		perTypeOptions.setLayout(new FormLayout());

		Composite buttons = new Composite(main, SWT.NONE);
		buttons.setLayout(new GridLayout(2, true));
		data = new GridData(SWT.CENTER, SWT.CENTER, false, false);
		data.horizontalSpan = 2;
		buttons.setLayoutData(data);
		applyButton = new Button(buttons, SWT.PUSH);
		applyButton.setText(Messages.ParametersPanel_7);
		applyButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		applyButton.addListener(SWT.Selection, e -> apply());
		cancelButton = new Button(buttons, SWT.PUSH);
		cancelButton.setText(Messages.ParametersPanel_8);
		cancelButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		cancelButton.addListener(SWT.Selection, e -> {
			// Reloads the edited parameter, dropping the form's edits, or clears the form when a
			// new parameter was being described; the hook gets the bare parameter, index 0 and no
			// previous entry.
			show(parameterBeingEdited);
			if (parameterBeingEdited != null) {
				entrySelectedHook(parameterBeingEdited, 0, null, 0);
			}
		});

		for (Object mode : ParameterMode.VALUES) {
			modeMap.put(mode.toString(), (ParameterMode) mode);
		}
	}

	/**
	 * Fills the type list from the database definition (and its user-defined types unless
	 * turned off) and shows the routine's parameters.
	 */
	public void initialize(Routine theRoutine, DatabaseDefinition theDbDef, ICreateRoutineDialog theDialog) {
		dbDef = theDbDef;
		dialog = theDialog;
		// One listener serves every options panel, so option edits mark the form changed like the
		// other fields do.
		ChangeListener listener = source -> setChanged();
		for (Iterator<?> it = dbDef.getPredefinedDataTypes(); it.hasNext();) {
			List<OptionsHandler> handlers = createOptionHandlers(dbDef, (PredefinedDataTypeDefinition) it.next(), perTypeOptions, listener);
			// A null result adds no type.
			if (handlers != null) {
				for (OptionsHandler handler : handlers) {
					addOptionHandler(handler);
				}
			}
		}
		// User-defined types are offered only when enabled, when the definition supports them, and
		// when the routine's schema is a catalog object.
		if (useUDTTypes && dbDef.supportsUserDefinedType() && theRoutine.getSchema() instanceof ICatalogObject) {
			OptionsHandler udt = OptionsHandler.createUdtHandler((ICatalogObject) theRoutine.getSchema(), perTypeOptions, listener);
			if (udt != null) {
				addOptionHandler(udt);
			}
		}
		// reset calls show(), which fills the type combo from optionsMap, so the handlers must be
		// in place first.
		reset(theRoutine);
	}

	private void addOptionHandler(OptionsHandler handler) {
		// Every panel starts hidden; showOptions makes only the selected type's panel visible.
		handler.getOptionsPanel().setVisible(false);
		String name = handler.getDisplayName();
		// Subclasses can drop types through isValidHandler; a dropped type gets no map entry and
		// so never appears once show() rebuilds the combo.
		if (isValidHandler(name)) {
			types.add(name);
			optionsMap.put(name, handler);
		}
	}

	/** Shows the parameters of another routine; nothing is selected afterwards. */
	public void reset(Routine theRoutine) {
		routine = theRoutine;
		List<ParameterEntry> entries = new ArrayList<ParameterEntry>();
		// The entries wrap the routine's own parameter objects, so apply changes them in place.
		for (Object parameter : routine.getParameters()) {
			entries.add(new ParameterEntry((Parameter) parameter));
		}
		parameterList.setListItems(entries);
		// Clears the form and the changed flag.
		show(null);
	}

	public void setActiveState(boolean isActivated) {
	}

	/** @return true when the routine has no parameter left half edited */
	public boolean isDefinitionComplete(boolean displayMessage) {
		// Only the form's changed flag counts; unapplied edits inside an options panel do not.
		return !changed;
	}

	/** Only affects a type list built after the call. */
	public void useUDTTypes(boolean useUDTTypes) {
		// initialize reads this flag, so it must be set before initialize to matter.
		this.useUDTTypes = useUDTTypes;
	}

	public void setNameLabel(String label) {
		nameLabel.setText(label);
	}

	public void enableParameterName(boolean enable) {
		parameterName.setEnabled(enable);
	}

	/** @return true to offer the data type of this display name */
	protected boolean isValidHandler(String handlerName) {
		return true;
	}

	/** Called after a listed parameter was shown in the fields. */
	protected void entrySelectedHook(Object selectedEntry, int index, Object previousEntry, int previousIndex) {
	}

	protected List<OptionsHandler> createOptionHandlers(DatabaseDefinition dbDef, PredefinedDataTypeDefinition type,
			Composite parent, ChangeListener listener) {
		return OptionsHandler.createOptionsHandlers(dbDef, type, parent, listener);
	}

	/** @return the parameter of a list entry */
	protected TeradataCatalogParameter getTeradataCatalogParameter(Object entry) {
		// Accepts a list entry or a bare parameter, which the cancel button passes to
		// entrySelectedHook; either way it must be a TeradataCatalogParameter.
		return (TeradataCatalogParameter) (entry instanceof ParameterEntry ? ((ParameterEntry) entry).parameter : entry);
	}

	public Combo getTypes() {
		return types;
	}

	/** Display name to handler, for every offered type. */
	protected LinkedHashMap<String, OptionsHandler> getOptionsMap() {
		return optionsMap;
	}

	public Combo getParameterModeSelect() {
		return parameterModeSelect;
	}

	/** Mode name (as the mode combo shows it) to mode. */
	protected LinkedHashMap<String, ParameterMode> getModeMap() {
		return modeMap;
	}

	private void show(TeradataCatalogParameter parameter) {
		// The finally block resets filling even if a handler throws; otherwise every later edit
		// would be ignored.
		filling = true;
		try {
			parameterBeingEdited = parameter;
			parameterName.setText(parameter == null || parameter.getName() == null ? "" : parameter.getName()); //$NON-NLS-1$
			// Rebuilding the items also clears the old type selection, so a parameter that no
			// handler takes shows no type.
			types.setItems(optionsMap.keySet().toArray(new String[optionsMap.size()]));
			parameterModeSelect.setItems(modeMap.keySet().toArray(new String[modeMap.size()]));
			OptionsHandler found = null;
			for (OptionsHandler handler : optionsMap.values()) {
				// Every handler is reset, but only the first one in type-list order that handles
				// the parameter fills its options from it.
				handler.reset();
				if (found == null && parameter != null && handler.handles(parameter)) {
					found = handler;
				}
			}
			showOptions(found);
			if (found != null) {
				types.select(types.indexOf(found.getDisplayName()));
				found.applyValues(parameter);
			}
			// A new parameter defaults to IN.
			ParameterMode mode = parameter == null ? ParameterMode.IN_LITERAL : parameter.getMode();
			parameterModeSelect.select(parameterModeSelect.indexOf(mode.toString()));
		} finally {
			filling = false;
		}
		// Set after filling ends, so the form counts as unedited whatever the listeners did.
		changed = false;
	}

	private void showOptions(OptionsHandler handler) {
		if (currentOptionsHandler != null) {
			currentOptionsHandler.getOptionsPanel().setVisible(false);
		}
		currentOptionsHandler = handler;
		if (handler != null) {
			handler.getOptionsPanel().setVisible(true);
		}
		perTypeOptions.layout(true, true);
	}

	private void setChanged() {
		// Ignored while show() fills the form and before initialize has supplied a dialog.
		if (filling || dialog == null) {
			return;
		}
		changed = true;
		dialog.setChanged();
	}

	private boolean okToLoseChanges() {
		// && binds before ||, so edits are pending if the form changed, or if a handler is shown
		// and has changes of its own.
		boolean pending = changed || currentOptionsHandler != null && currentOptionsHandler.containsChanges();
		return !pending || MessageDialog.openQuestion(getShell(), Messages.ParametersPanel_9, Messages.ParametersPanel_10);
	}

	/** Checks the fields and adds the new parameter to the routine or changes the edited one. */
	private void apply() {
		String name = parameterName.getText().trim();
		String error = null;
		// The checks run in order and the first failure wins: an empty or invalid name, then no
		// type, then a name already used by another parameter.
		if (name.length() == 0 || !dialog.getNameValidator().isValidQuotedName(name)) {
			error = Messages.ParametersPanel_11;
		} else if (currentOptionsHandler == null) {
			error = Messages.ParametersPanel_12;
		} else {
			for (Object each : routine.getParameters()) {
				// The comparison ignores case and skips the edited parameter itself: with Amount
				// listed, a new AMOUNT is refused, but renaming Amount to AMOUNT is allowed.
				if (each != parameterBeingEdited && name.equalsIgnoreCase(((Parameter) each).getName())) {
					error = Messages.ParametersPanel_13;
				}
			}
		}
		if (error != null) {
			MessageDialog.openError(getShell(), Messages.ParametersPanel_14, error);
			return;
		}
		// Options the handler rejects stop apply without any message from this panel.
		if (!currentOptionsHandler.isValid()) {
			return;
		}
		TeradataCatalogParameter parameter = parameterBeingEdited;
		if (parameter == null) {
			parameter = new TeradataCatalogParameter();
		}
		parameter.setName(name);
		// Read before setDataType, while handles() still sees the parameter's old type, so a Java
		// class name survives only if the current handler also handles that old type.
		boolean keepJavaClass = parameter.getJavaClassName() != null && currentOptionsHandler.handles(parameter);
		parameter.setDataType(currentOptionsHandler.getDataTypeDefinition());
		// A parameter read from Java source keeps the class of its Java argument while its type stays.
		if (!keepJavaClass) {
			parameter.setJavaClassName(currentOptionsHandler.getJavaClassName());
		}
		// Null if no mode is selected; IN is stored then.
		ParameterMode mode = modeMap.get(parameterModeSelect.getText());
		parameter.setMode(mode == null ? ParameterMode.IN_LITERAL : mode);
		if (parameterBeingEdited == null) {
			routine.getParameters().add(parameter);
			parameterList.addListItem(new ParameterEntry(parameter));
		} else {
			// The entry already wraps this parameter, so only its text needs refreshing.
			parameterList.updateDisplay();
		}
		// A further Apply now changes this parameter instead of adding another.
		parameterBeingEdited = parameter;
		changed = false;
		routineChanged();
	}

	/** Tells the routine's listeners and the dialog that a parameter changed. */
	private void routineChanged() {
		// Sent to the routine's adapters through eNotify; the dialog, if set, is marked changed as
		// well.
		routine.eNotify(new NotificationImpl(-1, 1, 2));
		if (dialog != null) {
			dialog.setChanged();
		}
	}

	/** A list entry: shows the parameter's mode, name and type. */
	private final class ParameterEntry {
		private final Parameter parameter;

		ParameterEntry(Parameter parameter) {
			this.parameter = parameter;
		}

		@Override
		public String toString() {
			DataType type = parameter.getDataType();
			String typeName = type == null ? "" : type.getName(); //$NON-NLS-1$
			// Predefined types use the definition's formatted name once a definition is set; other
			// types use their plain name, and no type gives an empty string.
			if (type instanceof PredefinedDataType && dbDef != null) {
				typeName = dbDef.getPredefinedDataTypeFormattedName((PredefinedDataType) type);
			}
			// Mode, name and type are joined by single spaces.
			return parameter.getMode() + " " + parameter.getName() + " " + typeName; //$NON-NLS-1$ //$NON-NLS-2$
		}
	}
}
