/*
 * Lays out a SimpleTableModel as a horizontal SashForm inside a ScrolledComposite. Each model
 * column is a vertical SashForm holding a bold header StyledText followed by one read-only
 * StyledText per row. The constructor registers with the model and builds everything through
 * dataChanged, which discards the previous sash form and rebuilds it on every DataChanged event;
 * all other events are ignored. Whenever a cell is resized, handleResizeEvent copies that column's
 * row weights to the other columns so the rows stay level. The bold header font is made once and
 * disposed together with the scroll area.
 */
package com.pribedex.datatools.dtp.teradataview.util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Widget;

/*
 * Displays the table model as a row of vertical sash forms, one per column,
 * each holding a bold header cell followed by read-only text cells.
 */
public final class SashFormTable implements IModelChangeListener {
    public static final int NO_COLUMN = -1;

    private SashForm sashForm;
    private ScrolledComposite scroll;

    private SimpleTableModel tableModel;
    private List<SimpleTableColumn> columns;
    private int columnCount;
    /**
     * Set while handleResizeEvent pushes weights to the other columns, whose cells then fire
     * resize events of their own; those nested calls see the flag and do nothing.
     */
    private boolean resizeInProgress = false;

    private Font boldFont = null; // our own bold font for the header cells
    /**
     * Row weights read back from the last column built by dataChanged; they are the weights copied
     * when the resized column's own weights are not read.
     */
    private int[] insideColumnWeights;
    /**
     * Relative sash weights. Within a column the header gets 10 against 40 per row; across columns
     * the first gets 5 against 40 for each other. With 2 rows and 3 columns that gives [10, 40,
     * 40] down each column and [5, 40, 40] across.
     */
    private static final int HEADER_WEIGHT = 10;
    private static final int CELL_WEIGHT = 40;
    private static final int COLUMN_ATTRIBUTE_WEIGHT = 5;
    /**
     * Scroll minimums: 100 pixels of height per row, so 3 rows need 300 pixels before a vertical
     * scroll bar appears, and 1000 pixels of width.
     */
    private static final int MIN_ROW_PIXEL_HEIGHT = 100;
    private static final int MIN_ROW_WIDTH = 1000;
    /**
     * Widgets built by dataChanged, disposed when the scroll area is disposed.
     */
    private ArrayList<Widget> widgetsToDispose = new ArrayList<Widget>();

    public SashFormTable(final Composite parent, SimpleTableModel model) {

        tableModel = model;
        tableModel.addModelChangeListener(this); // listen to the model

        // create the table columns based on the table model columns
        columns = tableModel.getColumns();
        columnCount = columns.size();
        GridLayout gridLayoutArea = new GridLayout();
        gridLayoutArea.numColumns = 2;

        // The scroll area is created once and outlives every rebuild; only the sash form inside it
        // is replaced.
        scroll = new ScrolledComposite(parent, SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);

        dataChanged();

        // When the scroll area is disposed, the tracked widgets and the bold font are released.
        scroll.addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent e) {
                disposePreviousTableWidgets();

                if (boldFont != null) {
                    boldFont.dispose();
                }
            }
        });

    }

    @Override
    public void modelChanged(ModelChangeEvent event) {
        switch (event.getEvent()) {
            case DataChanged:
                dataChanged();
                break;

            default:
                break;

        }
    }

    /*
     * Whole table content has changed, recreate it.
     */
    private void dataChanged() {
        GridData gridData1 = new GridData();
        gridData1.grabExcessHorizontalSpace = true;
        gridData1.horizontalAlignment = GridData.FILL;
        gridData1.verticalAlignment = GridData.FILL;
        gridData1.grabExcessVerticalSpace = true;
        if (sashForm != null) {
            // Disposing the old sash form also disposes its column sashes and cells.
            sashForm.dispose();
            widgetsToDispose.clear();
        }
        // The new sash form is set as the scroll area's content further down, replacing the
        // disposed one.
        sashForm = new SashForm(scroll, SWT.NONE);
        sashForm.setOrientation(SWT.HORIZONTAL);
        sashForm.setLayoutData(gridData1);

        //First loop will loop for each column
        int[] weightsMain = new int[columnCount];
        GridData gridDataInsidesash = new GridData(SWT.FILL, SWT.FILL, true, true);
        for (int i = 0; i < columnCount; i++) {
            final int col = i;
            SimpleTableColumn modeledColumn = columns.get(i);
            GridData gridDataText = new GridData();
            gridDataText.horizontalAlignment = GridData.FILL;
            gridDataText.grabExcessHorizontalSpace = true;
            gridDataText.grabExcessVerticalSpace = true;
            gridDataText.verticalAlignment = GridData.FILL;

            //Sash form for each column
            SashForm insideSash = new SashForm(sashForm, SWT.BORDER | SWT.MULTI);
            insideSash.setOrientation(SWT.VERTICAL);
            insideSash.setLayoutData(gridDataInsidesash);

            //Second one will loop for rows
            int[] weightsInside = new int[tableModel.getRowCount() + 1];
            //Header row
            StyledText header = new StyledText(insideSash, SWT.MULTI | SWT.WRAP);
            header.setLayoutData(gridDataText);
            header.setText(modeledColumn.getHeading());
            setBold(header);
            weightsInside[0] = HEADER_WEIGHT;
            for (int j = 0; j < tableModel.getRowCount(); j++) {
                // Copies of row and col for the resize listener; handleResizeEvent uses col to
                // find this column's sash.
                final int row = j;
                StyledText textarea = new StyledText(insideSash, SWT.MULTI | SWT.V_SCROLL
                        | SWT.WRAP);
                textarea.setLayoutData(gridDataText);
                textarea.setText(modeledColumn.getData(j));
                textarea.setEditable(false);
                textarea.addControlListener(new ControlListener() {
                    public void controlMoved(ControlEvent event) {
                        // nothing to do
                    }

                    public void controlResized(ControlEvent event) {
                        handleResizeEvent(event, row, col);
                    }

                });

                weightsInside[j + 1] = CELL_WEIGHT;
                widgetsToDispose.add(textarea);
            }
            // setWeights needs exactly one weight per cell control, and the header plus the row
            // cells are all that this sash holds.
            insideSash.setWeights(weightsInside);
            insideSash.pack();
            // Overwritten for every column, so after the loop it holds the last column's weights.
            insideColumnWeights = insideSash.getWeights();
            if (i == 0) {
                weightsMain[i] = COLUMN_ATTRIBUTE_WEIGHT;
            } else {
                weightsMain[i] = CELL_WEIGHT;
            }
            widgetsToDispose.add(insideSash);
        }
        sashForm.setWeights(weightsMain);
        sashForm.pack();
        widgetsToDispose.add(sashForm);
        scroll.setContent(sashForm);
        // The minimum height grows with the row count; with expand set on both axes, the content
        // fills the visible area whenever that area is larger than these minimums.
        scroll.setMinHeight(MIN_ROW_PIXEL_HEIGHT * tableModel.getRowCount());
        scroll.setMinWidth(MIN_ROW_WIDTH);
        scroll.setExpandVertical(true);
        scroll.setExpandHorizontal(true);
        widgetsToDispose.add(scroll);

    }

    private void handleResizeEvent(ControlEvent event, int row, int col) {
        // Copy the row weights of the resized column to all other columns so the rows stay aligned.

        if (resizeInProgress == false && insideColumnWeights != null) {
            resizeInProgress = true;
            StyledText eventSrc = (StyledText) event.getSource();
            Control[] innerSashColumns = sashForm.getChildren();
            SashForm resizeSashForm = null;
            int[] resizeWeights = insideColumnWeights;
            int resizeRow = SashFormTable.NO_COLUMN;
            if (innerSashColumns != null && innerSashColumns.length >= col) {
                resizeSashForm = (SashForm) innerSashColumns[col];
                Control[] childrenText = resizeSashForm.getChildren();

                // Looks up the resized cell's position among its column's children; resizeRow
                // stays NO_COLUMN (-1) when the cell is not found.
                for (int j = 0; j < childrenText.length; j++) {
                    Control child = childrenText[j];
                    if (child instanceof StyledText) {
                        StyledText text = (StyledText) child;
                        if (text.equals(eventSrc)) {
                            resizeRow = j;
                            break;
                        }
                    }
                }

                // The resized column's current weights become the template for all the other
                // columns.
                resizeWeights = resizeSashForm.getWeights();
                if (resizeRow != SashFormTable.NO_COLUMN) {
                    int size = resizeWeights[resizeRow];
                }
            }

            for (int i = 0; i < innerSashColumns.length; i++) {
                // Each other column gets the template weights, so a row made taller in one column
                // becomes equally tall across the table; the resized column itself is skipped.
                if (innerSashColumns[i] instanceof SashForm && i != col) {
                    SashForm innerSash = (SashForm) innerSashColumns[i];
                    innerSash.setWeights(resizeWeights);
                }
            }

            resizeInProgress = false;
        }
    }

    public Control getControl() {
        return scroll;
    }

    /**
     * Disposes every tracked widget and empties the list.
     */
    private void disposePreviousTableWidgets() {
        for (Widget widget : widgetsToDispose) {
            widget.dispose();
        }
        widgetsToDispose.clear();
    }

    /**
     * Builds the header font once, from the first header's font, by flipping the SWT.BOLD bit in
     * each FontData. All headers then share it until the scroll area is disposed.
     */
    private void setBold(final StyledText textarea) {
        if (boldFont == null) {
            Font origFont = textarea.getFont();
            FontData fdArray[] = origFont.getFontData();
            for (FontData fd : fdArray) {
                int style = fd.getStyle();
                if ((style & SWT.BOLD) != 0) {
                    style ^= SWT.BOLD;
                } else {
                    style |= SWT.BOLD;
                }
                fd.setStyle(style);
            }

            boldFont = new Font(origFont.getDevice(), fdArray);
        }
        textarea.setFont(boldFont);
    }
}
