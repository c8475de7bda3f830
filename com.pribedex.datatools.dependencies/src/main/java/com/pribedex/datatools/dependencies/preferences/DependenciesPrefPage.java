/*
 * Builds an Eclipse preference page for reaching a metadata web service: system name, port, an
 * HTTPS flag, a user name and password, and a checkbox that turns error messages off. Each
 * constructor creates the DependenciesPreferenceStore. createContents builds the widgets and fills
 * them from the store, and saveOptions writes them back on Apply or OK. The test button connects
 * with the values currently typed in and lists the database systems the service returns. The port
 * field only accepts edits that leave it a number from 0 to 65535.
 */
package com.pribedex.datatools.dependencies.preferences;

import com.pribedex.datatools.mdswsclient.ITeradataMdsWsClient;
import com.pribedex.datatools.mdswsclient.ITeradataObjectKey;
import com.pribedex.datatools.mdswsclient.TeradataMdsConstants;
import com.pribedex.datatools.mdswsclient.TeradataMdsWsClient;
import com.pribedex.datatools.mdswsclient.TeradataMdsWsClientException;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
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

public final class DependenciesPrefPage extends PreferencePage implements IWorkbenchPreferencePage 
{
    
    /**
     * Upper bound passed to the port field's verify listener; it is the largest TCP port number.
     */
    private static final int MAX_PORT_NUMBER = 65535;
    
    private Text port;
    private Text normalUserPassword;
    private Text normalUserName;
    private Text webServiceSystem; // Teradata system name or IP address/hostname
    private Composite comp;
    /**
     * Created in every constructor through doCommonInit, so init, createContents and saveOptions
     * can all use it without a null check.
     */
    private DependenciesPreferenceStore preferenceStore;
    private Button testUserButton;
    private Button useHttps;
    private Button dontDisplayMsgButton;
    
    
    
    
    /**
     * Static so that the static assignHelpContext can log through it as well.
     */
    private static Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.dependencies");

    /**
     * Constructor
     */
    public DependenciesPrefPage()
    {
        super();
        doCommonInit();
    }

    /**
     * Constructor
     * 
     * @param title
     */
    public DependenciesPrefPage(String title)
    {
        super(title);
        doCommonInit();
    }

    /**
     * Constructor
     * 
     * @param title
     * @param image
     */
    public DependenciesPrefPage(String title, ImageDescriptor image)
    {
        super(title, image);
        doCommonInit();
    }

    /**
     * Common initialization
     */
    private void doCommonInit()
    {
        preferenceStore = new DependenciesPreferenceStore();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.preference.PreferencePage#createContents()
     */
    protected Control createContents(Composite parent)
    {
        // Kept in a field because createDontDisplayMessageFlag adds its group to it later, below
        // the web service group.
        comp = new Composite(parent, SWT.NONE);
        // initialising (layout) the composite comp
        GridLayout layout = new GridLayout();
        comp.setLayout(layout);
        /* 
         * 
         * MDS webservice information begin.
         * 
         */
        // MDS web service group.
        Group mdsWebServiceGroup = new Group(comp, SWT.NONE);
        mdsWebServiceGroup.setText(Messages.DependenciesPrefPage_0);
        GridData gd_metaDataServicesGroup = new GridData(SWT.FILL, SWT.CENTER, true, false);
        mdsWebServiceGroup.setLayoutData(gd_metaDataServicesGroup);        
        // initialising (layout) the group
        GridLayout gridLayout = new GridLayout();
        // Two columns give each row a label on the left and its input on the right.
        gridLayout.numColumns = 2;
        mdsWebServiceGroup.setLayout(gridLayout);        
        // start adding components of mdsWebServiceGroup.
        // Teradata Meta Data Server name.
        Label mdsWebServiceLabel = new Label(mdsWebServiceGroup, SWT.NONE);
        mdsWebServiceLabel.setLayoutData(new GridData());
        mdsWebServiceLabel.setText(Messages.DependenciesPrefPage_1);
        webServiceSystem = new Text(mdsWebServiceGroup, SWT.BORDER);
        GridData gd_webServiceSystem = new GridData(SWT.FILL, SWT.CENTER, true, false);
        webServiceSystem.setLayoutData(gd_webServiceSystem);
        // port number of Teradata Meta Data Server.
        Label portLabel = new Label(mdsWebServiceGroup, SWT.NONE);
        portLabel.setText(Messages.DependenciesPrefPage_2);
        port = new Text(mdsWebServiceGroup, SWT.BORDER);
        GridData gd_port = new GridData(SWT.FILL, SWT.CENTER, true, false);
        port.setLayoutData(gd_port);
        // Use HTTPS to connect to the web service of Teradata Meta Data Server
        new Label(mdsWebServiceGroup, SWT.NONE); // it's an empty label. Just for padding.
        useHttps = new Button(mdsWebServiceGroup, SWT.CHECK);
        useHttps.setText(Messages.DependenciesPrefPage_3);
        /* 
         * 
         * MDS webservice information end.
         * 
         */
        addMdsUserAccessInfo(mdsWebServiceGroup);
        
        // The help context is set on the parent passed in, not on comp.
        assignHelpContext(parent, "dependenciespreferences"); //$NON-NLS-1$

        return comp;
    }

    /**
     * Adds the MDS user credentials section to the preference page.
     * 
     * @param mdsWebServiceGroup
     *            Composite
     */
    private void addMdsUserAccessInfo(Composite mdsWebServiceGroup)
    {
//        User access group.
        Group normalUserCredentialsGroup = new Group(mdsWebServiceGroup, SWT.NONE);
        normalUserCredentialsGroup.setText(Messages.DependenciesPrefPage_4);
        // A horizontal span of 2 lets the credentials group fill both columns of the outer
        // two-column group.
        GridData gd_normalUserCredentialsGroup = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
        normalUserCredentialsGroup.setLayoutData(gd_normalUserCredentialsGroup);
        GridLayout gridLayout_1 = new GridLayout();        
        gridLayout_1.numColumns = 2;
        normalUserCredentialsGroup.setLayout(gridLayout_1);
        
        // Username for Meta Data Services
        Label mdsUserLabel = new Label(normalUserCredentialsGroup, SWT.NONE);
        mdsUserLabel.setText(Messages.DependenciesPrefPage_5);
        normalUserName = new Text(normalUserCredentialsGroup, SWT.BORDER);
        GridData gd_normalUserName = new GridData(SWT.FILL, SWT.CENTER, true, false);
        normalUserName.setLayoutData(gd_normalUserName);
        
        // password
        Label passwordLabel = new Label(normalUserCredentialsGroup, SWT.NONE);
        passwordLabel.setText(Messages.DependenciesPrefPage_6);
        normalUserPassword = new Text(normalUserCredentialsGroup, SWT.BORDER | SWT.PASSWORD);
        GridData gd_normalUserPassword = new GridData(SWT.FILL, SWT.CENTER, true, false);
        normalUserPassword.setLayoutData(gd_normalUserPassword);

        // webServiceSystem, port and useHttps are created in createContents, so this method must
        // run after them or these calls would hit null fields.
        webServiceSystem.setText(preferenceStore.getWebServiceSystemName());
        port.setText(Integer.toString(preferenceStore.getWebServicePort()));
        useHttps.setSelection(preferenceStore.getUseHttps());
        normalUserName.setText(preferenceStore.getNormalUserName());
        
        // The stored password is put into a field created with SWT.PASSWORD, so it shows masked.
        normalUserPassword.setText(preferenceStore.getNormalUserPassword());
        
        testUserButton = new Button(normalUserCredentialsGroup, SWT.NONE);
        testUserButton.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                testUser();             
            }
        });
        // A span of 2 centres the button across both columns of the credentials group.
        GridData gd_testUserButton = new GridData(SWT.CENTER, SWT.CENTER, false, false, 2, 1);        
        testUserButton.setLayoutData(gd_testUserButton);
        testUserButton.setText(Messages.DependenciesPrefPage_7);

        // Want Port to accept only numbers in a meaningful range,
        // Other edit fields can be unverified.
        addNumericValidation(port, MAX_PORT_NUMBER);
        
        // Adds its group to comp after the web service group, so the checkbox appears beneath it.
        createDontDisplayMessageFlag();
    }
    /**
     * Assign help to a control using a context id that has the default plugin
     * prefix.
     * 
     * @param control
     * @param contextIdSuffix
     */
    public static void assignHelpContext(Control control, String contextIdSuffix)
    {
        // Any failure here is logged with the suffix and otherwise ignored, so the page still
        // opens without help.
        try
        {
            // For example, the suffix "dependenciespreferences" gives the ID
            // "com.pribedex.datatools.dependencies.dependenciespreferences".
            PlatformUI.getWorkbench().getHelpSystem().setHelp(control, "com.pribedex.datatools.dependencies." + contextIdSuffix); //$NON-NLS-1$
        }
        catch (Exception e)
        {            
            Object[] args =
                { contextIdSuffix };
            logger.error(Messages.DependenciesPrefPage_DTS0175, args, e);
        }
    }
    private void createDontDisplayMessageFlag(){
        // "Dont display message ...." checkbox
        Group displayMsgGroup = new Group(comp, SWT.NONE);
        displayMsgGroup.setText(Messages.DependenciesPrefPage_10);
        GridData gdDisplayMsgGroup = new GridData(SWT.FILL, SWT.CENTER, true, false);
        displayMsgGroup.setLayoutData(gdDisplayMsgGroup);
        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 2;
        displayMsgGroup.setLayout(gridLayout);
        dontDisplayMsgButton = new Button(displayMsgGroup, SWT.CHECK);
        dontDisplayMsgButton.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                // The store is written on every click, without waiting for Apply or OK. The flag
                // is inverted: checked means messages are not displayed.
                preferenceStore.setDisplayErrorMessage(!dontDisplayMsgButton.getSelection());
            }
        });
        dontDisplayMsgButton.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
        dontDisplayMsgButton.setText(Messages.DependenciesPrefPage_11);
        // The box starts as the inverse of the stored display flag.
        dontDisplayMsgButton.setSelection(!preferenceStore.getDisplayErrorMessage());
    }
    /**
     * This method verifies profile information against the webservice and displays the
     * outcome.
     * 
     */
    protected void testUser()
    {
        // Each check shows its own error dialog, so the method just returns when one fails.
        if (!systemSpecified())
        {
            return;
        }

        if (!userSpecified(normalUserName.getText(), normalUserPassword.getText(), true))
        {
            return;
        }
        // Final so the anonymous Runnable can append to it; it stays empty when the service
        // returns no systems.
        final StringBuffer sb = new StringBuffer();
        // Shows a busy cursor while the web service is contacted.
        BusyIndicator.showWhile(getShell().getDisplay(), new Runnable() 
        {
            public void run() 
            {
                try
                {
                    String portText = port.getText(); 
                    // An empty port field is sent as 0. Integer.valueOf would throw
                    // NumberFormatException on an empty string, and the Throwable handler would
                    // report that instead.
                    if (portText.length() == 0)
                    {
                        portText = "0";
                    }
                    
                    ITeradataMdsWsClient client = TeradataMdsWsClient.getTeradataMdsWsClient(webServiceSystem.getText(), 
                                                                                             Integer.valueOf(portText), 
                                                                                             useHttps.getSelection(), 
                                                                                             normalUserName.getText(), 
                                                                                             normalUserPassword.getText());
                    // Only the name of each DatabaseSystem key is used, one per line, indented by
                    // three spaces.
                    List<ITeradataObjectKey> systemKeys = client.getObjectKeys(TeradataMdsConstants.MdsObjectType.DatabaseSystem);

                    Iterator<ITeradataObjectKey> it = systemKeys.iterator();

                    while (it.hasNext())
                    {
                        ITeradataObjectKey systemKey = it.next();
                        // The newline goes only before the second and later names, so "A" and "B"
                        // give "   A\n   B" with no trailing newline.
                        if (sb.length() > 0)
                        {
                            sb.append('\n');
                        }
                        sb.append("   ").append(systemKey.getObjectName());
                    }
                    
                    String availableSystems;
                    // An empty list gets its own message instead of a blank list under the
                    // heading.
                    if (sb.length() != 0)
                    {
                        availableSystems = Messages.DependenciesPrefPage_13 + sb.toString();
                    }
                    else
                    {
                        availableSystems = Messages.DependenciesPrefPage_14;
                    }
                    
                    MessageDialog.openInformation(getShell(), Messages.DependenciesPrefPage_15,
                        Messages.DependenciesPrefPage_16 + "\n" + availableSystems); //$NON-NLS-1$
                }
                catch (TeradataMdsWsClientException e)
                {
                     // Errors raised by the web service client show their message to the user and
                     // are logged.
                     MessageDialog.openError(getShell(), Messages.DependenciesPrefPage_18, 
                         Messages.DependenciesPrefPage_19 + e.getMessage()); //$NON-NLS-1$
                     logger.error(Messages.DependenciesPrefPage_DTS0162, e);
                }
                catch (NoClassDefFoundError ncdfe)
                {
                    // A NoClassDefFoundError is an Error, not an Exception, so it needs its own
                    // handler. It means a class the client needs could not be loaded at run time.
                    logger.error(Messages.DependenciesPrefPage_DTS0161, ncdfe);
                    MessageDialog.openError(getShell(), Messages.DependenciesPrefPage_22, 
                        Messages.DependenciesPrefPage_23 + 
                        ncdfe.getMessage() +
                        Messages.DependenciesPrefPage_24);
                }
                catch (Throwable t)
                {
                     // Everything else, including runtime exceptions, reports the exception's
                     // class name and message.
                     logger.error(Messages.DependenciesPrefPage_DTS0163, t);
                     MessageDialog.openError(getShell(), Messages.DependenciesPrefPage_26, 
                         Messages.DependenciesPrefPage_27 + 
                         t.getClass().getName() + '\n' + 
                         t.getMessage() + 
                         Messages.DependenciesPrefPage_29);
                }
             }
        });
    }

    private boolean systemSpecified()
    {
        String sys = webServiceSystem.getText();
        // Only emptiness is checked; a name made of spaces passes.
        boolean sysSpecified = sys.length() > 0;
        if (!sysSpecified)
        {
            MessageDialog.openError(getShell(), Messages.DependenciesPrefPage_30,
                Messages.DependenciesPrefPage_31);
        }
        return sysSpecified;
    }

    /**
     * Initialise the preference page. @param workbench (not used, required by interface
     * IWorkbenchPreferencePage)
     */
    public void init(IWorkbench workbench)
    {
        // Backs the page's JFace store with the one held by the DependenciesPreferenceStore
        // created in the constructor.
        setPreferenceStore( preferenceStore.getPreferenceStore() );
    }

    private boolean userSpecified(String userName, String password, boolean isNormalUser)
    {
        // Only the user name is checked; an empty password passes. isNormalUser only chooses which
        // message is shown.
        boolean isSpecified = userName.length() > 0;
        if (!isSpecified)
        {
            final String title = Messages.DependenciesPrefPage_32;
            String message;
            if (isNormalUser)
            {
                message = Messages.DependenciesPrefPage_33;
            }                
            else
            {
                message = Messages.DependenciesPrefPage_34;
            }                
            MessageDialog.openError(getShell(), title, message);
        }
        return isSpecified;
    }


    /*
     * (non-Javadoc) @see org.eclipse.jface.preference.PreferencePage#okToLeave()
     */
    @Override
    public boolean okToLeave()
    {
        return super.okToLeave();
    }

    protected void performApply()
    {
        saveOptions();
    }

    private void saveOptions()
    {
        preferenceStore.setWebServiceSystemName(webServiceSystem.getText());
        // this must have been validated.
        int thePort;
        // The verify listener keeps the text numeric and in range, so an empty field is the case
        // that reaches the catch and is stored as port 0.
        try
        {
            thePort = Integer.parseInt(port.getText());
        }
        catch (NumberFormatException e)
        {
            thePort = 0;
        }                    
                
        preferenceStore.setWebServicePort( thePort );
        preferenceStore.setUseHttps( useHttps.getSelection() );
        preferenceStore.setNormalUserName( normalUserName.getText() );
        preferenceStore.setNormalUserPassword(normalUserPassword.getText() ); 
        // Inverted as in the checkbox listener: checked means messages are not displayed.
        preferenceStore.setDisplayErrorMessage(!(dontDisplayMsgButton.getSelection()));
    }


    @Override
    public boolean performCancel()
    {
        return super.performCancel();
    }

    @Override
    protected void performDefaults()
    {
        // Resets only the widgets: blank system and user, the store's default port, HTTPS off, the
        // password text from the messages, and messages shown. The store is written only by
        // saveOptions on Apply or OK.
        webServiceSystem.setText(""); //$NON-NLS-1$
        port.setText(Integer.toString(preferenceStore.getDefaultPort()));
        useHttps.setSelection(false);
        normalUserName.setText(""); //$NON-NLS-1$
        normalUserPassword.setText(Messages.DependenciesPrefPage_8);
        dontDisplayMsgButton.setSelection(false);
        super.performDefaults();
    }

    @Override
    public void performHelp()
    {
        super.performHelp();
    }

    public boolean performOk()
    {
        // Always true, so the page closes once the options are saved.
        boolean ok = true;
        
        // save the settings !
        saveOptions();
        
        return ok;
    }

    private void addNumericValidation(final Text numericField, final int maxValue)
    {
        numericField.addVerifyListener(new VerifyListener()
        {
            public void verifyText(VerifyEvent e)
            {
                // Rebuilds the text the field would hold if the edit went through: the old text
                // before e.start, then e.text, then the old text after e.end.
                String originalValue = numericField.getText();
                if (originalValue == null)
                {
                    originalValue = "";
                }
                try
                {
                    // The leading '0' lets an emptied field parse as zero.
                    String possibleValue = '0' + originalValue.substring(0, e.start)
                                              + e.text
                                              + originalValue.substring(e.end);
                    // Don't care what leading zeros the user has entered
                    int thePort = 0;
                    if (possibleValue.length() > 0)
                    {
                        // For example, typing 8 after "80" gives "0808", which parses as 808 and
                        // is allowed. Typing 6 after "6553" gives "065536", which is 65536, above
                        // the maximum, so it is rejected. A minus sign or letters make parseInt
                        // throw, as do digit strings too long for an int.
                        thePort = Integer.parseInt(possibleValue);
                    }

                    // 0 itself is accepted, which lets the user clear the field completely.
                    if (thePort >= 0 && thePort <= maxValue)
                    {
                        return;
                    }
                }
                catch (NumberFormatException nfe)
                {
                    // Definitely intend the user to make numeric entries only.
                }                
                // Cancels the keystroke or paste, leaving the old text in place, and beeps to
                // signal the rejection.
                e.doit = false;
                numericField.getDisplay().beep();               
            }
        });
    }
}
