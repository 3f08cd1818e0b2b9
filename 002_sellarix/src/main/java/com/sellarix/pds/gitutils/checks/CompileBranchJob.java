/*
 * Runs as an Eclipse background job that builds a compile list for the changed files and then
 * starts a compile. `writeInputFile` writes the list and deletes it when nothing was found. This
 * job uses the file's existence to choose between an error dialog, the multi-compile server batch
 * and the project bridge's own compiler. An `IOException` from either step ends the job with
 * `CANCEL_STATUS`.
 */
package com.sellarix.pds.gitutils.checks;

import com.sellarix.pds.gitutils.Activator;
import com.sellarix.pds.paconnector.PaProject;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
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
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CompileBranchJob  extends Job {
	private static final String COMP_BRANCH_FILES = "compile branch files";//$NON-NLS-1$
	private static final String LAST_PROCEDURE_ENV_NAME  = "LASTPROCEDURE";
	private CollectBranchDependencyFiles collectBranchDependencyFiles = null;
	private String compilerFileName 	= "";
	private Integer maxFileCount 		= 0;
	private Logger logger;
	
	List<String> checkList = new ArrayList<>();
	PaProject paProject     = null;
	
	public CompileBranchJob(String name, RepositoryTools repositoryTools, List<String> checkList,
			String compilerFileName) {
		super(name);
		collectBranchDependencyFiles = new CollectBranchDependencyFiles(repositoryTools, compilerFileName);
		paProject = repositoryTools.getPaProject();
		this.checkList 			= checkList;
		this.compilerFileName 	= compilerFileName;
		// The threshold is read once here, so later preference changes do not affect a job that is
		// already created.
		this.maxFileCount		= getMaxCompileCount();
		logger = LoggerFactory.getLogger(PaProject.class);
	}


	@Override
	protected IStatus run(IProgressMonitor monitor) {
		SubMonitor subMonitor = SubMonitor.convert(monitor, COMP_BRANCH_FILES, 10);


		try {
			// Returns the number of list entries written; zero means the list file was deleted.
			Integer found= collectBranchDependencyFiles.writeInputFile(checkList);
			subMonitor.worked(0);
			File compimpfile = new Path(compilerFileName).toFile();
			
			// This checks the file rather than `found`, because `writeInputFile` removes the file
			// when it wrote no lines.
			if (!compimpfile.exists()) {
				// Dialogs must open on the UI thread, and `asyncExec` keeps this job thread from
				// waiting on the user.
				PlatformUI.getWorkbench().getDisplay().asyncExec(() -> {
					MessageDialog.openError(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
							COMP_BRANCH_FILES, "No files to compile found.");//$NON-NLS-1$
				});
			} else {
				/* use the multi-compile server for large file counts */
				if (found >= maxFileCount)
				{
					logger.info("Programms to compile = " + found.toString() + "");

					// Example: with the fallback threshold of 100, a count of 100 takes this
					// branch and 99 goes to `startCompilerOpt`.
					List<String> commands = new ArrayList<>();
					StringBuilder paCcommand = new StringBuilder();
					paCcommand.append( paProject.getBridge().getpAStartupParam("PROALPHADIR","") + "\\common\\startup\\server\\pa-adm.bat" );
					paCcommand.append(" dev ");
					paCcommand.append(" multi-comp ");
					paCcommand.append("start ");
					paCcommand.append("-p \"UserID=system\" ");
					paCcommand.append("-p \"Password=<password>\" ");
					paCcommand.append("-n ");
					paCcommand.append("-pool active ");
					// `CMD /C` lets the Windows shell run the `.bat`, with the whole command line
					// passed as one argument.
					commands.add("CMD");
					commands.add("/C");
					commands.add(paCcommand.toString());
					ProcessBuilder pb = new ProcessBuilder( commands);

					/* Set environment variable to pass the filelist to the compile server */
					String env_name = env_name_lastprocedure(pb.environment());
					// Writing under an existing key's spelling avoids a second variable that
					// differs only in case.
					pb.environment().put(env_name,compilerFileName);

					logger.debug(pb.environment().toString());
					logger.debug(pb.command().toString());
					// Merging stderr into stdout lets one reader drain all output, and the loop
					// blocks the job until the process closes its output.
					pb.redirectErrorStream(true);
					Process p = pb.start();
					BufferedReader bir = new BufferedReader(new InputStreamReader(p.getInputStream()));
					String line;
					while ((line = bir.readLine()) != null) {
						logger.info(line);
					}
				} else {
					paProject.getBridge().startCompilerOpt(compilerFileName, true);
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
			return Status.CANCEL_STATUS;
		}
		return Status.OK_STATUS;
	}

	private Integer getMaxCompileCount() {
		String maxCountPref = Activator.getDefault().getPreferenceStore().getString("SingleCompileMaxFileCount");//$NON-NLS-1$
		try {
			// An empty or non-numeric preference falls back to 100.
			return Integer.parseInt(maxCountPref);
		}catch(NumberFormatException e) {
			maxCountPref = "100"; //$NON-NLS-1$
			return 100;
		}
	}

	/* environment keys may differ in case, reuse an existing key if present */
	private String env_name_lastprocedure(Map<String, String> envparam) {

		// Keys are compared in upper case, so `lastprocedure` or `LastProcedure` also match.
		for (Map.Entry<String, String> e : envparam.entrySet()) {
			if ( e.getKey().toUpperCase().equals(LAST_PROCEDURE_ENV_NAME) ) {
				return e.getKey(); 
			}
		}
		return LAST_PROCEDURE_ENV_NAME; 
	}
}
