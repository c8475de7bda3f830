/*
 * Lays out freeform diagram children as an XY layout does, but a child with no stored constraint
 * stays at its current position and takes its preferred size.
 */
package com.pribedex.datatools.dependencies.ui.editors.layout;

import com.pribedex.datatools.dependencies.ui.editors.part.InterdependencyDiagramPart;

import org.eclipse.draw2d.FreeformLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Same as XYLayout, but with support for <code>null</code> constraints, in which case the current bounds are used.
 * 
 * 
 */
public class GraphXYLayout extends FreeformLayout {

    private InterdependencyDiagramPart diagram;

    /**
     * Constructor
     */
    public GraphXYLayout(final InterdependencyDiagramPart diagram) {
        super();
        this.diagram = diagram;
    }

    @Override
    public void layout(final IFigure container) {
        super.layout(container);
    }

    @Override
    public Object getConstraint(final IFigure child) {
        Object constraint = constraints.get(child);
        // With no constraint, the child keeps its current x and y, and a width and height of -1
        // make the XY layout use the child's preferred size.
        if (constraint == null && !(constraint instanceof Rectangle)) {
            Rectangle currentBounds = child.getBounds();
            return new Rectangle(currentBounds.x, currentBounds.y, -1, -1);
        } else {
            // Any stored constraint is cast, so constraints set on this layout must be Rectangles.
            return (Rectangle) constraint;
        }
    }
}
