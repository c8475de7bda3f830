// Stand-in for DTP's plan bundle messages. Own code.
package org.eclipse.datatools.sqltools.plan;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
    private static final String BUNDLE_NAME = "org.eclipse.datatools.sqltools.plan.messages"; //$NON-NLS-1$
    public static String PlanSupportRunnable_name;
    public static String PlanView_text;
    public static String PlanView_graph;
    public static String PlanView_running;
    public static String PlanView_succeeded;
    public static String PlanView_failed;
    public static String PlanView_noGraph;
    public static String ExecutionPlanPreferencePage_none;

    static {
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages() {
    }
}
