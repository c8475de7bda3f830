package com.pribedex.datatools.xsltgenerator.internal.simplifiedschema;

import java.util.List;

/**
 * Interface to a Simplified Schema.
 */
public interface ISimplifiedSchema {

    /**
     * Retrieves the top element, which corresponds to the root of an XML file.
     * @return The top element. Not <code>null</code>.
     */
    IElement getTopElement();

    /**
     * Retrieves the schema name.
     * @return The schema name. Not <code>null</code>.
     */
    String getSchemaName();

    /**
     * Retrieves elements defined at the top-level of the schema.
     * @return The top-level elements. Not <code>null</code>.
     */
    List<IElement> getToplevelElements();
}
