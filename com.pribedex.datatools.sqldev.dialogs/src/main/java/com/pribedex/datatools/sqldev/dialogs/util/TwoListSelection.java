/*
 * Shows a TwoListModel as two SWT lists with four buttons between them, keeping copies of the
 * model's candidate and selected items so that list rows map back to objects. Every move goes to
 * the model through select or deselect, and refresh then rebuilds both lists from the model and
 * updates the buttons. Until setModel supplies a model, both lists stay empty and every move does
 * nothing.
 */
package com.pribedex.datatools.sqldev.dialogs.util;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Widget;

/**
 * Two lists side by side, the candidates of a TwoListModel on the left and its selected items on
 * the right, with buttons (or a double-click) that move items between them.
 */
public class TwoListSelection extends Composite {

	private final Label candidateLabel;
	private final Label selectedLabel;
	private final org.eclipse.swt.widgets.List candidateList;
	private final org.eclipse.swt.widgets.List selectedList;
	private final Button add;
	private final Button addAll;
	private final Button remove;
	private final Button removeAll;
	private TwoListModel model;
	/**
	 * These mirror the rows of candidateList and selectedList at the same indexes, which pick
	 * relies on, so refresh replaces them together with refilling the lists.
	 */
	private List<Object> candidates = new ArrayList<Object>();
	private List<Object> chosen = new ArrayList<Object>();

	public TwoListSelection(Composite parent, int style) {
		super(parent, style);
		setLayout(new GridLayout(3, false));
		candidateLabel = new Label(this, SWT.NONE);
		// The unnamed label fills the middle cell of the first row, which puts the second label
		// over the third column.
		new Label(this, SWT.NONE);
		selectedLabel = new Label(this, SWT.NONE);
		candidateList = list();
		Composite buttons = new Composite(this, SWT.NONE);
		buttons.setLayout(new GridLayout(1, true));
		buttons.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
		add = button(buttons, Messages.TwoListSelection_0);
		addAll = button(buttons, Messages.TwoListSelection_1);
		remove = button(buttons, Messages.TwoListSelection_2);
		removeAll = button(buttons, Messages.TwoListSelection_3);
		selectedList = list();
		// One listener serves all six widgets; the event type and the widget that sent it decide
		// the action.
		Listener mover = e -> {
			// A double-click (DefaultSelection) on the candidate list, or pressing add, moves the
			// highlighted candidates. A plain selection in either list matches none of the
			// branches and only updates the buttons.
			if (e.type == SWT.DefaultSelection ? e.widget == candidateList : e.widget == add) {
				moveRight(pick(candidateList, candidates));
			} else if (e.type == SWT.DefaultSelection ? e.widget == selectedList : e.widget == remove) {
				moveLeft(pick(selectedList, chosen));
			} else if (e.widget == addAll) {
				// addAll passes the whole mirror. For example, with candidates [A, B], both are
				// appended to the selected items in that order.
				moveRight(candidates);
			} else if (e.widget == removeAll) {
				moveLeft(chosen);
			} else {
				updateButtons();
			}
		};
		for (Widget w : new Widget[] { add, addAll, remove, removeAll, candidateList, selectedList }) {
			w.addListener(SWT.Selection, mover);
			w.addListener(SWT.DefaultSelection, mover);
		}
		refresh();
	}

	private org.eclipse.swt.widgets.List list() {
		org.eclipse.swt.widgets.List list = new org.eclipse.swt.widgets.List(this, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, true);
		data.heightHint = 120;
		data.widthHint = 150;
		list.setLayoutData(data);
		return list;
	}

	private static Button button(Composite parent, String text) {
		Button button = new Button(parent, SWT.PUSH);
		button.setText(text);
		button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		return button;
	}

	private static List<Object> pick(org.eclipse.swt.widgets.List list, List<Object> shown) {
		List<Object> picked = new ArrayList<Object>();
		// Selection indices are positions in the shown list. For example, rows 0 and 2 of
		// candidates [A, B, C] pick [A, C].
		for (int index : list.getSelectionIndices()) {
			picked.add(shown.get(index));
		}
		return picked;
	}

	private void moveRight(List<Object> items) {
		if (model != null) {
			// select ignores items the model lacks or has already selected. refresh runs either
			// way.
			model.select(new ArrayList<Object>(items));
			refresh();
		}
	}

	private void moveLeft(List<Object> items) {
		if (model != null) {
			model.deselect(new ArrayList<Object>(items));
			refresh();
		}
	}

	/** Shows the model's candidates and selected items. */
	public void setModel(TwoListModel model) {
		this.model = model;
		refresh();
	}

	private void refresh() {
		// Without a model, both mirrors are empty, so addAll and removeAll end up disabled.
		candidates = model == null ? new ArrayList<Object>() : model.getCandidateItems();
		chosen = model == null ? new ArrayList<Object>() : model.getSelectedItems();
		fill(candidateList, candidates);
		fill(selectedList, chosen);
		updateButtons();
	}

	private static void fill(org.eclipse.swt.widgets.List list, List<Object> items) {
		String[] texts = new String[items.size()];
		for (int i = 0; i < texts.length; i++) {
			// String.valueOf shows a null item as "null" rather than throwing.
			texts[i] = String.valueOf(items.get(i));
		}
		list.setItems(texts);
	}

	private void updateButtons() {
		// add and remove depend on highlighted rows; addAll and removeAll depend only on whether
		// their side has any items.
		add.setEnabled(candidateList.getSelectionCount() > 0);
		addAll.setEnabled(!candidates.isEmpty());
		remove.setEnabled(selectedList.getSelectionCount() > 0);
		removeAll.setEnabled(!chosen.isEmpty());
	}

	/** The label over the candidates. */
	public void setSelectionListLabel(String text) {
		candidateLabel.setText(text);
		// layout(true) lays the composite out again so the new label text gets its room.
		layout(true);
	}

	/** The label over the selected items. */
	public void setSelectedListLabel(String text) {
		selectedLabel.setText(text);
		layout(true);
	}

	public void setCandidateListTooltip(String text) {
		candidateList.setToolTipText(text);
	}

	public void setSelectedListTooltip(String text) {
		selectedList.setToolTipText(text);
	}
}
