package com.sellarix.pds.checks.tests;

import static org.junit.Assert.assertEquals;

import com.openedge.pdt.project.OEProjectPlugin;

import java.io.File;
import java.util.Map;

import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.handlers.RadioState;
import org.junit.Test;

/**
 * The radio command of the checks view's menu gives the local results file of the OpenEdge
 * project that its trigger carries: ConsistencyCheck.xml in the temporary directory of the
 * project's AVM.
 */
public class LocalChecksHandlerTest {

	@Test
	public void givesTheResultsFileInTheTempDirectoryOfTheTriggeringProject() throws Exception {
		IProject project = ChecksFixture.project();
		// The radio parameter picks the Local state of the menu's radio command.
		ParameterizedCommand local = ParameterizedCommand.generateCommand(PlatformUI.getWorkbench().getService(ICommandService.class)
				.getCommand("com.sellarix.pds.checks.localChecks"), Map.of(RadioState.PARAMETER_ID, "Local"));
		Event trigger = new Event();
		// The trigger's data carries the OpenEdge project whose results file is wanted.
		trigger.data = OEProjectPlugin.getDefault().getOpenEdgeModel().getOpenEdgeProject(project);

		// executeCommand returns what the handler returns, here the results file.
		Object result = PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(local, trigger);

		// The AVM's temporary directory is tmp in the parent of the project folder.
		assertEquals(new File(project.getLocation().toFile().getParentFile(), "tmp/ConsistencyCheck.xml"), result);
	}
}
