package com.sellarix.pds.pagit.exceptions;

/**
 * Signals a failed cherry-pick. As a PaGitException it is also a GitAPIException.
 */
public class PaCherryPickException extends PaGitException {

	private static final long serialVersionUID = -6301730538224859839L;

	/**
	 * Constructs a PaCherryPickException with given message.
	 * @param message
	 */
	public PaCherryPickException(String message) {
		super(message);
	}

}
