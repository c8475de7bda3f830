package com.pribedex.datatools.teradataproject.wizards;

import com.pribedex.datatools.dtp.sqltools.ui.TeradataSQLToolsUIPlugin;
import com.pribedex.datatools.teradataproject.services.TeradataPrjPropService;
import com.pribedex.datatools.teradataproject.services.TeradataPrjProps;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import java.io.IOException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.internal.ui.wizards.JavaProjectWizard;
import org.eclipse.jdt.ui.wizards.NewJavaProjectWizardPageOne;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.IWizardPage;

/**
 * Wizard for creating a new Teradata Project
 */
public class TeradataProjectNewWizard extends JavaProjectWizard {

    private static Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.teradataproject");
	private TerdataProjectWizardPageOne fFirstPage;
	private TeradataProjectWizardPageTwo fSecondPage;
	/**
	 * Static so that the no-argument constructor can hand the same page-one instance to both pages
	 * inside its this(...) call. No instance field can be assigned there. It is shared by all
	 * wizard instances and holds the last page one created.
	 */
	private static TerdataProjectWizardPageOne hold;

	/**
	 * the wizard page for customizing the most essential properties of a
	 * Teradata Project
	 */
	private TeradataProjectDefaultWizardPage defaultWizard = null;

	private IWizardPage currentPage = null;
  
    /** Constructor */
    public TeradataProjectNewWizard() {
    	// Arguments are evaluated left to right, so hold is assigned before page two is
    	// constructed with it.
    	this(hold = new TerdataProjectWizardPageOne(), 
    	new TeradataProjectWizardPageTwo(hold)
        );
        // Runs after the delegated constructor has set up the pages and the window title.
        super.setDefaultPageImageDescriptor(TeradataSQLToolsUIPlugin.imageDescriptorFromPlugin("com.pribedex.datatools.teradataproject", "icons/tdide.gif"));
    }


    /**
	 * Constructor for TeradataProjectNewWizard.
	 */
	public TeradataProjectNewWizard(NewJavaProjectWizardPageOne pageOne,
			TeradataProjectWizardPageTwo pageTwo) {
		super(pageOne, pageTwo);
		setWindowTitle(Messages.getString("TeradataProjectNewWizard.0"));
		// pageOne must be a TerdataProjectWizardPageOne, otherwise this cast throws
		// ClassCastException.
		fFirstPage = (TerdataProjectWizardPageOne) pageOne;
		fSecondPage = pageTwo;
	}

  

    /**
     * Remembers the current page and shows the library status of the second
     * page as a warning on the wizard pages.
     */
    public IWizardPage getNextPage(IWizardPage wizardPage) {
    	// performFinish uses the page being left to decide whether to save the project properties.
    	currentPage = wizardPage;
    	IWizardPage nextPage = super.getNextPage(wizardPage);
    	// Page two's status takes precedence. The user-library status is shown only when page
    	// two's status is null.
    	if (fSecondPage.getStatus() != null)
    		fSecondPage.setMessage(fSecondPage.getStatus(), IMessageProvider.WARNING);
    	
      	if (fSecondPage.getStatus() != null)
    	{
      		fFirstPage.setMessage(fSecondPage.getStatus(), IMessageProvider.WARNING);
      		// defaultWizard is created in addPages, so this relies on addPages having run first.
      		defaultWizard.setMessage(fSecondPage.getStatus(), IMessageProvider.WARNING);
    	}
    	else
    	{
    		fFirstPage.setMessage(fSecondPage.getUserLibStatus(), IMessageProvider.WARNING);
      		defaultWizard.setMessage(fSecondPage.getUserLibStatus(), IMessageProvider.WARNING);
    	}

    	return nextPage;
    }

    /**
     * Adding the Teradata Project specific setup wizard page (aka the 'Java Project' setup page)
     */
    public void addPages() {
        super.addPages();

        // Add the Teradata Project properties page
        defaultWizard = new TeradataProjectDefaultWizardPage();
        // Must be added before page two is linked to it, so that page two can push source
        // properties into this page.
        addPage(defaultWizard);
        fSecondPage.setUpdateSourceProperties(defaultWizard);
        // Page one and page two share page two's preference store.
        fFirstPage.setPrefrenceStore(fSecondPage.getPrefrenceStore());
    	fFirstPage.setMessage(fSecondPage.getUserLibStatus(), IMessageProvider.WARNING);

    }


    /**
     * @return whether the cancel button was pressed
     */
	public boolean performCancel() {
		// Page two's workspace listener is removed before the superclass handles cancel.
		fSecondPage.cleanup();
		return super.performCancel();
	}


    /**
     * Executes the 'Finish' by persisting the Teradata Project Properties
     * and then by relying on the parent class' implementation to finalize the Java Project Setup.
     */
    public boolean performFinish() {
		    	       	    
 	    // Null means the required libraries are present. Any other value refuses the finish and
 	    // keeps the wizard open.
 	    String error = fSecondPage.libsExist();
   	        
        if (error != null)
        {
   	        	     
        	MessageDialog.openError(this.getShell(), Messages.getString("TeradataProjectNewWizard.5"),  error + Messages.getString("TeradataProjectNewWizard.6"));
        	return false;
        }
    

        // Save properties only if the user moved past the first page
        if (!currentPage.getName().equals(fFirstPage.getName()))
        {
        	// Persist the new Teradata Project!
            TeradataPrjPropService tdPropService = new TeradataPrjPropService();
            // Properties are written only when the current page is not page one. A read or write
            // failure is logged and shown to the user, but the project setup below still runs.
            try {
                // Read the default properties of any Just created Eclipse Java Project
            	TeradataPrjProps tdProp = tdPropService.getProjectProperties(fSecondPage.getJavaProject());

                // Update it with the fields from the wizard
            	tdProp.setSrcConfig(defaultWizard.getSrcConfig());
            	tdProp.setSrcJava(defaultWizard.getSrcJava());
            	tdProp.setTestConfig(defaultWizard.getTestConfig());
            	tdProp.setSrcResource(defaultWizard.getSrcResource());
            	tdProp.setTestJava(defaultWizard.getTestJava());
            	tdProp.setSrcSQL(defaultWizard.getSrcSQL());
                         
                // Persists the properties only after all six folder settings have been copied from
                // the page.
                tdPropService.setProjectProperties(fSecondPage.getJavaProject());
            } catch (CoreException e) {
            	logger.error("Unable to save Teradata Project properties", e); 
                MessageDialog.openError(this.getShell(), Messages.getString("TeradataProjectNewWizard.2"), e.getMessage()); //$NON-NLS-1$
            } catch (IOException e) {
            	logger.error("Unable to save Teradata Project properties", e); 
                MessageDialog.openError(this.getShell(), Messages.getString("TeradataProjectNewWizard.4"), e.getMessage()); //$NON-NLS-1$
            }
                    	
         	// Page two's workspace listener is removed only on this path.
         	fSecondPage.cleanup();

        }
        
        // Now let the Java Project setup to get executed:
        boolean finished = super.performFinish();

        // Case the project already existed - we should be telling the user
        if (fSecondPage.alreadyExists())
            MessageDialog.openInformation(this.getShell(), Messages.getString("TeradataProjectNewWizard.1"), //$NON-NLS-1$
                          				  Messages.getString("TeradataProjectNewWizard.3")); //$NON-NLS-1$


        // The result of the superclass finish decides whether the wizard closes. The "already
        // exists" notice does not change it.
        return finished;
    }

}
