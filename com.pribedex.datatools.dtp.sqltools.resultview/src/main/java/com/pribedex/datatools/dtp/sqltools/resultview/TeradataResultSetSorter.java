package com.pribedex.datatools.dtp.sqltools.resultview;

import com.ibm.icu.text.SimpleDateFormat;
import com.pribedex.eclipse.datatools.sqltools.result.IResultSetObject;
import com.pribedex.eclipse.datatools.sqltools.result.ResultSetRow;
import com.pribedex.eclipse.datatools.sqltools.result.internal.utils.HexHelper;

import java.sql.Types;
import java.text.Collator;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * 
 * comparator implementation that sorts JFace viewer based on native SQL types.
 *
 */
@SuppressWarnings("rawtypes")
public final class TeradataResultSetSorter implements Comparator {
 private IResultSetObject result;
 // column we are sorting by - indexed from 1    
 private int columnNumber;
 private static final int DESCENDING = 1;
 private int direction = DESCENDING;
 private String nullPreferenceValue = "";

 /**
  * Sort the table by the supplied column. The column is assumed to be
  * indexed starting from zero. 
  * 
  * @param column
  * @param theResult
  * @param order
  */
 public TeradataResultSetSorter(int column, IResultSetObject theResult, int order) {
  result = theResult;
  // Stored one-based because getColumnSQLType takes that form; compare subtracts one again to
  // index row data.
  columnNumber = column + 1;
  direction = order;
  nullPreferenceValue = ResultSetViewUtil.getDisplayNullValuePreference();
 }

 /**
  * One collator is shared by every sorter and built for the default locale when the class loads.
  */
 private static Collator defaultCollator = Collator.getInstance(Locale
   .getDefault());

 /**
  * Compares two rows by the sort column, according to the column's SQL type.
  * Types that are not handled compare as equal.
  */
 @Override
 public int compare(Object e1, Object e2) {
  int typeCode = result.getColumnSQLType(columnNumber);
  // Array index starts from zero
  int columnIndex = columnNumber - 1;

  // Numeric values are parsed from the cell text; a cell showing the null preference text becomes
  // negative infinity.
  if (typeCode == Types.INTEGER || typeCode == Types.TINYINT
    || typeCode == Types.BIGINT || typeCode == Types.DECIMAL
    || typeCode == Types.NUMERIC || typeCode == Types.FLOAT
    || typeCode == Types.SMALLINT || typeCode == Types.DOUBLE
    || typeCode == Types.REAL) {
   try {
    double d1 = 0;
    String columnText1 = getColumnText((ResultSetRow) e1, columnIndex);
    if (columnText1.equals(nullPreferenceValue)) {
     d1 = Double.NEGATIVE_INFINITY;
    } else {
     d1 = Double.parseDouble(columnText1);
    }
    
    double d2 = 0; 
    String columnText2 = getColumnText((ResultSetRow) e2, columnIndex);
    if (columnText2.equals(nullPreferenceValue)) {
     d2 = Double.NEGATIVE_INFINITY;
    } else {
     d2 = Double.parseDouble(columnText2);
    }
    
    // A larger value returns -1, so numbers sort largest first: comparing 5 with 3 gives -1, and
    // null cells end up last.
    if (d1 > d2) {
     return -1;
    } else if (d1 != d2) {
     return 1;
    }
    return 0;
   } catch (Exception ex) {
    // Text that Double.parseDouble rejects compares equal to anything.
    return 0;
   }
  }

  else if (typeCode == Types.CHAR || typeCode == Types.VARCHAR
    || typeCode == Types.LONGVARCHAR) {
   // Raw model values are read here, so null is tested directly rather than as preference text; a
   // null on the left is ordered first.
   String columnLeftStr = (String) ((ResultSetRow) e1).getData(columnIndex);
   String columnRightStr = (String) ((ResultSetRow) e2).getData(columnIndex);
   if (columnLeftStr == null) {
    return columnRightStr == null ? 0 : -1;
   }
   if (columnRightStr == null) {
    return 1;
   }
   // Locale-aware ordering, so case and accents follow the default locale's rules rather than char
   // codes.
   return defaultCollator.compare(columnLeftStr, columnRightStr);
  }
  
  else if (typeCode == Types.DATE || typeCode == Types.TIMESTAMP
    || typeCode == Types.TIME) {
   try {
    SimpleDateFormat bd = null;
    if (typeCode == Types.TIME) {
     bd = new SimpleDateFormat(
       "HH:mm:ss");      
    } else if (typeCode == Types.TIMESTAMP) {
     bd = new SimpleDateFormat(
       "yyyy-MM-dd HH:mm:ss");
    } else {
     bd = new SimpleDateFormat(
       "yyyy-MM-dd");
    }
    
    String columnLeftStr = getColumnText(((ResultSetRow) e1), columnIndex);
    String columnRightStr = getColumnText(((ResultSetRow) e2), columnIndex);
    
    // Null preference text on the left is ordered first, before any parsing.
    if (columnLeftStr.equals(nullPreferenceValue)) {
     return columnRightStr.equals(nullPreferenceValue) ? 0 : -1;
    }
    if (columnRightStr.equals(nullPreferenceValue)) {
     return 1;
    }

    Date dt1 = bd.parse(getColumnText(((ResultSetRow) e1),
      columnIndex));

    Date dt2 = bd.parse(getColumnText(((ResultSetRow) e2),
      columnIndex));

    if (dt1.equals(dt2)) {
     return 0;
    }
    // An earlier date returns 1, so later dates and times come first; a parse failure compares
    // equal.
    if (dt1.before(dt2)) {
     return 1;
    }
    return -1;
    
   } catch (Exception ex) {
    return 0;
   }
  } else if (typeCode == Types.BIT || typeCode == Types.BOOLEAN) {
   // Boolean.valueOf gives true only for the text "true" in any case; true is ordered after false.
   try {
    Boolean be1 = Boolean.valueOf(getColumnText(
     ((ResultSetRow) e1), columnIndex));
    Boolean be2 = Boolean.valueOf(getColumnText(((ResultSetRow) e2), columnIndex));
    if (be1 && !be2) {
     return 1;
    }
    if (be1 == false && be2) {
     return -1;
    }
    return 0;
   } catch (Exception ex) {
    return 0;
   }
  }
  return 0;
 }

 
 /**
  * Retrieves the column value from model as a string.
  * In case the column value is null, it uses the preference null value to return back 'null' string representation.
  * For binary data, a hex string of the binary data is returned.
  *
  */
 public String getColumnText(ResultSetRow row, int columnIndex) {
  // Null becomes the null preference text and byte arrays become hex, so nulls and binary values
  // are compared as text.
  Object modelValue = row.getData(columnIndex); 

  if(modelValue == null) {
   return nullPreferenceValue;
  }

  String outValue = "";
  if (modelValue instanceof byte[]) {

   // Get binary data from the row
   byte[] os = (byte[])modelValue;

   // Create hex string
   outValue = HexHelper.toHexString(os);
  } else {
   outValue = modelValue.toString();        
  }


  return outValue;
 }
}
