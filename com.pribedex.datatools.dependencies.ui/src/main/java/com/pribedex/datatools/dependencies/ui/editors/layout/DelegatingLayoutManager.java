/*
 * Lays out the diagram's figures by rebuilding a directed graph from the diagram's edit parts on
 * every layout call. Each child part becomes one node, sized to its figure's preferred size, and
 * each connection between two different children becomes one edge. The draw2d DirectedGraphLayout
 * ranks the nodes, and each resulting position becomes a constraint on the GraphXYLayout, which
 * then does the actual layout. Every other LayoutManager call goes straight to that delegate.
 */
package com.pribedex.datatools.dependencies.ui.editors.layout;

import com.pribedex.datatools.dependencies.ui.editors.part.InterdependencyDiagramPart;

import java.util.HashMap;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.LayoutManager;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.draw2d.graph.DirectedGraph;
import org.eclipse.draw2d.graph.DirectedGraphLayout;
import org.eclipse.draw2d.graph.Edge;
import org.eclipse.draw2d.graph.Node;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.GraphicalEditPart;

/**
 * Layout of the diagram. Each time it lays out, it places every object of the diagram in rows by
 * the relationships between them (an object above the objects it refers to) and hands the places
 * to the GraphXYLayout it delegates to, which sizes and positions the figures.
 */
public class DelegatingLayoutManager implements LayoutManager
{
    /** Space kept around each object, in pixels. */
    private static final Insets PADDING = new Insets(20, 15, 20, 15);

    private final InterdependencyDiagramPart diagram;

    private final GraphXYLayout xyLayout;

    public DelegatingLayoutManager(InterdependencyDiagramPart diagram)
    {
        this.diagram = diagram;
        // The delegate holds every constraint; this class keeps no figure state of its own between
        // layouts.
        this.xyLayout = new GraphXYLayout(diagram);
    }

    public void layout(IFigure container)
    {
        DirectedGraph graph = new DirectedGraph();
        graph.setDefaultPadding(PADDING);
        // Maps each child edit part to its node so that the connection pass can find both ends of
        // a connection; every child must be a GraphicalEditPart, or the cast fails.
        HashMap<Object, Node> nodes = new HashMap<Object, Node>();
        for (Object child : diagram.getChildren())
        {
            Node node = new Node(child);
            Dimension size = ((GraphicalEditPart) child).getFigure().getPreferredSize();
            node.width = size.width;
            node.height = size.height;
            nodes.put(child, node);
            graph.nodes.add(node);
        }
        // A second pass is needed because an edge needs both of its nodes to exist already;
        // walking only source connections means each connection is seen once, from its source.
        for (Object child : diagram.getChildren())
        {
            for (Object connection : ((GraphicalEditPart) child).getSourceConnections())
            {
                Node source = nodes.get(((ConnectionEditPart) connection).getSource());
                Node target = nodes.get(((ConnectionEditPart) connection).getTarget());
                // Skips connections with an end that is not a child of the diagram (that end has
                // no node), and self-references; two connections between the same pair give two
                // edges.
                if (source != null && target != null && source != target)
                {
                    graph.edges.add(new Edge(source, target));
                }
            }
        }
        // With no children the graph layout is skipped, the constraint loop does nothing, and only
        // the delegate's layout runs.
        if (!graph.nodes.isEmpty())
        {
            new DirectedGraphLayout().visit(graph);
        }
        for (Object item : graph.nodes)
        {
            Node node = (Node) item;
            // Only the position comes from the graph, and width and height are passed as -1;
            // constraints set through setConstraint for these figures are replaced on every
            // layout.
            xyLayout.setConstraint(((GraphicalEditPart) node.data).getFigure(), new Rectangle(node.x, node.y, -1, -1));
        }
        xyLayout.layout(container);
    }

    public Object getConstraint(IFigure child)
    {
        return xyLayout.getConstraint(child);
    }

    public void setConstraint(IFigure child, Object constraint)
    {
        xyLayout.setConstraint(child, constraint);
    }

    public Dimension getMinimumSize(IFigure container, int wHint, int hHint)
    {
        return xyLayout.getMinimumSize(container, wHint, hHint);
    }

    public Dimension getPreferredSize(IFigure container, int wHint, int hHint)
    {
        return xyLayout.getPreferredSize(container, wHint, hHint);
    }

    public void invalidate()
    {
        xyLayout.invalidate();
    }

    public void remove(IFigure child)
    {
        xyLayout.remove(child);
    }
}
