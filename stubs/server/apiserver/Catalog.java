package apiserver;

import static apiserver.Store.matches;
import static apiserver.Store.o;
import static apiserver.Store.set;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The content the app browses: home, hotels, stewards' posts, brides' posts, comments and likes,
 * search, cars and car packages, brands and cases, games and the config. Also the item shapes
 * (hotel, post, car ...) that favourites and bookings show.
 */
class Catalog {

	private final Store st;

	Catalog(Store st) {
		this.st = st;
	}

	// ---- item shapes ----

	static String img(String kind, String id) {
		return "~/img/" + kind + "/" + id + ".png";
	}

	private JSONObject share(String title, String content, String image, String page) {
		return o("shareTitle", title, "shareContent", content, "shareImage", image, "shareUrl", "~/page/" + page);
	}

	private static JSONObject copy(JSONObject from, JSONObject into) {
		for (Iterator<String> it = from.keys(); it.hasNext();) {
			String k = it.next();
			set(into, k, from.opt(k));
		}
		return into;
	}

	JSONObject hotel(JSONObject h) {
		String id = h.optString("id");
		return o("id", id, "hotelName", h.optString("hotelName"), "imageUrl", img("hotel", id),
				"minPrice", h.optInt("minPrice"), "maxPrice", h.optInt("maxPrice"), "maxTable", h.optInt("maxTable"),
				"table", "容纳" + h.optInt("maxTable") + "桌", "levelName", st.name("hotelLevel", h.optString("level")),
				"areaName", st.name("area", h.optString("area")), "address", h.optString("address"));
	}

	JSONObject hotelDetail(JSONObject h, JSONObject member) {
		String id = h.optString("id");
		JSONObject out = hotel(h);
		copy(share(h.optString("hotelName"), h.optString("promoInfo"), img("hotel", id), "hotel/" + id), out);
		JSONArray gifts = new JSONArray(), images = new JSONArray(), rooms = new JSONArray(), packs = new JSONArray();
		JSONArray giftIdx = h.optJSONArray("gifts");
		for (int i = 0; giftIdx != null && i < giftIdx.length(); i++) {
			gifts.put(st.config.optJSONArray("gifts").optJSONObject(giftIdx.optInt(i)));
		}
		for (int i = 1; i <= 3; i++) {
			images.put(img("hotel", id + "-" + i));
		}
		JSONArray rs = h.optJSONArray("restaurants");
		for (int i = 0; rs != null && i < rs.length(); i++) {
			String rid = id + "0" + (i + 1);
			rooms.put(copy(rs.optJSONObject(i), o("id", rid, "images", Store.arr(List.of(img("room", rid), img("room", rid + "-2"))))));
		}
		JSONArray ps = h.optJSONArray("packages");
		for (int i = 0; ps != null && i < ps.length(); i++) {
			JSONObject p = ps.optJSONObject(i);
			JSONArray menus = new JSONArray(), src = p.optJSONArray("menus");
			for (int j = 0; j < src.length(); j++) {
				List<String> dishes = Store.strings(src.optJSONArray(j));
				menus.put(o("id", id + "0" + (i + 1) + "0" + (j + 1), "menuName", dishes.get(0),
						"menuList", Store.arr(dishes.subList(1, dishes.size()))));
			}
			packs.put(o("id", id + "0" + (i + 1), "intro", p.optString("intro"), "price", p.optInt("price"),
					"unit", p.optString("unit"), "packageMenus", menus));
		}
		List<JSONObject> says = new ArrayList<JSONObject>(), same = new ArrayList<JSONObject>();
		for (JSONObject s : st.where("stewardSays", "hotelId", id)) {
			says.add(say(s));
		}
		for (JSONObject x : st.list("hotels")) {
			if (!x.optString("id").equals(id) && same.size() < 4 && (x.optString("area").equals(h.optString("area"))
					|| x.optString("level").equals(h.optString("level")))) {
				same.add(hotel(x));
			}
		}
		return set(out, "gifts", gifts, "images", images, "favorite", isFavorite(member, "9", id),
				"lon", h.optDouble("lon"), "lat", h.optDouble("lat"), "promoInfo", h.optString("promoInfo"),
				"intro", h.optString("intro"), "restaurants", rooms, "packages", packs,
				"stewardSays", Store.arr(says), "sameHotels", Store.arr(same));
	}

	JSONObject steward(String id) {
		JSONObject s = st.find("stewards", id);
		return s == null ? null : o("id", id, "name", s.optString("name"), "avatar", img("steward", id),
				"score", s.optInt("score"), "phone", s.optString("phone"));
	}

	JSONObject say(JSONObject s) {
		String id = s.optString("id");
		JSONObject h = st.find("hotels", s.optString("hotelId"));
		return o("id", id, "titleName", s.optString("titleName"), "imageUrl", img("stewardsay", id),
				"weddingTime", s.optString("weddingTime"), "publishTime", s.optString("publishTime"),
				"steward", steward(s.optString("stewardId")), "hotel", h == null ? null : hotel(h),
				"price", sayPrice(s), "showPrice", s.optInt("showPrice"));
	}

	private int sayPrice(JSONObject s) {
		int sum = 0;
		JSONArray m = s.optJSONArray("menus");
		for (int i = 0; m != null && i < m.length(); i++) {
			sum += m.optJSONArray(i).optInt(1);
		}
		return sum;
	}

	JSONObject sayDetail(JSONObject s, JSONObject member) {
		String id = s.optString("id");
		JSONObject out = say(s);
		JSONObject h = st.find("hotels", s.optString("hotelId"));
		JSONObject room = h == null ? null : h.optJSONArray("restaurants").optJSONObject(s.optInt("room"));
		JSONArray menus = new JSONArray(), m = s.optJSONArray("menus");
		for (int i = 0; m != null && i < m.length(); i++) {
			JSONObject b = st.find("brands", m.optJSONArray(i).optString(0));
			menus.put(o("logo", img("brand", b.optString("id")), "menuName", b.optString("name"),
					"brandTypeId", b.optString("type"), "brandType", st.name("brandType", b.optString("type")),
					"price", m.optJSONArray(i).optInt(1)));
		}
		List<JSONObject> comments = comments("stewardsay", id);
		copy(share(s.optString("titleName"), s.optString("titleName") + "，来自婚礼管家" + out.optJSONObject("steward").optString("name"),
				img("stewardsay", id), "stewardsay/" + id), out);
		return set(out, "isLike", isLiked(member, "10", id), "likeCount", likes("10", id, s.optInt("like")),
				"restaurant", room == null ? null : o("restaName", room.optString("restaName")),
				"url", "~/page/stewardsay/" + id, "commentCount", comments.size(), "menus", menus,
				"comments", Store.arr(comments));
	}

	JSONObject member(JSONObject m) {
		return m == null ? o("id", "", "nickName", "匿名用户")
				: o("id", m.optString("id"), "phone", m.optString("phone"), "nickName", m.optString("nickName"),
						"avatar", m.optString("avatar", img("avatar", m.optString("id"))), "lastTime", m.optString("lastTime"));
	}

	JSONObject bride(JSONObject b) {
		String id = b.optString("id");
		String content = b.optString("content");
		JSONArray images = b.optJSONArray("images");
		if (images == null) {
			images = new JSONArray();
			for (int i = 1; i <= b.optInt("pics"); i++) {
				images.put(img("bridesay", id + "-" + i));
			}
		}
		return o("id", id, "title", b.optString("title"), "brideSayType", b.optString("brideSayType"),
				"commentCount", comments("bridesay", id).size(), "brideMember", member(st.find("members", b.optString("memberId"))),
				"publishTime", b.optString("publishTime"), "intro", content.length() > 60 ? content.substring(0, 60) + "…" : content,
				"like", likes("11", id, b.optInt("like")), "imageUrl", images.length() > 0 ? images.optString(0) : "", "images", images);
	}

	JSONObject carInfo(JSONObject c) {
		String id = c.optString("id");
		return o("id", id, "carName", c.optString("carName"), "imageUrl", img("car", id), "price", c.optInt("fullPrice"),
				"showPrice", c.optInt("showPrice"), "fullPrice", c.optInt("fullPrice"), "halfPrice", c.optInt("halfPrice"),
				"color", st.name("weddingCarColor", c.optString("color")), "carStyle", c.optString("style"));
	}

	JSONObject pkg(JSONObject p) {
		String id = p.optString("id");
		return o("id", id, "packageName", p.optString("packageName"), "imageUrl", img("package", id),
				"price", p.optInt("price"), "showPrice", p.optInt("showPrice"));
	}

	JSONObject brand(JSONObject b) {
		String id = b.optString("id"), type = st.name("brandType", b.optString("type"));
		return o("id", id, "titleName", b.optString("name"), "brandName", b.optString("name"), "imageUrl", img("brand", id),
				"logo", img("brand", id), "brandType", type, "typeName", type, "message", b.optString("message"),
				"caseCount", st.where("cases", "brandId", id).size(), "minPrice", b.optInt("minPrice"), "maxPrice", b.optInt("maxPrice"));
	}

	JSONObject caseInfo(JSONObject c) {
		String id = c.optString("id");
		JSONObject b = st.find("brands", c.optString("brandId"));
		return o("id", id, "title", c.optString("title"), "titleName", c.optString("title"), "imageUrl", img("case", id),
				"brandName", b.optString("name"), "brandType", b.optString("type"), "brandTypeName", st.name("brandType", b.optString("type")));
	}

	/** What a favourite or a booking points at, in the shape the app reads, or null. */
	JSONObject item(String kind, String id) {
		String[][] map = { { "hotel", "hotels" }, { "stewardSay", "stewardSays" }, { "weddingCar", "cars" },
				{ "weddingCarPackage", "carPackages" }, { "brideSay", "brideSays" }, { "brand", "brands" }, { "brandCase", "cases" } };
		for (String[] m : map) {
			JSONObject x = m[0].equals(kind) ? st.find(m[1], id) : null;
			if (x != null) {
				switch (kind) {
				case "hotel": return hotel(x);
				case "stewardSay": return say(x);
				case "weddingCar": return carInfo(x);
				case "weddingCarPackage": return pkg(x);
				case "brideSay": return bride(x);
				case "brand": return brand(x);
				default: return caseInfo(x);
				}
			}
		}
		return null;
	}

	// ---- member marks on content ----

	private boolean isFavorite(JSONObject member, String type, String id) {
		for (JSONObject f : member == null ? new ArrayList<JSONObject>() : st.mine("favorites", member)) {
			if (f.optString("favoriteType").equals(type) && f.optString("favoriteId").equals(id)) {
				return true;
			}
		}
		return false;
	}

	private JSONObject like(JSONObject member, String type, String id) {
		for (JSONObject l : member == null ? new ArrayList<JSONObject>() : st.mine("likes", member)) {
			if (l.optString("likeType").equals(type) && l.optString("sourceId").equals(id)) {
				return l;
			}
		}
		return null;
	}

	private boolean isLiked(JSONObject member, String type, String id) {
		return like(member, type, id) != null;
	}

	private int likes(String type, String id, int seeded) {
		int n = seeded;
		for (JSONObject l : st.where("likes", "sourceId", id)) {
			n += l.optString("likeType").equals(type) ? 1 : 0;
		}
		return n;
	}

	private JSONObject comment(JSONObject c) {
		JSONObject m = member(st.find("members", c.optString("memberId")));
		return o("id", c.optString("id"), "memberId", m.optString("id"), "nickName", m.optString("nickName"),
				"avatar", m.optString("avatar"), "content", c.optString("content"), "commentTime", c.optString("commentTime"));
	}

	private List<JSONObject> comments(String kind, String id) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject c : st.where("comments", "sourceId", id)) {
			if (c.optString("kind").equals(kind)) {
				out.add(comment(c));
			}
		}
		out.sort(Comparator.comparing((JSONObject c) -> c.optString("commentTime")).reversed());
		return out;
	}

	// ---- endpoints ----

	JSONObject config(Req r) {
		return Req.ok("获取配置成功", st.config);
	}

	JSONObject home(Req r) {
		JSONArray banners = new JSONArray(), middle = new JSONArray(), groups = new JSONArray();
		for (JSONObject b : st.list("banners")) {
			String id = b.optString("id"), image = img(b.optBoolean("middle") ? "banner-m" : "banner", id);
			(b.optBoolean("middle") ? middle : banners).put(copy(b, o("imageUrl", image, "bannerImg", image, "url", "~/page/banner/" + id)));
		}
		for (JSONObject g : st.list("hotelGroups")) {
			int count = st.where("hotels", "level", g.optString("level")).size();
			groups.put(o("groupImageUrl", img("group", g.optString("level")), "groupName", g.optString("groupName"),
					"groupTitle", g.optString("groupTitle") + " · " + count + "家"));
		}
		List<JSONObject> hotels = new ArrayList<JSONObject>(st.list("hotels")), says = new ArrayList<JSONObject>();
		hotels.sort(Comparator.comparingInt((JSONObject h) -> h.optInt("rank", 99)));
		JSONArray top = new JSONArray();
		for (JSONObject h : hotels.subList(0, Math.min(5, hotels.size()))) {
			top.put(hotel(h));
		}
		for (JSONObject s : newest(st.list("stewardSays")).subList(0, Math.min(6, st.list("stewardSays").size()))) {
			says.add(say(s));
		}
		return Req.ok("获取首页成功", o("banners", banners, "middleBanners", middle, "hotelCount", st.list("hotels").size(),
				"hotelGroups", groups, "hotels", top, "stewardSays", Store.arr(says)));
	}

	private static List<JSONObject> newest(List<JSONObject> l) {
		List<JSONObject> out = new ArrayList<JSONObject>(l);
		out.sort(Comparator.comparing((JSONObject x) -> x.optString("publishTime")).reversed());
		return out;
	}

	/** True when [lo, hi] meets the range the request asks for with minKey / maxKey. */
	private static boolean overlaps(double lo, double hi, Req r, String minKey, String maxKey) {
		double min = r.num(minKey, 0), max = r.num(maxKey, 0);
		return hi >= min && (max <= 0 || lo <= max);
	}

	JSONObject hotels(Req r) {
		if (!r.id().isEmpty()) {
			return Req.ok("获取酒店详情成功", hotelDetail(st.get("hotels", r.id(), "酒店不存在"), r.member));
		}
		String area = r.s("area").equals("0") ? "" : r.s("area");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject h : hotelsMatching(r.s("keyword"))) {
			if (Store.in(h.optString("area"), area) && Store.in(h.optString("level"), r.s("level"))
					&& overlaps(h.optInt("minTable"), h.optInt("maxTable"), r, "minTable", "maxTable")
					&& overlaps(h.optInt("minPrice"), h.optInt("maxPrice"), r, "minPrice", "maxPrice")) {
				found.add(h);
			}
		}
		String sort = r.s("sort");
		Comparator<JSONObject> by = sort.equals("1") ? Comparator.comparingInt((JSONObject h) -> h.optInt("minPrice"))
				: sort.equals("2") ? Comparator.comparingInt((JSONObject h) -> -h.optInt("minPrice"))
				: sort.equals("3") ? Comparator.comparingInt((JSONObject h) -> -h.optInt("maxTable"))
				: Comparator.comparingInt((JSONObject h) -> h.optInt("rank", 99));
		found.sort(by);
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject h : found) {
			out.add(hotel(h));
		}
		return r.page(out, "获取酒店列表成功");
	}

	private List<JSONObject> hotelsMatching(String keyword) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject h : st.list("hotels")) {
			if (matches(keyword, h.optString("hotelName"), h.optString("address"), h.optString("intro"),
					st.name("area", h.optString("area")), st.name("hotelLevel", h.optString("level")))) {
				out.add(h);
			}
		}
		return out;
	}

	JSONObject stewardSays(Req r) {
		if (!r.id().isEmpty()) {
			return Req.ok("获取管家说详情成功", sayDetail(st.get("stewardSays", r.id(), "内容不存在"), r.member));
		}
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject s : newest(saysMatching(r.s("keyword")))) {
			int table = s.optInt("table"), price = sayPrice(s);
			if (Store.in(s.optString("style"), r.s("style")) && Store.in(s.optString("color"), r.s("color"))
					&& Store.in(s.optString("special"), r.s("special")) && overlaps(table, table, r, "minTable", "maxTable")
					&& overlaps(price, price, r, "minPrice", "maxPrice")) {
				out.add(say(s));
			}
		}
		return r.page(out, "获取管家说列表成功");
	}

	private List<JSONObject> saysMatching(String keyword) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject s : st.list("stewardSays")) {
			JSONObject h = st.find("hotels", s.optString("hotelId")), w = st.find("stewards", s.optString("stewardId"));
			if (matches(keyword, s.optString("titleName"), h == null ? "" : h.optString("hotelName"), w == null ? "" : w.optString("name"))) {
				out.add(s);
			}
		}
		return out;
	}

	JSONObject brideSays(Req r) {
		if (r.method.equals("POST")) {
			return publish(r);
		}
		if (!r.id().isEmpty()) {
			JSONObject b = st.get("brideSays", r.id(), "内容不存在");
			String id = b.optString("id");
			JSONObject out = bride(b);
			copy(share(b.optString("title"), out.optString("intro"), out.optString("imageUrl").isEmpty() ? img("bridesay", id)
					: out.optString("imageUrl"), "bridesay/" + id), out);
			return Req.ok("获取新娘说详情成功", set(out, "content", b.optString("content"), "isFavorite", isFavorite(r.member, "11", id),
					"isLike", isLiked(r.member, "11", id), "url", "~/page/bridesay/" + id, "comments", Store.arr(comments("bridesay", id))));
		}
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject b : newest(st.list("brideSays"))) {
			if (Store.in(b.optString("brideSayType"), r.s("brideSayType"))) {
				out.add(bride(b));
			}
		}
		return r.page(out, "获取新娘说列表成功");
	}

	/** Publishing a bride's post: text parts and any number of pictures. */
	private JSONObject publish(Req r) {
		JSONObject m = r.need();
		String type = r.s("brideSayType").isEmpty() ? "1" : r.s("brideSayType");
		if (st.option("brideSayType", type) == null) {
			throw new Req.Fail(400, "请选择正确的分类");
		}
		JSONArray images = new JSONArray();
		for (Req.Part f : r.files) {
			images.put(st.upload(f));
		}
		JSONObject b = st.add("brideSays", o("memberId", m.optString("id"), "brideSayType", type,
				"title", r.need(r.s("title"), "请填写标题"), "content", r.need(r.s("content"), "请填写内容"),
				"publishTime", Store.now(), "like", 0, "images", images));
		String id = b.optString("id");
		JSONObject out = bride(b);
		return copy(share(b.optString("title"), out.optString("intro"), images.length() > 0 ? images.optString(0)
				: img("bridesay", id), "bridesay/" + id), set(Req.ok("发布成功", out), "id", id));
	}

	/** Comments on a steward's post (kind "stewardsay") or a bride's post ("bridesay"). */
	JSONObject comments(Req r, String kind, String idKey, String listKey) {
		String id = r.need(r.s(idKey, "id", "sourceId"), "缺少内容编号");
		st.get(listKey, id, "内容不存在");
		if (r.method.equals("POST")) {
			JSONObject m = r.need();
			JSONObject c = st.add("comments", o("kind", kind, "sourceId", id, "memberId", m.optString("id"),
					"content", r.need(r.s("comment", "content"), "请填写评论内容"), "commentTime", Store.now()));
			return set(Req.ok("评论成功", comment(c)), "commentCount", comments(kind, id).size());
		}
		return r.page(comments(kind, id), "获取评论成功");
	}

	/** Like or, when already liked, unlike: likeType 10 a steward's post, 11 a bride's post. */
	JSONObject like(Req r) {
		JSONObject m = r.need();
		String type = r.s("likeType"), id = r.need(r.s("sourceId", "id"), "缺少内容编号");
		type = type.equals("11") ? "11" : "10";
		int seeded = st.get(type.equals("11") ? "brideSays" : "stewardSays", id, "内容不存在").optInt("like");
		JSONObject old = like(m, type, id);
		if (old != null) {
			st.list("likes").remove(old);
			return set(Req.ok("已取消喜欢"), "isLike", false, "like", likes(type, id, seeded));
		}
		st.add("likes", o("memberId", m.optString("id"), "likeType", type, "sourceId", id, "time", Store.now()));
		return set(Req.ok("喜欢成功"), "isLike", true, "like", likes(type, id, seeded));
	}

	JSONObject search(Req r) {
		String k = r.need(r.s("keyword"), "请输入关键词");
		List<JSONObject> hotels = new ArrayList<JSONObject>(), says = new ArrayList<JSONObject>(),
				cars = new ArrayList<JSONObject>(), brands = new ArrayList<JSONObject>();
		for (JSONObject h : hotelsMatching(k)) {
			hotels.add(hotel(h));
		}
		for (JSONObject s : newest(saysMatching(k))) {
			says.add(say(s));
		}
		for (JSONObject c : carsMatching(k)) {
			cars.add(carInfo(c));
		}
		for (JSONObject b : brandsMatching(k)) {
			brands.add(brand(b));
		}
		return Req.ok("搜索成功", o("hotel", found(hotels), "stewardSay", found(says), "weddingCar", found(cars), "brand", found(brands)));
	}

	private static JSONObject found(List<JSONObject> l) {
		return o("count", l.size(), "result", Store.arr(l.subList(0, Math.min(3, l.size()))));
	}

	private List<JSONObject> carsMatching(String keyword) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject c : st.list("cars")) {
			if (matches(keyword, c.optString("carName"), st.name("weddingCarBrand", c.optString("brand")),
					st.name("weddingCarColor", c.optString("color")), st.name("weddingCarType", c.optString("type")))) {
				out.add(c);
			}
		}
		return out;
	}

	JSONObject cars(Req r) {
		if (!r.id().isEmpty()) {
			JSONObject c = st.get("cars", r.id(), "车辆不存在");
			String id = c.optString("id");
			JSONArray related = new JSONArray(), team = new JSONArray(), images = new JSONArray();
			for (JSONObject x : st.list("cars")) {
				if (x.optString("group").equals(c.optString("group"))) {
					team.put(carInfo(x));
				} else if (x.optString("type").equals(c.optString("type")) && related.length() < 4) {
					related.put(carInfo(x));
				}
			}
			for (int i = 1; i <= 3; i++) {
				images.put(img("car", id + "-" + i));
			}
			JSONObject out = copy(share(c.optString("carName"), "婚车租赁 " + c.optString("carName"), img("car", id), "car/" + id), carInfo(c));
			return Req.ok("获取婚车详情成功", set(out, "images", images, "carSeat", c.optInt("seat"), "carLength", c.optDouble("length"),
					"carSpecial", st.name("weddingCarSpecial", c.optString("special")), "carFee", c.optString("carFee"),
					"fullHour", "8", "halfHour", "4", "fullKm", "80", "halfKm", "40", "realPrice", c.optInt("fullPrice"),
					"outHourPrice", c.optString("outHourPrice"), "outKmPrice", c.optString("outKmPrice"),
					"favorite", isFavorite(r.member, "4", id), "weddingCars", related, "weddingCarTeams", team));
		}
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject c : carsMatching(r.s("keyword"))) {
			if (Store.in(c.optString("type"), r.s("carType")) && Store.in(c.optString("color"), r.s("carColor"))
					&& Store.in(c.optString("brand"), r.s("carBrand")) && Store.in(c.optString("special"), r.s("carSpecial"))) {
				found.add(c);
			}
		}
		String sort = r.s("sort");
		found.sort(sort.equals("1") ? Comparator.comparingInt((JSONObject c) -> c.optInt("fullPrice"))
				: sort.equals("2") ? Comparator.comparingInt((JSONObject c) -> -c.optInt("fullPrice"))
				: Comparator.comparingInt((JSONObject c) -> c.optInt("rank", 99)));
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject c : found) {
			out.add(carInfo(c));
		}
		return r.page(out, "获取婚车列表成功");
	}

	JSONObject packages(Req r) {
		if (!r.id().isEmpty()) {
			JSONObject p = st.get("carPackages", r.id(), "婚车套餐不存在");
			String id = p.optString("id");
			JSONArray cars = new JSONArray(), images = new JSONArray();
			for (String role : new String[] { "main", "sub" }) {
				JSONObject c = st.find("cars", p.optString(role + "Car"));
				if (c != null) {
					cars.put(o("id", c.optString("id"), "carName", c.optString("carName"), "carSeat", c.optInt("seat"),
							"carLength", c.optDouble("length"), "carSpecial", st.name("weddingCarSpecial", c.optString("special")),
							"num", p.optInt(role + "Num"), "hour", "8", "km", "80", "outHourPrice", c.optString("outHourPrice"),
							"outKmPrice", c.optString("outKmPrice"), "imageUrl", img("car", c.optString("id"))));
					images.put(img("car", c.optString("id")));
				}
			}
			JSONObject out = copy(share(p.optString("packageName"), p.optString("carFee"), img("package", id), "package/" + id), pkg(p));
			return Req.ok("获取套餐详情成功", set(out, "images", images, "weddingCars", cars, "carFee", p.optString("carFee"),
					"favorite", isFavorite(r.member, "12", id)));
		}
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject p : st.list("carPackages")) {
			out.add(pkg(p));
		}
		return r.page(out, "获取婚车套餐成功");
	}

	private List<JSONObject> brandsMatching(String keyword) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject b : st.list("brands")) {
			if (matches(keyword, b.optString("name"), b.optString("intro"), st.name("brandType", b.optString("type")))) {
				out.add(b);
			}
		}
		return out;
	}

	/** Brands grouped by type, one inner array per type, the groups paged. */
	JSONObject brandMain(Req r) {
		List<JSONObject> groups = new ArrayList<JSONObject>();
		JSONArray types = st.config.optJSONArray("brandType");
		JSONArray data = new JSONArray();
		for (int i = 0; i < types.length(); i++) {
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject b : st.where("brands", "type", types.optJSONObject(i).optString("value"))) {
				l.add(brand(b));
			}
			if (!l.isEmpty()) {
				groups.add(o("group", Store.arr(l)));
			}
		}
		JSONObject page = r.page(groups, "获取品牌成功");
		for (int i = 0; i < page.optJSONArray("data").length(); i++) {
			data.put(page.optJSONArray("data").optJSONObject(i).optJSONArray("group"));
		}
		return set(page, "data", data);
	}

	JSONObject caseMain(Req r) {
		String type = r.s("caseType", "brandType").equals("0") ? "" : r.s("caseType", "brandType");
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject c : st.list("cases")) {
			if (Store.in(st.find("brands", c.optString("brandId")).optString("type"), type)) {
				out.add(caseInfo(c));
			}
		}
		JSONArray banners = new JSONArray();
		for (JSONObject b : st.list("caseBanners")) {
			banners.put(o("id", b.optString("id"), "bannerName", b.optString("bannerName"),
					"imageUrl", img("case-banner", b.optString("id")), "url", "~/page/casebanner/" + b.optString("id")));
		}
		JSONObject page = r.page(out, "获取案例成功");
		return set(page, "data", o("cases", page.opt("data"), "brandBanners", banners));
	}

	JSONObject brandDetail(Req r) {
		JSONObject b = st.get("brands", r.id(), "品牌不存在");
		String id = b.optString("id");
		List<JSONObject> cases = new ArrayList<JSONObject>();
		for (JSONObject c : st.where("cases", "brandId", id)) {
			cases.add(caseInfo(c));
		}
		JSONObject page = r.page(cases, "获取品牌详情成功");
		JSONObject data = copy(share(b.optString("name"), b.optString("message"), img("brand", id), "brand/" + id), brand(b));
		set(data, "title", b.optString("name"), "intro", b.optString("intro"), "brandTypeName", data.optString("brandType"),
				"brandTypeValue", b.optString("type"), "favorite", isFavorite(r.member, b.optString("type"), id), "brandCases", page.opt("data"));
		return set(page, "data", data);
	}

	JSONObject caseDetail(Req r) {
		JSONObject c = st.get("cases", r.id(), "案例不存在");
		String id = c.optString("id");
		JSONObject out = copy(share(c.optString("title"), c.optString("intro"), img("case", id), "case/" + id), caseInfo(c));
		return Req.ok("获取案例详情成功", set(out, "brandId", c.optString("brandId"), "url", "~/page/case/" + id,
				"intro", c.optString("intro"), "favorite", isFavorite(r.member, "13", id)));
	}

	JSONObject brandSearch(Req r) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject b : brandsMatching(r.s("keyword"))) {
			out.add(brand(b));
		}
		return r.page(out, "搜索品牌成功");
	}

	JSONObject games(Req r) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject g : st.list("games")) {
			String id = g.optString("id");
			JSONObject x = copy(share(g.optString("gameTitle"), g.optString("intro"), img("game", id), "game/" + id),
					o("id", id, "gameTitle", g.optString("gameTitle"), "gameCover", img("game", id), "url", "~/page/game/" + id,
							"intro", g.optString("intro")));
			if (id.equals(r.id())) {
				return Req.ok("获取游戏成功", x);
			}
			out.add(x);
		}
		if (!r.id().isEmpty()) {
			throw new Req.Fail(404, "游戏不存在");
		}
		return r.page(out, "获取游戏列表成功");
	}

	JSONObject toolBanner(Req r) {
		return Req.ok("获取工具图片成功", o("weddingProceImg", img("tool", "process"), "weddingSeatImg", img("tool", "seat"),
				"weddingGameImg", img("tool", "game"), "weddingPlanImg", img("tool", "plan")));
	}
}
