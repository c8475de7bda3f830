package com.pribedex.datatools.dtp.copycompare.dialogs;

import com.pribedex.datatools.dtp.catalog.CatalogUtils;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogColumn;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogForeignKey;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogParameter;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogPrimaryKey;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogTable;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import java.text.Collator;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.SortedMap;
import java.util.TreeMap;

import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.modelbase.sql.constraints.CheckConstraint;
import org.eclipse.datatools.modelbase.sql.constraints.Index;
import org.eclipse.datatools.modelbase.sql.constraints.IndexMember;
import org.eclipse.datatools.modelbase.sql.constraints.ReferenceConstraint;
import org.eclipse.datatools.modelbase.sql.datatypes.AttributeDefinition;
import org.eclipse.datatools.modelbase.sql.datatypes.CharacterSet;
import org.eclipse.datatools.modelbase.sql.datatypes.CharacterStringDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.DataType;
import org.eclipse.datatools.modelbase.sql.datatypes.PredefinedDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.PrimitiveType;
import org.eclipse.datatools.modelbase.sql.routines.Parameter;
import org.eclipse.datatools.modelbase.sql.routines.Routine;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.TypedElement;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.Trigger;
import org.eclipse.datatools.modelbase.sql.tables.ViewTable;
import org.eclipse.emf.common.util.EList;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

/**
 * Dialog panels containing the table showing differences between two objects.
 * 
 */

@SuppressWarnings("restriction")
public final class ShowDefinitionDiffPanel extends Composite implements ICCDTabElement
{
    private CompareDefinitionDialog dialog; // Used by ICCDTabElement
    private DatabaseDefinition databaseDefinition;

    private SQLObject comparisonObject = null; // Object in the "to" database to compare
    private SQLObject referenceObject = null; // Object in the "from" database that represents the source definition

    private String[] header = new String[] { Messages.ShowDefinitionDiffPanel_0,
                                             Messages.ShowDefinitionDiffPanel_1,
                                             Messages.ShowDefinitionDiffPanel_2  };
    private String[] headerBoth = new String[] { Messages.ShowDefinitionDiffPanel_3,
                                                 Messages.ShowDefinitionDiffPanel_4,
                                                 Messages.ShowDefinitionDiffPanel_5 };

    private ScrolledComposite scroll = null;
    private SashForm sashForm = null;
    private Group tableGroup1 = null;
    private Group tableGroup2 = null;
    private Group tableGroup3 = null;

    private boolean isDisplaying = false;
    private boolean objectsIdentical = false;

    protected static final String NEWLINE = System.getProperty("line.separator"); //$NON-NLS-1$

    private CatalogUtils.ObjectType refObjectType = null;
    private CatalogUtils.ObjectType compObjectType = null;

    private Table inRefNotDestTbl = null;
    private Table inDestNotRefTbl = null;
    private Table inBothButDiffTbl = null;

    private ArrayList<DependentObject> refDepObjects = null;
    private ArrayList<DependentObject> compDepObjects = null;

    private ArrayList<CompareDiffObject> inBoth = null;

    private Text noticeText = null;

    private static final int WEIGHT = 30;
    private Font boldFont = null;

    private Composite parent = null;

    // Widgets that need to be disposed if tables are re-generated.
    private ArrayList<Widget> widgetsToDispose = new ArrayList<Widget>();

    // Locale-sensitive collator used to sort column names.
    private static Collator defaultCollator = Collator.getInstance(Locale.getDefault());

    private Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.dtp.copycompare"); //$NON-NLS-1$

    /**
     * Constructor
     */
    public ShowDefinitionDiffPanel(Composite parent, 
                                   int style, 
                                   CatalogUtils.ObjectType reftype, 
                                   SQLObject refSqlobject,
                                   SQLObject compareWithObject,
                                   DatabaseDefinition dbDef)
    {
        super(parent, style);
        this.parent = parent;

        databaseDefinition = dbDef;
        referenceObject = refSqlobject;
        comparisonObject = compareWithObject;
        refObjectType = reftype;
        // The comparison type is derived from the object, while the reference type comes from the
        // caller; both appear in the group titles.
        compObjectType = CopyCompareObjectUtilities.getObjectType(comparisonObject);

        setup();
        // Assign proper help to this page.
        CopyCompareObjectUtilities.assignHelpContext(this, "comparedefinition"); //$NON-NLS-1$
    }

    /**
     * Perform setup of the individual panel.
     */
    private void setup()
    {
        // The tables are created before the notice so the notice sits below them in the
        // GridLayout.
        createCompareTables();
        createNoticeMessage();

        setLayout(new GridLayout());
    }

    /**
     * Create the panels with the comparison tables in them. The table are split up into three groups:
     * 
     * One in the reference database but not the destination.
     * One in the destination, but not in the reference.
     * And, one in both, but different.
     */
    private void createCompareTables()
    {
        scroll = new ScrolledComposite(this, SWT.BORDER | SWT.H_SCROLL);
        GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
        scroll.setLayoutData(gridData);

        sashForm = new SashForm(scroll, SWT.VERTICAL | SWT.SMOOTH);
        sashForm.setLayoutData(gridData);

        initializeTables();

        // Disposing the scroll area disposes every widget recorded in widgetsToDispose, so only
        // widgets owned by this panel may be added there.
        scroll.addDisposeListener(new DisposeListener()
        {
            public void widgetDisposed(DisposeEvent e)
            {
                disposePreviousTableWidgets();
                if (boldFont != null)
                {
                    boldFont.dispose();
                    boldFont = null;
                }
            }
        });

        // SashForm.setWeights needs one weight per child, so this array must have exactly as many
        // entries as the three groups. Equal values give each group a third of the height.
        int[] weights = { WEIGHT, WEIGHT, WEIGHT };
        sashForm.setWeights(weights);
        widgetsToDispose.add(sashForm);
        sashForm.layout(true);
        sashForm.redraw();

        scroll.setContent(sashForm);
        // Measured after sashForm.layout so the table bounds are set. The sum is used as the
        // minimum content height of the scrolled area.
        int minheight = inRefNotDestTbl.getBounds().height + inDestNotRefTbl.getBounds().height + 
               inBothButDiffTbl.getBounds().height;

        scroll.setMinHeight(minheight);
        scroll.setMinWidth(200);

        scroll.setExpandVertical(true);
        scroll.setExpandHorizontal(true);

        scroll.redraw();

        widgetsToDispose.add(scroll);
    }

    /**
     * Initializes the tables portions of the scrollable group by populating the individual table widgets.
     */
    private void initializeTables()
    {
        tableGroup1 = new Group(sashForm, SWT.NONE);
        tableGroup1.setLayout(new FillLayout());
        tableGroup1.setText(MessageFormat.format(Messages.ShowDefinitionDiffPanel_6,
                                                 refObjectType.toString(),
                                                 referenceObject.getName(),
                                                 compObjectType.toString(),
                                                 comparisonObject.getName()));

        widgetsToDispose.add(tableGroup1);

        tableGroup2 = new Group(sashForm, SWT.NONE);
        tableGroup2.setLayout(new FillLayout());
        tableGroup2.setText(MessageFormat.format(Messages.ShowDefinitionDiffPanel_7,
                                                 compObjectType.toString(),
                                                 comparisonObject.getName(),
                                                 refObjectType.toString(),
                                                 referenceObject.getName()));

        widgetsToDispose.add(tableGroup2);

        tableGroup3 = new Group(sashForm, SWT.NONE);
        tableGroup3.setLayout(new FillLayout());
        tableGroup3.setText(Messages.ShowDefinitionDiffPanel_8);

        widgetsToDispose.add(tableGroup3);

        setupTables();
    }

    /**
     * Setup inidvidual tables and register listeners for them
     */
    private void setupTables()
    {
        inRefNotDestTbl = new Table(tableGroup1, SWT.FULL_SELECTION);
        inRefNotDestTbl.setHeaderVisible(true);
        inRefNotDestTbl.setLinesVisible(true);

        widgetsToDispose.add(inRefNotDestTbl);

        // Create various columns
        TableColumn tablecolumn = new TableColumn(inRefNotDestTbl, SWT.NONE);
        tablecolumn.setText(header[0]);

        tablecolumn = new TableColumn(inRefNotDestTbl, SWT.NONE);
        tablecolumn.setText(header[1]);

        tablecolumn = new TableColumn(inRefNotDestTbl, SWT.NONE);
        tablecolumn.setText(header[2]);

        // Only the last column of each table is recorded; the earlier columns are disposed along
        // with their table.
        widgetsToDispose.add(tablecolumn);

        inDestNotRefTbl = new Table(tableGroup2, SWT.FULL_SELECTION);
        inDestNotRefTbl.setHeaderVisible(true);
        inDestNotRefTbl.setLinesVisible(true);

        widgetsToDispose.add(inDestNotRefTbl);

        // Create various columns
        tablecolumn = new TableColumn(inDestNotRefTbl, SWT.NONE);
        tablecolumn.setText(header[0]);

        tablecolumn = new TableColumn(inDestNotRefTbl, SWT.NONE);
        tablecolumn.setText(header[1]);

        tablecolumn = new TableColumn(inDestNotRefTbl, SWT.NONE);
        tablecolumn.setText(header[2]);

        widgetsToDispose.add(tablecolumn);

        inBothButDiffTbl = new Table(tableGroup3, SWT.FULL_SELECTION);
        inBothButDiffTbl.setHeaderVisible(true);
        inBothButDiffTbl.setLinesVisible(true);

        widgetsToDispose.add(inBothButDiffTbl);

        // Create various columns
        tablecolumn = new TableColumn(inBothButDiffTbl, SWT.NONE);
        tablecolumn.setText(headerBoth[0]);

        tablecolumn = new TableColumn(inBothButDiffTbl, SWT.NONE);
        tablecolumn.setText(headerBoth[1]);

        tablecolumn = new TableColumn(inBothButDiffTbl, SWT.NONE);
        tablecolumn.setText(headerBoth[2]);

        widgetsToDispose.add(tablecolumn);

        inBothButDiffTbl.addSelectionListener(new SelectionListener()
        {
            public void widgetSelected(SelectionEvent e)
            {
                handleBothDiffSelection(e);
            }

            public void widgetDefaultSelected(SelectionEvent e)
            {
                // We do nothing on a default selection event.
            }
        });

    }

    /**
     * Create the notification message box at the bottom of the page that warns the user about generated
     * dependencies.
     */
    private void createNoticeMessage()
    {
        GridData gridDataNote = new GridData(GridData.FILL, GridData.BEGINNING, true, false);

        Group notice = new Group(this, SWT.NONE);
        notice.setLayout(new GridLayout());
        notice.setLayoutData(gridDataNote);
        notice.setText(Messages.ShowDefinitionDiffPanel_9);
        noticeText = new Text(notice, SWT.NONE);
        noticeText.setText(""); //$NON-NLS-1$

        noticeText.setToolTipText(Messages.ShowDefinitionDiffPanel_11);

        noticeText.setEditable(false);
        noticeText.setLayoutData(new GridData(GridData.FILL, GridData.BEGINNING, true, false));
    }

    /**
     * Show the comparison results in the tables.
     */
    private void showTableData()
    {
        // Dependency lists are built once and reused on later activations; only the DDL lists are
        // fetched from the dialog each time.
        if (refDepObjects == null)
        {
            refDepObjects = getCompareDependencyList(referenceObject);
        }
        if (compDepObjects == null)
        {
            compDepObjects = getCompareDependencyList(comparisonObject);
        }

        // We populate the two separate compare tables by sending both sets of arrays, the names of the objects to
        // compare. and the definition arrays (which contain the creation syntax).
        //
        populateComparisonTable(this.inRefNotDestTbl,
                                refDepObjects,
                                compDepObjects,
                                dialog.getReferenceDdlList());

        populateComparisonTable(this.inDestNotRefTbl,
                                compDepObjects,
                                refDepObjects,
                                dialog.getComparisonDdlList());

        populateInBothTable(this.inBothButDiffTbl,
                            refDepObjects,
                            dialog.getReferenceDdlList(),
                            compDepObjects,
                            dialog.getComparisonDdlList());

        // Matching entries are not added to the tables, so if all are empty
        // the definitions objects are all identical.
        if (this.inRefNotDestTbl.getItems().length == 0 && this.inDestNotRefTbl.getItems().length == 0 &&
            this.inBothButDiffTbl.getItems().length == 0)
        {
            objectsIdentical = true;
        }

        // Must run after the tables are filled, because it reads objectsIdentical and both
        // dependency lists.
        createSetNotificationMessage();
    }

    /**
     * Fill the table with the objects of the first set that are not present in the second set.
     * 
     * @param comparisonTable Instance of Table object
     * @param refObjects Reference object definitions
     * @param compObjects Comparison definition objects
     * @param ddl DDL lines of the reference object definitions
     */
    private void populateComparisonTable(Table comparisonTable,
                                         ArrayList<DependentObject> refObjects,
                                         ArrayList<DependentObject> compObjects, List<String> ddl)
    {
        ArrayList<CompareDiffObject> compList = new ArrayList<CompareDiffObject>();
        boolean isin = false;

        for (DependentObject obj : refObjects)
        {
            isin = false;
            for (DependentObject obj2 : compObjects)
            {
                if (obj.equals(obj2))
                {
                    isin = true;
                    break;
                }
            }
            if (!isin)
            {
                // Lists each object of the first list that has no equal object in the second, as
                // decided by DependentObject.equals. A repeated object is listed once per
                // occurrence, and an empty first list leaves the table empty.
                compList.add(new CompareDiffObject(obj.getName(), obj.getAttributeType().toString(), 
                                                   getDefinitionLine(obj, ddl), null));
            }
        }

        // Clear previous table data and reload with new data
        comparisonTable.removeAll();

        for (CompareDiffObject compareObj : compList)
        {
            TableItem tableItem = new TableItem(comparisonTable, SWT.NONE);

            tableItem.setText(0, compareObj.getName());
            tableItem.setText(1, compareObj.getAttributeType());
            tableItem.setText(2, compareObj.getDatatypeDefinition());

            widgetsToDispose.add(tableItem);
        }

        // Packs one column per header entry, so the table must have at least header.length
        // columns; both tables built in setupTables have three.
        for (int col = 0; col < header.length; col++)
        {
            comparisonTable.getColumn(col).pack();
        }
    }

    /**
     * Populate the table containing the items present in both definitions, but different.
     * 
     * @param inBothTable Table object
     * @param refObjects First set of definition objects
     * @param refDdl
     * @param compObjects Second set of definition objects
     * @param compDdl
     */
    private void populateInBothTable(Table inBothTable, ArrayList<DependentObject> refObjects, List<String> refDdl,
                                     ArrayList<DependentObject> compObjects, List<String> compDdl)
    {
        // First, compare the definition objects. Record objects present in both arrays whose definitions
        // differ.

        inBoth = new ArrayList<CompareDiffObject>();

        // Every reference object equal to a comparison object is checked, so if refObjects holds
        // two equal entries, the same difference is listed twice.
        for (DependentObject obj1 : compObjects)
        {
            for (DependentObject obj2 : refObjects)
            {
                if (obj1.equals(obj2))
                {
                    // Arguments are passed comparison first and reference second, so inside
                    // getDifference object2 and ddl2 are the reference side; the reference and
                    // comparison attributes are assigned to match that order.
                    CompareDiffObject diffObject = getDifference(obj1, compDdl, obj2, refDdl);

                    if (diffObject != null)
                    {
                        inBoth.add(diffObject);
                    }
                }
            }
        }

        // Clear previous table data and reload with new data.
        inBothTable.removeAll();

        for (CompareDiffObject compareObj : inBoth)
        {
            TableItem tableItem = new TableItem(inBothTable, SWT.NONE);
            tableItem.setText(0, compareObj.getName());
            tableItem.setText(1, compareObj.getAttributeType());

            List<CompareDiffObject.DiffType> diffTypeList = compareObj.getDiffTypes();

            String difftypes = ""; //$NON-NLS-1$

            for (CompareDiffObject.DiffType type : diffTypeList)
            {
                // The separator logic relies on each diff type appearing once in the list, since
                // indexOf finds the first occurrence; getDifference never adds a type twice.
                if (diffTypeList.indexOf(type) > 0)
                {
                    difftypes += ", "; //$NON-NLS-1$
                }
                difftypes += type.toString().toLowerCase();
            }

            // Two types give "x, y differences" and one gives "x difference", where x and y are
            // the lowercased type strings.
            difftypes += " difference"; //$NON-NLS-1$

            if (diffTypeList.size() > 1)
            {
                difftypes += "s"; //$NON-NLS-1$
            }

            tableItem.setText(2, difftypes);

            widgetsToDispose.add(tableItem);

            // Bold marks rows where at least one side's DDL line was found. The same test in
            // handleBothDiffSelection decides whether a click opens the detail dialog.
            if (compareObj.getComparisonAttribute().trim().length() > 0 ||
                compareObj.getReferenceAttribute().trim().length() > 0)
            {
                setBold(tableItem);
            }
        }

        for (int col = 0; col < headerBoth.length; col++)
        {
            inBothTable.getColumn(col).pack();
        }
    }

    /**
     * Compare two SQLObjects and generate a difference object based on them.
     * 
     * @param object1
     * @param ddl1
     * @param object2
     * @param ddl2
     * @return CompareDiffObject representing the differences
     */
    private CompareDiffObject getDifference(DependentObject object1, List<String> ddl1, 
            DependentObject object2, List<String> ddl2)
    {
        // The individual difference types might be one of datatype, character size, character
        // set type or nullable.

        CompareDiffObject diffObject = null;
        boolean datatypeDiff = false;

        CopyCompareObjectUtilities.ObjectAttributeType attrType1 = object1.getAttributeType();
        CopyCompareObjectUtilities.ObjectAttributeType attrType2 = object2.getAttributeType();

        SQLObject sqlObj1 = object1.getSqlObject();
        SQLObject sqlObj2 = object2.getSqlObject();

        // Only columns and parameters that are typed elements are examined. Every other pair, such
        // as indexes or constraints found in both, yields null and never appears in the "in both"
        // table.
        if (attrType1 == attrType2)
        {
            // Only check for difference in datatype for certain object types.
            if (attrType1 == attrType2 &&
                (attrType1 == CopyCompareObjectUtilities.ObjectAttributeType.TABLE_COLUMN || 
                 attrType1 == CopyCompareObjectUtilities.ObjectAttributeType.PARAMETER) &&
                 sqlObj1 instanceof TypedElement && sqlObj2 instanceof TypedElement)
            {
                ArrayList<CompareDiffObject.DiffType> diffTypeList = new ArrayList<CompareDiffObject.DiffType>();

                DataType obj1DT = ((TypedElement) sqlObj1).getContainedType();
                if (obj1DT == null)
                {
                    obj1DT = ((TypedElement) sqlObj1).getReferencedType();
                }
                DataType obj2DT = ((TypedElement) sqlObj2).getContainedType();
                if (obj2DT == null)
                {
                    obj2DT = ((TypedElement) sqlObj2).getReferencedType();
                }

                // Need to compare not only top-level types, but string digits/lengths
                // within the top-level type. Render the name of the datatype
                // to the object so it resolves all the recursive types.
                // The SQL can't be used because some of the newer datatypes
                // don't support SQL stringing.
                if (!CopyCompareObjectUtilities.dataTypeAsString(obj1DT, databaseDefinition).
                equals(CopyCompareObjectUtilities.dataTypeAsString(obj2DT, databaseDefinition)))
                {
                    datatypeDiff = true;
                    diffTypeList.add(CompareDiffObject.DiffType.DATATYPE);
                }
                else
                {
                    // Reached only when both types render to the same string. obj2DT is then taken
                    // to be the same class as obj1DT, so its cast below is unchecked.
                    if (obj1DT instanceof PredefinedDataType)
                    {
                        PredefinedDataType obj1PredType = (PredefinedDataType) obj1DT;
                        PredefinedDataType obj2PredType = (PredefinedDataType) obj2DT;

                        // Character string primitive types
                        switch (obj1PredType.getPrimitiveType().getValue())
                        {
                            // The casts below accept only primitive values whose instances are
                            // CharacterStringDataType; a value in this group carried by another
                            // class would throw ClassCastException.
                            case PrimitiveType.CHARACTER:
                            case PrimitiveType.CHARACTER_VARYING:
                            case PrimitiveType.CHARACTER_LARGE_OBJECT:
                            {
                                CharacterStringDataType charDataType1 = (CharacterStringDataType) obj1PredType;
                                CharacterStringDataType charDataType2 = (CharacterStringDataType) obj2PredType;

                                int length1 = charDataType1.getLength();
                                int length2 = charDataType2.getLength();

                                // Name and length mismatches are recorded as separate diff types
                                // so that both show in the row. For example, a name change plus
                                // lengths of 10 and 20 gives two entries.
                                if (!charDataType1.getName().equals(charDataType2.getName()) ||
                                        length1 != length2)
                                {
                                    datatypeDiff = true;
                                    if (!charDataType1.getName().equals(charDataType2.getName()))
                                    {
                                        diffTypeList.add(CompareDiffObject.DiffType.DATATYPE);
                                    }
                                    if (length1 != length2)
                                    {
                                        diffTypeList.add(CompareDiffObject.DiffType.CHARACTER_SIZE);
                                    }
                                }

                                // Check character set
                                CharacterSet charset1 = charDataType1.getCharacterSet();
                                CharacterSet charset2 = charDataType2.getCharacterSet();

                                // The character set is compared only when both sides have one; a
                                // set on one side and none on the other is not reported.
                                if (charset1 != null && charset2 != null)
                                {
                                    String encoding1 = charset1.getEncoding();
                                    String encoding2 = charset2.getEncoding();

                                    if (!encoding1.equals(encoding2))
                                    {
                                        datatypeDiff = true;
                                        diffTypeList.add(CompareDiffObject.DiffType.CHARACTER_SET);
                                    }
                                }
                                break;
                            }
                            default:
                                // Don't diff other predefined types
                                break;
                        }
                    }
                }

                boolean nullOK1 = false;
                boolean nullOK2 = false;

                // The nullable flags are read only for these two catalog classes. For any other
                // typed element both stay false, so no NULLABLE difference can be reported.
                // sqlObj2 is cast to the same class as sqlObj1.
                if (sqlObj1 instanceof TeradataCatalogColumn)
                {
                    nullOK1 = ((TeradataCatalogColumn) sqlObj1).isNullable();
                    nullOK2 = ((TeradataCatalogColumn) sqlObj2).isNullable();
                }
                else if (sqlObj1 instanceof TeradataCatalogParameter)
                {
                    nullOK1 = ((TeradataCatalogParameter) sqlObj1).isNullable();
                    nullOK2 = ((TeradataCatalogParameter) sqlObj2).isNullable();
                }

                // True when exactly one side allows nulls.
                if ((nullOK1 == true && nullOK2 == false) ||
                    (nullOK1 == false && nullOK2 == true))
                {
                    datatypeDiff = true;
                    diffTypeList.add(CompareDiffObject.DiffType.NULLABLE);
                }

                // diffObject stays null unless a datatype, length, character set or nullable difference was
                // found, and the caller treats null as "no difference".
                if (datatypeDiff == true)
                {
                    diffObject = new CompareDiffObject(object1.getName(), object1.getAttributeType().toString());
                    diffObject.setDiffTypes(diffTypeList);
                    diffObject.setReferenceAttribute(getDefinitionLine(object2, ddl2));
                    diffObject.setComparisonAttribute(getDefinitionLine(object1, ddl1));
                }
            }
        }

        return diffObject;
    }

    /**
     * Get the line from the definition DDL that matches the dependent object.
     * 
     * @param depobj Dependent object containing the Extent object
     * @param ddlList List containing all extent lines
     * @return The part of the DDL for the specific object (primary index, table constraint, etc.)
     */
    private String getDefinitionLine(DependentObject depobj, List<String> ddlList)
    {
        // The default is a single space rather than an empty string. Callers test for a found line
        // with trim().length(), and table cells always receive non-null text.
        String line = " "; //$NON-NLS-1$
        String name;

        String qualifier;
        String datatypeStr;

        int linenumber;

        SQLObject sqlobject = depobj.getSqlObject();

        // Parameter names are assumed to be quoted.
        boolean assumeQuoted = false;
        if ((sqlobject instanceof Parameter))
        {
            assumeQuoted = true;
        }

        linenumber = -1;

        // Objects marked as coming from embedded SQL are never searched for, so they always get
        // the default single-space line.
        if (depobj.isFromEmbeddedSQL() == false)
        {
            if (!depobj.getName().equals("<anonymous>")) //$NON-NLS-1$
            {
                // For named objects, build a search string containing the attribute name and the start of
                // the data type. Strings are needed for matching against the DDL definition syntax.
                name = depobj.getName();
                // Parameter names are quoted before the search unless they already start with a
                // double quote, so a name is never quoted twice.
                if (assumeQuoted && !name.startsWith("\""))
                {
                    name = dialog.quoteName(name, assumeQuoted);
                }

                name += " ";
                datatypeStr = " "; //$NON-NLS-1$

                if (sqlobject instanceof AttributeDefinition)
                {
                    name = " " + name; //$NON-NLS-1$
                }
                else if (sqlobject instanceof TypedElement)
                {
                    DataType type = ((TypedElement) sqlobject).getDataType();

                    if (type instanceof PredefinedDataType)
                    {
                        int predefValue = ((PredefinedDataType) type).getPrimitiveType().getValue();

                        // Binary large object
                        if (predefValue == PrimitiveType.BINARY_LARGE_OBJECT)
                        {
                            datatypeStr = "B"; //$NON-NLS-1$
                        }
                        // Character large object
                        else if (predefValue == PrimitiveType.CHARACTER_LARGE_OBJECT)
                        {
                            datatypeStr = "C"; //$NON-NLS-1$
                        }
                        else
                        {
                            // Only the first four characters of the type name are searched, e.g.
                            // "DECIMAL" gives "DECI". The name must have at least four characters,
                            // or substring throws StringIndexOutOfBoundsException.
                            datatypeStr = type.getName().substring(0, 4);
                        }
                    }
                    else
                    {
                        // The same four-character rule applies to the rendered type string.
                        datatypeStr = CopyCompareObjectUtilities.dataTypeAsString(type, databaseDefinition).substring(0, 4);
                    }
                }
                else
                {
                    // Names with no datatype to search on get a leading space as well as the
                    // trailing one, so the search string is delimited on both sides.
                    name = " " + name; //$NON-NLS-1$
                }

                linenumber = CopyCompareObjectUtilities.findLineNumber(ddlList, name, datatypeStr);
            }
            else
            {
                // Else determine if building a search string for anonymous constraint. The
                // constraint type and the embedded columns are needed for searching.
                String attribute;

                attribute = getConstraintSearchMarker(sqlobject);

                qualifier = " "; //$NON-NLS-1$

                Collection<Column> sortedMemberList = null;

                // Determine if the anonymous object is a key, an index or just a constraint where we can't
                // parse the syntax for more details.
                if (sqlobject instanceof TeradataCatalogPrimaryKey || 
                        sqlobject instanceof TeradataCatalogForeignKey)
                {
                    EList<Column> memberList = ((ReferenceConstraint) sqlobject).getMembers();
                    // Members are sorted by name so the qualifier does not depend on member order
                    // in the model.
                    sortedMemberList = getSortedColumnList(memberList);
                }
                else if (sqlobject instanceof Index)
                {
                    EList<IndexMember> memberList = ((Index) sqlobject).getMembers();
                    ArrayList<Column> columnList = new ArrayList<Column>();

                    for (IndexMember member : memberList)
                    {
                        columnList.add(member.getColumn());
                    }

                    sortedMemberList = getSortedColumnList(columnList);
                }
                else if (sqlobject instanceof CheckConstraint)
                {
                    // The SQL of the check condition becomes the whole qualifier, replacing the
                    // initial space.
                    qualifier = ((CheckConstraint) sqlobject).getSearchCondition().getSQL();
                }
                else
                {
                    // We don't have any qualifying syntax for any other type of anonymous constraints,
                    // so we just search for the attribute substring and ignore the qualifier.
                }

                // The qualifier starts with a space, and each column is followed by a space with
                // commas between. Two columns A and B give " A ,B ", with the names as returned by
                // quoteName.
                if (sortedMemberList != null)
                {
                    int i = 0;

                    for (Column column : sortedMemberList)
                    {
                        if (i > 0)
                        {
                            qualifier += ","; //$NON-NLS-1$
                        }

                        String colName = column.getName();
                        // Embedded double quotes are doubled before quoting, e.g. a"b becomes
                        // a""b.
                        colName = colName.replaceAll("\"", "\"\"");
                        qualifier += dialog.quoteName(colName, assumeQuoted) + " ";

                        i++;
                    }
                }

                linenumber = CopyCompareObjectUtilities.findLineNumber(ddlList, attribute, qualifier);

                // Special case: Unique PIs can show up as either UPI or UNIQUE INDEX.
                if (linenumber == -1 && sqlobject instanceof Index && 
                        attribute.equals(CopyCompareObjectUtilities.ObjectAttributeType.UNIQUE_INDEX.getName()))

                {
                    // The retry uses the primary-index marker only after the unique-index search
                    // found nothing, so a UNIQUE INDEX line wins when both exist.
                    attribute = CopyCompareObjectUtilities.ObjectAttributeType.UNIQUE_PRIMARY_INDEX.getName();
                    linenumber = CopyCompareObjectUtilities.findLineNumber(ddlList, attribute, qualifier);
                }
            }
        }

        if (linenumber >= 0)
        {
            line = ddlList.get(linenumber);
            // A trailing comma from the definition list is dropped, e.g. "  Amount INTEGER,"
            // becomes "  Amount INTEGER".
            if (line.endsWith(",")) //$NON-NLS-1$
            {
                line = line.substring(0, line.length() - 1);
            }
        }
        else
        {
            logger.debug("Can't find name in DDL"); //$NON-NLS-1$
        }

        return line;
    }

    private Collection<Column> getSortedColumnList(List<Column> columnList)
    {
        // The map is keyed by column name through the collator. Names the collator ranks as equal
        // collapse to one entry, and the last column put for that key is kept. Values come back in
        // collator order of the names.
        SortedMap<String, Column> sortedColumnList = new TreeMap<String, Column>(new Comparator<String>()
        {
            @Override
            public int compare(String first, String second)
            {
                return defaultCollator.compare(first, second);
            }
        });

        for (Column column : columnList)
        {
            sortedColumnList.put(column.getName(), column);
        }

        return sortedColumnList.values();
    }

    /**
     * Retrieve a constraint search marker.
     * 
     * @param sqlobject
     * @return A string suitable for searching the DDL against specific objects.
     */
    private String getConstraintSearchMarker(SQLObject sqlobject)
    {
        String attribute = ""; //$NON-NLS-1$

        CopyCompareObjectUtilities.ObjectAttributeType type = CopyCompareObjectUtilities.getAttributeType(sqlobject);
        // The name of the object's attribute type serves as the constraint keyword searched for in
        // the DDL.
        attribute = type.getName();

        return attribute;
    }

    /**
     * Handle a click on the 'in both but different' tab - opening the difference dialog.
     * 
     * @param event Event passed in from the SelectionListener for the tab.
     */
    private void handleBothDiffSelection(SelectionEvent event)
    {
        int index = inBothButDiffTbl.getSelectionIndex();
        // The selection index maps straight into inBoth because populateInBothTable creates
        // exactly one row per inBoth entry, in list order. Filtering or sorting the table rows
        // without reordering inBoth would open the details of the wrong object.
        CompareDiffObject compareDiffObj = inBoth.get(index);

        if (compareDiffObj.getComparisonAttribute().trim().length() > 0 ||
            compareDiffObj.getReferenceAttribute().trim().length() > 0)
        {
            DifferenceDetailDialog diffDialog = new DifferenceDetailDialog(parent.getShell(), compareDiffObj);
            diffDialog.open();
        }
    }

    @Override
    public void initialize(CCDTabbedAbstractDialog theDialog)
    {
        // dialog must be set here before the tab is activated. showTableData and getDefinitionLine
        // dereference it, and the constructor does not set it.
        dialog = (CompareDefinitionDialog) theDialog;

        // Add a dispose listener to capture when a user closes down the dialog while the definition
        // panel is being displayed.
        //
        addDisposeListener(new DisposeListener()
        {
            public void widgetDisposed(DisposeEvent e)
            {
                // Clears the display flag if the panel is disposed while still showing.
                isDisplaying = false;
            }
        });
    }

    /**
     * Invoked when the tab becomes active or inactive.
     */
    @Override
    public void setActiveState(boolean isActivated)
    {
        // Every activation recomputes and repopulates all three tables under a busy cursor;
        // deactivation only clears the flag.
        isDisplaying = isActivated;

        if (isActivated)
        {
            runShowTableWithHourglass();
        }
    }

    /**
     * Have "hour glass" (timer) cursor shown while we compare.
     */
    private void runShowTableWithHourglass()
    {
        doActionWithHourglass(parent.getShell(), new Runnable()
        {
            @Override
            public void run()
            {
                showTableData();
            }
        });
    }

    /**
     * Dispose of SWT widgets created for the tables.
     */
    private void disposePreviousTableWidgets()
    {
        for (Widget widget : widgetsToDispose)
        {
            widget.dispose();
        }
        widgetsToDispose.clear();
    }

    @Override
    public boolean isDefinitionComplete(boolean displayMessage)
    {
        // Always reports complete; this panel adds no condition of its own.
        return true;
    }

    /**
     * Toggles the bold style of the given item's font to show the object name that has differences only.
     * 
     * @param tableItem
     */
    private void setBold(TableItem tableItem)
    {
        // The bold font is derived once from the first item's font and reused, so all rows are
        // assumed to share that font. The bold bit is toggled, so an already bold font becomes
        // non-bold.
        if (boldFont == null)
        {
            Font origFont = tableItem.getFont();
            FontData[] fdArray = origFont.getFontData();

            for (FontData fd : fdArray)
            {
                int style = fd.getStyle();
                int toggle;

                if ((style & SWT.BOLD) != 0)
                {
                    toggle = style ^ SWT.BOLD;
                }
                else
                {
                    toggle = style | SWT.BOLD;
                }

                fd.setStyle(toggle);
            }

            boldFont = new Font(origFont.getDevice(), fdArray);
        }

        tableItem.setFont(boldFont);
    }

    /**
     * Run action with hour glass cursor.
     */
    protected static void doActionWithHourglass(Shell shell, Runnable runnable)
    {
        BusyIndicator.showWhile(shell.getDisplay(), runnable);
    }

    /**
     * Get a list of dependent objects for the given object.
     * 
     * @param sqlobject SQL Object to obtain dependencies for
     * @return Dependency list comprised of objects, both derived and non-derived
     */
    @SuppressWarnings({ "restriction" })
    private ArrayList<DependentObject> getCompareDependencyList(SQLObject sqlobject)
    {
        ArrayList<DependentObject> browserDepList = new ArrayList<DependentObject>();

        browserDepList = CopyCompareObjectUtilities.getDependentObjectList(dialog, sqlobject, true);

        // For certain objects, mark dependent objects as generated.
        for (DependentObject depObject : browserDepList)
        {
            SQLObject depSqlObject = depObject.getSqlObject();
            // Columns and tables referenced by routines, triggers and views are marked as embedded
            // SQL. This makes getDefinitionLine skip the DDL search for them.
            if (sqlobject instanceof Routine || sqlobject instanceof Trigger || sqlobject instanceof ViewTable)
            {
                // Mark column and table dependencies for these as generated dependencies because they may be
                // generated from a query.
                if (depSqlObject instanceof TeradataCatalogColumn || depSqlObject instanceof TeradataCatalogTable)
                {
                    depObject.setFromEmbeddedSQL(true);
                }
            }
        }

        // Triggers need their subject table as a dependency.
        if (sqlobject instanceof Trigger)
        {
            org.eclipse.datatools.modelbase.sql.tables.Table onTable = ((Trigger) sqlobject).getSubjectTable();
            DependentObject onTableDepObj;
            boolean contains = false;

            for (DependentObject depObject : browserDepList)
            {
                if (depObject.getSqlObject() instanceof TeradataCatalogTable)
                {
                    // The subject table is matched by name only, so a table of the same name
                    // already in the list counts as present.
                    if (onTable.getName().equals(depObject.getSqlObject().getName()))
                    {
                        contains = true;
                        break;
                    }
                }
            }

            // If the ON TABLE depobject is not present, add as a dependency.
            if (contains == false)
            {
                // The added subject table is marked as generated like the other table dependencies
                // of a trigger, so no DDL line is searched for it.
                onTableDepObj = new DependentObject(onTable, CopyCompareObjectUtilities.ObjectAttributeType.TABLE);
                // Mark as generated
                onTableDepObj.setFromEmbeddedSQL(true);
                browserDepList.add(onTableDepObj);
            }

            return browserDepList;
        }
        return browserDepList;
    }
    
    /**
     * Builds the notice in three steps whose order matters. The MDS notice is set first. The
     * identical-objects message then replaces it entirely and turns the text blue. The UDF/UDT
     * note is appended last.
     */
    private void createSetNotificationMessage()
    {
        // See if differences can be obtained based on version.
        if (dialog.fromSupportsMDS() && dialog.toSupportsMDS())
        {
            setNotificationMessage(Messages.ShowDefinitionDiffPanel_13, false);
        }
        else
        {
            // Notify the user that one of the versions of TD doesn't support getting the definition.
            String profiles = ""; //$NON-NLS-1$

            if (!dialog.fromSupportsMDS())
            {
                profiles += CopyCompareObjectUtilities.getProfileName(referenceObject);
            }
            if (!dialog.toSupportsMDS())
            {
                if (profiles.length() > 0)
                {
                    profiles += ", "; //$NON-NLS-1$
                }
                // When neither side supports MDS, both profile names are listed, joined by ", ".
                profiles += CopyCompareObjectUtilities.getProfileName(comparisonObject);
            }

            Object[] args = { profiles };
            String message = MessageFormat.format(Messages.ShowDefinitionDiffPanel_12, args);

            setNotificationMessage(message, true);
        }

        // Second part of message may just say identical, if the definitions are otherwise identical.
        if (objectsIdentical)
        {
            // Both lists are non-null here because showTableData fills them before calling this
            // method.
            if (refDepObjects.size() == 0 && compDepObjects.size() == 0)
            {
                // No dependencies to show as a separate tree below.
                setNotificationMessage(Messages.ShowDefinitionDiffPanel_14, false);
            }
            else
            {
                // Show dependencies in a tree below so cannot just say all the same.
                setNotificationMessage(Messages.ShowDefinitionDiffPanel_10, false);
            }
        }

        // For UDT and UDF objects, display an additional note for the profiles that support MDS.
        if (dialog.fromSupportsMDS() || dialog.toSupportsMDS())
        {
            // Applies when at least one side supports MDS; the note lists only the supporting
            // profiles.
            if (CopyCompareObjectUtilities.getObjectType(referenceObject) == CatalogUtils.ObjectType.USER_DEFINED_FUNCTION ||
                    CopyCompareObjectUtilities.getObjectType(referenceObject) == CatalogUtils.ObjectType.USER_DEFINED_TYPE)
            {
                String profiles = ""; //$NON-NLS-1$

                if (dialog.fromSupportsMDS())
                {
                    profiles += CopyCompareObjectUtilities.getProfileName(referenceObject);
                }
                if (dialog.toSupportsMDS())
                {
                    if (profiles.length() > 0)
                    {
                        profiles += ", "; //$NON-NLS-1$
                    }
                    profiles += CopyCompareObjectUtilities.getProfileName(comparisonObject);
                }

                Object[] args = { profiles };
                String message = MessageFormat.format(Messages.ShowDefinitionDiffPanel_15, args);

                appendNotificationMessage(message);
            }
        }
    }
    
    /**
     * Set the notification message and set the color based on status of being able to process action
     * 
     * @param message Message to display
     * @param error If true, displays message in red colors
     */
    private void setNotificationMessage(String message, boolean error)
    {
        // Replaces any earlier text and colours it red for errors, blue otherwise.
        noticeText.setText(message);
        if (error)
        {
            noticeText.setForeground(this.getDisplay().getSystemColor(SWT.COLOR_RED));
        }
        else
        {
            noticeText.setForeground(this.getDisplay().getSystemColor(SWT.COLOR_BLUE));
        }
    }

    /**
     * Appends message to current one.
     * 
     * @param message Message to display
     */
    private void appendNotificationMessage(String message)
    {
        // Appends after a single space and keeps the current colour.
        String currentMessage = noticeText.getText();
        currentMessage += " "; //$NON-NLS-1$
        currentMessage += message;
        noticeText.setText(currentMessage);
    }
}
