package com.pribedex.datatools.xsltgenerator.internal.gui;

import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

/**
 * Utilities for use in GUIs.
 */
public final class GuiUtilities {
    /**
     * Logger.
     */
    static private Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.xsltgenerator");

    /**
     * Private constructor to prevent instance creation of static utility class.
     */
    private GuiUtilities() {
    }

    /**
     * Assigns a help context to the given GUI element.
     * @param widget The element that needs help.
     * @param contextIdSuffix The context ID, as detailed in the plugin.xml file
     * (after com.pribedex.datatools.xsltgenerator.).
     * @return True if the assignment could be done, false if not.
     */
    static public boolean assignHelpContext(Widget widget, String contextIdSuffix) {
        // Starts as true; only an unsupported widget type or an exception turns it to false.
        boolean didIt = true;
        try {
            // Get the IWorkbenchHelpSystem for the current workbench.
            IWorkbenchHelpSystem helpSystem = PlatformUI.getWorkbench().getHelpSystem();

            // Set the contexts for the current window and its controls.
            String contextId = "com.pribedex.datatools.xsltgenerator." + contextIdSuffix;

            // Control, Menu and MenuItem each need their own setHelp overload, so the cast picks
            // the matching one. Any other Widget subclass gets no help context and the method
            // returns false.
            if (widget instanceof Control) {
                helpSystem.setHelp((Control) widget, contextId);
            } else if (widget instanceof Menu) {
                helpSystem.setHelp((Menu) widget, contextId);
            } else if (widget instanceof MenuItem) {
                helpSystem.setHelp((MenuItem) widget, contextId);
            } else {
                didIt = false;
            }

        } catch (Exception e) {
            Object[] args = { contextIdSuffix };
            logger.error(Messages.GuiUtilities_DTS0151,
                            args, e);
            didIt = false;
        }

        return didIt;
    }


    /**
     * Runs the given method with the hourglass showing.
     * @param runnable The method to run.
     */
    static public void runWithHourglass(Runnable runnable) {
        Shell shell = null;

        // When no workbench is returned, a new Shell is created only to reach a Display for the
        // busy cursor.
        IWorkbench wb = PlatformUI.getWorkbench();
        if (wb != null) {
            shell = wb.getActiveWorkbenchWindow().getShell();
        } else {
            shell = new Shell();
        }
        // showWhile runs the runnable on the calling thread and returns only after it has
        // finished.
        BusyIndicator.showWhile(shell.getDisplay(), runnable);
    }
}
