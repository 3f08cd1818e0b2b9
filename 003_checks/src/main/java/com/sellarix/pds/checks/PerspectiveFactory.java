/*
 * Lays out the initial perspective: the check tree view in a folder left of the editor area and
 * the sub-check view in a folder below it, each split at ratio 0.5.
 */
package com.sellarix.pds.checks;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class PerspectiveFactory implements IPerspectiveFactory {

	public PerspectiveFactory() {
	}

	@Override
	public void createInitialLayout(IPageLayout layout) {

		String editorArea = layout.getEditorArea();

		IFolderLayout left =
				layout.createFolder("Check", IPageLayout.LEFT, 0.5f, editorArea);

		IFolderLayout right =
				layout.createFolder("SubCheck", IPageLayout.BOTTOM, 0.5f, editorArea);

		left.addView("com.sellarix.pds.checks.CheckTreeView");
		right.addView("com.sellarix.pds.checks.SubCheckView");
	}
}
