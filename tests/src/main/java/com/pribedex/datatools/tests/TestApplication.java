package com.pribedex.datatools.tests;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.function.Consumer;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.osgi.framework.Bundle;

/**
 * Starts the workbench, runs every JUnit class named *Test of this bundle inside it (off the UI thread; tests
 * use Display.syncExec for UI work; what fails in it fails the test), prints "N passed, N failed" and exits non-zero on a failure.
 * The system property tests.filter (a regular expression on the class name) picks a subset.
 */
public class TestApplication implements IApplication {

	private int exitCode = 1;

	public Object start(IApplicationContext context) throws Exception {
		Display display = PlatformUI.createDisplay();
		try {
			PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor() {
				public String getInitialWindowPerspectiveId() {
					return "org.eclipse.ui.resourcePerspective"; //$NON-NLS-1$
				}

				public void postStartup() {
					Thread runner = new Thread(() -> {
						try {
							Thread self = Thread.currentThread();
							display.syncExec(() -> failInRunner(display, self));
							exitCode = runTests();
						} catch (Throwable t) {
							t.printStackTrace();
						} finally {
							display.asyncExec(() -> PlatformUI.getWorkbench().close());
						}
					}, "test runner"); //$NON-NLS-1$
					runner.start();
				}
			});
		} finally {
			display.dispose();
		}
		return Integer.valueOf(exitCode);
	}

	/**
	 * What fails inside a syncExec of the test runner fails its test instead of being logged as an event
	 * loop exception (installed once the workbench's event loop has set its own handlers).
	 */
	private static void failInRunner(Display display, Thread runner) {
		Consumer<RuntimeException> runtimeLogged = display.getRuntimeExceptionHandler();
		display.setRuntimeExceptionHandler(e -> {
			if (display.getSyncThread() == runner) {
				throw e;
			}
			runtimeLogged.accept(e);
		});
		Consumer<Error> errorLogged = display.getErrorHandler();
		display.setErrorHandler(e -> {
			if (display.getSyncThread() == runner) {
				throw e;
			}
			errorLogged.accept(e);
		});
	}

	private int runTests() throws ClassNotFoundException {
		Bundle bundle = Platform.getBundle("com.pribedex.datatools.tests"); //$NON-NLS-1$
		Pattern filter = Pattern.compile(System.getProperty("tests.filter", ".*")); //$NON-NLS-1$ //$NON-NLS-2$
		List<Class<?>> classes = new ArrayList<>();
		Enumeration<URL> entries = bundle.findEntries("/com", "*Test.class", true); //$NON-NLS-1$ //$NON-NLS-2$
		List<String> names = new ArrayList<>();
		while (entries != null && entries.hasMoreElements()) {
			String path = entries.nextElement().getPath();
			names.add(path.substring(1, path.length() - ".class".length()).replace('/', '.')); //$NON-NLS-1$
		}
		Collections.sort(names);
		for (String name : names) {
			if (!name.contains("$") && filter.matcher(name).find()) { //$NON-NLS-1$
				classes.add(bundle.loadClass(name));
			}
		}
		int passed = 0;
		int failed = 0;
		for (Class<?> c : classes) {
			System.out.println("== " + c.getName()); //$NON-NLS-1$
			Result result = new JUnitCore().run(Request.aClass(c));
			for (Failure f : result.getFailures()) {
				System.out.println("FAILED " + f.getTestHeader()); //$NON-NLS-1$
				System.out.println(f.getTrace());
			}
			failed += result.getFailureCount();
			passed += result.getRunCount() - result.getFailureCount();
		}
		System.out.println(passed + " passed, " + failed + " failed"); //$NON-NLS-1$ //$NON-NLS-2$
		return failed == 0 && passed > 0 ? 0 : 1;
	}

	public void stop() {
	}
}
