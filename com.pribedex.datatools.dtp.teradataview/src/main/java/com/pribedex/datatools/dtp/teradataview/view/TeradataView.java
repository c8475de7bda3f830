package com.pribedex.datatools.dtp.teradataview.view;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogDatabase;
import com.pribedex.datatools.dtp.teradataview.ITeradataViewActionHandler;
import com.pribedex.datatools.dtp.teradataview.ITeradataViewActions;
import com.pribedex.datatools.dtp.teradataview.IViewRedirector;
import com.pribedex.datatools.dtp.teradataview.ViewObject;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.datatools.connectivity.ConnectEvent;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.IManagedConnection;
import org.eclipse.datatools.connectivity.IManagedConnectionListener;
import org.eclipse.datatools.connectivity.ManagedConnectionAdapter;
import org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.core.ui.explorer.providers.content.virtual.VirtualNode;
import org.eclipse.datatools.connectivity.ui.dse.views.DataSourceExplorerView;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.navigator.CommonViewer;
import org.eclipse.ui.part.ViewPart;

/**
 * View that displays content for the element selected in the
 * Data Source Explorer.
 * <p>
 * The content is supplied by extensions of the
 * <code>com.pribedex.datatools.dtp.teradataview.teradataview</code>
 * extension point, which may declare:
 * <ul>
 * <li><code>viewcontributor</code> - a UI component for some object type,
 * optionally with a redirector that maps other objects onto displayable
 * ones</li>
 * <li><code>viewactioncontributor</code> - additional toolbar and menu
 * items for some object type</li>
 * <li><code>actionhandler</code> - callouts made when a UI component
 * requests that an action be performed</li>
 * </ul>
 * @see ViewContributor
 * @see ViewActionContributor
 * @see ViewActionHandler
 */
public final class TeradataView extends ViewPart {
    private static final String TERADATA_SHOWING = "com.pribedex.datatools.sqldev.dialogs.TeradataViewShowing";
    private static final String DSE = "org.eclipse.datatools.connectivity.DataSourceExplorerNavigator";
    protected static final long BRIEF_PAUSE = 200L;
    private static final String TERADATA_VIEW_EXTENSION_POINT_NAME = "com.pribedex.datatools.dtp.teradataview.teradataview";//$NON-NLS-1$
    private static final String VIEW_CONTRIBUTOR = "viewcontributor";//$NON-NLS-1$
    private static final String ACTION_HANDLER = "actionhandler";//$NON-NLS-1$
    private static final String VIEW_ACTION_CONTRIBUTOR = "viewactioncontributor";//$NON-NLS-1$
    private ViewContainer viewContainer;
    private Action noAction;
    private CommonViewer commonViewer = null;
    private ISelectionChangedListener listener = null;
    private HashMap<String, ViewContributor> contributors = new HashMap<String, ViewContributor>();
    private HashMap<String, ViewActionHandler> actionHandlers = new HashMap<String, ViewActionHandler>();
    private HashMap<String, List<ViewActionContributor>> viewActionContributors = new HashMap<String, List<ViewActionContributor>>();
    private HashMap<String, List<ViewRedirector>> redirectors = new HashMap<String, List<ViewRedirector>>();
    private HashMap<String, Action> activeActions = new HashMap<String, Action>();
    private HashMap<IConnectionProfile, IManagedConnectionListener> connectionProfiles = new HashMap<IConnectionProfile, IManagedConnectionListener>();
    private volatile boolean isDisposed = false;
    private Object synchronizer = new Object();
    private DisposeListener disposeListener;
	private static Logger logger = LoggerFactory
		.getLogger("com.pribedex.datatools.dtp.teradataview");

    /**
     * Constructor.  Creates the placeholder menu action, arranges to listen
     * to the Data Source Explorer and loads the extension points.
     */
    public TeradataView() {
        super();

        //  create a single instance of the NoAction action

        noAction = new Action() {
        };
        noAction.setText(Messages.TeradataView_1);
        noAction.setEnabled(false);
        // The time suffix gives the placeholder a distinct id, so contributeActions can remove it
        // by id.
        noAction.setId("EmptyItem" + System.currentTimeMillis());

        //  listen to the DSE for selection changes

        listenToDSE();

        //  load all of the extension points defined for this view

        loadExtensionPoints();

        //  arrange to know when this view is in the layout

        System.setProperty(TERADATA_SHOWING, "true");
    }

    /**
     * Load all of the extensions that are associated with this view.
     * @see ViewContributor
     * @see ViewActionContributor
     * @see ViewActionHandler
     */
    private void loadExtensionPoints() {
        IExtensionRegistry registry = Platform.getExtensionRegistry();
        IExtensionPoint point = registry
                .getExtensionPoint(TERADATA_VIEW_EXTENSION_POINT_NAME);
        // With no extension point registered, no contributors load and the view never shows
        // anything.
        if (point == null) {
            return;
        }
        IExtension[] extensions = point.getExtensions();
        for (IExtension extension : extensions) {
            IConfigurationElement[] elements = extension
                    .getConfigurationElements();
            // The try surrounds the inner loop. A failing element skips the rest of that
            // extension's elements, but items already registered stay and the next extension is
            // still loaded.
            try {
                String contributorName = extension.getContributor().getName();
                for (IConfigurationElement element : elements) {
                    if (VIEW_CONTRIBUTOR.equals(element.getName())) {
                        addViewContributor(contributorName, element);
                    } else if (ACTION_HANDLER.equals(element.getName())) {
                        addActionHandler(contributorName, element);
                    } else if (VIEW_ACTION_CONTRIBUTOR.equals(element.getName())) {
                        addViewActionContributor(contributorName, element);

                    } else {
                        Object[] args = {
                                element.getName(),
                                TERADATA_VIEW_EXTENSION_POINT_NAME};
                        logger.error(Messages.TeradataView_DTS0157, args);
                    }
                }
            } catch (ViewContributorException e) {
                logger.error(Messages.TeradataView_DTS0117, e);
                continue;
            }
        }
    }

    /**
     * Add an individual view contributor.  This is a mechanism that
     * allows a plugin to display some UI component in the view.
     *@param contributorName the name of the plugin delivering this view contributor
     *@param element the configuration element from the plugin.xml file for this plugin
     *@throws ViewContributorException if a problem is encountered creating the view contributor
     *@see ViewContributor
     */
    private void addViewContributor(String contributorName, IConfigurationElement element) throws ViewContributorException {
        ViewContributor contributor = new ViewContributor(element,
                contributorName);
        // One contributor per handled class name; a later one for the same class replaces the
        // earlier. Its redirectors are all kept, listed under each class name they redirect, in
        // load order.
        contributors.put(contributor.getHandledClass(), contributor);
        ViewRedirector redirector = contributor.getViewRedirector();
        if (redirector != null) {
            for (String redirectingClassName : redirector
                    .getRedirectingClassNames()) {
                List<ViewRedirector> theList = redirectors
                        .get(redirectingClassName);
                if (theList == null) {
                    theList = new ArrayList<ViewRedirector>();
                    redirectors.put(redirectingClassName, theList);
                }
                theList.add(redirector);
            }
        }
    }

    /**
     * Add a view action handler.  This is a mechanism that allows
     * actions to be called back to the plugin that is delivering
     * it.
     * @param contributorName the name of the plugin delivering the view action handler
     * @param element the configuration element from the plugin.xml file for the plugin
     * @throws ViewContributorException if a problem is encountered
     *
     */
    private void addActionHandler(String contributorName, IConfigurationElement element) throws ViewContributorException {
        ViewActionHandler handler = new ViewActionHandler(element,
                contributorName);
        // One handler per action name; a later handler for the same name replaces the earlier.
        actionHandlers.put(handler.getHandledAction(), handler);
    }

    /**
     * Add a view action contributor.  This allows additional elements
     * to be contributed into the user interface for the handled class,
     * kept sorted by their order value.  See <code>ViewActionContributor</code>
     * for more information.
     * @param contributorName the name of the plugin delivering the view action
     * @param element the configuration element from the plugin.xml file for the plugin
     * @throws ViewContributorException if a problem is encountered
     * @see ViewActionContributor
     */
    private void addViewActionContributor(String contributorName, IConfigurationElement element) throws ViewContributorException {
        ViewActionContributor viewActionContributor = new ViewActionContributor(
                element, contributorName);
        List<ViewActionContributor> theContributors = viewActionContributors
                .get(viewActionContributor.getHandledClass());
        if (theContributors == null) {
            theContributors = new ArrayList<ViewActionContributor>();
            viewActionContributors.put(viewActionContributor.getHandledClass(),
                    theContributors);
        }
        int order = viewActionContributor.getOrder();
        int i = 0;
        // Finds the insertion point by skipping every entry whose order is less than or equal to
        // the new one, so the list stays ascending and equal orders keep load order. Example: with
        // existing orders 1, 5, 5, 9, a new order 5 goes in at index 3, after both 5s.
        while (i < theContributors.size()
                && order >= theContributors.get(i).getOrder()) {
            ++i;
        }
        theContributors.add(i, viewActionContributor);
    }

    /**
     * Listen to the Data Source Explorer for selection changes.
     * <p>
     * The Data Source Explorer may not be open yet, so a background thread
     * polls for it until it is found or until this view is disposed
     * (<code>isDisposed</code>).
     */
    private void listenToDSE() {
        IWorkbench workbench = PlatformUI.getWorkbench();
        final IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
        if (window == null) {
            return;
        }

        // The Data Source Explorer may open after this view, so this thread polls every
        // BRIEF_PAUSE (200 ms) until it finds the explorer or this view is disposed. It runs off
        // the UI thread, so widget work in addDisposeListener goes through syncExec.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                do {
                    IWorkbenchPage page = window.getActivePage();
                    IViewReference viewRef = getViewReference(DSE, page);
                    if (viewRef != null) {
                        DataSourceExplorerView dsev = (DataSourceExplorerView) viewRef
                                .getView(false);
                        if (dsev != null) {
                            commonViewer = dsev.getCommonViewer();
                            listener = new ISelectionChangedListener() {
                                public void selectionChanged(SelectionChangedEvent event) {
                                    handleSelectionChange(event);
                                }
                            };
                            // Attaches only if dispose() has not yet set isDisposed under the same
                            // lock. Either the listener is in place before dispose() runs, or it
                            // is never attached.
                            synchronized (synchronizer) {
                                if (!isDisposed) {
                                    commonViewer.addPostSelectionChangedListener(listener);
                                    addDisposeListener(commonViewer);
                                }
                            }
                            // Stops polling once the explorer is found. The dispose listener
                            // starts a new poll if the explorer's tree goes away later.
                            break;
                        }
                    }
                    try {
                        Thread.sleep(BRIEF_PAUSE);
                    } catch (InterruptedException e) {
                        // ignore exception in delay and carry on
                    }
                } while (!isDisposed);
            }
        });
        t.start();
    }

    /**
     * Add a dispose listener to the Data Source Explorer tree.  When the tree
     * is disposed, listening to the Data Source Explorer starts over.
     * @param viewer the Data Source Explorer viewer
     */
    protected void addDisposeListener(CommonViewer viewer) {
        final Tree dseTree = commonViewer.getTree();
        if (dseTree != null) {
            disposeListener = new DisposeListener() {
                @Override
                public void widgetDisposed(DisposeEvent e) {
                    // Runs when the explorer's tree is disposed, for example when the explorer is
                    // closed. Polling restarts so a reopened explorer is picked up again.
                    // asyncExec defers the restart until the current dispose processing has
                    // finished.
                    Display.getDefault().asyncExec(new Runnable() {
                        @Override
                        public void run() {
                            listenToDSE();
                            return;
                        }
                    });
                }
            };
            // SWT widgets may only be touched on the UI thread, and this is called from the
            // polling thread while it holds the lock dispose() waits for, so the work is queued
            // rather than waited for. The tree or this view may have been disposed by then, hence
            // the check.
            Display.getDefault().asyncExec(new Runnable() {
                @Override
                public void run() {
                    if (!dseTree.isDisposed() && !isDisposed) {
                        dseTree.addDisposeListener(disposeListener);
                    }

                }
            });
        } else {
            logger.error(Messages.TeradataView_DTS0192);
        }
    }

    /**
     * Dispose the view.  Removes the listener to the Data Source Explorer,
     * disposes of the UI component (<code>ViewContainer</code>) and removes
     * all of the connection profile listeners.
     */
    @Override
    public void dispose() {
        // Set under the lock first, so the polling thread cannot attach a listener after this
        // point.
        synchronized (synchronizer) {
            isDisposed = true;
        }
        if (commonViewer != null) {
            commonViewer.removePostSelectionChangedListener(listener);
            listener = null;

            // Runs on the UI thread; the explorer's tree may already be disposed if the explorer
            // was closed first.
            Display.getDefault().syncExec(new Runnable() {
                @Override
                public void run() {
                    Tree dseTree = commonViewer.getTree();
                    if (dseTree != null && !dseTree.isDisposed()) {
                        dseTree.removeDisposeListener(disposeListener);
                    }
                    disposeListener = null;
                }
            });
            commonViewer = null;
            viewContainer.dispose();
        }
        // Removes every per-profile listener added by listenToConnection. The map entries
        // themselves are left in place.
        for (IConnectionProfile prof : connectionProfiles
                .keySet()) {
            IManagedConnection managedConn = prof
                    .getManagedConnection(ConnectionInfo.class.getName());
            managedConn.removeConnectionListener(connectionProfiles
                    .get(prof));
        }

        // Cleared here to match the "true" set in the constructor, so the property reports whether
        // this view exists.
        System.setProperty(TERADATA_SHOWING, "false");
        super.dispose();
    }

    /**
     * Handle a selection change of the Data Source Explorer by showing
     * the new selection.
     * @param event the selection changed event
     */
    private void handleSelectionChange(SelectionChangedEvent event) {
        ISelection selection = event.getSelection();
        showSelection(selection);
    }

    /**
     *  Update the contents of the view based on the indicated selection.  The
     *  first element of a tree selection is shown if it is a Teradata element.
     * @param selection the selection in the Data Source Explorer
     * @see DataSourceExplorerView
     */
    private void showSelection(ISelection selection) {
        if (selection instanceof org.eclipse.jface.viewers.TreeSelection) {
            TreeSelection treeSelection = (TreeSelection) selection;
            Object element = treeSelection.getFirstElement();
            // Non-Teradata selections are ignored and the current contents stay as they are.
            if (isTeradataElement(element)) {
                listenToConnection(treeSelection);
                // alwaysShow is false here, so the contributor's autodisplay setting decides
                // whether a plain selection changes the view.
                this.show(element, null, null, false);
            }
        }
    }

    /**
     * Listen for changes to the connection of the indicated tree selection,
     * found as the first connection profile on the selection's first path.
     * @param treeSelection the selected tree element
     */
    private void listenToConnection(TreeSelection treeSelection) {
        TreePath[] paths = treeSelection.getPaths();
        // Only the first path is searched, from the root down, so the profile nearest the root is
        // used. An empty selection with no paths logs nothing.
        if (paths.length > 0) {
            TreePath path = paths[0];
            for (int i = 0; i < path.getSegmentCount(); ++i) {
                Object obj = path.getSegment(i);
                if (obj instanceof IConnectionProfile) {
                    IConnectionProfile profile = (IConnectionProfile) obj;
                    listenToConnection(profile);
                    return;
                }
            }
            logger.error(Messages.TeradataView_DTS0130);
            return;
        }
    }

    /**
     * Listen to changes to the indicated connection, indicated by
     * <code>profile</code>.  If the connection is closed,
     * <code>viewContainer</code> is informed.
     * @param profile the indicated connection profile
     */
    public void listenToConnection(final IConnectionProfile profile) {
        // At most one listener per profile, so repeated selections under the same connection do
        // not stack listeners.
        if (!connectionProfiles.containsKey(profile)) {
            IManagedConnection managedConn = profile
                    .getManagedConnection(ConnectionInfo.class.getName());
            // listener for when a connection is closed on this profile
            IManagedConnectionListener connectionListener = new ManagedConnectionAdapter() {
                @Override
                public void closed(ConnectEvent event) {
                    // On close the listener removes itself and its map entry, so a later selection
                    // under this profile registers a fresh one.
                    managedConn.removeConnectionListener(this);
                    connectionProfiles.remove(profile);
                    handleConnectionClosed(profile);
                }

            };
            managedConn.addConnectionListener(connectionListener);
            connectionProfiles.put(profile, connectionListener);

        }
    }

    /**
     * Handle closure of a connection by passing on the closure to the
     * view container.
     * @param profile the connection profile that has been closed.
     * @see ViewContainer#connectionClosed
     */
    protected void handleConnectionClosed(IConnectionProfile profile) {
        viewContainer.connectionClosed(profile);
    }

    /**
     * Get the names of the class, superclasses and directly implemented
     * interfaces of a single object.
     * @param obj the target object
     * @return list of class and interface names for the indicated object
     */
    private ArrayList<String> getClassesAndInterfaces(Object obj) {
        ArrayList<String> names = new ArrayList<String>();
        // The order is the runtime class, then each superclass up to Object, then only the
        // interfaces the runtime class declares directly. Interfaces of superclasses and
        // superinterfaces are not included. Example: for ArrayList this is ArrayList,
        // AbstractList, AbstractCollection, Object, then List, RandomAccess, Cloneable,
        // Serializable.
        Class objClass = obj.getClass();
        names.add(objClass.getName());
        for (Class parent = objClass.getSuperclass(); parent != null; parent = parent
                .getSuperclass()) {
            names.add(parent.getName());
        }
        for (Class interfaceClass : objClass.getInterfaces()) {
            names.add(interfaceClass.getName());
        }
        return names;
    }

    /*
     * test if this element is a teradata catalog element
     */
    private boolean isTeradataElement(Object element) {
        ICatalogObject catObj = null;
        VirtualNode virtNode = null;
        Object obj = element;
        while (obj != null) {
            if (obj instanceof ICatalogObject) {
                catObj = (ICatalogObject) obj;
                break;
            } else if ((obj instanceof VirtualNode)) {
                virtNode = (VirtualNode) obj;
                obj = virtNode.getParent();
            } else {
                break;
            }
        }

        // True only when a catalog object was reached and its catalog database is a
        // TeradataCatalogDatabase; a null element yields false.
        if (catObj == null || !(catObj.getCatalogDatabase() instanceof TeradataCatalogDatabase)) {
            return false;
        }
        return true;
    }

    private IViewReference getViewReference(String viewName, IWorkbenchPage page) {
        if (page != null) {
            IViewReference[] views = page.getViewReferences();
            for (int i = 0; i < views.length; i++) {
                IViewReference viewRef = views[i];
                // Matches the view id exactly; the first match is returned.
                if (viewRef.getId().equals(viewName)) {
                    return viewRef;
                }
            }

            return null;
        } else {
            return null;
        }

    }

    @Override
    public void createPartControl(Composite parent) {
        this.viewContainer = new ViewContainer(parent, SWT.NONE);
        viewContainer.setTeradataView(this);
        // A new view starts with only the disabled placeholder menu item.
        removeContributedActions();

        // show the selection if one exists
        showCurrentlySelectedItem();
    }

    /**
     * Shows a selection made before this view opened, since the selection listener only reports
     * later changes.
     */
    private void showCurrentlySelectedItem() {
        DataSourceExplorerView dsev = getDataSourceExplorerView();
        if (dsev != null) {
            CommonViewer viewer = dsev.getCommonViewer();
            ISelection selection = viewer.getSelection();
            showSelection(selection);
        }
    }

    private DataSourceExplorerView getDataSourceExplorerView() {
        IWorkbench workbench = PlatformUI.getWorkbench();
        IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
        if (window != null) {
            IWorkbenchPage page = window.getActivePage();
            IViewReference viewRef = getViewReference(DSE, page);
            if (viewRef != null) {
                DataSourceExplorerView dsev = (DataSourceExplorerView) viewRef
                        .getView(false);
                return dsev;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public void setFocus() {
        viewContainer.setFocus();
    }

    /**
     * Show the indicated object, regardless of the autodisplay setting
     * of its view contributor.
     *@param object the object to be displayed
     *@param dontHijackView passed on to the view container
     *@param detailObject the detail object passed on to the view container
     *@return <code>true</code> if the object was shown
     */
    public boolean show(Object object, Object dontHijackView,
            Object detailObject) {
        return this.show(object, dontHijackView, detailObject, true);
    }

    /**
     * Show the indicated object.  This checks to see if there's
     * a view contributor (a class handling a type of object in this
     * view), and if one is found, displays it.  If no view contributor
     * is found, consults the list of redirectors.  If one is found,
     * the current object is mapped into a new object for display purposes
     * and that is shown, instead.
     * @param object the object to display
     * @param dontHijackView passed on to the view container
     * @param detailObject the detail object passed on to the view container
     * @param alwaysShow if <code>true</code>, always show this object.  If
     * <code>false</code>, use the autoDisplay element from
     * <code>viewContributor</code>.
     * @return <code>true</code> if the object or a redirected object was shown
     * @see ViewContributor
     */
    public boolean show(Object object, Object dontHijackView,
            Object detailObject, boolean alwaysShow) {
        if (object == null) {
            return false;
        }
        // The lookup uses the exact runtime class name, so a subclass of a handled class is only
        // reached through a redirector.
        String elementClassName = object.getClass().getName();
        ViewContributor contributor = contributors
                .get(elementClassName);
        if (contributor != null
                && (alwaysShow || contributor.isAutodisplay())) {
            List<ViewActionContributor> theContributors = viewActionContributors
                    .get(contributor.getHandledClass());
            viewContainer.showViewContributor(contributor, theContributors,
                    object, dontHijackView, detailObject);
            return true;
        }
        // Redirectors are tried in class-hierarchy order, and in load order within a class. The
        // first redirected object that is actually shown ends the search.
        for (String className : getClassesAndInterfaces(object)) {
            List<ViewRedirector> classRedirectors = redirectors
                    .get(className);
            if (classRedirectors != null) {
                for (ViewRedirector redirector : classRedirectors) {
                    IViewRedirector viewRedirector = redirector.getHandler();
                    ViewObject redirectedObject = viewRedirector
                            .getViewObject(object);
                    if (redirectedObject != null) {
                        // The three-argument show passes alwaysShow as true, so a redirected
                        // object ignores its contributor's autodisplay setting.
                        if (show(redirectedObject.getObject(), dontHijackView,
                                redirectedObject.getDetailObject())) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Remove all contributed actions, leaving only the NO Action menu item.
     */
    void removeContributedActions() {
        // The menu always keeps at least one item, the placeholder, so the pull-down never appears
        // empty.
        IActionBars bars = getViewSite().getActionBars();
        bars.getToolBarManager().removeAll();
        bars.getToolBarManager().markDirty();
        bars.getToolBarManager().update(true);
        bars.getMenuManager().removeAll();
        bars.getMenuManager().add(noAction);
    }

    private void removeAction(String actionId) {
        IActionBars bars = getViewSite().getActionBars();
        bars.getToolBarManager().remove(actionId);
        bars.getToolBarManager().markDirty();
        bars.getToolBarManager().update(true);
        bars.getMenuManager().remove(actionId);
        // if the last item was removed, add the noAction element
        if (bars.getMenuManager().getItems().length == 0) {
            bars.getMenuManager().add(noAction);
        }
    }

    void contributeActions(List<ActionItemElement> actions) {
        // An empty list leaves the bars untouched, including the placeholder.
        if (actions.size() > 0) {
            IActionBars bars = getViewSite().getActionBars();
            List<Object> realActions = makeActions(actions);
            // The placeholder is removed by its distinct id before the real items are added.
            bars.getMenuManager().remove(noAction.getId());
            fillLocalPullDown(bars.getMenuManager(), realActions);
            fillLocalToolBar(bars.getToolBarManager(), realActions);
        }
    }

    void setActionState(String actionId, int actionState) {
        Action action = activeActions.get(actionId);
        if (action != null) {
            // state bits: 1 = disabled, 2 = checked, 4 = removed
            if ((actionState & ITeradataViewActions.ACTION_REMOVED) == ITeradataViewActions.ACTION_REMOVED) {
                removeAction(actionId);
            } else {
                // Bit 1 clears enabled, and bit 2 sets checked but only on check-box actions.
                // Example: state 3 gives disabled and checked; any state with bit 4 removes the
                // action whatever the other bits say.
                action.setEnabled((actionState & ITeradataViewActions.ACTION_DISABLED) == 0);
                if ((action.getStyle() & IAction.AS_CHECK_BOX) != 0) {
                    action
                            .setChecked((actionState & ITeradataViewActions.ACTION_CHECKED) != 0);
                }
            }
        }
    }

    private void fillLocalPullDown(IMenuManager menuManager,
            List<Object> actions) {
        for (Object action : actions) {
            if (action instanceof Separator) {
                menuManager.add((Separator) action);
            } else {
                menuManager.add((Action) action);
            }
        }
        menuManager.markDirty();
        menuManager.update(true);
    }

    private void fillLocalToolBar(IToolBarManager toolBarManager,
            List<Object> actions) {
        for (Object action : actions) {
            if (action instanceof Separator) {
                toolBarManager.add((Separator) action);
            } else {
                toolBarManager.add((Action) action);
            }
        }
        toolBarManager.markDirty();
        toolBarManager.update(true);
    }

    private List<Object> makeActions(List<ActionItemElement> actions) {
        // The map is replaced on each contribution, so setActionState only reaches actions from
        // the most recent call.
        activeActions = new HashMap<String, Action>();
        List<Object> rval = new ArrayList<Object>();
        for (final ActionItemElement action : actions) {
            if (action instanceof SeparatorItem) {
                rval.add(new Separator());
            } else if (action instanceof ActionItem) {
                final ActionItem actionItem = (ActionItem) action;
                int style;
                if (actionItem.getShowAsCheck()) {
                    style = IAction.AS_CHECK_BOX;
                } else {
                    style = IAction.AS_UNSPECIFIED;
                }
                Action realAction = new Action(actionItem.getText(), style) {
                    @Override
                    public void run() {
                        // Passes the action's checked state at the time it runs to the container,
                        // together with the item id.
                        viewContainer.doAction(actionItem.getId(), this
                                .isChecked());
                    }
                };
                realAction.setToolTipText(actionItem.getTooltip());
                realAction.setId(actionItem.getId());
                realAction.setImageDescriptor(actionItem.getImageDescriptor());
                int actionState = viewContainer.getActionState(actionItem);
                // state bits: 1 = disabled, 2 = checked
                boolean enabled = (actionState & ITeradataViewActions.ACTION_DISABLED) == 0;
                boolean checked = (actionState & ITeradataViewActions.ACTION_CHECKED) != 0;
                realAction.setEnabled(enabled);
                if (style == IAction.AS_CHECK_BOX) {
                    realAction.setChecked(checked);
                }
                rval.add(realAction);
                activeActions.put(actionItem.getId(), realAction);
            } else if (action instanceof MenuItem) {
                MenuItem menuItem = (MenuItem) action;
                // A MenuItem takes one slot as a separator, so items after it keep their
                // positions.
                Object submenu = makeSubMenu(menuItem);
                rval.add(submenu);
            }
        }
        return rval;
    }

    private Object makeSubMenu(MenuItem menu) {
        // submenus are not supported, so a separator
        // stands in for them.
        return new Separator();
    }

    /**
     * Perform an indicated action.  This is called back from the UI when
     * an action is called.
     * @param actionName the name of the action to be called
     * @param parameter parameter provided when the action is called
     * @see ITeradataViewActionHandler#performViewAction
     * @see ViewActionHandler
     */
    public void handleAction(String actionName, Object parameter) {
        // An unknown action name is logged rather than thrown, so the calling UI carries on.
        ViewActionHandler actionHandler = actionHandlers.get(actionName);
        if (actionHandler != null) {
            ITeradataViewActionHandler handler = actionHandler.getHandler();
            handler.performViewAction(actionName, parameter);
        } else {
            Object[] args = {actionName};
            logger.error(Messages.TeradataView_DTS0158, args);
        }

    }
}
