// Stand-in for the company's backend, written from the app's calls (not the real server).
// Entry point: start() brings up, from the working directory /work/main,
//   - the API        http://127.0.0.1:9088/app/api/...            (Api)
//   - the file store http://127.0.0.1:7088/filestore/api/file/...  (FileStore)
//   - the portal     http://127.0.0.1:9080/damiPortal/...          (Portal)
//   - prosody        127.0.0.1:3082, domain im.example             (Xmpp, stubs/prosody/prosody.cfg.lua)
// with the state seeded from stubs/server/seed.json, and returns when all four ports answer.
// main() starts them and blocks.
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

public final class StubServers {

	/** the app's server address setting (HttpConstants.SERVER_HOST): any loopback address */
	static final String HOST = System.getProperty("sec.server.host", "127.0.0.1");
	public static final int API_PORT = 9088, FILE_PORT = FileStore.PORT, PORTAL_PORT = 9080, XMPP_PORT = Xmpp.PORT;
	private static final int[] PORTS = { API_PORT, FILE_PORT, PORTAL_PORT, XMPP_PORT };
	private static boolean started;

	private StubServers() {
	}

	/** starts everything once per JVM; later calls (from any thread) return at once */
	public static synchronized void start() {
		if (started) {
			return;
		}
		// already up (another class loader of this JVM, e.g. a Robolectric sandbox, or another process)
		if (!waitPort(API_PORT, 0)) {
			final Exception[] failure = new Exception[1];
			// started from a daemon thread so the servers' own threads do not keep the JVM alive
			Thread t = new Thread(() -> {
				try {
					startAll();
				} catch (Exception e) {
					failure[0] = e;
				}
			}, "stubserver-start");
			t.setDaemon(true);
			t.start();
			try {
				t.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			if (failure[0] != null) {
				throw new IllegalStateException("stub servers failed to start", failure[0]);
			}
		}
		for (int port : PORTS) {
			if (!waitPort(port, 20000)) {
				throw new IllegalStateException("stub server port " + port + " does not answer");
			}
		}
		started = true;
	}

	private static void startAll() throws Exception {
		Store store = new Store(new File("stubs/server/seed.json"));
		Xmpp xmpp = new Xmpp();
		xmpp.start(store.byUser.values());
		Api api = new Api(store, xmpp);
		serve(API_PORT, Api.PREFIX, api);
		serve(FILE_PORT, FileStore.PREFIX, new FileStore(store, api));
		serve(PORTAL_PORT, "/", new Portal(store));
		// the group chats the app opens: a room per department, one for the company (on the dept
		// domain, as SendMsgUtil addresses it) and one per task
		synchronized (store) {
			List<Integer> all = store.userIds();
			for (JsonNode d : store.table("department").values()) {
				List<Integer> members = new ArrayList<Integer>();
				for (JsonNode p : store.table("person").values()) {
					if (p.get("department_id").asInt() == d.get("id").asInt()) {
						members.add(p.get("user_id").asInt());
					}
				}
				xmpp.createRoom(api.room("dept", d.get("id").asLong()), d.get("name").asText(), members);
			}
			// the app's company chat is "comp0" (MsgDetailActivity), addressed as 1_0 on the dept domain
			xmpp.createRoom(api.room("comp", 0), store.company.get("name").asText(), all);
			for (JsonNode t : store.table("task").values()) {
				List<Integer> members = new ArrayList<Integer>(Store.intSet(t.get("responsible_user_ids")));
				members.add(t.get("create_user_id").asInt());
				xmpp.createRoom(api.room("task", t.get("id").asLong()), t.get("title").asText(), members);
			}
		}
	}

	private static void serve(int port, String context, HttpHandler handler) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress(HOST, port), 0);
		server.createContext(context, handler);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stubserver-" + port);
			t.setDaemon(true);
			return t;
		}));
		server.start();
	}

	/** true once HOST:port accepts a connection, trying every 100 ms for up to timeoutMillis */
	static boolean waitPort(int port, long timeoutMillis) {
		for (long waited = 0;; waited += 100) {
			try (Socket s = new Socket(HOST, port)) {
				return true;
			} catch (Exception e) {
				if (waited >= timeoutMillis) {
					return false;
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException ie) {
					Thread.currentThread().interrupt();
					return false;
				}
			}
		}
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("[stubserver] up: API :" + API_PORT + "/app/api, files :" + FILE_PORT
				+ "/filestore/api/file, portal :" + PORTAL_PORT + ", prosody :" + XMPP_PORT + " (im.example)");
		new CountDownLatch(1).await();
	}
}
