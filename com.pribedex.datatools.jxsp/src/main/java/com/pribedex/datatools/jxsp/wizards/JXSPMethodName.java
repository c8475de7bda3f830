package com.pribedex.datatools.jxsp.wizards;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * This class represents the name of the SQL procedure
 */

public final class JXSPMethodName extends Composite
{

	private Label methodNameLabel = null;
	private Text methodNameText = null;
	private Color originalForegoundColor;

	/**
	 * This method initializes
	 * 
	 * @param parent
	 * @param style
	 */
	public JXSPMethodName(Composite parent, int style)
	{
		super(parent, style);
		initialize();
		// Captured after the text field is created and before any red is applied, so
		// setMethodDefaultColor restores the real original.
		originalForegoundColor = methodNameText.getForeground();
	}

	/**
	 * This method initializes this
	 */
	private void initialize()
	{
		// The label is right-aligned in the first column. The text field fills and takes the spare
		// width in the second.
		GridData gridData1 = new GridData();
		gridData1.horizontalAlignment = GridData.END;
		gridData1.horizontalIndent = 10;
		gridData1.verticalAlignment = GridData.CENTER;
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.verticalAlignment = GridData.CENTER;
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		methodNameLabel = new Label(this, SWT.NONE);
		methodNameLabel.setText(Messages.JXSPMethodName_0); 
		methodNameLabel.setLayoutData(gridData1);
		methodNameText = new Text(this, SWT.BORDER);
		methodNameText.setLayoutData(gridData);
		methodNameText.setToolTipText(Messages.JXSPMethodName_1); 
		this.setLayout(gridLayout);
		// Initial size of 300 by 36; a parent layout can change it.
		this.setSize(new Point(300, 36));
	}

	/**
	 * Get the method name text
	 * 
	 * @return String
	 */
	public String getMethodText()
	{
		return methodNameText.getText();
	}

	/**
	 * Set the method text
	 * 
	 * @param text
	 *            String
	 */
	public void setMethodText(String text)
	{
		methodNameText.setText(text);
	}

	/**
	 * Set whether the method name is editable
	 * 
	 * @param editable
	 *            boolean
	 *  
	 */
	public void setMethodNameEditable(boolean editable)
	{
		methodNameText.setEditable(editable);
	}

	/**
	 * Adds modifies listener on text field
	 * 
	 * @param listener
	 *            ModifyListener
	 */
	public void addModifyListener(ModifyListener listener)
	{
		methodNameText.addModifyListener(listener);
	}

	/**
	 * Set method name color as red
	 *  
	 */
	public void setMethodNameRed()
	{
		// A system color from the Display, so this class must not dispose it.
		methodNameText.setForeground(methodNameText.getDisplay().getSystemColor(SWT.COLOR_RED));
	}

	/**
	 * Sets method with default color
	 *  
	 */
	public void setMethodDefaultColor()
	{
		methodNameText.setForeground(originalForegoundColor);
	}

}
