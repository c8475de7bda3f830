package com.pribedex.datatools.xsltmanager.wizards;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogDatabase;
import com.pribedex.datatools.dtp.teradataview.TeradataViewLauncher;
import com.pribedex.datatools.dtp.xsltmanager.XSLTMgrException;
import com.pribedex.datatools.dtp.xsltmanager.XSLTMgrService;
import com.pribedex.datatools.dtp.xsltmanager.XSLTMgrSessionModeException;
import com.pribedex.datatools.dtp.xsltmanager.viewparts.XSLTDefinition;
import com.pribedex.datatools.dtp.xsltmanager.viewparts.XSLTShowDefinition;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;
import com.pribedex.datatools.util.xml.XMLIOUtils;
import com.pribedex.datatools.xsltgenerator.IXsltGenerator;
import com.pribedex.datatools.xsltgenerator.XsdSpecifier;
import com.pribedex.datatools.xsltgenerator.XsltGeneratorException;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.sql.Connection;
import java.text.MessageFormat;

import org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.sqm.core.connection.DatabaseConnectionRegistry;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

/**
 * This is the wizard class used by the GenerateXSLTWizardAction to walk the
 * user through the steps of generating a XSLT.  This wizard has the following path:
 * 
 * 	   1. TargetXSDWizardPage - choose the target xsd document to transform xml to.
 *     2. MapXSLTWizardPage - choose the items/fields in both the canonical and target XSD documents 
 *     		to map/transform the incoming xml from the canonical -> target.
 *     3. RegisterXSLTWizardPage - set the identifier for the new XSLT and whether or not to register.
 *     
 *     Data for the pages are stored in this wizard class and are available for the subsequent pages.
 *     MapXSLTWizardPage is available after the TargetXSDWizardPage is completed.
 *     RegisterXSLTWizardPage is available after MapXSLTWizardPage is completed.
 *     
 * 
 */
public final class GenerateXSLTWizard extends Wizard implements INewWizard {

    private TargetXSDWizardPage targetPage = null;
    
    private MapXSLTWizardPage xsltPage = null;
    
    private RegisterXSLTWizardPage registerPage = null;
    
    private ISelection selection;
    
    private String canonicalXSD;
    
    private Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.xsltmanager.wizards");  //$NON-NLS-1$
    
    /* Database object identifying the referenced database */
    private TeradataCatalogDatabase database;
    
    /* place to put the XSlt out put if needed */
    private StringWriter xsltWriter = null;
    
    /* the XSLT ManagerService to use */
    private XSLTMgrService service = null;
    
    /* the xslt generator used in the wizard */
    private IXsltGenerator generator = null;
    
    private static final String [] YES_NO_BUTTONS = {IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL };
    
    /**
     * Constructor
     */
    public GenerateXSLTWizard(TeradataCatalogDatabase theDatabase, String theCanonicalXSD) {
        super();
        canonicalXSD = theCanonicalXSD;
        database = theDatabase;
        setNeedsProgressMonitor(true);
        // Must run after database is set, because the service is built on that database's shared
        // connection. If no service is created, performFinish reports failure instead of
        // registering or saving.
        initXsltService();
        setWindowTitle(Messages.GenerateXSLTWizardAction_3);
    }
    
    public void addPages() {
        
        targetPage = new TargetXSDWizardPage();  
        addPage(targetPage);    
        targetPage.setPageComplete(false);
        
        // init xsltgenerator and XSLTWizardPage
        xsltPage = new MapXSLTWizardPage(canonicalXSD);
        addPage(xsltPage);
        xsltPage.setPageComplete(false);
        
        registerPage = new RegisterXSLTWizardPage(database);
        addPage(registerPage);
        registerPage.setPageComplete(false);
    }
    
    public void init(IWorkbench workbench, IStructuredSelection theselection) {
        this.selection = theselection;
    }
    
    /**
     * Page control logic.  This routine returns the next page to display depending on the
     * type of the wizardpage passed in, the target xsd or mapping xsd.
     * 
     * After the target xsd processing, the mapping page is next and after the xslt processing, the
     * register page is next.
     */
    public IWizardPage getNextPage(IWizardPage wizardPage) {
        // The default next page is used only for pages not matched by name below. Page names must
        // equal these literals exactly, or the target and mapping steps are skipped.
        IWizardPage nextPage = super.getNextPage(wizardPage);
        
        if( wizardPage.getName().equals("TargetWizardPage") ) { //$NON-NLS-1$
            // A null result keeps the wizard on the current page; this is how a failed step stops
            // navigation.
            nextPage = processTargetAndGetMapperPage();
        } else if ( wizardPage.getName().equals("MapXSLTWizardPage") ) { //$NON-NLS-1$
            nextPage = createXSLTAndGetRegisterPage();
        }
        return nextPage;
    }
    
    /* Get the next page.  should be mapping page if the target xsd file was good
     * or null if not.
     * 1. Get target xsd file path and create the target xsd input stream.
     * 2. Create the generator.
     * 2a. Parse the generator.
     * 2b. return null if the generator cannot be created
     * 3. Return the MapXSLTWizardPage for use in the wizard.
     */
    private IWizardPage processTargetAndGetMapperPage() {
        IWizardPage nextPage = null;
        
        if (service == null) {
            logger.error(Messages.GenerateXSLTWizard_DTS0433);
            targetPage.setErrorMessage(Messages.GenerateXSLTWizard_DTS0433);
            return null;
        }
        
        try {
            // The wizard keeps the generator because createXSLTAndGetRegisterPage later writes the
            // XSLT from it; the mapping page is given the same instance.
            generator = initializeXSLTGenerator(targetPage.getTargetFilename(), targetPage.getTargetPath());
            xsltPage.initXsltGenerator(generator);
        } catch (XsltGeneratorException e ) {
            logger.error(e.getMessage(), e);
            // Each failure puts its message on the target page and returns null, so the user stays
            // there to choose another file.
            targetPage.setErrorMessage(
                    MessageFormat.format(Messages.GenerateXSLTWizard_0,e.getExceptionType().getMessage()));
            return null;
        } catch ( FileNotFoundException e ) {
            logger.error(e.getMessage(), e);
            targetPage.setErrorMessage(MessageFormat.format(Messages.GenerateXSLTWizard_1,e.getMessage()));
            return null;
        } catch (UnsupportedEncodingException uee) {
            logger.error(uee.getMessage(), uee);
            targetPage.setErrorMessage(MessageFormat.format(Messages.GenerateXSLTWizard_17,uee.getMessage()));
            return null;
        }
        // Clears any error left on the mapping page from an earlier pass.
        xsltPage.setErrorMessage(null);
        nextPage = xsltPage;
        
        return nextPage;
    }
    
    /* 
     * check to make sure the generator state is usable and get the next page - registerPage
     */
    private IWizardPage createXSLTAndGetRegisterPage() {
        IWizardPage nextPage = null;
        IXsltGenerator.GeneratorState generatorState = xsltPage.getGeneratorState();
        // Only these two states let generation go ahead; a warning still produces an XSLT.
        if ((generatorState == IXsltGenerator.GeneratorState.GeneratorGood) || 
                (generatorState == IXsltGenerator.GeneratorState.GeneratorHasWarning)) {
            
            try {
                // A fresh writer on every pass, so going back and forward again does not append a
                // second XSLT to the first.
                xsltWriter = new StringWriter();
                generator.generateXslt(xsltWriter);
            } catch (XsltGeneratorException xge ) {
                xsltPage.setErrorMessage(MessageFormat.format(Messages.GenerateXSLTWizard_2,xge.getExceptionType().getMessage()));
                return null;
            }
            // Clears messages left on the register page by an earlier registration attempt.
            registerPage.setErrorMessage(null);
            registerPage.setMessage(null);
            nextPage = registerPage;
        } else {
            // generator is not usable, stay on this page
            xsltPage.setErrorMessage(Messages.GenerateXSLTWizard_3);
            return null;
        }
        return nextPage;
    }
    
    /**
     * @param targetFileName the target xsd file name
     * @param targetFilePath the target xsd file path
     * @return initialized xsltgenerator
     */
    private IXsltGenerator initializeXSLTGenerator(String targetFileName, String targetFilePath) 
        throws XsltGeneratorException, FileNotFoundException, UnsupportedEncodingException {
        IXsltGenerator xsltgenerator = null;

        //create canonical specifier for the XSLT generator
        InputStreamReader canonicalStringReader = new InputStreamReader(new ByteArrayInputStream(canonicalXSD.getBytes()));
        XsdSpecifier canonicalSchemaSpecifier = new XsdSpecifier(canonicalStringReader);

        //create target specifier for the XSLT generator
        // Determine the encoding of the target xsd by reading the xml declaration.
        // If it cannot be read, use the default encoding
        String encoding = null;
        try {
            // The target is decoded with the encoding named in its own XML declaration. If the
            // declaration cannot be read, the library default is used.
            encoding = XMLIOUtils.getEncoding(targetFileName);
        }
        catch (IOException io) {
            logger.debug("IO Exception trying to get encoding: ", io); //$NON-NLS-1$
            encoding = XMLIOUtils.getDefaultEncoding();
        }
        FileInputStream fileStream = new FileInputStream(targetFileName);
        InputStreamReader targetReader = new InputStreamReader(fileStream, encoding);
        XsdSpecifier targetSchemaSpecifier = new XsdSpecifier(targetReader, targetFilePath);

        // call service
        xsltgenerator = service.createXSLTGenerator(canonicalSchemaSpecifier, targetSchemaSpecifier);
        return xsltgenerator;
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.jface.wizard.Wizard#performCancel()
     */
    public boolean performCancel() {
        boolean cancelOK = false;
        // ask if they really want to cancel..
        Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
        // Default index 1 preselects No, so pressing Enter does not cancel.
        MessageDialog md = new MessageDialog(shell,
                Messages.GenerateXSLTWizardAction_3, null, 
                Messages.GenerateXSLTWizard_18, 
                MessageDialog.QUESTION, YES_NO_BUTTONS, 1);
        // get return
        int iRet = md.open();
        // 0 == yes, 1 == no
        if (iRet == 0 ) {
            // Only an explicit Yes (button 0) closes the wizard; closing the dialog any other way
            // keeps it open.
            cancelOK = true;
        } else {
            cancelOK = false;
        }
        return cancelOK;
    }
    
    /**
     * Perform the registration after the user clicks the Finish button.
     * If this is successful, reflect that in the
     * the Catalog Database view.
     */
    public boolean performFinish() {
        // Stays true when registration is not requested, so a save-only finish closes the wizard.
        boolean regOk = true;
        
        final String xsltURI = registerPage.getXsltUriName();
        
        // Register the XML if this service object was created
        if( service != null ) {

            // should we register this xslt
            if ( registerPage.isRegister() ) {
                // A failed registration still goes on to the save step below. The save result
                // never affects the return value.
                regOk = performRegister(xsltURI, registerPage, xsltWriter);
            }
            
            // should we save this xslt to a file
            String outLocation = registerPage.getSaveOutLocation();
            // Saving needs generated text and a non-empty location; an empty location means no
            // save was asked for.
            if (xsltWriter != null && outLocation != null && outLocation.length() > 0) {
                performSave(outLocation, registerPage, xsltWriter);
            }
        } else {
            // Without a service nothing is registered or saved. Returning false keeps the wizard
            // open.
            logger.error(Messages.GenerateXSLTWizard_DTS0433);
            regOk = false;
        }
        
        // some debug info
        logger.debug("Wizard Registered flag = " + regOk); //$NON-NLS-1$
        
        // if ok and I want to open it in the view...
        if (regOk && registerPage.isRegister() && registerPage.isOpenInView() ) {
            // open in Teradata View
            // Bring TeradataView up front
            TeradataViewLauncher.showInTeradataView(new XSLTShowDefinition(null, xsltURI, new XSLTDefinition(database, xsltURI)) , database);        
        }  
        
        // False keeps the dialog open, so the message set on the register page stays visible.
        return regOk;
    }
    
    /* 
     * perform the registration.  return true if it was registered or false if error.
     * if there is an error, it will set the error for the user.
     */
    private boolean performRegister(final String xsltURI, final RegisterXSLTWizardPage registerWzPage, final StringWriter xsltwriter ) {
        boolean ok = true;
        // The anonymous Runnable cannot assign the local ok, so the result comes back through this
        // holder. BusyIndicator.showWhile returns only after the runnable has finished, so reading
        // it afterwards sees the result.
        final RunResponse okresponse = new RunResponse();
        
        // check the URI name 
        if (xsltURI != null && xsltURI.length() > 0)
        {
            if( registerWzPage.checkvalidXSLTURI() )
            {
                // The generated text is captured into a reader before the runnable starts.
                final StringReader xsltReader = new StringReader (xsltwriter.toString());
                doActionWithHourglass(new Runnable() {
                    public void run() {
                        boolean ok = registerXML(service, xsltURI, xsltReader);
                        okresponse.setRunOK(ok);
                    }
                });
                
                ok = okresponse.isRunOK();
                if (ok) {
                    // if registered then mark it..
                    MessageDialog.openInformation(
                            registerWzPage.getShell(),
                            Messages.GenerateXSLTWizard_4,
                            Messages.GenerateXSLTWizard_5);
                    // Refreshes the catalog database so it reflects the newly registered XSLT.
                    database.refresh();
                }
            }
            else
            {
                // Both URI failures set an error on the page and return false, so Finish keeps the
                // wizard open.
                registerWzPage.setErrorMessage(Messages.RegisterXSLTWizardPage_2);
                ok = false;
            }
        } else {
            registerWzPage.setErrorMessage(Messages.RegisterXSLTWizardPage_3);
            ok = false;
        }
        
        return ok;
    }
    
    /* register the XML with given URI and reader
     returns boolean true if registeration was successful. 
     */
    private boolean registerXML( XSLTMgrService service, String xsltURI, Reader xsltInputReader) {
        boolean registered = false;
        
        try {
            service.registerXSLT(xsltURI, xsltInputReader );
            registered = true;
        } catch ( XSLTMgrSessionModeException e) {
            // special function to fix session mode
            Object[] params = { xsltURI, xsltInputReader };

            // the service handles the retry
            try {
                // The retry receives the same URI and the reader rewound to its start, in that
                // order, as the REGISTER_XSLT command's parameters.
                xsltInputReader.reset();
                service.retryCommandInvalidSessionMode(
                        XSLTMgrService.XSLTRetryCommands.REGISTER_XSLT, params);
                registered = true;
            } catch ( XSLTMgrException | IOException xle) {
                logger.error(xle.getMessage(), xle);
                // Both failure paths set the same message on the register page and leave
                // registered false.
                registerPage.setErrorMessage(MessageFormat.format(Messages.GenerateXSLTWizard_12, xle.getLocalizedMessage()));
            }
        } catch ( XSLTMgrException xe) {
            logger.error(xe.getMessage(), xe);
            registerPage.setErrorMessage(MessageFormat.format(Messages.GenerateXSLTWizard_12,xe.getLocalizedMessage()));
        } 
        
        if (registered) {
            // The success message is set only after the register or retry call returned without an
            // exception.
            registerPage.setMessage(MessageFormat.format(Messages.GenerateXSLTWizard_11, xsltURI));
        }
        return registered;
    }
    
    /*
     * Perform a file save into the given outLocation...
     * An error message is set on the register page if it fails...
     */
    private boolean performSave(final String outLocation, final RegisterXSLTWizardPage registerWzPage, final StringWriter xsltwriter) {
        boolean ok = true;
        final RunResponse okresponse = new RunResponse();
        // Overwritten by the runnable's result; the initial true is only a starting value.
        okresponse.setRunOK(true);
        
        doActionWithHourglass(new Runnable() {
            public void run() {
                boolean ok = doSaveXSLTFile(xsltwriter, outLocation);
                okresponse.setRunOK(ok);
            }
        });
        
        ok = okresponse.isRunOK();
        if( ok ) 
        {
            MessageDialog.openInformation(
                    registerWzPage.getShell(),
                    Messages.GenerateXSLTWizard_6,
                    MessageFormat.format(Messages.GenerateXSLTWizard_7, outLocation));
        }
        
        return ok;
    }
    
    /* 
     * Actually do the writing of the xslt to the target file.
     */
    private boolean doSaveXSLTFile (StringWriter xsltWriter, String outLocation) {
        boolean saved = false;
        try {
            // The file is written in the encoding named in the XSLT's own XML declaration, so the
            // bytes match the declaration.
            String encoding = XMLIOUtils.getXMLStringEncoding(xsltWriter.toString());
            // write this generated xslt to the indicated file location
            FileOutputStream fos = new FileOutputStream(outLocation);
            try {
                Writer outWriter = new OutputStreamWriter(fos, encoding);
                BufferedWriter buffWriter = new BufferedWriter(outWriter);
                buffWriter.write(xsltWriter.toString());
                // Closing the buffered writer flushes it and closes the wrapped file stream; without
                // this the file can be left empty or short.
                buffWriter.close();
                saved = true;
            } finally {
                fos.close();
            }
        } catch (IOException io) {
            logger.error(io.getMessage(), io);
            // On failure the error goes to the register page and false is returned. performFinish
            // does not use this result.
            registerPage.setErrorMessage(MessageFormat.format(Messages.GenerateXSLTWizard_16, io.getLocalizedMessage()));
        }
        
        return saved;
    }
    
    /* 
     * look for the xslt service and create it. If the service cannot be created,
     * an error is logged.
     */
    private void initXsltService() {
        // The service is created at most once per wizard; later calls keep the existing instance.
        if (service == null) {
            //set up the connection based on database
            ConnectionInfo connInfo = 
                DatabaseConnectionRegistry.getConnectionForDatabase(database);
            // The service uses the profile's shared connection rather than opening its own. A null
            // connection is logged and leaves service null.
            Connection connection = connInfo.getSharedConnection();

            if( connection != null) {
                try {
                    // A construction failure is only logged, leaving service null; performFinish
                    // checks for that.
                    service = new XSLTMgrService(connection, logger);
                } catch (XSLTMgrException xle) {
                    logger.error(xle.getLocalizedMessage(), xle);
                }
            } else {
                logger.error(Messages.GenerateXSLTWizard_DTS0434);
            }
        }
    }
    
    /**
     * Runs the given runnable while showing a busy cursor (hour glass).
     * 
     * @param runnable the action to run
     */
    protected static void doActionWithHourglass(Runnable runnable){
        Shell shell = null;
        IWorkbench wb = PlatformUI.getWorkbench();
        if( wb != null ) {
            shell = wb.getActiveWorkbenchWindow().getShell();
        } else {
            // Without a workbench, a new Shell is created only to reach a Display for the busy
            // cursor.
            shell = new Shell();
        }
        // showWhile runs the runnable on the calling thread and returns when it ends.
        BusyIndicator.showWhile(shell.getDisplay(), runnable);
    }
}
