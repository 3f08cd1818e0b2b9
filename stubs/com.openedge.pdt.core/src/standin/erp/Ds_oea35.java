/*
 * Stand-in for the ERP's support procedure adm/support/proc/ds_oea35.p: adds an entry of the
 * consistency checks that a developer has checked to codecheckedby.xml, so that the checks no
 * longer report it. The entries are the stand-in ERP's table codecheckedby; an entry already
 * there (same object, check and sub-check) is not added twice. Parameters, in this order:
 *   Owning_Obj Owning_ID DS_Check_ID DS_SubCheck_ID LogEntryDescription LastUser Remark CheckedAt
 */
package standin.erp;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.avm.AVMSession;
import standin.avm.AblProgram;

public class Ds_oea35 implements AblProgram {

    private static final String[] FIELDS = { "Owning_Obj", "Owning_ID", "DS_Check_ID", "DS_SubCheck_ID",
            "LogEntryDescription", "LastUser", "Remark", "CheckedAt" };
    /** The fields that name the entry. */
    private static final int KEY_FIELDS = 4;

    @Override
    public String run(AVMSession session, String... parameters) throws Exception {
        Map<String, String> entry = new LinkedHashMap<>();
        for (int i = 0; i < FIELDS.length; i++) {
            entry.put(FIELDS[i], parameters[i] == null ? "" : parameters[i]);
        }
        Map<String, String> key = new LinkedHashMap<>();
        for (int i = 0; i < KEY_FIELDS; i++) {
            key.put(FIELDS[i], entry.get(FIELDS[i]));
        }
        ErpData data = ErpData.of(session);
        if (data.find("codecheckedby", key) == null) {
            data.append("codecheckedby", entry);
        }
        return "";
    }
}
