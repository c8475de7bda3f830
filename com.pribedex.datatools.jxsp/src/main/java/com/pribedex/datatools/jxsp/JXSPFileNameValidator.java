package com.pribedex.datatools.jxsp;

/**
 * JXSP validator performs checking on file name strings.
 */
public final class JXSPFileNameValidator {
	/**
	 * This is an array of invalid characters
	 */
	final static String[] invalidchars = { "\\", "/", ":", "?", "<", ">", "|" };

	/**
	 * Return true if the given name is a valid file name. 
	 * @param name An string to be checked
	 * @return true  iff the given name is valid and false otherwise
	 */
	public static boolean isValidFileName(String name) {
		// Only the seven listed characters are rejected; an empty name passes, and a null name
		// throws NullPointerException.
		for (int i = 0; i < invalidchars.length; i++) {
			int indx = name.indexOf(invalidchars[i]);
			if (indx != -1) {
				return false;
			}
		}
		return true;
	}

	private JXSPFileNameValidator() {
		// do nothing
	}
}
