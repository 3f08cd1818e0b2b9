/*
 * Serializable record of where a hit came from, its branch and file, plus a buffer of context
 * lines. appendContext adds each line with a trailing newline, so appending "a" and then "b" makes
 * getContext return "a\nb\n". firstLineNo stays 0 until it is set.
 */
package com.sellarix.pds.pagit.model.grep;

import java.io.Serializable;

public class ResultContext implements Serializable {
	private static final long serialVersionUID = 3034533304457791709L;

	private String file;
	private int firstLineNo;
	private String branch;
	
	private StringBuilder context = new StringBuilder();
	
	public ResultContext(String branch, String file) {
		super();
		
		this.branch = branch;
		this.file = file;
	}
	
	public String getFile() {
		return file;
	}
	
	public void setFile(String file) {
		this.file = file;
	}
	
	public String getBranch() {
		return branch;
	}
	
	public void setBranch(String branch) {
		this.branch = branch;
	}
	
	public int getFirstLineNo() {
		return firstLineNo;
	}
	
	public void setFirstLineNo(int firstLineNo) {
		this.firstLineNo = firstLineNo;
	}
	
	public String getContext() {
		return context.toString();
	}
	
	public void appendContext(String context) {
		this.context.append(context + "\n");
	}
}
