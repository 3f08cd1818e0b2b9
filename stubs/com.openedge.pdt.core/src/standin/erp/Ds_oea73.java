/*
 * Stand-in for the ERP's instance listener registrar adm/support/proc/ds_oea73.p.
 * Parameters: <listener> <targets separated by ";"> <listener types separated by ";">.
 * Records the listener for each target in the table InstanceListener (ListenerId, Target,
 * ListenerTypes); a listener registered again for a target gets the new types. Answers "yes".
 */
package standin.erp;

import java.util.List;
import java.util.Map;

import standin.avm.AVMSession;
import standin.avm.AblProgram;

public class Ds_oea73 implements AblProgram {

    @Override
    public String run(AVMSession session, String... parameters) throws Exception {
        ErpData data = ErpData.of(session);
        List<Map<String, String>> listeners = data.read("InstanceListener");
        for (String target : parameters[1].split(";")) {
            listeners.removeIf(listener -> ErpData.matches(listener, Map.of("ListenerId", parameters[0], "Target", target)));
            listeners.add(ErpData.record("ListenerId", parameters[0], "Target", target, "ListenerTypes", parameters[2]));
        }
        data.write("InstanceListener", listeners);
        return "yes";
    }
}
