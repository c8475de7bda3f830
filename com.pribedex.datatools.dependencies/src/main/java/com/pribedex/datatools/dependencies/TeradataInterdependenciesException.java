/*
 * Checked exception for dependency lookups that tags each failure with a Problem code, so callers
 * can branch on the cause instead of parsing the message.
 */
package com.pribedex.datatools.dependencies;

public final class TeradataInterdependenciesException extends Exception
{

  /**
   * Every constructor takes one of these codes, and getProblem returns it unchanged.
   */
  public static enum Problem { USER_NAME_NOT_SPECIFIED, WEB_SERVICE_SYSTEM_NOT_SPECIFIED, 
    NO_DATABASE, COULD_NOT_LOG_ONTO_WEB_SERVICE, MDS_ERROR, UNEXPECTED_OBJECT, OBJECT_NOT_IN_MDS,
    INTERFACE_NOT_SUPPORTED, WEB_SERVICE_EXCEPTION, MDS_INTEGRATION_ERROR, NOT_ADMIN_USER,
    UNKNOWN_PROBLEM};
  
  private static final long serialVersionUID = -3498440767049861109L;
  
  private Problem problem;

	public TeradataInterdependenciesException(Problem problem) {
		super();
		this.problem = problem;
	}

	public TeradataInterdependenciesException(Problem problem, String message, Throwable cause) {
		super(message, cause);
		this.problem = problem;
	}

	public TeradataInterdependenciesException(Problem problem, String message)
	{
		super(message);
		this.problem = problem;
	}

	public TeradataInterdependenciesException(Problem problem, Throwable cause) {
		super(cause);
		this.problem = problem;
	}

	public Problem getProblem()
  {
    return problem;
  }
	
}
