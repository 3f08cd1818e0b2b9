package com.sellarix.pds.pagit.grep;

import com.sellarix.pds.pagit.exceptions.PaGitGrepException;
import com.sellarix.pds.pagit.model.grep.Result;
import com.sellarix.pds.pagit.model.grep.ResultStorage;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.eclipse.jgit.internal.storage.file.FileRepository;
import org.eclipse.jgit.lib.Repository;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract base class for the different grep implementations.
 * 
 *
 */
public abstract class GitGrep {

	/**
	 * Keyed to GitGrep, so subclass messages are logged under this class name.
	 */
	protected final Logger logger = LoggerFactory.getLogger(GitGrep.class);
	
	protected final Repository repository;
	protected final String searchTerm;
	protected final GrepConfig config;
	
	/**
	 * Null means the search has not run yet. getResults starts it on first access.
	 */
	protected ResultStorage resultStorage = null;
	
	/**
	 * Instantiates a grep object.
	 * 
	 * @param repository
	 * @param searchTerm
	 * @param config
	 */
	public GitGrep(Repository repository, String searchTerm, GrepConfig config) {
		this.repository = repository;
		this.searchTerm = searchTerm;
		this.config = config;
	}
	
	/**
	 * Instantiates a grep object.
	 * 
	 * @param repositoryPath
	 * @param searchTerm
	 * @param config
	 * 
	 * @throws IOException If there is no repository below the specified path.
	 */
	public GitGrep(String repositoryPath, String searchTerm, GrepConfig config) throws IOException {		
		// FileRepository takes the git directory itself. The example accordingly passes a path
		// ending in .git.
		repository = new FileRepository(new File(repositoryPath));
		this.searchTerm = searchTerm;
		this.config = config;
	}
	
	/**
	 * Instantiates a grep object with default config.
	 * 
	 * @param repository
	 * @param searchTerm
	 */
	public GitGrep(Repository repository, String searchTerm) {
		this.repository = repository;
		this.searchTerm = searchTerm;
		// Default config: limit 50, branch master, scope SRC, case ignored, no word boundaries.
		config = new GrepConfig();
	}
	
	/**
	 * Instantiates a grep object with default config.
	 * 
	 * @param repositoryPath
	 * @param searchTerm
	 * 
	 * @throws IOException If there is no repository below the specified path.
	 */
	public GitGrep(String repositoryPath, String searchTerm) throws IOException {		
		repository = new FileRepository(new File(repositoryPath));
		this.searchTerm = searchTerm;
		config = new GrepConfig();
	}
	
	/**
	 * Return the list of grep results.
	 * 
	 * @return List of grep results.
	 * @throws PaGitGrepException
	 */
	public List<Result> getResults() throws IOException, PaGitGrepException {
		// Later calls reuse the stored results. Calling retrieveResults directly runs the search
		// again and replaces them.
		if(resultStorage == null){
			retrieveResults();
		}
		return resultStorage.getResults();
	}
	
	/**
	 *  Method drives the result retrieval.
	 * @throws PaGitGrepException 
	 * @throws IOException 
	 */
	public abstract void retrieveResults() throws IOException, PaGitGrepException;
	
	/**
	 *  Print grep results to console.
	 *  
	 * @throws PaGitGrepException 
	 * @throws IOException 
	 */
	public void printResults(boolean printContext) throws IOException, PaGitGrepException {
		List<Result> results = getResults();
		// Entries are numbered from 0 in the printout.
		int i = 0;
		if (results != null) {
			for (Result r : results) {
				System.out.println("------------------------------------------------------------------------");
				System.out.println(new StringBuilder(Integer.toString(i)).append(" : ").append(r.getContext().getBranch()).append(" : ").append(r.getContext().getFile()).append(" - ").append(Integer.toString(r.getLineNo())).toString());
				System.out.println(new StringBuilder("Matching line: ").append(r.getHit()).toString());
				if(printContext){
					System.out.println(r.getContext().getContext());
				}
				System.out.println("------------------------------------------------------------------------");
				i++;
			}
		} else {
			System.out.println("Keine Ergebnisse...");
		}
	}
}
