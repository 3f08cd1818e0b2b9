package com.sellarix.pds.pagit.exceptions;

/**
 *  Exception for problems with windows credentials. 
 *
 */
public class WindowsCredentialException extends Exception {

	/**
	 * Generated serial version uid.
	 */
	private static final long serialVersionUID = 3086739152774674013L;

	/**
	 *  Constructor for WindowsCredentialException. 
	 * @param errorMessage
	 */
	public WindowsCredentialException(String errorMessage) {
		// Checked exception outside the GitAPIException hierarchy. Callers must catch or declare
		// it on its own.
		super(errorMessage);
	}

}
