/*
 * Walks the SQL model upward and finds the connection profile behind a catalog object.
 * getParentObject maps an object to its container by type. getProfileName reads the object's
 * catalog database and hands it to getProfile, which scans the profiles known to ProfileManager.
 * It looks for the connected Teradata profile whose shared JDBC connection is the same object the
 * connection registry holds for that database. The profile lookup needs Teradata catalog objects,
 * because both of its casts fail otherwise.
 */
package com.pribedex.datatools.dtp.find;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogDatabase;

import java.sql.Connection;

import org.eclipse.datatools.connectivity.IConnection;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.IManagedConnection;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.sqm.core.connection.DatabaseConnectionRegistry;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.modelbase.sql.constraints.Index;
import org.eclipse.datatools.modelbase.sql.datatypes.AttributeDefinition;
import org.eclipse.datatools.modelbase.sql.datatypes.UserDefinedType;
import org.eclipse.datatools.modelbase.sql.routines.Method;
import org.eclipse.datatools.modelbase.sql.routines.Parameter;
import org.eclipse.datatools.modelbase.sql.routines.Routine;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.datatools.modelbase.sql.tables.Trigger;

public final class FindUtilities 
{

    /**
     * A private constructor keeps the class from being instantiated outside itself.
     */
    private FindUtilities()
    {
        super();
    }

    /**
     * Returns the container for each listed kind, for example a Column yields its Table and a
     * Table yields its Schema. An AttributeDefinition, or any type not tested here, yields null.
     * Types are tested in this order, so a subtype of an earlier type takes that earlier branch.
     */
    public static SQLObject getParentObject(SQLObject sqlobject)
    {
        SQLObject parentObject = null;

        if (sqlobject instanceof Schema)
        {
            parentObject = ((Schema)sqlobject).getDatabase();
        }
        else if (sqlobject instanceof Table)
        {
            parentObject = ((Table)sqlobject).getSchema();
        }
        else if (sqlobject instanceof Routine)
        {
            parentObject = ((Routine)sqlobject).getSchema();
        }
        else if (sqlobject instanceof Column)
        {
            parentObject = ((Column)sqlobject).getTable();
        }
        else if (sqlobject instanceof Parameter)
        {
            parentObject = ((Parameter)sqlobject).getRoutine();
        }
        else if (sqlobject instanceof UserDefinedType)
        {
            parentObject = ((UserDefinedType)sqlobject).getSchema();
        }
        else if (sqlobject instanceof Method)
        {
            parentObject = ((Method)sqlobject).getSchema();
        }
        else if (sqlobject instanceof AttributeDefinition)
        {
        	// no parent is resolved for attribute definitions
        }
        else if (sqlobject instanceof Trigger)
        {
        	// A trigger's parent is the table it fires on, not its schema.
        	parentObject = ((Trigger)sqlobject).getSubjectTable();
        }
        else if (sqlobject instanceof Index)
        {
        	parentObject = ((Index)sqlobject).getSchema();
        }

        return parentObject;
    }


    public static String getProfileName(SQLObject sqlobject)
    {
        // Both casts throw ClassCastException when the object is not a catalog object or its
        // database is not a TeradataCatalogDatabase.
        Database database = ((ICatalogObject)sqlobject).getCatalogDatabase();
        IConnectionProfile profile = getProfile((TeradataCatalogDatabase)database);

        return profile.getName();
    }

    private static IConnectionProfile getProfile(TeradataCatalogDatabase database)
    {
        IConnectionProfile profile = null;

        IConnectionProfile[] profiles = ProfileManager.getInstance().getProfiles();
        for (int i = 0; i < profiles.length; i++)
        {
            profile = profiles[i];
            // Only connected profiles whose provider name begins with "Teradata" are compared; the
            // others are skipped without their connections being inspected.
            if (profile.getProviderName().startsWith("Teradata") && profile.getConnectionState() == IConnectionProfile.CONNECTED_STATE)
            {
                IManagedConnection managedConnection = profile.getManagedConnection(ConnectionInfo.class.getName());
                if (managedConnection != null)
                {
                    IConnection iconn = managedConnection.getConnection();
                    if (iconn != null)
                    {
                        ConnectionInfo connInfo = (ConnectionInfo)iconn.getRawConnection();
                        Connection profileConnection = connInfo.getSharedConnection();
                        // The registry gives the ConnectionInfo that loaded this database. The
                        // profile matches only when both sides share the very same Connection
                        // instance, which is checked by reference.
                        ConnectionInfo dbConnInfo = DatabaseConnectionRegistry.getConnectionForDatabase(database);
                        Connection dbConnection = dbConnInfo.getSharedConnection();
                        if (profileConnection == dbConnection)
                        {
                            // Stops at the first match, so profile keeps that entry.
                            break;
                        }
                    }
                }
            }
        }
        return profile;
    }
}
