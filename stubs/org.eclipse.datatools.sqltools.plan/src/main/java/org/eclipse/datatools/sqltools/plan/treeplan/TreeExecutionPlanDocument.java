// Stand-in for DTP's org.eclipse.datatools.sqltools.plan.treeplan.TreeExecutionPlanDocument: a plan document whose
// steps form a tree. Own code.
package org.eclipse.datatools.sqltools.plan.treeplan;

import org.eclipse.datatools.sqltools.plan.IExecutionPlanDocument;

public class TreeExecutionPlanDocument implements IExecutionPlanDocument {
    private final TreePlanNodeComponent root;
    private final String name;
    private final Object data;

    public TreeExecutionPlanDocument(TreePlanNodeComponent root, String name, Object data) {
        this.root = root;
        this.name = name;
        this.data = data;
    }

    public TreePlanNodeComponent getRootNode() {
        return root;
    }

    public String getName() {
        return name;
    }

    public Object getData() {
        return data;
    }
}
