/*
 * Draws one model Relationship as a connection routed through bendpoints, with an arrowhead at the
 * target end: containment gets a solid line and its tooltip text, and every other relationship
 * type gets a dashed line and the other tooltip text.
 */
package com.pribedex.datatools.dependencies.ui.editors.figure;

import com.pribedex.datatools.dependencies.ui.editors.model.Relationship;

import org.eclipse.draw2d.BendpointConnectionRouter;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.PolygonDecoration;
import org.eclipse.draw2d.PolylineConnection;

/**
 * Draw2D figure for a {@link Relationship}.
 * 
 * 
 */
public class RelationshipFigure extends PolylineConnection {

    private Relationship relationship;

    /**
     * Construct a figure for the given relationship
     * 
     * @param relationship
     */
    public RelationshipFigure(final Relationship relationship) {
        super();
        this.relationship = relationship;

        setConnectionRouter(new BendpointConnectionRouter());

        // A default PolygonDecoration at the target end makes the arrow point from source to
        // target.
        setTargetDecoration(new PolygonDecoration());

        // init tooltip
        Label toolTipLabel = new Label();
        // The relationship type must not be null, since equals is called on it.
        if (relationship.getRelationshipType().equals(Relationship.RelationshipType.CONTAINMENT)) {
            setLineStyle(Graphics.LINE_SOLID);
            toolTipLabel.setText(Messages.RelationshipFigure_0);
        } else {
            setLineStyle(Graphics.LINE_DASH);
            toolTipLabel.setText(Messages.RelationshipFigure_1);
        }
        setToolTip(toolTipLabel);
    }

}
