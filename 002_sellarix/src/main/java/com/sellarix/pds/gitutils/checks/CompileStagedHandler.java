package com.sellarix.pds.gitutils.checks;

import com.sellarix.pds.gitutils.Activator;
import com.sellarix.pds.paconnector.PaProject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * Compile all staged files in a git repository
 * 
 * <p>
 * The content of the staging area is listet to an input file.
 * After the listing a compile session is started.
 * </p>
 *
 */
public class CompileStagedHandler extends AbstractHandler {

	/**
	 * file names in the sellarix temp directory
	 */
	private static final String CHANGED_FILES = "changed.inp";
	/**
	 * Written by the caller of the dependency tool and deleted before each run together with the
	 * compiler files.
	 */
	private static final String STAGED_FILES = "stagedfiles.inp";
	private static final String COMPILER_INPUT_FILE = "compiler.inp";
	private static final String COMPILER_FILES = "compiler.pro,compiler.str,compiler.inp";
	private String patempdir="";
	private String compilerimpfile=COMPILER_INPUT_FILE;
	private String changedFileName = CHANGED_FILES;
	RepositoryTools repositoryTools;
	/**
	 * the command has been executed, so extract extract the needed information
	 * from the application context.
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		
		repositoryTools = new RepositoryTools(event);
		var paProject = repositoryTools.getPaProject();
		// The input file name is switched to STAGED_FILES before checkPreconditions, so
		// deleteCompilerFiles removes the right file.
		this.setCompilerimpfile(STAGED_FILES);
		
		// Vorbedingungen prüfen und alte Compiler-Dateien löschen
		if (checkPreconditions(paProject) == false ) {
			MessageDialog.openError(Display.getDefault().getActiveShell(), "compile staged files", "There is no active Sellarix project associated with this git repository."
					+ "\n\nIs the OE project opened and Sellarix running?");
			return null;
		}
		
		var checkList = repositoryTools.getStagedFiles();
		// wenn checkliste leer dann nichts compilieren
		if(!checkList.isEmpty()) {
			try {
				// Returns false after the dialog, but an IOException returns silently.
				if (extendAndWriteInputFile(checkList)==false) {
					MessageDialog.openError(Display.getDefault().getActiveShell(), "compile staged files", "No compiler input file generated. Check Console for Details.");
					return null;
				}
			} catch (IOException e) {
				return null;
			}
			// Called only after the input file was written successfully; the staged list is not
			// compiled directly.
			paProject.getBridge().startCompilerOpt(this.getCompilerInputFilename(), true);
		} else {
			MessageDialog.openError(Display.getDefault().getActiveShell(), "compile staged files", "No staged files found. compile will not be performed.");
		}
		return null;
	}

	private boolean checkPreconditions(PaProject paProject) {
		// Clears patempdir, so any path built later resolves relative to the working directory.
		if (paProject == null || paProject.isAvailable() == false) {
			patempdir="";
			return false;
		}
		// get the active sellarix temp directory
		patempdir = paProject.getBridge().getpAStartupParam("temp","");
		// check if the compiler return files are removed
		return deleteCompilerFiles();
	}

	/**
	 * should confirm the "old" session compiler files are removed
	 * 
	 * @return
	 */
	private boolean deleteCompilerFiles() {
		// compilerimpfile may repeat an earlier entry; deleting a file twice is harmless because
		// isFile guards it.
		var fileList = new ArrayList<String>(Arrays.asList(COMPILER_FILES.split(",")));
		fileList.add(STAGED_FILES);
		fileList.add(CHANGED_FILES);
		fileList.add(compilerimpfile);
		
		for (var filename : fileList) {
			File resultFile = new Path(patempdir).append(filename).toFile();
			if (resultFile.isFile()) {
			  try {			    
				Files.delete(resultFile.toPath());
			  } catch (IOException e) {
				// Stops at the first file that cannot be deleted. Later files stay, and the whole
				// run is refused.
				return false;
			 }
			}
		}
		return true;
	}

	private boolean extendAndWriteInputFile(List<String> checkList) throws IOException {
		// Above 1000 staged files, the dependency tool is skipped and the single entry "*" is
		// written to compile everything. This clears the caller's list.
		if (checkList.size()>1000) {
			// compile all wenn mehr als 1000 Dateien
			checkList.clear();
			checkList.add("*");
			Activator.logToConsole("More than 1000 files changed. Compile ALL");			
			return writeInputFile(this.getCompilerInputFilename(), checkList );
		} else {
			Activator.logToConsole(String.format("Getting dependencies for %d file(s)", checkList.size()));		
			return ExtendInputFile(checkList);
		}
	}

	private boolean ExtendInputFile(List<String> checkList) {
		
		// The tool reads the changed-file list from disk, so it must be written before the command
		// runs.
		if (writeInputFile(getChangedFilePath(),checkList) ) {
			List<String> command = build_command();
			return run_command(command);
		} else
			return false; 
	}
	
	private List<String> build_command(){
		List<String>command = new LinkedList<String>();
		command.add("python");
		command.add("-m");
		command.add("pa_common.pds_functions.ext_comp_list");
		command.add("-git");
		command.add(repositoryTools.getDirectory());
		command.add("-cf");
		command.add(getChangedFilePath());
		command.add("-inp");
		command.add(getCompilerInputFilename());
		command.add("-l");
		command.add("INFO");
		return command;
	}
	
	private boolean  run_command(List<String> command) {
		ProcessBuilder builder = new ProcessBuilder();
		builder.command(command);
		builder.redirectOutput(ProcessBuilder.Redirect.DISCARD);
		boolean result = false; 
		try {
		
			Process p = builder.start();
			// Stdout is discarded and stderr is read fully before waiting, so no pipe can fill up.
			InputStream inputStream = p.getErrorStream();
			BufferedReader bufRead = new BufferedReader(new InputStreamReader(inputStream));
			List<String> errorLines = new ArrayList<String>();
			String line;
			while ((line = bufRead.readLine()) != null) {
				errorLines.add(line);
			}
			Integer callExitValue = p.waitFor();
			if (callExitValue != 0) { 
				Activator.logToConsole("ERROR while running command");
				Activator.logToConsole(command.toString());
				for (String errorLine : errorLines) {
					Activator.logToConsole(errorLine);
				}				
				result = false;
			} else { 
				result = true;
			}
		} catch (IOException |InterruptedException e) { 
			Activator.logToConsole(e.toString());
			result = false;
		}
		return result;
	}
	
	private boolean writeInputFile(String impfilename, List<String> checkList ) {
		try {
			// Uses the platform default charset. If println throws, the writer is not closed.
			FileWriter fileWriter = new FileWriter(impfilename);
			PrintWriter printWriter = new PrintWriter(fileWriter);
			
			for (var filename : checkList) {
				printWriter.println(filename);
			}
			printWriter.close();
		} catch (IOException e) {
			Activator.logToConsole(String.format("IO ERROR while writeInputFile %s",impfilename));
			return false;
		}
		return true;
	}
	
	/**
	 * The compiler input file path
	 * @return the path in the sellarix temp directory
	 */
	private String getCompilerInputFilename() {
		// richtige compiler datei setzen
		var compimpfile = new Path(patempdir).append(compilerimpfile).toFile();
		return compimpfile.toString();	
	}
	
	/**
	 * The changed files list path
	 * @return the path in the sellarix temp directory
	 */
	public String getChangedFilePath() {
		var compimpfile = new Path(patempdir).append(changedFileName).toFile();
		return compimpfile.toString();
	}

	/**
	 * Set the compiler input file name
	 */
	public void setCompilerimpfile(String compilerimpfile) {
		this.compilerimpfile = compilerimpfile;
	}
	
	public void setChangedFileName(String changedFiles) {
		this.changedFileName=changedFiles; 
	}
}
