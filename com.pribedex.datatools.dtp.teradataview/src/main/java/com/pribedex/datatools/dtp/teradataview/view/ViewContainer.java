package com.pribedex.datatools.dtp.teradataview.view;

import com.pribedex.datatools.dtp.teradataview.AbstractTeradataViewActions;
import com.pribedex.datatools.dtp.teradataview.IActionStateListener;
import com.pribedex.datatools.dtp.teradataview.IRemovalRequestListener;
import com.pribedex.datatools.dtp.teradataview.ITeradataViewActionElement;
import com.pribedex.datatools.dtp.teradataview.ITeradataViewActions;
import com.pribedex.datatools.dtp.teradataview.ITeradataViewElement;
import com.pribedex.datatools.dtp.teradataview.ITeradataViewElementwithHandlers;
import com.pribedex.datatools.dtp.teradataview.ITeradataViewSelectionElement;
import com.pribedex.datatools.dtp.teradataview.IViewSelectionListener;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObjectListener;
import org.eclipse.datatools.connectivity.sqm.core.rte.RefreshManager;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabFolder2Adapter;
import org.eclipse.swt.custom.CTabFolderEvent;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IPartService;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * This is a class that handles the actual containment and activity of viewing
 * objects, and calls on the Teradata View to manage the actions related to
 * the currently shown element. It can contain many elements, each in its own
 * tab.
 */
public final class ViewContainer extends Composite implements
		IActionStateListener, IRemovalRequestListener,
		ICatalogObjectListener, IViewSelectionListener {

	/**
	 * Deactivates the current element's handlers when the part named "Teradata" is deactivated or
	 * hidden. They are reactivated only by focusGained in listenToFocus.
	 */
	private class PartListener implements IPartListener2 {

		private void deactivate(IWorkbenchPartReference partRef) {
			// Matches the display name exactly. Any other part's events are ignored.
			if (partRef.getPartName().equals("Teradata")) //$NON-NLS-1$
			{
				if (currentItemState != null) {
					ITeradataViewElement viewElement = currentItemState
							.getViewElement();
					if (viewElement instanceof ITeradataViewElementwithHandlers) {
						((ITeradataViewElementwithHandlers) viewElement)
								.deactivateHandlers();
					}
				}
			}
		}

		public void partActivated(IWorkbenchPartReference partRef) {
		}

		public void partBroughtToTop(IWorkbenchPartReference partRef) {
		}

		public void partClosed(IWorkbenchPartReference partRef) {
		}

		public void partDeactivated(IWorkbenchPartReference partRef) {
			deactivate(partRef);
		}

		public void partOpened(IWorkbenchPartReference partRef) {
		}

		public void partHidden(IWorkbenchPartReference partRef) {
			deactivate(partRef);
		}

		public void partVisible(IWorkbenchPartReference partRef) {
		}

		public void partInputChanged(IWorkbenchPartReference partRef) {
		}
	}

	/**
	 * The ID of the pin action.
	 */
	private static final String PIN_ACTION_ID = "PinAction"; //$NON-NLS-1$

	/**
	 * This is the location of the resource image for the pin action.
	 */
	private static final String PIN_ACTION_IMAGE_LOCATION = "icons/pinned.gif"; //$NON-NLS-1$

	/**
	 * This is the text for the pin button, shown at the beginning of the
	 * action area.
	 */
	private static final String PIN_ACTION_TEXT = Messages.ViewContainer_2;

	/**
	 * The tooltip of the pin button.
	 */
	private static final String PIN_ACTION_TOOLTIP = Messages.ViewContainer_3;

	/**
	 * Help context id suffix of the Teradata view.
	 */
	private static final String TERADATA_VIEW_HELP_CONTEXT = "teradataview";

	/**
	 * Key used to hold the handler associated with the given tab information
	 */
	private static final String VIEW_ELEMENT_HANDLER = "VIEW_ELEMENT_HANDLER"; //$NON-NLS-1$

	/**
	 * A reference to the view contributor associated with the given tab item
	 * will be stored in the tab's corresponding information using this key
	 */
	private static final String VIEW_CONTRIBUTOR = "VIEW_CONTRIBUTOR"; //$NON-NLS-1$

	/**
	 * A reference to the list of actions associated with the given tab item
	 * will be stored in the tab's corresponding information using this key
	 */
	private static final String TAB_ACTIONS = "TAB_ACTIONS"; //$NON-NLS-1$

	/**
	 * A reference to the view state associated with the given tab item will be
	 * stored in the tab's corresponding information using this key
	 */
	private static final String TAB_ITEM_STATE = "TAB_ITEM_STATE"; //$NON-NLS-1$

	/**
	 * A reference to the selected objects associated with the given tab item
	 * will be stored in the tab's corresponding information using this key
	 */
	private static final String TAB_SELECTIONS = "TAB_SELECTIONS"; //$NON-NLS-1$

	/**
	 * Registered in addPartListener and removed in dispose.
	 */
	private PartListener listener;

	/**
	 * The part service that the part listener was registered with.
	 */
	private IPartService partService;

	/**
	 * The action item for the pin action.
	 */
	private ActionItem pinAction;
	/**
	 * The tab folder that contains all of the tab items.
	 */
	private CTabFolder tabFolder = null;

	/**
	 * This structure maps a tab item to its corresponding data information.
	 */
	private HashMap<CTabItem, Map<String, Object>> tabInformation = new HashMap<CTabItem, Map<String, Object>>();

	/**
	 * Toolbar buttons of the current item, indexed by action id.
	 */
	private HashMap<String, ToolItem> activeToolbarButtons = new HashMap<String, ToolItem>();

	/**
	 * This is the current "selected" view state.
	 */
	private TabItemState currentItemState = null;

	/**
	 * This is the same list instance stored under TAB_SELECTIONS for the current tab, so changing
	 * it in place also updates that tab's saved selection.
	 */
	private List<Object> currentItemSelection = null;

	/**
	 * The Teradata View that shows this container.
	 */
	private TeradataView teradataView;

	/**
	 * This hashmap contains the individual actions to their corresponding
	 * contributing classes that handle them. It is used to direct an incoming
	 * doAction() to the right handler.
	 */
	private HashMap<String, ITeradataViewActions> contributedActions;

	/**
	 * This array holds all of the class handlers that indicated that selection
	 * changes to the page need to be forwarded to them.
	 */
	private ArrayList<ITeradataViewActionElement> contributedActionHandlers = new ArrayList<ITeradataViewActionElement>();

	/**
	 * Logger of the Teradata View plug-in.
	 */
	private static Logger logger = LoggerFactory
			.getLogger("com.pribedex.datatools.dtp.teradataview"); //$NON-NLS-1$

	/**
	 * constructor, just creates the composite then creates each one of its
	 * child components.
	 */
	public ViewContainer(Composite parent, int style) {
		super(parent, style);
		// Paired with removeListener in dispose. Without it, notifyChanged would keep reaching a
		// disposed container.
		RefreshManager.getInstance().AddListener(null, this);
		createPinAction();
		initialize();
		listenToFocus();
	}

	@Override
	public void dispose() {
		// Unregisters before super.dispose so no refresh event arrives while the widgets are being
		// disposed.
		RefreshManager.getInstance().removeListener(null, this);
		removePartListener();
		super.dispose();
	}

	/**
	 * This method initializes this.
	 */
	private void initialize() {
		this.setLayout(new GridLayout());
		createTabFolder();
		// Initial size only. The GridLayout and the parent's layout decide the final size.
		this.setSize(new Point(300, 200));
		addPartListener();
	}

	/**
	 * This method initializes tabFolder.
	 */
	private void createTabFolder() {
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.verticalAlignment = GridData.FILL;
		tabFolder = new CTabFolder(this, SWT.BORDER);
		// false gives the tabs the rounded, non-simple look.
		tabFolder.setSimple(false);
		tabFolder.setLayoutData(gridData);
		tabFolder.addCTabFolder2Listener(new CTabFolder2Adapter() {
			public void close(CTabFolderEvent e) {
				handleClose(e);
			}
		});

		tabFolder.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				CTabItem tabItem = (CTabItem) e.item;
				handleSelection(tabItem);
			}
		});

		// The default help id applies until an item is activated and assigns its contributor's
		// context.
		assignDefaultHelpContext(tabFolder);
	}

	/**
	 * This method is called to handle the selection changes in the view
	 * elements.
	 */
	protected void handleSelection(CTabItem tabItem) {
		deselectCurrentItem();
		currentItemState = getTabItemState(tabItem);
		currentItemSelection = getTabSelections(tabItem);
		activateCurrentItem(tabItem);
	}

	/**
	 * This method creates the pin action item, this is a special action item
	 * with a graphic and other information for the pin action button.
	 */
	private void createPinAction() {
		pinAction = new ActionItem();
		pinAction.setContributorName("com.pribedex.datatools.dtp.teradataview");//$NON-NLS-1$
		pinAction.setID(PIN_ACTION_ID);
		pinAction.setImageLocation(PIN_ACTION_IMAGE_LOCATION);
		pinAction.setShowAsCheck(true);
		pinAction.setText(PIN_ACTION_TEXT);
		pinAction.setTooltip(PIN_ACTION_TOOLTIP);
	}

	/**
	 * This method is called when the given tab item is in focus.
	 */
	private void activateCurrentItem(CTabItem tabItem) {
		// Precondition: currentItemState must already describe tabItem.
		assert (currentItemState != null);
		ITeradataViewElement viewElement = currentItemState.getViewElement();
		viewElement.addActionStateListener(this);
		addContributedToolbarButtons(tabItem);

		String contributor = currentItemState.getContributor()
				.getContributorName();
		String helpContext = currentItemState.getContributor()
				.getHelpContext();

		assignHelpContext(tabFolder, contributor, helpContext);

		viewElement.setActiveState(ITeradataViewElement.ActiveState.ACTIVATED);
		viewElement.addActionStateListener(this);

		if (viewElement instanceof ITeradataViewSelectionElement) {
			((ITeradataViewSelectionElement) viewElement)
					.addViewSelectionListener(this);
		}
	}

	/**
	 * This method handles the case when the user deselects the current tab
	 * item.
	 */
	private void deselectCurrentItem() {
		// Contributed buttons are removed even when no item is active.
		removeContributedToolbarButtons();
		assignDefaultHelpContext(tabFolder);

		if (currentItemState != null) {
			ITeradataViewElement viewElement = currentItemState
					.getViewElement();
			// The element is deactivated before its listeners are removed, so it still reaches
			// this container while deactivating.
			viewElement.setActiveState(ITeradataViewElement.ActiveState.DEACTIVATED);
			viewElement.removeActionStateListener(this);
			if (viewElement instanceof ITeradataViewSelectionElement) {
				((ITeradataViewSelectionElement) viewElement)
						.removeViewSelectionListener(this);
			}
			if (viewElement instanceof ITeradataViewElementwithHandlers) {
				((ITeradataViewElementwithHandlers) viewElement)
						.deactivateHandlers();
			}
			// Cleared only when an item was active. The toolbar and help context above are reset
			// either way.
			currentItemState = null;
			currentItemSelection = null;
		}
	}

	/**
	 * This method adds the contributed toolbar buttons to the page.
	 */
	private void addContributedToolbarButtons(CTabItem tabItem) {
		// Fresh maps per activation mean doAction can route only to actions of the tab being
		// activated.
		activeToolbarButtons = new HashMap<String, ToolItem>();
		contributedActions = new HashMap<String, ITeradataViewActions>();
		contributedActionHandlers = new ArrayList<ITeradataViewActionElement>();
		List<ActionItemElement> actions = currentItemState.getContributor()
				.getActions();

		ArrayList<ITeradataViewActionElement> handlers = new ArrayList<ITeradataViewActionElement>();
		List<ActionItemElement> allActions = new ArrayList<ActionItemElement>();
		// The pin button is always the first item, ahead of any contributed action.
		allActions.add(pinAction);
		addViewActionContributors(tabItem, allActions, handlers, false);
		if (actions != null && actions.size() > 0) {
			allActions.add(new SeparatorItem());

			for (ActionItemElement aie : actions) {
				allActions.add(aie);
				if (aie instanceof ActionItem) {
					ActionItem actionItem = (ActionItem) aie;
					// The view's own actions are routed to the tab's view element handler, not to
					// the contributor.
					contributedActions.put(actionItem.getId(),
							getViewElementHandler(tabItem));
				}
			}
		}
		addViewActionContributors(tabItem, allActions, handlers, true);
		teradataView.contributeActions(allActions);
		// Handlers get the selection only after all actions are contributed. Each receives the
		// same list instance that viewSelectionChanged later updates in place.
		for (ITeradataViewActionElement handler : handlers) {
			handler.setSelection(currentItemSelection);
		}
	}

	/**
	 * Called twice per activation. The first pass (false) adds contributors with a negative order
	 * ahead of the view's own actions. It stops at the first order of 0 or more, so the list must
	 * be sorted ascending. The second pass (true) skips negatives and adds the rest after. With
	 * orders -1, 0 and 2, the -1 group lands between the pin button and the view's actions, and 0
	 * and 2 follow them.
	 */
	private void addViewActionContributors(CTabItem tabItem,
			List<ActionItemElement> allActions,
			ArrayList<ITeradataViewActionElement> handlers,
			boolean showPositiveOrder) {
		List<ViewActionContributor> viewActionContributors = getTabActions(tabItem);
		if (viewActionContributors != null) {
			for (ViewActionContributor vac : viewActionContributors) {
				List<ActionItemElement> viewContributedActions = vac.getActions();
				// A contributor with no actions adds no separator and gets no handler
				// registration, even when its order qualifies.
				if (showPositiveOrder && vac.getOrder() < 0) {
					continue;
				} else if (!showPositiveOrder && vac.getOrder() >= 0) {
					break;
				}
				if (viewContributedActions != null
						&& viewContributedActions.size() > 0) {
					allActions.add(new SeparatorItem());
					ITeradataViewActionElement handler = vac.getHandler();
                    handlers.add(handler);
                    if (handler instanceof AbstractTeradataViewActions) {
                        ((AbstractTeradataViewActions) handler)
                                .setEffectiveSource(currentItemState
                                        .getViewElement());
                    }
					handler.addActionStateListener(this);
					contributedActionHandlers.add(handler);
					for (ActionItemElement aie : viewContributedActions) {
						allActions.add(aie);
						if (aie instanceof ActionItem) {
							ActionItem actionItem = (ActionItem) aie;
							// A later contributor using the same action id replaces the earlier
							// mapping, so doAction reaches only the last one.
							contributedActions
									.put(actionItem.getId(), handler);
						}
					}
				}
			}
		}
	}

	/**
	 * This method assign the default help context for the given control.
     * 
     * @param pControl
	 */
	private void assignDefaultHelpContext(Control pControl) {
		assignHelpContext(pControl,
				"com.pribedex.datatools.dtp.teradataview", //$NON-NLS-1$
				TERADATA_VIEW_HELP_CONTEXT);
	}

	/**
	 * This method attempts to set the given context help Id. Nothing is set if
	 * the contributor or the suffix is null; if setting the help fails, an
	 * error is logged.
     * 
     * @param pControl
     * @param pContributor
     * @param pHelpContext
	 */
	private void assignHelpContext(Control pControl, String pContributor,
			String pHelpContext) {
		// With a null contributor or suffix, the control keeps its previous help id.
		if (pContributor != null && pHelpContext != null) {
			try {
				PlatformUI
						.getWorkbench()
						.getHelpSystem()
						.setHelp(
								pControl,
								pContributor + "." + pHelpContext); //$NON-NLS-1$
			} catch (Exception e) {
				// Failures are logged but not rethrown, so tab switching goes on without help.
				Object[] args = { pHelpContext };
				logger.error(Messages.ViewContainer_DTS0118, args, e);
			}
		}
	}

	/**
	 * This method removes the contributed toolbar items from the view.
	 */
	private void removeContributedToolbarButtons() {
		activeToolbarButtons = new HashMap<String, ToolItem>();
		contributedActions = new HashMap<String, ITeradataViewActions>();
		contributedActionHandlers = new ArrayList<ITeradataViewActionElement>();

		teradataView.removeContributedActions();
	}

	/**
	 * This method handles the CLOSE event of the tab folder, which happens
	 * before the tab is removed.
	 */
	protected void handleClose(CTabFolderEvent pCtabEvent) {
		// 1. Determine the CTabItem
		CTabItem source = (CTabItem) pCtabEvent.item;
		boolean closeIt = true;

		// 2. Get and verify the handler associated with the TabItem()
		ITeradataViewElement handler = getViewElementHandler(source);
		// The element is consulted only if it asks for it. The USER requestor marks the close as
		// coming from the tab's close button.
		if (handler != null && handler.askBeforeRemoving()) {
			closeIt = handler.canBeRemoved(ITeradataViewElement.RemovalRequestor.USER);
		}

		// 3. At this point the tab has been verified to be removed by the user.
		// Remove the tab from the panel, and reset the state of the view.
		if (closeIt) {
			handler.setActiveState(ITeradataViewElement.ActiveState.REMOVED);

			// 4. Remove the tab item and its corresponding handler information
			source.getControl().dispose();
			removeTabInformation(source);

			// 5. Finally remove remaining state listeners on the handler
			handler.removeActionStateListener(this);
			handler.removeRemovalRequestListener(this);

			// 6. If the tab item was the selected one, deselect it
			if (source == tabFolder.getSelection()) {
				deselectCurrentItem();
			}
		}
		// false vetoes the close. When true, CTabFolder disposes the item itself after this event.
		pCtabEvent.doit = closeIt;
	}

	/**
	 * This method is called to show a generic view that has been contributed.
	 * 
	 * @param pTheContributor
	 * @param pTheObject
	 */
	public void showViewContributor(ViewContributor pTheContributor,
			List<ViewActionContributor> pTheActionContributors,
			Object pTheObject, Object pDontHijackView, Object detailObject) {

		if (selectExistingTab(pTheObject, detailObject))
			return;

		tabFolder.getSelectionIndex();

		// The freed index, or the item count when nothing is reusable, becomes the position of the
		// new tab.
		int index = removeUnpinnedTab(pDontHijackView);

		deselectCurrentItem();

		// SWT.CLOSE gives the tab its own close button, which leads to handleClose.
		CTabItem tabItem = new CTabItem(tabFolder, SWT.CLOSE, index);

		// Order matters: the information map must exist before the contributor is stored, and the
		// contributor must be stored before getViewElementHandler reads its handler.
		createTabInformation(tabItem);
		setViewContributor(tabItem, pTheContributor);
		setTabActions(tabItem, pTheActionContributors);
		ITeradataViewElement handler = getViewElementHandler(tabItem);

		Control tabControl = null;
		try {
			tabControl = handler.createElement(tabFolder, pTheObject);
			tabItem.setControl(tabControl);
			tabItem.setText(handler.getName());
			tabItem.setToolTipText(handler.getTooltip());
			tabItem.setImage(pTheContributor.getImage());

			handler.showDetailObject(detailObject);

			// Programmatic selection sends no widgetSelected event, so activation happens
			// explicitly below.
			tabFolder.setSelection(index);
			currentItemState = new TabItemState(handler, pTheContributor);
			// Starts with just the shown object. viewSelectionChanged replaces the contents in
			// place later.
			currentItemSelection = new ArrayList<Object>(1);
			currentItemSelection.add(pTheObject);
			setTabItemState(tabItem, currentItemState);
			setTabSelections(tabItem, currentItemSelection);
			handler.addRemovalRequestListener(this);

			if (currentItemState != null
					&& currentItemState.getContributor().isAutopin()) {
				// Autopin contributors start pinned, so removeUnpinnedTab will not reuse their
				// tab.
				currentItemState.setPinned(true);
			}
			activateCurrentItem(tabItem);
		} catch (RuntimeException rte) {
			// This try catch block is needed to protect against errors raised
			// by the contributed view's handling class.
			Object[] args = { pTheContributor.getHandlingClassName() };
			String errorMessage = MessageFormat.format(
					Messages.ViewContainer_DTS0129, args);
			logger.error(errorMessage, rte);

			IStatus status = new Status(IStatus.ERROR,
					"com.pribedex.datatools.dtp.teradataview", 0, //$NON-NLS-1$
					errorMessage, rte);
			ErrorDialog.openError(this.getShell(), Messages.ViewContainer_0,
					Messages.ViewContainer_4, status);

			// clean up the composite view and associated objects (if exists)
			if (tabControl != null) {
				tabControl.dispose();
			}
			tabItem.dispose();
			removeTabInformation(tabItem);

			// deselectCurrentItem already ran, so whichever tab is now selected is activated
			// again. Otherwise no item would be active after the failure.
			if (tabFolder.getItemCount() > 0) {
				CTabItem currentSelection = tabFolder.getSelection();
				currentItemState = getTabItemState(currentSelection);
				activateCurrentItem(currentSelection);
			}
		}
	}

	/**
	 * Determines if the specified object is already visible in an existing tab.
	 * If so, then the object in the tab is given the specified detail object.
	 * 
	 * @param pTheObject
	 *            - may be the same or equivalent to an existing view object.
	 * @param detailObject
	 *            - detail object to set in the tab if one already showing.
	 * @return True if the specified object was already shown in an existing
	 *         tab, else false.
	 */
	private boolean selectExistingTab(Object pTheObject, Object detailObject) {

		// 0. Determine if the object is currently visible in an existing tab.
		for (CTabItem tabItem : tabFolder.getItems()) {
			// Every tab reached here is expected to have a stored state.
			TabItemState tabState = getTabItemState(tabItem);
			if (tabState.getViewElement().isDisplayingObject(pTheObject)) {
				// An already selected tab only gets the new detail object. Otherwise, setSelection
				// in SWT fires no selection event, so the deselect and activate steps that
				// handleSelection would run are done here by hand.
				if (tabFolder.getSelection() != tabItem) {
					// select it & refresh its details
					tabFolder.setSelection(tabItem);
					deselectCurrentItem();
					currentItemSelection = getTabSelections(tabItem);
					currentItemState = tabState;
					activateCurrentItem(tabItem);
				}

				tabState.getViewElement().showDetailObject(detailObject);
				return true;

			}
		}
		return false;
	}

	/**
	 * Removes the first unpinned tab that may be reused, regardless of the
	 * active item selected.
	 * 
	 * @param dontHijackView
	 *            - an object, or a list of objects, whose tabs must be kept.
	 * @return The CTabFolder index where the new view can be stored.
	 */
	private int removeUnpinnedTab(Object dontHijackView) {
		CTabItem[] tabFolderItems = tabFolder.getItems();

		// Collect the objects whose tabs must not be reused.
		Object dontHijack[];
		// A List means several objects whose tabs must be kept. Any other value, null included,
		// becomes a single entry.
		if (dontHijackView instanceof List) {
			List theList = (List) dontHijackView;
			dontHijack = new Object[theList.size()];
			for (int i = 0; i < theList.size(); i++)
				dontHijack[i] = theList.get(i);
		} else {
			dontHijack = new Object[] { dontHijackView };
		}

		int removeIndex = -1;
		for (int i = 0; i < tabFolderItems.length; i++) {
			CTabItem tabItem = tabFolderItems[i];
			TabItemState tabState = getTabItemState(tabItem);
			// A tab with information but no stored state is reused first.
			if (tabState == null) {
				removeIndex = i;
				break;
			}

			// a tab showing one of the objects to keep is not reused.
			ITeradataViewElement viewElement = tabState.getViewElement();
			boolean keepShowing = false;
			for (int idx = 0; !keepShowing && idx < dontHijack.length; idx++) {
				keepShowing = (viewElement.isDisplayingObject(dontHijack[idx]));
			}
			// neither is a pinned tab, nor one that refuses removal when asked
			// by the DSE.
			if (!keepShowing
					&& !tabState.isPinned()
					&& (!viewElement.askBeforeRemoving() || (viewElement
							.canBeRemoved(ITeradataViewElement.RemovalRequestor.DSE)))) {
				removeIndex = i;
				break;
			}
		}

		// If a tab was found, remove it; otherwise append at the end.
		if (removeIndex >= 0) {
			CTabItem tabItem = tabFolder.getItem(removeIndex);
			TabItemState itemState = getTabItemState(tabItem);
			itemState.getViewElement().setActiveState(ITeradataViewElement.ActiveState.REMOVED);
			// Deselecting before the information is removed lets the element be deactivated and
			// its listeners removed while its state is still known.
			if (tabFolder.getSelectionIndex() == removeIndex) {
				deselectCurrentItem();
			}
			removeTabInformation(tabItem);
			tabItem.getControl().dispose();
			tabItem.dispose();
		} else {
			// No reusable tab, so the new tab is appended after the last one.
			removeIndex = tabFolderItems.length;
		}

		return removeIndex;
	}

	/**
	 * This method is called to notify the View Container that the action's
	 * state has changed and the corresponding GUI components should be updated.
	 * The method forwards the request to the TeradataView used to render the
	 * object for further directing to the workbench.
     * 
     * @param source
     * @param actionID
     * @param pNewState
	 */
	@Override
	public void actionStateChanged(Object source, String actionID,
			int pNewState) {
		ITeradataViewElement viewElement;
		if (currentItemState == null) {
			// No item is active, so there is nothing to update.
			return;
		}
		viewElement = currentItemState.getViewElement();
		// Identity check: only the active tab's view element may change toolbar or action state.
		if (viewElement != source) {
			// Ignore messages from non-active view items.
			return;
		}

		teradataView.setActionState(actionID, pNewState);
		ToolItem theItem;

		theItem = activeToolbarButtons.get(actionID);
		if (theItem != null) {
			// Bit 0 of the state means disabled, so only a clear bit 0 enables the button. For
			// example, 2 enables it, and 1 or 3 disables it.
			theItem.setEnabled((pNewState & ITeradataViewActions.ACTION_DISABLED) == 0);
		}

	}

	/**
	 * Sets the Teradata View that shows this container.
	 */
	public void setTeradataView(TeradataView view) {
		teradataView = view;
	}

	/**
	 * This method is called with a specific actionId and the checked status of
	 * the action, when a particular action (button or menu item) has been
	 * selected. The method then directs to the owning contributing class that
	 * handles this action.
	 */
	public void doAction(String id, boolean checked) {
		// Needs an active item. The pinned flag is kept per tab in its TabItemState.
		if (PIN_ACTION_ID.equals(id)) {
			currentItemState.setPinned(checked);
		} else {
			ITeradataViewActions handler = contributedActions.get(id);

			if (handler != null) {
				handler.doAction(id, checked);
			}
		}
	}

	/**
	 * This method is called by the Teradata View to find if there is a state
	 * associated with the action item that's being looked at.
	 */
	public int getActionState(ActionItem action) {
		int state = ITeradataViewActions.ACTION_ENABLED;
		// Identity comparison against this container's own pin item. 2 reports it checked while
		// the tab is pinned. Other actions take their state from the active view element.
		if (action == pinAction) {
			if (currentItemState.isPinned()) {
				state = ITeradataViewActions.ACTION_CHECKED;
			}
		} else {
			state = currentItemState.getViewElement().getActionState(
					action.getId());
		}
		return state;
	}

	/**
	 * This method just notifies all types that the data model has changed, and
	 * each of the data model viewers are notified.
	 */
	public void notifyChanged(final ICatalogObject pDMElement, int pEventType) {
		// RefreshManager calls on the thread that refreshed the object; the tabs are updated on the UI thread.
		getDisplay().syncExec(new Runnable() {
			public void run() {
				if (isDisposed()) {
					return;
				}
				CTabItem[] tabItems = tabFolder.getItems();
				for (CTabItem tabItem : tabItems) {
					TabItemState tabState = getTabItemState(tabItem);
					// Tabs without a stored state are skipped.
					if (tabState != null) {
						tabState.getViewElement().objectRefreshed(pDMElement);
					}
				}
			}
		});
	}

	/**
	 * This method is called when a specific view element requests that it be
	 * removed.
	 */
	@Override
	public void removeViewElement(ITeradataViewElement source, String message) {
		CTabItem tabItem = getTabItemForViewElement(source);
		if (tabItem != null) {
			TabItemState itemState = getTabItemState(tabItem);
			itemState.getViewElement().setActiveState(ITeradataViewElement.ActiveState.REMOVED);
			if (tabFolder.getSelection() == tabItem) {
				deselectCurrentItem();
			}
			removeTabInformation(tabItem);
			tabItem.getControl().dispose();
			tabItem.dispose();
		}
	}

	/**
	 * The connection has just closed, and each of the data model viewers are
	 * notified of this fact, if they need to handle it.
	 */
	public void connectionClosed(IConnectionProfile pConnectionProfile) {
		// States are gathered first so each element is notified even if an earlier one asks for
		// its own removal and its tab information is dropped.
		ArrayList<TabItemState> itemStates = new ArrayList<TabItemState>();
		for (CTabItem tabItem : tabFolder.getItems()) {
			itemStates.add(getTabItemState(tabItem));
		}
		for (TabItemState tabState : itemStates) {
			tabState.getViewElement().connectionClosed(pConnectionProfile);
		}
	}

	/*
	 * This method is called when contributed view elements (their handler or
	 * class) changes the selection. The current selection is updated and
	 * forwarded to the contributed action handlers.
	 */
	@Override
	public void viewSelectionChanged(Object source, List<Object> selection) {
		// Clearing and refilling, rather than replacing, keeps the list shared with the tab
		// information. With no current item, the handlers receive null.
		if (currentItemSelection != null) {
			currentItemSelection.clear();
			currentItemSelection.addAll(selection);
		}
		for (ITeradataViewActionElement handler : contributedActionHandlers) {
			handler.setSelection(currentItemSelection);
		}
	}

	/**
	 * This method creates the map that holds the data information corresponding
	 * to the given tab item, and registers that with the the internal
	 * structure.
     * 
     * @param pTabItem
	 */
	private Map<String, Object> createTabInformation(CTabItem pTabItem) {
		Map<String, Object> tabInfo = new HashMap<String, Object>();
		tabInformation.put(pTabItem, tabInfo);
		return tabInfo;
	}

	/**
	 * Removes the data information for the given tab item
     * 
     * @param pTabItem
	 */
	private void removeTabInformation(CTabItem pTabItem) {
		tabInformation.remove(pTabItem);
	}

	/**
	 * Finds the tab item for the given view element
     * 
     * @param source
     * @return
	 */
	private CTabItem getTabItemForViewElement(ITeradataViewElement source) {
		// Linear search over all tabs. The first tab whose element is this exact instance wins.
		for (CTabItem tabItem : tabInformation.keySet()) {
			TabItemState tabItemState = getTabItemState(tabItem);
			if (tabItemState.getViewElement() == source) {
				return tabItem;
			}
		}
		return null;
	}

	/**
	 * Retrieves the view contributor for the given key associated with the
	 * given tab item.
     * 
     * @param pTabItem
     * @return
	 */
	private ViewContributor getViewContributor(CTabItem pTabItem) {
		Map<String, Object> tabInfo = tabInformation.get(pTabItem);
		// Returns null when the tab's information map has no contributor.
		return (ViewContributor) tabInfo.get(VIEW_CONTRIBUTOR);
	}

	/**
	 * Stores the view contributor for the given key associated with the given
	 * tab item.
     * 
     * @param pTabItem
     * @param contributor
	 */
	private void setViewContributor(CTabItem pTabItem, ViewContributor contributor) {
		Map<String, Object> tabInfo = tabInformation.get(pTabItem);
		tabInfo.put(VIEW_CONTRIBUTOR, contributor);
	}

	/**
	 * Retrieves the view state for the given key associated with the given tab
	 * item.
     * 
     * @param pTabItem
     * @return
	 */
	private TabItemState getTabItemState(CTabItem pTabItem) {
		Map<String, Object> tabInfo = tabInformation.get(pTabItem);
		return (TabItemState) tabInfo.get(TAB_ITEM_STATE);
	}

	/**
	 * Stores the view state for the given tab item under the given key
     * 
     * @param pTabItem
     * @param tabItemState
	 */
	private void setTabItemState(CTabItem pTabItem,
			TabItemState tabItemState) {
		
		Map<String, Object> tabInfo = tabInformation.get(pTabItem);
		tabInfo.put(TAB_ITEM_STATE, tabItemState);
	}

	/**
	 * Retrieves the selections for the given tab item under the given key
     * 
     * @param pTabItem
     * @return
	 */
	private List<Object> getTabSelections(CTabItem pTabItem) {
		
		Map<String, Object> tabInfo = tabInformation.get(pTabItem);
		return (List<Object>) tabInfo.get(TAB_SELECTIONS);
	}

	/**
	 * Stores the selections for the given tab item under the given key
     * 
     * @param pTabItem
     * @param tabSelections
	 */
	private void setTabSelections(CTabItem pTabItem, List<Object> tabSelections) {
		
		Map<String, Object> tabInfo = tabInformation.get(pTabItem);
		tabInfo.put(TAB_SELECTIONS, tabSelections);
	}

	/**
	 * Retrieves the action listeners for the given tab item under the given key
     * 
     * @param pTabItem
     * @return
	 */
	private List<ViewActionContributor> getTabActions(CTabItem pTabItem) {
		Map<String, Object> tabInfo = tabInformation.get(pTabItem);
		return (List<ViewActionContributor>) tabInfo.get(TAB_ACTIONS);
	}

	/**
	 * Stores the action listeners for the given tab item under the given key
     * @param pTabItem
     * @param tabActions
	 */
	private void setTabActions(CTabItem pTabItem,
			List<ViewActionContributor> tabActions) {
		Map<String, Object> tabInfo = tabInformation.get(pTabItem);
		tabInfo.put(TAB_ACTIONS, tabActions);
	}

	/**
	 * Provides a convenient way for accessing the view element handler for a
	 * given tab item. If the view element handler has not been initiated, then
	 * its initialization is taken care of here.
     * 
     * @param pTabItem
     * @return
	 */
	private ITeradataViewElement getViewElementHandler(CTabItem pTabItem) {
		// The handler is fetched from the contributor once per tab and cached, so every later call
		// for that tab returns the same instance.
		Map<String, Object> tabInfo = tabInformation.get(pTabItem);
		ITeradataViewElement viewElementHandler = (ITeradataViewElement) tabInfo
				.get(VIEW_ELEMENT_HANDLER);
		if (viewElementHandler == null) {
			ViewContributor viewContributor = getViewContributor(pTabItem);
			viewElementHandler = viewContributor.getHandler();
			tabInfo.put(VIEW_ELEMENT_HANDLER, viewElementHandler);
		}
		return viewElementHandler;
	}

	/**
	 * Handlers of the current element are active only while this composite has focus.
	 */
	private void listenToFocus() {
		this.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				if (currentItemState != null) {
					ITeradataViewElement viewElement = currentItemState
							.getViewElement();
					if (viewElement instanceof ITeradataViewElementwithHandlers) {
						((ITeradataViewElementwithHandlers) viewElement)
								.activateHandlers();
					}
				}
			}

			public void focusLost(FocusEvent e) {
				if (currentItemState != null) {
					ITeradataViewElement viewElement = currentItemState
							.getViewElement();
					if (viewElement instanceof ITeradataViewElementwithHandlers) {
						((ITeradataViewElementwithHandlers) viewElement)
								.deactivateHandlers();
					}
				}
			}
		});
	}

	/**
	 * Called during construction, so a workbench window must be active then.
	 */
	private void addPartListener() {
		IWorkbench workbench = PlatformUI.getWorkbench();
		IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
		IPartService service = window.getPartService();
		listener = new PartListener();
		service.addPartListener(listener);
		partService = service;
	}

	private void removePartListener() {
		partService.removePartListener(listener);
	}
}
