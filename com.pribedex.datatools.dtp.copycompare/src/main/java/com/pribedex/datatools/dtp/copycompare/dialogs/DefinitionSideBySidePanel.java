/*
 * Shows the DDL of the reference and comparison objects side by side in two read-only text areas,
 * split evenly by a sash inside a scrolled composite. initialize generates both DDL strings, turns
 * each into a list with CopyCompareObjectUtilities and hands the lists to the dialog.
 * setActiveState then copies the strings into the text areas. Tables, user-defined types and
 * indexes get their DDL from a show command run through the dialog, and other objects get it from
 * the database definition's DDL generator. The created widgets are recorded and disposed when the
 * scrolled composite is disposed.
 */
package com.pribedex.datatools.dtp.copycompare.dialogs;

import com.pribedex.datatools.dtp.catalog.CatalogUtils;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogSchema;
import com.pribedex.datatools.dtp.util.Actions;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.core.rte.DDLGenerator;
import org.eclipse.datatools.modelbase.sql.constraints.Index;
import org.eclipse.datatools.modelbase.sql.datatypes.UserDefinedType;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Widget;

public final class DefinitionSideBySidePanel extends Composite implements ICCDTabElement{

	private CompareDefinitionDialog dialog = null;
	private SQLObject referenceObject = null;
	private SQLObject comparisonObject = null;
	private CatalogUtils.ObjectType objectType = null;

	private String refObjDDLStr = null;
	private String compObjDDLStr = null;
	
	private SashForm sashForm;
	private ScrolledComposite scroll;
	private StyledText sqlTextAreaRef = null;
	private StyledText sqlTextAreaComp = null;
	private DDLGenerator ddlGenerator;
	
	/** used to store a reference to widgets that need to be disposed of **/
	private ArrayList<Widget> widgetsToDispose = new ArrayList<Widget>();

	public DefinitionSideBySidePanel(Composite parent, int style, CatalogUtils.ObjectType type, SQLObject refSqlobject, 
		SQLObject compareWithObject, DatabaseDefinition databaseDefinition) {
		super(parent, style);

		objectType = type;
		referenceObject = refSqlobject;
		comparisonObject = compareWithObject;
		// The definition is dereferenced immediately, so a null DatabaseDefinition fails
		// construction.
		ddlGenerator = databaseDefinition.getDDLGenerator();
		
		setup();

		CopyCompareObjectUtilities.assignHelpContext(this, "comparedefinition"); //$NON-NLS-1$	
	}

	private void setup() {
		// the scroll is the parent -- all the child controls are attached to this composite.
		scroll = new ScrolledComposite(this, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		scroll.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// for Side By Side
		createSideBySideArea();
		// Disposal of the scrolled composite triggers disposal of every widget recorded in
		// widgetsToDispose.
		scroll.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				disposePreviousTableWidgets();
			}
		});

		this.setLayout(new GridLayout());
	}

	private void createSideBySideArea() {
		GridData gridData1 = new GridData();
		gridData1.grabExcessHorizontalSpace = true;
		gridData1.horizontalAlignment = GridData.FILL;
		gridData1.verticalAlignment = GridData.FILL;
		gridData1.grabExcessVerticalSpace = true;
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		// The sash is the scrolled composite's content; the two text areas added to it next become
		// its left and right panes in creation order.
		sashForm = new SashForm(scroll, SWT.NONE);
		sashForm.setOrientation(SWT.HORIZONTAL); 
    	sashForm.setLayoutData(gridData1);
		sashForm.setLayout(gridLayout);
		
    	//REFERENCE
    	sqlTextAreaRef = new StyledText(sashForm, SWT.H_SCROLL | SWT.V_SCROLL);
    	sqlTextAreaRef.setToolTipText(Messages.DefinitionSideBySidePanel_0);
    	sqlTextAreaRef.setEditable(false);
		GridData gridDataSqlRef = new GridData(SWT.FILL, SWT.FILL, true, true);
		sqlTextAreaRef.setLayoutData(gridDataSqlRef);
		this.widgetsToDispose.add(sqlTextAreaRef);
		
    	//COMPARISON
    	sqlTextAreaComp = new StyledText(sashForm, SWT.H_SCROLL | SWT.V_SCROLL);
    	sqlTextAreaComp.setToolTipText(Messages.DefinitionSideBySidePanel_1);
    	sqlTextAreaComp.setEditable(false);
		GridData gridDataSqlComp = new GridData(SWT.FILL, SWT.FILL, true, true);
		sqlTextAreaComp.setLayoutData(gridDataSqlComp);
		this.widgetsToDispose.add(sqlTextAreaComp);
		
    	// Equal weights give the reference and comparison panes half the width each.
    	int[] weightsMain = { 50, 50 };
    	sashForm.setWeights(weightsMain);
    	
    	sashForm.pack();
    	this.widgetsToDispose.add(sashForm);
		
		scroll.setContent(sashForm);
		// With expansion on, the sash fills the viewport, and scroll bars appear only when the
		// viewport is smaller than 100 by 100 pixels.
		scroll.setMinHeight(100);
		scroll.setMinWidth(100);
		
		scroll.setExpandVertical(true);
		scroll.setExpandHorizontal(true);
		scroll.redraw();
		this.widgetsToDispose.add(scroll);
	}
	
	public void initialize(CCDTabbedAbstractDialog theDialog) {
		// The dialog is assigned before generating DDL because the show-command path passes it to
		// runShowCommand.
		this.dialog = (CompareDefinitionDialog)theDialog;
		this.refObjDDLStr = getDdl(this.referenceObject);
		ArrayList<String> refDDLlist = CopyCompareObjectUtilities.convertStringToArrayList(this.refObjDDLStr);
		this.dialog.setReferenceDdlList(refDDLlist);
		this.compObjDDLStr = getDdl(this.comparisonObject);
		ArrayList<String> compDDLlist = CopyCompareObjectUtilities.convertStringToArrayList(this.compObjDDLStr);
		this.dialog.setComparisonDdlList(compDDLlist);
	}
	
	/**
	 * The text areas stay empty until activation, and initialize must have run first so the DDL
	 * strings are set.
	 */
	public void setActiveState(boolean activate) {
		if (activate) {
			sqlTextAreaRef.setText(this.refObjDDLStr);
			sqlTextAreaComp.setText(this.compObjDDLStr);
		}
	}
	
	private String getDdl(SQLObject sqlobject) {
		String objectDdlString = null;
		// Tables, user-defined types and indexes use the show command; every other object type
		// goes through the DDL generator.
		if (sqlobject instanceof Table || sqlobject instanceof UserDefinedType || sqlobject instanceof Index) {
			objectDdlString = CopyCompareObjectUtilities.runShowCommand(sqlobject, dialog);
		} else {
			if (sqlobject instanceof TeradataCatalogSchema) {
				((TeradataCatalogSchema)sqlobject).setAction(Actions.DDLAction.CREATE);
			}
			SQLObject[] sqlObjects = new SQLObject[1];
			sqlObjects[0] = sqlobject;
			// One object is passed, and only the first generated statement is kept; an empty
			// result array would throw here.
			String[] sqls = ddlGenerator.generateDDL(sqlObjects, new NullProgressMonitor());
			objectDdlString = sqls[0];
		}
		return objectDdlString;
	}

	public boolean isDefinitionComplete(boolean displayErrorMessage) {
		// Always true, so this tab never blocks the dialog's completeness check.
		return true;  
	}
	
	/**
	 * Disposes all previously created Widgets.
	 */
	private void disposePreviousTableWidgets() {
		Iterator<Widget> it = this.widgetsToDispose.iterator();
		while (it.hasNext()) {
			Widget widget = it.next();
			widget.dispose();
		}
		
		// Clearing the list makes a second call a no-op.
		this.widgetsToDispose.clear();
	}
}
