/*
 * Labels a diff table row with the first three letters of the DiffEntry's change type: MODIFY
 * gives "MOD" and DELETE gives "DEL"; other elements get null.
 */
package com.sellarix.pds.gitutils.mylyn;

import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.jgit.diff.DiffEntry;

/**
 * Label provider for the View (SWT TableViewer) - type of modification
 * (changetype)
 * 
 */
class ModifyLabelProvider extends LabelProvider implements DelegatingStyledCellLabelProvider.IStyledLabelProvider {

	public StyledString getStyledText(Object element) {

		if (element instanceof DiffEntry) {
			DiffEntry entry = (DiffEntry) element;
			// Every JGit change type name has at least three letters, so this substring cannot go
			// out of range.
			return new StyledString(entry.getChangeType().toString().substring(0, 3));
		}
		return null;

	}

}
