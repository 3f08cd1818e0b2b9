/*
 * Finds a procedure file bundled with the templates plugin and runs it in a sellaRix project to
 * add a class binding to the DI configuration. The first constructor call resolves the file and
 * stores it in a static field, so later instances reuse it. generate reads the project and both
 * class names from the data container and passes them to the procedure, together with a custom
 * level.
 */
package com.sellarix.pds.generator;

import com.sellarix.pds.paconnector.PaProject;
import com.sellarix.pds.paconnector.PaVersion;
import com.sellarix.pds.paconnector.RunProgramInPa;
import com.sellarix.pds.paconnector.exception.PaProgramNotFoundException;
import com.sellarix.pds.exception.SellaRixNotAvailableException;
import com.sellarix.pds.templates.data.IGeneratorDataContainer;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.osgi.framework.Bundle;

/**
* Adds the binding of a newly created class to the DI configuration
* by running an external procedure in sellaRix.
*/
public class DIConfigGenerator {

	private final IGeneratorDataContainer dataContainer;

	/**
	 * Shared by all instances and filled only when still null. A lookup failure throws from the
	 * constructor and leaves the field null.
	 */
	private static File AddClassBindingToDIConfigProcedureFile = null;
	private static final String AddClassBindingToDIConfigProcedurePathName = "resources/di/AddClassBindingToDIConfig.p";

	public DIConfigGenerator(IGeneratorDataContainer dataContainer) throws PaProgramNotFoundException {
		this.dataContainer = dataContainer;
		if (AddClassBindingToDIConfigProcedureFile == null) {
			AddClassBindingToDIConfigProcedureFile = getAddClassBindingToDIConfigProcedureResource();
		}
	}

	public void generate() throws SellaRixNotAvailableException {
		addClassToDIConfig(dataContainer.getPaProject(), dataContainer.getQualifiedMainClassName(),
				dataContainer.getQualifiedClassName());
	}

	/**
	 * With no project, this shows an error dialog and returns without running anything. An
	 * unavailable project throws instead.
	 */
	private void addClassToDIConfig(PaProject paProject, String baseClass, String targetClass)
			throws SellaRixNotAvailableException {
		if (paProject == null) {
			MessageDialog.openError(Display.getCurrent().getActiveShell(), "No Project", "No Sellarix project found");
			return;
		}

		if (!paProject.isAvailable()) {
			throw new SellaRixNotAvailableException();
		}

		RunProgramInPa runPaProgram = new RunProgramInPa(paProject);
		// Older versions get an empty custom level, so the procedure always receives three
		// arguments. For example, version 9.4.1 passes "".
		String customLevel = isMultipleDIConfigFilesSupported(paProject) ? paProject.getCustomLevel() : "";
		runPaProgram.runExternalProcedure(AddClassBindingToDIConfigProcedureFile.getAbsolutePath(), new String[]{baseClass, targetClass, customLevel});
	}

	private File getAddClassBindingToDIConfigProcedureResource() throws PaProgramNotFoundException {
		Bundle bundle = Platform.getBundle("com.sellarix.pds.templates");
		Path procedurePath = new Path(AddClassBindingToDIConfigProcedurePathName);
		URL procedureLocation = FileLocator.find(bundle, procedurePath, null);
		try {
			// This converts the bundle URL to a local file URL so the external procedure can be
			// opened by path. An IOException is rethrown as PaProgramNotFoundException with the
			// bundle and path.
			procedureLocation = FileLocator.toFileURL(procedureLocation);
		} catch (IOException e) {
			throw new PaProgramNotFoundException("com.sellarix.pds.templates", AddClassBindingToDIConfigProcedurePathName);
		}
		return new File(procedureLocation.getFile()).getAbsoluteFile();
	}

	private boolean isMultipleDIConfigFilesSupported(PaProject paProject) {
		// Version 9.4.2 itself counts as supported.
		return paProject.getVersion().isHigherOrEqualThan(new PaVersion(9,4,2));
	}
}
