package com.sellarix.pds.gitutils.common;

import java.io.File;
import java.io.IOException;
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
							// The process is started but not awaited and its output is never read,
							// so all files' tools may run at once.
							pb.start();
						} catch (IOException e) {
							logger.error("Process MergetoolOperation throws an IOException", e);
						}
					}
				}
			}};
		
		// Display.getCurrent() is null off the UI thread, as in a Job; BusyIndicator then just
		// runs r without a busy cursor.
		BusyIndicator.showWhile(Display.getCurrent(), r);
	}
}
