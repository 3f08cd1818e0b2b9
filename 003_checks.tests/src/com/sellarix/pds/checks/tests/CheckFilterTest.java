/*
 * Calls CheckFilter.select on source log entries that carry only a module, after setSearchFilter
 * with a team label, a module choice and a flag. shown() returns the selected modules in input
 * order. The tests expect a true flag to add the common modules "I_" and "*" for any team. They
 * also expect a chosen module to be matched exactly, and getVisibleElementCount to count only the
 * matching entries.
 */
package com.sellarix.pds.checks.tests;

import static org.junit.Assert.assertEquals;

import com.sellarix.pds.checks.CheckFilter;
import com.sellarix.pds.checks.Team;
import com.sellarix.pds.checks.jaxb.DsDSConsistencyChecks.TtDSCheck.TtDSSubCheck;
import com.sellarix.pds.checks.jaxb.DsDSConsistencyChecks.TtDSCheck.TtDSSubCheck.TtDSLogEntryRepos;
import com.sellarix.pds.checks.jaxb.DsDSConsistencyChecks.TtDSCheck.TtDSSubCheck.TtDSLogEntrySrc;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The module rules behind the checks view's team and module filters: a team shows its own modules
 * and the common ones, not those of other teams that its wildcards would take in.
 */
public class CheckFilterTest {

	private final CheckFilter filter = new CheckFilter();

	@Test
	public void teamShowsOwnAndCommonModulesOnly() {
		filter.setSearchFilter(Team.CORE.getLabel(), "<ALL>", true);
		// BI, DD, MA, ABC and the empty module are left out; with the flag true, I_ and * join
		// CORE's BX, DA and IB.
		assertEquals(List.of("BX", "DA", "IB", "I_", "*"), shown("BX", "BI", "DA", "DD", "IB", "I_", "*", "MA", "ABC", ""));

		filter.setSearchFilter(Team.CORE.getLabel(), "<ALL>", false);
		assertEquals(List.of("BX", "DA", "IB"), shown("BX", "BI", "DA", "DD", "IB", "I_", "*", "MA"));

		filter.setSearchFilter(Team.UNASSIGNED.getLabel(), "<ALL>", true);
		assertEquals(List.of("ZZ", "I_", "*"), shown("BX", "ZZ", "I_", "*", "MA"));
	}

	@Test
	public void chosenModuleIsShownAloneAndCounted() {
		filter.setSearchFilter(Team.CORE.getLabel(), "*", false);
		// Choosing "*" is expected to match only "*" exactly, not "**" or any other module.
		assertEquals(List.of("*"), shown("BX", "I_", "*", "**"));

		TtDSSubCheck subCheck = new TtDSSubCheck();
		subCheck.setReportedTotal(3);
		for (String module : List.of("*", "BX")) {
			TtDSLogEntrySrc entry = new TtDSLogEntrySrc();
			entry.setModule(module);
			subCheck.getTtDSLogEntrySrc().add(entry);
		}
		TtDSLogEntryRepos repositoryEntry = new TtDSLogEntryRepos();
		repositoryEntry.setModule("*");
		subCheck.getTtDSLogEntryRepos().add(repositoryEntry);
		// The reported total is 3, but only the "*" source entry and the "*" repository entry
		// match, so the expected count is 2.
		assertEquals(Integer.valueOf(2), filter.getVisibleElementCount(subCheck));
	}

	private List<String> shown(String... modules) {
		List<String> shown = new ArrayList<>();
		for (String module : modules) {
			TtDSLogEntrySrc entry = new TtDSLogEntrySrc();
			entry.setModule(module);
			// Only the entry is used here; the viewer and parent arguments are null.
			if (filter.select(null, null, entry)) {
				shown.add(module);
			}
		}
		return shown;
	}
}
