/*
 * Stand-in for the app's shop server: the shop itself (ShopServer carries the requests to it).
 * Games, goods, order-form attributes, banners, news, points goods, hot words, the version and a
 * seed account come from the data file stubs/server/shop-data.txt; users, orders, bank cards,
 * money records, withdrawals, messages, feedback and codes are made and changed by the requests.
 * Answers are JSON in the shapes the app's parsers read (non-ASCII written as \\u escapes).
 */
package server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Shop {
	static final String DATA_FILE = "stubs/server/shop-data.txt";
	static final String HOST = "http://www.shop.example", IMG = "http://img.shop.example";
	static final int PAGE_SIZE = 10, SIGN_POINTS = 5, MAX_CARDS = 2;
	static final double MIN_CASH = 5, CASH_FEE = 0.05;
	static final String[] ORDER_STATUS = { "待付款", "已付款,待处理", "已发货,待收货", "已完成", "已关闭" };
	static final String NOTIFY_URL = "http://www.paysite.example/index.php/App/User/alipayNotify";

	record Reply(int status, String type, byte[] body) {
	}

	private final Map<String, List<Map<String, String>>> data = new HashMap<>();
	private final List<Map<String, String>> users = new ArrayList<>(), orders = new ArrayList<>(),
			cards = new ArrayList<>(), money = new ArrayList<>(), messages = new ArrayList<>(),
			cashouts = new ArrayList<>(), feedback = new ArrayList<>();
	private final Map<String, String> codes = new HashMap<>(), sent = new HashMap<>(), payOrders = new HashMap<>();
	private final Map<String, Integer> searches = new LinkedHashMap<>();
	private final Map<String, byte[]> avatars = new HashMap<>();
	private int seq = 100;

	Shop(File file) throws IOException {
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\\|");
			Map<String, String> r = new LinkedHashMap<>();
			for (int i = 1; i < f.length; i++) {
				String v = f[i].substring(f[i].indexOf('=') + 1);
				r.put(f[i].substring(0, f[i].indexOf('=')), v.startsWith("/img/") ? IMG + v : v);
			}
			data.computeIfAbsent(f[0], k -> new ArrayList<>()).add(r);
		}
		for (Map<String, String> h : rows("hot")) {
			searches.put(h.get("title"), Integer.parseInt(h.get("n")));
		}
		for (Map<String, String> u : rows("user")) {
			newUser(u.get("username"), u.get("password"), "1").putAll(u);
		}
		messages.clear(); // the welcome message is for accounts registered here; seed accounts start with none
	}

	// ---------------------------------------------------------------- dispatch

	Reply handle(String method, String path, Map<String, String> p, byte[] file, byte[] body) {
		String[] seg = path.split("/");
		if (path.startsWith("/index.php/App/") && seg.length > 4) {
			Object o = api(seg[4], p, file);
			return o == null ? notFound() : o instanceof Reply ? (Reply) o
					: new Reply(200, "application/json; charset=utf-8", bytes(json(o)));
		}
		String last = seg.length > 0 ? seg[seg.length - 1] : "";
		if (path.startsWith("/img/") && last.matches("[0-9a-fA-F]{6}(_\\d+x\\d+)?\\.png")) {
			String[] wh = last.length() > 10 ? last.substring(7, last.length() - 4).split("x") : new String[] { "160", "160" };
			return png(Integer.parseInt(last.substring(0, 6), 16), Integer.parseInt(wh[0]), Integer.parseInt(wh[1]));
		}
		if (path.equals("/app/welcome.png")) {
			return png(0x1565c0, 480, 800);
		}
		if (path.startsWith("/upload/avatar/") && avatars.containsKey(last)) {
			return new Reply(200, "image/jpeg", avatars.get(last));
		}
		if (path.equals("/Public/json/index_json.txt")) {
			return new Reply(200, "text/plain; charset=utf-8", bytes(json(index())));
		}
		if (path.startsWith("/help/app_content/") && last.endsWith(".html")) {
			Map<String, String> n = find("news", last.substring(0, last.length() - 5));
			return n == null ? notFound() : html(n.get("title"), "<p>" + n.get("author") + " " + n.get("addtime") + "</p>" + n.get("content"));
		}
		if (path.equals("/app.html")) {
			Map<String, String> v = rows("version").get(0);
			return html("推荐给好友", "<p>游戏交易商城 " + v.get("versionName") + "</p><p><a href=\"" + v.get("url") + "\">下载</a></p>");
		}
		if (path.endsWith("/api/pay2.php")) {
			// merchant signing for the WeChat-pay demo: the signature fields of the posted message
			String msg = p.getOrDefault("paydata", "");
			return text("mhtSignType=MD5&mhtSignature=" + md5(msg + "&shopstub"));
		}
		String form = new String(body, StandardCharsets.UTF_8);
		if ("POST".equals(method) && (path.startsWith("/api/payment") || form.contains("funcode=") || form.contains("mhtOrderNo="))) {
			return ipaynow(p);
		}
		return notFound();
	}

	/** The ipaynow plug-in's billing service: takes orders (WP001), answers the pay step (B002), never sees them paid. */
	private Reply ipaynow(Map<String, String> p) {
		String now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()), fun = p.getOrDefault("funcode", "");
		String no = p.getOrDefault("nowPayOrderNo", "NP" + now + seq);
		if (fun.equals("WP001") || !fun.matches("B002|MQ.*") && !p.containsKey("nowPayOrderNo")) {
			payOrders.put(no = "NP" + now + (++seq), p.getOrDefault("mhtOrderNo", ""));
			return text("funcode=WP001&responseCode=A001&responseTime=" + now + "&appId=" + p.getOrDefault("appId", "") + "&nowPayOrderNo="
					+ no + "&orderSysReserveSign=" + md5(no) + "&payChannelType=" + p.getOrDefault("payChannelType", "13"));
		}
		return text(!payOrders.containsKey(no) ? "responseCode=A002&responseMsg=order not found"
				: fun.equals("B002") ? "funcode=B002&responseCode=A001&nowPayOrderNo=" + no + "&tn=" + md5(no + "tn")
				: "responseCode=A001&nowPayOrderNo=" + no + "&mhtOrderNo=" + payOrders.get(no) + "&transStatus=A004&responseMsg=unpaid");
	}

	private Object api(String action, Map<String, String> p, byte[] file) {
		String uid = p.getOrDefault("uid", p.getOrDefault("userid", ""));
		Map<String, String> user = find(users, "id", uid);
		switch (action) {
		// ---------------- browsing
		case "getRemenGoodsList": {
			String os = "2".equals(p.get("type")) ? "android" : "ios";
			List<Map<String, String>> g = filter(rows("game"), r -> "1".equals(r.get(os)));
			Map<String, Object> o = list(filter(g, r -> "1".equals(r.get("hot"))), p, "id", "title", "zhekou2");
			o.put("remendata", project(filter(g, r -> !"1".equals(r.get("hot"))), "id", "title", "logo"));
			return o;
		}
		case "getMoreGameList":
		case "getAndroidSclist":
			return list(filter(rows("game"), r -> action.startsWith("getMore") || "1".equals(r.get("android"))), p, "id", "title", "goods_image", "zhekou");
		case "getGameList": // asked by GameListLoader: every game on one page, for the A-Z index
			return list(rows("game"), p, Integer.MAX_VALUE, "id", "title", "logo");
		case "getNewGameGoodsList":
			return list(filter(rows("goods"), r -> r.get("gameid").equals(p.get("gameid")) && is(p, "types", r.get("sys"))
					&& is(p, "pingtai", r.get("pingtai")) && is(p, "shoptype", r.get("shoptype")) && inPrice(p.get("price"), num(r.get("shop_price")))),
					p, "id", "bigcate", "goods_name", "goods_number", "shop_price", "market_price", "is_hot");
		case "getGoodsDetail": {
			Map<String, String> g = find("goods", p.get("id"));
			return g == null ? obj("success", 0, "msg", "商品不存在")
					: obj("success", 1, "data", pick(g, "id", "goods_name", "shop_price", "goods_number", "typename", "content", "titlepic", "goods_desc"));
		}
		case "getGoodsOrder": {
			Map<String, String> g = find("goods", p.get("id")), t = g == null ? null : find("shoptype", g.get("shoptype"));
			if (t == null) {
				return obj("success", 0, "data", null);
			}
			List<Object> attrs = new ArrayList<>();
			for (String id : t.get("attrs").split(",")) {
				Map<String, String> a = find("attr", id);
				List<Object> opts = new ArrayList<>();
				for (String o : a.getOrDefault("list", "").split(";")) {
					if (!o.isEmpty()) {
						opts.add(obj("id", o.substring(0, o.indexOf(':')), "title", o.substring(o.indexOf(':') + 1)));
					}
				}
				attrs.add(obj("id", id, "attr_name", a.get("attr_name"), "is_linked", a.get("is_linked"), "list", opts.isEmpty() ? "" : opts));
			}
			return obj("success", 1, "data", attrs);
		}
		case "getSearchAndroidXC": {
			Map<String, String> a = find(rows("acct"), "cardname", p.getOrDefault("card", "").trim());
			return a == null ? obj("success", 1, "status", "2") : obj("success", 1, "status", "1", "id", a.get("id"));
		}
		case "getAndroidScContent": {
			Map<String, String> a = find("acct", p.get("id")), g = a == null ? null : find("goods", a.get("goods_id"));
			if (g == null) {
				return obj("success", 0);
			}
			Map<String, Object> d = pick(a, "id", "gameid", "goods_id", "cardname", "pt", "qf", "logo", "role1", "role2");
			d.putAll(obj("goodsname", g.get("goods_name"), "shop_price", g.get("shop_price"), "market_price", g.get("market_price")));
			List<Map<String, String>> same = filter(rows("goods"), r -> r.get("gameid").equals(a.get("gameid")) && "2".equals(r.get("sys")));
			return obj("success", 1, "data", d, "goods_data", project(same, "id", "bigcate", "goodsname", "shop_price", "market_price"));
		}
		case "getGoodsHotSearch":
			return obj("success", 1, "data", searches.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).limit(10)
					.map(e -> obj("title", e.getKey())).collect(Collectors.toList()));
		case "getGoodsSearch":
		case "getGoodsSearchList": {
			String kw = p.getOrDefault("keyword", "").trim().toLowerCase();
			List<Map<String, String>> hit = filter(rows("goods"), r -> !kw.isEmpty() && r.get("goods_name").toLowerCase().contains(kw));
			if (action.equals("getGoodsSearchList")) {
				return obj("success", 1, "data", project(hit.subList(0, Math.min(10, hit.size())), "goods_name"));
			}
			if (!kw.isEmpty() && num(p.getOrDefault("page", "1")) <= 1) {
				searches.merge(kw, 1, Integer::sum);
			}
			return list(hit, p, "id", "goods_name", "goods_number", "shop_price", "market_price", "is_hot");
		}
		case "getShopGoodslist":
			return list(rows("points"), p, "id", "title", "jifen", "num", "logo");
		case "getNewsInfo":
			return list(filter(rows("news"), r -> r.get("catid").equals(p.get("catid"))), p, "id", "title", "author", "image", "addtime");
		case "getVersion": { // asked by VersionCheckTask: the newest version of the app
			Map<String, Object> o = obj("success", 1);
			o.putAll(pick(rows("version").get(0), "versionCode", "versionName", "url", "note"));
			return o;
		}
		case "alipayNotify": { // Alipay's notice of a paid order (notify_url of payinfo)
			Map<String, String> o = find(orders, "order_sn", p.getOrDefault("out_trade_no", ""));
			if (o == null || !o.get("state").equals("0") || !p.getOrDefault("trade_status", "").matches("TRADE_(SUCCESS|FINISHED)")) {
				return text("fail");
			}
			Map<String, String> u = find(users, "id", o.get("user_id"));
			o.put("payname", "支付宝支付");
			o.put("pay_time", now());
			setState(o, o.get("recharge").equals("1") ? 3 : 1);
			if (o.get("recharge").equals("1")) {
				change(u, num(o.get("order_amount")), "充值", o.get("id"), "支付宝充值");
			}
			return text("success");
		}
		// ---------------- account
		case "checkUserLogin": {
			Map<String, String> u = find(users, "username", p.getOrDefault("username", ""));
			if (u == null || u.get("password").isEmpty() || !u.get("password").equals(p.get("password"))) {
				return obj("success", 1, "status", u == null ? "3" : "2");
			}
			Map<String, Object> o = obj("success", 1, "status", "1", "userid", u.get("id"));
			o.putAll(pick(u, "nick", "upic", "mobile", "user_money", "pay_points", "logintype"));
			return o;
		}
		case "getqqlogin": {
			String openid = p.getOrDefault("openid", "");
			if (openid.isEmpty()) {
				return obj("nick", "", "success", "0");
			}
			Map<String, String> u = find(users, "openid", openid);
			if (u == null) {
				u = newUser("qq_" + openid, "", "2");
				u.put("openid", openid);
				u.put("nick", "QQ用户" + u.get("id"));
			}
			Map<String, Object> o = obj("nick", u.get("nick"), "success", "1", "uid", u.get("id"));
			o.putAll(pick(u, "upic", "mobile", "user_money", "pay_points", "logintype"));
			return o;
		}
		case "getTelphone": // registration code
		case "getMemberProfileMobile": // code for a new mobile number
		case "getPayPwdTelphone": // code for the pay password
		case "sendEmailYanZheng": { // code for an email address: the shop makes it, sends it and checks it when it comes back
			String to = p.getOrDefault(action.startsWith("send") ? "email" : "telphone", ""), code = String.valueOf(1000 + new SecureRandom().nextInt(9000));
			boolean taken = !action.contains("Pay") && find(users, action.startsWith("send") ? "email" : "mobile", to) != null;
			if (!(action.startsWith("send") ? to.matches("[^@\\s]+@[^@\\s]+") : to.matches("1\\d{10}")) || taken) {
				return obj("info", taken ? "该帐号已被使用" : "发送失败,请检查输入", "success", "0");
			}
			codes.put(action + ":" + to, code);
			sent.put(to, code);
			return obj("info", "验证码已发送,请注意查收", "success", "1");
		}
		case "checkRegUser": {
			String name = p.getOrDefault("username", "").trim(), pw = p.getOrDefault("password", "");
			if (find(users, "username", name) != null) {
				return obj("success", 1, "status", "2");
			}
			if (name.isEmpty() || pw.isEmpty() || !p.getOrDefault("code", "").equals(codes.get("getTelphone:" + name))) {
				return obj("success", 1, "status", "0");
			}
			Map<String, String> u = newUser(name, pw, "1");
			if (name.matches("1\\d{10}")) {
				u.put("mobile", name);
				u.put("mobilepassed", codes.remove("getTelphone:" + name) != null ? "1" : "0");
			}
			return obj("success", 1, "status", "1");
		}
		case "getFeedback":
			if (p.getOrDefault("content", "").isBlank()) {
				return obj("success", "0");
			}
			feedback.add(row("id", next(), "uid", p.getOrDefault("uid", ""), "qq", p.getOrDefault("qq", ""), "content", p.get("content"), "time", now()));
			return obj("success", "1");
		case "getUserUpload":
			if (user == null || file == null || file.length == 0) {
				return new Reply(400, "text/plain", bytes("no file"));
			}
			String name = user.get("id") + "-" + next() + ".jpg";
			avatars.put(name, file);
			user.put("upic", HOST + "/upload/avatar/" + name);
			return obj("success", "1", "upic", user.get("upic"));
		}
		if (user == null && action.matches("get(UserXX|Edit.*|ModifyPwd|Sign|Messagelist|.*Order.*|PayYue|My.*|.*Bank.*|JifenDuihuan)|modifypaypwd|add.*|androidxc_addorder")) {
			// everything below is about one user: a failure in every shape the app reads
			String st = Map.of("getModifyPwd", "3", "modifypaypwd", "2", "getJifenDuihuan", "4", "getAddBankCard", "4", "getPayYue", "4").getOrDefault(action, "0");
			return obj("success", "0", "status", st, "recordCount", "0", "page", "1", "data", List.of(), "msg", "用户不存在", "info", "用户不存在",
					"result", "", "usermoney", "0.00", "userjifen", "0", "payponit", "0", "orderid", "", "insertid", "");
		}
		switch (action) {
		case "getUserXX":
			return obj("success", 1, "data", pick(user, "id", "username", "email", "reg_time", "mobile_phone", "user_money", "address", "qq", "sex", "mobilepassed", "emailpassed", "pay_points"));
		case "getEditInfo": {
			String type = p.getOrDefault("type", ""), txt = p.getOrDefault("txt", "");
			boolean ok = type.equals("qq") ? txt.matches("\\d{5,12}") : type.equals("sex") ? txt.matches("[012]") : type.equals("address") && !txt.isBlank();
			if (ok) {
				user.put(type, txt);
			}
			return obj("info", ok ? "修改成功" : "修改失败", "result", txt, "success", ok ? "1" : "0");
		}
		case "getEditTel":
		case "getEditEmail": {
			boolean tel = action.equals("getEditTel");
			String v = p.getOrDefault(tel ? "tel" : "email", ""), key = (tel ? "getMemberProfileMobile:" : "sendEmailYanZheng:") + v;
			// only with the code that was sent to that address
			boolean ok = p.getOrDefault("code", "").equals(codes.get(key)) && codes.remove(key) != null;
			if (ok) {
				user.put(tel ? "mobile" : "email", v);
				user.put(tel ? "mobilepassed" : "emailpassed", "1");
			}
			return obj("info", ok ? "修改成功" : "请先获取验证码", "result", v, "success", ok ? "1" : "0");
		}
		case "getModifyPwd":
			if (!user.get("password").equals(p.get("password"))) {
				return obj("success", 1, "status", "2");
			}
			if (p.getOrDefault("newpwd", "").isEmpty()) {
				return obj("success", 1, "status", "0");
			}
			user.put("password", p.get("newpwd"));
			return obj("success", 1, "status", "1");
		case "modifypaypwd": {
			String mobile = p.getOrDefault("mobile", ""), pw = p.getOrDefault("password", "");
			if (!mobile.equals(user.get("mobile"))) {
				return obj("success", 1, "status", "2");
			}
			if (pw.isEmpty() || !p.getOrDefault("code", "").equals(codes.get("getPayPwdTelphone:" + mobile)) || codes.remove("getPayPwdTelphone:" + mobile) == null) {
				return obj("success", 1, "status", "0");
			}
			user.put("paypwd", pw);
			return obj("success", 1, "status", "1");
		}
		case "getSign": {
			String today = now().substring(0, 10);
			if (today.equals(user.get("signed"))) {
				return obj("msg", "您今天已经签到过了!", "success", "2", "payponit", user.get("pay_points"));
			}
			user.put("signed", today);
			user.put("pay_points", String.valueOf((int) num(user.get("pay_points")) + SIGN_POINTS));
			return obj("msg", "签到成功,积分+" + SIGN_POINTS, "success", "1", "payponit", user.get("pay_points"));
		}
		case "getMessagelist": {
			List<Map<String, String>> mine = filter(messages, r -> r.get("user_id").equals(user.get("id")));
			Map<String, Object> o = list(mine, p, "id", "title", "content", "from_id", "addtime", "is_readed");
			mine.forEach(m -> m.put("is_readed", "1"));
			return o;
		}
		// ---------------- orders and pay
		case "addOrder":
		case "androidxc_addorder": {
			Map<String, String> g = find("goods", p.get("goodsid"));
			int n = (int) num(p.getOrDefault(action.equals("addOrder") ? "number" : "num", ""));
			if (g == null || n < 1 || n > 10 || num(g.get("goods_number")) < n) {
				return obj("orderid", "", "success", "0");
			}
			String attrs;
			if (action.equals("addOrder")) {
				StringBuilder sb = new StringBuilder();
				for (String kv : p.getOrDefault("msg", "").split(",")) {
					String[] a = kv.split("_", 2);
					Map<String, String> def = find("attr", a[0]);
					if (a.length == 2 && def != null) {
						sb.append(def.get("attr_name")).append("：").append(a[0].matches("[78]") ? "******" : a[1]).append(";");
					}
				}
				attrs = sb.toString();
			} else {
				attrs = "账号：" + p.getOrDefault("cardname", "") + ";手机号码：" + p.getOrDefault("mobile", "") + ";QQ：" + p.getOrDefault("qq", "");
			}
			g.put("goods_number", String.valueOf((int) num(g.get("goods_number")) - n));
			Map<String, String> o = newOrder(user, g.get("goods_name"), n, num(g.get("shop_price")), "0");
			o.putAll(row("goods_id", g.get("id"), "attrs", attrs));
			message(user, "订单已提交", "您的订单<b>" + o.get("order_sn") + "</b>已提交,请尽快付款。");
			return obj("orderid", o.get("id"), "success", "1");
		}
		case "addPay": {
			double m = num(p.getOrDefault("money", ""));
			String pay = p.getOrDefault("payid", "");
			if (!(m > 0) || !pay.matches("[1-4]")) {
				return obj("orderid", "", "success", "0");
			}
			Map<String, String> o = newOrder(user, "账户充值", 1, m, "1");
			o.put("payid", pay);
			return obj("orderid", o.get("id"), "success", "1");
		}
		case "getOrderInfo": { // asked by CartInfoActivity: one order of the user; status = state number
			Map<String, String> o = order(user, p.get("id"));
			if (o == null) {
				return obj("success", "0");
			}
			Map<String, Object> d = pick(o, "id", "order_sn", "goodsname", "buynum", "goods_price", "goods_amount", "order_amount", "recharge", "payid", "payname", "attrs", "add_time", "pay_time");
			d.put("status", o.get("state"));
			d.put("payinfo", "partner=\"2088000000000000\"&seller_id=\"pay@shop.example\"&out_trade_no=\"" + o.get("order_sn")
					+ "\"&subject=\"" + o.get("goodsname") + "\"&body=\"" + o.get("goodsname") + "\"&total_fee=\"" + o.get("order_amount")
					+ "\"&notify_url=\"" + NOTIFY_URL + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"");
			d.put("payinfo", d.get("payinfo") + "&sign=\"" + md5(d.get("payinfo") + "shopstub") + "\"&sign_type=\"MD5\"");
			return obj("success", "1", "data", d);
		}
		case "getCancelOrder": // asked by CartInfoActivity: close an unpaid order
		case "getConfirmOrder": { // asked by CartInfoActivity: confirm receipt of a shipped order
			Map<String, String> o = order(user, p.get("orderid"));
			boolean cancel = action.equals("getCancelOrder");
			if (o == null || !o.get("state").equals(cancel ? "0" : "2")) {
				return obj("msg", o == null ? "订单不存在" : cancel ? "该订单不能取消" : "该订单不能确认收货", "success", "0");
			}
			setState(o, cancel ? 4 : 3);
			Map<String, String> g = cancel ? find("goods", o.get("goods_id")) : null;
			if (g != null) {
				g.put("goods_number", String.valueOf((int) num(g.get("goods_number")) + Integer.parseInt(o.get("buynum"))));
			}
			return obj("msg", cancel ? "订单已取消" : "已确认收货", "success", "1");
		}
		case "getPayYue": {
			Map<String, String> o = order(user, p.get("orderid"));
			String status;
			if (o == null || !o.get("state").equals("0") || o.get("recharge").equals("1")) {
				status = "4";
			} else if (!user.containsKey("paypwd")) {
				status = "21";
			} else if (!user.get("paypwd").equals(p.get("paypass"))) {
				status = "2";
			} else if (num(user.get("user_money")) < num(o.get("order_amount"))) {
				status = "3";
			} else {
				status = "1";
				change(user, -num(o.get("order_amount")), "余额支付", o.get("id"), "支付订单" + o.get("order_sn"));
				o.put("payname", "余额支付");
				o.put("pay_time", now());
				setState(o, 1);
				message(user, "订单已付款", "您的订单" + o.get("order_sn") + "已付款,我们会尽快处理。");
			}
			return obj("success", 1, "status", status, "usermoney", user.get("user_money"));
		}
		case "getMyOrderList": {
			List<Map<String, String>> mine = filter(orders, r -> r.get("user_id").equals(user.get("id")));
			return list(mine, p, "id", "order_sn", "goodsname", "buynum", "goods_amount", "order_amount", "status", "add_time");
		}
		case "getMyMoneyList":
			return list(filter(money, r -> r.get("user_id").equals(user.get("id"))), p, "id", "user_id", "change", "current_money", "paytype", "order_id", "note", "time");
		// ---------------- withdrawal accounts and withdrawals
		case "getMyBanklist":
			return list(myCards(user), p, "id", "user_id", "bankcard", "real_name", "paytype");
		case "getDelBank":
			return obj("success", cards.remove(find(myCards(user), "id", p.getOrDefault("bankid", ""))) ? "1" : "0");
		case "getAddBankCard":
		case "getEditBank": {
			boolean add = action.equals("getAddBankCard");
			String card = p.getOrDefault("card", "").trim(), nick = p.getOrDefault("nick", "").trim();
			Map<String, String> c = add ? null : find(myCards(user), "id", p.getOrDefault("id", ""));
			Map<String, String> same = find(myCards(user), "bankcard", card);
			String status = card.isEmpty() || nick.isEmpty() || (!add && c == null) ? (add ? "4" : "0")
					: same != null && same != c ? "2" : add && myCards(user).size() >= MAX_CARDS ? "3" : "1";
			if (status.equals("1")) {
				if (add) {
					String t = p.getOrDefault("banktype", "2");
					cards.add(c = row("id", next(), "user_id", user.get("id"), "banktype", t, "paytype", t.equals("1") ? "银行卡" : "支付宝"));
				}
				c.put("bankcard", card);
				c.put("real_name", nick);
			}
			return obj("success", 1, "status", status, "insertid", c == null ? "" : c.get("id"));
		}
		case "addTixian": {
			Map<String, String> c = find(myCards(user), "id", p.getOrDefault("bankid", ""));
			double total = num(p.getOrDefault("timoney", "")), fee = num(p.getOrDefault("shouxufei", "")), amount = total - fee;
			String status = c == null || !(amount >= MIN_CASH) || Math.abs(fee - amount * CASH_FEE) > 0.01 ? "0"
					: total > num(user.get("user_money")) ? "2" : "1";
			if (status.equals("1")) {
				Map<String, String> w = row("id", next(), "user_id", user.get("id"), "bankid", c.get("id"), "bankcard", c.get("bankcard"),
						"amount", money(amount), "fee", money(fee), "time", now(), "state", "待处理");
				cashouts.add(w);
				change(user, -total, "提现", "", "提现到" + c.get("paytype") + c.get("bankcard") + ",手续费" + money(fee));
				message(user, "提现申请已提交", "提现" + money(amount) + "元已提交,我们会在2天内处理。");
			}
			return obj("success", 1, "usermoney", user.get("user_money"), "status", status);
		}
		// ---------------- points
		case "getJifenDuihuan": {
			Map<String, String> g = find("points", p.getOrDefault("gid", ""));
			String status = g == null ? "3" : num(g.get("num")) < 1 ? "5" : num(user.get("pay_points")) < num(g.get("jifen")) ? "2" : "1";
			if (status.equals("1")) {
				g.put("num", String.valueOf((int) num(g.get("num")) - 1));
				user.put("pay_points", String.valueOf((int) (num(user.get("pay_points")) - num(g.get("jifen")))));
				message(user, "积分兑换成功", "您已用" + g.get("jifen") + "积分兑换" + g.get("title") + ",客服审核后发货。");
			}
			return obj("success", 1, "status", status, "userjifen", user.get("pay_points"));
		}
		default:
			return null;
		}
	}

	// ---------------------------------------------------------------- state helpers

	private Map<String, String> newUser(String name, String pw, String logintype) {
		Map<String, String> u = row("id", next(), "username", name, "password", pw, "nick", name, "logintype", logintype,
				"upic", IMG + "/img/90a4ae.png", "mobile", "", "email", "", "qq", "", "sex", "0", "address", "",
				"user_money", "0.00", "pay_points", "0", "mobilepassed", "0", "emailpassed", "0", "reg_time", now());
		users.add(u);
		message(u, "欢迎注册", "欢迎来到游戏交易商城,祝您购物愉快!");
		return u;
	}

	/** Other names the app reads some fields by (typename / bigcate: the title of a goods item's shop type). */
	private static final Map<String, String> ALIAS = Map.of("mobile_phone", "mobile", "typename", "__type", "bigcate", "__type",
			"goods_image", "logo", "goodsname", "goods_name");

	private static Map<String, Object> pick(Map<String, String> r, String... keys) {
		Map<String, Object> o = new LinkedHashMap<>();
		for (String k : keys) {
			String v = r.containsKey(k) ? r.get(k) : r.get(ALIAS.getOrDefault(k, k));
			o.put(k, v == null ? "" : v);
		}
		return o;
	}

	private Map<String, String> newOrder(Map<String, String> user, String name, int n, double price, String recharge) {
		String id = next();
		Map<String, String> o = row("id", id, "order_sn", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id,
				"user_id", user.get("id"), "goodsname", name, "buynum", String.valueOf(n), "goods_price", money(price),
				"goods_amount", money(price * n), "order_amount", money(price * n), "recharge", recharge, "payname", "", "attrs", "",
				"add_time", now(), "pay_time", "");
		setState(o, 0);
		orders.add(0, o);
		return o;
	}

	private static void setState(Map<String, String> o, int state) {
		o.put("state", String.valueOf(state));
		o.put("status", ORDER_STATUS[state]);
	}

	private Map<String, String> order(Map<String, String> user, String id) {
		Map<String, String> o = find(orders, "id", id == null ? "" : id);
		return o != null && o.get("user_id").equals(user.get("id")) ? o : null;
	}

	private List<Map<String, String>> myCards(Map<String, String> user) {
		return filter(cards, r -> r.get("user_id").equals(user.get("id")));
	}

	private void change(Map<String, String> user, double delta, String type, String orderId, String note) {
		user.put("user_money", money(num(user.get("user_money")) + delta));
		money.add(0, row("id", next(), "user_id", user.get("id"), "change", (delta > 0 ? "+" : "") + money(delta),
				"current_money", user.get("user_money"), "paytype", type, "order_id", orderId, "note", note, "time", now()));
	}

	private void message(Map<String, String> user, String title, String content) {
		messages.add(0, row("id", next(), "user_id", user.get("id"), "title", title, "content", content, "from_id", "0",
				"addtime", now(), "is_readed", "0"));
	}

	private String next() {
		return String.valueOf(++seq);
	}

	private List<Map<String, String>> rows(String kind) {
		List<Map<String, String>> l = data.getOrDefault(kind, List.of());
		if (kind.equals("goods")) { // typename / bigcate: the title of the goods' shop type
			l.forEach(g -> g.computeIfAbsent("__type", k -> find("shoptype", g.get("shoptype")).get("title")));
		}
		return l;
	}

	private Map<String, String> find(String kind, String id) {
		return find(rows(kind), "id", id == null ? "" : id);
	}

	private static Map<String, String> find(List<Map<String, String>> l, String key, String v) {
		return l.stream().filter(r -> v.equals(r.get(key))).findFirst().orElse(null);
	}

	private static List<Map<String, String>> filter(List<Map<String, String>> l, Predicate<Map<String, String>> f) {
		return l.stream().filter(f).collect(Collectors.toList());
	}

	/** A filter value of 0, empty or "null" (the app sends that before a pick) matches everything. */
	private static boolean is(Map<String, String> p, String key, String v) {
		String want = p.getOrDefault(key, "0");
		return want.equals("0") || want.equals("null") || want.isEmpty() || want.equals(v);
	}

	private static boolean inPrice(String range, double price) {
		double[] lo = { 0, 0, 30, 100, 300, 500 }, hi = { 1e12, 30, 100, 300, 500, 1e12 };
		int i = range == null || !range.matches("[0-5]") ? 0 : Integer.parseInt(range);
		return price > lo[i] - (i == 1 ? 1 : 0) && price <= hi[i];
	}

	static double num(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return Double.NaN;
		}
	}

	private static String money(double v) {
		return String.format(java.util.Locale.ROOT, "%.2f", v);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static Map<String, String> row(String... kv) {
		Map<String, String> r = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			r.put(kv[i], kv[i + 1]);
		}
		return r;
	}

	// ---------------------------------------------------------------- answers

	/** The paged list the app reads: success, recordCount and page as text, data = that page. */
	private static Map<String, Object> list(List<Map<String, String>> all, Map<String, String> p, String... keys) {
		return list(all, p, PAGE_SIZE, keys);
	}

	private static Map<String, Object> list(List<Map<String, String>> all, Map<String, String> p, int size, String... keys) {
		double pg = num(p.getOrDefault("page", "1"));
		int page = pg >= 1 && pg < 1e6 ? (int) pg : 1;
		int from = (int) Math.min(all.size(), (page - 1L) * size);
		return obj("success", 1, "recordCount", String.valueOf(all.size()), "page", String.valueOf(page),
				"data", project(all.subList(from, (int) Math.min(all.size(), (long) from + size)), keys));
	}

	/** The last code sent to a phone number or email address (the SMS or e-mail its owner receives). */
	String sentCode(String to) {
		return sent.get(to);
	}

	/** The shop staff's part: a paid goods order is shipped (then the user can confirm receipt). */
	boolean ship(String orderId) {
		Map<String, String> o = find(orders, "id", orderId);
		if (o == null || !o.get("state").equals("1") || o.get("recharge").equals("1")) {
			return false;
		}
		setState(o, 2);
		message(find(users, "id", o.get("user_id")), "订单已发货", "您的订单" + o.get("order_sn") + "已发货,请确认收货。");
		return true;
	}

	private static List<Object> project(List<Map<String, String>> l, String... keys) {
		return l.stream().map(r -> (Object) pick(r, keys)).collect(Collectors.toList());
	}

	private Map<String, Object> index() {
		return obj("success", 1,
				"game_data", project(filter(rows("game"), r -> "1".equals(r.get("hot"))), "id", "title", "logo"),
				"flash_data", project(rows("banner"), "id", "title", "pic", "description", "data", "link"),
				"goods_data", project(filter(rows("goods"), r -> "1".equals(r.get("is_hot"))), "id", "goods_name", "shop_price", "is_hot"),
				"news_data", project(rows("news").subList(0, Math.min(5, rows("news").size())), "id", "title"));
	}

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> o = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1]);
		}
		return o;
	}

	static String json(Object v) {
		if (v == null || v instanceof Number) {
			return String.valueOf(v);
		}
		if (v instanceof Map) {
			return ((Map<?, ?>) v).entrySet().stream().map(e -> json(e.getKey()) + ":" + json(e.getValue()))
					.collect(Collectors.joining(",", "{", "}"));
		}
		if (v instanceof List) {
			return ((List<?>) v).stream().map(Shop::json).collect(Collectors.joining(",", "[", "]"));
		}
		StringBuilder sb = new StringBuilder("\"");
		for (char c : v.toString().toCharArray()) {
			sb.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 || c > 0x7e ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		}
		return sb.append('"').toString();
	}

	private static byte[] bytes(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	private static Reply text(String s) {
		return new Reply(200, "text/plain; charset=utf-8", bytes(s));
	}

	private static Reply html(String title, String body) {
		return new Reply(200, "text/html; charset=utf-8", bytes("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
				+ title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>"));
	}

	private static Reply notFound() {
		return new Reply(404, "text/plain", bytes("not found"));
	}

	private static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(bytes(s))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A solid-colour PNG made in memory (8-bit RGB, every row filter 0). */
	static Reply png(int rgb, int w, int h) {
		try {
			java.io.ByteArrayOutputStream raw = new java.io.ByteArrayOutputStream(), out = new java.io.ByteArrayOutputStream();
			try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
				byte[] line = new byte[1 + 3 * w];
				for (int x = 0; x < w; x++) {
					line[1 + 3 * x] = (byte) (rgb >> 16);
					line[2 + 3 * x] = (byte) (rgb >> 8);
					line[3 + 3 * x] = (byte) rgb;
				}
				for (int y = 0; y < h; y++) {
					z.write(line);
				}
			}
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 });
			java.nio.ByteBuffer ihdr = java.nio.ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] { 8, 2, 0, 0, 0 });
			chunk(out, "IHDR", ihdr.array());
			chunk(out, "IDAT", raw.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return new Reply(200, "image/png", out.toByteArray());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(java.io.ByteArrayOutputStream out, String type, byte[] d) throws IOException {
		CRC32 crc = new CRC32();
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		crc.update(t);
		crc.update(d);
		out.write(java.nio.ByteBuffer.allocate(4).putInt(d.length).array());
		out.write(t);
		out.write(d);
		out.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
