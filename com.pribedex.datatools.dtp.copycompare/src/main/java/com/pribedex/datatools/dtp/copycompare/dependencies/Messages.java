/*
 * Holds the localized strings for the dependency browser classes, which NLS loads from this
 * package's messages bundle into the public static fields when the class is first used.
 */
package com.pribedex.datatools.dtp.copycompare.dependencies;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.pribedex.datatools.dtp.copycompare.dependencies.messages"; //$NON-NLS-1$

	static {
		// initialize resource bundle.
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * Never instantiated; the strings are read through the static fields.
	 */
	private Messages() {
	}

	/**
	 * NLS fills each field from the bundle key of the same name, so renaming a field needs the
	 * matching key renamed as well.
	 */
	public static String CCDDependencyBrowser_0;
	public static String CCDDependencyBrowserFactory_1;
	public static String CCDDependencyBrowserFactory_2;
	public static String CCDDependencyBrowserFactory_3;
	public static String DependencyBrowserWarningMessageDialog_0;
	public static String DependencyBrowserWarningMessageDialog_1;
	public static String DependencyBrowserWarningMessageDialog_2;
	public static String DependencyBrowserWarningMessageDialog_3;
	public static String DependencyBrowserWarningMessageDialog_4;
	public static String DependencyBrowserWarningMessageDialog_5;
	public static String DependencyBrowserWarningMessageDialog_6;
}
