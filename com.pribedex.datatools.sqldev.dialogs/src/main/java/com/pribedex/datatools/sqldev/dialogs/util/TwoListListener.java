package com.pribedex.datatools.sqldev.dialogs.util;

/**
 * Told when items move between the candidate and the selected list of a TwoListModel.
 */
public interface TwoListListener {

	void selectionChanged(TwoListSelectionEvent e);
}
