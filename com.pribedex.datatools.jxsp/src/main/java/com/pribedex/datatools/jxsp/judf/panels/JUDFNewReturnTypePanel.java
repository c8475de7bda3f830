package com.pribedex.datatools.jxsp.judf.panels;

import com.pribedex.datatools.jxsp.IStatus;
import com.pribedex.datatools.sqldev.dialogs.createtable.ChangeListener;
import com.pribedex.datatools.sqldev.dialogs.createtable.options.CharsetUtils;
import com.pribedex.datatools.sqldev.dialogs.createtable.options.IOptionFilter;
import com.pribedex.datatools.sqldev.dialogs.createtable.options.OptionsHandler;

import java.util.List;

import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.modelbase.dbdefinition.PredefinedDataTypeDefinition;
import org.eclipse.datatools.modelbase.sql.datatypes.CharacterSet;
import org.eclipse.datatools.modelbase.sql.routines.Routine;
import org.eclipse.swt.widgets.Composite;

/**
 * Class for the return scalar type panel
 * 
 */
public final class JUDFNewReturnTypePanel extends JUDFReturnTypePanel implements IOptionFilter
{
	/**
	 * Types, such as PERIOD, that can be omitted from the datatype choices.
	 */
	private static final String				FILTER_PERIOD	= "PERIOD"; //$NON-NLS-1$
	
	/**
	 * createDebug is handed straight to the parent; the four-argument constructor passes false.
	 */
	public JUDFNewReturnTypePanel(Composite parent, int style, Routine routine, IStatus status, boolean createDebug)
	{
		super(parent, style, routine, status, createDebug);
	}
	
	public JUDFNewReturnTypePanel(Composite parent, int style, Routine routine, IStatus status)
	{
		super(parent, style, routine, status, false);
	}
	
	@Override
	protected List<OptionsHandler> createOptionHandlers(DatabaseDefinition dbDef, PredefinedDataTypeDefinition type, Composite perTypeOptions, ChangeListener changeListener)
	{

		// The handlers receive this panel as their filter, so isValidCharcterSet limits the
		// character sets they offer.
		return OptionsHandler.createOptionsHandlers(dbDef, type, perTypeOptions, changeListener, (IOptionFilter)this);
	}

	// The filter must only accept Latin, Unicode, or "default" character sets.
	public boolean isValidCharcterSet(CharacterSet charset)
	{

		// Exact, case-sensitive matches; any other encoding, including a lower-case spelling, is
		// rejected. charset and its encoding must be non-null.
		if (charset.getEncoding().equals(CharsetUtils.DEFAULT_CHARSET_NAME)) 
			return true;
		if (charset.getEncoding().equals("LATIN") ) //$NON-NLS-1$
			return true;
		if (charset.getEncoding().equals("UNICODE") ) //$NON-NLS-1$
			return true;
		return false;
	}

	/**
	 * Override the parent class's method so that if the data type is a period, it is not added to the list.
	 */
	@Override
	protected boolean isValidHandler(String datatypeName)
	{
		// Display names starting with PERIOD are dropped before the parent's check; all others are
		// judged by super.
		if (datatypeName.startsWith(FILTER_PERIOD))	return false;
		else return super.isValidHandler(datatypeName);
	}
}
