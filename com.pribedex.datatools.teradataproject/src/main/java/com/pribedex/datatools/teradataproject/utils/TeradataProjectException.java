/*
 * Checked exception carrying a message and optional cause, thrown when a workspace container path
 * cannot be found.
 */
package com.pribedex.datatools.teradataproject.utils;

public final class TeradataProjectException extends Exception
{
	public TeradataProjectException(String message)
	{
		super(message);
	}

	public TeradataProjectException(String message, Throwable e)
	{
		super(message, e);
	}
}
