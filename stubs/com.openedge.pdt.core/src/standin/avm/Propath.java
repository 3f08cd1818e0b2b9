/*
 * Stand-in for OpenEdge Developer Studio: searches a project's PROPATH (file .propath, see
 * ProjectPropath). Entries are folders: @{WORK} is the working directory, relative entries lie
 * below the project's folder.
 */
package standin.avm;

import com.openedge.core.runtime.IPropath;
import com.openedge.pdt.project.OEProject;
import com.openedge.pdt.project.ProjectPropath;
import com.openedge.pdt.project.PropathEntry;

import java.io.File;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class Propath implements IPropath {

    private final OEProject project;

    public Propath(OEProject project) {
        this.project = project;
    }

    @Override
    public IPath search(String relativeName, boolean searchLibraries) {
        IPath location = project.getProject().getLocation();
        for (PropathEntry entry : new ProjectPropath(location).getPropathEntries()) {
            File file = new File(folder(entry.getPath(), location), relativeName);
            if (file.isFile()) {
                return Path.fromOSString(file.getAbsolutePath());
            }
        }
        return null;
    }

    private File folder(String entry, IPath location) {
        if (ProjectPropath.WORK.equals(entry)) {
            return AVMSession.workingDirectory(project.getProject());
        }
        File folder = new File(entry);
        return folder.isAbsolute() ? folder : location.append(entry).toFile();
    }
}
