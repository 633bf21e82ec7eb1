// Stand-in for the company's backend, written from the app's calls (not the real server).
// The in-memory state: tables of JSON objects keyed by id, seeded from stubs/server/seed.json,
// the accounts, the etags and who has read what. Callers lock the Store while they use it.
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.File;
import java.security.SecureRandom;
import java.time.Clock;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Store {

	static final ObjectMapper M = new ObjectMapper();
	static final String TIME = "yyyy-MM-dd HH:mm:ss.SSS";
	/** the real clock, also inside a Robolectric sandbox (which fakes System.currentTimeMillis) */
	static final Clock CLOCK = Clock.systemDefaultZone();

	static final class Account {
		String login, password, token, pushId;
		int userId;
		boolean activated;
	}

	final ObjectNode company;
	final ObjectNode latestVersion;
	final Map<String, TreeMap<Long, ObjectNode>> tables = new HashMap<String, TreeMap<Long, ObjectNode>>();
	final Map<String, Account> byLogin = new HashMap<String, Account>();
	final Map<Integer, Account> byUser = new HashMap<Integer, Account>();
	/** list etags: "department", "addressbook", "notice", "where", "task:<uid>", "reminder:<uid>" */
	private final Map<String, String> etags = new HashMap<String, String>();
	private final Map<String, Long> lastIds = new HashMap<String, Long>();
	/** "task:<id>" / "reminder:<id>" -> users who opened the detail */
	final Map<String, Set<Integer>> readBy = new HashMap<String, Set<Integer>>();
	private final String startEtag;
	private long lastMillis;

	Store(File seedFile) throws Exception {
		startEtag = etag();
		ObjectNode seed = (ObjectNode) M.readTree(seedFile);
		resolveTimes(seed, CLOCK.millis());
		company = (ObjectNode) seed.get("company");
		latestVersion = (ObjectNode) seed.get("latest_version");
		String[][] lists = { { "departments", "department" }, { "persons", "person" }, { "notices", "notice" },
				{ "where", "where" }, { "tasks", "task" }, { "reminders", "reminder" } };
		SecureRandom random = new SecureRandom();
		for (String[] l : lists) {
			for (JsonNode n : seed.withArray(l[0])) {
				ObjectNode o = (ObjectNode) n;
				if (l[1].equals("person")) {
					Account a = new Account();
					a.login = o.remove("login").asText();
					a.password = o.remove("password").asText();
					a.activated = o.remove("activated").asBoolean();
					a.userId = o.get("user_id").asInt();
					byte[] t = new byte[18];
					random.nextBytes(t);
					a.token = Base64.getUrlEncoder().withoutPadding().encodeToString(t);
					o.put("user_status", a.activated ? "1" : "0");
					byLogin.put(a.login, a);
					byUser.put(a.userId, a);
				}
				if (!o.has("etag") && !l[1].equals("where")) {
					o.put("etag", startEtag);
				}
				table(l[1]).put(o.get("id").asLong(), o);
			}
		}
	}

	/** "now+2d" style values anywhere in the seed become times */
	private static void resolveTimes(JsonNode node, long now) {
		Pattern p = Pattern.compile("now(?:([+-]\\d+)([dhm]))?");
		Iterator<Map.Entry<String, JsonNode>> it = node.isObject() ? node.fields() : null;
		if (node.isArray()) {
			for (JsonNode c : node) {
				resolveTimes(c, now);
			}
		}
		while (it != null && it.hasNext()) {
			Map.Entry<String, JsonNode> e = it.next();
			Matcher m = e.getValue().isTextual() ? p.matcher(e.getValue().asText()) : null;
			if (m != null && m.matches()) {
				long unit = m.group(2) == null ? 0 : "d".equals(m.group(2)) ? 86400000L : "h".equals(m.group(2)) ? 3600000L : 60000L;
				long t = (now / 60000L) * 60000L + (unit == 0 ? 0 : Long.parseLong(m.group(1)) * unit);
				((ObjectNode) node).put(e.getKey(), format(t));
			} else {
				resolveTimes(e.getValue(), now);
			}
		}
	}

	static String format(long millis) {
		return new SimpleDateFormat(TIME).format(new Date(millis));
	}

	static String now() {
		return format(CLOCK.millis());
	}

	/** a new etag: the time of the change, strictly increasing (the app compares etags as times) */
	synchronized String etag() {
		lastMillis = Math.max(CLOCK.millis(), lastMillis + 1);
		return format(lastMillis);
	}

	String listEtag(String key) {
		String e = etags.get(key);
		return e == null ? startEtag : e;
	}

	/** marks the lists of these users (or a shared list when users is null) as changed */
	void touch(String kind, Collection<Integer> users, String etag) {
		if (users == null) {
			etags.put(kind, etag);
			return;
		}
		for (Integer u : users) {
			etags.put(kind + ":" + u, etag);
		}
	}

	TreeMap<Long, ObjectNode> table(String name) {
		TreeMap<Long, ObjectNode> t = tables.get(name);
		if (t == null) {
			t = new TreeMap<Long, ObjectNode>();
			tables.put(name, t);
		}
		return t;
	}

	ObjectNode get(String table, String id) {
		try {
			return table(table).get(Long.parseLong(id));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** stores o under a new id (ids of deleted rows are not used again) and returns the id */
	long insert(String table, ObjectNode o) {
		TreeMap<Long, ObjectNode> t = table(table);
		Long last = lastIds.get(table);
		long id = Math.max(last == null ? 0 : last, t.isEmpty() ? 0 : t.lastKey()) + 1;
		lastIds.put(table, id);
		o.put("id", id);
		t.put(id, o);
		return id;
	}

	ObjectNode personByUser(int userId) {
		for (ObjectNode p : table("person").values()) {
			if (p.get("user_id").asInt() == userId) {
				return p;
			}
		}
		return null;
	}

	String name(int userId) {
		ObjectNode p = personByUser(userId);
		return p == null ? String.valueOf(userId) : p.get("name").asText();
	}

	List<Integer> userIds() {
		return new ArrayList<Integer>(byUser.keySet());
	}

	/** every company field plus the current list etags, as login returns it */
	ObjectNode companyView() {
		ObjectNode c = company.deepCopy();
		c.put("department_etag", listEtag("department"));
		c.put("addressbook_etag", listEtag("addressbook"));
		c.put("notice_etag", listEtag("notice"));
		c.put("etag", startEtag);
		return c;
	}

	// ---- small JSON helpers shared by the servers ----

	static ObjectNode obj() {
		return M.createObjectNode();
	}

	static ArrayNode arr(Collection<? extends JsonNode> items) {
		ArrayNode a = M.createArrayNode();
		a.addAll(items);
		return a;
	}

	static ArrayNode ints(Collection<Integer> ids) {
		ArrayNode a = M.createArrayNode();
		for (Integer i : ids) {
			a.add(i.intValue());
		}
		return a;
	}

	/** an int list from a JSON array, a JSON array in a string, or "1,2,3" */
	static Set<Integer> intSet(JsonNode n) {
		Set<Integer> s = new LinkedHashSet<Integer>();
		if (n == null || n.isNull()) {
			return s;
		}
		if (n.isTextual()) {
			String t = n.asText().trim();
			try {
				return intSet(M.readTree(t.startsWith("[") ? t : "[" + t + "]"));
			} catch (Exception e) {
				return s;
			}
		}
		for (JsonNode i : n) {
			s.add(i.asInt());
		}
		return s;
	}

	static Set<Integer> union(Collection<Integer> a, Collection<Integer> b) {
		Set<Integer> s = new HashSet<Integer>(a);
		s.addAll(b);
		return s;
	}
}
