// Stand-in for the app's server and the hospital platform: an HTTP server and an MQTT broker on 127.0.0.1 in the test JVM.
package stub;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Routes requests by path (no leading slash, e.g. "user/login") to the handlers that each area class
 * registers with {@link #route}. Handlers run one at a time, holding StubState's lock. A handler
 * answers with {@link #ok}, {@link #fail} or {@link #page}, or throws {@link Failure}.
 */
public final class StubServer {

    public static final String HOST_PROPERTY = "flashregister.host";
    public static final String MQTT_PROPERTY = "flashregister.mqtt";
    /** JVM-wide marks (Robolectric may load this class in more than one class loader). */
    private static final String RUNNING_HOST = "stub.server.host";
    private static final String RUNNING_MQTT = "stub.server.mqtt";

    private static final Map<String, Handler> ROUTES = new ConcurrentHashMap<>();

    private static ServerSocket socket;
    private static Server broker;
    private static MqttClient publisher;

    private StubServer() {
    }

    /** Each area class registers its routes here; add a line for a new area. */
    private static void registerRoutes() {
        UserRoutes.register();
        AvailRoutes.register();
        PayRoutes.register();
        CycleRoutes.register();
        SubscribeOrderRoutes.register();
        PlatformRoutes.register();
        PatientRoutes.register();
    }

    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    /** Thrown anywhere in a handler: the answer is the failure envelope with this message. */
    public static class Failure extends RuntimeException {
        private static final long serialVersionUID = 1L;

        public Failure(String message) {
            super(message);
        }
    }

    public static final class Request {
        public final String method;
        /** The path without the leading slash or host, e.g. "order/submit". */
        public final String path;
        /** Header names in lower case. */
        final Map<String, String> headers;
        /** Query params, then form body params over them. */
        public final Map<String, String> params;

        Request(String method, String target, Map<String, String> headers, String body) {
            this.method = method;
            this.headers = headers;
            String t = target;
            int scheme = t.indexOf("://");
            if (scheme >= 0) {
                int slash = t.indexOf('/', scheme + 3);
                t = slash < 0 ? "/" : t.substring(slash);
            }
            int q = t.indexOf('?');
            String p = q < 0 ? t : t.substring(0, q);
            while (p.startsWith("/")) {
                p = p.substring(1);
            }
            this.path = p;
            Map<String, String> all = parseForm(q < 0 ? "" : t.substring(q + 1));
            String type = headers.getOrDefault("content-type", "");
            if (type.isEmpty() || type.contains("x-www-form-urlencoded")) {
                all.putAll(parseForm(body));
            }
            this.params = Collections.unmodifiableMap(all);
        }

        public String param(String name) {
            return params.get(name);
        }

        public String param(String name, String fallback) {
            String value = params.get(name);
            return value == null ? fallback : value;
        }

        /** A param that must be there: a missing or empty one answers a failure naming it. */
        public String require(String name) {
            String value = params.get(name);
            if (value == null || value.isEmpty()) {
                throw new Failure("缺少参数 " + name);
            }
            return value;
        }

        public int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(params.get(name).trim());
            } catch (RuntimeException e) {
                return fallback;
            }
        }

        /** The session token: header utoken, else param utoken. */
        public String token() {
            String token = headers.get("utoken");
            return token == null || token.isEmpty() ? param("utoken") : token;
        }
    }

    public static final class Response {
        public final int status;
        public final String contentType;
        public final String body;

        public Response(int status, String contentType, String body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    public static void route(String path, Handler handler) {
        ROUTES.put(path, handler);
    }

    /** Success envelope; data (a JSONObject, JSONArray, String, number...) is left out when null. */
    public static Response ok(Object data) {
        JSONObject json = envelope(0, "ok");
        if (data != null) {
            put(json, "data", data);
        }
        return json(json);
    }

    public static Response fail(String message) {
        return json(envelope(1, message));
    }

    public static Response page(String html) {
        return new Response(200, "text/html; charset=utf-8", html);
    }

    private static JSONObject envelope(int code, String message) {
        JSONObject json = new JSONObject();
        put(json, "code", code);
        put(json, "message", message);
        put(json, "timestamp", String.valueOf(System.currentTimeMillis()));
        return json;
    }

    private static Response json(JSONObject json) {
        return new Response(200, "application/json; charset=utf-8", json.toString());
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Starts the HTTP server and the broker once per JVM and sets flashregister.host and flashregister.mqtt. */
    public static synchronized void start() {
        if (System.getProperty(RUNNING_MQTT) == null) {
            try {
                StubState.load();
                registerRoutes();
                socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
                Thread acceptor = new Thread(StubServer::acceptLoop, "stub-http");
                acceptor.setDaemon(true);
                acceptor.start();
                int mqttPort = freePort();
                broker = new Server();
                Properties config = new Properties();
                config.setProperty("host", "127.0.0.1");
                config.setProperty("port", String.valueOf(mqttPort));
                config.setProperty("allow_anonymous", "true");
                config.setProperty("persistence_enabled", "false");
                config.setProperty("telemetry_enabled", "false");
                broker.startServer(new MemoryConfig(config));
                System.setProperty(RUNNING_HOST, "http://127.0.0.1:" + socket.getLocalPort() + "/");
                System.setProperty(RUNNING_MQTT, "tcp://127.0.0.1:" + mqttPort);
            } catch (IOException | RuntimeException e) {
                throw new IllegalStateException("stand-in server did not start", e);
            }
        }
        System.setProperty(HOST_PROPERTY, System.getProperty(RUNNING_HOST));
        System.setProperty(MQTT_PROPERTY, System.getProperty(RUNNING_MQTT));
    }

    private static int freePort() throws IOException {
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return probe.getLocalPort();
        }
    }

    /** Publishes a message (QoS 1) through the broker; returns once the broker has it. */
    public static synchronized void publish(String topic, String payload) {
        start();
        try {
            if (publisher == null || !publisher.isConnected()) {
                publisher = new MqttClient(System.getProperty(RUNNING_MQTT),
                        "stub-" + UUID.randomUUID().toString().substring(0, 8), new MemoryPersistence());
                MqttConnectOptions options = new MqttConnectOptions();
                options.setCleanSession(true);
                publisher.connect(options);
            }
            publisher.publish(topic, payload.getBytes(StandardCharsets.UTF_8), 1, false);
        } catch (Exception e) {
            throw new IllegalStateException("publish to " + topic + " failed", e);
        }
    }

    private static void acceptLoop() {
        while (true) {
            try {
                Socket client = socket.accept();
                Thread worker = new Thread(() -> serve(client), "stub-http-conn");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                if (socket.isClosed()) {
                    return;
                }
            }
        }
    }

    private static void serve(Socket client) {
        try (Socket s = client) {
            s.setSoTimeout(15000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            String requestLine = readLine(in);
            if (requestLine == null || requestLine.isEmpty()) {
                return;
            }
            Map<String, String> headers = new LinkedHashMap<>();
            for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
                }
            }
            int length = 0;
            try {
                length = Integer.parseInt(headers.getOrDefault("content-length", "0").trim());
            } catch (NumberFormatException ignored) {
                // no body
            }
            byte[] body = in.readNBytes(length);
            String[] parts = requestLine.split(" ");
            Response response = parts.length < 2 ? new Response(400, "text/plain; charset=utf-8", "bad request")
                    : dispatch(new Request(parts[0], parts[1], headers, new String(body, StandardCharsets.UTF_8)));
            byte[] out = response.body.getBytes(StandardCharsets.UTF_8);
            String head = "HTTP/1.1 " + response.status + " Stub\r\n"
                    + "Content-Type: " + response.contentType + "\r\n"
                    + "Content-Length: " + out.length + "\r\n"
                    + "Connection: close\r\n\r\n";
            OutputStream os = s.getOutputStream();
            os.write(head.getBytes(StandardCharsets.ISO_8859_1));
            os.write(out);
            os.flush();
        } catch (IOException e) {
            // the client went away
        }
    }

    private static Response dispatch(Request request) {
        Handler handler = ROUTES.get(request.path);
        if (handler == null) {
            Response missing = fail("no such path: " + request.path);
            return new Response(404, missing.contentType, missing.body);
        }
        synchronized (StubState.class) {
            try {
                return handler.handle(request);
            } catch (Failure f) {
                return fail(f.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                return new Response(500, "text/plain; charset=utf-8", String.valueOf(e));
            }
        }
    }

    /** One line up to CRLF or LF, read as UTF-8 (a raw non-ASCII byte in a URL survives); null at the end. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            line.write(b);
        }
        if (b == -1 && line.size() == 0) {
            return null;
        }
        String text = line.toString(StandardCharsets.UTF_8);
        return text.endsWith("\r") ? text.substring(0, text.length() - 1) : text;
    }

    /** name=value pairs split by '&'; a part that fails URL-decoding (a literal %s) is kept raw. */
    static Map<String, String> parseForm(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            map.put(name, eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return map;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }
}
