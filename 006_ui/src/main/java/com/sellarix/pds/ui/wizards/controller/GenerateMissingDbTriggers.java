/*
 * Generates trigger source files for database triggers reported as missing, either for every table
 * or for a single table. Both public entry points delegate to generateTriggers, which wraps the
 * work in a progress runnable and runs it through the workbench progress service under the
 * workspace root as scheduling rule. Inside the runnable, the project bridge exports the missing
 * triggers to an XML file and JAXB unmarshals it into rows. Each selected row then fills a fresh
 * data container that feeds a trigger file generator.
 */
package com.sellarix.pds.ui.wizards.controller;

import com.sellarix.pds.generator.GeneratorFactory;
import com.sellarix.pds.generator.TriggerFileGenerator;
import com.sellarix.pds.paconnector.Activator;
import com.sellarix.pds.paconnector.PaProject;
import com.sellarix.pds.jaxb.TtDECMissingTrigger;
import com.sellarix.pds.paconnector.utils.ExceptionUtils;
import com.sellarix.pds.paconnector.utils.JaxbUnmarshallerGeneric;
import com.sellarix.pds.templates.data.DataContainerFactory;
import com.sellarix.pds.templates.data.IGeneratorDataContainer;
import com.sellarix.pds.ui.handlers.GenerateAllMissingDbTriggersHandler;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.jface.operation.IRunnableContext;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GenerateMissingDbTriggers {
	
	/**
	 * A null table name switches the table filter in the runnable off, so every reported row is
	 * generated.
	 */
	public static void generateAll(PaProject paProject) {
		generateTriggers(paProject, null);
	}

	/**
	 * The table name is compared case-insensitively against each row's trigger table name.
	 */
	public static void generateForTable(PaProject paProject, String tableName) {
		generateTriggers(paProject, tableName);
	}

	private static void generateTriggers(final PaProject paProject, final String tableName) {
		IRunnableWithProgress runnable = new IRunnableWithProgress() {
			private final Logger logger = LoggerFactory.getLogger(GenerateAllMissingDbTriggersHandler.class);

			@Override
			public void run(IProgressMonitor monitor) {
				try {
					// Starts with two units and books the first one before the export, so some
					// progress shows while the list is being fetched.
					monitor.beginTask("Create missing database triggers", 2);
					monitor.worked(1);
					monitor.subTask("Fetch list of missing triggers");
					
					// Abrufen der "fehlenden" Trigger
					File file = paProject.getBridge().createMissingTriggersXMLFile();
					logger.debug("Exported missing triggers to file {}", file);

					List<TtDECMissingTrigger.TtDECMissingTriggerRow> missingTriggers = retrieveMissingTriggers(file);

					// Task mit der Anzahl der fehlenden Trigger neu starten
					monitor.beginTask("Create missing database triggers", missingTriggers.size() + 1);

					for (TtDECMissingTrigger.TtDECMissingTriggerRow trigger : missingTriggers) {
						// Rows for other tables are skipped with no generation and no progress
						// step.
						if ((tableName == null) || (tableName.equalsIgnoreCase(trigger.getTriggerTableName().getValue()))) {
							String triggerName = trigger.getTriggerFileName().getValue();
							logger.debug("Create trigger {}", triggerName);
							monitor.subTask("Create trigger " + triggerName);

							// A new factory and data container are built for each row, filled with
							// that row's file name, mode and table name plus the project version.
							DataContainerFactory dataContainerFactory = new DataContainerFactory();
							IGeneratorDataContainer datacontainer = dataContainerFactory.createDataContainer(paProject);

							datacontainer.setFileName(trigger.getTriggerFileName().getValue());
							datacontainer.setTriggerMode(trigger.getTriggerMode().getValue());
							datacontainer.setTableName(trigger.getTriggerTableName().getValue());
							datacontainer.setAuthor(System.getProperty("user.name")); // user name of the operating system
							datacontainer.setVersion(paProject.getVersion());

							GeneratorFactory generatorFactory = new GeneratorFactory();
							TriggerFileGenerator gen = generatorFactory.createTriggerFileGenerator(datacontainer);
							gen.generate();

							monitor.worked(1);
						}
					}
				} catch (Exception exception) {
					// Any failure, including an unreadable export file, ends the loop; files
					// generated for earlier rows are not undone, the error is shown and logged,
					// and monitor.done() still runs.
					ExceptionUtils.showAndLogErrorMessage(Activator.getDefault(), exception);
				} finally {
					monitor.done();
				}
			}

			// Reads the exported file into the JAXB root type and returns its row list; an empty
			// list means the loop generates nothing.
			private List<TtDECMissingTrigger.TtDECMissingTriggerRow> retrieveMissingTriggers(File file) {
				JaxbUnmarshallerGeneric<TtDECMissingTrigger> unmarshaller = new JaxbUnmarshallerGeneric<>(TtDECMissingTrigger.class);
				TtDECMissingTrigger missingTriggers = unmarshaller.readXMLFile(file);
				return missingTriggers.getTtDECMissingTriggerRow();
			}
		};

		ISchedulingRule rule = ResourcesPlugin.getWorkspace().getRoot(); // gesamter workspace wird gesperrt
		IRunnableContext context = PlatformUI.getWorkbench().getProgressService();
		
		try {
			// runInUI executes the runnable on the UI thread while holding the rule, with the same
			// progress service acting as the runnable context.
			PlatformUI.getWorkbench().getProgressService().runInUI(context, runnable, rule);
		} catch (InvocationTargetException e) {
			ExceptionUtils.showAndLogErrorMessage(Activator.getDefault(), e);
		} catch (InterruptedException e) {
			ExceptionUtils.showAndLogErrorMessage(Activator.getDefault(), e);
			// Restores the interrupt flag after reporting so that callers further up can still see
			// the interruption.
			Thread.currentThread().interrupt();
		}
	}
}
