package com.pribedex.datatools.sqldev.dialogs.util;

/**
 * Asked by an OrderableList before it acts on a user's choice. Returning false vetoes the action:
 * the list keeps its selection, its items and their order.
 */
public interface OrderableListListener {

	/** The user selected an entry; the previous entry is null (index -1) when there was none. */
	boolean entrySelected(Object selectedEntry, int index, Object previousEntry, int previousIndex);

	/** The user pressed New; on true the list drops its selection. */
	boolean newSelected();

	/** The user pressed Remove; on true the entry leaves the list. */
	boolean removeSelected(Object selectedEntry, int index);

	/** The user pressed Up; on true the entry changes places with the one above. */
	boolean moveUpSelected(Object selectedEntry, int index);

	/** The user pressed Down; on true the entry changes places with the one below. */
	boolean moveDownSelected(Object selectedEntry, int index);
}
