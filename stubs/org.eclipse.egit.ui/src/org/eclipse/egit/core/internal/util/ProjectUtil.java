/*
 * Stand-in for EGit: the open workspace projects that lie in the work tree of a repository.
 */
package org.eclipse.egit.core.internal.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jgit.lib.Repository;

public final class ProjectUtil {

    private ProjectUtil() {
    }

    public static IProject[] getProjects(Repository repository) {
        if (repository.isBare()) {
            return new IProject[0];
        }
        List<IProject> projects = new ArrayList<>();
        File workTree = repository.getWorkTree().getAbsoluteFile();
        // Projects are picked by location alone, unlike EGit, which takes the projects whose
        // repository mapping points at this repository.
        for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects()) {
            if (project.isOpen() && project.getLocation() != null
                    && project.getLocation().toFile().getAbsoluteFile().toPath().startsWith(workTree.toPath())) {
                projects.add(project);
            }
        }
        return projects.toArray(new IProject[0]);
    }
}
