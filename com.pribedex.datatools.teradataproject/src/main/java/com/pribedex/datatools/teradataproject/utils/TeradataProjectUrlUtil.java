package com.pribedex.datatools.teradataproject.utils;

import com.pribedex.datatools.dtp.connectivity.db.teradata.ConnectionConstants;

import java.util.Properties;

import org.eclipse.datatools.connectivity.IConnectionProfile;

public class  TeradataProjectUrlUtil
{

	/**
	 * Returns the JDBC url of the profile.
	 * @param profile
	 * @return
	 */
	public static String getDBURL(IConnectionProfile profile)
	{
		Properties props = profile.getBaseProperties();
		String url = (String) props.get("org.eclipse.datatools.connectivity.db.URL"); //$NON-NLS-1$
		String urlProps = (String) props.get("org.eclipse.datatools.connectivity.db.connectionProperties"); //$NON-NLS-1$
    	if (urlProps != null && urlProps.length() != 0)
    	{
    		url += "/" + urlProps;//$NON-NLS-1$
    	}
    	//Add the Database
    	String database = (String) props.get("org.eclipse.datatools.connectivity.db.databaseName"); //$NON-NLS-1$
    	if (database != null && database.length() != 0)
		{
			// Each later setting is added with a leading comma, e.g. ",Database=sales".
			url += ",Database=" + database; //$NON-NLS-1$
		}

        // Add the LogMech
        String authMech = props.getProperty("com.tereadata.dtp.connectivity.property.authmechanism"); //$NON-NLS-1$
        // Any mechanism other than password-protected puts the credentials into the URL as
        // LOGDATA=user@@password.
        if (authMech != null
            && !authMech.equals(ConnectionConstants.AuthenticationMechanism.PASSWORD_PROTECTED
                .name()))
        {
            url += ",LOGMECH=" + authMech; //$NON-NLS-1$
            url += ",LOGDATA=" + getUser(profile); //$NON-NLS-1$
            url += "@@" + getPassword(profile); //$NON-NLS-1$
        }

		return url;
	}


	/**
	 * Returns the password for the connection profile as specified in the schema.
	 * @param profile
	 * @return
	 */
	public static String getPassword(IConnectionProfile profile)
	{
		Properties props = profile.getBaseProperties();
		String pw = (String) props.get("org.eclipse.datatools.connectivity.db.password"); //$NON-NLS-1$
		// Null when the profile has no password property.
		return pw;
	}

	/**
	 * Returns the username for the connection profile as specified in the schema.
	 * @param profile
	 * @return
	 */
	public static String getUser(IConnectionProfile profile)
	{
		Properties props = profile.getBaseProperties();
		String user = (String) props.get("org.eclipse.datatools.connectivity.db.username"); //$NON-NLS-1$
		// Null when the profile has no username property.
		return user;
	}

}
