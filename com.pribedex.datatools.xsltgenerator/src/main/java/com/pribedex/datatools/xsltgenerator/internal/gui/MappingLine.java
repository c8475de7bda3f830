package com.pribedex.datatools.xsltgenerator.internal.gui;

import com.pribedex.datatools.xsltgenerator.internal.mapping.IMappingListener;
import com.pribedex.datatools.xsltgenerator.internal.mapping.IMappingModel;
import com.pribedex.datatools.xsltgenerator.internal.mapping.ISchemaMapping;
import com.pribedex.datatools.xsltgenerator.internal.mapping.MappingChangeEvent;
import com.pribedex.datatools.xsltgenerator.internal.simplifiedschema.ISchemaElement;

import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.AbsoluteBendpoint;
import org.eclipse.draw2d.Bendpoint;
import org.eclipse.draw2d.BendpointConnectionRouter;
import org.eclipse.draw2d.Ellipse;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.draw2d.XYAnchor;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * A class that represents one mapping line between two schemas.  The line consists of
 * a line from the source to the midpoint, a dot at the midpoint and a line from the
 * midpoint to the target.  Each half of the line is drawn solid if its endpoint is
 * showing and dashed if not.
 */

public final class MappingLine implements MouseListener,
    IMappingListener {
    /**
     * The width of a line that is not selected.
     */
    private static final int NORMAL_LINE_WIDTH = 2;

    /**
     * The width of a line that is selected.
     */
    private static final int SELECTED_LINE_WIDTH = 4;

    /**
     * Size of the dot.
     */
    private static final int DOT_SIZE = 8;

    /**
     * Half the size of the dot.
     */
    private static final int HALF_DOT_SIZE = DOT_SIZE / 2;
    /**
     * The character used to separate one path element from another.
     */
    private static final String PATH_SEPARATOR = "/";  //$NON-NLS-1$

    /**
     * Format for displaying the tooltip.
     */
    private static final String TOOLTIP_FORMAT =
                    Messages.MappingLine_1;
    /**
    * Path to the image.
    */
    private static final String NO_NULL_URL = "/NoNull.gif";  //$NON-NLS-1$

    /**
     * Format for displaying the tooltip of an optional mapping.
     */
    private static final String TOOLTIP_FORMAT_OPTIONAL_VALUE =
                    Messages.MappingLine_2;
    /**
     * The offset, away from the endpoint, at which the bendpoints for this line
     * will be placed.
     */
    private static final int X_BENDPOINT_OFFSET = 30;

    /**
     * The offset between the icon for an optional mapping and the end of
     * the line.
     */
    private static final int OPTIONAL_ICON_OFFSET = 10;

    /**
     * The canvas on which this line will be placed.
     */
    private Figure canvas;

    /**
     * The mapping that this line represents.
     */
    private ISchemaMapping mapping;

    /**
     * The schema mapper controller.
     */
    private ISchemaMapperController controller;

    /**
     * The line from the source to the center dot.
     */
    private PolylineConnection sourceToMidpoint;

    /**
     * The line from the center dot to the target endpoint.
     */
    private PolylineConnection midpointToTarget;

    /**
     * The center dot.
     */
    private Ellipse midpointDot;

    /**
     * The icon shown for optional mappings.
     */
    private ImageFigure optionalFigure;

    /**
     * The tooltip shown when the mouse hovers over the line representation.
     */
    private Label tooltip;

    /**
     * The tooltip used for the icon for optional figures.
     */
    private Label omitIfNullTooltip;

    /**
    * The connection router for this canvas.
    */
    private BendpointConnectionRouter connectionRouter;

    /**
     * The bendpoints for the source side of the line.
     */
    private List<Bendpoint> sourceBend;

    /**
     * The bendpoints for the target side of the line.
     */
    private List<Bendpoint> targetBend;

    /**
     * True if this line is selected; false if not.
     */
    private boolean isSelected;

    /**
     * The image for optional (no-null) mappings.
     */
    private Image noNullImage;

    /**
     * The descriptor for the image.  Retained so that the image can be disposed of.
     */
    private ImageDescriptor noNullImageDescriptor;

    /**
     * The currently active display.
     */
    private Display display;

    /**
     * Constructs a new line.
     * Listens to changes in the mapping so it can update the line.
     * @param canvas The canvas on which this line will be placed.
     * @param mapping The mapping this line represents.
     * @param controller The controller for the schema mapper.
     * @param connectionRouter Rules used to route lines.
     * @param display The display on which this line will be shown.
     */
    public MappingLine(Figure canvas, ISchemaMapping mapping,
                        ISchemaMapperController controller,
                        BendpointConnectionRouter connectionRouter,
                        Display display) {
        this.canvas = canvas;
        this.mapping = mapping;
        this.controller = controller;
        this.connectionRouter = connectionRouter;
        this.display = display;

        // Each half has exactly one bendpoint. The same lists are reused on every draw because
        // they are the routing constraints.
        sourceBend = new ArrayList<Bendpoint>(1);
        targetBend = new ArrayList<Bendpoint>(1);
        // Listening lets a change to the optional flag update the icon and tooltip;
        // removeYourParts removes the listener.
        mapping.addMappingListener(this);

        // Figures are built once here; drawLine only moves and restyles them.
        createLine();
    }


    /**
     * Draws the line according to the source and target items defined
     * in the mapping object. Also redraws the dot in between the source
     * and the target.
     * @param isSelected True if the line is selected; false if not.
     */
    public void drawLine(boolean isSelected) {
        this.isSelected = isSelected;
        MappingPoint sourcePoint = getSourcePoint(mapping);
        MappingPoint targetPoint = getTargetPoint(mapping);
        // Integer midpoint, e.g. source (0,40) and target (300,120) give (150,80).
        Point midpoint = new Point((sourcePoint.x + targetPoint.x) / 2,
                                    (sourcePoint.y + targetPoint.y) / 2);

        // Set up anchors.
        XYAnchor sourceAnchor = new XYAnchor(sourcePoint);
        // Both halves share this anchor, so they meet exactly under the dot.
        XYAnchor midpointAnchor = new XYAnchor(midpoint);
        XYAnchor targetAnchor = new XYAnchor(targetPoint);

        // Set up the line from the source to the midpoint.
        sourceToMidpoint.setSourceAnchor(sourceAnchor);
        sourceToMidpoint.setTargetAnchor(midpointAnchor);
        // The bendpoint sits 30 pixels right of the source, so the line leaves the edge
        // horizontally. A source at (0,40) gives a bendpoint at (30,40).
        AbsoluteBendpoint abp = new AbsoluteBendpoint(sourcePoint.x + X_BENDPOINT_OFFSET,
                                                        sourcePoint.y);
        // Cleared and refilled so the constraint list holds exactly one bendpoint.
        sourceBend.clear();
        sourceBend.add(abp);
        sourceToMidpoint.setRoutingConstraint(sourceBend);
        // The half is dashed when whereIs reports its element as not showing.
        if (sourcePoint.isShowing) {
            sourceToMidpoint.setLineStyle(SWT.LINE_SOLID);
        } else {
            sourceToMidpoint.setLineStyle(SWT.LINE_DASH);
        }

        // Set up the line from the midpoint to the target.
        midpointToTarget.setSourceAnchor(midpointAnchor);
        midpointToTarget.setTargetAnchor(targetAnchor);
        // Mirror of the source side: a target at (300,120) gives a bendpoint at (270,120).
        abp = new AbsoluteBendpoint(targetPoint.x - X_BENDPOINT_OFFSET,
                                                        targetPoint.y);
        targetBend.clear();
        targetBend.add(abp);
        midpointToTarget.setRoutingConstraint(targetBend);
        if (targetPoint.isShowing) {
            midpointToTarget.setLineStyle(SWT.LINE_SOLID);
        } else {
            midpointToTarget.setLineStyle(SWT.LINE_DASH);
        }

        // Determine line width.
        if (isSelected) {
            sourceToMidpoint.setLineWidth(SELECTED_LINE_WIDTH);
            midpointToTarget.setLineWidth(SELECTED_LINE_WIDTH);
        } else {
            sourceToMidpoint.setLineWidth(NORMAL_LINE_WIDTH);
            midpointToTarget.setLineWidth(NORMAL_LINE_WIDTH);
        }

        // Show the dot.
        Point adjustedPoint =
                        new Point(midpoint.x - HALF_DOT_SIZE, midpoint.y - HALF_DOT_SIZE);
        // setLocation places the top-left corner, so the 8 by 8 dot is shifted by 4 to centre it.
        // A midpoint of (150,80) gives (146,76).
        midpointDot.setLocation(adjustedPoint);

        // Place the optional mapping icon next to the target end.
        optionalFigure.setSize(optionalFigure.getPreferredSize());
        Dimension labelSize = optionalFigure.getSize();
        int labelWidth = labelSize.width;
        int labelHeight = labelSize.height;

        // The icon's right edge sits 10 pixels left of the target end and is centred on the target
        // y. A 16 by 16 icon at target (300,120) goes to (274,112).
        Point optionalFigureLocation = new Point(targetPoint.x - labelWidth - OPTIONAL_ICON_OFFSET,
                                                    targetPoint.y - labelHeight / 2);
        optionalFigure.setLocation(optionalFigureLocation);
    }


    /**
     * Create the lines between source and target positions.
     */
    private void createLine() {
        // Create the line between source and its corresponding target.
        sourceToMidpoint = new PolylineConnection();
        midpointToTarget = new PolylineConnection();

        // A press on either half, the dot or the icon selects this line's mapping.
        sourceToMidpoint.addMouseListener(this);
        midpointToTarget.addMouseListener(this);

        // Create midpoint dot.
        midpointDot = new Ellipse();
        midpointDot.setFill(true);
        midpointDot.setSize(DOT_SIZE, DOT_SIZE);
        midpointDot.setFill(true);

        midpointDot.addMouseListener(this);

        // draw2d paints children in the order they were added, so the dot is drawn over both
        // lines.
        canvas.add(sourceToMidpoint);
        canvas.add(midpointToTarget);
        canvas.add(midpointDot);

        // Filling the dot with the foreground colour makes it match the lines.
        midpointDot.setBackgroundColor(midpointDot.getForegroundColor());

        // The icon tooltip and the icon must both exist before setupOptionalFigure, which attaches
        // one to the other.
        omitIfNullTooltip = new Label();
        omitIfNullTooltip.setText(Messages.MappingLine_3);
        optionalFigure = new ImageFigure();
        optionalFigure.addMouseListener(this);
        setupOptionalFigure();
        canvas.add(optionalFigure);

        // One label is shared by both halves and the dot, so setTooltipText updates all three at
        // once.
        tooltip = new Label();
        setTooltipText();
        sourceToMidpoint.setToolTip(tooltip);
        midpointToTarget.setToolTip(tooltip);
        midpointDot.setToolTip(tooltip);

        // The router follows the bendpoint lists that drawLine sets as routing constraints.
        sourceToMidpoint.setConnectionRouter(connectionRouter);
        midpointToTarget.setConnectionRouter(connectionRouter);
    }


    /**
     * Sets the text for the tooltip.
     */
    private void setTooltipText() {
        // The tooltip formats receive the source path as argument 0 and the target path as
        // argument 1.
        String sourcePath = getPath(mapping.getSourceElement());
        String targetPath = getPath(mapping.getTargetElement());
        boolean isOptional = mapping.isOptional();

        String tooltipText;
        if (isOptional) {
            tooltipText = MessageFormat.format(TOOLTIP_FORMAT_OPTIONAL_VALUE, sourcePath, targetPath);
        } else {
            tooltipText = MessageFormat.format(TOOLTIP_FORMAT, sourcePath, targetPath);
        }
        tooltip.setText(tooltipText);
    }


    /**
     * Returns the full path to the given element, separated using the PATH_SEPARATOR.
     * @param element The element whose path should be retrieved.
     * @return The full path to that element.
     */
    private String getPath(ISchemaElement element) {
        List<String> path = element.getPath();
        StringBuffer sb = new StringBuffer();
        for (String name : path) {
            // The separator goes only between names: a, b, c gives "a/b/c".
            if (sb.length() > 0) {
                sb.append(PATH_SEPARATOR);
            }

            sb.append(name);
        }

        return sb.toString();
    }


    /**
     * Returns a MappingPoint describing the source for the given mapping.
     * The x coordinate is always 0.
     * @param mapping The mapping for which the source should be described.
     * @return The MappingPoint representing the source of the mapping.
     */
    private MappingPoint getSourcePoint(ISchemaMapping mapping) {
        ISchemaElement source = mapping.getSourceElement();
        VerticalPosition location =
                        controller.whereIs(IMappingModel.EndPoint.SOURCE, source);
        // Source ends always lie on the left edge of the canvas.
        return new MappingPoint(0, location.position, location.isShowing);
    }


    /**
     * Returns a MappingPoint describing the target for the given mapping.
     * The x coordinate is always the right-hand edge of the canvas.
     * @param mapping The mapping for which the target should be described.
     * @return The MappingPoint representing the target of the mapping.
     */
    private MappingPoint getTargetPoint(ISchemaMapping mapping) {
        ISchemaElement target = mapping.getTargetElement();
        VerticalPosition location =
                        controller.whereIs(IMappingModel.EndPoint.TARGET, target);
        // Uses the figure's current width, so a resize moves every target end.
        return new MappingPoint(canvas.getSize().width, location.position, location.isShowing);
    }


    /*
     * MouseListener implementation.
     */

    /** {@inheritDoc} */
    public void mouseDoubleClicked(MouseEvent me) {
        // Don't do anything.
    }


    /** {@inheritDoc} */
    public void mousePressed(MouseEvent me) {
        // Selection goes through the controller rather than being set here; the endpoints are not
        // made visible.
        controller.setSelectedMapping(mapping, false);
    }


    /** {@inheritDoc} */
    public void mouseReleased(MouseEvent me) {
    }


    /**
     * Remove the various elements of this line from the canvas. Also remove
     * the line as a listener.
     */
    public void removeYourParts() {
        // After this the line has no figures on the canvas and no longer receives mapping events.
        canvas.remove(sourceToMidpoint);
        canvas.remove(midpointToTarget);
        canvas.remove(midpointDot);
        canvas.remove(optionalFigure);
        disposeOfImage();
        mapping.removeMappingListener(this);
    }


    /**
     * Disposes of the cached image.
     */
    private void disposeOfImage() {
        // The image exists only if this mapping was optional at some point. It is released through
        // the descriptor that created it.
        if (noNullImage != null && !noNullImage.isDisposed()) {
            // The image is released through the descriptor that created it.
            noNullImageDescriptor.destroyResource(noNullImage);
        }
    }


    /** {@inheritDoc} */
    public void mappingChanged(MappingChangeEvent event) {
        // The icon and tooltip are updated first, then the line is redrawn with its last selection
        // state so the icon is placed again.
        setupOptionalFigure();
        setTooltipText();
        drawLine(isSelected);
    }


    /**
     * Sets up the figure displayed for an optional mapping.
     */
    private void setupOptionalFigure() {
        // For a non-optional mapping the image and tooltip are cleared, but the figure stays on
        // the canvas.
        if (mapping.isOptional()) {
            optionalFigure.setImage(getNoNullImage());
            optionalFigure.setToolTip(omitIfNullTooltip);
        } else {
            optionalFigure.setImage(null);
            optionalFigure.setToolTip(null);
        }
    }


    /**
     * Returns the no null image.
     * @return The no null image.
     */
    private Image getNoNullImage() {
        // Created on first use and reused for every later change of the optional flag.
        if (noNullImage == null) {
            // The leading slash makes the resource path relative to the classpath root, not to
            // this class's package.
            URL imageURL = getClass().getResource(NO_NULL_URL);
            noNullImageDescriptor = ImageDescriptor.createFromURL(imageURL);
            noNullImage = (Image) noNullImageDescriptor.createResource(display);
        }

        return noNullImage;
    }
}
