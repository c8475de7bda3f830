/*
 * Opens a Teradata JDBC connection for a connection profile and records the server's product name
 * and version. createConnection builds the connection under a lock shared by every instance: it
 * resolves the password, prompting on the UI thread when none is stored, then builds the URL and
 * driver properties, loads the driver class and connects. When the server reports code 3032 as an
 * error or as a warning, the user is asked for a new password and the connection is tried again. A
 * ping connection skips that check. initVersions fills the version fields from database metadata
 * and leaves a field at its starting value if a metadata call fails.
 */
package com.pribedex.datatools.dtp.connectivity.db.teradata;

import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.Properties;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.Version;
import org.eclipse.datatools.connectivity.db.generic.JDBCConnection;
import org.eclipse.datatools.connectivity.drivers.DriverInstance;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class TeradataJDBCConnection extends JDBCConnection
{
    /**
     * JDBC API version taken from the metadata; it stays NULL_VERSION until initVersions succeeds.
     */
    private Version mTechVersion;
    /**
     * Server version parsed in initVersions; it stays NULL_VERSION when parsing fails.
     */
    private TeradataVersion mServerVersion;
    private String mServerName;
    private Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.dtp.connectivity.db.teradata");
    /**
     * True only for connections from the ping factory; it makes makeConnection return before the
     * expired-password check.
     */
    private boolean ping;
    private static final int TERADATA_VERSION_12 = 12;
    /**
     * Static, so connection creation, including any password dialog, runs for one instance of this
     * class at a time.
     */
    private static final Object lockObject = new Object();
 	
	public TeradataJDBCConnection( IConnectionProfile profile, Class factoryClass )
    {
        super( profile, factoryClass );
        mTechVersion = Version.NULL_VERSION;
        mServerVersion = TeradataVersion.NULL_VERSION;
    }
	
	public TeradataJDBCConnection( IConnectionProfile profile, Class factoryClass, boolean ping )
    {
        super( profile, factoryClass );
        mTechVersion = Version.NULL_VERSION;
        mServerVersion = TeradataVersion.NULL_VERSION;
        this.ping = ping;
    }

    @Override
    protected final Object createConnection( ClassLoader cl ) throws Throwable
    {
		Connection connection;
		synchronized(lockObject) {
	        Properties props = getConnectionProfile().getBaseProperties();
	        Properties connectionProps = new Properties();
	        String driverClass = getDriverDefinition().getProperty("org.eclipse.datatools.connectivity.db.driverClass");
	        String connectURL = props.getProperty("org.eclipse.datatools.connectivity.db.URL");
	        String uid = props.getProperty("org.eclipse.datatools.connectivity.db.username");
	        String pwd = null;
	        
	        // The password is resolved first because buildConnectionInformation puts it either in
	        // the driver properties or in LOGDATA.
	        pwd = handlePassword(props);
	        String url = buildConnectionInformation(props, connectionProps, uid, pwd, connectURL);
	        Driver jdbcDriver = getDriver(cl, props, driverClass);
	        connection = makeConnection(props, connectionProps, url, jdbcDriver);
		}

        return connection;
    }
    
    private Driver getDriver(ClassLoader cl, Properties props, String driverClass) throws Exception,
			InstantiationException, IllegalAccessException, ClassNotFoundException {
		DriverInstance driverInstance = getDriverDefinition();

		String jarList = driverInstance.getJarList();
		ClassLoader clsLoader;
		// A driver definition with jar files uses the loader passed in; otherwise the driver class
		// is loaded from this plug-in's own class loader.
		if ((jarList != null) && (jarList.length() > 0)) {
			logger.debug("connection jarList = <" + jarList + ">");
			clsLoader = cl;
		} else {
			if (jarList == null)
				logger.debug("connection jarList is <null>");
			else
				logger.debug("connection jarList is empty");
			clsLoader = this.getClass().getClassLoader();
		}

		Driver jdbcDriver = null;
		try {
			jdbcDriver = (Driver) clsLoader.loadClass(driverClass).newInstance();
		} catch (ClassNotFoundException e) {
			logger.debug("Can't find JDBC driver class as " + driverClass + ", so try as "
					+ "com.ncr.teradata.TeraDriver");
			// When the configured class is missing, the fallback class name is loaded, and the
			// profile is updated so later reads of the driver class key return it.
			jdbcDriver = (Driver) clsLoader.loadClass("com.ncr.teradata.TeraDriver").newInstance();
			props.setProperty("org.eclipse.datatools.connectivity.db.driverClass",
					"com.ncr.teradata.TeraDriver");
			getConnectionProfile().setBaseProperties(props);
		}
		return jdbcDriver;
	}

	private String buildConnectionInformation(Properties props, Properties connectionProps, String uid, String pwd,
			String connectURL) {

		// Tracks whether the first parameter must be preceded by "/"; once a database segment is
		// added, later parameters follow a comma instead.
		boolean delimiter = true;
		// A profile without custom connection properties has no list; it reads as an empty one.
		String nameValuePairs = props.getProperty("org.eclipse.datatools.connectivity.db.connectionProperties", "");
		String dbName = props.getProperty("org.eclipse.datatools.connectivity.db.databaseName");

		StringBuffer sb = new StringBuffer(connectURL);
		if (dbName != null && dbName.length() > 0) {
			sb.append("/database=\"" + dbName + "\"");
			delimiter = false;
		}
		String authMech = props.getProperty("com.tereadata.dtp.connectivity.property.authmechanism");
		// A null mechanism or the password-protected one takes the else branch, so credentials
		// travel in the driver properties.
		if (authMech != null && !authMech.equals(ConnectionConstants.AuthenticationMechanism.PASSWORD_PROTECTED.name())) {
			StringBuilder values = new StringBuilder(nameValuePairs);

			if (values.length() > 0)
				values.append(",");
			values.append("LOGMECH=");
			values.append(authMech);

			values.append(",");
			values.append("LOGDATA=");
			values.append(uid);
			values.append("@@");
			values.append(pwd);

			// With no custom pairs, mechanism M, user u1 and password pw, the list becomes
			// "LOGMECH=M,LOGDATA=u1@@pw".
			nameValuePairs = values.toString();

			// The credentials are already in LOGDATA, so they are cleared here and are neither set
			// as driver properties nor logged.
			uid = null;
			pwd = null;
		} else {
			// Empty or null credentials are left out of the driver properties rather than sent as
			// blank values.
			if (uid != null && uid.length() > 0)
				connectionProps.setProperty("user", uid);
			if (pwd != null && pwd.length() > 0)
				connectionProps.setProperty("password", pwd);
		}

		// The comma-separated list is split into separate entries, and each entry is appended to
		// the URL after the database segment or "/".
		String[] pairs = parseString(nameValuePairs, ",");
		String url = constructURLParameters(pairs, sb, delimiter);
		// LOGDATA carries the password, so it is masked in the log
		logger.debug("URL: " + url.replaceAll("LOGDATA=[^,]*", "LOGDATA=****") + " userid: " + uid);

		return url;
	}

	private String handlePassword(Properties props) throws Exception {
		String pwd;
		pwd = props.getProperty("org.eclipse.datatools.connectivity.db.password");
		// A blank stored password counts as missing and starts the prompt; an empty answer or a
		// cancel ends the connect with an exception.
		if (pwd == null || pwd.trim().length() == 0) {
			pwd = solicitPassword(false);
			if (pwd == null || pwd.trim().length() == 0)
				throw new Exception(Messages.TeradataJDBCConnection_0);

			// The entered password is written back to the profile, so the next connect in this
			// session does not prompt again.
			props.setProperty("org.eclipse.datatools.connectivity.db.password", pwd);
			getConnectionProfile().setBaseProperties(props);
		} else {
			String savePassword = props
					.getProperty("org.eclipse.datatools.connectivity.db.savePWD");
			// a profile with a password but no save-password flag is marked as saved
			if (savePassword == null) {				
				props.setProperty("org.eclipse.datatools.connectivity.db.savePWD",
						Boolean.TRUE.toString());
				getConnectionProfile().setBaseProperties(props);
			}
		}
		return pwd;
	}

	private Connection makeConnection(Properties props, Properties connectionProps, String url, Driver jdbcDriver)
			throws Exception, SQLException {
		Connection connection = null;
        //get the connection
        try
        {
        	// A null return from the driver is passed through unchanged.
        	connection = jdbcDriver.connect(url, connectionProps);
        	if (ping)
        		return connection;
        	
        	// an expired password may be reported as a warning instead of an error
        	if ( connection != null && connection.getWarnings() != null)
        	{
	        	SQLWarning warnings = connection.getWarnings();
	        	// Code 3032 in the first warning is handled the same way as the 3032 error below:
	        	// the connection is closed and opened again with a new password.
	        	if (warnings.getErrorCode() == 3032)
	        	{
		        	closeConnection(connection); 	
					connection = retryConnection(props, connectionProps, url, jdbcDriver);
	        	}
        	}
        }
        catch (SQLException sqlE)
        {
        	//3032:Password expire
        	if (sqlE.getErrorCode() == 3032)
        	{
	        	//make sure close the old one
	        	closeConnection(connection); 
	        	
				connection = retryConnection(props, connectionProps, url, jdbcDriver);
        	}
        	else
        		throw sqlE;
        }
		return connection;
	}

	private void closeConnection(Connection connection) throws SQLException {
		if (connection != null) 
			connection.close();
	}

	private Connection retryConnection(Properties props, Properties connectionProps, String url, Driver jdbcDriver)
			throws Exception {
		Connection connection = null;
		// ask the user for a new password and connect again
		String pwd = getNewPassword(props);
		
		//try to append the password to the end of the url.
		int protocolIndex = url.indexOf("//");
		int slashIndex = url.indexOf('/', protocolIndex + 2);
		if (slashIndex == -1) {
			url += Messages.TeradataJDBCConnection_3 + pwd;
		} else {
			url += Messages.TeradataJDBCConnection_5 + pwd;
		}
		
		// Uses the same driver properties as the first attempt, so only the URL carries the new
		// password.
		connection = jdbcDriver.connect(url, connectionProps);
		return connection;
	}

	private String getNewPassword(Properties props) throws Exception {
		String pwd;
		pwd = solicitPassword(true);
		if (pwd == null || pwd.trim().length() == 0)
			throw new Exception(Messages.TeradataJDBCConnection_0);
				
		props.setProperty("org.eclipse.datatools.connectivity.db.password", pwd);
		getConnectionProfile().setBaseProperties(props);
		return pwd;
	}

	private String constructURLParameters(String[] params, StringBuffer buff, boolean delimiterRequired) {
        // With a database segment, the first parameter follows a comma; otherwise it follows "/".
        // With no parameters, nothing is added.
        if (delimiterRequired && (params.length > 0))
            buff.append("/");
        else if(params.length > 0)
        {
            buff.append(",");
        }

        int i = 0;
        while (i < params.length )
        {
            buff.append(params[i]);
            buff.append(",");
            i++;
        }
        // Each parameter is followed by a comma, so the last one is removed; for example,
        // ".../database=\"s\"" with [A=1] ends as ".../database=\"s\",A=1".
        if (buff.charAt(buff.length()-1) == ',' )
        	return buff.substring(0, buff.length()-1);
        
        return buff.toString();
    }

    public final String getProviderName( )
    {
        // Null until initVersions has read the product name.
        return mServerName;
    }

    public final Version getProviderVersion( )
    {
        return mServerVersion;
    }

    public final Version getTechnologyVersion( )
    {
        return mTechVersion;
    }

    @Override
    protected final void initVersions( )
    {
        try
        {
            // Each metadata value is read in its own try block, so a failure in one does not stop
            // the others.
            DatabaseMetaData dbmd = ((Connection) getRawConnection( )).getMetaData( );
            try
            {
                mServerName = dbmd.getDatabaseProductName( );
            }
            catch(Throwable t)
            {}
            
            try
            {
                String versionString = dbmd.getDatabaseProductVersion( );
                int driverVersion = dbmd.getDriverMajorVersion();
                
                // For driver major version 12 or later, the product prefix is removed and then any
                // "V2R" prefix; a string such as "Teradata Database V2R6.2" gives "6.2".
                if (driverVersion >= TERADATA_VERSION_12) {
                    // this is V12 driver
                    versionString = versionString.substring("Teradata Database ".length()); //$NON-NLS-1$
                    if( versionString.startsWith("V2R") )
                    {
                        versionString = versionString.substring(3);
                    }
                    mServerVersion = TeradataVersion.valueOf(versionString);
                } else {
                    // Older drivers only have the first three characters removed; for example,
                    // "V2R5.1" gives "5.1".
                    versionString = versionString.substring(3);
                    mServerVersion = TeradataVersion.valueOf(versionString);
                }
            }
            catch(Throwable t)
            {}
            
            try
            {
                // The micro part is 0 and the qualifier is empty, since only the major and minor
                // JDBC versions are available.
                mTechVersion = new Version(dbmd.getJDBCMajorVersion( ), dbmd.getJDBCMinorVersion( ), 0, new String( ));
            }
            catch(Throwable t)
            {}
        }
        catch (SQLException e)
        {
        }
    }

	

	/**
	 * Get the password from user if password expired or not set in the 
	 * connection profile.
	 * @param expired
	 * @return the entered password, or null if the dialog was cancelled
	 */
	private String solicitPassword(boolean expired)
	{
		String pwd = null;  	
		
		// Although declared as a Thread, it is only passed to syncExec as a Runnable and never
		// started, so run executes on the UI thread.
		class PasswordThread extends Thread
	    {
			private String pwd;
		
			private String getPwd()
			{
				return pwd;
			}
			
			private String profileName;
			
			public void setProfileName(String profileName) {
				this.profileName = profileName;
			}
			
	        
	        @Override
	        public void run( )
	        {   
				class PasswordInputDialog extends InputDialog
				{
	
					public PasswordInputDialog(Shell parentShell,
							String dialogTitle, String dialogMessage,
							String initialValue,
							IInputValidator validator) {
						super(parentShell, dialogTitle, dialogMessage,
								initialValue, validator);
					}
	
					protected int getInputTextStyle() {
						// SWT.PASSWORD hides the typed characters.
						return SWT.SINGLE | SWT.BORDER | SWT.PASSWORD;
					}
					
					@Override
					protected void createButtonsForButtonBar(Composite parent) {
						super.createButtonsForButtonBar(parent);
						// OK starts disabled, so an empty dialog cannot be confirmed.
						disableOkButton();
					}
	
					@Override
					protected void validateInput() {
						super.validateInput();
						Control button = getButton(OK);
						// OK is enabled only while the text is non-empty, on top of the base
						// validation.
						if (getText().getText() == null
								|| getText().getText().length() == 0) {							
							if (button != null)
								button.setEnabled(false);
						} else {
							if (button != null)
								button.setEnabled(true);
						}
					}
					
					public void disableOkButton(){
						Control button = getButton(OK);
						if (button != null)
							button.setEnabled(false);
					}
				}
				
	        	// The expired case uses its own title and message, and the profile name is
	        	// appended to the message in both cases.
	        	if (expired)
				{	
					PasswordInputDialog dialog = new PasswordInputDialog(null, Messages.TeradataJDBCConnection_6, Messages.TeradataJDBCConnection_7 + profileName, null, null);
					dialog.open();
					pwd = dialog.getValue();
				}
				else
				{
					PasswordInputDialog dialog = new PasswordInputDialog(null, Messages.TeradataJDBCConnection_1, Messages.TeradataJDBCConnection_2 + " " + profileName, null, null);
					dialog.open();		
					pwd = dialog.getValue();
				}    
	        }
	    }
		
		PasswordThread pwdThread = new PasswordThread();
		pwdThread.setProfileName(getConnectionProfile().getName());
		
		// syncExec blocks the calling thread until the dialog closes, so getPwd reads the value
		// only after run has set it.
		Display.getDefault().syncExec(pwdThread);
		pwd = pwdThread.getPwd();
		return pwd;
	}
}
