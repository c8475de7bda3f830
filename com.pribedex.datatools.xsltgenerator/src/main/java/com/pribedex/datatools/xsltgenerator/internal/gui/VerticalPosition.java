package com.pribedex.datatools.xsltgenerator.internal.gui;

/**
 * A class storing the position of the element in the vertical direction
 * and whether it is showing
 */
public class VerticalPosition {
    // the vertical position, from the top.
    public int position;
    // an indicator of whether this position should be shown
    // or that it is only for keeping track of where elements are
    // in the tree when it is scrolled
    public boolean isShowing;

    /**
     * Constructor
     * @param position the new vertical position
     * @param isShowing whether this position is showing
     */
    public VerticalPosition(int position, boolean isShowing) {
        // Both fields are public and mutable, so holders can update a position in place.
        this.position = position;
        this.isShowing = isShowing;
    }
}
