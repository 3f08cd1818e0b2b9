package com.sellarix.pds.pagit.model.grep;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps grep results in insertion order and registers each result's context in a
 * ResultContextStorage. The file list comes from that index, while the result filters scan the
 * list directly.
 */
public class ResultStorage {
	private ArrayList<Result> results = new ArrayList<>();
	private ResultContextStorage resultContexts = new ResultContextStorage();
	
	public void addResult(Result result) {
		results.add(result);
		resultContexts.addContext(result, result.getContext());
	}

	/**
	 * Returns the internal list itself, so callers see its size grow, which JgitGrep relies on for
	 * its limit check.
	 */
	public List<Result> getResults() {
		return results;
	}
	
	/**
	 * Paths must match exactly, with no normalisation, and a null file yields an empty list.
	 */
	public List<Result> getResults(String file) {
		ArrayList<Result> filteredResults = new ArrayList<>();
		
		for (Result r : results) {
			if (r.getContext().getFile().equals(file)) {
				filteredResults.add(r);
			}
		}
		
		return filteredResults;
	}
	
	public List<Result> getResults(String file, String branch) {
		ArrayList<Result> filteredResults = new ArrayList<>();
		
		for (Result r : results) {
			if (r.getContext().getFile().equals(file) && r.getContext().getBranch().equals(branch)) {
				filteredResults.add(r);
			}
		}
		
		return filteredResults;
	}
	
	public List<String> getFiles() {
		return resultContexts.getFiles();
	}
}
