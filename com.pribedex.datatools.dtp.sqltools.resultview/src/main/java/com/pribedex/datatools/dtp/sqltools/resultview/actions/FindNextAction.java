/*
 * Continues a grid search from the helper's stored find cell, or starts a new one through the find
 * dialog when the last search was find-all or left no cells. Before searching, it moves the stored
 * cell. A cell the user picked by hand becomes the start, and several selected cells reset it to
 * the top-left. Otherwise it advances one row in column-only mode, or one column in full-grid
 * mode, wrapping to the next row. At the end of the grid, or when performFind finds nothing, the
 * user is asked whether to start over from the top. Matches are highlighted cell by cell.
 */
package com.pribedex.datatools.dtp.sqltools.resultview.actions;

import com.pribedex.datatools.dtp.sqltools.resultview.IResultSetTableHelper;
import com.pribedex.datatools.dtp.sqltools.resultview.ResultSetColumn;
import com.pribedex.datatools.dtp.sqltools.resultview.ResultSetModel;
import com.pribedex.datatools.dtp.sqltools.resultview.dialogs.FindDataDialog;
import com.pribedex.datatools.util.ui.MessageUtilities;

import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.window.Window;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.swt.graphics.Point;

/**
 * FindNextAction is an action that allows a user to search for next occurrence of information
 * string search  in the grid and highlights the first cell in the grid
 * next found by the search if found.
 */
public final class FindNextAction extends Action {
	private ResultSetModel rsModel;
	private Grid table;
	private IResultSetTableHelper rsHelper;
    /**
     * Fetched once in the constructor; its size bounds how far the column index may advance before
     * wrapping to the next row.
     */
    private List<ResultSetColumn> displayColumns;

	public FindNextAction(boolean rowFlag, ResultSetModel model, Grid theTable, IResultSetTableHelper helper) {
        super(Messages.FindNextAction_0);
		setToolTipText(Messages.FindNextAction_1);
		setId("com.pribedex.datatools.dtp.sqltools.resultview.findNextAction"); //$NON-NLS-1$
        setActionDefinitionId("com.pribedex.datatools.sqldev.history.findnext"); //$NON-NLS-1$
		table = theTable;
		rsHelper = helper;
		rsModel = model;
        displayColumns = rsHelper.getDisplayColumns();
	}

	@Override
    @SuppressWarnings("nls")
    public void run() {
        // doNext gates the search loop below; it turns false when the stored position cannot move
        // past the last cell.
        boolean doNext = true;
        int firstColumn = 0;
		int columnSelected = rsModel.getColumnSelected();
        // The step-forward path runs only after a non-find-all search that left matches; a
        // find-all search or an empty result opens the dialog instead.
        if (!rsHelper.isFindAll() && rsHelper.getFindCells().size() != 0) {
            List<Point> selectedCells = rsHelper.getSelectedCells();
            // A single selected cell that differs from the stored find cell means the user moved
            // the selection, so the search restarts there. Points hold the column in x and the row
            // in y: with (2,5) stored and a click on (0,7), the next search starts at column 0,
            // row 7.
            if (selectedCells.size() == 1 && !selectedCells.get(0).equals(rsHelper.getFindCell())) {
                Point selectedCell = selectedCells.get(0);
                rsHelper.setFindCell(new Point(selectedCell.x, selectedCell.y));
            } else {
                if (selectedCells.size() > 1) {
                    // multiple cells were selected by the user manually
                    rsHelper.setFindCell(new Point(firstColumn, 0));
                } else {
                    // increment the next row/column
                    Point findCell = rsHelper.getFindCell();
                    int rowNum = findCell.y;
                    int colNum = findCell.x;
                    if (rsHelper.isFindColumnOnly()) {
                        // Column-only mode moves down one row; on the last row, index
                        // getItemCount()-1, there is nowhere to go.
                        if (rowNum < table.getItemCount()-1) {
                            ++rowNum;
                        } else {
                            doNext = false;
                        }
					} else {
                        // Full-grid mode scans left to right: with 5 display columns, (4,2)
                        // becomes (0,3), while (4, last row) stops the advance.
                        if (colNum < displayColumns.size() - 1) {
                            ++colNum;
                        } else {
                            if (rowNum < table.getItemCount() - 1) {
                                ++rowNum;
                                colNum = 0;
                            } else {
                                doNext = false;
                            }
                        }
                    }
                    // Written even when doNext is false; the start-over prompt below then either
                    // overwrites it or the loop never runs.
                    rsHelper.setFindCell(new Point(colNum, rowNum));
                }
            }
            // Earlier matches are cleared before searching again, so only the new result is
            // highlighted.
            if (rsHelper.getFindCells().size() > 0) {
                rsHelper.getFindCells().clear();
            }
        } else {
            FindDataDialog dialog = new FindDataDialog(table.getShell(), true);
            if(dialog.open()!= Window.OK) {
                return;
            }
            // A fresh search records the dialog's options and the selected column; doNext is
            // forced true so the loop runs.
            rsHelper.initFindValues(table, columnSelected, dialog.getFindValue(), dialog.isSearchColumnOnly(), dialog.isMatchCase(), dialog.isFindAll());
            doNext = true;
        }
        if (!doNext) {
            // Reaching the end offers a wrap-around: column-only mode restarts at row 0 of the
            // selected column, full-grid mode at (0,0).
            boolean startOver = MessageUtilities.askYesNoQuestion(table.getShell(), Messages.FindAction_2, Messages.FindNextAction_3);
            if (startOver) {
                if (rsHelper.isFindColumnOnly()) {
                    rsHelper.setFindCell(new Point(columnSelected, 0));
                } else {
                    rsHelper.setFindCell(new Point(firstColumn, 0));
                }
                doNext = true;
			} else {
                doNext = false;
            }
        }
		boolean foundMatch = false;
        // Loops until a match is highlighted or the user declines to restart; each failed pass
        // asks again, so on a grid with no match the prompt repeats until the user answers no.
        while (doNext) {
            foundMatch =  rsHelper.performFind();
            if (foundMatch) {
                // For each found cell, the old highlighting is removed first; the cell is then set
                // as the range start and the current cell, and selected.
                rsHelper.clearCells();
                for (Point findCell : rsHelper.getFindCells()) {
                    rsHelper.setCellFrom(table, findCell);
                    rsHelper.setCellCurrent(table, findCell);
                    rsHelper.itemSetSelected(table, findCell.y, findCell.x);
                }
                table.redraw();
                doNext = false;
            } else {
                boolean startOver = MessageUtilities.askYesNoQuestion(table.getShell(), Messages.FindAction_2,
                        Messages.FindNextAction_3);
                if (startOver) {
                    if (rsHelper.isFindColumnOnly()) {
                        rsHelper.setFindCell(new Point(columnSelected, 0));
                    } else {
                        rsHelper.setFindCell(new Point(firstColumn, 0));
                    }
                } else {
                    doNext = false;
                }
            }
        }
	}
}
