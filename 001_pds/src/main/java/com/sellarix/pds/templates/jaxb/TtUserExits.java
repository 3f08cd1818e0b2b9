/*
 * JAXB binding for a ttUserExits root that holds a list of rows. Each row names a user exit, flags
 * whether it is special and gives an occurrence value.
 */
package com.sellarix.pds.templates.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "ttUserExitsRow" })
@XmlRootElement(name = "ttUserExits")
public class TtUserExits {

	// With no @XmlElement here, field access maps each row to an element named after the field,
	// ttUserExitsRow.
	protected List<TtUserExitsRow> ttUserExitsRow;

	// The list is created lazily and returned live, so rows are added through it.
	public List<TtUserExitsRow> getTtUserExitsRow() {
		if (ttUserExitsRow == null) {
			ttUserExitsRow = new ArrayList<TtUserExitsRow>();
		}
		return this.ttUserExitsRow;
	}

	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "userExitName", "isSpecialUserExit", "userExitOccurrence" })
	public static class TtUserExitsRow {

		@XmlElement(name = "UserExitName", required = true, nillable = true)
		protected String userExitName;
		// Boxed types let a nil or missing element stay null, so callers of isIsSpecialUserExit
		// and getUserExitOccurrence must handle null before unboxing.
		@XmlElement(name = "IsSpecialUserExit", required = true, type = Boolean.class, nillable = true)
		protected Boolean isSpecialUserExit;
		@XmlElement(name = "UserExitOccurrence", required = true, type = Integer.class, nillable = true)
		protected Integer userExitOccurrence;

		public String getUserExitName() {
			return userExitName;
		}

		public void setUserExitName(String value) {
			this.userExitName = value;
		}

		public Boolean isIsSpecialUserExit() {
			return isSpecialUserExit;
		}

		public void setIsSpecialUserExit(Boolean value) {
			this.isSpecialUserExit = value;
		}

		public Integer getUserExitOccurrence() {
			return userExitOccurrence;
		}

		public void setUserExitOccurrence(Integer value) {
			this.userExitOccurrence = value;
		}

	}
}
