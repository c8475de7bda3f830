/*
 * Static factory for the MDS-backed implementation; each call returns a new instance, and the
 * class itself cannot be instantiated.
 */
package com.pribedex.datatools.dependencies;

public final class TeradataInterdependencies
{
	
	private TeradataInterdependencies() {
		// This constructor intentionally left blank.
	}
	
	public static ITeradataInterdependencies getTeradataInterdependencies() throws TeradataInterdependenciesException {
		return new com.pribedex.datatools.dependencies.mdsimpl.TeradataInterdependencies();
	}

}
