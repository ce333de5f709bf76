/*
 * Stand-in for the SDK's own servers (init, update, account, billing, statistics, heartbeat, rank list, notices,
 * customer service, real-name check), not the vendor's code: a plain HTTP server on 127.0.0.1 written from what the
 * client classes send and read (the request classes under src/main/java). It keeps everything it is told in
 * memory (accounts, tokens, SMS codes, orders, gift-code uses, scores, questions, real-name records, statistics logs)
 * and answers from that state.
 *
 * Wire format: requests "jsonStr=<DES hex>&dk=<DES hex>": dk is the session key encrypted with the public key
 * "Qm7#kd2P"; jsonStr is the JSON encrypted with the session key (DES/ECB/PKCS5, key = first 8 UTF-8 bytes, uppercase
 * hex). Requests without dk (activity notice 1001, rank list "secretStr") use the last session key seen. Replies are
 * encrypted the way each client decrypts them: with the session key, with the data key "Vb4$Lw9x" (1001), or plain.
 *
 * The HTTP side is a small ServerSocket loop (one request per connection, Connection: close) because the screenshot
 * upload may put raw JSON into its query, which com.sun.net.httpserver refuses.
 */
package brasaria_server;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public class Brasaria_SdkServer {
	/** key that wraps the session key (dk), as the native getPublicKey() gives it */
	static final String PUBLIC_KEY = "Qm7#kd2P";
	/** the native library's data key (DecryptByDESFromKey) */
	static final String DATA_KEY = "Vb4$Lw9x";
	/** gift codes the server holds: {code, packageId}; each is usable once per user */
	static final String[][] GIFT_CODES = { { "ELVALIA2024", "pkg_1001" }, { "NEWPLAYER", "pkg_1002" },
			{ "VIP888", "pkg_1003" } };
	static final String[] ILLEGAL_WORDS = { "fuck", "shit", "admin", "傻逼", "管理员", "垃圾" };
	static final String HEARTBEAT_PATH = "/uMember/heartbeat.do";
	static final int TOP_NN = 50;

	private static Brasaria_SdkServer sServer;

	// ---------------------------------------------------------------- state
	private final SecureRandom random = new SecureRandom();
	private String lastKey;
	private int seq = 10000;
	private final List<Account> accounts = new ArrayList<>();
	private final Map<String, Account> tokens = new HashMap<>();
	private final List<String[]> codes = new ArrayList<>(); // {mobile, action, code}
	private final Map<String, JSONObject> orders = new LinkedHashMap<>();
	private final Map<String, String> giftUses = new HashMap<>(); // code|userId -> packageId
	private final List<JSONObject> logs = new ArrayList<>();
	private final Map<String, Map<String, RankUser>> ranks = new HashMap<>();
	private final Map<String, Question> questions = new LinkedHashMap<>();
	private final Map<String, String> realNames = new HashMap<>(); // id number -> name
	private final List<String[]> notices = new ArrayList<>(); // game notices {title, text}
	private final List<String[]> activityNotices = new ArrayList<>();
	private long activityTime;
	private String latestVersion, exitTip; // update check 0025 (setLatestVersion), forced-exit tip of init (setExitTip)
	private boolean forcedUpdate;
	private String loginScreens = "0"; // init "initLoginAndRegistType": 0 tabbed login/register dialog, 1 entry dialog
	private String bindingMode = "0"; // 0003/0006 "bindingMode": 1 e-mail binding after register, else phone binding
	private String heartbeatTime = "60"; // seconds between heartbeats (init, 0059, heartbeat replies)

	private ServerSocket socket;
	private ExecutorService pool;
	/** counted down when the accept loop has left: only then is the port free again (the JDK closes a listening
	 *  socket that a thread is blocked on when that thread leaves accept) */
	private final CountDownLatch acceptDone = new CountDownLatch(1);
	private int port;

	static class Account {
		String id, name, pwd = "", email = "", mobile = "", mac = "";
		boolean tourist, banned;
		int heartbeats;
		final JSONArray roles = new JSONArray();
		final List<String> tokens = new ArrayList<>();

		JSONObject info() throws Exception {
			return new JSONObject().put("id", id).put("userName", name).put("email", email).put("mobile", mobile)
					.put("userType", tourist ? "1" : "0");
		}
	}

	static class RankUser {
		String userId, nickName = "", phone = "", level = "";
		Integer score;
		long time;
	}

	static class Question {
		String qId, user, categoryId, mobile, email, roleName, qStatus = "0", evaluation = "";
		final List<JSONObject> entries = new ArrayList<>(); // {childId, index, replayType, detail, time, images[]}
		boolean unread;
	}

	static class Req {
		String method, path, query = "", key;
		final Map<String, String> headers = new HashMap<>();
		byte[] body = new byte[0];

		String text() {
			return new String(body, StandardCharsets.UTF_8);
		}

		/** one form value of a body whose values need no decoding (hex) */
		String form(String name) {
			for (String part : text().split("&")) {
				if (part.startsWith(name + "=")) return part.substring(name.length() + 1).trim();
			}
			return null;
		}

		/** the plain JSON after "jsonStr=" (everything after it: user text may hold '&') */
		JSONObject plainJson() {
			String t = text();
			int i = t.indexOf("jsonStr=");
			return i < 0 ? new JSONObject() : parse(t.substring(i + 8));
		}
	}

	static class Resp {
		final int code;
		final String type;
		final byte[] body;

		Resp(int code, String type, String text) {
			this.code = code; this.type = type; this.body = text.getBytes(StandardCharsets.UTF_8);
		}
	}

	// ---------------------------------------------------------------- public API for tests and main()

	/** Starts a fresh server (empty state) on 127.0.0.1:port (0 = any free port); returns the bound port. */
	public static synchronized int start(int port) throws IOException {
		stop();
		Brasaria_SdkServer s = new Brasaria_SdkServer();
		s.open(port);
		sServer = s;
		return s.port;
	}

	public static synchronized void stop() {
		if (sServer != null) {
			sServer.close();
			sServer = null;
		}
	}

	public static void main(String[] args) throws Exception {
		int p = start(args.length > 0 ? Integer.parseInt(args[0]) : 80);
		System.out.println("Brasaria_SdkServer listening on 127.0.0.1:" + p + " (Ctrl-C to stop)");
		Thread.currentThread().join();
	}

	/** statistics logs received (the decrypted request JSON of each /statistics/log.do), oldest first */
	public static List<JSONObject> getLogs() {
		synchronized (s()) {
			return new ArrayList<>(s().logs);
		}
	}

	/** accounts: {id, userName, password, email, mobile, tourist, roles, tokens, heartbeats} */
	public static List<JSONObject> getAccounts() throws Exception {
		synchronized (s()) {
			List<JSONObject> out = new ArrayList<>();
			for (Account a : s().accounts) {
				out.add(a.info().put("password", a.pwd).put("tourist", a.tourist).put("roles", a.roles)
						.put("tokens", new JSONArray(a.tokens)).put("heartbeats", a.heartbeats));
			}
			return out;
		}
	}

	/** orders made by billing 0002: {orderId, userId, roleId, propId, propName, propCount, price, ..., status "0"/"1", time} */
	public static List<JSONObject> getOrders() throws Exception {
		synchronized (s()) {
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject o : s().orders.values()) out.add(new JSONObject(o.toString()));
			return out;
		}
	}

	/** marks an order paid (what the pay platform would tell the server); false if there is no such order */
	public static boolean setOrderPaid(String orderId) throws Exception {
		synchronized (s()) {
			JSONObject o = s().orders.get(orderId);
			if (o != null) o.put("status", "1");
			return o != null;
		}
	}

	/** the last SMS code the server "sent" to this mobile, or null */
	public static String getSmsCode(String mobile) {
		synchronized (s()) {
			String code = null;
			for (String[] c : s().codes) if (c[0].equals(mobile)) code = c[2];
			return code;
		}
	}

	/** adds a game notice (0057, page noticeURL + "/base/notice") */
	public static void addNotice(String title, String text) {
		synchronized (s()) {
			s().notices.add(new String[] { title, text });
		}
	}

	/** adds an activity notice (1001); its latestTime becomes now */
	public static void addActivityNotice(String title, String text) {
		synchronized (s()) {
			s().activityNotices.add(new String[] { title, text });
			s().activityTime = System.currentTimeMillis();
		}
	}

	/** customer-service questions: {qId, user, categoryId, qStatus, evaluation, entries[...]} */
	public static List<JSONObject> getQuestions() throws Exception {
		synchronized (s()) {
			List<JSONObject> out = new ArrayList<>();
			for (Question q : s().questions.values()) {
				out.add(new JSONObject().put("qId", q.qId).put("user", q.user).put("categoryId", q.categoryId)
						.put("mobile", q.mobile).put("email", q.email).put("roleName", q.roleName)
						.put("qStatus", q.qStatus).put("evaluation", q.evaluation)
						.put("entries", new JSONArray(q.entries.toString())));
			}
			return out;
		}
	}

	/** a reply of the service staff to a question (qStatus 1, unread for 001024); false if there is no such question */
	public static boolean replyQuestion(String qId, String text) throws Exception {
		synchronized (s()) {
			Question q = s().questions.get(qId);
			if (q == null) return false;
			s().addEntry(q, "2", text);
			q.qStatus = "1";
			q.unread = true;
			return true;
		}
	}

	/** the login screens later init replies name ("initLoginAndRegistType": "0" tabbed dialog, "1" entry dialog) */
	public static void setLoginScreens(String type) {
		synchronized (s()) {
			s().loginScreens = type;
		}
	}

	/** the binding 0003/0006 replies ask for after a register: "1" e-mail, else phone */
	public static void setBindingMode(String mode) {
		synchronized (s()) {
			s().bindingMode = mode;
		}
	}

	/** bans an account (its logins then answer status 1 / reset 1200); false if there is no such account */
	public static boolean ban(String userName) {
		synchronized (s()) {
			Account a = s().find("name", userName);
			if (a != null) a.banned = true;
			return a != null;
		}
	}

	/** the latest game version: 0025 offers it to older games (updateType "1", or "2" when forced); null = none */
	public static void setLatestVersion(String version, boolean forced) {
		synchronized (s()) {
			s().latestVersion = version;
			s().forcedUpdate = forced;
		}
	}

	/** the seconds between heartbeats that init, 0059 and heartbeat replies give (default "60"; "0" stops them) */
	public static void setHeartbeatTime(String seconds) {
		synchronized (s()) {
			s().heartbeatTime = seconds;
		}
	}

	/** the forced-exit tip the init reply carries (tipExitGame "1" with this text); null = none */
	public static void setExitTip(String text) {
		synchronized (s()) {
			s().exitTip = text;
		}
	}

	private static Brasaria_SdkServer s() {
		if (sServer == null) throw new IllegalStateException("Brasaria_SdkServer is not started");
		return sServer;
	}

	// ---------------------------------------------------------------- HTTP

	private void open(int p) throws IOException {
		socket = new ServerSocket();
		socket.setReuseAddress(true);
		socket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), p));
		port = socket.getLocalPort();
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "Brasaria_SdkServer");
			t.setDaemon(true);
			return t;
		});
		pool.execute(() -> {
			try {
				while (!socket.isClosed()) {
					try {
						final Socket c = socket.accept();
						pool.execute(() -> serve(c));
					} catch (IOException e) {
						// closed
					}
				}
			} finally {
				acceptDone.countDown();
			}
		});
	}

	private void close() {
		try {
			socket.close();
			acceptDone.await(5, java.util.concurrent.TimeUnit.SECONDS);
		} catch (IOException | InterruptedException e) {
			// ignore
		}
		pool.shutdownNow();
	}

	private void serve(Socket c) {
		try (Socket sock = c) {
			sock.setSoTimeout(10000);
			Req r = read(new BufferedInputStream(sock.getInputStream()));
			if (r == null) return;
			Resp resp;
			try {
				synchronized (this) {
					resp = dispatch(r);
				}
			} catch (Exception e) {
				e.printStackTrace();
				resp = new Resp(500, "text/plain", "");
			}
			if (resp == null) resp = new Resp(404, "text/plain", "not found");
			System.out.println("Brasaria_SdkServer: " + r.method + " " + r.path + " -> " + resp.code);
			OutputStream out = sock.getOutputStream();
			String head = "HTTP/1.1 " + resp.code + (resp.code == 200 ? " OK" : " Error") + "\r\nContent-Type: "
					+ resp.type + "; charset=UTF-8\r\nContent-Length: " + resp.body.length
					+ "\r\nConnection: close\r\n\r\n";
			out.write(head.getBytes(StandardCharsets.ISO_8859_1));
			out.write(resp.body);
			out.flush();
		} catch (IOException e) {
			// client went away
		}
	}

	private static Req read(InputStream in) throws IOException {
		String line = readLine(in);
		if (line == null || line.isEmpty()) return null;
		String[] parts = line.split(" ");
		if (parts.length < 2) return null;
		Req r = new Req();
		r.method = parts[0];
		String target = parts[1].replaceFirst("^https?://[^/]*", "");
		int q = target.indexOf('?');
		r.path = q < 0 ? target : target.substring(0, q);
		r.query = q < 0 ? "" : target.substring(q + 1);
		for (String h; (h = readLine(in)) != null && !h.isEmpty();) {
			int i = h.indexOf(':');
			if (i > 0) r.headers.put(h.substring(0, i).trim().toLowerCase(Locale.US), h.substring(i + 1).trim());
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if ("chunked".equalsIgnoreCase(r.headers.get("transfer-encoding"))) {
			for (int n; (n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) {
				body.write(readN(in, n));
			}
		} else if (r.headers.containsKey("content-length")) {
			body.write(readN(in, Integer.parseInt(r.headers.get("content-length"))));
		}
		r.body = body.toByteArray();
		return r;
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int ch;
		while ((ch = in.read()) != -1 && ch != '\n') if (ch != '\r') b.write(ch);
		return ch == -1 && b.size() == 0 ? null : new String(b.toByteArray(), StandardCharsets.UTF_8);
	}

	private static byte[] readN(InputStream in, int n) throws IOException {
		byte[] b = new byte[n];
		for (int off = 0, k; off < n; off += k) if ((k = in.read(b, off, n - off)) < 0) return Arrays.copyOf(b, off);
		return b;
	}

	// ---------------------------------------------------------------- dispatcher

	private Resp dispatch(Req r) throws Exception {
		String p = r.path;
		if (p.equals("/uservice/sdk/now")) {
			return new Resp(200, "text/plain", new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()));
		}
		if (p.startsWith("/customerservice/sdk/")) {
			String id = p.substring("/customerservice/sdk/".length()).replace(".htm", "");
			return id.equals("index") ? html(servicePage(r)) : plain(service(id, r));
		}
		if (p.startsWith("/activity/sdk/")) {
			JSONObject q = decrypt(r.form("secretStr"), null, r);
			return q == null ? null : plain(rank(p.substring("/activity/sdk/".length()).replace(".htm", ""), q));
		}
		if (p.equals(HEARTBEAT_PATH)) return plain(heartbeat(r.plainJson()));
		if (p.equals("/notice/base/notice")) return html(page("公告", notices));
		if (p.equals("/activitynotice/index.htm")) return html(page("活动", activityNotices));
		if (p.startsWith("/sdk/")) {
			String page = userPage(p.substring("/sdk/".length()), r);
			return page == null ? null : html(page);
		}
		String dk = r.form("dk");
		JSONObject q = decrypt(r.form("jsonStr"), dk, r);
		if (q == null) return null;
		JSONObject reply;
		String key = r.key;
		switch (p) {
		case "/uMember/userLoginMgr.do":
			reply = user(q.optString("interfaceId"), q, r);
			break;
		case "/gameClient/main.do": case "/webOffical/main.do":
			JSONObject common = q.optJSONObject("common");
			reply = billing(p, common == null ? "" : common.optString("interfaceId"), q);
			break;
		case "/statistics/log.do":
			reply = statistics(q);
			break;
		case "/uservice/sdk/realnameCheck":
			reply = realName(q);
			break;
		default:
			// the activity notice goes to brasaria.cfg initGscUrl as it is, whatever its path
			reply = dk == null && "1001".equals(q.optString("interfaceId")) ? activityNotice(q, r) : null;
			key = DATA_KEY;
		}
		return reply == null ? null : new Resp(200, "text/plain", des(reply.toString(), key, true));
	}

	/** unwraps dk (or takes the last session key when there is none) and decrypts jsonStr; null if unreadable */
	private JSONObject decrypt(String cipher, String dk, Req r) {
		String key = dk == null ? lastKey : des(dk, PUBLIC_KEY, false);
		String json = des(cipher, key, false);
		if (json == null) return null;
		lastKey = r.key = key;
		return parse(json);
	}

	// ---------------------------------------------------------------- user centre (/uMember/userLoginMgr.do)

	private JSONObject user(String id, JSONObject q, Req r) throws Exception {
		JSONObject u = q.optJSONObject("userInfo");
		if (u == null) u = new JSONObject();
		switch (id) {
		case "0001":
			return init(q, r);
		case "0025":
			boolean older = latestVersion != null && compareVersions(q.optString("gameVersion"), latestVersion) < 0;
			return ok().put("updateType", !older ? "0" : forcedUpdate ? "2" : "1")
					.put("updateUrl", older ? base(r) + "/download/game-" + latestVersion + ".apk" : "")
					.put("updateDesc", older ? "新版本 " + latestVersion + " 已发布" : "");
		case "0003":
			return login(q, u, r);
		case "0023":
			return systemName();
		case "0007":
			return sendCode(q, u);
		case "0011":
			Account f = find("name", u.optString("username"));
			if (f == null) return fail("1001", "账号不存在");
			return f.mobile.isEmpty() && f.email.isEmpty() ? fail("1004", "账号未绑定手机或邮箱")
					: ok().put("desc", "密码找回信息已发送");
		case "0020":
			Account g = find("id", q.optString("userId"));
			if (g == null) return fail("1001", "账号不存在");
			JSONObject role = null;
			for (int i = 0; i < g.roles.length(); i++) {
				if (g.roles.getJSONObject(i).getString("roleId").equals(q.optString("roleId"))) role = g.roles.getJSONObject(i);
			}
			if (role == null) g.roles.put(role = new JSONObject().put("roleId", q.optString("roleId")));
			role.put("roleName", q.optString("roleName"));
			return ok();
		case "0057":
			return ok().put("hasNotice", notices.isEmpty() ? "0" : "1").put("noticeURL", base(r) + "/notice");
		case "0059":
			return ok().put("paramJson", new JSONObject().put("pCode", q.optString("pCode"))
					.put("gameVersion", q.optString("gameVersion")).put("adOpen", "1").put("heartbeatTime", heartbeatTime));
		case "0062":
			return illegalWords(q.optString("content"));
		case "0004": case "0006": case "0008": case "0009": case "0010": case "0021":
			Account a = tokens.get(q.optString("tokenId"));
			return a == null ? fail("1005", "登录已失效，请重新登录") : userChange(id, a, u);
		default:
			return null;
		}
	}

	private JSONObject init(JSONObject q, Req r) throws Exception {
		if (q.optString("serviceId").isEmpty() || q.optString("channelId").isEmpty()) return fail("1004", "参数错误");
		String base = base(r);
		return ok().put("userUrl", base).put("billingUrl", base).put("statisticsUrl", base)
				.put("heartbeatUrl", base + HEARTBEAT_PATH).put("heartbeatTime", heartbeatTime).put("tipExitGame", exitTip == null ? "0" : "1")
				.put("tipExitGameText", exitTip == null ? "" : exitTip).put("adOpen", "1").put("initLoginAndRegistType", loginScreens);
	}

	/** 0003: loginFlag 0 login, 9 register, 10 tourist quick login */
	private JSONObject login(JSONObject q, JSONObject u, Req r) throws Exception {
		String flag = q.optString("loginFlag");
		String name = u.optString("userName").trim(), pwd = u.optString("userPwd");
		boolean shortToken = "SHORT".equals(q.optString("tokenType"));
		if (flag.equals("0")) {
			Account a = find("name", name);
			if (a == null) return fail("1001", "账号不存在");
			if (!a.pwd.equals(pwd) || pwd.isEmpty()) return fail("1002", "密码错误");
			return loginReply(a, "10", shortToken);
		}
		if (flag.equals("9")) {
			if (name.isEmpty() || pwd.isEmpty()) return fail("1004", "账号或密码不能为空");
			if (find("name", name) != null) return fail("1003", "账号已存在");
			Account a = newAccount(name, pwd);
			a.email = u.optString("email");
			return loginReply(a, "1", shortToken);
		}
		if (flag.equals("10")) {
			String mac = deviceId(u, r);
			for (Account a : accounts) {
				if (a.tourist && !mac.isEmpty() && mac.equals(a.mac)) return loginReply(a, "11", shortToken);
			}
			Account a = newAccount(null, "");
			a.name = "guest" + a.id;
			a.tourist = true;
			a.mac = mac;
			return loginReply(a, "2", shortToken);
		}
		return fail("1004", "参数错误");
	}

	/** 0023: a free account name and a password for an implicit registration */
	private JSONObject systemName() throws Exception {
		String name;
		do {
			name = "u" + (10000000 + random.nextInt(90000000));
		} while (find("name", name) != null);
		return ok().put("username", name).put("password", randomText("abcdefghjkmnpqrstuvwxyz23456789", 8));
	}

	/** 0007: "sends" a 6-digit code for the action (BindMobile, UnBindMobile, UpdateBindMobile) */
	private JSONObject sendCode(JSONObject q, JSONObject u) throws Exception {
		String mobile = u.optString("mobile"), action = q.optString("action");
		Account a = tokens.get(q.optString("tokenId"));
		Account holder = find("mobile", mobile);
		if (!mobile.matches("1\\d{10}")) return fail("1004", "手机号码格式错误");
		if ((action.equals("BindMobile") || action.equals("UpdateBindMobile")) && holder != null) {
			return fail("1007", "该手机号已绑定其他账号");
		}
		if (a == null) return fail("1005", "登录已失效，请重新登录");
		if (action.equals("UnBindMobile") && !mobile.equals(a.mobile)) return fail("1004", "该手机号不是账号绑定的手机号");
		String code = randomText("0123456789", 6);
		codes.add(new String[] { mobile, action, code });
		return ok().put("tokenId", q.optString("tokenId"));
	}

	/** 0004 password, 0006 tourist upgrade, 0008 bind mobile, 0009 unbind mobile, 0010 change mobile, 0021 e-mail */
	private JSONObject userChange(String id, Account a, JSONObject u) throws Exception {
		switch (id) {
		case "0004":
			if (!a.id.equals(u.optString("uId")) || u.optString("newUserPwd").isEmpty()) return fail("1004", "参数错误");
			a.pwd = u.optString("newUserPwd");
			return ok();
		case "0006":
			String name = u.optString("username").trim();
			if (!a.tourist) return fail("1004", "账号已是正式账号");
			if (name.isEmpty() || u.optString("password").isEmpty()) return fail("1004", "参数错误");
			if (find("name", name) != null) return fail("1003", "账号已存在");
			a.name = name;
			a.pwd = u.optString("password");
			a.tourist = false;
			return ok().put("bindingMode", bindingMode).put("userInfo", a.info());
		case "0021":
			String email = u.optString("email").trim();
			if (!a.id.equals(u.optString("uId")) || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
				return fail("1004", "参数错误");
			}
			if (!a.pwd.equals(u.optString("password"))) return fail("1002", "密码错误");
			for (Account x : accounts) if (x != a && email.equalsIgnoreCase(x.email)) return fail("1008", "该邮箱已绑定其他账号");
			a.email = email;
			return ok();
		}
		// mobile changes: the account password and a code sent for the action
		if (!a.pwd.equals(u.optString("password"))) return fail("1002", "密码错误");
		String code = u.optString("code");
		if (id.equals("0008")) {
			String mobile = u.optString("mobile");
			if (find("mobile", mobile) != null) return fail("1007", "该手机号已绑定其他账号");
			if (!useCode(mobile, "BindMobile", code)) return fail("1006", "验证码错误");
			a.mobile = mobile;
		} else if (id.equals("0009")) {
			if (a.mobile.isEmpty() || !useCode(a.mobile, "UnBindMobile", code)) return fail("1006", "验证码错误");
			a.mobile = "";
		} else {
			String mobile = u.optString("newMobile");
			if (find("mobile", mobile) != null) return fail("1007", "该手机号已绑定其他账号");
			if (!useCode(mobile, "UpdateBindMobile", code)) return fail("1006", "验证码错误");
			a.mobile = mobile;
		}
		return ok();
	}

	private JSONObject loginReply(Account a, String loginType, boolean shortToken) throws Exception {
		if (a.banned) return fail("1200", "该账号已被封停");
		String token = (shortToken ? "s" : "") + randomText("0123456789abcdef", 32);
		tokens.put(token, a);
		a.tokens.add(token);
		return ok().put("tokenId", token).put("loginType", loginType).put("bindingMode", bindingMode).put("userInfo", a.info());
	}

	private Account newAccount(String name, String pwd) {
		Account a = new Account();
		a.id = String.valueOf(++seq);
		a.name = name;
		a.pwd = pwd;
		accounts.add(a);
		return a;
	}

	/** the account whose "name", "id" or "mobile" is this (non-empty) value */
	private Account find(String field, String value) {
		for (Account a : accounts) {
			String v = field.equals("name") ? a.name : field.equals("id") ? a.id : a.mobile;
			if (!value.isEmpty() && value.equals(v)) return a;
		}
		return null;
	}

	/** true (and the code is spent) if this code was sent to this mobile for this action */
	private boolean useCode(String mobile, String action, String code) {
		for (Iterator<String[]> it = codes.iterator(); it.hasNext();) {
			String[] c = it.next();
			if (c[0].equals(mobile) && c[1].equals(action) && c[2].equals(code)) {
				it.remove();
				return true;
			}
		}
		return false;
	}

	/** the device of a tourist: userInfo.mac, else the "device" field of the ojmd header */
	private static String deviceId(JSONObject u, Req r) {
		String mac = u.optString("mac");
		if (!mac.isEmpty() && !mac.equals("0")) return mac;
		String ojmd = r.headers.get("ojmd");
		try {
			String b64 = URLDecoder.decode(ojmd.substring(3, ojmd.length() - 5), "UTF-8");
			JSONObject d = new JSONObject(new String(Base64.getMimeDecoder().decode(b64), StandardCharsets.UTF_8));
			return d.optString("device") + "|" + d.optString("deviceAndroidId");
		} catch (Exception e) {
			return "";
		}
	}

	private JSONObject illegalWords(String content) throws Exception {
		String out = content;
		for (String w : ILLEGAL_WORDS) {
			out = out.replaceAll("(?i)" + Pattern.quote(w), "*".repeat(w.length()));
		}
		return ok().put("isExists", out.equals(content) ? "0" : "1").put("content", out);
	}

	private JSONObject heartbeat(JSONObject q) throws Exception {
		Account a = tokens.get(q.optString("tokenId"));
		if (a == null) return fail("1005", "登录已失效").put("interval", "0");
		a.heartbeats++;
		return ok().put("interval", heartbeatTime);
	}

	/** the account web pages (user centre, forgotten password, agreement); their "关闭" link closes the SDK's web view */
	private String userPage(String name, Req r) throws Exception {
		JSONObject q = parse(r.query.startsWith("jsonStr=") ? r.query.substring("jsonStr=".length()) : "");
		List<String[]> items = new ArrayList<>();
		String title;
		if (name.equals("index.do")) {
			title = "用户中心";
			Account a = tokens.get(q.optString("tokenId"));
			if (a == null) {
				items.add(new String[] { "登录已失效", "请重新登录" });
			} else {
				items.add(new String[] { "账号", a.tourist ? "游客 " + a.id : a.name });
				items.add(new String[] { "手机", a.mobile.isEmpty() ? "未绑定" : a.mobile });
				items.add(new String[] { "邮箱", a.email.isEmpty() ? "未绑定" : a.email });
			}
		} else if (name.equals("forgetPwd.do")) {
			title = "找回密码";
			String u = q.optString("uname"); // URL-encoded Base64 of the account name
			Account a = find("name", decodeBase64(u.contains("%") ? URLDecoder.decode(u, "UTF-8") : u));
			items.add(a == null ? new String[] { "账号不存在", "请检查输入的账号" }
					: new String[] { a.name, a.mobile.isEmpty() && a.email.isEmpty() ? "账号未绑定手机或邮箱，请联系客服"
							: "重置密码的方法已发送到绑定的" + (a.mobile.isEmpty() ? "邮箱" : "手机") });
		} else if (name.equals("toProtocol.do")) {
			title = "用户协议";
			items.add(new String[] { "用户协议", "注册或使用游戏账号即表示您同意遵守本协议及隐私政策。" });
		} else {
			return null;
		}
		return page(title, items).replace("</body>", "<p><a href=\"?event=close\">关闭</a></p></body>");
	}

	// ---------------------------------------------------------------- billing

	private JSONObject billing(String path, String id, JSONObject q) throws Exception {
		JSONObject o = q.optJSONObject("options");
		if (o == null) o = new JSONObject();
		String key = path + " " + id;
		switch (key) {
		case "/gameClient/main.do 0002":
			return order(o);
		case "/gameClient/main.do 0008":
			return gift(o);
		case "/gameClient/main.do 0061":
			return orderInfo(o);
		case "/webOffical/main.do 0003":
			JSONObject x = orders.get(o.optString("orderId"));
			return billOk(new JSONObject().put("orderId", o.optString("orderId")).put("payCode",
					x != null && "1".equals(x.getString("status")) ? 1 : 0));
		default:
			return null;
		}
	}

	/** 0002: a new order, priced from the request (fen) */
	private JSONObject order(JSONObject o) throws Exception {
		String cash = o.optString("chargeCash").trim();
		if (o.optString("propId").isEmpty() || !cash.matches("\\d+") || Long.parseLong(cash) <= 0) {
			return billFail(21001, "订单参数错误");
		}
		String orderId = "BR" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + (++seq);
		JSONObject order = new JSONObject().put("orderId", orderId).put("userId", o.optString("userId"))
				.put("roleId", o.optString("roleId")).put("roleName", o.optString("roleName"))
				.put("propId", o.getString("propId")).put("propName", o.optString("propName"))
				.put("propCount", o.optString("propCount")).put("price", cash)
				.put("currencyType", o.optString("currencyType")).put("extendParams", o.optString("extendParams"))
				.put("netGameExtendInfo", o.optString("netGameExtendInfo")).put("status", "0")
				.put("time", now()).put("timeMillis", System.currentTimeMillis());
		orders.put(orderId, order);
		return billOk(new JSONObject().put("orderId", orderId).put("chargeType", "1").put("combinePrice", cash)
				.put("currencyPrice", cash).put("propName", o.optString("propName"))
				.put("propCount", o.optString("propCount")).put("propDes", "")
				.put("virtualCoinUnit", o.optString("virtualCoinUnit")).put("virtualCoin", o.optString("virtualCoin"))
				.put("channelData", new JSONObject()));
	}

	/** 0008: gift code, once per user */
	private JSONObject gift(JSONObject o) throws Exception {
		String code = o.optString("gamecode").trim();
		if (code.isEmpty()) return billFail(21185, "礼包码为空");
		for (String[] g : GIFT_CODES) {
			if (g[0].equalsIgnoreCase(code)) {
				String use = g[0] + "|" + o.optString("userId");
				if (giftUses.containsKey(use)) return billFail(21182, "礼包码已使用");
				giftUses.put(use, g[1]);
				return billOk(new JSONObject().put("packageId", g[1]));
			}
		}
		return billFail(21181, "礼包码不存在");
	}

	/** 0061: orders of the user made between startTime and endTime */
	private JSONObject orderInfo(JSONObject o) throws Exception {
		long from = timeBound(o.optString("startTime"), false), to = timeBound(o.optString("endTime"), true);
		JSONArray list = new JSONArray();
		for (JSONObject x : orders.values()) {
			long t = x.getLong("timeMillis");
			if (x.getString("userId").equals(o.optString("userId")) && t >= from && t <= to) {
				list.put(new JSONObject().put("orderId", x.get("orderId")).put("propId", x.get("propId"))
						.put("propName", x.get("propName")).put("price", x.get("price")).put("status", x.get("status"))
						.put("time", x.get("time")));
			}
		}
		return billOk(new JSONObject().put("orders", list));
	}

	/** ms since 1970 (13 digits) or yyyyMMdd[HH[mm[ss]]] with any separators; empty = no bound */
	private static long timeBound(String s, boolean end) {
		String d = s.replaceAll("\\D", "");
		try {
			if (d.length() == 13) return Long.parseLong(d);
			if (d.length() >= 8 && d.length() <= 14 && d.length() % 2 == 0) {
				String pad = end ? "235959" : "000000";
				return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).parse(d + pad.substring(d.length() - 8)).getTime()
						+ (end ? 999 : 0);
			}
		} catch (Exception e) {
			// no bound
		}
		return end ? Long.MAX_VALUE : 0;
	}

	// ---------------------------------------------------------------- statistics, real name, notices

	private JSONObject statistics(JSONObject q) throws Exception {
		if (q.optString("logId").isEmpty()) return fail("1004", "参数错误");
		logs.add(q);
		return ok();
	}

	/** realnameCheck: {errorCode, errorDesc, data{status "2" verified, "3" not verified}} */
	private JSONObject realName(JSONObject q) throws Exception {
		String id = q.optString("id").trim().toUpperCase(Locale.US), name = q.optString("realname").trim();
		if (name.isEmpty()) return new JSONObject().put("errorCode", "1").put("errorDesc", "请输入真实姓名");
		if (!idNumberOk(id)) return new JSONObject().put("errorCode", "1").put("errorDesc", "身份证号码格式不正确");
		String known = realNames.get(id);
		if (known == null) realNames.put(id, name);
		String status = known == null || known.equals(name) ? "2" : "3";
		return new JSONObject().put("errorCode", "0").put("errorDesc", "").put("data",
				new JSONObject().put("status", status));
	}

	/** 18 characters, GB 11643 check digit, a real past birth date */
	private static boolean idNumberOk(String id) {
		if (!id.matches("\\d{17}[\\dX]")) return false;
		int[] w = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
		int sum = 0;
		for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
		if ("10X98765432".charAt(sum % 11) != id.charAt(17)) return false;
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.US);
		f.setLenient(false);
		try {
			return f.parse(id.substring(6, 14)).before(new Date());
		} catch (Exception e) {
			return false;
		}
	}

	private JSONObject activityNotice(JSONObject q, Req r) throws Exception {
		if (activityNotices.isEmpty()) return fail("1001", "暂无活动公告");
		return ok().put("notice", new JSONObject().put("noticeUrl", base(r) + "/activitynotice/index.htm")
				.put("latestTime", String.valueOf(activityTime)));
	}

	private static String page(String title, List<String[]> items) {
		StringBuilder sb = new StringBuilder("<html><head><meta charset=\"UTF-8\"><title>").append(title)
				.append("</title></head><body>");
		for (String[] n : items) {
			sb.append("<h3>").append(esc(n[0])).append("</h3><p>").append(esc(n[1])).append("</p>");
		}
		return sb.append(items.isEmpty() ? "<p>暂无" + title + "</p>" : "").append("</body></html>").toString();
	}

	// ---------------------------------------------------------------- rank list (/activity/sdk/*.htm)

	private JSONObject rank(String name, JSONObject q) throws Exception {
		String listId = q.optString("rankListId"), userId = q.optString("userId"), time = q.optString("time");
		Map<String, RankUser> list = ranks.get(listId);
		switch (name) {
		case "submitRankScore":
			String score = q.optString("score").trim();
			if (!q.optString("reqkey").equals(md5(listId + userId + score + time))) return fail("ar02", "校验失败");
			if (listId.isEmpty() || userId.isEmpty() || !score.matches("\\d{1,9}")) return fail("ar04", "参数错误");
			RankUser u = rankUser(listId, userId);
			if (u.score == null || Integer.parseInt(score) > u.score) {
				u.score = Integer.parseInt(score);
				u.level = q.optString("level");
				u.time = System.currentTimeMillis();
			}
			return ok().put("data", new JSONObject().put("rankListId", listId).put("score", u.score).put("rank",
					sorted(ranks.get(listId)).indexOf(u) + 1));
		case "editRankUser":
			String nick = q.optString("nickName").trim(), phone = q.optString("phone").trim();
			boolean phoneForm = !phone.isEmpty();
			if (!q.optString("reqkey").equals(md5(listId + userId + (phoneForm ? phone : nick) + time))) {
				return fail("ar02", "校验失败");
			}
			if (phoneForm && !phone.matches("1\\d{10}")) return fail("ar03", "排行榜用户手机号校验失败");
			if (listId.isEmpty() || userId.isEmpty() || (!phoneForm && nick.isEmpty())) return fail("ar04", "参数错误");
			RankUser e = rankUser(listId, userId);
			if (phoneForm) {
				e.phone = phone;
			} else {
				e.nickName = nick;
			}
			return ok().put("data", new JSONObject().put("rankListId", listId).put("userId", userId).put("nickName", e.nickName)
					.put("phone", e.phone));
		case "selectRankList":
			if (list == null) return fail("ar01", "排行榜不存在");
			List<RankUser> all = sorted(list);
			return ok().put("data", new JSONObject().put("rankListId", listId).put("userCount", all.size()).put("topScore",
					all.isEmpty() ? 0 : all.get(0).score));
		case "selectRankTopNN":
			if (list == null) return fail("ar01", "排行榜不存在");
			JSONArray rows = new JSONArray();
			List<RankUser> sorted = sorted(list);
			for (int i = 0; i < sorted.size(); i++) {
				RankUser x = sorted.get(i);
				if (i < TOP_NN || x.userId.equals(userId)) {
					rows.put(new JSONObject().put("currentUser", x.userId.equals(userId)).put("nickName", x.nickName)
							.put("score", x.score).put("rank", i + 1).put("modifyTime", format(x.time)));
				}
			}
			return ok().put("data", rows);
		default:
			return null;
		}
	}

	private RankUser rankUser(String listId, String userId) {
		Map<String, RankUser> list = ranks.computeIfAbsent(listId, k -> new LinkedHashMap<>());
		RankUser u = list.get(userId);
		if (u == null) {
			u = new RankUser();
			u.userId = userId;
			list.put(userId, u);
		}
		return u;
	}

	/** users with a score, best first; equal scores: the earlier one first */
	private static List<RankUser> sorted(Map<String, RankUser> list) {
		List<RankUser> out = new ArrayList<>();
		for (RankUser u : list.values()) if (u.score != null) out.add(u);
		out.sort((a, b) -> a.score.equals(b.score) ? Long.compare(a.time, b.time) : b.score - a.score);
		return out;
	}

	// ---------------------------------------------------------------- customer service (/customerservice/sdk/)

	static final String[][] CATEGORIES = { { "1", "充值问题" }, { "2", "账号问题" }, { "3", "游戏问题" }, { "4", "其他" } };
	static final String[][] REASONS = { { "回复太慢", "-1" }, { "问题没有解决", "-2" }, { "其他原因", "-7" } };

	private JSONObject service(String id, Req r) throws Exception {
		String user = serviceUser(r);
		if (id.equals("001017")) return upload(r, user);
		JSONObject q = r.plainJson();
		Question qu = questions.get(q.optString("qId"));
		if (qu != null && !qu.user.equals(user)) qu = null;
		switch (id) {
		case "001021":
			JSONArray cats = new JSONArray(), reasons = new JSONArray(), list = new JSONArray();
			for (String[] c : CATEGORIES) cats.put(new JSONObject().put("categoryId", c[0]).put("categoryName", c[1]));
			for (String[] c : REASONS) reasons.put(new JSONObject().put("comment", c[0]).put("commentlevel", c[1]));
			for (Question x : questions.values()) {
				if (x.user.equals(user)) {
					list.put(new JSONObject().put("qId", x.qId).put("categoryId", x.categoryId)
							.put("detail", x.entries.get(0).getString("detail")).put("qStatus", x.qStatus)
							.put("time", x.entries.get(0).getString("time")).put("newReply", x.unread ? "1" : "0"));
				}
			}
			return ok().put("categoryList", cats).put("reasonList", reasons).put("questionList", list);
		case "001024":
			boolean unread = false;
			for (Question x : questions.values()) unread |= x.user.equals(user) && x.unread;
			return ok().put("myStatus", unread ? "1" : "0");
		case "001014":
			boolean known = false;
			for (String[] c : CATEGORIES) known |= c[0].equals(q.optString("categoryId"));
			if (!known || q.optString("detail").trim().isEmpty()) return fail("1004", "参数错误");
			Question nq = new Question();
			nq.qId = String.valueOf(++seq);
			nq.user = user;
			nq.categoryId = q.optString("categoryId");
			nq.mobile = q.optString("mobile");
			nq.email = q.optString("email");
			nq.roleName = decodeBase64(q.optString("roleName"));
			questions.put(nq.qId, nq);
			JSONObject first = addEntry(nq, "0", q.optString("detail"));
			return ok().put("qId", nq.qId).put("childId", first.get("childId")).put("index", first.get("index"));
		}
		if (qu == null) return id.matches("00101[5-8]|001027") ? fail("1004", "问题不存在") : null;
		switch (id) {
		case "001015":
			if (qu.qStatus.equals("2") || qu.qStatus.equals("3") || q.optString("detail").trim().isEmpty()) {
				return fail("1004", q.optString("detail").trim().isEmpty() ? "参数错误" : "问题已关闭");
			}
			JSONObject add = addEntry(qu, "1", q.optString("detail"));
			qu.qStatus = "0";
			return ok().put("qId", qu.qId).put("childId", add.get("childId")).put("index", add.get("index"));
		case "001018":
			qu.unread = false;
			JSONArray replies = new JSONArray();
			for (JSONObject e : qu.entries) {
				replies.put(new JSONObject().put("childId", e.get("childId")).put("index", e.get("index"))
						.put("replayType", e.get("replayType")).put("detail", e.get("detail")).put("time", e.get("time")));
			}
			return ok().put("qId", qu.qId).put("qStatus", qu.qStatus).put("replyList", replies);
		case "001016":
			if (qu.qStatus.equals("3")) return fail("1004", "问题已评价");
			qu.qStatus = "2";
			return ok();
		case "001027":
			String level = q.optString("commentlevel");
			boolean valid = level.equals("1");
			for (String[] c : REASONS) valid |= c[1].equals(level);
			if (!valid || qu.qStatus.equals("3")) return fail("1004", valid ? "问题已评价" : "参数错误");
			qu.evaluation = new JSONObject().put("index", q.optString("index")).put("commentlevel", level)
					.put("comment", decodeBase64(q.optString("comment"))).toString();
			qu.qStatus = "3";
			return ok();
		default:
			return null;
		}
	}

	/** 001017: one screenshot, gzip inside multipart/form-data, ids in the query's jsonStr */
	private JSONObject upload(Req r, String user) throws Exception {
		String js = r.query.startsWith("jsonStr=") ? r.query.substring(8) : "";
		JSONObject q = parse(js.startsWith("{") ? js : URLDecoder.decode(js, "UTF-8"));
		Question qu = questions.get(q.optString("qId"));
		JSONObject entry = null;
		for (int i = 0; qu != null && qu.user.equals(user) && i < qu.entries.size(); i++) {
			if (qu.entries.get(i).getString("childId").equals(q.optString("childId"))) entry = qu.entries.get(i);
		}
		String type = r.headers.getOrDefault("content-type", "");
		String boundary = "--" + type.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
		String raw = new String(r.body, StandardCharsets.ISO_8859_1);
		int start = raw.indexOf("\r\n\r\n", raw.indexOf(boundary)), end = raw.lastIndexOf("\r\n" + boundary);
		if (entry == null || !type.toLowerCase(Locale.US).contains("multipart") || start < 0 || end < start) {
			return fail("1004", "参数错误");
		}
		String part = raw.substring(raw.indexOf(boundary), start);
		String fileName = part.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
		byte[] image;
		try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(r.body, start + 4, end - start - 4))) {
			image = in.readAllBytes();
		} catch (IOException e) {
			return fail("1004", "图片数据错误");
		}
		entry.getJSONArray("images").put(new JSONObject().put("fileName", fileName).put("size", image.length));
		return ok().put("fileName", fileName);
	}

	private JSONObject addEntry(Question q, String replayType, String detail) throws Exception {
		JSONObject e = new JSONObject().put("childId", String.valueOf(++seq))
				.put("index", String.valueOf(q.entries.size() + 1)).put("replayType", replayType).put("detail", detail)
				.put("time", now()).put("images", new JSONArray());
		q.entries.add(e);
		return e;
	}

	/** start page of the service screen: the user's questions, with the links the SDK's web view reacts to */
	private String servicePage(Req r) {
		String user = serviceUser(r);
		StringBuilder sb = new StringBuilder("<html><head><meta charset=\"UTF-8\"><title>客服</title></head><body>")
				.append("<p><a href=\"index.htm#event=openquestionsdkpage\">提交问题</a> ")
				.append("<a href=\"index.htm#event=close\">关闭</a></p><ul>");
		for (Question q : questions.values()) {
			if (q.user.equals(user)) {
				sb.append("<li><a href=\"index.htm#event=openmyquestionsdkpage&qid=").append(q.qId).append("&qStatus=")
						.append(q.qStatus).append("\">").append(esc(q.entries.get(0).optString("detail")))
						.append("</a></li>");
			}
		}
		return sb.append("</ul></body></html>").toString();
	}

	/** the player asking: the user id in header oUser (URL-encoded Base64), else "0" */
	private static String serviceUser(Req r) {
		String o = r.headers.getOrDefault("ouser", "0");
		try {
			String id = new String(Base64.getMimeDecoder().decode(URLDecoder.decode(o, "UTF-8")), StandardCharsets.UTF_8);
			return id.isEmpty() ? "0" : id;
		} catch (Exception e) {
			return o;
		}
	}

	// ---------------------------------------------------------------- shared helpers

	private static JSONObject ok() throws Exception {
		return new JSONObject().put("status", "0").put("reset", "1000").put("desc", "成功");
	}

	private static JSONObject fail(String reset, String desc) throws Exception {
		return new JSONObject().put("status", "1").put("reset", reset).put("desc", desc);
	}

	private static JSONObject billOk(JSONObject options) throws Exception {
		return new JSONObject().put("common", new JSONObject().put("status", 0).put("reset", 21000).put("desc", ""))
				.put("options", options);
	}

	private static JSONObject billFail(int reset, String desc) throws Exception {
		return new JSONObject().put("common", new JSONObject().put("status", 1).put("reset", reset).put("desc", desc))
				.put("options", new JSONObject());
	}

	private static Resp plain(JSONObject reply) {
		return reply == null ? null : new Resp(200, "application/json", reply.toString());
	}

	private static Resp html(String page) {
		return new Resp(200, "text/html", page);
	}

	/** "http://host[:port]" as the client addressed this server */
	private String base(Req r) {
		return "http://" + r.headers.getOrDefault("host", "127.0.0.1:" + port);
	}

	/** compares dotted versions number by number ("1.9" < "1.10") */
	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int m = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0;
			int n = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
			if (m != n) return Integer.compare(m, n);
		}
		return 0;
	}

	private static JSONObject parse(String json) {
		try {
			return new JSONObject(json.trim().isEmpty() ? "{}" : json.trim());
		} catch (Exception e) {
			try {
				return new JSONObject(URLDecoder.decode(json, "UTF-8"));
			} catch (Exception e2) {
				return new JSONObject();
			}
		}
	}

	/** DES/ECB/PKCS5Padding, key = first 8 UTF-8 bytes (zero-padded), cipher text uppercase hex; null on bad input */
	static String des(String text, String key, boolean encrypt) {
		if (text == null || key == null) return null;
		try {
			Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
			c.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
					.generateSecret(new DESKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 8))));
			if (encrypt) return hex(c.doFinal(text.getBytes(StandardCharsets.UTF_8))).toUpperCase(Locale.US);
			String hex = text.trim();
			if (hex.isEmpty() || !hex.matches("([0-9A-Fa-f]{2})+")) return null;
			byte[] bytes = new byte[hex.length() / 2];
			for (int i = 0; i < bytes.length; i++) {
				bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
			}
			return new String(c.doFinal(bytes), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	private static String md5(String text) throws Exception {
		return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
	}

	/** lowercase hex */
	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}

	private static String decodeBase64(String s) {
		try {
			return new String(Base64.getMimeDecoder().decode(s), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return s;
		}
	}

	private String randomText(String chars, int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
		return sb.toString();
	}

	private static String now() {
		return format(System.currentTimeMillis());
	}

	private static String format(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(ms));
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
