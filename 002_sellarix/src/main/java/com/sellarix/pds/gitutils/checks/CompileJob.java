/*
 * Eclipse background job that asks the Python module pa_common.compiler to write a list of files
 * to compile into the Sellarix temp directory, reads that list back, and starts the compile. run
 * checks that the project is available, resolves compilerInputFile, deletes any stale copy,
 * generates the list, and then hands it to runCompiler. Large lists, or the single entry "*", go
 * to a batch multi-compile through pa-adm.bat. Smaller lists go to the bridge's startCompilerOpt.
 * compilerInputFile is shared state set only in run, so the other steps depend on being called
 * from there; a DELTA run also records HEAD in the objectcodeinfo file.
 */
package com.sellarix.pds.gitutils.checks;

import com.sellarix.pds.gitutils.Activator;
import com.sellarix.pds.paconnector.PaProject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * Consume a compiler input file and use as input for the PA bridge
 * 
 * This job must only run within an eclipse environment. It needs an open and running 
 * Sellarix Framework.
 */
public class CompileJob extends Job {
	/**
	 * Case-insensitive match target in envNameLastprocedure; the batch compile receives the input
	 * file path under this variable.
	 */
	private static final String LAST_PROCEDURE_ENV_NAME = "LASTPROCEDURE";
	private static final String COMPPROC_ENV_NAME = "COMPPROC";
	/**
	 * Threshold for runCompiler: lists with at least this many entries use the batch multi-compile
	 * instead of the bridge.
	 */
	private Integer maxFileCount = 0;

	private Logger logger;

	private RepositoryTools repositoryTools = null;
	private CompileOptions options;
	
	/**
	 * Stays null until run resolves it under the PA "temp" startup directory; createCompInputFile,
	 * readCompilerInputFile and runCompiler all read it.
	 */
	private File compilerInputFile = null;

	/**
	 * {@link CompileJob} for eclipse
	 * @param name
	 * @param repositoryTools
	 * @param options
	 */
	public CompileJob(String name, RepositoryTools repositoryTools, CompileOptions options) {
		super(name);
		this.repositoryTools = repositoryTools;
		this.options = options;

		// Read once per job, so preference changes apply only to jobs created afterwards.
		this.maxFileCount = this.getMaxCompileCount();

		logger = LoggerFactory.getLogger(PaProject.class);
	}

	/**
	 * Shows any error dialog through syncExec, which blocks this job thread until the user closes
	 * it; returns false for a null or unavailable project.
	 */
	private boolean checkPreconditions(PaProject paProject) {
		if (paProject == null) {
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					MessageDialog.openError(Display.getDefault().getActiveShell(), "Compile Job",
							"There is no active Sellarix project associated with this git repository.");
				}
			});
			return false;
		}
		if (paProject.isAvailable() == false) {
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					MessageDialog.openError(Display.getDefault().getActiveShell(), "Compile Job",
							"Sellarix not available! \n\nIs the OE project opened and Sellarix running?");
				}
			});
			return false;
		}

		return true;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
	
		if (checkPreconditions(repositoryTools.getPaProject()) == false) {
			return Status.CANCEL_STATUS;
		}

		// richtige temp directory setzen
		var paTmpDir = repositoryTools.getPaProject().getBridge().getpAStartupParam("temp", "");
		// richtige compiler datei setzen
		compilerInputFile = new Path(paTmpDir).append(options.compilerInputFileName).toFile();
		
		// Three ticks in total across list generation and compiling.
		SubMonitor subMonitor = SubMonitor.convert(monitor, "Compile Job", 3);
		try {
			subMonitor.worked(0);
			// Removes a previous session's list so that an old file is not read back if the
			// generator writes nothing.
			deleteCompilerFile(compilerInputFile);
			// Only a zero exit from the generator leads to reading and compiling; positive exits
			// already told the user why.
			if (createCompInputFile()) {
				List<String> filesToCompile = readCompilerInputFile();
				subMonitor.worked(1);
				runCompiler(filesToCompile);
				// bei DELTA die objectcodeinfo Datei mit dem aktuellen HEAD schreiben
				if (options.type == CompileType.DELTA) {
		            ObjectId head;
					try {
						// Resolves the current HEAD commit id and stores it; a failure is only
						// logged, so the job still ends with OK status.
						head = repositoryTools.getRepository().resolve("HEAD");
			            Activator.writeObjectCodeInfoFile(repositoryTools.getRepository(), head.getName());
					} catch (IOException e) {
			            logger.error("Error while writing objectcodeinfo file: {}\n Stack:\n{}", e.getMessage(), e.getStackTrace());
					}
				}
			}
		} catch (IOException e) {
			// Reached from runCompiler when pa-adm.bat cannot be started or its output cannot be
			// read.
			e.printStackTrace();
			return Status.CANCEL_STATUS;
		} finally {
			subMonitor.done();
		}
		return Status.OK_STATUS;
	}
	
	private boolean createCompInputFile() {
		Integer callExitValue=-1;
		ProcessBuilder builder = new ProcessBuilder();
		// Only BRANCH, DIFF and DELTA set a command. Each passes the work tree with -r and
		// --no-compile, so the module only writes the list to --input-file.
		if (options.type == CompileType.BRANCH) { 	
		    builder.command("python", "-m", "pa_common.compiler", "-r", repositoryTools.getRepository().getWorkTree().getAbsolutePath(), 
		    		"--branch", "--no-compile", "--input-file", compilerInputFile.getAbsolutePath());
		} 
		if(options.type == CompileType.DIFF) { 
			// DIFF takes the commit range from options.commit1 and options.commit2.
			builder.command("python", "-m", "pa_common.compiler", "-r", repositoryTools.getRepository().getWorkTree().getAbsolutePath(),
				    		"--from", options.commit1, "--to", options.commit2, "--no-compile", "--input-file", compilerInputFile.getAbsolutePath());
		}
		if(options.type == CompileType.DELTA) {
			builder.command("python", "-m", "pa_common.compiler", "-r", repositoryTools.getRepository().getWorkTree().getAbsolutePath(),
		    		"--delta", "--no-compile", "--input-file", compilerInputFile.getAbsolutePath());		
		}
		// Merges the interpreter's stderr into stdout, so the single read loop below sees all
		// output in order.
		builder.redirectErrorStream(true);
		builder.redirectInput(ProcessBuilder.Redirect.PIPE);
		builder.redirectOutput(ProcessBuilder.Redirect.PIPE);
		
		try {	
			Process p = builder.start();			
			logger.info("Start of compiler file generation:  Running '{}'", builder.command());
				// Drains stdout fully before waitFor, so the child cannot stall on a full pipe;
				// each line is echoed to the console.
				try (Reader stdoutReader = new InputStreamReader(p.getInputStream())) {
				// read stdout of python interpreter
					try (BufferedReader stdoutLines = new BufferedReader(stdoutReader)) {
						String line;
						do {
							line = stdoutLines.readLine();
							if (line != null) {
								Activator.logToConsole(line);
							}
						} while (line != null);
					}
				}
		    callExitValue = p.waitFor();
		    // Any positive exit returns false. An exit of 1 means nothing to compile and gets an
		    // information dialog; above 1 gets an error dialog. An exit of 0 returns true.
		    if (callExitValue > 0) {
		    	
		    	try (Reader stderrReader = new InputStreamReader(p.getErrorStream())) {
					// read stderr of python interpreter
					try (BufferedReader stderrLines = new BufferedReader(stderrReader)) {
						String line;
						do {
							line = stderrLines.readLine();
							if (line != null) {
								Activator.logToConsole(line);
							}
						} while (line != null);
					}
				}
		    	if (callExitValue > 1 ) {
		    		String errorMsg = MessageFormat.format("Error while generating compiler input file {0} for git repo {1}"
		    				+ "\n\nSee console output for more information."
		    				,compilerInputFile.getAbsolutePath(), 
		    				repositoryTools.getRepository().getWorkTree().getAbsolutePath());
		    		Activator.logToConsole(errorMsg);
		    		Display.getDefault().syncExec(new Runnable() {
		    			public void run() {
		    				MessageDialog.openError(Display.getDefault().getActiveShell(), "Compile Job",errorMsg);
		    			}
		    		});
		    	}
		    	if(callExitValue == 1) {
		    		String errorMsg= "No files to compile";
		    		Activator.logToConsole("No files to compile");
		    		Display.getDefault().syncExec(new Runnable() {
		    			public void run() {
		    				MessageDialog.openInformation(Display.getDefault().getActiveShell(), "Compile Job",errorMsg);
		    			}
		    		});
		    		
		    	}
		    	return false;
		    }
		    else {
		    	return true;
		    }
		} catch (IOException e) {
			// callExitValue is still -1 here when start itself failed, because it is only assigned
			// after waitFor.
			var errorMsg = MessageFormat.format("Exception while running python package pa_common.compiler with exitcode {0} and {1}",
					callExitValue,
					e.getMessage());
			logger.error(errorMsg);
			return false;
		} catch (InterruptedException e) {
			var errorMsg = MessageFormat.format("Error {0} occured",e.getMessage());
			logger.error(errorMsg);
			// Restores the interrupt flag so the job framework can still see the cancellation.
			Thread.currentThread().interrupt();
			return false;
		}
	}
	
	/**
	 * Parses the "SingleCompileMaxFileCount" preference. For example, "50" gives 50, while an
	 * empty or non-numeric value falls back to 100.
	 */
	private Integer getMaxCompileCount() {
		String maxCountPref = Activator.getDefault().getPreferenceStore().getString("SingleCompileMaxFileCount");
		try {
			return Integer.parseInt(maxCountPref);
		} catch (NumberFormatException e) {
			maxCountPref = "100";
			return 100;
		}
	}

	/**
	 * Returns the existing key whose upper-case form is LASTPROCEDURE (for example
	 * "LastProcedure"), so the later put overwrites that entry under its own spelling.
	 */
	private String envNameLastprocedure(Map<String, String> envparam) {
		for (Map.Entry<String, String> e : envparam.entrySet()) {
			if (e.getKey().toUpperCase().equals(LAST_PROCEDURE_ENV_NAME)) {
				return e.getKey();
			}
		}
		return LAST_PROCEDURE_ENV_NAME;
	}

	/**
	 * Read a compiler input File and return all files in a list
	 * 
	 * @return
	 */
	private List<String> readCompilerInputFile() {
		// A missing file gives an empty list. Otherwise each line becomes one entry, and a read
		// error keeps the lines collected so far.
		List<String> ret = new ArrayList<String>();

		if (compilerInputFile.exists() == false) {
			return ret;
		}

		try (BufferedReader reader = new BufferedReader(new FileReader(compilerInputFile))) {
			// Datei öffnen zeilenweise lesen
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				ret.add(line);
			}
		} catch (IOException e) {

		}
		return ret;
	}

	/**
	 * Delete the current compiler file make sure there is no old session artefacts
	 * 
	 * @param compFile
	 * @return
	 */
	private boolean deleteCompilerFile(final File compFile) {
		// Nothing to delete counts as success; only a failed delete returns false.
		if (compFile.isFile()) {
			try {			    
				Files.delete(compFile.toPath());
			} catch (IOException e) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Start the compiler in PA with the given compiler config file
	 * 
	 * @param filesToCompile
	 * @throws IOException 
	 */
	private void runCompiler(List<String> filesToCompile) throws IOException {
		logger.info("Programms to compile = {}", filesToCompile.toString());
		// For example, with maxFileCount 100, 100 entries take the batch route and 99 go to the
		// bridge. A one-line list "*" always takes the batch route.
		if ((filesToCompile.size() >= maxFileCount) 
				|| ((filesToCompile.size() == 1) && (filesToCompile.get(0).equals("*")))) {
			List<String> commands = new ArrayList<>();
			StringBuilder paCcommand = new StringBuilder();
			// The script path is built from the PROALPHADIR startup parameter with a backslash
			// separator and run through CMD /C.
			paCcommand.append(repositoryTools.getPaProject().getBridge().getpAStartupParam("PROALPHADIR", "")+"\\common\\startup\\server\\pa-adm.bat");
			paCcommand.append(" dev ");
			paCcommand.append(" multi-comp ");
			paCcommand.append("start ");
			paCcommand.append("-p \"UserID=system\" ");
			paCcommand.append("-p \"Password=<PASSWORD>\" ");
			paCcommand.append("-n ");
			paCcommand.append("-pool active ");
			commands.add("CMD");
			commands.add("/C");
			commands.add(paCcommand.toString());

			ProcessBuilder pb = new ProcessBuilder(commands);
			// Passes the input file path and the start procedure pastartd.p to the batch script
			// through its environment.
			String env_name = envNameLastprocedure(pb.environment());
			pb.environment().put(env_name, compilerInputFile.getAbsolutePath());
			pb.environment().put(COMPPROC_ENV_NAME, "pastartd.p");
			logger.debug(pb.environment().toString());
			// Masks the password value before the command line reaches the log.
			logger.debug(pb.command().toString().replaceAll("Password=[^\"]*", "Password=***"));

			pb.redirectErrorStream(true);
			final Process p = pb.start();
			String line;
			BufferedReader bir = new BufferedReader(new InputStreamReader(p.getInputStream()));
			// Logs the merged output until the script closes its stream; the method returns
			// without reading an exit code.
			while ((line = bir.readLine()) != null) {
				logger.info(line);
			}
			return;
		}
		// Below the threshold, the bridge compiles the same input file directly.
		repositoryTools.getPaProject().getBridge().startCompilerOpt(compilerInputFile.getAbsolutePath(), true);
	}
}
