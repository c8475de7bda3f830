/*
 * Handles the Teradata View's jar install for a schema: a file dialog picks the jar, an input
 * dialog proposes an id derived from the file name and checks it with a JarIdValidator for that
 * schema, and JXSPSQLUtil.installJar performs the install over the schema's connection. The
 * dialogs run in that order because the proposed id comes from the chosen file. A cancel at either
 * step ends the action with nothing installed.
 */
package com.pribedex.datatools.jxsp.teradataview;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogSchema;
import com.pribedex.datatools.dtp.teradataview.ITeradataViewActionHandler;
import com.pribedex.datatools.dtp.util.validation.JarIdValidator;
import com.pribedex.datatools.jxsp.JXSPSQLUtil;
import com.pribedex.datatools.util.dao.DAOException;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;
import com.pribedex.datatools.util.validation.IValidator;

import java.io.File;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Installs a jar from the file system into the database of a schema shown in the Teradata View:
 * the user picks the jar file and a jar id that no jar of the database has yet.
 */
public final class InstallJarViewActionHandler implements ITeradataViewActionHandler
{
    private static final String INSTALL_JAR_ACTION = "com.pribedex.datatools.sqldev.viewparts.storedprocedure.InstallJarAction"; //$NON-NLS-1$

    private static Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.jxsp"); //$NON-NLS-1$

    public void performViewAction(String action, Object obj)
    {
        // Any other action id, or a target that is not a schema, is logged with the object's class
        // name (or null) and ignored.
        if (!INSTALL_JAR_ACTION.equals(action) || !(obj instanceof TeradataCatalogSchema))
        {
            logger.error(Messages.InstallJarViewActionHandler_0, new Object[] { obj == null ? "null" : obj.getClass().getName() }); //$NON-NLS-1$
            return;
        }
        TeradataCatalogSchema schema = (TeradataCatalogSchema) obj;
        Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
        FileDialog fileDialog = new FileDialog(shell, SWT.OPEN);
        fileDialog.setText(Messages.InstallJarViewActionHandler_1);
        fileDialog.setFilterExtensions(new String[] { "*.jar" }); //$NON-NLS-1$
        String path = fileDialog.open();
        // A null path means the file dialog was cancelled.
        if (path == null)
        {
            return;
        }
        File jar = new File(path);
        final JarIdValidator validator = new JarIdValidator(schema);
        // The validator returns null for an accepted id and message 4 otherwise; JFace keeps OK
        // disabled while a message is shown, so only an accepted id reaches the install.
        InputDialog idDialog = new InputDialog(shell, Messages.InstallJarViewActionHandler_2, Messages.InstallJarViewActionHandler_3,
                JXSPSQLUtil.getJarId(jar.getName()), value -> validator.checkValidity(value, null) == IValidator.ValidationStatus.IS_VALID ? null
                        : Messages.InstallJarViewActionHandler_4);
        if (idDialog.open() != Window.OK)
        {
            return;
        }
        try
        {
            // installJar gets the file name and its directory separately, plus the SQL form of the
            // id; a false result refreshes nothing and shows no message.
            if (JXSPSQLUtil.installJar(schema.getConnection(), jar.getName(), validator.getSqlName(idDialog.getValue()), jar.getParent(),
                    schema.getName()))
            {
                schema.refresh();
                MessageDialog.openInformation(shell, Messages.InstallJarViewActionHandler_2, Messages.InstallJarViewActionHandler_5);
            }
        }
        catch (DAOException e)
        {
            // A DAOException ends the action as an error dialog with its message and is not
            // rethrown.
            MessageDialog.openError(shell, Messages.InstallJarViewActionHandler_2, e.getMessage());
        }
    }
}
