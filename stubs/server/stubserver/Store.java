/*
 * Server stand-in (tests only): the in-memory data of the shop API. The catalogue and the
 * configuration come from seed.json beside this file; everything else is made by the requests.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

public class Store {
    /** seed.json as loaded. */
    public static JSONObject seed;
    /** Accounts; each a JSONObject with at least id, phone, password. */
    public static final List<JSONObject> users = new ArrayList<>();
    /** session_token → account. */
    public static final Map<String, JSONObject> sessions = new ConcurrentHashMap<>();
    /** (phone + ":" + sms_type) → the last code sent; no SMS gateway, a test reads it here. */
    public static final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** Payments waiting for the payment/balance call (or for Alipay / WeChat), by order number. */
    public static final Map<String, Payable> payables = new ConcurrentHashMap<>();

    private static final AtomicInteger ids = new AtomicInteger(1000);
    private static final Random random = new Random();

    /** Something the caller can pay: an order, a VIP plan, a group buy, a recharge. */
    public static class Payable {
        public final String orderNo;
        public final int userId;
        public final BigDecimal amount;
        public final String title;
        public final Consumer<String> onPaid;
        public boolean paid;

        public Payable(String orderNo, int userId, BigDecimal amount, String title, Consumer<String> onPaid) {
            this.orderNo = orderNo;
            this.userId = userId;
            this.amount = amount;
            this.title = title;
            this.onPaid = onPaid;
        }
    }

    static synchronized void load(Path seedFile) throws IOException {
        seed = JSON.parseObject(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8));
        JSONArray accounts = seed.getJSONArray("accounts");
        if (accounts != null) {
            for (int i = 0; i < accounts.size(); i++) {
                users.add(newUser(accounts.getJSONObject(i)));
            }
        }
    }

    public static int nextId() {
        return ids.incrementAndGet();
    }

    public static String orderNo() {
        return System.currentTimeMillis() + String.valueOf(nextId());
    }

    public static String randomDigits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            b.append(random.nextInt(10));
        }
        return b.toString();
    }

    /** A new account from the given fields, with the defaults every account has. */
    public static synchronized JSONObject newUser(JSONObject fields) {
        JSONObject u = new JSONObject();
        u.put("id", nextId());
        u.put("nickname", "");
        u.put("avatar", "");
        u.put("balance", BigDecimal.ZERO);
        u.put("integral", 0);
        u.put("paypassword", "");
        u.put("invitecode", randomDigits(6));
        u.put("inviter_id", 0);
        u.put("is_salesman", 0);
        u.put("is_store", 0);
        u.put("created_at", Store.now());
        u.putAll(fields);
        return u;
    }

    public static synchronized JSONObject userByPhone(String phone) {
        for (JSONObject u : users) {
            if (phone.equals(u.getString("phone"))) {
                return u;
            }
        }
        return null;
    }

    public static synchronized JSONObject userById(int id) {
        for (JSONObject u : users) {
            if (u.getIntValue("id") == id) {
                return u;
            }
        }
        return null;
    }

    /** Checks and uses up the code last sent to the phone for that type. */
    public static void checkSms(String phone, int type, String code) {
        String sent = smsCodes.get(phone + ":" + type);
        if (sent == null || !sent.equals(code)) {
            throw new ApiError("验证码错误");
        }
        smsCodes.remove(phone + ":" + type);
    }

    public static String login(JSONObject u) {
        String token = randomDigits(8) + Long.toHexString(System.nanoTime());
        sessions.put(token, u);
        return token;
    }

    public static BigDecimal balance(JSONObject u) {
        return u.getBigDecimal("balance");
    }

    public static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    public static Path dataDir() {
        return Paths.get(System.getProperty("stub.dir", "target/server"));
    }

    // ---- accounts, money and roles (AccountApi, UserApi, MoneyApi) ----

    /** Messages to accounts (user_id, group, title, contents, add_time), oldest first. */
    public static final List<JSONObject> messages = new ArrayList<>();
    /** Delivery addresses of all accounts (made by UserApi), oldest first. */
    public static final List<JSONObject> addresses = new ArrayList<>();
    /** Commission earned by salesmen and stores (user_id, from_user_id, change_commission, ...). */
    public static final List<JSONObject> commissions = new ArrayList<>();

    /** Leaves a message for an account: group 1 system notice, 2 order, 3 group buy. */
    public static synchronized void message(int userId, int group, String title, String contents) {
        JSONObject m = new JSONObject(true);
        m.put("id", nextId());
        m.put("user_id", userId);
        m.put("group", group);
        m.put("title", title);
        m.put("contents", contents);
        m.put("add_time", now());
        messages.add(m);
    }

    /** The account's address with that id, or null. */
    public static synchronized JSONObject address(int userId, String id) {
        for (JSONObject a : addresses) {
            if (a.getIntValue("user_id") == userId && a.getString("id").equals(id)) {
                return a;
            }
        }
        return null;
    }

    /** Credits commission to a salesman or store account: withdrawable, listed in its records. */
    public static void commission(int userId, BigDecimal amount, String note) {
        commission(userId, 0, amount, note);
    }

    /** As above, naming the fan (0 for none) whose payment earned it. */
    public static synchronized void commission(int userId, int fromUserId, BigDecimal amount, String note) {
        JSONObject u = userById(userId);
        BigDecimal value = amount.setScale(2, java.math.RoundingMode.HALF_UP);
        if (u == null || value.signum() <= 0) {
            return;
        }
        JSONObject c = new JSONObject(true);
        c.put("id", nextId());
        c.put("user_id", userId);
        c.put("from_user_id", fromUserId);
        c.put("change_commission", value.toPlainString());
        c.put("commission_typename", note);
        c.put("add_time", now());
        commissions.add(c);
        u.put("commission", money(u, "commission").add(value));
        u.put("sum_commission", money(u, "sum_commission").add(value));
    }

    /**
     * A fan paid: the buyer's inviter earns 10 % and the inviter's inviter 5 %, each only while
     * a salesman or a store. Call it when an order (or a VIP card …) is paid.
     */
    public static synchronized void fanPaid(int buyerId, BigDecimal amount, String note) {
        JSONObject buyer = userById(buyerId);
        JSONObject first = buyer == null ? null : userById(buyer.getIntValue("inviter_id"));
        if (first != null && hasRole(first)) {
            commission(first.getIntValue("id"), buyerId, amount.multiply(new BigDecimal("0.10")), note);
        }
        JSONObject second = first == null ? null : userById(first.getIntValue("inviter_id"));
        if (second != null && second != buyer && hasRole(second)) {
            commission(second.getIntValue("id"), buyerId, amount.multiply(new BigDecimal("0.05")), note);
        }
    }

    /** A flag field of an account (is_salesman, is_store), whether stored as 1, true or "1". */
    public static boolean flag(JSONObject u, String key) {
        Object v = u.get(key);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof Number) {
            return ((Number) v).intValue() != 0;
        }
        return v != null && ("1".equals(v.toString()) || "true".equalsIgnoreCase(v.toString()));
    }

    public static boolean hasRole(JSONObject u) {
        return flag(u, "is_salesman") || flag(u, "is_store");
    }

    /** A money field of an account, zero when unset. */
    public static BigDecimal money(JSONObject u, String key) {
        BigDecimal v = u.getBigDecimal(key);
        return v == null ? BigDecimal.ZERO : v;
    }

    /** Whether the account's month or year card has not yet expired. */
    public static boolean isVip(JSONObject u) {
        String until = u.getString("vip_expiretime");
        return until != null && !until.isEmpty() && until.compareTo(now()) > 0;
    }

    /** Gives a VIP card of that type (seed "vip_config"), as a paid VIP or group buy does. */
    public static void grantVip(JSONObject u, int vipcardType) {
        MoneyApi.grantVip(u, vipcardType);
    }

    /**
     * The order_info a screen hands to Alipay (way 1: an order string) or WeChat (way 2: the JSON
     * of a pay request); null for the balance (way 3), which goes through payment/balance.
     */
    public static String payInfo(int way, Payable p) {
        String amount = p.amount.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
        if (way == 1) {
            JSONObject biz = new JSONObject(true);
            biz.put("out_trade_no", p.orderNo);
            biz.put("total_amount", amount);
            biz.put("subject", p.title);
            return "app_id=stub&method=alipay.trade.app.pay&charset=utf-8&timestamp=" + now()
                    + "&biz_content=" + biz.toJSONString();
        }
        if (way == 2) {
            JSONObject w = new JSONObject(true);
            w.put("appid", "wxstub");
            w.put("partnerid", "1900000000");
            w.put("prepayid", "wx" + p.orderNo);
            w.put("package", "Sign=WXPay");
            w.put("noncestr", randomDigits(16));
            w.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            StringBuilder s = new StringBuilder();
            for (String k : new java.util.TreeSet<>(w.keySet())) {
                s.append(s.length() == 0 ? "" : "&").append(k).append('=').append(w.getString(k));
            }
            try {
                byte[] md5 = java.security.MessageDigest.getInstance("MD5")
                        .digest(s.toString().getBytes(StandardCharsets.UTF_8));
                w.put("sign", String.format("%032X", new java.math.BigInteger(1, md5)));
            } catch (java.security.NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
            return w.toJSONString();
        }
        return null;
    }
}
