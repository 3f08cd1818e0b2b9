/*
 * Checked exception that holds only a message and cause. Every constructor with arguments forwards
 * them unchanged to the matching Exception constructor, so it adds no state of its own.
 */
package com.sellarix.pds.exception;

public class OpenClientConnectionException extends Exception
{
	private static final long serialVersionUID = -1955634175585982864L;

	/**
	 * Leaves both message and cause null.
	 */
	public OpenClientConnectionException()
	{
		
	}

	/**
	 * Lets callers turn off suppressed exceptions or skip stack trace capture.
	 */
	public OpenClientConnectionException(final String message, final Throwable cause, final boolean enableSuppression, final boolean writableStackTrace)
	{
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public OpenClientConnectionException(final String message, final Throwable cause)
	{
		super(message, cause);
	}

	public OpenClientConnectionException(final String message)
	{
		super(message);
	}

	public OpenClientConnectionException(final Throwable cause)
	{
		super(cause);
	}
}
