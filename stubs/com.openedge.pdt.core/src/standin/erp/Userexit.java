/*
 * Stand-in for the ERP's user exit support procedure adm/support/proc/userexit.p, which exports
 * as XML into the session's temporary directory and answers the file's path:
 *   userexits <include name> <include type> <source file> <sort case>
 *       the user exits that the source file calls (table UserExit: SourceFileName, UserExitName,
 *       IsSpecialUserExit, UserExitOccurrence) as ttUserExits; "" when the source calls none
 *   balp <b__alp include> <working directory>
 *       the lines of the include as tt_BAlpLine (line, Constant = the name a &GLOB line defines,
 *       Content), from <working directory>/basis/incl, else from the ERP's own basis/incl on the
 *       PROPATH; "" when neither has it
 */
package standin.erp;

import com.openedge.core.runtime.AVMException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.avm.AVMSession;
import standin.avm.AblProgram;

public class Userexit implements AblProgram {

    @Override
    public String run(AVMSession session, String... parameters) throws Exception {
        switch (parameters[0]) {
        case "userexits":
            List<Map<String, String>> exits = new ArrayList<>();
            for (Map<String, String> exit : ErpData.of(session).read("UserExit")) {
                if (ErpData.field(exit, "SourceFileName").equalsIgnoreCase(parameters[3])) {
                    exits.add(ErpData.record("UserExitName", ErpData.field(exit, "UserExitName"),
                            "IsSpecialUserExit", ErpData.field(exit, "IsSpecialUserExit"),
                            "UserExitOccurrence", ErpData.field(exit, "UserExitOccurrence")));
                }
            }
            return exits.isEmpty() ? "" : ErpData.exportXml(session, "ttUserExits", "ttUserExitsRow", exits);
        case "balp":
            File include = new File(parameters[2], "basis/incl/" + parameters[1]);
            if (!include.isFile()) {
                include = session.find("basis/incl/" + parameters[1]);
            }
            if (include == null) {
                return "";
            }
            List<Map<String, String>> lines = new ArrayList<>();
            for (String content : Files.readAllLines(include.toPath(), StandardCharsets.ISO_8859_1)) {
                String[] words = content.trim().split("\\s+");
                lines.add(ErpData.record("line", String.valueOf(lines.size() + 1),
                        "Constant", words.length > 1 && words[0].equalsIgnoreCase("&GLOB") ? words[1] : "",
                        "Content", content, "Module", "", "SubSection", ""));
            }
            return ErpData.exportXml(session, "tt_BAlpLine", "tt_BAlpLineRow", lines);
        default:
            throw new AVMException("userexit.p: unknown call " + parameters[0]);
        }
    }
}
