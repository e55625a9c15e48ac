// Part of the stand-in for the app's portal (an HTTP server used by the tests and the start command,
// not part of the app): company, person, lawyer, product, shop and review endpoints.
//
// Data (seed/catalog.json, merged by Store): companies (ComCode, CxCode, ... with nested images, branches,
// equity, equityChanges, certificates, hires, staff, proTypes, money), persons (Code, CxCode, Pname, ... with
// education, certificates, jobs; lawyers have "lawyer": true and practice, cases, sentiment, literature),
// products (Code, ProductSyCode, ComCode owner, ... with images, specs/colors, qualifications, trace, likes),
// shops (Code = owner code, logo, likes), supplyNeed, reviewQuestions (kind person|product|company, SecType),
// reviews (kind, target, SecType, UserCode, UserName, time, answers). Events come from social.json.
// Writes: review submissions append to "reviews"; zan.jsp toggles "likes" (and ZanCnt) of a product or shop.
package portal;

import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CatalogEndpoints {
    private final Store store;

    private CatalogEndpoints(Store store) { this.store = store; }

    public static void register(PortalServer server) {
        CatalogEndpoints c = new CatalogEndpoints(server.store);
        server.register("/publicmethod/JsonForApp.ashx", c::jsonForApp);
        server.register("/publicmethod/JsonDetailForApp.ashx", r -> c.detail(r, r.get("value")));
        server.register("/publicmethod/JsonForDetail.ashx",
                r -> c.detail(r, r.get("cxcode").isEmpty() ? r.get("value") : r.get("cxcode")));
        server.register("/publicmethod/Review/ComReviewIndex.ashx", r -> c.chart(r.get("qcode"), ""));
        server.register("/publicmethod/Review/PerReviewIndex.ashx", r -> c.chart(r.get("pcode"), ""));
        // ComReview loads with SecType and submits with sectype
        server.register("/publicmethod/Review/ComReview.ashx",
                r -> c.review(r, "company", r.get("qcode"), first(r.get("SecType"), r.get("sectype"))));
        server.register("/publicmethod/Review/PerReview.ashx", r -> c.review(r, "person", r.get("pcode"), ""));
        server.register("/publicmethod/Review/ProReview.ashx", r -> c.review(r, "product", r.get("procode"), ""));
        server.register("/publicmethod/Review/ReviewList.ashx", c::reviewList);
        server.register("/com/products.jsp", c::products);
        server.register("/common/zan.jsp", c::zan);
        server.register("/shop/shops.jsp", c::shops);
        server.register("/shop/shop.jsp", c::shop);
        server.register("/shop/product.jsp", c::product);
        server.register("/shop/zizhi.jsp", c::zizhi);
        server.register("/com/suyuan.jsp", c::suyuan);
        server.register("/publicmethod/Lawyer/JsonForLawyer.ashx", c::lawyer);
    }

    // ---------- company / person home pages ----------

    /** CompanyIndex and PersonIndex: the record by comcode or cxcode, in companies and persons. Both shapes are
     *  sent, because PersonIndex may be opened with a company code (Product "cxcy") and UserType is unreliable. */
    private Object jsonForApp(Request r) throws JSONException {
        JSONObject rec = entity(r.get("comcode"));
        if (rec == null) rec = byCxCode(r.get("cxcode"));
        if (rec == null) return obj("success", "0");
        boolean company = rec.has("ComCode");
        String code = code(rec);
        JSONObject out = obj("success", "1", "comCode", code, "cxCode", rec.optString("CxCode"),
                "userType", company ? "1" : "0", "Tel", rec.optString("Tel"),
                "CxExponent", intText(rec.optString("CxExponent"), 3));
        JSONObject flat = flat(rec);
        JSONObject companyObj = company ? flat : obj("ComName", name(rec), "CompanyType", "",
                "PicUrl", rec.optString("PicUrl"), "PicName", rec.optString("PicName"), "PublictyLevel", "",
                "HistoryInfo", "");
        JSONObject personObj = company ? obj("Pname", name(rec), "PicUrl", rec.optString("PicUrl"),
                "PicName", rec.optString("PicName"), "Email", rec.optString("ComEmail"),
                "NowAddress", rec.optString("ComAddress")) : flat;
        // [Status] mode: a field shows only with <Field>Status "1"
        JSONObject shown = new JSONObject(companyObj.toString());
        for (String k : keys(companyObj)) shown.put(k + "Status", companyObj.optString(k + "Status", "1")); // a record's own flag wins
        JSONArray certs = images(rec.optJSONArray("certificates"), "PicUrl", "PicName");
        out.put("company", shown)
                .put("com_Img", images(rec.optJSONArray("images"), "ImgUrl", "ImgName"))
                .put("com_Aptitude", certs)
                .put("com_UserInfo", images(rec.optJSONArray("staff"), "PicUrl", "PicName"))
                .put("com_Money", arr(rec, "money"))
                .put("com_Product", productRows(code, "", ""))
                .put("com_ProType", arr(rec, "proTypes"))
                .put("com_Branch", arr(rec, "branches"))
                .put("com_Equity", arr(rec, "equity"))
                .put("com_EquityChange", arr(rec, "equityChanges"))
                .put("com_Hire", arr(rec, "hires"))
                .put("person", personObj)
                .put("per_Educational", rec.optJSONObject("education") == null ? new JSONObject() : rec.optJSONObject("education"))
                .put("per_Certificate", certs)
                .put("per_Job", arr(rec, "jobs"))
                .put("per_SocialWelfare", eventsOf(code))
                .put("per_Product", productRows(code, "", ""))
                .put("per_ProType", arr(rec, "proTypes"));
        return out;
    }

    /** JsonDetailForApp / JsonForDetail: one record by type and value (a flat object), or an event / product. */
    private Object detail(Request r, String value) throws JSONException {
        String type = r.get("type");
        if (type.equals("socialwelfare")) return event(value, r.get("UserCode"));
        if (type.equals("product")) return productDetail(value, r.get("productCode"));
        JSONObject found = null;
        if (type.isEmpty() || type.equals("certificate")) {
            found = nested("companies", "certificates", "CertificateCxCode", value);
            if (found == null) found = nested("persons", "certificates", "CertificateCxCode", value);
        }
        if (found == null && (type.isEmpty() || type.equals("hire"))) found = nested("companies", "hires", "Code", value);
        if (found == null && (type.isEmpty() || type.equals("supplyneedinfo")))
            found = value.isEmpty() ? null : store.find("supplyNeed", "Code", value);
        if (found == null && (type.isEmpty() || type.equals("person"))) found = nested("companies", "staff", "Code", value);
        if (found == null && (type.isEmpty() || type.equals("job"))) found = nested("persons", "jobs", "Code", value);
        if (found == null) return obj("success", "0");
        return flat(found).put("success", "1");
    }

    private JSONObject event(String code, String viewer) throws JSONException {
        JSONObject e = code.isEmpty() ? null : store.find("events", "Code", code);
        if (e == null) return obj("success", "0", "huodong_Detail", new JSONObject(), "join_PerList", new JSONArray(), "JoinStatus", "false");
        String isPay = e.optString("IsPay");
        if (isPay.isEmpty()) isPay = e.optString("IsFree").equals("1") ? "收费" : "免费";
        JSONObject d = pick(e, "Title", "PLable", "DingJin", "Address", "FaQiUnit", "EndTime", "Ptype", "Code",
                "Pcode", "CxCode", "ActiveDetail")
                .put("JoinNum", e.optString("PersonNum")).put("IsPay", isPay).put("Publictime", first(e.optString("Publictime"), e.optString("PublicTime")));
        JSONArray people = new JSONArray();
        JSONArray parts = arr(e, "participants");
        for (int i = 0; i < parts.length(); i++)
            if (parts.optJSONObject(i) != null) people.put(pick(parts.optJSONObject(i), "PicUrl", "PicName", "Pname", "Email"));
        boolean joined = !viewer.isEmpty() && contains(arr(e, "joined"), viewer);
        return obj("success", "1", "huodong_Detail", d, "join_PerList", people, "JoinStatus", joined ? "true" : "false");
    }

    private JSONObject productDetail(String syCode, String productCode) throws JSONException {
        JSONObject p = syCode.isEmpty() ? null : store.find("products", "ProductSyCode", syCode);
        if (p == null && !productCode.isEmpty()) p = store.find("products", "Code", productCode);
        // reviewChart is always sent: CompanyProduct parses it with getBundle, which throws on a missing value
        if (p == null) return obj("success", "0", "proInfo", new JSONObject(), "proImgInfo", new JSONArray(),
                "reviewChart", chart(syCode, ""));
        JSONObject info = pick(p, "UserType", "ComCode", "Code", "ProductSyCode", "ProductName", "ProductGg", "ProductCd",
                "ProZsPicUrl", "ProZsPicName", "ProDescription").put("NName", ownerName(p));
        return obj("success", "1", "proInfo", info, "proImgInfo", images(p.optJSONArray("images"), "ImgUrl", "ImgName"),
                "reviewChart", chart(p.optString("Code"), ""));
    }

    // ---------- reviews ----------

    /** Load (questions + chart of the target, and section for companies) or, with handletype=add, record a review. */
    private Object review(Request r, String kind, String target, String sec) throws JSONException {
        if (r.get("handletype").equals("add")) {
            JSONObject json;
            try { json = new JSONObject(r.get("json")); } catch (JSONException e) { return obj("success", "0"); }
            JSONArray answers = json.optJSONArray("reviewcontent");
            String user = json.optString("usercode");
            if (target.isEmpty() || ownerName(target) == null || answers == null || answers.length() == 0 || user.isEmpty())
                return obj("success", "0");
            String userName = json.optString("username");
            if (userName.isEmpty()) {
                JSONObject a = store.account(user);
                userName = a != null ? a.optString("UName") : first(ownerName(user), user);
            }
            store.array("reviews").put(obj("kind", kind, "target", target, "SecType", sec, "UserCode", user,
                    "UserName", userName, "time", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")),
                    "answers", answers));
            return obj("success", "1", "reviewChart", chart(target, sec));
        }
        JSONArray qs = new JSONArray();
        JSONArray all = store.array("reviewQuestions");
        for (int i = 0; i < all.length(); i++) {
            JSONObject q = all.optJSONObject(i);
            if (q != null && q.optString("kind").equals(kind) && (sec.isEmpty() || q.optString("SecType").equals(sec)))
                qs.put(pick(q, "Code", "ReviewName", "ReviewDescription", "ReviewOption1", "ReviewOption2", "ReviewOption3",
                        "FristTypeCode", "SecondTypeCode", "ThirdTypeCode"));
        }
        return obj("success", "1", "reviewInfo", qs, "reviewChart", chart(target, sec));
    }

    /** Chart of the recorded answers for a target (and section): per month, the count
     *  of answers that picked option 1, 2, 3 of their question, and the total. Only these keys. */
    private JSONObject chart(String target, String sec) throws JSONException {
        TreeMap<String, int[]> months = new TreeMap<>();
        JSONArray reviews = store.array("reviews");
        for (int i = 0; i < reviews.length(); i++) {
            JSONObject rv = reviews.optJSONObject(i);
            if (rv == null || !rv.optString("target").equals(target) || (!sec.isEmpty() && !rv.optString("SecType").equals(sec)))
                continue;
            String time = rv.optString("time");
            int[] n = months.computeIfAbsent(time.length() >= 7 ? time.substring(0, 7) : YearMonth.now().toString(), k -> new int[4]);
            JSONArray answers = arr(rv, "answers");
            for (int j = 0; j < answers.length(); j++) {
                JSONObject a = answers.optJSONObject(j);
                if (a == null) continue;
                int option = optionIndex(a);
                if (option > 0) n[option - 1]++;
                n[3]++;
            }
        }
        if (months.isEmpty()) months.put(YearMonth.now().toString(), new int[4]); // at least one column
        while (months.size() > 6) months.pollFirstEntry();
        JSONObject chart = obj("description", new JSONArray().put("好评").put("中评").put("差评").put("总计"));
        for (String m : months.keySet()) {
            JSONArray v = new JSONArray();
            for (int x : months.get(m)) v.put(x);
            chart.put(m, v);
        }
        return chart;
    }

    /** 1..3: which ReviewOptionN of the answered question (by reviewcode, else any question) the answer names. */
    private int optionIndex(JSONObject answer) {
        String option = answer.optString("reviewoption");
        JSONArray qs = store.array("reviewQuestions");
        for (int pass = 0; pass < 2; pass++)
            for (int i = 0; i < qs.length(); i++) {
                JSONObject q = qs.optJSONObject(i);
                if (q == null || (pass == 0 && !q.optString("Code").equals(answer.optString("reviewcode")))) continue;
                for (int k = 1; k <= 3; k++) if (q.optString("ReviewOption" + k).equals(option)) return k;
            }
        return 0;
    }

    /** The viewer's reviews, one row per reviewed target, by kind. */
    private Object reviewList(Request r) throws JSONException {
        String viewer = r.get("UserCode");
        JSONArray per = new JSONArray(), pro = new JSONArray(), com = new JSONArray();
        Set<String> seen = new LinkedHashSet<>();
        JSONArray reviews = store.array("reviews");
        for (int i = 0; i < reviews.length(); i++) {
            JSONObject rv = reviews.optJSONObject(i);
            if (rv == null || viewer.isEmpty() || !rv.optString("UserCode").equals(viewer)) continue;
            String kind = rv.optString("kind"), target = rv.optString("target");
            if (!seen.add(kind + "/" + target)) continue;
            String name = first(ownerName(target), target);
            if (kind.equals("person")) per.put(obj("NName", name, "BeRUserCode", target, "UserName", rv.optString("UserName")));
            else if (kind.equals("product")) pro.put(obj("ProductName", name, "BeRUserCode", target));
            else com.put(obj("NName", name, "BeRUserCode", target, "UserName", rv.optString("UserName")));
        }
        return obj("success", "1", "per_Review", per, "pro_Review", pro, "com_Review", com);
    }

    // ---------- products, shops, tracing ----------

    /** CompanyProducts: the owner's products (owner by code, comcode, cxcode, else UserCode = lawyer). */
    private Object products(Request r) throws JSONException {
        String owner = r.get("code");
        if (entity(owner) == null) owner = r.get("comcode");
        if (entity(owner) == null) owner = code(byCxCode(r.get("cxcode")));
        if (entity(owner) == null) owner = r.get("UserCode");
        if (entity(owner) == null) return new JSONArray();
        JSONArray rows = productRows(owner, r.get("protypecode"), r.get("keyword"));
        String viewer = r.get("usercode");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            JSONObject p = store.find("products", "Code", row.optString("Code"));
            row.put("PraiseStatus", !viewer.isEmpty() && contains(arr(p, "likes"), viewer) ? "1" : "0");
        }
        return Store.page(rows, r);
    }

    /** Like toggle for a product (by Code) or a shop (by owner code): "1" now liked, "2" now unliked,
     *  "0" not logged in (no account with that viewer code), "-1" unknown target. */
    private Object zan(Request r) throws JSONException {
        String viewer = r.get("usercode"), target = r.get("procode");
        if (viewer.isEmpty() || store.account(viewer) == null) return obj("success", "0");
        JSONObject product = target.isEmpty() ? null : store.find("products", "Code", target);
        JSONObject liked = product != null ? product : target.isEmpty() ? null : store.find("shops", "Code", target);
        if (liked == null) return obj("success", "-1");
        JSONArray likes = liked.optJSONArray("likes");
        if (likes == null) liked.put("likes", likes = new JSONArray());
        int at = indexOf(likes, viewer);
        if (at >= 0) likes.remove(at); else likes.put(viewer);
        String count = String.valueOf(likes.length());
        if (product != null) {
            count = String.valueOf(Math.max(0, toInt(product.optString("ZanCnt"), 0) + (at >= 0 ? -1 : 1)));
            product.put("ZanCnt", count);
        }
        return obj("success", at >= 0 ? "2" : "1", "ZanCnt", count);
    }

    /** Shops list: shops whose name, product names or product types contain keyword; per-viewer bcid/ppid. */
    private Object shops(Request r) throws JSONException {
        String viewer = r.get("usercode"), keyword = r.get("keyword");
        JSONArray rows = new JSONArray();
        JSONArray shops = store.array("shops");
        for (int i = 0; i < shops.length(); i++) {
            JSONObject s = shops.optJSONObject(i);
            if (s == null) continue;
            String code = s.optString("Code");
            JSONArray prods = productRows(code, "", "");
            boolean match = Store.matches(s, keyword, "NName", "CxCode");
            for (int j = 0; j < prods.length() && !match; j++)
                match = Store.matches(prods.getJSONObject(j), keyword, "ProductName", "productType");
            if (!match) continue;
            rows.put(pick(s, "Code", "UserType", "NName", "CxCode", "PicUrl", "PicName")
                    .put("CxExponent", intText(s.optString("CxExponent"), 3))
                    .put("proCount", String.valueOf(prods.length()))
                    .put("bcid", collected(viewer, code) ? "1" : "0")
                    .put("ppid", !viewer.isEmpty() && contains(arr(s, "likes"), viewer) ? "1" : "0"));
        }
        return Store.page(rows, r);
    }

    /** One shop: its products (keyword on name/type, paged) and logo (the shop's, else the owner's picture). */
    private Object shop(Request r) throws JSONException {
        String code = r.get("code");
        JSONArray rows = new JSONArray(), prods = productRows(code, "", r.get("keyword"));
        for (int i = 0; i < prods.length(); i++) {
            JSONObject p = store.find("products", "Code", prods.getJSONObject(i).optString("Code"));
            rows.put(pick(p, "Code", "ProductName", "Price", "OriginalPrice", "PicUrl", "PicName").put("name", p.optString("productType")));
        }
        JSONObject s = code.isEmpty() ? null : store.find("shops", "Code", code);
        JSONObject logo = s != null && s.optJSONObject("logo") != null ? s.optJSONObject("logo") : s != null ? s : entity(code);
        return obj("success", "1", "products", Store.page(rows, r), "logo", pick(logo, "PicUrl", "PicName"));
    }

    /** Product page of a shop: by code (product Code) or value (ProductSyCode, from the number search). */
    private Object product(Request r) throws JSONException {
        JSONObject p = r.get("code").isEmpty() ? null : store.find("products", "Code", r.get("code"));
        if (p == null && !r.get("value").isEmpty()) p = store.find("products", "ProductSyCode", r.get("value"));
        if (p == null) return obj("success", "0");
        JSONObject owner = entity(p.optString("ComCode"));
        JSONObject info = pick(p, "Code", "ProductName", "ProductSyCode", "ProDescription")
                .put("CompanyType", owner == null ? "" : owner.optString("CompanyType"));
        JSONArray variants = new JSONArray(), specs = arr(p, "specs");
        for (int i = 0; i < specs.length(); i++) {
            JSONObject g = specs.optJSONObject(i);
            JSONArray colors = arr(g, "colors");
            for (int j = 0; j < colors.length(); j++) {
                JSONObject c = colors.optJSONObject(j);
                String color = c.optString("ProColor");
                variants.put(pick(g, "Code", "ProductGg", "Price", "OriginalPrice").put("ColorCode", c.optString("ColorCode"))
                        .put("ProColor", color.contains("|") ? color : "FFFFFF|" + color).put("ProNum", c.optString("ProNum")));
            }
        }
        return obj("success", "1", "product", info, "imgs", images(p.optJSONArray("images"), "ImgUrl", "ImgName"), "guigeColor", variants);
    }

    /** Qualification pictures of a product (bare array). */
    private Object zizhi(Request r) throws JSONException {
        JSONObject p = r.get("code").isEmpty() ? null : store.find("products", "Code", r.get("code"));
        return images(p == null ? null : p.optJSONArray("qualifications"), "PicUrl", "PicName");
    }

    /** Trace of a product: imgs always, videos always, chef (suyuan) and ingredients (shicai) for companytype 2. */
    private Object suyuan(Request r) throws JSONException {
        JSONObject p = r.get("code").isEmpty() ? null : store.find("products", "Code", r.get("code"));
        JSONObject t = p == null || p.optJSONObject("trace") == null ? new JSONObject() : p.optJSONObject("trace");
        JSONObject out = obj("success", p == null ? "0" : "1", "imgs", images(t.optJSONArray("imgs"), "ImgUrl", "ImgName"),
                "videos", arr(t, "videos"));
        if (r.get("companytype").equals("2"))
            out.put("suyuan", t.optJSONObject("chef") == null ? new JSONObject() : t.optJSONObject("chef"))
                    .put("shicai", arr(t, "ingredients"));
        return out;
    }

    // ---------- lawyers ----------

    private Object lawyer(Request r) throws JSONException {
        JSONObject p = r.get("UserCode").isEmpty() ? null : store.find("persons", "Code", r.get("UserCode"));
        if (p == null) return obj("success", "0");
        String code = p.optString("Code");
        return obj("success", "1", "person", flat(p),
                "per_Educational", p.optJSONObject("education") == null ? new JSONObject() : p.optJSONObject("education"),
                "per_Certificate", images(p.optJSONArray("certificates"), "PicUrl", "PicName"),
                "comCode", code, "Tel", p.optString("Tel"), "cxCode", p.optString("CxCode"),
                "CxExponent", intText(p.optString("CxExponent"), 3),
                "per_PracticeExperience", arr(p, "practice"), "per_HandlingCases", arr(p, "cases"),
                "per_PublicSentiment", arr(p, "sentiment"), "per_Literature", arr(p, "literature"),
                "per_Product", productRows(code, "", ""));
    }

    // ---------- data helpers ----------

    /** Company (ComCode) or person (Code) with this code, or null. */
    private JSONObject entity(String code) {
        if (code == null || code.isEmpty()) return null;
        JSONObject o = store.find("companies", "ComCode", code);
        return o != null ? o : store.find("persons", "Code", code);
    }

    private JSONObject byCxCode(String cx) {
        if (cx.isEmpty()) return null;
        JSONObject o = store.find("companies", "CxCode", cx);
        return o != null ? o : store.find("persons", "CxCode", cx);
    }

    private static String code(JSONObject rec) {
        return rec == null ? "" : rec.has("ComCode") ? rec.optString("ComCode") : rec.optString("Code");
    }

    private static String name(JSONObject rec) {
        return rec.has("ComName") ? rec.optString("ComName") : first(rec.optString("Pname"), rec.optString("NName"));
    }

    /** Display name of a company, person or product code, or null when unknown. */
    private String ownerName(String code) {
        JSONObject e = entity(code);
        if (e != null) return name(e);
        JSONObject p = code.isEmpty() ? null : store.find("products", "Code", code);
        return p == null ? null : p.optString("ProductName");
    }

    private String ownerName(JSONObject product) {
        JSONObject e = entity(product.optString("ComCode"));
        return e != null ? name(e) : product.optString("NName");
    }

    /** List rows of an owner's products, filtered by type code and keyword. */
    private JSONArray productRows(String owner, String typeCode, String keyword) throws JSONException {
        JSONArray rows = new JSONArray(), all = store.array("products");
        for (int i = 0; i < all.length(); i++) {
            JSONObject p = all.optJSONObject(i);
            if (p == null || !p.optString("ComCode").equals(owner)) continue;
            if (!typeCode.isEmpty() && !p.optString("typeCode").equals(typeCode)) continue;
            if (!Store.matches(p, keyword, "ProductName", "productType", "ProductSyCode")) continue;
            rows.put(pick(p, "ProductName", "ZanCnt", "Code", "ComCode", "ProductSyCode", "productType", "PicUrl", "PicName")
                    .put("CxExponent", intText(p.optString("CxExponent"), 3)).put("PraiseStatus", "0"));
        }
        return rows;
    }

    /** Events published by this code, as list rows. */
    private JSONArray eventsOf(String code) throws JSONException {
        JSONArray rows = new JSONArray(), all = store.array("events");
        for (int i = 0; i < all.length(); i++) {
            JSONObject e = all.optJSONObject(i);
            if (e != null && e.optString("Pcode").equals(code))
                rows.put(pick(e, "Title", "PublicTime", "Address", "FaQiUnit", "JoinNum", "Code", "ReadNum", "PLable", "IsPay"));
        }
        return rows;
    }

    /** Whether the viewer has collected this code's card (social.json cards: type collect, fromCode, toCode). */
    private boolean collected(String viewer, String code) {
        if (viewer.isEmpty()) return false;
        JSONArray cards = store.array("cards");
        for (int i = 0; i < cards.length(); i++) {
            JSONObject c = cards.optJSONObject(i);
            if (c != null && c.optString("type").equals("collect") && c.optString("fromCode").equals(viewer)
                    && c.optString("toCode").equals(code)) return true;
        }
        return false;
    }

    /** Element of arrayKey[].nestedKey[] whose field equals value, or null. */
    private JSONObject nested(String arrayKey, String nestedKey, String field, String value) {
        if (value.isEmpty()) return null;
        JSONArray outer = store.array(arrayKey);
        for (int i = 0; i < outer.length(); i++) {
            JSONArray inner = arr(outer.optJSONObject(i), nestedKey);
            for (int j = 0; j < inner.length(); j++) {
                JSONObject o = inner.optJSONObject(j);
                if (o != null && o.optString(field).equals(value)) return o;
            }
        }
        return null;
    }

    // ---------- JSON helpers ----------

    private static JSONObject obj(Object... kv) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return o;
    }

    /** The listed fields as texts ("" when absent). */
    private static JSONObject pick(JSONObject src, String... keys) throws JSONException {
        JSONObject o = new JSONObject();
        for (String k : keys) o.put(k, src == null ? "" : src.optString(k));
        return o;
    }

    /** The plain (non-array, non-object) fields as texts. */
    private static JSONObject flat(JSONObject src) throws JSONException {
        JSONObject o = new JSONObject();
        for (String k : keys(src)) {
            Object v = src.opt(k);
            if (!(v instanceof JSONArray) && !(v instanceof JSONObject) && v != null && v != JSONObject.NULL) o.put(k, v.toString());
        }
        return o;
    }

    /** Copies of the object rows of a list, with the two image fields always present (the app reads them with toString). */
    private static JSONArray images(JSONArray rows, String urlKey, String nameKey) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; rows != null && i < rows.length(); i++) {
            JSONObject o = rows.optJSONObject(i);
            if (o == null) continue;
            JSONObject c = flat(o);
            c.put(urlKey, o.optString(urlKey)).put(nameKey, o.optString(nameKey));
            out.put(c);
        }
        return out;
    }

    private static JSONArray arr(JSONObject o, String key) {
        JSONArray a = o == null ? null : o.optJSONArray(key);
        return a == null ? new JSONArray() : a;
    }

    private static List<String> keys(JSONObject o) {
        List<String> list = new ArrayList<>();
        if (o != null) for (java.util.Iterator<String> it = o.keys(); it.hasNext(); ) list.add(it.next());
        return list;
    }

    private static int indexOf(JSONArray a, String value) {
        for (int i = 0; a != null && i < a.length(); i++) if (value.equals(a.optString(i))) return i;
        return -1;
    }

    private static boolean contains(JSONArray a, String value) { return indexOf(a, value) >= 0; }

    private static String first(String a, String b) { return a == null || a.isEmpty() ? b : a; }

    private static int toInt(String s, int dflt) {
        try { return (int) Math.round(Double.parseDouble(s.trim())); } catch (RuntimeException e) { return dflt; }
    }

    /** An integer string (the app applies Integer.valueOf), 0..5. */
    private static String intText(String s, int dflt) { return String.valueOf(Math.max(0, Math.min(5, toInt(s, dflt)))); }
}
