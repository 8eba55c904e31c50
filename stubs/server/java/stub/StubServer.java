// Stand-in for the app's server and the hospital platform: an HTTP server and an MQTT broker on 127.0.0.1 in the test JVM.
package stub;

import static java.nio.charset.StandardCharsets.UTF_8;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import org.eclipse.paho.client.mqttv3.MqttClient;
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
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/** Routes a path (e.g. "user/login") to the handler an area class registered; handlers run holding StubState's lock. */
public final class StubServer {

    // JVM-wide marks: Robolectric may load this class in more than one class loader.
    private static final String RUNNING_HOST = "stub.server.host";
    private static final String RUNNING_MQTT = "stub.server.mqtt";
    private static final String TEXT = "text/plain; charset=utf-8";

    private static final Map<String, Handler> ROUTES = new ConcurrentHashMap<>();

    private static ServerSocket socket;
    private static Server broker;
    private static MqttClient publisher;

    private StubServer() {
    }

    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    /** Thrown anywhere in a handler: the answer is the failure envelope with this message. */
    public static class Failure extends RuntimeException {
        public Failure(String message) {
            super(message);
        }
    }

    public static final class Request {
        public final String method;
        public final String path;
        final Map<String, String> headers;
        public final Map<String, String> params;

        Request(String method, String target, Map<String, String> headers, String body) {
            this.method = method;
            this.headers = headers;
            int q = target.indexOf('?');
            path = (q < 0 ? target : target.substring(0, q)).replaceFirst("^/+", "");
            Map<String, String> all = parseForm(q < 0 ? "" : target.substring(q + 1));
            String type = headers.getOrDefault("content-type", "");
            if (type.isEmpty() || type.contains("x-www-form-urlencoded")) {
                all.putAll(parseForm(body));
            }
            params = Collections.unmodifiableMap(all);
        }

        public String param(String name) {
            return params.get(name);
        }

        public String param(String name, String fallback) {
            return params.getOrDefault(name, fallback);
        }

        public String require(String name) {
            String value = params.get(name);
            if (value == null || value.isEmpty()) {
                throw new Failure("缺少参数 " + name);
            }
            return value;
        }

        public int intParam(String name, int fallback) {
            return toInt(params.get(name), fallback);
        }

        public String token() {
            String token = headers.get("utoken");
            return token == null || token.isEmpty() ? param("utoken") : token;
        }
    }

    public record Response(int status, String contentType, String body) {
    }

    public static void route(String path, Handler handler) {
        ROUTES.put(path, handler);
    }

    public static Response ok(Object data) {
        return json(0, "ok", data);
    }

    public static Response fail(String message) {
        return json(1, message, null);
    }

    public static Response page(String html) {
        return new Response(200, "text/html; charset=utf-8", html);
    }

    private static Response json(int code, String message, Object data) {
        try {
            return new Response(200, "application/json; charset=utf-8", new JSONObject().put("code", code)
                    .put("message", message).put("timestamp", String.valueOf(System.currentTimeMillis()))
                    .putOpt("data", data).toString());
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Once per JVM; sets the app's flashregister.host and flashregister.mqtt. */
    public static synchronized void start() {
        if (System.getProperty(RUNNING_MQTT) == null) {
            try {
                StubState.load();
                UserRoutes.register();
                AvailRoutes.register();
                PayRoutes.register();
                CycleRoutes.register();
                SubscribeOrderRoutes.register();
                PlatformRoutes.register();
                PatientRoutes.register();
                socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
                daemon(StubServer::acceptLoop, "stub-http");
                int mqttPort = freePort();
                Properties config = new Properties();
                config.putAll(Map.of("host", "127.0.0.1", "port", String.valueOf(mqttPort), "allow_anonymous", "true",
                        "persistence_enabled", "false", "telemetry_enabled", "false"));
                broker = new Server();
                broker.startServer(new MemoryConfig(config));
                System.setProperty(RUNNING_HOST, "http://127.0.0.1:" + socket.getLocalPort() + "/");
                System.setProperty(RUNNING_MQTT, "tcp://127.0.0.1:" + mqttPort);
            } catch (IOException | RuntimeException e) {
                throw new IllegalStateException("stand-in server did not start", e);
            }
        }
        System.setProperty("flashregister.host", System.getProperty(RUNNING_HOST));
        System.setProperty("flashregister.mqtt", System.getProperty(RUNNING_MQTT));
    }

    private static int freePort() throws IOException {
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return probe.getLocalPort();
        }
    }

    private static void daemon(Runnable task, String name) {
        Thread thread = new Thread(task, name);
        thread.setDaemon(true);
        thread.start();
    }

    public static synchronized void publish(String topic, String payload) {
        start();
        try {
            if (publisher == null || !publisher.isConnected()) {
                publisher = new MqttClient(System.getProperty(RUNNING_MQTT), MqttClient.generateClientId(), new MemoryPersistence());
                publisher.connect();
            }
            publisher.publish(topic, payload.getBytes(UTF_8), 1, false);
        } catch (Exception e) {
            throw new IllegalStateException("publish to " + topic + " failed", e);
        }
    }

    private static void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                daemon(() -> serve(client), "stub-http-conn");
            } catch (IOException ignored) {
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
            String body = new String(in.readNBytes(toInt(headers.get("content-length"), 0)), UTF_8);
            String[] parts = requestLine.split(" ");
            Response response = parts.length < 2 ? new Response(400, TEXT, "bad request")
                    : dispatch(new Request(parts[0], parts[1], headers, body));
            byte[] out = response.body().getBytes(UTF_8);
            String head = "HTTP/1.1 " + response.status() + " Stub\r\nContent-Type: " + response.contentType()
                    + "\r\nContent-Length: " + out.length + "\r\nConnection: close\r\n\r\n";
            OutputStream os = s.getOutputStream();
            os.write(head.getBytes(UTF_8));
            os.write(out);
        } catch (IOException e) {
            // the client went away
        }
    }

    /** A test's own call: while set, every call fails as an unreachable server would. */
    public static volatile boolean unavailable;

    private static Response dispatch(Request request) {
        if (unavailable) {
            return new Response(503, TEXT, "unavailable");
        }
        Handler handler = ROUTES.get(request.path);
        if (handler == null) {
            Response missing = fail("no such path: " + request.path);
            return new Response(404, missing.contentType(), missing.body());
        }
        synchronized (StubState.class) {
            try {
                return handler.handle(request);
            } catch (Failure f) {
                return fail(f.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                return new Response(500, TEXT, String.valueOf(e));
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
        String text = line.toString(UTF_8);
        return text.endsWith("\r") ? text.substring(0, text.length() - 1) : text;
    }

    private static int toInt(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** name=value pairs split by '&'; a part that fails URL-decoding (a literal %s) is kept raw. */
    static Map<String, String> parseForm(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : text.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                map.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        return map;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, UTF_8);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }
}
