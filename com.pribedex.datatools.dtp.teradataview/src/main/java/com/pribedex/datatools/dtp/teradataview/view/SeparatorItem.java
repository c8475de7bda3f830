/*
 * Marks a separator among contributed actions, keeping only the contributor name stored by its
 * parent class.
 */
package com.pribedex.datatools.dtp.teradataview.view;

import org.eclipse.core.runtime.IConfigurationElement;

final class SeparatorItem extends ActionItemElement
{
	SeparatorItem()
	{
		super();
	}

	SeparatorItem(IConfigurationElement action, String contributorName)
			throws ViewContributorException
	{
		super(action, contributorName);
	}
}
