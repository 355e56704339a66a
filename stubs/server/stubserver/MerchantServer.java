/*
 * Stand-in for the merchant app's backend, which can't be had: a small HTTP server (the JDK's
 * com.sun.net.httpserver) answering the app's JSON cmds (POST /mapp/m1, see Backend), its uploads
 * (POST /app/upload, served back under /files/) and a customer's scan of an order's QR text
 * (GET or POST /customer/scan?text=...). It answers by path whatever the host, so the app keeps
 * its own addresses and reaches it through the JVM's proxy setting (http.proxyHost=127.0.0.1,
 * http.proxyPort=<port>). SMS codes are printed on the console: "SMS to <phone> [<purpose>]: <code>".
 *
 * Start: java stubserver.MerchantServer [port (8089)] [data file (stubs/server/data.json)];
 * in a test: MerchantServer.start() on a free port, with the proxy properties set, then stop().
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public final class MerchantServer {

    public static final int DEFAULT_PORT = 8089;
    public static final String DEFAULT_DATA = "stubs/server/data.json";

    private final HttpServer http;
    private final Backend backend;
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> fileTypes = new HashMap<>();
    private int uploads;
    private boolean verbose;

    private MerchantServer(int port, String dataFile) throws IOException {
        backend = new Backend(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        for (Object v : backend.versions) {
            int version = ((JSONObject) v).getIntValue("version");
            putFile(Backend.apkName(version), "application/vnd.android.package-archive", apk(version));
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "merchant-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::handle);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        String data = args.length > 1 ? args[1] : DEFAULT_DATA;
        MerchantServer server = start(port, data);
        server.verbose = true;
        System.out.println("MerchantServer listening on port " + server.port() + " (data: " + data + ")");
    }

    /** Starts a server on the port (0: a free one) with the data file. */
    public static MerchantServer start(int port, String dataFile) throws IOException {
        return new MerchantServer(port, dataFile);
    }

    /** For tests: a fresh server on a free port with the default data, the JVM's proxy pointed at it. */
    public static MerchantServer start() throws IOException {
        MerchantServer server = start(0, DEFAULT_DATA);
        server.useAsProxy();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Points the JVM's HTTP proxy at this server, so the app's own URLs reach it. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
    }

    /** Stops the server and, if the JVM's proxy points at it, clears that setting. */
    public void stop() {
        http.stop(0);
        if (String.valueOf(port()).equals(System.getProperty("http.proxyPort"))) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    /** The last SMS code sent to the phone (any purpose), or null: tests play the phone. */
    public String lastSmsCode(String phone) {
        synchronized (backend) {
            return backend.lastSms.get(phone);
        }
    }

    /** The customer's side accepting an order's QR text, as GET /customer/scan?text=... does. */
    public JSONObject scan(String text) {
        return backend.scan(text);
    }

    /** Makes every session stale, so the next call that needs a login gets 1001. */
    public void dropSessions() {
        synchronized (backend) {
            backend.sessions.clear();
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            // Through a proxy the request line holds the absolute URI: only its path counts.
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host == null ? "app.example" : host);
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.equals("/mapp/m1") && "POST".equals(ex.getRequestMethod())) {
                sendJson(ex, call(body, base));
            } else if (path.equals("/app/upload") || path.equals("/app/upload2")) {
                sendJson(ex, upload(ex.getRequestHeaders().getFirst("Content-Type"), body, base));
            } else if (path.startsWith("/files/") && file(path.substring(7)) != null) {
                send(ex, 200, fileTypes.get(path.substring(7)), file(path.substring(7)));
            } else if (path.equals("/customer/scan")) {
                String query = ex.getRequestURI().getRawQuery();
                String form = (query == null ? "" : query) + "&" + new String(body, StandardCharsets.UTF_8);
                sendJson(ex, backend.scan(param(form, "text")));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(ex, Backend.reply(null, 3001, "服务器异常"));
        } finally {
            ex.close();
        }
    }

    private JSONObject call(byte[] body, String base) {
        JSONObject request;
        try {
            request = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            request = null;
        }
        if (request == null) return Backend.reply(null, 4000, "请求格式错误");
        JSONObject reply = backend.call(request, base);
        if (verbose) System.out.println(request.getString("cmd") + " -> " + reply.getIntValue("code"));
        return reply;
    }

    private static String param(String form, String name) {
        for (String pair : form.split("&")) {
            if (pair.startsWith(name + "=")) return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
        }
        return null;
    }

    private static void sendJson(HttpExchange ex, JSONObject reply) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", reply.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---------------------------------------------------------------- uploads and files

    /** Stores the multipart part "file" and answers with the URL that serves it back (s_ret). */
    private JSONObject upload(String contentType, byte[] body, String base) {
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) return Backend.reply("upload", 4000, "不是multipart请求");
        String boundary = contentType.substring(at + 9).split(";")[0].trim().replace("\"", "");
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersAt = start + delimiter.length + 2;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersAt);
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headersAt);
            if (headersEnd < 0 || next < 0) break;
            String headers = new String(body, headersAt, headersEnd - headersAt, StandardCharsets.UTF_8);
            String name = headerParam(headers, "name"), fileName = headerParam(headers, "filename");
            if ("file".equals(name)) {
                byte[] bytes = java.util.Arrays.copyOfRange(body, headersEnd + 4, next);
                String type = "application/octet-stream";
                for (String line : headers.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) type = line.substring(13).trim();
                }
                String stored;
                synchronized (files) {
                    String clean = fileName == null ? "file" : fileName.replaceAll("[^A-Za-z0-9._-]", "_");
                    stored = "u" + (++uploads) + "-" + clean;
                }
                putFile(stored, type, bytes);
                JSONObject reply = Backend.reply("upload", 0, null);
                reply.put("s_ret", base + "/files/" + stored);
                return reply;
            }
            start = next + 2;
        }
        return Backend.reply("upload", 4000, "没有上传文件");
    }

    private static String headerParam(String headers, String name) {
        int at = headers.indexOf(" " + name + "=\"");
        if (at < 0) at = headers.indexOf(";" + name + "=\"");
        if (at < 0) return null;
        int from = at + name.length() + 3;
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private byte[] file(String name) {
        synchronized (files) {
            return files.get(name);
        }
    }

    private void putFile(String name, String type, byte[] bytes) {
        synchronized (files) {
            files.put(name, bytes);
            fileTypes.put(name, type);
        }
    }

    /** The update package a version's url serves: a zip (as an APK is) naming the version. */
    private static byte[] apk(int version) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(("merchant app, stand-in update package, version " + version + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    /** A QR code of the text as a PNG, in Base64. */
    static String qrPngBase64(String text) {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, 2);
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240, hints);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return Base64.getEncoder().encodeToString(png.toByteArray());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
