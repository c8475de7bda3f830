package com.pribedex.datatools.dtp.sqltools.resultview.actions;

import com.ibm.icu.text.MessageFormat;
import com.pribedex.datatools.dtp.sqltools.resultview.IResultSetTableHelper;
import com.pribedex.datatools.dtp.sqltools.resultview.IResultViewConstants;
import com.pribedex.datatools.dtp.sqltools.resultview.ResultSetModel;
import com.pribedex.datatools.dtp.sqltools.resultview.ResultSetViewUtil;
import com.pribedex.datatools.dtp.sqltools.resultview.dialogs.FilterColumnDialog;
import com.pribedex.datatools.dtp.sqltools.resultview.dialogs.FilterColumnPanel;
import com.pribedex.datatools.dtp.sqltools.resultview.filter.ColumnFilter;
import com.pribedex.datatools.dtp.sqltools.resultview.filter.IColumnFilter;
import com.pribedex.datatools.util.ui.MessageUtilities;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.window.Window;
import org.eclipse.nebula.widgets.grid.Grid;

/**
 * 
 * Action to filter the result set based on the filter specification and options selected.
 *
 */
public final class FilterColumnAction extends Action implements IResultViewConstants {
 private ResultSetModel rsModel;
 private Grid table;
 private IResultSetTableHelper rsHelper;

 public FilterColumnAction( boolean rowFlag, ResultSetModel model, Grid theTable, IResultSetTableHelper helper) {
  super(Messages.FilterColumnAction_0);
  setToolTipText(Messages.FilterColumnAction_1);
  setImageDescriptor(ImageDescriptor.createFromURL(ResultSetViewUtil.getImageURL("filter.png")));
  setId("com.pribedex.datatools.dtp.sqltools.resultview.filterAction");
  setActionDefinitionId("com.pribedex.datatools.sqldev.history.filter");
  rsModel = model;
  table = theTable;
  rsHelper = helper;
 }

 /*
  * (non-Javadoc)
  * @see org.eclipse.jface.action.Action#run()
  */
 @Override
 public void run() {

  int columnSelected = rsModel.getColumnSelected();
  // A negative index means no column is selected.
  if (columnSelected < 0) {
   //No Column selected.
   // Only continue when the table is empty
   if (table.getItems().length != 0) {
    // With rows present and no column selected there is nothing to do.
    return;
   } 
   // -1 tells the dialog that no column applies; only an All rows choice has an effect, clearing
   // every filter.
   FilterColumnDialog dialog = new FilterColumnDialog(table.getShell(), rsModel, -1); 

   // Only when the dialog completes successfully do you load the model with the filter
   if (dialog.open() == Window.OK) {
    // Get the filter
    IColumnFilter colfilter = dialog.getFilter();
    // if all rows selected remove all filters
    if (colfilter != null && colfilter.getFilter().getFilterPattern() == FilterColumnPanel.FilterPattern.ALL_ROWS) {
     rsModel.removeAllFilters();
     // Selected cells are cleared along with the reset, since filtering changes which rows exist.
     rsHelper.clearCells();
     rsModel.reset();
    }
   }
  }

  else {

   int columnIndex = columnSelected;
   // Filter the TABLE
   FilterColumnDialog dialog = new FilterColumnDialog(table.getShell(), rsModel, columnIndex);

   // Only when the dialog completes successfully do you load the model
   if (dialog.open() == Window.OK) {
    // Get the filter
    IColumnFilter colfilter = dialog.getFilter();
    // filter it
    if (colfilter != null && colfilter.getFilter().getType() != ColumnFilter.FilterType.NONE) {
     // Apply the filter, or remove it when All rows is selected
     if (colfilter.getFilter().getFilterPattern() != FilterColumnPanel.FilterPattern.ALL_ROWS) {
      // Replaces this column's filter; a filter of type NONE never reaches here, so the model is
      // left as it was.
      rsModel.setFilterColumn(columnIndex, colfilter);
     } else {
      // remove the filter
      rsModel.removeFilterColumn(columnIndex);
     }

     //update the results
     rsHelper.clearCells();
     rsModel.reset();

     //get the number of rows 
     int rows = rsModel.getRowCount();
     // Checked after the reset, so it counts the rows left by all active filters together.
     if (rows == 0) {
      // No rows left: ask whether to keep the filter
      String message = Messages.FilterColumnAction_2;
      Object[] args = { colfilter.toString() };
      boolean keepFilter = MessageUtilities.askYesNoQuestion(table.getShell(), Messages.FilterColumnAction_3,
        MessageFormat.format(message, args));
      // Declining removes only this column's filter and reloads; other columns keep theirs.
      if (!keepFilter) {
       rsModel.removeFilterColumn(columnIndex);
       rsModel.reset();
      }
     }
    }
   }
  }
 }
}
