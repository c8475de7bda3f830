/*
 * Root edit part of the interdependency diagram. Its model children are the DatabaseObjects added
 * through addObject, and GEF builds one child edit part per entry when refresh runs. Its figure is
 * an InterdependencyBrowserFigure laid out by a DelegatingLayoutManager that is given this part.
 * After every refresh the layout is recomputed unless it has been postponed, so callers can add
 * several objects and lay them out once. The diagram is never a connection end, so every anchor
 * method returns null.
 */
package com.pribedex.datatools.dependencies.ui.editors.part;

import com.pribedex.datatools.dependencies.ui.editors.figure.InterdependencyBrowserFigure;
import com.pribedex.datatools.dependencies.ui.editors.layout.DelegatingLayoutManager;
import com.pribedex.datatools.dependencies.ui.editors.model.DatabaseObject;
import com.pribedex.datatools.dependencies.ui.editors.model.Relationship;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gef.Request;

public class InterdependencyDiagramPart extends AbstractInterdepenencyGraphicalEditPart implements NodeEditPart {

    ArrayList<DatabaseObject> children = new ArrayList<DatabaseObject>();
    ArrayList<Relationship> connections = new ArrayList<Relationship>();

    private InterdependencyBrowserFigure theDiagramFigure;
    private DelegatingLayoutManager delegatingLayoutManager;
    /**
     * While true, refresh still syncs child edit parts but skips the layout pass; the diagram is
     * laid out again only on a refresh after the flag is cleared.
     */
    private boolean postponeLayout = false;

    @Override
    protected IFigure createFigure()
    {
        theDiagramFigure = new InterdependencyBrowserFigure();
        // The layout manager must be installed here, because refresh reaches it through the
        // figure.
        delegatingLayoutManager = new DelegatingLayoutManager(this);
        theDiagramFigure.setLayoutManager(delegatingLayoutManager);
        return theDiagramFigure;
    }

    @Override
    protected void createEditPolicies()
    {
        // no-op
    }

    public ConnectionAnchor getSourceConnectionAnchor(ConnectionEditPart connection)
    {
        return null;
    }

    public ConnectionAnchor getSourceConnectionAnchor(Request request)
    {
        return null;
    }

    public ConnectionAnchor getTargetConnectionAnchor(ConnectionEditPart connection)
    {
        return null;
    }

    public ConnectionAnchor getTargetConnectionAnchor(Request request)
    {
        return null;
    }

    public void setTableModelBounds()
    {
    }

    /**
     * Only records the object; it appears in the diagram after the next refresh.
     */
    public void addObject(DatabaseObject databaseObject)
    {
        children.add(databaseObject);
    }

    public void addConnection(Relationship relationship)
    {
        connections.add(relationship);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected List getModelChildren()
    {
        return children;
    }

    @Override
    public void refresh()
    {
        super.refresh();

        if (!postponeLayout)
        {
            // Lay out the diagram again so the figures match the current children
            theDiagramFigure.getLayoutManager().layout(theDiagramFigure);
        }
    }

    /**
     * Removes the object only when a current child edit part has it as its model (by equals), then
     * refreshes so that edit part is dropped. Unknown objects are ignored.
     */
    public void removeObject(DatabaseObject objectToRemove)
    {
        for (Object obj : getChildren())
        {
            EditPart editPart = (EditPart) obj;
            Object modelObject = editPart.getModel();

            if (objectToRemove.equals(modelObject))
            {
                children.remove(objectToRemove);
                refresh();
                break;
            }
        }
    }

    public void setPostponeLayout(boolean postponeLayout)
    {
        this.postponeLayout = postponeLayout;
    }
}
