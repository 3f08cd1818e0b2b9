/*
 * Package-private index kept by ResultStorage, with one map from a branch-and-file key to a
 * context and another from each stored result to its context. The file lists are built from the
 * first map and drop duplicates with a linear contains check, so their order follows HashMap
 * iteration, not insertion.
 */
package com.sellarix.pds.pagit.model.grep;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ResultContextStorage {
	private HashMap<ContextKey, ResultContext> contexts = new HashMap<>();
	private HashMap<Result, ResultContext> contextsByResult = new HashMap<>();
	
	/**
	 * Returns null for a result that was never passed to addContext.
	 */
	public ResultContext getContext(Result result) {
		if (contextsByResult.containsKey(result)) {
			return contextsByResult.get(result);
		}
		
		return null;
	}
	
	public List<String> getFiles() {
		ArrayList<String> files = new ArrayList<>();
		
		for (Map.Entry<ContextKey, ResultContext> e : contexts.entrySet()) {
			if (!files.contains(e.getValue().getFile())) {
				files.add(e.getValue().getFile());
			}
		}
		
		return files;
	}
	
	/**
	 * The revision is compared with equals against each context's branch, so it must not be null
	 * while any context is stored.
	 */
	public List<String> getFiles(String revision) {
		ArrayList<String> files = new ArrayList<>();
		
		for (Map.Entry<ContextKey, ResultContext> e : contexts.entrySet()) {
			if (!files.contains(e.getValue().getFile()) && revision.equals(e.getValue().getBranch())) {
				files.add(e.getValue().getFile());
			}
		}
		
		return files;
	}
	
	/**
	 * Result defines no equals, so this check works by instance, and a second add of the same
	 * object is ignored instead of rebinding it.
	 */
	public void addContext(Result result, ResultContext context) {
		if (contextsByResult.containsKey(result)) {
			return;
		}
		
		ContextKey key = new ContextKey(context.getBranch(), context.getFile());
		
		if (!contexts.containsKey(key)) {
			contexts.put(key, context);
		} else {
			// When an earlier context is found under the key, the result is pointed at it, so both
			// results share that one object.
			result.setContext(contexts.get(key));
		}
		
		contextsByResult.put(result, contexts.get(key));
	}
	
	private class ContextKey {
		String branch;
		String file;
		
		ContextKey(String branch, String file) {
			this.branch = branch;
			this.file = file;
		}
	}
}
