package com.sellarix.pds.templates.data;

import com.sellarix.pds.paconnector.Activator;
import com.sellarix.pds.paconnector.PaProject;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.ResourcesPlugin;

/**
 * Creates the data containers of the generators.
 */
public class DataContainerFactory {

	public static IGeneratorDataContainer createDataContainer(PaProject paProject) {
		// The map starts empty and mutable because the setters put into it.
		return createDataContainer(paProject, new HashMap<String, Object>());
	}

	/**
	 * The container keeps the given settings map and changes it.
	 */
	public static IGeneratorDataContainer createDataContainer(PaProject paProject, Map<String, Object> wizardSettings) {
		return new GeneratorDataContainer(paProject, wizardSettings);
	}

	/**
	 * The project is the sellaRix project of the folder named by the setting ContainerName.
	 */
	public static IGeneratorDataContainer createDataContainer(Map<String, Object> wizardSettings) {
		// ContainerName must name an existing workspace member. Otherwise findMember returns null
		// and getProject throws a NullPointerException.
		String containerName = (String) wizardSettings.get("ContainerName");
		return createDataContainer(Activator.getDefault().getProjectManager().getPaProject(
				ResourcesPlugin.getWorkspace().getRoot().findMember(containerName).getProject()), wizardSettings);
	}
}
