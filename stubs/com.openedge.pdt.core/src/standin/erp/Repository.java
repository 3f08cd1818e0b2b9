/*
 * Stand-in for the ERP's repository support procedure adm/support/proc/repository.p. The first
 * parameter names the call; answers come from the stand-in ERP's tables RepositoryObject
 * (ObjectName, ShortDescription, Description, RelativePath, Product, Module, ClassOBJ,
 * ListenerTypes), RepositoryClass (ClassOBJ, ClassName, ParentClassOBJ, ClassGroup), Dataset and
 * Entity:
 *   subclasses <class>                    the class and all classes below it, comma separated
 *   instanceofclass <object> <class>      "yes" if the object's class is the class or below it, else "no"
 *   listenertypes <object;object...>      the listener types all the objects publish, comma separated
 *   datasetcatalog                        exports the datasets as XML, answers the file's path
 *   fillcache | refreshcache              nothing to do: the stand-in reads its tables directly
 *   createinstance <name> <short description> <description> <class name>
 *   createdataset <name> <description> <file> <BEO> <DAO> <BEP> <read only> <master data validation> <get changes>
 *   createentity <temp-table> <description> <file> <before table> <no-undo> <reference only> <like table>
 *   customizedataset <dataset> <BEO> <DAO>    replaces the non-empty instances and marks them customized
 * The create calls answer "yes", or why nothing was created.
 */
package standin.erp;

import com.openedge.core.runtime.AVMException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.avm.AVMSession;
import standin.avm.AblProgram;

public class Repository implements AblProgram {

    private static final String DONE = "yes";

    @Override
    public String run(AVMSession session, String... parameters) throws Exception {
        ErpData data = ErpData.of(session);
        switch (parameters[0]) {
        case "subclasses":
            return String.join(",", subClasses(data, parameters[1]));
        case "instanceofclass":
            String className = className(data, objectField(data, parameters[1], "ClassOBJ"));
            return !className.isEmpty() && subClasses(data, parameters[2]).contains(className) ? "yes" : "no";
        case "listenertypes":
            return String.join(",", listenerTypes(data, parameters[1].split(";")));
        case "datasetcatalog":
            return datasetCatalog(session, data);
        case "fillcache":
        case "refreshcache":
            return "";
        case "createinstance":
            return create(data, "RepositoryObject", "ObjectName", parameters[1], ErpData.record(
                    "ObjectName", parameters[1], "ShortDescription", parameters[2], "Description", parameters[3],
                    "ClassOBJ", classObj(data, parameters[4])));
        case "createdataset":
            return create(data, "Dataset", "Name", parameters[1], ErpData.record(
                    "Name", parameters[1], "Description", parameters[2], "DefinitionFile", parameters[3],
                    "BusinessEntityObject", parameters[4], "DataAccessObject", parameters[5], "BusinessEntityProxy", parameters[6],
                    "ReadOnly", parameters[7], "MasterDataValidation", parameters[8], "GetChanges", parameters[9],
                    "IsCustomDataset", String.valueOf(!customLevel(session).isEmpty()), "BEOCustomized", "false", "DAOCustomized", "false"));
        case "createentity":
            return create(data, "Entity", "TempTableName", parameters[1], ErpData.record(
                    "TempTableName", parameters[1], "Description", parameters[2], "FileName", parameters[3],
                    "HasBeforeTable", parameters[4], "IsNoUndo", parameters[5], "IsReferenceOnly", parameters[6],
                    "LikeDBTableName", parameters[7]));
        case "customizedataset":
            return customizeDataset(data, parameters[1], parameters[2], parameters[3]);
        default:
            throw new AVMException("repository.p: unknown call " + parameters[0]);
        }
    }

    private static String customLevel(AVMSession session) {
        String level = session.getStartupParameter("CustomLevel");
        return level == null ? "" : level;
    }

    private static String objectField(ErpData data, String objectName, String field) throws Exception {
        Map<String, String> object = data.find("RepositoryObject", Map.of("ObjectName", objectName));
        return object == null ? "" : ErpData.field(object, field);
    }

    private static String className(ErpData data, String classObj) throws Exception {
        Map<String, String> repositoryClass = data.find("RepositoryClass", Map.of("ClassOBJ", classObj));
        return repositoryClass == null ? "" : ErpData.field(repositoryClass, "ClassName");
    }

    private static String classObj(ErpData data, String className) throws Exception {
        Map<String, String> repositoryClass = data.find("RepositoryClass", Map.of("ClassName", className));
        return repositoryClass == null ? "" : ErpData.field(repositoryClass, "ClassOBJ");
    }

    /** The class and, depth first, every class below it (by ParentClassOBJ); empty for an unknown class. */
    private static List<String> subClasses(ErpData data, String className) throws Exception {
        List<String> names = new ArrayList<>();
        List<Map<String, String>> classes = data.read("RepositoryClass");
        for (Map<String, String> repositoryClass : classes) {
            if (ErpData.field(repositoryClass, "ClassName").equalsIgnoreCase(className)) {
                addWithSubClasses(classes, repositoryClass, names);
            }
        }
        return names;
    }

    private static void addWithSubClasses(List<Map<String, String>> classes, Map<String, String> repositoryClass, List<String> names) {
        names.add(ErpData.field(repositoryClass, "ClassName"));
        String obj = ErpData.field(repositoryClass, "ClassOBJ");
        for (Map<String, String> candidate : classes) {
            if (ErpData.field(candidate, "ParentClassOBJ").equals(obj) && !names.contains(ErpData.field(candidate, "ClassName"))) {
                addWithSubClasses(classes, candidate, names);
            }
        }
    }

    private static Set<String> listenerTypes(ErpData data, String[] publishers) throws Exception {
        Set<String> types = null;
        for (String publisher : publishers) {
            Set<String> published = new LinkedHashSet<>();
            String listed = objectField(data, publisher, "ListenerTypes");
            if (!listed.isEmpty()) {
                published.addAll(Arrays.asList(listed.split(",")));
            }
            if (types == null) {
                types = published;
            } else {
                types.retainAll(published);
            }
        }
        return types == null ? new LinkedHashSet<>() : types;
    }

    private static String datasetCatalog(AVMSession session, ErpData data) throws Exception {
        List<Map<String, String>> entries = new ArrayList<>();
        for (Map<String, String> dataset : data.read("Dataset")) {
            entries.add(ErpData.record("Name", ErpData.field(dataset, "Name"), "Description", ErpData.field(dataset, "Description"),
                    "DefinitionFile", ErpData.field(dataset, "DefinitionFile"),
                    "BusinessEntityObject", ErpData.field(dataset, "BusinessEntityObject"),
                    "DataAccessObject", ErpData.field(dataset, "DataAccessObject"),
                    "IsCustomDataset", ErpData.field(dataset, "IsCustomDataset"),
                    "BEOCustomized", ErpData.field(dataset, "BEOCustomized"),
                    "DAOCustomized", ErpData.field(dataset, "DAOCustomized")));
        }
        return ErpData.exportXml(session, "DatasetCatalog", "Dataset", entries);
    }

    private static String create(ErpData data, String table, String keyField, String key, Map<String, String> record) throws Exception {
        if (key.isEmpty()) {
            return keyField + " is empty";
        }
        if (data.find(table, Map.of(keyField, key)) != null) {
            return table + " " + key + " exists already";
        }
        data.append(table, record);
        return DONE;
    }

    private static String customizeDataset(ErpData data, String datasetName, String beo, String dao) throws Exception {
        List<Map<String, String>> datasets = data.read("Dataset");
        for (Map<String, String> dataset : datasets) {
            if (ErpData.field(dataset, "Name").equalsIgnoreCase(datasetName)) {
                if (!beo.isEmpty()) {
                    dataset.put("BusinessEntityObject", beo);
                    dataset.put("BEOCustomized", "true");
                }
                if (!dao.isEmpty()) {
                    dataset.put("DataAccessObject", dao);
                    dataset.put("DAOCustomized", "true");
                }
                data.write("Dataset", datasets);
                return DONE;
            }
        }
        return "Dataset " + datasetName + " does not exist";
    }
}
