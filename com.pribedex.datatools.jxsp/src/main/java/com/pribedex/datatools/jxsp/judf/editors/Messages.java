/*
 * Looks up localized strings for the JUDF editor pages in this package's messages resource bundle,
 * which is loaded once when the class initializes.
 */
package com.pribedex.datatools.jxsp.judf.editors;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages
{
	private static final String	BUNDLE_NAME	= "com.pribedex.datatools.jxsp.judf.editors.messages";
	private static final ResourceBundle	RESOURCE_BUNDLE	= ResourceBundle.getBundle(BUNDLE_NAME);
	private Messages() {}

	public static String getString(String key)
	{
		try
		{
			return RESOURCE_BUNDLE.getString(key);
		}
		catch (MissingResourceException e)
		{
			// A missing key yields the key between exclamation marks instead of an exception; for
			// example, JUDFOptionsPage.0 becomes !JUDFOptionsPage.0!.
			return new StringBuilder().append('!').append(key).append('!').toString();
		}
	}
}
