/*
 * Static helpers for the result view. They strip a leading bracketed prefix from SQL exception
 * messages and keep a user note and the original SQL text in a map stored as an OperationCommand's
 * data. They also check a named profile's provider id and decide from column type and size whether
 * character or binary columns count as LOBs. The note and SQL accessors all go through
 * getDataHashmap: setters create the map when the command has no data, and getters never do. LOB
 * limits are read from CoreResultsPreferenceStore on each call.
 */
package com.pribedex.datatools.dtp.sqltools.result.core.utils;

import com.pribedex.datatools.dtp.sqltools.result.core.preferences.CoreResultsPreferenceStore;
import com.pribedex.eclipse.datatools.sqltools.result.OperationCommand;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.ProfileManager;

public final class ResultViewUtils {
   
   /** This pattern filters exception messages 
    *  from Teradata connection profile. */
   private static final Pattern TERADATA_SQL_MESSAGE_PATTERN = Pattern.compile("\\[.*\\] (.*)");
   
   private static final String USER_NOTE = "USER_NOTE";
   
   private static final String ORIGINAL_SQL = "ORIGINAL_SQL";
   
   private ResultViewUtils() {      
   }
   
   /**
    * Filters exception's message.
    */
   public static String getExceptionMessage (Throwable th) {
      String msg = th.getLocalizedMessage();
      if (th instanceof SQLException && msg != null) {
         Matcher m = TERADATA_SQL_MESSAGE_PATTERN.matcher(msg);
         // matches() needs the whole message to fit, and the greedy bracket part runs to the last
         // "] ", so "[A][B] Syntax error" yields "Syntax error". Other messages, and messages of
         // non-SQLException throwables, come back unchanged.
         if (m.matches()) {
            msg = m.group(1);
         }
      }
      return msg;
   }
   
   /* Saves User Note in OperationCommand instance */
   public static void setUserNote(OperationCommand cmd, String note) {
      // If the command already holds data that is not a HashMap, null comes back and the note is
      // not stored.
      HashMap<String, Serializable> data = getDataHashmap(cmd, true);
      if (data != null) {
         data.put(USER_NOTE, note);
      }      
   }
   
   /* Gets User Note from OperationCommand instance */
   public static String getUserNote(OperationCommand cmd) {
      HashMap<String, Serializable> data = getDataHashmap(cmd, false);
      if (data != null) {
         Serializable note = data.get(USER_NOTE);
         if (note instanceof String) {
            return (String)note;
         }
      }
      return null;      
   }
   
   /* Saves Original SQL in OperationCommand instance  */
   public static void setOriginalSql(OperationCommand cmd, String sql) {
      HashMap<String, Serializable> data = getDataHashmap(cmd, true);
      if (data != null) {
         data.put(ORIGINAL_SQL, sql);
      }      
   }
   
   /* Gets Original SQL from OperationCommand instance, falling back to its display string */
   public static String getOriginalSql(OperationCommand cmd) {
      HashMap<String, Serializable> data = getDataHashmap(cmd, false);
      if (data != null) {
         Serializable note = data.get(ORIGINAL_SQL);
         if (note instanceof String) {
            return (String)note;
         }
      }
      // Used when there is no map or when the entry is absent or not a String.
      return cmd.getDisplayString();      
   }
   
   /* Gets user data of OperationCommand instance, optionally creating it */
   public static HashMap<String, Serializable> getDataHashmap(OperationCommand cmd, boolean createData) {
      Serializable data = cmd.getData();
      // Only null data is replaced. Existing data of another type is left in place, and the method
      // then returns null.
      if (data == null && createData) {
         data = new HashMap<String, Serializable>();
         cmd.setData(data);
      }
      if (data instanceof HashMap) {
         return (HashMap<String, Serializable>)data;
      }
      return null;
   }
   
   /* Provider id of the Teradata connection profile */
   public static final Object TERADATA_CONNECTION_PROFILE_ID = "com.pribedex.datatools.dtp.connectivity.db.teradata.connectionProfile";
   
   public static boolean isTeradataProfile(String profileName) {
      // The profile is looked up by name on every call, and an unknown name gives false.
      IConnectionProfile profile = ProfileManager.getInstance().getProfileByName(profileName);
      if (profile != null) {
         return TERADATA_CONNECTION_PROFILE_ID.equals(profile.getProviderId());
      }
      return false;
   }
   
   public static boolean treatAsCLOB(int colType, int colSize) {
      // The test is strictly greater, so a column whose size equals the limit is not a LOB. Types
      // outside CHAR, LONGVARCHAR and VARCHAR fall through to false at any size.
      if (colSize > CoreResultsPreferenceStore.getCharactersAsLobsLimit()) {
         switch (colType) {
         
         case java.sql.Types.CHAR:
         case java.sql.Types.LONGVARCHAR:
         case java.sql.Types.VARCHAR:
            return true;
         default:
         }      
      }
      return false;
   }
   
   public static boolean treatAsBLOB(int colType, int colSize) {
      // Same rule as treatAsCLOB, but for BINARY, LONGVARBINARY and VARBINARY against the bytes
      // limit.
      if (colSize > CoreResultsPreferenceStore.getBytesAsLobsLimit()) {
         switch (colType) {
         case java.sql.Types.BINARY:
         case java.sql.Types.LONGVARBINARY:        
         case java.sql.Types.VARBINARY:
            return true;
         default:
         }      
      }
      return false;
   }      
}
