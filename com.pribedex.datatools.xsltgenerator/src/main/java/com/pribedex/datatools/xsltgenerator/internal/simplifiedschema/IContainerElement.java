package com.pribedex.datatools.xsltgenerator.internal.simplifiedschema;

import java.util.List;

/**
 * Interface that adds children to a schema element.
 */
public interface IContainerElement extends ISchemaElement {

    /**
     * Retrieves the children associated with this element.
     * @return The list of children. Not <code>null</code>.
     */
    List<IContainerElement> getChildren();

    /**
     * Retrieves the minimum number of occurrences.
     * @return the minimum number of occurrences.
     */
    int getMinOccurs();

    /**
     * Retrieves the maximum number of occurrences.
     * @return the maximum number of occurrences.
     */
    int getMaxOccurs();
}
