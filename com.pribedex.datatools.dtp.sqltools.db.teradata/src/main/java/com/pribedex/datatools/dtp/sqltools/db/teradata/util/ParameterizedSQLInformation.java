/*
 * Holds what scanning a statement produced: the list it is given is kept as is.
 * getParameterDescriptors turns each list entry into a ParameterDescriptor through
 * ParameterizedUtils, using the database identifier given at construction.
 */
package com.pribedex.datatools.dtp.sqltools.db.teradata.util;

import com.pribedex.datatools.dtp.sqltools.db.teradata.parameterized.ParameterizedUtils;

import java.util.List;

import org.eclipse.datatools.sqltools.core.DatabaseIdentifier;
import org.eclipse.datatools.sqltools.core.dbitem.ParameterDescriptor;

/**
 * A statement (or script) with parameter markers: the text as written, the text with every marker as a plain
 * "?", and the markers in order.
 */
public final class ParameterizedSQLInformation {

    private final String originalSQL;
    private final String normalizedSQL;
    private final List<ParameterInformation> parameters;
    private final DatabaseIdentifier databaseIdentifier;

    public ParameterizedSQLInformation(String originalSQL, String normalizedSQL, List<ParameterInformation> parameters,
            DatabaseIdentifier databaseIdentifier) {
        this.originalSQL = originalSQL;
        this.normalizedSQL = normalizedSQL;
        this.parameters = parameters;
        this.databaseIdentifier = databaseIdentifier;
    }

    public List<ParameterInformation> getParameterInformation() {
        return parameters;
    }

    public String getNormalizedSQL() {
        return normalizedSQL;
    }

    public String getOriginalSQL() {
        return originalSQL;
    }

    /**
     * Builds a new array on each call, with one descriptor per parameter; an empty list gives an
     * empty array.
     */
    public ParameterDescriptor[] getParameterDescriptors() {
        ParameterDescriptor[] pds = new ParameterDescriptor[parameters.size()];
        for (int i = 0; i < pds.length; i++) {
            // The index passed is the parameter's zero-based position in the list, so the first
            // marker gets 0.
            pds[i] = ParameterizedUtils.generateParameterDescriptor(parameters.get(i), databaseIdentifier, i);
        }
        return pds;
    }
}
