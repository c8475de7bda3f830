package com.pribedex.datatools.jxsp;

import org.eclipse.jdt.core.IJavaProject;

/**
 * Verify com.pribedex.fnc.Tbl is loaded
 */
public final class ValidateJavFnc {

    /**
     * Constructor
     */
    private ValidateJavFnc() {
    }

    /**
     * @param jp
     *            specific IJavaProject to use for class loader
     * @return if com.pribedex.fnc.Tbl is loaded.
     */
    public static boolean isJavFncLoaded(IJavaProject jp) {
        // A null class and any exception both give false, so false does not tell a missing class
        // from a failed lookup.
        try {
            Class<?> cls = JXSPJavaReflectionUtil.loadClass(jp, "com.pribedex.fnc.Tbl"); //$NON-NLS-1$
            if (cls != null)
                return true;
        } catch (Exception e) {
            return false;
        }
        return false;
    }
}
