/*
 * Stand-in ERP, for the tests: makes a stand-in ERP installation with a sellaRix project on it
 * through stubs/example/make-example.sh (the folder stubs/ is named by the system property
 * sellarix.stubs) and imports the project into the workspace, or makes its DEMAS installation;
 * waits while background jobs such as the start of the project's AVM run.
 */
package standin.erp;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.swt.widgets.Display;

public final class ExampleProjects {

    private ExampleProjects() {
    }

    /** Returns the new, open project; its ERP folder is the sibling folder "erp". */
    public static IProject create(String name, String customLevel) throws Exception {
        return create(Files.createTempDirectory("erp-installation").toFile(), name, customLevel);
    }

    /** As create(name, customLevel), with the installation in the folder dir. */
    public static IProject create(File dir, String name, String customLevel) throws Exception {
        make(dir, name, customLevel);
        IWorkspace workspace = ResourcesPlugin.getWorkspace();
        IProjectDescription description = workspace.loadProjectDescription(new Path(dir.getPath()).append(name).append(".project"));
        IProject project = workspace.getRoot().getProject(name);
        project.create(description, null);
        project.open(null);
        return project;
    }

    /**
     * Runs make-example.sh: the stand-in ERP in dir/erp, the project dir/name and its DEMAS
     * installation dir/projects/name/dev/dev (PDSconfig.properties, ...), nothing imported.
     */
    public static void make(File dir, String name, String customLevel) throws Exception {
        String script = System.getProperty("sellarix.stubs") + "/example/make-example.sh";
        Process process = new ProcessBuilder("bash", script, dir.getPath(), name, customLevel).inheritIO().start();
        if (process.waitFor() != 0) {
            throw new IllegalStateException(script + " failed");
        }
    }

    /** The ERP data folder of a project made by create. */
    public static File erpFolder(IProject project) {
        return new File(project.getLocation().toFile().getParentFile(), "erp");
    }

    /** Waits up to 20 s for the condition, keeping the UI responsive when called on the UI thread. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Display display = Display.getCurrent();
            if (display == null || !display.readAndDispatch()) {
                Thread.sleep(20);
            }
        }
        return true;
    }
}
