package com.pribedex.datatools.dtp.sqltools.result.core.preferences;

import com.pribedex.datatools.dtp.sqltools.result.core.helper.ResultConsumer;
import com.pribedex.datatools.dtp.sqltools.result.core.helper.TeradataResultManager;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;
import com.pribedex.datatools.util.ui.ValidatedText;
import com.pribedex.datatools.util.validation.IValidator;
import com.pribedex.datatools.util.validation.IntegerRangeValidator;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;

/**
 * Preference page for the sql.result.core plugin.
 *
 */
public final class PreferencePage extends org.eclipse.jface.preference.PreferencePage implements IWorkbenchPreferencePage {

	/**
	 * Flags passed to setValues. true loads the stored preferences; false loads the defaults.
	 */
	private static final boolean STORED_VALUES = true;
	private static final boolean DEFAULT_VALUES = false;

	// minimum displayed width, in characters, for the limits on large values fields
	private static final int LOB_COLUMN_CHARACTER_WIDTH = 10;

	private Button promptForNotes;
	
	private String selectedConsumerID;

	// group to hold the radio buttons for the result consumers
	private Group grpResultsHandler;
	
	// maps between buttons and consumers (for preference storing)
	private HashMap<Button, ResultConsumer> buttonsToConsumersMap;
	private HashMap<String, Button> consumersToButtonsMap;

	// group for the large value size limits controls
	private Group      grpLargeValueHandling;
	private Label      lblHandleBinarybyteColums;  // binary/byte-level LOB value size limit
	private Text       binaryLobLimit;
	private Label      lblHandleCharacterColums;   // character-level LOB value size limit
	private Text       charLobLimit;

	private static Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.dtp.sqltools.result.core"); //$NON-NLS-1$

	
	/*
	 *  Empty implementation; provided for interface compliance.
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
	 */
	@Override
	public void init(IWorkbench workbench) {
	}
	
	/**
	 * Create the preference controls, layout them, load up current values, and set up validators (if needed)
	 * 
	 * @see org.eclipse.jface.preference.PreferencePage#createContents(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	public Control createContents(Composite parent) {
		
        Composite container = new Composite(parent, SWT.NONE);
        container.setLayout(new GridLayout(1, false));
        
        promptForNotes = new Button(container, SWT.CHECK);
        promptForNotes.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        promptForNotes.setText(Messages.PreferencePage_0);

        grpLargeValueHandling = new Group(container, SWT.NONE);
        grpLargeValueHandling.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        grpLargeValueHandling.setLayout(new GridLayout(2, false));
        grpLargeValueHandling.setText(Messages.PreferencePage_grpLargeValueHandling_text);
        
        // labels for large value character size limits (byte-based limit, then char-based limit to match text box order)
        lblHandleBinarybyteColums = new Label(grpLargeValueHandling, SWT.NONE);
        lblHandleBinarybyteColums.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
        lblHandleBinarybyteColums.setAlignment(SWT.RIGHT);
        lblHandleBinarybyteColums.setText(Messages.PreferencePage_lblHandleBinarybyteColums_text);
        binaryLobLimit = new Text(grpLargeValueHandling, SWT.BORDER);
        GridData gd_binaryLobLimit = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
        gd_binaryLobLimit.widthHint = getLobLimitWidthHint(binaryLobLimit);
        binaryLobLimit.setLayoutData(gd_binaryLobLimit);

        lblHandleCharacterColums = new Label(grpLargeValueHandling, SWT.NONE);
        lblHandleCharacterColums.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
        lblHandleCharacterColums.setAlignment(SWT.RIGHT);
        lblHandleCharacterColums.setText(Messages.PreferencePage_lblHandleCharacterColums_text);
        charLobLimit = new Text(grpLargeValueHandling, SWT.BORDER);
        GridData gd_charLobLimit = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
        gd_charLobLimit.widthHint = getLobLimitWidthHint(charLobLimit);
        charLobLimit.setLayoutData(gd_charLobLimit);
        
        grpResultsHandler = new Group(container, SWT.NONE);
        grpResultsHandler.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
        grpResultsHandler.setText(Messages.PreferencePage_1);
        FillLayout fl_grpResultsHandler = new FillLayout(SWT.VERTICAL);
        fl_grpResultsHandler.spacing = 5;
        fl_grpResultsHandler.marginWidth = 10;
        fl_grpResultsHandler.marginHeight = 5;
        grpResultsHandler.setLayout(fl_grpResultsHandler);

        createConsumerControls();
        
        // This has to run after createConsumerControls, because it selects buttons through
        // buttonsToConsumersMap. It runs before createValidators, so the loaded values are set
        // before validation is attached.
        setValues(STORED_VALUES); // get the current default/user set values

        createValidators();
        
        assignHelpContext(parent, "sqlPreferences"); //$NON-NLS-1$

		return container;
	}
	
	/**
	 * 
	 * @return width hint for the control passed in the parameter to hopefully fit as many characters as LOB_COLUMN_CHARACTER_WIDTH
	 */
	private int getLobLimitWidthHint(Text text){
        // The GC is made on the text control so the font metrics match that control's font. It
        // must be disposed to release the native resource.
        final GC gc = new GC(text); // Get and use the GC for the control
        gc.setFont(text.getFont());
        FontMetrics fontMetrics = gc.getFontMetrics();
        // The width is in average character widths, enough for about LOB_COLUMN_CHARACTER_WIDTH
        // (10) digits.
        int widthHint = Dialog.convertWidthInCharsToPixels(fontMetrics, LOB_COLUMN_CHARACTER_WIDTH);
        gc.dispose();  // Free the system resources we allocated to the GC
        return widthHint;
	}
	
	/**
	 * Creates and assigns the buttons based on the currently registered consumers.
	 */
	private void createConsumerControls() {
		buttonsToConsumersMap  = new HashMap<Button, ResultConsumer>();
		consumersToButtonsMap = new HashMap<String, Button>();
		List<ResultConsumer> consumers = TeradataResultManager.getInstance().getResultConsumers();
		// Buttons are created in this order, so the radio group lists consumers alphabetically by
		// name. Every consumer must have a non-null name or compareTo throws.
		Collections.sort(consumers, new Comparator<ResultConsumer>(){
			@Override
			public int compare(ResultConsumer o1, ResultConsumer o2) {
				return o1.getName().compareTo(o2.getName());
			} 			
 		});


		for(ResultConsumer consumer : consumers) {
			Button button = new Button(grpResultsHandler, SWT.RADIO);
			button.setText(consumer.getName());
			buttonsToConsumersMap.put(button, consumer);
			// Keyed by consumer ID. If two consumers share an ID, the later button replaces the
			// earlier one in this map.
			consumersToButtonsMap.put(consumer.getId(), button);
		}
	}

	
	/**
	 * The enhanced settor for handling both default and stored preference setting .
	 * 
	 * @param storedValues: true (use Eclipse storage) or false (current default values)
	 */
	private void setValues(boolean storedValues) {
		promptForNotes.setSelection(storedValues ? CoreResultsPreferenceStore.getPromptForNotes() : CoreResultsPreferenceStore.getDefaultPromptForNotes());

		// The default consumer ID may be null when no consumers are registered. The stored ID may
		// match no button.
		selectedConsumerID = storedValues ? CoreResultsPreferenceStore.getCurrentConsumerID() : CoreResultsPreferenceStore.getDefaultConsumerID();
		Iterator<Button> it = buttonsToConsumersMap.keySet().iterator();
		Button button;
		ResultConsumer consumer;
		while(it.hasNext()) {
			button = it.next();
			consumer = buttonsToConsumersMap.get(button);
			// At most one radio button ends up selected. If the ID is null or unknown, none is
			// selected.
			button.setSelection(consumer.getId().equals(selectedConsumerID));
		}

		int binLimit;
		int charLimit;
		if( storedValues == true ){
			binLimit = CoreResultsPreferenceStore.getBytesAsLobsLimit();
			charLimit = CoreResultsPreferenceStore.getCharactersAsLobsLimit();			
		} else {
			binLimit = CoreResultsPreferenceStore.getDefaultBytesAsLobsLimit();
			charLimit = CoreResultsPreferenceStore.getDefaultCharactersAsLobsLimit();						
		}
		this.binaryLobLimit.setText(Integer.toString(binLimit));
		this.charLobLimit.setText(Integer.toString(charLimit));
	}

	/**
	 * Sets up and attaches validators for the large value limits. 
	 * Both validators use the Teradata maximum values as constraints.
	 */
	private void createValidators(){
		// create validator for the maximum byte size allowable for Teradata
		IntegerRangeValidator byteSizeValidator = new IntegerRangeValidator( (long) CoreResultsPreferenceStore.getMaxBytesAsLobsLimit()){
			@Override
			public IValidator.ValidationStatus checkValidity(Object object, Object contextualObject){
				IValidator.ValidationStatus validity = super.checkValidity(object, contextualObject);
				// Anything the range validator reports as still in progress counts as invalid,
				// except empty text. Empty text stays allowed because performOk saves it as 0.
				if(IValidator.ValidationStatus.IS_WORK_IN_PROGRESS.equals(validity) && !"".equals(object)){//$NON-NLS-1$
					validity = IValidator.ValidationStatus.IS_INVALID;
				}
				return validity;
			}			
		};
		
		IntegerRangeValidator charSizeValidator = new IntegerRangeValidator( (long) CoreResultsPreferenceStore.getMaxCharactersAsLobsLimit()){
			@Override
			public IValidator.ValidationStatus checkValidity(Object object, Object contextualObject){
				IValidator.ValidationStatus validity = super.checkValidity(object, contextualObject);
				// Same rule as for the byte limit. Only an empty field may remain in progress.
				if(IValidator.ValidationStatus.IS_WORK_IN_PROGRESS.equals(validity) && !"".equals(object)){//$NON-NLS-1$
					validity = IValidator.ValidationStatus.IS_INVALID;
				}
				return validity;
			}			
		};
		// attach the byte-based validator to the binary (byte-based) controls
		ValidatedText.attachValidator(this.binaryLobLimit, byteSizeValidator);

		// attach the char-based validator to the char-based controls
		ValidatedText.attachValidator(this.charLobLimit, charSizeValidator);
	}

	@Override
	public boolean performOk() {
		// Save prompt for notes preference
		CoreResultsPreferenceStore.setPromptForNotes(this.promptForNotes.getSelection());

		// When no radio button is selected, the stored consumer ID is left unchanged.
		Iterator<Button> it = buttonsToConsumersMap.keySet().iterator();
		Button button;
		ResultConsumer consumer;
		while(it.hasNext()) {
			button = it.next();
			if(button.getSelection()) {
				consumer = buttonsToConsumersMap.get(button);
				CoreResultsPreferenceStore.setCurrentConsumerID(consumer.getId());
			}
		}

		// handle large value column limits
		CoreResultsPreferenceStore.setBytesAsLobsLimit(Integer.valueOf("0" + this.binaryLobLimit.getText()));//$NON-NLS-1$
		CoreResultsPreferenceStore.setCharactersAsLobsLimit(Integer.valueOf("0" + this.charLobLimit.getText()));//$NON-NLS-1$

		return true;
	}

	/**
	 * Synchronize the preference page widgets with the default values.
	 */
	@Override
	protected void performDefaults() {
		// Only the widgets are reset. The store is written only when performOk runs.
		this.setValues(DEFAULT_VALUES);
	}
	

	/**
	 * Assigns a context-sensitive help ID to the Dialog.
	 * 
	 * @param control Control from the Dialog whose context is being used
	 * @param contextIdSuffix  context ID for the help page associated with the Dialog
	 */
	public static void assignHelpContext(Control control,
			String contextIdSuffix) {
		// A failure to register help is logged rather than thrown, so the page still opens.
		try {
			PlatformUI.getWorkbench().getHelpSystem().setHelp(control, "com.pribedex.datatools.dtp.sqltools.result.core." + contextIdSuffix); //$NON-NLS-1$  
		} catch (Exception e) {
			Object[] args = {contextIdSuffix};
			logger.error(Messages.PreferencePage_2, args, e); 
		}
	}

}
