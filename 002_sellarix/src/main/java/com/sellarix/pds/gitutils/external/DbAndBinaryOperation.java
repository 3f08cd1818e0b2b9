/*
 * Runs the chosen reconcile stages one after another as external Python processes in the
 * repository's work tree and collects one ActionResult per stage. Each stage's output is streamed
 * line by line into its result log, the console and the progress task name. The first stage that
 * fails with an exception stops the loop, and the work tree is then hard-reset and cleaned. A
 * leftover reconcile.state file is deleted whatever the outcome. setProgressMonitor must be called
 * before execute, because execute uses the monitor without checking it.
 */
package com.sellarix.pds.gitutils.external;

import com.sellarix.pds.gitutils.mylyn.ActionResult;
import com.sellarix.pds.gitutils.mylyn.ReconcileActionSettings;
import com.sellarix.pds.paconnector.Activator;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.jgit.api.CleanCommand;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.ResetCommand;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.errors.NoWorkTreeException;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DbAndBinaryOperation {

	private Repository repository;
	private ReconcileActionSettings recoActionSettings;
	private List<ActionResult> actionResults = new ArrayList<>();
	private final Logger logger = LoggerFactory.getLogger(DbAndBinaryOperation.class);
	private SubMonitor monitor;

	public DbAndBinaryOperation(Repository repository, ReconcileActionSettings recoSettings) {
		this.repository = repository;
		this.recoActionSettings = recoSettings;
	}
	
	public void execute() {
		Runnable runnable = new Runnable() {
			public void run() {
				
				// The stage list order is the run order, and each stage gets one unit of work.
				ArrayList<String> stages = (ArrayList<String>) recoActionSettings.getPaUpdateStages();
				monitor.setWorkRemaining(stages.size());
				String gitDir = repository.getDirectory().getAbsolutePath();
				// The work tree is the parent of the .git directory; for example,
				// /home/u/proj/.git becomes /home/u/proj.
				File parentDir = new File(gitDir.substring(0, gitDir.lastIndexOf(File.separator)));
				try {
					for (String stage : stages) {
						monitor.setTaskName("Running action: " + stage);
						runPaUpdateStage(parentDir, stage, monitor.newChild(1));
					}
				} catch (Exception e) {
					logger.info("Restoring the Git repository after an error...");
					monitor.setWorkRemaining(1);
					monitor.setTaskName("Restoring repository");
					try {
						Git gitRepository = Git.open(repository.getDirectory());
						ResetCommand resetCommand = gitRepository.reset().setMode(ResetCommand.ResetType.HARD);
						resetCommand.call();
						CleanCommand cleanCommand = gitRepository.clean().setCleanDirectories(true).setForce(true);
						cleanCommand.call();
					} catch (IOException | NoWorkTreeException | GitAPIException e1) {
						logger.error(
								"An error occurred trying to restore the Git repository. This may have left it in an undefined state.");
					} finally {
						monitor.worked(1);
					}
				} finally {
					// Runs after success, after the restore and after a failed restore.
					deleteReconcileFile(parentDir);
					monitor.done();
				}
			}

			private void deleteReconcileFile(File parentDir) {
				Path reconcileFile = Paths.get(parentDir.getAbsolutePath(), "reconcile.state");
				if (reconcileFile.toFile().exists()) {
					try {
						Files.delete(reconcileFile);
					} catch (Exception e) {
						logger.error("An error occurred while deleting reconcilefile in {}", reconcileFile);
					}
				}
			}
		};

		// showWhile runs the runnable synchronously on the calling thread, showing a busy cursor
		// when a display is given.
		BusyIndicator.showWhile(Display.getCurrent(), runnable);
	}
	
	private void runPaUpdateStage(File parentDir, String stage, SubMonitor subMonitor) throws IOException {
		String errorMsg = "";
		ActionResult actionStageResult = new ActionResult(stage);
		Process p;
		ProcessBuilder builder = new ProcessBuilder();
		// This profile preference is passed unchanged as the --profile argument.
		String profile = Activator.getDefault().getPreferenceStore().getString("AWSCodeArtifactProfile");
		builder.command("python", "-u", "-m", "pa_installer.reconcile", "--stage", stage, "--topodir", parentDir.toString(), "--env", "dev", "--useRCode", "--profile", profile, "--login");
		builder.directory(parentDir);
		// Merging stderr into stdout means parseOutputStream receives the script's error messages
		// along with its normal output.
		builder.redirectErrorStream(true);
		builder.redirectInput(ProcessBuilder.Redirect.PIPE);
		builder.redirectOutput(ProcessBuilder.Redirect.PIPE);
		// When XML loading is off, the createdf and loaddf stages get --bruteForce, while every
		// other stage keeps the plain command.
		if (!recoActionSettings.isLoadXml() && ("createdf".equals(stage) || "loaddf".equals(stage))) {
			builder.command().add("--bruteForce");
		}
		try {
			p = builder.start();
			logger.info("Start reconcile action: Running '{}' in {}", builder.command(), parentDir);
			// The output is read to end of stream before waitFor, so a process that writes a lot
			// cannot block on a full pipe.
			parseOutputStream(subMonitor, actionStageResult, p);
			subMonitor.worked(1);
			Integer callExitValue = p.waitFor();
			// Only a positive exit code counts as failure, and it is thrown so that execute skips
			// the remaining stages and restores the repository.
			if (callExitValue > 0) {
				parseErrorStream(actionStageResult, p);
				errorMsg = MessageFormat.format("Error while running stage {0} of python package pa_installer.reconcile with exitcode {1}", stage, callExitValue);
				com.sellarix.pds.gitutils.Activator.logToConsole(errorMsg);
				logError(errorMsg, actionStageResult);
				throw new RuntimeException(errorMsg);
			}
		} catch (IOException e) {
			// An IOException has no process exit code, so 1 is reported in its place.
			Integer callExitValue = 1;
			errorMsg = MessageFormat.format("Exception while running stage {0} of python package pa_installer.reconcile with exitcode {1} and {2}", stage, callExitValue, e.getMessage());
			logError(errorMsg, actionStageResult);
			throw e;
		} catch (InterruptedException e) {
			errorMsg = MessageFormat.format("Error {0} occured", e.getMessage());
			logError(errorMsg, actionStageResult);
			// After restoring the interrupt flag the method returns normally, so execute goes on
			// to the next stage.
			Thread.currentThread().interrupt();
		} finally {
			subMonitor.done();
			// Every stage result is recorded, whether it passed or failed.
			actionResults.add(actionStageResult);
		}
	}

	private void logError(String errorMsg, ActionResult actionStageResult) {
		actionStageResult.addToLog(errorMsg);
		actionStageResult.setStatus("FAIL");
		logger.error(errorMsg);
	}

	public void parseErrorStream(ActionResult actionStageResult, Process p) throws IOException {
		String line;
		try (Reader rErr = new InputStreamReader(p.getErrorStream()); BufferedReader inErr = new BufferedReader(rErr)) {
			do {
				line = inErr.readLine();
				if (line != null) {
					actionStageResult.addToLog(line);
					com.sellarix.pds.gitutils.Activator.logToConsole(line);
				}
			} while (line != null);
		}

	}

	/**
	 * For a line such as "12:00:01 INFO reconcile createdf Loading tables", the fourth space comes
	 * after "createdf", so the task name becomes " Loading tables". Lines with fewer than four
	 * spaces leave the task name unchanged.
	 */
	public void parseOutputStream(SubMonitor subMonitor, ActionResult actionStageResult, Process p) throws IOException {
		String line;
		try (Reader rOut = new InputStreamReader(p.getInputStream()); BufferedReader inOut = new BufferedReader(rOut)) {
			do {
				line = inOut.readLine();
				if (line != null) {
					int indexOfFourthSpace = StringUtils.ordinalIndexOf(line, " ", 4);
					if (indexOfFourthSpace > -1) {
						subMonitor.setTaskName(line.substring(indexOfFourthSpace));
					}
					actionStageResult.addToLog(line);
					com.sellarix.pds.gitutils.Activator.logToConsole(line);
				}
			} while (line != null);
		}
	}

	public void setProgressMonitor(SubMonitor monitor) {
		this.monitor = monitor;
	}

	/**
	 * The live list is returned, so entries added by later stages show up in it.
	 */
	public List<ActionResult> getActionResults() {
		return actionResults;

	}

}
