/*
 * Answers named properties for the Eclipse expression framework, which calls test with a property
 * name and the selected object, typically to enable or show menu entries. The cherry-pick
 * properties read the shared CherryPick singleton, so their answers follow whatever result and
 * command are set or cleared there. The repository properties need the receiver to be an EGit
 * RepositoryTreeNode. Evaluating isMergetoolApplicable also stores the conflicting file list in
 * the shared Repository singleton, so readers of that list see the state from the most recent
 * evaluation.
 */
package com.sellarix.pds.gitutils;

import com.sellarix.pds.gitutils.cherrypick.CherryPick;
import com.sellarix.pds.pagit.model.PaCherryPickResult;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Set;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.egit.ui.internal.repository.tree.RepositoryTreeNode;
import org.eclipse.jgit.api.CherryPickResult;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.errors.NoWorkTreeException;
import org.eclipse.jgit.lib.Repository;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class GitUtilsPropertyTester extends PropertyTester {

	@Override
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {

		if (property.equals("isConflict")) {

			PaCherryPickResult cpResult = CherryPick.getInstance().getCherryPickResult();
			
			// No cherry-pick result has been recorded yet, so there can be no conflict.
			if (cpResult == null){
				return false;
			}

			if (cpResult.getStatus() == CherryPickResult.CherryPickStatus.CONFLICTING) {
				return true;
			}
			return false;
		}

		else if (property.equals("isMergetoolApplicable") && receiver instanceof RepositoryTreeNode) {
			RepositoryTreeNode node = (RepositoryTreeNode) receiver;
			Repository repository = node.getRepository();
			Git git = new Git(repository);
			Set<String> conflicts;
			try {
				// Runs a full git status on the working tree; the conflicting set holds paths that
				// still have unresolved merge stages.
				conflicts = git.status().call().getConflicting();
				// The set is copied into a new list and published before returning, even when it
				// is empty, so an earlier list is always replaced.
				com.sellarix.pds.gitutils.common.Repository.getInstance()
						.setConflictingFiles(new ArrayList<String>(conflicts));
				return !conflicts.isEmpty();
			} catch (NoWorkTreeException e) {
				e.printStackTrace();
				return false;
			} catch (GitAPIException e) {
				e.printStackTrace();
				return false;
			}
		}

		else if (property.equals("isOngoingCherryPick")) {
			if (CherryPick.getInstance().getCherryPickCommand() != null) {
				Repository cpRepo = CherryPick.getInstance().getCherryPickCommand().getRepository();
				if (receiver instanceof RepositoryTreeNode) {
					RepositoryTreeNode node = (RepositoryTreeNode) receiver;
					Repository repository = node.getRepository();

					if (repository != null) {
						// True only when the running cherry-pick belongs to the same repository as
						// the selected node.
						return cpRepo.equals(repository);
					}
				}
			}
			System.out.println("Property tester: " + property + "=" + String.valueOf(false));
			return false;
		}
		
		else if (property.equals("canStartNewCherryPick")) {
			if (CherryPick.getInstance().getCherryPickCommand() == null) {
				return true;
			}
			return false;
		}

		else if (property.equals("isConsRepo")) {
			if (receiver instanceof RepositoryTreeNode) {
				RepositoryTreeNode node = (RepositoryTreeNode) receiver;
				Repository repository = node.getRepository();
				// The config JSON is looked up in the parent of the repository directory, for
				// example the folder that holds .git.
				String workspace = repository.getDirectory().getParent();
				JSONParser jsonParser = new JSONParser();
				try (FileReader reader = new FileReader(String.valueOf(workspace) + "/pa_config_project.json")) {
					JSONObject obj = (JSONObject) jsonParser.parse(reader);
					if (obj.containsKey("repository_type")) {
						String repositoryType = (String) obj.get("repository_type");
						if (repositoryType.equals("cons")) {
							return true;
						}
					}

				} catch (FileNotFoundException e) {
					// A missing file, or a root or value of an unexpected JSON type, means the
					// repository is not cons; IO and parse errors are printed and also end in
					// false.
					return false;
				} catch (ClassCastException e) {
					return false;
				} catch (IOException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			return false;
		}

		// Unknown properties end here, and so does isMergetoolApplicable when the receiver is not
		// a tree node.
		return false;
	}
}
