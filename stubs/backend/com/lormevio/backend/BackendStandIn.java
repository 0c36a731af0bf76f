// Stand-in for the app's own backend: an HTTPS server on loopback serving the app's endpoints from an in-memory store.
package com.lormevio.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class BackendStandIn {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** A handler's answer when it is not plain success: an envelope with its own code, or raw bytes. */
    static final class Out {
        int code = 1;
        String desc = "成功";
        Object results = new HashMap<>();
        byte[] bytes;
        String type;
    }

    /** Thrown by handlers to answer with an error envelope. */
    static final class Fail extends RuntimeException {
        final int code;
        final Object results;

        Fail(int code, String desc, Object results) {
            super(desc);
            this.code = code;
            this.results = results;
        }
    }

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** One request: query, form and multipart text fields in p, uploaded files in files. */
    static final class Req {
        String method, path;
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        final Map<String, String> h = new HashMap<>();

        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        int i(String k, int d) {
            try {
                return Integer.parseInt(s(k));
            } catch (NumberFormatException e) {
                return d;
            }
        }

        double d(String k, double d) {
            try {
                return Double.parseDouble(s(k));
            } catch (NumberFormatException e) {
                return d;
            }
        }

        String token() {
            for (String v : new String[]{h.get("accesstoken"), h.get("token"), p.get("accessToken")}) {
                if (v != null && !v.isEmpty()) return v;
            }
            return "";
        }
    }

    final Store store;
    final Map<String, Handler> routes = new HashMap<>();
    private HttpsServer server;
    private ExecutorService pool;

    BackendStandIn(Store store) {
        this.store = store;
        Api.register(this);
    }

    void on(String path, Handler h) {
        routes.put(path, h);
    }

    public static BackendStandIn start(int port) {
        try {
            System.setProperty("java.awt.headless", "true");
            BackendStandIn b = new BackendStandIn(Store.load(System.getProperty("lormevio.backend.seed", "stubs/backend/seed.json")));
            // The JDK's own TLS, whatever providers a test run (Robolectric's Conscrypt) puts first.
            char[] pass = "changeit".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12", "SUN");
            try (InputStream in = new FileInputStream(System.getProperty("lormevio.backend.keystore", "stubs/backend/backend.p12"))) {
                ks.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(ks, pass);
            SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
            ssl.init(kmf.getKeyManagers(), null, null);
            // The host trusts the stand-in's certificate as a device trusts a real server's: among the JDK's CAs, for the whole process.
            KeyStore cas = KeyStore.getInstance(new File(System.getProperty("java.home"), "lib/security/cacerts"), (char[]) null);
            cas.setCertificateEntry("lormevio-backend", ks.getCertificate(ks.aliases().nextElement()));
            TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
            tmf.init(cas);
            SSLContext trust = SSLContext.getInstance("TLS", "SunJSSE");
            trust.init(null, tmf.getTrustManagers(), null);
            SSLContext.setDefault(trust);
            HttpsURLConnection.setDefaultSSLSocketFactory(trust.getSocketFactory());
            b.server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            b.server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            b.store.baseUrl = b.baseUrl();
            b.server.createContext("/", b::serve);
            b.pool = Executors.newCachedThreadPool();
            b.server.setExecutor(b.pool);
            b.server.start();
            return b;
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in failed to start", e);
        }
    }

    public String baseUrl() {
        return "https://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code sent to this phone, or null. */
    public String smsCode(String phone) {
        synchronized (store) {
            return store.smsCode(phone);
        }
    }

    /** The text of the last image captcha drawn for this phone (login) or addressCode (account refresh), or null. */
    public String captcha(String key) {
        synchronized (store) {
            return store.captchas.get(key);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        BackendStandIn b = start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("lormevio.backend.port", 8443));
        System.out.println("[backend] listening on " + b.baseUrl());
        Thread.currentThread().join();
    }

    private void serve(HttpExchange ex) {
        Out out;
        try {
            Req r = parse(ex);
            Handler h = routes.get(r.method + " " + r.path);
            if (h == null) h = routes.get(r.path);
            if (h == null) h = routes.get(r.path.substring(0, r.path.lastIndexOf('/') + 1) + "*");
            if (h == null) {
                out = new Out();
                out.code = 404;
                out.desc = "接口不存在: " + r.path;
            } else {
                Object res;
                synchronized (store) {
                    res = h.handle(r);
                }
                if (res instanceof Out) {
                    out = (Out) res;
                } else {
                    out = new Out();
                    out.results = res;
                }
            }
        } catch (Fail f) {
            out = new Out();
            out.code = f.code;
            out.desc = f.getMessage();
            if (f.results != null) out.results = f.results;
        } catch (Exception e) {
            out = new Out();
            out.code = -1;
            out.desc = "服务器错误: " + e;
        }
        try {
            byte[] body = out.bytes;
            if (body == null) {
                Map<String, Object> env = new LinkedHashMap<>();
                env.put("code", out.code);
                env.put("desc", out.desc);
                env.put("results", out.results);
                body = GSON.toJson(env).getBytes(StandardCharsets.UTF_8);
                out.type = "application/json;charset=utf-8";
            }
            ex.getResponseHeaders().set("Content-Type", out.type);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
        } catch (Exception ignored) {
        } finally {
            ex.close();
        }
    }

    private static Req parse(HttpExchange ex) throws Exception {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        r.path = path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        ex.getRequestHeaders().forEach((k, v) -> r.h.put(k.toLowerCase(), v.get(0)));
        form(r, ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        // NetClient gzips its forms and multipart bodies and says so in Content-Encoding.
        if ("gzip".equalsIgnoreCase(r.h.get("content-encoding"))) {
            body = new GZIPInputStream(new ByteArrayInputStream(body)).readAllBytes();
        }
        String type = r.h.getOrDefault("content-type", "");
        if (type.startsWith("multipart/")) {
            multipart(r, body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else if (body.length > 0) {
            form(r, new String(body, StandardCharsets.UTF_8));
        }
        return r;
    }

    private static void form(Req r, String s) {
        if (s == null) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            r.p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void multipart(Req r, byte[] body, String boundary) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int sep = part.indexOf("\r\n\r\n");
            if (sep < 0) continue;
            String head = part.substring(0, sep);
            String data = part.substring(sep + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) {
                String key = name.group(1);
                while (r.files.containsKey(key)) key += "+";
                r.files.put(key, bytes);
            } else {
                r.p.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }
}
