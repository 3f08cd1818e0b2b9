/*
 * Turns a Bitbucket Server branch-list response into branch ids and follows pagination by
 * recursion. While the response is not marked as the last page, the start entry is set to the
 * reported next page start, execute parses that page, and its list is appended.
 */
package com.sellarix.pds.pagit.util.bitbucket;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sellarix.pds.pagit.model.server.BitbucketBranch;
import com.sellarix.pds.pagit.model.server.BitbucketRestBranchListResponse;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BitbucketRestCallGetBranchList extends BitbucketRestCall<ArrayList<String>> {
	private final Logger logger = LoggerFactory.getLogger(BitbucketRestCallGetBranchList.class);

	@Override
	protected ArrayList<String> parseRestResponse(final InputStream response) throws IOException {
		final ArrayList<String> branchList = new ArrayList<>();
		try {
			final ObjectMapper mapper = new ObjectMapper();
			final BitbucketRestBranchListResponse resp = mapper.readValue(response, BitbucketRestBranchListResponse.class);
			
			for (BitbucketBranch branch : resp.getValues()) {
				logger.debug("Add Branch: {}", branch.getId());
				branchList.add(branch.getId());
			}

			if(!resp.getIsLastPage()) {
				setStartEntry(resp.getNextPageStart());
				execute();
				branchList.addAll(getRestResponse());
			}
		} catch (final NullPointerException e) {
			// A NullPointerException, for example from a response without values, stops collection
			// and keeps the ids gathered so far.
			logger.debug("NPE occured, due to empty http-response {}", e.getMessage());
		}
		return branchList;
	}
}
