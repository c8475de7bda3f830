// Stand-in for DTP's org.eclipse.datatools.sqltools.core.profile.NoSuchProfileException: no connection profile
// has the given name. Own code.
package org.eclipse.datatools.sqltools.core.profile;

public class NoSuchProfileException extends Exception {
    private static final long serialVersionUID = 1L;

    public NoSuchProfileException(String profileName) {
        super("No connection profile named " + profileName); //$NON-NLS-1$
    }
}
