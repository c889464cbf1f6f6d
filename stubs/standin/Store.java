// Stand-in for the app's backend: the in-memory store of the stand-in server (operator data from seed.json).
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.*;
import java.util.function.Consumer;

/** Everything the stand-in server knows. All methods run under the store's lock. */
public class Store {

	/** A refused operation; the message is what the app shows. */
	public static class Fail extends RuntimeException {
		public Fail(String msg) {
			super(msg);
		}
	}

	public static class Customer {
		public long id, driverId;
		public String mobile, nickname = "", inviteCode;
		public int gender = -1;
		public double money, points;
		public String address = "", locate = "", contact = "", tel = ""; // 个人设置
		final Set<String> usedCodes = new HashSet<>();
		final List<JsonObject> prizes = new ArrayList<>();
	}

	public static class Driver {
		public long id, customerId; // customerId: the customer account behind a 全民 driver, 0 for seeded drivers
		public int type, gender, starLevel, insteadCount, praiseNum; // type 1 professional, 2 star, 3 national
		public String name = "", nickname = "", account = "", photo = "", driverAge = "", ageFlag = "",
				constellation = "", slogan = "", serviceContent = "";
		public double x, y, accountRemain; // x longitude, y latitude
		public boolean working;
		public int orderRange = -1, genderRange = -1;
		public final List<String[]> photos = new ArrayList<>(); // photo, thumb
		final List<JsonObject> activities = new ArrayList<>();
		OutputStream socket; // the driver socket's output while the driver is logged in there

		public boolean online() {
			return socket != null;
		}

		String displayName() {
			if (!nickname.isEmpty() || !name.isEmpty())
				return nickname.isEmpty() ? name : nickname;
			return mask(account);
		}
	}

	public static class Order {
		public long id, ownerId, driverId, appointedDriverId, couponId, addTime, startTime;
		public String sn, batch = "", mobile, consignee, address, destination, remark, serviceType;
		public double srcX, srcY, dstX, dstY; // longitude, latitude
		public int workType, orderType, payType, driverCount, trim, prepay, plusFee, plusDis, payFee;
		/** status: customer view 0 new, 1 appointed, 2 accepted, 3 driving, 4 finished, 5 cancelled. */
		public int status, process, driverStatus;
		public boolean rated, deleted;
		public double mileage; // metres
		public String driveLog = "", plateNumber, carMaker, carMiles;
		public final List<String[]> states = new ArrayList<>(); // time ms, description

		void state(String description) {
			states.add(new String[] {String.valueOf(System.currentTimeMillis()), description});
		}
	}

	public static class Coupon {
		public long id, ownerId, addTime, passTime;
		public String sn, title, description;
		public int usage, amount, status = 1;
	}

	public static class Review {
		public long orderId, driverId, addTime;
		public int star;
		public String mobile, tags, comment;
	}

	public static class Notice {
		public long id, ownerId, addTime;
		public String title, content;
		public boolean read;
	}

	final JsonObject seed;
	final Map<Long, Customer> customers = new LinkedHashMap<>();
	final Map<String, Long> tokens = new HashMap<>();
	final Map<String, String[]> smsCodes = new HashMap<>(); // mobile -> code, time sent
	final Map<Long, Driver> drivers = new LinkedHashMap<>();
	final Map<Long, Order> orders = new LinkedHashMap<>();
	final Map<Long, Coupon> coupons = new LinkedHashMap<>();
	final List<Review> reviews = new ArrayList<>();
	final List<Notice> notices = new ArrayList<>();
	public final List<Map<String, Object>> invoices = new ArrayList<>();
	final List<String[]> feedback = new ArrayList<>(); // customer id, content
	final List<String[]> wallet = new ArrayList<>(); // driverId, month, orderSn, income, information, premium
	final Map<String, byte[]> uploads = new HashMap<>();
	final SecureRandom random = new SecureRandom();
	Consumer<Order> onNewOrder = o -> { };
	private long seq = 1000;

	Store(JsonObject seed) {
		this.seed = seed;
		for (JsonElement e : seed.getAsJsonArray("drivers")) {
			JsonObject j = e.getAsJsonObject();
			Driver d = new Driver();
			d.id = j.get("driverId").getAsLong();
			d.type = j.get("type").getAsInt();
			d.name = str(j, "name");
			d.nickname = str(j, "nickname");
			d.account = str(j, "account");
			d.photo = j.has("photo") ? str(j, "photo") : "/leshifu/img/avatar.png";
			d.gender = j.get("gender").getAsInt();
			d.starLevel = j.get("starLevel").getAsInt();
			d.driverAge = str(j, "driverAge");
			d.ageFlag = str(j, "ageFlag");
			d.constellation = str(j, "constellation");
			d.slogan = str(j, "slogan");
			d.serviceContent = str(j, "serviceContent");
			d.praiseNum = j.has("praiseNum") ? j.get("praiseNum").getAsInt() : 0;
			d.x = j.get("x").getAsDouble();
			d.y = j.get("y").getAsDouble();
			d.working = j.get("working").getAsBoolean();
			if (j.has("photos"))
				for (JsonElement p : j.getAsJsonArray("photos"))
					d.photos.add(new String[] {p.getAsString(), p.getAsString()});
			if (j.has("activities"))
				for (JsonElement a : j.getAsJsonArray("activities"))
					d.activities.add(a.getAsJsonObject());
			drivers.put(d.id, d);
			seq = Math.max(seq, d.id + 1000);
		}
	}

	/** Reads the seed file, stubs/standin/seed.json in the working dir. */
	static Store load() throws IOException {
		Path path = Path.of("stubs/standin/seed.json");
		return new Store(JsonParser.parseString(Files.readString(path, StandardCharsets.UTF_8)).getAsJsonObject());
	}

	/** A phone number with its middle four digits hidden. */
	static String mask(String mobile) {
		return mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile;
	}

	static String str(JsonObject j, String key) {
		return j.has(key) && !j.get(key).isJsonNull() ? j.get(key).getAsString() : "";
	}

	static long day(String yyyyMMdd) {
		return LocalDate.parse(yyyyMMdd).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	static double metres(double lng1, double lat1, double lng2, double lat2) {
		double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	int price(String key) {
		return seed.getAsJsonObject("price").get(key).getAsInt();
	}

	/** Fare for a trip of the given length: base price covers includedKm, then perKm per started km. */
	int fare(double km) {
		return price("base") + price("perKm") * (int) Math.ceil(Math.max(0, km - price("includedKm")));
	}

	synchronized long nextId() {
		return ++seq;
	}

	// ---------------------------------------------------------------- customers

	public synchronized void sendSms(String mobile) {
		if (mobile == null || !mobile.matches("1\\d{10}"))
			throw new Fail("请输入正确的手机号码");
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(mobile, new String[] {code, String.valueOf(System.currentTimeMillis())});
		System.out.println("[stand-in] SMS code for " + mobile + ": " + code);
	}

	/** The last SMS code sent to this phone and not yet used, or null. */
	public synchronized String smsCode(String mobile) {
		String[] sent = smsCodes.get(mobile);
		return sent == null ? null : sent[0];
	}

	/** Registers the phone, or logs it in when it is known; returns a new token. */
	public synchronized String register(String mobile, String code) {
		String[] sent = smsCodes.get(mobile);
		if (sent == null || code == null || !sent[0].equals(code.trim())
				|| System.currentTimeMillis() - Long.parseLong(sent[1]) > 10 * 60 * 1000)
			throw new Fail("验证码错误或已过期");
		smsCodes.remove(mobile);
		Customer c = byMobile(mobile);
		if (c == null) {
			c = new Customer();
			c.id = nextId();
			c.mobile = mobile;
			c.inviteCode = Long.toString(c.id * 7919 + 100000, 36).toUpperCase();
			JsonObject start = seed.getAsJsonObject("newCustomer");
			c.money = start.get("money").getAsDouble();
			c.points = start.get("points").getAsDouble();
			Driver d = new Driver();
			d.id = nextId();
			d.type = 3;
			d.customerId = c.id;
			d.account = mobile;
			d.gender = 1;
			c.driverId = d.id;
			customers.put(c.id, c);
			drivers.put(d.id, d);
		}
		String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
		tokens.put(token, c.id);
		return token;
	}

	public synchronized Customer byMobile(String mobile) {
		for (Customer c : customers.values())
			if (c.mobile.equals(mobile))
				return c;
		return null;
	}

	synchronized void logout(String token) {
		tokens.remove(token);
	}

	public synchronized Customer byToken(String token) {
		Long id = token == null ? null : tokens.get(token);
		return id == null ? null : customers.get(id);
	}

	synchronized void notice(long ownerId, String title, String content) {
		Notice n = new Notice();
		n.id = nextId();
		n.ownerId = ownerId;
		n.title = title;
		n.content = content;
		n.addTime = System.currentTimeMillis();
		notices.add(n);
	}

	synchronized void exchangeCoupon(Customer c, String code) {
		code = code == null ? "" : code.trim();
		for (JsonElement e : seed.getAsJsonArray("coupons")) {
			JsonObject t = e.getAsJsonObject();
			if (!str(t, "code").equalsIgnoreCase(code))
				continue;
			if (!c.usedCodes.add(code.toUpperCase()))
				throw new Fail("该兑换码已使用");
			Coupon k = new Coupon();
			k.id = nextId();
			k.ownerId = c.id;
			k.sn = code.toUpperCase() + "-" + k.id;
			k.title = str(t, "title");
			k.description = str(t, "description");
			k.usage = t.get("usage").getAsInt();
			k.amount = t.get("amount").getAsInt();
			k.addTime = System.currentTimeMillis();
			k.passTime = k.addTime + t.get("days").getAsLong() * 24 * 3600 * 1000;
			coupons.put(k.id, k);
			notice(c.id, "优惠券到账", "您已成功兑换" + k.title + "。");
			return;
		}
		throw new Fail("兑换码无效");
	}

	synchronized void exchangePrize(Customer c, String prizeId) {
		for (JsonElement e : seed.getAsJsonArray("prizes")) {
			JsonObject p = e.getAsJsonObject();
			if (!str(p, "id").equals(prizeId))
				continue;
			int integral = p.get("integral").getAsInt();
			if (c.points < integral)
				throw new Fail("积分不足");
			c.points -= integral;
			c.prizes.add(p);
			return;
		}
		throw new Fail("奖品不存在");
	}

	/** The operator's way to release an app version: the version check answers it from now on. */
	public synchronized void releaseVersion(String verNo, String verContent, int forceUpdate, String verUrl) {
		JsonObject v = new JsonObject();
		v.addProperty("verNo", verNo);
		v.addProperty("verContent", verContent);
		v.addProperty("forceUpdate", forceUpdate);
		v.addProperty("verUrl", verUrl);
		seed.add("version", v);
	}

	// ---------------------------------------------------------------- orders

	synchronized Order newOrder(Customer c, int workType) {
		Order o = new Order();
		o.id = nextId();
		o.ownerId = c.id;
		o.workType = workType;
		o.addTime = o.startTime = System.currentTimeMillis();
		o.sn = new SimpleDateFormat("yyyyMMdd").format(new Date(o.addTime)) + o.id;
		o.mobile = c.mobile;
		o.state("订单已提交");
		orders.put(o.id, o);
		return o;
	}

	synchronized void useCoupon(Customer c, Order o, long couponId) {
		Coupon k = coupons.get(couponId);
		if (k == null || k.ownerId != c.id || k.status != 1 || k.passTime < System.currentTimeMillis())
			throw new Fail("优惠券不可用");
		k.status = 2;
		o.couponId = couponId;
	}

	synchronized void appoint(Order o, long driverId) {
		if (!drivers.containsKey(driverId))
			throw new Fail("司机不存在");
		o.appointedDriverId = driverId;
		o.status = 1;
	}

	/** Called once an order is complete; tells the drivers who may take it. */
	synchronized void submitted(Order o) {
		onNewOrder.accept(o);
	}

	public synchronized Order order(long id) {
		Order o = orders.get(id);
		if (o == null)
			throw new Fail("订单不存在");
		return o;
	}

	public synchronized Driver driver(long id) {
		Driver d = drivers.get(id);
		if (d == null)
			throw new Fail("司机不存在");
		return d;
	}

	Order own(Customer c, long orderId) {
		Order o = order(orderId);
		if (o.ownerId != c.id)
			throw new Fail("订单不存在");
		return o;
	}

	/** 0 free, 1 off duty, 2 on an order. */
	synchronized int workStatus(Driver d) {
		if (!d.working)
			return 1;
		for (Order o : orders.values())
			if (o.driverId == d.id && (o.status == 2 || o.status == 3))
				return 2;
		return 0;
	}

	/** Whether a 全民 order is open to this driver (listed in the hall and pushed over the socket). */
	synchronized boolean offers(Driver d, Order o) {
		if (d == null || !d.working || o.workType != 6 || o.status > 1 || o.driverId != 0 || d.customerId == o.ownerId)
			return false;
		if (o.appointedDriverId > 0)
			return o.appointedDriverId == d.id;
		Customer c = customers.get(o.ownerId);
		if (d.orderRange > 0 && d.x != 0 && o.srcX != 0 && metres(d.x, d.y, o.srcX, o.srcY) > d.orderRange * 1000)
			return false;
		return d.genderRange < 0 || c.gender < 0 || c.gender == d.genderRange;
	}

	/** A driver takes an order (grab or accept). Also the operator's way to assign a driver. */
	public synchronized void assignDriver(long orderId, long driverId) {
		Order o = order(orderId);
		Driver d = driver(driverId);
		if (o.status > 1 || o.driverId != 0)
			throw new Fail("订单已被接走或已取消");
		if (o.appointedDriverId > 0 && o.appointedDriverId != driverId)
			throw new Fail("订单已指定其他司机");
		o.driverId = driverId;
		o.status = 2;
		o.process = 1;
		o.driverStatus = 1;
		o.state("司机已接单");
		notice(o.ownerId, "司机已接单", "您的订单" + o.sn + "已由" + d.displayName() + "接单。");
	}

	synchronized void cancel(Order o, String why) {
		o.status = 5;
		o.process = -1;
		o.state(why);
		Coupon k = coupons.get(o.couponId);
		if (k != null && k.status == 2)
			k.status = 1;
	}

	synchronized void reject(Order o, Driver d) {
		if (o.appointedDriverId != d.id || o.driverId != 0 || o.status > 1)
			throw new Fail("订单状态不正确");
		o.driverId = d.id;
		cancel(o, "司机未接单，订单已取消");
		notice(o.ownerId, "订单已取消", "司机未接单，您的订单" + o.sn + "已取消，请重新下单。");
	}

	Order driven(long orderId, Driver d, int driverStatus) {
		Order o = order(orderId);
		if (o.driverId != d.id || o.status == 5 || o.driverStatus != driverStatus)
			throw new Fail("订单状态不正确");
		return o;
	}

	synchronized void startDriving(Order o) {
		o.status = 3;
		o.process = 2;
		o.driverStatus = 6;
		o.state("开始代驾");
	}

	/** Ends the trip: length from the uploaded track, else start to destination in a straight line. */
	synchronized void endDriving(Order o) {
		double track = 0, lx = 0, ly = 0;
		for (String point : o.driveLog.split(":")) {
			String[] p = point.split(",");
			if (p.length < 2)
				continue;
			double x = Double.parseDouble(p[0]), y = Double.parseDouble(p[1]);
			if (lx != 0)
				track += metres(lx, ly, x, y);
			lx = x;
			ly = y;
		}
		o.mileage = track > 0 ? track : o.dstX != 0 && o.srcX != 0 ? metres(o.srcX, o.srcY, o.dstX, o.dstY) : 0;
		o.payFee = fare(o.mileage / 1000);
		o.process = 4;
		o.driverStatus = 7;
		o.state("代驾结束");
	}

	/** Settles the fare (km null: the recorded mileage), charges the customer and pays the driver. */
	synchronized void settle(Order o, Double km) {
		if (km != null)
			o.mileage = km * 1000;
		o.payFee = fare(o.mileage / 1000);
		Coupon k = coupons.get(o.couponId);
		int total = Math.max(0, o.payFee + o.plusFee - (k == null ? 0 : k.amount));
		Customer c = customers.get(o.ownerId);
		if (o.payType == 1)
			c.money -= total;
		c.points += total * price("pointsPerYuan");
		Driver d = drivers.get(o.driverId);
		d.insteadCount++;
		int premium = price("premium"), income = o.payFee + o.plusFee - premium;
		d.accountRemain += income;
		wallet.add(new String[] {String.valueOf(d.id), new SimpleDateFormat("yyyy-MM").format(new Date()), o.sn,
				String.valueOf(income), "代驾收入", String.valueOf(premium)});
		o.status = 4;
		o.process = 5;
		o.driverStatus = 8;
		o.state("已结算");
		notice(o.ownerId, "订单已完成", "您的订单" + o.sn + "已完成，本次费用" + total + "元，欢迎评价。");
	}

	/** The operator's way to finish an order a driver has taken: drive, end, settle and close it. */
	public synchronized void finishOrder(long orderId) {
		Order o = order(orderId);
		if (o.driverId == 0 || o.status == 5)
			throw new Fail("订单没有司机");
		if (o.driverStatus == 1)
			startDriving(o);
		if (o.driverStatus == 6)
			endDriving(o);
		if (o.driverStatus == 7)
			settle(o, null);
		if (o.driverStatus == 8)
			o.driverStatus = 10;
	}

	synchronized void rate(Customer c, long orderId, int star, String tags, String comment) {
		Order o = own(c, orderId);
		if (o.status != 4 || o.rated)
			throw new Fail(o.rated ? "订单已评价" : "订单未完成");
		Review r = new Review();
		r.orderId = o.id;
		r.driverId = o.driverId;
		r.star = Math.max(1, Math.min(5, star));
		r.tags = tags == null ? "" : tags;
		r.comment = comment == null ? "" : comment;
		r.mobile = mask(c.mobile);
		r.addTime = System.currentTimeMillis();
		reviews.add(r);
		o.rated = true;
		Driver d = drivers.get(o.driverId);
		if (r.star >= 4)
			d.praiseNum++;
		if (d.type == 3) {
			int sum = 0, n = 0;
			for (Review x : reviews)
				if (x.driverId == d.id) {
					sum += x.star;
					n++;
				}
			d.starLevel = Math.round((float) sum / n);
		}
	}

	public synchronized List<Review> reviews(long driverId) {
		List<Review> list = new ArrayList<>();
		for (Review r : reviews)
			if (r.driverId == driverId)
				list.add(0, r);
		return list;
	}

	// ---------------------------------------------------------------- drivers

	public synchronized void setWorking(long driverId, boolean working) {
		driver(driverId).working = working;
	}

	synchronized void moveTo(Driver d, double x, double y) {
		if (x != 0 && y != 0) {
			d.x = x;
			d.y = y;
		}
	}

	synchronized void withdraw(Driver d, String alipay, String payee, double amount) {
		if (!(amount > 0) || amount > d.accountRemain)
			throw new Fail("提现金额不正确");
		d.accountRemain -= amount;
		wallet.add(new String[] {String.valueOf(d.id), new SimpleDateFormat("yyyy-MM").format(new Date()), "",
				String.format("-%.2f", amount), "提现到支付宝 " + alipay + " " + payee, "0"});
	}

	synchronized String putUpload(byte[] bytes, String ext) {
		String name = nextId() + "." + ext;
		uploads.put(name, bytes);
		return name;
	}
}
