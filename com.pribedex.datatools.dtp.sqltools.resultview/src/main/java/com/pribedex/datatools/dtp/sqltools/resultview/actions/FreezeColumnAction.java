/*
 * Toggles a frozen column for one result set. With no column frozen, it freezes the column
 * selected in the model; with one already frozen, it clears the setting. The same value goes to
 * both the result set definition and the model.
 */
package com.pribedex.datatools.dtp.sqltools.resultview.actions;

import com.pribedex.datatools.dtp.sqltools.resultview.IResultViewConstants;
import com.pribedex.datatools.dtp.sqltools.resultview.ResultSetDefinition;
import com.pribedex.datatools.dtp.sqltools.resultview.ResultSetModel;
import com.pribedex.datatools.dtp.sqltools.resultview.ResultSetViewUtil;
import com.pribedex.datatools.dtp.teradataview.util.ViewTabItem;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * FreezeColumnAction is an action that allows a user to 'freeze' the selected 
 * column to display on the left-side of the grid for the currently-selected
 * tab.
 */
public final class FreezeColumnAction extends Action implements IResultViewConstants {
	private ResultSetModel rsModel;
	private ResultSetDefinition rsDefinition;
	private ViewTabItem resultViewItem;

	public FreezeColumnAction(boolean rowFlag, ResultSetModel model, ResultSetDefinition definition, ViewTabItem resultItem) {
        super(Messages.FreezeColumnAction_0);
		setToolTipText(Messages.FreezeColumnAction_1);
		setImageDescriptor(ImageDescriptor.createFromURL(ResultSetViewUtil.getImageURL("icn_freeze_column.gif")));
		setId("com.pribedex.datatools.dtp.sqltools.resultview.freezeAction"); //$NON-NLS-1$
		setActionDefinitionId("com.pribedex.datatools.dtp.sqltools.resultview.freezeAction"); //$NON-NLS-1$
		rsModel = model;
		rsDefinition = definition;
		resultViewItem = resultItem;
	}

	@Override
    public void run() {
 		int columnSelected = rsModel.getColumnSelected();
 		// The stored value is one-based, so a selected column 2 is saved as 3.
 		columnSelected++;
 		// Any non-negative stored value counts as frozen, so a second run writes -1 and unfreezes.
 		if (rsDefinition.getFreezeColumn() >= 0) {
 			columnSelected = -1;
 		}
 		rsDefinition.setFreezeColumns(columnSelected);
 		rsModel.setFreezeColumn(columnSelected);
	}
}
