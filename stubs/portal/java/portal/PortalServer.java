// Stand-in for the app's portal, used by the tests and the start command (not part of the app):
// a small HTTP server (com.sun.net.httpserver) on a free loopback port. The app's URLs stay as written
// (www.<host>.example on ports 816, 89 and 80); start() sets http.proxyHost/http.proxyPort so that
// HttpURLConnection sends them here, and the endpoint is chosen by the request path whatever the host.
// One cookie ("PORTALSID=<hex>", no attributes) is issued to a request that carries none.
// Requests run one at a time on a single thread, so endpoints need no locking.
// The tests start it with PortalServer.start() and end it with stop(); -Dportal.seed=<dir> and
// -Dportal.port=<n> (0 = any free port) choose the seed and the port.
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.json.JSONArray;
import org.json.JSONObject;

public final class PortalServer {
    static final String COOKIE_NAME = "PORTALSID";
    public final Store store;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final HttpServer http;
    private final ExecutorService executor;

    private PortalServer(Store store, int port) throws IOException {
        this.store = store;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "portal-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
    }

    /** Loads the seed dir (System property portal.seed, default stubs/portal/seed), binds, registers, sets the proxy. */
    public static PortalServer start() throws IOException {
        System.setProperty("java.awt.headless", "true");
        PortalServer s = new PortalServer(new Store(loadSeed(System.getProperty("portal.seed", "stubs/portal/seed"))),
                Integer.getInteger("portal.port", 0));
        HomeEndpoints.register(s);
        CatalogEndpoints.register(s);
        SocialEndpoints.register(s);
        s.http.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(s.port()));
        System.out.println("portal: stand-in listening on 127.0.0.1:" + s.port());
        return s;
    }

    /** Exact path match (any host). A path ending in "/" also serves every path below it. */
    public void register(String path, Endpoint endpoint) { endpoints.put(path, endpoint); }

    public int port() { return http.getAddress().getPort(); }

    /** Stops the server and clears the proxy properties (when they still point here). */
    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        if (String.valueOf(port()).equals(System.getProperty("http.proxyPort"))) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    static JSONObject loadSeed(String dir) throws IOException {
        JSONObject data = new JSONObject();
        File[] files = new File(dir).listFiles((d, n) -> n.endsWith(".json"));
        if (files == null) {
            System.out.println("portal: no seed directory " + new File(dir).getAbsolutePath());
            return data;
        }
        Arrays.sort(files);
        for (File f : files) {
            String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).trim();
            if (text.isEmpty() || text.equals("{}")) continue;
            JSONObject part = Store.parse(text);
            if (part == null) throw new IOException("portal: seed " + f + " is not a JSON object");
            for (Iterator<String> it = part.keys(); it.hasNext(); ) {
                String k = it.next();
                Object v = part.opt(k), old = data.opt(k);
                if (old instanceof JSONArray && v instanceof JSONArray) {
                    for (int i = 0; i < ((JSONArray) v).length(); i++) ((JSONArray) old).put(((JSONArray) v).opt(i));
                } else if (old instanceof JSONObject && v instanceof JSONObject) {
                    for (Iterator<String> j = ((JSONObject) v).keys(); j.hasNext(); ) {
                        String kk = j.next();
                        Store.put((JSONObject) old, kk, ((JSONObject) v).opt(kk));
                    }
                } else {
                    Store.put(data, k, v);
                }
            }
        }
        return data;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path == null || path.isEmpty()) path = "/";
            String cookie = readCookie(ex.getRequestHeaders().getFirst("Cookie"));
            if (cookie == null) {
                cookie = Store.hex(24);
                ex.getResponseHeaders().add("Set-Cookie", COOKIE_NAME + "=" + cookie);
            }
            Endpoint e = endpoints.get(path);
            if (e == null) {
                String best = null;
                for (String p : endpoints.keySet())
                    if (p.endsWith("/") && path.startsWith(p) && (best == null || p.length() > best.length())) best = p;
                e = best == null ? null : endpoints.get(best);
            }
            Object reply = null;
            if (e != null) {
                byte[] body = ex.getRequestBody().readAllBytes();
                Request r = Request.parse(path, ex.getRequestHeaders().getFirst("Host"), ex.getRequestURI().getRawQuery(),
                        ex.getRequestHeaders().getFirst("Content-Type"), body, cookie);
                reply = e.handle(r);
            }
            if (reply == null) {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            } else if (reply instanceof byte[]) {
                send(ex, 200, "image/png", (byte[]) reply);
            } else if (reply instanceof JSONObject || reply instanceof JSONArray) {
                send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "text/plain; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Throwable t) {
            System.out.println("portal: error on " + ex.getRequestURI() + ": " + t);
            t.printStackTrace(System.out);
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** The value of the first name=value pair (the app sends back whatever Set-Cookie it kept), or null. */
    static String readCookie(String header) {
        if (header == null) return null;
        String first = null;
        for (String part : header.split(";")) {
            int eq = part.indexOf('=');
            if (eq <= 0) continue;
            String name = part.substring(0, eq).trim(), value = part.substring(eq + 1).trim();
            if (value.isEmpty()) continue;
            if (name.equals(COOKIE_NAME)) return value;
            if (first == null) first = value;
        }
        return first;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }
}
