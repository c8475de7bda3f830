/*
 * Searches the dependency data under a reference object for objects whose names match a pattern,
 * one object type at a time, and gathers the matches into one list capped by the find limit in the
 * options. findObject asks the shared dependency browser for each enabled type in a fixed order
 * and passes each batch to addObjectsToList, which appends as much as fits and returns the room
 * left. That remaining count is carried from one type to the next, so types checked earlier take
 * priority once the cap is reached. getSchemaList uses the same browser to gather the schemas and
 * users referenced by a database.
 */
package com.pribedex.datatools.dtp.find;

import com.pribedex.datatools.dependencies.ITeradataInterdependencies;
import com.pribedex.datatools.dependencies.SQLObjectWrapper;
import com.pribedex.datatools.dependencies.TeradataInterdependencies;
import com.pribedex.datatools.dependencies.TeradataInterdependenciesException;
import com.pribedex.datatools.dtp.catalog.CatalogUtils;
import com.pribedex.datatools.dtp.find.dialogs.FindOptions;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;

/**
 * Class that contains the methods that traverse the dependencies data in search of matches
 * to the find objects criteria.  All methods are static.
 */
public final class FindDependenciesHelper {
    /**
    * Constructor method declared private because it is not used.
    */
    private FindDependenciesHelper() {
    }

    /**
     * Find the object that begin with... in each dependency list where
     * that type of object is contained.
     * @param referenceObject absolute parent of the dependency objects.
     * @param findPattern character string to find.
     * @param options defines the types of objects to find.
     * @param currentListSize number of objects already found.
     */
    public static ArrayList<SQLObjectWrapper> findObject(SQLObject referenceObject,
                                                                String findPattern,
                                                                FindOptions options,
                                                                int currentListSize)
    throws TeradataInterdependenciesException {
        // Narrows the find limit to an int; it caps the combined result, and the currentListSize
        // objects the caller already holds count against it.
        int limit = Long.valueOf(options.getFindLimit()).intValue();
        // Starts empty and gains matches in the order the types are tested below: schemas, tables,
        // columns, primary keys, foreign keys, indexes then primary indexes, check constraints,
        // triggers, macros, macro parameters, stored procedures, their parameters, views, view
        // columns, join indexes, then hash indexes.
        ArrayList<SQLObjectWrapper> objectsFoundList = new ArrayList<SQLObjectWrapper>();
        ITeradataInterdependencies dependencyBrowser = null;
        // The browser is fetched once and reused for every type; if none is available, every
        // search is skipped and an empty list is returned rather than null.
        dependencyBrowser = TeradataInterdependencies.getTeradataInterdependencies();
        if (dependencyBrowser != null) {
            // Calculate how much there is left over in the list.
            int spaceAvailable  = limit - currentListSize;

            // Each block runs only when its type is enabled and room is left, and that check also
            // keeps addObjectsToList from getting zero or a negative count. Example: limit 100 and
            // currentListSize 30 leave 70; 50 schema matches all fit, leaving 20; of 35 table
            // matches only the first 20 are taken, leaving 0, so no later type is queried. If
            // currentListSize already reaches the limit, nothing is searched.
            if (options.isSchemaNames() && spaceAvailable > 0) {
                // Find matching schemas list
                List<SQLObjectWrapper> moreList =
                    dependencyBrowser.getObjectsMatchingNamePattern(referenceObject,
                        CatalogUtils.ObjectType.SCHEMA, findPattern);
                // The returned space replaces the old value, so the next type sees only what this
                // batch left over.
                spaceAvailable = addObjectsToList(spaceAvailable, limit,
                                                    moreList, objectsFoundList);
            }
            if (options.isTblNames() && spaceAvailable > 0) {
                // Find matching tables list
                List<SQLObjectWrapper> moreList =
                    dependencyBrowser.getObjectsMatchingNamePattern(referenceObject,
                        CatalogUtils.ObjectType.TABLE, findPattern);
                spaceAvailable = addObjectsToList(spaceAvailable, limit,
                                                    moreList, objectsFoundList);
            }
            if (options.isColNames() && spaceAvailable > 0) {
                // Find matching columns list
                List<SQLObjectWrapper> moreList =
                    dependencyBrowser.getObjectsMatchingNamePattern(referenceObject,
                        CatalogUtils.ObjectType.TABLE_COLUMN, findPattern);
                spaceAvailable = addObjectsToList(spaceAvailable, limit,
                                                    moreList, objectsFoundList);
            }
            if (options.isPkNames() && spaceAvailable > 0) {
                // Find matching primary keys list
                List<SQLObjectWrapper> moreList =
                    dependencyBrowser.getObjectsMatchingNamePattern(referenceObject,
                        CatalogUtils.ObjectType.PRIMARY_KEY, findPattern);
                spaceAvailable = addObjectsToList(spaceAvailable, limit,
                                                    moreList, objectsFoundList);
            }
            if (options.isFkNames() && spaceAvailable > 0) {
                // Find matching foreign keys list
                List<SQLObjectWrapper> moreList =
                    dependencyBrowser.getObjectsMatchingNamePattern(referenceObject,
                        CatalogUtils.ObjectType.FOREIGN_KEY_REFERENCE, findPattern);
                spaceAvailable = addObjectsToList(spaceAvailable, limit,
                                                    moreList, objectsFoundList);
            }
            // The index option covers two kinds: ordinary indexes first, then primary indexes
            // using whatever room the first batch leaves.
            if (options.isIndNames() && spaceAvailable > 0) {
                // Find matching indexes list
                List<SQLObjectWrapper> moreList =
                    dependencyBrowser.getObjectsMatchingNamePattern(referenceObject,
                        CatalogUtils.ObjectType.INDEX, findPattern);
                spaceAvailable = addObjectsToList(spaceAvailable, limit,
                                                    moreList, objectsFoundList);
                // Find matching primary indexes list
                if (spaceAvailable > 0) {
                    // Checked again because the ordinary index batch may have used up all the
                    // remaining space.
                    moreList = dependencyBrowser.getObjectsMatchingNamePattern(
                                        referenceObject, CatalogUtils.ObjectType.PRIMARY_INDEX, findPattern);
                    spaceAvailable = addObjectsToList(spaceAvailable, limit,
                                                        moreList, objectsFoundList);                
                }
            }
            if (options.isCheckConstNames() && spaceAvailable > 0) {
                // Find matching constraints list
                List<SQLObjectWrapper> moreList =
                    dependencyBrowser.getObjectsMatchingNamePattern(referenceObject,
                        CatalogUtils.ObjectType.CHECK_CONSTRAINT, findPattern);
                spaceAvailable = addObjectsToList(spaceAvailable, limit,
                                                    moreList, objectsFoundList);
            }
            if (options.isTriggerNames() && spaceAvailable > 0) {
                // Find matching triggers list
                List<SQLObjectWrapper> moreList =
                    dependencyBrowser.getObjectsMatchingNamePattern(referenceObject,
                        CatalogUtils.ObjectType.TRIGGER, findPattern);
                spaceAvailable = addObjectsToList(spaceAvailable, limit,
                                                    moreList, objectsFoundList);
            }

            if (options.isMacroNames() && spaceAvailable > 0) {
                // Find matching macros list
                List<SQLObjectWrapper> moreList =
                    dependencyBrowser.getObjectsMatchingNamePattern(referenceObject,
                        CatalogUtils.ObjectType.MACRO, findPattern);
                spaceAvailable = addObjectsToList(spaceAvailable, limit,
                                                    moreList, objectsFoundList);
            }
            if (options.isMacroParamNames() && spaceAvailable > 0) {
                // Find matching macro parameters list
                List<SQLObjectWrapper> moreList =
                    dependencyBrowser.getObjectsMatchingNamePattern(referenceObject,
                        CatalogUtils.ObjectType.MACRO_PARAMETER, findPattern);
                spaceAvailable = addObjectsToList(spaceAvailable, limit,
                                                    moreList, objectsFoundList);
            }

            if (options.isSpNames() && spaceAvailable > 0) {
                // Find matching Stored Procedures list
               List<SQLObjectWrapper> moreList = dependencyBrowser.getObjectsMatchingNamePattern(referenceObject,
                                CatalogUtils.ObjectType.STORED_PROCEDURE, findPattern);
                spaceAvailable = addObjectsToList(spaceAvailable, limit,
                                                        moreList, objectsFoundList);
            }
            if (options.isSpParamNames() && spaceAvailable > 0) {
                // Find matching stored procedure parameters list
                List<SQLObjectWrapper> moreList =
                    dependencyBrowser.getObjectsMatchingNamePattern(referenceObject,
                        CatalogUtils.ObjectType.SP_PARAMETER, findPattern);
                spaceAvailable = addObjectsToList(spaceAvailable, limit,
                                                    moreList, objectsFoundList);
            }

            if (options.isViewNames() && spaceAvailable > 0) {
                // Find matching views list
                List<SQLObjectWrapper> moreList =
                    dependencyBrowser.getObjectsMatchingNamePattern(referenceObject,
                        CatalogUtils.ObjectType.VIEW, findPattern);
                spaceAvailable = addObjectsToList(spaceAvailable, limit,
                                                    moreList, objectsFoundList);
            }

            if (options.isViewColNames() && spaceAvailable > 0) {
                // Find matching view columns list
                List<SQLObjectWrapper> moreList =
                    dependencyBrowser.getObjectsMatchingNamePattern(referenceObject,
                        CatalogUtils.ObjectType.VIEW_COLUMN, findPattern);
                spaceAvailable = addObjectsToList(spaceAvailable, limit,
                                                    moreList, objectsFoundList);
            }

            if (options.isJoinIndexNames() && spaceAvailable > 0) {
                // Find matching join indexes list
                List<SQLObjectWrapper> moreList =
                    dependencyBrowser.getObjectsMatchingNamePattern(referenceObject,
                        CatalogUtils.ObjectType.JOIN_INDEX, findPattern);
                spaceAvailable = addObjectsToList(spaceAvailable, limit,
                                                    moreList, objectsFoundList);
            }
            if (options.isHashIndexNames() && spaceAvailable > 0) {
                // Find matching hash indexes list
                List<SQLObjectWrapper> moreList =
                    dependencyBrowser.getObjectsMatchingNamePattern(referenceObject,
                        CatalogUtils.ObjectType.HASH_INDEX, findPattern);
                spaceAvailable = addObjectsToList(spaceAvailable, limit,
                                                    moreList, objectsFoundList);
            }
       }

        // Holds only the matches found by this call, not the currentListSize objects counted
        // against the limit.
        return objectsFoundList;
    }

    /**
     * Add as many of the new objects as fit and return the space left over.
     */
    private static int addObjectsToList(int spaceAvailable, int limit,
                                        List<SQLObjectWrapper> newList,
                                        ArrayList<SQLObjectWrapper> objectsList) {
        // A batch that fits, including an empty one, is appended whole and the space shrinks by
        // its size; for example, 20 free and 12 new leaves 8. The new list must not be null, since
        // its size is read directly.
        if (newList.size() <= spaceAvailable) {
            objectsList.addAll(newList);
            spaceAvailable -= newList.size();
        } else {
            // A batch larger than the room is cut to its first spaceAvailable entries, in the
            // browser's order, and the space drops to 0; for example, 5 free and 9 new adds
            // entries 0 to 4. addAll copies those elements into the result, so the subList view
            // itself is not kept.
            List<SQLObjectWrapper> subList = newList.subList(0, spaceAvailable);
            objectsList.addAll(subList);
            spaceAvailable = 0;
       }
        // Never negative when called with spaceAvailable above zero, which every caller in
        // findObject ensures.
        return spaceAvailable;
    }

    /**
     * Retrieve the list of schemas and users from the selected database.
     */
    public static List<SQLObjectWrapper> getSchemaList(Database database)
                                    throws TeradataInterdependenciesException {
        // Stays null when no dependency browser is available, so callers get null rather than an
        // empty list in that case.
        List<SQLObjectWrapper> schemaList = null;

        ITeradataInterdependencies dependencyBrowser = TeradataInterdependencies.getTeradataInterdependencies();
        if (dependencyBrowser != null) {
            schemaList = dependencyBrowser.getReferencedObjects(database, CatalogUtils.ObjectType.SCHEMA);
            // Users are queried separately and appended after the schemas, so the result lists all
            // schemas first, then all users.
            List<SQLObjectWrapper> userList = dependencyBrowser.getReferencedObjects(database,
                                                                                  CatalogUtils.ObjectType.USER);
            if (userList.size() > 0) {
                // The users go into the list object returned by the schema query, and that same
                // object becomes the return value.
                schemaList.addAll(userList);
            }
        }

        return schemaList;
    }
}
