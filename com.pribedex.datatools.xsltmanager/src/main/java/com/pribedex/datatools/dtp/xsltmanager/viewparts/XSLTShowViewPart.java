package com.pribedex.datatools.dtp.xsltmanager.viewparts;

import com.pribedex.datatools.dtp.teradataview.AbstractTeradataViewElement;
import com.pribedex.datatools.dtp.teradataview.IActionStateListener;
import com.pribedex.datatools.dtp.teradataview.ITeradataViewElement;
import com.pribedex.datatools.dtp.teradataview.util.IModelChangeListener;
import com.pribedex.datatools.dtp.teradataview.util.ModelChangeEvent;
import com.pribedex.datatools.dtp.teradataview.util.ViewTabItem;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import java.text.MessageFormat;

import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

/**
 * Individual instance of the XSLT view showing the text of a single XSLT.
 * XSLT shows are launched independent of a view part and maintained by this individual instance of the XSLTShowViewPart.
 */
public final class XSLTShowViewPart extends AbstractTeradataViewElement implements IActionStateListener {

    private XSLTShowDefinition xsltShowDefinition;
    private XSLTDefinition xsltDefinition;
    private Control theControl;
    private ViewTabItem xsltItem;
    private ITeradataViewElement.ActiveState activeState;
    private Composite parent;

	// shares the logger with the XSLT manager
	static Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.xsltmanager");
    
    /**
     * Default constructor
     */
    public XSLTShowViewPart() {
        super();

        // Zero is the value setActions passes when an XSLT is usable and disableActions never
        // passes, so the show tab starts with these four actions on. View and Register are never
        // set for this element.
        this.setActionState("com.pribedex.datatools.dtp.xsltmanager.viewparts.ExportXSLTAction", ACTION_ENABLED);
        this.setActionState("com.pribedex.datatools.dtp.xsltmanager.viewparts.EditXSLTAction", ACTION_ENABLED);
        this.setActionState("com.pribedex.datatools.dtp.xsltmanager.viewparts.ReplaceXSLTAction", ACTION_ENABLED);
        this.setActionState("com.pribedex.datatools.dtp.xsltmanager.viewparts.DropAction", ACTION_ENABLED);
    }

    /**
     * Stores the XSLT show definition to display.
     */
    private void setObject(Object object) {

        // make it a reference to the object
        if (object instanceof XSLTShowDefinition) {
            // Any other object type leaves both definition fields as they were, so later calls
            // that read them need an XSLTShowDefinition here.
            xsltShowDefinition = (XSLTShowDefinition) object;
            xsltDefinition = xsltShowDefinition.getXsltDefinition();

            // close the view part if the connection has been closed
            this.closeViewPartIfConnectionClosed(xsltDefinition.getDatabase().getConnection());
        }
    }
    
    /**
     * @see AbstractTeradataViewElement#isDisplayingObject(java.lang.Object)
     */
    public boolean isDisplayingObject(Object object) {
        boolean displaying = false;
        if (object instanceof XSLTShowDefinition) {
            XSLTShowDefinition newshowdef = (XSLTShowDefinition) object;
            // The database is compared by reference and the URI by value, so the same URI on
            // another database object counts as a different show. This reads xsltDefinition, so
            // createElement must have run first.
            if ((newshowdef.getXsltDefinition().getDatabase() == xsltDefinition.getDatabase() &&
                 newshowdef.getXsltUri().equals(xsltShowDefinition.getXsltUri()))) {
                    displaying = true;
            }
        }
        return displaying;
    }
    
    /**
     * @see AbstractTeradataViewElement#createElement(Composite, Object)
     */
    public Control createElement(Composite theParent, Object theObject) {
    	parent = theParent;

        // This must come before getXSLTShowItem, which reads xsltShowDefinition.
        this.setObject(theObject);

        // Passing this as the listener routes the item's action state changes back through
        // actionStateChanged into this element.
        xsltItem = getXSLTShowItem(this, xsltShowDefinition, parent);
        theControl = xsltItem.getControl(parent);
        return theControl;
    }

    /**
     * Method is available for other views to use to display XSLT data
     * Added Actions that are already a part of XSLTViewPart so that we can plug into this easily
     * 
     * @param actionStateListener - interface
     * @param xsltShowdef - contains definition details including the view text
     * @param parent - the parent composite
     * @return ViewTabItem - which can be used as if it is part of the XSLTViewPart
     */
    public static ViewTabItem getXSLTShowItem(final IActionStateListener actionStateListener, final XSLTShowDefinition xsltShowdef, final Composite parent) {
    	
        // All item state comes from the final parameters, so one item stays bound to one show
        // definition. Label and tooltip use the same message.
        return new ViewTabItem(Messages.XSLTShowViewPart_0,
                               Messages.XSLTShowViewPart_0,
                               "com.pribedex.datatools.xsltmanager", //$NON-NLS-1$
                               "icons/xsltView.gif") { //$NON-NLS-1$
            
            private XSLTShowModel showModel;
            private SimpleText showText;
            private ITeradataViewElement.ActiveState activeState;

            /**
             * @see ViewTabItem#getControl(Composite)
             */
            @Override
            public Control getControl(Composite theParent) {
                // A new model is built on each call, and only this call creates showModel and
                // showText. resetObject needs both, so it must not run before getControl.
                showModel =  new XSLTShowModel(theParent,
                                               xsltShowdef.getXsltDefinition().getDatabase(),
                                               xsltShowdef.getXsltUri());
            	
                showText = new SimpleText(parent, showModel);
                
                // Any model change turns all four actions back on.
                showModel.addModelChangeListener(new IModelChangeListener() {
    				public void modelChanged(ModelChangeEvent event) {
    					setActions();
    				}
                });
                
                // Keeps the definition's text equal to the text just loaded into the widget.
                xsltShowdef.setXslt(showModel.getTextValue());
                return showText.getControl();
            }

            /**
             * @see ViewTabItem#resetObject(Object)
             */
            @Override
            public void resetObject(Object theObject) {
            	XSLTShowViewPart.logger.debug("Enter resetObject for XSLT Show for - " //$NON-NLS-1$
            					+ xsltShowdef.getXsltUri());

                showModel.reset();
                
                // The DataChanged event refreshes the text widget and, through the listener, turns
                // the actions back on.
                showModel.fireModelChangeEvent(new ModelChangeEvent(showText, ModelChangeEvent.Event.DataChanged));
                
                xsltShowdef.setXslt(showModel.getTextValue());
                // Marking the definition OK stops setActiveState from reloading it again on the
                // next activation.
                xsltShowdef.getXsltDefinition().setState(XSLTDefinition.XSLTState.OK);
            }

            /**
             * Enables the actions of the XSLT show tab
             */
            final void setActions() {
                // All four actions are enabled with no check on the content, unlike the list tab,
                // which needs a selection.
                actionStateListener.actionStateChanged(this, "com.pribedex.datatools.dtp.xsltmanager.viewparts.DropAction", ACTION_ENABLED);
                actionStateListener.actionStateChanged(this, "com.pribedex.datatools.dtp.xsltmanager.viewparts.ExportXSLTAction", ACTION_ENABLED);
                actionStateListener.actionStateChanged(this, "com.pribedex.datatools.dtp.xsltmanager.viewparts.ReplaceXSLTAction", ACTION_ENABLED);
                actionStateListener.actionStateChanged(this, "com.pribedex.datatools.dtp.xsltmanager.viewparts.EditXSLTAction", ACTION_ENABLED);
            }

            /**
             * @see ViewTabItem#doAction(String, boolean)
             */
            @Override
            public void doAction(final String actionID, final boolean checked) {
                // only act when an XSLT URI is present
                String xsltURI = xsltShowdef == null ? null : xsltShowdef.getXsltUri();

                // A null or empty URI makes every action a no-op.
                if (xsltURI != null && xsltURI.length() > 0) {
                    XSLTDefinition xsltdef =
                        xsltShowdef.getXsltDefinition();

                    if ("com.pribedex.datatools.dtp.xsltmanager.viewparts.DropAction".equals(actionID)) {
                        XSLTViewPart.doDrop(parent.getShell(), xsltdef);
                    } else
                    if ("com.pribedex.datatools.dtp.xsltmanager.viewparts.ExportXSLTAction".equals(actionID)) {
                        XSLTViewPart.doExport(parent.getShell(), xsltdef);
                    } else
                    if ("com.pribedex.datatools.dtp.xsltmanager.viewparts.EditXSLTAction".equals(actionID)) {
                        XSLTViewPart.doEditXSLT(parent.getShell(), xsltdef);

                        // Only a change that left the definition DIRTY triggers a reload.
                        // resetObject ignores its argument.
                        if (xsltdef.getState() == XSLTDefinition.XSLTState.DIRTY) {
                            this.resetObject(this);
                        }

                    } else
                    if ("com.pribedex.datatools.dtp.xsltmanager.viewparts.ReplaceXSLTAction".equals(actionID)) {
                        XSLTViewPart.doReplace(parent.getShell(), xsltdef);

                        if (xsltdef.getState() == XSLTDefinition.XSLTState.DIRTY) {
                            this.resetObject(this);
                        }
                    }

                }

            }
        };
    }

    /**
     * @see AbstractTeradataViewElement#doAction(final String, final boolean)
     */
    @Override
    public void doAction(final String actionID, final boolean checked) {

        // BusyIndicator.showWhile runs the item action on the calling thread with a busy cursor,
        // so the drop check below runs after the action has finished.
        XSLTShowViewPart.doActionWithHourglass(new Runnable() {
            public void run() {
                xsltItem.doAction(actionID, checked);
            }
        });

        // The view closes after every Drop request. The definition's resulting state is not
        // checked here.
        if ("com.pribedex.datatools.dtp.xsltmanager.viewparts.DropAction".equals(actionID)) {
            // the dropped XSLT can no longer be shown
            closeViewPart(null, null);
        }
    }

    /**
     * @see AbstractTeradataViewElement#getName()
     */
    @Override
    public String getName() {
        return xsltShowDefinition.getXsltUri();
    }

    /**
     * @see AbstractTeradataViewElement#getTooltip()
     */
    @Override
    public String getTooltip() {
        // The database name and the URI are both format arguments, e.g.
        // database "Sales" and URI "a.xsl" give "(Sales) a.xsl".
        return MessageFormat.format(
                "({0}) {1}", //$NON-NLS-1$
                new Object[] {xsltDefinition.getDatabase().getName(), xsltShowDefinition.getXsltUri()}
            );

    }

    /**
     * @see AbstractTeradataViewElement#setActiveState(com.pribedex.datatools.dtp.teradataview.ITeradataViewElement.ActiveState)
     */
    @Override
    public void setActiveState(ITeradataViewElement.ActiveState state) {
    	// The first call only records the state. Only later activations check whether the XSLT was
    	// dropped or changed.
    	if (activeState != null)
    	{
    		if (state == ITeradataViewElement.ActiveState.ACTIVATED)
    		{
    			XSLTDefinition.XSLTState showDefinitionState = xsltShowDefinition.getXsltDefinition().getState();

    			if (showDefinitionState == XSLTDefinition.XSLTState.DROPPED)
    			{
    				closeViewPart(null, null);
    			}
				else if (showDefinitionState == XSLTDefinition.XSLTState.DIRTY)
				{
					xsltItem.resetObject(xsltShowDefinition);
				}
    		}
    	}

    	// Recorded on every call, including the first.
    	activeState = state;
    }

    /**
     * @see AbstractTeradataViewElement#objectRefreshed(ICatalogObject)
     */
    public void objectRefreshed(ICatalogObject catalogObject) {
    	// nothing to do on refresh
    }

    /**
     * @see IActionStateListener#actionStateChanged
     */
    public void actionStateChanged(Object source, String actionID, int actionState) {
        // Forwards the item's changes into this element's own action states.
        this.setActionState(actionID, actionState);
    }

    /**
     * Perform the action, but change the cursor to hour glass
     * This is called without a ProgressBar because the action will
     * return without much blocking.
     */
    protected static void doActionWithHourglass(java.lang.Runnable runnable) {
        Shell shell = null;
        IWorkbench wb = PlatformUI.getWorkbench();

        // Without a workbench, a new shell is created only to obtain a display for the busy
        // cursor.
        if (wb != null) {
            shell = wb.getActiveWorkbenchWindow().getShell();
        } else {
            shell = new Shell();
        }
        BusyIndicator.showWhile(shell.getDisplay(), runnable);
    }

}
