package com.pribedex.datatools.dtp.sqltools.db.teradata.util;

/**
 * One parameter marker of a statement: "?" or "?name", with the SQL type the database expects there.
 */
public final class ParameterInformation {

    private final String name;
    private final int sqlType;
    private final String typeName;

    /**
     * @param name the name after the question mark, null for a plain "?"
     * @param sqlType a java.sql.Types code
     */
    public ParameterInformation(String name, int sqlType, String typeName) {
        this.name = name;
        this.sqlType = sqlType;
        this.typeName = typeName;
    }

    public String getName() {
        return name;
    }

    public int getSqlType() {
        return sqlType;
    }

    public String getTypeName() {
        return typeName;
    }
}
