package com.pribedex.datatools.dtp.sqltools.plan.statistics;

import com.pribedex.datatools.dtp.teradataview.util.SimpleTableColumn;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;

/**
 * This class represents a tree and table combination to show in the Statistics Report 
 */
public final class TreeTable
{
	/**
	 * Relative width of tree control in the sash form
	 */
	private final static int TREE_OR_INTRVAL_WEIGHT = 20;

	/**
	 * Relative width of detail area in the sash form
	 */
	private final static int DETAIL_WEIGHT = TREE_OR_INTRVAL_WEIGHT * 3;
	
	/**
	 * Relative width of the statistics data area in the sash form
	 */
	private final static int STATS_DATA_WEIGHT = 80;
	
	/**
	 * statistic model
	 */
	private StatisticModel	 statsModel;
	
	/**
	 * statistic list
	 */
	private ArrayList<SchemaNameStats> schemaStatsList;
	
	/**
	 * This is the tree control used to hold Schema, Table and Column names in
	 * a tree view. Schemas are the parents, Tables are the children of
	 * parents, and Columns are the children of Tables.
	 */
	private Tree tree = null;
	
	/**
	 * This is the table control used to hold the details of the statistics.
	 */
	private Table detailTable = null;
	
	 /**
	 * This is the table control used to hold the details of the High Biased Intervals statistics.
	 */
	private Table hbIntervalTable = null;
	
	/**
	 * This is the table control used to hold the details of the Equal Height Intervals statistics. 
	 */
	private Table ehIntervalTable = null;
	
	/**
	 * This collection contains the meta-data for each of the columns in the
	 * statistics detail table.
	 */
	private List<SimpleTableColumn> columns;
	
	/**
	 * This collection contains the meta-data for each of the columns in the
	 * statistics High Biased Intervals table.
	 */
	private List<SimpleTableColumn> hbIntrvalColumns;
	
	/**
	 * This collection contains the meta-data for each of the columns in the
	 * statistics Equal Height Intervals table.
	 */
	private List<SimpleTableColumn> ehIntrvalColumns;
	
	/**
	 * This is the number of columns in the table
	 */
	private int columnCount;
	
	/**
	 * This is the number of columns in the table
	 */
	private int hbColumnCount;
	
	/**
	 * This is the number of columns in the table
	 */
	private int ehColumnCount;
	
	/**
	 * Sash form area used to support a tree view of Schema>Table>Column
	 * in the left pane and the details of the selected column statistics in
	 * the right pane.
	 * 
	 * This is needed to manage the relative size of the tree list relative to
	 * the tabular detail area view.
	 */
	private SashForm sashForm = null;
	
	/**
	 * Sash form for the statistics tables view to display Statistics Detail in the
	 * top pane, High Biased Intervals with detail in the middle pane and 
	 * Equal Height Intervals with detail in the bottom pane.
	 */
	private SashForm statsSashForm = null;
	
	/**
	 * Group area around the hierarchy tree control.
	 */
	private Group treeGroup = null;
	
	/**
	 * Group area around the statistics detail control
	 */
	private Group statsDetailGroup = null;
	
	/**
	 * Group area around the HB interval statistics table 
	 */
	private Group hbIntervalGroup = null;
	
	/**
	 * Group area around the EH interval statistics table
	 */
	private Group ehIntervalGroup = null;
	
	/**
	 * This holds the column information for the column selected in the tree
	 * view.
	 */
	private ColumnSelected selectedColumn = new ColumnSelected();

	/**
	 * This is the detail model which maintains a collection of all of the
	 * statistics for the currently selected column from the tree view.
	 *
	 */
	private StatisticsDetailAttrModel statsDetailModel;
	
	/**
	 * Icon for use in the tree to represent a schema name
	 */
	private Image schemaImage = null;
	
	/**
	 * Icon for use in the tree to represent a table name
	 */
	private Image tableImage = null;
	
	/**
	 * Icon for use in the tree to represent a column name
	 */
	private Image columnImage = null;
	
	/**
	 * Icon files named in treeGroupSetup() are resolved relative to this folder.
	 */
	protected static final String ICON_FOLDER = "platform:/plugin/com.pribedex.datatools.dtp.sqltools.plan/icons/";
	
	/**
	 * Bold font.  Used to highlight rows in the statistics detail table.
	 */
	private Font boldFont = null;
	
	/**
	 * This collection is used to collect the tree and tree items that
	 * are created for this view, so that they can be disposed of
	 * when the view is disposed.
	 */
	private ArrayList<Widget> widgetsToDispose = new ArrayList<Widget>();
	
	private Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.dtp.sqltools.plan");
	
	 /**
	  * Constructor
	  * 
	  * @param parent
	  * 		  The parent composite control into which this
	  * 		  tree table composite should be placed.
	  * 
	  * @param model
	  * 	      The statistics model providing the schema statistics.
	  */
	public TreeTable(Composite parent, StatisticModel model)
	{
		//set the data model to the Stats Model
		statsModel = model;
		// The schema list is read once here; the tree is built only from this list and is not
		// rebuilt later.
		schemaStatsList = statsModel.getSchemaStats();
		
		//Create the data model for the statistical details
		statsDetailModel = new StatisticsDetailAttrModel(parent, selectedColumn);
		
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.verticalAlignment = GridData.FILL;
				
		sashForm = new SashForm(parent, (SWT.HORIZONTAL | SWT.SMOOTH));
		initialize();
		
		//add disposal listener to dispose of the tree widgets
		//when this view is disposed.
		sashForm.addDisposeListener(new DisposeListener()
		{
			// Runs when the sash form, the control returned by getControl(), is disposed.
			public void widgetDisposed(DisposeEvent e)
			{
				disposePreviousTableWidgets();
				if (schemaImage != null)
					schemaImage.dispose();
				if (tableImage != null)
					tableImage.dispose();
				if (columnImage != null)
					columnImage.dispose();
				if (boldFont != null)
					boldFont.dispose();
			}
		});
		
		// Two weights for the two children created in initialize(): the tree group and
		// statsSashForm, giving the tree 20 of every 100 units of width.
		int[] weights = new int[] { TREE_OR_INTRVAL_WEIGHT, STATS_DATA_WEIGHT };
		sashForm.setWeights(weights);
		
		sashForm.layout(true);
		sashForm.redraw();
	}

	/**
	 * Build the columns in the tree and details table based on the
	 * collection of columns and their meta-data in the data model.
	 */
	private void initialize()
	{
		treeGroup = new Group(sashForm, SWT.NONE);
		treeGroup.setLayout(new FillLayout());
		treeGroup.setText(Messages.TreeTable_0);
		
		// Groups are created in display order, so the tree is the left pane and the detail, high
		// biased and equal height groups stack top to bottom.
		statsSashForm = new SashForm(sashForm, (SWT.VERTICAL | SWT.SMOOTH));
		statsDetailGroup = new Group(statsSashForm, SWT.NONE);
		statsDetailGroup.setLayout(new FillLayout());
		statsDetailGroup.setText(Messages.TreeTable_1);
		
		hbIntervalGroup = new Group(statsSashForm, SWT.NONE);
		hbIntervalGroup.setLayout(new FillLayout());
		hbIntervalGroup.setText(Messages.TreeTable_3);
		
		ehIntervalGroup = new Group(statsSashForm, SWT.NONE);
		ehIntervalGroup.setLayout(new FillLayout());
		ehIntervalGroup.setText(Messages.TreeTable_4);
		
		// Both setups must run before showTree() and showStatisticsData(), which fill the tree and
		// tables these create.
		treeGroupSetup();
		statsGroupSetup();
		
		showTree();
		// The first load runs before any tree selection, against the empty ColumnSelected the
		// detail model was built with.
		showStatisticsData();
		
		// One weight per child of statsSashForm, in creation order: detail, high biased, equal
		// height. SashForm rejects an array whose length differs from its child count.
		statsSashForm.setWeights(new int[] {60, 20, 20});
		
		tree.addSelectionListener(new SelectionListener()
		{
			public void widgetSelected(SelectionEvent e)
			{
				handleTreeSelection(e);
			}
			public void widgetDefaultSelected(SelectionEvent e)
			{
				//do nothing
			}
		});
	}
	
	private void treeGroupSetup()
	{
		/* Create the tree control */
		tree = new Tree(treeGroup, SWT.BORDER
				| SWT.H_SCROLL | SWT.V_SCROLL);
		tree.setHeaderVisible(true);
		tree.setToolTipText(Messages.TreeTable_2);
		
		//prepare any images that will be needed to show in the tree items
		schemaImage = getImage("schema.gif");

		tableImage = getImage("table.gif");

		columnImage = getImage("columns.gif");
	}
	
	/**
	 * Sets up the details table area.  This will create the column
	 * headings for the statistics detail table
	 */
	private void statsGroupSetup()
	{
		detailTable = new Table(statsDetailGroup, SWT.FULL_SELECTION);
		detailTable.setHeaderVisible(true);
		detailTable.setLinesVisible(true);

		/* Create the table columns */
		columns = statsDetailModel.getColumns();
		columnCount = columns.size();
		
		for (SimpleTableColumn modeledColumn : columns)
		{
			TableColumn column = new TableColumn(detailTable, SWT.NONE);
			column.setText(modeledColumn.getHeading());
			column.setToolTipText(modeledColumn.getToolTip());
		}
		//Create High Biased Intervals table
		hbIntervalTable = new Table(hbIntervalGroup, SWT.FULL_SELECTION);
		hbIntervalTable.setHeaderVisible(true);
		hbIntervalTable.setLinesVisible(true);

		/* Create High Biased Interval table columns */
		hbIntrvalColumns = statsDetailModel.getHighBiasedIntervalColumns();
		hbColumnCount = hbIntrvalColumns.size();
		
		for (SimpleTableColumn modeledColumn : hbIntrvalColumns)
		{
			TableColumn column = new TableColumn(hbIntervalTable, SWT.NONE);
			column.setText(modeledColumn.getHeading());
			column.setToolTipText(modeledColumn.getToolTip());
		}
		//Create Equal Height Intervals table
		ehIntervalTable = new Table(ehIntervalGroup, SWT.FULL_SELECTION);
		ehIntervalTable.setHeaderVisible(true);
		ehIntervalTable.setLinesVisible(true);

		/* Create Equal Height Interval table columns */
		ehIntrvalColumns = statsDetailModel.getEqualHeightIntervalColumns();
		ehColumnCount = ehIntrvalColumns.size();
		
		for (SimpleTableColumn modeledColumn : ehIntrvalColumns)
		{
			TableColumn column = new TableColumn(ehIntervalTable, SWT.NONE);
			column.setText(modeledColumn.getHeading());
			column.setToolTipText(modeledColumn.getToolTip());
		}
	}

	/**
	 * This will fill the treeview with the hierarchy of Schema>Table>Column
	 * based on the schema statistics
	 */
	private void showTree()
	{
		tree.removeAll();
		// Drawing is suspended while items are added and resumed once the whole hierarchy is
		// built.
		tree.setRedraw(false);
		
		for (SchemaNameStats schemastat : schemaStatsList)
		{
			//add schema name
			TreeItem schemaTreeItem = new TreeItem(tree, SWT.NONE);
			String schemaName = schemastat.getName();
			schemaTreeItem.setText(schemaName);
			schemaTreeItem.setExpanded(true);
			schemaTreeItem.setImage(schemaImage);
			
			ArrayList<TableNameStats> tableNames = schemastat.getTableNames();
			
			for (TableNameStats tablestats : tableNames)
			{
				//add table name
				TreeItem tableTreeItem = new TreeItem(schemaTreeItem, SWT.NONE);
				String tableName = tablestats.getName();
				tableTreeItem.setText(tableName);
				tableTreeItem.setExpanded(true);
				tree.showItem(tableTreeItem);
				tableTreeItem.setImage(tableImage);
			
				ArrayList<String> columnNames = tablestats.getColumnNames();
				
				for (String columnName : columnNames)
				{
					//add column name
					TreeItem colTreeItem = new TreeItem(tableTreeItem, SWT.NONE);
					colTreeItem.setText(columnName);
					colTreeItem.setImage(columnImage);
					// The schema, table and column names stored here are what
					// handleTreeSelection() reads back to load statistics.
					colTreeItem.setData(new ColumnSelected (schemaName, tableName, columnName));
					widgetsToDispose.add(colTreeItem);
				}
				widgetsToDispose.add(tableTreeItem);
			}
			widgetsToDispose.add(schemaTreeItem);
		}
		
		tree.setRedraw(true);
		tree.pack();
		widgetsToDispose.add(tree);
	}

	/**
	 * This clears the details table and re-loads it against the currently
	 * selected column.
	 */
	private void showStatisticsData()
	{
		detailTable.removeAll();
		
		//clear the models
		for(int col=0; col < columnCount; col++)
		{
			// Column models are reset before reading rows so no values from the previously
			// selected column remain.
			columns.get(col).reset();
		}
		
		//fill the detail Statistics table with data
		int rowCount = statsDetailModel.getRowCount();
		
		for(int row=0; row<rowCount; row++)
		{
			TableItem tableItem = new TableItem(detailTable, SWT.NONE);
			// The row style from the model is a bit mask; only the SWT.BOLD bit is checked.
			if((statsDetailModel.getRowStyle(row) & SWT.BOLD) != 0)
			{
				setBold(tableItem);
			}
			
			for(int col=0; col<columnCount; col++)
			{
				String data = columns.get(col).getData(row);
				
				if(data == null)	//load blank on null
				{
					data = ""; //$NON-NLS-1$
				}
				// The text index is the position of the column in the model's list, which matches
				// the order the TableColumns were created.
				tableItem.setText(col, data);
			}
		}
		// Columns are packed after all rows are added so each width fits its longest value.
		for (int col=0; col < columnCount; col++)
		{
			detailTable.getColumn(col).pack();
		}
		
		//fill the High Biased and Equal Height Intervals tables with data
		getHBIntervalData();
		getEHIntervalData();
	}
	
	private void getHBIntervalData()
	{
		hbIntervalTable.removeAll();
		
		//clear the models
			for(int col=0; col < hbColumnCount; col++)
				hbIntrvalColumns.get(col).reset();
			
			//Get data detail for each hbIntervalTable row
			int rowCount = statsDetailModel.getStatistics().getHighBiasedIntervals().size();

			for(int row=0; row<rowCount; row++)
			{
				TableItem tableItem = new TableItem(hbIntervalTable, SWT.NONE);
				for(int col=0; col<hbColumnCount; col++)
				{
					String data = hbIntrvalColumns.get(col).getData(row);
					
					if(data == null)	//load blank on null
					{
						data = ""; //$NON-NLS-1$
					}
					tableItem.setText(col, data);
				}
			}
			for (int col=0; col < hbColumnCount; col++)
				hbIntervalTable.getColumn(col).pack();

	}
	private void getEHIntervalData()
	{
		ehIntervalTable.removeAll();
		
		//clear the models
			for(int col=0; col < ehColumnCount; col++)
				ehIntrvalColumns.get(col).reset();
			
			//Get data detail for each ehIntervalTable row
			int rowCount = statsDetailModel.getStatistics().getEqualHeightIntervals().size();

			for(int row=0; row<rowCount; row++)
			{
				TableItem tableItem = new TableItem(ehIntervalTable, SWT.NONE);
				for(int col=0; col<ehColumnCount; col++)
				{
					String data = ehIntrvalColumns.get(col).getData(row);
					
					if(data == null)	//load blank on null
					{
						data = ""; //$NON-NLS-1$
					}
					tableItem.setText(col, data);
				}
			}
			for (int col=0; col < ehColumnCount; col++)
				ehIntervalTable.getColumn(col).pack();
	}
	
	/**
	 *This is the Control driving this view
	 * 
	 * @return	the "main" control that drives this view and from whose
	 * 			control other sub-controls can be obtained.
	 */
	public Control getControl()
	{
		return sashForm;
	}
	
	/**
	 * Disposes of all of the widgets that were created for the tree.
	 * This is called when the sash form is disposed.
	 */
	private void disposePreviousTableWidgets()
	{
		// Items were added children first (columns, then their table, then their schema) and the
		// tree itself last.
		for(Widget widget: widgetsToDispose)
		{
			widget.dispose();
		}
		// Clearing the list keeps a second call from disposing the same widgets again.
		widgetsToDispose.clear();
	}
	
	/**
	 * Returns the specified image
	 * 
	 * @param filename
	 * 		the filename of the image within the icons directory
	 * 
	 * @return the image object or <code>null</code> if the image could not be
	 * loaded.
	 */
	private Image getImage(String filename)
	{
		Image	image = null;
		URL		treeImageURL = null;
		
		try
		{
			// The platform:/plugin scheme resolves the icon inside the plugin bundle, so
			// ICON_FOLDER must end with a slash before the file name is appended.
			treeImageURL = new URL(new StringBuilder(ICON_FOLDER).append(filename).toString());
		}
		catch (MalformedURLException me)
		{
			Object[] args = {filename};
			// A malformed URL is logged and the method continues with a null URL.
			logger.error(Messages.TreeTable_DTS0093, args, me);
		}
		
		ImageDescriptor desc = ImageDescriptor.createFromURL (treeImageURL);
		
		if(desc != null)
			image =  desc.createImage();
		
		return image;
	}
	
	/**
	 * Handles the case when a node in the hierarchy tree is selected. The
	 * selection of a column causes the details tables to be re-loaded
	 * with the statistics information available for the selected
	 * column.
	 * 
	 * @param e
	 *            Event when the hierarchy tree is selected. The
	 *            TreeItem data property holds
	 *            information on the selected object.
	 */
	private void handleTreeSelection(SelectionEvent e)
	{
		TreeItem item = (TreeItem) e.item;
		// Only column items carry a ColumnSelected in their data; schema and table items have
		// none, so selecting them leaves the detail tables unchanged.
		ColumnSelected newlySelectedColumn = (ColumnSelected) item.getData();
		
		if(newlySelectedColumn != null)
		{
			// Re-selecting the column already shown returns early so the detail model is not reset
			// and the tables are not refilled.
			if(selectedColumn.equals(newlySelectedColumn))
				return;
			
			// use the model's query id and QCD access but
			// populate the table with the selected's table/column data
			selectedColumn = newlySelectedColumn;
			// The query id and QCD access come from the statistics model and must be set before
			// the detail model is reset with this column.
			selectedColumn.setQueryId(statsModel.getQueryId());
			selectedColumn.setQCDAccess(statsModel.getQCDAccess());
			statsDetailModel.reset(selectedColumn);
			showStatisticsData();
			// Layout is redone after reload so the detail group adjusts to the refilled table.
			statsDetailGroup.layout(true);
			statsDetailGroup.redraw();
		}
	}
	

	/**
	 * Set the highlighted statistics detail rows to bold.
	 * 
	 * @param tableItem
	 * 		The table item to be bolded.
	 */
	private void setBold(TableItem tableItem)
	{
		if(boldFont == null)
		{
			Font origFont = tableItem.getFont();
			
			FontData[] fdArray = origFont.getFontData();
			for (FontData fd : fdArray)
			{
				int style = fd.getStyle();
				
				// The style is toggled rather than simply set: a font that is already bold loses
				// its bold bit, so a highlighted row always differs from its unhighlighted font.
				if((style  & SWT.BOLD) != 0)
					style ^= SWT.BOLD;
				else style |= SWT.BOLD;
				fd.setStyle(style);
			}
			boldFont = new Font(origFont.getDevice(), fdArray);
        }
		tableItem.setFont(boldFont);
	}
}
