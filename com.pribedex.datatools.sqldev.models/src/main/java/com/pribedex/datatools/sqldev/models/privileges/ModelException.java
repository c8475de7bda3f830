/*
 * Checked exception carrying only a message, declared by the IPrivilegesModel setup and listing
 * methods.
 */
package com.pribedex.datatools.sqldev.models.privileges;

public class ModelException extends Exception {

   private static final long serialVersionUID = 1L;

	public ModelException(String message) {
		super(message);
	}

}
