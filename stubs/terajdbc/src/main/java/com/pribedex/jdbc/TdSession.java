/*
 * Stand-in for the Teradata JDBC driver and database: a logged-on session. It is the
 * java.sql.Connection the plug-ins get (a proxy over an H2 connection) and the place where each
 * statement of a request is sent either to the Teradata command it is (HELP, SHOW, DATABASE, DDL
 * the dictionary must record, EXEC, CALL, GRANT, EXPLAIN ...) or, translated, to H2.
 */
package com.pribedex.jdbc;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.pribedex.jdbc.Translator.Tok;

final class TdSession implements InvocationHandler, AutoCloseable {

    final TdHost host;
    final Connection h2;
    final String url;
    String user;
    String defaultDb;
    char tmode = 'T';
    String type;
    SQLWarning warnings;
    Connection proxy;

    private TdSession(TdHost host, Connection h2, String url, String user) {
        this.host = host;
        this.h2 = h2;
        this.url = url;
        this.user = user;
        this.proxy = (Connection) Proxy.newProxyInstance(TdSession.class.getClassLoader(),
                new Class<?>[] { Connection.class }, this);
    }

    static Connection logon(TdHost host, String url, String user, String password, Map<String, String> params)
            throws SQLException {
        Connection h2 = host.open();
        try {
            Object[] row = first(h2, "SELECT DatabaseName, PasswordString, PasswordExpired, DefaultDataBase FROM DBC.DBase"
                    + " WHERE DBKind = 'U' AND DatabaseName = ?", user);
            if (row == null || password == null || !password.equals(row[1])) {
                throw Translator.err(8017, "The UserId, Password or Account is invalid.");
            }
            if ("Y".equals(row[2])) {
                String np = params.get("NEW_PASSWORD");
                if (np == null || np.isEmpty()) throw Translator.err(3032, "The user's password has expired.");
                try (PreparedStatement ps = h2.prepareStatement(
                        "UPDATE DBC.DBase SET PasswordString = ?, PasswordExpired = 'N' WHERE DatabaseName = ?")) {
                    ps.setString(1, np);
                    ps.setObject(2, row[0]);
                    ps.executeUpdate();
                }
            }
            TdSession s = new TdSession(host, h2, url, (String) row[0]);
            s.tmode = "ANSI".equalsIgnoreCase(params.get("TMODE")) ? 'A' : 'T';
            s.type = params.get("TYPE");
            s.run("SET @TDUSER = CAST(? AS VARCHAR_IGNORECASE(128))", s.user);
            String db = params.get("DATABASE");
            s.setDefault(db != null && !db.isEmpty() ? db : row[3] != null ? (String) row[3] : s.user);
            return s.proxy;
        } catch (SQLException | RuntimeException e) {
            h2.close();
            throw e;
        }
    }

    static TdSession internal(TdHost host, String user) throws SQLException {
        TdSession s = new TdSession(host, host.open(), TeraDriver.PREFIX + host.name, user);
        s.run("SET @TDUSER = CAST(? AS VARCHAR_IGNORECASE(128))", user);
        s.setDefault(user);
        return s;
    }

    void runScript(String script) throws SQLException {
        for (String stmt : Translator.split(script)) {
            for (Object r : execute(stmt, new ArrayList<>(), null)) {
                if (r instanceof ResultSet) ((ResultSet) r).close();
            }
        }
    }

    @Override
    public void close() throws SQLException {
        h2.close();
    }

    // ---------------------------------------------------------------- Connection

    @Override
    public Object invoke(Object p, Method m, Object[] a) throws Throwable {
        String n = m.getName();
        switch (n) {
        case "createStatement":
            return TdStatement.create(this, TdStatement.PLAIN, null, Statement.class);
        case "prepareStatement":
            return TdStatement.create(this, TdStatement.PREPARED, (String) a[0], PreparedStatement.class);
        case "prepareCall":
            return TdStatement.create(this, TdStatement.CALLABLE, (String) a[0], CallableStatement.class);
        case "getMetaData":
            return metaData();
        case "getWarnings":
            return warnings;
        case "clearWarnings":
            warnings = null;
            return null;
        case "getSchema":
            return defaultDb;
        case "setSchema":
            setDefault((String) a[0]);
            return null;
        case "nativeSQL":
            // nativeSQL here returns the statement translated into H2's dialect, with the database
            // names from TdHost.schemas applied, whereas the Teradata driver hands back Teradata
            // SQL.
            return Translator.toH2((String) a[0], TdHost.schemas(h2));
        case "unwrap":
            return ((Class<?>) a[0]).isInstance(p) ? p : h2.unwrap((Class<?>) a[0]);
        case "isWrapperFor":
            return ((Class<?>) a[0]).isInstance(p) || h2.isWrapperFor((Class<?>) a[0]);
        case "equals":
            return p == a[0];
        case "hashCode":
            return System.identityHashCode(p);
        case "toString":
            return "Teradata session " + user + "@" + host.name;
        default:
            return forward(h2, m, a);
        }
    }

    static Object forward(Object target, Method m, Object[] a) throws Throwable {
        try {
            return m.invoke(target, a);
        } catch (InvocationTargetException e) {
            Throwable c = e.getCause();
            if (c instanceof SQLException) throw Translator.map((SQLException) c);
            throw c;
        }
    }

    private DatabaseMetaData metaData() throws SQLException {
        DatabaseMetaData md = h2.getMetaData();
        return (DatabaseMetaData) Proxy.newProxyInstance(TdSession.class.getClassLoader(),
                new Class<?>[] { DatabaseMetaData.class }, (p, m, a) -> {
                    switch (m.getName()) {
                    case "getDatabaseProductName": return "Teradata";
                    // The product name, version and major/minor numbers are fixed in this stub,
                    // whereas the Teradata driver reports the release of the database it is logged
                    // on to.
                    case "getDatabaseProductVersion": return "Teradata Database 13.10.00.00";
                    case "getSchemas":
                        return TdCommands.detached(this, "SELECT DatabaseName AS TABLE_SCHEM, CAST(NULL AS VARCHAR(128))"
                                + " AS TABLE_CATALOG FROM DBC.Databases WHERE DatabaseName LIKE ? ORDER BY 1",
                                a == null || a[1] == null ? "%" : a[1]);
                    case "getDatabaseMajorVersion": return 13;
                    case "getDatabaseMinorVersion": return 10;
                    case "getDriverName": return "Teradata JDBC Driver";
                    // The driver name and version are also constants here, whereas the real driver
                    // reports its own build.
                    case "getDriverVersion": return "13.10.00.00";
                    case "getDriverMajorVersion": return 13;
                    case "getDriverMinorVersion": return 10;
                    case "getURL": return url;
                    case "getUserName": return user;
                    case "getConnection": return proxy;
                    case "getIdentifierQuoteString": return "\"";
                    case "getSchemaTerm": return "database";
                    case "getProcedureColumns":
                        return TdCommands.detached(this, "SELECT CAST(NULL AS VARCHAR(128)) AS PROCEDURE_CAT, p.DatabaseName AS"
                                + " PROCEDURE_SCHEM, p.TableName AS PROCEDURE_NAME, p.ColumnName AS COLUMN_NAME, CAST(CASE"
                                + " p.SPParameterType WHEN 'O' THEN 4 WHEN 'B' THEN 2 ELSE 1 END AS SMALLINT) AS COLUMN_TYPE, CASE"
                                + " TRIM(p.ColumnType) WHEN 'CV' THEN 12 WHEN 'CF' THEN 1 WHEN 'CO' THEN 2005 WHEN 'BO' THEN 2004"
                                + " WHEN 'BF' THEN -2 WHEN 'BV' THEN -3 WHEN 'I' THEN 4 WHEN 'I1' THEN -6 WHEN 'I2' THEN 5 WHEN 'I8'"
                                + " THEN -5 WHEN 'D' THEN 3 WHEN 'F' THEN 8 WHEN 'DA' THEN 91 WHEN 'AT' THEN 92 WHEN 'TS' THEN 93"
                                + " WHEN 'TZ' THEN 2013 WHEN 'SZ' THEN 2014 ELSE 1111 END AS DATA_TYPE,"
                                + " REGEXP_REPLACE(p.TypeText, '\\s*\\(.*', '') AS TYPE_NAME FROM DBC.ParamsT p JOIN DBC.ObjText o"
                                + " ON o.DatabaseName = p.DatabaseName AND o.TableName = p.TableName WHERE o.TableKind IN ('M', 'P', 'E')"
                                + " AND p.DatabaseName LIKE ? AND p.TableName LIKE ? AND p.ColumnName LIKE ? ORDER BY 2, 3, p.ColumnId",
                                a[1] == null ? "%" : a[1], a[2] == null ? "%" : a[2], a[3] == null ? "%" : a[3]);
                    default: return forward(md, m, a);
                    }
                });
    }

    // ---------------------------------------------------------------- statements

    /** Runs one statement of a request; each result is a ResultSet or an Integer update count. */
    List<Object> execute(String stmt, List<Object> params, TdStatement st) throws SQLException {
        List<Tok> w = Translator.words(stmt);
        List<Object> out = new ArrayList<>();
        if (w.isEmpty()) return out;
        String k0 = w.get(0).text.toUpperCase(Locale.ROOT);
        String k1 = w.size() > 1 ? w.get(1).text.toUpperCase(Locale.ROOT) : "";
        try {
            switch (k0) {
            case "HELP":
                out.add(TdCommands.help(this, w));
                return out;
            case "SHOW":
                out.add(TdCommands.show(this, w));
                return out;
            case "DATABASE":
                setDefault(w.get(1).name());
                out.add(0);
                return out;
            case "CREATE":
            case "REPLACE":
                if (TdObjects.create(this, stmt, w, out)) return out;
                if (TdCommands.create(this, stmt, w, out)) return out;
                break;
            case "DROP":
                if (TdObjects.drop(this, w, out)) return out;
                if (TdCommands.drop(this, w, out)) return out;
                break;
            case "MODIFY":
                out.add(TdCommands.modify(this, w));
                return out;
            case "COMMENT":
                out.add(TdCommands.comment(this, w));
                return out;
            case "GRANT":
            case "REVOKE":
                out.add(TdCommands.grant(this, w));
                return out;
            case "RENAME":
                out.add(TdObjects.rename(this, w));
                return out;
            case "EXEC":
            case "EXECUTE":
                out.addAll(TdObjects.exec(this, stmt, params));
                return out;
            case "CALL":
                out.addAll(TdRoutines.call(this, stmt, w, params, st));
                return out;
            case "EXPLAIN":
                out.addAll(TdExplain.explain(this, stmt, w, params));
                return out;
            case "INSERT":
            case "INS":
                if (k1.equals("EXPLAIN")) {
                    out.add(TdExplain.insertExplain(this, stmt, w, params));
                    return out;
                }
                break;
            case "BT":
                h2.setAutoCommit(false);
                out.add(0);
                return out;
            case "ET":
                h2.commit();
                h2.setAutoCommit(true);
                out.add(0);
                return out;
            case "BEGIN":
                if (k1.equals("TRANSACTION")) {
                    h2.setAutoCommit(false);
                    out.add(0);
                    return out;
                }
                break;
            case "END":
                if (k1.equals("TRANSACTION")) {
                    h2.commit();
                    h2.setAutoCommit(true);
                    out.add(0);
                    return out;
                }
                break;
            case "ABORT":
            case "ROLLBACK":
                if (!h2.getAutoCommit()) h2.rollback();
                out.add(0);
                return out;
            default:
                break;
            }
            out.add(plain(stmt, params, st));
            return out;
        } catch (SQLException e) {
            throw Translator.map(e);
        }
    }

    /** Translates a statement and runs it on H2; values fill its ? markers. */
    Object plain(String stmt, List<Object> params, TdStatement st) throws SQLException {
        String sql = overriding(Translator.toH2(deleteAll(stmt), TdHost.schemas(h2)));
        if (params != null && !params.isEmpty()) sql = Translator.bind(sql, params);
        Statement s = h2.createStatement();
        if (st != null) {
            st.track(s);
            s.setMaxRows(st.maxRows);
        }
        if (s.execute(sql)) return TdStatement.keepMetaData(s.getResultSet());
        int n = s.getUpdateCount();
        if (st == null) s.close();
        return n;
    }

    /** An H2 INSERT into a table with an identity column GENERATED ALWAYS takes generated values for supplied ones. */
    String overriding(String sql) throws SQLException {
        List<Tok> t = Translator.lex(sql);
        List<Tok> w = new ArrayList<>();
        for (Tok x : t) if (x.type != Translator.WS && x.type != Translator.COMMENT) w.add(x);
        if (w.size() < 4 || !w.get(0).is("INSERT") || !w.get(1).is("INTO")) return sql;
        Object[] q = qualify(w, 2);
        int k = (Integer) q[2];
        if (k < w.size() && w.get(k).text.equals("(")) k = Translator.close(w, k) + 1;
        if (k >= w.size() || w.get(k).is("DEFAULT") || one("SELECT 1 FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA = ?"
                + " AND UPPER(TABLE_NAME) = UPPER(?) AND IDENTITY_GENERATION = 'ALWAYS'", q[0], q[1]) == null) return sql;
        w.get(k).text = "OVERRIDING USER VALUE " + w.get(k).text;
        return Translator.join(t);
    }

    /** DELETE [FROM] t [ALL] becomes DELETE FROM t. */
    private static String deleteAll(String stmt) {
        List<Tok> w = Translator.words(stmt);
        if (w.isEmpty() || !(w.get(0).is("DELETE") || w.get(0).is("DEL"))) return stmt;
        String s = stmt.trim();
        if (w.get(w.size() - 1).is("ALL")) s = s.substring(0, s.length() - 3);
        if (w.size() > 1 && !w.get(1).is("FROM")) s = "DELETE FROM " + s.substring(s.indexOf(w.get(0).text) + w.get(0).text.length());
        return s;
    }

    // ---------------------------------------------------------------- helpers

    void setDefault(String name) throws SQLException {
        String db = dbName(name);
        if (db == null) throw Translator.err(3802, "Database '" + name + "' does not exist.");
        if (!hasAccess(db)) throw Translator.err(3524, "The user does not have any access to " + db + ".");
        run("SET SCHEMA " + Translator.quote(db));
        run("SET @TDDB = CAST(? AS VARCHAR_IGNORECASE(128))", db);
        defaultDb = db;
    }

    boolean hasAccess(String db) throws SQLException {
        Object n = one("SELECT COUNT(*) FROM DBC.UserDbs WHERE DatabaseName = ?", db);
        return ((Number) n).intValue() > 0;
    }

    /** The name a database or user was created with, or null. */
    String dbName(String name) throws SQLException {
        return (String) one("SELECT DatabaseName FROM DBC.DBase WHERE DatabaseName = ?", name);
    }

    String requireDb(String name) throws SQLException {
        String db = dbName(name);
        if (db == null) throw Translator.err(3802, "Database '" + name + "' does not exist.");
        return db;
    }

    /** Name of the table or view db.name as created, or null. */
    String tableName(String db, String name) throws SQLException {
        return (String) one("SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = ?"
                + " AND UPPER(TABLE_NAME) = UPPER(?)", db, name);
    }

    /** Name of column col of db.table as created, or null. */
    String tableColumn(String db, String table, String col) throws SQLException {
        return (String) one("SELECT COLUMN_NAME FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ?"
                + " AND UPPER(COLUMN_NAME) = UPPER(?)", db, table, col);
    }

    /** Kind of object db.name (T, V, M, P, E, F, A, R, G, I, N, U) or null. */
    String kind(String db, String name) throws SQLException {
        Object k = one("SELECT TableKind FROM DBC.Tables WHERE DatabaseName = ? AND TableName = ?", db, name);
        if (k == null) k = one("SELECT 'G' FROM DBC.TriggersT WHERE DatabaseName = ? AND TriggerName = ?", db, name);
        return k == null ? null : k.toString().trim();
    }

    /** Database and object of the (possibly qualified) name at w[i]; the third entry is the next index. */
    Object[] qualify(List<Tok> w, int i) throws SQLException {
        if (i + 2 < w.size() && w.get(i + 1).text.equals(".")) {
            return new Object[] { requireDb(w.get(i).name()), w.get(i + 2).name(), i + 3 };
        }
        return new Object[] { defaultDb, w.get(i).name(), i + 1 };
    }

    void run(String sql, Object... args) throws SQLException {
        try (PreparedStatement ps = h2.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) ps.setObject(i + 1, args[i]);
            ps.execute();
        }
    }

    int update(String sql, Object... args) throws SQLException {
        try (PreparedStatement ps = h2.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) ps.setObject(i + 1, args[i]);
            return ps.executeUpdate();
        }
    }

    Object one(String sql, Object... args) throws SQLException {
        Object[] r = first(h2, sql, args);
        return r == null ? null : r[0];
    }

    List<Object[]> rows(String sql, Object... args) throws SQLException {
        List<Object[]> out = new ArrayList<>();
        try (PreparedStatement ps = h2.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) ps.setObject(i + 1, args[i]);
            try (ResultSet rs = ps.executeQuery()) {
                int n = rs.getMetaData().getColumnCount();
                while (rs.next()) {
                    Object[] r = new Object[n];
                    for (int i = 0; i < n; i++) {
                        Object v = rs.getObject(i + 1);
                        if (v instanceof java.sql.Clob) v = ((java.sql.Clob) v).getSubString(1, (int) ((java.sql.Clob) v).length());
                        r[i] = v;
                    }
                    out.add(r);
                }
            }
        }
        return out;
    }

    private static Object[] first(Connection c, String sql, Object... args) throws SQLException {
        try (PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) ps.setObject(i + 1, args[i]);
            try (ResultSet rs = ps.executeQuery()) {
                if (!rs.next()) return null;
                Object[] r = new Object[rs.getMetaData().getColumnCount()];
                for (int i = 0; i < r.length; i++) {
                    Object v = rs.getObject(i + 1);
                    if (v instanceof java.sql.Clob) v = ((java.sql.Clob) v).getSubString(1, (int) ((java.sql.Clob) v).length());
                    r[i] = v;
                }
                return r;
            }
        }
    }

    void warn(int code, String message) {
        SQLWarning w = new SQLWarning(message, "01000", code);
        if (warnings == null) warnings = w;
        else warnings.setNextWarning(w);
    }
}
