package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A replacement for the app's backend (the host in IRequestConst.REQUEST_URL), which can't be had
 * here, written from the calls the client makes. It runs in-process on 127.0.0.1 with a free
 * port, starts from seed.json each time and keeps everything members do in memory. It also
 * serves the web pages and the images its data names (pages are small HTML, images solid PNGs).
 *
 * Wire: URL = base + "api/<name>" (any case, an id may also come as "api/<name>/<id>"); GET and
 * DELETE take the query string, POST and PUT a form, a JSON object or multipart body. Members are
 * known by the UId and Token headers. Paged lists take X-PageIndex (param or header, from 1), 10
 * a page. Success is 200 with {status, code, message, data, ...}; a delete answers 204 and no
 * body; errors are 4xx with {status, code, message}.
 *
 * The calls of LoginManager (not in the client yet) and the names they send:
 *   GET  api/config                              data = the config (ConfigInfo); "code" is ignored
 *   POST api/sms       mobile                    sends a 6-digit code, good for 10 minutes; data.code
 *   GET  api/sms       mobile, code              checks it; UId, Token and data (when registered)
 *   POST api/member    mobile, code, nickName, password    registers; UId, Token, data
 *   GET or POST api/member  mobile, password      logs in; UId, Token, data = {id, phone,
 *                                                 nickName, avatar, lastTime}
 *   POST api/findpwd   mobile, password (+ code, or after GET api/sms within 10 minutes)
 *   POST/PUT api/password  oldPassword, newPassword  (member)
 * Also taken: phone for mobile, authCode for code, pwd for password, nickname for nickName.
 * Likes: likeType 10 is a steward's post, 11 a bride's post (like its favourite type).
 */
public class ApiServer {

	private static final String ROUTES = " config:GET,POST home:GET hotel:GET stewardsay:GET stewardsaycomment:GET,POST"
			+ " bridesay:GET,POST bridesaycomment:GET,POST like:POST search:GET weddingcar:GET weddingcarpackage:GET"
			+ " brandmain:GET casemain:GET brand:GET case:GET brandsearch:GET weddinggame:GET weddingtoolbanner:GET"
			+ " device:POST sms:GET,POST member:GET,POST findpwd:POST,PUT password:POST,PUT memberinfo:GET avatar:POST"
			+ " feedback:POST notice:GET,DELETE favorite:GET,POST,DELETE memberbook:GET,POST,DELETE order:GET"
			+ " memberweddingcar:GET,POST,PUT,DELETE weddingcarteambook:POST weddingseat:GET,POST,PUT"
			+ " weddingseatdetail:GET,POST,PUT,DELETE weddingprocessitem:GET,POST,PUT,DELETE"
			+ " weddingprocessdetail:GET,POST,PUT,DELETE ";

	private final Store st;
	private final Catalog cat;
	private final Account acc;
	private HttpServer server;
	private ExecutorService pool;

	public ApiServer() {
		try {
			st = new Store();
		} catch (Exception e) {
			throw new IllegalStateException("seed.json", e);
		}
		cat = new Catalog(st);
		acc = new Account(st, cat);
	}

	/** Starts on 127.0.0.1 with a free port; answers the base URL, ending in "/". */
	public String start() {
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		pool = Executors.newCachedThreadPool();
		server.setExecutor(pool);
		server.createContext("/", this::handle);
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
			pool.shutdownNow();
		}
	}

	// ---- for tests: a look at the state ----

	/** The last SMS code issued for the mobile, or null. */
	public synchronized String smsCode(String mobile) {
		String[] c = st.codes.get(mobile);
		return c == null ? null : c[0];
	}

	public synchronized void addMember(String mobile, String password, String nickName) {
		if (st.memberByPhone(mobile) == null) {
			st.add("members", Store.o("phone", mobile, "password", password, "nickName", nickName, "lastTime", Store.now()));
		}
	}

	/** The stored member (id, phone, password, nickName, avatar ...), or null. */
	public synchronized JSONObject member(String mobile) {
		return copy(st.memberByPhone(mobile));
	}

	/**
	 * A member's records of one kind, newest first (all of that kind when mobile is null): favorites,
	 * likes, comments, bookings, fleet, seatTables, processItems, processDetails, notices, feedback,
	 * brideSays, devices, orders.
	 */
	public synchronized List<JSONObject> records(String kind, String mobile) {
		JSONObject m = mobile == null ? null : st.memberByPhone(mobile);
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject o : st.list(kind)) {
			if (mobile == null || m != null && o.optString("memberId").equals(m.optString("id")) || o.optString("phone").equals(mobile)) {
				out.add(copy(o));
			}
		}
		return out;
	}

	/** The member's seating plan as GET api/weddingSeat shows it, or null. */
	public synchronized JSONObject seatPlan(String mobile) {
		JSONObject m = st.memberByPhone(mobile);
		return m == null ? null : copy(acc.seatPlan(m));
	}

	/** Sends the member a message, as the back office would. */
	public synchronized void addNotice(String mobile, String title, String content) {
		acc.notice(st.memberByPhone(mobile), title, content, "系统通知");
	}

	/** Adds content as the back office would (brideSays, brands, cases ...); answers its id. */
	public synchronized String add(String kind, JSONObject rec) {
		return st.add(kind, copy(rec)).optString("id");
	}

	/** Takes content down as the back office would. */
	public synchronized void remove(String kind, String id) {
		st.list(kind).remove(st.find(kind, id));
	}

	/** The bytes of an uploaded file by its URL (avatar, post pictures), or null. */
	public synchronized byte[] uploaded(String url) {
		return st.uploads.get(url.substring(url.indexOf("img/") + 4));
	}

	private static JSONObject copy(JSONObject o) {
		try {
			return o == null ? null : new JSONObject(o.toString());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws IOException {
		int status = 200;
		String type = "application/json; charset=utf-8";
		byte[] body;
		try {
			String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
			Req r = new Req(ex);
			synchronized (this) {
				if (path.startsWith("img/")) {
					String name = path.substring(4);
					body = st.uploads.containsKey(name) ? st.uploads.get(name) : png(name);
					type = name.endsWith(".png") || !st.uploads.containsKey(name) ? "image/png" : "image/jpeg";
				} else if (path.startsWith("page/")) {
					type = "text/html; charset=utf-8";
					body = page(path.substring(5), r).getBytes(StandardCharsets.UTF_8);
				} else {
					String uid = r.s("UId", "uid"), token = r.s("Token", "token");
					r.member = !token.isEmpty() && uid.equals(st.tokens.get(token)) ? st.find("members", uid) : null;
					JSONObject out = route(r, path);
					status = out == null ? 204 : 200;
					body = out == null ? new byte[0] : absolute(out.toString(), r.base).getBytes(StandardCharsets.UTF_8);
				}
			}
		} catch (Req.Fail f) {
			status = f.status;
			type = "application/json; charset=utf-8";
			body = Store.o("status", status, "code", status, "message", f.getMessage()).toString().getBytes(StandardCharsets.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			type = "application/json; charset=utf-8";
			body = Store.o("status", 500, "code", 500, "message", "服务器繁忙，请稍后再试").toString().getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, status == 204 ? -1 : body.length);
		if (status != 204) {
			ex.getResponseBody().write(body);
		}
		ex.close();
	}

	/** Stored addresses start with "~/"; an answer carries them under this server's base URL. */
	private static String absolute(String json, String base) {
		return json.replace("\"~/", "\"" + base).replace("\"~\\/", "\"" + base.replace("/", "\\/"));
	}

	private JSONObject route(Req r, String path) {
		String[] parts = path.split("/");
		r.name = parts.length > 1 && parts[0].equals("api") ? parts[1].toLowerCase() : "";
		r.pathId = parts.length > 2 ? parts[2] : null;
		int at = ROUTES.indexOf(" " + r.name + ":");
		if (r.name.isEmpty() || at < 0) {
			throw new Req.Fail(404, "接口不存在");
		}
		if (!Arrays.asList(ROUTES.substring(ROUTES.indexOf(':', at) + 1, ROUTES.indexOf(' ', at + 1)).split(",")).contains(r.method)) {
			throw new Req.Fail(405, "不支持的请求方式");
		}
		switch (r.name) {
		case "config": return cat.config(r);
		case "home": return cat.home(r);
		case "hotel": return cat.hotels(r);
		case "stewardsay": return cat.stewardSays(r);
		case "stewardsaycomment": return cat.comments(r, "stewardsay", "stewardSayId", "stewardSays");
		case "bridesay": return cat.brideSays(r);
		case "bridesaycomment": return cat.comments(r, "bridesay", "brideSayId", "brideSays");
		case "like": return cat.like(r);
		case "search": return cat.search(r);
		case "weddingcar": return cat.cars(r);
		case "weddingcarpackage": return cat.packages(r);
		case "brandmain": return cat.brandMain(r);
		case "casemain": return cat.caseMain(r);
		case "brand": return cat.brandDetail(r);
		case "case": return cat.caseDetail(r);
		case "brandsearch": return cat.brandSearch(r);
		case "weddinggame": return cat.games(r);
		case "weddingtoolbanner": return cat.toolBanner(r);
		case "device": return acc.device(r);
		case "sms": return acc.sms(r);
		case "member": return acc.member(r);
		case "findpwd": return acc.findPassword(r);
		case "password": return acc.changePassword(r);
		case "memberinfo": return acc.memberInfo(r);
		case "avatar": return acc.avatar(r);
		case "feedback": return acc.feedback(r);
		case "notice": return acc.notices(r);
		case "favorite": return acc.favorites(r);
		case "memberbook": return acc.book(r);
		case "order": return acc.orders(r);
		case "memberweddingcar": return acc.fleet(r);
		case "weddingcarteambook": return acc.bookFleet(r);
		case "weddingseat": return acc.seats(r);
		case "weddingseatdetail": return acc.seatTable(r);
		case "weddingprocessitem": return acc.process(r);
		default: return acc.processDetail(r);
		}
	}

	// ---- pages and pictures ----

	private static final String[][] PAGES = { { "hotel", "hotels", "hotelName", "intro" },
			{ "stewardsay", "stewardSays", "titleName", "titleName" }, { "bridesay", "brideSays", "title", "content" },
			{ "case", "cases", "title", "intro" }, { "game", "games", "gameTitle", "intro" }, { "brand", "brands", "name", "intro" },
			{ "car", "cars", "carName", "carFee" }, { "package", "carPackages", "packageName", "carFee" },
			{ "banner", "banners", "title", "shareContent" }, { "casebanner", "caseBanners", "bannerName", "bannerName" },
			{ "notice", "notices", "title", "content" } };

	/** A small HTML page for the addresses the data hands out (about us, agreement, posts, plans ...). */
	private String page(String path, Req r) {
		String kind = path.split("/")[0], id = path.contains("/") ? path.substring(path.indexOf('/') + 1) : r.s("id");
		List<String> lines = new ArrayList<String>();
		String title = null;
		JSONObject m = st.find("members", r.s("member", "MemberId"));
		if (kind.equals("seat") && m != null && acc.seatPlan(m) != null) {
			JSONObject plan = acc.seatPlan(m);
			title = plan.optString("groomName") + "&" + plan.optString("brideName") + "的婚礼席位表";
			JSONArray t = plan.optJSONArray("weddingSeat");
			for (int i = 0; i < t.length(); i++) {
				lines.add(t.optJSONObject(i).optString("seatName") + "：" + t.optJSONObject(i).optString("person"));
			}
		} else if (kind.equals("process") && m != null) {
			title = "婚礼当天流程";
			JSONArray items = acc.process(withMember(r, m)).optJSONArray("data");
			for (int i = 0; i < items.length(); i++) {
				JSONArray d = items.optJSONObject(i).optJSONArray("weddingProcessDetails");
				lines.add("【" + items.optJSONObject(i).optString("processTitle") + "】");
				for (int j = 0; j < d.length(); j++) {
					JSONObject x = d.optJSONObject(j);
					lines.add(x.optString("processTime").replaceAll("^.* (\\d+:\\d+).*$", "$1") + " " + x.optString("processAddress")
							+ " " + x.optString("processContent"));
				}
			}
		} else if (kind.equals("order") && m != null && st.find("orders", r.s("OrderID")) != null) {
			title = "订单详情";
			r.p.put("id", r.s("OrderID"));
			JSONObject o = acc.orders(withMember(r, m)).optJSONObject("data");
			lines.add("婚期：" + o.optString("weddingTime") + "　总价：" + o.optInt("orderMoney") + "元");
			JSONArray items = o.optJSONArray("orderItems");
			for (int i = 0; i < items.length(); i++) {
				JSONObject it = items.optJSONObject(i);
				if (r.s("itemId").isEmpty() || r.s("itemId").equals(it.optString("id"))) {
					lines.add(st.name("orderBrandType", it.optString("orderBrandType")) + "：" + it.optString("brandName") + " " + it.optInt("price") + "元");
				}
			}
		} else if (kind.equals("gift")) {
			JSONObject g = st.config.optJSONArray("gifts").optJSONObject(id.matches("\\d+") ? Integer.parseInt(id) - 1 : -1);
			title = g == null ? null : g.optString("name");
			lines.add(g == null ? "" : g.optString("value"));
		} else if (st.seed.optJSONObject("pages").has(kind)) {
			JSONArray text = st.seed.optJSONObject("pages").optJSONArray(kind);
			title = text.optString(0);
			lines.addAll(Store.strings(text).subList(1, text.length()));
		}
		for (String[] p : PAGES) {
			JSONObject x = p[0].equals(kind) ? st.find(p[1], id) : null;
			if (x != null) {
				title = x.optString(p[2]);
				lines.add(x.optString(p[3]));
			}
		}
		if (title == null) {
			throw new Req.Fail(404, "页面不存在");
		}
		StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width\"><title>").append(esc(title)).append("</title></head><body><h1>")
				.append(esc(title)).append("</h1>");
		for (String l : lines) {
			sb.append("<p>").append(esc(l)).append("</p>");
		}
		if (kind.equals("bridesay")) { // a bride's post shows its pictures
			JSONArray pics = cat.bride(st.find("brideSays", id)).optJSONArray("images");
			for (int i = 0; i < pics.length(); i++) {
				sb.append("<p><img style=\"width:95%\" src=\"").append(pics.optString(i).replace("~/", r.base)).append("\"></p>");
			}
		}
		return sb.append("</body></html>").toString();
	}

	private static Req withMember(Req r, JSONObject m) {
		r.member = m;
		r.method = "GET";
		return r;
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** A solid PNG whose colour comes from the name, so each picture looks different. */
	static byte[] png(String name) {
		int w = 160, h = 120, c = name.hashCode();
		byte[] raw = new byte[h * (1 + w * 3)];
		for (int i = 0; i < raw.length; i++) {
			int x = i % (1 + w * 3);
			raw[i] = x == 0 ? 0 : (byte) (120 + (c >> (8 * ((x - 1) % 3)) & 0x7f));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream(), idat = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
			z.write(raw);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		out.writeBytes(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] { 8, 2, 0, 0, 0 }).array());
		chunk(out, "IDAT", idat.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
		out.writeBytes(t);
		out.writeBytes(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
