/*
 * Picks a bug icon for a tree element of the consistency-check report. A check or sub-check is
 * reduced to an integer priority, mapped to a BugPriority constant, and that constant's classpath
 * image is loaded into a new SWT Image. A sub-check takes the priority of its first source log
 * entry, else its first repository entry, else 0. A check takes the smallest priority among its
 * sub-checks, or -1 when it has none.
 */
package com.sellarix.pds.checks;

import com.sellarix.pds.checks.jaxb.DsDSConsistencyChecks;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

class ConsistencyChecksImageProvider {
	private enum BugPriority {
		GREY(0, "/images/bug_grey.png"), RED(1, "/images/bug_red.png"), YELLOW(2, "/images/bug_yellow.png"), GREEN(3, "/images/bug_green.png");

		/**
		 * Linear search by value; any value without a constant, such as -1, 4 or null, falls back
		 * to GREY.
		 */
		public static BugPriority getBugPriority(Integer value) {
			BugPriority[] priorities = values();

			for (int i = 0; i < priorities.length; i++) {
				if (priorities[i].getValue().equals(value)) {
					return priorities[i];
				}
			}

			return GREY;
		}

		private Integer value;
		private String imagePath;

		BugPriority(Integer value, String imagePath) {
			this.value = value;
			this.imagePath = imagePath;
		}

		public String getImagePath() {
			return imagePath;
		}

		public Integer getValue() {
			return value;
		}
	}

	public Image getDefaultImage() {
		return getImageByPriority(BugPriority.YELLOW);
	}

	/**
	 * Elements of any other type keep priority 0 and so get the GREY icon.
	 */
	public Image getImage(Object element) {
		Integer priority = 0;

		if (element instanceof DsDSConsistencyChecks.TtDSCheck.TtDSSubCheck) {
			priority = getPriority(((DsDSConsistencyChecks.TtDSCheck.TtDSSubCheck) element));
		}

		if (element instanceof DsDSConsistencyChecks.TtDSCheck) {
			priority = getPriority(((DsDSConsistencyChecks.TtDSCheck) element));
		}

		return getImageByPriority(BugPriority.getBugPriority(priority));
	}

	private Image getImageByPriority(BugPriority priority) {
		Image image = null;

		try {
			// The leading slash makes getResource resolve the path from the classpath root; on a
			// URL conversion error the stack trace is printed and null is returned.
			image = ImageDescriptor.createFromURL(getClass().getResource(priority.getImagePath()).toURI().toURL()).createImage();
		} catch (MalformedURLException | URISyntaxException e) {
			e.printStackTrace();
		}

		return image;
	}

	/**
	 * Keeps the minimum, so sub-check priorities 2, 1 and 3 give 1, which is RED; a sub-check with
	 * no entries yields 0, so one such sub-check makes the whole check GREY.
	 */
	private Integer getPriority(DsDSConsistencyChecks.TtDSCheck element) {
		Integer priority = -1;

		for (DsDSConsistencyChecks.TtDSCheck.TtDSSubCheck subCheck : element.getTtDSSubCheck()) {
			Integer tempPriority = getPriority(subCheck);

			if (priority == -1) {
				priority = tempPriority;

				continue;
			}

			if (tempPriority < priority) {
				priority = tempPriority;
			}
		}

		return priority;
	}

	private Integer getPriority(DsDSConsistencyChecks.TtDSCheck.TtDSSubCheck subCheck) {
		Integer priority = 0;
		List<DsDSConsistencyChecks.TtDSCheck.TtDSSubCheck.TtDSLogEntrySrc> entriesSrc = subCheck.getTtDSLogEntrySrc();

		if (entriesSrc.size() > 0) {
			priority = entriesSrc.get(0).getLogEntryPriority();
		} else {
			List<DsDSConsistencyChecks.TtDSCheck.TtDSSubCheck.TtDSLogEntryRepos> entriesRepos = subCheck.getTtDSLogEntryRepos();

			if (entriesRepos.size() > 0) {
				priority = entriesRepos.get(0).getLogEntryPriority();
			}
		}

		return priority;
	}
}
