package com.pribedex.datatools.jxsp;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogSchema;
import com.pribedex.datatools.dtp.util.rules.ITeradataNameValidator;
import com.pribedex.datatools.dtp.util.rules.JXSPJarTeradataNameValidator;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;
import com.pribedex.datatools.util.validation.IValidator;

import java.text.MessageFormat;

import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.internal.core.definition.DatabaseDefinitionRegistryImpl;

/**
 * JXSP jar validator for sql names of JXSP jars.
 */
public final class JXSPJarValidator
 {
	private static final String APOSTROPHE = "'"; //$NON-NLS-1$

	private static final String QUOTE = "\""; //$NON-NLS-1$

	private ITeradataNameValidator nameValidator = null;

	private DatabaseDefinition databaseDefinition = null;

	private static Logger logger = LoggerFactory
			.getLogger("com.pribedex.datatools.sqldev.dialogs"); //$NON-NLS-1$

	/**
	 * The rule for the JXSP Jar name validator is obtained from a static factory method
	 * for the database of the schema. The {@linkplain DatabaseDefinition} is set from the database
	 * of the schema
	 * @param schema - the teradata catalog schema
	 */
	public JXSPJarValidator(TeradataCatalogSchema schema) {
		// Both lookups use the schema's database, so the schema must not be null.
		nameValidator = JXSPJarTeradataNameValidator.getJXPJarNameValidator(schema.getDatabase());
		databaseDefinition = DatabaseDefinitionRegistryImpl.INSTANCE
				.getDefinition(schema.getDatabase());
	}

	/**
	 * Check validity of an object, which may have respect to another object.
	 * 
	 * @param object
	 *            object to check
	 * @param associatedObject
	 *            associated object
	 * @return validation status for object
	 */
	public IValidator.ValidationStatus checkValidity(Object object,
			Object associatedObject) {
		// Stays work-in-progress for non-String objects, including null, and for names that fail
		// both checks.
		IValidator.ValidationStatus status = IValidator.ValidationStatus.IS_WORK_IN_PROGRESS;

		if (object instanceof String) {
			String type_name = (String) object;
			if (nameValidator.isValidUnquotedName(type_name)) {
				status = IValidator.ValidationStatus.IS_VALID;
			}

			// Runs even when the unquoted check already passed; it can only set IS_VALID, never
			// lower the status.
			if (nameValidator.isValidQuotedName(type_name)) {
				String quotedType_name = getQuotedName(type_name);
				// need an additional check against the databaseDefinition to make sure
				// that the quotedname still conforms to the allowable length.
				if (quotedType_name.length() <= databaseDefinition
						.getMaximumIdentifierLength()) {
					status = IValidator.ValidationStatus.IS_VALID;
				}
			} 
		}

		return status;
	}

	/**
	 * The name is contained in quotations.
	 * Any ( " ) characters in the interior of the name are replaced by ( "" ).
	 * @param name  name to quote
	 * @return non-null quoted name
	 */
	private String getQuotedName(String name) {
		// replace all double quotes w/ double double quotes
		String doubleQT = name.replaceAll(QUOTE, QUOTE + QUOTE);
		// wrap the name with a single double quote
		return QUOTE + doubleQT + QUOTE;
	}

	/**
	 * Get quoted name with double double quotes present, or unquoted name if it still conforms
	 * @param name  name to check
	 * @return and unquoted or quoted name
	 * @throws IllegalArgumentException if name does not conform to possible outcomes
	 */
	public String getSqlName(String name) {
		if (nameValidator.isValidUnquotedName(name)) {
			return name;
		}
		
		if (nameValidator.isValidQuotedName(name)) {
			return getQuotedName(name);
		}
		// Logged before throwing, so the rejected name is recorded even if the caller catches the
		// exception.
		Object[] messageArgs = { name };
		String msg = MessageFormat.format(
				Messages.JXSPJarValidator_2, messageArgs);
		logger.error(msg);
		throw new IllegalArgumentException(msg);
	}

}
