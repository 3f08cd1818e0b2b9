/*
 * One-page wizard whose constructor builds a MultiCherryPickPage for the given repository and
 * initialises PaGit with a Git wrapper of it. getSettings exposes its own settings object, and
 * performFinish only returns true, which lets the dialog close.
 */
package com.sellarix.pds.gitutils.cherrypick;

import com.sellarix.pds.pagit.PaGit;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.Repository;

public class MultiCherryPickWizard extends Wizard {
	private final MultiCherryPickPage cpPage;
	private Repository targetRepository;
	private CherryPickSettings cherryPickSettings= new CherryPickSettings();

	
	public MultiCherryPickWizard(Repository repository) {
		this.targetRepository= repository;
		this.cpPage = new MultiCherryPickPage(repository);
		Git git= new Git(this.targetRepository);
		PaGit.init(git);
		this.targetRepository.getDirectory().getAbsolutePath();
	}

	@Override
	public boolean performFinish() {
		return true;
	}

	public void addPages() {
		super.addPage(this.cpPage);
	}

	public CherryPickSettings getSettings() {
		return this.cherryPickSettings;
	}
}
