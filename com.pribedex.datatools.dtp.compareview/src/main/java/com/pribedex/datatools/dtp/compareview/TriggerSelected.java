package com.pribedex.datatools.dtp.compareview;

import org.eclipse.datatools.modelbase.sql.tables.Trigger;

/**
 * The data of a trigger item of the compare view, under the Triggers folder of its table.
 */
public final class TriggerSelected {
	/** Holds the trigger */
	private final Trigger trigger;

	/**
	 * @param theSchema the schema name of the trigger's table
	 * @param theTrigger the trigger
	 */
	public TriggerSelected(String theSchema, Trigger theTrigger) {
		this.trigger = theTrigger;
	}

	/**
	 * @return the trigger
	 */
	public Trigger getTrigger() {
		return trigger;
	}
}
