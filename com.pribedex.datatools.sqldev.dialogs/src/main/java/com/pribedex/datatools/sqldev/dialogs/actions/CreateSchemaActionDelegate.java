/*
 * Creates a Teradata database under an owner with a given permanent space. A static entry point
 * opens a modal dialog on the database's catalog connection and prefills the owner with the
 * connection's user. OK checks the fields and runs CREATE DATABASE. The dialog closes only if the
 * statement succeeds, and the entry point then reports true.
 */
package com.pribedex.datatools.sqldev.dialogs.actions;

import com.pribedex.datatools.dtp.util.rules.ITeradataNameValidator;
import com.pribedex.datatools.dtp.util.rules.TeradataNameValidator;
import com.pribedex.datatools.sqldev.dialogs.ExceptionDialog;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;

import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Creates a database (a schema) in a Teradata system: asks for its name, its owner and its
 * permanent space, and runs CREATE DATABASE on the system's connection.
 */
public final class CreateSchemaActionDelegate {

	private static final Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.sqldev.dialogs"); //$NON-NLS-1$

	private CreateSchemaActionDelegate() {
	}

	/**
	 * Shows the dialog on the UI thread's active shell.
	 *
	 * @param database a catalog database, whose connection runs the statement
	 * @return true when the database was created
	 */
	public static boolean showCreateSchemaDialog(Database database) {
		// The database must be a catalog object; any other Database fails this cast with
		// ClassCastException.
		Connection connection = ((ICatalogObject) database).getConnection();
		// Display.getCurrent() is only non-null on the UI thread, so this must be called there.
		CreateDialog dialog = new CreateDialog(Display.getCurrent().getActiveShell(), connection,
				TeradataNameValidator.getNameValidator(database));
		return dialog.open() == IDialogConstants.OK_ID;
	}

	/**
	 * Wraps a name in double quotes and doubles each embedded quote, so a"b becomes "a""b" and
	 * stays one identifier.
	 */
	private static String quote(String name) {
		return "\"" + name.replace("\"", "\"\"") + "\""; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	private static final class CreateDialog extends TitleAreaDialog {

		private final Connection connection;
		private final ITeradataNameValidator validator;
		private Text name;
		private Text owner;
		private Text perm;

		CreateDialog(Shell shell, Connection connection, ITeradataNameValidator validator) {
			super(shell);
			this.connection = connection;
			this.validator = validator;
		}

		@Override
		protected Control createDialogArea(Composite parent) {
			Composite area = (Composite) super.createDialogArea(parent);
			getShell().setText(Messages.CreateSchemaActionDelegate_0);
			setTitle(Messages.CreateSchemaActionDelegate_0);
			setMessage(Messages.CreateSchemaActionDelegate_1);
			Composite fields = new Composite(area, SWT.NONE);
			fields.setLayout(new GridLayout(2, false));
			fields.setLayoutData(new GridData(GridData.FILL_BOTH));
			name = field(fields, Messages.CreateSchemaActionDelegate_2, ""); //$NON-NLS-1$
			// Stays empty if the driver cannot report the user; that error is only logged at debug
			// level.
			String user = ""; //$NON-NLS-1$
			try {
				user = connection.getMetaData().getUserName();
			} catch (SQLException e) {
				logger.debug(e.getMessage(), e);
			}
			owner = field(fields, Messages.CreateSchemaActionDelegate_3, user);
			perm = field(fields, Messages.CreateSchemaActionDelegate_4, "10000000"); //$NON-NLS-1$
			return area;
		}

		private static Text field(Composite parent, String label, String value) {
			new Label(parent, SWT.NONE).setText(label);
			Text text = new Text(parent, SWT.BORDER);
			text.setText(value == null ? "" : value); //$NON-NLS-1$
			text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
			return text;
		}

		@Override
		protected void okPressed() {
			String newName = name.getText().trim();
			String ownerName = owner.getText().trim();
			long space;
			try {
				space = Long.parseLong(perm.getText().trim());
			} catch (NumberFormatException e) {
				// Text that is not a whole number becomes -1, so the space check below rejects it
				// with the same message as a negative number; 0 passes.
				space = -1;
			}
			// Both names go through the validator's quoted-name rule because quote() writes both
			// as quoted identifiers; returning without super.okPressed() keeps the dialog open.
			if (!validator.isValidQuotedName(newName) || !validator.isValidQuotedName(ownerName)) {
				setErrorMessage(Messages.CreateSchemaActionDelegate_5);
				return;
			}
			if (space < 0) {
				setErrorMessage(Messages.CreateSchemaActionDelegate_6);
				return;
			}
			// For name Sales, owner Admin and space 10000000 this gives CREATE DATABASE "Sales"
			// FROM "Admin" AS PERM = 10000000.
			String sql = "CREATE DATABASE " + quote(newName) + " FROM " + quote(ownerName) + " AS PERM = " + space; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			try (Statement statement = connection.createStatement()) {
				statement.execute(sql);
			} catch (SQLException e) {
				logger.error(MessageFormat.format(Messages.CreateSchemaActionDelegate_DTS0704, newName), e);
				// The dialog stays open with its fields, so the user can correct them and press OK
				// again.
				new ExceptionDialog(getShell(), e.getMessage(), e).open();
				return;
			}
			// Reached only after the statement ran; this closes the dialog with OK, which
			// showCreateSchemaDialog reports as true.
			super.okPressed();
		}
	}
}
