/*
 * Answers whether a privilege string permits access, creation or dropping for one kind of database
 * object, by switching on DBObjectTypes and passing privilege.getPrivilege() to the matching
 * checker. Seven checkers, one per supported type, are built once when the class loads and shared
 * by every call, so no state is kept between calls. The three public methods use the same switch
 * layout, so a new object type needs a case in each of them plus a checker field.
 */
package com.pribedex.datatools.sqldev.models.privileges;

public class PrivilegeCheck {
	/**
	 * One checker per case label below; each is used only through isAccess, isCreate or isDrop
	 * with the privilege's string.
	 */
	private static DatabasePrivileges databasePrivileges = new DatabasePrivileges();
	private static TablePrivileges tablePrivileges = new TablePrivileges();
	private static ViewPrivileges viewPrivileges = new ViewPrivileges();
	private static ProcedurePrivileges procedurePrivileges = new ProcedurePrivileges();
	private static FunctionPrivileges functionPrivileges = new FunctionPrivileges();
	private static MacroPrivileges macroPrivileges = new MacroPrivileges();
	private static IndexPrivileges indexPrivileges = new IndexPrivileges();

	
	/**
	 * Private constructor: the class is used only through its static methods.
	 */
	private PrivilegeCheck(){}

	/**
	 * Any enum value without a case leaves returnCode false. A null type throws
	 * NullPointerException when the switch reads it, and a null privilege throws once a matching
	 * case calls getPrivilege.
	 */
	public static boolean isAccess(Privilege privilege, DBObjectTypes type){
		boolean returnCode = false;
				
		switch(type){
		case DB:
			returnCode = databasePrivileges.isAccess(privilege.getPrivilege());
			break;

		case TABLE:
			returnCode = tablePrivileges.isAccess(privilege.getPrivilege());
			break;

		case VIEW:
			returnCode = viewPrivileges.isAccess(privilege.getPrivilege());;
			break;

		case PROCEDURE:
			returnCode = procedurePrivileges.isAccess(privilege.getPrivilege());
			break;
			
		case FUNCTION:
			returnCode = functionPrivileges.isAccess(privilege.getPrivilege());
			break;
			
		case MACRO:
			returnCode = macroPrivileges.isAccess(privilege.getPrivilege());;
			break;

		case INDEX:
			returnCode = indexPrivileges.isAccess(privilege.getPrivilege());;
			break;
					
		}

		return returnCode;
	}
	
	/**
	 * Same dispatch as isAccess, but each checker is asked about create rights instead.
	 */
	public static boolean isCreate(Privilege privilege, DBObjectTypes type){
		boolean returnCode = false;

		switch(type){
		case DB:
			returnCode = databasePrivileges.isCreate(privilege.getPrivilege());
			break;

		case TABLE:
			returnCode = tablePrivileges.isCreate(privilege.getPrivilege());
			break;
		
		case VIEW:
			returnCode = viewPrivileges.isCreate(privilege.getPrivilege());
			break;
		
		case PROCEDURE:
			returnCode = procedurePrivileges.isCreate(privilege.getPrivilege());
			break;
			
		case FUNCTION:
			returnCode = functionPrivileges.isCreate(privilege.getPrivilege());
			break;
			
		case MACRO:
			returnCode = macroPrivileges.isCreate(privilege.getPrivilege());
			break;

		case INDEX:
			returnCode = indexPrivileges.isCreate(privilege.getPrivilege());
			break;						
		}
		return returnCode;
	}
	
	/**
	 * Same dispatch again for drop rights; types with no case also yield false here.
	 */
	public static boolean isDrop(Privilege privilege, DBObjectTypes type){
		boolean returnCode = false;

		switch(type){
		case DB:
			returnCode = databasePrivileges.isDrop(privilege.getPrivilege());
			break;
			
		case TABLE:
			returnCode = tablePrivileges.isDrop(privilege.getPrivilege());
			break;			

		case VIEW:
			returnCode = viewPrivileges.isDrop(privilege.getPrivilege());
			break;			

		case PROCEDURE:
			returnCode = procedurePrivileges.isDrop(privilege.getPrivilege());
			break;			
			
		case FUNCTION:
			returnCode = functionPrivileges.isDrop(privilege.getPrivilege());
			break;			
			
		case MACRO:
			returnCode = macroPrivileges.isDrop(privilege.getPrivilege());
			break;			

		case INDEX:
			returnCode = indexPrivileges.isDrop(privilege.getPrivilege());
			break;						
		}
		return returnCode;
	}
}
