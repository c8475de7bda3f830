/*
 * Maps an object-type code and an access category to a privilege list, drawing on one shared,
 * eagerly built instance per object type. Both public methods compare the type string
 * case-insensitively against DBObjectTypes codes in a fixed order, and the first match wins. They
 * then switch on the category to pick one of four getters. getPrivilegesCode hands back whatever
 * the chosen getter returns, or null when no type matches. getPrivileges instead copies the chosen
 * set into a new ArrayList, which is empty when no type matches.
 */
package com.pribedex.datatools.sqldev.models.privileges;

import java.util.ArrayList;
import java.util.List;

public class PrivilegesRetriever
{
    /**
     * Selects which of the four per-type sets a lookup returns; each constant corresponds to one
     * same-named getter pair (the list-returning one and the set-returning one) on the object-type
     * privilege classes.
     */
    public static enum AccessType {
        ALL,
        ACCESS,
        CREATE,
        DROP;

        /**
         * Enum constructors are private by language rule; this one takes no arguments and sets no
         * state.
         */
        private AccessType() {
        }
    }

    /**
     * These instances are created once when the class loads and are shared by every call of both
     * methods, so neither lookup builds new per-type definitions.
     */
    private static TablePrivileges tablePrivileges = new TablePrivileges();
    private static FunctionPrivileges functionPrivileges = new FunctionPrivileges();
    private static ProcedurePrivileges procedurePrivileges = new ProcedurePrivileges();
    private static ViewPrivileges viewPrivileges = new ViewPrivileges();
    private static IndexPrivileges indexPrivileges = new IndexPrivileges();
    private static DatabasePrivileges databasePrivileges = new DatabasePrivileges();
    private static MacroPrivileges macroPrivileges = new MacroPrivileges();
    private static SysUDTLibPrivileges sysUDTLibPrivileges = new SysUDTLibPrivileges();
    private static ExternalProcedurePrivileges externalProcPrivileges = new ExternalProcedurePrivileges();
    private static UDTPrivileges uDTPrivileges = new UDTPrivileges();

    /**
     * Returns the code list for the given object type and category by delegating to the matching
     * instance's list getter, with no copy made here. The objectType argument must be non-null
     * because equalsIgnoreCase is invoked on it. A null accessType only throws once a type branch
     * has matched and its switch runs. For example, the VIEW code in any letter case with DROP
     * reaches viewPrivileges.getDropPrivilegesList().
     */
    public static List<String> getPrivilegesCode(String objectType, AccessType accessType) {
        // Starts as null so that an object type matching none of the branches falls through to the
        // final return unchanged. Callers must therefore handle a null result.
        List<String> list = null;
        // The case-insensitive match means "Table" and "TABLE" select the same branch, provided
        // the DBObjectTypes code equals either one ignoring case.
        if(objectType.equalsIgnoreCase(DBObjectTypes.TABLE.getCode())){
            // Switching on a null enum throws NullPointerException. Each case ends with break and
            // there is no default, since all four AccessType constants are listed; a new constant
            // would leave list null here.
            switch (accessType){
            case ALL:
                list = tablePrivileges.getAllPrivilegesList();
                break;
            case ACCESS:
                list = tablePrivileges.getAccessPrivilegesList();
                break;
            case CREATE:
                list = tablePrivileges.getCreatePrivilegesList();
                break;
            case DROP:
                list = tablePrivileges.getDropPrivilegesList();
                break;
            }
        }
        else if(objectType.equalsIgnoreCase(DBObjectTypes.DB.getCode())){
            switch (accessType){
            case ALL:
                list = databasePrivileges.getAllPrivilegesList();
                break;
            case ACCESS:
                list = databasePrivileges.getAccessPrivilegesList();
                break;
            case CREATE:
                list = databasePrivileges.getCreatePrivilegesList();
                break;
            case DROP:
                list = databasePrivileges.getDropPrivilegesList();
                break;
            }
        }
        else if(objectType.equalsIgnoreCase(DBObjectTypes.VIEW.getCode())){
            switch (accessType){
            case ALL:
                list = viewPrivileges.getAllPrivilegesList();
                break;
            case ACCESS:
                list = viewPrivileges.getAccessPrivilegesList();
                break;
            case CREATE:
                list = viewPrivileges.getCreatePrivilegesList();
                break;
            case DROP:
                list = viewPrivileges.getDropPrivilegesList();
                break;
            }
        }
        else if(objectType.equalsIgnoreCase(DBObjectTypes.FUNCTION.getCode())){
            switch (accessType){
            case ALL:
                list = functionPrivileges.getAllPrivilegesList();
                break;
            case ACCESS:
                list = functionPrivileges.getAccessPrivilegesList();
                break;
            case CREATE:
                list = functionPrivileges.getCreatePrivilegesList();
                break;
            case DROP:
                list = functionPrivileges.getDropPrivilegesList();
                break;
            }
        }
        else if(objectType.equalsIgnoreCase(DBObjectTypes.MACRO.getCode())){
            switch (accessType){
            case ALL:
                list = macroPrivileges.getAllPrivilegesList();
                break;
            case ACCESS:
                list = macroPrivileges.getAccessPrivilegesList();
                break;
            case CREATE:
                list = macroPrivileges.getCreatePrivilegesList();
                break;
            case DROP:
                list = macroPrivileges.getDropPrivilegesList();
                break;
            }
        }
        else if(objectType.equalsIgnoreCase(DBObjectTypes.PROCEDURE.getCode())){
            switch (accessType){
            case ALL:
                list = procedurePrivileges.getAllPrivilegesList();
                break;
            case ACCESS:
                list = procedurePrivileges.getAccessPrivilegesList();
                break;
            case CREATE:
                list = procedurePrivileges.getCreatePrivilegesList();
                break;
            case DROP:
                list = procedurePrivileges.getDropPrivilegesList();
                break;
            }
        }
        else if(objectType.equalsIgnoreCase(DBObjectTypes.INDEX.getCode())){
            switch (accessType){
            case ALL:
                list = indexPrivileges.getAllPrivilegesList();
                break;
            case ACCESS:
                list = indexPrivileges.getAccessPrivilegesList();
                break;
            case CREATE:
                list = indexPrivileges.getCreatePrivilegesList();
                break;
            case DROP:
                list = indexPrivileges.getDropPrivilegesList();
                break;
            }
        }
        else if(objectType.equalsIgnoreCase(DBObjectTypes.SYSUDTLIB.getCode())){
            switch (accessType){
            case ALL:
                list = sysUDTLibPrivileges.getAllPrivilegesList();
                break;
            case ACCESS:
                list = sysUDTLibPrivileges.getAccessPrivilegesList();
                break;
            case CREATE:
                list = sysUDTLibPrivileges.getCreatePrivilegesList();
                break;
            case DROP:
                list = sysUDTLibPrivileges.getDropPrivilegesList();
                break;
            }
        }
        else if(objectType.equalsIgnoreCase(DBObjectTypes.EXTERNPROC.getCode())){
            switch (accessType){
            case ALL:
                list = externalProcPrivileges.getAllPrivilegesList();
                break;
            case ACCESS:
                list = externalProcPrivileges.getAccessPrivilegesList();
                break;
            case CREATE:
                list = externalProcPrivileges.getCreatePrivilegesList();
                break;
            case DROP:
                list = externalProcPrivileges.getDropPrivilegesList();
                break;
            }
        }
        else if(objectType.equalsIgnoreCase(DBObjectTypes.UDT.getCode())){
            switch (accessType){
            case ALL:
                list = uDTPrivileges.getAllPrivilegesList();
                break;
            case ACCESS:
                list = uDTPrivileges.getAccessPrivilegesList();
                break;
            case CREATE:
                list = uDTPrivileges.getCreatePrivilegesList();
                break;
            case DROP:
                list = uDTPrivileges.getDropPrivilegesList();
                break;
            }
        }
        // Either a delegated list or null; callers cannot tell an unknown type apart from a getter
        // that itself returns null.
        return list;
    }

   /**
    * Builds a fresh list of Privileges constants for the given type and category by copying the
    * chosen instance's set with addAll. The same non-null rule for objectType and the same
    * null-accessType behaviour apply as in getPrivilegesCode. Because the list is new on each
    * call, callers can add or remove entries without touching the shared instances' sets.
    */
   public static List<Privileges> getPrivileges(String objectType, AccessType accessType) {
        // Created up front rather than left null, so an unmatched object type returns an empty
        // list here, unlike the null from getPrivilegesCode.
        List<Privileges> list = new ArrayList<Privileges>();
        // The branch order and the codes compared are the same as in getPrivilegesCode, so both
        // methods agree on which instance a given type string selects.
        if(objectType.equalsIgnoreCase(DBObjectTypes.TABLE.getCode())){
            switch (accessType){
            case ALL:
                // addAll appends the set's elements in its iteration order; for an EnumSet that is
                // the declaration order of the Privileges constants, not the order they were
                // passed to EnumSet.of.
                list.addAll(tablePrivileges.getAllPrivileges());
                break;
            case ACCESS:
                list.addAll(tablePrivileges.getAccessPrivileges());
                break;
            case CREATE:
                list.addAll(tablePrivileges.getCreatePrivileges());
                break;
            case DROP:
                list.addAll(tablePrivileges.getDropPrivileges());
                break;
            }
        }
        else if(objectType.equalsIgnoreCase(DBObjectTypes.DB.getCode())){
            switch (accessType){
            case ALL:
                list.addAll(databasePrivileges.getAllPrivileges());
                break;
            case ACCESS:
                list.addAll(databasePrivileges.getAccessPrivileges());
                break;
            case CREATE:
                list.addAll(databasePrivileges.getCreatePrivileges());
                break;
            case DROP:
                list.addAll(databasePrivileges.getDropPrivileges());
                break;
            }
        }
        else if(objectType.equalsIgnoreCase(DBObjectTypes.VIEW.getCode())){
            switch (accessType){
            case ALL:
                list.addAll(viewPrivileges.getAllPrivileges());
                break;
            case ACCESS:
                list.addAll(viewPrivileges.getAccessPrivileges());
                break;
            case CREATE:
                list.addAll(viewPrivileges.getCreatePrivileges());
                break;
            case DROP:
                list.addAll(viewPrivileges.getDropPrivileges());
                break;
            }
        }
        else if(objectType.equalsIgnoreCase(DBObjectTypes.FUNCTION.getCode())){
            switch (accessType){
            case ALL:
                list.addAll(functionPrivileges.getAllPrivileges());
                break;
            case ACCESS:
                list.addAll(functionPrivileges.getAccessPrivileges());
                break;
            case CREATE:
                list.addAll(functionPrivileges.getCreatePrivileges());
                break;
            case DROP:
                list.addAll(functionPrivileges.getDropPrivileges());
                break;
            }
        }
        else if(objectType.equalsIgnoreCase(DBObjectTypes.MACRO.getCode())){
            switch (accessType){
            case ALL:
                list.addAll(macroPrivileges.getAllPrivileges());
                break;
            case ACCESS:
                list.addAll(macroPrivileges.getAccessPrivileges());
                break;
            case CREATE:
                list.addAll(macroPrivileges.getCreatePrivileges());
                break;
            case DROP:
                list.addAll(macroPrivileges.getDropPrivileges());
                break;
            }
        }
        else if(objectType.equalsIgnoreCase(DBObjectTypes.PROCEDURE.getCode())){
            switch (accessType){
            case ALL:
                list.addAll(procedurePrivileges.getAllPrivileges());
                break;
            case ACCESS:
                list.addAll(procedurePrivileges.getAccessPrivileges());
                break;
            case CREATE:
                list.addAll(procedurePrivileges.getCreatePrivileges());
                break;
            case DROP:
                list.addAll(procedurePrivileges.getDropPrivileges());
                break;
            }
        }
        else if(objectType.equalsIgnoreCase(DBObjectTypes.INDEX.getCode())){
            switch (accessType){
            case ALL:
                list.addAll(indexPrivileges.getAllPrivileges());
                break;
            case ACCESS:
                list.addAll(indexPrivileges.getAccessPrivileges());
                break;
            case CREATE:
                list.addAll(indexPrivileges.getCreatePrivileges());
                break;
            case DROP:
                list.addAll(indexPrivileges.getDropPrivileges());
                break;
            }
        }
        else if(objectType.equalsIgnoreCase(DBObjectTypes.SYSUDTLIB.getCode())){
            switch (accessType){
            case ALL:
                list.addAll(sysUDTLibPrivileges.getAllPrivileges());
                break;
            case ACCESS:
                list.addAll(sysUDTLibPrivileges.getAccessPrivileges());
                break;
            case CREATE:
                list.addAll(sysUDTLibPrivileges.getCreatePrivileges());
                break;
            case DROP:
                list.addAll(sysUDTLibPrivileges.getDropPrivileges());
                break;
            }
        }
        else if(objectType.equalsIgnoreCase(DBObjectTypes.EXTERNPROC.getCode())){
            switch (accessType){
            case ALL:
                list.addAll(externalProcPrivileges.getAllPrivileges());
                break;
            case ACCESS:
                list.addAll(externalProcPrivileges.getAccessPrivileges());
                break;
            case CREATE:
                list.addAll(externalProcPrivileges.getCreatePrivileges());
                break;
            case DROP:
                list.addAll(externalProcPrivileges.getDropPrivileges());
                break;
            }
        }
        else if(objectType.equalsIgnoreCase(DBObjectTypes.UDT.getCode())){
            switch (accessType){
            case ALL:
                list.addAll(uDTPrivileges.getAllPrivileges());
                break;
            case ACCESS:
                list.addAll(uDTPrivileges.getAccessPrivileges());
                break;
            case CREATE:
                list.addAll(uDTPrivileges.getCreatePrivileges());
                break;
            case DROP:
                list.addAll(uDTPrivileges.getDropPrivileges());
                break;
            }
        }
        // Never null; it is an empty ArrayList when no type matched, otherwise a copy of one set.
        return list;
    }
}
