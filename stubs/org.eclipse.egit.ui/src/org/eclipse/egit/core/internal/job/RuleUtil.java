/*
 * Stand-in for EGit: the scheduling rule of jobs that work on a repository, so that they run one
 * after another: the projects of the repository (a job may then close and open them), or the
 * repository itself when the workspace has none of its projects.
 */
package org.eclipse.egit.core.internal.job;

import java.io.File;

import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.MultiRule;
import org.eclipse.egit.core.internal.util.ProjectUtil;
import org.eclipse.jgit.lib.Repository;

public final class RuleUtil {

    private RuleUtil() {
    }

    public static ISchedulingRule getRule(Repository repository) {
        ISchedulingRule[] projects = ProjectUtil.getProjects(repository);
        return projects.length > 0 ? MultiRule.combine(projects) : new RepositoryRule(repository.getDirectory());
    }

    private static final class RepositoryRule implements ISchedulingRule {

        private final File gitDir;

        RepositoryRule(File gitDir) {
            this.gitDir = gitDir.getAbsoluteFile();
        }

        @Override
        public boolean contains(ISchedulingRule rule) {
            return isConflicting(rule);
        }

        @Override
        public boolean isConflicting(ISchedulingRule rule) {
            return rule instanceof RepositoryRule && ((RepositoryRule) rule).gitDir.equals(gitDir);
        }
    }
}
