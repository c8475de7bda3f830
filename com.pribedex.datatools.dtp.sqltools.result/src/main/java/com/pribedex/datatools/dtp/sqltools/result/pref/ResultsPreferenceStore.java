package com.pribedex.datatools.dtp.sqltools.result.pref;

import com.pribedex.datatools.preferences.TeradataPreferencesPlugin;

import org.eclipse.jface.preference.IPreferenceStore;

/**
 * This class provides methods to set and get values in the results preference store.
 */
public final class ResultsPreferenceStore {
	
	/**
	 * These values are written to the preference store. Renaming one makes previously saved
	 * settings unreadable, and they fall back to the defaults.
	 */
	public static final String NO_SOUND = "NO_SOUND"; //$NON-NLS-1$
	public static final String SYSTEM_BEEP = "SYSTEM_BEEP"; //$NON-NLS-1$ 
	public static final String SOUND_FILE = "SOUND_FILE"; //$NON-NLS-1$
	public static final String SUCCESS_SOUND = "SUCCESS_SOUND"; //$NON-NLS-1$
	/**
	 * These key names identify the settings in the plugin's preference store and must stay stable.
	 */
	private static final String RESULTS_SUCCESS_SOUND_TYPE = "RESULTS_SUCCESS_SOUND_TYPE"; //$NON-NLS-1$
	private static final String RESULTS_SUCCESS_SOUND_FILE_NAME = "RESULTS_SUCCESS_SOUND_FILE_NAME"; //$NON-NLS-1$
	private static final String RESULTS_FAILURE_SOUND_TYPE = "RESULTS_FAILURE_SOUND_TYPE"; //$NON-NLS-1$
	private static final String RESULTS_FAILURE_SOUND_FILE_NAME = "RESULTS_FAILURE_SOUND_FILE_NAME"; //$NON-NLS-1$
	private static final String EMPTY_STRING = ""; //$NON-NLS-1$
	/**
	 * All instances read and write the same plugin preference store, so changes made through one
	 * are seen by the others.
	 */
	private IPreferenceStore preferenceStore;
	
	/**
	 * Create the ResultsPreferenceStore, initialized with the Teradata preferences plugin store.
	 */
	public ResultsPreferenceStore(){
		preferenceStore = TeradataPreferencesPlugin.getDefault().getPreferenceStore();
	}
	
	
	/**
	 * Get the JFace preference store which is being used by this object
	 * @return the referenced preference store.
	 */
	IPreferenceStore getPreferenceStore() {
		return preferenceStore;
	}
	
	/**
	 * Set the success sound type to the preference store.
	 * @param soundType One of the following: 
	 * 						NO_SOUND, SYSTEM_BEEP, SOUND_FILE
	 */
	public void setSuccessSoundType(String soundType){
		preferenceStore.setValue(RESULTS_SUCCESS_SOUND_TYPE, soundType);
	}
	
	/**
	 * Get the success type type from preference store.
	 * @return the success sound type saved in preference store.
	 */
	public String getSuccessSoundType(){
		// IPreferenceStore.getString returns "" for a key that was never set. So an unset value
		// and a saved empty value both fall back to the default.
		String val = preferenceStore.getString(RESULTS_SUCCESS_SOUND_TYPE);
		if (EMPTY_STRING.equals(val))
		{
			val = getDefaultSuccessSoundType();
		}
		return val;
	}
	
	/**
	 * Get the default success type type.
	 * @return the default success sound type
	 */
	public String getDefaultSuccessSoundType(){
		return NO_SOUND;
	}
	
	/**
	 * Set the success sound file name to the preference store.
	 * @param fileName The file name for the success sound.
	 */
	public void setSuccessSoundFileName(String fileName){
		preferenceStore.setValue(RESULTS_SUCCESS_SOUND_FILE_NAME, fileName);
	}
	
	/**
	 * Get the success sound file name from preference store.
	 * @return the success sound file name.
	 */
	public String getSuccessSoundFileName(){
		String val = preferenceStore.getString(RESULTS_SUCCESS_SOUND_FILE_NAME);
		if (EMPTY_STRING.equals(val))
		{
			val = getDefaultSuccessSoundFileName();
		}
		return val;
	}
	
	/**
	 * Get the default success sound file name used in preference page.
	 * @return the default success sound file name.
	 */
	public String getDefaultSuccessSoundFileName(){
		// The default is the same empty string, so an empty saved name stays empty.
		return EMPTY_STRING;
	}
	
	/**
	 * Set the failure sound type to the preference store.
	 * @param soundType One of the following: 
	 * 						NO_SOUND, SYSTEM_BEEP, SOUND_FILE, SUCCESS_SOUND
	 */
	public void setFailureSoundType(String soundType){
		preferenceStore.setValue(RESULTS_FAILURE_SOUND_TYPE, soundType);
	}
	
	/**
	 * Get the failure type type from preference store.
	 * @return the failure sound type saved in preference store.
	 */
	public String getFailureSoundType(){
		String val = preferenceStore.getString(RESULTS_FAILURE_SOUND_TYPE);
		if (EMPTY_STRING.equals(val))
		{
			val = getDefaultFailureSoundType();
		}
		return val;
	}
	
	/**
	 * Get the default failure sound type.
	 * (Note, an extra type SUCCESS_SOUND is provided for the failure sound type)
	 * @return the default failure sound type
	 */
	public String getDefaultFailureSoundType(){
		return NO_SOUND;
	}
	
	/**
	 * Set the failure sound file name to the preference store.
	 * @param fileName The file name for the failure sound.
	 */
	public void setFailureSoundFileName(String fileName){
		preferenceStore.setValue(RESULTS_FAILURE_SOUND_FILE_NAME, fileName);
	}
	
	/**
	 * Get the failure sound file name from preference store.
	 * @return the failure sound file name.
	 */
	public String getFailureSoundFileName(){
		String val = preferenceStore.getString(RESULTS_FAILURE_SOUND_FILE_NAME);
		if (EMPTY_STRING.equals(val))
		{
			val = getDefaultFailureSoundFileName();
		}
		return val;
	}
	
	/**
	 * Get the default failure sound file name used in preference page.
	 * @return the default failure sound file name.
	 */
	public String getDefaultFailureSoundFileName(){
		return EMPTY_STRING;
	}
	
	
}
