// Stand-in for the company's backend, written from the app's calls (not the real server).
// The XMPP side: runs Debian's prosody (stubs/prosody/prosody.cfg.lua) as a child process with
// its data under target/prosody, writes an account per person (user id, login token as password)
// and one for the server ("system"), and logs in as "system" with Smack to send the pushes
// (headline messages whose body is the SystemPushContentInfo JSON, as SmackImpl reads them) and
// to create the chat rooms the app uses. Prosody is stopped when the JVM exits.
package stubserver;

import com.fasterxml.jackson.databind.node.ObjectNode;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.xdata.Form;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.UserPrincipal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

final class Xmpp {

	static final String HOST = StubServers.HOST, DOMAIN = "im.example";
	static final String MUC = "muc.im.example", TASK = "task.im.example", DEPT = "dept.im.example";
	static final int PORT = 3082;
	static final String SYSTEM = "system";

	private interface Job {
		void run() throws Exception;
	}

	private final File dir = new File("target/prosody/" + HOST).getAbsoluteFile();
	private final String systemPassword = UUID.randomUUID().toString();
	private final boolean root = "root".equals(System.getProperty("user.name"));
	private final ExecutorService queue = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "stubserver-xmpp");
		t.setDaemon(true);
		return t;
	});
	private Process process;
	private XMPPConnection conn;

	/** starts prosody with an account per user id (password = token) and logs the server in */
	void start(Collection<Store.Account> accounts) throws Exception {
		stopStale();
		File data = new File(dir, "data");
		if (data.exists()) {
			try (Stream<Path> s = Files.walk(data.toPath())) {
				s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			}
		}
		File accountDir = new File(data, DOMAIN.replace(".", "%2e") + "/accounts");
		accountDir.mkdirs();
		writeAccount(accountDir, SYSTEM, systemPassword);
		for (Store.Account a : accounts) {
			writeAccount(accountDir, String.valueOf(a.userId), a.token);
		}
		List<String> cmd = new ArrayList<String>();
		if (root) {
			// prosody refuses to run as root: run it as its own user, which must own the data
			UserPrincipal prosody = dir.toPath().getFileSystem().getUserPrincipalLookupService().lookupPrincipalByName("prosody");
			try (Stream<Path> s = Files.walk(dir.toPath())) {
				for (Path p : (Iterable<Path>) s::iterator) {
					Files.setOwner(p, prosody);
				}
			}
			cmd.addAll(Arrays.asList("runuser", "-u", "prosody", "--"));
		}
		cmd.addAll(Arrays.asList("prosody", "-F", "--config", new File("stubs/prosody/prosody.cfg.lua").getAbsolutePath()));
		ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.appendTo(new File(dir, "console.log")));
		pb.environment().put("SEC_PROSODY_DIR", dir.getPath());
		pb.environment().put("SEC_PROSODY_HOST", HOST);
		process = pb.start();
		Runtime.getRuntime().addShutdownHook(new Thread(this::stop, "stubserver-prosody-stop"));
		if (!StubServers.waitPort(PORT, 20000)) {
			throw new IOException("prosody did not open port " + PORT + ", see " + dir + "/console.log and prosody.err");
		}
		Exception last = null;
		for (int i = 0; i < 20 && conn == null; i++) {
			try {
				queue.submit(() -> connection()).get();
			} catch (Exception e) {
				last = e;
				Thread.sleep(250);
			}
		}
		if (conn == null) {
			throw new IOException("the server's XMPP login failed", last);
		}
	}

	/** internal_plain storage: data/<host with . as %2e>/accounts/<node>.dat */
	private void writeAccount(File accountDir, String node, String password) throws IOException {
		String lua = "return {\n\t[\"password\"] = \"" + password.replace("\\", "\\\\").replace("\"", "\\\"") + "\";\n};\n";
		Files.write(new File(accountDir, node + ".dat").toPath(), lua.getBytes(StandardCharsets.UTF_8));
	}

	/** a prosody left over from a JVM that did not exit cleanly (its pid file is ours) */
	private void stopStale() throws Exception {
		File pidFile = new File(dir, "prosody.pid");
		if (!pidFile.exists()) {
			return;
		}
		Optional<ProcessHandle> old = ProcessHandle.of(Long.parseLong(new String(Files.readAllBytes(pidFile.toPath())).trim()));
		if (old.isPresent() && old.get().info().commandLine().orElse("").contains("prosody")) {
			old.get().destroy();
			old.get().onExit().get(5, TimeUnit.SECONDS);
		}
		pidFile.delete();
	}

	private void stop() {
		try {
			if (conn != null) {
				conn.disconnect();
			}
		} catch (Exception ignored) {
			// prosody goes away next anyway
		}
		if (process != null) {
			// prosody itself (the child of runuser when there is one); runuser then exits on its own
			List<ProcessHandle> children = process.descendants().collect(Collectors.toList());
			if (children.isEmpty()) {
				process.destroy();
			}
			children.forEach(ProcessHandle::destroy);
			try {
				if (!process.waitFor(5, TimeUnit.SECONDS)) {
					process.destroyForcibly();
				}
			} catch (InterruptedException ignored) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/** the server's own session (user "system"), reconnected when it was lost; queue thread only */
	private XMPPConnection connection() throws Exception {
		if (conn != null && conn.isConnected() && conn.isAuthenticated()) {
			return conn;
		}
		ConnectionConfiguration cfg = new ConnectionConfiguration(HOST, PORT, DOMAIN);
		cfg.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		cfg.setReconnectionAllowed(false);
		XMPPConnection c = new XMPPTCPConnection(cfg);
		c.connect();
		c.login(SYSTEM, systemPassword, "server");
		conn = c;
		return c;
	}

	/** runs on the XMPP thread; failures are logged, never passed to the HTTP caller */
	private void run(String what, Job job, boolean wait) {
		Future<?> f = queue.submit(() -> {
			try {
				job.run();
			} catch (Exception e) {
				System.out.println("[stubserver] xmpp " + what + " failed: " + e);
			}
		});
		try {
			if (wait) {
				f.get(10, TimeUnit.SECONDS);
			}
		} catch (Exception e) {
			System.out.println("[stubserver] xmpp " + what + " timed out: " + e);
		}
	}

	/** a push to one user: a headline message from system@im.example, body = the push JSON */
	void push(int userId, ObjectNode push) {
		run("push to " + userId, () -> {
			Message m = new Message(userId + "@" + DOMAIN, Message.Type.headline);
			m.setBody(push.toString());
			connection().sendPacket(m);
			System.out.println("[stubserver] push to " + userId + ": " + push.get("type").asText() + " event "
					+ push.get("event").asText() + " id " + push.get("id").asText());
		}, false);
	}

	/** a persistent room owned by the server, with these users as members (done before returning) */
	void createRoom(String room, String name, Collection<Integer> members) {
		run("create room " + room, () -> {
			MultiUserChat muc = new MultiUserChat(connection(), room);
			if (muc.createOrJoin(SYSTEM)) {
				muc.sendConfigurationForm(new Form(Form.TYPE_SUBMIT));
			}
			for (String jid : jids(members)) { // prosody applies one item per admin request
				muc.grantMembership(jid);
			}
			muc.leave();
		}, true);
	}

	void members(String room, Collection<Integer> add, Collection<Integer> remove) {
		if (add.isEmpty() && remove.isEmpty()) {
			return;
		}
		run("members of " + room, () -> {
			MultiUserChat muc = new MultiUserChat(connection(), room);
			for (String jid : jids(add)) {
				muc.grantMembership(jid);
			}
			for (String jid : jids(remove)) {
				muc.revokeMembership(jid);
			}
		}, false);
	}

	void destroyRoom(String room) {
		run("destroy room " + room, () -> new MultiUserChat(connection(), room).destroy("deleted", null), false);
	}

	private static List<String> jids(Collection<Integer> users) {
		List<String> l = new ArrayList<String>();
		for (Integer u : users) {
			l.add(u + "@" + DOMAIN);
		}
		return l;
	}
}
