/*
 * Shows the result sets of one ResultSetGroupDefinition either as closable tabs in a CTabFolder or
 * as side-by-side panes in a SashForm inside a ScrolledComposite, and routes toolbar actions to
 * them. createElement stores the definition and builds the holder composite. doAction handles
 * group-level actions itself, rebuilding the holder through refreshHolder for the layout,
 * text/grid and refresh toggles, and passes any other ID to the active ViewTabItemImpl. The
 * ViewTabItemImpl objects are kept in tabItems across rebuilds, so a rebuild replaces only their
 * widgets while their ResultSetModel survives. Closing a tab or pane removes its result set from a
 * lazily copied filtered list rather than from the full list, and action handler sets are
 * registered and activated under each item's hashCode.
 */
package com.pribedex.datatools.dtp.sqltools.resultview;

import com.ibm.icu.text.MessageFormat;
import com.pribedex.datatools.dtp.sqltools.result.core.ITeradataResultsProvider;
import com.pribedex.datatools.dtp.sqltools.resultview.actions.AggregatesAction;
import com.pribedex.datatools.dtp.sqltools.resultview.actions.CopyCellsAction;
import com.pribedex.datatools.dtp.sqltools.resultview.actions.FilterColumnAction;
import com.pribedex.datatools.dtp.sqltools.resultview.actions.FindAction;
import com.pribedex.datatools.dtp.sqltools.resultview.actions.FindNextAction;
import com.pribedex.datatools.dtp.sqltools.resultview.actions.FormatCellsAction;
import com.pribedex.datatools.dtp.sqltools.resultview.actions.FreezeColumnGroupAction;
import com.pribedex.datatools.dtp.sqltools.resultview.actions.HideColumnAction;
import com.pribedex.datatools.dtp.sqltools.resultview.actions.ShowAllColumnAction;
import com.pribedex.datatools.dtp.sqltools.resultview.dialogs.ShowSQLDialog;
import com.pribedex.datatools.dtp.sqltools.resultview.preferences.TeradataResultSetViewPreferences;
import com.pribedex.datatools.dtp.teradataview.AbstractTeradataViewElement;
import com.pribedex.datatools.dtp.teradataview.IActionStateListener;
import com.pribedex.datatools.dtp.teradataview.ITeradataViewElement;
import com.pribedex.datatools.dtp.teradataview.ITeradataViewElementwithHandlers;
import com.pribedex.datatools.dtp.teradataview.util.IModelChangeListener;
import com.pribedex.datatools.dtp.teradataview.util.ModelChangeEvent;
import com.pribedex.datatools.dtp.teradataview.util.ViewTabItem;
import com.pribedex.datatools.preferences.TeradataPreferencesPlugin;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;
import com.pribedex.eclipse.datatools.sqltools.result.IResultSetObject;
import com.pribedex.eclipse.datatools.sqltools.result.internal.export.TextOutputter;
import com.pribedex.eclipse.datatools.sqltools.result.internal.ui.export.ResultExportWizard;
import com.pribedex.eclipse.datatools.sqltools.result.internal.ui.export.SaveResultSetDialog;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabFolder2Adapter;
import org.eclipse.swt.custom.CTabFolderEvent;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.printing.PrintDialog;
import org.eclipse.swt.printing.Printer;
import org.eclipse.swt.printing.PrinterData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;

/**
 * The view state lives in fields shared by the build, rebuild and close paths, so those paths must
 * be changed together: tabItems is index-aligned with resultsets, filteredResultsets holds what is
 * still shown, and displayAs holds the layout the next rebuild will use.
 */
public final class ResultSetGroupViewPart extends AbstractTeradataViewElement implements IActionStateListener,
                IResultViewConstants, ITeradataViewElementwithHandlers {

    /**
     * Returned by createElement. It stays unset when the definition carries no result sets.
     */
    private Control theControl;
    /**
     * Created on every TABS build. After a SASH build it still points at the folder from the last
     * TABS build, which refreshHolder has disposed.
     */
    private CTabFolder viewTabFolder;
    /**
     * Parent composite with a GridLayout whose children refreshHolder disposes and createHolder
     * recreates. Its disposal also unregisters the preference listener.
     */
    private Composite holder;
    /**
     * Null until the first createHolder call. After that, position i holds the item for
     * resultsets.get(i), because the first build walks the unfiltered list. isDisplayingObject
     * sets it back to null to force fresh items.
     */
    private ArrayList<ViewTabItem> tabItems = null;

    /**
     * Exist only after a SASH build. The preference listener and handleCloseGrid use them to reach
     * the panes.
     */
    private SashForm sashForm;
    private ScrolledComposite scroll;

    /**
     * Every pane receives this same weight, so the panes share the width equally. For example,
     * three panes get {40, 40, 40}, and each takes one third.
     */
    private static final int CELL_WEIGHT = 40;

    /**
     * Multiplied by the number of panes to give the scrolled minimum width. For example, four
     * result sets give 460 pixels before a horizontal scroll bar appears.
     */
    private static final int MIN_GRAPH_WIDTH = 115;

    /**
     * Groups, the sash and the scroll registered by a SASH build. They are disposed and the list
     * is emptied when the scroll itself is disposed, so the list does not grow across rebuilds.
     */
    private ArrayList<Widget> widgetsToDispose = new ArrayList<Widget>();

    /**
     * Item controls placed in sash panes. The list is cleared when switching back to tabs, because
     * those controls are about to be disposed.
     */
    private ArrayList<Control> gridItems = new ArrayList<Control>();

    /**
     * Target of the fallthrough branch in doAction. It is set to the first item on every build and
     * to the first item still shown when a pane is closed.
     */
    private ViewTabItem activeResultItem;
    private ITeradataViewElement.ActiveState activeState;
    private Composite parent;
    /**
     * Full list from the definition. It is never shortened here, so positions in it stay valid as
     * indexes into tabItems.
     */
    private List<IResultSetObject> resultsets;
    /**
     * Null means nothing has been closed. Otherwise it is a copy of resultsets minus the closed
     * entries, and it is what getResultSetObjects returns.
     */
    private List<IResultSetObject> filteredResultsets = null;
    private ResultSetGroupDefinition rsDefinition;
    private String[] sqls;
    /**
     * Layout requested for the next build. createHolder reads it directly, and refreshHolder
     * copies it into rsDefinition only after rebuilding.
     */
    private ResultSetGroupDefinition.GroupDisplayType displayAs;

    /**
     * True only while refreshHolder disposes the old children. It stops handleCloseTabItem from
     * treating those tab disposals as user closes and shrinking the filtered list.
     */
    private boolean doingSwitchDispose = false;

    /**
     * Keeps one handler set per item, keyed by the item's hashCode. Focus and tab selection switch
     * which set is active.
     */
    private ActionHandlerController actionHandlerController = new ActionHandlerController();

    /**
     * Reassigned by every createMenuItems call. createHolder therefore passes the list just built
     * by that item's getControl when it registers the item's handlers.
     */
    private ArrayList<Action> actionItems;

    /**
     * Created lazily on the first activation and disposed when the element is removed.
     */
    private Image statusImage;

    private static Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.dtp.sqltools.resultview");

    /**
     * Every action starts enabled.
     */
    public ResultSetGroupViewPart() {
        // These IDs are the same strings matched in doAction. createHolder later switches export,
        // save and print of a single result on or off to suit the layout.
        setActionState("com.pribedex.datatools.dtp.sqltools.resultview.preferencesAction", ACTION_ENABLED);
        setActionState("com.pribedex.datatools.dtp.sqltools.resultview.exportAction", ACTION_ENABLED);
        setActionState("com.pribedex.datatools.dtp.sqltools.resultview.exportAllAction", ACTION_ENABLED);
        setActionState("com.pribedex.datatools.dtp.sqltools.resultview.saveFileAction", ACTION_ENABLED);
        setActionState("com.pribedex.datatools.dtp.sqltools.resultview.saveAllFileAction", ACTION_ENABLED);
        setActionState("com.pribedex.datatools.dtp.sqltools.resultview.SashOrTabAction", ACTION_ENABLED);
        setActionState("com.pribedex.datatools.dtp.sqltools.resultview.TextModeAction", ACTION_ENABLED);
        setActionState("com.pribedex.datatools.dtp.sqltools.resultview.showSQLQueryAction", ACTION_ENABLED);
        setActionState("com.pribedex.datatools.dtp.sqltools.resultview.RefreshListAction", ACTION_ENABLED);
        setActionState("com.pribedex.datatools.dtp.sqltools.resultview.printAction", ACTION_ENABLED);
        setActionState("com.pribedex.datatools.dtp.sqltools.resultview.printAllAction", ACTION_ENABLED);

    }

    /**
     * Dispatches by action ID. Layout, text/grid and refresh toggles rebuild the holder. Export,
     * save and print of a single result act only in TABS mode, using the selected tab index into
     * getResultSetObjects. The "All" variants pass the full resultsets list, closed entries
     * included. Any other ID goes to activeResultItem under a busy cursor.
     */
    public void doAction(final String actionID, final boolean checked) {

        if (actionID.equals("com.pribedex.datatools.dtp.sqltools.resultview.SashOrTabAction")) {

            // The toggle reads rsDefinition's current type, not displayAs. refreshHolder writes
            // displayAs back into the definition, so the two agree again after every rebuild.
            if (rsDefinition.getDisplayType() == ResultSetGroupDefinition.GroupDisplayType.TABS) {
                displayAs = ResultSetGroupDefinition.GroupDisplayType.SASH;
            } else {
                // The sash pane controls are disposed by the coming rebuild, so their references
                // are dropped here.
                gridItems.clear();
                displayAs = ResultSetGroupDefinition.GroupDisplayType.TABS;
            }
            refreshHolder();
        } else if (actionID.equals("com.pribedex.datatools.dtp.sqltools.resultview.RefreshListAction")) {

            // Dropping the filter brings closed result sets back. tabItems is kept, so those items
            // reuse their existing models.
            filteredResultsets = null;
            refreshHolder();

        } else if (actionID.equals("com.pribedex.datatools.dtp.sqltools.resultview.showSQLQueryAction")) {

            // The statements are joined with a blank line between them. For example, {"SELECT 1",
            // "SELECT 2"} becomes "SELECT 1\n\nSELECT 2". This local array hides the sqls field.
            String sqlStatement = "";
            StringBuffer buffer = new StringBuffer();

            String[] sqls = rsDefinition.getSqls();

            for (int i = 0; i < sqls.length; i++) {
                if (i > 0) {
                    buffer.append("\n\n");
                }
                buffer.append(sqls[i]);
            }
            sqlStatement = buffer.toString();

            ShowSQLDialog dlg = new ShowSQLDialog(parent.getShell(), sqlStatement);
            dlg.open();
            return;

        } else if (actionID.equals("com.pribedex.datatools.dtp.sqltools.resultview.exportAction")) {

            if (rsDefinition.getDisplayType() == ResultSetGroupDefinition.GroupDisplayType.TABS) {

                // Tabs are built in the order of getResultSetObjects, and closing a tab removes
                // its entry from that list, so the selection index addresses the same result set.
                // The index is -1 when no tab is selected.
                int index = viewTabFolder.getSelectionIndex();
                if (index >= 0) {
                    IResultSetObject resultset = getResultSetObjects().get(index);
                    WizardDialog dialog = new WizardDialog(parent.getShell(), new ResultExportWizard(resultset));

                    dialog.open();
                }
            }

        } else if (actionID.equals("com.pribedex.datatools.dtp.sqltools.resultview.exportAllAction")) {

            // Uses the unfiltered list, so result sets whose tabs or panes were closed are
            // exported too.
            WizardDialog dialog = new WizardDialog(parent.getShell(), new ResultExportWizard(resultsets));

            dialog.open();

        } else if (actionID.equals("com.pribedex.datatools.dtp.sqltools.resultview.saveFileAction")) {

            if (rsDefinition.getDisplayType() == ResultSetGroupDefinition.GroupDisplayType.TABS) {
                int index = viewTabFolder.getSelectionIndex();
                if (index >= 0) {
                    IResultSetObject resultset = getResultSetObjects().get(index);
                    SaveResultSetDialog dialog = new SaveResultSetDialog(parent.getShell(), resultset);
                    // Default file name offered in the save dialog.
                    dialog.setOriginalName("result.txt");
                    dialog.open();
                }
            }

        } else if (actionID.equals("com.pribedex.datatools.dtp.sqltools.resultview.saveAllFileAction")) {

            SaveResultSetDialog dialog = new SaveResultSetDialog(parent.getShell(), resultsets);
            dialog.setOriginalName("result.txt");
            dialog.open();

        } else if (actionID.equals("com.pribedex.datatools.dtp.sqltools.resultview.printAction")) {

            PrintDialog pdlg = new PrintDialog(parent.getShell(), SWT.NULL);
            // open returns null when the user cancels, and then nothing is created or printed.
            PrinterData data = pdlg.open();

            if (data != null) {
                Printer printer = new Printer(data);

                // A hidden StyledText on the parent shell carries the text and font for printing;
                // the widget, printer and font are disposed once the print job has run on this thread.
                StyledText styledText = new StyledText(parent.getShell(), SWT.NULL);
                styledText.setVisible(false);
                Font font = null;
                try {
                    TeradataTextOutputter outputter = new TeradataTextOutputter();
                    String printString = "";

                    // In SASH mode no tab is selected and printString stays empty. createHolder
                    // disables this action for that layout.
                    if (rsDefinition.getDisplayType() == ResultSetGroupDefinition.GroupDisplayType.TABS) {
                        int index = viewTabFolder.getSelectionIndex();
                        if (index >= 0) {
                            IResultSetObject resultset = getResultSetObjects().get(index);
                            printString = outputter.getPrintString(resultset);
                        }
                    }

                    // Courier New is monospaced, so the characters line up in columns as laid out
                    // in the string.
                    FontData fd = new FontData("Courier New", 10, SWT.NORMAL);
                    font = new Font(styledText.getDisplay(), fd);
                    styledText.setFont(font);
                    styledText.setText(printString);
                    styledText.print(printer).run();
                } finally {
                    styledText.dispose();
                    printer.dispose();
                    if (font != null) {
                        font.dispose();
                    }
                }
            }
        } else if (actionID.equals("com.pribedex.datatools.dtp.sqltools.resultview.printAllAction")) {

            // Same flow as the single print, but it uses the library TextOutputter over the full
            // resultsets list.
            PrintDialog pdlg = new PrintDialog(parent.getShell(), SWT.NULL);
            PrinterData data = pdlg.open();

            if (data != null) {
                Printer printer = new Printer(data);
                StyledText styledText = new StyledText(parent.getShell(), SWT.NULL);
                styledText.setVisible(false);
                Font font = null;
                try {
                    // Unlike the single print, every result set is rendered into one string,
                    // including closed ones.
                    TextOutputter outputter = new TextOutputter();
                    String printString = outputter.getPrintString(resultsets);

                    FontData fd = new FontData("Courier New", 10, SWT.NORMAL);
                    font = new Font(styledText.getDisplay(), fd);
                    styledText.setFont(font);
                    styledText.setText(printString);
                    styledText.print(printer).run();
                } finally {
                    styledText.dispose();
                    printer.dispose();
                    if (font != null) {
                        font.dispose();
                    }
                }
            }

        } else if (actionID.equals("com.pribedex.datatools.dtp.sqltools.resultview.TextModeAction")) {
            // Only the definition's format is flipped here. getControl reads it when refreshHolder
            // rebuilds the item controls.
            if (rsDefinition.getDisplayFormat() == DisplayTextGridType.GRID) {
                rsDefinition.setDisplayFormat(DisplayTextGridType.TEXT);
            } else {
                rsDefinition.setDisplayFormat(DisplayTextGridType.GRID);
            }
            refreshHolder();
        } else {
            // Item-level actions such as preferences run against the item made active by the last
            // build or close. BusyIndicator shows the hourglass while the runnable executes on
            // this thread.
            doActionWithHourglass(new Runnable() {
                public void run() {
                	activeResultItem.doAction(actionID, checked);
                }
            });
        }
    }

    /**
     * The order matters. The flag goes up before children are disposed so tab dispose listeners
     * skip filtering. Handlers are deactivated and cleared because createHolder registers them
     * again. Disposing the children also fires the scroll's dispose listener in SASH mode.
     * createHolder then rebuilds from the cached tabItems, and displayAs is persisted last.
     */
    private void refreshHolder() {
        doingSwitchDispose = true;
        deactivateHandlers();
        if (actionItems != null) {
            actionItems.clear();
        }
        actionHandlerController.clear();
        Control[] children = holder.getChildren();
        for (Control child : children)
        {
            child.dispose();
        }
        doingSwitchDispose = false;
        createHolder();
        // Handler sets are only filled in GRID mode, because createMenuItems runs only there. This
        // call re-activates the set of the item createHolder just made active.
        if (rsDefinition.getDisplayFormat() == DisplayTextGridType.GRID && tabItems.size() > 0) {
            activateHandlerSet(this.activeResultItem.hashCode());
        }
        rsDefinition.setDisplayType(displayAs);
        // Pack, redraw and layout of holder and its parent make the new children take their sizes
        // without a manual resize.
        holder.pack();
        holder.redraw();
        holder.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        holder.layout(true);
        holder.getParent().layout(true);
        
    }

    /**
     * Any other object type is ignored, leaving the fields as they were (null on first use).
     */
    private void setObject(Object object) {
        if (object instanceof ResultSetGroupDefinition) {
            rsDefinition = (ResultSetGroupDefinition) object;
            resultsets = rsDefinition.getResultsetList();
            sqls = rsDefinition.getSqls();
            displayAs = rsDefinition.getDisplayType();
        }
    }

    /**
     * Answers whether this element can show the new definition instead of opening another one. It
     * requires the same number of statements, the same profile name parsed from the status
     * messages, equal statements in order, and enough result sets in the new definition. On
     * success it adopts the definition and rebuilds with fresh items in the current layout.
     */
    public boolean isDisplayingObject(Object object) {

        // Compare the new rsDefinition to the old one. 
        // If the profile and sql is the same, then return true
        if (object instanceof ResultSetGroupDefinition) {
            ResultSetGroupDefinition newRsDef = (ResultSetGroupDefinition) object;
            String currentProfileName = ResultSetViewUtil.getProfileNameFromMessage(rsDefinition.getStatusMessage());
            String newProfileName = ResultSetViewUtil.getProfileNameFromMessage(newRsDef.getStatusMessage());
            // A statement count mismatch or a different profile falls through to false without
            // touching the current state.
            if (sqls.length == newRsDef.getSqls().length && currentProfileName.equals(newProfileName)) {
                int i = 0;
                String[] newSqls = newRsDef.getSqls();

                // loop through length of old sqls, compare to new
                for (String currentSql : rsDefinition.getSqls()) {
                    // Fails when the new definition has fewer result sets than the current
                    // position. For example, two equal statements but only one new result set give
                    // false at i = 1, since 1 > 0.
                    if (i > newRsDef.getResultsetList().size() - 1) {
                        return false;
                    }
                    if (!currentSql.equals(newSqls[i])) {
                        return false;
                    }
                    i++;
                }

                // if we make it here, we have the same sql statements, same profile
                // so we want to replace our old rsDefinition with the new one
                this.rsDefinition = newRsDef;
                this.resultsets = newRsDef.getResultsetList();
                this.filteredResultsets = null;
                // The old items are kept until the rebuild has created the new ones, then told to
                // free their per-cell resources and result sets. Setting tabItems to null makes
                // createHolder treat the build as a first build.
                ArrayList<ViewTabItem> oldItems = this.tabItems;
                this.tabItems = null;
                refreshHolder();
                if (oldItems != null) {
                    for (ViewTabItem oldItem : oldItems) {
                        oldItem.doAction("resultview.Dispose", false);
                    }
                }
                return true;
            }
        }
        return false;

    }

    /**
     * Precondition: the object must be a ResultSetGroupDefinition with at least one result set.
     * Otherwise only an error is logged and theControl is returned as it stands, null on a first
     * call.
     */
    public Control createElement(Composite theParent, Object theObject) {

        parent = theParent;
        setObject(theObject);

        if (resultsets != null && resultsets.size() > 0) {
            holder = new Composite(theParent, SWT.NULL);
            holder.setLayout(new GridLayout());
            createHolder();
            
            theControl = holder;

            // Rebuilds the item viewers in place when a preference relevant to results changes.
            // The check on the property is delegated to doResultRefresh, and the listener is tied
            // to the holder's lifetime.
            final IPreferenceStore store = TeradataPreferencesPlugin.getDefault().getPreferenceStore();
            final IPropertyChangeListener prefListener = new IPropertyChangeListener() {

                public void propertyChange(PropertyChangeEvent event) {
                    if (TeradataResultSetViewPreferences.doResultRefresh(event.getProperty())) {
                        // Follows the layout of the last build. In TABS mode each live tab's
                        // ViewTabItem rebuilds its own control inside the tab.
                        if (displayAs == ResultSetGroupDefinition.GroupDisplayType.TABS) {
                            if (viewTabFolder != null) {
                                for (CTabItem tabItem : viewTabFolder.getItems()) {
                                    if (!tabItem.isDisposed()) {
                                        Object data = tabItem.getData();
                                        if (data instanceof ViewTabItem) {
                                            ViewTabItem vTabItem = (ViewTabItem) data;
                                            vTabItem.resetObject(tabItem);
                                        }
                                    }
                                }
                            }
                        } else if (!sashForm.isDisposed()) {
                            // Only Group children are panes. resetObject replaces the item control
                            // inside the group, and the packs resize group and sash to the new
                            // content.
                            for (Control child : sashForm.getChildren()) {
                                if (!child.isDisposed() && child instanceof Group) {
                                    Group gridGroup = (Group) child;
                                    Object data = gridGroup.getData();
                                    if (data instanceof ViewTabItem) {
                                        ViewTabItem item = (ViewTabItem) data;
                                        item.resetObject(child);
                                        gridGroup.pack();
                                    }
                                }
                            }
                            sashForm.pack();
                        }

                    }
                }
            };
            store.addPropertyChangeListener(prefListener);
            // Without this removal the global preference store would keep calling into a disposed
            // view.
            holder.addDisposeListener(new DisposeListener() {

                public void widgetDisposed(DisposeEvent e) {
                    store.removePropertyChangeListener(prefListener);
                }
            });

        } else {
            logger.error(Messages.ResultSetGroupViewPart_DTS0901);
        }
            
        return theControl;
    }

    /**
     * Builds the widgets for displayAs from getResultSetObjects. On a first build it creates items
     * with headers and stores them in tabItems. Later builds reuse the item at the result set's
     * position in the full list, so models and frozen columns survive layout switches.
     */
    private void createHolder() {
        boolean firstTime = (tabItems == null);
        if (firstTime) {
            tabItems = new ArrayList<ViewTabItem>();
        }

        if (displayAs == ResultSetGroupDefinition.GroupDisplayType.TABS) {

            viewTabFolder = new CTabFolder(holder, SWT.NULL);

            GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);

            viewTabFolder.setLayoutData(gridData);

            // Change the tab layout
            viewTabFolder.setSimple(false);

            // The adapter leaves the close event's doit set, so CTabFolder disposes the tab. Its
            // dispose listener then does the close bookkeeping.
            viewTabFolder.addCTabFolder2Listener(
                            new CTabFolder2Adapter() {
                                public void close(CTabFolderEvent e) {
                                }
                            });

            // Switching tabs moves the active handler set to the selected tab's item. The key is
            // the same hashCode that createHandlers was given.
            viewTabFolder.addSelectionListener(new SelectionListener() {

                public void widgetSelected(SelectionEvent e) {
                    deactivateHandlers();
                    activateHandlerSet(((ViewTabItem) viewTabFolder.getSelection().getData()).hashCode());
                }

                public void widgetDefaultSelected(SelectionEvent e) {
                }
            });

            int i = 0;
            for (IResultSetObject resultset : getResultSetObjects()) {
                ViewTabItem resultItem;
                if (firstTime) {
                    String header;
                    // Result sets must be TeradataResultSetObjectWrapper instances, or this cast
                    // throws. The header is the result or parameter prefix plus the 1-based
                    // position in the full list, so the item at index 1 gets suffix "2".
                    if (((TeradataResultSetObjectWrapper) resultset).getResultsType() == ITeradataResultsProvider.ResultsType.ResultSet) {
                        header = RESULT_SET_HEADER;
                    } else {
                        header = PARAMETER_HEADER;
                    }
                    header += resultsets.indexOf(resultset) + 1;

                    resultItem = getResultSetItem(this, resultset, header, viewTabFolder, rsDefinition);
                    tabItems.add(resultItem);
                } else {
                    // Valid because first builds walk the unfiltered list, which makes tabItems
                    // index-aligned with resultsets.
                    int resultIndex = resultsets.indexOf(resultset);
                    resultItem = tabItems.get(resultIndex);
                }

                // The control is created with the folder as parent before the tab item, as
                // CTabItem.setControl requires.
                Control itemControl = resultItem.getControl(viewTabFolder);
                CTabItem tabItem = new CTabItem(viewTabFolder, SWT.CLOSE);
                tabItem.setText(resultItem.getText());
                tabItem.setToolTipText(resultItem.getTooltip());
                tabItem.setImage(resultItem.getIcon());
                tabItem.setControl(itemControl);
                tabItem.setData(resultItem);
                tabItem.addDisposeListener(new DisposeListener() {

                    public void widgetDisposed(DisposeEvent e) {
                        handleCloseTabItem(e);
                    }
                });
                // Runs after getControl, so in GRID mode actionItems is the action list that this
                // item's createMenuItems just built.
                this.actionHandlerController.createHandlers(resultItem.hashCode(), actionItems);

                // the first item becomes the active one
                if (i == 0) {
                    this.setActiveResultItem(resultItem);
                }
                i++;
            }

            viewTabFolder.setSelection(0);

            // This is needed so we can trigger the enabled and disabled 
            // state of the actions
            setActionState("com.pribedex.datatools.dtp.sqltools.resultview.exportAction", ACTION_ENABLED);
            setActionState("com.pribedex.datatools.dtp.sqltools.resultview.saveFileAction", ACTION_ENABLED);
            setActionState("com.pribedex.datatools.dtp.sqltools.resultview.printAction", ACTION_ENABLED);
            
         } else {

            // Nesting is scroll, then sash, then one group per result set. Each group holds the
            // close label as child 0 and the item control as child 1.
            GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
            scroll = new ScrolledComposite(holder, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
            scroll.setLayoutData(gridData);

            GridData gridData1 = new GridData();
            gridData1.grabExcessHorizontalSpace = true;
            gridData1.horizontalAlignment = GridData.FILL;
            gridData1.verticalAlignment = GridData.FILL;
            gridData1.grabExcessVerticalSpace = true;

            sashForm = new SashForm(scroll, SWT.NONE);
            sashForm.setOrientation(SWT.HORIZONTAL);
            sashForm.setLayoutData(gridData1);

            // Disposing the scroll, as refreshHolder does through holder, also disposes and
            // forgets everything registered in widgetsToDispose.
            scroll.addDisposeListener(new DisposeListener() {

                public void widgetDisposed(DisposeEvent e) {
                    disposePreviousTableWidgets();
                }

            });

            // Tracks the tallest packed group, which becomes the scroll's minimum height. For
            // example, groups of 200 and 320 pixels give 320.
            int minHeight = 0;
            int i = 0;
            List<IResultSetObject> rsList = getResultSetObjects();

            for (IResultSetObject resultset : rsList) {
                GridLayout gridLayout = new GridLayout();
                gridLayout.numColumns = 1;
                gridLayout.marginWidth = 0;
                gridLayout.marginHeight = 0;

                GridData gridDataL = new GridData(SWT.FILL, SWT.FILL, true, true);
                Group gridGroup = new Group(sashForm, SWT.H_SCROLL | SWT.V_SCROLL);
                gridGroup.setLayoutData(gridDataL);
                gridGroup.setLayout(gridLayout);
                widgetsToDispose.add(gridGroup);

                ViewTabItem resultItem;
                if (firstTime) {
                    String header;
                    if (((TeradataResultSetObjectWrapper) resultset).getResultsType() == ITeradataResultsProvider.ResultsType.ResultSet) {
                        header = RESULT_SET_HEADER;
                    } else {
                        header = PARAMETER_HEADER;
                    }
                    header += resultsets.indexOf(resultset) + 1;
                    resultItem = getResultSetItem(this, resultset, header, gridGroup, rsDefinition);
                    tabItems.add(resultItem);
                } else {
                    int resultIndex = resultsets.indexOf(resultset);
                    resultItem = tabItems.get(resultIndex);
                }

                gridGroup.setText(resultItem.getText());
                gridGroup.setToolTipText(resultItem.getTooltip());
                gridGroup.setData(resultItem);
                // The label must be created before getControl so that it is child 0. resetObject
                // relies on the item control being child 1.
                createCloseButton(gridGroup, resultItem);
                Control itemControl = resultItem.getControl(gridGroup);
                gridItems.add(itemControl);
                gridGroup.pack();
                if (gridGroup.getBounds().height > minHeight) {
                    minHeight = gridGroup.getBounds().height;
                }
                this.actionHandlerController.createHandlers(resultItem.hashCode(), actionItems);

                // the first item becomes the active one
                if (i == 0) {
                    this.setActiveResultItem(resultItem);
                }
                i++;
            }
            // SashForm.setWeights needs exactly one weight per sash child. The guard skips it when
            // every result set has been closed.
            if (rsList.size() > 0) {
                int[] weightsMain = new int[rsList.size()];
                for (int w = 0; w < weightsMain.length; w++) {
                    weightsMain[w] = CELL_WEIGHT;
                }
                sashForm.setWeights(weightsMain);
            }

            sashForm.pack();
            widgetsToDispose.add(sashForm);

            scroll.setContent(sashForm);
            // The scroll keeps at least the sash's preferred size, the tallest group's height and
            // the per-pane width. Beyond that it stretches content to fill the viewport.
            scroll.setMinSize(sashForm.computeSize(SWT.DEFAULT, SWT.DEFAULT));
            scroll.setMinHeight(minHeight);
            scroll.setMinWidth(MIN_GRAPH_WIDTH * rsList.size());
            scroll.setExpandVertical(true);
            scroll.setExpandHorizontal(true);
            scroll.pack();
            scroll.redraw();
            widgetsToDispose.add(scroll);
            
            // This is needed so we can trigger the enabled and disabled 
            // state of the actions
            setActionState("com.pribedex.datatools.dtp.sqltools.resultview.exportAction", ACTION_DISABLED);
            setActionState("com.pribedex.datatools.dtp.sqltools.resultview.saveFileAction", ACTION_DISABLED);
            setActionState("com.pribedex.datatools.dtp.sqltools.resultview.printAction", ACTION_DISABLED);

         }
     }

    /**
     * Adds a clickable image label to a pane. Its data is the pane's item, which handleCloseGrid
     * uses as the handler key and to find the result set. Both images are created per label and
     * disposed with it. Hover swaps in the pressed image, and leaving restores it.
     */
    private void createCloseButton(Composite comp, ViewTabItem resultItem) {
        final Label close = new Label(comp, SWT.NONE);

        close.setData(resultItem);

        final Image closeImage = ImageDescriptor.createFromURL(ResultSetViewUtil.getImageURL("close.gif")).createImage();
        final Image closePressImage = ImageDescriptor.createFromURL(ResultSetViewUtil.getImageURL("closePress.gif")).createImage();
        close.addDisposeListener(new DisposeListener() {

            public void widgetDisposed(DisposeEvent e) {
                closeImage.dispose();
                closePressImage.dispose();
            }
        });
        close.setImage(closeImage);

        close.setToolTipText(Messages.ResultSetGroupViewPart_3);

        GridData gridDataB = new GridData(SWT.RIGHT, SWT.TOP, true, false);

        close.setLayoutData(gridDataB);

        close.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseDown(MouseEvent event) {
                handleCloseGrid(event);
            }

        });
        close.addMouseTrackListener(new MouseTrackAdapter() {
            @Override
            public void mouseHover(MouseEvent event) {
                Label closeLabel = (Label) event.widget;
                closeLabel.setImage(closePressImage);

            }

            @Override
            public void mouseExit(MouseEvent event) {
                Label closeLabel = (Label) event.widget;
                closeLabel.setImage(closeImage);
            }

        });
    }

    /**
     * Closes a SASH pane. The order is: drop the item's handlers, filter its result set out, pick
     * the first still-shown item as active, dispose the group, then reset equal weights on the
     * remaining panes. Positions are looked up in tabItems, which is never shortened, so they stay
     * aligned with resultsets.
     */
    @SuppressWarnings("unchecked")
	private void handleCloseGrid(MouseEvent event) {
        Label closeLabel = (Label) event.widget;

        actionHandlerController.removeActionHandlerManager(closeLabel.getData().hashCode());
        
        // Works on a copy so tabItems keeps its alignment with resultsets while candidates are
        // removed.
        ArrayList<ViewTabItem> templist = (ArrayList<ViewTabItem>)tabItems.clone();
        
        Composite parentGroup = closeLabel.getParent();
        // The group's result set is filtered out before the group is disposed below.
        int index = tabItems.indexOf(closeLabel.getData());
        if (index >= 0) {
            createFilteredList(resultsets.get(index));
        }

        // make the first remaining item the active one
        templist.remove(closeLabel.getData());
        // Removes items whose result sets were closed earlier. For example, with A closed before
        // and B closing now, [A, B, C] loses B and then A, leaving C as the new active item.
        for (int t = 0; t < tabItems.size(); t++) {
            if (!getResultSetObjects().contains(resultsets.get(t))) {
                templist.remove(tabItems.get(t));
            }
        }
        if (!templist.isEmpty()) {
            setActiveResultItem(templist.get(0));
        }
        // Disposing the group before setWeights makes the sash's child count match the shortened
        // list.
        parentGroup.dispose();

        List<IResultSetObject> list = getResultSetObjects();
        if (list.size() > 0) {
            int[] weightsMain = new int[list.size()];
            for (int w = 0; w < weightsMain.length; w++) {
                weightsMain[w] = CELL_WEIGHT;
            }
            sashForm.setWeights(weightsMain);
            sashForm.pack();
        }
    }

    /**
     * Runs on every tab disposal, whether it comes from the close button or from the folder being
     * torn down. Rebuild disposals are skipped by the flag. A real close drops the item's handler
     * set and filters its result set out.
     */
    private void handleCloseTabItem(DisposeEvent event) {
        if (doingSwitchDispose) {
            return;
        }

        CTabItem tabItem = (CTabItem) event.widget;
        actionHandlerController.removeActionHandlerManager(tabItem.getData().hashCode());
        int index = tabItems.indexOf(tabItem.getData());
        if (index >= 0) {
            createFilteredList(resultsets.get(index));
        }
    }

    /**
     * Copies the full list on the first close, then removes one matching entry. Removing an entry
     * that is already gone leaves the list unchanged.
     */
    private void createFilteredList(IResultSetObject removeRS) {
        if (filteredResultsets == null) {
            filteredResultsets = new ArrayList<IResultSetObject>(resultsets);
        }
        filteredResultsets.remove(removeRS);
    }

    /**
     * The filtered list once anything has been closed, the full list otherwise. Builds and
     * single-result actions index into this.
     */
    private List<IResultSetObject> getResultSetObjects() {
        if (filteredResultsets != null) {
            return filteredResultsets;
        }
        return resultsets;
    }

    /**
     * Converts a header such as the result prefix plus "3" into the 0-based index 2. A label
     * without the prefix gives -1 - 1 = -2, and a non-numeric suffix makes Integer.valueOf throw
     * NumberFormatException.
     */
    private static int getResultSetIndex(String label) {
        int index = -1;
        int labelIndx = label.indexOf(RESULT_SET_HEADER);
        if (labelIndx >= 0) {
            index = Integer.valueOf(label.substring(labelIndx + RESULT_SET_HEADER.length()));
        }
        return index - 1;
    }

    /**
     * The tooltip uses the one-argument message when every row was fetched. Otherwise it uses the
     * two-argument message with the total and the fetched count, so a total of 5000 with 1000 rows
     * shown formats {5000, 1000}.
     */
    public ViewTabItem getResultSetItem(IActionStateListener actionStateListener, IResultSetObject resultset, String header, Composite parent, final ResultSetGroupDefinition rsDefinition) {
        // Create TabItem for each result set
        String[] columnNames = resultset.getColumnNames();
        int rowCount = resultset.getRowCount();
        int totalRowCount = resultset.getTotalRowCount();

        String tooltip1 = Messages.ResultSetGroupViewPart_4;
        String tooltip2 = Messages.ResultSetGroupViewPart_5;
        String tooltip;
        if (totalRowCount == rowCount) {
            Object[] args = { rowCount };
            tooltip = MessageFormat.format(tooltip1, args);
        } else {
            Object[] args = { totalRowCount, rowCount };
            tooltip = MessageFormat.format(tooltip2, args);
        }

        return new ViewTabItemImpl(header, tooltip, "com.pribedex.datatools.dtp.sqltools.resultview", "icons/resultset.gif", actionStateListener, resultset, columnNames);
    }

    /**
     * Non-static so it can read the outer rsDefinition, share actionHandlerController and build
     * menus through createMenuItems. It owns one result set's model across control rebuilds and
     * tells the outer part about action state through actionStateListener.
     */
    public class ViewTabItemImpl extends ViewTabItem {
    	/**
    	 * Frozen column saved by resetObject. A value of -1 means none, and it is applied only
    	 * when getControl creates the model.
    	 */
    	private int freezeColumn = -1;
        /**
         * Created on the first getControl and reused afterwards, so rebuilt viewers keep the
         * model's state.
         */
        private ResultSetModel rsModel = null;
        /**
         * Current viewer, either text or grid. resetObject detaches it from the model before
         * replacing it.
         */
        private IModelChangeListener2 table;
        private ITeradataViewElement.ActiveState activeState;
        private Composite parent;
        private List<Action> actionList;
        private IResultSetObject resultset;

        private IActionStateListener actionStateListener;
        private String[] columnNames;
        
        public ViewTabItemImpl(String tabText, String tooltip, String pluginName, String iconLocation, IActionStateListener actionStateListener, IResultSetObject resultset, String[] columnNames) {
            super(tabText, tooltip, pluginName, iconLocation);
            this.resultset = resultset;
            this.actionStateListener = actionStateListener;
            this.columnNames = columnNames;
        }

        public void setActiveState(ITeradataViewElement.ActiveState activeState) {
            this.activeState = activeState;
        }


        /**
         * Builds a new viewer on every call, choosing text or grid from the definition's current
         * format. Only the grid path creates the menu actions and focus listeners, so a text-mode
         * item registers no action list of its own.
         */
        @Override
        public Control getControl(Composite theParent) {
            parent = theParent;

            if (rsModel == null) {
                rsModel = new ResultSetModel(parent, resultset, columnNames);
                rsModel.addModelChangeListener(new IModelChangeListener() {

                    public void modelChanged(ModelChangeEvent event) {
                        setActions();
                    }
                    
                });
            	if (this.freezeColumn > -1) {
            		rsModel.setFreezeColumn(freezeColumn);
            	}
            }
            final TeradataResultSetViewPreferences preferences = new TeradataResultSetViewPreferences();
            
            if (rsDefinition.getDisplayFormat() == DisplayTextGridType.TEXT) {
            	table = new ResultSetTextViewer(parent, rsModel, resultset, preferences);
            	return ((ResultSetTextViewer) table).getControl();
            }
            else {
            	rsModel.getFreezeColumn();
            	table = new ResultViewTable(parent, rsModel, preferences);
	            ResultSetViewTableHelper helper = new ResultSetViewTableHelper(parent, (Grid) ((ResultViewTable) table).getGridControl(), preferences, rsModel, table);
	            // Also reassigns the outer actionItems, which createHolder hands to createHandlers
	            // for this item right after this call returns.
	            actionList = createMenuItems(helper, rsDefinition, parent, rsModel, preferences.getShowRowNumbers(), (Grid) ((ResultViewTable) table).getGridControl(), parent);
	
	            // attach focus listeners, so we know which actionHandler's context
	            // to activate. The key is this item's hash code
	            ((ResultViewTable) table).getGridControl().addFocusListener(new FocusListener() {
	                public void focusLost(FocusEvent e) {
	                    actionHandlerController.deactivate(getKey());
	                }
	
	                public void focusGained(FocusEvent e) {
	                    int key = getKey();
	                    actionHandlerController.activate(key);
	                }
	            });
	            helper.addMenuItems(actionList);
            }
            return ((ResultViewTable) table).getControl();
        }
        
        /**
         * Same value as the hashCode used to register this item's handlers in createHolder.
         */
        private int getKey() {
            return this.hashCode();
        }

        /**
         * Rebuilds the viewer after a preference change while keeping the model and its frozen
         * column. For a tab, the new control is set on the tab. For a group, child 1 is the old
         * item control, since the close label is child 0, and the new control is added to the
         * group by getControl.
         */
        @Override
        public void resetObject(Object theObject) {
            logger.debug("ResultSetGroupViewPart: view item reset object");
            
            freezeColumn = rsModel.getFreezeColumn();
            
            if (theObject instanceof CTabItem) {
            	CTabItem tabitem = (CTabItem)theObject;
                Control tabControl = tabitem.getControl();
                rsModel.removeModelChangeListener(table);
                tabControl.dispose();
                tabControl = getControl(parent);
                tabitem.setControl(tabControl);
            } else if (theObject instanceof Group) {
            	Group gridGroup = (Group)theObject;
                Control gridControl = gridGroup.getChildren()[1];
                rsModel.removeModelChangeListener(table);
                gridControl.dispose();
                gridControl = getControl(gridGroup);
            }
        }

        /**
         * Reports these actions as enabled to the outer part whenever the model changes. The "All"
         * variants are not part of this set.
         */
        private void setActions() {
            actionStateListener.actionStateChanged(this, "com.pribedex.datatools.dtp.sqltools.resultview.preferencesAction", ACTION_ENABLED);
            actionStateListener.actionStateChanged(this, "com.pribedex.datatools.dtp.sqltools.resultview.exportAction", ACTION_ENABLED);
            actionStateListener.actionStateChanged(this, "com.pribedex.datatools.dtp.sqltools.resultview.SashOrTabAction", ACTION_ENABLED);
            actionStateListener.actionStateChanged(this, "com.pribedex.datatools.dtp.sqltools.resultview.saveFileAction", ACTION_ENABLED);
            actionStateListener.actionStateChanged(this, "com.pribedex.datatools.dtp.sqltools.resultview.TextModeAction", ACTION_ENABLED);
            actionStateListener.actionStateChanged(this, "com.pribedex.datatools.dtp.sqltools.resultview.showSQLQueryAction", ACTION_ENABLED);
            actionStateListener.actionStateChanged(this, "com.pribedex.datatools.dtp.sqltools.resultview.RefreshListAction", ACTION_ENABLED);
            actionStateListener.actionStateChanged(this, "com.pribedex.datatools.dtp.sqltools.resultview.printAction", ACTION_ENABLED);
        }

        /**
         * Mirror of setActions that reports the same action IDs as disabled.
         */
        private void disableActions() {
            actionStateListener.actionStateChanged(this, "com.pribedex.datatools.dtp.sqltools.resultview.preferencesAction", ACTION_DISABLED);
            actionStateListener.actionStateChanged(this, "com.pribedex.datatools.dtp.sqltools.resultview.exportAction", ACTION_DISABLED);
            actionStateListener.actionStateChanged(this, "com.pribedex.datatools.dtp.sqltools.resultview.SashOrTabAction", ACTION_DISABLED);
            actionStateListener.actionStateChanged(this, "com.pribedex.datatools.dtp.sqltools.resultview.saveFileAction", ACTION_DISABLED);
            actionStateListener.actionStateChanged(this, "com.pribedex.datatools.dtp.sqltools.resultview.TextModeAction", ACTION_DISABLED);
            actionStateListener.actionStateChanged(this, "com.pribedex.datatools.dtp.sqltools.resultview.showSQLQueryAction", ACTION_DISABLED);
            actionStateListener.actionStateChanged(this, "com.pribedex.datatools.dtp.sqltools.resultview.RefreshListAction", ACTION_DISABLED);
            actionStateListener.actionStateChanged(this, "com.pribedex.datatools.dtp.sqltools.resultview.printAction", ACTION_DISABLED);
        }

        @Override
        public void doAction(String actionID, boolean checked) {
            if (actionID.equals("com.pribedex.datatools.dtp.sqltools.resultview.preferencesAction")) {

                String[] preferencePage = { "com.pribedex.datatools.dtp.sqltools.resultview.preferences.TeradataResultSetPreferencesPage" };
                // A null shell lets PreferencesUtil choose the parent, and the displayed-ID array
                // restricts the dialog to this single page.
                PreferencesUtil.createPreferenceDialogOn(null, preferencePage[0], preferencePage, null).open();

            } else if (actionID.equals("resultview.Dispose")) {

            	// Fonts and colors are held per cell, so each displayed column is walked over
            	// every model row and each non-null resource disposed before the wrapped result
            	// set itself, except the negatives-in-red system colors, which the display shares.
            	if (table != null) {
	                List<ResultSetColumn> columns = table.getDisplayColumns();
	                Color red = Display.getDefault().getSystemColor(SWT.COLOR_RED);
	                Color black = Display.getDefault().getSystemColor(SWT.COLOR_BLACK);
	                if (columns != null) {
	                    for (ResultSetColumn column : columns) {
	                        // The row range comes from the model, so every row index the model
	                        // reports is visited for each displayed column.
	                        for (int i=0;i<rsModel.getRowCount();i++) {
	                        	Font font = column.getFontData(i);
		                        if (font != null) {
		                            font.dispose();
		                        }
		                        Color color = column.getBackgroundColor(i);
		                        if (color != null) {
		                            color.dispose();
		                        }
		                        color = column.getForegroundColor(i);
		                        if (color != null && color != red && color != black) {
		                            color.dispose();
		                        }
	                        }
	
	                    }
	                }
            	}

                ((TeradataResultSetObjectWrapper) this.resultset).dispose();

            }
        }

    }

    /**
     * Builds the grid context menu in display order, with null entries marking separators between
     * groups. It stores the list in the outer actionItems, so the latest call decides what
     * createHolder registers next. The freeze entry's check mark follows the model through a
     * change listener.
     */
    private List<Action> createMenuItems(IResultSetTableHelper helper, ResultSetGroupDefinition definition, Composite holder, ResultSetModel rsModel, boolean showRowFlag, Grid table, Composite parent) {

        actionItems = new ArrayList<Action>();

        Action hidecolAction = new HideColumnAction(showRowFlag, rsModel, table, helper);
        Action showAllcolAction = new ShowAllColumnAction(showRowFlag, rsModel, table, helper);
        actionItems.add(hidecolAction);
        actionItems.add(showAllcolAction);
        // separator marker
        actionItems.add(null);

        Action findAction = new FindAction(showRowFlag, rsModel, table, helper);
        Action findNextAction = new FindNextAction(showRowFlag, rsModel, table, helper);
        actionItems.add(findAction);
        actionItems.add(findNextAction);

        // separator marker
        actionItems.add(null);

        Action aggregateAction = new AggregatesAction(parent, helper, showRowFlag, rsModel);
        actionItems.add(aggregateAction);

        // separator marker
        actionItems.add(null);

        final Action freezeColAction = new FreezeColumnGroupAction(showRowFlag, rsModel, definition, holder);
        // Checked when the model reports a frozen column, that is, when the index is 0 or more.
        freezeColAction.setChecked(rsModel.getFreezeColumn() >= 0);
        actionItems.add(freezeColAction);
        rsModel.addRSModelChangeListener(new IRSModelChangeListener() {

            @Override
            public void modelChanged(RSModelChangeEvent event) {
                freezeColAction.setChecked(rsModel.getFreezeColumn() >= 0);

            }

        });

        Action filterAction = new FilterColumnAction(showRowFlag, rsModel, table, helper);
        actionItems.add(filterAction);

        Action formatAction = new FormatCellsAction(showRowFlag, rsModel, table, helper);
        actionItems.add(formatAction);

        Action copyrowAction = new CopyCellsAction(parent, helper, rsModel, showRowFlag);
        actionItems.add(copyrowAction);

        return actionItems;

    }

    /**
     * Shows the busy cursor on the workbench window's display while the runnable runs
     * synchronously. When there is no workbench, a new Shell supplies the display.
     */
    protected static void doActionWithHourglass(final Runnable runnable) {
        Shell shell = null;
        IWorkbench wb = PlatformUI.getWorkbench();
        if (wb != null) {
            shell = wb.getActiveWorkbenchWindow().getShell();
        } else {
            shell = new Shell();
        }
        BusyIndicator.showWhile(shell.getDisplay(), runnable);
    }

    /**
     * The name and the tooltip return the same message.
     */
    public String getName() {
        return Messages.ResultSetGroupViewPart_7;
    }

    public String getTooltip() {
        return Messages.ResultSetGroupViewPart_7;
    }

    /**
     * ACTIVATED puts the group's status message, with an icon, into the status line of the view
     * found by getTeradataViewReference. DEACTIVATED clears the status line of the currently
     * active part. REMOVED tells every cached item to dispose its resources and frees the status
     * image.
     */
    public void setActiveState(ITeradataViewElement.ActiveState activeState) {
        this.activeState = activeState;
        if (activeState == ITeradataViewElement.ActiveState.ACTIVATED) {
            IViewReference tdViewRef = getTeradataViewReference();
            if (tdViewRef != null) {
                IWorkbenchPart tdViewPart = tdViewRef.getPart(false);
                if (tdViewPart != null) {
                    IWorkbenchPartSite site = tdViewPart.getSite();
                    if (site instanceof IViewSite) {
                        IViewSite vSite = (IViewSite) site;
                        IActionBars bars = vSite.getActionBars();
                        if (bars == null) {
                            return;
                        }
                        IStatusLineManager statusLineManager = bars.getStatusLineManager();
                        if (statusLineManager != null) {
                            if (statusImage == null) {
                                // Created once and reused on later activations until REMOVED
                                // disposes it.
                                statusImage = ImageDescriptor.createFromURL(ResultSetViewUtil.getImageURL("resultsets.gif")).createImage();
                            }
                            statusLineManager.setMessage(statusImage, rsDefinition.getStatusMessage());
                        }
                    }
                }
            }
        } else if (activeState == ITeradataViewElement.ActiveState.DEACTIVATED) {
            IWorkbenchPartSite site = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart().getSite();
            if (site instanceof IViewSite) {
                IViewSite vSite = (IViewSite) site;
                IActionBars bars = vSite.getActionBars();
                if (bars == null) {
                    return;
                }
                IStatusLineManager statusLineManager = bars.getStatusLineManager();
                if (statusLineManager != null) {
                    statusLineManager.setMessage(null);
                }
            }
        }
        else if (activeState == ITeradataViewElement.ActiveState.REMOVED) {
        	if (tabItems != null) {
        		for (ViewTabItem tabItem : tabItems) {
        			tabItem.doAction("resultview.Dispose", false);
        		}
        	}
        	if (statusImage != null) {
        		statusImage.dispose();
        		statusImage = null;
        	}
        }
    }

    /**
     * Returns the first view on the active page with the fixed view ID. It returns null when the
     * workbench is not running or there is no active window or page.
     */
    private IViewReference getTeradataViewReference() {
        IViewReference tdViewRef = null;
        if (PlatformUI.isWorkbenchRunning()) {
            final IWorkbench workbench = PlatformUI.getWorkbench();
            final IWorkbenchWindow window = workbench.getActiveWorkbenchWindow();
            if (window != null) {
                IWorkbenchPage page = window.getActivePage();
                if (page != null) {
                    IViewReference[] views = page.getViewReferences();
                    for (int i = 0; i < views.length; i++) {
                        IViewReference viewRef = views[i];
                        if (viewRef.getId().equals("com.pribedex.datatools.dtp.teradataview.views.TeradataView")) {
                            tdViewRef = viewRef;
                            break;
                        }
                    }
                }
            }
        }
        return tdViewRef;
    }

    /**
     * Catalog refreshes leave this view unchanged.
     */
    public void objectRefreshed(ICatalogObject catalogObject) {
    }

    /**
     * Items report their action states here, and the part stores them under the same IDs that the
     * constructor and createHolder set.
     */
    @Override
    public void actionStateChanged(Object source, String actionID, int actionState) {
        this.setActionState(actionID, actionState);
    }

    /**
     * Disposes the widgets registered by the last SASH build and empties the list, so the next
     * build starts with an empty list.
     */
    private void disposePreviousTableWidgets() {
        //clean up resources
        for (Widget widget : widgetsToDispose) {
            widget.dispose();
        }
        widgetsToDispose.clear();

    }

    /**
     * The tab's position in the folder is used as the index into both resultsets and tabItems. The
     * folder is disposed and the element marked removed when resultsets is empty.
     */
    protected void handleTabItemClose(CTabFolderEvent e) {
        CTabItem item = (CTabItem) e.item;
        this.deactivateHandlerSet(item.getData().hashCode());
        item.getControl().dispose();
        int index = viewTabFolder.indexOf(item);
        resultsets.get(index).dispose();
        tabItems.remove(index);
        if (resultsets.size() == 0) {
            viewTabFolder.dispose();
            this.setActiveState(ITeradataViewElement.ActiveState.REMOVED);
        }
        e.doit = true;
    }

    /**
     * Also set from createHolder and handleCloseGrid, so the fallthrough in doAction targets the
     * item chosen by the latest build or close.
     */
    private void setActiveResultItem(ViewTabItem activeResultItem) {
        this.activeResultItem = activeResultItem;
    }
    
    /**
     * Activates the handler set of the folder's selected tab, skipping a disposed tab or one
     * without item data.
     */
    public void activateHandlers() {
        if (viewTabFolder.getSelection() != null) {
            CTabItem item = viewTabFolder.getSelection();
            if (!item.isDisposed() && item.getData() != null) {
                this.activateHandlerSet(((ViewTabItem) viewTabFolder.getSelection().getData()).hashCode());
            }

        }
    }

    /**
     * The key is an item's hashCode, as registered by createHolder.
     */
    private void activateHandlerSet(  int key) {
        actionHandlerController.activate(  key);
    }

    /**
     * Deactivates every registered set. refreshHolder calls this before clearing the controller,
     * and tab selection calls it before activating the new tab's set.
     */
    public void deactivateHandlers() {
        actionHandlerController.deactivateAllHandlers();
    }

    /**
     * Deactivates the set registered under one item's hashCode.
     */
    private void deactivateHandlerSet(  Integer key) {
        actionHandlerController.deactivate(  key);
    }
}
