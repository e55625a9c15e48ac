// Stand-in for the app's portal, used by the tests and the start command (not part of the app):
// one request as the endpoints see it, parsed the way the app builds requests:
// raw k=v&k=v bodies (no percent-decoding, no '+' to space), multipart split on the boundary itself
// (the app puts no CRLF between one file's bytes and the next boundary), and the query string of image GETs.
package portal;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Request {
    public final String path;
    public final String host;
    public final Map<String, String> params;
    public final List<byte[]> files;
    public final String cookie;

    public Request(String path, String host, Map<String, String> params, List<byte[]> files, String cookie) {
        this.path = path;
        this.host = host == null ? "" : host;
        this.params = params;
        this.files = files;
        this.cookie = cookie;
    }

    /** The parameter's value, or "" when absent. */
    public String get(String key) {
        String v = params.get(key);
        return v == null ? "" : v;
    }

    /** Parses query string and body: form (raw) or multipart by contentType. */
    public static Request parse(String path, String host, String rawQuery, String contentType, byte[] body, String cookie) {
        Map<String, String> params = new LinkedHashMap<>();
        List<byte[]> files = new ArrayList<>();
        if (rawQuery != null) parseForm(rawQuery, params);
        String ct = contentType == null ? "" : contentType;
        int b = ct.toLowerCase().indexOf("boundary=");
        if (ct.toLowerCase().startsWith("multipart/") && b >= 0) {
            String boundary = ct.substring(b + 9).split(";")[0].trim().replace("\"", "");
            parseMultipart(body, boundary, params, files);
        } else if (body != null && body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), params);
        }
        return new Request(path, host, params, Collections.unmodifiableList(files), cookie);
    }

    /** k=v&k=v, split on '&' and the first '='. A piece that is not "name=..." belongs to the previous value. */
    static void parseForm(String s, Map<String, String> params) {
        String last = null;
        for (String piece : s.split("&", -1)) {
            int eq = piece.indexOf('=');
            if (eq > 0 && piece.substring(0, eq).matches("[A-Za-z0-9_.\\-]+")) {
                last = piece.substring(0, eq);
                params.put(last, piece.substring(eq + 1));
            } else if (last != null) {
                params.put(last, params.get(last) + "&" + piece);
            } else if (!piece.isEmpty()) {
                params.put(piece, "");
            }
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params, List<byte[]> files) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.UTF_8);
        List<Integer> at = new ArrayList<>();
        for (int i = indexOf(body, delim, 0); i >= 0; i = indexOf(body, delim, i + delim.length)) at.add(i);
        for (int n = 0; n < at.size(); n++) {
            int start = at.get(n) + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break; // closing --B--
            int end = n + 1 < at.size() ? at.get(n + 1) : body.length;
            boolean lastPart = n + 1 >= at.size() || isClosing(body, at.get(n + 1) + delim.length);
            if (start + 1 < end && body[start] == '\r' && body[start + 1] == '\n') start += 2;
            int split = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), start);
            if (split < 0 || split > end) continue;
            String headers = new String(body, start, split - start, StandardCharsets.UTF_8);
            int from = split + 4, to = end;
            String name = attribute(headers, "name");
            boolean file = attribute(headers, "filename") != null;
            boolean trailingCrlf = to - from >= 2 && body[to - 2] == '\r' && body[to - 1] == '\n';
            if (trailingCrlf && (!file || lastPart)) to -= 2; // files other than the last have no CRLF
            byte[] content = java.util.Arrays.copyOfRange(body, from, to);
            if (file) files.add(content);
            else if (name != null) params.put(name, new String(content, StandardCharsets.UTF_8));
        }
    }

    private static boolean isClosing(byte[] body, int i) {
        return i + 1 < body.length && body[i] == '-' && body[i + 1] == '-';
    }

    private static String attribute(String headers, String attr) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[;\\s]" + attr + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
