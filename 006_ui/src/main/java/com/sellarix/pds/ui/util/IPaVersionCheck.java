/*
 * Contract for judging whether a given PaVersion is acceptable, answered as a result object.
 */
package com.sellarix.pds.ui.util;

import com.sellarix.pds.paconnector.PaVersion;

public interface IPaVersionCheck {
    IPaVersionCheckResult checkVersion(PaVersion versionToCheck);
}
