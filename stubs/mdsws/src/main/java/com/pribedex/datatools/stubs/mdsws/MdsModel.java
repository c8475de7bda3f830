/*
 * Stand-in for the metadata web service: the object graph it serves, read from the stand-in database's
 * DBC dictionary views on every call.
 */
package com.pribedex.datatools.stubs.mdsws;

import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * One DatabaseSystem holding the databases; each database holds its tables, views, macros, procedures,
 * triggers, join and hash indexes, functions and types; a table holds columns, indexes (with their columns),
 * references (with their columns), checks and, as references, its triggers; a view holds view columns; macros
 * and procedures hold parameters. Views, macros, procedures, triggers, join/hash indexes, functions and types
 * reference the objects and columns named in their stored text; a reference refers to its parent table.
 * <p>
 * Ids are the dictionary names: each object's id property (DatabaseId, TableId, ViewId, MacroID, ProcedureId,
 * TriggerId, JoinIndexID, HashIndexID, FunctionId, TypeId) holds the UTF-8 bytes of its name, children carry
 * their ancestors' ids, and ColumnId, ParameterId, IndexNumber, ColumnPosition and ReferenceId are numbers.
 */
final class MdsModel
{
	/** An object of the service. */
	static final class Node
	{
		final String id;
		final String type;
		final String name;
		final Map<String, String> props = new LinkedHashMap<>();
		Node parent;
		final Set<Node> children = new LinkedHashSet<>();
		final Set<Node> refs = new LinkedHashSet<>();
		final Set<Node> referrers = new LinkedHashSet<>();
		String text;

		Node(String type, String name, Node parent, String idPart)
		{
			this.type = type;
			this.name = name == null ? "" : name;
			this.parent = parent;
			this.id = (parent == null || parent.parent == null ? type : type + parent.id.substring(parent.id.indexOf('/')))
					+ '/' + idPart.replace("%", "%25").replace("/", "%2F");
			if (parent != null)
			{
				parent.children.add(this);
				props.putAll(parent.props);
			}
		}

		Node bin(String prop, String value)
		{
			StringBuilder sb = new StringBuilder("B:");
			for (byte b : value.getBytes(StandardCharsets.UTF_8))
				sb.append(String.format("%02X", b));
			props.put(prop, sb.toString());
			return this;
		}

		Node num(String prop, long value)
		{
			props.put(prop, "N:" + value);
			return this;
		}

		Node str(String prop, String value)
		{
			if (value != null)
				props.put(prop, "S:" + value);
			return this;
		}

		Set<Node> referenced()
		{
			Set<Node> s = new LinkedHashSet<>(children);
			s.addAll(refs);
			return s;
		}

		Set<Node> referencing()
		{
			Set<Node> s = new LinkedHashSet<>();
			if (parent != null)
				s.add(parent);
			s.addAll(referrers);
			return s;
		}

		void write(StringBuilder sb)
		{
			sb.append("O\t").append(escape(id)).append('\t').append(type).append('\t').append(escape(name)).append('\n');
			for (Map.Entry<String, String> p : props.entrySet())
			{
				String v = p.getValue();
				sb.append("P\t").append(escape(p.getKey())).append('\t').append(v.charAt(0)).append('\t')
						.append(escape(v.substring(2))).append('\n');
			}
		}
	}

	private final Node system;
	private final Map<String, Node> byId = new HashMap<>();
	private final Map<String, Node> databases = new HashMap<>();
	/** upper database name + '.' + upper object name: the objects stored text may name */
	private final Map<String, Node> named = new HashMap<>();

	MdsModel(Connection con, String systemName) throws SQLException
	{
		system = new Node("DatabaseSystem", systemName, null, systemName);
		add(system);
		try (Statement st = con.createStatement())
		{
			readDatabases(st);
			readObjects(st);
			readColumns(st);
			readIndexes(st);
			readReferences(st);
			readChecks(st);
			readTriggers(st);
		}
		for (Node n : new ArrayList<>(byId.values()))
			if (n.text != null)
				findReferences(n);
		for (Node n : byId.values())
			for (Node r : n.refs)
				r.referrers.add(n);
	}

	Node node(String id) throws MdsServer.Failure
	{
		Node n = id == null ? null : byId.get(id);
		if (n == null)
			throw new MdsServer.Failure(404, "UNINDEXED_OBJECT", "No object " + id);
		return n;
	}

	/** Objects of a type whose name is LIKE the pattern (ignoring case) and that agree with the filter. */
	List<Node> find(String type, String pattern, Set<String> filter)
	{
		Pattern like = pattern == null ? null : likePattern(pattern);
		List<Node> result = new ArrayList<>();
		for (Node n : byId.values())
		{
			if (!n.type.equals(type) || like != null && !like.matcher(n.name).matches())
				continue;
			boolean agrees = true;
			for (String f : filter)
			{
				int colon = f.indexOf(':');
				String have = n.props.get(f.substring(0, Math.max(colon, 0)));
				if (have != null && !have.equalsIgnoreCase(f.substring(colon + 1)))
					agrees = false;
			}
			if (agrees)
				result.add(n);
		}
		result.sort((a, b) -> a.id.compareTo(b.id));
		return result;
	}

	private static Pattern likePattern(String pattern)
	{
		StringBuilder re = new StringBuilder();
		for (char c : pattern.toCharArray())
			re.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
		return Pattern.compile(re.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	}

	private Node add(Node n)
	{
		byId.put(n.id, n);
		return n;
	}

	private static String key(String db, String name)
	{
		return db.toUpperCase(Locale.ROOT) + '.' + name.toUpperCase(Locale.ROOT);
	}

	private Node object(String db, String name)
	{
		return db == null || name == null ? null : named.get(key(db.trim(), name.trim()));
	}

	private void readDatabases(Statement st) throws SQLException
	{
		Map<String, String> owners = new LinkedHashMap<>();
		try (ResultSet rs = st.executeQuery("SELECT DatabaseName, OwnerName FROM DBC.Databases"))
		{
			while (rs.next())
			{
				String db = rs.getString(1).trim();
				Node n = add(new Node("Database", db, system, db).bin("DatabaseId", db));
				databases.put(db.toUpperCase(Locale.ROOT), n);
				owners.put(db, rs.getString(2));
			}
		}
		for (Map.Entry<String, String> e : owners.entrySet())
		{
			Node owner = e.getValue() == null ? null : databases.get(e.getValue().trim().toUpperCase(Locale.ROOT));
			Node owned = databases.get(e.getKey().toUpperCase(Locale.ROOT));
			if (owner != null && owner != owned)
				owner.refs.add(owned);
		}
	}

	private void readObjects(Statement st) throws SQLException
	{
		try (ResultSet rs = st.executeQuery("SELECT DatabaseName, TableName, TableKind, RequestText FROM DBC.Tables"))
		{
			while (rs.next())
			{
				Node db = databases.get(rs.getString(1).trim().toUpperCase(Locale.ROOT));
				String name = rs.getString(2).trim();
				String[] kind = kind(rs.getString(3));
				if (db == null || kind == null)
					continue;
				Node n = add(new Node(kind[0], name, db, name).bin(kind[1], name));
				named.put(key(db.name, name), n);
				if (!kind[0].equals("Table"))
					n.text = rs.getString(4);
			}
		}
	}

	/** MDS type and id property of a DBC.Tables TableKind, or null for kinds not served */
	private static String[] kind(String tableKind)
	{
		switch (tableKind == null ? "" : tableKind.trim())
		{
		case "T":
		case "O":
			return new String[] { "Table", "TableId" };
		case "V":
			return new String[] { "View", "ViewId" };
		case "M":
			return new String[] { "Macro", "MacroID" };
		case "P":
		case "E":
			return new String[] { "StoredProcedure", "ProcedureId" };
		case "I":
			return new String[] { "JoinIndex", "JoinIndexID" };
		case "N":
			return new String[] { "HashIndex", "HashIndexID" };
		case "F":
			return new String[] { "Function", "FunctionId" };
		case "U":
			return new String[] { "Type", "TypeId" };
		default:
			return null;
		}
	}

	private void readColumns(Statement st) throws SQLException
	{
		try (ResultSet rs = st.executeQuery("SELECT DatabaseName, TableName, ColumnName, ColumnId FROM DBC.Columns"))
		{
			while (rs.next())
			{
				Node owner = object(rs.getString(1), rs.getString(2));
				if (owner == null)
					continue;
				String type;
				String idProp;
				switch (owner.type)
				{
				case "Table":
					type = "Column";
					idProp = "ColumnId";
					break;
				case "View":
					type = "ViewColumn";
					idProp = "ColumnId";
					break;
				case "Macro":
					type = "MacroParameter";
					idProp = "ParameterId";
					break;
				case "StoredProcedure":
					type = "SPParameter";
					idProp = "ParameterId";
					break;
				default:
					continue;
				}
				String name = rs.getString(3).trim();
				add(new Node(type, name, owner, name).num(idProp, rs.getInt(4)));
			}
		}
	}

	private void readIndexes(Statement st) throws SQLException
	{
		try (ResultSet rs = st.executeQuery(
				"SELECT DatabaseName, TableName, IndexNumber, IndexType, IndexName, ColumnName, ColumnPosition FROM DBC.Indices"))
		{
			while (rs.next())
			{
				Node table = object(rs.getString(1), rs.getString(2));
				String indexType = trim(rs.getString(4));
				// J and N rows list the columns a join or hash index takes from the table: its text names them
				if (table == null || !table.type.equals("Table") || "J".equals(indexType) || "N".equals(indexType))
					continue;
				int number = rs.getInt(3);
				Node index = byId.get("Index" + table.id.substring(table.id.indexOf('/')) + '/' + number);
				if (index == null)
				{
					String name = rs.getString(5);
					index = add(new Node("Index", name == null ? "" : name.trim(), table, String.valueOf(number))
							.num("IndexNumber", number).str("IndexType", indexType));
				}
				String column = rs.getString(6).trim();
				add(new Node("IndexColumn", column, index, column).num("ColumnPosition", rs.getInt(7)));
			}
		}
	}

	private void readReferences(Statement st) throws SQLException
	{
		try (ResultSet rs = st.executeQuery("SELECT ChildDB, ChildTable, IndexID, IndexName, ChildKeyColumn, "
				+ "ParentDB, ParentTable, ParentKeyColumn FROM DBC.All_RI_Children"))
		{
			while (rs.next())
			{
				Node table = object(rs.getString(1), rs.getString(2));
				if (table == null)
					continue;
				int number = rs.getInt(3);
				Node ref = byId.get("Reference" + table.id.substring(table.id.indexOf('/')) + '/' + number);
				if (ref == null)
				{
					String name = rs.getString(4);
					ref = add(new Node("Reference", name == null ? "" : name.trim(), table, String.valueOf(number))
							.num("ReferenceId", number).num("IndexNumber", number));
					Node parentTable = object(rs.getString(6), rs.getString(7));
					if (parentTable != null)
						ref.refs.add(parentTable);
				}
				String column = rs.getString(5).trim();
				add(new Node("ReferenceColumn", column, ref, column).str("ForeignKeyColName", column));
			}
		}
	}

	private void readChecks(Statement st) throws SQLException
	{
		try (ResultSet rs = st.executeQuery(
				"SELECT DatabaseName, TableName, ConstraintName, ConstraintText FROM DBC.Table_LevelConstraints"))
		{
			int n = 0;
			while (rs.next())
			{
				Node table = object(rs.getString(1), rs.getString(2));
				if (table == null)
					continue;
				String name = rs.getString(3);
				add(new Node("Check", name == null ? "" : name.trim(), table, name == null ? "#" + ++n : name.trim())
						.str("CheckBool", trim(rs.getString(4))));
			}
		}
	}

	private void readTriggers(Statement st) throws SQLException
	{
		try (ResultSet rs = st.executeQuery(
				"SELECT DatabaseName, TriggerName, SubjectTableDataBaseName, TableName, RequestText FROM DBC.Triggers"))
		{
			while (rs.next())
			{
				Node db = databases.get(rs.getString(1).trim().toUpperCase(Locale.ROOT));
				if (db == null)
					continue;
				String name = rs.getString(2).trim();
				Node trigger = add(new Node("Trigger", name, db, name).bin("TriggerId", name));
				trigger.text = rs.getString(5);
				Node table = object(rs.getString(3), rs.getString(4));
				if (table != null)
					table.refs.add(trigger);
			}
		}
	}

	private static String trim(String s)
	{
		return s == null ? null : s.trim();
	}

	/**
	 * Adds the objects the node's stored text names (db.name or a name of the node's own database) and the
	 * columns of those objects it names.
	 */
	private void findReferences(Node n)
	{
		Node ownDb = n.parent;
		List<List<String>> names = names(n.text);
		Set<Node> objects = new LinkedHashSet<>();
		for (List<String> parts : names)
		{
			Node o = parts.size() > 1 ? object(parts.get(0), parts.get(1)) : null;
			if (o == null)
				o = object(ownDb.name, parts.get(0));
			if (o != null && o != n)
				objects.add(o);
		}
		n.refs.addAll(objects);
		for (Node o : objects)
			for (List<String> parts : names)
				for (String part : parts)
					for (Node c : o.children)
						if ((c.type.equals("Column") || c.type.equals("ViewColumn")) && c.name.equalsIgnoreCase(part))
							n.refs.add(c);
	}

	/** The dotted names in SQL text, skipping string literals and comments. */
	private static List<List<String>> names(String sql)
	{
		List<List<String>> result = new ArrayList<>();
		if (sql == null)
			return result;
		List<String> current = null;
		int i = 0;
		int len = sql.length();
		while (i < len)
		{
			char c = sql.charAt(i);
			if (c == '\'')
			{
				i = sql.indexOf('\'', i + 1);
				i = i < 0 ? len : i + 1;
				current = null;
			}
			else if (c == '-' && sql.startsWith("--", i))
			{
				i = sql.indexOf('\n', i);
				i = i < 0 ? len : i;
			}
			else if (c == '/' && sql.startsWith("/*", i))
			{
				i = sql.indexOf("*/", i + 2);
				i = i < 0 ? len : i + 2;
			}
			else if (c == '"' || Character.isLetter(c) || c == '_' || c == '$' || c == '#')
			{
				String part;
				if (c == '"')
				{
					int end = sql.indexOf('"', i + 1);
					end = end < 0 ? len : end;
					part = sql.substring(i + 1, end);
					i = Math.min(len, end + 1);
				}
				else
				{
					int start = i;
					while (i < len && (Character.isLetterOrDigit(sql.charAt(i)) || "_$#".indexOf(sql.charAt(i)) >= 0))
						i++;
					part = sql.substring(start, i);
				}
				if (current == null)
				{
					current = new ArrayList<>();
					result.add(current);
				}
				current.add(part);
				if (i < len && sql.charAt(i) == '.')
					i++;
				else
					current = null;
			}
			else
			{
				i++;
				current = null;
			}
		}
		return result;
	}

	static String escape(String s)
	{
		StringBuilder sb = new StringBuilder(s.length());
		for (char c : s.toCharArray())
		{
			switch (c)
			{
			case '\\':
				sb.append("\\\\");
				break;
			case '\t':
				sb.append("\\t");
				break;
			case '\n':
				sb.append("\\n");
				break;
			case '\r':
				sb.append("\\r");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
