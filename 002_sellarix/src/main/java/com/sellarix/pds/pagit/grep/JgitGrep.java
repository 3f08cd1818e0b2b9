/*
 * Runs a grep over one revision's committed tree with JGit, without using a working copy. The
 * public retrieveResults resets the shared resultStorage, resolves the configured branch and
 * passes an object reader to the private overload. The overload compiles the pattern, walks every
 * file under the scope's configured paths, skips binary blobs and files the optional glob rejects,
 * and stores each matching line as a Result. The scan stops once the stored count reaches the
 * configured limit, and each hit carries only its own line as context.
 */
package com.sellarix.pds.pagit.grep;

import com.sellarix.pds.pagit.PaGitConfig;
import com.sellarix.pds.pagit.exceptions.PaGitGrepException;
import com.sellarix.pds.pagit.model.grep.Result;
import com.sellarix.pds.pagit.model.grep.ResultContext;
import com.sellarix.pds.pagit.model.grep.ResultStorage;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jgit.diff.RawText;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectLoader;
import org.eclipse.jgit.lib.ObjectReader;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.treewalk.AbstractTreeIterator;
import org.eclipse.jgit.treewalk.CanonicalTreeParser;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.jgit.treewalk.filter.PathFilterGroup;
import org.eclipse.jgit.treewalk.filter.TreeFilter;

public class JgitGrep extends GitGrep {
	public JgitGrep(Repository repo, String searchTerm, GrepConfig config) {
		super(repo, searchTerm, config);

		logger.warn("You are using the Jgit grep implementation. Compared to the CLI grep implementation, several filters are not supported!");
	}

	public JgitGrep(String repositoryPath, String searchTerm, GrepConfig config) throws IOException {
		super(repositoryPath, searchTerm, config);

		logger.warn("You are using the Jgit grep implementation. Compared to the CLI grep implementation, several filters are not supported!");
	}

	@Override
	public void retrieveResults() throws IOException, PaGitGrepException {
		// Each call starts a new storage, so results from an earlier call are dropped rather than
		// merged.
		this.resultStorage = new ResultStorage();

		// The commit parse, the tree walk and every blob load in the overload share this reader,
		// which is closed here once they finish.
		try (ObjectReader reader = repository.newObjectReader()) {
			// resolve takes any revision expression, so a tag or commit id works as well as a
			// branch name; null means it names nothing.
			ObjectId branchId = repository.resolve(config.getBranch());
			if (branchId == null) {
				throw new PaGitGrepException("The branch '" + config.getBranch() + "' could not be resolved.");
			}

			retrieveResults(reader, branchId);

			if (logger.isInfoEnabled()) {
				logger.info("Number of retrieved results {}", resultStorage.getResults().size());
			}
		}
	}

	private void retrieveResults(ObjectReader reader, ObjectId branchId) throws IOException, PaGitGrepException {
		Pattern searchPattern;
		
		// The search term is a Java regex, not a literal, so "a.b" also matches "axb". Invalid
		// syntax throws PatternSyntaxException before any file is read.
		if (config.isIgnoreCase()) {
			searchPattern = Pattern.compile(searchTerm, Pattern.CASE_INSENSITIVE);
		} else {
			searchPattern = Pattern.compile(searchTerm);
		}
		
		// Without a file filter (null or empty) every file in the chosen scope is searched; with
		// one, the glob is matched against the repository-relative path.
		PathMatcher fileMatcher = null;
		if (config.getFileFilter() != null && !config.getFileFilter().isEmpty()) {
			fileMatcher = FileSystems.getDefault().getPathMatcher("glob:" + config.getFileFilter());
		}
		

		final RevWalk revWalk = new RevWalk(reader);
		RevCommit commit = revWalk.parseCommit(branchId);

		final TreeWalk treeWalk = new TreeWalk(reader);
		try {
			CanonicalTreeParser treeParser = new CanonicalTreeParser();
			treeParser.reset(reader, commit.getTree());

			int treeIndex = treeWalk.addTree(treeParser);
			// Recursive mode descends into subtrees, so next() yields file entries only.
			treeWalk.setRecursive(true);

			TreeFilter filter = null;

			// Each scope maps to one or both directory prefixes read from configuration. Any other
			// scope is refused rather than searching the whole tree.
			if (config.getSearchScope() == GrepConfig.SearchScope.SRC_PDI) {
				filter = PathFilterGroup.createFromStrings(PaGitConfig.getStringFromConfig("pa.pdi_path"), PaGitConfig.getStringFromConfig("pa.src_path"));
			} else if (config.getSearchScope() == GrepConfig.SearchScope.PDI) {
				filter = PathFilterGroup.createFromStrings(PaGitConfig.getStringFromConfig("pa.pdi_path"));
			} else if (config.getSearchScope() == GrepConfig.SearchScope.SRC) {
				filter = PathFilterGroup.createFromStrings(PaGitConfig.getStringFromConfig("pa.src_path"));
			} else {
				throw new PaGitGrepException("The Jgit grep backend does not support the search scope '" +
						config.getSearchScope().name() + "'.");
			}

			treeWalk.setFilter(filter);

			while (treeWalk.next()) {
				AbstractTreeIterator it = treeWalk.getTree(treeIndex, AbstractTreeIterator.class);

				ObjectId objectId = it.getEntryObjectId();
				ObjectLoader loader = reader.open(objectId);

				// The binary test closes the stream it is given, so the blob is opened a second
				// time below to read its lines.
				if (isBinary(loader.openStream()))
					continue;

				String path = it.getEntryPathString();

				if (fileMatcher != null) {
					Path filePath = Paths.get(path);

					if (!fileMatcher.matches(filePath)) {
						continue;
					}
				}

				LineNumberReader lnr = null;

				// Content is decoded as UTF-8 whatever the file's actual encoding.
				try (InputStreamReader isr = new InputStreamReader(loader.openStream(), "UTF-8")) {
					lnr = new LineNumberReader(isr);

					String line;

					while ((line = lnr.readLine()) != null) {
						Matcher m = searchPattern.matcher(line);
						if (m.find()) {
							ResultContext rc = new ResultContext(config.getBranch(), path);

							// Only the hit line itself is stored as context, and its first line
							// number is set to -1.
							rc.setFirstLineNo(-1);
							rc.appendContext(line);

							// After readLine, getLineNumber is the 1-based number of the line just
							// read, so a hit on the third line gives 3.
							Result r = new Result(rc, line, lnr.getLineNumber());
							r.setLineNo(lnr.getLineNumber());

							resultStorage.addResult(r);

							// The check follows each add, so a limit of 3 ends the walk right
							// after the third hit, and a limit of 0 or less still stores one
							// result. The return passes through the finally blocks, which close
							// the readers.
							if (resultStorage.getResults().size() >= config.getLimit()) {
								return;
							}
						}
					}
				} finally {
					if (lnr != null) {
						lnr.close();
					}
				}
			}
		} finally {
			treeWalk.close();

			revWalk.dispose();
			revWalk.close();
		}
	}

	/**
	 * RawText.isBinary inspects the stream's leading bytes. The stream is closed whether or not
	 * the check throws, and an error while closing is ignored so the test result stands.
	 */
	private static boolean isBinary(InputStream inputStream) throws IOException {
		try {
			return RawText.isBinary(inputStream);
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
			}
		}
	}
}
