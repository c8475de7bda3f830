/*
 * Table model listing one database's XSLT names in a single sortable name column. The names are
 * copied into xsltNames at construction and on reset, then sorted with the current column's
 * comparator and direction. The column's getData reads that same list by row, so row numbers
 * follow the sorted order. Selection is kept as an XSLTDefinition and found again by name after
 * each re-sort or reload. rowActedOn opens the selected XSLT in a new view.
 */
package com.pribedex.datatools.dtp.xsltmanager.viewparts;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogDatabase;
import com.pribedex.datatools.dtp.teradataview.TeradataViewLauncher;
import com.pribedex.datatools.dtp.teradataview.util.ModelChangeEvent;
import com.pribedex.datatools.dtp.teradataview.util.SimpleTableColumn;
import com.pribedex.datatools.dtp.teradataview.util.SimpleTableModel;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * This class is the model for the XSLT List
 * 
 * 
 */
public final class XSLTListModel extends SimpleTableModel
{
    /**
     * columnActedOn compares against this by identity to decide whether to flip the sort
     * direction.
     */
    private SimpleTableColumn sortedColumn = null;
    private boolean ascendingSort = true;
    private XSLTDefinition selectedXslt;
    private TeradataCatalogDatabase database;
    private XSLTDatabaseDefinition xsltDbDef;
    private ArrayList<SimpleTableColumn> columns;
    /**
     * Shared by getRowCount and the name column's getData; reset clears and refills it in place.
     */
    private List<String> xsltNames = new ArrayList<String>();
    /**
     * Locale-aware collation, so names compare by the default locale's rules rather than by raw
     * character values.
     */
    private static Collator defaultCollator = Collator.getInstance(Locale.getDefault());


    /**
     * Constructor
     * @param theDatabase The database object
     * @param theXsltdbDef The XSLT Database definition
     */
    public XSLTListModel(TeradataCatalogDatabase theDatabase, XSLTDatabaseDefinition theXsltdbDef)
    {
        this.database = theDatabase;
        this.xsltDbDef = theXsltdbDef;
        // Sorting then reorders only this model's own list, not the list returned by the database.
        xsltNames.addAll(database.getXSLTNames());
        // Set up the columns
        this.columns = new ArrayList<SimpleTableColumn>();
        columns.add(getNameColumn());
        sortedColumn = columns.get(0);
        // Starts ascending by name because ascendingSort is initially true.
        Collections.sort(xsltNames,reversableComparator(sortedColumn.getComparator(),ascendingSort));
    }


    /**
     * @return The column that shows the column name
     */
    private SimpleTableColumn getNameColumn()
    {
        return new SimpleTableColumn(Messages.XSLTListModel_0, Messages.XSLTListModel_1)
        {
            public Comparator getComparator()
            {
                // A new comparator is built on each call, but it delegates to the one shared
                // collator.
                return new Comparator<String>()
                {
                    public int compare(String a, String b)
                    {
                        return defaultCollator.compare(a,b);
                    }
                };
            }
            public String getData(int row)
            {
                // An out-of-range row throws IndexOutOfBoundsException.
                return xsltNames.get(row);
            }
        };
    }


    public List<SimpleTableColumn> getColumns()
    {
        return columns;
    }


    public int getRowCount()
    {
        return xsltNames.size();
    }


    public void reset(TeradataCatalogDatabase database)
    {
        List<String> newXsltNames = new ArrayList<String>();
        newXsltNames.addAll(database.getXSLTNames());
        // The selected name is remembered and cleared; it is restored only if the same name is
        // reloaded, so after a drop no row is reselected.
        String selectedIdName = null;
        if (this.selectedXslt != null){
        	selectedIdName = selectedXslt.getXlstURI();
        	this.selectedXslt.setXlstURI(null);
        }
        this.xsltNames.clear();
        for (int i = 0 ; i < newXsltNames.size() ; i++)
        {
        	String newName = newXsltNames.get(i);
        	xsltNames.add(newName);
        	if (selectedIdName!= null && selectedIdName.equals(newName)){
        		selectedXslt.setXlstURI(newName);
        	}        	
        }
        // Re-sorting with the current column and direction keeps the user's ordering across a
        // reload.
        Collections.sort(xsltNames,reversableComparator(sortedColumn.getComparator(),ascendingSort));
        fireModelChangeEvent(new ModelChangeEvent(this,ModelChangeEvent.Event.DataChanged));
        // Example: "b" selected, reloaded names ["c","b","a"] ascending become ["a","b","c"], so
        // RowSelected fires with row 1.
        if (this.selectedXslt != null && this.selectedXslt.getXlstURI() != null){
        	// Set the selection
            int selectedRow = xsltNames.indexOf(selectedXslt.getXlstURI());
            fireModelChangeEvent(new ModelChangeEvent(this,ModelChangeEvent.Event.RowSelected,selectedRow));
        }
    }


    public void columnActedOn(SimpleTableColumn column)
    {
        ModelChangeEvent.Event direction;
        // Clicking the sorted column toggles direction; any other column starts ascending.
        if (column == sortedColumn)
        {
            ascendingSort = !ascendingSort; // swap
        }
        else
        {
            ascendingSort = true;
        }
        // sort in the appropriate direction
        direction = ascendingSort ? ModelChangeEvent.Event.SortedAscending : ModelChangeEvent.Event.SortedDescending;
        // Swap the sorted column
        sortedColumn = column;
        Collections.sort(xsltNames,reversableComparator(sortedColumn.getComparator(),ascendingSort));

        // Fire the model change listener
        fireModelChangeEvent(new ModelChangeEvent(this,ModelChangeEvent.Event.DataChanged));
        // The event carries row 0 and the sorted column's index in columns.
        fireModelChangeEvent(new ModelChangeEvent(this,direction,0,columns.indexOf(sortedColumn)));
        // Rows moved during sorting, so the selection is found again by name.
        if (selectedXslt != null && selectedXslt.getXlstURI() != null){
        	setSelection(xsltNames.indexOf(selectedXslt.getXlstURI()));
        }
    }


    /**
     * This method is called when the user selects a particular row by pressing the
     * Enter key or selecting with the mouse.
     * @param row The row that was selected
     */
    public void rowActedOn(int row)
    {
        // Requires an earlier setSelection; the parent list holds the database definition first,
        // then the selected database.
        List<Object> parentList = new ArrayList<Object>();
        parentList.add(xsltDbDef);
        parentList.add(selectedXslt.getDatabase());
        // No XSLT text is passed, only the URI and the selected definition.
        TeradataViewLauncher.showInTeradataView(new XSLTShowDefinition(null,selectedXslt.getXlstURI(),selectedXslt), parentList);
    }


    @Override
    public void setSelection(int row)
    {
        // A new definition is built on each selection, so a state such as DIRTY on the previous
        // one is not kept.
        this.selectedXslt = new XSLTDefinition(database, xsltNames.get(row));
        super.setSelection(row);
    }

    
    /**
     * @return The the selected XSLT Definition
     */
    public XSLTDefinition getXsltDef()
    {
        return selectedXslt;
    }

    
    /**
     * @return The the selected XSLT Definition
     */
    public XSLTDefinition getSelectedXSLTDef()
    {
        return selectedXslt;
    }


    /**
     * @return True if SYSXML is supported in the database version
     */
    public boolean isSYSXMLSupported()
    {
        // Delegates to the database's XSLT support flag.
        return database.getSupportsXSLT();
    }

}
