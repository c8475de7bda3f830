/*
 * Stand-in for the Teradata JDBC driver and database: the Statement, PreparedStatement and
 * CallableStatement the plug-ins get (a proxy). A request may hold several statements and give
 * several results (getMoreResults). A prepared single statement that H2 can run is prepared on
 * H2 itself; any other request keeps its bound values and runs when executed, and describes its
 * markers from the parameters of the routine a CALL or EXEC names. Output parameters of CALL are
 * kept here. The metadata of a query's result set is a copy, readable after the
 * result set and its statement are closed.
 */
package com.pribedex.jdbc;

import java.io.InputStream;
import java.io.Reader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.sql.BatchUpdateException;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.pribedex.jdbc.Translator.Tok;

/**
 * Answers every Statement, PreparedStatement and CallableStatement call through invoke, either in
 * the handler or by forwarding to an H2 statement, so any forwarded call behaves as H2 does rather
 * than as the Teradata driver does.
 */
final class TdStatement implements InvocationHandler {

    static final int PLAIN = 0, PREPARED = 1, CALLABLE = 2;

    private static final String[] COMMANDS = { "HELP", "SHOW", "DATABASE", "CREATE", "REPLACE", "DROP", "MODIFY",
            "COMMENT", "GRANT", "REVOKE", "RENAME", "EXEC", "EXECUTE", "CALL", "EXPLAIN", "BT", "ET", "BEGIN", "END",
            "ABORT", "ROLLBACK" };

    private final TdSession s;
    final int kind;
    private final String sql;
    private Object proxy;
    private PreparedStatement direct;
    private Statement plain;
    private final List<Statement> tracked = new ArrayList<>();
    private final TreeMap<Integer, Object> params = new TreeMap<>();
    private final List<List<Object>> paramBatch = new ArrayList<>();
    private final List<String> batch = new ArrayList<>();
    final Map<Integer, Object> out = new HashMap<>();
    private final LinkedList<Object> results = new LinkedList<>();
    private SQLWarning warnings;
    private boolean wasNull;
    int maxRows;

    private TdStatement(TdSession s, int kind, String sql) {
        this.s = s;
        this.kind = kind;
        this.sql = sql;
    }

    static Object create(TdSession s, int kind, String sql, Class<?> type) throws SQLException {
        TdStatement st = new TdStatement(s, kind, sql);
        if (kind == PREPARED) {
            List<String> parts = Translator.split(sql);
            if (parts.size() == 1 && isPlain(parts.get(0))) {
                try {
                    st.direct = s.h2.prepareStatement(s.overriding(Translator.toH2(parts.get(0), TdHost.schemas(s.h2))));
                } catch (SQLException e) {
                    throw Translator.map(e);
                }
            }
        }
        st.proxy = Proxy.newProxyInstance(TdStatement.class.getClassLoader(), new Class<?>[] { type }, st);
        return st.proxy;
    }

    private static boolean isPlain(String stmt) {
        List<Tok> w = Translator.words(stmt);
        if (w.isEmpty()) return false;
        for (String c : COMMANDS) if (w.get(0).is(c)) return false;
        return !(w.size() > 1 && w.get(1).is("EXPLAIN"));
    }

    /** The H2 result set with getMetaData answered from a copy taken at the first call. */
    static ResultSet keepMetaData(ResultSet rs) {
        ResultSetMetaData[] copy = { null };
        return (ResultSet) Proxy.newProxyInstance(TdStatement.class.getClassLoader(), new Class<?>[] { ResultSet.class },
                (p, m, a) -> {
                    switch (m.getName()) {
                    case "getMetaData":
                        if (copy[0] == null) copy[0] = copy(rs.getMetaData());
                        return copy[0];
                    case "equals": return p == a[0];
                    case "hashCode": return System.identityHashCode(p);
                    default: return TdSession.forward(rs, m, a);
                    }
                });
    }

    /** The values of every per-column method of the metadata, answered without H2. */
    private static ResultSetMetaData copy(ResultSetMetaData md) throws Throwable {
        int n = md.getColumnCount();
        Map<String, Object[]> values = new HashMap<>();
        for (Method m : ResultSetMetaData.class.getMethods()) {
            if (m.getParameterCount() != 1 || m.getParameterTypes()[0] != int.class) continue;
            Object[] v = new Object[n + 1];
            for (int i = 1; i <= n; i++) v[i] = TdSession.forward(md, m, new Object[] { i });
            values.put(m.getName(), v);
        }
        return (ResultSetMetaData) Proxy.newProxyInstance(TdStatement.class.getClassLoader(),
                new Class<?>[] { ResultSetMetaData.class }, (p, m, a) -> m.getName().equals("getColumnCount") ? n
                        : values.containsKey(m.getName()) && (Integer) a[0] >= 1 && (Integer) a[0] <= n
                        ? values.get(m.getName())[(Integer) a[0]] : TdSession.forward(md, m, a));
    }

    void track(Statement st) {
        tracked.add(st);
    }

    /** Adds a warning that getWarnings reports for this statement. */
    void warn(int code, String message) {
        SQLWarning w = new SQLWarning(message, "01000", code);
        if (warnings == null) warnings = w;
        else warnings.setNextWarning(w);
    }

    @Override
    public Object invoke(Object p, Method m, Object[] a) throws Throwable {
        String n = m.getName();
        int argc = a == null ? 0 : a.length;
        switch (n) {
        case "execute":
        case "executeQuery":
        case "executeUpdate":
        case "executeLargeUpdate":
            // Given SQL text, a PreparedStatement or CallableStatement runs that text here, while
            // JDBC requires these methods to throw SQLException on those kinds.
            if (argc > 0) run((String) a[0]);
            else run(null);
            if (n.equals("execute")) return results.peekFirst() instanceof ResultSet;
            if (n.equals("executeQuery")) {
                for (Object r : results) if (r instanceof ResultSet) return r;
                throw Translator.err(3706, "The request does not return a result set.");
            }
            // When the first result is a result set, executeUpdate returns 0 here, where JDBC
            // calls for an SQLException. executeQuery also returns the first result set it finds,
            // even if update counts come before it.
            int count = results.peekFirst() instanceof Integer ? (Integer) results.peekFirst() : 0;
            return n.equals("executeLargeUpdate") ? (Object) (long) count : (Object) count;
        case "getResultSet":
            return results.peekFirst() instanceof ResultSet ? results.peekFirst() : null;
        case "getUpdateCount":
            return results.peekFirst() instanceof Integer ? results.peekFirst() : -1;
        case "getLargeUpdateCount":
            return results.peekFirst() instanceof Integer ? (long) (Integer) results.peekFirst() : -1L;
        case "getMoreResults":
            if (!results.isEmpty()) {
                Object r = results.removeFirst();
                if (r instanceof ResultSet && (argc == 0 || (Integer) a[0] != Statement.KEEP_CURRENT_RESULT)) {
                    ((ResultSet) r).close();
                }
            }
            return results.peekFirst() instanceof ResultSet;
        case "addBatch":
            if (argc > 0) batch.add((String) a[0]);
            else if (direct != null) direct.addBatch();
            else paramBatch.add(values());
            return null;
        case "clearBatch":
            batch.clear();
            paramBatch.clear();
            if (direct != null) direct.clearBatch();
            return null;
        case "executeBatch":
        case "executeLargeBatch":
            return executeBatch(n.equals("executeLargeBatch"));
        case "clearParameters":
            params.clear();
            if (direct != null) direct.clearParameters();
            return null;
        case "registerOutParameter":
            // The SQL type argument is ignored, unlike JDBC, where the registered type decides
            // what getObject returns. Getters convert the stored value by their own return type
            // instead.
            out.putIfAbsent((Integer) a[0], null);
            return null;
        case "wasNull":
            return wasNull;
        case "getWarnings":
            SQLWarning h = direct != null ? direct.getWarnings() : plain != null ? plain.getWarnings() : null;
            if (warnings == null) return h;
            if (h != null) warnings.setNextWarning(h);
            return warnings;
        case "clearWarnings":
            warnings = null;
            if (direct != null) direct.clearWarnings();
            return null;
        case "setMaxRows":
            maxRows = (Integer) a[0];
            return TdSession.forward(target(), m, a);
        case "getConnection":
            return s.proxy;
        case "getParameterMetaData":
            return direct != null ? direct.getParameterMetaData() : parameterMetaData();
        case "close":
            closeAll();
            return null;
        case "equals":
            return p == a[0];
        case "hashCode":
            return System.identityHashCode(p);
        case "toString":
            return "Teradata statement " + (sql == null ? "" : sql);
        case "unwrap":
            // Unwrapping to a type the proxy does not implement goes to the H2 statement, so it
            // yields H2's object or error, not the Teradata driver's classes.
            return ((Class<?>) a[0]).isInstance(p) ? p : target().unwrap((Class<?>) a[0]);
        case "isWrapperFor":
            return ((Class<?>) a[0]).isInstance(p);
        default:
            break;
        }
        if (n.startsWith("set") && argc >= 2 && a[0] instanceof Integer && kind != PLAIN) {
            // A length given with a reader or stream is ignored and the whole source is read at
            // bind time, where JDBC takes only that many characters or bytes.
            Object v = n.equals("setNull") ? null : value(a[1]);
            params.put((Integer) a[0], v);
            if (direct != null) {
                if (a[1] instanceof Reader || a[1] instanceof InputStream || a[1] instanceof Clob || a[1] instanceof Blob) {
                    direct.setObject((Integer) a[0], v);
                } else {
                    TdSession.forward(direct, m, a);
                }
            }
            return null;
        }
        if (kind == CALLABLE && n.startsWith("get") && argc == 1 && a[0] instanceof Integer) {
            return outValue(m.getReturnType(), out.get(a[0]));
        }
        return TdSession.forward(target(), m, a);
    }

    /** The markers of a request H2 does not prepare: a CALL's or EXEC's from the routine's parameters, others VARCHAR. */
    private ParameterMetaData parameterMetaData() throws SQLException {
        List<Object[]> info = new ArrayList<>();
        for (String stmt : Translator.split(sql)) {
            List<Tok> w = Translator.words(stmt);
            if (!w.isEmpty() && (w.get(0).is("CALL") || w.get(0).is("EXEC") || w.get(0).is("EXECUTE"))) {
                info.addAll(TdRoutines.markers(s, w));
            } else {
                for (int i = Translator.countMarkers(stmt); i > 0; i--) info.add(new Object[] { Types.VARCHAR, "VARCHAR" });
            }
        }
        return (ParameterMetaData) Proxy.newProxyInstance(TdStatement.class.getClassLoader(),
                new Class<?>[] { ParameterMetaData.class }, (p, m, a) -> {
                    switch (m.getName()) {
                    case "getParameterCount": return info.size();
                    case "getParameterType": return info.get((Integer) a[0] - 1)[0];
                    case "getParameterTypeName": return info.get((Integer) a[0] - 1)[1];
                    // Only the count, type and type name are answered. Every other
                    // ParameterMetaData method, such as getParameterMode, throws here.
                    default: throw new SQLFeatureNotSupportedException(m.getName());
                    }
                });
    }

    private Statement target() throws SQLException {
        if (direct != null) return direct;
        if (plain == null) plain = s.h2.createStatement();
        return plain;
    }

    private void run(String text) throws SQLException {
        clearResults();
        if (text == null && direct != null) {
            try {
                if (direct.execute()) results.add(keepMetaData(direct.getResultSet()));
                else results.add(direct.getUpdateCount());
            } catch (SQLException e) {
                throw Translator.map(e);
            }
            return;
        }
        String req = text != null ? text : sql;
        List<Object> values = values();
        for (String stmt : Translator.split(req)) {
            int markers = Translator.countMarkers(stmt);
            List<Object> mine = new ArrayList<>(values.subList(0, Math.min(markers, values.size())));
            values = new ArrayList<>(values.subList(mine.size(), values.size()));
            results.addAll(s.execute(stmt, mine, this));
        }
        if (results.isEmpty()) results.add(0);
    }

    /** The bound values in marker order, null for a marker with none (an OUT parameter). */
    private List<Object> values() {
        List<Object> v = new ArrayList<>();
        for (int i = 1; !params.isEmpty() && i <= params.lastKey(); i++) v.add(params.get(i));
        return v;
    }

    private Object executeBatch(boolean large) throws SQLException {
        int[] counts;
        if (direct != null) {
            try {
                counts = direct.executeBatch();
            } catch (BatchUpdateException e) {
                SQLException first = null;
                for (SQLException x = e.getNextException(); x != null; x = x.getNextException()) {
                    SQLException mapped = Translator.map(x);
                    if (first == null) first = mapped;
                    else first.setNextException(mapped);
                }
                BatchUpdateException b = new BatchUpdateException(e.getMessage(), "HY000",
                        first == null ? 3706 : first.getErrorCode(), e.getUpdateCounts(), e);
                if (first != null) b.setNextException(first);
                throw b;
            }
        } else {
            List<Integer> c = new ArrayList<>();
            // A failing entry throws its own SQLException out of run, not the BatchUpdateException
            // with earlier counts that JDBC specifies. The batch lists are then left uncleared. An
            // entry that yields a result set counts as 0 here, where JDBC fails the batch.
            for (String b : batch) {
                run(b);
                c.add(results.peekFirst() instanceof Integer ? (Integer) results.peekFirst() : 0);
            }
            for (List<Object> values : paramBatch) {
                params.clear();
                for (int i = 0; i < values.size(); i++) params.put(i + 1, values.get(i));
                run(null);
                c.add(results.peekFirst() instanceof Integer ? (Integer) results.peekFirst() : 0);
            }
            batch.clear();
            paramBatch.clear();
            counts = c.stream().mapToInt(Integer::intValue).toArray();
        }
        if (!large) return counts;
        long[] l = new long[counts.length];
        for (int i = 0; i < counts.length; i++) l[i] = counts[i];
        return l;
    }

    private static Object value(Object v) throws Exception {
        if (v instanceof Reader) {
            StringBuilder sb = new StringBuilder();
            char[] buf = new char[8192];
            int r;
            while ((r = ((Reader) v).read(buf)) > 0) sb.append(buf, 0, r);
            return sb.toString();
        }
        if (v instanceof InputStream) return ((InputStream) v).readAllBytes();
        if (v instanceof Clob) return ((Clob) v).getSubString(1, (int) ((Clob) v).length());
        if (v instanceof Blob) return ((Blob) v).getBytes(1, (int) ((Blob) v).length());
        return v;
    }

    private Object outValue(Class<?> type, Object v) throws SQLException {
        wasNull = v == null;
        if (type == Clob.class) {
            if (v == null) return null;
            Clob c = s.h2.createClob();
            c.setString(1, v.toString());
            return c;
        }
        if (type == String.class) return v == null ? null : v.toString();
        if (type == int.class) return v == null ? 0 : ((Number) v).intValue();
        if (type == long.class) return v == null ? 0L : ((Number) v).longValue();
        if (type == short.class) return v == null ? (short) 0 : ((Number) v).shortValue();
        if (type == double.class) return v == null ? 0d : ((Number) v).doubleValue();
        if (type == float.class) return v == null ? 0f : ((Number) v).floatValue();
        if (type == boolean.class) return v != null && (v instanceof Boolean ? (Boolean) v : ((Number) v).intValue() != 0);
        if (type == BigDecimal.class) return v == null ? null : new BigDecimal(v.toString());
        return v;
    }

    private void clearResults() throws SQLException {
        for (Object r : results) if (r instanceof ResultSet) ((ResultSet) r).close();
        results.clear();
        for (Statement t : tracked) t.close();
        tracked.clear();
    }

    private void closeAll() throws SQLException {
        clearResults();
        if (direct != null) direct.close();
        if (plain != null) plain.close();
    }
}
