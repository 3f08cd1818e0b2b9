/*
 * Stand-in for OpenEdge Developer Studio: the AVM of one OpenEdge project. Starting it (shortly
 * after the project appears, as a background job) reads the project's OpenEdge properties into a
 * session and tells the listeners started, initialized and available; programs then run through
 * the session's Java stand-ins.
 */
package standin.avm;

import com.openedge.core.runtime.AVMException;
import com.openedge.core.runtime.IAVMClient;
import com.openedge.core.runtime.IAVMConfiguration;
import com.openedge.core.runtime.IAVMRuntimeListener;
import com.openedge.pdt.project.OEProject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class AVMClient implements IAVMClient {

    /** A real AVM takes a while to start; this lets the project's listeners register first. */
    private static final long START_DELAY = 500;

    private final OEProject project;
    private final List<IAVMRuntimeListener> listeners = new CopyOnWriteArrayList<>();
    private volatile AVMSession session;

    public AVMClient(OEProject project) {
        this.project = project;
    }

    /**
     * Unlike OpenEdge Developer Studio, this starts no separate AVM process: after a fixed 500 ms
     * it only reads the project's properties into a session and tells the listeners.
     */
    public void start() {
        Job job = Job.create("Starting the AVM of " + project.getName(), monitor -> {
            fire(listener -> listener.runtimeStarted(this));
            session = new AVMSession(project);
            fire(listener -> listener.runtimeInitialized(this));
            fire(listener -> listener.runtimeAvailable(this));
            return Status.OK_STATUS;
        });
        job.setSystem(true);
        job.schedule(START_DELAY);
    }

    public void shutdown() {
        session = null;
        fire(listener -> listener.runtimeShutdown(this));
    }

    private void fire(Consumer<IAVMRuntimeListener> event) {
        listeners.forEach(event);
    }

    @Override
    public boolean isConnected() {
        return session != null;
    }

    @Override
    public IAVMConfiguration getConfiguration() {
        return new IAVMConfiguration() {
            @Override
            public IPath getTempDirectory() {
                AVMSession current = session;
                return current != null ? current.getTempDirectory() : new AVMSession(project).getTempDirectory();
            }
        };
    }

    @Override
    public void addAVMRuntimeListener(IAVMRuntimeListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeAVMRuntimeListener(IAVMRuntimeListener listener) {
        listeners.remove(listener);
    }

    @Override
    public String runProgram(String program, String... parameters) {
        AVMSession current = session;
        if (current == null) {
            throw new AVMException("The AVM of project " + project.getName() + " is not connected");
        }
        return current.run(program, parameters);
    }
}
