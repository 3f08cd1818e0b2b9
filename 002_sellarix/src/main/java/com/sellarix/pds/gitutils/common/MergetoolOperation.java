package com.sellarix.pds.gitutils.common;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Launches one git mergetool process per file, in the given working directory.
 */
public class MergetoolOperation {
	
	private final Logger logger = LoggerFactory.getLogger(MergetoolOperation.class);
	
	private List<String> fileList;
	private File workingDir;
	
	/**
	 * Mergetool Operation
	 * @param workingDir
	 * @param fileList
	 */
	public MergetoolOperation(final File workingDir, final List<String> fileList) {
		this.workingDir = workingDir;
		this.fileList = fileList;
	}

	/**
	 * Starts git mergetool for every file in the list.
	 */
	public void execute() {
		final Runnable r = new Runnable() {

			@Override
			public void run() {
				
				// if list is empty no merge was needed
				if(fileList.isEmpty() == false) {
					for (String fileToMerge : fileList) {
						/**
						 * collect commands to execute
						 */
						List<String> commands = new ArrayList<String>();
						commands.add("git");
						commands.add("mergetool");
						// The "--" separator keeps a file name that begins with a dash from being
						// read as an option.
						commands.add("--");
						commands.add(fileToMerge);
						
						/**
						 * process builder
						 */
						ProcessBuilder pb = new ProcessBuilder(commands);
						pb.directory(workingDir);
		
						logger.debug("Running commands " + commands + " in " + workingDir);
						
						/**
						 * execute commands
						 */
						try {
							// The process's output is read and the process is awaited,
							// so each file's tool runs in turn.
							pb.redirectErrorStream(true);
							Process process = pb.start();
							process.getOutputStream().close();
							try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
								String line;
								while ((line = reader.readLine()) != null) {
									logger.debug(line);
								}
							}
							process.waitFor();
						} catch (IOException e) {
							logger.error("Process MergetoolOperation throws an IOException", e);
						} catch (InterruptedException e) {
							Thread.currentThread().interrupt();
							logger.error("Process MergetoolOperation was interrupted", e);
							return;
						}
					}
				}
			}};
		
		// Display.getCurrent() is null off the UI thread, as in a Job; BusyIndicator then just
		// runs r without a busy cursor.
		BusyIndicator.showWhile(Display.getCurrent(), r);
	}
}
