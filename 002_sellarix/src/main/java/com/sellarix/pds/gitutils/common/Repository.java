package com.sellarix.pds.gitutils.common;

import java.io.File;
import java.util.List;

/**
 * Process-wide holder of the last chosen repository path and conflict list; the fields are static,
 * so all callers share one state.
 */
public class Repository {

	private static File repositoryPath;
	private static List<String> conflictingFiles;
	
	/**
	 * Holder idiom: INSTANCE is created lazily and thread-safely on the first getInstance call.
	 */
	private static final class RepositoryInstanceHolder {
		static final Repository INSTANCE = new Repository();
	}

	private Repository() {}

	public static Repository getInstance() {
		return RepositoryInstanceHolder.INSTANCE;
	}

	/**
	 * @param repositoryPath the repositoryPath to set
	 */
	public void setRepositoryPath(File repositoryPath) {
		Repository.repositoryPath = repositoryPath;
	}
	
	/**
	 * @return the repositoryPath as File object
	 */
	public File getRepositoryPath() {
		return repositoryPath;
	}
	

	/**
	 * @param fileList the conflictingFiles to set
	 */
	public void setConflictingFiles(List<String> fileList) {
		conflictingFiles = fileList;
	}
	
	/**
	 * @return list of conflicting files
	 */
	public List<String> getConflictingFiles() {
		return conflictingFiles;
	}
}
