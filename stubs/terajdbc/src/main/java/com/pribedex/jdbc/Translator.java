/*
 * Stand-in for the Teradata JDBC driver and database: the small translator that turns the
 * Teradata SQL the plug-ins send into SQL the H2 engine runs. It works on tokens, not on a
 * grammar: requests are split into statements, Teradata-only phrases are dropped or rewritten,
 * and database names are mapped onto the H2 schema that holds them.
 */
package com.pribedex.jdbc;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class Translator {

    static final int WS = 0, COMMENT = 1, STR = 2, QID = 3, ID = 4, NUM = 5, PUNCT = 6;

    /** One lexical token; text is the exact source text. */
    static final class Tok {
        final int type;
        String text;

        Tok(int type, String text) {
            this.type = type;
            this.text = text;
        }

        boolean is(String word) {
            return type == ID && text.equalsIgnoreCase(word);
        }

        boolean isName() {
            return type == ID || type == QID;
        }

        /** The identifier value: unquoted as written, quoted without its quotes. */
        String name() {
            return type == QID ? text.substring(1, text.length() - 1).replace("\"\"", "\"") : text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    private static final Set<String> KEYWORDS = new HashSet<>(Arrays.asList("AS", "IN", "ON", "AND", "OR",
            "NOT", "WHERE", "SELECT", "FROM", "BY", "THEN", "ELSE", "WHEN", "RETURNS", "TABLE", "INTO", "EXISTS",
            "ANY", "ALL", "SOME", "VALUES", "CASE", "IS", "LIKE", "BETWEEN", "HAVING", "SET", "JOIN", "USING"));

    private static final Set<String> TYPES = new HashSet<>(Arrays.asList("CHAR", "CHARACTER", "VARCHAR",
            "INTEGER", "INT", "SMALLINT", "BIGINT", "BYTEINT", "DATE", "DECIMAL", "NUMERIC", "FLOAT", "TIMESTAMP",
            "TIME", "REAL"));

    private Translator() {
    }

    static List<Tok> lex(String sql) {
        List<Tok> out = new ArrayList<>();
        int i = 0, n = sql.length();
        while (i < n) {
            char c = sql.charAt(i);
            int j = i + 1;
            int type;
            if (Character.isWhitespace(c)) {
                while (j < n && Character.isWhitespace(sql.charAt(j))) j++;
                type = WS;
            } else if (c == '-' && j < n && sql.charAt(j) == '-') {
                while (j < n && sql.charAt(j) != '\n') j++;
                type = COMMENT;
            } else if (c == '/' && j < n && sql.charAt(j) == '*') {
                int e = sql.indexOf("*/", j + 1);
                j = e < 0 ? n : e + 2;
                type = COMMENT;
            } else if (c == '\'' || c == '"') {
                while (j < n) {
                    if (sql.charAt(j) == c) {
                        if (j + 1 < n && sql.charAt(j + 1) == c) j += 2;
                        else break;
                    } else j++;
                }
                j = Math.min(j + 1, n);
                type = c == '\'' ? STR : QID;
            } else if (Character.isLetter(c) || c == '_' || c == '$' || c == '#' || c == '@') {
                while (j < n && (Character.isLetterOrDigit(sql.charAt(j)) || "_$#@".indexOf(sql.charAt(j)) >= 0)) j++;
                type = ID;
            } else if (Character.isDigit(c) || (c == '.' && j < n && Character.isDigit(sql.charAt(j)))) {
                while (j < n && (Character.isDigit(sql.charAt(j)) || sql.charAt(j) == '.')) j++;
                if (j < n && (sql.charAt(j) == 'e' || sql.charAt(j) == 'E')) {
                    int k = j + 1;
                    if (k < n && (sql.charAt(k) == '+' || sql.charAt(k) == '-')) k++;
                    if (k < n && Character.isDigit(sql.charAt(k))) {
                        j = k;
                        while (j < n && Character.isDigit(sql.charAt(j))) j++;
                    }
                }
                type = NUM;
            } else {
                type = PUNCT;
            }
            out.add(new Tok(type, sql.substring(i, j)));
            i = j;
        }
        return out;
    }

    static String join(List<Tok> toks) {
        StringBuilder sb = new StringBuilder();
        for (Tok t : toks) sb.append(t.text);
        return sb.toString();
    }

    /** Significant tokens (no blanks or comments). */
    static List<Tok> words(String sql) {
        List<Tok> out = new ArrayList<>();
        for (Tok t : lex(sql)) if (t.type != WS && t.type != COMMENT) out.add(t);
        return out;
    }

    /**
     * Splits a request at semicolons outside quotes, parentheses and BEGIN ... END blocks, so
     * macro bodies and procedure bodies stay whole.
     */
    static List<String> split(String sql) {
        List<String> out = new ArrayList<>();
        List<Tok> toks = lex(sql);
        StringBuilder cur = new StringBuilder();
        int depth = 0;
        int block = 0;
        for (int i = 0; i < toks.size(); i++) {
            Tok t = toks.get(i);
            if (t.type == PUNCT && t.text.equals("(")) depth++;
            if (t.type == PUNCT && t.text.equals(")")) depth--;
            if (t.type == ID) {
                int nx = next(toks, i);
                Tok n = nx < 0 ? null : toks.get(nx);
                if (t.is("BEGIN") && !(n != null && (n.is("TRANSACTION") || n.is("WORK") || n.is("REQUEST")))) block++;
                int pv = prev(toks, i);
                if (t.is("CASE") && !(pv >= 0 && toks.get(pv).is("END"))) block++;
                if (t.is("END") && !(n != null && (n.is("IF") || n.is("WHILE") || n.is("LOOP") || n.is("FOR")
                        || n.is("REPEAT") || n.is("TRANSACTION")))) block = Math.max(0, block - 1);
            }
            if (t.type == PUNCT && t.text.equals(";") && depth <= 0 && block == 0) {
                if (cur.toString().trim().length() > 0) out.add(unescape(cur.toString().trim()));
                cur.setLength(0);
            } else {
                cur.append(t.text);
            }
        }
        if (cur.toString().trim().length() > 0 && !onlyComments(cur.toString())) out.add(unescape(cur.toString().trim()));
        return out;
    }

    /** Drops the braces of a JDBC escape such as {CALL p(?)}. */
    private static String unescape(String stmt) {
        if (stmt.startsWith("{") && stmt.endsWith("}")) return stmt.substring(1, stmt.length() - 1).trim();
        return stmt;
    }

    private static boolean onlyComments(String s) {
        for (Tok t : lex(s)) if (t.type != WS && t.type != COMMENT) return false;
        return true;
    }

    /** Index of the significant token after i, or -1. */
    static int next(List<Tok> t, int i) {
        for (int j = i + 1; j < t.size(); j++) if (t.get(j).type != WS && t.get(j).type != COMMENT) return j;
        return -1;
    }

    static int prev(List<Tok> t, int i) {
        for (int j = i - 1; j >= 0; j--) if (t.get(j).type != WS && t.get(j).type != COMMENT) return j;
        return -1;
    }

    /** Index of the parenthesis closing the one at open. */
    static int close(List<Tok> t, int open) {
        int d = 0;
        for (int j = open; j < t.size(); j++) {
            if (t.get(j).type != PUNCT) continue;
            if (t.get(j).text.equals("(")) d++;
            if (t.get(j).text.equals(")") && --d == 0) return j;
        }
        return t.size() - 1;
    }

    private static boolean isPunct(List<Tok> t, int i, String p) {
        return i >= 0 && i < t.size() && t.get(i).type == PUNCT && t.get(i).text.equals(p);
    }

    private static void blank(List<Tok> t, int from, int to) {
        for (int j = from; j <= to && j < t.size(); j++) t.set(j, new Tok(WS, " "));
    }

    /**
     * Rewrites one Teradata statement into H2 SQL.
     *
     * @param schemas upper-cased database name to the H2 schema name that holds it
     */
    static String toH2(String sql, Map<String, String> schemas) {
        List<Tok> t = lex(sql);
        int first = next(t, -1);
        for (int i = 0; i < t.size(); i++) {
            Tok k = t.get(i);
            if (k.type != ID) continue;
            String u = k.text.toUpperCase(Locale.ROOT);
            int p = prev(t, i);
            int nx = next(t, i);
            // Unlike Teradata, where a leading LOCKING or LOCK modifier such as LOCKING dept FOR
            // ACCESS requests that lock before the statement runs, this stub blanks the modifier
            // through its lock mode and optional MODE and NOWAIT. No lock is asked for, and the
            // statement after it becomes the first token.
            if ((u.equals("LOCK") || u.equals("LOCKING")) && (p < 0 || t.get(p).is("AS") || isPunct(t, p, "("))) {
                int j = i;
                int limit = 8;
                while ((j = next(t, j)) >= 0 && limit-- > 0 && !t.get(j).is("FOR")) {
                }
                if (j > 0 && t.get(j).is("FOR")) {
                    int m = next(t, j);
                    if (m > 0 && (t.get(m).is("ACCESS") || t.get(m).is("READ") || t.get(m).is("WRITE")
                            || t.get(m).is("EXCLUSIVE") || t.get(m).is("SHARE") || t.get(m).is("LOAD"))) {
                        int e = m;
                        int m2 = next(t, m);
                        if (m2 > 0 && t.get(m2).is("MODE")) e = m2;
                        int m3 = next(t, e);
                        if (m3 > 0 && t.get(m3).is("NOWAIT")) e = m3;
                        blank(t, i, e);
                        if (i == first) first = next(t, e);
                        continue;
                    }
                }
            }
            if (i == first) {
                if (u.equals("SEL")) k.text = "SELECT";
                else if (u.equals("INS")) k.text = "INSERT";
                else if (u.equals("UPD")) k.text = "UPDATE";
                else if (u.equals("DEL")) k.text = "DELETE";
            }
            if (u.equals("SEL") && p >= 0 && isPunct(t, p, "(")) k.text = "SELECT";
            if (isPunct(t, nx, "(") && (u.equals("NULLIFZERO") || u.equals("ZEROIFNULL"))) {
                int c = close(t, nx);
                k.text = u.equals("NULLIFZERO") ? "NULLIF" : "COALESCE";
                t.get(c).text = ", 0)";
                continue;
            }
            if (isPunct(t, nx, "(") && u.equals("TRIM")) {
                k.text = "CAST(TRIM";
                t.get(close(t, nx)).text = ") AS VARCHAR_IGNORECASE)";
                continue;
            }
            if (isPunct(t, nx, "(") && (u.equals("CHARACTERS") || u.equals("CHARS"))) {
                k.text = "CHAR_LENGTH";
                continue;
            }
            // FORMAT and TITLE phrases are blanked here, together with any parentheses around
            // them. Teradata, by contrast, keeps them as attributes of the column in its data
            // dictionary, so column formats and titles set this way are not kept in this stub.
            if ((u.equals("FORMAT") || u.equals("TITLE")) && nx > 0 && t.get(nx).type == STR) {
                if (isPunct(t, p, "(") && isPunct(t, next(t, nx), ")")) blank(t, p, next(t, nx));
                else blank(t, i, nx);
                continue;
            }
            if (u.equals("CHARACTER") && nx > 0 && t.get(nx).is("SET")) {
                blank(t, i, next(t, nx));
                continue;
            }
            // NOT CASESPECIFIC, CASESPECIFIC and UPPERCASE are removed without any replacement.
            // Teradata uses them to make comparisons on a column case-insensitive or
            // case-sensitive and to store its values upper-cased, and neither effect is applied in
            // this stub.
            if (u.equals("CASESPECIFIC") || u.equals("UPPERCASE")) {
                int from = p >= 0 && t.get(p).is("NOT") ? p : i;
                int pp = prev(t, from);
                if (isPunct(t, pp, "(") && isPunct(t, nx, ")")) blank(t, pp, nx);
                else blank(t, from, i);
                continue;
            }
            if (u.equals("BYTEINT")) k.text = "TINYINT";
            else if (u.equals("VARBYTE")) k.text = "VARBINARY";
            else if (u.equals("BYTE") && isPunct(t, nx, "(")) k.text = "BINARY";
            else if (u.equals("VARGRAPHIC")) k.text = "VARCHAR";
            else if (u.equals("GRAPHIC") && isPunct(t, nx, "(")) k.text = "CHAR";
            else if (u.equals("MINUS") && p >= 0 && !isPunct(t, p, "(")) k.text = "EXCEPT";
            else if (u.equals("LONG") && nx > 0 && t.get(nx).is("VARCHAR")) {
                k.text = "";
                t.get(nx).text = "VARCHAR(64000)";
            }
        }
        mapSchemas(t, schemas);
        // expr (TYPE[(n)] [, UC]) is a Teradata conversion: make it a CAST
        for (int i = 0; i < t.size(); i++) {
            Tok k = t.get(i);
            if (k.type != ID) continue;
            String u = k.text.toUpperCase(Locale.ROOT);
            int nx = next(t, i);
            if (isPunct(t, nx, "(") && !KEYWORDS.contains(u) && !TYPES.contains(u)) {
                int a = next(t, nx);
                int after = a > 0 ? next(t, a) : -1;
                if (isPunct(t, after, "(")) after = next(t, close(t, after));
                if (a > 0 && t.get(a).type == ID && TYPES.contains(t.get(a).text.toUpperCase(Locale.ROOT))
                        && (isPunct(t, after, ")") || isPunct(t, after, ","))) {
                    int c = close(t, nx);
                    StringBuilder type = new StringBuilder();
                    boolean upper = false;
                    for (int j = a; j < c; j++) {
                        Tok x = t.get(j);
                        if (isPunct(t, j, ",")) {
                            int m = next(t, j);
                            upper = m > 0 && (t.get(m).is("UC") || t.get(m).is("UPPERCASE"));
                            break;
                        }
                        type.append(x.text);
                    }
                    if (upper) {
                        int start = qualifiedStart(t, i);
                        t.get(start).text = "UPPER(CAST(" + t.get(start).text;
                        blank(t, nx, c);
                        t.get(nx).text = " AS " + type + "))";
                    } else {
                        int start = qualifiedStart(t, i);
                        t.get(start).text = "CAST(" + t.get(start).text;
                        blank(t, nx, c);
                        t.get(nx).text = " AS " + type + ")";
                    }
                }
            }
        }
        return join(t).trim();
    }

    /** Start token of a dotted name ending at i. */
    private static int qualifiedStart(List<Tok> t, int i) {
        int s = i;
        while (s >= 2 && isPunct(t, s - 1, ".") && t.get(s - 2).isName()) s -= 2;
        return s;
    }

    /** Replaces the first part of each dotted name that names a database with its schema name. */
    static void mapSchemas(List<Tok> t, Map<String, String> schemas) {
        for (int i = 0; i < t.size(); i++) {
            Tok k = t.get(i);
            if (!k.isName()) continue;
            if (!isPunct(t, i + 1, ".") || isPunct(t, i - 1, ".")) continue;
            String s = schemas.get(k.name().toUpperCase(Locale.ROOT));
            if (s != null) k.text = quote(s);
        }
    }

    static String quote(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    static String literal(Object v) {
        if (v == null) return "NULL";
        if (v instanceof Number || v instanceof Boolean) return v.toString();
        if (v instanceof java.sql.Timestamp) return "TIMESTAMP '" + v + "'";
        if (v instanceof java.sql.Date) return "DATE '" + v + "'";
        if (v instanceof java.sql.Time) return "TIME '" + v + "'";
        if (v instanceof byte[]) {
            StringBuilder sb = new StringBuilder("X'");
            for (byte b : (byte[]) v) sb.append(String.format("%02X", b));
            return sb.append('\'').toString();
        }
        return "'" + v.toString().replace("'", "''") + "'";
    }

    /** Replaces each ? marker outside quotes with the literal of the next value. */
    static String bind(String sql, List<Object> values) {
        List<Tok> t = lex(sql);
        int n = 0;
        for (Tok k : t) {
            if (k.type == PUNCT && k.text.equals("?") && n < values.size()) k.text = literal(values.get(n++));
        }
        return join(t);
    }

    static int countMarkers(String sql) {
        int n = 0;
        for (Tok k : lex(sql)) if (k.type == PUNCT && k.text.equals("?")) n++;
        return n;
    }

    /**
     * The bracketed prefix copies the layout of Teradata's driver messages. Where the real driver
     * writes its own version, this stub writes a fixed marker, and map tests for that marker so it
     * does not convert an error it made itself a second time.
     */
    static SQLException err(int code, String message) {
        return new SQLException("[Teradata Database] [TeraJDBC stand-in] [Error " + code + "] [SQLState "
                + state(code) + "] " + message, state(code), code);
    }

    private static String state(int code) {
        switch (code) {
        case 3807: case 3802: case 5495: return "42S02";
        case 3803: return "42S01";
        case 3706: return "42000";
        case 8017: case 3032: return "28000";
        case 3524: return "42000";
        case 2801: case 2700: case 3604: case 5317: return "23000";
        default: return "HY000";
        }
    }

    /** Gives an H2 error the Teradata error code its condition has on Teradata. */
    static SQLException map(SQLException e) {
        if (e.getMessage() != null && e.getMessage().contains("[TeraJDBC stand-in]")) return e;
        int code;
        switch (e.getErrorCode()) {
        case 42102: case 42103: case 42104: case 90136: code = 3807; break;
        case 90079: code = 3802; break;
        case 42101: case 90078: case 42111: case 90045: code = 3803; break;
        case 42122: code = 5628; break;
        case 42000: case 42001: case 42602: code = 3706; break;
        case 23505: code = 2801; break;
        case 23503: case 23506: code = 2700; break;
        case 23502: code = 3604; break;
        case 23513: code = 5317; break;
        case 22012: code = 2618; break;
        case 22001: code = 3996; break;
        case 90022: code = 5589; break;
        case 90057: code = 3807; break;
        default: code = 3706;
        }
        String msg = e.getMessage();
        int cut = msg == null ? -1 : msg.indexOf("; SQL statement:");
        if (cut > 0) msg = msg.substring(0, cut);
        SQLException m = err(code, msg);
        m.initCause(e);
        return m;
    }
}
