/*
 * Opens the repository at a fixed path, wraps it in a JGit Git handle, registers it through
 * PaGit.init and logs the elapsed milliseconds.
 */
package com.sellarix.pds.pagit.example;

import com.sellarix.pds.pagit.PaGit;

import java.io.File;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.internal.storage.file.FileRepository;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CherryPickExample {
	protected static final Logger logger = LoggerFactory.getLogger(CherryPickExample.class);

	private final static String REPOSITORY = "D:\\Projekte\\ide_test\\71c01\\sample\\.git";

	public static void main(String[] args) {
		logger.info("Start");
		long start = System.currentTimeMillis();

		// The try-with-resources closes this FileRepository when the block ends, before the
		// finally clause runs.
		try (FileRepository repo = new FileRepository(new File(REPOSITORY));) {
			Git git = new Git(repo);
			PaGit.init(git);

			// TODO: Write cherry pick example here!

		} catch (Exception ex) {
			logger.error("General exception during example run.", ex);
		} finally {
			// Closes the Git handle held by the PaGit instance rather than the local variable,
			// which is out of scope here.
			PaGit.getInstance().getGit().close();
		}

		if (logger.isInfoEnabled())
			logger.info("End: {} ", Long.toString(System.currentTimeMillis() - start));
	}

}
