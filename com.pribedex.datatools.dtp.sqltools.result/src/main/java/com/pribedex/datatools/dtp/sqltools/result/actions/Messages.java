/*
 * Holds the localized texts of the result actions. Loading this class makes NLS fill each public
 * static String field from the properties bundle named by BUNDLE_NAME, matching each field name to
 * a key, so the fields are set before any caller reads them.
 */
package com.pribedex.datatools.dtp.sqltools.result.actions;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    private static final String BUNDLE_NAME = "com.pribedex.datatools.dtp.sqltools.result.actions.messages"; //$NON-NLS-1$

    public static String BaseExecuteAction_group_exec_title;
    public static String BaseExecuteAction_job_title;
    public static String GroupSQLResultRunnable_group;
    public static String GroupSQLResultRunnable_groups;
    public static String GroupSQLResultRunnable_name;
    public static String MultiGroupExecuteActionDelegate_0;
    public static String MultiGroupExecuteActionDelegate_1;
    public static String MultiGroupExecuteJob_DTS0917;
    public static String MultiGroupExecuteJob_DTS0918;
    public static String ReexecuteActionEditDelegate_1;
    public static String ReexecuteActionEditDelegate_2;
    public static String ReexecuteActionEditDelegate_3;
    public static String ReexecuteActionEditDelegate_4;
    public static String ReexecuteActionEditDelegate_5;
    public static String ViewActionEditDelegate_2;

    static {
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * The constructor is private because the class is only a holder of static fields and is never
     * instantiated.
     */
    private Messages() {
    }
}
