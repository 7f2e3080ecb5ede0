package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's JSON backend (every host it names, port 80). A JDK HttpServer on
 * 127.0.0.1:80 (the address stubs/hosts gives those names) with its state in memory. Calls route on the path's last two parts
 * ("Module/Action"), so one handler serves a module on every host; each module class registers
 * its actions in {@link #ACTIONS}. Form-urlencoded POSTs and query strings are both read.
 * Besides the actions: POST /upload (multipart, fields key and file) stores a file that any GET of
 * "/" + key then serves, and GET /ad/ad.xml lists the splash ads.
 */
public class Backend {

    /** One action: the request's parameters in, the object to answer with as JSON out. */
    public interface Action {
        Object run(Map<String, String> p) throws Exception;
    }

    public static final Map<String, Action> ACTIONS = new ConcurrentHashMap<>();
    /** Uploaded files by key. */
    static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();

    /** The app's own JSON settings (one Date format both ways). */
    static final Gson GSON = com.branelio.circle.netutil.JsonHelper.createJson();

    private static HttpServer server;

    /**
     * Starts the server once per JVM. Robolectric gives each sandbox its own copy of test classes,
     * so the one copy that runs it is the system class loader's.
     */
    public static void start() {
        try {
            ClassLoader system = ClassLoader.getSystemClassLoader();
            if (Backend.class.getClassLoader() != system) {
                system.loadClass(Backend.class.getName()).getMethod("start").invoke(null);
                return;
            }
            startHere();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static synchronized void startHere() throws Exception {
        if (server != null) {
            return;
        }
        // Each module class registers its actions; later ones may replace earlier ones.
        for (String module : new String[] {"Users", "Misc", "Posts", "Accounts", "Friends", "Companies", "Groups",
                "Meetings", "Money", "Ads"}) {
            try {
                Class.forName("backend." + module).getDeclaredMethod("register").invoke(null);
            } catch (ClassNotFoundException e) {
                // not written yet
            }
        }
        // The address that the hosts file gives the app's server names (127.0.0.1 unless the build's
        // backend.ip says otherwise).
        server = HttpServer.create(new InetSocketAddress(java.net.InetAddress.getByName("api.example"), 80), 50);
        server.createContext("/", Backend::handle);
        server.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4));
        server.start();
    }

    private static void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            if (path.equals("/upload")) {
                Map<String, Object> form = Multipart.parse(ex.getRequestHeaders().getFirst("Content-Type"), body);
                String key = String.valueOf(form.get("key"));
                FILES.put(key, (byte[]) form.get("file"));
                reply(ex, 200, "application/json", GSON.toJson(Misc.code(0)).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.equals("/ad/ad.xml")) {
                reply(ex, 200, "text/xml", Misc.adXml().getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] file = FILES.get(path.substring(1));
            if (file != null) {
                reply(ex, 200, "application/octet-stream", file);
                return;
            }
            String[] parts = path.split("/");
            String name = parts.length >= 2 ? parts[parts.length - 2] + "/" + parts[parts.length - 1] : path;
            Action action = ACTIONS.get(name);
            if (action == null) {
                reply(ex, 404, "text/plain", ("no action " + name).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> p = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            form(new String(body, StandardCharsets.UTF_8), p);
            Object out;
            synchronized (Backend.class) {
                out = action.run(p);
            }
            reply(ex, 200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
        } catch (Throwable e) {
            e.printStackTrace();
            try {
                reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (Exception ignored) {
            }
        }
    }

    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] data) throws java.io.IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
        ex.close();
    }

    /** A JSON object built in order: obj("a", 1, "b", 2). */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }
}
