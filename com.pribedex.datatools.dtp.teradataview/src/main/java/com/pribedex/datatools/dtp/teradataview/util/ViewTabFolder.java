package com.pribedex.datatools.dtp.teradataview.util;

import com.pribedex.datatools.dtp.teradataview.ITeradataViewElement.ActiveState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

/**
 * This is a "mini" tab folder used when TabFolder widgets are nested.
 */
public final class ViewTabFolder
{
	/**
	 * Constant to indicate that no tabItem in the tabFolder is selected.
	 */
	protected static final int NOSELECTION = -1;

	/**
	 * All of the SWT widgets used for the tab folder are parented under this
	 * composite, allowing us to more easily change the tab folder widget
	 * returned.
	 */
	private Composite holder;

	/**
	 * The SWT implementation of a tab folder widget.
	 */
	private TabFolder tabFolder;

	/**
	 * The ViewTabItem objects associated with this tab folder to be used as
	 * needed for getting Control objects.
	 * 
	 * <b>Note:</b> Instances of this class are not stored in TabItem objects in
	 * this TabFolder object.
	 */
	private ArrayList<ViewTabItem> tabItems = new ArrayList<ViewTabItem>();

	/**
	 * The most recently selected tab item; used for broadcasting active state
	 * changes to ViewTabItem objects.
	 */
	private ViewTabItem currentItem = null;

	/**
	 * Constructor.
	 * 
	 * @param parent
	 *            The parent Composite for this tab folder.
	 * @param style
	 *            The display style parameter (e.g., SWT.BORDER)
	 * @param label
	 *            An optional label shown above the tab folder, or null
	 */
	public ViewTabFolder(Composite parent, int style, String label)
	{
		// The holder stacks the optional label above the folder in a one-column grid, and callers
		// lay out only this composite.
		holder = new Composite(parent, style);
		holder.setLayout(new GridLayout());

		if (label != null) {
			Label theLabel = new Label(holder, SWT.NONE);
			theLabel.setText(label);

			GridData labelData = new GridData();
			labelData.horizontalAlignment = SWT.BEGINNING;

			theLabel.setLayoutData(labelData);
		}

		this.tabFolder = new TabFolder(holder, SWT.NONE);

		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		tabFolder.setLayoutData(gridData);

		// On selection, deactivate the previous item and tell the newly
		// selected ViewTabItem that it is now active
		tabFolder.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// Positions in tabFolder and tabItems line up because addViewTabItem appends to
				// both in the same order.
				int selectionIndex = ViewTabFolder.this.tabFolder
						.getSelectionIndex();

				// A selected tab with no matching ViewTabItem is ignored, and the current item
				// stays active.
				if (selectionIndex >= ViewTabFolder.this.tabItems.size())
				{
					return;
				}

				// The old item is deactivated before selectTabItem activates the new one, so only
				// one item is active at a time.
				if (ViewTabFolder.this.currentItem != null)
				{
					ViewTabFolder.this.currentItem
							.setActiveState(ActiveState.DEACTIVATED);

					ViewTabFolder.this.currentItem = null;
				}

				selectTabItem(ViewTabFolder.this.tabItems.get(selectionIndex));
			}
		});
	}

	/**
	 * Gets the layout control for this tab folder.
	 * 
	 * @return Composite
	 */
	public Composite getControl()
	{
		return holder;
	}

	/**
	 * Adds the specified ViewTabItem to this tab folder; this method retains
	 * references to the specified tab item.
	 * 
	 * @param item
	 *            an ViewTabItem object
	 */
	public void addViewTabItem(ViewTabItem item)
	{
		TabItem tabItem = new TabItem(tabFolder, SWT.NONE);

		tabItem.setText(item.getText());
		tabItem.setToolTipText(item.getTooltip());
		final Image icon = item.getIcon();
		tabItem.setImage(icon);

		// The icon belongs to this tab and is released along with it.
		if (icon != null)
		{
			tabItem.addDisposeListener(new DisposeListener()
			{
				public void widgetDisposed(DisposeEvent e)
				{
					if (!icon.isDisposed())
					{
						icon.dispose();
					}
				}
			});
		}

		tabItems.add(item);

		// The first item is selected at once so its control is built and currentItem is set. Later
		// items wait until clicked.
		if (tabItems.size() == 1)
		{
			selectTabItem(item);
		}
	}

	/**
	 * Gets the tab items associated with this tab folder, in their current
	 * order.
	 * 
	 * <b>NOTE:</b> The returned list is unmodifiable. Use addViewTabItem to
	 * add to the list.
	 * 
	 * @return List
	 */
	public List<ViewTabItem> getTabItems()
	{
		// This is a read-only view, not a copy, so it shows items added later.
		return Collections.unmodifiableList(tabItems);
	}

	/**
	 * Selects the specified ViewTabItem in this tab folder, causing a
	 * Control representing that tab item to be shown (if the Control has not
	 * yet been created, it is created first).
	 * 
	 * @param viewTabItem
	 *            The ViewTabItem to be selected.
	 */
	public void selectTabItem(final ViewTabItem viewTabItem)
	{
		// indexOf matches with equals, so an item added twice maps to its first tab. An item never
		// added gives -1 and nothing changes.
		final int index = tabItems.indexOf(viewTabItem);

		if ((index >= 0) && (index < tabFolder.getItemCount()))
		{
			final TabItem tabItem = tabFolder.getItem(index);

			// Controls are built only on first selection and then kept on the TabItem, so
			// getControl runs at most once per tab.
			if (tabItem.getControl() == null)
			{
				Shell shell = null;

				// The busy cursor uses the active workbench window's display. A new Shell is made
				// only when there is no workbench or no active window.
				IWorkbench wb = PlatformUI.getWorkbench();

				if (wb != null && wb.getActiveWorkbenchWindow() != null)
				{
					shell = wb.getActiveWorkbenchWindow()
							.getShell();
				}
				else
					shell = new Shell();

				BusyIndicator.showWhile(shell.getDisplay(), new Runnable()
				{
					public void run()
					{
						tabItem.setControl(viewTabItem
								.getControl(tabFolder));
					}
				});
			}

			// This runs on every selection, including reselecting the current item.
			viewTabItem.setActiveState(ActiveState.ACTIVATED);
			currentItem = viewTabItem;

			// In SWT a call to setSelection sends no selection event, so the listener does not run
			// again from here.
			if (tabFolder.getSelectionIndex() != index)
			{
				tabFolder.setSelection(index);
			}
		}
	}

	public void setActiveState(ActiveState activeState)
	{
		// REMOVED goes to every item. Other states go only to the current item.
		if (activeState == ActiveState.REMOVED)
		{
			for (ViewTabItem tabItem : tabItems)
			{
				tabItem.setActiveState(activeState);
			}

			return;
		}
		else
		{
			currentItem.setActiveState(activeState);
		}
	}

	/**
	 * Get the currently selected ViewTabItem or null if none selected.
	 */
	public ViewTabItem getCurrentItem()
	{
		return currentItem;
	}
}
