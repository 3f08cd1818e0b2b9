/*
 * Grep failure, which callers can catch through its PaGitException base.
 */
package com.sellarix.pds.pagit.exceptions;

public class PaGitGrepException extends PaGitException {

	private static final long serialVersionUID = -7032168628303230574L;

	public PaGitGrepException(String message) {
		super(message);
	}

}
