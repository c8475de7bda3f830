package com.pribedex.datatools.jxsp.judf.panels;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogParameter;
import com.pribedex.datatools.jxsp.IStatus;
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

/**
 * Class for the return scalar type panel
 * 
 */
public final class JUDFEditReturnTypePanel extends JUDFReturnTypePanel implements IOptionFilter
{
	/**
	 * Types, such as PERIOD, that can be omitted from the datatype choices.
	 */
	private static final String				FILTER_PERIOD	= "PERIOD";
	
	/**
	 * Boxed-to-primitive pairs, so a parameter of class java.lang.Double matches handlers
	 * reporting double. Other class names pass through unchanged.
	 */
	private static String[][] covertTypes = new String[][] {
		{ "java.lang.Double", "double" }, //$NON-NLS-1$ $NON-NLS-2$
		{ "java.lang.Byte", "byte" }, //$NON-NLS-1$ $NON-NLS-2$
		{ "java.lang.Long", "long" }, //$NON-NLS-1$ $NON-NLS-2$
		{ "java.lang.Integer", "int" } }; //$NON-NLS-1$ $NON-NLS-2$
	
	public JUDFEditReturnTypePanel(Composite parent, int style, Routine routine, IStatus status)
	{
		// Passes false in the position that JUDFNewReturnTypePanel names createDebug.
		super(parent, style, routine, status, false);
	}
	
	protected void entrySelectedHook(Object selectedEntry, int index,
			Object previousEntry, int previousIndex)
	{
		// Each selection rebuilds only the type list; the mode list is left as is.
		filterTypeList(selectedEntry);
		
	}
	
	/**
	 * Used when selecting a parameterized item in the parameters table. 
	 * This filters the datatypes that appear in the Type Details panel.  It also highlights the option that matches
	 * the datatype on the parameter
	 * 
	 * @param selectedEntry - selected item in parameter panel table
	 */

	protected void filterTypeList(Object selectedEntry)
	{
		TeradataCatalogParameter paramBeingEdited = getTeradataCatalogParameter(selectedEntry);
		
		// Remove the existing content of the types list
		getTypes().removeAll();
		
		// keep track of the list entry number and which one matches
		int index = 0, selectedIndex = 0;

		// iterate over the data types available from the options handlers
		Set<String> keys = getOptionsMap().keySet();
		// A single iterator is advanced keys.size() times, so the options map must not change
		// during the loop. Positions count only added entries, and entry 0 is selected when no
		// handler claims the parameter.
		Iterator it = keys.iterator();
		for (int i = 0; i < keys.size(); i++)
		{
			OptionsHandler handler = getOptionsMap().get(
					(String) it.next());
			// add the data types that match to the dialog list
			if (isValidHandler(handler.getDisplayName())) {
				if (getJavaClassName(paramBeingEdited.getJavaClassName()).equals(handler.getJavaClassName())){
					getTypes().add(handler.getDisplayName());
					if (handler.handles(paramBeingEdited))
					{
						selectedIndex = index;
					}
					index++;
				}
			}
		}
		
		// highlight the data type on the list
		getTypes().select(selectedIndex);	
	
	} 

	/*
	 * Filter the parameter mode so that signature mode does not show disallowed modes
	 */
	protected void filterModeList(Object selectedEntry)
	{

		TeradataCatalogParameter paramBeingEdited = getTeradataCatalogParameter(selectedEntry);

		Set<String> keys = getModeMap().keySet();
		Iterator it = keys.iterator();
		int index = 0, matchIndex = 0;
		// The same rule as the type list applies: one iterator advanced keys.size() times over an
		// unchanging map.
		for (int i = 0; i < keys.size(); i++)
		{
			ParameterMode mode = getModeMap().get((String) it.next());

			// This condition reduces to: neither the parameter's mode nor the candidate mode is
			// IN_LITERAL. An IN_LITERAL parameter therefore counts no modes.
			if ((!paramBeingEdited.getMode().equals(ParameterMode.IN_LITERAL) || !paramBeingEdited
					.getMode().equals(mode))
					&& !paramBeingEdited.getMode().equals(ParameterMode.IN_LITERAL)
					&& !mode.equals(ParameterMode.IN_LITERAL))
			{
				if (paramBeingEdited.getMode().equals(mode))
				{
					matchIndex = index;
				}
				index++;
			}
		}
	}
	
	@Override
	protected List<OptionsHandler> createOptionHandlers(DatabaseDefinition dbDef, PredefinedDataTypeDefinition type, Composite perTypeOptions, ChangeListener changeListener)
	{

		// The handlers receive this panel as their filter, so isValidCharcterSet decides which
		// character sets they offer.
		return OptionsHandler.createOptionsHandlers(dbDef, type, perTypeOptions, changeListener, (IOptionFilter) this);
	}

	// The filter must only accept Latin, Unicode, or "default" character sets.
	public boolean isValidCharcterSet(CharacterSet charset)
	{

		// Exact, case-sensitive matches only; charset and its encoding must be non-null.
		if (charset.getEncoding().equals(CharsetUtils.DEFAULT_CHARSET_NAME)) return true;
		if (charset.getEncoding().equals("LATIN")) return true;
		if (charset.getEncoding().equals("UNICODE")) return true;
		return false;
	}
	
	private static String getJavaClassName(String javaType)
	{
		for (int i = 0; i < covertTypes.length; i++)
		{
			String[] defaultType = covertTypes[i];
			if (javaType.equals(defaultType[0])) return defaultType[1];
		}
		return javaType;
	}
	
	/**
	 * Override the parent class's method so that if the data type is a period, it is not added to the list.
	 */
	@Override
	protected boolean isValidHandler(String datatypeName)
	{
		// The PERIOD prefix check runs first; other names fall back to the parent's rule.
		if (datatypeName.startsWith(FILTER_PERIOD))	return false;
		else return super.isValidHandler(datatypeName);
	}

	/* Marks this panel as changed. */
	public void update()
	{
		// Only marks the panel as changed; nothing is recomputed.
		this.setChanged();
		
	}

}
