package com.pribedex.datatools.dtp.teradataview.view;

import java.net.URL;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.osgi.framework.Bundle;

abstract class NamedActionItem extends ActionItemElement
{
	/**
	 * These are the attribute names read from the extension XML. Attributes that are absent leave
	 * the matching field null.
	 */
	protected static final String TEXT = "text"; //$NON-NLS-1$
	protected static final String TOOLTIP = "tooltip"; //$NON-NLS-1$
	protected static final String IMAGE_LOCATION = "imagelocation"; //$NON-NLS-1$

	/**
	 * The text to appear in the caption.
	 */
	private String text;

	/**
	 * The tooltip to associate with the action.
	 */
	private String tooltip;

	/**
	 * Location of the image associated with the action.
	 */
	private String imageLocation;

	/**
	 * Class constructor.
	 */
	NamedActionItem()
	{
		super();
	}

	/**
	 * Constructor for NamedActionItem.
	 * 
	 * @param action
	 *            the configuration element for this action
	 * @param contributorName
	 *            the name of the bundle containing this action's resources
	 */
	NamedActionItem(IConfigurationElement action, String contributorName)
			throws ViewContributorException
	{
		super(action, contributorName);

		// All three are read after the superclass has stored the contributor name, which
		// getImageDescriptor needs later.
		setText(action);
		setTooltip(action);
		setImageLocation(action);
	}

	/**
	 * Sets the text to appear in the action caption.
	 * 
	 * @param action
	 *            a configuration element with all of the data for this action
	 */
	private void setText(IConfigurationElement action)
	{
		setText(action.getAttribute(TEXT));
	}

	/**
	 * Sets the text to appear in the action caption to the given value.
	 * 
	 * @param text
	 *            a String
	 */
	void setText(String text)
	{
		this.text = text;
	}

	/**
	 * Gets the text to appear in the action caption.
	 * 
	 * @return String
	 */
	public String getText()
	{
		return text;
	}

	/**
	 * Sets the hover tooltip.
	 * 
	 * @param action
	 *            a configuration element with all of the data for this action
	 */
	private void setTooltip(IConfigurationElement action)
	{
		setTooltip(action.getAttribute(TOOLTIP));
	}

	/**
	 * Sets the hover tooltip to the given value.
	 * 
	 * @param tooltip
	 *            a String
	 */
	void setTooltip(String tooltip)
	{
		this.tooltip = tooltip;
	}

	/**
	 * Gets the hover tooltip.
	 * 
	 * @return String
	 */
	public String getTooltip()
	{
		return tooltip;
	}

	/**
	 * Sets the File identifier for the image.
	 * 
	 * @param action
	 *            a configuration element with all of the data for this action
	 */
	private void setImageLocation(IConfigurationElement action)
	{
		setImageLocation(action.getAttribute(IMAGE_LOCATION));
	}

	/**
	 * Sets the file identifier for the image to the given value.
	 * 
	 * @param imageLocation
	 *            a String
	 */
	void setImageLocation(String imageLocation)
	{
		this.imageLocation = imageLocation;
	}

	/**
	 * Gets the Image to appear in the action button.
	 * 
	 * @return Image
	 */
	public Image getImage()
	{
		Image theImage = null;

		if (imageLocation != null)
		{
			// With no image location there is no bundle lookup and the result is null. Otherwise
			// each call creates a new Image for the caller to dispose.
			theImage = getImageDescriptor().createImage();
		}

		return theImage;
	}

	/**
	 * Gets the descriptor of the image to appear in the action button.
	 * 
	 * @return ImageDescriptor
	 */
	public ImageDescriptor getImageDescriptor()
	{
		// The bundle is looked up again on every call using the contributor name, and nothing is
		// cached.
		Bundle bundle = Platform.getBundle(getContributorName());

		URL imageURL = bundle.getResource(imageLocation);
		return ImageDescriptor.createFromURL(imageURL);
	}
}
