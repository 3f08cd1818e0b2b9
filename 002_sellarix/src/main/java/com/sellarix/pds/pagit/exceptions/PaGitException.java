package com.sellarix.pds.pagit.exceptions;

import org.eclipse.jgit.api.errors.GitAPIException;

/**
 * Base class for all exceptions, that can be thrown inside PaGit.
 *
 */
public class PaGitException extends GitAPIException {


	/**
	 * UID for serialisation.
	 */
	private static final long serialVersionUID = 3086739152934674013L;

	/**
	 * Constructs a PaGitException with given message.
	 * @param message
	 */
	public PaGitException(String message) {
		// Only a message is passed on. The subclasses keep this single-argument form.
		super(message);
	}

}
