// Stands in for the app's backend server: the HTTP API at AppConstants.apiUrl (POST /api/) and its media host (GET /media/<file>).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Loopback HTTP server. Every API request is a POST whose form field "data" (url-encoded form, or a multipart part
 * beside file parts) holds Base64 of a JSON object with "method_name". Replies: {"data": payload} on success,
 * {"status": "-1", "message": "..."} on error.
 */
public class BackendServer {
    /** System property holding the port (bound on 127.0.0.1). */
    public static final String PORT_PROPERTY = "backend.port";
    public static final int DEFAULT_PORT = 8089;
    public static final String DEFAULT_DATA_FILE = "stubs/backend/data.json";

    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Path mediaDir;
    final BackendData data;

    private BackendServer(int port, String dataFile) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mediaDir = Paths.get(dataFile).toAbsolutePath().getParent().resolve("media").normalize();
        data = new BackendData(dataFile, baseUrl() + "media/");
        http.createContext("/api", this::api);
        http.createContext("/media/", this::media);
        http.setExecutor(executor);
        http.start();
    }

    /** Starts the server on the port (0 = any free port) with the data file; stop() ends it. */
    public static BackendServer start(int port, String dataFile) throws IOException {
        return new BackendServer(port, dataFile);
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT/"; the API is at baseUrl()+"api/", media at baseUrl()+"media/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(Integer.getInteger(PORT_PROPERTY, DEFAULT_PORT), args.length > 0 ? args[0] : DEFAULT_DATA_FILE);
        System.out.println("Backend stand-in ready: API " + server.baseUrl() + "api/ , media " + server.baseUrl() + "media/");
    }

    private void api(HttpExchange ex) throws IOException {
        JsonObject reply = new JsonObject();
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Map<String, Path> files = new HashMap<>();
            String encoded = type.toLowerCase().startsWith("multipart/") ? multipart(body, type, files)
                    : form(new String(body, StandardCharsets.UTF_8)).get("data");
            if (encoded == null) throw new BackendData.ApiError("Missing form field: data");
            JsonObject request;
            try {
                String json = new String(Base64.getDecoder().decode(encoded.trim().replace(' ', '+')), StandardCharsets.UTF_8);
                request = JsonParser.parseString(json).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new BackendData.ApiError("Malformed data field");
            }
            JsonElement payload = data.handle(request, files);
            reply.add("data", payload);
        } catch (BackendData.ApiError e) {
            reply.addProperty("status", "-1");
            reply.addProperty("message", e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply.addProperty("status", "-1");
            reply.addProperty("message", "Server error: " + e);
        }
        send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> form(String body) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return fields;
    }

    private static final Pattern NAME = Pattern.compile("(?i)(?<![a-z])name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("(?i)filename=\"([^\"]*)\"");

    /** Reads a multipart/form-data body: returns the "data" part, saves file parts under the upload folder. */
    private String multipart(byte[] body, String type, Map<String, Path> files) throws IOException, BackendData.ApiError {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!b.find()) throw new BackendData.ApiError("Multipart body without boundary");
        byte[] delimiter = ("\r\n--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] all = new byte[body.length + 2];
        all[0] = '\r';
        all[1] = '\n';
        System.arraycopy(body, 0, all, 2, body.length);
        String dataField = null;
        int pos = indexOf(all, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            int next = indexOf(all, delimiter, start);
            int headEnd = indexOf(all, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(all, start, headEnd - start, StandardCharsets.UTF_8);
            Matcher name = NAME.matcher(head), filename = FILENAME.matcher(head);
            if (name.find()) {
                if (filename.find()) {
                    Path saved = data.uploadDir.resolve(System.nanoTime() + "-" + filename.group(1).replaceAll("[^A-Za-z0-9._-]", "_"));
                    Files.write(saved, java.util.Arrays.copyOfRange(all, headEnd + 4, next));
                    files.put(name.group(1), saved);
                } else if (name.group(1).equals("data")) {
                    dataField = new String(all, headEnd + 4, next - headEnd - 4, StandardCharsets.UTF_8);
                }
            }
            pos = next;
        }
        return dataField;
    }

    private static int indexOf(byte[] haystack, byte[] needle, int from) {
        outer:
        for (int i = from; i <= haystack.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (haystack[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private void media(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/media/".length());
        Path file = mediaDir.resolve(name).normalize();
        if (name.isEmpty() || !file.getParent().equals(mediaDir) || !Files.isRegularFile(file)) {
            send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String lower = name.toLowerCase();
        String type = lower.endsWith(".mp4") ? "video/mp4" : lower.endsWith(".gif") ? "image/gif" : lower.endsWith(".png") ? "image/png"
                : lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(file));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
        ex.close();
    }
}
