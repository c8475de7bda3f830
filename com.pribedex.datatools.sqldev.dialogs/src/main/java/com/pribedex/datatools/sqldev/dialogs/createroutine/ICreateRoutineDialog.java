package com.pribedex.datatools.sqldev.dialogs.createroutine;

import com.pribedex.datatools.dtp.util.rules.ITeradataNameValidator;
import com.pribedex.datatools.sqldev.util.IPersistSqlCallback;

import org.eclipse.swt.widgets.Shell;

/**
 * The dialog, wizard page or editor page that holds the panels (ICreateRoutineElement) which
 * build a routine definition. The panels report edits to it and ask it for the shell, the name
 * rules and the callback that runs the generated SQL.
 */
public interface ICreateRoutineDialog {

	Shell getShell();

	/** A panel changed the routine definition. */
	void setChanged();

	/** The routine definition was applied or ran; nothing is pending. */
	void setSaved();

	/** @return the rules names of the routine and its parameters follow */
	ITeradataNameValidator getNameValidator();

	/**
	 * @param displayMessage true to tell the user what is missing
	 * @return true when the definition can be turned into SQL and run
	 */
	boolean isDefinitionComplete(boolean displayMessage);

	/** @return what runs the generated SQL; null when it cannot be run from here */
	IPersistSqlCallback getCallback();
}
