/*
 * Opens the Teradata preference page, picks two radio choices, applies them with performOk and
 * checks that a catalog DAO created before the change now answers with a different view kind, one
 * that depends on its database version.
 */
package com.pribedex.datatools.tests.foundation;

import static org.junit.Assert.assertEquals;

import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.Test;

import com.pribedex.datatools.dao.DAOConstants;
import com.pribedex.datatools.dao.DatatoolsDAOFactoryGenerator;
import com.pribedex.datatools.util.dao.JdbcDAO;
import com.pribedex.datatools.util.dao.JdbcDAO.ViewEnumeration;

public class TeradataPreferencePageTest {
	/**
	 * Used both to open the dialog on this page and as the only page id shown in it.
	 */
	private static final String PAGE_ID = "com.pribedex.datatools.preferences.TeradataPreferencePage"; //$NON-NLS-1$

	@Test
	public void pageStoresViewChoiceThatDAOReads() throws Exception {
		JdbcDAO dao = (JdbcDAO) DatatoolsDAOFactoryGenerator.getDAOFactory().getDAO(DAOConstants.CATALOG_DAO, 6.2);
		// Before the page is used, the DAO for version 6.2 answers VIEW.
		assertEquals(ViewEnumeration.VIEW, dao.runAsView());
		// All widget work, from opening the dialog to closing it, runs in one syncExec on the UI
		// thread.
		Display.getDefault().syncExec(() -> {
			PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(null, PAGE_ID, new String[] { PAGE_ID }, null);
			// Without this, open would block until the dialog closes.
			dialog.setBlockOnOpen(false);
			dialog.open();
			PreferencePage page = (PreferencePage) dialog.getSelectedPage();
			// Both choices are made before performOk; with them stored, version 6.2 gives VIEWX
			// and version 13.0 gives VIEWVX.
			select(page.getControl(), "XViews"); //$NON-NLS-1$
			select(page.getControl(), "ViewVX"); //$NON-NLS-1$
			page.performOk();
			dialog.close();
		});
		assertEquals(ViewEnumeration.VIEWX, dao.runAsView());
		dao.setDbVersion(13.0);
		assertEquals(ViewEnumeration.VIEWVX, dao.runAsView());
	}

	/** Clicks the radio button whose stored value is value. */
	private static void select(Control control, String value) {
		// Walks the control tree depth-first; setSelection fires no event, so Selection is
		// notified by hand for the page to record the choice.
		if (control instanceof Button && value.equals(control.getData())) {
			((Button) control).setSelection(true);
			control.notifyListeners(SWT.Selection, null);
		} else if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				select(child, value);
			}
		}
	}
}
