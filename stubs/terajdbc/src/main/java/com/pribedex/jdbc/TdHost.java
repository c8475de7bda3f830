/*
 * Stand-in for the Teradata JDBC driver and database: one database system per host name. It is
 * an in-memory H2 database shared by every connection to that host in the JVM, set up with the
 * data dictionary script (schema DBC and the SQLJ, SYSXML, SystemFe and SYSUDTLIB databases).
 * When the system property terajdbc.dir (else the environment variable TERAJDBC_DIR, which the
 * JVMs a workbench starts inherit) names a folder, it is instead an H2 file database there, opened
 * in H2's automatic mixed mode so that other processes with the same setting share it; the
 * dictionary script (and the terajdbc.init file) then run only when that database is new.
 * The driver may be loaded by several class loaders (the bundle, and class loaders over the
 * driver jars the plug-ins build); the first one to reach a host publishes it as a platform MBean
 * whose "open" operation gives connections, and the others use that, so all see one database.
 * When the system property terajdbc.init names a file of Teradata SQL, it is run as user DBC
 * when the host's database is set up, in ANSI session mode (a new profile's default), so that its
 * procedures can be called from such a profile.
 */
package com.pribedex.jdbc;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.InstanceAlreadyExistsException;
import javax.management.JMException;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;

final class TdHost {

    static final Map<String, TdHost> HOSTS = new ConcurrentHashMap<>();

    final String name;
    private final String h2Url;
    private ObjectName shared;

    private TdHost(String name) {
        this.name = name;
        String db = "teradata_" + name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_]", "_");
        String dir = System.getProperty("terajdbc.dir", System.getenv("TERAJDBC_DIR"));
        this.h2Url = (dir == null || dir.isEmpty() ? "jdbc:h2:mem:" + db
                : "jdbc:h2:" + Paths.get(dir, db).toAbsolutePath() + ";AUTO_SERVER=TRUE")
                + ";DB_CLOSE_DELAY=-1;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;IGNORECASE=TRUE";
    }

    static synchronized TdHost get(String host) throws SQLException {
        String key = host.toLowerCase(Locale.ROOT);
        TdHost h = HOSTS.get(key);
        if (h != null) return h;
        h = new TdHost(host);
        boolean fresh = false;
        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        try {
            ObjectName name = new ObjectName("com.pribedex.jdbc:type=TeradataHost,name=" + ObjectName.quote(key));
            if (server.isRegistered(name)) {
                h.shared = name;
            } else {
                fresh = h.init();
                try {
                    server.registerMBean(new Opener(h), name);
                } catch (InstanceAlreadyExistsException e) {
                    h.shared = name;
                }
            }
        } catch (JMException e) {
            throw new SQLException(e);
        }
        HOSTS.put(key, h);
        if (fresh && h.shared == null) h.runInitScript();
        return h;
    }

    Connection open() throws SQLException {
        if (shared == null) return openLocal();
        try {
            return (Connection) ManagementFactory.getPlatformMBeanServer().invoke(shared, "open", null, null);
        } catch (MBeanException e) {
            throw e.getTargetException() instanceof SQLException ? (SQLException) e.getTargetException() : new SQLException(e);
        } catch (JMException e) {
            throw new SQLException(e);
        }
    }

    private Connection openLocal() throws SQLException {
        Properties p = new Properties();
        p.setProperty("user", "sa");
        p.setProperty("password", "");
        return new org.h2.Driver().connect(h2Url, p);
    }

    /** The MBean through which driver copies in other class loaders reach this host's database. */
    private static final class Opener implements DynamicMBean {
        private final TdHost host;

        Opener(TdHost host) {
            this.host = host;
        }

        @Override
        public Object invoke(String action, Object[] params, String[] signature) throws MBeanException {
            try {
                return host.openLocal();
            } catch (SQLException e) {
                throw new MBeanException(e);
            }
        }

        @Override
        public MBeanInfo getMBeanInfo() {
            return new MBeanInfo(Opener.class.getName(), "Teradata stand-in host " + host.name, null, null,
                    new MBeanOperationInfo[] { new MBeanOperationInfo("open", "A new session on the host's database",
                            new MBeanParameterInfo[0], Connection.class.getName(), MBeanOperationInfo.ACTION) }, null);
        }

        @Override
        public Object getAttribute(String attribute) throws AttributeNotFoundException {
            throw new AttributeNotFoundException(attribute);
        }

        @Override
        public void setAttribute(Attribute attribute) throws AttributeNotFoundException {
            throw new AttributeNotFoundException(attribute.getName());
        }

        @Override
        public AttributeList getAttributes(String[] attributes) {
            return new AttributeList();
        }

        @Override
        public AttributeList setAttributes(AttributeList attributes) {
            return new AttributeList();
        }
    }

    /** Sets up the dictionary of a new database; false when the database already has one. */
    private boolean init() throws SQLException {
        TdTrigger.register();
        TdRoutines.register();
        try (Connection c = openLocal()) {
            if (schemas(c).containsKey("DBC")) return false;
        }
        String script;
        try (InputStream in = TdHost.class.getResourceAsStream("dictionary.sql")) {
            script = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new SQLException(e);
        }
        StringBuilder sql = new StringBuilder();
        for (String line : script.split("\n")) {
            if (line.startsWith("--VARIANTS ")) {
                String[] w = line.substring(11).trim().split("\\s+");
                String where = w[1].equals("-") ? ""
                        : " WHERE " + w[1] + " IN (SELECT DatabaseName FROM DBC.UserDbs)";
                for (String suffix : w.length > 2 ? w[2].split(",") : new String[] { "V", "X", "VX" }) {
                    String filter = suffix.endsWith("X") ? where : "";
                    sql.append("CREATE VIEW DBC.").append(w[0]).append(suffix).append(" AS SELECT * FROM DBC.")
                            .append(w[0]).append(filter).append(";\n");
                }
            } else {
                sql.append(line).append('\n');
            }
        }
        try (Connection c = openLocal(); Statement s = c.createStatement()) {
            for (String stmt : Translator.split(sql.toString())) s.execute(stmt);
        }
        return true;
    }

    private void runInitScript() throws SQLException {
        String file = System.getProperty("terajdbc.init");
        if (file == null || file.isEmpty()) return;
        String script;
        try {
            script = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new SQLException(e);
        }
        try (TdSession s = TdSession.internal(this, "DBC")) {
            s.tmode = 'A';
            s.runScript(script);
        } catch (SQLException e) {
            System.err.println("terajdbc.init script " + file + ": " + e.getMessage());
        }
    }

    /** Upper-cased database name to the H2 schema name, read through the given connection. */
    static Map<String, String> schemas(Connection c) throws SQLException {
        Map<String, String> m = new HashMap<>();
        try (Statement s = c.createStatement(); ResultSet rs = s.executeQuery("SELECT SCHEMA_NAME FROM INFORMATION_SCHEMA.SCHEMATA")) {
            while (rs.next()) m.put(rs.getString(1).toUpperCase(Locale.ROOT), rs.getString(1));
        }
        return m;
    }
}
