/*
 * Server stand-in (tests only): the shop API the app calls, on this machine. One HTTPS server on
 * 127.0.0.1:443 answers every host name in stubs/hosts (the JVM is pointed there with
 * -Djdk.net.hosts.file) with the key that tools/prepare-android.sh makes. Replies use the envelope
 * BaseNetObserver reads: {"code":200,"message":"success","data":…}, or another code and a message.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ShopServer {
    static final Map<String, Handler> routes = new HashMap<>();
    private static HttpsServer server;
    /** The seed's folder, which also holds the catalogue's pictures (img/NAME.png). */
    private static Path seedDir;

    static {
        AccountApi.register(routes);
        UserApi.register(routes);
        MoneyApi.register(routes);
        ShopApi.register(routes);
        OrderApi.register(routes);
        GroupBuyApi.register(routes);
        routes.put("api/upload/file/", ShopServer::upload);
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("server stand-in on https://127.0.0.1:443");
    }

    /** Starts the server once per process, with the seed data loaded. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        Path seed = Paths.get(System.getProperty("stub.seed", "stubs/server/stubserver/seed.json"));
        seedDir = seed.toAbsolutePath().getParent();
        Store.load(seed);
        server = HttpsServer.create(new InetSocketAddress(System.getProperty("stub.ip", "127.0.0.1"), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", ShopServer::serve);
        server.start();
    }

    /**
     * SunJSSE, made while Robolectric's Conscrypt provider is out of the list: a SunJSSE server
     * set up under Conscrypt fails its handshakes.
     */
    private static SSLContext sslContext() throws Exception {
        Provider[] providers = Security.getProviders();
        Map<Integer, Provider> removed = new LinkedHashMap<>();
        for (int i = 0; i < providers.length; i++) {
            if (providers[i].getName().startsWith("Conscrypt")) {
                removed.put(i + 1, providers[i]);
                Security.removeProvider(providers[i].getName());
            }
        }
        try {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            char[] password = "changeit".toCharArray();
            try (InputStream in = Files.newInputStream(Store.dataDir().resolve("server.p12"))) {
                keys.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(keys, password);
            SSLContext context = SSLContext.getInstance("TLSv1.2", "SunJSSE");
            context.init(kmf.getKeyManagers(), null, null);
            context.createSSLEngine();
            return context;
        } finally {
            for (Map.Entry<Integer, Provider> e : removed.entrySet()) {
                Security.insertProviderAt(e.getValue(), e.getKey());
            }
        }
    }

    /** Requests being answered now: a test lets those of the test before finish first. */
    public static final AtomicInteger busy = new AtomicInteger();

    private static void serve(HttpExchange ex) {
        busy.incrementAndGet();
        try {
            answer(ex);
        } finally {
            busy.decrementAndGet();
        }
    }

    private static void answer(HttpExchange ex) {
        String file = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        if (file.startsWith("uploads/") || file.startsWith("qrcode/") || file.startsWith("img/")) {
            image(ex, file);
            return;
        }
        JSONObject reply = new JSONObject(true);
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            byte[] raw = readAll(ex.getRequestBody());
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            JSONObject body = new JSONObject();
            body.putAll(query);
            if (raw.length > 0 && contentType != null && contentType.contains("json")) {
                JSONObject json = JSON.parseObject(new String(raw, StandardCharsets.UTF_8));
                if (json != null) {
                    body.putAll(json);
                }
            }
            Handler handler = routes.get(path);
            if (handler == null) {
                throw new ApiError(404, "接口不存在: " + path);
            }
            Req req = new Req(ex.getRequestMethod(), path, body, query,
                    ex.getRequestHeaders().getFirst("AccessToken"), contentType, raw);
            Object data;
            synchronized (Store.class) {
                data = handler.handle(req);
            }
            reply.put("code", 200);
            reply.put("message", "success");
            reply.put("data", data);
        } catch (ApiError e) {
            reply.put("code", e.code);
            reply.put("message", e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            reply.put("code", 500);
            reply.put("message", "服务器错误: " + e);
        }
        try {
            byte[] out = JSON.toJSONString(reply, SerializerFeature.WriteMapNullValue,
                    SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    /**
     * The images the replies point at: an uploaded file (uploads/NAME), a catalogue picture of the
     * seed (img/NAME.png) or the promotion QR code of an invite code (qrcode/CODE.png, holding the
     * app's invite link); 404 for anything else.
     */
    private static void image(HttpExchange ex, String file) {
        try {
            byte[] out = null;
            if (file.startsWith("uploads/")) {
                Path path = Store.dataDir().resolve("uploads").resolve(file.substring(8)).normalize();
                if (path.startsWith(Store.dataDir().resolve("uploads")) && Files.isRegularFile(path)) {
                    out = Files.readAllBytes(path);
                }
            } else if (file.startsWith("img/")) {
                Path path = seedDir.resolve(file.substring(4)).normalize();
                if (seedDir.equals(path.getParent()) && file.endsWith(".png") && Files.isRegularFile(path)) {
                    out = Files.readAllBytes(path);
                }
            } else if (file.endsWith(".png")) {
                String code = file.substring(7, file.length() - 4);
                synchronized (Store.class) {
                    if (!code.isEmpty() && AccountApi.byInviteCode(code) != null) {
                        out = QrCode.png("jaidbusiness://app/register?invitecode=" + code, 8);
                    }
                }
            }
            if (out == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            String type = java.net.URLConnection.guessContentTypeFromName(file);
            ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    /** Multipart "file" at api/upload/file/?type=N, stored under target/server/uploads. */
    private static Object upload(Req r) throws Exception {
        r.user();
        String type = r.str("type");
        String ct = r.contentType == null ? "" : r.contentType;
        int at = ct.indexOf("boundary=");
        if (at < 0) {
            throw new ApiError("请选择文件");
        }
        String boundary = "--" + ct.substring(at + 9).replace("\"", "");
        String all = new String(r.raw, StandardCharsets.ISO_8859_1);
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0 || !part.substring(0, head).contains("name=\"file\"")) {
                continue;
            }
            String content = part.substring(head + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"")
                    .matcher(part.substring(0, head));
            String original = m.find() ? m.group(1) : "file";
            String ext = original.contains(".") ? original.substring(original.lastIndexOf('.')) : "";
            String name = Store.orderNo() + ext;
            Path dir = Store.dataDir().resolve("uploads");
            Files.createDirectories(dir);
            Files.write(dir.resolve(name), content.getBytes(StandardCharsets.ISO_8859_1));
            JSONObject data = new JSONObject();
            data.put("path", "https://api.shop.example/uploads/" + name);
            data.put("type", type);
            return data;
        }
        throw new ApiError("请选择文件");
    }

    private static Map<String, String> parseQuery(String raw) throws Exception {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
