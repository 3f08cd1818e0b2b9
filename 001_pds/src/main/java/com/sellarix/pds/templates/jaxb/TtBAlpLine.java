/*
 * JAXB binding for a tt_BAlpLine document. The root holds a list of tt_BAlpLineRow elements, and
 * each row carries a line number and four text fields, all bound directly through the fields.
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
@XmlType(name = "", propOrder = { "ttBAlpLineRow" })
@XmlRootElement(name = "tt_BAlpLine")
public class TtBAlpLine {

	@XmlElement(name = "tt_BAlpLineRow")
	protected List<TtBAlpLineRow> ttBAlpLineRow;

	// The list is created on first access and returned live, so callers add rows to it; there is
	// no setter.
	public List<TtBAlpLineRow> getTtBAlpLineRow() {
		if (ttBAlpLineRow == null) {
			ttBAlpLineRow = new ArrayList<TtBAlpLineRow>();
		}
		return this.ttBAlpLineRow;
	}

	// propOrder fixes the order in which the five child elements are written.
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "line", "constant", "content", "module", "subSection" })
	public static class TtBAlpLineRow {

		// line keeps the default element name "line", unlike the capitalized names of the other
		// fields. A nil or absent element reads back as null.
		@XmlElement(required = true, type = Integer.class, nillable = true)
		protected Integer line;
		@XmlElement(name = "Constant", required = true, nillable = true)
		protected String constant;
		@XmlElement(name = "Content", required = true, nillable = true)
		protected String content;
		@XmlElement(name = "Module", required = true, nillable = true)
		protected String module;
		@XmlElement(name = "SubSection", required = true, nillable = true)
		protected String subSection;

		public Integer getLine() {
			return line;
		}

		public void setLine(Integer value) {
			this.line = value;
		}

		public String getConstant() {
			return constant;
		}

		public void setConstant(String value) {
			this.constant = value;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String value) {
			this.content = value;
		}

		public String getModule() {
			return module;
		}

		public void setModule(String value) {
			this.module = value;
		}

		public String getSubSection() {
			return subSection;
		}

		public void setSubSection(String value) {
			this.subSection = value;
		}

	}
}
