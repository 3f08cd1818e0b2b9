/*
 * Generates user exit files for the file selected in the workspace of an available Sellarix
 * project. execute only proceeds when the project is found and available. generateUserExits wraps
 * the work in a progress runnable that fills a generator data container from the repository,
 * chooses the generator by file extension, generates, then refreshes the working directory. The
 * runnable runs in the UI thread under the workspace root rule, and errors from inside it or from
 * the progress service go to ExceptionUtils.
 */
package com.sellarix.pds.ui.handlers;

import com.sellarix.pds.generator.GeneratorFactory;
import com.sellarix.pds.generator.OOABLExitFileGenerator;
import com.sellarix.pds.generator.UserExitFileGenerator;
import com.sellarix.pds.paconnector.Activator;
import com.sellarix.pds.paconnector.PaProject;
import com.sellarix.pds.paconnector.parameter.ParameterFactory;
import com.sellarix.pds.paconnector.parameter.StartparameterReader;
import com.sellarix.pds.paconnector.utils.ExceptionUtils;
import com.sellarix.pds.templates.data.DataContainerFactory;
import com.sellarix.pds.templates.data.IGeneratorDataContainer;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class UserExitGeneratorHandler extends AbstractHandler {

	/**
	 * The factories are created once per handler instance and reused on every execution.
	 */
	private DataContainerFactory dataContainerFactory = new DataContainerFactory();
	private GeneratorFactory generatorFactory = new GeneratorFactory();
	private ParameterFactory parameterFactory = new ParameterFactory();

	@Override
	public Object execute(final ExecutionEvent event) throws ExecutionException {
		PaProject paProject = Activator.getDefault().getProjectManager().getPaProjectByTextSelection();
		if (paProject != null && paProject.isAvailable()) {
			generateUserExits(paProject);
		}
		return null;
	}

	private void generateUserExits(final PaProject paProject) {

		// The steps run in order because the data container must be fully filled before a
		// generator is created from it.
		IRunnableWithProgress runnable = monitor -> {
			IFile file = null;
			String pAProcedure = null;
			try {
				monitor.beginTask("Generate Userexit", 4);
				monitor.worked(1);
				IGeneratorDataContainer datacontainer = dataContainerFactory.createDataContainer(paProject);
				StartparameterReader pAStartParam = parameterFactory.createStartparameterReader(paProject);
				// Only the selected file's name is used: it becomes the container's file name, the
				// key for the object info and, for non-class files, the parent object.
				file = Activator.getDefault().getProjectManager().getFileFromActiveSelection();
				if (file == null) {
					Shell activeShell = Display.getDefault().getActiveShell();
					MessageDialog.openError(activeShell, "no procedure name",
							"can't find filename in current selection.");
					// Returning here ends the runnable without generating anything or refreshing
					// the workspace.
					return;
				} else {
					pAProcedure = file.getName();
				}

				monitor.worked(2);
				datacontainer.setFileName(pAProcedure);
				datacontainer.setVersion(paProject.getVersion());
				datacontainer.setCustomLevel(paProject.getCustomLevel());
				datacontainer
						.setObjectInfo(datacontainer.getRepositoryInformations().getProgramShortDesc(pAProcedure));

				// For .cls files the parent object is the class name the repository gives for the
				// file's class OBJ.
				if (pAProcedure.endsWith(".cls")) {
					String pAParentClassObj = datacontainer.getRepositoryInformations().getClassOBJ(pAProcedure);
					datacontainer.setParentObject(
							datacontainer.getRepositoryInformations().getClassName(pAParentClassObj));

					OOABLExitFileGenerator gen = null;
					// The third character picks the template: "abIOrder.cls" has 'I' at index 2,
					// lowercased to 'i', so it gets pAOOABLStdInterface; "abCOrder.cls" gets
					// pAOOABLStdClass.
					if (pAProcedure.length() >= 3 && Character.toLowerCase(pAProcedure.charAt(2)) == 'i') {
						gen = generatorFactory.createOOABLExitFileGenerator(datacontainer, "pAOOABLStdInterface");
					} else {
						gen = generatorFactory.createOOABLExitFileGenerator(datacontainer, "pAOOABLStdClass");
					}
					gen.generateUserExitClassAndBalpEntry();
				} else {
					// A non-class procedure is its own parent object.
					datacontainer.setParentObject(pAProcedure);
					UserExitFileGenerator gen = generatorFactory.createUserExitFileGenerator(datacontainer);
					gen.generateUserExitClassAndBalpEntry();
				}

				monitor.worked(2);

				// Refresh the working directory so the generated files show up in the workspace
				pAStartParam.getWorkingDirectory().refreshLocal(IResource.DEPTH_INFINITE, monitor);

				monitor.done();
			} catch (Exception exception) {
				ExceptionUtils.showAndLogErrorMessage(com.sellarix.pds.ui.Activator.getDefault(), exception);
			}
		};

		// The workspace root rule blocks other workspace changes while the runnable runs in the UI
		// thread.
		ISchedulingRule rule = ResourcesPlugin.getWorkspace().getRoot();
		IRunnableContext context = PlatformUI.getWorkbench().getProgressService();
		try {
			PlatformUI.getWorkbench().getProgressService().runInUI(context, runnable, rule);
		} catch (InvocationTargetException e) {
			ExceptionUtils.showAndLogErrorMessage(com.sellarix.pds.ui.Activator.getDefault(), e);
		} catch (InterruptedException e) {
			ExceptionUtils.showAndLogErrorMessage(com.sellarix.pds.ui.Activator.getDefault(), e);
			// Restores the interrupt flag that catching InterruptedException cleared.
			Thread.currentThread().interrupt();
		}

	}

}
