package com.pribedex.datatools.dependencies.ui.editors.part.connector;

import org.eclipse.draw2d.AbstractConnectionAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * Attaches a connection at the middle of the bottom edge of its figure, where the references of an
 * object leave.
 */
public final class BottomAnchor extends AbstractConnectionAnchor
{
    public BottomAnchor(IFigure owner)
    {
        super(owner);
    }

    public Point getLocation(Point reference)
    {
        Rectangle bounds = getOwner().getBounds().getCopy();
        getOwner().translateToAbsolute(bounds);
        return bounds.getBottom();
    }
}
