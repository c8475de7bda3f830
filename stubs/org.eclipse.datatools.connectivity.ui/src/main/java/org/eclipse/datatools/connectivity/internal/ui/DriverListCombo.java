// Stand-in for DTP connectivity.ui DriverListCombo: a labelled combo of the driver definitions of one driver category.
package org.eclipse.datatools.connectivity.internal.ui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.eclipse.datatools.connectivity.drivers.DriverInstance;
import org.eclipse.datatools.connectivity.drivers.DriverManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Lists the driver instances of a category; listeners hear of every selection change.
 */
public class DriverListCombo {

	private String labelText = ""; //$NON-NLS-1$
	private String category;
	private boolean nullDriverIsValid = true;
	private Combo combo;
	private DriverInstance[] drivers = new DriverInstance[0];
	private String errorMessage;
	private final List<ChangeListener> listeners = new ArrayList<>();

	public void setLabelText(String text) {
		labelText = text;
	}

	public void setCategory(String categoryId) {
		category = categoryId;
	}

	public void setNullDriverIsValid(boolean valid) {
		nullDriverIsValid = valid;
	}

	public void createContents(Composite parent) {
		Composite c = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		c.setLayout(layout);
		c.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		new Label(c, SWT.NONE).setText(labelText);
		// Only a label and a read-only combo are built here, while DTP's DriverListCombo also
		// places buttons beside the combo for creating and editing driver definitions.
		combo = new Combo(c, SWT.READ_ONLY);
		combo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		combo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				fireChanged();
			}
		});
		refreshCombo();
	}

	/** Set when the category holds no driver and an empty choice is not allowed. */
	public String getErrorMessage() {
		return errorMessage;
	}

	/** Reloads the category's drivers, keeping the selected one when it is still there. */
	public void refreshCombo() {
		DriverInstance selected = getSelectedDriverInstance();
		drivers = category == null ? new DriverInstance[0]
				: DriverManager.getInstance().getDriverInstancesByCategory(category);
		String[] names = new String[drivers.length];
		for (int i = 0; i < drivers.length; i++) {
			names[i] = drivers[i].getName();
			if (selected != null && drivers[i].getId().equals(selected.getId())) {
				selected = drivers[i];
			}
		}
		combo.setItems(names);
		if (selected != null) {
			select(selected.getId());
		}
		errorMessage = category != null && drivers.length == 0 && !nullDriverIsValid ? Messages.DriverListCombo_NoDriver : null;
	}

	public void selectFirstItem() {
		if (combo.getItemCount() > 0) {
			combo.select(0);
		}
		fireChanged();
	}

	public void addChangeListener(ChangeListener listener) {
		listeners.add(listener);
	}

	public DriverInstance getSelectedDriverInstance() {
		int index = combo == null ? -1 : combo.getSelectionIndex();
		return index >= 0 && index < drivers.length ? drivers[index] : null;
	}

	public void setSelectionToID(String driverId) {
		select(driverId);
		fireChanged();
	}

	private void select(String driverId) {
		for (int i = 0; i < drivers.length; i++) {
			if (drivers[i].getId().equals(driverId)) {
				combo.select(i);
			}
		}
	}

	private void fireChanged() {
		ChangeEvent event = new ChangeEvent(this);
		for (ChangeListener l : new ArrayList<>(listeners)) {
			l.stateChanged(event);
		}
	}
}
