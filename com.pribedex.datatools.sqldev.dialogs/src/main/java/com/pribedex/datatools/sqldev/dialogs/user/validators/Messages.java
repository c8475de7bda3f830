/*
 * Error messages of the two password validators. NLS loads them from the bundle into the
 * same-named static fields when the class initializes.
 */
package com.pribedex.datatools.sqldev.dialogs.user.validators;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.pribedex.datatools.sqldev.dialogs.user.validators.messages"; //$NON-NLS-1$
	public static String ConfirmPasswordValidator_0;
	public static String PasswordValidator_0;
	public static String PasswordValidator_1;
	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
