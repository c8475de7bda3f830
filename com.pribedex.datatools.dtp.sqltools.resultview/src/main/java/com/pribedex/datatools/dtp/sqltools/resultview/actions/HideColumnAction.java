/*
 * Hides the grid columns the helper reports as selected, or the model's selected column when none
 * are. Each column not yet hidden records its current width on the GridColumn under a data key and
 * in the model column. It is then made invisible and non-resizable, and the model is told through
 * columnHidden. Helper cell highlighting is cleared afterwards.
 */
package com.pribedex.datatools.dtp.sqltools.resultview.actions;

import com.pribedex.datatools.dtp.sqltools.resultview.IResultSetTableHelper;
import com.pribedex.datatools.dtp.sqltools.resultview.IResultViewConstants;
import com.pribedex.datatools.dtp.sqltools.resultview.ResultSetColumn;
import com.pribedex.datatools.dtp.sqltools.resultview.ResultSetModel;
import com.pribedex.datatools.dtp.sqltools.resultview.ResultSetViewUtil;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridColumn;

/**
 * HideColumnAction is an action that allows a user to hide the selected column
 * from viewing in the grid.
 */
public final class HideColumnAction extends Action implements IResultViewConstants {
	private Grid table;
	private IResultSetTableHelper rsHelper;
	private ResultSetModel rsModel;

	public HideColumnAction(boolean rowFlag, ResultSetModel model, Grid theTable, IResultSetTableHelper helper) {
        super(Messages.HideColumnAction_0);
		setToolTipText(Messages.HideColumnAction_1);
		setImageDescriptor(ImageDescriptor.createFromURL(ResultSetViewUtil.getImageURL("hidecolumn.gif")));
		setId("com.pribedex.datatools.dtp.sqltools.resultview.hideAction"); //$NON-NLS-1$
		setActionDefinitionId("com.pribedex.datatools.dtp.sqltools.resultview.hideAction"); //$NON-NLS-1$
		table = theTable;
		rsHelper = helper;
		rsModel = model;
	}

	@Override
    public void run() {
 		List<Integer> columnsSelected = rsHelper.getSelectedColumns(table);
 		List<ResultSetColumn> modelColumns = rsModel.getResutSetColumns();
 		// Falls back to the model's single selected column; a negative value leaves the list
 		// empty, so nothing is hidden.
 		if (columnsSelected.size() == 0) {
 			int columnSelected = rsModel.getColumnSelected();
 			if (columnSelected >= 0) {
 				columnsSelected = new ArrayList<Integer>(1);
 				columnsSelected.add(columnSelected);
 			}
 		}
 		for (int columnSelected : columnsSelected) {
 			// The grid column index is used as the model index unchanged, so grid columns and
 			// model columns must share positions.
 			int modelColIndex = columnSelected;
 			// Already hidden columns are skipped, so a second run does not overwrite the widths
 			// recorded when they were first hidden.
 			if (!modelColumns.get(modelColIndex).isHidden()) {
				GridColumn column = table.getColumn(columnSelected);
				int currentWidth = column.getWidth();
				// The width is captured before setVisible(false) and kept both under the
				// restoredWidth key and in the model column.
				column.setData("restoredWidth", currentWidth); //$NON-NLS-1$
				column.setVisible(false);
				column.setResizeable(false);
				modelColumns.get(modelColIndex).setHidden(true, currentWidth);
				rsModel.columnHidden(modelColIndex);
 			}
 		}
 		rsHelper.clearCells();
	}
}
