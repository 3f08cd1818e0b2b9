/*
 * Stand-in for the git hosting of Bitbucket Server and Cloud: git's smart HTTP protocol (version 0)
 * for fetch and push (<repository URL>/info/refs?service=..., /git-upload-pack, /git-receive-pack),
 * handed on to JGit's UploadPack and ReceivePack. No credentials are asked for.
 */
package standin.bitbucket;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.eclipse.jgit.transport.PacketLineOut;
import org.eclipse.jgit.transport.ReceivePack;
import org.eclipse.jgit.transport.RefAdvertiser.PacketLineOutRefAdvertiser;
import org.eclipse.jgit.transport.UploadPack;

final class GitSmartHttp implements HttpHandler {

    private static final Pattern REQUEST = Pattern.compile("(.*?)(?:\\.git)?/(info/refs|git-upload-pack|git-receive-pack)");
    private static final Pattern SERVICE = Pattern.compile("(?:^|&)service=(git-upload-pack|git-receive-pack)(?:&|$)");
    private static final String UPLOAD = "git-upload-pack";

    /** The bare repository a URL path (without .git) names, or null. */
    private final Function<String, File> repositories;

    GitSmartHttp(Function<String, File> repositories) {
        this.repositories = repositories;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Matcher request = REQUEST.matcher(exchange.getRequestURI().getPath());
        File gitDir = request.matches() ? repositories.apply(request.group(1)) : null;
        boolean advertisement = gitDir != null && "info/refs".equals(request.group(2));
        String service = !advertisement ? (gitDir != null ? request.group(2) : null) : service(exchange.getRequestURI().getRawQuery());
        if (service == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/x-" + service + (advertisement ? "-advertisement" : "-result"));
        exchange.getResponseHeaders().set("Cache-Control", "no-cache");
        exchange.sendResponseHeaders(200, 0);
        InputStream in = "gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))
                ? new GZIPInputStream(exchange.getRequestBody()) : exchange.getRequestBody();
        try (Repository repository = new FileRepositoryBuilder().setGitDir(gitDir).setMustExist(true).build();
                OutputStream out = exchange.getResponseBody()) {
            UploadPack upload = new UploadPack(repository);
            ReceivePack receive = new ReceivePack(repository);
            upload.setBiDirectionalPipe(false);
            receive.setBiDirectionalPipe(false);
            if (advertisement) {
                PacketLineOut packets = new PacketLineOut(out);
                packets.writeString("# service=" + service + "\n");
                packets.end();
                if (UPLOAD.equals(service)) {
                    upload.sendAdvertisedRefs(new PacketLineOutRefAdvertiser(packets));
                } else {
                    receive.sendAdvertisedRefs(new PacketLineOutRefAdvertiser(packets));
                }
            } else if (UPLOAD.equals(service)) {
                upload.upload(in, out, null);
            } else {
                // Pushes go to JGit's ReceivePack with its defaults, with none of the branch
                // permissions or hooks that Bitbucket applies to a push.
                receive.receive(in, out, null);
            }
        }
    }

    private static String service(String rawQuery) {
        Matcher service = SERVICE.matcher(rawQuery == null ? "" : rawQuery);
        return service.find() ? service.group(1) : null;
    }
}
