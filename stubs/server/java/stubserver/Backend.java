// Stand-in for the app's PHP back end (every "r=default/..." route of HttpUrlConfig, with the reply
// fields ParserUtil and the screens read) and for the Ping++ charge server. State is kept in
// memory, starting from the data file; SMS codes are printed instead of sent.
package stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Backend {
	private static final int PAGE_SIZE = 10;
	final String base;
	final Map<String, String> codes = new HashMap<>();
	String lastCharge;
	private final Map<String, Object> data;
	private final Map<String, byte[]> uploads = new HashMap<>();
	private final Random random = new Random();
	private int seq = 1000;

	/** A reply that ends a route early: state and message. */
	static final class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final Map<String, Object> reply;

		Fail(int state, String message) {
			super(message, null, false, false);
			reply = reply(state, message);
		}
	}

	Backend(Map<String, Object> data, String base) {
		this.data = data;
		this.base = base;
		// A bill line may name several months ("1,2,3"); each becomes its own bill.
		List<Map<String, Object>> bills = new ArrayList<>();
		for (Map<String, Object> b : list("bills")) {
			for (String m : s(b.get("month")).split(",")) {
				Map<String, Object> c = new LinkedHashMap<>(b);
				c.put("id", id());
				c.put("month", m.trim());
				c.putIfAbsent("amountpayable", b.get("price"));
				c.putIfAbsent("overduefine", "0.00");
				c.putIfAbsent("statue", "0");
				bills.add(c);
				if (s(c.get("statue")).equals("1")) history(c, s(c.get("uid")), "1");
			}
		}
		data.put("bills", bills);
	}

	// ---- helpers ----

	static String s(Object o) {
		return o == null ? "" : o.toString();
	}

	static Map<String, Object> reply(int state, String message) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("state", state);
		m.put("message", message);
		return m;
	}

	private static Map<String, Object> ok() {
		return reply(1, "成功");
	}

	private static Map<String, Object> put(Map<String, Object> m, String k, Object v) {
		m.put(k, v);
		return m;
	}

	private String id() {
		return String.valueOf(++seq);
	}

	private static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	private static int toInt(String v) {
		try {
			return Integer.parseInt(v.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static double money(String v) {
		try {
			double x = Double.parseDouble(v.trim());
			if (x > 0) return x;
		} catch (RuntimeException e) {
			// falls through
		}
		throw new Fail(0, "请输入正确的金额");
	}

	private static String fmt(double v) {
		return String.format(Locale.ROOT, "%.2f", v);
	}

	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> list(String key) {
		return (List<Map<String, Object>>) data.computeIfAbsent(key, k -> new ArrayList<>());
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> map(String key) {
		return (Map<String, Object>) data.computeIfAbsent(key, k -> new LinkedHashMap<>());
	}

	/** Items of a collection whose fields equal the given values (field, value, field, value...). */
	private List<Map<String, Object>> where(String key, String... fv) {
		List<Map<String, Object>> r = new ArrayList<>();
		outer:
		for (Map<String, Object> m : list(key)) {
			for (int i = 0; i < fv.length; i += 2) if (!s(m.get(fv[i])).equals(fv[i + 1])) continue outer;
			r.add(m);
		}
		return r;
	}

	private Map<String, Object> find(String key, String field, String value) {
		List<Map<String, Object>> r = where(key, field, s(value));
		return r.isEmpty() ? null : r.get(0);
	}

	/** Absolute URL of a picture: data pictures are names under /img/, uploads are /upload/ paths. */
	private String url(String v) {
		return v.isEmpty() || v.startsWith("http") ? v : v.startsWith("/") ? base + v : base + "/img/" + v;
	}

	/** Copies the named fields as strings; pictures (img, logo, pic) as URLs. */
	private Map<String, Object> pick(Map<String, Object> out, Map<String, Object> src, String... keys) {
		for (String k : keys) {
			Object v = src.get(k);
			if (k.equals("pic")) {
				List<Object> urls = new ArrayList<>();
				if (v instanceof List) for (Object x : (List<?>) v) urls.add(url(s(x)));
				out.put(k, urls);
			} else {
				out.put(k, k.equals("img") || k.equals("logo") ? url(s(v)) : s(v));
			}
		}
		return out;
	}

	private List<Object> rows(List<Map<String, Object>> src, String... keys) {
		List<Object> r = new ArrayList<>();
		for (Map<String, Object> m : src) r.add(pick(new LinkedHashMap<>(), m, keys));
		return r;
	}

	/** The page the app asks for ("page", from 1), PAGE_SIZE items each. */
	private static List<Map<String, Object>> page(Map<String, String> p, List<Map<String, Object>> all) {
		int from = Math.max(toInt(s(p.get("page"))) - 1, 0) * PAGE_SIZE;
		return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(from + PAGE_SIZE, all.size()));
	}

	private Map<String, Object> listReply(List<Map<String, Object>> items, String... keys) {
		return put(ok(), "list", rows(items, keys));
	}

	/** The signed-in user: an unknown uid answers 0, a token other than the user's latest answers -2. */
	private Map<String, Object> user(Map<String, String> p) {
		Map<String, Object> u = find("users", "uid", p.get("uid"));
		if (u == null || s(p.get("uid")).isEmpty()) throw new Fail(0, "用户不存在，请重新登录");
		if (s(u.get("token")).isEmpty() || !s(u.get("token")).equals(p.get("token"))) throw new Fail(-2, "您的账号已在其他设备登录");
		return u;
	}

	private void checkCode(String phone, String code) {
		if (codes.get(phone) == null || !codes.get(phone).equals(code)) throw new Fail(0, "验证码错误");
	}

	private String communityName(Map<String, Object> u) {
		Map<String, Object> c = find("communities", "id", s(u.get("community")));
		return c == null ? "" : s(c.get("name"));
	}

	private static String esc(String t) {
		return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
				+ esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
	}

	private static String paragraphs(String text) {
		StringBuilder b = new StringBuilder();
		for (String line : text.split("\n")) b.append("<p>").append(esc(line)).append("</p>");
		return b.toString();
	}

	// ---- bills ----

	private List<Map<String, Object>> bills(Map<String, Object> u, String type) {
		return where("bills", "uid", s(u.get("uid")), "type", type);
	}

	/** Parking, rent and rubbish: the four bills the screen offers as check boxes. */
	private List<Map<String, Object>> slots(Map<String, Object> u, String type) {
		List<Map<String, Object>> b = bills(u, type);
		return b.subList(0, Math.min(4, b.size()));
	}

	/** The year the property-fee months are shown for: that of the first unpaid bill. */
	private String propertyYear(Map<String, Object> u, String type1) {
		String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
		for (Map<String, Object> b : bills(u, "1")) {
			if (!s(b.get("type1")).equals(type1)) continue;
			year = s(b.get("year"));
			if (s(b.get("statue")).equals("0")) break;
		}
		return year;
	}

	private Map<String, Object> unpaidProperty(Map<String, Object> u, String type1, String year, String month) {
		for (Map<String, Object> b : bills(u, "1")) {
			if ((type1 == null || s(b.get("type1")).equals(type1)) && s(b.get("year")).equals(year)
					&& s(b.get("month")).equals(month) && s(b.get("statue")).equals("0")) return b;
		}
		return null;
	}

	/** A payment record in historyPay of that type. */
	private void history(Map<String, Object> bill, String uid, String pay) {
		Map<String, Object> h = new LinkedHashMap<>();
		h.put("id", id());
		h.put("uid", uid);
		h.put("time", bill.containsKey("time") ? s(bill.get("time")) : now());
		for (String k : new String[] {"type", "type1", "year", "month", "overduefine"}) h.put(k, s(bill.get(k)));
		h.put("amount", bill.containsKey("amount") ? s(bill.get("amount"))
				: fmt(Double.parseDouble(s(bill.get("amountpayable"))) + Double.parseDouble(s(bill.get("overduefine")))));
		h.put("pay", pay);
		list("history").add(0, h);
	}

	private void payBill(Map<String, Object> u, Map<String, Object> bill, String pay) {
		bill.put("statue", "1");
		Map<String, Object> paid = new LinkedHashMap<>(bill);
		paid.remove("time");
		history(paid, s(u.get("uid")), pay);
	}

	/** parkingadd, rentadd, rubbishadd: "month" lists the chosen check boxes, 1 to 4. */
	private Map<String, Object> paySlots(Map<String, Object> u, String type, Map<String, String> p) {
		List<Map<String, Object>> slots = slots(u, type), chosen = new ArrayList<>();
		for (String m : s(p.get("month")).split(",")) {
			int i = toInt(m) - 1;
			if (i < 0 || i >= slots.size()) throw new Fail(0, "请选择缴费月份");
			if (s(slots.get(i).get("statue")).equals("1")) throw new Fail(0, "该月份已缴费");
			chosen.add(slots.get(i));
		}
		for (Map<String, Object> b : chosen) payBill(u, b, s(p.get("pay")));
		return reply(1, "缴费成功");
	}

	/** wateradd, electricityadd: a payment of the amount entered. */
	private Map<String, Object> payAmount(Map<String, Object> u, String type, String type1, Map<String, String> p) {
		Calendar c = Calendar.getInstance();
		Map<String, Object> b = new LinkedHashMap<>();
		b.put("type", type);
		b.put("type1", type1);
		b.put("year", String.valueOf(c.get(Calendar.YEAR)));
		b.put("month", String.valueOf(c.get(Calendar.MONTH) + 1));
		b.put("overduefine", "0.00");
		b.put("amount", fmt(money(s(p.get("amount")))));
		history(b, s(u.get("uid")), s(p.get("pay")));
		return reply(1, "缴费成功");
	}

	// ---- routes ----

	/** Answers one index.php request: a Map (JSON) or a String (HTML page). */
	synchronized Object api(Map<String, String> p, Map<String, byte[]> files) {
		try {
			return route(s(p.get("r")).replaceFirst("^default/", ""), p, files);
		} catch (Fail f) {
			return f.reply;
		}
	}

	private Object route(String r, Map<String, String> p, Map<String, byte[]> files) {
		String phone = s(p.get("name"));
		Map<String, Object> u, m;
		switch (r) {
		// ---- accounts ----
		case "login/doLogin":
			u = find("users", "name", phone);
			if (u == null) throw new Fail(0, "该手机号未注册");
			if (!s(u.get("password")).equals(p.get("password"))) throw new Fail(0, "密码错误");
			if (s(u.get("community")).isEmpty()) throw new Fail(-1, "用户审核未通过");
			u.put("token", Long.toHexString(random.nextLong() & Long.MAX_VALUE) + id());
			m = pick(ok(), u, "uid", "username", "name", "community", "addressdetail", "telephone", "img", "IDCard");
			m.put("usertoken", u.get("token"));
			return put(m, "community_name", communityName(u));
		case "login/sendCode":
		case "login/sendCodes":
			phone = s(p.get("telephone"));
			if (!phone.matches("1\\d{10}")) throw new Fail(0, "请输入正确的手机号");
			u = find("users", "name", phone);
			if (r.equals("login/sendCode") && u != null && !s(u.get("community")).isEmpty()) throw new Fail(0, "该手机号已注册");
			if (r.equals("login/sendCodes") && u == null) throw new Fail(0, "该手机号未注册");
			codes.put(phone, String.format("%06d", random.nextInt(1000000)));
			System.out.println("[SMS] " + phone + " 验证码 " + codes.get(phone));
			return reply(1, "验证码已发送");
		case "login/register":
			checkCode(phone, p.get("code"));
			if (!s(p.get("password")).equals(p.get("repassword"))) throw new Fail(0, "两次输入的密码不一致");
			u = find("users", "name", phone);
			if (u != null && !s(u.get("community")).isEmpty()) throw new Fail(0, "该手机号已注册");
			if (u == null) {
				u = put(new LinkedHashMap<>(), "uid", id());
				u.put("name", phone);
				list("users").add(u);
			}
			u.put("password", p.get("password"));
			codes.remove(phone);
			return put(ok(), "name", phone);
		case "login/bassinfo":
			u = find("users", "name", phone);
			if (u == null) throw new Fail(0, "请先注册");
			if (!s(u.get("password")).equals(p.get("password"))) throw new Fail(0, "密码错误");
			if (find("communities", "id", p.get("community")) == null) throw new Fail(0, "请选择小区");
			for (String k : new String[] {"username", "telephone", "community", "addressdetail", "IDCard", "relation"}) u.put(k, s(p.get(k)));
			if (!s(p.get("img")).isEmpty()) u.put("img", p.get("img"));
			return pick(ok(), u, "name", "username", "community", "telephone", "addressdetail", "img", "IDCard", "relation");
		case "login/findingpassword":
			if (find("users", "name", phone) == null) throw new Fail(0, "该手机号未注册");
			checkCode(phone, p.get("code"));
			if (!s(p.get("password")).equals(p.get("repassword"))) throw new Fail(0, "两次输入的密码不一致");
			find("users", "name", phone).put("password", p.get("password"));
			codes.remove(phone);
			return reply(1, "密码修改成功");
		case "login/xiaoqu":
			return listReply(list("communities"), "id", "name");
		case "login/useragrement":
			return html("用户协议", paragraphs(s(data.get("agreement"))));
		case "center/version":
			m = map("version");
			if (!newer(s(m.get("name")), s(p.get("version")))) return reply(2, "已是最新版本");
			return put(put(ok(), "title", s(m.get("title"))), "content", base + "/files/" + s(m.get("apk")));
		case "center/changeimg": // multipart from UploadFile: type 1 while registering (by phone), 2 when signed in
			u = "1".equals(p.get("type")) ? find("users", "name", p.get("telephone")) : user(p);
			if (u == null) throw new Fail(0, "请先注册");
			if (files.get("img") == null) throw new Fail(0, "请选择图片");
			u.put("img", save(files.get("img")));
			return put(ok(), "img", url(s(u.get("img"))));
		case "property/proreportpic": // a repair picture with the report it belongs to
			m = find("pictures", "id", p.get("pic"));
			if (m == null) throw new Fail(0, "图片不存在");
			Map<String, Object> out = put(ok(), "img", url(s(m.get("img"))));
			for (Map<String, Object> rep : list("repairs")) {
				if (!(rep.get("pid") instanceof List) || !((List<?>) rep.get("pid")).contains(s(m.get("id")))) continue;
				u = find("users", "uid", s(rep.get("uid")));
				pick(out, rep, "time", "content", "type");
				pick(out, u, "username", "telephone");
				out.put("address", communityName(u) + s(u.get("addressdetail")));
			}
			return out;
		}
		u = user(p);
		String uid = s(u.get("uid")), community = s(p.get("community"));
		switch (r) {
		case "center/changepassword":
			if (!s(u.get("password")).equals(p.get("opsw"))) throw new Fail(0, "原密码错误");
			if (!s(p.get("psw")).equals(p.get("rpsw"))) throw new Fail(0, "两次输入的密码不一致");
			u.put("password", p.get("psw"));
			u.remove("token");
			return reply(1, "修改成功");
		// ---- home page ----
		case "homepage/index":
			m = listReply(where("banners", "community", s(u.get("community"))), "img", "id");
			m.put("pnum", where("parcels", "uid", uid).size());
			m.put("mnum", where("notices", "community", s(u.get("community"))).size());
			return m;
		case "homepage/inform":
			return listReply(page(p, where("notices", "community", community)), "id", "community", "content", "time", "name");
		case "homepage/consult":
			return listReply(page(p, where("news", "community", community)), "id", "community", "time", "name", "img");
		case "homepage/consultParticulars":
			m = find("news", "id", p.get("zid"));
			if (m == null) throw new Fail(0, "资讯不存在");
			return html(s(m.get("name")), "<p>" + new SimpleDateFormat("yyyy-MM-dd").format(new Date(toInt(s(m.get("time"))) * 1000L))
					+ "</p><img style=\"max-width:100%\" src=\"" + esc(url(s(m.get("img")))) + "\">" + paragraphs(s(m.get("content"))));
		case "homepage/groupbuying":
			return listReply(page(p, where("goods", "community", community, "statue", s(p.get("statue")))),
					"id", "img", "name", "roles", "unit", "price", "oprice", "hot");
		case "homepage/search":
			List<Map<String, Object>> found = new ArrayList<>();
			String q = s(p.get("name")).trim().toLowerCase(Locale.ROOT);
			for (Map<String, Object> g : where("goods", "community", community)) {
				if (!q.isEmpty() && s(g.get("name")).toLowerCase(Locale.ROOT).contains(q)) found.add(g);
			}
			return listReply(page(p, found), "id", "img", "name", "roles", "unit", "price", "oprice", "statue");
		case "homepage/groupbuyingdetail":
			m = find("goods", "id", p.get("sid"));
			if (m == null) throw new Fail(0, "商品不存在");
			return pick(ok(), m, "id", "img", "name", "roles", "price", "oprice", "content", "method", "shelflife", "place", "area",
					"unit", "telephone", "time", "ptime", "pic");
		case "homepage/buying":
			m = find("goods", "id", p.get("sid"));
			if (m == null) throw new Fail(0, "商品不存在");
			int num = toInt(s(p.get("num")));
			if (num < 1) throw new Fail(0, "购买数量不正确");
			Map<String, Object> o = new LinkedHashMap<>();
			for (String k : new String[] {"img", "name", "roles", "unit", "price"}) o.put(k, s(m.get(k)));
			o.put("oid", id());
			o.put("uid", uid);
			o.put("orderNo", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + o.get("oid"));
			o.put("time", now());
			o.put("num", String.valueOf(num));
			o.put("tprice", fmt(Double.parseDouble(s(m.get("price"))) * num));
			o.put("ctelephone", s(m.get("telephone")).isEmpty() ? s(data.get("service")) : s(m.get("telephone")));
			o.put("statue", "0");
			o.put("pay", s(p.get("pay")));
			list("orders").add(0, o);
			return reply(1, "下单成功");
		case "homepage/package":
			return listReply(page(p, where("parcels", "uid", uid)), "id", "community", "content", "time", "name");
		case "homepage/around":
			return listReply(page(p, where("shops", "community", community, "statue", s(p.get("statue")))), "id", "name", "telephone");
		case "homepage/shopdetail":
			m = find("shops", "id", p.get("sid"));
			if (m == null) throw new Fail(0, "商家不存在");
			return pick(ok(), m, "name", "content", "address", "ways", "telephone");
		case "homepage/taobao":
			return listReply(page(p, where("taobao", "community", community)), "id", "img", "title", "oneword");
		case "homepage/taobaodetail":
			m = find("taobao", "id", p.get("tid"));
			if (m == null) throw new Fail(0, "宝贝不存在");
			return pick(ok(), m, "title", "img", "details", "time", "name", "telephone", "pic");
		// ---- personal centre ----
		case "center/index":
			int unread = 0;
			for (Map<String, Object> msg : where("messages", "uid", uid)) if (!s(msg.get("read")).equals("1")) unread++;
			return put(put(ok(), "num", unread), "server", s(data.get("service")));
		case "center/message":
			List<Map<String, Object>> msgs = page(p, where("messages", "uid", uid));
			for (Map<String, Object> msg : msgs) msg.put("read", "1");
			return listReply(msgs, "content", "time");
		case "center/repair": // type1 1: in hand (statue 1-4), 2: solved (5) or rated (6)
			List<Map<String, Object>> reps = new ArrayList<>();
			for (Map<String, Object> rep : where("repairs", "uid", uid)) {
				if ((toInt(s(rep.get("statue"))) >= 5) == "2".equals(p.get("type1"))) reps.add(rep);
			}
			return listReply(page(p, reps), "content", "time", "type", "statue", "rid");
		case "center/repairlist":
			return listReply(page(p, where("repairs", "uid", uid)), "content", "time", "type", "statue", "rid");
		case "center/repairdetail":
		case "center/comment":
			m = find("repairs", "rid", p.get("rid"));
			if (m == null || !s(m.get("uid")).equals(uid)) throw new Fail(0, "报修不存在");
			if (r.equals("center/repairdetail")) return pick(ok(), m, "content", "time", "type", "statue", "comment", "pic");
			if (!s(m.get("statue")).equals("5")) throw new Fail(0, "维修完成后才能评价");
			if (s(p.get("content")).trim().isEmpty()) throw new Fail(0, "请输入评价内容");
			m.put("statue", "6");
			m.put("comment", s(p.get("content")));
			return reply(1, "评价成功");
		case "center/orderform":
			return listReply(page(p, where("orders", "uid", uid)), "oid", "orderNo", "time", "img", "name", "roles", "unit", "num", "price",
					"ctelephone", "statue");
		case "center/orderformdetail":
			m = find("orders", "oid", p.get("oid"));
			if (m == null || !s(m.get("uid")).equals(uid)) throw new Fail(0, "订单不存在");
			return pick(ok(), m, "orderNo", "time", "name", "img", "unit", "price", "num", "tprice", "roles", "ctelephone", "statue");
		case "center/feedback":
			if (s(p.get("content")).trim().isEmpty()) throw new Fail(0, "请输入反馈内容");
			m = put(new LinkedHashMap<>(), "id", id());
			m.put("uid", uid);
			m.put("content", p.get("content"));
			m.put("time", now());
			list("feedback").add(m);
			System.out.println("[feedback] " + uid + ": " + p.get("content"));
			return reply(1, "提交成功");
		case "center/about":
			return pick(ok(), map("about"), "title", "content", "logo");
		// ---- property: fees ----
		case "property/index":
			return put(ok(), "address", communityName(u) + s(u.get("addressdetail")));
		case "property/water":
			if (!Arrays.asList("1", "2").contains(p.get("type"))) throw new Fail(0, "水费类型不正确");
			return put(put(ok(), "price", s(map("prices").get("water" + p.get("type")))), "type", p.get("type"));
		case "property/electricity":
			return put(ok(), "price", s(map("prices").get("electricity")));
		case "property/historyPay":
			return listReply(where("history", "uid", uid, "type", s(p.get("type"))), "id", "time", "month", "year", "type", "type1", "amount",
					"overduefine");
		case "property/parking":
		case "property/rent":
			List<Map<String, Object>> slots = slots(u, r.endsWith("parking") ? "2" : "3");
			for (Map<String, Object> b : slots) {
				b.put("paymentamount", fmt(Double.parseDouble(s(b.get("amountpayable"))) + Double.parseDouble(s(b.get("overduefine")))));
			}
			return listReply(slots, "id", "price", "statue", "month", "overduefine", "paymentamount", "year", "amountpayable");
		case "property/rubbish":
			slots = slots(u, "4");
			for (Map<String, Object> b : slots) b.put("amount", b.get("amountpayable"));
			return listReply(slots, "id", "price", "statue", "month", "year", "amount");
		case "property/monthlist": { // the twelve months of the year: 0 unpaid (can be chosen), 1 nothing to pay
			String year = propertyYear(u, s(p.get("type")));
			List<Object> months = new ArrayList<>();
			for (int i = 1; i <= 12; i++) {
				Map<String, Object> mm = put(new LinkedHashMap<>(), "statue", unpaidProperty(u, s(p.get("type")), year, "" + i) == null ? "1" : "0");
				mm.put("month", String.valueOf(i));
				mm.put("year", year);
				months.add(mm);
			}
			return put(put(ok(), "year", year), "list", months);
		}
		case "property/propertylist": { // POST: the amounts of the chosen months
			String year = propertyYear(u, s(p.get("type")));
			double payable = 0, fine = 0;
			String price = null;
			for (String month : s(p.get("month")).split(",")) {
				Map<String, Object> b = unpaidProperty(u, s(p.get("type")), year, month.trim());
				if (b == null) throw new Fail(0, "请选择缴纳月份");
				if (price == null) price = s(b.get("price"));
				payable += Double.parseDouble(s(b.get("amountpayable")));
				fine += Double.parseDouble(s(b.get("overduefine")));
			}
			m = put(ok(), "price", price);
			m.put("amountpayable", fmt(payable));
			m.put("overduefine", fmt(fine));
			return put(m, "amount", fmt(payable + fine));
		}
		case "property/propertypay": {
			List<Map<String, Object>> chosen = new ArrayList<>();
			for (String month : s(p.get("month")).split(",")) {
				Map<String, Object> b = unpaidProperty(u, null, s(p.get("year")), month.trim());
				if (b == null) throw new Fail(0, "所选月份没有待缴账单");
				chosen.add(b);
			}
			for (Map<String, Object> b : chosen) payBill(u, b, s(p.get("pay")));
			return reply(1, "缴费成功");
		}
		case "property/parkingadd":
			return paySlots(u, "2", p);
		case "property/rentadd":
			return paySlots(u, "3", p);
		case "property/rubbishadd":
			return paySlots(u, "4", p);
		case "property/wateradd":
			return payAmount(u, "5", s(p.get("type")), p);
		case "property/electricityadd":
			return payAmount(u, "6", "", p);
		// ---- property: repairs ----
		case "property/repairpic": // multipart from UploadFiletwo: photo, uid, token
			if (files.get("photo") == null) throw new Fail(0, "请选择图片");
			m = put(new LinkedHashMap<>(), "id", id());
			m.put("uid", uid);
			m.put("img", save(files.get("photo")));
			list("pictures").add(m);
			return put(ok(), "id", m.get("id"));
		case "property/repair":
			if (s(p.get("content")).trim().isEmpty()) throw new Fail(0, "请输入报修详情");
			List<Object> pid = new ArrayList<>(), pic = new ArrayList<>();
			for (String id : s(p.get("pid")).split(",")) {
				if (id.trim().isEmpty()) continue;
				Map<String, Object> picture = find("pictures", "id", id.trim());
				if (picture == null || !s(picture.get("uid")).equals(uid)) throw new Fail(0, "图片不存在");
				pid.add(id.trim());
				pic.add(picture.get("img"));
			}
			m = put(new LinkedHashMap<>(), "rid", id());
			m.put("uid", uid);
			m.put("type", "2".equals(p.get("type")) ? "2" : "1");
			m.put("content", p.get("content"));
			m.put("statue", "1");
			m.put("time", now());
			m.put("comment", "");
			m.put("pid", pid);
			m.put("pic", pic);
			list("repairs").add(0, m);
			return reply(1, "报修成功");
		default:
			throw new Fail(0, "接口不存在: " + r);
		}
	}

	/** True when version a is later than version b ("1.10" > "1.9"). */
	private static boolean newer(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? toInt(x[i]) : 0, q = i < y.length ? toInt(y[i]) : 0;
			if (p != q) return p > q;
		}
		return false;
	}

	// ---- pay route and files ----

	/** The charge server: {channel, amount (fen), subject, body} in, a charge out. Returns {status, reply}. */
	@SuppressWarnings("unchecked")
	synchronized Object[] pay(String body) {
		Map<String, Object> req;
		try {
			req = (Map<String, Object>) Json.parse(body);
		} catch (RuntimeException e) {
			return payError("请求不是 JSON");
		}
		String channel = s(req.get("channel"));
		if (!Arrays.asList("alipay", "wx", "upmp").contains(channel)) return payError("不支持的支付渠道: " + channel);
		long amount = req.get("amount") instanceof Number ? ((Number) req.get("amount")).longValue() : 0;
		if (amount <= 0) return payError("金额必须大于 0");
		// The charge carries no credential object; a Ping++ charge holds one for the client SDK to
		// open the channel, and the stub PaymentActivity never reads the charge at all.
		Map<String, Object> c = new LinkedHashMap<>();
		c.put("id", "ch_" + id() + Long.toHexString(random.nextLong() & 0xffffffL));
		c.put("object", "charge");
		c.put("created", System.currentTimeMillis() / 1000);
		c.put("livemode", false);
		c.put("paid", false);
		c.put("channel", channel);
		c.put("order_no", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + seq);
		c.put("amount", amount);
		c.put("currency", "cny");
		c.put("subject", s(req.get("subject")));
		c.put("body", s(req.get("body")));
		list("charges").add(c);
		lastCharge = Json.write(c);
		return new Object[] {200, c};
	}

	private static Object[] payError(String message) {
		Map<String, Object> e = new LinkedHashMap<>();
		e.put("type", "invalid_request_error");
		e.put("message", message);
		return new Object[] {400, put(new LinkedHashMap<>(), "error", e)};
	}

	/** Pictures and the update package served back by URL. */
	synchronized byte[] file(String path) {
		if (path.startsWith("/upload/")) return uploads.get(path);
		if (path.startsWith("/img/")) return png(path);
		if (path.equals("/files/" + s(map("version").get("apk")))) return apk();
		return null;
	}

	private String save(byte[] data) {
		String path = "/upload/" + id() + ".png";
		uploads.put(path, data);
		return path;
	}

	/** A 32x32 solid PNG whose colour follows the name. */
	private static byte[] png(String name) {
		int w = 32, rgb = name.hashCode() | 0x404040;
		byte[] raw = new byte[w * (w * 3 + 1)];
		for (int y = 0; y < w; y++) {
			for (int x = 0; x < w; x++) {
				int o = y * (w * 3 + 1) + 1 + x * 3;
				raw[o] = (byte) (rgb >> 16);
				raw[o + 1] = (byte) (rgb >> 8);
				raw[o + 2] = (byte) rgb;
			}
		}
		Deflater z = new Deflater();
		z.setInput(raw);
		z.finish();
		byte[] buf = new byte[raw.length + 64];
		byte[] idat = Arrays.copyOf(buf, z.deflate(buf));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(out, "IHDR", new byte[] {0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0});
		chunk(out, "IDAT", idat);
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		int n = data.length;
		out.writeBytes(new byte[] {(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n});
		out.writeBytes(t);
		out.writeBytes(data);
		long c = crc.getValue();
		out.writeBytes(new byte[] {(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
	}

	/** The update package: a zip shaped like an APK, not a signed app. */
	private byte[] apk() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(out)) {
			z.putNextEntry(new ZipEntry("AndroidManifest.xml"));
			z.write(("stand-in update " + s(map("version").get("name"))).getBytes(StandardCharsets.UTF_8));
			z.closeEntry();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}
}
