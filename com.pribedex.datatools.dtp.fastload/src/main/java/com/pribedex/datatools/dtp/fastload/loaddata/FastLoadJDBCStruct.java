package com.pribedex.datatools.dtp.fastload.loaddata;

import java.sql.Struct;
import java.util.Map;

/**
 * A structured value built on the client, such as a PERIOD with its start and end, bound to the
 * INSERT with setObject.
 */
public final class FastLoadJDBCStruct implements Struct {

    private final String typeName;
    private final Object[] attributes;

    /**
     * @param typeName the SQL type name of the column, e.g. PERIOD(DATE)
     * @param attributes the values of the structure's attributes, in order
     */
    public FastLoadJDBCStruct(String typeName, Object[] attributes) {
        this.typeName = typeName;
        this.attributes = attributes;
    }

    @Override
    public String getSQLTypeName() {
        return typeName;
    }

    @Override
    public Object[] getAttributes() {
        return attributes.clone();
    }

    /** The attributes are plain values, so no type map applies. */
    @Override
    public Object[] getAttributes(Map<String, Class<?>> map) {
        return getAttributes();
    }
}
