package com.pribedex.datatools.xsltgenerator.internal.mapping;

import java.util.EventObject;

/**
 * The mapping change event is passed from a mapping model when it changes,
 * or from a subcomponent mapping, to listeners of mapping models.
 * 
 * Internal to the XSLT Generator plugin.
 */
public final class MappingChangeEvent extends EventObject {

    /**
     * Keep this value fixed so serialized events stay compatible across builds of this class.
     */
    private static final long serialVersionUID = -5651105315017138450L;

    /**
     * MappingsCleared is the only kind that may carry a null mapping; the constructor throws for a
     * null mapping with the other three kinds.
     */
    public enum MappingChange {
        MappingAdded, MappingRemoved, MappingsCleared, MappingModified
    }

    private MappingChange mappingChange;
    private ISchemaMapping mapping;

    /**
     * Constructs a MappingChangeEvent.
     * For Add Mapping, Remove Mapping, and Mapping Modified events,
     * the affected mapping must be passed.
     * For Clear Mapping events, null can be passed.
     * 
     * @param source The object sending the event
     * @param mappingChange The type of change that the object has undergone
     * @param mapping The affected mapping, or null if it was a clear mapping event.
     */
    public MappingChangeEvent(Object source, MappingChange mappingChange, ISchemaMapping mapping) {
        super(source);

        // Validate the input
        if ((mappingChange == MappingChange.MappingAdded || mappingChange == MappingChange.MappingRemoved || mappingChange == MappingChange.MappingModified) && mapping == null) {
            throw new NullPointerException("null mapping for add, remove or modify mapping event");
        }

        this.mappingChange = mappingChange;
        this.mapping = mapping;
    }

    /**
     * Get the mapping that was affected by this event, if applicable (all events except Clear Mapping).
     * 
     * @return The mapping affected by this event
     */
    public ISchemaMapping getMapping() {
        return mapping;
    }

    /**
     * An enum indicating the type of event
     * 
     * @return The type of event
     */
    public MappingChange getMappingChange() {
        return mappingChange;
    }

    @Override
    public String toString() {
        // Produces "[source,kind,mapping]"; a cleared event prints its mapping as "null".
        return new StringBuilder("[").append(getSource()).append(",").append(mappingChange).append(",").append(mapping).append("]").toString();
    }
}
