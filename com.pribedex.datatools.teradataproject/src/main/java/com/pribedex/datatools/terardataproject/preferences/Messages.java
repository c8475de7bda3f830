/*
 * Gives the preference pages of this package their display texts, loaded by key from a properties
 * bundle when the class is first used. Each public static String field is a slot that Eclipse NLS
 * fills from the bundle entry whose key equals the field name. Code elsewhere reads the fields
 * directly, such as Messages.TeradataProjectPrefPage_3. The class has no instance state, and the
 * fields are set once during class initialization.
 */
package com.pribedex.datatools.terardataproject.preferences;

import org.eclipse.osgi.util.NLS;

/**
 * Extends NLS only so that NLS.initializeMessages can fill these fields by reflection. The class
 * adds no methods of its own.
 */
public class Messages extends NLS {
  /**
   * Base name of the bundle, resolved by the class loader to messages.properties in this package,
   * plus locale variants such as messages_de.properties. Moving or renaming that file without
   * changing this constant leaves every field below without its text.
   */
  private static final String BUNDLE_NAME = "com.pribedex.datatools.terardataproject.preferences.messages"; //$NON-NLS-1$

  /**
   * The field name is the lookup key, so renaming a field without renaming its key in the
   * properties file breaks the match. NLS then puts a missing-message text in the field instead of
   * the real one.
   */
  public static String DependenciesPreferenceStore_DTS0173;

  public static String DependenciesPreferenceStore_DTS0174;

  /**
   * The fields are grouped by a page-name prefix and carry numeric suffixes, so gaps in the
   * numbering are harmless. Only the names that exist here are looked up.
   */
  public static String DependenciesPrefPage_0;

  public static String DependenciesPrefPage_1;

  public static String DependenciesPrefPage_10;

  public static String DependenciesPrefPage_11;

  public static String DependenciesPrefPage_13;

  public static String DependenciesPrefPage_14;

  public static String DependenciesPrefPage_15;

  public static String DependenciesPrefPage_16;

  public static String DependenciesPrefPage_18;

  public static String DependenciesPrefPage_19;

  public static String DependenciesPrefPage_2;

  public static String DependenciesPrefPage_22;

  public static String DependenciesPrefPage_23;

  public static String DependenciesPrefPage_24;

  public static String DependenciesPrefPage_26;

  public static String DependenciesPrefPage_27;

  public static String DependenciesPrefPage_29;

  public static String DependenciesPrefPage_3;

  public static String DependenciesPrefPage_30;

  public static String DependenciesPrefPage_31;

  public static String DependenciesPrefPage_32;

  public static String DependenciesPrefPage_33;

  public static String DependenciesPrefPage_34;

  public static String DependenciesPrefPage_4;

  public static String DependenciesPrefPage_5;

  public static String DependenciesPrefPage_6;

  public static String DependenciesPrefPage_7;

  public static String DependenciesPrefPage_8;

  public static String DependenciesPrefPage_DTS0161;

  public static String DependenciesPrefPage_DTS0162;

  public static String DependenciesPrefPage_DTS0163;

  public static String DependenciesPrefPage_DTS0175;

  /**
   * Texts with this prefix follow the same rule: every key must match its field exactly, including
   * case.
   */
  public static String TeradataProjectPrefPage_0;

  public static String TeradataProjectPrefPage_1;

  public static String TeradataProjectPrefPage_10;

  public static String TeradataProjectPrefPage_11;

  public static String TeradataProjectPrefPage_12;

  public static String TeradataProjectPrefPage_13;

  public static String TeradataProjectPrefPage_14;

  public static String TeradataProjectPrefPage_15;

  public static String TeradataProjectPrefPage_16;

  public static String TeradataProjectPrefPage_17;

  public static String TeradataProjectPrefPage_18;

  public static String TeradataProjectPrefPage_19;

  public static String TeradataProjectPrefPage_2;

  public static String TeradataProjectPrefPage_20;

  public static String TeradataProjectPrefPage_21;

  public static String TeradataProjectPrefPage_22;

  public static String TeradataProjectPrefPage_23;

  public static String TeradataProjectPrefPage_24;

  public static String TeradataProjectPrefPage_25;

  public static String TeradataProjectPrefPage_26;

  public static String TeradataProjectPrefPage_27;

  public static String TeradataProjectPrefPage_28;

  public static String TeradataProjectPrefPage_29;

  public static String TeradataProjectPrefPage_3;

  public static String TeradataProjectPrefPage_30;

  public static String TeradataProjectPrefPage_31;

  public static String TeradataProjectPrefPage_32;

  public static String TeradataProjectPrefPage_33;

  public static String TeradataProjectPrefPage_34;

  public static String TeradataProjectPrefPage_35;

  public static String TeradataProjectPrefPage_36;

  public static String TeradataProjectPrefPage_37;

  public static String TeradataProjectPrefPage_38;

  public static String TeradataProjectPrefPage_39;

  public static String TeradataProjectPrefPage_4;

  public static String TeradataProjectPrefPage_40;

  public static String TeradataProjectPrefPage_41;

  public static String TeradataProjectPrefPage_42;

  public static String TeradataProjectPrefPage_43;

  public static String TeradataProjectPrefPage_44;

  public static String TeradataProjectPrefPage_45;

  public static String TeradataProjectPrefPage_46;

  public static String TeradataProjectPrefPage_47;

  public static String TeradataProjectPrefPage_48;

  public static String TeradataProjectPrefPage_49;

  public static String TeradataProjectPrefPage_5;

  public static String TeradataProjectPrefPage_6;

  public static String TeradataProjectPrefPage_7;

  public static String TeradataProjectPrefPage_8;

  public static String TeradataProjectPrefPage_9;

  static {
    // initialize resource bundle
    NLS.initializeMessages(BUNDLE_NAME, Messages.class);
  }

  /**
   * The constructor is private because the messages are only read through static fields and no
   * instance is ever needed.
   */
  private Messages() {
  }
}
