package com.pribedex.datatools.xsltgenerator.internal.mapping;

import com.pribedex.datatools.xsltgenerator.internal.simplifiedschema.IAttribute;
import com.pribedex.datatools.xsltgenerator.internal.simplifiedschema.IElement;
import com.pribedex.datatools.xsltgenerator.internal.simplifiedschema.ISchemaElement;

import java.util.ArrayList;

/**
 * A schema mapping maps a source element to a target element.
 * 
 * Internal to the XSLT Generator plugin.
 */
public final class SchemaMapping implements ISchemaMapping {
    /**
     * A mapping's identity is this source and target pair; equals and hashCode ignore isOptional
     * and sortByElement.
     */
    private ISchemaElement sourceElement;
    private ISchemaElement targetElement;
    private ArrayList<IMappingListener> listeners = new ArrayList<IMappingListener>(2);
    private boolean isOptional;
    private ISchemaElement sortByElement;

    /**
     * Constructs a new SchemaMapping from the given source to the specified target.
     * 
     * @param sourceElement The mapping source element
     * @param targetElement The mapping target element
     */
    public SchemaMapping(ISchemaElement sourceElement, ISchemaElement targetElement) {
        // The optional flag comes from the target's schema definition; see defaultOptionalSetting.
        this(sourceElement, targetElement, defaultOptionalSetting(targetElement));
    }

    /**
     * Constructs a new SchemaMapping from the given source to the specified target.
     * 
     * A null value for any of the parameters will cause a NullPointerException to be thrown.
     * 
     * @param sourceElement The mapping source element
     * @param targetElement The mapping target element
     * @param isOptional Whether the Schema mapping is optional
     */
    public SchemaMapping(ISchemaElement sourceElement, ISchemaElement targetElement, boolean isOptional) {
        if (sourceElement == null || targetElement == null) {
            throw new NullPointerException("null parameter");
        }

        this.sourceElement = sourceElement;
        this.targetElement = targetElement;
        this.isOptional = isOptional;
    }

    public ISchemaElement getSourceElement() {
        return sourceElement;
    }

    public ISchemaElement getTargetElement() {
        return targetElement;
    }

    /**
     * Mappings with equal ends are equal whatever their optional flag or sort element, which is
     * what makes MappingModel treat them as duplicates.
     */
    public boolean equals(Object object) {
        if (!(object instanceof SchemaMapping)) {
            return false;
        }

        SchemaMapping schemaMapping = (SchemaMapping) object;

        if (this.sourceElement.equals(schemaMapping.sourceElement) && this.targetElement.equals(schemaMapping.targetElement)) {
            return true;
        }

        return false;
    }

    public int hashCode() {
        // XOR is symmetric, so A to B and B to A get the same hash though they are not equal.
        return (this.sourceElement.hashCode() ^ this.targetElement.hashCode());
    }

    /**
     * Leaves both ends null; equals, hashCode and clone throw NullPointerException until both
     * setters have been called.
     */
    public SchemaMapping() {}

    /**
     * Unlike setOptional, changing an end fires no MappingModified event.
     */
    public void setSourceElement(ISchemaElement sourceElement) {
        this.sourceElement = sourceElement;
    }

    public void setTargetElement(ISchemaElement targetElement) {
        this.targetElement = targetElement;
    }

    /*
     * (non-Javadoc)
     * @see com.pribedex.datatools.xsltgenerator.internal.mapping.ISchemaMapping#addMappingListener(com.pribedex.datatools.xsltgenerator.internal.mapping.IMappingListener)
     */
    public void addMappingListener(IMappingListener mappingListener) {
        listeners.add(mappingListener);
    }

    /*
      * (non-Javadoc)
      * @see com.pribedex.datatools.xsltgenerator.internal.mapping.ISchemaMapping#removeMappingListener(com.pribedex.datatools.xsltgenerator.internal.mapping.IMappingListener)
      */
    public void removeMappingListener(IMappingListener mappingListener) {
        listeners.remove(mappingListener);
    }

    /*
     * (non-Javadoc)
     * @see com.pribedex.datatools.xsltgenerator.internal.mapping.ISchemaMapping#isOptional()
     */
    public boolean isOptional() {
        return isOptional;
    }

    /**
     * Sets the optional state of the mapping
     */
    public void setOptional(boolean isOptional) {
        boolean origValue = this.isOptional;
        this.isOptional = isOptional;

        // Fire only on an actual change, so setting the current value is silent.
        if (origValue != isOptional) {
            fireEvent(new MappingChangeEvent(this, MappingChangeEvent.MappingChange.MappingModified, this));
        }
    }

    /**
     * Returns the element to sort incoming mappings from the source by.
     */
    public ISchemaElement getSortByElement() {
        return sortByElement;
    }

    /**
     * Sets the element to sort collected source values based on. Listeners are
     * notified if the value changes.
     * 
     * @param sortByElement The element to sort source values by
     */
    public void setSortByElement(ISchemaElement sortByElement) {
        ISchemaElement origValue = this.sortByElement;
        this.sortByElement = sortByElement;

        // Null-safe comparison: no event when both values are null or equal; a change from a value
        // to null does fire.
        if ((origValue == null && sortByElement == null) || (origValue != null && origValue.equals(sortByElement))) {
            return;
        }

        fireEvent(new MappingChangeEvent(this, MappingChangeEvent.MappingChange.MappingModified, this));
    }

    private void fireEvent(MappingChangeEvent mappingEvent) {
        // Iterates the live list, so changing listeners inside a callback throws
        // ConcurrentModificationException.
        for (IMappingListener listener : listeners) {
            listener.mappingChanged(mappingEvent);
        }
    }

    private static boolean defaultOptionalSetting(ISchemaElement targetElement) {
        boolean isOptional = false;

        if (targetElement instanceof IElement) {
            IElement el = (IElement) targetElement;

            // Only leaf elements with no children and no attributes can default to optional. For
            // example, a leaf with minOccurs 0 is optional, while an element with attributes is
            // always required.
            if (el.getChildren().size() == 0 && el.getAttributes().size() == 0) {
                isOptional = el.getContentRequirement().equals(IElement.ContentRequirement.Optional) || el.getMinOccurs() == 0;
            }
        } else if (targetElement instanceof IAttribute) {
            // Any other kind of ISchemaElement defaults to required.
            isOptional = ((IAttribute) targetElement).isOptional();
        }

        return isOptional;
    }

    public ISchemaMapping clone() {
        // Goes through the checked constructor; listeners are not copied, and the sort element is
        // shared, not cloned.
        SchemaMapping theClone = new SchemaMapping(sourceElement, targetElement, isOptional);
        theClone.sortByElement = this.sortByElement;
        return theClone;
    }
}
