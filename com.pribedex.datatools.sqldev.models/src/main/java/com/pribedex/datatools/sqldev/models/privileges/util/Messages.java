/*
 * Holds the localized strings for the privileges model. The static block loads the bundle named by
 * BUNDLE_NAME, and NLS fills each public static String field from the key matching its name. The
 * private constructor blocks instances, so callers read fields directly, as
 * Messages.PrivilegesModel_Users.
 */
package com.pribedex.datatools.sqldev.models.privileges.util;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
  private static final String BUNDLE_NAME = "com.pribedex.datatools.sqldev.models.privileges.util.messages"; //$NON-NLS-1$

  public static String PrivilegesModel_Users;
  public static String PrivilegesModel_Roles;
  public static String PrivilegesModel_Public;
  public static String PrivilegesModel_0;
  public static String PrivilegesModel_1;
  public static String PrivilegesModel_2;
  public static String PrivilegesModel_3;
  public static String PrivilegesModel_4;
  public static String PrivilegesModel_5;
  public static String PrivilegesModel_6;
  public static String PrivilegesModel_7;
  static {
    // initialize resource bundle
    NLS.initializeMessages(BUNDLE_NAME, Messages.class);
  }

  private Messages() {}
}
