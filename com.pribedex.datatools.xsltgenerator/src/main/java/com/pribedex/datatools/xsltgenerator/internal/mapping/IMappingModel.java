package com.pribedex.datatools.xsltgenerator.internal.mapping;

import com.pribedex.datatools.xsltgenerator.internal.simplifiedschema.ISchemaElement;

import java.util.List;

/**
 * A mapping model containing zero or more mappings between two simplified
 * schemas. A mapping model can be listened to for {@link MappingChangeEvent}s.
 * @see MappingModel
 * 
 * Internal to the XSLT Generator plugin.
 */
public interface IMappingModel {

    /**
     * Selects which side of each mapping getMappings(EndPoint, ISchemaElement) compares with the
     * given element.
     */
    public enum EndPoint {
        SOURCE, TARGET
    }

    /**
     * Listeners get add, remove and clear events from the model, and also modify events that the
     * model passes on from the mappings it holds.
     */
    public void addMappingListener(IMappingListener listener);

    /**
     * Only stops notifications to this listener; mappings already in the model keep their own
     * listeners.
     */
    public void removeMappingListener(IMappingListener listener);

    /**
     * Add a mapping to this model from a source element to a target element.
     * <p>
     * Adding a mapping will call {@link ISchemaMapping#addMappingListener} on the given mapping,
     * so that the model is notified of changes to the mapping.
     * 
     * @param mapping A mapping between a source and target element.
     * @return True if the mapping was added, false if it was a duplicate
     * @throws NullPointerException If a null is passed as the mapping.
     */
    public boolean addMapping(ISchemaMapping mapping);

    /**
     * Remove a mapping from the model.
     * 
     * @param mapping A mapping between a source and target element.
     * @return True if a mapping was removed, false if it wasn't found
     */
    public boolean removeMapping(ISchemaMapping mapping);

    /**
     * Clear all mappings from the model.
     */
    public void clearMapping();

    /**
     * Get the mappings in the model. The returned list is a copy; later changes
     * to the model are not reflected in it.
     * 
     * @return A list of {@link ISchemaMapping}
     */
    public List<ISchemaMapping> getMappings();

    /**
     * Get a list of the mappings an element is involved in. Based on the
     * end point, the route either looks for source or target elements in
     * the mapping model.
     * 
     * @param endPoint
     * @param schemaElement
     * @return A List containing {@link ISchemaMapping}
     * @see com.pribedex.datatools.xsltgenerator.internal.simplifiedschema.ISchemaElement
     * @see ISchemaMapping
     */
    public List<ISchemaMapping> getMappings(EndPoint endPoint, ISchemaElement schemaElement);

    /**
     * Get a deep copy of this model, without any listeners.
     * 
     * @return A copy of this model without any {@link IMappingListener}s
     */
    public IMappingModel clone();
}
