/*
 * Static helpers for the MDS-backed implementation: one reads the Teradata system name from a
 * catalog object's connection profile, and the others translate object types between the IDE
 * catalog and MDS. Both type maps are filled once when the class loads and are only read
 * afterwards. The maps are not exact inverses, so a type sent to MDS and mapped back can return as
 * a broader type.
 */
package com.pribedex.datatools.dependencies.mdsimpl;

import com.pribedex.datatools.dtp.catalog.CatalogUtils.ObjectType;
import com.pribedex.datatools.mdswsclient.TeradataMdsConstants.MdsObjectType;

import java.util.HashMap;
import java.util.Properties;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.ConnectionInfoImpl;
import org.eclipse.datatools.connectivity.sqm.internal.core.connection.DatabaseConnectionRegistry;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;

public final class Utils
{
	
	/**
	 * Key under which the connection profile stores its Teradata property set, which holds the
	 * JDBC URL.
	 */
	private static final String TERADATA_PROPERTIES_NAME = "com.pribedex.datatools.dtp.connectivity.db.teradata.connectionProfile";
	private final static Object URL_PROPERTY_NAME = "org.eclipse.datatools.connectivity.db.URL";
  private static final String TERADATA_URL_PREFIX = "jdbc:teradata://";
  /**
   * IDE to MDS, where several IDE types share one MDS type.
   */
  private static final HashMap<ObjectType, MdsObjectType> ideToMdsTypeMap;
  /**
   * MDS to IDE, where each MDS type maps to a single IDE type.
   */
  private static final HashMap<MdsObjectType, ObjectType> mdsToIdeTypeMap;

	static {
	  ideToMdsTypeMap = new HashMap<ObjectType, MdsObjectType>();
	  ideToMdsTypeMap.put(ObjectType.CHECK_CONSTRAINT, MdsObjectType.Check);
	  ideToMdsTypeMap.put(ObjectType.DATABASE_SYSTEM, MdsObjectType.DatabaseSystem);
	  ideToMdsTypeMap.put(ObjectType.TABLE_COLUMN, MdsObjectType.Column);
    ideToMdsTypeMap.put(ObjectType.USER_DEFINED_FUNCTION, MdsObjectType.Function);
    ideToMdsTypeMap.put(ObjectType.FOREIGN_KEY_REFERENCE, MdsObjectType.Reference);
    ideToMdsTypeMap.put(ObjectType.HASH_INDEX, MdsObjectType.HashIndex);
    ideToMdsTypeMap.put(ObjectType.INDEX, MdsObjectType.Index);
    ideToMdsTypeMap.put(ObjectType.JOIN_INDEX, MdsObjectType.JoinIndex);
    ideToMdsTypeMap.put(ObjectType.MACRO, MdsObjectType.Macro);
    ideToMdsTypeMap.put(ObjectType.MACRO_PARAMETER, MdsObjectType.MacroParameter);
    ideToMdsTypeMap.put(ObjectType.NODE, MdsObjectType.Node);
    // Primary indexes and primary keys both become Index, which maps back to INDEX, so the round
    // trip loses which kind it was.
    ideToMdsTypeMap.put(ObjectType.PRIMARY_INDEX, MdsObjectType.Index);
    ideToMdsTypeMap.put(ObjectType.PRIMARY_KEY, MdsObjectType.Index);
    // Schemas and users both become Database, which maps back to SCHEMA.
    ideToMdsTypeMap.put(ObjectType.SCHEMA, MdsObjectType.Database);
    ideToMdsTypeMap.put(ObjectType.STORED_PROCEDURE, MdsObjectType.StoredProcedure);
    ideToMdsTypeMap.put(ObjectType.SP_PARAMETER, MdsObjectType.SPParameter);
    ideToMdsTypeMap.put(ObjectType.TABLE, MdsObjectType.Table);
    ideToMdsTypeMap.put(ObjectType.TABLE_COLUMN, MdsObjectType.Column);
    ideToMdsTypeMap.put(ObjectType.TRIGGER, MdsObjectType.Trigger);
    ideToMdsTypeMap.put(ObjectType.USER, MdsObjectType.Database);
    ideToMdsTypeMap.put(ObjectType.USER_DEFINED_TYPE, MdsObjectType.Type);
    ideToMdsTypeMap.put(ObjectType.VIEW, MdsObjectType.View);
    ideToMdsTypeMap.put(ObjectType.VIEW_COLUMN, MdsObjectType.ViewColumn);
    
    mdsToIdeTypeMap = new HashMap<MdsObjectType, ObjectType>();
    mdsToIdeTypeMap.put(MdsObjectType.Check, ObjectType.CHECK_CONSTRAINT);
    mdsToIdeTypeMap.put(MdsObjectType.Column, ObjectType.TABLE_COLUMN);
    mdsToIdeTypeMap.put(MdsObjectType.Database, ObjectType.SCHEMA);
    mdsToIdeTypeMap.put(MdsObjectType.DatabaseSystem, ObjectType.DATABASE_SYSTEM);
    mdsToIdeTypeMap.put(MdsObjectType.Function, ObjectType.USER_DEFINED_FUNCTION);
    mdsToIdeTypeMap.put(MdsObjectType.HashIndex, ObjectType.HASH_INDEX);
    mdsToIdeTypeMap.put(MdsObjectType.Index, ObjectType.INDEX);
    // IndexColumn appears only in this direction, because no IDE type maps to it.
    mdsToIdeTypeMap.put(MdsObjectType.IndexColumn, ObjectType.INDEX_COLUMN);
    mdsToIdeTypeMap.put(MdsObjectType.JoinIndex, ObjectType.JOIN_INDEX);
    mdsToIdeTypeMap.put(MdsObjectType.Macro, ObjectType.MACRO);
    mdsToIdeTypeMap.put(MdsObjectType.MacroParameter, ObjectType.MACRO_PARAMETER);
    mdsToIdeTypeMap.put(MdsObjectType.Node,ObjectType.NODE);
    mdsToIdeTypeMap.put(MdsObjectType.Reference, ObjectType.FOREIGN_KEY_REFERENCE);
    mdsToIdeTypeMap.put(MdsObjectType.SPParameter, ObjectType.SP_PARAMETER);
    mdsToIdeTypeMap.put(MdsObjectType.StoredProcedure, ObjectType.STORED_PROCEDURE);
    mdsToIdeTypeMap.put(MdsObjectType.Table, ObjectType.TABLE);
    mdsToIdeTypeMap.put(MdsObjectType.Trigger,ObjectType.TRIGGER);
    mdsToIdeTypeMap.put(MdsObjectType.Type,ObjectType.USER_DEFINED_TYPE);
    mdsToIdeTypeMap.put(MdsObjectType.View, ObjectType.VIEW);
    mdsToIdeTypeMap.put(MdsObjectType.ViewColumn, ObjectType.VIEW_COLUMN);	  
  }

	private Utils()
	{
		// This private constructor is intentionally left blank.
	}
	
	/**
	 * Return the system name of the system to which the SQLObject belongs.
	 * 
	 * @param obj
	 *          the SQL object whose system name is to be retrieved.
	 * @return the system name of the system to which this object belongs. This
	 *         may be <TT>null</TT> if the system name cannot be determined.
	 */
	public static String getSystemName(SQLObject obj)
	{
		// Stays null when the object is not a catalog object, its connection is not a
		// ConnectionInfoImpl, the profile has no Teradata properties, or the URL lacks the
		// Teradata prefix.
		String systemName = null;
		if (obj instanceof ICatalogObject)
		{
			ICatalogObject catObj = (ICatalogObject) obj;
			Database theDatabase = catObj.getCatalogDatabase();
			ConnectionInfo connInfo = DatabaseConnectionRegistry.getInstance()
					.getConnectionForDatabase(theDatabase);
			if (connInfo instanceof ConnectionInfoImpl) {
				ConnectionInfoImpl impl = (ConnectionInfoImpl) connInfo;
				IConnectionProfile connectionProfile = impl.getConnectionProfile();
				Properties props = connectionProfile.getProperties(TERADATA_PROPERTIES_NAME);
				if (props != null)
				{
					String url = (String) props.get(URL_PROPERTY_NAME);
					if (url.startsWith(TERADATA_URL_PREFIX)) {
						systemName = url.substring(TERADATA_URL_PREFIX.length());
						int firstSlash = systemName.indexOf('/');
						// A slash at index 0 is not cut, so in that case the whole remainder,
						// leading slash included, is returned.
						if (firstSlash > 0) {
						  systemName = systemName.substring(0, firstSlash);
						}
					}
				}
			}
		}
		return systemName;
	}
	
	/**
	 * Returns null for an IDE type with no MDS counterpart, such as INDEX_COLUMN or UNKNOWN_TYPE.
	 */
	public static MdsObjectType getMdsTypeForIdeType(ObjectType objectType) {
	  return ideToMdsTypeMap.get(objectType);
	}
	
  /**
   * An unmapped or null MDS type falls back to UNKNOWN_TYPE, so callers never receive null.
   */
  public static ObjectType getIdeTypeForMdsType(MdsObjectType mdsType) {
    ObjectType rval = mdsToIdeTypeMap.get(mdsType);
    if (rval == null) {
      rval = ObjectType.UNKNOWN_TYPE;
    }
    return rval;
  }

}
