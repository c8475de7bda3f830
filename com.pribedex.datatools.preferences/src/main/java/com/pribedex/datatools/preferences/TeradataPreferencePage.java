package com.pribedex.datatools.preferences;

import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.RadioGroupFieldEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

/**
 * This class represents a preference page that is contributed to the Preferences dialog. By
 * subclassing <samp>FieldEditorPreferencePage</samp>, we can use the field support built into JFace
 * that allows us to create a page that is small and knows how to save, restore and apply itself.
 * <p>
 * This page is used to modify preferences only. They are stored in the preference store that belongs
 * to the main plug-in class. That way, preferences can be accessed directly via the preference store.
 * </p>
 */
public class TeradataPreferencePage extends FieldEditorPreferencePage implements IWorkbenchPreferencePage {
    private final Logger logger = LoggerFactory.getLogger(PreferenceConstants.PREFERENCE_ID);

    /**
     * Default constructor.
     */
    public TeradataPreferencePage() {
        // GRID lays the field editors out in a grid so their labels and buttons line up.
        super(FieldEditorPreferencePage.GRID);

        // Set the preference store for the object preference page.
        setPreferenceStore(TeradataPreferencesPlugin.getDefault().getPreferenceStore());

        // Set the description of the top level page.
        setDescription(Messages.getString("TeradataPreferencePage.0")); //$NON-NLS-1$
    }

    /**
     * Creates the field editors. Field editors are abstractions of the common GUI blocks needed to
     * manipulate various types of preferences. Each field editor knows how to save and restore
     * itself.
     */
    @Override
    public final void createFieldEditors() {
        // Add the radio list.
        RadioGroupFieldEditor fedType = new RadioGroupFieldEditor(PreferenceConstants.QUERY_CHOICE,
                Messages.getString("TeradataPreferencePage.1"), 1, //$NON-NLS-1$
                new String[][] { { Messages.getString("TeradataPreferencePage.3"), PreferenceConstants.VIEW_CHOICE },
                        { Messages.getString("TeradataPreferencePage.4"), PreferenceConstants.XVIEW_CHOICE } },
                getFieldEditorParent());
        // Once added, the editor loads this key from the store when shown and writes it back on
        // OK, Apply or Restore Defaults.
        addField(fedType);

        // Add the v12 radio list.
        RadioGroupFieldEditor fedType12 = new RadioGroupFieldEditor(PreferenceConstants.QUERY_CHOICE_12,
                Messages.getString("TeradataPreferencePage.12"), 1, //$NON-NLS-1$
                new String[][] { { Messages.getString("TeradataPreferencePage.5"), PreferenceConstants.VIEWV_CHOICE },
                        { Messages.getString("TeradataPreferencePage.6"), PreferenceConstants.VIEWVX_CHOICE } },
                getFieldEditorParent());
        addField(fedType12);

        // Add the size radio list.
        RadioGroupFieldEditor fedSize = new RadioGroupFieldEditor(PreferenceConstants.SIZE_CHOICE,
                Messages.getString("TeradataPreferencePage.8"), 1, //$NON-NLS-1$
                new String[][] { { Messages.getString("TeradataPreferencePage.9"), PreferenceConstants.SIZE_1000 },
                        { Messages.getString("TeradataPreferencePage.11"), PreferenceConstants.SIZE_1024 } },
                getFieldEditorParent());
        addField(fedSize);

    }

    /**
     * Nothing to do here because the constructor already sets the store and description.
     */
    @Override
    public final void init(IWorkbench workbench) {
    }

    @Override
    protected final Control createContents(Composite parent) {
        // The superclass builds the field editors first. Help is attached afterwards to the same
        // parent.
        Control control = super.createContents(parent);

        // A help-system failure is only logged, so the page still opens without context help.
        try {
            PlatformUI.getWorkbench()
                    .getHelpSystem()
                    .setHelp(parent, "com.pribedex.datatools.preferences.preferences");
        }
        catch (Exception ex) {
            // "preferences" is passed as the message argument, which names the help target that
            // failed.
            logger.error(Messages.getString("TeradataPreferencePage_DTS0203"), new String[] { "preferences" },
                    ex);
        }

        return control;
    }

}
