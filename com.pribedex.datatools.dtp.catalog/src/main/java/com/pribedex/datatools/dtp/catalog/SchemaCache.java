package com.pribedex.datatools.dtp.catalog;

import com.pribedex.datatools.dao.CatalogDAO;
import com.pribedex.datatools.util.ICacheDeleteListener;
import com.pribedex.datatools.util.SchemaCacheDeleteEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.IManagedConnection;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.ui.IStartup;

/**
 * The schema cache of the connection profiles: the catalog DAO rows of each schema a profile
 * caches, kept in one file per profile and schema under the plug-in's state location. It deletes
 * a file when a profile's dialog (005) asks; it starts with the workbench, so the plug-in has
 * registered it before any profile dialog opens.
 */
public class SchemaCache implements ICacheDeleteListener, IStartup
{
	private static final String FOLDER = "schemacache"; //$NON-NLS-1$

	/** Loading this class starts the plug-in, which registers the listener. */
	@Override
	public void earlyStartup()
	{
	}

	/** Deletes the schema's cache file; a connected schema reads the database until the next connect. */
	@Override
	public void deleteCacheFile(SchemaCacheDeleteEvent e)
	{
		file(e.getProfileName(), e.getSchemaName()).delete();
		IConnectionProfile profile = ProfileManager.getInstance().getProfileByName(e.getProfileName());
		IManagedConnection managed = profile == null ? null : profile.getManagedConnection(ConnectionInfo.class.getName());
		if (managed != null && managed.isConnected())
		{
			Database database = ((ConnectionInfo) managed.getConnection().getRawConnection()).getSharedDatabase();
			TeradataCatalogSchema schema = database == null ? null
					: TableLoadUtilities.find(database.getSchemas(), e.getSchemaName(), TeradataCatalogSchema.class);
			if (schema != null)
			{
				schema.reload(true);
			}
		}
	}

	/** The cache file of a profile's schema. */
	static File file(String profileName, String schemaName)
	{
		File folder = new File(TeradataCatalogPlugin.getDefault().getStateLocation().toFile(), FOLDER);
		return new File(new File(folder, URLEncoder.encode(profileName, StandardCharsets.UTF_8)),
				URLEncoder.encode(schemaName, StandardCharsets.UTF_8));
	}

	/** The rows of a cache file by lookup, or null when it cannot be read. */
	@SuppressWarnings("unchecked")
	static Map<String, List<Map<String, Object>>> read(File file)
	{
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file)))
		{
			return (Map<String, List<Map<String, Object>>>) in.readObject();
		}
		catch (IOException | ClassNotFoundException e)
		{
			TableLoadUtilities.LOGGER.error(e.getMessage(), e);
			return null;
		}
	}

	static void write(File file, Map<String, List<Map<String, Object>>> rows)
	{
		file.getParentFile().mkdirs();
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file)))
		{
			out.writeObject(rows);
		}
		catch (IOException e)
		{
			TableLoadUtilities.LOGGER.error(e.getMessage(), e);
		}
	}

	/**
	 * A catalog DAO that answers each lookup of the schema from its cached rows, and keeps the rows
	 * of a lookup it has not cached yet.
	 */
	@SuppressWarnings("unchecked")
	static CatalogDAO forSchema(final TeradataCatalogSchema schema, final CatalogDAO dao)
	{
		return (CatalogDAO) Proxy.newProxyInstance(SchemaCache.class.getClassLoader(), new Class<?>[] { CatalogDAO.class },
				(proxy, method, args) -> {
					String lookup = method.getName() + Arrays.deepToString(args);
					Map<String, List<Map<String, Object>>> cached = schema.cachedRows();
					synchronized (schema)
					{
						if (cached != null && cached.containsKey(lookup))
						{
							return cached.get(lookup);
						}
					}
					Object result;
					try
					{
						result = method.invoke(dao, args);
					}
					catch (InvocationTargetException e)
					{
						throw e.getCause();
					}
					if (cached != null && result instanceof List)
					{
						List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
						for (Object row : (List<?>) result)
						{
							rows.add(new LinkedHashMap<String, Object>((Map<String, Object>) row));
						}
						schema.keepRows(lookup, rows);
					}
					return result;
				});
	}
}
