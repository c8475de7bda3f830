package com.pribedex.datatools.dependencies.ui.editors;

import com.pribedex.datatools.dependencies.ui.editors.model.InterdependenciesModel;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.gef.EditPartFactory;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.editparts.ScalableFreeformRootEditPart;
import org.eclipse.gef.ui.actions.ActionRegistry;
import org.eclipse.gef.ui.parts.GraphicalViewerKeyHandler;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorSite;

/**
 * Creates a graphical viewer on the specified <code>Composite</code>.
 */
public final class GraphicalViewerCreator {
	/** The GEF graphical viewer. */
	private GraphicalViewer viewer;

	/** The editor site with which this graphical viewer is associated. */
	private IEditorSite editorSite;

	/** The interdependencies model. */
	private InterdependenciesModel interdependenciesModel;

	/** The CACHED action registry. */
	private ActionRegistry actionRegistry;

	/** The CACHED image repository. */
	private ImageRepository imageRepository;
	
	/**
	 * Passed on to the edit part factory so each DatabaseObjectPart can report events to the
	 * editor.
	 */
	private InterdependencyEditor interdependenciesEditor;

	/**
	 * Constructor using fields.
	 * 
	 * @param editorSite
	 *            The editor site.
	 * @param interdependenciesEditor
	 *            The interdependency editor.
	 * @param interdependenciesModel
	 *            The interdependencies model.
	 * @param actionRegistry
	 *            The action registry.
	 * @param imageRepository
	 *            The image repository.
	 */
	public GraphicalViewerCreator(IEditorSite editorSite,
			InterdependencyEditor interdependenciesEditor,
			InterdependenciesModel interdependenciesModel,
			ActionRegistry actionRegistry, ImageRepository imageRepository) {

		this.interdependenciesEditor = interdependenciesEditor;
		this.editorSite = editorSite;
		this.interdependenciesModel = interdependenciesModel;
		this.actionRegistry = actionRegistry;
		this.imageRepository = imageRepository;
	}

	/**
	 * Must run before getViewer returns anything other than null.
	 */
	public void createGraphicalViewer(Composite parent) {
		viewer = createViewer(parent);
	}

	/**
	 * Creates and initializes the graphical viewer.
	 * 
	 * @param parent
	 *            the parent composite
	 */
	protected GraphicalViewer createViewer(Composite parent) {
		GraphicalViewer viewer = new InterdependenciesGraphicalViewer();
		viewer.createControl(parent);

		// Set after createControl, because the control does not exist until then.
		viewer.getControl().setBackground(ColorConstants.white);

		// Configure the viewer
		viewer.setRootEditPart(new ScalableFreeformRootEditPart());
		viewer.setKeyHandler(new GraphicalViewerKeyHandler(viewer));
		// GEF uses this factory to build the parts for whatever contents are set later, so it must
		// be in place before setContents.
		viewer.setEditPartFactory(getEditPartFactory());

		return viewer;
	}

	/**
	 * Returns the <code>EditPartFactory</code> to be used with this graphical
	 * viewer.
	 * 
	 * @return the edit part factory
	 */
	private EditPartFactory getEditPartFactory() {
		// A new factory is created on each call, but every factory shares the same editor, model,
		// action registry and image repository.
		return new InterdependenciesEditPartFactory(interdependenciesEditor, interdependenciesModel,
				actionRegistry, imageRepository);
	}

	/**
	 * Null until createGraphicalViewer has run.
	 */
	public GraphicalViewer getViewer() {
		return viewer;
	}
}
