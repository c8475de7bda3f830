package com.pribedex.datatools.dtp.util.rules;

import java.util.regex.Pattern;

/**
 * Rules for the names of database objects.
 */
public interface ITeradataNameValidator {

	/**
	 * @return true when the name can be written in SQL as it is, without quotes
	 */
	boolean isValidUnquotedName(String name);

	/**
	 * @return true when the name can be written in SQL between double quotes
	 */
	boolean isValidQuotedName(String name);

	/**
	 * @return a pattern whose group 1 captures a quoted name without its quotes
	 */
	Pattern getCapturingQuotedNamePattern();

	/**
	 * @return a pattern whose group 1 captures an unquoted name
	 */
	Pattern getCapturingUnquotedNamePattern();
}
