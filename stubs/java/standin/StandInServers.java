/*
 * Stand-in for the servers the app reaches at fixed addresses, none of which can be reached here:
 * its settings server, the Jamendo API, SoundCloud's api and api-v2, and the image and audio hosts
 * of their tracks. It listens on 127.0.0.1 as the JVM's HTTP and HTTPS proxy: a plain
 * "GET http://host/path" is answered directly; for "CONNECT host:443" it ends TLS with the key made
 * at build time (target/test-tls.p12, trusted through javax.net.ssl.trustStore) and answers the
 * tunnelled request. Every answer is computed from the request and the data files in
 * stubs/data/standin: settings.json, clients.json (the valid client ids) and tracks.json.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public final class StandInServers implements Closeable {

    private static final byte[] PLACEHOLDER_BYTES = "ID3 placeholder media".getBytes(StandardCharsets.US_ASCII);
    private static final String[] PROXY_KEYS = {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"};

    private final ServerSocket server;
    private final SSLSocketFactory tls;
    private final JsonObject settings = load("settings.json");
    private final JsonObject clients = load("clients.json");
    private final JsonObject tracks = load("tracks.json");
    private final JsonArray jamendo = tracks.getAsJsonArray("jamendo");
    private final JsonArray soundcloud = tracks.getAsJsonArray("soundcloud");
    private final Set<String> media = new HashSet<>();
    private volatile long delay;

    /** Starts the stand-in and points the JVM's proxy settings at it. */
    public static StandInServers start() throws Exception {
        StandInServers servers = new StandInServers(System.getProperty("test.tls.keystore"), "changeit".toCharArray());
        String port = String.valueOf(servers.server.getLocalPort());
        for (String key : PROXY_KEYS) {
            System.setProperty(key, key.endsWith("Host") ? "127.0.0.1" : port);
        }
        return servers;
    }

    private StandInServers(String keystore, char[] pass) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        tls = ctx.getSocketFactory();
        for (JsonElement t : jamendo) {
            JsonObject track = jamendoTrack(t.getAsJsonObject());
            for (String key : new String[]{"image", "audio", "audiodownload"}) {
                media.add(track.get(key).getAsString());
            }
        }
        for (JsonElement t : soundcloud) {
            String id = t.getAsJsonObject().get("id").getAsString();
            media.add(soundcloudTrack(id).get("artwork_url").getAsString());
            media.add(streamAddress(id, "progressive"));
            media.add(streamAddress(id, "hls"));
        }
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::acceptLoop, "stand-in-servers");
        t.setDaemon(true);
        t.start();
    }

    private static JsonObject load(String name) {
        InputStream in = StandInServers.class.getResourceAsStream("/standin/" + name);
        return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                Thread h = new Thread(() -> handle(s), "stand-in-connection");
                h.setDaemon(true);
                h.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void handle(Socket s) {
        try (Socket sock = s) {
            Thread.sleep(delay);
            String line = readRequest(sock.getInputStream());
            if (line.startsWith("CONNECT ")) {
                String host = target(line).split(":")[0];
                OutputStream out = sock.getOutputStream();
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                SSLSocket ssl = (SSLSocket) tls.createSocket(sock, host, sock.getPort(), true);
                ssl.setUseClientMode(false);
                ssl.startHandshake();
                String inner = readRequest(ssl.getInputStream());
                respond(ssl.getOutputStream(), answer("https://" + host + target(inner)));
                ssl.close();
            } else {
                respond(sock.getOutputStream(), answer(target(line)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The request target, which may hold spaces when the app does not encode its query. */
    private static String target(String requestLine) {
        int first = requestLine.indexOf(' ');
        int last = requestLine.lastIndexOf(' ');
        return last > first ? requestLine.substring(first + 1, last) : requestLine.substring(first + 1);
    }

    private static String readRequest(InputStream in) throws IOException {
        String line = readLine(in);
        while (!readLine(in).isEmpty()) {
            // headers are not needed
        }
        return line;
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                sb.append((char) c);
            }
        }
        return sb.toString();
    }

    private static final class Answer {
        final int status;
        final String type;
        final byte[] body;

        Answer(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Answer json(int status, JsonElement json) {
            return new Answer(status, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
        }

        static Answer error(int status, String message) {
            JsonObject o = new JsonObject();
            o.addProperty("error", message);
            return json(status, o);
        }
    }

    private static void respond(OutputStream out, Answer a) throws IOException {
        out.write(("HTTP/1.1 " + a.status + (a.status == 200 ? " OK" : " Error") + "\r\nContent-Type: " + a.type
                + "\r\nContent-Length: " + a.body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(a.body);
        out.flush();
    }

    Answer answer(String url) {
        int hostStart = url.indexOf("://") + 3;
        int pathStart = url.indexOf('/', hostStart);
        String host = url.substring(hostStart, pathStart < 0 ? url.length() : pathStart).toLowerCase(Locale.ROOT);
        String rest = pathStart < 0 ? "/" : url.substring(pathStart);
        String path = rest.split("\\?", 2)[0];
        Map<String, String> params = new HashMap<>();
        if (rest.contains("?")) {
            for (String pair : rest.split("\\?", 2)[1].split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        switch (host) {
            case "api.jamendo.com":
                return jamendoApi(path, params);
            case "api-v2.soundcloud.com":
                return soundcloudV2(path, params);
            case "api.soundcloud.com":
                return soundcloudStream(path, params);
            default:
                if (host.endsWith("jamendo.com") || host.endsWith("sndcdn.com")) {
                    // Every known media address, over either scheme, gets the same 21 placeholder
                    // bytes typed application/octet-stream; the real hosts serve the actual cover
                    // image or audio with its own content type.
                    return media.contains(url.split("\\?", 2)[0].replaceFirst("^http:", "https:"))
                            ? new Answer(200, "application/octet-stream", PLACEHOLDER_BYTES)
                            : Answer.error(404, "no such file");
                }
                return Answer.json(200, settings);
        }
    }

    private boolean validClient(String api, String clientId) {
        for (JsonElement id : clients.getAsJsonArray(api)) {
            if (id.getAsString().equals(clientId)) {
                return true;
            }
        }
        return false;
    }

    private static boolean contains(String text, String part) {
        return text.toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT));
    }

    private static int limit(Map<String, String> params) {
        try {
            return Integer.parseInt(params.getOrDefault("limit", "10").trim());
        } catch (NumberFormatException e) {
            return 10;
        }
    }

    private static JsonObject jamendoTrack(JsonObject t) {
        String id = t.get("id").getAsString();
        JsonObject o = new JsonObject();
        for (String key : new String[]{"id", "name", "duration", "artist_id", "artist_name", "album_name", "license_ccurl", "releasedate"}) {
            o.add(key, t.get(key));
        }
        o.addProperty("image", "https://usercontent.jamendo.com/covers/" + id + ".jpg");
        o.addProperty("audio", "https://storage.jamendo.com/tracks/" + id + ".mp3");
        o.addProperty("audiodownload", "https://storage.jamendo.com/download/" + id + ".mp3");
        return o;
    }

    private Answer jamendoApi(String path, Map<String, String> params) {
        if (!path.startsWith("/v3.0/tracks")) {
            return Answer.error(404, "unknown method");
        }
        if (!validClient("jamendo", params.get("client_id"))) {
            return Answer.error(401, "Your credential is not authorized.");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : jamendo) {
            JsonObject t = e.getAsJsonObject();
            boolean tagged = !params.containsKey("tags");
            for (JsonElement tag : t.getAsJsonArray("tags")) {
                tagged |= tag.getAsString().equalsIgnoreCase(params.get("tags"));
            }
            if (tagged && contains(t.get("name").getAsString(), params.getOrDefault("namesearch", ""))) {
                found.add(t);
            }
        }
        String boost = params.getOrDefault("boost", "");
        if (boost.equals("popularity_week") || boost.equals("downloads_week")) {
            String key = boost.equals("popularity_week") ? "popularity" : "downloads";
            found.sort(Comparator.comparingInt((JsonObject t) -> t.get(key).getAsInt()).reversed());
        }
        JsonArray results = new JsonArray();
        for (JsonObject t : found.subList(0, Math.min(limit(params), found.size()))) {
            results.add(jamendoTrack(t));
        }
        JsonObject o = new JsonObject();
        o.add("results", results);
        // The reply holds only results; the Jamendo API also sends a headers object with status,
        // code and results_count, which code reading it would not find here.
        return Answer.json(200, o);
    }

    private JsonObject soundcloudTrack(String id) {
        for (JsonElement e : soundcloud) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("id").getAsString().equals(id)) {
                JsonObject o = t.deepCopy();
                o.addProperty("kind", "track");
                o.addProperty("artwork_url", "https://i1.sndcdn.com/artworks-" + id + ".jpg");
                return o;
            }
        }
        return null;
    }

    private static String streamAddress(String id, String protocol) {
        return "https://cf-media.sndcdn.com/" + id + (protocol.equals("hls") ? ".m3u8" : ".mp3");
    }

    private Answer soundcloudV2(String path, Map<String, String> params) {
        if (!validClient("soundcloud", params.get("client_id"))) {
            return Answer.error(401, "invalid client_id");
        }
        String[] parts = path.split("/");
        if (path.equals("/search")) {
            JsonArray collection = new JsonArray();
            // as SoundCloud's search does, the users whose name matches come first, with no title
            Set<String> users = new HashSet<>();
            for (JsonElement e : soundcloud) {
                JsonObject user = e.getAsJsonObject().getAsJsonObject("user").deepCopy();
                user.addProperty("kind", "user");
                if (collection.size() < limit(params) && contains(user.get("username").getAsString(), params.getOrDefault("q", "").trim())
                        && users.add(user.get("id").getAsString())) {
                    collection.add(user);
                }
            }
            for (JsonElement e : soundcloud) {
                String id = e.getAsJsonObject().get("id").getAsString();
                JsonObject t = soundcloudTrack(id);
                if (collection.size() < limit(params) && contains(t.get("title").getAsString(), params.getOrDefault("q", "").trim())) {
                    collection.add(t);
                }
            }
            JsonObject o = new JsonObject();
            o.add("collection", collection);
            // Only collection is sent; SoundCloud's search also returns fields such as
            // total_results and next_href for paging, so there is never a further page here.
            return Answer.json(200, o);
        }
        JsonObject t = parts.length == 3 && parts[1].equals("tracks") ? soundcloudTrack(parts[2]) : null;
        if (t != null) {
            JsonArray transcodings = new JsonArray();
            // Each transcoding here has only url and format.protocol; SoundCloud's also carry
            // fields such as preset, duration and format.mime_type.
            for (String protocol : new String[]{"hls", "progressive"}) {
                JsonObject tc = new JsonObject();
                tc.addProperty("url", "https://api-v2.soundcloud.com/media/soundcloud:tracks:" + parts[2] + "/" + protocol);
                JsonObject format = new JsonObject();
                format.addProperty("protocol", protocol);
                tc.add("format", format);
                transcodings.add(tc);
            }
            JsonObject mediaObject = new JsonObject();
            mediaObject.add("transcodings", transcodings);
            t.add("media", mediaObject);
            return Answer.json(200, t);
        }
        String mediaId = parts.length == 4 && parts[1].equals("media") ? parts[2].replace("soundcloud:tracks:", "") : null;
        if (mediaId != null && soundcloudTrack(mediaId) != null) {
            JsonObject o = new JsonObject();
            o.addProperty("url", streamAddress(mediaId, parts[3]));
            return Answer.json(200, o);
        }
        return Answer.error(404, "not found");
    }

    private Answer soundcloudStream(String path, Map<String, String> params) {
        if (!validClient("soundcloud", params.get("client_id"))) {
            return Answer.error(401, "invalid client_id");
        }
        String[] parts = path.split("/");
        if (parts.length == 4 && parts[1].equals("tracks") && parts[3].equals("stream") && soundcloudTrack(parts[2]) != null) {
            // The stream is answered at once with the placeholder bytes as audio/mpeg, whereas
            // SoundCloud's stream endpoint answers with a redirect to the media file.
            return new Answer(200, "audio/mpeg", PLACEHOLDER_BYTES);
        }
        return Answer.error(404, "not found");
    }

    /** Serves this value under the key in the settings from now on, as a changed settings file would. */
    public void setting(String key, String value) {
        settings.addProperty(key, value);
    }

    /** Answers each request only after this many milliseconds from now on, as a slow network would. */
    public void delay(long millis) {
        delay = millis;
    }

    @Override
    public void close() throws IOException {
        server.close();
        for (String key : PROXY_KEYS) {
            System.clearProperty(key);
        }
    }
}
