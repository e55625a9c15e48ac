// Stand-in for the app's portal, used by the tests and the start command (not part of the app):
// the in-memory data and the helpers the three endpoint files share.
//
// Data: the seed files (stubs/portal/seed/*.json) merged by top-level key into one JSONObject.
// array(key)/object(key) hand out the live parts; writes by endpoints change them for later requests.
//
// Codes for tests and people:
// - Captcha: ValidCode.aspx draws a fresh 4-digit code per cookie. It is logged as
//   "portal: captcha <code> for cookie <cookie>" and lastCaptcha() returns it.
//   captchaMatches(cookie, code) is the check for every endpoint that takes a typed captcha
//   (ValidLogin, CheckValidCode; JoinUs etc. may use it too). It accepts one of the last few codes drawn
//   for that cookie (the app reloads the image often); for a cookie that never fetched an image it accepts
//   the last code drawn for any cookie (the app keeps whichever Set-Cookie arrived last).
// - SMS: putSmsCode(mobile, code) keeps and logs "portal: sms <code> for mobile <mobile>"; smsCode(mobile) reads it.
//
// Helpers: put (JSONObject.put without the checked JSONException of Android's
// org.json), parse, str, row, code, newCode, hex, digits, toInt, toDouble, putImage/image, png.
package portal;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import javax.imageio.ImageIO;
import org.json.JSONArray;
import org.json.JSONObject;

public final class Store {
    private static final SecureRandom RANDOM = new SecureRandom();
    private final JSONObject data;
    private final Map<String, Deque<String>> captchas = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private String lastCaptcha;

    public Store(JSONObject data) { this.data = data; }

    public Store() { this(new JSONObject()); }

    /** The whole merged data (live). */
    public JSONObject data() { return data; }

    /** A top-level array of the merged seed (created empty when absent); live, mutable. */
    public JSONArray array(String key) {
        JSONArray a = data.optJSONArray(key);
        if (a == null) { a = new JSONArray(); put(data, key, a); }
        return a;
    }

    /** A top-level object (created empty when absent); live, mutable. */
    public JSONObject object(String key) {
        JSONObject o = data.optJSONObject(key);
        if (o == null) { o = new JSONObject(); put(data, key, o); }
        return o;
    }

    /** First element of array(arrayKey) whose field equals value (compared as text), or null. */
    public JSONObject find(String arrayKey, String field, String value) {
        if (value == null) return null;
        JSONArray a = array(arrayKey);
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            if (o != null && o.has(field) && value.equals(o.opt(field).toString())) return o;
        }
        return null;
    }

    public JSONObject account(String userCode) { return find("accounts", "UserCode", userCode); }

    public JSONObject accountByToken(String token) {
        if (token == null || token.isEmpty()) return null;
        JSONArray a = array("accounts");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            JSONArray t = o == null ? null : o.optJSONArray("tokens");
            for (int j = 0; t != null && j < t.length(); j++) if (token.equals(t.optString(j))) return o;
        }
        return null;
    }

    // ---- captcha and SMS codes

    /** Draws a new captcha code for this cookie, remembers and logs it. */
    public String newCaptcha(String cookie) {
        String code = digits(4);
        Deque<String> d = captchas.computeIfAbsent(cookie, k -> new ArrayDeque<>());
        d.addFirst(code);
        while (d.size() > 3) d.removeLast();
        lastCaptcha = code;
        System.out.println("portal: captcha " + code + " for cookie " + cookie);
        return code;
    }

    /** Whether code is a captcha drawn for this cookie (see the file comment). */
    public boolean captchaMatches(String cookie, String code) {
        if (code == null || code.trim().isEmpty()) return false;
        code = code.trim();
        Deque<String> d = captchas.get(cookie);
        if (d == null || d.isEmpty()) return code.equals(lastCaptcha);
        return d.contains(code);
    }

    /** The last captcha code issued (any cookie), or null before the first one. */
    public String lastCaptcha() { return lastCaptcha; }

    public String smsCode(String mobile) {
        String c = object("smsCodes").optString(mobile, "");
        return c.isEmpty() ? null : c;
    }

    public void putSmsCode(String mobile, String code) {
        put(object("smsCodes"), mobile, code);
        System.out.println("portal: sms " + code + " for mobile " + mobile);
    }

    // ---- images served by /index.aspx (FilePath, FileName); others get a generated PNG

    public void putImage(String filePath, String fileName, byte[] bytes) { images.put(filePath + "/" + fileName, bytes); }

    public byte[] image(String filePath, String fileName) { return images.get(filePath + "/" + fileName); }

    // ---- list helpers

    /** pagenum (1-based, default 1) / pagesize (default 6) over rows; [] past the end. */
    public static JSONArray page(JSONArray rows, Request request) {
        int num = toInt(request.get("pagenum"), 1), size = toInt(request.get("pagesize"), 6);
        if (num < 1) num = 1;
        if (size < 1) size = 6;
        JSONArray out = new JSONArray();
        for (long i = (long) (num - 1) * size; i < rows.length() && i < (long) num * size; i++) out.put(rows.opt((int) i));
        return out;
    }

    /** Empty keyword matches all; else a case-insensitive substring of any of the fields. */
    public static boolean matches(JSONObject row, String keyword, String... fields) {
        if (keyword == null || keyword.trim().isEmpty()) return true;
        String k = keyword.trim().toLowerCase();
        for (String f : fields) if (row.optString(f, "").toLowerCase().contains(k)) return true;
        return false;
    }

    /** The first non-empty value among keys, as text ("" when none). Never "null". */
    public static String str(JSONObject o, String... keys) {
        if (o == null) return "";
        for (String k : keys) {
            Object v = o.opt(k);
            if (v != null && v != JSONObject.NULL && !v.toString().isEmpty()) return v.toString();
        }
        return "";
    }

    /** A new object with these fields copied from src as text, "" when absent. */
    public static JSONObject row(JSONObject src, String... fields) {
        JSONObject r = new JSONObject();
        for (String f : fields) put(r, f, str(src, f));
        return r;
    }

    /** o.put(key, value) without the checked JSONException of Android's org.json; returns o. */
    public static JSONObject put(JSONObject o, String key, Object value) {
        try {
            return o.put(key, value);
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Parses JSON text to an object, or null when it is not one. */
    public static JSONObject parse(String text) {
        try {
            return new JSONObject(text);
        } catch (org.json.JSONException e) {
            return null;
        }
    }

    /** The record's own code: Code, ComCode, comCode, PerCode or code. */
    public static String code(JSONObject o) { return str(o, "Code", "ComCode", "comCode", "PerCode", "code"); }

    /** A fresh code such as "cm3f9a0b1c". */
    public static String newCode(String prefix) { return prefix + hex(8); }

    /** n random hex digits (cookies, tokens, codes). */
    public static String hex(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(Character.forDigit(RANDOM.nextInt(16), 16));
        return b.toString();
    }

    /** n random decimal digits. */
    public static String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append((char) ('0' + RANDOM.nextInt(10)));
        return b.toString();
    }

    public static int toInt(String s, int dflt) {
        try { return Integer.parseInt(s.trim()); } catch (RuntimeException e) { return dflt; }
    }

    public static double toDouble(String s, double dflt) {
        try { return Double.parseDouble(s.trim()); } catch (RuntimeException e) { return dflt; }
    }

    // ---- PNGs (headless java.awt, no fonts needed)

    /** A size x size PNG of one colour derived from name. */
    public static byte[] png(String name, int size) {
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        int h = name.hashCode();
        g.setColor(new Color(64 + (h & 0x7f), 64 + ((h >> 8) & 0x7f), 64 + ((h >> 16) & 0x7f)));
        g.fillRect(0, 0, size, size);
        g.dispose();
        return encode(img);
    }

    // 3x5 digit glyphs, one row per string, '#' = on
    private static final String[] GLYPHS = {
        "####.##.##.####", "..#..#..#..#..#", "###..#####..###", "###..####..####", "#.##.####..#..#",
        "####..###..####", "####..####.####", "###..#..#..#..#", "####.#####.####", "####.####..####"};

    /** The captcha picture: the digits of code drawn as blocks on a light background. */
    public static byte[] captchaPng(String code) {
        int cell = 5, w = 16 + code.length() * 4 * cell, hgt = 5 * cell + 10;
        BufferedImage img = new BufferedImage(w, hgt, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(235, 240, 245));
        g.fillRect(0, 0, w, hgt);
        g.setColor(new Color(30, 60, 120));
        for (int i = 0; i < code.length(); i++) {
            String glyph = GLYPHS[code.charAt(i) - '0'];
            int x0 = 8 + i * 4 * cell, y0 = 5 + (i % 2 == 0 ? -2 : 2);
            for (int p = 0; p < 15; p++)
                if (glyph.charAt(p) == '#') g.fillRect(x0 + (p % 3) * cell, y0 + (p / 3) * cell, cell, cell);
        }
        g.dispose();
        return encode(img);
    }

    private static byte[] encode(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
