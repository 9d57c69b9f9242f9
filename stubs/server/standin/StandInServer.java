package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.conscrypt.Conscrypt;

/**
 * Stand-in for the app's servers (API, community, account server, web pages), which can't be had.
 * One process answers every host the app names: http on port 80 and https on port 443. The names
 * resolve to this machine through the hosts file given to the JVM (stubs/server/hosts), and the
 * certificate for them is made by build/prepare.sh. Handlers answer from the data files in
 * stubs/server/data and keep what is posted in {@link Store}; what no handler takes is served
 * from the files themselves (data/&lt;host&gt;/&lt;path&gt;).
 */
public final class StandInServer {

    /** Answers one request, or returns null to let the next route try. */
    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    private static final class Route {
        final String host;
        final String path;
        final Handler handler;

        Route(String host, String path, Handler handler) {
            this.host = host;
            this.path = path;
            this.handler = handler;
        }
    }

    public static final File ROOT = new File(System.getProperty("standin.root", "stubs/server"));
    private static final List<Route> routes = new ArrayList<>();
    /** The beta hosts that the app's environment switch picks are answered as the release hosts. */
    private static final Map<String, String> BETA_HOSTS = Map.of("beta-box.example", "box.example",
            "sns-beta.example", "sns.example");
    private static boolean started;

    private StandInServer() {
    }

    /** Routes a host ("*" for any) and a path (a trailing "*" takes every path below it). */
    public static synchronized void route(String host, String path, Handler handler) {
        routes.add(new Route(host, path, handler));
    }

    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        Routes.registerAll();
        HttpServer http = HttpServer.create(new InetSocketAddress(Integer.getInteger("standin.http", 80)), 0);
        http.createContext("/", StandInServer::serve);
        http.start();
        File keyStore = new File(System.getProperty("standin.keystore", "target/standin/server.jks"));
        if (keyStore.isFile()) {
            char[] password = "standin".toCharArray();
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keyStore)) {
                store.load(in, password);
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, password);
            // Robolectric puts Conscrypt first among the JVM's security providers, and the JDK's own
            // TLS server fails on its ciphers, so the server speaks TLS through Conscrypt too
            SSLContext tls = SSLContext.getInstance("TLS", Conscrypt.newProvider());
            tls.init(keys.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(Integer.getInteger("standin.https", 443)), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            https.createContext("/", StandInServer::serve);
            https.start();
        }
        started = true;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Stand-in server: http on " + Integer.getInteger("standin.http", 80)
                + ", https on " + Integer.getInteger("standin.https", 443));
    }

    private static void serve(HttpExchange exchange) throws IOException {
        Response response;
        try {
            Request request = new Request(exchange);
            response = dispatch(request);
            String sign = request.param("sign");
            if (sign != null && !sign.isEmpty() && response.status == 200 && response.contentType.startsWith("application/json")) {
                response = new Response(200, "text/plain; charset=utf-8", SignedAnswers.encrypt(sign, response.body));
            }
        } catch (Exception e) {
            response = Response.text(500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        for (String[] header : response.headers) {
            exchange.getResponseHeaders().add(header[0], header[1]);
        }
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    static Response dispatch(Request request) throws Exception {
        String host = BETA_HOSTS.getOrDefault(request.host, request.host);
        List<Route> matching = new ArrayList<>();
        synchronized (StandInServer.class) {
            for (Route route : routes) {
                boolean hostMatches = route.host.equals("*") || route.host.equalsIgnoreCase(host);
                boolean pathMatches = route.path.endsWith("*")
                        ? request.path.startsWith(route.path.substring(0, route.path.length() - 1))
                        : route.path.equals(request.path);
                if (hostMatches && pathMatches) {
                    matching.add(route);
                }
            }
        }
        for (Route route : matching) {
            Response response = route.handler.handle(request);
            if (response != null) {
                return response;
            }
        }
        File file = dataFile(host, request.path);
        if (file != null) {
            return Response.file(file);
        }
        return Response.text(404, "no stand-in for " + request.host + request.path);
    }

    /** data/&lt;host&gt;/&lt;path&gt;, data/&lt;host&gt;/&lt;path&gt;.json or &lt;path&gt;/index.html, if one is there. */
    public static File dataFile(String host, String path) {
        File base = new File(new File(ROOT, "data"), host + path);
        for (File file : new File[] {base, new File(base.getPath() + ".json"), new File(base, "index.html")}) {
            if (file.isFile()) {
                return file;
            }
        }
        return null;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static String contentType(File file) throws IOException {
        String name = file.getName();
        if (name.endsWith(".json")) return "application/json; charset=utf-8";
        if (name.endsWith(".html")) return "text/html; charset=utf-8";
        String type = Files.probeContentType(file.toPath());
        return type == null ? "application/octet-stream" : type;
    }
}
