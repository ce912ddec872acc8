// Stand-in for the two web APIs the app reads, which can't be had here: a SoundCloud-style track
// search (tracks.json) and the YouTube Data API's playlistItems and videos. It answers from the
// tab-separated files of the data folder and serves the artwork, streams and thumbnails they name
// under /files/. Run it by itself with: java stubs/api/server/ApiServer.java [port] [data folder]
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ApiServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18089;
        start(port, Path.of(args.length > 1 ? args[1] : "stubs/api/data"));
        System.out.println("API stand-in on http://127.0.0.1:" + port + "/");
    }

    public static HttpServer start(int port, Path data) throws IOException {
        // title, artist, artwork, stream, duration | playlist, video id, title, thumbnail | video id, views, likes, duration
        List<String[]> tracks = rows(data.resolve("tracks.tsv"));
        List<String[]> items = rows(data.resolve("playlists.tsv"));
        List<String[]> videos = rows(data.resolve("videos.tsv"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String files = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/";
            List<String> out = new ArrayList<>();
            if (path.startsWith("/files/")) {
                Path file = data.resolve("files").resolve(path.substring(7));
                if (!Files.isRegularFile(file))
                    send(exchange, 404, "{\"error\":\"not found\"}");
                else
                    send(exchange, 200, Files.readAllBytes(file));
            } else if (path.equals("/tracks.json")) {
                // Only the presence of client_id is checked, never its value, whereas the real
                // service rejects unknown ids.
                if (!query.containsKey("client_id")) {
                    send(exchange, 401, "{\"error\":\"client_id required\"}");
                    return;
                }
                String q = query.getOrDefault("q", "").toLowerCase(Locale.ROOT);
                int limit = Integer.parseInt(query.getOrDefault("limit", "50"));
                for (String[] t : tracks)
                    if (out.size() < limit && (t[0] + "\n" + t[1]).toLowerCase(Locale.ROOT).contains(q))
                        out.add("{\"title\":" + str(t[0]) + ",\"artwork_url\":" + str(files + t[2])
                                + ",\"stream_url\":" + str(files + t[3]) + ",\"duration\":" + t[4] + "}");
                send(exchange, 200, "[" + String.join(",", out) + "]");
            } else if (path.equals("/playlistItems") || path.equals("/videos")) {
                if (!query.containsKey("key")) {
                    send(exchange, 403, "{\"error\":{\"code\":403,\"message\":\"key required\"}}");
                    return;
                }
                // The YouTube Data API requires a part parameter and gives each video its id and
                // kind; this stub ignores part and returns only statistics and contentDetails, in
                // the order of videos.tsv rather than of the requested ids, so callers can match
                // results to ids only by that order.
                if (path.equals("/videos")) {
                    List<String> ids = Arrays.asList(query.getOrDefault("id", "").split(","));
                    for (String[] v : videos)
                        if (ids.contains(v[0]))
                            out.add("{\"statistics\":{\"viewCount\":" + str(v[1]) + ",\"likeCount\":" + str(v[2])
                                    + "},\"contentDetails\":{\"duration\":" + str(v[3]) + "}}");
                } else {
                    // The default of 5 matches the real API, but no nextPageToken or pageInfo is
                    // returned, so rows past maxResults cannot be paged to.
                    int max = Integer.parseInt(query.getOrDefault("maxResults", "5"));
                    for (String[] i : items)
                        if (i[0].equals(query.get("playlistId")) && out.size() < max)
                            out.add("{\"snippet\":{\"title\":" + str(i[2]) + ",\"resourceId\":{\"videoId\":" + str(i[1])
                                    + "},\"thumbnails\":{\"medium\":{\"url\":" + str(files + i[3]) + "}}}}");
                }
                send(exchange, 200, "{\"items\":[" + String.join(",", out) + "]}");
            } else
                send(exchange, 404, "{\"error\":\"not found\"}");
        });
        server.start();
        return server;
    }

    private static List<String[]> rows(Path file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(file))
            if (!line.isEmpty() && !line.startsWith("#"))
                rows.add(line.split("\t"));
        return rows;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null)
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        return query;
    }

    private static String str(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        send(exchange, status, json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }
}
