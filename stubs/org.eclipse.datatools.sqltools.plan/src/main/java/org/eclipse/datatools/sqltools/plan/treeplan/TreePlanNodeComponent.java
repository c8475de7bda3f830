// Stand-in for DTP's org.eclipse.datatools.sqltools.plan.treeplan.TreePlanNodeComponent: a node of a tree plan
// (a step) with its name, tooltip, detail text and kind. Own code.
package org.eclipse.datatools.sqltools.plan.treeplan;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

public abstract class TreePlanNodeComponent {
    private String name;
    private String tooltip;
    private String detail;
    private Image icon;
    private String kind;
    private boolean highlighted;
    private String note;
    private boolean expanded = true;
    private TreePlanNodeComponent parent;
    private final List<TreePlanNodeComponent> children = new ArrayList<>();

    protected TreePlanNodeComponent() {
    }

    /**
     * @param highlighted drawn in bold
     * @param note extra text shown after the detail
     * @param expanded the node's children are shown at first
     */
    protected TreePlanNodeComponent(String name, String tooltip, String detail, Image icon, String kind,
        boolean highlighted, String note, boolean expanded, TreePlanNodeComponent parent) {
        this.name = name;
        this.tooltip = tooltip;
        this.detail = detail;
        this.icon = icon;
        this.kind = kind;
        this.highlighted = highlighted;
        this.note = note;
        this.expanded = expanded;
        this.parent = parent;
    }

    public void addChild(TreePlanNodeComponent child) {
        children.add(child);
    }

    public TreePlanNodeComponent getChild(int index) {
        return children.get(index);
    }

    public List<TreePlanNodeComponent> getChildren() {
        return children;
    }

    public TreePlanNodeComponent getParent() {
        return parent;
    }

    public String getName() {
        return name;
    }

    public String getTooltip() {
        return tooltip;
    }

    public String getDetail() {
        return detail;
    }

    public Image getIcon() {
        return icon;
    }

    public String getKind() {
        return kind;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public String getNote() {
        return note;
    }

    public boolean isExpanded() {
        return expanded;
    }
}
