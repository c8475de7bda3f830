package com.pribedex.eclipse.datatools.sqltools.result.internal.export;

/**
 * Helpers of the outputters.
 */
public final class OutputterUtil {

    private OutputterUtil() {
    }

    /** Escapes the five XML special characters; null gives "". */
    public static String escapeForXML(String text) {
        if (text == null) {
            return ""; //$NON-NLS-1$
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
            case '&': sb.append("&amp;"); break; //$NON-NLS-1$
            case '<': sb.append("&lt;"); break; //$NON-NLS-1$
            case '>': sb.append("&gt;"); break; //$NON-NLS-1$
            case '"': sb.append("&quot;"); break; //$NON-NLS-1$
            case '\'': sb.append("&apos;"); break; //$NON-NLS-1$
            default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
