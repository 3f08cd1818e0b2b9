/*
 * Wizard page that collects an export source, either the staging area or a local branch, plus a
 * destination directory, then runs a Python module as a child process to copy the changed files
 * there. createControl builds the widgets and wires the Browse and staging listeners. The wizard
 * calls preconditionsMet and then runPythonExtractFiles on finish. The child's merged output is
 * read line by line: error lines and the destination marker are picked out, and error and ordinary
 * lines are written to this bundle's platform log.
 */
package com.sellarix.pds.gitutils.export_changed_files;

import com.sellarix.pds.pagit.util.PaRepository;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

public class ExportFilesPage extends WizardPage {

	private Button staging;
	private Combo branches;
	private Label destinationLabel;
	private Button browseDirectory;
	private Text destinationDirectory;
	/**
	 * JGit repository whose metadata directory supplies the repository path and whose local
	 * branches fill the combo.
	 */
	private Repository repository;

	private static final Bundle BUNDLE = FrameworkUtil
			.getBundle(ExportFilesPage.class);
	/**
	 * Eclipse platform log for this bundle; its entries appear in the Error Log view that the
	 * generic failure message refers to.
	 */
	private static final ILog LOGGER = Platform.getLog(BUNDLE);

	public ExportFilesPage(Repository repository) {
		super(ExportFilesPage.class.getName());
		this.repository = repository;
		setTitle("Sellarix Extract Changed Files");
		setMessage(
				"Select Branch or tick Staging to define which files to extract",
				IMessageProvider.INFORMATION);

		URL url = FileLocator.find(Platform.getBundle("com.sellarix.pds.gitutils"), new Path("icons/pA-logox72.png"),
				Collections.emptyMap());
		setImageDescriptor(ImageDescriptor.createFromURL(url));
	}

	/**
	 * Set main Gui
	 */
	@Override
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		setControl(container);
		final GridLayout layout = new GridLayout();
		container.setLayout(layout);
		// Two-column grid: the staging box, branch combo and label span both columns, while Browse
		// and the destination text share one row.
		layout.numColumns = 2;

		// Staging
		staging = new Button(container, SWT.CHECK);
		staging.setText("Use Files in Staging");
		GridData stagingData = new GridData(GridData.VERTICAL_ALIGN_END);
		stagingData.widthHint = 250;
		stagingData.heightHint = 15;
		stagingData.horizontalSpan = 2;
		stagingData.verticalIndent= 35;
		staging.setLayoutData(stagingData);

		// Branches
		branches = new Combo(container, SWT.READ_ONLY);
		GridData branchesData = new GridData(GridData.VERTICAL_ALIGN_END);
		branchesData.widthHint = 178;
		branchesData.heightHint = 15;
		branchesData.horizontalSpan = 2;
		branchesData.verticalIndent= 10;
		branches.setLayoutData(branchesData);
		// Branch names are loaded once, when the page is built.
		branches.setItems(getBranches());

		// Destination label
		destinationLabel = new Label(container, SWT.NONE);
		destinationLabel.setText("Destination directory for changed files:");
		GridData destinationData = new GridData(GridData.VERTICAL_ALIGN_END);
		destinationData.widthHint = 250;
		destinationData.heightHint = 15;
		destinationData.horizontalSpan = 2;
		destinationData.verticalIndent = 25;
		destinationLabel.setLayoutData(destinationData);

		// Browse button
		browseDirectory = new Button(container, SWT.PUSH);
		browseDirectory.setText("Browse");
		GridData browseData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
		browseData.widthHint = 50;
		browseData.heightHint = 22;
		browseData.horizontalSpan = 1;
		browseDirectory.setLayoutData(browseData);

		// Text for destination directory
		destinationDirectory = new Text(container, SWT.SINGLE | SWT.BORDER);
		GridData destData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
		destData.widthHint = 270;
		destData.heightHint = 15;
		destData.horizontalSpan = 1;
		destinationDirectory.setLayoutData(destData);

		setActions();
		setControl(container);
		// The page reports itself complete at once so Finish is enabled; inputs are checked only
		// when finish runs, through preconditionsMet.
		setPageComplete(true);
	}

	private void setActions() {
		browseDirectory.addListener(SWT.Selection, new BrowseListener());
		staging.addSelectionListener(new StagingListener());
	}

	/**
	 * Copies the names into an array because Combo.setItems takes String[]; order follows
	 * PaRepository.getLocalBranches.
	 */
	private String[] getBranches(){
		java.util.List<java.lang.String> branches = PaRepository.getLocalBranches(repository);
		String[] branchArray = new String[branches.size()];
		int index = 0;
		for (String branch : branches) {
			branchArray[index] = branch;
			index++;
		}
		return branchArray;
	}

	private List<String> createPythonCommand(){
		List<String> command = new LinkedList<String>();
		command.add("python");
		command.add("-m");
		command.add("pa_common.pds_functions.export_changed_files");
		// String.replace removes every occurrence of .git, so /work/repo/.git becomes /work/repo/.
		String repoPath = repository.getDirectory().toString().
				replace(".git", "");
		command.add("--repository_path");
		command.add(repoPath);
		String destDir = destinationDirectory.getText();
		command.add("--destination_dir");
		command.add(destDir);
		// With staging ticked no --branch argument is added; otherwise e.g. branch main appends
		// --branch main after the destination.
		if(!staging.getSelection()){
			command.add("--branch");
			command.add(branches.getText());
		}
		return command;
	}

	private void logInfo(String message){
		log(message, IStatus.INFO);
	}

	private void logError(String message){
		log(message, IStatus.ERROR);
	}

	private void log(String message, int severity){
		LOGGER.log( new Status( severity,
				BUNDLE.getSymbolicName(),
				message ) );
	}

	/**
	 * Returns an empty string on success, otherwise an error message: the text of the last [ERROR]
	 * line, or a generic failure when the exit code is not zero. succeeded starts at -1, so if the
	 * process cannot start or the wait is interrupted and no error line was read, the generic
	 * message is returned.
	 */
	public String runPythonExtractFiles(){
		List<String> command = createPythonCommand();
		ProcessBuilder builder = new ProcessBuilder();
		builder.command(command);
		String error = "";
		String destDir = "";
		int succeeded = -1;

		try {
			// stderr is merged into stdout, so both are drained through one stream while the child
			// runs.
			builder.redirectErrorStream(true);
			Process p = builder.start();
			String line;
			InputStream inputStream = p.getInputStream();
			BufferedReader bufRead = new BufferedReader(new InputStreamReader(inputStream));
			
			logInfo("Running Command: " + commandToString(command));

			// Reading to end of stream drains all output before waitFor, so the child cannot stall
			// on a full pipe.
			while ((line = bufRead.readLine()) != null) {
				if(line.contains("[ERROR]")){
					// The text after the first "  - " becomes the message; a line without that
					// separator is used whole. Only the last error line is kept.
					String[] errorParts = line.split("  - ", 2);
					error = errorParts.length > 1 ? errorParts[1] : line;
					logError(line);
				} else if(line.contains("DEST_DIR:")){
					// Takes the text after the marker, e.g. DEST_DIR:/tmp/out yields /tmp/out;
					// these lines are not logged.
					destDir = line.split("DEST_DIR:")[1];
				} else {
					logInfo(line);
				}
			}
			succeeded = p.waitFor();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// An [ERROR] line takes precedence over the exit code; with exit code 0 and no DEST_DIR
		// line, success is returned without any dialog.
		if(error.equals("")){
			if(succeeded != 0){
				error = "Python unexpectedly failed.\nPlease view Error Log for more information";
			} else if(!destDir.equals("")){
				MessageDialog.openInformation(this.getShell(),
						"Files exported",
						"Files were copied to "+ destDir);
			}
		}
		return error;
	}

	/**
	 * Each argument is prefixed with one space, so [python, -m] becomes " python -m" with a
	 * leading space.
	 */
	private String commandToString(List<String> command) {
		String outputCommand = "";
		for(String commandArgument : command){
			 outputCommand += " " + commandArgument;
		}
		return outputCommand;
	}
	/**
	 * Requires staging or a non-empty branch, plus a non-empty destination text; the directory
	 * itself is not checked.
	 */
	public boolean preconditionsMet() {
		if(!staging.getSelection() && branches.getText().equals("")){
			return false;
		}
		if(destinationDirectory.getText().equals("")){
			return false;
		}
		return true;
	}

	private class BrowseListener implements Listener{

		@Override
		public void handleEvent(Event event) {
			DirectoryDialog dlg = new DirectoryDialog(getShell());
			String selectedDir = dlg.open();
			// null when the dialog was cancelled
			if (selectedDir != null) {
				destinationDirectory.setText(selectedDir);
			}
		}
	}

	private class StagingListener extends SelectionAdapter {

		@Override
		public void widgetSelected(SelectionEvent event) {
			// Ticking staging clears the branch choice and disables the combo, so preconditionsMet
			// no longer needs a branch; unticking only re-enables it, leaving it empty until a
			// branch is picked again.
			if(staging.getSelection()){
				branches.deselectAll();
				branches.setEnabled(false);
			}else{
				branches.setEnabled(true);
			}

		}
	}

}
