// Stand-in for DTP's org.eclipse.datatools.sqltools.plan.treeplan.TreePlanNodeComposite: a tree plan node that has
// children; the no-argument form is the empty node a parser roots its tree at. Own code.
package org.eclipse.datatools.sqltools.plan.treeplan;

import org.eclipse.swt.graphics.Image;

public class TreePlanNodeComposite extends TreePlanNodeComponent {
    public TreePlanNodeComposite() {
    }

    public TreePlanNodeComposite(String name, String tooltip, String detail, Image icon, String kind,
        boolean highlighted, String note, boolean expanded, TreePlanNodeComponent parent) {
        super(name, tooltip, detail, icon, kind, highlighted, note, expanded, parent);
    }
}
