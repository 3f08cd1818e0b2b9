/*
 * Lists the repositories of a Bitbucket Cloud workspace as GitServerRepository entries, and
 * records the reported total size on each parse. fetchAllPages fetches page 1 on this instance and
 * derives the page count from that total. It then fetches the remaining pages in parallel on fresh
 * instances that reuse this sub URL, merges every page and sorts the result by name.
 */
package com.sellarix.pds.pagit.util.bitbucket;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sellarix.pds.pagit.model.server.BitbucketCloudRepository;
import com.sellarix.pds.pagit.model.server.BitbucketCloudRestRepoListResponse;
import com.sellarix.pds.pagit.model.server.GitServerRepository;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BitbucketCloudRestCallGetRepoList extends BitbucketRestCall<ArrayList<GitServerRepository>>
{
	private final Logger logger = LoggerFactory.getLogger(BitbucketCloudRestCallGetRepoList.class);
	private int totalSize = 0;

	public int getTotalSize()
	{
		return totalSize;
	}

	@Override
	protected ArrayList<GitServerRepository> parseRestResponse(final InputStream response) throws IOException
	{
		final ArrayList<GitServerRepository> repoList = new ArrayList<>();
		final ObjectMapper mapper = new ObjectMapper();

		final BitbucketCloudRestRepoListResponse resp = mapper.readValue(response,
				BitbucketCloudRestRepoListResponse.class);
			totalSize = resp.getSize();
			for (BitbucketCloudRepository repo : resp.getValues())
			{
				final GitServerRepository gitRepo = new GitServerRepository();
				gitRepo.setServerType(GitServerRepository.ServerType.BITBUCKET_CLOUD);
				gitRepo.setName(repo.getSlug());
				gitRepo.setProject(repo.getProject().getKey());

				repoList.add(gitRepo);
			}
			
		return repoList;
	}
	
	public ArrayList<GitServerRepository> fetchAllPages() {
	    ArrayList<GitServerRepository> allRepos = new ArrayList<>();
	    
	    // Page 1 runs on this instance, so its parse sets totalSize before the page count is
	    // derived from it.
	    setStartEntry(1);
	    execute();
	    List<GitServerRepository> firstPage = getRestResponse();
	    // A failed first page leaves no response and a total of 0, so the result stays empty.
	    if (firstPage != null) allRepos.addAll(firstPage);
	    
	    // Berechne die Anzahl der Seiten
	    int totalPages = (int) Math.ceil(getTotalSize() / 100.0);
	    
	    // Erstelle Futures für die restlichen Seiten
	    List<CompletableFuture<List<GitServerRepository>>> futures = new ArrayList<>();
	    // Pages are counted in units of the 100-entry page size. A total of 250 gives ceil(2.5) =
	    // 3, so pages 2 and 3 are requested here; a total of 100 or less requests none.
	    for (int page = 2; page <= totalPages; page++) {
	        final int currentPage = page;
	        futures.add(CompletableFuture.supplyAsync(() -> {
	            try {
	                // Each page uses its own instance, so the parallel calls never share a page
	                // number or a stored response.
	                BitbucketCloudRestCallGetRepoList pageCall = new BitbucketCloudRestCallGetRepoList();
	                pageCall.setSubUrl(this.getSubUrl());
	                pageCall.setStartEntry(currentPage);
	                pageCall.execute();
	                // execute logs its own failures and leaves the response null, which becomes an
	                // empty page here; any other exception is caught below and also yields an
	                // empty page.
	                return pageCall.getRestResponse() != null ? pageCall.getRestResponse() : Collections.emptyList();
	            } catch (Exception e) {
	                logger.error("Error fetching page {}", currentPage, e);
	                return Collections.emptyList();
	            }
	        }));
	    }

	    // Sammle alle Ergebnisse
	    futures.forEach(f -> allRepos.addAll(f.join()));
	    
	    // Sortiere die Ergebnisse nach Namen
	    allRepos.sort((a, b) -> a.getName().compareToIgnoreCase(b.getName()));
	    
	    return allRepos;
	}
}
