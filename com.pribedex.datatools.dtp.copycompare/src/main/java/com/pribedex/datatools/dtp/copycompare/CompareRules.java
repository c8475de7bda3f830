/*
 * Decides which pairs of catalog-model nodes the copy, compare and diff actions accept, using
 * instanceof tests plus a column count and a method list. copyOK matches the kind of the source to
 * the kind of container it may go into. copyRoutineOK and copyUDTOK refuse some routines and
 * structured types. compareOK needs two tables of equal width, and diffOK needs both nodes to be
 * of the same kind; none of the methods keeps state.
 */
package com.pribedex.datatools.dtp.copycompare;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogDatabase;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogHashIndex;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogJoinIndex;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogMacro;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogProcedure;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogSchema;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogStructuredUserDefinedType;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogTable;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogTrigger;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogUserDefinedFunction;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogView;

import java.util.List;

import org.eclipse.datatools.modelbase.sql.datatypes.UserDefinedType;
import org.eclipse.datatools.modelbase.sql.routines.Routine;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.tables.Table;

/**
 * Util class for compare elements.
 */
public final class CompareRules {

    /**
     * Only static methods are offered, so instances are never needed.
     */
    private CompareRules() {
        
        super();
    }

    /**
     * Returns true if OK to copy element.
     * @param object - catalog model node
     * @param toObject - catalog model node
     * @return boolean true if OK
     */
    public static boolean copyOK(SQLObject object, SQLObject toObject) {

        // Any kind not named below, and a null source or target, falls through to false.
        boolean retOK = false;

        if (object instanceof TeradataCatalogSchema) {
            // A schema may be copied into another schema or into a database, but the object kinds
            // in the next branch go only into a schema.
            if (toObject instanceof TeradataCatalogSchema || toObject instanceof TeradataCatalogDatabase) {
                retOK = true;
            }
        } else if (object instanceof TeradataCatalogTable || object instanceof TeradataCatalogMacro
                || object instanceof TeradataCatalogProcedure || object instanceof TeradataCatalogView
                || object instanceof UserDefinedType 
                || object instanceof TeradataCatalogJoinIndex
                || object instanceof TeradataCatalogHashIndex) {
            if (toObject instanceof TeradataCatalogSchema) {
                retOK = true;
            }
        } else if (object instanceof TeradataCatalogTrigger && toObject instanceof TeradataCatalogTable) {
            retOK = true;
        }

        return retOK;
    }
    
    /**
     * Because && binds tighter than ||, the test reads as an external procedure or any
     * user-defined function; every other routine, including a non-external procedure or null,
     * returns true.
     */
    public static boolean copyRoutineOK(Routine routine) {
        
        if (routine instanceof TeradataCatalogProcedure && ((TeradataCatalogProcedure)(routine)).isExternal() || 
        		routine instanceof TeradataCatalogUserDefinedFunction) {
            return false;
        }
        else {
            return true;
        }
    }
    
    /**
     * A structured type with one or more methods is refused: zero methods gives true and two gives
     * false. Every other type, and null, returns true.
     */
    public static boolean copyUDTOK(UserDefinedType udt) {
        
        if (udt instanceof TeradataCatalogStructuredUserDefinedType) {
            
            TeradataCatalogStructuredUserDefinedType structUDT = (TeradataCatalogStructuredUserDefinedType) udt;
            // getMethods must return a list, not null, for the size check to run.
            List methods = structUDT.getMethods();
            if (methods.size() > 0) {
                return false;
            }
            else {
                return true;
            }
        }
        
        return true;
    }

    

    /**
     * Returns true if OK to compare.
     * @param object - catalog model node
     * @param toObject - catalog model node
     * @return boolean true if OK
     */
    public static boolean compareOK(SQLObject object, SQLObject toObject) {

        boolean retOK = false;

        // Any Table implementation qualifies: with 5 and 5 columns the result is true, with 5 and
        // 6 it is false, and column names and types are not examined.
        if (object instanceof Table && toObject instanceof Table) {

            Table table = (Table) object;
            Table toTable = (Table) toObject;

            // check if num of columns match 
            if (table.getColumns().size() == toTable.getColumns().size()) {
                retOK = true;
            }
        }

        return retOK;
    }
    
    /**
     * Returns true if OK to diff.
     * @param object - catalog model node
     * @param toObject - catalog model node
     * @return boolean true if OK
     */
    public static boolean diffOK(SQLObject object, SQLObject toObject) {
        
        boolean retOK = false;
        // The UserDefinedType pair accepts two types of different subtypes, since each only needs
        // to be some UserDefinedType; mixed kinds such as a view and a table give false.
        if ((object instanceof TeradataCatalogView && toObject instanceof TeradataCatalogView) ||
            (object instanceof TeradataCatalogSchema && toObject instanceof TeradataCatalogSchema) ||
            (object instanceof TeradataCatalogTable && toObject instanceof TeradataCatalogTable) ||
            (object instanceof TeradataCatalogMacro && toObject instanceof TeradataCatalogMacro) ||
            (object instanceof TeradataCatalogProcedure && toObject instanceof TeradataCatalogProcedure) ||
            (object instanceof TeradataCatalogUserDefinedFunction && toObject instanceof TeradataCatalogUserDefinedFunction) ||
            (object instanceof UserDefinedType && toObject instanceof UserDefinedType) ||
            (object instanceof TeradataCatalogTrigger && toObject instanceof TeradataCatalogTrigger) ||
            (object instanceof TeradataCatalogJoinIndex && toObject instanceof TeradataCatalogJoinIndex) ||
            (object instanceof TeradataCatalogHashIndex && toObject instanceof TeradataCatalogHashIndex)) 
        {
            retOK = true; 
        }
        return retOK;
    }
    
}
