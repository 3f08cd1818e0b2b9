package com.sellarix.pds.pagit.exceptions;

import org.eclipse.jgit.api.errors.GitAPIException;

/**
 * Hook specific exception. 
 *
 */
public class PaHookException extends GitAPIException {

	/**
	 * Generated serial version uid
	 */
	private static final long serialVersionUID = -8524334091497887136L;

	/**
	 * Constructor for PaHookException.
	 * @param message
	 */
	public PaHookException(String message) {
		// Extends GitAPIException directly, so a catch of PaGitException does not catch it.
		super(message);
	}

}
