package com.pribedex.datatools.sqldev.dialogs.createroutine;

import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.modelbase.sql.routines.Routine;

/**
 * One panel of a create-routine dialog: it shows and edits a part of the routine.
 */
public interface ICreateRoutineElement {

	/** Binds the panel to the routine it edits, the database definition and its dialog. */
	void initialize(Routine routine, DatabaseDefinition dbDef, ICreateRoutineDialog dialog);

	/** The panel became visible (true) or was hidden (false). */
	void setActiveState(boolean isActivated);

	/** Shows another routine. */
	void reset(Routine routine);

	/**
	 * @param displayMessage true to tell the user what is missing
	 * @return true when this panel's part of the definition is complete
	 */
	boolean isDefinitionComplete(boolean displayMessage);
}
