// Stand-in for the conference web portal that transfer/Config talks to (the real portal cannot be
// had). Used by the tests and the example only; nothing in src/main refers to it. See PORTAL.md.
// It keeps its state in memory and computes each answer from the request and that state.
package com.prirozo.conference;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public final class PortalStub {
	private static final String SITE_NAME = "box";
	private static final String SITE_ID = "1";
	private static final int NO_CONFERENCE = 1002, WRONG_PASSWORD = 1003, NOT_HOST = 1004, BAD_REQUEST = 1;

	private static final class User { String name, password, orgId; int uid; }
	private static final class Org { String id, code, name, parentId; }
	private static final class Conf {
		int id, hostId; String name, password, hostName, duration, confType, hostKey;
		long start; boolean inProgress, needLogin;
	}
	private static final class Terminal { String id, name, mac; }

	private static HttpServer server;
	private static final Map<String, User> users = new LinkedHashMap<>();
	private static final Map<String, Org> orgs = new LinkedHashMap<>();
	private static final Map<Integer, Conf> confs = new LinkedHashMap<>();
	private static final Map<Integer, List<String[]>> invitees = new HashMap<>();
	private static final Map<String, Terminal> terminals = new LinkedHashMap<>();
	private static final Map<String, String> pushInvalid = new HashMap<>();
	private static int nextConfId = 100001, nextGuestId = 900001, nextTerminalId = 1;

	private PortalStub() {
	}

	/** Starts the portal on 127.0.0.1 and a free port (if not running yet); returns {@link #url()}. */
	public static synchronized String start() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", PortalStub::handle);
			server.start();
		}
		return url();
	}

	/** The base address, e.g. http://127.0.0.1:40123, to put in Config.Site_URL. */
	public static synchronized String url() {
		if (server == null) throw new IllegalStateException("PortalStub not started");
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** Stops the portal and forgets everything it held. */
	public static synchronized void stop() {
		if (server != null) server.stop(0);
		server = null;
		users.clear(); orgs.clear(); confs.clear(); invitees.clear(); terminals.clear(); pushInvalid.clear();
		nextConfId = 100001; nextGuestId = 900001; nextTerminalId = 1;
	}

	/** An account: login name and password, its user id, and the org it belongs to (null: the top). */
	public static synchronized void addUser(String name, String password, int uid, String orgId) {
		User u = new User();
		u.name = name; u.password = password; u.uid = uid; u.orgId = orgId;
		users.put(name, u);
	}

	/** An org of the site tree; parentId null, "" or "0" puts it at the top. */
	public static synchronized void addOrg(String orgId, String code, String name, String parentId) {
		Org o = new Org();
		o.id = orgId; o.code = code; o.name = name; o.parentId = parentId;
		orgs.put(orgId, o);
	}

	// ---- HTTP ----

	private static void handle(HttpExchange ex) throws IOException {
		String[] answer;
		try {
			synchronized (PortalStub.class) {
				answer = route(ex);
			}
		} catch (Exception e) {
			answer = new String[] {"500", "text/plain", String.valueOf(e)};
		}
		byte[] body = answer[2].getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", answer[1] + "; charset=UTF-8");
		ex.sendResponseHeaders(Integer.parseInt(answer[0]), body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	private static String[] route(HttpExchange ex) throws Exception {
		String path = ex.getRequestURI().getPath();
		byte[] raw = ex.getRequestBody().readAllBytes();
		String body = new String(raw, StandardCharsets.UTF_8);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		boolean xmlBody = type != null && type.contains("xml") || body.trim().startsWith("<");
		Map<String, String> p = new HashMap<>();
		parseParams(ex.getRequestURI().getRawQuery(), p);
		if (!xmlBody) parseParams(body, p);
		String host = ex.getLocalAddress().getAddress().getHostAddress();
		String base = "http://" + host + ":" + ex.getLocalAddress().getPort();

		if (path.isEmpty() || path.equals("/")) {
			return xml("<Result><return>0</return><siteName>" + SITE_NAME + "</siteName><siteId>" + SITE_ID
					+ "</siteId><liveServer>0</liveServer></Result>");
		}
		switch (path) {
		case "/cas/auth2": return xml(auth(p));
		case "/meeting/remoteServlet":
		case "/live/remoteServlet": return xml(servlet(p, host));
		case "/integration/xml": return xml(integration(raw, host, base));
		case "/live/getServerInfo.action": {
			User u = users.get(p.get("userName"));
			if (u == null || !u.password.equals(p.get("password"))) return json("{\"result\":\"failure\"}");
			return json("{\"result\":\"success\",\"actiondata\":[{\"rtmpUrl\":" + js(rtmp(host, p.get("confId"))) + "}]}");
		}
		case "/arvr_platfrom/videoPush/update/invalid.action":
		case "/arvr_platfrom/videoPush/info/detail.action": {
			String id = s(p.get("id"));
			if (path.contains("/update/")) pushInvalid.put(id, s(p.get("invalid")));
			String inv = pushInvalid.getOrDefault(id, "1");
			return json("{\"id\":" + js(id) + ",\"invalid\":" + (inv.matches("-?\\d+") ? inv : js(inv)) + "}");
		}
		default: return new String[] {"404", "text/plain", "not found: " + path};
		}
	}

	private static String auth(Map<String, String> p) {
		User u = users.get(p.get("userName"));
		if (u == null || !u.password.equals(p.get("password"))) {
			return "<cas:serviceResponse><cas:authenticationFailure>INVALID_CREDENTIALS: "
					+ x(p.get("userName")) + "</cas:authenticationFailure></cas:serviceResponse>";
		}
		return "<cas:serviceResponse><cas:authenticationSuccess>" + tag("cas:userid", u.uid) + tag("cas:userName", u.name)
				+ tag("cas:nickName", u.name) + tag("cas:firstName", u.name) + tag("cas:roles", "")
				+ "</cas:authenticationSuccess></cas:serviceResponse>";
	}

	private static String servlet(Map<String, String> p, String host) {
		String func = s(p.get("funcName"));
		switch (func) {
		case "getConf": return getConf(p);
		case "getConfListByCondition": return confList(p);
		case "getConfInfo": return confInfo(p);
		case "joinConf": return join(p, false);
		case "startConf": return join(p, true);
		case "createAttendees": {
			if (conf(p.get("confKey")) == null) return result(NO_CONFERENCE);
			String[] names = split(p.get("attendeeNames")), emails = split(p.get("emails")),
					phones = split(p.get("telephones")), ids = split(p.get("attendeeUserIds"));
			int n = Math.max(Math.max(names.length, emails.length), Math.max(phones.length, ids.length));
			List<String[]> list = invitees.computeIfAbsent(num(p.get("userId"), 0), k -> new ArrayList<>());
			for (int i = 0; i < n; i++) list.add(new String[] {at(ids, i), at(names, i), at(emails, i), at(phones, i)});
			return result(0);
		}
		case "getRecentInvitees": {
			StringBuilder sb = new StringBuilder("<Result><return>0</return><invitees>");
			for (String[] i : invitees.getOrDefault(num(p.get("userId"), 0), List.of())) {
				sb.append("<invitee>").append(tag("userId", i[0])).append(tag("inviteeName", i[1]))
						.append(tag("email", i[2])).append(tag("phoneNumber", i[3])).append("</invitee>");
			}
			return sb.append("</invitees></Result>").toString();
		}
		case "getSiteOrgnization": return orgTree(p);
		case "getLiveUrl":
			return "<Result><message>" + tag("rtmpUrl", rtmp(host, p.get("confKey"))) + "</message></Result>";
		case "terminateRegist": {
			String name = s(p.get("terminateName")), mac = s(p.get("macStr")), ts = s(p.get("timestamps"));
			if (mac.isEmpty() || !s(p.get("hashcode")).matches("[0-9a-fA-F]{32}") || !ts.matches("\\d+")) {
				return result(BAD_REQUEST);
			}
			Terminal t = terminals.get(mac);
			if (t == null) {
				t = new Terminal();
				int uid = num(p.get("userId"), 0);
				t.id = String.valueOf(uid > 0 ? uid : nextTerminalId++);
				t.mac = mac;
				terminals.put(mac, t);
			}
			t.name = name;
			return result(0);
		}
		case "getTerminalList": {
			String selfId = s(p.get("terminalId")), selfName = s(p.get("terminalName"));
			StringBuilder sb = new StringBuilder("<Result><return>0</return><terminals>");
			for (Terminal t : terminals.values()) {
				if (t.id.equals(selfId) || t.name.equals(selfName)) continue;
				sb.append("<terminal>").append(tag("terminalId", t.id)).append(tag("terminalName", t.name)).append("</terminal>");
			}
			return sb.append("</terminals></Result>").toString();
		}
		case "getConfListContainToday": return result(0);
		default: return "<Result><return>" + BAD_REQUEST + "</return><ErrorMessage>unknown funcName: " + x(func)
				+ "</ErrorMessage></Result>";
		}
	}

	private static String getConf(Map<String, String> p) {
		Conf c = new Conf();
		c.id = nextConfId++;
		c.hostId = num(p.get("userId"), 0);
		User u = userById(c.hostId);
		c.hostName = !s(p.get("userName")).isEmpty() ? p.get("userName") : u != null ? u.name : "";
		c.name = s(p.get("conferenceName"));
		c.password = s(p.get("confPassword"));
		c.duration = String.valueOf(num(p.get("duration"), 60));
		c.confType = "2".equals(p.get("confType")) ? "2" : "1";
		c.needLogin = "0".equals(p.get("openType"));
		Date d = parseDate(p.get("startTime"), TimeZone.getDefault(), "yyyy-MM-dd HH:mm:ss",
				"yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm");
		c.start = d != null ? d.getTime() : System.currentTimeMillis();
		c.inProgress = c.confType.equals("1");
		c.hostKey = String.format("%06d", (c.id * 7919L + c.start) % 1000000L);
		confs.put(c.id, c);
		return "<Result><return>0</return>" + tag("confId", c.id) + "</Result>";
	}

	private static String confList(Map<String, String> p) {
		boolean all = !"0".equals(p.get("confListType"));
		int uid = num(p.get("userId"), 0);
		Date from = parseDate(p.get("startTime"), TimeZone.getDefault(), "yyyy-MM-dd'T'HH:mm:ss");
		Date to = parseDate(p.get("endTime"), TimeZone.getDefault(), "yyyy-MM-dd'T'HH:mm:ss");
		StringBuilder progress = new StringBuilder(), later = new StringBuilder();
		for (Conf c : confs.values()) {
			if (!all && c.hostId != uid) continue;
			if (!c.inProgress && (from != null && c.start < from.getTime() || to != null && c.start > to.getTime())) continue;
			(c.inProgress ? progress : later).append("<conf>").append(tag("id", c.id)).append(tag("name", c.name))
					.append(tag("confPassword", c.password)).append(tag("startTime", gmt(c.start, "yyyy-MM-dd'T'HH:mm:ss.SSS")))
					.append(tag("status", status(c))).append(tag("confType", c.confType)).append(tag("hostName", c.hostName))
					.append(tag("hostID", c.hostId)).append(tag("creatorID", c.hostId)).append(tag("creatorName", c.hostName))
					.append(tag("needLogin", c.needLogin ? 1 : 0)).append(tag("duration", c.duration)).append("</conf>");
		}
		return "<Result><return>0</return><progressConfs>" + progress + "</progressConfs><confs>" + later + "</confs></Result>";
	}

	private static String confInfo(Map<String, String> p) {
		Conf c = conf(p.get("confId"));
		if (c == null) return "<Result><return>" + NO_CONFERENCE + "</return><message><status>0</status></message></Result>";
		return "<Result><return>0</return><message>" + tag("confId", c.id) + tag("subject", c.name) + tag("password", c.password)
				+ tag("status", status(c)) + tag("hostName", c.hostName) + tag("hostID", c.hostId)
				+ tag("startTime", gmt(c.start, "yyyy-MM-dd'T'HH:mm:ss.SSS")) + tag("confType", c.confType)
				+ tag("creatorID", c.hostId) + tag("creatorName", c.hostName) + tag("needLogin", c.needLogin)
				+ tag("duration", c.duration) + "</message></Result>";
	}

	/** joinConf, and startConf (host only; marks the conference in progress). */
	private static String join(Map<String, String> p, boolean start) {
		Conf c = conf(p.get("confId"));
		if (c == null) return error(NO_CONFERENCE, "conference " + s(p.get("confId")) + " does not exist");
		int uid = num(p.get("userId"), 0);
		boolean host = uid != 0 && uid == c.hostId;
		if (start) {
			if (!host) return error(NOT_HOST, "only the host may start conference " + c.id);
			c.inProgress = true;
		} else if (!host && !c.password.isEmpty() && !c.password.equals(s(p.get("confPassword")))) {
			return error(WRONG_PASSWORD, "wrong password for conference " + c.id);
		}
		if (uid == 0) uid = nextGuestId++;
		User u = userById(uid);
		String name = !s(p.get("userName")).isEmpty() && !"null".equals(p.get("userName")) ? p.get("userName")
				: u != null ? u.name : "guest" + uid;
		String[][] kv = {{"meetingNo", "" + c.id}, {"meetingName", c.name}, {"meetingPassword", c.password},
				{"userId", "" + uid}, {"userInfoName", name}, {"userRole", host ? "1" : "0"}, {"siteId", SITE_ID},
				{"hostKey", c.hostKey}, {"meetingStartTime", local(c.start)}, {"meetingDuration", c.duration}};
		StringBuilder sb = new StringBuilder("<Result><return>0</return><message><ps>");
		for (String[] e : kv) sb.append("<p>").append(tag("k", e[0])).append(tag("v", e[1])).append("</p>");
		return sb.append("</ps></message></Result>").toString();
	}

	private static String orgTree(Map<String, String> p) {
		String parent = top(p.get("parentNodeId")) ? null : p.get("parentNodeId");
		StringBuilder sb = new StringBuilder("<Result><return>0</return><orgs>");
		int seq = 0;
		for (Org o : orgs.values()) {
			if (parent == null ? !top(o.parentId) : !parent.equals(o.parentId)) continue;
			sb.append("<org>").append(tag("orgId", o.id)).append(tag("orgCode", o.code)).append(tag("orgName", o.name))
					.append(tag("orgParentId", top(o.parentId) ? "" : o.parentId)).append(tag("orgSequence", ++seq)).append("</org>");
		}
		sb.append("</orgs><users>");
		for (User u : users.values()) {
			if (parent == null ? !top(u.orgId) : !parent.equals(u.orgId)) continue;
			sb.append("<user>").append(tag("userId", u.uid)).append(tag("userName", u.name)).append(tag("userRealname", u.name))
					.append(tag("userNickName", u.name)).append(tag("userEmail", "")).append(tag("userLevel", 0))
					.append(tag("phone", "")).append(tag("extension", "")).append("</user>");
		}
		return sb.append("</users></Result>").toString();
	}

	private static String integration(byte[] raw, String host, String base) throws Exception {
		Element root;
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(raw));
			root = doc.getDocumentElement();
		} catch (org.xml.sax.SAXException e) {
			return failure();
		}
		String action = text(root, "action");
		if ("getLiveUrl".equals(action)) {
			return "<Message><header><result>SUCCESS</result></header><body>" + tag("rtmpUrl", rtmp(host, text(root, "confKey")))
					+ "</body></Message>";
		}
		if (!"listRecordingVideoFiles".equals(action)) return failure();
		User u = users.get(text(root, "userName"));
		if (u == null || !u.password.equals(text(root, "password"))) return failure();
		Date from = parseDate(text(root, "startTime"), TimeZone.getDefault(), "yyyy-MM-dd'T'HH:mm:ss");
		Date to = parseDate(text(root, "endTime"), TimeZone.getDefault(), "yyyy-MM-dd'T'HH:mm:ss");
		StringBuilder sb = new StringBuilder("<Message><header><result>SUCCESS</result></header><body><files>");
		String pattern = "yyyy-MM-dd'T'HH:mm:ss";
		for (Conf c : confs.values()) {
			if (c.hostId != u.uid || from != null && c.start < from.getTime() || to != null && c.start > to.getTime()) continue;
			long end = c.start + Long.parseLong(c.duration) * 60000L;
			sb.append("<file>").append(tag("confKey", c.id)).append(tag("name", c.name)).append(tag("startTime", gmt(c.start, pattern)))
					.append(tag("endTime", gmt(end, pattern))).append(tag("transcodeState", end <= System.currentTimeMillis() ? 1 : 0))
					.append(tag("viewUrl", base + "/record/" + c.id)).append("</file>");
		}
		return sb.append("</files></body></Message>").toString();
	}

	// ---- helpers ----

	private static String failure() {
		return "<Message><header><result>FAILURE</result></header><body></body></Message>";
	}

	private static String result(int code) {
		return "<Result><return>" + code + "</return></Result>";
	}

	private static String error(int code, String message) {
		return "<Result><return>" + code + "</return><ErrorMessage>" + x(message) + "</ErrorMessage></Result>";
	}

	/** 1 in progress, 0 not started (never 2: Config reads status 2 as "look on the live server"). */
	private static String status(Conf c) {
		return c.inProgress ? "1" : "0";
	}

	private static Conf conf(String id) {
		return confs.get(num(id, -1));
	}

	private static User userById(int uid) {
		for (User u : users.values()) if (u.uid == uid) return u;
		return null;
	}

	private static boolean top(String orgId) {
		return orgId == null || orgId.isEmpty() || orgId.equals("0") || orgId.equals("null");
	}

	private static String rtmp(String host, String key) {
		return "rtmp://" + host + "/live/" + s(key);
	}

	private static void parseParams(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
			if (!k.isEmpty()) into.put(dec(k), dec(v));
		}
	}

	private static String dec(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s; // not %-encoded after all: keep it as sent
		}
	}

	private static String[] split(String s) {
		return s(s).isEmpty() ? new String[0] : s.split("[,;]", -1);
	}

	private static String at(String[] a, int i) {
		return i < a.length ? a[i].trim() : "";
	}

	private static String s(String v) {
		return v == null ? "" : v;
	}

	private static int num(String v, int dflt) {
		try {
			return Integer.parseInt(s(v).trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	private static Date parseDate(String v, TimeZone tz, String... patterns) {
		if (v == null || v.isEmpty()) return null;
		for (String pattern : patterns) {
			SimpleDateFormat f = new SimpleDateFormat(pattern);
			f.setTimeZone(tz);
			f.setLenient(false);
			try {
				return f.parse(v);
			} catch (ParseException ignored) {
				// try the next pattern
			}
		}
		return null;
	}

	private static String gmt(long t, String pattern) {
		SimpleDateFormat f = new SimpleDateFormat(pattern);
		f.setTimeZone(TimeZone.getTimeZone("GMT"));
		return f.format(new Date(t));
	}

	private static String local(long t) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t));
	}

	private static String text(Element root, String name) {
		org.w3c.dom.NodeList l = root.getElementsByTagName(name);
		return l.getLength() == 0 ? "" : l.item(0).getTextContent().trim();
	}

	private static String tag(String name, Object value) {
		return "<" + name + ">" + x(String.valueOf(value)) + "</" + name + ">";
	}

	private static String x(String v) {
		return s(v).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}

	private static String js(String v) {
		StringBuilder sb = new StringBuilder("\"");
		for (char ch : s(v).toCharArray()) {
			if (ch == '"' || ch == '\\') sb.append('\\').append(ch);
			else if (ch < 0x20) sb.append(String.format("\\u%04x", (int) ch));
			else sb.append(ch);
		}
		return sb.append('"').toString();
	}

	private static String[] xml(String body) {
		return new String[] {"200", "text/xml", body};
	}

	private static String[] json(String body) {
		return new String[] {"200", "application/json", body};
	}
}
