/*
 * Stand-in for the ABL program resources/di/AddClassBindingToDIConfig.p of the sellarix PDS
 * templates plug-in, which the PDS runs by its path: binds a class to a base class in the ERP's
 * DI configuration, table DIBinding (BaseClass, TargetClass, CustomLevel), one binding per base
 * class and custom level ("" = the one configuration before 9.4.2). Parameters:
 *   <qualified base class> <qualified class> <custom level>
 */
package standin.erp;

import java.util.List;
import java.util.Map;

import standin.avm.AVMSession;
import standin.avm.AblProgram;

public class AddClassBindingToDIConfig implements AblProgram {

    @Override
    public String run(AVMSession session, String... parameters) throws Exception {
        ErpData data = ErpData.of(session);
        Map<String, String> binding = Map.of("BaseClass", parameters[0], "CustomLevel", parameters[2]);
        List<Map<String, String>> bindings = data.read("DIBinding");
        bindings.removeIf(existing -> ErpData.matches(existing, binding));
        data.write("DIBinding", bindings);
        data.append("DIBinding", Map.of("BaseClass", parameters[0], "TargetClass", parameters[1], "CustomLevel", parameters[2]));
        return "";
    }
}
