/*
 * Stand-in for the Nebula Grid widget: a canvas that draws a table of GridItem rows and GridColumn
 * columns, with a heading row, a row-number column, cell selection and scrolling through
 * replaceable scroll bar proxies.
 */
package org.eclipse.nebula.widgets.grid;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.nebula.widgets.grid.internal.ScrollBarProxyAdapter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

/**
 * Scrolls by rows vertically, and by pixels (or by columns with column scrolling) horizontally.
 * Each cell is drawn with its background, then SWT.EraseItem is sent (detail SWT.SELECTED for a
 * selected cell), then the default text or image, then SWT.PaintItem. A selected cell keeps the
 * selection colours whatever a listener does to the detail bits. Rows (select, deselect) and cells
 * (selectCell, selectCells, and clicks when cell selection is enabled) are selected separately;
 * setSelection replaces both.
 */
public class Grid extends Canvas {

    static final int CELL_MARGIN = 3;
    private static final int RESIZE_SLOP = 3;
    private static final int ARROW = 8;

    private final List<GridColumn> columns = new ArrayList<GridColumn>();
    private final List<GridItem> items = new ArrayList<GridItem>();
    private final Set<Integer> selectedRows = new TreeSet<Integer>();
    private final Set<Point> selectedCells = new TreeSet<Point>((a, b) -> a.y != b.y ? a.y - b.y : a.x - b.x);
    private final int itemHeight;
    private boolean headerVisible;
    private boolean linesVisible = true;
    private boolean rowHeaderVisible;
    private boolean cellSelectionEnabled;
    private boolean columnScrolling;
    private boolean scrollValuesObsolete = true;
    private int topIndex;
    private ScrollBarProxyAdapter hScroll;
    private ScrollBarProxyAdapter vScroll;
    private Point anchor;
    private boolean dragging;
    private GridColumn resizing;
    private int resizeStartX;
    private int resizeStartWidth;

    public Grid(Composite parent, int style) {
        super(parent, style | SWT.DOUBLE_BUFFERED);
        setBackground(getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
        setForeground(getDisplay().getSystemColor(SWT.COLOR_LIST_FOREGROUND));
        GC gc = new GC(this);
        itemHeight = gc.getFontMetrics().getHeight() + 4;
        gc.dispose();
        setHorizontalScrollBarProxy(new ScrollBarProxyAdapter(getHorizontalBar()));
        setlVerticalScrollBarProxy(new ScrollBarProxyAdapter(getVerticalBar()));
        // No key listener is added, so the arrow keys, Page Up, Page Down and Ctrl+A neither move
        // nor select anything in this stub, unlike Nebula Grid, which moves the focus and selects
        // rows or cells from the keyboard.
        addListener(SWT.Paint, e -> paint(e.gc));
        addListener(SWT.Resize, e -> setScrollValuesObsolete());
        addListener(SWT.MouseDown, this::mouseDown);
        addListener(SWT.MouseMove, this::mouseMove);
        addListener(SWT.MouseUp, e -> {
            dragging = false;
            resizing = null;
        });
        addListener(SWT.MouseDoubleClick, e -> {
            GridItem item = getItem(new Point(e.x, e.y));
            if (item != null && e.x >= getRowHeaderWidth()) {
                fire(SWT.DefaultSelection, item);
            }
        });
        addListener(SWT.MouseVerticalWheel, e -> {
            vScroll.handleMouseWheel(e);
            setTopIndex(vScroll.getSelection());
            e.doit = false;
        });
        addListener(SWT.Dispose, e -> {
            List<Object> owned = new ArrayList<Object>(items);
            owned.addAll(columns);
            items.clear();
            columns.clear();
            for (Object widget : owned) {
                ((org.eclipse.swt.widgets.Item) widget).dispose();
            }
        });
    }

    // ---- columns and items

    void addColumn(GridColumn column) {
        columns.add(column);
        columnsChanged();
    }

    void removeColumn(GridColumn column) {
        columns.remove(column);
        columnsChanged();
    }

    void addItem(GridItem item) {
        items.add(item);
        itemsChanged();
    }

    void removeItem(GridItem item) {
        int index = items.indexOf(item);
        if (index >= 0) {
            items.remove(index);
            selectedRows.clear();
            selectedCells.clear();
            itemsChanged();
        }
    }

    void columnsChanged() {
        setScrollValuesObsolete();
    }

    void itemsChanged() {
        setScrollValuesObsolete();
    }

    public GridColumn getColumn(int index) {
        checkWidget();
        return columns.get(index);
    }

    public GridColumn[] getColumns() {
        checkWidget();
        return columns.toArray(new GridColumn[0]);
    }

    public int getColumnCount() {
        checkWidget();
        return columns.size();
    }

    /** Column indices in display order; columns are shown in the order they were created. */
    public int[] getColumnOrder() {
        // The order is always creation order, and nothing here can change it, unlike Nebula Grid,
        // where setColumnOrder and dragging moveable column headers reorder the columns.
        checkWidget();
        int[] order = new int[columns.size()];
        for (int i = 0; i < order.length; i++) {
            order[i] = i;
        }
        return order;
    }

    int indexOf(GridColumn column) {
        return columns.indexOf(column);
    }

    public GridItem getItem(int index) {
        checkWidget();
        return items.get(index);
    }

    public GridItem[] getItems() {
        checkWidget();
        return items.toArray(new GridItem[0]);
    }

    public int getItemCount() {
        checkWidget();
        return items.size();
    }

    public int indexOf(GridItem item) {
        checkWidget();
        return items.indexOf(item);
    }

    /** Default height of a row. */
    public int getItemHeight() {
        checkWidget();
        return itemHeight;
    }

    public void removeAll() {
        checkWidget();
        List<GridItem> old = new ArrayList<GridItem>(items);
        items.clear();
        for (GridItem item : old) {
            item.dispose();
        }
        selectedRows.clear();
        selectedCells.clear();
        anchor = null;
        topIndex = 0;
        vScroll.setSelection(0);
        itemsChanged();
    }

    /** The row at a point of the data area, whatever its column; null above or below the rows. */
    public GridItem getItem(Point point) {
        checkWidget();
        int y = getHeaderHeight();
        if (point.y < y || point.x < 0 || point.x >= getClientArea().width) {
            return null;
        }
        for (int r = topIndex; r < items.size(); r++) {
            y += items.get(r).getHeight();
            if (point.y < y) {
                return items.get(r);
            }
        }
        return null;
    }

    // ---- settings

    public void setHeaderVisible(boolean visible) {
        checkWidget();
        headerVisible = visible;
        setScrollValuesObsolete();
    }

    public void setLinesVisible(boolean visible) {
        checkWidget();
        linesVisible = visible;
        redraw();
    }

    public void setRowHeaderVisible(boolean visible) {
        checkWidget();
        rowHeaderVisible = visible;
        setScrollValuesObsolete();
    }

    public void setCellSelectionEnabled(boolean enabled) {
        checkWidget();
        cellSelectionEnabled = enabled;
    }

    /** Rows keep the heights set on them; the user does not drag them. */
    public void setRowsResizeable(boolean rowsResizeable) {
        // The argument is ignored in this stub, unlike Nebula Grid, where true lets the user
        // change a row's height by dragging its lower border.
        checkWidget();
    }

    /** With column scrolling the horizontal selection counts columns instead of pixels. */
    public void setColumnScrolling(boolean columnScrolling) {
        checkWidget();
        this.columnScrolling = columnScrolling;
        setScrollValuesObsolete();
    }

    protected void setHorizontalScrollBarProxy(ScrollBarProxyAdapter proxy) {
        hScroll = proxy;
        proxy.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                if (!isDisposed()) {
                    redraw();
                }
            }
        });
        setScrollValuesObsolete();
    }

    protected void setlVerticalScrollBarProxy(ScrollBarProxyAdapter proxy) {
        vScroll = proxy;
        proxy.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                if (!isDisposed()) {
                    topIndex = Math.max(0, Math.min(vScroll.getSelection(), items.size() - 1));
                    redraw();
                }
            }
        });
        setScrollValuesObsolete();
    }

    /** The scroll values are worked out again before the next paint. */
    protected void setScrollValuesObsolete() {
        scrollValuesObsolete = true;
        redraw();
    }

    protected int getRowHeaderWidth() {
        if (!rowHeaderVisible) {
            return 0;
        }
        GC gc = new GC(this);
        try {
            return gc.textExtent(String.valueOf(Math.max(items.size(), 1))).x + 4 * CELL_MARGIN;
        } finally {
            gc.dispose();
        }
    }

    private int getHeaderHeight() {
        return headerVisible ? itemHeight + 4 : 0;
    }

    // ---- selection

    public int getSelectionIndex() {
        checkWidget();
        return selectedRows.isEmpty() ? -1 : selectedRows.iterator().next();
    }

    public int[] getSelectionIndices() {
        checkWidget();
        return selectedRows.stream().mapToInt(Integer::intValue).toArray();
    }

    public boolean isSelected(int index) {
        checkWidget();
        return selectedRows.contains(index);
    }

    public void setSelection(int index) {
        setSelection(new int[] {index});
    }

    public void setSelection(int[] indices) {
        checkWidget();
        if (!selectedRows.isEmpty() || !selectedCells.isEmpty()) {
            selectedRows.clear();
            selectedCells.clear();
            redraw();
        }
        select(indices);
    }

    public void select(int[] indices) {
        checkWidget();
        for (int index : indices) {
            if (index >= 0 && index < items.size() && selectedRows.add(index)) {
                redraw();
            }
        }
    }

    public void deselect(int index) {
        checkWidget();
        if (selectedRows.remove(index)) {
            redraw();
        }
    }

    public void deselectAll() {
        checkWidget();
        if (!selectedRows.isEmpty() || !selectedCells.isEmpty()) {
            selectedRows.clear();
            selectedCells.clear();
            redraw();
        }
    }

    /** Adds a cell (x = column, y = row) to the selection. */
    public void selectCell(Point cell) {
        checkWidget();
        if (selectedCells.add(new Point(cell.x, cell.y))) {
            redraw();
        }
    }

    public void selectCells(Point[] cells) {
        checkWidget();
        for (Point cell : cells) {
            selectCell(cell);
        }
    }

    /** The selected cells ordered by row, then column. */
    public Point[] getCellSelection() {
        checkWidget();
        return selectedCells.toArray(new Point[0]);
    }

    public void addSelectionListener(SelectionListener listener) {
        checkWidget();
        addListener(SWT.Selection, e -> listener.widgetSelected(new SelectionEvent(e)));
        addListener(SWT.DefaultSelection, e -> listener.widgetDefaultSelected(new SelectionEvent(e)));
    }

    private void fire(int type, GridItem item) {
        Event event = new Event();
        event.item = item;
        notifyListeners(type, event);
    }

    // ---- scrolling

    public void setTopIndex(int index) {
        checkWidget();
        topIndex = Math.max(0, Math.min(index, items.size() - 1));
        vScroll.setSelection(topIndex);
        redraw();
    }

    public void showItem(GridItem item) {
        checkWidget();
        int index = items.indexOf(item);
        if (index < 0) {
            return;
        }
        if (index < topIndex) {
            setTopIndex(index);
            return;
        }
        int dataHeight = getClientArea().height - getHeaderHeight();
        int used = 0;
        for (int r = topIndex; r <= index; r++) {
            used += items.get(r).getHeight();
        }
        if (used > dataHeight) {
            int top = index;
            int height = items.get(index).getHeight();
            while (top > 0 && height + items.get(top - 1).getHeight() <= dataHeight) {
                height += items.get(--top).getHeight();
            }
            setTopIndex(top);
        }
    }

    public void showColumn(GridColumn column) {
        checkWidget();
        if (!column.isVisible()) {
            return;
        }
        int start = 0;
        int shownBefore = 0;
        for (int c : getColumnOrder()) {
            GridColumn col = columns.get(c);
            if (col == column) {
                break;
            }
            if (col.isVisible()) {
                start += col.getWidth();
                shownBefore++;
            }
        }
        int offset = getHorizontalOffset();
        int dataWidth = getClientArea().width - getRowHeaderWidth();
        if (start < offset || start + column.getWidth() > offset + dataWidth) {
            hScroll.setSelection(columnScrolling ? shownBefore : Math.max(0, Math.min(start, start + column.getWidth() - dataWidth)));
            redraw();
        }
    }

    private int getHorizontalOffset() {
        int selection = hScroll.getSelection();
        if (!columnScrolling) {
            return selection;
        }
        int offset = 0;
        for (int c : getColumnOrder()) {
            GridColumn col = columns.get(c);
            if (col.isVisible() && selection-- > 0) {
                offset += col.getWidth();
            }
        }
        return offset;
    }

    private void updateScrollValues() {
        Rectangle area = getClientArea();
        int dataHeight = Math.max(0, area.height - getHeaderHeight());
        int rows = 0;
        for (int r = topIndex, y = 0; r < items.size() && y + items.get(r).getHeight() <= dataHeight; r++, rows++) {
            y += items.get(r).getHeight();
        }
        rows = Math.max(rows, 1);
        vScroll.setValues(topIndex, 0, Math.max(items.size(), 1), Math.min(rows, Math.max(items.size(), 1)), 1, rows);
        int dataWidth = Math.max(1, area.width - getRowHeaderWidth());
        int total = 0;
        int shown = 0;
        for (GridColumn col : columns) {
            if (col.isVisible()) {
                total += col.getWidth();
                shown++;
            }
        }
        if (columnScrolling) {
            hScroll.setValues(hScroll.getSelection(), 0, Math.max(shown, 1), 1, 1, 1);
        } else {
            hScroll.setValues(hScroll.getSelection(), 0, Math.max(total, 1), Math.min(dataWidth, Math.max(total, 1)), 10, dataWidth);
        }
    }

    // ---- geometry

    Rectangle getCellBounds(GridItem item, int column) {
        int row = items.indexOf(item);
        Rectangle area = getClientArea();
        int y = getHeaderHeight();
        for (int r = topIndex; r < row && y < area.height; r++) {
            y += items.get(r).getHeight();
        }
        if (row < topIndex || y >= area.height) {
            return new Rectangle(-1000, -1000, 0, 0);
        }
        int x = getRowHeaderWidth() - getHorizontalOffset();
        for (int c : getColumnOrder()) {
            GridColumn col = columns.get(c);
            if (c == column) {
                return new Rectangle(x, y, col.isVisible() ? col.getWidth() : 0, item.getHeight());
            }
            if (col.isVisible()) {
                x += col.getWidth();
            }
        }
        return new Rectangle(-1000, -1000, 0, 0);
    }

    /** The column under x in the data area, or -1. */
    private int columnAt(int x) {
        int left = getRowHeaderWidth() - getHorizontalOffset();
        if (x < getRowHeaderWidth()) {
            return -1;
        }
        for (int c : getColumnOrder()) {
            GridColumn col = columns.get(c);
            if (col.isVisible() && col.getWidth() > 0) {
                if (x >= left && x < left + col.getWidth()) {
                    return c;
                }
                left += col.getWidth();
            }
        }
        return -1;
    }

    /** The column whose right border is at x in the heading, or null. */
    private GridColumn borderAt(int x) {
        int right = getRowHeaderWidth() - getHorizontalOffset();
        for (int c : getColumnOrder()) {
            GridColumn col = columns.get(c);
            if (col.isVisible()) {
                right += col.getWidth();
                if (Math.abs(x - right) <= RESIZE_SLOP && col.getResizeable()) {
                    return col;
                }
            }
        }
        return null;
    }

    int getHeadingWidth(GC gc, GridColumn column) {
        gc.setFont(getFont());
        int width = gc.textExtent(column.getText()).x;
        Image image = column.getImage();
        if (image != null && !image.isDisposed()) {
            width += image.getBounds().width + CELL_MARGIN;
        }
        return width + ARROW + 2 * CELL_MARGIN;
    }

    @Override
    public Point computeSize(int wHint, int hHint, boolean changed) {
        checkWidget();
        int width = getRowHeaderWidth();
        for (GridColumn col : columns) {
            if (col.isVisible()) {
                width += col.getWidth();
            }
        }
        int height = getHeaderHeight();
        for (GridItem item : items) {
            height += item.getHeight();
        }
        Rectangle trim = computeTrim(0, 0, Math.max(width, 1), Math.max(height, 1));
        return new Point(wHint == SWT.DEFAULT ? trim.width : wHint, hHint == SWT.DEFAULT ? trim.height : hHint);
    }

    // ---- mouse

    private void mouseDown(Event e) {
        if (e.button != 1) {
            return;
        }
        setFocus();
        if (e.y < getHeaderHeight()) {
            GridColumn border = borderAt(e.x);
            if (border != null) {
                resizing = border;
                resizeStartX = e.x;
                resizeStartWidth = border.getWidth();
            } else {
                int c = columnAt(e.x);
                if (c >= 0) {
                    columns.get(c).notifyListeners(SWT.Selection, new Event());
                }
            }
            return;
        }
        GridItem item = getItem(new Point(e.x, e.y));
        if (item == null) {
            return;
        }
        int row = items.indexOf(item);
        int column = columnAt(e.x);
        // Without cell selection, a Ctrl-click here only adds its row and a Shift-click selects no
        // range, unlike Nebula Grid, where in SWT.MULTI a Ctrl-click toggles the row and a
        // Shift-click extends the selection from the last clicked row.
        if (!cellSelectionEnabled) {
            if ((e.stateMask & SWT.MOD1) == 0 || (getStyle() & SWT.MULTI) == 0) {
                selectedRows.clear();
            }
            selectedRows.add(row);
        } else if (column < 0) {
            selectedCells.clear();
            for (int c = 0; c < columns.size(); c++) {
                selectedCells.add(new Point(c, row));
            }
            anchor = new Point(0, row);
        } else {
            Point cell = new Point(column, row);
            if ((e.stateMask & SWT.SHIFT) != 0 && anchor != null && (getStyle() & SWT.MULTI) != 0) {
                selectRange(cell);
            } else if ((e.stateMask & SWT.MOD1) != 0 && (getStyle() & SWT.MULTI) != 0) {
                if (!selectedCells.remove(cell)) {
                    selectedCells.add(cell);
                }
                anchor = cell;
            } else {
                selectedRows.clear();
                selectedCells.clear();
                selectedCells.add(cell);
                anchor = cell;
            }
            dragging = (getStyle() & SWT.MULTI) != 0;
        }
        redraw();
        fire(SWT.Selection, item);
    }

    private void mouseMove(Event e) {
        if (resizing != null) {
            resizing.setWidth(Math.max(0, resizeStartWidth + e.x - resizeStartX));
            resizing.notifyListeners(SWT.Resize, new Event());
            return;
        }
        if (dragging && (e.stateMask & SWT.BUTTON1) != 0) {
            GridItem item = getItem(new Point(e.x, e.y));
            int column = columnAt(e.x);
            if (item != null && column >= 0 && anchor != null) {
                Point cell = new Point(column, items.indexOf(item));
                if (!selectedCells.contains(cell) || selectedCells.size() > 1) {
                    selectRange(cell);
                    redraw();
                }
            }
            return;
        }
        // Only heading tooltips are set here and cells get none, unlike Nebula Grid, which shows a
        // cell's own tooltip text or the full text of a truncated cell.
        if (e.y < getHeaderHeight()) {
            setCursor(borderAt(e.x) != null ? getDisplay().getSystemCursor(SWT.CURSOR_SIZEWE) : null);
            int c = columnAt(e.x);
            String tip = c >= 0 ? columns.get(c).getHeaderTooltip() : null;
            if (tip == null ? getToolTipText() != null : !tip.equals(getToolTipText())) {
                setToolTipText(tip == null || tip.length() == 0 ? null : tip);
            }
        } else if (getCursor() != null) {
            setCursor(null);
        }
    }

    /** Selects the cells of the rectangle between the anchor and cell, columns in display order. */
    private void selectRange(Point cell) {
        selectedCells.clear();
        int[] order = getColumnOrder();
        int from = -1;
        int to = -1;
        for (int i = 0; i < order.length; i++) {
            if (order[i] == anchor.x) {
                from = i;
            }
            if (order[i] == cell.x) {
                to = i;
            }
        }
        for (int r = Math.min(anchor.y, cell.y); r <= Math.max(anchor.y, cell.y); r++) {
            for (int i = Math.min(from, to); i <= Math.max(from, to) && i >= 0; i++) {
                selectedCells.add(new Point(order[i], r));
            }
        }
    }

    // ---- painting

    private void paint(GC gc) {
        if (scrollValuesObsolete) {
            scrollValuesObsolete = false;
            updateScrollValues();
        }
        Rectangle area = getClientArea();
        gc.setBackground(getBackground());
        gc.fillRectangle(area);
        int headerHeight = getHeaderHeight();
        int rowHeaderWidth = getRowHeaderWidth();
        int offset = getHorizontalOffset();
        int[] order = getColumnOrder();
        Color lineColor = getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW);
        Color headerColor = getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
        Rectangle data = new Rectangle(rowHeaderWidth, headerHeight, Math.max(0, area.width - rowHeaderWidth),
                Math.max(0, area.height - headerHeight));
        int y = headerHeight;
        for (int r = topIndex; r < items.size() && y < area.height; r++) {
            GridItem item = items.get(r);
            int height = item.getHeight();
            int x = rowHeaderWidth - offset;
            for (int c : order) {
                GridColumn col = columns.get(c);
                if (!col.isVisible() || col.getWidth() == 0) {
                    continue;
                }
                Rectangle cell = new Rectangle(x, y, col.getWidth(), height);
                if (cell.intersects(data)) {
                    gc.setClipping(cell.intersection(data));
                    paintCell(gc, item, r, c, cell);
                    if (linesVisible) {
                        gc.setForeground(lineColor);
                        gc.drawLine(cell.x + cell.width - 1, cell.y, cell.x + cell.width - 1, cell.y + height - 1);
                        gc.drawLine(cell.x, cell.y + height - 1, cell.x + cell.width - 1, cell.y + height - 1);
                    }
                }
                x += col.getWidth();
            }
            gc.setClipping((Rectangle) null);
            if (rowHeaderVisible) {
                Rectangle cell = new Rectangle(0, y, rowHeaderWidth, height);
                gc.setBackground(headerColor);
                gc.fillRectangle(cell);
                gc.setForeground(getForeground());
                gc.setFont(getFont());
                String text = String.valueOf(r + 1);
                Point extent = gc.textExtent(text);
                gc.drawText(text, cell.width - extent.x - 2 * CELL_MARGIN, y + (height - extent.y) / 2, true);
                gc.setForeground(lineColor);
                gc.drawRectangle(0, y - 1, rowHeaderWidth - 1, height);
            }
            y += height;
        }
        if (headerVisible) {
            paintHeader(gc, area, rowHeaderWidth, offset, headerColor, lineColor);
        }
    }

    private void paintCell(GC gc, GridItem item, int row, int column, Rectangle cell) {
        boolean selected = selectedRows.contains(row) || selectedCells.contains(new Point(column, row));
        Color background = selected ? getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION) : item.getBackground(column);
        Color foreground = selected ? getDisplay().getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT) : item.getForeground(column);
        gc.setFont(item.getFont(column));
        gc.setBackground(background);
        gc.setForeground(foreground);
        gc.fillRectangle(cell);
        Event erase = cellEvent(gc, item, column, cell, SWT.BACKGROUND | SWT.FOREGROUND | (selected ? SWT.SELECTED : 0));
        notifyListeners(SWT.EraseItem, erase);
        gc.setFont(item.getFont(column));
        gc.setBackground(background);
        gc.setForeground(foreground);
        Image image = item.getImage(column);
        int imageWidth = 0;
        // A cell that has an image shows no text in this stub, unlike Nebula Grid, whose default
        // cell renderer draws the text after the image.
        if (image != null && !image.isDisposed()) {
            Rectangle bounds = image.getBounds();
            gc.drawImage(image, cell.x + CELL_MARGIN, cell.y + Math.max(0, (cell.height - bounds.height) / 2));
            imageWidth = bounds.width + CELL_MARGIN;
        } else if ((erase.detail & SWT.FOREGROUND) != 0) {
            String text = item.getText(column);
            Point extent = gc.textExtent(text);
            gc.drawText(text, cell.x + CELL_MARGIN, cell.y + Math.max(0, (cell.height - extent.y) / 2), true);
        }
        Rectangle content = new Rectangle(cell.x + imageWidth, cell.y, cell.width - imageWidth, cell.height);
        notifyListeners(SWT.PaintItem, cellEvent(gc, item, column, content, selected ? SWT.SELECTED : 0));
    }

    private Event cellEvent(GC gc, GridItem item, int column, Rectangle bounds, int detail) {
        Event event = new Event();
        event.gc = gc;
        event.item = item;
        event.index = column;
        event.x = bounds.x;
        event.y = bounds.y;
        event.width = bounds.width;
        event.height = bounds.height;
        event.detail = detail;
        event.doit = true;
        return event;
    }

    private void paintHeader(GC gc, Rectangle area, int rowHeaderWidth, int offset, Color headerColor, Color lineColor) {
        int height = getHeaderHeight();
        gc.setBackground(headerColor);
        gc.fillRectangle(0, 0, area.width, height);
        gc.setFont(getFont());
        int x = rowHeaderWidth - offset;
        for (int c : getColumnOrder()) {
            GridColumn col = columns.get(c);
            if (!col.isVisible() || col.getWidth() == 0) {
                continue;
            }
            Rectangle cell = new Rectangle(x, 0, col.getWidth(), height);
            gc.setClipping(cell.intersection(new Rectangle(rowHeaderWidth, 0, Math.max(0, area.width - rowHeaderWidth), height)));
            int textX = x + CELL_MARGIN;
            Image image = col.getImage();
            if (image != null && !image.isDisposed()) {
                gc.drawImage(image, textX, Math.max(0, (height - image.getBounds().height) / 2));
                textX += image.getBounds().width + CELL_MARGIN;
            }
            gc.setForeground(getForeground());
            Point extent = gc.textExtent(col.getText());
            gc.drawText(col.getText(), textX, (height - extent.y) / 2, true);
            if (col.getSort() == SWT.UP || col.getSort() == SWT.DOWN) {
                int ax = cell.x + cell.width - ARROW - CELL_MARGIN;
                int ay = height / 2;
                int[] arrow = col.getSort() == SWT.UP ? new int[] {ax, ay + 2, ax + ARROW, ay + 2, ax + ARROW / 2, ay - 3}
                        : new int[] {ax, ay - 2, ax + ARROW, ay - 2, ax + ARROW / 2, ay + 3};
                gc.setBackground(lineColor);
                gc.fillPolygon(arrow);
                gc.setBackground(headerColor);
            }
            gc.setForeground(lineColor);
            gc.drawLine(cell.x + cell.width - 1, 0, cell.x + cell.width - 1, height - 1);
            x += col.getWidth();
        }
        gc.setClipping((Rectangle) null);
        gc.setForeground(lineColor);
        gc.drawLine(0, height - 1, area.width, height - 1);
    }
}
