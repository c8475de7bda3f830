/*
 * Builds the body of a dialog where the user picks between not caching schemas and caching a
 * checked subset of the database's schemas. Choosing the cache option, or opening with it already
 * chosen, asks for confirmation and then has SchemaListContentProvider open a JDBC connection
 * through a class loader over two driver jars and read the schema names; the table is filled only
 * while it is still empty. The radio listeners, disableSchemaList and the OK handler all read or
 * change the shared cacheOption field. OK stores the checked names in schemaCacheList and Cancel
 * sets it to null; both close the dialog, and getCacheList and getCacheOption read the outcome
 * afterwards.
 */
package com.pribedex.datatools.dtp.connectivity.db.teradata;

import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Properties;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;

/**
 * 
 *         Panel to capture schema caching information
 */
public final class SchemaCachePanel extends Composite {
	/**
	 * Used three ways: as the warning label's width, as the table's height, and halved (100) as
	 * the table's width.
	 */
	private static final int									WIDTH_HINT	= 200;

	private SchemaCacheDialog									dialog;
	private String												connectionURL;
	private String												userName;
	private String												password;
	/**
	 * Comma-separated names of schemas chosen earlier; markCurrentSchemas splits it to pre-check
	 * rows.
	 */
	private String												currentSchemaList;
	private Button btnDontCacheSchemas;
	private Button btnCacheSelectedSchemas;
	private CheckboxTableViewer									checkboxTableViewer	= null;
	private Button selectAllButton;
	private Button clearSelections;
	private Label warningMessageText;
	private SchemaListContentProvider listProvider;
	private Table table;
	/**
	 * Stays null until OK is pressed and is set back to null by Cancel, so null means no choice
	 * was confirmed.
	 */
	private String[] schemaCacheList;
	private Composite											buttonHolder		= null;
	private Button												okButton			= null;
	private Button												cancelButton		= null;

	/**
	 * Gives locale-aware ordering of schema names for SchemaListSorter.
	 */
	private static Collator										defaultCollator		= Collator.getInstance(Locale
																							.getDefault());
	private Composite parent;
	/**
	 * Changed by the radio listeners and disableSchemaList; read by the OK handler and
	 * getCacheOption.
	 */
	private SchemaCacheDialog.SchemaCacheOption cacheOption;

	private static Logger										logger				= LoggerFactory
																							.getLogger("com.pribedex.datatools.dtp.connectivity.db.teradata");

	/**
	 * Each element is shown as its own text with no image, so every element must be a String.
	 */
	class SchemaListLabelProvider implements ILabelProvider {

		public Image getImage(Object element) {
			return null;
		}

		public String getText(Object element) {
			return (String) element;
		}

		public void addListener(ILabelProviderListener listener) {
		}

		public void dispose() {
		}

		public boolean isLabelProperty(Object element, String property) {
			return false;
		}

		public void removeListener(ILabelProviderListener listener) {
		}

	}

	private static class SchemaListSorter extends ViewerSorter {
		public int compare(Viewer viewer, Object e1, Object e2) {
			// Collator.compare(Object, Object) casts both arguments to String, which holds because
			// the provider only supplies schema names.
			return defaultCollator.compare(e1, e2);
		}
	}

	/**
	 * Handle to populate the schema list with the schemas of the database
	 */
	class SchemaListContentProvider implements IStructuredContentProvider {
		/**
		 * Column label that DatabaseMetaData.getSchemas uses for the schema name.
		 */
		public static final String	COLUMN_TABLE_SCHEM	= "TABLE_SCHEM";		//$NON-NLS-1$

		private String				connectionURL;
		private String				userName;
		private String				password;

		public SchemaListContentProvider(String connURL, String username, String pword) {
			connectionURL = connURL;
			userName = username;
			password = pword;
		}

		/**
		 * The input is ignored. Each call opens and closes a new connection on the UI thread under
		 * a busy cursor. It returns null after any exception, and an empty array when the jars do
		 * not resolve or there are no schemas.
		 */
		public Object[] getElements(Object inputElement) {
			final ArrayList<String> schemaList = new ArrayList<String>();
			// The Runnable can only capture final locals, so these lists carry results and the
			// first error back out of run().
			final ArrayList<String> errorMsg = new ArrayList<String>();

			BusyIndicator.showWhile(parent.getDisplay(), new Runnable() {
				public void run() {
					try {
						URL[] jarsURL = null;
						// get the jdbc drivers
						Bundle bundle = Platform.getBundle("com.pribedex.datatools.terajdbc"); //$NON-NLS-1$
						URL terajarURL = FileLocator.resolve(bundle.getEntry("terajdbc4.jar")); //$NON-NLS-1$
						URL tdgssjarURL = FileLocator.resolve(bundle.getEntry("tdgssconfig.jar")); //$NON-NLS-1$

						// Both jars are needed; if either is missing, jarsURL stays null and the
						// else branch only logs, which gives an empty result.
						if (terajarURL != null && tdgssjarURL != null) {
							jarsURL = new URL[] { terajarURL, tdgssjarURL };
						}

						Properties connectionProps = new Properties();
						// Only non-empty credentials are passed, so a blank user or password
						// leaves the property unset.
						if (userName != null && userName.length() > 0) {
							connectionProps.setProperty("user", userName); //$NON-NLS-1$
						}
						if (password != null && password.length() > 0) {
							connectionProps.setProperty("password", password); //$NON-NLS-1$
						}

						Connection conn = null;
						if (jarsURL != null) {
							// The driver class is loaded from these jars and called directly, so
							// it never needs to be registered with DriverManager.
							ClassLoader classLoader = new URLClassLoader(jarsURL);
							try {
								Driver jdbcDriver = null;
								jdbcDriver = (Driver) classLoader.loadClass("com.pribedex.jdbc.TeraDriver").newInstance(); //$NON-NLS-1$

								conn = jdbcDriver.connect(connectionURL, connectionProps);

								DatabaseMetaData dbMetadata = conn.getMetaData();

								ResultSet schemasRS = dbMetadata.getSchemas();

								// The inner finally closes the result set; the outer one closes
								// the connection even if reading the schemas fails.
								try {
									while (schemasRS.next()) {
										String schemaName = schemasRS.getString(COLUMN_TABLE_SCHEM);
										if (schemaName != null) {
											schemaList.add(schemaName);
										}
									}
								} finally {
									schemasRS.close();
								}
							} finally {
								if (conn != null) {
									conn.close();
								}
							}
						} else {
							logger.error(Messages.SchemaCachePanel_DTS0032);
						}
					} catch (Exception ce) {
						// For an SQLException that has a cause, the cause's text is shown instead
						// of the exception's own message.
						String message = ce.getMessage();
						if (ce instanceof SQLException) {
							SQLException se = (SQLException) ce;
							if (se.getCause() != null) {
								message = se.getCause().toString();
							}
						}
						MessageDialog.openError(parent.getShell(), Messages.SchemaCachePanel_12, Messages.SchemaCachePanel_13
								+ message + Messages.SchemaCachePanel_14);
						logger.error(message, ce);
						errorMsg.add(message);
					}

				}
			});

			// Only the first error reaches the dialog, and the null return tells callers the fetch
			// failed.
			if (errorMsg.size() > 0) {
				dialog.setErrorMessage(errorMsg.get(0));
				return null;
			} else {
				return schemaList.toArray(new String[schemaList.size()]);
			}

		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}

		public void dispose() {
		}

	};

	public SchemaCachePanel(Composite theParent, int style, SchemaCacheDialog theDialog, String url,
			String user, String pwd, SchemaCacheDialog.SchemaCacheOption option, String currentList) {
		// Every widget is created before initializeCacheOption runs, because it uses the warning
		// label, the table and its buttons, and OK.
		super(theParent, style);
		setLayout(new FillLayout());
		this.parent = theParent;
		this.dialog = theDialog;

		connectionURL = url;
		userName = user;
		password = pwd;
		this.currentSchemaList = currentList;
		this.cacheOption = option;

		theDialog.setMessage(Messages.SchemaCachePanel_0);
		setSize(new Point(300, 200));

		GridLayout gridLayout = new GridLayout();

		gridLayout.marginLeft = 20;
		final Group grpCacheProperties = new Group(this, SWT.NONE);
		grpCacheProperties.setLayout(gridLayout);
		grpCacheProperties.setText(Messages.SchemaCachePanel_1);

		btnDontCacheSchemas = new Button(grpCacheProperties, SWT.RADIO);
		btnDontCacheSchemas.setText(Messages.SchemaCachePanel_2);

		// when 'Don't cache schemas' option is selected
		btnDontCacheSchemas.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Selection events also fire when a radio is deselected, so the handler acts only
				// on the newly selected state.
				boolean dontCache = btnDontCacheSchemas.getSelection();
				if (dontCache) {
					btnCacheSelectedSchemas.setSelection(false);
					disableSchemaList();
                    warningMessageText.setText("");
				}
			}
		});

		btnCacheSelectedSchemas = new Button(grpCacheProperties, SWT.RADIO);
		btnCacheSelectedSchemas.setText(Messages.SchemaCachePanel_3);
		btnCacheSelectedSchemas.setSelection(false);

		btnCacheSelectedSchemas.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				boolean cacheSelectedSchemas = btnCacheSelectedSchemas.getSelection();
				if (cacheSelectedSchemas) {
					// cacheOption is set before the list is fetched; the empty and declined paths
					// reset it through disableSchemaList.
					cacheOption = SchemaCacheDialog.SchemaCacheOption.CACHE_SELECTED_SCHEMAS;
					warningMessageText.setText(Messages.SchemaCachePanel_5);
					warningMessageText.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_RED));
					// Re-lays out the group so the wrapped warning label gets room for its new
					// text.
					grpCacheProperties.layout();
					// need to re-draw schema list
					enableSelectedSchemasList();
				}
			}

		});

		createSchemaList(grpCacheProperties);
		createActionButtons(grpCacheProperties);

		GridData gridData1 = new GridData();
		gridData1.horizontalAlignment = GridData.FILL;
		gridData1.verticalAlignment = GridData.CENTER;
		gridData1.grabExcessHorizontalSpace = true;
		gridData1.widthHint = WIDTH_HINT;

		// Created after the list and action buttons, so it sits below them in the single-column
		// grid.
		warningMessageText = new Label(grpCacheProperties, SWT.WRAP);
		warningMessageText.setText("");
		warningMessageText.setLayoutData(gridData1);

		initializeCacheOption();

		PlatformUI.getWorkbench().getHelpSystem()
				.setHelp(this, "com.pribedex.datatools.dtp.connectivity.db.teradata.schemaCache"); //$NON-NLS-1$

	}

	/**
	 * Initialize the cache schema options based on previously save data
	 * 
	 */
	private void initializeCacheOption() {
		
		// Any value other than DONT_CACHE_SCHEMAS, null included, is treated as caching the
		// selected schemas.
		if (cacheOption == SchemaCacheDialog.SchemaCacheOption.DONT_CACHE_SCHEMAS) {
			btnDontCacheSchemas.setSelection(true);
		} else {
			btnCacheSelectedSchemas.setSelection(true);
			warningMessageText.setText(Messages.SchemaCachePanel_5);
			warningMessageText.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_RED));
			enableSelectedSchemasList();
			
		}

	}

	/**
	 * Enable the selected list of schemas for user selection
	 */
	private void enableSelectedSchemasList() {

		table.setEnabled(true);
		selectAllButton.setEnabled(true);
		clearSelections.setEnabled(true);
		// Schemas are fetched only while the table is empty. After a successful fetch, choosing
		// the option again only re-enables the controls. After a decline, the next choice asks
		// again.
		if (table.getItemCount() == 0) {
			// table does not have any items

			//need to get schemas
			if (okToCreateConnection()) {
				// Passes null because the provider ignores its input.
				String[] schemas = (String[]) listProvider.getElements(null);

				// On a failed fetch, an empty result or a declined prompt, the radios fall back to
				// 'don't cache'. Only a failed fetch also disables OK, until the 'don't cache' option
				// is taken or a later fetch succeeds.
				if (schemas == null) {
					okButton.setEnabled(false);
					btnCacheSelectedSchemas.setSelection(false);
					btnDontCacheSchemas.setSelection(true);
				} else if (schemas.length > 0) {
					checkboxTableViewer.add(schemas);
					// Marking runs after the rows are added, because the viewer can only check
					// items that are already in the table.
					markCurrentSchemas(currentSchemaList);
                    btnDontCacheSchemas.setSelection(false);
					okButton.setEnabled(true);
				} else {
					//no schemas exist
					btnCacheSelectedSchemas.setSelection(false);
					btnDontCacheSchemas.setSelection(true);
					disableSchemaList();
				}

			} else {
				//the user does not want to create the connection
				btnCacheSelectedSchemas.setSelection(false);
				btnDontCacheSchemas.setSelection(true);
				disableSchemaList();
			}
		}
	}

	/**
	 * Take the 'don't cache' option, disable the schema list and its buttons, and enable OK again.
	 */
	private void disableSchemaList() {
		// Checked items are left as they are; the OK handler clears them when this option is in
		// force.
		cacheOption = SchemaCacheDialog.SchemaCacheOption.DONT_CACHE_SCHEMAS;
		okButton.setEnabled(true);
		table.setEnabled(false);
		selectAllButton.setEnabled(false);
		clearSelections.setEnabled(false);
	}
	
	private void createSchemaList(Group grpCacheProperties) {

		Group grpSelectedSchemaGrp = new Group(grpCacheProperties, SWT.NONE);
		grpSelectedSchemaGrp.setText(Messages.SchemaCachePanel_4);

		GridLayout layout = new GridLayout();
		grpSelectedSchemaGrp.setLayout( layout);

		GridData gd2 =  new GridData(SWT.FILL, SWT.CENTER, true, true);
		grpSelectedSchemaGrp.setLayoutData(gd2);

		checkboxTableViewer = CheckboxTableViewer.newCheckList(grpSelectedSchemaGrp, SWT.BORDER
				| SWT.FULL_SELECTION);
		// Rows are kept in collator order as they are added.
		checkboxTableViewer.setSorter(new SchemaListSorter());
		table = checkboxTableViewer.getTable();
		GridData gdtable = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		gdtable.widthHint = WIDTH_HINT/2;
		gdtable.heightHint = WIDTH_HINT;
		table.setLayoutData(gdtable);
		// Stays disabled until enableSelectedSchemasList turns it on.
		table.setEnabled(false);
		// The provider keeps its own copies of the URL and credentials, taken when the list is
		// created.
		listProvider = new SchemaListContentProvider(connectionURL, userName, password);
		checkboxTableViewer.setLabelProvider(new SchemaListLabelProvider());
		checkboxTableViewer.setContentProvider(listProvider);

		createSelectionButtons(grpSelectedSchemaGrp);
	
	}

	/**
	 * Mark the schemas that were previously selected
	 * 
	 * @param currentList
	 */
	private void markCurrentSchemas(String currentList) {
		// mark the table for all previously selected schemas
		String[] elements = (String[]) listProvider.getElements(null);
		
		if ((currentList == null) || (currentList.length() == 0)) {
			return;
		}

		if (elements.length == 0) {
			return;
		}

		
		// Splits on bare commas with no trimming. For example, "SALES,HR" checks SALES and HR, but
		// "SALES, HR" yields " HR", which matches no row.
		String[] currArray = currentList.split(",");

		checkboxTableViewer.setCheckedElements(currArray);
	}

	
	/**
	 * Ask the user - create a connection to get the schema list?
	 * 
	 * @return true, OK to get schema list false, do not create connection
	 */
	private boolean okToCreateConnection() {
		// openConfirm returns true only when the user accepts the prompt.
		boolean confirmRequest = MessageDialog.openConfirm(
				this.getShell(), 
				Messages.SchemaCachePanel_6,
				Messages.SchemaCachePanel_7 + 
				Messages.SchemaCachePanel_8 + 
				Messages.SchemaCachePanel_9);
		
		return confirmRequest;
	}
	
	/**
	 * Create a new composite at the bottom of the current group.
	 * It will contain two buttons - aligned right side
	 */
	 private void createActionButtons(Group grpCacheProperties) {
			GridData gridData = new GridData(SWT.END, SWT.CENTER, false, false, 2, 1);
			GridLayout gridLayout = new GridLayout();
			gridLayout.numColumns = 2;
			gridLayout.marginWidth = 5;
			gridLayout.makeColumnsEqualWidth = true;
			buttonHolder = new Composite(grpCacheProperties, SWT.NONE);
			buttonHolder.setLayout(gridLayout);
			buttonHolder.setLayoutData(gridData);

			GridData gridDataOK = new GridData(SWT.FILL, SWT.CENTER, false, false);
			okButton = new Button(buttonHolder, SWT.NONE);
			okButton.setText(Messages.SchemaCachePanel_15);
			okButton.setToolTipText(Messages.SchemaCachePanel_16);
			okButton.setLayoutData(gridDataOK);
			okButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					//retrieve all the checked
					if(cacheOption == SchemaCacheDialog.SchemaCacheOption.DONT_CACHE_SCHEMAS) {
						//clear all of the selected items
						checkboxTableViewer.setAllChecked(false);
						
					}
					Object[] elements = checkboxTableViewer.getCheckedElements();
					// Copies the Object[] into a String[]; this works because every checked
					// element is a schema name.
					schemaCacheList = Arrays.asList(elements).toArray(new String[elements.length]);

					dialog.close();
				}
			});

			GridData gridDataCN = new GridData(SWT.FILL, SWT.CENTER, false, false);
			cancelButton = new Button(buttonHolder, SWT.NONE);
			cancelButton.setText(Messages.SchemaCachePanel_17);
			cancelButton.setToolTipText(Messages.SchemaCachePanel_18);
			cancelButton.setLayoutData(gridDataCN);
			cancelButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					//restore the state
					schemaCacheList = null;
					dialog.close();
				}
			});

		}

	 /*
	  * Create composite to hold 2 selection buttons
	  */
	private void createSelectionButtons(Group group) {
		GridData gridData = new GridData(SWT.CENTER, SWT.CENTER, false, false, 2, 1);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		gridLayout.marginWidth = 5;
		gridLayout.makeColumnsEqualWidth = true;
		Composite buttonHlder = new Composite( group, SWT.NONE);
		buttonHlder.setLayout(gridLayout);
		buttonHlder.setLayoutData(gridData);

		GridData gridDataSL = new GridData(SWT.FILL, SWT.CENTER, false, false);
		selectAllButton = new Button( buttonHlder, SWT.NONE);
		selectAllButton.setText(Messages.SchemaCachePanel_19);
		selectAllButton.setToolTipText(Messages.SchemaCachePanel_20);
		selectAllButton.setLayoutData(gridDataSL);
		selectAllButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				checkboxTableViewer.setAllChecked(true);
			}
		});
		// Both selection buttons start disabled and are only enabled together with the table.
		selectAllButton.setEnabled(false);

		GridData gridDataCL = new GridData(SWT.FILL, SWT.CENTER, false, false);
		clearSelections = new Button( buttonHlder, SWT.NONE);
		clearSelections.setText(Messages.SchemaCachePanel_21);
		clearSelections.setToolTipText(Messages.SchemaCachePanel_22);
		clearSelections.setLayoutData(gridDataCL);
		clearSelections.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {

				checkboxTableViewer.setAllChecked(false);
			}
		});
		clearSelections.setEnabled(false);
	}

	/**
	 * Returns null if the dialog was cancelled or OK was never pressed.
	 */
	public String[] getCacheList() {
		return this.schemaCacheList;
	}

	/**
	 * Returns the option last set by the radios or by a fallback, whether the dialog was closed
	 * with OK or Cancel.
	 */
	public SchemaCacheDialog.SchemaCacheOption getCacheOption() {
		return this.cacheOption;
	}



}
