// Stand-in for the app's portal, used by the tests and the start command (not part of the app):
// captcha, sign-in, token check, number search, update check, hot keywords, the home/directory lists,
// alliance types, company staff, complaints, crash uploads, the legacy authorisation flow and images.
// Every reply is computed from the request and the data.
//
// Passwords are NOT checked. The app sends userPwd = Base64url(RC4(MD5(K), password)) with a random key K
// that only travels sealed with the real portal's RSA public key (pwdKey); without the portal's private key
// the stand-in cannot recover K or the password. So sign-in checks the captcha, that the account exists
// (username or Tel) and that it is enabled, and accepts any password.
package portal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public final class HomeEndpoints {
    static final String LAWYERS = "ae3261e084870ccc";
    private final Store store;

    private HomeEndpoints(Store store) { this.store = store; }

    public static void register(PortalServer server) {
        HomeEndpoints h = new HomeEndpoints(server.store);
        server.register("/publicmethod/ValidCode.aspx", h::captcha);
        server.register("/publicmethod/ValidLogin.ashx", h::login);
        server.register("/publicmethod/ValidLoginState.ashx", h::loginState);
        server.register("/publicmethod/CheckValidCode.ashx", h::numberSearch);
        server.register("/publicmethod/checkupdate.ashx", h::checkUpdate);
        server.register("/Index/hotsearchforapp.ashx", h::hotKeywords);
        server.register("/publicmethod/index/IndexListForApp.ashx", h::indexList);
        server.register("/publicmethod/JsonCompanyList.ashx", h::companyList);
        server.register("/publicmethod/Lawyer/JsonForLawyerList.ashx", h::lawyerList);
        server.register("/publicmethod/JsonComTypeList.ashx", h::allianceTypes);
        server.register("/publicmethod/JsonPageForApp.ashx", h::staff);
        server.register("/publicmethod/Index/ComplainForApp.ashx", h::complain);
        server.register("/tools/upload.jsp", h::upload);
        server.register("/publicmethod/PostSMSBack.aspx", h::authorised);
        server.register("/publicmethod/SendSMS.aspx", h::applyAuthorisation);
        server.register("/publicmethod/GetAuthorizeInfo.aspx", h::companyAuthorisation);
        server.register("/publicmethod/GetPerAuthorizeInfo.aspx", h::personAuthorisation);
        server.register("/index.aspx", h::resourceImage);
        server.register("/img/", h::allianceIcon);
    }

    // ---- captcha, login, token

    Object captcha(Request r) { return Store.captchaPng(store.newCaptcha(r.cookie)); }

    Object login(Request r) {
        if (!store.captchaMatches(r.cookie, r.get("validcode"))) return status("-1");
        String name = r.get("username").trim();
        JSONObject acc = name.isEmpty() ? null : store.find("accounts", "username", name);
        if (acc == null && !name.isEmpty()) acc = store.find("accounts", "Tel", name);
        if (acc == null) return status("0");
        if (!acc.optBoolean("enabled", true)) return status("2");
        String token = Store.hex(32);
        JSONArray tokens = acc.optJSONArray("tokens");
        if (tokens == null) Store.put(acc, "tokens", tokens = new JSONArray());
        tokens.put(token);
        return Store.put(user(acc), "UserToken", token);
    }

    Object loginState(Request r) {
        JSONObject acc = store.accountByToken(r.get("UserToken"));
        if (acc == null || !acc.optBoolean("enabled", true)) return status("0");
        JSONObject reply = user(acc);
        String other = first(r, "code", "comcode", "perCode");
        if (!other.isEmpty()) Store.put(reply, "ChangeCardStatus", String.valueOf(exchanged(acc.optString("UserCode"), other)));
        return reply;
    }

    /** success "1" and the user fields of the sign-in reply, with CardMsgCount counted from messages. */
    private JSONObject user(JSONObject acc) {
        JSONObject o = Store.row(acc, "UserCode", "UserType", "UName", "Tel", "PicUrl", "PicName");
        Store.put(o, "success", "1");
        int pending = 0;
        for (JSONObject m : rows("messages"))
            if (acc.optString("UserCode").equals(m.optString("toCode")) && "pending".equals(m.optString("status"))) pending++;
        return Store.put(o, "CardMsgCount", String.valueOf(pending));
    }

    private boolean exchanged(String me, String other) {
        for (JSONObject c : rows("cards"))
            if ("exchange".equals(c.optString("type")) && "agreed".equals(c.optString("status"))
                    && ((me.equals(c.optString("fromCode")) && other.equals(c.optString("toCode")))
                    || (other.equals(c.optString("fromCode")) && me.equals(c.optString("toCode"))))) return true;
        return false;
    }

    /** Number search: "0" for a wrong captcha (the app says 验证码错误); else "1" with usertype 0..4, or -1 when
     *  the number is unknown (the app then says 请输入正确的号码). */
    Object numberSearch(Request r) {
        if (!store.captchaMatches(r.cookie, r.get("validcode"))) return status("0");
        String n = r.get("cxcode").trim();
        int type = -1;
        if (n.isEmpty()) type = -1;
        else if (anyHas("companies", null, n, "cxCode", "CxCode")) type = 1;
        else if (anyHas("persons", null, n, "cxCode", "CxCode")) type = 0;
        else if (anyHas("companies", "certificates", n, "CertificateCxCode")) type = 2;
        else if (anyHas("persons", "certificates", n, "CertificateCxCode")) type = 3;
        else if (anyHas("products", null, n, "ProductSyCode")) type = 4;
        return Store.put(status("1"), "usertype", String.valueOf(type));
    }

    /** Whether some element of array key (or of its sub-array) has one of fields equal to value. */
    private boolean anyHas(String key, String sub, String value, String... fields) {
        for (JSONObject o : rows(key)) {
            List<JSONObject> targets = new ArrayList<>();
            if (sub == null) targets.add(o);
            else for (int i = 0; o.optJSONArray(sub) != null && i < o.optJSONArray(sub).length(); i++)
                if (o.optJSONArray(sub).optJSONObject(i) != null) targets.add(o.optJSONArray(sub).optJSONObject(i));
            for (JSONObject t : targets) for (String f : fields) if (value.equals(t.optString(f))) return true;
        }
        return false;
    }

    // ---- home, lists, search

    Object checkUpdate(Request r) { return String.valueOf(store.object("version").optInt("number", 19)); }

    Object hotKeywords(Request r) {
        JSONArray out = new JSONArray();
        for (JSONObject k : rows("hotKeywords")) out.put(Store.row(k, "KeyWord"));
        return Store.page(out, r);
    }

    Object indexList(Request r) {
        String type = r.get("type"), kw = r.get("keyword"), owner = r.get("UserCode");
        JSONArray out = new JSONArray();
        if (type.equals("socialwelfare")) {
            List<JSONObject> events = rows("events");
            events.sort(Comparator.comparing((JSONObject e) -> timeKey(Store.str(e, "PublicTime", "Publictime"))).reversed());
            for (JSONObject e : events) {
                if (!owner.isEmpty() && !owner.equals(e.optString("Pcode"))) continue;
                if (!Store.matches(e, kw, "Title", "Address", "FaQiUnit", "PLable")) continue;
                JSONObject row = Store.row(e, "Code", "Title", "Address", "FaQiUnit", "JoinNum", "ReadNum", "PLable", "IsPay");
                Store.put(row, "PublicTime", Store.str(e, "PublicTime", "Publictime"));
                if (row.optString("IsPay").isEmpty()) Store.put(row, "IsPay", "1".equals(e.optString("IsFree")) ? "收费" : "免费");
                if (row.optString("JoinNum").isEmpty()) Store.put(row, "JoinNum", "0");
                out.put(row);
            }
            return Store.page(out, r);
        }
        if (type.equals("person")) {
            for (JSONObject p : rows("persons")) {
                if (p.optBoolean("lawyer") || !Store.matches(p, kw, "Pname", "NName", "Positions", "Industry", "NowAddress")) continue;
                JSONObject row = Store.row(p, "PicUrl", "PicName", "Positions", "NowAddress", "Industry");
                Store.put(row, "NName", Store.str(p, "NName", "Pname"));
                Store.put(row, "Code", Store.code(p));
                out.put(row);
            }
            return Store.put(new JSONObject(), "per_List", Store.page(out, r));
        }
        if (type.equals("supply") || type.equals("need")) {
            for (JSONObject s : rows("supplyNeed")) {
                if (!type.equals(s.optString("kind"))) continue;
                if (!owner.isEmpty() && !owner.equals(s.optString("UserCode"))) continue;
                if (!Store.matches(s, kw, "Title", "GxType", "RegionName", "NName", "GxDetail")) continue;
                out.put(Store.row(s, "Code", "Title", "GxType", "PublicTime", "NName", "RegionName", "Tel", "Ptype"));
            }
            return Store.page(out, r);
        }
        return out;
    }

    /** Companys ({com_List}), GoodCompanys ({com_List}, filtered by alliance, stars, price), law firms (bare array). */
    Object companyList(Request r) {
        String type = r.get("typecode"), kw = r.get("keyword");
        double lat = Store.toDouble(r.get("latitude"), 0), lng = Store.toDouble(r.get("longitude"), 0);
        int stars = Store.toInt(r.get("StarLevel"), 0);
        double min = Store.toDouble(r.get("MinPrice"), -1), max = Store.toDouble(r.get("MaxPrice"), -1);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject c : rows("companies")) {
            if (!type.isEmpty() && !inAlliance(c, type)) continue;
            if (!Store.matches(c, kw, "ComName", "Industry", "CompanyType", "Caixi", "ComAddress")) continue;
            if (stars > 0 && Store.toInt(c.optString("StarLevel"), 0) != stars) continue;
            double cMin = Store.toDouble(Store.str(c, "MinPrice", "Price"), -1), cMax = Store.toDouble(Store.str(c, "MaxPrice", "Price"), -1);
            if (min >= 0 && cMax >= 0 && cMax < min) continue;
            if (max >= 0 && cMin >= 0 && cMin > max) continue;
            found.add(c);
        }
        boolean located = lat != 0 || lng != 0;
        if (located) found.sort(Comparator.comparingDouble(c -> km(c, lat, lng)));
        JSONArray out = new JSONArray();
        for (JSONObject c : found) {
            JSONObject row = Store.row(c, "ComName", "PicName", "PicUrl", "Lat", "Lng", "Industry", "Caixi", "PublictyLevel");
            Store.put(row, "ComCode", Store.code(c));
            Store.put(row, "CxCode", Store.str(c, "CxCode", "cxCode"));
            Store.put(row, "bak5", String.valueOf(Math.round(Store.toDouble(Store.str(c, "bak5", "CxExponent"), 3))));
            String star = c.optString("StarLevel", "");
            Store.put(row, "StarLevel", star.isEmpty() ? "" : String.valueOf(Math.round(Store.toDouble(star, 3))));
            double d = located ? km(c, lat, lng) : -1;
            Store.put(row, "Distance", d >= 0 && d < 1e6 ? String.format(java.util.Locale.ROOT, "%.1fkm", d) : Store.str(c, "Distance"));
            out.put(row);
        }
        JSONArray page = Store.page(out, r);
        return LAWYERS.equals(type) ? page : Store.put(new JSONObject(), "com_List", page);
    }

    /** Whether the company belongs to the alliance: typecode / typecodes / alliance / alliances (text or array). */
    private static boolean inAlliance(JSONObject c, String code) {
        for (String f : new String[] {"typecode", "typecodes", "alliance", "alliances", "TypeCode"}) {
            Object v = c.opt(f);
            if (v instanceof JSONArray) {
                for (int i = 0; i < ((JSONArray) v).length(); i++) if (code.equals(((JSONArray) v).optString(i))) return true;
            } else if (v != null && (code.equals(v.toString()) || ("," + v + ",").contains("," + code + ","))) return true;
        }
        return false;
    }

    /** Great-circle distance in km from (lat, lng) to the company, or +inf when it has no position. */
    private static double km(JSONObject c, double lat, double lng) {
        double la = Store.toDouble(c.optString("Lat"), Double.NaN), lo = Store.toDouble(c.optString("Lng"), Double.NaN);
        if (Double.isNaN(la) || Double.isNaN(lo)) return Double.POSITIVE_INFINITY;
        double p1 = Math.toRadians(lat), p2 = Math.toRadians(la), dp = p2 - p1, dl = Math.toRadians(lo - lng);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    Object lawyerList(Request r) {
        JSONArray out = new JSONArray();
        for (JSONObject p : rows("persons")) {
            if (!p.optBoolean("lawyer") || !Store.matches(p, r.get("keyword"), "Pname", "NName", "LawyerType", "Describe")) continue;
            JSONObject row = Store.row(p, "LawyerType", "Describe", "PicName", "PicUrl");
            Store.put(row, "NName", Store.str(p, "NName", "Pname"));
            Store.put(row, "CxCode", Store.str(p, "CxCode", "cxCode"));
            Store.put(row, "Code", Store.code(p));
            out.put(row);
        }
        return Store.page(out, r);
    }

    Object allianceTypes(Request r) {
        JSONArray out = new JSONArray();
        for (JSONObject t : rows("allianceTypes"))
            if (Store.matches(t, r.get("value"), "name")) out.put(Store.row(t, "Code", "name"));
        return out;
    }

    /** Staff of a company (UserCode = company code). */
    Object staff(Request r) {
        JSONArray out = new JSONArray();
        JSONObject c = company(first(r, "UserCode", "comcode", "code"));
        JSONArray staff = c == null ? null : c.optJSONArray("staff");
        for (int i = 0; staff != null && i < staff.length(); i++) {
            JSONObject s = staff.optJSONObject(i);
            if (s != null && Store.matches(s, r.get("keyword"), "UserName", "Positions", "PositionsJob"))
                out.put(Store.row(s, "PicUrl", "PicName", "UserName", "CxCode", "Positions", "PositionsJob", "Code"));
        }
        return Store.page(out, r);
    }

    private JSONObject company(String code) {
        if (code.isEmpty()) return null;
        for (JSONObject c : rows("companies")) if (code.equals(Store.code(c))) return c;
        return null;
    }

    /** type=search: companies by name; type=add: stores the complaint with its pictures (Base64). */
    Object complain(Request r) {
        if (r.get("type").equals("add")) {
            String content = r.get("content").trim(), name = r.get("ssname").trim();
            if (content.isEmpty() || name.isEmpty() || (r.get("comcode").isEmpty() && r.get("comname").isEmpty()))
                return Store.put(status("0"), "msg", "请填写完整的投诉信息");
            JSONObject c = new JSONObject();
            for (String k : new String[] {"ssname", "tel", "idnumber", "comname", "comcode", "content"}) Store.put(c, k, r.get(k));
            String code = Store.newCode("cp");
            Store.put(c, "Code", code);
            Store.put(c, "status", "received");
            Store.put(c, "time", String.valueOf(System.currentTimeMillis()));
            JSONArray pics = new JSONArray();
            for (byte[] f : r.files) pics.put(java.util.Base64.getEncoder().encodeToString(f));
            Store.put(c, "pictures", pics);
            store.array("complaints").put(c);
            return Store.put(status("1"), "msg", "投诉已提交(编号" + code + "),我们会尽快处理");
        }
        JSONArray out = new JSONArray();
        for (JSONObject c : rows("companies"))
            if (Store.matches(c, r.get("keywords"), "ComName")) {
                JSONObject row = new JSONObject();
                Store.put(row, "Code", Store.code(c));
                Store.put(row, "NName", Store.str(c, "ComName", "NName"));
                out.put(row);
                if (out.length() >= 10) break;
            }
        return Store.put(new JSONObject(), "com_ComPanyList", out);
    }

    // ---- crash uploads

    Object upload(Request r) {
        JSONObject u = new JSONObject();
        JSONObject params = new JSONObject();
        for (java.util.Map.Entry<String, String> e : r.params.entrySet()) Store.put(params, e.getKey(), e.getValue());
        JSONArray files = new JSONArray();
        for (byte[] f : r.files) files.put(new String(f, java.nio.charset.StandardCharsets.UTF_8));
        Store.put(u, "params", params);
        Store.put(u, "files", files);
        Store.put(u, "time", String.valueOf(System.currentTimeMillis()));
        store.array("uploads").put(u);
        return "1";
    }

    // ---- legacy authorisation (authorizations: code, kind, agree, authorizedTels, requests, ...)

    private JSONObject authorisation(String code) { return code.isEmpty() ? null : store.find("authorizations", "code", code); }

    /** "1" when this phone number has already been granted access to the company/person, else "0". */
    Object authorised(Request r) {
        JSONObject a = authorisation(first(r, "comcode", "comCode", "perCode"));
        return status(a != null && contains(a.optJSONArray("authorizedTels"), first(r, "telNum", "telnum")) ? "1" : "0");
    }

    /** Keeps the application in the authorisation's requests and replies msg "提交成功" with its smsid. */
    Object applyAuthorisation(Request r) {
        JSONObject a = authorisation(first(r, "comCode", "comcode", "perCode"));
        String tel = first(r, "telnum", "telNum");
        if (a == null) return Store.put(status("0"), "msg", "未找到该企业或个人");
        if (r.get("dname").trim().isEmpty() || r.get("dtel").trim().isEmpty()) return Store.put(status("0"), "msg", "请填写申请人信息");
        JSONObject req = new JSONObject();
        for (String k : new String[] {"dname", "dtel", "dgz", "dzw", "mcon"}) Store.put(req, k, r.get(k));
        String smsid = Store.digits(6);
        Store.put(req, "telNum", tel);
        Store.put(req, "smsid", smsid);
        JSONArray reqs = a.optJSONArray("requests");
        if (reqs == null) Store.put(a, "requests", reqs = new JSONArray());
        reqs.put(req);
        return Store.put(Store.put(status("1"), "msg", "提交成功"), "smsid", smsid);
    }

    /** The owner's decision decides: "0" refused, "1" with the data once agreed, "-1" unknown / no such request. */
    private JSONObject decision(Request r, String code, String kind) {
        JSONObject a = authorisation(code);
        String tel = first(r, "telNum", "telnum"), smsid = r.get("smsid");
        if (a == null || !kind.equals(a.optString("kind"))) return null;
        boolean asked = contains(a.optJSONArray("authorizedTels"), tel);
        JSONArray reqs = a.optJSONArray("requests");
        for (int i = 0; !asked && reqs != null && i < reqs.length(); i++)
            asked = !smsid.isEmpty() && !"0".equals(smsid) && smsid.equals(reqs.optJSONObject(i).optString("smsid"));
        if (!asked) return null;
        if (!a.optBoolean("agree")) return status("0");
        JSONArray tels = a.optJSONArray("authorizedTels");
        if (tels == null) Store.put(a, "authorizedTels", tels = new JSONArray());
        if (!tel.isEmpty() && !contains(tels, tel)) tels.put(tel);
        return status("1");
    }

    Object companyAuthorisation(Request r) {
        JSONObject reply = decision(r, first(r, "comCode", "comcode"), "company");
        if (reply == null) return status("-1");
        if (reply.optString("success").equals("1")) {
            JSONObject info = new JSONObject(), src = store.find("authorizations", "code", first(r, "comCode", "comcode")).optJSONObject("authorizeInfo");
            for (java.util.Iterator<String> it = src == null ? null : src.keys(); it != null && it.hasNext(); ) {
                String k = it.next();
                Store.put(info, k, src.optString(k));
                Store.put(info, k + "Status", "1"); // displayed only with <Field>Status "1"
            }
            Store.put(reply, "authorizeInfo", info);
        }
        return reply;
    }

    Object personAuthorisation(Request r) {
        JSONObject reply = decision(r, r.get("perCode"), "person");
        if (reply == null) return status("-1");
        if (reply.optString("success").equals("1")) {
            JSONObject a = store.find("authorizations", "code", r.get("perCode"));
            Store.put(reply, "personInfo", a.optJSONObject("personInfo") == null ? new JSONObject() : a.optJSONObject("personInfo"));
            Store.put(reply, "authorizeInfo", a.optJSONObject("authorizeInfo") == null ? new JSONObject() : a.optJSONObject("authorizeInfo"));
            for (String k : new String[] {"per_Job", "per_CreditCard", "per_BusinessLoan", "per_BusinessPublic"})
                Store.put(reply, k, a.optJSONArray(k) == null ? new JSONArray() : a.optJSONArray(k));
        }
        return reply;
    }

    // ---- images

    /** /index.aspx?FilePath=&FileName=: a stored picture, else a plain PNG coloured by the name; 404 without a name. */
    Object resourceImage(Request r) {
        String path = r.get("FilePath"), name = r.get("FileName");
        if (name.isEmpty()) return null;
        byte[] stored = store.image(path, name);
        if (stored != null) return stored;
        String size = r.get("imgtype");
        return Store.png(path + "/" + name, size.equals("origin") ? 120 : size.equals("middle") ? 80 : 40);
    }

    /** /img/<code>.png: alliance icons, a plain PNG coloured by the code. */
    Object allianceIcon(Request r) {
        String name = r.path.substring("/img/".length());
        if (!name.endsWith(".png") || name.length() <= 4 || name.contains("/")) return null;
        return Store.png(name, 40);
    }

    // ---- helpers

    private static JSONObject status(String code) { return Store.put(new JSONObject(), "success", code); }

    private static String first(Request r, String... keys) {
        for (String k : keys) if (!r.get(k).trim().isEmpty()) return r.get(k).trim();
        return "";
    }

    private static boolean contains(JSONArray a, String v) {
        for (int i = 0; a != null && v != null && !v.isEmpty() && i < a.length(); i++) if (v.equals(a.optString(i))) return true;
        return false;
    }

    private List<JSONObject> rows(String key) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = store.array(key);
        for (int i = 0; i < a.length(); i++) if (a.optJSONObject(i) != null) out.add(a.optJSONObject(i));
        return out;
    }

    /** Sort key for dates written as "2030年6月1日9时0分" or "2030-06-01 09:00": the digit groups, zero-padded. */
    private static String timeKey(String t) {
        StringBuilder b = new StringBuilder();
        for (String g : t.split("\\D+")) if (!g.isEmpty()) b.append(String.format("%6s", g).replace(' ', '0'));
        return b.toString();
    }
}
