package com.pribedex.datatools.xsltgenerator.internal.gui;

import com.pribedex.datatools.xsltgenerator.internal.mapping.IMappingModel;
import com.pribedex.datatools.xsltgenerator.internal.mapping.ISchemaMapping;
import com.pribedex.datatools.xsltgenerator.internal.mapping.SchemaMapping;
import com.pribedex.datatools.xsltgenerator.internal.simplifiedschema.IElement;
import com.pribedex.datatools.xsltgenerator.internal.simplifiedschema.ISchemaElement;
import com.pribedex.datatools.xsltgenerator.internal.simplifiedschema.ISimplifiedSchema;

/**
 * The source-side tree. Its schema is never pruned or rebuilt, so reset and pruneTargetSchema have
 * nothing to do.
 */
public final class SourceSchemaDisplay extends SchemaDisplay {

    // the string to show when hovering over the control
    private static final String SOURCE_SCHEMA_TOOLTIP =
        Messages.SourceSchemaDisplay_0;

    // constructor. Just constructs a SchemaDisplay
    public SourceSchemaDisplay(ISimplifiedSchema sourceSchema,
            IMappingModel mappingModel, ISchemaMapperController mapperControl) {
        // The SOURCE end point tells the base class which end of each mapping this tree shows.
        super(sourceSchema, mappingModel, IMappingModel.EndPoint.SOURCE, mapperControl);
    }

    // the style bits for the source tree
    /* (non-Javadoc)
     * @see com.pribedex.datatools.xsltgenerator.internal.gui.SchemaDisplay#getTreeStyle()
     */
    protected int getTreeStyle() {
      return(67108864);
    }

    // return the context-sensitive help text
    /* (non-Javadoc)
     * @see com.pribedex.datatools.xsltgenerator.internal.gui.SchemaDisplay#getControlHelpContext()
     */
    protected String getControlHelpContext() {
        return("sourcetree");
    }

    // return the context-sensitive help text for a popup menu.
    /* (non-Javadoc)
     * @see com.pribedex.datatools.xsltgenerator.internal.gui.SchemaDisplay#getPopupMenuHelpContext()
     */
    protected String getPopupMenuHelpContext() {
        return("sourcecontextmenu");
    }

    // return a possible mapping for the case when a user drops a drag item
    // onto the dropElement
    /* (non-Javadoc)
     * @see com.pribedex.datatools.xsltgenerator.internal.gui.SchemaDisplay#getPossibleDropMapping
     * (com.pribedex.datatools.xsltgenerator.internal.simplifiedschema.ISchemaElement,
     * com.pribedex.datatools.xsltgenerator.internal.simplifiedschema.ISchemaElement)
     */
    protected ISchemaMapping getPossibleDropMapping(
            ISchemaElement dragElement, ISchemaElement dropElement) {
        // The argument order is the reverse of TargetSchemaDisplay's. Changing it in only one of
        // the two classes would build mappings whose ends are swapped.
        return(new SchemaMapping(dragElement, dropElement));
    }

    // return the element that this mapping connects at the source end.
    /* (non-Javadoc)
     * @see com.pribedex.datatools.xsltgenerator.internal.gui.SchemaDisplay#getElementFromMapping
     * (com.pribedex.datatools.xsltgenerator.internal.mapping.ISchemaMapping)
     */
    protected ISchemaElement getElementFromMapping(ISchemaMapping mapping) {
        return(mapping.getSourceElement());
    }

    // return the mapping for the selected element
    /* (non-Javadoc)
     * @see com.pribedex.datatools.xsltgenerator.internal.gui.SchemaDisplay#getConnectedMapping
     * (com.pribedex.datatools.xsltgenerator.internal.simplifiedschema.ISchemaElement)
     */
    protected ISchemaMapping getConnectedMapping(
            ISchemaElement selectedElement) {
        // The result is null when no mapping uses the element, and also when several do. A source
        // element may feed many mappings, so there is no single one to pick.
        ISchemaMapping theMapping = null;
        for (ISchemaMapping mapping : getMappingModel().getMappings()) {
            if (mapping.getSourceElement().equals(selectedElement)) {
                // A second match makes the answer ambiguous, so the loop stops here and returns
                // null.
                if (theMapping != null) {
                    // if there's more than one mapping that uses the
                    // same source element, there is no single connected
                    // mapping.
                    return(null); // return immediately.
                }
                theMapping = mapping;
            }
        }
        return(theMapping);
    }

    // the source schema should not be pruned - return nothing.
    /* (non-Javadoc)
     * @see
     * com.pribedex.datatools.xsltgenerator.internal.gui.SchemaMapperComponent#pruneTargetSchema
     * (com.pribedex.datatools.xsltgenerator.internal.simplifiedschema.IElement)
     */
    public void pruneTargetSchema(IElement topLevelTargetElement) {
        // we don't prune the source schema!
    }

    // reset means that the tree should be reset to the state it had when it
    // was originally constructed.
    /* (non-Javadoc)
     * @see com.pribedex.datatools.xsltgenerator.internal.gui.SchemaDisplay#reset()
     */
    public void reset() {
        // nothing needs to be done here, the schema hasn't changed.
    }

    // return the tooltip text
    /* (non-Javadoc)
     * @see com.pribedex.datatools.xsltgenerator.internal.gui.SchemaDisplay#getToolTipText()
     */
    protected String getToolTipText() {
        return SOURCE_SCHEMA_TOOLTIP;
    }

}
