/*
 * Turns a Bitbucket branch-list JSON response into a list of branch ids, collecting later pages by
 * recursion through the inherited execute.
 */
package com.sellarix.pds.gitutils.pagit.util.bitbucket;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.api.client.http.HttpResponse;
import com.sellarix.pds.gitutils.pagit.model.server.BitbucketBranch;
import com.sellarix.pds.gitutils.pagit.model.server.BitbucketRestBranchListResponse;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BitbucketRestCallGetBranchList extends BitbucketRestCall<ArrayList<String>> {
	
	private final Logger logger = LoggerFactory.getLogger(BitbucketRestCallGetBranchList.class);

	/**
	 * Reads one page, then, if more pages exist, sets startEntry to nextPageStart and calls
	 * execute, whose nested parse returns the ids of the remaining pages for appending. For
	 * example, a first page with nextPageStart 100 triggers a request with start=100. A null
	 * response or null field raises NullPointerException, which is logged, and the ids gathered so
	 * far are returned.
	 */
	@Override
	protected ArrayList<String> parseRestResponse(HttpResponse response) throws IOException {
		
		ArrayList<String> branchList = new ArrayList<>();
		
		try (InputStream in = response.getContent()) {
			final ObjectMapper mapper = new ObjectMapper();
			BitbucketRestBranchListResponse resp = mapper.readValue(in, BitbucketRestBranchListResponse.class);

			for (BitbucketBranch branch : resp.getValues()) {
				logger.debug("Add Branch: {}", branch.getId());
				branchList.add(branch.getId());
			}			
			
			// fetch the following pages and append their entries
			if (resp.getIsLastPage() == false) {
				setStartEntry(resp.getNextPageStart());
				execute();
				branchList.addAll(getRestResponse());
			}
		} catch (NullPointerException ne) {
			logger.debug("NPE occured, due to empty http-response {}", ne.getMessage());
		}
		return branchList;
	}
}
