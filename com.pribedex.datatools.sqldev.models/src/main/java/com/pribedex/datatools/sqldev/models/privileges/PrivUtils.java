package com.pribedex.datatools.sqldev.models.privileges;

import com.pribedex.datatools.dtp.catalog.TableLoadUtilities;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogSchema;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfoImpl;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.DatabaseConnectionRegistry;
import org.eclipse.datatools.connectivity.sqm.internal.core.definition.DatabaseDefinitionRegistryImpl;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.emf.common.util.EList;

/**
 * Static helpers that read users, schemas and the version from the catalog model.
 */
public class PrivUtils {
	
	public PrivUtils()
	{
		super();
	}
	
	/**
	 * Needs containingDB to have a registered connection whose info is a ConnectionInfoImpl.
	 * Otherwise the casts or the lookups throw.
	 */
	public static final String getConnectionUser(Database containingDB)
	{
		ConnectionInfo connInfo = DatabaseConnectionRegistry.getInstance().getConnectionForDatabase(containingDB);  
		IConnectionProfile connectionProfile = ((ConnectionInfoImpl)connInfo).getConnectionProfile();
		// Returns the name as typed in the connection profile. It may differ in case from the
		// catalog.
		String user = connectionProfile.getBaseProperties().getProperty("org.eclipse.datatools.connectivity.db.username");
				
		// Use the user name as the catalog spells it, if the schema exists.
		TeradataCatalogSchema schema = PrivUtils.getSchema(user, containingDB);
		// No match, including a null user, leaves the profile's spelling unchanged.
		if (null != schema)
		{
			user = schema.getName();
		}
		
		return user;
	}
	
	/**
	 * Returns null when containingDB is null or no schema matches. Each element is cast to
	 * TeradataCatalogSchema.
	 */
	public static final TeradataCatalogSchema getSchema(String name, Database containingDB)
	{
		TeradataCatalogSchema schema = null;
		if (null != containingDB)
		{
		   EList<?> values = containingDB.getSchemas();
			schema = (TeradataCatalogSchema) getObjectByName(values, name);
		}
		
		return schema;
	}
	
	/**
	 * Get a SQLObject from an EList by name, ignoring case.
	 * 
	 * @param eList
	 * @param objectName
	 * @return the first matching object, or null
	 */
	@SuppressWarnings("unchecked")
	public static final SQLObject getObjectByName(EList<?> eList, String objectName)
	{
		SQLObject dbObject = null;
		// The cast is unchecked. A non-SQLObject element fails inside the loop, not here.
		EList<SQLObject> list = (EList<SQLObject>)eList;
		
		for (SQLObject o : list)
		{
			// A null objectName matches nothing, because equalsIgnoreCase(null) is false. An
			// element with a null name throws.
			if (o.getName().equalsIgnoreCase(objectName))
			{
				dbObject = o;
				break;
			}
		}
		
		return dbObject;
	}
	
	
	
	/**
	 * Return the database server's version number.
	 * 
	 * @return
	 */
	public static final double getDbVersion(Database containingDB) 
	{
		// The version comes from the database definition, not from a query to the server.
		return TableLoadUtilities.getDBDefVersion(DatabaseDefinitionRegistryImpl.INSTANCE.getDefinition(containingDB));
	}

	
	/**
	 * Build a list of schemas/databases.
	 * 
	 * @param values filled only if empty
	 * @param containingDB
	 */
	public static final void buildSchemaList(List<String> values, Database containingDB)
	{
		// A non-empty list is left untouched, so callers can pre-fill it or reuse a filled cache.
		// A null containingDB also leaves it unchanged.
		if (values.isEmpty() && null != containingDB)
		{
			TeradataCatalogSchema teradataCatalogSchema = null;

			EList<?> eList = containingDB.getSchemas();
			for (Object o : eList)
			{
				teradataCatalogSchema = (TeradataCatalogSchema)o;
				values.add(teradataCatalogSchema.getName());
			}
		}
	}
	
	/**
	 * A list of schema names.
	 *  
	 * @param containingDB
	 * @return
	 */
	public static final List<String> buildSchemaList(Database containingDB)
	{
		List<String> schemaList = new ArrayList<String>();
		
		buildSchemaList(schemaList, containingDB);
		
		return schemaList;
	}
	
	
	/**
	 * Build a list of user names from the database's schemas.
	 * 
	 * @param values filled only if empty
	 * @param containingDB
	 */
	public static final void buildUserList(List<String> values, Database containingDB)
	{
	
		// Fills the list with the same schema names as buildSchemaList, and only when the list is
		// empty.
		if (values.isEmpty() && null != containingDB)
		{
			TeradataCatalogSchema teradataCatalogSchema = null;

			EList<?> eList = containingDB.getSchemas();
			for (Object o : eList)
			{
				teradataCatalogSchema = (TeradataCatalogSchema)o;
				values.add(teradataCatalogSchema.getName());
			}
		}
		
	}
	
	/**
	 * Build user list.
	 * 
	 * @param containingDB
	 * @return
	 */
	public static final List<String> buildUserList(Database containingDB)
	{
		List<String> userList = new ArrayList<String>();
		
		buildUserList(userList, containingDB);

		return userList;
	}
	
	
	/**
	 * containingDB must not be null. If two schemas share a name, the later owner overwrites the
	 * earlier one.
	 */
	public static final HashMap<String, String> buildSchemaInfo(Database containingDB)
			{
				HashMap<String, String> schemaInfo = new HashMap<String, String>();
				
				EList<?> values = containingDB.getSchemas();
				
				for (Object o : values)
				{
					TeradataCatalogSchema schema = (TeradataCatalogSchema)o;
					schemaInfo.put(schema.getName(), schema.getOwnerName());
				}
				
				return schemaInfo;
			}

}
