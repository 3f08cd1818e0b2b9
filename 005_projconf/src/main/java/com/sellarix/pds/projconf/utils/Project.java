/*
 * Models a project folder whose identity is the "project-version-environment" name from its
 * PDSconfig.properties. Other facts are read on demand from files under the root: the database
 * port, the OpenEdge version from the dlc version file, a git tag marking creation and a
 * repository type from JSON. Static helpers gather projects from a directory tree and from the
 * Eclipse workspace and merge them by name. compareTo and equals both compare that name.
 */
package com.sellarix.pds.projconf.utils;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import org.osgi.framework.Version;

public class Project implements Comparable<Project> {

	private Path rootPath;
	private DemasFile demasFile;
	private boolean imported;
	private boolean open;

	/**
	 * Used for projects found on disk, which are marked neither imported nor open.
	 */
	public Project(Path rootPath) {
		this.rootPath = rootPath;
		this.demasFile = new DemasFile(demasConfigFilePath().toString());
		imported = false;
		open = false;
	}
	
	public Project(Path rootPath, String name, boolean imported, boolean open) {
		this.rootPath = rootPath;
		this.demasFile = new DemasFile(rootPath.resolve("PDSconfig.properties").toString());
		this.imported = imported;
		this.open = open;
	}

	public Path demasConfigFilePath() {
		return rootPath.resolve("PDSconfig.properties");
	}

	public Path dbConfigFilePath() {
		return rootPath.resolve("dbconnection.properties");
	}

	public DemasFile demasFile() {
		return this.demasFile;
	}

	public String name() {
		return demasFile.getFullProjectName();
	}

	public boolean imported() {
		return imported;
	}

	public boolean open() {
		return open;
	}

	/**
	 * Returns 0 when dbconnection.properties cannot be read or names no basis.dbPort.
	 */
	public int dbPort() {
		try {
			Properties dbProps = new Properties();
			dbProps.load(new FileReader(dbConfigFilePath().toFile()));
			// A missing basis.dbPort key parses the default "0".
			return Integer.parseInt(dbProps.getProperty("basis.dbPort", "0"));
		} catch(IOException e) {
			return 0;
		}
	}

	public Version progressVersion() {
		try {
			// Takes the first major.minor with an optional patch in the file text, so "12.2.4"
			// gives 12.2.4 and "11.7" gives 11.7.0.
			Pattern re = Pattern.compile("(\\d+)\\.(\\d+)(?:\\.(\\d+))?");
			Matcher matcher = re.matcher(Files.readString(Paths.get(demasFile().getDlc()).resolve("version")));
			if(matcher.find()) {
				return new Version(Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2)), Integer.parseInt(matcher.group(3) != null ? matcher.group(3) : "0"));
			} else {
				// No match or an unreadable file both yield 0.0.0.
				return new Version(0, 0, 0);
			}
		} catch(IOException e) {
			return new Version(0, 0, 0);
		}
	}

	public boolean fullyCreated() {
		// The repository is opened from the .git folder under the root, and try-with-resources
		// closes it.
		try (Git git = new Git((new FileRepositoryBuilder()).setGitDir(rootPath.resolve(".git").toFile()).readEnvironment().findGitDir().build())) {
			// Tag names are full refs, and substring(10) strips the "refs/tags/" prefix so a tag
			// named project-created matches.
			return git.tagList()
				.call()
				.stream()
				.map(tag -> tag.getName().substring(10))
				.anyMatch(PA_PROJECT_CREATED_TAG::equals);
		} catch(IOException | GitAPIException e) {
			e.printStackTrace();
			// Any repository or git error is printed and treated as not created.
			return false;
		}
	}

	public String type() {
		// Returns null when the JSON has no repository_type, or when the file cannot be read or
		// parsed.
		try (FileReader paConfigProjectFileReader = new FileReader(rootPath.resolve("pa_config_project.json").toFile())) {
			JSONObject paConfigProjectJSON = (JSONObject) new JSONParser().parse(paConfigProjectFileReader);
			return paConfigProjectJSON.containsKey("repository_type") ? (String) paConfigProjectJSON.get("repository_type") : null;
		} catch(IOException | ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	public int compareTo(Project to) {
		return name().compareTo(to.name());
	}

	public boolean equals(Object to) {
		if(to == this) {
			return true;
		} else if (!(to instanceof Project)) {
			return false;
		} else {
			Project toProject = (Project) to;
			return name().equals(toProject.name());
		}
	}

	/**
	 * Checks each direct subdirectory of pathToProjects and each of its own subdirectories, and
	 * takes dir/dev as a project root when dev/PDSconfig.properties exists. For example,
	 * root/a/dev/PDSconfig.properties and root/a/b/dev/PDSconfig.properties both count. An
	 * unlistable directory is treated as empty.
	 */
	private static List<Project> installedProjects(Path pathToProjects) {
		return Arrays.stream(Objects.requireNonNullElse(pathToProjects.toFile().listFiles(File::isDirectory), new File[0]))
			.flatMap(dir -> {
				List<File> subDirectories = Arrays.stream(Objects.requireNonNullElse(dir.listFiles((File pathname) -> pathname.isDirectory()), new File[0])).collect(Collectors.toList());
				// Adding the first-level directory itself lets it be checked along with its
				// children.
				subDirectories.add(dir);
				return subDirectories.stream();
			})
			.map(dir -> {
				if(!Files.exists(dir.toPath().resolve("dev").resolve("PDSconfig.properties"))) {
					return null;
				} else {
					return new Project(dir.toPath().resolve("dev"));
				}
			})
			.filter(project -> project != null)
			.collect(Collectors.toList());
	}

	/**
	 * Every workspace project is marked imported, with its open flag taken from the workspace.
	 */
	private static List<Project> importedProjects() {
		return Arrays.stream(ResourcesPlugin.getWorkspace().getRoot().getProjects())
			.map(p -> new Project(p.getLocation().toFile().toPath(), p.getName(), true, p.isOpen()))
			.collect(Collectors.toList());
	}

	/**
	 * Workspace projects come first, followed by installed ones whose name is not yet in the list.
	 */
	public static List<Project> all(Path pathToProjects) {
		List<Project> installed = installedProjects(pathToProjects);
		List<Project> imported = importedProjects();
		for(Project in : installed) {
			// The search covers installed projects already appended, so among installed projects
			// sharing a name only the first is kept.
			if(findProjectByName(in.name(), imported) == null) {
				imported.add(in);
			}
		}

		return imported;
	}

	/**
	 * Returns the first project with an equal name, or null.
	 */
	public static Project findProjectByName(String name, List<Project> projects) {
		for(Project project : projects) {
			if(project.name().equals(name)) {
				return project;
			}
		}
		return null;
	}

	/**
	 * Compares Path objects as given, so a relative and an absolute form of the same file do not
	 * match.
	 */
	public static Project findProjectByDeMasConfigFile(Path path, List<Project> projects) {
		for(Project project : projects) {
			if(project.demasConfigFilePath().equals(path)) {
				return project;
			}
		}
		return null;
	}

	private static final String PA_PROJECT_CREATED_TAG = "project-created";
}
