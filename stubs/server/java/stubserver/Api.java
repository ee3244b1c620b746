// Stand-in for the app's backend, written for local runs and tests: routes /v1/<path>.json calls and wraps answers in the app's envelope.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

final class Api {
    static final String OK = "1111";

    interface Route {
        Reply handle(Req r, String[] args);
    }

    record Reply(JsonObject data, String msg) {
    }

    /** A business refusal: HTTP 200 with a code other than "1111" and a localized msg. */
    static final class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;

        Refusal(String code, String msg) {
            super(msg, null, false, false);
            this.code = code;
        }
    }

    private record Entry(String method, String[] pattern, Route route) {
    }

    private final List<Entry> routes = new ArrayList<>();

    /** pattern: a path below /v1/ without ".json"; a segment ":name" matches anything and is passed in args. */
    void add(String method, String pattern, Route route) {
        routes.add(new Entry(method, pattern.split("/"), route));
    }

    void handle(Req r) throws IOException {
        String p = r.path.substring("/v1/".length());
        String[] segs = (p.endsWith(".json") ? p.substring(0, p.length() - 5) : p).split("/");
        String code = OK;
        String msg;
        JsonObject data = new JsonObject();
        try {
            Reply reply = null;
            for (Entry e : routes) {
                String[] args = match(e, r.method, segs);
                if (args != null) {
                    reply = e.route.handle(r, args);
                    break;
                }
            }
            if (reply == null) {
                throw new Refusal("1004", r.tr("接口不存在", "Unknown request"));
            }
            data = reply.data;
            msg = reply.msg;
        } catch (Refusal e) {
            code = e.code;
            msg = e.getMessage();
        }
        r.json(200, obj("code", code, "msg", msg, "data", data));
    }

    private static String[] match(Entry e, String method, String[] segs) {
        if (!e.method.equals(method) || e.pattern.length != segs.length) {
            return null;
        }
        List<String> args = new ArrayList<>();
        for (int i = 0; i < segs.length; i++) {
            if (e.pattern[i].startsWith(":")) {
                args.add(segs[i]);
            } else if (!e.pattern[i].equals(segs[i])) {
                return null;
            }
        }
        return args.toArray(new String[0]);
    }

    /** Builds a JSON object from key/value pairs; numbers become strings and null becomes "" (the app needs both). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.add((String) kv[i], el(kv[i + 1]));
        }
        return o;
    }

    static JsonArray arr(Collection<?> items) {
        JsonArray a = new JsonArray();
        items.forEach(x -> a.add(el(x)));
        return a;
    }

    static JsonElement el(Object v) {
        if (v == null || v instanceof JsonNull) {
            return new JsonPrimitive("");
        }
        if (v instanceof JsonElement e) {
            return e;
        }
        if (v instanceof Boolean b) {
            return new JsonPrimitive(b);
        }
        if (v instanceof Collection<?> c) {
            return arr(c);
        }
        return new JsonPrimitive(v.toString());
    }
}
