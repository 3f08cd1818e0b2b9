/*
 * Labels a diff table row with only the file name of a DiffEntry, taking the part after the last
 * '/'. So "src/a/Foo.java" gives "Foo.java", and a path without '/' is used whole.
 */
package com.sellarix.pds.gitutils.mylyn;

import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.jgit.diff.DiffEntry;

/**
 * Label provider for the View (SWT TableViewer) - files with names
 * 
 */
class FileNameLabelProvider extends LabelProvider implements DelegatingStyledCellLabelProvider.IStyledLabelProvider {

	public StyledString getStyledText(Object element) {

		if (element instanceof DiffEntry) {
			DiffEntry entry = (DiffEntry) element;
			// JGit sets the new path of a deleted file to "/dev/null", so deletions fall back to
			// the old path; other elements get a null label.
			if (!entry.getNewPath().isEmpty() && !entry.getNewPath().equalsIgnoreCase("/dev/null"))
				return new StyledString(entry.getNewPath().substring(entry.getNewPath().lastIndexOf('/') + 1));
			else
				return new StyledString(entry.getOldPath().substring(entry.getOldPath().lastIndexOf('/') + 1));
		}
		return null;

	}
}
