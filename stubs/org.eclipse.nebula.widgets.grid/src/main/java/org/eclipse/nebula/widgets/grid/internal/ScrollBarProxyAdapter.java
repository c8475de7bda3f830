/*
 * Stand-in for the Nebula Grid scroll bar proxy: a grid reads and sets its scroll values through
 * one of these, so a subclass can drive the grid from another control's scroll bar.
 */
package org.eclipse.nebula.widgets.grid.internal;

import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ScrollBar;

/**
 * Passes every call to a scroll bar; with no scroll bar, reads give 0 or false and sets do nothing.
 */
public class ScrollBarProxyAdapter {

    private final ScrollBar scrollBar;

    public ScrollBarProxyAdapter(ScrollBar scrollBar) {
        this.scrollBar = scrollBar;
    }

    public int getIncrement() {
        return scrollBar == null ? 0 : scrollBar.getIncrement();
    }

    public int getMaximum() {
        return scrollBar == null ? 0 : scrollBar.getMaximum();
    }

    public int getMinimum() {
        return scrollBar == null ? 0 : scrollBar.getMinimum();
    }

    public int getPageIncrement() {
        return scrollBar == null ? 0 : scrollBar.getPageIncrement();
    }

    public int getSelection() {
        return scrollBar == null ? 0 : scrollBar.getSelection();
    }

    public int getThumb() {
        return scrollBar == null ? 0 : scrollBar.getThumb();
    }

    public boolean getVisible() {
        return scrollBar != null && scrollBar.getVisible();
    }

    public void setIncrement(int value) {
        if (scrollBar != null) {
            scrollBar.setIncrement(value);
        }
    }

    public void setMaximum(int value) {
        if (scrollBar != null) {
            scrollBar.setMaximum(value);
        }
    }

    public void setMinimum(int value) {
        if (scrollBar != null) {
            scrollBar.setMinimum(value);
        }
    }

    public void setPageIncrement(int value) {
        if (scrollBar != null) {
            scrollBar.setPageIncrement(value);
        }
    }

    public void setSelection(int selection) {
        if (scrollBar != null) {
            scrollBar.setSelection(selection);
        }
    }

    public void setThumb(int value) {
        if (scrollBar != null) {
            scrollBar.setThumb(value);
        }
    }

    public void setValues(int selection, int minimum, int maximum, int thumb, int increment, int pageIncrement) {
        if (scrollBar != null) {
            scrollBar.setValues(selection, minimum, maximum, thumb, increment, pageIncrement);
        }
    }

    public void setVisible(boolean visible) {
        if (scrollBar != null) {
            scrollBar.setVisible(visible);
        }
    }

    /** Moves the selection by the wheel's count of increments; up is a positive count. */
    public void handleMouseWheel(Event e) {
        if (scrollBar != null) {
            scrollBar.setSelection(scrollBar.getSelection() - e.count * Math.max(1, scrollBar.getIncrement()));
        }
    }

    public void addSelectionListener(SelectionListener listener) {
        if (scrollBar != null) {
            scrollBar.addSelectionListener(listener);
        }
    }

    public void removeSelectionListener(SelectionListener listener) {
        if (scrollBar != null) {
            scrollBar.removeSelectionListener(listener);
        }
    }
}
