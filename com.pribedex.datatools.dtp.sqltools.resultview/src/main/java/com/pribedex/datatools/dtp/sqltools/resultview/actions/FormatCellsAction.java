/*
 * Applies a font and foreground color picked in an SWT FontDialog to every selected grid cell.
 * Each choice is written both to the grid item and to the matching display column, which keeps it
 * per row. After the cells change, every column is packed to fit its content, capped at 400
 * pixels, and the new widths are stored on the model's result set columns by position. The grid
 * and its parent are then laid out again so the new sizes show.
 */
package com.pribedex.datatools.dtp.sqltools.resultview.actions;

import com.pribedex.datatools.dtp.sqltools.resultview.IResultSetTableHelper;
import com.pribedex.datatools.dtp.sqltools.resultview.IResultViewConstants;
import com.pribedex.datatools.dtp.sqltools.resultview.ResultSetColumn;
import com.pribedex.datatools.dtp.sqltools.resultview.ResultSetModel;
import com.pribedex.datatools.dtp.sqltools.resultview.ResultSetViewUtil;

import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridColumn;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.FontDialog;

/**
 * FormatCellsAction is an action that allows a user to change the font
 * or foreground color of the selected cells.
 */
public final class FormatCellsAction extends Action implements IResultViewConstants {
	private Grid table;
	private IResultSetTableHelper rsHelper;
	private ResultSetModel rsModel;

	public FormatCellsAction(boolean rowFlag, ResultSetModel model, Grid theTable, IResultSetTableHelper helper) {
        super(Messages.FormatCellsAction_0);
		setToolTipText(Messages.FormatCellsAction_1);
		setImageDescriptor(ImageDescriptor.createFromURL(ResultSetViewUtil.getImageURL("icn_format_cell.gif")));
		setId("com.pribedex.datatools.dtp.sqltools.resultview.formatAction"); //$NON-NLS-1$
		setActionDefinitionId("com.pribedex.datatools.sqldev.history.format"); //$NON-NLS-1$
		table = theTable;
		rsHelper = helper;
		rsModel = model;
	}

	@Override
    public void run() {
        int maxColumnWidth = 400; // maximum column width in pixels
		Font newFont = null;
		Color newColor = null;
		List<ResultSetColumn> displayColumns = rsHelper.getDisplayColumns();
		List<Point> cellsSelected = rsHelper.getSelectedCells();
        // nothing to format without a selected cell
		if (cellsSelected.size() > 0) {
			FontDialog fdlg = new FontDialog(table.getShell(), SWT.NONE);
            fdlg.setText("Select Font"); //$NON-NLS-1$
            // The dialog starts with black as the color and the system font as the font, so
            // confirming without changes still applies those values to the cells.
            fdlg.setRGB(new RGB(0, 0, 0));
            Font defaultFont = table.getDisplay().getSystemFont();
			fdlg.setFontList(defaultFont.getFontData());
			FontData fontData = fdlg.open();
			// open() returns null when the dialog is cancelled, which leaves the cells untouched.
			if (fontData != null) {
				// One new Font and one new Color are built from the dialog result and shared by
				// all selected cells.
				newFont = new Font(table.getDisplay(), fdlg.getFontList());
				newColor = new Color(table.getDisplay(), fdlg.getRGB());
				for (Point cell : cellsSelected) {
					// The cell's x is the column index and its y the row index; the same column
					// index addresses displayColumns, so grid columns and display columns must
					// stay aligned.
					GridItem item = table.getItem(cell.y);
					if (newFont != null) {
						item.setFont(cell.x, newFont);
						displayColumns.get(cell.x).setFontData(cell.y, newFont);
					}
					if (newColor != null) {
						item.setForeground(cell.x, newColor);
						displayColumns.get(cell.x).setForegroundColor(cell.y, newColor);
					}
				}
				// Helper highlighting is cleared once the new formatting is in place.
				rsHelper.clearCells();
				List<ResultSetColumn> rsCols = rsModel.getResutSetColumns();
				int[] colOrder = table.getColumnOrder();
				int col = 0;
				// Columns are walked in getColumns order, and the counter col maps each one to the
				// model column at the same position. Example: a column that packs to 650 pixels is
				// stored as 400, while one that packs to 120 keeps 120.
				for( GridColumn column : table.getColumns() ) {
					column.getWidth();
					column.pack();
					int newWidth = Math.min(column.getWidth(), maxColumnWidth);
					rsCols.get(col).setColumnWidth(newWidth);
					++col;
				}
				// Packing the grid and laying out both it and its parent makes the container take
				// up the new column widths.
				table.pack();
				table.layout(true); 
				table.getParent().layout(true);				
			}
		}
	}
}
