/*
 * Connection edit part that draws one Relationship as a RelationshipFigure between two nodes. It
 * installs the standard endpoint policy and a RelationshipEditPolicy, and it thickens the line
 * while the connection is selected. It offers two registered actions for its context menu. The
 * relationship passed to the constructor is what the figure is built from.
 */
package com.pribedex.datatools.dependencies.ui.editors.part;

import com.pribedex.datatools.dependencies.ui.editors.ImageRepository;
import com.pribedex.datatools.dependencies.ui.editors.figure.RelationshipFigure;
import com.pribedex.datatools.dependencies.ui.editors.model.InterdependenciesModel;
import com.pribedex.datatools.dependencies.ui.editors.model.Relationship;
import com.pribedex.datatools.dependencies.ui.editors.policy.RelationshipEditPolicy;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.editparts.AbstractConnectionEditPart;
import org.eclipse.gef.editpolicies.ConnectionEndpointEditPolicy;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.jface.action.IAction;

public final class RelationshipPart extends AbstractConnectionEditPart
{
    private Relationship relationship;
    private InterdependenciesModel interdependenciesModel;
    private ActionRegistry actionRegistry;
    private ImageRepository imageRepository;

    public RelationshipPart(Relationship relationship,
                            InterdependenciesModel interdependenciesModel,
                            ActionRegistry actionRegistry,
                            ImageRepository imageRepository)
    {
        this.relationship = relationship;
        this.interdependenciesModel = interdependenciesModel;
        this.actionRegistry = actionRegistry;
        this.imageRepository = imageRepository;
    }

    public Relationship getRelationship()
    {
        return relationship;
    }

    @Override
    public void activate()
    {
        super.activate();
    }

    @Override
    public void deactivate()
    {
        super.deactivate();
    }

    @Override
    protected void createEditPolicies()
    {
        // The endpoint policy shows handles at both ends while the connection is selected; the
        // component role gets the relationship's own policy.
        installEditPolicy(EditPolicy.CONNECTION_ENDPOINTS_ROLE, new ConnectionEndpointEditPolicy());
        installEditPolicy(EditPolicy.COMPONENT_ROLE, new RelationshipEditPolicy());
    }

    @Override
    protected IFigure createFigure()
    {
        return new RelationshipFigure(relationship);
    }

    @Override
    public void setSelected(int value)
    {
        super.setSelected(value);

        if (value != EditPart.SELECTED_NONE)
            ((PolylineConnection) getFigure()).setLineWidth(2);
        else
            ((PolylineConnection) getFigure()).setLineWidth(1);
    }

    /**
     * Returns, in this order, the registered actions for showing the referring object and the
     * referred-to object.
     */
    public List<IAction> getActions()
    {
        ArrayList<IAction> rval = new ArrayList<IAction>();

        actionRegistry.getActions();

        IAction action = actionRegistry.getAction("showreferringobject"); //$NON-NLS-1$
        rval.add(action);

        action = actionRegistry.getAction("showreferredobject"); //$NON-NLS-1$
        rval.add(action);

        return rval;
    }
}
