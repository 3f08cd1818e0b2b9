/*
 * Stand-in for EGit: pushes a local branch (or a commit) to a branch of a remote, handed on to
 * JGit. One page: the remote (one of the repository's remotes) and the name of the branch there
 * (the local branch's name unless changed). The credentials of the remote's URL come from the
 * secure store.
 */
package org.eclipse.egit.ui.internal.push;

import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.egit.core.EclipseGitProgressTransformer;
import org.eclipse.egit.core.credentials.UserPasswordCredentials;
import org.eclipse.egit.core.internal.credentials.EGitCredentialsProvider;
import org.eclipse.egit.ui.internal.SecureStoreUtils;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.AnyObjectId;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.transport.PushResult;
import org.eclipse.jgit.transport.RefSpec;
import org.eclipse.jgit.transport.RemoteRefUpdate;
import org.eclipse.jgit.transport.URIish;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class PushBranchWizard extends Wizard {

    private final Repository repository;
    private final String source;
    private final String proposedBranch;
    private PushPage page;

    public PushBranchWizard(Repository repository, Ref ref) {
        this(repository, ref.getName(), Repository.shortenRefName(ref.getName()));
    }

    public PushBranchWizard(Repository repository, AnyObjectId commit) {
        this(repository, commit.name(), "");
    }

    private PushBranchWizard(Repository repository, String source, String proposedBranch) {
        this.repository = repository;
        this.source = source;
        this.proposedBranch = proposedBranch;
        setWindowTitle("Push Branch");
        setNeedsProgressMonitor(true);
    }

    /**
     * There is one page only, unlike EGit's push branch wizard, which adds a confirmation page and
     * can also set up the branch's upstream configuration.
     */
    @Override
    public void addPages() {
        page = new PushPage();
        addPage(page);
    }

    @Override
    public boolean performFinish() {
        String remote = page.remote.getText();
        String target = Constants.R_HEADS + page.branch.getText().trim();
        List<String> failures = new ArrayList<>();
        try {
            getContainer().run(false, false, monitor -> {
                try {
                    for (PushResult result : Git.wrap(repository).push().setRemote(remote)
                            .setRefSpecs(new RefSpec(source + ":" + target)).setCredentialsProvider(credentials(remote))
                            .setProgressMonitor(new EclipseGitProgressTransformer(monitor)).call()) {
                        for (RemoteRefUpdate update : result.getRemoteUpdates()) {
                            if (update.getStatus() != RemoteRefUpdate.Status.OK && update.getStatus() != RemoteRefUpdate.Status.UP_TO_DATE) {
                                failures.add(update.getRemoteName() + ": " + update.getStatus()
                                        + (update.getMessage() != null ? " " + update.getMessage() : ""));
                            }
                        }
                    }
                } catch (GitAPIException e) {
                    throw new InvocationTargetException(e);
                }
            });
        } catch (InvocationTargetException e) {
            failures.add(e.getCause().getMessage());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
        page.setErrorMessage(failures.isEmpty() ? null : "Push failed: " + String.join("; ", failures));
        return failures.isEmpty();
    }

    private EGitCredentialsProvider credentials(String remote) {
        try {
            UserPasswordCredentials credentials = SecureStoreUtils
                    .getCredentials(new URIish(repository.getConfig().getString("remote", remote, "url")));
            return credentials != null ? new EGitCredentialsProvider(credentials.getUser(), credentials.getPassword())
                    : new EGitCredentialsProvider();
        } catch (URISyntaxException | IllegalArgumentException e) {
            return new EGitCredentialsProvider();
        }
    }

    private class PushPage extends WizardPage {

        private Combo remote;
        private Text branch;

        PushPage() {
            super("push");
            setTitle("Push " + Repository.shortenRefName(source));
            setDescription("Push to a branch of a remote repository");
        }

        @Override
        public void createControl(Composite parent) {
            Composite composite = new Composite(parent, SWT.NONE);
            composite.setLayout(new GridLayout(2, false));
            new Label(composite, SWT.NONE).setText("Remote:");
            remote = new Combo(composite, SWT.READ_ONLY);
            remote.setItems(repository.getRemoteNames().stream().sorted().toArray(String[]::new));
            remote.select(Math.max(0, remote.indexOf(Constants.DEFAULT_REMOTE_NAME)));
            new Label(composite, SWT.NONE).setText("Branch:");
            branch = new Text(composite, SWT.BORDER);
            branch.setText(proposedBranch);
            branch.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
            branch.addModifyListener(e -> setPageComplete(!branch.getText().isBlank() && remote.getSelectionIndex() >= 0));
            setPageComplete(!proposedBranch.isEmpty() && remote.getSelectionIndex() >= 0);
            setControl(composite);
        }
    }
}
