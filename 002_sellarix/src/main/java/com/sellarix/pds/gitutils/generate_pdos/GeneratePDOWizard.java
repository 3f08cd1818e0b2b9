/*
 * Runs the PDO generation in the background after the user finishes the wizard. addPages creates
 * the single view, and performFinish reads its data into a model and schedules a Job. The Job
 * builds a python module command from the model and the DLC preference, then runs it as a child
 * process. It reads the merged output line by line to drive a progress monitor. Depending on the
 * exit code, it posts an error dialog holding the full output or a success message to the UI
 * thread.
 */
package com.sellarix.pds.gitutils.generate_pdos;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

public class GeneratePDOWizard extends Wizard {

	/**
	 * The initial repository path from the handler, handed to the view when the page is created.
	 */
	String repositoryPath;
	/**
	 * Set in addPages, which the wizard framework calls before finish can happen, and read in
	 * performFinish.
	 */
	GeneratePDOView view;

	public GeneratePDOWizard(String repositoryPath) {
		this.repositoryPath = repositoryPath;
	}

	@Override
	public void addPages() {
		this.view = new GeneratePDOView("Generate PDO", repositoryPath);
		addPage(this.view);
	}

	@Override
	public boolean performFinish() {
		// get Data filled out by the user 
		GeneratePDOModel model = this.view.getData();

		// generate the PDOs asyncron
		Job job = new Job("Generate PDO Job") {
			// The three work units match the three stage marker lines the script is expected to
			// print.
			protected IStatus run(IProgressMonitor monitor) {
				SubMonitor subMonitor = SubMonitor.convert(monitor, 3);
				return pythonGeneratePDOs(subMonitor, model);
			}

			// Always allows scheduling, the same as the Job default.
			public boolean shouldSchedule() {
				return true;
			}
		};

		// schedule() returns at once, so the wizard closes while generation is still running.
		job.schedule();
		return true;
	}

	// If the revision string contains a "-" or "." it is interpreted as branch name.
	// So the origin (default) gets added.
	private String addOriginIfBranchName(String commit){
		// For example, "feature-x" and "1.2" become "origin/feature-x" and "origin/1.2", while
		// "main" or a plain hash such as "a1b2c3" stays unchanged.
		if(commit.contains(".") || commit.contains("-")){
			return String.format("origin/%s", commit);
		}
		return commit;
	}

	/**
	 * Builds the executable path from the DLC configuration path variable in the
	 * "com.openedge.pdt.core" preference node. For example, with DLC "C:\dlc" it tries
	 * "C:\dlc\bin\prowin.exe" and falls back to "C:\dlc\bin\prowin32.exe" when the first is
	 * absent, without checking the fallback.
	 */
	private String getProgressExe(){
		IPreferenceStore preferences = new ScopedPreferenceStore(InstanceScope.INSTANCE,
				"com.openedge.pdt.core");
		String progress_exe = String.format("%s\\bin\\prowin.exe", preferences.getString("configPathVariables_DLC"));
		File progressExeFile = new File(progress_exe);
		if(!progressExeFile.exists()){
			progress_exe = String.format("%s\\bin\\prowin32.exe", preferences.getString("configPathVariables_DLC"));
		}
		return progress_exe;
	}

	private IStatus pythonGeneratePDOs(SubMonitor monitor, GeneratePDOModel model) {
		try {
			// Build the pyhton command and run it.
			String commit_from = addOriginIfBranchName(model.getCommitFrom());
			String commit_to = addOriginIfBranchName(model.getCommitTo());
			// The arguments are passed as an array with no shell, so paths with spaces stay
			// intact. "python" must resolve on the PATH.
			String[] command = { "python", "-m", "pa_internal.generate_pdos",
					"--repository_path", model.getRepositoryPath(), "--commit_from", commit_from,
					"--commit_to", commit_to, "--pdo_dir", model.getPdoDirPath(),
					"--progress_executable", getProgressExe() };
			ProcessBuilder processBuilder = new ProcessBuilder(command);
			// Merging stderr into stdout lets one reader drain both streams, and the script's
			// error text lands in the captured output.
			processBuilder.redirectErrorStream(true);
			Process process = processBuilder.start();

			// collect the output of the python command and track its progress
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			String output = "";
			// readLine returns null only when the child closes its output, which normally happens
			// when it exits.
			while ((line = reader.readLine()) != null) {
				output += String.format("%s\n", line);
				// Cancellation is checked only when a line arrives, so a silent process is not
				// stopped until it prints again.
				if (monitor.isCanceled()) {
					process.destroy();
					return Status.CANCEL_STATUS;
				}
				// Each marker line advances one unit and renames the task, so the bar reflects the
				// script's current stage.
				if (line.contains("Checking out old PDIs")) {
					monitor.split(1);
					monitor.setTaskName("Checking out old PDIs");
				} else if (line.contains("Checking out new PDIs")) {
					monitor.split(1);
					monitor.setTaskName("Checking out new PDIs");
				} else if (line.contains("Generating PDOs")) {
					monitor.split(1);
					monitor.setTaskName("Generating PDOs");
				}
			}
			
			// If process ended show sucess or error message
			int exitCode = process.waitFor();
			monitor.split(1);
			// Only a positive exit code counts as failure.
			if (exitCode > 0) {
				final String out = output;
				// The job runs off the UI thread, so the dialog must be posted to the display
				// thread.
				Display.getDefault().asyncExec(new Runnable(){
					@Override
					public void run() {
						ErrorDialog.openError(null, "PDO Generation failed!", "PDO Generation failed!", createErrorStatus(out));
					}});
				// Failure is reported through the dialog above, and the job itself ends with a
				// cancel status.
				return Status.CANCEL_STATUS;
			}
			Display.getDefault().asyncExec(new Runnable() {
				
				@Override
				public void run() {
					// The model is effectively final, so the runnable can read the output
					// directory directly.
					MessageDialog.openInformation(null, "PDO Generation succeeded!", String.format("You can find your PDOs at %s/new", model.getPdoDirPath()));
					
				}
			});

			return Status.OK_STATUS;
		} catch (IOException | InterruptedException e) {
			// I/O or interrupt failures only print a stack trace and show no dialog to the user.
			e.printStackTrace();
			return Status.CANCEL_STATUS;
		}
	}

	/**
	 * Wraps the captured process output in a Throwable so ErrorDialog offers it as copyable
	 * details.
	 */
	private static IStatus createErrorStatus(String exception) {
		return new Status(IStatus.ERROR,
			"Plugin ID",
			0,
			"Underlying python call failed.\nCopy details for more information.",
			new Throwable(exception));
}
}
