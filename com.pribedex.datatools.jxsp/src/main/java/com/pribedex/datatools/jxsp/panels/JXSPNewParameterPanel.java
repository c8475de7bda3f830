/*
 * Parameter editor used when creating a routine. It keeps the inherited parameter panel but hides
 * handlers whose display name starts with PERIOD and limits the character sets offered. It
 * overrides no selection hook, so the type and mode lists are not filtered here.
 */
package com.pribedex.datatools.jxsp.panels;

import com.pribedex.datatools.sqldev.dialogs.createroutine.ParametersPanel;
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

public final class JXSPNewParameterPanel extends ParametersPanel implements
		IOptionFilter {

	private static final String FILTER_PERIOD = "PERIOD";//$NON-NLS-1$

	public JXSPNewParameterPanel(Composite parent, int style, Routine routine,
			String helpName) {
		super(parent, style, routine, helpName);

	}

	@Override
	protected boolean isValidHandler(String handlerName) {
		// Matched by prefix, so any display name beginning with PERIOD is dropped.
		if (handlerName.startsWith(FILTER_PERIOD)) {
			return false;
		}
		return super.isValidHandler(handlerName);
	}

	protected List<OptionsHandler> createOptionHandlers(
			DatabaseDefinition dbDef,
			PredefinedDataTypeDefinition predefinedDataTypeDef, Composite parent,
			ChangeListener listener) {
		// Registers this panel as the filter, so isValidCharcterSet decides which character sets
		// the handlers offer.
		List<OptionsHandler> oh = OptionsHandler.createOptionsHandlers(dbDef,
				predefinedDataTypeDef, parent, listener, this);
		return oh;
	}

	public boolean isValidCharcterSet(CharacterSet set) {
		// Only the default charset name, LATIN and UNICODE pass.
		if (set.getEncoding().equals(CharsetUtils.DEFAULT_CHARSET_NAME)) {
			return true;
		} else if (set.getEncoding().equals("LATIN")) {
			return true;
		} else if (set.getEncoding().equals("UNICODE")) {
			return true;
		}
		return false;
	}
}
