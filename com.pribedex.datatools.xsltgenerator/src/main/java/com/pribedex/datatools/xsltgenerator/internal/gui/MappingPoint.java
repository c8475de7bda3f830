/*
 * Extends a draw2d point with a flag telling whether the endpoint is visible; mapping lines use it
 * to draw each half solid or dashed, and equality and hashing include the flag.
 */
package com.pribedex.datatools.xsltgenerator.internal.gui;

import org.eclipse.draw2d.geometry.Point;

public final class MappingPoint extends Point {
    private static final long serialVersionUID = -5108822093841921998L;

    public boolean isShowing;


    public MappingPoint(int x, int y, boolean isShowing) {
        super(x, y);
        this.isShowing = isShowing;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof MappingPoint) {
            MappingPoint p = (MappingPoint) o;
            // Equal only when the coordinates and the visibility flag both match.
            if (super.equals(o) && (isShowing == p.isShowing)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }


    @Override
    public int hashCode() {
        // Flips the lowest hash bit for showing points, so equal points hash alike.
        return super.hashCode() ^ (isShowing ? 1 : 0);
    }
}
