/*
 * Declares a checked exception, so callers must catch or declare it; each of its five constructors
 * passes its arguments unchanged to the matching Exception constructor.
 */
package com.sellarix.pds.exception;

/**
 * The versioncontrol is not available.
 *
 */
public class VersioncontrolNotAvailableException extends Exception {

	private static final long serialVersionUID = 7496647865549299673L;

	public VersioncontrolNotAvailableException() {
		super();
	}

	/**
	 * If enableSuppression is false, exceptions added with addSuppressed are dropped; if
	 * writableStackTrace is false, no stack trace is recorded and it cannot be set later.
	 */
	public VersioncontrolNotAvailableException(String message,
			Throwable cause, boolean enableSuppression,
			boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public VersioncontrolNotAvailableException(String message, Throwable cause) {
		super(message, cause);
	}

	public VersioncontrolNotAvailableException(String message) {
		super(message);
	}

	public VersioncontrolNotAvailableException(Throwable cause) {
		super(cause);
	}
}
