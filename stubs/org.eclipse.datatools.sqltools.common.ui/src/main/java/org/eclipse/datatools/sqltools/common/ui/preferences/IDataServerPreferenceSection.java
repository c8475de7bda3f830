// Stand-in for DTP's org.eclipse.datatools.sqltools.common.ui.preferences.IDataServerPreferenceSection: a part of a
// preference page contributed for one kind of database (extension point preferenceSections). Own code.
package org.eclipse.datatools.sqltools.common.ui.preferences;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Composite;

public interface IDataServerPreferenceSection {
    Composite createSectionComposite(Composite parent);

    Composite getSectionComposite();

    void loadDefaultPreference(IPreferenceStore store);

    void loadFromPreferenceStore(IPreferenceStore store);

    void saveToPreferenceStore(IPreferenceStore store);

    /** Null or OK while the section's values are valid. */
    IStatus getStatus();
}
