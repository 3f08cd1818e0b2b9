package com.sellarix.pds.pagit.grep;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Configuration class for git grep search.
 * 
 *
 */
public class GrepConfig implements Serializable {
	private static final long serialVersionUID = 6875885596507082780L;
	/**
	 * A range of search spaces for the tool.
	 *
	 */
	public enum SearchScope {
		/**
		 * Search below the configured PDI path.
		 */
		PDI,
		/**
		 * Search below the configured source path.
		 */
		SRC,
		/**
		 * Search below the configured source and PDI paths.
		 */
		SRC_PDI,
  
		/**
		 * Search the whole repository or only the given file filter.
		 */
		ALL
	}
	
	/**
	 * Transient, so it is left out of the serialized form and is null in a deserialized copy.
	 */
	protected final transient Logger logger = LoggerFactory.getLogger(GrepConfig.class);
	
	/**
	 * Only stored and printed here. GitGrep receives the repository separately.
	 */
	private String repository = "";	// root folder of repository
	/**
	 * GitCliGrep stops storing hits once this many are kept. A value of 0 or less stores none.
	 */
	private int limit = 50;			// limit of returned results
	private String branch = "master"; // name of branch to be searched
	/**
	 * Empty by default. ALL treats empty as no filter, while the other scopes append it after a
	 * slash.
	 */
	private String fileFilter = ""; // special file filter
	private SearchScope searchScope = SearchScope.SRC; // search space in repository
	private boolean ignoreCase = true; // ignore case of search term while searching 
	private boolean wordBoundaries = false; // search only for words (beginning and ending with word boundaries)
	/**
	 * When true, GitCliGrep passes --name-only instead of the heading and line-number flags.
	 */
	private boolean filenameonly = false;;
	
	public boolean isFilenameonly() {
		return filenameonly;
	}

	public void setFilenameonly(boolean filenameonly) {
		this.filenameonly = filenameonly;
	}

	/**
	 * @param repository the repository to set
	 */
	public void setRepository(String repository) {
		this.repository = repository;
	}

	/**
	 * @return the repository
	 */
	public String getRepository() {
		return repository;
	}

	/**
	 * @return the searchScope
	 */
	public SearchScope getSearchScope() {
		return searchScope;
	}

	/**
	 * @param searchScope the searchScope to set
	 */
	public void setSearchScope(SearchScope searchScope) {
		this.searchScope = searchScope;
	}

	/**
	 * @return the branch
	 */
	public String getBranch() {
		return branch;
	}

	/**
	 * @param branch the branch to set
	 */
	public void setBranch(String branch) {
		this.branch = branch;
	}

	/**
	 * @return the fileFilter
	 */
	public String getFileFilter() {
		return fileFilter;
	}

	/**
	 * @param fileFilter the fileFilter to set
	 */
	public void setFileFilter(String fileFilter) {
		this.fileFilter = fileFilter;
	}

	/**
	 * @return the limit
	 */
	public int getLimit() {
		return limit;
	}

	/**
	 * @param limit the limit to set
	 */
	public void setLimit(int limit) {
		this.limit = limit;
	}

	/**
	 * @return the ignoreCase
	 */
	public boolean isIgnoreCase() {
		return ignoreCase;
	}

	/**
	 * @param caseSensitive the ignoreCase to set
	 */
	public void setIgnoreCase(boolean caseSensitive) {
		// Despite the parameter name, true turns case-insensitive search on.
		this.ignoreCase = caseSensitive;
	}

	/**
	 * @return the wordBoundaries
	 */
	public boolean isWordBoundaries() {
		return wordBoundaries;
	}

	/**
	 * @param wordBoundaries the wordBoundaries to set
	 */
	public void setWordBoundaries(boolean wordBoundaries) {
		this.wordBoundaries = wordBoundaries;
	}
	
	/**
	 * Print config to console.
	 */
	public void print() {
		// Writes to stdout rather than to the logger.
		System.out.println("Current grep config:");
		System.out.println(new StringBuilder("Repository: ").append(repository).toString());
		System.out.println(new StringBuilder("Branch: ").append(branch).toString());
		System.out.println(new StringBuilder("File filter: ").append(fileFilter).toString());
		System.out.println(new StringBuilder("Search scope: ").append(searchScope).toString());
		System.out.println(new StringBuilder("Limit: ").append(Integer.toString(limit)).toString());
		System.out.println(new StringBuilder("Ignore case: ").append(Boolean.toString(ignoreCase)).toString());
		System.out.println(new StringBuilder("Word boundaries: ").append(Boolean.toString(wordBoundaries)).toString());
		System.out.println(new StringBuilder("Files names only: ").append(Boolean.toString(filenameonly)).toString());
	}
}
