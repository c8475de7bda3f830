/*
 * Stand-in for the Nebula Grid column: a column of a Grid, with its heading, width, sort mark,
 * visibility and header tooltip.
 */
package org.eclipse.nebula.widgets.grid;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Item;

/**
 * Setting the width by code fires nothing; a width the user drags fires SWT.Resize. A click on the
 * heading fires SWT.Selection.
 */
public class GridColumn extends Item {

    private static final int DEFAULT_WIDTH = 60;

    private final Grid parent;
    private int width = DEFAULT_WIDTH;
    private boolean visible = true;
    private boolean resizeable = true;
    private boolean moveable;
    private int sort = SWT.NONE;
    private String headerTooltip;

    public GridColumn(Grid parent, int style) {
        super(parent, style);
        this.parent = parent;
        parent.addColumn(this);
    }

    @Override
    protected void checkSubclass() {
    }

    public Grid getParent() {
        return parent;
    }

    public int getWidth() {
        checkWidget();
        return width;
    }

    public void setWidth(int width) {
        checkWidget();
        width = Math.max(0, width);
        if (this.width != width) {
            this.width = width;
            parent.columnsChanged();
        }
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        checkWidget();
        if (this.visible != visible) {
            this.visible = visible;
            parent.columnsChanged();
        }
    }

    public boolean getResizeable() {
        return resizeable;
    }

    public void setResizeable(boolean resizeable) {
        this.resizeable = resizeable;
    }

    public void setMoveable(boolean moveable) {
        this.moveable = moveable;
    }

    public boolean getMoveable() {
        return moveable;
    }

    /** SWT.UP, SWT.DOWN or SWT.NONE: the arrow drawn in the heading. */
    public void setSort(int sort) {
        checkWidget();
        this.sort = sort;
        parent.redraw();
    }

    int getSort() {
        return sort;
    }

    public String getHeaderTooltip() {
        return headerTooltip;
    }

    public void setHeaderTooltip(String tooltip) {
        headerTooltip = tooltip;
    }

    @Override
    public void setText(String text) {
        super.setText(text);
        parent.redraw();
    }

    @Override
    public void setImage(Image image) {
        super.setImage(image);
        parent.redraw();
    }

    /** Sets the width to fit the heading and every cell of the column. */
    public void pack() {
        checkWidget();
        int index = parent.indexOf(this);
        GC gc = new GC(parent);
        try {
            int max = parent.getHeadingWidth(gc, this);
            for (GridItem item : parent.getItems()) {
                max = Math.max(max, item.getContentWidth(gc, index));
            }
            setWidth(max + 2 * Grid.CELL_MARGIN);
        } finally {
            gc.dispose();
        }
    }

    public void addSelectionListener(SelectionListener listener) {
        checkWidget();
        addListener(SWT.Selection, e -> listener.widgetSelected(new SelectionEvent(e)));
    }

    @Override
    public void dispose() {
        if (!isDisposed()) {
            parent.removeColumn(this);
        }
        super.dispose();
    }
}
