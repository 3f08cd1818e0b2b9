package com.sellarix.pds.paconnector.userexit;

import com.sellarix.pds.paconnector.AbstractproALPHAConnector;
import com.sellarix.pds.paconnector.RunProgramInPa;
import com.sellarix.pds.paconnector.parameter.StartparameterReader;

import java.io.File;

/**
 * Has sellaRix export the user exits of a source file and the lines of a b__alp include as XML
 * files (read with the JAXB classes TtUserExits and TtBAlpLine).
 */
public class UserExitDelegate extends AbstractproALPHAConnector {

	static final String USER_EXIT_PROCEDURE = "userexit.p";

	/**
	 * This is used only to pass the working directory to the "balp" export.
	 */
	private final StartparameterReader startparameterReader;

	UserExitDelegate(RunProgramInPa paBridge, StartparameterReader startparameterReader) {
		super(paBridge);
		this.startparameterReader = startparameterReader;
	}

	public UserExitInclude getEmptyUserExitInclude() {
		return new UserExitInclude();
	}

	/**
	 * @return the exported file, or File("") when sellaRix exported nothing
	 */
	public File extractUserExitToXMLFile(UserExitInclude userExitInclude) {
		// The procedure receives the include's fields in this order: name, include type, source
		// file, sort case. Unset fields go as "".
		return new File(runSupportProcedure(USER_EXIT_PROCEDURE, "userexits", userExitInclude.getName(),
				userExitInclude.getIncludeType(), userExitInclude.getSourceFileName(), userExitInclude.getSortCase()));
	}

	/**
	 * Exports the b__alp include of the working directory, or sellaRix's own when the working
	 * directory has none yet.
	 * 
	 * @return the exported file, or File("") when sellaRix exported nothing
	 */
	public File extractBalpFileToXMLFile(String balpFileName) {
		// The working directory is passed as an OS path string so the procedure can look for the
		// include there first.
		return new File(runSupportProcedure(USER_EXIT_PROCEDURE, "balp", balpFileName,
				startparameterReader.getWorkingDirectory().getLocation().toOSString()));
	}
}
