package com.pribedex.datatools.dtp.sqltools.resultview.preferences;

import com.ibm.icu.text.MessageFormat;
import com.pribedex.datatools.preferences.TeradataPreferencesPlugin;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;
import com.pribedex.datatools.util.validation.IValidator;
import com.pribedex.datatools.util.validation.IntegerRangeValidator;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.ColorSelector;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

/**
 * Preference page for the result set view. Each widget listener copies its value into a field of
 * this page. Nothing reaches the store until Apply or OK passes checkComplete and
 * saveRSViewOptions writes those fields through rsViewOptions.
 */
public final class TeradataResultSetPreferencesPage extends PreferencePage
        implements IWorkbenchPreferencePage, IResultSetViewPreferenceConstants {

    private Composite comp;

    private Composite theParent;

    // Labels for Preference options
    private Label altRowColorLabel;
    private Label showRowNumberLabel;
    private Label showColumnHeadersLabel;
    private Label showColumnTitlesLabel;
    private Label showGridLinesLabel;
    private Label maxJDBCRowsLabel;
    private Label maxDisplayRowCountLabel;
    private Label displayNullsLabel;
    private Label longTextSizeLabel;
    private Label thousandSeparatorLabel;
    private Label negativeInRedLabel;
    private Label dateFormatLabel;
    private Label copyDelimiterTypeLabel;
    private Label copyDelimiterValueLabel;

    // Buttons/Fields/Selectors for Preference option settings
    private Button doAltRowColorButton;
    private ColorSelector colorSelector;
    private Button showRowNumbersButton;
    private Button showColumnHeadersButton;
    private Button showColumnTitlesButton;
    private Button showGridLinesButtons;
    private Text maxJDBCRowsField;
    private Text maxDisplayRowCountField;
    private Text displayNullsField;
    private Text longTextSizeField;
    private Button thousandSeparatorButton;
    private Button negativeInRedButton;
    private Text dateFormatField;
    private Combo copyDelimiterTypeCombo;
    private Text copyDelimiterValueField;

    // Values for Preference options
    private RGB altRowColor;
    private int maxDisplayRowCount; // maximum number of rows to show (# of
                                    // rows)
    private int maxJDBCRows = 0; // maximum number of rows returned by JDBC (#
                                 // of rows, 0 means no limit)
    private boolean doAltRowColors;
    private boolean showRowNumbers; // Show row numbers
    private boolean showColHeaders; // should show columns headers ?
    private boolean showColTitles; // should show column titles ?
    private boolean showGridLines; // should show grid lines ?
    private String displayNullsValue = null; // String to display for null values
    private int longTextSize; // number of characters shown in table view before
                              // clipping
    private boolean displayThousandSeparator;
    private boolean displayNegativesInRed;
    private String dateFormat;
    private String formattedDate = null; // holds date formatted based on
                                         // dateFormat
    private Text formattedDateField; // display formatted date
    private CopyDelimiterType copyDelimiterType = null; // Delimiters type
    private String copyDelimiterValue = null; // Delimiters value to use when
                                              // copying rows
    private IntegerRangeValidator longTextValidator = null;
    private IntegerRangeValidator maxRowDisplayValidator = null;
    private IntegerRangeValidator maxJDBCRowsValidator = null;

    private Group gridDisplayGroup;
    private Group formatGroup;

    // Field width hints in pixels
    static final int NUMBER_FIELD_WIDTH = 40;
    static final int TEXT_FIELD_WIDTH = 100;
    /**
     * The display-null text must be strictly shorter than this, so 29 characters is the longest
     * accepted value.
     */
    static final int MAX_DISPLAY_NULLS_FIELD_SIZE = 30; // Max width/size of
                                                        // display null field

    private String errorMessage = "";

    private static Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.dtp.sqltools.resultview");

    /**
     * Preference store
     */
    private IPreferenceStore preferenceStore;

    /**
     * Resultset View preferences manager
     */
    private TeradataResultSetViewPreferences rsViewOptions = new TeradataResultSetViewPreferences();

    @Override
    public void init(final IWorkbench workbench) {
        // The page store is the shared plugin store. Option values themselves are read and written
        // through rsViewOptions, not through this reference.
        preferenceStore = TeradataPreferencesPlugin.getDefault().getPreferenceStore();
        setPreferenceStore(preferenceStore);
    }

    /**
     * @see org.eclipse.jface.preference.IPreferencePage#createContents(org.eclipse.swt.widgets.Composite)
     */
    @Override
    public Control createContents(final Composite parent) {
        // Save theParent composite
        theParent = parent;

        comp = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        comp.setLayout(layout);

        // Built validators for defaults
        Integer maxInt = Integer.MAX_VALUE;
        // The validators must exist before initializeData runs, because setting text on a field
        // fires its modify listener, which validates at once. The 200 here is also the bound
        // quoted in the long-text error message in checkComplete, so change both together.
        longTextValidator = new IntegerRangeValidator(0L, 200L);
        // At least 1 row must be displayed, so "0" fails this range check.
        maxRowDisplayValidator = new IntegerRangeValidator(1L, maxInt.longValue());

        // Widgets must be created before initializeData, which writes straight into them.
        createResultSetPreferences();
        initializeData();
        // The full help id becomes
        // "com.pribedex.datatools.dtp.sqltools.resultview.resultsetViewPreferences".
        assignHelpContext(parent, "resultsetViewPreferences"); //$NON-NLS-1$

        return comp;
    }

    // /////////////////////////////////////////////////////////////////////////////
    // ResultSet View Preferences - Create option set
    // Populate with defaults/previous values
    // /////////////////////////////////////////////////////////////////////////////

    /**
     * 
     * Description: Create ResultSet View Preferences
     */
    private void createResultSetPreferences() {
        // The call order sets the top-to-bottom order of the groups in the two-column page layout.
        createAltRowColorOption();

        createDisplayGroup();

        createFormatGroup();

        createCopyGroup();

        addNote();
    }

    /**
     * 
     * Description: Create alternate color option
     */
    private void createAltRowColorOption() {
        // Three columns hold the label, the check box and the color button on one row.
        Group colorGroup = new Group(comp, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.numColumns = 3;
        colorGroup.setLayout(layout);
        GridData gd = new GridData(GridData.FILL, GridData.VERTICAL_ALIGN_CENTER, true, false);

        gd.horizontalSpan = 2;
        colorGroup.setLayoutData(gd);
        colorGroup.setText(Messages.TeradataResultSetPreferencesPage_1);

        altRowColorLabel = new Label(colorGroup, SWT.NONE);
        altRowColorLabel.setText(Messages.TeradataResultSetPreferencesPage_2);

        // Create button and add listener to record changes
        doAltRowColorButton = new Button(colorGroup, SWT.CHECK);
        doAltRowColorButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                doAltRowColors = doAltRowColorButton.getSelection();
            }
        });

        GridData gridDataKC = new GridData();

        gridDataKC.horizontalAlignment = GridData.FILL;

        // Create button for selecting RGB color
        colorSelector = new ColorSelector(colorGroup);
        // The chosen color is kept even while the check box is off, so toggling the box does not
        // lose it.
        colorSelector.addListener(new IPropertyChangeListener() {
            @Override
            public void propertyChange(final PropertyChangeEvent event) {
                altRowColor = colorSelector.getColorValue();
            }
        });
    }

    /**
     * 
     * Description: Create grid display options group
     */
    private void createDisplayGroup() {
        gridDisplayGroup = new Group(comp, SWT.NONE);
        GridLayout layout = new GridLayout();
        gridDisplayGroup.setLayout(layout);
        // numColumns is set after setLayout, but on the same layout object, so it still applies.
        // Each option adds a label and a control, filling one two-column row.
        layout.numColumns = 2;
        GridData gd = new GridData(GridData.FILL, GridData.VERTICAL_ALIGN_CENTER, true, false);

        gd.horizontalSpan = 2;
        gridDisplayGroup.setLayoutData(gd);
        gridDisplayGroup.setText(Messages.TeradataResultSetPreferencesPage_3);

        // Rows appear in this call order.
        createShowRowNumbers();

        createShowColumnHeaders();

        createShowGridLines();

        createShowColumnTitles();

        createMaxDisplayRowCount();

        createDisplayNulls();
    }

    /**
     * 
     * Description: Create show row numbers option
     */
    private void createShowRowNumbers() {
        // Create a label
        showRowNumberLabel = new Label(gridDisplayGroup, SWT.NONE);
        showRowNumberLabel.setText(Messages.TeradataResultSetPreferencesPage_4);
        // create button and add listener to record changes
        showRowNumbersButton = new Button(gridDisplayGroup, SWT.CHECK);
        showRowNumbersButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                showRowNumbers = showRowNumbersButton.getSelection();
            }
        });
    }

    /**
     * 
     * Description: Create show column headers option
     */
    private void createShowColumnHeaders() {
        // Create a label
        showColumnHeadersLabel = new Label(gridDisplayGroup, SWT.NONE);
        showColumnHeadersLabel.setText(Messages.TeradataResultSetPreferencesPage_5);

        // Create button and add listener to record changes
        showColumnHeadersButton = new Button(gridDisplayGroup, SWT.CHECK);
        showColumnHeadersButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                showColHeaders = showColumnHeadersButton.getSelection();
            }
        });
    }

    /**
     * 
     * Description: Create show grid lines option
     */
    private void createShowGridLines() {
        // Create a label
        showGridLinesLabel = new Label(gridDisplayGroup, SWT.NONE);
        showGridLinesLabel.setText(Messages.TeradataResultSetPreferencesPage_6);

        // Create button and add listener to record changes
        showGridLinesButtons = new Button(gridDisplayGroup, SWT.CHECK);
        showGridLinesButtons.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                showGridLines = showGridLinesButtons.getSelection();
            }
        });
    }

    /**
     * 
     * Description: Create show column titles option
     */
    private void createShowColumnTitles() {
        // Create a label
        showColumnTitlesLabel = new Label(gridDisplayGroup, SWT.NONE);
        showColumnTitlesLabel.setText(Messages.TeradataResultSetPreferencesPage_7);

        // Create button and add listener to record changes
        showColumnTitlesButton = new Button(gridDisplayGroup, SWT.CHECK);
        showColumnTitlesButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                showColTitles = showColumnTitlesButton.getSelection();
            }
        });
    }

    // Max JDBC rows retrieved feature not used
    @SuppressWarnings("unused")
    private void createMaxJDBCRows() {
        GridData gridData1 = new GridData(SWT.BEGINNING, SWT.CENTER, true, false);

        gridData1.widthHint = NUMBER_FIELD_WIDTH;

        // Create a label
        maxJDBCRowsLabel = new Label(gridDisplayGroup, SWT.NONE);
        maxJDBCRowsLabel.setText(Messages.TeradataResultSetPreferencesPage_8);

        // Create text field and add listener to record changes
        maxJDBCRowsField = new Text(gridDisplayGroup, SWT.BORDER);
        maxJDBCRowsField.setToolTipText(Messages.TeradataResultSetPreferencesPage_9);
        maxJDBCRowsField.setEditable(true);

        maxJDBCRowsField.setLayoutData(gridData1);
        maxJDBCRowsField.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(final ModifyEvent e) {
                String textValue = maxJDBCRowsField.getText();

                if (validateMaxJDBCValue(textValue)) {
                    // A valid JDBC limit also clears the red on the display-row field, because
                    // that field's check compares against maxJDBCRows.
                    maxJDBCRowsField.setForeground(maxJDBCRowsField.getDisplay().getSystemColor(SWT.COLOR_BLACK));
                    maxDisplayRowCountField.setForeground(maxJDBCRowsField.getDisplay().getSystemColor(SWT.COLOR_BLACK));

                    // Only valid text reaches parseInt, so an invalid entry leaves maxJDBCRows at
                    // its last valid value.
                    maxJDBCRows = Integer.parseInt(textValue);
                }
                else {
                    maxJDBCRowsField.setForeground(maxJDBCRowsField.getDisplay().getSystemColor(SWT.COLOR_RED));
                }
            }
        });
    }

    /**
     * 
     * Description: Max row to display in ResultSet View - number of max rows
     * you want shown
     */
    private void createMaxDisplayRowCount() {
        GridData gridData1 = new GridData(SWT.BEGINNING, SWT.CENTER, true, false);

        gridData1.widthHint = NUMBER_FIELD_WIDTH;

        // Create a label
        maxDisplayRowCountLabel = new Label(gridDisplayGroup, SWT.NONE);
        maxDisplayRowCountLabel.setText(Messages.TeradataResultSetPreferencesPage_10);

        // Create text field and add listener to record changes
        maxDisplayRowCountField = new Text(gridDisplayGroup, SWT.BORDER);
        maxDisplayRowCountField.setToolTipText(Messages.TeradataResultSetPreferencesPage_11);
        maxDisplayRowCountField.setEditable(true);

        maxDisplayRowCountField.setLayoutData(gridData1);
        maxDisplayRowCountField.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(final ModifyEvent e) {
                String textValue = maxDisplayRowCountField.getText();

                // Invalid text turns the field red and leaves maxDisplayRowCount at its last valid
                // value. checkComplete validates the text again before saving.
                if (validateDisplayRowCount(textValue)) {
                    maxDisplayRowCountField.setForeground(maxDisplayRowCountField.getDisplay().getSystemColor(SWT.COLOR_BLACK));

                    maxDisplayRowCount = Integer.parseInt(textValue);
                }
                else {
                    maxDisplayRowCountField.setForeground(maxDisplayRowCountField.getDisplay().getSystemColor(SWT.COLOR_RED));
                }
            }
        });
    }

    /**
     * 
     * Description: Create the value to display for null values
     */
    private void createDisplayNulls() {
        GridData gridData1 = new GridData(SWT.BEGINNING, SWT.CENTER, true, false);

        gridData1.widthHint = TEXT_FIELD_WIDTH;

        // Create a label
        displayNullsLabel = new Label(gridDisplayGroup, SWT.NONE);
        displayNullsLabel.setText(Messages.TeradataResultSetPreferencesPage_12);

        // Create a text field and add listener to record changes
        displayNullsField = new Text(gridDisplayGroup, SWT.BORDER);
        displayNullsField.setToolTipText(Messages.TeradataResultSetPreferencesPage_13);
        displayNullsField.setEditable(true);

        displayNullsField.setLayoutData(gridData1);
        displayNullsField.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(final ModifyEvent e) {
                String textValue = displayNullsField.getText();

                // Valid means 1 to 29 characters. Spaces count, so " " is accepted.
                if (validateDisplayNulls(textValue)) {
                    displayNullsField.setForeground(displayNullsField.getDisplay().getSystemColor(SWT.COLOR_BLACK));
                    displayNullsValue = textValue;
                }
                else {
                    displayNullsField.setForeground(displayNullsField.getDisplay().getSystemColor(SWT.COLOR_RED));
                    // Unlike the number fields, the last valid value is not kept here. The page
                    // still cannot be saved while the text is invalid, because checkComplete
                    // checks the field text itself.
                    displayNullsValue = ""; // Reset to empty string if not
                                            // validate
                }
            }
        });
    }

    /**
     * 
     * Description: Create format the datagrid view
     */
    private void createFormatGroup() {
        formatGroup = new Group(comp, SWT.NONE);
        GridLayout layout = new GridLayout();
        formatGroup.setLayout(layout);
        layout.numColumns = 2;
        GridData gd = new GridData(GridData.FILL, GridData.VERTICAL_ALIGN_CENTER, true, false);

        gd.horizontalSpan = 2;
        formatGroup.setLayoutData(gd);
        formatGroup.setText(Messages.TeradataResultSetPreferencesPage_15);

        createLongTextBoundarySize();

        createThousandSeparator();

        createNegativeInRed();

        createDateFormat();
    }

    /**
     * 
     * Description: Create long text boundary size (e.g. truncate the rest of
     *              the text if greater than X characters)
     */
    private void createLongTextBoundarySize() {
        GridData gridData = new GridData(SWT.BEGINNING, SWT.CENTER, true, false);

        gridData.widthHint = NUMBER_FIELD_WIDTH;

        // Create a label
        longTextSizeLabel = new Label(formatGroup, SWT.NONE);
        longTextSizeLabel.setText(Messages.TeradataResultSetPreferencesPage_16);

        // Create a text field and add listener to record changes
        longTextSizeField = new Text(formatGroup, SWT.BORDER);
        longTextSizeField.setToolTipText(Messages.TeradataResultSetPreferencesPage_17);
        longTextSizeField.setEditable(true);

        longTextSizeField.setLayoutData(gridData);
        longTextSizeField.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(final ModifyEvent e) {
                String textValue = longTextSizeField.getText();

                if (validateLongTextSize(textValue)) {
                    longTextSizeField.setForeground(longTextSizeField.getDisplay().getSystemColor(SWT.COLOR_BLACK));

                    // save value as longTextValueSize in Prefs store
                    longTextSize = Integer.parseInt(textValue);
                }
                else {
                    longTextSizeField.setForeground(longTextSizeField.getDisplay().getSystemColor(SWT.COLOR_RED));
                }
            }
        });
    }

    /**
     * 
     * Description: Create thousand separator option
     */
    private void createThousandSeparator() {
        // Create a label
        thousandSeparatorLabel = new Label(formatGroup, SWT.NONE);
        thousandSeparatorLabel.setText(Messages.TeradataResultSetPreferencesPage_18);

        // create button and add listener to record changes
        thousandSeparatorButton = new Button(formatGroup, SWT.CHECK);
        thousandSeparatorButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                displayThousandSeparator = thousandSeparatorButton.getSelection();
            }
        });
    }

    /**
     * 
     * Description: Create option display negatives in red
     */
    private void createNegativeInRed() {
        // Create a label
        negativeInRedLabel = new Label(formatGroup, SWT.NONE);
        negativeInRedLabel.setText(Messages.TeradataResultSetPreferencesPage_19);

        // create button and add listener to record changes
        negativeInRedButton = new Button(formatGroup, SWT.CHECK);
        negativeInRedButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent e) {
                displayNegativesInRed = negativeInRedButton.getSelection();
            }
        });
    }

    /**
     * 
     * Description: createDateFormat - support ResultSet Date Format feature.
     *              User can specify date format to be displayed in grid
     *              view. default is yyyy-MM-dd
     */
    private void createDateFormat() {
        // Create a composite to contain the date format input field and data
        // preview field
        Composite dateHolder = new Composite(formatGroup, SWT.NONE);
        GridLayout layout = new GridLayout();

        dateHolder.setLayout(layout);
        // Three columns hold the label, the pattern input and the preview. A zero margin keeps
        // this row aligned with the rows placed directly in formatGroup.
        layout.numColumns = 3;
        layout.marginWidth = 0;
        GridData gd = new GridData(GridData.FILL, GridData.VERTICAL_ALIGN_CENTER, true, false);

        gd.horizontalSpan = 2;
        dateHolder.setLayoutData(gd);

        // Create the date input field
        GridData gridData1 = new GridData(SWT.BEGINNING, SWT.CENTER, true, false);

        gridData1.widthHint = TEXT_FIELD_WIDTH;

        // Create a label
        dateFormatLabel = new Label(dateHolder, SWT.NONE);
        dateFormatLabel.setText(Messages.TeradataResultSetPreferencesPage_20);

        // Create text field and add listener to record changes
        dateFormatField = new Text(dateHolder, SWT.BORDER);
        dateFormatField.setToolTipText(Messages.TeradataResultSetPreferencesPage_21);
        dateFormatField.setEditable(true);

        dateFormatField.setLayoutData(gridData1);
        // This listener uses formattedDateField, which is created further down. That works because
        // the first text change comes from initializeData, after all widgets exist.
        dateFormatField.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(final ModifyEvent e) {
                String textValue = dateFormatField.getText();

                // isValidDateFormat also refreshes formattedDate as a side effect, so it must run
                // before formattedDate is read below.
                if (isValidDateFormat(textValue)) {
                    dateFormatField.setForeground(dateFormatField.getDisplay().getSystemColor(SWT.COLOR_BLACK));

                    dateFormat = textValue;

                    // Refresh formatted date field
                    Object[] args = { formattedDate };

                    // The preview shows the current date formatted with the newly accepted
                    // pattern.
                    formattedDateField.setText(MessageFormat.format(Messages.TeradataResultSetPreferencesPage_22, args));
                }
                else {
                    dateFormatField.setForeground(dateFormatField.getDisplay().getSystemColor(SWT.COLOR_RED));
                    // Clear prior date sample
                    formattedDateField.setText("");
                }
            }
        });

        // Create a field to display formatted date
        formattedDateField = new Text(dateHolder, SWT.NONE);
        formattedDateField.setEditable(false);
        GridData gridData2 = new GridData(GridData.FILL, GridData.VERTICAL_ALIGN_CENTER, true, false);

        formattedDateField.setLayoutData(gridData2);
    }

    /**
     * 
     * Description: createFontGroup - create a group for ResultSet font
     *              customization
     */
    @SuppressWarnings("unused")
    private void createFontGroup() {
        // Create a group for ResultSet Font customization
        Group fontGroup = new Group(comp, SWT.NONE);
        GridLayout layout = new GridLayout();

        fontGroup.setLayout(layout);
        layout.numColumns = 2;
        GridData gd = new GridData(GridData.FILL, GridData.VERTICAL_ALIGN_CENTER, true, false);

        gd.horizontalSpan = 2;
        fontGroup.setLayoutData(gd);
        fontGroup.setText(Messages.TeradataResultSetPreferencesPage_24);

        Font defaultFont = theParent.getDisplay().getSystemFont();
        FontData[] fonts = defaultFont.getFontData();
        FontData data = fonts[0];
    }

    /**
     * 
     * Description: createCOpyGroup control how to copy the area of row and/or
     * columns
     */
    private void createCopyGroup() {
        // Create a group for copy
        Group copyGroup = new Group(comp, SWT.NONE);
        GridLayout layout = new GridLayout();

        copyGroup.setLayout(layout);
        layout.numColumns = 2;
        GridData gd = new GridData(GridData.FILL, GridData.VERTICAL_ALIGN_CENTER, true, false);

        gd.horizontalSpan = 2;
        copyGroup.setLayoutData(gd);
        copyGroup.setText(Messages.TeradataResultSetPreferencesPage_25);

        // Create a label for copy delimiter type
        copyDelimiterTypeLabel = new Label(copyGroup, SWT.NONE);
        copyDelimiterTypeLabel.setText(Messages.TeradataResultSetPreferencesPage_26);

        // Create combo box to let user select delimiter type
        copyDelimiterTypeCombo = new Combo(copyGroup, SWT.READ_ONLY | SWT.BORDER);
        copyDelimiterTypeCombo.setToolTipText(Messages.TeradataResultSetPreferencesPage_27);

        // Populate type name only
        copyDelimiterTypeCombo.setItems(getCopyDelimiterDescriptions());

        // Action when user select one type
        copyDelimiterTypeCombo.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent event) {
                // Combo item i is COPY_DELIMITER_TYPES[i].getDescription(), so the selection index
                // maps straight back to the type.
                copyDelimiterType = COPY_DELIMITER_TYPES[copyDelimiterTypeCombo.getSelectionIndex()];

                // Let advanced user custom delimiter character for further
                // manipulation
                copyDelimiterValueField.setText(copyDelimiterType.getValue());

                // Setting the value field fires its modify listener, so copyDelimiterValue follows
                // the chosen type's value. Only USER_DEFINED lets the user edit it.
                if (copyDelimiterType == CopyDelimiterType.USER_DEFINED) {
                    copyDelimiterValueField.setEditable(true);
                }
                else {
                    copyDelimiterValueField.setEditable(false);
                }
            }
        });
        // A programmatic select does not fire the selection listener. copyDelimiterType and the
        // value field stay unset here until initializeData fills them.
        copyDelimiterTypeCombo.select(0);

        GridData gridDataValLbl = new GridData();

        gridDataValLbl.horizontalAlignment = GridData.BEGINNING;
        gridDataValLbl.verticalAlignment = GridData.CENTER;
        copyDelimiterValueLabel = new Label(copyGroup, SWT.RIGHT);
        copyDelimiterValueLabel.setLayoutData(gridDataValLbl);
        copyDelimiterValueLabel.setText(Messages.TeradataResultSetPreferencesPage_28);

        final GridData gridData1 = new GridData(SWT.BEGINNING, SWT.CENTER, true, false);

        gridData1.widthHint = TEXT_FIELD_WIDTH;
        copyDelimiterValueField = new Text(copyGroup, SWT.BORDER);
        copyDelimiterValueField.setLayoutData(gridData1);
        copyDelimiterValueField.setToolTipText(Messages.TeradataResultSetPreferencesPage_29);
        copyDelimiterValueField.addModifyListener(new ModifyListener() {
            @Override
            public void modifyText(final ModifyEvent e) {
                // An empty field is stored as null rather than as an empty string.
                copyDelimiterValue = copyDelimiterValueField.getText();
                if (copyDelimiterValue != null && copyDelimiterValue.length() == 0) // check
                                                                                    // if
                                                                                    // the
                                                                                    // string
                                                                                    // is
                                                                                    // empty
                {
                    // Set value to null if string is empty
                    copyDelimiterValue = null;
                }
            }
        });

    }

    /**
     * 
     * Description: Add a note about what to do
     */
    private void addNote() {
        Label note = new Label(comp, SWT.NONE);

        note.setText(Messages.TeradataResultSetPreferencesPage_30);
    }

    /**
     * Returns copy delimiter type descriptions
     * 
     * @return list of descriptions
     */
    private String[] getCopyDelimiterDescriptions() {
        // The order must match COPY_DELIMITER_TYPES, because combo indexes are used as indexes
        // into that array.
        String[] list = new String[COPY_DELIMITER_TYPES.length];

        for (int i = 0; i < COPY_DELIMITER_TYPES.length; i++) {
            list[i] = COPY_DELIMITER_TYPES[i].getDescription();
        }
        return list;
    }

    /**
     * Sets initial values
     */
    private void initializeData() {

        // Initialize alternate color settings
        doAltRowColors = this.rsViewOptions.getDoAltRowColors();
        // Button.setSelection fires no selection event, so each flag is assigned directly as well
        // as shown on its button. The combo below works the same way.
        doAltRowColorButton.setSelection(doAltRowColors);
        colorSelector.setColorValue(this.rsViewOptions.getAlternateRowColor());
        // Read back from the selector so that altRowColor holds exactly the value the selector
        // shows.
        altRowColor = colorSelector.getColorValue();

        // Initialize show row numbers
        showRowNumbers = rsViewOptions.getShowRowNumbers();
        showRowNumbersButton.setSelection(showRowNumbers);

        // Initialize show column headers
        showColHeaders = rsViewOptions.getShowHeaders();
        showColumnHeadersButton.setSelection(showColHeaders);

        // Initialize show column titles
        showColTitles = rsViewOptions.getShowColumnTitles();
        showColumnTitlesButton.setSelection(showColTitles);

        // Initialize show grid lines
        showGridLines = rsViewOptions.getShowGridLines();
        showGridLinesButtons.setSelection(showGridLines);

        // Initialize max rows to display value
        maxDisplayRowCount = rsViewOptions.getMaxRowDisplayCount();
        // setText fires the modify listener, which validates the stored value and colors the field
        // red if it is out of range.
        maxDisplayRowCountField.setText(Integer.toString(maxDisplayRowCount));

        // Initialize display nulls
        displayNullsValue = rsViewOptions.getDisplayNullValue();
        displayNullsField.setText(displayNullsValue);

        // Initialize long text size
        longTextSize = rsViewOptions.getLongTextBoundarySize();
        longTextSizeField.setText(Integer.toString(longTextSize));

        // Initialize thousand separator
        displayThousandSeparator = rsViewOptions.getDisplayThousandSeparator();
        thousandSeparatorButton.setSelection(displayThousandSeparator);

        // Initialize negative numbers in red
        displayNegativesInRed = rsViewOptions.getNegativeInRed();
        negativeInRedButton.setSelection(displayNegativesInRed);

        // Initialize date format
        dateFormat = rsViewOptions.getDateFormat();
        dateFormatField.setText(dateFormat);

        // Initialize copy delimiter settings
        int copyIndex = rsViewOptions.getCopyDelimiterType();
        // The stored integer is a position both in COPY_DELIMITER_TYPES and in the combo, and
        // saveRSViewOptions writes it from ordinal(). The array must therefore list the constants
        // in declaration order.
        copyDelimiterType = COPY_DELIMITER_TYPES[copyIndex];
        copyDelimiterTypeCombo.select(copyIndex);

        // Initialize copy delimiter value depending on delimiter type
        copyDelimiterValue = rsViewOptions.getCopyDelimiterValue();
        // A user selection would overwrite this field with the type's own value. Because select
        // fires no event, the stored value is kept instead.
        copyDelimiterValueField.setText(copyDelimiterValue);

        if (copyDelimiterType == CopyDelimiterType.USER_DEFINED) {
            // Allow end user to customize delimiter when copy
            copyDelimiterValueField.setEditable(true);
        }
        else {
            copyDelimiterValueField.setEditable(false);
        }
    }

    /**
     * assignHelpContext - associate a control with a help context
     * 
     * @param control
     *            the control that needs the help
     * @param contextIdSuffix
     *            suffix of the help context id
     */
    public static void assignHelpContext(final Control control, final String contextIdSuffix) {
        try {
            // Failures are logged, not thrown, so a help-system error does not stop the page from
            // being built.
            PlatformUI.getWorkbench().getHelpSystem().setHelp(control, "com.pribedex.datatools.dtp.sqltools.resultview." + contextIdSuffix);
        }
        catch (Exception e) {
            Object[] args = { contextIdSuffix };

            logger.error(Messages.TeradataResultSetPreferencesPage_31, args, e);
        }
    }

    // /////////////////////////////////////////////////////////////////////////////
    // ResultSet View Preferences - Value Validation
    // /////////////////////////////////////////////////////////////////////////////

    /**
     * 
     * Description: Validate JDBC max row returned value - must be at least
     * displayRowCount, or 0
     * 
     * @param textValue
     * @return true/false
     */
    private boolean validateMaxJDBCValue(final String textValue) {
        // Quick: Check length
        if (textValue != null && textValue.length() > 0) {
            // Quick check: Is a number
            if (isValidNumber(maxJDBCRowsValidator, textValue)) {
                // A limit at least as large as the display count is accepted. For example, with
                // 2000 rows displayed, 2000 or 5000 pass and 1500 fails.
                if (Integer.valueOf(textValue) >= maxDisplayRowCount) {
                    return true;
                }
                else if (Integer.valueOf(textValue) == 0) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 
     * Description: validateDisplayRow - Validate # of rows to display value:
     * must
     * be greater than 0. Also, if JDBC value exists, verify that value is
     * not greater than
     * JDBCValue
     * 
     * @param textValue
     * @return true/false
     */
    private boolean validateDisplayRowCount(final String textValue) {
        // Quick: Check length
        if (textValue != null && textValue.length() > 0) {
            // Quick check: Is a number
            if (isValidNumber(maxRowDisplayValidator, textValue)) {
                // If JDBC value set, verify row count is <= JDBCValue
                if (maxJDBCRows == 0 ? true : (maxJDBCRows != 0 ? (Integer.valueOf(textValue) <= maxJDBCRows ? true : false) : false)) {
                    // Reached when maxJDBCRows is 0, meaning no limit, or when the count is at
                    // most maxJDBCRows. For example, with a limit of 1000, 1000 passes and 1001
                    // fails.
                    return true;
                }

            }
        }

        return false;
    }

    /**
     * 
     * Description: validateDisplayNulls - Verify that string is shorter than
     * 30 characters
     * 
     * @param textValue
     * @return true/false
     */
    private boolean validateDisplayNulls(final String textValue) {
        // Quick: Check length; note: allow empty space e.g. " "
        if (textValue != null && textValue.length() > 0) {
            // Verify that string is shorter than 30 characters
            int maxLength = MAX_DISPLAY_NULLS_FIELD_SIZE;

            // The test is strictly less than 30, so a 30-character value is rejected.
            if (textValue.length() < maxLength) {
                return true;
            }
        }

        return false;
    }

    /**
     * 
     * Description: Verify that the long text value is within range from 0 to
     * 200 (bytes)
     * 
     * @param textValue
     * @return true/false
     */
    private boolean validateLongTextSize(final String textValue) {
        // Quick: Check length
        if (textValue != null && textValue.length() > 0) {
            // Quick check: Is a number and is within range
            if (isValidNumber(longTextValidator, textValue)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 
     * Description: indicates whether input value is a valid integer
     * 
     * @param validator
     * @param num
     * @return true/false
     */
    private boolean isValidNumber(IntegerRangeValidator validator, final String num) {
        if (num == null) {
            return false;
        }

        // Parsing first rejects text that is not a whole int, such as "12.5", "abc" or
        // "3000000000", before the range check sees it.
        try {
            Integer.valueOf(num);
        }
        catch (NumberFormatException e) {
            return false;
        }

        // Within range ?
        if (validator.checkValidity(num, null) == IValidator.ValidationStatus.IS_VALID) {
            return true;
        }

        return false;
    }

    /**
     * 
     * Description: Verify whether date format is valid
     * 
     * @param dateFormat
     * @return true/false and also update formattedDate with format
     */
    private boolean isValidDateFormat(final String dateFormat) {
        // Quick: Check length
        if (dateFormat != null && dateFormat.length() > 0) {
            // Only date patterns are accepted. The upper-case test rejects H, h, K, k, S and s,
            // and m, a and z are rejected as written, so month "MM" still passes. For example,
            // "yyyy-MM-dd" is accepted and "yyyy-MM-dd HH:mm" is rejected. The test reads the raw
            // text, so these letters reject a pattern even inside quoted literal text.
            if (dateFormat.toUpperCase().contains("H") || dateFormat.toUpperCase().contains("K") || dateFormat.toUpperCase().contains("S") || dateFormat.contains("m") || dateFormat.contains("a") || dateFormat.contains("z")) {
                return false; // Only date related format is accepted
            }

            try {
                // An undefined pattern letter makes SimpleDateFormat throw
                // IllegalArgumentException, which is handled below.
                SimpleDateFormat dtFormat = new SimpleDateFormat(dateFormat);

                // Holds the preview text that the date field listener shows after a successful
                // check.
                formattedDate = dtFormat.format(new Date());

                if (formattedDate != null) {
                    return true;
                }
            }
            catch (IllegalArgumentException e) {
                return false;
            }
        }

        return false;
    }

    // /////////////////////////////////////////////////////////////////////////////
    // ResultSet View Preferences - Save and Restore data
    // Cancel button has its default handler; so don't need to handle here
    // /////////////////////////////////////////////////////////////////////////////

    /**
     * 
     * Description: Save ResultSet view preference options into store
     */
    private void saveRSViewOptions() {
        // Save doAltRowColor into permanent store
        rsViewOptions.setStoreValue("com.pribedex.rsview.doAltRowColor", doAltRowColors);

        // Save alternate color into permanent store
        rsViewOptions.setStoreValue("com.pribedex.rsview.altRowRedColor", altRowColor.red);
        // Red, green and blue are stored under separate keys, one int each.
        rsViewOptions.setStoreValue("com.pribedex.rsview.altRowGreenColor", altRowColor.green);
        rsViewOptions.setStoreValue("com.pribedex.rsview.altRowBlueColor", altRowColor.blue);

        // Save show row numbers flag into permanent store
        rsViewOptions.setStoreValue("com.pribedex.rsview.showRowNumbers", showRowNumbers);

        // Save show column headers flag into permanent store
        rsViewOptions.setStoreValue("com.pribedex.rsview.showColumnHeaders", showColHeaders);

        // Save show column titles flag into permanent store
        rsViewOptions.setStoreValue("com.pribedex.rsview.showColumnTitles", showColTitles);

        // Save show gird lines flag into permanent store
        rsViewOptions.setStoreValue("com.pribedex.rsview.hideShowGridLines", showGridLines);

        // Save max display row count flag into permanent store
        maxDisplayRowCount = Integer.parseInt(maxDisplayRowCountField.getText());
        // The count is parsed again from the field text rather than taken from the listener's
        // copy. Callers must run checkComplete first, or bad text makes parseInt throw
        // NumberFormatException.
        rsViewOptions.setStoreValue("com.pribedex.rsview.maxDisplayRowCount", maxDisplayRowCount);

        // Save display nulls value into permanent store
        rsViewOptions.setStoreValue("com.pribedex.rsview.displayNull", displayNullsValue);

        // Save long text boundary size into permanent store
        rsViewOptions.setStoreValue("com.pribedex.rsview.longTextSize", longTextSize);

        // Save thousand separator flag into permanent store
        rsViewOptions.setStoreValue("com.pribedex.rsview.thousandSeparator", displayThousandSeparator);

        // Save display negatives in red into permanent store
        rsViewOptions.setStoreValue("com.pribedex.rsview.negativeRed", displayNegativesInRed);

        // Save date format into permanent store
        rsViewOptions.setStoreValue("com.pribedex.rsview.datesFormat", dateFormat);

        // Save copyDelimiterType and copyDelimiterValue into permanent store
        rsViewOptions.setStoreValue("com.pribedex.rsview.copyDelimiterType", copyDelimiterType.ordinal());
        // The type is stored as its ordinal. The value may be null when the value field was left
        // empty.
        rsViewOptions.setStoreValue("com.pribedex.rsview.copyDelimiterValue", copyDelimiterValue);
    }

    /**
     * 
     * Description: Restore default page data
     */
    @Override
    public void performDefaults() {
        // Defaults change only the widgets and this page's fields. The store is written only when
        // Apply or OK follows.
        super.performDefaults();

        // Restore default alternate row color
        doAltRowColors = false;
        doAltRowColorButton.setSelection(doAltRowColors);
        altRowColor = DEFAULT_ALT_ROW_COLOR;
        colorSelector.setColorValue(DEFAULT_ALT_ROW_COLOR);

        // Restore default # of rows to display
        maxDisplayRowCount = 2000;
        // setText fires the modify listener, so each default is validated and colored just like
        // user input.
        maxDisplayRowCountField.setText(Integer.toString(maxDisplayRowCount));

        // Restore default show row numbers
        showRowNumbers = true;
        showRowNumbersButton.setSelection(showRowNumbers);

        // Restore default show column headers value
        showColHeaders = true;
        showColumnHeadersButton.setSelection(showColHeaders);

        // Restore default show column titles
        showColTitles = false;
        showColumnTitlesButton.setSelection(showColTitles);

        // Restore default show grid lines
        showGridLines = true;
        showGridLinesButtons.setSelection(showGridLines);

        // Restore default display nulls
        displayNullsValue = "null";
        displayNullsField.setText(displayNullsValue);

        // Restore default long text size
        longTextSize = 150;
        longTextSizeField.setText(Integer.toString(longTextSize));

        // Restore default thousand separator
        displayThousandSeparator = false;
        thousandSeparatorButton.setSelection(displayThousandSeparator);

        // Restore default display negatives in red
        displayNegativesInRed = true;
        negativeInRedButton.setSelection(displayNegativesInRed);

        // Restore default date format
        dateFormat = "yyyy-MM-dd";
        dateFormatField.setText(dateFormat);

        // Restore copyDelimiterType and copyDelimiterValue
        copyDelimiterType = DEFAULT_COPY_DELIMITER_TYPE;
        // The ordinal doubles as the combo index, the same assumption initializeData makes.
        copyDelimiterTypeCombo.select(copyDelimiterType.ordinal());
        // select above fires no selection event, so the value field is set here by hand.
        copyDelimiterValue = DEFAULT_COPY_DELIMITER_TYPE.getValue();
        copyDelimiterValueField.setText(copyDelimiterValue);

        if (copyDelimiterType == CopyDelimiterType.USER_DEFINED) {
            // Allow end user to customize delimiter when copy
            copyDelimiterValueField.setEditable(true);
        }
        else {
            copyDelimiterValueField.setEditable(false);
        }
    }

    /**
     * 
     * Description: Handle button apply event
     */
    @Override
    public void performApply() {
        // Only store values if good check
        if (checkComplete()) {
            // On failure, checkComplete has already shown the error dialog and nothing is saved.
            saveRSViewOptions();
        }
    }

    /**
     * 
     * Description: Handle button OK event
     * 
     * @return true/false
     */
    @Override
    public boolean performOk() {
        boolean ok = checkComplete();

        if (ok) {
            saveRSViewOptions();
        }

        // Returning false keeps the preference dialog open so the user can correct the field.
        return ok;
    }

    /**
     * 
     * Description: Check that all fields values are valid and complete; show
     * error message otherwise
     * 
     * @return true/false
     */
    private boolean checkComplete() {
        // Checks stop at the first invalid field, so only one error is reported at a time. The
        // color, the check boxes and the copy delimiter are not checked here.
        boolean ok = false;

        // Verify max row display value is acceptable
        if (!validateDisplayRowCount(maxDisplayRowCountField.getText())) {
            this.errorMessage = Messages.TeradataResultSetPreferencesPage_32;
        }
        else if (!validateDisplayNulls(displayNullsField.getText())) {
            Object[] args = { MAX_DISPLAY_NULLS_FIELD_SIZE };

            this.errorMessage = MessageFormat.format(Messages.TeradataResultSetPreferencesPage_33, args);
        }
        else if (!validateLongTextSize(longTextSizeField.getText())) {
            // 200 matches the upper bound given to longTextValidator.
            Object[] args = { 200L };

            this.errorMessage = MessageFormat.format(Messages.TeradataResultSetPreferencesPage_35, args);
        }
        else if (!isValidDateFormat(dateFormatField.getText())) {
            this.errorMessage = Messages.TeradataResultSetPreferencesPage_37;
        }
        else {
            ok = true;
        }

        if (!ok) {
            Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();

            MessageDialog.openError(shell, Messages.TeradataResultSetPreferencesPage_38, this.errorMessage);
        }

        return ok;
    }
}
