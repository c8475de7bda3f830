// Stand-in for WST's org.eclipse.wst.common.project.facet.core.IProjectFacetVersion: one version of a project facet. Own code.
package org.eclipse.wst.common.project.facet.core;

public interface IProjectFacetVersion {
    String getVersionString();
}
