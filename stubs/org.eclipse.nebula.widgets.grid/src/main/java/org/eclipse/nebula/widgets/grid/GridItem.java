/*
 * Stand-in for the Nebula Grid item: one row of a Grid, with text, image, colours and font per
 * cell, and its own height.
 */
package org.eclipse.nebula.widgets.grid;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Item;

/**
 * Cells without their own colour or font take the row's font and the grid's colours.
 */
public class GridItem extends Item {

    private final Grid parent;
    private final Map<Integer, String> texts = new HashMap<Integer, String>();
    private final Map<Integer, Image> images = new HashMap<Integer, Image>();
    private final Map<Integer, Color> backgrounds = new HashMap<Integer, Color>();
    private final Map<Integer, Color> foregrounds = new HashMap<Integer, Color>();
    private final Map<Integer, Font> fonts = new HashMap<Integer, Font>();
    private Font font;
    private int height;

    public GridItem(Grid parent, int style) {
        super(parent, style);
        this.parent = parent;
        height = parent.getItemHeight();
        parent.addItem(this);
    }

    @Override
    protected void checkSubclass() {
    }

    public Grid getParent() {
        return parent;
    }

    public String getText(int column) {
        checkWidget();
        String text = texts.get(column);
        return text == null ? "" : text; //$NON-NLS-1$
    }

    public void setText(int column, String text) {
        checkWidget();
        texts.put(column, text);
        parent.redraw();
    }

    public Image getImage(int column) {
        return images.get(column);
    }

    public void setImage(int column, Image image) {
        checkWidget();
        images.put(column, image);
        parent.redraw();
    }

    public Color getBackground(int column) {
        Color color = backgrounds.get(column);
        return color == null ? parent.getBackground() : color;
    }

    /**
     * No checkWidget call here, in setForeground, in either setFont or in getImage, unlike Nebula,
     * whose GridItem checks the widget first in each of these methods.
     */
    public void setBackground(int column, Color color) {
        backgrounds.put(column, color);
        parent.redraw();
    }

    public Color getForeground(int column) {
        Color color = foregrounds.get(column);
        return color == null ? parent.getForeground() : color;
    }

    public void setForeground(int column, Color color) {
        foregrounds.put(column, color);
        parent.redraw();
    }

    public Font getFont() {
        return font == null ? parent.getFont() : font;
    }

    public void setFont(Font font) {
        this.font = font;
        parent.redraw();
    }

    public Font getFont(int column) {
        Font cellFont = fonts.get(column);
        return cellFont == null ? getFont() : cellFont;
    }

    public void setFont(int column, Font font) {
        fonts.put(column, font);
        parent.redraw();
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        checkWidget();
        this.height = Math.max(1, height);
        parent.itemsChanged();
    }

    /** The cell's rectangle in grid coordinates; far outside the grid when the row is not shown. */
    public Rectangle getBounds(int column) {
        checkWidget();
        return parent.getCellBounds(this, column);
    }

    /** Width the cell's image or text needs. */
    int getContentWidth(GC gc, int column) {
        Image image = images.get(column);
        if (image != null && !image.isDisposed()) {
            return image.getBounds().width;
        }
        gc.setFont(getFont(column));
        return gc.textExtent(getText(column)).x;
    }

    @Override
    public void dispose() {
        if (!isDisposed()) {
            parent.removeItem(this);
        }
        super.dispose();
    }
}
