package com.pribedex.datatools.dependencies.ui.editors.figure;

import org.eclipse.draw2d.FreeformLayer;

/**
 * Opaque freeform layer for the interdependency diagram.
 * 
 */
public class InterdependencyBrowserFigure extends FreeformLayer {


    /**
     * Constructor.
     */
    public InterdependencyBrowserFigure() {
        super();

        // Opaque so the layer fills its background behind the diagram figures.
        setOpaque(true);
    }


}
