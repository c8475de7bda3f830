/*
 * Shows several execution plans side by side: each model column becomes a composite with a bold
 * heading, a canvas on which a TreePlanDrawer draws the plan tree, and a hidden browser. The table
 * registers itself as a model listener and rebuilds the whole sash form inside one horizontally
 * scrolling composite whenever the model reports DataChanged. When a column's browser finishes a
 * page load, the first line of that page is parsed for a step number, which is passed with the
 * column index to the model's selectStepforComparison. The widgets and the shared bold font are
 * disposed when the scrolling composite is disposed.
 */
package com.pribedex.datatools.dtp.sqltools.plan.compare;

import com.pribedex.datatools.dtp.teradataview.util.IModelChangeListener;
import com.pribedex.datatools.dtp.teradataview.util.ModelChangeEvent;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.datatools.sqltools.plan.IExecutionPlanDocument;
import org.eclipse.datatools.sqltools.plan.treeplan.TreePlanDrawer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.ProgressEvent;
import org.eclipse.swt.browser.ProgressListener;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Widget;

public final class GraphicTable implements IModelChangeListener {
    public static final int NO_COLUMN = -1;
    /**
     * Every column gets this same weight, so the sash form splits its width evenly; with three
     * columns the weights are 40, 40, 40, a third each.
     */
    private static final int CELL_WEIGHT = 40;
    /**
     * Minimum content width per column; with four columns the scrolled content never shrinks below
     * 460 pixels, and narrower views get a horizontal scroll bar.
     */
    private static final int MIN_GRAPH_WIDTH = 115;

    private SashForm sashForm;
    private ScrolledComposite scroll;
    private CompareGraphicPlanModel graphicModel;
    private List<GraphicColumn> columns;
    private int columnCount;
    private Font boldFont = null;
    /**
     * Holds the widgets built by the latest dataChanged call plus the scroll composite; they are
     * disposed together when the scroll is disposed.
     */
    private ArrayList<Widget> widgetsToDispose = new ArrayList<Widget>();
    private Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.dtp.sqltools.plan");

    public GraphicTable(Composite parent, CompareGraphicPlanModel model) {
        graphicModel = model;
        // Registering here lets later DataChanged events rebuild the table; the column list and
        // count are read once and reused on every rebuild.
        graphicModel.addModelChangeListener(this);
        columns = graphicModel.getColumns();
        columnCount = columns.size();
        scroll = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.BORDER);
        // Must run after the scroll exists, because the sash form is created as its child.
        dataChanged();
        // The bold font is created lazily by setBold and shared by all text areas, so it is freed
        // only here, after the widgets that use it.
        scroll.addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent e) {
                GraphicTable.this.disposePreviousTableWidgets();
                if (boldFont != null) {
                    boldFont.dispose();
                }
            }
        });      
    }

    @Override
    public void modelChanged(ModelChangeEvent event) {
        // Other event kinds are ignored.
        switch (event.getEvent()) {
            case DataChanged:
                dataChanged();
                break;
        }
    }

    /**
     * Builds a new sash form holding one composite per column. Each widget created is recorded in
     * widgetsToDispose, which is emptied when the previous sash form is replaced or the scroll is disposed.
     */
    private void dataChanged() {
        // Disposing the old sash form also disposes its child composites, so the list is emptied
        // here instead of disposing them a second time.
        if (sashForm != null) {
            sashForm.dispose();
            widgetsToDispose.clear();
        }
        GridData gridData1 = new GridData();
        gridData1.grabExcessHorizontalSpace = true;
        gridData1.horizontalAlignment = SWT.FILL;
        gridData1.verticalAlignment = SWT.FILL;
        gridData1.grabExcessVerticalSpace = true;
       
        sashForm = new SashForm(scroll, SWT.NONE);
        sashForm.setOrientation(SWT.HORIZONTAL);
        sashForm.setLayoutData(gridData1);
           
        int[] weightsMain = new int[columnCount];
        GridData gridDataGraph = new GridData(GridData.FILL, GridData.FILL, true, true);
        GridLayout gridLayout;
        // Tracks the tallest column so the scroll area can be sized to it.
        int minHeight = 0;

        for (int i = 0; i < columns.size(); i++) {
        	// Copied into a final local so the progress listener created in this iteration reports
        	// its own column index.
        	final int colNum = i;
            GraphicColumn modeledColumn = columns.get(i);
            Composite graph = new Composite(sashForm, SWT.NONE);
            gridLayout = new GridLayout();
            graph.setLayout(gridLayout);
            graph.setLayoutData(gridDataGraph);
            widgetsToDispose.add(graph);
            StyledText header = new StyledText(graph, SWT.MULTI | SWT.WRAP);
            header.setText(modeledColumn.getHeading());
            header.setToolTipText(modeledColumn.getHeading());
            setBold(header);
            Canvas canvas = new Canvas(graph, SWT.NONE);
            canvas.setLayout(new GridLayout());
            canvas.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
            widgetsToDispose.add(canvas);
            // The browser starts with empty content; its later page loads are parsed by
            // handleBrowserCompletedEvent.
            Browser browser = new Browser(graph, SWT.NONE);
            GridData gridDataBrowser = new GridData(GridData.FILL, GridData.FILL, true, true);
            browser.setLayoutData(gridDataBrowser);
            browser.setText("");
            browser.addProgressListener(new ProgressListener() 
            {
				public void completed(ProgressEvent e) 
				{
					handleBrowserCompletedEvent(e, colNum);
				}

				public void changed(ProgressEvent e) {
				}      	
            });
            widgetsToDispose.add(browser);
            // A new drawer per column, wired to that column's canvas and browser before init.
            TreePlanDrawer treeDrawer = new TreePlanDrawer();
            treeDrawer.setCanvas(canvas);
            treeDrawer.setBrowser(browser);
            treeDrawer.init();               
            IExecutionPlanDocument planDoc = modeledColumn.getPlanDoc();
            StyledText errorMessage;            
            
            // A column without a plan document shows the localized message in red bold instead of
            // a tree.
            if (planDoc == null) {
                errorMessage = new StyledText(graph, SWT.MULTI | SWT.WRAP);
                errorMessage.setText(Messages.GraphicTable_1);
                errorMessage.setForeground(graph.getDisplay().getSystemColor(SWT.COLOR_RED));
                setBold(errorMessage);
            } else {
                graph.layout(true);
                treeDrawer.drawPlan(planDoc);
                canvas.pack();
            }
            
            // The browser only reports the step clicked in the tree; keep it out of the layout
            Control[] children = graph.getChildren();
            // Excluding the grid data removes the space the browser would take, and hiding it
            // keeps it from painting.
            for (Control child : children) {
                if (child instanceof Browser) {
                    GridData data = (GridData)child.getLayoutData();
                    data.exclude = true;
                    child.setVisible(false);
                }
            }
            // Packing each column first gives its preferred size; the largest height becomes
            // minHeight.
            graph.pack(true);
            if (graph.getBounds().height > minHeight) {
            	minHeight = graph.getBounds().height;
            }

            weightsMain[i] = CELL_WEIGHT;
        }

        // setWeights expects one weight per sash child, which holds because the array has
        // columnCount entries and one composite is made per column.
        sashForm.setWeights(weightsMain);
        sashForm.pack();
        widgetsToDispose.add(sashForm);

        // Expanding in both directions fills the viewport, while the minimum sizes decide when
        // scrolling starts.
        scroll.setContent(sashForm);
        scroll.setMinHeight(minHeight);
        scroll.setMinWidth(MIN_GRAPH_WIDTH * columnCount);
        scroll.setExpandVertical(true);
        scroll.setExpandHorizontal(true);
        scroll.redraw();
        widgetsToDispose.add(scroll);
    }
        
	/**
	 * Reads the first line of the page loaded in the browser, which carries the
	 * number of the clicked step, and selects that step for comparison.
	 */
	private void handleBrowserCompletedEvent(ProgressEvent e, int colNum) 
	{             	
		logger.debug("completed for col = " + colNum);
		// The source is the browser of the column that finished loading; its current URL is opened
		// again as a stream to read the page content.
		Browser eventBrowser = (Browser) e.getSource();
		String browserurl = eventBrowser.getUrl();     		
		InputStream inputstream = null;
		InputStreamReader inputreader = null;
		BufferedReader buffer = null;
		
		try 
		{ 		  
 		     inputstream = new URL(browserurl).openStream();
  		   	 inputreader = new InputStreamReader(inputstream);
  			 buffer = new BufferedReader(inputreader);       				
  			 // Only the first line is read; if no step number is found there, -1 is still passed
  			 // to the model.
  			 String steptext = buffer.readLine();
  			 float stepnumber = parseStepNumber(steptext);
  			 graphicModel.selectStepforComparison(stepnumber, colNum);
 		} 	
		catch (IOException e1) 
		{
			// Read failures are only logged, and no step is selected in that case.
			logger.debug("IO Exception getting Browser text");
		}   		
		finally
		{
			// Closed innermost first; an IOException on one close is logged and skips the closes
			// after it.
			try 
			{
				if (inputstream != null)				
					{ inputstream.close(); }
				if (inputreader != null)
					{ inputreader.close(); }
				if (buffer != null)	
					{ buffer.close(); }
			}
			catch (IOException e1) 
			{
				logger.debug("IO Exception closing Browser IO stream");				
			}
		}		
	}
        
	/**
	 * Extracts the step number found between "<body>" and the following ")".
	 * Returns -1 when none is found.
	 */
	private float parseStepNumber(String stepText)
	{
		// -1 signals that no step number was found.
		float stepNum = -1;	
	 if (stepText != null)
	 {
		 int index = stepText.indexOf("<body>");
		 // Example: for "<html><body>3.1) Scan", "<body>" is found at 6, the remainder is "3.1)
		 // Scan", ")" is at 3, and "3.1" gives 3.1; a line starting with "<body>" keeps -1 because
		 // the index must be above 0.
		 if (index > 0)
		 {	
		 	 stepText = stepText.substring (index + "<body>".length());
		 	 int index2 = stepText.indexOf(")");
		 	 // Requiring index2 > 0 means at least one character must come before the ")";
		 	 // "<body>) text" keeps -1.
		 	 if (index2 > 0)
		 	 {		 	 
		 	     String stepnumstr = stepText.substring(0, index2).trim();
		 	     // Float.valueOf throws NumberFormatException for text that is not a number, and
		 	     // no handler in this class catches it.
		 	     stepNum = Float.valueOf(stepnumstr).floatValue();	 	 	 	 	 
		 	 }		  	 
		 }
	 }	 
	 logger.debug ("step number = " + stepNum);
	 return stepNum;
	}
        
    /**
     * Callers place this scrolling composite; the same instance stays in use across rebuilds, and
     * only its content is replaced.
     */
    public Control getControl() {
        return scroll;
    }
        
    /**
     * Runs from the scroll's dispose listener; the list also holds the scroll itself.
     */
    private void disposePreviousTableWidgets() {
        for (Widget widget : widgetsToDispose) {
            widget.dispose();
        }
        widgetsToDispose.clear();
    }

    private void setBold(StyledText textarea) {
        // The font is derived once, from the first text area passed in, and then reused for every
        // later one.
        if (boldFont == null) {
            Font origFont = textarea.getFont();
            FontData[] fdArray = origFont.getFontData();

            for (FontData fd : fdArray) {
                int style = fd.getStyle();
                // The bold bit is toggled, so a regular font becomes bold and a font that is
                // already bold loses it.
                if ((style & SWT.BOLD) != 0) {
                    style ^= SWT.BOLD;
                } else {
                    style |= SWT.BOLD;
                }
                fd.setStyle(style);
            }

            boldFont = new Font(origFont.getDevice(), fdArray);
        }

        textarea.setFont(boldFont);
    }
}
