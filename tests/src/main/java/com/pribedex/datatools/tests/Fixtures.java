package com.pribedex.datatools.tests;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.drivers.DriverManager;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/** Fixtures the tests share: a connected Teradata profile on the database stand-in, and driving SWT dialogs from the test thread. */
public final class Fixtures {
	private Fixtures() {
	}

	/**
	 * Creates and connects a Teradata profile on the stand-in database system of the host; extra properties are set over
	 * the ones the new-profile wizard writes.
	 */
	public static IConnectionProfile connectedProfile(String name, String host, String user, String password,
		Properties extra) throws Exception {
		Properties p = new Properties();
		p.setProperty("org.eclipse.datatools.connectivity.driverDefinitionID", DriverManager.getInstance() //$NON-NLS-1$
			.getDriverInstancesByTemplate("com.pribedex.datatools.dtp.connectivity.db.teradata.driverTemplate")[0].getId()); //$NON-NLS-1$
		p.setProperty("org.eclipse.datatools.connectivity.db.URL", "jdbc:teradata://" + host); //$NON-NLS-1$ //$NON-NLS-2$
		p.setProperty("org.eclipse.datatools.connectivity.db.username", user); //$NON-NLS-1$
		p.setProperty("org.eclipse.datatools.connectivity.db.password", password); //$NON-NLS-1$
		p.setProperty("org.eclipse.datatools.connectivity.db.savePWD", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		p.setProperty("org.eclipse.datatools.connectivity.db.connectionProperties", ""); //$NON-NLS-1$ //$NON-NLS-2$
		p.setProperty("org.eclipse.datatools.connectivity.db.vendor", "Teradata"); //$NON-NLS-1$ //$NON-NLS-2$
		p.setProperty("org.eclipse.datatools.connectivity.db.version", "13.10"); //$NON-NLS-1$ //$NON-NLS-2$
		if (extra != null) {
			p.putAll(extra);
		}
		IConnectionProfile profile = ProfileManager.getInstance().createProfile(name, "", //$NON-NLS-1$
			"com.pribedex.datatools.dtp.connectivity.db.teradata.connectionProfile", p); //$NON-NLS-1$
		if (!profile.connect().isOK()) {
			throw new AssertionError("profile " + name + " does not connect"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return profile;
	}

	/** Runs on the UI thread and returns the result; assertion errors pass through, other failures come wrapped. */
	public static <T> T sync(Callable<T> c) {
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

	/** Runs on the UI thread without waiting, for work that opens a modal dialog. */
	public static void async(Runnable r) {
		Display.getDefault().asyncExec(r);
	}

	/** Waits (off the UI thread) up to 30 s for a visible shell with this title. */
	public static Shell waitShell(String title) throws InterruptedException {
		for (int i = 0; i < 300; i++) {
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
		throw new AssertionError("no dialog " + title + " among " + titles()); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** The titles of all shells, hidden ones marked. */
	public static List<String> titles() {
		return sync(() -> {
			List<String> titles = new ArrayList<>();
			for (Shell s : Display.getDefault().getShells()) {
				titles.add(s.getText() + (s.isVisible() ? "" : " (hidden)")); //$NON-NLS-1$ //$NON-NLS-2$
			}
			return titles;
		});
	}

	/** Waits for the dialog with this title and presses one of its buttons. */
	public static void answer(String title, String button) throws InterruptedException {
		Shell shell = waitShell(title);
		sync(() -> {
			press(shell, button);
			return null;
		});
	}

	/** Waits up to 30 s for the dialog to close; fails naming the shells still open. */
	public static void waitClosed(Window dialog) throws InterruptedException {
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

	/** All controls of the given type under c, in tree order. */
	public static <W extends Control> List<W> find(Control c, Class<W> type) {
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
	public static Text textAfter(Control c, String label) {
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

	/** Clicks the visible, enabled button with this text (mnemonics ignored). */
	public static void press(Control c, String text) {
		for (Button b : find(c, Button.class)) {
			if (b.isVisible() && b.isEnabled() && text.equals(b.getText().replace("&", ""))) { //$NON-NLS-1$ //$NON-NLS-2$
				b.notifyListeners(SWT.Selection, new Event());
				return;
			}
		}
		throw new AssertionError("no enabled button " + text); //$NON-NLS-1$
	}
}
