/*
 * Stand-in for the Jira REST API (version 2), only for the request the plug-ins send: GET
 * rest/api/2/issue/<KEY>, with expand=versionedRepresentations. The issues come from a JSON file
 * (read on every request), an array of {"key", "status", "parent" (optional), "sprints" (optional,
 * [{"id", "name", "state", "boardId"}]), "causes" (optional, the keys of the issues it causes)};
 * the subtasks of an issue are the issues whose parent it is, its links (issuelinks, type Causes)
 * the issues it causes and those that cause it. The sprint field is the one Jira Cloud names customfield_10020; an issue without "sprints"
 * has no such field.
 * Start: java -cp '<IDE>/plugins/*' standin.jira.JiraStandin <issues.json> [port]
 */
package standin.jira;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.http.JsonStandin;

public class JiraStandin extends JsonStandin {

    public static final String SPRINT_FIELD = "customfield_10020";
    private static final Pattern ISSUE = Pattern.compile("/rest/api/2/issue/([^/]+)");
    private static final Map<String, String> CAUSES = Map.of("name", "Causes", "inward", "is caused by", "outward", "causes");

    private final File issues;

    /** Serves the issues of the file; port 0 takes a free port. */
    public JiraStandin(File issues, int port) throws IOException {
        super(port);
        this.issues = issues;
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: JiraStandin <issues.json> [port]");
            System.exit(2);
        }
        System.out.println(new JiraStandin(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0).url());
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Object answer(String path, Map<String, String> query) throws IOException {
        Matcher m = ISSUE.matcher(path);
        if (!m.matches()) {
            return null;
        }
        List<Map<String, Object>> all = new ObjectMapper().readValue(issues, List.class);
        Map<String, Object> found = null;
        List<Object> subtasks = new ArrayList<>();
        List<Object> links = new ArrayList<>();
        for (Map<String, Object> issue : all) {
            // Only a key is matched; Jira also accepts the numeric issue id in this path.
            if (m.group(1).equals(issue.get("key"))) {
                found = issue;
                for (Object caused : (List<Object>) issue.getOrDefault("causes", List.of())) {
                    links.add(Map.of("type", CAUSES, "outwardIssue", Map.of("key", caused)));
                }
            }
            if (m.group(1).equals(issue.get("parent"))) {
                // Subtasks and linked issues carry only a key here, whereas Jira also gives their
                // id, self URL and fields such as status.
                subtasks.add(Map.of("key", issue.get("key")));
            }
            if (((List<Object>) issue.getOrDefault("causes", List.of())).contains(m.group(1))) {
                links.add(Map.of("type", CAUSES, "inwardIssue", Map.of("key", issue.get("key"))));
            }
        }
        if (found == null) {
            return null;
        }
        Object status = Map.of("name", found.get("status"));
        Map<String, Object> fields = new LinkedHashMap<>();
        Map<String, Object> versioned = new LinkedHashMap<>();
        fields.put("status", status);
        versioned.put("status", Map.of("1", status));
        fields.put("subtasks", subtasks);
        fields.put("issuelinks", links);
        versioned.put("subtasks", Map.of("1", subtasks));
        if (found.get("sprints") != null) {
            fields.put(SPRINT_FIELD, found.get("sprints"));
            versioned.put(SPRINT_FIELD, Map.of("2", found.get("sprints")));
        }
        if (found.get("parent") != null) {
            fields.put("parent", Map.of("key", found.get("parent")));
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("key", found.get("key"));
        answer.put("fields", fields);
        if (query.getOrDefault("expand", "").contains("versionedRepresentations")) {
            answer.put("versionedRepresentations", versioned);
        }
        return answer;
    }

    @Override
    protected Object notFound(String path) {
        return Map.of("errorMessages", List.of("Issue does not exist or you do not have permission to see it."),
                "errors", Map.of());
    }
}
