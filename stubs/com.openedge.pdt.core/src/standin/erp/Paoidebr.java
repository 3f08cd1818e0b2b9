/*
 * Stand-in for the ERP's IDE bridge program paoidebr.p, the ABL side of the bridge that the PDS
 * calls in a project's session. The first parameter names the call:
 *   version                              the ERP version
 *   startparam <name> <default>          a start-up parameter of the session, or the default
 *   recordfield <table> <field> {<selection field> <value>}
 *                                        a field of the first record that matches the selection, or ""
 */
package standin.erp;

import com.openedge.core.runtime.AVMException;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.avm.AVMSession;
import standin.avm.AblProgram;

public class Paoidebr implements AblProgram {

    @Override
    public String run(AVMSession session, String... parameters) throws Exception {
        switch (parameters[0]) {
        case "version":
            return ErpData.of(session).getVersion();
        case "startparam":
            String value = session.getStartupParameter(parameters[1]);
            return value != null ? value : parameters[2];
        case "recordfield":
            Map<String, String> selection = new LinkedHashMap<>();
            for (int i = 3; i + 1 < parameters.length; i += 2) {
                selection.put(parameters[i], parameters[i + 1]);
            }
            Map<String, String> record = ErpData.of(session).find(parameters[1], selection);
            return record == null ? "" : ErpData.field(record, parameters[2]);
        default:
            throw new AVMException("paoidebr.p: unknown call " + parameters[0]);
        }
    }
}
