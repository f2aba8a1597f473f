/*
 * 应用服务器的替身（stand-in）。真正的服务器无法获得，这里按应用里的调用方（AppContext、适配器、各界面）
 * 写成一个小而可用的替代品：接口即 URLs 和 AppContext 所调的路径，应答的 XML 即各 bean 的 parse 所读。
 * JDK HttpServer 监听本机回环地址的空闲端口；start() 把 http.proxyHost/http.proxyPort 指向它，应用对各
 * *.example 主机的请求便都经代理到这里，只按路径分派，不看主机名。同一路由也充当短信网关
 * （POST http://sms.gateway.example/send，参数 phone、text）。
 * 状态都在内存里（用户、问答、回答、收藏、消息、测试记录、反馈、上传的图片），每个应答都由状态和请求算出；
 * 初始数据是类路径上的纯文本 seed.txt。收到的图片原样回送，其余图片路径回一张代码生成的纯色 PNG，
 * WebView 打开的网页按路径找到所指的条目（新闻、百科、批次线、轮播网页、高校、专业、性格类型），由它的数据写成小 HTML 页。
 */
package com.nordarix.stubs;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Serves the app's server API from in-memory tables so the app and its tests run without a
 * network. Each request enters handle, which parses it with read and form into a Req, picks a
 * handler from API by one path segment while holding the class lock, records the parameters for
 * lastRequest, and writes the handler's String or PNG bytes back. Handlers read and change the db
 * tables through t, where, find and add, and build their XML replies with el, items and tags.
 * Paths no handler claims get either the placeholder picture or an HTML page from html. start must
 * run before the app sends anything, because it fills db through load and points the JVM's proxy
 * settings at the loopback port; reset reloads the seed data between tests.
 */
public class ServerStub {

	private static final String FLAG = "C_O_L_L_E_G_E_P_A_G_E_F_L_A_G";
	private static final int PAGE = 20;
	private static final String USER = "id user_class user_account user_password user_face user_name user_sex user_sign user_type"
			+ " user_school user_grade province_id province_name city_id city_name area_id area_name user_regist_time";
	private static final String QA = "id user_id user_name user_school user_face_url content time num_collect num_comment imgs";
	private static final String SCHOOL = "school_id school_type school_name school_motto tag_211 tag_985 tag_type tag_location ranking score rate pici";
	private static final String NEWS = "id title source time url img_url";
	private static final String MAJOR = "major_id major_name major_type";
	private static final Comparator<Map<String, String>> NEWEST = Comparator.comparingInt((Map<String, String> m) -> n(m.get("id"))).reversed();

	private static HttpServer server;
	private static Map<String, List<Map<String, String>>> db;
	private static final Map<String, byte[]> pics = new HashMap<>();
	private static final Map<String, Map<String, String>> requests = new HashMap<>();
	private static final Map<String, String> sms = new HashMap<>();
	private static byte[] placeholder;

	/** 一个请求：方法、路径、参数（查询串与表单或 multipart 的文字部分；文件部分记文件名）、上传的文件 */
	private record Req(String method, String path, Map<String, String> p, Map<String, byte[]> files) {
		String s(String k) {
			return p.getOrDefault(k, "");
		}

		int i(String k) {
			try {
				return (int) Double.parseDouble(s(k));
			} catch (NumberFormatException e) {
				return 0;
			}
		}
	}

	/** 分派表：路径的最后一段（/action/api/ 之后那段）→ 处理。返回 String（XML、纯文本）或 byte[]（PNG） */
	private static final Map<String, Function<Req, Object>> API = new HashMap<>();

	static {
		// 账号
		API.put("user_login", q -> {
			Map<String, String> u = user(q.s("username"));
			return u != null && u.get("user_password").equals(q.s("password"))
					? el("root", items("user", List.of(with(u, "result", "1")), "result " + USER))
					: el("root", items("user", List.of(row("result", "-1")), "result"));
		});
		API.put("user_regist_validate", q -> res(user(q.s("phone_num")) == null ? 1 : 2, ""));
		API.put("user_regist", q -> {
			if (user(q.s("phone_num")) != null)
				return res(2, "");
			Map<String, String> u = add("user", "user_account", q.s("phone_num"), "user_password", q.s("password"),
					"user_class", q.s("user_class"), "user_name", q.s("nameStr"), "province_id", "0", "city_id", "0", "area_id", "0",
					"user_regist_time", "" + System.currentTimeMillis());
			u.put("user_face", u.get("id") + "_0");
			return res(1, u.get("id") + "&" + u.get("user_face"));
		});
		API.put("change_password", q -> password(user(q.s("loginUaccount")), q.s("encode")));
		API.put("alert_password", q -> password(user(q.s("phoneStr")), q.s("password")));
		API.put("change_account", q -> {
			Map<String, String> u = user(q.s("loginUaccount"));
			int code = u == null ? 0 : !u.get("user_password").equals(q.s("encode")) ? 2 : user(q.s("phoneStr")) != null ? 3 : 1;
			if (code == 1)
				u.put("user_account", q.s("phoneStr"));
			return res(code, "");
		});
		API.put("upload_user_info", q -> {
			Map<String, String> u = find("user", "id", q.s("uid"));
			if (u == null)
				return res(0, "");
			for (String f : "user_name user_sex user_sign user_type user_school user_school_id user_grade province_id city_id area_id province_name city_name area_name".split(" "))
				if (q.p.containsKey(f))
					u.put(f, q.s(f));
			return res(1, "");
		});
		API.put("portrait_update", q -> {
			Map<String, String> u = find("user", "id", q.s("uid"));
			byte[] b = q.files.get("portrait");
			if (u == null || b == null)
				return res(0, "");
			String face = u.get("id") + "_" + (n(u.get("user_face").replaceAll(".*_", "")) + 1);
			pics.put("user_face:" + face, b);
			u.put("user_face", face);
			return res(1, face);
		});
		// 消息
		API.put("message_count", q -> el("message", tags(row("count_message", "" + messages(q.s("uid")).size(),
				"count_qa", "" + where("qa", "user_id", q.s("uid")).count(),
				"count_collection", "" + where("collection", "user_id", q.s("uid")).count()),
				"count_message count_qa count_collection")));
		API.put("my_message", q -> {
			List<Map<String, String>> l = messages(q.s("uid"));
			if (q.method.equals("POST")) {
				l.forEach(r -> r.put("cleared", "1"));
				return res(1, "");
			}
			return el("qas", items("qa", l.stream().map(r -> {
				Map<String, String> a = find("qa", "id", r.get("qa_id")), u = find("user", "id", r.get("user_id"));
				return with(qaView(a), "reply_content", r.get("reply_body").replace("<br>", "\n"), "reply_time", r.get("reply_time"),
						"reply_user_name", u.get("user_name"), "reply_user_school", u.get("user_school"),
						"reply_user_face", u.get("user_face") + ".png", "reply_source", a.get("content"));
			}).toList(), QA + " reply_content reply_time reply_user_name reply_user_school reply_user_face reply_source"));
		});
		// 问答
		API.put("qa_list", q -> qas(t("qa").stream(), q.i("qaType") == 2
				? Comparator.comparingInt((Map<String, String> m) -> n(m.get("num_comment")) + n(m.get("num_collect"))).reversed().thenComparing(NEWEST)
				: NEWEST, q));
		API.put("myqa_list", q -> qas(where("qa", "user_id", q.s("uid")), NEWEST, q));
		API.put("college_qa_list", q -> qas(t("qa").stream().filter(a -> a.get("content").startsWith(
				FLAG + "#" + q.s("school_type") + "#" + q.s("school_id") + "#")), NEWEST, q));
		API.put("mycollection_qa", q -> el("qas", items("qa", collected(q, "2", "qa", "id").stream().map(ServerStub::qaView).toList(), QA)));
		API.put("qa_search", q -> el("qas", items("qa", t("qa").stream().filter(a -> a.get("content").contains(q.s("searchStr")))
				.sorted(NEWEST).map(a -> row("id", a.get("id"), "title", a.get("content").startsWith(FLAG) ? a.get("content").split("#", 5)[4] : a.get("content"))).toList(), "id title")));
		API.put("qa_post", q -> {
			if (find("user", "id", q.s("user_id")) == null)
				return res(0, "");
			Map<String, String> a = add("qa", "user_id", q.s("user_id"), "content", q.s("content"), "time", now("yyyy-MM-dd HH:mm"));
			List<String> names = new ArrayList<>();
			for (int i = 0; i < 3; i++)
				if (q.files.containsKey("img" + i)) {
					names.add("qa" + a.get("id") + "_" + i + ".jpg");
					pics.put("qa_photo:" + names.get(names.size() - 1), q.files.get("img" + i));
				}
			a.put("imgs", String.join(",", names));
			return res(1, "");
		});
		API.put("delete_myqa", q -> {
			Map<String, String> a = find("qa", "id", q.s("qa_id"));
			if (a == null || !a.get("user_id").equals(q.s("uid")))
				return res(0, "");
			t("qa").remove(a);
			t("reply").removeIf(r -> r.get("qa_id").equals(a.get("id")));
			t("collection").removeIf(c -> c.get("type").equals("2") && c.get("content_id").equals(a.get("id")));
			return res(1, "");
		});
		API.put("qa_mutual", q -> res(find("qa", "id", q.s("qa_id")) == null ? 0 : 1, ""));
		API.put("qa_reply", q -> el("replies", items("reply", where("reply", "qa_id", q.s("qa_id")).sorted(NEWEST.reversed()).map(r -> {
					Map<String, String> u = find("user", "id", r.get("user_id")), to = find("reply", "id", r.get("reply_id"));
					return with(r, "to_user_name", to == null ? "" : find("user", "id", to.get("user_id")).get("user_name"),
							"user_name", u.get("user_name"), "user_school", u.get("user_school"), "user_face_url", u.get("user_face") + ".png",
							"reply_body", r.get("reply_body").replace("\n", "<br>"));
				}).toList(), "id reply_id to_user_name user_name user_school user_face_url reply_time reply_body like_num")));
		API.put("qa_post_reply", q -> {
			if (find("qa", "id", q.s("qa_id")) == null || find("user", "id", q.s("uid")) == null)
				return res(0, "");
			add("reply", "qa_id", q.s("qa_id"), "user_id", q.s("uid"), "reply_id", q.p.getOrDefault("reply_id", "0"),
					"reply_body", q.s("reply_body"), "reply_time", now("yyyy-MM-dd HH:mm"), "like_num", "0", "cleared", "0");
			return res(1, "");
		});
		API.put("reply_like", q -> {
			Map<String, String> r = find("reply", "id", q.s("rid"));
			if (r == null)
				return res(0, "");
			r.put("like_num", "" + Math.max(0, n(r.get("like_num")) + (q.i("type") == 1 ? 1 : -1)));
			return res(1, "");
		});
		// 收藏
		API.put("collection", q -> res(collect(q.s("type"), q.s("content_id"), q.s("user_id")), ""));
		API.put("delete_collection", q -> {
			t("collection").removeIf(c -> c.get("user_id").equals(q.s("uid")) && c.get("type").equals(q.s("type")) && c.get("content_id").equals(q.s("id")));
			return res(1, "");
		});
		API.put("mycollection_college", q -> schools(collected(q, "1", "college", "school_id")));
		API.put("mycollection_news", q -> el("news_list", items("news", collected(q, "3", "news", "id"), NEWS)));
		// 高校
		API.put("keycollege", q -> ranked("1", q));
		API.put("keyvocation", q -> ranked("2", q));
		API.put("province_school", q -> schools(page(where("college", "province_id", q.s("province_id"))
				.filter(c -> c.get("school_type").equals(q.s("cata"))).toList(), q.i("pageIndex"), PAGE)));
		API.put("search_school", q -> schools(t("college").stream().filter(c -> c.get("school_name").contains(q.s("searchStr"))).toList()));
		API.put("search_score", q -> {
			Map<String, String> home = t("province").stream().filter(p -> q.s("userLocation").startsWith(p.get("name"))).findFirst().orElse(null);
			String sub = "文科".equals(q.s("xueke").isEmpty() ? q.s("userSubject") : q.s("xueke")) ? "wen_" : "li_";
			List<Map<String, String>> l = new ArrayList<>();
			for (Map<String, String> c : t("college")) {
				Map<String, String> line = where("score", "school_id", c.get("school_id"))
						.filter(s -> home != null && s.get("province_id").equals(home.get("id")))
						.max(Comparator.comparingInt(s -> n(s.get("score_year")))).orElse(null);
				int enter = line == null ? 0 : (int) Float.parseFloat(line.get(sub + "enter_score")), score = q.i("score");
				if (line != null && enter <= score && any(q.s("diqu"), c.get("province_name")) && any(q.s("leixin"), c.get("tag_type"))
						&& any(q.s("pici"), line.get("enter_batch")))
					l.add(with(c, "score", "" + enter, "rate", line.get(sub + "rate") + "%", "pici", line.get("enter_batch")));
			}
			l.sort(Comparator.comparingInt((Map<String, String> m) -> n(m.get("score"))).reversed());
			return schools(page(l, q.i("pageIndex"), q.i("pageSize")));
		});
		API.put("search_my_school", q -> {
			// 地区编码为 省份id * 10000 + 市序号 * 100 + 区序号：同省的在前
			int near = q.i("area_id") / 10000;
			return el("schools", items("school", t(q.i("user_class") == 1 ? "college" : "highschool").stream()
					.filter(s -> s.get("school_name").contains(q.s("searchStr")))
					.sorted(Comparator.comparing(s -> n(s.getOrDefault("area_id", "0")) / 10000 != near)).toList(), "school_id school_name"));
		});
		API.put("college_page_intro", q -> el("college", Optional.ofNullable(find("college", "school_id", q.s("school_id")))
				.map(c -> tags(c, "id:school_id province_id city_id is_985 is_211:tag_211 province_name school_name school_address school_motto"
						+ " school_type:tag_type intro_main intro_tuition intro_graduate intro_employ intro_wages intro_students_num intro_area"
						+ " intro_build_time intro_libary intro_sex_radio intro_lab_num intro_leibie uuid:school_id")).orElse("")));
		API.put("college_score", q -> el("scores", items("score", where("score", "school_id", q.s("school_id"))
				.filter(s -> s.get("province_id").equals(q.s("province_id"))).sorted(Comparator.comparingInt((Map<String, String> s) -> n(s.get("score_year"))).reversed())
				.limit(3).toList(), "province_id score_year enter_batch wen_max_score wen_enter_score wen_batch_score li_max_score li_enter_score li_batch_score")));
		API.put("college_photoalbum", q -> {
			Map<String, String> c = find("college", "school_id", q.s("school_id"));
			StringBuilder b = new StringBuilder();
			for (int i = 1; c != null && i <= n(c.get("photos")); i++)
				b.append(el("url", esc("?pn=" + c.get("school_id") + "_" + i + ".jpg")));
			return el("album", b.toString());
		});
		// 专业
		API.put("subject_list", q -> {
			List<Map<String, String>> l = where("subject", "cata", q.s("cata")).toList();
			return el("root", el("subject_mount", "" + l.size()) + el("subject_items", items("subject_item", l, "subject_id subject_name")));
		});
		API.put("major_type_list", q -> {
			Map<String, String> s = where("subject", "cata", q.s("cata")).filter(m -> m.get("subject_id").equals(q.s("subject_id"))).findFirst().orElse(row());
			Map<String, List<Map<String, String>>> g = where("major", "cata", q.s("cata")).filter(m -> m.get("subject_id").equals(q.s("subject_id")))
					.collect(Collectors.groupingBy(m -> m.get("major_type_name"), LinkedHashMap::new, Collectors.toList()));
			return el("major_types", tags(s, "subject_id subject_name") + el("major_type_items", g.entrySet().stream()
					.map(e -> el("major_type_item", el("major_type_name", esc(e.getKey())) + items("major", e.getValue(), MAJOR))).collect(Collectors.joining())));
		});
		API.put("major_page_intro", q -> el("major_page", Optional.ofNullable(find("major", "major_id", q.s("major_id")))
				.map(m -> tags(m, "major_name major_intro major_course major_job uuid:major_id")).orElse("")));
		API.put("major_page_college", q -> {
			Map<String, String> m = find("major", "major_id", q.s("major_id"));
			return schools(m == null ? List.of() : Arrays.stream(m.get("colleges").split(",")).map(id -> find("college", "school_id", id)).toList());
		});
		API.put("search_major", q -> el("majors", items("major", t("major").stream().filter(m -> m.get("major_name").contains(q.s("searchStr"))).toList(), MAJOR)));
		// 资讯、百科、首页
		API.put("home_banner_data", q -> el("banner", items("item", t("banner"),
				"id data_type data_time school_type school_id school_name media_title media_img media_url media_desc")));
		API.put("news_list", q -> el("news_list", items("news", page(t("news"), q.i("pageIndex"), PAGE), NEWS)));
		API.put("news_mutual", q -> find("news", "id", q.s("news_id")) == null ? res(0, "")
				: res(q.i("type") == 3 ? collect("3", q.s("news_id"), q.s("user_id")) : 1, ""));
		API.put("wiki_list", q -> el("wikis", items("news", page(t("wiki"), q.i("pageIndex"), PAGE), "id title content img_url")));
		API.put("wiki_content", q -> Optional.ofNullable(find("wiki", "id", q.s("wiki_id"))).map(w -> w.get("content")).orElse(""));
		// 测试记录、反馈、版本
		API.put("load_user_test_record", q -> el("record", where("record", "user_id", q.s("uid")).sorted(NEWEST).limit(1)
				.map(r -> tags(r, "id user_id code time")).collect(Collectors.joining())));
		API.put("add_user_test_record", q -> {
			add("record", "user_id", q.s("uid"), "code", q.s("code"), "time", now("yyyy-MM-dd"));
			return res(1, "");
		});
		API.put("upload_feedback", q -> {
			add("feedback", "content", q.s("content"), "qq", q.s("qq"), "uid", q.s("uid"));
			return res(1, "");
		});
		API.put("update", q -> t("version").get(0).get("version_name"));
		// 图片：收到的原样回送，其余为占位图
		API.put("user_face", q -> pics.getOrDefault("user_face:" + q.s("face_id").replaceAll("\\.\\w+$", ""), png()));
		API.put("qa_photo", q -> pics.getOrDefault("qa_photo:" + q.s("pn"), png()));
		for (String p : "college_img school_badge major_image college_photo wiki_photo".split(" "))
			API.put(p, q -> png());
		// 短信网关
		API.put("send", q -> {
			sms.put(q.s("phone"), q.s("text"));
			System.out.println("[短信] " + q.s("phone") + "：" + q.s("text"));
			return "OK";
		});
	}

	/** 启动（只启动一次），并把 JVM 的 HTTP 代理设为它；返回端口 */
	public static synchronized int start() {
		if (server == null) {
			try {
				load();
				server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			server.createContext("/", ServerStub::handle);
			server.start();
		}
		System.setProperty("http.proxyHost", server.getAddress().getAddress().getHostAddress());
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
		System.clearProperty("http.nonProxyHosts");
		return server.getAddress().getPort();
	}

	public static void main(String[] args) {
		System.out.println(start());
	}

	/** 测试用：该手机号收到的最后一条短信，没有则为 null */
	public static synchronized String lastSms(String phone) {
		return sms.get(phone);
	}

	/** 测试用：路径最后一段为 path（如 "qa_post"）的最后一个请求的参数（文件部分为文件名），没有则为 null */
	public static synchronized Map<String, String> lastRequest(String path) {
		return requests.get(path);
	}

	/** 测试用：恢复初始数据，清空收到的图片、请求记录和短信 */
	public static synchronized void reset() {
		load();
		pics.clear();
		requests.clear();
		sms.clear();
	}

	private static void handle(HttpExchange ex) throws IOException {
		Req q = read(ex);
		String path = q.path, api = "/action/api/";
		// The dispatch key is the segment right after /action/api/, or else the last path segment.
		// For example, "/action/api/qa_post" gives "qa_post", "/news/3.html" gives "3.html" (no
		// handler, so it goes to html), and "/web/mbti/images/estj.png" gives "estj.png" (the
		// placeholder picture).
		String key = path.contains(api) ? path.substring(path.indexOf(api) + api.length()).split("/")[0] : path.substring(path.lastIndexOf('/') + 1);
		Object out;
		int code = 200;
		try {
			synchronized (ServerStub.class) {
				requests.put(key, q.p);
				Function<Req, Object> h = API.get(key);
				// An unknown key under /action/api/ yields null, which becomes a 404 below.
				// Unknown keys elsewhere are answered either with the placeholder image (by file
				// extension) or with a generated page, so they are never 404.
				out = h != null ? h.apply(q) : path.contains(api) ? null : key.matches(".*\\.(png|jpe?g|gif)") ? png() : html(q);
			}
			if (out == null) {
				code = 404;
				out = "未知接口：" + key;
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			code = 500;
			out = e.toString();
		}
		String s = out instanceof String ? (String) out : "";
		byte[] b = out instanceof byte[] ? (byte[]) out : s.getBytes(UTF_8);
		// A byte[] reply leaves s empty but b non-empty, so it is sent as image/png. An empty
		// String reply, such as wiki_content for a missing id, leaves both empty and is sent as
		// text/plain. Any other String gets its type from its first characters.
		ex.getResponseHeaders().set("Content-Type", s.isEmpty() && b.length > 0 ? "image/png"
				: (s.startsWith("<html") ? "text/html" : s.startsWith("<") ? "text/xml" : "text/plain") + "; charset=utf-8");
		// For the JDK HttpServer, a length of -1 means no response body will follow. That is why
		// an empty reply is sent that way rather than with a length of 0.
		ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		ex.getResponseBody().write(b);
		ex.close();
	}

	private static Req read(HttpExchange ex) throws IOException {
		Map<String, String> p = new LinkedHashMap<>();
		Map<String, byte[]> files = new HashMap<>();
		form(ex.getRequestURI().getRawQuery(), p);
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = Objects.requireNonNullElse(ex.getRequestHeaders().getFirst("Content-Type"), "");
		if (type.startsWith("multipart/")) {
			// Takes the boundary from the header, with or without quotes. For example,
			// 'multipart/form-data; boundary="abc"' gives abc, and the body is then split on
			// "--abc".
			String boundary = type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
			for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
				int h = part.indexOf("\r\n\r\n");
				Matcher name = Pattern.compile("; name=\"([^\"]*)\"").matcher(part), file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part);
				if (h < 0 || !name.find())
					continue;
				// The body was decoded as ISO-8859-1, which maps each byte to one char. Encoding
				// the slice back the same way therefore returns the file's exact bytes. Text parts
				// are decoded again as UTF-8 in the else branch.
				byte[] data = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length()).getBytes(ISO_8859_1);
				if (file.find() && file.start() < h) {
					files.put(name.group(1), data);
					p.put(name.group(1), file.group(1));
				} else
					p.put(name.group(1), new String(data, UTF_8));
			}
		} else
			form(new String(body, UTF_8), p);
		return new Req(ex.getRequestMethod(), ex.getRequestURI().getPath(), p, files);
	}

	private static void form(String s, Map<String, String> p) {
		if (s != null && !s.isEmpty())
			for (String kv : s.split("&")) {
				int e = kv.indexOf('=');
				p.put(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), UTF_8), e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), UTF_8));
			}
	}

	/** 读入 seed.txt：“@表名 字段|…”开始一张表，其后每行一条记录 */
	private static void load() {
		db = new HashMap<>();
		List<Map<String, String>> table = null;
		String[] cols = null;
		try (BufferedReader r = new BufferedReader(new InputStreamReader(ServerStub.class.getResourceAsStream("/seed.txt"), UTF_8))) {
			for (String line; (line = r.readLine()) != null;) {
				if (line.isBlank() || line.startsWith("#"))
					continue;
				if (line.startsWith("@")) {
					String[] h = line.substring(1).split(" ", 2);
					table = t(h[0]);
					cols = h[1].split("\\|");
				} else {
					String[] v = line.split("\\|", -1);
					Map<String, String> m = new LinkedHashMap<>();
					for (int i = 0; i < cols.length; i++)
						m.put(cols[i], v[i]);
					table.add(m);
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		for (Map<String, String> c : t("college")) {
			c.put("province_name", find("province", "id", c.get("province_id")).get("name"));
			c.put("tag_location", c.get("province_name"));
			c.put("is_985", c.get("school_type").equals("2") ? "0" : c.get("tag_985"));
		}
		t("major").forEach(m -> m.put("major_type", m.get("cata").equals("1") ? "本科" : "专科"));
		t("news").forEach(m -> {
			m.put("url", "/news/" + m.get("id") + ".html");
			m.put("img_url", "/news_img/" + m.get("id") + ".jpg");
		});
		t("mbti").forEach(m -> m.put("url", "/web/mbti/" + m.get("code") + ".html"));
	}

	// ---- 数据 ----

	private static List<Map<String, String>> t(String table) {
		return db.computeIfAbsent(table, k -> new ArrayList<>());
	}

	private static Stream<Map<String, String>> where(String table, String k, String v) {
		return t(table).stream().filter(m -> v.equals(m.get(k)));
	}

	private static Map<String, String> find(String table, String k, String v) {
		return where(table, k, v).findFirst().orElse(null);
	}

	private static Map<String, String> user(String account) {
		return find("user", "user_account", account);
	}

	/** 新增一条记录，id 取该表最大 id + 1 */
	private static Map<String, String> add(String table, String... kv) {
		// The new id is the table's largest id plus one. For example, ids 1, 2 and 5 give 6, and
		// an empty table gives 1. If the row with the largest id was removed (for example by
		// delete_myqa), that id is handed out again.
		Map<String, String> m = row("id", "" + (t(table).stream().mapToInt(r -> n(r.get("id"))).max().orElse(0) + 1));
		m.putAll(row(kv));
		t(table).add(m);
		return m;
	}

	private static Map<String, String> row(String... kv) {
		Map<String, String> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put(kv[i], kv[i + 1]);
		return m;
	}

	private static Map<String, String> with(Map<String, String> m, String... kv) {
		Map<String, String> c = new LinkedHashMap<>(m);
		c.putAll(row(kv));
		return c;
	}

	private static int n(String s) {
		return Integer.parseInt(s);
	}

	private static boolean any(String filter, String v) {
		return filter.isEmpty() || filter.equals("全部") || v.startsWith(filter);
	}

	private static String now(String format) {
		return new SimpleDateFormat(format).format(new Date());
	}

	private static String password(Map<String, String> u, String password) {
		if (u != null)
			u.put("user_password", password);
		return res(u == null ? 0 : 1, "");
	}

	private static int collect(String type, String id, String uid) {
		if (uid.isEmpty() || uid.equals("0"))
			return 0;
		if (where("collection", "user_id", uid).noneMatch(c -> c.get("type").equals(type) && c.get("content_id").equals(id)))
			add("collection", "type", type, "content_id", id, "user_id", uid);
		return 1;
	}

	/** 该用户收藏的某类条目，最近收藏的在前 */
	private static List<Map<String, String>> collected(Req q, String type, String table, String key) {
		return where("collection", "user_id", q.s("uid")).filter(c -> c.get("type").equals(type)).sorted(NEWEST)
				.map(c -> find(table, key, c.get("content_id"))).filter(Objects::nonNull).toList();
	}

	/** 发给 uid 的消息：别人对 uid 的提问所作、尚未清空的回答，新的在前 */
	private static List<Map<String, String>> messages(String uid) {
		return t("reply").stream().filter(r -> !r.get("user_id").equals(uid) && !r.get("cleared").equals("1")
				&& uid.equals(find("qa", "id", r.get("qa_id")).get("user_id"))).sorted(NEWEST).toList();
	}

	/** 问题连同提问者和计数 */
	private static Map<String, String> qaView(Map<String, String> a) {
		Map<String, String> u = find("user", "id", a.get("user_id"));
		return with(a, "user_name", u.get("user_name"), "user_school", u.get("user_school"), "user_face_url", u.get("user_face") + ".png",
				"num_collect", "" + where("collection", "content_id", a.get("id")).filter(c -> c.get("type").equals("2")).count(),
				"num_comment", "" + where("reply", "qa_id", a.get("id")).count());
	}

	private static String qas(Stream<Map<String, String>> l, Comparator<Map<String, String>> order, Req q) {
		return el("qas", items("qa", page(l.map(ServerStub::qaView).sorted(order).toList(), q.i("pageIndex"), PAGE), QA));
	}

	/** 某类（1 本科 / 2 高职）上榜的高校，按名次 */
	private static String ranked(String type, Req q) {
		return schools(page(where("college", "school_type", type).filter(c -> n(c.get("ranking")) > 0)
				.sorted(Comparator.comparingInt(c -> n(c.get("ranking")))).toList(), q.i("pageIndex"), PAGE));
	}

	private static <T> List<T> page(List<T> l, int index, int size) {
		// Both ends are clamped to the list size, so a page past the end comes back empty rather
		// than throwing. For example, 45 rows with index 2 and size 20 give subList(40, 45), and
		// index 3 gives subList(45, 45).
		return l.subList(Math.min(index * size, l.size()), Math.min(index * size + size, l.size()));
	}

	// ---- 应答 ----

	private static String res(int code, String message) {
		return el("result", el("errorCode", "" + code) + el("errorMessage", esc(message)));
	}

	private static String schools(List<Map<String, String>> l) {
		return el("schools", items("school", l, SCHOOL));
	}

	private static String el(String tag, String content) {
		return "<" + tag + ">" + content + "</" + tag + ">";
	}

	/** 每条记录一个 item 元素，内含 fields 所列字段 */
	private static String items(String item, List<Map<String, String>> rows, String fields) {
		return rows.stream().map(r -> el(item, tags(r, fields))).collect(Collectors.joining());
	}

	/** fields 以空格分隔；“标签:列名”从另一列取值；imgs 写成逐个 img 元素（逗号分隔的文件名） */
	private static String tags(Map<String, String> r, String fields) {
		StringBuilder b = new StringBuilder();
		for (String f : fields.split(" ")) {
			String[] a = f.split(":");
			String v = Objects.requireNonNullElse(r.get(a[a.length - 1]), "");
			b.append(a[0].equals("imgs") ? el("imgs", Arrays.stream(v.split(",")).filter(s -> !s.isEmpty()).map(s -> el("img", esc(s))).collect(Collectors.joining()))
					: el(a[0], esc(v)));
		}
		return b.toString();
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** WebView 打开的网页：由路径（及参数）所指条目的数据写成，找不到条目的为通用页 */
	private static String html(Req q) {
		String file = q.path.substring(q.path.lastIndexOf('/') + 1);
		Map<String, String> m;
		if ((m = find("news", "url", q.path)) != null)
			return webPage(m.get("title"), ps(m.get("source") + " " + m.get("time")));
		if ((m = find("banner", "media_url", q.path)) != null)
			return webPage(m.get("media_title"), ps(m.get("media_desc")));
		if ((m = find("mbti", "url", q.path)) != null)
			return webPage(m.get("code") + " " + m.get("typename"), ps(m.get("description")));
		if (file.equals("wiki.jsp") && (m = find("wiki", "id", q.s("wikiid"))) != null)
			return webPage(m.get("title"), ps(m.get("content")));
		if (file.equals("college-detial.jsp") && (m = find("college", "school_id", q.s("uuid"))) != null)
			return webPage(m.get("school_name"), ps(m.get("intro_main")));
		if (file.equals("major-detial.jsp") && (m = find("major", "major_id", q.s("uuid"))) != null)
			return webPage(m.get("major_name"), ps(m.get("major_intro")));
		if (file.equals("batch.jsp") && (m = find("province", "id", q.s("pid"))) != null)
			return webPage(m.get("name") + "历年批次线", batchLines(m.get("id")));
		return webPage("去大学", "");
	}

	/** 某省各年、各批次的文科、理科批次线（取自该省的分数线行），新的年份在前，同年按分数由高到低 */
	private static String batchLines(String pid) {
		List<List<String>> l = where("score", "province_id", pid)
				.map(s -> List.of(s.get("score_year"), s.get("enter_batch"), s.get("wen_batch_score"), s.get("li_batch_score"))).distinct()
				.sorted(Comparator.comparing((List<String> r) -> r.get(0)).thenComparingInt(r -> n(r.get(3))).reversed()).toList();
		return l.isEmpty() ? ps("暂无批次线")
				: el("table", tr("th", List.of("年份", "批次", "文科", "理科")) + l.stream().map(r -> tr("td", r)).collect(Collectors.joining()));
	}

	private static String tr(String cell, List<String> values) {
		return el("tr", values.stream().map(v -> el(cell, esc(v))).collect(Collectors.joining()));
	}

	/** 段落：text 中 $ 分段 */
	private static String ps(String text) {
		return "<p>" + esc(text).replace("$", "</p><p>") + "</p>";
	}

	private static String webPage(String title, String body) {
		return "<html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
	}

	/** 占位图：一张纯色 PNG，代码生成 */
	private static byte[] png() {
		if (placeholder == null) {
			BufferedImage im = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
			int[] px = new int[160 * 120];
			Arrays.fill(px, 0x5B9BD5);
			im.setRGB(0, 0, 160, 120, px, 0, 160);
			ByteArrayOutputStream o = new ByteArrayOutputStream();
			try {
				ImageIO.write(im, "png", o);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			placeholder = o.toByteArray();
		}
		return placeholder;
	}
}
