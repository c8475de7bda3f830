/*
 * Stand-in for the Teradata JDBC driver and database: the driver class the plug-ins load. It
 * accepts jdbc:teradata://HOST[/NAME=VALUE[,NAME=VALUE...]] (database="D", CHARSET, TMODE, TYPE,
 * LOGMECH, LOGDATA, NEW_PASSWORD), keeps one in-memory H2 database per HOST for the whole JVM (or
 * one H2 file database per HOST shared between processes, see TdHost) and logs the session on
 * against the users of that database's dictionary. Inside a Java procedure it also accepts
 * jdbc:default:connection, the session of the CALL.
 */
package com.pribedex.jdbc;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;

public class TeraDriver implements Driver {

    static final String PREFIX = "jdbc:teradata://";

    static {
        try {
            DriverManager.registerDriver(new TeraDriver());
        } catch (SQLException e) {
            // registration is optional: the plug-ins call connect on an instance
        }
    }

    static final String DEFAULT = "jdbc:default:connection";

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) return null;
        if (url.regionMatches(true, 0, DEFAULT, 0, DEFAULT.length())) {
            // the session of the CALL that runs the Java procedure; the procedure's close leaves it open
            TdSession s = TdRoutines.CALLER.get();
            if (s == null) throw Translator.err(7827, "Java SQL Exception: no default connection outside a Java procedure.");
            return (Connection) Proxy.newProxyInstance(TeraDriver.class.getClassLoader(), new Class<?>[] { Connection.class },
                    (p, m, a) -> "close".equals(m.getName()) ? null : s.invoke(s.proxy, m, a));
        }
        Map<String, String> params = parse(url);
        String host = params.remove("");
        String user = info == null ? null : info.getProperty("user");
        String password = info == null ? null : info.getProperty("password");
        if (params.containsKey("USER")) user = params.get("USER");
        if (params.containsKey("PASSWORD")) password = params.get("PASSWORD");
        String logdata = params.get("LOGDATA");
        if (logdata != null && logdata.contains("@@")) {
            user = logdata.substring(0, logdata.indexOf("@@"));
            password = logdata.substring(logdata.indexOf("@@") + 2);
        }
        if (user == null) throw Translator.err(8017, "The UserId, Password or Account is invalid.");
        return TdSession.logon(TdHost.get(host), url, user, password, params);
    }

    /** Host under the empty key, then each NAME=VALUE with an upper-case name. */
    static Map<String, String> parse(String url) {
        Map<String, String> m = new LinkedHashMap<>();
        String rest = url.substring(PREFIX.length());
        int slash = rest.indexOf('/');
        String host = slash < 0 ? rest : rest.substring(0, slash);
        int comma = host.indexOf(',');
        String tail = slash < 0 ? "" : rest.substring(slash + 1);
        if (comma >= 0) {
            tail = host.substring(comma + 1) + (tail.isEmpty() ? "" : "," + tail);
            host = host.substring(0, comma);
        }
        m.put("", host.trim().isEmpty() ? "localhost" : host.trim());
        StringBuilder cur = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i <= tail.length(); i++) {
            char c = i < tail.length() ? tail.charAt(i) : ',';
            if (c == '"') quoted = !quoted;
            if (c == ',' && !quoted) {
                String pair = cur.toString().trim();
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    String v = pair.substring(eq + 1).trim();
                    if (v.length() > 1 && v.startsWith("\"") && v.endsWith("\"")) v = v.substring(1, v.length() - 1);
                    m.put(pair.substring(0, eq).trim().toUpperCase(Locale.ROOT), v);
                }
                cur.setLength(0);
            } else {
                cur.append(c);
            }
        }
        return m;
    }

    @Override
    public boolean acceptsURL(String url) {
        return url != null && (url.regionMatches(true, 0, PREFIX, 0, PREFIX.length())
                || url.regionMatches(true, 0, DEFAULT, 0, DEFAULT.length()));
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 13;
    }

    @Override
    public int getMinorVersion() {
        return 10;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
