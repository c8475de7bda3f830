/*
 * Workspace file and classpath helpers for a project. Static methods create folders, including
 * missing parents, and files from strings or streams; copy jars into lib folders; and add source
 * folders to the raw classpath, turning failures into CoreException. The instance method
 * getUserLib(jproject, locations) copies each given jar plus three bundled jars into the project's
 * lib folder and stores the resulting entries in libEntries. It then registers a user-library
 * container that reads that field whenever it is asked, so a later call on the same instance
 * changes what the container reports.
 */
package com.pribedex.datatools.teradataproject.services;

import com.pribedex.datatools.teradataproject.utils.JDBCJarListUtils;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.core.filebuffers.manipulation.ContainerCreator;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.jdt.core.ClasspathContainerInitializer;
import org.eclipse.jdt.core.IClasspathContainer;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.osgi.framework.Bundle;

public final class TeradataProjectFilesService {

	private static Logger logger = LoggerFactory
			.getLogger("com.pribedex.datatools.teradataproject");

	/**
	 * Read once at class load; getFormatedPath checks it for "Window".
	 */
	static final String OS_NAME = System.getProperty("os.name");
	private String basePlugin = null;
	/**
	 * Filled by getUserLib(jproject, libLocations) and read by the anonymous container built in
	 * getUserLib(jproject).
	 */
	private IClasspathEntry[] libEntries = null;

	/**
	 * 
	 * @param dirName - starting from the project
	 *            ../com/pribedex/test/Learn.java
	 * @param fileName - java file name
	 * @param content - java content in string format
	 * @return - IFile
	 * @throws CoreException
	 */
	public static IFile createFile(String dirName, String fileName,
			String content) throws CoreException {
		IFile file = null;
		try {
			// Creates dirName and any missing parent folders under the workspace root before the
			// file handle is taken.
			IContainer container = createContainer(dirName);
			file = container.getFile(new Path(fileName));
			// Content is encoded as UTF-8 bytes.
			InputStream stream = new ByteArrayInputStream(
					content.getBytes("UTF8"));
			try {
				if (file.exists()) {
					// An existing file is overwritten, forced and with local history kept;
					// otherwise it is created.
					file.setContents(stream, true, true, null);

				} else {
					file.create(stream, true, null);
				}
			} finally {
				stream.close();
			}
		} catch (Exception io) {
			logger.error("Unable to create file:" + io.getMessage(), io);
			// throwCoreException always throws, so the return below is reached only on success.
			throwCoreException(io.getMessage());
		}

		return file;
	}

	/**
	 * Used to create a file
	 * @param dirName - dir relative to the workspace root
	 * @param fileName - file name
	 * @param stream - file content, closed when done
	 * @return the IFile object
	 * @throws CoreException
	 */
	public static IFile createFile(String dirName, String fileName,
			InputStream stream) throws CoreException {
		IFile file = null;
		try {
			IContainer container = createContainer(dirName);
			file = container.getFile(new Path(fileName));
			try {
				if (file.exists()) {
					file.setContents(stream, true, true, null);
				} else {
					file.create(stream, true, null);
				}
			} finally {
				// The caller's stream is closed here whether or not the write succeeds.
				stream.close();
			}
		} catch (Exception io) {
			logger.error("Unable to create file:" + io.getMessage(), io);
			throwCoreException(io.getMessage());
		}
		return file;
	}

	/**
	 * Same write logic for a handle the caller already has, so no folders are created here.
	 */
	public static IFile createFile(IFile file, String content)
			throws CoreException {

		try {
			InputStream stream = new ByteArrayInputStream(
					content.getBytes("UTF8"));
			try {
				if (file.exists()) {
					file.setContents(stream, true, true, null);

				} else {
					file.create(stream, true, null);
				}
			} finally {
				stream.close();
			}
		} catch (Exception io) {
			logger.error("Unable to create file:" + io.getMessage(), io);
			throwCoreException(io.getMessage());
		}

		return file;
	}

	/**
	 * Creates the folder path but only returns a handle; the file itself is not created, so
	 * callers test exists() on the result.
	 */
	public static IFile createFile(String dirName, String fileName)
			throws CoreException  {
		IFile file = null;
		try {
			IContainer container = createContainer(dirName);
			file = container.getFile(new Path(fileName));
		} catch (Exception io) {
			logger.error("Unable to create file:" + io.getMessage(), io);
			throwCoreException(io.getMessage());
		}
		return file;
	}

	/**
	 * ContainerCreator makes every missing folder along fullpath; a failure is logged and reported
	 * as localized message 0 followed by the path.
	 */
	public static IContainer createContainer(IWorkspace workspace, IPath fullpath) throws CoreException {
		try {
			ContainerCreator cc = new ContainerCreator(
			workspace, fullpath);
			return cc.createContainer(null);
		} catch  (Exception e) {
			logger.error(e.getMessage(),e);
			throwCoreException(Messages.getString("TeradataProjectFilesService.0")+ fullpath.toString());
		}
		// Not reached: throwCoreException always throws.
		return null;
	}
	public static IContainer createContainer(String dirName)
			throws CoreException {
		try {
			// A null dirName resolves to the workspace root "/"; otherwise dirName is read
			// relative to the root, e.g. "demo/lib" becomes "/demo/lib".
			String outDir = "";
			if (dirName != null) {
				outDir = dirName;
			}
			IPath location = new Path("/" + outDir);
			IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace()
					.getRoot();

			IContainer container = createContainer(
					workspaceRoot.getWorkspace(), location);
			return container;
		} catch (Exception e) {
			logger.error(e.getMessage(),e);
			throwCoreException(e.getMessage());
		}
		return null;
	}

	/**
	 * Wraps the message in an ERROR status under the plugin id with no nested exception, so the
	 * original stack trace appears only in the log.
	 */
	private static void throwCoreException(String message) throws CoreException {
		IStatus status = new Status(IStatus.ERROR,
				"com.pribedex.datatools.teradataproject", IStatus.OK, message,
				null);
		throw new CoreException(status);
	}



	/**
	 * Wraps the name in double quotes without escaping any quotes inside it.
	 */
	private String quoteName(String name) {
		return new StringBuilder("\"").append(name).append("\"").toString();
	}


	/**
	 * Escapes each double quote with a backslash, e.g. a"b becomes a\"b; null passes through
	 * unchanged.
	 */
	private String handleQuotes(String value) {
		if (value == null)
			return value;
		return value.replaceAll("\"", "\\\\\"");
	}

	/**
	 * Registers a user-library container named "<project>Lib" through the JDT user-library
	 * initializer and returns a container entry for it; this method does not add the entry to the
	 * project's classpath.
	 */
	public IClasspathEntry getUserLib(IJavaProject jproject) throws CoreException {
	
		
		ClasspathContainerInitializer initializer = JavaCore
				.getClasspathContainerInitializer("org.eclipse.jdt.USER_LIBRARY");
		final String libraryName = jproject.getElementName() + "Lib";
		IPath containerPath = new Path("org.eclipse.jdt.USER_LIBRARY");
		IClasspathContainer newLib = new IClasspathContainer() {
			@Override
			public IPath getPath() {
				return new Path("org.eclipse.jdt.USER_LIBRARY")
						.append(libraryName);
			}

			@Override
			public int getKind() {
				return K_APPLICATION;
			}

			@Override
			public String getDescription() {
				return libraryName;
			}

			@Override
			public IClasspathEntry[] getClasspathEntries() {
				// Returns the field's value at call time, not a snapshot taken when the container
				// was built.
				return libEntries;
			}

		};

		initializer.requestClasspathContainerUpdate(containerPath
				.append(libraryName), jproject, newLib);

		return JavaCore.newContainerEntry(newLib.getPath());
	}

	/**
	 * Copies the jar at a file-system path into the project's lib folder under its own file name,
	 * and returns a library entry for the copied workspace file.
	 */
	IClasspathEntry getLibEntry(IJavaProject jproject, String libLocation)
			throws CoreException, IOException {
		IPath path = new Path(libLocation);
		
		URL fileURL = null;
		fileURL = path.toFile().toURI().toURL();
		IFile newJar = null;
		// createFile closes the stream opened on the source jar.
		newJar = createFile(
				jproject.getPath().toOSString() + "/lib/", getJarName(libLocation),
				fileURL.openStream());

		return JavaCore.newLibraryEntry(newJar.getFullPath(), null, null);

	}

	/**
	 * Same copy as getLibEntry, but into WebContent/WEB-INF/lib; a jar of the same name is
	 * overwritten.
	 */
	public static void copyJarLib(IJavaProject jproject, String libLocation)
	throws CoreException, IOException {
IPath path = new Path(libLocation);

URL fileURL = null;
fileURL = path.toFile().toURI().toURL();
createFile(
		jproject.getPath().toOSString() + "/WebContent/WEB-INF/lib", getJarName(libLocation),
		fileURL.openStream());

}

	/**
	 * Only the target folder is created; the jar is checked for, not copied.
	 */
	public static boolean libsExist(IJavaProject jproject, String libLocation)
	throws CoreException{
		IPath path = new Path(libLocation);
		
		IFile newJar = null;
		newJar =createFile(
						jproject.getPath().toOSString() + "/WebContent/WEB-INF/lib", getJarName(libLocation));
	
		return newJar.exists();
	
	}

	/**
	 * Copies every file in the project's lib folder, plus each JDBC jar the profile lists when a
	 * profile is given, into WEB-INF/lib. Nothing is copied when lib is not a directory, even if a
	 * profile is given.
	 */
	public static void copyLibs(IJavaProject jproject, IConnectionProfile profile) throws Exception {
		File libDir = jproject.getProject().getLocation().append ("/lib/").toFile();
		String jarList [] = null;
		if (libDir.isDirectory()) {
			File[] list =  libDir.listFiles();
			for (int i=0; i < list.length; i++) {
				copyJarLib (jproject,list[i].getPath());
			}
			if (profile != null) {
				jarList = JDBCJarListUtils.getJarList(JDBCJarListUtils.getJDBCJars(profile));
				for (int i=0; i < jarList.length; i++) {
					copyJarLib (jproject, jarList[i]);
				}
			}
		}
	}
	
	/**
	 * True as soon as any of those jars already exists in WEB-INF/lib; false when none does or
	 * when lib is not a directory.
	 */
	public static boolean libExists(IJavaProject jproject, IConnectionProfile profile) throws Exception {
		File libDir = jproject.getProject().getLocation().append ("/lib/").toFile();
		String jarList [] = null;
		if (libDir.isDirectory()) {
			File[] list =  libDir.listFiles();
			for (int i=0; i < list.length; i++) {
				if (libsExist (jproject,list[i].getPath()))
					return true;
			}
			if (profile != null) {
				jarList = JDBCJarListUtils.getJarList(JDBCJarListUtils.getJDBCJars(profile));
				for (int i=0; i < jarList.length; i++) {
					if (libsExist(jproject, jarList[i]))
						return true;
				}
			return false;
			}
		return false;
		}
	return false;
	}

	/**
	 * Takes the text after the last backslash, or after the last slash if there is none:
	 * "C:\x\a.jar" and "/x/a.jar" both give "a.jar", and "a.jar" is returned as is. A backslash
	 * takes precedence, so "C:\x/y/a.jar" gives "x/y/a.jar".
	 */
	static String getJarName(String libLoc) {
		int index = libLoc.lastIndexOf("\\");
		if (index == -1) {
			index = libLoc.lastIndexOf("/");
			if ( index == -1) {
				return libLoc;
			}
		}

		return libLoc.substring(index + 1);

	}

	public IClasspathEntry getUserLib(IJavaProject jproject,
			String[] libLocations) throws CoreException, IOException {
		String[] teradatalibs = getTeradtaLibaries();
		// User-given jars fill the first slots and the three bundled jars the last; e.g. 2
		// locations give 5 entries, at indices 0-1 and 2-4.
		libEntries = new IClasspathEntry[libLocations.length
				+ teradatalibs.length];
		for (int i = 0; i < libLocations.length; i++) {
			libEntries[i] = getLibEntry(jproject, libLocations[i]);
		}
		for (int i = 0; i < teradatalibs.length; i++) {
			libEntries[i + libLocations.length] = getLibEntry(jproject,
					teradatalibs[i]);
		}
		return getUserLib(jproject);
	}

	/**
	 * Resolves three fixed jars of the libraries bundle to file paths; FileLocator.resolve turns
	 * each bundle entry URL into one whose path part names the file.
	 */
	public String[] getTeradtaLibaries() throws IOException {
		String[] returnList = new String[3];
		URL jarURL = null;
		Bundle bundle = Platform
				.getBundle("com.pribedex.datatools.teradatalibraries");

		jarURL = FileLocator.resolve(bundle.getEntry("tdcommons-access.jar"));
		returnList[0] =  getFormatedPath(jarURL.getPath() );
		jarURL = FileLocator.resolve(bundle.getEntry("tdcommons-context.jar"));
		returnList[1] = getFormatedPath(jarURL.getPath() );
		jarURL = FileLocator.resolve(bundle.getEntry("javFnc.jar"));
		returnList[2] = 
		getFormatedPath(jarURL.getPath() );
		return returnList;
	}

	/**
	 * On Windows a URL path such as "/C:/x/a.jar" loses its leading slash to give "C:/x/a.jar";
	 * elsewhere the path is returned unchanged.
	 */
	static String getFormatedPath(String path) {
		if ( (OS_NAME  ).contains("Window")) {
			path = path.substring(1);
		}
		return path;
	}
	
	
	
	/*
	 * Adds a dir to the src path.
	 */
	public static void addToProjectSrcFolders(IJavaProject jp, String dirName)throws Exception {

		try {
			// dirName is workspace-relative; the folder is created if it is missing.
			IContainer container = createContainer(dirName);
			IClasspathEntry cpe = JavaCore.newSourceEntry(container.getFullPath());
			IClasspathEntry[] entries = jp.getRawClasspath();
			// Returns early when a source entry already has this path, so repeated calls add no
			// duplicate.
			if (inSrcPath(jp,container.getProjectRelativePath().toString(),entries)) {
				return;
			}
			ArrayList<IClasspathEntry> list= new ArrayList<IClasspathEntry>();
	        list.addAll(Arrays.asList(entries));
	        list.add(cpe);
	        // Writes back the existing entries with the new one appended last.
	        jp.setRawClasspath(list.toArray(new IClasspathEntry[list.size()]),null);

		} catch (Exception e) {
			// Any failure is rethrown as a plain Exception carrying the original as its cause.
			throw new Exception(e.getMessage(), e);
		}
	}

	/**
	 * path is project-relative and is compared with the source entries' full workspace paths, e.g.
	 * "src" in project "demo" matches "/demo/src".
	 */
	public static boolean inSrcPath(IJavaProject jp, String path, IClasspathEntry[] entries) {
		String dirName = "/" + jp.getElementName() + "/" + path;
		 for ( int i =0; i < entries.length; i++) {
			 if (entries[i].getEntryKind() == IClasspathEntry.CPE_SOURCE) {
				 if ( entries[i].getPath().toString().equals(dirName)) {
					 return true;
				 }
			 }
		 }
		 return false;
	}

	public static boolean inSrcPath(IJavaProject jp, String path) throws JavaModelException  {


		 IClasspathEntry[] entries = jp.getRawClasspath();
		 return inSrcPath(jp,path,entries );

	}

	/**
	 * True when the folder "src" directly under the project is a source entry; read errors become
	 * CoreException.
	 */
	public static boolean isSrcFolder(IJavaProject jp) throws CoreException {
		try {
			String dirName = "src";
			IClasspathEntry[] entries = jp.getRawClasspath();
			return inSrcPath(jp,dirName,entries );
		} catch ( Exception e) {
			throwCoreException(e.getMessage());
		}
		return false;
	}
	
	/**
	 * Returns the location when the file exists and is readable; otherwise it appends the
	 * location, prefixed by a newline, to list for reporting and returns an empty string.
	 */
	public static String validateFileLocation(String fileLocation, ArrayList list) {
		File file = new File (fileLocation);
		if (!file.exists() ) {
				list.add("\n" + fileLocation);
			return "";
		}
		if (!file.canRead()) {
        	list.add("\n" + fileLocation);
		   return "";
        }
		return fileLocation;
	}


	/*
	 * Resolves the path of a library in the Teradata libraries bundle,
	 * e.g. "tdcommons-access.jar".
	 */
	public static String getTerdataLibs(String libName) {
		URL jarURL = null;
		Bundle bundle = Platform
				.getBundle("com.pribedex.datatools.teradatalibraries");

		try {
			jarURL = FileLocator.resolve(bundle.getEntry(libName));
		} catch (IOException e) {
			logger.error("unable to to get Teradata library path",e);
		}
		// The path is adjusted for Windows the same way as in getTeradtaLibaries.
		return getFormatedPath(jarURL.getPath() );
	}
}
