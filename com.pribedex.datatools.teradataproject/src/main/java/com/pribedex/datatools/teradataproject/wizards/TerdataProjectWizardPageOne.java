/*
 * First page of a Java project wizard. It disables the project layout control, and when JavaSE-1.6
 * is the selected compliance it moves the selection to J2SE-1.5. When a preference store is set,
 * it replaces the parent's source entries with six folders named by that store.
 * createJRESelectionControl records the combo while the parent builds the page, and createControl
 * then applies the compliance switch, so this order matters.
 */
package com.pribedex.datatools.teradataproject.wizards;

import com.pribedex.datatools.teradataproject.utils.TeradataProjectUtil;
import com.pribedex.datatools.terardataproject.preferences.TeradataPreferenceStore;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.ui.wizards.NewJavaProjectWizardPageOne;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;

public class TerdataProjectWizardPageOne extends NewJavaProjectWizardPageOne {

	/**
	 * Item labels compared exactly with the compliance combo's entries.
	 */
	private static String JDK_1_6 = "JavaSE-1.6"; //$NON-NLS-1$

	private static String JDK_1_5 = "J2SE-1.5"; //$NON-NLS-1$

	/**
	 * Non-null only if, when the JRE control was built, one of its Combo children had JavaSE-1.6
	 * selected.
	 */
	private Combo complianceCombo = null;

	private static String UP_DIR = "../"; //$NON-NLS-1$

	private TeradataPreferenceStore prefrenceStore = null;

	/**
	 * The parent's layout control is built as usual and then disabled, so its setting cannot be
	 * changed.
	 */
	protected Control createProjectLayoutControl(Composite composite) {
		Control layout = super.createProjectLayoutControl(composite);
		// always create a project-specific folder.
		layout.setEnabled(false);
		return layout;
	}

	public void createControl(Composite parent) {
		super.createControl(parent);
		TeradataProjectUtil.assignHelpContext(getControl(), "teradatawizard"); //$NON-NLS-1$
		// Switch a JDK_1_6 compliance selection to JDK_1_5.
		intCompilerCompliance();
	}

	protected Control createJRESelectionControl(Composite composite) {
		Control layout = super.createJRESelectionControl(composite);

		// The cast assumes the parent's JRE control is a Group.
		complianceCombo = getComplianceCombo((Group) layout);
		return layout;
	}

	/**
	 * Returns the first Combo child whose selected item equals JavaSE-1.6; combos with no
	 * selection (-1) or with another item selected are skipped.
	 */
	private Combo getComplianceCombo(Composite comp) {
		Control[] list = comp.getChildren();
		for (int i = 0; i < list.length; i++) {
			if (list[i] instanceof Combo) {
				Combo combo = (Combo) list[i];
				int index = combo.getSelectionIndex();
				if( index != -1 ) {
					if( combo.getItem(index).equals(JDK_1_6)) {
						return combo;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Does nothing without a recorded combo, and leaves the selection unchanged when the combo has
	 * no J2SE-1.5 item.
	 */
	public void intCompilerCompliance() {
		if( complianceCombo == null ) return;
		int index = complianceCombo.getSelectionIndex();
		if( index != -1 ) {
			if( complianceCombo.getItem(index).equals(JDK_1_6)) {
				int newIndex = complianceCombo.indexOf(JDK_1_5);
				if( newIndex != -1 ) {
					complianceCombo.select(newIndex);
				}
			}
		}
	}



	// Override to add teradata folders
	public IClasspathEntry[] getSourceClasspathEntries() {
		// Only the parent's first source entry is used as a base and any others are dropped.
		// Example: with a base of /P/src and a source Java preference of main/java, entry 0
		// becomes /P/src/../main/java.
		IClasspathEntry[] srcEntries = super.getSourceClasspathEntries();
		if( prefrenceStore == null || srcEntries == null || srcEntries.length == 0 ) {
			return srcEntries;
		}
		IClasspathEntry[] newEntries = new IClasspathEntry[6];
		IClasspathEntry oldsrc = srcEntries[0];
		IPath newPath = oldsrc.getPath().append(UP_DIR + prefrenceStore.getSrcJava());
		IClasspathEntry cpe = JavaCore.newSourceEntry(newPath);
		newEntries[0] = cpe;
		newEntries[1] = JavaCore.newSourceEntry(oldsrc.getPath().append(UP_DIR + prefrenceStore.getSrcResource()));
		newEntries[2] = JavaCore.newSourceEntry(oldsrc.getPath().append(UP_DIR + prefrenceStore.getSrcSQL()));
		newEntries[3] = JavaCore.newSourceEntry(oldsrc.getPath().append(UP_DIR + prefrenceStore.getSrcConfig()));
		newEntries[4] = JavaCore.newSourceEntry(oldsrc.getPath().append(UP_DIR + prefrenceStore.getTestJava()));
		newEntries[5] = JavaCore.newSourceEntry(oldsrc.getPath().append(UP_DIR + prefrenceStore.getTestConfig()));
		return newEntries;
	}

	public TeradataPreferenceStore getPrefrenceStore() {
		return prefrenceStore;
	}

	public void setPrefrenceStore(TeradataPreferenceStore prefrenceStore) {
		this.prefrenceStore = prefrenceStore;
	}

	public void setMessage(String msg) {
		// Keep a warning already shown instead of replacing it with the new message.
		String oldMsg = getMessage();
		// A warning is kept only while its text is non-null; any other message type is replaced by
		// msg.
		if( IMessageProvider.WARNING == getMessageType() && oldMsg != null ) {
			super.setMessage(oldMsg, IMessageProvider.WARNING);
		} else {
			super.setMessage(msg);
		}
	}
}
