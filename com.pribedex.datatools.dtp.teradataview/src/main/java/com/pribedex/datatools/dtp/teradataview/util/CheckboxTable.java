/*
 * Shows a SimpleTableModel in an SWT Table. The first column holds a check box button for each
 * row, the other columns hold text, and ImageColumn columns also show images. The constructor
 * registers with the model, creates one header per model column and builds all rows through
 * dataChanged; after that the model drives updates through modelChanged. User actions flow back
 * the other way: row clicks go to setSelection or rowActedOn, header clicks go to columnActedOn
 * and check box clicks go to cellActedOn. The check boxes, their editors and one lazily made bold
 * font are owned here and disposed on rebuild or when the table is disposed.
 */
package com.pribedex.datatools.dtp.teradataview.util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;

/*
 * Basic SWT Table capable of displaying text from a model as well as images,
 * with a check box in the first column, listening to events and responding
 * to data and selection changes.
 */
public final class CheckboxTable implements IModelChangeListener {
    public static final int NO_COLUMN = -1;

    private Table theTable;
    private SimpleTableModel tableModel;
    private List<SimpleTableColumn> columns;
    private int columnCount;

    private Font boldFont = null; // our own bold font for rows marked bold

    /**
     * Check box buttons created for column 0 by the last rebuild. They are child controls of the
     * table, not items, so removeAll leaves them in place and dataChanged disposes them itself
     * before making new ones.
     */
    private ArrayList<Widget> widgetsToDispose = new ArrayList<Widget>();
    /**
     * Editors that pin each check box to its row item; they are disposed together with the
     * buttons.
     */
    private ArrayList<TableEditor> editorsToDispose = new ArrayList<TableEditor>();

    public CheckboxTable(final Composite parent, SimpleTableModel model) {
        theTable = new Table(parent, SWT.FULL_SELECTION);
        theTable.setHeaderVisible(true);
        theTable.setLinesVisible(true);

        tableModel = model;
        // The listener is registered before the first dataChanged, so the model can notify this
        // table from here on.
        tableModel.addModelChangeListener(this); // listen to the model

        // create the table columns based on the table model columns
        columns = tableModel.getColumns();
        // columnCount is fixed here and bounds every column loop afterwards.
        columnCount = columns.size();

        for (final SimpleTableColumn modeledColumn : columns) {
            final TableColumn column = new TableColumn(theTable, SWT.NONE);
            column.setText(modeledColumn.getHeading());
            column.setToolTipText(modeledColumn.getToolTip());

            // Single and default selection of a header both report the same modeled column to the
            // model, which may answer with a SortedAscending or SortedDescending event handled
            // below.
            column.addSelectionListener(new SelectionListener() {
                public void widgetDefaultSelected(SelectionEvent e) {
                    tableModel.columnActedOn(modeledColumn);
                }

                public void widgetSelected(SelectionEvent e) {
                    tableModel.columnActedOn(modeledColumn);
                }
            });
        }

        // Selection listeners are attached before any rows exist; dataChanged then fills the rows
        // from the model.
        listenForEvents();
        dataChanged();

        for (int col = 0; col < columnCount; col++) {
            theTable.getColumn(col).pack();
        }

        // The bold font is created by this class, so it has to be disposed when the table is
        // disposed; the check box buttons are children of the table and are disposed with it.
        theTable.addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent e) {
                if (boldFont != null) {
                    boldFont.dispose();
                }
            }
        });
    }

    public Control getControl() {
        return theTable;
    }

    @Override
    public void modelChanged(ModelChangeEvent event) {
        // Only DataChanged, ColumnChanged, RowSelected and the two sort events change the widget;
        // every other event kind is ignored.
        switch (event.getEvent()) {
            case DataChanged:
                dataChanged();
                break;

            case ColumnChanged:
                int columnNum = event.getColumn();
                columnChanged(columnNum);
                break;

            case RowSelected:
                int currentlySelectedRow = theTable.getSelectionIndex();
                int newlySelectedRow = event.getRow();

                // A non-negative row is applied when it lies inside the table or when nothing is
                // selected yet. In every other case, for example row -1, the selection is cleared
                // and the same row value is still passed to the model's setSelection.
                if (newlySelectedRow >= 0
                        && (newlySelectedRow < theTable.getItemCount() || theTable
                                .getSelectionIndex() < 0)) {
                    // An unchanged row is skipped, so the same selection is not sent to the model
                    // again: event row 2 while row 2 is already selected does nothing.
                    if (currentlySelectedRow != newlySelectedRow) {
                        theTable.setSelection(newlySelectedRow);
                        rowSelected(newlySelectedRow);
                    }
                } else {
                    theTable.deselectAll();
                    rowSelected(newlySelectedRow);
                }
                break;
            case SortedAscending:
                // The header of the event's column gets an upward sort arrow and is repacked to
                // its content.
                theTable.setSortColumn(theTable.getColumn(event.getColumn()));
                theTable.setSortDirection(SWT.UP);
                theTable.getColumn(event.getColumn()).pack();
                break;
            case SortedDescending:
                // Same as the ascending case, but with a downward arrow.
                theTable.setSortColumn(theTable.getColumn(event.getColumn()));
                theTable.setSortDirection(SWT.DOWN);
                theTable.getColumn(event.getColumn()).pack();
                break;

            default:
                break;
        }
    }

    /*
     * Whole table content has changed, recreate it.
     */
    private void dataChanged() {
        // removeAll drops only the TableItems, which is why the check boxes and editors are
        // disposed explicitly next.
        theTable.removeAll(); // delete existing rows
        disposePreviousTableWidgets();

        for (int col = 0; col < columnCount; col++) {
            // Every model column is reset before any row data is read again.
            columns.get(col).reset();
        }

        int rowCount = tableModel.getRowCount();
        for (int row = 0; row < rowCount; row++) {
            final int rowFinal = row; // copy for anonymous class use only

            TableItem tableItem = new TableItem(theTable, SWT.NONE);

            int rowStyle = tableModel.getRowStyle(row);
            // Only the lowest bit of the row style is read here; it selects the shared bold font.
            if ((rowStyle & 1) != 0) { // bit 1 marks a bold row
                setBold(tableItem);
            }

            for (int col = 0; col < columnCount; col++) {
                // Null cell data becomes an empty string. In column 0 the text is never set,
                // because a check box covers that cell.
                String data = columns.get(col).getData(row);
                if (data == null) {
                    data = "";
                }
                if (col == 0) {
                    TableEditor columnEditor = new TableEditor(theTable);
                    // The button's initial state comes from getSelected only when column 0 is a
                    // SelectedColumn; otherwise it starts unchecked.
                    final Button columnCheckBox = new Button(theTable, SWT.CHECK);

                    if ((columns.get(col) instanceof SelectedColumn)) {
                        SelectedColumn colselect = (SelectedColumn) columns.get(col);
                        columnCheckBox.setSelection(colselect.getSelected(row));
                    }
                    columnCheckBox.pack();
                    // The editor's minimum size is the packed button size, so the centred check
                    // box keeps its natural size inside the cell.
                    columnEditor.minimumHeight = columnCheckBox.getSize().y;
                    columnEditor.minimumWidth = columnCheckBox.getSize().x;
                    columnEditor.horizontalAlignment = SWT.CENTER; // align the check box in the center in the cell
                    columnEditor.setEditor(columnCheckBox, tableItem, col);

                    // rowFinal ties this listener to the index of the row it was built for. A
                    // rebuild disposes the old buttons, so old listeners do not outlive their
                    // rows.
                    columnCheckBox.addSelectionListener(new SelectionAdapter() {
                        public void widgetSelected(SelectionEvent e) {
                            handleCheckboxSelected(e, rowFinal);
                        }
                    });

                    // Tracked so the next rebuild disposes them.
                    editorsToDispose.add(columnEditor);
                    widgetsToDispose.add(columnCheckBox);

                } else {
                    tableItem.setText(col, data);
                }
                // Images are applied to any ImageColumn, including column 0 under the check box.
                if ((columns.get(col) instanceof ImageColumn)) {
                    ImageColumn imageCol = (ImageColumn) columns.get(col);
                    // setImage with an index sets the image of column col.
                    tableItem.setImage(col, imageCol.getImage(row));
                }
            }

        }

        // This code resize the columns based on the cell width
        for (int col = 0; col < columnCount; col++) {
            // Columns are packed after all rows exist, so each width fits its widest cell or
            // header.
            theTable.getColumn(col).pack();
        }
    }

    /**
     * Refreshes one column's text in place from the model, one row per existing TableItem, without
     * rebuilding the check boxes. columnNumber must be a valid index below columnCount.
     */
    private void columnChanged(int columnNumber) {
        TableItem[] items = theTable.getItems();

        for (int row = 0; row < items.length; ++row) {
            TableItem item = items[row];
            String newData = columns.get(columnNumber).getData(row);
            if (newData == null) {
                newData = "";
            }
            item.setText(columnNumber, newData);
        }

        // resize the columns based on new cell width,
        // note this code is the same as in dataChanged() above.
        for (int col = 0; col < columnCount; col++) {
            theTable.getColumn(col).pack();
        }
    }

    /*
     * Handles a click on a row's check box: reports the new checked state to the
     * model and selects the row.
     */
    private void handleCheckboxSelected(SelectionEvent event, final int row) {
        // The button's state after the click decides the action: unchecked sends UNSELECTED and
        // checked sends SELECTED, both for column index 1 of this row. The row is then reported to
        // the model as selected, but the table's own highlight is not changed here.
        final Button selectedCheckbox = (Button) event.getSource();
        if (!selectedCheckbox.getSelection()) {
            tableModel.cellActedOn(row, 1, SimpleTableModel.Action.UNSELECTED);

        } else if (selectedCheckbox.getSelection()) {
            tableModel.cellActedOn(row, 1, SimpleTableModel.Action.SELECTED);
        }
        rowSelected(row);
    }

    /**
     * Builds the bold font once, from the first bold row's font, by flipping the SWT.BOLD bit in
     * each FontData. Every later bold row reuses that font, which lives until the table is
     * disposed.
     */
    private void setBold(final TableItem tableItem) {
        if (boldFont == null) {
            Font origFont = tableItem.getFont();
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
        tableItem.setFont(boldFont);
    }

    /*
     * Listen to row selections and default selections of the table.
     */
    private void listenForEvents() {
        // A double click or Enter reports a row action, and a single click reports a selection.
        // getSelectionIndex returns -1 when nothing is selected, and that -1 is passed on as it
        // is.
        theTable.addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent e) {
                rowActedOn(theTable.getSelectionIndex());
            }

            public void widgetSelected(SelectionEvent e) {
                int selectedRowIndex = theTable.getSelectionIndex();

                rowSelected(selectedRowIndex);
            }
        });
    }

    private void rowSelected(int row) {
        tableModel.setSelection(row);
    }

    private void rowActedOn(int row) {
        tableModel.rowActedOn(row);
    }

    private void disposePreviousTableWidgets() {
        // Editors are disposed before the buttons they hold. Both lists are cleared, so a second
        // call does nothing.
        for (TableEditor editor : editorsToDispose) {
            editor.dispose();
        }
        editorsToDispose.clear();
        for (Widget widget : widgetsToDispose) {
            widget.dispose();
        }
        widgetsToDispose.clear();
    }
}
