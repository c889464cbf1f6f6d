// Stand-in for the app's backend: the HTTP side of the stand-in server (customer and driver APIs, pages, images).
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.Store.Coupon;
import standin.Store.Customer;
import standin.Store.Driver;
import standin.Store.Fail;
import standin.Store.Notice;
import standin.Store.Order;
import standin.Store.Review;

/**
 * HTTP server on 127.0.0.1 answering the app's calls from the {@link Store}:
 * /leshifu/api/customer/* and /leshifu/api/service (form POST, Feed replies), /leshifu/driver/* (GET query or
 * form POST, {code,msg,data} replies), pages, seeded images and uploads. The driver socket runs beside it.
 */
public class StandInServer {

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final String[] STATUS = {"等待司机接单", "已派单", "司机已接单", "代驾中", "已完成", "已取消"};
	private static final Pattern NUMBERED_PAGE = Pattern.compile("/leshifu/customer/(faq|notice)/(\\d+)");

	private final Store store;
	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "standin-http");
		t.setDaemon(true);
		return t;
	});
	private final DriverSocket socket;

	private StandInServer(Store store, int httpPort, int socketPort) throws IOException {
		this.store = store;
		socket = new DriverSocket(store, socketPort);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort), 0);
		http.createContext("/", this::handle);
		http.setExecutor(pool);
		http.start();
	}

	/** Starts the server (port 0: any free port) on the seed file. */
	public static StandInServer start(int httpPort, int socketPort) throws IOException {
		return new StandInServer(Store.load(), httpPort, socketPort);
	}

	public int getHttpPort() {
		return http.getAddress().getPort();
	}

	public int getSocketPort() {
		return socket.port();
	}

	public String getBaseUrl() {
		return "http://127.0.0.1:" + getHttpPort();
	}

	/** The data behind the server, for what only the operators would do (assign a driver, finish an order). */
	public Store store() {
		return store;
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
		try {
			socket.close();
		} catch (IOException e) {
			// already closed
		}
	}

	/** Ports from src/main/assets/config.properties (URL_HOST, URL_SERVICE_PORT), else 8080/9090. */
	public static void main(String[] args) throws IOException {
		int httpPort = 8080, socketPort = 9090;
		Path config = Path.of("src/main/assets/config.properties");
		if (Files.exists(config)) {
			Properties p = new Properties();
			try (Reader r = Files.newBufferedReader(config, StandardCharsets.UTF_8)) {
				p.load(r);
			}
			if (p.getProperty("URL_HOST") != null && URI.create(p.getProperty("URL_HOST").trim()).getPort() > 0)
				httpPort = URI.create(p.getProperty("URL_HOST").trim()).getPort();
			if (p.getProperty("URL_SERVICE_PORT") != null)
				socketPort = Integer.parseInt(p.getProperty("URL_SERVICE_PORT").trim());
		}
		StandInServer server = start(httpPort, socketPort);
		System.out.println("[stand-in] " + server.getBaseUrl() + ", driver socket 127.0.0.1:" + server.getSocketPort());
	}

	static void daemon(String name, Runnable r) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		t.start();
	}

	// ---------------------------------------------------------------- HTTP plumbing

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> form = new LinkedHashMap<>();
			parseForm(ex.getRequestURI().getRawQuery(), form);
			if ("POST".equalsIgnoreCase(ex.getRequestMethod()))
				parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), form);
			String host = ex.getRequestHeaders().getFirst("Host");
			String base = "http://" + (host != null ? host : "127.0.0.1:" + getHttpPort());
			String op = path.substring(path.lastIndexOf('/') + 1);
			if (path.startsWith("/leshifu/api/")) {
				String token = ex.getRequestHeaders().getFirst("TOKEN");
				send(ex, 200, "application/json;charset=UTF-8", GSON.toJson(customerApi(path, op, form, token, base)));
			} else if (path.startsWith("/leshifu/driver/") && !op.equals("withdraw")) {
				send(ex, 200, "application/json;charset=UTF-8", GSON.toJson(driverApi(op, form, base)));
			} else {
				file(ex, path);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain;charset=UTF-8", String.valueOf(e));
		} finally {
			ex.close();
		}
	}

	private static void parseForm(String raw, Map<String, String> into) {
		if (raw == null || raw.isEmpty())
			return;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
		send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
	}

	private void file(HttpExchange ex, String path) throws IOException {
		byte[] body = null;
		String type = "text/html;charset=UTF-8";
		synchronized (store) {
			String name = path.substring(path.lastIndexOf('/') + 1);
			JsonObject images = store.seed.getAsJsonObject("images");
			JsonObject pages = store.seed.getAsJsonObject("pages");
			Matcher numbered = NUMBERED_PAGE.matcher(path);
			String html = null;
			if (path.startsWith("/leshifu/img/") && images.has(name)) {
				body = Base64.getDecoder().decode(images.get(name).getAsString());
				type = "image/png";
			} else if (path.startsWith("/leshifu/upload/") && store.uploads.containsKey(name)) {
				body = store.uploads.get(name);
				type = name.endsWith(".png") ? "image/png" : "image/jpeg";
			} else if (pages.has(path) || pages.has(path + "/")) {
				html = pages.get(pages.has(path) ? path : path + "/").getAsString();
			} else if (numbered.matches() && numbered.group(1).equals("faq")) {
				for (JsonElement e : store.seed.getAsJsonArray("faq"))
					if (e.getAsJsonObject().get("id").getAsString().equals(numbered.group(2)))
						html = "<h3>" + Store.str(e.getAsJsonObject(), "title") + "</h3><p>" + Store.str(e.getAsJsonObject(), "answer") + "</p>";
			} else if (numbered.matches()) {
				for (Notice n : store.notices)
					if (String.valueOf(n.id).equals(numbered.group(2)))
						html = "<h3>" + n.title + "</h3><p>" + n.content + "</p>";
			}
			if (html != null)
				body = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"></head><body>"
						+ html + "</body></html>").getBytes(StandardCharsets.UTF_8);
		}
		if (body == null)
			send(ex, 404, "text/plain;charset=UTF-8", "not found");
		else
			send(ex, 200, type, body);
	}

	// ---------------------------------------------------------------- value helpers

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> map = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			map.put((String) kv[i], kv[i + 1]);
		return map;
	}

	static String s(JsonObject p, String k) {
		return p.has(k) && p.get(k).isJsonPrimitive() ? p.get(k).getAsString() : null;
	}

	static boolean blank(String v) {
		return v == null || v.trim().isEmpty() || v.equals("null");
	}

	static double d(JsonObject p, String key) {
		try {
			return Double.parseDouble(s(p, key).trim().replace(',', '.'));
		} catch (RuntimeException e) {
			return 0;
		}
	}

	static long l(JsonObject p, String k) {
		return blank(s(p, k)) ? 0 : (long) d(p, k);
	}

	/** The part of the list on page "page" of "rows" rows (10 when absent). */
	static <T> List<T> page(List<T> all, JsonObject p) {
		int rows = l(p, "rows") > 0 ? (int) l(p, "rows") : 10, from = (int) Math.max(0, (l(p, "page") - 1) * rows);
		return all.subList(Math.min(from, all.size()), Math.min(from + rows, all.size()));
	}

	/** Milliseconds of "yyyy-MM-dd HH:mm[:ss]"; now when absent. */
	static long time(String v) {
		for (String f : new String[] {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"})
			try {
				return new SimpleDateFormat(f).parse(v).getTime();
			} catch (ParseException | RuntimeException e) {
				// try the next form
			}
		return System.currentTimeMillis();
	}

	static String coord(double v) {
		return v == 0 ? "" : String.valueOf(v);
	}

	/** Copy of seed data with its server paths made absolute URLs. */
	static JsonElement abs(JsonElement e, String base) {
		if (e.isJsonObject()) {
			JsonObject o = new JsonObject();
			for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet())
				o.add(en.getKey(), abs(en.getValue(), base));
			return o;
		}
		if (e.isJsonArray()) {
			JsonArray a = new JsonArray();
			e.getAsJsonArray().forEach(x -> a.add(abs(x, base)));
			return a;
		}
		return e.isJsonPrimitive() && e.getAsString().startsWith("/leshifu/") ? new JsonPrimitive(base + e.getAsString()) : e;
	}

	static String abs(String url, String base) {
		return url == null || !url.startsWith("/") ? url : base + url;
	}

	static Customer need(Customer c) {
		if (c == null)
			throw new Fail("请先登录");
		return c;
	}

	// ---------------------------------------------------------------- channel A: customer

	private Map<String, Object> customerApi(String path, String op, Map<String, String> form, String token, String base) {
		Map<String, Object> top = new LinkedHashMap<>();
		Map<String, Object> reply = new LinkedHashMap<>();
		try {
			JsonObject p = new JsonObject();
			boolean service = path.equals("/leshifu/api/service");
			if (service) {
				JsonObject data = JsonParser.parseString(form.getOrDefault("data", "{}")).getAsJsonObject();
				op = Store.str(data, "method");
				if (data.has("params") && data.get("params").isJsonObject())
					p = data.getAsJsonObject("params");
				if (blank(token))
					token = Store.str(data, "token");
			} else {
				form.forEach(p::addProperty);
			}
			if (blank(token))
				token = form.get("token");
			Object data;
			synchronized (store) {
				data = customerOp(op, service, p, store.byToken(token), base, top);
				if (op.equals("upLogout"))
					store.logout(token);
			}
			reply.putAll(m("success", "true", "status", 1, "code", 1, "msg", "", "data", data));
			reply.putAll(top);
		} catch (Fail f) {
			reply.putAll(m("success", "false", "status", 0, "code", -1, "msg", f.getMessage()));
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply.putAll(m("success", "false", "status", 0, "code", -1, "msg", "请求有误"));
		}
		return reply;
	}

	private Object customerOp(String op, boolean service, JsonObject p, Customer c, String base, Map<String, Object> top) {
		JsonObject seed = store.seed;
		switch (op) {
		case "sendAuthCode":
			store.sendSms(s(p, "mobile"));
			return null;
		case "upRegister":
			return store.register(s(p, "mobile"), s(p, "validateCode"));
		case "upLogin": // no screen sets a password: a known phone logs in with the last SMS code sent to it
			if (store.byMobile(s(p, "mobile")) == null)
				throw new Fail("该手机号尚未注册");
			return store.register(s(p, "mobile"), s(p, "password"));
		case "downCustomerInfo":
			return userInfo(need(c));
		case "upLogout": // customerApi drops the token
			return null;
		case "upCustomerInfo":
			need(c).nickname = blank(s(p, "realname")) ? "" : s(p, "realname").trim();
			c.address = blank(s(p, "address")) ? "" : s(p, "address").trim();
			c.locate = blank(s(p, "locate")) ? "" : s(p, "locate").trim();
			c.contact = blank(s(p, "contact")) ? "" : s(p, "contact").trim();
			c.tel = blank(s(p, "tel")) ? "" : s(p, "tel").trim();
			return null;
		case "version":
			return seed.get("version");
		case "init":
			return abs(seed.get("init"), base);
		case "downAdvert": {
			List<JsonElement> ads = new ArrayList<>();
			for (JsonElement e : seed.getAsJsonArray("adverts"))
				if (Store.str(e.getAsJsonObject(), "position").equals(s(p, "position")))
					ads.add(abs(e, base));
			if (service)
				return ads.subList(0, Math.min(4, ads.size()));
			if (ads.isEmpty())
				throw new Fail("暂无广告");
			return ads.get(0);
		}
		case "downDriverList":
			return service ? driverList(p, c, base) : professionalDrivers(base);
		case "downDriverInfo":
			return service ? driverProfile(store.driver(l(p, "driverId")), p, base)
					: driverDetail(store.driver(l(p, "driverId")), base, true);
		case "downCommentList": {
			List<Object> list = new ArrayList<>();
			for (Review r : store.reviews(l(p, "driverId")))
				list.add(review(r));
			return list;
		}
		case "upPreCheck":
			need(c);
			if (professionalDrivers(base).isEmpty())
				throw new Fail("附近司机正忙，请稍后再试");
			return null;
		case "upOrder":
			return service ? serviceOrder(need(c), p) : customerOrder(need(c), p, top);
		case "upCancelOrder": {
			Order o = store.own(need(c), l(p, "orderId"));
			if (o.status > 2)
				throw new Fail("订单当前状态不能取消");
			store.cancel(o, "订单已取消");
			return null;
		}
		case "upCancelBatch": {
			List<Order> batch = new ArrayList<>();
			for (Order o : store.orders.values())
				if (o.ownerId == need(c).id && !blank(s(p, "batch")) && o.batch.equals(s(p, "batch")) && o.status < 4)
					batch.add(o);
			if (batch.isEmpty())
				throw new Fail("订单不存在");
			for (Order o : batch)
				if (o.status > 2)
					throw new Fail("订单当前状态不能取消");
			batch.forEach(o -> store.cancel(o, "订单已取消"));
			return null;
		}
		case "downOrderInUse": {
			List<Object> list = new ArrayList<>();
			for (Order o : store.orders.values())
				if (o.ownerId == need(c).id && !o.deleted && o.status < 4)
					list.add(0, orderDetail(o, base));
			return list;
		}
		case "upOrderComment":
			store.rate(need(c), l(p, "orderId"), (int) l(p, "star"), s(p, "tags"), s(p, "comment"));
			return null;
		case "downOrderDetail":
			return orderDetail(store.own(need(c), l(p, "orderId")), base);
		case "upService":
			if (blank(s(p, "content")))
				throw new Fail("请填写内容");
			store.feedback.add(new String[] {String.valueOf(need(c).id), s(p, "content")});
			return null;
		case "upExchagenCoupon":
			store.exchangeCoupon(need(c), s(p, "couponCode"));
			return null;
		case "downPrizeList":
			return abs(seed.get("prizes"), base);
		case "upExchagenPrize":
			store.exchangePrize(need(c), s(p, "prize"));
			return null;
		case "downMyPrize": {
			List<Object> list = new ArrayList<>();
			for (JsonObject prize : need(c).prizes)
				list.add(0, abs(prize, base));
			return list;
		}
		case "downCouponList":
			return couponList(need(c), p);
		case "downOrderList":
			return orderList(need(c), p, base, top);
		case "upDelOrder": {
			Order o = store.own(need(c), l(p, "orderId"));
			if (o.status < 4)
				throw new Fail("进行中的订单不能删除");
			o.deleted = true;
			return null;
		}
		case "downInvoiceList": {
			List<Object> list = new ArrayList<>();
			Long me = need(c).id;
			for (Map<String, Object> invoice : store.invoices)
				if (invoice.get("ownerId").equals(me))
					list.add(0, invoice);
			return list;
		}
		case "upInvoice":
			if (blank(s(p, "amount")) || blank(s(p, "name")) || blank(s(p, "address")))
				throw new Fail("请填写发票信息");
			store.invoices.add(m("ownerId", need(c).id, "type", s(p, "type"), "pickType", s(p, "pickType"), "amount", s(p, "amount"),
					"title", s(p, "title"), "name", s(p, "name"), "address", s(p, "address"), "mobile", s(p, "mobile"),
					"remark", s(p, "remark"), "addTime", System.currentTimeMillis()));
			return null;
		case "downFaqList": {
			List<Object> list = new ArrayList<>();
			for (JsonElement e : seed.getAsJsonArray("faq"))
				list.add(m("id", e.getAsJsonObject().get("id"), "title", e.getAsJsonObject().get("title")));
			return list;
		}
		case "downCityList":
			return seed.get("cities");
		case "downNews": {
			List<Object> list = new ArrayList<>();
			for (JsonElement e : seed.getAsJsonArray("news")) {
				JsonObject n = abs(e, base).getAsJsonObject();
				n.addProperty("addTime", Store.day(n.get("addTime").getAsString()));
				list.add(n);
			}
			return list;
		}
		case "upNoticeRead":
			need(c);
			for (Notice n : store.notices)
				if (n.id == l(p, "noticeId") && n.ownerId == c.id)
					n.read = true;
			return null;
		case "downNoticeList": {
			List<Object> list = new ArrayList<>();
			need(c);
			for (Notice n : store.notices)
				if (n.ownerId == c.id)
					list.add(0, m("id", n.id, "title", n.title, "url", base + "/leshifu/customer/notice/" + n.id,
							"icon", abs(Store.str(seed, "noticeIcon"), base), "addTime", n.addTime, "isRead", n.read ? 1 : 0));
			return list;
		}
		case "downDriverActivity":
			for (Driver d : store.drivers.values())
				for (JsonObject a : d.activities)
					if (Store.str(a, "id").equals(s(p, "activityId")))
						return m("content", Store.str(a, "content"), "addTime", Store.day(Store.str(a, "addTime")));
			throw new Fail("动态不存在");
		case "upCheckOrder":
			return estimate(p);
		case "downDriverRandom":
			return randomDrivers(p, c, base);
		case "upMember":
			if (blank(s(p, "nickname")))
				throw new Fail("请填写姓名");
			need(c).nickname = s(p, "nickname").trim();
			c.gender = (int) l(p, "gender");
			Driver own = store.drivers.get(c.driverId);
			own.gender = c.gender;
			if (own.nickname.isEmpty())
				own.nickname = c.nickname;
			return null;
		default:
			throw new Fail("不支持的操作：" + op);
		}
	}

	private Map<String, Object> userInfo(Customer c) {
		int coupons = 0;
		for (Coupon k : store.coupons.values())
			if (k.ownerId == c.id && k.status == 1 && k.passTime > System.currentTimeMillis())
				coupons++;
		return m("driverId", c.driverId, "account", c.mobile, "mobile", c.mobile, "name", c.nickname.isEmpty() ? c.mobile : c.nickname,
				"nickname", c.nickname, "gender", c.gender, "image", "", "money", c.money, "points", c.points, "coupon", coupons,
				"inviteCode", c.inviteCode, "address", c.address, "locate", c.locate, "contact", c.contact, "tel", c.tel);
	}

	/** Working professional drivers (AllDriverModel). */
	private List<Object> professionalDrivers(String base) {
		List<Object> list = new ArrayList<>();
		for (Driver d : store.drivers.values())
			if (d.type == 1 && store.workStatus(d) == 0)
				list.add(allDriver(d, base));
		return list;
	}

	private Map<String, Object> allDriver(Driver d, String base) {
		return m("driverId", d.id, "name", d.displayName(), "photo", abs(d.photo, base), "account", d.account, "mobile", d.account,
				"driverAge", d.driverAge, "insteadCount", String.valueOf(d.insteadCount), "serviceContent", d.serviceContent,
				"starLevel", String.valueOf(d.starLevel), "x", coord(d.x), "y", coord(d.y));
	}

	/** DriverDetailModel: AllDriverModel plus slogan and (optionally) reviews. */
	private Map<String, Object> driverDetail(Driver d, String base, boolean withReviews) {
		Map<String, Object> v = allDriver(d, base);
		v.put("slogan", d.slogan);
		if (withReviews) {
			List<Object> list = new ArrayList<>();
			for (Review r : store.reviews(d.id))
				list.add(review(r));
			v.put("evaluationList", list);
		}
		return v;
	}

	private static Map<String, Object> review(Review r) {
		return m("rank", r.star, "content", r.comment, "mobile", r.mobile, "addTime", r.addTime);
	}

	/** Star (type "1": drivers of type 2) or national (type "3", those with a known position) drivers, for DriverStarModel / NationalDriverModel. */
	private List<Object> driverList(JsonObject p, Customer c, String base) {
		int type = l(p, "type") == 1 ? 2 : (int) l(p, "type");
		double lat = d(p, "lat"), lng = d(p, "lng");
		List<Driver> found = new ArrayList<>();
		for (Driver d : store.drivers.values())
			if (d.type == type && (c == null || d.id != c.driverId) && (!p.has("gender") || d.gender == l(p, "gender"))
					&& !(type == 2 && "1".equals(s(p, "section")) && store.workStatus(d) != 0) && !(type == 3 && d.x == 0))
				found.add(d);
		if (type == 2)
			found.sort((a, b) -> b.praiseNum - a.praiseNum);
		List<Object> list = new ArrayList<>();
		for (Driver d : found)
			list.add(driverSummary(d, lat, lng, base));
		return list;
	}

	private Map<String, Object> driverSummary(Driver d, double lat, double lng, String base) {
		double distance = lat != 0 && d.x != 0 ? Store.metres(lng, lat, d.x, d.y) : 0;
		return m("driverId", d.id, "name", d.displayName(), "nickname", d.displayName(), "photo", abs(d.photo, base), "account", d.account,
				"gender", d.gender, "ageFlag", d.ageFlag, "constellation", d.constellation, "driverAge", d.driverAge,
				"insteadCount", d.insteadCount, "praiseNum", d.praiseNum, "starLevel", String.valueOf(d.starLevel),
				"workStatus", store.workStatus(d), "x", d.x, "y", d.y, "distance", distance,
				"distanceStr", String.format("%.1fkm", distance / 1000));
	}

	/** Random working national drivers; here gender "0" means male and "1" female. */
	private List<Object> randomDrivers(JsonObject p, Customer c, String base) {
		List<Driver> found = new ArrayList<>();
		String gender = s(p, "gender");
		for (Driver d : store.drivers.values())
			if (d.type == 3 && d.working && (c == null || d.id != c.driverId)
					&& (blank(gender) || d.gender == ("0".equals(gender) ? 1 : 0)))
				found.add(d);
		Collections.shuffle(found, store.random);
		List<Object> list = new ArrayList<>();
		for (Driver d : found.subList(0, (int) Math.min(found.size(), l(p, "randRows") > 0 ? l(p, "randRows") : 4)))
			list.add(driverSummary(d, 0, 0, base));
		return list;
	}

	/** One reply that fits both StarDetailModel and NationalDriverDetailModel. */
	private Map<String, Object> driverProfile(Driver d, JsonObject p, String base) {
		Map<String, Object> v = driverSummary(d, d(p, "lat"), d(p, "lng"), base);
		int distance = (int) Math.round((Double) v.get("distance"));
		v.put("distance", distance);
		v.put("mins", String.valueOf(Math.max(1, distance / 500))); // about 30 km/h
		v.put("starLevel", d.starLevel);
		v.put("slogan", d.slogan);
		v.put("serviceContent", d.serviceContent);
		List<Object> photos = new ArrayList<>();
		for (String[] ph : d.photos)
			photos.add(m("photo", abs(ph[0], base), "thumb", abs(ph[1], base)));
		v.put("photosMap", photos);
		List<Object> activities = new ArrayList<>();
		for (JsonObject a : d.activities)
			activities.add(m("id", Store.str(a, "id"), "content", Store.str(a, "content")));
		v.put("activities", activities);
		List<Object> tags = new ArrayList<>();
		if (d.type == 3) {
			JsonArray names = store.seed.getAsJsonArray("commentTags");
			int[] counts = new int[names.size()];
			for (Review r : store.reviews(d.id))
				for (String t : r.tags.split(","))
					if (t.trim().matches("\\d+") && Integer.parseInt(t.trim()) >= 1 && Integer.parseInt(t.trim()) <= counts.length)
						counts[Integer.parseInt(t.trim()) - 1]++;
			for (int i = 0; i < counts.length; i++)
				if (counts[i] > 0)
					tags.add(m("name", Store.str(names.get(i).getAsJsonObject(), "name"),
							"color", Store.str(names.get(i).getAsJsonObject(), "color"), "count", counts[i]));
		}
		v.put("commentMaps", tags);
		v.put("comments", tags);
		return v;
	}

	private Map<String, Object> estimate(JsonObject p) {
		int workType = (int) l(p, "workType");
		double metres = d(p, "mileage");
		if (metres <= 0 && d(p, "srcX") != 0 && d(p, "dstX") != 0)
			metres = Store.metres(d(p, "srcX"), d(p, "srcY"), d(p, "dstX"), d(p, "dstY"));
		int amount = store.fare(metres / 1000);
		if (workType == 4 && l(p, "serviceType") == 1) {
			long days = (time(s(p, "endDateStr")) - time(s(p, "startDateStr")) + 86399999L) / 86400000L;
			amount = (int) Math.max(1, days) * store.price("dayRent");
		} else if (workType == 4 && l(p, "trim") == 2) {
			amount *= 2;
		}
		int plusDis = (int) l(p, "plusDis");
		int plusFee = workType == 2 ? Math.round(plusDis / 1000f * store.price("subsidyPerKm")) : 0;
		return m("amount", amount, "plusFee", plusFee, "plusDis", plusDis);
	}

	/** Direct upOrder: workType 1, driverCount orders in one batch; replies with the first id and "batch". */
	private Object customerOrder(Customer c, JsonObject p, Map<String, Object> top) {
		int count = (int) Math.max(1, Math.min(5, l(p, "driverCount")));
		String when = s(p, "subcribeDateStr");
		if (!blank(when) && !when.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}(:\\d{2})?"))
			throw new Fail("预约时间格式不正确");
		List<Order> made = new ArrayList<>();
		try {
			for (int i = 0; i < count; i++) {
				Order o = store.newOrder(c, 1);
				made.add(o);
				o.batch = "B" + made.get(0).id;
				o.driverCount = count;
				o.srcX = d(p, "srcX");
				o.srcY = d(p, "srcY");
				o.orderType = (int) l(p, "orderType");
				o.payType = (int) l(p, "payType");
				o.address = blank(s(p, "address")) ? "" : s(p, "address");
				o.startTime = time(s(p, "subcribeDateStr"));
				o.serviceType = s(p, "serviceType");
				if (!blank(s(p, "mobile")))
					o.mobile = s(p, "mobile");
				if (i == 0 && l(p, "couponId") > 0)
					store.useCoupon(c, o, l(p, "couponId"));
				if (l(p, "driverId") > 0)
					store.appoint(o, l(p, "driverId"));
			}
		} catch (Fail f) {
			made.forEach(o -> store.orders.remove(o.id));
			throw f;
		}
		top.put("batch", made.get(0).batch);
		return made.get(0).id;
	}

	/** Service upOrder (RequestParamsStarUpOrder): star, rent, family and national orders. */
	private Object serviceOrder(Customer c, JsonObject p) {
		Order o = store.newOrder(c, (int) l(p, "workType"));
		try {
			o.batch = "B" + o.id;
			o.address = s(p, "address");
			o.destination = s(p, "destination");
			o.srcX = d(p, "srcX");
			o.srcY = d(p, "srcY");
			o.dstX = d(p, "dstX");
			o.dstY = d(p, "dstY");
			o.plusDis = (int) Math.max(0, l(p, "plusDis"));
			o.plusFee = (int) Math.max(0, l(p, "plusFee"));
			o.orderType = (int) l(p, "orderType");
			o.payType = (int) l(p, "payType");
			o.trim = (int) l(p, "trim");
			o.driverCount = (int) l(p, "driverCount");
			o.consignee = s(p, "consignee");
			o.serviceType = s(p, "serviceType");
			o.remark = s(p, "remark");
			o.prepay = (int) l(p, "prepay");
			if (!blank(s(p, "mobile")))
				o.mobile = s(p, "mobile");
			o.startTime = time(blank(s(p, "subcribeDateStr")) ? s(p, "startDateStr") : s(p, "subcribeDateStr"));
			if (l(p, "couponId") > 0)
				store.useCoupon(c, o, l(p, "couponId"));
			if (l(p, "driverId") > 0)
				store.appoint(o, l(p, "driverId"));
		} catch (Fail f) {
			store.orders.remove(o.id);
			throw f;
		}
		store.submitted(o);
		return m("orderId", o.id, "batchNo", o.batch);
	}

	private List<Object> couponList(Customer c, JsonObject p) {
		long now = System.currentTimeMillis();
		int status = blank(s(p, "status")) ? 1 : (int) l(p, "status");
		List<Object> list = new ArrayList<>();
		for (Coupon k : store.coupons.values()) {
			int shown = k.status == 1 && k.passTime < now ? 3 : k.status;
			if (k.ownerId == c.id && shown == status && (l(p, "workType") == 0 || k.usage == l(p, "workType")))
				list.add(0, m("id", k.id, "couponSn", k.sn, "title", k.title, "description", k.description, "usage", k.usage,
						"status", shown, "addTime", k.addTime, "passTime", k.passTime));
		}
		return new ArrayList<>(page(list, p));
	}

	/** type 1 current, 2 history; paged by page/rows, with extra.total. */
	private List<Object> orderList(Customer c, JsonObject p, String base, Map<String, Object> top) {
		boolean history = l(p, "type") == 2;
		List<Order> found = new ArrayList<>();
		for (Order o : store.orders.values())
			if (o.ownerId == c.id && !o.deleted && (o.status >= 4) == history && (l(p, "workType") == 0 || o.workType == l(p, "workType")))
				found.add(0, o);
		List<Object> list = new ArrayList<>();
		for (Order o : page(found, p)) {
			Driver d = store.drivers.get(o.driverId);
			list.add(m("id", o.id, "sn", o.sn, "status", o.status, "statusStr", STATUS[o.status], "address", o.address,
					"destination", o.destination, "addTime", o.addTime, "orderTime", o.startTime, "orderType", o.orderType,
					"workType", o.workType, "isCancel", o.status <= 2 ? 1 : 0, "isComment", o.status == 4 && !o.rated ? 1 : 0,
					"payType", String.valueOf(o.payType), "srcX", coord(o.srcX), "srcY", coord(o.srcY), "dstX", coord(o.dstX),
					"dstY", coord(o.dstY), "serviceType", o.serviceType, "couponId", o.couponId > 0 ? String.valueOf(o.couponId) : null,
					"mobile", o.mobile, "memberMobile", store.customers.get(o.ownerId).mobile,
					"serviceContent", d != null ? d.serviceContent : blank(o.serviceType) ? "" : o.serviceType + "星司机",
					"driver", d == null ? null : driverDetail(d, base, false)));
		}
		top.put("extra", m("total", found.size()));
		return list;
	}

	/** OrderDetailModel, polled while an order is followed. */
	private Map<String, Object> orderDetail(Order o, String base) {
		Driver d = store.drivers.get(o.driverId);
		List<Object> states = new ArrayList<>();
		for (String[] st : o.states)
			states.add(m("time", st[0], "description", st[1]));
		return m("id", o.id, "orderType", String.valueOf(o.orderType), "workType", o.workType, "isCancel", o.status <= 2 ? 1 : 0,
				"status", o.status, "process", o.process, "statusStr", STATUS[o.status], "processLabel", o.states.get(o.states.size() - 1)[1],
				"srcX", coord(o.srcX), "srcY", coord(o.srcY), "dstX", coord(o.dstX), "dstY", coord(o.dstY),
				"couponId", o.couponId > 0 ? String.valueOf(o.couponId) : null, "serviceType", o.serviceType,
				"destination", o.destination, "address", o.address, "payType", String.valueOf(o.payType), "mobile", o.mobile,
				"driver", d == null ? null : allDriver(d, base), "list", states);
	}

	// ---------------------------------------------------------------- channels B and C: driver

	private Map<String, Object> driverApi(String op, Map<String, String> form, String base) {
		JsonObject p = new JsonObject();
		form.forEach(p::addProperty);
		Map<String, Object> reply = m("code", 1, "msg", "");
		try {
			Object data;
			synchronized (store) {
				data = driverOp(op, p, base, reply);
			}
			reply.put("data", data == null ? "" : data);
		} catch (Fail f) {
			reply.putAll(m("code", 0, "msg", f.getMessage(), "data", ""));
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply.putAll(m("code", 0, "msg", "请求有误", "data", ""));
		}
		return reply;
	}

	private Object driverOp(String op, JsonObject p, String base, Map<String, Object> top) {
		if (op.equals("base64Upload"))
			return upload(s(p, "file"), base, top);
		Driver d = store.driver(l(p, "driverId"));
		store.moveTo(d, d(p, "x"), d(p, "y"));
		switch (op) {
		case "upGps":
			return null;
		case "upStartWork":
			d.working = true;
			return null;
		case "upEndWork":
			d.working = false;
			return null;
		case "downAccessedOrderList": {
			List<Object> list = new ArrayList<>();
			for (Order o : store.orders.values())
				if (store.offers(d, o) && list.size() < (l(p, "pageSize") > 0 ? l(p, "pageSize") : 20)) {
					Customer c = store.customers.get(o.ownerId);
					list.add(m("orderId", o.id, "driverId", o.appointedDriverId, "srcX", o.srcX, "srcY", o.srcY, "memberImage", "",
							"memberNickname", c.nickname.isEmpty() ? Store.mask(c.mobile) : c.nickname,
							"orderTime", o.startTime, "startPlace", o.address, "endPlace", o.destination, "costLabel", "约" + cost(o) + "元"));
				}
			return list;
		}
		case "upAcceptOrder":
			store.assignDriver(l(p, "orderId"), d.id);
			return null;
		case "upRejectOrder":
			store.reject(store.order(l(p, "orderId")), d);
			return null;
		case "downDriverOrderList": {
			boolean history = l(p, "orderStatus") == 1;
			List<Object> list = new ArrayList<>();
			for (Order o : store.orders.values())
				if (o.driverId == d.id && (l(p, "workType") == 0 || o.workType == l(p, "workType"))
						&& (o.status == 5 || o.driverStatus == 10) == history)
					list.add(0, m("orderId", o.id, "orderSn", o.sn, "orderTime", o.startTime, "startPlace", o.address,
							"payFee", String.valueOf(o.payFee > 0 ? o.payFee : cost(o)), "statusLabel", driverLabel(o),
							"status", o.status == 5 ? -1 : o.driverStatus, "workType", o.workType, "mobile", o.mobile));
			return list;
		}
		case "downDriverOrderDetail": {
			Order o = store.order(l(p, "orderId"));
			if (o.driverId != d.id && !store.offers(d, o))
				throw new Fail("订单不存在");
			Customer c = store.customers.get(o.ownerId);
			double mileage = o.mileage > 0 ? o.mileage : o.dstX != 0 && o.srcX != 0 ? Store.metres(o.srcX, o.srcY, o.dstX, o.dstY) : 0;
			return m("id", o.id, "orderId", o.id, "orderSn", o.sn, "status", o.driverStatus, "statusLabel", driverLabel(o),
					"workType", String.valueOf(o.workType), "orderType", o.orderType, "payType", String.valueOf(o.payType),
					"customerName", blank(o.consignee) ? (c.nickname.isEmpty() ? c.mobile : c.nickname) : o.consignee,
					"customerMobile", o.mobile, "customerAddress", o.address, "x", o.srcX, "y", o.srcY,
					"dstAddress", o.destination, "dstX", o.dstX, "dstY", o.dstY, "mileage", mileage,
					"startTime", o.startTime, "startTimeLabel", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(o.startTime)),
					"payFee", String.valueOf(o.payFee > 0 ? o.payFee : store.fare(mileage / 1000)), "plusFee", String.valueOf(o.plusFee));
		}
		case "upRefreshOrder":
			if (l(p, "status") == 6)
				store.startDriving(store.driven(l(p, "orderId"), d, 1));
			else if (l(p, "status") == 7)
				store.endDriving(store.driven(l(p, "orderId"), d, 6));
			else
				throw new Fail("订单状态不正确");
			return null;
		case "upOrderDriveLogWithStringLog":
			store.driven(l(p, "orderId"), d, 6).driveLog = blank(s(p, "driveLog")) ? "" : s(p, "driveLog");
			return null;
		case "upOrderSettlement":
			store.settle(store.driven(l(p, "orderId"), d, 7), d(p, "distance") > 0 ? d(p, "distance") : null);
			return null;
		case "downBrandList": {
			List<Object> list = new ArrayList<>();
			for (JsonElement e : store.seed.getAsJsonArray("brands"))
				list.add(m("name", e.getAsString()));
			return list;
		}
		case "upOrderSettlementAddInfo": {
			Order o = store.driven(l(p, "orderId"), d, 8);
			if (blank(s(p, "plateNumber")))
				throw new Fail("请填写车牌号");
			o.plateNumber = s(p, "plateNumber");
			o.carMaker = s(p, "carMaker");
			o.carMiles = s(p, "carMiles");
			o.driverStatus = 10;
			return null;
		}
		case "downDriverAccountList": {
			String month = blank(s(p, "accountYearMonth")) ? "" : s(p, "accountYearMonth").trim();
			month = month.substring(0, Math.min(7, month.length()));
			List<Object> list = new ArrayList<>();
			for (String[] w : store.wallet)
				if (w[0].equals(String.valueOf(d.id)) && w[1].equals(month))
					list.add(0, m("orderSn", w[2], "income", w[3], "information", w[4], "premium", w[5]));
			return m("accountRemain", String.format("%.2f", d.accountRemain), "list", list);
		}
		case "upWithdraw":
			store.withdraw(d, s(p, "alipay"), s(p, "payeeName"), d(p, "amount"));
			return null;
		case "downDriverProfile": {
			List<Object> photos = new ArrayList<>();
			for (String[] ph : d.photos)
				photos.add(m("photo", abs(ph[0], base), "thumb", abs(ph[1], base)));
			return m("driver", m("nickname", d.displayName(), "slogan", d.slogan, "photo", abs(d.photo, base), "photosMap", photos,
					"orderRange", d.orderRange, "genderRange", d.genderRange));
		}
		case "upDriverProfile":
			if (blank(s(p, "nickname")) || blank(s(p, "slogan")))
				throw new Fail("请填写昵称和签名");
			d.nickname = s(p, "nickname");
			d.slogan = s(p, "slogan");
			d.orderRange = (int) l(p, "orderRange");
			d.genderRange = (int) l(p, "genderRange");
			if (!blank(s(p, "photo")))
				d.photo = s(p, "photo");
			d.photos.clear();
			for (int i = 1; i <= 4; i++)
				if (!blank(s(p, "photo" + i)))
					d.photos.add(new String[] {s(p, "photo" + i), blank(s(p, "thumb" + i)) ? s(p, "photo" + i) : s(p, "thumb" + i)});
			return null;
		default:
			throw new Fail("不支持的操作：" + op);
		}
	}

	/** Price shown before settlement: the prepaid estimate, else the fare from start to destination. */
	private int cost(Order o) {
		if (o.prepay > 0)
			return o.prepay;
		double metres = o.dstX != 0 && o.srcX != 0 ? Store.metres(o.srcX, o.srcY, o.dstX, o.dstY) : 0;
		return store.fare(metres / 1000) + o.plusFee;
	}

	private static String driverLabel(Order o) {
		if (o.status == 5)
			return "已取消";
		switch (o.driverStatus) {
		case 1: return "已接单";
		case 6: return "代驾中";
		case 7: return "待结算";
		case 8: return "待填写车辆信息";
		case 10: return "已完成";
		default: return "待接单";
		}
	}

	/** Stores a base64 picture and a 200 px wide thumbnail; replies with top-level file and thumb URLs. */
	private Object upload(String file, String base, Map<String, Object> top) {
		byte[] bytes = Base64.getMimeDecoder().decode(blank(file) ? "" : file.replace(' ', '+'));
		try {
			BufferedImage img = ImageIO.read(new ByteArrayInputStream(bytes));
			if (img == null)
				throw new Fail("图片格式不正确");
			int w = Math.min(200, img.getWidth()), h = Math.max(1, img.getHeight() * w / img.getWidth());
			BufferedImage thumb = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = thumb.createGraphics();
			g.drawImage(img.getScaledInstance(w, h, Image.SCALE_SMOOTH), 0, 0, null);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(thumb, "jpg", out);
			top.put("file", base + "/leshifu/upload/" + store.putUpload(bytes, bytes.length > 0 && bytes[0] == (byte) 0x89 ? "png" : "jpg"));
			top.put("thumb", base + "/leshifu/upload/" + store.putUpload(out.toByteArray(), "jpg"));
			return null;
		} catch (IOException e) {
			throw new Fail("图片格式不正确");
		}
	}
}
