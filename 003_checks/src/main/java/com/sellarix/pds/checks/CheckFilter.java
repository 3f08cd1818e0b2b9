/*
 * Hides consistency-check results in a JFace viewer unless their log entries belong to the chosen
 * modules. setSearchFilter rebuilds a whitelist and a blacklist of regex patterns, and select then
 * walks from check to sub-check to source and repository entries, where a parent stays visible if
 * any entry below it passes filterModule. When the whitelist holds every module of Team.ALL and
 * the blacklist is empty, most elements pass without per-module tests and counts come from
 * reported totals. The constructor starts in that state.
 */
package com.sellarix.pds.checks;

import com.sellarix.pds.checks.jaxb.DsDSConsistencyChecks.TtDSCheck;
import com.sellarix.pds.checks.jaxb.DsDSConsistencyChecks.TtDSCheck.TtDSSubCheck.TtDSLogEntryRepos;
import com.sellarix.pds.checks.jaxb.DsDSConsistencyChecks.TtDSCheck.TtDSSubCheck.TtDSLogEntrySrc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class CheckFilter extends ViewerFilter {

	/**
	 * Regexes matched against an entry's module. Seeding with all modules makes a new filter show
	 * everything.
	 */
	private List<String> whiteListPatterns;
	@SuppressWarnings("unused")
	private final String CHECK_ALL = "<ALL>";
	/**
	 * Applied after the whitelist, so a blacklist match hides a module the whitelist accepted.
	 */
	private List<String> blackListPatterns = new ArrayList<String>();
	
	public CheckFilter() {
		super();
		
		whiteListPatterns = new ArrayList<String>();
		whiteListPatterns.addAll(Team.ALL.getModules());
	}
	
	/**
	 * Only source entries whose description equals FAILED, ignoring case, are counted. Repository
	 * entries are not, and an empty list gives 0.
	 */
	public Integer getFailedTestsCount(TtDSCheck.TtDSSubCheck subCheck) {
		Integer count = 0;
		List<TtDSLogEntrySrc> filteredSrcEntries = subCheck.getTtDSLogEntrySrc();
		if(!filteredSrcEntries.isEmpty()) {
			for(TtDSLogEntrySrc filteredSrcEntry : filteredSrcEntries) {
				if(filteredSrcEntry.getLogEntryDescription().equalsIgnoreCase("FAILED")) {
					count++;
				}
			}
			return count;
		}
		else return count;
	}
	
	public Integer getVisibleElementCount(TtDSCheck.TtDSSubCheck subCheck) {
		// In the unfiltered state the sub-check's reported total is used instead of counting
		// entries.
		if(whiteListPatterns.containsAll(Team.ALL.getModules()) && blackListPatterns.isEmpty()) {
			return subCheck.getReportedTotal();
		}
		
		// Otherwise every source and repository entry that passes filterModule adds one.
		Integer count = 0;
		List<TtDSLogEntrySrc> srcEntries = subCheck.getTtDSLogEntrySrc();
		if(!srcEntries.isEmpty()) {
			for(TtDSLogEntrySrc srcEntry : srcEntries) {
				if(filterSrcEntry(srcEntry)) count++;
			}
		}
		
		List<TtDSLogEntryRepos> repoEntries = subCheck.getTtDSLogEntryRepos();
		if(!repoEntries.isEmpty()) {
			for(TtDSLogEntryRepos repoEntry : repoEntries) {
				if(filterRepoEntry(repoEntry)) count++;
			}
			return count;
		}
		else return count;
	}
	
	/**
	 * Both lists are cleared first, so each call replaces the previous filter. The common-modules
	 * choice is applied before the module or team choice, which lets a chosen module be taken back
	 * out of the blacklist.
	 */
	public void setSearchFilter(String team, String module, boolean showCommonModules) {
		whiteListPatterns.clear();
		blackListPatterns.clear();
		
		if(showCommonModules) whiteListPatterns.addAll(Team.COMMON.getModules());
		else blackListPatterns.addAll(Team.COMMON.getModules());
		
		if(!module.equals("<ALL>")) {
			// Escaping the star makes it literal, so a module "A*" becomes the pattern "A\*",
			// which matches only "A*". The blacklist removal uses the unescaped name.
			whiteListPatterns.add(module.replace("*", "\\*"));
			blackListPatterns.remove(module);
		}
		else if(!team.equals("<ALL>")) {
			whiteListPatterns.addAll(Team.valueOfLabel(team).getModules());
			
			// For the unassigned team, the modules of every other team except ALL are blacklisted.
			if(Team.valueOfLabel(team) == Team.UNASSIGNED) {
				blackListPatterns.addAll(getAllTeamModulesExcept(team));
			}
			else {
				// For other teams, only modules of other teams that this team's wildcard modules
				// match are blacklisted.
				blackListPatterns.addAll(getExcludedModulesByTeam(team));
			}
		}
		else whiteListPatterns.addAll(Team.ALL.getModules());
	}
	
	@Override
	public boolean select(Viewer viewer, Object parent, Object element) {
		if(whiteListPatterns.containsAll(Team.ALL.getModules()) && blackListPatterns.isEmpty() && !(element instanceof TtDSCheck)) return true;
		
		if(element instanceof TtDSCheck) {
			return filterCheck((TtDSCheck) element);
		}
		if(element instanceof TtDSCheck.TtDSSubCheck) {
			return filterSubCheck((TtDSCheck.TtDSSubCheck) element);
		}
		if(element instanceof TtDSLogEntrySrc) {
			return filterSrcEntry((TtDSLogEntrySrc) element);
		}
		if(element instanceof TtDSLogEntryRepos) {
			return filterRepoEntry((TtDSLogEntryRepos) element);
		}
		
		// Element types not handled above are always shown.
		return true;
	}
	
	private List<String> getAllTeamModulesExcept(String currentTeam) {
		List<String> teamModules = new ArrayList<String>();
		
		// Copied into a new list because the fixed-size list from Arrays.asList would reject
		// remove.
		List<Team> otherTeams = Arrays.asList(Team.values()).stream().collect(Collectors.toList());
		otherTeams.remove(Team.valueOfLabel(currentTeam));
		otherTeams.remove(Team.ALL);
		
		for(Team team : otherTeams) {
			teamModules.addAll(team.getModules());
		}
		
		return teamModules;
	}
	
	private List<String> getExcludedModulesByTeam(String currentTeam) {
		List<String> excludedModulesByTeam = new ArrayList<String>();
		
		// modules of the team that are themselves patterns
		List<String> teamModulesWithWildcards = Team.valueOfLabel(currentTeam).getModules().stream().filter(x -> x.matches(".?\\\\w.?")).collect(Collectors.toList());
		// Each wildcard module is tried as a regex against every module of every other team, and
		// each match is collected, duplicates included.
		if(!teamModulesWithWildcards.isEmpty()) {
			List<Team> otherTeams = Arrays.asList(Team.values()).stream().collect(Collectors.toList());
			otherTeams.remove(Team.valueOfLabel(currentTeam));
			
			for(String wildcardModule : teamModulesWithWildcards) {
				for(Team team : otherTeams) {
					for(String module : team.getModules()) {
						if(module.matches(wildcardModule)) {
							excludedModulesByTeam.add(module);
						}
					}
				}
			}
			return excludedModulesByTeam;
		}
		else return excludedModulesByTeam;
	}
	
	/**
	 * A check with no sub-checks is hidden even when nothing is filtered. Otherwise it is shown if
	 * any sub-check passes.
	 */
	private boolean filterCheck(TtDSCheck Check) {
		List<TtDSCheck.TtDSSubCheck> filteredSubCheckEntries = Check.getTtDSSubCheck();
		if(!filteredSubCheckEntries.isEmpty()) {
			if(whiteListPatterns.containsAll(Team.ALL.getModules()) && blackListPatterns.isEmpty()) return true;
			for(TtDSCheck.TtDSSubCheck filteredSubCheckEntry : filteredSubCheckEntries) {
				if(filterSubCheck(filteredSubCheckEntry)) {
					return true;
				}
			}
			return false;
		}
		else return false;
	}
	
	/**
	 * Source entries are tried first, then repository entries. A sub-check with no passing entry
	 * is hidden.
	 */
	private boolean filterSubCheck(TtDSCheck.TtDSSubCheck subCheck) {
		List<TtDSLogEntrySrc> filteredSrcEntries = subCheck.getTtDSLogEntrySrc();
		if(!filteredSrcEntries.isEmpty()) {
			for(TtDSLogEntrySrc filteredSrcEntry : filteredSrcEntries) {
				if(filterSrcEntry(filteredSrcEntry)) {
					return true;
				}
			}
		}
		
		List<TtDSLogEntryRepos> filteredRepoEntries = subCheck.getTtDSLogEntryRepos();
		if(!filteredRepoEntries.isEmpty()) {
			for(TtDSLogEntryRepos filteredRepoEntry : filteredRepoEntries) {
				if(filterRepoEntry(filteredRepoEntry)) {
					return true;
				}
			}
			return false;
		}
		else return false;
	}
	
	private boolean filterSrcEntry(TtDSLogEntrySrc srcEntry) {
		return filterModule(srcEntry.getModule());
	}
	
	private boolean filterRepoEntry(TtDSLogEntryRepos repoEntry) {
		return filterModule(repoEntry.getModule());
	}
	
	private boolean filterModule(String module) {
		// Only "*" or exactly two-character modules reach the pattern tests. For example "AB" is
		// tested, while "ABC", "" and "**" are hidden.
		if(module == null || module.isEmpty() || module.equals("**") || (!module.equals("*") && module.length() != 2)) return false;
		else {
			boolean showModule = false;
			for(String filterPattern : whiteListPatterns) {
				if(module.matches(filterPattern)) {
					showModule = true;
					break;
				}
			}
			
			for(String filterPattern : blackListPatterns) {
				if(module.matches(filterPattern)) {
					showModule = false;
					break;
				}
			}
			
			// A module whose escaped form is listed verbatim in the whitelist is shown even when a
			// blacklist pattern matched it.
			if(showModule == false) {
				if(whiteListPatterns.contains(module.replace("*", "\\*"))) {
					showModule = true;
				}
			}
			return showModule;
		}
	}
}
