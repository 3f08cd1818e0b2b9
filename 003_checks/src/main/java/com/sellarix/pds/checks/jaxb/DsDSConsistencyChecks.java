/*
 * Maps the consistency-check XML report onto Java objects for JAXB. The root element
 * dsDS_ConsistencyChecks holds ttDS_Check elements, each check holds ttDS_SubCheck elements, and
 * each sub-check holds two lists of log entries, ttDS_LogEntryRepos and ttDS_LogEntrySrc. Every
 * class uses field access, so JAXB reads and writes the annotated fields directly and the
 * accessors serve Java callers. Lists have no setters: their getters create the list on first use
 * and return the live list, so callers change it in place. The propOrder arrays fix the order in
 * which child elements are written when marshalling.
 */
package com.sellarix.pds.checks.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Root of the document; the empty XmlType name makes its type anonymous, nested under the root
 * element rather than a named type of its own.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "ttDSCheck" })
@XmlRootElement(name = "dsDS_ConsistencyChecks")
public class DsDSConsistencyChecks {
    // May be null; read it through getTtDSCheck, which replaces null with an empty list.
    @XmlElement(name = "ttDS_Check")
    protected List<TtDSCheck> ttDSCheck;

    // The first call on a null field stores a new ArrayList, and later calls return that same
    // list, so changes made through it are what gets marshalled.
    public List<TtDSCheck> getTtDSCheck() {
        if (ttDSCheck == null) {
            ttDSCheck = new ArrayList<>();
        }

        return ttDSCheck;
    }

    // One check run; the scalar fields describe the run and its counts, and ttDSSubCheck holds its
    // sub-checks. The image provider reduces a check to the smallest priority among these
    // sub-checks.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "dsCheckID", "checkDescription", "startTime", "endTime", "duration", "reportedTotal", "reportedNew", "reportedFixed", "fixedByAutocorrection", "checkType", "lastStartTime", "ttDSSubCheck" })
    public static class TtDSCheck {
        // Each scalar element is marked required and nillable: a null field is written as an
        // element with xsi:nil rather than left out, while required only shapes a generated schema
        // and is not enforced on unmarshalling unless a schema is set.
        @XmlElement(name = "DS_Check_ID", required = true, nillable = true)
        protected String dsCheckID;

        @XmlElement(name = "CheckDescription", required = true, nillable = true)
        protected String checkDescription;

        // Times are kept as XMLGregorianCalendar, which holds the XML date-time value as read,
        // including whether a timezone was given.
        @XmlElement(name = "StartTime", required = true, nillable = true)
        protected XMLGregorianCalendar startTime;

        @XmlElement(name = "EndTime", required = true, nillable = true)
        protected XMLGregorianCalendar endTime;

        // Duration is read as a Long; the code gives it no unit, and nothing here derives it from
        // StartTime and EndTime.
        @XmlElement(name = "Duration", required = true, type = Long.class, nillable = true)
        protected Long duration;

        // The four counters are boxed Integers so that a nil element can be held as null; unboxing
        // one without a null check throws NullPointerException.
        @XmlElement(name = "ReportedTotal", required = true, type = Integer.class, nillable = true)
        protected Integer reportedTotal;

        @XmlElement(name = "ReportedNew", required = true, type = Integer.class, nillable = true)
        protected Integer reportedNew;

        @XmlElement(name = "ReportedFixed", required = true, type = Integer.class, nillable = true)
        protected Integer reportedFixed;

        @XmlElement(name = "FixedByAutocorrection", required = true, type = Integer.class, nillable = true)
        protected Integer fixedByAutocorrection;

        @XmlElement(name = "CheckType", required = true, nillable = true)
        protected String checkType;

        @XmlElement(name = "LastStartTime", required = true, nillable = true)
        protected XMLGregorianCalendar lastStartTime;

        // Repeated ttDS_SubCheck children; they come last in propOrder, so sub-checks are written
        // after all scalar fields of the check.
        @XmlElement(name = "ttDS_SubCheck")
        protected List<TtDSSubCheck> ttDSSubCheck;

        public String getDSCheckID() {
            return dsCheckID;
        }

        // Setters only assign; there is no validation, so a value set here is marshalled as given.
        public void setDSCheckID(String value) {
            this.dsCheckID = value;
        }

        public String getCheckDescription() {
            return checkDescription;
        }

        public void setCheckDescription(String value) {
            this.checkDescription = value;
        }

        public XMLGregorianCalendar getStartTime() {
            return startTime;
        }

        public void setStartTime(XMLGregorianCalendar value) {
            this.startTime = value;
        }

        public XMLGregorianCalendar getEndTime() {
            return endTime;
        }

        public void setEndTime(XMLGregorianCalendar value) {
            this.endTime = value;
        }

        public Long getDuration() {
            return duration;
        }

        public void setDuration(Long value) {
            this.duration = value;
        }

        public Integer getReportedTotal() {
            return reportedTotal;
        }

        public void setReportedTotal(Integer value) {
            this.reportedTotal = value;
        }

        public Integer getReportedNew() {
            return reportedNew;
        }

        public void setReportedNew(Integer value) {
            this.reportedNew = value;
        }

        public Integer getReportedFixed() {
            return reportedFixed;
        }

        public void setReportedFixed(Integer value) {
            this.reportedFixed = value;
        }

        public Integer getFixedByAutocorrection() {
            return fixedByAutocorrection;
        }

        public void setFixedByAutocorrection(Integer value) {
            this.fixedByAutocorrection = value;
        }

        public String getCheckType() {
            return checkType;
        }

        public void setCheckType(String value) {
            this.checkType = value;
        }

        public XMLGregorianCalendar getLastStartTime() {
            return lastStartTime;
        }

        public void setLastStartTime(XMLGregorianCalendar value) {
            this.lastStartTime = value;
        }

        // Same lazy creation as getTtDSCheck; an empty list means the check has no sub-checks,
        // which the image provider turns into priority -1 and the GREY icon.
        public List<TtDSSubCheck> getTtDSSubCheck() {
            if (ttDSSubCheck == null) {
                ttDSSubCheck = new ArrayList<>();
            }

            return ttDSSubCheck;
        }

        // One sub-check of a check, with its own counters and two kinds of log entry; the image
        // provider takes its priority from the first source entry, falling back to the first
        // repository entry.
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = { "dsCheckID", "dsSubCheckID", "reportedTotal", "reportedNew", "reportedFixed", "fixedByAutocorrection", "backgroundInfoURL", "ttDSLogEntryRepos", "ttDSLogEntrySrc" })
        public static class TtDSSubCheck {
            // Repeats the check ID of its enclosing check; nothing in these classes keeps the two
            // values equal.
            @XmlElement(name = "DS_Check_ID", required = true, nillable = true)
            protected String dsCheckID;

            // Log entries below repeat both this ID and the check ID, again with nothing here
            // keeping them consistent.
            @XmlElement(name = "DS_SubCheck_ID", required = true, nillable = true)
            protected String dsSubCheckID;

            // Same four counters as on TtDSCheck, held per sub-check; nothing here sums them into
            // the check's counters.
            @XmlElement(name = "ReportedTotal", required = true, type = Integer.class, nillable = true)
            protected Integer reportedTotal;

            @XmlElement(name = "ReportedNew", required = true, type = Integer.class, nillable = true)
            protected Integer reportedNew;

            @XmlElement(name = "ReportedFixed", required = true, type = Integer.class, nillable = true)
            protected Integer reportedFixed;

            @XmlElement(name = "FixedByAutocorrection", required = true, type = Integer.class, nillable = true)
            protected Integer fixedByAutocorrection;

            // Held as a plain String; it is not parsed or checked as a URL.
            @XmlElement(name = "BackgroundInfoURL", required = true, nillable = true)
            protected String backgroundInfoURL;

            // Repository entries are written before source entries, following this class's
            // propOrder.
            @XmlElement(name = "ttDS_LogEntryRepos")
            protected List<TtDSLogEntryRepos> ttDSLogEntryRepos;

            @XmlElement(name = "ttDS_LogEntrySrc")
            protected List<TtDSLogEntrySrc> ttDSLogEntrySrc;

            public String getDSCheckID() {
                return dsCheckID;
            }

            public void setDSCheckID(String value) {
                this.dsCheckID = value;
            }

            public String getDSSubCheckID() {
                return dsSubCheckID;
            }

            public void setDSSubCheckID(String value) {
                this.dsSubCheckID = value;
            }

            public Integer getReportedTotal() {
                return reportedTotal;
            }

            public void setReportedTotal(Integer value) {
                this.reportedTotal = value;
            }

            public Integer getReportedNew() {
                return reportedNew;
            }

            public void setReportedNew(Integer value) {
                this.reportedNew = value;
            }

            public Integer getReportedFixed() {
                return reportedFixed;
            }

            public void setReportedFixed(Integer value) {
                this.reportedFixed = value;
            }

            public Integer getFixedByAutocorrection() {
                return fixedByAutocorrection;
            }

            public void setFixedByAutocorrection(Integer value) {
                this.fixedByAutocorrection = value;
            }

            public String getBackgroundInfoURL() {
                return backgroundInfoURL;
            }

            public void setBackgroundInfoURL(String value) {
                this.backgroundInfoURL = value;
            }

            // The image provider reads only index 0 of this list, and only when the source list is
            // empty.
            public List<TtDSLogEntryRepos> getTtDSLogEntryRepos() {
                if (ttDSLogEntryRepos == null) {
                    ttDSLogEntryRepos = new ArrayList<>();
                }

                return ttDSLogEntryRepos;
            }
            
            // Checked first by the image provider, so when both lists have entries the source
            // entry's priority wins.
            public List<TtDSLogEntrySrc> getTtDSLogEntrySrc() {
                if (ttDSLogEntrySrc == null) {
                    ttDSLogEntrySrc = new ArrayList<>();
                }

                return ttDSLogEntrySrc;
            }
            
            // A log entry identified by Owning_Obj and Owning_ID instead of a source file name and
            // line; it shares the IDs, priority, description, dates and flags with TtDSLogEntrySrc
            // and has CodeCheckedBy where that class has Statement.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = { "dsCheckID", "dsSubCheckID", "owningObj", "owningID", "logEntryPriority", "logEntryDescription", "fixedByAutocorrection", "reportedFirst", "isReportedNew", "codeCheckedBy", "lastUser", "module" })
            public static class TtDSLogEntryRepos {
                @XmlElement(name = "DS_Check_ID", required = true, nillable = true)
                protected String dsCheckID;

                @XmlElement(name = "DS_SubCheck_ID", required = true, nillable = true)
                protected String dsSubCheckID;

                // Owning_Obj and Owning_ID appear only in repository entries; source entries
                // locate themselves by file and line instead.
                @XmlElement(name = "Owning_Obj", required = true, nillable = true)
                protected String owningObj;

                @XmlElement(name = "Owning_ID", required = true, nillable = true)
                protected String owningID;

                // The value the image provider maps to an icon: 1 gives RED, 2 YELLOW, 3 GREEN,
                // and any other value GREY.
                @XmlElement(name = "LogEntryPriority", required = true, type = Integer.class, nillable = true)
                protected Integer logEntryPriority;

                @XmlElement(name = "LogEntryDescription", required = true, nillable = true)
                protected String logEntryDescription;

                // Here FixedByAutocorrection is a Boolean flag, while on TtDSCheck and
                // TtDSSubCheck the element of the same name is an Integer count.
                @XmlElement(name = "FixedByAutocorrection", required = true, type = Boolean.class, nillable = true)
                protected Boolean fixedByAutocorrection;

                @XmlElement(name = "ReportedFirst", required = true, nillable = true)
                protected XMLGregorianCalendar reportedFirst;

                // No element name is given, so JAXB uses the field name and the XML element is
                // isReportedNew.
                @XmlElement(required = true, type = Boolean.class, nillable = true)
                protected Boolean isReportedNew;

                @XmlElement(name = "CodeCheckedBy", required = true, nillable = true)
                protected String codeCheckedBy;

                @XmlElement(name = "LastUser", required = true, nillable = true)
                protected String lastUser;

                @XmlElement(name = "Module", required = true, nillable = true)
                protected String module;

                public String getDSCheckID() {
                    return dsCheckID;
                }

                public void setDSCheckID(String value) {
                    this.dsCheckID = value;
                }

                public String getDSSubCheckID() {
                    return dsSubCheckID;
                }

                public void setDSSubCheckID(String value) {
                    this.dsSubCheckID = value;
                }

                public String getOwningObj() {
                    return owningObj;
                }

                public void setOwningObj(String value) {
                    this.owningObj = value;
                }

                public String getOwningID() {
                    return owningID;
                }

                public void setOwningID(String value) {
                    this.owningID = value;
                }

                public Integer getLogEntryPriority() {
                    return logEntryPriority;
                }

                public void setLogEntryPriority(Integer value) {
                    this.logEntryPriority = value;
                }

                public String getLogEntryDescription() {
                    return logEntryDescription;
                }

                public void setLogEntryDescription(String value) {
                    this.logEntryDescription = value;
                }

                // Boolean getters use the is prefix and return the wrapper, so they can return
                // null.
                public Boolean isFixedByAutocorrection() {
                    return fixedByAutocorrection;
                }

                public void setFixedByAutocorrection(Boolean value) {
                    this.fixedByAutocorrection = value;
                }

                public XMLGregorianCalendar getReportedFirst() {
                    return reportedFirst;
                }

                public void setReportedFirst(XMLGregorianCalendar value) {
                    this.reportedFirst = value;
                }

                // Named by putting is before the field name isReportedNew; returns the wrapper, so
                // null is possible.
                public Boolean isIsReportedNew() {
                    return isReportedNew;
                }

                public void setIsReportedNew(Boolean value) {
                    this.isReportedNew = value;
                }

                public String getCodeCheckedBy() {
                    return codeCheckedBy;
                }

                public void setCodeCheckedBy(String value) {
                    this.codeCheckedBy = value;
                }

                public String getLastUser() {
                    return lastUser;
                }

                public void setLastUser(String value) {
                    this.lastUser = value;
                }

                public String getModule() {
                    return module;
                }

                public void setModule(String value) {
                    this.module = value;
                }
            }
            
            // A log entry located in source code by file name and line, with the statement text;
            // its other fields match TtDSLogEntryRepos.
            @XmlAccessorType(XmlAccessType.FIELD)
            @XmlType(name = "", propOrder = { "dsCheckID", "dsSubCheckID", "sourceFileName", "sourceFileLine", "logEntryPriority", "logEntryDescription", "fixedByAutocorrection", "reportedFirst", "isReportedNew", "lastUser", "statement", "module" })
            public static class TtDSLogEntrySrc {
                @XmlElement(name = "DS_Check_ID", required = true, nillable = true)
                protected String dsCheckID;

                @XmlElement(name = "DS_SubCheck_ID", required = true, nillable = true)
                protected String dsSubCheckID;

                @XmlElement(name = "SourceFileName", required = true, nillable = true)
                protected String sourceFileName;

                // Line number as a boxed Integer; null when the element is nil.
                @XmlElement(name = "SourceFileLine", required = true, type = Integer.class, nillable = true)
                protected Integer sourceFileLine;

                // Read by the image provider from the first entry of a sub-check's source list; it
                // maps to an icon the same way as the repository entry's priority.
                @XmlElement(name = "LogEntryPriority", required = true, type = Integer.class, nillable = true)
                protected Integer logEntryPriority;

                @XmlElement(name = "LogEntryDescription", required = true, nillable = true)
                protected String logEntryDescription;

                @XmlElement(name = "FixedByAutocorrection", required = true, type = Boolean.class, nillable = true)
                protected Boolean fixedByAutocorrection;

                @XmlElement(name = "ReportedFirst", required = true, nillable = true)
                protected XMLGregorianCalendar reportedFirst;

                // Unnamed like its counterpart in TtDSLogEntryRepos, so the element is called
                // isReportedNew.
                @XmlElement(required = true, type = Boolean.class, nillable = true)
                protected Boolean isReportedNew;

                @XmlElement(name = "LastUser", required = true, nillable = true)
                protected String lastUser;

                // Statement appears only in source entries and sits between LastUser and Module in
                // the written order.
                @XmlElement(name = "Statement", required = true, nillable = true)
                protected String statement;

                @XmlElement(name = "Module", required = true, nillable = true)
                protected String module;

                public String getDSCheckID() {
                    return dsCheckID;
                }

                public void setDSCheckID(String value) {
                    this.dsCheckID = value;
                }

                public String getDSSubCheckID() {
                    return dsSubCheckID;
                }

                public void setDSSubCheckID(String value) {
                    this.dsSubCheckID = value;
                }

                public String getSourceFileName() {
                    return sourceFileName;
                }

                public void setSourceFileName(String value) {
                    this.sourceFileName = value;
                }

                public Integer getSourceFileLine() {
                    return sourceFileLine;
                }

                public void setSourceFileLine(Integer value) {
                    this.sourceFileLine = value;
                }

                public Integer getLogEntryPriority() {
                    return logEntryPriority;
                }

                public void setLogEntryPriority(Integer value) {
                    this.logEntryPriority = value;
                }

                public String getLogEntryDescription() {
                    return logEntryDescription;
                }

                public void setLogEntryDescription(String value) {
                    this.logEntryDescription = value;
                }

                public Boolean isFixedByAutocorrection() {
                    return fixedByAutocorrection;
                }

                public void setFixedByAutocorrection(Boolean value) {
                    this.fixedByAutocorrection = value;
                }

                public XMLGregorianCalendar getReportedFirst() {
                    return reportedFirst;
                }

                public void setReportedFirst(XMLGregorianCalendar value) {
                    this.reportedFirst = value;
                }

                public Boolean isIsReportedNew() {
                    return isReportedNew;
                }

                public void setIsReportedNew(Boolean value) {
                    this.isReportedNew = value;
                }

                public String getLastUser() {
                    return lastUser;
                }

                public void setLastUser(String value) {
                    this.lastUser = value;
                }

                public String getStatement() {
                    return statement;
                }

                public void setStatement(String value) {
                    this.statement = value;
                }

                // Module is the last element in propOrder, so it is written after Statement.
                public String getModule() {
                    return module;
                }

                public void setModule(String value) {
                    this.module = value;
                }
            }
        }
    }
}
