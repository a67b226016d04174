// Stand-in for the app's own server (used by the tests and the start command), not the real one: HTTP, envelope, dispatch.
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A small working replacement for the app's server. {@link #start()} binds HTTP and the chat websocket to free
 * ports on 127.0.0.1; every answer is the app's HttpResponse envelope with {@code data} as a JSON string.
 */
public final class StandInServer {

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** Thrown by handlers: becomes an envelope with this code and msg (-2 = log in first, -9 = SMS code needed). */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A full answer; handlers that return anything else answer code 1 with that value as data. */
    static final class Res {
        int code = 1;
        String msg = "操作成功";
        Object data, data2;
        String cookie;
        int count;
    }

    static Res res(Object data, String msg) {
        Res r = new Res();
        r.data = data;
        r.msg = msg;
        return r;
    }

    static final class Part {
        final String name, fileName, contentType;
        final byte[] bytes;

        Part(String name, String fileName, String contentType, byte[] bytes) {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** One request: query, form, multipart text fields and JSON-body fields are merged into {@link #p}. */
    static final class Req {
        final Store st;
        final String path;
        final Map<String, String> p = new HashMap<>();
        final List<Part> files = new ArrayList<>();
        JSONObject body;
        String token;

        Req(Store st, String path) {
            this.st = st;
            this.path = path;
        }

        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        int i(String k, int def) {
            try {
                return (int) Double.parseDouble(s(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        double d(String k, double def) {
            try {
                return Double.parseDouble(s(k));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        String need(String k, String msg) {
            String v = s(k);
            if (v.isEmpty()) throw new Fail(-1, msg);
            return v;
        }

        JSONObject json(String k) {
            String v = s(k);
            try {
                JSONObject o = v.isEmpty() ? null : JSON.parseObject(v);
                if (o == null) throw new Fail(-1, "参数" + k + "不能为空");
                return o;
            } catch (com.alibaba.fastjson.JSONException e) {
                throw new Fail(-1, "参数" + k + "格式错误");
            }
        }

        JSONObject userOrNull() {
            String id = token == null ? null : st.sessions.get(token);
            return id == null ? null : st.user(id);
        }

        JSONObject user() {
            JSONObject u = userOrNull();
            if (u == null) throw new Fail(-2, "请先登录");
            return u;
        }

        String uid() {
            return user().getString("IUID");
        }

        Part file() {
            if (files.isEmpty()) throw new Fail(-1, "请选择要上传的文件");
            return files.get(0);
        }
    }

    private final Map<String, Handler> routes = new HashMap<>();
    private final Store store;
    private HttpServer http;
    private ChatSocket socket;
    private ExecutorService pool;

    private StandInServer() {
        store = Store.load();
    }

    /** Starts HTTP and the websocket on free localhost ports, with the state loaded from seed.json. */
    public static StandInServer start() throws IOException {
        StandInServer s = new StandInServer();
        s.run();
        return s;
    }

    public static void main(String[] args) throws Exception {
        StandInServer s = start();
        System.out.println("stand-in server " + s.baseUrl() + "  websocket " + s.wsUrl());
        Thread.currentThread().join();
    }

    /** "http://127.0.0.1:PORT/", with the trailing slash the app's Retrofit base URL needs. */
    public String baseUrl() {
        return store.baseUrl;
    }

    public String wsUrl() {
        return store.wsUrl;
    }

    /** The SMS code last sent to this phone (login, register, password reset, binding), or null. */
    public String lastSmsCode(String phone) {
        return store.lastSmsCode(phone);
    }

    /** Everything the server holds now: users, carts, orders, notes, chats, uploads, ... */
    public Store state() {
        return store;
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (pool != null) pool.shutdownNow();
        try {
            if (socket != null) socket.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    void on(String path, Handler h) {
        routes.put(norm(path), h);
    }

    private void run() throws IOException {
        socket = ChatSocket.open(store);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-http");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        store.baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        store.wsUrl = "ws://127.0.0.1:" + socket.getPort() + "/";
        AccountApi.register(this);
        ShopApi.register(this);
        CareApi.register(this);
        CommunityApi.register(this);
        http.start();
    }

    /** Trims what OkHttp trims, adds the leading slash, folds "//" (ApiServices.baseUrl + "/x" gives one). */
    static String norm(String path) {
        String p = path.trim().replaceAll("/{2,}", "/");
        return p.startsWith("/") ? p : "/" + p;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            java.net.URI uri = ex.getRequestURI();
            String raw = uri.getRawPath() == null ? "/" : uri.getRawPath();
            // a request line "//api/x" (baseUrl + "/api/x") parses as authority "api" and path "/x"
            if (uri.getScheme() == null && uri.getRawAuthority() != null) raw = "/" + uri.getRawAuthority() + raw;
            String path = norm(URLDecoder.decode(raw, "UTF-8"));
            if (path.startsWith("/upload/")) {
                Store.Upload u;
                synchronized (store) {
                    u = store.uploads.get(path.substring("/upload/".length()));
                }
                if (u == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, u.contentType, u.bytes);
                return;
            }
            Req r = new Req(store, path);
            parse(ex, r);
            if (path.equals("/index/gethtml")) {
                String html = store.settings.getJSONObject("pages").getString(r.s("IUID"));
                send(ex, html == null ? 404 : 200, "text/html; charset=utf-8",
                        (html == null ? "<html><body>404</body></html>" : html).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Handler h = routes.get(path);
            Res out;
            if (h == null) {
                out = res(null, "接口不存在: " + path);
                out.code = -1;
            } else {
                try {
                    Object o;
                    synchronized (store) {
                        o = h.handle(r);
                    }
                    out = o instanceof Res ? (Res) o : res(o, "操作成功");
                } catch (Fail f) {
                    out = res(null, f.getMessage());
                    out.code = f.code;
                }
            }
            JSONObject env = new JSONObject(true);
            env.put("code", out.code);
            env.put("msg", out.msg);
            env.put("data", text(out.data));
            env.put("data2", text(out.data2));
            env.put("data3", null);
            env.put("data4", null);
            env.put("url", null);
            env.put("wait", 0);
            env.put("Accessid", 0);
            env.put("count", out.count);
            if (out.cookie != null) ex.getResponseHeaders().add("Set-Cookie", "token=" + out.cookie + "; Path=/; HttpOnly");
            send(ex, h == null ? 404 : 200, "application/json; charset=utf-8",
                    JSON.toJSONString(env, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8",
                    JSON.toJSONString(Store.o("code", -1, "msg", "服务器错误: " + e)).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String text(Object data) {
        return data == null ? null : data instanceof String ? (String) data : JSON.toJSONString(data, SerializerFeature.DisableCircularReferenceDetect);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static void parse(HttpExchange ex, Req r) throws IOException {
        Headers h = ex.getRequestHeaders();
        r.token = h.getFirst("token");
        form(ex.getRequestURI().getRawQuery(), r.p);
        byte[] body = readAll(ex.getRequestBody());
        String type = h.getFirst("Content-Type") == null ? "" : h.getFirst("Content-Type").toLowerCase();
        if (body.length == 0) return;
        if (type.startsWith("multipart/")) {
            multipart(body, h.getFirst("Content-Type"), r);
        } else if (type.contains("json") || (body[0] == '{' && !type.contains("form-urlencoded"))) {
            r.body = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
            if (r.body != null) for (String k : r.body.keySet()) r.p.put(k, r.body.getString(k));
        } else {
            form(new String(body, StandardCharsets.UTF_8), r.p);
        }
    }

    private static void form(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void multipart(byte[] body, String contentType, Req r) {
        String boundary = null;
        for (String seg : contentType.split(";")) {
            seg = seg.trim();
            if (seg.toLowerCase().startsWith("boundary=")) boundary = seg.substring(9).replace("\"", "");
        }
        if (boundary == null) return;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = attr(head, "name"), fileName = attr(head, "filename"), ctype = null;
            for (String line : head.split("\r\n")) if (line.toLowerCase().startsWith("content-type:")) ctype = line.substring(13).trim();
            if (fileName != null) r.files.add(new Part(name, fileName, ctype, content));
            else if (name != null) r.p.put(name, new String(content, StandardCharsets.UTF_8));
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
