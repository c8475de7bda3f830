package com.pribedex.datatools.sqldev.dialogs.createroutine;

/**
 * Marks the panels of a create-routine dialog.
 */
public interface IRoutineConstants {
}
