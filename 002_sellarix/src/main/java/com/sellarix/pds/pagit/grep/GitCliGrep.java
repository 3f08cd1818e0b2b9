package com.sellarix.pds.pagit.grep;

import com.sellarix.pds.pagit.PaGitConfig;
import com.sellarix.pds.pagit.exceptions.PaGitGrepException;
import com.sellarix.pds.pagit.model.grep.Result;
import com.sellarix.pds.pagit.model.grep.ResultContext;
import com.sellarix.pds.pagit.model.grep.ResultStorage;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jgit.lib.Repository;

/**
 * Git grep implementation using the git command line client.
 * 
 *
 */
public class GitCliGrep extends GitGrep {
	
	private final static String SRC_PATH = "pa.src_path";
	private final static String PDI_PATH = "pa.pdi_path";
	
	private String gitCLI = "C:\\Program Files\\Git\\bin\\git.exe";

	private ParserState state = ParserState.UNKNOWN;
	
	private ResultContext currentContext;
	
	private Boolean returnSearchLines = false;
	
	private List<String> resultLines;
	
	/**
	 * Instantiates a grep object .
	 * 
	 * @param repository
	 * @param searchTerm
	 * @param config
	 */
	public GitCliGrep(Repository repository, String searchTerm, GrepConfig config) {
		super(repository, searchTerm, config);
		resultLines = new ArrayList<String>();
	}
	
	/**
	 * Instantiates a grep object .
	 * 
	 * @param repositoryPath
	 * @param searchTerm
	 * @param config
	 * 
	 * @throws IOException If there is no repository below the specified path.
	 */
	public GitCliGrep(String repositoryPath, String searchTerm, GrepConfig config) throws IOException {
		super(repositoryPath, searchTerm, config);
		resultLines = new ArrayList<String>();
	}
	
	/**
	 * Instantiates a grep object .
	 * 
	 * @param repository
	 * @param searchTerm
	 */
	public GitCliGrep(Repository repository, String searchTerm) {
		super(repository, searchTerm);
		resultLines = new ArrayList<String>();
	}
	
	/**
	 * Instantiates a grep object .
	 * 
	 * @param repositoryPath
	 * @param searchTerm
	 * 
	 * @throws IOException If there is no repository below the specified path.
	 */
	public GitCliGrep(String repositoryPath, String searchTerm) throws IOException {
		super(repositoryPath, searchTerm);
		resultLines = new ArrayList<String>();
	}

	/**
	 * This method carries out the actual git grep operation. It calls the git command line client 
	 * and parses its output into the result storage, or collects the raw output lines if requested.
	 * 
	 * @throws PaGitGrepException
	 */
	@Override
	public void retrieveResults() throws IOException,PaGitGrepException {
		
		
		// the raw lines leave the parsed results of getResults as they are
		if (!returnSearchLines) {
			resultStorage = new ResultStorage();
		}
		
		ProcessBuilder builder = new ProcessBuilder(getCommand());
		  
		builder.directory(repository.getDirectory());
		builder.redirectError(ProcessBuilder.Redirect.INHERIT);
		Process process = builder.start();
		
		InputStream is = process.getInputStream();
		InputStreamReader isr = new InputStreamReader(is);
		BufferedReader bir = new BufferedReader(isr);
		
		String line;
		boolean stoppedEarly = false;
		try {
			if(returnSearchLines){
				while ((line = bir.readLine()) != null){
						if(!resultLines.add(line)){
							stoppedEarly = true;
							break;
						}
				}
			} else {
				while ((line = bir.readLine()) != null){
					if(!parseLine(line)){
						stoppedEarly = true;
						break;
					}
				}
			}
			if (!stoppedEarly) {
				int exitCode = process.waitFor();
				// git grep exits with 1 when nothing matched
				if (exitCode > 1) {
					throw new IOException("git grep exited with code " + exitCode);
				}
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new InterruptedIOException("Interrupted while waiting for git grep");
		} finally {
			bir.close();
			process.destroy();
		}
		
		if (logger.isInfoEnabled()) {
			if(returnSearchLines){
				logger.info("Number of retrieved results {}", resultLines.size());
			} else{
				logger.info("Number of retrieved results {}", resultStorage.getResults().size());
			}
		}
	}
	
	public List<String> retriveResultLines() throws IOException, PaGitGrepException {

		resultLines.clear();
		try {
			returnSearchLines = true;
			retrieveResults();
		} catch (PaGitGrepException | IOException e) {
			if (logger.isInfoEnabled()){
				logger.info("Error while store search results {}", e.getMessage());
			}
			throw e;
		} finally {
			returnSearchLines = false;
		}
		
		return resultLines;
	}

	/*
	 * Parses the line in state PROCEDURE. True is returned, if another line should be parsed, otherwise false.
	 */
	private boolean parseProcedure(String line) {
		Pattern p = Pattern.compile("([\\d]+)(-|:)(.*)");
		Matcher m = p.matcher(line);
		if (!m.matches()) {
			if(resultStorage.getResults().size() >= config.getLimit()){
				return false;
			}
			if (line.equals("")) {
				state = ParserState.UNKNOWN;
				
			} else if (line.equals("--")) {
				state = ParserState.FILE;
				// new context in same file
				currentContext = new ResultContext(currentContext.getBranch(), currentContext.getFile());
			} else {
				logger.warn("Unexpected line found in state PROCEDURE while parsing output of git grep: {}", line);
			}
		} else {
			try {
				int lineNo = Integer.parseInt(m.group(1));
				Character type = m.group(2).charAt(0);
				String content = m.group(3);
				switch (type) {
					case '-':
						currentContext.appendContext(content);
		                break;
					case ':':
						if(resultStorage.getResults().size() < config.getLimit()){
							resultStorage.addResult(new Result(currentContext, content, lineNo));
						}
						currentContext.appendContext(content);
		                break;
				}
			} catch (NumberFormatException e) {
				logger.error("", e);
			}
		}
		return true;
	}

	/*
	 * Parses first line of a file -> File header.
	 */
	private void parseFile(String line) {
		Pattern p = Pattern.compile("([\\d]+)(=|:)(.*)");
		Matcher m = p.matcher(line);
		if (!m.matches()) {
			logger.warn("Unexpected line found in state FILE while parsing output of git grep: {}", line);
		} else {
			state = ParserState.PROCEDURE;
			try {
				int lineNo = Integer.parseInt(m.group(1));
				Character type = m.group(2).charAt(0);
				String content = m.group(3);
				// first line of new procedure (-> set first line)
				currentContext.setFirstLineNo(lineNo);
				if(type.equals('=')){
					currentContext.appendContext(content);
				} else {
					parseLine(line);
				}
			} catch(NumberFormatException e) {
				logger.error("", e);
			}
		}
	}

	/*
	 * Parses a line of the result. True is returned, if another line should be parsed, otherwise false.
	 */
	private boolean parseLine(String line) {
		Pattern p;
		Matcher m;
		switch (state) {
			case FILE:
				parseFile(line);
				break;
			case PROCEDURE:
				return parseProcedure(line);
			case UNKNOWN:
				p = Pattern.compile("([\\w-/_.]+):([\\w-/_\\.]*)");
				m = p.matcher(line);
				if (!m.matches()) {
					logger.warn("Unexpected line found in state UNKNOWN while parsing output of git grep: {}", line);
					return true;
				}
				String branch = m.group(1);
				String file = m.group(2);
				currentContext = new ResultContext(branch, file);
				state = ParserState.FILE;
				break;
		}
		return true;
	}

	/*
	 * Creates git cli command as string list.
	 */
	private List<String> getCommand() {
		List<String> command = new ArrayList<>();
		
		command.add(gitCLI);
		command.add("grep");
		if(config.isFilenameonly()){
			command.add("--name-only");
		}else{
			command.add("--break");	// retrieve result not as single lines but in procedures
			command.add("-n");		// output contains line numbers
			command.add("--heading");// print the name of the file above clusters of matches from the file
		}
		
		if (config.isIgnoreCase()) {
			command.add("-i");
		}
		
		if(config.isWordBoundaries()){
			command.add("-w");
		}

		// the term holds git grep's arguments, handed to git without a shell: split at the spaces
		// outside double quotes, which enclose an argument with spaces (e.g. -e "def c") and go
		Matcher argument = Pattern.compile("(?:[^\\s\"]|\"[^\"]*\")+").matcher(searchTerm);
		while (argument.find()) {
			command.add(argument.group().replace("\"", ""));
		}
		command.add(config.getBranch());
		command.add("--");
		switch (config.getSearchScope()) {
		case PDI:
			if(config.getFileFilter() != null){
				command.add(PaGitConfig.getStringFromConfig(PDI_PATH) + "/" + config.getFileFilter());
			}else{
				command.add(PaGitConfig.getStringFromConfig(PDI_PATH));
			}
			
			break;
		case SRC:
			if(config.getFileFilter() != null){
				command.add(PaGitConfig.getStringFromConfig(SRC_PATH) + "/" + config.getFileFilter());
			}else{
				command.add(PaGitConfig.getStringFromConfig(SRC_PATH));
			}
			
			break;
		case SRC_PDI:
			if(config.getFileFilter() != null){
				command.add(PaGitConfig.getStringFromConfig(SRC_PATH) + "/" + config.getFileFilter());
				command.add(PaGitConfig.getStringFromConfig(PDI_PATH) + "/" + config.getFileFilter());
			}else{
				command.add(PaGitConfig.getStringFromConfig(SRC_PATH));
				command.add(PaGitConfig.getStringFromConfig(PDI_PATH));
			}			
			break;
		case ALL:
			if(config.getFileFilter() != null && !config.getFileFilter().isEmpty()) {
				command.add(config.getFileFilter());
			} else {
				command.add(".");
			}
			
			break;
		}		
		logger.info("Calling following command: {} ",command);
		
		return command;
	}

	public String getGitCLI() {
		return gitCLI;
	}

	public void setGitCLI(String gitCLI) {
		this.gitCLI = gitCLI;
	}

	/*
	 * State of grep call parser.
	 */
	private enum ParserState {
		UNKNOWN, FILE, PROCEDURE;
	}

}
