/*
 * Stand-in for OpenEdge Developer Studio: an error raised by the AVM while running a program.
 */
package com.openedge.core.runtime;

public class AVMException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public AVMException(String message) {
        super(message);
    }

    public AVMException(String message, Throwable cause) {
        super(message, cause);
    }
}
