package com.sellarix.pds.templates.data;

import com.sellarix.pds.paconnector.PaProject;
import com.sellarix.pds.paconnector.PaVersion;
import com.sellarix.pds.paconnector.parameter.StartparameterReader;
import com.sellarix.pds.paconnector.repository.RepositoryInformations;
import com.sellarix.pds.templates.jaxb.TtUserExits;

import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;

/**
 * The data a generator renders a template from: the wizard settings and the values the generators
 * derive, for one output file of a sellaRix project.
 */
public interface IGeneratorDataContainer {

	/**
	 * Null when the container was created without a project.
	 */
	PaProject getPaProject();

	/**
	 * The implementation creates it on first use and returns null when sellaRix is not available.
	 */
	RepositoryInformations getRepositoryInformations();

	/**
	 * Created on first use, like the repository informations, and null when sellaRix is not
	 * available.
	 */
	StartparameterReader getStarparameterReader();

	/**
	 * @return the wizard settings, which the setters below change
	 */
	Map<String, Object> getWizardSettings();

	/**
	 * @return the values under the names the templates read
	 */
	Map<String, Object> getDataAsMap();

	/**
	 * @return the file set by a generator, else the file FileName in the folder RelativePath of the
	 *         container (or, without one, of the working directory)
	 */
	IFile getOutputFile();

	void setOutputFile(IFile outputFile);

	/**
	 * @return true if the output file may be written: it was set by a generator, does not exist yet,
	 *         or the user agreed to regenerate it
	 */
	boolean isGenerationConfirmed();

	/**
	 * Taken from the Version setting, either a PaVersion or a parsable string; otherwise the
	 * project's version. Null when there is neither.
	 */
	PaVersion getVersion();

	void setVersion(PaVersion version);

	String getFileName();

	/**
	 * The first call made without a RelativePath setting also sets that path from the repository.
	 */
	void setFileName(String fileName);

	String getCustomLevel();

	void setCustomLevel(String customLevel);

	String getDescription();

	void setDescription(String description);

	String getParentObject();

	void setParentObject(String parentObject);

	/**
	 * An empty string when the path is missing.
	 */
	String getRelativePath();

	String getTableName();

	void setTableName(String tableName);

	String getTriggerMode();

	void setTriggerMode(String triggerMode);

	void setAuthor(String author);

	String getObjectInfo();

	void setObjectInfo(String objectInfo);

	String getSortCase();

	void setMainClass(String mainClass);

	String getQualifiedMainClassName();

	void setQualifiedMainClassName(String qualifiedMainClassName);

	String getQualifiedClassName();

	void setQualifiedClassName(String qualifiedClassName);

	void setQualifiedClassStandardClassName(String qualifiedClassStandardClassName);

	void setXBaseName(String xBaseName);

	/**
	 * Each flag is stored as the string "true" or "false", which the templates compare with.
	 */
	void setIsObjectID(Boolean isObjectID);

	void setHasCompanyField(Boolean hasCompanyField);

	void setCompanyInclude(String companyInclude);

	void setHasClassicLngTable(Boolean hasClassicLngTable);

	void setHasChangeLogGerman(Boolean hasChangeLogGerman);

	void setHasChangeLogEnglish(Boolean hasChangeLogEnglish);

	void setHasChangeLogDateTime(Boolean hasChangeLogDateTime);

	void setUserExitFiles(List<String> userExitFiles);

	void setBALPTemplateList(List<String> balpTemplateList);

	void setUserExits(List<TtUserExits.TtUserExitsRow> userExits);
}
