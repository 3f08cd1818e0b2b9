/*
 * Stand-in for EGit: hands the progress of a JGit operation on to an Eclipse progress monitor.
 */
package org.eclipse.egit.core;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jgit.lib.ProgressMonitor;

public class EclipseGitProgressTransformer implements ProgressMonitor {

    private final IProgressMonitor root;

    public EclipseGitProgressTransformer(IProgressMonitor root) {
        this.root = root;
    }

    @Override
    public void start(int totalTasks) {
    }

    @Override
    public void beginTask(String title, int totalWork) {
        root.subTask(title);
    }

    @Override
    public void update(int completed) {
        root.worked(completed);
    }

    @Override
    public void endTask() {
    }

    @Override
    public boolean isCancelled() {
        return root.isCanceled();
    }

    @Override
    public void showDuration(boolean enabled) {
    }
}
