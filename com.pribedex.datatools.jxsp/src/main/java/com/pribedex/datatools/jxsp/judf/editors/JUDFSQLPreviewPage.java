/*
 * Hosts a JXSPSqlPreviewPanel that displays the SQL built for a JUDF from a
 * TeradataCatalogUserDefinedFunction model. showTheSQL copies values from a JXSPAttributes object
 * into that model and then asks the panel to render it. The panel is initialized with the database
 * definition of the connection's schema, either at construction or through setRoutine. The page
 * also serves as the panel's ICreateRoutineDialog: it holds the error text, header and
 * completeness flag set through its setters, shows the error in a dialog on request, and tracks
 * unsaved changes in containsChanges.
 */
package com.pribedex.datatools.jxsp.judf.editors;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogUserDefinedFunction;
import com.pribedex.datatools.dtp.util.rules.ITeradataNameValidator;
import com.pribedex.datatools.dtp.util.rules.ReservedWordChecker;
import com.pribedex.datatools.jxsp.IJXSPConnect;
import com.pribedex.datatools.jxsp.IJXSPPage;
import com.pribedex.datatools.jxsp.IJarValidator;
import com.pribedex.datatools.jxsp.JXSPAttributes;
import com.pribedex.datatools.jxsp.ProcedureTypeManager;
import com.pribedex.datatools.jxsp.panels.JXSPSqlPreviewPanel;
import com.pribedex.datatools.sqldev.dialogs.CreateRoutineDialog;
import com.pribedex.datatools.sqldev.dialogs.createroutine.ICreateRoutineDialog;
import com.pribedex.datatools.sqldev.util.IPersistSqlCallback;

import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.internal.core.definition.DatabaseDefinitionRegistryImpl;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

public final class JUDFSQLPreviewPage extends Composite implements IJXSPPage, ICreateRoutineDialog, IJarValidator
{
	private ISelection					selection;
	private JXSPSqlPreviewPanel			panel				= null;
	private ProfileManager				pm					= null;
	private TeradataCatalogUserDefinedFunction				routine;
	private Composite					containerParent		= null;
	private CreateRoutineDialog.RoutineType	routineType;
	private String						headerString		= null;
	private String						errorString			= null;
	private DatabaseDefinition			databaseDefinition;
	private IJXSPConnect				jconnect			= null;
	private IPersistSqlCallback			callback;
	private boolean						containsChanges		= false;
	private ITeradataNameValidator		nameValidator;
	private ReservedWordChecker			reservedWordChecker;
	/**
	 * Returned by isDefinitionComplete; set by setDefinitionComplete, which also redraws the SQL.
	 */
	private boolean						defintionComplete	= false;

	public JUDFSQLPreviewPage(Composite parent, TeradataCatalogUserDefinedFunction routine, IJXSPConnect jconnect, IPersistSqlCallback callback, int style)
	{
		super(parent, style);
		this.routine = routine;
		this.callback = callback;
		this.jconnect = jconnect;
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
		//SQLPreviewPanel
		panel = new JXSPSqlPreviewPanel(parent, jconnect, this, parent.getStyle(), ProcedureTypeManager.getTypeHelp("JUDF", "sql"));
		GridData gd = new GridData(GridData.FILL_BOTH);
		panel.setLayoutData(gd);

		// Without a schema the panel stays uninitialized until setRoutine is called while the
		// connection has a schema.
		if (jconnect.getSchema() != null)
			setupSQLPreviewPanel();

	}

	/* (non-Javadoc)
	 * @see com.pribedex.datatools.sqldev.dialogs.createroutine.ICreateRoutineDialog#setChanged()
	 */
	@Override
	public void setChanged()
	{
		// Only records the flag, which setSaved clears; nothing is forwarded.
		containsChanges = true;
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
		return jconnect.getNameValidator();
	}

	/* (non-Javadoc)
	 * @see com.pribedex.datatools.sqldev.dialogs.createroutine.ICreateRoutineDialog#setSaved()
	 */
	@Override
	public void setSaved()
	{
		containsChanges = false;
	}

	/* (non-Javadoc)
	 * @see com.pribedex.datatools.sqldev.dialogs.createroutine.ICreateRoutineDialog#isDefinitionComplete(boolean)
	 */
	@Override
	public boolean isDefinitionComplete(boolean displayMessage)
	{
		// The dialog opens only when asked for and an error string is set. Its title is the
		// header, and its single button is labelled from the message bundle. The completeness flag
		// is returned either way, so a caller can see true while an error is still stored.
		if (displayMessage && errorString != null)
		{
			MessageDialog dialog = new MessageDialog(null, headerString, null, errorString, MessageDialog.ERROR, new String[] { Messages.getString("JUDFSQLPreviewPage.0") }, 0);
			dialog.open();
		}
		return defintionComplete;
	}

	public void setError(String errorString)
	{
		this.errorString = errorString;
	}

	public void setHeader(String headerString)
	{
		this.headerString = headerString;
	}

	public void setDefinitionComplete(boolean defintionComplete)
	{
		this.defintionComplete = defintionComplete;
		// Every change of the flag redraws the preview.
		panel.showTheSQL();
	}

	/* (non-Javadoc)
	 * @see com.pribedex.datatools.sqldev.dialogs.createroutine.ICreateRoutineDialog#getCallback()
	 */
	@Override
	public IPersistSqlCallback getCallback()
	{
		return callback;
	}

	public void showTheSQL(JXSPAttributes attrib)
	{
		// The panel is put in ignore mode while the model fields are assigned and reactivated
		// afterwards.
		setSelectedSchema(jconnect.getSchema());
		panel.setIgnore(true);
		routine.setName(attrib.getSQLProcedureName());
		routine.setSpecificName(attrib.getStoredProcedureMethod());
		routine.setLanguage(attrib.getLanguage());
		routine.setParameterStyle(attrib.getParameterStyle());
		routine.setSqlDataAccess(attrib.getDataAccess());
		// The null-call flag is true only for CallOnInput, so attrib must hold a non-null
		// null-call clause. The external name and the external file reference both take the
		// external function name.
		routine.setNullCall(attrib.getNullCallClause().equals("CallOnInput"));
		routine.setExternalName(attrib.getExternalFunctionName());
		routine.setExternalFileReference(attrib.getExternalFunctionName());
		// The aggregate size is set only for Aggregate functions, from the formatted storage
		// value, and every function is marked deterministic.
		if (attrib.getJUDFType().equals("Aggregate"))
			routine.setAggregateSize(attrib.getFormattedAggregateStorage());
		routine.setDeterministic(true);
		panel.setIgnore(false);
		panel.setActiveState(true);
		// Marking the definition complete redraws once; the error and header are then cleared and
		// the attributes handed to the panel before the final redraw.
		setDefinitionComplete(true);
		setError(null);
		setHeader(null);
		panel.setAttribute(attrib);
		panel.showTheSQL();
	}

	public void setRoutine(TeradataCatalogUserDefinedFunction routine)
	{
		this.routine = routine;
		// When both the routine and the connection have a schema, the full setup runs. The panel
		// is then initialized again below with a freshly looked-up definition, so with a
		// connection schema initialize runs once or twice.
		if (routine.getSchema() != null)
			if (jconnect.getSchema() != null)
				setupSQLPreviewPanel();
		if (jconnect.getSchema() != null)
		{
			databaseDefinition = DatabaseDefinitionRegistryImpl.INSTANCE.getDefinition(jconnect.getSchema().getDatabase());
			panel.initialize(this.routine, databaseDefinition, this);
		}
	}

	void setupSQLPreviewPanel()
	{
		databaseDefinition = DatabaseDefinitionRegistryImpl.INSTANCE.getDefinition(jconnect.getSchema().getDatabase());
		reservedWordChecker = ReservedWordChecker.getReservedWordChecker(databaseDefinition);

		panel.initialize(routine, databaseDefinition, this);
	}

	public void setSelectedSchema(Schema selectedSchema)
	{
		panel.setSelectedSchema(selectedSchema);
	}

	@Override
	public String getErrorMessage()
	{
		// The error is hidden from callers when the header equals the JUDFMultiPageEditor.35
		// message; getHeader still returns that header, and isDefinitionComplete still shows the
		// dialog.
		if (errorString != null)
			if (headerString != null)
				if (headerString.equals(Messages.getString("JUDFMultiPageEditor.35")))
					return null;
		return errorString;
	}
	
	@Override
	public String getHeader()
	{
		return headerString;
	}

}
