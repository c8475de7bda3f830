/*
 * Loads and saves a project's folder settings as an XML properties file in the project's .settings
 * folder, and checks them against the project's raw classpath. getProjectStatus compares each of
 * the six configured folders with the source entries, records the keys that match none in
 * notProjectList, and returns a status message. fixProjectProps then uses that list to assign a
 * free source folder to the first unmatched key. Both fields are shared between calls, so the
 * properties must be loaded or created before a status check, and getProjectStatus must run before
 * fixProjectProps.
 */
package com.pribedex.datatools.teradataproject.services;

import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaModelException;

public class TeradataPrjPropService {

	private static Logger logger = LoggerFactory
			.getLogger("com.pribedex.datatools.teradataproject");
	TeradataPrjProps projectProperties = null;
	ArrayList<String> notProjectList = null;
	/**
	 * Creates an empty property set on first use, so callers can fill it before
	 * setProjectProperties saves it.
	 */
	public TeradataPrjProps getProjectProperties() {
		if ( projectProperties == null) {
			projectProperties = new TeradataPrjProps();
		}
		return projectProperties;
	}

	/**
	 * Serializes the current properties to XML and writes them into .settings, creating that
	 * folder if needed; an existing file is overwritten with force and local history kept.
	 */
	public void setProjectProperties(IJavaProject jproject ) throws CoreException, IOException {
		IContainer container =  TeradataProjectFilesService.createContainer(ResourcesPlugin.getWorkspace(),jproject.getPath().append(".settings").makeAbsolute());
		IFile file = container.getFile (new Path("com.pribedex.datatools.teradataproject.properties"));
		InputStream stream = projectProperties.openContentStream();
		if (file.exists()) {
			file.setContents(stream, true, true, null);
		
		}
		else {
			file.create(stream, true, null);
		}
		stream.close();
	}

	/**
	 * Returns null when no settings file exists and leaves the previous field value in place;
	 * otherwise it replaces the field with the freshly parsed set.
	 */
	public TeradataPrjProps getProjectProperties(IJavaProject jproject ) throws CoreException, IOException {
		IContainer container =  TeradataProjectFilesService.createContainer(ResourcesPlugin.getWorkspace(),jproject.getPath().append(".settings").makeAbsolute());
		IFile file = container.getFile (new Path("com.pribedex.datatools.teradataproject.properties"));
		if ( !file.exists()) {
			return null;
		}
		InputStream  is = file.getContents();
		projectProperties = new TeradataPrjProps();
		projectProperties.loadFromXML(is);
		return projectProperties;
	}


	
    public String getProjectStatus(IJavaProject jproject ) {
		// Rebuilt on every call, so fixProjectProps always sees the result of the latest check.
		notProjectList = new ArrayList<String>();
		if (! inPropProject(projectProperties.getSrcJava(), jproject) ) {
			notProjectList.add("SOURCE_JAVA");
		}
		if  (! inPropProject(projectProperties.getSrcConfig(),jproject) ) {
			notProjectList.add("SOURCE_CONFIG");
		}
		if (! inPropProject(projectProperties.getSrcResource(),jproject) ){
			notProjectList.add("SOURCE_RESOURCE");
		}

		if (! inPropProject(projectProperties.getSrcSQL(),jproject)) {
			notProjectList.add("SOURCE_SQL");
		}

		if (! inPropProject(projectProperties.getTestConfig(),jproject) ) {
			notProjectList.add("TEST_CONFIG");
		}
		if ( !inPropProject(projectProperties.getTestJava(),jproject)) {
			notProjectList.add("TEST_JAVA");
		}
		// Checks run in order: fewer than six source entries gives message 0 whatever matched; two
		// or more unmatched keys give message 1; exactly one unmatched key gives message 2 only
		// when there are more than six entries. Example: 7 entries with only TEST_JAVA unmatched
		// returns message 2, while 6 entries with one unmatched key returns null.
		int numOfSourceFolders = numberOfSourceFolders( jproject);
		if ( numOfSourceFolders < 6) {
			return Messages.getString("TeradataPrjPropService.0");
		}
		if ( notProjectList.size() > 1 )  {
			return Messages.getString("TeradataPrjPropService.1");
		}
		if ( notProjectList.size() == 1 && numOfSourceFolders > 6 ) {
			return Messages.getString("TeradataPrjPropService.2");
		}
		return null;
	}

	/**
	 * Compares full workspace paths: folder "src/sql" in project "demo" matches a source entry
	 * with path "/demo/src/sql". A classpath read error is logged and counts as not found.
	 */
	public boolean inPropProject(String sourceFolder, IJavaProject jp) {
		try {
			for ( int i =0; i < jp.getRawClasspath().length; i++) {
				if (jp.getRawClasspath()[i].getEntryKind() == IClasspathEntry.CPE_SOURCE) {
					if ( jp.getRawClasspath()[i].getPath().toPortableString().equals(getProjectSourceFolderName(jp,sourceFolder))) {
						return true;
					}
				}
			}
		} catch (JavaModelException e) {
			logger.error("Unable access java project:" + e.getMessage(),e);
		}
		return false;
	}

	/**
	 * Counts only source-kind entries; a read error is logged and the count reached so far is
	 * returned.
	 */
	public int numberOfSourceFolders(IJavaProject jp) {
		int count = 0;
		try {
			for ( int i =0; i < jp.getRawClasspath().length; i++) {
				if (jp.getRawClasspath()[i].getEntryKind() == IClasspathEntry.CPE_SOURCE) {
					count++;
				}
			}


		} catch (JavaModelException e) {
			logger.error("Unable to get source folder count for java project:" + e.getMessage(),e);
		}
		return count;
	}

	public void fixProjectProps(IJavaProject jp) {
		// Nothing to repair when every configured folder matched.
		if (notProjectList.size() == 0 ) {
			return;
		}
		try {
			for ( int i =0; i < jp.getRawClasspath().length; i++) {
				if (jp.getRawClasspath()[i].getEntryKind() == IClasspathEntry.CPE_SOURCE) {
					// Candidates are source entries below the project root (more than one segment)
					// that no configured key already names; the first such entry is used.
					if ( jp.getRawClasspath()[i].getPath().segmentCount() > 1 && ! isUsedWithProp(jp,jp.getRawClasspath()[i].getPath().toPortableString())) {
					  // Strips the "/<project>/" prefix, e.g. "/demo/gen/src" becomes "gen/src",
					  // and stores it under the first unmatched key; setProjectProperties is still
					  // needed to persist it.
					  String newSourceFolder = jp.getRawClasspath()[i].getPath().toPortableString().substring(("/" + jp.getElementName() + "/").length());
			          projectProperties.setProperty(notProjectList.get(0), newSourceFolder);
			          // Only one key is repaired per call.
			          return;
					}
				}
			}

		} catch (JavaModelException e) {
			logger.error("Unable to update source folder properties:" + e.getMessage(),e);
		} catch (CoreException e) {
			logger.error("Unable to update source folder properties:" + e.getMessage(),e);
		}
	}

	/*
	 * To find if a source folder has already been used.
	 *
	 */


	boolean isUsedWithProp(IJavaProject jp, String sourceFolder ) {
		// All six folders are compared even after a hit; any match makes the result true.
		boolean retVal = false;
		if (getProjectSourceFolderName(jp,projectProperties.getSrcConfig()).equals(sourceFolder )) {
			retVal = true;
		}
		if (getProjectSourceFolderName(jp,projectProperties.getSrcJava()).equals(sourceFolder )) {
			retVal =  true;
		}
		if (getProjectSourceFolderName(jp,projectProperties.getSrcResource()).equals(sourceFolder )) {
			retVal =  true;
		}
		if (getProjectSourceFolderName(jp,projectProperties.getSrcSQL()).equals(sourceFolder )) {
			retVal =  true;
		}
		if (getProjectSourceFolderName(jp,projectProperties.getTestConfig()).equals(sourceFolder )) {
 			retVal =  true;
		}
		if (getProjectSourceFolderName(jp,projectProperties.getTestJava()).equals(sourceFolder )) {
			retVal =  true;
		}
		return retVal;
	}
	/**
	 * Builds the workspace path form used by classpath entries, e.g. project "demo" and "src" give
	 * "/demo/src".
	 */
	String getProjectSourceFolderName(IJavaProject jp,String sourceFolder) {
		return  ("/" + jp.getElementName() + "/"+ sourceFolder);
	}


}
