/*
 * Contract with a single method that maps an input object to an output object.
 */
package com.pribedex.datatools.util.db;

public interface ColumnOperator {
    public Object transform(Object input);
}
