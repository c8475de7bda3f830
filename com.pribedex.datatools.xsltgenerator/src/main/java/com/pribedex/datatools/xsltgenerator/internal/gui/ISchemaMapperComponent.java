package com.pribedex.datatools.xsltgenerator.internal.gui;

import com.pribedex.datatools.xsltgenerator.internal.mapping.IMappingModel;
import com.pribedex.datatools.xsltgenerator.internal.mapping.ISchemaMapping;
import com.pribedex.datatools.xsltgenerator.internal.simplifiedschema.IElement;
import com.pribedex.datatools.xsltgenerator.internal.simplifiedschema.ISchemaElement;

/**
 * A component for the schema mapper.
 */
public interface ISchemaMapperComponent {
    /**
     * Starts the dragging operation.
     * @param endPoint Identifies the type of schema at which the
     * dragging is starting.
     * @param element The source element for the dragging.
     */
    void startDragging(IMappingModel.EndPoint endPoint, ISchemaElement element);

    /**
     * Indicates that the dragged item is over a control.
     * @param schemaType Identifies the type of schema
     * over which the dragging is occurring.
     * @param x The x position at which the dragging is occurring.
     * @param y The y position at which the dragging is occurring.
     */
    void draggingOver(IMappingModel.EndPoint schemaType, int x, int y);

    /**
     * Indicates that the dragging is over.
     * @param endPoint Identifies the type of schema at which the
     * dragging is ending.
     * @param element The source item for the dragging.
     */
    void finishDragging(IMappingModel.EndPoint endPoint, ISchemaElement element);

    /**
     * Indicates that the positions on the given endpoint have changed.
     * @param endPoint Indicates the side whose positions have changed.
     */
    void positionsChanged(IMappingModel.EndPoint endPoint);


    /**
     * Indicates that the given mapping has been selected.
     * @param selectedMapping The selected mapping.
     * @param makeEndpointsVisible True if the selected mapping's endpoints
     * should be made visible; false if not.
     */
    void setSelectedMapping(ISchemaMapping selectedMapping, boolean makeEndpointsVisible);


    /**
     * Resets the display so all items are shown in the non-selected state.
     */
    void reset();


    /**
     * Indicates that some items in the target schema may be pruned.
     * @param toplevelElement The top-level element to prune.
     */
    void pruneTargetSchema(IElement toplevelElement);
}
