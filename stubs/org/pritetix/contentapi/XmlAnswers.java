package org.pritetix.contentapi;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Part of the content API stand-in (see ContentApiServer): the XML endpoints under mobapp/. An
 * upload (multipart: name, description, comment, file) is stored in a new folder of the upload
 * folder and acknowledged; a push unregistration is checked against its secret. Both answer
 * {@code <response><status>..</status>...</response>}, the form the app's Simple XML classes read.
 */
final class XmlAnswers {

    private static final AtomicInteger UPLOADS = new AtomicInteger();

    private XmlAnswers() {
    }

    /**
     * upload: stores the file part and a form.txt with the text parts under
     * uploadDir/yyyyMMdd-HHmmss-N/. Answers status OK, or ERROR with the reason when the name or
     * the file is missing.
     */
    static String upload(String contentType, byte[] body, File uploadDir) throws IOException {
        Map<String, Part> parts = parseMultipart(contentType, body);
        Part file = parts.get("file");
        String name = parts.containsKey("name") ? parts.get("name").text() : "";
        if (name.trim().isEmpty()) {
            return response("ERROR", "The name is missing.", "no name part");
        }
        if (file == null || file.data.length == 0) {
            return response("ERROR", "The file is missing or empty.", "no file part");
        }
        File folder = new File(uploadDir, LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss", Locale.US))
                + "-" + UPLOADS.incrementAndGet());
        if (!folder.mkdirs()) {
            throw new IOException("Can't create " + folder);
        }
        String fileName = file.fileName == null || file.fileName.isEmpty() ? "upload.bin"
                : file.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
        Files.write(new File(folder, fileName).toPath(), file.data);
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, Part> part : parts.entrySet()) {
            if (!part.getKey().equals("file")) {
                form.append(part.getKey()).append(": ").append(part.getValue().text()).append('\n');
            }
        }
        form.append("file: ").append(fileName).append(" (").append(file.data.length).append(" bytes)\n");
        Files.write(new File(folder, "form.txt").toPath(), form.toString().getBytes(StandardCharsets.UTF_8));
        return response("OK", "Thank you, " + name.trim() + ". Your file " + fileName + " (" + file.data.length
                + " bytes) was received.", "stored in " + folder.getName());
    }

    /**
     * unregistergcm: status Success when Secret is the MD5 of Platform + "_" + DeviceKey, else
     * Error.
     */
    static String unregister(Map<String, String> form) {
        String deviceKey = form.getOrDefault("DeviceKey", "");
        String platform = form.getOrDefault("Platform", "");
        boolean valid = !deviceKey.isEmpty() && md5(platform + "_" + deviceKey).equalsIgnoreCase(form.getOrDefault("Secret", ""));
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<response><status>" + (valid ? "Success" : "Error")
                + "</status></response>\n";
    }

    private static String response(String status, String description, String debugInfo) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<response><status>" + status + "</status><description>"
                + escape(description) + "</description><debuginfo>" + escape(debugInfo) + "</debuginfo></response>\n";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final class Part {
        String fileName;
        byte[] data;

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    /**
     * The parts of a multipart/form-data body by their form name.
     */
    private static Map<String, Part> parseMultipart(String contentType, byte[] body) {
        Map<String, Part> parts = new LinkedHashMap<>();
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        String boundary = contentType.substring(at + "boundary=".length()).split(";")[0].trim().replace("\"", "");
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length;
            if (headersStart + 1 < body.length && body[headersStart] == '-' && body[headersStart + 1] == '-') {
                break;
            }
            headersStart += 2; // CRLF after the delimiter
            byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            int headersEnd = indexOf(body, blank, headersStart);
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (headersEnd < 0 || next < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            String name = attribute(headers, "name");
            if (name != null) {
                Part part = new Part();
                part.fileName = attribute(headers, "filename");
                part.data = java.util.Arrays.copyOfRange(body, headersEnd + blank.length, next);
                parts.put(name, part);
            }
            start = next + 2;
        }
        return parts;
    }

    private static String attribute(String headers, String key) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase(Locale.ROOT).startsWith("content-disposition:")) {
                continue;
            }
            for (String piece : line.split(";")) {
                String[] pair = piece.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equalsIgnoreCase(key)) {
                    return pair[1].replace("\"", "");
                }
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
