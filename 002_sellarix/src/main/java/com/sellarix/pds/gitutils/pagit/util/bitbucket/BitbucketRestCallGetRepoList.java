/*
 * Maps a Bitbucket repository-list JSON response to GitServerRepository objects tagged as
 * Bitbucket, each carrying its repository name and project key. Every page is collected by the
 * same recursive execute pattern used for the branch list.
 */
package com.sellarix.pds.gitutils.pagit.util.bitbucket;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.api.client.http.HttpResponse;
import com.sellarix.pds.gitutils.pagit.model.server.BitbucketRepository;
import com.sellarix.pds.gitutils.pagit.model.server.BitbucketRestRepoListResponse;
import com.sellarix.pds.gitutils.pagit.model.server.GitServerRepository;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BitbucketRestCallGetRepoList extends BitbucketRestCall<ArrayList<GitServerRepository>> {

	private final Logger logger = LoggerFactory.getLogger(BitbucketRestCallGetRepoList.class);
	
	@Override
	protected ArrayList<GitServerRepository> parseRestResponse(HttpResponse response) throws IOException {
		ArrayList<GitServerRepository> repoList = new ArrayList<>();
		
		try (InputStream in = response.getContent()) {
			final ObjectMapper mapper = new ObjectMapper();
			BitbucketRestRepoListResponse resp = mapper.readValue(in, BitbucketRestRepoListResponse.class);

			for (BitbucketRepository bitbucketRepository : resp.getValues()) {
				// Only type, name and project key are copied. A repository without a project
				// throws NullPointerException here, which ends parsing with the repositories
				// gathered so far.
				GitServerRepository gitRepo = new GitServerRepository();
				gitRepo.setServerType(GitServerRepository.ServerType.BITBUCKET);
				gitRepo.setName(bitbucketRepository.getName());
				gitRepo.setProject(bitbucketRepository.getProject().getKey());
				logger.debug("Add Repository: {}", gitRepo.getName());
				repoList.add(gitRepo);
			}			
			
			// fetch the following pages and append their entries
			if (resp.getIsLastPage() == false) {
				setStartEntry(resp.getNextPageStart());
				execute();
				repoList.addAll(getRestResponse());
			}
		} catch (NullPointerException ne) {
			logger.debug("NPE occured, due to empty http-response {}", ne.getMessage());
		}
		return repoList;
	}

}
