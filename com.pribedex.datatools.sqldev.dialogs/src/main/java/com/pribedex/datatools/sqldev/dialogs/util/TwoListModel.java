package com.pribedex.datatools.sqldev.dialogs.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Items split into candidates and selected ones. The candidates keep the order of the item list;
 * the selected items keep the order in which they were selected, starting with the order of the
 * indexes given. Each item is in exactly one of the two lists.
 */
public class TwoListModel {

	private final List<Object> items;
	private final List<Object> selected = new ArrayList<Object>();
	private final List<TwoListListener> listeners = new ArrayList<TwoListListener>();

	/**
	 * @param items all items, shown by their toString
	 * @param selectedIndexes the positions in items of the items selected at the start; positions
	 *            outside the list and repeats are skipped
	 */
	public TwoListModel(List<?> items, int[] selectedIndexes) {
		this.items = new ArrayList<Object>(items);
		if (selectedIndexes != null) {
			for (int index : selectedIndexes) {
				if (index >= 0 && index < this.items.size() && !selected.contains(this.items.get(index))) {
					selected.add(this.items.get(index));
				}
			}
		}
	}

	public void addTwoListListener(TwoListListener listener) {
		listeners.add(listener);
	}

	/** @return the selected items, in the order they were selected */
	public List<Object> getSelectedItems() {
		return new ArrayList<Object>(selected);
	}

	/** @return the items not selected, in the order of the item list */
	List<Object> getCandidateItems() {
		List<Object> candidates = new ArrayList<Object>(items);
		candidates.removeAll(selected);
		return candidates;
	}

	/** Appends the candidates to the selected items and tells the listeners, if any moved. */
	void select(List<Object> candidates) {
		boolean moved = false;
		for (Object item : candidates) {
			if (items.contains(item) && !selected.contains(item)) {
				selected.add(item);
				moved = true;
			}
		}
		if (moved) {
			fire();
		}
	}

	/** Puts the selected items back among the candidates and tells the listeners, if any moved. */
	void deselect(List<Object> chosen) {
		if (selected.removeAll(chosen)) {
			fire();
		}
	}

	private void fire() {
		TwoListSelectionEvent event = new TwoListSelectionEvent(this);
		for (TwoListListener listener : new ArrayList<TwoListListener>(listeners)) {
			listener.selectionChanged(event);
		}
	}
}
