/*
 * Stand-in for the two outside servers that the app talks to, which cannot be reached here: the
 * remote config that R.string.json_url names, and the music API (track search, stream-URL request
 * and the audio file). It serves the data files beside this source (config.json, catalogue.json,
 * track.mp3) and computes each answer from the request.
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LocalServer {
    /** The port that the URLs of res/values/strings.xml name. */
    public static final int PORT = 8765;
    private static final File DATA = new File("stubs/localserver");

    private final HttpServer server;
    private final File configFile;

    private LocalServer(File configFile) throws IOException {
        this.configFile = configFile;
        server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Serves the given config file as the remote config. */
    public static LocalServer start(File configFile) throws IOException {
        return new LocalServer(configFile);
    }

    public static LocalServer start() throws IOException {
        return start(new File(DATA, "config.json"));
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        try {
            if (path.equals("/config")) {
                send(exchange, 200, "application/json", Files.readAllBytes(configFile.toPath()));
            } else if (!path.startsWith("/audio/") && !clientId().equals(query.get("client_id"))) {
                sendJson(exchange, 401, new JSONObject().put("error", "invalid client_id"));
            } else if (path.equals("/search/tracks")) {
                sendJson(exchange, 200, search(query, base));
            } else if (path.matches("/media/\\d+/stream") && track(path.split("/")[2]) != null) {
                sendJson(exchange, 200, new JSONObject().put("url", base + "/audio/" + path.split("/")[2] + ".mp3"));
            } else if (path.matches("/audio/\\d+\\.mp3") && track(path.substring(7, path.length() - 4)) != null) {
                // Every listed track gets the same bytes from track.mp3, whereas the real API
                // streams each track's own audio.
                send(exchange, 200, "audio/mpeg", Files.readAllBytes(new File(DATA, "track.mp3").toPath()));
            } else {
                sendJson(exchange, 404, new JSONObject().put("error", "not found"));
            }
        } catch (JSONException e) {
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The tracks whose title, genre or artist contain the query, paged by offset and limit. */
    private JSONObject search(Map<String, String> query, String base) throws IOException, JSONException {
        String words = query.getOrDefault("q", "").toLowerCase(Locale.ROOT);
        int offset = Integer.parseInt(query.getOrDefault("offset", "0"));
        int limit = Integer.parseInt(query.getOrDefault("limit", "50"));
        JSONArray catalogue = readArray(new File(DATA, "catalogue.json"));
        JSONArray collection = new JSONArray();
        int matches = 0;
        for (int i = 0; i < catalogue.length(); i++) {
            JSONObject track = catalogue.getJSONObject(i);
            // A plain substring match on title, genre and username, taking results in catalogue
            // order with no ranking.
            String text = track.getString("title") + " " + track.getString("genre") + " "
                    + track.getJSONObject("user").getString("username");
            if (!text.toLowerCase(Locale.ROOT).contains(words)) {
                continue;
            }
            if (matches >= offset && collection.length() < limit) {
                // Each track gets exactly one progressive MP3 transcoding that points back at this
                // server's /media/{id}/stream path.
                JSONObject transcoding = new JSONObject()
                        .put("url", base + "/media/" + track.getInt("id") + "/stream")
                        .put("format", new JSONObject().put("protocol", "progressive").put("mime_type", "audio/mpeg"));
                track.put("media", new JSONObject().put("transcodings", new JSONArray().put(transcoding)));
                collection.put(track);
            }
            matches++;
        }
        return new JSONObject().put("collection", collection).put("total_results", matches);
    }

    private JSONObject track(String id) throws IOException, JSONException {
        JSONArray catalogue = readArray(new File(DATA, "catalogue.json"));
        for (int i = 0; i < catalogue.length(); i++) {
            if (String.valueOf(catalogue.getJSONObject(i).getInt("id")).equals(id)) {
                return catalogue.getJSONObject(i);
            }
        }
        return null;
    }

    /** The music API's client id: the "soundcloud" value of the config's last entry, as the splash reads it. */
    private String clientId() throws IOException, JSONException {
        JSONArray config = readArray(configFile);
        return config.length() == 0 ? "" : config.getJSONObject(config.length() - 1).optString("soundcloud");
    }

    private static JSONArray readArray(File file) throws IOException, JSONException {
        return new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static void sendJson(HttpExchange exchange, int status, JSONObject body) throws IOException {
        send(exchange, status, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
