/*
 * Stand-in for the merchant app's backend, which can't be had: the state and the cmds behind
 * MerchantServer. Everything lives in memory, seeded from the data file (stubs/server/data.json).
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Backend {

    static final long MINUTE = 60_000L, HOUR = 60 * MINUTE, DAY = 24 * HOUR;
    /** A session unused this long is stale (1001). */
    static final long SESSION_TTL = DAY;
    /** SMS codes and the pending login of an SMS step are valid this long. */
    static final long CODE_TTL = 5 * MINUTE, PENDING_TTL = 10 * MINUTE;
    /** An order's QR text can be scanned this long after it was made. */
    static final long QR_TTL = 10 * MINUTE;
    /** Orders can be returned this many days after they were made. */
    static final int RETURN_DAYS = 7;
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter DAY_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final String[] TYPE_NAMES = {"今天", "近7天", "近30天", "全部"};

    static final class Store {
        String code, name, address, phone, headname, biztype, status, notice, pic;
        JSONObject products;
        Map<String, JSONObject> fees = new LinkedHashMap<>();
        Map<String, Customer> customers = new LinkedHashMap<>();
    }

    static final class User {
        long id;
        String code, name, phone, pass;
        int userrule, wrongPass;
        boolean smsverify;
        long lockedUntil;
        Store store;
    }

    static final class Customer {
        int userid;
        String phone, name, desc;
        LocalDateTime credittime;
        double quota;
        List<String> feetypes;
    }

    static final class Order {
        long oid;
        Store store;
        Customer customer;
        String brand, model, feetype, photo, photo2, photo3, text, remark = "", serial = "", spec = "", reason;
        double price, instal;
        int peroid, count = 1, state = 2, refund;
        LocalDateTime createtime;
        long made;
        boolean accepted;
    }

    static final class Session {
        User user;
        String loginToken;
        long lastUsed;
    }

    static final class SmsCode {
        String value;
        long made;
    }

    final JSONObject settings;
    final JSONArray versions;
    final Map<String, User> users = new HashMap<>();
    final List<Order> orders = new ArrayList<>();
    final Map<String, Order> byText = new HashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, User> loginTokens = new HashMap<>();
    final Map<String, Session> pendingLogins = new HashMap<>();
    final Map<String, SmsCode> smsCodes = new HashMap<>();
    final Map<String, String> lastSms = new HashMap<>();
    final SecureRandom random = new SecureRandom();
    long nextOid = 100001;

    Backend(String json) {
        JSONObject data = JSON.parseObject(json, Feature.OrderedField);
        settings = data.getJSONObject("settings");
        versions = data.getJSONArray("versions");
        List<Order> seeded = new ArrayList<>();
        for (Object o : data.getJSONArray("stores")) {
            JSONObject storeJson = (JSONObject) o;
            Store store = new Store();
            store.code = storeJson.getString("mercode");
            store.name = storeJson.getString("name");
            store.address = storeJson.getString("address");
            store.phone = storeJson.getString("phone");
            store.headname = storeJson.getString("headname");
            store.biztype = storeJson.getString("biztype");
            store.status = storeJson.getString("status");
            store.notice = storeJson.getString("notice");
            store.products = storeJson.getJSONObject("products");
            for (Object f : storeJson.getJSONArray("fees")) {
                store.fees.put(((JSONObject) f).getString("feetype"), (JSONObject) f);
            }
            for (Object u : storeJson.getJSONArray("users")) {
                JSONObject userJson = (JSONObject) u;
                User user = new User();
                user.id = userJson.getLongValue("id");
                user.code = userJson.getString("code");
                user.name = userJson.getString("name");
                user.phone = userJson.getString("phone");
                user.pass = md5(userJson.getString("password"));
                user.userrule = userJson.getIntValue("userrule");
                user.smsverify = userJson.getBooleanValue("smsverify");
                user.store = store;
                users.put(user.code, user);
            }
            for (Object c : storeJson.getJSONArray("customers")) {
                JSONObject customerJson = (JSONObject) c;
                Customer customer = new Customer();
                customer.userid = customerJson.getIntValue("userid");
                customer.phone = customerJson.getString("phone");
                customer.name = customerJson.getString("name");
                customer.desc = customerJson.getString("desc");
                customer.quota = customerJson.getDoubleValue("quota");
                customer.credittime = relative(customerJson);
                JSONArray fees = customerJson.getJSONArray("fees");
                customer.feetypes = fees == null ? new ArrayList<>(store.fees.keySet()) : fees.toJavaList(String.class);
                store.customers.put(customer.phone, customer);
            }
            for (Object r : storeJson.getJSONArray("orders")) {
                JSONObject orderJson = (JSONObject) r;
                Order order = new Order();
                order.store = store;
                order.customer = store.customers.get(orderJson.getString("customer"));
                order.brand = orderJson.getString("brand");
                order.model = orderJson.getString("model");
                order.price = orderJson.getDoubleValue("price");
                order.instal = orderJson.getDoubleValue("instal");
                order.feetype = orderJson.getString("feetype");
                order.peroid = orderJson.getIntValue("peroid");
                order.createtime = relative(orderJson);
                order.accepted = true;
                if (orderJson.containsKey("remark")) order.remark = orderJson.getString("remark");
                if (orderJson.containsKey("serial")) order.serial = orderJson.getString("serial");
                if (orderJson.containsKey("spec")) order.spec = orderJson.getString("spec");
                if (orderJson.containsKey("returned")) {
                    order.reason = orderJson.getString("returned");
                    order.state = 0;
                    order.refund = 1;
                }
                seeded.add(order);
            }
        }
        // Order ids grow with time, so "newest first" is "highest oid first".
        seeded.sort(Comparator.comparing(o -> o.createtime));
        for (Order order : seeded) {
            order.oid = nextOid++;
            orders.add(order);
        }
    }

    static LocalDateTime relative(JSONObject seed) {
        return LocalDate.now().minusDays(seed.getIntValue("daysAgo")).atTime(LocalTime.parse(seed.getString("at")));
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    String token() {
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(System.nanoTime());
    }

    static JSONObject reply(String cmd, int code, String message) {
        JSONObject reply = new JSONObject(true);
        reply.put("code", code);
        reply.put("cmd", cmd);
        if (message != null) reply.put("message", message);
        return reply;
    }

    static JSONObject ok(String cmd, Object oRet) {
        JSONObject reply = reply(cmd, 0, null);
        if (oRet != null) reply.put("o_ret", oRet);
        return reply;
    }

    static String money(double value) {
        return String.format("%.2f", value);
    }

    // ---------------------------------------------------------------- the cmds

    /** Answers one JSON call {"cmd", "data", "header"}; base is the http://host that serves files. */
    synchronized JSONObject call(JSONObject request, String base) {
        String cmd = request.getString("cmd");
        JSONObject data = request.getJSONObject("data");
        if (data == null) data = new JSONObject();
        JSONObject header = request.getJSONObject("header");
        String key = header == null ? null : header.getString("sessionkey");
        if (cmd == null) return reply(null, 4000, "缺少cmd");
        switch (cmd) {
            case "user.login": return login(data);
            case "user.login2": return login2(data);
            case "user.alogin": return quickLogin(data);
            case "sms.send": return sendSms(data);
            case "user.logout": return logout(key);
            case "tools.settings": return ok(cmd, settings);
            case "tools.version": return version(base);
            default:
        }
        Session session = key == null ? null : sessions.get(key);
        long now = System.currentTimeMillis();
        if (session == null || now - session.lastUsed > SESSION_TTL) {
            if (key != null) sessions.remove(key);
            return reply(cmd, 1001, "登录已失效，请重新登录");
        }
        session.lastUsed = now;
        User user = session.user;
        Store store = user.store;
        switch (cmd) {
            case "user.modifypass": return modifyPassword(user, data);
            case "mer.info": return merchantInfo(user);
            case "mer.midqr": return merchantQr(store);
            case "mer.findMerPic": {
                JSONObject reply = ok(cmd, null);
                reply.put("s_ret", store.pic);
                return reply;
            }
            case "mer.saveMerPic": {
                String pic = data.getString("merpic");
                if (pic == null || pic.isEmpty()) return reply(cmd, 4000, "图片地址不能为空");
                store.pic = pic;
                return ok(cmd, null);
            }
            case "mer.closeStore":
                if ("paused".equals(store.status)) return reply(cmd, 4001, store.notice);
                if ("closed".equals(store.status)) return reply(cmd, 4002, store.notice);
                return ok(cmd, null);
            case "mer.products": return products(store);
            case "mer.creditusers": return creditUsers(store);
            case "mer.userfees": return userFees(store, data.getString("phone"));
            case "mer.receipt2": return createOrder(store, data);
            case "mer.receiptCheck": {
                Order order = byText.get(data.getString("text"));
                if (order == null || order.store != store) return reply(cmd, 4000, "订单不存在");
                JSONObject reply = ok(cmd, null);
                reply.put("i_ret", order.accepted ? 1 : 0);
                return reply;
            }
            case "mer.summary": return summary(store);
            case "order.lastorder": {
                JSONArray list = new JSONArray();
                for (Order order : transactions(store)) {
                    if (list.size() == 10) break;
                    list.add(row(order));
                }
                return ok(cmd, list);
            }
            case "order.search": return search(store, data);
            case "order.detail": {
                Order order = find(store, data.getString("oid"));
                return order == null ? reply(cmd, 4000, "订单不存在") : ok(cmd, detail(order));
            }
            case "order.doreturn": return doReturn(user, data);
            default: return reply(cmd, 4000, "不支持的命令: " + cmd);
        }
    }

    private JSONObject login(JSONObject data) {
        User user = users.get(data.getString("code"));
        if (user == null) return reply("user.login", 4010, "门店号不存在");
        if (!user.pass.equals(data.getString("pass"))) return reply("user.login", 4002, "密码或门店号不正确");
        if (!user.smsverify) return loggedIn("user.login", user, token());
        // Phone verification first: a pending login, finished by user.login2 with the SMS code.
        Session pending = new Session();
        pending.user = user;
        pending.lastUsed = System.currentTimeMillis();
        String token = token();
        pendingLogins.put(token, pending);
        JSONObject who = new JSONObject(true);
        who.put("phone", user.phone);
        who.put("code", user.code);
        who.put("name", user.name);
        JSONObject oRet = new JSONObject(true);
        oRet.put("loginToken", token);
        oRet.put("user", who);
        JSONObject reply = reply("user.login", 2001, "请验证手机号");
        reply.put("o_ret", oRet);
        return reply;
    }

    private JSONObject login2(JSONObject data) {
        Session pending = pendingLogins.get(data.getString("sessionkey"));
        long now = System.currentTimeMillis();
        if (pending == null || now - pending.lastUsed > PENDING_TTL) return reply("user.login2", 4002, "验证码已失效");
        String key = pending.user.phone + "|merlogin";
        SmsCode code = smsCodes.get(key);
        if (code == null || !code.value.equals(data.getString("code"))) return reply("user.login2", 4001, "验证码错误");
        if (now - code.made > CODE_TTL) return reply("user.login2", 4002, "验证码已失效");
        smsCodes.remove(key);
        pendingLogins.remove(data.getString("sessionkey"));
        return loggedIn("user.login2", pending.user, token());
    }

    private JSONObject quickLogin(JSONObject data) {
        User user = users.get(data.getString("code"));
        if (user == null) return reply("user.alogin", 4010, "门店号不存在");
        String token = data.getString("token");
        if (token == null || loginTokens.get(token) != user) return reply("user.alogin", 4002, "登录已过期，请重新登录");
        return loggedIn("user.alogin", user, token);
    }

    /** A new session (in the reply header) for the user, with the login token for user.alogin. */
    private JSONObject loggedIn(String cmd, User user, String loginToken) {
        Session session = new Session();
        session.user = user;
        session.loginToken = loginToken;
        session.lastUsed = System.currentTimeMillis();
        String key = token();
        sessions.put(key, session);
        loginTokens.put(loginToken, user);
        JSONObject who = new JSONObject(true);
        who.put("id", user.id);
        who.put("phone", user.phone);
        who.put("code", user.code);
        who.put("name", user.name);
        who.put("userrule", user.userrule);
        who.put("biztype", user.store.biztype);
        JSONObject oRet = new JSONObject(true);
        oRet.put("loginToken", loginToken);
        oRet.put("user", who);
        JSONObject reply = ok(cmd, oRet);
        JSONObject header = new JSONObject();
        header.put("sessionkey", key);
        reply.put("header", header);
        return reply;
    }

    private JSONObject logout(String key) {
        Session session = key == null ? null : sessions.remove(key);
        if (session != null) loginTokens.remove(session.loginToken);
        return ok("user.logout", null);
    }

    private JSONObject sendSms(JSONObject data) {
        String phone = data.getString("phone");
        String purpose = data.getString("type");
        if (phone == null || phone.isEmpty()) return reply("sms.send", 4000, "手机号码不能为空");
        SmsCode code = new SmsCode();
        code.value = String.format("%06d", random.nextInt(1_000_000));
        code.made = System.currentTimeMillis();
        smsCodes.put(phone + "|" + purpose, code);
        lastSms.put(phone, code.value);
        System.out.println("SMS to " + phone + " [" + purpose + "]: " + code.value);
        return reply("sms.send", 0, "验证码已发送");
    }

    private JSONObject modifyPassword(User user, JSONObject data) {
        String cmd = "user.modifypass";
        long now = System.currentTimeMillis();
        if (now < user.lockedUntil) return reply(cmd, 4002, "密码输入累计3次，锁定一小时");
        String oldPass = data.getString("oldpass"), newPass = data.getString("newpass");
        if (!user.pass.equals(oldPass)) {
            if (++user.wrongPass < 3) return reply(cmd, 4003, "密码不正确");
            user.wrongPass = 0;
            user.lockedUntil = now + HOUR;
            return reply(cmd, 4002, "密码输入累计3次，锁定一小时");
        }
        user.wrongPass = 0;
        if (newPass == null || newPass.isEmpty()) return reply(cmd, 4000, "新密码不能为空");
        if (newPass.equals(oldPass)) return reply(cmd, 2003, "新密码不能与旧密码一致");
        user.pass = newPass;
        return ok(cmd, null);
    }

    private JSONObject version(String base) {
        JSONObject newest = null;
        for (Object v : versions) {
            if (newest == null || ((JSONObject) v).getIntValue("version") > newest.getIntValue("version")) {
                newest = (JSONObject) v;
            }
        }
        JSONObject oRet = new JSONObject(true);
        oRet.putAll(newest);
        oRet.put("url", base + "/files/" + apkName(newest.getIntValue("version")));
        return ok("tools.version", oRet);
    }

    static String apkName(int version) {
        return "merchant-v" + version + ".apk";
    }

    private JSONObject merchantInfo(User user) {
        Store store = user.store;
        JSONObject oRet = new JSONObject(true);
        oRet.put("mercode", store.code);
        oRet.put("address", store.address);
        oRet.put("phone", store.phone);
        oRet.put("headname", store.headname);
        oRet.put("mobile", user.phone);
        oRet.put("usercode", user.code);
        return ok("mer.info", oRet);
    }

    private JSONObject merchantQr(Store store) {
        String text = "merchant:" + store.code;
        return ok("mer.midqr", qr(text, LocalDateTime.now().plusDays(1)));
    }

    private static JSONObject qr(String text, LocalDateTime validUntil) {
        JSONObject oRet = new JSONObject(true);
        oRet.put("text", text);
        oRet.put("data", MerchantServer.qrPngBase64(text));
        oRet.put("validtime", TIME.format(validUntil));
        return oRet;
    }

    private JSONObject products(Store store) {
        JSONArray list = new JSONArray();
        for (Map.Entry<String, Object> brand : store.products.entrySet()) {
            JSONObject one = new JSONObject();
            one.put(brand.getKey(), brand.getValue());
            list.add(one);
        }
        JSONObject oRet = new JSONObject();
        oRet.put("list", list);
        return ok("mer.products", oRet);
    }

    private JSONObject creditUsers(Store store) {
        List<Customer> customers = new ArrayList<>(store.customers.values());
        customers.sort(Comparator.comparing((Customer c) -> c.credittime).reversed());
        JSONArray list = new JSONArray();
        for (Customer c : customers) {
            JSONObject row = new JSONObject(true);
            row.put("userid", c.userid);
            row.put("phone", c.phone);
            row.put("credittime", TIME.format(c.credittime));
            row.put("quota", (int) c.quota);
            list.add(row);
        }
        return ok("mer.creditusers", list);
    }

    private JSONObject userFees(Store store, String phone) {
        Customer c = phone == null ? null : store.customers.get(phone);
        if (c == null) return reply("mer.userfees", 4000, "该顾客不是本店授信客户");
        JSONObject info = new JSONObject(true);
        info.put("userid", c.userid);
        info.put("phone", c.phone);
        info.put("name", c.name);
        info.put("desc", c.desc);
        info.put("credittime", TIME.format(c.credittime));
        info.put("quota", c.quota);
        info.put("balance", c.quota);
        JSONArray fees = new JSONArray();
        for (String feetype : c.feetypes) {
            JSONObject fee = store.fees.get(feetype);
            JSONObject one = new JSONObject(true);
            one.put("feetype", feetype);
            one.put("name", fee.getString("name"));
            one.put("peroids", fee.getJSONArray("peroids"));
            fees.add(one);
        }
        JSONObject oRet = new JSONObject(true);
        oRet.put("userinfo", info);
        oRet.put("fees", fees);
        return ok("mer.userfees", oRet);
    }

    private JSONObject createOrder(Store store, JSONObject data) {
        String cmd = "mer.receipt2";
        Customer c = store.customers.get(data.getString("phone"));
        if (c == null) return reply(cmd, 4000, "该顾客不是本店授信客户");
        String brand = data.getString("brand"), model = data.getString("model");
        if (brand == null || brand.isEmpty() || model == null || model.isEmpty()) return reply(cmd, 4000, "请选择品牌和型号");
        double price, instal;
        try {
            price = Double.parseDouble(data.getString("price"));
            instal = Double.parseDouble(data.getString("instal"));
        } catch (RuntimeException e) {
            return reply(cmd, 4000, "金额格式不正确");
        }
        int min = settings.getIntValue("client.credit.min");
        if (instal < min) return reply(cmd, 4000, "分期金额不能低于" + min + "元");
        if (instal > price) return reply(cmd, 4000, "分期金额不能高于商品价格");
        if (instal > c.quota) return reply(cmd, 4000, "分期金额超出顾客可用额度");
        String feetype = data.getString("feetype");
        JSONObject fee = c.feetypes.contains(feetype) ? store.fees.get(feetype) : null;
        if (fee == null) return reply(cmd, 4000, "分期方案不存在");
        int peroid = data.getIntValue("peroid");
        boolean known = peroid == 0;
        for (Object p : fee.getJSONArray("peroids")) {
            known |= ((JSONObject) p).getIntValue("peroid") == peroid;
        }
        if (!known) return reply(cmd, 4000, "分期期数不存在");
        if (fee.containsKey("left")) {
            if (fee.getIntValue("left") <= 0) return reply(cmd, 4002, "该分期方案已售罄");
            fee.put("left", fee.getIntValue("left") - 1);
        }
        Order order = new Order();
        order.oid = nextOid++;
        order.store = store;
        order.customer = c;
        order.brand = brand;
        order.model = model;
        order.price = price;
        order.instal = instal;
        order.feetype = feetype;
        order.peroid = peroid;
        order.photo = data.getString("photo");
        order.photo2 = data.getString("photo2");
        order.photo3 = data.getString("photo3");
        order.createtime = LocalDateTime.now();
        order.made = System.currentTimeMillis();
        order.text = "order:" + order.oid + ":" + token();
        orders.add(order);
        byText.put(order.text, order);
        return ok(cmd, qr(order.text, order.createtime.plusSeconds(QR_TTL / 1000)));
    }

    /** The customer's side accepting an order's QR text; returns the reply the scan gets. */
    synchronized JSONObject scan(String text) {
        Order order = text == null ? null : byText.get(text);
        if (order == null) return reply("customer.scan", 4000, "订单不存在");
        if (!order.accepted && System.currentTimeMillis() - order.made > QR_TTL) {
            return reply("customer.scan", 4000, "二维码已过期");
        }
        order.accepted = true;
        JSONObject oRet = new JSONObject(true);
        oRet.put("oid", String.valueOf(order.oid));
        oRet.put("store", order.store.name);
        oRet.put("money", money(order.instal));
        JSONObject reply = ok("customer.scan", oRet);
        reply.put("message", "订单已确认");
        return reply;
    }

    /** The store's accepted orders, newest first. */
    private List<Order> transactions(Store store) {
        List<Order> list = new ArrayList<>();
        for (Order order : orders) {
            if (order.store == store && order.accepted) list.add(order);
        }
        list.sort(Comparator.comparingLong((Order o) -> o.oid).reversed());
        return list;
    }

    private Order find(Store store, String oid) {
        for (Order order : transactions(store)) {
            if (String.valueOf(order.oid).equals(oid)) return order;
        }
        return null;
    }

    private static JSONObject row(Order order) {
        JSONObject row = new JSONObject(true);
        row.put("oid", String.valueOf(order.oid));
        row.put("phone", order.customer.phone);
        row.put("createtime", TIME.format(order.createtime));
        row.put("money", order.instal);
        row.put("state", order.refund != 0 ? 6 : order.state);
        return row;
    }

    private static boolean returnable(Order order) {
        return order.state == 2 && order.refund == 0
                && !order.createtime.toLocalDate().isBefore(LocalDate.now().minusDays(RETURN_DAYS));
    }

    private static JSONObject detail(Order order) {
        JSONObject fee = order.store.fees.get(order.feetype);
        JSONObject oRet = new JSONObject(true);
        oRet.put("oid", String.valueOf(order.oid));
        oRet.put("username", order.customer.name);
        oRet.put("phone", order.customer.phone);
        oRet.put("money", money(order.instal));
        oRet.put("mcode", order.store.code);
        oRet.put("mname", order.store.name);
        oRet.put("state", order.state);
        oRet.put("refund", order.refund);
        oRet.put("canreturn", returnable(order) ? 1 : 2);
        oRet.put("createtime", TIME.format(order.createtime));
        oRet.put("brand", order.brand);
        oRet.put("model", order.model);
        oRet.put("feetype", order.feetype);
        oRet.put("peroid", order.peroid == 0 ? "顾客自选" : String.valueOf(order.peroid));
        oRet.put("price", money(order.price));
        oRet.put("photo", order.photo);
        oRet.put("photo2", order.photo2);
        oRet.put("photo3", order.photo3);
        oRet.put("remark", order.remark);
        oRet.put("count", String.valueOf(order.count));
        oRet.put("payway", fee == null ? "" : fee.getString("name"));
        oRet.put("serial", order.serial);
        oRet.put("spec", order.spec);
        return oRet;
    }

    private JSONObject summary(Store store) {
        LocalDate today = LocalDate.now();
        double todaySum = 0, monthSum = 0, total = 0;
        Map<LocalDate, Double> days = new LinkedHashMap<>();
        for (int i = 6; i >= 0; i--) days.put(today.minusDays(i), 0.0);
        for (Order order : transactions(store)) {
            if (order.refund != 0) continue;
            LocalDate day = order.createtime.toLocalDate();
            total += order.instal;
            if (day.equals(today)) todaySum += order.instal;
            if (day.getYear() == today.getYear() && day.getMonth() == today.getMonth()) monthSum += order.instal;
            if (days.containsKey(day)) days.put(day, days.get(day) + order.instal);
        }
        JSONObject sums = new JSONObject(true);
        sums.put("today", todaySum);
        sums.put("month", monthSum);
        sums.put("total", total);
        JSONArray list = new JSONArray();
        for (Map.Entry<LocalDate, Double> day : days.entrySet()) {
            JSONObject item = new JSONObject(true);
            item.put("day", DAY_FORMAT.format(day.getKey()));
            item.put("money", day.getValue());
            list.add(item);
        }
        JSONObject oRet = new JSONObject(true);
        oRet.put("summary", sums);
        oRet.put("list", list);
        return ok("mer.summary", oRet);
    }

    /**
     * type: 1 today, 2 the last 7 days, 3 the last 30 days, other all; phone: a mobile number
     * filters by customer, anything else does not; state sorts: 0 newest first, 1 oldest first,
     * 2 largest amount first, 3 smallest first; paging: the next pagesize rows after the row whose
     * oid is lastid.
     */
    private JSONObject search(Store store, JSONObject data) {
        int type = data.getIntValue("type"), state = data.getIntValue("state");
        int pageSize = data.containsKey("pagesize") ? data.getIntValue("pagesize") : 20;
        String lastId = data.getString("lastid"), phone = data.getString("phone");
        boolean byPhone = phone != null && phone.matches("1\\d{10}");
        List<Order> all = transactions(store);
        LocalDate today = LocalDate.now();
        LocalDate from = type == 1 ? today : type == 2 ? today.minusDays(6) : type == 3 ? today.minusDays(29)
                : all.isEmpty() ? today : all.get(all.size() - 1).createtime.toLocalDate();
        List<Order> found = new ArrayList<>();
        double sum = 0;
        for (Order order : all) {
            if (order.createtime.toLocalDate().isBefore(from)) continue;
            if (byPhone && !order.customer.phone.equals(phone)) continue;
            found.add(order);
            sum += order.instal;
        }
        if (state == 1) found.sort(Comparator.comparingLong(o -> o.oid));
        if (state == 2) found.sort(Comparator.comparingDouble((Order o) -> o.instal).reversed());
        if (state == 3) found.sort(Comparator.comparingDouble(o -> o.instal));
        int next = 0;
        for (int i = 0; i < found.size(); i++) {
            if (String.valueOf(found.get(i).oid).equals(lastId)) next = i + 1;
        }
        JSONArray list = new JSONArray();
        for (Order order : found.subList(next, Math.min(found.size(), next + pageSize))) list.add(row(order));
        JSONObject sums = new JSONObject(true);
        sums.put("items", found.size());
        sums.put("money", sum);
        sums.put("starttimes", DAY_FORMAT.format(from));
        sums.put("endtimes", DAY_FORMAT.format(today));
        sums.put("typename", TYPE_NAMES[type >= 1 && type <= 3 ? type - 1 : 3]);
        sums.put("type", type);
        JSONObject oRet = new JSONObject(true);
        oRet.put("summary", sums);
        oRet.put("list", list);
        return ok("order.search", oRet);
    }

    private JSONObject doReturn(User user, JSONObject data) {
        String cmd = "order.doreturn";
        Order order = find(user.store, data.getString("oid"));
        if (order == null) return reply(cmd, 4000, "订单不存在");
        String key = user.phone + "|RefundConfirm";
        SmsCode code = smsCodes.get(key);
        if (code == null || !code.value.equals(data.getString("code"))
                || System.currentTimeMillis() - code.made > CODE_TTL) {
            return reply(cmd, 4005, "验证码错误");
        }
        if (!returnable(order)) return reply(cmd, 4000, "该订单不可退货");
        smsCodes.remove(key);
        order.state = 0;
        order.refund = 1;
        order.reason = data.getString("reason");
        return reply(cmd, 0, "退货申请已提交");
    }
}
