/*
 * Maps a Bitbucket Server repository-list response to GitServerRepository entries of type
 * BITBUCKET, using the slug as the name and the project key as the project. Further pages are
 * fetched recursively through execute, starting from the reported next page start, until a
 * response is marked last. Each page's list is appended after the current one.
 */
package com.sellarix.pds.pagit.util.bitbucket;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sellarix.pds.pagit.model.server.BitbucketRepository;
import com.sellarix.pds.pagit.model.server.BitbucketRestRepoListResponse;
import com.sellarix.pds.pagit.model.server.GitServerRepository;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BitbucketRestCallGetRepoList extends BitbucketRestCall<ArrayList<GitServerRepository>> {
	private final Logger logger = LoggerFactory.getLogger(BitbucketRestCallGetRepoList.class);

	@Override
	protected ArrayList<GitServerRepository> parseRestResponse(final InputStream response) throws IOException {
		final ArrayList<GitServerRepository> repoList = new ArrayList<>();
		try {
			final ObjectMapper mapper = new ObjectMapper();
			final BitbucketRestRepoListResponse resp = mapper.readValue(response, BitbucketRestRepoListResponse.class);
			
			for (BitbucketRepository repo : resp.getValues()) {
                final GitServerRepository gitRepo = new GitServerRepository();
                gitRepo.setServerType(GitServerRepository.ServerType.BITBUCKET);
                gitRepo.setName(repo.getSlug());
                gitRepo.setProject(repo.getProject().getKey());
                logger.debug("Add Repository: {}", gitRepo.getName());
				repoList.add(gitRepo);
			}

			if(!resp.getIsLastPage()) {
				setStartEntry(resp.getNextPageStart());
				execute();
				repoList.addAll(getRestResponse());
			}
		} catch (final NullPointerException e) {
			// A NullPointerException, for example from a repository without a project or a
			// response without values, ends parsing and returns the entries gathered so far.
			logger.debug("NPE occured, due to empty http-response {}", e.getMessage());
		}
		return repoList;
	}
}
