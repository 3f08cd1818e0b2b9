package com.sellarix.pds.pagit.util.bitbucket;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers for the names Bitbucket uses in its URLs; the class is never instantiated.
 */
public class BitbucketNamesUtil {

    /**
     * Server clone URLs carry "<project>/<repository>" after "/scm/", Cloud URLs carry
     * "<workspace>/<repository>" after the host; a trailing ".git" is not part of the name.
     */
    private static final Pattern REPOSITORY_IN_URL = Pattern.compile("(?:/scm/|bitbucket\\.org[:/])([^/]+/[^/]+?)(?:\\.git)?/?$");

    private BitbucketNamesUtil() {
        // don't allow to create instances
    }

    /**
     * Returns the repository part of a Bitbucket clone URL, e.g.
     * "https://git.acme.example/scm/test/unit-test-tmp.git" gives "test/unit-test-tmp".
     *
     * @param url the clone URL
     * @return the repository name, or null if the URL is no Bitbucket clone URL
     */
    public static String getRepositoryFromUrl(String url) {
        // Uses find, not matches: the pattern is anchored only at the end, so any scheme and host
        // before "/scm/" is accepted. A null URL throws here.
        Matcher m = REPOSITORY_IN_URL.matcher(url);
        // The lazy second segment keeps an optional ".git" and a trailing slash out of the group,
        // so ".../scm/prj/repo.git/" gives "prj/repo". A URL with more segments after the
        // repository gives null.
        return m.find() ? m.group(1) : null;
    }
}
