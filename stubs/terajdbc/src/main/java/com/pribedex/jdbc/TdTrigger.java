/*
 * Stand-in for the Teradata JDBC driver and database: fires the body of a Teradata trigger. Each
 * trigger created through the driver is also an H2 trigger calling this class, which reads the
 * trigger's text from the dictionary and runs its statements with the REFERENCING names of the
 * new and old row replaced by the row's values.
 */
package com.pribedex.jdbc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.h2.api.Trigger;
import org.h2.util.JdbcUtils;
import org.h2.util.Utils;

import com.pribedex.jdbc.Translator.Tok;

/**
 * Fires a Teradata trigger as an H2 Trigger: init reads the trigger's dictionary text and the
 * table's columns once, and fire checks the WHEN test and runs the body with row references
 * replaced by literals.
 */
public final class TdTrigger implements Trigger {

    private static boolean registered;

    private String body = "";
    private String when;
    private String newName = "NEW";
    private String oldName = "OLD";
    private boolean enabled = true;
    private final List<String> columns = new ArrayList<>();

    /** Lets H2, which may not see this bundle's classes, load this class by name. */
    static synchronized void register() {
        if (registered) return;
        registered = true;
        JdbcUtils.addClassFactory(new Utils.ClassFactory() {
            @Override
            public boolean match(String name) {
                return name.equals(TdTrigger.class.getName());
            }

            @Override
            public Class<?> loadClass(String name) {
                return TdTrigger.class;
            }
        });
    }

    static String h2Name(String db, String name) {
        return db + "$" + name;
    }

    @Override
    public void init(Connection conn, String schemaName, String triggerName, String tableName, boolean before, int type)
            throws SQLException {
        int cut = triggerName.indexOf('$');
        String text;
        try (PreparedStatement ps = conn.prepareStatement("SELECT RequestText, EnabledFlag FROM DBC.TriggersT"
                + " WHERE DatabaseName = ? AND TriggerName = ?")) {
            ps.setString(1, triggerName.substring(0, cut));
            ps.setString(2, triggerName.substring(cut + 1));
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) return;
                text = rs.getString(1);
                enabled = !"N".equals(rs.getString(2));
            }
        }
        try (PreparedStatement ps = conn.prepareStatement("SELECT COLUMN_NAME FROM INFORMATION_SCHEMA.COLUMNS"
                + " WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ? ORDER BY ORDINAL_POSITION")) {
            ps.setString(1, schemaName);
            ps.setString(2, tableName);
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) columns.add(rs.getString(1).toUpperCase(Locale.ROOT));
            }
        }
        List<Tok> t = Translator.lex(text);
        int i = 0;
        while (i < t.size() && !t.get(i).is("ON")) i++;
        i = Translator.next(t, i);
        while (Translator.next(t, i) > 0 && t.get(Translator.next(t, i)).text.equals(".")) i = Translator.next(t, Translator.next(t, i));
        for (int j = Translator.next(t, i); j > 0; j = Translator.next(t, j)) {
            Tok x = t.get(j);
            // An ORDER number is skipped, so triggers on one event fire in H2's order rather than
            // by their ORDER value as in Teradata.
            if (x.is("ORDER") || x.is("FOR") || x.is("EACH") || x.is("ROW") || x.is("STATEMENT") || x.is("REFERENCING")
                    || x.is("AS") || x.type == Translator.NUM) {
                i = j;
                continue;
            }
            if (x.is("NEW") || x.is("OLD")) {
                int n = Translator.next(t, j);
                // NEW TABLE and OLD TABLE names are taken like row names, so name.col gives the
                // current row's value instead of reading Teradata's transition table.
                if (t.get(n).is("ROW") || t.get(n).is("TABLE")) n = Translator.next(t, n);
                if (t.get(n).is("AS")) n = Translator.next(t, n);
                if (x.is("NEW")) newName = t.get(n).name().toUpperCase(Locale.ROOT);
                else oldName = t.get(n).name().toUpperCase(Locale.ROOT);
                i = j = n;
                continue;
            }
            if (x.is("WHEN")) {
                int open = Translator.next(t, j);
                int close = Translator.close(t, open);
                when = Translator.join(t.subList(open + 1, close));
                i = j = close;
                continue;
            }
            break;
        }
        String rest = Translator.join(t.subList(i + 1, t.size())).trim();
        if (rest.startsWith("(") && rest.endsWith(")")) rest = rest.substring(1, rest.length() - 1);
        String u = rest.toUpperCase(Locale.ROOT);
        if (u.startsWith("BEGIN")) {
            rest = rest.substring(u.startsWith("BEGIN ATOMIC") ? 12 : 5, u.lastIndexOf("END")).trim();
        }
        body = rest;
    }

    @Override
    public void fire(Connection conn, Object[] oldRow, Object[] newRow) throws SQLException {
        if (!enabled) return;
        Map<String, String> schemas = new HashMap<>();
        try (Statement st = conn.createStatement();
                ResultSet rs = st.executeQuery("SELECT SCHEMA_NAME FROM INFORMATION_SCHEMA.SCHEMATA")) {
            while (rs.next()) schemas.put(rs.getString(1).toUpperCase(Locale.ROOT), rs.getString(1));
        }
        if (when != null) {
            try (Statement st = conn.createStatement();
                    ResultSet rs = st.executeQuery("SELECT CASE WHEN " + Translator.toH2(rows(when, oldRow, newRow), schemas)
                            + " THEN 1 ELSE 0 END")) {
                if (rs.next() && rs.getInt(1) == 0) return;
            }
        }
        for (String stmt : Translator.split(body)) {
            try (Statement st = conn.createStatement()) {
                st.execute(Translator.toH2(rows(stmt, oldRow, newRow), schemas));
            }
        }
    }

    /** Replaces new.col and old.col with the values of the row. */
    private String rows(String sql, Object[] oldRow, Object[] newRow) {
        List<Tok> t = Translator.lex(sql);
        for (int j = 0; j + 2 < t.size(); j++) {
            if (!t.get(j).isName() || !t.get(j + 1).text.equals(".") || !t.get(j + 2).isName()) continue;
            String ref = t.get(j).name().toUpperCase(Locale.ROOT);
            Object[] row = ref.equals(newName) ? newRow : ref.equals(oldName) ? oldRow : null;
            int col = columns.indexOf(t.get(j + 2).name().toUpperCase(Locale.ROOT));
            if (row == null || col < 0) continue;
            t.get(j).text = Translator.literal(row[col]);
            t.get(j + 1).text = "";
            t.get(j + 2).text = "";
        }
        return Translator.join(t);
    }

    @Override
    public void close() {
    }

    @Override
    public void remove() {
    }
}
