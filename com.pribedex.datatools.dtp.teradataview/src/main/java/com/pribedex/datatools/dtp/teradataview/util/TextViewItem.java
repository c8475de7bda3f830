/*
 * Lazily builds a tab body holding one titled group around a read-only, scrollable StyledText, and
 * fills it from the subclass's getTextValue. A dirty flag and the last activation state decide
 * when the text is fetched. resetObject marks the text stale and refreshes at once only when the
 * tab is active. Otherwise setActiveState refreshes it when the tab is next activated. showText
 * needs the text area that getControl creates, so getControl must run first.
 */
package com.pribedex.datatools.dtp.teradataview.util;

import com.pribedex.datatools.dtp.teradataview.ITeradataViewElement;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;

public abstract class TextViewItem extends ViewTabItem
{
    private Composite theControl;
    private StyledText sqlTextArea;
    
    private String groupText;
    private String groupTooltip;
    
    private boolean isDirty;
    
    // Need to track state in order to ensure SHOW SQL is done at proper time
    private ITeradataViewElement.ActiveState activeState;
    
    public TextViewItem(String groupText, String groupTooltip,
            String tabText, String tabTooltip,
            String pluginName, String iconName)
    {
        super(tabText, tabTooltip, pluginName, iconName);
        this.groupText = groupText;
        this.groupTooltip = groupTooltip;
        isDirty = false;
    }
    
    @Override
    public final Control getControl(Composite parent)
    {
        // The control is built once, and later calls return the same composite whatever parent is
        // passed.
        if (theControl == null)
        {

            {
                theControl = new Composite(parent, SWT.NONE);
                theControl.setLayout(new GridLayout());

                 Group sqlGroup = new Group(theControl, SWT.NONE);
                sqlGroup.setText(groupText);
                GridData sqlGroupData = new GridData();
                sqlGroupData.horizontalAlignment = GridData.FILL;
                sqlGroupData.grabExcessHorizontalSpace = true;
                sqlGroupData.grabExcessVerticalSpace = true;
                sqlGroupData.verticalAlignment = GridData.FILL;
                sqlGroup.setLayoutData(sqlGroupData);
                sqlGroup.setLayout(new FillLayout());

                sqlTextArea = new StyledText(sqlGroup, SWT.H_SCROLL | SWT.V_SCROLL | SWT.READ_ONLY);
                sqlTextArea.setToolTipText(groupTooltip);
                sqlTextArea.setEditable(false);
                
                // The first fill happens here whether or not the tab is active, and it clears the
                // dirty flag.
                showText();
            }
        }

        return theControl;
    }

    protected abstract String getTextValue();
    protected final boolean isDirty()
    {
    	return isDirty;
    }

    @Override
    public final void resetObject(Object theObject)
    {
    	// Marks the text stale even when the tab is not shown, so the next activation reloads it.
    	isDirty = true;
    	if (activeState == ITeradataViewElement.ActiveState.ACTIVATED)
    		showText();
    }

    @Override
    public final void setActiveState(ITeradataViewElement.ActiveState activeState)
    {
    	this.activeState = activeState;
        // handle lazy loading of text
        if (isDirty && activeState == ITeradataViewElement.ActiveState.ACTIVATED)
        	showText();
    }
    
    private void showText()
    {
        sqlTextArea.setText(getTextValue());
    	// Cleared only after getTextValue returns, so a subclass still sees isDirty as true while
    	// it computes the new text.
    	isDirty = false;	
    }
}
