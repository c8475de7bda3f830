// Stand-in for WST's org.eclipse.wst.common.project.facet.core.IFacetedProject: a project with its installed and fixed
// facets. Own code.
package org.eclipse.wst.common.project.facet.core;

import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public interface IFacetedProject {
    IProject getProject();

    boolean hasProjectFacet(IProjectFacet facet);

    void installProjectFacet(IProjectFacetVersion version, Object config, IProgressMonitor monitor) throws CoreException;

    void setFixedProjectFacets(Set<IProjectFacet> facets) throws CoreException;
}
