/*
 * Stand-in for the ERP's check of the database triggers: a table of DatabaseTable with the field
 * Triggers (e.g. "Create,Write,Delete") needs one trigger program per mode, named after the
 * table's seven-character dump name and the mode's first letter (s_kunde + w -> s_kundew.p); those
 * not in the repository (RepositoryObject) are missing. Exported as ttDEC_MissingTrigger
 * (TriggerFileName, TriggerTableName, TriggerMode) into the session's temporary directory.
 */
package standin.erp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.avm.AVMSession;

final class MissingTriggers {

    private MissingTriggers() {
    }

    static String export(AVMSession session) throws Exception {
        ErpData data = ErpData.of(session);
        List<Map<String, String>> missing = new ArrayList<>();
        for (Map<String, String> table : data.read("DatabaseTable")) {
            String triggers = ErpData.field(table, "Triggers");
            for (String mode : triggers.isEmpty() ? new String[0] : triggers.split(",")) {
                String program = ErpData.field(table, "DumpName") + mode.trim().substring(0, 1).toLowerCase() + ".p";
                if (data.find("RepositoryObject", Map.of("ObjectName", program)) == null) {
                    missing.add(ErpData.record("TriggerFileName", program, "TriggerTableName", ErpData.field(table, "TableName"),
                            "TriggerMode", mode.trim()));
                }
            }
        }
        return ErpData.exportXml(session, "ttDEC_MissingTrigger", "ttDEC_MissingTriggerRow", missing);
    }
}
