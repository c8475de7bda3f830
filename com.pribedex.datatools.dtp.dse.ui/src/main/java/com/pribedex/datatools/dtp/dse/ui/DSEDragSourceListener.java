/*
 * Turns a Data Source Explorer drag into plain text: the names of the SQL objects in the current
 * tree selection. Both handlers read the selection the same way. They take the first
 * LocalSelectionTransfer among the DragSource's transfers whose selection is a TreeSelection, and
 * keep only SQLObject elements. dragStart uses the names only to veto a drag that carries none.
 * dragSetData builds the text that is actually dropped, with names quoted where needed and
 * separated by ", ".
 */
package com.pribedex.datatools.dtp.dse.ui;

import com.pribedex.datatools.dtp.util.rules.ITeradataNameValidator;
import com.pribedex.datatools.dtp.util.rules.TeradataNameValidator;

import java.util.Iterator;

import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.Transfer;

/**
 * DSE drag source listener. This class is used for get current selected value
 * and return name/names, separated by ','.
 */

public final class DSEDragSourceListener implements DragSourceListener
{
	/** Static double quotes */ 
	private static final String DOUBLE_QUOTE = "\""; //$NON-NLS-1$


	/**
	 * Empty Constructor
	 */
	public DSEDragSourceListener()
	{
		super();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.dnd.DragSourceListener#dragStart(org.eclipse.swt.dnd.DragSourceEvent)
	 */
	public void dragStart(DragSourceEvent event)
	{
		// When attached by addDragListener, the source is the tree's DragSource, whose transfers
		// are the tree's own plus TextTransfer.
		DragSource drag = (DragSource) event.getSource();
		Transfer[] transferAgents = drag.getTransfer();
			
		// Names are appended without separators because only whether the total is empty matters
		// here.
		StringBuffer name = new StringBuffer();
		for (Transfer transfer : transferAgents)
		{
			if (transfer instanceof LocalSelectionTransfer)
			{
				LocalSelectionTransfer localTransfer = (LocalSelectionTransfer) transfer;
				ISelection selection = localTransfer.getSelection();
				if (selection instanceof TreeSelection)
				{
					TreeSelection treeSelection = (TreeSelection) selection;
					for (Iterator it = treeSelection.iterator(); it.hasNext();)
					{
						Object dataobject = it.next();
						if (dataobject instanceof SQLObject)
						{
						    //add the selected object to buffer
						    SQLObject sqlobject = (SQLObject) dataobject;
                            name.append(sqlobject.getName());
						}
					}
					// Only the first matching LocalSelectionTransfer is examined; later transfers
					// are skipped.
					break;
				}
			}
		}
		
		// Vetoes the drag before it begins when the selection holds no SQLObject or only ones with
		// empty names.
		if(name.toString().length() == 0)
		{
		    event.detail = DND.DROP_NONE;
            event.doit = false;
		}
	}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.dnd.DragSourceListener#dragSetData(org.eclipse.swt.dnd.DragSourceEvent)
	 */
	public void dragSetData(DragSourceEvent event)
	{
        DragSource drag = (DragSource) event.getSource();
        
        Transfer[] transferAgents = drag.getTransfer();
            
        StringBuffer name = new StringBuffer();
        for (Transfer transfer : transferAgents)
        {
            if (transfer instanceof LocalSelectionTransfer)
            {
                LocalSelectionTransfer localTransfer = (LocalSelectionTransfer) transfer;
                ISelection selection = localTransfer.getSelection();
                if (selection instanceof TreeSelection)
                {
                    TreeSelection treeSelection = (TreeSelection) selection;
                    for (Iterator it = treeSelection.iterator(); it.hasNext();)
                    {
                        Object dataobject = it.next();
                        if (dataobject instanceof SQLObject)
                        {
                            //add the selected object to buffer
                            SQLObject sqlobject = (SQLObject) dataobject;
                            String objName = sqlobject.getName(); 
                            
                            // The validator is picked per catalog database, and the cast requires
                            // each selected SQLObject to also be an ICatalogObject.
                            ITeradataNameValidator nameValidator = TeradataNameValidator
                                    .getNameValidator(((ICatalogObject) sqlobject)
                                            .getCatalogDatabase());
                            if (!nameValidator.isValidUnquotedName(sqlobject
                                    .getName()))
                            {
                                // A name the validator rejects is wrapped in double quotes with
                                // embedded quotes doubled. For example, my"tab becomes "my""tab".
                                objName = DOUBLE_QUOTE + objName.replace(DOUBLE_QUOTE, 
                                       DOUBLE_QUOTE+DOUBLE_QUOTE) + DOUBLE_QUOTE;
                            }
                            name.append(objName);
                            
                            //add ',' to the end if there are something more
                            if (it.hasNext())
                            {
                                name.append(", "); //$NON-NLS-1$
                            }
                        }
                    }
                    break;
                }
            }
        }
        
        // The text goes into event.data for the TextTransfer and is also stored as the
        // DragSource's widget data.
        if(name.toString() != null && name.toString().length() > 0)
        {
            event.data = name.toString();
            drag.setData(name.toString());
            event.doit = true;
        }
        else
        {
            // If nothing was collected by drop time, the transfer is refused.
            event.detail = DND.DROP_NONE;
            event.doit = false;
        }
	}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.dnd.DragSourceListener#dragFinished(org.eclipse.swt.dnd.DragSourceEvent)
	 */
	public void dragFinished(DragSourceEvent event)
	{

	}
}
