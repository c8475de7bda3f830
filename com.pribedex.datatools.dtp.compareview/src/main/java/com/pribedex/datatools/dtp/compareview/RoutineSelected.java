package com.pribedex.datatools.dtp.compareview;

import org.eclipse.datatools.modelbase.sql.routines.Routine;

/**
 * Class routineSelected.
 *
 */
public final class RoutineSelected {
	/** Holds the schema name */
	private String schemaName = null;
	
	/** Holds the routine */
	private Routine routine = null;

	/**
	 * Creates a new <code>RoutineSelected</code> object
	 */
	public RoutineSelected () {
		super();
	}

	/**
	 * Creates a new <code>RoutineSelected</code> object
	 * 
	 * @param theSchema holds the schema
	 * @param theRoutine holds the routine
	 */
	public RoutineSelected (String theSchema, Routine theRoutine) {
		// Schema name is stored separately from the routine, and equals compares it null-safely.
		this.schemaName = theSchema;
		this.routine = theRoutine;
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
	 * Gets the routine name
	 * 
	 * @return String
	 */
	public String getRoutineName() {
		// The routine is null after the no-argument constructor, and this call then throws
		// NullPointerException.
		return routine.getName();
	}
	
	/**
	 * Gets the routine
	 * 
	 * @return Routine
	 */
	public Routine getRoutine() {
		return routine;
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
        final RoutineSelected other = (RoutineSelected) obj;
        // Two null schemas match each other, but a null schema never matches a named one.
        if (schemaName == null) {
            if (other.getSchemaName() != null) {
				return false;
			}
        } else if (!schemaName.equals(other.getSchemaName())) {
			return false;
		}
        // Routine names are compared without a null check, so the routine and its name must both
        // be set.
        if (!routine.getName().equals(other.getRoutineName())) {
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
