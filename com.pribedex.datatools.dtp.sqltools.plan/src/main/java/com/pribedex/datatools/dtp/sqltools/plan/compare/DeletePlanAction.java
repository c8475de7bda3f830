package com.pribedex.datatools.dtp.sqltools.plan.compare;

import com.pribedex.datatools.dtp.sqltools.plan.QCDAccess;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

/**
 * This class will do the work to delete the current QCD query rows
 * from the QCD
 */
public final class DeletePlanAction {
	
	/** ID for the delete plans action */    
	public static final String DELETE_PLANS_ACTION_ID = 
		"com.pribedex.datatools.dtp.sqltools.plan.compare.DeletePlansAction"; //$NON-NLS-1$
	private static Logger logger = 
		LoggerFactory.getLogger("com.pribedex.datatools.dtp.sqltools.plan"); //$NON-NLS-1$

	/**
	 * Static use only.
	 */
	private DeletePlanAction() {
	}

	
	/**
	 * Perform the delete of selected plans (from query list)
	 * 
	 * @param queryId 
	 * 	the id of the query to delete
	 * @param qcdaccess
	 * 	access to the QCD
	 */
	public static void doDeleteAction(
		int queryId, 
		QCDAccess qcdaccess
	) {
		// A null access logs an error, a query id of zero or less does nothing, and a failed
		// delete is not logged. Only a success writes an info line with the id.
		if (qcdaccess == null) {
			// generate error msg if qcdaccess is null
			logger.error(Messages.DeletePlanAction_DTS0083);
		} else if (queryId > 0) {
			boolean success = qcdaccess.deleteQCDQuery(queryId);
			if (success) {
				Object[] args = {queryId};
				logger.info(Messages.DeletePlanAction_DTS0084, args);
			}			
		}
	}
}
