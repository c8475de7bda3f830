package com.pribedex.datatools.xsltgenerator.internal.mapping;

import com.pribedex.datatools.xsltgenerator.internal.simplifiedschema.ISchemaElement;

import java.util.List;

/**
 * Classes implementing this interface report which target elements could not
 * be found when generating an XSLT file.
 * 
 * Internal to the XSLT Generator plugin.
 */
public interface IMissingTargetItemsReporter {
    /**
     * Get the items that were missing from the target schema for XSLT generation.
     * 
     * @see #setTopLevelTargetElement(ISchemaElement)
     * @return A list of the missing target items
     */
    public List<ISchemaElement> getMissingTargetItems();

    /**
     * Identify an element in the target schema to act as the top-level
     * target element.
     * <p>
     * Should be called before a call to {@link #getMissingTargetItems()}.
     * </p>
     * 
     * @param topLevelTargetElement
     */
    public void setTopLevelTargetElement(ISchemaElement topLevelTargetElement);
}
