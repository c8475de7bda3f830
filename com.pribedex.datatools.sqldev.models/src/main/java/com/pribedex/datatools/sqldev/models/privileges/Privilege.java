/*
 * Holds one granted privilege: its name as a string, the grantor, and flags for grantability and
 * public contribution. Instances come from a Privileges constant, from plain booleans, or from Y/N
 * flag strings, and the no-argument constructor plus setters allow filling fields later. equals
 * and hashCode compare all four fields, but the privilege name ignores case. Two records differing
 * only in name case therefore count as one entry in hash-based collections.
 */
package com.pribedex.datatools.sqldev.models.privileges;

import java.util.Locale;

/**
 *  Encapsulates a granted Teradata privilege by name, grantor,
 *  grantability and public contribution.
 *        
 */
public class Privilege {
	private String privilege;
	private boolean grantable;
	private String grantor;
	private boolean publicContribution;
	
	/**
	 * Leaves both strings null and both flags false until the setters fill them.
	 */
	public Privilege()
	{
		
	}
	
	/**
	 * Stores the constant's code, not the constant, so equality later works on the code text.
	 */
	public Privilege(Privileges privilege, String grantor, boolean grantable, boolean publicContribution)
	{
		this(privilege.getCode(), grantor, grantable, publicContribution);
	}
	
	public Privilege(String privilege, String grantor, boolean grantable, boolean publicContribution)
	{
		this.privilege = privilege;
		this.grantor = grantor;
		
		this.grantable = grantable;
		this.publicContribution = publicContribution;
	}
	
	/**
	 * Parses flag strings. A value that equals Y after trimming, in either case, gives true, and
	 * anything else gives false. For example, " y " gives true, while "N" or "X" gives false. A
	 * null flag string throws NullPointerException from trim().
	 */
	public Privilege(String privilege, String grantor, String grantable, String publicContribution)
	{
		this.privilege = privilege;
		this.grantor = grantor;
		
		if(grantable.trim().equalsIgnoreCase("Y"))
		{
			this.grantable = true;
		}
		else
		{
			this.grantable = false;
		}
		
		if(publicContribution.trim().equalsIgnoreCase("Y"))
		{
			this.publicContribution = true;
		}
		else
		{
			this.publicContribution = false;
		}
	}

	
	public final String getGrantor() {
		return grantor;
	}
	
	public final String getPrivilege() {
		return privilege;
	}
	

	public final boolean isGrantable() {
		return grantable;
	}

	public final void setGrantable(boolean grantable) {
		this.grantable = grantable;
	}

	public final void setGrantor(String grantor) {
		this.grantor = grantor;
	}

	public final void setPrivilege(String privilege) {
		this.privilege = privilege;
	}
	
	public void setPublicContribution(boolean value)
	{
		this.publicContribution = value;
	}
	
	public boolean isPublicContribution()
	{
		return publicContribution;
	}

	@Override
	public String toString()
	{
		// Produces one line such as "Privilege: p Grantor: g Grantable: true Public: false". A
		// null field prints as null rather than failing.
		StringBuffer buf = new StringBuffer();
		buf.append("Privilege: ");
		buf.append(this.privilege);
		buf.append(" Grantor: ");
		buf.append(this.grantor);
		buf.append(" Grantable: ");
		buf.append(this.grantable);
		buf.append(" Public: ");
		buf.append(this.publicContribution);
		
		return buf.toString();
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// 1231 and 1237 are the values Boolean.hashCode gives for true and false, so each flag
		// adds a distinct term before the next multiply by 31.
		result = prime * result + (grantable ? 1231 : 1237);
		result = prime * result + ((grantor == null) ? 0 : grantor.hashCode());
		// equals() compares the privilege ignoring case
		result = prime * result + ((privilege == null) ? 0 : privilege.toUpperCase(Locale.ROOT).hashCode());
		result = prime * result + (publicContribution ? 1231 : 1237);
		
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		
		if (obj == null)
			return false;
		
		// Uses an exact class check, so a subclass instance never equals a Privilege even with
		// identical fields.
		if (getClass() != obj.getClass())
			return false;
		
		Privilege other = (Privilege) obj;
		
		if (grantable != other.grantable)
			return false;
		
		// The grantor comparison is case-sensitive while the privilege name below is not, so
		// grantors "a" and "A" make unequal records.
		if (grantor == null)
		{
			if (other.grantor != null)
				return false;
		}
		else if (!grantor.equals(other.grantor))
			return false;
		
		// Uses equalsIgnoreCase, paired with hashCode upper-casing the name, so records whose
		// names differ only in case also get matching hash contributions from that field.
		if (privilege == null)
		{
			if (other.privilege != null)
				return false;
		}
		else if (!privilege.equalsIgnoreCase(other.privilege))
			return false;
		
		if (publicContribution != other.publicContribution)
			return false;
		
		return true;
	}
}
