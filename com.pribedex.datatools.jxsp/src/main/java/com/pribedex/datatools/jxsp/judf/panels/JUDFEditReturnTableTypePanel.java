package com.pribedex.datatools.jxsp.judf.panels;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogUserDefinedFunction;
import com.pribedex.datatools.jxsp.JXSPAttributes;
import com.pribedex.datatools.sqldev.dialogs.createroutine.ICreateRoutineDialog;

import java.util.List;

import org.eclipse.datatools.connectivity.sqm.core.definition.DataModelElementFactory;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.modelbase.sql.routines.Routine;
import org.eclipse.datatools.modelbase.sql.routines.RoutineResultTable;
import org.eclipse.datatools.modelbase.sql.routines.SQLRoutinesPackage;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

/**
 * Panel for editing the columns of a returned table
 */
public class JUDFEditReturnTableTypePanel extends Composite
{
	/**
	 * UDF object that is being worked on
	 */
	private TeradataCatalogUserDefinedFunction udf = null;
	/**
	 * The column panel is created with its list buttons off and its name field disabled.
	 */
	private JUDFEditColumnsPanel judfColumnPanel;
	private RoutineResultTable resultTable = null;
	/**
	 * Common attributes for the routine wizard and advanced options dialog
	 */
	private JXSPAttributes attrib = null;

	/**
	 * Constructor
	 * 
	 * @param parent
	 *            Composite the parent control of this panel
	 * @param style
	 *            int the style of the panel
	 * @param attrib
	 *            instance of a common attributes in the Return stmt wizard
	 */
	public JUDFEditReturnTableTypePanel(Composite parent, int style, JXSPAttributes attrib)
	{
		super(parent, style);

		this.attrib = attrib;

		this.setLayout( new GridLayout() );

		// Begin Return Table/Scalar Group
		Composite defineTableReturnGroup = new Group( this, SWT.NONE );
		defineTableReturnGroup.setLayoutData( new GridData( SWT.FILL, SWT.FILL, true, true ) );
		defineTableReturnGroup.setLayout( new GridLayout() );
		((Group) defineTableReturnGroup).setText( Messages.getString( "JUDFEditReturnTableTypePanel.0" ) ); //$NON-NLS-1$

		judfColumnPanel = new JUDFEditColumnsPanel( defineTableReturnGroup, SWT.BORDER );
		judfColumnPanel.setLayoutData( new GridData( SWT.FILL, SWT.FILL, true, true ) );
	}

	public void dispose()
	{
		super.dispose();
	}

	protected void checkSubclass()
	{
		// Disable the check that prevents subclassing of SWT components
	}

	/**
	 * routine and dbDef must be non-null; each call builds a new result table.
	 */
	public void initialize(Routine routine, DatabaseDefinition dbDef, ICreateRoutineDialog dialog)
	{
		DataModelElementFactory factory = dbDef.getDataModelElementFactory();

		// Clears the schema of the previous result table before a new one replaces it, so only the
		// newest table keeps a schema link.
		if (resultTable != null)
		{
			resultTable.setSchema(null);
		}

		// A fresh RoutineResultTable is made through the database definition's factory on every
		// call.
		resultTable = (RoutineResultTable) factory
				.create(SQLRoutinesPackage.eINSTANCE.getRoutineResultTable());

		// The new table takes the routine's schema before the column panel is initialized with it.
		resultTable.setSchema(routine.getSchema());

		// initialise column panel with the definitions from the database
		judfColumnPanel.initialize(resultTable, dbDef, dialog);
	}

	public RoutineResultTable getResultTable()
	{

		return resultTable;
	}

	/**
	 * Replacing the table also resets the column panel from it. Unlike initialize, the previous
	 * table's schema is left as it was.
	 */
	public void setResultTable(RoutineResultTable resultTable)
	{
		this.resultTable = resultTable;

		reset(resultTable);
	}

	/**
	 * @return the column list
	 */
	public List getColumnList()
	{

		return judfColumnPanel.getColumnList().getListItems();
	}

	private void panelChanged()
	{

	}

	public void reset(Table table)
	{
		judfColumnPanel.reset(table);
	}

	/**
	 * Turns off the list buttons and parameter name editing so that only data types can be edited.
	 */
	public void editDataTypeOnly()
	{

		// The column panel already does both in its constructor. Calling this reapplies them, for
		// example after a row selection has re-enabled the name field.
		judfColumnPanel.listButtonsOff();
		judfColumnPanel.enableParameterName( false) ;
	}
}
