package com.pribedex.datatools.jxsp;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.JavaConventions;
import org.eclipse.jface.dialogs.IInputValidator;

/**
 * Validates a Java Name
 * 
 */
public final class JXSPJavaValidator implements IInputValidator {
    /**
     * With no list, only the Java naming rules are checked.
     */
    private String[] list = null;

    /**
     * Constructor.
     */
    public JXSPJavaValidator() {
    }

    /**
     * Constructor
     * 
     * @param list
     *            list of java names
     */
    public JXSPJavaValidator(String[] list) {
        this.list = list;
    }

    /**
     * Returns whether the name is valid.
     * 
     * @param name
     *            A Name
     * 
     * @return Whether the name is valid
     */
    public String isValid(String name) {
        // Follows IInputValidator: null means valid, a message means invalid. Warnings are
        // accepted; only ERROR rejects.
        IStatus status = JavaConventions.validateFieldName(name);

        if (status.getSeverity() == IStatus.ERROR) {
            return status.getMessage();
        }

        if (list != null) {
            for (int i = 0; i < list.length; i++) {
                // Duplicates are matched case-insensitively, so "Foo" is rejected when "foo" is
                // listed.
                if (list[i].toLowerCase().equals(name.toLowerCase())) {
                    return name + " is already in list.";
                }
            }
        }

        return null;
    }

    /**
     * Set the compare list
     * 
     * @param list
     *            list of names
     */
    public void setList(String[] list) {
        this.list = list;
    }
}
