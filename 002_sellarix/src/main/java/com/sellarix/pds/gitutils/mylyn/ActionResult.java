package com.sellarix.pds.gitutils.mylyn;

import java.util.ArrayList;
import java.util.List;

/**
 * Outcome of one action of a reconcile or feature branch run: its name, its status ("OK" unless
 * set to "FAIL") and the lines it logged.
 */
public class ActionResult {

	private final String action;
	/**
	 * A new action counts as succeeded until its status is set.
	 */
	private String status = "OK";
	private final List<String> log = new ArrayList<>();

	public ActionResult(String action) {
		this.action = action;
	}

	public String getAction() {
		return action;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Returns the live list, so lines added through it show in this result.
	 */
	public List<String> getLog() {
		return log;
	}

	public void addToLog(String line) {
		log.add(line);
	}
}
