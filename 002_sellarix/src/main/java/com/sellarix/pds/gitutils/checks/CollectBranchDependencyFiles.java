package com.sellarix.pds.gitutils.checks;

import com.sellarix.pds.pagit.exceptions.PaGitGrepException;
import com.sellarix.pds.pagit.grep.GitCliGrep;
import com.sellarix.pds.pagit.grep.GrepConfig;
import com.sellarix.pds.gitutils.Activator;
import com.sellarix.pds.paconnector.userexit.UserExitFileTypes;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.eclipse.core.runtime.Path;

public class CollectBranchDependencyFiles {
	private static final Integer RESULTLIST_MAX_SEARCH_COUNT = 1000; 
	private List<String> ignorefiletypes = Arrays.asList("pdi", "xsd", "cdf");
	private UserExitFileTypes userexitfiletypes = new UserExitFileTypes();
	private String gitRepoDir = "";
	private String compilerFileName = "";
	private GrepConfig config = new GrepConfig();
	
	public CollectBranchDependencyFiles(RepositoryTools repositoryTools, String compilerFileName) {

		this.gitRepoDir = repositoryTools.getDirectory();
		this.compilerFileName = compilerFileName;
		
		config.setSearchScope(GrepConfig.SearchScope.SRC);
		config.setBranch(repositoryTools.getBranch());
		config.setFilenameonly(true);
		config.setIgnoreCase(true);
		config.setFileFilter("*");
		config.setLimit(RESULTLIST_MAX_SEARCH_COUNT);
		
	}

	
		
	/**
	 * Find all compile dependencies for all files from the given filelist.
	 * 
	 * 
	 * @param filelist filling filelist with all dependencies
	 * @return list with all needed files to syntax check (without extension o.i.)
	 */
	private List<String> extendcompilelist(List<String> filelist) {
		List<String> fullcompilelist   = new ArrayList<>();
		List<String> basenameslist		= new ArrayList<>();
		// Each recursion level greps git for the names collected so far and feeds the hits back
		// in, so resList grows until nothing new is found, the depth limit is hit or it passes the
		// size cap.
		basenameslist = getdependentcyFiles(filelist, 0, basenameslist);
		for (String basename : basenameslist) {
			// Results are reduced to the bare name without path and extension, and "*" is appended
			// so every file of that base name matches, e.g. "a/b/foo.i" becomes "foo*".
			basename = basename.substring(basename.lastIndexOf('/')+1);
			// Class entries arrive with "[.]" in place of the directory separator.
			basename = basename.replace("[.]", ".");
			if (basename.lastIndexOf('.') > 0) {
				basename = basename.substring(0,basename.lastIndexOf('.')); 
			}
			fullcompilelist.add(basename+"*"); //$NON-NLS-1$
		}
						
		return fullcompilelist;
	}
	/**
	 * Find all compile dependencies for all files from the given filelist.
	 * 
	 * This method search recursive for dependencies. In the search process
	 * will grouped and search in package.
	 * 
	 * @param filenames files whose dependencies are searched
	 * @param depdt current depth of recursive search
	 * @param resList resultlist
	 * @return list with all needed files to syntax check (usual all internal include files)
	 */
	private List<String> getdependentcyFiles(List<String> filenames, Integer depdt, List<String> resList) {
	 
		String searchname = "";
		
		// The depth counts down from 20 levels, so the recursion stops even if grep keeps
		// returning new names.
		depdt++;
		if (depdt >= 20) {
			return resList;
		}
		// The cap is checked only when a level starts, so one level can push the list well past
		// RESULTLIST_MAX_SEARCH_COUNT.
		if (resList.size() > RESULTLIST_MAX_SEARCH_COUNT ) {
			return resList;
		}
		List<String> searchList = new ArrayList<>();
		
		for (String filename : filenames) {
			String fileext = FilenameUtils.getExtension(filename).toLowerCase();
			
			if (ignorefiletypes.contains(fileext)) continue;
			// Files with no extension go on to the search; other extensions must be known source
			// types.
			if (!fileext.equals("") && !userexitfiletypes.getAllsourcefiletypes().contains(fileext)) {
				continue;
			}
												
			// Files already in the result are skipped, which keeps include cycles from being
			// searched again.
			if (resList.contains(filename)) {
				continue;  // nicht suchen
			}
			
			searchname = getSearchName(filename);					
			
			// Files whose search name ends in .w or .p are added to the result and not searched
			// further.
			if (searchname.endsWith("[.]w") || searchname.endsWith("[.]p")) {
				resList.add(filename);
				continue;
			}
			
			// Class search names are kept as paths: "[.]" is turned back into "/".
			if (searchname.contains("]cls[")) {
				resList.add(searchname.replace("[.]", "/"));
				continue;
			}
			searchList.add(searchname);			
		}
		if (!searchList.isEmpty()) {
			List<String> newFiles= getdependentcyfromGit(searchList);
			resList = getdependentcyFiles(newFiles, depdt, resList);
			return resList;
		}
		return resList;
	}

	/**
	 * Get the searchname to find dependency-files. This preparation depends on the filetypes.
	 * The searchname will used for git grep -e <pattern>
	 * 
	 * @param filename file to build the search pattern for
	 * @return search pattern, empty if the basename is too short
	 */
	private String getSearchName(String filename) {
		String basename = FilenameUtils.getBaseName(filename).toLowerCase();
		
		// A base name of one character or less yields an empty pattern.
		if (basename.length() <= 1)
			return "";			// no basename found, filename too short
		
		String fileext 	= FilenameUtils.getExtension(filename).toLowerCase();
		String exittype = basename.substring(basename.length()-1);
		// The directory part, including the trailing slash, is empty when the name has no '/'.
		String prePath 	= filename.substring(0, filename.lastIndexOf('/')+1);
		
		if (fileext.equals("cls")) {
			// "[.]" in the pattern matches a literal dot, so "a/b/" becomes "a[.]b[.]".
			prePath=prePath.replace("/", "[.]");
			if (basename.endsWith("std")) {
				// A base name ending in "std" loses that suffix, e.g. "foostd" becomes "foo".
				return prePath+basename.substring(0, basename.length()-3);
			}
			if (userexitfiletypes.getAllsourcefiletypes().contains(exittype)) {
				// This keeps only the last two characters of the base name.
				return prePath+basename.substring(basename.length()-2);
			}
			return prePath+basename;
		}	
		// w,p,i programme
		if (fileext.endsWith("w") || fileext.endsWith("p")) {
			// Only the final letter of the extension is used, e.g. ".xw" becomes "[.]w".
			return prePath+basename+"[.]"+fileext.substring(fileext.length()-1);
		}
		else {
			if (fileext.length() > 0) {
				// Other extensions are cut to their first letter, e.g. ".i" gives "[.]i".
				return prePath+basename+"[.]"+fileext.substring(0,1);
			}
		}
		
		return prePath+basename;
	}

	private List<String> getdependentcyfromGit(List<String> searchlist) {
		List<String> alldependencies = new ArrayList<>();
		
		StringBuilder searchFileList = new StringBuilder();
		
		// The first pattern is added here and again inside the loop when there are several, so it
		// appears twice in the expression.
		searchFileList.append("-e "+searchlist.get(0));
		if (searchlist.size()>1) {
			for (String singlefile : searchlist) {
				searchFileList.append(" --or "+"-e "+singlefile);
			}
		}
		
		try {
			List<String> results;
			GitCliGrep grep = new GitCliGrep(gitRepoDir, searchFileList.toString(), config);
			grep.setGitCLI(Activator.getDefault().getPreferenceStore().getString("PaGitExe"));//$NON-NLS-1$
			/* list of files found in current repo*/
			results = grep.retriveResultLines();
			for (String foundfile : results) {
				if (foundfile.indexOf(':') > -1) {
					// Grep output may carry a "branch:" prefix; everything up to the first ':' is
					// removed.
					foundfile = foundfile.substring(foundfile.indexOf(':')+1); 
				}

				// Paths are taken relative to the last "src/" or, failing that, "cry/" directory,
				// so they compare the same way as the input names.
				if (foundfile.lastIndexOf("src/") >= 0) {
					foundfile = foundfile.substring(foundfile.lastIndexOf("src/")+4);
				}  else if (foundfile.lastIndexOf("cry/") >= 0) { 
					foundfile = foundfile.substring(foundfile.lastIndexOf("cry/")+4);
				}
				if (!alldependencies.contains(foundfile)) {			
					alldependencies.add(foundfile);
				}
			}
			
		} catch (IOException | PaGitGrepException e) {
			// return what was collected so far
		}
		 
		
		return alldependencies;
	}

    /**
     * Write all files found for the given checklist into the compile file in filelist format.
     *
     * @param checkList list of changed files
     * @return Number of inputfiles or compile files
     * @throws IOException
     */
    public Integer writeInputFile(List<String> checkList) throws IOException {
        Boolean haswritten = false;
        Integer foundFiles = 0;
        FileWriter fileWriter = new FileWriter( compilerFileName );
        PrintWriter printWriter = new PrintWriter(fileWriter);
        try {
			List<String> fullcompilelist = extendcompilelist(checkList);
            for (String filename : fullcompilelist) {
                printWriter.println(filename);
                haswritten = true;
            }
            // Above 10000 entries a single "*" line is appended as well.
            if (fullcompilelist.size()>10000)
                printWriter.println("*"); //$NON-NLS-1$
            if (!fullcompilelist.isEmpty()) {
                foundFiles = fullcompilelist.size();
            }
        } finally {
            printWriter.close();
        }
        /* if nothing was written remove compile file */
        if (!haswritten) {
            File resultFile = new Path(compilerFileName).toFile();
            if (resultFile.isFile()) {
                Files.delete(resultFile.toPath());
            }
        }
        return foundFiles;
    }	
}
