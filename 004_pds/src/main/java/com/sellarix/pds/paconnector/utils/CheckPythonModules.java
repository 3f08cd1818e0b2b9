/*
 * Checks whether required Python modules are installed at a high enough version by running "python
 * -m pip list" and parsing its output into a name-to-version map. The constructor fills the
 * required table, then pythonVersionsMatch runs the query and compares each required version part
 * by part. A failed start, a read error, an interrupt or a nonzero exit yields an empty map, so
 * every required module then counts as missing.
 */
package com.sellarix.pds.paconnector.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CheckPythonModules
{
	private final Logger logger = LoggerFactory.getLogger(CheckPythonModules.class);
	
	/**
	 * Required version per module name, as dot-separated whole numbers.
	 */
	HashMap<String, String> pyModuleVersions = new HashMap<>();
	
	public CheckPythonModules() {
        pyModuleVersions.put("pa-installer", "0.0.27");
    }

    private HashMap<String, String> getPythonModules() {
        ProcessBuilder builder = new ProcessBuilder();
        HashMap<String, String> resultLines = new HashMap<>();

        // The whole trimmed line must match: "pa-installer   0.0.27" gives name "pa-installer" and
        // version "0.0.27", while header lines and versions such as "1.0rc1" are skipped.
        final String regex = "([a-zA-Z0-9-]{1,}\\s*)([0-9]{1,4}(\\.[0-9]+){0,3})";
        final Pattern pattern = Pattern.compile(regex, Pattern.MULTILINE);

        builder.command("python", "-m", "pip", "list");
        // Error output joins stdout, so only one stream needs draining and its lines also pass
        // through the pattern.
        builder.redirectErrorStream(true);
        builder.redirectInput(ProcessBuilder.Redirect.PIPE);
        builder.redirectOutput(ProcessBuilder.Redirect.PIPE);
        try {
            Process process = builder.start();
            // get output
            logger.info("query python modules. call '{}'", builder.command());
            try (Reader reader = new InputStreamReader(process.getInputStream());
                 BufferedReader bufferedReader = new BufferedReader(reader);) {
                String line;
                do {
                    line = bufferedReader.readLine();
                    if (line != null) {
                        line = line.trim();
                        final Matcher matcher = pattern.matcher(line);
                        if (matcher.matches()) {
                            final String moduleName = matcher.group(1).trim();
                            final String moduleVersion = matcher.group(2).trim();
                            resultLines.put(moduleName, moduleVersion);
                            logger.debug("add modulinfo " + line);
                        } else {
                            logger.debug("skip line " + line);
                        }
                    }
                } while (line != null);
            }
            // Waits only after the output has been read to its end, so the child cannot stall on a
            // full pipe.
            Integer callExitValue = process.waitFor();
            if(callExitValue != 0) {
            	resultLines.clear();
            }
        } catch (IOException | InterruptedException ie) {
            resultLines.clear();
        }
        return resultLines;
    }
    
    public Boolean pythonVersionsMatch() {
    	Boolean pyVersionsMatch = true;
    	HashMap<String, String> currentPythonModules = this.getPythonModules();
    	// Stops at the first module that fails.
    	for(String moduleName : this.pyModuleVersions.keySet()){
    		String moduleVersion = currentPythonModules.get(moduleName);
    		if(moduleVersion == null) {
    			pyVersionsMatch = false;
    		} else {
    			String[] currentVersion = currentPythonModules.get(moduleName).split("\\.");
    	    	String[] neededVersion = this.pyModuleVersions.get(moduleName).split("\\.");
	    		// Part counts must be equal, so "0.1" fails against "0.0.27".
	    		if(currentVersion.length == neededVersion.length) {
	    			// For "0.1.5" against "0.0.27": the first parts are equal, then 1 > 0 breaks,
	    			// and the module passes. For "0.0.26" the last part 26 < 27 fails it.
	    			for(Integer i=0;i<currentVersion.length;i++) {
	    				Integer current = Integer.parseInt(currentVersion[i]);
	    				Integer needed = Integer.parseInt(neededVersion[i]);
	    				if(current > needed) {
	    					break;
	    				} else if(current < needed) {
	    					pyVersionsMatch=false;
	    				}
	    			}
	    		} else {
	    			pyVersionsMatch=false;
	    		}
				
    		}
    		logger.debug(String.format("module %s got version %s. needed version is %s", moduleName, currentPythonModules.get(moduleName), this.pyModuleVersions.get(moduleName)));
    		if(!pyVersionsMatch)
    			break;
    	}
    	
    	return pyVersionsMatch;
    }
}
