// Stand-in for the app's backend, written for local runs and tests: the small H5 pages the app opens in its WebViews.
package stubserver;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

final class H5Pages {
    private final Seed seed;

    H5Pages(Seed seed) {
        this.seed = seed;
    }

    /** GET /h5/<page>: a title and a line of text in the locale; {version}, {lat} and {lng} come from the query. */
    void handle(Req r) throws IOException {
        String page = r.path.substring("/h5/".length()).replaceAll("/+$", "");
        if (!seed.pages.has(page)) {
            r.send(404, "text/html; charset=utf-8", html("404", "Not found").getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject t = Seed.pick(seed.pages.getAsJsonObject(page), r.en()).getAsJsonObject();
        String lng = r.query.getOrDefault("lng", r.query.getOrDefault("lon", "-"));
        String text = t.get("text").getAsString().replace("{version}", r.query.getOrDefault("version", "-"))
            .replace("{lat}", r.query.getOrDefault("lat", "-")).replace("{lng}", lng);
        r.send(200, "text/html; charset=utf-8", html(t.get("title").getAsString(), text).getBytes(StandardCharsets.UTF_8));
    }

    private static String html(String title, String text) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
            + "<title>" + esc(title) + "</title></head>\n<body><h1>" + esc(title) + "</h1>\n<p>" + esc(text) + "</p></body></html>\n";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
