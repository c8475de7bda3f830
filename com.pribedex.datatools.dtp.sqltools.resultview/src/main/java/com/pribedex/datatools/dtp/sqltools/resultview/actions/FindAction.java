/*
 * Opens the find dialog for the result grid, hands its options and the model's selected column to
 * the shared table helper, and lets the helper run the search. When the helper reports a match,
 * the old cell highlighting is cleared, every matched cell the helper collected is selected, the
 * view scrolls to the first one and the grid is redrawn. Otherwise an information box reports that
 * nothing was found. The helper keeps the search values and found cells, and FindNextAction reads
 * them to continue the search.
 */
package com.pribedex.datatools.dtp.sqltools.resultview.actions;

import com.pribedex.datatools.dtp.sqltools.resultview.IResultSetTableHelper;
import com.pribedex.datatools.dtp.sqltools.resultview.IResultViewConstants;
import com.pribedex.datatools.dtp.sqltools.resultview.ResultSetModel;
import com.pribedex.datatools.dtp.sqltools.resultview.ResultSetViewUtil;
import com.pribedex.datatools.dtp.sqltools.resultview.dialogs.FindDataDialog;

import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.window.Window;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.swt.graphics.Point;

/**
 * FindAction is an action that allows a user to search for information
 * in the grid and highlights the first cell in the grid
 * found by the search if found.
 */
public final class FindAction extends Action implements IResultViewConstants {
	private ResultSetModel rsModel;
	private Grid table;
	private IResultSetTableHelper rsHelper;

	public FindAction(boolean rowFlag, ResultSetModel model, Grid theTable, IResultSetTableHelper helper) {
        super(Messages.FindAction_0);
		setToolTipText(Messages.FindAction_1);
		setImageDescriptor(ImageDescriptor.createFromURL(ResultSetViewUtil.getImageURL("icn_search.gif"))); //$NON-NLS-1$
		setId("com.pribedex.datatools.dtp.sqltools.resultview.findAction"); //$NON-NLS-1$
        setActionDefinitionId("com.pribedex.datatools.sqldev.history.find"); //$NON-NLS-1$
		table = theTable;
		rsHelper = helper;
		rsModel = model;
	}

	@Override
    public void run() {
 		// The model's selected column goes to initFindValues beside the search-column-only flag
 		// taken from the dialog.
 		int columnSelected = rsModel.getColumnSelected();
		FindDataDialog dialog = new FindDataDialog(table.getShell(), true);
		if (dialog.open() == Window.OK) {
			// initFindValues must run before performFind, because performFind takes no arguments
			// and searches with the values stored here.
			rsHelper.initFindValues(table, columnSelected, dialog.getFindValue(), dialog.isSearchColumnOnly(), dialog.isMatchCase(), dialog.isFindAll());
			boolean foundMatch = rsHelper.performFind();
			if (foundMatch) {
				// Old highlighting is cleared before the new matches are selected, so only this
				// search's cells stay marked.
				rsHelper.clearCells();
				List<Point> cells = rsHelper.getFindCells();
				rsHelper.setItemsSelected(table, cells);
				// Taking the first found cell relies on performFind having returned true; with an
				// empty list, get(0) would throw IndexOutOfBoundsException.
				rsHelper.showCell(table, cells.get(0));
				table.redraw();
			} else {
				MessageDialog.openInformation(table.getShell(), Messages.FindAction_2, Messages.FindAction_3);
			}
		}
	}
}
