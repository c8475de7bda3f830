package com.pribedex.datatools.xsltgenerator.internal.simplifiedschema;

import java.util.List;

/**
 * An interface to an XML Schema element.
 */
public interface ISchemaElement {

    /**
     * Retrieves the name of this element.
     * @return Returns the name of this local element. Not <code>null</code>.
     */
    String getName();

    /**
     * Retrieves the parent element of this element. If <code>null</code>
     * this element corresponds to the root of the XML schema.
     * 
     * @return The parent element, or <code>null</code>.
     */
    IContainerElement getParent();

    /**
     * Builds the path of this element, from the top-level element name down
     * to this element, leaving out compositors.
     * @return The path of this element. Not <code>null</code>.
     */
    List <String> getPath();
}
