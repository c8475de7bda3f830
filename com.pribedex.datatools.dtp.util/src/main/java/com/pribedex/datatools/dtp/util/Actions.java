package com.pribedex.datatools.dtp.util;

/**
 * Actions a catalog object can be marked with before its DDL is generated.
 */
public final class Actions {

	/**
	 * The kind of DDL statement to generate for a marked object.
	 */
	public enum DDLAction {
		CREATE
	}

	private Actions() {
	}
}
