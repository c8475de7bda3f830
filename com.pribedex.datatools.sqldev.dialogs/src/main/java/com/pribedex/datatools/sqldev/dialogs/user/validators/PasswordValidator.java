package com.pribedex.datatools.sqldev.dialogs.user.validators;

import com.pribedex.datatools.dtp.util.rules.ITeradataNameValidator;
import com.pribedex.datatools.sqldev.dialogs.TeradataDialogsPlugin;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * A password follows the rules of the names of its database: it is accepted when it could be
 * written as a name, with or without double quotes.
 */
public class PasswordValidator {

	private final ITeradataNameValidator nameValidator;

	public PasswordValidator(ITeradataNameValidator nameValidator) {
		this.nameValidator = nameValidator;
	}

	/**
	 * @return Status.OK_STATUS itself for a valid password, else an error status whose message
	 *         says what is wrong
	 */
	public IStatus validate(String password) {
		if (password == null || password.length() == 0) {
			return new Status(IStatus.ERROR, TeradataDialogsPlugin.PLUGIN_ID, Messages.PasswordValidator_0);
		}
		if (!nameValidator.isValidUnquotedName(password) && !nameValidator.isValidQuotedName(password)) {
			return new Status(IStatus.ERROR, TeradataDialogsPlugin.PLUGIN_ID, Messages.PasswordValidator_1);
		}
		return Status.OK_STATUS;
	}
}
