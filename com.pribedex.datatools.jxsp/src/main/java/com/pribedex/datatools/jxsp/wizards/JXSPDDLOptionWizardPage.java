/*
 * Wizard page for the procedure's DDL options: the SQL procedure name and the SQL data access
 * choice, both held in a JXSPDDLOptionsPanel. The schema and name validator come from the
 * IJXSPConnect passed in. updateStatus checks the name against that schema: if a procedure of that
 * name already exists, or the validator rejects the name, the field turns red and the page stays
 * incomplete. updateDialogAttributes fills the panel from the shared attributes when the page
 * comes forward, and updateFileAttributes writes the values back, with parameter style and
 * language fixed to JAVA.
 */
package com.pribedex.datatools.jxsp.wizards;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogProcedure;
import com.pribedex.datatools.jxsp.IJXSPConnect;
import com.pribedex.datatools.jxsp.IJXSPPage;
import com.pribedex.datatools.jxsp.JXSPAttributes;
import com.pribedex.datatools.jxsp.JXSPJavaUtil;
import com.pribedex.datatools.jxsp.JXSPSQLUtil;
import com.pribedex.datatools.jxsp.ProcedureTypeManager;
import com.pribedex.datatools.jxsp.panels.JXSPDDLOptionsPanel;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * 
 * Page to set the DDL options of the procedure
 */

public final class JXSPDDLOptionWizardPage extends WizardPage implements IJXSPPage
{
    
    public static final String PAGE_ID = "JXSPDDLOptionWizardPage";
    
    private boolean containsChanges = false;

    private ISelection selection;

    private JXSPDDLOptionsPanel panel = null;
    private IJXSPConnect jconnect = null;
    /**
     * Attributes last passed to either update callback; null until one of them runs.
     */
    private JXSPAttributes attrib = null;

    public JXSPDDLOptionWizardPage(ISelection selection, IJXSPConnect jconnect)
    {
        super(PAGE_ID);
        setTitle(Messages.JXSPDDLOptionWizardPage_1);
        setDescription(Messages.JXSPDDLOptionWizardPage_2);
        this.selection = selection;
        this.jconnect = jconnect;
    }

    public void createControl(Composite parent)
    {
        Composite container = new Composite(parent, SWT.NONE);
        // The help context is fixed to the JXSP type here, not taken from a procedure type.
        JXSPJavaUtil.assignHelpContext(container, ProcedureTypeManager.getTypeHelp("JXSP","optionswizard"));
        GridLayout layout = new GridLayout();
        container.setLayout(layout);
        layout.numColumns = 1;
        layout.verticalSpacing = 9;
        GridData gd = new GridData(GridData.FILL_BOTH | GridData.HORIZONTAL_ALIGN_FILL);
        container.setLayoutData(gd);
        
        

        
        panel = new JXSPDDLOptionsPanel(container,container.getStyle(),this);
        initialize();
        
        // Runs the panel's change handling once, before the control is set, so the page starts
        // with a status.
        dialogChanged();
        setControl(container);
    }
    
    /*
     * Clears the procedure name
     */
    public void reset()
    {
        panel.setProcedure("");
    }
    

    private void initialize()
    {
       

    }

    private void dialogChanged()
    {
        panel.panelChanged();
    }

    /**
     * Shows the given error message, or validates the procedure name when there is none.
     */
    public void updateStatus(String message)
    {
        // An explicit message is shown as given, and the page is then never complete.
        if(message != null)
        {
            setErrorMessage(message);
            setPageComplete(message == null);
        }
        else if(this.jconnect.getSchema() != null)
        {
            // A null message with a schema means the name is validated here; with no schema
            // neither branch runs and the earlier status stays.
            message = null;

            // A procedure that already exists in the schema under this name is an error.
            TeradataCatalogProcedure storeProcedure = JXSPSQLUtil.doesProcedureExist(this.jconnect.getSchema(), panel.getProcedure());
            if(storeProcedure != null)
            {
                message = panel.getProcedure()+ Messages.JXSPDDLOptionWizardPage_3;
                panel.setProcedureRed();
            }
            else if(storeProcedure != null && this.attrib != null && this.attrib.getJarName() != null && this.attrib.getJarName().toLowerCase().equals(panel.getProcedure().toLowerCase()))
            {
            }
            // The name check runs after the existence check, and its message replaces that one
            // when both fail.
            if(this.jconnect.getSchema() != null && !this.jconnect.getNameValidator().isValidQuotedName(panel.getProcedure()))
            {
                message = panel.getProcedure() + Messages.JXSPDDLOptionWizardPage_4;
                panel.setProcedureRed();
            }
            boolean valid = (message == null);
            if(valid)
            {
                // The red marking is cleared only when both checks pass.
                panel.setProcedureDefaultColor();
            }
            setErrorMessage(message);
            setPageComplete(valid);
        }
    }

    public void setChanged()
    {
        containsChanges = true;
    }

    public void setSaved()
    {
        containsChanges = false;
    }

    public boolean isDefinitionComplete(boolean displayMessage)
    {
        return false;
    }

  

    /**
     *  Update the attribute list with the values represented in the panel.
     */
    public void updateFileAttributes(JXSPAttributes attrib) 
    {
        this.attrib = attrib;
        if(panel.getProcedure() != null)
        {
            attrib.setSQLProcedureName(panel.getProcedure());
        }

        // The access choice is stored as its integer group index in text form, which is the form
        // updateDialogAttributes parses back.
        attrib.setSQLDataAccess(Integer.toString(panel.getSQLDataAccessGroup()));
        attrib.setParameterStyle("JAVA");
        attrib.setLanguage("JAVA");
        
    }

    /**
     * Callback from wizard when pages are brought forward
     */
    public void updateDialogAttributes(JXSPAttributes attrib)
    {
        this.attrib = attrib;
        // The method name is used as the procedure name when no procedure name is stored or when
        // the panel's field is empty.
        if(attrib.getSQLProcedureName() == null || panel.getProcedure().length() == 0)
        {
            panel.setProcedure(attrib.getStoredProcedureMethod());
        }
        
        if(attrib.getSQLDataAccess() != null)
        {
            setSQLDataAccessGroup(Integer.parseInt(attrib.getSQLDataAccess()));
        }
        else
        {
            // With no stored choice, access group 2 is selected.
            setSQLDataAccessGroup(2);
        }
    }
    
    
    public void setSQLDataAccessGroup(int accessType)
    {
        panel.setSQLDataAccessGroup(accessType);
    }

    /**
     * Called when the user clicks the help button on this page.
     * We override this so that the help context matches the
     * procedure type.
     */
    public void performHelp() 
    {
        JXSPJavaUtil.assignHelpContext(getShell(), ProcedureTypeManager.getTypeHelp("JXSP","optionswizard"));
        super.performHelp();
    }
}
