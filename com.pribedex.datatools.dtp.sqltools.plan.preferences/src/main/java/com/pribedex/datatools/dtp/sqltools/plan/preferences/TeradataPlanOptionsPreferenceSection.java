/*
 * Builds and runs a preference section where the user picks a query plan type and, for graphic
 * plans, pairs connected Teradata connection profiles with QCD schemas and sets a sample
 * percentage. createSectionComposite must run first, because it builds every widget that the load,
 * save and event handlers later touch. Picking a profile loads that database's schemas into the
 * QCD combo under a busy cursor. Picking a schema marks the pair as pending until Add puts it into
 * associatedProfileQCDMap, which the table mirrors and Remove edits. On save, a pending pair may
 * be confirmed by the user and added, and then the plan type index, the map's toString text and
 * the sample percentage go to the plugin store; on load, the map is rebuilt from that text through
 * MapUtilities. Dialogs are parented on the execution plan preference page's shell, and an error
 * is logged instead when that shell cannot be found.
 */
package com.pribedex.datatools.dtp.sqltools.plan.preferences;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogDatabase;
import com.pribedex.datatools.dtp.sqltools.plan.ITeradataPlanConstants;
import com.pribedex.datatools.dtp.sqltools.plan.ITeradataPlanOption;
import com.pribedex.datatools.dtp.sqltools.plan.MapUtilities;
import com.pribedex.datatools.dtp.sqltools.plan.QCDAccess;
import com.pribedex.datatools.dtp.sqltools.plan.TeradataPlanOption;
import com.pribedex.datatools.dtp.sqltools.plan.TeradataPlanPlugin;
import com.pribedex.datatools.sqldev.dialogs.actions.CreateSchemaActionDelegate;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;
import com.pribedex.datatools.util.validation.IValidator;
import com.pribedex.datatools.util.validation.IntegerRangeValidator;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.IManagedConnection;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.sqltools.common.ui.preferences.IDataServerPreferenceSection;
import org.eclipse.datatools.sqltools.core.DatabaseIdentifier;
import org.eclipse.emf.common.util.EList;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceNode;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

/**
 * Implementing ITeradataPlanConstants lets the code use TERADATA_OPT_TEXT, PROFILE_VISIBLE_COUNT
 * and SCHEMA_VISIBLE_COUNT without qualification. Every widget field below is null until
 * createSectionComposite has run, so the load and save methods must not be called before it.
 */
public final class TeradataPlanOptionsPreferenceSection implements IDataServerPreferenceSection, 
                                                                   ITeradataPlanConstants
{
    private Composite comp;

    private Combo optionTypes;

    private Combo profileList;
    private Combo qcdSchemaNameList;

    private CLabel qcdNameLabel = null;
    private CLabel profileNameLabel = null;
    private CLabel optionLabel;
    /**
     * Profile chosen in profileList. It is set only when an entry after index 0 is picked, and it
     * is cleared by initializeQCDGroup. Schema loading, QCD table creation, adding an association
     * and the unsaved-pair check all read it.
     */
    private IConnectionProfile selectedProfile = null;
    /**
     * Maps profile name to profile and holds only connected profiles whose provider name starts
     * with "Teradata". It turns a combo selection, which is only a name, back into a profile. A
     * later profile with the same name replaces the earlier entry here.
     */
    private HashMap<String, IConnectionProfile> profileMap = 
        new HashMap<String, IConnectionProfile>();
    /**
     * Maps profile name to QCD schema name, with at most one schema per profile. This map is the
     * association list that the table shows and that is persisted as its toString text.
     * loadFromPreferenceStore replaces the whole map.
     */
    private HashMap<String, String> associatedProfileQCDMap = 
        new HashMap<String, String>();
 
    /**
     * Group that holds every QCD control, so setEnabled can switch the whole area on or off when
     * the plan type changes.
     */
    private Group qcdArea = null;
    private Button addButton = null;
    private Button removeButton = null;
    /**
     * Each of the three button-row builders reassigns this field. After construction it refers to
     * the row that holds Remove.
     */
    private Composite buttonHolder = null;
    private Button createQCDButton = null;
    private Button createQCDTablesButton = null;

    /**
     * Catalog model built from the selected profile's connection when its schemas are loaded. The
     * Create Schema action needs it and shows an error while it is null.
     */
    private TeradataCatalogDatabase database = null;

    private Table associationTable = null;

    /**
     * Turns false as soon as a real schema is picked and returns to true when Add is pressed, when
     * the pick goes back to index 0, or when the group is reinitialized. While it is false, saving
     * asks whether to keep the pending profile/schema pair.
     */
    private boolean saveComplete = true;
    /**
     * handleSamplePercent updates this on every edit of the sample text. When it is true, saving
     * shows an error and leaves the stored percentage unchanged.
     */
    private boolean invalidPercentage = false;
 
    private static final String EMPTY_NAME = "";
    /**
     * Schema name picked last, which Create QCD Tables uses. It resets to EMPTY_NAME whenever the
     * QCD group is reinitialized.
     */
    private String qcdName = EMPTY_NAME;

    /**
     * Supplies the plan type names, the default and current type ids, the graphic-plan test and
     * the default QCD name. The combo index is used as the type id in the load and default paths.
     */
    private ITeradataPlanOption option = new TeradataPlanOption();

    private MapUtilities mapUtilities = new MapUtilities();

    /**
     * Every read and write goes to this plugin store; the store arguments of the load and save
     * methods are not read.
     */
    private IPreferenceStore myStore = 
        TeradataPlanPlugin.getDefault().getPreferenceStore();

    /**
     * System black and gray, fetched in createSectionComposite. They are the CLabel and Table
     * foregrounds for the enabled and disabled QCD area.
     */
    private Color enabledLabelForegroundColor;
    private Color disabledLabelForegroundColor;
    private CLabel sampleLabel = null;
    private Text sampleValueText = null;
    /**
     * Created in initializeQCDGroup before the sample field exists, so the field's modify listener
     * always finds a validator.
     */
    private IntegerRangeValidator intValidator = null;
    /**
     * Bounds passed to the sample percentage validator. MIN_PERCENT is also the field's initial
     * text.
     */
    private static final int MAX_PERCENT = 100;
    private static final int MIN_PERCENT = 0;

    private static Logger logger = LoggerFactory
            .getLogger("com.pribedex.datatools.dtp.sqltools.plan.preferences");

 
    /**
     * This method loads default preference setting.
     */
    public void loadDefaultPreference(IPreferenceStore store)
    {
        optionTypes.select(option.getDefaultOption());

        // The combo index serves as the type id here as well. The QCD area is disabled when the
        // default option is not a graphic plan. Otherwise the default QCD name becomes the
        // pending name.
        if(!option.isGraphicPlan(option.getDefaultOption())) {
            disableQCD();
        } else {
            qcdName = option.getDefaultQCDName();
            // Buttons inside the area keep their current enablement, because setEnabled only ever
            // disables buttons.
            setEnabled(qcdArea, true);
        }
    }

    /**
     * Saves the current preference.
     * @param store IStore
     */
    public void saveToPreferenceStore(IPreferenceStore store) {
        // In certain circumstances we have unsaved changes. Ask the user
        // whether to really apply the changes or not.
        if (!saveComplete) {
            // True also comes back when no changed pair is detected or no shell is found. In those
            // cases the current selection is added again, which replaces the profile's existing
            // entry.
            if (saveUnsavedAssociation()) {
                addProfileQCDAssociation();
            }

            // Reset whatever the answer was, so each pending pick triggers the question at most
            // once.
            saveComplete = true;
        }
        // The combo index is what gets stored as the plan type.
        myStore.setValue("PreferenceConstants.teradata.plan.option.type", optionTypes
                .getSelectionIndex());

        // Text plans need no QCD, so the pending name is cleared. For any other type, an empty
        // name falls back to the default QCD name.
        if (option.getCurrentType() == TERADATA_OPT_TEXT) {
            qcdName = EMPTY_NAME;
        } else {

            if (qcdName != null && qcdName.length() <= 0) {
                qcdName = option.getDefaultQCDName();
            }
        }

        // The whole association map is stored as its HashMap toString text, for example {P1=QCD_A,
        // P2=QCD_B}, and loadFromPreferenceStore parses it back with MapUtilities.
        myStore.setValue("PreferenceConstants.teradata.plan.option.qcd.name",
                          associatedProfileQCDMap.toString());

        logger.debug("save preference store, option = "
                + option.getPlanTypes()[optionTypes.getSelectionIndex()]
                + ", QCD Names = " + associatedProfileQCDMap.toString());

        // An invalid sample percentage is reported and not saved.
        if (invalidPercentage) {
            // No dialog can be opened without the preference page's shell, so the error is logged
            // instead. Every dialog path in this class uses the same fallback.
            Shell shell = getExecutionPlanPreferenceShell();
            if (shell != null){
                MessageDialog.openError(shell, Messages.TeradataPlanOptionsPreferenceSection_40,
                    Messages.TeradataPlanOptionsPreferenceSection_41);
            } else {
                logger.error(Messages.TeradataPlanOptionsPreferenceSection_DTS0068);
            }
        } else {
            // This branch runs only when the last edit passed validation, so parseInt receives an
            // accepted integer string. For example, the text 25 is stored as 25.
            myStore.setValue("PreferenceConstants.teradata.plan.graphic.samplePercentage",
                             Integer.parseInt(sampleValueText.getText()));
        }
    }

    /**
     * Loads the current preference settings.
     * @param store IStore
     */
    public void loadFromPreferenceStore(IPreferenceStore store) {
        // The type starts as the one held by option. When the store has no type key yet, the
        // default type is written as the store default and used instead. When the key exists, the
        // value comes from option and not from the store.
        int currentType = option.getCurrentType();

        if (!myStore.contains("PreferenceConstants.teradata.plan.option.type")) {
            myStore.setDefault("PreferenceConstants.teradata.plan.option.type", option
                    .getDefaultOption());
            currentType = option.getDefaultOption();
        }

        // The type id doubles as the combo index.
        optionTypes
                .select(currentType);

        // graphic plan type requires a valid QCD for understanding
        // database specific query plans. XML and Text plan types
        // do not require a QCD.

        if(option.isGraphicPlan(currentType)) {
            setEnabled(qcdArea, true);
        } else {
            setEnabled(qcdArea, false);
        }

        // handle the profile:qcd_databse associations.

        String assocMappingsStr = myStore.
            getString("PreferenceConstants.teradata.plan.option.qcd.name");

        // Replaces the map outright, which drops any additions not yet saved. It then redraws the
        // table and sets the enablement of Remove.
        associatedProfileQCDMap = mapUtilities.createMapFromString(assocMappingsStr);
        refreshAssociationInformation();
 
        logger.debug("loadFromPrefStore - currentType = "
                + option.getPlanTypes()[ currentType]
                + ", QCD Profile/Name pairs = "
                + associatedProfileQCDMap.toString());

        // Get the sample query data percent setting

        int samplePercentage = 
            myStore.getInt("PreferenceConstants.teradata.plan.graphic.samplePercentage");
        // setText fires the modify listener, so the loaded value is validated and colored, and
        // invalidPercentage is updated.
        sampleValueText.setText(Integer.toString(samplePercentage));
    }

    /*
     * Return the section control.
     */
    public Composite getSectionComposite() {
        return comp;
    }

    /*
     * Create the composite.
     */
    public Composite createSectionComposite(Composite parent) {
        // Two columns: labels sit on the left and inputs on the right, and full-width rows use
        // horizontalSpan 2.
        comp = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();

        layout.numColumns = 2;
        comp.setLayout(layout);

        // Fetched once here because setEnabled reuses them for every label and table it recolors.
        enabledLabelForegroundColor = comp.getDisplay().getSystemColor(
                SWT.COLOR_BLACK);
        disabledLabelForegroundColor = comp.getDisplay().getSystemColor(
                SWT.COLOR_GRAY);
 
        // The order matters. The plan combo comes first, initializeQCDGroup then creates the
        // validator that the sample field's listener needs, and createQCDGroup builds the
        // remaining widgets.
        createPlanOptions();
        initializeQCDGroup();
        createQCDGroup();
        // The help context is attached to the parent with the suffix "sqltools".
        assignHelpContext(parent, "sqltools");

        return comp;
    }

    /**
     * Builds the plan type label and its read-only combo. Items appear in getPlanTypes() order,
     * which the load and default paths treat as type id order.
     */
    private void createPlanOptions() {

        optionLabel = new CLabel(comp, SWT.NONE);
        optionLabel.setText(Messages.TeradataPlanOptionsPreferenceSection_2);
        optionLabel.setLayoutData(new GridData());

        GridData gridDataOT = new GridData();
        gridDataOT.widthHint = 100;
        optionTypes = new Combo(comp, SWT.READ_ONLY);
        String[] types = option.getPlanTypes();
        if (types != null) {
            optionTypes.setItems(types);
        }

        // Every plan type is shown without scrolling.
        optionTypes.setVisibleItemCount(optionTypes.getItemCount());
        optionTypes.setLayoutData(gridDataOT);
        optionTypes
                .setToolTipText(Messages.TeradataPlanOptionsPreferenceSection_3);
        optionTypes.addSelectionListener(new SelectionAdapter() {

            // @see org.eclipse.swt.events.SelectionListener
            // #widgetSelected(org.eclipse.swt.events.SelectionEvent)

            public void widgetSelected(SelectionEvent e) {

                // The selected name is mapped back to a type id, so this path does not rely on the
                // order of the items.
                String selectedOption =
                    optionTypes.getItem(optionTypes.
                    getSelectionIndex());
                int optionType = option.getTypeIdByName(selectedOption);
                if(option.isGraphicPlan(optionType)) {

                    // Buttons keep their state here. Only Remove is switched on, and only when
                    // there is at least one association to remove.
                    setEnabled(qcdArea, true);

                    if(associatedProfileQCDMap.size() > 0) {
                        removeButton.setEnabled(true);
                    }
                } else {
                    // Resets both combos to their first entry and clears the pending profile,
                    // database and schema.
                    disableQCD();
                } 
            }
        });

    }

    /**
     * Leaves the association map and table untouched and resets only the pending selection.
     * Combo.select ignores an index that is out of range, so an empty schema combo is harmless
     * here.
     */
    private void disableQCD() {
        qcdSchemaNameList.select(0);
        profileList.select(0);
        setEnabled(qcdArea, false);
        initializeQCDGroup();
    }

    /**
     * Clears the pending selection state and builds a fresh validator. Because saveComplete
     * returns to true, a later save asks nothing.
     */
    private void initializeQCDGroup() {
        selectedProfile = null;
        database = null;
        qcdName = EMPTY_NAME;
        saveComplete = true;
        intValidator = 
            new IntegerRangeValidator((long) MIN_PERCENT, (long) MAX_PERCENT);
    }

    /**
     * Rows go into the two-column group in this order: profile, QCD schema, create buttons, Add,
     * table, Remove, and then sample percentage.
     */
    private void createQCDGroup() {
        GridLayout gridLayoutArea = new GridLayout();
        gridLayoutArea.numColumns = 2;
 
        GridData gridDataQA = new GridData();
        gridDataQA.horizontalAlignment = GridData.FILL;
        gridDataQA.verticalAlignment = GridData.FILL;
        gridDataQA.grabExcessHorizontalSpace = true;
        gridDataQA.grabExcessVerticalSpace = true;
        gridDataQA.horizontalSpan = 2;
 
        qcdArea = new Group(comp, SWT.NONE);
        qcdArea.setText(Messages.TeradataPlanOptionsPreferenceSection_4);
        qcdArea.setLayoutData(gridDataQA);
        qcdArea.setLayout(gridLayoutArea);
        qcdArea
                .setToolTipText(Messages.TeradataPlanOptionsPreferenceSection_5);

        createProfileArea();
        createQCDNameArea();
        createQCDSchemaButton();
        createAddButton();
        createProfileQCDTable();
        createRemoveButton();
        createSamplePercentageArea();
    }
 
    private void createProfileArea() {
        GridData gridDataPNameLbl = new GridData();
        gridDataPNameLbl.horizontalAlignment = GridData.FILL;
        gridDataPNameLbl.verticalAlignment = GridData.CENTER;

        profileNameLabel = new CLabel(qcdArea, SWT.RIGHT);
        profileNameLabel
                .setText(Messages.TeradataPlanOptionsPreferenceSection_6);
        profileNameLabel.setLayoutData(gridDataPNameLbl);

        GridData gridDataPList = new GridData();
        gridDataPList.widthHint = 100;
        gridDataPList.verticalAlignment = GridData.CENTER;
        gridDataPList.horizontalAlignment = GridData.FILL;
        profileList = new Combo(qcdArea, SWT.BORDER | SWT.READ_ONLY);
        // The combo is still empty at this point, so this count is zero. The visible count is set
        // again once items exist.
        profileList.setVisibleItemCount(profileList.getItemCount());
        profileList.setLayoutData(gridDataPList);
        profileList
                .setToolTipText(Messages.TeradataPlanOptionsPreferenceSection_7);
        profileList.addSelectionListener(new SelectionAdapter() {

            // @see org.eclipse.swt.events.SelectionListener
            // #widgetSelected(org.eclipse.swt.events.SelectionEvent)

            public void widgetSelected(SelectionEvent e) {
                int selectedIndex = profileList.getSelectionIndex();
                handleProfileNameSelected(selectedIndex);
            }
        });

        // Profiles are read only here, while the section is being built, so a connection opened
        // later does not show up in this list.
        IConnectionProfile[] profiles = ProfileManager.getInstance().getProfiles();
        // Without a connected Teradata profile, the combo holds a single message entry. Because
        // index 0 never selects a profile, the QCD actions then stay disabled.
        if (profiles != null && haveTDProfiles(profiles)) {
            initializeProfileNameList(profiles);

        } else {
            profileList
                    .add(Messages.TeradataPlanOptionsPreferenceSection_8);
            profileList.setVisibleItemCount(1);
            profileList.select(0);

        }
    }

    /**
     * Index 0 holds the prompt or the no-profile message. A real profile reloads the schema combo,
     * which also disables Add and Create QCD Tables, and enables Create Schema. Choosing index 0
     * disables the action buttons but leaves selectedProfile unchanged.
     */
    private void handleProfileNameSelected(int selectedIndex) {
        if (selectedIndex > 0) {
            String selectedProfileName = profileList.getItem(selectedIndex);
            selectedProfile = profileMap.get(selectedProfileName);
            runInitializeQCDSchemaList();
            createQCDButton.setEnabled(true);
        } else {
            createQCDButton.setEnabled(false);
            createQCDTablesButton.setEnabled(false);
            addButton.setEnabled(false);
        }
    }

    /**
     * Returns true as soon as one profile is connected and has a provider name starting with
     * "Teradata". This is the same filter initializeProfileNameList applies, so a true result
     * means the list gets at least one real entry.
     */
    private boolean haveTDProfiles(IConnectionProfile[] theProfileList) {
        boolean rval = false;
        for (int i = 0; i < theProfileList.length; i++) {
            IConnectionProfile profile = theProfileList[i];
            if (profile.getProviderName().startsWith("Teradata")  &&
                profile.getConnectionState() == IConnectionProfile.CONNECTED_STATE)
            {
                rval = true;
                break;
            }
        }
        return rval;
    }
 
    private void createQCDNameArea() {
        GridData gridDataQNameLbl = new GridData();
        gridDataQNameLbl.horizontalAlignment = GridData.FILL;
        gridDataQNameLbl.verticalAlignment = GridData.CENTER;

        // Right-aligned so the label sits next to the schema combo in the second column.
        qcdNameLabel = new CLabel(qcdArea, SWT.RIGHT);
        qcdNameLabel.setText(Messages.TeradataPlanOptionsPreferenceSection_9);
        qcdNameLabel.setLayoutData(gridDataQNameLbl);

        GridData gridDataQNameTxt = new GridData();
        gridDataQNameTxt.grabExcessHorizontalSpace = true;
        gridDataQNameTxt.verticalAlignment = GridData.CENTER;
        gridDataQNameTxt.widthHint = SWT.DEFAULT;
        gridDataQNameTxt.horizontalAlignment = GridData.FILL;

        qcdSchemaNameList = new Combo(qcdArea, SWT.BORDER | SWT.READ_ONLY);
        qcdSchemaNameList.setVisibleItemCount(profileList.getItemCount());
        qcdSchemaNameList.setLayoutData(gridDataQNameTxt);
        qcdSchemaNameList
                .setToolTipText(Messages.TeradataPlanOptionsPreferenceSection_10);
        qcdSchemaNameList.addSelectionListener(new SelectionAdapter() {

            // @see org.eclipse.swt.events.SelectionListener
            // #widgetSelected(org.eclipse.swt.events.SelectionEvent)

            public void widgetSelected(SelectionEvent e) {
                int selectedIndex = qcdSchemaNameList.getSelectionIndex();
                handleSchemaNameSelected(selectedIndex);
            }
        });
    }

    /**
     * Index 0 holds the schema prompt or the no-schema message. A real schema becomes qcdName and
     * a pending, unsaved pair, which enables Create QCD Tables and Add.
     */
    private void handleSchemaNameSelected(int selectedIndex) {
        if (selectedIndex > 0) {
            String selectedQCDName =
                qcdSchemaNameList.
                getItem(qcdSchemaNameList.getSelectionIndex());
            qcdName = selectedQCDName;
            saveComplete = false;
            createQCDTablesButton.setEnabled(true);
            addButton.setEnabled(true);
        } else {
            createQCDTablesButton.setEnabled(false);
            addButton.setEnabled(false);
            saveComplete = true;
        }
    }

    /**
     * Places Create Schema and Create QCD Tables side by side in equal-width columns. Both start
     * disabled and only the profile and schema selection handlers enable them.
     */
    private void createQCDSchemaButton() {
        GridData gridDataBH = new GridData();
        gridDataBH.horizontalAlignment = GridData.CENTER;
        gridDataBH.verticalAlignment = GridData.CENTER;
        gridDataBH.horizontalSpan = 2;

        GridLayout gridLayoutBH = new GridLayout();
        gridLayoutBH.numColumns = 2;
        gridLayoutBH.makeColumnsEqualWidth = true;

        GridData gridDataButton = new GridData();
        gridDataButton.horizontalAlignment = GridData.FILL;
        gridDataButton.verticalAlignment = GridData.CENTER;
        gridDataButton.horizontalSpan = 2;

        buttonHolder = new Composite(qcdArea, SWT.NONE);
        buttonHolder.setLayout(gridLayoutBH);
        buttonHolder.setLayoutData(gridDataBH);

        createQCDButton = new Button(buttonHolder, SWT.NONE);
        createQCDButton
                .setText(Messages.TeradataPlanOptionsPreferenceSection_26);
        createQCDButton
                .setToolTipText(Messages.TeradataPlanOptionsPreferenceSection_27);
        createQCDButton.addSelectionListener(new SelectionAdapter() {

            // @see org.eclipse.swt.events.SelectionListener
            // #widgetSelected(org.eclipse.swt.events.SelectionEvent)

            public void widgetSelected(SelectionEvent e) {
                invokeCreateSchemaDialog();
            }
        });
        createQCDButton.setEnabled(false);

        createQCDTablesButton = new Button(buttonHolder, SWT.NONE);
        createQCDTablesButton
                .setText(Messages.TeradataPlanOptionsPreferenceSection_28);
        createQCDTablesButton
                .setToolTipText(Messages.TeradataPlanOptionsPreferenceSection_29);
        createQCDTablesButton.addSelectionListener(new SelectionAdapter() {

            // @see org.eclipse.swt.events.SelectionListener
            // #widgetSelected(org.eclipse.swt.events.SelectionEvent)

            public void widgetSelected(SelectionEvent e) {
                // syncExec runs the work on the UI thread, directly when the caller is already on
                // it, and runWithHourglass shows a busy cursor while the QCD tables are created.
                Display.getDefault().syncExec(new Runnable() {
                    public void run() {
                        TeradataPlanOptionsPreferenceSection.runWithHourglass(
                            new Runnable() {
                              public void run() {
                                  createQCDTables();
                              }
                           });
                    }
                });           
            }
        });
        createQCDTablesButton.setEnabled(false);
    }

    /**
     * database is set only after a profile's schemas have been loaded. After the dialog, the
     * schema list is reloaded so that a newly created schema can be picked; the reload puts the
     * combo back on its first entry.
     */
    private void invokeCreateSchemaDialog() {
        Shell shell = getExecutionPlanPreferenceShell();
        if (shell != null) {
            if(database == null) {
                MessageDialog.openError(shell,
                  Messages.TeradataPlanOptionsPreferenceSection_30,
                  Messages.TeradataPlanOptionsPreferenceSection_31);
            } else {
                CreateSchemaActionDelegate.showCreateSchemaDialog(database);
                runInitializeQCDSchemaList();
            }
        } else {
            logger.error(Messages.TeradataPlanOptionsPreferenceSection_DTS0068);
        }
    }

    /**
     * Needs a selected profile and a non-empty qcdName. QCDAccess is built from the profile name
     * and the schema. A non-zero SQL code after createQCD is reported together with getLastError,
     * and zero gets a success message.
     */
    private void createQCDTables() {
        Shell shell = getExecutionPlanPreferenceShell();
        if (shell != null){
            if(selectedProfile != null && qcdName != null && qcdName.length() != 0) {
                DatabaseIdentifier dbIdentifier =
                    new DatabaseIdentifier(selectedProfile.getName());
                QCDAccess qcdaccess = new QCDAccess(dbIdentifier, qcdName, null);
                qcdaccess.createQCD();
                if(qcdaccess.getSQLCode() != 0) {
                    MessageDialog.openError(shell,
                           Messages.TeradataPlanOptionsPreferenceSection_36,
                           Messages.TeradataPlanOptionsPreferenceSection_37 +
                           qcdaccess.getLastError());
                } else {
                    MessageDialog.openInformation(shell,
                      Messages.TeradataPlanOptionsPreferenceSection_38,
                      Messages.TeradataPlanOptionsPreferenceSection_39);
                }

                // cleanUp runs after both the success and the failure message.
                qcdaccess.cleanUp();
            } else {
                // A missing profile and a missing schema name get different messages.
                if(selectedProfile == null) {
                    MessageDialog.openError(shell,
                        Messages.TeradataPlanOptionsPreferenceSection_32,
                        Messages.TeradataPlanOptionsPreferenceSection_33);
                } else {
 
                    MessageDialog.openError(shell,
                            Messages.TeradataPlanOptionsPreferenceSection_34,
                            Messages.TeradataPlanOptionsPreferenceSection_35);
                }
            }
        } else {
            logger.error(Messages.TeradataPlanOptionsPreferenceSection_DTS0068);
        }
    }

    private void createAddButton() {
        GridData gridDataBH = new GridData();
        gridDataBH.horizontalAlignment = GridData.CENTER;
        gridDataBH.verticalAlignment = GridData.CENTER;
       
        gridDataBH.horizontalSpan = 2;

        GridLayout gridLayoutBH = new GridLayout();
        gridLayoutBH.numColumns = 1;
        gridLayoutBH.makeColumnsEqualWidth = true;
       
        GridData gridDataButton = new GridData();
        gridDataButton.horizontalAlignment = GridData.FILL;
        gridDataButton.verticalAlignment = GridData.CENTER;
        gridDataButton.horizontalSpan = 2;

        // Each button row gets its own one-column holder centered across both columns of the
        // group.
        buttonHolder = new Composite(qcdArea, SWT.NONE);
        buttonHolder.setLayout(gridLayoutBH);
        buttonHolder.setLayoutData(gridDataBH);

        addButton = new Button(buttonHolder, SWT.NONE);
        addButton.setText(Messages.TeradataPlanOptionsPreferenceSection_11);
        addButton.setToolTipText(Messages.TeradataPlanOptionsPreferenceSection_12);
        addButton.setLayoutData(gridDataButton);
        addButton.addSelectionListener(new SelectionAdapter() {

            // @see org.eclipse.swt.events.SelectionListener
            // #widgetSelected(org.eclipse.swt.events.SelectionEvent)

            public void widgetSelected(SelectionEvent e) {
                addProfileQCDAssociation();
                // Set after every Add press, even when the add showed an error dialog, so a later
                // save asks nothing about this pick.
                saveComplete = true;
            }
        });
        addButton.setEnabled(false);
    }

    /**
     * Puts the selected profile and schema into associatedProfileQCDMap and redraws the table.
     * Without a usable profile, or with the schema prompt selected, it shows an error instead.
     * Both Add and saving call it.
     */
    private void addProfileQCDAssociation() {
        String profileName = null;

        if (selectedProfile != null) {
            profileName = selectedProfile.getName();

        }

        if (profileName == null
            || profileName
                    .equals(Messages.TeradataPlanOptionsPreferenceSection_16)) {
            // No profile selected, or the profile prompt is showing:
            // report an error.

            Shell shell = getExecutionPlanPreferenceShell();
            if (shell != null) {

                String errorMessage = Messages.TeradataPlanOptionsPreferenceSection_22;
                // A single combo entry means only the no-profile message is listed, because a real
                // list always has the prompt plus at least one profile. In that case message _8
                // replaces the generic one.
                if(profileList.getItems().length == 1) {
                  errorMessage = Messages.TeradataPlanOptionsPreferenceSection_8;
                }

                MessageDialog.openError(
                        shell,
                        Messages.TeradataPlanOptionsPreferenceSection_0,
                        errorMessage); 
            } else {
                logger.error(Messages.TeradataPlanOptionsPreferenceSection_DTS0068);
            }
        } else {
            // Each profile keeps at most one schema, so the previous pair is dropped first.
            if (associatedProfileQCDMap.containsKey(profileName)){
               associatedProfileQCDMap.remove(profileName);
            }

            String selectedQCDName =
                qcdSchemaNameList.
                getItem(qcdSchemaNameList.getSelectionIndex());

            // The schema prompt is not a schema name, so it is rejected.
            if (selectedQCDName.equals(Messages.TeradataPlanOptionsPreferenceSection_1)) {
                Shell shell = getExecutionPlanPreferenceShell();
                if (shell != null) {
                    MessageDialog.openError(
                        shell,
                        Messages.TeradataPlanOptionsPreferenceSection_0,
                        Messages.TeradataPlanOptionsPreferenceSection_21); 
                } else {
                    logger.error(Messages.TeradataPlanOptionsPreferenceSection_DTS0068);
                }
            } else {
                // For profile P1 and schema QCD_A, the map gains P1=QCD_A, replacing any earlier
                // schema for P1, and the table is redrawn.
                associatedProfileQCDMap.put(profileName, selectedQCDName);
                refreshAssociationInformation();
            }
        }
    }

   /**
    * Two columns, profile name and then QCD schema name. refreshAssociationInformation fills the
    * rows, and removeProfileQCDAssociation reads the first column back as the map key.
    */
   private void createProfileQCDTable() {

        GridData gridDataTable = new GridData();
        gridDataTable.horizontalSpan = 2;
        gridDataTable.verticalAlignment = GridData.FILL;
        gridDataTable.grabExcessVerticalSpace = true;
        gridDataTable.grabExcessHorizontalSpace = true;
        gridDataTable.horizontalAlignment = GridData.FILL;

        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 2;

        associationTable = new Table(qcdArea, SWT.HIDE_SELECTION);
        associationTable.setHeaderVisible(true);
        associationTable
                .setToolTipText(Messages.TeradataPlanOptionsPreferenceSection_13);
        associationTable.setLayoutData(gridDataTable);
        associationTable.setLinesVisible(true);

        TableColumn tableColumn1 = new TableColumn(associationTable, SWT.NULL);
        tableColumn1.setWidth(100);
        tableColumn1
                .setText(Messages.TeradataPlanOptionsPreferenceSection_14);

        TableColumn tableColumn2 = new TableColumn(associationTable, SWT.NULL);
        tableColumn2.setWidth(200);
        tableColumn2
                .setText(Messages.TeradataPlanOptionsPreferenceSection_15);
    }

    /**
     * Index 0 is the prompt, so profile names start at index 1 in getProfiles() order.
     * handleProfileNameSelected depends on this offset.
     */
    private void initializeProfileNameList(IConnectionProfile[] theProfileList) {
        profileList
                .add(Messages.TeradataPlanOptionsPreferenceSection_16);
        for (int i = 0; i < theProfileList.length; i++) {

            IConnectionProfile profile = theProfileList[i];
            if (profile.getProviderName().startsWith("Teradata") &&
                profile.getConnectionState() == IConnectionProfile.CONNECTED_STATE)
            {

                String profileName = profile.getName();
                profileMap.put(profileName, profile);
                profileList.add(profileName);
            }
        }
        // The list is capped at PROFILE_VISIBLE_COUNT rows, with the prompt selected.
        profileList.setVisibleItemCount(PROFILE_VISIBLE_COUNT);
        profileList.select(0);
    }

    /**
     * Loads the schemas of selectedProfile on the UI thread while a busy cursor is shown.
     */
    private void runInitializeQCDSchemaList()
    {
        Display.getDefault().syncExec(new Runnable() {
            public void run() {
                TeradataPlanOptionsPreferenceSection.runWithHourglass(
                    new Runnable() {
                      public void run() {
                          initializedQcdSchemaNameList(selectedProfile,
                                              option.getDefaultQCDName());
                      }
                   });
            } 
        });
    }
 
    /**
     * Rebuilds the schema combo from a new catalog model of the profile's live JDBC connection and
     * keeps that model in database. Index 0 always holds a prompt, or a no-schema message when the
     * database has no schemas, and schema names follow in catalog order. If the profile or its
     * managed connection is missing, an error is logged and the combo stays empty.
     */
    private void initializedQcdSchemaNameList(IConnectionProfile profile,
                                              String defaultQCDName) {

        Connection connection = null;
        qcdSchemaNameList.removeAll();
 
        if (profile != null) {
            // The profile name is the argument of the error messages logged below.
            Object args[] = { profile.getName() };
            IManagedConnection managedConnection = profile
                    .getManagedConnection("java.sql.Connection");

            if (managedConnection != null) {

                // The raw java.sql.Connection behind the managed connection backs the catalog
                // model.
                connection = (Connection) managedConnection.getConnection()
                        .getRawConnection();
                database = new TeradataCatalogDatabase(connection);
                if (database != null) {
                    // Vendor, version and database name come from the profile's base connection
                    // properties.
                    String vendor = profile.getBaseProperties().getProperty(
                            "org.eclipse.datatools.connectivity.db.vendor");

                    String version = profile.getBaseProperties().getProperty(
                            "org.eclipse.datatools.connectivity.db.version");

                    String dbName = profile.getBaseProperties().getProperty(
                            "org.eclipse.datatools.connectivity.db.databaseName");

                    database.setVendor(vendor);
                    database.setVersion(version);
                    database.setName(dbName);

                    // Boolean.parseBoolean returns true only for "true" in any letter case, so a
                    // missing property set or a missing KANJI value means false.
                    boolean isKanji = false;
                    Properties props = profile.getProperties("Teradata");
                    if (props != null) {
                        String kanjiValue = props.getProperty("KANJI");
                        isKanji = Boolean.parseBoolean(kanjiValue);
                    }

                    database.setKanjiEnabled(isKanji);

                    EList schemaList = database.getSchemas();
                    @SuppressWarnings("rawtypes")
                    Iterator it = schemaList.iterator();

                    // The first entry decides what index 0 means to handleSchemaNameSelected and
                    // containsUnsavedAssociation.
                    if(schemaList.size() > 0) {
                        qcdSchemaNameList
                                .add(Messages.TeradataPlanOptionsPreferenceSection_1);

                    } else {
                        qcdSchemaNameList
                                .add(Messages.TeradataPlanOptionsPreferenceSection_25);

                    }

                    String schemaName;
                  
                    while (it.hasNext()) {
                        Schema next = (Schema) it.next();
                        schemaName = next.getName();

                        qcdSchemaNameList.add(schemaName);
                    }

                    qcdSchemaNameList.setVisibleItemCount(SCHEMA_VISIBLE_COUNT);
                    qcdSchemaNameList.select(0);

                } else {
                    logger.error(Messages.TeradataPlanOptionsPreferenceSection_DTS0065,
                            args);

                }
            } else {
                logger.error(Messages.TeradataPlanOptionsPreferenceSection_DTS0066,
                        args);

            }
        } else {
            logger.error(Messages.TeradataPlanOptionsPreferenceSection_DTS0067);
        }

        // Both actions need a real schema, and the combo is back on its first entry, so they stay
        // disabled until a schema is picked again.
        createQCDTablesButton.setEnabled(false);
        addButton.setEnabled(false);
    }
 

    /**
     * Rebuilds the table from associatedProfileQCDMap with one row per profile in HashMap
     * iteration order, which is unspecified. Remove is enabled exactly when at least one row
     * exists, whatever the state of the QCD area.
     */
    private void refreshAssociationInformation() {
        associationTable.removeAll();
 
        if (associatedProfileQCDMap.size() > 0) {
            String profileName; 
            String[] profileNames = associatedProfileQCDMap.keySet()
                    .toArray(new String[associatedProfileQCDMap.size()]);

            for (int i = 0; i < profileNames.length; i++) {
                profileName = profileNames[i];
                String qcdSchemaName = associatedProfileQCDMap.get(profileName);
                TableItem item = new TableItem(associationTable, SWT.NONE);
                item.setText(0, profileName);
                item.setText(1, qcdSchemaName);
            }

            removeButton.setEnabled(true);
        } else {
            removeButton.setEnabled(false);
        }
        
    }
 
    /**
     * Builds the Remove row. The button keeps its default enablement until
     * refreshAssociationInformation or setEnabled changes it.
     */
    private void createRemoveButton() {
        GridData gridDataBH = new GridData();
        gridDataBH.horizontalAlignment = GridData.CENTER;
        gridDataBH.verticalAlignment = GridData.CENTER;
        gridDataBH.horizontalSpan = 2;

        GridLayout gridLayoutBH = new GridLayout();
        gridLayoutBH.numColumns = 1;
        gridLayoutBH.makeColumnsEqualWidth = true;

        GridData gridDataButton = new GridData();
        gridDataButton.horizontalAlignment = GridData.FILL;
        gridDataButton.verticalAlignment = GridData.CENTER;
        gridDataButton.horizontalSpan = 2;

        buttonHolder = new Composite(qcdArea, SWT.NONE);
        buttonHolder.setLayout(gridLayoutBH);
        buttonHolder.setLayoutData(gridDataBH);

        removeButton = new Button(buttonHolder, SWT.NONE);
        removeButton.setText(Messages.TeradataPlanOptionsPreferenceSection_17);
        removeButton
                .setToolTipText(Messages.TeradataPlanOptionsPreferenceSection_18);
        removeButton.setLayoutData(gridDataButton);
        removeButton.addSelectionListener(new SelectionAdapter() {

            // @see org.eclipse.swt.events.SelectionListener
            // #widgetSelected(org.eclipse.swt.events.SelectionEvent)

            public void widgetSelected(SelectionEvent e) {
                removeProfileQCDAssociation();
            }
        });
    }
 
    
    /**
     * Takes the profile name from the selected row, deletes that entry from the map and redraws
     * the table. Without a selected row, an error dialog is shown.
     */
    private void removeProfileQCDAssociation() {

        String profileName = null;

        if (associationTable.getSelectionIndex() >= 0) {
            // TableItem.getText() returns the first column, which is the profile name and also the
            // map key.
            profileName =
                associationTable.
                getItem(associationTable.getSelectionIndex()).
                getText();
        }

        logger.debug("profile Name selected from table = " + profileName);

        if (profileName != null) {
            if (associatedProfileQCDMap.containsKey(profileName)) {
                associatedProfileQCDMap.remove(profileName);
            }

            refreshAssociationInformation();
        } else {

            Shell shell = getExecutionPlanPreferenceShell();
            if (shell != null) {
                MessageDialog.openError(
                        shell,
                        Messages.TeradataPlanOptionsPreferenceSection_23,
                        Messages.TeradataPlanOptionsPreferenceSection_24);
            } else {
                logger.error(Messages.TeradataPlanOptionsPreferenceSection_DTS0068);
            }
        }
    }

    /*
     * Create the sub component for graphic query plan.
     */
    private void createSamplePercentageArea() {

        GridData gridDataSampleLbl = new GridData();
        gridDataSampleLbl.horizontalAlignment = GridData.FILL;
        gridDataSampleLbl.verticalAlignment = GridData.CENTER;
        
        sampleLabel = new CLabel(qcdArea, SWT.RIGHT);
        sampleLabel.setText(Messages.TeradataPlanOptionsPreferenceSection_42);
        sampleLabel.setLayoutData(gridDataSampleLbl);

        GridData gridDataSampleTxt = new GridData();
        gridDataSampleTxt.widthHint = 40;
    
        sampleValueText = new Text(qcdArea, SWT.BORDER);
        sampleValueText.setToolTipText(Messages.TeradataPlanOptionsPreferenceSection_43);
        sampleValueText.setEditable(true);
        // This text is set before the listener is attached, so the initial value is not validated.
        sampleValueText.setText(Integer.toString(MIN_PERCENT));
        sampleValueText.setLayoutData(gridDataSampleTxt);

        // Every keystroke revalidates, so invalidPercentage always reflects the current text.
        sampleValueText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                handleSamplePercent(e);
            }
        });
    }

    /*
     * Handle the validation for percent for valid data rows to graph.
     */
    private void  handleSamplePercent(ModifyEvent e) {
        // The event source is sampleValueText. Text the validator accepts for the MIN_PERCENT to
        // MAX_PERCENT range turns black. Rejected text turns red and sets the flag that stops the
        // percentage from being saved.
        Text samplePercent = (Text)e.getSource();
        if(intValidator.checkValidity(samplePercent.getText(), 
                                      null) == IValidator.ValidationStatus.IS_VALID) {
            sampleValueText.setForeground(
               sampleValueText.getDisplay().getSystemColor(SWT.COLOR_BLACK));
           invalidPercentage = false;
        } else {
            sampleValueText.setForeground(
               sampleValueText.getDisplay().getSystemColor(SWT.COLOR_RED));
           invalidPercentage = true;

        }
    }

    /**
     * Walks the whole control tree under comp. CLabels and Tables get the black or gray
     * foreground, and every Composite child, including CLabel and Table, is recursed into.
     */
    private void setEnabled(final Composite comp, final boolean enabled) {
        Control[] children = comp.getChildren();
        for (int i = 0; i < children.length; ++i) {
            Control child = children[i];
            if ( child instanceof Button) { // do not enable buttons yet
                                            // ( their enablement depends of other seciton's state
                if (!enabled) {
                    child.setEnabled( enabled);
                }
            } else {
                child.setEnabled( enabled);
            }
            if (child instanceof CLabel) {
                // The cast selects the CLabel overload at compile time, and that overload only
                // recolors.
                setEnabled( ( CLabel) child, enabled);
            }

            if (child instanceof Table) {
                ( ( Table) child).setForeground(enabled ? enabledLabelForegroundColor
                        : disabledLabelForegroundColor);
            }

            if (child instanceof Composite) {
                setEnabled( ( Composite) child, enabled);
            }
        }
    }

    /**
     * Only the foreground changes here; the Composite overload sets the label's enabled state.
     */
    private void setEnabled(final CLabel label, final boolean enabled) {
        label.setForeground( enabled ? enabledLabelForegroundColor : disabledLabelForegroundColor);
    }

    /**
     * In certain circumstances we have unsaved chnages. Ask user whether to really apply
     * the changes or not.
     * 
     * @return boolean true if unsaved changes should be added, false if changes should
     *         be discarded.
     */
    private boolean saveUnsavedAssociation()
    {
        // While the first plan type is selected, pending pairs are dropped without asking.
        if(optionTypes.getSelectionIndex() == 0) {
            return false;
        }

    // We want to save things only in certain conditions.
    boolean rval = true;

    // When the selection matches the stored pair, or no shell is found, rval stays true.
    if (containsUnsavedAssociation()) {
        Shell shell = getExecutionPlanPreferenceShell();
        if (shell != null) {
            // Yes keeps the pending pair and No discards it.
            rval =
                    MessageDialog.openQuestion(shell,
                            Messages.TeradataPlanOptionsPreferenceSection_19,
                            Messages.TeradataPlanOptionsPreferenceSection_20);
        } else {
            logger.error(Messages.TeradataPlanOptionsPreferenceSection_DTS0068);
        }
    }

    return rval;
 }

    /**
     * Selected profile and schema changed.
     */
    protected boolean containsUnsavedAssociation() {
        // With P1 mapped to QCD_A, picking QCD_B gives true, while QCD_A or the prompt gives
        // false. For a profile with no entry, the map returns null, so any real schema gives true.
        boolean associationChanged = false;

        if (selectedProfile != null) {
            String profileName = selectedProfile.getName();
            String selectedSchemaName =
                qcdSchemaNameList.getItem(qcdSchemaNameList.
                                          getSelectionIndex());
            String selectSchemaPrompt =
                Messages.TeradataPlanOptionsPreferenceSection_1;

            if (selectedSchemaName != null &&
                   !selectedSchemaName.equals(selectSchemaPrompt)) {
                String associatedSchemaName =
                       associatedProfileQCDMap.get(profileName);

                if (!selectedSchemaName.equals(associatedSchemaName)) {
                    associationChanged = true;
                }
            }
        }

        return associationChanged;
    }

    /**
     * Get execution plan preference shell.
     */
    private Shell getExecutionPlanPreferenceShell() {
        // Searches every workbench preference node in post order for the execution plan page id,
        // ignoring case. It returns the shell of that page control's parent, or null when no node
        // matches, which the callers turn into a logged error.
        Shell shell = null; 
        IWorkbench workbench = PlatformUI
                .getWorkbench();
        List prefElements = workbench.getPreferenceManager().getElements(
                PreferenceManager.POST_ORDER);

        for (int i = 0; i < prefElements.size(); i++) {
            IPreferenceNode prefNode = (IPreferenceNode) prefElements.get(i);

            if (prefNode != null
                  && prefNode.getId().equalsIgnoreCase(
                       "org.eclipse.datatools.sqltools.plan.executionPlanPage"))
            {
                // The section's own widgets are not used; the shell comes from the page control in
                // the preference dialog.
                shell = prefNode.getPage().getControl()
                        .getParent().getShell();
                break;
            }
        }
        return shell;
    }

    /**
     * For the given control, associates the given context id registered via
     * this plugin.
     * 
     * @param control the control to which the context will be set. Must not be
     *        <code>null</code>.
     * @param contextIdSuffix the context suffix (unique id of the context
     *        inside the plugin). Must not be <code>null</code>.
     */
    public static void assignHelpContext(Control control, String contextIdSuffix)
    {
        // The help id is this package name plus the suffix, so "sqltools" becomes
        // "com.pribedex.datatools.dtp.sqltools.plan.preferences.sqltools". Any failure is logged
        // rather than thrown, so building the section continues.
        try {
            PlatformUI.getWorkbench().getHelpSystem().setHelp(control,
                  "com.pribedex.datatools.dtp.sqltools.plan.preferences." + contextIdSuffix); //$NON-NLS-1$
        } 
        catch (Exception e) {
              Object[] args = { contextIdSuffix };
                logger.error(Messages.TeradataPlanOptionsPreferenceSection_DTS0075,
                        args, e);
        }
    }

    /**
     * @see org.eclipse.datatools.sqltools.common.ui.preferences.IDataServerPreferenceSection
     *      #getStatus()
     */
    public IStatus getStatus() {
        // No status is reported; every call returns null.
        return null;
    }
 
    /**
     * Run some code with a "hourglass" cursor.
     * 
     * @param runnable Runnable to execute. runnable must not be <code>null</code>.
     */
    protected static void runWithHourglass(Runnable runnable)
    {
        // The busy cursor uses the display of the active workbench window's shell, or of a new
        // Shell when no workbench is returned. BusyIndicator.showWhile runs the runnable on the
        // calling thread and returns once it finishes.
        Shell shell = null;
        IWorkbench wb = PlatformUI.getWorkbench();
        if (wb != null) {
            shell = wb.getActiveWorkbenchWindow().getShell();
        } else {
            shell = new Shell();
        }
        BusyIndicator.showWhile(shell.getDisplay(), runnable);
    }
}
