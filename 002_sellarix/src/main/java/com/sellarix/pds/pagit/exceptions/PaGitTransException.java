package com.sellarix.pds.pagit.exceptions;

/**
 * Subclass of PaGitException, so a catch of PaGitException or GitAPIException also catches it.
 */
public class PaGitTransException extends PaGitException {
	/**
	 * ID for serialization.
	 */
	private static final long serialVersionUID = -8217290765560509078L;

	/**
	 * Constructor for PaGitTransException. 
	 * 
	 * @param message
	 */
	public PaGitTransException(String message) {
		super(message);
	}


}
