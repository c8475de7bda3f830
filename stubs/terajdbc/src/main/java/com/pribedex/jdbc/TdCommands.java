/*
 * Stand-in for the Teradata JDBC driver and database: the session and dictionary commands.
 * HELP and SHOW answer from the dictionary; CREATE/DROP/MODIFY DATABASE and USER, roles and
 * profiles, COMMENT ON, GRANT and REVOKE keep the dictionary tables and the H2 schemas in step.
 */
package com.pribedex.jdbc;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.h2.tools.SimpleResultSet;

import com.pribedex.jdbc.Translator.Tok;

final class TdCommands {

    private static final Map<String, String> RIGHTS = new HashMap<>();

    static {
        String[] pairs = { "SELECT", "R", "INSERT", "I", "UPDATE", "U", "DELETE", "D", "EXECUTE", "E", "INDEX", "IX",
                "REFERENCES", "RF", "DUMP", "DP", "RESTORE", "RS", "CHECKPOINT", "CP", "EXECUTE PROCEDURE", "PE",
                "EXECUTE FUNCTION", "EF", "UDTUSAGE", "UU", "ALTER FUNCTION", "AF", "ALTER EXTERNAL PROCEDURE", "AE",
                "ALTER PROCEDURE", "AP", "CREATE TABLE", "CT", "CREATE VIEW", "CV", "CREATE MACRO", "CM",
                "CREATE DATABASE", "CD", "CREATE USER", "CU", "CREATE TRIGGER", "CG", "CREATE PROCEDURE", "PC",
                "CREATE FUNCTION", "CF", "CREATE EXTERNAL PROCEDURE", "CE", "DROP TABLE", "DT", "DROP VIEW", "DV",
                "DROP MACRO", "DM", "DROP DATABASE", "DD", "DROP USER", "DU", "DROP TRIGGER", "DG",
                "DROP PROCEDURE", "PD", "DROP FUNCTION", "DF", "ABORT SESSION", "AS", "CREATE AUTHORIZATION", "CA",
                "CREATE PROFILE", "CO", "CREATE ROLE", "CR", "DROP AUTHORIZATION", "DA", "DROP PROFILE", "DO",
                "DROP ROLE", "DR", "MONITOR RESOURCE", "MR", "MONITOR SESSION", "MS", "REPLICATION OVERRIDE", "RO",
                "SET SESSION RATE", "SS", "SET RESOURCE RATE", "SR", "UDTMETHOD", "UM", "UDTTYPE", "UT",
                "STATISTICS", "ST", "SHOW", "SH", "CREATE OWNER PROCEDURE", "OP" };
        for (int i = 0; i < pairs.length; i += 2) RIGHTS.put(pairs[i], pairs[i + 1]);
    }

    private TdCommands() {
    }

    // ---------------------------------------------------------------- result sets

    static SimpleResultSet table(Object... nameTypePairs) {
        SimpleResultSet rs = new SimpleResultSet();
        for (int i = 0; i < nameTypePairs.length; i += 2) {
            int type = (Integer) nameTypePairs[i + 1];
            rs.addColumn((String) nameTypePairs[i], type, type == Types.VARCHAR ? 1024 : 18, 0);
        }
        return rs;
    }

    /** Runs an H2 query and copies its rows, so the result outlives the H2 statement. */
    static ResultSet detached(TdSession s, String sql, Object... args) throws SQLException {
        SimpleResultSet out = new SimpleResultSet();
        try (java.sql.PreparedStatement ps = s.h2.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) ps.setObject(i + 1, args[i]);
            try (ResultSet rs = ps.executeQuery()) {
                ResultSetMetaData md = rs.getMetaData();
                int n = md.getColumnCount();
                for (int i = 1; i <= n; i++) {
                    int type = md.getColumnType(i);
                    if (type == Types.CLOB) type = Types.VARCHAR;
                    out.addColumn(md.getColumnLabel(i), type, md.getPrecision(i), md.getScale(i));
                }
                while (rs.next()) {
                    Object[] row = new Object[n];
                    for (int i = 0; i < n; i++) {
                        Object v = rs.getObject(i + 1);
                        if (v instanceof java.sql.Clob) v = ((java.sql.Clob) v).getSubString(1, (int) ((java.sql.Clob) v).length());
                        row[i] = v;
                    }
                    out.addRow(row);
                }
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- HELP

    static ResultSet help(TdSession s, List<Tok> w) throws SQLException {
        String what = w.size() > 1 ? w.get(1).text.toUpperCase(Locale.ROOT) : "";
        switch (what) {
        case "SESSION": {
            SimpleResultSet rs = table("User Name", Types.VARCHAR, "Account Name", Types.VARCHAR, "Logon Date",
                    Types.VARCHAR, "Logon Time", Types.VARCHAR, "Current DataBase", Types.VARCHAR, "Collation",
                    Types.VARCHAR, "Character Set", Types.VARCHAR, "Transaction Semantics", Types.VARCHAR,
                    "Current DateForm", Types.VARCHAR, "Session Time Zone", Types.VARCHAR, "Default Character Type",
                    Types.VARCHAR, "Export Latin", Types.VARCHAR, "Export Unicode", Types.VARCHAR);
            Timestamp now = new Timestamp(System.currentTimeMillis());
            String now2 = now.toString();
            // Account, collation, character set, date form, time zone and export settings are
            // fixed values in this stub, whereas Teradata's HELP SESSION reports the logged-on
            // session's own settings.
            rs.addRow(s.user, "DBC", now2.substring(0, 10), now2.substring(11, 19), s.defaultDb, "ASCII",
                    "UTF8", s.tmode == 'A' ? "ANSI" : "Teradata", "IntegerDate", "00:00", "LATIN", "1", "1");
            return rs;
        }
        case "DATABASE":
        case "USER": {
            String db = s.requireDb(w.get(2).name());
            if (!s.hasAccess(db)) throw Translator.err(3524, "The user does not have any access to " + db + ".");
            return detached(s, "SELECT TableName AS \"Table/View/Macro Name\", TableKind AS \"Kind\","
                    + " CommentString AS \"Comment\", ProtectionType AS \"Protection\", CreatorName AS \"Creator Name\""
                    + " FROM DBC.Tables WHERE DatabaseName = ? ORDER BY 1", db);
        }
        case "TABLE":
        case "VIEW": {
            Object[] q = s.qualify(w, 2);
            String t = s.tableName((String) q[0], (String) q[1]);
            if (t == null) throw Translator.err(3807, "Object '" + q[0] + "." + q[1] + "' does not exist.");
            return detached(s, "SELECT ColumnName AS \"Column Name\", ColumnType AS \"Type\", CommentString AS \"Comment\","
                    + " Nullable AS \"Nullable\", ColumnFormat AS \"Format\", ColumnTitle AS \"Title\", ColumnLength AS \"Max Length\","
                    + " DecimalTotalDigits AS \"Decimal Total Digits\", DecimalFractionalDigits AS \"Decimal Fractional Digits\","
                    + " DefaultValue AS \"Default value\", IdColType AS \"Identity Column?\", ColumnUDTName AS \"UDT Name\""
                    + " FROM DBC.Columns WHERE DatabaseName = ? AND TableName = ? ORDER BY ColumnId", q[0], t);
        }
        case "PROCEDURE":
        case "MACRO":
        case "FUNCTION": {
            Object[] q = s.qualify(w, 2);
            String k = s.kind((String) q[0], (String) q[1]);
            boolean ok = what.equals("PROCEDURE") ? "P".equals(k) || "E".equals(k)
                    : what.equals("MACRO") ? "M".equals(k) : "F".equals(k) || "A".equals(k) || "R".equals(k);
            if (!ok && what.equals("PROCEDURE")) {
                throw Translator.err(5495, "Stored Procedure '" + q[1] + "' does not exist.");
            }
            if (!ok) throw Translator.err(3807, "Object '" + q[0] + "." + q[1] + "' does not exist.");
            return detached(s, "SELECT ColumnName AS \"Column Name\", ColumnType AS \"Type\", CAST(NULL AS VARCHAR(255)) AS \"Comment\","
                    + " 'Y' AS \"Nullable\", CAST(NULL AS VARCHAR(30)) AS \"Format\", CAST(NULL AS VARCHAR(60)) AS \"Title\","
                    + " ColumnLength AS \"Max Length\", DecimalTotalDigits AS \"Decimal Total Digits\","
                    + " DecimalFractionalDigits AS \"Decimal Fractional Digits\", SPParameterType AS \"Parameter Type\","
                    + " DefaultValue AS \"Default value\" FROM DBC.ParamsT WHERE DatabaseName = ? AND TableName = ? ORDER BY ColumnId",
                    q[0], q[1]);
        }
        case "TYPE":
            return helpType(s, w);
        case "INDEX": {
            Object[] q = s.qualify(w, 2);
            String t = s.tableName((String) q[0], (String) q[1]);
            if (t == null) throw Translator.err(3807, "Object '" + q[0] + "." + q[1] + "' does not exist.");
            return detached(s, "SELECT UniqueFlag AS \"Unique?\", CASE WHEN IndexType IN ('P', 'Q') THEN 'P' ELSE 'S' END"
                    + " AS \"Primary or Secondary?\", LISTAGG(ColumnName, ',') WITHIN GROUP (ORDER BY ColumnPosition) AS \"Column Names\","
                    + " IndexNumber AS \"Index Id\", IndexName AS \"Index Name\" FROM DBC.Indices WHERE DatabaseName = ?"
                    + " AND TableName = ? AND IndexType NOT IN ('J', 'N') GROUP BY UniqueFlag, IndexType, IndexNumber, IndexName"
                    + " ORDER BY IndexNumber", q[0], t);
        }
        case "STATISTICS":
        case "STATS":
        case "STAT":
            return TdExplain.helpStatistics(s, w);
        default:
            // Only the HELP forms listed above are answered here, and any other form throws a
            // syntax error, although Teradata also supports forms such as HELP COLUMN.
            throw Translator.err(3706, "Syntax error: HELP " + what + " is not supported.");
        }
    }

    private static ResultSet helpType(TdSession s, List<Tok> w) throws SQLException {
        int i = 2;
        String db = "SYSUDTLIB";
        if (i + 2 < w.size() && w.get(i + 1).text.equals(".")) {
            db = s.requireDb(w.get(i).name());
            i += 2;
        }
        String name = w.get(i).name();
        Object[] t = s.rows("SELECT TableName, RequestText FROM DBC.ObjText WHERE DatabaseName = ? AND TableName = ?"
                + " AND TableKind = 'U'", db, name).stream().findFirst().orElse(null);
        if (t == null) throw Translator.err(3807, "Object '" + db + "." + name + "' does not exist.");
        boolean method = i + 1 < w.size() && w.get(i + 1).is("METHOD");
        if (method) {
            // HELP TYPE ... METHOD returns only the column headings and no rows in this stub,
            // while Teradata lists the type's methods.
            return table("Method Name", Types.VARCHAR, "Specific Name", Types.VARCHAR, "Method Type", Types.VARCHAR);
        }
        String text = (String) t[1];
        boolean structured = !text.toUpperCase(Locale.ROOT).matches("(?s).*\\bAS\\s+[A-Z].*") || text.matches("(?s).*\\bAS\\s*\\(.*");
        List<Object[]> attrs = s.rows("SELECT ColumnName, TypeText FROM DBC.ParamsT WHERE DatabaseName = ? AND TableName = ?"
                + " ORDER BY ColumnId", db, t[0]);
        SimpleResultSet rs = table("Name", Types.VARCHAR, "Internal Type", Types.VARCHAR, "External Type", Types.VARCHAR,
                "Ordering", Types.VARCHAR, "Ordering Category", Types.VARCHAR, "Ordering Routine", Types.VARCHAR,
                "Cast", Types.VARCHAR, "Transform", Types.VARCHAR, "Method", Types.VARCHAR, "Attribute", Types.VARCHAR);
        if (structured) {
            for (Object[] a : attrs) {
                rs.addRow(t[0], "UT", a[1], "Y", "M", "SYSUDTLIB." + t[0] + "_order", "Y", "Y", "N", a[0]);
            }
        } else {
            String base = attrs.isEmpty() ? "" : (String) attrs.get(0)[1];
            rs.addRow(t[0], "UT", base, "Y", "M", "SYSUDTLIB." + t[0] + "_order", "Y", "Y", "N", null);
        }
        return rs;
    }

    // ---------------------------------------------------------------- SHOW

    static ResultSet show(TdSession s, List<Tok> w) throws SQLException {
        int i = 1;
        String what = w.get(i).text.toUpperCase(Locale.ROOT);
        if (what.equals("JOIN") || what.equals("HASH") || what.equals("SPECIFIC")) {
            what = what + " " + w.get(++i).text.toUpperCase(Locale.ROOT);
        }
        i++;
        String text;
        if (what.equals("TYPE") && !(i + 1 < w.size() && w.get(i + 1).text.equals("."))) {
            text = (String) s.one("SELECT RequestText FROM DBC.ObjText WHERE DatabaseName = 'SYSUDTLIB' AND TableName = ?",
                    w.get(i).name());
            if (text == null) throw Translator.err(3807, "Object '" + w.get(i).name() + "' does not exist.");
        } else {
            Object[] q = s.qualify(w, i);
            String db = (String) q[0];
            String name = (String) q[1];
            String k = s.kind(db, name);
            String want = what.equals("TABLE") ? "T" : what.equals("VIEW") ? "V" : what.equals("MACRO") ? "M"
                    : what.equals("PROCEDURE") ? "PE" : what.endsWith("FUNCTION") ? "FAR" : what.equals("TRIGGER") ? "G"
                    : what.equals("JOIN INDEX") ? "I" : what.equals("HASH INDEX") ? "N" : what.equals("TYPE") ? "U" : "";
            if (k == null || !want.contains(k)) {
                throw Translator.err(3807, "Object '" + db + "." + name + "' does not exist.");
            }
            if (k.equals("T")) {
                text = showTable(s, db, s.tableName(db, name));
            } else if (k.equals("G")) {
                text = (String) s.one("SELECT RequestText FROM DBC.TriggersT WHERE DatabaseName = ? AND TriggerName = ?", db, name);
            } else {
                text = (String) s.one("SELECT RequestText FROM DBC.Tables WHERE DatabaseName = ? AND TableName = ?", db, name);
            }
        }
        SimpleResultSet rs = table("Request Text", Types.VARCHAR);
        rs.addRow(text == null ? "" : text.replace("\r\n", "\r").replace('\n', '\r'));
        return rs;
    }

    static String typeText(String code, Number len, Number digits, Number frac, String udt) {
        int n = len == null ? 0 : len.intValue();
        switch (code.trim()) {
        case "CV": return "VARCHAR(" + n + ")";
        case "CF": return "CHAR(" + n + ")";
        case "CO": return "CLOB";
        case "BO": return "BLOB";
        case "BF": return "BYTE(" + n + ")";
        case "BV": return "VARBYTE(" + n + ")";
        case "I": return "INTEGER";
        case "I1": return "BYTEINT";
        case "I2": return "SMALLINT";
        case "I8": return "BIGINT";
        case "D": return "DECIMAL(" + digits + "," + frac + ")";
        case "F": return "FLOAT";
        case "DA": return "DATE";
        // TIMESTAMP and TIME always come out with precision 6, and intervals with no precision,
        // unlike Teradata's SHOW TABLE, which prints each column's declared precision; any code
        // not listed falls through to INTERVAL MINUTE TO SECOND.
        case "TS": return "TIMESTAMP(6)";
        case "SZ": return "TIMESTAMP(6) WITH TIME ZONE";
        case "AT": return "TIME(6)";
        case "TZ": return "TIME(6) WITH TIME ZONE";
        case "UT": return "SYSUDTLIB." + udt;
        case "YR": return "INTERVAL YEAR";
        case "MO": return "INTERVAL MONTH";
        case "DY": return "INTERVAL DAY";
        case "HR": return "INTERVAL HOUR";
        case "MI": return "INTERVAL MINUTE";
        case "SC": return "INTERVAL SECOND";
        case "YM": return "INTERVAL YEAR TO MONTH";
        case "DH": return "INTERVAL DAY TO HOUR";
        case "DM": return "INTERVAL DAY TO MINUTE";
        case "DS": return "INTERVAL DAY TO SECOND";
        case "HM": return "INTERVAL HOUR TO MINUTE";
        case "HS": return "INTERVAL HOUR TO SECOND";
        default: return "INTERVAL MINUTE TO SECOND";
        }
    }

    /** CREATE TABLE text built from the dictionary, as SHOW TABLE gives it (a referenced database in upper case). */
    static String showTable(TdSession s, String db, String t) throws SQLException {
        String orig = (String) s.one("SELECT RequestText FROM DBC.ObjText WHERE DatabaseName = ? AND TableName = ?", db, t);
        boolean multiset = orig != null && orig.toUpperCase(Locale.ROOT).matches("(?s)\\s*CREATE\\s+MULTISET\\b.*");
        // The table options are fixed text (NO FALLBACK, no journals, default checksum and merge
        // block ratio) whatever the table was created with, whereas Teradata's SHOW TABLE prints
        // the table's actual options.
        StringBuilder sb = new StringBuilder("CREATE ").append(multiset ? "MULTISET" : "SET").append(" TABLE ")
                .append(db).append('.').append(t).append(" ,NO FALLBACK ,\r     NO BEFORE JOURNAL,\r")
                .append("     NO AFTER JOURNAL,\r     CHECKSUM = DEFAULT,\r     DEFAULT MERGEBLOCKRATIO\r     (\r");
        List<String> lines = new ArrayList<>();
        for (Object[] c : s.rows("SELECT ColumnName, ColumnType, ColumnLength, DecimalTotalDigits, DecimalFractionalDigits,"
                + " Nullable, DefaultValue, IdColType, ColumnUDTName FROM DBC.Columns WHERE DatabaseName = ? AND TableName = ?"
                + " ORDER BY ColumnId", db, t)) {
            // Character columns get no CHARACTER SET or CASESPECIFIC clause here, though
            // Teradata's SHOW TABLE prints both for them.
            StringBuilder l = new StringBuilder("      ").append(c[0]).append(' ')
                    .append(typeText((String) c[1], (Number) c[2], (Number) c[3], (Number) c[4], (String) c[8]));
            if (c[7] != null) {
                // Identity columns always show START WITH 1 INCREMENT BY 1 here, whatever sequence
                // options they were created with, unlike Teradata, which shows the declared
                // options.
                l.append(" GENERATED ").append("GA".equals(c[7]) ? "ALWAYS" : "BY DEFAULT")
                        .append("\r      AS IDENTITY\r           (START WITH 1\r            INCREMENT BY 1)");
            }
            if ("N".equals(c[5])) l.append(" NOT NULL");
            if (c[6] != null && c[7] == null) l.append(" DEFAULT ").append(c[6]);
            lines.add(l.toString());
        }
        for (Object[] k : s.rows("SELECT tc.CONSTRAINT_NAME, tc.CONSTRAINT_TYPE, LISTAGG(k.COLUMN_NAME, ',')"
                + " WITHIN GROUP (ORDER BY k.ORDINAL_POSITION) FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS tc"
                + " JOIN INFORMATION_SCHEMA.KEY_COLUMN_USAGE k ON k.CONSTRAINT_SCHEMA = tc.CONSTRAINT_SCHEMA"
                + " AND k.CONSTRAINT_NAME = tc.CONSTRAINT_NAME WHERE tc.TABLE_SCHEMA = ? AND tc.TABLE_NAME = ?"
                + " AND tc.CONSTRAINT_TYPE IN ('PRIMARY KEY', 'UNIQUE') GROUP BY tc.CONSTRAINT_NAME, tc.CONSTRAINT_TYPE"
                + " ORDER BY 2, 1", db, t)) {
            lines.add("      " + named(((String) k[0]).replaceFirst("\\$.*", "")) + k[1] + " ( " + k[2] + " )");
        }
        for (Object[] c : s.rows("SELECT ConstraintText FROM DBC.Table_LevelConstraints WHERE DatabaseName = ?"
                + " AND TableName = ?", db, t)) {
            String ct = (String) c[0];
            if (ct.startsWith("CONSTRAINT CONSTRAINT_")) ct = ct.substring(ct.indexOf(" CHECK") + 1);
            lines.add("      " + ct);
        }
        for (Object[] f : s.rows("SELECT IndexName, LISTAGG(ChildKeyColumn, ',') WITHIN GROUP (ORDER BY ChildKeyColumn),"
                + " ParentDB, ParentTable, LISTAGG(ParentKeyColumn, ',') WITHIN GROUP (ORDER BY ChildKeyColumn)"
                + " FROM DBC.All_RI_Children WHERE ChildDB = ? AND ChildTable = ? GROUP BY IndexID, IndexName, ParentDB,"
                + " ParentTable ORDER BY IndexID", db, t)) {
            lines.add("      " + named((String) f[0]) + "FOREIGN KEY ( " + f[1] + " ) REFERENCES "
                    + ((String) f[2]).toUpperCase(Locale.ROOT) + "." + f[3] + " ( " + f[4] + " )");
        }
        sb.append(String.join(",\r", lines)).append(")\r");
        for (Object[] ix : s.rows("SELECT IndexType, UniqueFlag, IndexName, LISTAGG(ColumnName, ' ,') WITHIN GROUP"
                + " (ORDER BY ColumnPosition) FROM DBC.Indices WHERE DatabaseName = ? AND TableName = ? AND IndexType IN ('P', 'Q', 'S')"
                + " GROUP BY IndexNumber, IndexType, UniqueFlag, IndexName ORDER BY IndexNumber", db, t)) {
            sb.append("Y".equals(ix[1]) ? "UNIQUE " : "").append("P".equals(ix[0]) ? "PRIMARY INDEX " : "INDEX ")
                    .append(ix[2] == null ? "" : ix[2] + " ").append("( ").append(ix[3]).append(" )\r");
        }
        if (s.one("SELECT 1 FROM DBC.IndicesT WHERE DatabaseName = ? AND TableName = ? AND IndexType = 'P'", db, t) == null) {
            sb.append("NO PRIMARY INDEX ");
        }
        return sb.toString().trim() + ";";
    }

    private static String named(String constraint) {
        return constraint == null || constraint.startsWith("CONSTRAINT_") ? "" : "CONSTRAINT " + constraint + " ";
    }

    // ---------------------------------------------------------------- databases, users, roles, profiles

    static boolean create(TdSession s, String stmt, List<Tok> w, List<Object> out) throws SQLException {
        String what = w.get(1).text.toUpperCase(Locale.ROOT);
        switch (what) {
        case "DATABASE":
        case "USER": {
            String name = w.get(2).name();
            if (s.dbName(name) != null || s.one("SELECT 1 FROM DBC.RoleInfoT WHERE RoleName = ?", name) != null) {
                throw Translator.err(5612, "User, database, role or profile '" + name + "' already exists.");
            }
            int i = 3;
            String owner = s.user;
            if (i < w.size() && w.get(i).is("FROM")) {
                owner = s.requireDb(w.get(i + 1).name());
                i += 2;
            }
            s.update("INSERT INTO DBC.DBase(DatabaseName, DBKind, OwnerName, CreatorName, DefaultDataBase) VALUES (?, ?, ?, ?, ?)",
                    name, what.equals("USER") ? "U" : "D", owner, s.user, what.equals("USER") ? name : null);
            if (i < w.size() && w.get(i).is("AS")) options(s, name, w, i + 1);
            s.run("CREATE SCHEMA " + Translator.quote(name));
                        out.add(0);
            return true;
        }
        case "ROLE":
            // CREATE ROLE and CREATE PROFILE make no check for an existing name here, and any
            // options after the name are ignored, whereas Teradata applies profile options.
            s.update("INSERT INTO DBC.RoleInfoT(RoleName, CreatorName) VALUES (?, ?)", w.get(2).name(), s.user);
            out.add(0);
            return true;
        case "PROFILE":
            s.update("INSERT INTO DBC.ProfileInfoT(ProfileName, CreatorName) VALUES (?, ?)", w.get(2).name(), s.user);
            out.add(0);
            return true;
        default:
            return false;
        }
    }

    /** Applies the NAME = value options of CREATE/MODIFY DATABASE or USER from w[i]. */
    private static void options(TdSession s, String db, List<Tok> w, int i) throws SQLException {
        List<List<Tok>> groups = new ArrayList<>();
        List<Tok> cur = new ArrayList<>();
        for (int j = i; j < w.size(); j++) {
            if (w.get(j).text.equals(",")) {
                groups.add(cur);
                cur = new ArrayList<>();
            } else {
                cur.add(w.get(j));
            }
        }
        groups.add(cur);
        for (List<Tok> g : groups) {
            if (g.isEmpty()) continue;
            StringBuilder key = new StringBuilder();
            int eq = 0;
            while (eq < g.size() && !g.get(eq).text.equals("=")) key.append(key.length() > 0 ? " " : "").append(g.get(eq++).text.toUpperCase(Locale.ROOT));
            String k = key.toString();
            String v = eq + 1 < g.size() ? g.get(eq + 1).name() : null;
            if (v != null && g.get(eq + 1).type == Translator.STR) v = v.substring(1, v.length() - 1).replace("''", "'");
            if (v != null && eq + 3 < g.size() && g.get(eq + 2).text.equals(".")) v = v + "." + g.get(eq + 3).name();
            String col = null;
            Object val = v;
            if (k.startsWith("PERM")) col = "PermSpace";
            else if (k.startsWith("SPOOL")) col = "SpoolSpace";
            else if (k.startsWith("TEMP")) col = "TempSpace";
            else if (k.equals("ACCOUNT")) col = "Account";
            else if (k.equals("PASSWORD")) {
                s.update("UPDATE DBC.DBase SET PasswordString = ?, PasswordExpired = 'N' WHERE DatabaseName = ?", v, db);
            } else if (k.equals("EXPIRE")) {
                s.update("UPDATE DBC.DBase SET PasswordExpired = 'Y' WHERE DatabaseName = ?", db);
            } else if (k.equals("DEFAULT DATABASE")) {
                col = "DefaultDataBase";
                val = s.requireDb(v);
            } else if (k.equals("STARTUP")) col = "StartupString";
            else if (k.equals("DEFAULT ROLE")) col = "RoleName";
            else if (k.equals("PROFILE")) col = "ProfileName";
            else if (k.equals("DEFAULT JOURNAL TABLE")) {
                String[] parts = v.split("\\.");
                s.update("UPDATE DBC.DBase SET DefaultJournalDB = ?, DefaultJournalTable = ? WHERE DatabaseName = ?",
                        parts.length > 1 ? parts[0] : db, parts[parts.length - 1], db);
            } else if (k.startsWith("DROP DEFAULT JOURNAL")) {
                s.update("UPDATE DBC.DBase SET DefaultJournalDB = NULL, DefaultJournalTable = NULL WHERE DatabaseName = ?", db);
            } else if (k.endsWith("FALLBACK") || k.endsWith("FALLBACK PROTECTION")) {
                col = "ProtectionType";
                val = k.startsWith("NO") ? "N" : "F";
            }
            if (col != null && val != null) {
                if (col.endsWith("Space")) val = new BigDecimal(new java.math.BigDecimal(v).toBigInteger());
                s.update("UPDATE DBC.DBase SET " + col + " = ? WHERE DatabaseName = ?", val, db);
            }
        }
    }

    static boolean drop(TdSession s, List<Tok> w, List<Object> out) throws SQLException {
        String what = w.get(1).text.toUpperCase(Locale.ROOT);
        String name = w.get(2).name();
        switch (what) {
        case "DATABASE":
        case "USER": {
            String db = s.requireDb(name);
            // The schema and every dictionary row for the database are removed even when it still
            // holds objects, whereas Teradata refuses to drop a database or user that is not
            // empty.
            s.run("DROP SCHEMA " + Translator.quote(db) + " CASCADE");
            for (String t : new String[] { "DBC.ObjText", "DBC.ParamsT", "DBC.FunctionsT", "DBC.TriggersT", "DBC.IndicesT",
                    "DBC.RightsT", "SQLJ.JarsT", "SQLJ.RoutineJarT", "SQLJ.JarPathT" }) {
                s.update("DELETE FROM " + t + " WHERE DatabaseName = ?", db);
            }
            s.update("DELETE FROM DBC.RightsT WHERE UserName = ?", db);
            s.update("DELETE FROM DBC.DBase WHERE DatabaseName = ?", db);
                        out.add(0);
            return true;
        }
        case "ROLE":
            if (s.update("DELETE FROM DBC.RoleInfoT WHERE RoleName = ?", name) == 0) {
                throw Translator.err(5653, "Role '" + name + "' does not exist.");
            }
            s.update("DELETE FROM DBC.RoleMembersT WHERE RoleName = ?", name);
            s.update("DELETE FROM DBC.RightsT WHERE UserName = ?", name);
            out.add(0);
            return true;
        case "PROFILE":
            // DROP PROFILE reports success even when no such profile exists, whereas Teradata
            // returns an error for an unknown profile.
            s.update("DELETE FROM DBC.ProfileInfoT WHERE ProfileName = ?", name);
            out.add(0);
            return true;
        default:
            return false;
        }
    }

    static Object modify(TdSession s, List<Tok> w) throws SQLException {
        String db = s.requireDb(w.get(2).name());
        options(s, db, w, 4);
        return 0;
    }

    // ---------------------------------------------------------------- COMMENT

    static Object comment(TdSession s, List<Tok> w) throws SQLException {
        int i = 2;
        String what = "";
        if (w.get(i).type == Translator.ID && w.get(i + 1).type != Translator.PUNCT && !w.get(i + 1).is("AS")
                && !w.get(i + 1).is("IS") && w.get(i + 1).type != Translator.STR) {
            what = w.get(i).text.toUpperCase(Locale.ROOT);
            i++;
            if (what.equals("JOIN") || what.equals("HASH")) i++;
        }
        String text = w.get(w.size() - 1).type == Translator.STR ? w.get(w.size() - 1).name() : null;
        if (text == null) return 0;
        text = text.substring(1, text.length() - 1).replace("''", "'");
        if (what.equals("DATABASE") || what.equals("USER") || what.isEmpty() && !(i + 1 < w.size() && w.get(i + 1).text.equals("."))) {
            String db = s.requireDb(w.get(i).name());
            s.update("UPDATE DBC.DBase SET CommentString = ? WHERE DatabaseName = ?", text, db);
            return 0;
        }
        if (what.equals("COLUMN") || i + 4 < w.size() && w.get(i + 3).text.equals(".")) {
            String db = s.requireDb(w.get(i).name());
            String t = s.tableName(db, w.get(i + 2).name());
            if (t == null) throw Translator.err(3807, "Object '" + db + "." + w.get(i + 2).name() + "' does not exist.");
            s.run("COMMENT ON COLUMN " + Translator.quote(db) + "." + Translator.quote(t) + "."
                    + Translator.quote(w.get(i + 4).name()) + " IS " + Translator.literal(text));
            return 0;
        }
        Object[] q = s.qualify(w, i);
        String k = s.kind((String) q[0], (String) q[1]);
        if (k == null) throw Translator.err(3807, "Object '" + q[0] + "." + q[1] + "' does not exist.");
        if (k.equals("G")) {
            s.update("UPDATE DBC.TriggersT SET TriggerComment = ? WHERE DatabaseName = ? AND TriggerName = ?", text, q[0], q[1]);
            return 0;
        }
        String name = k.equals("T") || k.equals("V") ? s.tableName((String) q[0], (String) q[1]) : (String) q[1];
        if (s.update("UPDATE DBC.ObjText SET CommentString = ? WHERE DatabaseName = ? AND TableName = ?", text, q[0], name) == 0) {
            s.update("INSERT INTO DBC.ObjText(DatabaseName, TableName, TableKind, CommentString, CreatorName) VALUES (?, ?, ?, ?, ?)",
                    q[0], name, k, text, s.user);
        }
        return 0;
    }

    // ---------------------------------------------------------------- GRANT / REVOKE

    static Object grant(TdSession s, List<Tok> w) throws SQLException {
        boolean grant = w.get(0).is("GRANT");
        int i = 1;
        boolean optionOnly = false;
        if (!grant && w.get(1).is("GRANT") && w.get(2).is("OPTION") && w.get(3).is("FOR")) {
            optionOnly = true;
            i = 4;
        }
        List<String> privs = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (; i < w.size() && !w.get(i).is("ON") && !w.get(i).is("TO") && !w.get(i).is("FROM"); i++) {
            if (w.get(i).text.equals(",")) {
                privs.add(cur.toString());
                cur.setLength(0);
            } else {
                cur.append(cur.length() > 0 ? " " : "").append(w.get(i).name().toUpperCase(Locale.ROOT));
            }
        }
        privs.add(cur.toString());
        if (w.get(i).is("TO") || w.get(i).is("FROM")) return roles(s, grant, privs, w, i + 1);
        i++;
        if (w.get(i).is("TYPE")) i++;
        String db;
        String obj;
        if (i + 2 < w.size() && w.get(i + 1).text.equals(".")) {
            db = s.requireDb(w.get(i).name());
            obj = w.get(i + 2).name();
            i += 3;
        } else if (s.dbName(w.get(i).name()) != null) {
            db = s.dbName(w.get(i).name());
            obj = "All";
            i++;
        } else {
            db = s.defaultDb;
            obj = w.get(i).name();
            i++;
        }
        if (!obj.equals("All")) {
            String k = s.kind(db, obj);
            if (k == null) throw Translator.err(3807, "Object '" + db + "." + obj + "' does not exist.");
            if (k.equals("T") || k.equals("V")) obj = s.tableName(db, obj);
        }
        i++;
        boolean all = false;
        if (i < w.size() && w.get(i).is("ALL")) {
            all = true;
            i++;
        }
        List<String> grantees = new ArrayList<>();
        boolean withGrant = false;
        for (; i < w.size(); i++) {
            if (w.get(i).is("WITH")) {
                withGrant = true;
                break;
            }
            if (!w.get(i).text.equals(",")) grantees.add(w.get(i).name());
        }
        Set<String> codes = new LinkedHashSet<>();
        for (String p : privs) {
            if (p.equals("ALL") || p.equals("ALL PRIVILEGES")) {
                codes.addAll(java.util.Arrays.asList("R", "I", "U", "D", "E", "PE", "EF", "CT", "CV", "CM", "PC", "CF",
                        "CG", "DT", "DV", "DM", "PD", "DF", "DG", "IX", "RF", "DP", "RS", "CP", "ST", "SH"));
                continue;
            }
            String c = RIGHTS.get(p);
            if (c == null) c = RIGHTS.get(p.replace("EXEC ", "EXECUTE "));
            if (c == null) throw Translator.err(3706, "Syntax error: unknown privilege " + p + ".");
            codes.add(c);
        }
        for (String g : grantees) {
            String name = g.equalsIgnoreCase("PUBLIC") ? "PUBLIC" : s.dbName(g);
            if (name == null) name = (String) s.one("SELECT RoleName FROM DBC.RoleInfoT WHERE RoleName = ?", g);
            if (name == null) throw Translator.err(3802, "Database '" + g + "' does not exist.");
            for (String c : codes) {
                Object[] key = { name, db, obj, c };
                if (grant) {
                    if (s.update("UPDATE DBC.RightsT SET GrantAuthority = CASE WHEN ? THEN 'Y' ELSE GrantAuthority END"
                            + " WHERE UserName = ? AND DatabaseName = ? AND TableName = ? AND ColumnName = 'All'"
                            + " AND AccessRight = ?", withGrant, key[0], key[1], key[2], key[3]) == 0) {
                        s.update("INSERT INTO DBC.RightsT(UserName, DatabaseName, TableName, ColumnName, AccessRight,"
                                + " GrantAuthority, GrantorName, AllnessFlag) VALUES (?, ?, ?, 'All', ?, ?, ?, ?)",
                                name, db, obj, c, withGrant ? "Y" : "N", s.user, all ? "Y" : "N");
                    }
                } else if (optionOnly) {
                    s.update("UPDATE DBC.RightsT SET GrantAuthority = 'N' WHERE UserName = ? AND DatabaseName = ?"
                            + " AND TableName = ? AND AccessRight = ?", key);
                } else {
                    s.update("DELETE FROM DBC.RightsT WHERE UserName = ? AND DatabaseName = ? AND TableName = ?"
                            + " AND AccessRight = ?", key);
                }
            }
        }
        return 0;
    }

    private static Object roles(TdSession s, boolean grant, List<String> roles, List<Tok> w, int i) throws SQLException {
        boolean admin = false;
        List<String> grantees = new ArrayList<>();
        for (; i < w.size(); i++) {
            if (w.get(i).is("WITH")) {
                admin = true;
                break;
            }
            if (!w.get(i).text.equals(",")) grantees.add(w.get(i).name());
        }
        for (String r : roles) {
            String role = (String) s.one("SELECT RoleName FROM DBC.RoleInfoT WHERE RoleName = ?", r);
            if (role == null) throw Translator.err(5653, "Role '" + r + "' does not exist.");
            for (String g : grantees) {
                String u = s.requireDb(g);
                s.update("DELETE FROM DBC.RoleMembersT WHERE RoleName = ? AND Grantee = ?", role, u);
                if (grant) {
                    s.update("INSERT INTO DBC.RoleMembersT VALUES (?, ?, ?, ?)", role, u, s.user, admin ? "Y" : "N");
                }
            }
        }
        return 0;
    }
}
