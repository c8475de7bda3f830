package com.pribedex.datatools.xsltgenerator.internal.mapping;

import com.pribedex.datatools.xsltgenerator.internal.simplifiedschema.ISchemaElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores mappings between source composition and target document schemas.
 * 
 * Internal to the XSLT Generator plugin.
 */
public final class MappingModel implements IMappingModel, IMappingListener {

    /**
     * Keeps insertion order; addMapping refuses a mapping equal to one already held.
     */
    private ArrayList<ISchemaMapping> mappings = new ArrayList<ISchemaMapping>();
    /**
     * A listener added twice is notified twice; removeMappingListener drops one occurrence.
     */
    private ArrayList<IMappingListener> listeners = new ArrayList<IMappingListener>();

    /**
     * Adds a mapping listener to this MappingModel
     * 
     * @param listener IMappingListener to add to this MappingModel
     */
    public void addMappingListener(IMappingListener listener) {
        listeners.add(listener);
    }

    /**
     * Remove a mapping from the model.
     * 
     * @return A boolean indicating whether the mapping was removed or not
     */
    public boolean removeMapping(ISchemaMapping mapping) {
        boolean wasRemoved = mappings.remove(mapping);

        if (wasRemoved) {
            // Detach before firing so the model stops passing on changes from a mapping it no
            // longer holds.
            mapping.removeMappingListener(this);
            fireEvent(new MappingChangeEvent(this, MappingChangeEvent.MappingChange.MappingRemoved, mapping));
        }

        return wasRemoved;
    }

    /**
     * Removes a mapping listener from this MappingModel
     * 
     * @param listener IMappingListener to remove from this MappingModel
     */
    public void removeMappingListener(IMappingListener listener) {
        listeners.remove(listener);
    }

    /*
     * (non-Javadoc)
     * @see com.pribedex.datatools.xsltgenerator.internal.mapping.IMappingModel#getMappings(com.pribedex.datatools.xsltgenerator.internal.mapping.IMappingModel.EndPoint, com.pribedex.datatools.xsltgenerator.internal.simplifiedschema.ISchemaElement)
     */
    public List<ISchemaMapping> getMappings(IMappingModel.EndPoint endPoint, ISchemaElement schemaElement) {
        // A null endPoint throws NullPointerException here.
        boolean isSource = endPoint.equals(IMappingModel.EndPoint.SOURCE);
        ArrayList<ISchemaMapping> elementMappings = new ArrayList<ISchemaMapping>();

        for (ISchemaMapping mapping : this.mappings) {
            ISchemaElement candidateElement;

            if (isSource) {
                candidateElement = mapping.getSourceElement();
            } else {
                candidateElement = mapping.getTargetElement();
            }

            if (candidateElement.equals(schemaElement)) {
                elementMappings.add(mapping);
            }
        }

        // Keeps model order; an empty list, never null, when nothing matches.
        return elementMappings;
    }

    /**
     * Add a mapping to the set of mappings if it doesn't already exist.
     * 
     * @param mappingToAdd
     * @return True if the mapping was added, false if it was a duplicate
     * @throws NullPointerException if a null is passed as a mapping
     */
    public boolean addMapping(ISchemaMapping mappingToAdd) {
        if (mappingToAdd == null) {
            throw new NullPointerException("null mapping");
        }

        // The duplicate check uses equals, so a SchemaMapping with the same source and target is
        // refused even if its optional flag or sort element differs.
        if (!mappings.contains(mappingToAdd)) {
            mappings.add(mappingToAdd);

            // Register so MappingModified events from this mapping reach the model's listeners.
            mappingToAdd.addMappingListener(this);
            fireEvent(new MappingChangeEvent(this, MappingChangeEvent.MappingChange.MappingAdded, mappingToAdd));
            return true;
        }

        return false;
    }

    /**
     * Get the mappings in the model. The returned list will be a straightforward copy
     * @return An ArrayList<ISchemaMapping> of all mappings in the model
     */
    public List<ISchemaMapping> getMappings() {
        // Shallow copy: the list is new but holds the same mapping instances, so editing a mapping
        // from it still notifies this model's listeners.
        return (List<ISchemaMapping>) mappings.clone();
    }

    /**
     * Clear all mappings from the model.
     */
    public void clearMapping() {
        for (ISchemaMapping mapping : mappings) {
            mapping.removeMappingListener(this);
        }
        mappings.clear();
        // Fired even when the model was already empty.
        fireEvent(new MappingChangeEvent(this, MappingChangeEvent.MappingChange.MappingsCleared, null));
    }

    private void fireEvent(MappingChangeEvent mappingEvent) {
        // Iterates the live list, so adding or removing a listener inside a callback throws
        // ConcurrentModificationException.
        for (IMappingListener listener : listeners) {
            listener.mappingChanged(mappingEvent);
        }
    }

    /**
     * Receives {@link MappingChangeEvent} from mappings in the mappings collection,
     * and simply re-raises that event to listeners of this model.
     * 
     * @param mappingEvent
     */
    public void mappingChanged(MappingChangeEvent mappingEvent) {
        // The event is passed on unchanged, so its source is the mapping, not this model.
        fireEvent(mappingEvent);
    }

    /**
     * @return A copy of the mappings in this model
     */
    public List getTheMappings() {
        List copy = new ArrayList();
        copy.addAll(mappings);
        return copy;
    }

    /**
     * @param mappings the mappings to set
     */
    public void setTheMappings(List mappings) {
        // Appends without a duplicate check and fires no event.
        this.mappings.addAll(mappings);

        // Ensure we listen for changes to the mappings
        for (ISchemaMapping mapping : this.mappings) {
            mapping.addMappingListener(this);
        }
    }

    /**
     * Each mapping is cloned and goes through addMapping, so the copy listens to its own mappings;
     * this model's listeners are not copied.
     */
    public IMappingModel clone() {
        MappingModel theClone = new MappingModel();

        for (ISchemaMapping mapping : mappings) {
            theClone.addMapping(mapping.clone());
        }

        return theClone;
    }
}
