// Stand-in for the app's own server (used by the tests and the start command), not the real one: the chat websocket.
package standin.server;

import static standin.server.Store.o;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import java.net.InetSocketAddress;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

/**
 * The push channel MainActivity keeps open: {"event":"login","userid"} binds a connection to a user and answers res "1",
 * "Heartbeat" is acknowledged, and "chat" (IMActivity's SocketMessage) is stored and relayed to the addressee in the
 * ImMessage shape (with "the_class"), or answered res "-1" (addressee not online).
 */
final class ChatSocket extends WebSocketServer {
    private static final String[] CLASSES = {"txt", "image", "", "product", "", "drug", "diag", "", "", "voice"};
    private final Store store;
    private final CountDownLatch started = new CountDownLatch(1);

    private ChatSocket(Store store) {
        super(new InetSocketAddress("127.0.0.1", 0));
        this.store = store;
        setReuseAddr(true);
    }

    static ChatSocket open(Store store) {
        ChatSocket s = new ChatSocket(store);
        s.start();
        try {
            if (!s.started.await(10, TimeUnit.SECONDS)) throw new IllegalStateException("websocket did not start");
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
        return s;
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) ex.printStackTrace();
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        JSONObject m;
        try {
            m = JSON.parseObject(text);
        } catch (RuntimeException e) {
            m = null;
        }
        if (m == null) {
            conn.send(reply("login", "-4"));
            return;
        }
        String event = String.valueOf(m.getString("event"));
        synchronized (store) {
            switch (event) {
                case "login": {
                    String uid = m.getString("userid") == null ? "" : m.getString("userid");
                    if (uid.isEmpty()) {
                        conn.setAttachment(null);
                        conn.send(reply("login", "0"));
                    } else if (CareApi.person(store, uid).getString("name").isEmpty()) {
                        conn.send(reply("login", "-4"));
                    } else {
                        conn.setAttachment(uid);
                        conn.send(reply("login", "1"));
                    }
                    break;
                }
                case "Heartbeat":
                    conn.send(reply("Heartbeat", "1"));
                    break;
                case "chat":
                    chat(conn, m);
                    break;
                default:
                    conn.send(reply(event, "-4"));
            }
        }
    }

    private void chat(WebSocket conn, JSONObject m) {
        String from = conn.getAttachment() != null ? conn.<String>getAttachment() : m.getString("userid");
        String to = m.getString("touserid"), note = m.getString("note") == null ? "" : m.getString("note");
        if (from == null || to == null || to.isEmpty()) {
            conn.send(reply("login", "-4"));
            return;
        }
        long now = System.currentTimeMillis();
        JSONObject stored = store.where("chats", c -> from.equals(c.getString("userid")) && to.equals(c.getString("touserid"))
                && note.equals(c.getString("chat_note")) && !c.getBooleanValue("relayed") && now - c.getLongValue("create_time") < 5 * 60 * 1000)
                .stream().max(Comparator.comparingLong(c -> c.getLongValue("create_time"))).orElse(null);
        if (stored == null) {
            int cls = 0;
            for (int i = 0; i < CLASSES.length; i++) if (!CLASSES[i].isEmpty() && CLASSES[i].equals(m.getString("cl"))) cls = i;
            stored = o("IUID", store.id("m"), "session_id", sessionOf(store, from, to), "userid", from, "touserid", to, "the_class", cls,
                    "chat_note", note, "create_time", now);
            JSONObject ext = m.getJSONObject("extend");
            if (ext != null) stored.put("extendObj", Store.pick(ext, "id", "title", "content", "img", "link", "info"));
            store.all("chats").add(stored);
        }
        stored.put("relayed", true);
        JSONObject out = CareApi.message(store, stored);
        out.put("event", "chat");
        boolean delivered = false;
        for (WebSocket c : getConnections()) {
            if (to.equals(c.getAttachment()) && c.isOpen()) {
                c.send(out.toJSONString());
                delivered = true;
            }
        }
        if (!delivered) conn.send(reply("login", "-1"));
    }

    /** The session two parties already talk in; customer service uses "new_kefu"; otherwise one named after both ids. */
    static String sessionOf(Store st, String a, String b) {
        List<JSONObject> between = st.where("chats", c -> (a.equals(c.getString("userid")) && b.equals(c.getString("touserid")))
                || (b.equals(c.getString("userid")) && a.equals(c.getString("touserid"))));
        if (!between.isEmpty()) return between.stream().max(Comparator.comparingLong(c -> c.getLongValue("create_time"))).get().getString("session_id");
        String kefu = st.settings.getString("kefuId");
        if (kefu.equals(a) || kefu.equals(b)) return "new_kefu";
        return "chat-" + (a.compareTo(b) < 0 ? a + "-" + b : b + "-" + a);
    }

    private static String reply(String event, String res) {
        return JSON.toJSONString(o("event", event, "res", res));
    }
}
