/*
 * Stand-in for the ABL program resources/unittest/runAblUnitFromPDS.p of the sellarix PDS UI
 * plug-in, which the PDS runs by its path: runs the ABLUnit tests of a folder, or of one test
 * class or procedure, and writes their results as results.xml into a folder. Parameters:
 *   <test folder or file> <folder of results.xml>
 * The stand-in AVM executes no ABL, so the tests are run as far as their source tells: the tests
 * are the methods (.cls) and internal procedures (.p) annotated @Test; one also annotated @Ignore
 * is skipped, one whose body calls Assert:Fail fails with its message, the others pass. The file
 * has ABLUnit's format: testsuites, a testsuite per test file, a testcase per test.
 */
package standin.erp;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import standin.avm.AVMSession;
import standin.avm.AblProgram;

public class RunAblUnitFromPDS implements AblProgram {

    private static final Pattern ANNOTATION = Pattern.compile("(?i)^\\s*@(\\w+)");
    private static final Pattern TEST_START = Pattern.compile("(?i)^\\s*(?:method\\b[^(]*?([\\w-]+)\\s*\\(|procedure\\s+([\\w-]+))");
    private static final Pattern TEST_END = Pattern.compile("(?i)^\\s*end\\s+(?:method|procedure)\\b");
    private static final Pattern FAIL = Pattern.compile("(?i)Assert:Fail\\s*\\(\\s*(?:[\"']([^\"']*)[\"'])?");

    @Override
    public String run(AVMSession session, String... parameters) throws Exception {
        File tests = session.resolve(parameters[0]);
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element suites = document.createElement("testsuites");
        suites.setAttribute("name", tests.getPath());
        document.appendChild(suites);
        List<Path> files;
        try (Stream<Path> walk = Files.walk(tests.toPath())) {
            files = walk.filter(file -> file.toString().endsWith(".cls") || file.toString().endsWith(".p")).sorted()
                    .collect(Collectors.toList());
        }
        int[] totals = new int[3];
        for (Path file : files) {
            Element suite = runTestFile(document, file, totals);
            if (suite.hasChildNodes()) {
                suite.setAttribute("id", String.valueOf(suites.getChildNodes().getLength()));
                suites.appendChild(suite);
            }
        }
        setCounts(suites, totals);
        File folder = session.resolve(parameters[1]);
        folder.mkdirs();
        ErpData.writeXml(document, new File(folder, "results.xml"));
        return "";
    }

    /** The testsuite of one file; counts tests, failures and skipped tests into its totals too. */
    private static Element runTestFile(Document document, Path file, int[] totals) throws Exception {
        Element suite = document.createElement("testsuite");
        suite.setAttribute("name", file.toString());
        String className = file.getFileName().toString().replaceAll("\\.\\w+$", "");
        int[] counts = new int[3];
        boolean test = false;
        boolean ignored = false;
        Element testcase = null;
        for (String line : Files.readAllLines(file, StandardCharsets.ISO_8859_1)) {
            Matcher annotation = ANNOTATION.matcher(line);
            Matcher start = TEST_START.matcher(line);
            if (annotation.find()) {
                test |= annotation.group(1).equalsIgnoreCase("Test");
                ignored |= annotation.group(1).equalsIgnoreCase("Ignore");
            } else if (testcase == null && start.find()) {
                if (test) {
                    testcase = document.createElement("testcase");
                    testcase.setAttribute("name", start.group(1) != null ? start.group(1) : start.group(2));
                    testcase.setAttribute("classname", className);
                    testcase.setAttribute("time", "0");
                    suite.appendChild(testcase);
                    counts[0]++;
                    if (ignored) {
                        testcase.appendChild(document.createElement("skipped"));
                        counts[2]++;
                    }
                }
                test = ignored = false;
            } else if (testcase != null && TEST_END.matcher(line).find()) {
                testcase = null;
            } else if (testcase != null && !testcase.hasChildNodes()) {
                Matcher fail = FAIL.matcher(line);
                if (fail.find()) {
                    Element failure = document.createElement("failure");
                    failure.setAttribute("message", fail.group(1) != null ? fail.group(1) : "");
                    testcase.appendChild(failure);
                    counts[1]++;
                }
            }
        }
        setCounts(suite, counts);
        for (int i = 0; i < totals.length; i++) {
            totals[i] += counts[i];
        }
        return suite;
    }

    private static void setCounts(Element element, int[] counts) {
        element.setAttribute("tests", String.valueOf(counts[0]));
        element.setAttribute("failures", String.valueOf(counts[1]));
        element.setAttribute("errors", "0");
        element.setAttribute("skipped", String.valueOf(counts[2]));
    }
}
