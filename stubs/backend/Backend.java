package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The backend replacement: stands in for the app's server, which can't be had. A JDK
 * {@code com.sun.net.httpserver} server on 127.0.0.1 with an in-memory {@link Store} loaded from
 * a data file (stubs/backend/seed.json: a company, departments, staff with passwords).
 *
 * <p>It speaks the forms the app's own app.api and app.convert classes use: every path below
 * {@code /api/} as api.ApiUrls builds it, form-encoded or multipart POST bodies, query
 * parameters, {@code access_token} on every call but login (an unknown token answers
 * {@code {"result":-10001}}), {@code _method=delete} as a DELETE, replies
 * {@code {"result":0,"msg":"",...}}.
 *
 * <p>Start: {@code java -cp target/classes backend.Backend --port 8080 --data stubs/backend/seed.json};
 * in tests {@code Backend.start(0, "stubs/backend/seed.json")} (port 0 = a free loopback port),
 * then {@code port()} and {@code stop()}.
 *
 * <p>How a part adds its endpoints: write one class in this package that implements
 * {@link Part} (e.g. {@code TaskPart}), register its routes in {@code register(Backend b)} with
 * {@link #get}, {@link #post}, {@link #delete} or {@link #any} (pattern
 * {@code /api/tasks/{id}.json}, {id} = one path segment, read with {@code r.var("id")}; a path with fewer {vars} wins), keep
 * its data in {@code b.store} tables ({@code store.table("tasks")}, seeded from a top-level array
 * of the same name in seed.json), answer with {@link #ok} / {@link #fail}, and add the class to
 * {@link #PARTS} below. Handlers run one at a time under the store's lock; a route needs no
 * token check of its own. IM requests that the engine carries (VIT_* codes) are registered the
 * same way with {@code b.im.on(code, handler)} and pushed to a user with {@code b.im.push(...)}.
 */
public final class Backend {

    /** The parts, each registering its own routes; a later part adds its class here. */
    private Part[] parts() {
        return new Part[] {
                im,
                new SessionPart(),
                new OrgPart(),
                new FilePart(),
                new DocPart(),
                new PagePart(),
                new GroupImPart(),
                new HrPart(),
                new TaskPart(),
                new FinancePart(),
                new SettingPart(),
                new MsgPart(),
                new CrmPart(),
                new PostPart(),
        };
    }

    /** One part of the server: registers its routes. */
    public interface Part {
        void register(Backend b);
    }

    /** Answers one request: a Map or List is sent as JSON, a {@link Raw} as is. */
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A reply that is not JSON: bytes, content type, status and extra headers. */
    public static final class Raw {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<String, String>();

        public Raw(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public Raw header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    /** Marks a reply the handler has already written itself (a stream). */
    public static final Object WRITTEN = new Object();

    private static final class Route {
        final String method;
        final String text;
        final Pattern pattern;
        final List<String> names;
        final Handler handler;
        final boolean open;
        final boolean locked;

        Route(String method, String pattern, Handler handler, boolean open, boolean locked) {
            this.method = method;
            this.text = pattern;
            this.handler = handler;
            this.open = open;
            this.locked = locked;
            this.names = new ArrayList<String>();
            StringBuilder re = new StringBuilder();
            Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(pattern);
            int last = 0;
            while (m.find()) {
                re.append(Pattern.quote(pattern.substring(last, m.start())));
                re.append("([^/]+?)");
                names.add(m.group(1));
                last = m.end();
            }
            re.append(Pattern.quote(pattern.substring(last)));
            this.pattern = Pattern.compile(re.toString());
        }
    }

    public final Store store;
    /** The IM channel: parts register VIT_* request handlers with im.on(code, handler). */
    public final ImPart im = new ImPart();
    private final List<Route> routes = new ArrayList<Route>();
    private HttpServer server;
    private ExecutorService executor;
    private final List<Runnable> stopHooks = new ArrayList<Runnable>();

    private Backend(Store store) {
        this.store = store;
    }

    /** Starts the server on 127.0.0.1:port (0 = a free port) with the data of dataFile. */
    public static Backend start(int port, String dataFile) {
        try {
            Backend b = new Backend(Store.load(dataFile));
            for (Part p : b.parts()) {
                p.register(b);
            }
            b.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
            b.executor = Executors.newCachedThreadPool(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "backend");
                    t.setDaemon(true);
                    return t;
                }
            });
            b.server.setExecutor(b.executor);
            final Backend self = b;
            b.server.createContext("/", new com.sun.net.httpserver.HttpHandler() {
                @Override
                public void handle(HttpExchange ex) throws IOException {
                    self.serve(ex);
                }
            });
            b.server.start();
            return b;
        } catch (IOException e) {
            throw new IllegalStateException("backend start failed: " + e.getMessage(), e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base address, as the app's "fishbone.server" setting takes it. */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        for (Runnable r : stopHooks) {
            r.run();
        }
        server.stop(0);
        executor.shutdownNow();
    }

    /** Runs when the server stops (parts that hold open streams close them here). */
    public void onStop(Runnable r) {
        stopHooks.add(r);
    }

    public static void main(String[] args) {
        int port = 8080;
        String data = "stubs/backend/seed.json";
        for (int k = 0; k + 1 < args.length; k += 2) {
            if ("--port".equals(args[k])) {
                port = Integer.parseInt(args[k + 1]);
            } else if ("--data".equals(args[k])) {
                data = args[k + 1];
            }
        }
        Backend b = start(port, data);
        System.out.println("backend listening on " + b.url());
    }

    // ---- route registration (a pattern registered again replaces the earlier route) ----

    private void add(Route route) {
        for (int k = 0; k < routes.size(); k++) {
            Route old = routes.get(k);
            if (old.method.equals(route.method) && old.text.equals(route.text)) {
                routes.set(k, route);
                return;
            }
        }
        routes.add(route);
    }

    public void get(String pattern, Handler h) {
        add(new Route("GET", pattern, h, false, true));
    }

    public void post(String pattern, Handler h) {
        add(new Route("POST", pattern, h, false, true));
    }

    public void delete(String pattern, Handler h) {
        add(new Route("DELETE", pattern, h, false, true));
    }

    public void any(String pattern, Handler h) {
        add(new Route("ANY", pattern, h, false, true));
    }

    /** A route that needs no token (login, registration, pages, downloads). */
    public void open(String method, String pattern, Handler h) {
        add(new Route(method, pattern, h, true, true));
    }

    /** A route whose handler runs outside the store's lock (long-lived streams). */
    public void stream(String method, String pattern, Handler h) {
        add(new Route(method, pattern, h, false, false));
    }

    // ---- replies ----

    /** {"result":0,"msg":"", k1:v1, ...} */
    public static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = Json.obj("result", 0L, "msg", "");
        m.putAll(Json.obj(kv));
        return m;
    }

    public static Map<String, Object> fail(int result, String msg) {
        return Json.obj("result", (long) result, "msg", msg);
    }

    // ---- dispatch ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            Req r = Req.read(ex);
            Route route = null;
            Matcher match = null;
            for (Route candidate : routes) {
                if (!"ANY".equals(candidate.method) && !candidate.method.equals(r.method)
                        && !("GET".equals(candidate.method) && "HEAD".equals(r.method))) {
                    continue;
                }
                Matcher m = candidate.pattern.matcher(r.path);
                // a fixed path wins over a pattern ("depts/check.json" over "depts/{id}.json")
                if (m.matches() && (route == null || candidate.names.size() < route.names.size())) {
                    route = candidate;
                    match = m;
                }
            }
            if (route == null) {
                send(ex, r, new Raw(404, "application/json; charset=utf-8",
                        Json.write(fail(404, "no such path: " + r.path)).getBytes(StandardCharsets.UTF_8)));
                return;
            }
            for (int k = 0; k < route.names.size(); k++) {
                r.vars.put(route.names.get(k), URLDecoder.decode(match.group(k + 1), "UTF-8"));
            }
            Object reply;
            if (route.locked) {
                synchronized (store) {
                    reply = call(route, r);
                }
            } else {
                reply = call(route, r);
            }
            if (reply == WRITTEN) {
                return;
            }
            if (reply instanceof Raw) {
                send(ex, r, (Raw) reply);
            } else {
                send(ex, r, new Raw(200, "application/json; charset=utf-8",
                        Json.write(reply).getBytes(StandardCharsets.UTF_8)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, null, new Raw(500, "application/json; charset=utf-8",
                    Json.write(fail(500, String.valueOf(e))).getBytes(StandardCharsets.UTF_8)));
        } finally {
            ex.close();
        }
    }

    private Object call(Route route, Req r) throws Exception {
        r.token = r.param("access_token");
        synchronized (store) {
            r.user = store.userByToken(r.token);
        }
        if (!route.open && r.user == null) {
            return fail(-10001, "登录已过期，请重新登录");
        }
        return route.handler.handle(r);
    }

    private static void send(HttpExchange ex, Req r, Raw raw) throws IOException {
        ex.getResponseHeaders().set("Content-Type", raw.type);
        for (Map.Entry<String, String> h : raw.headers.entrySet()) {
            ex.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        if (r != null && "HEAD".equals(r.method)) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(raw.body.length));
            ex.sendResponseHeaders(raw.status, -1);
            return;
        }
        ex.sendResponseHeaders(raw.status, raw.body.length == 0 ? -1 : raw.body.length);
        if (raw.body.length > 0) {
            OutputStream os = ex.getResponseBody();
            os.write(raw.body);
            os.close();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
