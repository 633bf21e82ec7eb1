// Stand-in for the company's backend, written from the app's calls (not the real server).
// The API on 127.0.0.1:9088/app/api: one route per endpoint the app calls (see
// notes/api-and-data.md §5.2), all answering with the envelope {ret_code, fail_desc, user_msg,
// entity}. Business errors are HTTP 200 with ret_code != "0": "1" refused, "3" not activated,
// "5" session refused (the app logs out), "99" no newer version. Changes that concern a user are
// pushed to them over XMPP (see Xmpp.push).
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.sql.Timestamp;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

/**
 * One HttpHandler serves every route under PREFIX. The constructor registers the routes in order,
 * and handle takes the first route whose verb and segments fit the request. It then resolves the
 * caller's account and runs the route's handler while holding the store lock. Handlers change the
 * stored ObjectNodes in place, give records and lists new etags, and notify the users concerned
 * through xmpp pushes and room membership.
 */
final class Api implements HttpHandler {

	/**
	 * handle cuts this many characters off the request path before matching, so it assumes every
	 * request path starts with it.
	 */
	static final String PREFIX = "/app/api";

	/**
	 * A route's body; any exception it throws is caught in handle and answered as a "1" envelope.
	 */
	private interface Handler {
		ObjectNode run(Call c) throws Exception;
	}

	/**
	 * Per-request state filled by handle. p holds the path parameters under their brace names, q
	 * holds what Web.query returns, and body is the parsed JSON (an empty object when no bytes
	 * arrive). me is the account from Web.account. uid stays 0 for the login route, which runs
	 * before the account check.
	 */
	private static final class Call {
		Map<String, String> p = new HashMap<String, String>(), q;
		JsonNode body;
		Store.Account me;
		int uid;
		HttpExchange ex;
	}

	/**
	 * parts are the pattern's segments without the leading slash; method is "GET", "DELETE" or
	 * "W".
	 */
	private static final class Route {
		String method;
		String[] parts;
		Handler h;
	}

	private final Store store;
	private final Xmpp xmpp;
	private final List<Route> routes = new ArrayList<Route>();
	/**
	 * Read once from store.company and stamped onto created records, pushes and room names.
	 */
	private final int companyId;

	Api(Store store, Xmpp xmpp) {
		this.store = store;
		this.xmpp = xmpp;
		this.companyId = store.company.get("id").asInt();
		// literal segments first: /user/login before /user/{c}, /task/status/.. before /task/{c}/{id}
		on("GET", "/user/login", c -> login(c));
		on("W", "/user/activate", c -> activate(c));
		// Changes the caller's stored Account in place; the reply entity is an empty object.
		on("W", "/user/changepasswd", c -> {
			c.me.password = txt(c.body, "new_passwd");
			return Web.envelope("0", "success", "密码修改成功", Store.obj());
		});
		// The {c} segment is matched but never read: the person returned is always the caller's,
		// looked up by uid.
		on("GET", "/user/{c}", c -> Web.ok(Store.obj().set("person", store.personByUser(c.uid))));
		on("GET", "/company/{id}", c -> Web.ok(Store.obj().set("company", store.companyView())));
		on("GET", "/department/{c}", c -> list(c, "department", "departments", store.table("department").values()));
		// persons by the pinyin of their names: the app lists them in the order given, under letter headings
		on("GET", "/addressbook/{c}", c -> {
			List<ObjectNode> l = new ArrayList<ObjectNode>(store.table("person").values());
			// A name that is missing sorts as the empty string, because path() gives a missing
			// node whose text is "".
			l.sort(Comparator.comparing(p -> p.path("name").asText(), Collator.getInstance(Locale.CHINA)));
			return list(c, "addressbook", "persons", l);
		});
		on("W", "/client/report", c -> {
			// Stores push_id on the caller's account; the reply has no entity.
			c.me.pushId = txt(c.body, "push_id");
			return Web.ok(null);
		});
		on("GET", "/client/version", c -> version(c));
		on("GET", "/notice/{c}", c -> list(c, "notice", "notices", store.table("notice").values()));
		// Unlike the task and reminder detail routes, reading a notice records no reader.
		on("GET", "/notice/{c}/{id}", c -> one("notice", c.p.get("id"), "notice"));
		on("W", "/signin/{c}", c -> signIn(c));
		on("GET", "/signin/{c}/{date}", c -> {
			List<ObjectNode> l = new ArrayList<ObjectNode>();
			for (ObjectNode s : store.table("signin").values()) {
				// Compared as whole text with signin_date, which signIn sets to the first ten
				// characters of Store.now(), so the app must send exactly that form.
				if (s.get("signin_date").asText().equals(c.p.get("date"))) {
					l.add(s);
				}
			}
			return Web.ok(Store.obj().set("signins", Store.arr(l)));
		});
		on("GET", "/where/{c}", c -> list(c, "where", "reports", today(store.table("where").values())));
		on("W", "/where/{c}", c -> addWhere(c));
		on("W", "/feedback/{c}", c -> feedback(c));

		// An empty or missing status or role matches any value. user_role is the "0"/"1" role that
		// summaries adds for the caller.
		on("W", "/task/filter/{c}", c -> {
			String status = txt(c.body, "status"), role = txt(c.body, "user_role");
			List<ObjectNode> l = new ArrayList<ObjectNode>();
			for (ObjectNode t : summaries("task", c.uid)) {
				if ((empty(status) || status.equals(t.path("status").asText()))
						&& (empty(role) || role.equals(t.path("user_role").asText()))) {
					l.add(t);
				}
			}
			return Web.ok(Store.obj().set("tasks", Store.arr(l)));
		});
		on("W", "/task/description/{c}/{id}", c -> edit(c, "task", t -> {
			t.put("title", txt(c.body, "new_title"));
			t.put("content", txt(c.body, "new_content"));
		}, "8"));
		on("W", "/task/deadline/{c}/{id}", c -> edit(c, "task", t -> t.put("end_time", txt(c.body, "new_end_time")), "8"));
		// "AUTO_REMIND" or an empty value falls back to the task's end_time as it stands at the
		// time of this edit.
		on("W", "/task/remind/{c}/{id}", c -> edit(c, "task",
				t -> t.put("remind_time", auto(txt(c.body, "new_remind_time"), t.path("end_time").asText())), "8"));
		// Replaces the list wholesale; edit then compares the audience before and after, so new
		// users get "0", removed users "10", and the task room changes to match.
		on("W", "/task/responsible/{c}/{id}", c -> edit(c, "task",
				t -> t.set("responsible_user_ids", Store.ints(Store.intSet(c.body.get("new_responsible_user_ids")))), "8"));
		on("W", "/task/status/{c}/{id}", c -> taskStatus(c));
		on("W", "/task/evaluation/{c}/{id}", c -> edit(c, "task", t -> {
			t.put("evaluation_user_id", c.uid);
			t.put("evaluation_level", c.body.path("new_evaluation_level").asInt());
			t.put("evaluation_content", txt(c.body, "new_evaluation_content"));
			t.put("evaluation_time", Store.now());
		}, "8"));
		// Lists the tasks of the {user} segment, with user_role taken relative to that user rather
		// than the caller, and with no etag.
		on("GET", "/task/employee/{c}/{user}", c -> Web.ok(Store.obj().set("tasks",
				Store.arr(summaries("task", Integer.parseInt(c.p.get("user")))))));
		on("GET", "/task/readstatus/{c}/{id}", c -> readStatus("task", c.p.get("id")));
		// The etag key holds the uid, so each user has their own list etag; push sends the same
		// key's etag as userDataListEtag.
		on("GET", "/task/{c}", c -> list(c, "task:" + c.uid, "tasks", summaries("task", c.uid)));
		on("W", "/task/{c}", c -> createTask(c));
		on("GET", "/task/{c}/{id}", c -> detail(c, "task", "task"));
		on("DELETE", "/task/{c}/{id}", c -> delete(c, "task"));

		on("GET", "/taskprogress/{c}/{id}", c -> {
			List<ObjectNode> l = new ArrayList<ObjectNode>();
			// newest first: the progress screen builds its time line from the top down
			for (ObjectNode p : store.table("progress").descendingMap().values()) {
				if (p.get("task_id").asText().equals(c.p.get("id"))) {
					l.add(p);
				}
			}
			return Web.ok(Store.obj().set("taskprogresses", Store.arr(l)));
		});
		on("W", "/taskprogress/{c}/{id}", c -> progress(c, false));
		on("DELETE", "/taskprogress/{c}/{id}/{progress}", c -> progress(c, true));

		on("W", "/reminder/responsible/{c}/{id}", c -> edit(c, "reminder",
				r -> r.set("responsible_user_ids", Store.ints(Store.intSet(c.body.get("new_responsible_user_ids")))), "8"));
		on("W", "/reminder/message/{c}/{id}", c -> edit(c, "reminder", r -> r.put("message", txt(c.body, "new_message")), "8"));
		on("W", "/reminder/time/{c}/{id}", c -> edit(c, "reminder",
				r -> r.put("remind_time", auto(txt(c.body, "new_remind_time"), r.path("start_time").asText())), "8"));
		on("W", "/reminder/repeatrule/{c}/{id}", c -> edit(c, "reminder", r -> {
			r.put("type", txt(c.body, "new_type"));
			// Stored as "" when absent, where txt alone would store null.
			r.put("repeat_period", c.body.has("new_repeat_period") ? txt(c.body, "new_repeat_period") : "");
			r.set("repeat_days", Store.ints(Store.intSet(c.body.get("new_repeat_days"))));
		}, "8"));
		on("W", "/reminder/subject/{c}/{id}", c -> edit(c, "reminder", r -> r.put("subject", txt(c.body, "new_subject")), "8"));
		on("W", "/reminder/address/{c}/{id}", c -> edit(c, "reminder", r -> r.put("address", txt(c.body, "new_address")), "8"));
		on("W", "/reminder/duration/{c}/{id}", c -> edit(c, "reminder", r -> r.put("duration", txt(c.body, "new_duration")), "8"));
		on("W", "/reminder/starttime/{c}/{id}", c -> edit(c, "reminder", r -> r.put("start_time", txt(c.body, "new_start_time")), "8"));
		on("W", "/reminder/compere/{c}/{id}", c -> edit(c, "reminder",
				r -> r.put("compere_user_id", c.body.path("new_compere_user_id").asInt()), "8"));
		on("GET", "/reminder/readstatus/{c}/{id}", c -> readStatus("reminder", c.p.get("id")));
		on("GET", "/reminder/{c}", c -> list(c, "reminder:" + c.uid, "reminders", summaries("reminder", c.uid)));
		on("W", "/reminder/{c}", c -> createReminder(c));
		on("GET", "/reminder/{c}/{id}", c -> detail(c, "reminder", "reminder"));
		on("DELETE", "/reminder/{c}/{id}", c -> delete(c, "reminder"));

		// Group edits send no pushes; only the room membership and the group's etag change.
		on("W", "/imgroup/name/{c}/{id}", c -> editGroup(c, g -> g.put("name", txt(c.body, "new_name"))));
		on("W", "/imgroup/description/{c}/{id}", c -> editGroup(c, g -> g.put("description", txt(c.body, "new_description"))));
		// Union of the current and requested members, so a user added twice appears once.
		on("W", "/imgroup/member/add/{c}/{id}", c -> editGroup(c, g -> g.set("member_user_ids", Store.ints(
				Store.union(Store.intSet(g.get("member_user_ids")), Store.intSet(c.body.get("add_member_user_ids")))))));
		on("W", "/imgroup/member/del/{c}/{id}", c -> editGroup(c, g -> {
			Set<Integer> m = Store.intSet(g.get("member_user_ids"));
			m.removeAll(Store.intSet(c.body.get("del_member_user_ids")));
			g.set("member_user_ids", Store.ints(m));
		}));
		on("W", "/imgroup/{c}", c -> createGroup(c));
		on("GET", "/imgroup/{c}/{id}", c -> one("imgroup", c.p.get("id"), "imgroup"));
		on("DELETE", "/imgroup/{c}/{id}", c -> {
			// A non-numeric id throws here, and handle turns that into a "1" reply.
			ObjectNode g = store.table("imgroup").remove(Long.parseLong(c.p.get("id")));
			if (g == null) {
				return Web.fail("1", "imgroup not found", "讨论组不存在");
			}
			xmpp.destroyRoom(room("imgroup", g.get("id").asLong()));
			return Web.ok(null);
		});
	}

	/** method: GET, DELETE, or W for any write (POST/PUT/PATCH: the app's verbs for these differ) */
	private void on(String method, String path, Handler h) {
		Route r = new Route();
		r.method = method;
		// Example: "/task/{c}/{id}" gives ["task", "{c}", "{id}"].
		r.parts = path.substring(1).split("/");
		r.h = h;
		routes.add(r);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			// Example: "/app/api/task/3/17" leaves "/task/3/17", split into ["task", "3", "17"].
			String path = ex.getRequestURI().getPath().substring(PREFIX.length());
			String method = ex.getRequestMethod();
			String[] parts = path.startsWith("/") ? path.substring(1).split("/") : path.split("/");
			Call call = new Call();
			Route route = null;
			// The first route that matches wins. That is why "/user/login" must be registered
			// before "/user/{c}": both have two segments, so the pattern would also match "login".
			for (Route r : routes) {
				boolean verb = r.method.equals("W") ? !method.equals("GET") && !method.equals("DELETE") : r.method.equals(method);
				if (verb && r.parts.length == parts.length && match(r.parts, parts, call.p)) {
					route = r;
					break;
				}
				// A route can fail after match has already stored some of its parameters, so they
				// are cleared before the next route is tried.
				call.p.clear();
			}
			if (route == null) {
				Web.json(ex, 404, Web.fail("404", "no such endpoint: " + method + " " + path, "请求地址不存在"));
				return;
			}
			call.ex = ex;
			call.q = Web.query(ex);
			byte[] raw = ex.getRequestBody().readAllBytes();
			// An empty body becomes an empty object, so handlers can call body.get without a null
			// check. A body that is not JSON throws and is answered with "1".
			call.body = raw.length == 0 ? Store.obj() : Store.M.readTree(raw);
			ObjectNode reply;
			byte[] out;
			// One lock on the store serialises all requests. Handlers, their xmpp pushes and the
			// writing of the reply all run inside it.
			synchronized (store) {
				call.me = Web.account(store, ex);
				// Login runs with or without an account: me may be null and uid stays 0.
				if (path.equals("/user/login")) {
					reply = route.h.run(call);
				} else if (call.me == null || (!call.me.activated && !path.equals("/user/activate"))) {
					reply = Web.fail("5", "authorization refused", "登录已失效，请重新登录");
				} else {
					call.uid = call.me.userId;
					reply = route.h.run(call);
				}
				// written while locked: the reply holds the stored objects themselves
				out = Store.M.writeValueAsBytes(reply);
			}
			// This assumes every reply carries ret_code, which holds for the envelopes built by
			// Web.ok, Web.fail and Web.envelope here.
			System.out.println("[stubserver] " + method + " " + ex.getRequestURI() + " -> " + reply.get("ret_code").asText());
			Web.send(ex, 200, "application/json;charset=UTF-8", out);
		} catch (Exception e) {
			e.printStackTrace();
			// Failures still come back as HTTP 200 with ret_code "1", so the app handles them as
			// business errors, not transport errors.
			Web.json(ex, 200, Web.fail("1", String.valueOf(e), "请求数据有误"));
		}
	}

	/**
	 * The caller has already checked that both arrays have the same length. A brace segment stores
	 * the request value under its inner name, so "{id}" stores under "id".
	 */
	private static boolean match(String[] pattern, String[] parts, Map<String, String> params) {
		for (int i = 0; i < pattern.length; i++) {
			if (pattern[i].startsWith("{")) {
				params.put(pattern[i].substring(1, pattern[i].length() - 1), parts[i]);
			} else if (!pattern[i].equals(parts[i])) {
				return false;
			}
		}
		return true;
	}

	// ---------------------------------------------------------------- login

	private ObjectNode login(Call c) {
		// The three entries are used as the scheme, the login name and the password.
		String[] cred = Web.credentials(c.ex);
		Store.Account a = cred == null ? null : store.byLogin.get(cred[1]);
		// For the Basic2 scheme the outcome depends only on whether Web.account resolved the
		// request: with an account the login entity is sent again, without one the reply is "5".
		if (cred != null && "Basic2".equalsIgnoreCase(cred[0])) {
			// a token this server did not issue (or an old one): the app drops it and asks to log in
			return c.me == null ? Web.fail("5", "token refused", "登录已过期，请重新登录") : Web.ok(loginEntity(c.me));
		}
		// With no credentials a is null, so this returns "1" before cred[2] is ever read.
		if (a == null || !a.password.equals(cred[2])) {
			return Web.fail("1", "wrong login name or password", "用户名或密码错误");
		}
		if (!a.activated) {
			return Web.fail("3", "account not activated", "账号未激活，请先激活");
		}
		return Web.ok(loginEntity(a));
	}

	private ObjectNode loginEntity(Store.Account a) {
		ObjectNode e = Store.obj();
		e.put("id", a.userId);
		e.put("default_company_id", companyId);
		e.put("token", a.token);
		// The companys array always holds exactly one entry, this server's single company.
		e.putArray("companys").add(store.companyView());
		return e;
	}

	private ObjectNode activate(Call c) {
		String pass = txt(c.body, "new_passwd");
		// A missing or empty password is refused before anything changes.
		if (empty(pass)) {
			return Web.fail("1", "new_passwd missing", "密码不能为空");
		}
		c.me.password = pass;
		c.me.activated = true;
		ObjectNode person = store.personByUser(c.uid);
		person.put("user_status", "1");
		if (!empty(txt(c.body, "name"))) {
			person.put("name", txt(c.body, "name"));
		}
		personChanged(person);
		// The activation reply carries the same entity as a login, so the app can go on as if it
		// had just logged in.
		return Web.envelope("0", "success", "激活成功", loginEntity(c.me));
	}

	/** a person's data changed: new etags, and everyone else is told to reload the address book */
	void personChanged(ObjectNode person) {
		// One new etag goes onto the person and onto the shared addressbook list, which is touched
		// with no user set. Every other user gets a push with the person as entity; the changed
		// user gets none.
		String e = store.etag();
		person.put("etag", e);
		store.touch("addressbook", null, e);
		int uid = person.get("user_id").asInt();
		for (Integer u : store.userIds()) {
			if (u != uid) {
				ObjectNode p = push("addressbook", "8", uid, uid, "更新了个人资料", person.get("name").asText(), person);
				xmpp.push(u, p);
			}
		}
	}

	private ObjectNode version(Call c) {
		// Requires a current_version value in q.
		if (empty(c.q.get("current_version"))) {
			return Web.fail("1", "current_version missing", "版本号不能为空");
		}
		// When the app's version is equal to or newer than the stored one, the reply is "99" and
		// no version data is sent.
		if (compareVersions(c.q.get("current_version"), store.latestVersion.get("version_name").asText()) >= 0) {
			return Web.fail("99", "already the latest version", "当前是最新版本");
		}
		// This is a copy, so adding the url and md5 leaves store.latestVersion unchanged. The url
		// uses the host the app connected to, with the file server's port.
		ObjectNode v = store.latestVersion.deepCopy();
		v.put("install_package_url", "http://" + Web.host(c.ex) + ":" + FileStore.PORT + FileStore.APK_PATH);
		v.put("install_package_md5", FileStore.md5(FileStore.apk()));
		return Web.ok(Store.obj().set("latest_version", v));
	}

	/**
	 * Compares digit runs as numbers, one position at a time, with missing runs counted as 0.
	 * Example: "1.10" against "1.9" gives [1,10] against [1,9], so the result is positive. "1.2"
	 * against "1.2.0" gives 0. A leading non-digit, as in "v2", yields an empty first run that
	 * counts as 0. A null a is treated as "", but b must not be null.
	 */
	static int compareVersions(String a, String b) {
		String[] x = (a == null ? "" : a).split("\\D+"), y = b.split("\\D+");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0,
					i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0);
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	// ---------------------------------------------------------------- lists and details

	/** a list with its etag; the same etag as the caller's means "not modified": no list */
	private ObjectNode list(Call c, String etagKey, String field, Collection<ObjectNode> items) {
		// The etag is always returned; the list itself only when q's etag differs from it.
		String etag = store.listEtag(etagKey);
		ObjectNode e = Store.obj();
		e.put("etag", etag);
		if (!etag.equals(c.q.get("etag"))) {
			e.set(field, Store.arr(items));
		}
		return Web.ok(e);
	}

	private ObjectNode one(String table, String id, String field) {
		ObjectNode o = store.get(table, id);
		return o == null ? Web.fail("1", table + " not found", "数据不存在") : Web.ok(Store.obj().set(field, o));
	}

	/**
	 * Marks the record as read only for users in its audience, then answers through one, which
	 * looks the record up again.
	 */
	private ObjectNode detail(Call c, String kind, String field) {
		ObjectNode o = store.get(kind, c.p.get("id"));
		if (o != null && audience(o).contains(c.uid)) {
			readers(kind, o.get("id").asText()).add(c.uid);
		}
		return one(kind, c.p.get("id"), field);
	}

	/**
	 * Creates the set on first use and keeps it in store.readBy under "kind:id". The stored set
	 * itself is returned, so adding to it persists.
	 */
	private Set<Integer> readers(String kind, String id) {
		Set<Integer> s = store.readBy.get(kind + ":" + id);
		if (s == null) {
			s = new HashSet<Integer>();
			store.readBy.put(kind + ":" + id, s);
		}
		return s;
	}

	/**
	 * Lists only the responsible users; the creator and compere are not reported. "1" means the
	 * user has opened the detail route.
	 */
	private ObjectNode readStatus(String kind, String id) {
		ObjectNode o = store.get(kind, id);
		if (o == null) {
			return Web.fail("1", kind + " not found", "数据不存在");
		}
		List<ObjectNode> l = new ArrayList<ObjectNode>();
		for (Integer u : Store.intSet(o.get("responsible_user_ids"))) {
			ObjectNode s = Store.obj();
			s.put("user_id", u);
			s.put("read_status", readers(kind, id).contains(u) ? "1" : "0");
			l.add(s);
		}
		return Web.ok(Store.obj().set("user_read_statuses", Store.arr(l)));
	}

	/** the tasks or reminders that concern the user, each with the user's role ("0" creator) */
	private List<ObjectNode> summaries(String kind, int uid) {
		List<ObjectNode> l = new ArrayList<ObjectNode>();
		for (ObjectNode o : store.table(kind).values()) {
			if (audience(o).contains(uid)) {
				ObjectNode s = o.deepCopy();
				s.put("user_role", o.get("create_user_id").asInt() == uid ? "0" : "1");
				l.add(s);
			}
		}
		return l;
	}

	// ---------------------------------------------------------------- tasks and reminders

	private ObjectNode createTask(Call c) {
		ObjectNode t = Store.obj();
		t.put("company_id", companyId);
		t.put("status", "0");
		t.put("create_user_id", c.uid);
		t.set("responsible_user_ids", Store.ints(Store.intSet(c.body.get("responsible_user_ids"))));
		t.put("title", txt(c.body, "title"));
		t.put("content", txt(c.body, "content"));
		t.put("end_time", txt(c.body, "end_time"));
		// The id from insert is read back from t afterwards, in created and in push, so this
		// relies on insert having put the id into t.
		t.put("remind_time", auto(txt(c.body, "remind_time"), txt(c.body, "end_time")));
		t.put("create_time", Store.now());
		t.put("evaluation_user_id", 0);
		t.put("evaluation_level", 0);
		long id = store.insert("task", t);
		created(c, "task", t);
		return Web.ok(Store.obj().put("id", id));
	}

	private ObjectNode createReminder(Call c) {
		ObjectNode r = Store.obj();
		r.put("company_id", companyId);
		r.put("status", "0");
		r.put("create_user_id", c.uid);
		r.put("compere_user_id", c.body.path("compere_user_id").asInt());
		r.set("responsible_user_ids", Store.ints(Store.intSet(c.body.get("responsible_user_ids"))));
		// Missing string fields are stored as "", not null.
		for (String f : new String[] { "message", "type", "repeat_period", "subject", "address", "duration", "start_time" }) {
			r.put(f, txt(c.body, f) == null ? "" : txt(c.body, f));
		}
		// The type defaults to "0". push treats type "2" as a meeting.
		if (empty(r.path("type").asText())) {
			r.put("type", "0");
		}
		r.put("remind_time", auto(txt(c.body, "remind_time"), txt(c.body, "start_time")));
		r.set("repeat_days", Store.ints(Store.intSet(c.body.get("repeat_days"))));
		r.put("create_time", Store.now());
		store.insert("reminder", r);
		created(c, "reminder", r);
		return Web.envelope("0", "success", "创建成功", Store.obj());
	}

	/**
	 * Gives the record a new etag and touches the lists of its audience. For a task it also
	 * creates a chat room whose members are that audience, then sends event "0" to the recipients.
	 */
	private void created(Call c, String kind, ObjectNode o) {
		Set<Integer> users = audience(o);
		changed(kind, o, users);
		if (kind.equals("task")) {
			xmpp.createRoom(room("task", o.get("id").asLong()), o.get("title").asText(), users);
		}
		for (Integer u : recipients(o, users, c.uid)) {
			xmpp.push(u, push(kind, o, "0", c.uid, u));
		}
	}

	private ObjectNode taskStatus(Call c) {
		String status = txt(c.body, "new_status");
		// Each row is: new status, timestamp field, event. Example: "1" sets completed_time and
		// sends event "1", which push turns into "12" for the creator. A status not in the table,
		// such as "3", is stored without a timestamp and announced as "8".
		String[][] times = { { "0", "recovered_time", "5" }, { "1", "completed_time", "1" }, { "2", "canceled_time", "2" },
				{ "4", "paused_time", "4" } };
		String event = "8";
		for (String[] t : times) {
			if (t[0].equals(status)) {
				event = t[2];
			}
		}
		return edit(c, "task", t -> {
			t.put("status", status);
			for (String[] x : times) {
				if (x[0].equals(status)) {
					t.put(x[1], Store.now());
				}
			}
		}, event);
	}

	/** changes a task or reminder; users who left it hear "10", new ones "0", the others the event */
	private ObjectNode edit(Call c, String kind, Consumer<ObjectNode> change, String event) {
		// The audience before and after the change decides everything. The etag goes to the union,
		// so removed users' lists also change, and for tasks the room gains the added users and
		// drops the removed ones.
		ObjectNode o = store.get(kind, c.p.get("id"));
		if (o == null) {
			return Web.fail("1", kind + " not found", "数据不存在");
		}
		Set<Integer> before = audience(o);
		change.accept(o);
		Set<Integer> after = audience(o);
		changed(kind, o, Store.union(before, after));
		if (kind.equals("task")) {
			Set<Integer> added = new HashSet<Integer>(after), gone = new HashSet<Integer>(before);
			added.removeAll(before);
			gone.removeAll(after);
			xmpp.members(room("task", o.get("id").asLong()), added, gone);
		}
		// Removed users hear "10" even when they made the edit themselves.
		for (Integer u : before) {
			if (!after.contains(u)) {
				xmpp.push(u, push(kind, o, "10", c.uid, u));
			}
		}
		for (Integer u : recipients(o, after, c.uid)) {
			// Users new to the record get "0"; those already in it get the route's event.
			xmpp.push(u, push(kind, o, before.contains(u) ? event : "0", c.uid, u));
		}
		return Web.ok(null);
	}

	private ObjectNode delete(Call c, String kind) {
		ObjectNode o = store.get(kind, c.p.get("id"));
		if (o == null) {
			return Web.fail("1", kind + " not found", "数据不存在");
		}
		// The record is removed before the pushes are built, but those pushes still carry the
		// removed object.
		store.table(kind).remove(o.get("id").asLong());
		Set<Integer> users = audience(o);
		changed(kind, o, users);
		if (kind.equals("task")) {
			// removeIf on the values view deletes the matching entries from the progress table.
			store.table("progress").values().removeIf(p -> p.get("task_id").asLong() == o.get("id").asLong());
			xmpp.destroyRoom(room("task", o.get("id").asLong()));
		}
		for (Integer u : recipients(o, users, c.uid)) {
			xmpp.push(u, push(kind, o, "10", c.uid, u));
		}
		return Web.ok(null);
	}

	/**
	 * The same new etag goes onto the record and, through store.touch, onto the lists of the given
	 * users.
	 */
	private void changed(String kind, ObjectNode o, Collection<Integer> users) {
		String e = store.etag();
		o.put("etag", e);
		store.touch(kind, users, e);
	}

	private ObjectNode progress(Call c, boolean delete) {
		ObjectNode t = store.get("task", c.p.get("id"));
		if (t == null) {
			return Web.fail("1", "task not found", "任务不存在");
		}
		ObjectNode p;
		if (delete) {
			p = store.get("progress", c.p.get("progress"));
			// A progress entry that belongs to another task is refused, like one that does not
			// exist.
			if (p == null || p.get("task_id").asLong() != t.get("id").asLong()) {
				return Web.fail("1", "progress not found", "进展不存在");
			}
			store.table("progress").remove(p.get("id").asLong());
		} else {
			p = Store.obj();
			p.put("task_id", t.get("id").asLong());
			p.put("create_user_id", c.uid);
			p.put("content", txt(c.body, "content"));
			p.put("create_time", Store.now());
			store.insert("progress", p);
		}
		// Unlike recipients, the actor is always left out here.
		for (Integer u : audience(t)) {
			if (u != c.uid) {
				String title = store.name(c.uid) + (delete ? "删除了任务进展" : "汇报了任务进展");
				xmpp.push(u, push("taskprogress", delete ? "10" : "0", p.get("id").asInt(), c.uid, title,
						p.get("content").asText(), p));
			}
		}
		return Web.ok(null);
	}

	/** creator, responsible users and (reminders) the compere */
	private static Set<Integer> audience(ObjectNode o) {
		// The compere is added only when it is above 0; tasks have no compere_user_id, so path
		// gives 0 and nobody is added.
		Set<Integer> s = Store.intSet(o.get("responsible_user_ids"));
		s.add(o.get("create_user_id").asInt());
		if (o.path("compere_user_id").asInt() > 0) {
			s.add(o.get("compere_user_id").asInt());
		}
		return s;
	}

	/** who is told: everyone concerned but the actor, unless the actor takes part (needs the alarm) */
	private static Set<Integer> recipients(ObjectNode o, Set<Integer> users, int actor) {
		Set<Integer> s = new HashSet<Integer>(users);
		Set<Integer> part = Store.intSet(o.get("responsible_user_ids"));
		part.add(o.path("compere_user_id").asInt());
		if (!part.contains(actor)) {
			s.remove(actor);
		}
		return s;
	}

	// ---------------------------------------------------------------- pushes

	private static final Map<String, String> VERBS = new HashMap<String, String>();
	static {
		// The array holds pairs: event code, then the verb phrase for push titles.
		String[] v = { "0", "创建了", "8", "修改了", "10", "删除了", "1", "完成了", "2", "终止了", "4", "暂停了", "5", "恢复了",
				"12", "完成了任务，请评价：" };
		for (int i = 0; i < v.length; i += 2) {
			VERBS.put(v[i], v[i + 1]);
		}
	}

	/** a task or reminder push to one user, as XXService.createAlarm / refreshData read it */
	private ObjectNode push(String kind, ObjectNode o, String event, int actor, int to) {
		// The title is the actor's name, the verb for the event and the noun; for event "12" the
		// noun is left out. The content is the task title, or for a reminder its subject, falling
		// back to the message when the subject is empty.
		boolean task = kind.equals("task");
		if (task && event.equals("1") && o.get("create_user_id").asInt() == to) {
			event = "12";
		}
		String noun = task ? "任务" : "2".equals(o.path("type").asText()) ? "会议" : "提醒";
		String content = task ? o.path("title").asText()
				: empty(o.path("subject").asText()) ? o.path("message").asText() : o.path("subject").asText();
		ObjectNode p = push(kind, event, o.get("id").asInt(), o.get("create_user_id").asInt(),
				store.name(actor) + VERBS.get(event) + (event.equals("12") ? "" : noun), content, o);
		p.put("remindTime", o.path("remind_time").asText(""));
		// This is the recipient's own list etag, read after changed has already touched it.
		p.put("userDataListEtag", store.listEtag(kind + ":" + to));
		if (task) {
			p.put("taskStatus", o.path("status").asText());
		} else {
			p.put("subject", o.path("subject").asText(""));
			p.put("mettingAddress", o.path("address").asText(""));
		}
		return p;
	}

	/** the SystemPushContentInfo JSON (field names as in the bean); entity is a JSON string */
	private ObjectNode push(String type, String event, long id, int createUser, String title, String content, ObjectNode entity) {
		ObjectNode p = Store.obj();
		p.put("id", String.valueOf(id));
		p.put("type", type);
		p.put("event", event);
		p.put("title", title);
		p.put("content", content);
		p.put("createUserId", String.valueOf(createUser));
		p.put("pushTime", Store.now());
		p.put("entity", entity.toString());
		p.put("companyId", companyId);
		p.put("readStatus", 0);
		p.put("isSysPush", true);
		return p;
	}

	// ---------------------------------------------------------------- groups, whereabouts, others

	private ObjectNode createGroup(Call c) {
		ObjectNode g = Store.obj();
		// The creator comes from the body, falling back to the caller. The caller is always added
		// to the members, whatever the body says.
		g.put("create_user_id", c.body.path("create_user_id").asLong(c.uid));
		g.put("create_user_company_id", companyId);
		g.put("company_id", companyId);
		Set<Integer> members = Store.intSet(c.body.get("member_user_ids"));
		members.add(c.uid);
		g.set("member_user_ids", Store.ints(members));
		g.put("name", txt(c.body, "name"));
		g.put("description", txt(c.body, "description"));
		g.put("create_time", Store.now());
		long id = store.insert("imgroup", g);
		// The im_session_id is the same as the group's table id; the reply sends that id narrowed
		// to int.
		g.put("im_session_id", id);
		g.put("etag", store.etag());
		xmpp.createRoom(room("imgroup", id), g.get("name").asText(), members);
		return Web.ok(Store.obj().put("id", (int) id));
	}

	private ObjectNode editGroup(Call c, Consumer<ObjectNode> change) {
		ObjectNode g = store.get("imgroup", c.p.get("id"));
		if (g == null) {
			return Web.fail("1", "imgroup not found", "讨论组不存在");
		}
		Set<Integer> before = Store.intSet(g.get("member_user_ids"));
		change.accept(g);
		Set<Integer> after = Store.intSet(g.get("member_user_ids")), gone = new HashSet<Integer>(before);
		gone.removeAll(after);
		// After this line, after holds only the newly added members, which is the form
		// xmpp.members is given.
		after.removeAll(before);
		xmpp.members(room("imgroup", g.get("id").asLong()), after, gone);
		g.put("etag", store.etag());
		return Web.ok(null);
	}

	/** room JIDs as the app builds them (HttpConstants.getMuc*XmppDomain): <company>_<id>@<domain> */
	String room(String kind, long id) {
		// Example: for company 1, task 17 becomes "1_17@" followed by Xmpp.TASK. "imgroup", and
		// any other kind except "dept" and "comp", uses Xmpp.MUC.
		String domain = kind.equals("task") ? Xmpp.TASK : kind.equals("dept") || kind.equals("comp") ? Xmpp.DEPT : Xmpp.MUC;
		return companyId + "_" + id + "@" + domain;
	}

	private ObjectNode addWhere(Call c) {
		ObjectNode w = Store.obj();
		w.put("companyId", String.valueOf(companyId));
		w.put("userId", c.body.path("userId").asInt(c.uid));
		w.put("createTime", Store.now());
		// stored as a timestamp column gives them back: "yyyy-MM-dd HH:mm:ss.0" (the board parses that form)
		w.put("startTime", Timestamp.valueOf(txt(c.body, "startTime")).toString());
		w.put("endTime", Timestamp.valueOf(txt(c.body, "endTime")).toString());
		w.put("where", txt(c.body, "where"));
		store.insert("where", w);
		// Touches the shared "where" list etag with no user set.
		store.touch("where", null, store.etag());
		return Web.ok(null);
	}

	/** the board shows today's whereabouts: those whose days from start to end take in today */
	private static List<ObjectNode> today(Collection<ObjectNode> all) {
		// Compares the ten-character date prefixes as text, which orders days correctly only for
		// zero-padded year-month-day text such as Timestamp.toString produces.
		String day = Store.now().substring(0, 10);
		List<ObjectNode> l = new ArrayList<ObjectNode>();
		for (ObjectNode w : all) {
			if (w.get("startTime").asText().substring(0, 10).compareTo(day) <= 0
					&& day.compareTo(w.get("endTime").asText().substring(0, 10)) <= 0) {
				l.add(w);
			}
		}
		return l;
	}

	private ObjectNode signIn(Call c) {
		ObjectNode s = Store.obj();
		s.put("company_id", companyId);
		s.put("user_id", c.uid);
		s.put("position", txt(c.body, "position"));
		s.put("content", txt(c.body, "content"));
		s.put("create_time", Store.now());
		s.put("signin_date", Store.now().substring(0, 10));
		return Web.ok(Store.obj().put("id", store.insert("signin", s)));
	}

	private ObjectNode feedback(Call c) {
		// The whole body is kept. company_id, user_id and create_time then overwrite any fields of
		// those names sent by the client. A body that is not a JSON object fails the cast and is
		// answered with "1".
		ObjectNode f = ((ObjectNode) c.body).deepCopy();
		f.put("company_id", companyId);
		f.put("user_id", c.uid);
		f.put("create_time", Store.now());
		store.insert("feedback", f);
		return Web.envelope("0", "success", "感谢您的反馈", Store.obj());
	}

	// ---------------------------------------------------------------- helpers

	private static String txt(JsonNode body, String field) {
		// An absent field or a JSON null gives null; any other node gives its asText, so a number
		// comes back as its digits.
		JsonNode n = body.get(field);
		return n == null || n.isNull() ? null : n.asText();
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	/** "AUTO_REMIND" (the app's automatic reminder) or nothing: remind at the deadline / start */
	private static String auto(String remind, String fallback) {
		// Example: an empty value or "AUTO_REMIND" with a fallback of the end time gives that end
		// time; any other value is kept as it is.
		return empty(remind) || "AUTO_REMIND".equals(remind) ? fallback : remind;
	}
}
