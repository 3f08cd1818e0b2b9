/*
 * Holds the choices a feature branch run needs: the task, repository, source and target branch
 * names, update flags and checkout action, plus task metadata filled in by the wizard.
 * deriveDefaults fills both branch names from the repository's master or code-freeze branches. The
 * repository must be set first, and for the target branch the task must be set too.
 */
package com.sellarix.pds.gitutils.mylyn;

import com.sellarix.pds.pagit.util.PaBranchName;
import com.sellarix.pds.pagit.util.PaRepository;

import java.util.List;

import org.eclipse.jgit.lib.Repository;
import org.eclipse.mylyn.tasks.core.ITask;

public class FeatureBranchSettings {

	private ITask task;

	private Repository repository;

	// SubTask specific attributes
	private String taskEpic = "";
	private String taskSprint = "";
	private String taskParent = "";

	// Branch specific attributes
	private String targetBranch;

	public String getTargetBranch() {
		return targetBranch;
	}

	public void setTargetBranch(String targetBranch) {
		this.targetBranch = targetBranch;
	}

	public String getSourceBranch() {
		return sourceBranch;
	}

	public void setSourceBranch(String sourceBranch) {
		this.sourceBranch = sourceBranch;
	}

	/**
	 * Stays null until it is set or derived.
	 */
	private String sourceBranch;

	private String dbCommit = "";

	private String artifactsCommit = "";

	/**
	 * Both update flags default to true and are passed straight to CheckoutOperation.
	 */
	private boolean updateTargetBranch = true;

	private boolean updateSourceBranch = true;

	/**
	 * LOAD_XML is the default; FeatureBranchOperation's one-argument constructor turns it into the
	 * loadXml and updateStartparam stages.
	 */
	private CheckoutAction checkoutAction = CheckoutAction.LOAD_XML;

	public FeatureBranchSettings() {

	}

	public CheckoutAction getCheckoutAction() {
		return checkoutAction;
	}

	public void setCheckoutAction(CheckoutAction checkoutAction) {
		this.checkoutAction = checkoutAction;
	}

	public Repository getRepository() {
		return repository;
	}

	public void setRepository(Repository repository) {
		this.repository = repository;
	}

	public boolean isUpdateTargetBranch() {
		return updateTargetBranch;
	}

	public void setUpdateTargetBranch(boolean updateTargetBranch) {
		this.updateTargetBranch = updateTargetBranch;
	}

	public boolean isUpdateSourceBranch() {
		return updateSourceBranch;
	}

	public void setUpdateSourceBranch(boolean updateSourceBranch) {
		this.updateSourceBranch = updateSourceBranch;
	}

	/**
	 * @return the task
	 */
	public ITask getTask() {
		return task;
	}

	/**
	 * @param task
	 *            the task to set
	 */
	public void setTask(ITask task) {
		this.task = task;
	}

	/**
	 * @return the taskEpic
	 */
	public String getTaskEpic() {
		return taskEpic;
	}

	/**
	 * @param taskEpic
	 *            the taskEpic to set
	 */
	public void setTaskEpic(String taskEpic) {
		this.taskEpic = taskEpic;
	}

	/**
	 * @return the taskSprint
	 */
	public String getTaskSprint() {
		return taskSprint;
	}

	/**
	 * @param taskSprint
	 *            the taskSprint to set
	 */
	public void setTaskSprint(String taskSprint) {
		this.taskSprint = taskSprint;
	}

	/**
	 * @return the taskParent
	 */
	public String getTaskParent() {
		return taskParent;
	}

	/**
	 * @param taskParent
	 *            the taskParent to set
	 */
	public void setTaskParent(String taskParent) {
		this.taskParent = taskParent;
	}

	public String getDbCommit() {
		return dbCommit;
	}

	public void setDbCommit(String paDbCommit) {
		this.dbCommit = paDbCommit;
	}

	public String getArtifactsCommit() {
		return artifactsCommit;
	}

	public void setArtifactsCommit(String paArtfactsCommit) {
		this.artifactsCommit = paArtfactsCommit;
	}

	/**
	 * Source first, then target; each queries the repository on its own.
	 */
	public void deriveDefaults() {
		deriveDefaultSourceBranch();
		deriveDefaultTargetBranch();
	}

	/**
	 * Only the first branch of each list is used. With master branches present, a version V gives
	 * "V.master". Without them, the first code-freeze branch's version is used as it is. If the
	 * master list is non-empty but yields no version, code-freeze branches are not tried and the
	 * result is "master".
	 */
	public void deriveDefaultSourceBranch() {
		List<String> branches = PaRepository.getMasterBranches(getRepository());

		if (!branches.isEmpty()) {
			String version = PaBranchName.getVersion(branches.get(0), getRepository());
			if (version != null) {
				setSourceBranch(version + ".master");
				return;
			}
		} else {
			branches =  PaRepository.getCodeFreezeBranches(getRepository());
			if (!branches.isEmpty()) {
				String version = PaBranchName.getVersion(branches.get(0), getRepository());
				if (version != null) {
					setSourceBranch(version);
					return;
				}
			}
		}

		setSourceBranch("master");
	}

	/**
	 * Unlike the source, the code-freeze list is checked whenever the master list is empty, and
	 * its version is also joined to the suffix. So version V and suffix S give "V.S"; with no
	 * version the suffix alone becomes the branch name.
	 */
	public void deriveTargetBranch(final String branchSuffix) {
		String version = "";
		List<String> branches = PaRepository.getMasterBranches(getRepository());
		
		if (branches.isEmpty())
			branches = PaRepository.getCodeFreezeBranches(getRepository());
		
		if (!branches.isEmpty()) {
			version = PaBranchName.getVersion(branches.get(0), getRepository());
			if (version != null) {
				setTargetBranch(version + "." + branchSuffix);
				return;
			}
		}

		// otherwise just use the suffix as it is as a development branch
		setTargetBranch(branchSuffix);
	}

	public void deriveDefaultTargetBranch() {
		// Needs a task; its task key becomes the branch suffix.
		deriveTargetBranch(task.getTaskKey());
	}

}
