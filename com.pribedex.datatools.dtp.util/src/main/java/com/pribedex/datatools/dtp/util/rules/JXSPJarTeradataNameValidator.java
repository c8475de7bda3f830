package com.pribedex.datatools.dtp.util.rules;

import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.modelbase.sql.schema.Database;

/**
 * Names of Java jars: unquoted names take no special characters, only letters, digits and _.
 */
public final class JXSPJarTeradataNameValidator extends TeradataNameValidator {

	private JXSPJarTeradataNameValidator(DatabaseDefinition definition) {
		super(definition, "A-Za-z0-9_"); //$NON-NLS-1$
	}

	public static ITeradataNameValidator getJXPJarNameValidator(Database database) {
		return new JXSPJarTeradataNameValidator(getDefinition(database));
	}
}
