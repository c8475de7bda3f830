package com.pribedex.datatools.jxsp.wizards;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogSchema;
import com.pribedex.datatools.dtp.teradataview.ITeradataViewActionHandler;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

/**
 * This is the action handler for Teradata View.
 * Used to allow users to create JSPs from within Teradata View,
 * by using the popup menu of the SchemaObject
 */
public final class ViewActionHandler implements ITeradataViewActionHandler
{
    /**
     * Must match the action id sent by Teradata View exactly, or performViewAction ignores the
     * request.
     */
    private static final String CREATE_JAVA_STORED_PROCEDURE_ACTION = "com.pribedex.datatools.sqldev.dialogs.viewparts.storedprocedure.CreateJavaStoredProcedureAction"; //$NON-NLS-1$

    private static Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.jxsp"); //$NON-NLS-1$
    
	/**
	 * @see ITeradataViewActionHandler#performViewAction(String, Object)
     */
    public void performViewAction(String action, Object obj)
    {
        // Any other action id is ignored without logging.
        if (CREATE_JAVA_STORED_PROCEDURE_ACTION.equals(action))
        {
            // Only schema objects open the wizard; any other object, including null, is logged as
            // an error.
            if (obj instanceof TeradataCatalogSchema)
            {
            	TeradataCatalogSchema schemaObj = (TeradataCatalogSchema) obj;
				CreateJavaStoredProcedureActionDelegate.showJXSPNewWizard(schemaObj);
            }
            else
            {
                String objType = obj == null ? "null" : obj.getClass().getName(); //$NON-NLS-1$
                Object[] params = new Object[] { objType };
                logger.error("DTS0658 invalid action"); //$NON-NLS-1$
            }
        }
    }
}
