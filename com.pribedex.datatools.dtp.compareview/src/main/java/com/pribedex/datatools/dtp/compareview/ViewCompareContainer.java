package com.pribedex.datatools.dtp.compareview;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogDatabase;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.eclipse.datatools.connectivity.ConnectEvent;
import org.eclipse.datatools.connectivity.IConnection;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.IManagedConnection;
import org.eclipse.datatools.connectivity.IManagedConnectionListener;
import org.eclipse.datatools.connectivity.ManagedConnectionAdapter;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObjectListener;
import org.eclipse.datatools.connectivity.sqm.core.rte.RefreshManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.CTabFolderEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Top level composite to hold a Teradata database compare containers and controls
 * 
 */
public final class ViewCompareContainer extends Composite implements ICatalogObjectListener{
    /**
     * Constant TERADATA_VIEW_HELP_CONTEXT.
     */
    private static final String TERADATA_VIEW_HELP_CONTEXT = "teradatacompareview";

    /**
     * Constant SELECT_HEADER.
     */
    private static final String SELECT_HEADER = "SELECT PROFILE";

    /**
     * Field compareView.
     */
    private TeradataCompareView compareView;

    /**
     * Field toProfile.
     */
    private IConnectionProfile toProfile = null;

    /**
     * Field toDatabase.
     */
    private TeradataCatalogDatabase toDatabase = null;

    /**
     * Field parent.
     */
    private Composite parent;

    /**
     * Field viewGroup.
     */
    private Group viewGroup = null;

    /**
     * Field profileGroup.
     */
    private Group profileGroup = null;

    /**
     * Field buttonHolder.
     */
    private Composite buttonHolder = null;

    /**
     * Field OkButton.
     */
    private Button okButton = null;

    /**
     * Field profileList.
     */
    private Combo profileList;

    /**
     * Field profileMap.
     */
    private SortedMap<String, IConnectionProfile> profileMap = new TreeMap<String, IConnectionProfile>();

    /**
     * Field teradataProfListeners.
     */
    private HashMap<IConnectionProfile, IManagedConnectionListener> teradataProfListeners = new HashMap<IConnectionProfile, IManagedConnectionListener>();

    /**
     * Field profiles.
     */
    private ArrayList<IConnectionProfile> profiles = new ArrayList<IConnectionProfile>();

    /**
     * Field logger.
     */
    private static Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.dtp.compareview");

    /**
     * Field compareTree.
     */
    private TreeCompareContainer compareTree;

    /**
     * Creates a new <code>ViewCompareContainer</code> object
     * 
     * @param parent
     *            holds the parent
     * @param style
     *            holds the style
     */
    public ViewCompareContainer(Composite parent, int style) {
        super(parent, style);
        this.parent = parent;
        // Registered with a null catalog object; dispose() and the dispose listener below remove it
        // with the same arguments, and the calls must stay paired.
        RefreshManager.getInstance().AddListener(null, this);
        // SWT does not call dispose() on a child disposed with its parent, as when the view is
        // closed, so the refresh manager and connection listeners are removed on the dispose event.
        addDisposeListener(new DisposeListener() {

            public void widgetDisposed(DisposeEvent e) {
                RefreshManager.getInstance().removeListener(null, ViewCompareContainer.this);
                for (Map.Entry<IConnectionProfile, IManagedConnectionListener> entry : teradataProfListeners.entrySet()) {
                    entry.getKey().getManagedConnection(ConnectionInfo.class.getName())
                            .removeConnectionListener(entry.getValue());
                }
            }
        });
        initialize();
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.swt.widgets.Widget#dispose()
     */
    @Override
    public void dispose() {
        // Unregister before the widget is disposed, so the refresh manager holds no reference to a
        // dead control. The dispose listener removes it again, which the refresh manager ignores.
        RefreshManager.getInstance().removeListener(null, this);
        super.dispose();
    }

    /**
     * This method initializes the layout and controls of this composite
     */
    private void initialize() {
        setLayout(new GridLayout());
        /*
         * Create the background of the UI
         */
        viewGroup = new Group(this, SWT.NONE);
        GridLayout gridLayout = new GridLayout();
        GridData gridData1 = new GridData();
        gridData1.horizontalAlignment = GridData.FILL;
        gridData1.grabExcessHorizontalSpace = true;
        gridData1.grabExcessVerticalSpace = true;
        gridData1.verticalAlignment = GridData.FILL;
        viewGroup.setLayout(gridLayout);
        viewGroup.setLayoutData(gridData1);

        // Order matters: viewGroup has a one-column grid, so the profile panel goes above the
        // tree.
        createProfileGroup();
        createTreeView();

        assignDefaultHelpContext(this);
        // Initial size only; the parent's layout may resize it.
        setSize(new Point(300, 200));
    }

    /**
     * Creates the selection panel for the connection profile to compare against
     * 
     */
    private void createProfileGroup() {
        profileGroup = new Group(viewGroup, SWT.NONE);
        GridLayout gridLayout = new GridLayout();
        // Label and combo share one row; the button holder below spans both columns.
        gridLayout.numColumns = 2;
        profileGroup.setLayout(gridLayout);
        // Grabs width but not height, so the tree below gets the remaining vertical space.
        profileGroup.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));

        GridData gridDataPNameLbl = new GridData();
        gridDataPNameLbl.horizontalAlignment = GridData.FILL;
        gridDataPNameLbl.verticalAlignment = GridData.CENTER;

        CLabel profileLabel = new CLabel(profileGroup, SWT.RIGHT);
        profileLabel.setLayoutData(gridDataPNameLbl);
        profileLabel.setText(Messages.ViewCompareContainer_0);

        GridData gridDataPList = new GridData();
        gridDataPList.widthHint = 100;
        gridDataPList.verticalAlignment = GridData.CENTER;
        gridDataPList.horizontalAlignment = GridData.FILL;

        // Read-only, so the user can only pick listed entries. Only real profile names are keys in
        // profileMap.
        profileList = new Combo(profileGroup, SWT.BORDER | SWT.READ_ONLY);
        profileList.setLayoutData(gridDataPList);
        profileList.setToolTipText(Messages.ViewCompareContainer_1);
        profileList.addSelectionListener(new SelectionAdapter() {

            /**
             * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
             */
            public void widgetSelected(SelectionEvent e) {
                int selectedIndex = profileList.getSelectionIndex();
                handleProfileNameSelected(selectedIndex);
            }
        });

        profileList.addFocusListener(new FocusListener() {

            public void focusGained(FocusEvent event) {
                // When the profile drop-down receives focus, refresh it to
                // show the most up-to-date list of profiles
                profileList.setRedraw(false);
                // createProfileList only adds items, so the old ones must be removed first. Redraw
                // is suspended to avoid flicker during the rebuild.
                profileList.removeAll();
                createProfileList();
                profileList.setRedraw(true);
            }

            public void focusLost(FocusEvent event) {}
        });

        createProfileList();

        createOKButton();
    }

    /**
     * Creates the profile list for the table in the profile group.
     */
    private void createProfileList() {
        // The same list is reused, so it is cleared to reflect ProfileManager's current profiles
        // on every refresh.
        profiles.clear();
        profiles.addAll(Arrays.asList(ProfileManager.getInstance().getProfiles()));
        // With no provider name starting with "Teradata", a single placeholder entry is shown.
        // Selecting it finds no profile, so toProfile becomes null and the OK button stays
        // disabled.
        if (profiles == null || !haveTDProfiles(profiles)) {
            profileList.add(Messages.ViewCompareContainer_2);
            profileList.setVisibleItemCount(1);
            profileList.select(0);
        } else {
            initializeProfileNameList(profiles);
        }
    }

    /**
     * Creates the OK Button to start compare.
     */
    private void createOKButton() {
        GridData gridDataBH = new GridData();
        gridDataBH.horizontalAlignment = GridData.CENTER;
        gridDataBH.verticalAlignment = GridData.CENTER;
        // Spans both columns of the profile group so the button sits centred under the label and
        // combo.
        gridDataBH.horizontalSpan = 2;
        GridLayout gridLayoutBH = new GridLayout();
        gridLayoutBH.numColumns = 2;
        gridLayoutBH.makeColumnsEqualWidth = true;
        GridData gridDataButton = new GridData();
        gridDataButton.horizontalAlignment = GridData.FILL;
        gridDataButton.verticalAlignment = GridData.CENTER;
        gridDataButton.horizontalSpan = 2;

        buttonHolder = new Composite(profileGroup, SWT.NONE);
        buttonHolder.setLayout(gridLayoutBH);
        buttonHolder.setLayoutData(gridDataBH);

        okButton = new Button(buttonHolder, SWT.NONE);
        okButton.setText(Messages.ViewCompareContainer_3);
        okButton.setToolTipText(Messages.ViewCompareContainer_4);
        okButton.addSelectionListener(new SelectionAdapter() {

            /*
             * (non-Javadoc)
             * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
             */
            public void widgetSelected(SelectionEvent e) {
                // Compares against the profile and database captured at the last combo selection.
                compareTree.refreshTree(toProfile, toDatabase);
            }
        });
        // Stays disabled until a selected profile yields a database.
        okButton.setEnabled(false);
    }

    /**
     * Creates the tree controls.
     */
    private void createTreeView() {
        // create tree container
        compareTree = new TreeCompareContainer(viewGroup);
    }

    /**
     * Assigns the default help context identifier (ID) to the given control.
     * 
     * @param control
     *            the control; the control must not be disposed
     */
    private void assignDefaultHelpContext(Control control) {
        // The full help id is the contributor and suffix joined by a dot:
        // "com.pribedex.datatools.dtp.compareview.teradatacompareview".
        assignHelpContext(control, "com.pribedex.datatools.dtp.compareview", //$NON-NLS-1$
                TERADATA_VIEW_HELP_CONTEXT);
    }

    /**
     * Assigns the given help context identifier (ID) to the given control. If <code>contributor</code> is not
     * <code>null</code>, the contributor's plug-in id is prefixed to the <code>contextIdSuffix</code> to create a fully
     * qualified context id.
     * 
     * @param control
     *            the control; the control must not be disposed
     * @param contributor
     *            the contributor of the help context, or <code>null</code>
     * @param contextIdSuffix
     *            the suffix of the contest id, not <code>null</code>
     */
    private void assignHelpContext(Control control, String contributor, String contextIdSuffix) {
        // Nothing is assigned if either part is null. A failure is logged, so help registration
        // can never stop construction.
        if (contributor != null && contextIdSuffix != null) {
            try {
                PlatformUI.getWorkbench().getHelpSystem()
                        .setHelp(control, (contributor + "." + contextIdSuffix)); //$NON-NLS-1$
            } catch (Exception e) {
                Object[] args = {contextIdSuffix};
                logger.error(Messages.ViewCompareContainer_DTS0302, args, e);
            }
        }
    }

    /**
     * Handles the closure of a <CTabItem> caused by clicking the (X) on the tab.
     * 
     * @param e
     *            holds the CTabFolderEvent
     */
    protected void handleClose(CTabFolderEvent e) {
        // Always allow the tab to close
        boolean closeIt = true;
        // Setting doit to true lets the tab close.
        e.doit = closeIt;

    }

    /**
     * Sets the compare view.
     * 
     * @param view
     *            holds the TeradataCompareView
     */
    public void setCompareView(TeradataCompareView view) {
        compareView = view;
    }

    /**
     * Notifies of changes in catalog objects.
     * 
     * @param dmElement
     *            holds the DMObject
     * @param eventType
     *            holds the event type
     */
    public void notifyChanged(ICatalogObject dmElement, int eventType) {

    }

    /**
     * handleProfileNameSelected.
     * 
     * @param selectedIndex
     *            The selectedIndex
     */
    private void handleProfileNameSelected(int selectedIndex) {
        // Disabled first, so the button stays off if the lookup below yields no database.
        okButton.setEnabled(false);
        String selectedProfileName = profileList.getItem(selectedIndex);
        // The header and placeholder entries are not keys, so selecting them sets toProfile to
        // null.
        toProfile = profileMap.get(selectedProfileName);
        runGetDatabase(toProfile);
        // Valid right after the call: runGetDatabase sets toDatabase synchronously before
        // returning.
        if (toDatabase != null) {
            okButton.setEnabled(true);
        }
    }

    /**
     * runGetDatabase runs the blocking operation 'getDatabase' with busy cursor, the idea is to make the user aware
     * that the program is running and prevent the user from doing any other operations until the current running job is
     * completely done
     * 
     * @param toProfile
     *            The profile to connect to find the database.
     */
    private void runGetDatabase(final IConnectionProfile toProfile) {
        // Runs on the UI thread under a busy cursor; the UI is blocked until the lookup returns.
        doActionWithHourglass(parent.getShell(), new Runnable() {

            /**
             * Run the job of getting the database.
             */
            public void run() {
                toDatabase = getDatabase(toProfile);
            }
        });
    }

    /**
     * getDatabase.
     * 
     * @param profile
     *            The profile
     * @return TeradataCatalogDatabase
     */
    private TeradataCatalogDatabase getDatabase(IConnectionProfile profile) {
        TeradataCatalogDatabase compareDatabase = null;
        // Each failed step logs its own message and leaves the result null. No profile logs
        // DTS0311, no connection or raw connection logs DTS0310, and no shared database logs
        // DTS0309.
        if (profile != null) {
            IManagedConnection managedConn = profile.getManagedConnection(ConnectionInfo.class.getName());
            IConnection iConn = managedConn.getConnection();
            if (iConn != null) {
                ConnectionInfo connInfo = (ConnectionInfo) iConn.getRawConnection();
                if (connInfo != null) {
                    // The cast assumes the profile's shared database is a Teradata catalog
                    // database.
                    compareDatabase = (TeradataCatalogDatabase) connInfo.getSharedDatabase();
                    if (compareDatabase == null) {
                        logger.error(Messages.ViewCompareContainer_DTS0309);
                    }
                } else {
                    logger.error(Messages.ViewCompareContainer_DTS0310);
                }
            } else {
                logger.error(Messages.ViewCompareContainer_DTS0310);
            }
        } else {
            logger.error(Messages.ViewCompareContainer_DTS0311);
        }
        return compareDatabase;
    }

    /**
     * initializeProfileNameList.
     * 
     * @param theProfileList
     *            The profile list
     */
    private void initializeProfileNameList(ArrayList<IConnectionProfile> theProfileList) {
        // Every Teradata profile gets a listener, connected or not, so one that connects later can
        // still be added. Only connected profiles are listed now.
        for (int i = 0; i < theProfileList.size(); i++) {
            IConnectionProfile profile = theProfileList.get(i);

            // Check if the profile is a teradata profile
            if (profile.getProviderName().startsWith("Teradata")) {
                // If teradata profile,
                // Add connection listener so that we know when the
                // connection is changed
                listenToConnection(profile);
                // if the connection is open, offer the profile for selection
                if (profile.getConnectionState() == IConnectionProfile.CONNECTED_STATE) {
                    // Keyed by name, so profiles with equal names overwrite each other. The
                    // TreeMap keeps names sorted for the combo.
                    profileMap.put(profile.getName(), profile);
                }
            }
        }
        // profileMap is not cleared here; entries leave it only through handleConnectionClosed.
        ArrayList<String> itemsList = new ArrayList<String>(profileMap.size());
        itemsList.addAll(profileMap.keySet());
        profileList.setItems(itemsList.toArray(new String[itemsList.size()]));
        // The header at index 0 shifts every profile name down by one position.
        profileList.add(SELECT_HEADER, 0);
        profileList.setVisibleItemCount(10);
        if (toProfile != null) {
            // The +1 accounts for the header. If the previous profile is no longer listed, indexOf
            // returns -1, and -1 + 1 = 0 selects the header.
            profileList.select(itemsList.indexOf(toProfile.getName()) + 1);
        } else {
            profileList.select(0);
        }
    }

    /**
     * have any Teradata profiles?.
     * 
     * @param theProfileList
     *            The list of profiles
     * @return boolean
     */
    private boolean haveTDProfiles(ArrayList<IConnectionProfile> theProfileList) {
        boolean rval = false;
        for (int i = 0; i < theProfileList.size(); i++) {
            IConnectionProfile profile = theProfileList.get(i);

            // Check if the profile is a teradata profile
            if (profile.getProviderName().startsWith("Teradata")) {
                // The first Teradata provider is enough to decide.
                rval = true;
                break;
            }
        }
        return rval;
    }

    /**
     * Registers a ManagedConnectionListener for this Teradata Connection profile, once per profile.
     * 
     * @param profile
     *            The profile.
     */
    public void listenToConnection(final IConnectionProfile profile) {
        // At most one listener per profile object, so repeated focus refreshes never stack
        // listeners.
        if (!teradataProfListeners.containsKey(profile)) {
            IManagedConnection managedConn = profile.getManagedConnection(ConnectionInfo.class.getName());

            IManagedConnectionListener connectionListener = new ManagedConnectionAdapter() {

                /**
                 * Handles closed connection based upon the ConnectEvent.
                 * 
                 * @param event
                 *            holds the ConnectEvent
                 */
                public void closed(ConnectEvent event) {
                    handleConnectionClosed(profile);
                }

                /**
                 * Handles opened connection based upon the ConnectEvent.
                 * 
                 * @param event
                 *            holds the ConnectEvent
                 */
                public void opened(ConnectEvent event) {
                    managedConn.addConnectionListener(this);
                    handleConnectionOpened(profile);

                }
            };

            managedConn.addConnectionListener(connectionListener);
            // Records the profile so later calls skip it; the entry is never removed, and the
            // listener is removed from the connection when this composite is disposed.
            teradataProfListeners.put(profile, connectionListener);
        }
    }

    /**
     * Connection closed protocol.
     * 
     * @param profile
     *            The profile
     */
    protected void handleConnectionClosed(IConnectionProfile profile) {
        // Update the list of profiles -
        if (profile.equals(toProfile)) {
            toProfile = null;
            toDatabase = null;
            // Display.getCurrent is null off the UI thread, so the default display is used
            // instead. The widget update is posted with asyncExec to run on the UI thread.
            Display display = Display.getCurrent();
            if (display == null) {
                display = Display.getDefault();
            }
            if (display != null) {
                display.asyncExec(new Runnable() {

                    /*
                     * (non-Javadoc)
                     * @see java.lang.Runnable#run()
                     */
                    public void run() {
                        // Back to the header entry, a disabled OK button and an empty tree,
                        // since the compared connection is gone.
                        profileList.select(0);
                        okButton.setEnabled(false);
                        compareTree.resetEmptyTree();
                    }
                });
            }
        }
        // Removed whether or not it was the selected profile; the combo shows the change on its
        // next focus refresh.
        profileMap.remove(profile.getName());
        logger.debug("Connection closed, Profile removed = " + profile.getName());
    }

    /**
     * Connection opened protocol.
     * 
     * @param profile
     *            The profile
     */
    protected void handleConnectionOpened(IConnectionProfile profile) {
        String profileName = profile.getName();
        // Added by name; it appears in the combo when the list is next rebuilt on focus.
        profileMap.put(profileName, profile);
        logger.debug("Connection profile opened = " + profileName);
    }

    /**
     * Executes the given run.
     * 
     * @param shell
     *            holds the Shell
     * @param runnable
     *            holds the Runnable
     */
    protected static void doActionWithHourglass(Shell shell, Runnable runnable) {
        // showWhile runs the runnable on the calling thread and returns only when it finishes.
        BusyIndicator.showWhile(shell.getDisplay(), runnable);
    }
}
