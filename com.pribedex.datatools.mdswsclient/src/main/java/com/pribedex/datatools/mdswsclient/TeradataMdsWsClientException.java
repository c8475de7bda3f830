package com.pribedex.datatools.mdswsclient;

/**
 * A failed call of the metadata web service, with the kind of failure.
 */
public class TeradataMdsWsClientException extends Exception
{
	private static final long serialVersionUID = 1L;

	public static enum Problem
	{
		/** host or port do not make a usable address */
		INVALID_URL,
		/** the service could not be reached, refused the logon or answered something unreadable */
		WEB_SERVICE_EXCEPTION,
		/** the object has no relationship of the asked kind */
		INVALID_RELATIONSHIP,
		/** the service failed on its own side */
		INTERNAL_ERROR,
		/** the metadata store (the database dictionary) failed */
		MDS_ERROR,
		/** the object is not (or no longer) in the metadata store */
		UNINDEXED_OBJECT,
		/** the call needs an administrative user */
		NOT_ADMIN
	}

	private final Problem problem;

	public TeradataMdsWsClientException(Problem problem, String message, Throwable cause)
	{
		super(message, cause);
		this.problem = problem;
	}

	public Problem getProblem()
	{
		return problem;
	}
}
