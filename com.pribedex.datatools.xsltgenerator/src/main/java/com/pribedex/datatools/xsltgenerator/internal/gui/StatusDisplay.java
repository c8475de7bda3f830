package com.pribedex.datatools.xsltgenerator.internal.gui;

import com.pribedex.datatools.xsltgenerator.internal.mapping.IMappingListener;
import com.pribedex.datatools.xsltgenerator.internal.mapping.IMappingModel;
import com.pribedex.datatools.xsltgenerator.internal.mapping.IMissingTargetItemsReporter;
import com.pribedex.datatools.xsltgenerator.internal.mapping.ISchemaMapping;
import com.pribedex.datatools.xsltgenerator.internal.mapping.MappingChangeEvent;
import com.pribedex.datatools.xsltgenerator.internal.simplifiedschema.IElement;
import com.pribedex.datatools.xsltgenerator.internal.simplifiedschema.ISchemaElement;

import java.text.MessageFormat;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.List;

/**
 * Lists the target elements that still need a mapping. Entry i of theList always describes
 * missingMappings.get(i), and the selection handler relies on that.
 */
public final class StatusDisplay implements ISchemaMapperComponent {
   
    // how many entries are shown in the display?
    private static final int NUMBER_OF_ENTRIES_TO_DISPLAY = 4;
    // the String to show when the user hovers over the List
    private static final String STATUS_LIST_TOOLTIP =
        Messages.StatusDisplay_0;
    // the object which keeps track of what target items still need a
    // mapping
    private IMissingTargetItemsReporter missingTargetItemsReporter;
    // controls what the user should see.
    private ISchemaMapperController controller;
    // the list of Strings which contains all target items which still 
    // need a mapping.
    private List theList;
    // a list of all elements which need a mapping still
    // the List theList shows each element with a textual annotation
    private java.util.List<ISchemaElement> missingMappings;

    // constructor
    public StatusDisplay(IMappingModel mappingModel,
            IMissingTargetItemsReporter missingTargetItemsReporter,
            ISchemaMapperController controller) {
        this.missingTargetItemsReporter = missingTargetItemsReporter;
        this.controller = controller;
        // The listener is registered here, when the object is built, not when createControl runs.
        mappingModel.addMappingListener(new IMappingListener() {
            /* (non-Javadoc)
             * @see
             * com.pribedex.datatools.xsltgenerator.internal.mapping.IMappingListener#mappingChanged
             * (com.pribedex.datatools.xsltgenerator.internal.mapping.MappingChangeEvent)
             */
            public void mappingChanged(MappingChangeEvent event) {
                modifyMissingMappingList(event);
            }});
    }

    // construct and return the List that the user will see.
    /* (non-Javadoc)
     * @see com.pribedex.datatools.xsltgenerator.internal.gui.ISchemaMapperComponent
     * #createControl(org.eclipse.swt.widgets.Composite)
     */
    public Control createControl(Composite parent) {
        // One widget per instance, because the index alignment between theList and missingMappings
        // is kept for a single List only.
        if(theList != null) {
            throw new IllegalStateException(
                    "Only one control per display!");
        }
        // SINGLE selection, so getSelectionIndex refers to exactly one missing element.
        theList = new List(parent, SWT.BORDER | SWT.V_SCROLL | SWT.SINGLE);
        theList.addSelectionListener(new SelectionAdapter() {
            /* (non-Javadoc)
             * @see
             * org.eclipse.swt.events.SelectionAdapter#widgetSelected
             * (org.eclipse.swt.events.SelectionEvent)
             */
            public void widgetSelected(SelectionEvent e) {
                handleSelectionChange();
            }});
        // add context-sensitive help
        GuiUtilities.assignHelpContext(theList, "xsltgeneratorstatus");
        // The list is filled before it is returned, so it matches the reporter as soon as it
        // appears.
        fillMissingMappingList();
        theList.setToolTipText(STATUS_LIST_TOOLTIP);

        return theList;
    }

    // as we want the List control to take up a predetermined amount of
    // vertical space, we need to ask it for the preferred height for a
    // given number of lines, this method does that
    /* (non-Javadoc)
     * @see
     * com.pribedex.datatools.xsltgenerator.internal.gui.ISchemaMapperComponent
     * #getPrefHeight()
     */
    public int getPrefHeight() {
        // This needs createControl to have run first. For example, an item height of 16 gives 64
        // pixels, room for four rows.
        return theList.getItemHeight() * NUMBER_OF_ENTRIES_TO_DISPLAY;
    }

    // called when the user makes a selection in the List.
    // whatever he has selected gets selected in the target tree.
    protected void handleSelectionChange() {
        // The list index is used directly as the missingMappings index, which holds because both
        // are filled in the same order.
        int selectedItem = theList.getSelectionIndex();
        ISchemaElement selectedSchemaItem =
            missingMappings.get(selectedItem);
        controller.setSelectedSchemaElement(
                IMappingModel.EndPoint.TARGET, selectedSchemaItem);
    }

    // fill the List with all items in the target that need a mapping
    private void fillMissingMappingList() {
        // Replaces the cached list with the reporter's current one. The entries of theList follow
        // its order.
        missingMappings = missingTargetItemsReporter
            .getMissingTargetItems();
        // Clearing first means a refill from reset or pruneTargetSchema does not append duplicate
        // rows.
        theList.removeAll(); // just to be sure...
        for (ISchemaElement schemaElement : missingMappings) {
            theList.add(getString(schemaElement));
        }        
    }

    // something changed in the mapping model - when a mapping was added,
    // removed or all mappings were cleared, the missing mapping list
    // has to be updated.
    protected void modifyMissingMappingList(MappingChangeEvent event) {
        // The old list is kept because a newly mapped target is no longer in the new list. Its row
        // position can only be found in the old one.
        java.util.List<ISchemaElement> originalMissingMappings = 
            missingMappings;
        // do this in any event, just to be safe.
        missingMappings = missingTargetItemsReporter.getMissingTargetItems();
        MappingChangeEvent.MappingChange changeType = event.getMappingChange();
        if(changeType.equals(MappingChangeEvent.MappingChange.MappingAdded)) {
            // mapping was added. Now we need to remove the target from the
            // List.
            ISchemaElement changedTarget =
                event.getMapping().getTargetElement();
            // the position is looked up in the list as it was before
            // the change
            int pos = indexOfTargetElement(
                    changedTarget, originalMissingMappings);
            // When the target was not listed, the widget is left as it is.
            if(pos >= 0) {
                // should always be true.
                theList.remove(pos);
            }
        } else if(changeType.equals(
                MappingChangeEvent.MappingChange.MappingRemoved)) {
            // mapping was removed. Now we need to add the target to the
            // List again.
            ISchemaElement changedTarget =
                event.getMapping().getTargetElement();
            // the position is looked up in the list as it is after
            // the change
            int pos = indexOfTargetElement(
                    changedTarget, missingMappings);
            // theList matched the old list, which lacked only this element. So its index in the
            // new list is the insertion point. For example, with a new list of a, b, c, a
            // returning b is inserted at 1.
            if(pos >= 0) {
                // should always be true.
                theList.add(getString(changedTarget), pos);
            }
        } else if(changeType.equals(
               MappingChangeEvent.MappingChange.MappingsCleared)) {
            // Clearing rebuilds every row instead of patching single entries.
            fillMissingMappingList();
        } else if(changeType.equals(
                MappingChangeEvent.MappingChange.MappingModified)) {
            // nothing needs to be done here.
        }
    }

    // this method tries to find the index where the element
    // changedTarget resides in the List indicated by
    // originalMissingMappings.
    // returns -1 if not found
    private int indexOfTargetElement(
            ISchemaElement changedTarget,
            java.util.List<ISchemaElement> originalMissingMappings) {
        // Matching uses equals and returns the first occurrence.
        return originalMissingMappings.indexOf(changedTarget);
    }

    // compute the String that belongs to a certain ISchemaElement
    // the String should contain enough information as to allow
    // the user to identify what he is looking for.
    private String getString(ISchemaElement schemaElement) {
        // Elements get one of two messages depending on whether they group other items. Every
        // other schema element uses a third message.
        if(schemaElement instanceof IElement) {
            IElement element = (IElement) schemaElement;
            Object[] params = new Object[1];
            params[0] = getPathString(element);
            String messageFormat;
            if(element.isGroupingElement()) {
                messageFormat = 
                	Messages.StatusDisplay_1;
            } else {
                messageFormat =
                	Messages.StatusDisplay_2;
            }
            // The slash-separated path is the single argument of the chosen message.
            return MessageFormat.format(messageFormat, params);
        } 
        // attributes always use the same message, there's no distinction
        // between grouping and non-grouping.
        Object[] params = new Object[1];
        params[0] = getPathString(schemaElement);
        return MessageFormat.format(Messages.StatusDisplay_3, params);
    }

    // convert the Path to a schemaElement to a String which shows
    // this path
    private String getPathString(ISchemaElement schemaElement) {
        // A separator goes only between parts: root, order and id give "root/order/id", and an
        // empty path gives "".
        StringBuffer sb = new StringBuffer();
        java.util.List<String> path =
            schemaElement.getPath();
        for (String pathPart : path) {
            if(sb.length() > 0) {
                sb.append("/"); //$NON-NLS-1$
            }
            sb.append(pathPart);
        }
        return sb.toString();
    }

    // the following methods don't do anything - the user can't use this
    // display for performing drag n'drop operations.
    /* (non-Javadoc)
     * @see
     * com.pribedex.datatools.xsltgenerator.internal.gui.ISchemaMapperComponent
     * #draggingOver
     * (com.pribedex.datatools.xsltgenerator.internal.mapping.IMappingModel$EndPoint, int, int)
     */
    public void draggingOver(IMappingModel.EndPoint schemaType, int x, int y) {
        // do nothing
    }

    /* (non-Javadoc)
     * @see
     *  com.pribedex.datatools.xsltgenerator.internal.gui.ISchemaMapperComponent
     *  #finishDragging(com.pribedex.datatools.xsltgenerator.internal.mapping.
     *  IMappingModel$EndPoint, 
     *  com.pribedex.datatools.xsltgenerator.internal.simplifiedschema.ISchemaElement)
     */
    public void finishDragging(IMappingModel.EndPoint endpoint, ISchemaElement item) {
        // do nothing
    }

    /* (non-Javadoc)
     * @see
     *  com.pribedex.datatools.xsltgenerator.internal.gui.ISchemaMapperComponent
     *  #positionsChanged
     *  (com.pribedex.datatools.xsltgenerator.internal.mapping.IMappingModel$EndPoint)
     */
    public void positionsChanged(IMappingModel.EndPoint endpoint) {
        // do nothing
    }

    /* (non-Javadoc)
     * @see
     *  com.pribedex.datatools.xsltgenerator.internal.gui.ISchemaMapperComponent
     *  #startDragging(com.pribedex.datatools.xsltgenerator.internal.mapping.
     *  IMappingModel$EndPoint,
     *   com.pribedex.datatools.xsltgenerator.internal.simplifiedschema.ISchemaElement)
     */
    public void startDragging(IMappingModel.EndPoint endpoint, ISchemaElement item) {
        // do nothing
    }

    // pruneTargetSchema is called when the top-level element in the target
    // schema is being replaced by another one.
    /* (non-Javadoc)
     * @see
     *  com.pribedex.datatools.xsltgenerator.internal.gui.SchemaMapperComponent
     *  #pruneTargetSchema
     *  (com.pribedex.datatools.xsltgenerator.internal.simplifiedschema.IElement)
     */
    public void pruneTargetSchema(IElement topLevelTargetElement) {
        // what does get displayed is all items in the target schema that don't
        // have a mapping - fillMissingMappingList does all we need.
        fillMissingMappingList();
    }

    // reset means that the list should be refilled with all items that
    // still need a mapping.
    /* (non-Javadoc)
     * @see com.pribedex.datatools.xsltgenerator.internal.gui
     * .SchemaMapperComponent#reset()
     */
    public void reset() {
        fillMissingMappingList();
    }

    /* (non-Javadoc)
     * @see com.pribedex.datatools.xsltgenerator.internal.gui
     * .SchemaMapperComponent#setSelectedMapping
     * (com.pribedex.datatools.xsltgenerator.internal.mapping
     * .ISchemaMapping, boolean)
     */
    public void setSelectedMapping(ISchemaMapping selectedMapping,
            boolean makeEndpointsVisible) {
        // do nothing; it doesn't matter whatever happens in the tree views.
    }
}
