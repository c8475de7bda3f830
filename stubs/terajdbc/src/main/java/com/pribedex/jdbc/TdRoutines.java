/*
 * Stand-in for the Teradata JDBC driver and database: CALL. The SQLJ jar procedures keep jars in
 * the dictionary (a client-side jar, "CJ", is read through the thread context class loader, else
 * through the class loader of the driver), the SYSXML procedures keep stylesheets and describe a
 * query's result as an XML schema, SQL procedures run their body statement by statement with their
 * parameters and variables filled in, and Java procedures and functions run their method, loaded
 * from the jars in the dictionary; a Java procedure's jdbc:default:connection is its caller's session.
 * Outside a CallableStatement a procedure's OUT values come back as a result row.
 */
package com.pribedex.jdbc;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.invoke.MethodType;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Blob;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.h2.util.JdbcUtils;
import org.h2.util.Utils;

import com.pribedex.jdbc.Translator.Tok;

/**
 * call splits the CALL's argument list into Arg records: it binds ? markers by position, keeps a
 * bare name given for an OUT parameter as text, and evaluates literals and expressions through H2.
 * It then checks the routine kind and the session's creation mode in the dictionary and dispatches
 * on the database to jar, xml, procedure or javaProcedure. Each handler writes results through
 * out, which sets the Arg's value and, for a ? marker, the statement's out map under its parameter
 * index. H2 can load the class of an alias made by alias only through the factory that register
 * installs. Both that factory and javaProcedure build their classes with loader, from jar bytes
 * kept in SQLJ.JarsT and on the jar's Java path.
 */
final class TdRoutines {

    private static boolean registered;

    private TdRoutines() {
    }

    /** One argument of a CALL: its value and, for a ? marker, the JDBC parameter index. */
    private static final class Arg {
        Object value;
        int index = -1;
        String text;
    }

    static List<Object> call(TdSession s, String stmt, List<Tok> w, List<Object> values, TdStatement st) throws SQLException {
        Object[] q = s.qualify(w, 1);
        String db = (String) q[0];
        String name = (String) q[1];
        List<Arg> args = new ArrayList<>();
        List<Object[]> ps = s.rows("SELECT SPParameterType FROM DBC.ParamsT WHERE DatabaseName = ? AND TableName = ?"
                + " ORDER BY ColumnId", db, name);
        int j = (Integer) q[2];
        int marker = 0;
        if (j < w.size() && w.get(j).text.equals("(")) {
            List<Tok> cur = new ArrayList<>();
            int d = 0;
            for (j++; j < w.size(); j++) {
                Tok x = w.get(j);
                if (x.text.equals("(")) d++;
                if (x.text.equals(")") && d-- == 0 || x.text.equals(",") && d == 0) {
                    if (!cur.isEmpty()) {
                        Arg a = new Arg();
                        if (cur.size() == 1 && cur.get(0).text.equals("?")) {
                            a.index = marker + 1;
                            a.value = marker < values.size() ? values.get(marker) : null;
                            marker++;
                        } else if (cur.size() == 1 && cur.get(0).isName() && args.size() < ps.size()
                                && "O".equals(ps.get(args.size())[0])) {
                            a.text = cur.get(0).name(); // an OUT parameter named by the caller
                        } else {
                            StringBuilder sb = new StringBuilder();
                            for (Tok c : cur) sb.append(c.text).append(' ');
                            int n = Translator.countMarkers(sb.toString());
                            a.text = Translator.bind(sb.toString(), values.subList(marker, Math.min(values.size(), marker + n)));
                            marker += n;
                            a.value = cur.size() == 1 && cur.get(0).type == Translator.STR
                                    ? cur.get(0).text.substring(1, cur.get(0).text.length() - 1).replace("''", "'")
                                    : s.one("SELECT " + Translator.toH2(a.text, TdHost.schemas(s.h2)));
                        }
                        args.add(a);
                    }
                    cur.clear();
                    if (x.text.equals(")")) break;
                    continue;
                }
                cur.add(x);
            }
        }
        String kind = s.kind(db, name);
        if (kind == null || !(kind.equals("P") || kind.equals("E"))) {
            throw Translator.err(5495, "Stored Procedure '" + name + "' does not exist.");
        }
        Object mode = s.one("SELECT CreationMode FROM DBC.ObjText WHERE DatabaseName = ? AND TableName = ?", db, name);
        if (mode != null && mode.toString().charAt(0) != s.tmode) {
            throw Translator.err(5510, "Invalid session mode for procedure " + db + "." + name + ".");
        }
        List<Object> out = new ArrayList<>();
        String u = name.toUpperCase(Locale.ROOT);
        if (db.equalsIgnoreCase("SQLJ")) {
            jar(s, u, args, st);
            out.add(0);
        } else if (db.equalsIgnoreCase("SYSXML")) {
            xml(s, u, args, st);
            out.add(0);
        } else {
            if (kind.equals("P")) out.addAll(procedure(s, db, name, args, st));
            else javaProcedure(s, db, name, args, st);
            if (st == null || st.kind != TdStatement.CALLABLE) outRow(s, db, name, args, out);
        }
        if (out.isEmpty()) out.add(0);
        return out;
    }

    private static String str(List<Arg> args, int i) {
        return i < args.size() && args.get(i).value != null ? args.get(i).value.toString() : null;
    }

    private static void out(TdStatement st, List<Arg> args, int i, Object value) {
        if (i < args.size()) args.get(i).value = value;
        if (st != null && i < args.size() && args.get(i).index > 0) st.out.put(args.get(i).index, value);
    }

    /** Outside a CallableStatement the OUT and INOUT values come first, as one row named by the parameters. */
    private static void outRow(TdSession s, String db, String name, List<Arg> args, List<Object> out) throws SQLException {
        StringBuilder sql = new StringBuilder();
        List<Object> values = new ArrayList<>();
        int i = 0;
        for (Object[] p : s.rows("SELECT ColumnName, SPParameterType, TypeText FROM DBC.ParamsT WHERE DatabaseName = ?"
                + " AND TableName = ? ORDER BY ColumnId", db, name)) {
            if (!"I".equals(p[1])) {
                sql.append(values.isEmpty() ? "SELECT " : ", ").append("CAST(? AS ").append(p[2]).append(") AS ")
                        .append(Translator.quote((String) p[0]));
                values.add(args.get(i).value);
            }
            i++;
        }
        if (!values.isEmpty()) out.add(0, TdCommands.detached(s, Translator.toH2(sql.toString(), TdHost.schemas(s.h2)), values.toArray()));
    }

    /** For each ? of a CALL or EXEC: the JDBC type and type name of its parameter; VARCHAR inside an expression. */
    static List<Object[]> markers(TdSession s, List<Tok> w) throws SQLException {
        Object[] q = s.qualify(w, 1);
        List<Object[]> ps = new ArrayList<>();
        try (ResultSet rs = s.proxy.getMetaData().getProcedureColumns(null, (String) q[0], (String) q[1], "%")) {
            while (rs.next()) {
                if (rs.getString(2).equalsIgnoreCase((String) q[0]) && rs.getString(3).equalsIgnoreCase((String) q[1])) {
                    ps.add(new Object[] { rs.getInt("DATA_TYPE"), rs.getString("TYPE_NAME") });
                }
            }
        }
        List<Object[]> out = new ArrayList<>();
        int arg = 0;
        int d = 0;
        for (int j = (Integer) q[2] + 1; j < w.size(); j++) {
            String x = w.get(j).text;
            if (x.equals("(")) d++;
            else if (x.equals(")")) d--;
            else if (x.equals(",") && d == 0) arg++;
            else if (x.equals("?")) {
                boolean whole = d == 0 && arg < ps.size() && w.get(j - 1).text.matches("[(,]") && j + 1 < w.size()
                        && w.get(j + 1).text.matches("[),]");
                out.add(whole ? ps.get(arg) : new Object[] { Types.VARCHAR, "VARCHAR" });
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- SQLJ

    private static void jar(TdSession s, String proc, List<Arg> args, TdStatement st) throws SQLException {
        String db = s.defaultDb;
        switch (proc) {
        case "INSTALL_JAR":
        case "REPLACE_JAR": {
            String loc = str(args, 0);
            String jar = str(args, 1);
            Object exists = s.one("SELECT JarName FROM SQLJ.JarsT WHERE DatabaseName = ? AND JarName = ?", db, jar);
            if (proc.equals("INSTALL_JAR") && exists != null) throw Translator.err(7971, "JAR '" + jar + "' already exists.");
            if (proc.equals("REPLACE_JAR") && exists == null) throw Translator.err(7972, "JAR '" + jar + "' does not exist.");
            byte[] content = read(loc);
            if (exists == null) {
                s.update("INSERT INTO SQLJ.JarsT(DatabaseName, JarName, JarContent, CreatorName) VALUES (?, ?, ?, ?)", db, jar,
                        content, s.user);
            } else {
                s.update("UPDATE SQLJ.JarsT SET JarContent = ? WHERE DatabaseName = ? AND JarName = ?", content, db, exists);
                Set<String> classes = classes(content);
                for (Object[] r : s.rows("SELECT RoutineName, ExternalName FROM SQLJ.RoutineJarT WHERE JarDatabaseName = ?"
                        + " AND JarName = ?", db, exists)) {
                    String ext = ((String) r[1]).replaceAll("\\(.*", "");
                    String cls = ext.contains(".") ? ext.substring(0, ext.lastIndexOf('.')) : ext;
                    if (!classes.contains(cls)) {
                        String msg = "The Java method for routine " + r[0] + " (" + r[1] + ") is missing from jar " + exists + ".";
                        if (st != null) st.warn(7980, msg);
                        else s.warn(7980, msg);
                    }
                }
            }
            return;
        }
        case "REMOVE_JAR": {
            String jar = str(args, 0);
            if (s.update("DELETE FROM SQLJ.JarsT WHERE DatabaseName = ? AND JarName = ?", db, jar) == 0) {
                throw Translator.err(7972, "JAR '" + jar + "' does not exist.");
            }
            s.update("DELETE FROM SQLJ.JarPathT WHERE DatabaseName = ? AND JarName = ?", db, jar);
            return;
        }
        case "ALTER_JAVA_PATH": {
            String jar = str(args, 0);
            String path = str(args, 1);
            Object real = s.one("SELECT JarName FROM SQLJ.JarsT WHERE DatabaseName = ? AND JarName = ?", db, jar);
            if (real == null) throw Translator.err(7972, "JAR '" + jar + "' does not exist.");
            s.update("DELETE FROM SQLJ.JarPathT WHERE DatabaseName = ? AND JarName = ?", db, real);
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\(\\s*\\*\\s*,\\s*([^)\\s]+)\\s*\\)").matcher(path == null ? "" : path);
            while (m.find()) {
                String p = m.group(1);
                String pdb = p.contains(".") ? s.requireDb(p.substring(0, p.indexOf('.'))) : db;
                String pjar = p.contains(".") ? p.substring(p.indexOf('.') + 1) : p;
                Object pj = s.one("SELECT JarName FROM SQLJ.JarsT WHERE DatabaseName = ? AND JarName = ?", pdb, pjar);
                if (pj == null) throw Translator.err(7972, "JAR '" + p + "' does not exist.");
                s.update("INSERT INTO SQLJ.JarPathT VALUES (?, ?, ?, ?)", db, real, pdb, pj);
            }
            return;
        }
        default:
            throw Translator.err(5495, "Stored Procedure '" + proc + "' does not exist.");
        }
    }

    /** Jar bytes of a location spec: CJ (client) through the context class loader or the driver's, SJ (server) a file. */
    private static byte[] read(String loc) throws SQLException {
        if (loc == null || loc.length() < 3) throw Translator.err(7973, "Invalid jar location '" + loc + "'.");
        String path = loc.substring(3);
        try {
            if (loc.substring(0, 2).equalsIgnoreCase("SJ")) return Files.readAllBytes(Paths.get(path));
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            InputStream found = cl == null ? null : cl.getResourceAsStream(path);
            try (InputStream in = found != null ? found : TdRoutines.class.getClassLoader().getResourceAsStream(path)) {
                if (in == null) throw Translator.err(7973, "Jar '" + path + "' cannot be read.");
                return in.readAllBytes();
            }
        } catch (IOException e) {
            SQLException x = Translator.err(7973, "Jar '" + path + "' cannot be read: " + e.getMessage());
            x.initCause(e);
            throw x;
        }
    }

    private static Set<String> classes(byte[] jar) throws SQLException {
        Set<String> out = new HashSet<>();
        try (ZipInputStream z = new ZipInputStream(new ByteArrayInputStream(jar))) {
            for (ZipEntry e; (e = z.getNextEntry()) != null;) {
                if (e.getName().endsWith(".class")) {
                    out.add(e.getName().substring(0, e.getName().length() - 6).replace('/', '.'));
                }
            }
        } catch (IOException e) {
            throw Translator.err(7973, "The jar is not a valid jar file.");
        }
        return out;
    }

    // ---------------------------------------------------------------- SYSXML

    private static void xml(TdSession s, String proc, List<Arg> args, TdStatement st) throws SQLException {
        switch (proc) {
        case "GEN_QUERY_CANONICAL_SCHEMA_U": {
            String query = str(args, 0);
            List<Object> r = s.execute(query, new ArrayList<>(), null);
            if (r.isEmpty() || !(r.get(0) instanceof ResultSet)) {
                throw Translator.err(3706, "The query does not return a result set.");
            }
            try (ResultSet rs = (ResultSet) r.get(0)) {
                out(st, args, 3, canonicalSchema(rs.getMetaData()));
            }
            return;
        }
        case "SP_REG_STYLESHEET_LITERAL_U": {
            String uri = str(args, 0);
            String text = str(args, 1);
            String result;
            if (uri == null || uri.trim().isEmpty() || text == null || text.trim().isEmpty()) {
                result = "Failed: stylesheet name and text are required";
            } else {
                try {
                    javax.xml.parsers.DocumentBuilderFactory f = javax.xml.parsers.DocumentBuilderFactory.newInstance();
                    f.setNamespaceAware(true);
                    f.newDocumentBuilder().parse(new org.xml.sax.InputSource(new java.io.StringReader(text)));
                    s.update("DELETE FROM SYSXML.STYLESHEETREPOSITORY_U WHERE STYLESHEETURI = ?", uri);
                    s.update("INSERT INTO SYSXML.STYLESHEETREPOSITORY_U(STYLESHEETURI, CONSOLIDATEDSTYLESHEET) VALUES (?, ?)", uri, text);
                    result = "Stylesheet " + uri + " registration SUCCEEDED";
                } catch (Exception e) {
                    result = "Stylesheet " + uri + " registration FAILED: " + e.getMessage();
                }
            }
            out(st, args, 2, result);
            return;
        }
        case "SP_DROP_STYLESHEET_U": {
            String uri = str(args, 0);
            int n = s.update("DELETE FROM SYSXML.STYLESHEETREPOSITORY_U WHERE STYLESHEETURI = ?", uri);
            out(st, args, 1, n > 0 ? "Drop of stylesheet " + uri + " SUCCESS" : "Stylesheet " + uri + " not found");
            return;
        }
        default:
            throw Translator.err(5495, "Stored Procedure '" + proc + "' does not exist.");
        }
    }

    /** An XML schema of one row element per result row, one attribute per column. */
    static String canonicalSchema(ResultSetMetaData md) throws SQLException {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
                .append("<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" elementFormDefault=\"qualified\">\n")
                .append("  <xs:element name=\"DataSet\">\n    <xs:complexType>\n      <xs:sequence>\n")
                .append("        <xs:element name=\"Row\" minOccurs=\"0\" maxOccurs=\"unbounded\">\n")
                .append("          <xs:complexType>\n");
        for (int i = 1; i <= md.getColumnCount(); i++) {
            String name = md.getColumnLabel(i).replaceAll("[^A-Za-z0-9_.-]", "_");
            if (!Character.isLetter(name.charAt(0)) && name.charAt(0) != '_') name = "_" + name;
            sb.append("            <xs:attribute name=\"").append(name).append("\" use=\"")
                    .append(md.isNullable(i) == ResultSetMetaData.columnNoNulls ? "required" : "optional").append("\">\n")
                    .append("              <xs:simpleType>\n                <xs:restriction base=\"")
                    .append(xsType(md.getColumnType(i))).append("\">");
            int t = md.getColumnType(i);
            if ((t == Types.VARCHAR || t == Types.CHAR) && md.getPrecision(i) > 0) {
                sb.append("<xs:maxLength value=\"").append(md.getPrecision(i)).append("\"/>");
            } else if (t == Types.DECIMAL || t == Types.NUMERIC) {
                sb.append("<xs:totalDigits value=\"").append(md.getPrecision(i)).append("\"/><xs:fractionDigits value=\"")
                        .append(md.getScale(i)).append("\"/>");
            }
            sb.append("</xs:restriction>\n              </xs:simpleType>\n            </xs:attribute>\n");
        }
        return sb.append("          </xs:complexType>\n        </xs:element>\n")
                .append("      </xs:sequence>\n    </xs:complexType>\n  </xs:element>\n</xs:schema>\n").toString();
    }

    private static String xsType(int type) {
        switch (type) {
        case Types.INTEGER: return "xs:int";
        case Types.SMALLINT: return "xs:short";
        case Types.TINYINT: return "xs:byte";
        case Types.BIGINT: return "xs:long";
        case Types.DECIMAL: case Types.NUMERIC: return "xs:decimal";
        case Types.FLOAT: case Types.DOUBLE: case Types.REAL: return "xs:double";
        case Types.DATE: return "xs:date";
        case Types.TIME: case Types.TIME_WITH_TIMEZONE: return "xs:time";
        case Types.TIMESTAMP: case Types.TIMESTAMP_WITH_TIMEZONE: return "xs:dateTime";
        case Types.BINARY: case Types.VARBINARY: return "xs:hexBinary";
        case Types.BLOB: return "xs:base64Binary";
        case Types.BOOLEAN: return "xs:boolean";
        default: return "xs:string";
        }
    }

    // ---------------------------------------------------------------- SQL procedures

    private static List<Object> procedure(TdSession s, String db, String name, List<Arg> args, TdStatement st) throws SQLException {
        List<Object[]> ps = s.rows("SELECT ColumnName, SPParameterType FROM DBC.ParamsT WHERE DatabaseName = ?"
                + " AND TableName = ? ORDER BY ColumnId", db, name);
        if (ps.size() != args.size()) {
            throw Translator.err(3812, "The positional assignment list has too few or too many values for " + name + ".");
        }
        Map<String, Object> vars = new LinkedHashMap<>();
        for (int i = 0; i < ps.size(); i++) {
            vars.put(((String) ps.get(i)[0]).toUpperCase(Locale.ROOT), "O".equals(ps.get(i)[1]) ? null : args.get(i).value);
        }
        String text = (String) s.one("SELECT RequestText FROM DBC.ObjText WHERE DatabaseName = ? AND TableName = ?", db, name);
        List<Tok> t = Translator.lex(text);
        int begin = -1;
        int end = -1;
        for (int i = 0; i < t.size(); i++) {
            if (begin < 0 && t.get(i).is("BEGIN")) begin = i;
            if (t.get(i).is("END")) end = i;
        }
        String body = Translator.join(t.subList(begin + 1, end));
        List<Object> out = new ArrayList<>();
        Map<String, String> cursors = new LinkedHashMap<>();
        String saved = s.defaultDb;
        s.run("SET SCHEMA " + Translator.quote(db));
        try {
            for (String stmt : Translator.split(body)) {
                List<Tok> w = Translator.words(stmt);
                if (w.isEmpty()) continue;
                if (w.get(0).is("DECLARE")) {
                    int cur = -1;
                    for (int i = 0; i < w.size(); i++) if (w.get(i).is("CURSOR")) cur = i;
                    if (cur > 0) {
                        int f = cur;
                        while (!w.get(f).is("FOR")) f++;
                        cursors.put(w.get(1).name().toUpperCase(Locale.ROOT), stmt.substring(stmt.toUpperCase(Locale.ROOT)
                                .indexOf(" FOR ", stmt.toUpperCase(Locale.ROOT).indexOf("CURSOR")) + 5));
                        continue;
                    }
                    Object v = null;
                    for (int i = 0; i < w.size(); i++) {
                        if (w.get(i).is("DEFAULT")) v = eval(s, stmt.substring(stmt.toUpperCase(Locale.ROOT).lastIndexOf("DEFAULT") + 7), vars);
                    }
                    for (int i = 1; i < w.size() && (w.get(i).type == Translator.ID || w.get(i).text.equals(",")); i += 2) {
                        vars.put(w.get(i).name().toUpperCase(Locale.ROOT), v);
                        if (i + 1 >= w.size() || !w.get(i + 1).text.equals(",")) break;
                    }
                } else if (w.get(0).is("SET") && w.size() > 2 && w.get(2).text.equals("=")) {
                    vars.put(w.get(1).name().toUpperCase(Locale.ROOT), eval(s, stmt.substring(stmt.indexOf('=') + 1), vars));
                } else if (w.get(0).is("OPEN")) {
                    String sel = cursors.get(w.get(1).name().toUpperCase(Locale.ROOT));
                    out.add(s.plain(fill(sel, vars), null, st));
                } else if ((w.get(0).is("SELECT") || w.get(0).is("SEL")) && containsInto(w)) {
                    selectInto(s, stmt, vars);
                } else if (w.get(0).is("IF") || w.get(0).is("WHILE") || w.get(0).is("LOOP") || w.get(0).is("FOR")
                        || w.get(0).is("CASE") || w.get(0).is("REPEAT")) {
                    // In this stub, a procedure body that contains IF, WHILE, LOOP, FOR, CASE or
                    // REPEAT fails with this error. Teradata SQL stored procedures support all of
                    // these control statements.
                    throw Translator.err(5526, "Control statement " + w.get(0).text + " is not supported in " + name + ".");
                } else {
                    for (Object r : s.execute(fill(stmt, vars), new ArrayList<>(), null)) {
                        if (r instanceof ResultSet) ((ResultSet) r).close();
                    }
                }
            }
        } finally {
            s.run("SET SCHEMA " + Translator.quote(saved));
        }
        for (int i = 0; i < ps.size(); i++) {
            if (!"I".equals(ps.get(i)[1])) out(st, args, i, vars.get(((String) ps.get(i)[0]).toUpperCase(Locale.ROOT)));
        }
        return out;
    }

    private static boolean containsInto(List<Tok> w) {
        for (Tok x : w) if (x.is("INTO")) return true;
        return false;
    }

    private static void selectInto(TdSession s, String stmt, Map<String, Object> vars) throws SQLException {
        List<Tok> t = Translator.lex(stmt);
        List<String> targets = new ArrayList<>();
        int into = -1;
        for (int i = 0; i < t.size(); i++) if (t.get(i).is("INTO")) into = i;
        int i = into + 1;
        for (; i < t.size() && !t.get(i).is("FROM"); i++) {
            if (t.get(i).isName()) targets.add(t.get(i).name().toUpperCase(Locale.ROOT));
            t.get(i).text = " ";
        }
        t.get(into).text = " ";
        List<Object[]> rows = s.rows(Translator.toH2(fill(Translator.join(t), vars), TdHost.schemas(s.h2)));
        if (rows.isEmpty()) throw Translator.err(7627, "SELECT INTO found no row.");
        // When the query returns more than one row, this stub assigns the targets from the first
        // row. In Teradata, as in ANSI SQL, a SELECT INTO that returns more than one row raises an
        // error instead.
        for (int k = 0; k < targets.size(); k++) vars.put(targets.get(k), rows.get(0)[k]);
    }

    private static Object eval(TdSession s, String expr, Map<String, Object> vars) throws SQLException {
        String e = expr.trim();
        if (e.endsWith(";")) e = e.substring(0, e.length() - 1);
        return s.one("SELECT " + Translator.toH2(fill(e, vars), TdHost.schemas(s.h2)));
    }

    /** Puts the values of the procedure's parameters and variables into a statement. */
    private static String fill(String sql, Map<String, Object> vars) {
        List<Tok> t = Translator.lex(sql);
        for (int i = 0; i < t.size(); i++) {
            Tok x = t.get(i);
            if (!x.isName() || !vars.containsKey(x.name().toUpperCase(Locale.ROOT))) continue;
            if (i > 0 && t.get(i - 1).text.equals(".") || i + 1 < t.size() && t.get(i + 1).text.equals(".")) continue;
            x.text = Translator.literal(vars.get(x.name().toUpperCase(Locale.ROOT)));
            if (i > 0 && t.get(i - 1).text.equals(":")) t.get(i - 1).text = "";
        }
        return Translator.join(t);
    }

    // ---------------------------------------------------------------- Java routines

    /** Lets H2 load the class of a Java function's alias, named tdjar:host:db:jar:class, from the jar in the dictionary. */
    static synchronized void register() {
        if (registered) return;
        registered = true;
        JdbcUtils.addClassFactory(new Utils.ClassFactory() {
            @Override
            public boolean match(String name) {
                return name.startsWith("tdjar:");
            }

            @Override
            public Class<?> loadClass(String name) throws ClassNotFoundException {
                String[] p = name.split(":", 5);
                TdHost host = TdHost.HOSTS.get(p[1]);
                if (host == null) throw new ClassNotFoundException(name);
                try (TdSession s = TdSession.internal(host, "DBC")) {
                    return Class.forName(p[4], true, loader(s, p[2], p[3]));
                } catch (SQLException e) {
                    throw new ClassNotFoundException(name, e);
                }
            }
        });
    }

    /** Makes a scalar Java function callable in queries: an H2 alias of its method. */
    static void alias(TdSession s, String db, String name) throws SQLException {
        List<Object[]> rows = s.rows("SELECT JarDatabaseName, JarName, ExternalName FROM SQLJ.RoutineJarT WHERE DatabaseName = ?"
                + " AND RoutineName = ?", db, name);
        if (rows.isEmpty()) return;
        Object[] r = rows.get(0);
        String ext = ((String) r[2]).replaceAll("(?i)\\)\\s*returns\\s.*", ")").replaceAll("\\s+", "").replace(",", ", ");
        s.run("CREATE ALIAS " + Translator.quote(db) + "." + Translator.quote(name) + " FOR "
                + Translator.literal("tdjar:" + s.host.name.toLowerCase(Locale.ROOT) + ":" + r[0] + ":" + r[1] + ":" + ext));
    }

    /** A class loader over a jar of the dictionary: its classes, then those of the jars on its Java path. */
    private static ClassLoader loader(TdSession s, String db, String jar) throws SQLException {
        Map<String, byte[]> classes = new java.util.HashMap<>();
        List<Object[]> jars = s.rows("SELECT JarContent FROM SQLJ.JarsT WHERE DatabaseName = ? AND JarName = ?", db, jar);
        jars.addAll(s.rows("SELECT j.JarContent FROM SQLJ.JarPathT p JOIN SQLJ.JarsT j ON j.DatabaseName = p.PathJarDatabaseName"
                + " AND j.JarName = p.PathJarName WHERE p.DatabaseName = ? AND p.JarName = ?", db, jar));
        for (Object[] j : jars) {
            try (ZipInputStream z = new ZipInputStream(((Blob) j[0]).getBinaryStream())) {
                for (ZipEntry e; (e = z.getNextEntry()) != null;) classes.putIfAbsent(e.getName(), z.readAllBytes());
            } catch (IOException e) {
                throw Translator.err(7973, "The jar is not a valid jar file.");
            }
        }
        return new ClassLoader(TdRoutines.class.getClassLoader()) {
            @Override
            protected Class<?> findClass(String name) throws ClassNotFoundException {
                byte[] b = classes.get(name.replace('.', '/') + ".class");
                if (b == null) throw new ClassNotFoundException(name);
                return defineClass(name, b, 0, b.length);
            }
        };
    }

    /** The session whose CALL runs a Java procedure on this thread: its jdbc:default:connection. */
    static final ThreadLocal<TdSession> CALLER = new ThreadLocal<>();

    /** CALL of a Java procedure: IN values go as they are, OUT and INOUT ones as arrays of one element. */
    private static void javaProcedure(TdSession s, String db, String name, List<Arg> args, TdStatement st) throws SQLException {
        List<Object[]> ps = s.rows("SELECT SPParameterType FROM DBC.ParamsT WHERE DatabaseName = ? AND TableName = ?"
                + " ORDER BY ColumnId", db, name);
        if (ps.size() != args.size()) {
            throw Translator.err(3812, "The positional assignment list has too few or too many values for " + name + ".");
        }
        List<Object[]> r = s.rows("SELECT JarDatabaseName, JarName, ExternalName FROM SQLJ.RoutineJarT WHERE DatabaseName = ?"
                + " AND RoutineName = ?", db, name);
        Method m = r.isEmpty() ? null : method(s, (String) r.get(0)[0], (String) r.get(0)[1], (String) r.get(0)[2], ps.size());
        if (m == null) throw Translator.err(7930, "Java method not found for " + db + "." + name + ".");
        Class<?>[] types = m.getParameterTypes();
        Object[] values = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            if ("I".equals(ps.get(i)[0])) {
                values[i] = convert(args.get(i).value, types[i]);
            } else {
                values[i] = Array.newInstance(types[i].getComponentType(), 1);
                if ("B".equals(ps.get(i)[0])) Array.set(values[i], 0, convert(args.get(i).value, types[i].getComponentType()));
            }
        }
        TdSession caller = CALLER.get();
        CALLER.set(s);
        try {
            m.invoke(null, values);
        } catch (InvocationTargetException e) {
            SQLException x = Translator.err(7504, "in XSP " + db + "." + name + ": " + e.getCause());
            x.initCause(e.getCause());
            throw x;
        } catch (ReflectiveOperationException | IllegalArgumentException e) {
            throw Translator.err(7504, "in XSP " + db + "." + name + ": " + e);
        } finally {
            CALLER.set(caller);
        }
        for (int i = 0; i < types.length; i++) if (!"I".equals(ps.get(i)[0])) out(st, args, i, Array.get(values[i], 0));
    }

    /** The public static method of an external name class.method[(types)] in the jar, or null. */
    private static Method method(TdSession s, String db, String jar, String ext, int count) throws SQLException {
        int paren = ext.indexOf('(');
        String path = paren < 0 ? ext.trim() : ext.substring(0, paren).trim();
        List<String> types = new ArrayList<>();
        if (paren >= 0) for (String t : ext.substring(paren + 1, ext.indexOf(')')).split(",")) if (!t.trim().isEmpty()) types.add(t.trim());
        Class<?> c;
        try {
            c = Class.forName(path.substring(0, path.lastIndexOf('.')), true, loader(s, db, jar));
        } catch (ClassNotFoundException | RuntimeException | LinkageError e) {
            return null;
        }
        for (Method m : c.getMethods()) {
            if (!Modifier.isStatic(m.getModifiers()) || !m.getName().equals(path.substring(path.lastIndexOf('.') + 1))) continue;
            List<String> have = new ArrayList<>();
            for (Class<?> t : m.getParameterTypes()) have.add(t.getTypeName());
            if (paren < 0 ? have.size() == count : have.equals(types)) return m;
        }
        return null;
    }

    /** A value of a CALL argument as the Java type of the method's parameter. */
    private static Object convert(Object v, Class<?> type) throws SQLException {
        Class<?> t = MethodType.methodType(type).wrap().returnType();
        if (v == null || t.isInstance(v)) return v;
        String x = v.toString().trim();
        try {
            if (t == String.class) return x;
            if (t == BigDecimal.class) return new BigDecimal(x);
            if (Number.class.isAssignableFrom(t) && t != Double.class && t != Float.class) x = new BigDecimal(x).toBigInteger().toString();
            return t.getMethod("valueOf", String.class).invoke(null, x);
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw Translator.err(3532, "Conversion of '" + x + "' to " + type.getTypeName() + " failed.");
        }
    }
}
