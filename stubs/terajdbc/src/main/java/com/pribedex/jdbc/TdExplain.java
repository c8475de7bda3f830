/*
 * Stand-in for the Teradata JDBC driver and database: EXPLAIN, EXPLAIN IN XML, INSERT EXPLAIN into
 * a query capture database (QCD) and HELP STATISTICS on it. A plan is made from the plan H2 chooses
 * for the translated statement (the tables it reads and the indexes it uses) and the tables' row
 * counts, written as numbered lock, retrieve, join and final steps; statistics are computed from
 * the table's data.
 */
package com.pribedex.jdbc;

import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.h2.tools.SimpleResultSet;

import com.pribedex.jdbc.Translator.Tok;

final class TdExplain {

    private static final Pattern TABLE = Pattern.compile("(?:FROM|JOIN|INTO|UPDATE)\\s+\"([^\"]+)\"\\.\"([^\"]+)\"");
    private static final Pattern INDEX = Pattern.compile("/\\*\\s*\"?([^.\"]+)\"?\\.\"?([^:\"*]+?)\"?(?::\\s*([^*]*))?\\s*\\*/");

    /** One step of a plan; par is its number in a group of parallel steps (0 for a serial step). */
    static final class Step {
        int num;
        int par;
        String kind;
        String attrType;
        String attrValue;
        String text;
        char amp = 'A';
        char lock = ' ';
        double rows;
        double cost;
        String relation1;
        double relation1Rows;
        char relation1Kind = 'P';
        String relation2;
        double relation2Rows;
        String target;
    }

    /** The tables a statement reads or writes, with the index H2 uses for each. */
    private static final class Access {
        String db;
        String table;
        String index;
        String condition;
        double rows;
        boolean outer;
    }

    private TdExplain() {
    }

    static List<Object> explain(TdSession s, String stmt, List<Tok> w, List<Object> params) throws SQLException {
        boolean xml = w.size() > 2 && w.get(1).is("IN") && w.get(2).is("XML");
        String sql = after(stmt, xml ? 3 : 1);
        List<Step> steps = plan(s, Translator.bind(sql, params));
        List<Object> out = new ArrayList<>();
        SimpleResultSet rs = TdCommands.table("Explanation", Types.VARCHAR);
        if (xml) {
            rs.addRow(xml(sql, steps));
        } else {
            rs.addRow("");
            for (Step st : steps) {
                if (st.par == 1) rs.addRow(String.format(Locale.ROOT, "%3d) We execute the following steps in parallel.", st.num));
                for (String line : st.text.split("\n")) rs.addRow((line.startsWith("->") ? "  " : st.num == 0 ? "" : "") + line);
            }
        }
        out.add(rs);
        return out;
    }

    /** The text of a statement after its first n significant tokens. */
    private static String after(String stmt, int n) {
        List<Tok> t = Translator.lex(stmt);
        int seen = 0;
        for (int i = 0; i < t.size(); i++) {
            if (t.get(i).type == Translator.WS || t.get(i).type == Translator.COMMENT) continue;
            if (seen++ == n) return Translator.join(t.subList(i, t.size())).trim();
        }
        return "";
    }

    static List<Step> plan(TdSession s, String sql) throws SQLException {
        List<Step> steps = new ArrayList<>();
        List<Tok> w = Translator.words(sql);
        List<String> statements = new ArrayList<>();
        if (!w.isEmpty() && (w.get(0).is("EXEC") || w.get(0).is("EXECUTE"))) statements.addAll(TdObjects.macroStatements(s, sql));
        else statements.addAll(Translator.split(sql));
        int[] spool = { 0 };
        for (int k = 0; k < statements.size(); k++) statementPlan(s, statements.get(k), k + 1, steps, spool);
        double total = 0;
        for (Step st : steps) total += st.cost;
        Step fin = new Step();
        fin.kind = "ED";
        fin.text = "Finally, we send out an END TRANSACTION step to all AMPs involved in processing the request.";
        steps.add(fin);
        Step last = steps.get(steps.size() - 2 >= 0 ? steps.size() - 2 : 0);
        fin.text += "\n-> " + (last.target != null && last.target.startsWith("Spool")
                ? "The contents of " + last.target + " are sent back to the user as the result of statement " + statements.size() + "."
                : "No rows are returned to the user as the result of statement " + statements.size() + ".")
                + "  The total estimated time is " + String.format(Locale.ROOT, "%.2f", total) + " seconds.";
        int num = 0;
        for (Step st : steps) {
            if (st.par <= 1) num++;
            st.num = num;
            st.text = String.format(Locale.ROOT, st.par > 0 ? "%8d) " : "%3d) ", st.par > 0 ? st.par : num) + st.text;
        }
        return steps;
    }

    private static void statementPlan(TdSession s, String stmt, int no, List<Step> steps, int[] spool) throws SQLException {
        List<Tok> w = Translator.words(stmt);
        String verb = w.isEmpty() ? "" : w.get(0).text.toUpperCase(Locale.ROOT);
        String h2 = Translator.toH2(stmt, TdHost.schemas(s.h2));
        List<Access> tables = new ArrayList<>();
        String plan;
        try (Statement st = s.h2.createStatement(); ResultSet rs = st.executeQuery("EXPLAIN " + h2)) {
            rs.next();
            plan = rs.getString(1);
        } catch (SQLException e) {
            if (verb.equals("SELECT") || verb.equals("SEL") || verb.equals("INSERT") || verb.equals("UPDATE")
                    || verb.equals("DELETE") || verb.equals("INS") || verb.equals("UPD") || verb.equals("DEL")) {
                throw Translator.map(e);
            }
            Step d = new Step();
            d.kind = "DD";
            d.text = "We execute the following steps in parallel: the request \"" + verb + "\" changes the data dictionary,"
                    + " and each AMP updates its copy of the dictionary rows.";
            d.cost = 0.01;
            steps.add(d);
            return;
        }
        Matcher m = TABLE.matcher(plan);
        while (m.find()) {
            Access a = new Access();
            a.db = m.group(1);
            a.table = m.group(2);
            a.outer = plan.startsWith("LEFT OUTER ", m.start() - 11);
            if (a.db.equals("INFORMATION_SCHEMA")) continue;
            int end = plan.indexOf('\n', m.end());
            String rest = end < 0 ? "" : plan.substring(end, Math.min(plan.length(), end + 300));
            Matcher ix = INDEX.matcher(rest);
            if (ix.find() && ix.start() < 5 && !ix.group(2).endsWith("tableScan")) {
                a.index = ix.group(2);
                a.condition = ix.group(3);
            }
            Object n = s.one("SELECT ROW_COUNT_ESTIMATE FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ?",
                    a.db, a.table);
            a.rows = n == null ? 0 : ((Number) n).doubleValue();
            boolean dup = false;
            for (Access b : tables) dup |= b.db.equals(a.db) && b.table.equals(a.table);
            if (!dup) tables.add(a);
        }
        boolean write = verb.startsWith("INS") || verb.startsWith("UPD") || verb.startsWith("DEL") || verb.equals("MERGE");
        for (int i = 0; i < tables.size(); i++) {
            Access a = tables.get(i);
            Step l = new Step();
            l.kind = "LK";
            l.lock = write && i == 0 ? 'W' : 'R';
            l.text = (steps.isEmpty() ? "First, we lock " : "Next, we lock ") + a.db + "." + a.table + " for "
                    + (l.lock == 'W' ? "write" : "read") + ".";
            l.relation1 = a.db + "." + a.table;
            l.relation1Rows = a.rows;
            l.cost = 0;
            steps.add(l);
        }
        List<String> spools = new ArrayList<>();
        List<Double> spoolRows = new ArrayList<>();
        int first = write && !verb.startsWith("INS") ? 0 : -1;
        for (int i = 0; i < tables.size(); i++) {
            Access a = tables.get(i);
            if (i == first && tables.size() == 1) break;
            Step r = new Step();
            r.kind = "SR";
            String sp = "Spool " + (++spool[0]);
            boolean single = a.index != null && a.index.startsWith("PRIMARY_KEY") && a.condition != null && a.condition.contains("=")
                    && !a.condition.contains(">") && !a.condition.contains("<");
            r.amp = single ? 'O' : 'A';
            r.rows = single ? 1 : Math.max(1, a.rows);
            // The step cost here is a fixed linear formula of the row estimate (for 1000 rows,
            // 0.01 + 1000 × 0.00002 = 0.03 seconds). Teradata's optimizer instead costs a step
            // from the system configuration and the access path it chose.
            r.cost = 0.01 + r.rows * 0.00002;
            r.relation1 = a.db + "." + a.table;
            r.relation1Rows = a.rows;
            r.target = sp;
            // Every retrieve step here reports high confidence. Teradata derives its confidence
            // level from whether statistics exist on the columns involved.
            r.text = "We do " + (single ? "a single-AMP" : "an all-AMPs") + " RETRIEVE step from " + a.db + "." + a.table
                    + (single ? " by way of the unique primary index" : a.index != null ? " by way of index \"" + a.index + "\""
                    : " by way of an all-rows scan") + (a.condition != null ? " with a condition of (" + a.condition.trim() + ")"
                    : " with no residual conditions") + " into " + sp + ", which is built locally on the AMPs.  The size of "
                    + sp + " is estimated with high confidence to be " + (long) r.rows + " row" + (r.rows == 1 ? "" : "s")
                    + ".  The estimated time for this step is " + String.format(Locale.ROOT, "%.2f", r.cost) + " seconds.";
            steps.add(r);
            spools.add(sp);
            spoolRows.add(r.rows);
        }
        for (int k = 0; spools.size() > 1 && k < spools.size(); k++) steps.get(steps.size() - spools.size() + k).par = k + 1;
        for (int k = 1; spools.size() > 1; k++) {
            Step j = new Step();
            j.kind = "MJ";
            j.attrType = "JoinType";
            j.attrValue = tables.get(k).outer ? "L" : "I";
            String sp = "Spool " + (++spool[0]);
            j.relation1 = spools.get(0);
            j.relation1Kind = 'S';
            j.relation1Rows = spoolRows.get(0);
            j.relation2 = spools.get(1);
            j.relation2Rows = spoolRows.get(1);
            j.rows = Math.max(spoolRows.get(0), spoolRows.get(1));
            j.cost = 0.02 + (spoolRows.get(0) + spoolRows.get(1)) * 0.00003;
            j.target = sp;
            // Each join is reported as a merge join here, while Teradata's optimizer chooses among
            // merge, hash, product and nested joins.
            j.text = "We do an all-AMPs JOIN step from " + spools.get(0) + " (Last Use) by way of an all-rows scan, which is"
                    + " joined to " + spools.get(1) + " (Last Use) by way of an all-rows scan.  " + spools.get(0) + " and "
                    + spools.get(1) + " are " + (tables.get(k).outer ? "left outer " : "") + "joined using a merge join."
                    + "  The result goes into " + sp + ", which is built locally on the AMPs.  The size of " + sp
                    + " is estimated with low confidence to be " + (long) j.rows
                    + " rows.  The estimated time for this step is " + String.format(Locale.ROOT, "%.2f", j.cost) + " seconds.";
            steps.add(j);
            spools.remove(0);
            spools.set(0, sp);
            spoolRows.remove(0);
            spoolRows.set(0, j.rows);
        }
        if (write && !tables.isEmpty()) {
            Access a = tables.get(0);
            Step d = new Step();
            d.kind = verb.startsWith("INS") ? "IN" : verb.startsWith("UPD") ? "UP" : "DE";
            d.lock = 'W';
            d.relation1 = spools.isEmpty() ? a.db + "." + a.table : spools.get(0);
            d.relation1Kind = spools.isEmpty() ? 'P' : 'S';
            d.relation1Rows = spools.isEmpty() ? a.rows : spoolRows.get(0);
            d.rows = d.relation1Rows;
            d.cost = 0.02 + d.rows * 0.00005;
            d.target = a.db + "." + a.table;
            String op = d.kind.equals("IN") ? "MERGE into" : d.kind.equals("UP") ? "UPDATE to" : "DELETE from";
            d.text = "We do an all-AMPs " + op + " " + a.db + "." + a.table + " from " + d.relation1
                    + ".  The size is estimated with high confidence to be " + (long) d.rows + " rows.  The estimated time"
                    + " for this step is " + String.format(Locale.ROOT, "%.2f", d.cost) + " seconds.";
            steps.add(d);
        } else if (tables.isEmpty()) {
            Step d = new Step();
            d.kind = "SR";
            d.amp = 'O';
            d.rows = 1;
            d.cost = 0.01;
            d.target = "Spool " + (++spool[0]);
            d.text = "We do a single-AMP RETRIEVE step of the values of statement " + no + " into " + d.target + ".";
            steps.add(d);
        }
    }

    private static String xml(String sql, List<Step> steps) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")
                .append("<QryPlanXML><Query><RequestText>").append(esc(sql)).append("</RequestText><Plan>");
        for (Step st : steps) {
            sb.append("<PlanStep StepNum=\"").append(st.num).append("\" StepKind=\"").append(st.kind).append("\" AMPUsage=\"")
                    .append(st.amp).append("\" EstRowCount=\"").append((long) st.rows).append("\" EstCost=\"")
                    .append(String.format(Locale.ROOT, "%.5f", st.cost)).append("\">");
            if (st.relation1 != null) sb.append("<SourceRelation Name=\"").append(esc(st.relation1)).append("\"/>");
            if (st.relation2 != null) sb.append("<SourceRelation Name=\"").append(esc(st.relation2)).append("\"/>");
            if (st.target != null) sb.append("<TargetRelation Name=\"").append(esc(st.target)).append("\"/>");
            sb.append("<StepText>").append(esc(st.text.trim())).append("</StepText></PlanStep>");
        }
        return sb.append("</Plan></Query></QryPlanXML>").toString();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---------------------------------------------------------------- QCD

    static Object insertExplain(TdSession s, String stmt, List<Tok> w, List<Object> params) throws SQLException {
        int i = 2;
        boolean stats = false;
        int sample = 100;
        if (w.get(i).is("WITH")) {
            stats = !w.get(i + 1).is("NO");
            while (!w.get(i).is("INTO")) {
                if (w.get(i).is("SAMPLE") && w.get(i + 1).type == Translator.NUM) sample = (int) Double.parseDouble(w.get(i + 1).text);
                i++;
            }
        }
        String qcd = s.requireDb(w.get(i + 1).name());
        i += 2;
        String name = null;
        if (w.get(i).is("AS")) {
            name = w.get(i + 1).name();
            i += 2;
        }
        while (w.get(i).is("LIMIT") || w.get(i).is("SQL") || w.get(i).type == Translator.NUM || w.get(i).is("FOR")
                || w.get(i).is("CHECK") || w.get(i).is("OVERRIDE")) {
            i++;
        }
        if (s.tableName(qcd, "Query") == null || s.tableName(qcd, "QuerySteps") == null) {
            throw Translator.err(3807, "Object '" + qcd + ".Query' does not exist.");
        }
        String sql = Translator.bind(after(stmt, i), params);
        List<Step> steps = plan(s, sql);
        String q = Translator.quote(qcd) + ".";
        int id = ((Number) s.one("SELECT COALESCE(MAX(QueryID), 0) + 1 FROM " + q + "\"Query\"")).intValue();
        Timestamp now = new Timestamp(System.currentTimeMillis());
        s.update("INSERT INTO " + q + "\"Query\"(QueryID, QueryName, QueryText, UserName, DefaultDatabase, QueryTime)"
                + " VALUES (?, ?, ?, ?, ?, ?)", id, name, sql, s.user, s.defaultDb, now);
        Map<String, Integer> relations = new LinkedHashMap<>();
        for (Step st : steps) {
            Integer r1 = relation(s, q, id, relations, st.relation1, st.relation1Kind, st.relation1Rows);
            Integer r2 = relation(s, q, id, relations, st.relation2, 'S', st.relation2Rows);
            Integer tr = relation(s, q, id, relations, st.target, st.target != null && st.target.startsWith("Spool") ? 'S' : 'P', st.rows);
            s.update("INSERT INTO " + q + "\"QuerySteps\"(QueryID, StepNum, ParallelStepNum, StepText, StepKind, ParallelKind,"
                    + " AMPUsage, Cost, EstRowCount, StepAttributeType, StepAttributeValue, LockType, SourceRelation1,"
                    + " SourceRelation2, TargetRelation) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", id, st.num, st.par,
                    st.text.trim(), st.kind, st.par > 0 ? "P" : "S", String.valueOf(st.amp), st.cost * 1000, st.rows,
                    st.attrType, st.attrValue, st.lock == ' ' ? null : String.valueOf(st.lock), r1, r2, tr);
        }
        if (stats) {
            for (String rel : relations.keySet()) {
                if (rel.startsWith("Spool")) continue;
                String db = rel.substring(0, rel.indexOf('.'));
                String table = rel.substring(rel.indexOf('.') + 1);
                for (Tok x : Translator.words(sql)) {
                    String col = x.isName() ? s.tableColumn(db, table, x.name()) : null;
                    if (col == null || s.one("SELECT 1 FROM " + q + "\"TableStatistics\" WHERE QueryId = ? AND DatabaseName = ?"
                            + " AND TableName = ? AND ColumnName = ?", id, db, table, col) != null) continue;
                    s.update("INSERT INTO " + q + "\"TableStatistics\"(QueryId, DatabaseName, TableName, ColumnName,"
                            + " SamplePercent, CollectedTime) VALUES (?, ?, ?, ?, ?, ?)", id, db, table, col, sample, now);
                }
            }
        }
        return 1;
    }

    private static Integer relation(TdSession s, String q, int id, Map<String, Integer> keys, String name, char kind,
            double rows) throws SQLException {
        if (name == null) return null;
        Integer key = keys.get(name);
        if (key != null) return key;
        key = id * 1000 + keys.size() + 1;
        keys.put(name, key);
        s.update("INSERT INTO " + q + "\"Relation\"(RelationKey, QueryID, Name, RelationKind, Cardinality, SortInfo, SortKind,"
                + " SortKey, Confidence) VALUES (?, ?, ?, ?, ?, 'F', NULL, NULL, ?)", key, id, name, String.valueOf(kind), rows,
                kind == 'S' ? "L" : "H");
        return key;
    }

    /** HELP STATISTICS db.t COLUMN c [FROM qcd FOR QUERY n]: the column's demographics from its data. */
    static java.sql.ResultSet helpStatistics(TdSession s, List<Tok> w) throws SQLException {
        Object[] q = s.qualify(w, 2);
        String db = (String) q[0];
        String table = s.tableName(db, (String) q[1]);
        if (table == null) throw Translator.err(3807, "Object '" + db + "." + q[1] + "' does not exist.");
        int i = (Integer) q[2];
        String column = null;
        int sample = 100;
        for (; i < w.size(); i++) {
            if (w.get(i).is("COLUMN")) {
                int c = w.get(i + 1).text.equals("(") ? i + 2 : i + 1;
                column = s.tableColumn(db, table, w.get(c).name());
                if (column == null) throw Translator.err(5628, "Column " + w.get(c).name() + " not found in " + db + "." + table + ".");
            }
            if (w.get(i).is("FROM") && i + 1 < w.size()) {
                String qcd = s.requireDb(w.get(i + 1).name());
                int qi = i + 2;
                while (qi < w.size() && w.get(qi).type != Translator.NUM) qi++;
                if (qi < w.size() && column != null) {
                    Object p = s.one("SELECT SamplePercent FROM " + Translator.quote(qcd) + ".\"TableStatistics\" WHERE QueryId = ?"
                            + " AND DatabaseName = ? AND TableName = ? AND ColumnName = ?", Integer.valueOf(w.get(qi).text), db,
                            table, column);
                    if (p == null) throw Translator.err(3624, "There are no statistics defined for the table.");
                    sample = ((Number) p).intValue();
                }
            }
        }
        if (column == null) throw Translator.err(3624, "There are no statistics defined for the table.");
        String from = Translator.quote(db) + "." + Translator.quote(table);
        String col = Translator.quote(column);
        // Demographics here are computed from the table's current data on each call, so a column
        // on which no statistics were ever collected still answers. Teradata reports only
        // statistics gathered by COLLECT STATISTICS and otherwise fails with 3624.
        Object[] sum = s.rows("SELECT COUNT(*), COUNT(*) - COUNT(" + col + "), COUNT(DISTINCT " + col + ") FROM " + from).get(0);
        List<Object[]> values = s.rows("SELECT " + col + ", COUNT(*) FROM " + from + " WHERE " + col + " IS NOT NULL GROUP BY "
                + col + " ORDER BY " + col);
        String type = (String) s.one("SELECT DATA_TYPE FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA = ? AND TABLE_NAME = ?"
                + " AND COLUMN_NAME = ?", db, table, column);
        boolean numeric = type.matches("INTEGER|SMALLINT|TINYINT|BIGINT|NUMERIC|DECIMAL|DOUBLE PRECISION|REAL|FLOAT|DECFLOAT");
        SimpleResultSet rs = TdCommands.table("Date", Types.VARCHAR, "Time", Types.VARCHAR, "Number of Rows", Types.DOUBLE,
                "Number of Nulls", Types.DOUBLE, "Number of All Nulls", Types.DOUBLE, "Number of AMPs", Types.DOUBLE,
                "Average AMP RPV", Types.DOUBLE, "Sampled", Types.INTEGER, "Sampled Percent", Types.INTEGER, "Version",
                Types.INTEGER, "Number of Intervals", Types.INTEGER, "Number of Uniques", Types.DOUBLE, "Numeric", Types.VARCHAR,
                "Interval", Types.INTEGER, "Min Value", numeric ? Types.DOUBLE : Types.VARBINARY, "Max Value",
                numeric ? Types.DOUBLE : Types.VARBINARY, "Mode Value", numeric ? Types.DOUBLE : Types.VARBINARY,
                "Mode Frequency", Types.DOUBLE, "Non-Modal Values", Types.DOUBLE, "Non-Modal Rows", Types.DOUBLE);
        int intervals = Math.min(values.size(), 10);
        // The date and time shown are the moment of this call, whereas Teradata shows when the
        // statistics were collected.
        String now = new SimpleDateFormat("yy/MM/dd HH:mm:ss", Locale.ROOT).format(new Date());
        Object[] mode = mode(values, 0, values.size());
        double rows = ((Number) sum[0]).doubleValue();
        // The number of AMPs is fixed at 2 in this stub, and the AMP figure beside it is rows
        // divided by that 2. Teradata reports the count of AMPs the system actually has.
        rs.addRow(now.substring(0, 8), now.substring(9), rows, ((Number) sum[1]).doubleValue(),
                ((Number) sum[1]).doubleValue(), 2d, rows / 2, sample < 100 ? 1 : 0, sample, 5, intervals,
                ((Number) sum[2]).doubleValue(), numeric ? "Y" : "N", 0, value(values.isEmpty() ? null : values.get(0)[0], numeric),
                value(values.isEmpty() ? null : values.get(values.size() - 1)[0], numeric), value(mode[0], numeric),
                ((Number) mode[1]).doubleValue(), Math.max(0, values.size() - 1d), rows - ((Number) sum[1]).doubleValue()
                        - ((Number) mode[1]).doubleValue());
        double per = rows / Math.max(1, intervals);
        int start = 0;
        for (int k = 1; k <= intervals; k++) {
            int end = start;
            double count = 0;
            while (end < values.size() && (count < per || end == start) && (values.size() - end > intervals - k || end == start)) {
                count += ((Number) values.get(end)[1]).doubleValue();
                end++;
            }
            if (k == intervals) {
                while (end < values.size()) count += ((Number) values.get(end++)[1]).doubleValue();
            }
            Object[] m = mode(values, start, end);
            rs.addRow(now.substring(0, 8), now.substring(9), rows, ((Number) sum[1]).doubleValue(),
                    ((Number) sum[1]).doubleValue(), 2d, rows / 2, sample < 100 ? 1 : 0, sample, 5, intervals,
                    ((Number) sum[2]).doubleValue(), numeric ? "Y" : "N", k, value(values.get(start)[0], numeric),
                    value(values.get(end - 1)[0], numeric), value(m[0], numeric), ((Number) m[1]).doubleValue(),
                    end - start - 1d, count - ((Number) m[1]).doubleValue());
            start = end;
        }
        return rs;
    }

    private static Object[] mode(List<Object[]> values, int from, int to) {
        Object[] best = { null, 0L };
        for (int i = from; i < to; i++) {
            if (((Number) values.get(i)[1]).longValue() > ((Number) best[1]).longValue()) best = values.get(i);
        }
        return best;
    }

    private static Object value(Object v, boolean numeric) {
        if (v == null) return null;
        if (numeric) return ((Number) v).doubleValue();
        return v.toString().getBytes(StandardCharsets.UTF_8);
    }
}
