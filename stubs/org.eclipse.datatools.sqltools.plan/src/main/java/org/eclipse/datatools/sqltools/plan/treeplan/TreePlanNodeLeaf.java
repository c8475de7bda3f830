// Stand-in for DTP's org.eclipse.datatools.sqltools.plan.treeplan.TreePlanNodeLeaf: a tree plan node without
// children. Own code.
package org.eclipse.datatools.sqltools.plan.treeplan;

import org.eclipse.swt.graphics.Image;

public class TreePlanNodeLeaf extends TreePlanNodeComponent {
    public TreePlanNodeLeaf(String name, String tooltip, String detail, Image icon, String kind,
        boolean highlighted, String note, boolean expanded, TreePlanNodeComponent parent) {
        super(name, tooltip, detail, icon, kind, highlighted, note, expanded, parent);
    }

    public void addChild(TreePlanNodeComponent child) {
        throw new UnsupportedOperationException("a leaf has no children"); //$NON-NLS-1$
    }
}
