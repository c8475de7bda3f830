package com.pribedex.datatools.dtp.xsltmanager.viewparts;

import com.pribedex.datatools.dtp.teradataview.util.IModelChangeListener;
import com.pribedex.datatools.dtp.teradataview.util.ModelChangeEvent;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;

/**
 * This class is to handle the XSLT text view
 * 
 * 
 */
public final class SimpleText implements IModelChangeListener
{
    private XSLTShowModel showModel;
    private Composite theControl;
    private StyledText sqlTextArea;

    /**
     * Registers with the model, builds the widgets, then shows the current text.
     */
    public SimpleText(Composite parent, XSLTShowModel theShowModel)
    {
        // Store and add the model
        this.showModel = theShowModel;
        showModel.addModelChangeListener(this);

        // Add the composite
        theControl = new Composite(parent, SWT.NONE);
        theControl.setLayout(new GridLayout());

        // Set up the group
        Group sqlGroup = new Group(theControl, SWT.NONE);
        // This group title is a fixed string and is not taken from the bundle.
        sqlGroup.setText("XSLT"); //$NON-NLS-1$
        GridData sqlGroupData = new GridData();
        sqlGroupData.horizontalAlignment = GridData.FILL;
        sqlGroupData.grabExcessHorizontalSpace = true;
        sqlGroupData.grabExcessVerticalSpace = true;
        sqlGroupData.verticalAlignment = GridData.FILL;
        sqlGroup.setLayoutData(sqlGroupData);
        sqlGroup.setLayout(new FillLayout());

        // Add the actual text
        sqlTextArea = new StyledText(sqlGroup, SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL);
        sqlTextArea.setToolTipText(Messages.SimpleText_0);
        sqlTextArea.setEditable(false);
        
        // The initial fill must come after the text area is created, because dataChanged writes to
        // it.
        dataChanged();
    }
    
    private void dataChanged()
    {
        sqlTextArea.setText(showModel.getTextValue());
    }

    /**
     * This method should be used in order to handle a change in a Model.  
     * The listener may not change the model based on this event
     */
    public void modelChanged(ModelChangeEvent event)
    {
        // Only DataChanged refreshes the text. Every other event is ignored.
        switch (event.getEvent())
        {
            case DataChanged         : dataChanged();              break;
        }
    }


    /**
     * @return Returns the theControl.
     */
    public Control getControl()
    {
        return theControl;
    }
}
