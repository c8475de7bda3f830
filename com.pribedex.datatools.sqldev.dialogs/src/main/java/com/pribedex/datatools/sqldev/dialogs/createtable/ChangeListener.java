package com.pribedex.datatools.sqldev.dialogs.createtable;

/**
 * Told when the user changes a value in a part of a dialog.
 */
public interface ChangeListener {

	/** @param source the part whose value changed */
	void valueChanged(Object source);
}
