package com.pribedex.datatools.sqldev.dialogs.createtable;

/**
 * A part of a dialog that can check its own values before they are applied.
 */
public interface IDialogComponentValidator {

	/** @return true when the values may be applied; otherwise the user has been told why not */
	boolean isValid();
}
