/*
 * Loads the table statistics for one query, grouped by schema, when the model is constructed. It
 * also sends column selections on to the Teradata view. The constructor reads the query id and QCD
 * access from the definition and fetches the schema list once. It offers no reload, so fresh data
 * needs a new model. When a column is selected, the model adds its query id and QCD access to the
 * selection before opening it in the view.
 */
package com.pribedex.datatools.dtp.sqltools.plan.statistics;

import com.pribedex.datatools.dtp.sqltools.plan.QCDAccess;
import com.pribedex.datatools.dtp.teradataview.TeradataViewLauncher;
import com.pribedex.datatools.dtp.teradataview.util.IModelChangeListener;
import com.pribedex.datatools.dtp.teradataview.util.ModelChangeEvent;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import java.util.ArrayList;

public final class StatisticModel
{
	private int queryId;
	private ArrayList<SchemaNameStats>schemaStats;
	private ArrayList<IModelChangeListener>listeners=new ArrayList<IModelChangeListener>();
	private QCDAccess qcdaccess;
	private Object parentObject;
	private Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.dtp.sqltools.plan");
	
	public StatisticModel(Object parentObject,TeradataStatisticsDefinition statsdef)
	{
		this.parentObject=parentObject;
		this.queryId=statsdef.getQueryId();
		this.qcdaccess=statsdef.getQcdaccess();
		logger.debug("query for stats = "+queryId);
		// The definition must carry a non-null QCD access, because it is dereferenced here during
		// construction.
		schemaStats=this.qcdaccess.getTableStatisticList(queryId);
	}

	public ArrayList<SchemaNameStats> getSchemaStats() {
		return schemaStats;
	}
	
	public int getQueryId()
	{
		return queryId;
	}
	
	public QCDAccess getQCDAccess()
	{
		return this.qcdaccess;
	}

	// Event for Selected Column
	public void columnSelected(ColumnSelected colSelected) {
		logger.debug("Stats Tree, column selected for schema = "+colSelected.getSchemaName()+" table = "+colSelected.getTableName()+" column = "+colSelected.getColumnName());
		// These two values are set before the launch so the view receives a selection that can
		// query statistics by itself.
		colSelected.setQueryId(queryId);
		colSelected.setQCDAccess(qcdaccess);
		TeradataViewLauncher.showInTeradataView(colSelected,parentObject);
	}
	
	public void addModelChangeListener(IModelChangeListener l) {
		listeners.add(l);
	}

	public void removeModelChangeListener(IModelChangeListener l) {
		listeners.remove(l);
	}

	protected void fireModelChangeEvent(ModelChangeEvent event) 
	{
		// The loop runs over the live listener list. A listener that adds or removes listeners
		// during dispatch would cause a ConcurrentModificationException.
		for (IModelChangeListener l : listeners) 
		{
			l.modelChanged(event);
		}
	}
}
