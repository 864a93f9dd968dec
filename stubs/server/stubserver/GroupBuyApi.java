/*
 * Server stand-in (tests only): part of the shop API — group buys of VIP cards. A group starts
 * when its opener has paid (seed "groupbuy_prices": price per head by card type and head count)
 * and runs for GROUP_HOURS; when the last place is paid every member gets the card, when the
 * time runs out first every member gets the money back on the balance.
 * Group status: 0 waiting for the opener's payment, 1 拼团中, 2 已成团, 3 已失败.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class GroupBuyApi {
    /** Groups, oldest first; each with its members (user_id, order_number, add_time). */
    public static final List<JSONObject> groups = new ArrayList<>();
    static final int GROUP_HOURS = 24;
    static final String[] CARD_NAMES = {"", "月卡", "年卡"};

    public static void register(Map<String, Handler> routes) {
        routes.put("api/groupbuy/get_people", GroupBuyApi::people);
        routes.put("api/groupbuy/create", GroupBuyApi::create);
        routes.put("api/groupbuy/join", GroupBuyApi::join);
        routes.put("api/groupbuy/get_list", GroupBuyApi::list);
        routes.put("api/groupbuy/get_info", GroupBuyApi::info);
        routes.put("api/groupbuy/get_share_data", GroupBuyApi::share);
    }

    /** vipcard_type: the head counts offered for that card and the price per head. */
    static Object people(Req r) {
        int type = cardType(r);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : ShopApi.seedList("groupbuy_prices")) {
            if (p.getIntValue("vipcard_type") == type) {
                JSONObject d = new JSONObject(true);
                d.put("people", p.getString("people"));
                d.put("price", ShopApi.money(p, "price").toPlainString());
                list.add(d);
            }
        }
        return ShopApi.list(list);
    }

    /** people, vipcard_type, payment_way: opens a group, which starts once the opener has paid. */
    static Object create(Req r) {
        JSONObject u = r.user();
        int type = cardType(r);
        int way = OrderApi.payWay(r);
        JSONObject price = null;
        for (JSONObject p : ShopApi.seedList("groupbuy_prices")) {
            if (p.getIntValue("vipcard_type") == type && p.getString("people").equals(r.str("people", ""))) {
                price = p;
            }
        }
        if (price == null) {
            throw new ApiError("请选择拼团人数");
        }
        JSONObject g = new JSONObject(true);
        g.put("id", Store.nextId());
        g.put("user_id", u.getIntValue("id"));
        g.put("enum_vipcard_type", type);
        g.put("title", CARD_NAMES[type] + "拼团");
        g.put("max_people", price.getIntValue("people"));
        g.put("price", ShopApi.money(price, "price"));
        g.put("add_time", Store.now());
        g.put("expire_time", "");
        g.put("enum_groupbuy_status", 0);
        g.put("members", new JSONArray());
        groups.add(g);
        return pay(u, g, way);
    }

    /** parent_group_id, payment_way: a place in a running group, taken once paid. */
    static Object join(Req r) {
        JSONObject u = r.user();
        int way = OrderApi.payWay(r);
        JSONObject g = group(r.str("parent_group_id"));
        canJoin(g, u.getIntValue("id"));
        return pay(u, g, way);
    }

    /** tag "1": the caller's running groups; "2": the finished ones (成团 / 失败); newest first. */
    static Object list(Req r) {
        int uid = r.user().getIntValue("id");
        boolean running = "1".equals(r.str("tag", "1"));
        expire();
        List<JSONObject> found = new ArrayList<>();
        for (int i = groups.size() - 1; i >= 0; i--) {
            JSONObject g = groups.get(i);
            int status = g.getIntValue("enum_groupbuy_status");
            if (member(g, uid) != null && (running ? status == 1 : status == 2 || status == 3)) {
                found.add(view(g, uid));
            }
        }
        return AccountApi.page(r, found);
    }

    /** id: a group with its members; is_in_group tells whether the caller (if signed in) is one. */
    static Object info(Req r) {
        JSONObject u = r.token == null ? null : Store.sessions.get(r.token);
        return view(group(r.str("id")), u == null ? 0 : u.getIntValue("id"));
    }

    /** type: the link and title a group is shared with (the screen adds "&gpid=<id>"). */
    static Object share(Req r) {
        JSONObject d = new JSONObject(true);
        d.putAll(Store.seed.getJSONObject("share"));
        d.put("type", r.str("type", "1"));
        return d;
    }

    // ---- helpers ----

    /** The payment of one place: order_number and, for Alipay / WeChat, order_info. */
    static JSONObject pay(JSONObject u, JSONObject g, int way) {
        int uid = u.getIntValue("id");
        String orderNo = Store.orderNo();
        BigDecimal amount = g.getBigDecimal("price");
        Store.Payable p = new Store.Payable(orderNo, uid, amount, g.getString("title"), w -> paid(g, uid, orderNo));
        Store.payables.put(orderNo, p);
        JSONObject d = new JSONObject(true);
        d.put("id", g.getIntValue("id"));
        d.put("order_number", orderNo);
        d.put("price", amount);
        d.put("order_info", Store.payInfo(way, p));
        return d;
    }

    /** A place paid: the opener starts the group, the last member completes it. */
    static void paid(JSONObject g, int uid, String orderNo) {
        if (g.getIntValue("enum_groupbuy_status") == 0 && g.getIntValue("user_id") == uid) {
            Date end = new Date(System.currentTimeMillis() + GROUP_HOURS * 3600_000L);
            g.put("expire_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(end));
            g.put("enum_groupbuy_status", 1);
        } else {
            canJoin(g, uid);
        }
        JSONObject m = new JSONObject(true);
        m.put("user_id", uid);
        m.put("order_number", orderNo);
        m.put("add_time", Store.now());
        g.getJSONArray("members").add(m);
        JSONArray members = g.getJSONArray("members");
        if (members.size() < g.getIntValue("max_people")) {
            Store.message(uid, 3, "参团成功", g.getString("title") + "还差" + (g.getIntValue("max_people") - members.size())
                    + "人成团，快邀请好友参团吧");
            return;
        }
        g.put("enum_groupbuy_status", 2);
        g.put("finish_time", Store.now());
        for (Object x : members) {
            JSONObject u = Store.userById(((JSONObject) x).getIntValue("user_id"));
            if (u != null) {
                Store.grantVip(u, g.getIntValue("enum_vipcard_type"));
                Store.fanPaid(u.getIntValue("id"), g.getBigDecimal("price"), "粉丝拼团");
                Store.message(u.getIntValue("id"), 3, "拼团成功", g.getString("title") + "已成团，会员卡已到账");
            }
        }
    }

    static void canJoin(JSONObject g, int uid) {
        expire();
        if (g.getIntValue("enum_groupbuy_status") != 1) {
            throw new ApiError(g.getIntValue("enum_groupbuy_status") == 0 ? "拼团不存在" : "该团已结束");
        }
        if (member(g, uid) != null) {
            throw new ApiError("您已在该团中");
        }
        if (g.getJSONArray("members").size() >= g.getIntValue("max_people")) {
            throw new ApiError("该团人数已满");
        }
    }

    /** Running groups past their end fail; their members get the price back on the balance. */
    static void expire() {
        String now = Store.now();
        for (JSONObject g : groups) {
            if (g.getIntValue("enum_groupbuy_status") == 1 && g.getString("expire_time").compareTo(now) <= 0) {
                g.put("enum_groupbuy_status", 3);
                g.put("finish_time", now);
                for (Object x : g.getJSONArray("members")) {
                    JSONObject u = Store.userById(((JSONObject) x).getIntValue("user_id"));
                    if (u != null) {
                        u.put("balance", Store.balance(u).add(g.getBigDecimal("price")));
                        Store.message(u.getIntValue("id"), 3, "拼团失败", g.getString("title") + "未能在时限内成团，"
                                + g.getBigDecimal("price").toPlainString() + "元已退回余额");
                    }
                }
            }
        }
    }

    static JSONObject view(JSONObject g, int uid) {
        expire();
        JSONObject d = new JSONObject(true);
        for (String key : new String[]{"id", "user_id", "title", "enum_vipcard_type", "price", "max_people", "add_time",
                "expire_time", "enum_groupbuy_status"}) {
            d.put(key, g.get(key));
        }
        // As text ("25.00"), as in get_people: a number loses its decimals on the way to the screen.
        d.put("price", g.getBigDecimal("price").toPlainString());
        JSONArray members = g.getJSONArray("members");
        JSONArray people = new JSONArray();
        for (Object x : members) {
            JSONObject m = (JSONObject) x;
            JSONObject u = Store.userById(m.getIntValue("user_id"));
            JSONObject p = new JSONObject(true);
            p.put("user_id", m.getIntValue("user_id"));
            p.put("nick_name", u == null ? "" : u.getString("nickname"));
            p.put("avatar_url", u == null ? "" : u.getString("avatar"));
            p.put("add_time", m.getString("add_time"));
            p.put("order_number", m.getString("order_number"));
            people.add(p);
        }
        d.put("surplus_people", Math.max(0, g.getIntValue("max_people") - members.size()));
        d.put("people_list", people);
        d.put("is_in_group", uid != 0 && member(g, uid) != null);
        return d;
    }

    static JSONObject member(JSONObject g, int uid) {
        for (Object x : g.getJSONArray("members")) {
            if (((JSONObject) x).getIntValue("user_id") == uid) {
                return (JSONObject) x;
            }
        }
        return null;
    }

    static JSONObject group(String id) {
        for (JSONObject g : groups) {
            if (g.getString("id").equals(id) && g.getIntValue("enum_groupbuy_status") != 0) {
                return g;
            }
        }
        throw new ApiError("拼团不存在");
    }

    static int cardType(Req r) {
        String t = r.str("vipcard_type", "");
        if (!"1".equals(t) && !"2".equals(t)) {
            throw new ApiError("请选择会员卡类型");
        }
        return Integer.parseInt(t);
    }
}
