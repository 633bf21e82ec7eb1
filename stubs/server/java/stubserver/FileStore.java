// Stand-in for the company's backend, written from the app's calls (not the real server).
// The file store on 127.0.0.1:7088/filestore/api/file (common.util HttpXutils / UploadFillUtils /
// DownloadFillUtils): POST multipart (part "file") stores a file and answers
// {ret_code, entity:{file_upload_result:{id, fileMD5}, new_logo, etag}}; GET <upload path>/<id>
// returns it; DELETE <upload path>/<id> removes it. Avatars (avatar/addressbook/<c>/<dept>/<person id>)
// become the person's logo (its md5) and are read back with ?filemd5=<md5>img. Files live in memory.
package stubserver;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class FileStore implements HttpHandler {

	static final int PORT = 7088;
	static final String PREFIX = "/filestore/api/file/";
	static final String APK_PATH = PREFIX + "client/MobileSecret.apk";

	private static final class StoredFile {
		long id;
		String name, md5;
		byte[] data;
	}

	private final Store store;
	private final Api api;
	private final Map<Long, StoredFile> files = new HashMap<Long, StoredFile>();
	private long nextId = 1;
	private static byte[] apk;

	FileStore(Store store, Api api) {
		this.store = store;
		this.api = api;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String rel = path.length() > PREFIX.length() ? path.substring(PREFIX.length()) : "";
			String method = ex.getRequestMethod();
			System.out.println("[stubserver] file " + method + " " + ex.getRequestURI());
			if (method.equals("GET")) {
				StoredFile f;
				synchronized (store) {
					f = find(rel, Web.query(ex).get("filemd5"));
				}
				if (path.equals(APK_PATH)) {
					Web.send(ex, 200, "application/vnd.android.package-archive", apk());
				} else if (f == null) {
					Web.send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
				} else {
					Web.send(ex, 200, contentType(f.name), f.data);
				}
				return;
			}
			ObjectNode reply;
			synchronized (store) {
				Store.Account me = Web.account(store, ex);
				if (me == null) {
					Web.json(ex, 401, Web.fail("5", "authorization refused", "登录已失效，请重新登录"));
					return;
				}
				if (method.equals("DELETE")) {
					StoredFile f = find(rel, null);
					if (f == null) {
						Web.json(ex, 404, Web.fail("1", "no such file", "文件不存在"));
						return;
					}
					files.remove(f.id);
					reply = Web.ok(null);
				} else {
					reply = upload(ex, rel);
				}
			}
			Web.json(ex, reply == null ? 400 : 200, reply == null ? Web.fail("1", "no file part", "上传失败") : reply);
		} catch (Exception e) {
			e.printStackTrace();
			Web.send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** a chat file by the id that ends the path, an avatar by the person's logo */
	private StoredFile find(String rel, String filemd5) {
		String[] parts = rel.split("/");
		if (rel.startsWith("avatar/addressbook/") && parts.length == 5) {
			ObjectNode person = store.get("person", parts[4]);
			String md5 = filemd5 != null && filemd5.endsWith("img") ? filemd5.substring(0, filemd5.length() - 3)
					: person == null ? "" : person.path("logo").asText();
			for (StoredFile f : files.values()) {
				if (f.md5.equals(md5)) {
					return f;
				}
			}
			return null;
		}
		try {
			return files.get(Long.parseLong(parts[parts.length - 1]));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private ObjectNode upload(HttpExchange ex, String rel) throws Exception {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		int b = type == null ? -1 : type.indexOf("boundary=");
		if (b < 0) {
			return null;
		}
		String boundary = type.substring(b + 9).split(";")[0].replace("\"", "").trim();
		StoredFile f = filePart(ex.getRequestBody().readAllBytes(), boundary);
		if (f == null) {
			return null;
		}
		f.id = nextId++;
		f.md5 = md5(f.data);
		files.put(f.id, f);
		ObjectNode result = Store.obj();
		result.put("id", f.id);
		result.put("fileMD5", f.md5);
		ObjectNode entity = Store.obj();
		entity.set("file_upload_result", result);
		String[] parts = rel.split("/");
		if (rel.startsWith("avatar/addressbook/") && parts.length == 5) {
			ObjectNode person = store.get("person", parts[4]);
			if (person != null) {
				person.put("logo", f.md5);
				api.personChanged(person);
				entity.put("new_logo", f.md5);
				entity.put("etag", person.get("etag").asText());
			}
		}
		return Web.ok(entity);
	}

	/** the part named "file" (or the first part with a file name) of a multipart/form-data body */
	private static StoredFile filePart(byte[] body, String boundary) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length + 2;
			int next = indexOf(body, delim, start);
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (next < 0 || headEnd < 0 || headEnd > next) {
				return null;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			String disposition = head.toLowerCase().contains("content-disposition") ? head : "";
			if (disposition.contains("name=\"file\"") || disposition.contains("filename=")) {
				StoredFile f = new StoredFile();
				int fn = head.indexOf("filename=\"");
				f.name = fn < 0 ? "file" : head.substring(fn + 10, head.indexOf('"', fn + 10));
				f.data = Arrays.copyOfRange(body, headEnd + 4, next - 2);
				return f;
			}
			pos = next;
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static String contentType(String name) {
		String n = name.toLowerCase();
		return n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
				: n.endsWith(".amr") ? "audio/amr" : "application/octet-stream";
	}

	static String md5(byte[] data) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(data)) {
				sb.append(String.format("%02x", x));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** the "newer version" the version check offers: a small zip standing in for an APK */
	static synchronized byte[] apk() {
		if (apk == null) {
			try {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				ZipOutputStream zip = new ZipOutputStream(bos);
				zip.putNextEntry(new ZipEntry("README.txt"));
				zip.write("Stand-in update package served by stubs/server.\n".getBytes(StandardCharsets.UTF_8));
				zip.closeEntry();
				zip.close();
				apk = bos.toByteArray();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return apk;
	}
}
