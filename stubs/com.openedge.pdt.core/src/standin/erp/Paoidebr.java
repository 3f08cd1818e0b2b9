/*
 * Stand-in for the ERP's IDE bridge program paoidebr.p, the ABL side of the bridge that the PDS
 * calls in a project's session. The first parameter names the call:
 *   version                              the ERP version
 *   startparam <name> <default>          a start-up parameter of the session, or the default
 *   recordfield <table> <field> {<selection field> <value>}
 *                                        a field of the first record that matches the selection, or ""
 *   queueserver                          "yes" if the table QueueServer has a record with Running "yes"
 *   scanobjects <file,file...>           the consistency check of the files (see ConsistencyScan)
 *   compile <input file> <optimized>     records the request and the files the input file lists, one
 *                                        a line, in the table CompileRequest; the stand-in compiles nothing
 *   missingtriggers                      exports the missing database triggers (see MissingTriggers)
 */
package standin.erp;

import com.openedge.core.runtime.AVMException;

import java.nio.file.Files;
import java.util.Arrays;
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
            Map<String, String> selection = ErpData.record(Arrays.copyOfRange(parameters, 3, parameters.length));
            Map<String, String> record = ErpData.of(session).find(parameters[1], selection);
            return record == null ? "" : ErpData.field(record, parameters[2]);
        case "queueserver":
            return ErpData.of(session).find("QueueServer", Map.of("Running", "yes")) != null ? "yes" : "no";
        case "scanobjects":
            return ConsistencyScan.run(session, parameters[1].isEmpty() ? new String[0] : parameters[1].split(","));
        case "compile":
            ErpData.of(session).append("CompileRequest", ErpData.record("InputFile", parameters[1],
                    "Files", String.join(",", Files.readAllLines(session.resolve(parameters[1]).toPath())), "Optimized", parameters[2]));
            return "";
        case "missingtriggers":
            return MissingTriggers.export(session);
        default:
            throw new AVMException("paoidebr.p: unknown call " + parameters[0]);
        }
    }
}
