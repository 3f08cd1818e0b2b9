/*
 * Turns one Bitbucket Cloud branch-list response into a list of branch names, and follows
 * pagination by calling the inherited execute again from inside the parse.
 */
package com.sellarix.pds.pagit.util.bitbucket;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sellarix.pds.pagit.model.server.BitbucketCloudBranch;
import com.sellarix.pds.pagit.model.server.BitbucketCloudRestBranchListResponse;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BitbucketCloudRestCallGetBranchList extends BitbucketRestCall<ArrayList<String>> {
	private final Logger logger = LoggerFactory.getLogger(BitbucketCloudRestCallGetBranchList.class);

	@Override
	protected ArrayList<String> parseRestResponse(final InputStream response) throws IOException {
		final ArrayList<String> branchList = new ArrayList<>();
		try {
			final ObjectMapper mapper = new ObjectMapper();
			final BitbucketCloudRestBranchListResponse resp = mapper.readValue(response, BitbucketCloudRestBranchListResponse.class);
			
			for (BitbucketCloudBranch branch : resp.getValues()) {
				logger.debug("Add Branch: {}", branch.getName());
				branchList.add(branch.getName());
			}

			// A non-blank next link means there are more pages. The page becomes the current page
			// plus one (page 1 leads to 2), and execute parses that page recursively. Its result,
			// read back from the shared response field, is appended after this page's names.
			if((resp.getNext() != null) && (!resp.getNext().trim().isEmpty())) {
				setStartEntry(resp.getPage() + 1);
				execute();
				branchList.addAll(getRestResponse());
			}
		} catch (final NullPointerException e) {
			logger.debug("NPE occured, due to empty http-response {}", e.getMessage());
		}
		return branchList;
	}
}
