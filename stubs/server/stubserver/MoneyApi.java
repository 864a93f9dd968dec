/*
 * Server stand-in (tests only), part of the shop API: money and roles — recharge (own and for
 * others), withdrawals, VIP cards, salesman / store applications and their centres (commission,
 * withdrawals, income ranking, fans).
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class MoneyApi {
    /** Paid recharges (user_id, order_number, amount, payment_way as shown, payment_time). */
    public static final List<JSONObject> recharges = new ArrayList<>();
    /** Paid recharges for other users, by the payer (user_id, phone, amount, payment_way, ...). */
    public static final List<JSONObject> toUserRecharges = new ArrayList<>();
    /** Withdrawals (user_id, kind user / salesman / store, amount, account, enum_verify_status). */
    public static final List<JSONObject> withdrawals = new ArrayList<>();
    /** Role applications (user_id, role, fields sent, enum_verify_status 1 = pending). */
    public static final List<JSONObject> applications = new ArrayList<>();
    /** VIP cards opened by fans, listed to the inviter (user_id, add_time, remark). */
    static final List<JSONObject> popularize = new ArrayList<>();

    public static void register(Map<String, Handler> routes) {
        routes.put("api/user/recharge/get_config", MoneyApi::rechargeConfig);
        routes.put("api/user/recharge", MoneyApi::recharge);
        routes.put("api/user/get_recharge_record", r -> mine(r, recharges));
        routes.put("api/user/recharge_to_user", MoneyApi::rechargeToUser);
        routes.put("api/user/touser/get_recharge_record", r -> mine(r, toUserRecharges));
        routes.put("api/user/withdraw/create", r -> withdraw(r, "user"));
        routes.put("api/user/withdraw/get_record", r -> withdrawRecord(r, "user"));
        routes.put("api/user/vip/get_config", MoneyApi::vipConfig);
        routes.put("api/user/vip/open", MoneyApi::vipOpen);
        for (String role : new String[]{"salesman", "store"}) {
            String base = "api/user/" + role + "/";
            routes.put(base + "apply", r -> apply(r, role));
            routes.put(base + "get_centerdata", r -> centerData(r, role));
            routes.put(base + "get_commission_record", r -> commissionRecord(r, role));
            routes.put(base + "get_withdraw_record", r -> withdrawRecord(r, role));
            routes.put(base + "get_income_ranking", r -> incomeRanking(r, role));
            routes.put(base + "withdraw", r -> withdraw(r, role));
            routes.put(base + "get_fans_list", r -> fansList(r, role));
        }
    }

    // ---- recharge ----

    static Object rechargeConfig(Req r) {
        JSONObject d = new JSONObject(true);
        d.put("data_list", Store.seed.getJSONArray("recharge_config"));
        return d;
    }

    /** amount, payment_way (1 Alipay, 2 WeChat): a payable recharge and its order_info. */
    static Object recharge(Req r) {
        JSONObject u = r.user();
        BigDecimal amount = amount(r, new BigDecimal("50000"));
        int way = onlineWay(r);
        int uid = u.getIntValue("id");
        String no = Store.orderNo();
        Store.Payable p = new Store.Payable(no, uid, amount, "余额充值", paidWay -> {
            if ("余额".equals(wayName(paidWay))) {
                throw new ApiError("充值请使用支付宝或微信支付");
            }
            u.put("balance", Store.balance(u).add(amount));
            recharges.add(record(uid, no, amount, wayName(paidWay) + "充值"));
            Store.message(uid, 1, "充值成功", "您已成功充值 " + UserApi.yuan(amount) + " 元");
        });
        return payable(p, way);
    }

    /** phone, amount, payment_way (1 / 2): recharges another account's balance. */
    static Object rechargeToUser(Req r) {
        JSONObject u = r.user();
        String phone = AccountApi.phone(r, "phone");
        JSONObject to = Store.userByPhone(phone);
        if (to == null) {
            throw new ApiError("该用户不存在");
        }
        if (to == u) {
            throw new ApiError("不能为自己代充，请使用充值中心");
        }
        BigDecimal amount = amount(r, new BigDecimal("50000"));
        int way = onlineWay(r);
        int uid = u.getIntValue("id");
        int toId = to.getIntValue("id");
        String no = Store.orderNo();
        Store.Payable p = new Store.Payable(no, uid, amount, "为好友充值", paidWay -> {
            to.put("balance", Store.balance(to).add(amount));
            JSONObject mine = record(uid, no, amount, "为" + AccountApi.mask(phone) + "充值(" + wayName(paidWay) + ")");
            mine.put("phone", phone);
            toUserRecharges.add(mine);
            recharges.add(record(toId, no, amount, "好友" + AccountApi.mask(u.getString("phone")) + "代充"));
            Store.message(toId, 1, "好友为您充值", "好友 " + AccountApi.mask(u.getString("phone"))
                    + " 为您充值了 " + UserApi.yuan(amount) + " 元");
        });
        return payable(p, way);
    }

    private static JSONObject record(int uid, String no, BigDecimal amount, String way) {
        JSONObject rec = new JSONObject(true);
        rec.put("id", Store.nextId());
        rec.put("user_id", uid);
        rec.put("order_number", no);
        rec.put("amount", UserApi.yuan(amount));
        rec.put("payment_way", way);
        rec.put("payment_time", Store.now());
        return rec;
    }

    /** Registers the payable; the reply the pay screens read: order_number, amount, order_info. */
    private static JSONObject payable(Store.Payable p, int way) {
        Store.payables.put(p.orderNo, p);
        JSONObject d = new JSONObject(true);
        d.put("order_number", p.orderNo);
        d.put("amount", UserApi.yuan(p.amount));
        d.put("payment_way", way);
        d.put("order_info", Store.payInfo(way, p));
        return d;
    }

    private static int onlineWay(Req r) {
        int way = AccountApi.intParam(r, "payment_way", "请选择支付方式");
        if (way != 1 && way != 2) {
            throw new ApiError("请选择支付宝或微信支付");
        }
        return way;
    }

    /** The payment way as shown in records: 1 / 2 / 3 as the screens send it, or a name. */
    static String wayName(String way) {
        switch (way == null ? "" : way.toLowerCase()) {
            case "1":
            case "alipay":
                return "支付宝";
            case "2":
            case "wechat":
            case "wx":
                return "微信";
            case "3":
            case "balance":
                return "余额";
            default:
                return way == null ? "" : way;
        }
    }

    private static BigDecimal amount(Req r, BigDecimal max) {
        if (!r.has("amount")) {
            throw new ApiError("请输入金额");
        }
        BigDecimal amount = r.money("amount");
        if (amount.signum() <= 0) {
            throw new ApiError("金额必须大于0");
        }
        if (amount.scale() > 2) {
            throw new ApiError("金额最多两位小数");
        }
        if (amount.compareTo(max) > 0) {
            throw new ApiError("单次金额不能超过" + max.toPlainString() + "元");
        }
        return amount;
    }

    /** The caller's rows of a record list, newest first, paged. */
    private static Object mine(Req r, List<JSONObject> all) {
        int uid = r.user().getIntValue("id");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject rec : all) {
            if (rec.getIntValue("user_id") == uid) {
                list.add(0, rec);
            }
        }
        return AccountApi.page(r, list);
    }

    // ---- withdrawals ----

    /**
     * amount, account, truth_name: a user withdraws from the balance, a salesman or store from
     * its commission; the money is held at once and the request waits for review (status 1).
     */
    static Object withdraw(Req r, String kind) {
        JSONObject u = "user".equals(kind) ? r.user() : role(r, kind);
        BigDecimal amount = amount(r, new BigDecimal("50000"));
        String account = r.str("account", "");
        if (account.isEmpty()) {
            throw new ApiError("请输入提现账号");
        }
        String name = r.str("truth_name", "");
        if (name.isEmpty()) {
            throw new ApiError("请输入真实姓名");
        }
        String field = "user".equals(kind) ? "balance" : "commission";
        BigDecimal have = Store.money(u, field);
        if (amount.compareTo(have) > 0) {
            throw new ApiError("user".equals(kind) ? "余额不足" : "可提现佣金不足");
        }
        u.put(field, have.subtract(amount));
        JSONObject w = new JSONObject(true);
        w.put("id", Store.nextId());
        w.put("user_id", u.getIntValue("id"));
        w.put("kind", kind);
        w.put("amount", UserApi.yuan(amount));
        w.put("account", account);
        w.put("truth_name", name);
        w.put("enum_verify_status", "1");
        w.put("add_time", Store.now());
        withdrawals.add(w);
        Store.message(u.getIntValue("id"), 1, "提现申请已提交", "您申请提现 " + UserApi.yuan(amount) + " 元，正在审核中");
        return w;
    }

    static Object withdrawRecord(Req r, String kind) {
        JSONObject u = "user".equals(kind) ? r.user() : role(r, kind);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject w : withdrawals) {
            if (w.getIntValue("user_id") == u.getIntValue("id") && kind.equals(w.getString("kind"))) {
                list.add(0, w);
            }
        }
        return AccountApi.page(r, list);
    }

    // ---- VIP ----

    /** The caller's VIP state and the plans (month, year, count card, in that order). */
    static Object vipConfig(Req r) {
        JSONObject u = r.token == null ? null : Store.sessions.get(r.token);
        JSONObject d = new JSONObject(true);
        boolean vip = u != null && Store.isVip(u);
        d.put("is_vip", vip);
        d.put("vip_expiretime", vip ? u.getString("vip_expiretime") : "");
        d.put("vipcard_type", vip ? u.getString("vipcard_type") : "");
        d.put("surplus_number", u == null ? 0 : u.getIntValue("surplus_number"));
        d.put("vip_config", Store.seed.getJSONArray("vip_config"));
        return d;
    }

    static JSONObject plan(int vipcardType) {
        JSONArray plans = Store.seed.getJSONArray("vip_config");
        for (int i = 0; plans != null && i < plans.size(); i++) {
            if (plans.getJSONObject(i).getIntValue("vipcard_type") == vipcardType) {
                return plans.getJSONObject(i);
            }
        }
        throw new ApiError("会员卡类型不正确");
    }

    /** vipcard_type, payment_way (1 Alipay, 2 WeChat, 3 balance through payment/balance). */
    static Object vipOpen(Req r) {
        JSONObject u = r.user();
        JSONObject plan = plan(AccountApi.intParam(r, "vipcard_type", "会员卡类型不正确"));
        int way = AccountApi.intParam(r, "payment_way", "请选择支付方式");
        if (way < 1 || way > 3) {
            throw new ApiError("请选择支付方式");
        }
        int type = plan.getIntValue("vipcard_type");
        BigDecimal price = plan.getBigDecimal("price");
        int uid = u.getIntValue("id");
        Store.Payable p = new Store.Payable(Store.orderNo(), uid, price, "开通" + plan.getString("title"), paidWay -> {
            grantVip(u, type);
            Store.fanPaid(uid, price, "粉丝开通会员");
            JSONObject inviter = Store.userById(u.getIntValue("inviter_id"));
            if (inviter != null) {
                JSONObject rec = new JSONObject(true);
                rec.put("id", Store.nextId());
                rec.put("user_id", inviter.getIntValue("id"));
                rec.put("from_user_id", uid);
                rec.put("vipcard_type", type);
                rec.put("add_time", Store.now());
                rec.put("remark", "好友" + u.getString("nickname") + "开通了" + plan.getString("title"));
                popularize.add(rec);
            }
        });
        return payable(p, way);
    }

    /** Month / year cards extend the expiry (from now or from the current one); count cards add uses. */
    public static void grantVip(JSONObject u, int vipcardType) {
        JSONObject plan = plan(vipcardType);
        int months = plan.getIntValue("months");
        if (months > 0) {
            Calendar c = Calendar.getInstance();
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            if (Store.isVip(u)) {
                try {
                    c.setTime(f.parse(u.getString("vip_expiretime")));
                } catch (java.text.ParseException e) {
                    c.setTime(new Date());
                }
            }
            c.add(Calendar.MONTH, months);
            u.put("vip_expiretime", f.format(c.getTime()));
            u.put("vipcard_type", String.valueOf(vipcardType));
        }
        u.put("surplus_number", u.getIntValue("surplus_number") + plan.getIntValue("number"));
        Store.message(u.getIntValue("id"), 1, "会员开通成功", "您已成功开通" + plan.getString("title")
                + (months > 0 ? "，有效期至 " + u.getString("vip_expiretime") : "，剩余可洗 " + u.getIntValue("surplus_number") + " 件"));
    }

    // ---- roles ----

    /** The caller, who must hold the role. */
    private static JSONObject role(Req r, String role) {
        JSONObject u = r.user();
        if (!Store.flag(u, "is_" + role)) {
            throw new ApiError(403, "salesman".equals(role) ? "您还不是业务员" : "您还不是服务站点");
        }
        return u;
    }

    /**
     * Salesman: name, gender, telephone, identity_no, place, remark, idcard_image1/2. Store adds
     * collection_area, site_address, longitude, latitude, license_image. Stored as pending (1);
     * the review is the operator's.
     */
    static Object apply(Req r, String role) {
        JSONObject u = r.user();
        if (Store.flag(u, "is_salesman")) {
            throw new ApiError("您已经是业务员");
        }
        if (Store.flag(u, "is_store")) {
            throw new ApiError("您已经是服务站点");
        }
        for (JSONObject a : applications) {
            if (a.getIntValue("user_id") == u.getIntValue("id") && a.getIntValue("enum_verify_status") == 1) {
                throw new ApiError("您的申请正在审核中，请耐心等待");
            }
        }
        JSONObject a = new JSONObject(true);
        a.put("id", Store.nextId());
        a.put("user_id", u.getIntValue("id"));
        a.put("role", role);
        required(r, a, "name", "请输入姓名");
        String gender = r.str("gender", "");
        if (!gender.equals("1") && !gender.equals("2")) {
            throw new ApiError("请选择性别");
        }
        a.put("gender", gender);
        a.put("telephone", AccountApi.phone(r, "telephone"));
        String id = r.str("identity_no", "");
        if (!id.matches("\\d{17}[\\dXx]")) {
            throw new ApiError("请输入正确的身份证号码");
        }
        a.put("identity_no", id);
        required(r, a, "place", "请输入详细地址");
        a.put("remark", r.str("remark", ""));
        required(r, a, "idcard_image1", "请上传身份证正面照片");
        required(r, a, "idcard_image2", "请上传身份证反面照片");
        if ("store".equals(role)) {
            required(r, a, "collection_area", "请输入收衣区域");
            required(r, a, "site_address", "请选择站点地址");
            required(r, a, "license_image", "请上传营业执照");
            try {
                double longitude = Double.parseDouble(r.str("longitude", ""));
                double latitude = Double.parseDouble(r.str("latitude", ""));
                if (latitude == 0 || Math.abs(latitude) > 90 || Math.abs(longitude) > 180) {
                    throw new NumberFormatException();
                }
                a.put("longitude", longitude);
                a.put("latitude", latitude);
            } catch (NumberFormatException e) {
                throw new ApiError("请选择站点位置");
            }
        }
        a.put("enum_verify_status", 1);
        a.put("add_time", Store.now());
        applications.add(a);
        Store.message(u.getIntValue("id"), 1, "申请已提交",
                ("salesman".equals(role) ? "业务员" : "服务站点") + "申请已提交，请等待审核");
        return a;
    }

    private static void required(Req r, JSONObject into, String key, String message) {
        if (!r.has(key)) {
            throw new ApiError(message);
        }
        into.put(key, r.str(key));
    }

    /** Commission to withdraw, earned in total and today, withdrawn, fans, QR code. */
    static Object centerData(Req r, String role) {
        JSONObject u = role(r, role);
        int uid = u.getIntValue("id");
        String today = Store.now().substring(0, 10);
        BigDecimal todayIncome = BigDecimal.ZERO;
        for (JSONObject c : Store.commissions) {
            if (c.getIntValue("user_id") == uid && c.getString("add_time").startsWith(today)) {
                todayIncome = todayIncome.add(c.getBigDecimal("change_commission"));
            }
        }
        BigDecimal withdrawn = BigDecimal.ZERO;
        for (JSONObject w : withdrawals) {
            if (w.getIntValue("user_id") == uid && role.equals(w.getString("kind"))) {
                withdrawn = withdrawn.add(w.getBigDecimal("amount"));
            }
        }
        JSONObject d = new JSONObject(true);
        d.put("commission", UserApi.yuan(Store.money(u, "commission")));
        d.put("sum_commission", UserApi.yuan(Store.money(u, "sum_commission")));
        d.put("today_commission", UserApi.yuan(todayIncome));
        d.put("withdraw_amount", UserApi.yuan(withdrawn));
        d.put("fans_count", fans(uid, 1).size());
        d.put("invitecode", u.getString("invitecode"));
        d.put("qrcode_image", UserApi.qrcodeImage(u));
        return d;
    }

    static Object commissionRecord(Req r, String role) {
        JSONObject u = role(r, role);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : Store.commissions) {
            if (c.getIntValue("user_id") == u.getIntValue("id")) {
                list.add(0, c);
            }
        }
        return AccountApi.page(r, list);
    }

    /** tag 1 this month, 2 all time: holders of the role by commission earned; row = caller's rank. */
    static Object incomeRanking(Req r, String role) {
        JSONObject me = role(r, role);
        String month = AccountApi.intParam(r, "tag", "排行类型不正确") == 1 ? Store.now().substring(0, 7) : "";
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject u : Store.users) {
            if (!Store.flag(u, "is_" + role)) {
                continue;
            }
            BigDecimal sum = BigDecimal.ZERO;
            for (JSONObject c : Store.commissions) {
                if (c.getIntValue("user_id") == u.getIntValue("id") && c.getString("add_time").startsWith(month)) {
                    sum = sum.add(c.getBigDecimal("change_commission"));
                }
            }
            JSONObject row = new JSONObject(true);
            row.put("id", u.getIntValue("id"));
            row.put("nick_name", u.getString("nickname"));
            row.put("avatar_url", u.getString("avatar"));
            row.put("sum_commission", UserApi.yuan(sum));
            rows.add(row);
        }
        rows.sort((a, b) -> {
            int c = b.getBigDecimal("sum_commission").compareTo(a.getBigDecimal("sum_commission"));
            return c != 0 ? c : Integer.compare(a.getIntValue("id"), b.getIntValue("id"));
        });
        JSONObject d = AccountApi.page(r, rows);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).getIntValue("id") == me.getIntValue("id")) {
                d.put("row", String.valueOf(i + 1));
            }
        }
        return d;
    }

    /** Accounts invited by uid (level 1), or invited by those (level 2), oldest first. */
    private static List<JSONObject> fans(int uid, int level) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject u : Store.users) {
            JSONObject up = Store.userById(u.getIntValue("inviter_id"));
            if (level == 2 && up != null) {
                up = Store.userById(up.getIntValue("inviter_id"));
            }
            if (up != null && up.getIntValue("id") == uid && u.getIntValue("id") != uid) {
                list.add(u);
            }
        }
        return list;
    }

    /** tag 1 direct fans, 2 fans of fans; each with the commission earned from it. */
    static Object fansList(Req r, String role) {
        JSONObject me = role(r, role);
        int uid = me.getIntValue("id");
        int tag = AccountApi.intParam(r, "tag", "粉丝类型不正确");
        if (tag != 1 && tag != 2) {
            throw new ApiError("粉丝类型不正确");
        }
        List<JSONObject> rows = new ArrayList<>();
        BigDecimal total = BigDecimal.ZERO;
        for (JSONObject fan : fans(uid, tag)) {
            BigDecimal sum = BigDecimal.ZERO;
            for (JSONObject c : Store.commissions) {
                if (c.getIntValue("user_id") == uid && c.getIntValue("from_user_id") == fan.getIntValue("id")) {
                    sum = sum.add(c.getBigDecimal("change_commission"));
                }
            }
            total = total.add(sum);
            JSONObject row = new JSONObject(true);
            row.put("id", fan.getIntValue("id"));
            row.put("nick_name", fan.getString("nickname"));
            row.put("avatar_url", fan.getString("avatar"));
            row.put("phone", AccountApi.mask(fan.getString("phone")));
            row.put("add_time", fan.getString("created_at"));
            row.put("change_commission", UserApi.yuan(sum));
            row.put("sum_commission", UserApi.yuan(sum));
            rows.add(0, row);
        }
        JSONObject d = AccountApi.page(r, rows);
        d.put("recomment_count", String.valueOf(rows.size()));
        d.put("sum_commission", UserApi.yuan(total));
        return d;
    }
}
