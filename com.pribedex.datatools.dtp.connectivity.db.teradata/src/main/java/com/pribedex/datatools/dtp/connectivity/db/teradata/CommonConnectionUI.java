/*
 * Builds and drives the connection-details section of a wizard page for Teradata profiles: a
 * driver combo, server, user, password, logon mechanism, default database, a save-password
 * checkbox, an editable list of JDBC properties and two schema-cache buttons. createCustomControl
 * must run first, because it creates the widgets that most other methods read or write. Picking a
 * driver in the combo copies that DriverInstance's stored properties into the fields. Edits to the
 * required fields go through handleModifyText, which enables or disables the checkbox, the cache
 * button and the ICommonUI owner's test-connection button. JDBC properties live in two places that
 * are kept in step: the list widget's items and propertyMap; loadPropertyMap rebuilds the map from
 * the list, and handleAddProperty rebuilds the list from the map.
 */
package com.pribedex.datatools.dtp.connectivity.db.teradata;

import com.pribedex.datatools.util.SchemaCacheDeleteEvent;
import com.pribedex.datatools.util.SchemaCacheEventHandler;
import com.pribedex.datatools.util.ui.MessageUtilities;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.IProfileListener;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.drivers.DriverInstance;
import org.eclipse.datatools.connectivity.internal.ui.DriverListCombo;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Holds both the SWT widgets and the state they edit. Most accessors read the widgets directly, so
 * they may only be used once createCustomControl has built them.
 */
public class CommonConnectionUI implements ConnectionConstants {

    /**
     * Text box for entering the database name
     */
    private Text mDatabaseNameText;
    /**
     * Text box for entering the database UserID
     */
    private Text mDBUIDText;
    /**
     * Text box for entering the database password
     */
    private Text mDBPWDText;
    /**
     * Checkbox for whether to save the database password or not
     */
    private Button mSaveDBPWDCheckbox;
    /**
     * The combo containing the list of available drivers
     */
    private final DriverListCombo combo = new DriverListCombo();
    /**
     * Driver instance to represent the selected combo value
     */
    private DriverInstance mDriverInstance;
    /**
     * The category of driver templates that is desired to show up in the drop
     * down combo filed
     */
    private String mDriverCategory;

    /**
     * The text control to input server name
     */
    private Text dbServerNameText;
    
    /**
     * Used to allow the wizard pages to decide the experience
     */
    private ICommonUI parent;
    
    /**
     * Its items are built from authValues in the same order, so a selection index is also an index
     * into authValues.
     */
    private Combo authMechanismCombo;
    /**
     * Prefixes used to build the first property entries from a driver's charset and tmode
     * properties, for example "CHARSET=UTF8".
     */
    private static final String CHARSET = "CHARSET=";
    private static final String TMODE = "TMODE=";
    /**
     * Separator for property strings and for the joined schema cache list.
     */
    private static final String COMMA = ",";
    /**
     * Changed by a combo selection or by setAuthMechanism. The cache button and getSummaryData
     * read it.
     */
    private AuthenticationMechanism authMechanism = AuthenticationMechanism.PASSWORD_PROTECTED;

    /**
     * flag that indicates if an advanced logon mechanism is used
     * 
     * set by user when they choose an option in mechanism combo
     * if they chose an option OTHER than password (ie not 0) then we must give them the advanced login.
     */
    private boolean usingAdvancedLogon=false;
	/**
	 * Stays null until createCustomControl sets it. It is the parent shell for the add-property,
	 * schema-cache and message dialogs.
	 */
	private Shell parentShell;
	
	/**
	 * Each item is "KEY=value" with one trailing space added by setJDBCPropListItems.
	 * getJdbcConnectionPropertiesString builds its result from these items.
	 */
	private List jdbcPropertyList;
	private Button removeButton;
	private Button cacheButton;
	/**
	 * Locale-aware collator that orders propertyMap keys by their display text.
	 */
	private static Collator defaultCollator = Collator.getInstance(Locale.getDefault());
	/**
	 * Keys are unique, so each standard property appears at most once. Entries with no matching
	 * constant are merged into one USER_ENTERED_PROPERTY value, joined with commas.
	 * AddPropertyDialog receives this same map instance, and the list is rebuilt from it after the
	 * dialog closes.
	 */
	private SortedMap<AddPropertyDialog.JDBCProperties, String> propertyMap = new TreeMap<AddPropertyDialog.JDBCProperties,String>(new Comparator<AddPropertyDialog.JDBCProperties>() {
        public int compare(AddPropertyDialog.JDBCProperties property1, AddPropertyDialog.JDBCProperties property2) {
        	return defaultCollator.compare(property1.toString(), property2.toString());
        }
    });
	/**
	 * Comma-joined schema names. An empty string means no schemas are chosen for caching.
	 */
	private String schemaCacheList = "";
	private SchemaCacheDialog.SchemaCacheOption schemaCacheOption = SchemaCacheDialog.SchemaCacheOption.DONT_CACHE_SCHEMAS;
	/**
	 * Set through setProfileName. Delete events carry this name, and both the delete-cache button
	 * and addProfileListener need it to be non-null.
	 */
	private String profileName = null;
	/**
	 * Created and registered at most once, by addProfileListener.
	 */
	private IProfileListener profileListener;
	
	/**
	 * Only when true does a driver selection fill the JDBC property list from the driver's
	 * properties.
	 */
	private boolean newConnection;

	/**
     * Constructor
     * 
     * @param parent
     *            the owner page to be made part of
     */
    public CommonConnectionUI(ICommonUI parent, boolean newConnection) {
        this.parent = parent;
        this.newConnection = newConnection;
    }

    /**
     * Creates the custom control
     * 
     * @param parent
     *            the parent composite
     */
    public final void createCustomControl(Composite parent) {
        // Create driver combo and connection fields
        Composite content = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout(1, false);
        content.setLayout(layout);

        // The label, category and null-driver rule are set before createContents builds the combo
        // widgets.
        combo.setLabelText(Messages.TeradataDBProfileDetailsWizardPage_2);
        combo.setCategory(getDriverCategory());
        combo.setNullDriverIsValid(false);
        combo.createContents(content);
        // Shows any error the combo reports at creation, such as having no drivers to offer.
        if (combo.getErrorMessage() != null) {
            this.parent.setErrorMessage(combo.getErrorMessage());
        }
        
        // The earlier setCategory used whatever category was stored before, which is null unless a
        // caller set one. This sets the fixed CATEGORY_ID, and refreshCombo reloads the entries
        // for it.
        this.setDriverCategory(CATEGORY_ID);
		combo.refreshCombo();

        // Two-column grid with no margins: each label goes in the left column and its field in the
        // right. Rows appear in the order of the calls that follow.
        Composite content2 = new Composite(content, SWT.NONE);
        GridLayout layout2 = new GridLayout(2, false);
        layout2.marginWidth = 0;
        layout2.marginHeight = 0;
        content2.setLayout(layout2);
        GridData vdata = new GridData(GridData.FILL_HORIZONTAL);
        content2.setLayoutData(vdata);

        // 1. server name entry, 
        setUpServerNameText(content2);
        // 2. username, (wire text)
        setUpDBUIDText(content2);
        // 3. password, (wire text)
        setUpDBPWDText(content2);
        
        // The shell is captured before the widgets whose listeners open dialogs are created.
        parentShell = parent.getShell();
        // 4. advanced login, (wire label + combo)
        addAdvancedMechanism(content2);
        
        // 4'. database (wire text), the default database name.
        setUpDatabaseNameText(content2);
        
        // 5. save password, (wire checkbox)
        setUpSaveDBPWDCheckbox(content2);
        
        setUpSpacer(content2);
        setUpJDBCConnProps(content2);
        
        addCacheButtons(content2);
        
        // The listener is attached before selectFirstItem, so a change notification from that
        // first selection reaches it and fills in the fields.
        addComboChangeListener(combo);

        combo.selectFirstItem();
    }

	private void setUpServerNameText(Composite content) {
		dbServerNameText = createLabelTextPairWithDecorator(content, Messages.TeradataDBProfileDetailsWizardPage_14);
        // Every server-name edit re-runs validation, which updates the test-connection and cache
        // buttons and page completion.
        dbServerNameText.addModifyListener(new ModifyListener(){
            public void modifyText(ModifyEvent e) {
                handleModifyText();
            }
        });
        dbServerNameText.setToolTipText(Messages.TeradataDBProfileDetailsWizardPage_15);
	}

	private void setUpDBUIDText(Composite content) {
		mDBUIDText = createLabelTextPairWithDecorator(content, Messages.TeradataDBProfileDetailsWizardPage_5);
        mDBUIDText.setToolTipText(Messages.TeradataDBProfileDetailsWizardPage_16);
        mDBUIDText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                handleModifyText();
            }
        });
	}

	private void setUpDBPWDText(Composite content) {
		// SWT.PASSWORD masks the typed characters. The field still carries the required-field
		// decoration.
		mDBPWDText = createLabelTextPairWithDecorator(content, Messages.TeradataDBProfileDetailsWizardPage_6, SWT.BORDER | SWT.PASSWORD);
        mDBPWDText.setToolTipText(Messages.TeradataDBProfileDetailsWizardPage_17);
        mDBPWDText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                handleModifyText();
            }
        });
	}

	private void addAdvancedMechanism(Composite content) {
		Label label = new Label(content, SWT.NONE);
		label.setLayoutData(new GridData());
		label.setText(Messages.CommonConnectionUI_1);
		// Read-only, so the user cannot type a value and the selection always indexes authValues.
		// Index 0 is selected by default, which handleAuthenticationSelected treats as
		// non-advanced logon.
		authMechanismCombo = new Combo(content, SWT.READ_ONLY);
		authMechanismCombo.setItems(getAuthMechanisms());
		authMechanismCombo.select(0);
		authMechanismCombo.addSelectionListener(new SelectionAdapter() {
    		  @Override
    		  public void widgetSelected(SelectionEvent e) {
    		     handleAuthenticationSelected();
    		  }
    		});
		GridData data = new GridData();
		data.horizontalAlignment = SWT.FILL;
		authMechanismCombo.setLayoutData(data);
	}

    /**
     * Item i is authValues[i].toString(), so the display text comes from each value's toString.
     */
    private String[] getAuthMechanisms() {
		String[] list = new String[authValues.length];
		for (int i = 0; i < authValues.length; i++) {
			list[i] = authValues[i].toString();
		}
		return list;
    }
    
    /**
     * Choosing any entry after the first turns advanced logon on and re-runs handleModifyText.
     * Choosing the first entry only clears the flag.
     */
    private void handleAuthenticationSelected() {
		int index = authMechanismCombo.getSelectionIndex();
		authMechanism = authValues[index];
		if (index>0) {
			usingAdvancedLogon=true;
			this.handleModifyText();
		}else{
			usingAdvancedLogon=false;
		}
	}
    
	private void setUpDatabaseNameText(Composite content) {
		// Plain text field with no required decoration. isValid does not check the database name.
		mDatabaseNameText = (Text)this.createLabelTextPair(content, Messages.TeradataDBProfileDetailsWizardPage_3, mDatabaseNameText, SWT.BORDER,
				GridData.FILL_HORIZONTAL);
        mDatabaseNameText.setToolTipText(Messages.TeradataDBProfileDetailsWizardPage_18);
	}
    
	private void setUpSpacer(Composite content) {
		// Empty 20-pixel-high row across both columns, separating the credential fields from the
		// properties group.
		Composite spacer = new Composite(content, SWT.NONE);
		GridData gdata = new GridData(GridData.FILL_HORIZONTAL);
		gdata.horizontalSpan = 2;
		gdata.heightHint = 20;
		spacer.setLayoutData(gdata);
	}
    
    private void setUpJDBCConnProps(Composite content) {
    	Group jdbcPropertiesGroup = new Group(content, SWT.NONE);
		jdbcPropertiesGroup.setText(Messages.CommonConnectionUI_12);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		jdbcPropertiesGroup.setLayout(gridLayout);
		// The group spans both parent columns and grabs any extra space. Inside it, the list spans
		// three rows so that the Add, Remove and Clear buttons stack beside it.
		jdbcPropertiesGroup.setLayoutData(new GridData(SWT.FILL, SWT.FILL,
				true, true, 2, 1));
		jdbcPropertyList = new List(jdbcPropertiesGroup, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		jdbcPropertyList.setLayoutData(new GridData(SWT.FILL, SWT.FILL,
				true, true, 1, 3));
		jdbcPropertyList.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				int selectionIndex = jdbcPropertyList.getSelectionIndex();
				// Remove is enabled only while a list item is selected.
				removeButton.setEnabled(selectionIndex >= 0);
			}
		});
		Button addButton = new Button(jdbcPropertiesGroup, SWT.NONE);
		addButton.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false,
				false));
		addButton.setText(Messages.CommonConnectionUI_13);
		addButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				handleAddProperty();
			}

		});
		removeButton = new Button(jdbcPropertiesGroup, SWT.NONE);
		removeButton.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false,
				false));
		removeButton.setText(Messages.CommonConnectionUI_14);
		removeButton.setEnabled(false);
		removeButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The list is edited first and the map is then rebuilt from the remaining items,
				// which keeps both in step. The button is disabled because the selection is gone.
				jdbcPropertyList.remove(jdbcPropertyList.getSelectionIndex());
				loadPropertyMap();
				removeButton.setEnabled(false);
			}
		});
		final Button clearAllButton = new Button(jdbcPropertiesGroup, SWT.NONE);
		clearAllButton.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false,
				false));
		clearAllButton.setText(Messages.CommonConnectionUI_15);
		clearAllButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Clear empties both stores directly instead of rebuilding the map.
				jdbcPropertyList.removeAll();
				propertyMap.clear();
				removeButton.setEnabled(false);
			}
		});
    }
    
    private void addCacheButtons(Composite content) {
    	// Two equal-width columns holding the cache and delete buttons. The holder spans both
    	// columns of the parent grid.
    	Composite buttonHolder = new Composite(content,SWT.NONE);

		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		gridLayout.marginWidth = 5;
		gridLayout.makeColumnsEqualWidth = true;

		GridData gridData1 = new GridData();
		gridData1.horizontalAlignment = GridData.BEGINNING;
		gridData1.verticalAlignment = GridData.VERTICAL_ALIGN_BEGINNING;
		gridData1.horizontalSpan = 2;
		GridData gridData2 = new GridData();
		gridData2.horizontalAlignment = GridData.FILL;
		gridData2.verticalAlignment = GridData.VERTICAL_ALIGN_BEGINNING;
		
		buttonHolder.setLayout(gridLayout);
		buttonHolder.setLayoutData(gridData1);
		
    	cacheButton = new Button(buttonHolder, SWT.NONE);
		cacheButton.setText(Messages.CommonConnectionUI_2);
		cacheButton.setToolTipText(Messages.CommonConnectionUI_5);
		cacheButton.setLayoutData(gridData2);
		// Disabled until handleModifyText finds server, user and password all filled in.
		cacheButton.setEnabled(false);
		final CommonConnectionUI connectionUI = this;
    	cacheButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				String connctionProp = connectionUI.getDBConnProps(true);
				String url = connectionUI.getURL() + "/" + connctionProp;
				String user = connectionUI.getDBUID();
				String password = connectionUI.getDBPWD();
				AuthenticationMechanism authMech = connectionUI.getAuthMechanism();
				// For KRB5 or LDAP the credentials travel inside the URL as ",LOGMECH=<mechanism
				// text>,LOGDATA=user@@password", and the dialog receives null user and password.
				if (authMech == AuthenticationMechanism.KRB5 ||
						 authMech == AuthenticationMechanism.LDAP) {
					StringBuilder values = new StringBuilder(url);
					values.append(COMMA);
					values.append("LOGMECH=");
					values.append(authMech);
					values.append(COMMA);
					values.append("LOGDATA=");
					values.append(user);
					values.append("@@");
					values.append(password);
					user=null;
					password=null;
					url=values.toString();
				}				
				SchemaCacheDialog dialog = new SchemaCacheDialog(parentShell,
						url, user, password, schemaCacheOption, schemaCacheList);
				// Nothing changes unless the dialog ends with OK and returns a non-null list.
				if (dialog.open() == Window.OK) {
					String[] newSchemaList = dialog.getCacheList();
					if (newSchemaList != null) {
						schemaCacheOption = dialog.getCacheOption();
						String oldSchemaList = schemaCacheList;
						// An empty selection stores "" rather than null, so later length checks on
						// schemaCacheList stay valid.
						if (newSchemaList.length > 0) {
							schemaCacheList = arrayToString(newSchemaList, COMMA);
						} else {
							schemaCacheList = "";
						}						
						// Schemas that were cached before but are missing from the new list get
						// delete events. The comparison is skipped when nothing was cached before.
						if ((oldSchemaList != null) && (oldSchemaList.length() > 0)) {
							checkIfListChanged(oldSchemaList, schemaCacheList);
						}
						// A profile listener is needed only while at least one schema is cached.
						if (schemaCacheList.length() > 0) {
							addProfileListener();
						}
					}
				}
			}
		});
    	
    	gridData2 = new GridData();
		gridData2.horizontalAlignment = GridData.FILL;
		gridData2.verticalAlignment = GridData.VERTICAL_ALIGN_BEGINNING;
		Button deleteCacheButton = new Button(buttonHolder, SWT.NONE);
		deleteCacheButton.setText(Messages.CommonConnectionUI_11);
		deleteCacheButton.setToolTipText(Messages.CommonConnectionUI_16);
		deleteCacheButton.setLayoutData(gridData2);
		deleteCacheButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Nothing happens unless the user confirms.
				boolean confirmDelete = MessageUtilities.askYesNoQuestion(parentShell,
						Messages.CommonConnectionUI_17, Messages.CommonConnectionUI_18, true);
				if (confirmDelete) {
					// A delete event is fired for each cached schema, but only when there is a
					// cache list and a profile name to attach to the events. Otherwise the user is
					// told there is nothing to delete.
					if ((schemaCacheList.length() > 0) && (profileName != null)) {
						java.util.List<String> list = Arrays.asList(schemaCacheList.split(COMMA));
						for (String schemaName: list) {
							SchemaCacheEventHandler.getInstance().fireSchemaCacheDeleteEvent(new SchemaCacheDeleteEvent(profileName, schemaName));
						}
						MessageDialog.openInformation(parentShell, Messages.CommonConnectionUI_21,
								Messages.CommonConnectionUI_22);
					} else {
						MessageDialog.openInformation(parentShell, Messages.CommonConnectionUI_23,
								Messages.CommonConnectionUI_24);
					}
				}
			}
		});
    }
    
    /**
     * Joins array elements with sep and wraps each element after the first in double quotes if it
     * contains sep. The first element is never quoted. {"a","b,c"} with "," gives a,"b,c". An
     * empty array gives "", and a null array or separator gives null.
     */
    public static String arrayToString(String array[], String sep) {
        
    	if (array == null || sep == null) {
            return null;
        }

        StringBuilder sb = new StringBuilder();

        if (array.length > 0) {
            sb.append(array[0]);
            for (int iCount = 1; iCount < array.length; iCount++) {
                sb.append(sep);
                if (array[iCount].contains(sep)) {
                    sb.append("\"" + array[iCount] + "\"");
                } else {
                    sb.append(array[iCount]);
                }
            }
        }
        return sb.toString();   
    }
    
    /**
     * Each name in the previous list that the new list does not contain gets a delete event. With
     * old "A,B" and new "B", only A is deleted. Names are compared exactly, with no trimming.
     */
    private void checkIfListChanged(String previousCacheList, String newCacheList) {
    	String[] prevCacheListArray = previousCacheList.split(COMMA);
		java.util.List<String> newlist = Arrays.asList(newCacheList.split(COMMA));
		for (String schemaName: prevCacheListArray) {
			if (!newlist.contains(schemaName)) {
				// delete cache file for schemaName
				deleteCacheFile(schemaName);
			}
		}
    }
    
    private void deleteCacheFile(String schemaName) {
    	// The event pairs the current profile name with the schema. SchemaCacheEventHandler
    	// dispatches it.
    	SchemaCacheEventHandler.getInstance().fireSchemaCacheDeleteEvent(new SchemaCacheDeleteEvent(profileName, schemaName));
    }
    
    private void addProfileListener() {
    	// Registers only once, and only when a profile name is known.
    	if (profileName != null && profileListener == null) {
	    	profileListener = new IProfileListener() {
				public void profileAdded(IConnectionProfile profile) {
				}
				// Reacts only when a profile with the same name is deleted. Additions and changes
				// are ignored.
				public void profileDeleted(IConnectionProfile profile) {
					if (profile.getName().equals(profileName)) {
						// The list is read from the deleted profile's stored base properties
						// rather than from this object's field, so it reflects what was saved with
						// that profile.
						String schemaCacheList = profile.getBaseProperties().getProperty("com.pribedex.datatools.dtp.connection.schema.cache.list");
						if (schemaCacheList != null) {
							String[] cacheListArray = schemaCacheList.split(COMMA);
							for (String schemaName: cacheListArray) {
								deleteCacheFile(schemaName);
							}
						}
					}
				}
				public void profileChanged(IConnectionProfile profile) {
				}
	    	};
	    	ProfileManager.getInstance().addProfileListener(profileListener);
    	}
    }
	
    private void handleAddProperty() {
		// The dialog receives the live propertyMap. After it closes, whatever the result, the list
		// is rebuilt from the map and validation runs again.
		AddPropertyDialog dialog = new AddPropertyDialog(parentShell, propertyMap);
		dialog.open();
		jdbcPropertyList.removeAll();
		setJDBCPropListItems(getArrayJdbcPropertiesList());
		this.handleModifyText();
	}
    
	private void setJDBCPropListItems(String[] list) {
		// Each item is set, then replaced by the same text plus a trailing space.
		// getJdbcConnectionPropertiesString trims that space off.
		jdbcPropertyList.setItems(list);
		// Re-set each item with a trailing space
		for (int i = 0; i < list.length; i++) {
			String item = list[i];
			jdbcPropertyList.setItem(i, item + " "); //$NON-NLS-1$
		}
	}
	
	/**
	 * Items follow the map's collator order. Standard keys become key.toString() + "=" + value,
	 * and the USER_ENTERED_PROPERTY value is split on commas into separate items. {CHARSET:"UTF8",
	 * USER_ENTERED_PROPERTY:"X=1,Y=2"} yields CHARSET=UTF8, X=1, Y=2, in key order.
	 */
	private String[] getArrayJdbcPropertiesList() {
		ArrayList<String> list = new ArrayList<String>();
		Set<AddPropertyDialog.JDBCProperties> keys = propertyMap.keySet();
		for (AddPropertyDialog.JDBCProperties key : keys) {
			String value = propertyMap.get(key);
			// This rebuilds what loadPropertyMap parsed. A standard key comes back as itself only
			// if key.toString() upper-cased equals the constant's name.
			if (key == AddPropertyDialog.JDBCProperties.USER_ENTERED_PROPERTY) {
				if (value.contains(",")) {
					String[] userPropList = value.split(",");
					for (String prop : userPropList) {
						list.add(prop);
					}
				}else {
					list.add(value);
				}
			} else {
				list.add(key.toString() + "=" + value);
			}
		}
		return list.toArray(new String[list.size()]);
	}

	/**
	 * The driver category passed to the combo, so it lists only the driver templates in this
	 * category.
	 */
	private static final String CATEGORY_ID = "com.pribedex.datatools.dtp.connectivity.db.teradata.driverCategory";
	
    /**
     * Adds listener to the combo
     * 
     * @param combo
     *            to add change listener to
     */
    private void addComboChangeListener(DriverListCombo combo) {
        combo.addChangeListener(new ChangeListener() {
        	// Set by setPassword and read by setSavePassword, so setPassword must run before
        	// setSavePassword within stateChanged.
        	private boolean passwordFound=false;
			public void stateChanged(javax.swing.event.ChangeEvent e) {
                // Each selection replaces the cached driver instance that the property getters
                // read.
                mDriverInstance = combo.getSelectedDriverInstance();
                // Clears any earlier error before showing the combo's current error, if it has
                // one.
                parent.setErrorMessage(null);
                if (combo.getErrorMessage() != null) {
                    parent.setErrorMessage(combo.getErrorMessage());
                }
                
                // The fields are overwritten on every selection. A property the driver lacks
                // leaves its field blank.
                mDatabaseNameText.setText(getDriverDatabaseName());
                
                setUsername();
                setPassword();
                // Only new connections take their JDBC properties from the driver. For an existing
                // connection the list keeps the properties it already has.
                if (newConnection) {
                    setTeradataProperties();
                }

                setSavePassword();
                setAuthMech();
               
                // update the status of Next button.
                parent.setPageComplete();
                
            }
			private void setPassword() {
				String password = getPropertyFromDriverInstance("org.eclipse.datatools.connectivity.db.password");

                // Remember whether a non-blank password was found; a blank one is shown as an empty string.
                if (password != null && password.trim().length() != 0) {
                    passwordFound=true;                 	
                } else {
                	// The one-argument getter already turns a missing property into "". This also
                	// shows a whitespace-only password as empty.
                	password = new String();
                }
                mDBPWDText.setText(password);
			}
			private void setUsername() {
				String username = getPropertyFromDriverInstance("org.eclipse.datatools.connectivity.db.username");

                // Always set the username since changing the combo will always result in a username change (in this case, a blank).
                // We do the check to print an empty string instead of null for aesthetic reasons
                if (username == null || username.trim().length() == 0) {
                    username = new String();
                }
                mDBUIDText.setText(username);
			}
			private void setTeradataProperties() {
                String connectionProperties = getPropertyFromDriverInstance("org.eclipse.datatools.connectivity.db.connectionProperties");
                // A stored connectionProperties string takes precedence. Otherwise charset and
                // tmode are combined: "UTF8" and "ANSI" give "CHARSET=UTF8,TMODE=ANSI", and only
                // tmode gives "TMODE=ANSI". With none of the three, the list keeps its previous
                // items.
                if (connectionProperties != null && connectionProperties.length() > 0) {
                       loadConnectionProperties(connectionProperties);
                }else {
	                String initialProperty = null;
	                String charset = getPropertyFromDriverInstance("com.pribedex.datatools.dtp.connectivity.property.charset");
	                if (charset != null && charset.length() > 0) {
	                    initialProperty =CHARSET + charset;
	                }
	                String tmode = getPropertyFromDriverInstance("com.pribedex.datatools.dtp.connectivity.property.tmode");
	                if (tmode != null && tmode.length() > 0) {
	                    if (initialProperty != null) {
	                    	initialProperty+=COMMA;
	                    } else {
	                    	initialProperty = "";
	                    }
	                    initialProperty+=TMODE + tmode;
	                }
	                if (initialProperty != null) {
	                    ArrayList<String> list = convertCommaStringToList(initialProperty);
	                    setJDBCPropListItems(list.toArray(new String[list.size()]));
	                }
                }
                // The map is rebuilt after either branch so that it matches the list items.
                loadPropertyMap();
			}
			private void setSavePassword() {
				String save = getPropertyFromDriverInstance("org.eclipse.datatools.connectivity.db.savePWD");

				// If the checkbox has been set in the Creation of DriverInstance,
				// set it.
				if (save != null && save.trim().length() != 0) {
					mSaveDBPWDCheckbox.setSelection(Boolean.parseBoolean(save));
				}
				// If the password was not blank (from above) then override
				// whatever was selected
				// to True.
				else if (passwordFound) {
					mSaveDBPWDCheckbox.setSelection(true);
				}
			}
			private void setAuthMech() {
				// A missing or blank value falls back to PASSWORD_PROTECTED's name.
				// setAuthMechanism uses valueOf, so a stored value must be an exact constant name.
				String authmech = getPropertyFromDriverInstance(
						"com.tereadata.dtp.connectivity.property.authmechanism",
						AuthenticationMechanism.PASSWORD_PROTECTED.name());
				setAuthMechanism(authmech);
			}
            
		});
	}

	/**
     * Returns the given property of the selected DriverInstance, or an empty
     * string if there is none.
     * 
     * @param propertyID
     *            is location of the property to get
     * @return the property value
     */
    public final String getPropertyFromDriverInstance(String propertyID) {
        // Never returns null: with no driver selected, or no such property, it returns "".
        String returnStr = new String();
        if (mDriverInstance != null && mDriverInstance.getProperty(propertyID) != null) {
            returnStr = mDriverInstance.getProperty(propertyID);
        }
        return returnStr;
    }
    
    /**
     * Returns the given property of the selected DriverInstance, or the
     * default value if it is blank.
     * 
     * @param propertyID
     *            is location of the property to get
     * @return the property value
     */
    public final String getPropertyFromDriverInstance(String propertyID, String defaultValue) {
        // A null, empty or whitespace-only value is replaced by defaultValue; "  " returns the
        // default.
        String returnStr = getPropertyFromDriverInstance(propertyID);
        if (returnStr == null || returnStr.trim().length()==0) {
        	returnStr=defaultValue;
        }
        return returnStr;
    }

    /**
     * @return The URL for the selected driver
     */
    public final String getDriverURL() {
        return getPropertyFromDriverInstance("org.eclipse.datatools.connectivity.db.URL");
    }

    /**
     * @return The database name for the selected driver
     */
    public final String getDriverDatabaseName() {
        return getPropertyFromDriverInstance("org.eclipse.datatools.connectivity.db.databaseName");
    }

    /**
     * @return The vendor property for the selected driver
     */
    public final String getVendor() {
        return getPropertyFromDriverInstance("org.eclipse.datatools.connectivity.db.vendor");
    }

    /**
     * @return The version for the selected driver
     */
    public final String getVersion() {
        return getPropertyFromDriverInstance("org.eclipse.datatools.connectivity.db.version");
    }

    /**
     * @return The driver class for the selected driver
     */
    public final String getDriverClass() {
        return getPropertyFromDriverInstance("org.eclipse.datatools.connectivity.db.driverClass");
    }

    /**
     * @return The user name text
     */
    public final String getDBUID() {
        return mDBUIDText.getText();
    }

    /**
     * @return The password text
     */
    public final String getDBPWD() {
        return mDBPWDText.getText();
    }

    /**
     * @return The checkbox for whether or not to save the password
     */
    public final boolean getSaveDBPWD() {
        return mSaveDBPWDCheckbox.getSelection();
    }

    /**
     * @return The connection properties
     */
    public final String getDBConnProps(boolean withSecurity) {
        return getJdbcConnectionPropertiesString(withSecurity);
    }

    /**
     * @return The database name
     */
    public final String getDatabaseName() {
        return mDatabaseNameText.getText();
    }

    
    /**
     * @return The URL
     */
    public final String getURL() {
    	String urlPrefix = "jdbc:teradata://";
    	return urlPrefix + dbServerNameText.getText();
    }
	

    /**
     * @return The ID of the selected driver
     */
    public final String getDriverID() {
        // Uses the driver instance cached by the combo listener, so a driver must have been
        // selected first.
        return mDriverInstance.getId();
    }

    /**
     * This is a utility method used to do the repetitive task of creating a
     * label/text box pair
     * 
     * @param parent
     *            This is the parent composite for the label to be put in
     * @param labelText
     *            This is label's text the value on the left side of text box
     * @param ctl
     *            Text Control
     * @param style
     *            Control Style
     * @param gData
     *            Grid Data settings
     * @return Returns a label and textbox pair
     */
    private Control createLabelTextPair(Composite parent, String labelText, Control ctl,
            int style, int gData) {
        Label label = new Label(parent, SWT.NONE);
        label.setLayoutData(new GridData());
        label.setText(labelText);
        // A new Text is always created with the given style, and the one passed in is not used.
        // The caller casts the returned Control back to Text.
        ctl = new Text(parent, style);
		GridData data = new GridData();
		data.horizontalAlignment = SWT.FILL;
		ctl.setLayoutData(data);
        return ctl;
    }

    /**
     * @param parent
     * @param labelText
     * @return Returns a label and textbox pair
     */
    private Text createLabelTextPairWithDecorator(Composite parent, String labelText) {
		// Delegates with a plain bordered style.
		return createLabelTextPairWithDecorator(parent, labelText, SWT.BORDER);
    }
    
    /**
     * @param parent
     * @param labelText
     * @param styleBits
     * @return Returns a label and textbox pair with the indicated style bits
     */
    private Text createLabelTextPairWithDecorator(Composite parent, String labelText, int styleBits) {
        Label label = new Label(parent, SWT.NONE);
        label.setLayoutData(new GridData());
        label.setText(labelText);
        Text text = new Text(parent, styleBits);
        // A required-field marker is placed at the text's top-left corner, using the workbench's
        // standard required decoration and a shared description text.
        ControlDecoration controlDecoration = new ControlDecoration(text,SWT.LEFT | SWT.TOP);
		FieldDecoration requiredFieldIndicator = FieldDecorationRegistry.getDefault().getFieldDecoration(FieldDecorationRegistry.DEC_REQUIRED);
        controlDecoration.setImage(requiredFieldIndicator.getImage());
        controlDecoration.setDescriptionText(Messages.CommonConnectionUI_3);
        text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        return text;
    }
    
    /**
     * Return data for displaying on UI
     * 
     * @return list of String[] where row[0] is label and row[1] is data
     */
    public final java.util.List<String[]> getSummaryData() {
    	java.util.List<String[]> data = new ArrayList<String[]>();
        // Needs a selected driver, because it reads the cached instance's name directly.
        data.add(new String[] { Messages.TeradataDBProfileDetailsWizardPage_9, mDriverInstance.getName() });
        data.add(new String[] { Messages.TeradataDBProfileDetailsWizardPage_10,
        		getDBConnProps(false) });
        data.add(new String[] { Messages.TeradataDBProfileDetailsWizardPage_11, getDBUID() });
        // Fill password with one asterisk per character
        StringBuffer pwdMask = new StringBuffer();
        // The password is shown as one asterisk per character: "abc" becomes "***". An empty
        // password gives an empty cell.
        if (getDBPWD() != null && getDBPWD().length() > 0) {
        	int count = getDBPWD().length();
        	for (int i=0;i<count;i++) {
        		pwdMask = pwdMask.append('*');
        	}
        }
        data.add(new String[] { Messages.TeradataDBProfileDetailsWizardPage_12, pwdMask.toString() });
        AuthenticationMechanism authmech = this.authMechanism;
        String authmechStr="";
        // authMechanism starts at PASSWORD_PROTECTED, but the null check still gives an empty cell
        // if it were null.
        if (authmech!=null) {
        	authmechStr=authmech.toString();
        }
        data.add(new String[] { Messages.CommonConnectionUI_19, authmechStr });
        data.add(new String[] { Messages.TeradataDBProfileDetailsWizardPage_13, getURL() });
        data.add(new String[] { Messages.TeradataDBProfileDetailsWizardPage_3, getDatabaseName() });
        return data;
    }

	public final String getJdbcConnectionPropertiesString(boolean withSecurity) {
		StringBuffer propertyString = new StringBuffer();
		// Items are trimmed and joined with commas: "CHARSET=UTF8 " and "TMODE=ANSI " give
		// "CHARSET=UTF8,TMODE=ANSI". An empty list gives "". The withSecurity flag does not change
		// the result.
		String[] list = jdbcPropertyList.getItems();
		for (int i = 0; i < list.length; i++) {
			String item = list[i].trim();
			if (i != 0) {
				propertyString.append(COMMA);
			}
			propertyString.append(item);
		}
		return propertyString.toString();
	}

    /**
     * @return The driverManagerID set
     */
    public final String getDriverCategory() {
        return mDriverCategory;
    }

    /**
     * @param driverCategory
     *            is the driverManagerID name to set for looking up and
     *            displaying the drivers
     */
    public final void setDriverCategory(String driverCategory) {
        // Stores the category and forwards it to the combo.
        this.mDriverCategory = driverCategory;
        if (combo != null) {
            combo.setCategory(mDriverCategory);
        }
    }
    
    /**
     * Updates the button status and page completion after a field change.
     */
    public final void handleModifyText() {
        // Without a non-blank password the checkbox is both disabled and unchecked, so an empty
        // password is never marked for saving.
        if (checkPassword()) {
        	mSaveDBPWDCheckbox.setEnabled(true);
        } else {
        	mSaveDBPWDCheckbox.setEnabled(false);
        	mSaveDBPWDCheckbox.setSelection(false);
        }
        // Testing the connection and caching schemas both need server, user and password filled
        // in.
        if (isValid()) {
        	parent.enableTestConnection(true);
        	cacheButton.setEnabled(true);
        } else {
        	parent.enableTestConnection(false);
        	cacheButton.setEnabled(false);
        }
        // The owner is notified after every change so it can re-check whether the page is
        // complete.
        parent.setPageComplete();
    }
    
    /**
     * @return db server text
     */
    public final String getDBServerNameText() {
        // Returns null before the widget exists, which lets the check methods run safely before
        // createCustomControl.
        return dbServerNameText == null ? null : dbServerNameText.getText();
    }
    
    /**
     * @return uid text
     */
    public final String getDBUIDText() {
        return mDBUIDText == null ? null : mDBUIDText.getText();
    }
    
    /**
     * @return AuthenticationMechanism
     */
    public final AuthenticationMechanism getAuthMechanism() {
    	return authMechanism;
    }
    
    /**
     * @return schemaCacheList
     */
    public final String getSchemaCacheList() {
    	return this.schemaCacheList;
    }
    
    /**
     * set schemaCacheList
     * @param list
     */
    public final void setSchemaCacheList(String list) {
    	this.schemaCacheList = list;
    }
    
    /**
     * @return SchemaCacheOption
     */
    public final SchemaCacheDialog.SchemaCacheOption getSchemaCacheOption() {
    	return schemaCacheOption;
    }
    
    /**
     * set SchemaCacheOption based on given name
     * @param name
     */
    public final void setSchemaCacheOption(String name) {
    	// Null falls back to not caching. Any other value must be an exact constant name, or
    	// valueOf throws IllegalArgumentException.
    	if (name == null) {
    		schemaCacheOption = SchemaCacheDialog.SchemaCacheOption.DONT_CACHE_SCHEMAS;
    	} else {
    		schemaCacheOption = SchemaCacheDialog.SchemaCacheOption.valueOf(name);
    	}
    }
    
    public void setProfileName(String name) {
    	this.profileName = name;
    }

    
    /**
     * @return password text
     */
    public final String getDBPWDText() {
        return mDBPWDText == null ? null : mDBPWDText.getText();
    }
    
    /**
     * @return TRUE if using advanced logon (eg ldap or krb5)
     */
    public final boolean isUsingAdvancedLogon(){
    	return usingAdvancedLogon;
    }

    
    /**
     * @param dbServerName
     */
    public final void setDbServerNameText(String dbServerName) {
        dbServerNameText.setText(dbServerName);
    }
    

    /* database name */
    public final void setDatabaseNameText(String databaseName) {
        mDatabaseNameText.setText(databaseName);
    }
    
    /* password */
    public final void setDBPWDText(String dBPWD) {
        mDBPWDText.setText(dBPWD);
    }
    
    /* user name */
    public final void setDBUIDText(String dBUID) {
        mDBUIDText.setText(dBUID);
    }
    
    /* jdbc connection properties */
	public final void loadConnectionProperties(String connectionProperties) {
		// A null or empty string leaves the list and map unchanged. Otherwise the list is
		// replaced, with any LOGDATA tail kept whole, and the map is rebuilt from it.
		if (connectionProperties != null && connectionProperties.length() > 0) {
			ArrayList<String> list = convertCommaStringToList(connectionProperties);
			setJDBCPropListItems(list.toArray(new String[list.size()]));
			loadPropertyMap();
		}
	}

	private void loadPropertyMap() {
		// The map is rebuilt from scratch from the list items on each call. Before
		// createCustomControl builds the list, it simply ends up empty.
		propertyMap.clear();
		if (jdbcPropertyList != null) {
			String[] list = jdbcPropertyList.getItems();
			for (String item : list) {
				// The key is the text before the first "=", upper-cased to match the constant
				// names, so "charset=UTF8 " maps to CHARSET with value "UTF8".
				int index = item.indexOf("=");
				String keyStr = index < 0 ? item : item.substring(0, index);

				AddPropertyDialog.JDBCProperties key = null;
				String value = null;
				try {
					key = AddPropertyDialog.JDBCProperties.valueOf(keyStr.toUpperCase());
					// For a standard key, the value is everything after the first "=", trimmed. A
					// repeated standard key overwrites the earlier value.
					value = item.substring(index + 1).trim();
				} catch (IllegalArgumentException e) {
					// not one of the standard properties, keep it as a user entered property
					key =AddPropertyDialog.JDBCProperties.USER_ENTERED_PROPERTY;
					// Unknown keys keep their whole item text, trailing space included, appended
					// to any earlier user-entered value with a comma. Items "X=1 " and "Y=2 " give
					// "X=1 ,Y=2 ".
					value = item;
					if (propertyMap.containsKey(key)) {
						String uservalue = propertyMap.get(key);
						value = uservalue + "," + item;
					}
				}
				propertyMap.put(key, value);
			}
		}
	}
    
    private ArrayList<String> convertCommaStringToList(String propertyString) {
    	ArrayList<String> arraylist = new ArrayList<String>();
    	String[] list = (String[])null;
    	
    	/*
    	 * special handling for logon data
    	 * 
    	 * Need to split the logdata value like this:
    	 * logdata=fred,a,b
    	 * 
    	 * should be dealt with like so:
    	 * 1) set the leadingstuff part of your string
    	 * 2) set LOGDATA
    	 * 3) split the rest (ensures logdata isnt split)
    	 * 4) add LOGADATA after your split list
    	 */
    	String logDataValue = null;
    	// The special handling applies only when "LOGDATA=" occurs after the start of the string.
    	// A string that begins with it is split like any other.
    	int index = propertyString.indexOf("LOGDATA=");
    	if (index > 0) {
    		String leadingStuff = propertyString.substring(0, index);
    		logDataValue = propertyString.substring(index);
    		propertyString = new String();
    		propertyString=leadingStuff;
        }
    	if (propertyString != null && !propertyString.equals("")) {
    		// String.split drops trailing empty strings, so the comma before LOGDATA leaves no
    		// empty item. "CHARSET=UTF8,LOGDATA=u@@a,b" gives CHARSET=UTF8 followed by the
    		// untouched LOGDATA=u@@a,b.
    		list = propertyString.split(COMMA);
    	}
    	arraylist.addAll(Arrays.asList(list));
    	if (logDataValue!=null){
    		arraylist.add(logDataValue);
    	}
		return arraylist;
    }

    public final void setDriverID(String driverID) {
        // Selects the driver whose ID matches in the combo.
        combo.setSelectionToID(driverID);
    }
    
    /**
     * @return The ID of the driver selected in the combo
     */
    public final String getDriverIDFromCombo() {
    	// Reads the combo's current selection rather than the instance cached by the listener.
    	// Returns null when nothing is selected.
    	if (combo.getSelectedDriverInstance() != null) {
    		DriverInstance instance = combo.getSelectedDriverInstance();
    		return instance.getId();
    	}
    	return null;
    }
    
    public final boolean isValid() {
    	// All three fields must contain non-whitespace text. A value of only spaces counts as
    	// empty.
    	if ((checkServerName() && checkUserId() && checkPassword())) {
	        return true;
    	}
        return false;
    }
    
    private boolean checkUserId() {
        String dBUIDText = getDBUIDText();
        if (dBUIDText == null || dBUIDText.trim().length() == 0) {
        	return false;
        }
        return true;
    }
    
    private boolean checkServerName() {
        String dbServerNameText = getDBServerNameText();
        if (dbServerNameText == null || dbServerNameText.trim().length() == 0) {
        	return false;
        }
        return true;
    }
    
    private boolean checkPassword() {
        String dBPWDText = getDBPWDText();
        if (dBPWDText ==null || dBPWDText.trim().length() == 0) {
        	return false;
        }
        return true;
    }
    
    public final boolean isValidWithoutPassword() {
    	// The same checks without the password, for callers that allow saving a profile with no
    	// password.
    	if ((checkServerName() && checkUserId())) {
	        return true;
    	}
        return false;
    }
    
    /**
     * Creates the checkbox for saving the password
     */
    private void setUpSaveDBPWDCheckbox(Composite content) {
        mSaveDBPWDCheckbox = new Button(content, SWT.CHECK);
        mSaveDBPWDCheckbox.setText(Messages.TeradataDBProfileDetailsWizardPage_7);
        // The checkbox spans both columns and is aligned to the start of the row.
        mSaveDBPWDCheckbox.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, true, false, 2, 1));
        mSaveDBPWDCheckbox.setToolTipText(Messages.CommonConnectionUI_4);
    }
    
    public void setSavePassword(boolean saveOrNot) {
    	mSaveDBPWDCheckbox.setSelection(saveOrNot);
    }
    
    public void setAuthMechanism(String authMech) {
    	// The name must match a constant exactly. The combo item at the constant's ordinal is
    	// selected, which relies on authValues listing the constants in declaration order. Unlike
    	// a user selection, this does not call handleModifyText.
    	this.authMechanism = AuthenticationMechanism.valueOf(authMech);
    	authMechanismCombo.select(this.authMechanism.ordinal());
    	// Any mechanism after the first counts as advanced logon, the same rule
    	// handleAuthenticationSelected applies.
    	usingAdvancedLogon = this.authMechanism.ordinal() > 0;
    }
    
	public void setServerNameFocus() {
		this.dbServerNameText.setFocus();
	}
	
	public void setPasswordFocus() {
		this.mDBPWDText.setFocus();
	}

}
