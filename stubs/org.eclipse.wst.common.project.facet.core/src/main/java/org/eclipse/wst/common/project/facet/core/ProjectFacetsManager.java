// Stand-in for WST's org.eclipse.wst.common.project.facet.core.ProjectFacetsManager: the facets declared on this bundle's
// extension point "facets", and faceted projects, whose installed ("installed" = id:version,...) and fixed ("fixed" =
// id,...) facets are kept in the project's preferences node of this bundle. Own code.
package org.eclipse.wst.common.project.facet.core;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

public final class ProjectFacetsManager {
    private static final String ID = "org.eclipse.wst.common.project.facet.core"; //$NON-NLS-1$
    private static final String INSTALLED = "installed"; //$NON-NLS-1$
    private static final String FIXED = "fixed"; //$NON-NLS-1$

    private ProjectFacetsManager() {
    }

    /** @throws IllegalArgumentException for a facet nobody declares */
    public static IProjectFacet getProjectFacet(String id) {
        Map<String, IProjectFacetVersion> versions = new LinkedHashMap<>();
        boolean declared = false;
        for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor(ID, "facets")) { //$NON-NLS-1$
            if (id.equals(e.getAttribute("id")) && "project-facet".equals(e.getName())) { //$NON-NLS-1$ //$NON-NLS-2$
                declared = true;
            } else if (id.equals(e.getAttribute("facet")) && "project-facet-version".equals(e.getName())) { //$NON-NLS-1$ //$NON-NLS-2$
                Version v = new Version(id, e.getAttribute("version")); //$NON-NLS-1$
                versions.put(v.version, v);
            }
        }
        if (!declared) {
            throw new IllegalArgumentException("No project facet " + id); //$NON-NLS-1$
        }
        return new Facet(id, versions);
    }

    /** The faceted project of the project, or null when it has no facets. */
    public static IFacetedProject create(IProject project) throws CoreException {
        return node(project).get(INSTALLED, null) == null ? null : new Faceted(project);
    }

    /** The faceted project of the project; with convert, a project without facets becomes one. */
    public static IFacetedProject create(IProject project, boolean convert, IProgressMonitor monitor) throws CoreException {
        if (convert && create(project) == null) {
            // Conversion only stores an empty installed list and ignores the monitor, whereas WST
            // also gives the project its faceted project nature.
            put(project, INSTALLED, ""); //$NON-NLS-1$
        }
        return create(project);
    }

    public static Set<IFacetedProject> getFacetedProjects() throws CoreException {
        Set<IFacetedProject> all = new LinkedHashSet<>();
        for (IProject p : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
            if (p.isOpen() && create(p) != null) {
                all.add(create(p));
            }
        }
        return all;
    }

    /**
     * All facet state lives in this bundle's project preference node, which ProjectScope keeps as
     * a .prefs file under .settings, whereas WST keeps it in its own XML file there.
     */
    private static Preferences node(IProject project) {
        return new ProjectScope(project).getNode(ID);
    }

    private static Set<String> list(IProject project, String key) {
        String value = node(project).get(key, ""); //$NON-NLS-1$
        return value.isEmpty() ? new LinkedHashSet<>() : new LinkedHashSet<>(Arrays.asList(value.split(","))); //$NON-NLS-1$
    }

    private static void put(IProject project, String key, String value) throws CoreException {
        Preferences node = node(project);
        node.put(key, value);
        try {
            node.flush();
        } catch (BackingStoreException e) {
            throw new CoreException(new Status(IStatus.ERROR, ID, e.getMessage(), e));
        }
    }

    private record Version(String facet, String version) implements IProjectFacetVersion {
        public String getVersionString() {
            return version;
        }
    }

    private record Facet(String id, Map<String, IProjectFacetVersion> versions) implements IProjectFacet {
        public IProjectFacetVersion getDefaultVersion() {
            IProjectFacetVersion last = null;
            for (IProjectFacetVersion v : versions.values()) {
                last = v;
            }
            return last;
        }

        public IProjectFacetVersion getVersion(String version) {
            IProjectFacetVersion v = versions.get(version);
            if (v == null) {
                throw new IllegalArgumentException(id + " has no version " + version); //$NON-NLS-1$
            }
            return v;
        }

        public Set<IProjectFacetVersion> getVersions() {
            return new LinkedHashSet<>(versions.values());
        }
    }

    private record Faceted(IProject project) implements IFacetedProject {
        public IProject getProject() {
            return project;
        }

        public boolean hasProjectFacet(IProjectFacet facet) {
            return list(project, INSTALLED).stream().anyMatch(f -> f.startsWith(((Facet) facet).id + ":")); //$NON-NLS-1$
        }

        /**
         * Only records id:version, replacing any other version of the same facet; config and
         * monitor are ignored and no install action runs, whereas WST checks the facet's
         * constraints and runs its install delegate with the config.
         */
        public void installProjectFacet(IProjectFacetVersion version, Object config, IProgressMonitor monitor) throws CoreException {
            Version v = (Version) version;
            Set<String> installed = list(project, INSTALLED);
            installed.removeIf(f -> f.startsWith(v.facet + ":")); //$NON-NLS-1$
            installed.add(v.facet + ":" + v.version); //$NON-NLS-1$
            put(project, INSTALLED, String.join(",", installed)); //$NON-NLS-1$
        }

        public void setFixedProjectFacets(Set<IProjectFacet> facets) throws CoreException {
            Set<String> ids = new HashSet<>();
            for (IProjectFacet f : facets) {
                ids.add(((Facet) f).id);
            }
            put(project, FIXED, ids.stream().sorted().collect(Collectors.joining(","))); //$NON-NLS-1$
        }
    }
}
