package com.pribedex.datatools.dtp.sqltools.resultview.actions;

import com.pribedex.datatools.dtp.sqltools.resultview.IResultSetTableHelper;
import com.pribedex.datatools.dtp.sqltools.resultview.IResultViewConstants;
import com.pribedex.datatools.dtp.sqltools.resultview.ResultSetColumn;
import com.pribedex.datatools.dtp.sqltools.resultview.ResultSetModel;
import com.pribedex.datatools.dtp.sqltools.resultview.ResultSetViewUtil;

import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridColumn;

/**
 * Action to show all hidden columns
 */
public final class ShowAllColumnAction extends Action implements IResultViewConstants {
    private Grid table;
    private IResultSetTableHelper rsHelper;
    private ResultSetModel rsModel;

    /**
     * Constructor
     */
    public ShowAllColumnAction(final boolean rowFlag, ResultSetModel model,
            final Grid theTable,
            final IResultSetTableHelper helper) {
        super(Messages.ShowAllColumnAction_0);
        this.setToolTipText(Messages.ShowAllColumnAction_1);
        this.setImageDescriptor(ImageDescriptor.createFromURL(ResultSetViewUtil
                .getImageURL("showcolumns.gif"))); //$NON-NLS-1$
        // The id and the action definition id are the same string, so the command with that id
        // (and any key binding on it) runs this action.
        this.setId("com.pribedex.datatools.dtp.sqltools.resultview.showAction"); //$NON-NLS-1$
        this.setActionDefinitionId("com.pribedex.datatools.dtp.sqltools.resultview.showAction"); //$NON-NLS-1$
        table = theTable;
        rsHelper = helper;
        rsModel = model;
    }

    /**
     * Run the action. Look at each column, find ones that are hidden, and show them. If no
     * columns are hidden, this does nothing.
     */
    public void run() {
        boolean changeMade = false;
        final int columnCount = table.getColumnCount();
        // getColumnCount() counts hidden columns too, so every hidden one is visited.
        for (int i = 0; i < columnCount; i++) { // all columns, including hidden ones
            final GridColumn column = table.getColumn(i);
            if (!column.isVisible()) {
                column.setVisible(true);
                // Showing a column also makes it resizable again and drops its "restoredWidth"
                // entry, so no saved width stays attached to a visible column.
                column.setResizeable(true);
                column.setData("restoredWidth", null); //$NON-NLS-1$
                changeMade = true;
            }
        }
        // The model is only touched when the grid really changed, so running with nothing hidden
        // causes no refresh.
        if (changeMade) { // don't bother with the update unless we saw at least one hidden
                          // column
            final List<ResultSetColumn> modelColumns = rsModel.getResutSetColumns();
            for (ResultSetColumn modelCol : modelColumns) {
                modelCol.setHidden(false, 0);
            }
            // now, cleanup the tool and the TableModel
            rsHelper.clearCells();
            rsModel.columnsShown();
        }
    }
}
