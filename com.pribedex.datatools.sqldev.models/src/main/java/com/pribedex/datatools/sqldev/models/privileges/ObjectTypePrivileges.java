/*
 * Holds five privilege sets for one kind of database object and answers questions about them by
 * privilege code. Subclasses fill the sets through the protected final setters, in their
 * constructors in this package. The getters return the stored sets themselves. The *List methods
 * map a set to its codes in EnumSet iteration order, and the is* methods test a code by exact
 * string match. Nothing copies or null-checks, so a set must be assigned before any method reads
 * it.
 */
package com.pribedex.datatools.sqldev.models.privileges;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public abstract class ObjectTypePrivileges {

	/**
	 * Returned by getAllPrivileges as an EnumSet, while the other four getters widen their sets to
	 * Set.
	 */
	private EnumSet<Privileges> allPrivileges;
	private EnumSet<Privileges> accessPrivileges;
	private EnumSet<Privileges> createPrivileges;
	private EnumSet<Privileges> dropPrivileges;
	/**
	 * The constructor leaves this null. Only setDictionaryPrivileges fills it, and no *List method
	 * reads it.
	 */
	private EnumSet<Privileges> dictionaryPrivileges;

	public ObjectTypePrivileges() {
		super();
	}   

	/**
	 * Returns the stored set itself, so changes a caller makes to it alter what this object
	 * reports afterwards.
	 */
	public final EnumSet<Privileges> getAllPrivileges()
	{
		return this.allPrivileges;
	}

	public final Set<Privileges> getAccessPrivileges()
	{
		return this.accessPrivileges;
	}

	public final Set<Privileges> getCreatePrivileges()
	{
		return this.createPrivileges;
	}

	public final Set<Privileges> getDropPrivileges()
	{
		return this.dropPrivileges;
	}

	public final Set<Privileges>getDictionaryPrivileges()
	{
		return this.dictionaryPrivileges;
	}

	
	/**
	 * Iterates in Privileges declaration order, not the order a subclass listed. For
	 * MacroPrivileges, for example, the codes of EXECUTE, SHOW and DROPMACRO come out in their
	 * enum order. Throws NullPointerException if the full set was never assigned.
	 */
	public final List<String> getAllPrivilegesList()
	{
		ArrayList<String> list = new ArrayList<String>();
		
		for (Privileges p : getAllPrivileges())
		{
			list.add(p.getCode());
		}
		
		return list;
	}

	public final List<String> getAccessPrivilegesList()
	{
		ArrayList<String> list = new ArrayList<String>();
		
		for (Privileges p : getAccessPrivileges())
		{
			list.add(p.getCode());
		}
		
		return list;
	}

	public final List<String> getCreatePrivilegesList()
	{
		ArrayList<String> list = new ArrayList<String>();
		
		for (Privileges p : getCreatePrivileges())
		{
			list.add(p.getCode());
		}
		
		return list;
	}

	public final List<String> getDropPrivilegesList()
	{
		ArrayList<String> list = new ArrayList<String>();
		
		for (Privileges p : getDropPrivileges())
		{
			list.add(p.getCode());
		}
		
		return list;
	}

	/**
	 * Compares with String.equals, so the match is case-sensitive, and stops at the first hit.
	 * This differs from Privilege.equals, which ignores case in privilege names, so a lower-case
	 * spelling of a stored code returns false here.
	 */
	public final boolean isAccess(String privilegeName)
	{
		boolean isAccess = false;

		for (Privileges p : getAccessPrivileges())
		{
			if (p.getCode().equals(privilegeName))
			{
				isAccess = true;
				break;
			}
		}

		return isAccess;
	}

	/**
	 * Returns false for every name when a subclass assigned an empty create set, as the function,
	 * macro, index and external procedure classes do.
	 */
	public final boolean isCreate(String privilegeName)
	{
		boolean isCreate = false;

		for (Privileges p : getCreatePrivileges())
		{
			if (p.getCode().equals(privilegeName))
			{
				isCreate = true;
				break;
			}
		}

		return isCreate;
	}


	/**
	 * Same exact-match scan, over the drop set.
	 */
	public final boolean isDrop(String privilegeName)
	{
		boolean isDrop = false;

		for (Privileges p : getDropPrivileges())
		{
			if (p.getCode().equals(privilegeName))
			{
				isDrop = true;
				break;
			}
		}

		return isDrop;
	}

	/**
	 * Reads dictionaryPrivileges directly, so it throws NullPointerException unless
	 * setDictionaryPrivileges ran first.
	 */
	public final boolean isDictionary(String privilegeName)
	{
		boolean isDictionary = false;

		for (Privileges p : getDictionaryPrivileges())
		{
			if (p.getCode().equals(privilegeName))
			{
				isDictionary = true;
				break;
			}
		}

		return isDictionary;
	}


	/**
	 * Stores the caller's set without copying, so later changes to that set change this object's
	 * answers. Being final, the setters cannot be overridden.
	 */
	protected final void setAllPrivileges(EnumSet<Privileges> enums)
	{
		this.allPrivileges = enums;
	}
	
	protected final void setAccessPrivileges(EnumSet<Privileges> enums)
	{
		this.accessPrivileges = enums;
	}
	
	protected final void setCreatePrivileges(EnumSet<Privileges> enums)
	{
		this.createPrivileges = enums;
	}
	
	protected final void setDropPrivileges(EnumSet<Privileges> enums)
	{
		this.dropPrivileges = enums;
	}
	
	protected final void setDictionaryPrivileges(EnumSet<Privileges> enums)
	{
		this.dictionaryPrivileges = enums;
	}

}
