package com.pribedex.datatools.dtp.util.rules;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogDatabase;

import java.util.regex.Pattern;

import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.internal.core.definition.DatabaseDefinitionRegistryImpl;
import org.eclipse.datatools.modelbase.sql.schema.Database;

/**
 * Teradata object names. Unquoted: letters, digits, _, $ and #, not starting with a digit and not
 * a reserved word. Quoted: any character but the double quote. Either form is at most the
 * definition's maximum identifier length long (30 when the definition does not say).
 */
public class TeradataNameValidator implements ITeradataNameValidator {

	/** Used when the database definition gives no maximum identifier length. */
	public static final int DEFAULT_MAXIMUM_LENGTH = 30;

	private static final Pattern QUOTED = Pattern.compile("\"([^\"]+)\""); //$NON-NLS-1$

	private final int maximumLength;
	private final ReservedWordChecker reservedWordChecker;
	private final Pattern unquoted;
	private final Pattern capturingUnquoted;

	protected TeradataNameValidator(DatabaseDefinition definition, String nameCharacters) {
		int length = definition == null ? 0 : definition.getMaximumIdentifierLength();
		maximumLength = length > 0 ? length : DEFAULT_MAXIMUM_LENGTH;
		reservedWordChecker = ReservedWordChecker.getReservedWordChecker(definition);
		String name = "[" + nameCharacters + "&&[^0-9]][" + nameCharacters + "]*"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		unquoted = Pattern.compile(name);
		capturingUnquoted = Pattern.compile("(" + name + ")"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * @return the validator for the names of the given database; a Kanji validator when the
	 *         database is Kanji enabled
	 */
	public static ITeradataNameValidator getNameValidator(Database database) {
		DatabaseDefinition definition = getDefinition(database);
		if (database instanceof TeradataCatalogDatabase && ((TeradataCatalogDatabase) database).isKanjiEnabled()) {
			return new KanjiTeradataNameValidator(definition);
		}
		return new TeradataNameValidator(definition, "A-Za-z0-9_$#"); //$NON-NLS-1$
	}

	static DatabaseDefinition getDefinition(Database database) {
		return database == null ? null : DatabaseDefinitionRegistryImpl.INSTANCE.getDefinition(database);
	}

	public boolean isValidUnquotedName(String name) {
		return name != null && name.length() <= maximumLength && unquoted.matcher(name).matches()
				&& !reservedWordChecker.isReservedWord(name);
	}

	public boolean isValidQuotedName(String name) {
		return name != null && name.length() > 0 && name.length() <= maximumLength && name.indexOf('"') < 0;
	}

	public Pattern getCapturingQuotedNamePattern() {
		return QUOTED;
	}

	public Pattern getCapturingUnquotedNamePattern() {
		return capturingUnquoted;
	}
}
