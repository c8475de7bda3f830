package com.pribedex.datatools.xsltgenerator.internal.gui;

import com.pribedex.datatools.xsltgenerator.internal.mapping.IMappingListener;
import com.pribedex.datatools.xsltgenerator.internal.mapping.IMappingModel;
import com.pribedex.datatools.xsltgenerator.internal.mapping.ISchemaMapping;
import com.pribedex.datatools.xsltgenerator.internal.mapping.MappingChangeEvent;
import com.pribedex.datatools.xsltgenerator.internal.mapping.SchemaMapping;
import com.pribedex.datatools.xsltgenerator.internal.simplifiedschema.IElement;
import com.pribedex.datatools.xsltgenerator.internal.simplifiedschema.ISchemaElement;
import com.pribedex.datatools.xsltgenerator.internal.simplifiedschema.ISimplifiedSchema;

import java.text.MessageFormat;

/**
 * The target-side tree. Each mapped target element carries an annotation listing its sort-by and
 * optional settings. The tree can be rebuilt from a different top element, and reset returns it to
 * the original one.
 */
public final class TargetSchemaDisplay extends SchemaDisplay  {

    // The string to show when a sort-by is defined.
    // It is shown as an annotation.
    private static final String SORT_BY_ANNOTATION =
        Messages.TargetSchemaDisplay_0;
    // used to separate annotations
    private static final Object COMMA;
    static {
      COMMA = ",";
    }

    // The string to show when a mapping is optional.
    // it is shown as an annotation.
    private static final String IS_OPTIONAL_ANNOTATION =
        Messages.TargetSchemaDisplay_2;
    // the String to show when a mouse is put over the TreeItem
    private static final String TARGET_SCHEMA_TOOLTIP =
        Messages.TargetSchemaDisplay_3;
    
    //the top element in the target tree
    private IElement originalTopLevelElement;
    

    // constructor.
    public TargetSchemaDisplay(ISimplifiedSchema targetSchema,
            IMappingModel mappingModel, ISchemaMapperController mapperControl, 
            boolean prunableTargetSchema) {
        super(targetSchema, mappingModel, IMappingModel.EndPoint.TARGET, mapperControl);
        // The first top element is kept so that reset can restore it after pruning.
        originalTopLevelElement = targetSchema.getTopElement();
        mappingModel.addMappingListener(new IMappingListener() {
            /* (non-Javadoc)
             * @see
             * com.pribedex.datatools.xsltgenerator.internal.mapping.IMappingListener
             * #mappingChanged(com.pribedex.datatools.xsltgenerator.internal
             * .mapping.MappingChangeEvent)
             */
            public void mappingChanged(MappingChangeEvent event) {
                // Adding and modifying a mapping both recompute its annotation. A removal clears
                // one annotation, and clearing all mappings wipes every annotation.
                if(event.getMappingChange().equals(
                        MappingChangeEvent.MappingChange.MappingModified) ||
                   event.getMappingChange().equals(
                           MappingChangeEvent.MappingChange.MappingAdded)) {
                    mappingHasChanged(event.getMapping());
                } else if(event.getMappingChange().equals(
                        MappingChangeEvent.MappingChange.MappingRemoved)) {
                    mappingRemoved(event.getMapping());
                } else if(event.getMappingChange().equals(
                        MappingChangeEvent.MappingChange.MappingsCleared)) {
                    mappingsCleared();
                }
            }});
    }

    // if the mapping has changed, that is an indication that perhaps the
    // annotation should be updated.
    protected void mappingHasChanged(ISchemaMapping mapping) {
        // The whole annotation is recomputed and replaces the old one, so a dropped sort-by or
        // optional flag disappears from the tree.
        addAnnotation(mapping);
    }

    // add an annotation for the given ISchemaMapping.
    private void addAnnotation(ISchemaMapping mapping) {
        // With both parts present the result is the sort text, a comma, then the optional text.
        // With one part there is no comma. With neither it is "", which clears the annotation.
        StringBuffer sb = new StringBuffer();
        String sortAnnotation = getSortAnnotation(mapping);
        String optionalAnnotation = getOptionalAnnotation(mapping);
        if(sortAnnotation.length() > 0) {
            if(sb.length() > 0) {
                sb.append(COMMA);
            }
            sb.append(sortAnnotation);
        }
        if(optionalAnnotation.length() > 0) {
            if(sb.length() > 0) {
                sb.append(COMMA);
            }
            sb.append(optionalAnnotation);
        }
        setAnnotation(mapping.getTargetElement(), sb.toString());
    }

    // a certain mapping has been removed. 
    // This means that the target item it was connected to no
    // longer needs to be annotated to show sort-by and optional.
    private void mappingRemoved(ISchemaMapping mapping) {
        // An empty annotation removes the sort-by and optional marks from the target element.
        setAnnotation(mapping.getTargetElement(), "");
    }

    // all mappings have been cleared. This means we should
    // erase the annotation from all target elements in the tree.
    private void mappingsCleared() {
        // Every element in the tree is cleared, not only those that had a mapping.
        for (ISchemaElement element : getElementsInTree()) {
            setAnnotation(element, "");
        }
    }

    private String getSortAnnotation(ISchemaMapping mapping) {
        if(mapping.getSortByElement() != null) {
            // The sort-by element's name is the single argument of the message.
            return MessageFormat.format(SORT_BY_ANNOTATION,
                    mapping.getSortByElement().getName());
        }
        return "";
    }

    private String getOptionalAnnotation(ISchemaMapping mapping) {
        if(mapping.isOptional()) {
            return IS_OPTIONAL_ANNOTATION;
        }
        return "";
    }

    // the style bits for the target tree
    /* (non-Javadoc)
     * @see com.pribedex.datatools.xsltgenerator.internal.gui.SchemaDisplay#getTreeStyle()
     */
    protected int getTreeStyle() {
      return(33554432);
    }

    // return context-sensitive help for the tree.
    /* (non-Javadoc)
     * @see com.pribedex.datatools.xsltgenerator
     * .internal.gui.SchemaDisplay#getControlHelpContext()
     */
    protected String getControlHelpContext() {
        return("targettree");
    }

    // return context-sensitive help for a popup menu.
    /* (non-Javadoc)
     * @see com.pribedex.datatools.xsltgenerator
     * .internal.gui.SchemaDisplay#getPopupMenuHelpContext()
     */
    protected String getPopupMenuHelpContext() {
        return("targetcontextmenu");
    }

    // return the possible drop mapping - reverse what was 
    // dragged (this is the target tree)
    /* (non-Javadoc)
     * @see com.pribedex.datatools.xsltgenerator.internal.gui
     * .SchemaDisplay#getPossibleDropMapping
     * (com.pribedex.datatools.xsltgenerator.internal.simplifiedschema.ISchemaElement,
     * com.pribedex.datatools.xsltgenerator.internal.simplifiedschema.ISchemaElement)
     */
    protected ISchemaMapping getPossibleDropMapping(ISchemaElement dragElement,
            ISchemaElement dropElement) {
        // The arguments are swapped compared with SourceSchemaDisplay, because here the drop
        // element lies in the target tree.
        return(new SchemaMapping(dropElement, dragElement));
    }

    // return the endpoint of the mapping which belongs to what we should
    // see in the tree.
    /* (non-Javadoc)
     * @see com.pribedex.datatools.xsltgenerator.internal.gui.
     * SchemaDisplay#getElementFromMapping
     * (com.pribedex.datatools.xsltgenerator.internal.mapping.ISchemaMapping)
     */
    protected ISchemaElement getElementFromMapping(ISchemaMapping mapping) {
        return(mapping.getTargetElement());
    }

    // get the connected mapping for the selected element
    /* (non-Javadoc)
     * @see com.pribedex.datatools.xsltgenerator.internal.gui
     * .SchemaDisplay#getConnectedMapping
     * (com.pribedex.datatools.xsltgenerator.internal.simplifiedschema
     * .ISchemaElement)
     */
    protected ISchemaMapping getConnectedMapping(
            ISchemaElement selectedElement) {
        // The first mapping whose target matches wins. Unlike the source side, several matches are
        // not treated as ambiguous.
        ISchemaMapping theMapping = null;
        for (ISchemaMapping mapping : getMappingModel().getMappings()) {
            if (mapping.getTargetElement().equals(selectedElement)) {
                theMapping = mapping;
                break;
            }
        }
        return(theMapping);
    }

    // the target schema gets pruned when the top-level element of the
    // target is replaced by another one.
    /* (non-Javadoc)
     * @see com.pribedex.datatools.xsltgenerator.internal.gui.
     * SchemaMapperComponent#pruneTargetSchema
     * (com.pribedex.datatools.xsltgenerator.internal.simplifiedschema.IElement)
     */
    public void pruneTargetSchema(IElement topLevelTargetElement) {
        // rebuild the tree from the new top element
        reset(topLevelTargetElement);
        // Annotations are applied after the tree is rebuilt, so they land on the elements of the
        // new tree.
        resetAnnotations();
        
    }

    // reset means that the tree should be reset to the state it had when it
    // was originally constructed.
    /* (non-Javadoc)
     * @see com.pribedex.datatools.xsltgenerator.internal.gui.SchemaDisplay#reset()
     */
    public void reset() {
        // first replace the original value for the top element of the target schema
        reset(originalTopLevelElement);
        // then reset all annotations that deal with sort and non-optional
        resetAnnotations();
    }
    
    /**
     * resets all annotations that deal with sort and non-optional
     */
    protected void resetAnnotations() {
        // add the annotations of all mappings
        for (ISchemaMapping mapping : getMappingModel().getMappings()) {
            // Re-annotates the target element of every mapping in the model.
            addAnnotation(mapping);
        }
        
    }

    // return the tooltip text
    /* (non-Javadoc)
     * @see com.pribedex.datatools.xsltgenerator.internal.gui.SchemaDisplay#getToolTipText()
     */
    protected String getToolTipText() {
        return TARGET_SCHEMA_TOOLTIP;
    }
}
