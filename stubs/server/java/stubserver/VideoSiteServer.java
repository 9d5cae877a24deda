// Stand-in for the video site's servers (api., search., play., video.api., stats., img. hosts, the
// play and download addresses they hand out, the mobile pages) and for the ad host: own code on
// the JDK's HTTP server. The app reaches it through the JVM's proxy settings
// (http.proxyHost/http.proxyPort), so every request arrives with its absolute URI and is routed
// by host and path, case-insensitively. Content comes from the catalogue in stubs/server/data;
// users, nicknames, comments, likes and joined activities are kept while it runs.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

/**
 * Loads the tab-separated tables and site.properties once from the data folder, then serves each
 * request on a cached thread pool through handle. handle waits on hold, or on holdRanges for
 * requests with a Range header, lowercases host and path, and passes them with the decoded query
 * to route. route checks the host prefix or path suffix in a fixed order, so a .png or .jpg path
 * wins over every later rule. Catalogue rows are read by column index (0 id, 1 appid, 2 object
 * type, 5 title), and feeds, searches and rankings are built from them as ordered maps that Json
 * writes. Users, likes, comments and joined activities are kept in memory only, and review ids
 * come from one counter shared by all items. Any exception becomes a 500 carrying the exception
 * text, and the exchange is closed in every case.
 */
public class VideoSiteServer {
	static final String IMG = "http://img.videosite.example/";
	static final String PLAY_HOST = "vod.videosite.example";
	public static final int VIDEO_SIZE = 256 * 1024;
	static final int PAGE = 10;

	final File data;
	final List<String[]> channels, catalogue, categories, hot, apps, activities;
	public volatile int version;
	/** How many focus pictures each channel has, at most three. */
	public volatile int focusPictures = 3;
	/** While set, answers wait until it is counted down (a slow network, for tests). */
	public volatile CountDownLatch hold;
	/** While set, ranged requests (the parts of a download) wait on it instead. */
	public volatile CountDownLatch holdRanges;
	final Map<Integer, String> users = new LinkedHashMap<>();
	final Map<String, Integer> likes = new HashMap<>();
	final Map<String, List<Map<String, Object>>> comments = new HashMap<>();
	final Map<Integer, Map<Integer, String>> joined = new HashMap<>();
	/** Every stats hit (bcode, ext, refurl), newest last. */
	public final List<String> hits = Collections.synchronizedList(new ArrayList<>());
	private HttpServer http;
	private int nextReview = 1;

	public VideoSiteServer(File data) throws IOException {
		this.data = data;
		channels = table("channels.tsv");
		catalogue = table("catalogue.tsv");
		categories = table("categories.tsv");
		hot = table("hot.tsv");
		apps = table("apps.tsv");
		activities = table("activities.tsv");
		Properties site = new Properties();
		try (FileInputStream in = new FileInputStream(new File(data, "site.properties"))) {
			site.load(in);
		}
		version = Integer.parseInt(site.getProperty("version"));
	}

	private List<String[]> table(String name) throws IOException {
		List<String[]> rows = new ArrayList<>();
		for (String line : Files.readAllLines(new File(data, name).toPath(), StandardCharsets.UTF_8)) {
			if (!line.isEmpty() && !line.startsWith("#")) {
				rows.add(line.split("\t"));
			}
		}
		return rows;
	}

	/** Starts on the given port (0 for a free one) and returns the port. */
	public int start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
		http.createContext("/", this::handle);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		VideoSiteServer server = new VideoSiteServer(new File(args.length > 1 ? args[1] : "stubs/server/data"));
		System.out.println("video site stand-in on port " + server.start(port));
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			CountDownLatch wait = holdRanges != null && ex.getRequestHeaders().containsKey("Range") ? holdRanges : hold;
			if (wait != null) {
				wait.await();
			}
			URI uri = ex.getRequestURI();
			String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
			host = host.replaceAll(":\\d+$", "").toLowerCase();
			String path = uri.getRawPath().toLowerCase();
			Map<String, String> q = query(uri.getRawQuery());
			route(ex, host, path, q);
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					q.put(pair.substring(0, eq).toLowerCase(), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return q;
	}

	private void route(HttpExchange ex, String host, String path, Map<String, String> q) throws IOException {
		if (host.equals("cb.baidu.com")) {
			// The ad service: no ad.
			send(ex, 200, "text/xml", ("<?xml version=\"1.0\" encoding=\"utf-8\"?><ads><ad><status>0</status><w>640</w><h>100</h>"
					+ "<m_url></m_url><c_url></c_url><cbExt0></cbExt0></ad></ads>").getBytes(StandardCharsets.UTF_8));
		} else if (host.startsWith("img.") || path.endsWith(".png") || path.endsWith(".jpg")) {
			send(ex, 200, "image/png", Files.readAllBytes(new File(data, "placeholder.png").toPath()));
		} else if (path.startsWith("/pomoho_video/")) {
			range(ex, VIDEO_SIZE, path.hashCode(), "video/mp4");
		} else if (path.endsWith(".apk")) {
			range(ex, 64 * 1024, path.hashCode(), "application/vnd.android.package-archive");
		} else if (host.startsWith("stats.")) {
			hits.add(q.get("bcode") + " " + q.get("ext") + " " + q.get("refurl"));
			text(ex, "ok");
		} else if (host.startsWith("play.")) {
			text(ex, playAddress(Integer.parseInt(q.get("flvid"))));
		} else if (host.startsWith("video.api.")) {
			text(ex, related(Integer.parseInt(q.get("vid"))));
		} else if (host.startsWith("search.")) {
			json(ex, search(q.get("keyword"), Integer.parseInt(q.get("seachtype")), Integer.parseInt(q.get("indexpage")),
					Integer.parseInt(q.get("pageitemcount"))));
		} else if (path.endsWith("/getmobilerecomminfo.ashx")) {
			json(ex, result(Map.of("item", tag(Integer.parseInt(q.get("tagid"))))));
		} else if (path.endsWith("/getlist.ashx")) {
			json(ex, getlist(q));
		} else if (path.endsWith("/actions.ashx")) {
			json(ex, actions(q));
		} else if (path.endsWith("/getuserinfo.ashx")) {
			int uid = Integer.parseInt(q.get("uid"));
			json(ex, result(Map.of("userInfo", map("userID", uid, "nickName", nickname(uid), "userImgUrl", IMG + "user.png"))));
		} else if (path.endsWith("/activity.ashx")) {
			json(ex, result(Map.of("item", activities(q))));
		} else if (path.endsWith("/getrecomlist.ashx")) {
			json(ex, result(Map.of("item", apps())));
		} else if (path.endsWith("/appupdate.ashx")) {
			json(ex, result(map("version", version, "apkurl", "http://dl.videosite.example/apk/update.apk")));
		} else if (path.endsWith("/deviceregistration")) {
			text(ex, "ok");
		} else if (path.startsWith("/huodong/")) {
			joinActivity(path, q);
			html(ex, "活动");
		} else if (host.startsWith("m.")) {
			html(ex, path);
		} else {
			send(ex, 404, "text/plain", new byte[0]);
		}
	}

	// ---- catalogue ----

	static int num(String[] row, int col) {
		return Integer.parseInt(row[col]);
	}

	List<String[]> items(int appid, int objtype) {
		List<String[]> out = new ArrayList<>();
		for (String[] row : catalogue) {
			if ((appid == 0 || num(row, 1) == appid) && (objtype == 0 || num(row, 2) == objtype)) {
				out.add(row);
			}
		}
		return out;
	}

	String[] item(int id) {
		for (String[] row : catalogue) {
			if (num(row, 0) == id) {
				return row;
			}
		}
		throw new IllegalArgumentException("no item " + id);
	}

	static String image(int id) {
		return IMG + "v/" + id + ".png";
	}

	static Map<String, Object> video(String[] row) {
		int id = num(row, 0);
		return map("videoid", id, "videoname", row[5], "videoimgurl", image(id), "videourl", "http://m.video.example/v/" + id);
	}

	/** Answers for tagid: a channel's focus pictures, the categories, hot searches or a category's videos. */
	List<Map<String, Object>> tag(int tagid) {
		List<Map<String, Object>> out = new ArrayList<>();
		if (tagid == 1614) {
			for (String[] c : categories) {
				out.add(map("classid", num(c, 0), "classname", c[1], "videoimgurl", IMG + "c/" + c[0] + ".png", "videourl", ""));
			}
		} else if (tagid == 1647) {
			for (int i = 0; i < hot.size(); i++) {
				out.add(map("videoname", hot.get(i)[0], "videoCount", num(hot.get(i), 1), "order", i + 1));
			}
		} else {
			for (String[] ch : channels) {
				if (num(ch, 0) == tagid) {
					for (String[] row : items(num(ch, 1), 2).subList(0, focusPictures)) {
						out.add(video(row));
					}
				}
			}
			for (String[] row : items(0, 2)) {
				if (num(row, 4) == tagid) {
					out.add(video(row));
				}
			}
		}
		return out;
	}

	Map<String, Object> action(int objtype, int id) {
		return map("zanCount", likes.getOrDefault(objtype + ":" + id, 0), "reviewCount", reviews(objtype, id).size(),
				"collectCount", 0, "lookCount", 0, "shareCount", 0);
	}

	Map<String, Object> feedItem(String[] row) {
		int id = num(row, 0), objtype = num(row, 2);
		String url = objtype == 3 ? activityLink(activityOf(id)) : objtype == 4 ? apkUrl(apps.get(id % apps.size()))
				: "http://m.video.example/v/" + id;
		List<Map<String, Object>> imgs = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			imgs.add(map("imgURL", IMG + "v/" + id + "_" + i + ".png"));
		}
		return map("objectid", id, "title", row[5], "content", row[5] + "的内容", "subjectid", id, "objtype", objtype,
				"showStyles", num(row, 3), "source", row[6], "ObjectUrl", url, "ActivityId", objtype == 3 ? activityOf(id) : 0,
				"action", action(objtype == 1 ? 1 : 2, id), "imglist", imgs);
	}

	int activityOf(int itemId) {
		return itemId % activities.size() + 1;
	}

	Map<String, Object> getlist(Map<String, String> q) {
		String type = q.get("type");
		List<Map<String, Object>> out = new ArrayList<>();
		if ("vlist".equals(type)) {
			List<String[]> rows = items(Integer.parseInt(q.get("appid")), 0);
			Collections.reverse(rows);
			int minid = Integer.parseInt(q.get("minid"));
			for (String[] row : rows) {
				if ((minid == 0 || num(row, 0) < minid) && out.size() < PAGE) {
					out.add(feedItem(row));
				}
			}
			List<Map<String, Object>> subjects = new ArrayList<>();
			if (!out.isEmpty()) {
				subjects.add(map("pushTime", today(), "subjectID", out.get(0).get("subjectid"), "subjectName", "今日推荐", "list", out));
			}
			return result(Map.of("item", subjects));
		} else if ("rank".equals(type)) {
			List<String[]> rows = new ArrayList<>(items(0, 2));
			rows.addAll(items(0, 1));
			rows.sort((a, b) -> likes.getOrDefault((num(b, 2) == 1 ? 1 : 2) + ":" + b[0], 0)
					- likes.getOrDefault((num(a, 2) == 1 ? 1 : 2) + ":" + a[0], 0));
			for (String[] row : rows.subList(0, 10)) {
				Map<String, Object> m = feedItem(row);
				m.putAll(map("recordid", out.size() + 1, "createTime", today(), "ordernum", out.size() + 1, "ranktype", 1, "appid", 5));
				out.add(m);
			}
		} else if ("action".equals(type)) {
			out.add(action(Integer.parseInt(q.get("objtype")), Integer.parseInt(q.get("objid"))));
		} else if ("rlist".equals(type)) {
			List<Map<String, Object>> all = reviews(Integer.parseInt(q.get("objtype")), Integer.parseInt(q.get("objid")));
			int minid = Integer.parseInt(q.get("minid"));
			synchronized (all) {
				for (int i = all.size() - 1; i >= 0 && out.size() < PAGE; i--) {
					if (minid == 0 || (Integer) all.get(i).get("reviewID") < minid) {
						out.add(all.get(i));
					}
				}
				return result(map("action", map("reviewCount", all.size()), "item", out));
			}
		}
		return result(Map.of("item", out));
	}

	List<Map<String, Object>> reviews(int objtype, int id) {
		synchronized (comments) {
			return comments.computeIfAbsent(objtype + ":" + id, k -> Collections.synchronizedList(new ArrayList<>()));
		}
	}

	synchronized String nickname(int uid) {
		return users.getOrDefault(uid, "匿名" + uid);
	}

	Map<String, Object> actions(Map<String, String> q) {
		int actiontype = Integer.parseInt(q.get("actiontype"));
		int uid = Integer.parseInt(q.getOrDefault("uid", "0"));
		if (actiontype == 99) {
			synchronized (this) {
				if (uid == 0 || !users.containsKey(uid)) {
					uid = uid == 0 ? 1001 + users.size() : uid;
					users.put(uid, "匿名" + uid);
				}
			}
			return result(map("uid", uid));
		} else if (actiontype == 100) {
			String nick = q.get("nickname");
			synchronized (this) {
				if (users.containsValue(nick) && !nick.equals(users.get(uid))) {
					return result(map("ret", -3));
				}
				users.put(uid, nick);
			}
			return result(map("ret", 1));
		}
		String key = q.get("objtype") + ":" + q.get("objid");
		if (actiontype == 1) {
			synchronized (likes) {
				likes.merge(key, 1, Integer::sum);
			}
			return result(map("errmsg", "成功"));
		}
		List<Map<String, Object>> list = reviews(Integer.parseInt(q.get("objtype")), Integer.parseInt(q.get("objid")));
		synchronized (list) {
			int id;
			synchronized (this) {
				id = nextReview++;
			}
			list.add(map("reviewID", id, "createTime", new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date()),
					"content", q.getOrDefault("content", ""), "OrderNum", list.size() + 1,
					"user", map("userID", uid, "nickName", nickname(uid), "userImgURL", IMG + "user.png")));
		}
		return result(map("errmsg", "成功"));
	}

	static String activityLink(int id) {
		return "http://m.video.example/huodong/" + id + ".html";
	}

	List<Map<String, Object>> activities(Map<String, String> q) {
		int minid = Integer.parseInt(q.get("minid"));
		boolean mine = "useractivity".equals(q.get("type"));
		Map<Integer, String> mineJoined = mine ? joined.getOrDefault(Integer.parseInt(q.get("uid")), Map.of()) : null;
		List<Map<String, Object>> out = new ArrayList<>();
		for (int i = activities.size() - 1; i >= 0 && out.size() < 20; i--) {
			String[] a = activities.get(i);
			int id = num(a, 0);
			if ((minid == 0 || id < minid) && (!mine || mineJoined.containsKey(id))) {
				Map<String, Object> m = map("activityID", id, "activityName", a[1], "imgUrl", IMG + "a/" + id + ".png",
						"linkUrl", activityLink(id), "createTime", a[2], "startDate", a[2], "endDate", a[3], "objType", 3, "objID", id);
				m.put("canyuDate", mine ? mineJoined.get(id) : "");
				out.add(m);
			}
		}
		return out;
	}

	void joinActivity(String path, Map<String, String> q) {
		if (q.containsKey("userid")) {
			int id = Integer.parseInt(path.replaceAll("\\D", ""));
			synchronized (joined) {
				joined.computeIfAbsent(Integer.parseInt(q.get("userid")), k -> new LinkedHashMap<>()).put(id, today());
			}
		}
	}

	static String apkUrl(String[] app) {
		return "http://dl.videosite.example/apk/" + app[2] + ".apk";
	}

	List<Map<String, Object>> apps() {
		List<Map<String, Object>> out = new ArrayList<>();
		for (String[] a : apps) {
			out.add(map("title", a[0], "content", a[1], "imgUrl", IMG + "app/" + a[2] + ".png", "linkUrl", apkUrl(a),
					"appToken", a[2], "appTokenSize", a[3],
					"imgList", List.of(map("imgURL", IMG + "app/" + a[2] + "_1.png"), map("imgURL", IMG + "app/" + a[2] + "_2.png"))));
		}
		return out;
	}

	String playAddress(int id) {
		String[] row = item(id);
		return "host=" + PLAY_HOST + "&stream_name=v" + id + "&videofiletype=mp4&title=" + enc(row[5])
				+ "&grabphotourl=" + image(id);
	}

	/** Videos of the same channel, as comma-joined objects that the app wraps itself. */
	String related(int id) {
		StringBuilder sb = new StringBuilder();
		for (String[] row : items(num(item(id), 1), 2)) {
			if (num(row, 0) != id) {
				Map<String, Object> v = video(row);
				v.put("videoname", enc(row[5]));
				sb.append(sb.length() == 0 ? "" : ",").append(Json.write(v));
			}
		}
		return sb.toString();
	}

	/** Videos whose title holds the keyword: SeachType 1 newest first, 0 the titles that start with it first. */
	Map<String, Object> search(String keyword, int type, int page, int count) {
		List<String[]> found = new ArrayList<>();
		for (String[] row : items(0, 2)) {
			if (row[5].toLowerCase().contains(keyword.toLowerCase())) {
				found.add(row);
			}
		}
		if (type == 1) {
			found.sort((a, b) -> num(b, 0) - num(a, 0));
		} else {
			found.sort((a, b) -> Boolean.compare(!a[5].startsWith(keyword), !b[5].startsWith(keyword)));
		}
		List<Map<String, Object>> docs = new ArrayList<>();
		for (int i = (page - 1) * count; i < Math.min(found.size(), page * count); i++) {
			int id = num(found.get(i), 0);
			docs.add(map("IMDBID", id, "FILMNAME", enc(found.get(i)[5]), "PLACARD1URL", image(id)));
		}
		return Map.of("response", map("numFound", found.size(), "docs", docs));
	}

	// ---- responses ----

	static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	static String today() {
		return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	static Map<String, Object> result(Map<String, ?> body) {
		return map("result", body);
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static void text(HttpExchange ex, String s) throws IOException {
		send(ex, 200, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
	}

	private static void json(HttpExchange ex, Object o) throws IOException {
		send(ex, 200, "application/json; charset=utf-8", Json.write(o).getBytes(StandardCharsets.UTF_8));
	}

	private static void html(HttpExchange ex, String title) throws IOException {
		send(ex, 200, "text/html; charset=utf-8", ("<html><body><h1>" + title + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
	}

	/** Generated bytes of the given size, with HTTP Range. */
	private static void range(HttpExchange ex, int size, int seed, String type) throws IOException {
		int from = 0, to = size - 1, status = 200;
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=")) {
			String[] r = range.substring(6).split("-", -1);
			from = Integer.parseInt(r[0]);
			to = r[1].isEmpty() ? size - 1 : Math.min(Integer.parseInt(r[1]), size - 1);
			status = 206;
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + size);
		}
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, to - from + 1);
		byte[] buf = new byte[8192];
		try (OutputStream out = ex.getResponseBody()) {
			for (int pos = from; pos <= to; ) {
				int n = Math.min(buf.length, to - pos + 1);
				for (int i = 0; i < n; i++) {
					buf[i] = videoByte(seed, pos + i);
				}
				out.write(buf, 0, n);
				pos += n;
			}
		} catch (IOException e) {
			// the client stopped reading (a length check), nothing to do
		}
	}

	/** The byte at a position of a generated file. */
	public static byte videoByte(int seed, int pos) {
		return (byte) (pos * 31 + seed + (pos >> 8));
	}
}
