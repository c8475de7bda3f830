/*
 * Holds the localized strings of the plan comparison views as public static fields that
 * NLS.initializeMessages fills from the properties bundle named by BUNDLE_NAME when the class is
 * first loaded. Each field is matched to the bundle key with the same name, so renaming a field
 * means renaming its key too. Callers read the fields directly; for example, GraphicTable shows
 * GraphicTable_1 for a column without a plan, and PlanListModel takes its column headings and
 * error texts from the PlanListModel fields.
 */
package com.pribedex.datatools.dtp.sqltools.plan.compare;

import org.eclipse.osgi.util.NLS;

/**
 * Extending NLS is what lets initializeMessages locate and assign these static fields.
 */
public class Messages extends NLS {
    /**
     * Base name of the properties file; locale variants share this base with a locale suffix.
     */
    private static final String BUNDLE_NAME = "com.pribedex.datatools.dtp.sqltools.plan.compare.messages";

    public static String CompareGraphicPlanModel_DTS0085;

    public static String CompareGraphicPlanViewPart_0;

    public static String CompareGraphicPlanViewPart_1;

    public static String ComparePlanStepTextModel_2;

    public static String ComparePlanStepTextModel_3;

    public static String ComparePlanViewPart_0;

    public static String ComparePlanViewPart_1;

    public static String ComparePlanWrapper_0;

    public static String ComparePlanWrapper_1;

    public static String ComparePlanWrapper_DTS0082;

    public static String CompareStepAttributeModel_0;

    public static String CompareStepAttributeModel_1;

    public static String CompareStepAttributeModel_10;

    public static String CompareStepAttributeModel_11;

    public static String CompareStepAttributeModel_12;

    public static String CompareStepAttributeModel_13;

    public static String CompareStepAttributeModel_14;

    public static String CompareStepAttributeModel_15;

    public static String CompareStepAttributeModel_16;

    public static String CompareStepAttributeModel_17;

    public static String CompareStepAttributeModel_18;

    public static String CompareStepAttributeModel_19;

    public static String CompareStepAttributeModel_3;

    public static String CompareStepAttributeModel_4;

    public static String CompareStepAttributeModel_5;

    public static String CompareStepAttributeModel_6;

    public static String CompareStepAttributeModel_7;

    public static String CompareStepAttributeModel_8;

    public static String CompareStepAttributeModel_9;

    public static String CompareStepAttributeViewPart_0;
    
    public static String CompareStepAttributeViewPart_1;

    public static String DeletePlanAction_DTS0083;

    public static String DeletePlanAction_DTS0084;

    public static String ExecutionPlanViewPart_0;

    public static String ExecutionPlanViewPart_1;

    public static String ExecutionPlanViewPart_2;

    public static String ExecutionPlanViewPart_3;

    /**
     * Shown in red bold in a GraphicTable column whose plan document is null.
     */
    public static String GraphicTable_1;

    /**
     * PlanListModel_1 to _8 are passed in pairs to the four plan list columns, in order; the two
     * DTS fields are logged when QCD access or the plan list is missing.
     */
    public static String PlanListModel_1;

    public static String PlanListModel_2;

    public static String PlanListModel_3;

    public static String PlanListModel_4;

    public static String PlanListModel_5;

    public static String PlanListModel_6;

    public static String PlanListModel_7;

    public static String PlanListModel_8;

    public static String PlanListModel_DTS0080;

    public static String PlanListModel_DTS0081;

    public static String TeradataCompareExplainAction_0;

    public static String TeradataCompareExplainAction_1;

    public static String TeradataCompareExplainAction_2;

    public static String TeradataCompareExplainAction_3;

    public static String TeradataCompareExplainAction_4;

    public static String TeradataCompareExplainAction_DTS0077;

    public static String TeradataCompareExplainAction_DTS0078;

    public static String TeradataCompareExplainAction_DTS0079;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * Private so the class serves only as a holder of static fields.
     */
    private Messages() {
    }
}
