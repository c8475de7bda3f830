package com.pribedex.datatools.tests.project;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/** Driving SWT controls from the test thread for the project tests. */
final class Ui {
	private Ui() {
	}

	static <T> T sync(Callable<T> c) {
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Throwable> error = new AtomicReference<>();
		Display.getDefault().syncExec(() -> {
			try {
				result.set(c.call());
			} catch (Exception | AssertionError e) {
				error.set(e);
			}
		});
		if (error.get() instanceof AssertionError) {
			throw (AssertionError) error.get();
		}
		if (error.get() != null) {
			throw new IllegalStateException(error.get());
		}
		return result.get();
	}

	/** Waits up to 30 s for the dialog to close; fails naming the shells still open. */
	static void waitClosed(Window dialog) throws InterruptedException {
		for (int i = 0; i < 300; i++) {
			if (sync(() -> dialog.getShell() == null)) {
				return;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("still open: " + sync(() -> { //$NON-NLS-1$
			List<String> open = new ArrayList<>();
			for (Shell s : Display.getDefault().getShells()) {
				if (s.isVisible()) {
					open.add(s.getText() + ": " + find(s, Label.class).stream().map(Label::getText).toList()); //$NON-NLS-1$
				}
			}
			return open;
		}));
	}

	/** All controls of the given type under c. */
	static <W extends Control> List<W> find(Control c, Class<W> type) {
		List<W> found = new ArrayList<>();
		if (type.isInstance(c)) {
			found.add(type.cast(c));
		}
		if (c instanceof Composite) {
			for (Control child : ((Composite) c).getChildren()) {
				found.addAll(find(child, type));
			}
		}
		return found;
	}

	/** The text field that follows the label with this text. */
	static Text textAfter(Control c, String label) {
		for (Label l : find(c, Label.class)) {
			if (label.equals(l.getText())) {
				Control[] siblings = l.getParent().getChildren();
				for (int i = 0; i < siblings.length; i++) {
					if (siblings[i] == l && siblings[i + 1] instanceof Text) {
						return (Text) siblings[i + 1];
					}
				}
			}
		}
		throw new AssertionError("no text after " + label); //$NON-NLS-1$
	}

	/** Clicks the enabled button with this text (without the mnemonic). */
	static void press(Control c, String text) {
		for (Button b : find(c, Button.class)) {
			if (b.isEnabled() && text.equals(b.getText().replace("&", ""))) { //$NON-NLS-1$ //$NON-NLS-2$
				b.notifyListeners(SWT.Selection, null);
				return;
			}
		}
		throw new AssertionError("no enabled button " + text); //$NON-NLS-1$
	}
}
