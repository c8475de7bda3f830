/*
 * Registers default values in the plug-in's preference store, so that reading a query or size key
 * before the user saves the page returns Views, ViewV or 1024.
 */
package com.pribedex.datatools.preferences;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

/**
 * Class used to initialize default preference values.
 */
public class PreferenceInitializer extends AbstractPreferenceInitializer 
{

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer#initializeDefaultPreferences()
	 */
	public final void initializeDefaultPreferences() 
	{
		IPreferenceStore store = TeradataPreferencesPlugin.getDefault().getPreferenceStore();
		// A default applies only while no value is stored under the key, and restoring defaults on
		// the page resets to it.
		store.setDefault(PreferenceConstants.QUERY_CHOICE, PreferenceConstants.VIEW_CHOICE);
		store.setDefault(PreferenceConstants.QUERY_CHOICE_12, PreferenceConstants.VIEWV_CHOICE);
		store.setDefault(PreferenceConstants.SIZE_CHOICE, PreferenceConstants.SIZE_1024);
	}
	
}
