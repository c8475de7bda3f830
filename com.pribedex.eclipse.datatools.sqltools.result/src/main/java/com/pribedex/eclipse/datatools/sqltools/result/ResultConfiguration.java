package com.pribedex.eclipse.datatools.sqltools.result;

import org.eclipse.core.runtime.Platform;

/**
 * Row limits and heading choice for result sets, read from this bundle's preferences
 * (keys maxRowCount, maxDisplayRowCount, showLabel; 0 means no limit).
 */
public final class ResultConfiguration {

    private static final String QUALIFIER = "com.pribedex.eclipse.datatools.sqltools.result"; //$NON-NLS-1$
    private static final ResultConfiguration INSTANCE = new ResultConfiguration();

    private ResultConfiguration() {
    }

    public static ResultConfiguration getInstance() {
        return INSTANCE;
    }

    public int getMaxRowCount() {
        return Platform.getPreferencesService().getInt(QUALIFIER, "maxRowCount", 0, null); //$NON-NLS-1$
    }

    public int getMaxDisplayRowCount() {
        return Platform.getPreferencesService().getInt(QUALIFIER, "maxDisplayRowCount", 0, null); //$NON-NLS-1$
    }

    public boolean isShowLabel() {
        return Platform.getPreferencesService().getBoolean(QUALIFIER, "showLabel", true, null); //$NON-NLS-1$
    }
}
