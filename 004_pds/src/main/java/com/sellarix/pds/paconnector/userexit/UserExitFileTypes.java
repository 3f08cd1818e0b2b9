package com.sellarix.pds.paconnector.userexit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The file types of sellaRix sources: the programs, includes and classes, and the user exit
 * includes of programs, which take custom level + "x" + the program's first letter as extension
 * (for example "cxp" for a ".p" on level C).
 */
public class UserExitFileTypes {

	static final String SOURCE_FILE_TYPES = "p,w,i,cls,lib";
	static final String USER_EXIT_SOURCE_FILE_TYPES = "w,p,lib";
	static final String USER_EXIT_CUSTOM_LEVELS = "c,q,u,x,y,z";

	private final List<String> allSourceFileTypes = new ArrayList<String>();

	public UserExitFileTypes() {
		for (String type : SOURCE_FILE_TYPES.split(",")) {
			allSourceFileTypes.add(type);
		}
		for (String level : USER_EXIT_CUSTOM_LEVELS.split(",")) {
			for (String type : USER_EXIT_SOURCE_FILE_TYPES.split(",")) {
				// The extension is the level, then "x", then the first letter of the type. For
				// example, "c" with "lib" gives "cxl". Six levels times three types give 18
				// extensions, which join the 5 plain types for 23 in all.
				allSourceFileTypes.add(level + "x" + type.substring(0, 1));
			}
		}
	}

	/**
	 * @return the lower case extensions of all source files
	 */
	public Collection<String> getAllsourcefiletypes() {
		// This returns the list itself, not a copy, so changes by callers affect this instance.
		return allSourceFileTypes;
	}
}
