/*
 * Reacts to status changes of Teradata result instances and does nothing for any other listener
 * callback. When a top-level result ends as succeeded, failed, terminated, critical error or
 * warning, it plays the sound chosen in the result preferences. For any succeeded result it also
 * builds export dialog objects on the display thread. Preferences are read from a new
 * ResultsPreferenceStore on each sound, so changed settings take effect on the next status update.
 */
package com.pribedex.datatools.dtp.sqltools.result.listener;

import com.pribedex.datatools.dtp.sqltools.result.core.ITeradataResultInstance;
import com.pribedex.datatools.dtp.sqltools.result.core.ITeradataResultManagerListener;
import com.pribedex.datatools.dtp.sqltools.result.core.helper.TeradataResultInstance;
import com.pribedex.datatools.dtp.sqltools.result.pref.ResultsPreferenceStore;
import com.pribedex.datatools.dtp.sqltools.result.sound.PlaySound;
import com.pribedex.eclipse.datatools.sqltools.result.OperationCommand;
import com.pribedex.eclipse.datatools.sqltools.result.internal.ui.export.ResultExportWizard;
import com.pribedex.eclipse.datatools.sqltools.result.internal.ui.export.SaveResultSetDialog;
import com.pribedex.eclipse.datatools.sqltools.result.model.ResultItem;

import java.awt.Toolkit;
import java.util.List;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;

public final class ResultListener implements ITeradataResultManagerListener {

    public void allResultInstancesRemoved() {

    }

    public void parametersShow(ITeradataResultInstance instance, List params) {

    }

    public void resultInstanceAppended(ITeradataResultInstance instance, ResultItem result, int rows) {

    }

    public void resultInstanceCreated(ITeradataResultInstance instance) {

    }

    public void resultInstanceRemoved(ITeradataResultInstance instance) {

    }

    public void resultInstanceReset(ITeradataResultInstance instance) {

    }

    public void resultInstanceStatusUpdated(final ITeradataResultInstance instance) {
        // Only top-level results, which have no parent, play a sound. The dialog step below runs
        // for any succeeded result.
        int status = instance.getStatus();
        if (instance.getParentResult() == null) {
            if(status == OperationCommand.STATUS_SUCCEEDED || status == OperationCommand.STATUS_FAILED || status == OperationCommand.STATUS_TERMINATED || status == OperationCommand.STATUS_CRITICAL_ERROR || status == OperationCommand.STATUS_WARNING) {
                beep(status);
            }
        }
        if (status == OperationCommand.STATUS_SUCCEEDED) {
            // syncExec runs the block on the SWT user-interface thread, where widgets must be
            // created, and blocks the notifying thread until the block has finished.
            Display.getDefault().syncExec(new Runnable() {
                @Override
                public void run() {
                    SaveResultSetDialog srsd = new SaveResultSetDialog(null, instance);
                    srsd.setOriginalName("result.txt");
                    new WizardDialog(null, new ResultExportWizard(instance));
                }
            });
        }
    }    
    
    /**
     * Chooses between the success and failure sound settings and then plays the chosen type. For
     * example, a FAILED status with a failure type of "SYSTEM_BEEP" takes the failure branch and
     * produces a system beep. A FAILED status with a failure type of "SUCCESS_SOUND" takes the
     * success branch, so the success type and success file are used instead.
     */
    private void beep(int status) {
        ResultsPreferenceStore prefs = new ResultsPreferenceStore();
        String soundType;
        String soundFileName;

        // The success settings are used for a succeeded result, or when the failure sound type is set to
        // SUCCESS_SOUND. Every other status uses the failure settings.
        if (status == OperationCommand.STATUS_SUCCEEDED
                || "SUCCESS_SOUND".equals(prefs.getFailureSoundType())) {
            soundType = prefs.getSuccessSoundType();
            soundFileName = prefs.getSuccessSoundFileName();
        } else {
            soundType = prefs.getFailureSoundType();
            soundFileName = prefs.getFailureSoundFileName();
        }

        // Any other sound type, including null, plays nothing.
        if ("SYSTEM_BEEP".equals(soundType)) {
            Toolkit.getDefaultToolkit().beep();
        } else if ("SOUND_FILE".equals(soundType)) {
            PlaySound ps = new PlaySound(soundFileName);
            ps.start();
        }
    }

    /**
     * Calls whose argument has the concrete TeradataResultInstance type select this overload. Both
     * overloads do nothing.
     */
    public void resultInstanceAttributeUpdated(TeradataResultInstance instance,
            ITeradataResultInstance.InstanceAttributes attribute) {

    }

    public void resultInstanceAttributeUpdated(ITeradataResultInstance instance,
            ITeradataResultInstance.InstanceAttributes attribute) {

    }

}
