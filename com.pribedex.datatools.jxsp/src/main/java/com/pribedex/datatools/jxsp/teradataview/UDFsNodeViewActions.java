package com.pribedex.datatools.jxsp.teradataview;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogSchema;
import com.pribedex.datatools.dtp.teradataview.AbstractTeradataViewActions;
import com.pribedex.datatools.dtp.teradataview.ITeradataViewActionElement;
import com.pribedex.datatools.dtp.util.DatabaseUtils;
import com.pribedex.datatools.jxsp.judf.wizards.CreateJavaJUDFActionDelegate;

import java.util.List;

import org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.providers.content.virtual.UDFNode;

/**
 * This class is a concrete implementation of AbstractTeradataViewActions for a UDF node. It
 * implements the 'doAction' method which is invoked when the user selects a
 * popup menu item in Teradata View. This class defines the set of actions
 * valid for a UDF node. It is important to note that this class is
 * responsible only for manipulating popup menu items. This class has nothing
 * to do with the action implementation code, that resides elsewhere.
 * 
 */
public class UDFsNodeViewActions extends AbstractTeradataViewActions implements
                ITeradataViewActionElement {
        
        private static final String CREATE_JAVA_UDF_ACTION =
               "com.pribedex.datatools.sqldev.dialogs.viewparts.storedprocedure.CreateJavaUDFAction"; //$NON-NLS-1$
        
        /**
         * This threshold is higher than the stored procedure threshold of 12. A major version 12
         * server therefore enables Create Java Stored Procedure but not Create Java UDF.
         */
        private static final int EARLIEST_JUDF_VERSION = 13;

        private List<Object> theSelection;

        private TeradataCatalogSchema theSchema;

        /*
         * (non-Javadoc)
         * 
         * @see
         * com.pribedex.datatools.dtp.teradataview.ITeradataViewActionElement#
         * setSelection
         * (java.util.List)
         */
        @SuppressWarnings("unchecked")
        public void setSelection(List<Object> selectedComponents) {
                // based on the incoming selectedComponents, set the applicable actions
                // for this object.
                this.theSelection = selectedComponents;
                // Clearing the schema first means an unrelated selection disables the action
                // instead of keeping the previous schema.
                theSchema = null;
                if (theSelection != null && theSelection.size() > 0) {
                        UDFNode processNode;
                        
                        if (theSelection.get(0) instanceof UDFNode) {
                                processNode = (UDFNode)theSelection.get(0);
                                // A UDFs node's parent is cast directly, so a parent that is not a
                                // TeradataCatalogSchema throws ClassCastException here.
                                theSchema = (TeradataCatalogSchema)processNode.getParent();
                        } else if (theSelection.get(0) instanceof TeradataCatalogSchema) {
                                theSchema = (TeradataCatalogSchema)theSelection.get(0);
                        }
                }
                
                // 0 enables the action, 4 disables it
                int actionState = (theSchema != null && jxspSupported(theSchema)) ?
                                0 : 4;
                // Toggle the selected action
                setActionState(CREATE_JAVA_UDF_ACTION, actionState);
        }

        /**
         * Returns whether the database version supports Java user-defined
         * functions.
         * 
         * @param schema the connection's schema
         * @return true if the server supports Java user-defined functions,
         * false otherwise
         */
        private boolean jxspSupported(TeradataCatalogSchema schema) {
                // Despite sharing its name with the stored procedure check, this compares against
                // EARLIEST_JUDF_VERSION. For example, 13 passes and 12 fails.
                int majorVersion = DatabaseUtils.getMajorVersion(schema.getDatabase());
                if (majorVersion >= EARLIEST_JUDF_VERSION) {
                        return true;
                } else {
                        return false;
                }
        }

        /*
         * (non-Javadoc)
         * 
         * @see
         * com.pribedex.datatools.dtp.teradataview.ITeradataViewActionElement#
         * doAction(java.lang.String, boolean)
         */
        public void doAction(String actionID, boolean checked) {
                // The schema is the one captured by the most recent setSelection call. The action
                // is disabled when that call found no schema.
                if (actionID.equals(CREATE_JAVA_UDF_ACTION)) {
                        CreateJavaJUDFActionDelegate
                        .showJUDFNewWizard(theSchema);
                }
        }
}
