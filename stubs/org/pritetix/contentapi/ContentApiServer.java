package org.pritetix.contentapi;

import com.google.gson.JsonElement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's content API, which can't be had here: a small HTTP server on this machine
 * (JDK HttpServer) that answers every endpoint the app calls, computed from a content folder and
 * the request.
 * <ul>
 * <li>JSON API (RfeRestInterface) at [/serviceId]/mobapp2/&lt;endpoint&gt;: see ContentAnswers. A
 * numeric segment before mobapp2 is the service id the answers carry as siteId (else site.json's
 * siteId). Every JSON answer has an ETag; a matching If-None-Match gets 304 without a body.</li>
 * <li>XML API (RfeXmlRestInterface) at [/serviceId]/mobapp/upload and .../mobapp/unregistergcm:
 * see XmlAnswers. Uploads are stored in the upload folder.</li>
 * <li>[/serviceId]/a/N.html: the web page of article N; /: an index page.</li>
 * <li>Any other path: the file of the content folder (images, media; JSON files are not served).
 * A missing image named with the app's size suffixes (name_w640_h360_r1_s_cx1_cy2_cw3.png) is
 * served from the plain name. Range requests are answered.</li>
 * </ul>
 * The placeholder {base} in the content files becomes this server's address as the client named
 * it (http://host:port). Start it with main (content folder, port, upload folder) or, from tests,
 * with start and stop. It listens on 127.0.0.1 only.
 */
public final class ContentApiServer {

    public static final int DEFAULT_PORT = 8089;

    private static final Pattern SIZE_SUFFIXES =
            Pattern.compile("(?:_w\\d+|_h\\d+|_r1|_s|_cx-?\\d+_cy-?\\d+_cw\\d+)+(\\.[A-Za-z0-9]+)$");
    private static final Pattern PAGE = Pattern.compile("^(?:/\\d+)?/a/(\\d+)\\.html$");

    private static HttpServer server;
    private static ExecutorService executor;
    private static File contentDir;
    private static File uploadDir;
    private static boolean verbose = Boolean.getBoolean("contentapi.verbose");
    private static volatile CountDownLatch held = new CountDownLatch(0);

    private ContentApiServer() {
    }

    /**
     * Arguments: [content folder (stubs/content)] [port (8089)] [upload folder (tmp/contentapi-uploads)].
     */
    public static void main(String[] args) throws IOException {
        File content = new File(args.length > 0 ? args[0] : "stubs/content");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_PORT;
        File uploads = args.length > 2 ? new File(args[2]) : defaultUploadDir();
        verbose = true;
        String base = start(content, port, uploads);
        System.out.println("Content API stand-in at " + base + " (JSON API " + base + "/mobapp2/), content "
                + content.getAbsolutePath() + ", uploads to " + uploads.getAbsolutePath());
    }

    /**
     * Starts the server for the content folder on the port (0 picks a free one), storing uploads
     * in the system's temp folder. Returns its address, e.g. "http://127.0.0.1:8089".
     */
    public static String start(File content, int port) throws IOException {
        return start(content, port, defaultUploadDir());
    }

    /**
     * Starts the server; a running one is stopped first. Returns its address.
     */
    public static synchronized String start(File content, int port, File uploads) throws IOException {
        stop();
        if (!new File(content, "articles.json").isFile()) {
            throw new IOException("Not a content folder (no articles.json): " + content.getAbsolutePath());
        }
        contentDir = content;
        uploadDir = uploads;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(4, runnable -> {
            Thread thread = new Thread(runnable, "content-api");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", ContentApiServer::handle);
        server.start();
        return getBaseUrl();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            executor = null;
        }
    }

    /**
     * The running server's address, or null when it is stopped.
     */
    public static synchronized String getBaseUrl() {
        return server == null ? null : "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Holds the answers back until release (2 s at most), as a network slower than a screen's first
     * frame does.
     */
    public static void hold() {
        held = new CountDownLatch(1);
    }

    public static void release() {
        held.countDown();
    }

    private static File defaultUploadDir() {
        return new File(System.getProperty("java.io.tmpdir"), "contentapi-uploads");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            held.await(2, TimeUnit.SECONDS);
            String path = exchange.getRequestURI().getRawPath();
            Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
            String host = exchange.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + server.getAddress().getPort());
            String[] segments = path.split("/");
            int api = -1;
            for (int i = 0; i < segments.length - 1; i++) {
                if (segments[i].equals("mobapp2") || segments[i].equals("mobapp")) {
                    api = i;
                    break;
                }
            }
            Integer siteId = api > 1 && segments[api - 1].matches("\\d+") ? Integer.valueOf(segments[api - 1]) : null;
            Matcher page = PAGE.matcher(path);
            if (api >= 0 && segments[api].equals("mobapp2")) {
                json(exchange, new ContentAnswers(contentDir, query, siteId).answer(segments[api + 1]), base);
            } else if (api >= 0 && segments[api + 1].equals("upload") && "POST".equals(exchange.getRequestMethod())) {
                String xml = XmlAnswers.upload(exchange.getRequestHeaders().getFirst("Content-Type"),
                        readAll(exchange.getRequestBody()), uploadDir);
                send(exchange, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
            } else if (api >= 0 && segments[api + 1].equals("unregistergcm") && "POST".equals(exchange.getRequestMethod())) {
                Map<String, String> form = parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
                send(exchange, 200, "text/xml; charset=utf-8", XmlAnswers.unregister(form).getBytes(StandardCharsets.UTF_8));
            } else if (page.matches()) {
                String html = new ContentAnswers(contentDir, query, siteId).page(Integer.parseInt(page.group(1)));
                html(exchange, html, base);
            } else if (path.equals("/")) {
                html(exchange, new ContentAnswers(contentDir, query, siteId).index(), base);
            } else {
                file(exchange, URLDecoder.decode(path, StandardCharsets.UTF_8));
            }
            if (verbose) {
                System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + exchange.getResponseCode());
            }
        } catch (IOException | RuntimeException | InterruptedException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void json(HttpExchange exchange, JsonElement answer, String base) throws IOException {
        if (answer == null) {
            send(exchange, 404, "application/json; charset=utf-8", "{}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] body = answer.toString().replace("{base}", base).getBytes(StandardCharsets.UTF_8);
        String etag = "\"" + sha1(body).substring(0, 16) + "\"";
        exchange.getResponseHeaders().set("ETag", etag);
        if (etag.equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
            exchange.sendResponseHeaders(304, -1);
            return;
        }
        send(exchange, 200, "application/json; charset=utf-8", body);
    }

    private static void html(HttpExchange exchange, String html, String base) throws IOException {
        if (html == null) {
            send(exchange, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "text/html; charset=utf-8", html.replace("{base}", base).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * A file of the content folder, with the size suffixes dropped when only the plain name
     * exists. Answers a "Range: bytes=a-b" request with that part.
     */
    private static void file(HttpExchange exchange, String path) throws IOException {
        File root = contentDir.getCanonicalFile();
        File file = new File(root, path).getCanonicalFile();
        if (!file.isFile()) {
            file = new File(root, SIZE_SUFFIXES.matcher(path).replaceFirst("$1")).getCanonicalFile();
        }
        if (!file.toPath().startsWith(root.toPath()) || !file.isFile() || file.getName().endsWith(".json")) {
            send(exchange, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        long length = file.length();
        long from = 0;
        long to = length - 1;
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range.trim());
        boolean partial = m != null && m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty());
        if (partial) {
            if (m.group(1).isEmpty()) {
                from = Math.max(0, length - Long.parseLong(m.group(2)));
            } else {
                from = Long.parseLong(m.group(1));
                to = m.group(2).isEmpty() ? length - 1 : Math.min(length - 1, Long.parseLong(m.group(2)));
            }
            if (from >= length || from > to) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
                send(exchange, 416, "text/plain; charset=utf-8", new byte[0]);
                return;
            }
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
        }
        byte[] data = new byte[(int) (to - from + 1)];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(from);
            in.readFully(data);
        }
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        send(exchange, partial ? 206 : 200, mimeType(file.getName()), data);
    }

    private static String mimeType(String name) {
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (extension) {
            case "png":
                return "image/png";
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "wav":
                return "audio/wav";
            case "mp3":
                return "audio/mpeg";
            case "mp4":
                return "video/mp4";
            case "html":
                return "text/html; charset=utf-8";
            default:
                return "application/octet-stream";
        }
    }

    private static void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /**
     * A query string or form body: name=value pairs, URL-decoded; a name given twice keeps the
     * last value.
     */
    private static Map<String, String> parseForm(String raw) {
        Map<String, String> values = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return values;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            String[] nameValue = pair.split("=", 2);
            values.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                    nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
        }
        return values;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String sha1(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) {
                hex.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
