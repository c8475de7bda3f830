/*
 * Handles the context-menu action that opens the interdependency browser editor for a database
 * object picked in the Data Explorer tree. selectionChanged records the target, and run passes it
 * to the static showInInterdepencencyBrowser, which other code can also call directly. The target
 * is either a single catalog object, or a virtual folder node's parent together with the object
 * types that folder lists. The static method queries the interdependencies service, replaces any
 * editor already open on an equal input, and turns service failures into a dialog that can lead on
 * to a preference page.
 */
package com.pribedex.datatools.dependencies.ui;

import com.pribedex.datatools.dependencies.ITeradataInterdependencies;
import com.pribedex.datatools.dependencies.TeradataInterdependencies;
import com.pribedex.datatools.dependencies.TeradataInterdependenciesException;
import com.pribedex.datatools.dependencies.ui.editors.dialogs.InterdependencyBrowserExceptionDialog;
import com.pribedex.datatools.dtp.catalog.CatalogUtils;
import com.pribedex.datatools.dtp.dse.ui.explorer.providers.virtual.MacroFolder;
import com.pribedex.datatools.dtp.dse.ui.explorer.providers.virtual.SchemaIndexFolder;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.providers.content.virtual.SchemaNode;
import org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.providers.content.virtual.StoredProcedureNode;
import org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.providers.content.virtual.TableNode;
import org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.providers.content.virtual.TriggerNode;
import org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.providers.content.virtual.UDFNode;
import org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.providers.content.virtual.UDTNode;
import org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.providers.content.virtual.ViewNode;
import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PreferencesUtil;

@SuppressWarnings("restriction")
public final class ShowInterdependencies implements IObjectActionDelegate
{

   /**
    * Written by selectionChanged and read by run, so it holds the last supported single selection
    * until another one replaces it.
    */
   private SQLObject sqlObject; // target SQLObject
   /**
    * Null when a catalog object itself was selected; otherwise these are the types of the folder
    * node whose parent is held in sqlObject.
    */
   private CatalogUtils.ObjectType[] objectTypes;
   private static Logger logger;
   static
   {
      logger = LoggerFactory.getLogger("com.pribedex.datatools.dependencies.ui");
   }

   @Override
   public void setActivePart(IAction action, IWorkbenchPart targetPart)
   {	
      // no-op
   }

   @Override
   public void run(IAction action) {
	   // Passes the fields exactly as selectionChanged last left them; before any supported
	   // selection has arrived, both are still null.
	   showInInterdepencencyBrowser(sqlObject, objectTypes);
   }
   public static void showInInterdepencencyBrowser (SQLObject sqlObject) {
	   // A null type array is the same value selectionChanged stores when a catalog object itself
	   // is selected.
	   showInInterdepencencyBrowser (sqlObject, null);
   }
   public static void showInInterdepencencyBrowser (SQLObject sqlObject, CatalogUtils.ObjectType[] objectTypes) {
    // Needs an active workbench window; the same page is used to open the editor and, on a service
    // failure, to find the dialog shell.
    IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
    try
    {
      ITeradataInterdependencies tdI = TeradataInterdependencies.getTeradataInterdependencies();
      // The result is discarded; what matters is that a TeradataInterdependenciesException thrown
      // here reaches the handler below before any editor is opened.
      tdI.getReferencingObjects(sqlObject, CatalogUtils.ObjectType.NODE);
      IEditorInput showInput = new InterdependenciesStorageEditorInput(sqlObject, objectTypes, tdI);
      // findEditor matches an open editor by its input, so one already showing an equal input is
      // closed without saving and then reopened fresh, not just brought to the front.
      IEditorPart showEditor = page.findEditor(showInput);
      if (showEditor != null)
      {
        page.closeEditor(showEditor, false);
      }
      page.openEditor(showInput, "com.pribedex.datatools.dependencies.ui.editors.InterdependenciesEditor");
    }
    catch (PartInitException e)
    {
      // A failure to open the editor is only logged; no dialog is shown.
      logger.error(Messages.ShowInterdependencies_DTS0170, e);
    }
    catch (TeradataInterdependenciesException e)
    {
    	// The explanatory dialog is shown first, and the exception is logged after it closes.
    	showInitError(page, e);
    	logger.error(Messages.ShowInterdependencies_DTS0170, e);
    }
    catch (NoClassDefFoundError ncdfe) {
    	logger.error(Messages.ShowInterdependencies_DTS0188, ncdfe);
    	MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(), Messages.ShowInterdependencies_1, Messages.ShowInterdependencies_15 + ncdfe.getMessage() + Messages.ShowInterdependencies_16);
    }
   }

   @SuppressWarnings("synthetic-access")
   private static void showInitError(IWorkbenchPage page, TeradataInterdependenciesException e)
   {
     // Show dialog explaining problem
     Shell shell = page.getWorkbenchWindow().getShell();
     String message;
     
     // Each known problem has its own message; any other value, including one added to the enum
     // later, falls to the default message.
     switch (e.getProblem())
     {
        case  USER_NAME_NOT_SPECIFIED:
        {
           message = Messages.ShowInterdependencies_10;
           break;
        }
        case WEB_SERVICE_SYSTEM_NOT_SPECIFIED: 
        {
           message = Messages.ShowInterdependencies_11;
           break;
        }
        case COULD_NOT_LOG_ONTO_WEB_SERVICE:
        {
           message = Messages.ShowInterdependencies_2;
           break;
        }
        case MDS_ERROR:
        {
           message = Messages.ShowInterdependencies_4;
           break;
        }
        case UNEXPECTED_OBJECT:
        {
           message = Messages.ShowInterdependencies_8;
           break;
        }
        case OBJECT_NOT_IN_MDS:
        {
           message = Messages.ShowInterdependencies_7;
           break;
        }
        case INTERFACE_NOT_SUPPORTED:
        {
           message = Messages.ShowInterdependencies_3;
           break;
        }
        case MDS_INTEGRATION_ERROR:
        {
           message = Messages.ShowInterdependencies_5;
           break;
        }
        case NOT_ADMIN_USER:
        {
           message =  Messages.ShowInterdependencies_6;
           break;
        }
        case UNKNOWN_PROBLEM:
        {
           message = Messages.ShowInterdependencies_9;
           break;
        }
        default:
        {
           message = Messages.ShowInterdependencies_12;
           break;
        }    
     }
     
     // The dialog gets the exception itself as well as the chosen message, and the extra button
     // lets the user ask for the preferences.
     InterdependencyBrowserExceptionDialog dlg = new InterdependencyBrowserExceptionDialog(
             shell, Messages.ShowInterdependencies_13, message, e);
     dlg.setIncludeShowPreferencesButton(true);
     int response = dlg.open();
     // Return code 2 requests the preference pages
     if (response != 2 )
     {
        return;
     }
   
     // Holds one page id, which serves both as the page to open and as the only page listed, so
     // the length check always passes.
     String preferencePages[] = { Messages.ShowInterdependencies_14 };
     if (preferencePages.length > 0) {
         // Only show if main window is still available
         if (shell != null && shell.isDisposed())
             return;

        // Show the first page
        PreferenceDialog dialog = PreferencesUtil.createPreferenceDialogOn(shell, preferencePages[0], preferencePages, null);
        // Opens modally, so this method returns only after the user closes the preference dialog.
        dialog.open();   
      }
   }

   @Override
   public void selectionChanged(IAction action, ISelection selection)
   {
      // Anything other than a structured selection of exactly one element leaves both fields as
      // they were, so run acts on the earlier target.
      if (selection instanceof IStructuredSelection) {
         IStructuredSelection structuredSelection = (IStructuredSelection)selection;
         if (structuredSelection.size() == 1) {
            Object selectedResource = structuredSelection.getFirstElement();
            // The element must be both an SQLObject and a catalog object; other elements, such as
            // virtual tree nodes, fall through to tryTreeNodeSelection.
            if (selectedResource instanceof SQLObject && 
                  (selectedResource instanceof ICatalogObject)) {
               sqlObject = (SQLObject)selectedResource;	
               // Cleared so a type filter left by an earlier folder selection does not apply to
               // this object.
               objectTypes = null;
            }
            else {
               tryTreeNodeSelection(selectedResource);
            }
         }
      }
   }
   
   /* Determines type of selected Data Explorer tree node and assigns needed values to sqlObject and objectTypes.
    * Unsupported nodes leave both unchanged.
    */
   private void tryTreeNodeSelection(Object selectedResource) {
      if (selectedResource instanceof SchemaNode) { 
         // The node's parent is cast to SQLObject with no check; a parent of any other type throws
         // ClassCastException here.
         sqlObject = (SQLObject)((SchemaNode)selectedResource).getParent();
         objectTypes = new CatalogUtils.ObjectType[]{CatalogUtils.ObjectType.SCHEMA};
      }
      else if (selectedResource instanceof StoredProcedureNode) { 
         sqlObject = (SQLObject)((StoredProcedureNode)selectedResource).getParent();
         objectTypes = new CatalogUtils.ObjectType[]{CatalogUtils.ObjectType.STORED_PROCEDURE};
      }
      else if (selectedResource instanceof MacroFolder) { 
         // MacroFolder comes from this product's explorer providers, unlike the platform's virtual
         // nodes handled in the other branches.
         sqlObject = (SQLObject)((MacroFolder)selectedResource).getParent();
         objectTypes = new CatalogUtils.ObjectType[]{CatalogUtils.ObjectType.MACRO};
      }
      else if (selectedResource instanceof TableNode) { 
         sqlObject = (SQLObject)((TableNode)selectedResource).getParent();
         objectTypes = new CatalogUtils.ObjectType[]{CatalogUtils.ObjectType.TABLE};
      }
      else if (selectedResource instanceof UDFNode) { 
         sqlObject = (SQLObject)((UDFNode)selectedResource).getParent();
         objectTypes = new CatalogUtils.ObjectType[]{CatalogUtils.ObjectType.USER_DEFINED_FUNCTION};
      }
      else if (selectedResource instanceof UDTNode) { 
         sqlObject = (SQLObject)((UDTNode)selectedResource).getParent();
         objectTypes = new CatalogUtils.ObjectType[]{CatalogUtils.ObjectType.USER_DEFINED_TYPE};
      }
      else if (selectedResource instanceof ViewNode) { 
         sqlObject = (SQLObject)((ViewNode)selectedResource).getParent();
         objectTypes = new CatalogUtils.ObjectType[]{CatalogUtils.ObjectType.VIEW};
      }
      else if (selectedResource instanceof TriggerNode) {
         sqlObject = (SQLObject)((TriggerNode)selectedResource).getParent();
         objectTypes = new CatalogUtils.ObjectType[]{CatalogUtils.ObjectType.TRIGGER};
      }
      else if (selectedResource instanceof SchemaIndexFolder) {
         sqlObject = (SQLObject)((SchemaIndexFolder)selectedResource).getParent();
         // The index folder is the only branch that sets two types, so both hash and join indexes
         // of the parent are included.
         objectTypes = new CatalogUtils.ObjectType[]{CatalogUtils.ObjectType.HASH_INDEX,
                                                     CatalogUtils.ObjectType.JOIN_INDEX};
      }
   }
   
}
