// Stand-in for DTP db.generic.ui NewConnectionProfileWizard: base of the new-profile wizards of JDBC database profiles.
package org.eclipse.datatools.connectivity.db.generic.ui;

/**
 * A JDBC profile wizard; everything it does comes from the connectivity UI base.
 */
public abstract class NewConnectionProfileWizard extends org.eclipse.datatools.connectivity.ui.wizards.NewConnectionProfileWizard {
}
