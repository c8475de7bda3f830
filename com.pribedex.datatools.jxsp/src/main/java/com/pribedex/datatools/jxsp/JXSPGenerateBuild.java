/*
 * Generates the build files for a Java stored procedure or function in an Eclipse project: an Ant
 * build file, a JDBC properties file and a set of SQL scripts. Each generator method builds a
 * positional argument list from JXSPAttributes and the database connection, fills a JET template
 * from the plugin's templates folder through resolveTemplate, and writes the result with
 * createFile. Where files go depends on isSrcFolder: a project with a "src" source folder on its
 * raw classpath uses fixed "sql" and "config" folders, and any other project takes folder names
 * from SourceFolderFileService. The get...File and sqlFile... methods return workspace handles for
 * the same paths, so callers can check for existing or read-only files before generating.
 */
package com.pribedex.datatools.jxsp;

import com.pribedex.datatools.teradataproject.services.SourceFolderFileService;
import com.pribedex.datatools.teradataproject.utils.JDBCJarListUtils;
import com.pribedex.datatools.teradataproject.utils.TeradataProjectUrlUtil;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.filebuffers.manipulation.ContainerCreator;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.emf.codegen.jet.JETEmitter;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.JavaCore;

public final class JXSPGenerateBuild {
	private static Logger logger = LoggerFactory.getLogger( "com.pribedex.datatools.jxsp" ); 

	/**
	 * Written unchanged as the create script by createProcedureSQL; no template is applied to it.
	 */
	private String sqlText = null; 
	private JXSPAttributes attrib = null; 
	/**
	 * URL of the "templates/" folder under this plugin's bundle root, set once in the constructor
	 * and used as the prefix of every template path.
	 */
	private String basePlugin = null;	
	/**
	 * Name of the Ant file relative to the project root; buildXML writes to it and getBuildXMLFile
	 * returns a handle to it.
	 */
	private String buildXML = "build.xml";

	private IJXSPConnect jconnect = null;
	private SourceFolderFileService srcFileService = null;

	/**
	 * Resolves the compilation unit from the attributes first, because the source-folder service
	 * that picks folder names is built from its Java project.
	 */
	public JXSPGenerateBuild( IJXSPConnect jconnect,  JXSPAttributes attrib, String sqlText) throws Exception {
			this.attrib = attrib; 
			this.sqlText = sqlText; 
			
			ICompilationUnit cu = JXSPJavaReflectionUtil.getCompilationUnit(attrib); 			
			this.srcFileService = new SourceFolderFileService(cu.getJavaProject());

		this.jconnect = jconnect;
		String pluginId = "com.pribedex.datatools.jxsp";		
		basePlugin = Platform.getBundle(pluginId).getEntry("/").toString();
		basePlugin += "templates/"; 
	}

	/**
	 * Loads the JET template at basePlugin + template, runs it, and returns the generated text.
	 * Any failure is logged and rethrown as a JXSPException naming the template.
	 */
	static public String resolveTemplate( String basePlugin, String template, Object args) throws JXSPException {
		JETEmitter jetEmitter = new JETEmitter(basePlugin + template,
				template.getClass().getClassLoader());

		String code = null;
		// The whole list goes in as the only element of the argument array, so the template gets
		// one object and reads its entries by index.
		Object[] arguments = new Object[] { args };
		try {			
			code = jetEmitter.generate(new NullProgressMonitor(), arguments);
		} catch (Exception e) {
       		logger.error("DTS0685: error creating automated build: " + e.getMessage(), e); 
			throw new JXSPException(Messages.JXSPGenerateBuild_0 + template + ":" + e.getMessage(), e);
		}
		return code;

	}

	/**
	 * Writes into the project root, because a null directory adds nothing to the project path.
	 */
	private void createFile(String fileName, String fileText) throws JXSPException {
		createFile(null, fileName, fileText);
	}

	/**
	 * dirName is joined straight onto the project path, so it must be null or start with a
	 * separator. For example, project path "/Proj" with "/sql" gives "/Proj/sql". Missing folders
	 * are created first.
	 */
	private void createFile(String dirName, String fileName, String fileText) throws JXSPException {

		 
		try {
			String sqlDir = ""; 
			if ( dirName != null)
				sqlDir = dirName; 
			String projectPath =  JXSPJavaUtil.getProjectPath(attrib).toString();
					
			IPath location = new Path(projectPath + sqlDir);
			IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
			IContainer container = createContainer(workspaceRoot.getWorkspace(), location);
			
			IFile f = container.getFile(new Path(fileName));
			
			
			// getBytes() with no argument encodes the text in the platform default charset.
			ByteArrayInputStream is = new ByteArrayInputStream(fileText.getBytes());
			// An existing file is overwritten with force and local history kept; otherwise a new
			// file is created.
			if (f.exists())
				f.setContents(is, true, true, null);
			else 
				f.create(is, true, null);
			is.close(); 			
		} catch (Exception io) {
       		logger.error("DTS0685: error creating automated build: " + io.getMessage(), io); 
			throw new JXSPException(Messages.JXSPGenerateBuild_3 + fileName + ":" + io.getMessage(), io);
		}
		
		
		
	}
	/**
	 * ContainerCreator creates every missing folder along fullpath and returns the deepest
	 * container. Errors are logged and wrapped with the path in the message.
	 */
	private IContainer createContainer(IWorkspace workspace, IPath fullpath) throws JXSPException {
	
		try {
			
			ContainerCreator cc = new ContainerCreator(workspace, fullpath);
			return cc.createContainer(null);
		} catch (Exception e) {
       		logger.error("DTS0685: error creating automated build: " + e.getMessage(), e); 
			throw new JXSPException(Messages.JXSPGenerateBuild_5 + fullpath.toString() + ":" + e.getMessage(), e);
		}
	}

	
	/**
	 * Creates the SQL folder ahead of generation, and only when the existence check on its
	 * location fails.
	 */
	public void createSQLContainer() throws JXSPException {
		String projectPath = JXSPJavaUtil.getProjectPath(attrib).toString();
		IPath location = new Path(projectPath + geSQLDir());
		if (!location.toFile().exists()) {
			IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
			createContainer(workspaceRoot.getWorkspace(), location);
		}
	} 
	/**
	 * The script name comes from getCreateProcSQL, so buildXML refers to the same file.
	 */
	public void createProcedureSQL() throws JXSPException {
		String fileName = getCreateProcSQL(); 
		createFile(geSQLDir(), fileName, sqlText);
	}

	/**
	 * Template arguments in order: quoted "schema.procedure", the quoted connection schema, and
	 * the main jar name in apostrophes.
	 */
	public void dropProcedureSQL() throws JXSPException {
		ArrayList<String> list = new ArrayList<String>(); 
		list.add(getSafeString(attrib.getSchema()) + "." + 
				getSafeString(attrib.getSQLProcedureName()));
		list.add(getSafeString(jconnect.getSchema().getName()));

		list.add(JXSPSQLUtil.getAPOSTROPHEName(attrib.getJarName()));

		String fileName = getDropProcSQL(); 
		String templateName = "DropProcSQL.txtjet";
		// A procedure type of "JUDF" selects the function-drop template; every other type uses the
		// procedure-drop template.
		if ( attrib.getProcedureType().equals("JUDF") )
			templateName = "DropFunSQL.txtjet";
		String fileText = JXSPGenerateBuild.resolveTemplate(basePlugin, templateName, list);

		createFile(geSQLDir(), fileName, fileText);
	}

	/**
	 * Arguments: the quoted connection schema, the jar file name prefixed with "cj" and the
	 * delimiter chosen by getJarDelim, and the jar name in apostrophes.
	 */
	public void installJarSQL() throws JXSPException {
		ArrayList<String> list = new ArrayList<String>();

		list.add(getSafeString(jconnect.getSchema().getName()));   
		String jarName = attrib.getJarFileName();
		list.add("cj" + JXSPSQLUtil.getJarDelim(jarName) +  jarName);
		list.add(JXSPSQLUtil.getAPOSTROPHEName(attrib.getJarName()) );

		String fileName = getInstallJarSQL(); 
		String fileText = JXSPGenerateBuild.resolveTemplate(basePlugin, "InstallJarSQL.txtjet", list);

		createFile(geSQLDir(), fileName, fileText);
	}

	/**
	 * Arguments are URL, user and password. Passing output=false writes an empty password, and a
	 * URL with LOGMECH= gets both user and password empty.
	 */
	public void jdbcProp(boolean output) throws JXSPException {
		ArrayList<String> list = new ArrayList<String>();
		String dbURL = getDBURL(); 
		list.add(dbURL);
		
		// LOGMECH --- no user/ password 
		if ( dbURL != null && dbURL.contains("LOGMECH=") ) {
			list.add( "");
			list.add( "");
		} else {
			list.add( getUser());
			if ( output)
				list.add( getPassword());
			else 
				list.add("");
		}
		String fileName = getJDBCProp();	
		String fileText = JXSPGenerateBuild.resolveTemplate(basePlugin, "JDBCProp.txtjet", list);
		String dirName = getConfigDir();
		
	    // Without a "src" source folder, the config folder is registered as a source folder before
	    // the file is written into it.
	    if (!isSrcFolder() ) {
	    	addToProjectSrcFolders(dirName);
	    }
	
		createFile(dirName, fileName, fileText);
	}

	/**
	 * With a "src" folder, the project-name prefix is stripped from the source base directory. For
	 * example, "/Proj/src" in project "Proj" becomes "/src", and the method returns "/src/config".
	 */
	public String getConfigDir() throws JXSPException {
		String dirName = null; 
		if (isSrcFolder() ) {
			dirName = getSrcBaseDir().substring(JXSPJavaUtil.getProjectName(attrib).length() + 1) + 
					"/" + "config"; 
		}
		else 
			dirName = "/" +srcFileService.getSrcConfig();
		return dirName;
	}

	/**
	 * Builds 28 positional arguments for BuildJXSP.txtjet. Reordering, adding or removing entries
	 * changes what the template receives at each index.
	 */
	public void buildXML() throws JXSPException {
		ArrayList<Object> list = new ArrayList<Object>();

		list.add(JXSPJavaUtil.getProjectName(attrib));   
		list.add(attrib.getStoredProcedureMethod());

		list.add(checkDirName(getSourceLocationDir()));   
		list.add(checkDirName(attrib.getOutputLocation()));
		String jars = null;
		try {
			jars = JDBCJarListUtils.getJDBCJars(jconnect.getTeradataJDBCConnection().getConnectionProfile());
		} catch (Exception e) {
       		logger.error("DTS0685: error creating automated build: " + e.getMessage(), e); 
			throw new JXSPException(e.getMessage(), e); 	
		}
		// The JDBC jar list must contain at least one path separator: with none, indexOf returns
		// -1 and substring throws. For example, "a.jar:b.jar:c.jar" on Unix splits into "a.jar"
		// and "b.jar:c.jar".
		String delimiter = System.getProperty("path.separator"); 
		int index = jars.indexOf(delimiter);
		String jdbcJar = jars.substring(0, index);
		String gssapi = jars.substring(index + 1);
		list.add(jdbcJar);   		
		list.add(gssapi);   

		list.add(checkDirName(attrib.getJarContainerName()));   
		list.add(attrib.getJarFileName());

		list.add(getInstallJarSQL());   
		list.add(getCreateProcSQL());   
		list.add(getDropProcSQL()); 

		list.add(attrib.getClassName()); 
		// Removes the first character of the formatted package name.
		list.add(JXSPJavaUtil.formatPackageName(attrib.getPackageName()).substring(1)); 

		list.add(getAdditionalClasses());   
		list.add(getAdditionalDirJarFiles());   
		list.add(getRemoveJarsProcSQL()); 

		list.add(getInstallJarsProcSQL());   
		list.add(getAlterPathSQL());   
		list.add(getAdditionalJarFiles());   
		list.add(getProjectName());   
		list.add(getSrcBaseDir());
		list.add(attrib.getProcedureType());
		// Stays empty when the project has a "src" folder, so the template gets a config directory
		// only in the service-driven layout.
		String configDir = ""; 
		if (!isSrcFolder())
			configDir = getConfigDir();
		list.add(configDir); 
        list.add(getSourceJavaFiles());
        // Flags are passed as "true" or an empty string rather than as booleans.
        String buildAll = ""; 
        if (attrib.useAllClassesInProject())
        	buildAll = "true";
        list.add(buildAll);
        list.add(this.geSQLDir());
        list.add(this.getResourceDir()); 

        // Set to "build.lib" only for projects the source-folder service reports as Teradata
        // projects.
        String includeBuild = ""; 
        if (srcFileService.isTeradataProject())
        	includeBuild = "build.lib"; 
        list.add(includeBuild); 


        
		String fileName = getBuildXMLFileName(); 
		try {
			String fileText = JXSPGenerateBuild.resolveTemplate(basePlugin, "BuildJXSP.txtjet", list);
			createFile(fileName, fileText);
		} catch (Exception e) {
       		logger.error("DTS0685: error creating automated build: " + e.getMessage(), e); 
			throw new JXSPException(e.getMessage(), e); 	
		}

	}

	/**
	 * Does nothing when there are no additional jars. Arguments are the quoted schema and the
	 * array of jar IDs.
	 */
	public void removeAdditionalJarsSQL() throws JXSPException {
	
		if ( attrib.getAdditionalJarCount() == 0)
			return; 
		ArrayList<Object> list = new ArrayList<Object>();
		list.add( getSafeString(jconnect.getSchema().getName()));
		list.add( this.getAdditionalJarIDs());
		String fileName = getRemoveJarsProcSQL();
		String fileText = JXSPGenerateBuild.resolveTemplate(basePlugin, "RemoveAdditionalJarsSQL.txtjet", list);

		createFile(geSQLDir(), fileName, fileText);
	}

	/**
	 * The ID and name arrays are built from the same additional-jar list, so entries at the same
	 * index refer to the same jar.
	 */
	public void installAdditionalJarsSQL() throws JXSPException {
		if ( attrib.getAdditionalJarCount() == 0)
			return; 
		
		ArrayList<Object> list = new ArrayList<Object>(); 
		list.add( getSafeString(jconnect.getSchema().getName()));
		list.add( getAdditionalJarIDs());
		list.add( getAdditionalJarNames());
		
	
		String fileName = getInstallJarsProcSQL(); 
		String fileText = JXSPGenerateBuild.resolveTemplate(basePlugin, "InstallAdditionalJarsSQL.txtjet", list);
		
		createFile(geSQLDir(), fileName, fileText);
	}

	/**
	 * Arguments are the quoted schema, the main jar name in apostrophes, and the additional jar
	 * IDs.
	 */
	public void alterPathSQL() throws JXSPException {
		if ( attrib.getAdditionalJarCount() == 0)
			return; 
		
		ArrayList<Object> list = new ArrayList<Object>(); 
		list.add( getSafeString(jconnect.getSchema().getName()));
		list.add( JXSPSQLUtil.getAPOSTROPHEName( attrib.getJarName()));
		list.add( this.getAdditionalJarIDs());
		String fileName = getAlterPathSQL(); 
		String fileText = JXSPGenerateBuild.resolveTemplate(basePlugin, "AlterPathSQL.txtjet", list);
		
		createFile(geSQLDir(), fileName, fileText);
		
		
	}

	public String getBuildXMLFileName() {
		return buildXML;
	}

	public void setBuildXMLFileName(String fileName) {
		this.buildXML = fileName;
	}
	/**
	 * Script names are the class name plus a suffix. Class "Foo" gives FooCreate.sql, FooDrop.sql,
	 * FooInstall.sql, FooInstallJars.sql, FooRemoveJars.sql and FooAlterPath.sql, and buildXML
	 * passes these same names to the build file.
	 */
	public String getCreateProcSQL() {
		return attrib.getClassName() + "Create.sql";  
	}

	public String getDropProcSQL() {
		return attrib.getClassName() + "Drop.sql";  
	}

	public String getRemoveJarsProcSQL() {
		return attrib.getClassName() + "RemoveJars.sql";  
	}

	public String getInstallJarsProcSQL() {
		return attrib.getClassName() + "InstallJars.sql";  
	}

	public String getInstallJarSQL() {
		return attrib.getClassName() + "Install.sql";  
	}

	public String getAlterPathSQL() {
		return attrib.getClassName() + "AlterPath.sql";  
	}

	public String getJDBCProp() {
		return "jdbc.properties";
	}
	/**
	 * Puts the name in apostrophe form first, then quotes the result.
	 */
	public static String getSafeString(String input) {
		return JXSPSQLUtil.getQuotedName(JXSPSQLUtil.getAPOSTROPHEName(input));
	}
	/**
	 * Callers check the result for null before looking for LOGMECH=.
	 */
	public final String getDBURL() {
		IConnectionProfile profile = jconnect.getTeradataJDBCConnection().getConnectionProfile();
		return TeradataProjectUrlUtil.getDBURL(profile); 
	}
	/**
	 * Read from the connection profile's base properties under the DTP username key; returns null
	 * if the key is absent.
	 */
	public final String getUser() {
		IConnectionProfile profile = jconnect.getTeradataJDBCConnection().getConnectionProfile();
		Properties props = profile.getBaseProperties();
		return (String) props.get( "org.eclipse.datatools.connectivity.db.username");
	}
	public final String getPassword() {
		IConnectionProfile profile = jconnect.getTeradataJDBCConnection().getConnectionProfile();
		Properties props = profile.getBaseProperties();
		return (String) props.get( "org.eclipse.datatools.connectivity.db.password");
	}

	/**
	 * Strips the output location and the separator after it from each class path. For example,
	 * output "/Proj/bin" and class "/Proj/bin/com/x/A.class" give "com/x/A.class". Each class path
	 * must start with the output location.
	 */
	public String[] getAdditionalClasses() {
		int count = attrib.getAdditionalClassCount();
		String [] list = new String [count];
		for (int i = 0; i < count; i++) {
			// Just get relative path of class ....
			list[i] = attrib.getAdditionalClass(i).substring(attrib.getOutputLocation().length() + 1); 
		}
		return list;
	}
	/**
	 * Returns count+1 entries: the source file of each additional class, then the main class's
	 * source file last.
	 */
	public String[] getSourceJavaFiles() {
		int count = attrib.getAdditionalClassCount();
		String [] list = new String [count + 1];
		String sourceFile = getSrcBaseDir();  
		if (!sourceFile.endsWith("/"))
			sourceFile += "/";
		int i = 0; 
		// The base directory is made to end with "/" first, so the +2 removes the leading "/", the
		// project name and the next "/". For example, "/Proj/src/" in project "Proj" becomes
		// "src/".
		sourceFile = sourceFile.substring(JXSPJavaUtil.getProjectName(attrib).length() + 2);  
		
		for (i = 0; i < count; i++) {
			String file = attrib.getAdditionalClass(i).substring(attrib.getOutputLocation().length() + 1);  
			// Each relative class path becomes a source path; for example "com/x/A.class" becomes
			// "src/com/x/A.java".
			file = file.replace(".class",".java"); 

			list[i] = sourceFile + file;
					 
		} 
			// After the loop i equals count, so the main source fills the last slot. The trailing
			// "/" is dropped before the formatted package name and "<ClassName>.java" are
			// appended.
			if (sourceFile.length() > 1 ) 
				sourceFile = sourceFile.substring(0, sourceFile.length()-1);
			sourceFile += JXSPJavaUtil.formatPackageName(attrib.getPackageName()) +
							attrib.getClassName() + ".java"; 
			list[i] = sourceFile; 
		
	    
 	return list;
	}

	/**
	 * IDs come back in the same order as attrib's additional jars.
	 */
	public String[] getAdditionalJarIDs() {
		int count = attrib.getAdditionalJarCount();
		String [] list = new String [count];
		for (int i = 0; i < count; i++) {
			list[i] = getJarIdFromJarName( attrib.getAdditionalJar(i));
		}
		return list;

	}

	public String[] getAdditionalJarNames() {
		int count = attrib.getAdditionalJarCount();
		String [] list = new String [count];
		for (int i = 0; i < count; i++) {
			String jarName = getJarName(attrib.getAdditionalJar(i));
			list[i] = "cj" +  JXSPSQLUtil.getJarDelim(jarName) +  jarName ;
		}
		return list;
	}
	/**
	 * Normalises the path with formatJar, takes the jar name, derives its ID, and wraps the ID in
	 * apostrophes.
	 */
	public String getJarIdFromJarName(String name) {

		// must be enclosed in apostrophes
		return JXSPSQLUtil.getAPOSTROPHEName(JXSPSQLUtil.getJarId(JXSPSQLUtil.getJarName(JXSPSQLUtil.formatJar(name))));
	}
	public String getJarName(String name) {
		return JXSPSQLUtil.getJarName(JXSPSQLUtil.formatJar(name));
	}
	/**
	 * Each jar's directory is its full path minus the jar name, with "." appended; duplicates are
	 * dropped in first-seen order. For example, "/libs/a.jar" and "/libs/b.jar" yield "/libs/."
	 * once.
	 */
	public String[] getAdditionalDirJarFiles() {
		int count = attrib.getAdditionalJarCount();

		List<String> list = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			String fullName = attrib.getAdditionalJar(i);
			String name = getJarName(fullName);
			String jarDir = fullName.substring(0, (fullName.length() - name.length()));
			jarDir = jarDir + ".";
			if (!list.contains(jarDir) )
				list.add(jarDir);
			
		}
		String [] stringArray = new String [list.size()];
		return list.toArray(stringArray); 
	}
	/**
	 * Full jar paths in their original order, with duplicates kept.
	 */
	public String[] getAdditionalJarFiles() {
		int count = attrib.getAdditionalJarCount();

		List<String> list = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			String fullName = attrib.getAdditionalJar(i);
			list.add(fullName); 			
		}
		String [] stringArray = new String [list.size()];
		return list.toArray(stringArray); 
	}
	/**
	 * For example, project "Proj" with method "run" gives "Proj-run".
	 */
	public String getProjectName() {
		return JXSPJavaUtil.getProjectName(attrib) + "-" + attrib.getStoredProcedureMethod();
	}

	/**
	 * Cuts the source location just before "<ClassName>.java", dropping the separator too. For
	 * example, "/Proj/src/com/x/Foo.java" gives "/Proj/src/com/x". The location must contain that
	 * file name, or substring throws.
	 */
	public String getSourceLocationDir() {
		int index = attrib.getSourceLocation().indexOf(attrib.getClassName() + ".java"); 
		return attrib.getSourceLocation().substring(0, index-1);
	}
	/**
	 * Removes as many trailing characters as the package name has. For example, "/Proj/src/com/x"
	 * with package "com.x" gives "/Proj/src/", with a trailing slash. With no package, the result
	 * has no trailing slash.
	 */
	public String getSrcBaseDir() {
		if ( attrib.getPackageName() == null || attrib.getPackageName().length() == 0)
			return getSourceLocationDir();
		int length = getSourceLocationDir().length() - attrib.getPackageName().length();
		return getSourceLocationDir().substring(0, length);
	}
	
	/**
	 * Resolves paths the same way as createFile and also creates missing folders, so asking for a
	 * handle can create directories. The returned file may not exist.
	 */
	private IFile getFile(String dirName, String fileName) throws JXSPException {
		try {
			String sqlDir = ""; 
			if ( dirName != null)
				sqlDir = dirName; 
			String projectPath =  JXSPJavaUtil.getProjectPath(attrib).toString();
					
			IPath location = new Path(projectPath + sqlDir);
			IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
			IContainer container = createContainer(workspaceRoot.getWorkspace(), location);
			
			return container.getFile(new Path(fileName));
		} catch (Exception io) {
       		logger.error("DTS0685: error creating automated build:" + io.getMessage(), io); 
			throw new JXSPException(Messages.JXSPGenerateBuild_16 + fileName + ":" + io.getMessage(), io);
		}
			
	}
	public IFile getBuildXMLFile() throws JXSPException {
		
		return getFile(null, getBuildXMLFileName());
	}
	/**
	 * Uses the same config folder and name as jdbcProp, so it points at the file that method
	 * writes.
	 */
	public IFile getJDBCPropertyFile() throws JXSPException {
		String fileName = getJDBCProp();
		String dirName = getConfigDir();
		return getFile(dirName, fileName);
	}

	public IFile getProcedureSQLFile() throws JXSPException {
		String fileName = getCreateProcSQL(); 
		return getFile(geSQLDir(), fileName);
	}
	public IFile getInstallJarSQLFile() throws JXSPException {
		String fileName = getInstallJarSQL();
		return getFile(geSQLDir(), fileName);
	}	

	public IFile getInstallAdditionalJarsSQLFile() throws JXSPException {
		String fileName = getInstallJarsProcSQL();
		return getFile(geSQLDir(), fileName);
	}	
	public IFile getAlterPathSQLFile() throws JXSPException {
		String fileName = getAlterPathSQL();
		return getFile(geSQLDir(), fileName);
	}	
	public IFile getDropSQLFile() throws JXSPException {
		String fileName = getDropProcSQL();
		return getFile(geSQLDir(), fileName);
	}
	/**
	 * Returns true as soon as any one script exists. The two additional-jar scripts are checked
	 * only when additional jars are configured.
	 */
	public boolean sqlFileExists() throws JXSPException {
		if (getDropSQLFile().exists())
			return true; 
		if (getProcedureSQLFile().exists())
			return true; 
		if (getInstallJarSQLFile().exists())
			return true; 
		if (attrib.getAdditionalJarCount() != 0 ){
			if (getInstallAdditionalJarsSQLFile().exists())
				return true; 
			if (getAlterPathSQLFile().exists())
				return true; 			
		}
		return false; 
	}
	/**
	 * Same order and additional-jar condition as sqlFileExists, but tests read-only state.
	 */
	public boolean sqlFileIsReadOnly() throws JXSPException {
		if (getDropSQLFile().isReadOnly())
			return true; 
		if (getProcedureSQLFile().isReadOnly())
			return true; 
		if (getInstallJarSQLFile().isReadOnly())
			return true; 
		if (attrib.getAdditionalJarCount() != 0 ){
			if (getInstallAdditionalJarsSQLFile().isReadOnly())
				return true; 
			if (getAlterPathSQLFile().isReadOnly())
				return true; 			
		}
		return false; 
	}
	public String getProcedureType() {
		return attrib.getProcedureType(); 
	}

	/**
	 * Adds a leading "/" unless the name already starts with "/" or "\"; for example "bin" becomes
	 * "/bin".
	 */
	public String checkDirName ( String dirName ){
		if (dirName.startsWith("/") || dirName.startsWith("\\") )
			return dirName ; 
		return "/" + dirName; 
	}
	/**
	 * Re-reads the raw classpath on every call. Any failure, including one from the Java model, is
	 * logged and rethrown as a JXSPException.
	 */
	boolean isSrcFolder() throws JXSPException {
		try {
			String dirName = "src"; 
			IClasspathEntry [] list = JXSPJavaUtil.getJavaProject(attrib).getRawClasspath();

			return inSrcPath(dirName, list);
		} catch ( Exception e) {
       		logger.error("DTS0685: error creating automated build: " + e.getMessage(), e); 
			throw new JXSPException(e.getMessage(), e); 
		}

	}
	private boolean inSrcPath(String dirName, IClasspathEntry [] list ) {

		// Needs an exact string match with "/<project>/<dirName>" on a source entry; other entry
		// kinds are ignored.
		String elementName = "/" + JXSPJavaUtil.getJavaProject(attrib).getElementName() + "/" + dirName;
		for ( int i = 0; i < list.length; i++ ) {
			if ( list[i].getEntryKind() == IClasspathEntry.CPE_SOURCE) {
				if ( list[i].getPath().toString().equals( elementName)) 
					return true; 		
			}
		}
		return false; 
    }
    /**
     * Creates the folder, then adds it as a source entry unless inSrcPath already finds it. The
     * folder is created even when the entry exists.
     */
    void addToProjectSrcFolders ( String dirName) throws JXSPException {
		try {
			String projectPath =  JXSPJavaUtil.getProjectPath(attrib).toString();
					
			IPath location = new Path(projectPath + "/" + dirName);
			IContainer container = createContainer(ResourcesPlugin.getWorkspace(), location);
		    
	        IClasspathEntry cpe = JavaCore.newSourceEntry(container.getFullPath());
			IClasspathEntry [] list = JXSPJavaUtil.getJavaProject(attrib).getRawClasspath();
			if (inSrcPath(dirName, list))
				return; 			
	
			// The LinkedHashSet drops duplicate entries. The resulting classpath keeps the original
			// list order, with the new entry appended.
			LinkedHashSet<IClasspathEntry> collection = new LinkedHashSet<IClasspathEntry>();
			collection.addAll(Arrays.asList(list));
	
			collection.add(cpe);

			
			// Replaces the project's whole raw classpath with the combined set, using no progress
			// monitor.
			JXSPJavaUtil.getJavaProject(attrib).setRawClasspath(collection.toArray( new IClasspathEntry[collection.size()]),  
						null);
		} catch ( Exception e) {
       		logger.error("DTS0685: error creating automated build: " + e.getMessage(), e); 
			throw new JXSPException( e.getMessage(), e);
		}

	}

	/**
	 * "/sql" with a "src" folder; otherwise "/" plus the service's SQL folder name.
	 */
	public String geSQLDir() throws JXSPException {
		String dirName = null; 
		if ( isSrcFolder())
			dirName = "/" + "sql"; 
		else 
			dirName = "/" + srcFileService.getSrcSQL();
		return dirName;
	}

	/**
	 * Empty with a "src" folder, so the template gets no resource directory in that layout.
	 */
	public String getResourceDir() throws JXSPException {
		String dirName = null; 
		if ( isSrcFolder())
			dirName = ""; 
		else 
			dirName = "/" + srcFileService.getSrcResource();
		return dirName;
	}	
    /**
     * Passes this connection's profile to JDBCJarListUtils to check its JDBC jar list.
     */
    public boolean notSupportedJarList() {
    	IConnectionProfile profile = jconnect.getTeradataJDBCConnection().getConnectionProfile();
    	return JDBCJarListUtils.notSupportedJarList(profile);
    	
    }

	/**
	 * Uses the same LOGMECH= test as jdbcProp, so callers can tell in advance that no credentials
	 * will be written.
	 */
	public boolean hasLogMech() {
 		String dbURL = getDBURL(); 
		if ( dbURL != null && dbURL.contains("LOGMECH=") )
			return true;
		 		
		return false;
	}

	
}
