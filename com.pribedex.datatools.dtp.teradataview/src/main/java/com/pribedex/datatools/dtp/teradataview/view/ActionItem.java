package com.pribedex.datatools.dtp.teradataview.view;

import org.eclipse.core.runtime.IConfigurationElement;

/**
 * An action represents an image button along with tooltip and definition of
 * action to occur when button is clicked.
 */
final class ActionItem extends NamedActionItem
{
	private static final String ID = "id"; //$NON-NLS-1$
	private static final String SHOW_AS_CHECK = "showascheck"; //$NON-NLS-1$

	private String id;
	private boolean showAsCheck;

	/**
	 * Class constructor.
	 */
	ActionItem()
	{
		// The no-argument form leaves id null and showAsCheck false until the package setters fill
		// them.
		super();
	}

	/**
	 * Class constructor.
	 * 
	 * @param action
	 *            the configuration element for this action
	 * @param contributorName
	 *            the name of the bundle containing this action's resources
	 */
	ActionItem(IConfigurationElement action, String contributorName)
			throws ViewContributorException
	{
		// The superclass reads text, tooltip and image location first. This constructor adds only
		// id and showascheck.
		super(action, contributorName);

		setID(action);
		setShowAsCheck(action);
	}

	/**
	 * Sets the action's id from the configuration element.
	 * 
	 * @param action
	 *            the configuration element for this action
	 */
	private void setID(IConfigurationElement action)
	{
		// A missing id attribute leaves the id null.
		setID(action.getAttribute(ID));
	}

	/**
	 * Sets the ID attribute from the XML for this element to the given value.
	 * 
	 * @param id
	 *            a String
	 */
	void setID(String id)
	{
		this.id = id;
	}

	/**
	 * Gets the action's id.
	 * 
	 * @return String
	 */
	public String getId()
	{
		return id;
	}

	/**
	 * Indicates whether the action should appear like a check box or radio
	 * button.
	 * 
	 * @param action
	 *            the configuration element for this action
	 */
	private void setShowAsCheck(IConfigurationElement action)
	{
		// Only a value equal to TRUE, ignoring case, turns this on. A missing attribute gives
		// null, which never matches, so the default is false.
		setShowAsCheck(ActionItemElement.TRUE.equalsIgnoreCase(action
				.getAttribute(SHOW_AS_CHECK)));
	}

	/**
	 * Indicates whether the action should appear like a check box or radio
	 * button.
	 * 
	 * @param showAsCheck
	 *            a boolean
	 */
	void setShowAsCheck(boolean showAsCheck)
	{
		this.showAsCheck = showAsCheck;
	}

	/**
	 * Indicates whether the action should appear like a check box or radio
	 * button.
	 */
	public boolean getShowAsCheck()
	{
		return showAsCheck;
	}
}
