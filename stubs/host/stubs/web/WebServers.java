package stubs.web;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the HTTP servers that the app's code names. One JDK HttpServer on 127.0.0.1:80,
 * and an HttpsServer on 127.0.0.1:443 for https://contacts-backup.example, hand each request to
 * the stand-in for its Host header; stubs/hosts maps the host names to 127.0.0.1 (the JVM gets
 * -Djdk.net.hosts.file=stubs/hosts). Tests and the start example call {@link #start()}, seed the
 * stand-ins through the public fields, and call {@link #stop()} at the end.
 * The TLS key (alias contacts-backup) and the passport's RSA key (alias passport) are in keys.p12
 * beside this file (store password "changeit"); trust.p12 holds the TLS certificate for a client
 * JVM's javax.net.ssl.trustStore.
 */
public final class WebServers {
    static final String KEY_STORE = "stubs/web/keys.p12";
    static final char[] STORE_PASSWORD = "changeit".toCharArray();

    /** The people the servers know: passport accounts, IM users, sessions. */
    public final Accounts accounts = new Accounts();
    public final Passport passport = new Passport(accounts);
    public final ImServices im = new ImServices(accounts);
    public final ContactsBackup backup = new ContactsBackup(accounts);
    public final FileRelay relay = new FileRelay();
    public final UpdateServer update = new UpdateServer();
    public final Feedback feedback = new Feedback();
    public final Statistics statistics = new Statistics();
    public final SpeechRecognizer speech = new SpeechRecognizer();
    public final Weibo weibo = new Weibo();

    private final Map<String, Site> sites = new HashMap<String, Site>();
    private HttpServer http;
    private HttpsServer https;
    private ExecutorService executor;
    private static volatile WebServers running;

    private WebServers() {
        sites.put("contacts-backup.example", backup);
        sites.put("wap.passport.example", passport);
        sites.put("api.example", im);
        sites.put("wap.im.example", im);
        sites.put("wap.sync.example", im);
        sites.put("relay.sync.example", relay);
        sites.put("update.example", update);
        sites.put("feedback.example", feedback);
        sites.put("wap.stats.example", statistics);
        sites.put("vse.example", speech);
        sites.put("api.t.sina.com.cn", weibo);
    }

    /** Starts the servers on the URLs' own ports, 80 and 443. */
    public static WebServers start() throws Exception {
        return start(80, 443);
    }

    public static WebServers start(int httpPort, int httpsPort) throws Exception {
        WebServers servers = new WebServers();
        servers.listen(httpPort, httpsPort);
        running = servers;
        return servers;
    }

    /** The servers started last and not stopped, or null. */
    public static WebServers running() {
        return running;
    }

    private void listen(int httpPort, int httpsPort) throws Exception {
        InetAddress local = InetAddress.getByName("127.0.0.1");
        executor = Executors.newCachedThreadPool();
        HttpHandler handler = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                dispatch(exchange);
            }
        };
        http = HttpServer.create(new InetSocketAddress(local, httpPort), 50);
        http.createContext("/", handler);
        http.setExecutor(executor);
        http.start();
        KeyStore keys = loadKeyStore();
        passport.useKey(keys);
        KeyStore tlsKeys = KeyStore.getInstance("PKCS12");
        tlsKeys.load(null, null);
        tlsKeys.setKeyEntry("contacts-backup", keys.getKey("contacts-backup", STORE_PASSWORD),
                STORE_PASSWORD, keys.getCertificateChain("contacts-backup"));
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(tlsKeys, STORE_PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress(local, httpsPort), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", handler);
        https.setExecutor(executor);
        https.start();
    }

    static KeyStore loadKeyStore() throws Exception {
        InputStream in = WebServers.class.getClassLoader().getResourceAsStream(KEY_STORE);
        if (in == null) {
            in = new FileInputStream(new File("stubs/host", KEY_STORE));
        }
        try {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, STORE_PASSWORD);
            return store;
        } finally {
            in.close();
        }
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
        }
        if (https != null) {
            https.stop(0);
        }
        if (executor != null) {
            executor.shutdownNow();
        }
        if (running == this) {
            running = null;
        }
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Res res;
        try {
            Req req = new Req(exchange);
            Site site = sites.get(req.host);
            res = site == null ? Res.status(404) : site.handle(req);
        } catch (Exception e) {
            e.printStackTrace();
            res = Res.status(500);
        }
        Headers headers = exchange.getResponseHeaders();
        for (Map.Entry<String, String> h : res.headers.entrySet()) {
            headers.set(h.getKey(), h.getValue());
        }
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        byte[] body = res.body == null ? new byte[0] : res.body;
        exchange.sendResponseHeaders(res.status, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
        exchange.close();
    }

    /** One host's stand-in. */
    interface Site {
        Res handle(Req req) throws Exception;
    }

    /** A request as the stand-ins read it: host, path, decoded query and form, raw body. */
    static final class Req {
        final String method;
        final String host;
        final String path;
        final String rawQuery;
        final Map<String, String> query;
        final Headers headers;
        final byte[] body;

        Req(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            String h = exchange.getRequestHeaders().getFirst("Host");
            h = h == null ? "" : h.toLowerCase();
            host = h.indexOf(':') >= 0 ? h.substring(0, h.indexOf(':')) : h;
            path = exchange.getRequestURI().getRawPath();
            rawQuery = exchange.getRequestURI().getRawQuery();
            query = parseForm(rawQuery);
            headers = exchange.getRequestHeaders();
            byte[] raw = readAll(exchange.getRequestBody());
            body = "gzip".equalsIgnoreCase(header("Content-Encoding")) ? gunzip(raw) : raw;
        }

        String header(String name) {
            return headers.getFirst(name);
        }

        /** The url-encoded form of the body. */
        Map<String, String> form() {
            return parseForm(new String(body, UTF8));
        }

        /** The parts of a multipart/form-data body, by name. */
        Map<String, Part> multipart() {
            String type = header("Content-Type");
            Map<String, Part> parts = new LinkedHashMap<String, Part>();
            int at = type == null ? -1 : type.indexOf("boundary=");
            if (at < 0) {
                return parts;
            }
            // Everything after boundary= is taken as the boundary, quotes included. A quoted
            // boundary such as boundary="abc", which multipart allows, therefore never matches the
            // body, and the map comes back empty. Any parameter that follows the boundary is
            // likewise kept in it.
            byte[] delimiter = ("--" + type.substring(at + 9).trim()).getBytes(UTF8);
            int start = indexOf(body, delimiter, 0);
            while (start >= 0) {
                int headStart = start + delimiter.length + 2;
                int next = indexOf(body, delimiter, headStart);
                if (next < 0 || headStart > body.length) {
                    break;
                }
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(UTF8), headStart);
                String head = new String(body, headStart, headEnd - headStart, UTF8);
                Part part = new Part();
                part.name = attribute(head, "name");
                part.fileName = attribute(head, "filename");
                int dataEnd = next - 2; // the CRLF before the delimiter
                part.data = new byte[Math.max(0, dataEnd - headEnd - 4)];
                System.arraycopy(body, headEnd + 4, part.data, 0, part.data.length);
                parts.put(part.name, part);
                start = next;
            }
            return parts;
        }

        private static String attribute(String head, String name) {
            int at = head.indexOf(" " + name + "=\"");
            at = at < 0 ? head.indexOf(";" + name + "=\"") : at;
            if (at < 0) {
                return null;
            }
            at += name.length() + 3;
            return head.substring(at, head.indexOf('"', at));
        }
    }

    static final class Part {
        String name;
        String fileName;
        byte[] data;

        String text() {
            return new String(data, UTF8);
        }
    }

    /** A response: status, headers, body. */
    static final class Res {
        int status;
        final Map<String, String> headers = new LinkedHashMap<String, String>();
        byte[] body;

        static Res status(int status) {
            Res res = new Res();
            res.status = status;
            return res;
        }

        static Res bytes(int status, String type, byte[] body) {
            Res res = status(status);
            res.headers.put("Content-Type", type);
            res.body = body;
            return res;
        }

        static Res text(int status, String type, String body) {
            return bytes(status, type + "; charset=utf-8", body.getBytes(UTF8));
        }

        static Res json(Object json) {
            return text(200, "application/json", json.toString());
        }

        Res header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    static final java.nio.charset.Charset UTF8 = java.nio.charset.Charset.forName("UTF-8");

    static Map<String, String> parseForm(String s) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (s == null || s.length() == 0) {
            return map;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(decode(name), decode(value));
        }
        return map;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream zip = new GZIPOutputStream(out);
        zip.write(data);
        zip.close();
        return out.toByteArray();
    }

    static byte[] gunzip(byte[] data) throws IOException {
        return readAll(new GZIPInputStream(new ByteArrayInputStream(data)));
    }

    static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(String s) {
        return md5(s.getBytes(UTF8));
    }

    static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
