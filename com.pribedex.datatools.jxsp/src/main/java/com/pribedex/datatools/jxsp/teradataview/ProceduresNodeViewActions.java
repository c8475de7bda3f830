/*
 * Enables the Java stored procedure creation popup item for a StoredProcedureNode or a
 * TeradataCatalogSchema selection, and opens the wizard when that item is chosen. setSelection
 * resolves a schema from the first selected element and stores it in theSchema. It enables the
 * item only when that schema's database major version is at least EARLIEST_JXSP_VERSION. doAction
 * later hands the stored schema to CreateJavaStoredProcedureActionDelegate.showJXSPNewWizard, so
 * setSelection must run before doAction.
 */
package com.pribedex.datatools.jxsp.teradataview;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogSchema;
import com.pribedex.datatools.dtp.teradataview.AbstractTeradataViewActions;
import com.pribedex.datatools.dtp.teradataview.ITeradataViewActionElement;
import com.pribedex.datatools.dtp.util.DatabaseUtils;
import com.pribedex.datatools.jxsp.wizards.CreateJavaStoredProcedureActionDelegate;

import java.util.List;

import org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.providers.content.virtual.StoredProcedureNode;

public class ProceduresNodeViewActions extends AbstractTeradataViewActions implements
                ITeradataViewActionElement {
        
        /**
         * Identifier shared by setActionState and doAction; both must use the same string for the
         * item to be toggled and handled.
         */
        private static final String CREATE_JAVA_STORED_PROCEDURE_ACTION =
               "com.pribedex.datatools.sqldev.dialogs.viewparts.storedprocedure.CreateJavaStoredProcedureAction"; //$NON-NLS-1$
        
        /**
         * Lowest database major version that enables the item: a major version of 12 or 13 enables
         * it, 11 disables it.
         */
        private static final int EARLIEST_JXSP_VERSION = 12;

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
                // Cleared first so a schema from an earlier selection never carries over; a null
                // or empty selection leaves it null and the item disabled.
                theSchema = null;
                if (theSelection != null && theSelection.size() > 0) {
                        StoredProcedureNode processNode;
                        
                        // Only the first element is examined; any other elements in a
                        // multi-selection are ignored.
                        if (theSelection.get(0) instanceof StoredProcedureNode) {
                                processNode = (StoredProcedureNode)theSelection.get(0);
                                // The node's parent must be a TeradataCatalogSchema for this cast
                                // to succeed.
                                theSchema = (TeradataCatalogSchema)processNode.getParent();
                        } else if (theSelection.get(0) instanceof TeradataCatalogSchema) {
                                theSchema = (TeradataCatalogSchema)theSelection.get(0);
                        }
                }
                
                // 0 enables the action, 4 disables it
                int actionState = (theSchema != null && jxspSupported(theSchema)) ?
                                0 : 4;
                // Toggle the selected action
                setActionState(CREATE_JAVA_STORED_PROCEDURE_ACTION, actionState);
        }

        /**
         * Returns whether the database version supports Java external stored
         * procedures.
         * 
         * @param schema the connection's schema
         * @return true if the server supports Java external stored procedures,
         * false otherwise
         */
        private boolean jxspSupported(TeradataCatalogSchema schema) {
                // The version is read from the schema's own database, so each connection is judged
                // separately.
                int majorVersion = DatabaseUtils.getMajorVersion(schema.getDatabase());
                if (majorVersion >= EARLIEST_JXSP_VERSION) {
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
                // Uses whatever schema the last setSelection call stored; the checked flag plays
                // no part.
                if (actionID.equals(CREATE_JAVA_STORED_PROCEDURE_ACTION)) {
                        CreateJavaStoredProcedureActionDelegate
                        .showJXSPNewWizard(theSchema);
                }
        }
}
