/*
 * Stand-in for the ABL session inside a project's AVM: its working directory, temporary
 * directory, start-up parameters (project property pvm_startup, a comma separated key=value
 * list) and the running of programs found on the PROPATH.
 */
package standin.avm;

import com.openedge.core.runtime.AVMException;
import com.openedge.pdt.project.OEProject;
import com.openedge.pdt.project.OEPropertyStore;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class AVMSession {

    private final OEProject project;
    private final File workingDirectory;
    private final IPath tempDirectory;
    private final Map<String, String> startupParameters = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    AVMSession(OEProject project) {
        this.project = project;
        OEPropertyStore properties = new OEPropertyStore(project.getProject());
        this.workingDirectory = workingDirectory(project.getProject());
        String startup = properties.getProperty("pvm_startup");
        if (startup != null) {
            for (String parameter : startup.split(",")) {
                int separator = parameter.indexOf('=');
                if (separator > 0) {
                    startupParameters.put(parameter.substring(0, separator).trim(), parameter.substring(separator + 1).trim());
                }
            }
        }
        String temp = properties.getProperty("pvm_tempdir");
        this.tempDirectory = new Path(temp == null || temp.isEmpty() ? System.getProperty("java.io.tmpdir") : resolve(temp).getPath());
    }

    /** The folder relative names are resolved against: pvm_workdir, else the project's folder. */
    static File workingDirectory(IProject project) {
        String workdir = new OEPropertyStore(project).getProperty("pvm_workdir");
        File projectFolder = project.getLocation().toFile();
        if (workdir == null || workdir.isEmpty()) {
            return projectFolder;
        }
        File folder = new File(workdir);
        return folder.isAbsolute() ? folder : new File(projectFolder, workdir);
    }

    public OEProject getProject() {
        return project;
    }

    public File getWorkingDirectory() {
        return workingDirectory;
    }

    public IPath getTempDirectory() {
        return tempDirectory;
    }

    /** Returns the value of a start-up parameter (names ignore case), or null. */
    public String getStartupParameter(String name) {
        return startupParameters.get(name);
    }

    /** Resolves a path as the session does: relative paths against the working directory. */
    public File resolve(String path) {
        File file = new File(path);
        return file.isAbsolute() ? file : new File(workingDirectory, path);
    }

    /** Finds a program: an absolute path as it is, a relative one on the PROPATH; null if missing. */
    public File find(String program) {
        File file = new File(program);
        if (file.isAbsolute()) {
            return file.isFile() ? file : null;
        }
        IPath found = project.getPropath().search(program, true);
        return found == null ? null : found.toFile();
    }

    public String run(String program, String... parameters) {
        File file = find(program);
        if (file == null) {
            throw new AVMException("** \"" + program + "\" was not found. (293)");
        }
        // Runs the Java class named after the file's base name, not the ABL code in the file
        // found, as the real AVM would, so programs of the same name in different folders run the
        // same class.
        AblProgram ablProgram = load(file.getName());
        try {
            return ablProgram.run(this, parameters);
        } catch (AVMException e) {
            throw e;
        } catch (Exception e) {
            throw new AVMException(program + ": " + e.getMessage(), e);
        }
    }

    private static AblProgram load(String fileName) {
        String baseName = fileName.contains(".") ? fileName.substring(0, fileName.lastIndexOf('.')) : fileName;
        String className = "standin.erp." + Character.toUpperCase(baseName.charAt(0)) + baseName.substring(1);
        try {
            return (AblProgram) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new AVMException("The stand-in AVM cannot run " + fileName + ": no stand-in program " + className, e);
        }
    }
}
