package com.pribedex.datatools.dtp.connectivity.db.teradata;

/**
 * Holds constants specific to a connection
 */
public interface ConnectionConstants
{

    /** Teradata driver category */
    public final static String TERADATA_DRIVER_CATEGORY =
        "com.pribedex.datatools.dtp.connectivity.db.teradata.driverCategory"; //$NON-NLS-1$

    /** Connection property used to store CHARSET */
    public final static String TERADATA_CHARSET_PROPERTY = "com.pribedex.datatools.dtp.connectivity.property.charset"; //$NON-NLS-1$

    /** Connection property used to store TMODE */
    public final static String TERADATA_TMODE_PROPERTY = "com.pribedex.datatools.dtp.connectivity.property.tmode"; //$NON-NLS-1$

    /** Teradata driver class name */
    public final static String NCR_JDBC_DRIVER_CLASS_NAME = "com.ncr.teradata.TeraDriver"; //$NON-NLS-1$

    /** Connection property prefix */
    public final static String TERADATA_CONNECTION_PROPERTY_PREFIX =
        "com.tereadata.dtp.connectivity.property."; //$NON-NLS-1$
    
    /**
     * Keys built from the prefix embed its text verbatim; changing the prefix changes the keys
     * under which saved profiles hold these values.
     */
    public final static String AUTH_MECHANISM_PROPERTY = TERADATA_CONNECTION_PROPERTY_PREFIX + "authmechanism"; //$NON-NLS-1$

    /**
     * The prefix already ends in a dot, so this key has two consecutive dots; look it up through
     * this constant rather than rebuilding it.
     */
    public final static String PROFILE_NAME  =  TERADATA_CONNECTION_PROPERTY_PREFIX + ".profileName"; //$NON-NLS-1$

    /**
     * Includes the equals so a value can be appended directly, e.g. LOGMECH + "LDAP" gives
     * "LOGMECH=LDAP".
     */
    public final static String LOGDATA = "LOGDATA="; //$NON-NLS-1$
    
    public final static String LOGMECH = "LOGMECH="; //$NON-NLS-1$
    
    public final static String PASSWORD_SEQ = "@@"; //$NON-NLS-1$
    
    /**
     * Enumeration of the authentication mechanisms Teradata supports.
     */
    public enum AuthenticationMechanism
    {

        /** Password protected.  Teradata's default authentication mechanism */
        PASSWORD_PROTECTED,
        /** Kerberos */
        KRB5,
        /** Lightweight Directory Access Protocol */
        LDAP};    

    /** 
     * List of the authentication mechanisms
     *
     */
    public final static AuthenticationMechanism[] authValues = AuthenticationMechanism.values();
    
    /** Connection property used to store the schema cache list */
    public final static String TERADATA_SCHEMA_CACHE_LIST =
    	"com.pribedex.datatools.dtp.connection.schema.cache.list"; //$NON-NLS-1$

    /** Connection property used to store the schema cache option */
    public final static String TERADATA_SCHEMA_CACHE_OPTION =
    	"com.pribedex.datatools.dtp.connection.schema.cache.option"; //$NON-NLS-1$
}
