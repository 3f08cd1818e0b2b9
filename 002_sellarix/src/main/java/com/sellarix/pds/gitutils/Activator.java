package com.sellarix.pds.gitutils;

import com.sellarix.pds.gitutils.mylyn.TaskActionListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.eclipse.jgit.lib.Repository;
import org.eclipse.mylyn.tasks.ui.TasksUi;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Plug-in activator of gitutils; also reads and writes the object code info file in a repository's
 * git directory.
 */
public class Activator extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.sellarix.pds.gitutils";

	/**
	 * File in the repository's git directory that records the commits of the object code (written
	 * after a delta compile) and of the last reconcile of the DB and of the artifacts, one
	 * "key=commit id" line each.
	 */
	private static final String OBJECT_CODE_INFO_FILE = "objectcodeinfo";
	private static final String OBJECT_CODE_COMMIT = "objectcode";
	private static final String DB_COMMIT = "db";
	private static final String ARTIFACTS_COMMIT = "artifacts";

	private static final Logger logger = LoggerFactory.getLogger(Activator.class);

	private static Activator plugin;

	/** Offers the feature branch wizard when a task is activated. */
	private final TaskActionListener taskActionListener = new TaskActionListener();

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
		// Registered here and removed in stop, so a stopped bundle leaves no listener behind.
		TasksUi.getTaskActivityManager().addActivationListener(taskActionListener);
	}

	/**
	 * Writes the message to the console of the sellaRix plug-ins (the ABL Console, else the own Pa
	 * Console).
	 */
	public static void logToConsole(final String msg) {
		com.sellarix.pds.ui.Activator.logToConsole(msg);
	}

	/**
	 * Records the commit whose object code the last delta compile produced.
	 */
	public static void writeObjectCodeInfoFile(Repository repository, String headCommitId) throws IOException {
		// Loads the existing entries first, so the db and artifacts commits survive the rewrite of
		// this key.
		Properties info = readObjectCodeInfo(repository);
		info.setProperty(OBJECT_CODE_COMMIT, headCommitId);
		// Replaces the whole file with all entries.
		try (OutputStream out = new FileOutputStream(new File(repository.getDirectory(), OBJECT_CODE_INFO_FILE))) {
			info.store(out, null);
		}
	}

	/**
	 * @return the commit at which the DB was last reconciled, "" when unknown
	 */
	public static String fetchDbCommit(Repository repository) {
		return fetchCommit(repository, DB_COMMIT);
	}

	/**
	 * @return the commit at which the artifacts were last reconciled, "" when unknown
	 */
	public static String fetchArtifactsCommit(Repository repository) {
		return fetchCommit(repository, ARTIFACTS_COMMIT);
	}

	private static String fetchCommit(Repository repository, String key) {
		try {
			// A missing file or key gives "".
			return readObjectCodeInfo(repository).getProperty(key, "");
		} catch (IOException e) {
			// A read error is logged and also gives "", so callers cannot tell it from an unknown
			// commit.
			logger.warn("Could not read {}: {}", OBJECT_CODE_INFO_FILE, e.getMessage());
			return "";
		}
	}

	private static Properties readObjectCodeInfo(Repository repository) throws IOException {
		Properties info = new Properties();
		File file = new File(repository.getDirectory(), OBJECT_CODE_INFO_FILE);
		// Without the file the properties stay empty.
		if (file.isFile()) {
			try (InputStream in = new FileInputStream(file)) {
				info.load(in);
			}
		}
		return info;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		TasksUi.getTaskActivityManager().removeActivationListener(taskActionListener);
		// Cleared before super.stop, so getDefault gives null once stopping has begun.
		plugin = null;
		super.stop(context);
	}

	public static Activator getDefault() {
		return plugin;
	}
}
