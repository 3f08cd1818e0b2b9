/*
 * Runs one command-line git grep on a fixed repository, limited to ten hits in .py files below the
 * configured source path on branch 71.master, ignoring case, then counts and prints the hits and
 * logs the elapsed milliseconds.
 */
package com.sellarix.pds.pagit.example;

import com.sellarix.pds.pagit.exceptions.PaGitGrepException;
import com.sellarix.pds.pagit.grep.GitCliGrep;
import com.sellarix.pds.pagit.grep.GitGrep;
import com.sellarix.pds.pagit.grep.GrepConfig;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GitGrepExample {
	protected final static Logger logger = LoggerFactory.getLogger(GitGrepExample.class);

	private final static String REPOSITORY = "D:\\Projekte\\ide_test\\71c01\\sample\\.git";


	public static void main(String[] args) {
		try {
			logger.info("Start");
			long start = System.currentTimeMillis();

			GrepConfig config = new GrepConfig();
			// GitCliGrep splits this at spaces outside double quotes and strips the quotes, giving
			// -e, def c, --and, -e, Jira, so a line must contain both terms.
			String searchTerm = "-e \"def c\" --and -e Jira";
			config.setLimit(10);
			config.setBranch("71.master");
			config.setFileFilter("**.py");
			config.setSearchScope(GrepConfig.SearchScope.SRC);
			config.setWordBoundaries(false);
			config.setIgnoreCase(true);
			GitGrep cliGrep = new GitCliGrep(REPOSITORY, searchTerm, config);
			// getResults runs git on its first call and stores the parsed hits; printResults then
			// reuses them without running git again.
			logger.info("CLI grep: Number of results = {} ", cliGrep.getResults().size());
			cliGrep.printResults(false);

			if (logger.isInfoEnabled())
				logger.info("End: {} ", Long.toString(System.currentTimeMillis() - start));

		} catch (PaGitGrepException | IOException e) {
			logger.error("", e);
		}
	}

}
