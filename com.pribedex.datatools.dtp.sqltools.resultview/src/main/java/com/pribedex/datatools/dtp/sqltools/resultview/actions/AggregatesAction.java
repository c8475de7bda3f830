/*
 * Computes sum, mean, variance and standard deviation over the selected grid cells of one numeric
 * or bit column and shows them in a dialog, or shows an error when the selection is not suitable.
 * run reads the selected cells from the table helper, checks the column type in the model and that
 * every cell lies in one column. It then turns each cell's display text into a double and hands
 * the list to the summing and variance helpers. Values pass through BigDecimal strings built with
 * the shared root-locale format, so the decimal separator is always '.' whatever the default
 * locale.
 */
package com.pribedex.datatools.dtp.sqltools.resultview.actions;

import com.ibm.icu.text.MessageFormat;
import com.pribedex.datatools.dtp.sqltools.resultview.IResultSetTableHelper;
import com.pribedex.datatools.dtp.sqltools.resultview.IResultViewConstants;
import com.pribedex.datatools.dtp.sqltools.resultview.ResultSetColumn;
import com.pribedex.datatools.dtp.sqltools.resultview.ResultSetModel;
import com.pribedex.datatools.dtp.sqltools.resultview.ResultSetViewUtil;
import com.pribedex.datatools.dtp.sqltools.resultview.dialogs.AggregatesDialog;
import com.pribedex.eclipse.datatools.sqltools.result.internal.utils.HexHelper;

import java.math.BigDecimal;
import java.math.MathContext;
import java.sql.Types;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

/**
 * 
 * Action to display the mathematical statistics for the selected column
 *
 */
public final class AggregatesAction extends Action implements IResultViewConstants {
 private Composite parent; 
 /**
  * Supplies the selected cells and the displayed columns; the cell x coordinate indexes
  * displayColumns and the cell y coordinate is the row index.
  */
 private IResultSetTableHelper rsHelper;
 private ResultSetModel rsModel;
 /**
  * Taken once in the constructor, so a later change to the helper's column list is not seen by
  * this action.
  */
 private List<ResultSetColumn> displayColumns;
 // Create a decimal Format
 public static final NumberFormat DEFAULT_DECIMAL_FORMAT = new DecimalFormat("#.0#################", new DecimalFormatSymbols(Locale.ROOT));
 public static final NumberFormat DISPLAY_DECIMAL_FORMAT = new DecimalFormat("#.00###");
 /**
  * Text shown for SQL null; a cell whose text equals it counts as 0 in the statistics.
  */
 private String nullPreferenceValue = "";

 /**
  * @param theParent
  * @param helper
  * @param rowFlag
  * @param model
  */
 public AggregatesAction(Composite theParent, IResultSetTableHelper helper,
   boolean rowFlag, ResultSetModel model) {
  super(Messages.AggregatesAction_0);
  setToolTipText(Messages.AggregatesAction_4);
  setImageDescriptor(ImageDescriptor.createFromURL(ResultSetViewUtil
    .getImageURL("icn_sum1.gif")));
  setId("com.pribedex.datatools.dtp.sqltools.resultview.aggregateAction");
  setActionDefinitionId("com.pribedex.datatools.dtp.sqltools.resultview.aggregateAction");
  parent = theParent;
  rsHelper = helper;
  rsModel = model;
  displayColumns = rsHelper.getDisplayColumns();
  nullPreferenceValue = ResultSetViewUtil.getDisplayNullValuePreference();
 }

 @Override
 public void run() {

  // Each Point holds a zero-based column in x and a row in y.
  List<Point> aggregateCellsList = rsHelper.getSelectedCells();

  if (aggregateCellsList == null || aggregateCellsList.size() <= 0) {
   return;
  }

  // The column type and name come from the first selected cell only; validateColumn below rejects
  // selections that span columns.
  Point cell = aggregateCellsList.get(0);

  // Model column methods are 1-based, hence the + 1.
  int columnNum = cell.x + 1;
  int sqlType = rsModel.getColumnType(columnNum);
  String columnName = rsModel.getResutSetColumns().get(columnNum - 1).getHeading();
  String columnTypeStr = rsModel.getColumnTypeName(columnNum);

  // Both conditions must hold: a listed numeric or bit type and a single-column selection;
  // otherwise the error dialog is shown.
  if ((sqlType == Types.BIGINT || sqlType == Types.BIT
    || sqlType == Types.SMALLINT || sqlType == Types.DECIMAL
    || sqlType == Types.DOUBLE || sqlType == Types.FLOAT
    || sqlType == Types.INTEGER || sqlType == Types.NUMERIC
    || sqlType == Types.TINYINT) && validateColumn(cell.x, aggregateCellsList)) {

   DecimalFormat temp = (DecimalFormat) DecimalFormat
     .getInstance(Locale.getDefault());
   temp.applyPattern("#.00###");
   // get the whole list
   List<Double> valueList = getValuesDouble(aggregateCellsList);
   BigDecimal sum = getSum(valueList);

   // The count becomes a decimal string such as "3.0" for three cells, used as the BigDecimal
   // divisor here and in getVariance.
   String listSz = DEFAULT_DECIMAL_FORMAT.format(valueList.size());
   // Mean rounded to 4 decimal places, half-even; for cells 2 and 4 the sum 6.0 divided by 2.0
   // gives 3.0000.
   double average = sum.divide(new BigDecimal(listSz), 4, BigDecimal.ROUND_HALF_EVEN).doubleValue();

   // Population variance: the squared deviations are divided by the cell count n, not n - 1.
   double variance = getVariance(valueList, average, listSz);

   double stdDeviation = getStandardDeviation(variance);

   AggregatesDialog dialog = new AggregatesDialog(parent.getShell(), columnName, columnTypeStr, sum, average, variance, stdDeviation); 
   dialog.open();

  } else {

   // The column name and type name fill the message's format placeholders.
   Object[] args = { columnName, columnTypeStr };
   String message = Messages.AggregatesAction_6;
   MessageDialog.openError(parent.getShell(), Messages.AggregatesAction_7, MessageFormat.format(message, args));

  }



 }

 /**
  * Returns true only when every cell's x equals columnNum; it stops at the first mismatch, and an
  * empty list yields true.
  */
 private boolean validateColumn(int columnNum, List<Point> list) {
  boolean valid = true;
  for (int i = 0; i < list.size(); i++) {
   Point cell = list.get(i);
   if (cell.x != columnNum) {
    valid = false;
    break;
   }
  }
  return valid;
 }

 /**
  * @param cellList
  */
 private List<Double> getValuesDouble(List<Point> cellList) {
  ArrayList<Double> doubleList = new ArrayList<Double>();
  for (Point cell : cellList) {
   double valueDbl = 0;
   String outValue = getColumnText(displayColumns.get(cell.x), cell.y);
   if (!outValue.equals(nullPreferenceValue)) {
    if (Boolean.TRUE.toString().equalsIgnoreCase(outValue)) {
     valueDbl = 1;
    } else if (!Boolean.FALSE.toString().equalsIgnoreCase(outValue)) {
     valueDbl = Double.parseDouble(outValue);
    }
  }  
   doubleList.add(Double.valueOf(valueDbl));
  }
  return doubleList;
 }


 /**
  * Null maps to the null preference text, byte arrays to a hex string, and anything else to its
  * toString.
  */
 private String getColumnText(ResultSetColumn column, int rowIndex) {
  Object modelValue = column.getData(rowIndex); 

  if(modelValue == null) {
   return nullPreferenceValue;
  }

  String outValue = "";
  if (modelValue instanceof byte[]) {

   // Get binary data from the column
   byte[] os = (byte[])modelValue;

   // Create hex string
   outValue = HexHelper.toHexString(os);
  } else {
   outValue = modelValue.toString();        
  }

  return outValue;
 }


 // Calculate the Sum
 private BigDecimal getSum(List<Double> list) {
  // sum up the values in the list
  BigDecimal sum = BigDecimal.ZERO;
  for (Double dbl : list) {
   // Formats through the root-locale pattern so BigDecimal gets a plain decimal string: 3 becomes
   // "3.0" and 0.5 becomes ".5", which BigDecimal accepts.
   String val = DEFAULT_DECIMAL_FORMAT.format(dbl);
   BigDecimal item = new BigDecimal(val);
   sum = sum.add(item);
  }
  return sum;
 }

 // Get the variance from the mean value
 private double getVariance(List<Double> list, double avg, String listsz) {
  BigDecimal total = BigDecimal.ZERO;
  total.setScale(4, BigDecimal.ROUND_HALF_EVEN);
  for (int i = 0; i < list.size(); i++) {
   // Each deviation from the mean is formatted to text, then read back with 7 significant digits
   // (DECIMAL32) before squaring; for 2 and 4 with mean 3 the squares are 1 and 1.
   String listValue = DEFAULT_DECIMAL_FORMAT.format(list.get(i) - avg);
   BigDecimal valueSquare = new BigDecimal(listValue, MathContext.DECIMAL32).pow(2);
   total = total.add(valueSquare);
  }
  // Divides by the count string to 4 places, half-even; the example total 2 over 2.0 gives 1.0000,
  // whose square root is 1.0.
  return total.divide(new BigDecimal(listsz), 4, BigDecimal.ROUND_HALF_EVEN).doubleValue();
 }

 // standard deviation is the sqrt of the variance
 private double getStandardDeviation(double variance) {
  // get the standard deviation from the variance
  return Math.sqrt(variance);
 }
}
