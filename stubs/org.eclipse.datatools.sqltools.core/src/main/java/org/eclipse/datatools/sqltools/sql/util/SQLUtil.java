// Stand-in for DTP's org.eclipse.datatools.sqltools.sql.util.SQLUtil (kept in the core stand-in): quoting of SQL
// literals. Own code; only the members this repository calls.
package org.eclipse.datatools.sqltools.sql.util;

public final class SQLUtil {
    private SQLUtil() {
    }

    /** 1 when the text is already a literal enclosed in single or double quotes, else 0. */
    public static int findQuotes(String text) {
        String t = text.trim();
        return t.length() > 1 && (t.charAt(0) == '\'' || t.charAt(0) == '"') && t.charAt(t.length() - 1) == t.charAt(0)
            ? 1 : 0;
    }

    /** Encloses the text in the quote character, doubling that character inside it. */
    public static String quote(String text, char quote) {
        String q = String.valueOf(quote);
        return q + text.replace(q, q + q) + q;
    }
}
