/*
 * Derives a repository name from a URL: "/scm/" or "bitbucket.org" URLs go to the Bitbucket
 * helper, and any other URL or a null result gives "default".
 */
package com.sellarix.pds.pagit.util;

import com.sellarix.pds.pagit.util.bitbucket.BitbucketNamesUtil;

public class GitServerNameUtil {

  private GitServerNameUtil() {
    // don't allow to create instances

  }

  public static String getRepositoryFromUrl(String url) {

    String result = null;
    if (url.contains("/scm/") || url.contains("bitbucket.org")) {
      result = BitbucketNamesUtil.getRepositoryFromUrl(url);
    }

    if (result == null) {
      result = "default";
    }
    return result;
  }

}
