// Stand-in for DTP sqm.core.ui IDataToolsUIServiceManager: hands out the label service of Data Source Explorer elements.
package org.eclipse.datatools.connectivity.sqm.core.ui.services;

import org.eclipse.datatools.connectivity.sqm.core.ui.explorer.virtual.IVirtualNode;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public interface IDataToolsUIServiceManager {

	/**
	 * Folders get the folder icon and their display name; model objects the element icon and the name of
	 * their model class (Schema, Table, Index...); anything else the element icon and its class name.
	 */
	IDataToolsUIServiceManager INSTANCE = element -> new ILabelService() {
		public Image getIcon() {
			return PlatformUI.getWorkbench().getSharedImages().getImage(
					element instanceof IVirtualNode ? ISharedImages.IMG_OBJ_FOLDER : ISharedImages.IMG_OBJ_ELEMENT);
		}

		public String getName() {
			if (element instanceof IVirtualNode) {
				return ((IVirtualNode) element).getDisplayName();
			}
			return element instanceof EObject ? ((EObject) element).eClass().getName()
					: element == null ? "" : element.getClass().getSimpleName(); //$NON-NLS-1$
		}
	};

	ILabelService getLabelService(Object element);
}
