// Stand-in for JFace's former org.eclipse.jface.util.Assert, which GEF 3.2 calls: the checks of the runtime's Assert.
package org.eclipse.jface.util;

/**
 * Argument and state checks; each failed check throws the runtime's AssertionFailedException.
 */
public final class Assert {

	private Assert() {
	}

	public static void isNotNull(Object object) {
		org.eclipse.core.runtime.Assert.isNotNull(object);
	}

	public static void isNotNull(Object object, String message) {
		org.eclipse.core.runtime.Assert.isNotNull(object, message);
	}

	public static boolean isTrue(boolean expression) {
		return org.eclipse.core.runtime.Assert.isTrue(expression);
	}

	public static boolean isTrue(boolean expression, String message) {
		return org.eclipse.core.runtime.Assert.isTrue(expression, message);
	}
}
