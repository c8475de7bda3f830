package com.pribedex.datatools.jxsp;

import com.pribedex.datatools.dtp.util.rules.ITeradataNameValidator;

import java.util.regex.Pattern;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.JavaConventions;

/**
 * Validates a Java Name.
 *
 */
public final class JXSPNameValidator implements ITeradataNameValidator {
    /**
     * Must be set before any isValid call; the Java rules are checked first, and this validator is
     * consulted only if they pass.
     */
    private ITeradataNameValidator nameValidator = null;

    /**
     * Java name validator.
     *
     * @param nameValidator
     *            A name validator
     */
    public JXSPNameValidator(ITeradataNameValidator nameValidator) {
        this.nameValidator = nameValidator;
    }

    /**
     * Returns whether the name is valid.
     *
     * @param name
     *            A Name
     *
     * @return Whether the name is valid
     */
    @Override
    public boolean isValidQuotedName(String name) {
        IStatus status = JavaConventions.validateFieldName(name);

        if (status.getSeverity() == IStatus.ERROR) {
            return false;
        }

        return nameValidator.isValidQuotedName(name);
    }

    /**
     * Returns whether the name is valid.
     *
     * @param name
     *            a name
     *
     * @return Whether the name is valid
     */
    @Override
    public boolean isValidUnquotedName(String name) {
        IStatus status = JavaConventions.validateFieldName(name);

        if (status.getSeverity() == IStatus.ERROR) {
            return false;
        }

        return nameValidator.isValidUnquotedName(name);
    }

    /**
     * Return capturing quoted name as a Pattern.
     *
     * @return The quoted name as a Pattern
     */
    @Override
    public Pattern getCapturingQuotedNamePattern() {
        // Patterns come unchanged from the wrapped validator and do not reflect the Java rules.
        return nameValidator.getCapturingQuotedNamePattern();
    }

    /**
     * Returns caption unquoted name pattern
     *
     * @return Caption unquoted name pattern
     */
    @Override
    public Pattern getCapturingUnquotedNamePattern() {
        return nameValidator.getCapturingUnquotedNamePattern();
    }

    /**
     * Set the SQL name validator
     *
     * @param nameValidator
     *            A Name Validator
     */
    public void setSQLNameValidator(ITeradataNameValidator nameValidator) {
        this.nameValidator = nameValidator;
    }
}
