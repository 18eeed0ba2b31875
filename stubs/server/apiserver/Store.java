package apiserver;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The server's data: the seed content (hotels, posts, cars, brands ... and the config lists) and
 * everything members create, kept as JSON records in lists by kind. Records a member owns carry
 * its "memberId". Image and page addresses are stored as "~/img/..." and "~/page/..."; the
 * server puts its own base URL in place of "~/" when it writes an answer.
 */
class Store {

	final JSONObject config;
	final JSONObject seed;
	private final Map<String, List<JSONObject>> lists = new HashMap<String, List<JSONObject>>();
	final Map<String, String> tokens = new HashMap<String, String>(); // token -> member id
	final Map<String, String[]> codes = new HashMap<String, String[]>(); // mobile -> {code, millis}
	final Map<String, Long> verified = new HashMap<String, Long>(); // mobile -> millis of a good check
	final Map<String, byte[]> uploads = new HashMap<String, byte[]>(); // "up/1001.jpg" -> bytes
	final SecureRandom random = new SecureRandom();
	private int nextId = 1000;

	Store() throws Exception {
		seed = new JSONObject(new String(Req.readAll(ApiServer.class.getResourceAsStream("seed.json")),
				StandardCharsets.UTF_8));
		config = seed.getJSONObject("config");
		for (Iterator<String> it = seed.keys(); it.hasNext();) {
			String k = it.next();
			JSONArray a = seed.optJSONArray(k);
			if (a != null && a.optJSONObject(0) != null) {
				for (int i = 0; i < a.length(); i++) {
					JSONObject o = a.getJSONObject(i);
					list(k).add(o.has("id") ? o : set(o, "id", String.valueOf(nextId++)));
				}
			}
		}
	}

	List<JSONObject> list(String kind) {
		List<JSONObject> l = lists.get(kind);
		if (l == null) {
			lists.put(kind, l = new ArrayList<JSONObject>());
		}
		return l;
	}

	JSONObject find(String kind, String id) {
		for (JSONObject o : list(kind)) {
			if (o.optString("id").equals(id)) {
				return o;
			}
		}
		return null;
	}

	/** The record, or a 404 with the message when it doesn't exist. */
	JSONObject get(String kind, String id, String message) {
		JSONObject o = find(kind, id);
		if (o == null) {
			throw new Req.Fail(404, message);
		}
		return o;
	}

	/** The member's own record of that kind, or a 404. */
	JSONObject own(String kind, String id, JSONObject member, String message) {
		JSONObject o = find(kind, id);
		if (o == null || !o.optString("memberId").equals(member.optString("id"))) {
			throw new Req.Fail(404, message);
		}
		return o;
	}

	List<JSONObject> where(String kind, String key, String value) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject o : list(kind)) {
			if (o.optString(key).equals(value)) {
				out.add(o);
			}
		}
		return out;
	}

	List<JSONObject> mine(String kind, JSONObject member) {
		return where(kind, "memberId", member.optString("id"));
	}

	/** Adds a new record with a fresh id at the front of its list (newest first). */
	JSONObject add(String kind, JSONObject rec) {
		set(rec, "id", String.valueOf(nextId++));
		list(kind).add(0, rec);
		return rec;
	}

	JSONObject memberByPhone(String phone) {
		List<JSONObject> l = where("members", "phone", phone);
		return l.isEmpty() ? null : l.get(0);
	}

	String token() {
		byte[] b = new byte[16];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x));
		}
		return sb.toString();
	}

	/** Keeps an uploaded file and answers the address it is served at. */
	String upload(Req.Part f) {
		String ext = f.fileName.contains(".") ? f.fileName.substring(f.fileName.lastIndexOf('.')).toLowerCase() : ".jpg";
		String name = "up/" + (nextId++) + ext;
		uploads.put(name, f.bytes);
		return "~/img/" + name;
	}

	/** The config option of that list with that value (areas use "id"), or null. */
	JSONObject option(String listKey, String value) {
		JSONArray a = config.optJSONArray(listKey);
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject o = a.optJSONObject(i);
			if (o.optString(o.has("id") ? "id" : "value").equals(value)) {
				return o;
			}
		}
		return null;
	}

	String name(String listKey, String value) {
		JSONObject o = option(listKey, value);
		return o == null ? "" : o.optString("name");
	}

	// ---- small JSON and time helpers ----

	/** A JSON object from key/value pairs; null values (and NaN) are left out. */
	static JSONObject o(Object... kv) {
		return set(new JSONObject(), kv);
	}

	static JSONObject set(JSONObject jo, Object... kv) {
		try {
			for (int i = 0; i < kv.length; i += 2) {
				boolean bad = kv[i + 1] instanceof Double && (((Double) kv[i + 1]).isNaN() || ((Double) kv[i + 1]).isInfinite());
				jo.putOpt((String) kv[i], bad ? null : kv[i + 1]);
			}
			return jo;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static JSONArray arr(List<?> items) {
		JSONArray a = new JSONArray();
		for (Object x : items) {
			a.put(x);
		}
		return a;
	}

	static List<String> strings(JSONArray a) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; a != null && i < a.length(); i++) {
			l.add(a.optString(i));
		}
		return l;
	}

	/** listPerson may come as a JSON array or as text holding one, or names split by spaces. */
	static JSONArray names(String text) {
		text = text.trim();
		JSONArray out = new JSONArray();
		try {
			for (String n : text.startsWith("[") ? strings(new JSONArray(text)) : Arrays.asList(text.split("[ ,，]+"))) {
				if (!n.trim().isEmpty()) {
					out.put(n.trim());
				}
			}
		} catch (Exception e) {
			throw new Req.Fail(400, "来宾名单格式不正确");
		}
		return out;
	}

	static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	static String day(int fromToday) {
		return LocalDate.now().plusDays(fromToday).toString();
	}

	/** True when the text holds the keyword (or there is no keyword). */
	static boolean matches(String keyword, String... texts) {
		if (keyword.isEmpty()) {
			return true;
		}
		for (String t : texts) {
			if (t != null && t.toLowerCase().contains(keyword.toLowerCase())) {
				return true;
			}
		}
		return false;
	}

	/** True when the filter value is empty or one of the comma separated values equals the value. */
	static boolean in(String value, String filter) {
		return filter.isEmpty() || Arrays.asList(filter.split(",")).contains(value);
	}
}
