/*
 * Declares what a privileges model offers its page. Setters name the object, its containing
 * database, the logon user, server version, target users and schema owners. A current target type
 * selects which target list is read. Chosen Privilege entries are turned into grant or revoke
 * string lists, which grant and revoke then run. Setup and listing calls throw ModelException,
 * while grant and revoke throw DAOException.
 */
package com.pribedex.datatools.sqldev.models.privileges;

import com.pribedex.datatools.util.dao.DAOException;

import java.util.HashMap;
import java.util.List;

import org.eclipse.datatools.modelbase.sql.schema.Database;

/**
 * Model behind a privileges page: the selected object, target users and
 * the grant/revoke commands built from the chosen privileges.
 */
public interface IPrivilegesModel {

   public void setObjectName(String newName);
   public void setContainingDB(Database containingDB);
   public void setObject(String objectName, String objectType, DBObjectTypes dbObjectType);
      
   public void initModel() throws ModelException;
   public void disposeModel();
   
   // Get/Set User
   public String getSelectedUser();
   public void setSelectedUser(String value);
   
   // Grant options from page
   public void setAllChildrenChecked(boolean value);
   public void setGrantWithChecked(boolean value);
   
   // Revoke options from page
   public void setRevokeAllChildrenChecked(boolean value);
   public void setRevokeGrantWithChecked(boolean value);
   
   /**
    * Uses the TargetTypes enum nested in PrivilegesModel. The no-argument getTargetContent relies
    * on this value, while the other overload takes the type directly.
    */
   public void setCurrentTargetType(PrivilegesModel.TargetTypes value);
   
   public List<String> getTargetContent();
   public List<String> getTargetContent(PrivilegesModel.TargetTypes value);
      
   public List<Privilege> getDisplayPrivileges() throws ModelException;
   
   public List<String> getGrantPrivileges(List<Privilege> list) throws ModelException;
   public List<String> getRevokePrivileges(List<Privilege> list) throws ModelException;  
      
   public void grant(List<String> commands) throws DAOException;
   public void revoke(List<String> commands) throws DAOException;
 
   /**
    * PrivUtils.getConnectionUser returns a name in this form, spelled as the catalog spells the
    * matching schema when one exists.
    */
   public void setLogonUser(String user);

   /**
    * A double, the same type that PrivUtils.getDbVersion returns.
    */
   public void setDbVersion(double version);
   
   public void setTargetUsers(List<String> users);

   /**
    * PrivUtils.buildSchemaInfo builds a map of this shape, from each schema name to its owner
    * name. Because it is a HashMap, duplicate names keep only the last owner.
    */
   public void setSchemaInfo(HashMap<String, String> schemaInfo);
   
   /**
    * qualifier picks the kind of target in the same way setCurrentTargetType does, but is passed
    * per call.
    */
   public List<UserPrivilege> getAllPrivileges(PrivilegesModel.TargetTypes qualifier) throws ModelException;
   
}
