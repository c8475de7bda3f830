/*
 * Adapts an operation command to the DTP Output interface. Each string passed to write is shown as
 * a plain message under that command in the Teradata results view.
 */
package com.pribedex.datatools.dtp.fastexport.exportdata;

import com.pribedex.datatools.dtp.sqltools.result.core.helper.TeradataResultsViewAPI;
import com.pribedex.eclipse.datatools.sqltools.result.IResultsViewAPI;
import com.pribedex.eclipse.datatools.sqltools.result.OperationCommand;

import org.eclipse.datatools.sqltools.data.internal.core.common.Output;

public final class TeradataOutputItemAdapter implements Output {

    /**
     * The command that receives every write; it is set once in the constructor.
     */
    private OperationCommand outputItem;

    public TeradataOutputItemAdapter(OperationCommand outputItem) {
        this.outputItem = outputItem;
    }
    
    @Override
    public void write(final String data) {
    	// message is output as text
        IResultsViewAPI resultsView = TeradataResultsViewAPI.getTeradataInstance();
    	// This runs on every write before the append, with null as its second argument.
    	resultsView.createNewInstance(outputItem, null);
    	resultsView.appendPlainMessage(outputItem, data);			
    }

}
