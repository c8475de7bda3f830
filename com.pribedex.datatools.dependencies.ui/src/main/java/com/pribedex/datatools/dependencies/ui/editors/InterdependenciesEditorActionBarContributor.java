package com.pribedex.datatools.dependencies.ui.editors;

import org.eclipse.ui.part.EditorActionBarContributor;

/**
 * Action bar contributor for the interdependencies editor.
 */
public class InterdependenciesEditorActionBarContributor extends
		EditorActionBarContributor 
{
	// Nothing to do (currently)
}
