/*
 * Parameter editor that narrows the inherited parameter panel when a parameter is selected. It
 * rebuilds the type list to hold only handlers whose Java class matches the parameter's, and
 * rebuilds the mode list according to the parameter's mode. The name field starts disabled and is
 * enabled once an entry is selected. Handlers whose display name starts with PERIOD are hidden,
 * and the panel passes itself as the option filter so only three character sets are offered.
 */
package com.pribedex.datatools.jxsp.panels;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogParameter;
import com.pribedex.datatools.sqldev.dialogs.createroutine.ParametersPanel;
import com.pribedex.datatools.sqldev.dialogs.createtable.ChangeListener;
import com.pribedex.datatools.sqldev.dialogs.createtable.options.CharsetUtils;
import com.pribedex.datatools.sqldev.dialogs.createtable.options.IOptionFilter;
import com.pribedex.datatools.sqldev.dialogs.createtable.options.OptionsHandler;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.modelbase.dbdefinition.PredefinedDataTypeDefinition;
import org.eclipse.datatools.modelbase.sql.datatypes.CharacterSet;
import org.eclipse.datatools.modelbase.sql.routines.ParameterMode;
import org.eclipse.datatools.modelbase.sql.routines.Routine;
import org.eclipse.swt.widgets.Composite;

public final class JXSPEditParameterPanel extends ParametersPanel implements
		IOptionFilter {

	private static final String FILTER_PERIOD = "PERIOD";//$NON-NLS-1$
	private boolean skipModeList = false;
	/**
	 * Pairs of wrapper class name and primitive name. getJavaClassName uses them to compare a
	 * parameter's class with a handler's class in primitive form.
	 */
	private static final String[][] covertTypes = { { "java.lang.Double", "double" }, //$NON-NLS-1$//$NON-NLS-2$
			{ "java.lang.Byte", "byte" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "java.lang.Long", "long" }, //$NON-NLS-1$ //$NON-NLS-2$
			{ "java.lang.Integer", "int" } //$NON-NLS-1$//$NON-NLS-2$

	};

	public JXSPEditParameterPanel(Composite parent, int style,
			Routine routine, String helpName) {
		super(parent, style, routine, helpName);
		this.enableParameterName(false);

	}

	@Override
	protected boolean isValidHandler(String handlerName) {
		if (handlerName.startsWith(FILTER_PERIOD)) {
			return false;
		}
		return super.isValidHandler(handlerName);
	}

	public void listbuttonsOff() {

		// Turn off buttons
		parameterList.buttonsOff();
	}

	protected void entrySelectedHook(Object data, int index, Object oldData,
			int oldIndex) {
		// Type list first, then mode list; both work out the edited parameter from the same data.
		this.filterTypeList(data);
		this.filterModeList(data);

		enableParameterName(true);

	}

	/**
	 * @param data
	 */
	protected void filterTypeList(Object data) {
		TeradataCatalogParameter paramBeingEdited = null;

		if (data instanceof TeradataCatalogParameter) {
			paramBeingEdited = (TeradataCatalogParameter) data;
		} else {
			paramBeingEdited = this.getTeradataCatalogParameter(data);
		}
		this.getTypes().removeAll();

		int i = 0;
		int j = 0;
		int selIndex = 0;
		Set set = this.getOptionsMap().keySet();
		Iterator iter = set.iterator();
		// Walks the option map once, in key set order; the counter i only bounds the loop to the
		// set size. A handler is listed only if it passes isValidHandler and its Java class equals
		// the parameter's mapped class. j counts the entries added, so selIndex is a position in
		// the list, not in the map. If several handlers accept the parameter, the last one wins;
		// if none does, entry 0 is selected.
		while (i < set.size()) {

			OptionsHandler option = this.getOptionsMap().get(
					iter.next());
			if (this.isValidHandler(option.getDisplayName())) {

				// For example, a parameter of java.lang.Integer is compared as int, so handlers
				// declaring int are listed.
				if (getJavaClassName(paramBeingEdited.getJavaClassName())
						.equals(option.getJavaClassName())) {
					this.getTypes().add(option.getDisplayName());

					if (option.handles(paramBeingEdited)) {
						selIndex = j;
					}
					j++;
				}
			}
			i++;
		}

		this.getTypes().select(selIndex);

	}

	/**
	 * @param data
	 */
	protected void filterModeList(Object data) {
		// When set, the mode list keeps whatever it already shows.
		if (skipModeList)
			return;
		TeradataCatalogParameter paramBeingEdited = null;

		if (data instanceof TeradataCatalogParameter) {
			paramBeingEdited = (TeradataCatalogParameter) data;
		} else {
			paramBeingEdited = this.getTeradataCatalogParameter(data);
		}

		this.getParameterModeSelect().removeAll();

		Set set = this.getModeMap().keySet();
		Iterator iter = set.iterator();
		int i = 0;
		int j = 0;
		int selIndex = 0;
		while (i < set.size()) {

			ParameterMode mode = this.getModeMap().get(
					iter.next());

			// An IN parameter gets a list holding only IN, selected at index 0. Any other mode
			// gets every mode except IN, with its own mode selected. For modes IN, OUT and INOUT
			// and a parameter in INOUT, the list is OUT, INOUT and index 1 is selected.
			if (paramBeingEdited.getMode().equals(ParameterMode.IN_LITERAL)
					&& paramBeingEdited.getMode().equals(mode)) {
				this.getParameterModeSelect().add(mode.toString());
				selIndex = 0;
			} else if (!paramBeingEdited.getMode().equals(
					ParameterMode.IN_LITERAL)
					&& !mode.equals(ParameterMode.IN_LITERAL)) {
				this.getParameterModeSelect().add(mode.toString());
				if (paramBeingEdited.getMode().equals(mode)) {
					selIndex = j;
				}
				j++;

			}
			i++;
		}

		this.getParameterModeSelect().select(selIndex);
	}

	protected List<OptionsHandler> createOptionHandlers(
			DatabaseDefinition dbDef,
			PredefinedDataTypeDefinition predefinedDataTypeDef, Composite parent,
			ChangeListener listener) {
		// Passing this as the filter makes the created handlers consult isValidCharcterSet.
		List<OptionsHandler> oh = OptionsHandler.createOptionsHandlers(dbDef,
				predefinedDataTypeDef, parent, listener, this);
		return oh;
	}

	public boolean isValidCharcterSet(CharacterSet set) {
		// Accepts only the default charset name, LATIN and UNICODE.
		if (set.getEncoding().equals(CharsetUtils.DEFAULT_CHARSET_NAME)) {
			return true;
		} else if (set.getEncoding().equals("LATIN")) {
			return true;
		} else if (set.getEncoding().equals("UNICODE")) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the primitive name for a listed wrapper class and the name unchanged otherwise; for
	 * example, java.lang.String stays as it is.
	 */
	private static String getJavaClassName(String className) {

		for (int i = 0; i < covertTypes.length; i++) {
			String[] strType = covertTypes[i];

			if (className.equals(strType[0])) {
				return strType[1];
			}
		}
		return className;
	}

	public void setSkipModeList(boolean skipModeList) {
		this.skipModeList = skipModeList;
	}

}
