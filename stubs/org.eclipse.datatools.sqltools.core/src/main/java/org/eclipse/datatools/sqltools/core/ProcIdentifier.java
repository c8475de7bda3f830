// Stand-in for DTP's org.eclipse.datatools.sqltools.core.ProcIdentifier: names a routine of a database.
// Own code; only the members this repository calls.
package org.eclipse.datatools.sqltools.core;

public interface ProcIdentifier {
    /** The routine's kind, as the vendor's execution service knows it (see getCallableStatementPrefix). */
    int getType();

    String getProcName();

    /** The name to call the routine by, qualified with its owner, quoted when asked. */
    String getCallableString(boolean quoted);

    DatabaseIdentifier getDatabaseIdentifier();
}
