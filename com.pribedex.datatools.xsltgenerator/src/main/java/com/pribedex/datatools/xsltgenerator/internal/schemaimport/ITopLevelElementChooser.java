package com.pribedex.datatools.xsltgenerator.internal.schemaimport;

import java.util.List;

/**
 * Allows a user to pick a Top-Level Element out of a list.
 * 
 * Internal to the XSLT Generator plugin.
 */
public interface ITopLevelElementChooser {
    /**
     * Implementations return the top-level element name chosen for the named schema from the
     * offered list.
     */
    public String getTopLevelElement(String schemaDisplayName, List<String> topLevelElementNames);
}
