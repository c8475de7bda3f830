package com.pribedex.datatools.dtp.catalog;

import com.pribedex.datatools.dao.CatalogDAO;
import com.pribedex.datatools.dtp.catalog.nonmodeled.JxspJarInfo;
import com.pribedex.datatools.util.dao.DAOException;

import java.io.File;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.core.rte.RefreshManager;
import org.eclipse.datatools.modelbase.sql.routines.Routine;
import org.eclipse.datatools.modelbase.sql.routines.SQLRoutinesFactory;
import org.eclipse.datatools.modelbase.sql.routines.Source;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.impl.SchemaImpl;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;

/**
 * A Teradata database or user. Its tables and views, routines (stored procedures, external
 * procedures and user-defined functions), macros, triggers, join and hash indexes and
 * user-defined types each load on first use.
 */
public class TeradataCatalogSchema extends SchemaImpl implements ICatalogObject
{
	private static final long serialVersionUID = 1L;

	private static final Pattern LANGUAGE = Pattern.compile("\\bLANGUAGE\\s+(\\w+)", Pattern.CASE_INSENSITIVE); //$NON-NLS-1$

	/** The EXTERNAL NAME of an external procedure's text, as written there (a string keeps its quotes). */
	private static final Pattern EXTERNAL_NAME = Pattern.compile("\\bEXTERNAL\\s+NAME\\s+('(?:[^']|'')*'|\\w+)", Pattern.CASE_INSENSITIVE); //$NON-NLS-1$

	private static final Pattern STRUCTURED = Pattern.compile("\\bAS\\s*\\(", Pattern.CASE_INSENSITIVE); //$NON-NLS-1$

	private boolean dbUser;

	private String ownerName;

	private Enum<?> action;

	private boolean tablesLoaded;

	private boolean routinesLoaded;

	private boolean macrosLoaded;

	private boolean triggersLoaded;

	private boolean indicesLoaded;

	private boolean typesLoaded;

	private final EList<Routine> macros = new BasicEList<Routine>();

	private boolean cacheOpened;

	private File cacheFile;

	private Map<String, List<Map<String, Object>>> cachedRows;

	private boolean fromCache;

	/** True for a user, false for a database. */
	public boolean isDbUser()
	{
		return dbUser;
	}

	void setDbUser(boolean dbUser)
	{
		this.dbUser = dbUser;
	}

	/** The database or user that owns this one. */
	public String getOwnerName()
	{
		return ownerName;
	}

	void setOwnerName(String ownerName)
	{
		this.ownerName = ownerName;
	}

	/** True when the schema's contents were loaded from its profile's schema cache file. */
	public boolean isFromCache()
	{
		cachedRows();
		return fromCache;
	}

	/**
	 * The catalog DAO rows kept for the schema when its profile caches it, else null. On first use
	 * they are read from the schema's cache file, or the file is started when there is none.
	 */
	synchronized Map<String, List<Map<String, Object>>> cachedRows()
	{
		if (!cacheOpened)
		{
			cacheOpened = true;
			Database database = getDatabase();
			String profile = database instanceof TeradataCatalogDatabase ? ((TeradataCatalogDatabase) database).cachingProfile(getName()) : null;
			cacheFile = profile == null ? null : SchemaCache.file(profile, getName());
			if (cacheFile != null)
			{
				cachedRows = cacheFile.exists() ? SchemaCache.read(cacheFile) : null;
				fromCache = cachedRows != null;
				if (!fromCache)
				{
					cachedRows = new HashMap<String, List<Map<String, Object>>>();
					SchemaCache.write(cacheFile, cachedRows);
				}
			}
		}
		return cachedRows;
	}

	/** Keeps the rows of one more catalog lookup in the schema's cache file. */
	synchronized void keepRows(String lookup, List<Map<String, Object>> rows)
	{
		if (cachedRows != null)
		{
			cachedRows.put(lookup, rows);
			SchemaCache.write(cacheFile, cachedRows);
		}
	}

	/**
	 * Forgets every loaded child and the cached rows; each list loads again on next use. With
	 * cacheClosed the schema reads the database without its cache until the next connect.
	 */
	void reload(boolean cacheClosed)
	{
		synchronized (this)
		{
			cacheOpened = cacheClosed;
			cacheFile = null;
			cachedRows = null;
			fromCache = false;
		}
		tablesLoaded = false;
		routinesLoaded = false;
		macrosLoaded = false;
		triggersLoaded = false;
		indicesLoaded = false;
		typesLoaded = false;
		RefreshManager.getInstance().referesh(this);
	}

	/** Marks the schema for a DDL action (such as create) of the copy tools. */
	public void setAction(Enum<?> action)
	{
		this.action = action;
	}

	@Override
	public Database getCatalogDatabase()
	{
		return getDatabase();
	}

	@Override
	public Connection getConnection()
	{
		Database database = getDatabase();
		return database instanceof ICatalogObject ? ((ICatalogObject) database).getConnection() : null;
	}

	/** Forgets every loaded child and deletes the schema's cache file; each list loads again from the database on next use. */
	@Override
	public void refresh()
	{
		File file = cacheFile;
		if (file != null)
		{
			file.delete();
		}
		reload(false);
	}

	/** Tables (including queue tables) and views. */
	@Override
	public synchronized EList getTables()
	{
		EList tables = super.getTables();
		if (!tablesLoaded)
		{
			tablesLoaded = true;
			tables.clear();
			for (Map<String, Object> row : query(new TableLoadUtilities.CatalogQuery()
			{
				public List<Map<String, Object>> run(CatalogDAO dao) throws DAOException
				{
					return dao.loadTables(new String[] { getName() }, "TableKind IN ('T', 'O', 'V')"); //$NON-NLS-1$
				}
			}))
			{
				Table table = TableLoadUtilities.flag(row, "TableKind", "V") ? new TeradataCatalogView() : new TeradataCatalogTable(); //$NON-NLS-1$ //$NON-NLS-2$
				table.setName(TableLoadUtilities.name(row, "TableName")); //$NON-NLS-1$
				table.setDescription(TableLoadUtilities.text(row, "CommentString")); //$NON-NLS-1$
				tables.add(table);
			}
		}
		return tables;
	}

	/** Stored procedures, external stored procedures and user-defined functions (not macros). */
	@Override
	public synchronized EList getRoutines()
	{
		EList routines = super.getRoutines();
		if (!routinesLoaded)
		{
			routinesLoaded = true;
			routines.clear();
			for (Map<String, Object> row : query(new TableLoadUtilities.CatalogQuery()
			{
				public List<Map<String, Object>> run(CatalogDAO dao) throws DAOException
				{
					return dao.loadSQLStoredProcedures(new String[] { getName() }, null);
				}
			}))
			{
				TeradataCatalogProcedure procedure = new TeradataCatalogProcedure();
				procedure.setName(TableLoadUtilities.name(row, "ProcedureName")); //$NON-NLS-1$
				procedure.setDescription(TableLoadUtilities.text(row, "CommentString")); //$NON-NLS-1$
				procedure.setLanguage("SQL"); //$NON-NLS-1$
				routines.add(procedure);
			}
			for (Map<String, Object> row : query(new TableLoadUtilities.CatalogQuery()
			{
				public List<Map<String, Object>> run(CatalogDAO dao) throws DAOException
				{
					return dao.loadExternalStoredProcedures(new String[] { getName() }, null);
				}
			}))
			{
				TeradataCatalogProcedure procedure = new TeradataCatalogProcedure();
				procedure.setName(TableLoadUtilities.name(row, "FunctionName")); //$NON-NLS-1$
				procedure.setDescription(TableLoadUtilities.text(row, "CommentString")); //$NON-NLS-1$
				procedure.setExternal(true);
				String text = TableLoadUtilities.text(row, "RequestText"); //$NON-NLS-1$
				Matcher language = LANGUAGE.matcher(text == null ? "" : text); //$NON-NLS-1$
				procedure.setLanguage(language.find() ? language.group(1).toUpperCase() : null);
				Matcher externalName = EXTERNAL_NAME.matcher(text == null ? "" : text); //$NON-NLS-1$
				procedure.setExternalName(externalName.find() ? externalName.group(1) : null);
				routines.add(procedure);
			}
			for (Map<String, Object> row : query(new TableLoadUtilities.CatalogQuery()
			{
				public List<Map<String, Object>> run(CatalogDAO dao) throws DAOException
				{
					return dao.loadUDFs(new String[] { getName() }, null);
				}
			}))
			{
				TeradataCatalogUserDefinedFunction function = new TeradataCatalogUserDefinedFunction();
				function.setName(TableLoadUtilities.name(row, "FunctionName")); //$NON-NLS-1$
				function.setSpecificName(TableLoadUtilities.text(row, "SpecificName")); //$NON-NLS-1$
				function.setLanguage(languageName(TableLoadUtilities.text(row, "SrcFileLanguage"))); //$NON-NLS-1$
				function.setDeterministic(TableLoadUtilities.flag(row, "DeterministicOpt", "D")); //$NON-NLS-1$ //$NON-NLS-2$
				function.setExternalName(TableLoadUtilities.text(row, "ExternalName")); //$NON-NLS-1$
				function.setExternalFileReference(TableLoadUtilities.text(row, "ExtFileReference")); //$NON-NLS-1$
				function.setNullCall(TableLoadUtilities.flag(row, "NullCall", "Y")); //$NON-NLS-1$ //$NON-NLS-2$
				function.setParameterStyle(styleName(TableLoadUtilities.text(row, "ParameterStyle"))); //$NON-NLS-1$
				function.setAggregate(TableLoadUtilities.flag(row, "FunctionType", "A") || TableLoadUtilities.flag(row, "FunctionType", "B")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				function.setExists(true);
				routines.add(function);
			}
		}
		return routines;
	}

	/** The macros of the schema, kept apart from the routines. */
	public synchronized EList getMacros()
	{
		if (!macrosLoaded)
		{
			macrosLoaded = true;
			macros.clear();
			for (Map<String, Object> row : query(new TableLoadUtilities.CatalogQuery()
			{
				public List<Map<String, Object>> run(CatalogDAO dao) throws DAOException
				{
					return dao.loadMacros(new String[] { getName() });
				}
			}))
			{
				TeradataCatalogMacro macro = new TeradataCatalogMacro();
				macro.setName(TableLoadUtilities.name(row, "MacroName")); //$NON-NLS-1$
				macro.setDescription(TableLoadUtilities.text(row, "CommentString")); //$NON-NLS-1$
				String text = TableLoadUtilities.text(row, "RequestText"); //$NON-NLS-1$
				if (text != null)
				{
					Source source = SQLRoutinesFactory.eINSTANCE.createSource();
					source.setBody(text);
					macro.setSource(source);
				}
				macro.setCatalogSchema(this);
				macros.add(macro);
			}
		}
		return macros;
	}

	/** Every trigger of the schema. */
	@Override
	public synchronized EList getTriggers()
	{
		EList triggers = super.getTriggers();
		if (!triggersLoaded)
		{
			triggersLoaded = true;
			triggers.clear();
			for (Map<String, Object> row : query(new TableLoadUtilities.CatalogQuery()
			{
				public List<Map<String, Object>> run(CatalogDAO dao) throws DAOException
				{
					return dao.loadTriggers(new String[] { getName() }, null);
				}
			}))
			{
				triggers.add(TeradataCatalogTrigger.fromRow(row));
			}
		}
		return triggers;
	}

	/** The join and hash indexes of the schema. */
	@Override
	public synchronized EList getIndices()
	{
		EList indices = super.getIndices();
		if (!indicesLoaded)
		{
			indicesLoaded = true;
			indices.clear();
			for (Map<String, Object> row : query(new TableLoadUtilities.CatalogQuery()
			{
				public List<Map<String, Object>> run(CatalogDAO dao) throws DAOException
				{
					return dao.getJoinIndexes(new String[] { getName() });
				}
			}))
			{
				TeradataCatalogJoinIndex index = new TeradataCatalogJoinIndex();
				index.setName(TableLoadUtilities.name(row, "TableName")); //$NON-NLS-1$
				indices.add(index);
			}
			for (Map<String, Object> row : query(new TableLoadUtilities.CatalogQuery()
			{
				public List<Map<String, Object>> run(CatalogDAO dao) throws DAOException
				{
					return dao.getHashIndexes(new String[] { getName() });
				}
			}))
			{
				TeradataCatalogHashIndex index = new TeradataCatalogHashIndex();
				index.setName(TableLoadUtilities.name(row, "TableName")); //$NON-NLS-1$
				indices.add(index);
			}
		}
		return indices;
	}

	/** Distinct and structured user-defined types (SYSUDTLIB holds them). */
	@Override
	public synchronized EList getUserDefinedTypes()
	{
		EList types = super.getUserDefinedTypes();
		if (!typesLoaded)
		{
			typesLoaded = true;
			types.clear();
			for (Map<String, Object> row : query(new TableLoadUtilities.CatalogQuery()
			{
				public List<Map<String, Object>> run(CatalogDAO dao) throws DAOException
				{
					return dao.loadUDTs(new String[] { getName() }, null);
				}
			}))
			{
				String text = TableLoadUtilities.text(row, "RequestText"); //$NON-NLS-1$
				TeradataCatalogUserDefinedType type;
				if (text != null && STRUCTURED.matcher(text).find())
				{
					type = new TeradataCatalogStructuredUserDefinedType();
				}
				else
				{
					type = new TeradataCatalogDistinctUserDefinedType();
				}
				type.setName(TableLoadUtilities.name(row, "TypeName")); //$NON-NLS-1$
				type.setDescription(TableLoadUtilities.text(row, "CommentString")); //$NON-NLS-1$
				types.add(type);
				if (type instanceof TeradataCatalogDistinctUserDefinedType)
				{
					((TeradataCatalogDistinctUserDefinedType) type).setRepresentation(text);
				}
			}
		}
		return types;
	}

	/** The Java archives installed in this database, read from SQLJ on each call. */
	public List<JxspJarInfo> getJXSPJarInfo()
	{
		List<JxspJarInfo> jars = new ArrayList<JxspJarInfo>();
		for (Map<String, Object> row : query(new TableLoadUtilities.CatalogQuery()
		{
			public List<Map<String, Object>> run(CatalogDAO dao) throws DAOException
			{
				return dao.loadJxspJars(new String[] { getName() });
			}
		}))
		{
			jars.add(new JxspJarInfo(TableLoadUtilities.text(row, "JARNAME"))); //$NON-NLS-1$
		}
		return jars;
	}

	private List<Map<String, Object>> query(TableLoadUtilities.CatalogQuery query)
	{
		return TableLoadUtilities.query(this, query);
	}

	/** The parameter style of a function from its DBC.Functions code. */
	private static String styleName(String code)
	{
		String style = code == null ? "" : code.trim().toUpperCase(); //$NON-NLS-1$
		return "J".equals(style) ? "JAVA" : "T".equals(style) ? "TD_GENERAL" : "SQL"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
	}

	/** The language of a function from its DBC.Functions source language code. */
	private static String languageName(String code)
	{
		if (code == null)
		{
			return null;
		}
		switch (code.trim().toUpperCase())
		{
		case "J": //$NON-NLS-1$
			return "JAVA"; //$NON-NLS-1$
		case "C": //$NON-NLS-1$
			return "C"; //$NON-NLS-1$
		case "P": //$NON-NLS-1$
			return "CPP"; //$NON-NLS-1$
		default:
			return "SQL"; //$NON-NLS-1$
		}
	}
}
