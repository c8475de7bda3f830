/*
 * Keeps the project-layout folder names and library jar paths in the plugin's shared JFace
 * preference store, each under a fixed string key. On construction, any key whose stored value is
 * empty is filled with a default. Folder keys get the relative path constants, and jar keys get a
 * path from TeradataProjectFilesService.getTerdataLibs. Each getter and setter pair reads and
 * writes one key, so every instance sees the same values through the shared store. Writes go
 * through putValue, which does not send property change events to listeners.
 */
package com.pribedex.datatools.terardataproject.preferences;

import com.pribedex.datatools.preferences.TeradataPreferencesPlugin;
import com.pribedex.datatools.teradataproject.services.TeradataProjectFilesService;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import org.eclipse.jface.preference.IPreferenceStore;

public final class TeradataPreferenceStore {
  private static final String EMPTY_STRING = "";

  /**
   * Default relative folder paths, written only when the matching key is empty. They are public so
   * that other code can use the same defaults.
   */
  public static final String SRC_JAVA_VALUE = "src/java";

  public static final String SRC_CONFIG_VALUE = "src/config";

  public static final String SRC_RESOURCE_VALUE = "src/resource";

  public static final String SRC_SQL_VALUE = "src/sql";

  public static final String TEST_JAVA_VALUE = "test/java";

  public static final String TEST_CONFIG_VALUE = "test/config";

  /**
   * The key and its default are separate constants: OUTPUT names the stored entry, and "bin" is
   * only the fallback value.
   */
  private static final String OUTPUT = "OUTPUT";
  public static final String OUTPUT_VALUE = "bin";
  /**
   * These strings are the stored key names, not display text. Changing one makes values saved
   * under the old key unreachable.
   */
  private static final String SPRING = "Spring";
  private static final String SPRING_TEST = "SpringTest";
  private static final String TESTNG = "TestNG";
  private static final String COMMONS_LOGGING = "Commons-loggings";
  private static final String IBATIS = "iBatis";
  private static final String COMMONS_POOL = "CommonPool";
  private static final String COMMONS_DBCP = "CommonDBCP";
  private static final String SERVLET_API = "ServletAPI";

  /**
   * Taken from the plugin singleton when the object is built, so all instances read and write one
   * store.
   */
  private IPreferenceStore preferenceStore = TeradataPreferencesPlugin.getDefault()
      .getPreferenceStore();
  private static Logger logger = LoggerFactory
      .getLogger("com.pribedex.datatools.teradataproject");

  /**
   * Seeds each key independently, so their order does not matter. JFace getString returns "" for
   * an unknown key, so the empty check also catches first use. For example, with SOURCE_JAVA never
   * set, getString gives "", its length is 0, and "src/java" is written. A value a user
   * deliberately set to "" is also replaced on the next construction.
   */
  public TeradataPreferenceStore() {
    String srcFolder = preferenceStore.getString("SOURCE_JAVA");
    if (srcFolder == null || srcFolder.length() == 0) {
      srcFolder = SRC_JAVA_VALUE;
      setSrcJava(srcFolder);
    }
    String srcConfig = preferenceStore.getString("SOURCE_CONFIG");
    if (srcConfig == null || srcConfig.length() == 0) {
      srcConfig = SRC_CONFIG_VALUE;
      setSrcConfig(srcConfig);
    }

    String srcResource = preferenceStore.getString("SOURCE_RESOURCE");
    if (srcResource == null || srcResource.length() == 0) {
      srcResource = SRC_RESOURCE_VALUE;
      setSrcResource(srcResource);
    }

    String srcSQL = preferenceStore.getString("SOURCE_SQL");
    if (srcSQL == null || srcSQL.length() == 0) {
      srcSQL = SRC_SQL_VALUE;
      setSrcSQL(srcSQL);
    }

    String testConfig = preferenceStore.getString("TEST_CONFIG");
    if (testConfig == null || testConfig.length() == 0) {
      testConfig = TEST_CONFIG_VALUE;
      setTestConfig(testConfig);
    }

    String testJava = preferenceStore.getString("TEST_JAVA");
    if (testJava == null || testJava.length() == 0) {
      testJava = TEST_JAVA_VALUE;
      setTestJava(testJava);
    }

    String output = preferenceStore.getString(OUTPUT);
    if (output == null || output.length() == 0) {
      output = OUTPUT_VALUE;
      setOutPut(output);
    }

    // Jar defaults are stored exactly as getTerdataLibs returns them for the given file name. If
    // it returns "", the key stays empty and the lookup runs again on the next construction.
    String spring = preferenceStore.getString(SPRING);
    if (spring == null || spring.length() == 0) {
      spring = TeradataProjectFilesService.getTerdataLibs("spring.jar");
      setSpring(spring);
    }

    String spring_test = preferenceStore.getString(SPRING_TEST);
    if (spring_test == null || spring_test.length() == 0) {
      spring_test = TeradataProjectFilesService.getTerdataLibs("spring-test.jar");
      setSpringTest(spring_test);
    }

    String testNg = preferenceStore.getString(TESTNG);
    if (testNg == null || testNg.length() == 0) {
      testNg = TeradataProjectFilesService.getTerdataLibs("testng-jdk15.jar");
      setTestNG(testNg);
    }

    String ibatis = preferenceStore.getString(IBATIS);
    if (ibatis == null || ibatis.length() == 0) {
      ibatis = TeradataProjectFilesService.getTerdataLibs("ibatis.jar");
      setIBatis(ibatis);
    }

    String logging = preferenceStore.getString(COMMONS_LOGGING);
    if (logging == null || logging.length() == 0) {
      logging = TeradataProjectFilesService.getTerdataLibs("commons-logging.jar");
      setCommonLogging(logging);
    }

    String pool = preferenceStore.getString(COMMONS_POOL);
    if (pool == null || pool.length() == 0) {
      pool = TeradataProjectFilesService.getTerdataLibs("commons-pool.jar");
      setCommonPool(pool);
    }

    String dbcp = preferenceStore.getString(COMMONS_DBCP);
    if (dbcp == null || dbcp.length() == 0) {
      dbcp = TeradataProjectFilesService.getTerdataLibs("commons-dbcp.jar");
      setCommonDBCP(dbcp);
    }

    String servlet = preferenceStore.getString(SERVLET_API);
    if (servlet == null || servlet.length() == 0) {
      servlet = TeradataProjectFilesService.getTerdataLibs("servlet-api.jar");
      setServletAPI(servlet);
    }

  }

  /**
   * Package-private so that pages in this package can reach the raw store for keys or operations
   * not wrapped here.
   */
  IPreferenceStore getPreferenceStore() {
    return preferenceStore;
  }

  /**
   * Setters accept any string, including "", without checks. An empty value is re-defaulted only
   * the next time a TeradataPreferenceStore is constructed.
   */
  public void setSrcJava(String srcFolder) {
    preferenceStore.putValue("SOURCE_JAVA", srcFolder);
  }

  /**
   * After construction this is normally non-empty, unless a setter has since stored "" or the
   * library lookup returned "".
   */
  public String getSrcJava() {
    return preferenceStore.getString("SOURCE_JAVA");
  }

  public void setSrcConfig(String srcConfig) {
    preferenceStore.putValue("SOURCE_CONFIG", srcConfig);
  }

  public String getSrcConfig() {
    return preferenceStore.getString("SOURCE_CONFIG");
  }

  public void setSrcResource(String srcResource) {
    preferenceStore.putValue("SOURCE_RESOURCE", srcResource);
  }

  public String getSrcResource() {
    return preferenceStore.getString("SOURCE_RESOURCE");
  }

  public String getSrcSQL() {
    return preferenceStore.getString("SOURCE_SQL");
  }

  public void setSrcSQL(String srcSQL) {
    preferenceStore.putValue("SOURCE_SQL", srcSQL);
  }

  public void setTestJava(String testJava) {
    preferenceStore.putValue("TEST_JAVA", testJava);
  }

  public String getTestJava() {
    return preferenceStore.getString("TEST_JAVA");
  }

  public void setTestConfig(String config) {
    preferenceStore.putValue("TEST_CONFIG", config);
  }

  public String getTestConfig() {
    return preferenceStore.getString("TEST_CONFIG");
  }

  /**
   * Stores under the key OUTPUT and not under the default "bin", which is only the value used when
   * the key is empty.
   */
  public void setOutPut(String output) {
    preferenceStore.putValue(OUTPUT, output);
  }

  public String getOutPut() {
    return preferenceStore.getString(OUTPUT);
  }

  /**
   * The jar setters below work the same way: the argument overwrites the seeded path for that
   * library key.
   */
  public void setSpring(String spring) {
    preferenceStore.putValue(SPRING, spring);
  }

  public String getSpring() {
    return preferenceStore.getString(SPRING);
  }

  public void setSpringTest(String springTest) {
    preferenceStore.putValue(SPRING_TEST, springTest);
  }

  public String getSpringTest() {
    return preferenceStore.getString(SPRING_TEST);
  }

  public void setTestNG(String testNG) {
    preferenceStore.putValue(TESTNG, testNG);
  }

  public String getTestNG() {
    return preferenceStore.getString(TESTNG);
  }

  public void setCommonLogging(String commonLogging) {
    preferenceStore.putValue(COMMONS_LOGGING, commonLogging);
  }

  public String getCommonLogging() {
    return preferenceStore.getString(COMMONS_LOGGING);
  }

  public void setIBatis(String ibatis) {
    preferenceStore.putValue(IBATIS, ibatis);
  }

  public String getIBatis() {
    return preferenceStore.getString(IBATIS);
  }

  public void setCommonPool(String commonPool) {
    preferenceStore.putValue(COMMONS_POOL, commonPool);
  }

  public String getCommonPool() {
    return preferenceStore.getString(COMMONS_POOL);
  }

  public void setCommonDBCP(String commonDBCP) {
    preferenceStore.putValue(COMMONS_DBCP, commonDBCP);
  }

  public String getCommonDBCP() {
    return preferenceStore.getString(COMMONS_DBCP);
  }

  /**
   * The last key pair follows the same pattern. Adding a new library needs a key constant, a
   * seeding block in the constructor, and a pair like this one.
   */
  public void setServletAPI(String servletAPI) {
    preferenceStore.putValue(SERVLET_API, servletAPI);
  }

  public String getServletAPI() {
    return preferenceStore.getString(SERVLET_API);
  }
}
