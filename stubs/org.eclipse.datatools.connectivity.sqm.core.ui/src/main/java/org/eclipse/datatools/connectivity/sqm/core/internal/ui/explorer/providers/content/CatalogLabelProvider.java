// Stand-in for DTP sqm.core.ui's Data Source Explorer labels: names and plain icons for catalog objects and folders.
package org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.providers.content;

import org.eclipse.datatools.connectivity.sqm.core.ui.explorer.virtual.IVirtualNode;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * Folders show their display name with a folder icon, model objects their name.
 */
public class CatalogLabelProvider extends LabelProvider {

	@Override
	public String getText(Object element) {
		if (element instanceof IVirtualNode) {
			return ((IVirtualNode) element).getDisplayName();
		}
		if (element instanceof SQLObject) {
			return ((SQLObject) element).getName();
		}
		return null;
	}

	@Override
	public Image getImage(Object element) {
		ISharedImages images = PlatformUI.getWorkbench().getSharedImages();
		if (element instanceof IVirtualNode) {
			return images.getImage(ISharedImages.IMG_OBJ_FOLDER);
		}
		return element instanceof SQLObject ? images.getImage(ISharedImages.IMG_OBJ_ELEMENT) : null;
	}
}
