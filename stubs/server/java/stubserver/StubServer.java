// Stand-in for the app's backend, written for local runs and tests: starts the one HTTP server that plays the API, H5, CDN, upload and login hosts.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * URL layout on 127.0.0.1:port: /v1/<path>.json API, /h5/<page> pages, GET /cdn/<key> files,
 * POST / Qiniu-style form upload, POST /wechat/authorize and /facebook/authorize. Each instance has its own state.
 */
public final class StubServer {
    private interface Handler {
        void handle(Req r) throws IOException;
    }

    private final HttpServer server;
    private final ExecutorService pool;

    private StubServer(HttpServer server, ExecutorService pool) {
        this.server = server;
        this.pool = pool;
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free port. */
    public static StubServer start(int port) throws IOException {
        Seed seed = Seed.load(file("stub.seed", "stubs/server/seed.json"));
        Store st = new Store(seed);
        Qiniu qiniu = new Qiniu(file("stub.images", "stubs/server/images"), st);
        Api api = new Api();
        AreaRoutes.register(api, st, qiniu);
        AccountRoutes.register(api, st, qiniu);
        GoodsRoutes.register(api, st);
        FeedRoutes.register(api, st);
        H5Pages pages = new H5Pages(seed);
        LoginProviders logins = new LoginProviders(st);

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ExecutorService pool = Executors.newCachedThreadPool(task -> {
            Thread t = new Thread(task, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/v1/", ex -> serve(ex, st, api::handle));
        server.createContext("/h5/", ex -> serve(ex, st, pages::handle));
        server.createContext("/cdn/", ex -> serve(ex, st, qiniu::cdn));
        server.createContext("/wechat/", ex -> serve(ex, st, logins::handle));
        server.createContext("/facebook/", ex -> serve(ex, st, logins::handle));
        server.createContext("/", ex -> serve(ex, st, r -> {
            if (r.method.equals("POST") && r.path.equals("/")) {
                qiniu.upload(r);
            } else {
                r.json(404, Api.obj("error", "not found"));
            }
        }));
        server.start();
        return new StubServer(server, pool);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stub.port", 8089);
        StubServer s = start(port);
        System.out.println("stub server listening on http://127.0.0.1:" + s.port() + "/");
    }

    private static Path file(String property, String fallback) {
        return Path.of(System.getProperty(property, fallback));
    }

    /** Requests run one at a time per instance, so the state needs no further locking. */
    private static void serve(HttpExchange ex, Object lock, Handler h) {
        try {
            Req r = Req.read(ex);
            synchronized (lock) {
                h.handle(r);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (IOException ignored) {
                // the answer had already started
            }
        } finally {
            ex.close();
        }
    }
}
