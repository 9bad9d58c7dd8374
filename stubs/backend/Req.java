package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend replacement (stands in for the app's server): one request, with its query
 * and form parameters (repeated keys kept in order), multipart file parts, path variables and the
 * user whose access_token it carries.
 */
public final class Req {

    /** One uploaded file part. */
    public static final class Upload {
        public final String name;
        public final String type;
        public final byte[] data;

        Upload(String name, String type, byte[] data) {
            this.name = name;
            this.type = type;
            this.data = data;
        }
    }

    public final HttpExchange exchange;
    public String method;
    public final String path;
    public final Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
    public final Map<String, Upload> files = new LinkedHashMap<String, Upload>();
    public final Map<String, String> vars = new LinkedHashMap<String, String>();
    /** The raw body when it is neither a form nor multipart (e.g. JSON). */
    public String body = "";
    public String token;
    /** The stored user of the token, or null. */
    public Map<String, Object> user;

    private Req(HttpExchange ex) {
        this.exchange = ex;
        this.method = ex.getRequestMethod().toUpperCase();
        this.path = ex.getRequestURI().getRawPath();
    }

    static Req read(HttpExchange ex) throws IOException {
        Req r = new Req(ex);
        parseForm(r.params, ex.getRequestURI().getRawQuery());
        if ("POST".equals(r.method) || "PUT".equals(r.method)) {
            byte[] data = Backend.readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/")) {
                r.parseMultipart(data, type);
            } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(r.params, new String(data, StandardCharsets.UTF_8));
            } else {
                r.body = new String(data, StandardCharsets.UTF_8);
            }
        }
        if ("delete".equalsIgnoreCase(r.param("_method"))) {
            r.method = "DELETE";
        }
        return r;
    }

    /** The first value of a parameter, or null. */
    public String param(String name) {
        List<String> l = params.get(name);
        return l == null || l.isEmpty() ? null : l.get(0);
    }

    public String param(String name, String dflt) {
        String v = param(name);
        return v == null || v.isEmpty() ? dflt : v;
    }

    public long num(String name, long dflt) {
        String v = param(name);
        if (v == null || v.isEmpty()) {
            return dflt;
        }
        try {
            return Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    /** Every value of a repeated parameter (user_id=a&user_id=b), in order. */
    public List<String> all(String name) {
        List<String> l = params.get(name);
        return l == null ? Collections.<String>emptyList() : l;
    }

    public boolean has(String name) {
        return params.containsKey(name);
    }

    /** A path variable: {id} of the route's pattern. */
    public String var(String name) {
        return vars.get(name);
    }

    public String userId() {
        return user == null ? null : (String) user.get("uuid");
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    private static void parseForm(Map<String, List<String>> into, String text) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            add(into, k, v);
        }
    }

    private static void add(Map<String, List<String>> into, String k, String v) {
        List<String> l = into.get(k);
        if (l == null) {
            l = new ArrayList<String>();
            into.put(k, l);
        }
        l.add(v);
    }

    private void parseMultipart(byte[] data, String type) {
        int b = type.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = type.substring(b + 9).trim();
        if (boundary.startsWith("\"")) {
            boundary = boundary.substring(1, boundary.length() - 1);
        }
        int semi = boundary.indexOf(';');
        if (semi >= 0) {
            boundary = boundary.substring(0, semi);
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(data, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < data.length && data[start] == '-' && data[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the boundary
            int next = indexOf(data, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(data, start, headEnd - start, StandardCharsets.UTF_8);
            int contentStart = headEnd + 4;
            int contentEnd = next - 2; // CRLF before the boundary
            byte[] content = new byte[Math.max(0, contentEnd - contentStart)];
            System.arraycopy(data, contentStart, content, 0, content.length);
            String name = headerAttr(head, "name");
            String filename = headerAttr(head, "filename");
            String ctype = "application/octet-stream";
            for (String line : head.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-type:")) {
                    ctype = line.substring(13).trim();
                }
            }
            if (name != null) {
                if (filename != null) {
                    files.put(name, new Upload(filename, ctype, content));
                } else {
                    add(params, name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String headerAttr(String head, String attr) {
        String key = " " + attr + "=\"";
        int k = head.indexOf(key);
        if (k < 0) {
            key = ";" + attr + "=\"";
            k = head.indexOf(key);
        }
        if (k < 0) {
            return null;
        }
        int s = k + key.length();
        int e = head.indexOf('"', s);
        return e < 0 ? null : head.substring(s, e);
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int k = from; k <= data.length - pat.length; k++) {
            for (int j = 0; j < pat.length; j++) {
                if (data[k + j] != pat[j]) {
                    continue outer;
                }
            }
            return k;
        }
        return -1;
    }
}
