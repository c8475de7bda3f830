package com.pribedex.datatools.jxsp.judf.wizards;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Centralizes messages for the JUDF wizard.
 *
 */
public class Messages
{
    /** Prefix for messages in this package */
    private static final String BUNDLE_NAME = "com.pribedex.datatools.jxsp.judf.wizards.messages"; //$NON-NLS-1$

    /** Resource bundle for messages in this package */
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    /**
     * Constructor for Messages.
     */
    private Messages()
    {
    }

    /**
     * This method provides a convenience mechanism for obtaining Strings from
     * the resource bundle.
     * 
     * @param key - the key value for the String that is being retrieved.
     * @return The String value associated with key.
     */
    public static String getString(String key)
    {
        try
        {
            return RESOURCE_BUNDLE.getString(key);
        }
        catch (MissingResourceException e)
        {
            // A missing key returns the key wrapped in '!' instead of throwing, e.g.
            // "JUDFSQLPreviewWizardPage.0" becomes "!JUDFSQLPreviewWizardPage.0!", so the gap
            // shows up in the UI.
            return '!' + key + '!';
        }
    } 

}
