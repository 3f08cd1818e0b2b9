/*
 * Turns a version string into a PaVersion by trying three anchored patterns in turn. They accept
 * dotted three-part numbers (9.1.3), nine digits in three groups of three (009001003), and an
 * older form with an optional dot, optional patch letter and optional two-digit build (8.2c05).
 * Each named group present in the matching pattern is copied into the version; all other parts
 * stay 0.
 */
package com.sellarix.pds.paconnector;

import java.text.ParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PaVersionParser {

    private static final String V9_VERSION_REGEX = "^(?<MajorVersionNo>\\d+)\\.(?<MinorVersionNo>\\d+)\\.(?<PatchNo>\\d+)$";
    private static final Pattern V9_VERSION_PATTERN = Pattern.compile(V9_VERSION_REGEX, Pattern.CASE_INSENSITIVE);

    private static final String CONS_VERSION_REGEX = "^(?<MajorVersionNo>\\d{3})(?<MinorVersionNo>\\d{3})(?<PatchNo>\\d{3})$";
    private static final Pattern CONS_VERSION_PATTERN = Pattern.compile(CONS_VERSION_REGEX, Pattern.CASE_INSENSITIVE);

    private static final String OLD_VERSION_REGEX = "^(?<MajorVersionNo>\\d)\\.?(?<MinorVersionNo>\\d+)(?<PatchChar>[a-z])?(?<BuildNo>\\d{2})?$";
    private static final Pattern OLD_VERSION_PATTERN = Pattern.compile(OLD_VERSION_REGEX, Pattern.CASE_INSENSITIVE);

    private static final Pattern[] VERSIION_PATTERNS = {V9_VERSION_PATTERN, CONS_VERSION_PATTERN, OLD_VERSION_PATTERN};

    public static PaVersion parseVersionString(String versionString) throws ParseException {

        Matcher matcher = versionNumberMatcher(versionString);
        PaVersion version = new PaVersion();

        try {
            // Matcher.group throws IllegalArgumentException for a group name the pattern lacks,
            // and each block catches it. A number too large for int throws NumberFormatException,
            // which is also an IllegalArgumentException, so that part stays 0.
            if (matcher.group("MajorVersionNo") != null) {
                version.setMajorVersionNo(Integer.valueOf(matcher.group("MajorVersionNo")));
            }
        }
        catch (IllegalArgumentException eig) {
            //Nothing to set
        }

        try {
            if (matcher.group("MinorVersionNo") != null) {
                version.setMinorVersionNo(Integer.valueOf(matcher.group("MinorVersionNo")));
            }
        }
        catch (IllegalArgumentException eig) {
            //Nothing to set
        }

        try {

            // When the PatchNo lookup fails, as with the old pattern, the patch letter is read
            // instead; for "8.2c05" this gives 'c', which is patch number 3.
            if (matcher.group("PatchNo") != null) {
                version.setPatchNo(Integer.valueOf(matcher.group("PatchNo")));
            }
        }
        catch (IllegalArgumentException epn) {
            try {
                if (matcher.group("PatchChar") != null ) {
                    version.setPatchChar(matcher.group("PatchChar").charAt(0));
                }
            }
            catch (IllegalArgumentException epc) {
                //Nothing to set
            }
        }

        try {
            if (matcher.group("BuildNo") != null) {
                version.setBuildNo(Integer.valueOf(matcher.group("BuildNo")));
            }
        }
        catch (IllegalArgumentException eig) {
            //Nothing to set
        }

        return version;
    }

    private static Matcher versionNumberMatcher(String versionString) throws ParseException {
        // The first pattern that matches wins. Each pattern is anchored at both ends, so find
        // succeeds only on a whole-string match, and case is ignored, so the patch letter may be
        // upper case.
        for (Pattern pattern: VERSIION_PATTERNS) {
            Matcher matcher = pattern.matcher(versionString);
            if (matcher.find()) {
                return matcher;
            }
        }

        // Reached when no pattern matches, for example "8.2.1a"; the error offset is always 0.
        throw new ParseException("\"" + versionString + "\" is not a valid Sellarix version number", 0);
    }
}
