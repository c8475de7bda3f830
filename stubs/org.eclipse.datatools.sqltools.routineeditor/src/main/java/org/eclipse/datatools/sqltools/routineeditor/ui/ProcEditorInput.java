// Stand-in for DTP's org.eclipse.datatools.sqltools.routineeditor.ui.ProcEditorInput: a routine's text opened in
// the SQL editor, bound to the routine's profile and database. Own code.
package org.eclipse.datatools.sqltools.routineeditor.ui;

import org.eclipse.datatools.sqltools.core.DatabaseIdentifier;
import org.eclipse.datatools.sqltools.core.ProcIdentifier;
import org.eclipse.datatools.sqltools.core.profile.ProfileUtil;
import org.eclipse.datatools.sqltools.sqleditor.SQLEditorConnectionInfo;
import org.eclipse.datatools.sqltools.sqleditor.SQLEditorStorageEditorInput;

public class ProcEditorInput extends SQLEditorStorageEditorInput {
    private final ProcIdentifier proc;

    public ProcEditorInput(ProcIdentifier proc, String text) {
        super(proc.getCallableString(false), text);
        this.proc = proc;
        DatabaseIdentifier id = proc.getDatabaseIdentifier();
        setConnectionInfo(new SQLEditorConnectionInfo(ProfileUtil.getDatabaseVendorDefinitionId(id.getProfileName()),
            id.getProfileName(), id.getDBname()));
    }

    public ProcIdentifier getProcIdentifier() {
        return proc;
    }
}
