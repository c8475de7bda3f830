package com.pribedex.datatools.tests.connect;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/** Runs code on the UI thread and finds and presses widgets of open dialogs. */
final class Ui {
	private Ui() {
	}

	static <T> T sync(Callable<T> c) {
		AtomicReference<T> result = new AtomicReference<>();
		AtomicReference<Exception> error = new AtomicReference<>();
		Display.getDefault().syncExec(() -> {
			try {
				result.set(c.call());
			} catch (Exception e) {
				error.set(e);
			}
		});
		if (error.get() != null) {
			throw new IllegalStateException(error.get());
		}
		return result.get();
	}

	/** Waits (off the UI thread) up to 20 s for a shell with this title. */
	static Shell waitShell(String title) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			Shell shell = sync(() -> {
				for (Shell s : Display.getDefault().getShells()) {
					if (!s.isDisposed() && s.isVisible() && title.equals(s.getText())) {
						return s;
					}
				}
				return null;
			});
			if (shell != null) {
				return shell;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog " + title + " among " + sync(() -> { //$NON-NLS-1$ //$NON-NLS-2$
			List<String> titles = new ArrayList<>();
			for (Shell s : Display.getDefault().getShells()) {
				titles.add(s.getText() + (s.isVisible() ? "" : " (hidden)")); //$NON-NLS-1$ //$NON-NLS-2$
			}
			return titles;
		}));
	}

	/** All controls of the given type under c, in tree order. */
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

	/** Presses the button with this text (mnemonics ignored). */
	static void press(Control c, String text) {
		for (Button b : find(c, Button.class)) {
			if (b.getText().replace("&", "").equals(text)) { //$NON-NLS-1$ //$NON-NLS-2$
				b.notifyListeners(SWT.Selection, null);
				return;
			}
		}
		throw new AssertionError("no button " + text); //$NON-NLS-1$
	}
}
