/*
 * Maps each team to a display label and a list of module patterns split from a space-separated
 * string, and keeps static lookups by label. ALL and UNASSIGNED both use the catch-all pattern .*.
 */
package com.sellarix.pds.checks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum Team {
	ALL("<ALL>", ".*"),
	UNASSIGNED("Unassigned modules", ".*"),
	COMMON("common modules (I_, IA, S_, SB, *)", "I_ IA S_ SB \\*"),
	CORE("Basis-Team (B*, D*, IB, IS)","B\\w D\\w IB IS"),
	CAL("CA-Link-Team (PC)", "PC"),
	CCI("CCI-Team (U*)", "U\\w"),
	EVS("EVS-Team (E*, IE, IK, IV, V*)", "E\\w IE IK IV V\\w"),
	IDE("IDE-Team (DD, DU, DV)", "DD DU DV"),
	INWB("INWB/DMS/BI/WEB-Team (BI, BO, DI, O*, W*)", "BI BO DI O\\w W\\w"),
	MAWI("Mawi-Team (IJ, IM, J*, M*, SD, SE, SO, WS)", "IJ IM J\\w M\\w SD SE SO WS"),
	PK("PK-Team (MU)", "MU"),
	PPS("PPS-Team (IP, MA, MB, P*)", "IP MA MB P\\w"),
	REWE("Rewe-Team (A*, F*, IF, K*, L*, R*, SA, SK, T*)", "A\\w F\\w IF K\\w L\\w R\\w SA SK T\\w");
	
	private static final List<String> TEAM_LABELS = new ArrayList<>();
	private static final Map<String, Team> BY_LABEL = new HashMap<>();

	static {
		// Enum constants are built before these static maps exist, so the maps are filled here
		// rather than in the constructor; COMMON is left out of the label list but can still be
		// found by label.
		for (Team t: values()){
			if(t.compareTo(Team.COMMON) != 0) {
				TEAM_LABELS.add(t.label); 
			}
			BY_LABEL.put(t.label, t);
		}
	}

	/**
	 * Returns null for a label that no constant carries.
	 */
	public static Team valueOfLabel(String label) {
		return BY_LABEL.get(label);
	}

	public static String[] getTeams() {
		return TEAM_LABELS.stream().toArray(String[]::new);
	}
	
	private final String label;
	private final List<String> modules;

	Team(String label, String modules) {
		this.label = label;
		// Arrays.asList gives a fixed-size list, so callers of getModules cannot add or remove
		// entries; the string B\w D\w IB IS becomes four entries.
		this.modules = Arrays.asList(modules.split(" "));
	}
	
	public String getLabel() {
		return label;
	}
	
	public List<String> getModules() {
		return modules;
	}

}
