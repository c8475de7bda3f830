// Stand-in for DTP's org.eclipse.datatools.sqltools.plan.treeplan.TreePlanDrawer: draws a tree plan on the canvas as
// a tree of steps (name and kind, tooltip on hover). Picking a step loads a page into the browser whose first line is
// "<html><body>" followed by the step's detail text; without a browser the detail shows below the tree. Own code.
package org.eclipse.datatools.sqltools.plan.treeplan;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.datatools.sqltools.plan.IExecutionPlanDocument;
import org.eclipse.datatools.sqltools.plan.IPlanDrawer;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;

public class TreePlanDrawer implements IPlanDrawer {
    private Canvas canvas;
    private Browser browser;
    private Tree tree;
    private Text details;

    public void setCanvas(Canvas canvas) {
        this.canvas = canvas;
    }

    public void setBrowser(Browser browser) {
        this.browser = browser;
    }

    public void init() {
        for (Control c : canvas.getChildren()) {
            c.dispose();
        }
        tree = new Tree(canvas, SWT.BORDER | SWT.SINGLE | SWT.FULL_SELECTION);
        tree.setHeaderVisible(true);
        new TreeColumn(tree, SWT.LEFT).setText("Step"); //$NON-NLS-1$
        new TreeColumn(tree, SWT.LEFT).setText("Kind"); //$NON-NLS-1$
        tree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        tree.addListener(SWT.Selection, e -> show((TreePlanNodeComponent) e.item.getData()));
        tree.addListener(SWT.MouseHover, e -> {
            TreeItem item = tree.getItem(new org.eclipse.swt.graphics.Point(e.x, e.y));
            tree.setToolTipText(item == null ? null : ((TreePlanNodeComponent) item.getData()).getTooltip());
        });
        if (browser == null) {
            details = new Text(canvas, SWT.MULTI | SWT.WRAP | SWT.READ_ONLY | SWT.V_SCROLL | SWT.BORDER);
            GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false);
            gd.heightHint = 80;
            details.setLayoutData(gd);
        }
    }

    public void drawPlan(IExecutionPlanDocument plan) {
        tree.removeAll();
        if (plan instanceof TreeExecutionPlanDocument && ((TreeExecutionPlanDocument) plan).getRootNode() != null) {
            add(null, ((TreeExecutionPlanDocument) plan).getRootNode());
            expand(tree.getItems());
        }
        for (TreeColumn c : tree.getColumns()) {
            c.pack();
        }
    }

    private void add(TreeItem parentItem, TreePlanNodeComponent node) {
        TreeItem item = parentItem == null ? new TreeItem(tree, SWT.NONE) : new TreeItem(parentItem, SWT.NONE);
        item.setText(new String[] { text(node.getName()), text(node.getKind()) });
        item.setData(node);
        if (node.getIcon() != null) {
            item.setImage(node.getIcon());
        }
        if (node.isHighlighted()) {
            item.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));
        }
        for (TreePlanNodeComponent child : node.getChildren()) {
            add(item, child);
        }
    }

    /** Parents first: a row opens only when its parent is open. */
    private static void expand(TreeItem[] items) {
        for (TreeItem item : items) {
            item.setExpanded(((TreePlanNodeComponent) item.getData()).isExpanded());
            expand(item.getItems());
        }
    }

    private void show(TreePlanNodeComponent node) {
        String detail = text(node.getDetail());
        if (node.getNote() != null && !node.getNote().isEmpty()) {
            detail = detail + "\n" + node.getNote(); //$NON-NLS-1$
        }
        if (browser == null) {
            details.setText(detail + "\n\n" + text(node.getTooltip())); //$NON-NLS-1$
            return;
        }
        String page = "<html><body>" + escape(detail).replace("\n", "<br>\n") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            + "<hr>" + escape(text(node.getTooltip())).replace("\n", "<br>\n") + "</body></html>\n"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        try {
            File f = File.createTempFile("planstep", ".html"); //$NON-NLS-1$ //$NON-NLS-2$
            f.deleteOnExit();
            Files.writeString(f.toPath(), page, StandardCharsets.UTF_8);
            browser.setUrl(f.toURI().toString());
        } catch (IOException e) {
            browser.setText(page);
        }
    }

    private static String text(String s) {
        return s == null ? "" : s; //$NON-NLS-1$
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
    }
}
