// Stands in for the request side of the app's own server (not reachable here): one parsed HTTP request with its query, form, JSON body, multipart parts and token.
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One request as the app sends it: GET query keys (Retrofit @Query), form fields (@FieldMap),
 * a fastjson body (@Body) or multipart parts (@Part / @PartMap). {@link #get} looks in all of
 * them, so a handler reads a key whatever way the app sent it.
 */
final class Req {
    final String method;
    final String path;
    final Map<String, String> query = new LinkedHashMap<>();
    final Map<String, String> form = new LinkedHashMap<>();
    JSONObject json;
    final List<Part> parts = new ArrayList<>();
    final Map<String, List<String>> headers;
    final byte[] body;

    /** One multipart part: a form field (filename null) or a file. */
    static final class Part {
        String name;
        String filename;
        String contentType;
        byte[] data;
    }

    Req(HttpExchange ex) throws IOException {
        method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        java.net.URI uri = ex.getRequestURI();
        // "//v1/x" (a base address with a trailing slash joined to "/v1/x") parses as authority
        // "v1" and path "/x": put the first segment back
        path = uri.getScheme() == null && uri.getRawAuthority() != null
                ? "/" + uri.getRawAuthority() + uri.getRawPath() : uri.getRawPath();
        headers = ex.getRequestHeaders();
        parsePairs(ex.getRequestURI().getRawQuery(), query);
        body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type.toLowerCase(Locale.ROOT);
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parsePairs(new String(body, StandardCharsets.UTF_8), form);
        } else if (type.startsWith("multipart/")) {
            String original = ex.getRequestHeaders().getFirst("Content-Type");
            int b = original.toLowerCase(Locale.ROOT).indexOf("boundary=");
            if (b >= 0) {
                String boundary = original.substring(b + 9).split(";")[0].trim();
                if (boundary.startsWith("\"")) {
                    boundary = boundary.substring(1, boundary.length() - 1);
                }
                parseMultipart(boundary);
            }
        } else if (body.length > 0) {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                try {
                    json = JSON.parseObject(text);
                } catch (RuntimeException ignore) {
                    json = null;
                }
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parsePairs(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private void parseMultipart(String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the boundary line
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) {
                break;
            }
            String head = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            Part part = new Part();
            for (String line : head.split("\r\n")) {
                String lower = line.toLowerCase(Locale.ROOT);
                if (lower.startsWith("content-disposition:")) {
                    part.name = attr(line, "name");
                    part.filename = attr(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    part.contentType = line.substring(13).trim();
                }
            }
            int dataStart = headerEnd + 4;
            int dataEnd = next - 2; // CRLF before the next boundary
            part.data = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(body, dataStart, part.data, 0, part.data.length);
            parts.add(part);
            pos = next;
        }
    }

    private static String attr(String line, String key) {
        String needle = key + "=\"";
        int i = 0;
        while ((i = line.indexOf(needle, i)) >= 0) {
            // "name" must not match the tail of "filename"
            if (i == 0 || line.charAt(i - 1) == ' ' || line.charAt(i - 1) == ';') {
                int end = line.indexOf('"', i + needle.length());
                return end < 0 ? null : line.substring(i + needle.length(), end);
            }
            i += needle.length();
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** The value under key from the query, the form, the JSON body or a text part; null if absent. */
    String get(String key) {
        if (query.containsKey(key)) {
            return query.get(key);
        }
        if (form.containsKey(key)) {
            return form.get(key);
        }
        if (json != null && json.containsKey(key)) {
            Object v = json.get(key);
            return v == null ? null : String.valueOf(v);
        }
        for (Part p : parts) {
            if (key.equals(p.name) && p.filename == null) {
                return new String(p.data, StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    /** Like get, but an empty text counts as absent. */
    String opt(String key) {
        String v = get(key);
        return v == null || v.trim().isEmpty() || "null".equals(v) ? null : v.trim();
    }

    int getInt(String key, int def) {
        String v = opt(key);
        if (v == null) {
            return def;
        }
        try {
            return (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    long getLong(String key, long def) {
        String v = opt(key);
        if (v == null) {
            return def;
        }
        try {
            return Long.parseLong(v);
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(v);
            } catch (NumberFormatException e2) {
                return def;
            }
        }
    }

    double getDouble(String key, double def) {
        String v = opt(key);
        if (v == null) {
            return def;
        }
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    boolean getBool(String key, boolean def) {
        String v = opt(key);
        return v == null ? def : ("true".equalsIgnoreCase(v) || "1".equals(v));
    }

    /**
     * The member tokens the request carries, wherever the app's interceptors put them: a header
     * whose name holds "token", an Authorization header (with or without "Bearer "), or a "token"
     * key in the query, the form or the JSON body. Headers come first.
     */
    List<String> tokens() {
        List<String> list = new ArrayList<>();
        for (Map.Entry<String, List<String>> h : headers.entrySet()) {
            String name = h.getKey() == null ? "" : h.getKey().toLowerCase(Locale.ROOT);
            if (h.getValue() == null || h.getValue().isEmpty()) {
                continue;
            }
            String v = h.getValue().get(0);
            if (name.contains("token") || name.equals("authorization")) {
                if (v.regionMatches(true, 0, "Bearer ", 0, 7)) {
                    v = v.substring(7);
                }
                if (!v.trim().isEmpty()) {
                    list.add(v.trim());
                }
            }
        }
        for (Map<String, String> m : java.util.Arrays.asList(query, form)) {
            String v = m.get("token");
            if (v != null && !v.trim().isEmpty()) {
                list.add(v.trim());
            }
        }
        if (json != null && json.getString("token") != null && !json.getString("token").trim().isEmpty()) {
            list.add(json.getString("token").trim());
        }
        return list;
    }

    List<Part> files() {
        List<Part> list = new ArrayList<>();
        for (Part p : parts) {
            if (p.filename != null) {
                list.add(p);
            }
        }
        return list;
    }
}
