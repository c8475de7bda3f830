package com.pribedex.datatools.jxsp;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogUserDefinedFunction;

import org.eclipse.datatools.modelbase.sql.routines.Routine;

/**
 * Places to return specific names, title, ext based on procedure type
 */
public final class ProcedureTypeManager {

    /**
     * Default constructor
     */
    private ProcedureTypeManager() {
    }

    /**
     * Returns a title based on procedureType
     * 
     * @param procedureType
     *            either JUDF or JXSP
     * @return field formatted appropriately
     */
    public static String getProcedureTypeTitle(String procedureType) {
        // Only the exact uppercase strings "JUDF" and "JXSP" match. Any other value, including
        // null, yields null, so callers must handle a null title.
        if ("JUDF".equals(procedureType)) //$NON-NLS-1$
            return Messages.ProcedureTypeManager_0;
        if ("JXSP".equals(procedureType)) //$NON-NLS-1$
            return Messages.ProcedureTypeManager_1;
        return null;
    }

    /**
     * Returns jxsp or judf file extension based on procedureType
     * 
     * @param procedureType
     *            either JUDF or JXSP
     * @return ext jxsp or judf
     */
    public static String getProcedureExt(String procedureType) {
        // As with the title, an unknown or null type gives a null extension instead of a default.
        if ("JUDF".equals(procedureType)) //$NON-NLS-1$
            return "*.judf"; //$NON-NLS-1$
        if ("JXSP".equals(procedureType)) //$NON-NLS-1$
            return "*.jxsp"; //$NON-NLS-1$
        return null;
    }

    /**
     * Returns the database version number based on procedureType
     * 
     * @param procedureType
     * @return 13 for JUDF, otherwise 12
     */
    public static int getVersionNumber(String procedureType) {
        // Every value other than "JUDF", including null and unknown types, gets 12.
        if ("JUDF".equals(procedureType)) //$NON-NLS-1$
            return 13;
        return 12;
    }

    /**
     * Returns JUDF if routine is instance of TeradataCatalogUserDefinedFunction
     * 
     * @param routine
     *            object to be tested
     * @return JUDF/JXSP
     */
    public static String getType(Routine routine) {
        // Any other routine, including null (instanceof is false for null), is treated as JXSP.
        if (routine instanceof TeradataCatalogUserDefinedFunction)
            return "JUDF"; //$NON-NLS-1$
        return "JXSP"; //$NON-NLS-1$
    }

    /**
     * Gets the help plugin associated with the procedure
     * 
     * @param procedureType
     * @param helpString
     * @return the help string
     */
    public static String getTypeHelp(String procedureType, String helpString) {
        // The prefix and helpString are joined with no separator, e.g. "judf" +
        // "automatedBuildWizard" gives "judfautomatedBuildWizard". Unknown types get the "jxsp"
        // prefix.
        if ("JUDF".equals(procedureType)) //$NON-NLS-1$
            return new StringBuilder("JUDF".toLowerCase()).append(helpString).toString(); //$NON-NLS-1$
        return new StringBuilder("JXSP".toLowerCase()).append(helpString).toString(); //$NON-NLS-1$
    }

}
