package com.pribedex.datatools.dtp.teradataview.util;

import com.pribedex.datatools.dtp.teradataview.ITeradataViewElement.ActiveState;

import java.net.URL;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.osgi.framework.Bundle;

/**
 * Instances of this class represent an item in a ViewTabFolder which is
 * defined by a Control, an icon, text, and a tool tip.
 */
public abstract class ViewTabItem
{
	/**
	 * The bundle where the icon resource is found.
	 */
	private Bundle bundle;

	/**
	 * The text to appear as the label for this tab item.
	 */
	private String text;

	/**
	 * The tool tip text associated with this tab item.
	 */
	private String tooltip;

	/**
	 * The location of the icon to appear in this item.
	 */
	private String iconLocation;

	/**
	 * Constructor; throws IllegalArgumentException if the named plug-in cannot
	 * be found.
	 */
	protected ViewTabItem(String text, String tooltip, String bundleID,
			String iconLocation)
	{
		this.text = text;
		this.tooltip = tooltip;
		this.iconLocation = iconLocation;
		// The bundle is resolved once here, so a bad plug-in id fails when the item is built, not
		// when its icon is first drawn.
		bundle = Platform.getBundle(bundleID);

		if (bundle == null)
		{
			throw new IllegalArgumentException("Plug-in name "
					+ bundleID + " is invalid");
		}
	}
	
	/**
	 * Concrete subclasses need to provide a control for the view tab item;
	 * instances of this class require their own control since the controls are
	 * more likely to vary than the 3 attributes of a ViewTabItem (name, tooltip, icon).
	 * For this reason, the getControl method is implemented by concrete
	 * subclasses.
	 */
	public abstract Control getControl(Composite parent);
	
	/**
	 * Sets the active state of this item; defaults to a no-op.
	 */
	public void setActiveState(ActiveState activeState)
	{
	}

	/**
	 * Performs the given action; defaults to a no-op.
	 */
	public void doAction(String actionID, boolean isChecked)
	{
	}

	/**
	 * Gets the string label for this tab item.
	 */
	public final String getText()
	{
		return text;
	}

	/**
	 * Gets the tool tip text for this tab item.
	 */
	public final String getTooltip()
	{
		return tooltip;
	}

	/**
	 * Gets the icon (image) for this tab item.
	 */
	public final Image getIcon()
	{
		// Each call builds a new SWT Image, which holds a system resource until disposed. A null
		// iconLocation means no icon and returns null.
		Image theImage = null;

		if (iconLocation != null)
		{
			// iconLocation is a path inside the contributing bundle, not a file system path.
			URL imageURL = bundle.getResource(iconLocation);
			ImageDescriptor imageDesc = ImageDescriptor
					.createFromURL(imageURL);
			theImage = imageDesc.createImage();
		}

		return theImage;
	}

	/**
	 * Resets the object shown by this item; defaults to a no-op.
	 */
	public void resetObject(Object theObject)
	{
	}
}
