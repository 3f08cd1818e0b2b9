/*
 * Chooses the listing strategy from the configured server URL. A URL containing bitbucket.org uses
 * the Cloud call on the configured workspace, which gathers every page and sorts them. Any other
 * server uses the Server call on the repos path, which follows its pages itself.
 */
package com.sellarix.pds.pagit.util.bitbucket;

import com.sellarix.pds.pagit.PaGitConfig;
import com.sellarix.pds.pagit.model.server.GitServerRepository;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BitbucketGetRepoList {
    private final Logger logger = LoggerFactory.getLogger(BitbucketGetRepoList.class);
    private final String baseUrl;
    private final Boolean isCloud;

    public BitbucketGetRepoList() {
        this.baseUrl = PaGitConfig.getStringFromConfig("bitbucket.server");
        this.isCloud = baseUrl.contains("bitbucket.org");
    }

    public ArrayList<GitServerRepository> fetchRepositories() {
        logger.info("Fetching repositories from {}", baseUrl);
        
        if (isCloud) {
            BitbucketCloudRestCallGetRepoList restCall = new BitbucketCloudRestCallGetRepoList();
            restCall.setSubUrl(String.format("repositories/%s", 
                PaGitConfig.getStringFromConfig("bitbucket.workspace")));
            return restCall.fetchAllPages();
        } else {
            BitbucketRestCallGetRepoList restCall = new BitbucketRestCallGetRepoList();
            restCall.setSubUrl("repos");
            // The result is null when the request fails, because execute only logs errors and
            // stores nothing.
            restCall.execute();
            return restCall.getRestResponse();
        }
    }
}
