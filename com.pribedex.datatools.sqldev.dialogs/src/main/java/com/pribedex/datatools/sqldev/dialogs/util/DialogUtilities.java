package com.pribedex.datatools.sqldev.dialogs.util;

import com.pribedex.datatools.sqldev.dialogs.TeradataDialogsPlugin;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.PlatformUI;

/**
 * Helpers the shared dialogs and their users have in common.
 */
public final class DialogUtilities {

	private static final Logger logger = LoggerFactory.getLogger(TeradataDialogsPlugin.PLUGIN_ID);

	private DialogUtilities() {
	}

	/**
	 * Gives the control the help context com.pribedex.datatools.sqldev.dialogs.&lt;suffix&gt;. A
	 * failure is logged; the dialog still opens.
	 */
	public static void assignHelpContext(Control control, String contextIdSuffix) {
		try {
			PlatformUI.getWorkbench().getHelpSystem().setHelp(control, TeradataDialogsPlugin.PLUGIN_ID + "." + contextIdSuffix); //$NON-NLS-1$
		} catch (RuntimeException e) {
			logger.error(Messages.DialogUtilities_DTS0703, new Object[] { contextIdSuffix }, e);
		}
	}
}
