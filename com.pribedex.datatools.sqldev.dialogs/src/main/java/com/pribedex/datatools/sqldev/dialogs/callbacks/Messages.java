/*
 * Localized texts of the shared run and save callbacks, filled by NLS from the bundle keys named
 * like the fields when the class loads.
 */
package com.pribedex.datatools.sqldev.dialogs.callbacks;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.pribedex.datatools.sqldev.dialogs.callbacks.messages"; //$NON-NLS-1$
	public static String AbstractPersistSqlCallback_0;
	public static String AbstractPersistSqlCallback_1;
	public static String AbstractPersistSqlCallback_2;
	public static String AbstractPersistSqlCallback_DTS0700;
	/**
	 * Logged with the SQL error's message as its argument.
	 */
	public static String AbstractPersistSqlCallback_DTS0701;
	public static String AbstractPersistSqlCallback_DTS0702;
	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
