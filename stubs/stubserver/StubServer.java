// Stand-in for the code's fixed outside hosts: the ad servers (xad.adplatform.example, ads.adplatform.example,
// localhost:8080), the ad-config host (am.control.example), the event host (stats.eventhub.example) and the SLS log
// endpoint. Runs in-process on 127.0.0.1; the JVM proxy settings bring those hosts to it (https through CONNECT, served
// with the stub certificate of the trust store) and it answers from the data files in stubs/data.
package stubserver;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public final class StubServer {
    private static final Path DATA = Paths.get("stubs", "data");
    // Robolectric may load this class once per sandbox: the JVM-wide system properties mark the one server and hold its lists.
    private static final String STARTED = "stubserver.started";
    private static final String LOGS = "stubserver.logPosts";
    private static final String REQUESTS = "stubserver.requests";
    private static StubServer instance;

    private final ServerSocket serverSocket;
    private final ExecutorService pool = Executors.newFixedThreadPool(8, StubServer::daemon);
    private SSLContext sslContext;

    private StubServer(ServerSocket serverSocket) {
        this.serverSocket = serverSocket;
    }

    public static synchronized StubServer ensureStarted() {
        if (instance == null) {
            synchronized (System.getProperties()) {
                try {
                    boolean running = System.getProperty(STARTED) != null;
                    instance = new StubServer(running ? null : new ServerSocket(
                            Integer.getInteger("http.proxyPort", 8080), 50, InetAddress.getByName("127.0.0.1")));
                    if (!running) {
                        daemon(instance::acceptLoop).start();
                    }
                    System.setProperty(STARTED, "true");
                } catch (IOException e) {
                    throw new IllegalStateException("stub server cannot listen", e);
                }
            }
        }
        return instance;
    }

    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r, "stubserver");
        t.setDaemon(true);
        return t;
    }

    public static List<String> logPosts() {
        return copy(LOGS);
    }

    public static List<String> requests() {
        return copy(REQUESTS);
    }

    private static List<String> copy(String key) {
        List<String> list = shared(key);
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    @SuppressWarnings("unchecked")
    private static List<String> shared(String key) {
        synchronized (System.getProperties()) {
            Object list = System.getProperties().get(key);
            if (list == null) {
                list = Collections.synchronizedList(new ArrayList<String>());
                System.getProperties().put(key, list);
            }
            return (List<String>) list;
        }
    }

    private void acceptLoop() {
        while (true) {
            try {
                Socket socket = serverSocket.accept();
                pool.execute(() -> serve(socket));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(15000);
            InputStream in = s.getInputStream();
            String[] line = readLine(in).split(" ");
            Map<String, String> headers = readHeaders(in);
            if ("CONNECT".equals(line[0])) {
                String host = line[1].substring(0, line[1].lastIndexOf(':'));
                s.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                s.getOutputStream().flush();
                try (SSLSocket tls = (SSLSocket) ssl().getSocketFactory().createSocket(s, host, s.getPort(), true)) {
                    tls.setUseClientMode(false);
                    InputStream tin = tls.getInputStream();
                    String[] inner = readLine(tin).split(" ");
                    handle(inner[0], "https://" + host, URI.create(inner[1]), readHeaders(tin), tin, tls.getOutputStream());
                }
            } else {
                URI uri = URI.create(line[1]);
                String host = uri.getHost() != null ? uri.getHost() : headers.getOrDefault("host", "localhost").replaceAll(":\\d+$", "");
                handle(line[0], "http://" + host, uri, headers, in, s.getOutputStream());
            }
        } catch (Exception e) {
            // a broken or abandoned connection: nothing to answer
        }
    }

    // origin is scheme://host; each request is kept as "METHOD origin/path?query".
    private void handle(String method, String origin, URI uri, Map<String, String> headers, InputStream in, OutputStream out)
            throws Exception {
        // The host never picks the answer: every origin, http or https, is served by path alone
        // from the same files in stubs/data, whereas each real host is a separate server.
        String path = uri.getPath();
        String body = readBody(headers, in);
        shared(REQUESTS).add(method + " " + origin + path + "?" + uri.getRawQuery());
        byte[] answer;
        String type = "application/json;charset=utf-8";
        if (path.contains("/logstores/")) {
            shared(LOGS).add(body);
            answer = "{}".getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/appclient/adcontrol")) {
            answer = file("ad_config.json");
        } else if (path.equals("/sdk/event")) {
            answer = file("key_behavior.json");
        } else if (path.equals("/") && "POST".equals(method)) {
            answer = ad(param(uri, body, "sd_slot_id"), param(uri, body, "req_from"));
        } else if (path.startsWith("/media/") && "GET".equals(method)) {
            String name = path.substring("/media/".length());
            answer = name.contains("/") ? null : file("media/" + name);
            type = contentType(name);
        } else {
            answer = null;
        }
        String status = answer == null ? "404 Not Found" : "200 OK";
        if (answer == null) {
            answer = new byte[0];
        }
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + answer.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(answer);
        out.flush();
    }

    private byte[] ad(String slot, String reqFrom) throws Exception {
        byte[] data = file("ads.json");
        JSONObject ads = new JSONObject(data == null ? "{}" : new String(data, StandardCharsets.UTF_8)
                .replace("{{BASE}}", "http://localhost:" + serverSocket.getLocalPort()));
        Object item = ads.has(slot + ":" + reqFrom) ? ads.get(slot + ":" + reqFrom) : ads.opt(String.valueOf(slot));
        if (item instanceof JSONObject && ((JSONObject) item).has("delay_ms")) {
            // delay_ms is a pause read from the data file, so a slow ad-server answer can be
            // produced on demand rather than by real network timing.
            Thread.sleep(((JSONObject) item).getLong("delay_ms")); // a slow answer
        }
        return (item == null ? "{\"code\":1,\"msg\":\"no ad\"}" : item.toString()).getBytes(StandardCharsets.UTF_8);
    }

    private static String param(URI uri, String body, String name) throws Exception {
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                String[] kv = pair.split("=", 2);
                if (URLDecoder.decode(kv[0], "UTF-8").equals(name) && kv.length == 2) {
                    return URLDecoder.decode(kv[1], "UTF-8");
                }
            }
        }
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"?([^\",}\\s]*)").matcher(body);
        return m.find() ? m.group(1) : null;
    }

    private static byte[] file(String name) throws IOException {
        Path file = DATA.resolve(name);
        return Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
    }

    private static String contentType(String name) {
        String type = name.endsWith(".mp4") ? "video/mp4" : URLConnection.guessContentTypeFromName(name);
        return type != null ? type : "application/octet-stream";
    }

    private synchronized SSLContext ssl() throws Exception {
        if (sslContext == null) {
            char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
            KeyStore store = KeyStore.getInstance("JKS");
            try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
                store.load(in, password);
            }
            KeyStore own = KeyStore.getInstance("JKS");
            own.load(null, null);
            own.setEntry("stub", store.getEntry("stub", new KeyStore.PasswordProtection(password)),
                    new KeyStore.PasswordProtection(password));
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(own, password);
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(kmf.getKeyManagers(), null, null);
        }
        return sslContext;
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c < 0) {
                throw new IOException("connection closed");
            }
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    private static Map<String, String> readHeaders(InputStream in) throws IOException {
        Map<String, String> headers = new HashMap<>();
        for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
            int colon = line.indexOf(':');
            headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
        }
        return headers;
    }

    // The request body as text, gunzipped when its Content-Encoding says gzip.
    private static String readBody(Map<String, String> headers, InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            for (int n; (n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) {
                copy(in, body, n);
            }
            while (!readLine(in).isEmpty()) {
                // trailers
            }
        } else {
            copy(in, body, Integer.parseInt(headers.getOrDefault("content-length", "0")));
        }
        byte[] bytes = body.toByteArray();
        if ("gzip".equalsIgnoreCase(headers.get("content-encoding"))) {
            ByteArrayOutputStream plain = new ByteArrayOutputStream();
            try (InputStream gz = new GZIPInputStream(new ByteArrayInputStream(bytes))) {
                copy(gz, plain, Integer.MAX_VALUE);
            }
            bytes = plain.toByteArray();
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static void copy(InputStream in, OutputStream out, int count) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; count > 0 && (n = in.read(buffer, 0, Math.min(buffer.length, count))) > 0; count -= n) {
            out.write(buffer, 0, n);
        }
    }
}
