/*
 * Reads a project's saved folder settings once, at construction, and answers folder-path queries
 * from them. When no settings file exists or reading fails, it falls back to fixed defaults such
 * as "src" and "test/java". The project handle is kept unless loading throws, so getJavaProject
 * returns null only in that case.
 */
package com.pribedex.datatools.teradataproject.services;

import org.eclipse.jdt.core.IJavaProject;

/*
 * Service allows direct access to the project properties file.
 */
public class SourceFolderFileService {



	private TeradataPrjPropService propService = new TeradataPrjPropService();
	private TeradataPrjProps projectProperties = null;
	private IJavaProject jproject = null;
	public SourceFolderFileService(IJavaProject jproject) {
		try {
		    // Returns null when the settings file is missing, which also makes isTeradataProject
		    // false and switches every getter to its default.
		    projectProperties =	propService.getProjectProperties(jproject);
		    this.jproject = jproject;
		} catch (Exception e) {
			projectProperties = null;
		}

	}
	public String getSrcJava() {
		if ( projectProperties != null) {
			return projectProperties.getSrcJava();
	    }
		return "src";
	}
	public String getSrcConfig() {
		if ( projectProperties != null) {
			return projectProperties.getSrcConfig();
		}
		return "src/config";
	}
	public String getSrcResource() {
		if ( projectProperties != null) {
			return projectProperties.getSrcResource();
		}
		return "src/resource";
	}
	public String getSrcSQL() {
		if ( projectProperties != null) {
		    return projectProperties.getSrcSQL();
		}
		return "src/sql";
	}
	public String getTestJava() {
		if ( projectProperties != null) {
		   return projectProperties.getTestJava();
		}
		return "test/java";
	}
	public String getTestConfig() {
		if ( projectProperties != null) {
		return projectProperties.getTestConfig();
		}
		return "test/config";
	}
	/**
	 * True exactly when a settings file was found and parsed at construction.
	 */
	public boolean isTeradataProject () {
		if ( projectProperties != null) {
			return true;
		}
		return false;
	}
	public IJavaProject getJavaProject() {
		return  this.jproject;
	}
}
