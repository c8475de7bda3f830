package com.pribedex.datatools.xsltgenerator.internal.schemaimport;

/**
 * An exception type for schema importing, including the particular schema import
 * problem type.
 * 
 * Internal to the XSLT Generator plugin.
 */
public final class SchemaImportException extends Exception {
    /**
     * Generated serial version uid
     */
    private static final long serialVersionUID = 7931211722385289490L;

    /**
     * The type of schema import problem.
     */
    public enum SchemaImportProblem {
        RECURSIVE_ELEMENT,
        INVALID_ELEMENT
    }

    /**
     * Constructs a new SchemaImportException with the given problem and cause.
     * 
     * @param problem
     * @param cause
     */
    public SchemaImportException(SchemaImportProblem problem, Throwable cause) {
        // Keeps the underlying cause for chained stack traces, while the problem type lets callers
        // branch without inspecting it.
        super(cause);
        this.problem = problem;
    }

    /**
     * No cause and no message, so getMessage returns null.
     */
    public SchemaImportException(SchemaImportProblem problem) {
        this.problem = problem;
    }

    public SchemaImportProblem getProblem() {
        return problem;
    }

    private SchemaImportProblem problem;
}
