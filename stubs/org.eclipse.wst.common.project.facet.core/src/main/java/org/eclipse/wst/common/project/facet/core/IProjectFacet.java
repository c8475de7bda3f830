// Stand-in for WST's org.eclipse.wst.common.project.facet.core.IProjectFacet: a facet a project can have, with its versions. Own code.
package org.eclipse.wst.common.project.facet.core;

import java.util.Set;

public interface IProjectFacet {
    IProjectFacetVersion getDefaultVersion();

    /** @throws IllegalArgumentException for a version the facet does not have */
    IProjectFacetVersion getVersion(String version);

    Set<IProjectFacetVersion> getVersions();
}
