package com.pribedex.datatools.dtp.teradataview.util;

import org.eclipse.datatools.modelbase.sql.schema.Database;

/**
 * Information used to get SHOW SQL
 * 
 */
public final class ShowSqlElements
{
    private static final String SHOW = "SHOW"; //$NON-NLS-1$
    private static final String SPACE = " "; //$NON-NLS-1$
    private static final String DOT = "."; //$NON-NLS-1$

    private String schemaName;
    private String objectName;
    private String objectType;
    private Database database;

    public ShowSqlElements(String theSchemaName, String theObjectName, String theObjectType, Database theDatabase)
    {
        this.schemaName = theSchemaName;
        this.objectName = theObjectName;
        this.objectType = theObjectType;
        this.database = theDatabase;
    }

    public Database getDatabase()
    {
        return database;
    }

    public String getShowSqlStatement()
    {
        // Builds SHOW <type> "<schema>"."<object>"; the type is not quoted. For example, type
        // TABLE, schema a"b and object T give SHOW TABLE "a""b"."T".
        return new StringBuilder(SHOW)
                .append(SPACE).append(objectType)
                .append(SPACE).append(quoteName(schemaName))
                .append(DOT).append(quoteName(objectName)).toString();
    }
    
    /**
     * Quote an identifier (find any double-quote characters and escape them by doubling)
     * @param identifier the name to quote
     * @return the identifier enclosed in double quotes
     */
    private String quoteName(String identifier)
    {
        // A lone double quote has no special meaning in a regex, so each one is doubled. A null
        // identifier throws NullPointerException.
        return new StringBuilder().append('"').append(identifier.replaceAll("\"", "\"\"")).append('"').toString();
    }
}
