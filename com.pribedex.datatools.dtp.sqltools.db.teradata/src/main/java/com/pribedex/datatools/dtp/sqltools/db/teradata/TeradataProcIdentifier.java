package com.pribedex.datatools.dtp.sqltools.db.teradata;

import org.eclipse.datatools.sqltools.core.DatabaseIdentifier;
import org.eclipse.datatools.sqltools.core.ProcIdentifier;

/**
 * A Teradata routine: a stored procedure, a function or a macro, in a database (owner).
 */
public final class TeradataProcIdentifier implements ProcIdentifier {

    private final int type;
    private final DatabaseIdentifier databaseIdentifier;
    private final String owner;
    private final String name;
    private final boolean macro;

    /**
     * @param type routine type as the execution service knows it (0 procedure, 1 function)
     * @param owner the database (or user) holding the routine; null for none
     */
    public TeradataProcIdentifier(int type, DatabaseIdentifier databaseIdentifier, String owner, String name,
            boolean macro) {
        this.type = type;
        this.databaseIdentifier = databaseIdentifier;
        this.owner = owner;
        this.name = name;
        this.macro = macro;
    }

    public boolean isMacro() {
        return macro;
    }

    public int getType() {
        return type;
    }

    public String getProcName() {
        return name;
    }

    /** owner.name, each part in double quotes when quoted. */
    public String getCallableString(boolean quoted) {
        String quote = quoted ? "\"" : ""; //$NON-NLS-1$ //$NON-NLS-2$
        String routineName = quote + name + quote;
        return owner == null ? routineName : quote + owner + quote + "." + routineName; //$NON-NLS-1$
    }

    public DatabaseIdentifier getDatabaseIdentifier() {
        return databaseIdentifier;
    }
}
