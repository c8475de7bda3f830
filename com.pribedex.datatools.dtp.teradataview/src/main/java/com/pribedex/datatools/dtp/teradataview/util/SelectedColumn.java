package com.pribedex.datatools.dtp.teradataview.util;

/*
 * SelectedColumn is a SimpleTableColumn that also reports a selected status
 * for each row.
 */
public abstract class SelectedColumn extends SimpleTableColumn {
    /*
     * Derived classes must call the base constructor providing the heading text
     * for the column and the tooltip text.
     */
    public SelectedColumn(String heading, String tooltip) {
        // CheckboxTable reads getSelected only when the first column is a SelectedColumn, to set
        // each row's initial check state.
        super(heading, tooltip);
    }

    /*
     * Subclasses implement this method to return the selected status for the row in the
     * column
     */
    abstract public boolean getSelected(int row);
}
