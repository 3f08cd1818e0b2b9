/*
 * Sets up an OpenEdge workspace project from the settings in a DemasFile and registers a matching
 * Jira repository and query in Mylyn. installPaProject is the entry point: it returns early if a
 * workspace project with the full project name exists, otherwise it deletes leftover project
 * metadata in the client folder, creates the faceted OpenEdge project, prepends the PDS nature,
 * then adds DB connections, linked folders, a launch configuration and workspace properties.
 * createProject builds the facet install data model, including a PROPATH merged from a template
 * file and the project's existing entries. The PlatformSupport fetched in the constructor is
 * shared by every ProgressUtils used for version lookups. Cleanup must run before creation, and
 * every later step needs the IProject that createProject returns.
 */
package com.sellarix.pds.projconf.configure;

import com.openedge.pdt.platform.PlatformPlugin;
import com.openedge.pdt.platform.PlatformSupport;
import com.openedge.pdt.platform.Proversion;
import com.openedge.pdt.project.OEProject;
import com.openedge.pdt.project.OEProjectPlugin;
import com.openedge.pdt.project.OEPropertyStore;
import com.openedge.pdt.project.ProjectPropath;
import com.openedge.pdt.project.PropathEntry;
import com.openedge.pdt.project.PropathEnvironmentEntry;
import com.openedge.pdt.project.facet.openedge.OECommonDataModelProvider;
import com.openedge.pdt.project.facet.openedge.ProjectPropathWizardPage;
import com.openedge.pdt.project.projecttypespecification.IOEProjectTypeSpecification;
import com.openedge.pdt.project.projecttypespecification.OEProjectTypesSpecificationManager;
import com.sellarix.pds.paconnector.PaProject;
import com.sellarix.pds.projconf.utils.DemasFile;
import com.sellarix.pds.projconf.utils.ProgressUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.tasks.core.IRepositoryModel;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.ui.TasksUi;
import org.eclipse.wst.common.frameworks.datamodel.DataModelFactory;
import org.eclipse.wst.common.frameworks.datamodel.IDataModel;
import org.eclipse.wst.common.project.facet.core.IActionDefinition;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.eclipse.wst.common.project.facet.core.IFacetedProjectWorkingCopy;
import org.eclipse.wst.common.project.facet.core.IProjectFacet;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Verbindet die bestehenden Logiken um ein OpenEdge Projekt anzulegen
 */
public class ConfigurePdsProject {

	private final Logger logger = LoggerFactory.getLogger(ConfigurePdsProject.class);
	/**
	 * Source of every name, path and setting used below; read by each step of the installation.
	 */
	private DemasFile propertiesFile;
	/**
	 * Unboxed at the end of installPaProject, so it must not be null when a new project is
	 * actually created.
	 */
	private Boolean closeProjectAfterImport;

	/**
	 * Fetched once here and handed to each ProgressUtils, which derives the OpenEdge version from
	 * it.
	 */
	private PlatformSupport supportPlatform;

	public ConfigurePdsProject(DemasFile propertiesFile, Boolean closeProjectAfterImport) {
		this.propertiesFile = propertiesFile;
		this.closeProjectAfterImport = closeProjectAfterImport;
		this.supportPlatform = PlatformPlugin.getDefault().getPlatformSupport();
	}

	/**
	 * Installs the PDS project, unless a project with the same name already exists.
	 * 
	 * <ul>
	 * <li>Create a new OpenEdge Project</li>
	 * <li>Add PDS nature (sellarixNature)</li>
	 * <li>Add DB-Connections, linked folders and the PDS launch configuration</li>
	 * <li>Configure the Mylyn task repository</li>
	 * </ul>
	 * 
	 * @throws CoreException
	 */
	public void installPaProject(IProgressMonitor monitor) throws CoreException, IOException {
		// Exact name match against the full project name; if found, nothing is cleaned or created
		// and no progress is reported.
		IProject[] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
		List<IProject> projectList = Arrays.asList(projects);
		for (IProject p : projectList) {
			if (p.getName().equals(propertiesFile.getFullProjectName())) {
				return;
			}
		}

		// remove all project specific files
		cleanupProjectFiles();

		// Each worked(1) call advances the bar by one unit, so a full run reports five units.
		monitor.worked(1);

		// create OpenEdge Project
		IProject oeProject = createProject(monitor);
		monitor.worked(1);

		// Add PDS Part
		addPaNature(oeProject);

		monitor.worked(1);

		configurePaProject(oeProject);

		monitor.worked(1);

		// Label comes from the Jira project and the summary names the query that configureMylyn
		// adds only once.
		configureMylyn(propertiesFile.getJiraUrl(), "Acme", propertiesFile.getJiraProject(),
				"All issues assigned to me");

		monitor.worked(1);

		// cancel jobs to fast-Forward initiating the project
		Job[] jobs = Job.getJobManager().find("codemodeljobs");
		for (Job job : jobs) {
			job.cancel();

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				logger.error(e.getMessage());
				Thread.currentThread().interrupt();
			}
		}

		// Closing happens last, after all configuration has been written to the open project.
		if (closeProjectAfterImport) {
			oeProject.close(monitor);
		}
	}

	public void configureMylyn(final String jiraRepositoryUrl, final String category, final String repositoryLabel,
			final String repositorySummary) {
		// Built locally on every call; it is added to the manager only when no repository of kind
		// "jira" exists for this URL, but the query below is always created against this object.
		final TaskRepository repository = new TaskRepository("jira", jiraRepositoryUrl);
		repository.setCategory(category);
		repository.setRepositoryLabel(repositoryLabel);
		if (TasksUi.getRepositoryManager().getRepository("jira", jiraRepositoryUrl) == null) {
			logger.debug("Repository {} hinzugefügt", repository.getRepositoryUrl());
			TasksUi.getRepositoryManager().addRepository(repository);
		}
		IRepositoryModel repositoryModel = TasksUi.getRepositoryModel();
		// The cast to the internal RepositoryQuery type is needed for setSummary, setUrl and
		// setAttribute.
		final RepositoryQuery repQuery = (RepositoryQuery) repositoryModel.createRepositoryQuery(repository);
		repQuery.setSummary(repositorySummary);
		repQuery.setUrl(jiraRepositoryUrl);

		// The JQL and filter id are stored as query attributes for the Jira connector to read.
		repQuery.setAttribute("FilterJql",
				"issuetype in (standardIssueTypes(), subTaskIssueTypes()) AND resolution in (Unresolved, Duplicate, \"Cannot Reproduce\") AND assignee in (currentUser()) ORDER BY assignee ASC, priority DESC, updated DESC");
		repQuery.setAttribute("FilterID", "10605");

		Set<RepositoryQuery> repositoryQueries = TasksUiPlugin.getTaskList()
				.getRepositoryQueries(repository.getRepositoryUrl());

		// Objects.equals tolerates a null repository URL on existing queries.
		Predicate<RepositoryQuery> repositoryUrl = p -> Objects.equals(p.getRepositoryUrl(), repository.getRepositoryUrl());
		Predicate<RepositoryQuery> summeryPredicate = p -> p.getSummary().equals(repositorySummary);

		// A query is added only if no existing query has both the same repository URL and the same
		// summary, so rerunning does not create duplicates.
		if (repositoryQueries.stream().filter(summeryPredicate.and(repositoryUrl)).findAny().orElse(null) == null) {

			logger.debug("Query: {}", repQuery.getAttribute("FilterJql"));
			TasksUiPlugin.getTaskList().addQuery(repQuery);
		}
	}

	/**
	 * Liest die DB-Connection-Einstellung aus dem uebergebenen File
	 * {@link DemasFile} fuer das {@link IProject}.
	 * 
	 * @param iProject das neue OpenEdge-Projekt
	 * @throws IOException
	 */
	private void configurePaProject(IProject iProject) throws IOException {

		// DB connections are built from the connection properties, client DB folder and DLC of the
		// settings file.
		DatabaseConnectionBuilder databaseConnectionBuilder = new DatabaseConnectionBuilder(
				propertiesFile.getFullProjectName(), propertiesFile.getDbConnectionProperties(),
				propertiesFile.getClientfolderdb(), propertiesFile.getDlc());
		databaseConnectionBuilder.createDbConnections(iProject);

		addLinkedFolder(iProject);

		// Erstellt Runconfiguration für das Projekt
		ProgressUtils utils = new ProgressUtils(supportPlatform);
		// The program "pastartg.p" is launched with the client folder given for both directory
		// arguments and the configured start parameters.
		new PdsLaunchConfigurator(propertiesFile.getFullProjectName(), utils.getOpenEdgeVersionWithMinor(),
				"pastartg.p", propertiesFile.getClientfolderproalpha(), propertiesFile.getClientfolderproalpha(),
				propertiesFile.getStartParameter()).createNewLaunchConfiguration();

		// OE-Projekt aus dem OpenEdge-Modell holen
		OEProject oeProject = (OEProject) OEProjectPlugin.getDefault().getOpenEdgeModel()
				.getOpenEdgeProject(iProject);

		try {
			// Properties live on the workspace root, qualified by the project name, so several
			// projects keep separate values.
			IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
			root.setPersistentProperty(
					new QualifiedName(oeProject.getName(), "ConsistencyChecksLocationLocal"),
					propertiesFile.getConsistencyChecksLocationLocal());

			// Example: project "shop" with version "7" gives "shop-7".
			String projectNameVersion = String.format("%s-%s", propertiesFile.getProject(), propertiesFile.getVersion());
			root.setPersistentProperty(
					new QualifiedName(oeProject.getName(), "ProjectNameVersion"),
					projectNameVersion);

		} catch (CoreException e1) {
			// A failure here is only printed; the version preference below is still saved.
			e1.printStackTrace();
		}

		PaProject paProject = new PaProject(oeProject);
		paProject.savePaPref("Version", propertiesFile.getVersion());
		// The PaProject wrapper is disposed right after the single preference write.
		paProject.dispose();

	}

	/**
	 * Erzeugt ein neues OpenEdge Project. Zeitgleich wird ein gleichnamiges Projekt
	 * in Eclipse erstellt.
	 * 
	 * @param monitor        monitor to update the progressbar
	 * @return Das neue OpenEdge Project
	 * @throws CoreException
	 */
	public IProject createProject(IProgressMonitor monitor) throws CoreException {
		// Total work is UNKNOWN, so the bar shows activity rather than a percentage.
		monitor.beginTask("Create new OpenEdge Project", IProgressMonitor.UNKNOWN);

		final IProjectFacet openedgeFacet = ProjectFacetsManager.getProjectFacet("openedge.project");
		final Set<IProjectFacet> fixedFacets = new HashSet<IProjectFacet>();

		fixedFacets.add(openedgeFacet);

		// Create a project

		final IFacetedProject fproj = ProjectFacetsManager.create(propertiesFile.getFullProjectName(),
				new Path(propertiesFile.getClientfolderproalpha()), monitor);
		// Facet version "11" is fixed; the action definition for installing it supplies the config
		// data model filled in below.
		final IActionDefinition actionDefinition = openedgeFacet.getVersion("11").getActionDefinition(
				Collections.singleton(openedgeFacet.getVersion("11")), IFacetedProject.Action.Type.INSTALL);
		final IDataModel openEdgeDataModel = (IDataModel) actionDefinition.createConfigObject();
		openEdgeDataModel.setStringProperty("IFacetDataModelProperties.FACET_ID", "openedge.project");
		openEdgeDataModel.setProperty("IFacetDataModelProperties.FACETED_PROJECT_WORKING_COPY",
				fproj.createWorkingCopy());
		final IOEProjectTypeSpecification oeProjectTypeSpecification = OEProjectTypesSpecificationManager
				.getProjectTypesSpecificationManager().getProjectTypeSpecification(openedgeFacet);
		openEdgeDataModel.setProperty("IOEProjectDataModelProperties.CP_SPECIFIACTION", oeProjectTypeSpecification);
		openEdgeDataModel.setStringProperty("IOEProjectDataModelProperties.BUILD_DIRECTORY_PATH",
				propertiesFile.getObjDir());
		openEdgeDataModel.setProperty("IOEProjectDataModelProperties.CP_SPECIFIACTION", oeProjectTypeSpecification);
		openEdgeDataModel.setBooleanProperty("IOEProjectDataModelProperties.USE_PROJECT_ROOT", false);
		// The common model carries location, OpenEdge version and PROPATH; it is both nested in
		// and set as a property of the OpenEdge model.
		final IDataModel commonDataModel = DataModelFactory
				.createDataModel(new OECommonDataModelProvider());
		commonDataModel.setStringProperty("IOECommonDataModelProperties.PROJECT_LOCATION",
				propertiesFile.getClientfolderproalpha());
		ProgressUtils utils = new ProgressUtils(supportPlatform);
		Proversion proversion = utils.getProgressVersion();
		commonDataModel.setProperty("IOEProjectDataModelProperties.PROVERSION", proversion);
		openEdgeDataModel.addNestedModel("IOEProjectDataModelProperties.COMMON_MODEL", commonDataModel);

		openEdgeDataModel.setProperty("IOEProjectDataModelProperties.COMMON_MODEL", commonDataModel);

		// These settings go straight to the store of the created project: working and temp
		// directories, startup parameters and r-code path.
		final OEPropertyStore oePropertyStore = new OEPropertyStore(fproj.getProject());
		oePropertyStore.setProperty("pvm_workdir", propertiesFile.getClientfolderproalpha());
		oePropertyStore.setProperty("pvm_tempdir", propertiesFile.getTempDir());
		oePropertyStore.setProperty("pvm_startup", propertiesFile.getStartParameter());
		// Don't use workspace AVM:
		oePropertyStore.setProperty("pvm_use_workspace_avm", Boolean.toString(false));
		oePropertyStore.setProperty("bld_rcodepath", propertiesFile.getObjDir());

		// If assemblies exists:
		if (propertiesFile.getAssembliesDir() != null && new File(propertiesFile.getAssembliesDir()).exists()) {
			oePropertyStore.setProperty("pvm_use_default_assemblies_directory", Boolean.toString(false));
			oePropertyStore.setProperty("pvm_assemblies_directory", propertiesFile.getAssembliesDir());
		}

		// update PROPATH
		ProjectPropathWizardPage wizardPage = (ProjectPropathWizardPage) commonDataModel
				.getProperty("IOECommonDataModelProperties.PROPATH_PAGE");
		// The page is only present when the model has one attached, hence the null check.
		if (wizardPage != null) {
			wizardPage.setUserModifiedPropaths(true);
		}

		IProject createdProject = fproj.getProject();
		// The propath is read from the client folder the project was created in.
		List<PropathEntry> propahtList = loadPropath(createdProject.getLocation());
		// UPDATE_PROPATH tells the install to write these entries into the project.
		commonDataModel.setProperty("IOECommonDataModelProperties.PROPATH_ENTRIES", propahtList);
		commonDataModel.setBooleanProperty("IOECommonDataModelProperties.UPDATE_PROPATH", true);

		// Installing the facet consumes both data models; no progress monitor is passed.
		fproj.installProjectFacet(openedgeFacet.getVersion("11"), openEdgeDataModel, null);

		final IFacetedProjectWorkingCopy fprowk = fproj.createWorkingCopy();
		fprowk.setSelectedPreset("openedge.project.preset");

		return fproj.getProject();
	}

	/**
	 * Reads the DEMAS Propath-Template and extends it with the pre-existing
	 * entries.
	 * 
	 * @return the full {@link List} of {@link PropathEntry}
	 */
	private List<PropathEntry> loadPropath(IPath projectPath) {

		// Template lines come first, in file order, each as a source entry for all environments,
		// followed by the project's own entries; a read failure is logged and the list keeps
		// whatever was read, plus the project's entries.
		List<PropathEntry> propathList = new ArrayList<PropathEntry>();

		try (BufferedReader br = new BufferedReader(new FileReader(new File(propertiesFile.getPropathTemplate())))) {
			String line = null;
			while ((line = br.readLine()) != null) {
				// Every line is used as is, so an empty line also becomes an entry.
				PropathEntry newPropath = getPropathEntry("src", "all", line);
				propathList.add(newPropath);
			}

		} catch (IOException e) {
			logger.error(e.getMessage());
		}

		// Reads the entries already present at the project location.
		ProjectPropath propathHandler = new ProjectPropath(projectPath);

		for (PropathEntry entry : propathHandler.getPropathEntries()) {

			// Exact string comparison; example: template "a","b" and project entries "@{WORK}","x"
			// give a, b, a new src/all "@{WORK}", x.
			if (entry.getPath().equals("@{WORK}")) {
				// @{WORK} als Quell-Eintrag fuer alle Umgebungen neu anlegen
				PropathEntry newPropath = getPropathEntry("src", "all", entry.getPath());

				propathList.add(newPropath);
			} else {
				propathList.add(entry);
			}
		}

		return propathList;
	}

	/**
	 * Builds one entry of the given kind, bound to a single named environment.
	 */
	private PropathEntry getPropathEntry(String kind, String env, String path) {

		PropathEntry propathEntry = new PropathEntry(kind);
		propathEntry.setEnvironment(new PropathEnvironmentEntry(env));
		propathEntry.setPath(path);
		return propathEntry;
	}

	/**
	 * Liest die Pfade zu Repositories ein und bindet diese in das Projekt ein.
	 * Pfade muessen mit Komma getrennt sein oder in der Form
	 * <code>Repos1,Repos2,..,ReposN</code>.
	 * 
	 * @param project Ziel projekt
	 */
	private void addLinkedFolder(IProject project) {
		// Null or empty setting leaves the list empty and nothing is linked.
		List<String> folderList = new ArrayList<String>();
		if (propertiesFile.getLinkedFolderList() != null && !propertiesFile.getLinkedFolderList().isEmpty()) {
			// Split on commas without trimming, so surrounding spaces stay part of each path.
			folderList = Arrays.asList(propertiesFile.getLinkedFolderList().split(","));
		}

		if (!folderList.isEmpty()) {
			for (String folder : folderList) {
				// The last path segment names the folder; "C:/repo/a,C:/repo/b" links folders "a"
				// and "b", and a second path with the same last segment cannot be created and is
				// only logged.
				createLinkedFolder(project, new Path(folder).lastSegment(), new Path(folder));
			}
		}
	}

	/**
	 * Creates a linked folder on existing {@link IProject}.
	 * 
	 * @param project      the linked folder belongs to
	 * @param newFolder    as folder, which should be added
	 * @param linkedFolder external location, where content comes from
	 */
	private void createLinkedFolder(IProject project, String newFolder, IPath linkedFolder) {
		try {
			IWorkspace workspace = ResourcesPlugin.getWorkspace();

			IFolder link = project.getFolder(newFolder);

			// Only ERROR severity stops the link; warnings pass through, and the raised exception
			// is caught below.
			if (workspace.validateLinkLocation(link, linkedFolder).matches(IStatus.ERROR)) {
				throw new Exception(workspace.validateLinkLocation(link, linkedFolder).getException());
			}

			link.createLink(linkedFolder, IResource.NONE, null);
		} catch (Exception e) {
			// Failures never reach the caller, so remaining folders are still linked.
			logger.error("Could not create linked folder", e);
		}
	}

	/**
	 * Es werden vorhandene Files aus den Vorgaengen entfernt, damit
	 * Propath und DBconnection sauber neu angelegt werden.
	 */
	private void cleanupProjectFiles() {

		// These four names are resolved inside the client folder, where the project is later
		// created.
		String existingProjectArtefacts = ".project,.propath,.dbconnection,.settings";
		for (String fileName : existingProjectArtefacts.split(",")) {
			File misc = new File(new Path(propertiesFile.getClientfolderproalpha()).append(fileName).toString());
			if (misc.exists()) {
				// deleteQuietly removes .settings with its contents and ignores failures.
				FileUtils.deleteQuietly(misc);
			}
		}
	}

	/**
	 * Erzeuge pds-Nature und fuege diese dem uebergebenen oeProject hinzu
	 * 
	 * @param oeProject
	 * @throws CoreException
	 */
	private void addPaNature(IProject oeProject) throws CoreException {
		IProjectDescription description = oeProject.getDescription();
		String[] newNatures = description.getNatureIds();
		// The array is one longer than the current natures so the PDS nature fits in front.
		String[] temp = new String[newNatures.length + 1];

		String projectNature = "com.sellarix.pds.ui.sellarixNature";

		// Placed at index 0 so it comes first; example: ["a","b"] becomes [sellarixNature, "a",
		// "b"].
		temp[0] = projectNature;
		System.arraycopy(newNatures, 0, temp, 1, newNatures.length);

		final IWorkspace workspace = ResourcesPlugin.getWorkspace();
		IStatus status = workspace.validateNatureSet(temp);

		// If validation does not return OK, the description is left unchanged and no error is
		// raised.
		if (status.getCode() == IStatus.OK) {
			description.setNatureIds(temp);
			oeProject.setDescription(description, null);
		}
	}

}
