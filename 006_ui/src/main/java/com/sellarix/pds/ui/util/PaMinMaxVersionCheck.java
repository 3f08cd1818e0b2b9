/*
 * Accepts or rejects a PaVersion against optional lower and upper bounds and, on rejection, fills
 * a message template with the bounds and the checked version. checkVersion tests minVersion first
 * and then maxVersion, then wraps the outcome in the inner Result; createMessage runs only for a
 * rejected version. Bounds and template can be changed through setters, so each check uses the
 * values last set.
 */
package com.sellarix.pds.ui.util;

import com.sellarix.pds.paconnector.PaVersion;

public class PaMinMaxVersionCheck implements IPaVersionCheck {
    private PaVersion minVersion = null;
    private PaVersion maxVersion = null;
    /**
     * Template text whose ${MinVersion}, ${MaxVersion} and ${VersionToCheck} placeholders are
     * filled on each rejection; the default empty template gives an empty message.
     */
    private String versionMismatchMessage = "";

    public PaMinMaxVersionCheck(PaVersion minVersion) {
        this.minVersion = minVersion;
    }

    public PaMinMaxVersionCheck(PaVersion minVersion, PaVersion maxVersion) {
        this(minVersion);
        this.maxVersion = maxVersion;
    }

    public PaMinMaxVersionCheck(PaVersion minVersion, PaVersion maxVersion, String versionMismatchMessage) {
        this(minVersion, maxVersion);
        this.versionMismatchMessage = versionMismatchMessage;
    }

    public PaVersion getMinVersion() {
        return minVersion;
    }

    public void setMinVersion(PaVersion minVersion) {
        this.minVersion = minVersion;
    }

    public PaVersion getMaxVersion() {
        return maxVersion;
    }

    public void setMaxVersion(PaVersion maxVersion) {
        this.maxVersion = maxVersion;
    }

    public String getVersionMismatchMessage() {
        return versionMismatchMessage;
    }

    public void setVersionMismatchMessage(String versionMismatchMessage) {
        this.versionMismatchMessage = versionMismatchMessage;
    }

    /**
     * A null bound switches that side off, so with both bounds null every version passes and
     * versionToCheck is never dereferenced; with either bound set, a null versionToCheck throws
     * NullPointerException.
     */
    public IPaVersionCheckResult checkVersion(PaVersion versionToCheck) {
        if (         (minVersion != null && versionToCheck.isLowerThan(minVersion))
                 || (maxVersion != null && versionToCheck.isHigherThan(maxVersion))) {
            return new Result(false, createMessage(versionToCheck));
        } else {
            return new Result(true);
        }
    }

    private String createMessage(PaVersion versionToCheck) {
        String message = versionMismatchMessage;
        // A missing bound becomes an empty string, not the text null.
        message = message.replace("${MinVersion}", minVersion != null ? minVersion.toString() : "");
        message = message.replace("${MaxVersion}", maxVersion != null ? maxVersion.toString() : "");
        message = message.replace("${VersionToCheck}", versionToCheck.toString());
        return message;
    }

    /**
     * A non-static inner class, so each instance keeps a reference to the checker that created it.
     * Its message is the filled-in text, while the outer getter returns the raw template.
     */
    public class Result implements IPaVersionCheckResult {
        private boolean validVersion = false;
        private String versionMismatchMessage = "";

        public Result(boolean validVersion) {
            this.validVersion = validVersion;
        }

        public Result(boolean validVersion, String versionMismatchMessage) {
            this(validVersion);
            this.versionMismatchMessage = versionMismatchMessage;
        }

        public boolean isValidVersion() {
            return validVersion;
        }
        public void setValidVersion(boolean validVersion) {
            this.validVersion = validVersion;
        }

        public String getVersionMismatchMessage() {
            return versionMismatchMessage;
        }
        public void setVersionMismatchMessage(String versionMismatchMessage) {
            this.versionMismatchMessage = versionMismatchMessage;
        }
    }
}
