package com.pribedex.datatools.sqldev.dialogs.createtable.options;

import org.eclipse.datatools.modelbase.sql.datatypes.CharacterSet;

/**
 * Limits the options the data type handlers offer.
 */
public interface IOptionFilter {

	/** @return true when the character set may be offered */
	boolean isValidCharcterSet(CharacterSet set);
}
