// Replacement for the app's content servers: a local HTTP server answering from a data folder.
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Answers every host the app asks (reached through http.proxyHost/http.proxyPort, so the path is
 * taken from the absolute URL) from a data folder holding articles.json, apps.json, version.json
 * and pics/. The files are read on each request:
 * <ul>
 * <li>index.php?m=Article&amp;a=lists: {"next":..,"data":[article without body]} filtered by typeid
 * or arcenumid, flag (any of a comma list), keyword (in the title, any case); paged by page
 * (default 1) and pageSize (default 10);</li>
 * <li>index.php?m=Article&amp;a=detail&amp;aid=N: {"data":article}, or 404;</li>
 * <li>index.php?m=android&amp;a=lists: {"next":false,"data":[app]};</li>
 * <li>any path ending in /version.json: the version.json file;</li>
 * <li>/uploads/NAME: pics/NAME as image/png;</li>
 * <li>anything else: 404.</li>
 * </ul>
 */
public class ContentServer {

    private static final String JSON = "application/json; charset=utf-8";

    private final HttpServer server;
    private final File dataDir;

    private ContentServer(File dataDir, int port) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer(exchange);
                } catch (JSONException | RuntimeException e) {
                    send(exchange, 500, null, null);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
    }

    /** Starts a server on a free loopback port serving dataDir. */
    public static ContentServer start(File dataDir) throws IOException {
        return new ContentServer(dataDir, 0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Sends this JVM's plain http requests to this server. */
    public void pointProxyHere() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(getPort()));
    }

    public void stop() {
        server.stop(0);
    }

    /** Arguments: data folder, optional port (default: a free one). Prints the port. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        ContentServer server = new ContentServer(new File(args[0]), port);
        System.out.println(server.getPort());
    }

    private void answer(HttpExchange exchange) throws IOException, JSONException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath() == null ? "" : uri.getPath();
        Map<String, String> query = parseQuery(uri.getRawQuery());
        String m = query.get("m");
        String a = query.get("a");
        if (path.endsWith("/index.php") && "Article".equals(m) && "lists".equals(a)) {
            sendJson(exchange, articleList(query));
        } else if (path.endsWith("/index.php") && "Article".equals(m) && "detail".equals(a)) {
            JSONObject article = findArticle(query.get("aid"));
            if (article == null) {
                send(exchange, 404, null, null);
            } else {
                sendJson(exchange, new JSONObject().put("data", article));
            }
        } else if (path.endsWith("/index.php") && "android".equals(m) && "lists".equals(a)) {
            sendJson(exchange, new JSONObject().put("next", false).put("data", readArray("apps.json")));
        } else if (path.endsWith("/version.json") && file("version.json").isFile()) {
            send(exchange, 200, JSON, Files.readAllBytes(file("version.json").toPath()));
        } else if (path.startsWith("/uploads/") && isPicture(path.substring(9))) {
            send(exchange, 200, "image/png",
                    Files.readAllBytes(new File(file("pics"), path.substring(9)).toPath()));
        } else {
            send(exchange, 404, null, null);
        }
    }

    private JSONObject articleList(Map<String, String> query) throws IOException, JSONException {
        String typeid = query.containsKey("typeid") ? query.get("typeid") : query.get("arcenumid");
        String flag = query.get("flag");
        List<String> flags = flag == null || flag.isEmpty() ? null : Arrays.asList(flag.split(","));
        String keyword = query.containsKey("keyword") ? query.get("keyword").toLowerCase(Locale.ROOT) : "";
        int page = Math.max(1, intParam(query, "page", 1));
        int pageSize = Math.max(1, intParam(query, "pageSize", 10));
        int first = (page - 1) * pageSize;
        JSONArray articles = readArray("articles.json");
        JSONArray data = new JSONArray();
        int matched = 0;
        for (int i = 0; i < articles.length(); i++) {
            JSONObject article = articles.getJSONObject(i);
            if (typeid != null && !typeid.isEmpty() && !typeid.equals(article.optString("typeid"))) {
                continue;
            }
            if (flags != null && !anyFlag(article.optString("flag"), flags)) {
                continue;
            }
            if (!article.optString("title").toLowerCase(Locale.ROOT).contains(keyword)) {
                continue;
            }
            if (matched >= first && matched < first + pageSize) {
                JSONObject item = new JSONObject(article.toString());
                item.remove("body");
                data.put(item);
            }
            matched++;
        }
        return new JSONObject().put("next", matched > first + pageSize).put("data", data);
    }

    private static boolean anyFlag(String own, List<String> wanted) {
        for (String flag : own.split(",")) {
            if (flag.trim().length() > 0 && wanted.contains(flag.trim())) {
                return true;
            }
        }
        return false;
    }

    private JSONObject findArticle(String aid) throws IOException, JSONException {
        JSONArray articles = readArray("articles.json");
        for (int i = 0; i < articles.length(); i++) {
            if (articles.getJSONObject(i).optString("aid").equals(aid)) {
                return articles.getJSONObject(i);
            }
        }
        return null;
    }

    private boolean isPicture(String name) {
        return name.length() > 0 && !name.contains("/") && !name.startsWith(".")
                && new File(file("pics"), name).isFile();
    }

    private File file(String name) {
        return new File(dataDir, name);
    }

    /** The JSON array in the data folder's file, empty when there is no such file. */
    private JSONArray readArray(String name) throws IOException, JSONException {
        File f = file(name);
        return f.isFile() ? new JSONArray(new String(Files.readAllBytes(f.toPath()),
                StandardCharsets.UTF_8)) : new JSONArray();
    }

    private static Map<String, String> parseQuery(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<String, String>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return query;
    }

    private static int intParam(Map<String, String> query, String name, int fallback) {
        try {
            return Integer.parseInt(query.get(name));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static void sendJson(HttpExchange exchange, JSONObject json) throws IOException {
        send(exchange, 200, JSON, json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body)
            throws IOException {
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }
}
