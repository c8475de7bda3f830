package com.pribedex.datatools.dtp.sqltools.result.core.preferences;

import com.pribedex.datatools.dtp.sqltools.result.core.ResultCorePlugin;
import com.pribedex.datatools.dtp.sqltools.result.core.helper.ResultConsumer;
import com.pribedex.datatools.dtp.sqltools.result.core.helper.TeradataResultManager;

import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * The result core preference store class.
 * 
 */
public final class CoreResultsPreferenceStore {

	public static final String	SQLTOOLS_PROMPT_FOR_NOTES		= "SQLTOOLS_PROMPT_FOR_NOTES";							//$NON-NLS-1$

	/**
	 * No default is registered for this key. getDefaultConsumerID works one out from the
	 * registered consumers instead.
	 */
	public static final String	CURRENT_CONSUMER_ID				= "CURRENT_CONSUMER_ID";									//$NON-NLS-1$

	/**
	 * result.core plugin preference for storing the user preferred limit on the number of characters a column value
	 * can have before it is handled as a LOB.
	 */
	public static final String	CHARACTERS_AS_LOBS_LIMIT_ID		= "CHARACTERS_AS_LOBS_LIMIT_ID";							//$NON-NLS-1$

	/**
	 * result.core plugin preference for storing the user preferred limit on the number of bytes a column value
	 * can have before it is handled as a LOB.
	 */
	public static final String	BYTES_AS_LOBS_LIMIT_ID			= "BYTES_AS_LOBS_LIMIT_ID";									//$NON-NLS-1$

	/**
	 * Default value for CHARACTERS_AS_LOBS_LIMIT_ID preference
	 */
	private static final int	SQLA_DEFAULT_CHARACTERS_AS_LOBS_LIMIT	= 16 * 1024;

	/**
	 * Default byte limit. It sits inside the 0..TERADATA_MAX_BYTE_SIZE range the preference page
	 * accepts.
	 */
	private static final int	SQLA_DEFAULT_BYTES_AS_LOBS_LIMIT		= 30;

	// default for prompt for notes
	private static final boolean DEFAULT_PROMPT_FOR_NOTES = false;

	/**
	 * The preference page uses these as the upper bound of its range validators, so no limit above
	 * 64000 can be entered there.
	 */
	private static final int TERADATA_MAX_BYTE_SIZE = 64000;
	private static final int TERADATA_MAX_CHARACTER_SIZE = 64000;
	/**
	 * Set once on first use of the class. The plugin must already be started, so that getDefault()
	 * returns its instance.
	 */
	private final static IPreferenceStore THE_PREFERENCE_STORE;
	static {
		THE_PREFERENCE_STORE = ResultCorePlugin.getDefault().getPreferenceStore(); 

		// Defaults are registered on every class load. Getters fall back to them whenever the user
		// has stored no value.
		THE_PREFERENCE_STORE.setDefault(CHARACTERS_AS_LOBS_LIMIT_ID, SQLA_DEFAULT_CHARACTERS_AS_LOBS_LIMIT);
		
		THE_PREFERENCE_STORE.setDefault(BYTES_AS_LOBS_LIMIT_ID, SQLA_DEFAULT_BYTES_AS_LOBS_LIMIT);
		
		THE_PREFERENCE_STORE.setDefault(SQLTOOLS_PROMPT_FOR_NOTES, DEFAULT_PROMPT_FOR_NOTES);
	}


	/*
	 *  Prevent creation
	 */
	private CoreResultsPreferenceStore() { }
	
	/**
	 * Get the result.core preference store.
	 * 
	 * @return Result.core preference store.
	 */
	public static IPreferenceStore getPreferenceStore(){
		return THE_PREFERENCE_STORE;
	}
	
	// setter for storing the current "prompt for Notes" value
	public static void setPromptForNotes(boolean promptForNotes) {
		THE_PREFERENCE_STORE.setValue(SQLTOOLS_PROMPT_FOR_NOTES, promptForNotes);
	}
	
	// getter for current value of "prompt for Notes"
	public static boolean getPromptForNotes() {
		return THE_PREFERENCE_STORE.getBoolean(SQLTOOLS_PROMPT_FOR_NOTES);
	}
	
	// get default for prompt for notes
	public static boolean getDefaultPromptForNotes() {
		return DEFAULT_PROMPT_FOR_NOTES;
	}

	/**
	 * Saves the given consumer as the current consumer ID in the preference store.
	 * 
	 * @param currentConsumerID current consumer ID to save in the preference store
	 */
	public static void setCurrentConsumerID(String currentConsumerID) {
		THE_PREFERENCE_STORE.setValue(CURRENT_CONSUMER_ID, currentConsumerID);
	}

	/**
	 * Gets the current consumer ID save in the preference store.
	 * 
	 * @return current consumer ID save in the preference store
	 */
	public static String getCurrentConsumerID() {
		return THE_PREFERENCE_STORE.getString(CURRENT_CONSUMER_ID);
	}

	/**
	 * Gets the default consumer ID (independent of the preference store). At this time, returns the first
	 * ID in the list of registered consumers as obtained from the Result Manager.
	 * 
	 * @return default consumer ID
	 */
	public static String getDefaultConsumerID() {
		List<ResultConsumer> consumers = TeradataResultManager.getInstance().getResultConsumers();
		// A null or empty consumer list yields null, so callers must cope with having no default
		// consumer.
		if(consumers != null && consumers.size() != 0) {
			return consumers.get(0).getId();  // use first consumer in list as default
		}
		return null; // no consumers registered
	}
	
	/**
	 * Sets the preference which defines the maximum number of characters a column value can have before it is to be
	 * handled as a LOB.
	 * 
	 * @param value number of characters above which a column value will be handled as a LOB
	 */
	public static void setCharactersAsLobsLimit(int value){
		THE_PREFERENCE_STORE.setValue(CHARACTERS_AS_LOBS_LIMIT_ID, value);		
	}
	
	/**
	 * Gets the number of characters a column value can have before it is to be handled as a LOB.
	 * 
	 * @return number of characters above which a column value will be handled as a LOB
	 */
	public static int getCharactersAsLobsLimit(){
		return THE_PREFERENCE_STORE.getInt(CHARACTERS_AS_LOBS_LIMIT_ID);
	}
	
	/**
	 * Get default preference value for when a column value should be treated as a LOB.
	 * 
	 * @return default number of characters above which a column value will be handled as a LOB.
	 */
	public static int getDefaultCharactersAsLobsLimit() {
		// This reads the default registered in the static block, not the constant, so both must be
		// changed together.
		return THE_PREFERENCE_STORE.getDefaultInt(CHARACTERS_AS_LOBS_LIMIT_ID);
	}
	
	/**
	 * Sets the preference which defines the maximum number of bytes a column value can have before it is to be
	 * handled as a LOB.
	 * 
	 * @param value maximum number of bytes a column value can have before it is to be handled as a LOB.
	 */
	public static void setBytesAsLobsLimit(int value){
		THE_PREFERENCE_STORE.setValue(BYTES_AS_LOBS_LIMIT_ID, value);		
	}
	
	/**
	 * Gets the preference which defines the maximum number of bytes a column value can have before it is to be
	 * handled as a LOB.
	 * 
	 * @return maximum number of bytes a column value can have before it is to be handled as a LOB.
	 */
	public static int getBytesAsLobsLimit(){
		return THE_PREFERENCE_STORE.getInt(BYTES_AS_LOBS_LIMIT_ID);
	}
	
	/**
	 * Get default preference value for when a column value should be treated as a LOB.
	 * 
	 * @return default maximum number of bytes a column value can have before it is to be handled as a LOB.
	 */
	public static int getDefaultBytesAsLobsLimit() {
		// As with the character limit, this returns what the static block registered.
		return THE_PREFERENCE_STORE.getDefaultInt(BYTES_AS_LOBS_LIMIT_ID);
	}
	
	/**
	 * Get maximum value, in bytes, allowed for the bytesAsLobsLimit preference for Teradata.
	 * 
	 * @return maximum value for the bytesAsLobsLimit preference
	 */
	public static int getMaxBytesAsLobsLimit() {
		return TERADATA_MAX_BYTE_SIZE;
	}
	
	/**
	 * Get maximum value, in characters, allowed for the charactersAsLobsLimit preference for Teradata.
	 * 
	 * @return maximum value for the charactersAsLobsLimit preference
	 */
	public static int getMaxCharactersAsLobsLimit() {
		return  TERADATA_MAX_CHARACTER_SIZE;
	}
}
