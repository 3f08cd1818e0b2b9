/*
 * Stand-in for the ERP's database: the plain data folder of the stand-in ERP, found through the
 * session's start-up parameter PROALPHADIR. It holds version.txt (the ERP version) and one file
 * db/<table>.json per table, a JSON array of records whose fields are strings. Writes go to the
 * same files, so a later read sees them.
 */
package standin.erp;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.openedge.core.runtime.AVMException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import standin.avm.AVMSession;

public class ErpData {

    private static final ObjectMapper MAPPER = new ObjectMapper().enable(SerializationFeature.INDENT_OUTPUT);

    private final File folder;

    public ErpData(File folder) {
        this.folder = folder;
    }

    public static ErpData of(AVMSession session) {
        String directory = session.getStartupParameter("PROALPHADIR");
        if (directory == null || directory.isEmpty()) {
            throw new AVMException("The start-up parameter PROALPHADIR is not set");
        }
        return new ErpData(session.resolve(directory));
    }

    public File getFolder() {
        return folder;
    }

    public String getVersion() throws IOException {
        return new String(Files.readAllBytes(new File(folder, "version.txt").toPath()), StandardCharsets.UTF_8).trim();
    }

    private File tableFile(String table) {
        return new File(folder, "db/" + table + ".json");
    }

    /** All records of a table; a table without a file has none. */
    public List<Map<String, String>> read(String table) throws IOException {
        File file = tableFile(table);
        if (!file.isFile()) {
            return new ArrayList<>();
        }
        return MAPPER.readValue(file, new TypeReference<List<Map<String, String>>>() {
        });
    }

    public void write(String table, List<Map<String, String>> records) throws IOException {
        File file = tableFile(table);
        file.getParentFile().mkdirs();
        MAPPER.writeValue(file, records);
    }

    /** The first record whose fields hold all the selection's values (names and values ignore case), or null. */
    public Map<String, String> find(String table, Map<String, String> selection) throws IOException {
        for (Map<String, String> record : read(table)) {
            if (matches(record, selection)) {
                return record;
            }
        }
        return null;
    }

    public static boolean matches(Map<String, String> record, Map<String, String> selection) {
        for (Map.Entry<String, String> wanted : selection.entrySet()) {
            if (!wanted.getValue().equalsIgnoreCase(field(record, wanted.getKey()))) {
                return false;
            }
        }
        return true;
    }

    /** The value of a field whose name matches ignoring case, or "". */
    public static String field(Map<String, String> record, String name) {
        for (Map.Entry<String, String> field : record.entrySet()) {
            if (field.getKey().equalsIgnoreCase(name)) {
                return field.getValue() == null ? "" : field.getValue();
            }
        }
        return "";
    }

    /** Appends a record and keeps the field order given. */
    public void append(String table, Map<String, String> record) throws IOException {
        List<Map<String, String>> records = read(table);
        records.add(new LinkedHashMap<>(record));
        write(table, records);
    }

    /**
     * Writes records as the ERP exports a temp-table to XML, {@code <root><row><Field>value</Field>...</row>...</root>},
     * into a new file in the session's temporary directory, and returns its path.
     */
    public static String exportXml(AVMSession session, String root, String row, List<Map<String, String>> records) throws Exception {
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element rootElement = document.createElement(root);
        document.appendChild(rootElement);
        for (Map<String, String> record : records) {
            Element rowElement = document.createElement(row);
            rootElement.appendChild(rowElement);
            for (Map.Entry<String, String> field : record.entrySet()) {
                Element fieldElement = document.createElement(field.getKey());
                fieldElement.setTextContent(field.getValue());
                rowElement.appendChild(fieldElement);
            }
        }
        File folder = session.getTempDirectory().toFile();
        folder.mkdirs();
        File file = File.createTempFile(root, ".xml", folder);
        writeXml(document, file);
        return file.getAbsolutePath();
    }

    /** Writes the document, indented, to the file. */
    public static void writeXml(Document document, File file) throws Exception {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.transform(new DOMSource(document), new StreamResult(file));
    }

    /** A record of the fields and their values, in the order given: name, value, name, value... */
    public static Map<String, String> record(String... fieldsAndValues) {
        Map<String, String> record = new LinkedHashMap<>();
        for (int i = 0; i + 1 < fieldsAndValues.length; i += 2) {
            record.put(fieldsAndValues[i], fieldsAndValues[i + 1]);
        }
        return record;
    }
}
