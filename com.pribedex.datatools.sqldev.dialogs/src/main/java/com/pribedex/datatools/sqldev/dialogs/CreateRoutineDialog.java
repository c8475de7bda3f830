package com.pribedex.datatools.sqldev.dialogs;

/**
 * The dialog that creates a routine. Its pages keep the kind of routine they build.
 */
public final class CreateRoutineDialog {

	/** The kinds of routine the dialog builds. */
	public enum RoutineType {
		PROCEDURE, MACRO, FUNCTION
	}

	private CreateRoutineDialog() {
	}
}
