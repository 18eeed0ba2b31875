package apiserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One parsed request: query string, form / JSON / multipart body and the headers merged into one
 * parameter map, the uploaded files, and the member named by the UId and Token headers.
 */
class Req {

	static final int PAGE_SIZE = 10;

	/** An answer other than 200: the status and the text the app shows to the user. */
	static class Fail extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int status;

		Fail(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	static class Part {
		String name, fileName, type;
		byte[] bytes;
	}

	String method, name, pathId, base;
	final Map<String, String> p = new HashMap<String, String>();
	final List<Part> files = new ArrayList<Part>();
	JSONObject member;

	Req(HttpExchange ex) throws Exception {
		method = ex.getRequestMethod().toUpperCase();
		if (method.equals("PATCH")) {
			method = "PUT";
		}
		String host = ex.getRequestHeaders().getFirst("Host");
		base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort()) + "/";
		form(ex.getRequestURI().getRawQuery());
		byte[] body = readAll(ex.getRequestBody());
		String raw = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")), type = raw.toLowerCase();
		if (body.length > 0) {
			if (type.startsWith("multipart/")) {
				multipart(body, raw.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim());
			} else {
				String text = new String(body, StandardCharsets.UTF_8).trim();
				if (type.contains("json") || text.startsWith("{")) {
					try {
						json(new JSONObject(text));
					} catch (Exception e) {
						throw new Fail(400, "请求数据格式不正确");
					}
				} else {
					form(text);
				}
			}
		}
		for (String h : new String[] { "X-PageIndex", "UId", "Token" }) {
			String v = ex.getRequestHeaders().getFirst(h);
			if (v != null && !p.containsKey(h)) {
				p.put(h, v);
			}
		}
	}

	static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private void form(String text) throws Exception {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			p.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	private void json(JSONObject jo) {
		for (Iterator<String> it = jo.keys(); it.hasNext();) {
			String k = it.next();
			Object v = jo.opt(k);
			if (k.equals("request") && v instanceof JSONObject) {
				json((JSONObject) v);
			} else if (v != null && v != JSONObject.NULL) {
				p.put(k, v.toString());
			}
		}
	}

	/** Splits a multipart body on its boundary; parts with a file name are files, others text. */
	private void multipart(byte[] body, String boundary) {
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String chunk : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int split = chunk.indexOf("\r\n\r\n");
			if (split < 0) {
				continue;
			}
			String head = chunk.substring(0, split);
			String content = chunk.substring(split + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			String name = attr(head, "name"), fileName = attr(head, "filename");
			byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			if (fileName == null) {
				p.put(name, new String(bytes, StandardCharsets.UTF_8));
			} else if (bytes.length > 0) {
				Part f = new Part();
				f.name = name;
				f.fileName = fileName;
				f.bytes = bytes;
				int t = head.toLowerCase().indexOf("content-type:");
				f.type = t < 0 ? "application/octet-stream" : head.substring(t + 13).split("\r\n")[0].trim();
				files.add(f);
			}
		}
	}

	private static String attr(String head, String key) {
		int i = head.indexOf(" " + key + "=\"");
		if (i < 0) {
			i = head.indexOf(";" + key + "=\"");
		}
		if (i < 0) {
			return null;
		}
		int from = i + key.length() + 3;
		return head.substring(from, head.indexOf('"', from));
	}

	/** The first non-empty parameter of the given names, or "". */
	String s(String... keys) {
		for (String k : keys) {
			String v = p.get(k);
			if (v != null && !v.trim().isEmpty()) {
				return v.trim();
			}
		}
		return "";
	}

	String id() {
		String id = s("id");
		return id.isEmpty() && pathId != null ? pathId : id;
	}

	/** A number parameter; "5000.0" counts as 5000, an empty or bad one as def. */
	double num(String key, double def) {
		try {
			return Double.parseDouble(s(key));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	int pageIndex() {
		return Math.max(1, (int) num("X-PageIndex", 1));
	}

	JSONObject need() {
		if (member == null) {
			throw new Fail(401, "请先登录");
		}
		return member;
	}

	String need(String value, String message) {
		if (value.isEmpty()) {
			throw new Fail(400, message);
		}
		return value;
	}

	static JSONObject ok(String message) {
		return Store.o("status", 200, "code", 200, "message", message);
	}

	static JSONObject ok(String message, Object data) {
		return Store.set(ok(message), "data", data);
	}

	/** One page of the list with the paging totals the app reads. */
	JSONObject page(List<JSONObject> items, String message) {
		int count = items.size(), from = (pageIndex() - 1) * PAGE_SIZE;
		JSONArray data = new JSONArray();
		for (int i = from; i < Math.min(count, from + PAGE_SIZE); i++) {
			data.put(items.get(i));
		}
		return Store.set(ok(message, data), "totalPage", (count + PAGE_SIZE - 1) / PAGE_SIZE, "totalCount", count);
	}
}
