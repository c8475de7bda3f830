/*
 * Holds the search settings for one find: the schemas to search, an on/off flag for each kind of
 * object name to match, a result limit, the text to find and the chosen SearchPattern. It is a
 * plain mutable bean and its setters do no checks. FindViewActions passes the instance held by a
 * FindResultLists to a new FindObjectsDialog, together with that result's reference object and
 * node.
 */
package com.pribedex.datatools.dtp.find.dialogs;

import java.util.List;

import org.eclipse.datatools.modelbase.sql.schema.Schema;

/**
 * Contains search options selected by the user.
 */
public final class FindOptions
{
	/**
	 * Stays null until setSchemaList is called. The setter stores the caller's list reference
	 * itself, so later changes to that list are seen here.
	 */
	private List<Schema> schemaList = null;
	/**
	 * Every name-kind flag below starts false, and each one changes only through its own setter.
	 */
	private boolean schemaNames = false;
	private boolean tblNames = false;
	private boolean colNames = false;
	private boolean fkNames = false;
	private boolean pkNames = false;
	private boolean indNames = false;
	private boolean checkConstNames = false;
	private boolean macroNames = false;
	private boolean macroParamNames = false;
	private boolean spNames = false;
	private boolean spParamNames = false;
	private boolean triggerNames = false;
	private boolean viewNames = false;
	private boolean viewColNames = false;
	private boolean joinIndNames = false;
	private boolean hashIndNames = false;
	/**
	 * Zero unless setFindLimit is called. There is no range check, so a negative value is stored
	 * as given.
	 */
	private long findLimit = 0;
	/**
	 * The one-argument constructor or setFindValue replaces this value. Either one may store null,
	 * because neither checks its argument.
	 */
	private String findValue = "";
	/**
	 * Stays null until setPatternSelected is called, because neither constructor sets it.
	 */
	private FindObjectsDialog.SearchPattern patternSelected;
	
	public FindOptions() {
		
	}
	
	/**
	 * Sets only the text to find; every other option keeps its default.
	 */
	public FindOptions(String value) {
		findValue = value;
	}
	
	public void setSchemaList(final List<Schema> theList)
	{
		this.schemaList = theList;
	}
	
	public List<Schema> getSchemaList()
	{
		return schemaList;
	}

	public boolean isSchemaNames()
	{
		return schemaNames;
	}

	public void setSchemaNames(boolean schemaNames)
	{
		this.schemaNames = schemaNames;
	}

	public boolean isTblNames()
	{
		return tblNames;
	}

	public void setTblNames(final boolean tblNames)
	{
		this.tblNames = tblNames;
	}

	public boolean isColNames()
	{
		return colNames;
	}

	public void setColNames(final boolean colNames)
	{
		this.colNames = colNames;
	}

	public boolean isFkNames()
	{
		return fkNames;
	}

	public void setFkNames(boolean fkNames)
	{
		this.fkNames = fkNames;
	}

	public boolean isPkNames()
	{
		return pkNames;
	}

	public void setPkNames(boolean pkNames)
	{
		this.pkNames = pkNames;
	}

	public boolean isIndNames()
	{
		return indNames;
	}

	public void setIndNames(boolean indNames)
	{
		this.indNames = indNames;
	}

	public boolean isMacroNames()
	{
		return macroNames;
	}

	public void setMacroNames(boolean macroNames)
	{
		this.macroNames = macroNames;
	}

	public boolean isMacroParamNames()
	{
		return macroParamNames;
	}

	public void setMacroParamNames(boolean macroParamNames)
	{
		this.macroParamNames = macroParamNames;
	}

	public boolean isSpNames()
	{
		return spNames;
	}

	public void setSpNames(boolean spNames)
	{
		this.spNames = spNames;
	}

	public boolean isSpParamNames()
	{
		return spParamNames;
	}

	public void setSpParamNames(boolean spParamNames)
	{
		this.spParamNames = spParamNames;
	}

	public boolean isTriggerNames()
	{
		return triggerNames;
	}

	public void setTriggerNames(boolean triggerNames)
	{
		this.triggerNames = triggerNames;
	}

	public boolean isViewNames()
	{
		return viewNames;
	}

	public void setViewNames(boolean viewNames)
	{
		this.viewNames = viewNames;
	}

	public boolean isViewColNames()
	{
		return viewColNames;
	}

	public void setViewColNames(boolean viewColNames)
	{
		this.viewColNames = viewColNames;
	}

	public boolean isCheckConstNames()
	{
		return checkConstNames;
	}

	/**
	 * The join index flag is read back through isJoinIndexNames, not isJoinIndNames.
	 */
	public void setJoinIndNames(final boolean joinIndNames) {
		this.joinIndNames = joinIndNames;
	}
	
	public boolean isJoinIndexNames() {
		return joinIndNames;
	}

	/**
	 * Likewise, the hash index flag is read back through isHashIndexNames.
	 */
	public void setHashIndNames(final boolean hashIndNames) {
		this.hashIndNames = hashIndNames;
	}
	
	public boolean isHashIndexNames() {
		return hashIndNames;
	}
	
	/**
	 * Pairs with isCheckConstNames above.
	 */
	public void setCheckConstNames(final boolean flag) {
		this.checkConstNames = flag;
	}
	
	public long getFindLimit() {
		return findLimit;
	}

	public void setFindLimit(final long findLimit) {
		this.findLimit = findLimit;
	}

	public String getFindValue() {
		return findValue;
	}

	public void setFindValue(final String findValue) {
		this.findValue = findValue;
	}
	
	public FindObjectsDialog.SearchPattern getPatternSelected() {
		return patternSelected;
	}

	/**
	 * Accepts null, which puts the field back in its initial unset state.
	 */
	public void setPatternSelected(FindObjectsDialog.SearchPattern pattern) {
		this.patternSelected = pattern;
	}
}
