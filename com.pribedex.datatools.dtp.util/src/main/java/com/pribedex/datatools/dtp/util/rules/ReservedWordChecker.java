package com.pribedex.datatools.dtp.util.rules;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;

/**
 * Tells whether a word is reserved in SQL: one of the database definition's keywords or of the
 * core words every statement is built from. Case is ignored.
 */
public final class ReservedWordChecker {

	private static final String[] CORE_WORDS = { "ALL", "ALTER", "AND", "ANY", "AS", "ASC", "BETWEEN", "BY", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
			"CASE", "CHAR", "CHARACTER", "CHECK", "COLUMN", "CREATE", "DATABASE", "DATE", "DECIMAL", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$
			"DEFAULT", "DELETE", "DESC", "DISTINCT", "DROP", "ELSE", "END", "EXEC", "EXISTS", "FLOAT", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$
			"FOR", "FOREIGN", "FROM", "GRANT", "GROUP", "HAVING", "IN", "INDEX", "INSERT", "INTEGER", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$
			"INTO", "IS", "JOIN", "KEY", "LIKE", "MACRO", "NOT", "NULL", "ON", "OR", "ORDER", "PASSWORD", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$
			"PRIMARY", "PROCEDURE", "REFERENCES", "REPLACE", "REVOKE", "SEL", "SELECT", "SET", "SHOW", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$
			"TABLE", "THEN", "TIME", "TIMESTAMP", "TO", "TRIGGER", "UNION", "UNIQUE", "UPDATE", "USER", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$
			"VALUES", "VIEW", "WHEN", "WHERE", "WITH" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

	private final Set<String> reservedWords = new HashSet<String>(Arrays.asList(CORE_WORDS));

	private ReservedWordChecker(DatabaseDefinition databaseDefinition) {
		if (databaseDefinition != null) {
			for (Object keyword : databaseDefinition.getSQLKeywords()) {
				reservedWords.add(keyword.toString().toUpperCase());
			}
		}
	}

	/**
	 * @param databaseDefinition
	 *            the definition whose keywords count as reserved; may be null
	 */
	public static ReservedWordChecker getReservedWordChecker(DatabaseDefinition databaseDefinition) {
		return new ReservedWordChecker(databaseDefinition);
	}

	public boolean isReservedWord(String word) {
		return word != null && reservedWords.contains(word.toUpperCase());
	}
}
