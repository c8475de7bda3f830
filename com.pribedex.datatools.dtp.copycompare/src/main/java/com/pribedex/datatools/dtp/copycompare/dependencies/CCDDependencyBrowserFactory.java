/*
 * Chooses the dependency browser the copy-compare code uses for a catalog object: the shared
 * TeradataInterdependencies instance when it exists and lists the object's schema, otherwise a new
 * CCDDependencyBrowser. getDependencyBrowser reads a stored preference deciding whether failures
 * are shown, probes the shared browser, opens DependencyBrowserWarningMessageDialog on failure and
 * saves the dialog's checkbox choice back to the preference. getShell looks for an active shell
 * only on the calling thread's Display.
 */
package com.pribedex.datatools.dtp.copycompare.dependencies;

import com.pribedex.datatools.dependencies.ITeradataInterdependencies;
import com.pribedex.datatools.dependencies.SQLObjectWrapper;
import com.pribedex.datatools.dependencies.TeradataInterdependencies;
import com.pribedex.datatools.dependencies.TeradataInterdependenciesException;
import com.pribedex.datatools.dtp.catalog.CatalogUtils;
import com.pribedex.datatools.dtp.copycompare.dialogs.CopyCompareObjectUtilities;
import com.pribedex.datatools.preferences.TeradataPreferencesPlugin;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import java.text.MessageFormat;
import java.util.List;

import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public final class CCDDependencyBrowserFactory {

	// Logger
	private Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.dtp.copycompare"); //$NON-NLS-1$

	/** Preference store */
	private IPreferenceStore preferenceStore = null;

	/**
	 * Get dependency browser for specified object.
	 * 
	 * @param referencedObject
	 * @return Teradata dependency browser if successful, fallback browser otherwise
	 */
	public ITeradataInterdependencies getDependencyBrowser(SQLObject referencedObject) {
		// The warning starts as shown; the first call registers true as the default, and later
		// calls read the stored value.
		boolean displayMessage = true;

		preferenceStore = TeradataPreferencesPlugin.getDefault().getPreferenceStore();
		if (!preferenceStore.contains("CCDDEPENDENCIES_BROWSER_DISPLAY_WARNING_MESSAGE")) { //$NON-NLS-1$
			preferenceStore.setDefault("CCDDEPENDENCIES_BROWSER_DISPLAY_WARNING_MESSAGE", displayMessage); //$NON-NLS-1$
		} else {
			displayMessage = preferenceStore.getBoolean("CCDDEPENDENCIES_BROWSER_DISPLAY_WARNING_MESSAGE"); //$NON-NLS-1$
		}

		ITeradataInterdependencies dependencyBrowser = null;

		String message = ""; //$NON-NLS-1$
		boolean error = false;
		try {
			dependencyBrowser = TeradataInterdependencies.getTeradataInterdependencies();
			// A missing browser is only logged; error stays false, so no dialog appears and the
			// fallback below is used.
			if (dependencyBrowser == null) {
				logger.error(Messages.CCDDependencyBrowserFactory_1);
			} else {
				boolean inlist = false;
				// Check to see if we have in fact connected
				Schema schema = CopyCompareObjectUtilities.getSchema(referencedObject);
				try {
					// The schema counts as reachable only if its name equals one listed as a
					// schema or a user of its database; for example schema SALES passes when
					// either list holds a wrapper named SALES.
					List<SQLObjectWrapper> schemaList = dependencyBrowser.getReferencedObjects(schema.getDatabase(), CatalogUtils.ObjectType.SCHEMA);
					List<SQLObjectWrapper> userList = dependencyBrowser.getReferencedObjects(schema.getDatabase(), CatalogUtils.ObjectType.USER);
					if (userList.size() > 0) {
						schemaList.addAll(userList);
					}
					for (SQLObjectWrapper wrapper : schemaList) {
						Schema listSchema = (Schema) wrapper.getSqlObject();
						if (listSchema != null) {
							if (listSchema.getName().equals(schema.getName())) {
								inlist = true;
								break;
							}
						}
					}
				} catch (TeradataInterdependenciesException ie2) {
					if (displayMessage) {
						logger.info(ie2.getMessage(), ie2);
					}
				}
				if (!inlist) {
					error = true;
					message = MessageFormat.format(Messages.CCDDependencyBrowserFactory_3, schema.getName());
					dependencyBrowser = null;
				}
			}
		} catch (TeradataInterdependenciesException ie) {
			// Unlike the inner case, the error flag is set here only when warnings are on, so with
			// warnings off this failure falls back without any dialog.
			if (displayMessage) {
				error = true;
				logger.info(ie.getMessage(), ie);
				message = ie.getMessage();
			}
		}

		// Only display the message if there is a connection error and the user wants to see the message
		if (error && displayMessage) {
			DependencyBrowserWarningMessageDialog messageDialog = new DependencyBrowserWarningMessageDialog(getShell(), message);
			if (messageDialog.open() != Dialog.OK) {
				logger.error(Messages.CCDDependencyBrowserFactory_2);
			}
			// The checkbox result replaces the flag, and the flag is then saved every time, so
			// ticking the box once suppresses all later warnings.
			displayMessage = messageDialog.getDisplayWarning();
		}
		preferenceStore.setValue("CCDDEPENDENCIES_BROWSER_DISPLAY_WARNING_MESSAGE", displayMessage); //$NON-NLS-1$

		// Any failure path above leaves dependencyBrowser null, so the caller always receives a
		// usable browser.
		if (dependencyBrowser == null) {
			// Do our own
			dependencyBrowser = new CCDDependencyBrowser();
		}

		return dependencyBrowser;
	}

	/**
	 * Get the active shell. If none, return null.
	 * 
	 * @return Shell the active shell
	 */
	private Shell getShell() {
		// Returns null when the current thread has no Display or no shell is active; the dialog
		// then opens without a parent.
		Shell shell = null;
		final Display currentDisplay = Display.getCurrent();
		if (currentDisplay != null) {
			shell = currentDisplay.getActiveShell();
		}
		return shell;
	}

}
