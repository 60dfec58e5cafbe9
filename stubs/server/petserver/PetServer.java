package petserver;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;

/**
 * Stand-in for the app's backend, which can't be had (test scope). It answers the JSON requests
 * (POST /pet-hub/request, form field "body") and runs the file server (POST /pet-file-server/put,
 * GET /pet-file-server/get/&lt;id&gt; and /file-server/get/&lt;id&gt;, the app's update
 * /pet-file-server/update/&lt;name&gt;) on 127.0.0.1:80 and, for the
 * upload's https address, on 127.0.0.1:443, keeping all state in memory. It also runs Debian's
 * prosody (config/prosody.cfg.lua) as the XMPP server, as a child process, and gives every issued
 * token to prosody as the XMPP password of the user; a reply to a note reaches the note's author as
 * a message from the replier (see replyNotice). The code's host names reach it through
 * config/hosts. The tests and the start runner call start(); the static readers below let tests
 * see what was stored.
 */
public class PetServer {
	/** The XMPP server's address and domain, as login, token and register answer them. */
	static final String CHAT_ADDRESS = "localhost", CHAT_DOMAIN = "localhost";
	/** The app's version that the server offers: the app's android:versionName unless a test sets another. */
	public static String version = "1.0";
	/** The app's files by name, downloaded from /pet-file-server/update/&lt;name&gt;; tests put them. */
	public static final Map<String, byte[]> updates = new HashMap<>();
	static final String FILES = "http://www.sample-host.example/pet-file-server/get/";
	static final String CONFIG = "config/prosody.cfg.lua", DATA = "target/prosody";
	/** What the "open" method answers as verifyCode: "disable" turns SMS verification off. */
	public static String verifyCode = "enable";

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final SecureRandom RANDOM = new SecureRandom();
	private static boolean started;
	private static long lastId;

	private static final List<Map<String, String>> users = new ArrayList<>(), pets = new ArrayList<>(),
			forums = new ArrayList<>(), notes = new ArrayList<>(), replies = new ArrayList<>(),
			states = new ArrayList<>(), stateReplies = new ArrayList<>(), pats = new ArrayList<>(),
			reports = new ArrayList<>(), feedbacks = new ArrayList<>(), photos = new ArrayList<>(),
			varieties = new ArrayList<>(), experiences = new ArrayList<>();
	/** token to user id; phone to the code last sent; phones whose code was verified. */
	private static final Map<String, String> tokens = new HashMap<>(), codes = new HashMap<>();
	/** user name to the XMPP password last given to prosody */
	private static final Map<String, String> chatPasswords = new HashMap<>();
	private static final Set<String> verified = new HashSet<>();
	/** "userId:forumId" */
	private static final Set<String> follows = new HashSet<>();
	private static final Map<String, byte[]> files = new HashMap<>();
	private static final Map<String, String> fileTypes = new HashMap<>();

	/** Failure: the answer's success is "false" and its entity this message. */
	private static class Refusal extends RuntimeException {
		Refusal(String message) {
			super(message, null, false, false);
		}
	}

	/** Starts prosody and the http(s) servers once per JVM; prosody stops when the JVM ends. */
	public static synchronized void start() throws Exception {
		if (started) {
			return;
		}
		startProsody();
		seed();
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tls()));
		for (HttpServer server : new HttpServer[] { http, https }) {
			server.createContext("/", PetServer::serve);
			server.start();
		}
		started = true;
	}

	/** The key store made by keytool at build time (see pom.xml), also the tests' trust store. */
	private static SSLContext tls() throws Exception {
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "renlania").toCharArray();
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore", "target/upload-host.p12"))) {
			store.load(in, password);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), null, null);
		return context;
	}

	/**
	 * Stops a prosody left by a killed run (its pid file), starts a fresh one on empty data and waits
	 * for its port.
	 */
	private static void startProsody() throws Exception {
		File data = new File(DATA), pid = new File(data, "prosody.pid");
		if (pid.exists()) {
			ProcessHandle.of(Long.parseLong(Files.readString(pid.toPath()).trim()))
					.filter(p -> p.info().commandLine().orElse("").contains(CONFIG))
					.ifPresent(p -> {
						p.destroy();
						p.onExit().join();
					});
		}
		if (open(5222)) {
			throw new IllegalStateException("port 5222 is taken: stop the XMPP server that holds it (service prosody stop?)");
		}
		try (var old = Files.walk(data.toPath())) {
			old.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
		} catch (IOException e) {
			// no data yet
		}
		data.mkdirs();
		Process prosody = new ProcessBuilder("prosody", "-F", "--config", CONFIG).redirectErrorStream(true)
				.redirectOutput(new File(data, "console.log")).start();
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			prosody.destroy();
			try {
				prosody.waitFor(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				// the JVM ends anyway
			}
		}));
		for (int i = 0; !open(5222); i++) {
			if (!prosody.isAlive() || i == 100) {
				throw new IllegalStateException("prosody did not start, see " + DATA + "/*.log");
			}
			Thread.sleep(100);
		}
	}

	private static boolean open(int port) {
		try (Socket socket = new Socket("127.0.0.1", port)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Creates the XMPP account, or sets its password: user name and token. */
	private static void chatAccount(String username, String password) {
		try {
			Process ctl = new ProcessBuilder("prosodyctl", "--root", "--config", CONFIG, "register", username,
					CHAT_DOMAIN, password).redirectErrorStream(true)
					.redirectOutput(ProcessBuilder.Redirect.appendTo(new File(DATA, "prosodyctl.log"))).start();
			if (ctl.waitFor() != 0) {
				throw new IllegalStateException("prosodyctl register " + username + " failed, see " + DATA);
			}
			chatPasswords.put(username, password);
		} catch (IOException | InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The user names with which the user's roster in prosody's store has subscription "both". */
	private static List<Map<String, String>> friends(Map<String, String> user) {
		List<Map<String, String>> list = new ArrayList<>();
		File roster = new File(DATA, storeName(CHAT_DOMAIN) + "/roster/" + storeName(user.get("username")) + ".dat");
		try {
			// one entry per line "\t["jid"] = {", its fields indented deeper
			for (String entry : Files.readString(roster.toPath()).split("\n\t\\[\"")) {
				if (entry.contains("[\"subscription\"] = \"both\";")) {
					Map<String, String> friend = find(users, "username", entry.substring(0, entry.indexOf('"')).split("@")[0]);
					if (friend != null) {
						list.add(friend);
					}
				}
			}
		} catch (IOException e) {
			// no roster yet
		}
		return list;
	}

	/** prosody's file name for a name: bytes other than letters and digits as %xx. */
	private static String storeName(String name) {
		StringBuilder encoded = new StringBuilder();
		for (byte b : name.getBytes(UTF_8)) {
			encoded.append(Character.isLetterOrDigit(b) ? String.valueOf((char) b) : String.format("%%%02x", b & 0xff));
		}
		return encoded.toString();
	}

	private static void serve(HttpExchange exchange) throws IOException {
		try {
			byte[] body = exchange.getRequestBody().readAllBytes(), answer = null;
			String path = exchange.getRequestURI().getPath(), type = "application/json; charset=UTF-8";
			synchronized (PetServer.class) {
				if (path.equals("/pet-hub/request")) {
					answer = request(form(new String(body, ISO_8859_1), "body")).getBytes(UTF_8);
				} else if (path.equals("/pet-file-server/put")) {
					answer = upload(exchange.getRequestHeaders().getFirst("Content-Type"), body).getBytes(UTF_8);
				} else if (path.matches("/(pet-)?file-server/get/[^/]+")) {
					String id = path.substring(path.lastIndexOf('/') + 1);
					answer = files.get(id);
					type = fileTypes.get(id);
				} else if (path.startsWith("/pet-file-server/update/")) {
					answer = updates.get(path.substring("/pet-file-server/update/".length()));
					type = "application/vnd.android.package-archive";
				}
			}
			if (answer == null) {
				exchange.sendResponseHeaders(404, -1);
			} else {
				exchange.getResponseHeaders().set("Content-Type", type);
				exchange.sendResponseHeaders(200, answer.length);
				exchange.getResponseBody().write(answer);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			exchange.sendResponseHeaders(500, -1);
		} finally {
			exchange.close();
		}
	}

	private static String form(String body, String field) {
		for (String pair : body.split("&")) {
			if (pair.startsWith(field + "=")) {
				return URLDecoder.decode(pair.substring(field.length() + 1), UTF_8);
			}
		}
		return "{}";
	}

	private static String reply(boolean success, Object entity, String sn) {
		return GSON.toJson(map("success", String.valueOf(success), "entity", entity, "sn", sn));
	}

	private static String request(String body) {
		JsonObject request = JsonParser.parseString(body).getAsJsonObject();
		JsonObject params = request.has("params") && request.get("params").isJsonObject()
				? request.getAsJsonObject("params") : new JsonObject();
		String token = str(request, "token");
		try {
			Object entity = answer(str(request, "service"), str(request, "method"), params, token,
					find(users, "id", tokens.get(token)));
			return reply(true, entity, str(request, "sn"));
		} catch (Refusal refusal) {
			return reply(false, refusal.getMessage(), str(request, "sn"));
		}
	}

	/** The entity of the answer to one request, computed from the state; a Refusal for "false". */
	private static Object answer(String service, String method, JsonObject p, String token, Map<String, String> me) {
		switch (method) {
		// service.uri.pet_sso
		case "open":
			return map("verifyCode", verifyCode);
		case "token":
			return session(need(me), token);
		case "login": {
			Map<String, String> user = find(users, "username", str(p, "username"));
			check(user != null && str(p, "password").equals(user.get("password")), "wrong user name or password");
			return session(user, issue(user));
		}
		case "isUsernameInuse":
			return String.valueOf(find(users, "username", str(p, "username")) != null);
		case "getVerificationCode":
			check(!str(p, "phoneNum").isEmpty(), "no phone number");
			codes.put(str(p, "phoneNum"), String.format("%06d", RANDOM.nextInt(1000000)));
			verified.remove(str(p, "phoneNum"));
			return "OK";
		case "verifyCode": {
			boolean right = !str(p, "verificationCode").isEmpty() && str(p, "verificationCode").equals(codes.get(str(p, "phoneNum")));
			if (right) {
				verified.add(str(p, "phoneNum"));
			}
			return String.valueOf(right);
		}
		case "register": {
			String phone = str(p, "phonenumber");
			check(!phone.isEmpty() && !str(p, "password").isEmpty(), "phone number and password are needed");
			check(find(users, "username", phone) == null, "user name in use");
			Map<String, String> user = add(users, "username", phone, "phoneNumber", phone, "createTime", now(),
					"img", "", "backgroundImg", "", "ifFraudulent", "false");
			put(user, p, false, "password", "nickname", "gender", "birthdate", "city", "signature", "hobby", "imei", "deviceToken");
			String issued = issue(user);
			Map<String, Object> session = session(user, issued);
			return map("token", issued, "userid", user.get("id"), "chatserver", session.get("chatserver"));
		}
		case "resetPassword": {
			Map<String, String> user = find(users, "username", str(p, "phonenumber"));
			check(user != null && verified.remove(str(p, "phonenumber")), "the phone's verification code was not verified");
			check(!str(p, "password").isEmpty(), "no password");
			user.put("password", str(p, "password"));
			return "OK";
		}
		case "logout":
			need(me);
			tokens.remove(token);
			return "OK";

		// service.uri.pet_user
		case "getUserinfo":
			return userView(target(p, me));
		case "selectUserViewByUserName": {
			Map<String, Object> view = userView(target(p, me));
			view.put("petInfoViews", all(pets, "userid", (String) view.get("id")));
			return view;
		}
		case "updateUser":
			put(need(me), p, true, "nickname", "gender", "signature", "birthdate", "img", "hobby", "city", "backgroundImg");
			return "OK";
		case "updateUserLocation":
			need(me);
			number(str(p, "longitude"));
			number(str(p, "latitude"));
			put(me, p, true, "longitude", "latitude");
			return "OK";
		case "getNearPerson":
			return nearby(p, me);
		case "savePetinfo": {
			Map<String, String> pet = add(pets, "userid", need(me).get("id"), "version", "1");
			put(pet, p, false, "nickname", "gender", "type", "birthdate", "img", "trait");
			return pet.get("id");
		}
		case "getPetinfo":
			return all(pets, "userid", target(p, me).get("id"));
		case "updatePetinfo": {
			Map<String, String> pet = ownPet(str(p, "id"), me);
			put(pet, p, true, "nickname", "gender", "type", "birthdate", "img", "trait");
			pet.put("version", String.valueOf(Integer.parseInt(pet.get("version")) + 1));
			return "OK";
		}
		case "delPetinfo":
			pets.remove(ownPet(str(p, "id"), me));
			return "OK";
		case "searchUser": {
			String condition = str(p, "condition");
			return page(users.stream().filter(u -> !condition.isEmpty() && u.get("username").contains(condition))
					.map(PetServer::userView).collect(Collectors.toList()), str(p, "pageIndex"), "20");
		}
		case "getFriendList":
			return friends(target(p, me)).stream().map(PetServer::userView).collect(Collectors.toList());

		// service.uri.pet_bbs
		case "getAllForumAsTree":
			return forumTree(str(p, "userId").isEmpty() && me != null ? me.get("id") : str(p, "userId"));
		case "attentionForum":
		case "quitForum": {
			check(find(forums, "id", str(p, "forumId")) != null, "no such forum");
			String follow = need(me).get("id") + ":" + str(p, "forumId");
			if (method.equals("attentionForum")) {
				follows.add(follow);
			} else {
				follows.remove(follow);
			}
			return "OK";
		}
		case "getNoteList":
			return noteList(p);
		case "sendNote": {
			check(find(forums, "id", str(p, "forumId")) != null, "no such forum");
			check(!str(p, "name").isEmpty(), "no title");
			Map<String, String> note = add(notes, "forumId", str(p, "forumId"), "userId", need(me).get("id"),
					"name", str(p, "name"), "content", str(p, "content"), "ct", now(), "et", now(),
					"clientCount", "0", "isTop", "false", "isEute", "false", "type", "");
			note.put("activity", note.get("id"));
			return note.get("id");
		}
		case "replyNote": {
			Map<String, String> note = find(notes, "id", str(p, "noteId"));
			check(note != null, "no such note");
			check(!str(p, "content").isEmpty(), "no content");
			Map<String, String> reply = add(replies, "noteId", note.get("id"), "userId", need(me).get("id"),
					"content", str(p, "content"), "pid", str(p, "pid"), "ct", now(),
					"seq", String.valueOf(all(replies, "noteId", note.get("id")).size() + 1));
			note.put("et", reply.get("ct"));
			note.put("activity", reply.get("id"));
			replyNotice(me, note, reply);
			return reply.get("id");
		}
		case "getNoteById": {
			Map<String, String> note = find(notes, "id", str(p, "noteId"));
			check(note != null, "no such note");
			note.put("clientCount", String.valueOf(Integer.parseInt(note.get("clientCount")) + 1));
			return noteView(note);
		}
		case "getReplyList": {
			String poster = str(p, "userId");
			List<Map<String, Object>> list = all(replies, "noteId", str(p, "noteId")).stream()
					.filter(r -> poster.isEmpty() || poster.equals(r.get("userId")))
					.map(PetServer::replyView).collect(Collectors.toList());
			return map("totalCount", String.valueOf(list.size()), "pageNo", String.valueOf(number(str(p, "pageNo"), 0)),
					"pageSize", str(p, "pageSize"), "data", page(list, str(p, "pageNo"), str(p, "pageSize")));
		}
		case "reportNote":
			if (service.endsWith("pet_pat")) {
				return String.valueOf(all(pats, "srcid", str(p, "srcid")).size());
			}
			return p.has("replyId") ? report(me, replies, "replyId", str(p, "replyId"))
					: report(me, notes, "noteId", str(p, "noteId"));

		// service.uri.pet_states
		case "addUserState": {
			Map<String, String> state = add(states, "userid", need(me).get("id"), "ct", now());
			put(state, p, false, "msg", "imgid", "ifTransmitMsg", "transmitUrl", "transmitMsg");
			return state.get("id");
		}
		case "getUserState": {
			String user = target(p, me).get("id");
			return page(newest(states, s -> s.get("userid").equals(user)), str(p, "pageNo"), str(p, "pageSize"));
		}
		case "getAllFriendStates": {
			Set<String> friends = friends(need(me)).stream().map(u -> u.get("id")).collect(Collectors.toSet());
			return page(newest(states, s -> friends.contains(s.get("userid"))), str(p, "pageNo"), str(p, "pageSize"));
		}
		case "addReply": {
			check(find(states, "id", str(p, "stateid")) != null, "no such state");
			Map<String, String> reply = add(stateReplies, "userid", need(me).get("id"), "ct", now());
			put(reply, p, false, "stateid", "msg", "pid", "puserid");
			return reply.get("id");
		}
		case "getReply":
			return page(all(stateReplies, "stateid", str(p, "stateid")).stream().map(r -> {
				Map<String, Object> view = new LinkedHashMap<>(r);
				view.put("nickname", find(users, "id", r.get("userid")).get("nickname"));
				return view;
			}).collect(Collectors.toList()), str(p, "pageNo"), str(p, "pageSize"));
		case "getTotalReply":
			return String.valueOf(all(stateReplies, "stateid", str(p, "stateid")).size());
		case "delReply": {
			Map<String, String> reply = find(stateReplies, "id", str(p, "replyid"));
			check(reply != null, "no such reply");
			check(need(me).get("id").equals(reply.get("userid"))
					|| me.get("id").equals(find(states, "id", reply.get("stateid")).get("userid")), "not yours");
			stateReplies.remove(reply);
			return "OK";
		}
		case "delUserState": {
			Map<String, String> state = find(states, "id", str(p, "stateid"));
			check(state != null && need(me).get("id").equals(state.get("userid")), "no such state of yours");
			states.remove(state);
			stateReplies.removeIf(r -> r.get("stateid").equals(state.get("id")));
			return "OK";
		}
		case "addReport":
			return report(me, states, "stateid", str(p, "stateid"));

		// service.uri.pet_pat
		case "addPat": {
			String user = need(me).get("id");
			check(pats.stream().noneMatch(pat -> pat.get("srcid").equals(str(p, "srcid")) && pat.get("userid").equals(user)),
					"already patted");
			add(pats, "srcid", str(p, "srcid"), "userid", user, "ct", now());
			return "OK";
		}
		case "getPat":
			return all(pats, "srcid", str(p, "srcid")).stream().map(pat -> map("userid", pat.get("userid"),
					"nickname", find(users, "id", pat.get("userid")).get("nickname"), "ct", pat.get("ct")))
					.collect(Collectors.toList());

		// service.uri.pet_albums
		case "getPublicPhotos":
			return map("data", page(photos, str(p, "pageNo"), str(p, "pageSize")));
		case "clickPublicPhotos": {
			Map<String, String> photo = find(photos, "id", str(p, "id"));
			check(photo != null, "no such photo");
			photo.put("totalClick", String.valueOf(Integer.parseInt(photo.get("totalClick")) + 1));
			return "OK";
		}

		// service.uri.pet_ency and service.uri.pet_exper: parents have no pid
		case "getEncyList":
		case "getExperList": {
			List<Map<String, String>> list = all(method.equals("getEncyList") ? varieties : experiences, "pid", str(p, "pid"));
			return map("data", page(list, str(p, "pageNo"), str(p, "pageSize")));
		}
		case "getExperById": {
			Map<String, String> article = find(experiences, "id", str(p, "id"));
			check(article != null && !article.get("pid").isEmpty(), "no such article");
			return article;
		}

		// service.uri.pet_feedback
		case "feedback":
			check(!str(p, "feedback").isEmpty(), "no feedback");
			add(feedbacks, "userid", me == null ? "" : me.get("id"), "feedback", str(p, "feedback"),
					"Email", str(p, "Email"), "ct", now());
			return "OK";
		default:
			throw new Refusal("unknown method " + method);
		}
	}

	/**
	 * The note's author hears of the reply over XMPP: a chat message from the replier (a session of
	 * the replier's account, resource "server") with the properties the app reads: msgtype "reply",
	 * body the reply's floor, contentType "note", mContent the note's title, contentID its id.
	 */
	private static void replyNotice(Map<String, String> replier, Map<String, String> note, Map<String, String> reply) {
		Message message = new Message(find(users, "id", note.get("userId")).get("username") + "@" + CHAT_DOMAIN, Message.Type.chat);
		message.setBody(reply.get("seq"));
		String[] properties = { "msgtype", "reply", "msgTime", String.valueOf(System.currentTimeMillis()),
				"fromNickname", replier.getOrDefault("nickname", ""), "fromHeadImg", replier.getOrDefault("img", ""),
				"contentType", "note", "mContent", note.get("name"), "contentID", note.get("id"), "picID", "" };
		for (int i = 0; i < properties.length; i += 2) {
			message.setProperty(properties[i], properties[i + 1]);
		}
		String username = replier.get("username"), password = chatPasswords.get(username);
		new Thread(() -> {
			ConnectionConfiguration config = new ConnectionConfiguration(CHAT_ADDRESS, 5222, CHAT_DOMAIN);
			config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
			config.setSendPresence(false);
			XMPPConnection connection = new XMPPConnection(config);
			try {
				connection.connect();
				connection.login(username, password, "server");
				connection.sendPacket(message);
			} catch (XMPPException e) {
				e.printStackTrace();
			} finally {
				connection.disconnect();
			}
		}).start();
	}

	private static Map<String, Object> session(Map<String, String> user, String token) {
		chatAccount(user.get("username"), token);
		return map("authenticationToken", map("token", token, "userid", user.get("id")),
				"chatserver", map("address", CHAT_ADDRESS, "name", CHAT_DOMAIN), "version", map("petVersion", version));
	}

	private static String issue(Map<String, String> user) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, user.get("id"));
		return token;
	}

	/** The user a read is about: params username or userid, else the token's user. */
	private static Map<String, String> target(JsonObject p, Map<String, String> me) {
		Map<String, String> user = !str(p, "username").isEmpty() ? find(users, "username", str(p, "username"))
				: !str(p, "userid").isEmpty() ? find(users, "id", str(p, "userid")) : need(me);
		check(user != null, "no such user");
		return user;
	}

	private static Map<String, Object> userView(Map<String, String> user) {
		Map<String, Object> view = new LinkedHashMap<>(user);
		view.remove("password");
		view.remove("imei");
		// a user who never sent a location is at 0,0, as a numeric column answers it
		view.putIfAbsent("longitude", "0");
		view.putIfAbsent("latitude", "0");
		return view;
	}

	private static Map<String, String> ownPet(String id, Map<String, String> me) {
		Map<String, String> pet = find(pets, "id", id);
		check(pet != null && need(me).get("id").equals(pet.get("userid")), "no such pet of yours");
		return pet;
	}

	/** Users with a stored location, nearest first, with their pets of the asked type. */
	private static List<Map<String, Object>> nearby(JsonObject p, Map<String, String> me) {
		String lon = str(p, "longitude").isEmpty() && me != null ? me.getOrDefault("longitude", "") : str(p, "longitude");
		String lat = str(p, "latitude").isEmpty() && me != null ? me.getOrDefault("latitude", "") : str(p, "latitude");
		double x = number(lon), y = number(lat);
		String gender = str(p, "gender"), type = str(p, "petType").replaceFirst("^0+", "");
		List<Map<String, String>> near = users.stream().filter(u -> u != me && u.containsKey("latitude")
				&& (gender.isEmpty() || gender.equals(u.get("gender")))).collect(Collectors.toList());
		near.sort(Comparator.comparingDouble(u -> metres(x, y, number(u.get("longitude")), number(u.get("latitude")))));
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, String> user : near) {
			// petType: "" any, one digit a whole kind (1 dogs, 2 cats, 3 others), else one variety
			List<Map<String, String>> petList = all(pets, "userid", user.get("id"));
			petList.removeIf(pet -> !type.isEmpty() && !(type.length() == 1 ? pet.get("type").replaceFirst("^0+", "").startsWith(type)
					: pet.get("type").replaceFirst("^0+", "").equals(type)));
			if (!type.isEmpty() && petList.isEmpty()) {
				continue;
			}
			Map<String, Object> view = userView(user);
			view.put("distance", String.valueOf(Math.round(metres(x, y, number(user.get("longitude")), number(user.get("latitude"))))));
			found.add(map("user", view, "petList", petList));
		}
		return page(found, str(p, "pageIndex"), "20");
	}

	private static double metres(double lon1, double lat1, double lon2, double lat2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	/** Group 0: the forums the user follows; then one group per category. */
	private static List<Object> forumTree(String userId) {
		Map<String, List<Object>> groups = new LinkedHashMap<>();
		groups.put("我的圈子", new ArrayList<>());
		for (Map<String, String> forum : forums) {
			Map<String, Object> view = forumView(forum, userId);
			if (follows.contains(userId + ":" + forum.get("id"))) {
				groups.get("我的圈子").add(view);
			}
			groups.computeIfAbsent(forum.get("category"), name -> new ArrayList<>()).add(view);
		}
		List<Object> tree = new ArrayList<>();
		groups.forEach((name, child) -> tree.add(map("name", name, "child", child)));
		return tree;
	}

	private static Map<String, Object> forumView(Map<String, String> forum, String userId) {
		List<Map<String, String>> inForum = all(notes, "forumId", forum.get("id"));
		String today = now().substring(0, 10);
		return map("id", forum.get("id"), "name", forum.get("name"), "logoImg", FILES + forum.get("logo"),
				"atte", String.valueOf(follows.contains(userId + ":" + forum.get("id"))),
				"totalToday", String.valueOf(inForum.stream().filter(n -> n.get("ct").startsWith(today)).count()),
				"totalCount", String.valueOf(inForum.size()),
				"totalReply", String.valueOf(inForum.stream().mapToInt(n -> all(replies, "noteId", n.get("id")).size()).sum()),
				"totalAtte", String.valueOf(follows.stream().filter(f -> f.endsWith(":" + forum.get("id"))).count()));
	}

	/**
	 * forumId "0" is every forum; action EUTE (essence), NEW_ET (last activity first), NEW_CT and
	 * ALL (newest first, ALL with top notes first when withTop), SEARCH (conditionType NOTE_NAME:
	 * the title holds the condition; I_CREATE / I_REPLY: notes the user condition wrote / replied to).
	 */
	private static List<Map<String, Object>> noteList(JsonObject p) {
		String forum = str(p, "forumId"), action = str(p, "action"), condition = str(p, "condition");
		String type = str(p, "conditionType");
		List<Map<String, String>> list = newest(notes, note -> {
			if (!forum.isEmpty() && !forum.equals("0") && !forum.equals(note.get("forumId"))) {
				return false;
			}
			switch (action) {
			case "EUTE":
				return "true".equals(note.get("isEute"));
			case "SEARCH":
				return type.equals("I_CREATE") ? note.get("userId").equals(condition)
						: type.equals("I_REPLY") ? replies.stream().anyMatch(r -> r.get("noteId").equals(note.get("id"))
								&& r.get("userId").equals(condition))
						: note.get("name").contains(condition);
			default:
				return true;
			}
		});
		if (action.equals("NEW_ET")) {
			list.sort(Comparator.comparingLong((Map<String, String> n) -> Long.parseLong(n.get("activity"))).reversed());
		} else if (action.equals("ALL") && str(p, "withTop").equals("true")) {
			list.sort(Comparator.comparing((Map<String, String> n) -> !"true".equals(n.get("isTop"))));
		}
		return page(list.stream().map(PetServer::noteView).collect(Collectors.toList()), str(p, "pageNo"), str(p, "pageSize"));
	}

	private static Map<String, Object> noteView(Map<String, String> note) {
		Map<String, String> author = find(users, "id", note.get("userId"));
		Map<String, Object> view = new LinkedHashMap<>(note);
		view.remove("activity");
		view.put("nickname", author.get("nickname"));
		view.put("userIcon", icon(author));
		view.put("forumName", find(forums, "id", note.get("forumId")).get("name"));
		view.put("totalReply", String.valueOf(all(replies, "noteId", note.get("id")).size()));
		return view;
	}

	private static Map<String, Object> replyView(Map<String, String> reply) {
		Map<String, String> author = find(users, "id", reply.get("userId"));
		Map<String, Object> view = new LinkedHashMap<>(reply);
		view.put("nickname", author.get("nickname"));
		view.put("userIcon", icon(author));
		return view;
	}

	/** The URL of the user's avatar: the small image of the first pair in img; none (null) without pictures. */
	private static String icon(Map<String, String> user) {
		String first = user.getOrDefault("img", "").split(",")[0].split("_")[0];
		return first.isEmpty() ? null : FILES + first;
	}

	/** Stores the token user's report of an existing item; a second one by the same user is refused. */
	private static String report(Map<String, String> me, List<Map<String, String>> items, String key, String id) {
		String user = need(me).get("id");
		check(find(items, "id", id) != null, "nothing to report");
		check(reports.stream().noneMatch(r -> id.equals(r.get(key)) && user.equals(r.get("userId"))), "already reported");
		add(reports, "userId", user, key, id, "ct", now());
		return "OK";
	}

	/** A multipart upload with a valid token and a file part: stores the bytes, answers their id. */
	private static String upload(String contentType, byte[] body) {
		Map<String, String> fields = new HashMap<>();
		byte[] file = null;
		String type = "image/png";
		Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
		if (boundary.find()) {
			for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary.group(1)))) {
				int split = part.indexOf("\r\n\r\n");
				if (split < 0) {
					continue;
				}
				String head = part.substring(0, split), value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
				Matcher name = Pattern.compile("; name=\"([^\"]*)\"").matcher(head);
				Matcher partType = Pattern.compile("(?i)content-type: *([^\r\n;]+)").matcher(head);
				if (head.contains("filename=")) {
					file = value.getBytes(ISO_8859_1);
					type = partType.find() ? partType.group(1) : type;
				} else if (name.find()) {
					fields.put(name.group(1), new String(value.getBytes(ISO_8859_1), UTF_8));
				}
			}
		}
		if (find(users, "id", tokens.get(fields.get("token"))) == null || file == null) {
			return reply(false, file == null ? "no file" : "invalid token", "");
		}
		return reply(true, store(file, type), "");
	}

	private static String store(byte[] bytes, String type) {
		String id = String.valueOf(++lastId);
		files.put(id, bytes);
		fileTypes.put(id, type);
		return id;
	}

	private static String png(int rgb, int width, int height) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics graphics = image.getGraphics();
		graphics.setColor(new Color(rgb));
		graphics.fillRect(0, 0, width, height);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return store(out.toByteArray(), "image/png");
	}

	/** The data the server starts with: forums, the assistant's welcome note, photos, varieties, an article. */
	private static void seed() {
		String avatar = png(0xF5A623, 64, 64);
		Map<String, String> helper = add(users, "username", "爱宠小助手", "nickname", "爱宠小助手", "gender", "female",
				"img", avatar + "_" + avatar + ",", "backgroundImg", "", "createTime", now(), "ifFraudulent", "false");
		String[][] tree = { { "宠物交流", "狗狗乐园", "猫咪之家", "小宠天地" }, { "养宠生活", "宠物医疗", "宠物摄影" } };
		int[] colours = { 0xE8A33D, 0x6BA3D6, 0x8CC47A, 0xD66B6B, 0x9B7BC4 };
		int n = 0;
		for (String[] category : tree) {
			for (int i = 1; i < category.length; i++) {
				add(forums, "name", category[i], "category", category[0], "logo", png(colours[n++], 96, 96));
			}
		}
		Map<String, String> welcome = add(notes, "forumId", forums.get(0).get("id"), "userId", helper.get("id"),
				"name", "欢迎来到宠物圈", "content", "<p>在这里分享你和宠物的故事，请文明发帖。</p>", "ct", now(), "et", now(),
				"clientCount", "0", "isTop", "true", "isEute", "true", "type", "");
		welcome.put("activity", welcome.get("id"));
		// more than one page (20) of public photos, in turns tall and wide
		for (int i = 0; i < 24; i++) {
			int height = i % 2 == 0 ? 400 : 200;
			add(photos, "id", png(i % 2 == 0 ? 0xF2C14E : 0x5DA9E9, 300, height), "width", "300", "height",
					String.valueOf(height), "totalClick", "0");
		}
		String[][] kinds = { { "狗狗", "金毛", "萨摩耶", "哈士奇", "柯基" }, { "猫咪", "美国短毛猫", "苏格兰折耳猫", "暹罗猫" },
				{ "其他", "兔子", "仓鼠", "宠物鸟" } };
		for (String[] kind : kinds) {
			String parent = add(varieties, "name", kind[0], "pid", "").get("id");
			for (int i = 1; i < kind.length; i++) {
				String page = "<html><body><h3>" + kind[i] + "</h3><p>" + kind[0] + "的常见品种。</p></body></html>";
				// the last variety of each kind has no article yet
				add(varieties, "name", kind[i], "pname", kind[0], "pid", parent,
						"info", i == kind.length - 1 ? "" : FILES + store(page.getBytes(UTF_8), "text/html; charset=UTF-8"));
			}
		}
		String feeding = add(experiences, "name", "喂养", "pid", "").get("id");
		add(experiences, "name", "训练", "pid", "");
		add(experiences, "pid", feeding, "title", "幼犬喂养须知", "ct", now(),
				"content", "<p>幼犬每天少量多餐，喂食三到四次，饮水要充足干净。</p>");
	}

	// ---- helpers

	/** A new record with a fresh id (unless the pairs give one) and the given key-value pairs. */
	private static Map<String, String> add(List<Map<String, String>> list, String... pairs) {
		Map<String, String> record = new LinkedHashMap<>();
		record.put("id", String.valueOf(++lastId));
		for (int i = 0; i < pairs.length; i += 2) {
			record.put(pairs[i], pairs[i + 1]);
		}
		list.add(record);
		return record;
	}

	/** Copies the params (all of them, or only those sent) into the record. */
	private static void put(Map<String, String> record, JsonObject p, boolean onlySent, String... keys) {
		for (String key : keys) {
			if (!onlySent || p.has(key) && !p.get(key).isJsonNull()) {
				record.put(key, str(p, key));
			}
		}
	}

	private static Map<String, Object> map(Object... pairs) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put((String) pairs[i], pairs[i + 1]);
		}
		return map;
	}

	private static Map<String, String> find(List<Map<String, String>> list, String key, String value) {
		return list.stream().filter(r -> value != null && value.equals(r.get(key))).findFirst().orElse(null);
	}

	private static List<Map<String, String>> all(List<Map<String, String>> list, String key, String value) {
		return list.stream().filter(r -> value.equals(r.get(key))).collect(Collectors.toList());
	}

	/** The records that match, newest (highest id) first. */
	private static List<Map<String, String>> newest(List<Map<String, String>> list, Predicate<Map<String, String>> test) {
		List<Map<String, String>> found = list.stream().filter(test).collect(Collectors.toList());
		found.sort(Comparator.comparingLong((Map<String, String> r) -> Long.parseLong(r.get("id"))).reversed());
		return found;
	}

	/** Page pageNo (0-based) of pageSize items; 20 when no size is sent. */
	private static <T> List<T> page(List<T> list, String pageNo, String pageSize) {
		int size = number(pageSize, 20), from = number(pageNo, 0) * size;
		return from >= list.size() ? new ArrayList<>() : new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
	}

	private static int number(String text, int otherwise) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	private static double number(String text) {
		try {
			return Double.parseDouble(text);
		} catch (NumberFormatException e) {
			throw new Refusal("not a number: " + text);
		}
	}

	private static String str(JsonObject object, String key) {
		JsonElement value = object.get(key);
		return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
	}

	private static Map<String, String> need(Map<String, String> me) {
		check(me != null, "invalid token");
		return me;
	}

	private static void check(boolean condition, String message) {
		if (!condition) {
			throw new Refusal(message);
		}
	}

	private static String now() {
		return LocalDateTime.now().format(TIME);
	}

	// ---- what tests read

	private static Map<String, String> copy(Map<String, String> record) {
		return record == null ? null : new LinkedHashMap<>(record);
	}

	private static List<Map<String, String>> copy(List<Map<String, String>> list) {
		return list.stream().map(PetServer::copy).collect(Collectors.toList());
	}

	/** The verification code last sent to the phone, or null. */
	public static synchronized String code(String phone) {
		return codes.get(phone);
	}

	/** The stored user with that user name (every field, password too), or null. */
	public static synchronized Map<String, String> user(String username) {
		return copy(find(users, "username", username));
	}

	/** The user's pets. */
	public static synchronized List<Map<String, String>> pets(String username) {
		Map<String, String> user = find(users, "username", username);
		return user == null ? new ArrayList<>() : copy(all(pets, "userid", user.get("id")));
	}

	/** The ids of the forums the user follows. */
	public static synchronized List<String> follows(String username) {
		Map<String, String> user = find(users, "username", username);
		String prefix = (user == null ? "" : user.get("id")) + ":";
		return follows.stream().filter(f -> f.startsWith(prefix)).map(f -> f.substring(prefix.length()))
				.collect(Collectors.toList());
	}

	/**
	 * Every note (id, forumId, userId, name, content, ct, et, clientCount, isTop, isEute, type, and
	 * activity: the id of its last reply, or its own).
	 */
	public static synchronized List<Map<String, String>> notes() {
		return copy(notes);
	}

	/** The replies to a note (id, noteId, userId, content, pid, ct, seq). */
	public static synchronized List<Map<String, String>> replies(String noteId) {
		return copy(all(replies, "noteId", noteId));
	}

	/** The user's states (id, userid, msg, imgid, ifTransmitMsg, transmitUrl, transmitMsg, ct). */
	public static synchronized List<Map<String, String>> states(String username) {
		Map<String, String> user = find(users, "username", username);
		return user == null ? new ArrayList<>() : copy(all(states, "userid", user.get("id")));
	}

	/** Every report (userId, and noteId, replyId or stateid). */
	public static synchronized List<Map<String, String>> reports() {
		return copy(reports);
	}

	/** Every feedback (userid, feedback, Email, ct). */
	public static synchronized List<Map<String, String>> feedback() {
		return copy(feedbacks);
	}

	/** The public photos (id, width, height, totalClick). */
	public static synchronized List<Map<String, String>> photos() {
		return copy(photos);
	}

	/** The bytes stored under a file id, or null. */
	public static synchronized byte[] image(String id) {
		return files.get(id);
	}
}
