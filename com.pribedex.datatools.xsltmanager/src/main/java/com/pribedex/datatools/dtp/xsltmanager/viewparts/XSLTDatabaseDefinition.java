package com.pribedex.datatools.dtp.xsltmanager.viewparts;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogDatabase;

/**
 * This class contains the database the View is opened for
 * 
 * 
 */
public class XSLTDatabaseDefinition
{

    /**
     * The view is tied to this wrapper rather than to the database itself. The value may be null.
     */
    TeradataCatalogDatabase database = null;

    public XSLTDatabaseDefinition(TeradataCatalogDatabase theDatabase)
    {
        database = theDatabase;
    }

    /**
     * @return the active database
     */
    public TeradataCatalogDatabase getDatabase()
    {
        return database;
    }
}
