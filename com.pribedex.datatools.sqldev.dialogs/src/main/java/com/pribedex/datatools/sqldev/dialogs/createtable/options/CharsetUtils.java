package com.pribedex.datatools.sqldev.dialogs.createtable.options;

import org.eclipse.datatools.modelbase.sql.datatypes.CharacterSet;
import org.eclipse.datatools.modelbase.sql.datatypes.SQLDataTypesFactory;

/**
 * The server character sets of character data. The default one stands for "no CHARACTER SET
 * clause": the column takes the default of the user who creates it.
 */
public final class CharsetUtils {

	public static final String DEFAULT_CHARSET_NAME = "DEFAULT"; //$NON-NLS-1$

	/** Offered for character types, the default first. */
	static final String[] CHARSET_NAMES = { DEFAULT_CHARSET_NAME, "LATIN", "UNICODE", "KANJISJIS", "GRAPHIC" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

	private CharsetUtils() {
	}

	/**
	 * @return a character set whose name and encoding are the given encoding; null for null or the
	 *         default, which a data type leaves unset
	 */
	public static CharacterSet getCharacterSet(String encoding) {
		if (encoding == null || encoding.equals(DEFAULT_CHARSET_NAME)) {
			return null;
		}
		return create(encoding);
	}

	static CharacterSet create(String encoding) {
		CharacterSet set = SQLDataTypesFactory.eINSTANCE.createCharacterSet();
		set.setName(encoding);
		set.setEncoding(encoding);
		return set;
	}
}
