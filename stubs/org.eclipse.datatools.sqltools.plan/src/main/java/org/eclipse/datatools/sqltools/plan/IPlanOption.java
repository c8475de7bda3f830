// Stand-in for DTP's org.eclipse.datatools.sqltools.plan.IPlanOption: the kinds of plan a database offers and the
// one currently chosen. Own code; only the members this repository calls.
package org.eclipse.datatools.sqltools.plan;

public interface IPlanOption {
    /** Display names; a plan type id is an index into this array. */
    String[] getPlanTypes();

    /** True when plans of this type are drawn as a tree rather than shown as text only. */
    boolean isGraphicPlan(int planType);

    int getDefaultOption();

    String getTypeNameById(int planType);

    int getTypeIdByName(String planTypeName);

    int getCurrentType();

    /** Whether a routine of the given type can be explained with the current plan type. */
    boolean supportPlan(int procType);
}
