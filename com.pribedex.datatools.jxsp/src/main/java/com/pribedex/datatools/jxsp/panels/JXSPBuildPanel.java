/*
 * SWT composite that lets the user choose what an automated build does with its build XML file,
 * JDBC property file and SQL file when they already exist, and reports one status message to the
 * owning page. Every radio button, the save-password check box and the build-file name field call
 * panelChanged. It copies the typed name into the JXSPGenerateBuild object, enables the name field
 * only for the rename choice, and checks file existence and read-only state to pick the message
 * passed to dialog.updateStatus. The skip flag keeps panelChanged idle until the constructor has
 * created every widget. The public setters and queries let the page enable options and read the
 * choices later.
 */
package com.pribedex.datatools.jxsp.panels;

import com.pribedex.datatools.jxsp.IJXSPPage;
import com.pribedex.datatools.jxsp.JXSPException;
import com.pribedex.datatools.jxsp.JXSPGenerateBuild;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public final class JXSPBuildPanel extends Composite
{

    private Button editButtonProp = null;

    /**
     * Shared by all instances; used only to log a JXSPException caught in panelChanged.
     */
    private static Logger logger = LoggerFactory
            .getLogger("com.pribedex.datatools.jxsp");

    /**
     * Build model that receives the chosen build file name and answers the existence and read-only
     * checks behind each status message.
     */
    private JXSPGenerateBuild automatedBuild = null;

    private Text buildFileText = null;

    private Label buildFileLabel = null;

    /**
     * Page that gets the result of every check: null when no rule matched, otherwise a message
     * text.
     */
    private IJXSPPage dialog = null;

    /**
     * Starts true so panelChanged returns at once while fields such as renameButtonXML are still
     * null; the constructor clears it after the last widget exists.
     */
    private boolean skip = true;

    private Button doNotOverwriteButtonXML = null;

    private Button overWriteButtonXML = null;

    private Button doNotOverButtonProp = null;

    private Button overWriteButtonProp = null;

    private Button doNotOverwriteButtonSQL = null;

    private Button renameButtonXML = null;

    private Button overwriteButtonSQL = null;
    
    private Button savePasswordButton = null;

    public JXSPBuildPanel(Composite parent, int style, IJXSPPage dialog,
            JXSPGenerateBuild automatedBuild)
    {
        super(parent, style);
        this.dialog = dialog;
        this.automatedBuild = automatedBuild;

        this.setLayout(new GridLayout());
        Group automatedBuildGroup = new Group(this, SWT.NONE);
        GridData automatedBuildGroupData = new GridData(SWT.FILL, SWT.FILL,
                true, true);
        automatedBuildGroup.setLayoutData(automatedBuildGroupData);
        automatedBuildGroup.setLayout(new GridLayout());
        automatedBuildGroup.setText(Messages.JXSPBuildPanel_0);

        Group buildxmlGroup = new Group(automatedBuildGroup, SWT.NONE);
        buildxmlGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
                false));
        buildxmlGroup.setLayout(new GridLayout());
        buildxmlGroup.setText(Messages.JXSPBuildPanel_1);

        // The three radio buttons share buildxmlGroup, so SWT keeps exactly one selected; keeping
        // the existing file is the default.
        doNotOverwriteButtonXML = new Button(buildxmlGroup, SWT.RADIO);
        doNotOverwriteButtonXML.setSelection(true);
        doNotOverwriteButtonXML.setText(Messages.JXSPBuildPanel_2);
        doNotOverwriteButtonXML.addSelectionListener(new SelectionAdapter()
        {

            @Override
            public void widgetSelected(SelectionEvent e)
            {
                panelChanged();
            }

        });
        doNotOverwriteButtonXML
                .setToolTipText(Messages.JXSPBuildPanel_19);

        overWriteButtonXML = new Button(buildxmlGroup, SWT.RADIO);
        overWriteButtonXML.setText(Messages.JXSPBuildPanel_3);
        overWriteButtonXML.addSelectionListener(new SelectionAdapter()
        {

            public void widgetSelected(SelectionEvent e)
            {
                panelChanged();
            }

        });
        overWriteButtonXML.setToolTipText(Messages.JXSPBuildPanel_20);

        renameButtonXML = new Button(buildxmlGroup, SWT.RADIO);
        renameButtonXML.setText(Messages.JXSPBuildPanel_4);
        renameButtonXML.addSelectionListener(new SelectionAdapter()
        {

            public void widgetSelected(SelectionEvent e)
            {
                panelChanged();
            }

        });
        renameButtonXML.setToolTipText(Messages.JXSPBuildPanel_21);
        // Two-column row holding the label and the name field; both start disabled and
        // panelChanged enables them only while rename is selected.
        Composite composite = new Composite(buildxmlGroup, SWT.NONE);
        composite.setLayoutData(new GridData(SWT.FILL,
                SWT.CENTER, true, false));
        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 2;
        composite.setLayout(gridLayout);
        buildFileLabel = new Label(composite, SWT.NONE);
        buildFileLabel.setEnabled(false);
        buildFileLabel.setText(Messages.JXSPBuildPanel_5);
        buildFileText = new Text(composite, SWT.BORDER);
        // Seeded from the model before the modify listener is attached, so this setText triggers
        // no panelChanged call.
        buildFileText.setText(automatedBuild.getBuildXMLFileName());
        buildFileText.setEnabled(false);
        // Each edit re-runs panelChanged so the new name is stored and its existence checked
        // again.
        buildFileText.addModifyListener(new ModifyListener(){

            public void modifyText(ModifyEvent e)
            {
                panelChanged();
                
            }
            
        });
        GridData buildFileTextData = new GridData(SWT.FILL, SWT.CENTER, true,
                false);
        buildFileText.setLayoutData(buildFileTextData);

        Group editGroup = new Group(automatedBuildGroup, SWT.NONE);
        editGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        editGroup.setLayout(new GridLayout());
        editGroup.setText(Messages.JXSPBuildPanel_6);

        // Property-file choices: keep, overwrite or edit; keeping is the default.
        doNotOverButtonProp = new Button(editGroup, SWT.RADIO);
        doNotOverButtonProp.setSelection(true);
        doNotOverButtonProp.setRedraw(true);
        doNotOverButtonProp.setText(Messages.JXSPBuildPanel_7);
        doNotOverButtonProp.addSelectionListener(new SelectionAdapter()
        {

            public void widgetSelected(SelectionEvent e)
            {
                panelChanged();
            }

        });
        doNotOverButtonProp
                .setToolTipText(Messages.JXSPBuildPanel_22);

        overWriteButtonProp = new Button(editGroup, SWT.RADIO);
        overWriteButtonProp.setText(Messages.JXSPBuildPanel_8);
        overWriteButtonProp.addSelectionListener(new SelectionAdapter()
        {

            public void widgetSelected(SelectionEvent e)
            {
                panelChanged();
            }

        });
        overWriteButtonProp.setToolTipText(Messages.JXSPBuildPanel_23);

        editButtonProp = new Button(editGroup, SWT.RADIO);
        editButtonProp.setText(Messages.JXSPBuildPanel_9);
        editButtonProp.addSelectionListener(new SelectionAdapter()
        {

            public void widgetSelected(SelectionEvent e)
            {
                panelChanged();
            }

        });
        editButtonProp.setToolTipText(Messages.JXSPBuildPanel_24);
        // Check box independent of the radio buttons; it is read through getSavePassword and
        // savePassword.
        savePasswordButton = new Button(editGroup, SWT.CHECK);
        savePasswordButton.setText(Messages.JXSPBuildPanel_27);
        savePasswordButton.setToolTipText(Messages.JXSPBuildPanel_28);
        savePasswordButton.addSelectionListener(new SelectionAdapter()
        {

            public void widgetSelected(SelectionEvent e)
            {
                panelChanged();
            }

        });
        

        Group sqlGroup = new Group(automatedBuildGroup, SWT.NONE);
        sqlGroup.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        sqlGroup.setLayout(new GridLayout());
        sqlGroup.setText(Messages.JXSPBuildPanel_10);

        // SQL-file choices: keep, the default, or overwrite.
        doNotOverwriteButtonSQL = new Button(sqlGroup, SWT.RADIO);
        doNotOverwriteButtonSQL.setSelection(true);
        doNotOverwriteButtonSQL.setText(Messages.JXSPBuildPanel_11);
        doNotOverwriteButtonSQL.addSelectionListener(new SelectionAdapter()
        {

            public void widgetSelected(SelectionEvent e)
            {
                panelChanged();

            }

        });
        doNotOverwriteButtonSQL
                .setToolTipText(Messages.JXSPBuildPanel_25);

        overwriteButtonSQL = new Button(sqlGroup, SWT.RADIO);
        overwriteButtonSQL.setText(Messages.JXSPBuildPanel_12);
        overwriteButtonSQL.addSelectionListener(new SelectionAdapter()
        {

            public void widgetSelected(SelectionEvent e)
            {
                panelChanged();

            }

        });
        overwriteButtonSQL.setToolTipText(Messages.JXSPBuildPanel_26);

        // Clear the guard only now that every field panelChanged reads is assigned, then run it
        // once to set the initial enablement and status.
        skip = false;

        this.panelChanged();
    }

    @Override
    public void dispose()
    {
        super.dispose();
    }

    /**
     * Overridden to allow subclassing of the SWT composite.
     */
    protected void checkSubclass()
    {
    }

    /**
     * Only the first matching rule sets the message. If the XML file would be kept or renamed and
     * that file exists, the result is JXSPBuildPanel_13. Otherwise it checks in order: a kept
     * property file exists, a kept SQL file exists, the build XML file is read-only, the SQL file
     * is read-only, or the property file is read-only while edit is not chosen. When no rule
     * matches, null is sent.
     */
    private void panelChanged()
    {
        String message = null;

        if (skip)
        {
            return;
        }

        try
        {
            // Stored first so the existence checks below use the current text, including a name
            // typed for the rename choice.
            automatedBuild.setBuildXMLFileName(buildFileText.getText());
            
            if (renameButtonXML.getSelection())
            {
                buildFileText.setEnabled(true);
                buildFileLabel.setEnabled(true);
            }
            else
            {
                buildFileText.setEnabled(false);
                buildFileLabel.setEnabled(false);
            }

            // Example: rename selected and a file with the typed name exists gives
            // JXSPBuildPanel_13; with overwrite selected, the chain below is tried instead.
            if (!(((doNotOverwriteButtonXML.getSelection() || renameButtonXML
                    .getSelection()) && automatedBuild.getBuildXMLFile()
                    .exists())))
            {
                if (doNotOverButtonProp.getSelection()
                        && automatedBuild.getJDBCPropertyFile().exists())
                {
                    message = Messages.JXSPBuildPanel_14;
                }
                else if (doNotOverwriteButtonSQL.getSelection()
                        && automatedBuild.sqlFileExists())
                {
                    message = Messages.JXSPBuildPanel_15;
                }
                else if (automatedBuild.getBuildXMLFile().isReadOnly())
                {
                    message = Messages.JXSPBuildPanel_16;
                }
                else if (automatedBuild.sqlFileIsReadOnly())
                {
                    message = Messages.JXSPBuildPanel_17;
                }
                else if (!editButtonProp.getSelection()
                        && automatedBuild.getJDBCPropertyFile().isReadOnly())
                {
                    message = Messages.JXSPBuildPanel_18;
                }
            }
            else
            {
                message = Messages.JXSPBuildPanel_13;
            }
            dialog.updateStatus(message);
        }
        catch (JXSPException e)
        {
            logger.error(e.getMessage(), e);
            dialog.updateStatus(e.getMessage());
        }

    }
    
    /**
     * True only when the edit radio for the JDBC property file is selected.
     */
    public boolean editJDCProp()
    {
        return editButtonProp.getSelection();
    }

    /**
     * A disabled check box counts as true, whatever its selection; savePassword below returns the
     * raw selection even when disabled.
     */
    public boolean getSavePassword()
    {
        if(!savePasswordButton.getEnabled())
        {
            return true;
        }
        return savePasswordButton.getSelection();
    }
    
    public boolean savePassword()
    {
        return savePasswordButton.getSelection();
    }
    /**
     * Turns the edit and overwrite choices on or off together; the keep choice stays available.
     */
    public void setJDBCPropEnabled(boolean enabled)
    {
        editButtonProp.setEnabled(enabled);
        overWriteButtonProp.setEnabled(enabled);
    }

    /**
     * Enables or disables only the overwrite choice for the build XML file.
     */
    public void setoverwriteXMLEnabled(boolean enabled)
    {
        overWriteButtonXML.setEnabled(enabled);
    }

    /**
     * Enables or disables only the overwrite choice for the SQL file.
     */
    public void setoverwriteSQLEnabled(boolean enabled)
    {
        overwriteButtonSQL.setEnabled(enabled);
    }
    /**
     * Disabling this makes getSavePassword report true.
     */
    public void setJDBCSavePasswordEnabled(boolean enabled)
    {
        savePasswordButton.setEnabled(enabled);
    }

}
