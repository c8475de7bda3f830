package com.pribedex.datatools.dtp.util.rules;

import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;

/**
 * Names of a Kanji enabled database: unquoted names may also hold multibyte characters.
 */
public class KanjiTeradataNameValidator extends TeradataNameValidator {

	KanjiTeradataNameValidator(DatabaseDefinition definition) {
		super(definition, "\\p{L}\\p{N}_$#"); //$NON-NLS-1$
	}

	/**
	 * @return true when the name holds a character outside ASCII
	 */
	public boolean isKanjiName(String name) {
		for (int i = 0; i < name.length(); i++) {
			if (name.charAt(i) > 0x7F) {
				return true;
			}
		}
		return false;
	}
}
