/*
 * Runs or saves the SQL produced for a persist dialog, acting only on the first specification
 * whose action is CREATE. runSql gets the connection of the catalog database that owns that
 * specification's parent, executes the SQL through the inherited doRunSql and refreshes the parent
 * on success. saveSql passes the SQL to the inherited doSaveSql. Both return false when no CREATE
 * specification is present.
 */
package com.pribedex.datatools.dtp.copycompare;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogDatabase;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogSchema;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogTable;
import com.pribedex.datatools.sqldev.dialogs.MessageDialog;
import com.pribedex.datatools.sqldev.dialogs.callbacks.AbstractPersistSqlCallback;
import com.pribedex.datatools.sqldev.util.PersistSqlSpecification;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import java.sql.Connection;

import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.swt.widgets.Shell;

public final class CCDDialogCallback extends AbstractPersistSqlCallback {

    private Logger logger;

    public CCDDialogCallback() {

        super();
        
        this.logger = LoggerFactory.getLogger("com.pribedex.datatools.dtp.copycompare"); //$NON-NLS-1$
    }

    public boolean supportsRunSql() {

        return true;
    }

    public boolean supportsSaveSql() {

        return true;
    }

    public boolean runSql(Shell parent, Object data, String sql, PersistSqlSpecification[] persistSqlSpecs) {

        boolean success = false;

        for (int i = 0; i < persistSqlSpecs.length; i++) {

            PersistSqlSpecification mySpec = persistSqlSpecs[i];

            if (mySpec.getAction() == PersistSqlSpecification.Action.CREATE) {

                SQLObject parentObject = mySpec.getParent();
                if (parentObject instanceof ICatalogObject) {

                    // The cast requires the catalog database behind the parent to be a
                    // TeradataCatalogDatabase, which is the only source of the JDBC connection
                    // used here.
                    TeradataCatalogDatabase catDB = (TeradataCatalogDatabase) ((ICatalogObject) parentObject)
                            .getCatalogDatabase();
                    Connection conn = catDB.getConnection();

                    // Parents of any other catalog kind keep the empty name; a table parent yields
                    // the name of its schema rather than the table's own name.
                    String parentName = "";
                    if (parentObject instanceof TeradataCatalogSchema || parentObject instanceof TeradataCatalogDatabase) {
                        parentName = parentObject.getName();
                    } else if (parentObject instanceof TeradataCatalogTable) {
                        parentName = ((TeradataCatalogTable) parentObject).getSchema().getName();
                    }

                    success = doRunSql(conn, parentName, parent, sql);
                    
                    // Refreshing only after success keeps the catalog tree from reloading when
                    // nothing was created.
                    if (success) {
                        ((ICatalogObject) parentObject).refresh();
                    }
                } else {

                    // A parent outside the catalog model cannot supply a connection, so this
                    // branch logs an error, shows a dialog and leaves the result false.
                    logger.error(Messages.CCDDialogCallback_DTS0303);
                    MessageDialog dialog = new MessageDialog(parent, 
                            Messages.CCDDialogCallback_2, Messages.CCDDialogCallback_3, MessageDialog.Severity.ERROR);
                    dialog.open();
                }
                // Leaving after the first CREATE specification means later ones are ignored, even
                // if this one failed.
                break;
            }
        }

        return success;
    }

    public boolean saveSql(Shell parent, Object data, String sql, PersistSqlSpecification[] persistSqlSpecs) {

        boolean success = false;

        for (int i = 0; i < persistSqlSpecs.length; i++) {

            PersistSqlSpecification mySpec = persistSqlSpecs[i];

            if (mySpec.getAction() == PersistSqlSpecification.Action.CREATE) {

                success = doSaveSql(parent, sql);
                break;
            }
        }

        return success;
    }

}
