package com.pribedex.datatools.sqldev.dialogs.user.validators;

import com.pribedex.datatools.sqldev.dialogs.TeradataDialogsPlugin;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Text;

/**
 * The confirmation of a password must equal, exactly, what the password field holds when it is
 * checked.
 */
public class ConfirmPasswordValidator {

	private final Text passwordText;

	public ConfirmPasswordValidator(Text passwordText) {
		this.passwordText = passwordText;
	}

	/**
	 * @return Status.OK_STATUS itself when the confirmation matches, else an error status
	 */
	public IStatus validate(String confirmation) {
		if (passwordText.getText().equals(confirmation)) {
			return Status.OK_STATUS;
		}
		return new Status(IStatus.ERROR, TeradataDialogsPlugin.PLUGIN_ID, Messages.ConfirmPasswordValidator_0);
	}
}
