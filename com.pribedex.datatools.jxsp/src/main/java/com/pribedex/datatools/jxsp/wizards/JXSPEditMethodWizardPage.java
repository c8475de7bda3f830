/*
 * Wizard page that shows the stored procedure's Java method name and the routine's parameter list.
 * A JXSPMethodName field holds the name and revalidates on every edit; a JXSPEditParameterPanel
 * shows the parameters. The panel is set up with the database definition as soon as a schema is
 * known, either in createControl or later in setRoutine through setupMethodPanel, and the setup
 * flag keeps this from happening twice. The name validator wraps the connection's SQL validator
 * and, for Table-type JUDFs, is wrapped again in a table parameter validator. updateFileAttributes
 * copies the method name and the parameters back into the shared attributes.
 */
package com.pribedex.datatools.jxsp.wizards;

import com.pribedex.datatools.dtp.util.rules.ITeradataNameValidator;
import com.pribedex.datatools.dtp.util.rules.ReservedWordChecker;
import com.pribedex.datatools.jxsp.IJXSPConnect;
import com.pribedex.datatools.jxsp.IJXSPPage;
import com.pribedex.datatools.jxsp.JUDFTableParameterNameValidator;
import com.pribedex.datatools.jxsp.JXSPAttributes;
import com.pribedex.datatools.jxsp.JXSPJavaUtil;
import com.pribedex.datatools.jxsp.JXSPNameValidator;
import com.pribedex.datatools.jxsp.JXSPSQLUtil;
import com.pribedex.datatools.jxsp.ProcedureTypeManager;
import com.pribedex.datatools.jxsp.panels.JXSPEditParameterPanel;
import com.pribedex.datatools.sqldev.dialogs.CreateRoutineDialog;
import com.pribedex.datatools.sqldev.dialogs.createroutine.ICreateRoutineDialog;
import com.pribedex.datatools.sqldev.util.IPersistSqlCallback;

import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.internal.core.definition.DatabaseDefinitionRegistryImpl;
import org.eclipse.datatools.modelbase.sql.routines.Routine;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * 
 * Page to edit the method name for the JXSP wizard
 * 
 */

public final class JXSPEditMethodWizardPage extends WizardPage implements ICreateRoutineDialog, IJXSPPage
{
    public static final String PAGE_NAME = "JXSPEditMethodWizardPage";
    private static final int RESET_ID = 99;
    
    private Routine routine;
    private CreateRoutineDialog.RoutineType routineType;
    private DatabaseDefinition databaseDefinition;
    private IPersistSqlCallback callback;
    private boolean containsChanges = false;
    private JXSPNameValidator nameValidator;
    private ReservedWordChecker reservedWordChecker;

    private boolean createdRoutine = false;
    private Text fileText;
    private JXSPMethodName methodName = null;

    private ISelection selection;

    private JXSPEditParameterPanel panel = null;
    /**
     * True once the parameter panel has been set up with a database definition, whether by
     * createControl or by setupMethodPanel.
     */
    private boolean setup = false;
    private IJXSPConnect jconnect = null; 
    private String procType = null;

    /**
     * Created on the first lookup for a Table-type JUDF and reused after that.
     */
    private JUDFTableParameterNameValidator judfNameParmeterValidator = null;
    /**
     * getNameValidator reads the JUDF type from these attributes, so they must be non-null.
     */
    private JXSPAttributes attrib = null;
    
    public JXSPEditMethodWizardPage(ISelection selection, IJXSPConnect jconnect, Routine routine, String procType, JXSPAttributes attrib)
    {
        super(PAGE_NAME);
        this.procType = procType;
        setTitle(Messages.JXSPNewMethodWizardPage_1);
        setDescription(Messages.JXSPEditMethodWizardPage_0 +ProcedureTypeManager.getProcedureTypeTitle(procType));
        this.selection = selection;
        this.routine = routine;
        this.jconnect = jconnect;
        this.attrib = attrib;
        
    }
    
    /**
     * @see IDialogPage#createControl(Composite)
     */
    public void createControl(Composite parent)
    {
        Composite containerParent = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        containerParent.setLayout(layout);
        layout.numColumns = 1;
        layout.verticalSpacing = 9;

        methodName = new JXSPMethodName(containerParent,SWT.NONE);
        layout = new GridLayout();
        methodName.setLayout(layout);
        layout.numColumns = 2;
        layout.verticalSpacing = 9;
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        methodName.setLayoutData(gd);
        // Every change to the method name text revalidates the page.
        methodName.addModifyListener(new ModifyListener()
        {
            public void modifyText(final ModifyEvent e)
            {
                dialogChanged();
            }
        });
        
        // Without a connection source, no parameter panel is built.
        if(jconnect != null)
        {
            
        

        panel = new JXSPEditParameterPanel(containerParent, SWT.NONE, routine,ProcedureTypeManager.getTypeHelp(procType,"EditPanelWizard"));
        panel.useUDTTypes(false);
        panel.listbuttonsOff();
        GridData gd2 = new GridData(GridData.FILL_BOTH | GridData.HORIZONTAL_ALIGN_FILL);
        panel.setLayoutData(gd2);
        
        panel.setNameLabel(Messages.JXSPEditMethodWizardPage_1);
        }
        
        initialize();

        // When a schema is already known, the definition, validators and panel are set up now and
        // setup is marked, so setRoutine does not repeat the work.
        if (jconnect != null && jconnect.getSchema() != null)
        {
        	databaseDefinition = DatabaseDefinitionRegistryImpl.INSTANCE.getDefinition(jconnect.getSchema().getDatabase());
        	
        	nameValidator = new JXSPNameValidator(jconnect.getNameValidator());
        	
        	reservedWordChecker = ReservedWordChecker.getReservedWordChecker(databaseDefinition);
            panel.initialize(routine, databaseDefinition, this);
            setup = true;
        }   
        JXSPJavaUtil.assignHelpContext(containerParent, ProcedureTypeManager.getTypeHelp(procType,"EditPanelWizard"));
        // Sets the initial status from the method name before the control is shown.
        dialogChanged();
        setControl(containerParent);
        
    }

    private void initialize()
    {
       

    }

    /**
     * Validates the method name and updates the page status.
     */
    private void dialogChanged()
    {

        // An empty name is an error without colouring the field; a rejected name also turns it
        // red; only a valid name restores the default colour.
        if (getMethodName().length() == 0)
        {
            updateStatus(Messages.JXSPNewMethodWizardPage_5);
            return;
        }
        if (!getNameValidator().isValidQuotedName(getMethodName()))
        {
            updateStatus(Messages.JXSPNewMethodWizardPage_6);
            methodName.setMethodNameRed();
            return;
        }
        methodName.setMethodDefaultColor();

        updateStatus(null);
    }

    public void updateStatus(String message)
    {
        setErrorMessage(message);
        setPageComplete(message == null);
        setPageComplete(message == null);
    }

    public String getMethodName()
    {
        return methodName.getMethodText();
    }

    public String getFileName()
    {
        // This page has no file name field, so it names no file.
        return null;
    }

    public void setChanged()
    {
        containsChanges = true;
    }

   
    /**
     * The wrapped SQL validator is taken from the connection again on each call, so it follows the
     * currently selected schema.
     */
    public ITeradataNameValidator getNameValidator()
    {
    	if (nameValidator == null)
    	{
    	    nameValidator = new JXSPNameValidator(jconnect.getNameValidator());
    	}
    	nameValidator.setSQLNameValidator(jconnect.getNameValidator());
    	// For Table-type JUDFs the table parameter validator is layered over the same name
    	// validator.
    	if (attrib.getJUDFType().equals("Table"))
        {
           if(judfNameParmeterValidator == null)
           {
               judfNameParmeterValidator = new JUDFTableParameterNameValidator(nameValidator, attrib);
           }
           return judfNameParmeterValidator;
        }
    	return nameValidator;
        
    }

    public void setSaved()
    {
        containsChanges = false;
    }

    public boolean isDefinitionComplete(boolean displayMessage)
    {
        return false;
    }

    public IPersistSqlCallback getCallback()
    {
        return callback;
    }

    /**
     *  Update the attribute list with the values represented in the panel.
     */
    public void updateFileAttributes(JXSPAttributes attrib) 
    {
       
        if(getMethodName() != null)
        {
            attrib.setStoredProcedureMethod(getMethodName());
        }
        //Use the method name as routine name if no procedure name was set yet
        if(attrib.getSQLProcedureName() == null || attrib.getSQLProcedureName().length() == 0)
        {
            routine.setName(getMethodName());
        }
        
        // Parameter details are copied from the routine using the database definition set up for
        // the schema.
        JXSPSQLUtil.updateParamAttributes(attrib,routine,databaseDefinition,true);
    }

    /**
     * Callback from wizard when pages are brought forward
     */
    public void updateDialogAttributes(JXSPAttributes attrib)
    {
        // When the page comes forward, the method name is taken from the attributes and can no
        // longer be edited.
        methodName.setMethodText(attrib.getStoredProcedureMethod());
        methodName.setMethodNameEditable(false);
    }

    public void setRoutine(Routine routine)
    {
        this.routine = routine;
        // The panel is set up here when a schema and routine exist but no set-up has run yet;
        // either way the panel is then reset to the new routine.
        if(jconnect.getSchema() != null && this.routine != null && !setup)
        {
            setupMethodPanel();
        }
        panel.reset(this.routine);
    }

    public void reset()
    {
        methodName.setMethodText("");
    }

    private void setupMethodPanel()
    {
        databaseDefinition = DatabaseDefinitionRegistryImpl.INSTANCE.getDefinition(jconnect.getSchema().getDatabase());
        nameValidator = new JXSPNameValidator(jconnect.getNameValidator());

        reservedWordChecker = ReservedWordChecker.getReservedWordChecker(databaseDefinition);
        panel.initialize(routine, databaseDefinition, this);
        GridData gd2 = new GridData(GridData.FILL_BOTH | GridData.HORIZONTAL_ALIGN_FILL);
        panel.setLayoutData(gd2);
      
        setup = true;
        JXSPJavaUtil.assignHelpContext(panel, ProcedureTypeManager.getTypeHelp(procType,"EditPanelWizard"));
        // The shell is laid out again and updated so the newly set-up panel is sized and drawn.
        getShell().layout(true,true);
        getShell().update();
    }

    public void setSkipModeList(boolean skipModeList)
    {
        panel.setSkipModeList(skipModeList);
        
    }
    
    /**
     * Called when the user clicks the help button on this page.
     * We override this so that the help context matches the
     * procedure type.
     */
    public void performHelp() 
    {
        JXSPJavaUtil.assignHelpContext(getShell(), ProcedureTypeManager.getTypeHelp(procType,"EditPanelWizard"));
        super.performHelp();
    }
    
    
}
