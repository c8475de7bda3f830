package com.pribedex.datatools.dependencies.ui.editors.part.connector;

import org.eclipse.draw2d.AbstractConnectionAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Attaches a connection at the middle of the top edge of its figure, where the references to an
 * object arrive.
 */
public final class TopAnchor extends AbstractConnectionAnchor
{
    public TopAnchor(IFigure owner)
    {
        super(owner);
    }

    public Point getLocation(Point reference)
    {
        Rectangle bounds = getOwner().getBounds().getCopy();
        getOwner().translateToAbsolute(bounds);
        return bounds.getTop();
    }
}
