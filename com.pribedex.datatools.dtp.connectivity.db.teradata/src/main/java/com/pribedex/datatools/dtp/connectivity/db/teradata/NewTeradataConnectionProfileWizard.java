/*
 * Builds a connection profile wizard with one custom Teradata details page. The wizard collects
 * that page's answers into a Properties object for the profile. The base wizard calls
 * addCustomPages to create the page before getProfileProperties is used. getProfileProperties then
 * copies driver, URL, credentials, authentication and schema cache settings from the page into
 * fixed keys.
 */
package com.pribedex.datatools.dtp.connectivity.db.teradata;

import java.util.Properties;

import org.eclipse.datatools.connectivity.ConnectionProfileConstants;
import org.eclipse.datatools.connectivity.db.generic.ui.NewConnectionProfileWizard;
import org.eclipse.datatools.connectivity.drivers.jdbc.IJDBCConnectionProfileConstants;
import org.eclipse.datatools.connectivity.drivers.jdbc.IJDBCDriverDefinitionConstants;
import org.eclipse.swt.widgets.Composite;

public class NewTeradataConnectionProfileWizard extends
        NewConnectionProfileWizard {

    /**
     * Stays null until addCustomPages runs, so getProfileProperties depends on that call happening
     * first.
     */
    private TeradataDBProfileDetailsWizardPage mPropPage;

    public NewTeradataConnectionProfileWizard(){
        super();
        setWindowTitle(Messages.NewTeradataConnectionProfileWizard_0);
    }

    @Override
    public final void createPageControls(Composite pageContainer) {
        super.createPageControls(pageContainer);
    }

    @Override
    public final void addCustomPages() {
        mPropPage = new TeradataDBProfileDetailsWizardPage("detailsPage");
        addPage(mPropPage);
    }

    /**
     * Every page getter must return a non-null value, because Properties.setProperty throws
     * NullPointerException on null. The save-password flag is stored as "true" or "false" through
     * String.valueOf.
     */
    public final Properties getProfileProperties() {
        Properties props = new Properties();
        props.setProperty(
                ConnectionProfileConstants.PROP_DRIVER_DEFINITION_ID,
                mPropPage.getDriverID());
        String propsString = mPropPage.getDBConnProps();
        props.setProperty(
                IJDBCConnectionProfileConstants.CONNECTION_PROPERTIES_PROP_ID,
                propsString);
        props.setProperty(IJDBCDriverDefinitionConstants.DRIVER_CLASS_PROP_ID,
                mPropPage.getDriverClass());
        props.setProperty(IJDBCDriverDefinitionConstants.DATABASE_VENDOR_PROP_ID,
                mPropPage.getVendor());
        props.setProperty(IJDBCDriverDefinitionConstants.DATABASE_VERSION_PROP_ID,
                mPropPage.getVersion());
        props.setProperty(IJDBCDriverDefinitionConstants.DATABASE_NAME_PROP_ID,
                mPropPage.getDatabaseName());
        props.setProperty(IJDBCDriverDefinitionConstants.PASSWORD_PROP_ID,
                mPropPage.getDBPWD());
        props.setProperty(IJDBCConnectionProfileConstants.SAVE_PASSWORD_PROP_ID,
                String.valueOf(mPropPage.getSaveDBPWD()));
        props.setProperty(IJDBCDriverDefinitionConstants.USERNAME_PROP_ID,
                mPropPage.getDBUID());
        props.setProperty(IJDBCDriverDefinitionConstants.URL_PROP_ID,
                mPropPage.getURL());
        // These literal keys must match exactly what the readers of the profile look up. They
        // cannot be changed on one side only.
        props.setProperty("com.tereadata.dtp.connectivity.property..profileName",
                this.getProfileName());
        props.setProperty("com.tereadata.dtp.connectivity.property.authmechanism", mPropPage.getAuthMechanism());
        props.setProperty("com.pribedex.datatools.dtp.connection.schema.cache.list", mPropPage.getSchemaCacheList());
        // Stores the enum constant name, for example "CACHE_SELECTED_SCHEMAS", so readers can
        // restore the option with SchemaCacheOption.valueOf.
        props.setProperty("com.pribedex.datatools.dtp.connection.schema.cache.option", mPropPage.getSchemaCacheOption().name());

        return props;

    }

    @Override
    public String getProfileName() {
        return super.getProfileName();
    }
}
