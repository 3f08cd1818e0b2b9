/*
 * Records selected repository check results by running a support procedure in the OpenEdge project
 * named by the caller, once for each selected entry. For each TtDSLogEntryRepos in the selection
 * it looks up the PaProject. If that project is missing or unavailable, it shows a warning and
 * stops. Otherwise it passes the entry's fields and a timestamp to RunProgramInPa.
 */
package com.sellarix.pds.checks.util;

import com.openedge.pdt.project.OEProjectPlugin;
import com.sellarix.pds.checks.jaxb.DsDSConsistencyChecks.TtDSCheck.TtDSSubCheck.TtDSLogEntryRepos;
import com.sellarix.pds.paconnector.Activator;
import com.sellarix.pds.paconnector.PaProject;
import com.sellarix.pds.paconnector.RunProgramInPa;
import com.sellarix.pds.exception.SellaRixNotAvailableException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

@SuppressWarnings("restriction")
public class AddToCodeCheckedBy {

	/**
	 * Entries of other types are skipped silently. A missing or closed project, or a
	 * SellaRixNotAvailableException from the run, returns at once. In that case later entries in
	 * the selection are not sent and only one warning appears.
	 */
	public void add(ISelection selection, String paProjectName) {
		Iterator<?> selectedCheckResults = ((IStructuredSelection) selection).iterator();
		while (selectedCheckResults.hasNext()) {
			Object element = selectedCheckResults.next();

			if (element instanceof TtDSLogEntryRepos) {
				TtDSLogEntryRepos selectedCheckResult = (TtDSLogEntryRepos) element;
				
				Activator activator = Activator.getDefault();
				PaProject osaProject = activator.getProjectManager().getPaProject(
						OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(paProjectName));

				if (osaProject == null || !osaProject.isAvailable()) {
					displayPaNotAvailableWarning(paProjectName);
					return;
				} else {
					try {
						RunProgramInPa runProgramInPa = new RunProgramInPa(osaProject);
						
						// ISO 8601 style with milliseconds and an offset, where XXX prints Z for
						// UTC or a form such as +02:00.
						SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
						// Eight values in a fixed order: the seventh is always an empty string and
						// the last is the current time.
						String paramList[] = { selectedCheckResult.getOwningObj(), 
								selectedCheckResult.getOwningID(), 
								selectedCheckResult.getDSCheckID(), 
								selectedCheckResult.getDSSubCheckID(), 
								selectedCheckResult.getLogEntryDescription(), 
								selectedCheckResult.getLastUser(), 
								"", 
								date.format(new Date())};
								
						runProgramInPa.runSupportProcedure("ds_oea35.p", paramList);
						
					} catch (SellaRixNotAvailableException e) {
						displayPaNotAvailableWarning(paProjectName);
						return;
					}
				}
			}
		}
	}

	private void displayPaNotAvailableWarning(String paProjectName) {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		MessageDialog.openWarning(window.getShell(), "Add to codecheckedby.xml not available", 
				"The selected project " + paProjectName + " is not open. "
				+ "Add to codecheckedby.xml is only accessible if the selected project is available.");
	}

}
