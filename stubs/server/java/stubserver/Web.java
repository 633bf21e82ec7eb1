// Stand-in for the company's backend, written from the app's calls (not the real server).
// Small pieces shared by the three HTTP servers: query parsing, replies, the envelope and the
// Authorization header the app builds (common.util.BasicAuthorization).
package stubserver;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

final class Web {

	private Web() {
	}

	static Map<String, String> query(HttpExchange ex) {
		Map<String, String> q = new HashMap<String, String>();
		String raw = ex.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int i = pair.indexOf('=');
				String k = i < 0 ? pair : pair.substring(0, i);
				String v = i < 0 ? "" : pair.substring(i + 1);
				q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
			}
		}
		return q;
	}

	static void send(HttpExchange ex, int code, String contentType, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	static void json(HttpExchange ex, int code, ObjectNode reply) throws IOException {
		send(ex, code, "application/json;charset=UTF-8", Store.M.writeValueAsBytes(reply));
	}

	/** the envelope every API reply has; entity null means none */
	static ObjectNode envelope(String retCode, String failDesc, String userMsg, ObjectNode entity) {
		ObjectNode r = Store.obj();
		r.put("ret_code", retCode);
		r.put("fail_desc", failDesc);
		r.put("user_msg", userMsg);
		if (entity != null) {
			r.set("entity", entity);
		}
		return r;
	}

	static ObjectNode ok(ObjectNode entity) {
		return envelope("0", "success", "操作成功", entity == null ? Store.obj() : entity);
	}

	static ObjectNode fail(String retCode, String failDesc, String userMsg) {
		return envelope(retCode, failDesc, userMsg, null);
	}

	/**
	 * "Basic base64(name:password)" or "Basic2 base64(name:token)" -> {scheme, name, secret}, or
	 * null when the header cannot be read.
	 */
	static String[] credentials(HttpExchange ex) {
		String h = ex.getRequestHeaders().getFirst("Authorization");
		if (h == null || h.trim().indexOf(' ') < 0) {
			return null;
		}
		h = h.trim();
		try {
			String plain = new String(Base64.getDecoder().decode(h.substring(h.indexOf(' ') + 1).trim()),
					StandardCharsets.UTF_8);
			int i = plain.indexOf(':');
			return i < 0 ? null : new String[] { h.substring(0, h.indexOf(' ')), plain.substring(0, i), plain.substring(i + 1) };
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/** the account the header names when its password (Basic) or token (Basic2) is right */
	static Store.Account account(Store store, HttpExchange ex) {
		String[] c = credentials(ex);
		Store.Account a = c == null ? null : store.byLogin.get(c[1]);
		if (a == null) {
			return null;
		}
		boolean token = "Basic2".equalsIgnoreCase(c[0]);
		return (token ? a.token : a.password).equals(c[2]) ? a : null;
	}

	/** host part of the Host header, for links back to this machine */
	static String host(HttpExchange ex) {
		String h = ex.getRequestHeaders().getFirst("Host");
		if (h == null || h.isEmpty() || h.startsWith(":")) {
			return StubServers.HOST;
		}
		return h.indexOf(':') < 0 ? h : h.substring(0, h.lastIndexOf(':'));
	}
}
