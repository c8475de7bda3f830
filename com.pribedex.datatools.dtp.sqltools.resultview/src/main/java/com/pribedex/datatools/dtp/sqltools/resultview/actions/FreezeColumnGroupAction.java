/*
 * Toggles the frozen column for one result set within a group definition that keeps a setting per
 * result set index. The index comes from the holder. For a CTabFolder it is the selected tab. For
 * a Group carrying a ViewTabItem, it is the number after the result set header in the tab label,
 * made zero-based. Any other holder changes nothing. As in FreezeColumnAction, the selected column
 * is stored one-based, and a second run clears it to -1.
 */
package com.pribedex.datatools.dtp.sqltools.resultview.actions;

import com.pribedex.datatools.dtp.sqltools.resultview.IResultViewConstants;
import com.pribedex.datatools.dtp.sqltools.resultview.ResultSetGroupDefinition;
import com.pribedex.datatools.dtp.sqltools.resultview.ResultSetModel;
import com.pribedex.datatools.dtp.sqltools.resultview.ResultSetViewUtil;
import com.pribedex.datatools.dtp.teradataview.util.ViewTabItem;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

/**
 * FreezeColumnGroupAction is an action that allows a user to 'freeze' the selected 
 * column to display on the left-side of the grid for the currently-selected
 * tab.
 */
public final class FreezeColumnGroupAction extends Action implements IResultViewConstants {
	private ResultSetModel rsModel;
	/**
	 * Either a CTabFolder or a Group; run picks the branch by the holder's runtime type.
	 */
	private Composite rsHolder;
	private ResultSetGroupDefinition rsDefinition;

	public FreezeColumnGroupAction(boolean rowFlag, ResultSetModel model, ResultSetGroupDefinition definition, Composite holder) {
        super(Messages.FreezeColumnAction_0);
		setToolTipText(Messages.FreezeColumnAction_1);
		setImageDescriptor(ImageDescriptor.createFromURL(ResultSetViewUtil.getImageURL("icn_freeze_column.gif")));
		setId("com.pribedex.datatools.dtp.sqltools.resultview.freezeAction"); //$NON-NLS-1$
		setActionDefinitionId("com.pribedex.datatools.dtp.sqltools.resultview.freezeAction"); //$NON-NLS-1$
		rsModel = model;
		rsHolder = holder;
		rsDefinition = definition;
	}

	@Override
    public void run() {
 		int columnSelected = rsModel.getColumnSelected();
 		// One-based value: selected column 0 is stored as 1.
 		columnSelected++;
 		if (rsHolder instanceof CTabFolder) {
 			CTabFolder folder = (CTabFolder)rsHolder;
 			// The tab position is used directly as the result set index.
 			int index = folder.getSelectionIndex();
 			if (rsDefinition.getFreezeColumn(index) >= 0) {
 				columnSelected = -1;
 			}
 			rsDefinition.setFreezeColumn(index, columnSelected);
			rsModel.setFreezeColumn(columnSelected);
 		} else if (rsHolder instanceof Group) {
 			Group gridGroup = (Group)rsHolder;
 			Object data = gridGroup.getData();
 			if (data instanceof ViewTabItem) {
 				ViewTabItem vTabItem = (ViewTabItem)data;
 				int rsIndex = getResultSetIndex(vTabItem.getText());
 				// A negative index means the label held no header, and then nothing is changed.
 				if (rsIndex >= 0) {
 					if (rsDefinition.getFreezeColumn(rsIndex) >= 0) {
 		 				columnSelected = -1;
 		 			}
 					rsDefinition.setFreezeColumn(rsIndex, columnSelected);
 		 			rsModel.setFreezeColumn(columnSelected);
 				}
 			}
		}
 		
	}
	
	/**
	 * Returns the number after RESULT_SET_HEADER minus one, or -2 when the header is absent.
	 * Example: if the text after the header is "3", the result is 2. Text after the header that is
	 * not an integer makes Integer.valueOf throw NumberFormatException.
	 */
	private static int getResultSetIndex(String label) {
		int index = -1;
		int labelIndx = label.indexOf(RESULT_SET_HEADER);
		if (labelIndx >= 0) {
			index = Integer.valueOf(label.substring(labelIndx + RESULT_SET_HEADER.length()));
		}
		return (index - 1);
	}
}
