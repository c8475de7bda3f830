package com.pribedex.datatools.jxsp.judf.wizards;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogSchema;
import com.pribedex.datatools.dtp.teradataview.ITeradataViewActionHandler;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

/**
 * This class implements <code>ITeradataViewActionHandler</code> to handle view action extension points.  
 *         
 */
public final class ViewActionHandler implements ITeradataViewActionHandler
{
	
	// Identifier of Action requesting to create Java UDF.
	private static final String CREATE_JAVA_UDF_ACTION = 
		"com.pribedex.datatools.sqldev.dialogs.viewparts.storedprocedure.CreateJavaUDFAction";
	private static Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.jxsp");
	/** 
     * Handle the operation identified by actionID for the context object.
     */
    public void performViewAction(String actionID, Object contextObject)
    {
    	// Any other action ID is ignored without logging.
    	if (CREATE_JAVA_UDF_ACTION.equals(actionID))
		{
			if (contextObject instanceof TeradataCatalogSchema) 
			{
				CreateJavaJUDFActionDelegate.showJUDFNewWizard((TeradataCatalogSchema)contextObject);
			}
			else
			{
				// The context's class name, or the text "null", is passed as the parameter of the
				// logged message.
				String type = (contextObject == null) ? "null" : contextObject.getClass().getName();
				logger.error(
					Messages.getString("ViewActionHandler.DTS0159"),
					new Object[]{type});
			}
		}
    }
}
