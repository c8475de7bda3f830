package com.pribedex.datatools.dtp.sqltools.resultview.dialogs;

import com.ibm.icu.text.MessageFormat;
import com.pribedex.datatools.dtp.sqltools.resultview.ResultSetColumn;
import com.pribedex.datatools.dtp.sqltools.resultview.ResultSetModel;
import com.pribedex.datatools.dtp.sqltools.resultview.ResultSetViewUtil;
import com.pribedex.datatools.dtp.sqltools.resultview.filter.AllRowColumnFilter;
import com.pribedex.datatools.dtp.sqltools.resultview.filter.ColumnFilter;
import com.pribedex.datatools.dtp.sqltools.resultview.filter.ColumnFilter.FilterType;
import com.pribedex.datatools.dtp.sqltools.resultview.filter.IColumnFilter;
import com.pribedex.datatools.dtp.sqltools.resultview.filter.NumericRangeColumnFilter;
import com.pribedex.datatools.dtp.sqltools.resultview.filter.StringColumnFilter;
import com.pribedex.datatools.dtp.sqltools.resultview.filter.TimeDateRangeColumnFilter;
import com.pribedex.datatools.dtp.teradataview.util.SimpleTableColumn;
import com.pribedex.datatools.util.validation.FloatValidator;
import com.pribedex.datatools.util.validation.IValidator;
import com.pribedex.datatools.util.validation.IntegerRangeValidator;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;

/**
 * Filter panel for a column, depending on data type provides different options.
 */
public final class FilterColumnPanel extends Composite {
    
    // our parent dialog
    private FilterColumnDialog dialog;
    
    // data model
    private ResultSetModel rsModel;
    
    // name of the column
    private String columnName;
    
    // string name of the data type
    private String columnTypeStr;
    
    // sql data type of the column as per JDBC
    private int columnSqlType;
    
    // real column
    private SimpleTableColumn column;
    
    // name description label
    private Label columnNameNameLabel;
    
    // column type description label
    private Label columnTypeNameLabel;

    // for value based filtering
    public enum FilterPattern {
        // match occurred at beginning
        STARTS_WITH(Messages.FilterColumnPanel_1),
        // match occurred at end
        ENDS_WITH(Messages.FilterColumnPanel_2),
        // match occurs anywhere
        CONTAINS(Messages.FilterColumnPanel_3),
        // match entire value
        EQUALS(Messages.FilterColumnPanel_4),
        // dont filter rows, show all
        ALL_ROWS(NO_FILTER);
        
        
        private String description = null;
        
        /**
         * ALL_ROWS takes its description from the outer class constant NO_FILTER. This text also
         * appears as the last item of the pattern combo.
         */
        FilterPattern(String theDescription) {
            this.description = theDescription;
        }
        
        public String getDescription() { 
            return this.description;
        }  
    };
    
    // current value list widget
    private List columnValues = null;
    
    // show all rows for this column
    private Button allRows;
    
    // show all rows for this column
    private boolean showAllRows = false;
    
    // show nulls in results for this column
    private Button includeNulls;
    
    // show nulls in results for this column
    private boolean showNulls = false;

    // filter type, by value or range
    private FilterType filterType = FilterType.NONE;

    // from value for range filtering
    private Object fromValue = null;

    // to value for range filtering
    private Object toValue = null;

    // dont filter rows, show all
    public static String NO_FILTER = Messages.FilterColumnPanel_0;
    
    // filter value for value based filters
    private String filterValue = null;
    
    // filter for this column
    private Group filterValueGroup = null;
    
    // filter patten combo, starts with, ends with, etc.
    private Combo filterPatternType = null;
    
    // filter value input field
    private Text filterValueText = null;
    
    // from value input field
    private Text fromValueText = null;
    
    // to value input field
    private Text toValueText = null;
    
    // for numeric validation
    private IValidator validator = null;
    
    // indicates whether panel contains valid data
    private boolean complete = true;

    // list of filter patterns
    private FilterPattern[] filterPatternAttributes = FilterPattern.values();
    
    // selected filter pattern
    private FilterPattern filterPattern = null;
    
    /**
     * FilterColumnPanel - creates users interface based on column type
     * 
     * @param parent - Composite parent
     * @param style  - style for UI element
     * @param theDialog   - parent FilterColumnDialog dialog
     * @param theModel    - data model
     * @param columnSelected - zero based column index, negative for the whole table
     */
    public FilterColumnPanel(Composite parent, int style, FilterColumnDialog theDialog, ResultSetModel theModel,
            int columnSelected) {
        
        super(parent, style);
        
        // initialize 
        this.dialog = theDialog;
        this.rsModel = theModel;
        
        // A negative index means the panel applies to the whole table and offers only the all rows
        // check box.
        if (columnSelected >= 0) {
            java.util.List<ResultSetColumn> columns = this.rsModel.getResutSetColumns();
            column = columns.get(columnSelected);
            this.columnName = column.getHeading();
            // The model's column list is zero based, but the type lookups take the one-based JDBC
            // column number.
            this.columnSqlType = this.rsModel.getColumnType(columnSelected + 1);
            // get type name of the column
            this.columnTypeStr = this.rsModel.getColumnTypeName(columnSelected + 1);
            
            // grid layout
            GridLayout gridLayout = new GridLayout();
            gridLayout.numColumns = 1;
            this.setLayout(gridLayout);
            
            // raise error message if column is CLOB or BLOB type
            // else initialize UI
            if (columnSqlType == Types.CLOB || columnSqlType == Types.BLOB) {
                this.dialog.setErrorMessage(Messages.FilterColumnPanel_5);
                initializeNotSupported();
            } else {
                this.dialog.setMessage(Messages.FilterColumnPanel_6);
                // initialize UI based on column type
                initialize();
            }
        } else {
            // grid layout
            GridLayout gridLayout = new GridLayout();
            gridLayout.numColumns = 1;
            this.setLayout(gridLayout);
            this.dialog.setMessage(Messages.FilterColumnPanel_7);

            // create special panel for all rows for entire table
            initializeAllRows();
       }
        
        // The panel is given a fixed initial size of 200 by 250 pixels.
        Point size = new Point(200 , 250);
        this.setSize(size);
        
        ResultSetViewUtil.assignHelpContext(this, "filterColumnPanel");
        
    }
    
    /**
     * Create panel for all rows for whole table filter.
     */
    private void initializeAllRows() {
        // grid layout
        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 1;
        GridData gridData = new GridData(SWT.FILL, SWT.TOP, true, true);
        
        // setup layout for entire filter group - contain all value based inputs
        filterValueGroup = new Group(this, SWT.NONE);
        filterValueGroup.setLayout(gridLayout);
        filterValueGroup.setLayoutData(gridData);
        filterValueGroup.setText(Messages.FilterColumnPanel_9);
        
        // check box to select all rows for current selection
        allRows = new Button(filterValueGroup, SWT.CHECK);
        allRows.setText(Messages.FilterColumnPanel_10);
        allRows.setToolTipText(Messages.FilterColumnPanel_11);
        // The check box starts selected, and the fields set below mirror that state. Clearing it
        // switches the pattern to EQUALS, and getFilter then returns null for the whole-table
        // panel.
        allRows.setSelection(true);
        allRows.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
                // Keeps showAllRows and filterPattern in step with the check box.
                showAllRows = allRows.getSelection();
                if (showAllRows) {
                    filterPattern = FilterPattern.ALL_ROWS;
                } else {
                    filterPattern = FilterPattern.EQUALS;
                }
            }
        });
        this.showAllRows = true;
        this.filterPattern = FilterPattern.ALL_ROWS;
    }
    
    /**
     * Initialize UI for unsupported column type.
     */
    private void initializeNotSupported() {
        // column name
        GridData gridDatalb = new GridData(SWT.FILL, SWT.FILL, true,false);
        columnNameNameLabel = new Label(this, SWT.NONE);
        columnNameNameLabel.setText(Messages.FilterColumnPanel_12+columnName);
        columnNameNameLabel.setLayoutData(gridDatalb);

        // column type description
        gridDatalb = new GridData(SWT.FILL, SWT.FILL, true,false);
        columnTypeNameLabel = new Label(this, SWT.NONE);
        columnTypeNameLabel.setText(Messages.FilterColumnPanel_13+columnTypeStr.toUpperCase());
        columnTypeNameLabel.setLayoutData(gridDatalb);
    }

    /**
     * Initialize UI based on column type.
     */
    private void initialize() {
        // column name
        GridData gridDatalb = new GridData(SWT.FILL, SWT.FILL, true,false);
        columnNameNameLabel = new Label(this, SWT.NONE);
        columnNameNameLabel.setText(Messages.FilterColumnPanel_12+columnName);
        columnNameNameLabel.setLayoutData(gridDatalb);

        // column type description
        gridDatalb = new GridData(SWT.FILL, SWT.FILL, true,false);
        columnTypeNameLabel = new Label(this, SWT.NONE);
        columnTypeNameLabel.setText(Messages.FilterColumnPanel_13+columnTypeStr.toUpperCase());
        columnTypeNameLabel.setLayoutData(gridDatalb);
        
        // grid layout
        GridLayout gridLayout = new GridLayout();
        // The group has four columns. A range row holds a label, the from field, a label and the
        // to field. The string row holds the combo (spanning two columns), the value label and the
        // value field. Check boxes span all four columns, so each gets a row of its own.
        gridLayout.numColumns = 4;
        GridData gridData = new GridData(SWT.FILL, SWT.TOP, true, true);
        gridData.horizontalSpan = 4;
        
        // setup layout for entire filter group - contain all value based inputs
        filterValueGroup = new Group(this, SWT.NONE);
        filterValueGroup.setLayout(gridLayout);
        filterValueGroup.setLayoutData(gridData);
        filterValueGroup.setText(Messages.FilterColumnPanel_16);
        
        // initialize panel based on column type
        initializePanel();
    }
    
    /**
     * Initialize panel for column filter.
     */
    private void initializePanel() {
        
        // CHAR and VARCHAR get text pattern matching, numeric and date/time types get a from/to
        // range, and every other type gets a list of its distinct values.
        switch(columnSqlType) {
        case Types.TINYINT:
        case Types.BIGINT:
        case Types.NUMERIC:
        case Types.DECIMAL:
        case Types.INTEGER:
        case Types.SMALLINT:
        case Types.FLOAT:
        case Types.DOUBLE:
            // columns supporting numeric range filter
            this.filterType = FilterType.RANGE;
            createNumericRangeGroup();
            break;
        case Types.CHAR:
        case Types.VARCHAR:
            // String type supporting partial text matching filter
            this.filterType = FilterType.VALUE;
            createStringValueGroup();
            break;
        case Types.DATE:
        case Types.TIME:
        case Types.TIMESTAMP:
            // columns supporting date time range filter
            this.filterType = FilterType.RANGE;   
            createDateTimeRangeGroup();
            break;
        default:
            // for all other data types present 
            // distinct list of values to choose from
            this.filterType = FilterType.VALUE;
            createValueChoiceGroup();
            break;
        }
    }
    
    /**
     * Create a string value filter panel. Eg: Starts With employee_*4%*@% 
     */
    private void createStringValueGroup() {
        // grid to decide layout for label
        GridData gridDataSP = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
        filterPatternType = new Combo(this.filterValueGroup, SWT.BORDER | SWT.READ_ONLY);
        
        // type of filtering
        filterPatternType.setToolTipText(Messages.FilterColumnPanel_17);
        filterPatternType.setLayoutData(gridDataSP);
        filterPatternType.setItems(this.getFilterDescriptions());
        filterPatternType.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                handleFilterPatternSelection(e);
            }
        });
         
        // initial selection check first option
        filterPatternType.select(0);   
        
        // grid to decide layout for label
        GridData gridDataValLbl = new GridData();
        gridDataValLbl.horizontalAlignment = GridData.BEGINNING;
        gridDataValLbl.verticalAlignment = GridData.CENTER;
        
        // label for the value text field
        CLabel filterValueLabel = new CLabel(this.filterValueGroup, SWT.RIGHT);
        filterValueLabel.setLayoutData(gridDataValLbl);
        filterValueLabel.setText(Messages.FilterColumnPanel_18);
        
        // value text field
        GridData gridDataVal = new GridData(SWT.FILL, SWT.CENTER, true, false);
        gridDataVal.widthHint = 200;
        filterValueText = new Text(this.filterValueGroup, SWT.BORDER);
        filterValueText.setLayoutData(gridDataVal);
        filterValueText.setToolTipText(Messages.FilterColumnPanel_19);
        filterValueText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                filterValue = filterValueText.getText();
                // An empty field is stored as null so that no filter value is passed on.
                if ( filterValue != null && filterValue.length()==0 ) {
                    filterValue = null;
                }
                // get currently selected pattern
                filterPattern = filterPatternAttributes[filterPatternType.getSelectionIndex()];
            }
        });
        
        // add include nulls option
        addIncludeNulls();
    }
    
    /**
     * Show nulls check box.
     */
    private void addIncludeNulls() {
        // check box to display NULL values for current selection
        GridData gridDataBtn = new GridData(SWT.FILL, SWT.CENTER, true, false);
        gridDataBtn.horizontalSpan = 4;
        includeNulls = new Button(this.filterValueGroup, SWT.CHECK);
        // The label shows the current null display preference, which is the same string used to
        // filter nulls in getFilter.
        includeNulls.setText(MessageFormat.format(Messages.FilterColumnPanel_8,  
            new Object[] {ResultSetViewUtil.getDisplayNullValuePreference()}));
        includeNulls.setToolTipText(Messages.FilterColumnPanel_14);
        includeNulls.setSelection(false);
        includeNulls.setLayoutData(gridDataBtn);
        includeNulls.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
                showNulls = includeNulls.getSelection();
            }
        });
        // Kept in step with the check box, which starts cleared.
        this.showNulls = false;
    }
    

    /**
     * @return FilterPattern descriptions
     */
    private String[] getFilterDescriptions() {
        // The order here fixes the combo order, and the index lookups depend on it. ALL_ROWS,
        // declared last, becomes the last combo entry.
        FilterPattern[] values = FilterPattern.values();
        String list[] = new String[values.length];
        for (int i=0; i<values.length; i++ ) {
            list[i] = values[i].getDescription();
        }
        return list;
    }

    /**
     * Handle changes for selection option.
     * @param event for current selection
     */
    private void handleFilterPatternSelection(SelectionEvent event) {
        // Relies on the combo item order matching filterPatternAttributes, as set up by
        // getFilterDescriptions.
        filterPattern = filterPatternAttributes[filterPatternType.getSelectionIndex()];  
    }
    
    /**
     * Generate UI for supporting numerical range based filter.
     */
    private void createNumericRangeGroup() {
        // grid to decide layout for label
        GridData gridDataValLbl = new GridData(GridData.END, GridData.CENTER, true, false);
        Label rangeLabel = new Label(this.filterValueGroup, SWT.RIGHT);
        rangeLabel.setLayoutData(gridDataValLbl);
        rangeLabel.setText(Messages.FilterColumnPanel_23);
        
        GridData gridDataFrom = new GridData(SWT.FILL, SWT.CENTER, true, false);
        // A small width hint combined with fill and grab lets the from and to fields share the row
        // width evenly.
        gridDataFrom.widthHint = 10;
        fromValueText = new Text(this.filterValueGroup, SWT.BORDER);
        fromValueText.setLayoutData(gridDataFrom);
        fromValueText.setToolTipText(Messages.FilterColumnPanel_24);
        fromValueText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                String val = fromValueText.getText();
                // An empty or invalid entry is shown in red and marks the panel incomplete. The
                // previously converted value is cleared.
                if ( val == null || val.length() == 0 || !validateNumeric(val) )  {
                    fromValueText.setForeground(fromValueText.getDisplay().getSystemColor(SWT.COLOR_RED));
                    fromValue = null;
                    complete = false;
                    return;
                } 
                
                fromValueText.setForeground(fromValueText.getDisplay().getSystemColor(SWT.COLOR_BLACK));
                fromValue = getConvertNumericValue(val);
                complete = true;          
            }
        });
        
        Label toLabel = new Label(this.filterValueGroup, SWT.RIGHT);
        gridDataValLbl = new GridData(GridData.END, GridData.CENTER, true, false);
        toLabel.setLayoutData(gridDataValLbl);
        toLabel.setText(Messages.FilterColumnPanel_25);
        
        GridData gridDataTo = new GridData(SWT.FILL, SWT.CENTER, true, false);
        gridDataTo.widthHint = 10;
        toValueText = new Text(this.filterValueGroup, SWT.BORDER);
        toValueText.setLayoutData(gridDataTo);
        toValueText.setToolTipText(Messages.FilterColumnPanel_26);
        toValueText.addModifyListener( new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                String val = toValueText.getText();
                if ( val == null || val.length() == 0 || !validateNumeric(val) ) {
                    toValueText.setForeground(toValueText.getDisplay().getSystemColor(SWT.COLOR_RED));
                    complete = false;
                    return;
                }
                
                toValueText.setForeground(toValueText.getDisplay().getSystemColor(SWT.COLOR_BLACK));
                toValue = getConvertNumericValue(val);
                // The range is only marked complete once a from value has also been accepted. A
                // rejected entry leaves complete false until a valid value is typed again.
                if (fromValue != null) {
                    complete = true;
                } else {
                    complete = false;
                }
            }
        });
        
        addIncludeNulls();
        
        // check box to select all rows for current selection
        GridData gridDataBtn = new GridData(SWT.FILL, SWT.CENTER, true, false);
        gridDataBtn.horizontalSpan = 4;
        allRows = new Button(this.filterValueGroup, SWT.CHECK);
        allRows.setText(Messages.FilterColumnPanel_10);
        allRows.setToolTipText(Messages.FilterColumnPanel_11);
        allRows.setSelection(false);
        allRows.setLayoutData(gridDataBtn);
        allRows.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
                showAllRows = allRows.getSelection();
                if (showAllRows) {
                    filterPattern = FilterPattern.ALL_ROWS;
                } else {
                    filterPattern = FilterPattern.EQUALS;
                }
            }
        });
        // Range panels start with all rows off and the EQUALS pattern, matching the unchecked
        // check box.
        this.showAllRows = false;
        this.filterPattern = FilterPattern.EQUALS;
        
        // create validator for this data type
        String maxValue = null;
        String minValue = null;
        switch(columnSqlType) {
        case Types.INTEGER:
        case Types.TINYINT:
        case Types.SMALLINT:
            
            // set min and max values for type
            if (columnSqlType == Types.INTEGER) {
                maxValue = Integer.toString(Integer.MAX_VALUE);
                minValue = Integer.toString(Integer.MIN_VALUE);
            } else if (columnSqlType == Types.SMALLINT) {
                maxValue = Short.toString(Short.MAX_VALUE);
                minValue = Short.toString(Short.MIN_VALUE);
            } else {
                maxValue = Byte.toString(Byte.MAX_VALUE);
                minValue = Byte.toString(Byte.MIN_VALUE); 
            }
            
            // assign validator
            validator = new IntegerRangeValidator(
                Long.parseLong(minValue), Long.parseLong(maxValue));
            break;
        case Types.BIGINT:
        case Types.NUMERIC:
        case Types.DECIMAL:
        case Types.FLOAT:
        case Types.DOUBLE:

            // use the limits of the widest java type as bounds
            if (columnSqlType == Types.FLOAT || columnSqlType == Types.DOUBLE) {
                maxValue = Double.toString(Double.MAX_VALUE);
                minValue = Double.toString(-Double.MAX_VALUE);
            } else {
                maxValue = Long.toString(Long.MAX_VALUE);
                minValue = Long.toString(Long.MIN_VALUE);
            }
            
            // assign validator
            validator = new FloatValidator(Float.class, Double.parseDouble(minValue), 
                Double.parseDouble(maxValue));   
            break;
        default:
            break;
        }     
    }
    
    /**
     * Validates value within minimum and maximum limits for column data type.
     * 
     * @param val - value to be validated
     * @return returns true if value is valid, false otherwise
     */
    private boolean validateNumeric(String val) {
        if (val == null) return false;
        
        double zeroval;
        try {
            // Double.valueOf rejects anything that is not a Java floating-point literal, so text
            // like "12a" fails here before the validator runs.
            zeroval = Double.valueOf(val);
        } catch(Exception e) {
            return false;
        }
        // Zero in any spelling the column type can parse, such as "0" or "-0", is accepted
        // without consulting the range validator.
        if (zeroval == 0) {
            try {
                getConvertNumericValue(val);
            } catch (NumberFormatException e) {
                return false;
            }
            return true;
        }
        // validator is only assigned in createNumericRangeGroup, which is also the only place that
        // registers listeners calling this method.
        if (validator.checkValidity(val, null)
            == IValidator.ValidationStatus.IS_VALID) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Convert and return numeric value.
     * @param value to be converted, caller needs to ensure this is a valid value
     * @return converted value, null for unsupported types
     */
    private Object getConvertNumericValue(String value) {
        Object returnVal = null;
        switch(columnSqlType) {
        case Types.INTEGER:
        case Types.TINYINT:
        case Types.SMALLINT:
            // Integer column types produce a Long and the wider types produce a Double. This is
            // the object type that ends up in fromValue and toValue for the numeric range filter.
            returnVal = Long.parseLong(value);
            break;
        case Types.BIGINT:
        case Types.NUMERIC:
        case Types.DECIMAL:
        case Types.FLOAT:
        case Types.DOUBLE:
            returnVal = Double.parseDouble(value);
            break;
        default:
            break;
        }
        return returnVal;
    }
    
    /**
     * Generate UI for supporting time range based filter.
     */
    private void createDateTimeRangeGroup() {
        // grid to decide layout for label
        GridData gridDataValLbl = new GridData(GridData.END, GridData.CENTER, true, false);
        Label rangeLabel = new Label(this.filterValueGroup, SWT.RIGHT);
        rangeLabel.setLayoutData(gridDataValLbl);
        if (columnSqlType == Types.DATE ) {
            rangeLabel.setText(Messages.FilterColumnPanel_29);
        } else if (columnSqlType == Types.TIME ) {
            rangeLabel.setText(Messages.FilterColumnPanel_30);
        } else {
            rangeLabel.setText(Messages.FilterColumnPanel_31);
        }
        
        GridData gridDataFrom = new GridData(SWT.FILL, SWT.CENTER, true,false);
        gridDataFrom.widthHint = 10;
        fromValueText = new Text(this.filterValueGroup, SWT.BORDER);
        fromValueText.setLayoutData(gridDataFrom);
        fromValueText.setToolTipText(Messages.FilterColumnPanel_24);
        fromValueText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                String val = fromValueText.getText();
                // Empty or unparseable text is shown in red and marks the panel incomplete. Valid
                // text is converted to the java.sql type that matches the column type.
                if ( val == null || val.length() == 0 || !validateDateTime(val) ) {
                    fromValueText.setForeground(fromValueText.getDisplay().getSystemColor(SWT.COLOR_RED));
                    fromValue = null;
                    complete = false;
                    return;
                } 
                
                fromValueText.setForeground(fromValueText.getDisplay().getSystemColor(SWT.COLOR_BLACK));
                if (columnSqlType==Types.DATE) {
                    fromValue = getDataForDate(val);
                } else if (columnSqlType == Types.TIME) {
                    fromValue = getDataForTime(val);
                } else {
                    fromValue = getDataForTimestamp(val);
                }
                complete = true;          
            }
        });
        
        Label toLabel = new Label(this.filterValueGroup, SWT.RIGHT);
        gridDataValLbl = new GridData(GridData.END, GridData.CENTER, true, false);
        toLabel.setLayoutData(gridDataValLbl);
        toLabel.setText(Messages.FilterColumnPanel_25);
        
        GridData gridDataTo = new GridData(SWT.FILL, SWT.CENTER, true, false);
        gridDataTo.widthHint = 10;
        toValueText = new Text(this.filterValueGroup, SWT.BORDER);
        toValueText.setLayoutData(gridDataTo);
        toValueText.setToolTipText(Messages.FilterColumnPanel_26);
        toValueText.addModifyListener( new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                String val = toValueText.getText();
                if ( val == null || val.length() == 0 || !validateDateTime(val)   ) {
                    toValueText.setForeground(toValueText.getDisplay().getSystemColor(SWT.COLOR_RED));
                    complete = false;
                    return;
                } 
                
                toValueText.setForeground(toValueText.getDisplay().getSystemColor(SWT.COLOR_BLACK));
                if (columnSqlType==Types.DATE) {
                    toValue = getDataForDate(val);
                } else if (columnSqlType==Types.TIME) {
                    toValue = getDataForTime(val);
                } else {
                    toValue = getDataForTimestamp(val);
                }
                
                if (fromValue!=null) {
                    complete = true;
                } else {
                    complete = false;
                }
            }
        });
 
        addIncludeNulls();
        
        // check box to select all rows for current selection
        allRows = new Button(this.filterValueGroup, SWT.CHECK);
        allRows.setText(Messages.FilterColumnPanel_10);
        allRows.setToolTipText(Messages.FilterColumnPanel_11);
        allRows.setSelection(false);
        allRows.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
                showAllRows = allRows.getSelection();
                if (showAllRows) {
                    filterPattern = FilterPattern.ALL_ROWS;
                } else {
                    filterPattern = FilterPattern.EQUALS;
                }
            }
        });
        this.showAllRows = false;
        this.filterPattern = FilterPattern.EQUALS;
    }
    
    /**
     * Ensures the date/time value entered is valid.
     * @param val 
     * @return true if date/time is valid, false otherwise
     */
    private boolean validateDateTime(String val) {
        if (val == null) return false;
        // Validation parses the text once here, and the listener then parses it again to store the
        // result.
        if (columnSqlType==Types.DATE) {
            if ( getDataForDate(val) != null ) {
                return true;
            } else {
                return false;
            }
        } else if (columnSqlType == Types.TIME) {
            if ( getDataForTime(val) != null ) {
                return true;
            } else {
                return false;
            }
        } else if (columnSqlType == Types.TIMESTAMP) {
            if ( getDataForTimestamp(val) != null ) {
                return true;
            } else {
                return false;
            }
        } 
        
        return false;
    }
    
    /**
     * Converts string value to date type.
     * @param val
     * @return date, or null if the value cannot be parsed
     */
    private static Date getDataForDate(String val) {
        Date sqlDate = null;
        try {
            // Date.valueOf accepts only the yyyy-[m]m-[d]d form and throws otherwise. Any failure
            // is turned into a null result.
            sqlDate = Date.valueOf(val);
        } catch(Exception e) {  
        }      
        return sqlDate;
    }
    
    /**
     * Converts string value to timestamp, also accepting a trailing GMT offset.
     * @param val
     * @return timestamp, or null if the value cannot be parsed
     */
    private static Timestamp getDataForTimestamp(String val) {
        Timestamp sqlTimestamp = null;
        try {
            // The plain JDBC escape form, yyyy-[m]m-[d]d hh:mm:ss[.f...], is tried first.
            sqlTimestamp = Timestamp.valueOf(val);
            return sqlTimestamp;
        } catch(Exception e) {
            
        }
        
        // When plain parsing fails, the text after the first '+' or, failing that, the last '-' is
        // treated as a GMT offset. The last '-' is used because the date part itself contains '-'
        // separators. For example, "yyyy-mm-dd hh:mm:ss-05:00" splits into the offset "GMT-05:00"
        // and the timestamp text before it.
        int index = val.indexOf("+");
        if (index < 0 ) {
            index = val.lastIndexOf("-");
        }  
        
        // An index of 0 would leave an empty timestamp, so a leading sign is never taken as an
        // offset. If there is no '+' and the last '-' falls inside the date part, the remaining
        // text fails to parse and null is returned.
        if ( index > 0 ) {
            String gmtTime = "GMT"+val.substring(index);
            TimeZone tz =  TimeZone.getTimeZone(gmtTime);  
            GregorianCalendar cal = new GregorianCalendar(tz);
            val = val.substring(0,index);
            try {
                Timestamp ts = Timestamp.valueOf(val);
                long millis = ts.getTime();
                cal.setTimeInMillis(millis + TimeZone.getDefault().getOffset(millis) - tz.getOffset(millis));
                sqlTimestamp = new Timestamp(cal.getTimeInMillis());
                sqlTimestamp.setNanos(ts.getNanos());
            } catch(Exception e) {}
        } 
        return sqlTimestamp;
    }
    
    /**
     * Converts string value to time type.
     * @param val
     * @return time, or null if the value cannot be parsed
     */
    private static Time getDataForTime(String val) {
        Time sqlTime = null;
        try {
            // The plain hh:mm:ss form is tried first.
            sqlTime = Time.valueOf(val);
            return sqlTime;
        } catch(Exception e) {
            
        }
        
        TimeZone tz = null;
        // A time value has no '-' of its own, so here the first '-' can be used to find a negative
        // offset. For example, "hh:mm:ss+02:00" gives the zone "GMT+02:00" and the time text
        // "hh:mm:ss".
        int index = val.indexOf("+");
        if (index < 0 ) {
            index = val.indexOf("-");
        }  
        
        if ( index > 0 ) {
            String gmtTime = "GMT"+val.substring(index);
            tz =  TimeZone.getTimeZone(gmtTime);  
            val = val.substring(0,index);    
        } 
        
        try {
            // The time is prefixed with the epoch date so that Timestamp.valueOf can parse it.
            // This path also accepts fractional seconds such as "hh:mm:ss.250", which Time.valueOf
            // rejects.
            Timestamp ts = Timestamp.valueOf("1970-01-01 "+val);
            if ( tz != null ) {
                GregorianCalendar cal = new GregorianCalendar(tz);
                long millis = ts.getTime();
                cal.setTimeInMillis(millis + TimeZone.getDefault().getOffset(millis) - tz.getOffset(millis));
                sqlTime = new Time(cal.getTimeInMillis());
            } else {
                sqlTime = new Time(ts.getTime());
            }
        } catch(Exception e) {
        }

        return sqlTime;
    }
    
    /**
     * Generate panel to support value based filtering.
     */
    private void createValueChoiceGroup() {
        GridData gridData = new GridData();
        gridData.verticalAlignment = GridData.CENTER;
        gridData.horizontalAlignment = GridData.FILL;
        gridData.grabExcessHorizontalSpace = true;
        gridData.grabExcessVerticalSpace = true;
        columnValues = new List(this.filterValueGroup, SWT.BORDER | SWT.READ_ONLY);
        columnValues.setToolTipText(Messages.FilterColumnPanel_37);
        columnValues.setLayoutData(gridData); 
        columnValues.setFocus();
        columnValues.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                String columnVal = columnValues.getItem(columnValues.getSelectionIndex());
                // Choosing the no-filter entry switches the pattern to ALL_ROWS. Choosing any
                // other entry stores that value as filterValue.
                if ( columnVal.endsWith(NO_FILTER) ) {
                    filterPattern = FilterPattern.ALL_ROWS;
                } else {
                    filterValue = columnVal;
                    filterPattern = FilterPattern.EQUALS;
                }
            }
        });
        
        // we do not want to add null value to value list, since 
        // we have a special check box for this purpose
        ArrayList<String> columnValueList = new ArrayList<String>();
        String nullvalue = ResultSetViewUtil.getDisplayNullValuePreference();
        for ( int i=0; i<rsModel.getRowCount(); i++) {
            String colVal = column.getData(i);
            // Duplicates and the configured null display string are skipped, so each value appears
            // once. Nulls are handled by the include nulls check box instead.
            if ( !columnValueList.contains(colVal) && !colVal.equals(nullvalue)) {
                columnValueList.add(colVal);
            }    
        }
        
        // set items in list
        columnValues.setItems(columnValueList.toArray(new String[columnValueList.size()]));
        // The no-filter entry is appended after the data values, and the selection listener
        // recognises it by its text.
        columnValues.add(NO_FILTER);
        this.filterPattern = FilterPattern.EQUALS;
        
        // add null check box
        addIncludeNulls();
    }
    
    /**
     * @return filter pattern
     */
    public FilterPattern getFilterPattern() {
        return filterPattern;
    }
    
    /**
     * @return filter value
     */
    public String getFilterValue() {
        return filterValue;
    }
    
    /**
     * @return if panel contains valid data
     */
    public boolean isComplete() {
        return complete;
    }

    /**
     * @return IColumnFilter generated based on user input
     */
    public IColumnFilter getFilter() {
        IColumnFilter colFilter = null;
        
        // The null display string is passed only when nulls are to be shown. It is the same string
        // that is left out of the distinct value list.
        String nullValue = showNulls ? 
            ResultSetViewUtil.getDisplayNullValuePreference() : null;
        ColumnFilter filter = new ColumnFilter(columnSqlType, filterType, 
            filterValue, filterPattern, fromValue, toValue, showNulls, nullValue);
            
        // The filter class follows filterType and the SQL type chosen in initializePanel. Date,
        // time and timestamp ranges go to the date/time filter, and every other range goes to the
        // numeric filter.
        if (filterType == FilterType.VALUE) {
            colFilter = new StringColumnFilter(filter);
        } else if (filterType == FilterType.RANGE && 
            (columnSqlType==Types.DATE || columnSqlType==Types.TIME || 
             columnSqlType==Types.TIMESTAMP) ) {
            colFilter = new TimeDateRangeColumnFilter(filter);
        } else if (filterType == FilterType.RANGE) {
            colFilter = new NumericRangeColumnFilter(filter);
        } else if ( filterType == FilterType.NONE && filterPattern == FilterPattern.ALL_ROWS) {
            colFilter = new AllRowColumnFilter(filter);
        }
        
        return colFilter;
    }
}
