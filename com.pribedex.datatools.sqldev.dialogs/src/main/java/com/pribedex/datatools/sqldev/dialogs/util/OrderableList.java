/*
 * Keeps the entries in its own list and mirrors them into a single-selection SWT List, with
 * String.valueOf of each entry as its text. User clicks go through select and handle, which ask
 * the OrderableListListener first and change the entries or selectedIndex only when it agrees or
 * none is set. updateDisplay then rebuilds the texts, puts the selection back and sets which
 * buttons are enabled. selectedIndex, not the widget, is the selection that counts, and items is
 * where the order is kept.
 */
package com.pribedex.datatools.sqldev.dialogs.util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;

/**
 * A titled list of entries, shown by their toString, with New, Remove, Up and Down buttons. Each
 * action is first offered to the listener, which may veto it.
 */
public class OrderableList extends Composite {

	/**
	 * Shows only the texts; the entries themselves live in items.
	 */
	private final org.eclipse.swt.widgets.List list;
	private final Button newButton;
	private final Button removeButton;
	private final Button upButton;
	private final Button downButton;
	private final List<Object> items = new ArrayList<Object>();
	private OrderableListListener listener;
	/**
	 * Index into items of the selected entry, or -1 for none; every change to items resets or
	 * moves it so that it stays in range.
	 */
	private int selectedIndex = -1;
	/**
	 * Set once by buttonsOff and never cleared; while it holds, updateButtons disables all four
	 * buttons.
	 */
	private boolean buttonsOff;

	public OrderableList(Composite parent, int style, String title) {
		super(parent, SWT.NONE);
		setLayout(new GridLayout());
		Group group = new Group(this, SWT.NONE);
		group.setText(title);
		group.setLayout(new GridLayout(2, false));
		group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		list = new org.eclipse.swt.widgets.List(group, style | SWT.SINGLE | SWT.V_SCROLL);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.heightHint = 100;
		list.setLayoutData(data);
		Composite buttons = new Composite(group, SWT.NONE);
		buttons.setLayout(new GridLayout(1, true));
		buttons.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));
		newButton = button(buttons, Messages.OrderableList_0);
		removeButton = button(buttons, Messages.OrderableList_1);
		upButton = button(buttons, Messages.OrderableList_2);
		downButton = button(buttons, Messages.OrderableList_3);
		// Only a click in the widget comes here; selections made from code skip select and so the
		// veto.
		list.addListener(SWT.Selection, e -> select(list.getSelectionIndex()));
		newButton.addListener(SWT.Selection, this::handle);
		removeButton.addListener(SWT.Selection, this::handle);
		upButton.addListener(SWT.Selection, this::handle);
		downButton.addListener(SWT.Selection, this::handle);
		updateButtons();
	}

	private static Button button(Composite parent, String text) {
		Button button = new Button(parent, SWT.PUSH);
		button.setText(text);
		button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		return button;
	}

	public void setOrderableListListener(OrderableListListener listener) {
		this.listener = listener;
	}

	private void select(int index) {
		// A repeat of the current selection is ignored, so the listener is not asked twice about
		// the same entry.
		if (index == selectedIndex) {
			return;
		}
		Object previous = selectedIndex < 0 ? null : items.get(selectedIndex);
		// Clearing the selection (index -1) is never offered for veto. When the listener refuses,
		// the widget goes back to selectedIndex: with entry 2 selected and 0 clicked, the list
		// shows 2 again.
		if (index >= 0 && listener != null && !listener.entrySelected(items.get(index), index, previous, selectedIndex)) {
			showSelection();
			return;
		}
		selectedIndex = index;
		updateButtons();
	}

	private void handle(Event e) {
		// Read before any change, so the listener is told the entry and position as they were.
		int index = selectedIndex;
		Object entry = index < 0 ? null : items.get(index);
		if (e.widget == newButton) {
			if (listener == null || listener.newSelected()) {
				selectedIndex = -1;
			}
		} else if (e.widget == removeButton && index >= 0) {
			if (listener == null || listener.removeSelected(entry, index)) {
				items.remove(index);
				selectedIndex = -1;
			}
		} else if (e.widget == upButton && index > 0) {
			if (listener == null || listener.moveUpSelected(entry, index)) {
				// Removes first, then inserts one slot higher: [a, b, c] with b at 1 becomes [b,
				// a, c], and the selection moves to 0.
				items.add(index - 1, items.remove(index));
				selectedIndex = index - 1;
			}
		} else if (e.widget == downButton && index >= 0 && index < items.size() - 1) {
			if (listener == null || listener.moveDownSelected(entry, index)) {
				// After the removal the list is one shorter, so index + 1 lands after the old
				// neighbour: [a, b, c] with a at 0 becomes [b, a, c], with the selection at 1.
				items.add(index + 1, items.remove(index));
				selectedIndex = index + 1;
			}
		}
		// Runs after every button, vetoed or not, so the widget is resynced with selectedIndex
		// either way.
		updateDisplay();
	}

	/** Replaces the entries; none is selected afterwards. */
	public void setListItems(List<?> entries) {
		items.clear();
		items.addAll(entries);
		// Old indexes may not exist among the new entries; the listener is not asked.
		selectedIndex = -1;
		updateDisplay();
	}

	/** Appends an entry and selects it. */
	public void addListItem(Object entry) {
		items.add(entry);
		selectedIndex = items.size() - 1;
		updateDisplay();
	}

	/** @return the entries in their current order */
	public List<Object> getListItems() {
		// A copy, so changing the returned list leaves the shown entries alone.
		return new ArrayList<Object>(items);
	}

	public void setListTooltip(String text) {
		list.setToolTipText(text);
	}

	/** Makes New the button that Enter presses. */
	public void setNewButtonDefault() {
		getShell().setDefaultButton(newButton);
	}

	/** Shows the entries again, for entries whose text changed. */
	public void updateDisplay() {
		String[] texts = new String[items.size()];
		for (int i = 0; i < texts.length; i++) {
			// String.valueOf shows a null entry as "null" instead of throwing.
			texts[i] = String.valueOf(items.get(i));
		}
		list.setItems(texts);
		// Puts selectedIndex back on the rebuilt items.
		showSelection();
		updateButtons();
	}

	private void showSelection() {
		if (selectedIndex >= 0) {
			list.setSelection(selectedIndex);
		} else {
			list.deselectAll();
		}
	}

	/** Disables the buttons for good: the entries may be selected but not changed. */
	public void buttonsOff() {
		buttonsOff = true;
		updateButtons();
	}

	private void updateButtons() {
		newButton.setEnabled(!buttonsOff);
		removeButton.setEnabled(!buttonsOff && selectedIndex >= 0);
		upButton.setEnabled(!buttonsOff && selectedIndex > 0);
		// Down needs an entry after the selected one: with 3 entries it is enabled only at indexes
		// 0 and 1.
		downButton.setEnabled(!buttonsOff && selectedIndex >= 0 && selectedIndex < items.size() - 1);
	}
}
