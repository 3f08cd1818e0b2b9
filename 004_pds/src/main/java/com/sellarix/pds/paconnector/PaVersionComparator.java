/*
 * Orders versions numerically by major, then minor, then patch number, then build; patch letters
 * enter only through patchNo. The first differing part decides, so 9.0.0 ranks above 8.9z99.
 */
package com.sellarix.pds.paconnector;

import java.util.Comparator;

public class PaVersionComparator implements Comparator<PaVersion> {

    @Override
    public int compare(PaVersion v1, PaVersion v2) {
        if (v1.getMajorVersionNo() != v2.getMajorVersionNo()) {
            return Integer.compare(v1.getMajorVersionNo(), v2.getMajorVersionNo());
        }
        else if (v1.getMinorVersionNo() != v2.getMinorVersionNo()) {
            return Integer.compare(v1.getMinorVersionNo(), v2.getMinorVersionNo());
        }
        else if (v1.getPatchNo() != v2.getPatchNo()) {
            return Integer.compare(v1.getPatchNo(), v2.getPatchNo());
        }
        else {
            return Integer.compare(v1.getBuildNo(), v2.getBuildNo());
        }
    }

}
