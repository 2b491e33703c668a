/*
 * Builds the replies of a JSON API over a state that load() reads from the path in the stub.data
 * system property. load() also clears stored uploads, resets the id counter and gives each bill a
 * payNo. The static block registers one handler per path in API. api() turns a known sessionId or
 * a memberId into the member q.m, runs the handler, and wraps a JsonObject result in a stateVO
 * whose code and msg are copied to the top level. A thrown Fail becomes that envelope carrying its
 * own code and message. file() returns uploaded bytes, a single-colour PNG for seed/ paths, a zip
 * for the app download, or an HTML page. load, api, file and settle are synchronized on the class,
 * so no two of them run at once.
 */
package stub.server;

// Stand-in for the app's backend (no real one exists): the API the app calls, over an in-memory state seeded from data.json.

import com.google.gson.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.*;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.imageio.ImageIO;

import static java.util.stream.Collectors.*;

public class Backend {
	static class Fail extends RuntimeException {
		final int code;
		Fail(int c, String m) { super(m); code = c; }
	}

	static class Req {
		final Map<String, String> p = new HashMap<>();
		final Map<String, byte[]> f = new HashMap<>();
		String raw = "";
		JsonObject m;

		String p(String k) { String v = p.get(k); return v == null ? "" : v; }
		JsonObject m() { if (m == null) throw new Fail(300, "请先登录"); return m; }
	}

	interface H { Object h(Req q) throws Exception; }

	static final String IMG = "http://img.community.example/";
	static final String[] ROOM = {"subdistrictId", "issueNo", "buildingNo", "unitNo", "roomNo"}, PROP = {"wuye", "lajiqingli"};
	static final Map<String, H> API = new HashMap<>();
	static final Random RND = new Random();
	static JsonObject db;
	static final Map<String, byte[]> files = new HashMap<>();
	static int seq;

	static synchronized void load() throws IOException {
		db = JsonParser.parseString(Files.readString(Paths.get(System.getProperty("stub.data", "stubs/server/data.json")))).getAsJsonObject();
		files.clear();
		seq = 1000;
		st("bills").forEach(b -> b.addProperty("payNo", "P" + s(b, "businessPaymentId")));
	}

	// ---- helpers
	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], el(kv[i + 1]));
		return o;
	}

	static JsonElement el(Object v) {
		if (v == null) return JsonNull.INSTANCE;
		if (v instanceof JsonElement) return (JsonElement) v;
		if (v instanceof Number) return new JsonPrimitive((Number) v);
		if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
		if (v instanceof Collection) {
			JsonArray a = new JsonArray();
			((Collection<?>) v).forEach(x -> a.add(el(x)));
			return a;
		}
		return new JsonPrimitive(v.toString());
	}

	static String s(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	static JsonObject pick(JsonObject o, String... ks) {
		JsonObject r = new JsonObject();
		for (String k : ks) r.add(k, o.has(k) ? o.get(k).deepCopy() : new JsonPrimitive(""));
		return r;
	}

	static JsonObject copy(JsonObject o, Object... kv) {
		JsonObject r = o.deepCopy();
		obj(kv).entrySet().forEach(e -> r.add(e.getKey(), e.getValue()));
		return r;
	}

	static Stream<JsonObject> st(String n) {
		List<JsonObject> l = new ArrayList<>();
		db.getAsJsonArray(n).forEach(e -> l.add(e.getAsJsonObject()));
		return l.stream();
	}

	static Stream<JsonObject> where(String n, String k, String v) { return st(n).filter(o -> s(o, k).equals(v)); }

	static JsonObject find(String n, String k, String v) { return where(n, k, v).findFirst().orElse(null); }

	static JsonObject need(Stream<JsonObject> s, String msg) { return s.findFirst().orElseThrow(() -> new Fail(404, msg)); }

	static JsonObject add(String n, JsonObject o) { db.getAsJsonArray(n).add(o); return o; }

	static void del(String n, Predicate<JsonObject> p) {
		for (Iterator<JsonElement> it = db.getAsJsonArray(n).iterator(); it.hasNext(); ) if (p.test(it.next().getAsJsonObject())) it.remove();
	}

	static Comparator<JsonObject> by(String k) { return Comparator.comparing(o -> s(o, k)); }

	/** newest first by field k; rows with equal k: the later added first */
	static Stream<JsonObject> newest(Stream<JsonObject> s, String k) {
		List<JsonObject> l = s.collect(toList());
		Collections.reverse(l);
		l.sort(by(k).reversed());
		return l.stream();
	}

	static JsonObject paged(Req q, String key, Stream<?> s) {
		List<?> l = s.collect(toList());
		int no = Math.max(1, (int) d(q.p("pageNo"))), n = (int) d(q.p("recordNum"));
		if (n <= 0) n = Math.max(1, l.size());
		return obj(key, l.subList(Math.min(l.size(), (no - 1) * n), Math.min(l.size(), no * n)), "pageVO", obj("totalCount", l.size(), "pageNo", no, "nextPage", no * n < l.size()));
	}

	static List<JsonObject> groups(Stream<JsonObject> s, String f, int len, String k, String lk) {
		return s.collect(groupingBy(b -> s(b, f).substring(0, len < 0 ? s(b, f).length() : len), LinkedHashMap::new, toList()))
				.entrySet().stream().map(e -> obj(k, e.getKey(), lk, e.getValue())).collect(toList());
	}

	static List<String> split(String s, String sep) { return Stream.of(s.split(sep)).filter(x -> !x.isEmpty()).collect(toList()); }

	static String id() { return String.valueOf(++seq); }

	/** version names compared part by part as numbers ("1.10" after "1.9") */
	static int version(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < x.length || i < y.length; i++) {
			int c = Double.compare(i < x.length ? d(x[i]) : 0, i < y.length ? d(y[i]) : 0);
			if (c != 0) return c;
		}
		return 0;
	}

	static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

	static String money(double d) { return String.format("%.2f", d); }

	static double d(String s) {
		try { return Double.parseDouble(s); } catch (Exception e) { return 0; }
	}

	static String img(String p) { return p.isEmpty() || p.startsWith("http") ? p : IMG + p; }

	static String subName(String id) { return s(find("subdistricts", "subdistrictId", id), "name"); }

	static String addr(JsonObject o) {
		return subName(s(o, "subdistrictId")) + s(o, "issueNo") + "期" + s(o, "buildingNo") + "号楼" + s(o, "unitNo") + "单元" + s(o, "roomNo");
	}

	// ---- members, owners
	static JsonObject mem(String id) { return find("members", "memberId", id); }

	static String nick(JsonObject m) { return s(m, "nick").isEmpty() ? s(m, "mobile") : s(m, "nick"); }

	/** rows with memberId, given the member's nick and full avatarUrl */
	static Stream<JsonObject> who(Stream<JsonObject> s) {
		return s.map(r -> { JsonObject u = mem(s(r, "memberId")); return copy(r, "nick", nick(u), "avatarUrl", img(s(u, "avatar"))); });
	}

	static JsonObject verif(JsonObject m, String sub) {
		return m == null ? null : where("verifications", "memberId", s(m, "memberId")).filter(v -> sub.isEmpty() || s(v, "subdistrictId").equals(sub)).reduce((a, b) -> b).orElse(null);
	}

	static JsonObject owner(Req q) {
		JsonObject v = verif(q.m(), q.p("subdistrictId"));
		if (v == null) throw new Fail(403, "您还未通过业主认证");
		return find("owners", "ownerId", s(v, "ownerId"));
	}

	static JsonObject roomOf(Req q) { return need(st("owners").filter(o -> Stream.of(ROOM).allMatch(k -> s(o, k).equals(q.p(k)))), "未找到该住户信息"); }

	static JsonObject memberVO(JsonObject m, String sub) {
		JsonObject v = verif(m, sub), o = copy(m, "avatarUrl", s(m, "avatar").isEmpty() ? null : img(s(m, "avatar")), "status", v == null ? "0" : s(v, "status"), "subdistrictId", sub);
		o.remove("avatar");
		o.remove("services");
		return o;
	}

	static void push(JsonObject m, String content, String type, String orderId) {
		add("messages", obj("memberId", s(m, "memberId"), "clientId", s(m, "clientId"), "clientType", "member", "content", content, "pushDate", now(), "type", type, "orderId", orderId, "isPush", 1));
	}

	static boolean faved(JsonObject m, String t, String id) {
		return m != null && where("favorites", "memberId", s(m, "memberId")).anyMatch(f -> s(f, "typeId").equals(t) && s(f, "objectId").equals(id));
	}

	// ---- views
	static JsonObject notice(JsonObject n, JsonObject m) {
		return copy(n, "updateDate", s(n, "publishTime").substring(0, 10), "isCollected", faved(m, "1", s(n, "announcementId")) ? "1" : "0");
	}

	static JsonObject post(JsonObject p, JsonObject m) {
		String id = s(p, "forumPostId");
		JsonObject a = mem(s(p, "memberId")), o = pick(p, "forumPostId", "forumBoardId", "memberId", "postContent", "publishTime", "sortPos");
		List<JsonObject> cs = who(newest(where("comments", "targetId", id).filter(c -> s(c, "commentType").equals("2")), "time"))
				.map(c -> obj("forumPostId", id, "memberName", s(c, "nick"), "memberAvatarUrl", s(c, "avatarUrl"), "commentContent", s(c, "content"), "commentTime", s(c, "time"))).collect(toList());
		List<JsonObject> fs = who(where("favorites", "objectId", id).filter(f -> s(f, "typeId").equals("3")))
				.map(f -> obj("forumPostId", id, "memberId", s(f, "memberId"), "memberName", s(f, "nick"), "memberAvatarUrl", s(f, "avatarUrl"), "praiseTime", s(f, "time"))).collect(toList());
		return copy(o, "name", nick(a), "avatarUrl", img(s(a, "avatar")), "commentNum", String.valueOf(cs.size()), "favoriteNum", String.valueOf(fs.size()),
				"isCollected", faved(m, "3", id) ? "1" : "0", "sortPos", (int) d(s(p, "sortPos")), "forumCommentVOList", cs, "forumFavoriteVOList", fs,
				"forumPostPictureVOList", pics(p, "forumPostId"));
	}

	static List<JsonObject> pics(JsonObject o, String idKey) {
		List<JsonObject> l = new ArrayList<>();
		o.getAsJsonArray("pictures").forEach(e -> l.add(obj(idKey, s(o, idKey), "pictureUrl", img(e.getAsString()), "description", "")));
		return l;
	}

	static Stream<JsonObject> comments(String t, String id) {
		return who(newest(where("comments", "targetId", id).filter(c -> s(c, "commentType").equals(t)), "time"));
	}

	static JsonObject detail(JsonObject d, JsonObject m) {
		String id = s(d, "categoryDetailId");
		List<JsonObject> cs = comments("1", id).map(c -> obj("categoryDetailId", id, "name", s(c, "nick"), "picUrl", s(c, "avatarUrl"), "content", s(c, "content"), "evaluateTime", s(c, "time"))).collect(toList());
		JsonObject o = copy(d, "pictureUrl", img(s(d, "pictureUrl")), "isCollected", faved(m, "2", id) ? "1" : "2", "commentNum", String.valueOf(cs.size()), "categoryDetailCommentVOList", cs);
		o.remove("pictures");
		return o;
	}

	static List<JsonObject> cats(String parent) {
		return where("categories", "parentId", parent).sorted(by("sortPos")).map(c -> copy(c, "iconUrl", img(s(c, "iconUrl")), "categoryVOList", cats(s(c, "categoryId")))).collect(toList());
	}

	static JsonObject fav(String t, String id, JsonObject m) {
		JsonObject o = t.equals("1") ? find("notices", "announcementId", id) : t.equals("2") ? find("details", "categoryDetailId", id) : find("posts", "forumPostId", id);
		return o == null ? null : t.equals("1") ? notice(o, m) : t.equals("2") ? detail(o, m) : post(o, m);
	}

	// ---- fees and payments
	static JsonObject ftype(JsonObject b) { return find("feeTypes", "businessPaymentTypeId", s(b, "businessPaymentTypeId")); }

	static JsonObject bill(JsonObject b) {
		JsonObject t = ftype(b), o = find("owners", "ownerId", s(b, "ownerId")), r = copy(b, "name", s(t, "name"), "iconUrl", s(t, "iconUrl"), "type", s(t, "kind"));
		if (o != null && !b.has("mobile")) r = copy(r, "ownerName", s(o, "ownerName"), "mobile", s(o, "ownerMobile"), "address", addr(o), "subdistrictName", subName(s(o, "subdistrictId")));
		if (!b.has("updateDate")) r.addProperty("updateDate", s(b, "startDate"));
		return r;
	}

	static Stream<JsonObject> bills(JsonObject owner, String status, String... kinds) {
		return where("bills", "ownerId", s(owner, "ownerId")).filter(b -> s(b, "status").equals(status) && Arrays.asList(kinds).contains(s(ftype(b), "kind")));
	}

	/** bills the member may see: those of verified rooms and the member's own business payments */
	static Predicate<JsonObject> mine(JsonObject m) {
		Set<String> own = where("verifications", "memberId", s(m, "memberId")).map(v -> s(v, "ownerId")).collect(toSet());
		return b -> own.contains(s(b, "ownerId")) || s(b, "memberId").equals(s(m, "memberId"));
	}

	static String sum(List<JsonObject> l) { return money(l.stream().mapToDouble(b -> d(s(b, "amount"))).sum()); }

	static JsonObject ownerVO(JsonObject o) { return pick(o, "ownerName", "ownerMobile", "measure", "issueNo", "buildingNo", "unitNo", "roomNo"); }

	static JsonObject voucher(Req q) {
		JsonObject v = need(where("vouchers", "vouchersId", q.p("vouchersId")), "代金券不存在");
		if (!s(v, "mobile").equals(s(q.m(), "mobile")) || !usable(v)) throw new Fail(400, "代金券不可用");
		return v;
	}

	static String vstate(JsonObject v) { return s(v, "state").equals("1") ? "1" : s(v, "endTime").compareTo(now()) < 0 ? "2" : "0"; }

	static boolean usable(JsonObject v) { return vstate(v).equals("0") && s(v, "startTime").compareTo(now()) <= 0; }

	/** marks what orderNo names (parent payment, bill payNo or shop order) paid; apply=false only tells whether anything is payable */
	static synchronized boolean settle(String no, boolean apply) {
		String t = now();
		List<JsonObject> bs = where("bills", "payNo", no).filter(b -> s(b, "status").equals("0")).collect(toList());
		JsonObject p = find("payments", "parentPayNo", no), o = find("orders", "orderNo", no);
		if (p != null && s(p, "status").equals("0")) {
			p.getAsJsonArray("bills").forEach(e -> bs.add(find("bills", "businessPaymentId", e.getAsString())));
			if (apply) p.addProperty("status", "1");
		}
		boolean order = o != null && s(o, "status").equals("0");
		if (!apply || bs.isEmpty() && !order) return !bs.isEmpty() || order;
		bs.forEach(b -> { b.addProperty("status", "1"); b.addProperty("time", t); b.addProperty("updateDate", t); });
		if (order) {
			status(o, "1", "已支付");
			o.addProperty("actualAmount", d(s(o, "receivableAmount")));
		}
		where("charges", "orderNo", no).forEach(c -> {
			c.addProperty("paid", true);
			c.addProperty("timePaid", System.currentTimeMillis() / 1000);
			JsonObject v = find("vouchers", "vouchersId", s(c.getAsJsonObject("metadata"), "vouchersId"));
			if (v != null) v.addProperty("state", "1");
		});
		return true;
	}

	static void status(JsonObject o, String st, String desc) {
		o.addProperty("status", st);
		o.getAsJsonArray("orderHistoryStatusVOList").add(obj("orderId", s(o, "orderId"), "status", st, "createDate", now(), "description", desc));
	}

	static JsonObject order(Req q) {
		return need(where("orders", "orderId", q.p("orderId")).filter(o -> s(o, "memberId").equals(s(q.m(), "memberId"))), "订单不存在");
	}

	static H bizList(boolean unpaid) {
		return q -> paged(q, "businessPaymentVOList", newest(st("bills").filter(mine(q.m())).filter(b -> (!unpaid || s(b, "status").equals("0"))
				&& (q.p("type").isEmpty() || s(ftype(b), "type").equals(q.p("type"))) && (q.p("businessPaymentTypeId").isEmpty() || s(b, "businessPaymentTypeId").equals(q.p("businessPaymentTypeId")))), "updateDate").map(Backend::bill));
	}

	static boolean serves(JsonObject o, Req q) {
		return where("shops", "shopId", s(o, "shopId")).anyMatch(x -> x.getAsJsonArray("subdistricts").contains(new JsonPrimitive(q.p("subdistrictId"))));
	}

	static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
	}

	static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"); }

	static void on(String path, H h) { API.put(path, h); }

	static {
		on("member/mobilevalidate.json", q -> {
			if (q.p("mobile").isEmpty()) throw new Fail(1001, "手机号不能为空");
			String c = String.valueOf(1000 + RND.nextInt(9000));
			db.getAsJsonObject("codes").addProperty(q.p("mobile"), c);
			return obj("validateCode", c);
		});
		on("member/login_v2.json", q -> {
			String mob = q.p("mobile"), sub = q.p("subdistrictId");
			JsonObject codes = db.getAsJsonObject("codes"), m = find("members", "mobile", mob);
			if (mob.isEmpty() || !q.p("validateCode").equals(s(codes, mob))) throw new Fail(1006, "验证码错误");
			codes.remove(mob);
			if (m == null) {
				String id = id();
				m = add("members", obj("memberId", id, "mobile", mob, "nick", null, "avatar", "", "sex", "0", "birthday", "", "remarks", "", "points", "0", "balance", "0",
						"push", "1", "clientId", "c" + id, "registerDate", now(), "services", new JsonObject()));
			}
			m.addProperty("androidId", q.p("androidId"));
			String sid = UUID.randomUUID().toString().replace("-", "");
			db.getAsJsonObject("sessions").addProperty(sid, s(m, "memberId"));
			JsonObject v = verif(m, sub), o = v == null ? null : find("owners", "ownerId", s(v, "ownerId"));
			return obj("sessionId", sid, "clientId", s(m, "clientId"), "ownerId", s(v, "ownerId"), "memberVO", memberVO(m, sub),
					"identityverifyVO", o == null ? null : pick(o, ROOM), "subdistrictName", subName(s(o, "subdistrictId")));
		});
		on("member/edit.json", q -> {
			JsonObject m = q.m();
			for (String k : new String[]{"nick", "mobile", "remarks", "sex", "birthday"}) if (q.p.containsKey(k)) m.addProperty(k, q.p(k));
			if (!q.p("picUrl").isEmpty()) m.addProperty("avatar", q.p("picUrl"));
			return obj("picUrl", img(s(m, "avatar")));
		});
		on("member/verify.json", q -> {
			JsonObject o = roomOf(q), m = q.m();
			if (!s(o, "ownerMobile").equals(q.p("mobile"))) throw new Fail(405, "手机号与业主信息不符");
			String mid = s(m, "memberId"), sub = q.p("subdistrictId");
			del("verifications", v -> s(v, "memberId").equals(mid) && s(v, "subdistrictId").equals(sub));
			add("verifications", obj("memberId", mid, "subdistrictId", sub, "ownerId", s(o, "ownerId"), "status", "2"));
			return obj("stateVO", obj("code", 4, "msg", "认证成功"), "identityVerifyVO", copy(o, "memberId", mid, "status", "2", "description", ""), "memberVO", memberVO(m, sub));
		});
		on("member/verifysubdistrict.json", q -> {
			JsonObject v = verif(q.m, q.p("subdistrictId")), o = v == null ? null : find("owners", "ownerId", s(v, "ownerId"));
			return obj("status", v == null ? "0" : s(v, "status"), "ownerId", s(v, "ownerId"), "identityVerifyVO", o == null ? null : pick(o, ROOM));
		});
		on("member/getAccentAppPush.json", q -> obj("value", s(q.m(), "push")));
		on("member/updateAccentAppPush.json", q -> {
			q.m().addProperty("push", q.p("value").equals("0") ? "0" : "1");
			return new JsonObject();
		});
		for (String f : Arrays.copyOfRange(ROOM, 1, 5))
			on("ownerrelate/" + f.toLowerCase() + ".json", q -> obj("stringVOList", st("owners").filter(o -> Stream.of(ROOM).allMatch(k -> k.equals(f) || q.p(k).isEmpty() || s(o, k).equals(q.p(k))))
					.map(o -> s(o, f)).distinct().sorted(Comparator.comparingInt(String::length).thenComparing(Comparator.naturalOrder())).collect(toList())));
		on("ownerrelate/ownername.json", q -> {
			JsonObject o = roomOf(q);
			return obj("ownerId", s(o, "ownerId"), "ownerName", s(o, "ownerName"), "mobile", s(o, "ownerMobile"), "stringVOList", List.of(s(o, "ownerName")));
		});
		on("public/citylist.json", q -> obj("cityVOList", st("cities").collect(toList())));
		on("public/list.json", q -> obj("subdistrictVOList", st("subdistricts").filter(v -> q.p("cityId").isEmpty() || s(v, "cityId").equals(q.p("cityId"))).collect(toList())));
		on("start/init.json", q -> {
			JsonObject v = db.getAsJsonObject("version");
			return obj("updateVO", s(v, "platform").equals(q.p("platform")) && version(q.p("version"), s(v, "version")) < 0 ? v : null);
		});
		on("advertisement/list.json", q -> obj("advertisementVOList", where("ads", "subdistrictId", q.p("subdistrictId"))
				.filter(a -> s(a, "validStartTime").compareTo(now()) <= 0 && now().compareTo(s(a, "validEndTime")) <= 0).collect(toList())));
		H menu = q -> obj("serverListVO", st("services").map(v -> {
			JsonObject f = q.m == null ? new JsonObject() : q.m.getAsJsonObject("services");
			return copy(v, "isUsed", f.has(s(v, "id")) ? s(f, s(v, "id")) : s(v, "isUsed"));
		}).filter(v -> q.p.containsKey("all") || s(v, "isUsed").equals("1")).collect(toList()));
		on("memberServer/index.json", menu);
		on("memberServer/more.json", q -> { q.p.put("all", ""); return menu.h(q); });
		on("memberServer/changestate.json", q -> {
			need(where("services", "id", q.p("serverId")), "服务不存在");
			q.m().getAsJsonObject("services").addProperty(q.p("serverId"), q.p("isUsed").equals("1") ? "1" : "0");
			return new JsonObject();
		});
		on("announcement/list.json", q -> paged(q, "announcementVOList", newest(where("notices", "subdistrictId", q.p("subdistrictId")), "publishTime").map(n -> notice(n, q.m))));
		on("announcement/detail.json", q -> obj("announcementVO", notice(need(where("notices", "announcementId", q.p("announcementId")), "公告不存在"), q.m)));
		on("pushmessage/message.json", q -> paged(q, "pushMessageVOList", q.p("clientId").isEmpty() ? Stream.empty() : newest(where("messages", "clientId", q.p("clientId")), "pushDate")));
		on("public/userVersionUpdate.json", q -> pick(db.getAsJsonObject("version"), "version", "content"));
		on("suggest/submit.json", q -> {
			if (q.p("content").isEmpty()) throw new Fail(400, "内容不能为空");
			add("suggestions", obj("memberId", s(q.m(), "memberId"), "content", q.p("content"), "contact", q.p("contact"), "time", now()));
			return new JsonObject();
		});
		on("upload/uploadfile.json", q -> {
			byte[] b = q.f.get("uploadeFile");
			if (b == null) throw new Fail(400, "没有上传文件");
			String ext = q.p("fileType").matches("\\w{1,5}") ? q.p("fileType") : "bin", id = id(), path = "upload/" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "/" + System.currentTimeMillis() + id + "." + ext;
			files.put(path, b);
			return obj("pictureVO", obj("pictureUrl", path, "id", id, "urlPrefix", IMG));
		});
		on("repair/submit_v2.json", q -> {
			JsonObject m = q.m();
			if (q.p("description").isEmpty()) throw new Fail(400, "请填写描述");
			String id = id(), t = now(), sub = q.p("subdistrictId");
			add("repairs", obj("repairId", id, "type", q.p("type"), "repairStatus", "0", "createDate", t, "description", q.p("description"), "memberId", s(m, "memberId"),
					"memberName", q.p("memberName"), "mobile", q.p("mobile"), "address", q.p("address"), "ownerId", q.p("ownerId"), "ownerName", s(find("owners", "ownerId", q.p("ownerId")), "ownerName"),
					"subdistrictId", sub, "subdistrictName", subName(sub), "voiceUrl", q.p("voiceUrl"), "startServiceTime", q.p("startServiceTime"), "endServiceTime", q.p("endServiceTime"),
					"repairPictureVOList", split(q.p("pictureUrl"), "~&#").stream().map(x -> obj("repairId", id, "pictureUrl", x, "description", "")).collect(toList()),
					"repairStatusVOList", List.of(obj("repairId", id, "status", "0", "createDate", t, "description", "已提交", "operatorName", ""))));
			push(m, q.p("type").equals("2") ? "您的建议已提交" : "您的报修已提交", "repair", id);
			return new JsonObject();
		});
		H repairs = q -> paged(q, "repairVOList", newest(where("repairs", "memberId", s(q.m(), "memberId")).filter(r -> s(r, "type").equals(q.p("repairType"))), "createDate"));
		on("repair/list_v2.json", repairs);
		on("repair/list.json", repairs);
		on("repair/detail.json", q -> {
			JsonObject r = need(where("repairs", "repairId", q.p("repairId")), "报修不存在");
			return copy(pick(r, "repairStatusVOList", "repairPictureVOList", "memberName", "mobile", "address", "description", "voiceUrl", "repairStatus", "createDate"), "avatarUrl", img(s(mem(s(r, "memberId")), "avatar")));
		});
		on("forum/board.json", q -> obj("subdistrictId", q.p("subdistrictId"), "forumBoardVOList", where("boards", "subdistrictId", q.p("subdistrictId")).sorted(by("sortPos")).collect(toList())));
		on("forum/list.json", q -> paged(q, "forumPostVOList", newest(where("posts", "forumBoardId", q.p("forumBoardId")), "publishTime").map(p -> post(p, q.m))));
		on("forum/myforum.json", q -> {
			String mid = s(q.m(), "memberId"), sub = q.p("subdistrictId");
			return paged(q, "forumPostVOList", newest(st("posts").filter(p -> (q.p("type").equals("2")
					? where("comments", "targetId", s(p, "forumPostId")).anyMatch(c -> s(c, "commentType").equals("2") && s(c, "memberId").equals(mid)) : s(p, "memberId").equals(mid))
					&& (sub.isEmpty() || s(find("boards", "forumBoardId", s(p, "forumBoardId")), "subdistrictId").equals(sub))), "publishTime").map(p -> post(p, q.m)));
		});
		on("forum/save.json", q -> {
			JsonObject m = q.m();
			need(where("boards", "forumBoardId", q.p("forumBoardId")), "版块不存在");
			if (q.p("content").isEmpty() && q.p("pictureUrls").isEmpty()) throw new Fail(400, "内容不能为空");
			add("posts", obj("forumPostId", id(), "forumBoardId", q.p("forumBoardId"), "memberId", s(m, "memberId"), "postContent", q.p("content"), "publishTime", now(), "sortPos", 0, "pictures", split(q.p("pictureUrls"), ",")));
			return new JsonObject();
		});
		on("memberfavorite/save.json", q -> {
			String mid = s(q.m(), "memberId"), t = q.p("typeId"), id = q.p("favoriteId");
			if (id.isEmpty() || !t.matches("[123]")) throw new Fail(400, "参数错误");
			del("favorites", f -> s(f, "memberId").equals(mid) && s(f, "typeId").equals(t) && s(f, "objectId").equals(id));
			if (q.p("saveType").equals("1")) add("favorites", obj("memberId", mid, "typeId", t, "objectId", id, "time", now()));
			return new JsonObject();
		});
		H favs = q -> {
			String t = q.p("typeId");
			JsonObject r = paged(q, "l", newest(where("favorites", "memberId", s(q.m(), "memberId")).filter(f -> s(f, "typeId").equals(t)), "time").map(f -> fav(t, s(f, "objectId"), q.m)).filter(Objects::nonNull));
			r.add("memberFavoriteVOMap", obj(t, r.remove("l")));
			return r;
		};
		on("memberfavorite/list.json", favs);
		on("memberfavorite/list_v2.json", favs);
		on("category/list.json", q -> obj("categoryVOList", cats("0")));
		on("category/detailList.json", q -> paged(q, "categoryDetailVOList", where("details", "categoryId", q.p("CategoryId")).map(d -> detail(d, q.m))));
		on("public/commentlist.json", q -> {
			JsonObject d = find("details", "categoryDetailId", q.p("commentId"));
			return copy(paged(q, "commentDetailVOList", comments(q.p("commentType"), q.p("commentId"))
							.map(c -> obj("commentId", s(c, "commentId"), "content", s(c, "content"), "commentTime", s(c, "time"), "memberNick", s(c, "nick"), "memberAvatarUrl", s(c, "avatarUrl")))),
					"categoryDetailVO", d == null ? null : detail(d, q.m), "categoryDetailPictureVOList", d == null ? List.of() : pics(d, "categoryDetailId"));
		});
		on("public/comment.json", q -> {
			if (q.p("commentContent").isEmpty()) throw new Fail(400, "评论内容不能为空");
			add("comments", obj("commentId", id(), "commentType", q.p("commentType"), "targetId", q.p("commentId"), "memberId", s(q.m(), "memberId"), "content", q.p("commentContent"), "time", now()));
			return new JsonObject();
		});
		on("public/call.json", q -> {
			JsonObject d = need(where("details", "categoryDetailId", q.p("categoryDetailId")), "商家不存在");
			d.addProperty("callNum", (int) d(s(d, "callNum")) + 1);
			return new JsonObject();
		});
		on("businesspayment/typelistV4.json", q -> {
			JsonObject o = owner(q);
			List<JsonObject> l = bills(o, "0", PROP).map(Backend::bill).collect(toList());
			return obj("totalAmount", sum(l), "ownerVO", ownerVO(o), "paymentVO2List", groups(l.stream(), "name", -1, "name", "businessPaymentVOList"));
		});
		on("businesspayment/otherlist.json", q -> {
			JsonObject o = need(where("verifications", "memberId", s(q.m(), "memberId")).filter(v -> s(v, "ownerId").equals(q.p("ownerId"))), "您还未通过业主认证");
			o = find("owners", "ownerId", s(o, "ownerId"));
			List<JsonObject> l = bills(o, "0", q.p("type")).map(Backend::bill).collect(toList());
			return obj("ownerVO", ownerVO(o), "businessPaymentVOList", l, "totalAmount", sum(l));
		});
		on("businesspayment/typelist.json", q -> {
			if (!q.p("ownerId").isEmpty() && find("owners", "ownerId", q.p("ownerId")) == null) throw new Fail(404, "未找到该住户信息");
			return obj("businessPaymentTypeVOList", where("feeTypes", "type", q.p("type")).map(t -> copy(t, "iconUrl", img(s(t, "iconUrl")))).collect(toList()));
		});
		on("businesspayment/detail.json", q -> {
			JsonObject b = bill(need(where("bills", "businessPaymentId", q.p("id")), "账单不存在")), t = ftype(b), o = find("owners", "ownerId", s(b, "ownerId"));
			List<JsonObject> rows = new ArrayList<>();
			BiConsumer<String, String> row = (k, v) -> { if (!v.isEmpty()) rows.add(obj("name", k, "value", v)); };
			row.accept("缴费项目", s(b, "name"));
			row.accept("房屋", s(b, "address"));
			row.accept("缴费周期", s(b, "startDate").isEmpty() ? "" : s(b, "startDate") + " 至 " + s(b, "endDate"));
			row.accept("面积", s(t, "kind").equals("wuye") ? s(o, "measure") + "平方米" : "");
			row.accept("单价", s(t, "money") + s(t, "description"));
			row.accept("金额", s(b, "amount") + "元");
			row.accept("状态", s(b, "status").equals("1") ? "已缴费" : "未缴费");
			row.accept("缴费单号", s(b, "payNo"));
			row.accept("缴费时间", s(b, "time"));
			return obj("detailList", rows, "amount", s(b, "amount"));
		});
		on("businesspayment/payedlist.json", q -> obj("mouthList", groups(newest(st("bills").filter(mine(q.m())).filter(b -> s(b, "status").equals("1")), "time").map(Backend::bill), "time", 7, "date", "list")));
		on("businesspayment/paylist.json", bizList(true));
		on("businesspayment/list.json", q -> obj("mouthList", groups(newest(st("bills").filter(mine(q.m())).filter(b -> s(ftype(b), "type").equals(q.p("type"))), "updateDate").map(Backend::bill), "updateDate", 7, "date", "list")));
		on("businesspayment/submit.json", q -> {
			JsonObject m = q.m(), t = need(where("feeTypes", "businessPaymentTypeId", q.p("businessPaymentTypeId")), "业务不存在");
			String no = "B" + id(), amount = money(d(s(t, "money")));
			add("bills", obj("businessPaymentId", id(), "businessPaymentTypeId", s(t, "businessPaymentTypeId"), "ownerId", q.p("ownerId"), "memberId", s(m, "memberId"), "payNo", no,
					"amount", amount, "status", "0", "startDate", q.p("startDate"), "endDate", q.p("endDate"), "updateDate", now(), "ownerName", nick(m), "mobile", q.p("mobile"),
					"address", q.p("address"), "subdistrictName", subName(q.p("subdistrictId")), "paySource", q.p("paySource"), "description", q.p("description")));
			return obj("payNo", no, "amount", amount);
		});
		for (String[] w : new String[][]{{"wuye_v2", "wuye", "paymentWuYeVO"}, {"cleanup_v2", "lajiqingli", "paymentCleanupVO"}})
			on("businesspayment/" + w[0] + ".json", q -> {
				JsonObject o = owner(q), b = bills(o, "0", w[1]).findFirst().orElse(null);
				return obj(w[2], b == null ? null : copy(pick(o, "measure", "issueNo", "buildingNo", "unitNo", "roomNo"), "memberName", s(o, "ownerName"), "phone", s(o, "ownerMobile"),
						"startDate", s(b, "startDate"), "endDate", s(b, "endDate"), "money", s(ftype(b), "money"), "amount", s(b, "amount"), "payNo", s(b, "payNo"), "subdistrictName", subName(s(o, "subdistrictId"))));
			});
		on("trade/wuyetradeV2.json", q -> {
			JsonObject o = owner(q);
			double a = d(q.p("amount"));
			for (String[] k : q.p("type").isEmpty() ? new String[][]{PROP, {"tingche"}, {"shuifei"}} : new String[][]{{q.p("type")}}) {
				List<JsonObject> l = bills(o, "0", k).collect(toList());
				if (!l.isEmpty() && Math.abs(d(sum(l)) - a) < 0.005) {
					String no = "W" + id();
					add("payments", obj("parentPayNo", no, "amount", money(a), "memberId", s(q.m(), "memberId"), "status", "0", "bills", l.stream().map(b -> s(b, "businessPaymentId")).collect(toList())));
					return obj("amount", money(a), "parentPayNo", no);
				}
			}
			throw new Fail(400, "缴费金额与账单不符");
		});
		on("trade/voucherstrade.json", q -> {
			JsonObject v = voucher(q);
			if (d(s(v, "money")) + 0.005 < d(q.p("amount"))) throw new Fail(400, "代金券金额不足");
			if (!settle(q.p("orderNo"), true)) throw new Fail(404, "订单不存在或已支付");
			v.addProperty("state", "1");
			return new JsonObject();
		});
		on("trade/consume.json", q -> {
			q.m();
			if (!settle(q.p("orderNo"), false)) throw new Fail(404, "订单不存在或已支付");
			if (!q.p("vouchersId").isEmpty()) voucher(q);
			return obj("chargeVO", add("charges", obj("id", "ch_" + id(), "object", "charge", "created", System.currentTimeMillis() / 1000, "livemode", false, "paid", false, "refunded", false,
					"app", "app_stub", "channel", q.p("channel"), "orderNo", q.p("orderNo"), "clientIp", "127.0.0.1", "amount", Math.round(d(q.p("amount")) * 100), "amountSettle", 0,
					"currency", "cny", "subject", "邻里订单", "body", q.p("orderNo"), "extra", new JsonObject(), "credential", obj(q.p("channel"), new JsonObject()),
					"metadata", obj("type", q.p("type"), "vouchersId", q.p("vouchersId")), "description", "")).deepCopy());
		});
		on("vouchers/voucherslist.json", q -> obj("vouchersVOList", where("vouchers", "mobile", s(q.m(), "mobile")).filter(Backend::usable).map(v -> pick(v, "vouchersId", "money")).collect(toList())));
		on("vouchers/voucherslistAll.json", q -> obj("vouchersVOList", where("vouchers", "mobile", s(q.m(), "mobile")).map(v -> copy(v, "state", vstate(v))).collect(toList())));
		on("address/list.json", q -> paged(q, "addressVOList", where("addresses", "memberId", s(q.m(), "memberId"))));
		on("address/save.json", q -> {
			String mid = s(q.m(), "memberId");
			JsonObject a = where("addresses", "memberId", mid).filter(x -> s(x, "addressId").equals(q.p("addressId"))).findFirst()
					.orElseGet(() -> add("addresses", obj("addressId", id(), "memberId", mid, "isDefault", "1")));
			String[] ks = {"name", "name", "telephone", "mobile", "provinceName", "provinceName", "cityName", "cityName", "districtName", "districtName", "address", "address",
					"isDefault", "isDefault", "latitude", "latitude", "ongitude", "longitude"};
			for (int i = 0; i < ks.length; i += 2) if (q.p.containsKey(ks[i + 1])) a.addProperty(ks[i], q.p(ks[i + 1]));
			if (s(a, "isDefault").equals("1")) where("addresses", "memberId", mid).filter(x -> x != a).forEach(x -> x.addProperty("isDefault", "0"));
			return obj("addressVO", a);
		});
		on("address/delete.json", q -> {
			String mid = s(q.m(), "memberId");
			JsonObject a = need(where("addresses", "memberId", mid).filter(x -> s(x, "addressId").equals(q.p("addressId"))), "地址不存在");
			del("addresses", x -> x == a);
			if (s(a, "isDefault").equals("1")) where("addresses", "memberId", mid).findFirst().ifPresent(x -> x.addProperty("isDefault", "1"));
			return new JsonObject();
		});
		on("address/defaultaddress.json", q -> obj("addressVO", where("addresses", "memberId", s(q.m(), "memberId")).filter(x -> s(x, "isDefault").equals("1")).findFirst().orElse(null)));
		on("supermarket/shopcar.json", q -> obj("shopCarVOList", List.of()));
		on("supermarket/typelist.json", q -> obj("shopItemTypeVOList", st("shopTypes").filter(t -> serves(t, q)).collect(toList())));
		on("supermarket/itemlist.json", q -> {
			JsonObject r = paged(q, "shopItemVOList", where("goods", "shopItemTypeId", q.p("shopItemTypeId")));
			r.add("pageBean", r.remove("pageVO"));
			return r;
		});
		on("supermarket/ordersubmit.json", q -> {
			JsonObject m = q.m();
			Map<JsonObject, Integer> qty = new LinkedHashMap<>();
			for (String e : split(q.p("shop_info"), ";")) {
				int k = e.lastIndexOf('-');
				String id = k < 0 ? e : e.substring(0, k);
				qty.merge(need(Stream.concat(where("goods", "shopItemId", id), where("goods", "itemId", id)), "商品不存在"), Math.max(0, (int) d(k < 0 ? "1" : e.substring(k + 1))), Integer::sum);
			}
			qty.values().removeIf(n -> n == 0);
			if (qty.isEmpty()) throw new Fail(400, "请选择商品");
			qty.forEach((g, n) -> { if (n > (int) d(s(g, "inventory"))) throw new Fail(400, s(g, "name") + "库存不足"); });
			List<JsonObject> made = new ArrayList<>();
			for (String shop : qty.keySet().stream().map(g -> s(g, "shopId")).collect(toCollection(TreeSet::new))) {
				String oid = id(), t = now();
				double fee = d(s(find("shops", "shopId", shop), "shippingFee")), sum = fee;
				List<JsonObject> lines = new ArrayList<>();
				for (Map.Entry<JsonObject, Integer> e : qty.entrySet()) {
					JsonObject g = e.getKey();
					if (!s(g, "shopId").equals(shop)) continue;
					sum += d(s(g, "price")) * e.getValue();
					g.addProperty("inventory", String.valueOf((int) d(s(g, "inventory")) - e.getValue()));
					g.addProperty("saleNumber", String.valueOf((int) d(s(g, "saleNumber")) + e.getValue()));
					lines.add(obj("orderId", oid, "itemPrice", s(g, "price"), "itemAccount", e.getValue(), "description", "", "shopItemVO", g.deepCopy()));
				}
				made.add(add("orders", obj("orderId", oid, "orderNo", "S" + oid, "shopId", shop, "memberId", s(m, "memberId"), "status", "0", "createDate", t, "description", q.p("description"),
						"receivableAmount", money(sum), "shippingFee", money(fee), "actualAmount", 0, "memberName", q.p("name"), "telphone", q.p("mobile"), "address", q.p("address"),
						"provinceName", "", "cityName", "", "districtName", "", "orderListVOList", lines,
						"orderHistoryStatusVOList", List.of(obj("orderId", oid, "status", "0", "createDate", t, "description", "已下单")))));
				push(m, "订单S" + oid + "已提交", "order", oid);
			}
			return obj("orderVOList", made);
		});
		on("supermarket/myorderlist.json", q -> paged(q, "orderVOList", newest(where("orders", "memberId", s(q.m(), "memberId")).filter(o -> q.p("type").isEmpty() || s(o, "status").equals(q.p("type"))), "createDate")));
		on("supermarket/confirmreceipt.json", q -> {
			JsonObject o = order(q);
			if (!s(o, "status").equals("2")) throw new Fail(400, "订单当前不能签收");
			status(o, "3", "已签收");
			return new JsonObject();
		});
		on("supermarket/ordercancel.json", q -> {
			JsonObject o = order(q);
			String st = s(o, "status");
			if (st.equals("0")) o.getAsJsonArray("orderListVOList").forEach(e -> {
				JsonObject l = e.getAsJsonObject(), g = find("goods", "shopItemId", s(l.getAsJsonObject("shopItemVO"), "shopItemId"));
				g.addProperty("inventory", String.valueOf((int) d(s(g, "inventory")) + l.get("itemAccount").getAsInt()));
			});
			else if (!st.equals("1") && !st.equals("2")) throw new Fail(400, "订单当前不能取消");
			status(o, st.equals("0") ? "4" : "6", q.p("description"));
			return new JsonObject();
		});
		on("ccb/pay", q -> html(q.p("type").equals("dian") ? "建行电费缴纳" : "建行燃气缴费", "<p>请输入户号后在建设银行完成缴费。</p>"));
		on("ccb/payApp", q -> {
			if (q.p("confirm").equals("1")) {
				boolean ok = settle(q.p("orderNo"), true);
				if (ok && !q.p("vouchersId").isEmpty()) find("vouchers", "vouchersId", q.p("vouchersId")).addProperty("state", "1");
				return html("建设银行支付", ok ? "<p>支付成功</p>" : "<p>订单不存在或已支付</p>");
			}
			return html("建设银行支付", "<p>订单号：" + esc(q.p("orderNo")) + "</p><p>金额：" + esc(q.p("amount")) + "元</p><p><a href=\"payApp?" + esc(q.raw) + "&amp;confirm=1\">确认支付</a></p>");
		});
	}

	/** the reply for /api/api/<path>: a JSON envelope, an HTML page (String) or null (no such endpoint) */
	static synchronized Object api(String path, Req q) throws Exception {
		H h = API.get(path);
		if (h == null) return null;
		JsonObject r;
		try {
			String sid = q.p("sessionId");
			if (!sid.isEmpty() && !sid.equals("aaaaaaa")) {
				JsonElement id = db.getAsJsonObject("sessions").get(sid);
				if (id == null) throw new Fail(302, "登录已失效，请重新登录");
				q.m = mem(id.getAsString());
			} else if (!q.p("memberId").isEmpty()) q.m = mem(q.p("memberId"));
			Object o = h.h(q);
			if (!(o instanceof JsonObject)) return o;
			r = (JsonObject) o;
			if (!r.has("stateVO")) r.add("stateVO", obj("code", 200, "msg", "成功"));
		} catch (Fail e) {
			r = obj("stateVO", obj("code", e.code, "msg", e.getMessage()));
		}
		r.add("code", r.getAsJsonObject("stateVO").get("code"));
		r.add("msg", r.getAsJsonObject("stateVO").get("msg"));
		return r;
	}

	/** a stored upload, a seeded picture, the APK, or a web page; null if none */
	static synchronized Object file(String path, Req q) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		if (files.containsKey(path)) return files.get(path);
		if (path.startsWith("seed/")) {
			BufferedImage i = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics g = i.getGraphics();
			g.setColor(new Color(path.hashCode() & 0xffffff));
			g.fillRect(0, 0, 64, 64);
			ImageIO.write(i, "png", b);
			return b.toByteArray();
		}
		if (path.endsWith("Down/user_android.html")) {
			try (ZipOutputStream z = new ZipOutputStream(b)) {
				z.putNextEntry(new ZipEntry("AndroidManifest.xml"));
				z.write(db.getAsJsonObject("version").toString().getBytes("UTF-8"));
			}
			return b.toByteArray();
		}
		if (path.equals("weixin/mobile/shop/list"))
			return html("邻里超市", st("goods").filter(g -> serves(g, q)).map(g -> "<p>" + s(g, "name") + " ￥" + s(g, "price") + "/" + s(g, "unit") + "</p>").collect(joining()));
		JsonArray p = db.getAsJsonObject("pages").getAsJsonArray(path);
		return p == null ? null : html(p.get(0).getAsString(), "<p>" + p.get(1).getAsString() + "</p>");
	}
}
