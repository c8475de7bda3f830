/*
 * Renders a result set as fixed-width plain text in a read-only monospaced StyledText inside a
 * scrolled composite. The constructor reads the display preferences, registers with the model as a
 * change listener and builds the text once. Each DataChanged event rebuilds the text the same way.
 * Each rebuild first computes the headings, which measure every visible column and record its
 * width in the static columnLen map; the data pass then reads those widths, so headings must
 * always be built before data. The keyboard shortcuts find their actions through the context menu
 * by id, so they depend on addContextMenu having run.
 */
package com.pribedex.datatools.dtp.sqltools.resultview;

import com.pribedex.datatools.dtp.sqltools.result.core.LobValue;
import com.pribedex.datatools.dtp.sqltools.resultview.actions.CopyTextAction;
import com.pribedex.datatools.dtp.sqltools.resultview.actions.FindNextTextAction;
import com.pribedex.datatools.dtp.sqltools.resultview.actions.FindTextAction;
import com.pribedex.datatools.dtp.sqltools.resultview.preferences.TeradataResultSetViewPreferences;
import com.pribedex.datatools.dtp.teradataview.util.ModelChangeEvent;
import com.pribedex.eclipse.datatools.sqltools.result.IResultSetObject;
import com.pribedex.eclipse.datatools.sqltools.result.IResultSetRow;
import com.pribedex.eclipse.datatools.sqltools.result.internal.utils.HexHelper;
import com.pribedex.eclipse.datatools.sqltools.result.internal.utils.SQLUtil;

import java.sql.Time;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

public final class ResultSetTextViewer implements IModelChangeListener2,
		IResultViewConstants {
	private boolean showHeader = true;
	private boolean displayThousandSeparator = false;
	private String displayNullValue = null;
	private String dateFormat = null;
	private boolean showRowNumbers = true;
	private StyledText contentText;
	private ScrolledComposite scroll;
	private ResultSetModel dataModel;
	private IResultSetObject resultset;
	private Composite parent;
	/**
	 * Maps column name to measured width. getColumnHeadings fills it and getColumnData reads it;
	 * because it is static, every viewer instance shares this one map.
	 */
	private static Map<String, Integer> columnLen = new HashMap<String, Integer>();

	public ResultSetTextViewer(Composite theParent, ResultSetModel model,
			IResultSetObject rsObject,
			TeradataResultSetViewPreferences preferences) {
		this.parent = theParent;
		this.resultset = rsObject;
		this.showRowNumbers = preferences.getShowRowNumbers();
		this.showHeader = preferences.getShowHeaders();
		this.displayThousandSeparator = preferences.getDisplayThousandSeparator();
		this.displayNullValue = preferences.getDisplayNullValue();
		this.dateFormat = preferences.getDateFormat();
		dataModel = model;
		dataModel.addModelChangeListener(this);
		scroll = new ScrolledComposite(parent, SWT.BORDER | SWT.H_SCROLL);
		scroll.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		contentText = new StyledText(scroll, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		GridData gd = new GridData(); 
		contentText.setLayoutData(gd);
		contentText.setEditable(false);
		FontData fd = new FontData("Courier New",10,SWT.NORMAL);
		// This font belongs to the viewer and is disposed by the listener below once contentText
		// is disposed.
		final Font font = new Font(parent.getDisplay(),fd);
		contentText.setFont(font);
		contentText.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				if (font != null & !font.isDisposed())
					font.dispose();
			}
		});
		// The first build needs only contentText and the model, so it can run before the menu and
		// listeners exist.
		dataChanged();
		
		addListeners();
		addContextMenu();
		scroll.setContent(contentText);
		scroll.setExpandVertical(true);
		scroll.setExpandHorizontal(true);
		scroll.layout();
		scroll.redraw();
	}

	private void addListeners() {
		contentText.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent event)
            {
               // 97 and 102 are the character codes of 'a' and 'f', so this handles Ctrl+A here
               // and Ctrl+F below.
               if ((event.keyCode == 97) && ((event.stateMask & SWT.CTRL) != 0))
               {
            	   // The action is looked up in the context menu by id, so the shortcut does
            	   // nothing if no menu item carries that id.
            	   Menu menu = contentText.getMenu();
            	   IAction action = getMenuAction(menu, "com.pribedex.datatools.sqltools.resultview.textSelectAllAction");
            	   if (action != null)
            	   {
            		   action.run();
            	   }
               }
               if ((event.keyCode == 102) && ((event.stateMask & SWT.CTRL) != 0))
               {
            	   Menu menu = contentText.getMenu();
            	   IAction action = getMenuAction(menu, "com.pribedex.datatools.dtp.sqltools.resultview.textFindAction");
            	   if (action != null)
            	   {
            		   action.run();
            	   }
               }
               if (event.keyCode == SWT.F3)
               {
            	   Menu menu = contentText.getMenu();
            	   IAction action = getMenuAction(menu, "com.pribedex.datatools.dtp.sqltools.resultview.textFindNextAction");
            	   if (action != null)
            	   {
            		   action.run();
            	   }
               }
            }
			
		});
	}

	private void addContextMenu() {
		MenuManager mgr = new MenuManager();
		IAction copyAction = new CopyTextAction(parent, contentText);
		mgr.add(copyAction);
		Action selectAllAction = new Action(Messages.ResultSetTextViewer_0) {
			public void run() {
				// Selects from offset 0 to the total character count, which is the whole text.
				contentText.setSelection(0, contentText.getContent().getCharCount());
			}
		};
		// This id must match the string used by the Ctrl+A handler in addListeners, or the
		// shortcut finds no action.
		selectAllAction.setActionDefinitionId("com.pribedex.datatools.sqltools.resultview.textSelectAllAction");
		selectAllAction.setId("com.pribedex.datatools.sqltools.resultview.textSelectAllAction");
		selectAllAction.setToolTipText(Messages.ResultSetTextViewer_1);
		selectAllAction.setAccelerator(SWT.CTRL | 'A');
		mgr.add(selectAllAction);
		mgr.add(new Separator());
		IAction findAction = new FindTextAction(contentText);
		mgr.add(findAction);
		IAction findNextAction = new FindNextTextAction(contentText);
		mgr.add(findNextAction);
		Menu menu = mgr.createContextMenu(contentText);
		mgr.updateAll(true);
		contentText.setMenu(menu);
	}

	@Override
	public void modelChanged(ModelChangeEvent event) {
		// Only DataChanged triggers a rebuild; all other events are ignored.
		switch (event.getEvent()) {
		case DataChanged:
			dataChanged();
			break;
		default:
			break;
		}
	}

	private void dataChanged() {
		// Model events can arrive after the widget is gone, and setText on a disposed widget would
		// fail.
		if (contentText.isDisposed())
			return;
		StringBuffer content = new StringBuffer();
		// Headings are built even when showHeader is false, because building them fills columnLen,
		// which getColumnData needs.
		String headers = getColumnHeadings(resultset, dataModel);
		if (showHeader)
		{
			content.append(headers);
			content.append(getLineSeparator());
		}
		content.append(getColumnData(dataModel, displayNullValue));
		contentText.setText(content.toString());
	}

	private String getColumnHeadings(IResultSetObject result,
			ResultSetModel rsModel) {
		boolean emptyHeading = false;
		List<ResultSetColumn> modelColumns = rsModel.getResutSetColumns();
		// Clearing drops widths from the previous build, so columns no longer present do not keep
		// stale entries.
		columnLen.clear();
		int columnCount = result.getColumnCount();
		StringBuffer columnHeader = new StringBuffer(" "); //$NON-NLS-1$
		StringBuffer headerSeparator = new StringBuffer(" "); //$NON-NLS-1$
		// Result set columns are 1-based while the model's column list is 0-based, hence i - 1.
		for (int i = 1; i < columnCount + 1; i++) {
			if (!modelColumns.get(i - 1).isHidden()) {
				String columnName = result.getColumnName(i);
				if (columnName.equals("")) //$NON-NLS-1$
					emptyHeading = true;
				StringBuffer nameDataSeparator = new StringBuffer();
				int columnWidth = getMaxWidth(result, i, displayNullValue);
				for (int j = 0; j < columnWidth; j++) {
					nameDataSeparator.append(Messages.ResultSetTextViewer_2);
				}
				// The stored width excludes the one-space pad added next. Header cells are width+1
				// wide after a leading space, while data cells are a space plus width, so both
				// start at the same offsets: with widths 3 and 5, both rows start their columns at
				// offsets 1 and 5.
				columnLen.put(columnName, new Integer(columnWidth));
				// Pad by one space
				columnWidth++;
				columnHeader.append(getDisplayString(columnName, columnWidth,false, false));
				headerSeparator.append(getDisplayString(nameDataSeparator.toString(), columnWidth, false, false));

			}

			}
		columnHeader.append(getLineSeparator());
		columnHeader.append(headerSeparator);
		// If any visible column has an empty name, the whole header block, separator line
		// included, becomes an empty string.
		if (emptyHeading)
			return ""; //$NON-NLS-1$
		return columnHeader.toString();
	}

	/**
	 * The result is the larger of the column name's length and the longest formatted value. For
	 * example, name "ID" with values "7" and "1234" gives 4.
	 */
	private int getMaxWidth(IResultSetObject result, int index, String nullValue) {
		String columnName = result.getColumnName(index);
		int nameLength = columnName.length();
		int actualMaxSize = 0;
		String outValue = null;
		// Only the result object's display records are measured, and nulls are measured as the
		// null display string.
		for (Iterator iter = result.getDisplayRecords(); iter.hasNext();) {
			IResultSetRow row = (IResultSetRow) iter.next();
			Object columnValue = row.getData()[index - 1];
			// Null values are measured as the configured null display string.
			if (columnValue == null)
				columnValue = nullValue;
			if (columnValue instanceof byte[]) {
				byte[] bytes = (byte[])columnValue;
				outValue = HexHelper.toHexString(bytes);
			}
			else if (columnValue instanceof Time) {
				outValue = columnValue.toString();
				TeradataResultSetObjectWrapper tdResultSetObj = (TeradataResultSetObjectWrapper)result;
				int scale = tdResultSetObj.getColumnScaleValue(index);
				if (scale > 0) {
					// With scale 3, this format yields two spaces followed by "0", so "10:15:00"
					// is measured as "10:15:00.  0", 12 characters; only the added length of scale
					// + 1 matters here.
					String padding = String.format("%1$" +scale+"s", "0");
					outValue = outValue+"."+padding;
				}
			}
			else if (columnValue instanceof LobValue) {
				LobValue lob = (LobValue)columnValue;
				// A LOB is measured by its file name, or by its snippet when there is no file
				// name.
				outValue =  lob.getFileName();
				if (outValue == null)
					outValue = lob.getSnippet();
			}
			else {
				outValue = columnValue.toString();
			}
			// The same thousands and date formatting is applied in getColumnData, so the measured
			// width matches the printed text.
			if (displayThousandSeparator == true && !(outValue.equals(displayNullValue)))
				outValue = ResultSetViewUtil.formatThousandsDisplay(outValue, index, dataModel);
			// The date format "yyyy-MM-dd" leaves values as they are; any other format reformats
			// every non-null value.
			if (!dateFormat.equals("yyyy-MM-dd") && !(outValue.equals(displayNullValue))) 
				outValue = ResultSetViewUtil.formatDateDisplay(dateFormat, outValue, index, dataModel);	

			if (outValue.length() > actualMaxSize)
				actualMaxSize = outValue.length();
		}
		return ((nameLength > actualMaxSize) ? nameLength
				: actualMaxSize);
	}

	private String getColumnData(ResultSetModel rsModel, String nullValue) {
		StringBuffer data = new StringBuffer(""); //$NON-NLS-1$
		int rowCount = rsModel.getRowCount();
		List<ResultSetColumn> columns = rsModel.getResutSetColumns();
		int columnCount = columns.size();
		for (int row = 0; row < rowCount; row++) {
			for (int col = 0; col < columnCount; col++) {
				// The formatting helpers take col + 1 when row numbers are shown and col
				// otherwise, while columns and resultset are still indexed by col.
				int modelInx = (showRowNumbers == true) ? (col + 1) : col;
				if (!columns.get(col).isHidden()) {
					String outValue = columns.get(col).getData(row);
					if (displayThousandSeparator == true && !(outValue.equals(displayNullValue)))
						outValue = ResultSetViewUtil.formatThousandsDisplay(outValue, modelInx, rsModel);
					if (!dateFormat.equals("yyyy-MM-dd") && !(outValue.equals(displayNullValue))) 
						outValue = ResultSetViewUtil.formatDateDisplay(dateFormat, outValue, modelInx, rsModel);	
					
					// This leading space matches the single space that opens the header line and
					// the one-space pad in each header cell.
					data.append(" "); //$NON-NLS-1$
					// The width is looked up by column name in columnLen, so getColumnHeadings
					// must have run for this result set first.
					int columnWidth = columnLen.get(resultset.getColumnName(col+1)).intValue();
					// Numeric SQL types are right-aligned and everything else is left-aligned.
					data.append(getDisplayString(outValue, columnWidth, SQLUtil.isNumericType(resultset.getColumnSQLType(col+1)), false));	
				}
			}
			data.append(getLineSeparator());
		}
		return data.toString();
	}

	/**
	 * Pads str with spaces to length on the left when right-aligned, else on the right. Longer
	 * strings are not truncated. For example, "ab" at length 5 right-aligned gives three spaces
	 * then "ab".
	 */
	private String getDisplayString(String str, int length, boolean isRightAligned, boolean lastColumn) {
		int strLength = str.length();
		StringBuffer sb = new StringBuffer();
		if (isRightAligned)
		{
			if (strLength < length) {
				int numOfSpaces = length - strLength;
				for(int j = 0; j < numOfSpaces; j++) {
					sb.append(" "); //$NON-NLS-1$
				}
			}
			sb.append(str);	
		}
		else
		{
			sb.append(str);
			if (strLength < length) {
				int numOfSpaces = length - strLength;
				for(int j = 0; j < numOfSpaces; j++) {
					sb.append(" "); //$NON-NLS-1$
				}
			}	
		}
		// When lastColumn is true the cell ends the line; every caller here passes false.
		if (lastColumn) {
			sb.append(getLineSeparator());
		}
		return sb.toString();	
	}

	private String getLineSeparator() {
		// Uses the platform line separator, so the text matches the host's line endings.
		return System.getProperty("line.separator"); //$NON-NLS-1$
	}
	
	public Control getControl() {
		return scroll;
	}

	@Override
	public List<ResultSetColumn> getDisplayColumns() {
		// Returns null rather than a list of columns.
		return null;
	}
	
	/**
	 * Scans only the menu's top-level items and returns the action of the first
	 * ActionContributionItem whose id equals menuItemId. It returns null for a null menu or when
	 * nothing matches.
	 */
	private IAction getMenuAction(Menu menu, String menuItemId)
	{
		IAction action = null;
		if (menu != null)
		{
			MenuItem[] menuitems = menu.getItems();
			for (MenuItem item : menuitems)
			{
				if (item.getData() instanceof ActionContributionItem)
				{
					ActionContributionItem actionContrib = (ActionContributionItem) item.getData();
					if (actionContrib.getId().equals(menuItemId))
					{
						action = actionContrib.getAction();
						break;
					}
				}
			}
		}
		return action;
	}
}
