// Stand-in for DTP's Execution Plan preference page (id org.eclipse.datatools.sqltools.plan.executionPlanPage): shows
// the sections databases contribute for this page on org.eclipse.datatools.sqltools.common.ui.preferenceSections
// (section: class, page, dbdefinitionid), each in a group, and loads and saves them. Own code.
package org.eclipse.datatools.sqltools.plan.internal;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.datatools.sqltools.common.ui.preferences.IDataServerPreferenceSection;
import org.eclipse.datatools.sqltools.plan.Messages;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

public class ExecutionPlanPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {
    public static final String PAGE_ID = "org.eclipse.datatools.sqltools.plan.executionPlanPage"; //$NON-NLS-1$
    private static final String POINT = "org.eclipse.datatools.sqltools.common.ui.preferenceSections"; //$NON-NLS-1$
    private final List<IDataServerPreferenceSection> sections = new ArrayList<>();

    public void init(IWorkbench workbench) {
    }

    protected IPreferenceStore doGetPreferenceStore() {
        return new ScopedPreferenceStore(InstanceScope.INSTANCE, "org.eclipse.datatools.sqltools.plan"); //$NON-NLS-1$
    }

    protected Control createContents(Composite parent) {
        Composite comp = new Composite(parent, SWT.NONE);
        comp.setLayout(new GridLayout());
        for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor(POINT)) {
            if (!PAGE_ID.equals(e.getAttribute("page"))) { //$NON-NLS-1$
                continue;
            }
            try {
                IDataServerPreferenceSection section = (IDataServerPreferenceSection) e.createExecutableExtension("class"); //$NON-NLS-1$
                Group group = new Group(comp, SWT.NONE);
                group.setText(e.getAttribute("dbdefinitionid") == null ? "" : e.getAttribute("dbdefinitionid")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                group.setLayout(new GridLayout());
                group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
                section.createSectionComposite(group).setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
                section.loadFromPreferenceStore(getPreferenceStore());
                sections.add(section);
            } catch (CoreException ex) {
                ILog.of(getClass()).log(ex.getStatus());
            }
        }
        if (sections.isEmpty()) {
            new Label(comp, SWT.NONE).setText(Messages.ExecutionPlanPreferencePage_none);
        }
        return comp;
    }

    public boolean performOk() {
        for (IDataServerPreferenceSection s : sections) {
            IStatus st = s.getStatus();
            if (st != null && !st.isOK()) {
                setErrorMessage(st.getMessage());
                return false;
            }
        }
        for (IDataServerPreferenceSection s : sections) {
            s.saveToPreferenceStore(getPreferenceStore());
        }
        return true;
    }

    protected void performDefaults() {
        for (IDataServerPreferenceSection s : sections) {
            s.loadDefaultPreference(getPreferenceStore());
        }
        super.performDefaults();
    }

    /** The sections shown on this page. */
    public List<IDataServerPreferenceSection> getSections() {
        return sections;
    }
}
