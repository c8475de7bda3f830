package com.pribedex.datatools.dtp.teradataview.view;

import com.pribedex.datatools.dtp.teradataview.ITeradataViewElement;

/**
 * This class links an ITeradataViewElement to its contributor in a view tab
 * item. It also records whether the item is pinned (i.e. not removed if a new
 * contributed view is clicked).
 */
class TabItemState
{
	private ITeradataViewElement viewElement;

	private ViewContributor contributor;

	/**
	 * New tab states start unpinned until setPinned is called.
	 */
	private boolean pinned = false;

	/**
	 * Constructor.
	 */
	TabItemState(ITeradataViewElement viewElement,
			ViewContributor contributor)
	{
		// The element and its contributor are fixed for the life of this state; only the pinned
		// flag changes.
		this.viewElement = viewElement;
		this.contributor = contributor;
	}

	/**
	 * View element in the tab.
	 */
	ITeradataViewElement getViewElement()
	{
		return viewElement;
	}

	/**
	 * Get the contributor for the tab.
	 */
	ViewContributor getContributor()
	{
		return contributor;
	}

	/**
	 * Get whether tab item is pinned.
	 */
	boolean isPinned()
	{
		return pinned;
	}

	/**
	 * Set whether the item is pinned.
	 */
	void setPinned(boolean pinned)
	{
		this.pinned = pinned;
	}
}
