/*
 * Wizard page where the user picks a source and a target branch from the repository's local
 * branches. createControl fills two read-only combos and preselects the current branch as source
 * and the master branch as target. When the wizard finishes, selection_done checks both picks,
 * builds the input file name from the short branch names and schedules a DIFF CompileJob with the
 * two branches as its commits.
 */
package com.sellarix.pds.gitutils.checks;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

public class CompileBranchesPage extends WizardPage {

	private Repository repository;
	private RepositoryTools repositoryTools;

	private Combo cmb_source;
	private Combo cmb_target;

	private List<String> localBranches;

	public CompileBranchesPage(Repository repository) {
		super("wizardPage");
		this.repository = repository;
		repositoryTools = new RepositoryTools(repository);
		setTitle("Select Branches");
		setDescription("Select the source and target branch for Differeces");
	}

	/**
	 * Create contents of the wizard.
	 */
	@Override
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);

		setControl(container);

		cmb_source = new Combo(container, SWT.READ_ONLY);
		cmb_source.setBounds(174, 41, 173, 23);

		Label lblSourceBranch = new Label(container, 0);
		lblSourceBranch.setBounds(27, 49, 141, 15);
		lblSourceBranch.setText("Source Branch");

		cmb_target = new Combo(container, SWT.READ_ONLY);
		cmb_target.setBounds(173, 70, 174, 23);

		Label lblTargetBranch = new Label(container, 0);
		lblTargetBranch.setBounds(27, 78, 141, 15);
		lblTargetBranch.setText("Target Branch");

		// Git or IO errors while reading branches are ignored, which leaves the combos empty or
		// partly filled; selection_done then reports any missing choice.
		try {
			// The extended names are compared with the full ref names listed below, so a branch is
			// preselected only when both forms match exactly.
			String curBranch = repositoryTools.extendBanchName(repositoryTools.getBranch());
			String masterName = repositoryTools.getMasterBranch();
			// Without a master branch the target stays unselected, because equals(null) is false
			// for every branch.
			String masterBranch = masterName == null ? null : repositoryTools.extendBanchName(masterName);

			localBranches = getBranches();
			// Counts the items in the same order they are added, so it equals the combo index of
			// the branch being added.
			Integer itemcount = 0;
			for (String branch : localBranches) {
				cmb_source.add(branch);
				cmb_target.add(branch);

				if (curBranch.equals(branch)) {
					cmb_source.select(itemcount);
				}
				if (branch.equals(masterBranch)) {
					cmb_target.select(itemcount);
				}
				itemcount++;
			}
		}

		catch (IOException e) {

		} catch (GitAPIException e) {

		}

	}

	private List<String> getBranches() throws IOException, GitAPIException {

		List<String> allBranches = new ArrayList<String>();

		try (Git git = new Git(repository)) {

			// Lists local branches only, each as a full ref name such as "refs/heads/main".
			List<Ref> refs = git.branchList().call();
			for (Ref ref : refs) {
				allBranches.add(ref.getName());
			}
		}

		return allBranches;
	}

	public boolean selection_done() {

		// A read-only combo has empty text until the user chooses an item.
		if (cmb_source.getText().length() == 0 || cmb_target.getText().length() == 0) {
			MessageDialog.openError(Display.getDefault().getActiveShell(), "branch selection error",
					"not all branches are selected.");
			return false;
		}

		String source_branch = getSingleBranchName(cmb_source.getText());
		String target_branch = getSingleBranchName(cmb_target.getText());

		// Slashes are replaced so the result is a single file name; for example, "feature/x" and
		// "main" give "feature_x_main.inp".
		String relativeInputFile = (String.valueOf(source_branch) + '_' + target_branch + ".inp").replace('/', '_');
		String titletxt = String.format("get compiler listing between %s and %s", source_branch, target_branch);

		CompileOptions options = new CompileOptions();
		options.type = CompileType.DIFF;
		options.commit1 = source_branch;
		options.commit2 = target_branch;
		options.compilerInputFileName = relativeInputFile;

		Job branchDeptCollectorJob = new CompileJob(titletxt, repositoryTools, options);
		branchDeptCollectorJob.setUser(true);
		branchDeptCollectorJob.schedule();

		// Returning true lets the wizard close, and the job keeps running after the dialog is
		// gone.
		return true;
	}

	/**
	 * The branch name without refs/heads/, e.g. "refs/heads/team/fix" gives "team/fix".
	 */
	private String getSingleBranchName(String branch) {
		return Repository.shortenRefName(branch);
	}

}
