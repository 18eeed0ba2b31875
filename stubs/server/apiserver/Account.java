/*
 * Serves the member side of the API on JSON records held in a Store: SMS codes, sign-up, log-in
 * and passwords, then each member's notices, favourites, bookings, orders, fleet, seating plan and
 * day timeline. Most handlers branch on the HTTP method: GET lists or reads, POST adds, DELETE
 * removes and returns null, and other methods usually edit. They answer through Req.ok or throw a
 * Req.Fail with a status and a message. A code lives in st.codes as {code, issue millis}, and a
 * successful GET check also stamps st.verified. Catalog builds the item and member views that the
 * answers embed.
 */
package apiserver;

import static apiserver.Store.o;
import static apiserver.Store.set;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Accounts (SMS codes, register, log-in, passwords) and what each member keeps: favourites,
 * bookings, orders, the wedding-car fleet, the seating plan, the day's timeline, messages,
 * feedback and the avatar.
 */
class Account {

	/**
	 * Ten minutes in milliseconds; the sms answer gives the same life as "expire" 600 seconds.
	 */
	private static final long CODE_LIFE = 10 * 60 * 1000L;
	private final Store st;
	private final Catalog cat;

	Account(Store st, Catalog cat) {
		this.st = st;
		this.cat = cat;
	}

	/**
	 * Gives a 400 Fail for callers to throw, so a validation error stops the handler at once.
	 */
	private static Req.Fail bad(String message) {
		return new Req.Fail(400, message);
	}

	private static String mobile(Req r) {
		// The number comes from the mobile or phone field. It must be 1 followed by ten digits:
		// "13800000000" passes, while "+8613800000000" or a 10-digit number fails.
		String m = r.need(r.s("mobile", "phone"), "请填写手机号");
		if (!m.matches("1\\d{10}")) {
			throw bad("请正确填写11位手机号");
		}
		return m;
	}

	private static String password(String pwd) {
		// Lengths 6 to 18 inclusive pass. An empty value gets its own message rather than the
		// range message.
		if (pwd.length() < 6 || pwd.length() > 18) {
			throw bad(pwd.isEmpty() ? "请填写密码" : "请填写6~18位密码");
		}
		return pwd;
	}

	private boolean codeOk(String mobile, String code) {
		String[] c = st.codes.get(mobile);
		// True only if a code was issued for this mobile, the text matches exactly, and under
		// CODE_LIFE has passed since issue. A matching code stays usable until a caller removes it
		// from st.codes.
		return c != null && c[0].equals(code) && System.currentTimeMillis() - Long.parseLong(c[1]) < CODE_LIFE;
	}

	/** The answer of log-in, register and code check: UId and Token beside the profile. */
	private JSONObject signIn(JSONObject m, String message) {
		// Every sign-in adds a fresh token mapped to the member id, and earlier tokens of the
		// member are left in st.tokens.
		String token = st.token();
		st.tokens.put(token, m.optString("id"));
		JSONObject out = Req.ok(message, cat.member(m));
		set(m, "lastTime", Store.now());
		// UId and Token sit at the top level of the answer, next to the member view that Req.ok
		// wraps.
		return set(out, "UId", m.optString("id"), "Token", token);
	}

	/**
	 * Files an unread notice stamped now; register, book and bookFleet use it to tell the member
	 * what happened.
	 */
	void notice(JSONObject m, String title, String content, String type) {
		st.add("notices", o("memberId", m.optString("id"), "title", title, "content", content, "templateType", type,
				"time", Store.now(), "isRead", false));
	}

	// ---- accounts ----

	JSONObject device(Req r) {
		String id = r.need(r.s("deviceId"), "缺少设备号");
		// Records with the same deviceId are dropped first, so each device has one record and
		// re-registering moves it to the new member.
		st.list("devices").removeAll(st.where("devices", "deviceId", id));
		String member = r.member != null ? r.member.optString("id") : r.s("memberId");
		return Req.ok("设备登记成功", st.add("devices", o("deviceId", id, "platform", r.s("platform"), "memberId", member)));
	}

	/** POST issues a code for the mobile; GET checks one (and signs in a registered member). */
	JSONObject sms(Req r) {
		String mobile = mobile(r);
		if (r.method.equals("POST")) {
			// Six digits, zero-padded: a draw of 4821 gives "004821". A new request for the same
			// mobile replaces the earlier code and restarts its clock.
			String code = String.format("%06d", st.random.nextInt(1000000));
			st.codes.put(mobile, new String[] { code, String.valueOf(System.currentTimeMillis()) });
			// Masks the middle four digits, so "13812345678" shows as "138****5678"; the code
			// itself is also returned in the data.
			return Req.ok("验证码已发送至" + mobile.substring(0, 3) + "****" + mobile.substring(7), o("mobile", mobile, "expire", 600, "code", code));
		}
		if (!codeOk(mobile, r.need(r.s("code", "authCode"), "验证码不能为空"))) {
			throw bad("验证码已过期或输入错误");
		}
		// The stamp lets findPassword accept a later call without the code, within CODE_LIFE of
		// this check.
		st.verified.put(mobile, System.currentTimeMillis());
		JSONObject m = st.memberByPhone(mobile);
		// An unregistered phone gets only the phone back. A registered one is signed in as if it
		// had logged in.
		return m == null ? Req.ok("验证成功", o("phone", mobile)) : signIn(m, "验证成功");
	}

	/** POST with a code or nick name registers; otherwise (GET or POST) logs in. */
	JSONObject member(Req r) {
		// Register only when it is a POST and any of the nick or code fields is filled; every
		// other request, GET included, is treated as log-in.
		if (r.method.equals("POST") && !r.s("nickName", "nickname", "code", "authCode").isEmpty()) {
			String mobile = mobile(r), pwd = password(r.s("password", "pwd"));
			String nick = r.need(r.s("nickName", "nickname"), "请填写昵称");
			if (st.memberByPhone(mobile) != null) {
				// The duplicate test comes before the code test, so a taken number gets 409 even
				// with a wrong code.
				throw new Req.Fail(409, "该手机号已注册，请直接登录");
			}
			if (!codeOk(mobile, r.need(r.s("code", "authCode"), "请填写验证码"))) {
				throw bad("验证码已过期或输入错误");
			}
			// The code is consumed, so it cannot register or book again.
			st.codes.remove(mobile);
			JSONObject m = st.add("members", o("phone", mobile, "password", pwd, "nickName", nick, "lastTime", Store.now()));
			notice(m, "欢迎加入喜庆宝", "亲爱的" + nick + "，欢迎使用喜庆宝，祝您筹备顺利、新婚快乐！", "系统通知");
			return signIn(m, "注册成功");
		}
		// Log-in only needs the fields to be non-empty; the 11-digit rule is not applied here. The
		// password is compared as stored text.
		String mobile = r.need(r.s("mobile", "phone"), "请填写手机号"), pwd = r.need(r.s("password", "pwd"), "请填写密码");
		JSONObject m = st.memberByPhone(mobile);
		if (m == null) {
			throw bad("该手机号尚未注册");
		}
		if (!m.optString("password").equals(pwd)) {
			throw bad("密码错误");
		}
		return signIn(m, "登录成功");
	}

	/** A new password for a mobile whose code was just checked (or is sent along). */
	JSONObject findPassword(Req r) {
		String mobile = mobile(r);
		JSONObject m = st.memberByPhone(mobile);
		if (m == null) {
			throw new Req.Fail(404, "该手机号尚未注册");
		}
		Long checked = st.verified.get(mobile);
		// Rejects only when all three paths fail. Those paths are: a valid code sent now, a
		// request signed in as this same member record, or a verified stamp younger than
		// CODE_LIFE.
		if (!codeOk(mobile, r.s("code", "authCode")) && r.member != m
				&& (checked == null || System.currentTimeMillis() - checked > CODE_LIFE)) {
			throw bad("验证码已过期，请重新获取");
		}
		set(m, "password", password(r.s("password", "newPassword", "pwd")));
		// Both the stamp and the code are cleared, so one check allows one reset.
		st.verified.remove(mobile);
		st.codes.remove(mobile);
		return signIn(m, "密码重置成功");
	}

	JSONObject changePassword(Req r) {
		JSONObject m = r.need();
		// The old password must match before the new one is length-checked and compared with it.
		if (!m.optString("password").equals(r.need(r.s("oldPassword", "oldPwd"), "请填写原密码"))) {
			throw bad("原密码错误");
		}
		String pwd = password(r.s("newPassword", "newPwd", "password"));
		if (pwd.equals(m.optString("password"))) {
			throw bad("新密码不能与原密码相同");
		}
		set(m, "password", pwd);
		return Req.ok("密码修改成功", cat.member(m));
	}

	JSONObject memberInfo(Req r) {
		JSONObject m = r.need();
		int unread = 0;
		for (JSONObject n : st.mine("notices", m)) {
			unread += n.optBoolean("isRead") ? 0 : 1;
		}
		List<JSONObject> orders = new ArrayList<JSONObject>();
		// Orders are matched by phone, not by member id; order() also fills the dates of seed
		// orders on first read.
		for (JSONObject x : st.where("orders", "phone", m.optString("phone"))) {
			orders.add(order(x, m));
		}
		return Req.ok("获取会员信息成功", set(cat.member(m), "bookCount", bookings(m).size(),
				"collectCount", st.mine("favorites", m).size(), "messageCount", unread, "order", Store.arr(orders)));
	}

	JSONObject avatar(Req r) {
		JSONObject m = r.need();
		if (r.files.isEmpty()) {
			throw bad("请选择头像图片");
		}
		set(m, "avatar", st.upload(r.files.get(0)));
		return set(Req.ok("头像上传成功", cat.member(m)), "avatar", m.optString("avatar"));
	}

	JSONObject feedback(Req r) {
		String content = r.need(r.s("content"), "请填写反馈内容");
		// The limit counts Java chars; a feedback from a guest is kept with an empty memberId.
		if (content.length() > 500) {
			throw bad("反馈内容不能超过500字");
		}
		st.add("feedback", o("memberId", r.member == null ? "" : r.member.optString("id"), "content", content,
				"contact", r.s("contact", "phone"), "time", Store.now()));
		return Req.ok("感谢您的反馈，我们会尽快处理");
	}

	// ---- messages ----

	JSONObject notices(Req r) {
		JSONObject m = r.need();
		// With an id, the call reads the one notice, marking it read, or deletes it. Without an
		// id, it lists all notices, and a DELETE is refused.
		if (!r.id().isEmpty()) {
			JSONObject n = st.own("notices", r.id(), m, "消息不存在");
			if (r.method.equals("DELETE")) {
				st.list("notices").remove(n);
				return null;
			}
			return Req.ok("获取消息成功", notice(set(n, "isRead", true)));
		}
		if (r.method.equals("DELETE")) {
			throw bad("缺少消息编号");
		}
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject n : st.mine("notices", m)) {
			out.add(notice(n));
		}
		// Newest first, by comparing the time text. This holds while all times share one
		// fixed-width format from Store.now.
		out.sort(Comparator.comparing((JSONObject n) -> n.optString("time")).reversed());
		return r.page(out, "获取消息成功");
	}

	private JSONObject notice(JSONObject n) {
		// The url defaults to a notice page per id, and phone is the service number from config,
		// the same on every notice.
		return o("id", n.optString("id"), "title", n.optString("title"), "content", n.optString("content"),
				"templateType", n.optString("templateType"), "time", n.optString("time"), "isRead", n.optBoolean("isRead"),
				"url", n.optString("url", "~/page/notice/" + n.optString("id")), "phone", st.config.optJSONObject("config").optString("servicePhone"));
	}

	// ---- favourites and bookings ----

	/** The item key of a favourite type: 4 car, 9 hotel, 10/11 posts, 12 car package, 13 case, else brand. */
	private static String favoriteKind(String type) {
		switch (type) {
		case "4": return "weddingCar";
		case "9": return "hotel";
		case "10": return "stewardSay";
		case "11": return "brideSay";
		case "12": return "weddingCarPackage";
		case "13": return "brandCase";
		case "1": case "2": case "3": case "5": case "6": case "7": case "8": return "brand";
		// An unknown type gives null, which the POST path answers with 400.
		default: return null;
		}
	}

	private static String bookKind(String type) {
		// Unlike favoriteKind, here 11 means a car package, and every other type, unknown ones
		// too, falls to brand; for example "12" looks up a brand.
		switch (type) {
		case "4": return "weddingCar";
		case "9": return "hotel";
		case "10": return "stewardSay";
		case "11": return "weddingCarPackage";
		default: return "brand";
		}
	}

	JSONObject favorites(Req r) {
		JSONObject m = r.need();
		if (r.method.equals("DELETE")) {
			st.list("favorites").remove(st.own("favorites", r.need(r.id(), "缺少收藏编号"), m, "收藏不存在"));
			return null;
		}
		String type = r.s("favoriteType");
		if (r.method.equals("POST")) {
			String id = r.need(r.s("favoriteId"), "缺少收藏内容"), kind = favoriteKind(type);
			if (kind == null) {
				throw bad("收藏类型不正确");
			}
			JSONObject item = cat.item(kind, id);
			if (item == null) {
				throw new Req.Fail(404, "收藏的内容不存在");
			}
			// For brand kinds the brand's own type must equal the favourite type: a brand stored
			// with type "5" cannot be saved as type "3".
			if (kind.equals("brand") && !st.find("brands", id).optString("type").equals(type)) {
				throw bad("收藏类型不正确");
			}
			for (JSONObject f : st.mine("favorites", m)) {
				if (f.optString("favoriteType").equals(type) && f.optString("favoriteId").equals(id)) {
					// A repeat favourite is not an error; it answers with the existing record's
					// id.
					return set(Req.ok("您已收藏过了"), "id", f.optString("id"));
				}
			}
			// A case takes its brandType. Other kinds take the request's eBrandType, and a brand
			// with none given uses the favourite type, so type "3" with no eBrandType stores "3".
			String eBrandType = kind.equals("brandCase") ? item.optString("brandType") : r.s("eBrandType");
			JSONObject f = st.add("favorites", o("memberId", m.optString("id"), "favoriteType", type, "favoriteId", id,
					"eBrandType", eBrandType.isEmpty() && kind.equals("brand") ? type : eBrandType, "time", Store.now()));
			return set(Req.ok("收藏成功"), "id", f.optString("id"));
		}
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject f : st.mine("favorites", m)) {
			String kind = favoriteKind(f.optString("favoriteType"));
			// An empty type or "0" lists everything, and otherwise the type must match exactly.
			// "999" selects every brand kind (types 1 to 8).
			if (type.isEmpty() || type.equals("0") || type.equals(f.optString("favoriteType")) || type.equals("999") && kind.equals("brand")) {
				out.add(o("id", f.optString("id"), "favoriteType", f.optString("favoriteType"), "favoriteId", f.optString("favoriteId"),
						"eBrandType", f.optString("eBrandType"), "time", f.optString("time"), kind, cat.item(kind, f.optString("favoriteId"))));
			}
		}
		return r.page(out, "获取收藏成功");
	}

	/** The member's bookings, also those made as a guest with the member's phone. */
	private List<JSONObject> bookings(JSONObject m) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject b : st.list("bookings")) {
			// Guest bookings, which have an empty memberId, count when their phone matches. A
			// member who registers later therefore sees them.
			if (b.optString("memberId").equals(m.optString("id"))
					|| b.optString("memberId").isEmpty() && b.optString("phone").equals(m.optString("phone"))) {
				out.add(b);
			}
		}
		return out;
	}

	JSONObject book(Req r) {
		if (r.method.equals("DELETE")) {
			String id = r.need(r.id(), "缺少预约编号");
			// Only the member's own bookings can be deleted; any other id gives 404.
			for (JSONObject b : bookings(r.need())) {
				if (b.optString("id").equals(id)) {
					st.list("bookings").remove(b);
					return null;
				}
			}
			throw new Req.Fail(404, "预约不存在");
		}
		if (r.method.equals("GET")) {
			String type = r.s("orderBrandType");
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject b : bookings(r.need())) {
				String t = b.optString("orderBrandType");
				// Type "5" also takes bookings of types 6, 7 and 8, through the substring test on
				// "5678".
				if (type.isEmpty() || type.equals("0") || type.equals(t) || type.equals("5") && "5678".contains(t)) {
					out.add(booking(b));
				}
			}
			return r.page(out, "获取预约成功");
		}
		String phone = mobile(r);
		JSONObject m = r.member;
		if (m == null) {
			// A guest must prove the phone with a code, which is consumed. The phone's member, if
			// one exists, then owns the booking.
			String code = r.s("code", "authCode");
			if (code.isEmpty()) {
				throw new Req.Fail(401, "请先登录或获取验证码");
			}
			if (!codeOk(phone, code)) {
				throw bad("验证码已过期或输入错误");
			}
			st.codes.remove(phone);
			m = st.memberByPhone(phone);
		}
		String type = r.need(r.s("orderBrandType"), "缺少预约类型"), bookId = r.need(r.s("bookId"), "缺少预约对象");
		if (st.option("orderBrandType", type) == null) {
			throw bad("预约类型不正确");
		}
		JSONObject item = cat.item(bookKind(type), bookId);
		// Type "12" may book an id with no catalog item behind it; booking() then names it by its
		// type.
		if (item == null && !type.equals("12")) {
			throw new Req.Fail(404, "预约的内容不存在");
		}
		// A guest without an account is checked against bookings with that phone. A member is
		// checked against bookings(m), which covers their guest bookings too.
		for (JSONObject b : m == null ? st.where("bookings", "phone", phone) : bookings(m)) {
			if (b.optString("orderBrandType").equals(type) && b.optString("bookId").equals(bookId)) {
				throw bad("您已预约过，请耐心等待客服来电");
			}
		}
		String contact = r.s("bookContactTime").isEmpty() ? "1" : r.s("bookContactTime");
		// Contact time defaults to option "1". If the option has no name, the message says "as
		// soon as possible" (尽快).
		String when = st.name("bookContactTime", contact).isEmpty() ? "尽快" : st.name("bookContactTime", contact);
		JSONObject b = st.add("bookings", o("memberId", m == null ? "" : m.optString("id"), "phone", phone, "orderBrandType", type,
				"bookId", bookId, "bookContactTime", contact, "remark", r.s("remark"), "weddingTime", r.s("weddingTime"),
				"platform", r.s("platform"), "bookTime", Store.now(), "status", "1", "statusName", "待联系"));
		JSONObject out = booking(b);
		if (m != null) {
			notice(m, "预约成功", "您预约的“" + out.optString("bookName") + "”已提交，客服将在" + when + "与您联系。", "系统通知");
		}
		return set(Req.ok("预约成功！客服将在您选择的时间（" + when + "）与您联系，请保持电话畅通", out), "id", b.optString("id"));
	}

	private JSONObject booking(JSONObject b) {
		String type = b.optString("orderBrandType"), kind = bookKind(type);
		JSONObject item = cat.item(kind, b.optString("bookId"));
		JSONObject out = o("id", b.optString("id"), "orderBrandType", type, "bookId", b.optString("bookId"), "phone", b.optString("phone"),
				"bookTime", b.optString("bookTime"), "status", b.optString("status"), "statusName", b.optString("statusName"),
				"bookContactTime", b.optString("bookContactTime"), "memberWeddingCarList", b.optJSONArray("fleet"));
		if (item == null) {
			// With no item, a fleet booking is named as the fleet and any other as its type's
			// name, at price "0".
			return set(out, "bookName", b.has("fleet") ? "我的婚车车队" : st.name("orderBrandType", type), "price", "0");
		}
		String name = "";
		// Takes the first non-empty of these name fields in order, because each kind keeps its
		// name under a different key.
		for (String k : new String[] { "hotelName", "titleName", "carName", "packageName", "brandName" }) {
			name = name.isEmpty() ? item.optString(k) : name;
		}
		if (kind.equals("hotel")) {
			set(out, "hotelTable", item.optString("maxTable"), "hotelLevel", item.optString("levelName"), "hotelArea", item.optString("areaName"));
		}
		// The item is embedded under its kind key, and its price comes from minPrice when it has
		// one.
		return set(out, kind, item, "bookName", name, "bookImageUrl", item.optString("imageUrl"),
				"price", item.optString(item.has("minPrice") ? "minPrice" : "price"));
	}

	// ---- orders ----

	JSONObject orders(Req r) {
		JSONObject m = r.need();
		if (!r.id().isEmpty()) {
			JSONObject x = st.get("orders", r.id(), "订单不存在");
			// Another member's order gets the same 404 as a missing one.
			if (!x.optString("phone").equals(m.optString("phone"))) {
				throw new Req.Fail(404, "订单不存在");
			}
			// The detail copies the computed weddingTime into parameters.hotel, so both must be
			// present on the order.
			JSONObject out = order(x, m), params = x.optJSONObject("parameters");
			set(params.optJSONObject("hotel"), "weddingTime", out.optString("weddingTime"));
			return Req.ok("获取订单详情成功", set(out, "parameters", params));
		}
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject x : st.where("orders", "phone", m.optString("phone"))) {
			out.add(order(x, m));
		}
		return r.page(out, "获取订单成功");
	}

	private JSONObject order(JSONObject x, JSONObject m) {
		if (!x.has("weddingTime")) { // seed orders are dated relative to the day the server starts
			set(x, "weddingTime", Store.day(x.optInt("weddingInDays")), "orderTime", Store.day(-x.optInt("orderedDaysAgo")) + " 10:00:00");
		}
		// Days from today to the wedding, floored at 0 below: a wedding yesterday gives -1, shown
		// as 0.
		long days = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(x.optString("weddingTime")));
		JSONArray items = new JSONArray(), src = x.optJSONArray("items");
		int money = 0;
		for (int i = 0; i < src.length(); i++) {
			JSONObject it = src.optJSONObject(i);
			JSONObject h = st.find("hotels", it.optString("hotelId")), b = st.find("brands", it.optString("brandId"));
			// An item draws its name, logo and address from the hotel when hotelId finds one,
			// otherwise from the brand.
			JSONObject from = h != null ? h : b;
			// orderMoney is the plain sum of item prices.
			money += it.optInt("price");
			// feastPrice is the price per table: 30000 over 10 tables gives 3000. A table count of
			// 0 divides by 1.
			items.put(o("id", it.optString("id"), "orderBrandType", it.optString("orderBrandType"), "price", it.optInt("price"),
					"logo", h != null ? Catalog.img("hotel", h.optString("id")) : Catalog.img("brand", b.optString("id")),
					"brandName", from.optString(h != null ? "hotelName" : "name"), "brandAddress", from.optString("address"),
					"brandContact", from.optString("contact", st.config.optJSONObject("config").optString("servicePhone")),
					"orderStatus", it.optString("orderStatus"), "isModify", String.valueOf(it.optBoolean("isModify")),
					"hotel", h == null ? null : o("feastPrice", it.optInt("price") / Math.max(1, it.optInt("table")), "feastRoom", it.optString("feastRoom"), "table", it.optInt("table"))));
		}
		return o("id", x.optString("id"), "memberId", m.optString("id"), "weddingTime", x.optString("weddingTime"),
				"orderTime", x.optString("orderTime"), "limitDay", Math.max(0, days), "orderMoney", money,
				"steward", cat.steward(x.optString("stewardId")), "orderItems", items);
	}

	// ---- wedding-car fleet ----

	private JSONObject fleetCar(JSONObject f) {
		// eCarTime "2" means 4 hours, any other value 8; eCarMile "2" means 40 km, any other value
		// 80. Time "2" with mile "1" reads 4小时80公里.
		String norms = (f.optString("eCarTime").equals("2") ? "4小时" : "8小时") + (f.optString("eCarMile").equals("2") ? "40公里" : "80公里");
		JSONObject out = o("id", f.optString("id"), "carCount", String.valueOf(f.optInt("carCount")), "norms", norms,
				"carType", f.optString("carType"), "eCarTime", f.optString("eCarTime"), "eCarMile", f.optString("eCarMile"));
		return f.optString("carType").equals("2") ? set(out, "weddingCarPackage", cat.item("weddingCarPackage", f.optString("sourceId")))
				: set(out, "weddingCar", cat.item("weddingCar", f.optString("sourceId")));
	}

	private static int carCount(Req r) {
		// An absent count defaults to 1; the range is 1 to 99 inclusive.
		int n = (int) r.num("carCount", 1);
		if (n < 1 || n > 99) {
			throw bad("车辆数量应为1~99辆");
		}
		return n;
	}

	JSONObject fleet(Req r) {
		JSONObject m = r.need();
		if (r.method.equals("GET")) {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject f : st.mine("fleet", m)) {
				// Inserting each car at the front reverses the order that st.mine gives.
				out.add(0, fleetCar(f));
			}
			// The fleet always comes back as one page: totalPage is 0 when empty, else 1.
			return set(Req.ok("获取车队成功", Store.arr(out)), "totalPage", out.isEmpty() ? 0 : 1, "totalCount", out.size());
		}
		if (!r.method.equals("POST")) {
			JSONObject f = st.own("fleet", r.need(r.id(), "缺少车辆编号"), m, "车队中没有这辆车");
			if (r.method.equals("DELETE")) {
				st.list("fleet").remove(f);
				return null;
			}
			return Req.ok("数量修改成功", fleetCar(set(f, "carCount", carCount(r))));
		}
		// The source id is read through r.id(); carType defaults to "1", a single car.
		String carType = r.s("carType").isEmpty() ? "1" : r.s("carType"), id = r.need(r.id(), "缺少车辆编号");
		// An absent mileage option takes the time option's value.
		String time = r.need(r.s("eCarTime"), "车辆信息不全"), mile = r.s("eCarMile").isEmpty() ? time : r.s("eCarMile");
		int count = carCount(r);
		if (carType.equals("1")) {
			JSONObject car = st.get("cars", id, "车辆不存在");
			// A half-day (time "2") needs a positive halfPrice and any other time a positive
			// fullPrice.
			if (car.optInt(time.equals("2") ? "halfPrice" : "fullPrice") <= 0) {
				throw bad("该车辆不提供此租赁方式");
			}
		} else if (carType.equals("2")) {
			st.get("carPackages", id, "婚车套餐不存在");
		} else {
			throw bad("车辆类型不正确");
		}
		for (JSONObject f : st.mine("fleet", m)) {
			if (f.optString("carType").equals(carType) && f.optString("sourceId").equals(id)
					&& f.optString("eCarTime").equals(time) && f.optString("eCarMile").equals(mile)) {
				// The same car with the same time and mileage is merged rather than added again.
				// Its count is capped at 99, so 95 plus 10 gives 99.
				return set(Req.ok("加入成功", fleetCar(set(f, "carCount", Math.min(99, f.optInt("carCount") + count)))), "id", f.optString("id"));
			}
		}
		JSONObject f = st.add("fleet", o("memberId", m.optString("id"), "carType", carType, "sourceId", id,
				"eCarTime", time, "eCarMile", mile, "carCount", count));
		return set(Req.ok("加入成功", fleetCar(f)), "id", f.optString("id"));
	}

	/** Books the whole fleet: it moves into one booking and the garage is empty again. */
	JSONObject bookFleet(Req r) {
		JSONObject m = r.need();
		List<JSONObject> fleet = st.mine("fleet", m);
		if (fleet.isEmpty()) {
			throw bad("暂无车辆信息");
		}
		JSONArray cars = new JSONArray();
		int n = 0;
		for (JSONObject f : fleet) {
			cars.put(fleetCar(f));
			// The notice reports total cars, summing counts: two entries of 3 and 2 give 5.
			n += f.optInt("carCount");
		}
		JSONObject b = st.add("bookings", o("memberId", m.optString("id"), "phone", m.optString("phone"), "orderBrandType", "4",
				"bookId", "", "fleet", cars, "platform", r.s("platform"), "bookContactTime", "1", "bookTime", Store.now(),
				"status", "1", "statusName", "待联系"));
		// The fleet records are removed only after the booking holds their snapshot, which
		// booking() shows as memberWeddingCarList.
		st.list("fleet").removeAll(fleet);
		notice(m, "婚车预约成功", "您的车队共" + n + "辆车已提交预约，客服将尽快与您确认用车细节。", "系统通知");
		return set(Req.ok("预约成功", booking(b)), "id", b.optString("id"));
	}

	// ---- seating plan ----

	private static JSONObject table(JSONObject t) {
		// The person field joins the names with single spaces.
		return o("id", t.optInt("id"), "seatName", t.optString("seatName"), "listPerson", t.optJSONArray("listPerson"),
				"personCount", t.optInt("personCount"), "person", String.join(" ", Store.strings(t.optJSONArray("listPerson"))));
	}

	private JSONObject plan(JSONObject m) {
		List<JSONObject> l = st.mine("seatPlans", m);
		// A member has at most one plan, as seats adds one only when this returns null.
		return l.isEmpty() ? null : l.get(0);
	}

	JSONObject seatPlan(JSONObject m) {
		JSONObject p = plan(m);
		if (p == null) {
			return null;
		}
		List<JSONObject> tables = st.mine("seatTables", m);
		// Tables are shown in numeric id order, so the main table, made with the plan, comes
		// first.
		tables.sort(Comparator.comparingInt((JSONObject t) -> t.optInt("id")));
		JSONArray out = new JSONArray();
		for (JSONObject t : tables) {
			out.put(table(t));
		}
		return o("h5Url", "~/page/seat?member=" + m.optString("id"), "groomName", p.optString("groomName"),
				"brideName", p.optString("brideName"), "weddingSeat", out);
	}

	JSONObject seats(Req r) {
		JSONObject m = r.need(), p = plan(m);
		if (r.method.equals("GET")) {
			if (p == null) {
				throw new Req.Fail(404, "尚未创建座位表");
			}
			return Req.ok("获取座位表成功", seatPlan(m));
		}
		String groom = r.s("groomName"), bride = r.s("brideName");
		if (groom.isEmpty() || bride.isEmpty()) {
			throw bad("新郎或者新娘姓名不能为空");
		}
		if (p == null) {
			st.add("seatPlans", o("memberId", m.optString("id"), "groomName", groom, "brideName", bride));
			// A new plan gets the main table (主桌) with groom and bride as its first two names and
			// a default of 10 seats.
			st.add("seatTables", o("memberId", m.optString("id"), "seatName", "主桌", "listPerson", new JSONArray().put(groom).put(bride), "personCount", 10));
		} else {
			set(p, "groomName", groom, "brideName", bride);
			for (JSONObject t : st.mine("seatTables", m)) {
				if (t.optString("seatName").equals("主桌")) {
					// Renaming rewrites names 0 and 1 of the main table. seatTable keeps those two
					// positions as groom and bride, so they exist.
					List<String> names = Store.strings(t.optJSONArray("listPerson"));
					names.set(0, groom);
					names.set(1, bride);
					set(t, "listPerson", Store.arr(names));
				}
			}
		}
		JSONObject out = seatPlan(m);
		return set(Req.ok(p == null ? "座位表创建成功" : "修改成功", out), "h5Url", out.opt("h5Url"), "weddingSeat", out.opt("weddingSeat"));
	}

	JSONObject seatTable(Req r) {
		JSONObject m = r.need(), p = plan(m);
		if (p == null) {
			throw new Req.Fail(404, "请先创建座位表");
		}
		if (!r.method.equals("POST")) {
			// GET and DELETE need an owned table; any other non-POST method falls through to edit
			// it.
			JSONObject t = st.own("seatTables", r.need(r.id(), "缺少桌号"), m, "该桌不存在");
			if (r.method.equals("GET")) {
				return Req.ok("获取成功", table(t));
			}
			if (r.method.equals("DELETE")) {
				if (t.optString("seatName").equals("主桌")) {
					throw bad("主桌不能删除");
				}
				st.list("seatTables").remove(t);
				return null;
			}
		}
		String name = r.need(r.s("seatName"), "请填写桌名");
		// listPerson arrives as text; Store.names turns it into the array of names.
		JSONArray people = Store.names(r.s("listPerson"));
		if (people.length() == 0) {
			throw bad("来宾人数不能为空");
		}
		// For an edit the table was already found by st.own above, so t is the member's own table.
		JSONObject t = r.method.equals("POST") ? null : st.find("seatTables", r.id());
		// Names must be unique among the member's tables. The table being edited is skipped, so it
		// can keep its name.
		for (JSONObject other : st.mine("seatTables", m)) {
			if (other != t && other.optString("seatName").equals(name)) {
				throw bad("当前桌号已存在");
			}
		}
		// The main table keeps its name and its first two guests, the groom and bride.
		if (t != null && t.optString("seatName").equals("主桌")) {
			if (!name.equals("主桌")) {
				throw bad("主桌桌名不能修改!");
			}
			if (!people.optString(0).equals(p.optString("groomName")) || !people.optString(1).equals(p.optString("brideName"))) {
				throw bad("新郎和新娘不能修改");
			}
		}
		// personCount defaults to the number of names given.
		int count = (int) r.num("personCount", people.length());
		if (t == null) {
			t = st.add("seatTables", o("memberId", m.optString("id"), "seatName", name, "listPerson", people, "personCount", count));
		} else {
			set(t, "seatName", name, "listPerson", people, "personCount", count);
		}
		JSONObject out = table(t);
		return set(Req.ok(r.method.equals("POST") ? "添加成功" : "修改成功", out), "id", out.opt("id"), "seatName", name,
				"person", out.opt("person"), "listPerson", people, "personCount", count);
	}

	// ---- the wedding day's timeline ----

	private List<JSONObject> processItems(JSONObject m) {
		if (!m.optBoolean("processReady")) { // a new timeline starts with the usual parts of the day
			set(m, "processReady", true);
			// The member's flag makes this seeding happen once, with one item per title in the
			// seed.
			JSONArray titles = st.seed.optJSONArray("processTitles");
			for (int i = 0; i < titles.length(); i++) {
				st.add("processItems", o("memberId", m.optString("id"), "processTitle", titles.optString(i)));
			}
		}
		List<JSONObject> l = st.mine("processItems", m);
		// Items are shown in numeric id order, which is the order they were added.
		l.sort(Comparator.comparingInt((JSONObject x) -> x.optInt("id")));
		return l;
	}

	private JSONObject processItem(JSONObject it, JSONObject m) {
		List<JSONObject> details = st.where("processDetails", "weddingProcessItemId", it.optString("id"));
		// Details are ordered by comparing the processTime text.
		details.sort(Comparator.comparing((JSONObject d) -> d.optString("processTime")));
		JSONArray out = new JSONArray();
		for (JSONObject d : details) {
			out.put(processDetail(d));
		}
		return o("id", it.optString("id"), "processTitle", it.optString("processTitle"),
				"h5Url", "~/page/process?member=" + m.optString("id"), "weddingProcessDetails", out);
	}

	private static JSONObject processDetail(JSONObject d) {
		return o("id", d.optString("id"), "weddingProcessItemId", d.optString("weddingProcessItemId"), "processTime", d.optString("processTime"),
				"processAddress", d.optString("processAddress"), "processContent", d.optString("processContent"));
	}

	private void uniqueTitle(List<JSONObject> items, JSONObject self, String title) {
		for (JSONObject it : items) {
			// The item itself is skipped, so a rename may keep its own title.
			if (it != self && it.optString("processTitle").equals(title)) {
				throw bad("该名称已经存在");
			}
		}
	}

	JSONObject process(Req r) {
		JSONObject m = r.need();
		List<JSONObject> items = processItems(m);
		if (r.method.equals("GET")) {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject it : items) {
				out.add(processItem(it, m));
			}
			return set(Req.ok("获取婚礼流程成功", Store.arr(out)), "totalPage", out.isEmpty() ? 0 : 1, "totalCount", out.size());
		}
		String title = r.s("processTitle", "process_title");
		if (r.method.equals("POST")) {
			uniqueTitle(items, null, r.need(title, "请输入类型名"));
			JSONObject it = st.add("processItems", o("memberId", m.optString("id"), "processTitle", title));
			return set(Req.ok("添加成功", processItem(it, m)), "id", it.optString("id"));
		}
		JSONObject it = st.own("processItems", r.need(r.s("weddingProcessItemId", "id"), "缺少流程编号"), m, "流程不存在");
		if (r.method.equals("DELETE")) {
			// The item's details go first, so none is left pointing at a deleted item.
			st.list("processDetails").removeAll(st.where("processDetails", "weddingProcessItemId", it.optString("id")));
			st.list("processItems").remove(it);
			return null;
		}
		uniqueTitle(items, it, r.need(title, "请输入类型名"));
		return Req.ok("修改成功", processItem(set(it, "processTitle", title), m));
	}

	JSONObject processDetail(Req r) {
		JSONObject m = r.need();
		// Called for its seeding, so a member's first request here already has the default items
		// to attach details to.
		processItems(m);
		String itemId = r.s("weddingProcessItemId");
		if (r.method.equals("POST")) {
			st.own("processItems", r.need(itemId, "请选择流程类型"), m, "流程不存在");
			String time = r.need(r.s("processTime"), "请选择时间");
			JSONObject d = st.add("processDetails", o("memberId", m.optString("id"), "weddingProcessItemId", itemId, "processTime", time,
					"processAddress", r.need(r.s("processAddress"), "内容不完整"), "processContent", r.need(r.s("processContent"), "内容不完整")));
			return set(Req.ok("添加成功", processDetail(d)), "id", d.optString("id"));
		}
		JSONObject d = st.own("processDetails", r.need(r.s("weddingProcessDetailId", "id"), "缺少流程编号"), m, "流程不存在");
		if (r.method.equals("DELETE")) {
			st.list("processDetails").remove(d);
			return null;
		}
		if (r.method.equals("PUT")) {
			// An edit may move the detail to another item the member owns.
			if (!itemId.isEmpty()) {
				st.own("processItems", itemId, m, "流程不存在");
				set(d, "weddingProcessItemId", itemId);
			}
			// An empty field keeps its stored value, so a PUT can change one field alone.
			for (String k : new String[] { "processTime", "processAddress", "processContent" }) {
				set(d, k, r.s(k).isEmpty() ? d.optString(k) : r.s(k));
			}
			return Req.ok("修改成功", processDetail(d));
		}
		return Req.ok("获取成功", processDetail(d));
	}
}
