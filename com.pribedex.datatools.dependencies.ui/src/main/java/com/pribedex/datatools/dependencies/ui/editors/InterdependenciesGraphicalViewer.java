package com.pribedex.datatools.dependencies.ui.editors;

import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;

/**
 * Dedicated graphical viewer type for the interdependencies editor.
 */
public class InterdependenciesGraphicalViewer extends ScrollingGraphicalViewer
		implements GraphicalViewer {

}
