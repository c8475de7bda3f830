package com.pribedex.datatools.dtp.sqltools.result.listener;

import com.pribedex.datatools.dtp.sqltools.result.core.ITeradataResultInstance;
import com.pribedex.datatools.dtp.sqltools.result.core.ITeradataResultManagerListener;
import com.pribedex.datatools.dtp.sqltools.result.core.helper.TeradataResultInstance;
import com.pribedex.datatools.dtp.sqltools.result.pref.ResultsPreferenceStore;
import com.pribedex.datatools.dtp.sqltools.result.sound.PlaySound;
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
        // for any result with status 3.
        int status = instance.getStatus();
        if (instance.getParentResult() == null) {
            // Statuses outside this set play no sound.
            if(status == 3 || status == 6 || status == 5 || status == 7 || status == 4) {
                beep(status);
            }
        }
        if (status == 3) {
            // SWT widgets must be created on the display thread. syncExec blocks the caller until
            // the block has run there.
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
    
    private void beep(int status) {
        ResultsPreferenceStore prefs = new ResultsPreferenceStore();
        String soundType;
        String soundFileName;

        // The success settings are used for status 3, or when the failure sound type is set to
        // SUCCESS_SOUND. Every other status uses the failure settings.
        if (status == 3
                || "SUCCESS_SOUND".equals(prefs.getFailureSoundType())) {
            soundType = prefs.getSuccessSoundType();
            soundFileName = prefs.getSuccessSoundFileName();
        } else {
            soundType = prefs.getFailureSoundType();
            soundFileName = prefs.getFailureSoundFileName();
        }

        // A sound type other than SYSTEM_BEEP or SOUND_FILE plays nothing.
        if ("SYSTEM_BEEP".equals(soundType)) {
            Toolkit.getDefaultToolkit().beep();
        } else if ("SOUND_FILE".equals(soundType)) {
            PlaySound ps = new PlaySound(soundFileName);
            ps.start();
        }
    }

    public void resultInstanceAttributeUpdated(TeradataResultInstance instance,
            ITeradataResultInstance.InstanceAttributes attribute) {

    }

    public void resultInstanceAttributeUpdated(ITeradataResultInstance instance,
            ITeradataResultInstance.InstanceAttributes attribute) {

    }

}
