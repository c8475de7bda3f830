/*
 * Builds the body of the difference detail dialog: a sash form holding a titled group with a
 * two-column table whose single row shows one difference's reference attribute beside its
 * comparison attribute. The constructor sets the owning dialog's message from the difference's
 * name, then builds the widgets. A dispose listener on the sash form disposes whatever widgets are
 * held in widgetsToDispose and empties that list.
 */
package com.pribedex.datatools.dtp.copycompare.dialogs;

import java.text.MessageFormat;
import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Widget;

public final class DifferenceDetailPanel
    extends Composite
{
    private Table differenceTable = null;
    
    private SashForm sashForm = null;
    
    private Group diffGroup = null;
    
    private CompareDiffObject differenceObject = null;

    private DifferenceDetailDialog dialog = null;

    /**
     * Widgets held here are disposed when the sash form is disposed, after which the list is
     * cleared so it holds no disposed widgets.
     */
    private ArrayList<Widget> widgetsToDispose = new ArrayList<Widget>();

    /**
     *	This is the constructor for the DifferenceDetailPanel.
     */
    public DifferenceDetailPanel( Composite parent, int style, DifferenceDetailDialog theDialog,
                            CompareDiffObject compareDiffObj )
    {
        super( parent, style );
        this.dialog = theDialog;
        this.differenceObject = compareDiffObj;

        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 1;
        setLayout( gridLayout );

        // Runs before initialize, so both theDialog and compareDiffObj must be non-null here or
        // construction fails before any child widget is created.
        dialog.setMessage( MessageFormat.format(
            Messages.DifferenceDetailPanel_0, differenceObject.getName() ) );

        initialize();
        this.setSize(new Point(300, 350));
    }

    private void initialize()
    {
        // Fills the width and sits at the top without taking extra vertical space.
        GridData gridData = new GridData( SWT.FILL, SWT.BEGINNING, true, false );

        sashForm = new SashForm(
            this, SWT.SMOOTH | SWT.HORIZONTAL | SWT.VERTICAL );
        sashForm.setLayoutData( gridData );

        GridLayout layout = new GridLayout();
        layout.numColumns = 2;

        diffGroup = new Group( sashForm, SWT.NONE );
        diffGroup.setLayout( layout );
        diffGroup.setText( Messages.DifferenceDetailPanel_1 );
        GridData gdGroup = new GridData( SWT.LEFT, SWT.CENTER, true, false );
        diffGroup.setLayoutData( gdGroup );
        
        initializeTable();
        sashForm.addDisposeListener( new DisposeListener()
        {
            public void widgetDisposed( DisposeEvent e )
            {
                disposePreviousTableWidgets();
            }
        } );
        // Passing true flushes cached sizes so the layout measures the table as it stands once its
        // columns have been packed.
        sashForm.layout( true );
        sashForm.redraw();
        
        CopyCompareObjectUtilities.assignHelpContext( this, "diffencedetail" );
    }

    private void initializeTable() {
        // Create the table
        GridData gridDataCL = new GridData();
        gridDataCL.grabExcessVerticalSpace = true;
        gridDataCL.horizontalAlignment = SWT.FILL;
        gridDataCL.verticalAlignment = SWT.FILL;
        gridDataCL.grabExcessHorizontalSpace = true;

        differenceTable = new Table( diffGroup, SWT.FULL_SELECTION );
        differenceTable.setLinesVisible( true );
        differenceTable.setHeaderVisible( true );
        differenceTable.setLayoutData( gridDataCL );

        // Set up the table columns
        TableColumn tablecolumn = new TableColumn( differenceTable, SWT.NONE );
        tablecolumn.setText( Messages.DifferenceDetailPanel_2 );
        tablecolumn = new TableColumn( differenceTable, SWT.NONE );
        tablecolumn.setText( Messages.DifferenceDetailPanel_3 );
        // Column 0 holds the reference attribute and column 1 the comparison attribute, matching
        // the order of the two headers created above.
        TableItem tItem = new TableItem( differenceTable, SWT.NONE );
        tItem.setText( 0, differenceObject.getReferenceAttribute() );
        tItem.setText( 1, differenceObject.getComparisonAttribute() );


        // Pack the columns
        for ( int col = 0; col < 2; col++ ) {
            differenceTable.getColumn( col ).pack();
        }
    }
      
    private void disposePreviousTableWidgets()
    {
        for ( Widget widget : widgetsToDispose ) {
            widget.dispose();
        }
        widgetsToDispose.clear();
    }

}
