package com.pribedex.datatools.xsltgenerator.internal.mapping;

import com.pribedex.datatools.xsltgenerator.internal.simplifiedschema.ISchemaElement;

/**
 * An individual mapping between a source and target element in the schema.
 * 
 * Internal to the XSLT Generator plugin.
 */
public interface ISchemaMapping {
    /**
     * Get the ISchemaElement that represents the source end of this mapping.
     * 
     * @return An ISchemaElement that is the source of this mapping
     */
    public ISchemaElement getSourceElement();

    /**
     * Get the ISchemaElement that represents the target end of this mapping.
     * 
     * @return An ISchemaElement that is the target of this mapping
     */
    public ISchemaElement getTargetElement();

    /**
     * Indicates whether this mapping is optional
     * 
     * @param isOptional
     */
    public void setOptional(boolean isOptional);

    /**
     * Returns true if this mapping is optional
     * 
     * @return Whether this mapping is optional
     */
    public boolean isOptional();

    /**
     * Adds an IMappingListener to the mapping
     * 
     * @param mappingListener IMappingListener to be added to this mapping
     */
    public void addMappingListener(IMappingListener mappingListener);

    /**
     * Returns the element that this source mapping is sorted by
     * 
     * @return The element that source elements will be sorted by
     */
    public ISchemaElement getSortByElement();

    /**
     * Sets the element to sort incoming mappings from the source.
     * 
     * @param sortByElement
     */
    public void setSortByElement(ISchemaElement sortByElement);

    /**
     * Removes an IMappingListener from the mapping
     * 
     * @param mappingListener IMappingListener to be removed from the mapping
     */
    public void removeMappingListener(IMappingListener mappingListener);

    /**
     * Returns a copy of this mapping, without any listeners.
     * 
     * @return A copy of this mapping
     */
    public ISchemaMapping clone();
}
