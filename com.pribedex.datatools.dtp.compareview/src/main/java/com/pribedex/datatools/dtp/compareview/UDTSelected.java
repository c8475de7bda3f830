package com.pribedex.datatools.dtp.compareview;

import org.eclipse.datatools.modelbase.sql.datatypes.UserDefinedType;

/**
 * Class udtSelected.
 *
 */
public final class UDTSelected {
	/** Holds the schema name */
	private String schemaName = null;
	
	/** Holds the UDT */
	private UserDefinedType udt = null;

	/**
	 * Creates a new <code>UDTSelected</code> object
	 */
	public UDTSelected () {
		super();
	}

	/**
	 * Creates a new <code>UDTSelected</code> object
	 * 
	 * @param theSchema holds the schema
	 * @param theUdt holds the udt
	 */
	public UDTSelected (String theSchema, UserDefinedType theUdt) {
		// Schema name is stored separately from the UDT, and equals compares it null-safely.
		this.schemaName = theSchema;
		this.udt = theUdt;
	}
	
	/**
	 * Gets the schema name
	 * 
	 * @return String
	 */
	public String getSchemaName() {
		return schemaName;
	}

	/**
	 * Gets the udt name
	 * 
	 * @return String
	 */
	public String getUdtName() {
		// The UDT is null after the no-argument constructor, and this call then throws
		// NullPointerException.
		return udt.getName();
	}
	
	/**
	 * Gets the UDT
	 * 
	 * @return UserDefinedType
	 */
	public UserDefinedType getUdt() {
		return udt;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
        if (this == obj) {
			return true;
		}
        if (obj == null) {
			return false;
		}
        if (getClass() != obj.getClass()) {
			return false;
		}
        final UDTSelected other = (UDTSelected) obj;
        // Two null schemas match each other, but a null schema never matches a named one.
        if (schemaName == null) {
            if (other.getSchemaName() != null) {
				return false;
			}
        } else if (!schemaName.equals(other.getSchemaName())) {
			return false;
		}
        // UDT names are compared without a null check, so the UDT and its name must both be set.
        if (!udt.getName().equals(other.getUdtName())) {
			return false;
		}		
		return true;
	}

	/**
	 * {@inheritDoc}
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		assert false : "hashCode not implemented";
		return 42;
	} 
}
