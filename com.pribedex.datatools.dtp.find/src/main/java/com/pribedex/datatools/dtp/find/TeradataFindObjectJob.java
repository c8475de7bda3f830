/*
 * Runs a name search over a list of schemas as a background Eclipse job and hands the sorted
 * results to the UI. run calls callFindObjects once per schema, which asks FindDependenciesHelper
 * for the matching objects and files each one into per-kind lists: schemas, tables, views, macros,
 * procedures and standalone indexes. Columns, constraints, ordinary indexes, parameters and
 * triggers are attached to an item for their owning table or routine, found or created by
 * getTableItem and getRoutineItem. After the loop, all lists and the running count go into one
 * FindResultLists, which ShowFindResults passes to the Teradata view on the UI thread.
 */
package com.pribedex.datatools.dtp.find;

import com.pribedex.datatools.dependencies.SQLObjectWrapper;
import com.pribedex.datatools.dependencies.TeradataInterdependenciesException;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogCheckConstraint;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogForeignKey;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogHashIndex;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogJoinIndex;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogPrimaryKey;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogTable;
import com.pribedex.datatools.dtp.find.dialogs.FindOptions;
import com.pribedex.datatools.dtp.teradataview.TeradataViewLauncher;
import com.pribedex.datatools.modelbase.teradata.sql.routines.Macro;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.datatools.connectivity.sqm.core.ui.explorer.providers.content.virtual.VirtualNode;
import org.eclipse.datatools.modelbase.sql.constraints.Index;
import org.eclipse.datatools.modelbase.sql.routines.Parameter;
import org.eclipse.datatools.modelbase.sql.routines.Procedure;
import org.eclipse.datatools.modelbase.sql.routines.Routine;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.datatools.modelbase.sql.tables.Trigger;
import org.eclipse.datatools.modelbase.sql.tables.ViewTable;
import org.eclipse.ui.progress.UIJob;

public final class TeradataFindObjectJob extends Job
{
    private List<Schema> listOfSchemas = null;
    private String searchPattern = null;
    private FindOptions options = null;

    private SQLObject referencedObject = null;
    private VirtualNode folderIndicator = null;

    /**
     * Built fresh on each run and passed to ShowFindResults once scheduled.
     */
    private FindResultLists findResults = null;

    private static Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.dtp.find"); //$NON-NLS-1$	

    /**
     * Leaves every search field null; only the five-argument constructor sets the inputs that run
     * reads.
     */
    public TeradataFindObjectJob()
    {
        super("Teradata Runnable"); //$NON-NLS-1$
    }

    public TeradataFindObjectJob(List<Schema> searchSchemaList, SQLObject referenceObject, String pattern, FindOptions theOptions, VirtualNode folder) 
    {
        super("Teradata Find Objects Job");	 //$NON-NLS-1$

        // Marked as a user job rather than a system job, so the platform reports its progress to
        // the user.
        this.setSystem(false);
        this.setUser(true);

        this.listOfSchemas = searchSchemaList;
        this.searchPattern = pattern;
        this.options = theOptions;
        this.referencedObject = referenceObject;
        this.folderIndicator = folder;
    }

    @Override
    protected IStatus run(IProgressMonitor monitor) 
    {
        IStatus status = Status.OK_STATUS;

        // manage our given monitor and provide a default one if null
        if (monitor == null) 
        {
            // With no monitor supplied, a progress group from the job manager stands in, so the
            // later calls on monitor need no null checks.
            monitor = super.getJobManager().createProgressGroup();
        }
        // A cancel before start returns at once, and no results are built or shown.
        if(monitor.isCanceled())
        {
            return Status.CANCEL_STATUS;
        }

        // The amount of work is not known ahead, so the task starts as UNKNOWN and no worked units
        // are reported.
        monitor.beginTask("Find Objects Task", IProgressMonitor.UNKNOWN); //$NON-NLS-1$

        int totalSize = 0;

        // Define the lists that we will fill in
        findResults = new FindResultLists(referencedObject);
        findResults.setFindPattern(searchPattern);
        findResults.setFindOptions(options);
        findResults.setDseNode(folderIndicator);

        // These lists are filled across all schemas by callFindObjects and are only stored into
        // findResults after the loop.
        ArrayList<Schema> schemaList = new ArrayList<Schema>();
        ArrayList<FindTableViewItem> tableList = new ArrayList<FindTableViewItem>();
        ArrayList<FindTableViewItem> viewList = new ArrayList<FindTableViewItem>();
        ArrayList<FindRoutineItem> macroList = new ArrayList<FindRoutineItem>();
        ArrayList<FindRoutineItem> procedureList = new ArrayList<FindRoutineItem>();
        ArrayList<FindIndexItem> indexList = new ArrayList<FindIndexItem>();

        try
        {
            for (Schema referenceSchema : listOfSchemas)
            {
                // Checked before each schema: once the running total equals the find limit, the
                // remaining schemas are skipped. The total is also passed down as currentListSz.
                // For example, with a limit of 50 and a first schema returning 50 objects, the
                // second schema is not searched.
                if (totalSize == options.getFindLimit())
                {
                    // Limit is set so that we don't go past a certain amount and abort the find
                    break;
                }
                // Adds the count of raw matches for this schema, which counts every column,
                // parameter or constraint separately rather than the number of list items.
                totalSize += callFindObjects(referenceSchema, schemaList, tableList, viewList, macroList, procedureList, indexList, totalSize);

                // Cancel is only noticed between schemas, so a schema already being searched
                // finishes first.
                if (monitor.isCanceled())
                {
                    // results found so far are still shown
                    status = Status.CANCEL_STATUS;
                    break;
                }
            }
        }
        catch (TeradataInterdependenciesException ie)
        {
            // On a dependency error the status becomes ERROR naming the referenced object. The
            // code below still stores whatever lists were filled and schedules the display.
            Object[] args = { referencedObject.getName() };
            String message = MessageFormat.format("Running Find on referenced object; {0}", args); //$NON-NLS-1$
            status =  new Status(Status.ERROR, FindPlugin.getDefault().getBundle().getSymbolicName(), -1, message, ie);
        }

        // Everything is stored in findResults
        findResults.setSchemaList(schemaList);
        findResults.setTableList(tableList);
        findResults.setMacroList(macroList);
        findResults.setProcedureList(procedureList);
        findResults.setViewList(viewList);
        findResults.setIndexList(indexList);

        // Total count is just a master count for the number of items found
        findResults.setTotalCount(totalSize);

        // The display is scheduled after done as a separate UIJob, because run executes off the UI
        // thread. This happens on the normal, cancelled and error paths alike.
        monitor.done();

        // Results are shown in the view by a separate UI job
        new ShowFindResults(findResults).schedule();

        return status;
    }

    /**
     * Sorts one schema's matches by type and returns how many raw matches the helper produced. The
     * order of the instanceof tests matters. ViewTable comes before Table because a view is also a
     * Table. Join and hash indexes are tested before plain Index, so they become standalone index
     * items instead of being attached to a table.
     */
    private int callFindObjects(Schema referenceSchema, ArrayList<Schema> schemaList, ArrayList<FindTableViewItem> tableList, ArrayList<FindTableViewItem> viewList, ArrayList<FindRoutineItem> marcoList,
            ArrayList<FindRoutineItem> procedureList, ArrayList<FindIndexItem> indexList, int currentListSz) throws TeradataInterdependenciesException
    {
        // Finds objects that have names which match the search pattern entered by the user for the given schema
        ArrayList<SQLObjectWrapper> list = FindDependenciesHelper.findObject(referenceSchema, searchPattern, options, currentListSz);

        // Go through list of found items and sort into correct array list
        for (SQLObjectWrapper sqlwrapper : list)
        {
            SQLObject sqlobject = sqlwrapper.getSqlObject();

            if (sqlobject instanceof Schema)
            {
                schemaList.add((Schema)sqlobject);
            }
            else if (sqlobject instanceof ViewTable)
            {
                FindTableViewItem item = new FindTableViewItem((ViewTable)sqlobject, FindResultLists.MatchType.NAME_MATCH);
                viewList.add(item);
            }
            else if (sqlobject instanceof Table)
            {
                FindTableViewItem item = new FindTableViewItem((Table)sqlobject, FindResultLists.MatchType.NAME_MATCH);
                tableList.add(item);
            }
            else if (sqlobject instanceof Column)
            {
                // Columns of a TeradataCatalogTable go under a table item; columns of any other
                // table kind, such as a view, go under a view item.
                Column column = (Column)sqlobject;

                Table colTable = column.getTable();

                if (colTable instanceof TeradataCatalogTable)
                {
                    // getTableItem returns the existing item for this table, or a new CHILD_MATCH
                    // item that is not yet in the list, so the contains check adds it exactly
                    // once. contains compares by identity, since FindTableViewItem does not
                    // override equals.
                    FindTableViewItem tableItem = getTableItem(tableList, colTable);
                    tableItem.addColumn(column);
                    if (!tableList.contains(tableItem))
                    {
                        tableList.add(tableItem);
                    }
                }
                else
                {
                    FindTableViewItem viewItem = getTableItem(viewList, colTable);
                    viewItem.addColumn(column);
                    if (!viewList.contains(viewItem))
                    {
                        viewList.add(viewItem);
                    }
                }
            }
            else if (sqlobject instanceof TeradataCatalogPrimaryKey)
            {
                TeradataCatalogPrimaryKey pk = (TeradataCatalogPrimaryKey)sqlobject;

                // Constraints are attached through their base table, which the cast requires to be
                // a Table.
                Table constraintTable = (Table)pk.getBaseTable();

                FindTableViewItem tableItem = getTableItem(tableList, constraintTable);
                tableItem.addConstraint(pk);
                if (!tableList.contains(tableItem))
                {
                    tableList.add(tableItem);
                }
            }
            else if (sqlobject instanceof TeradataCatalogJoinIndex || sqlobject instanceof TeradataCatalogHashIndex)
            {
                Index index = (Index)sqlobject;
                
                FindIndexItem item = new FindIndexItem(index);
                indexList.add(item);
            }
            else if (sqlobject instanceof TeradataCatalogForeignKey)
            {
                TeradataCatalogForeignKey fk = (TeradataCatalogForeignKey)sqlobject;

                Table constraintTable = (Table)fk.getBaseTable();

                FindTableViewItem tableItem = getTableItem(tableList, constraintTable);
                tableItem.addConstraint(fk);
                if (!tableList.contains(tableItem))
                {
                    tableList.add(tableItem);
                }
            }
            else if (sqlobject instanceof TeradataCatalogCheckConstraint)
            {
                TeradataCatalogCheckConstraint check = (TeradataCatalogCheckConstraint)sqlobject;

                Table constraintTable = (Table)check.getBaseTable();

                FindTableViewItem tableItem = getTableItem(tableList, constraintTable);
                tableItem.addConstraint(check);
                if (!tableList.contains(tableItem))
                {
                    tableList.add(tableItem);
                }
            }
            else if (sqlobject instanceof Index)
            {
                Index index = (Index)sqlobject;

                // The remaining index kinds are grouped under the table they index.
                Table constraintTable = index.getTable();

                FindTableViewItem tableItem = getTableItem(tableList, constraintTable);
                tableItem.addIndex(index);
                if (!tableList.contains(tableItem))
                {
                    tableList.add(tableItem);
                }
            }
            else if (sqlobject instanceof Macro)
            {
                FindRoutineItem item = new FindRoutineItem((Macro)sqlobject, FindResultLists.MatchType.NAME_MATCH);
                marcoList.add(item);
            }
            else if (sqlobject instanceof Procedure)
            {
                FindRoutineItem item = new FindRoutineItem((Procedure)sqlobject, FindResultLists.MatchType.NAME_MATCH);
                procedureList.add(item);
            }
            else if (sqlobject instanceof Parameter)
            {
                Parameter parameter = (Parameter)sqlobject;
                // A parameter joins its macro or procedure item. One whose routine is neither is
                // left out of the lists but still counted in the returned size.
                Routine routine = parameter.getRoutine();
                if (routine instanceof Macro)
                {
                    FindRoutineItem routineItem = getRoutineItem(marcoList, routine);
                    routineItem.addParameter(parameter);
                    if (!marcoList.contains(routineItem))
                    {
                        marcoList.add(routineItem);
                    }
                }
                else if (routine instanceof Procedure)
                {
                    FindRoutineItem routineItem = getRoutineItem(procedureList, routine);
                    routineItem.addParameter(parameter);
                    if (!procedureList.contains(routineItem))
                    {
                        procedureList.add(routineItem);
                    }
                }
            }
            else if (sqlobject instanceof Trigger)
            {
                Trigger trigger = (Trigger)sqlobject;

                Table onTable = trigger.getSubjectTable();

                // A trigger without a subject table cannot be grouped, so only a warning is
                // logged, though it still counts toward the size.
                if (onTable != null)
                {
                    FindTableViewItem tableItem = getTableItem(tableList, onTable);
                    tableItem.addTrigger(trigger);
                    if (!tableList.contains(tableItem))
                    {
                        tableList.add(tableItem);
                    }

                }
                else
                {
                    logger.warn(com.pribedex.datatools.dtp.find.dialogs.Messages.FindObjectsDialog_DTS0314);
                }
            }
        }
        // Size of the helper's list, including items that were attached to a parent rather than
        // listed and any that no branch handled.
        return list.size();
    }

    /**
     * Scans linearly, using reference equality, for the item holding this exact table object. When
     * none exists, a new item marked CHILD_MATCH is returned without being added, which the caller
     * must do.
     */
    private FindTableViewItem getTableItem (ArrayList<FindTableViewItem> tableList, Table table)
    {
        FindTableViewItem tableItem = null;
        for (FindTableViewItem item : tableList)
        {
            if (item.getTableViewObj() == table)
            {
                tableItem = item;
                break;
            }
        }
        if (tableItem == null)
        {
            tableItem = new FindTableViewItem(table, FindResultLists.MatchType.CHILD_MATCH);
        }
        return tableItem;
    }

    /**
     * Same lookup as getTableItem but for routines, keyed by the routine object reference,
     * creating an unlisted CHILD_MATCH item when needed.
     */
    private FindRoutineItem getRoutineItem(ArrayList<FindRoutineItem> routineList, Routine routine)
    {
        FindRoutineItem routineItem = null;
        for (FindRoutineItem item : routineList)
        {
            if (item.getRoutineObj() == routine)
            {
                routineItem = item;
                break;
            }
        }
        if (routineItem == null)
        {
            routineItem = new FindRoutineItem(routine, FindResultLists.MatchType.CHILD_MATCH);
        }
        return routineItem;
    }

    // Shows the find results in the Teradata view on the UI thread
    public static final class ShowFindResults extends UIJob
    {    		
        private FindResultLists findResults = null;

        public ShowFindResults(FindResultLists results) 
        {
            super("Show Find Results Job"); //$NON-NLS-1$

            findResults = results;
        }

        @Override
        public IStatus runInUIThread(IProgressMonitor monitor) 
        {
            // Always reports OK; showInTeradataView runs on the UI thread because this is a UIJob.
            IStatus status = Status.OK_STATUS;

            TeradataViewLauncher.showInTeradataView(findResults);

            return status;
        }
    }
}
