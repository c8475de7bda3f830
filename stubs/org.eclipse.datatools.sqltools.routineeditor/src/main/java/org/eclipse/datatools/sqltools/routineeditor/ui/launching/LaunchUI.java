// Stand-in for DTP's org.eclipse.datatools.sqltools.routineeditor.ui.launching.LaunchUI: the dialog that asks for
// parameter values. Own code; only the member this repository calls.
package org.eclipse.datatools.sqltools.routineeditor.ui.launching;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.datatools.sqltools.core.dbitem.ParameterDescriptor;
import org.eclipse.datatools.sqltools.routineeditor.launching.LaunchHelper;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public final class LaunchUI {
    private LaunchUI() {
    }

    /**
     * Asks for one value per parameter, starting from the given values; an empty field is SQL NULL. Returns the
     * values (strings or null) or null when cancelled. With save, the values are kept in the configuration.
     */
    public static List configParameter(Shell shell, ParameterDescriptor[] pds, List values, boolean save,
            ILaunchConfiguration conf) {
        List<String> result = new ArrayList<>();
        Dialog dialog = new Dialog(shell) {
            private final Text[] texts = new Text[pds.length];

            protected void configureShell(Shell newShell) {
                super.configureShell(newShell);
                newShell.setText("Parameter Values"); //$NON-NLS-1$
            }

            protected Control createDialogArea(Composite parent) {
                Composite area = (Composite) super.createDialogArea(parent);
                area.setLayout(new GridLayout(2, false));
                for (int i = 0; i < pds.length; i++) {
                    new Label(area, SWT.NONE).setText(pds[i].getName() + " (" + pds[i].getTypeName() + ")"); //$NON-NLS-1$ //$NON-NLS-2$
                    texts[i] = new Text(area, SWT.BORDER);
                    texts[i].setLayoutData(new GridData(300, SWT.DEFAULT));
                    Object v = values != null && i < values.size() ? values.get(i) : null;
                    texts[i].setText(v == null ? "" : v.toString()); //$NON-NLS-1$
                }
                return area;
            }

            protected void okPressed() {
                for (Text t : texts) {
                    result.add(t.getText().isEmpty() ? null : t.getText());
                }
                super.okPressed();
            }
        };
        if (dialog.open() != Window.OK) {
            return null;
        }
        if (save && conf != null) {
            try {
                ILaunchConfigurationWorkingCopy wc = conf.getWorkingCopy();
                List<String> kept = new ArrayList<>(result);
                kept.replaceAll(v -> v == null ? "" : v); //$NON-NLS-1$
                wc.setAttribute(LaunchHelper.PARAMETER_VALUES, kept);
                if (conf.exists()) {
                    wc.doSave();
                }
            } catch (CoreException e) {
                ILog.of(LaunchUI.class).log(e.getStatus());
            }
        }
        return result;
    }
}
