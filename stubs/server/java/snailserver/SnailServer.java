// Stand-in for the Snail Commune backend: HTTP on 127.0.0.1, API dispatch under /snail, file store, H5 pages under /web.
package snailserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.codehaus.jackson.map.ObjectMapper;

public final class SnailServer implements HttpHandler {

	interface Api {
		Object call(Req r) throws Exception;
	}

	private static final String API = "/snail";
	private static final String FILES = "/snail/file/";

	private final HttpServer http;
	private final ExecutorService pool;
	private final Store store;
	private final Map<String, Api> routes = new HashMap<String, Api>();
	private final ObjectMapper mapper = new ObjectMapper();
	private final IllegalApi illegal;

	private SnailServer(int port, File seed) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		store = new Store("http://127.0.0.1:" + http.getAddress().getPort(), seed);
		new SystemApi(store).routes(routes);
		new UserApi(store).routes(routes);
		new ChannelApi(store).routes(routes);
		new RoomApi(store).routes(routes);
		new FriendApi(store).routes(routes);
		new CommunityApi(store).routes(routes);
		new CardApi(store).routes(routes);
		new ProfileApi(store).routes(routes);
		illegal = new IllegalApi(store);
		illegal.routes(routes);
		new MessageApi(store).routes(routes);
		new DriveApi(store).routes(routes);
		new VideoApi(store).routes(routes);
		WalletApi wallet = new WalletApi(store);
		wallet.routes(routes);
		new EventApi(store, wallet).routes(routes);
		pool = Executors.newFixedThreadPool(8, new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "snail-server");
				t.setDaemon(true);
				return t;
			}
		});
		http.setExecutor(pool);
		http.createContext("/", this);
		http.start();
	}

	/** binds 127.0.0.1:port (0 = any free port), seeded from the property snail.seed (default stubs/server/seed.json) */
	public static SnailServer start(int port) {
		try {
			return new SnailServer(port, new File(System.getProperty("snail.seed", "stubs/server/seed.json")));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static void main(String[] args) throws InterruptedException {
		SnailServer server = start(Integer.getInteger("snail.port", 18080));
		System.out.println("Snail server on " + server.store.base);
		Thread.currentThread().join();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** the last SMS code made for the mobile, or null */
	public String lastVerifyCode(String mobile) {
		synchronized (store) {
			return store.verifyCodes.get(mobile);
		}
	}

	/** what the outside payment service answers for traffic fines from now on (a test's call; unpaid by default) */
	public void setFinesPaid(boolean paid) {
		synchronized (store) {
			illegal.finesPaid = paid;
		}
	}

	/** copies of the violation orders (orderId, uid, vehicleNum, againstIds, orderStatus, ...) */
	public List<Map<String, Object>> againstOrders() {
		synchronized (store) {
			List<Map<String, Object>> copy = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> o : illegal.orders) {
				copy.add(new LinkedHashMap<String, Object>(o));
			}
			return copy;
		}
	}

	/** a copy of the user record of that mobile, or null */
	public Map<String, Object> userByMobile(String mobile) {
		synchronized (store) {
			Map<String, Object> u = store.userBy("mobile", mobile);
			return u == null ? null : new LinkedHashMap<String, Object>(u);
		}
	}

	/** a copy of the room's record, or null */
	public Map<String, Object> channel(long channelId) {
		synchronized (store) {
			for (Map<String, Object> c : store.channels) {
				if (((Number) c.get("channelId")).longValue() == channelId) {
					return new LinkedHashMap<String, Object>(c);
				}
			}
			return null;
		}
	}

	/** the uids in the room */
	public Set<Long> online(long channelId) {
		synchronized (store) {
			Set<Long> here = store.online.get(channelId);
			return here == null ? new HashSet<Long>() : new HashSet<Long>(here);
		}
	}

	/** the uids that uid follows */
	public Set<Long> follows(long uid) {
		synchronized (store) {
			Set<Long> follows = store.follows.get(uid);
			return follows == null ? new HashSet<Long>() : new HashSet<Long>(follows);
		}
	}

	/** a copy of the user record of that uid, or null */
	public Map<String, Object> user(long uid) {
		synchronized (store) {
			Map<String, Object> u = store.user(uid);
			return u == null ? null : new LinkedHashMap<String, Object>(u);
		}
	}

	/** copies of the voice cards the stand-in keeps */
	public List<Map<String, Object>> voiceCards() {
		synchronized (store) {
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> c : store.voiceCards) {
				out.add(new LinkedHashMap<String, Object>(c));
			}
			return out;
		}
	}

	/** the bytes the file store keeps under key, or null */
	public byte[] file(String key) {
		synchronized (store) {
			return store.files.get(key);
		}
	}

	/** copies of the community's topics (topicId, forumId, uid, content, picUrls, diggUids, comments, voteItemList ...) */
	public List<Map<String, Object>> topics() {
		synchronized (store) {
			List<Map<String, Object>> copy = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> t : store.topics) {
				copy.add(new LinkedHashMap<String, Object>(t));
			}
			return copy;
		}
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Req r = new Req(ex.getRequestMethod(), path, ex.getRequestURI().getRawQuery(),
					ex.getRequestHeaders().getFirst("Content-Type"), readAll(ex.getRequestBody()));
			if (path.startsWith(FILES)) {
				fileStore(ex, r, path.substring(FILES.length()));
			} else if (path.startsWith(API + "/")) {
				api(ex, r, path.substring(API.length()));
			} else if (routes.containsKey(path)) {
				api(ex, r, path);
			} else if (path.startsWith("/web/")) {
				page(ex, path, ex.getRequestURI().getQuery());
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (IOException e) {
			System.out.println("[snail] " + ex.getRequestURI() + ": " + e);
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private void api(HttpExchange ex, Req r, String path) throws Exception {
		Api api = routes.get(path);
		if (api == null) {
			System.out.println("[snail] no handler for " + path + " " + r.params);
			send(ex, 404, "application/json", json(Reply.fail("NO_SUCH_PATH")));
			return;
		}
		Object reply;
		synchronized (store) {
			reply = api.call(r);
		}
		byte[] out = json(reply);
		if ("/getui/poll".equals(path) && ((List<?>) ((Map<?, ?>) reply).get("dataList")).isEmpty()) {
			send(ex, 200, "application/json;charset=UTF-8", out);
			return;
		}
		String line = "[snail] " + path + " " + r.params + " -> " + new String(out, StandardCharsets.UTF_8);
		System.out.println(line.length() > 300 ? line.substring(0, 300) + "..." : line);
		send(ex, 200, "application/json;charset=UTF-8", out);
	}

	/** POST /snail/file/upload (key; a multipart file part or the raw body) and GET /snail/file/KEY */
	private void fileStore(HttpExchange ex, Req r, String key) throws IOException {
		if ("upload".equals(key) && !"GET".equals(r.method)) {
			String target = r.str("key", "").trim();
			Req.Part part = r.file("file");
			byte[] bytes = part != null ? part.bytes : r.structured ? null : r.body;
			Object reply;
			if (target.isEmpty() || bytes == null) {
				reply = Reply.fail(target.isEmpty() ? "ILLEGAL_KEY" : "NO_FILE");
			} else {
				synchronized (store) {
					reply = Reply.ok(Reply.map("key", target, "url", store.putFile(target, bytes)));
				}
			}
			System.out.println("[snail] file upload " + target + " " + (bytes == null ? 0 : bytes.length) + " bytes");
			send(ex, 200, "application/json;charset=UTF-8", json(reply));
			return;
		}
		byte[] bytes = file(key);
		System.out.println("[snail] file get " + key + " " + (bytes == null ? "missing" : bytes.length + " bytes"));
		if (bytes == null) {
			send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
		} else {
			send(ex, 200, contentType(key), bytes);
		}
	}

	private void page(HttpExchange ex, String path, String query) throws IOException {
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>蜗牛公社</title></head><body>"
				+ "<h3>蜗牛公社</h3><p id=\"path\">" + escape(path) + "</p><p id=\"query\">"
				+ escape(query == null ? "" : query) + "</p></body></html>";
		send(ex, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
	}

	private byte[] json(Object o) throws IOException {
		return mapper.writeValueAsBytes(o);
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		boolean head = "HEAD".equals(ex.getRequestMethod());
		ex.sendResponseHeaders(status, head ? -1 : body.length);
		if (!head) {
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static String contentType(String key) {
		String k = key.toLowerCase();
		if (k.endsWith(".png")) {
			return "image/png";
		} else if (k.endsWith(".jpg") || k.endsWith(".jpeg")) {
			return "image/jpeg";
		} else if (k.endsWith(".gif")) {
			return "image/gif";
		} else if (k.endsWith(".mp3")) {
			return "audio/mpeg";
		} else if (k.endsWith(".amr")) {
			return "audio/amr";
		} else if (k.endsWith(".spx")) {
			return "audio/ogg";
		} else if (k.endsWith(".apk")) {
			return "application/vnd.android.package-archive";
		}
		return "application/octet-stream";
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
