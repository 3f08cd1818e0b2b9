/*
 * Serializable grep hit that holds the matching line, its line number and the ResultContext naming
 * its branch and file. The no-argument constructor leaves the context null, and
 * ResultStorage.addResult reads the context's branch and file, so a context must be set before the
 * result is stored.
 */
package com.sellarix.pds.pagit.model.grep;

import java.io.Serializable;

public class Result implements Serializable {
	private static final long serialVersionUID = -5138043583821190510L;

	private int lineNo;
	private String hit;
	
	private ResultContext context;
	
	public Result() {
		
	}
	
	public Result(ResultContext context, String hit, int lineNo) {
		super();
		this.lineNo = lineNo;
		this.hit = hit;
		this.context = context;
	}

	public String getHit() {
		return hit;
	}
	public void setHit(String hit) {
		this.hit = hit;
	}

	public ResultContext getContext() {
		return context;
	}

	public void setContext(ResultContext context) {
		this.context = context;
	}

	public int getLineNo() {
		return lineNo;
	}

	public void setLineNo(int lineNo) {
		this.lineNo = lineNo;
	}
}
