/*
 * Builds the Teradata connection profile's property page and keeps the page and the profile in
 * step through a shared CommonConnectionUI. When the page is created, it builds the custom
 * controls and then fills them from the profile's base properties in initControls. When the page
 * is saved, collectProperties reads the controls back into a Properties set under the same keys.
 * The page counts as valid without a password, and a test-connection button is enabled only while
 * the UI reports valid input.
 */
package com.pribedex.datatools.dtp.connectivity.db.teradata;

import java.util.Properties;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.db.generic.ui.GenericDBProfilePropertyPage;
import org.eclipse.swt.widgets.Composite;

/**
 * This type defines a property page to be used for getting property values from the user.
 * 
 */
public class TeradataDBPropertyPage extends GenericDBProfilePropertyPage implements ICommonUI
{
	/**
	 * Holds every input control on the page; collectProperties, initControls and the validity
	 * checks all read or write through it.
	 */
	private CommonConnectionUI ui;

    /**
     * Constructs the property page.
     */
    public TeradataDBPropertyPage( )
    {
        super( );
        // The driver category is set before any controls exist, so that driver choices are limited
        // to the Teradata category.
        setDriverCategory("com.pribedex.datatools.dtp.connectivity.db.teradata.driverCategory");
        ui = new CommonConnectionUI(this, false);
    }

    /**
     * Collects the property inputs.
     */
    final protected Properties collectProperties( )
    {
        // Builds a new set on each call from the current control values, so nothing is kept from
        // earlier saves.
        Properties props = new Properties( );

        // Driver definition and data taken from the driver instance
        props.setProperty( "org.eclipse.datatools.connectivity.driverDefinitionID",  ui.getDriverIDFromCombo());
        ui.getDBConnProps(true);
        // Custom connection properties are stored as one string; initControls hands the same
        // string back to loadConnectionProperties.
        props.setProperty("org.eclipse.datatools.connectivity.db.connectionProperties", ui.getDBConnProps(true)); 
        props.setProperty("org.eclipse.datatools.connectivity.db.vendor", ui.getPropertyFromDriverInstance("org.eclipse.datatools.connectivity.db.vendor"));
        props.setProperty( "org.eclipse.datatools.connectivity.db.version", ui.getPropertyFromDriverInstance("org.eclipse.datatools.connectivity.db.version"));
        
        props.setProperty( "org.eclipse.datatools.connectivity.db.driverClass", ui.getPropertyFromDriverInstance("org.eclipse.datatools.connectivity.db.driverClass"));
        
        // the password is only stored when one is available
        if (ui.getDBPWD() != null)
        	props.setProperty( "org.eclipse.datatools.connectivity.db.password", ui.getDBPWD());
        
        // Apart from the password, each value is passed to Properties.setProperty directly, which
        // throws NullPointerException on a null value, so these getters must return non-null
        // strings.
        props.setProperty( "org.eclipse.datatools.connectivity.db.username", ui.getDBUIDText());
        props.setProperty( "org.eclipse.datatools.connectivity.db.URL", ui.getURL());
        props.setProperty( "org.eclipse.datatools.connectivity.db.databaseName", ui.getDatabaseName());
        props.setProperty("org.eclipse.datatools.connectivity.db.savePWD", Boolean.toString(ui.getSaveDBPWD()));
        // The authentication mechanism and schema cache option are stored by enum name;
        // initControls passes those names back to the UI setters.
        props.setProperty("com.tereadata.dtp.connectivity.property.authmechanism", ui.getAuthMechanism().name());
        props.setProperty("com.pribedex.datatools.dtp.connection.schema.cache.list", ui.getSchemaCacheList());
        props.setProperty("com.pribedex.datatools.dtp.connection.schema.cache.option", ui.getSchemaCacheOption().name());
        
      
        return props;
    }


    /**
     * Creates the custom contents.
     * 
     * @param parent
     */
    final protected void createCustomContents( Composite parent )
    {	
    	// The controls must exist before initControls fills them from the profile.
    	ui.createCustomControl(parent);
        
        // initialize the controls
        initControls( );
      
         // set the page state
        setValid( true );
        // Recomputes validity from isValid, so the setValid(true) just before it does not hold if
        // the input is incomplete.
        setPageComplete( );
        
    }
    
    /**
     * Creates the contents.
     * 
     * 
     * @param parent
     *            the parent composite
     */
    @Override
    public void createControl( Composite parent )
    {
        super.createControl( parent );
        // The test-connection button stays disabled when the loaded values are not valid.
        if (!ui.isValid())
        	enableTestConnection(false);
        Activator.assignHelpContext( getControl( ),
        		"connection" ); //$NON-NLS-1$
    }
    
    /**
     * Inits for Control elements after the ui is created.
     * 
     */
    private void initControls( )
    {
        // Each stored value is copied into the UI only when present, so controls keep their
        // defaults for keys the profile lacks.
        final IConnectionProfile profile = getConnectionProfile( );

        // Driver Definition id
        String driverID = profile.getBaseProperties( ).getProperty( "org.eclipse.datatools.connectivity.driverDefinitionID");
        if (driverID != null)
        	ui.setDriverID(driverID);
        
        // connection properties
        String connectionProps = profile.getBaseProperties( ).getProperty( "org.eclipse.datatools.connectivity.db.connectionProperties");
        if (connectionProps != null)
        	ui.loadConnectionProperties(connectionProps);

        // database name
        String databaseName = profile.getBaseProperties( ).getProperty( "org.eclipse.datatools.connectivity.db.databaseName" );
        if (databaseName != null)
        	ui.setDatabaseNameText(databaseName);
        
        // database password
        String databasePwd = profile.getBaseProperties( ).getProperty( "org.eclipse.datatools.connectivity.db.password");
        if (databasePwd != null)
        	ui.setDBPWDText(databasePwd);
        
        // database uid
        String databaseUid = profile.getBaseProperties( ).getProperty("org.eclipse.datatools.connectivity.db.username");
        if (databaseUid != null)
        	ui.setDBUIDText(databaseUid);
        
        //database URL
        String urlText = profile.getBaseProperties( ).getProperty("org.eclipse.datatools.connectivity.db.URL");
        if ( urlText != null )
		{
        	String databaseServer = urlText.substring(urlText.indexOf("//") + 2); //$NON-NLS-1$
        	ui.setDbServerNameText(databaseServer);
		}
        
        // without a stored save-password flag, save it when a password is present
        String savePassword = profile.getBaseProperties().getProperty("org.eclipse.datatools.connectivity.db.savePWD");
        if (savePassword == null)
        {
        	// A password made only of whitespace leaves the save-password setting unchanged.
        	if (databasePwd != null && databasePwd.trim().length() > 0)
        		ui.setSavePassword(true);
        }   
        else
        	ui.setSavePassword(Boolean.valueOf(savePassword));
        
        // Profiles without a stored mechanism default to the password-protected name.
        String authMechanism = profile.getBaseProperties().getProperty("com.tereadata.dtp.connectivity.property.authmechanism",
        		ConnectionConstants.AuthenticationMechanism.PASSWORD_PROTECTED.name());
        ui.setAuthMechanism(authMechanism);
        
        String schemaCache = profile.getBaseProperties().getProperty("com.pribedex.datatools.dtp.connection.schema.cache.list");
        // A missing schema cache list is shown as an empty list.
        if (schemaCache == null)
        	schemaCache = ""; //$NON-NLS-1$
        ui.setSchemaCacheList(schemaCache);
        
      	String schemaOption = profile.getBaseProperties().getProperty("com.pribedex.datatools.dtp.connection.schema.cache.option");
      	// The option is passed on even when the key is absent, in which case the setter receives
      	// null.
      	ui.setSchemaCacheOption(schemaOption);
      	
        ui.setProfileName(profile.getName( ));
        // Clears any error message left from building the page.
        setErrorMessage( null );
    }

    public final String getDriverURL( )
    {
    	return ui.getDriverURL();
    }

    /**
     * Sets the page.
     */
    @Override
    final public void setPageComplete( )
    {
        // Validity is recomputed from the UI on each call rather than kept from an earlier state.
        setValid( isValid( ) );
    }


    /**
     * Returns the valid status.
     */
    final public boolean isValid( )
    {
        // A password is not required here, since TeradataJDBCConnection prompts for one when the
        // profile has none.
        return ui.isValidWithoutPassword();
    }
    
    @Override
    public final void enableTestConnection(boolean enable)
    {
    	// The button belongs to the base page and may not exist yet, so calls made before it is
    	// built do nothing.
    	if (btnPing != null)
    		btnPing.setEnabled(enable);
    }
}
