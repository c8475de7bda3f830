package com.pribedex.datatools.sqldev.dialogs.util;

import java.util.EventObject;

/**
 * A change of the selected items of a TwoListModel, which is the event's source.
 */
public class TwoListSelectionEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public TwoListSelectionEvent(TwoListModel source) {
		super(source);
	}
}
