package com.pribedex.datatools.jxsp.editors;

import com.pribedex.datatools.jxsp.IJXSPConnect;
import com.pribedex.datatools.jxsp.IJXSPPage;
import com.pribedex.datatools.jxsp.JXSPAttributes;
import com.pribedex.datatools.jxsp.JXSPJavaUtil;
import com.pribedex.datatools.jxsp.ProcedureTypeManager;
import com.pribedex.datatools.jxsp.panels.JXSPDDLOptionsPanel;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Class that contains the form necessary for the DDL Options tab
 * 
 *
 */
public final class JXSPDDLOptionsPage extends Composite implements IJXSPPage {

    private ISelection selection;
    private Composite parentComposite = null;

    private JXSPDDLOptionsPanel panel = null;
    private boolean validProcedure = false;
    
    private IJXSPConnect jconnect = null;
    /**
     * Stays false until updateDialogAttributes has run. Until then setChanged does nothing, so
     * filling the controls neither marks the editor dirty nor writes half-set values back.
     */
    private boolean isSetup = false;
    private JXSPAttributes attrib = null;
    private JXSPEditor editor = null;
    
    /**
     * @param parent parent Composite in which this Composite will reside.
     * @param jconnect jxsp connection
     * @param editor the editor this page is embedded in
     * @param attrib set of attributes currently loaded
     * @param style style
     */
    public JXSPDDLOptionsPage(final Composite parent, final IJXSPConnect jconnect, final JXSPEditor editor, final JXSPAttributes attrib, final int style) {
        super(parent, style);
        // Runs before the fields below are assigned, so building the panel must not depend on
        // them.
        this.initialize();
        this.jconnect = jconnect;
        this.attrib = attrib;
        this.editor = editor;
       
    }

    /**
    *
    * This method initializes this
    *
    */
    private void initialize() {
        this.createParentComposite();
        this.setSize(new Point(500, 300));
        this.setLayout(new GridLayout());
    }

    /**
     * Create the parent composite
     */
    private void createParentComposite() {
        // Create the parent composite
        GridData gridData = new GridData();
        gridData.horizontalAlignment = GridData.FILL;
        gridData.grabExcessHorizontalSpace = true;
        gridData.grabExcessVerticalSpace = true;
        gridData.verticalAlignment = GridData.FILL;

        parentComposite = new Composite(this, SWT.NONE);
        parentComposite.setLayout(new GridLayout());
        parentComposite.setLayoutData(gridData);

        // Create the controls on this pane
        this.createControl(parentComposite);
    }

    /**
     * This method initializes composite
     *
     */
    public void createControl(final Composite parent) {

        Composite containerParent = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        containerParent.setLayout(layout);

        layout.numColumns = 1;
        layout.verticalSpacing = 9;
        GridData gdParent = new GridData(GridData.FILL_BOTH);
        containerParent.setLayoutData(gdParent);

        // Create options panel
        panel = new JXSPDDLOptionsPanel(containerParent, containerParent.getStyle(), this);
        
        // The help context is always the JXSP options topic, whatever the procedure type.
        JXSPJavaUtil.assignHelpContext(this, ProcedureTypeManager.getTypeHelp("JXSP","options")); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * {@inheritDoc}
     */
    public void updateFileAttributes(final JXSPAttributes attrib) {
        // The procedure name is written only when the panel has one. Data access is stored as the
        // decimal string of the group value.
        if(panel.getProcedure()!=null)
            attrib.setSQLProcedureName(panel.getProcedure());
        attrib.setSQLDataAccess(Integer.toString(panel.getSQLDataAccessGroup()));
    }

    /**
     * {@inheritDoc}
     */
    public void updateDialogAttributes(final JXSPAttributes attrib) {
        // Falls back to the stored procedure method name when no SQL procedure name was saved.
        if (attrib.getSQLProcedureName()!=null) {
            panel.setProcedure(attrib.getSQLProcedureName());
        } else {
            panel.setProcedure(attrib.getStoredProcedureMethod());
        }
        if (attrib.getSQLDataAccess()!=null) {
            // Expects the decimal string written by updateFileAttributes.
            this.setSQLDataAccessGroup(Integer.parseInt(attrib.getSQLDataAccess()));
        } 
        isSetup = true;
    }

    /**
     * {@inheritDoc}
     */
    public void updateStatus(final String message) {
        // Any incoming message marks the name red. An empty name or an invalid quoted name
        // replaces the message. The name counts as valid only when no message remains.
        String myMessage = message;
        if (message != null) {
            panel.setProcedureRed();
        }
        if(panel.getProcedure().length() == 0){
            myMessage = Messages.JXSPDDLOptionsPage_0;
        }
        // The name check is skipped when there is no validator, which happens when no schema is
        // connected.
        if(this.jconnect.getNameValidator()!=null){
            if(!this.jconnect.getNameValidator().isValidQuotedName(panel.getProcedure())){
                myMessage = panel.getProcedure() + Messages.JXSPDDLOptionsPage_1;
                panel.setProcedureRed();
            }
        }
        validProcedure = (myMessage == null) ? true : false;
        if (validProcedure) {
            panel.setProcedureDefaultColor();
        }
        // Once set up, every status update also writes the attributes back.
        this.setChanged();
    }

    /**
     * Returns if a valid Procedure name has been selected
     * @return if a valid Procedure name has been selected
     */
    public boolean getValidProcedure() {
        return validProcedure;
    }
    
    /**
     * @param accessType the properties access type
     */
    public void setSQLDataAccessGroup(final int accessType) {
        panel.setSQLDataAccessGroup(accessType);
    }

    public void setChanged() {
        if(isSetup){
            // The editor is marked dirty before the panel values are copied into the attributes.
            editor.setChanged();
            this.updateFileAttributes(attrib);         
        }        
    }
}
