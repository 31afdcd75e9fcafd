/*
 * Stands in for every outside server the app talks to, on this machine: https on 127.0.0.1:443
 * (the app server of every https://.../xzbapp/... address, card and ID-card recognition) and http on
 * 127.0.0.1:80 (the enterprise registry). The host names lead here through the hosts file
 * stubs/hosts (-Djdk.net.hosts.file); the certificate is stubs/server.p12 (stubs/make-cert.sh).
 * Settings (system properties, paths relative to the working directory, the repository root):
 *   stubs.accounts    (stubs/accounts.json)     accounts and industries of the app server
 *   stubs.enterprises (stubs/enterprises.json)  the registry's enterprises
 *   stubs.keystore    (stubs/server.p12)        key and certificate, PKCS12
 *   stubs.storepass   (changeit)                its password
 *   stubs.address     (127.0.0.1)               the loopback address it listens on
 *   stubs.unreachable (unset)                   while "true", every connection is closed unanswered
 *                                               (a test's own switch: the app's calls fail as offline)
 * Tests call StubServer.start() in-process; `main` runs it alone until killed.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    /** JVM-wide mark, so a second class loader (another Robolectric sandbox) does not bind again. */
    private static final String RUNNING = "stubs.running";

    private StubServer() {
    }

    /** Binds both ports once per JVM; the server threads are daemons. */
    public static synchronized void start() {
        if (System.getProperty(RUNNING) != null) {
            return;
        }
        final AppServer app = new AppServer(setting("stubs.accounts", "stubs/accounts.json"));
        final Registry registry = new Registry(setting("stubs.enterprises", "stubs/enterprises.json"));
        final String address = setting("stubs.address", "127.0.0.1");
        final Exception[] failure = new Exception[1];
        // Threads inherit the daemon flag, so the servers' own threads are made from a daemon.
        Thread starter = new Thread(() -> {
            try {
                HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 0);
                https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
                HttpServer http = HttpServer.create(new InetSocketAddress(address, 80), 0);
                for (HttpServer server : new HttpServer[]{https, http}) {
                    server.createContext("/", exchange -> serve(exchange, app, registry));
                    server.setExecutor(Executors.newCachedThreadPool(r -> {
                        Thread t = new Thread(r, "stubs");
                        t.setDaemon(true);
                        return t;
                    }));
                    server.start();
                }
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (failure[0] != null) {
            throw new IllegalStateException("stubs: cannot start", failure[0]);
        }
        System.setProperty(RUNNING, "1");
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stubs: https 127.0.0.1:443, http 127.0.0.1:80");
        new CountDownLatch(1).await();
    }

    static String setting(String name, String fallback) {
        return System.getProperty(name, fallback);
    }

    static JsonObject readJson(String path) {
        try {
            return JsonParser.parseString(new String(Files.readAllBytes(Paths.get(path)),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("stubs: cannot read " + path, e);
        }
    }

    private static SSLContext sslContext() throws Exception {
        char[] pass = setting("stubs.storepass", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(setting("stubs.keystore", "stubs/server.p12"))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private static void serve(HttpExchange ex, AppServer app, Registry registry) throws IOException {
        if (Boolean.getBoolean("stubs.unreachable")) {
            ex.close();
            return;
        }
        Resp resp;
        try {
            Req req = new Req(ex);
            String path = req.path;
            if (path.startsWith("/xzbapp/")) {
                resp = app.handle(req);
            } else if (path.startsWith("/APIService/enterprise/")) {
                resp = registry.handle(req);
            } else if (path.equals("/BCRService/BCR_VCF2")) {
                resp = Recognition.card(req.body);
            } else if (path.equals("/icr/recognize_id_card")) {
                resp = Recognition.idCard(req.body);
            } else {
                resp = Resp.notFound();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            resp = new Resp(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", resp.type);
        ex.sendResponseHeaders(resp.status, resp.body.length == 0 ? -1 : resp.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(resp.body);
        }
    }

    /** One request: path, host, query and form fields (url-encoded or multipart), files, raw body. */
    static final class Req {
        final String method;
        final String path;
        final String host;
        final Map<String, String> fields = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final byte[] body;

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            String h = ex.getRequestHeaders().getFirst("Host");
            host = h == null ? "localhost" : h;
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            parseForm(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            type = type == null ? "" : type;
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.ISO_8859_1));
            } else if (type.startsWith("multipart/form-data")) {
                Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
                if (m.find()) {
                    parseMultipart(m.group(1));
                }
            }
        }

        String field(String name) {
            String v = fields.get(name);
            return v == null ? "" : v;
        }

        private void parseForm(String text) {
            if (text == null || text.isEmpty()) {
                return;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                try {
                    // A name sent more than once keeps only its last value here, although form
                    // encoding allows repeated names. The query is parsed first, so a body field
                    // with the same name replaces a query field.
                    fields.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
                } catch (IllegalArgumentException e) {
                    // not a form field: a raw body (recognition) sent with the default form type
                }
            }
        }

        private void parseMultipart(String boundary) {
            byte[] all = new byte[body.length + 2];
            all[0] = '\r';
            all[1] = '\n';
            System.arraycopy(body, 0, all, 2, body.length);
            byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(all, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 >= all.length || (all[start] == '-' && all[start + 1] == '-')) {
                    break;
                }
                start += 2;
                int next = indexOf(all, delim, start);
                int head = indexOf(all, headEnd, start);
                if (next < 0 || head < 0 || head > next) {
                    break;
                }
                String headers = new String(all, start, head - start, StandardCharsets.UTF_8);
                byte[] data = Arrays.copyOfRange(all, head + 4, next);
                String name = attribute(headers, "name");
                if (name != null) {
                    // Only quoted parameters are matched, such as name="x", although multipart
                    // headers may also carry unquoted ones. A named part with a filename goes to
                    // files, and any other named part goes to fields as UTF-8 text.
                    if (attribute(headers, "filename") != null) {
                        files.put(name, data);
                    } else {
                        fields.put(name, new String(data, StandardCharsets.UTF_8));
                    }
                }
                pos = next;
            }
        }

        private static String attribute(String headers, String name) {
            Matcher m = Pattern.compile(";\\s*" + name + "=\"([^\"]*)\"").matcher(headers);
            return m.find() ? m.group(1) : null;
        }

        private static int indexOf(byte[] data, byte[] what, int from) {
            outer:
            for (int i = from; i <= data.length - what.length; i++) {
                for (int j = 0; j < what.length; j++) {
                    if (data[i + j] != what[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }

    /** One answer. */
    static final class Resp {
        final int status;
        final String type;
        final byte[] body;

        Resp(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Resp json(Object answer) {
            return json(GSON.toJson(answer));
        }

        static Resp json(String text) {
            return new Resp(200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        static Resp notFound() {
            return new Resp(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }
}
