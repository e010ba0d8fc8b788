// Stand-in for the shop's servers (the shop backend and the update-check host), which can't be had
// here. It runs on 127.0.0.1 and is the JVM's http.proxyHost / http.proxyPort for the app, so every
// http:// request reaches it with its absolute URL. Its answers are computed from each request and
// from the sites in stubs/server/data/sites.tsv.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShopServer {
    public static final String SHOP_HOST = "http://shop-api.example";

    /** One shop of the data file. */
    public static class Site {
        public final String number, name;
        public String version, minVersion;
        public boolean closeAd;

        Site(String[] columns) {
            number = columns[0];
            name = columns[1];
            closeAd = Boolean.parseBoolean(columns[2]);
            version = columns[3];
            minVersion = columns[4];
        }

        public String mainPage() {
            return SHOP_HOST + "/shop/" + number + "/";
        }
    }

    private final Path mDataDir;
    private final Map<String, Site> mSites = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<String, String> mTokens = Collections.synchronizedMap(new HashMap<>());
    private final List<String> mRequests = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Map<String, String>> mLastForms = Collections.synchronizedMap(new HashMap<>());
    private HttpServer mServer;

    public ShopServer(Path dataDir) throws IOException {
        mDataDir = dataDir;
        for (String line : Files.readAllLines(dataDir.resolve("sites.tsv"), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            Site site = new Site(line.split("\t"));
            mSites.put(site.number, site);
        }
    }

    /** Starts on 127.0.0.1 at the given port (0: a free one) and returns the port. */
    public int start(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/api/init/", exchange -> reply(exchange, init(form(exchange))));
        mServer.createContext("/api/closead/", exchange -> reply(exchange, closeAd(form(exchange))));
        mServer.createContext("/api/pushalert/", exchange -> reply(exchange, pushAlert(form(exchange))));
        mServer.createContext("/mobile/status.html", exchange -> reply(exchange, status(form(exchange))));
        mServer.createContext("/img/", this::image);
        mServer.createContext("/", this::page);
        mServer.start();
        return mServer.getAddress().getPort();
    }

    /** Points this JVM's http:// traffic at the server. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(mServer.getAddress().getPort()));
    }

    public void stop() {
        mServer.stop(0);
    }

    /** The sites it serves, by number; a test may change them. */
    public Map<String, Site> sites() {
        return mSites;
    }

    /** The push token kept for a device, or null. */
    public String token(String deviceId) {
        return mTokens.get(deviceId);
    }

    /** The parameters of the last request to a path such as "/api/init/", or null. */
    public Map<String, String> lastForm(String path) {
        return mLastForms.get(path);
    }

    /** Every request received, as "METHOD absolute-URL". */
    public List<String> requests() {
        synchronized (mRequests) {
            return new ArrayList<>(mRequests);
        }
    }

    String init(Map<String, String> form) {
        Site site = mSites.get(form.get("site_no"));
        if (site == null || isEmpty(form.get("device_id"))) return "{\"result\":false}";
        return "{\"result\":true,\"url\":\"" + site.mainPage() + "\",\"close_ad\":" + site.closeAd
                + ",\"app_list_id\":\"" + site.number + "\",\"start_img\":\"" + SHOP_HOST + "/img/intro.png\"}";
    }

    String closeAd(Map<String, String> form) {
        Site site = mSites.get(form.get("site_no"));
        if (site == null) return "{\"result\":false}";
        return "{\"close_ad_img\":\"" + SHOP_HOST + "/img/closead.png\",\"close_ad_url\":\"" + site.mainPage() + "event\"}";
    }

    String pushAlert(Map<String, String> form) {
        Site site = mSites.get(form.get("site_no"));
        String token = form.get("token");
        if (site == null || isEmpty(token) || isEmpty(form.get("device_id"))) return "{\"result\":false}";
        mTokens.put(form.get("device_id"), token);
        return "{\"result\":true}";
    }

    String status(Map<String, String> form) {
        Site site = mSites.get(form.get("app"));
        if (site == null) return "{}";
        return "{\"ver\":\"" + site.version + "\",\"mver\":\"" + site.minVersion + "\"}";
    }

    private void image(HttpExchange exchange) throws IOException {
        record(exchange);
        String name = Paths.get(exchange.getRequestURI().getPath()).getFileName().toString();
        Path file = mDataDir.resolve(name);
        if (!name.endsWith(".png") || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "image/png", Files.readAllBytes(file));
        }
    }

    private void page(HttpExchange exchange) throws IOException {
        record(exchange);
        String what = exchange.getRequestURI().getPath();
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + what + "</title></head>"
                + "<body><h1>Stand-in page</h1><p>" + what + "</p></body></html>";
        send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private Map<String, String> form(HttpExchange exchange) throws IOException {
        record(exchange);
        Map<String, String> form = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), form);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(body);
        }
        parse(body.toString(StandardCharsets.UTF_8), form);
        mLastForms.put(exchange.getHttpContext().getPath(), form);
        return form;
    }

    private void record(HttpExchange exchange) {
        URI uri = exchange.getRequestURI();
        mRequests.add(exchange.getRequestMethod() + " " + uri);
    }

    private static void parse(String encoded, Map<String, String> into) {
        if (isEmpty(encoded)) return;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void reply(HttpExchange exchange, String json) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /** Runs alone: java standin.ShopServer [port] [data dir]. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server/data");
        ShopServer server = new ShopServer(data);
        System.out.println("ShopServer on 127.0.0.1:" + server.start(port) + " (use it as the http proxy)");
    }
}
