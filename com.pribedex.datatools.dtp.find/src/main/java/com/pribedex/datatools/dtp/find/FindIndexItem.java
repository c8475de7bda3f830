package com.pribedex.datatools.dtp.find;

import org.eclipse.datatools.modelbase.sql.constraints.Index;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;

/**
 * Wrapper class for the Index object that identifies the profile name in which
 * the object resides.
 */
public class FindIndexItem {
	private String profileName = null;
	private Index indexObj = null;
	/**
	 * There is no setter, and the constructor never changes this, so an index item is always
	 * reported as a name match.
	 */
	private FindResultLists.MatchType matchType = FindResultLists.MatchType.NAME_MATCH;
	
	/**
	 * Wrap the given index object.
	 */
	public FindIndexItem(SQLObject sqlobject) {
		// Throws ClassCastException if the object is not an Index.
		this.indexObj = (Index) sqlobject;
		this.profileName = FindUtilities.getProfileName(sqlobject);
	}
	
	/**
	 * Return the profile name.
	 */
	public String getProfileName() {
		return(this.profileName);
	}
	
	/**
	 * Return the object that was a find match.
	 */
	public Index getIndexObj() {
		return(this.indexObj);
	}
	
	/**
	 * Return the match type of the find object.
	 */
	public FindResultLists.MatchType getMatchType() {
		return(this.matchType);
	}
}
