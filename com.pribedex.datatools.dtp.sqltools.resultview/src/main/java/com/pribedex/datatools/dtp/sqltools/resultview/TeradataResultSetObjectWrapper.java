/*
 * Loads a result provider's metadata and rows into memory as an IResultSetObject for the result
 * view. The constructor copies the column arrays, then reads rows up to maxCount, wrapping each in
 * a viewer row and, through getLobs, decoding displayable blob values into SWT images and
 * recording the tallest as the row's height. Decoded images are kept in a map so getImage can find
 * them by blob value and dispose can free them. Per-column getters take 1-based indices and return
 * a fixed default when out of range.
 */
package com.pribedex.datatools.dtp.sqltools.resultview;

import com.pribedex.datatools.dtp.sqltools.result.core.AbstractBlobValue;
import com.pribedex.datatools.dtp.sqltools.result.core.ITeradataResultSetMetadata;
import com.pribedex.datatools.dtp.sqltools.result.core.ITeradataResultSetRow;
import com.pribedex.datatools.dtp.sqltools.result.core.ITeradataResultsProvider;
import com.pribedex.datatools.dtp.sqltools.result.core.ResultsException;
import com.pribedex.datatools.dtp.sqltools.resultview.preferences.TeradataResultSetViewPreferences;
import com.pribedex.eclipse.datatools.sqltools.result.IResultSetObject;
import com.pribedex.eclipse.datatools.sqltools.result.IResultSetRow;

import java.io.InputStream;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;

public final class TeradataResultSetObjectWrapper implements IResultSetObject
{
  private static final long serialVersionUID = -6661279366609981546L;

  /**
   * Column labels or column names, depending on the show column titles preference read at
   * construction.
   */
  private String[] columnNames;

  private ArrayList<IResultSetRow> allRecords = new ArrayList<IResultSetRow>();

  /**
   * Number of rows actually loaded, which is fewer than the provider holds when maxCount stops the
   * read.
   */
  private int rowCount = 0;

  private int columnCount;

  private int[] columnDisplaySizes;

  private int[] columnTypes;

  private String[] columnTypeNames;

  private int[] columnScaleValues;

  private ITeradataResultsProvider.ResultsType resultsType;

  /**
   * Holds every image decoded in getLobs, keyed by its blob value; dispose frees them.
   */
  private HashMap<AbstractBlobValue, Image> images = new HashMap<AbstractBlobValue, Image>();

  public TeradataResultSetObjectWrapper(ITeradataResultsProvider resultsProvider, int maxCount)
      throws ResultsException
  {
    ITeradataResultSetMetadata metadata = resultsProvider.getMetadata();

    columnCount = metadata.getColumnCount();

    resultsType = resultsProvider.getResultsType();

    TeradataResultSetViewPreferences preferences = new TeradataResultSetViewPreferences();
    if (preferences.getShowColumnTitles())
    {
      columnNames = metadata.getColumnLabels();
    }
    else
    {
      columnNames = metadata.getColumnNames();
    }
    columnDisplaySizes = metadata.getColumnDisplaySizes();
    columnTypes = metadata.getColumnSQLTypes();
    columnTypeNames = metadata.getColumnTypeNames();
    columnScaleValues = metadata.getColumnScaleValues();

    Iterator<ITeradataResultSetRow> it = resultsProvider.getAllRecords();

    boolean keepGoing = true;
    // Example: maxCount 3 loads rows 1 and 2 with keepGoing true and stops after row 3 because
    // rowCount < 3 fails; a negative maxCount stops after the first row.
    while (it.hasNext() && keepGoing)
    {
      rowCount++;
      ITeradataResultSetRow tdRSRow = it.next();
      ITeradataResultSetViewerRow rsRow = new TeradataResultSetViewerRow(tdRSRow.getData());
      // The tallest decoded image, or -1 when the row has none, becomes the row's maximum height.
      int maxHeight = getLobs(rsRow);
      rsRow.setMaxHeight(maxHeight);
      allRecords.add(rsRow);

      // a maxCount of 0 means all rows
      keepGoing = ((maxCount == 0) || (maxCount > 0 && rowCount < maxCount));
    }
  }

  /**
   * Loads the displayable LOB images of a row.
   * 
   * @param rsRow
   * @return the greatest image height, or -1 if there is none
   */
  private int getLobs(IResultSetRow rsRow)
  {
    // Starts at -1 so a row without decoded images reports -1.
    int maxHeight = -1;
    for (Object obj : rsRow.getData())
    {
      if (obj instanceof AbstractBlobValue)
      {
        AbstractBlobValue bv = (AbstractBlobValue) obj;
        if (bv.isShowInUI())
        {
          try
          {
            // A value that is not an InputStream, or whose bytes ImageData cannot read as an
            // image, throws and is skipped, and no image is stored for it.
            InputStream is = (InputStream) bv.getValue();
            ImageData id = new ImageData(is);
            Image image = new Image(Display.getCurrent(),id);
            int height = image.getBounds().height;
            maxHeight = Math.max(maxHeight, height);
            images.put(bv, image);
            // The image is recorded both in the map and on the blob value itself.
            bv.setImage(image);
          }
          catch (Exception e)
          {
            // values that cannot be read as images are skipped
          }
        }
      }
    }
    return maxHeight;
  }

  public Image getImage(Object object)
  {
    if (object instanceof AbstractBlobValue)
    {
      // Blob values without a decoded image, and any other object, give null.
      return images.get((AbstractBlobValue) object);
    }
    return null;
  }

  public IResultSetRow getRowData(int row)
  {
    return allRecords.get(row);
  }

  public Iterator getAllRecords()
  {
    return allRecords.iterator();
  }

  public Iterator getDisplayRecords()
  {
    // Every loaded row is displayed, so this is the same iterator as getAllRecords.
    return allRecords.iterator();
  }

  public String[] getColumnNames()
  {
    return columnNames;
  }

  public String getColumnName(int index)
  {
    // Indices are 1-based: index 1 reads columnNames[0], while 0 or anything past the length gives
    // null.
    if (index >= 1 && index <= columnNames.length)
    {
      return columnNames[index - 1];
    }
    else
    {
      return null;
    }
  }

  public int getRowCount()
  {
    return rowCount;
  }

  public int getTotalRowCount()
  {
    // Same as getRowCount, since only loaded rows are counted.
    return rowCount;
  }

  public int getColumnCount()
  {
    return columnCount;
  }

  public int[] getColumnDisplaySizes()
  {
    return columnDisplaySizes;
  }

  public int getColumnDisplaySize(int index)
  {
    if (index >= 1 && index <= columnDisplaySizes.length)
    {
      return columnDisplaySizes[index - 1];
    }
    else
    {
      return 0;
    }
  }

  public int[] getColumnSQLTypes()
  {
    return columnTypes;
  }

  public int getColumnSQLType(int index)
  {
    if (index >= 1 && index <= columnTypes.length)
    {
      return columnTypes[index - 1];
    }
    else
    {
      // Out-of-range indices fall back to CHAR, matching getColumnTypeName.
      return Types.CHAR;
    }
  }

  public String[] getColumnTypeNames()
  {
    return columnTypeNames;
  }

  public String getColumnTypeName(int index)
  {

    if (index >= 1 && index <= columnTypeNames.length)
    {
      return columnTypeNames[index - 1];
    }
    else
    {
      return "CHAR";
    }
  }

  public boolean isAllResultLoaded()
  {
    // assume all result is loaded.
    return true;
  }

  public void dispose()
  {
    Iterator<AbstractBlobValue> it = images.keySet().iterator();
    while (it.hasNext())
    {
      AbstractBlobValue next = it.next();
      Image image = images.get(next);
      // Images already disposed are skipped; the map keeps its entries after this.
      if (image != null && !image.isDisposed())
      {
        image.dispose();
      }
    }
  }

  public void setResultsType(ITeradataResultsProvider.ResultsType type)
  {
    this.resultsType = type;
  }

  public ITeradataResultsProvider.ResultsType getResultsType()
  {
    return resultsType;
  }

  public int[] getColumnScaleValues()
  {
    return columnScaleValues;
  }

  public int getColumnScaleValue(int index)
  {
    if (index >= 1 && index <= columnTypeNames.length)
    {
      return columnScaleValues[index - 1];
    }
    else
    {
      return 0;
    }
  }

}
