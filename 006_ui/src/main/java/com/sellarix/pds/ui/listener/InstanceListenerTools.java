package com.sellarix.pds.ui.listener;

import com.openedge.pdt.project.IOpenEdgeProject;
import com.sellarix.pds.paconnector.repository.RepositoryInformations;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;

/**
 * This stateless utility class makes a few checks to offer/enable helpwizards or decide in which listening context we're in
 *
 */
public class InstanceListenerTools {
	private final static String DB_TRIGGER_CLASS = "Database Trigger";
	/**
	 * Extensions are compared in lower case, so "P" and "W" also match.
	 */
	private final static Set<String> publisherInstanceExtensions = new HashSet<String>(Arrays.asList("p", "w"));
	
	public static boolean isInstanceListenerPossible(final IFile filename) {
		// Only open the commands menu if a p/w file is in focus
		if (filename == null || filename.getFileExtension() == null) {
			return false;
		}

		if (!publisherInstanceExtensions.contains(filename.getFileExtension().toLowerCase())) {
			return false;
		}

		return true;
	}
	
	public static boolean canRegisterInstanceListener(final IOpenEdgeProject project) {
		// searching for registar in propath
		IPath path = project.getPropath().search("adm/support/proc/ds_oea73.p", false);
		if (path != null && !path.isEmpty()) {
			return true;
		}
		return false;
	}
	
	public static String getTableNameFromTriggerInstanceOrNull(RepositoryInformations repositoryInformations, String triggerInstanceId){
		if (triggerInstanceId == null){
			return null;
		}
		
		Object isInstanceOfTriggerClass = repositoryInformations.isInstanceOfClass(triggerInstanceId, DB_TRIGGER_CLASS);
		// The repository may answer with "yes" or "true"; any other value, including null, counts
		// as false.
		if (!"yes".equals(isInstanceOfTriggerClass) && !"true".equals(isInstanceOfTriggerClass)) {
			// this is not an instance of the class DB_TRIGGER_CLASS
			return null;
		}

		// Trigger instance ids hold a 7-character table dump name first, and ids shorter than 7
		// characters throw here.
		final String dumpName = triggerInstanceId.substring(0, 7);
			
		if (!repositoryInformations.existsTableInRepositoryByDumpName(dumpName)) {
			return null;
		}
		
		return repositoryInformations.getTableInformationByDumpName(dumpName, "DRC_Table_ID");
	}
	
	/**
	 * The 8th character (index 7) gives the trigger event. The name must be at least 8 characters
	 * long, and an unknown letter throws.
	 */
	public static String getTriggerFunctionFromTriggerInstance(final String triggerName) {
		switch (triggerName.substring(7, 8).toLowerCase()) {
		case "c":
			return "Create";
		case "w":
			return "Write";
		case "d":
			return "Delete";
		}
		throw new IllegalArgumentException("\"" + triggerName + "\" is not a valid trigger instance name");
	}

}
