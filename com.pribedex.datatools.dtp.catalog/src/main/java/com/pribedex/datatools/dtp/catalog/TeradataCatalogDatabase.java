package com.pribedex.datatools.dtp.catalog;

import com.pribedex.datatools.dao.CatalogDAO;
import com.pribedex.datatools.dao.DAOConstants;
import com.pribedex.datatools.dao.DialogDAO;
import com.pribedex.datatools.dao.XSLTMgrDAO;
import com.pribedex.datatools.util.dao.DAOException;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.core.rte.RefreshManager;
import org.eclipse.datatools.connectivity.sqm.internal.core.util.ConnectionUtil;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.impl.DatabaseImpl;
import org.eclipse.emf.common.util.EList;

/**
 * A Teradata system in the catalog model. Its schemas are the databases and users of the system,
 * loaded on first use through the catalog DAO on the connection the database was made with.
 */
public class TeradataCatalogDatabase extends DatabaseImpl implements ICatalogObject
{
	private static final long serialVersionUID = 1L;

	/** Profile property holding the schema cache option (005). */
	private static final String SCHEMA_CACHE_OPTION = "com.pribedex.datatools.dtp.connection.schema.cache.option"; //$NON-NLS-1$

	/** Profile property holding the comma-separated names of the cached schemas (005). */
	private static final String SCHEMA_CACHE_LIST = "com.pribedex.datatools.dtp.connection.schema.cache.list"; //$NON-NLS-1$

	private static final String CACHE_SELECTED_SCHEMAS = "CACHE_SELECTED_SCHEMAS"; //$NON-NLS-1$

	private static final String STYLESHEET_COLUMN = "STYLESHEETURI"; //$NON-NLS-1$

	private final Connection connection;

	private boolean schemasLoaded;

	private Boolean kanjiEnabled;

	private List<String> xsltNames;

	public TeradataCatalogDatabase(Connection connection)
	{
		this.connection = connection;
	}

	@Override
	public Connection getConnection()
	{
		return connection;
	}

	@Override
	public Database getCatalogDatabase()
	{
		return this;
	}

	/** Forgets the loaded schemas and stylesheet names; they load again on next use. */
	@Override
	public void refresh()
	{
		schemasLoaded = false;
		xsltNames = null;
		RefreshManager.getInstance().referesh(this);
	}

	/** The databases and users of the system, and SYSUDTLIB. */
	@Override
	public synchronized EList getSchemas()
	{
		EList schemas = super.getSchemas();
		if (!schemasLoaded)
		{
			schemasLoaded = true;
			schemas.clear();
			for (Map<String, Object> row : TableLoadUtilities.query(this, new TableLoadUtilities.CatalogQuery()
			{
				public List<Map<String, Object>> run(CatalogDAO dao) throws DAOException
				{
					return dao.loadSchemas(null);
				}
			}))
			{
				TeradataCatalogSchema schema = new TeradataCatalogSchema();
				schema.setName(TableLoadUtilities.name(row, "DatabaseName")); //$NON-NLS-1$
				schema.setDescription(TableLoadUtilities.text(row, "CommentString")); //$NON-NLS-1$
				schema.setDbUser(TableLoadUtilities.flag(row, "DBKind", "U")); //$NON-NLS-1$ //$NON-NLS-2$
				schema.setOwnerName(TableLoadUtilities.text(row, "OwnerName")); //$NON-NLS-1$
				schemas.add(schema);
			}
		}
		return schemas;
	}

	/** True when the session's character set is Kanji (asked once, unless set). */
	public boolean isKanjiEnabled()
	{
		if (kanjiEnabled == null)
		{
			boolean enabled = false;
			try
			{
				enabled = ((CatalogDAO) TableLoadUtilities.getDAO(DAOConstants.CATALOG_DAO, connection)).getKanjiEnabledFlag();
			}
			catch (DAOException e)
			{
				TableLoadUtilities.LOGGER.error(e.getMessage(), e);
			}
			kanjiEnabled = Boolean.valueOf(enabled);
		}
		return kanjiEnabled.booleanValue();
	}

	public void setKanjiEnabled(boolean enabled)
	{
		kanjiEnabled = Boolean.valueOf(enabled);
	}

	/** True when the user may use the XML services database SYSXML. */
	public boolean getSupportsXSLT()
	{
		XSLTMgrDAO dao = getXSLTDAO();
		return dao != null && dao.supportsSysxml(connection);
	}

	/** True when the XML services database SYSXML exists. */
	public boolean getInstalledXSLT()
	{
		XSLTMgrDAO dao = getXSLTDAO();
		return dao != null && dao.installedSysxml(connection);
	}

	/** True when the Unicode XML services procedures are installed. */
	public boolean getInstalledUnicodeXSLT()
	{
		XSLTMgrDAO dao = getXSLTDAO();
		return dao != null && dao.installedUnicodeSysxml(connection);
	}

	/** The names (URIs) of the stylesheets registered on the system, read once until refresh. */
	public List<String> getXSLTNames()
	{
		if (xsltNames == null)
		{
			List<String> names = new ArrayList<String>();
			XSLTMgrDAO dao = getXSLTDAO();
			if (dao != null)
			{
				try
				{
					for (Map<String, Object> row : dao.getXSLTList())
					{
						Object name = row.get(STYLESHEET_COLUMN);
						if (name != null)
						{
							names.add(name.toString());
						}
					}
				}
				catch (DAOException e)
				{
					TableLoadUtilities.LOGGER.error(e.getMessage(), e);
				}
			}
			xsltNames = names;
		}
		return xsltNames;
	}

	/** True when the SQLJ database for Java routines exists. */
	public boolean getSQLJInstalled()
	{
		DialogDAO dao = getDialogDAO();
		return dao != null && dao.installedSQLJ();
	}

	/** True when the user may use the SQLJ database. */
	public boolean getSQLJHasJPermission()
	{
		DialogDAO dao = getDialogDAO();
		return dao != null && dao.hasPermissionForSQLJ();
	}

	/**
	 * The name of the connection profile when it caches the schema (its cache option is to cache
	 * the selected schemas and the name is among them), else null.
	 */
	String cachingProfile(String schemaName)
	{
		ConnectionInfo info = ConnectionUtil.getConnectionForEObject(this);
		IConnectionProfile profile = info == null ? null : info.getConnectionProfile();
		if (profile == null || !CACHE_SELECTED_SCHEMAS.equals(profile.getBaseProperties().getProperty(SCHEMA_CACHE_OPTION)))
		{
			return null;
		}
		String list = profile.getBaseProperties().getProperty(SCHEMA_CACHE_LIST);
		return list != null && Arrays.asList(list.split(",")).contains(schemaName) ? profile.getName() : null; //$NON-NLS-1$
	}

	private XSLTMgrDAO getXSLTDAO()
	{
		try
		{
			return connection == null ? null : (XSLTMgrDAO) TableLoadUtilities.getDAO(DAOConstants.XSLT_DAO, connection);
		}
		catch (DAOException e)
		{
			TableLoadUtilities.LOGGER.error(e.getMessage(), e);
			return null;
		}
	}

	private DialogDAO getDialogDAO()
	{
		try
		{
			return connection == null ? null : (DialogDAO) TableLoadUtilities.getDAO(DAOConstants.DIALOG_DAO, connection);
		}
		catch (DAOException e)
		{
			TableLoadUtilities.LOGGER.error(e.getMessage(), e);
			return null;
		}
	}
}
