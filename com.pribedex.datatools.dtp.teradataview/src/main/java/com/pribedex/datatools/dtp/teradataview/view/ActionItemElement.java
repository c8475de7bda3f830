package com.pribedex.datatools.dtp.teradataview.view;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;

/**
 * This class is a superclass for the three kinds of action items that can be
 * contributed.
 */
abstract class ActionItemElement
{
	/**
	 * Attribute values are compared to this ignoring case, so "true" and "True" also count.
	 */
	public static final String TRUE = "TRUE"; //$NON-NLS-1$

	private static final String SEPARATOR_ID = "separator"; //$NON-NLS-1$
	private static final String VIEW_ACTION = "viewaction"; //$NON-NLS-1$
	private static final String MENU_ACTION = "viewmenu"; //$NON-NLS-1$

	private static final String ACTIONS_ELEMENT_NAME = "actions"; //$NON-NLS-1$

	/**
	 * The bundle name for the source of the contribution.
	 */
	private String contributorName;

	/**
	 * Class constructor.
	 */
	ActionItemElement()
	{
		super();
	}

	/**
	 * Constructor for ActionItemElement.
	 * 
	 * @param action
	 *            the configuration element for this action
	 * @param contributorName
	 *            the name of the bundle containing this action's resources
	 */
	ActionItemElement(IConfigurationElement action, String contributorName)
			throws ViewContributorException
	{
		// The action element is not read here. Each subclass reads its own attributes.
		setContributorName(contributorName);
	}

	/**
	 * Sets the name of the bundle containing the icons for this contributed
	 * element.
	 * 
	 * @param contributorName
	 *            a String
	 */
	void setContributorName(String contributorName)
	{
		this.contributorName = contributorName;
	}

	/**
	 * Returns the name of the bundle containing the icons for this contributed
	 * element.
	 * 
	 * @return String
	 */
	String getContributorName()
	{
		return contributorName;
	}

	/**
	 * Gets a list of the actions for this menu.
	 * 
	 * @param element
	 *            a configuration element from an extension definition
	 * @param contributorName
	 *            the OSGi bundle for the contribution
	 */
	static List<ActionItemElement> getActionItems(IConfigurationElement element,
			String contributorName) throws ViewContributorException
	{
		ArrayList<ActionItemElement> actions = new ArrayList<ActionItemElement>();
		IConfigurationElement[] actionsElements = element
				.getChildren(ACTIONS_ELEMENT_NAME);

		// Only the first "actions" child is read, and any others are ignored. With none, the
		// result is an empty list.
		if (actionsElements.length > 0)
		{
			// Child order is kept, so the list matches the order written in the extension.
			for (IConfigurationElement action : actionsElements[0]
					.getChildren())
			{
				String actionName = action.getName();
				ActionItemElement contribAction;

				if (VIEW_ACTION.equals(actionName))
				{
					contribAction = new ActionItem(action, contributorName);
				}
				else if (SEPARATOR_ID.equals(actionName))
				{
					contribAction = new SeparatorItem(action, contributorName);
				}
				else if (MENU_ACTION.equals(actionName))
				{
					// MenuItem calls back into this method for its own children, so menus can nest
					// inside menus.
					contribAction = new MenuItem(action, contributorName);
				}
				else
				{
					// One unknown child aborts the whole list, so none of its siblings are
					// returned.
					throw new ViewContributorException(
							"The 'actions' element contained unexpected subelement: " //$NON-NLS-1$
									+ actionName);
				}

				actions.add(contribAction);
			}

			return actions;
		}

		return actions;
	}
}
