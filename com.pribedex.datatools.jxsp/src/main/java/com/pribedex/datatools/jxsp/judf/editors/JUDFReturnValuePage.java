/*
 * Shows the return type of a JUDF: a scalar panel for Scalar and Aggregate functions, or a table
 * panel for Table functions, chosen once from attrib's JUDF type when the page is built. Panel
 * setup needs the database definition of the connection's schema. It therefore runs at
 * construction when a schema is present, and otherwise on the first setRoutine with a non-null
 * routine. The page acts as the panel's ICreateRoutineDialog and forwards change and save events
 * to the parent editor. When saved, it writes the returned table into attrib.
 */
package com.pribedex.datatools.jxsp.judf.editors;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogUserDefinedFunction;
import com.pribedex.datatools.dtp.util.rules.ITeradataNameValidator;
import com.pribedex.datatools.dtp.util.rules.ReservedWordChecker;
import com.pribedex.datatools.jxsp.IJXSPConnect;
import com.pribedex.datatools.jxsp.IJXSPPage;
import com.pribedex.datatools.jxsp.JUDFTableNameValidator;
import com.pribedex.datatools.jxsp.JUDFTableUtil;
import com.pribedex.datatools.jxsp.JXSPAttributes;
import com.pribedex.datatools.jxsp.JXSPJavaUtil;
import com.pribedex.datatools.jxsp.JXSPSQLUtil;
import com.pribedex.datatools.jxsp.judf.panels.JUDFEditReturnScalarTypePanel;
import com.pribedex.datatools.jxsp.judf.panels.JUDFEditReturnTableTypePanel;
import com.pribedex.datatools.sqldev.dialogs.createroutine.ICreateRoutineDialog;
import com.pribedex.datatools.sqldev.util.IPersistSqlCallback;

import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.internal.core.definition.DatabaseDefinitionRegistryImpl;
import org.eclipse.datatools.modelbase.sql.routines.Routine;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public final class JUDFReturnValuePage extends Composite implements IJXSPPage, ICreateRoutineDialog
{
	private ISelection					selection;
	/**
	 * Set by either setup method; it keeps setRoutine from setting up the panel a second time.
	 */
	private boolean						setupFlag						= false;
	private JUDFEditReturnScalarTypePanel	panelScalar					= null;
	private JUDFEditReturnTableTypePanel	panelTable						= null;
	private ProfileManager				pm								= null;
	private Routine						routine;
	private DatabaseDefinition			databaseDefinition;
	private IJXSPConnect				jconnect						= null;
	private IPersistSqlCallback			callback;
	private boolean						containsChanges					= false;
	private ReservedWordChecker			reservedWordChecker;
	private ICreateRoutineDialog		parentEditor					= null;

	private JXSPAttributes attrib;
	/**
	 * Created on the first getNameValidator call for a Table function and reused afterwards.
	 */
	JUDFTableNameValidator judfTableValidator = null;
	
	/**
	 * True until refresh has run once on a visible scalar panel; while true, setRoutine also
	 * resets the scalar panel's current options handler.
	 */
	boolean refreshReturnType = true;

	
	//	suppresses setChanged while the return type options are refreshed
	boolean skip = false;

	public JUDFReturnValuePage(Composite parent, Routine routine, IJXSPConnect jconnect, JXSPAttributes attrib, ICreateRoutineDialog parentEditor, int style)
	{
		super(parent, style);
		this.jconnect = jconnect;
		this.routine = routine;
		this.parentEditor = parentEditor;
		// All fields are assigned before initialize, because building the controls reads attrib's
		// type and, when a schema is present, jconnect and routine.
		this.attrib = attrib;
		initialize();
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
		pm = ProfileManager.getInstance();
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
		this.setLayoutData(gridData);
		createControl(this);
	}

	public void createControl(Composite parent)
	{
		// A JUDF type other than these three creates no panel, leaving both panel fields null.
		if (attrib.getJUDFType().equals("Scalar") || attrib.getJUDFType().equals("Aggregate"))
			createControlScalar(parent);

		else if (attrib.getJUDFType().equals("Table"))
			createControlTable(parent);
	}

	public void createControlScalar(Composite parent)
	{
		//	main composite
		Composite containerParent = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		containerParent.setLayout(layout);
		layout.numColumns = 1;
		layout.verticalSpacing = 9;
		GridData gdParent = new GridData(GridData.FILL_BOTH);
		containerParent.setLayoutData(gdParent);

		panelScalar = new JUDFEditReturnScalarTypePanel(containerParent, SWT.NONE, routine, null);
		panelScalar.useUDTTypes(false);
		
		if (jconnect.getSchema() != null)
			setupMethodPanelScalar();

	}

	public void createControlTable(Composite parent)
	{
		//	main composite
		Composite containerParent = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		containerParent.setLayout(layout);
		layout.numColumns = 1;
		layout.verticalSpacing = 9;
		GridData gdParent = new GridData(GridData.FILL_BOTH);
		containerParent.setLayoutData(gdParent);

		panelTable = new JUDFEditReturnTableTypePanel(containerParent, SWT.NONE, attrib);
		if (jconnect.getSchema() != null)
			setupMethodPanelTable();
	}

	/* (non-Javadoc)
	 * @see com.pribedex.datatools.sqldev.dialogs.createroutine.ICreateRoutineDialog#setChanged()
	 */
	@Override
	public void setChanged()
	{
		// While refresh updates the options handler, change events from the panel are dropped
		// instead of marking the parent editor changed.
		if (skip)
			return;
			
		parentEditor.setChanged();
	}

	/* (non-Javadoc)
	 * @see com.pribedex.datatools.jxsp.IJXSPPage#updateStatus(java.lang.String)
	 */
	@Override
	public void updateStatus(String message)
	{
	}

	/* (non-Javadoc)
	 * @see com.pribedex.datatools.jxsp.IJXSPPage#updateFileAttributes(com.pribedex.datatools.jxsp.JXSPAttributes)
	 */
	@Override
	public void updateFileAttributes(JXSPAttributes attrib)
	{
		// databaseDefinition is assigned only by the setup methods, so the value passed here
		// depends on setup having run.
		JXSPSQLUtil.updateParamAttributes(attrib, routine, databaseDefinition, true);
	}

	/* (non-Javadoc)
	 * @see com.pribedex.datatools.jxsp.IJXSPPage#updateDialogAttributes(com.pribedex.datatools.jxsp.JXSPAttributes)
	 */
	@Override
	public void updateDialogAttributes(JXSPAttributes attrib)
	{
	}

	/* (non-Javadoc)
	 * @see com.pribedex.datatools.sqldev.dialogs.createroutine.ICreateRoutineDialog#getNameValidator()
	 */
	@Override
	public ITeradataNameValidator getNameValidator()
	{
		// Table functions get a JUDFTableNameValidator that wraps the connection's validator
		// together with attrib; other types use the connection's validator directly.
		if (attrib.getJUDFType().equals("Table"))
		{
			if (judfTableValidator == null)
				judfTableValidator = new JUDFTableNameValidator(jconnect.getNameValidator(), attrib);
			return judfTableValidator;
		}
		else
			return jconnect.getNameValidator();
	}

	/* (non-Javadoc)
	 * @see com.pribedex.datatools.sqldev.dialogs.createroutine.ICreateRoutineDialog#setSaved()
	 */
	@Override
	public void setSaved()
	{
		// Saving also recomputes the table attributes, which ends by calling setChanged on the
		// parent after its setSaved.
		parentEditor.setSaved();
		updateTable();
	}

	/* (non-Javadoc)
	 * @see com.pribedex.datatools.sqldev.dialogs.createroutine.ICreateRoutineDialog#isDefinitionComplete(boolean)
	 */
	@Override
	public boolean isDefinitionComplete(boolean displayMessage)
	{
		return true;
	}

	/* (non-Javadoc)
	 * @see com.pribedex.datatools.sqldev.dialogs.createroutine.ICreateRoutineDialog#getCallback()
	 */
	@Override
	public IPersistSqlCallback getCallback()
	{
		return callback;
	}

	public void setRoutine(Routine routine)
	{
		this.routine = routine;

		// Deferred setup happens here, and only when a schema is known, the routine is non-null
		// and neither setup method has run yet.
		if (jconnect.getSchema() != null)
			if (this.routine != null)
				if (!setupFlag)
					setupMethodPanel();

		if (attrib.getJUDFType().equals("Scalar") || attrib.getJUDFType().equals("Aggregate"))
		{
			// The panel is reset to the new routine on every call. For Table functions the routine
			// must be a TeradataCatalogUserDefinedFunction, because it is cast to read its return
			// table.
			panelScalar.reset(this.routine);
			if (refreshReturnType)
				panelScalar.resetCurrentOptionsHandler();
		}
		else if (attrib.getJUDFType().equals("Table"))
		{
			TeradataCatalogUserDefinedFunction udf = (TeradataCatalogUserDefinedFunction) routine;
			panelTable.reset(udf.getReturnTable());
		}
	}

	/**
	 * Reports whether the page still waits for a schema before its panel can be set up.
	 */
	public boolean needSchema()
	{
		if (jconnect.getSchema() == null)
			return true;
		else
			return false;
	}

	private void setupMethodPanel()
	{
		if (attrib.getJUDFType().equals("Scalar") || attrib.getJUDFType().equals("Aggregate"))
			setupMethodPanelScalar();

		else if (attrib.getJUDFType().equals("Table"))
			setupMethodPanelTable();
	}

	private void setupMethodPanelScalar()
	{
		// The registry lookup for the schema's database also selects the reserved word checker.
		// The panel is initialized with this page as its dialog, so its change events reach
		// setChanged.
		databaseDefinition = DatabaseDefinitionRegistryImpl.INSTANCE.getDefinition(jconnect.getSchema().getDatabase());
		reservedWordChecker = ReservedWordChecker.getReservedWordChecker(databaseDefinition);

		panelScalar.initialize(routine, databaseDefinition, this);
		GridData gd = new GridData(GridData.FILL_BOTH);
		panelScalar.setLayoutData(gd);
		setupFlag = true;
		// The help context id differs only between Aggregate and Scalar functions.
		if (attrib.getJUDFType().equals("Aggregate"))
			JXSPJavaUtil.assignHelpContext(panelScalar, "judfeditaggreturntype");
		else
			JXSPJavaUtil.assignHelpContext(panelScalar, "judfeditreturntype");
	}

	private void setupMethodPanelTable()
	{
		databaseDefinition = DatabaseDefinitionRegistryImpl.INSTANCE.getDefinition(jconnect.getSchema().getDatabase());
		reservedWordChecker = ReservedWordChecker.getReservedWordChecker(databaseDefinition);
		panelTable.initialize(routine, databaseDefinition, this);
		GridData gd = new GridData(GridData.FILL_BOTH);
		panelTable.setLayoutData(gd);
		setupFlag = true;
		JXSPJavaUtil.assignHelpContext(panelTable, "judfeditreturntabletype");
	}

	private void updateTable()
	{
		// The return scalar is cleared, JUDFTableUtil copies the return table into attrib, and the
		// parent is told the definition changed.
		updateStatus(null);
		((TeradataCatalogUserDefinedFunction)routine).setReturnScalar(null);
		TeradataCatalogUserDefinedFunction udf = (TeradataCatalogUserDefinedFunction) routine;
		JUDFTableUtil.updateTableAttributes(attrib, udf.getReturnTable(), databaseDefinition, true);
		parentEditor.setChanged();
	}

	/**
	 * The body runs only once: for a scalar panel that is visible while refreshReturnType is true.
	 * skip is set around the refresh so the handler's updates are not forwarded as changes.
	 * refreshReturnType is then cleared, so later setRoutine calls stop resetting the handler.
	 */
	public void refresh()
	{
		if (panelScalar != null)
			if (refreshReturnType)
				if (panelScalar.isVisible())
				{
					skip = true;
					panelScalar.refreshCurrentOptionsHandler();
					skip = false;
					refreshReturnType = false;
				}
	}
}
