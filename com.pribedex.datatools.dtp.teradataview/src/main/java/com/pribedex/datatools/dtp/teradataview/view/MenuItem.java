package com.pribedex.datatools.dtp.teradataview.view;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;

final class MenuItem extends NamedActionItem
{
	private List<ActionItemElement> elements = new ArrayList<ActionItemElement>();

	/**
	 * Class constructor.
	 */
	MenuItem()
	{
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
	MenuItem(IConfigurationElement action, String contributorName)
			throws ViewContributorException
	{
		super(action, contributorName);

		// The menu's nested "actions" element replaces the empty starting list. A menu without one
		// gets an empty list.
		elements = ActionItemElement.getActionItems(action, contributorName);
	}

	/**
	 * Gets a list of the actions for this menu.
	 */
	List<ActionItemElement> getElements()
	{
		return elements;
	}
}
