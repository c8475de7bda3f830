/*
 * String constants shared by the Teradata project code: folder names, property keys, library file
 * names, paths relative to a distribution root and facet ids. Only static final fields are
 * declared, and the private constructor blocks instantiation, so the values are read directly
 * through the class name.
 */
package com.pribedex.datatools.teradataproject;

public final class TeradataProjectConstants {
    /**
     * Starts and ends with a slash, so joining a root, this and a jar name such as
     * TD_COMMON_ACCESS gives "<root>/lib/tdcommons-access.jar" with no extra separators.
     */
    public static final String BUILD_LIB = "/lib/";
    public static final String LIB = "Lib";
    public static final String TERADATALIB = "com.pribedex.datatools.teradatalibraries";
    public static final String TD_COMMON_ACCESS = "tdcommons-access.jar";
    public static final String TD_COMMON_CONTEXT = "tdcommons-context.jar";

    /**
     * Key strings whose values are the same as their names, one for each of the six project
     * folders, kept apart from the directory names declared below.
     */
    public static final String SRC_JAVA ="SOURCE_JAVA";
    public static final String SRC_CONFIG = "SOURCE_CONFIG";
    public static final String SRC_RESOURCE = "SOURCE_RESOURCE";
    public static final String SRC_SQL = "SOURCE_SQL";
    public static final String TEST_JAVA = "TEST_JAVA";
    public static final String TEST_CONFIG = "TEST_CONFIG";
	/**
	 * Fixed descriptive text identifying the properties file format.
	 */
	public static final String VERSION = "Teradata properties file version 1.0";

	public static final String SETTINGS_DIR = ".settings";
	public static final String TERADATA_PROJECT_PROPERTIES = "com.pribedex.datatools.teradataproject.properties";
	public static final String SRC_DIR = "src";
	public static final String CONFIG_DIR = "config";
	public static final String TEST_DIR = "test";
	public static final String RESOURCE_DIR = "resource";
	public static final String SQL_DIR = "sql";
	/**
	 * Nested test folders use a forward slash, so they equal TEST_DIR + "/" + CONFIG_DIR and
	 * TEST_DIR + "/java".
	 */
	public static final String TEST_CONFIG_DIR = "test/config";
	public static final String TEST_JAVA_DIR = "test/java";
    public static final String TERADATA_JDBC = "terajdbc4.jar";
	public static final String TERADATA_GSS_CONFIG = "tdgssconfig.jar";
	public static final String JDBC_BUNDLE = "com.pribedex.datatools.terajdbc";
	public static final String DYNAMIC_WEB_PROJECT = "jst.web";
	public static final String JAVA_PROJECT = "jst.java";
	
	/**
	 * Unlike the bare file names below, these paths start with a backslash and use Windows
	 * separators, so they are meant to be appended to a root directory.
	 */
	public static final String SPRING_JAR = "\\dist\\spring.jar";
	public static final String SPRING_TEST_JAR = "\\dist\\modules\\spring-test.jar";
	public static final String SPRING_TESTNG_JAR = "\\lib\\testng\\testng-5.8-jdk15.jar";
	
	public static final String COMMON_LOGGING_JAR = "\\lib\\jakarta-commons\\commons-logging.jar";
	public static final String COMMON_POOLING_JAR = "\\lib\\jakarta-commons\\commons-pool.jar";
	public static final String COMMON_DBCP_JAR = "\\lib\\jakarta-commons\\commons-dbcp.jar";
	public static final String SERVLET_API_JAR = "\\lib\\j2ee\\servlet-api.jar";
	public static final String IBATIS_JAR = "\\lib\\ibatis\\ibatis-2.3.4.726.jar";
	
	/**
	 * Plain file names with no directory part, matching the last segment of the backslash paths
	 * above except where the name differs (for example the testng jar without its version).
	 */
	public static final String JAVFNC_JAR = "javFnc.jar";
	public static final String SPRING_JAR_DEFAULT = "spring.jar";
	public static final String SPRING_TEST_JAR_DEFAULT = "spring-test.jar";
	public static final String SPRING_TESTNG_JAR_DEFAULT = "testng-jdk15.jar";
	public static final String IBATIS_JAR_JAR_DEFAULT = "ibatis.jar";
	public static final String COMMON_LOGGING_JAR_DEFAULT = "commons-logging.jar";
	public static final String COMMON_POOLING_JAR_DEFAULT = "commons-pool.jar";
	public static final String COMMON_DBCP_JAR_DEFAULT = "commons-dbcp.jar";
	public static final String SERVLET_API_JAR_DEFAULT = "servlet-api.jar";
	
    /**
     * The private constructor keeps this holder from being instantiated.
     */
    private TeradataProjectConstants() {
    }
}
