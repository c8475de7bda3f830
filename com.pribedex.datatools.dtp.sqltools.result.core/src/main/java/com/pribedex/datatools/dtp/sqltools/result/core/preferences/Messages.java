/*
 * Loads the preference page's localized texts: the static initializer has Eclipse NLS fill each
 * public static String field from the messages bundle, matching property keys to field names.
 */
package com.pribedex.datatools.dtp.sqltools.result.core.preferences;

import org.eclipse.osgi.util.NLS;

@SuppressWarnings("nls")
public class Messages extends NLS {
	/**
	 * Bundle base name, resolved as a properties file; each field below reads the key spelled
	 * exactly like it, so renaming a field requires renaming its key.
	 */
	private static final String BUNDLE_NAME = "com.pribedex.datatools.dtp.sqltools.result.core.preferences.messages"; //$NON-NLS-1$
	public static String PreferencePage_0;
	public static String PreferencePage_1;
	public static String PreferencePage_2;
	public static String PreferencePage_grpLargeValueHandling_text;
	public static String PreferencePage_lblHandleBinarybyteColums_text;
	public static String PreferencePage_lblHandleCharacterColums_text;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
