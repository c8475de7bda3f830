package com.pribedex.datatools.dtp.teradataview.util;

import java.util.Comparator;

import org.eclipse.swt.graphics.Image;

/**
 * Supplies cell text by row index. SimpleTable calls reset on every column before each refill and
 * shows a null cell as an empty string.
 */
public abstract class SimpleTableColumn
{
    private String heading;
    private String tooltip;

    public SimpleTableColumn(String heading, String tooltip)
    {
        this.heading = heading;
        this.tooltip = tooltip;
    }
    
    /**
     * @return the heading (displayed heading)
     */
    public final String getHeading()
    {
        return heading;
    }
    
    /**
     * Get a string describing the column's data when moused over
     * @return the column's tooltip
     */
    public final String getToolTip()
    {
    	return tooltip;
    }

    /**
     * Get data to display in a column at a particular row
     */
    public abstract String getData(int row);
    
    /**
     * return an icon with the cell
     */
    public Image getImage(int row) {return null;}
    
    /**
     * Free up any system resources held by the column
     */
    public void dispose() {}
    
    /**
     * Define a sorter for each column if the data is sortable
     * @return a comparator for the column, or null if non sortable
     */
    public Comparator getComparator()
    {
    	// Returning null marks the column as not sortable.
    	return null;
    }

    /**
     * Called when a column has been acted on in some way
     */
    public final void columnActedOn()
    {
    	
    }
    
    /**
     * Column contents triggered
     */
    public void cellActedOn(int row, SimpleTableModel.Action action)
    {
    	
    }
    
    /**
     * Called at the start of every table refill, before any getData call for the new rows.
     */
    public void reset() {}
}
