package com.pribedex.datatools.dependencies.preferences;

import com.pribedex.datatools.preferences.TeradataPreferencesPlugin;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import org.eclipse.equinox.security.storage.ISecurePreferences;
import org.eclipse.equinox.security.storage.SecurePreferencesFactory;
import org.eclipse.equinox.security.storage.StorageException;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * 
 * Handles the preference store for the dependencies functions
 * 
 * 
 */
public final class DependenciesPreferenceStore {

    private static final String EMPTY_STRING = ""; //$NON-NLS-1$

    private static final String WORKSPACE_KEY = "WORKSPACE_KEY"; //$NON-NLS-1$

    private static final String DEPENDENCIES_NORMAL_USER_NAME = "DEPENDENCIES_NORMAL_USER_NAME"; //$NON-NLS-1$

    private static final String DEPENDENCIES_NORMAL_USER_PASSWORD = "DEPENDENCIES_NORMAL_USER_PASSWORD"; //$NON-NLS-1$

    private static final String WEB_SERVICE_SYSTEM_NAME = "WEB_SERVICE_SYSTEM_NAME"; //$NON-NLS-1$

    private static final String WEB_SERVICE_SYSTEM_PORT = "WEB_SERVICE_SYSTEM_PORT"; //$NON-NLS-1$

    private static final String USE_HTTPS = "USE_HTTPS"; //$NON-NLS-1$

    public static final String CCD_DISPLAY_ERROR_MESSAGE_KEY = "CCDDEPENDENCIES_BROWSER_DISPLAY_WARNING_MESSAGE"; //$NON-NLS-1$

    private static final int DEFAULT_HTTP_PORT  = 80; // HTTP default port
    private static final int DEFAULT_HTTPS_PORT = 443; // HTTPS default port

    /**
     * The node path is the fully qualified class name, so renaming or moving this class leaves
     * previously saved passwords unreachable.
     */
    private ISecurePreferences securePreferences = SecurePreferencesFactory.getDefault().node(getClass().getName());
    private IPreferenceStore   preferenceStore   = TeradataPreferencesPlugin.getDefault().getPreferenceStore();
    /**
     * This is read during field initialisation, before the constructor body runs, so an empty
     * string here means no key has been saved yet.
     */
    private String             workspaceKey      = preferenceStore.getString(WORKSPACE_KEY);

    private static Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.dependencies"); //$NON-NLS-1$

    /**
     * Constructor Uses the eclipse secure preference object
     */
    public DependenciesPreferenceStore() {
        if (workspaceKey.length() == 0) {
            // The key is the hash of the current time in milliseconds, written as a decimal int
            // and possibly negative, such as "-123456". It suffixes the password entry name, so
            // each workspace keeps its own password.
            workspaceKey = Integer.toString(new Long(System.currentTimeMillis()).hashCode());
            // putValue does not send a property change event. If WORKSPACE_KEY is later cleared or
            // changed, the stored password can no longer be found.
            preferenceStore.putValue(WORKSPACE_KEY, workspaceKey);
        }

        if (!preferenceStore.contains(CCD_DISPLAY_ERROR_MESSAGE_KEY)) {
            // This sets a default, not a value, so defaults are not saved with user values and
            // must be set again on each construction. getDisplayErrorMessage returns true until a
            // value is explicitly set.
            preferenceStore.setDefault(CCD_DISPLAY_ERROR_MESSAGE_KEY, true);
        }
    }

    /**
     * 
     * Gets the preference store
     */
    IPreferenceStore getPreferenceStore() {
        return preferenceStore;
    }

    /**
     * 
     * Sets the web service system name
     * 
     * @param newSystemName
     */
    void setWebServiceSystemName(String newSystemName) {
        preferenceStore.setValue(WEB_SERVICE_SYSTEM_NAME, newSystemName);
    }

    /**
     * 
     * Gets the web service system name
     */
    public String getWebServiceSystemName() {
        return preferenceStore.getString(WEB_SERVICE_SYSTEM_NAME);
    }

    /**
     * 
     * Sets the web services port number
     * 
     * @param aPortNumber
     */
    void setWebServicePort(int aPortNumber) {
        preferenceStore.setValue(WEB_SERVICE_SYSTEM_PORT, aPortNumber);
    }

    /**
     * 
     * Gets the web services port number
     */
    public int getWebServicePort() {
        // getInt returns 0 for an unknown key, so an unset port falls back to the protocol's
        // default port instead of 0.
        if (!preferenceStore.contains(WEB_SERVICE_SYSTEM_PORT)) {
            return getDefaultPort();
        }
        return preferenceStore.getInt(WEB_SERVICE_SYSTEM_PORT);
    }

    /**
     * 
     * Sets the normal user name for the web provider part
     * 
     * @param newName
     */
    void setNormalUserName(String newName) {
        preferenceStore.setValue(DEPENDENCIES_NORMAL_USER_NAME, newName);
    }

    /**
     * 
     * Gets the normal user name for the web provider part
     */
    public String getNormalUserName() {
        return preferenceStore.getString(DEPENDENCIES_NORMAL_USER_NAME);
    }

    /**
     * 
     * Sets the normal user password
     * 
     * @param newPassword
     */
    void setNormalUserPassword(String newPassword) {
        try {
            // The third argument asks for the value to be stored encrypted. On failure the error
            // is only logged and the old value stays.
            securePreferences.put(DEPENDENCIES_NORMAL_USER_PASSWORD + workspaceKey, newPassword, true);
        } catch (StorageException e) {
            logger.error(Messages.DependenciesPreferenceStore_DTS0173, e);
        }
    }

    /**
     * 
     * Gets the normal user password
     */
    public String getNormalUserPassword() {
        try {
            // This returns an empty string both when no password is stored and when reading fails,
            // so callers cannot tell the two apart.
            return securePreferences.get(DEPENDENCIES_NORMAL_USER_PASSWORD + workspaceKey, EMPTY_STRING);
        } catch (StorageException e) {
            logger.error(Messages.DependenciesPreferenceStore_DTS0174, e);
        }
        return EMPTY_STRING;
    }

    /**
     * Method used to store the HTTPS Connection use User preference.
     * 
     * @param selection true to use HTTPS, false otherwise
     */
    public void setUseHttps(boolean selection) {
        preferenceStore.setValue(USE_HTTPS, selection);
    }

    /**
     * Method used to get the HTTPS Connection use User preference.
     * 
     * @return boolean TRUE to use HTTPS, FALSE otherwise
     */
    public boolean getUseHttps() {
        // An unset preference reads as false, so HTTP is used by default.
        return preferenceStore.getBoolean(USE_HTTPS);
    }

    /**
     * Method used to set the flag that determines whether the tool displays an error message
     * 
     * @param flag true to display the error message
     */
    public void setDisplayErrorMessage(boolean flag) {
        preferenceStore.setValue(CCD_DISPLAY_ERROR_MESSAGE_KEY, flag);
    }

    /**
     * Method used to get the flag that determines whether the tool displays an error message
     * 
     * @return boolean TRUE to display the error message
     */
    public boolean getDisplayErrorMessage() {
        return preferenceStore.getBoolean(CCD_DISPLAY_ERROR_MESSAGE_KEY);
    }
    
    /**
     * The result follows the current HTTPS flag: 443 when it is true, otherwise 80. A port already
     * stored is not changed when the flag toggles.
     */
    public int getDefaultPort() {
        int defaultPort;
        if (this.getUseHttps()) {
            defaultPort = DEFAULT_HTTPS_PORT;
        } else {
            defaultPort = DEFAULT_HTTP_PORT;
        }
        return defaultPort;
    }

}
