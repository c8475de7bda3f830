package com.pribedex.datatools.jxsp.judf.panels;

import com.pribedex.datatools.sqldev.dialogs.createtable.options.OptionsHandler;

import java.util.Iterator;
import java.util.Set;

import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.swt.widgets.Composite;

/**
 * The panel that allows the user to edit parameters for ColumnTypePanel
 */
public final class JUDFEditColumnsPanel extends JUDFColumnsPanel
{

	/**
	 * Boxed-to-primitive pairs. A column whose class is java.lang.Integer then matches handlers
	 * that report int. Only these four wrappers are mapped; any other name is compared unchanged.
	 */
	private static final String[][] covertTypes = new String[][] {
			{ "java.lang.Double", "double" }, // //$NON-NLS-1$ $NON-NLS-2$
			{ "java.lang.Byte", "byte" }, // //$NON-NLS-1$ $NON-NLS-2$
			{ "java.lang.Long", "long" }, // //$NON-NLS-1$ $NON-NLS-2$
			{ "java.lang.Integer", "int" } }; // //$NON-NLS-1$ $NON-NLS-2$

	/**
	 * Types, such as PERIOD, that can be omitted from the datatype choices.
	 */
	private static final String		FILTER_PERIOD				= "PERIOD";									//$NON-NLS-1$	
	
	/**
	 * Constructor
	 * 
	 * @param parent
	 *            Composite the parent of the table
	 * @param style
	 *            int style
	 */

	public JUDFEditColumnsPanel(Composite parent, int style)
	{
		super(parent, style);

		// Rows cannot be added or removed here, and the name field stays disabled until a row is
		// selected.
		listButtonsOff();

		enableParameterName(false);

	}

	protected void entrySelectedHook(Object selectedEntry, int index,
			Object previousEntry, int previousIndex)
	{
		if (selectedEntry != null)
		{
			enableParameterName(true);
		}
		else
		{
			enableParameterName(false);
		}

		// The type list is rebuilt on every selection change, after the name field is enabled or
		// disabled.
		filterTypeList(selectedEntry);

	}

	/*
	 * Used when selecting a ColumnType in the column table. This filters the datatypes in the datatype list in the Type
	 * Details panel to those whose Java class matches the column's.
	 * 
	 * @param selectedEntry - selected item in parameter panel table
	 */
	protected void filterTypeList(Object selectedEntry) {

		Column columnBeingEdited = (Column) selectedEntry;

		// Remove the existing content of the types list
		getTypes().removeAll();

		// index counts only entries actually added, so selectedIndex is a position in the filtered
		// list. For example, handlers double, int(A), int(B) with an Integer column handled by B
		// give the list [A, B] and selectedIndex 1. If no handler matches, entry 0 is selected.
		int index = 0;
		int selectedIndex = 0;
		// iterate over the data types available from the options handlers
		Set<String> keys = getOptionsMap().keySet();
		Iterator it = keys.iterator();
		// A single iterator is advanced keys.size() times, so the options map must not change
		// during the loop.
		for (int i = 0; i < keys.size(); i++) {
			OptionsHandler handler = getOptionsMap().get(it.next());
			// add the data types that match to the dialog list
			if (isValidHandler(handler.getDisplayName())) {
				if (getJavaClassName(getColumn(columnBeingEdited).getJavaClassName()).equals(handler.getJavaClassName())) {
					getTypes().add(handler.getDisplayName());
					if (handler.handles(columnBeingEdited)) {
						selectedIndex = index;
					}
					index++;
				}
			}
		}

		// highlight the data type on the list
		getTypes().select(selectedIndex);

	}

	@Override
	protected boolean isValidHandler(String datatypeName) {
		// Any display name that starts with PERIOD is excluded, not just the exact word.
		if (datatypeName.startsWith(FILTER_PERIOD)) {
			return false;
		}
		return true;
	}

	/**
	 * Maps boxed Java class names such as "java.lang.Integer" to their primitive names such as "int"; other names are
	 * returned unchanged.
	 */
	private static String getJavaClassName(String javaType) {

		for (int i = 0; i < covertTypes.length; i++) {
			String[] defaultType = covertTypes[i];
			if (javaType.equals(defaultType[0]))
				return defaultType[1];
		}
		return javaType;
	}

}
