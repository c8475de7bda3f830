package com.pribedex.datatools.dtp.dse.ui.explorer.providers.label;

import org.eclipse.datatools.connectivity.sqm.core.ui.explorer.virtual.IVirtualNode;
import org.eclipse.datatools.connectivity.sqm.core.ui.services.IDataToolsUIServiceManager;
import org.eclipse.emf.ecore.ENamedElement;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Returns the actual text and the model icons for the Teradata server explorer view.
 */
public final class TeradataServerExplorerLabelProvider extends LabelProvider
		implements ILabelProvider {
	/**
	 * The DTP UI service manager that supplies icons and labels
	 */
	private final static IDataToolsUIServiceManager IMAGE_SERVICE = IDataToolsUIServiceManager.INSTANCE;

	/**
	 * @see ILabelProvider#getImage(Object)
	 * @param element
	 * @return Image
	 */
	public Image getImage(Object element) {
		// The icon comes from the DTP label service registered for the element's type.
		return IMAGE_SERVICE.getLabelService(element).getIcon();
	}

	/**
	 * @see ILabelProvider#getText(Object)
	 * @param element
	 * @return String
	 */
	public String getText(Object element) {

		// Virtual folders show their display name instead of a model name.
		if (element instanceof IVirtualNode) {
			IVirtualNode node = (IVirtualNode) element;
			return node.getDisplayName();
		} else if (element instanceof ENamedElement) {
			ENamedElement eObject = (ENamedElement) element;
			return eObject.getName();
		} else {
			// Anything else falls back to the default label text.
			return super.getText(element);
		}

	}

	/**
	 * No viewer-specific setup is needed.
	 */
	public void initialize(String aViewerId) {
		// empty method implementation
	}

	/**
	 * The description takes the label service's name rather than the text from getText.
	 */
	public String getDescription(Object selection) {
		return IDataToolsUIServiceManager.INSTANCE.getLabelService(selection)
				.getName();
	}

}
