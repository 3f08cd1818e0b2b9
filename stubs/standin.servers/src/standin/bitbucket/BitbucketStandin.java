/*
 * Stand-in for Bitbucket Server (REST API 1.0) and Bitbucket Cloud (REST API 2.0), only for the
 * requests the plug-ins send: the list of repositories and the branches of a repository, paged as
 * the servers page them (Server: start/limit, isLastPage, nextPageStart; Cloud: page/pagelen,
 * size, next). The data is a folder of bare git repositories <folder>/<PROJECT KEY>/<slug>.git,
 * read with JGit; for Cloud the folder's name is the workspace. A repository's name is the first line
 * of its description file (git's), its slug while that is not edited. The repositories are also
 * served for git's fetch and push over HTTP at Server's clone URLs <root>/scm/<KEY>/<slug>.git and
 * Cloud's <root>/bitbucket.org/<workspace>/<slug>.git (GitSmartHttp).
 * Start: java -cp '<IDE>/plugins/*' standin.bitbucket.BitbucketStandin server|cloud <folder> [port]
 */
package standin.bitbucket;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;

import standin.http.JsonStandin;

public class BitbucketStandin extends JsonStandin {

    /** Cloud's root URL holds "bitbucket.org", by which the plug-ins tell Cloud from Server. */
    private static final String CLOUD_ROOT = "bitbucket.org/";
    private static final Pattern SERVER_REPOSITORIES = Pattern.compile("/rest/api/1\\.0/repos");
    private static final Pattern SERVER_BRANCHES = Pattern.compile("/rest/api/1\\.0/projects/([^/]+)/repos/([^/]+)/branches");
    private static final Pattern CLOUD_REPOSITORIES = Pattern.compile("/bitbucket\\.org/2\\.0/repositories/([^/]+)");
    private static final Pattern CLOUD_BRANCHES = Pattern.compile("/bitbucket\\.org/2\\.0/repositories/([^/]+)/([^/]+)/refs/branches");

    private final File folder;
    private final boolean cloud;

    /** Serves the repositories below the folder as Bitbucket Cloud (or Server); port 0 takes a free port. */
    public BitbucketStandin(File folder, boolean cloud, int port) throws IOException {
        super(port);
        this.folder = folder;
        this.cloud = cloud;
        createContext(cloud ? "/" + CLOUD_ROOT + folder.getName() + "/" : "/scm/", new GitSmartHttp(this::repository));
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: BitbucketStandin server|cloud <folder> [port]");
            System.exit(2);
        }
        BitbucketStandin standin = new BitbucketStandin(new File(args[1]), "cloud".equals(args[0]),
                args.length > 2 ? Integer.parseInt(args[2]) : 0);
        System.out.println(standin.url());
    }

    @Override
    public String url() {
        return cloud ? super.url() + CLOUD_ROOT : super.url();
    }

    /**
     * Query parameters other than the paging ones are ignored here; the real servers filter by
     * some, such as Server's name or filterText and Cloud's q.
     */
    @Override
    protected Object answer(String path, Map<String, String> query) throws IOException {
        Matcher m;
        if (!cloud && SERVER_REPOSITORIES.matcher(path).matches()) {
            return serverPage(repositories(), query, this::serverRepository);
        }
        if (!cloud && (m = SERVER_BRANCHES.matcher(path)).matches()) {
            File repository = new File(folder, m.group(1) + "/" + m.group(2) + ".git");
            return repository.isDirectory() ? serverPage(branches(repository), query, this::serverBranch) : null;
        }
        if (cloud && (m = CLOUD_REPOSITORIES.matcher(path)).matches() && m.group(1).equals(folder.getName())) {
            return cloudPage(repositories(), query, path, this::cloudRepository);
        }
        if (cloud && (m = CLOUD_BRANCHES.matcher(path)).matches() && m.group(1).equals(folder.getName())) {
            for (File repository : repositories()) {
                if (repository.getName().equals(m.group(2) + ".git")) {
                    return cloudPage(branches(repository), query, path, this::cloudBranch);
                }
            }
        }
        return null;
    }

    @Override
    protected Object notFound(String path) {
        String message = "No resource " + path;
        return cloud ? Map.of("type", "error", "error", Map.of("message", message))
                : Map.of("errors", List.of(Map.of("message", message)));
    }

    /** The bare repositories <folder>/<PROJECT KEY>/<slug>.git, by project and slug. */
    private List<File> repositories() {
        List<File> repositories = new ArrayList<>();
        File[] projects = folder.listFiles(File::isDirectory);
        Arrays.sort(projects);
        for (File project : projects) {
            File[] inProject = project.listFiles(file -> file.isDirectory() && file.getName().endsWith(".git"));
            Arrays.sort(inProject);
            repositories.addAll(Arrays.asList(inProject));
        }
        return repositories;
    }

    /**
     * The bare repository a git URL path names (without .git): /scm/<PROJECT KEY>/<slug> (the key in
     * any case), for Cloud /bitbucket.org/<workspace>/<slug>.
     */
    private File repository(String path) {
        String[] parts = path.split("/");
        for (File repository : parts.length == 4 ? repositories() : List.<File>of()) {
            if (repository.getName().equals(parts[3] + ".git")
                    && (cloud || repository.getParentFile().getName().equalsIgnoreCase(parts[2]))) {
                return repository;
            }
        }
        return null;
    }

    /** The branches of a repository, each with the flag whether HEAD names it. */
    private static List<Map.Entry<Ref, Boolean>> branches(File gitDir) throws IOException {
        List<Map.Entry<Ref, Boolean>> branches = new ArrayList<>();
        try (Repository repository = new FileRepositoryBuilder().setGitDir(gitDir).setMustExist(true).build()) {
            String head = repository.getFullBranch();
            for (Ref ref : repository.getRefDatabase().getRefsByPrefix(Constants.R_HEADS)) {
                branches.add(Map.entry(ref, ref.getName().equals(head)));
            }
        }
        return branches;
    }

    private static String slug(File repository) {
        return repository.getName().substring(0, repository.getName().length() - ".git".length());
    }

    /** The name of a repository: the first line of git's description file once it was edited, else the slug. */
    private static String name(File repository) {
        try {
            String description = Files.readString(new File(repository, "description").toPath()).trim();
            return description.isEmpty() || description.startsWith("Unnamed repository") ? slug(repository)
                    : description.lines().findFirst().get();
        } catch (IOException e) {
            return slug(repository);
        }
    }

    /**
     * Fewer fields than Bitbucket Server gives (no id, state or links), and the project's name is
     * its key, where Server keeps a separate project name.
     */
    private Object serverRepository(File repository) {
        String key = repository.getParentFile().getName();
        return Map.of("slug", slug(repository), "name", name(repository), "scmId", "git",
                "project", Map.of("key", key, "name", key));
    }

    private Object serverBranch(Map.Entry<Ref, Boolean> branch) {
        Ref ref = branch.getKey();
        return Map.of("id", ref.getName(), "displayId", Repository.shortenRefName(ref.getName()), "type", "BRANCH",
                "latestCommit", ref.getObjectId().name(), "isDefault", branch.getValue());
    }

    /**
     * Fewer fields than Bitbucket Cloud gives (no uuid or links), and the project carries only its
     * key.
     */
    private Object cloudRepository(File repository) {
        return Map.of("slug", slug(repository), "name", name(repository), "full_name", folder.getName() + "/" + slug(repository),
                "project", Map.of("key", repository.getParentFile().getName()));
    }

    private Object cloudBranch(Map.Entry<Ref, Boolean> branch) {
        Ref ref = branch.getKey();
        return Map.of("name", Repository.shortenRefName(ref.getName()), "type", "branch",
                "target", Map.of("hash", ref.getObjectId().name()));
    }

    private static <T> Map<String, Object> serverPage(List<T> all, Map<String, String> query, Function<T, Object> element) {
        int start = number(query, "start", 0);
        int limit = number(query, "limit", 25);
        List<Object> values = new ArrayList<>();
        all.subList(Math.min(start, all.size()), Math.min(start + limit, all.size())).forEach(e -> values.add(element.apply(e)));
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("size", values.size());
        page.put("limit", limit);
        page.put("isLastPage", start + limit >= all.size());
        page.put("start", start);
        if (start + limit < all.size()) {
            page.put("nextPageStart", start + limit);
        }
        page.put("values", values);
        return page;
    }

    private <T> Map<String, Object> cloudPage(List<T> all, Map<String, String> query, String path, Function<T, Object> element) {
        int pageNumber = number(query, "page", 1);
        int pagelen = number(query, "pagelen", 10);
        int from = (pageNumber - 1) * pagelen;
        List<Object> values = new ArrayList<>();
        all.subList(Math.min(from, all.size()), Math.min(from + pagelen, all.size())).forEach(e -> values.add(element.apply(e)));
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("size", all.size());
        page.put("page", pageNumber);
        page.put("pagelen", pagelen);
        if (from + pagelen < all.size()) {
            page.put("next", super.url() + path.substring(1) + "?pagelen=" + pagelen + "&page=" + (pageNumber + 1));
        }
        page.put("values", values);
        return page;
    }
}
