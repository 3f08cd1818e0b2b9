/*
 * Builds a plain-text email describing the selected check results and opens it in the system mail
 * client through a mailto link. send walks the selection and copies each TtDSLogEntrySrc or
 * TtDSLogEntryRepos into the private fields through the setters, most of which prefix the value
 * with its label. It then appends those fields to one shared body. The fields are instance state,
 * so each entry overwrites the one before it, and the subject built after the loop uses the IDs of
 * the last matching entry.
 */
package com.sellarix.pds.checks.util;

import com.sellarix.pds.checks.jaxb.DsDSConsistencyChecks.TtDSCheck.TtDSSubCheck.TtDSLogEntryRepos;
import com.sellarix.pds.checks.jaxb.DsDSConsistencyChecks.TtDSCheck.TtDSSubCheck.TtDSLogEntrySrc;

import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

import javax.xml.datatype.XMLGregorianCalendar;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.program.Program;

@SuppressWarnings("restriction")
public class SendCheckInfoEmail {

  private String reported;
  private String description = "";
  private String objectID = "";
  private String checkID = "";
  private String subCheckID = "";
  private String module = "";
  private String srcStatement = "";
  private String line = "";


  public void send(ISelection selection, String paProjectName) {
		Iterator<?> selectedCheckResults = ((IStructuredSelection) selection).iterator();
		StringWriter mailBody = new StringWriter();
		
		while (selectedCheckResults.hasNext()) {
			Object element = selectedCheckResults.next();

			if (element instanceof TtDSLogEntrySrc) {
				TtDSLogEntrySrc selectedCheckResult = (TtDSLogEntrySrc) element;
				
				setObjectID(selectedCheckResult.getSourceFileName());
				setCheckID(selectedCheckResult.getDSCheckID());
				setSubCheckID(selectedCheckResult.getDSSubCheckID());
				setReported(selectedCheckResult.getReportedFirst());
				setSrcStatement(selectedCheckResult.getStatement());
				setLine(selectedCheckResult.getSourceFileLine());
				setModule(selectedCheckResult.getModule());
				setDescription(selectedCheckResult.getLogEntryDescription());				

			} else if (element instanceof TtDSLogEntryRepos) {
				TtDSLogEntryRepos selectedCheckResult = (TtDSLogEntryRepos) element;

				setObjectID(selectedCheckResult.getOwningID());
				setCheckID(selectedCheckResult.getDSCheckID());
				setSubCheckID(selectedCheckResult.getDSSubCheckID());
				setReported(selectedCheckResult.getReportedFirst());
				setSrcStatement("");
				setLine(0);
				setModule(selectedCheckResult.getModule());
				setDescription(selectedCheckResult.getLogEntryDescription());				
			}
			
			appendLine(mailBody, getReported());
			appendLine(mailBody, "CheckID:\t" + getCheckID());
			appendLine(mailBody, "SubCheckID:\t" + getSubCheckID());
			appendLine(mailBody, getModule());
			appendLine(mailBody, getObjectID());
			appendLine(mailBody, getLine());
			appendLine(mailBody, "");
			appendLine(mailBody, getDescription());
			appendLine(mailBody, "");
			appendLine(mailBody, getSrcStatement());			
		}

		// With project P, sub-check S and check C, the subject reads "P : S (C)".
		String subject = paProjectName + " : " + getSubCheckID() + " (" + getCheckID() + ")";
		// Subject and body are encoded separately so that &, = and line breaks inside them cannot
		// end or split the mailto query. Program.launch hands the finished link to the platform's
		// default handler.
		String mailto = "mailto:?subject=" + enc(subject) + "&body=" + enc(mailBody.toString());
		Program.launch(mailto);
	}
	
	private void appendLine(StringWriter mailBody, String value) {
		mailBody.append(value + System.lineSeparator());
	}

	
    /**
     * URL-encodes a value for use in a mailto link, with spaces as %20.
     */
    private String enc( String s ) {
        if( s == null ) {
            s = "";
        }
        try {
            return URLEncoder.encode( s, "UTF-8" ).replace( "+", "%20" );
        } catch( UnsupportedEncodingException ex ) {
            // UTF-8 is a charset every Java platform must support, so this branch is not reached
            // in practice.
            throw new RuntimeException();
        }
    }

    private String getDescription() {
		return description;
	}

	private String getModule() {
		return module;
	}

	private String getLine() {
		return line;
	}

	private String getObjectID() {
		return objectID;
	}

	private String getReported() {
		return reported;
	}

	private String getSrcStatement() {
		return srcStatement;
	}

	private String getSubCheckID() {
		return subCheckID;
	}

	private String getCheckID() {
		return checkID;
	}

	private void setDescription(String description) {
		// The label sits on its own line and the description text starts on the next one.
		this.description = "Description:\t" + System.lineSeparator() + description;
	}

	private void setModule(String module) {
		this.module = "Module:\t" + module;
	}

	/**
	 * A null line leaves the previous entry's text in place instead of clearing it.
	 */
	private void setLine(Integer line) {
		if (line != null) {
			this.line = "Line:\t\t" + String.valueOf(line);
		}
	}

	private void setObjectID(String objectID) {
		this.objectID = "Object:\t\t" + objectID;
	}

	/**
	 * No zero padding: day 5, month 3 gives "5.3." followed by the year; a null reportedFirst
	 * leaves the date empty.
	 */
	private void setReported(XMLGregorianCalendar reportedFirst) {
		this.reported = "Reported:\t" + (reportedFirst == null ? "" : reportedFirst.getDay() + "." + reportedFirst.getMonth() + "." + reportedFirst.getYear());
	}

	private void setSrcStatement(String statement) {
		this.srcStatement = "Code Fragment: " + System.lineSeparator() + statement;
	}

	private void setSubCheckID(String dsSubCheckID) {
		this.subCheckID = dsSubCheckID;
	}

	private void setCheckID(String dsCheckID) {
		this.checkID = dsCheckID;
	}	
}
