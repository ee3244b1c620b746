// Stand-in for the app's backend, written for local runs and tests: one parsed HTTP request and the ways to answer it.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

final class Req {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final HttpExchange ex;
    final String method;
    final String path;
    final Map<String, String> query;
    final Map<String, String> form;
    final byte[] body;

    private Req(HttpExchange ex, String method, String path, Map<String, String> query, Map<String, String> form, byte[] body) {
        this.ex = ex;
        this.method = method;
        this.path = path;
        this.query = query;
        this.form = form;
        this.body = body;
    }

    /** Reads the whole request; a POST with a form field _method=patch|delete counts as that method. */
    static Req read(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = headerOf(ex, "Content-Type").toLowerCase();
        Map<String, String> form = type.contains("urlencoded") || (type.isEmpty() && body.length > 0)
            ? parse(new String(body, StandardCharsets.UTF_8)) : new LinkedHashMap<>();
        String method = ex.getRequestMethod().toUpperCase();
        String override = form.getOrDefault("_method", "").trim();
        if (method.equals("POST") && !override.isEmpty()) {
            method = override.toUpperCase();
        }
        String path = decode(utf8(ex.getRequestURI().getRawPath()), false);
        return new Req(ex, method, path, parse(utf8(ex.getRequestURI().getRawQuery())), form, body);
    }

    /** A form field, else a query parameter, else "". */
    String param(String name) {
        String v = form.get(name);
        return v != null ? v : query.getOrDefault(name, "");
    }

    String header(String name) {
        return headerOf(ex, name);
    }

    /** The session token; "", absent and "null" all mean anonymous. */
    String token() {
        String t = header("token");
        return t.equals("null") ? "" : t;
    }

    boolean en() {
        String loc = header("locale");
        if (loc.isEmpty()) {
            loc = query.getOrDefault("locale", "");
        }
        return loc.toLowerCase().startsWith("en");
    }

    String tr(String zh, String en) {
        return en() ? en : zh;
    }

    /** This server as the client reached it, e.g. http://127.0.0.1:8089 */
    String base() {
        String host = header("Host");
        return "http://" + (host.isEmpty() ? "127.0.0.1:" + ex.getLocalAddress().getPort() : host);
    }

    Api.Reply ok(JsonObject data) {
        return ok(data, "成功", "Success");
    }

    Api.Reply ok(JsonObject data, String zh, String en) {
        return new Api.Reply(data, tr(zh, en));
    }

    Api.Refusal refuse(String zh, String en) {
        return new Api.Refusal("1000", tr(zh, en));
    }

    void json(int status, JsonElement e, String... headers) throws IOException {
        send(status, "application/json; charset=utf-8", GSON.toJson(e).getBytes(StandardCharsets.UTF_8), headers);
    }

    void send(int status, String type, byte[] data, String... headers) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        for (int i = 0; i + 1 < headers.length; i += 2) {
            ex.getResponseHeaders().set(headers[i], headers[i + 1]);
        }
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(data);
            }
        }
    }

    private static String headerOf(HttpExchange ex, String name) {
        String v = ex.getRequestHeaders().getFirst(name);
        return v == null ? "" : v.trim();
    }

    /** The JDK server reads the request line byte by byte; raw UTF-8 there arrives as Latin-1 characters. */
    private static String utf8(String raw) {
        if (raw == null || raw.chars().allMatch(c -> c < 0x80) || raw.chars().anyMatch(c -> c > 0xFF)) {
            return raw;
        }
        return new String(raw.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    /** Tolerant query/form parsing: empty values, a leading "?&", bare keys and stray '%' are all accepted. */
    static Map<String, String> parse(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        if (s == null) {
            return m;
        }
        for (String pair : s.split("&")) {
            while (pair.startsWith("?")) {
                pair = pair.substring(1);
            }
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            m.put(decode(eq < 0 ? pair : pair.substring(0, eq), true), eq < 0 ? "" : decode(pair.substring(eq + 1), true));
        }
        return m;
    }

    static String decode(String s, boolean plusIsSpace) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream(b.length);
        for (int i = 0; i < b.length; i++) {
            int hi = i + 2 < b.length ? Character.digit(b[i + 1], 16) : -1;
            int lo = i + 2 < b.length ? Character.digit(b[i + 2], 16) : -1;
            if (b[i] == '%' && hi >= 0 && lo >= 0) {
                out.write(hi * 16 + lo);
                i += 2;
            } else {
                out.write(plusIsSpace && b[i] == '+' ? ' ' : b[i]);
            }
        }
        return out.toString(StandardCharsets.UTF_8);
    }
}
