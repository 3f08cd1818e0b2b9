/*
 * Outcome of a version check: a validity flag plus an explanatory mismatch message.
 */
package com.sellarix.pds.ui.util;

public interface IPaVersionCheckResult {
    boolean isValidVersion();
    String getVersionMismatchMessage();
}
