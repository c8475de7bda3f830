package com.pribedex.datatools.dtp.sqltools.db.teradata;

import org.eclipse.datatools.sqltools.sqleditor.SQLEditorStorageEditorInput;

/**
 * The DDL of a database object, shown in the SQL editor.
 */
public final class ShowDDLSQLEditorInput extends SQLEditorStorageEditorInput {

    public ShowDDLSQLEditorInput(String name, String ddl) {
        super(name, ddl);
    }
}
