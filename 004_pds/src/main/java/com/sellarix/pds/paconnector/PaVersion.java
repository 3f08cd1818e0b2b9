/*
 * Holds a sellaRix version as major, minor, patch and build numbers. The patch is kept both as a
 * number and as a letter, and each patch setter recomputes the other form. Equality and the
 * isLower/isHigher checks all defer to one shared PaVersionComparator. toString picks a dotted or
 * a letter style depending on the major number.
 */
package com.sellarix.pds.paconnector;

/**
 * A sellaRix version; equality and ordering use PaVersionComparator, so patch letters and patch
 * numbers compare through the same patchNo value.
 */
public class PaVersion {

    private static final PaVersionComparator comparator = new PaVersionComparator();

    /**
     * Every part defaults to 0, so the no-argument constructor gives version 0.0, and unset parts
     * compare as 0.
     */
    private int majorVersionNo = 0;
    private int minorVersionNo = 0;
    private int patchNo = 0;
    /**
     * The value 0 means no patch letter; toString relies on it to pick the short form.
     */
    private char patchChar = 0;
    private int buildNo = 0;

    public PaVersion() {}

    public PaVersion(int majorVersionNo) {
        setMajorVersionNo(majorVersionNo);
    }

    public PaVersion(int majorVersionNo, int minorVersionNo) {
        this(majorVersionNo);
        setMinorVersionNo(minorVersionNo);
    }

    public PaVersion(int majorVersionNo, int minorVersionNo, int patchNo) {
        this(majorVersionNo, minorVersionNo);
        setPatchNo(patchNo);
    }

    public PaVersion(int majorVersionNo, int minorVersionNo, char patchChar) {
        this(majorVersionNo, minorVersionNo);
        setPatchChar(patchChar);
    }

    public PaVersion(int majorVersionNo, int minorVersionNo, int patchNo, int buildNo) {
        this(majorVersionNo, minorVersionNo, patchNo);
        setBuildNo(buildNo);
    }

    public PaVersion(int majorVersionNo, int minorVersionNo, char patchChar, int buildNo) {
        this(majorVersionNo, minorVersionNo, patchChar);
        setBuildNo(buildNo);
    }

    public int getMajorVersionNo() {
        return majorVersionNo;
    }

    public void setMajorVersionNo(int majorVersionNo) {
        this.majorVersionNo = majorVersionNo;
    }

    public int getMinorVersionNo() {
        return minorVersionNo;
    }

    public void setMinorVersionNo(int minorVersionNo) {
        this.minorVersionNo = minorVersionNo;
    }

    public int getPatchNo() {
        return patchNo;
    }

    public void setPatchNo(int patchNo) {
        this.patchNo = patchNo;
        byte byteRefrence = 'a';
        // Patch number n maps to the n-th letter: 1 gives 'a', 3 gives 'c', and 0 clears the
        // letter.
        this.patchChar = patchNo == 0 ? 0 : (char) (byteRefrence + patchNo - 1);
    }

    public char getPatchChar() {
        return patchChar;
    }

    public void setPatchChar(char patchChar) {
        this.patchChar = patchChar;
        // Upper and lower case give the same number: 'C' and 'c' both become 99 - 97 + 1 = 3.
        byte patchByte = ((byte) Character.toLowerCase(patchChar));
        byte byteRefrence = 'a';
        this.patchNo = patchByte - byteRefrence + 1;
    }

    public int getBuildNo() {
        return buildNo;
    }

    public void setBuildNo(int buildNo) {
        this.buildNo = buildNo;
    }

    @Override
    public String toString() {
        // From major 9 upward the format is dotted, for example 9.1.3. Below 9, a letter or build
        // gives the form 8.2c05, with the build padded to two digits; otherwise the result is just
        // 8.2.
        if (majorVersionNo >= 9) {
            //Sellarix 9.X or higher
            return String.format("%d.%d.%d",  majorVersionNo, minorVersionNo, patchNo);
        }
        else if (patchChar != 0 || buildNo > 0) {
            return String.format("%d.%d%s%02d",  majorVersionNo, minorVersionNo, patchChar, buildNo);
        }
        else {
            return String.format("%d.%d",  majorVersionNo, minorVersionNo);
        }
    }

    /**
     * hashCode uses only the major and minor numbers, which equal versions always share.
     */
    @Override
    public int hashCode() {
        return 31 * majorVersionNo + minorVersionNo;
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof PaVersion) {
            if (comparator.compare(this, (PaVersion) other) == 0) {
                return true;
            }
            else {
                return false;
            }
        }
        else {
            // Any object that is not a PaVersion, including null, falls back to Object identity
            // and so is never equal.
            return super.equals(other);
        }
    }

    public boolean isLowerThan(PaVersion other) {
        // All four parts are compared in order. For example, 8.2b01 is lower than 8.2c because
        // patch 2 is below patch 3, which is decided before builds are looked at.
        if (comparator.compare(this, other) < 0) {
            return true;
        }
        else {
            return false;
        }
    }

    public boolean isLowerOrEqualThan(PaVersion other) {
        if (comparator.compare(this, other) <= 0) {
            return true;
        }
        else {
            return false;
        }
    }

    public boolean isHigherThan(PaVersion other) {
        if (comparator.compare(this, other) > 0) {
            return true;
        }
        else {
            return false;
        }
    }

    public boolean isHigherOrEqualThan(PaVersion other) {
        if (comparator.compare(this, other) >= 0) {
            return true;
        }
        else {
            return false;
        }
    }
}
