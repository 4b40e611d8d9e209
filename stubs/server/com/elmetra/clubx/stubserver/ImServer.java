package com.elmetra.clubx.stubserver;

import com.elmetra.clubx.stubserver.Store.Session;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

/**
 * Stand-in for the IM server (club-im.example:9393), which cannot be had here: TLS on 127.0.0.1
 * with a self-signed certificate for 127.0.0.1 made at the first start (the JDK's keytool); the
 * app trusts it through the setting clubx.im.trust (ClubServer.useIt).
 * <p>
 * Wire: each client frame is one JSON array of messages, a zlib stream ended by a sync flush
 * (00 00 FF FF); each server frame is one complete zlib stream holding one array, frames of a
 * connection at least 500 ms apart, what is queued meanwhile going out as one frame (the client
 * loses a frame that shares its read buffer with the one before).
 * Messages: online (type 2) with the club session token of Store answered by an ack (type 1,
 * errno 0, or 6 for a bad token); keep-alive (type 0) acked, errno 1 before online; private
 * messages (type 3) get server.recv_time and two ids, msg_id in the sender's timeline (acked to
 * the sender; errno 1 not online, 10 to self, 11 when the addressee refuses private messages in
 * that club) and one in the addressee's, under which it is handed to the addressee, now if online,
 * else when it next comes online, until its client acks that id. Pass-through events (type 7,
 * transport {to, data}) of the club routes (a member removed, a role changed) go to their
 * addressee the same way.
 */
final class ImServer {
    private static File keyStore;
    private static File cert;

    private final Store store;
    /** user id -> its latest signed-in connection */
    private final Map<String, Conn> online = new ConcurrentHashMap<>();
    private final List<Conn> conns = new ArrayList<>();
    private SSLServerSocket server;

    ImServer(Store store) {
        this.store = store;
        store.im = this;
    }

    ImServer start() throws IOException {
        try {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keyStore())) {
                ks.load(in, "imstub".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, "imstub".toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            server = (SSLServerSocket) ssl.getServerSocketFactory()
                    .createServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
        daemon("stub-im-accept", new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        Conn c = new Conn(server.accept());
                        synchronized (conns) {
                            conns.add(c);
                        }
                        c.start();
                    }
                } catch (IOException closed) {
                    // stopped
                }
            }
        });
        return this;
    }

    int port() {
        return server.getLocalPort();
    }

    /** The server certificate (DER), what a client must trust. */
    String certFile() {
        return cert.getAbsolutePath();
    }

    boolean isOnline(String userId) {
        Conn c = online.get(userId);
        return c != null && !c.closed;
    }

    void stop() {
        try {
            server.close();
        } catch (IOException ignore) {
            // closed
        }
        synchronized (conns) {
            for (Conn c : conns) {
                c.close();
            }
            conns.clear();
        }
        online.clear();
    }

    /** Key pair and self-signed certificate for 127.0.0.1, made once per JVM with keytool. */
    private static synchronized File keyStore() throws Exception {
        if (keyStore == null) {
            File dir = java.nio.file.Files.createTempDirectory("stub-im").toFile();
            File ks = new File(dir, "im.p12");
            Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                    "-genkeypair", "-keyalg", "RSA", "-keysize", "2048", "-alias", "im", "-dname", "CN=127.0.0.1",
                    "-ext", "san=ip:127.0.0.1", "-validity", "3650", "-storetype", "PKCS12",
                    "-keystore", ks.getPath(), "-storepass", "imstub", "-keypass", "imstub")
                    .redirectErrorStream(true).start();
            if (p.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(ks)) {
                store.load(in, "imstub".toCharArray());
            }
            File der = new File(dir, "im.cer");
            try (OutputStream out = new FileOutputStream(der)) {
                out.write(store.getCertificate("im").getEncoded());
            }
            ks.deleteOnExit();
            der.deleteOnExit();
            dir.deleteOnExit();
            cert = der;
            keyStore = ks;
        }
        return keyStore;
    }

    private static void daemon(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    // ---- messages ----

    private void handle(Conn c, JsonNode m) {
        int type = m.path("type").asInt(-1);
        long clientMsgId = m.path("client_msg_id").asLong();
        switch (type) {
            case 2:
                online(c, m.path("online").path("online_info"), clientMsgId);
                break;
            case 0:
                c.send(ack(clientMsgId, 0, c.userId == null ? 1 : 0, 0));
                break;
            case 3:
                privateMsg(c, m, clientMsgId);
                break;
            case 1:
                delivered(c, m.path("ack").path("msg_id").asLong());
                break;
            default:
                break;
        }
    }

    private void online(Conn c, JsonNode info, long clientMsgId) {
        String userId = info.path("user_id").asText();
        boolean ok;
        synchronized (store) {
            Session s = store.sessions.get(info.path("access_token").asText());
            ok = s != null && !s.replaced && s.expires > System.currentTimeMillis() && s.userId.equals(userId);
        }
        ArrayNode frame = ack(clientMsgId, 0, ok ? 0 : 6, 0);
        if (ok) {
            c.userId = userId;
            online.put(userId, c);
            synchronized (store) {
                for (ObjectNode msg : store.imMessages) {
                    if (userId.equals(to(msg)) && !msg.path("delivered").asBoolean()) {
                        frame.addAll(wire(msg));
                    }
                }
            }
        }
        c.send(frame);
    }

    private void privateMsg(Conn c, JsonNode m, long clientMsgId) {
        long now = System.currentTimeMillis() / 1000;
        JsonNode personal = m.path("personal");
        String to = personal.path("to").path("id").asText();
        if (c.userId == null) {
            c.send(ack(clientMsgId, 0, 1, 0));
            return;
        }
        if (c.userId.equals(to)) {
            c.send(ack(clientMsgId, 0, 10, now));
            return;
        }
        ObjectNode msg;
        synchronized (store) {
            ObjectNode from = ((ObjectNode) personal.path("from")).deepCopy();
            from.put("id", c.userId);
            if (from.path("nick").asText().isEmpty() && store.people.containsKey(c.userId)) {
                from.put("nick", store.people.get(c.userId).user.path("nick").asText());
            }
            Map<String, ObjectNode> members = store.members.get(from.path("club_id").asInt());
            ObjectNode member = members == null ? null : members.get(to);
            if (member != null && !member.path("accept_private_msg").asBoolean(true)) {
                c.send(ack(clientMsgId, 0, 11, now));
                return;
            }
            msg = Store.MAPPER.createObjectNode();
            msg.put("msg_id", Long.parseLong(store.newId()));
            msg.put("inbox_id", Long.parseLong(store.newId()));
            msg.put("recv_time", now);
            msg.put("delivered", false);
            ObjectNode p = msg.putObject("personal");
            p.set("content", personal.path("content"));
            p.set("from", from);
            p.putObject("to").put("id", to);
            store.imMessages.add(msg);
        }
        c.send(ack(clientMsgId, msg.get("msg_id").asLong(), 0, now));
        Conn peer = online.get(to);
        if (peer != null) {
            peer.send(wire(msg));
        }
    }

    /** The addressee's client acked the message: it is stored there, no more deliveries. */
    private void delivered(Conn c, long msgId) {
        synchronized (store) {
            for (ObjectNode msg : store.imMessages) {
                if (msg.path("inbox_id").asLong() == msgId && to(msg).equals(c.userId)) {
                    msg.put("delivered", true);
                }
            }
        }
    }

    /**
     * A pass-through event (type 7) for that user: data {event_name "kickout" or "role_change",
     * club_id, club_name, user_id, new_role, department_id}. Called with the store locked.
     */
    void transport(String to, ObjectNode data) {
        ObjectNode msg = Store.MAPPER.createObjectNode();
        msg.put("type", 7);
        msg.put("inbox_id", Long.parseLong(store.newId()));
        msg.put("recv_time", System.currentTimeMillis() / 1000);
        msg.put("delivered", false);
        ObjectNode t = msg.putObject("transport");
        t.putObject("to").put("id", to);
        t.put("type", data.path("event_name").asText());
        t.set("data", data);
        store.imMessages.add(msg);
        Conn peer = online.get(to);
        if (peer != null) {
            peer.send(wire(msg));
        }
    }

    private static String to(JsonNode msg) {
        return msg.path(msg.has("transport") ? "transport" : "personal").path("to").path("id").asText();
    }

    private static ArrayNode ack(long clientMsgId, long msgId, int errno, long recvTime) {
        ArrayNode arr = Store.MAPPER.createArrayNode();
        ObjectNode m = arr.addObject();
        m.put("client_msg_id", System.currentTimeMillis());
        m.put("type", 1);
        if (recvTime != 0) {
            m.putObject("server").put("recv_time", recvTime);
        }
        ObjectNode ack = m.putObject("ack");
        ack.put("client_msg_id", clientMsgId);
        ack.put("msg_id", msgId);
        ack.put("errno", errno);
        return arr;
    }

    private static ArrayNode wire(ObjectNode msg) {
        ArrayNode arr = Store.MAPPER.createArrayNode();
        ObjectNode m = arr.addObject();
        m.put("msg_id", msg.get("inbox_id").asLong());
        m.put("client_msg_id", msg.get("inbox_id").asLong());
        m.put("type", msg.path("type").asInt(3));
        m.putObject("server").put("recv_time", msg.get("recv_time").asLong());
        m.set(msg.has("transport") ? "transport" : "personal", msg.get(msg.has("transport") ? "transport" : "personal"));
        return arr;
    }

    // ---- one client connection ----

    private final class Conn {
        final Socket socket;
        final BlockingQueue<ArrayNode> out = new LinkedBlockingQueue<>();
        volatile String userId;
        volatile boolean closed;

        Conn(Socket socket) {
            this.socket = socket;
        }

        void start() {
            daemon("stub-im-read", new Runnable() {
                @Override
                public void run() {
                    read();
                }
            });
            daemon("stub-im-write", new Runnable() {
                @Override
                public void run() {
                    write();
                }
            });
        }

        /** Client frames: feed the inflater byte by byte until a whole array ended by a sync flush. */
        private void read() {
            try {
                InputStream in = new BufferedInputStream(socket.getInputStream());
                Inflater inf = new Inflater();
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                byte[] one = new byte[1];
                byte[] buf = new byte[4096];
                int tail = 0;
                int b;
                while ((b = in.read()) != -1) {
                    tail = (tail << 8) | b;
                    one[0] = (byte) b;
                    inf.setInput(one);
                    int n;
                    while ((n = inf.inflate(buf)) > 0) {
                        text.write(buf, 0, n);
                    }
                    if (tail != 0x0000FFFF) {
                        continue;
                    }
                    JsonNode arr;
                    try {
                        arr = Store.MAPPER.readTree(text.toByteArray());
                    } catch (IOException partial) {
                        continue;
                    }
                    inf.reset();
                    text.reset();
                    tail = 0;
                    for (JsonNode m : arr) {
                        handle(this, m);
                    }
                }
            } catch (Exception e) {
                // connection closed or broken
            }
            close();
        }

        private void write() {
            try {
                OutputStream os = socket.getOutputStream();
                while (true) {
                    ArrayNode arr = out.take();
                    for (ArrayNode more = out.poll(); more != null; more = out.poll()) {
                        arr.addAll(more);
                    }
                    if (closed) {
                        return;
                    }
                    Deflater def = new Deflater();
                    def.setInput(Store.MAPPER.writeValueAsBytes(arr));
                    def.finish();
                    byte[] buf = new byte[4096];
                    while (!def.finished()) {
                        os.write(buf, 0, def.deflate(buf));
                    }
                    def.end();
                    os.flush();
                    Thread.sleep(500);
                }
            } catch (Exception e) {
                close();
            }
        }

        void send(ArrayNode arr) {
            out.add(arr);
        }

        void close() {
            closed = true;
            out.add(Store.MAPPER.createArrayNode());
            try {
                socket.close();
            } catch (IOException ignore) {
                // closed
            }
            if (userId != null) {
                online.remove(userId, this);
            }
        }
    }
}
