package com.pribedex.datatools.sqldev.dialogs.createtable.options;

import com.pribedex.datatools.sqldev.dialogs.createtable.ChangeListener;
import com.pribedex.datatools.sqldev.dialogs.createtable.IDialogComponentValidator;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.modelbase.dbdefinition.PredefinedDataTypeDefinition;
import org.eclipse.datatools.modelbase.sql.datatypes.BinaryStringDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.CharacterSet;
import org.eclipse.datatools.modelbase.sql.datatypes.CharacterStringDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.DataType;
import org.eclipse.datatools.modelbase.sql.datatypes.ExactNumericDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.IntervalDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.NumericalDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.PredefinedDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.PrimitiveType;
import org.eclipse.datatools.modelbase.sql.datatypes.TimeDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.UserDefinedType;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.schema.TypedElement;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * The options of one data type a dialog offers (length, precision, scale, character set, or the
 * user-defined type to use), with the panel that edits them. Panels are stacked in a parent with
 * a FormLayout and shown one at a time. A change the user makes is reported to the change
 * listener; changes made through applyValues or reset are not.
 */
public abstract class OptionsHandler implements IDialogComponentValidator {

	/** Where Teradata keeps user-defined types. */
	private static final String UDT_DATABASE = "SYSUDTLIB"; //$NON-NLS-1$

	private final Composite panel;
	private final ChangeListener changeListener;
	private boolean changed;
	private boolean applying;

	protected OptionsHandler(Composite parent, ChangeListener changeListener) {
		this.changeListener = changeListener;
		panel = new Composite(parent, SWT.NONE);
		panel.setLayout(new GridLayout(2, false));
		FormData data = new FormData();
		data.left = new FormAttachment(0);
		data.top = new FormAttachment(0);
		data.right = new FormAttachment(100);
		panel.setLayoutData(data);
	}

	public static List<OptionsHandler> createOptionsHandlers(DatabaseDefinition dbDef, PredefinedDataTypeDefinition type,
			Composite parent, ChangeListener changeListener) {
		return createOptionsHandlers(dbDef, type, parent, changeListener, null);
	}

	/**
	 * @param filter limits the character sets offered; null offers all
	 * @return the handler of the predefined type (one per type)
	 */
	public static List<OptionsHandler> createOptionsHandlers(DatabaseDefinition dbDef, PredefinedDataTypeDefinition type,
			Composite parent, ChangeListener changeListener, IOptionFilter filter) {
		List<OptionsHandler> handlers = new ArrayList<OptionsHandler>();
		handlers.add(new PredefinedTypeHandler(dbDef, type, parent, changeListener, filter));
		return handlers;
	}

	/**
	 * @param schema any catalog object of the database whose user-defined types are offered
	 * @return the handler that picks one of the database's user-defined types; null when the
	 *         database has none
	 */
	public static OptionsHandler createUdtHandler(ICatalogObject schema, Composite parent, ChangeListener changeListener) {
		List<UserDefinedType> types = new ArrayList<UserDefinedType>();
		Database database = schema.getCatalogDatabase();
		if (database != null) {
			for (Object o : database.getSchemas()) {
				if (UDT_DATABASE.equalsIgnoreCase(((Schema) o).getName())) {
					types.addAll(((Schema) o).getUserDefinedTypes());
				}
			}
		}
		return types.isEmpty() ? null : new UdtHandler(types, parent, changeListener);
	}

	/** @return the name the type is offered under */
	public abstract String getDisplayName();

	/** @return the Java class a value of the type maps to */
	public abstract String getJavaClassName();

	/** @return a new data type with the options the panel holds */
	public abstract DataType getDataTypeDefinition();

	/** @return true when the element's data type is of this handler's type */
	public abstract boolean handles(TypedElement element);

	/** Shows the options of the element's data type in the panel. */
	public void applyValues(TypedElement element) {
		applying = true;
		try {
			show(element == null ? null : element.getDataType());
		} finally {
			applying = false;
		}
		changed = false;
	}

	/** Puts the panel back to the type's defaults. */
	public void reset() {
		applying = true;
		try {
			show(null);
		} finally {
			applying = false;
		}
		changed = false;
	}

	/** @param dataType the values to show; null for the defaults */
	protected abstract void show(DataType dataType);

	/** @return null when the options are valid, else the message that says why not */
	public abstract String isValidOption();

	/** Reports what is wrong with the options to the user. */
	public boolean isValid() {
		String message = isValidOption();
		if (message != null) {
			MessageDialog.openError(panel.getShell(), Messages.OptionsHandler_0, message);
		}
		return message == null;
	}

	/** @return true when the user changed an option since the last applyValues or reset */
	public boolean containsChanges() {
		return changed;
	}

	public Composite getOptionsPanel() {
		return panel;
	}

	protected Text addText(String label) {
		new Label(panel, SWT.NONE).setText(label);
		Text text = new Text(panel, SWT.BORDER);
		GridData data = new GridData();
		data.widthHint = 80;
		text.setLayoutData(data);
		text.addModifyListener(e -> changed());
		return text;
	}

	protected Combo addCombo(String label, List<String> items) {
		new Label(panel, SWT.NONE).setText(label);
		Combo combo = new Combo(panel, SWT.READ_ONLY);
		combo.setItems(items.toArray(new String[items.size()]));
		combo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		combo.addModifyListener(e -> changed());
		return combo;
	}

	private void changed() {
		if (!applying) {
			changed = true;
			changeListener.valueChanged(this);
		}
	}

	/** @return the whole number in the text when it lies in min..max, else null */
	protected static Integer number(Text text, int min, int max) {
		try {
			int n = Integer.parseInt(text.getText().trim());
			return n >= min && n <= max ? Integer.valueOf(n) : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** A predefined type of the database definition. */
	private static final class PredefinedTypeHandler extends OptionsHandler {

		private final DatabaseDefinition dbDef;
		private final PredefinedDataTypeDefinition definition;
		private final List<String> charsets = new ArrayList<String>();
		private Text length;
		private Text precision;
		private Text scale;
		private Combo charset;

		PredefinedTypeHandler(DatabaseDefinition dbDef, PredefinedDataTypeDefinition definition, Composite parent,
				ChangeListener changeListener, IOptionFilter filter) {
			super(parent, changeListener);
			this.dbDef = dbDef;
			this.definition = definition;
			if (definition.isLengthSupported()) {
				length = addText(Messages.OptionsHandler_1);
			}
			if (definition.isPrecisionSupported()) {
				precision = addText(Messages.OptionsHandler_2);
			}
			if (definition.isScaleSupported()) {
				scale = addText(Messages.OptionsHandler_3);
			}
			if (isCharacter(definition.getPrimitiveType())) {
				for (String name : CharsetUtils.CHARSET_NAMES) {
					if (filter == null || filter.isValidCharcterSet(CharsetUtils.create(name))) {
						charsets.add(name);
					}
				}
				charset = addCombo(Messages.OptionsHandler_4, charsets);
			}
			reset();
		}

		private static boolean isCharacter(PrimitiveType type) {
			return type == PrimitiveType.CHARACTER_LITERAL || type == PrimitiveType.CHARACTER_VARYING_LITERAL
					|| type == PrimitiveType.CHARACTER_LARGE_OBJECT_LITERAL;
		}

		/** The name that spells the standard type (CHARACTER VARYING), else the first (BYTEINT). */
		@Override
		public String getDisplayName() {
			String standard = definition.getPrimitiveType().getName().replace('_', ' ');
			for (Object name : definition.getName()) {
				if (standard.equalsIgnoreCase((String) name)) {
					return (String) name;
				}
			}
			return definition.getName().isEmpty() ? standard : (String) definition.getName().get(0);
		}

		@Override
		public String getJavaClassName() {
			return definition.getJavaClassName();
		}

		@Override
		public DataType getDataTypeDefinition() {
			PredefinedDataType type = dbDef.getPredefinedDataType(definition);
			Integer n = length == null ? null : number(length, 1, definition.getMaximumLength());
			if (n != null && type instanceof CharacterStringDataType) {
				((CharacterStringDataType) type).setLength(n);
			} else if (n != null && type instanceof BinaryStringDataType) {
				((BinaryStringDataType) type).setLength(n);
			}
			n = precision == null ? null : number(precision, 0, definition.getMaximumPrecision());
			if (n != null && type instanceof NumericalDataType) {
				((NumericalDataType) type).setPrecision(n);
			} else if (n != null && type instanceof TimeDataType) {
				((TimeDataType) type).setFractionalSecondsPrecision(n);
			} else if (n != null && type instanceof IntervalDataType) {
				((IntervalDataType) type).setLeadingFieldPrecision(n);
			}
			n = scale == null ? null : number(scale, 0, definition.getMaximumScale());
			if (n != null && type instanceof ExactNumericDataType) {
				((ExactNumericDataType) type).setScale(n);
			}
			if (charset != null && type instanceof CharacterStringDataType && charset.getSelectionIndex() >= 0) {
				((CharacterStringDataType) type).setCharacterSet(CharsetUtils.getCharacterSet(charset.getText()));
			}
			return type;
		}

		@Override
		public boolean handles(TypedElement element) {
			DataType type = element == null ? null : element.getDataType();
			if (!(type instanceof PredefinedDataType)
					|| ((PredefinedDataType) type).getPrimitiveType() != definition.getPrimitiveType()) {
				return false;
			}
			String name = type.getName();
			if (name == null || name.length() == 0) {
				return true;
			}
			for (Object n : definition.getName()) {
				if (name.equalsIgnoreCase((String) n)) {
					return true;
				}
			}
			return false;
		}

		@Override
		protected void show(DataType type) {
			if (length != null) {
				int n = definition.getDefaultLength();
				if (type instanceof CharacterStringDataType) {
					n = ((CharacterStringDataType) type).getLength();
				} else if (type instanceof BinaryStringDataType) {
					n = ((BinaryStringDataType) type).getLength();
				}
				length.setText(Integer.toString(n));
			}
			if (precision != null) {
				int n = definition.getDefaultPrecision();
				if (type instanceof NumericalDataType) {
					n = ((NumericalDataType) type).getPrecision();
				} else if (type instanceof TimeDataType) {
					n = ((TimeDataType) type).getFractionalSecondsPrecision();
				} else if (type instanceof IntervalDataType) {
					n = ((IntervalDataType) type).getLeadingFieldPrecision();
				}
				precision.setText(Integer.toString(n));
			}
			if (scale != null) {
				scale.setText(Integer.toString(type instanceof ExactNumericDataType ? ((ExactNumericDataType) type).getScale()
						: definition.getDefaultScale()));
			}
			if (charset != null) {
				CharacterSet set = type instanceof CharacterStringDataType ? ((CharacterStringDataType) type).getCharacterSet() : null;
				int index = set == null ? 0 : Math.max(0, charsets.indexOf(set.getEncoding()));
				if (index < charsets.size()) {
					charset.select(index);
				}
			}
		}

		@Override
		public String isValidOption() {
			if (length != null && number(length, 1, definition.getMaximumLength()) == null) {
				return MessageFormat.format(Messages.OptionsHandler_5, 1, definition.getMaximumLength());
			}
			if (precision != null && number(precision, 0, definition.getMaximumPrecision()) == null) {
				return MessageFormat.format(Messages.OptionsHandler_6, 0, definition.getMaximumPrecision());
			}
			if (scale != null) {
				Integer p = precision == null ? null : number(precision, 0, definition.getMaximumPrecision());
				int max = p == null ? definition.getMaximumScale() : Math.min(p, definition.getMaximumScale());
				if (number(scale, 0, max) == null) {
					return MessageFormat.format(Messages.OptionsHandler_7, 0, max);
				}
			}
			if (charset != null && charset.getSelectionIndex() < 0) {
				return Messages.OptionsHandler_8;
			}
			return null;
		}
	}

	/** One of the user-defined types of the database. */
	private static final class UdtHandler extends OptionsHandler {

		private final List<UserDefinedType> types;
		private final Combo combo;

		UdtHandler(List<UserDefinedType> types, Composite parent, ChangeListener changeListener) {
			super(parent, changeListener);
			this.types = types;
			List<String> names = new ArrayList<String>();
			for (UserDefinedType type : types) {
				names.add(type.getName());
			}
			combo = addCombo(Messages.OptionsHandler_9, names);
			reset();
		}

		@Override
		public String getDisplayName() {
			return Messages.OptionsHandler_10;
		}

		@Override
		public String getJavaClassName() {
			return "java.sql.Struct"; //$NON-NLS-1$
		}

		@Override
		public DataType getDataTypeDefinition() {
			int index = combo.getSelectionIndex();
			return index < 0 ? null : types.get(index);
		}

		@Override
		public boolean handles(TypedElement element) {
			return element != null && types.contains(element.getDataType());
		}

		@Override
		protected void show(DataType type) {
			int index = types.indexOf(type);
			if (index >= 0) {
				combo.select(index);
			} else {
				combo.deselectAll();
			}
		}

		@Override
		public String isValidOption() {
			return combo.getSelectionIndex() < 0 ? Messages.OptionsHandler_11 : null;
		}
	}
}
