/*
 * An HTTP server on a local port that forwards every request to the target backend and relays the
 * reply. It rewrites backend URLs in API replies to its own, so media fetched later also passes
 * through it. Each handler records API calls and then checks the current pattern. A matching
 * request waits on the latch until release() counts it down, and is then either failed with a 500
 * or forwarded. hold() and release() run on the test thread while handlers run on the pool, which
 * is why the fields are volatile.
 */
package phone;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * A proxy in front of a backend stand-in, as the app's API and media host: notes each API request's method_name and
 * page, and holds the requests that match a pattern until they are let through or failed, as a slow or broken network
 * would.
 */
public class Gate {
    private final HttpServer http;
    private final String target;
    /** "method_name page" of each API request, in the order they came. */
    public final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    /**
     * Null means nothing is held. hold() sets it and release() clears it.
     */
    private volatile Pattern held;
    /**
     * Starts at count 0, so an await on it never blocks; each hold() installs a new one-shot
     * latch.
     */
    private volatile CountDownLatch latch = new CountDownLatch(0);
    private volatile boolean failHeld;

    /** target: the backend's base URL ("http://127.0.0.1:PORT/"). */
    public Gate(String target) throws IOException {
        this.target = target;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::pass);
        // A cached pool lets held requests block their own threads without stalling other
        // requests.
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** From now on holds the requests that match: an API request by "method_name page" ("(home|landscape_status).*"), others by path ("/media/.*"). */
    public void hold(String pattern) {
        failHeld = false;
        latch = new CountDownLatch(1);
        held = Pattern.compile(pattern);
    }

    /** Lets the held requests go on to the backend, or answers them with an HTTP 500. */
    public void release(boolean fail) {
        failHeld = fail;
        held = null;
        latch.countDown();
    }

    public void stop() {
        // Fails any request still held, so its handler ends before the server stops.
        release(true);
        http.stop(0);
    }

    private void pass(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String path = ex.getRequestURI().getPath();
        String call = path.startsWith("/api") ? describe(body) : path;
        if (path.startsWith("/api")) calls.add(call);
        // Pattern and latch are each read once. A release that lands between these reads and the
        // wait still lets the request through, because that latch is already counted down.
        Pattern pattern = held;
        CountDownLatch wait = latch;
        try {
            // await returns false after 60 seconds, and the request is then forwarded. A request
            // is failed only when release is called with fail true.
            if (pattern != null && pattern.matcher(call).matches() && wait.await(60, TimeUnit.SECONDS) && failHeld) {
                ex.sendResponseHeaders(500, -1);
                ex.close();
                return;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // The request URI without its leading slash is appended to target, which ends in "/".
        HttpURLConnection c = (HttpURLConnection) new URL(target + ex.getRequestURI().toString().substring(1)).openConnection();
        c.setRequestMethod(ex.getRequestMethod());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null) c.setRequestProperty("Content-Type", type);
        if (body.length > 0) {
            c.setDoOutput(true);
            try (OutputStream o = c.getOutputStream()) {
                o.write(body);
            }
        }
        int code = c.getResponseCode();
        byte[] reply;
        // HttpURLConnection throws from getInputStream on 4xx and 5xx replies, so the error stream
        // is read instead; it is null when there is no body.
        try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
            reply = in == null ? new byte[0] : in.readAllBytes();
        }
        // Turns backend URLs in API replies into gate URLs, so follow-up media requests come back
        // through here.
        if (path.startsWith("/api")) reply = new String(reply, StandardCharsets.UTF_8).replace(target, baseUrl()).getBytes(StandardCharsets.UTF_8);
        if (c.getContentType() != null) ex.getResponseHeaders().set("Content-Type", c.getContentType());
        ex.sendResponseHeaders(code, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply);
        }
        ex.close();
    }

    // "method_name page" of a url-encoded API request ("?" for another body).
    private static String describe(byte[] body) {
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            if (!pair.startsWith("data=")) continue;
            // Form decoding turns "+" into spaces, so spaces are turned back into "+" before
            // Base64 decoding.
            String data = URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8).trim().replace(' ', '+');
            JsonObject request = JsonParser.parseString(new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8)).getAsJsonObject();
            // Example: {"method_name":"home","page":"2"} gives "home 2"; without a page it gives
            // just "home".
            return request.get("method_name").getAsString() + (request.has("page") ? " " + request.get("page").getAsString() : "");
        }
        return "?";
    }
}
