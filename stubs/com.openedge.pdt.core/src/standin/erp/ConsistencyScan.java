/*
 * Stand-in for the ERP's consistency check run: checks the given source files (paths, or names
 * found on the PROPATH, directly or at their object's RelativePath in the repository) for one
 * rule, "Source Checks" / "Missing NO-UNDO": a DEFINE VARIABLE or DEFINE TEMP-TABLE statement
 * without NO-UNDO. Writes the result as dsDS_ConsistencyChecks to
 * ConsistencyCheck.xml in the session's temporary directory, one log entry per finding with file,
 * line, statement and the file's module from the repository ("*" if unknown), and answers its path.
 */
package standin.erp;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import standin.avm.AVMSession;

final class ConsistencyScan {

    static final String CHECK = "Source Checks";
    static final String SUB_CHECK = "Missing NO-UNDO";

    private ConsistencyScan() {
    }

    static String run(AVMSession session, String[] files) throws Exception {
        ErpData data = ErpData.of(session);
        String now = OffsetDateTime.now().withNano(0).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
        List<String[]> entries = new ArrayList<>();
        for (String name : files) {
            File file = session.resolve(name).isFile() ? session.resolve(name) : session.find(name);
            Map<String, String> object = data.find("RepositoryObject", Map.of("ObjectName", new File(name).getName()));
            String relativePath = object == null ? "" : ErpData.field(object, "RelativePath");
            if (file == null && !relativePath.isEmpty()) {
                // a bare object name: the ERP finds the object at its RelativePath on the PROPATH
                file = session.find(relativePath + "/" + name);
            }
            if (file == null) {
                continue;
            }
            String module = object == null || ErpData.field(object, "Module").isEmpty() ? "*" : ErpData.field(object, "Module");
            List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.ISO_8859_1);
            for (int i = 0; i < lines.size(); i++) {
                String statement = lines.get(i).trim();
                String upper = statement.toUpperCase();
                if ((upper.startsWith("DEFINE VARIABLE") || upper.startsWith("DEFINE TEMP-TABLE")) && !upper.contains("NO-UNDO")) {
                    entries.add(new String[] { "DS_Check_ID", CHECK, "DS_SubCheck_ID", SUB_CHECK,
                            "SourceFileName", file.getName(), "SourceFileLine", String.valueOf(i + 1), "LogEntryPriority", "2",
                            "LogEntryDescription", "NO-UNDO missing", "ReportedFirst", now, "isReportedNew", "true",
                            "Statement", statement, "Module", module });
                }
            }
        }
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = document.createElement("dsDS_ConsistencyChecks");
        document.appendChild(root);
        String total = String.valueOf(entries.size());
        Element check = child(document, root, "ttDS_Check", "DS_Check_ID", CHECK, "StartTime", now, "ReportedTotal", total);
        Element subCheck = child(document, check, "ttDS_SubCheck", "DS_Check_ID", CHECK, "DS_SubCheck_ID", SUB_CHECK,
                "ReportedTotal", total);
        for (String[] entry : entries) {
            child(document, subCheck, "ttDS_LogEntrySrc", entry);
        }
        File result = new File(session.getTempDirectory().toFile(), "ConsistencyCheck.xml");
        result.getParentFile().mkdirs();
        ErpData.writeXml(document, result);
        return result.getAbsolutePath();
    }

    /** Adds a new element below parent with the fields. */
    private static Element child(Document document, Element parent, String element, String... fieldsAndValues) {
        Element target = (Element) parent.appendChild(document.createElement(element));
        for (int i = 0; i + 1 < fieldsAndValues.length; i += 2) {
            target.appendChild(document.createElement(fieldsAndValues[i])).setTextContent(fieldsAndValues[i + 1]);
        }
        return target;
    }
}
