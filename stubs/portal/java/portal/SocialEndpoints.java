// Part of the stand-in for the app's portal (used by the tests and the start command), not part of the app:
// business cards and messages, events, and account endpoints.
// Data: social.json (events, cards, messages, documents) plus the accounts of home.json and the
// companies/persons of catalog.json, all read and changed through Store.
package portal;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SocialEndpoints {
    private final Store store;
    private final Random random = new Random();

    private SocialEndpoints(Store store) { this.store = store; }

    public static void register(PortalServer server) {
        SocialEndpoints s = new SocialEndpoints(server.store);
        server.register("/common/namecard.jsp", s::namecard);
        server.register("/publicmethod/Index/CardManage.ashx", s::cardManage);
        server.register("/publicmethod/JsonForBusinessCard.ashx", s::businessCards);
        server.register("/publicmethod/JsonMyHuoDongList.ashx", s::myEvents);
        server.register("/publicmethod/DeleteHuoDong.ashx", s::deleteEvent);
        server.register("/publicmethod/PublishHuoDong.ashx", s::publishEvent);
        server.register("/publicmethod/Index/JoinUs.ashx", s::joinUs);
        server.register("/publicmethod/Index/FindPassWord.ashx", s::findPassword);
        server.register("/publicmethod/Index/ChangeMobile.ashx", s::changeMobile);
        server.register("/publicmethod/UpdatePwd.ashx", s::updatePwd);
        server.register("/publicmethod/Index/EditHeadPic.ashx", s::editHeadPic);
        server.register("/publicmethod/Index/AboutUs.ashx", s::aboutUs);
    }

    // ---------- business cards and messages ----------

    /** cardtype "0" exchange request, "1" collect, "2" collect from Shops. */
    private Object namecard(Request r) throws JSONException {
        String me = r.get("usercode"), target = r.get("bgusercode"), type = r.get("cardtype");
        JSONObject acc = me.isEmpty() ? null : store.account(me);
        if (acc == null) return reply("0");
        if (target.isEmpty() || !(type.equals("0") || type.equals("1") || type.equals("2"))) return reply("-1");
        if (target.equals(me)) return reply("4");
        if (!isCompany(target) && !isPerson(target)) return reply("-1");
        if (type.equals("0")) {
            if ("1".equals(acc.optString("UserType"))) return reply("-1");
            if (exchanged(me, target)) return reply("2");
            JSONObject card = card("exchange", me, target);
            if (card == null) {
                card = new JSONObject().put("type", "exchange").put("fromCode", me).put("toCode", target).put("cardtype", "0");
                store.array("cards").put(card);
            }
            card.put("status", "pending");
            JSONObject msg = null;
            for (JSONObject m : rows("messages"))
                if (m.optString("fromCode").equals(me) && m.optString("toCode").equals(target) && m.optString("status").equals("pending")) msg = m;
            if (msg == null) {
                msg = new JSONObject().put("Code", nextCode("messages", "m")).put("fromCode", me).put("toCode", target).put("status", "pending");
                store.array("messages").put(msg);
            }
            msg.put("Addtime", now()).put("GzName", name(me));
            return reply("1");
        }
        if (card("collect", me, target) != null) return reply("3");
        store.array("cards").put(new JSONObject().put("type", "collect").put("fromCode", me).put("toCode", target)
                .put("cardtype", type).put("status", "agreed"));
        return reply("1");
    }

    /** type=msg: the viewer's pending exchange requests; type=ok|no: answer one (cardcode = message Code). */
    private Object cardManage(Request r) throws JSONException {
        String me = r.get("UserCode"), type = r.get("type");
        if (type.equals("msg")) {
            JSONArray pending = new JSONArray();
            List<JSONObject> all = rows("messages");
            for (int i = all.size() - 1; i >= 0; i--) {
                JSONObject m = all.get(i);
                if (!me.isEmpty() && m.optString("toCode").equals(me) && m.optString("status").equals("pending"))
                    pending.put(new JSONObject().put("Code", m.optString("Code")).put("Addtime", m.optString("Addtime"))
                            .put("GzName", m.optString("GzName")));
            }
            return new JSONObject().put("msg_Count", String.valueOf(pending.length())).put("msg_Info", Store.page(pending, r));
        }
        if (!type.equals("ok") && !type.equals("no")) return reply("-1");
        JSONObject m = store.find("messages", "Code", r.get("cardcode"));
        if (m == null || me.isEmpty() || !m.optString("toCode").equals(me) || !m.optString("status").equals("pending"))
            return reply("0");
        String status = type.equals("ok") ? "agreed" : "refused";
        m.put("status", status);
        JSONObject card = card("exchange", m.optString("fromCode"), me);
        if (card == null) {
            card = new JSONObject().put("type", "exchange").put("fromCode", m.optString("fromCode")).put("toCode", me).put("cardtype", "0");
            store.array("cards").put(card);
        }
        card.put("status", status);
        return reply("1");
    }

    /** Collected cards (sc*) and agreed exchanges, requested by the viewer (jh*) or by the other side (bjh*). */
    private Object businessCards(Request r) throws JSONException {
        String me = r.get("UserCode");
        JSONArray sccom = new JSONArray(), scper = new JSONArray(), jhcom = new JSONArray(), jhper = new JSONArray(),
                bjhcom = new JSONArray(), bjhper = new JSONArray();
        for (JSONObject c : rows("cards")) {
            if (me.isEmpty() || !c.optString("status").equals("agreed")) continue;
            String from = c.optString("fromCode"), to = c.optString("toCode");
            boolean collect = c.optString("type").equals("collect");
            if (from.equals(me)) {
                if (isCompany(to)) (collect ? sccom : jhcom).put(companyCard(to));
                else (collect ? scper : jhper).put(personCard(to));
            } else if (to.equals(me) && !collect) {
                if (isCompany(from)) bjhcom.put(companyCard(from));
                else bjhper.put(personCard(from));
            }
        }
        return new JSONObject().put("success", store.account(me) == null ? "0" : "1")
                .put("sccom_BusinessCard", sccom).put("scper_BusinessCard", scper)
                .put("jhcom_BusinessCard", jhcom).put("bjhcom_BusinessCard", bjhcom)
                .put("jhper_BusinessCard", jhper).put("bjhper_BusinessCard", bjhper);
    }

    private JSONObject companyCard(String code) throws JSONException {
        JSONObject rec = company(code), acc = store.account(code);
        return new JSONObject().put("ComCode", code)
                .put("PicUrl", pic(rec, acc, "PicUrl")).put("PicName", pic(rec, acc, "PicName"))
                .put("ComName", or(field(rec, "ComName", "NName"), acc == null ? "" : acc.optString("UName")))
                .put("CxCode", field(rec, "CxCode", "cxCode"))
                .put("Phone", or(field(rec, "Phone", "Tel"), acc == null ? "" : acc.optString("Tel")))
                .put("RegisterDate", field(rec, "RegisterDate")).put("LegalPerson", field(rec, "LegalPerson"));
    }

    private JSONObject personCard(String code) throws JSONException {
        JSONObject rec = person(code), acc = store.account(code);
        return new JSONObject().put("PerCode", code)
                .put("PicUrl", pic(rec, acc, "PicUrl")).put("PicName", pic(rec, acc, "PicName"))
                .put("Pname", or(field(rec, "Pname", "NName"), acc == null ? "" : acc.optString("UName")))
                .put("CxCode", field(rec, "CxCode", "cxCode")).put("Sex", field(rec, "Sex"))
                .put("Positions", field(rec, "Positions")).put("Email", or(field(rec, "Email"), acc == null ? "" : acc.optString("Email")))
                .put("Tel", or(field(rec, "Tel"), acc == null ? "" : acc.optString("Tel")));
    }

    // ---------- events ----------

    private Object myEvents(Request r) throws JSONException {
        String me = r.get("UserCode");
        JSONArray published = new JSONArray(), joined = new JSONArray();
        for (JSONObject e : rows("events")) {
            if (me.isEmpty()) break;
            JSONObject row = new JSONObject().put("Title", e.optString("Title")).put("Publictime", e.optString("Publictime"))
                    .put("Address", e.optString("Address")).put("PLable", e.optString("PLable"));
            if (e.optString("Pcode").equals(me)) published.put(new JSONObject(row.toString()).put("Code", e.optString("Code")));
            if (indexOf(e.optJSONArray("joined"), me) >= 0) joined.put(row.put("ActivityCode", e.optString("Code")));
        }
        return new JSONObject().put("publish_ActivityList", published).put("join_ActivityList", joined);
    }

    /** type 1 delete (publisher), 0 cancel my registration, 2 join (EventActivity.operateEventClick). */
    private Object deleteEvent(Request r) throws JSONException {
        String me = r.get("UserCode"), type = r.get("type");
        JSONObject e = store.find("events", "Code", r.get("Code"));
        JSONObject acc = me.isEmpty() ? null : store.account(me);
        if (type.equals("1")) {
            if (e == null || acc == null || !me.equals(e.optString("Pcode"))) return reply("0");
            if (joined(e).length() > 0) return reply("2");
            JSONArray events = store.array("events");
            for (int i = 0; i < events.length(); i++) if (events.optJSONObject(i) == e) { events.remove(i); break; }
            return reply("1");
        }
        if (type.equals("0")) {
            if (e == null || acc == null) return reply("0");
            int i = indexOf(joined(e), me);
            if (i < 0) return reply("-1");
            if (past(e.optString("EndTime"))) return reply("2");
            joined(e).remove(i);
            JSONArray ps = participants(e);
            for (int k = ps.length() - 1; k >= 0; k--) if (me.equals(ps.optJSONObject(k).optString("UserCode"))) ps.remove(k);
            e.put("JoinNum", String.valueOf(joined(e).length()));
            return reply("1");
        }
        if (type.equals("2")) {
            if (acc == null) return reply("0");
            if (e == null) return reply("-2");
            if (indexOf(joined(e), me) >= 0) return reply("-1");
            if (past(e.optString("EndTime"))) return reply("2");
            joined(e).put(me);
            JSONObject p = person(me);
            participants(e).put(new JSONObject().put("UserCode", me).put("PicUrl", acc.optString("PicUrl"))
                    .put("PicName", acc.optString("PicName")).put("Pname", acc.optString("UName"))
                    .put("Email", or(field(p, "Email"), acc.optString("Email"))));
            e.put("JoinNum", String.valueOf(joined(e).length()));
            return reply("1");
        }
        return reply("-1");
    }

    /** New event ("1"), or with Code an edit of the viewer's own event ("2"); "0" otherwise. */
    private Object publishEvent(Request r) throws JSONException {
        String me = r.get("UserCode"), code = r.get("Code");
        JSONObject acc = me.isEmpty() ? null : store.account(me);
        if (acc == null) return reply("0");
        JSONObject e;
        if (!code.isEmpty()) {
            e = store.find("events", "Code", code);
            if (e == null || !me.equals(e.optString("Pcode"))) return reply("0");
        } else {
            if (text(r, "Title").isEmpty()) return reply("0");
            boolean company = "1".equals(acc.optString("UserType"));
            JSONObject rec = company ? company(me) : person(me);
            e = new JSONObject().put("Code", nextCode("events", "e")).put("Pcode", me).put("Ptype", company ? "企业" : "个人")
                    .put("CxCode", field(rec, "CxCode", "cxCode")).put("JoinNum", "0").put("ReadNum", "0")
                    .put("FaQiUnit", acc.optString("UName")).put("participants", new JSONArray()).put("joined", new JSONArray());
        }
        String[][] map = {{"Title", "Title"}, {"PLable", "PLable"}, {"Address", "Address"}, {"Publictime", "Publictime"},
                {"Publictime", "PublicTime"}, {"EndTime", "EndTime"}, {"FaQiUnit", "FaQiUnit"}, {"ActiveDetail", "ActiveDetail"},
                {"PersonNum", "PersonNum"}, {"Money", "DingJin"}};
        for (String[] m : map) {
            String v = text(r, m[0]);
            if (!v.isEmpty() || !e.has(m[1])) e.put(m[1], v);
        }
        String free = r.get("IsFree");
        if (!free.equals("0") && !free.equals("1")) free = r.get("IsPay").equals("收费") ? "1" : e.optString("IsFree", "0");
        e.put("IsFree", free).put("IsPay", free.equals("1") ? "收费" : "免费");
        if (!code.isEmpty()) return reply("2");
        store.array("events").put(e);
        return reply("1");
    }

    // ---------- account ----------

    private Object joinUs(Request r) throws JSONException {
        String mobile = r.get("mobile");
        switch (r.get("handletype")) {
            case "sendvalidcode":
                if (!validMobile(mobile)) return reply("0", "请输入正确的手机号!");
                if (accountByMobile(mobile) != null) return reply("0", "该手机号已注册!");
                sendSms(mobile);
                return reply("1");
            case "checkvalidcode":
                return smsMatches(mobile, r.get("validcode")) ? reply("1") : reply("0", "验证码错误!");
            case "add":
                String type = r.get("UserType"), username = r.get("username");
                if (!type.equals("0") && !type.equals("1")) return reply("0", "请选择用户类型!");
                if (username.isEmpty() || r.get("password").isEmpty() || r.get("nname").isEmpty()) return reply("0", "有必填内容未填写!");
                if (accountByName(username) != null) return reply("0", "该用户名已存在!");
                if (!validMobile(mobile) || accountByMobile(mobile) != null) return reply("0", "该手机号不可用!");
                if (!smsMatches(mobile, r.get("validcode"))) return reply("0", "验证码错误!");
                String prefix = type.equals("1") ? "c" : "p";
                int n = 100 + store.array("accounts").length();
                while (store.account(prefix + n) != null || isCompany(prefix + n) || isPerson(prefix + n)) n++;
                store.array("accounts").put(new JSONObject().put("username", username).put("UserType", type)
                        .put("UserCode", prefix + n).put("UName", r.get("nname")).put("Tel", mobile)
                        .put("PicUrl", "upload").put("PicName", prefix + n + ".png").put("enabled", false)
                        .put("tokens", new JSONArray()).put("Email", r.get("email")).put("Address", r.get("address"))
                        .put("Sex", type.equals("0") ? (r.get("sex").equals("0") ? "女" : "男") : "")
                        .put("password", r.get("password")).put("pwdKey", r.get("pwdKey")));
                return reply("1", "注册成功,等待管理员审核!");
            default:
                return reply("-1", "未知操作!");
        }
    }

    /** username may be the account name or its mobile; the code goes to the account's Tel. */
    private Object findPassword(Request r) throws JSONException {
        String name = r.get("username");
        JSONObject acc = accountByName(name);
        if (acc == null) acc = accountByMobile(name);
        if (acc == null) return reply("0", "该用户不存在!");
        String tel = acc.optString("Tel");
        if (!validMobile(tel)) return reply("0", "该账号未绑定手机号!");
        switch (r.get("handletype")) {
            case "sendvalidcode":
                sendSms(tel);
                return reply("1");
            case "reset":
                if (!smsMatches(tel, r.get("validcode"))) return reply("0", "验证码错误!");
                if (r.get("password").isEmpty()) return reply("0", "请输入新密码!");
                acc.put("password", r.get("password")).put("pwdKey", r.get("pwdKey"));
                return reply("1");
            default:
                return reply("-1", "未知操作!");
        }
    }

    private Object changeMobile(Request r) throws JSONException {
        String mobile = r.get("mobile"), kind = r.get("mobiletype");
        switch (r.get("handletype")) {
            case "sendvalidcode":
                if (!validMobile(mobile)) return reply("0", "请输入正确的手机号!");
                if (kind.equals("new") && accountByMobile(mobile) != null) return reply("0", "该手机号已被绑定!");
                if (!kind.equals("new") && accountByMobile(mobile) == null) return reply("0", "该手机号未绑定账号!");
                sendSms(mobile);
                return reply("1");
            case "checkvalidcode":
                return smsMatches(mobile, r.get("validcode")) ? reply("1") : reply("0", "验证码错误!");
            case "changemobile":
                JSONObject acc = r.get("UserCode").isEmpty() ? null : store.account(r.get("UserCode"));
                if (acc == null) return reply("0", "用户不存在!");
                if (!validMobile(mobile)) return reply("0", "请输入正确的手机号!");
                JSONObject other = accountByMobile(mobile);
                if (other != null && other != acc) return reply("0", "该手机号已被绑定!");
                if (!smsMatches(mobile, r.get("validcode"))) return reply("0", "验证码错误!");
                acc.put("Tel", mobile);
                return reply("1");
            default:
                return reply("-1", "未知操作!");
        }
    }

    /** The passwords are RC4-encrypted under a per-process key: the new one is kept as sent, not checked. */
    private Object updatePwd(Request r) throws JSONException {
        JSONObject acc = r.get("UserCode").isEmpty() ? null : store.account(r.get("UserCode"));
        if (acc == null) return reply("0", "用户不存在!");
        if (r.get("OldPwd").isEmpty() || r.get("NewPwd").isEmpty() || r.get("pwdKey").isEmpty()) return reply("-1", "参数错误!");
        acc.put("password", r.get("NewPwd")).put("pwdKey", r.get("pwdKey"));
        return reply("1");
    }

    /** Keeps the last uploaded file (the app may send several) as the account's new picture, served by /index.aspx. */
    private Object editHeadPic(Request r) throws JSONException {
        String me = r.get("UserCode");
        JSONObject acc = me.isEmpty() ? null : store.account(me);
        if (acc == null) return reply("0", "用户不存在!");
        if (r.files.isEmpty() || r.files.get(r.files.size() - 1).length == 0) return reply("0", "请选择图片!");
        byte[] img = r.files.get(r.files.size() - 1);
        String ext = img.length > 3 && (img[0] & 0xff) == 0xff && (img[1] & 0xff) == 0xd8 ? ".jpg" : ".png";
        String picName = me + "_" + System.currentTimeMillis() + ext;
        store.putImage("upload", picName, img);
        acc.put("PicUrl", "upload").put("PicName", picName);
        for (JSONObject e : rows("events")) {
            JSONArray ps = participants(e);
            for (int i = 0; i < ps.length(); i++)
                if (me.equals(ps.optJSONObject(i).optString("UserCode"))) ps.optJSONObject(i).put("PicUrl", "upload").put("PicName", picName);
        }
        return reply("1", "修改头像成功!").put("PicUrl", "upload").put("PicName", picName);
    }

    /** No typecode means 1101 (the app removes it): the five about-us sections; 1102/1103 as ArticleContent. */
    private Object aboutUs(Request r) throws JSONException {
        JSONObject docs = store.object("documents");
        String type = r.get("typecode").isEmpty() ? "1101" : r.get("typecode");
        if (type.equals("1101")) {
            JSONObject out = new JSONObject().put("success", "1");
            for (String k : new String[]{"1101", "1112", "1113", "1114", "1115"}) out.put(k, docs.optString(k));
            return out;
        }
        if (!docs.has(type)) return reply("0", "文档不存在!").put("ArticleContent", "");
        return reply("1").put("ArticleContent", docs.optString(type));
    }

    // ---------- helpers ----------

    private static JSONObject reply(String code) throws JSONException { return new JSONObject().put("success", code); }
    private static JSONObject reply(String code, String msg) throws JSONException { return reply(code).put("msg", msg); }
    private static String or(String a, String b) { return a.isEmpty() ? b : a; }
    private static String now() { return LocalDateTime.now().withNano(0).toString().replace('T', ' '); }

    /** A form value, with the app's "暂无数据!" placeholder read as empty. */
    private static String text(Request r, String key) {
        String v = r.get(key).trim();
        return v.equals("暂无数据!") ? "" : v;
    }

    private List<JSONObject> rows(String key) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = store.array(key);
        for (int i = 0; i < a.length(); i++) if (a.optJSONObject(i) != null) out.add(a.optJSONObject(i));
        return out;
    }

    private String nextCode(String key, String prefix) {
        int max = 0;
        for (JSONObject o : rows(key)) {
            String c = o.optString("Code");
            if (c.matches(prefix + "\\d+")) max = Math.max(max, Integer.parseInt(c.substring(prefix.length())));
        }
        return String.format("%s%03d", prefix, max + 1);
    }

    private JSONObject card(String type, String from, String to) {
        for (JSONObject c : rows("cards"))
            if (c.optString("type").equals(type) && c.optString("fromCode").equals(from) && c.optString("toCode").equals(to)) return c;
        return null;
    }

    private boolean exchanged(String a, String b) {
        JSONObject x = card("exchange", a, b), y = card("exchange", b, a);
        return x != null && x.optString("status").equals("agreed") || y != null && y.optString("status").equals("agreed");
    }

    private JSONObject lookup(String key, String code, String... fields) {
        if (code.isEmpty()) return null;
        for (String f : fields) {
            JSONObject o = store.find(key, f, code);
            if (o != null) return o;
        }
        return null;
    }

    private JSONObject company(String code) { return lookup("companies", code, "ComCode", "comCode", "Code", "code"); }
    private JSONObject person(String code) { return lookup("persons", code, "PerCode", "Code", "code", "comCode"); }

    private boolean isCompany(String code) {
        if (company(code) != null) return true;
        JSONObject acc = person(code) == null ? store.account(code) : null;
        return acc != null && "1".equals(acc.optString("UserType"));
    }

    private boolean isPerson(String code) { return person(code) != null || store.account(code) != null; }

    /** A field of a company/person record, top level first, then inside its nested company/person object. */
    private static String field(JSONObject rec, String... names) {
        if (rec == null) return "";
        for (String n : names) if (!rec.optString(n).isEmpty()) return rec.optString(n);
        for (String nest : new String[]{"company", "person"}) {
            JSONObject in = rec.optJSONObject(nest);
            if (in != null) for (String n : names) if (!in.optString(n).isEmpty()) return in.optString(n);
        }
        return "";
    }

    /** PicUrl/PicName of a card (never absent): the account's current picture first, else the record's. */
    private static String pic(JSONObject rec, JSONObject acc, String key) {
        if (acc != null && !acc.optString("PicName").isEmpty()) return acc.optString(key);
        return field(rec, key);
    }

    private String name(String code) {
        JSONObject acc = store.account(code);
        if (acc != null && !acc.optString("UName").isEmpty()) return acc.optString("UName");
        return or(field(company(code), "ComName", "NName"), field(person(code), "Pname", "NName"));
    }

    private static JSONArray joined(JSONObject e) throws JSONException {
        if (e.optJSONArray("joined") == null) e.put("joined", new JSONArray());
        return e.getJSONArray("joined");
    }

    private static JSONArray participants(JSONObject e) throws JSONException {
        if (e.optJSONArray("participants") == null) e.put("participants", new JSONArray());
        return e.getJSONArray("participants");
    }

    private static int indexOf(JSONArray a, String v) {
        if (a != null) for (int i = 0; i < a.length(); i++) if (v.equals(a.optString(i))) return i;
        return -1;
    }

    /** Deadlines look like "2016年5月3日14时5分" (or any y-M-d[-H-m] digit groups); without one nothing is past. */
    private static boolean past(String time) {
        Matcher m = Pattern.compile("\\d+").matcher(time);
        List<Integer> n = new ArrayList<>();
        while (m.find() && n.size() < 5) n.add(Integer.parseInt(m.group()));
        if (n.size() < 3) return false;
        try {
            LocalDateTime t = LocalDateTime.of(n.get(0), n.get(1), n.get(2), n.size() > 3 ? n.get(3) : 23, n.size() > 4 ? n.get(4) : 59);
            return LocalDateTime.now().isAfter(t);
        } catch (RuntimeException e) {
            return false;
        }
    }

    private JSONObject accountByName(String username) {
        return username.isEmpty() ? null : store.find("accounts", "username", username);
    }

    private JSONObject accountByMobile(String mobile) {
        return mobile.isEmpty() ? null : store.find("accounts", "Tel", mobile);
    }

    private static boolean validMobile(String mobile) { return mobile.matches("1\\d{10}"); }

    private void sendSms(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        store.putSmsCode(mobile, code);
    }

    private boolean smsMatches(String mobile, String code) {
        String sent = mobile.isEmpty() ? null : store.smsCode(mobile);
        return sent != null && !sent.isEmpty() && sent.equals(code.trim());
    }
}
