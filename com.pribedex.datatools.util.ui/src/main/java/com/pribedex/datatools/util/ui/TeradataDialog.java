/*
 * Resizable title-area dialog that shows the plugin's icon in its title area and frees that image
 * once the dialog has really closed.
 */
package com.pribedex.datatools.util.ui;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;

public class TeradataDialog extends TitleAreaDialog
{
	Shell	shell;
	Image	titleImage;

	public TeradataDialog(Shell parentShell)
	{
		super(parentShell);
		shell = parentShell;
		dialogConfig();
	}

	public void dialogConfig()
	{
		Image image = Activator.imageDescriptorFromPlugin("com.pribedex.datatools.util.ui",
																					            "icons/tdide.gif").createImage();
		setTitleImage(image);
		titleImage = image;
	}

	public boolean close()
	{
		boolean closed = super.close();
		// This dialog created the image, so it must dispose it; the image is kept if close was
		// refused.
		if (closed && titleImage != null)
		{
			titleImage.dispose();
			titleImage = null;
		}
		return closed;
	}

	protected boolean isResizable()
	{
		return true;
	}
}
