package com.pribedex.datatools.dtp.compareview;

import org.eclipse.datatools.modelbase.sql.schema.Schema;

/**
 * The simple class used to store the details on 
 * a schema for the compare view.   The raw model 
 *  element is stored for access as needed.  This class 
 *  will equate on schema names to keep from adding 
 *  a single schema to the compare list multiple times. 
 */
public final class SchemaSelected {
	private Schema schema = null;
	private boolean populated = false;

	/**
	 * Default constructor for initialization
	 */
	public SchemaSelected () {
		super();
	}

	/**
	 * Constructor
	 * @param theSchema the schema
	 */
	public SchemaSelected (Schema theSchema) {
		this.schema = theSchema;
	}
	
	/**
	 * @return the schema name
	 */
	public String getSchemaName() {
		// The schema is null after the no-argument constructor, and this call then throws
		// NullPointerException.
		return schema.getName();
	}

	/**
	 * @return the schema
	 */
	public Schema getSchema() {
		return schema;
	}

	/**
	 * Sets the populated flag to true
	 */
	public void setPopulated(){
		// The flag can only be raised; no method clears it.
		this.populated = true;
	}

	/**
	 * @return the populated flag
	 */
	public boolean isPopulated(){
		return populated;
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
        final SchemaSelected other = (SchemaSelected) obj;

        // Equality uses the schema name only; the populated flag plays no part, so a populated and
        // an unpopulated entry for one schema are equal.
        if (!schema.getName().equals(other.getSchemaName())) {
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
