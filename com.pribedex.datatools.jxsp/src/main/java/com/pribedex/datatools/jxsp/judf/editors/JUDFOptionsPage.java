/*
 * Builds the options page of the JUDF editor and moves values between a JUDFOptionsPanel and a
 * JXSPAttributes object. updateDialogAttributes loads the attributes into the panel and only then
 * sets isSetup. After that, setChanged notifies the editor and writes the panel back through
 * updateFileAttributes. updateStatus checks the procedure name and, for Aggregate functions, the
 * storage size; it records the resulting error message and then calls setChanged. Both update
 * methods apply the same null-call rule, which depends on the JUDF type and on the routine's
 * parameters.
 */
package com.pribedex.datatools.jxsp.judf.editors;

import com.pribedex.datatools.jxsp.AggregateSizeValidator;
import com.pribedex.datatools.jxsp.IJXSPConnect;
import com.pribedex.datatools.jxsp.IJXSPPage;
import com.pribedex.datatools.jxsp.JXSPAttributes;
import com.pribedex.datatools.jxsp.JXSPJavaUtil;
import com.pribedex.datatools.jxsp.JXSPSQLUtil;
import com.pribedex.datatools.jxsp.ProcedureTypeManager;
import com.pribedex.datatools.jxsp.editors.IAttribEditor;
import com.pribedex.datatools.jxsp.judf.panels.JUDFOptionsPanel;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Options page of the JUDF editor.
 * 
 */
public final class JUDFOptionsPage extends Composite implements IJXSPPage
{
	private ISelection				selection;
	private Composite				parentComposite		= null;
	private JUDFOptionsPanel		panel				= null;
	private boolean					validProcedure		= false;
	private IJXSPConnect			jconnect			= null;
	/**
	 * Stays false until updateDialogAttributes has filled the panel, so changes raised while
	 * loading are neither written back into attrib nor reported to the editor.
	 */
	private boolean					isSetup				= false;
	private JXSPAttributes			attrib				= null;
	private IAttribEditor			editor				= null;
	private String					errorMessage		= null;
	private AggregateSizeValidator	aggValidator		= new AggregateSizeValidator();

	/**
	 * Constructor for JUDFOptionsPage.
	 * 
	 * @param parent
	 * @param jconnect
	 * @param editor
	 * @param attrib
	 * @param style
	 */
	public JUDFOptionsPage(Composite parent, IJXSPConnect jconnect, IAttribEditor editor, JXSPAttributes attrib, int style)
	{
		super(parent, style);
		// attrib is assigned before initialize because createControl reads its JUDF type to build
		// the panel; jconnect and editor are read only later, by the update and status methods.
		this.attrib = attrib;
		initialize();
		this.jconnect = jconnect;
		this.editor = editor;
	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initialize()
	{
		createParentComposite();
		this.setSize(new org.eclipse.swt.graphics.Point(500, 300));
		this.setLayout(new org.eclipse.swt.layout.GridLayout());
	}

	/**
	 * This method initializes composite
	 * 
	 */
	private void createParentComposite()
	{
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.verticalAlignment = GridData.FILL;
		parentComposite = new Composite(this, SWT.NULL);
		GridLayout layout = new GridLayout();
		parentComposite.setLayout(layout);
		parentComposite.setLayoutData(gridData);
		createControl(parentComposite);
	}

	public void createControl(Composite parent)
	{
		//	main composite
		Composite containerParent = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		containerParent.setLayout(layout);
		layout.numColumns = 1;
		layout.verticalSpacing = 9;
		GridData gdParent = new GridData(GridData.FILL_BOTH);
		containerParent.setLayoutData(gdParent);

		// The last argument tells the panel whether the function is Aggregate, and the help
		// context chosen below follows the same test.
		panel = new JUDFOptionsPanel(containerParent, containerParent.getStyle(), this, attrib.getJUDFType().equals("Aggregate"));
		if (attrib.getJUDFType().equals("Aggregate"))
			JXSPJavaUtil.assignHelpContext(this, ProcedureTypeManager.getTypeHelp("JUDF", "aggoptions"));
		else
			JXSPJavaUtil.assignHelpContext(this, ProcedureTypeManager.getTypeHelp("JUDF", "options"));
	}

	/*	(non-Javadoc)
	 * @see com.pribedex.datatools.jxsp.IJXSPPage#updateFileAttributes(com.pribedex.datatools.jxsp.JXSPAttributes)
	 */
	@Override
	public void updateFileAttributes(JXSPAttributes attrib)
	{
		if (attrib.getJUDFType().equals("Aggregate"))
			attrib.setAggregateStorage(panel.getStorageValue());

		if (panel.getProcedure() != null)
			attrib.setSQLProcedureName(panel.getProcedure());

		// Table and Aggregate functions always get CallOnInput with the choice disabled. Other
		// types get ReturnNullOnInput, also disabled, when JXSPSQLUtil.allPrimtives is true for
		// the connection's routine; otherwise the user's choice stays enabled and is copied into
		// attrib.
		if (attrib.getJUDFType().equals("Table") || attrib.getJUDFType().equals("Aggregate"))
		{
			panel.enableNullClause(false);
			setNullClause("CallOnInput");
			attrib.setNullCallClause(panel.getNullClause());
		}
		else
		{
			if (JXSPSQLUtil.allPrimtives(jconnect.getRoutine()))
			{
				setNullClause("ReturnNullOnInput");
				panel.enableNullClause(false);
				attrib.setNullCallClause(panel.getNullClause());
			}
			else
			{
				panel.enableNullClause(true);
				attrib.setNullCallClause(panel.getNullClause());
			}
		}
	}

	/*	(non-Javadoc)
	 * @see com.pribedex.datatools.jxsp.IJXSPPage#updateDialogAttributes(com.pribedex.datatools.jxsp.JXSPAttributes)
	 */
	@Override
	public void updateDialogAttributes(JXSPAttributes attrib)
	{
		if (attrib.getJUDFType().equals("Aggregate"))
		{
			panel.setStorageSize(true);
			panel.setStorageValue(attrib.getAggregateStorage());
		}

		// When no SQL name has been stored yet, the stored procedure method name fills the
		// procedure field.
		if (attrib.getSQLProcedureName() != null)
			panel.setProcedure(attrib.getSQLProcedureName());
		else
			panel.setProcedure(attrib.getStoredProcedureMethod());

		if (attrib.getJUDFType().equals("Table") || attrib.getJUDFType().equals("Aggregate"))
		{
			panel.enableNullClause(false);
			setNullClause("CallOnInput");
		}
		else
		{
			if (JXSPSQLUtil.allPrimtives(jconnect.getRoutine()))
			{
				setNullClause("ReturnNullOnInput");
				panel.enableNullClause(false);
			}

			else
			{
				panel.enableNullClause(true);
				// Only in this editable case is the saved clause shown; in the forced cases the
				// stored value is replaced on screen.
				setNullClause(attrib.getNullCallClause());
			}
		}
		isSetup = true;
	}

	@Override
	public void updateStatus(String message)
	{
		// A message from the caller turns the field red and keeps the page invalid. An empty name,
		// or a name the connection's validator rejects, replaces it with its own message; the
		// validator check runs last, so its message wins.
		if (message != null)
			panel.setProcedureRed();

		if (panel.getProcedure().length() == 0)
			message = Messages.getString("JUDFOptionsPage.0");

		if (jconnect.getNameValidator() != null)
		{
			if (!jconnect.getNameValidator().isValidQuotedName(panel.getProcedure()))
			{
				message = panel.getProcedure() + Messages.getString("JUDFOptionsPage.1");
				panel.setProcedureRed();
			}
		}

		validProcedure = message == null;
		if (validProcedure)
			panel.setProcedureDefaultColor();

		if (attrib.getJUDFType().equals("Aggregate"))
		{
			String aggMessage = aggValidator.isValidSize(panel.getStorageValue());
			boolean validSize = (aggMessage == null);
			if (validSize)
				panel.setStorageDefaultColor();
			else
				panel.setStorageRed();

			// A name error takes precedence over a storage-size error, but either leaves the page
			// invalid; a valid name with a size rejected by AggregateSizeValidator yields the size
			// message and validProcedure false.
			if (message == null)
				message = aggMessage;
			validProcedure = message == null;
		}

		if (message != null)
			errorMessage = message;
		else
			errorMessage = null;
		// Runs even when the page is invalid, so once setup is done attrib receives the panel
		// values regardless of errors.
		setChanged();
	}

	public boolean getValidProcedure()
	{
		return validProcedure;
	}

	@Override
	public void setChanged()
	{
		// Calls made before updateDialogAttributes has completed are ignored.
		if (isSetup)
		{
			editor.setChanged();
			updateFileAttributes(attrib);
		}
	}

	public void setNullClause(String nullClause)
	{
		panel.setNullClause(nullClause);
	}

	public String getErrorMessage()
	{
		return errorMessage;
	}
	
	public void setErrorMessage(String errorMessage)
	{
		this.errorMessage = errorMessage;		
	}

}
