/*
 * Builds the return section of an aggregate function: a group holding a scalar return-type panel
 * and a group of three coding-option check boxes. The initialize, reset, apply and returnTypeState
 * calls pass straight through to the return-type panel. Each check box change, and the end of
 * construction, copies all three selections into the shared JXSPAttributes object, which keeps it
 * in step with the boxes.
 */
package com.pribedex.datatools.jxsp.judf.panels;

import com.pribedex.datatools.jxsp.IStatus;
import com.pribedex.datatools.jxsp.JXSPAttributes;
import com.pribedex.datatools.sqldev.dialogs.createroutine.ICreateRoutineDialog;

import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.modelbase.sql.routines.Routine;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

public class JUDFAggregatePanel extends Composite
{

	private JUDFNewReturnTypePanel scalarReturnTypePanel;
	private Button					createContextClassButton	= null;
	private Button					useAggPhaseButton			= null;

	/**
	 * Shared attributes supplied by the caller and written by panelChanged; it must be non-null,
	 * because the constructor's last step already writes to it.
	 */
	private JXSPAttributes			attrib						= null;

	private Button					debugTracingButton			= null;

	public JUDFAggregatePanel(Composite parent, int style, Routine routine,
			IStatus status, JXSPAttributes attrib)
	{
		super(parent, style);

		this.attrib = attrib;

		this.setLayout(new GridLayout());

		// Begin Return Table/Scalar Group
		Composite defineAggReturnGroup = new Group(this, SWT.NONE);
		// Fills both directions and takes spare space, so the return-type panel grows with the
		// dialog.
		GridData gd_defineAggReturnGroup = new GridData(SWT.FILL, SWT.FILL,
				true, true);
		defineAggReturnGroup.setLayoutData(gd_defineAggReturnGroup);
		defineAggReturnGroup.setLayout(new GridLayout());

		// Make the panel representing the scalar return type
		scalarReturnTypePanel = new JUDFNewReturnTypePanel(
				defineAggReturnGroup,
				SWT.NONE,
				routine,
				status);
		scalarReturnTypePanel
				.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true)) ;

		// Coding Options
		Group codingOptionsGroup = new Group(defineAggReturnGroup, SWT.NONE);
		codingOptionsGroup.setText(Messages
				.getString( "JUDFAggregatePanel.0" ) );
		// Fills horizontally but does not grab vertical space, so the options group stays at its
		// natural height below the return-type panel.
		GridData gd_codingOptionsGroup = new GridData(SWT.FILL, SWT.CENTER,
				true, false);

		codingOptionsGroup.setLayoutData(gd_codingOptionsGroup);
		codingOptionsGroup.setLayout(new GridLayout());

		// Tracing is left unchecked, the SWT default, so the initial attributes turn tracing off.
		debugTracingButton = new Button(codingOptionsGroup, SWT.CHECK);
		debugTracingButton.setText(Messages.getString("JUDFAggregatePanel.5"));
		debugTracingButton.addSelectionListener( new SelectionAdapter()
		{

			@Override
			public void widgetSelected( SelectionEvent e )
			{
				panelChanged();
			}

		} );

		debugTracingButton.setToolTipText(Messages
				.getString("JUDFAggregatePanel.6"));

		createContextClassButton = new Button(codingOptionsGroup, SWT.CHECK);
		createContextClassButton.setText(Messages
				.getString("JUDFAggregatePanel.1"));
		createContextClassButton.setToolTipText(Messages
				.getString("JUDFAggregatePanel.3"));
		// Starts checked, so unless the user clears it the attributes request a storage class.
		createContextClassButton.setSelection(true);
		createContextClassButton.addSelectionListener( new SelectionAdapter()
		{

			@Override
			public void widgetSelected( SelectionEvent e )
			{
				panelChanged();
			}

		} );

		useAggPhaseButton = new Button(codingOptionsGroup, SWT.CHECK);
		useAggPhaseButton.setText(Messages.getString("JUDFAggregatePanel.2"));
		useAggPhaseButton.setToolTipText(Messages
				.getString("JUDFAggregatePanel.4"));
		// Starts checked, so the storage phase is requested by default.
		useAggPhaseButton.setSelection(true);
		useAggPhaseButton.addSelectionListener( new SelectionAdapter()
		{

			@Override
			public void widgetSelected( SelectionEvent e )
			{
				panelChanged();
			}

		} );

		// Pushes the starting states (storage class on, phase on, tracing off) into attrib before
		// any click; without it attrib would keep its prior values until the first selection
		// event.
		panelChanged();

	}

	public void dispose()
	{
		super.dispose();
	}

	/**
	 * Without this empty override, SWT rejects this Composite subclass when it is constructed.
	 */
	protected void checkSubclass()
	{
		// Disable the check that prevents subclassing of SWT components
	}

	public void initialize(Routine routine, DatabaseDefinition dbDef, ICreateRoutineDialog dialog)
	{
		scalarReturnTypePanel.initialize(routine, dbDef, dialog);
	}

	public void reset(Routine routine)
	{
		scalarReturnTypePanel.reset(routine);
	}

	public void apply()
	{
		scalarReturnTypePanel.apply();
	}

	/**
	 * Copies the coding option check boxes into the shared attributes.
	 */
	private void panelChanged()
	{
		// All three flags are rewritten on every event, whichever box changed; the phase box feeds
		// the storage phase and the context class box feeds the storage class.
		attrib.setUseStoragePhase(useAggPhaseButton.getSelection());
		attrib.setCreateStorageClass(createContextClassButton.getSelection());
		attrib.setAggTrace(debugTracingButton.getSelection());

	}

	/**
	 * Reports only the return-type panel's state; the check boxes never affect it.
	 */
	public String returnTypeState()
	{
		return scalarReturnTypePanel.returnTypeState();
	}

}
