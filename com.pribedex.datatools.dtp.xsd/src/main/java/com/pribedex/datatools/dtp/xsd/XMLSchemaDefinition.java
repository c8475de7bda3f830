package com.pribedex.datatools.dtp.xsd;

import java.sql.Connection;

/**
 * The class that wraps an XSD together with a Connection.
 */
public final class XMLSchemaDefinition {

    /**
     * The xsd stored in a string.
     */
    private String xsd;

    /**
     * The connection being used.
     */
    private java.sql.Connection connection;

    /**
     * The class constructor, passed the XSD and the connection.
     *
     * @param theXsd It is a string representing contents of the XSD
     * @param theCon The Connect object to be referenced at runtime.
     */
    public XMLSchemaDefinition(String theXsd, java.sql.Connection theCon) {
        // Both values are kept as given, with no null check. This class never closes the
        // connection.
        xsd = theXsd;
        connection = theCon;
    }

    /*
     * Return the XSD as a string.
     *
     * @return String representing contents of the XSD
     */
    public String getXsd() {
        return xsd;
    }

    /**
     * Return the connection passed to the constructor.
     *
     * @return java.sql.Connection passed to the constructor.
     */
    public java.sql.Connection getConnection() {
        // This returns the same connection object that was passed to the constructor.
        return connection;
    }
}
