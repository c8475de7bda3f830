package com.pribedex.datatools.teradataproject.utils;

import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.PlatformUI;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.eclipse.wst.common.project.facet.core.IProjectFacet;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;

/**
 * Workspace, classpath and facet helpers for Teradata projects.
 */
public class TeradataProjectUtil
{
    private static Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.teradataproject");
    /**
     * Order matters: converToDynamicWebProject pairs index 0 (jst.java) with the default version
     * and index 1 (jst.web) with the caller's version.
     */
    private static final String DYANAMIC_WEB_FACETS[] =
        new String[]
            {
                "jst.java", "jst.web" };

	public static void assignHelpContext(final Control control, final String contextIdSuffix)
	{
		// Failure to set help is logged and not thrown, so building the control goes ahead without
		// help.
		try
		{
			PlatformUI.getWorkbench().getHelpSystem().setHelp(control,
			    "com.pribedex.datatools.teradataproject." + contextIdSuffix);
		}
		catch (Exception e)
		{
			Object[] args = new Object[]
			    {
			        contextIdSuffix };
			logger.error("Unable to set context help", args, e);
		}
	}

	/**
	 * Returns the Java Project given its container name.
	 * @param containerName
	 * @return
	 * @throws TeradataProjectException
	 */
	public static IJavaProject getJavaProject(String containerName) throws TeradataProjectException
	{
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();

		// Find the container resource
		IResource resource = root.findMember(new Path(containerName));
		// findMember returns null when nothing exists at that workspace path.
		if (resource == null)
		{
			throw new TeradataProjectException(Messages.TeradataProjectUtil_0);
		}
		// Any member resolves to the project that contains it.
		return JavaCore.create(resource.getProject());
	}

	/**
	 * Returns the number of directory levels in the given folder path.
	 * @param folder
	 * @return
	 */
	public static int returnDirLevelInProject(String folder)
	{
		// Backslashes are treated as separators. The result is the number of slashes left after
		// trimming, e.g. "\\src\\com\\x\\" becomes "src/com/x", which gives 2, and "src" gives 0.
		String temp = folder.replace('\\', '/');
		temp = trim(temp, "/");
		int i = temp.lastIndexOf("/");
		int dirLevel = 0;

		while (i > 0)
		{
			dirLevel++;
			temp = temp.substring(0, i);
			i = temp.lastIndexOf("/");

		}
		return dirLevel;
	}

	/**
	 * Trim the trimValue in the beginning and end of the value.
	 * @param value
	 * @param trimValue
	 * @return
	 */
	public static String trim(String value, String trimValue)
	{
		String temp = value;
		int i = 0;

		// trimValue must not be empty, because endsWith("") is always true.
		while (temp.endsWith(trimValue))
		{
			i = temp.lastIndexOf(trimValue);
			temp = temp.substring(0, i);
		}

		while (temp.startsWith(trimValue))
		{
			i = temp.indexOf(trimValue);
			// Each pass removes one character, so only a one-character trimValue is stripped as
			// whole occurrences.
			temp = temp.substring(i + 1, temp.length());
		}
		return temp;
	}

	/**
	 * For a folder input, return the first src level
	 *
	 * @param jp
	 * @param folder
	 * @return the root source folder for the folder
	 */
	public static String getRootSourceFolder(IJavaProject jp, String folder)
	{
		try
		{
			String sourceFolder = null;
			// The first source entry whose portable path is a plain string prefix of folder wins,
			// so "/p/src" also matches "/p/src2/x". Returns null when nothing matches or the model
			// cannot be read; read failures are logged.
			for (int i = 0; i < jp.getRawClasspath().length; i++)
			{
				if (jp.getRawClasspath()[i].getEntryKind() == IClasspathEntry.CPE_SOURCE)
				{
					if (folder.startsWith(jp.getRawClasspath()[i].getPath().toPortableString())) {
						sourceFolder = jp.getRawClasspath()[i].getPath().toPortableString();
						break;
					}
				}
			}
			return sourceFolder;
		}
		catch (JavaModelException e)
		{
			logger.error("Unable to get source folder count for java project:" + e.getMessage(), e);
		}
		return null;
	}

	/**
	 * For the classpath of a Java project, move the specified folder in the path to the top of build order.
	 *
	 * @param jp
	 * @param folder
	 * @param monitor
	 */
	public static void makeTopOfBuildOrder(IJavaProject jp, String folder, IProgressMonitor monitor)
	{
		try
		{
			IClasspathEntry topEntry = null;
			// An exact path match is needed here, unlike the prefix test in getRootSourceFolder.
			for (int i = 0; i < jp.getRawClasspath().length; i++)
			{
				if (jp.getRawClasspath()[i].getEntryKind() == IClasspathEntry.CPE_SOURCE)
				{
					if (folder.equals(jp.getRawClasspath()[i].getPath().toPortableString()))
					{
						topEntry = jp.getRawClasspath()[i];
						break;
					}
				}
			}
			if (topEntry == null)
			{
				return;
			}
			ArrayList<IClasspathEntry> list = new ArrayList<IClasspathEntry>();
			list.add(topEntry);
			// All other entries keep their existing relative order behind the moved entry.
			for (int i = 0; i < jp.getRawClasspath().length; i++)
			{
				if (jp.getRawClasspath()[i] != topEntry)
				{
					list.add(jp.getRawClasspath()[i]);
				}
			}

			IClasspathEntry[] classPath = new IClasspathEntry[list.size()];
			// Writes the reordered classpath back to the project.
			jp.setRawClasspath(list.toArray(classPath), monitor);

		}
		catch (JavaModelException e)
		{
			logger.error("Unable to access source folders for java project:" + e.getMessage(), e);
		}
	}

	/**
	 * Set version specific set of fixed faceted of a dynamic web project.
	 * @param project IProject instance
	 * @param facets string array of the facets
	 * @param monitor IProgressMonitor instance
	 * @throws CoreException
	 */
	public static void setFixedFacetForDynamicWebPrj(IProject project, String facets[],
	    IProgressMonitor monitor) throws CoreException
	{
		List<IProjectFacet> list = new ArrayList<IProjectFacet>();
		for (String str : facets)
		{
			IProjectFacet facet = ProjectFacetsManager.getProjectFacet(str);
			list.add(facet);
		}

		// All 10 units are reported at once after the fixed facets are set.
		SubMonitor progress = SubMonitor.convert(monitor, 10);

		try
		{
			// Passing true converts the project to a faceted project if it is not one already.
			IFacetedProject facetedProject = ProjectFacetsManager.create(project, true, progress);
			// Fixed facets are ones the user cannot uninstall from the project.
			facetedProject.setFixedProjectFacets(new HashSet<IProjectFacet>(list));
			progress.worked(10);
		}
		finally
		{
			if (progress != null)
			{
				progress.done();
			}
		}
	}

	/**
	 * Set version of dynamic web facet and its dependancy faceted of a web project.
	 * @param project IProject instance
	 * @param facet string of one suit registered facet
	 * @param version string of one specified version
	 * @param monitor IProgressMonitor instance
	 * @throws CoreException
	 */
	public static void installFacetForDynamicWebPrj(IProject project, String facet, String version,
	    IProgressMonitor monitor) throws CoreException
	{
		IProjectFacet targetProjectFacet = ProjectFacetsManager.getProjectFacet(facet);
		IFacetedProject facetedProject = ProjectFacetsManager.create(project);
		// A facet that is already installed is left alone, so repeated calls do not change its
		// version.
		if (!facetedProject.hasProjectFacet(targetProjectFacet))
		{
			SubMonitor progress = SubMonitor.convert(monitor, 10);
			try
			{
				progress.subTask("Install Dynamic Web Project facets");
				IProjectFacetVersion facetVersion = null;
				// A null version selects the facet's default version.
				if (version == null)
				{
					facetVersion = targetProjectFacet.getDefaultVersion();
				}
				else
				{
					facetVersion = targetProjectFacet.getVersion(version);
				}
				facetedProject.installProjectFacet(facetVersion, null, progress);
				progress.worked(10);
			}
			finally
			{
				if (progress != null)
				{
					progress.done();
				}
			}
		}
	}

	/**
	 * Install Dynamic Web Project faceted for the selected java project
	 * @param project IProject instance
	 * @param version version of the web facet
	 * @param monitor IProgressMonitor instance
	 *
	 * @throws CoreException
	 */
	public static void converToDynamicWebProject(IProject project, String version,
	    IProgressMonitor monitor) throws CoreException
	{
		// versions lines up index by index with DYANAMIC_WEB_FACETS. Fixed facets are set before
		// either facet is installed.
		String[] versions = new String[]
		    {
		        null, version };
		setFixedFacetForDynamicWebPrj(project, DYANAMIC_WEB_FACETS, monitor);
		for (int i = 0; i < DYANAMIC_WEB_FACETS.length; i++)
		{
			installFacetForDynamicWebPrj(project, DYANAMIC_WEB_FACETS[i], versions[i], monitor);
		}
	}

	/**
	 * Get the list of versions of web face.
	 * @return
	 */
	public static String[] getWebFaceVesions()
	{
		IProjectFacet targetProjectFacet = ProjectFacetsManager.getProjectFacet("jst.web");
		ArrayList<String> versionList = new ArrayList<String>();
		for (@SuppressWarnings("rawtypes")
		Iterator itr = targetProjectFacet.getVersions().iterator(); itr.hasNext();)
		{
			IProjectFacetVersion facetVersion = (IProjectFacetVersion) itr.next();
			// Duplicate version strings are dropped.
			if (!versionList.contains(facetVersion.getVersionString()))
			{
				versionList.add(facetVersion.getVersionString());
			}
		}

		// The sort compares strings, not numbers, so "10.0" would sort before "2.2".
		Collections.sort(versionList);
		String[] returnList = new String[versionList.size()];
		return versionList.toArray(returnList);
	}

	/**
	 * Verify if it is a faceted project.
	 * @param project
	 * @return boolean
	 *
	 * @throws CoreException
	 */
	public static boolean isWebProject(IProject project) throws CoreException
	{
		// Matches by reference against every faceted project in the workspace, so any facet
		// counts, not only jst.web.
		for (@SuppressWarnings("rawtypes")
		Iterator itr = ProjectFacetsManager.getFacetedProjects().iterator(); itr.hasNext();)
		{
			IFacetedProject projectFacet = (IFacetedProject) itr.next();
			if (projectFacet.getProject() == project)
				return true;
		}
		return false;
	}
}
