/*
 * Stand-in for the Teradata JDBC driver and database: DDL of database objects and EXEC. Tables,
 * views and secondary indexes are made in H2 and recorded with their Teradata text; primary,
 * join and hash indexes, macros, procedures, functions, triggers and types are kept in the
 * dictionary tables. EXEC runs a macro body with its parameters filled in.
 */
package com.pribedex.jdbc;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.pribedex.jdbc.Translator.Tok;

final class TdObjects {

    private static int indexSeq;

    private TdObjects() {
    }

    /** Position of the object keyword after CREATE/REPLACE and its modifiers, with the keyword. */
    private static Object[] objectWord(List<Tok> w) {
        int i = 1;
        while (i < w.size() && (w.get(i).is("OR") || w.get(i).is("REPLACE") || w.get(i).is("SET") || w.get(i).is("MULTISET")
                || w.get(i).is("GLOBAL") || w.get(i).is("TEMPORARY") || w.get(i).is("VOLATILE") || w.get(i).is("UNIQUE")
                || w.get(i).is("RECURSIVE"))) i++;
        String k = i < w.size() ? w.get(i).text.toUpperCase(Locale.ROOT) : "";
        if ((k.equals("JOIN") || k.equals("HASH") || k.equals("SPECIFIC")) && i + 1 < w.size()) {
            k = k + " " + w.get(++i).text.toUpperCase(Locale.ROOT);
        }
        return new Object[] { i, k };
    }

    static boolean create(TdSession s, String stmt, List<Tok> w, List<Object> out) throws SQLException {
        Object[] ow = objectWord(w);
        int i = (Integer) ow[0] + 1;
        boolean replace = w.get(0).is("REPLACE") || w.get(1).is("OR");
        switch ((String) ow[1]) {
        case "TABLE":
            createTable(s, stmt, i);
            break;
        case "VIEW":
            createView(s, stmt, w, i);
            break;
        case "INDEX":
            createIndex(s, w, i, w.get(1).is("UNIQUE"));
            break;
        case "JOIN INDEX":
        case "HASH INDEX":
            createJoinIndex(s, stmt, w, i, ((String) ow[1]).startsWith("JOIN"));
            break;
        case "MACRO":
        case "PROCEDURE":
        case "FUNCTION":
        case "TYPE":
            createRoutine(s, stmt, w, i, (String) ow[1], replace);
            break;
        case "TRIGGER":
            createTrigger(s, stmt, w, i, replace);
            break;
        default:
            return false;
        }
        out.add(0);
        return true;
    }

    // ---------------------------------------------------------------- tables and views

    private static void createTable(TdSession s, String stmt, int wordIndex) throws SQLException {
        List<Tok> t = Translator.lex(stmt);
        int k = -1;
        for (int j = 0, n = 0; j < t.size(); j++) {
            if (t.get(j).type == Translator.WS || t.get(j).type == Translator.COMMENT) continue;
            if (n++ == wordIndex) {
                k = j;
                break;
            }
        }
        List<Tok> w = Translator.words(stmt);
        Object[] q = s.qualify(w, wordIndex);
        String db = (String) q[0];
        String name = (String) q[1];
        int open = -1;
        int as = -1;
        for (int j = k; j < t.size(); j++) {
            if (t.get(j).is("AS")) {
                as = j;
                break;
            }
            if (t.get(j).type == Translator.PUNCT && t.get(j).text.equals("(")) {
                open = j;
                break;
            }
        }
        String target = Translator.quote(db) + "." + Translator.quote(name);
        Timestamp ts = new Timestamp(System.currentTimeMillis());
        List<String> pi = new ArrayList<>();
        boolean unique = false;
        boolean noPi = false;
        String piName = null;
        String h2;
        int tail;
        if (as >= 0) {
            String rest = Translator.join(t.subList(as + 1, t.size())).trim();
            String upper = rest.toUpperCase(Locale.ROOT);
            int with = upper.lastIndexOf("WITH");
            String src = with > 0 ? rest.substring(0, with).trim() : rest;
            // A CREATE TABLE AS with no WITH clause is taken as WITH DATA in this stub, whereas
            // Teradata requires WITH DATA or WITH NO DATA and rejects the statement without one.
            String data = with > 0 ? rest.substring(with).trim() : "WITH DATA";
            int p = data.toUpperCase(Locale.ROOT).indexOf("PRIMARY INDEX");
            if (p > 0) data = data.substring(0, data.toUpperCase(Locale.ROOT).lastIndexOf("UNIQUE", p) > 0
                    ? data.toUpperCase(Locale.ROOT).lastIndexOf("UNIQUE", p) : p).trim();
            if (src.startsWith("(") && src.endsWith(")")) src = src.substring(1, src.length() - 1);
            else if (!src.toUpperCase(Locale.ROOT).startsWith("SEL")) src = "SELECT * FROM " + src;
            h2 = "CREATE TABLE " + target + " AS " + Translator.toH2(src, TdHost.schemas(s.h2)) + " "
                    + (data.toUpperCase(Locale.ROOT).contains("NO") ? "WITH NO DATA" : "WITH DATA");
            tail = t.size();
        } else {
            int close = Translator.close(t, open);
            List<Tok> cols = new ArrayList<>(t.subList(open, close + 1));
            ddlColumns(s, cols);
            for (int j = 0; j < cols.size(); j++) { // constraint names are per table: a name taken in the database gets $table
                int n = j + 1;
                while (n < cols.size() && (cols.get(n).type == Translator.WS || cols.get(n).type == Translator.COMMENT)) n++;
                if (!cols.get(j).is("CONSTRAINT") || n == cols.size() || s.one("SELECT 1 FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS"
                        + " WHERE CONSTRAINT_SCHEMA = ? AND UPPER(CONSTRAINT_NAME) = UPPER(?)", db, cols.get(n).name()) == null) continue;
                cols.get(n).text = Translator.quote(cols.get(n).name() + "$" + name);
            }
            h2 = "CREATE TABLE " + target + " " + Translator.toH2(Translator.join(cols), TdHost.schemas(s.h2));
            tail = close + 1;
        }
        List<Tok> rest = new ArrayList<>();
        for (Tok x : t.subList(tail, t.size())) if (x.type != Translator.WS && x.type != Translator.COMMENT) rest.add(x);
        List<String[]> secondary = new ArrayList<>();
        for (int j = 0; j < rest.size(); j++) {
            Tok x = rest.get(j);
            if (x.is("NO") && j + 2 < rest.size() && rest.get(j + 1).is("PRIMARY")) {
                noPi = true;
                j += 2;
            } else if (x.is("PRIMARY") || x.is("INDEX") || x.is("UNIQUE")) {
                boolean u = x.is("UNIQUE");
                if (u) j++;
                boolean primary = rest.get(j).is("PRIMARY");
                if (primary) j++;
                j++;
                String ixName = null;
                if (j < rest.size() && rest.get(j).isName() && !rest.get(j).is("ALL")) ixName = rest.get(j++).name();
                if (j < rest.size() && rest.get(j).is("ALL")) j++;
                List<String> c = new ArrayList<>();
                for (j++; j < rest.size() && !rest.get(j).text.equals(")"); j++) {
                    if (rest.get(j).isName()) c.add(rest.get(j).name());
                }
                if (primary) {
                    pi = c;
                    unique = u;
                    piName = ixName;
                } else {
                    secondary.add(new String[] { u ? "UNIQUE" : "", ixName, String.join(",", c) });
                }
            } else if (x.is("PARTITION") || x.is("ON")) {
                break;
            }
        }
        s.run(h2);
        List<Object[]> colRows = s.rows("SELECT COLUMN_NAME FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA = ?"
                + " AND TABLE_NAME = ? ORDER BY ORDINAL_POSITION", db, name);
        String tableName = s.tableName(db, name);
        if (!noPi) {
            if (pi.isEmpty()) {
                for (Object[] r : s.rows("SELECT k.COLUMN_NAME FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS tc"
                        + " JOIN INFORMATION_SCHEMA.KEY_COLUMN_USAGE k ON k.CONSTRAINT_SCHEMA = tc.CONSTRAINT_SCHEMA"
                        + " AND k.CONSTRAINT_NAME = tc.CONSTRAINT_NAME WHERE tc.TABLE_SCHEMA = ? AND tc.TABLE_NAME = ?"
                        + " AND tc.CONSTRAINT_TYPE = 'PRIMARY KEY' ORDER BY k.ORDINAL_POSITION", db, tableName)) {
                    pi.add((String) r[0]);
                    unique = true;
                }
                if (pi.isEmpty() && !colRows.isEmpty()) pi.add((String) colRows.get(0)[0]);
            }
            int pos = 1;
            for (String c : pi) {
                s.update("INSERT INTO DBC.IndicesT(DatabaseName, TableName, IndexNumber, IndexType, UniqueFlag, IndexName,"
                        + " ColumnName, ColumnPosition, CreateTimeStamp) VALUES (?, ?, 1, 'P', ?, ?, ?, ?, ?)", db, tableName,
                        unique ? "Y" : "N", piName, column(colRows, c), pos++, ts);
            }
        }
        for (String[] ix : secondary) {
            index(s, db, tableName, ix[0].equals("UNIQUE"), ix[1], ix[2]);
        }
        record(s, db, tableName, "T", stmt);
    }

    private static String column(List<Object[]> cols, String name) throws SQLException {
        for (Object[] c : cols) if (((String) c[0]).equalsIgnoreCase(name)) return (String) c[0];
        throw Translator.err(5628, "Column " + name + " not found.");
    }

    /** Drops the Teradata-only column attributes and puts known user-defined types in SYSUDTLIB. */
    private static void ddlColumns(TdSession s, List<Tok> cols) throws SQLException {
        List<Object[]> udts = s.rows("SELECT TableName FROM DBC.ObjText WHERE DatabaseName = 'SYSUDTLIB' AND TableKind = 'U'");
        int depth = 0;
        boolean start = true;
        int seen = 0;
        for (int j = 0; j < cols.size(); j++) {
            Tok x = cols.get(j);
            if (x.type == Translator.WS || x.type == Translator.COMMENT) continue;
            if (x.text.equals("(")) {
                depth++;
                if (depth == 1) {
                    start = true;
                    seen = 0;
                }
                continue;
            }
            if (x.text.equals(")")) {
                depth--;
                continue;
            }
            if (depth == 1 && x.text.equals(",")) {
                start = true;
                seen = 0;
                continue;
            }
            if (depth != 1) continue;
            seen++;
            if (start && seen == 2 && x.type == Translator.ID) {
                for (Object[] u : udts) {
                    if (((String) u[0]).equalsIgnoreCase(x.text)) x.text = "\"SYSUDTLIB\"." + Translator.quote((String) u[0]);
                }
            }
            // COMPRESS and its value or value list are blanked, so the H2 column stores every
            // value as given; Teradata value compression only saves space and reads back the same
            // values, so query results do not change.
            if (x.is("COMPRESS")) {
                int n = Translator.next(cols, j);
                x.text = "";
                if (n > 0 && cols.get(n).text.equals("(")) {
                    int c = Translator.close(cols, n);
                    for (int m = n; m <= c; m++) cols.get(m).text = "";
                } else if (n > 0 && (cols.get(n).type == Translator.STR || cols.get(n).type == Translator.NUM || cols.get(n).is("NULL"))) {
                    cols.get(n).text = "";
                }
            } else if (x.is("WITH")) {
                int n = Translator.next(cols, j);
                if (n > 0 && cols.get(n).is("DEFAULT")) x.text = "";
                if (n > 0 && (cols.get(n).is("CHECK") || cols.get(n).is("NO"))) {
                    int m = n;
                    while (m < cols.size() && !cols.get(m).is("OPTION")) cols.get(m++).text = "";
                    if (m < cols.size()) cols.get(m).text = "";
                    x.text = "";
                }
            } else if (x.is("DEFAULT")) {
                int n = Translator.next(cols, j);
                if (n > 0 && cols.get(n).is("DATE") && cols.get(n + 1 < cols.size() ? Translator.next(cols, n) : n).type != Translator.STR) {
                    cols.get(n).text = "CURRENT_DATE";
                }
                if (n > 0 && cols.get(n).is("TIME") && Translator.next(cols, n) > 0
                        && cols.get(Translator.next(cols, n)).type != Translator.STR) cols.get(n).text = "CURRENT_TIME";
            }
        }
    }

    private static void createView(TdSession s, String stmt, List<Tok> w, int i) throws SQLException {
        Object[] q = s.qualify(w, i);
        List<Tok> t = Translator.lex(stmt);
        int as = -1;
        int depth = 0;
        int seen = 0;
        for (int j = 0; j < t.size(); j++) {
            Tok x = t.get(j);
            if (x.text.equals("(")) depth++;
            if (x.text.equals(")")) depth--;
            if (x.type != Translator.WS && x.type != Translator.COMMENT) seen++;
            if (seen > (Integer) q[2] && depth == 0 && x.is("AS")) {
                as = j;
                break;
            }
        }
        String cols = "";
        int n = (Integer) q[2];
        if (n < w.size() && w.get(n).text.equals("(")) {
            StringBuilder c = new StringBuilder("(");
            for (int j = n + 1; j < w.size() && !w.get(j).text.equals(")"); j++) c.append(w.get(j).text).append(' ');
            cols = c.append(')').toString();
        }
        String select = Translator.join(t.subList(as + 1, t.size()));
        boolean replace = w.get(0).is("REPLACE") || w.get(1).is("OR");
        if (!replace && s.kind((String) q[0], (String) q[1]) != null) {
            throw Translator.err(3803, "Table '" + q[0] + "." + q[1] + "' already exists.");
        }
        s.run("CREATE OR REPLACE VIEW " + Translator.quote((String) q[0]) + "." + Translator.quote((String) q[1]) + " " + cols
                + " AS " + Translator.toH2(select, TdHost.schemas(s.h2)));
        record(s, (String) q[0], s.tableName((String) q[0], (String) q[1]), "V", stmt);
    }

    /** Keeps the Teradata text of an object, replacing an earlier one of the same name. */
    static void record(TdSession s, String db, String name, String kind, String text) throws SQLException {
        Object comment = s.one("SELECT CommentString FROM DBC.ObjText WHERE DatabaseName = ? AND TableName = ?", db, name);
        s.update("DELETE FROM DBC.ObjText WHERE DatabaseName = ? AND TableName = ?", db, name);
        s.update("INSERT INTO DBC.ObjText(DatabaseName, TableName, TableKind, RequestText, CommentString, CreatorName,"
                + " CreationMode) VALUES (?, ?, ?, ?, ?, ?, ?)", db, name, kind, text.trim(), comment, s.user, String.valueOf(s.tmode));
    }

    // ---------------------------------------------------------------- indexes

    private static void createIndex(TdSession s, List<Tok> w, int i, boolean unique) throws SQLException {
        String name = null;
        if (w.get(i).isName() && !w.get(i).is("ALL")) name = w.get(i++).name();
        if (w.get(i).is("ALL")) i++;
        List<String> cols = new ArrayList<>();
        for (i++; i < w.size() && !w.get(i).text.equals(")"); i++) if (w.get(i).isName()) cols.add(w.get(i).name());
        while (i < w.size() && !w.get(i).is("ON")) i++;
        i++;
        if (w.get(i).is("TEMPORARY")) i++;
        Object[] q = s.qualify(w, i);
        String t = s.tableName((String) q[0], (String) q[1]);
        if (t == null) throw Translator.err(3807, "Object '" + q[0] + "." + q[1] + "' does not exist.");
        index(s, (String) q[0], t, unique, name, String.join(",", cols));
    }

    private static void index(TdSession s, String db, String table, boolean unique, String name, String cols) throws SQLException {
        StringBuilder c = new StringBuilder();
        for (String col : cols.split(",")) c.append(c.length() > 0 ? ", " : "").append(Translator.quote(col));
        String n = name != null ? name : "TDIDX_" + table + "_" + (++indexSeq) + "_" + System.nanoTime() % 100000;
        if (name != null && s.one("SELECT 1 FROM INFORMATION_SCHEMA.INDEXES WHERE INDEX_SCHEMA = ? AND UPPER(INDEX_NAME) = UPPER(?)",
                db, name) != null) n = name + "$" + table; // index names are per table too
        s.run("CREATE " + (unique ? "UNIQUE " : "") + "INDEX " + Translator.quote(db) + "." + Translator.quote(n) + " ON "
                + Translator.quote(db) + "." + Translator.quote(table) + " (" + c + ")");
    }

    private static void createJoinIndex(TdSession s, String stmt, List<Tok> w, int i, boolean join) throws SQLException {
        Object[] q = s.qualify(w, i);
        String db = (String) q[0];
        String name = (String) q[1];
        if (s.kind(db, name) != null) throw Translator.err(3803, "Table '" + db + "." + name + "' already exists.");
        Timestamp ts = new Timestamp(System.currentTimeMillis());
        Map<String, String[]> tables = new java.util.LinkedHashMap<>();
        Map<String, List<String>> used = new java.util.LinkedHashMap<>();
        List<String> pi = new ArrayList<>();
        int j = (Integer) q[2];
        if (join) {
            while (j < w.size() && !w.get(j).is("FROM")) j++;
            int selectEnd = j;
            for (j++; j < w.size(); j++) {
                Tok x = w.get(j);
                if (x.is("WHERE") || x.is("GROUP") || x.is("ORDER") || x.is("PRIMARY") || x.is("UNIQUE") || x.is("INDEX")) break;
                if (!x.isName() || x.is("INNER") || x.is("LEFT") || x.is("RIGHT") || x.is("OUTER") || x.is("JOIN")
                        || x.is("CROSS") || x.is("FULL")) continue;
                Object[] tq = s.qualify(w, j);
                String tn = s.tableName((String) tq[0], (String) tq[1]);
                if (tn == null) throw Translator.err(3807, "Object '" + tq[0] + "." + tq[1] + "' does not exist.");
                j = (Integer) tq[2];
                String alias = tn;
                if (j < w.size() && w.get(j).is("AS")) j++;
                if (j < w.size() && w.get(j).isName() && !w.get(j).is("ON") && !w.get(j).is("WHERE") && !w.get(j).is("INNER")
                        && !w.get(j).is("LEFT") && !w.get(j).is("JOIN") && !w.get(j).is("PRIMARY") && !w.get(j).is("RIGHT")) {
                    alias = w.get(j).name();
                } else {
                    j--;
                }
                tables.put(alias.toUpperCase(Locale.ROOT), new String[] { (String) tq[0], tn });
                if (j + 1 < w.size() && w.get(j + 1).is("ON")) {
                    j++;
                    while (j + 1 < w.size() && !w.get(j + 1).text.equals(",") && !w.get(j + 1).is("INNER") && !w.get(j + 1).is("LEFT")
                            && !w.get(j + 1).is("JOIN") && !w.get(j + 1).is("WHERE") && !w.get(j + 1).is("PRIMARY")) j++;
                }
            }
            for (int m = 0; m < selectEnd; m++) {
                if (w.get(m).is("AS") || w.get(m).is("SELECT") || w.get(m).is("SEL") || !w.get(m).isName()) continue;
                if (m + 2 < selectEnd && w.get(m + 1).text.equals(".")) {
                    String[] tb = tables.get(w.get(m).name().toUpperCase(Locale.ROOT));
                    if (tb != null) used.computeIfAbsent(tb[0] + "." + tb[1], x -> new ArrayList<>()).add(w.get(m + 2).name());
                    m += 2;
                } else if (m > (Integer) q[2]) {
                    for (String[] tb : tables.values()) {
                        String col = s.tableColumn(tb[0], tb[1], w.get(m).name());
                        if (col != null) {
                            used.computeIfAbsent(tb[0] + "." + tb[1], x -> new ArrayList<>()).add(col);
                            break;
                        }
                    }
                }
            }
            for (; j < w.size(); j++) {
                if (w.get(j).is("PRIMARY")) {
                    for (j += 2; j < w.size() && !w.get(j).text.equals(")"); j++) if (w.get(j).isName()) pi.add(w.get(j).name());
                }
            }
        } else {
            List<String> cols = new ArrayList<>();
            while (j < w.size() && !w.get(j).text.equals("(")) j++;
            for (j++; j < w.size() && !w.get(j).text.equals(")"); j++) if (w.get(j).isName()) cols.add(w.get(j).name());
            while (j < w.size() && !w.get(j).is("ON")) j++;
            Object[] tq = s.qualify(w, j + 1);
            String tn = s.tableName((String) tq[0], (String) tq[1]);
            if (tn == null) throw Translator.err(3807, "Object '" + tq[0] + "." + tq[1] + "' does not exist.");
            List<String> real = new ArrayList<>();
            for (String c : cols) real.add(s.tableColumn((String) tq[0], tn, c));
            used.put(tq[0] + "." + tn, real);
            tables.put(tn.toUpperCase(Locale.ROOT), new String[] { (String) tq[0], tn });
        }
        String type = join ? "J" : "N";
        for (Map.Entry<String, List<String>> e : used.entrySet()) {
            String bdb = e.getKey().substring(0, e.getKey().indexOf('.'));
            String bt = e.getKey().substring(e.getKey().indexOf('.') + 1);
            Object max = s.one("SELECT MAX(IndexNumber) FROM DBC.Indices WHERE DatabaseName = ? AND TableName = ?", bdb, bt);
            int number = (max == null ? 0 : ((Number) max).intValue() / 4 * 4) + 4;
            int pos = 1;
            for (String c : e.getValue()) {
                s.update("INSERT INTO DBC.IndicesT VALUES (?, ?, ?, ?, 'N', ?, ?, ?, ?, ?)", bdb, bt, number, type, name, db,
                        c, pos++, ts);
            }
        }
        if (pi.isEmpty() && !used.isEmpty()) pi.add(used.values().iterator().next().get(0));
        int pos = 1;
        for (String c : pi) {
            s.update("INSERT INTO DBC.IndicesT VALUES (?, ?, 1, 'P', 'N', NULL, NULL, ?, ?, ?)", db, name, c, pos++, ts);
        }
        record(s, db, name, join ? "I" : "N", stmt);
    }

    // ---------------------------------------------------------------- macros, procedures, functions, types

    /** Parameters of a routine from the parenthesised list at w[open]: {mode, name, type, default}. */
    static List<String[]> params(List<Tok> w, int open) {
        List<String[]> out = new ArrayList<>();
        if (open >= w.size() || !w.get(open).text.equals("(")) return out;
        int close = open;
        for (int d = 0; close < w.size(); close++) {
            if (w.get(close).text.equals("(")) d++;
            if (w.get(close).text.equals(")") && --d == 0) break;
        }
        List<Tok> cur = new ArrayList<>();
        int d = 0;
        for (int j = open + 1; j <= close; j++) {
            Tok x = w.get(j);
            if (x.text.equals("(")) d++;
            if (x.text.equals(")")) d--;
            if ((x.text.equals(",") && d == 0) || j == close) {
                if (!cur.isEmpty()) {
                    int k = 0;
                    String mode = "I";
                    if (cur.get(0).is("IN") || cur.get(0).is("OUT") || cur.get(0).is("INOUT")) {
                        mode = cur.get(0).is("IN") ? "I" : cur.get(0).is("OUT") ? "O" : "B";
                        k = 1;
                    }
                    String name = cur.get(k).name();
                    StringBuilder type = new StringBuilder();
                    String def = null;
                    for (int m = k + 1; m < cur.size(); m++) {
                        if (cur.get(m).is("DEFAULT") && m + 1 < cur.size()) {
                            def = cur.get(m + 1).text;
                            break;
                        }
                        if (cur.get(m).is("FORMAT") || cur.get(m).is("TITLE") || cur.get(m).is("CHARACTER")
                                || cur.get(m).is("NOT") || cur.get(m).is("CASESPECIFIC")) break;
                        type.append(type.length() > 0 && !cur.get(m).text.equals("(") && !cur.get(m).text.equals(")")
                                && !cur.get(m).text.equals(",") && !type.toString().endsWith("(") ? " " : "").append(cur.get(m).text);
                    }
                    out.add(new String[] { mode, name, type.toString(), def });
                }
                cur.clear();
            } else {
                cur.add(x);
            }
        }
        return out;
    }

    /** Teradata type code, length, total and fractional digits of a type text. */
    static Object[] typeCode(String type) {
        String u = type.toUpperCase(Locale.ROOT).replace(" ", "");
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\((\\d+)(?:,(\\d+))?\\)").matcher(u);
        Integer a = null, b = null;
        if (m.find()) {
            a = Integer.valueOf(m.group(1));
            b = m.group(2) == null ? null : Integer.valueOf(m.group(2));
        }
        String base = u.replaceAll("\\(.*", "");
        switch (base) {
        case "VARCHAR": case "CHARACTERVARYING": case "CHARVARYING": return new Object[] { "CV", a, null, null };
        case "CHAR": case "CHARACTER": return new Object[] { "CF", a == null ? 1 : a, null, null };
        case "INTEGER": case "INT": return new Object[] { "I", 4, null, null };
        case "SMALLINT": return new Object[] { "I2", 2, null, null };
        case "BYTEINT": return new Object[] { "I1", 1, null, null };
        case "BIGINT": return new Object[] { "I8", 8, null, null };
        case "DECIMAL": case "NUMERIC": case "DEC": return new Object[] { "D", 8, a == null ? 5 : a, b == null ? 0 : b };
        case "FLOAT": case "REAL": case "DOUBLEPRECISION": return new Object[] { "F", 8, null, null };
        case "DATE": return new Object[] { "DA", 4, null, null };
        case "TIMESTAMP": return new Object[] { u.contains("ZONE") ? "SZ" : "TS", 26, null, null };
        case "TIME": return new Object[] { u.contains("ZONE") ? "TZ" : "AT", 15, null, null };
        case "CLOB": return new Object[] { "CO", a, null, null };
        case "BLOB": return new Object[] { "BO", a, null, null };
        case "BYTE": return new Object[] { "BF", a, null, null };
        case "VARBYTE": return new Object[] { "BV", a, null, null };
        default: return new Object[] { "UT", null, null, null };
        }
    }

    private static void createRoutine(TdSession s, String stmt, List<Tok> w, int i, String what, boolean replace)
            throws SQLException {
        Object[] q;
        if (what.equals("TYPE") && !(i + 1 < w.size() && w.get(i + 1).text.equals("."))) {
            q = new Object[] { "SYSUDTLIB", w.get(i).name(), i + 1 };
        } else {
            q = s.qualify(w, i);
        }
        String db = (String) q[0];
        String name = (String) q[1];
        int next = (Integer) q[2];
        String existing = s.kind(db, name);
        if (existing != null && !replace) throw Translator.err(3803, "Object '" + db + "." + name + "' already exists.");
        if (existing != null) drop(s, db, name, existing);
        List<String[]> ps;
        String kind;
        if (what.equals("TYPE")) {
            kind = "U";
            int as = next;
            while (as < w.size() && !w.get(as).is("AS")) as++;
            if (as + 1 < w.size() && w.get(as + 1).text.equals("(")) {
                ps = params(w, as + 1);
            } else {
                StringBuilder base = new StringBuilder();
                for (int j = as + 1; j < w.size() && !w.get(j).is("FINAL") && !w.get(j).is("NOT") && !w.get(j).is("INSTANTIABLE"); j++) {
                    base.append(w.get(j).text);
                }
                ps = new ArrayList<>();
                ps.add(new String[] { "I", name, base.toString(), null });
                s.run("CREATE DOMAIN \"SYSUDTLIB\"." + Translator.quote(name) + " AS "
                        + Translator.toH2(base.toString(), TdHost.schemas(s.h2)));
            }
        } else {
            ps = params(w, next);
            if (what.equals("MACRO")) {
                kind = "M";
            } else if (what.equals("PROCEDURE")) {
                kind = "E";
                for (Tok x : w) if (x.is("BEGIN")) kind = "P";
                if (kind.equals("E")) javaRoutine(s, db, name, w);
            } else {
                kind = function(s, db, name, w, ps.size());
            }
        }
        int id = 1025;
        for (String[] p : ps) {
            Object[] tc = typeCode(p[2]);
            s.update("INSERT INTO DBC.ParamsT VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", db, name, p[1], id++, tc[0], tc[1],
                    tc[2], tc[3], kind.equals("M") || kind.equals("U") ? null : p[0], p[3], p[2]);
        }
        record(s, db, name, kind, stmt);
    }

    private static String function(TdSession s, String db, String name, List<Tok> w, int count) throws SQLException {
        String type = "F", lang = "C", det = "N", ext = null, nullCall = "Y", style = "S", specific = name;
        for (int j = 0; j < w.size(); j++) {
            Tok x = w.get(j);
            Tok n = j + 1 < w.size() ? w.get(j + 1) : null;
            if (x.is("RETURNS") && n != null && n.is("TABLE")) type = "R";
            else if (x.is("CLASS") && n != null && n.is("AGGREGATE")) type = "A";
            else if (x.is("LANGUAGE") && n != null) {
                String l = n.text.toUpperCase(Locale.ROOT);
                lang = l.equals("JAVA") ? "J" : l.equals("SQL") ? "S" : l.equals("CPP") ? "P" : "C";
            } else if (x.is("DETERMINISTIC")) det = j > 0 && w.get(j - 1).is("NOT") ? "N" : "D";
            else if (x.is("EXTERNAL") && n != null && n.is("NAME") && j + 2 < w.size()) ext = w.get(j + 2).name();
            else if (x.is("RETURNS") && n != null && n.is("NULL")) nullCall = "N";
            else if (x.is("STYLE") && n != null) {
                String st = n.text.toUpperCase(Locale.ROOT);
                style = st.equals("JAVA") ? "J" : st.equals("TD_GENERAL") ? "T" : "S";
            } else if (x.is("SPECIFIC") && n != null && j > 1) specific = n.name();
        }
        if (ext != null && ext.startsWith("'")) ext = ext.substring(1, ext.length() - 1);
        if (lang.equals("J")) javaRoutine(s, db, name, w);
        if (lang.equals("J") && type.equals("F")) TdRoutines.alias(s, db, name);
        s.update("INSERT INTO DBC.FunctionsT VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 'R', ?)", db, name, specific, type, lang, det,
                ext == null ? name : ext, ext, nullCall, style, count);
        return type;
    }

    /** Records the jar a Java routine's EXTERNAL NAME 'jar:class.method' uses; the jar must exist. */
    private static void javaRoutine(TdSession s, String db, String name, List<Tok> w) throws SQLException {
        for (int j = 0; j + 2 < w.size(); j++) {
            if (w.get(j).is("EXTERNAL") && w.get(j + 1).is("NAME") && w.get(j + 2).type == Translator.STR) {
                String ext = w.get(j + 2).text.substring(1, w.get(j + 2).text.length() - 1);
                int colon = ext.indexOf(':');
                if (colon < 0) return;
                String jar = ext.substring(0, colon);
                String jdb = db;
                if (jar.contains(".")) {
                    jdb = s.requireDb(jar.substring(0, jar.indexOf('.')));
                    jar = jar.substring(jar.indexOf('.') + 1);
                }
                Object real = s.one("SELECT JarName FROM SQLJ.JarsT WHERE DatabaseName = ? AND JarName = ?", jdb, jar);
                if (real == null) throw Translator.err(7972, "JAR '" + jar + "' does not exist.");
                s.update("INSERT INTO SQLJ.RoutineJarT VALUES (?, ?, ?, ?, ?)", db, name, jdb, real, ext.substring(colon + 1));
                return;
            }
        }
    }

    private static void createTrigger(TdSession s, String stmt, List<Tok> w, int i, boolean replace) throws SQLException {
        Object[] q = s.qualify(w, i);
        String db = (String) q[0];
        String name = (String) q[1];
        if (s.kind(db, name) != null) {
            if (!replace) throw Translator.err(5612, "Trigger '" + db + "." + name + "' already exists.");
            drop(s, db, name, "G");
        }
        int j = (Integer) q[2];
        String enabled = "Y";
        if (w.get(j).is("ENABLED") || w.get(j).is("DISABLED")) enabled = w.get(j++).is("ENABLED") ? "Y" : "N";
        String time = w.get(j++).is("BEFORE") ? "B" : "A";
        String event = w.get(j).is("INSERT") ? "I" : w.get(j).is("DELETE") ? "D" : "U";
        while (!w.get(j).is("ON")) j++;
        Object[] tq = s.qualify(w, j + 1);
        String table = s.tableName((String) tq[0], (String) tq[1]);
        if (table == null) throw Translator.err(3807, "Object '" + tq[0] + "." + tq[1] + "' does not exist.");
        j = (Integer) tq[2];
        int order = 32767;
        String kind = "S";
        for (int m = j; m < w.size(); m++) {
            if (w.get(m).is("ORDER") && m + 1 < w.size() && w.get(m + 1).type == Translator.NUM) order = Integer.parseInt(w.get(m + 1).text);
            if (w.get(m).is("EACH") && m + 1 < w.size()) kind = w.get(m + 1).is("ROW") ? "R" : "S";
            if (w.get(m).is("ROW") && m > 0 && (w.get(m - 1).is("NEW") || w.get(m - 1).is("OLD"))) kind = "R";
        }
        s.update("INSERT INTO DBC.TriggersT(DatabaseName, TriggerName, SubjectTableDataBaseName, TableName, Event, ActionTime,"
                + " Kind, RequestText, EnabledFlag, OrderNumber) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", db, name, tq[0], table,
                event, time, kind, stmt.trim(), enabled, order);
        s.run("CREATE TRIGGER " + Translator.quote((String) tq[0]) + "." + Translator.quote(TdTrigger.h2Name(db, name)) + " "
                + (time.equals("B") ? "BEFORE " : "AFTER ") + (event.equals("I") ? "INSERT" : event.equals("D") ? "DELETE" : "UPDATE")
                + " ON " + Translator.quote((String) tq[0]) + "." + Translator.quote(table) + " FOR EACH "
                + (kind.equals("R") ? "ROW" : "STATEMENT") + " CALL '" + TdTrigger.class.getName() + "'");
    }

    // ---------------------------------------------------------------- DROP, RENAME

    static boolean drop(TdSession s, List<Tok> w, List<Object> out) throws SQLException {
        String what = w.get(1).text.toUpperCase(Locale.ROOT);
        int i = 2;
        if (what.equals("JOIN") || what.equals("HASH") || what.equals("SPECIFIC")) what = what + " " + w.get(i++).text.toUpperCase(Locale.ROOT);
        if (what.equals("INDEX")) {
            dropIndex(s, w);
            out.add(0);
            return true;
        }
        String want;
        switch (what) {
        case "TABLE": want = "TO"; break;
        case "VIEW": want = "V"; break;
        case "MACRO": want = "M"; break;
        case "PROCEDURE": want = "PE"; break;
        case "FUNCTION": case "SPECIFIC FUNCTION": want = "FAR"; break;
        case "TRIGGER": want = "G"; break;
        case "TYPE": want = "U"; break;
        case "JOIN INDEX": want = "I"; break;
        case "HASH INDEX": want = "N"; break;
        default: return false;
        }
        Object[] q = what.equals("TYPE") && !(i + 1 < w.size() && w.get(i + 1).text.equals("."))
                ? new Object[] { "SYSUDTLIB", w.get(i).name(), i + 1 } : s.qualify(w, i);
        String k = s.kind((String) q[0], (String) q[1]);
        if (k == null || !want.contains(k)) {
            if (what.equals("PROCEDURE")) throw Translator.err(5495, "Stored Procedure '" + q[1] + "' does not exist.");
            throw Translator.err(3807, "Object '" + q[0] + "." + q[1] + "' does not exist.");
        }
        drop(s, (String) q[0], (String) q[1], k);
        out.add(0);
        return true;
    }

    static void drop(TdSession s, String db, String name, String kind) throws SQLException {
        if (kind.equals("T") || kind.equals("V") || kind.equals("O")) {
            name = s.tableName(db, name);
            s.run("DROP " + (kind.equals("V") ? "VIEW " : "TABLE ") + Translator.quote(db) + "." + Translator.quote(name));
            for (Object[] tr : s.rows("SELECT DatabaseName, TriggerName FROM DBC.TriggersT WHERE SubjectTableDataBaseName = ?"
                    + " AND TableName = ?", db, name)) {
                s.update("DELETE FROM DBC.TriggersT WHERE DatabaseName = ? AND TriggerName = ?", tr[0], tr[1]);
            }
            s.update("DELETE FROM DBC.IndicesT WHERE DatabaseName = ? AND TableName = ?", db, name);
        } else if (kind.equals("G")) {
            Object[] r = s.rows("SELECT SubjectTableDataBaseName FROM DBC.TriggersT WHERE DatabaseName = ? AND TriggerName = ?",
                    db, name).get(0);
            s.run("DROP TRIGGER IF EXISTS " + Translator.quote((String) r[0]) + "." + Translator.quote(TdTrigger.h2Name(db, name)));
            s.update("DELETE FROM DBC.TriggersT WHERE DatabaseName = ? AND TriggerName = ?", db, name);
            return;
        } else if (kind.equals("I") || kind.equals("N")) {
            s.update("DELETE FROM DBC.IndicesT WHERE IndexDatabaseName = ? AND IndexName = ?", db, name);
            s.update("DELETE FROM DBC.IndicesT WHERE DatabaseName = ? AND TableName = ?", db, name);
        } else if (kind.equals("U")) {
            s.run("DROP DOMAIN IF EXISTS \"SYSUDTLIB\"." + Translator.quote(name));
        } else if (kind.equals("F")) {
            s.run("DROP ALIAS IF EXISTS " + Translator.quote(db) + "." + Translator.quote(name));
        }
        s.update("DELETE FROM DBC.ParamsT WHERE DatabaseName = ? AND TableName = ?", db, name);
        s.update("DELETE FROM DBC.FunctionsT WHERE DatabaseName = ? AND FunctionName = ?", db, name);
        s.update("DELETE FROM SQLJ.RoutineJarT WHERE DatabaseName = ? AND RoutineName = ?", db, name);
        s.update("DELETE FROM DBC.RightsT WHERE DatabaseName = ? AND TableName = ?", db, name);
        s.update("DELETE FROM DBC.ObjText WHERE DatabaseName = ? AND TableName = ?", db, name);
    }

    private static void dropIndex(TdSession s, List<Tok> w) throws SQLException {
        int i = 2;
        String name = null;
        List<String> cols = new ArrayList<>();
        if (w.get(i).text.equals("(")) {
            for (i++; !w.get(i).text.equals(")"); i++) if (w.get(i).isName()) cols.add(w.get(i).name().toUpperCase(Locale.ROOT));
            i++;
        } else {
            name = w.get(i++).name();
        }
        Object[] q = s.qualify(w, i + 1);
        String t = s.tableName((String) q[0], (String) q[1]);
        if (t == null) throw Translator.err(3807, "Object '" + q[0] + "." + q[1] + "' does not exist.");
        String found = null;
        for (Object[] r : s.rows("SELECT INDEX_NAME, LISTAGG(UPPER(COLUMN_NAME), ',') WITHIN GROUP (ORDER BY ORDINAL_POSITION)"
                + " FROM INFORMATION_SCHEMA.INDEX_COLUMNS WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ? GROUP BY INDEX_NAME", q[0], t)) {
            String ix = ((String) r[0]).replaceFirst("\\$.*", "");
            if (name != null ? ix.equalsIgnoreCase(name) : r[1].equals(String.join(",", cols))) found = (String) r[0];
        }
        if (found == null) throw Translator.err(3807, "Index does not exist on " + q[0] + "." + t + ".");
        s.run("DROP INDEX " + Translator.quote((String) q[0]) + "." + Translator.quote(found));
    }

    static Object rename(TdSession s, List<Tok> w) throws SQLException {
        Object[] q = s.qualify(w, 2);
        int to = (Integer) q[2] + 1;
        Object[] n = s.qualify(w, to);
        String k = s.kind((String) q[0], (String) q[1]);
        if (k == null) throw Translator.err(3807, "Object '" + q[0] + "." + q[1] + "' does not exist.");
        String old = k.equals("T") || k.equals("V") ? s.tableName((String) q[0], (String) q[1]) : (String) q[1];
        if (k.equals("T") || k.equals("V")) {
            s.run("ALTER " + (k.equals("V") ? "VIEW " : "TABLE ") + Translator.quote((String) q[0]) + "." + Translator.quote(old)
                    + " RENAME TO " + Translator.quote((String) n[1]));
            s.update("UPDATE DBC.IndicesT SET TableName = ? WHERE DatabaseName = ? AND TableName = ?", n[1], q[0], old);
        }
        for (String t : new String[] { "DBC.ObjText", "DBC.ParamsT" }) {
            s.update("UPDATE " + t + " SET TableName = ? WHERE DatabaseName = ? AND TableName = ?", n[1], q[0], old);
        }
        return 0;
    }

    // ---------------------------------------------------------------- EXEC

    static List<Object> exec(TdSession s, String stmt, List<Object> values) throws SQLException {
        String bound = Translator.bind(stmt, values);
        Object[] q = s.qualify(Translator.words(bound), 1);
        List<Object> out = new ArrayList<>();
        String saved = s.defaultDb;
        List<String> body = macroStatements(s, bound);
        s.run("SET SCHEMA " + Translator.quote((String) q[0]));
        try {
            // Each macro statement is handed to s.execute separately, in order, whereas Teradata
            // runs a whole macro as one multi-statement request that succeeds or fails as a unit.
            for (String b : body) out.addAll(s.execute(b, new ArrayList<>(), null));
        } finally {
            s.run("SET SCHEMA " + Translator.quote(saved));
        }
        return out;
    }

    /** The statements of the macro an EXEC names, with its arguments in place of the parameters. */
    static List<String> macroStatements(TdSession s, String stmt) throws SQLException {
        List<Tok> w = Translator.words(stmt);
        Object[] q = s.qualify(w, 1);
        String db = (String) q[0];
        String name = (String) q[1];
        if (!"M".equals(s.kind(db, name))) throw Translator.err(3807, "Object '" + db + "." + name + "' does not exist.");
        List<Object[]> ps = s.rows("SELECT ColumnName, DefaultValue FROM DBC.ParamsT WHERE DatabaseName = ? AND TableName = ?"
                + " ORDER BY ColumnId", db, name);
        Map<String, String> args = new HashMap<>();
        int j = (Integer) q[2];
        if (j < w.size() && w.get(j).text.equals("(")) {
            int pos = 0;
            StringBuilder cur = new StringBuilder();
            String named = null;
            int d = 0;
            for (j++; j < w.size(); j++) {
                Tok x = w.get(j);
                if (x.text.equals("(")) d++;
                if (x.text.equals(")") && d-- == 0 || x.text.equals(",") && d == 0) {
                    String key = named != null ? named.toUpperCase(Locale.ROOT)
                            : pos < ps.size() ? ((String) ps.get(pos)[0]).toUpperCase(Locale.ROOT) : null;
                    if (key != null && cur.length() > 0) args.put(key, cur.toString());
                    pos++;
                    cur.setLength(0);
                    named = null;
                    if (x.text.equals(")")) break;
                    continue;
                }
                if (cur.length() == 0 && x.isName() && j + 1 < w.size() && w.get(j + 1).text.equals("=")) {
                    named = x.name();
                    j++;
                    continue;
                }
                cur.append(cur.length() > 0 ? " " : "").append(x.text);
            }
            if (pos > ps.size()) throw Translator.err(3812, "Too many values in the EXEC of macro " + name + ".");
        }
        for (Object[] p : ps) {
            args.putIfAbsent(((String) p[0]).toUpperCase(Locale.ROOT), p[1] == null ? "NULL" : (String) p[1]);
        }
        String text = (String) s.one("SELECT RequestText FROM DBC.ObjText WHERE DatabaseName = ? AND TableName = ?", db, name);
        List<String> out = new ArrayList<>();
        for (String body : Translator.split(macroBody(text))) out.add(substitute(body, args));
        return out;
    }

    /** The statements between the parentheses after AS of a macro's text. */
    static String macroBody(String text) {
        List<Tok> t = Translator.lex(text);
        for (int j = 0; j < t.size(); j++) {
            if (t.get(j).is("AS")) {
                int open = Translator.next(t, j);
                if (open > 0 && t.get(open).text.equals("(")) {
                    return Translator.join(t.subList(open + 1, Translator.close(t, open)));
                }
            }
        }
        return "";
    }

    /** Replaces :name references with the given values. */
    static String substitute(String sql, Map<String, String> values) {
        List<Tok> t = Translator.lex(sql);
        for (int j = 0; j + 1 < t.size(); j++) {
            if (t.get(j).text.equals(":") && t.get(j + 1).isName()) {
                String v = values.get(t.get(j + 1).name().toUpperCase(Locale.ROOT));
                if (v != null) {
                    t.get(j).text = "";
                    t.get(j + 1).text = v;
                }
            }
        }
        return Translator.join(t);
    }
}
