/*
 * Holds a generator's data in the settings map it is given, which the caller shares. Every setter
 * writes into that map, so the wizard sees the changes. getDataAsMap copies the map for the
 * templates and puts Version as a PaVersion, parsed from a string when needed or taken from the
 * project. The output file is either one a generator set or is built from ContainerName,
 * RelativePath and FileName. setFileName fills RelativePath from the repository only while that
 * key is absent.
 */
package com.sellarix.pds.templates.data;

import com.sellarix.pds.exception.SellaRixNotAvailableException;
import com.sellarix.pds.paconnector.PaProject;
import com.sellarix.pds.paconnector.PaVersion;
import com.sellarix.pds.paconnector.PaVersionParser;
import com.sellarix.pds.paconnector.parameter.ParameterFactory;
import com.sellarix.pds.paconnector.parameter.StartparameterReader;
import com.sellarix.pds.paconnector.repository.RepositoryFactory;
import com.sellarix.pds.paconnector.repository.RepositoryInformations;
import com.sellarix.pds.templates.jaxb.TtUserExits;

import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps every value in the wizard settings under the name the templates read it by; flags as the
 * strings "true" and "false", which the templates compare with. The connectors of the project are
 * created on first use; when sellaRix is not available that is logged and they are null.
 */
class GeneratorDataContainer implements IGeneratorDataContainer {

	private static final Logger logger = LoggerFactory.getLogger(GeneratorDataContainer.class);

	private final PaProject paProject;
	private final Map<String, Object> wizardSettings;
	/**
	 * This stays null until a generator sets it. Once set, it wins in getOutputFile and makes
	 * isGenerationConfirmed skip both the existence check and the dialog.
	 */
	private IFile outputFile;
	/**
	 * Created lazily and left null when creation fails, so every later call tries again.
	 */
	private RepositoryInformations repositoryInformations;
	private StartparameterReader startparameterReader;

	GeneratorDataContainer(PaProject paProject, Map<String, Object> wizardSettings) {
		this.paProject = paProject;
		this.wizardSettings = wizardSettings;
	}

	@Override
	public PaProject getPaProject() {
		return paProject;
	}

	@Override
	public RepositoryInformations getRepositoryInformations() {
		if (repositoryInformations == null) {
			try {
				// On failure the error is logged and null is returned, so callers such as
				// setFileName must check for null.
				repositoryInformations = RepositoryFactory.createRepositoryInformations(paProject);
			} catch (SellaRixNotAvailableException e) {
				logger.error(e.getMessage(), e);
			}
		}
		return repositoryInformations;
	}

	@Override
	public StartparameterReader getStarparameterReader() {
		if (startparameterReader == null) {
			try {
				startparameterReader = ParameterFactory.createStartparameterReader(paProject);
			} catch (SellaRixNotAvailableException e) {
				logger.error(e.getMessage(), e);
			}
		}
		return startparameterReader;
	}

	@Override
	public Map<String, Object> getWizardSettings() {
		return wizardSettings;
	}

	@Override
	public Map<String, Object> getDataAsMap() {
		// The copy keeps the templates' view apart from the settings. Only the copy gets the
		// parsed Version, while the settings keep whatever form was stored.
		Map<String, Object> data = new HashMap<String, Object>(wizardSettings);
		data.put("Version", getVersion());
		return data;
	}

	@Override
	public IFile getOutputFile() {
		// An explicitly set file takes precedence over the derived path.
		if (outputFile != null) {
			return outputFile;
		}
		String containerName = getText("ContainerName");
		// A missing ContainerName reads as "" through getText, which selects the working directory
		// from the start parameters.
		IContainer container = containerName.isEmpty() ? getStarparameterReader().getWorkingDirectory()
				: (IContainer) ResourcesPlugin.getWorkspace().getRoot().findMember(containerName);
		// For example, RelativePath sa/oe and FileName OECOrderCalc.cls give
		// sa/oe/OECOrderCalc.cls inside the container.
		return container.getFile(new Path(getRelativePath()).append(getFileName()));
	}

	@Override
	public void setOutputFile(IFile outputFile) {
		this.outputFile = outputFile;
	}

	@Override
	public boolean isGenerationConfirmed() {
		IFile file = getOutputFile();
		// This short-circuits: a generator-set file, or a file not yet on disk, returns true
		// without asking. Otherwise the user's answer to the dialog is returned.
		return outputFile != null || !file.getLocation().toFile().exists()
				|| MessageDialog.openQuestion(PlatformUI.getWorkbench().getDisplay().getActiveShell(), "File exists",
						"The file " + file.getFullPath() + " exists already. Do you want to regenerate it?");
	}

	/**
	 * The version of the settings, also as text; else the project's.
	 */
	@Override
	public PaVersion getVersion() {
		Object version = wizardSettings.get("Version");
		// A PaVersion, as stored by setVersion, is returned as is.
		if (version instanceof PaVersion) {
			return (PaVersion) version;
		}
		try {
			if (version instanceof String) {
				// For example, "6.1c05" parses to PaVersion(6, 1, 'c', 5).
				return PaVersionParser.parseVersionString((String) version);
			}
		} catch (ParseException e) {
			// A version string that cannot be parsed is only logged as a warning, and the
			// project's version is used instead.
			logger.warn(e.getMessage());
		}
		// Values of any other type also fall through to here, and without a project the result is
		// null.
		return paProject == null ? null : paProject.getVersion();
	}

	@Override
	public void setVersion(PaVersion version) {
		wizardSettings.put("Version", version);
	}

	private String getText(String name) {
		Object value = wizardSettings.get(name);
		// Both a missing key and a null value read as "", and non-string values are given by
		// toString.
		return value == null ? "" : value.toString();
	}

	@Override
	public String getFileName() {
		return getText("FileName");
	}

	/**
	 * Without a relative path in the settings, the first file name set gives it, from the repository:
	 * the generators rename the file afterwards.
	 */
	@Override
	public void setFileName(String fileName) {
		// While the repository is unavailable, the key stays absent and getRelativePath returns
		// "". A later call then tries the lookup again.
		if (!wizardSettings.containsKey("RelativePath") && getRepositoryInformations() != null) {
			wizardSettings.put("RelativePath", getRepositoryInformations().getRelativePath(fileName));
		}
		// The file name is stored after the lookup, whatever the lookup's outcome.
		wizardSettings.put("FileName", fileName);
	}

	@Override
	public String getCustomLevel() {
		return getText("CustomLevel");
	}

	@Override
	public void setCustomLevel(String customLevel) {
		wizardSettings.put("CustomLevel", customLevel);
	}

	@Override
	public String getDescription() {
		return getText("Description");
	}

	@Override
	public void setDescription(String description) {
		wizardSettings.put("Description", description);
	}

	@Override
	public String getParentObject() {
		return getText("ParentObject");
	}

	@Override
	public void setParentObject(String parentObject) {
		wizardSettings.put("ParentObject", parentObject);
	}

	@Override
	public String getRelativePath() {
		return getText("RelativePath");
	}

	@Override
	public String getTableName() {
		return getText("TableName");
	}

	@Override
	public void setTableName(String tableName) {
		wizardSettings.put("TableName", tableName);
	}

	@Override
	public String getTriggerMode() {
		return getText("TriggerMode");
	}

	@Override
	public void setTriggerMode(String triggerMode) {
		wizardSettings.put("TriggerMode", triggerMode);
	}

	@Override
	public void setAuthor(String author) {
		wizardSettings.put("Author", author);
	}

	@Override
	public String getObjectInfo() {
		return getText("ObjectInfo");
	}

	@Override
	public void setObjectInfo(String objectInfo) {
		wizardSettings.put("ObjectInfo", objectInfo);
	}

	/**
	 * @return the sort case of the user exits, null when none is set
	 */
	@Override
	public String getSortCase() {
		// Unlike the other getters, this one casts directly instead of going through getText, so a
		// missing key gives null, not "".
		return (String) wizardSettings.get("sort");
	}

	@Override
	public void setMainClass(String mainClass) {
		wizardSettings.put("MainClass", mainClass);
	}

	@Override
	public String getQualifiedMainClassName() {
		return getText("QualifiedMainClassName");
	}

	@Override
	public void setQualifiedMainClassName(String qualifiedMainClassName) {
		wizardSettings.put("QualifiedMainClassName", qualifiedMainClassName);
	}

	@Override
	public String getQualifiedClassName() {
		return getText("QualifiedClassName");
	}

	@Override
	public void setQualifiedClassName(String qualifiedClassName) {
		wizardSettings.put("QualifiedClassName", qualifiedClassName);
	}

	@Override
	public void setQualifiedClassStandardClassName(String qualifiedClassStandardClassName) {
		wizardSettings.put("QualifiedClassStandardClassName", qualifiedClassStandardClassName);
	}

	@Override
	public void setXBaseName(String xBaseName) {
		wizardSettings.put("XBaseName", xBaseName);
	}

	@Override
	public void setIsObjectID(Boolean isObjectID) {
		// String.valueOf on a Boolean gives "true" or "false", and gives "null" for a null
		// argument.
		wizardSettings.put("ObjID", String.valueOf(isObjectID));
	}

	@Override
	public void setHasCompanyField(Boolean hasCompanyField) {
		wizardSettings.put("hasCompany", String.valueOf(hasCompanyField));
	}

	@Override
	public void setCompanyInclude(String companyInclude) {
		wizardSettings.put("CompanyInclude", companyInclude);
	}

	@Override
	public void setHasClassicLngTable(Boolean hasClassicLngTable) {
		wizardSettings.put("hasClassicLngTable", String.valueOf(hasClassicLngTable));
	}

	@Override
	public void setHasChangeLogGerman(Boolean hasChangeLogGerman) {
		wizardSettings.put("ChangeLogGerman", String.valueOf(hasChangeLogGerman));
	}

	@Override
	public void setHasChangeLogEnglish(Boolean hasChangeLogEnglish) {
		wizardSettings.put("ChangeLogEnglish", String.valueOf(hasChangeLogEnglish));
	}

	@Override
	public void setHasChangeLogDateTime(Boolean hasChangeLogDateTime) {
		wizardSettings.put("ChangeLogDateTime", String.valueOf(hasChangeLogDateTime));
	}

	@Override
	public void setUserExitFiles(List<String> userExitFiles) {
		// The key is userExitList, the name the templates read, which differs from the setter's
		// name.
		wizardSettings.put("userExitList", userExitFiles);
	}

	@Override
	public void setBALPTemplateList(List<String> balpTemplateList) {
		// The list is stored under baltTemplateList, the key the templates read.
		wizardSettings.put("baltTemplateList", balpTemplateList);
	}

	@Override
	public void setUserExits(List<TtUserExits.TtUserExitsRow> userExits) {
		wizardSettings.put("UserExits", userExits);
	}
}
