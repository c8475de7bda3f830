package com.pribedex.datatools.xsltgenerator.internal.gui;

import com.pribedex.datatools.xsltgenerator.internal.mapping.IMappingListener;
import com.pribedex.datatools.xsltgenerator.internal.mapping.IMappingModel;
import com.pribedex.datatools.xsltgenerator.internal.mapping.ISchemaMapping;
import com.pribedex.datatools.xsltgenerator.internal.mapping.MappingChangeEvent;
import com.pribedex.datatools.xsltgenerator.internal.simplifiedschema.IElement;
import com.pribedex.datatools.xsltgenerator.internal.simplifiedschema.ISchemaElement;

import java.util.HashMap;

import org.eclipse.draw2d.BendpointConnectionRouter;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.LightweightSystem;
import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.draw2d.XYAnchor;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;

/**
 * The canvas used for displaying arrows connecting source and target schemas.
 */
public final class MappingCanvas extends Canvas
        implements ISchemaMapperComponent,
        IMappingListener {

    /**
    * Tooltip for the mapping canvas.
    */
    private static final String MAPPING_CANVAS_TOOLTIP =
                    Messages.MappingCanvas_0;

    /**
     * A draw2d system that can draw to a given Canvas that doesn't supply its own
     * Graphics context.
     */
    private LightweightSystem lws;

    /**
     * The mapping model shared by the main display.
     */
    private IMappingModel mappingModel = null;

    /**
     * The mapping that is currently selected.
     */
    private ISchemaMapping selectedMapping = null;

    /**
     * The main 'canvas' on which the mappings will be drawn.
     * @see lws
     */
    private Figure mainCanvas;

    /**
     * The last line being drawn.  Used during dragging.
     */
    private PolylineConnection trackedLine = null;

    /**
     * Used to retrieve information from the main panel.
     */
    private ISchemaMapperController controller;

    /**
     * The lines, keyed by mapping object.
     */
    private HashMap<ISchemaMapping, MappingLine> lines = new HashMap<ISchemaMapping, MappingLine>();

    /**
     * The y position of the last line being dragged.
     */
    private int trackY;

    /**
     * The source of the drag.
     */
    private IMappingModel.EndPoint draggingFrom;

    /**
     * The context menu for this composite.
     */
    private Menu contextMenu;

    /**
    * The connection router for this canvas.
    */
    private BendpointConnectionRouter connectionRouter;

    /**
     * Creates and shows the panel that displays the items.
     * @param parent The parent composite.
     * @param style The SWT style for this panel.
     * @param mappingModel The model representing the current mappings.
     * @param controller The controller associated with the source and target panels.
     */
    public MappingCanvas(Composite parent, int style, IMappingModel mappingModel,
            ISchemaMapperController controller) {
        super(parent, style);

        // Assign help context.
        GuiUtilities.assignHelpContext(this, "mappingcanvas");  // $NON-NLS-1$

        // Registering as a listener keeps the lines map in step with added, removed and cleared
        // mappings; disposing the canvas, directly or with its parent, removes the registration
        // again.
        this.mappingModel = mappingModel;
        this.mappingModel.addMappingListener(this);
        this.controller = controller;

        // The LightweightSystem paints the draw2d figure tree onto this SWT canvas. XYLayout
        // positions children by the explicit locations that MappingLine sets.
        lws = new LightweightSystem(this);
        mainCanvas = new Figure();
        XYLayout mainLayout = new XYLayout();
        mainCanvas.setLayoutManager(mainLayout);
        lws.setContents(mainCanvas);
        // One router is shared by every line; each line supplies its own bendpoints as the routing
        // constraint.
        connectionRouter = new BendpointConnectionRouter();

        // Lines for mappings that already exist are built here; later mappings arrive through
        // mappingChanged.
        createMappingLines();

        // whenever this panel is resized, redraw the connections
        addControlListener(new ControlAdapter() {
                // Target ends sit at the canvas width, so every resize has to recompute all lines.
                public void controlResized(ControlEvent e) {
                    redrawConnections();
                }
            });

        // Disposing the parent releases this canvas without calling its dispose(), so the same
        // cleanup also runs on the dispose event; a second run finds nothing left to do.
        addDisposeListener(new DisposeListener() {
                public void widgetDisposed(DisposeEvent e) {
                    mappingModel.removeMappingListener(MappingCanvas.this);
                    clearLines();
                }
            });

        setUpDragWatch();
        createPopupMenu();
        setToolTipText(MAPPING_CANVAS_TOOLTIP);
    }



    /**
     * Creates the lines for the current mapping model.
     */
    private void createMappingLines() {
        for (ISchemaMapping mapping : mappingModel.getMappings()) {
            createMappingLine(mapping);
        }
    }


    /**
     * Creates a new line.
     * @param mapping The mapping used to create the line.
     */
    private void createMappingLine(ISchemaMapping mapping) {
        MappingLine mappingLine = new MappingLine(mainCanvas, mapping, controller, connectionRouter,
                                                    getDisplay());
        lines.put(mapping, mappingLine);
    }


    /**
     * Draws all of the lines again.
     */
    private void redrawConnections() {
        // Only the line whose mapping equals the selected mapping is drawn wide; a null selection
        // leaves every line normal.
        for (ISchemaMapping mapping : lines.keySet()) {
            lines.get(mapping).drawLine(mapping.equals(selectedMapping));
        }
    }


    /**
     * Creates the context menu for this panel.
     */
    private void createPopupMenu() {
        MenuListener menuListener = new MenuListener() {
                /** {@inheritDoc} */
                public void menuHidden(MenuEvent e) {
                }

                /** {@inheritDoc} */
                public void menuShown(MenuEvent e) {
                    // The menu is refilled each time it opens, from the selection at that moment.
                    // The canvas passes no end point and no schema element.
                    controller.fillContextMenu(contextMenu, null,
                                                selectedMapping, null);
                }
            };
        contextMenu = new Menu(this);
        contextMenu.addMenuListener(menuListener);
        setMenu(contextMenu);
        GuiUtilities.assignHelpContext(contextMenu, "connectionscontextmenu");  // $NON-NLS-1$

    }



    /** {@inheritDoc} */
    public void dispose() {
        // Remove the listener from the model
        if (mappingModel != null) {
            // Detaching from the model first keeps later model events from reaching a canvas that
            // is being disposed.
            mappingModel.removeMappingListener(this);
        }
        // Each line removes its figures, releases its image and stops listening to its mapping.
        clearLines();

        super.dispose();
    }


    /**
     * Removes the last line drawn in response to a dragging operation.
     */
    private void removeLastLine() {
        if (trackedLine != null) {
            // Only removes the figure if it is still a child of the main figure.
            if (mainCanvas.getChildren().indexOf(trackedLine) >= 0) {
                mainCanvas.remove(trackedLine);
            }
            trackedLine = null;
        }
    }

    /** {@inheritDoc} */
    public void mappingChanged(MappingChangeEvent event) {
        MappingChangeEvent.MappingChange mappingChange = event.getMappingChange();

        if (mappingChange == MappingChangeEvent.MappingChange.MappingAdded) {
            createMappingLine(event.getMapping());
        } else if (mappingChange == MappingChangeEvent.MappingChange.MappingRemoved) {
            // Lookup relies on the event's mapping matching the stored key under equals and
            // hashCode.
            MappingLine line = lines.get(event.getMapping());
            line.removeYourParts();
            lines.remove(event.getMapping());
        } else if (mappingChange == MappingChangeEvent.MappingChange.MappingsCleared) {
            clearLines();
        }

        // Every change ends in a full redraw, because adding or removing a line can change how the
        // others look.
        redrawConnections();
    }

    /**
     * Clear all lines from the canvas.
     */
    private void clearLines() {
        // All lines are taken apart first and the map is cleared afterwards, so the map is not
        // changed while it is being iterated.
        for (ISchemaMapping mapping : lines.keySet()) {
            MappingLine line = lines.get(mapping);
            line.removeYourParts();
        }
        lines.clear();
    }

    /** {@inheritDoc} */
    public void startDragging(IMappingModel.EndPoint endpoint, ISchemaElement item) {
        // The fixed end of the rubber-band line keeps this y for the whole drag; only the free end
        // follows the pointer.
        trackY = controller.whereIs(endpoint, item).position;
        draggingFrom = endpoint;
    }

    /** {@inheritDoc} */
    public void draggingOver(IMappingModel.EndPoint endPoint, int x, int y) {
        // Drop events report display coordinates. Subtracting the canvas origin converts them to
        // canvas coordinates, e.g. an origin of (200,100) and a pointer at (350,140) give
        // (150,40).
        Point canvasLocation = toDisplay(0, 0);

        // Only one rubber-band line exists at a time; the previous one is dropped before the next
        // is drawn.
        removeLastLine();

        PolylineConnection c = new PolylineConnection();

        // A drag from the source side starts at the left edge, x 0; a drag from the target side
        // starts at the right edge, the canvas width.
        int sourceX = draggingFrom == IMappingModel.EndPoint.SOURCE
                        ? 0
                        : getSize().x;
        int sourceY = trackY;
        int targetX = x - canvasLocation.x;
        int targetY = y - canvasLocation.y;

        XYAnchor sourceAnchor = new XYAnchor(
                                    new org.eclipse.draw2d.geometry.Point(sourceX, sourceY));
        XYAnchor targetAnchor = new XYAnchor(
                                    new org.eclipse.draw2d.geometry.Point(targetX, targetY));
        c.setSourceAnchor(sourceAnchor);
        c.setTargetAnchor(targetAnchor);

        trackedLine = c;
        mainCanvas.add(trackedLine);
    }

    /** {@inheritDoc} */
    public void finishDragging(IMappingModel.EndPoint endpoint, ISchemaElement item) {
        removeLastLine();
    }

    /** {@inheritDoc} */
    public void positionsChanged(IMappingModel.EndPoint endpoint) {
        redrawConnections();
    }

    /** {@inheritDoc} */
    public void setSelectedMapping(ISchemaMapping selectedMapping, boolean makeEndpointsVisible) {
        this.selectedMapping = selectedMapping;
        redrawConnections();
    }

    /**
     * Sets up this canvas to watch for drag and drop motion from the two source trees.
     */
    private void setUpDragWatch() {
        // Only copy drops are registered for this target.
        int sourceOperations = DND.DROP_COPY;

        // LocalSelectionTransfer carries drags that start within the same application, such as the
        // two schema trees.
        LocalSelectionTransfer transfer = LocalSelectionTransfer.getTransfer();
        Transfer[] types =  new Transfer[] {transfer};

        DropTarget dragCanvas = new DropTarget(this, sourceOperations);
        dragCanvas.setTransfer(types);

        dragCanvas.addDropListener(new DropTargetAdapter() {
                /** {@inheritDoc} */
                public void dragEnter(DropTargetEvent event) {
                    // DROP_NONE refuses the drop; the canvas only watches the motion to draw the
                    // tracking line.
                    event.detail = DND.DROP_NONE;
                }


                /** {@inheritDoc} */
                public void dragOver(DropTargetEvent event) {
                    // draggingFrom is the side recorded by startDragging, so the line starts from
                    // the same edge for the whole drag.
                    draggingOver(draggingFrom, event.x, event.y);
                }
            });
    }

    // The canvas has nothing to do for the following methods.
    /** {@inheritDoc}. */
    public void reset() { }

    /** {@inheritDoc}. */
    public void pruneTargetSchema(IElement topLevelTargetElement) { }
}
