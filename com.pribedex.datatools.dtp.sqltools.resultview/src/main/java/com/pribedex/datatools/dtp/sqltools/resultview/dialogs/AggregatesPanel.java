package com.pribedex.datatools.dtp.sqltools.resultview.dialogs;

import com.pribedex.datatools.dtp.sqltools.resultview.ResultSetViewUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Locale;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

/**
 * Panel showing the aggregate values of a column
 */
public final class AggregatesPanel extends Composite {
    /** Aggregate dialog */
    private AggregatesDialog dialog;
    /** Column name */
    private String columnName;
    /** Column Data Type as a string */
    private String columnTypeStr;
    /** Column Sum value */
    private BigDecimal sum;
    /** Column average value */
    private double average;
    /** Column variance value */
    private double variance;
    /** Column standard deviation value */
    private double stdDeviation;
    /** Column Name label */
    private Label columnNameLabel;
    /** Column Type label */
    private Label columnTypeLabel;
    /** Sum label */
    private Label sumLabel;
    /** Sum value label */
    private Label sumValLabel;
    /** Average label */
    private Label averageLabel;
    /** Average value label */
    private Label averageValLabel;
    /** Variance label */
    private Label varianceLabel;
    /** Variance value label */
    private Label varianceValLabel;
    /** Standard deviation label */
    private Label stdDeviationLabel;
    /** Standard deviation value label */
    private Label stdDevValLabel;
    /** Button holder for OK button */
    private Composite buttonHolder = null;
    /** OK button */
    private Button okButton = null;
    /** Group for Aggregates */
    private Group aggGroup = null;

    /**
     * Constructor
     * 
     * @param parent the parent composite
     * @param style the SWT style
     * @param theDialog the owning dialog
     * @param colName the column name
     * @param columnType the data type of the column
     * @param theSum the sum of the column data
     * @param avg the average of the values
     * @param vari the variance value of the data
     * @param stdDev the standard deviation of the data
     */
    public AggregatesPanel(final Composite parent, final int style,
            final AggregatesDialog theDialog,
            final String colName, final String columnType, final BigDecimal theSum, final double avg,
            final double vari, final double stdDev) {
        // The values are stored before initialize() runs because initialize() reads them.
        super(parent, style);
        dialog = theDialog;
        columnName = colName;
        columnTypeStr = columnType;
        sum = theSum;
        average = avg;
        variance = vari;
        stdDeviation = stdDev;
        final GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 1;
        this.setLayout(gridLayout);
        // The owning dialog replaces this layout data with its own GridData after the constructor
        // returns.
        this.setLayoutData(new GridData(GridData.FILL_BOTH));
        dialog.setMessage(Messages.AggregatesPanel_0);
        // initialize() runs before createOKButton(), so the button holder is the last child and
        // sits below the aggregates group.
        initialize();
        createOKButton();
        this.setSize(200, 250);
        ResultSetViewUtil.assignHelpContext(this, "aggregatesPanel"); //$NON-NLS-1$
    }

    /**
     * Initialize the contents of the Composite
     */
    private void initialize() {
        // Each label gets its own GridData instance, because SWT layout data must not be shared
        // between controls.
        GridData gridDatalb = new GridData(SWT.FILL, SWT.FILL, true, false);
        columnNameLabel = new Label(this, SWT.NONE);
        columnNameLabel.setText(Messages.AggregatesPanel_2 + columnName);
        columnNameLabel.setLayoutData(gridDatalb);

        gridDatalb = new GridData(SWT.FILL, SWT.FILL, true, false);
        columnTypeLabel = new Label(this, SWT.NONE);
        // columnTypeStr must not be null, or toUpperCase() throws. The upper-casing uses the
        // default locale.
        columnTypeLabel.setText(Messages.AggregatesPanel_3 + columnTypeStr.toUpperCase());
        columnTypeLabel.setLayoutData(gridDatalb);

        final GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 2;

        GridData gridData = new GridData(SWT.FILL, SWT.TOP, true, true);
        gridData.horizontalSpan = 2;

        // Two columns, so each caption label and the value label after it form one row.
        aggGroup = new Group(this, SWT.NONE);
        aggGroup.setLayout(gridLayout);
        aggGroup.setLayoutData(gridData);
        aggGroup.setText(Messages.AggregatesPanel_4);

        // get the numbers formatted to the current locale
        final DecimalFormat formatter = (DecimalFormat) DecimalFormat.getInstance(Locale
                .getDefault());
        final String pattern = "#,###.##"; //$NON-NLS-1$
        formatter.applyPattern(pattern);

        sumLabel = new Label(aggGroup, SWT.NONE);
        sumLabel.setText(Messages.AggregatesPanel_6);
        sumValLabel = new Label(aggGroup, SWT.NONE);
        // The BigDecimal is formatted as an Object, so its full precision is kept up to the
        // rounding step. A null sum throws IllegalArgumentException.
        sumValLabel.setText(formatter.format(sum));

        averageLabel = new Label(aggGroup, SWT.NONE);
        averageLabel.setText(Messages.AggregatesPanel_7);
        averageValLabel = new Label(aggGroup, SWT.NONE);
        averageValLabel.setText(formatter.format(average));

        varianceLabel = new Label(aggGroup, SWT.NONE);
        varianceLabel.setText(Messages.AggregatesPanel_8);
        varianceValLabel = new Label(aggGroup, SWT.NONE);
        varianceValLabel.setText(formatter.format(variance));

        stdDeviationLabel = new Label(aggGroup, SWT.NONE);
        stdDeviationLabel.setText(Messages.AggregatesPanel_9);
        stdDevValLabel = new Label(aggGroup, SWT.NONE);
        stdDevValLabel.setText(formatter.format(stdDeviation));
    }

    /**
     * Create the OK button that closes the dialog
     */
    private void createOKButton() {
        GridData gridData = new GridData(SWT.CENTER, SWT.TOP, true, true);
        final GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 1;
        gridLayout.marginWidth = 5;

        buttonHolder = new Composite(this, SWT.NONE);
        buttonHolder.setLayout(gridLayout);
        buttonHolder.setLayoutData(gridData);

        // This button closes the dialog directly because the dialog creates no button bar buttons
        // of its own.
        okButton = new Button(buttonHolder, SWT.NONE);
        okButton.setText(Messages.AggregatesPanel_10);
        gridData = new GridData(SWT.RIGHT, SWT.CENTER, true, true);
        // The minimum width takes effect because the cell grabs excess horizontal space.
        gridData.minimumWidth = 50;
        okButton.setLayoutData(gridData);
        okButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(final SelectionEvent e) {
                dialog.close();
            }
        });
    }
}
