/*
 * Checked exception that falls back to a fixed message when none is given and adds no fields.
 */
package com.sellarix.pds.exception;

/**
 * Checked exception signalling sellaRix cannot be reached.
 */
public class SellaRixNotAvailableException extends Exception
{
	private static final long serialVersionUID = -1799752966355333285L;

	public SellaRixNotAvailableException()
	{
		super("sellaRix is not available.");
	}

	public SellaRixNotAvailableException(final String message)
	{
		super(message);
	}
}
