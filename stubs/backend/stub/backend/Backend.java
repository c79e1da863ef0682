// Stands in for the app's backend, which can't be had here: a small HTTP server on 127.0.0.1 that answers the
// paths the app calls (form or multipart POST → {"code":10000,"msg":...,"data":...}), serves uploads, images,
// the update APK and the agreement pages. Start: Backend.start(port); tests point the app at origin().
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer server;
    private final ExecutorService workers = Executors.newFixedThreadPool(4);
    private final Store store;
    private final Api api;
    final Path uploads;

    /** A failed request: answered with code 10001 and this message. */
    static class Fail extends RuntimeException { Fail(String msg) { super(msg, null, false, false); } }

    /** One request's fields: form fields or multipart string parts in p, multipart file parts in files. */
    static class Req {
        final Map<String, String> p = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        String s(String k) { String v = p.get(k); return v == null ? "" : v.trim(); }
        String need(String k, String msg) { if (s(k).isEmpty()) throw new Fail(msg); return s(k); }
        int i(String k, int def) { try { return Integer.parseInt(s(k)); } catch (NumberFormatException e) { return def; } }
    }

    private Backend(int port, Store store) throws IOException {
        this.store = store;
        this.uploads = Files.createTempDirectory("marry-uploads");
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.api = new Api(store, this);
        server.createContext("/", this::handle);
        server.setExecutor(workers);
        server.start();
    }

    public static Backend start(int port) {
        try {
            return new Backend(port, Store.load(Paths.get("stubs/backend/seed.json")));
        } catch (IOException e) {
            throw new IllegalStateException("backend replacement failed to start: " + e, e);
        }
    }

    public String origin() { return "http://127.0.0.1:" + server.getAddress().getPort(); }
    public Store store() { return store; }
    public void stop() {
        server.stop(0);
        workers.shutdown();
    }

    public static void main(String[] args) {
        Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8900);
        System.out.println("backend replacement listening at " + b.origin());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            Function<Req, Object> h = api.routes.get(path);
            if (h == null) { serveFile(ex, path); return; }
            Req r = parse(ex);
            JsonObject reply = new JsonObject();
            try {
                Object data;
                synchronized (store) { data = h.apply(r); }
                reply.addProperty("code", 10000);
                reply.addProperty("msg", "操作成功");
                reply.add("data", GSON.toJsonTree(data == null ? List.of() : data));
            } catch (RuntimeException e) {
                String msg = e instanceof Fail ? e.getMessage() : "请求参数有误";
                reply = new JsonObject();
                reply.addProperty("code", 10001);
                reply.addProperty("msg", msg);
                reply.addProperty("errmsg", msg);
            }
            send(ex, 200, "application/json;charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = Optional.ofNullable(ex.getRequestHeaders().getFirst("Content-Type")).orElse("");
        form(ex.getRequestURI().getRawQuery(), r);
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (type.startsWith("multipart/") && m.find()) multipart(body, m.group(1), r);
        else form(new String(body, StandardCharsets.UTF_8), r);
        return r;
    }

    private static void form(String s, Req r) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) r.p.put(URLDecoder.decode(kv.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private static void multipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0 && pos + delim.length + 2 <= body.length && body[pos + delim.length] != '-') {
            int head = pos + delim.length + 2, headEnd = indexOf(body, blank, head);
            int next = headEnd < 0 ? -1 : indexOf(body, delim, headEnd + 4);
            if (next < 0) return;
            String h = new String(body, head, headEnd - head, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = attr(h, "name"), file = attr(h, "filename");
            if (name != null && file != null) { r.files.put(name, content); r.fileNames.put(name, file); }
            else if (name != null) r.p.put(name, new String(content, StandardCharsets.UTF_8));
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("(?i)[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** Stores an uploaded file and returns the URL it is served back at. */
    String saveUpload(String fileName, byte[] bytes) throws IOException {
        String ext = fileName.matches(".*\\.[A-Za-z0-9]{1,5}$") ? fileName.substring(fileName.lastIndexOf('.')).toLowerCase() : "";
        String name = UUID.randomUUID().toString().replace("-", "") + ext;
        Files.write(uploads.resolve(name), bytes);
        return origin() + "/uploads/" + name;
    }

    /** Turns a seed path ("img/x.png") into a URL on this server; full URLs pass unchanged. */
    String url(String s) { return s == null || s.isEmpty() || s.startsWith("http") ? s : origin() + "/" + s; }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        if (path.matches("uploads/[\\w.]+") && Files.isRegularFile(uploads.resolve(path.substring(8)))) {
            String n = path.toLowerCase();
            send(ex, 200, n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream",
                    Files.readAllBytes(uploads.resolve(path.substring(8))));
        } else if (path.matches("img/[\\w-]+\\.png")) {
            send(ex, 200, "image/png", png(path));
        } else if (path.equals("apk/" + api.apkName())) {
            send(ex, 200, "application/vnd.android.package-archive",
                    ("update package of version " + store.version.get("android_version") + "\n").repeat(64).getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("userAgreement.php") || path.equals("userPrivacy.php")) {
            String k = path.replace(".php", "");
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + store.pages.get(k + "Title") + "</title></head><body><h3>"
                    + store.pages.get(k + "Title") + "</h3>" + store.pages.get(k) + "</body></html>";
            send(ex, 200, "text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "application/json;charset=utf-8", "{\"code\":10001,\"msg\":\"接口不存在\"}".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A placeholder picture whose colour follows its name, so different images look different. */
    private static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(240, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xffff) / 65535f, 0.45f, 0.85f));
        g.fillRect(0, 0, 240, 160);
        g.setColor(Color.WHITE);
        g.fillRoundRect(60, 50, 120, 60, 20, 20);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }
}
