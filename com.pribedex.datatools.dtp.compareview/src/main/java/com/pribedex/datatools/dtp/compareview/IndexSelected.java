package com.pribedex.datatools.dtp.compareview;

import org.eclipse.datatools.modelbase.sql.constraints.Index;

/**
 * The simple class used to store the details on 
 * and index for the compare view.   The raw model 
 *  elements are stored for access as needed.  This class 
 *  will equate on schema and index names to keep from adding 
 *  a single index to the compare list multiple times. 
 */
public class IndexSelected {
	/**
	 * Schema name is kept apart from the index so equality can compare it without reaching into
	 * the model element.
	 */
	private String schemaName = null;
	private Index index = null;

	/**
	 * Default constructor for initialization
	 */
	public IndexSelected () {
		super();
	}

	/**
	 * Constructor
	 * @param theSchema the schema
	 * @param theIndex the index
	 */
	public IndexSelected (String theSchema, Index theIndex) {
		this.schemaName = theSchema;
		this.index = theIndex;
	}
	
	/**
	 * @return the schema name
	 */
	public String getSchemaName() {
		return schemaName;
	}

	/**
	 * @return the index name
	 */
	public String getIndexName() {
		// The index is null after the no-argument constructor, and this call then throws
		// NullPointerException.
		return index.getName();
	}
	
	/**
	 * @return the index
	 */
	public Index getIndex() {
		return index;
	}

	/**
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
        final IndexSelected other = (IndexSelected) obj;
        // Null-safe schema comparison: two null schemas match each other, but a null schema never
        // matches a named one.
        if (schemaName == null) {
            if (other.getSchemaName() != null) {
				return false;
			}
        } else if (!schemaName.equals(other.getSchemaName())) {
			return false;
		}
        // Index names are compared without a null check, so the index and its name must both be
        // set on this instance.
        if (!index.getName().equals(other.getIndexName())) {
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
